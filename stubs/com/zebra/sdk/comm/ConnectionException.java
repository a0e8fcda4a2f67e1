// Stand-in for the Zebra Link-OS printer SDK: a failure to reach or talk to a printer.
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

	public ConnectionException(String message) {
		super(message);
	}
}
