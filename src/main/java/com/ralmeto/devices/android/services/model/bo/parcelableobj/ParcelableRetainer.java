/*
 * Carries retainerId, customerId and amount across Android parcels. The DTO constructor copies the
 * three values in, and writeToParcel flattens them. CREATOR rebuilds an instance through the
 * private Parcel constructor, which must read the same three values in the same order they were
 * written.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.billing.RetainerDTO;

public class ParcelableRetainer implements Parcelable {
	protected double amount;
	protected long customerId;
	private long retainerId;

	/**
	 * Reads all three values from the DTO, so passing a null DTO throws NullPointerException.
	 */
	public ParcelableRetainer(RetainerDTO retainer) {
		this.retainerId = retainer.getRetainerId();
		this.customerId = retainer.getCustomerId();
		this.amount = retainer.getAmount();
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(retainerId);
		dest.writeLong(customerId);
		dest.writeDouble(amount);
	}

	/**
	 * Reads two longs then a double in exactly writeToParcel's order. Reordering either side
	 * silently mixes up the ids or corrupts the amount.
	 */
	private ParcelableRetainer(Parcel parcel) {
		this.retainerId = parcel.readLong();
		this.customerId = parcel.readLong();
		this.amount = parcel.readDouble();
	}

	public static final Parcelable.Creator<ParcelableRetainer> CREATOR = new Parcelable.Creator<ParcelableRetainer>() {
		public ParcelableRetainer createFromParcel(Parcel in) {
			return new ParcelableRetainer(in);
		}

		public ParcelableRetainer[] newArray(int size) {
			return new ParcelableRetainer[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public long getRetainerId() {
		return retainerId;
	}

	public long getCustomerId() {
		return customerId;
	}

	public double getAmount() {
		return amount;
	}

	public void setRetainerId(long retainerId) {
		this.retainerId = retainerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

}
