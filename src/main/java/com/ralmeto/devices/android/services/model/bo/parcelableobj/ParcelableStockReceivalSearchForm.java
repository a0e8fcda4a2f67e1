/*
 * Wraps a stock receival search DTO so its criteria can pass through a Parcel. writeToParcel and
 * the private Parcel constructor handle the same eight fields in the same order, and convertToDTO
 * hands back the held DTO.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.StockReceivalSearchDTO;

public class ParcelableStockReceivalSearchForm implements Parcelable {

	/**
	 * Stays null after the no-argument constructor until writeToParcel fills it in.
	 */
	private StockReceivalSearchDTO searchDto;

	public ParcelableStockReceivalSearchForm() {

	}

	public ParcelableStockReceivalSearchForm(StockReceivalSearchDTO stockReceivalSearchDTO) {
		searchDto = stockReceivalSearchDTO;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Substitutes and keeps an empty DTO when none was given, so the parcel layout stays
		// fixed.
		if (searchDto == null) {
			searchDto = new StockReceivalSearchDTO();
		}
		dest.writeString(searchDto.getSearchString());
		dest.writeLong(searchDto.getStockReceivalId());
		dest.writeLong(searchDto.getFromDate());
		dest.writeLong(searchDto.getToDate());
		dest.writeInt(searchDto.getRowCount());
		dest.writeLong(searchDto.getProductId());
		dest.writeInt(searchDto.getStockReceivalStatusTypeId());
		dest.writeLong(searchDto.getWarehouseId());
	}

	/**
	 * Reads the eight values in the order writeToParcel writes them; changing one side requires
	 * the same change on the other.
	 */
	private ParcelableStockReceivalSearchForm(Parcel in) {
		searchDto = new StockReceivalSearchDTO();
		searchDto.setSearchString(in.readString());
		searchDto.setStockReceivalId(in.readLong());
		searchDto.setFromDate(in.readLong());
		searchDto.setToDate(in.readLong());
		searchDto.setRowCount(in.readInt());
		searchDto.setProductId(in.readLong());
		searchDto.setStockReceivalStatusTypeId(in.readInt());
		searchDto.setWarehouseId(in.readLong());
	}

	public static final Parcelable.Creator<ParcelableStockReceivalSearchForm> CREATOR = new Parcelable.Creator<ParcelableStockReceivalSearchForm>() {
		public ParcelableStockReceivalSearchForm createFromParcel(Parcel in) {
			return new ParcelableStockReceivalSearchForm(in);
		}

		public ParcelableStockReceivalSearchForm[] newArray(int size) {
			return new ParcelableStockReceivalSearchForm[size];
		}
	};

	/**
	 * Returns the held instance itself, not a new object. It is null if the no-argument
	 * constructor was used and nothing has been written yet.
	 */
	public StockReceivalSearchDTO convertToDTO() {
		return searchDto;
	}
}
