/*
 * Packs the criteria of an invoice search so they can be handed between Android components in a
 * Parcel. The criteria are invoice id text, customer name, free-text search, date strings, status,
 * time type, row count and creator id. A form is filled from an InvoiceSearchDTO or through
 * setters, parcelled with writeToParcel, and rebuilt by CREATOR through the private Parcel
 * constructor. convertToInvoiceSearchDTO turns it back into a new InvoiceSearchDTO. The write and
 * read methods use an order that differs from the field declarations, so they must be edited
 * together.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.InvoiceSearchDTO;

public class ParcelableInvoiceSearchForm implements Parcelable{
    
    /**
     * Starts as an empty string only for the no-arg constructor; the DTO constructor and the
     * Parcel constructor overwrite it with whatever they receive, including null.
     */
    private String invoiceId = "";    
    private String openSearchString;    
    private String fromDateStr;
    private String toDateStr;
    /**
     * statusId and createdBy start at 0 explicitly, the same as the Java default, when the no-arg
     * constructor is used.
     */
    private int statusId = 0;
    private int rowCount;
    private long createdBy = 0;
    private String customerName;
    private int timeType;
    
    public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public ParcelableInvoiceSearchForm() {}

    /**
     * Copies all nine criteria from the DTO; dates arrive as strings and are kept unparsed in
     * fromDateStr and toDateStr.
     */
    public ParcelableInvoiceSearchForm(InvoiceSearchDTO invoiceSearchDTO) {
        invoiceId = invoiceSearchDTO.getInvoiceId();
        customerName = invoiceSearchDTO.getCustomerName();
        openSearchString = invoiceSearchDTO.getOpenSearchString();
        rowCount = invoiceSearchDTO.getRowCount();
        fromDateStr = invoiceSearchDTO.getFromDate();
        toDateStr = invoiceSearchDTO.getToDate();
        statusId = invoiceSearchDTO.getStatusId();
        timeType = invoiceSearchDTO.getTimeType();
        createdBy = invoiceSearchDTO.getCreatedBy();
    }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	    out.writeString(invoiceId);
	    out.writeString(customerName);
	    out.writeString(openSearchString);
	    out.writeInt(rowCount);
	    out.writeInt(statusId);
	    out.writeString(fromDateStr);
	    out.writeString(toDateStr);
	    out.writeInt(timeType);
      out.writeLong(createdBy);
	}	

	/**
	 * Private so that CREATOR is the only way to build a form from a Parcel; each read must match
	 * the type and position of its write.
	 */
	private ParcelableInvoiceSearchForm(Parcel in) {
        invoiceId = in.readString();
        customerName = in.readString();
        openSearchString = in.readString();
        rowCount = in.readInt();
        statusId = in.readInt();
        fromDateStr = in.readString();
        toDateStr = in.readString();
        timeType = in.readInt();
        createdBy = in.readLong();
    }
	
	/**
	 * Android looks up CREATOR by name when unparcelling; newArray allocates an array of nulls for
	 * typed-array reads.
	 */
	public static final Parcelable.Creator<ParcelableInvoiceSearchForm> CREATOR = new Parcelable.Creator<ParcelableInvoiceSearchForm>() {
        public ParcelableInvoiceSearchForm createFromParcel(Parcel in) {
            return new ParcelableInvoiceSearchForm(in);
        }

        public ParcelableInvoiceSearchForm[] newArray(int size) {
            return new ParcelableInvoiceSearchForm[size];
        }
    };
		
	public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Returns a new DTO carrying all nine fields; the date strings pass through as they are, with
     * no parsing or checks here.
     */
    public InvoiceSearchDTO convertToInvoiceSearchDTO() {
		InvoiceSearchDTO invoiceSearchDTO = new InvoiceSearchDTO();
		invoiceSearchDTO.setInvoiceId(invoiceId);
		invoiceSearchDTO.setCustomerName(customerName);
		invoiceSearchDTO.setFromDate(fromDateStr);
		invoiceSearchDTO.setToDate(toDateStr);
		invoiceSearchDTO.setRowCount(rowCount);
		invoiceSearchDTO.setOpenSearchString(openSearchString);
		invoiceSearchDTO.setTimeType(timeType);
		invoiceSearchDTO.setStatusId(statusId);
		invoiceSearchDTO.setCreatedBy(createdBy);
		return invoiceSearchDTO;
	}

	public String getInvoiceId() {
		return invoiceId;
	}
	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}
	public String getOpenSearchString() {
		return openSearchString;
	}
	public void setOpenSearchString(String openSearchString) {
		this.openSearchString = openSearchString;
	}
	
	public String getFromDateStr() {
		return fromDateStr;
	}
	
	public void setFromDateStr(String fromDateStr) {
    	this.fromDateStr = fromDateStr;
    }
	
	public String getToDateStr() {
    	return toDateStr;
    }
	
	public void setToDateStr(String toDateStr) {
    	this.toDateStr = toDateStr;
    }

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}
}
