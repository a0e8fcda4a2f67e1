/*
 * Wraps a single payment type id so it can pass between Android components as a Parcel. An
 * instance is built from a PaymentTypeDTO's type id or from a raw int, and is written and read as
 * one int.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.billing.PaymentTypeDTO;

public class ParcelablePaymentType implements Parcelable {
    private int paymentTypeId;

    /**
     * The paymentType must not be null; only its type id is kept.
     */
    public ParcelablePaymentType(PaymentTypeDTO paymentType) {

        paymentTypeId = paymentType.getTypeId();
    }

    public ParcelablePaymentType(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(paymentTypeId);
    }

    /**
     * Reads back the single int written by writeToParcel.
     */
    private ParcelablePaymentType(Parcel in) {
        paymentTypeId = in.readInt();
    }

    public int getPaymentTypeId() {
        return paymentTypeId;
    }

    public void setPaymentTypeId(int paymentTypeId) {
        this.paymentTypeId = paymentTypeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParcelablePaymentType> CREATOR = new Parcelable.Creator<ParcelablePaymentType>() {
        public ParcelablePaymentType createFromParcel(Parcel in) {
            return new ParcelablePaymentType(in);
        }

        public ParcelablePaymentType[] newArray(int size) {
            return new ParcelablePaymentType[size];
        }
    };
}
