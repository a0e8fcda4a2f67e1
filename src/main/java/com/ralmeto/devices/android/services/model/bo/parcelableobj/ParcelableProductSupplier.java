/*
 * Wraps a product supplier's id and name so it can travel between Android components in a Parcel.
 * It can be built empty, from a ProductSupplierDTO, or from a Parcel through CREATOR.
 * writeToParcel writes the id and then the name, and the Parcel constructor reads them in that
 * same order, so the two must change together.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ProductSupplierDTO;

public class ParcelableProductSupplier implements Parcelable {
	protected long productSupplierId;
	protected String name;

	/**
	 * Leaves the id at zero and the name null until the setters fill them.
	 */
	public ParcelableProductSupplier() {
	}

	public ParcelableProductSupplier(ProductSupplierDTO product) {
		this.productSupplierId = product.getProductSupplierId();
		this.name = product.getName();
	}

	public static final Creator<ParcelableProductSupplier> CREATOR = new Parcelable.Creator<ParcelableProductSupplier>() {
		@Override
		public ParcelableProductSupplier createFromParcel(Parcel source) {
			return new ParcelableProductSupplier(source);
		}

		@Override
		public ParcelableProductSupplier[] newArray(int size) {
			return new ParcelableProductSupplier[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.productSupplierId);
		dest.writeString(this.name);
	}

	/**
	 * Reads the id and then the name, mirroring writeToParcel; the parcel must be positioned where
	 * such a value begins.
	 */
	public ParcelableProductSupplier(Parcel in) {
		this.productSupplierId = in.readLong();
		this.name = in.readString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getProductSupplierId() {
		return productSupplierId;
	}

	public void setProductSupplierId(long productSupplierId) {
		this.productSupplierId = productSupplierId;
	}
}
