package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A card payment against an invoice: the card, its holder and the billing address.
 */
public class ParcelableCreditCard implements Parcelable {
	private long customerId;
	private long invoiceId;
	private int paymentTypeId;
	private long date;
	private double amount;
	private String creditCardNumber;
	private String expDate;
	private String CID;
	private int cardType;
	private String firstName;
	private String lastName;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zipCode;
	private String countryId;

	public long getCustomerId() {
		return customerId;
	}

	public long getInvoiceId() {
		return invoiceId;
	}

	public int getPaymentTypeId() {
		return paymentTypeId;
	}

	public long getDate() {
		return date;
	}

	public double getAmount() {
		return amount;
	}

	public String getCreditCardNumber() {
		return creditCardNumber;
	}

	public String getExpDate() {
		return expDate;
	}

	public String getCID() {
		return CID;
	}

	public int getCardType() {
		return cardType;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getCountryId() {
		return countryId;
	}

	public ParcelableCreditCard() {
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setInvoiceId(long invoiceId) {
		this.invoiceId = invoiceId;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCreditCardNumber(String creditCardNumber) {
		this.creditCardNumber = creditCardNumber;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	public void setCID(String cid) {
		this.CID = cid;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel constructor reads the same values in the same order.
		dest.writeLong(customerId);
		dest.writeLong(invoiceId);
		dest.writeInt(paymentTypeId);
		dest.writeLong(date);
		dest.writeDouble(amount);
		dest.writeString(creditCardNumber);
		dest.writeString(expDate);
		dest.writeString(CID);
		dest.writeInt(cardType);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(address1);
		dest.writeString(address2);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(zipCode);
		dest.writeString(countryId);
	}

	private ParcelableCreditCard(Parcel data) {
		this.customerId = data.readLong();
		this.invoiceId = data.readLong();
		this.paymentTypeId = data.readInt();
		this.date = data.readLong();
		this.amount = data.readDouble();
		this.creditCardNumber = data.readString();
		this.expDate = data.readString();
		this.CID = data.readString();
		this.cardType = data.readInt();
		this.firstName = data.readString();
		this.lastName = data.readString();
		this.address1 = data.readString();
		this.address2 = data.readString();
		this.city = data.readString();
		this.state = data.readString();
		this.zipCode = data.readString();
		this.countryId = data.readString();
	}

	public static final Creator<ParcelableCreditCard> CREATOR = new Creator<ParcelableCreditCard>() {

		@Override
		public ParcelableCreditCard createFromParcel(Parcel source) {
			return new ParcelableCreditCard(source);
		}

		@Override
		public ParcelableCreditCard[] newArray(int size) {
			return new ParcelableCreditCard[size];
		}
	};
}
