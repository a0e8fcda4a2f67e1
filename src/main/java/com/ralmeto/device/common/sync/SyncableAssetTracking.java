/*
 * Queue item for an asset tracking transaction. It writes the DTO with Gson but reads it back
 * through the DTO's own fromJson, so a round trip depends on fromJson accepting what Gson writes.
 */
package com.ralmeto.device.common.sync;

import com.google.gson.Gson;
import com.ralmeto.device.common.dto.AssetTrackingTransactionDTO;

public class SyncableAssetTracking extends SyncableItem {

	private static final long serialVersionUID = -368528235423462524L;
	private AssetTrackingTransactionDTO assetTrackingDTO;
	
	public AssetTrackingTransactionDTO getAssetTrackingDTO() {
		return assetTrackingDTO;
	}
	public void setAssetTrackingDTO(AssetTrackingTransactionDTO assetTrackingDTO) {
		this.assetTrackingDTO = assetTrackingDTO;
	}	
	
	public SyncableAssetTracking() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_ASSET_TRACKING;
	}
	
	@Override
	public String getDataInJson() {
		// With no DTO this returns null rather than the "null" text Gson would produce for a null
		// object.
		if(assetTrackingDTO == null) {
			return null;
		}
		
		Gson gson = new Gson();
		return gson.toJson(assetTrackingDTO);
	}
		
	@Override
	public void readDataFromJson(String jsonString) {
		// Null or empty input keeps the current DTO instead of clearing it.
		if(jsonString != null && jsonString.length() > 0) {
			assetTrackingDTO = new AssetTrackingTransactionDTO();
			assetTrackingDTO.fromJson(jsonString);
		}
	}

}
