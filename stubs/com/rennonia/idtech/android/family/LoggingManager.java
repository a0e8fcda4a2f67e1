// Stand-in for the Rennonia card-reader SDK: the SDK's log, which takes a level and a message.
package com.rennonia.idtech.android.family;

public interface LoggingManager {
	void request(String level, String message);
}
