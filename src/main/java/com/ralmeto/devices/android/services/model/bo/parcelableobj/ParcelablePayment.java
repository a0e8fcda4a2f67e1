/*
 * Moves one payment record between a PaymentDTO and an Android Parcel: the invoice, customer,
 * payment, sales order and estimate ids, the amount, payment type, transaction id, date, check
 * number, bank name and a token id. One constructor copies a PaymentDTO in, and convertToDto
 * builds a new one back out. writeToParcel and the Parcel constructor flatten and restore the same
 * twelve fields in one fixed order. The fields are protected, so subclasses can use them directly.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.billing.PaymentDTO;

public class ParcelablePayment implements Parcelable {

	/**
	 * The field order here matches the Parcel layout: five longs and a double, an int, a string, a
	 * long, three strings, then two longs.
	 */
	protected long invoiceId;
	protected long customerId;
	protected long paymentId;
	protected double amount;
	protected int paymentTypeId;
	protected String transactionId;
	protected long date;
	protected String checkNumber;
	protected String bankName;
    protected String simplifyTokenId;
	protected long salesOrderId;
	protected long estimateId;

	/**
	 * Leaves numeric fields at 0 and string fields at null until the setters fill them.
	 */
	public ParcelablePayment() {
	}
	
	/**
	 * The payment must not be null, or the first getter call throws NullPointerException.
	 */
	public ParcelablePayment(PaymentDTO payment) {

		invoiceId = payment.getInvoiceId();
		customerId = payment.getCustomerId();
		paymentId = payment.getPaymentId();
		amount = payment.getAmount();
		paymentTypeId = payment.getPaymentTypeId();
		transactionId = payment.getTransactionId();
		date = payment.getDate();
		checkNumber = payment.getCheckNumber();
		bankName = payment.getBankName();
        simplifyTokenId = payment.getSimplifyTokenId();
		salesOrderId = payment.getSalesOrderId();
		estimateId = payment.getEstimateId();
	}

	/**
	 * Reads the fields back in the exact sequence writeToParcel uses. A wrong type or order here
	 * shifts every later value, for example reading the amount as a long.
	 */
	public ParcelablePayment(Parcel in) {

		invoiceId = in.readLong();
		customerId = in.readLong();
		paymentId = in.readLong();
		amount = in.readDouble();
		paymentTypeId = in.readInt();
		// Parcel.readString returns null when null was written, so a missing transaction id, check
		// number, bank name or token stays null.
		transactionId = in.readString();
		date = in.readLong();
		checkNumber=in.readString();
		bankName=in.readString();
        simplifyTokenId = in.readString();
		salesOrderId = in.readLong();
		estimateId = in.readLong();
	}

	@Override
    public int describeContents() {
    	return 0;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		// Ids go first as longs, then the amount as a double and the type as an int; the sequence
		// must stay matched with the Parcel constructor.
		dest.writeLong(invoiceId);
		dest.writeLong(customerId);
		dest.writeLong(paymentId);
		dest.writeDouble(amount);
		dest.writeInt(paymentTypeId);
		dest.writeString(transactionId);
		dest.writeLong(date);
		dest.writeString(checkNumber);
		dest.writeString(bankName);
        dest.writeString(simplifyTokenId);
		dest.writeLong(salesOrderId);
		dest.writeLong(estimateId);
	}

	/**
	 * Android uses CREATOR to rebuild payments from a Parcel; createFromParcel delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<ParcelablePayment> CREATOR = new Parcelable.Creator<ParcelablePayment>() {
		public ParcelablePayment createFromParcel(Parcel in) {
			return new ParcelablePayment(in);
		}

		public ParcelablePayment[] newArray(int size) {
			return new ParcelablePayment[size];
		}
	};

	public long getInvoiceId() {
		return invoiceId;
	}

	public long getCustomerId() {
		return customerId;
	}

	public long getPaymentId() {
		return paymentId;
	}

	public double getAmount() {
		return amount;
	}

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public long getDate() {
		return date;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setPaymentId(long paymentId) {
		this.paymentId = paymentId;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setPaymentTypeId(int paymentTypeId) {
		this.paymentTypeId = paymentTypeId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getCheckNumber() {
		return checkNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public void setCheckNumber(String checkNumber) {
		this.checkNumber = checkNumber;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

    public String getSimplifyTokenId() {
        return simplifyTokenId;
    }

    public void setSimplifyTokenId(String simplifyTokenId) {
        this.simplifyTokenId = simplifyTokenId;
    }

    public long getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(long salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public long getEstimateId() {
		return estimateId;
	}

	public void setEstimateId(long estimateId) {
		this.estimateId = estimateId;
	}

	/**
	 * Builds a fresh PaymentDTO and sets all twelve fields. The order of the setter calls does not
	 * matter, since each sets an independent property.
	 */
	public PaymentDTO convertToDto() {
		PaymentDTO payment = new PaymentDTO();
		payment.setBankName(bankName);
		payment.setCheckNumber(checkNumber);
		payment.setSalesOrderId(salesOrderId);
		payment.setAmount(amount);
		payment.setPaymentTypeId(paymentTypeId);
		payment.setTransactionId(transactionId);
		payment.setDate(date);
        payment.setSimplifyTokenId(simplifyTokenId);
		payment.setPaymentId(paymentId);
		payment.setCustomerId(customerId);
		payment.setInvoiceId(invoiceId);
		payment.setEstimateId(estimateId);
		return payment;
	}
	
}
