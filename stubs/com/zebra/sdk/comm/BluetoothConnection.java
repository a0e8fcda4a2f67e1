// Stand-in for the Zebra Link-OS printer SDK: a Bluetooth serial (SPP) connection to the printer with the given MAC address, over the platform Bluetooth socket.
package com.zebra.sdk.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

public class BluetoothConnection implements Connection {

	private static final UUID SERIAL_PORT_PROFILE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final String macAddress;
	private BluetoothSocket socket;

	public BluetoothConnection(String macAddress) {
		this.macAddress = macAddress;
	}

	@Override
	public void open() throws ConnectionException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			throw new ConnectionException("Bluetooth is not available");
		}
		try {
			socket = adapter.getRemoteDevice(macAddress).createRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE);
			socket.connect();
		} catch (IOException | RuntimeException e) {
			socket = null;
			throw new ConnectionException("Could not connect to printer " + macAddress, e);
		}
	}

	@Override
	public boolean isConnected() {
		return socket != null && socket.isConnected();
	}

	@Override
	public void write(byte[] data) throws ConnectionException {
		if (!isConnected()) {
			throw new ConnectionException("Printer " + macAddress + " is not connected");
		}
		try {
			socket.getOutputStream().write(data);
			socket.getOutputStream().flush();
		} catch (IOException e) {
			throw new ConnectionException("Could not send to printer " + macAddress, e);
		}
	}

	@Override
	public void close() throws ConnectionException {
		if (socket == null) {
			return;
		}
		try {
			socket.close();
		} catch (IOException e) {
			throw new ConnectionException("Could not close printer " + macAddress, e);
		} finally {
			socket = null;
		}
	}
}
