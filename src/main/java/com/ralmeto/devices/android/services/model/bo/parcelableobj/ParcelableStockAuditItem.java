package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.StockAuditItemDTO;

public class ParcelableStockAuditItem implements Parcelable {
    private long stockAuditItemId;
    private long stockAuditId;
    /**
     * productId is the key that ParcelableStockAudit.addStockAuditItem matches on when merging
     * items.
     */
    private long productId;
    /**
     * qty and auditQty are stored independently; no difference between them is computed here.
     */
    private double qty;
    private double auditQty;
    private String comments;
    private String productName;
    private long productImageId;
    private double price;
    private boolean outOfStock;
    private String warehouseLocation;
    private long warehouseId;

    public ParcelableStockAuditItem() {
    }

    /**
     * The DTO must not be null. Each of the twelve fields is copied as is, so null strings stay
     * null.
     */
    public ParcelableStockAuditItem(StockAuditItemDTO StockAuditItem) {
        stockAuditItemId = StockAuditItem.getStockAuditItemId();
        stockAuditId = StockAuditItem.getStockAuditId();
        auditQty = StockAuditItem.getAuditQty();
        qty = StockAuditItem.getQty();
        comments = StockAuditItem.getComments();
        productId = StockAuditItem.getProductId();
        productName = StockAuditItem.getProductName();
        productImageId = StockAuditItem.getProductImageId();
        price = StockAuditItem.getPrice();
        outOfStock = StockAuditItem.isOutOfStock();
        warehouseLocation = StockAuditItem.getWarehouseLocation();
        warehouseId = StockAuditItem.getWarehouseId();
    }

    /**
     * Returns a new DTO on each call. The setters run in a different order from the constructor's
     * getters, but every field is set exactly once.
     */
    public StockAuditItemDTO convertToDTO() {
        StockAuditItemDTO stockAuditItemDTO = new StockAuditItemDTO();
        stockAuditItemDTO.setStockAuditItemId(stockAuditItemId);
        stockAuditItemDTO.setStockAuditId(stockAuditId);
        stockAuditItemDTO.setAuditQty(auditQty);
        stockAuditItemDTO.setQty(qty);
        stockAuditItemDTO.setComments(comments);
        stockAuditItemDTO.setProductId(productId);
        stockAuditItemDTO.setProductName(productName);
        stockAuditItemDTO.setProductImageId(productImageId);
        stockAuditItemDTO.setOutOfStock(outOfStock);
        stockAuditItemDTO.setPrice(price);
        stockAuditItemDTO.setWarehouseLocation(warehouseLocation);
        stockAuditItemDTO.setWarehouseId(warehouseId);

        return stockAuditItemDTO;
    }

    /**
     * Serves direct Parcel reads and also ParcelableStockAudit, whose readParcelable finds this
     * field through the class loader.
     */
    public static final Parcelable.Creator<ParcelableStockAuditItem> CREATOR = new Parcelable.Creator<ParcelableStockAuditItem>() {
        public ParcelableStockAuditItem createFromParcel(Parcel in) {
            return new ParcelableStockAuditItem(in);
        }

        public ParcelableStockAuditItem[] newArray(int size) {
            return new ParcelableStockAuditItem[size];
        }
    };

    /**
     * 0 means no file descriptors are written; every field is a primitive or a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The wire order differs from the DTO constructor's order; only the Parcel constructor has to
     * match it. Because these records sit inside a parent's parcel, any mismatch also shifts
     * whatever the parent reads after this item.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(stockAuditItemId);
        dest.writeLong(stockAuditId);
        dest.writeLong(productId);
        dest.writeDouble(qty);
        dest.writeDouble(auditQty);
        dest.writeString(comments);
        dest.writeString(productName);
        dest.writeLong(productImageId);
        dest.writeDouble(price);
        // The boolean is written as int 1 or 0.
        dest.writeInt(outOfStock?1:0);
        dest.writeString(warehouseLocation);
        dest.writeLong(warehouseId);
    }

    /**
     * Reads the twelve values back in the order writeToParcel wrote them.
     */
    private ParcelableStockAuditItem(Parcel in) {
        stockAuditItemId = in.readLong();
        stockAuditId = in.readLong();
        productId = in.readLong();
        qty = in.readDouble();
        auditQty = in.readDouble();
        comments = in.readString();
        productName = in.readString();
        productImageId = in.readLong();
        price = in.readDouble();
        // Only 1 yields true; any other int reads as false.
        outOfStock = in.readInt()==1?true:false;
        warehouseLocation = in.readString();
        warehouseId = in.readLong();
    }

    public long getStockAuditItemId() {
        return stockAuditItemId;
    }

    public void setStockAuditItemId(long stockAuditItemId) {
        this.stockAuditItemId = stockAuditItemId;
    }

    public long getStockAuditId() {
        return stockAuditId;
    }

    public void setStockAuditId(long stockAuditId) {
        this.stockAuditId = stockAuditId;
    }

    public double getAuditQty() {
        return auditQty;
    }

    /**
     * addStockAuditItem in ParcelableStockAudit calls this setter, and no other, on an existing
     * item for the same product.
     */
    public void setAuditQty(double auditQty) {
        this.auditQty = auditQty;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    public long getProductImageId() {
        return productImageId;
    }

    public void setProductImageId(long productImageId) {
        this.productImageId = productImageId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }

    public String getWarehouseLocation() {
        return warehouseLocation;
    }

    public void setWarehouseLocation(String warehouseLocation) {
        this.warehouseLocation = warehouseLocation;
    }

    public long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(long warehouseId) {
        this.warehouseId = warehouseId;
    }
}
