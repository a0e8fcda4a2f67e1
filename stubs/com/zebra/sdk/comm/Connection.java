// Stand-in for the Zebra Link-OS printer SDK: a connection to a printer.
package com.zebra.sdk.comm;

public interface Connection {
	void open() throws ConnectionException;

	boolean isConnected();

	void write(byte[] data) throws ConnectionException;

	void close() throws ConnectionException;
}
