/*
 * Holds readings for one beacon so they can be passed in an Android Parcel: tag id, signal
 * strength, battery life, manufacturing id and proximity range. CREATOR rebuilds an instance
 * through the private Parcel constructor.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableBeacon implements Parcelable{

	
	public static final Parcelable.Creator<ParcelableBeacon> CREATOR = new Parcelable.Creator<ParcelableBeacon>(){	
		@Override
		public ParcelableBeacon createFromParcel(Parcel in) {
			return new ParcelableBeacon(in);
		}
		
		@Override
		public ParcelableBeacon[] newArray(int size) {
			return new ParcelableBeacon[size];
		}
	};

	private String tagId;
	private int rssi;
	private int batteryLife;
	private String manufacturingID;
	private double proximityRange;
	
	public ParcelableBeacon() {
		
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.tagId);
		dest.writeInt(this.rssi);
		dest.writeInt(this.batteryLife);
		dest.writeString(this.manufacturingID);
		dest.writeDouble(this.proximityRange);	
	}
	
	/**
	 * Reads back in the order writeToParcel wrote, so a change to one method needs the same change
	 * in the other.
	 */
	private ParcelableBeacon(Parcel in) {
		this.tagId=in.readString();
		this.rssi=in.readInt();
		this.batteryLife=in.readInt();
		this.manufacturingID=in.readString();
		this.proximityRange=in.readDouble();
	}
	
	
	// --------------- Getters and Setters --------------//

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public int getRssi() {
		return rssi;
	}

	public void setRssi(int rssi) {
		this.rssi = rssi;
	}

	public int getBatteryLife() {
		return batteryLife;
	}

	public void setBatteryLife(int batteryLife) {
		this.batteryLife = batteryLife;
	}

	public String getManufacturingID() {
		return manufacturingID;
	}

	public void setManufacturingID(String manufacturingID) {
		this.manufacturingID = manufacturingID;
	}

	public double getProximityRange() {
		return proximityRange;
	}

	public void setProximityRange(double proximityRange) {
		this.proximityRange = proximityRange;
	}
}
