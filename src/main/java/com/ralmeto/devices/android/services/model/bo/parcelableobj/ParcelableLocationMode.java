/*
 * Carries three integer location-mode type ids across an Android Parcel. The DTO constructor fills
 * only the first id. writeToParcel and the private Parcel constructor must keep the same field
 * order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.LocationModeDTO;

import lombok.Getter;
import lombok.Setter;

public class ParcelableLocationMode implements Parcelable {

	public static final Creator<ParcelableLocationMode> CREATOR = new Creator<ParcelableLocationMode>() {
		@Override
		public ParcelableLocationMode createFromParcel(final Parcel source) {
			return new ParcelableLocationMode(source);
		}

		@Override
		public ParcelableLocationMode[] newArray(final int size) {
			return new ParcelableLocationMode[size];
		}
	};

	@Getter
	@Setter
	private int locationModeTypeId;
    @Getter
    @Setter
	private int networkLocationModeTypeId;
    @Getter
    @Setter
	private int locationAnalysisModeTypeId;
	
	public ParcelableLocationMode() {
	}
	
	/**
	 * A null DTO leaves all three ids at 0, and the network and analysis ids stay 0 here even when
	 * a DTO is given.
	 */
	public ParcelableLocationMode(final LocationModeDTO locationMode) {
		if (locationMode != null) {
			locationModeTypeId = locationMode.getLocationModeType();
		}
	}

	/**
	 * Reads in exactly the order writeToParcel writes, so adding or reordering a field means
	 * changing both, or values shift into the wrong ids.
	 */
	private ParcelableLocationMode(final Parcel in) {
		locationModeTypeId = in.readInt();
        networkLocationModeTypeId = in.readInt();
        locationAnalysisModeTypeId = in.readInt();
	}
	
	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeInt(locationModeTypeId);
        dest.writeInt(networkLocationModeTypeId);
        dest.writeInt(locationAnalysisModeTypeId);
	}
	
	/**
	 * Describe the kinds of special objects contained in this Parcelable's marshaled representation
	 * 
	 * @return a bitmask indicating the set of special object types marshaled by the Parcelable.
	 */
	@Override
	public int describeContents() {
		// Nothing special, such as a file descriptor, is written, so the mask is 0.
		return 0;
	}

}
