/*
 * Holds one balance sheet entry so it can travel inside an Android Parcel: a date, a type id,
 * billed, credited and balance amounts, and an item id. It is filled through the setters, copied
 * from a BalanceSheetItemDTO, or rebuilt by CREATOR from a parcel that writeToParcel produced.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.billing.BalanceSheetItemDTO;

public class ParcelableBalanceSheetItem implements Parcelable{

	private long date;
	private int typeId;
	private double amountBilled=0.0;
	private double amountCredited=0.0;
	private double balanceAmount=0.0;
	private long balanceSheetItemId;
	
	/**
	 * The Parcel framework uses this to rebuild instances. Each call goes through the private
	 * Parcel constructor, so the read order there decides which value lands in which field.
	 */
	public static final Parcelable.Creator<ParcelableBalanceSheetItem> CREATOR
    = new Parcelable.Creator<ParcelableBalanceSheetItem>() {
		@Override
		public ParcelableBalanceSheetItem createFromParcel(Parcel in) {
		    return new ParcelableBalanceSheetItem(in);
		}
		
		@Override
		public ParcelableBalanceSheetItem[] newArray(int size) {
		    return new ParcelableBalanceSheetItem[size];
		}	
	};
	
	public ParcelableBalanceSheetItem() {
		
	}

	/**
	 * Reads long, int, three doubles, long, the exact order writeToParcel writes them. Adding,
	 * removing or reordering a field on one side but not the other shifts every later value.
	 */
	private ParcelableBalanceSheetItem(Parcel in)
	{
		this.date = in.readLong();
		this.typeId = in.readInt();
		this.amountBilled = in.readDouble();
		this.amountCredited = in.readDouble();
		this.balanceAmount = in.readDouble();
		this.balanceSheetItemId=in.readLong();
	}
	
	/**
	 * Copies all six values from the DTO; a null argument throws NullPointerException at the first
	 * getter.
	 */
	public ParcelableBalanceSheetItem(BalanceSheetItemDTO balanceSheetItem) {
		super();
		this.date = balanceSheetItem.getDate();
		this.typeId = balanceSheetItem.getTypeId();
		this.amountBilled = balanceSheetItem.getAmountBilled();
		this.amountCredited = balanceSheetItem.getAmountCredited();
		this.balanceAmount = balanceSheetItem.getBalanceAmount();
		this.balanceSheetItemId=balanceSheetItem.getBalanceSheetItemId();
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public double getAmountBilled() {
		return amountBilled;
	}

	public void setAmountBilled(double amountBilled) {
		this.amountBilled = amountBilled;
	}

	public double getAmountCredited() {
		return amountCredited;
	}

	public void setAmountCredited(double amountCredited) {
		this.amountCredited = amountCredited;
	}

	public double getBalanceAmount() {
		return balanceAmount;
	}

	public void setBalanceAmount(double balanceAmount) {
		this.balanceAmount = balanceAmount;
	}
	
	public long getBalanceSheetItemId() {
		return balanceSheetItemId;
	}

	public void setBalanceSheetItemId(long balanceSheetItemId) {
		this.balanceSheetItemId = balanceSheetItemId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.date);
		dest.writeInt(this.typeId);
		dest.writeDouble(this.amountBilled);
		dest.writeDouble(this.amountCredited);
		dest.writeDouble(this.balanceAmount);
		dest.writeLong(this.balanceSheetItemId);
	}
}
