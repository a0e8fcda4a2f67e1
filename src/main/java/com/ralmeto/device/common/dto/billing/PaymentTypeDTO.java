/*
 * Wraps a single payment type code, set by constructor or setter, and gathers the numeric codes
 * for payment types, checkout options and card processors.
 */
package com.ralmeto.device.common.dto.billing;

import com.ralmeto.device.common.dto.BaseDTO;

public class PaymentTypeDTO extends BaseDTO {

	private int typeId;
	/**
	 * Codes in different groups reuse numbers: 2 is used by a payment type and by a card
	 * processor, and 3 is CREDITCARD_NOPROCESS, another processor code and PAY_BEFORE_CHECKOUT, so
	 * a value is meaningful only within its group.
	 */
	public final static int RETAINER =1 ;
	public final static int PAYPAL =2 ;
	public final static int CREDITCARD_NOPROCESS = 3;
	public final static int CASH = 4;
	public final static int CHECK =5;
	public final static int CREDITCARD = 6;
	public final static int EFT = 7;
	public final static int WIRE_TRANSFER = 8;
	public final static int CUSTOMER_CREDIT = 9;
	public final static int VOUCHER_PAYMENT = 10;

	
	public final static int PAY_LATER = 99;
	
	public final static int CHECKOUT_PAY_OPTION_NONE = 1;
	public final static int CHECKOUT_PAY_OPTION_PAY = 2;

	
	public final static int CREDIT_CARD_PAYMENT_PROCESSOR_SIMPLIFY = 2;
	public final static int CREDIT_CARD_PAYMENT_PROCESSOR_BRAINTREE = 3;
	public final static int CREDIT_CARD_PAYMENT_PROCESSOR_RENNONIA = 4;
	public final static int CREDIT_CARD_PAYMENT_PROCESSOR_EVO_SNAP = 5;
	public final static int PAY_BEFORE_CHECKOUT = 3;

	public PaymentTypeDTO(){
		
	}
	
	public PaymentTypeDTO(int typeId){
		this.typeId=typeId;
	}
	
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	
}
