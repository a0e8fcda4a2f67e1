/*
 * Holds one serviced asset of a work order, filled from an org.json object by fromJson and written
 * out by Gson in toJson. fromJson copies each scalar key only when it is present and not JSON
 * null, builds a nested InstalledProductDTO for "asset", and rebuilds the action-item list by
 * running each array element through WorkOrderAssetActionItemResultDTO.fromJson. A JSONException
 * ends parsing early and is swallowed, so fields read before the failing key take their new values
 * while later ones keep their old ones.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class WorkOrderAssetServicedDTO extends BaseDTO {

	private static final long serialVersionUID = 973432352355821L;
	
	private long workOrderAssetServiceId;
	private long workOrderId;
	private long assetId;
	private long createdDate;
	private long createdBy;
	private String serialNumbers;
	private InstalledProductDTO asset;
	private String geoTagLatLng;
	private List<WorkOrderAssetActionItemResultDTO> actionItemResultList;
	public long getWorkOrderAssetServiceId() {
		return workOrderAssetServiceId;
	}
	public void setWorkOrderAssetServiceId(long workOrderAssetServiceId) {
		this.workOrderAssetServiceId = workOrderAssetServiceId;
	}
	public long getWorkOrderId() {
		return workOrderId;
	}
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}
	public long getAssetId() {
		return assetId;
	}
	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}
	public long getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}
	public long getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}
	public String getSerialNumbers() {
		return serialNumbers;
	}
	public void setSerialNumbers(String serialNumbers) {
		this.serialNumbers = serialNumbers;
	}
	public InstalledProductDTO getAsset() {
		return asset;
	}
	public void setAsset(InstalledProductDTO asset) {
		this.asset = asset;
	}
	public String getGeoTagLatLng() {
		return geoTagLatLng;
	}
	public void setGeoTagLatLng(String geoTagLatLng) {
		this.geoTagLatLng = geoTagLatLng;
	}
	public List<WorkOrderAssetActionItemResultDTO> getActionItemResultList() {
		return actionItemResultList;
	}
	public void setActionItemResultList(List<WorkOrderAssetActionItemResultDTO> actionItemResultList) {
		this.actionItemResultList = actionItemResultList;
	}
	
	/**
	 * Updates this instance in place rather than building a new one. A key that is missing or JSON
	 * null leaves its field as it was, so reusing an instance can mix old and new values. A null
	 * res changes nothing.
	 */
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if (!res.isNull("workOrderAssetServiceId")) {
					workOrderAssetServiceId=res.getLong("workOrderAssetServiceId");
				}
				if (!res.isNull("workOrderId")) {
					workOrderId=res.getLong("workOrderId");
				}
				if (!res.isNull("assetId")) {
					assetId=res.getLong("assetId");
				}
				if (!res.isNull("createdDate")) {
					createdDate=res.getLong("createdDate");
				}
				if (!res.isNull("createdBy")) {
					createdBy=res.getLong("createdBy");
				}
				if (!res.isNull("serialNumbers")) {
					serialNumbers=res.getString("serialNumbers");
				}
				if (!res.isNull("geoTagLatLng")) {
					geoTagLatLng=res.getString("geoTagLatLng");
				}
				// The asset is replaced only when the key holds an object; otherwise any earlier
				// asset stays attached.
				if (!res.isNull("asset")) {
					JSONObject jo=res.getJSONObject("asset");
					if (jo!=null) {
						asset=new InstalledProductDTO();
						asset.fromJson(jo);
					}
				}
				// The list is reset before the key is checked, so every call that gets this far
				// discards earlier entries and leaves a non-null list. For example, input without
				// "actionItemResultList" ends with an empty list, not null.
				actionItemResultList=new Vector<WorkOrderAssetActionItemResultDTO>();
				if (!res.isNull("actionItemResultList")) {
					JSONArray jsonArray = res.getJSONArray("actionItemResultList");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							// getJSONObject throws when an element is not an object; the catch
							// then stops the loop, and entries added before it stay in the list.
							JSONObject jo=jsonArray.getJSONObject(i);
							if (jo!=null) {
								WorkOrderAssetActionItemResultDTO dto=new WorkOrderAssetActionItemResultDTO();
								dto.fromJson(jo);
								actionItemResultList.add(dto);
							}
						}
					}
				}
				
			} catch (JSONException e) {
			}
		}
	}
	
	/**
	 * Gson walks the fields reflectively, serializing the nested asset and each list element too.
	 * Static fields such as serialVersionUID are skipped, and null fields are left out under
	 * Gson's default settings.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
	
}
