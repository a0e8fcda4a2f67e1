package com.ralmeto.devices.android.ui.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Activity that keeps one outgoing Bluetooth RFCOMM connection to a printer. State changes go
 * through synchronized methods on the activity, so the connect thread and UI callers share one
 * mState.
 */
public class PrinterActivity extends BaseActivity {
	
	private static final String TAG = PrinterActivity.class.getName();
	
	public static final int STATE_NONE = 0; // we're doing nothing
	public static final int STATE_LISTEN = 1; // now listening for incoming
												// connections
	public static final int STATE_CONNECTING = 2; // now initiating an outgoing
													// connection
	public static final int STATE_CONNECTED = 3; // now connected to a remote
													// device
	
	// UUIDs used for the RFCOMM socket
	private static final UUID MY_UUID_SECURE = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * This is the same UUID string as the secure constant, so the secure flag only changes the
	 * socket type label, not the service record requested.
	 */
	private static final UUID MY_UUID_INSECURE = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	
	private BluetoothDevice printerDevice;
	
	private ConnectThread mConnectThread;
	
	private BluetoothSocket mSocket;
	
	private int mState;
	
	EditText printerText;
	
	EditText printerConnectionText;
	
	TextView printerStatusText;
	
	private static final int REQUEST_ENABLE_BT = 123;
	BluetoothAdapter bluetoothAdapter = null;
	
	List<BluetoothDevice> blueToothDeviceList = new ArrayList<BluetoothDevice>();
	
	Spinner printerList;
	
	String m_FontLP1;
	String m_FontLP2;
	String m_FontEZ1 = "MF107";
	int m_PrinterWidth;
	
	boolean m_IsThermalPrinter;
	
	String[] ports =
	{ "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9" };
	
	/**
	 * Set the current state of the printer connection
	 * 
	 * @param state
	 *            An integer defining the current connection state
	 */
	private synchronized void setState(int state) {
		// Logs the old and new state, e.g. "setState() 2 -> 3" when a connect succeeds.
		Log.d(TAG, "setState() " + mState + " -> " + state);
		mState = state;
	}

	/**
	 * Return the current connection state.
	 */
	public synchronized int getState() {
		return mState;
	}

	/**
	 * Cancel any pending connection attempt and reset the state.
	 */
	public synchronized void start() {
		Log.d(TAG, "start");
		
		// Cancel any thread attempting to make a connection
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		
		setState(STATE_NONE);
	}

	/**
	 * Start the ConnectThread to initiate a connection to a remote device.
	 * 
	 * @param device
	 *            The BluetoothDevice to connect
	 * @param secure
	 *            Socket Security type - Secure (true) , Insecure (false)
	 */
	public synchronized void connect(BluetoothDevice device, boolean secure) {
		Log.d(TAG, "connect to: " + device);
		
		// Cancel any thread attempting to make a connection
		if (mState == STATE_CONNECTING) {
			if (mConnectThread != null) {
				mConnectThread.cancel();
				mConnectThread = null;
			}
		}
		
		// Start the thread to connect with the given device
		try {
			// If creating or starting the thread throws, the exception is dropped and the state
			// stays as it was.
			mConnectThread = new ConnectThread(device, secure);
			mConnectThread.start();
			setState(STATE_CONNECTING);
		} catch (Exception ex) {
		}
	}

	/**
	 * Mark the Bluetooth connection as established.
	 * 
	 * @param socket
	 *            The BluetoothSocket on which the connection was made
	 * @param device
	 *            The BluetoothDevice that has been connected
	 */
	public synchronized void connected(BluetoothSocket socket,
			BluetoothDevice device, final String socketType) {
		Log.d(TAG, "connected, Socket Type:" + socketType);
		mSocket = socket;
		setState(STATE_CONNECTED);
	}

	/**
	 * Cancel any pending connection attempt, close the connected socket and reset the state.
	 */
	public synchronized void stop() {
		Log.d(TAG, "stop");
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close() of connected socket failed", e);
			}
			mSocket = null;
		}
		setState(STATE_NONE);
	}
	
	/**
	 * This thread runs while attempting to make an outgoing connection with a
	 * device. It runs straight through; the connection either succeeds or
	 * fails.
	 */
	private class ConnectThread extends Thread {
		private final BluetoothSocket mmSocket;
		private final BluetoothDevice mmDevice;
		private String mSocketType;
		private final InputStream mmInStream;
		private final OutputStream mmOutStream;

		/**
		 * Socket and stream failures are only logged, so mmSocket, mmInStream and mmOutStream can
		 * end up null.
		 */
		public ConnectThread(BluetoothDevice device, boolean secure) {
			mmDevice = device;
			BluetoothSocket tmp = null;
			InputStream tempIn = null;
			OutputStream tempOut = null;
			mSocketType = secure ? "Secure" : "Insecure";

			// Get a BluetoothSocket for a connection with the
			// given BluetoothDevice
			try {
				if (secure) {
					tmp = device
							.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
				} else {
					tmp = device
							.createRfcommSocketToServiceRecord(MY_UUID_INSECURE);
				}
			} catch (IOException e) {
				Log.e(TAG, "Socket Type: " + mSocketType + "create() failed", e);
			}
			mmSocket = tmp;

			// Get the input and output streams, using temp objects
			// because member streams are final
			try {
				if (mmSocket != null) {
					tempIn = mmSocket.getInputStream();
					tempOut = mmSocket.getOutputStream();
				}
			} catch (IOException e) {
				Log.e(TAG, "temp sockets not created", e);
			}

			mmInStream = tempIn;
			mmOutStream = tempOut;
		}

		public void run() {
			Log.i(TAG, "BEGIN mConnectThread SocketType:" + mSocketType);
			setName("ConnectThread" + mSocketType);

			// A socket that could not be created fails the connection, as a failed connect does.
			if (mmSocket == null) {
				connectionFailed();
				return;
			}

			// Make a connection to the BluetoothSocket
			try {
				// This is a blocking call and will only return on a
				// successful connection or an exception
				mmSocket.connect();
			} catch (IOException e) {
				// On failure the socket is closed first, then connectionFailed starts a new
				// attempt whenever printerDevice is set.
				Log.e(TAG, e.getMessage() + " error in connecting", e);
				try {
					mmSocket.close();
				} catch (IOException e2) {
					Log.e(TAG, "unable to close() " + mSocketType
									+ " socket during connection failure", e2);
				}
				connectionFailed();
				return;
			}

			// Reset the ConnectThread because we're done
			synchronized (PrinterActivity.this) {
				mConnectThread = null;
			}

			// Mark the connection as established
			try{
				// connected keeps the socket for stop to close and records STATE_CONNECTED.
				connected(mmSocket, mmDevice, mSocketType);
			}catch(Exception ex){
				Log.e(TAG,  "", ex);
			}
		}

		/**
		 * Write errors are logged, not rethrown.
		 */
		public void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
			} catch (IOException e) {
				Log.e(TAG,  "Exception during write", e);
				Log.e(TAG, e.getMessage() + " error in writing");
			}
		}

		/**
		 * Closing the socket also makes a pending connect() in run fail, which then takes the
		 * failure path.
		 */
		public void cancel() {
			try {
				if (mmSocket != null) {
					mmSocket.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "close() of connect " + mSocketType
						+ " socket failed", e);
			}
		}
	}
		
	@Override
	protected void createUI() {
		
		title = getResources().getString(R.string.print_title);
		layoutId = R.layout.print;
		setContentView(layoutId);
		
		// getDefaultAdapter returns null on a device without Bluetooth.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		
		updateFields(queryResult);
		
	}

	
	/**
	 * Indicate that the connection was lost and retry connecting to the printer.
	 */
	private void connectionLost() {
		if (printerDevice != null) {
			connect(printerDevice, true);
		}
	}
	
	/**
	 * Indicate that the connection attempt failed and retry connecting to the printer.
	 */
	private void connectionFailed() {
		if (printerDevice != null) {
			connect(printerDevice, true);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		stop();
		
	}
	
	/**
	 * Every ACTION_FOUND broadcast appends its device. The list is never cleared here, so a device
	 * reported twice is added twice.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				
				/*
				 * Get the BluetoothDevice object from the Intent
				 */
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				blueToothDeviceList.add(device);
				
			}
		}
	};
	
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		
	}
		
}
