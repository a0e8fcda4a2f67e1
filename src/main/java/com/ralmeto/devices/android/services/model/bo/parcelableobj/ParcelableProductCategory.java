/*
 * Wraps a product category and its ParcelableProductSubCategory children so the whole tree can
 * pass through a Parcel, and builds that tree from a ProductCategoryDTO. The child list is written
 * as a count followed by each child as a nested Parcelable. The Parcel constructor reads that
 * count, then reads that many children in the same order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ProductCategoryDTO;
import com.ralmeto.device.common.dto.ProductSubCategoryDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableProductCategory implements Parcelable {

	protected long productCategoryId;
	protected String name;
	/**
	 * Starts as an empty list so both constructors can append without a null check; only
	 * setSubCategoryList can make it null.
	 */
	protected List<ParcelableProductSubCategory> subCategoryList = new ArrayList<ParcelableProductSubCategory>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Reads the id, the name, then the child count; a count of 0 or less leaves the list empty.
	 * Each child is read with the sub-category class loader so its nested creator is found.
	 */
	public ParcelableProductCategory(Parcel in) {

		productCategoryId = in.readLong(); 
		name = in.readString();
		int subCatListSize = in.readInt();
		if (subCatListSize > 0) {
			for (int i = 0; i < subCatListSize; i++) {

				ParcelableProductSubCategory subCat = (ParcelableProductSubCategory) in
						.readParcelable(ParcelableProductSubCategory.class
								.getClassLoader());
				this.subCategoryList.add(subCat);
			}
		}

	}

	public ParcelableProductCategory(ProductCategoryDTO productCategory) {

		this.productCategoryId = productCategory.getProductCategoryId();
		this.name = productCategory.getName();
		// The DTO returns a raw Vector, so each element is cast; an element that is not a
		// ProductSubCategoryDTO throws ClassCastException. A null Vector leaves the list empty.
		Vector subCategoryDTOList = productCategory.getSubCategoryList();

		if (subCategoryDTOList != null) {

			for (int i = 0; i < subCategoryDTOList.size(); i++) {

				ProductSubCategoryDTO productSubCategory = (ProductSubCategoryDTO) subCategoryDTOList
						.get(i);
				ParcelableProductSubCategory parcProdSubCat = new ParcelableProductSubCategory(
						productSubCategory);
				this.subCategoryList.add(parcProdSubCat);
			}
		}

	}

	public ParcelableProductCategory() {

	}

	public static final Parcelable.Creator<ParcelableProductCategory> CREATOR = new Parcelable.Creator<ParcelableProductCategory>() {
		public ParcelableProductCategory createFromParcel(Parcel in) {
			return new ParcelableProductCategory(in);
		}

		public ParcelableProductCategory[] newArray(int size) {
			return new ParcelableProductCategory[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) { 
		dest.writeLong(productCategoryId);
		dest.writeString(name);

		// writing sub category list
		if (this.subCategoryList != null) {
			dest.writeInt(this.subCategoryList.size());
			for (ParcelableProductSubCategory subCategory : this.subCategoryList) {
				dest.writeParcelable(subCategory, flags);
			}
		} else {
			dest.writeInt(0);
		}
	}

	public int describeContents() {
		return 0;
	}

	public long getProductCategoryId() {
		return productCategoryId;
	}

	public List<ParcelableProductSubCategory> getSubCategoryList() {
		return subCategoryList;
	}

	public void setProductCategoryId(long productCategoryId) {
		this.productCategoryId = productCategoryId;
	}

	public void setSubCategoryList(
			List<ParcelableProductSubCategory> subCategoryList) {
		this.subCategoryList = subCategoryList;
	}

}
