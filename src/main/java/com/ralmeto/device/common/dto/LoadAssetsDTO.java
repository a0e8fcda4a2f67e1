package com.ralmeto.device.common.dto;

import java.util.Vector;

/**
 * One load of assets onto or off the device: its device-side id, load type, date and the assets.
 */
public class LoadAssetsDTO extends BaseDTO {

	private String deviceAssetsLoadId;
	private int loadType;
	private long loadDate;
	private Vector<InstalledProductDTO> assetList;

	public String getDeviceAssetsLoadId() {
		return deviceAssetsLoadId;
	}

	public void setDeviceAssetsLoadId(String deviceAssetsLoadId) {
		this.deviceAssetsLoadId = deviceAssetsLoadId;
	}

	public int getLoadType() {
		return loadType;
	}

	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}

	public long getLoadDate() {
		return loadDate;
	}

	public void setLoadDate(long loadDate) {
		this.loadDate = loadDate;
	}

	public Vector<InstalledProductDTO> getAssetList() {
		return assetList;
	}

	public void setAssetList(Vector<InstalledProductDTO> assetList) {
		this.assetList = assetList;
	}
}
