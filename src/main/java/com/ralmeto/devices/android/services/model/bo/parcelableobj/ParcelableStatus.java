/*
 * Bundles connection, location and offline-sync state so it can be passed between Android
 * components as a Parcel. writeToParcel and the private Parcel constructor share one field order,
 * with the location and offline data travelling as nested Parcelables. isLocationStatusGood
 * combines the two mode fields with the nested location's own checks. getErrorCount totals the
 * failed-sync counters held in the offline data.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableStatus implements Parcelable {

	private int connectionStatus;
	private long lastCommunicationTime;
	private ParcelableLocation location;
	/**
	 * Both modes start at 1, which selects the full location check in isLocationStatusGood.
	 */
	private int locationMode = 1;
	private int networkLocationMode = 1;
	private ParcelableOfflineData offlineData;

	public ParcelableStatus() {
	}

	/**
	 * We just need to read back each field in the order that it was written to
	 * the parcel
	 */
	private ParcelableStatus(Parcel in) {
		this.connectionStatus = in.readInt();
		this.lastCommunicationTime = in.readLong();
		// Passing the nested class's loader lets the Parcel instantiate ParcelableLocation; a
		// location written as null reads back as null.
		this.location = in.readParcelable(ParcelableLocation.class
				.getClassLoader());
		this.locationMode = in.readInt();
		this.networkLocationMode = in.readInt();
		this.offlineData = in.readParcelable(ParcelableOfflineData.class
				.getClassLoader());
	}

	public static final Parcelable.Creator<ParcelableStatus> CREATOR = new Parcelable.Creator<ParcelableStatus>() {
		// return a fully constructed ParcelableStatus, using the custom parcel
		// constructor
		public ParcelableStatus createFromParcel(Parcel in) {
			return new ParcelableStatus(in);
		}

		// return an array
		public ParcelableStatus[] newArray(int size) {
			return new ParcelableStatus[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * Flattens the fields in the order the Parcel constructor reads them; nested objects may be
	 * null.
	 */
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(connectionStatus);
		dest.writeLong(lastCommunicationTime);
		dest.writeParcelable(location, flags);
		dest.writeInt(locationMode);
		dest.writeInt(networkLocationMode);
		dest.writeParcelable(offlineData, flags);
	}

	public ParcelableLocation getLocation() {
		return location;
	}

	public int getConnectionStatus() {
		return this.connectionStatus;
	}

	public long getLastCommunicationTime() {
		return lastCommunicationTime;
	}

	public void setLocation(ParcelableLocation location) {
		this.location = location;
	}

	public void setConnectionStatus(int connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public void setLastCommunicationTime(long lastCommunicationTime) {
		this.lastCommunicationTime = lastCommunicationTime;
	}

	/**
	 * Returns false whenever location is null. Otherwise, locationMode 1 or 2 defers to the
	 * location's full status. For any other locationMode, networkLocationMode 1 defers to the
	 * location's network status, and any other pair counts as good. For example, locationMode 3
	 * with networkLocationMode 2 gives true.
	 */
	public boolean isLocationStatusGood() {
		boolean status = false;	
		if (location != null) {
			// modes 1 and 2 use the full location status; other modes depend on the network location mode
			if(locationMode == 1 || locationMode == 2){
				status = location.isLocationStatusGood();
			}else if(networkLocationMode == 1){
				status = location.isNetworkLocationStatusGood();
			}else{
				status = true;
			}
		}
		return status;
	}

	public int getLocationMode() {
		return locationMode;
	}

	public void setLocationMode(int locationMode) {
		this.locationMode = locationMode;
	}

	public int getNetworkLocationMode() {
		return networkLocationMode;
	}

	public void setNetworkLocationMode(int networkLocationMode) {
		this.networkLocationMode = networkLocationMode;
	}

	public ParcelableOfflineData getOfflineData() {
		return offlineData;
	}

	public void setOfflineData(ParcelableOfflineData offlineData) {
		this.offlineData = offlineData;
	}

	/**
	 * Adds the seven failed-sync counters from offlineData. offlineData must be set first, since a
	 * null value throws NullPointerException at the first call.
	 */
	public int getErrorCount() {
		int errorCount = 0;

		errorCount += offlineData.getNumberOfCustomerUpdatesFailedToSync();
		errorCount += offlineData.getNumberOfFilledFormUpdatesFailedToSync();
		errorCount += offlineData.getNumberOfWorkOrderUpdatesFailedToSync();
		errorCount += offlineData.getNumberOfImageUpdatesFailedToSync();
		errorCount += offlineData.getNumberOfSignatureUpdatesFailedToSync();
		errorCount += offlineData.getNumberOfLoadInventoryUpdatesFailedToSync();
		errorCount += offlineData.getNumberOfLocationUpdatesFailedToSync();

		return errorCount;
	}

}
