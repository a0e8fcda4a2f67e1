/*
 * Holds one recorded result of an action item for an asset on a work order: ids, a free-text
 * result, a timestamp, a geo tag string, and an entity id and type. It moves between Android
 * components as a Parcel and maps to and from WorkOrderAssetActionItemResultDTO.
 * ParcelableWorkOrderAssetServiced keeps a list of these and converts and parcels each one through
 * these same methods. The Parcel layout is a fixed sequence of eight longs, two strings and one
 * int, and writeToParcel and the private Parcel constructor must both follow it.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.WorkOrderAssetActionItemResultDTO;

public class ParcelableWorkOrderAssetActionItemResult implements Parcelable {

	private long workOrderAssetActionItemResultId;
	private long workOrderActionItemId;
	private long workOrderId;
	private long actionItemResultId;
	/**
	 * May be null; writeString and readString carry a null through the Parcel as null.
	 */
	private String actionItemResultString;
	private long timestamp;
	private long assetId;
	private long userId;
	/**
	 * Kept as one string and passed through every conversion and the Parcel as it is, without
	 * being parsed.
	 */
	private String geoTagLatLng;
	private long actionItemEntityId;
	/**
	 * The only int in the Parcel layout. It is written last with writeInt and must be read with
	 * readInt, because readLong would consume the wrong number of bytes.
	 */
	private int actionItemEntityTypeId;
	
	/**
	 * Leaves every long and int at 0 and both strings null until the setters are called.
	 */
	public ParcelableWorkOrderAssetActionItemResult(){
		
	}
	
	/**
	 * A null DTO is accepted and leaves every long and int at 0 and both strings null.
	 */
	public ParcelableWorkOrderAssetActionItemResult (WorkOrderAssetActionItemResultDTO actionItemResult){
		
		if(actionItemResult!=null){
			this.userId =  actionItemResult.getUserId();
			this.workOrderAssetActionItemResultId = actionItemResult.getWorkOrderAssetActionItemResultId();
			this.workOrderActionItemId =   actionItemResult.getWorkOrderActionItemId();
			this.assetId = actionItemResult.getAssetId();
			this.timestamp = actionItemResult.getTimestamp();
			this.actionItemResultId = actionItemResult.getActionItemResultId();
			this.actionItemResultString = actionItemResult.getActionItemResultString();
			this.workOrderId = actionItemResult.getWorkOrderId();
			this.geoTagLatLng = actionItemResult.getGeoTagLatLng();
			this.actionItemEntityId = actionItemResult.getActionItemEntityId();
			this.actionItemEntityTypeId = actionItemResult.getActionItemEntityTypeId();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}



	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The Parcel order here starts with userId and ends with the type id, which is not the
		// field declaration order. The private Parcel constructor must read in exactly this order,
		// because a mismatch silently puts values into the wrong fields.
		out.writeLong(this.userId);
		out.writeLong(this.workOrderAssetActionItemResultId);
		out.writeLong(this.workOrderActionItemId);
		out.writeLong(this.timestamp);
		out.writeLong(this.actionItemResultId);
		out.writeString(this.actionItemResultString);
		out.writeLong(this.assetId);
		out.writeLong(this.workOrderId);
		out.writeString(this.geoTagLatLng);
		out.writeLong(this.actionItemEntityId);
		out.writeInt(this.actionItemEntityTypeId);
	}

	public static final Parcelable.Creator<ParcelableWorkOrderAssetActionItemResult> CREATOR = new Parcelable.Creator<ParcelableWorkOrderAssetActionItemResult>() {
		public ParcelableWorkOrderAssetActionItemResult createFromParcel(Parcel in) {
			return new ParcelableWorkOrderAssetActionItemResult(in);
		}

		public ParcelableWorkOrderAssetActionItemResult[] newArray(int size) {
			return new ParcelableWorkOrderAssetActionItemResult[size];
		}
	};

	
	private ParcelableWorkOrderAssetActionItemResult(Parcel in) {
		// Mirrors writeToParcel line for line: readString comes at the sixth and ninth positions,
		// readInt is last, and every other read is readLong.
		this.userId = in.readLong();
		this.workOrderAssetActionItemResultId = in.readLong();
		this.workOrderActionItemId = in.readLong();
		this.timestamp = in.readLong();
		this.actionItemResultId = in.readLong();
		this.actionItemResultString = in.readString();
		this.assetId = in.readLong();
		this.workOrderId =in.readLong();
		this.geoTagLatLng = in.readString();
		this.actionItemEntityId = in.readLong();
		this.actionItemEntityTypeId = in.readInt();
	}
	
	
	/**
	 * Creates a new DTO on each call and copies all eleven fields into it; the two strings are
	 * shared with the DTO, as String values are immutable.
	 */
	public WorkOrderAssetActionItemResultDTO convertToDTO(){
		WorkOrderAssetActionItemResultDTO dto  = new WorkOrderAssetActionItemResultDTO();
		dto.setWorkOrderAssetActionItemResultId(this.workOrderAssetActionItemResultId);
		dto.setActionItemResultId(this.actionItemResultId);
		dto.setUserId(this.userId);
	    dto.setWorkOrderId(this.workOrderId);
		dto.setAssetId(this.assetId);
		dto.setWorkOrderActionItemId(this.workOrderActionItemId);
		dto.setActionItemResultString(this.actionItemResultString);
		dto.setTimestamp(this.timestamp);
		dto.setGeoTagLatLng(this.geoTagLatLng);
		dto.setActionItemEntityId(this.actionItemEntityId);
		dto.setActionItemEntityTypeId(this.actionItemEntityTypeId);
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

	public long getAssetId() {
		return assetId;
	}

	public void setAssetId(long assetId) {
		this.assetId = assetId;
	}

	public long getWorkOrderAssetActionItemResultId() {
		return workOrderAssetActionItemResultId;
	}

	public void setWorkOrderAssetActionItemResultId(
			long workOrderAssetActionItemResultId) {
		this.workOrderAssetActionItemResultId = workOrderAssetActionItemResultId;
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

	public long getActionItemEntityId() {
		return actionItemEntityId;
	}

	public void setActionItemEntityId(long actionItemEntityId) {
		this.actionItemEntityId = actionItemEntityId;
	}

	public int getActionItemEntityTypeId() {
		return actionItemEntityTypeId;
	}

	public void setActionItemEntityTypeId(int actionItemEntityTypeId) {
		this.actionItemEntityTypeId = actionItemEntityTypeId;
	}


}
