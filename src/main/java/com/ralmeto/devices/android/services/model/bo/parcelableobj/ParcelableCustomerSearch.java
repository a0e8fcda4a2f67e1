/*
 * Holds customer search criteria (id, name, status, category, zipcode, row count and two flags) so
 * they can be passed through an Android Parcel. It can be filled from a CustomerSearchDTO or
 * through setters. writeToParcel and the private Parcel constructor must agree field for field on
 * type and order, and CREATOR connects the reading side to Android's unparceling.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.CustomerSearchDTO;

public class ParcelableCustomerSearch implements Parcelable {

	private long customerId;
	private String customerName;
	private long customerStatusId;
	private long categoryId;
	private String zipcode;
	private int rowCount;
	/**
	 * These defaults apply only to the no-argument constructor. The DTO constructor overwrites
	 * both flags.
	 */
	private boolean defaultSearch = true;
	private boolean getFilledForms = false;

	public ParcelableCustomerSearch() {
		super();
	}

	/**
	 * The DTO must be non-null, because every field is read from it without a check.
	 */
	public ParcelableCustomerSearch(CustomerSearchDTO customerSearchDTO) {
		this.customerId       = customerSearchDTO.getCustomerId();
		this.customerName     = customerSearchDTO.getCustomerName();
		this.rowCount         = customerSearchDTO.getRowCount();
		this.customerStatusId = customerSearchDTO.getCustomerStatusId();
		this.defaultSearch    = customerSearchDTO.isDefaultSearch();
		this.getFilledForms   = customerSearchDTO.isGetFilledForms();
		this.categoryId = customerSearchDTO.getCategoryId();
		this.zipcode = customerSearchDTO.getZipcode();
	}

	public boolean isGetFilledForms() {
		return getFilledForms;
	}

	public void setGetFilledForms(boolean getFilledForms) {
		this.getFilledForms = getFilledForms;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(customerId);
		dest.writeString(customerName);
		dest.writeLong(customerStatusId);
		dest.writeLong(categoryId);
		dest.writeString(zipcode);
		dest.writeInt(rowCount);
		// Each flag becomes 1 for true and 0 for false. For example, defaultSearch true with
		// getFilledForms false writes 1 then 0.
		dest.writeInt(defaultSearch ? 1 : 0);
		dest.writeInt(getFilledForms ? 1 : 0);
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public long getCustomerStatusId() {
		return customerStatusId;
	}

	public void setCustomerStatusId(long customerStatusId) {
		this.customerStatusId = customerStatusId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public boolean isDefaultSearch() {
		return defaultSearch;
	}

	public void setDefaultSearch(boolean defaultSearch) {
		this.defaultSearch = defaultSearch;
	}

	/**
	 * Mirrors the write order exactly. The flags are decoded by comparing with 1, so the written 1
	 * becomes true and 0 becomes false.
	 */
	private ParcelableCustomerSearch(Parcel data) {
		this.customerId = data.readLong();
		this.customerName = data.readString();
		this.customerStatusId = data.readLong();
		this.categoryId = data.readLong();
		this.zipcode = data.readString();
		this.rowCount = data.readInt();
		this.defaultSearch = data.readInt() == 1;
		this.getFilledForms = data.readInt() == 1;
	}

	/**
	 * Android's Parcel machinery finds this static field by name and uses it to rebuild instances
	 * through the private constructor.
	 */
	public static final Creator<ParcelableCustomerSearch> CREATOR = new Creator<ParcelableCustomerSearch>() {

		@Override
		public ParcelableCustomerSearch createFromParcel(Parcel source) {
			return new ParcelableCustomerSearch(source);
		}

		@Override
		public ParcelableCustomerSearch[] newArray(int size) {
			return new ParcelableCustomerSearch[size];
		}
	};
}
