/*
 * Carries one invoice discount between Android components as a Parcelable and converts it to and
 * from the shared InvoiceDiscountDTO. Values enter through the DTO constructor or the setters, are
 * flattened by writeToParcel, and are rebuilt on the receiving side by CREATOR, which calls the
 * private Parcel constructor. That constructor must read the eight fields in the same order and
 * with the same types that writeToParcel writes them. convertToDTO hands the values back as a
 * fresh DTO.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.InvoiceDiscountDTO;

public class ParcelableInvoiceDiscount implements Parcelable {

    private long invoiceDiscountId;
    private long invoiceId;
    private int discountType;
    private double discount;
    private String discountName;
    private long entityId;
    private int entityTypeId;
    /**
     * Starts false for the no-argument constructor; in a Parcel it travels as the int 1 or 0.
     */
    private boolean calculateBeforeTax = false;

    /**
     * Android finds this static field by name to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<ParcelableInvoiceDiscount> CREATOR
            = new Parcelable.Creator<ParcelableInvoiceDiscount>() {
        public ParcelableInvoiceDiscount createFromParcel(Parcel in) {
            return new ParcelableInvoiceDiscount(in);
        }

        public ParcelableInvoiceDiscount[] newArray(int size) {
            return new ParcelableInvoiceDiscount[size];
        }
    };

    public ParcelableInvoiceDiscount() {
    }

    /**
     * Mirrors writeToParcel field for field; reordering either side shifts values into the wrong
     * fields without any error.
     */
    private ParcelableInvoiceDiscount(Parcel in) {
        invoiceDiscountId = in.readLong();
        invoiceId = in.readLong();
        discountType = in.readInt();
        discount = in.readDouble();
        discountName = in.readString();
        entityId = in.readLong();
        entityTypeId = in.readInt();
        // Only 1 gives true, so any other stored int reads back as false.
        calculateBeforeTax = in.readInt()==1;
    }

    /**
     * Copies all eight fields; a null DTO throws NullPointerException on the first getter call.
     */
    public ParcelableInvoiceDiscount(InvoiceDiscountDTO invoiceDiscountDTO) {
        this.invoiceDiscountId = invoiceDiscountDTO.getInvoiceDiscountId();
        this.invoiceId = invoiceDiscountDTO.getInvoiceId();
        this.discountType = invoiceDiscountDTO.getDiscountType();
        this.discount = invoiceDiscountDTO.getDiscount();
        this.discountName = invoiceDiscountDTO.getDiscountName();
        this.entityId = invoiceDiscountDTO.getEntityId();
        this.entityTypeId = invoiceDiscountDTO.getEntityTypeId();
        this.calculateBeforeTax = invoiceDiscountDTO.isCalculateBeforeTax();
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened content holds no special objects such as file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.invoiceDiscountId);
        dest.writeLong(this.invoiceId);
        dest.writeInt(this.discountType);
        dest.writeDouble(this.discount);
        // Parcel accepts a null string here and readString returns null for it.
        dest.writeString(this.discountName);
        dest.writeLong(this.entityId);
        dest.writeInt(this.entityTypeId);
        dest.writeInt(this.calculateBeforeTax ? 1 : 0);
    }

    /**
     * Builds a new DTO on each call, the inverse of the DTO constructor, so a DTO to Parcelable to
     * DTO round trip keeps all eight values.
     */
    public InvoiceDiscountDTO convertToDTO() {
        InvoiceDiscountDTO dto = new InvoiceDiscountDTO();
        dto.setInvoiceDiscountId(this.invoiceDiscountId);
        dto.setInvoiceId(this.invoiceId);
        dto.setDiscountType(this.discountType);
        dto.setDiscount(this.discount);
        dto.setDiscountName(this.discountName);
        dto.setEntityId(this.entityId);
        dto.setEntityTypeId(this.entityTypeId);
        dto.setCalculateBeforeTax(this.calculateBeforeTax);
        return  dto;
    }

    /**
     * The accessors below read and write the fields directly, with no validation.
     */
    public long getInvoiceDiscountId() {
        return invoiceDiscountId;
    }

    public void setInvoiceDiscountId(long invoiceDiscountId) {
        this.invoiceDiscountId = invoiceDiscountId;
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public int getDiscountType() {
        return discountType;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public boolean isCalculateBeforeTax() {
        return calculateBeforeTax;
    }

    public void setCalculateBeforeTax(boolean calculateBeforeTax) {
        this.calculateBeforeTax = calculateBeforeTax;
    }

}
