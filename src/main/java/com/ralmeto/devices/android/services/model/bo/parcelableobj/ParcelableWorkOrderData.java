/*
 * Packs a work order, its list of custom statuses and its list of mobile forms into one
 * Parcelable. writeToParcel writes the work order, then a count and the elements for each list in
 * turn. The private Parcel constructor reads them back in that same order into the lists made by
 * the field initializers.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Parcelable object, it contains work order and custom Status and Mobi forms
 * 
 * 
 */
public class ParcelableWorkOrderData implements Parcelable {
	private ParcelableWorkOrder workOrder;

	private List<ParcelableIdName> customStatusList = new ArrayList<ParcelableIdName>();

	private List<ParcelableMobiForm> mobiFormList = new ArrayList<ParcelableMobiForm>();

	public ParcelableWorkOrderData() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// A null work order is written as a null marker and comes back as null.
		out.writeParcelable(this.workOrder, flags);

		// A null list and an empty list are both written as a count of 0, so the reader cannot
		// tell them apart; either way the rebuilt object has an empty list.
		if (this.customStatusList != null && this.customStatusList.size() > 0) {
			out.writeInt(this.customStatusList.size());
			for (ParcelableIdName custStatus : this.customStatusList) {
				out.writeParcelable(custStatus, flags);
			}
		} else {
			out.writeInt(0);
		}

		if (this.mobiFormList != null && this.mobiFormList.size() > 0) {
			out.writeInt(this.mobiFormList.size());
			for (ParcelableMobiForm mobiForm : this.mobiFormList) {
				out.writeParcelable(mobiForm, flags);
			}
		} else {
			out.writeInt(0);
		}

	}

	private ParcelableWorkOrderData(Parcel in) {
		this.workOrder = in.readParcelable(ParcelableWorkOrder.class
				.getClassLoader());

		// Every custom status element must be read before the mobile form count, because that
		// count sits right after the last status element in the Parcel.
		int customStatusLen = in.readInt();
		int mobiFormLen = 0;
		if (customStatusLen > 0) {
			for (int i = 0; i < customStatusLen; i++) {
				ParcelableIdName lItem = in
						.readParcelable(ParcelableIdName.class.getClassLoader());
				this.customStatusList.add(lItem);
			}
		}

		mobiFormLen = in.readInt();
		// For example, counts of 2 and 0 read two statuses and then no forms, leaving mobiFormList
		// empty but not null.
		if (mobiFormLen > 0) {
			for (int i = 0; i < mobiFormLen; i++) {
				ParcelableMobiForm mobiForm = in
						.readParcelable(ParcelableMobiForm.class
								.getClassLoader());
				this.mobiFormList.add(mobiForm);
			}
		}

	}

	public static final Parcelable.Creator<ParcelableWorkOrderData> CREATOR = new Parcelable.Creator<ParcelableWorkOrderData>() {
		public ParcelableWorkOrderData createFromParcel(Parcel in) {
			return new ParcelableWorkOrderData(in);
		}

		public ParcelableWorkOrderData[] newArray(int size) {
			return new ParcelableWorkOrderData[size];
		}
	};

	public ParcelableWorkOrder getWorkOrder() {
		return workOrder;
	}

	public void setWorkOrder(ParcelableWorkOrder workOrder) {
		this.workOrder = workOrder;
	}

	public List<ParcelableIdName> getCustomStatusList() {
		return customStatusList;
	}

	/**
	 * Replacing a list with null is allowed, because writeToParcel writes it as a count of 0.
	 */
	public void setCustomStatusList(List<ParcelableIdName> customStatusList) {
		this.customStatusList = customStatusList;
	}

	public List<ParcelableMobiForm> getMobiFormList() {
		return mobiFormList;
	}

	public void setMobiFormList(List<ParcelableMobiForm> mobiFormList) {
		this.mobiFormList = mobiFormList;
	}

}
