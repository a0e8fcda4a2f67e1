package com.ralmeto.devices.android.ui.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBeacon;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scans for Bluetooth LE beacons nearby and lists them with the assets whose beacon tag they
 * carry. A known asset opens; an unknown beacon goes to the asset search, where picking an asset
 * registers the beacon on it.
 */
public class ScanBeaconActivity extends BaseActivity {

	/** Battery Service; beacons that advertise it put the charge in percent in its first byte. */
	private static final ParcelUuid BATTERY_SERVICE_UUID = ParcelUuid.fromString("0000180f-0000-1000-8000-00805f9b34fb");

	private ListView listView;
	private DrawableManager drawableManager;
	private BluetoothLeScanner scanner;
	private List<ParcelableInstalledProduct> assetList;
	private Map<String, ParcelableBeacon> beacons = new LinkedHashMap<String, ParcelableBeacon>();
	private List<ParcelableInstalledProduct> beaconAssetList = new ArrayList<ParcelableInstalledProduct>();

	@Override
	protected void createUI() {
		title = getResources().getString(R.string.icon_text_beacon_scan);
		layoutId = R.layout.scan_beacon;
		setContentView(layoutId);

		drawableManager = new DrawableManager();
		drawableManager.setServerIp(serverIp);
		drawableManager.setSsl(ssl);

		listView = (ListView) findViewById(R.id.scan_beacon_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ParcelableInstalledProduct asset = beaconAssetList.get(position);
				Intent intent;
				if (asset.getInstalledProductId() > 0) {
					intent = new Intent(ScanBeaconActivity.this, InstalledProductActivity.class);
					intent.putExtra("installedProduct", asset);
				} else {
					intent = new Intent(ScanBeaconActivity.this, SearchEquipmentActivity.class);
					intent.putExtra("beaconTag", asset.getBeaconTagObj());
				}
				startActivity(intent);
			}
		});

		// The assets already loaded by the asset screens are used; without them they are fetched.
		assetList = ((RalmeToAndroidApplication) getApplication()).getAssetList();
		if (assetList == null) {
			BaseAsyncTask task = new BaseAsyncTask(this);
			BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
			ParcelableEquipmentSearch assetSearch = new ParcelableEquipmentSearch();
			assetSearch.setDesc("");
			queryRequest.addAttribute("searchEquipment", assetSearch);
			task.execute(queryRequest);
		}

		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter != null) {
			scanner = bluetoothAdapter.getBluetoothLeScanner();
		}
		if (scanner != null) {
			scanner.startScan(scanCallback);
		} else {
			Toast.makeText(this, getResources().getString(R.string.bluetooth_not_available), Toast.LENGTH_LONG).show();
		}
		updateList();
		useNaturalOrientation = true;
	}

	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			String tagId = result.getDevice().getAddress();
			ParcelableBeacon beacon = beacons.get(tagId);
			if (beacon == null) {
				beacon = new ParcelableBeacon();
				beacon.setTagId(tagId);
				beacons.put(tagId, beacon);
			}
			beacon.setRssi(result.getRssi());
			ScanRecord record = result.getScanRecord();
			if (record != null) {
				byte[] battery = record.getServiceData(BATTERY_SERVICE_UUID);
				if (battery != null && battery.length > 0) {
					beacon.setBatteryLife(battery[0] & 0xFF);
				}
			}
			updateList();
		}
	};

	/**
	 * One row per beacon seen: the asset carrying its tag, or a row with only the beacon.
	 */
	private void updateList() {
		beaconAssetList = new ArrayList<ParcelableInstalledProduct>();
		for (ParcelableBeacon beacon : beacons.values()) {
			ParcelableInstalledProduct row = null;
			if (assetList != null) {
				for (ParcelableInstalledProduct asset : assetList) {
					if (beacon.getTagId().equalsIgnoreCase(asset.getBeaconTag())) {
						row = asset;
					}
				}
			}
			if (row == null) {
				row = new ParcelableInstalledProduct();
			}
			row.setBeaconTagObj(beacon);
			beaconAssetList.add(row);
		}
		listView.setAdapter(new BeaconAssetListAdapter(beaconAssetList, this, drawableManager,
				((RalmeToAndroidApplication) getApplication()).getTokenId()));
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		if (result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {
			queryResult = result;
			assetList = ((ListQueryResultsDTO) result).getList();
			updateList();
		}
	}

	@Override
	protected void onDestroy() {
		if (scanner != null) {
			scanner.stopScan(scanCallback);
		}
		super.onDestroy();
	}
}
