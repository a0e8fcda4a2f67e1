/*
 * Holds a fromDate and toDate pair as strings and passes it between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor must keep both strings in the same
 * order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelableActionItemSearch implements Parcelable
{
	private String fromDate;
	private String toDate;
	
	/**
	 * CREATOR rebuilds instances through the private Parcel constructor, and newArray returns an
	 * array of nulls of the given size.
	 */
	public static final Parcelable.Creator<ParcelableActionItemSearch> CREATOR = new Parcelable.Creator<ParcelableActionItemSearch>() {
    	
            public ParcelableActionItemSearch createFromParcel(Parcel in) { return new ParcelableActionItemSearch(in); }
            public ParcelableActionItemSearch[] newArray(int size) { return new ParcelableActionItemSearch[size]; }
};

	
	public ParcelableActionItemSearch()
	{
		
	}
	
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
	   dest.writeString(fromDate);
	   dest.writeString(toDate);
	}
	
	 /**
	  * Reads fromDate, then toDate. A null written for either value comes back as null.
	  */
	 private ParcelableActionItemSearch(Parcel in) 
	 {
		 this.fromDate = in.readString();
		 this.toDate = in.readString();
	}
	 
	  // Getters and Setters
	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
	}

}
