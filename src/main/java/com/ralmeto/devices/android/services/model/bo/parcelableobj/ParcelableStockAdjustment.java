/*
 * Carries one stock adjustment record between Android components as a Parcelable, and converts it
 * to and from the shared StockAdjustmentDTO. A DTO enters through the copying constructor. The
 * object is written by writeToParcel and rebuilt by CREATOR through the private Parcel
 * constructor, and convertToDTO turns it back into a DTO. The record pairs a from side and a to
 * side, each with a quantity, a Uom quantity, a Uom id and name, and a multiplier, plus product,
 * creator, comment and reason fields. No field is checked, so every value, including null strings,
 * passes through unchanged.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.StockAdjustmentDTO;

public class ParcelableStockAdjustment implements Parcelable {
    private long stockAdjustmentId;
    /**
     * The from-side numbers are kept side by side without any relation being computed or enforced
     * between fromQty, fromUomQty and fromMultiplier.
     */
    private double fromQty;
    private double fromUomQty;
    private long fromUomId;
    private String fromUomName;
    private int fromMultiplier;
    /**
     * The to-side fields mirror the from side in type and treatment; nothing here links the two
     * sides.
     */
    private double toQty;
    private double toUomQty;
    private long toUomId;
    private String toUomName;
    private int toMultiplier;
    private String comment;
    /**
     * createdDate is kept as a plain long copied from the DTO; this class never interprets it.
     */
    private long createdDate;
    private long createdBy;
    private String createdByName;
    private long productId;
    private String productName;
    private String productApiName;
    /**
     * stockReason is an int code copied as is, with no range check.
     */
    private int stockReason;

    /**
     * Leaves every number at 0 and every String null, and writeToParcel accepts that state: null
     * strings are written and read back as null.
     */
    public ParcelableStockAdjustment() {
    }

    /**
     * The DTO must not be null, since the first getter call would throw NullPointerException. All
     * 19 fields are copied.
     */
    public ParcelableStockAdjustment(StockAdjustmentDTO stockAdjustmentDTO) {
        stockAdjustmentId = stockAdjustmentDTO.getStockAdjustmentId();
        fromQty = stockAdjustmentDTO.getFromQty();
        fromUomQty = stockAdjustmentDTO.getFromUomQty();
        fromUomName = stockAdjustmentDTO.getFromUomName();
        fromUomId = stockAdjustmentDTO.getFromUomId();
        fromMultiplier = stockAdjustmentDTO.getFromMultiplier();
        toQty = stockAdjustmentDTO.getToQty();
        toUomQty = stockAdjustmentDTO.getToUomQty();
        toUomName = stockAdjustmentDTO.getToUomName();
        toUomId = stockAdjustmentDTO.getToUomId();
        toMultiplier = stockAdjustmentDTO.getToMultiplier();
        comment = stockAdjustmentDTO.getComment();
        createdBy = stockAdjustmentDTO.getCreatedBy();
        createdDate = stockAdjustmentDTO.getCreatedDate();
        createdByName = stockAdjustmentDTO.getCreatedByName();
        productId = stockAdjustmentDTO.getProductId();
        productName = stockAdjustmentDTO.getProductName();
        productApiName = stockAdjustmentDTO.getProductApiName();
        stockReason = stockAdjustmentDTO.getStockReason();
    }

    /**
     * Acts as the inverse of the DTO constructor: each getter used there has its matching setter
     * here. A new DTO is built on every call.
     */
    public StockAdjustmentDTO convertToDTO() {
        StockAdjustmentDTO stockAdjustmentDTO = new StockAdjustmentDTO();
        stockAdjustmentDTO.setComment(this.comment);
        stockAdjustmentDTO.setStockAdjustmentId(this.stockAdjustmentId);
        stockAdjustmentDTO.setComment(this.comment);
        stockAdjustmentDTO.setCreatedBy(this.createdBy);
        stockAdjustmentDTO.setCreatedByName(this.createdByName);
        stockAdjustmentDTO.setCreatedDate(this.createdDate);
        stockAdjustmentDTO.setFromQty(this.fromQty);
        stockAdjustmentDTO.setFromUomQty(this.fromUomQty);
        stockAdjustmentDTO.setFromUomName(this.fromUomName);
        stockAdjustmentDTO.setFromUomId(this.fromUomId);
        stockAdjustmentDTO.setFromMultiplier(this.fromMultiplier);
        stockAdjustmentDTO.setToQty(this.toQty);
        stockAdjustmentDTO.setToUomQty(this.toUomQty);
        stockAdjustmentDTO.setToUomName(this.toUomName);
        stockAdjustmentDTO.setToUomId(this.toUomId);
        stockAdjustmentDTO.setToMultiplier(this.toMultiplier);
        stockAdjustmentDTO.setProductId(this.productId);
        stockAdjustmentDTO.setProductName(this.productName);
        stockAdjustmentDTO.setProductApiName(this.productApiName);
        stockAdjustmentDTO.setStockReason(this.stockReason);

        return stockAdjustmentDTO;
    }

    /**
     * Android's Parcel reading looks up this public static field by name to rebuild objects.
     * createFromParcel delegates to the private Parcel constructor, and newArray only allocates a
     * null-filled array of the requested size.
     */
    public static final Parcelable.Creator<ParcelableStockAdjustment> CREATOR = new Parcelable.Creator<ParcelableStockAdjustment>() {
        public ParcelableStockAdjustment createFromParcel(Parcel in) {
            return new ParcelableStockAdjustment(in);
        }

        public ParcelableStockAdjustment[] newArray(int size) {
            return new ParcelableStockAdjustment[size];
        }
    };

    /**
     * 0 declares that the parcel holds no file descriptors, which fits because every field is a
     * primitive or a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel stores no field names, so the private Parcel constructor must read these values in
     * exactly this order and with the same types. The wire order is not the field declaration
     * order: fromUomName is written before fromUomId. If the writeDouble of fromUomQty and the
     * writeString of fromUomName were swapped here but not in the reader, every later field would
     * be misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(stockAdjustmentId);
        dest.writeDouble(fromQty);
        dest.writeDouble(fromUomQty);
        dest.writeString(fromUomName);
        dest.writeLong(fromUomId);
        dest.writeInt(fromMultiplier);
        dest.writeDouble(toQty);
        dest.writeDouble(toUomQty);
        dest.writeString(toUomName);
        dest.writeLong(toUomId);
        dest.writeInt(toMultiplier);
        dest.writeString(comment);
        dest.writeLong(createdDate);
        dest.writeLong(createdBy);
        dest.writeString(createdByName);
        dest.writeLong(productId);
        dest.writeString(productName);
        dest.writeString(productApiName);
        dest.writeInt(stockReason);
    }

    /**
     * Private so that only CREATOR builds from a Parcel. Per side it reads long id, then double,
     * double, String, long, int, then the comment, creator and product fields, and stockReason
     * last, matching writeToParcel one for one.
     */
    private ParcelableStockAdjustment(Parcel in) {
        stockAdjustmentId = in.readLong();
        fromQty = in.readDouble();
        fromUomQty = in.readDouble();
        fromUomName = in.readString();
        fromUomId = in.readLong();
        fromMultiplier = in.readInt();
        toQty = in.readDouble();
        toUomQty = in.readDouble();
        toUomName = in.readString();
        toUomId = in.readLong();
        toMultiplier = in.readInt();
        comment = in.readString();
        createdDate = in.readLong();
        createdBy = in.readLong();
        createdByName = in.readString();
        productId = in.readLong();
        productName = in.readString();
        productApiName = in.readString();
        stockReason = in.readInt();
    }

    /**
     * The accessors below read and write fields directly with no validation. Changing a field's
     * type also means changing its write call and its read call.
     */
    public long getStockAdjustmentId() {
        return stockAdjustmentId;
    }

    public void setStockAdjustmentId(long stockAdjustmentId) {
        this.stockAdjustmentId = stockAdjustmentId;
    }

    public double getFromQty() {
        return fromQty;
    }

    public void setFromQty(double fromQty) {
        this.fromQty = fromQty;
    }

    public double getFromUomQty() {
        return fromUomQty;
    }

    public void setFromUomQty(double fromUomQty) {
        this.fromUomQty = fromUomQty;
    }

    public String getFromUomName() {
        return fromUomName;
    }

    public void setFromUomName(String fromUomName) {
        this.fromUomName = fromUomName;
    }

    public long getFromUomId() {
        return fromUomId;
    }

    public void setFromUomId(long fromUomId) {
        this.fromUomId = fromUomId;
    }

    public int getFromMultiplier() {
        return fromMultiplier;
    }

    public void setFromMultiplier(int fromMultiplier) {
        this.fromMultiplier = fromMultiplier;
    }

    public double getToQty() {
        return toQty;
    }

    public void setToQty(double toQty) {
        this.toQty = toQty;
    }

    public double getToUomQty() {
        return toUomQty;
    }

    public void setToUomQty(double toUomQty) {
        this.toUomQty = toUomQty;
    }

    public String getToUomName() {
        return toUomName;
    }

    public void setToUomName(String toUomName) {
        this.toUomName = toUomName;
    }

    public long getToUomId() {
        return toUomId;
    }

    public void setToUomId(long toUomId) {
        this.toUomId = toUomId;
    }

    public int getToMultiplier() {
        return toMultiplier;
    }

    public void setToMultiplier(int toMultiplier) {
        this.toMultiplier = toMultiplier;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductApiName() {
        return productApiName;
    }

    public void setProductApiName(String productApiName) {
        this.productApiName = productApiName;
    }

    /**
     * stockReason is the last value in the parcel, so a new field added after it must be appended
     * at the end of both writeToParcel and the Parcel constructor.
     */
    public int getStockReason() {
        return stockReason;
    }

    public void setStockReason(int stockReason) {
        this.stockReason = stockReason;
    }
}
