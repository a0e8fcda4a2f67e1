/*
 * Holds a user's last known location so it can be passed between Android components in a Parcel.
 * It keeps two coordinate sets, one current and one marked valid, each with its own timestamp and
 * network-location flag. Instances come from a LastKnownLocationDTO or from a Parcel through
 * CREATOR, and writeToParcel flattens them again. isValidLocation looks only at the valid
 * coordinate pair.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.LastKnownLocationDTO;

public class ParcelableLastKnownLocation implements Parcelable {

    protected long userId;

    protected String userName;

    protected double latitude;

    protected double longitude;

    protected boolean isNetworkLocation;
    
    /**
     * The second coordinate set, the one isValidLocation inspects; latitude and longitude above
     * are kept and parcelled separately from it.
     */
    protected double validLatitude;

    protected double validLongitude;

    protected boolean isValidNetworkLocation;

    protected long timestamp;

    protected long validTimestamp;

    protected int provider;

    protected int validProvider;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public double getValidLongitude() {
        return validLongitude;
    }

    public void setValidLongitude(double validLongitude) {
        this.validLongitude = validLongitude;
    }

    public double getValidLatitude() {
        return validLatitude;
    }

    public void setValidLatitude(double validLatitude) {
        this.validLatitude = validLatitude;
    }

    public boolean isValidNetworkLocation() {
        return isValidNetworkLocation;
    }

    public void setValidNetworkLocation(boolean isValidNetworkLocation) {
        this.isValidNetworkLocation = isValidNetworkLocation;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getValidTimestamp() {
        return validTimestamp;
    }

    public void setValidTimestamp(long validTimestamp) {
        this.validTimestamp = validTimestamp;
    }

    public int getProvider() {
		return provider;
	}

	public void setProvider(int provider) {
		this.provider = provider;
	}

	public int getValidProvider() {
		return validProvider;
	}

	public void setValidProvider(int validProvider) {
		this.validProvider = validProvider;
	}

	public boolean isNetworkLocation() {
        return isNetworkLocation;
    }

    public void setNetworkLocation(boolean isNetworkLocation) {
        this.isNetworkLocation = isNetworkLocation;
    }

    /**
     * A null DTO is tolerated: the guard skips all copying and leaves the fields at their Java
     * defaults (0, 0.0, false, null), which makes isValidLocation return false.
     */
    public ParcelableLastKnownLocation(LastKnownLocationDTO lkl) {
        if (lkl != null) {
            this.userId = lkl.getUserId();
            this.userName = lkl.getUserName();
            this.validLatitude = lkl.getValidLatitude();
            this.validLongitude = lkl.getValidLongitude();
            this.isValidNetworkLocation = lkl.isValidNetworkLocation();
            this.validTimestamp = lkl.getValidTimestamp();
            this.latitude = lkl.getLatitude();
            this.longitude = lkl.getLongitude();
            this.isNetworkLocation = lkl.isNetworkLocation();
            this.timestamp = lkl.getTimestamp();
        }
    }

    /**
     * Reads ten values in the same order writeToParcel writes them: long, String, two doubles, the
     * valid flag as an int, long, two doubles, the flag as an int, long.
     */
    private ParcelableLastKnownLocation(Parcel in) {
        userId = in.readLong();
        userName = in.readString();
        validLatitude = in.readDouble();
        validLongitude = in.readDouble();
        // The flag travels as an int, and only 1 counts as true.
        isValidNetworkLocation = in.readInt() == 1;
        validTimestamp = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        isNetworkLocation = in.readInt() == 1;
        timestamp = in.readLong();
    }

    public static final Parcelable.Creator<ParcelableLastKnownLocation> CREATOR = new Parcelable.Creator<ParcelableLastKnownLocation>() {
        public ParcelableLastKnownLocation createFromParcel(Parcel in) {
            return new ParcelableLastKnownLocation(in);
        }

        public ParcelableLastKnownLocation[] newArray(int size) {
            return new ParcelableLastKnownLocation[size];
        }
    };

    /**
     * Returns 0 because no field is a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the valid coordinate group before the current one; the Parcel constructor relies on
     * this order, so both methods must change together.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(userId);
        out.writeString(userName);
        out.writeDouble(validLatitude);
        out.writeDouble(validLongitude);
        out.writeInt(isValidNetworkLocation ? 1 : 0);
        out.writeLong(validTimestamp);
        out.writeDouble(latitude);
        out.writeDouble(longitude);
        out.writeInt(isNetworkLocation ? 1 : 0);
        out.writeLong(timestamp);
    }

	/**
	 * True only when both valid coordinates are nonzero and neither equals 500. For example,
	 * validLatitude 45.5 with validLongitude 0 gives false, and 45.5 with 12.3 gives true. The
	 * current latitude and longitude are not consulted.
	 */
	public boolean isValidLocation() {
		if (validLatitude != 0 && validLongitude != 0 && validLatitude != 500 && validLongitude != 500) return true;
		return false;
	}

}
