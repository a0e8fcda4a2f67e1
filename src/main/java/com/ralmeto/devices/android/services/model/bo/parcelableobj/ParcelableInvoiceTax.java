/*
 * Carries one sales tax applied to an invoice (invoice id, tax id, name, rate and an entity
 * id/type pair) between Android components in a Parcel. It is built from an InvoiceTaxDTO or
 * through setters, written by writeToParcel, and rebuilt by CREATOR through the private Parcel
 * constructor. convertToDTO turns it back into a new InvoiceTaxDTO.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.InvoiceTaxDTO;

public class ParcelableInvoiceTax implements Parcelable {
	
	private long invoiceId;
	private long salesTaxId;
	private String salesTaxName;
	private double rate;
    private long entityId;
    private int entityTypeId;

	public ParcelableInvoiceTax() {}
	
	/**
	 * Copies all six values from the DTO; a null DTO throws NullPointerException.
	 */
	public ParcelableInvoiceTax(InvoiceTaxDTO invoiceTaxDTO) {
		invoiceId = invoiceTaxDTO.getInvoiceId();
		salesTaxId = invoiceTaxDTO.getSalesTaxId();
		salesTaxName = invoiceTaxDTO.getSalesTaxName();
		rate = invoiceTaxDTO.getRate();
        entityId = invoiceTaxDTO.getEntityId();
        entityTypeId = invoiceTaxDTO.getEntityTypeId();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	    out.writeLong(invoiceId);
	    out.writeLong(salesTaxId);
	    out.writeDouble(rate);
	    out.writeString(salesTaxName);
        out.writeLong(entityId);
        out.writeInt(entityTypeId);
	}
	
	/**
	 * Reads long, long, double, String, long, int, matching writeToParcel one for one.
	 */
	private ParcelableInvoiceTax(Parcel in) {
        invoiceId = in.readLong();
        salesTaxId = in.readLong();
        rate = in.readDouble();
        salesTaxName = in.readString();
        entityId = in.readLong();
        entityTypeId = in.readInt();
    }
	
	/**
	 * Builds a new DTO on each call from the six current field values.
	 */
	public InvoiceTaxDTO convertToDTO() {
	    InvoiceTaxDTO dto = new InvoiceTaxDTO();
	    dto.setInvoiceId(invoiceId);
	    dto.setSalesTaxId(salesTaxId);
	    dto.setSalesTaxName(salesTaxName);
	    dto.setRate(rate);
	    dto.setEntityId(entityId);
	    dto.setEntityTypeId(entityTypeId);
	    return dto;
	}
	
	/**
	 * Android finds this public static field by name to recreate instances from a Parcel.
	 */
	public static final Parcelable.Creator<ParcelableInvoiceTax> CREATOR = new Parcelable.Creator<ParcelableInvoiceTax>() {
        public ParcelableInvoiceTax createFromParcel(Parcel in) {
            return new ParcelableInvoiceTax(in);
        }

        public ParcelableInvoiceTax[] newArray(int size) {
            return new ParcelableInvoiceTax[size];
        }
    };
	
	public long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public long getSalesTaxId() {
        return salesTaxId;
    }

    public void setSalesTaxId(long salesTaxId) {
        this.salesTaxId = salesTaxId;
    }

    public String getSalesTaxName() {
        return salesTaxName;
    }

    public void setSalesTaxName(String salesTaxName) {
        this.salesTaxName = salesTaxName;
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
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
