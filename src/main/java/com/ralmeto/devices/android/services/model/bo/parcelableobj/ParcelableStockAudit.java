/*
 * Carries a stock audit header and its list of audit items between Android components as a
 * Parcelable, converting to and from StockAuditDTO. The DTO constructor and convertToDTO map the
 * header fields directly and convert each item through ParcelableStockAuditItem, keeping list
 * order. writeToParcel stores the header, then an item count and the items as nested Parcelables,
 * and the Parcel constructor reads them back in that order. addStockAuditItem merges new audit
 * quantities into the list by product id.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.StockAuditDTO;
import com.ralmeto.device.common.dto.StockAuditItemDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableStockAudit implements Parcelable {
    private long stockAuditId;
    private String name;
    private long createdDate;
    private long createdBy;
    private String createdByName;
    private long warehouseId;
    /**
     * Starts as an empty list so the constructors can append without a null check.
     * setAuditItemList can still replace it with any list, including null.
     */
    private List<ParcelableStockAuditItem> auditItemList = new ArrayList<ParcelableStockAuditItem>();
    private boolean inventoryUpdated;        //true if the stockAudit are already updated

    public ParcelableStockAudit() {
    }

    /**
     * A null item list in the DTO leaves auditItemList empty. Otherwise each DTO item is wrapped
     * in order, so index i here matches index i in the DTO.
     */
    public ParcelableStockAudit(StockAuditDTO stockAuditDTO) {
        stockAuditId = stockAuditDTO.getStockAuditId();
        name = stockAuditDTO.getName();
        createdDate = stockAuditDTO.getCreatedDate();
        createdBy = stockAuditDTO.getCreatedBy();
        createdByName = stockAuditDTO.getCreatedByName();
        warehouseId = stockAuditDTO.getWarehouseId();
        inventoryUpdated = stockAuditDTO.isInventoryUpdated();
        if(stockAuditDTO.getStockAuditItemList() != null) {
            StockAuditItemDTO stockAuditItemDTO = null;
            for(int i=0; i<stockAuditDTO.getStockAuditItemList().size(); i++) {
                stockAuditItemDTO = stockAuditDTO.getStockAuditItemList().get(i);
                auditItemList.add(new ParcelableStockAuditItem(stockAuditItemDTO));
            }
        }
    }

    /**
     * Sets a new, possibly empty, item list on the DTO, with each item converted through its own
     * convertToDTO.
     */
    public StockAuditDTO convertToDTO() {
        StockAuditDTO stockAuditDTO = new StockAuditDTO();
        stockAuditDTO.setStockAuditId(this.stockAuditId);
        stockAuditDTO.setName(this.name);
        stockAuditDTO.setCreatedDate(this.createdDate);
        stockAuditDTO.setCreatedBy(this.createdBy);
        stockAuditDTO.setCreatedByName(this.createdByName);
        stockAuditDTO.setWarehouseId(this.warehouseId);
        stockAuditDTO.setInventoryUpdated(this.inventoryUpdated);
        List<StockAuditItemDTO> stockAuditItemDTOs = new ArrayList<StockAuditItemDTO>();
        for(ParcelableStockAuditItem item : auditItemList) {
            stockAuditItemDTOs.add(item.convertToDTO());
        }
        stockAuditDTO.setStockAuditItemList(stockAuditItemDTOs);
        return stockAuditDTO;
    }

    public static final Parcelable.Creator<ParcelableStockAudit> CREATOR = new Parcelable.Creator<ParcelableStockAudit>() {
        public ParcelableStockAudit createFromParcel(Parcel in) {
            return new ParcelableStockAudit(in);
        }

        public ParcelableStockAudit[] newArray(int size) {
            return new ParcelableStockAudit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, createdDate, createdBy, createdByName, warehouseId, inventoryUpdated as an
     * int, the item count, then each item. A null list and an empty list both write a count of 0,
     * so the reader cannot tell them apart. With 3 items, the count 3 is followed by three
     * writeParcelable records, each carrying the item's class name before its fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(stockAuditId);
        dest.writeString(name);
        dest.writeLong(createdDate);
        dest.writeLong(createdBy);
        dest.writeString(createdByName);
        dest.writeLong(warehouseId);
        // The flag is stored as int 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(inventoryUpdated?1:0);
        if(auditItemList != null && auditItemList.size() > 0) {
            dest.writeInt(auditItemList.size());
            for(ParcelableStockAuditItem item : auditItemList) {
                dest.writeParcelable(item, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Reads in the same order as writeToParcel. auditItemList is never null afterwards, because
     * the field initializer runs before this body.
     */
    private ParcelableStockAudit(Parcel in) {
        stockAuditId = in.readLong();
        name = in.readString();
        createdDate = in.readLong();
        createdBy = in.readLong();
        createdByName = in.readString();
        warehouseId = in.readLong();
        inventoryUpdated = in.readInt()==1?true:false;
        int auditItemListLength = in.readInt();
        if(auditItemListLength > 0) {
            for(int i=0; i<auditItemListLength; i++) {
                // The item class's loader lets readParcelable resolve the class name written by
                // writeParcelable and reach ParcelableStockAuditItem.CREATOR.
                auditItemList.add((ParcelableStockAuditItem)in.readParcelable(ParcelableStockAuditItem.class.getClassLoader()));
            }
        }
    }

    public long getStockAuditId() {
        return stockAuditId;
    }

    public void setStockAuditId(long stockAuditId) {
        this.stockAuditId = stockAuditId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public boolean isInventoryUpdated() {
        return inventoryUpdated;
    }

    public void setInventoryUpdated(boolean inventoryUpdated) {
        this.inventoryUpdated = inventoryUpdated;
    }

    /**
     * Returns the live list, not a copy, so a caller's additions and removals change what gets
     * parceled and converted.
     */
    public List<ParcelableStockAuditItem> getAuditItemList() {
        return auditItemList;
    }

    public void setAuditItemList(List<ParcelableStockAuditItem> auditItemList) {
        this.auditItemList = auditItemList;
    }

    public long getWarehouseId() {
        return warehouseId;
    }

    public void setWarehouseId(long warehouseId) {
        this.warehouseId = warehouseId;
    }

    /**
     * Merges by product id. Every existing item whose productId equals the new one's takes only
     * its auditQty, and its other fields stay as they were. The new item is appended only when
     * nothing matched. For example, with items for products 5 and 7, adding product 5 with
     * auditQty 12 sets the first item's auditQty to 12 and the list keeps two entries; adding
     * product 9 makes it three. A null argument does nothing.
     */
    public void addStockAuditItem(ParcelableStockAuditItem parcelableStockAuditItem) {
        if(parcelableStockAuditItem != null) {
            boolean found = false;
            for(ParcelableStockAuditItem item : auditItemList) {
                if(item.getProductId() == parcelableStockAuditItem.getProductId()) {
                    item.setAuditQty(parcelableStockAuditItem.getAuditQty());
                    found = true;
                }
            }
            if( ! found) {
                auditItemList.add(parcelableStockAuditItem);
            }
        }
    }
}
