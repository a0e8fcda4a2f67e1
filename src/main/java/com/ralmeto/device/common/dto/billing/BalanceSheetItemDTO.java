/*
 * Plain holder for one balance sheet line: an id, a date, a type code and billed, credited and
 * balance amounts, all read and written through getters and setters with no computation between
 * them.
 */
package com.ralmeto.device.common.dto.billing;

import com.ralmeto.device.common.dto.BaseDTO;

public class BalanceSheetItemDTO extends BaseDTO{
	
	/**
	 * Type codes 1 to 8. They differ from PaymentTypeDTO's codes for similar names, for example
	 * CASH is 7 here but 4 there, so the two sets cannot be swapped.
	 */
	public final static int INVOICE = 1;
	public final static int RETAINER = 2;
	public final static int ADD_TO_RETAINER = 3;
	public final static int PAYPAL = 4;
	public final static int CREDIT_CARD = 5;
	public final static int REFUND = 6;
	public final static int CASH = 7;
	public final static int CHECK = 8;
	private long balanceSheetItemId ;
	
	private long date;
	private int typeId;
	/**
	 * Amounts start at 0, so an unset item reads as zero rather than missing.
	 */
	private double amountBilled = 0;
	private double amountCredited = 0;
	private double balanceAmount = 0;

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

}
