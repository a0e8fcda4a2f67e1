// Stand-in for the Datamax-O'Neil (Honeywell) printer SDK: a Bluetooth serial (SPP) connection to the printer with the given MAC address.
package datamaxoneil.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class Connection_Bluetooth extends ConnectionBase {

	private static final UUID SERIAL_PORT_PROFILE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final String macAddress;

	private Connection_Bluetooth(String macAddress) {
		super(macAddress);
		this.macAddress = macAddress;
	}

	public static ConnectionBase createClient(String macAddress) {
		return new Connection_Bluetooth(macAddress);
	}

	@Override
	Closeable connect() throws IOException {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			throw new IOException("Bluetooth is not available");
		}
		BluetoothSocket socket;
		try {
			socket = adapter.getRemoteDevice(macAddress).createRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE);
		} catch (RuntimeException e) {
			throw new IOException("Could not reach printer " + macAddress, e);
		}
		try {
			socket.connect();
		} catch (IOException | RuntimeException e) {
			socket.close();
			throw new IOException("Could not connect to printer " + macAddress, e);
		}
		return socket;
	}

	@Override
	OutputStream outputOf(Closeable channel) throws IOException {
		return ((BluetoothSocket) channel).getOutputStream();
	}
}
