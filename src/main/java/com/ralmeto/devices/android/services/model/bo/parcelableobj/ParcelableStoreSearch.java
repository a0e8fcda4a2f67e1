package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.StoreSearchDTO;

/**
 * Store search criteria: the free text typed by the user.
 */
public class ParcelableStoreSearch implements Parcelable {

	private String openSearchText;

	public ParcelableStoreSearch() {
		super();
	}

	public void setOpenSearchText(String openSearchText) {
		this.openSearchText = openSearchText;
	}

	public StoreSearchDTO convertToDto() {
		StoreSearchDTO dto = new StoreSearchDTO();
		dto.setOpenSearchText(openSearchText);
		return dto;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(openSearchText);
	}

	private ParcelableStoreSearch(Parcel data) {
		this.openSearchText = data.readString();
	}

	public static final Creator<ParcelableStoreSearch> CREATOR = new Creator<ParcelableStoreSearch>() {

		@Override
		public ParcelableStoreSearch createFromParcel(Parcel source) {
			return new ParcelableStoreSearch(source);
		}

		@Override
		public ParcelableStoreSearch[] newArray(int size) {
			return new ParcelableStoreSearch[size];
		}
	};
}
