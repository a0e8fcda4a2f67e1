/*
 * Bundles four ParcelableSalesRank fields into one parcel. writeToParcel nests each one through
 * writeParcelable. The private Parcel constructor reads them back in the same order, using
 * ParcelableSalesRank's class loader so each CREATOR can be found. Any rank left null is written
 * as null and restored as null.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableSalesData implements Parcelable {

	public static final Creator<ParcelableSalesData> CREATOR = new Creator<ParcelableSalesData>() {

		@Override
		public ParcelableSalesData[] newArray(int size) {
			return new ParcelableSalesData[size];
		}

		@Override
		public ParcelableSalesData createFromParcel(Parcel source) {
			return new ParcelableSalesData(source);
		}
	};

	/**
	 * Leaves all four ranks null until the setters supply them.
	 */
	public ParcelableSalesData() {
	}

	/**
	 * The four reads must match the four writes in order, or ranks are assigned to the wrong
	 * fields.
	 */
	private ParcelableSalesData(Parcel source) {

		weeklyTopRank = source
				.readParcelable(ParcelableSalesRank.class.getClassLoader());

		monthlyTopRank = source
				.readParcelable(ParcelableSalesRank.class.getClassLoader());

		weeklyRank = source
				.readParcelable(ParcelableSalesRank.class.getClassLoader());

		monthlyRank = source
				.readParcelable(ParcelableSalesRank.class.getClassLoader());

	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {

		dest.writeParcelable(weeklyTopRank, flags);

		dest.writeParcelable(monthlyTopRank, flags);

		dest.writeParcelable(weeklyRank, flags);

		dest.writeParcelable(monthlyRank, flags);

	}

	public ParcelableSalesRank getWeeklyTopRank() {
		return weeklyTopRank;
	}

	/**
	 * Stores the given reference as is, so the caller's object is shared, not copied; the other
	 * setters do the same.
	 */
	public void setWeeklyTopRank(ParcelableSalesRank weeklyTopRank) {
		this.weeklyTopRank = weeklyTopRank;
	}

	public ParcelableSalesRank getMonthlyTopRank() {
		return monthlyTopRank;
	}

	public void setMonthlyTopRank(ParcelableSalesRank monthlyTopRank) {
		this.monthlyTopRank = monthlyTopRank;
	}

	public ParcelableSalesRank getWeeklyRank() {
		return weeklyRank;
	}

	public void setWeeklyRank(ParcelableSalesRank weeklyRank) {
		this.weeklyRank = weeklyRank;
	}

	public ParcelableSalesRank getMonthlyRank() {
		return monthlyRank;
	}

	public void setMonthlyRank(ParcelableSalesRank monthlyRank) {
		this.monthlyRank = monthlyRank;
	}

	private ParcelableSalesRank weeklyTopRank;
	private ParcelableSalesRank monthlyTopRank;
	private ParcelableSalesRank weeklyRank;
	private ParcelableSalesRank monthlyRank;

}
