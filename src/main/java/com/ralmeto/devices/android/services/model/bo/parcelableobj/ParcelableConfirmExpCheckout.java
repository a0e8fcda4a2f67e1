/*
 * Extends ParcelablePayment with four strings taken from an express-checkout confirmation: a
 * token, a payer id, a device identifier and an ack value. The parent's parcel data comes first,
 * and the four strings follow it. The private Parcel constructor calls super(in) before reading
 * the strings, so the parent's write and read order must stay in step with its own constructor.
 * transactionId is a field inherited from the parent that the overriding getter and setter use
 * directly.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.billing.ConfirmExpressCheckoutDTO;

public class ParcelableConfirmExpCheckout extends ParcelablePayment implements Parcelable {


    private String token;
    private String payerID;
    private String imei;
    private String ack;

    public ParcelableConfirmExpCheckout() {
        super();
    }

    /**
     * The DTO is dereferenced right after super, so a null DTO throws NullPointerException here at
     * the latest.
     */
    public ParcelableConfirmExpCheckout(ConfirmExpressCheckoutDTO confirmExpressCheckoutDTO) {
        super(confirmExpressCheckoutDTO);
        token = confirmExpressCheckoutDTO.getToken();
        payerID = confirmExpressCheckoutDTO.getPayerID();
        imei = confirmExpressCheckoutDTO.getImei();
        ack = confirmExpressCheckoutDTO.getAck();

    }

    public static final Parcelable.Creator<ParcelableConfirmExpCheckout> CREATOR = new Parcelable.Creator<ParcelableConfirmExpCheckout>() {

        @Override
        public ParcelableConfirmExpCheckout createFromParcel(Parcel source) {
            return new ParcelableConfirmExpCheckout(source);
        }

        @Override
        public ParcelableConfirmExpCheckout[] newArray(int size) {

            return new ParcelableConfirmExpCheckout[size];

        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so the Parcel constructor's super(in) consumes exactly them
        // before the four strings are read.
        super.writeToParcel(dest, flags);
        dest.writeString(token);
        dest.writeString(payerID);
        dest.writeString(imei);
        dest.writeString(ack);
    }

    /**
     * Reads the parent's part through super(in), then the strings in the order writeToParcel wrote
     * them; null strings round-trip as null.
     */
    private ParcelableConfirmExpCheckout(Parcel in) {
        super(in);
        token = in.readString();
        payerID = in.readString();
        imei = in.readString();
        ack = in.readString();
    }

    public String getToken() {
        return token;
    }

    public String getPayerID() {
        return payerID;
    }

    public String getImei() {
        return imei;
    }

    public String getAck() {
        return ack;
    }

    /**
     * Returns the transactionId field inherited from ParcelablePayment.
     */
    @Override
    public String getTransactionId() {
        return transactionId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPayerID(String payerID) {
        this.payerID = payerID;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAck(String ack) {
        this.ack = ack;
    }


    @Override
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
