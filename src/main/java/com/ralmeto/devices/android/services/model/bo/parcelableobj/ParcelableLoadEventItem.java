/*
 * Carries one load event item between Android components as a Parcelable and converts it to and
 * from LoadEventItemDTO. An item is built either from a DTO, wrapping each nested DTO that is
 * present in its Parcelable counterpart, or from a Parcel through the private constructor that
 * CREATOR calls. writeToParcel and that constructor share one fixed field order, so the two must
 * change together. convertToDTO rebuilds a DTO from the current state. Equality and hashing depend
 * only on the entity type, entity id and work order id. getScanCode picks the code to show from
 * whichever attached object takes priority.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.LoadEventItemDTO;

import java.util.ArrayList;
import java.util.List;

public class ParcelableLoadEventItem implements Parcelable {

    private long loadEventItemId;
    private int entityTypeId;
    private long entityId;
    private long workOrderId;
    private String scanId;
    private String serialNumbers;
    /**
     * Starts at 1 for items made with the no-argument constructor. Both other constructors
     * overwrite it.
     */
    private double qty = 1;
    private ParcelableInstalledProduct asset;
    private ParcelableProduct product;
    private ParcelableDeliveryItem deliveryItem;
    private ParcelableWorkOrderPart workOrderPart;
    private ParcelableWorkOrderPartUsed workOrderPartUsed;
    private boolean addToInvoice;
    private boolean convertToAsset;
    private ParcelableAssetProductType assetProductType;
    /**
     * Stays null until a DTO with a list, a parcel with a positive count, the setter or addAsset
     * supplies one. An empty list written to a parcel is read back as null.
     */
    private List<Long> assetListSelectedForAssetProductType;
    /**
     * Neither the DTO constructor nor convertToDTO touches this field. It keeps its value only
     * through the parcel round trip and its setter.
     */
    private double loadedQty = 0;
    private int statusId;
    private int laborPreferenceType = 0;
    private String comments;
    private double price;
    private double rebate;
    private double rebatePercent;
    private String partNumber;
    private String manufacturer;
    private long customStatusId;
    private long filledFormId;
    private int inventoryType;
    private double cost;
    private boolean genericPart;
    private ParcelableGenericEntity genericEntity;
    private int inventoryStatus;
    private long inventorySourceId;
    private int inventorySourceType;
    private String inventorySourceName;
    private boolean addAsExpense;
    private boolean nonInventory;
    private int productTypeId;
    private long invoiceItemId;
    private long expenseId;
    private int partStatus;
    private long workOrderPartUsedId;
    private boolean isKit = false;
    /**
     * Defaults to 1 until a DTO, a parcel or setProduct sets it.
     */
    private int productKitTypeId = 1;
    private String partName;
    private boolean taxable = false;
    /**
     * Created empty at construction, so the parcel and DTO constructors can append to it directly.
     * setProduct also appends to it, so it must not be null when a product with invoice items is
     * set.
     */
    private List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();

    /**
     * Every field keeps its declared default here: qty 1, productKitTypeId 1, an empty invoice
     * list and null nested objects.
     */
    public ParcelableLoadEventItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A read that is added, removed
     * or moved on one side alone shifts every later value and corrupts the item.
     */
    private ParcelableLoadEventItem(Parcel in) {

        loadEventItemId = in.readLong();
        entityTypeId = in.readInt();
        entityId = in.readLong();
        workOrderId = in.readLong();
        scanId = in.readString();
        serialNumbers = in.readString();
        qty = in.readDouble();
        // Booleans travel as ints, and only 1 reads back as true.
        addToInvoice = in.readInt() == 1;
        convertToAsset = in.readInt() == 1;

        // Each nested object is read with its own class's loader. When writeToParcel wrote null
        // for one of them, null comes back here.
        product = in.readParcelable(ParcelableProduct.class.getClassLoader());
        asset = in.readParcelable(ParcelableInstalledProduct.class.getClassLoader());
        deliveryItem = in.readParcelable(ParcelableDeliveryItem.class.getClassLoader());
        workOrderPart = in.readParcelable(ParcelableWorkOrderPart.class.getClassLoader());
        workOrderPartUsed = in.readParcelable(ParcelableWorkOrderPartUsed.class.getClassLoader());
        assetProductType = in.readParcelable(ParcelableAssetProductType.class.getClassLoader());
        genericEntity = in.readParcelable(ParcelableGenericEntity.class.getClassLoader());
        statusId = in.readInt();
        laborPreferenceType = in.readInt();

        loadedQty = in.readDouble();
        comments = in.readString();
        price = in.readDouble();
        rebate = in.readDouble();
        rebatePercent = in.readDouble();
        partNumber = in.readString();
        manufacturer = in.readString();
        customStatusId = in.readLong();
        filledFormId = in.readLong();
        inventoryType = in.readInt();

        cost = in.readDouble();
        genericPart = in.readInt() == 1;
        inventoryStatus = in.readInt();
        inventorySourceId = in.readLong();
        inventorySourceType = in.readInt();

        inventorySourceName = in.readString();
        addAsExpense = in.readInt() == 1;
        nonInventory = in.readInt() == 1;
        productTypeId = in.readInt();
        invoiceItemId = in.readLong();

        expenseId = in.readLong();
        partStatus = in.readInt();
        workOrderPartUsedId = in.readLong();

        isKit = in.readInt() == 1 ? true : false;
        productKitTypeId = in.readInt();
        partName = in.readString();
        taxable = in.readInt() == 1 ? true : false;

        // A count of 0 leaves the list null instead of creating an empty one.
        int assetListForAssetProductTypeCount = in.readInt();
        if (assetListForAssetProductTypeCount > 0) {
            assetListSelectedForAssetProductType = new ArrayList<Long>();
            for (int i = 0; i < assetListForAssetProductTypeCount; i++) {
                assetListSelectedForAssetProductType.add(in.readLong());
            }
        }

        // Entries are appended to the list created at field initialisation. A count of 0 therefore
        // yields an empty list, not null.
        int invoiceItemListCount = in.readInt();
        for (int i = 0; i < invoiceItemListCount; i++) {
            invoiceItemList.add(in.readParcelable(ParcelableInvoiceItem.class.getClassLoader()));
        }

    }

    /**
     * Copies every scalar except loadedQty, which stays 0. Each nested DTO is wrapped only when it
     * is non-null, so absent parts stay null here as well.
     */
    public ParcelableLoadEventItem(LoadEventItemDTO loadEvent) {
        loadEventItemId = loadEvent.getLoadEventItemId();
        entityTypeId = loadEvent.getEntityTypeId();
        entityId = loadEvent.getEntityId();
        qty = loadEvent.getQty();
        workOrderId = loadEvent.getWorkOrderId();
        scanId = loadEvent.getScanId();
        serialNumbers = loadEvent.getSerialNumbers();
        addToInvoice = loadEvent.isAddToInvoice();
        convertToAsset = loadEvent.isConvertToAsset();
        statusId = loadEvent.getStatusId();
        laborPreferenceType = loadEvent.getLaborPreferenceType();
        comments = loadEvent.getComments();
        partNumber = loadEvent.getPartNumber();
        partName = loadEvent.getPartName();
        manufacturer = loadEvent.getManufacturer();
        customStatusId = loadEvent.getCustomStatusId();
        filledFormId = loadEvent.getFilledFormId();
        inventoryType = loadEvent.getInventoryType();

        genericPart = loadEvent.isGenericPart();
        inventoryStatus = loadEvent.getInventoryStatus();
        inventorySourceId = loadEvent.getInventorySourceId();
        inventorySourceName = loadEvent.getInventorySourceName();
        inventorySourceType = loadEvent.getInventorySourceType();
        addAsExpense = loadEvent.isAddAsExpense();
        nonInventory = loadEvent.isNonInventory();
        productTypeId = loadEvent.getProductTypeId();
        invoiceItemId = loadEvent.getInvoiceItemId();
        expenseId = loadEvent.getExpenseId();
        price = loadEvent.getPrice();
        cost = loadEvent.getCost();
        rebate = loadEvent.getRebate();
        rebatePercent = loadEvent.getRebatePercent();
        partStatus = loadEvent.getPartStatus();
        workOrderPartUsedId = loadEvent.getWorkOrderPartUsedId();
        productKitTypeId = loadEvent.getProductKitTypeId();
        taxable = loadEvent.isTaxable();

        isKit = loadEvent.isKit();

        if (loadEvent.getProduct() != null) {
            product = new ParcelableProduct(loadEvent.getProduct());
        }

        if (loadEvent.getAsset() != null) {
            asset = new ParcelableInstalledProduct(loadEvent.getAsset());
        }

        if (loadEvent.getDeliveryItem() != null) {
            deliveryItem = new ParcelableDeliveryItem(loadEvent.getDeliveryItem());
        }

        if (loadEvent.getWorkOrderPartDTO() != null) {
            workOrderPart = new ParcelableWorkOrderPart(loadEvent.getWorkOrderPartDTO());
        }

        if (loadEvent.getWorkOrderPartUsedDTO() != null) {
            workOrderPartUsed = new ParcelableWorkOrderPartUsed(loadEvent.getWorkOrderPartUsedDTO());
        }

        if (loadEvent.getWorkOrderAssetProductTypeDTO() != null) {
            assetProductType = new ParcelableAssetProductType(loadEvent.getWorkOrderAssetProductTypeDTO());
        }

        // The ids are copied into a new list, so later changes to this item's list do not go
        // through to the DTO's list.
        if (loadEvent.getAssetListSelectedForAssetProductType() != null) {
            assetListSelectedForAssetProductType = new ArrayList<Long>();
            for (Long assetId : loadEvent.getAssetListSelectedForAssetProductType()) {
                assetListSelectedForAssetProductType.add(assetId);
            }
        }

        if (loadEvent.getGenericEntityDTO() != null) {
            genericEntity = new ParcelableGenericEntity(loadEvent.getGenericEntityDTO());
        }

        // A null DTO list leaves invoiceItemList empty. Otherwise each InvoiceItemDTO becomes one
        // ParcelableInvoiceItem, and their order is kept.
        List<InvoiceItemDTO> invoiceItemDTOList = loadEvent.getInvoiceItemList();
        if (invoiceItemDTOList != null) {
            for (int i = 0; i < invoiceItemDTOList.size(); i++) {
                ParcelableInvoiceItem invoiceItem = new ParcelableInvoiceItem(invoiceItemDTOList.get(i));
                invoiceItemList.add(invoiceItem);
            }
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(loadEventItemId);
        out.writeInt(entityTypeId);
        out.writeLong(entityId);
        out.writeLong(workOrderId);
        out.writeString(scanId);
        out.writeString(serialNumbers);
        out.writeDouble(qty);
        out.writeInt(addToInvoice ? 1 : 0);
        out.writeInt(convertToAsset ? 1 : 0);

        // Null nested objects may be written. The reading side gets null back for them.
        out.writeParcelable(product, flags);
        out.writeParcelable(asset, flags);
        out.writeParcelable(deliveryItem, flags);
        out.writeParcelable(workOrderPart, flags);
        out.writeParcelable(workOrderPartUsed, flags);
        out.writeParcelable(assetProductType, flags);
        out.writeParcelable(genericEntity, flags);
        out.writeInt(statusId);
        out.writeInt(laborPreferenceType);

        out.writeDouble(loadedQty);
        out.writeString(comments);
        out.writeDouble(price);
        out.writeDouble(rebate);
        out.writeDouble(rebatePercent);
        out.writeString(partNumber);
        out.writeString(manufacturer);
        out.writeLong(customStatusId);
        out.writeLong(filledFormId);
        out.writeInt(inventoryType);

        out.writeDouble(cost);
        out.writeInt(genericPart ? 1 : 0);
        out.writeInt(inventoryStatus);
        out.writeLong(inventorySourceId);
        out.writeInt(inventorySourceType);

        out.writeString(inventorySourceName);
        out.writeInt((addAsExpense ? 1 : 0));
        out.writeInt(nonInventory ? 1 : 0);
        out.writeInt(productTypeId);
        out.writeLong(invoiceItemId);

        out.writeLong(expenseId);
        out.writeInt(partStatus);
        out.writeLong(workOrderPartUsedId);
        out.writeInt(isKit ? 1 : 0);

        out.writeInt(productKitTypeId);
        out.writeString(partName);
        out.writeInt(taxable ? 1 : 0);

        // Writes the size and then each id. A null list is written as 0, which reads back as null.
        if (assetListSelectedForAssetProductType != null) {
            out.writeInt(assetListSelectedForAssetProductType.size());
            for (Long assetId : assetListSelectedForAssetProductType) {
                out.writeLong(assetId);
            }
        } else {
            out.writeInt(0);
        }

        // A null list, possible through setInvoiceItemList, is written as count 0 and reads back
        // as an empty list.
        if (invoiceItemList != null) {
            out.writeInt(invoiceItemList.size());
            for (ParcelableInvoiceItem item : invoiceItemList) {
                out.writeParcelable(item, flags);
            }
        } else {
            out.writeInt(0);
        }
    }

    public long getLoadEventItemId() {
        return loadEventItemId;
    }

    public void setLoadEventItemId(long loadEventItemId) {
        this.loadEventItemId = loadEventItemId;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    public String getScanId() {
        return scanId;
    }

    public void setScanId(String scanId) {
        this.scanId = scanId;
    }

    public String getSerialNumbers() {
        return serialNumbers;
    }

    public void setSerialNumbers(String serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public ParcelableInstalledProduct getAsset() {
        return asset;
    }

    public void setAsset(ParcelableInstalledProduct asset) {
        this.asset = asset;
    }

    public ParcelableProduct getProduct() {
        return product;
    }

    /**
     * Besides storing the product, overwrites genericPart, nonInventory, productTypeId, isKit and
     * productKitTypeId with the product's values. It appends the product's invoice items to the
     * existing list instead of replacing it, so setting a product with two invoice items twice
     * leaves four entries. Passing null only clears the product, and the copied fields keep their
     * last values.
     */
    public void setProduct(ParcelableProduct product) {
        this.product = product;

        if (product != null) {
            this.genericPart = product.isGenericPart();
            this.nonInventory = product.isNonInventory();
            this.productTypeId = product.getProductType();
            this.isKit = product.isKit();
            this.productKitTypeId = product.getProductKitTypeId();

            if (product.getInvoiceItemList() != null) {
                this.invoiceItemList.addAll(product.getInvoiceItemList());
            }


        }
    }

    public ParcelableDeliveryItem getDeliveryItem() {
        return deliveryItem;
    }

    public void setDeliveryItem(ParcelableDeliveryItem deliveryItem) {
        this.deliveryItem = deliveryItem;
    }

    public ParcelableWorkOrderPart getWorkOrderPart() {
        return workOrderPart;
    }

    public void setWorkOrderPart(ParcelableWorkOrderPart workOrderPart) {
        this.workOrderPart = workOrderPart;
    }

    public ParcelableWorkOrderPartUsed getWorkOrderPartUsed() {
        return workOrderPartUsed;
    }

    public void setWorkOrderPartUsed(ParcelableWorkOrderPartUsed workOrderPartUsed) {
        this.workOrderPartUsed = workOrderPartUsed;
    }

    public boolean isAddToInvoice() {
        return addToInvoice;
    }

    public void setAddToInvoice(boolean addToInvoice) {
        this.addToInvoice = addToInvoice;
    }

    public boolean isConvertToAsset() {
        return convertToAsset;
    }

    public void setConvertToAsset(boolean convertToAsset) {
        this.convertToAsset = convertToAsset;
    }

    public ParcelableAssetProductType getAssetProductType() {
        return assetProductType;
    }

    public void setAssetProductType(ParcelableAssetProductType assetProductType) {
        this.assetProductType = assetProductType;
    }

    /**
     * Returns the stored list itself, which may be null. Changes to the returned list change this
     * item.
     */
    public List<Long> getAssetListSelectedForAssetProductType() {
        return assetListSelectedForAssetProductType;
    }

    public void setAssetListSelectedForAssetProductType(List<Long> assetListSelectedForAssetProductType) {
        this.assetListSelectedForAssetProductType = assetListSelectedForAssetProductType;
    }

    public double getLoadedQty() {
        return loadedQty;
    }

    public void setLoadedQty(double loadedQty) {
        this.loadedQty = loadedQty;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getRebate() {
        return rebate;
    }

    public void setRebate(double rebate) {
        this.rebate = rebate;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public long getCustomStatusId() {
        return customStatusId;
    }

    public void setCustomStatusId(long customStatusId) {
        this.customStatusId = customStatusId;
    }

    public long getFilledFormId() {
        return filledFormId;
    }

    public void setFilledFormId(long filledFormId) {
        this.filledFormId = filledFormId;
    }

    public int getInventoryType() {
        return inventoryType;
    }

    public void setInventoryType(int inventoryType) {
        this.inventoryType = inventoryType;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public boolean isGenericPart() {
        return genericPart;
    }

    public void setGenericPart(boolean genericPart) {
        this.genericPart = genericPart;
    }

    public ParcelableGenericEntity getGenericEntity() {
        return genericEntity;
    }

    public void setGenericEntity(ParcelableGenericEntity genericEntity) {
        this.genericEntity = genericEntity;
    }

    public boolean isAddAsExpense() {
        return addAsExpense;
    }

    public void setAddAsExpense(boolean addAsExpense) {
        this.addAsExpense = addAsExpense;
    }

    public boolean isNonInventory() {
        return nonInventory;
    }

    public void setNonInventory(boolean nonInventory) {
        this.nonInventory = nonInventory;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public long getInvoiceItemId() {
        return invoiceItemId;
    }

    public void setInvoiceItemId(long invoiceItemId) {
        this.invoiceItemId = invoiceItemId;
    }

    public long getExpenseId() {
        return expenseId;
    }

    public void setExpenseId(long expenseId) {
        this.expenseId = expenseId;
    }

    public long getWorkOrderPartUsedId() {
        return workOrderPartUsedId;
    }

    public void setWorkOrderPartUsedId(long workOrderPartUsedId) {
        this.workOrderPartUsedId = workOrderPartUsedId;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    public double getRebatePercent() {
        return rebatePercent;
    }

    public void setRebatePercent(double rebatePercent) {
        this.rebatePercent = rebatePercent;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    /**
     * Copies every scalar except loadedQty. Nested objects are converted only when present. The
     * selected asset id list is handed to the DTO as is, without a copy here.
     */
    public LoadEventItemDTO convertToDTO() {
        LoadEventItemDTO ret = new LoadEventItemDTO();
        ret.setLoadEventItemId(loadEventItemId);
        ret.setEntityId(entityId);
        ret.setEntityTypeId(entityTypeId);
        ret.setQty(qty);
        ret.setWorkOrderId(workOrderId);
        ret.setScanId(scanId);
        ret.setSerialNumbers(serialNumbers);
        ret.setAddToInvoice(addToInvoice);
        ret.setConvertToAsset(convertToAsset);
        ret.setStatusId(statusId);
        ret.setLaborPreferenceType(laborPreferenceType);
        ret.setComments(comments);
        ret.setPartNumber(partNumber);
        ret.setManufacturer(manufacturer);
        ret.setCustomStatusId(customStatusId);

        ret.setInventoryType(inventoryType);
        ret.setGenericPart(genericPart);
        ret.setInventoryStatus(inventoryStatus);
        ret.setInventorySourceId(inventorySourceId);
        ret.setInventorySourceType(inventorySourceType);
        ret.setInventorySourceName(inventorySourceName);

        ret.setAddAsExpense(addAsExpense);
        ret.setNonInventory(nonInventory);

        Log.e("MobiDebug", " convertToDTO loadEventItem addAsExpense  " + addAsExpense);
        ret.setFilledFormId(filledFormId);
        ret.setProductTypeId(productTypeId);
        ret.setInvoiceItemId(invoiceItemId);
        ret.setExpenseId(expenseId);
        ret.setPrice(price);
        ret.setCost(cost);
        ret.setPartStatus(partStatus);
        ret.setProductKitTypeId(productKitTypeId);
        ret.setWorkOrderPartUsedId(workOrderPartUsedId);
        ret.setKit(this.isKit);

        ret.setRebate(rebate);
        ret.setRebatePercent(rebatePercent);
        ret.setPartName(partName);
        ret.setTaxable(taxable);

        if (product != null) {
            ret.setProduct(product.convertToDto());
        }

        if (asset != null) {
            ret.setAsset(asset.convertToDTO());
        }

        if (deliveryItem != null) {
            ret.setDeliveryItem(deliveryItem.convertToDTO());
        }

        if (workOrderPart != null) {
            ret.setWorkOrderPartDTO(workOrderPart.convertToDTO());
        }

        if (workOrderPartUsed != null) {
            ret.setWorkOrderPartUsedDTO(workOrderPartUsed.convertToDTO());
        }

        if (assetProductType != null) {
            ret.setWorkOrderAssetProductTypeDTO(assetProductType.convertToDTO());
        }

        if (assetListSelectedForAssetProductType != null) {
            ret.setAssetListSelectedForAssetProductType(assetListSelectedForAssetProductType);
        }

        if (genericEntity != null) {
            ret.setGenericEntityDTO(genericEntity.convertToDTO());
        }

        // The DTO always receives a list, even when invoiceItemList is null. In that case the list
        // is empty.
        ArrayList<InvoiceItemDTO> invoiceItemDTOList = new ArrayList<InvoiceItemDTO>();
        if (invoiceItemList != null) {
            for (ParcelableInvoiceItem invoiceItem : invoiceItemList) {
                invoiceItemDTOList.add(invoiceItem.convertToInvoiceItemDTO());
            }
        }
        ret.setInvoiceItemList(invoiceItemDTOList);

        return ret;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 17;
        result = prime * result + entityTypeId;
        result = prime * result + (int) (entityId ^ (entityId >>> 32));
        result = prime * result + (int) (workOrderId ^ (workOrderId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ParcelableLoadEventItem)) {
            return false;
        }
        ParcelableLoadEventItem loadEventItem = (ParcelableLoadEventItem) obj;

        return entityId == loadEventItem.entityId && entityTypeId == loadEventItem.entityTypeId && workOrderId == loadEventItem.workOrderId;
    }

    // Only the first attached entity is consulted; without a usable code there the scan id is returned.
    public String getScanCode() {
        // Within the chosen object, the checks run in this order: serial number, then barcode tag,
        // then asset tag for an asset, and SKU, then model for a product or asset product type. A
        // null or empty string counts as absent. Example: an asset with an empty serial and
        // barcode tag "B1" returns "B1".
        if (asset != null) {
            if (asset.getSerialNumber() != null && asset.getSerialNumber().length() > 0) {
                return asset.getSerialNumber();
            }
            if (asset.getBarcodeTag() != null && asset.getBarcodeTag().length() > 0) {
                return asset.getBarcodeTag();
            }
            if (asset.getAssetTag() != null && asset.getAssetTag().length() > 0) {
                return asset.getAssetTag();
            }
        } else if (product != null) {
            if (product.getSku() != null && product.getSku().length() > 0) {
                return product.getSku();
            }
            if (product.getModel() != null && product.getModel().length() > 0) {
                return product.getModel();
            }
        } else if (assetProductType != null) {
            if (assetProductType.getSku() != null && assetProductType.getSku().length() > 0) {
                return assetProductType.getSku();
            }
            if (assetProductType.getModel() != null && assetProductType.getModel().length() > 0) {
                return assetProductType.getModel();
            }
        } else if (deliveryItem != null) {
            if (deliveryItem.getSerialNumbersTotal() != null && deliveryItem.getSerialNumbersTotal().length() > 0) {
                return deliveryItem.getSerialNumbersTotal();
            }
        } else if (workOrderPart != null) {
            if (workOrderPart.getSerialNumbers() != null && workOrderPart.getSerialNumbers().length() > 0) {
                return workOrderPart.getSerialNumbers();
            }
        } else if (workOrderPartUsed != null) {
            if (workOrderPartUsed.getSerialNumbers() != null && workOrderPartUsed.getSerialNumbers().length() > 0) {
                return workOrderPartUsed.getSerialNumbers();
            }
        } else if (genericEntity != null) {
            if (genericEntity.getTag() != null && genericEntity.getTag().length() > 0) {
                return genericEntity.getTag();
            }
        }
        return scanId;
    }

    /**
     * Creates the list when it is null, and adds the id only if it is not already there. Each Long
     * is unboxed and compared by value. Example: with [4, 7], adding 7 leaves the list unchanged
     * and adding 9 gives [4, 7, 9]. The check scans the list linearly.
     */
    public void addAsset(long assetId) {
        if (assetListSelectedForAssetProductType == null) {
            assetListSelectedForAssetProductType = new ArrayList<Long>();
        }

        for (Long assetIdSelected : assetListSelectedForAssetProductType) {
            if (assetIdSelected == assetId) {
                return;
            }
        }

        assetListSelectedForAssetProductType.add(assetId);
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    /**
     * Android uses this static field to rebuild items from a Parcel. newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<ParcelableLoadEventItem> CREATOR = new Parcelable.Creator<ParcelableLoadEventItem>() {
        public ParcelableLoadEventItem createFromParcel(Parcel in) {
            return new ParcelableLoadEventItem(in);
        }

        public ParcelableLoadEventItem[] newArray(int size) {
            return new ParcelableLoadEventItem[size];
        }
    };

    /**
     * Returns the same shared CREATOR instance.
     */
    public static Parcelable.Creator<ParcelableLoadEventItem> getCREATOR() {
        return CREATOR;
    }

    public int getLaborPreferenceType() {
        return laborPreferenceType;
    }

    public void setLaborPreferenceType(int laborPreferenceType) {
        this.laborPreferenceType = laborPreferenceType;
    }

    public int getInventoryStatus() {
        return inventoryStatus;
    }

    public void setInventoryStatus(int inventoryStatus) {
        this.inventoryStatus = inventoryStatus;
    }

    public long getInventorySourceId() {
        return inventorySourceId;
    }

    public void setInventorySourceId(long inventorySourceId) {
        this.inventorySourceId = inventorySourceId;
    }

    public int getInventorySourceType() {
        return inventorySourceType;
    }

    public void setInventorySourceType(int inventorySourceType) {
        this.inventorySourceType = inventorySourceType;
    }

    public String getInventorySourceName() {
        return inventorySourceName;
    }

    public void setInventorySourceName(String inventorySourceName) {
        this.inventorySourceName = inventorySourceName;
    }

    public int getPartStatus() {
        return partStatus;
    }

    public void setPartStatus(int partStatus) {
        this.partStatus = partStatus;
    }

    public boolean isKit() {
        return isKit;
    }

    public void setKit(boolean kit) {
        isKit = kit;
    }

    public int getProductKitTypeId() {
        return productKitTypeId;
    }

    public void setProductKitTypeId(int productKitTypeId) {
        this.productKitTypeId = productKitTypeId;
    }

    public List<ParcelableInvoiceItem> getInvoiceItemList() {
        return invoiceItemList;
    }

    /**
     * Replaces the list reference without copying. A null list is accepted by writeToParcel and
     * convertToDTO, but a later setProduct with invoice items needs a non-null list.
     */
    public void setInvoiceItemList(List<ParcelableInvoiceItem> invoiceItemList) {
        this.invoiceItemList = invoiceItemList;
    }
}
