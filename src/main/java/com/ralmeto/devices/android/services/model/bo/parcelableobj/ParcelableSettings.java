/*
 * Carries device settings across Android process and component boundaries by flattening them into
 * a Parcel. One constructor copies a SettingsDTO into the fields, and writeToParcel writes the
 * fields in a fixed sequence. CREATOR rebuilds an instance through the private Parcel constructor,
 * which must read that same sequence back. Nested task-search and notification-settings values
 * travel as their own Parcelables, while the rest are plain primitives and strings. Fields a
 * caller never sets keep their declared defaults until a DTO or parcel supplies values.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.BusinessHoursDTO;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.dto.PrinterTypeBO;
import com.ralmeto.device.common.dto.SettingsDTO;

public class ParcelableSettings implements Parcelable {

	private long loginTime;
	private String loginId;
	private long lastTaskListId;
	private ParcelableTaskSearch taskSearch;
	private ParcelableNotificationSettings notificationSettings;
	/**
	 * Stored as a boolean but carried in the parcel as an int, 1 for true and 0 for false.
	 */
	private boolean locationTracking = false;
	private BusinessHoursDTO businessHours;
	private LocationModeDTO locationMode;
	private int dataRetentionInterval = 0;
	private int currentActivityType = 0;
	private long lastCountryId;
	private int hbInterval;
	private String gcmRegId;
	private String deviceFeatureOrder;
	private long lastTaskAssignedTo = 0;
	private long lastTaskCategoryId = 0;
	private int lastTaskStatus = 0;
	
	/**
	 * networkMode, scanType and scanMode start at 1, and printerType starts at the ZEBRA_IMZ220
	 * id. These defaults remain only with the no-argument constructor or a null DTO, because both
	 * the DTO constructor and the Parcel constructor overwrite them.
	 */
	private int networkMode = 1;

    private int scanType = 1;

    private int scanMode = 1;

    private int printerType = PrinterTypeBO.ZEBRA_IMZ220.getId();

    /**
     * Written last in the parcel, so a new field added after it must be appended at the same
     * position in both writeToParcel and the Parcel constructor.
     */
    private String printerMacAdddress;

	public String getPrinterMacAdddress() {
        return printerMacAdddress;
    }

    public void setPrinterMacAdddress(String printerMacAdddress) {
        this.printerMacAdddress = printerMacAdddress;
    }

	public String getDeviceFeatureOrder() {
		return deviceFeatureOrder;
	}

	public void setDeviceFeatureOrder(String deviceFeatureOrder) {
		this.deviceFeatureOrder = deviceFeatureOrder;
	}

	public String getGcmRegId() {
		return gcmRegId;
	}

	public int getHbInterval() {
		return hbInterval;
	}

	public void setGcmRegId(String gcmRegId) {
		this.gcmRegId = gcmRegId;
	}

	public void setHbInterval(int hbInterval) {
		this.hbInterval = hbInterval;
	}

	public long getLastCountryId() {
		return lastCountryId;
	}

	public void setLastCountryId(long lastCountryId) {
		this.lastCountryId = lastCountryId;
	}

	public int getCurrentActivityType() {
		return currentActivityType;
	}

	public void setCurrentActivityType(int currentActivityType) {
		this.currentActivityType = currentActivityType;
	}

	public ParcelableNotificationSettings getNotificationSettings() {
		return notificationSettings;
	}

	public void setNotificationSettings(
			ParcelableNotificationSettings notificationSettings) {
		this.notificationSettings = notificationSettings;
	}

	public long getLastTaskListId() {
		return lastTaskListId;
	}

	public void setLastTaskListId(long lastTaskListId) {
		this.lastTaskListId = lastTaskListId;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	/**
	 * Leaves every field at its declared default, with strings and nested objects null.
	 */
	public ParcelableSettings() {
		super();
	}

    public int getPrinterType() {
        return printerType;
    }

    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel writes them. A
     * Parcel holds no field names, so one swapped or skipped read shifts every later value. For
     * example, reading loginTime before loginId would interpret string data as a long.
     */
    private ParcelableSettings(Parcel in) {
		super();
		this.loginId = in.readString();
		this.loginTime = in.readLong();
		this.lastTaskListId = in.readLong();
		// The nested type's class loader is passed so the Parcel can find the ParcelableTaskSearch
		// class when unflattening it; a null written by writeToParcel reads back as null.
		this.taskSearch = in.readParcelable(ParcelableTaskSearch.class
				.getClassLoader());
		this.notificationSettings = in
				.readParcelable(ParcelableNotificationSettings.class
						.getClassLoader());
		// Any stored value other than 1 decodes as false.
		this.locationTracking = (in.readInt() == 1) ? true : false;
		this.dataRetentionInterval = in.readInt();
		this.currentActivityType = in.readInt();
		this.lastCountryId = in.readLong();
		this.hbInterval = in.readInt();
		this.gcmRegId = in.readString();
		this.deviceFeatureOrder = in.readString();
		this.lastTaskAssignedTo = in.readLong();
		this.lastTaskCategoryId = in.readLong();
		this.lastTaskStatus = in.readInt();
		this.networkMode = in.readInt();
        this.scanType = in.readInt();
        this.scanMode = in.readInt();
        this.printerType = in.readInt();
        this.printerMacAdddress = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero signals that the flattened data holds no file descriptors.
		return 0;
	}

	/**
	 * The write sequence here is the parcel format. It must stay in step with the Parcel
	 * constructor, including the int encoding of locationTracking and where each long sits
	 * relative to each int.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.loginId);
		dest.writeLong(this.loginTime);
		dest.writeLong(this.lastTaskListId);
		// Flags are passed through so the nested objects are written under the same conditions.
		// Null values are allowed and come back null on read.
		dest.writeParcelable(this.taskSearch, flags);
		dest.writeParcelable(this.notificationSettings, flags);
		dest.writeInt((locationTracking == true) ? 1 : 0);
		dest.writeInt(dataRetentionInterval);
		dest.writeInt(currentActivityType);
		dest.writeLong(lastCountryId);
		dest.writeInt(hbInterval);
		dest.writeString(gcmRegId);
		dest.writeString(deviceFeatureOrder);
		dest.writeLong(lastTaskAssignedTo);
		dest.writeLong(lastTaskCategoryId);
		dest.writeInt(lastTaskStatus);
		dest.writeInt(networkMode);
        dest.writeInt(scanType);
        dest.writeInt(scanMode);
        dest.writeInt(printerType);
        dest.writeString(printerMacAdddress);
	}

	/**
	 * Creator is required for parcelables and used for construction
	 * preserving the interface for the incoming data stream
	 */
	public static final Parcelable.Creator<ParcelableSettings> CREATOR = new Parcelable.Creator<ParcelableSettings>() {
		// return a fully constructed ParcelableSettings, using the custom parcel
		// constructor
		public ParcelableSettings createFromParcel(Parcel in) {
			return new ParcelableSettings(in);
		}

		// return an array
		public ParcelableSettings[] newArray(int size) {
			return new ParcelableSettings[size];
		}
	};

	/**
	 * Copies values out of a SettingsDTO. When the DTO is null nothing is copied, and all fields
	 * keep their declared defaults, such as scanMode 1.
	 */
	public ParcelableSettings(SettingsDTO settings) {
		super();
		if(settings != null){
                this.loginTime = settings.getLoginTime();
                this.loginId = settings.getLoginId();
                this.lastTaskListId = settings.getLastTaskListId();
                // Nested DTOs are wrapped in their Parcelable counterparts so writeParcelable can
                // write them. A missing DTO part stays null rather than becoming an empty wrapper.
                this.taskSearch = settings.getTaskSearchDTO() == null ? null
                                : new ParcelableTaskSearch(settings.getTaskSearchDTO());
                this.notificationSettings = settings.getNotificationSettings() != null ? new ParcelableNotificationSettings(settings.getNotificationSettings()) : null;
                this.locationTracking = settings.isLocationTracking();
                this.businessHours = settings.getBusinessHours();
                this.locationMode = settings.getLocationMode();
                this.currentActivityType = settings.getCurrentActivityType();
                this.lastCountryId = settings.getLastCountryId();
                this.deviceFeatureOrder = settings.getDeviceFeatureOrder();
                this.lastTaskAssignedTo = settings.getLastTaskAssignedTo();
                this.lastTaskCategoryId = settings.getLastTaskCategoryId();
                this.lastTaskStatus = settings.getLastTaskStatus();
                this.dataRetentionInterval = settings.getDataRetentionInterval();
                this.networkMode = settings.getNetworkMode();

                this.scanType = settings.getScanType();
                this.scanMode = settings.getScanMode();
                // The DTO's printer type id replaces the ZEBRA_IMZ220 default set at the field.
                this.printerType = settings.getPrinterType();
                this.printerMacAdddress = settings.getPrinterMacAddress();
		}
	}

	public ParcelableTaskSearch getTaskSearch() {
		return taskSearch;
	}

	public void setTaskSearch(ParcelableTaskSearch taskSearch) {
		this.taskSearch = taskSearch;
	}

	public boolean isLocationTracking() {
		return locationTracking;
	}

	public void setLocationTracking(boolean locationTracking) {
		this.locationTracking = locationTracking;
	}

	public BusinessHoursDTO getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(BusinessHoursDTO businessHours) {
		// Each call writes the new value to the log at error level under the MobiDebug tag before
		// storing it.
		Log.e("MobiDebug", " businessHours in setBusinessHours() "+businessHours);
		this.businessHours = businessHours;
	}

	public LocationModeDTO getLocationMode() {
		return locationMode;
	}

	public void setLocationMode(LocationModeDTO locationMode) {
		this.locationMode = locationMode;
	}

	public long getLastTaskAssignedTo() {
		return lastTaskAssignedTo;
	}

	public void setLastTaskAssignedTo(long lastTaskAssignedTo) {
		this.lastTaskAssignedTo = lastTaskAssignedTo;
	}

	public long getLastTaskCategoryId() {
		return lastTaskCategoryId;
	}

	public void setLastTaskCategoryId(long lastTaskCategoryId) {
		this.lastTaskCategoryId = lastTaskCategoryId;
	}

	public int getLastTaskStatus() {
		return lastTaskStatus;
	}

	public void setLastTaskStatus(int lastTaskStatus) {
		this.lastTaskStatus = lastTaskStatus;
	}

	public int getDataRetentionInterval() {
		return dataRetentionInterval;
	}

	public void setDataRetentionInterval(int dataRetentionInterval) {
		this.dataRetentionInterval = dataRetentionInterval;
	}

	public int getNetworkMode() {
		return networkMode;
	}

	public void setNetworkMode(int networkMode) {
		this.networkMode = networkMode;
	}

    public int getScanType() {
        return scanType;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public int getScanMode() {
        return scanMode;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

}
