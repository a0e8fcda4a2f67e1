package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.PackageDTO;

/**
 * A package on a work order, converted to and from PackageDTO.
 */
public class ParcelablePackage implements Parcelable {

	private long id;
	private long categoryId;
	private String categoryName;
	private String desc;
	private String externalId;
	private int quantity;
	private double volume;
	private double weight;

	/**
	 * The DTO is dereferenced without a check, so passing null throws NullPointerException.
	 */
	public ParcelablePackage(PackageDTO packageDTO) {
		this.id = packageDTO.getId();
		this.categoryId = packageDTO.getCategoryId();
		this.categoryName = packageDTO.getCategoryName();
		this.desc = packageDTO.getDesc();
		this.externalId = packageDTO.getExternalId();
		this.quantity = packageDTO.getQuantity();
		this.volume = packageDTO.getVolume();
		this.weight = packageDTO.getWeight();
	}

	public PackageDTO convertToDTO() {
		PackageDTO dto = new PackageDTO();
		dto.setId(id);
		dto.setCategoryId(categoryId);
		dto.setCategoryName(categoryName);
		dto.setDesc(desc);
		dto.setExternalId(externalId);
		dto.setQuantity(quantity);
		dto.setVolume(volume);
		dto.setWeight(weight);
		return dto;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getDesc() {
		return desc;
	}

	public String getExternalId() {
		return externalId;
	}

	public int getQuantity() {
		return quantity;
	}

	public double getVolume() {
		return volume;
	}

	public double getWeight() {
		return weight;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(categoryId);
		dest.writeString(categoryName);
		dest.writeString(desc);
		dest.writeString(externalId);
		dest.writeInt(quantity);
		dest.writeDouble(volume);
		dest.writeDouble(weight);
	}

	private ParcelablePackage(Parcel data) {
		this.id = data.readLong();
		this.categoryId = data.readLong();
		this.categoryName = data.readString();
		this.desc = data.readString();
		this.externalId = data.readString();
		this.quantity = data.readInt();
		this.volume = data.readDouble();
		this.weight = data.readDouble();
	}

	public static final Creator<ParcelablePackage> CREATOR = new Creator<ParcelablePackage>() {

		@Override
		public ParcelablePackage createFromParcel(Parcel source) {
			return new ParcelablePackage(source);
		}

		@Override
		public ParcelablePackage[] newArray(int size) {
			return new ParcelablePackage[size];
		}
	};
}
