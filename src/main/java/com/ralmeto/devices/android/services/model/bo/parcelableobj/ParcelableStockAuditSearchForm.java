/*
 * Holds stock audit search criteria: free text, an audit id, a fromDate/toDate pair, a row count
 * and a warehouse id. It moves them through a Parcel and to and from StockAuditSearchDTO. The DTO
 * constructor and convertToStockAuditSearchDTO copy all six fields, and writeToParcel and the
 * private Parcel constructor share one fixed order. No field is validated, so a toDate earlier
 * than fromDate or a rowCount of 0 passes through unchanged.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.StockAuditSearchDTO;

public class ParcelableStockAuditSearchForm implements Parcelable {
    private String searchString;
    private long stockAuditId;
    private long fromDate;
    private long toDate;
    private int rowCount;
    private long warehouseId;

    /**
     * rowCount is an int both on the wire and in the DTO mapping, passed along without bounds.
     */
    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public ParcelableStockAuditSearchForm() {
    }

    /**
     * The DTO must not be null; all six values are copied as they are.
     */
    public ParcelableStockAuditSearchForm(StockAuditSearchDTO stockAuditSearchDTO) {
        this.searchString = stockAuditSearchDTO.getSearchString();
        this.stockAuditId = stockAuditSearchDTO.getStockAuditId();
        this.fromDate = stockAuditSearchDTO.getFromDate();
        this.toDate= stockAuditSearchDTO.getToDate();
        this.rowCount = stockAuditSearchDTO.getRowCount();
        this.warehouseId = stockAuditSearchDTO.getWarehouseId();
    }

    public static final Creator<ParcelableStockAuditSearchForm> CREATOR = new Creator<ParcelableStockAuditSearchForm>() {
        public ParcelableStockAuditSearchForm createFromParcel(Parcel in) {
            return new ParcelableStockAuditSearchForm(in);
        }

        public ParcelableStockAuditSearchForm[] newArray(int size) {
            return new ParcelableStockAuditSearchForm[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes searchString, stockAuditId, fromDate, toDate, rowCount, then warehouseId.
     * searchString may be null and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchString);
        dest.writeLong(stockAuditId);
        dest.writeLong(fromDate);
        dest.writeLong(toDate);
        dest.writeInt(rowCount);
        dest.writeLong(warehouseId);
    }

    /**
     * fromDate and toDate are both longs, so reading them in swapped order would silently exchange
     * the range instead of failing. Keep this sequence aligned with writeToParcel.
     */
    private ParcelableStockAuditSearchForm(Parcel in) {
        searchString = in.readString();
        stockAuditId = in.readLong();
        fromDate= in.readLong();
        toDate = in.readLong();
        rowCount = in.readInt();
        warehouseId = in.readLong();
    }

    /**
     * Builds a new DTO from the current values on every call.
     */
    public StockAuditSearchDTO convertToStockAuditSearchDTO() {
        StockAuditSearchDTO dto = new StockAuditSearchDTO();
        dto.setStockAuditId(this.stockAuditId);
        dto.setSearchString(this.searchString);
        dto.setFromDate(this.fromDate);
        dto.setToDate(this.toDate);
        dto.setRowCount(this.rowCount);
        dto.setWarehouseId(this.warehouseId);
        Log.e("MobiDebug","warehouseId in convertToStockAuditSearchDTO() "+this.warehouseId);
        return dto;
    }

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public long getStockAuditId() {
        return stockAuditId;
    }

    public void setStockAuditId(long stockAuditId) {
        this.stockAuditId = stockAuditId;
    }

    public long getFromDate() {
        return fromDate;
    }

    public void setFromDate(long fromDate) {
        this.fromDate = fromDate;
    }

    public long getToDate() {
        return toDate;
    }

    public void setToDate(long toDate) {
        this.toDate = toDate;
    }

    public long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(long warehouseId) {
        this.warehouseId = warehouseId;
    }
}
