/*
 * Passes a store id, a SKU-check flag and a list of ParcelableProduct items through a Parcel. The
 * list goes first, as a count followed by nested parcelables, then the store id and the flag. The
 * private constructor reads them back in that same order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ParcelableProductInventory implements Parcelable {

	private List<ParcelableProduct> productList;
	private long storeId;
	private boolean skuCheck = false;

	public static final Parcelable.Creator<ParcelableProductInventory> CREATOR = new Parcelable.Creator<ParcelableProductInventory>() {
		public ParcelableProductInventory createFromParcel(Parcel in) {
			return new ParcelableProductInventory(in);
		}

		public ParcelableProductInventory[] newArray(int size) {
			return new ParcelableProductInventory[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		// A null list and an empty list are both written as count 0.
		if (this.productList != null && this.productList.size() > 0) {
			dest.writeInt(this.productList.size());
			for (ParcelableProduct product : this.productList) {
				dest.writeParcelable(product, flags);
			}
		} else {
			dest.writeInt(0);
		}
		dest.writeLong(storeId);
		dest.writeInt((skuCheck ? 1 : 0));
	}

	public int describeContents() {
		return 0;
	}

	private ParcelableProductInventory(Parcel in) {
		int size = in.readInt();

		// With a count of 0, productList stays null, so an empty list sent through a Parcel
		// arrives as null.
		if (size > 0) {
			this.productList = new ArrayList<ParcelableProduct>();
			for (int i = 0; i < size; i++) {
				this.productList
						.add((ParcelableProduct) in
								.readParcelable(ParcelableProduct.class
										.getClassLoader()));
			}
		}

		this.storeId = in.readLong();
		// Only 1 reads as true, matching the 1/0 written by writeToParcel.
		this.skuCheck = (in.readInt() == 1);
	}

	public ParcelableProductInventory() {

	}

	public List<ParcelableProduct> getProductList() {
		return productList;
	}

	public void setProductList(List<ParcelableProduct> productList) {
		this.productList = productList;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public boolean isSkuCheck() {
		return skuCheck;
	}

	public void setSkuCheck(boolean skuCheck) {
		this.skuCheck = skuCheck;
	}
}
