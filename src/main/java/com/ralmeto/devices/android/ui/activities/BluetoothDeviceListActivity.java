package com.ralmeto.devices.android.ui.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists the paired Bluetooth devices and those found by discovery. The chosen device's address goes
 * back to the caller under DOPrintMainActivity.BLUETOOTH_DEVICE_ADDR_KEY.
 */
public class BluetoothDeviceListActivity extends BaseActivity {

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> devicesAdapter;
	private List<String> deviceAddresses = new ArrayList<String>();

	@Override
	protected void createUI() {
		title = getResources().getString(R.string.select_printer);
		layoutId = R.layout.bluetooth_device_list;
		setContentView(layoutId);

		ListView listView = (ListView) findViewById(R.id.bluetooth_device_list);
		devicesAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(devicesAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mBtAdapter != null) {
					mBtAdapter.cancelDiscovery();
				}
				Intent intent = new Intent();
				intent.putExtra(DOPrintMainActivity.BLUETOOTH_DEVICE_ADDR_KEY, deviceAddresses.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBtAdapter == null) {
			Toast.makeText(this, getResources().getString(R.string.bluetooth_not_available), Toast.LENGTH_LONG).show();
			return;
		}
		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		if (pairedDevices != null) {
			for (BluetoothDevice device : pairedDevices) {
				addDevice(device);
			}
		}
		registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		mBtAdapter.startDiscovery();
	}

	private void addDevice(BluetoothDevice device) {
		String address = device.getAddress();
		if (address != null && !deviceAddresses.contains(address)) {
			deviceAddresses.add(address);
			devicesAdapter.add(device.getName() + "\n" + address);
		}
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device != null) {
						addDevice(device);
					}
				}
			} catch (Exception e) {
				Log.e("MobiDebug", " bluetooth device list error : " + e.toString(), e);
			}
		}
	};

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
	}

	@Override
	protected void onDestroy() {
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
}
