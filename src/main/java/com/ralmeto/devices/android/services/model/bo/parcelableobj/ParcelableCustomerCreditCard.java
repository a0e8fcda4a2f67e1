/*
 * Carries one customer's card details between a CustomerCreditCardDTO and an Android Parcel: the
 * customer id plus card number, expiry, CSC and JWT token, all as strings. writeToParcel and the
 * private Parcel constructor share one fixed order of a long followed by four strings.
 * convertToDTO copies all five values back into a new DTO.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.CustomerCreditCardDTO;

public class ParcelableCustomerCreditCard implements Parcelable {
    protected long customerId;

    protected String creditCardNumber;

    protected String expirationDate;

    protected String CSC;

    protected String JWTToken;

    public ParcelableCustomerCreditCard() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ParcelableCustomerCreditCard> CREATOR = new Creator<ParcelableCustomerCreditCard>() {
        @Override
        public ParcelableCustomerCreditCard createFromParcel(Parcel in) {
            return new ParcelableCustomerCreditCard(in);
        }

        @Override
        public ParcelableCustomerCreditCard[] newArray(int size) {
            return new ParcelableCustomerCreditCard[size];
        }
    };

    /**
     * A null DTO leaves the id at 0 and every string null.
     */
    public ParcelableCustomerCreditCard(CustomerCreditCardDTO customerCreditCardDTO) {
        if (customerCreditCardDTO != null) {
            this.customerId = customerCreditCardDTO.getCustomerId();
            this.creditCardNumber = customerCreditCardDTO.getCreditCardNumber();
            this.expirationDate = customerCreditCardDTO.getExpirationDate();
            this.CSC = customerCreditCardDTO.getCSC();
            this.JWTToken = customerCreditCardDTO.getJWTToken();
        }
    }

    /**
     * Must read in the same order as writeToParcel: the long id first, then the number, expiry,
     * CSC and token.
     */
    private ParcelableCustomerCreditCard(Parcel in) {
        customerId = in.readLong();
        creditCardNumber = in.readString();
        expirationDate = in.readString();
        CSC = in.readString();
        JWTToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, and readString returns null for it, so unset strings
        // round-trip unchanged.
        dest.writeLong(customerId);
        dest.writeString(creditCardNumber);
        dest.writeString(expirationDate);
        dest.writeString(CSC);
        dest.writeString(JWTToken);
    }

    /**
     * Builds a new DTO on each call, so later changes to this object do not reach a DTO already
     * returned.
     */
    public CustomerCreditCardDTO convertToDTO() {
        CustomerCreditCardDTO customerCreditCardDTO = new CustomerCreditCardDTO();

        customerCreditCardDTO.setCreditCardNumber(creditCardNumber);
        customerCreditCardDTO.setCSC(getCSC());
        customerCreditCardDTO.setCustomerId(customerId);
        customerCreditCardDTO.setExpirationDate(expirationDate);
        customerCreditCardDTO.setJWTToken(JWTToken);

        return customerCreditCardDTO;
    }

    public long getCustomerId() {
        return customerId;
    }

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getCSC() {
        return CSC;
    }

    public String getJWTToken() {
        return JWTToken;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public void setJWTToken(String JWTToken) {
        this.JWTToken = JWTToken;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setCSC(String CSC) {
        this.CSC = CSC;
    }
}
