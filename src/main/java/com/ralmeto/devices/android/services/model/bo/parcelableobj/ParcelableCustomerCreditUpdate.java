/*
 * Carries a customer's credit balance update through an Android Parcel and converts it to and from
 * the shared billing DTO. The DTO constructor copies five values in. writeToParcel flattens them
 * in a fixed order, and the private Parcel constructor, reached through CREATOR, reads them back
 * in that same order. convertToCustomerCreditBalanceUpdateDTO turns them back into a DTO.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;

public class ParcelableCustomerCreditUpdate implements Parcelable {

	protected long   customerId;
	protected double balancePayment;
	protected double currentBalance;
	protected double maxCreditAvailable;
	/**
	 * Defaults to the construction time in epoch milliseconds. The DTO constructor overwrites it
	 * when given a non-null DTO, and the Parcel constructor always overwrites it.
	 */
	protected long   createdDate = System.currentTimeMillis();

	public ParcelableCustomerCreditUpdate() {
		super();
	}

	public ParcelableCustomerCreditUpdate(CustomerCreditBalanceUpdateDTO ccbDto) {
		super();
		// A null DTO leaves id and amounts at 0, while createdDate keeps the current time.
		if (ccbDto != null) {
			this.customerId         = ccbDto.getCustomerId();
			this.currentBalance     = ccbDto.getCurrentBalance();
			this.maxCreditAvailable = ccbDto.getMaxCreditAvailable();
			this.balancePayment     = ccbDto.getBalancePayment();
			this.createdDate        = ccbDto.getCreatedDate();
		}
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public double getCurrentBalance() {
		return currentBalance;
	}

	public void setCurrentBalance(double currentBalance) {
		this.currentBalance = currentBalance;
	}

	public double getMaxCreditAvailable() {
		return maxCreditAvailable;
	}

	public void setMaxCreditAvailable(double maxCreditAvailable) {
		this.maxCreditAvailable = maxCreditAvailable;
	}

	public double getBalancePayment() {
		return balancePayment;
	}

	public void setBalancePayment(double balancePayment) {
		this.balancePayment = balancePayment;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the reads in the private Parcel constructor exactly.
		// balancePayment is written before currentBalance, so swapping either side silently
		// exchanges the two doubles.
		dest.writeLong(customerId);
		dest.writeDouble(balancePayment);
		dest.writeDouble(currentBalance);
		dest.writeDouble(maxCreditAvailable);
		dest.writeLong(createdDate);
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel, and it
	 * delegates to the private constructor.
	 */
	public static final Creator<ParcelableCustomerCreditUpdate> CREATOR = new Creator<ParcelableCustomerCreditUpdate>() {

		@Override
		public ParcelableCustomerCreditUpdate createFromParcel(Parcel source) {
			return new ParcelableCustomerCreditUpdate(source);
		}

		@Override
		public ParcelableCustomerCreditUpdate[] newArray(int size) {
			return new ParcelableCustomerCreditUpdate[size];
		}
	};

	/**
	 * Builds a new DTO on each call and copies all five fields, reversing the DTO constructor.
	 */
	public CustomerCreditBalanceUpdateDTO convertToCustomerCreditBalanceUpdateDTO() {
		CustomerCreditBalanceUpdateDTO dto = new CustomerCreditBalanceUpdateDTO();
		dto.setCustomerId(customerId);
		dto.setBalancePayment(balancePayment);
		dto.setCurrentBalance(currentBalance);
		dto.setMaxCreditAvailable(maxCreditAvailable);
		dto.setCreatedDate(createdDate);
		return dto;
	}

	/**
	 * Reads a long, then balancePayment, currentBalance and maxCreditAvailable as doubles, then a
	 * long, which is the write order.
	 */
	private ParcelableCustomerCreditUpdate(Parcel data) {
		this.customerId    = data.readLong();
		this.balancePayment = data.readDouble();
		this.currentBalance  = data.readDouble();
		this.maxCreditAvailable = data.readDouble();
		this.createdDate = data.readLong();
	}

}
