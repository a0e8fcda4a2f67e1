/*
 * Bundles a work order and its current activity into one Parcelable so both travel together in a
 * single Parcel. Each part is written as a nested Parcelable with writeParcelable and rebuilt by
 * the private Parcel constructor, which reads the parts back in the same order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a work order together with its related current activity.
 */
public class ParcelableWorkOrderActivityData implements Parcelable {

	private ParcelableWorkOrder workOrder;
	private ParcelableCurrentActivity currentActivity;

	public ParcelableWorkOrder getWorkOrder() {
		return workOrder;
	}

	public ParcelableCurrentActivity getCurrentActivity() {
		return currentActivity;
	}

	public void setWorkOrder(ParcelableWorkOrder workOrder) {
		this.workOrder = workOrder;
	}

	public void setCurrentActivity(ParcelableCurrentActivity currentActivity) {
		this.currentActivity = currentActivity;
	}

	public ParcelableWorkOrderActivityData(ParcelableWorkOrder workOrder,
			ParcelableCurrentActivity parcelableCurrentActivity) {
		this.workOrder = workOrder;
		this.currentActivity = parcelableCurrentActivity;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// writeParcelable records the class name ahead of the data so the reader can find the
		// matching CREATOR; a null part is written as a null marker and comes back as null.
		out.writeParcelable(this.workOrder, flags);
		out.writeParcelable(this.currentActivity, flags);
	}

	public static final Parcelable.Creator<ParcelableWorkOrderActivityData> CREATOR = new Parcelable.Creator<ParcelableWorkOrderActivityData>() {
		public ParcelableWorkOrderActivityData createFromParcel(Parcel in) {
			return new ParcelableWorkOrderActivityData(in);
		}

		public ParcelableWorkOrderActivityData[] newArray(int size) {
			return new ParcelableWorkOrderActivityData[size];
		}
	};

	private ParcelableWorkOrderActivityData(Parcel in) {
		// Passing each expected type's class loader lets readParcelable load that type's CREATOR;
		// the reads must stay in the order workOrder then currentActivity to match writeToParcel.
		this.workOrder = in.readParcelable(ParcelableWorkOrder.class
				.getClassLoader());
		this.currentActivity = in
				.readParcelable(ParcelableCurrentActivity.class
						.getClassLoader());
	}

}
