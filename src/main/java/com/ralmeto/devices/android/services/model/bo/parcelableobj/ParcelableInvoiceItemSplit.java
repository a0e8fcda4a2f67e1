/*
 * Carries one invoice-item split record between Android components by flattening it into a Parcel.
 * Data comes in from an InvoiceItemSplitDTO through the copying constructor or from a Parcel
 * through CREATOR. It goes out again as a new DTO via convertToInvoiceItemSplitDTO or as Parcel
 * bytes via writeToParcel. writeToParcel and the private Parcel constructor must stay in lockstep:
 * seven values (three longs, an int, a double, then two longs) in one fixed order.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.InvoiceItemSplitDTO;

public class ParcelableInvoiceItemSplit implements Parcelable {
	
	private long salesOrderInvoiceItemId;
	private long invoiceItemId;
	private long salesOrderId;
	private int statusId;
	private double quantity;
    private long changeTime;
    private long changedBy;

	/**
	 * The no-arg constructor leaves every field at its Java default (0 or 0.0), so callers fill it
	 * through the setters.
	 */
	public ParcelableInvoiceItemSplit() {}
	
	/**
	 * Copies each of the seven values from the DTO; a null argument throws NullPointerException on
	 * the first getter call.
	 */
	public ParcelableInvoiceItemSplit(InvoiceItemSplitDTO invoiceItemSplit) {
		salesOrderInvoiceItemId = invoiceItemSplit.getSalesOrderInvoiceItemId();
		salesOrderId = invoiceItemSplit.getSalesOrderId();
		invoiceItemId = invoiceItemSplit.getInvoiceItemId();
		statusId = invoiceItemSplit.getStatusId();
		quantity = invoiceItemSplit.getQuantity();
        changeTime = invoiceItemSplit.getChangeTime();
        changedBy = invoiceItemSplit.getChangedBy();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
	    out.writeLong(salesOrderInvoiceItemId);
        out.writeLong(invoiceItemId);
        out.writeLong(salesOrderId);
        out.writeInt(statusId);
        out.writeDouble(quantity);
        out.writeLong(changeTime);
        out.writeLong(changedBy);
	}
	
	/**
	 * Reads the values in exactly the order writeToParcel wrote them; it is private so that only
	 * CREATOR builds instances from a Parcel.
	 */
	private ParcelableInvoiceItemSplit(Parcel in) {
        salesOrderInvoiceItemId = in.readLong();
        invoiceItemId = in.readLong();
        salesOrderId = in.readLong();
        statusId = in.readInt();
        quantity = in.readDouble();
        changeTime = in.readLong();
        changedBy = in.readLong();
    }
	
	/**
	 * Builds a new DTO on each call from the current field values.
	 */
	public InvoiceItemSplitDTO convertToInvoiceItemSplitDTO() {
	    InvoiceItemSplitDTO dto = new InvoiceItemSplitDTO();
	    dto.setInvoiceItemId(invoiceItemId);
	    dto.setChangedBy(changedBy);
	    dto.setChangeTime(changeTime);
	    dto.setQuantity(quantity);
	    dto.setInvoiceItemId(invoiceItemId);
	    dto.setSalesOrderId(salesOrderId);
	    dto.setQuantity(quantity);
	    dto.setStatusId(statusId);
	    dto.setSalesOrderInvoiceItemId(salesOrderInvoiceItemId);
	    return dto;
	}
	
	/**
	 * Android looks up this public static CREATOR field by name to rebuild the object on the
	 * receiving side; newArray only allocates an array filled with nulls.
	 */
	public static final Parcelable.Creator<ParcelableInvoiceItemSplit> CREATOR = new Parcelable.Creator<ParcelableInvoiceItemSplit>() {
        public ParcelableInvoiceItemSplit createFromParcel(Parcel in) {
            return new ParcelableInvoiceItemSplit(in);
        }

        public ParcelableInvoiceItemSplit[] newArray(int size) {
            return new ParcelableInvoiceItemSplit[size];
        }
    };
	
	public long getSalesOrderInvoiceItemId() {
        return salesOrderInvoiceItemId;
    }

    public void setSalesOrderInvoiceItemId(long salesOrderInvoiceItemId) {
        this.salesOrderInvoiceItemId = salesOrderInvoiceItemId;
    }

    public long getSalesOrderId() {
        return salesOrderId;
    }

    public void setSalesOrderId(long salesOrderId) {
        this.salesOrderId = salesOrderId;
    }

    public long getInvoiceItemId() {
        return invoiceItemId;
    }

    public void setInvoiceItemId(long invoiceItemId) {
        this.invoiceItemId = invoiceItemId;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public long getChangedBy() {
        return changedBy;
    }

    public void setChangedBy(long changedBy) {
        this.changedBy = changedBy;
    }
}
