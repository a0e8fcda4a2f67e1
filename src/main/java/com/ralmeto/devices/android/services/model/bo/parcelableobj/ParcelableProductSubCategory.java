/*
 * Wraps a product subcategory's id and name so it can travel between Android components in a
 * Parcel. It can be built empty, from a ProductSubCategoryDTO, or from a Parcel through CREATOR.
 * writeToParcel writes the id and then the name, and the Parcel constructor reads them back in
 * that same order, which must stay matched.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ProductSubCategoryDTO;

public class ParcelableProductSubCategory implements Parcelable {
	protected long productSubCategoryId;
	protected String name;

	/**
	 * Leaves the id at zero and the name null until the setters are called.
	 */
	public ParcelableProductSubCategory() {
	}

	public ParcelableProductSubCategory(ProductSubCategoryDTO product) {
		this.productSubCategoryId = product.getProductSubCategoryId();
		this.name = product.getName();
	}

	public static final Creator<ParcelableProductSubCategory> CREATOR = new Parcelable.Creator<ParcelableProductSubCategory>() {
		@Override
		public ParcelableProductSubCategory createFromParcel(Parcel source) {
			return new ParcelableProductSubCategory(source);
		}

		@Override
		public ParcelableProductSubCategory[] newArray(int size) {
			return new ParcelableProductSubCategory[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.productSubCategoryId);
		dest.writeString(this.name);
	}

	/**
	 * Reads the id and then the name, matching writeToParcel; the parcel must be positioned at the
	 * start of a value that method wrote.
	 */
	public ParcelableProductSubCategory(Parcel in) {
		this.productSubCategoryId = in.readLong();
		this.name = in.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getProductSubCategoryId() {
		return productSubCategoryId;
	}

	public void setProductSubCategoryId(long productSubCategoryId) {
		this.productSubCategoryId = productSubCategoryId;
	}
}
