/*
 * Moves an invoice markup entry (its ids, type, amount, name, entity reference and a before-tax
 * flag) between Android components by writing it into a Parcel. Instances come from an
 * InvoiceMarkupDTO, from the no-arg constructor plus setters, or from a Parcel via CREATOR.
 * convertToDTO turns the current state back into a new InvoiceMarkupDTO. The Parcel constructor
 * and writeToParcel share one fixed order of eight values, so any change to one must be mirrored
 * in the other.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.InvoiceMarkupDTO;

public class ParcelableInvoiceMarkup implements Parcelable {
	
	private long invoiceMarkupId;
	private long invoiceId;
	private int markupType;
	private double markup;
	private String markupName;
	/**
	 * Set to false explicitly, the same as Java's default, so objects made with the no-arg
	 * constructor start with the flag off.
	 */
	private boolean calculateBeforeTax = false;
	private long entityId;
	private int entityTypeId;

	public ParcelableInvoiceMarkup() {}
	
	/**
	 * Reads in the order writeToParcel writes: long, long, int, double, String, long, int, then
	 * the flag as an int.
	 */
	private ParcelableInvoiceMarkup(Parcel in) {
	    invoiceMarkupId = in.readLong();
	    invoiceId = in.readLong();
	    markupType = in.readInt();
	    markup = in.readDouble();
        // Parcel strings round-trip null, so a null markupName written out comes back as null
        // rather than as an empty string.
        markupName = in.readString();
        entityId = in.readLong();
        entityTypeId = in.readInt();
        // The flag travels as an int and only the value 1 maps to true, so any other int, for
        // example 2, reads as false.
        calculateBeforeTax = (in.readInt() == 1);
    }
	
	/**
	 * Copies all eight values from the DTO; a null DTO throws NullPointerException.
	 */
	public ParcelableInvoiceMarkup(InvoiceMarkupDTO invoiceMarkupDTO) {
		this.invoiceMarkupId = invoiceMarkupDTO.getInvoiceMarkupId();
		this.invoiceId = invoiceMarkupDTO.getInvoiceId();
		this.markupType = invoiceMarkupDTO.getMarkupType();
		this.markup = invoiceMarkupDTO.getMarkup();
		this.markupName = invoiceMarkupDTO.getMarkupName();
		this.entityId = invoiceMarkupDTO.getEntityId();
		this.entityTypeId = invoiceMarkupDTO.getEntityTypeId();
		this.calculateBeforeTax = invoiceMarkupDTO.isCalculateBeforeTax();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	    out.writeLong(invoiceMarkupId);
	    out.writeLong(invoiceId);
	    out.writeInt(markupType);
	    out.writeDouble(markup);
        out.writeString(markupName);
        out.writeLong(entityId);
        out.writeInt(entityTypeId);
        out.writeInt(calculateBeforeTax ? 1 : 0);
	}
	
	/**
	 * Produces a new DTO on every call, setting all eight values from this object's fields.
	 */
	public InvoiceMarkupDTO convertToDTO() {
	    InvoiceMarkupDTO dto = new InvoiceMarkupDTO();
	    dto.setInvoiceMarkupId(invoiceMarkupId);
	    dto.setInvoiceId(invoiceId);
	    dto.setMarkupType(markupType);
	    dto.setMarkup(markup);
	    dto.setMarkupName(markupName);
	    dto.setEntityId(entityId);
	    dto.setEntityTypeId(entityTypeId);
	    dto.setCalculateBeforeTax(calculateBeforeTax);
	    return dto;
	}
	
	/**
	 * Android finds this field by name to recreate instances from a Parcel, so it must stay
	 * public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<ParcelableInvoiceMarkup> CREATOR = new Parcelable.Creator<ParcelableInvoiceMarkup>() {
        public ParcelableInvoiceMarkup createFromParcel(Parcel in) {
            return new ParcelableInvoiceMarkup(in);
        }

        public ParcelableInvoiceMarkup[] newArray(int size) {
            return new ParcelableInvoiceMarkup[size];
        }
    };
	
	public long getInvoiceMarkupId() {
        return invoiceMarkupId;
    }

    public void setInvoiceMarkupId(long invoiceMarkupId) {
        this.invoiceMarkupId = invoiceMarkupId;
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public int getMarkupType() {
        return markupType;
    }

    public void setMarkupType(int markupType) {
        this.markupType = markupType;
    }

    public double getMarkup() {
        return markup;
    }

    public void setMarkup(double markup) {
        this.markup = markup;
    }

    public String getMarkupName() {
        return markupName;
    }

    public void setMarkupName(String markupName) {
        this.markupName = markupName;
    }

    public boolean isCalculateBeforeTax() {
        return calculateBeforeTax;
    }

    public void setCalculateBeforeTax(boolean calculateBeforeTax) {
        this.calculateBeforeTax = calculateBeforeTax;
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

	
}
