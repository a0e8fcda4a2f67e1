// Stand-in for the Rennonia card-reader SDK: how a reader is picked among the Bluetooth devices found.
package com.rennonia.idtech.android.domain.connection;

public enum BluetoothSearchType {
	CONNECT_TO_FIRST_FOUND
}
