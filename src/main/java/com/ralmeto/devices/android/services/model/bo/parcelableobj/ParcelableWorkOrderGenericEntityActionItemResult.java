/*
 * Carries one action-item result across Android component or process boundaries as a Parcelable.
 * The record holds numeric ids, a timestamp, a result string and a geotag string. It is filled
 * either from a WorkOrderGenericEntityActionItemResultDTO or from a Parcel, and convertToDTO turns
 * it back into a fresh DTO. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order, because a Parcel stores no field names and values are read back purely
 * by position.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.WorkOrderGenericEntityActionItemResultDTO;

public class ParcelableWorkOrderGenericEntityActionItemResult implements Parcelable {

	private long userId;
	private long workOrderGenericEntityActionItemResultId;
	private long workOrderActionItemId;
	private long timestamp;
	private long actionItemResultId;
	private String actionItemResultString;
	private long genericEntityId;
	private long workOrderId;
	private String geoTagLatLng;
	
	/**
	 * Leaves every id and the timestamp at 0 and both strings null; callers fill it through the
	 * setters.
	 */
	public ParcelableWorkOrderGenericEntityActionItemResult() {}
	
	public ParcelableWorkOrderGenericEntityActionItemResult(WorkOrderGenericEntityActionItemResultDTO actionItemResult) {
		// A null DTO is tolerated: the object then keeps the same defaults as the no-argument
		// constructor, all numbers 0 and both strings null.
		if(actionItemResult != null) {
			userId = actionItemResult.getUserId();
			workOrderGenericEntityActionItemResultId = actionItemResult.getWorkOrderGenericEntityActionItemResultId();
			workOrderActionItemId = actionItemResult.getWorkOrderActionItemId();
			genericEntityId = actionItemResult.getGenericEntityId();
			timestamp = actionItemResult.getTimestamp();
			actionItemResultId = actionItemResult.getActionItemResultId();
			actionItemResultString = actionItemResult.getActionItemResultString();
			workOrderId = actionItemResult.getWorkOrderId();
			geoTagLatLng = actionItemResult.getGeoTagLatLng();
		}
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the wire format: userId, the result-record id, the work-order action
		// item id, timestamp, result id, result string, entity id, work order id, geotag. A new
		// field must be written and read at the same position in the private Parcel constructor.
		dest.writeLong(userId);
		dest.writeLong(workOrderGenericEntityActionItemResultId);
		dest.writeLong(workOrderActionItemId);
		dest.writeLong(timestamp);
		dest.writeLong(actionItemResultId);
		// writeString accepts null, so a missing result string or geotag comes back as null after
		// the round trip.
		dest.writeString(actionItemResultString);
		dest.writeLong(genericEntityId);
		dest.writeLong(workOrderId);
		dest.writeString(geoTagLatLng);
	}
	
	/**
	 * Android looks up this field by name to rebuild instances from a Parcel, so it must stay
	 * public, static and named CREATOR.
	 */
	public static final Creator<ParcelableWorkOrderGenericEntityActionItemResult> CREATOR = new Creator<ParcelableWorkOrderGenericEntityActionItemResult>(){

		@Override
		public ParcelableWorkOrderGenericEntityActionItemResult createFromParcel(Parcel source) {
			return new ParcelableWorkOrderGenericEntityActionItemResult(source);
		}

		@Override
		public ParcelableWorkOrderGenericEntityActionItemResult[] newArray(int size) {
			// Returns an array of nulls of the requested size, used when an array of these objects
			// is read from a Parcel.
			return new ParcelableWorkOrderGenericEntityActionItemResult[size];
		}
		
	};
	
	/**
	 * Reads values in exactly the order writeToParcel wrote them; a mismatch would not throw but
	 * would silently put, for example, the timestamp into an id field.
	 */
	private ParcelableWorkOrderGenericEntityActionItemResult(Parcel in) {
		userId = in.readLong();
		workOrderGenericEntityActionItemResultId = in.readLong();
		workOrderActionItemId = in.readLong();
		timestamp = in.readLong();
		actionItemResultId = in.readLong();
		actionItemResultString = in.readString();
		genericEntityId = in.readLong();
		workOrderId = in.readLong();
		geoTagLatLng = in.readString();
	}

	/**
	 * Builds a new DTO on each call with all nine fields, so the DTO and this object can be
	 * changed independently afterwards.
	 */
	public WorkOrderGenericEntityActionItemResultDTO convertToDTO() {
		WorkOrderGenericEntityActionItemResultDTO dto = new WorkOrderGenericEntityActionItemResultDTO();
		dto.setWorkOrderGenericEntityActionItemResultId(workOrderGenericEntityActionItemResultId);
		dto.setActionItemResultId(actionItemResultId);
		dto.setUserId(userId);
		dto.setWorkOrderId(workOrderId);
		dto.setGenericEntityId(genericEntityId);
		dto.setWorkOrderActionItemId(workOrderActionItemId);
		dto.setActionItemResultString(actionItemResultString);
		dto.setTimestamp(timestamp);
		dto.setGeoTagLatLng(geoTagLatLng);
		return dto;
	}
	
	public long getActionItemResultId() {
		return actionItemResultId;
	}
	public void setActionItemResultId(long actionItemResultId) {
		this.actionItemResultId = actionItemResultId;
	}
	public String getActionItemResultString() {
		return actionItemResultString;
	}
	public void setActionItemResultString(String actionItemResultString) {
		this.actionItemResultString = actionItemResultString;
	}
	public long getGenericEntityId() {
		return genericEntityId;
	}
	public void setGenericEntityId(long genericEntityId) {
		this.genericEntityId = genericEntityId;
	}
	public long getWorkOrderGenericEntityActionItemResultId() {
		return workOrderGenericEntityActionItemResultId;
	}
	public void setWorkOrderGenericEntityActionItemResultId(
			long workOrderGenericEntityActionItemResultId) {
		this.workOrderGenericEntityActionItemResultId = workOrderGenericEntityActionItemResultId;
	}
	public long getWorkOrderActionItemId() {
		return workOrderActionItemId;
	}
	public void setWorkOrderActionItemId(long workOrderActionItemId) {
		this.workOrderActionItemId = workOrderActionItemId;
	}
	public long getWorkOrderId() {
		return workOrderId;
	}
	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getGeoTagLatLng() {
		return geoTagLatLng;
	}
	public void setGeoTagLatLng(String geoTagLatLng) {
		this.geoTagLatLng = geoTagLatLng;
	}

}
