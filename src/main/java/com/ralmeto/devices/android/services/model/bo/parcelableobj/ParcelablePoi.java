/*
 * Carries a point of interest between Android components and builds display text and a
 * PoiLocationDTO from it. It holds an id, name, category, radius, user, distance and an optional
 * nested ParcelableAddress. writeToParcel and the private Parcel constructor share one fixed field
 * order ending with the address, and CREATOR routes unparcelling to that constructor. The DTO
 * constructor wraps the DTO's address in a ParcelableAddress only when one is present, and
 * convertTo turns that wrapper back into an AddressDTO field by field. getTitle and getContent
 * read the category name and the address to build text.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.PoiLocationDTO;

public class ParcelablePoi implements Parcelable {

	protected long poiId;
	protected String name;
	protected String categoryName;
	protected long categoryId;
	protected double radius;
	protected long userId;
	protected int categoryTypeId;
	protected ParcelableAddress address;
	protected double distance;

	public static final Parcelable.Creator<ParcelablePoi> CREATOR = new Parcelable.Creator<ParcelablePoi>() {
		public ParcelablePoi createFromParcel(Parcel in) {
			return new ParcelablePoi(in);
		}

		public ParcelablePoi[] newArray(int size) {
			return new ParcelablePoi[size];
		}
	};

	public void writeToParcel(Parcel dest, int flags) {
		// We just need to write each field into the
		// parcel. When we read from parcel, they
		// will come back in the same order

		dest.writeLong(poiId);
		dest.writeString(name);
		dest.writeString(categoryName);
		dest.writeLong(categoryId);
		dest.writeDouble(radius);
		dest.writeLong(userId);
		dest.writeInt(categoryTypeId);
		dest.writeDouble(distance);
		// Written last, after all primitives and strings. writeParcelable records a null address,
		// so a POI built without one unparcels with address still null.
		dest.writeParcelable(address, flags);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Must read in the same order writeToParcel writes. The address is read with
	 * ParcelableAddress's class loader so the nested object's own creator can be found.
	 */
	private ParcelablePoi(Parcel in) {

		poiId = in.readLong();
		name = in.readString();
		categoryName = in.readString();
		categoryId = in.readLong();
		radius = in.readDouble();
		userId = in.readLong();
		categoryTypeId = in.readInt();
		distance = in.readDouble();
		address = (ParcelableAddress) in.readParcelable(ParcelableAddress.class
				.getClassLoader());
	}

	/**
	 * Fills the fields from the DTO; name is not set here, so it stays null. The address wrapper
	 * is built only when getAddress() returns non-null; otherwise address stays null.
	 */
	public ParcelablePoi(PoiLocationDTO poiLoc) {

		poiId = poiLoc.getLocationId();
		categoryId = poiLoc.getCategoryId();
		categoryName = poiLoc.getCategory();
		categoryTypeId = poiLoc.getCategoryTypeId();
		radius = poiLoc.getRadius();
		userId = poiLoc.getUserId();
		distance = poiLoc.getDistance();
		if (poiLoc.getAddress() != null)
			address = new ParcelableAddress(poiLoc.getAddress());
	}

	public ParcelablePoi() {

	}

	public long getPoiId() {
		return poiId;
	}

	public String getName() {
		return name;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public double getRadius() {
		return radius;
	}

	public long getUserId() {
		return userId;
	}

	public ParcelableAddress getAddress() {
		return address;
	}

	public void setPoiId(long poiId) {
		this.poiId = poiId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}

	public int getCategoryTypeId() {
		return categoryTypeId;
	}

	public void setCategoryTypeId(int categoryTypeId) {
		this.categoryTypeId = categoryTypeId;
	}

	/**
	 * Returns the category name when it is non-empty. Otherwise it returns the address name with a
	 * leading space, for example " Depot" for the name "Depot". With neither it returns an empty
	 * string.
	 */
	public String getTitle() {

		StringBuilder sBuilder = new StringBuilder();

		if (categoryName != null && categoryName.length() > 0) {
			sBuilder.append(categoryName);

		} else {
			if (address != null && address.getName() != null
					&& address.getName().length() > 0) {
				sBuilder.append(" ");
				sBuilder.append(address.getName());
			}
		}

		return sBuilder.toString();
	}

	/**
	 * Joins the category name and the address text with a newline. With an address but no category
	 * name, the result starts with the newline; with neither, it is empty.
	 */
	public String getContent() {

		StringBuilder sBuilder = new StringBuilder();

		if (categoryName != null && categoryName.length() > 0) {
			sBuilder.append(categoryName);

		}

		if (address != null) {

			sBuilder.append("\n");
			sBuilder.append(address.getAddress());
		}

		return sBuilder.toString();
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Copies the id, category id, category type and radius into a new DTO, plus an AddressDTO
	 * built from the wrapper when one is present. Name, category name, user id and distance are
	 * not copied.
	 */
	public PoiLocationDTO convertTo() {

		PoiLocationDTO poiLocation = new PoiLocationDTO();

		poiLocation.setLocationId(this.getPoiId());
		poiLocation.setCategoryId(this.getCategoryId());
		poiLocation.setCategoryTypeId(this.getCategoryTypeId());
		poiLocation.setRadius(getRadius());

		ParcelableAddress parcAddress = this.getAddress();

		if (parcAddress != null) {

			AddressDTO address = new AddressDTO();

			address.setAddressId(parcAddress.getAddressId());
			address.setAddress1(parcAddress.getAddress1());
			address.setAddress2(parcAddress.getAddress2());
			address.setName(parcAddress.getName());
			address.setCity(parcAddress.getCity());
			address.setState(parcAddress.getState());
			address.setZipCode(parcAddress.getZipCode());
			address.setLatitude(parcAddress.getLatitude());
			address.setLongitude(parcAddress.getLongitude());
			address.setCountryId(parcAddress.getCountryId());
			// The wrapper's isUseCurrentLocation flag feeds the DTO's setCurrentLocation.
			address.setCurrentLocation(parcAddress.isUseCurrentLocation());
			poiLocation.setAddress(address);
		}

		return poiLocation;
	}
}
