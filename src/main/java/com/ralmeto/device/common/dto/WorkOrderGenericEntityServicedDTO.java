/*
 * Holds one serviced generic entity of a work order, with the same structure as
 * WorkOrderAssetServicedDTO but with a GenericEntityDTO in place of the installed product.
 * fromJson copies present, non-null scalar keys, builds the nested entity through
 * GenericEntityDTO.fromJson, and rebuilds the action-item list by handing each array element to
 * WorkOrderGenericEntityActionItemResultDTO.fromJson. A JSONException stops parsing and is
 * swallowed, so the object can end up partly updated. toJson serializes the whole tree through
 * Gson.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderGenericEntityServicedDTO extends BaseDTO {

	private static final long serialVersionUID = 973432352355821L;
	
	private long workOrderGenericEntityServiceId;
	private long workOrderId;
	private long genericEntityId;
	private long createdDate;
	private long createdBy;
	private String serialNumbers;
	private GenericEntityDTO genericEntity;
	private String geoTagLatLng;
	/**
	 * fromJson always stores a Vector here, but the setter accepts any List implementation.
	 */
	private List<WorkOrderGenericEntityActionItemResultDTO> actionItemResultList;
	public long getWorkOrderGenericEntityServiceId() {
		return workOrderGenericEntityServiceId;
	}
	public void setWorkOrderGenericEntityServiceId(long workOrderGenericEntityServiceId) {
		this.workOrderGenericEntityServiceId = workOrderGenericEntityServiceId;
	}
	public long getGenericEntityId() {
		return genericEntityId;
	}
	public void setGenericEntityId(long genericEntityId) {
		this.genericEntityId = genericEntityId;
	}
	public long getWorkOrderId() {
		return workOrderId;
	}
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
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
	public GenericEntityDTO getGenericEntity() {
		return genericEntity;
	}
	public void setGenericEntity(GenericEntityDTO genericEntity) {
		this.genericEntity = genericEntity;
	}
	public String getGeoTagLatLng() {
		return geoTagLatLng;
	}
	public void setGeoTagLatLng(String geoTagLatLng) {
		this.geoTagLatLng = geoTagLatLng;
	}
	public List<WorkOrderGenericEntityActionItemResultDTO> getActionItemResultList() {
		return actionItemResultList;
	}
	public void setActionItemResultList(List<WorkOrderGenericEntityActionItemResultDTO> actionItemResultList) {
		this.actionItemResultList = actionItemResultList;
	}
	
	/**
	 * Writes into the existing instance: a missing or null key keeps the field's current value,
	 * and a null res is ignored. Scalar keys come first, so a bad "genericEntity" leaves the
	 * scalars already updated and the old list untouched.
	 */
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if (!res.isNull("workOrderGenericEntityServiceId")) {
					workOrderGenericEntityServiceId=res.getLong("workOrderGenericEntityServiceId");
				}
				if (!res.isNull("workOrderId")) {
					workOrderId=res.getLong("workOrderId");
				}
				if (!res.isNull("genericEntityId")) {
					genericEntityId=res.getLong("genericEntityId");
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
				// Replaced only when the key holds an object; otherwise an earlier genericEntity
				// stays in place.
				if (!res.isNull("genericEntity")) {
					JSONObject jo=res.getJSONObject("genericEntity");
					if (jo!=null) {
						genericEntity=new GenericEntityDTO();
						genericEntity.fromJson(jo);
					}
				}
				// Reset before the key check, so old entries are always dropped once parsing gets
				// this far; input without the key yields an empty list rather than null.
				actionItemResultList=new Vector<WorkOrderGenericEntityActionItemResultDTO>();
				if (!res.isNull("actionItemResultList")) {
					JSONArray jsonArray = res.getJSONArray("actionItemResultList");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							// An element that is not an object throws here and ends the loop,
							// keeping only the entries added before it.
							JSONObject jo=jsonArray.getJSONObject(i);
							if (jo!=null) {
								WorkOrderGenericEntityActionItemResultDTO dto=new WorkOrderGenericEntityActionItemResultDTO();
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
	 * Gson recurses into genericEntity and each list element, so the output nests their fields;
	 * null fields are omitted by Gson's defaults.
	 */
	public String toJson() {
		return new Gson().toJson(this);
	}
	

}
