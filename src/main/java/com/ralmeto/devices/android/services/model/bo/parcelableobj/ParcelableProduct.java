/*
 * Holds one product's catalog, pricing, stock and delivery values so the record can travel between
 * Android components as a Parcel and be converted to and from the shared ProductDTO. Data comes in
 * through the DTO constructor (via readFromProductDTO) or the Parcel constructor, and goes out
 * through writeToParcel or convertToDto. Child forms, units of measure, invoice items and an
 * inventory summary are wrapped in their own parcelable types. The Parcel constructor must read
 * values in exactly the order writeToParcel writes them, with booleans as 1/0 ints and each list
 * as a count followed by its items. Helper methods build display text, compute tax amounts and
 * look up field values by name through reflection for pre-filling.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.billing.UnitOfMeasureDTO;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Product parcelable object
 */
public class ParcelableProduct  implements Parcelable, PreFilledObjectInterface {
    protected long productId;
    protected String name;
    protected double qty;
    protected double price;
    protected String sku;
    private int type;
    private String model;
    private long categoryId;
    private String categoryName;
    private long subCategoryId;
    private String subCategoryName;
    private String brand;
    private String imageUrl;
    private String desc;
    private int inventoryTypeId;
    private double tax;
    /**
     * Defaults to true, so getPricePlusTax and getCalcTax treat a product built with the
     * no-argument constructor as already including tax until a DTO, parcel or setter says
     * otherwise.
     */
    private boolean priceIncludesTax = true;
    private String serialNumbers;
    /**
     * Starts at -1 unless a DTO, parcel or setter supplies a value. It is carried unchanged
     * through parcels and DTOs, and no arithmetic in this class uses it.
     */
    private double maxDiscountPercent = -1;
    private double cost;
    private int productType = 1;
    private int preferredStock = 0;
    private int inventoryStatus = 1;
    private int salesPoints = 0;
    private boolean addToStore = false;
    private boolean taxable = true;
    private long productSupplierId;
    private String productSupplierName;
    private String purchaseRef;
    private long storeId;
    private String apiName;
    private boolean competitorProduct;
    private boolean canConvertIntoAsset;
    private String externalId;
    /**
     * Every constructor creates this list empty so the read loops can append to it. A setter may
     * replace it with null, and writeToParcel and convertToDto both treat null as an empty list.
     */
    private List<ParcelableUnitOfMeasure> unitOfMeasureList;
    private double quantityToDeliver = 0;// quantity really to deliver
    private double quantityDelivered = 0;// quantity delivered so far
    private double quantityRejected = 0;// quantity rejected
    private double quantityShrinkage = 0;// quantity shrinkage
    private double deliveryUnitPrice = 0;// unit price
    private String deliveryItemUomName;
    private boolean genericPart = false;
    private boolean nonInventory = false;
    private String warehouseLocation;
    private double qtyAvailable;
    private double userQtyAvailable;
    private boolean isKit = false;
    private int productKitTypeId = 0;
    private List<ParcelableInvoiceItem> invoiceItemList;
    /**
     * Optional: stays null when the DTO has no summary, and writeParcelable and readParcelable
     * carry that null through a parcel.
     */
    private ParcelableProductInventorySummary productInventorySummary;
    /**
     * getCustomFieldsFieldValue searches the fields of these forms by API name; null is tolerated
     * there and in the conversion methods.
     */
    private List<ParcelableFilledForm> defaultFilledFormList;

        /**
         * Creates the three lists so their getters return empty lists rather than null; all scalar
         * fields keep their declared defaults.
         */
        public ParcelableProduct() {
        unitOfMeasureList = new ArrayList<ParcelableUnitOfMeasure>();
            invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
            defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
    }

            /**
             * Rebuilds a product from a parcel written by writeToParcel and is called by CREATOR.
             * Parcel stores no field names, so each read must stay at the same position as its
             * matching write; one misplaced read shifts every later value.
             */
            public ParcelableProduct(Parcel in) {
                unitOfMeasureList = new ArrayList<ParcelableUnitOfMeasure>();
                invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
                defaultFilledFormList = new ArrayList<ParcelableFilledForm>();

        productId = in.readLong();
        name = in.readString();
        qty = in.readDouble();
        price = in.readDouble();
        sku = in.readString();
        type = in.readInt();
        model = in.readString();
        categoryId = in.readLong();
        categoryName = in.readString();
        subCategoryId = in.readLong();
        subCategoryName = in.readString();
        brand = in.readString();
        imageUrl = in.readString();
        desc = in.readString();
        inventoryTypeId = in.readInt();
        tax = in.readDouble();
        // Booleans travel as ints, and only exactly 1 becomes true; any other value, including 0,
        // becomes false. The same tmp variable is reused for each later boolean.
        int tmp = in.readInt();
        if(tmp == 1){
            priceIncludesTax = true;
        } else {
            priceIncludesTax = false;
        }
        serialNumbers = in.readString();
        maxDiscountPercent = in.readDouble();
        cost = in.readDouble();
        productType = in.readInt();
        preferredStock = in.readInt();
        inventoryStatus = in.readInt();
        salesPoints = in.readInt();
        tmp = in.readInt();
        if(tmp == 1){
            addToStore = true;
        } else {
            addToStore = false;
        }
        tmp = in.readInt();
        if(tmp == 1){
            taxable = true;
        } else {
            taxable = false;
        }
        productSupplierId = in.readLong();
        productSupplierName = in.readString();
        purchaseRef = in.readString();
        storeId = in.readLong();
        apiName = in.readString();
        tmp = in.readInt();
        if(tmp == 1){
            competitorProduct = true;
        } else {
            competitorProduct = false;
        }
        tmp = in.readInt();
        if(tmp == 1){
            canConvertIntoAsset = true;
        } else {
            canConvertIntoAsset = false;
        }
        externalId = in.readString();
        tmp = in.readInt();
        if(tmp == 1){
            genericPart = true;
        } else {
            genericPart = false;
        }
        // The five delivery values sit between genericPart and nonInventory in the stream,
        // matching the writes in writeToParcel.
        quantityToDeliver = in.readDouble();
        quantityDelivered = in.readDouble();
        quantityRejected = in.readDouble();
        quantityShrinkage = in.readDouble();
        deliveryUnitPrice = in.readDouble();
        tmp = in.readInt();
        if(tmp == 1){
            nonInventory = true;
        } else {
            nonInventory = false;
        }
        warehouseLocation = in.readString();
        qtyAvailable = in.readDouble();
        userQtyAvailable = in.readDouble();
        tmp = in.readInt();
        if(tmp == 1){
            isKit = true;
        } else {
            isKit = false;
        }
        productKitTypeId = in.readInt();

                // The summary is written as a nested parcelable right after productKitTypeId, so
                // it is read before any list count. A null written on the other side comes back as
                // null.
                productInventorySummary = (ParcelableProductInventorySummary) in.readParcelable(ParcelableProductInventorySummary.class.getClassLoader());

                // Each list arrives as a count followed by that many parcelables, in the order
                // filled forms, units of measure, invoice items. A count of 0 leaves the list
                // empty.
                int filledFormListSize = in.readInt();
                if (filledFormListSize > 0) {
                    for (int i = 0; i < filledFormListSize; i++) {
                        ParcelableFilledForm parcelableFilledForm = in.readParcelable(ParcelableFilledForm.class.getClassLoader());
                        defaultFilledFormList.add(parcelableFilledForm);
                    }
                }

        int listSize = in.readInt();
        if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                ParcelableUnitOfMeasure parcelableUnitOfMeasure = in.readParcelable(ParcelableUnitOfMeasure.class.getClassLoader());
                unitOfMeasureList.add(parcelableUnitOfMeasure);
            }
        }

        // This loop has no positive-count guard, but a count of 0 or less skips the loop, which
        // leaves the list empty as well.
        int invoiceListSize = in.readInt();
        for (int i = 0; i < invoiceListSize; i++) {
            ParcelableInvoiceItem parcelableInvoiceItem = in.readParcelable(ParcelableInvoiceItem.class.getClassLoader());
            invoiceItemList.add(parcelableInvoiceItem);
        }
    }


    /**
     * Constructor
     *
     * @param productDTO
     */
    public ParcelableProduct(ProductDTO productDTO) {
        // The lists must exist before readFromProductDTO runs, because it appends converted
        // children to them rather than creating them.
        unitOfMeasureList = new ArrayList<ParcelableUnitOfMeasure>();
        invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
        defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
        readFromProductDTO(productDTO);
    }


    public List<ParcelableFilledForm> getDefaultFilledFormList() {
        return defaultFilledFormList;
    }

    public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
        this.defaultFilledFormList = defaultFilledFormList;
    }

    /**
     * Copies every product value from the DTO and converts its child collections. Entries are
     * appended to the current lists without clearing them, so calling this twice on one object
     * adds each form, unit and invoice item again. The inventory summary is replaced only when the
     * DTO has one; otherwise an earlier summary stays. A null productDTO fails on the first
     * getter.
     */
    public void readFromProductDTO(ProductDTO productDTO) {
        productId = productDTO.getProductId();
        name = productDTO.getName();
        price = productDTO.getPrice();
        qty = productDTO.getQuantity();
        sku = productDTO.getSku();
        type = productDTO.getType();
        model = productDTO.getModel();
        categoryId = productDTO.getCategoryId();
        categoryName = productDTO.getCategoryName();
        subCategoryId = productDTO.getSubCategoryId();
        subCategoryName = productDTO.getSubCategoryName();
        brand = productDTO.getBrand();
        imageUrl = productDTO.getImageUrl();
        desc = productDTO.getDesc();
        inventoryTypeId = productDTO.getInventoryTypeId();
        tax = productDTO.getTax();
        // The DTO's taxIncludedInPrice flag maps to priceIncludesTax here, and convertToDto maps
        // it back with setTaxIncludedInPrice.
        priceIncludesTax = productDTO.isTaxIncludedInPrice();
        serialNumbers = productDTO.getSerialNumbers();
        maxDiscountPercent = productDTO.getMaxDiscountPercent();
        cost = productDTO.getCost();
        productType = productDTO.getProductType();
        preferredStock = productDTO.getPreferredStock();
        inventoryStatus = productDTO.getInventoryStatus();
        salesPoints = productDTO.getSalesPoints();
        addToStore = productDTO.isAddToStore();
        taxable = productDTO.isTaxable();
        // The DTO's supplier id and name land in the productSupplier fields, and convertToDto maps
        // them back through setSupplierId and setSupplierName.
        productSupplierId = productDTO.getSupplierId();
        productSupplierName = productDTO.getSupplierName();
        purchaseRef = productDTO.getPurchaseRef();
        storeId = productDTO.getStoreId();
        apiName = productDTO.getApiName();
        competitorProduct = productDTO.isCompetitorProduct();
        canConvertIntoAsset = productDTO.isCanConvertIntoAsset();
        externalId = productDTO.getExternalId();
        genericPart = productDTO.isGenericPart();
        nonInventory = productDTO.isNonInventory();
        warehouseLocation = productDTO.getWarehouseLocation();
        qtyAvailable = productDTO.getQtyAvailable();
        userQtyAvailable = productDTO.getUserQtyAvailable();
        isKit = productDTO.isKit();
        productKitTypeId = productDTO.getProductKitTypeId();

        // The DTO exposes forms and units as raw Vectors, so each element is cast; an element of
        // any other type throws ClassCastException.
        Vector filledFormList = productDTO.getDefaultFilledFormList();
        if (filledFormList != null && filledFormList.size() > 0) {
            for (int i = 0; i < filledFormList.size(); i++) {
                FilledFormDTO filledFormDTO = (FilledFormDTO) filledFormList.get(i);
                ParcelableFilledForm parcelableFilledForm = new ParcelableFilledForm(filledFormDTO);
                defaultFilledFormList.add(parcelableFilledForm);
            }
        }

        // This local variable shadows the field of the same name, which is why the add below goes
        // through this.unitOfMeasureList.
        Vector unitOfMeasureList = productDTO.getUnitOfMeasureList();
        if (unitOfMeasureList != null && unitOfMeasureList.size() > 0) {
            for (int i=0; i < unitOfMeasureList.size(); i++) {
                UnitOfMeasureDTO unitOfMeasureDTO = (UnitOfMeasureDTO) unitOfMeasureList.get(i);
                ParcelableUnitOfMeasure parcelableUnitOfMeasure = new ParcelableUnitOfMeasure(unitOfMeasureDTO);
                this.unitOfMeasureList.add(parcelableUnitOfMeasure);
            }
        }
        // Invoice items come as a typed List; a null list leaves invoiceItemList unchanged.
        List<InvoiceItemDTO> invoiceItemDTOList = productDTO.getInvoiceItemList();
        if (invoiceItemDTOList != null) {
            for (int i = 0; i < invoiceItemDTOList.size(); i++) {
                ParcelableInvoiceItem parcelableInvoiceItem = new ParcelableInvoiceItem(invoiceItemDTOList.get(i));
                invoiceItemList.add(parcelableInvoiceItem);
            }
        }
        if (productDTO.getProductInventorySummaryDTO() != null) {
            productInventorySummary = new ParcelableProductInventorySummary(productDTO.getProductInventorySummaryDTO());
        }
    }



    /**
     * Writes the fields in the fixed order the Parcel constructor reads them, then the inventory
     * summary and the three counted lists. Adding a field means adding a write here and a read at
     * the same position in that constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        //write all the data off product
        out.writeLong(productId);
        out.writeString(name);
        out.writeDouble(qty);
        out.writeDouble(price);
        out.writeString(sku);
        out.writeInt(type);
        out.writeString(model);
        out.writeLong(categoryId);
        out.writeString(categoryName);
        out.writeLong(subCategoryId);
        out.writeString(subCategoryName);
        out.writeString(brand);
        out.writeString(imageUrl);
        out.writeString(desc);
        out.writeInt(inventoryTypeId);
        out.writeDouble(tax);
        // Booleans are written as 1 or 0 so the constructor's tmp == 1 checks can restore them.
        int priceIncludeTaxValue = 0;
        if(priceIncludesTax){
            priceIncludeTaxValue = 1;
        }
        out.writeInt(priceIncludeTaxValue);
        out.writeString(serialNumbers);
        out.writeDouble(maxDiscountPercent);
        out.writeDouble(cost);
        out.writeInt(productType);
        out.writeInt(preferredStock);
        out.writeInt(inventoryStatus);
        out.writeInt(salesPoints);
        // The remaining booleans use the same 1/0 encoding written inline with the ternary
        // operator.
        out.writeInt(addToStore ? 1 : 0);
        out.writeInt(taxable ? 1 : 0);
        out.writeLong(productSupplierId);
        out.writeString(productSupplierName);
        out.writeString(purchaseRef);
        out.writeLong(storeId);
        out.writeString(apiName);
        out.writeInt(competitorProduct ? 1 : 0);
        out.writeInt(canConvertIntoAsset ? 1 : 0);
        out.writeString(externalId);
        out.writeInt(genericPart ? 1 : 0);
        out.writeDouble(quantityToDeliver);
        out.writeDouble(quantityDelivered);
        out.writeDouble(quantityRejected);
        out.writeDouble(quantityShrinkage);
        out.writeDouble(deliveryUnitPrice);
        out.writeInt(nonInventory ? 1 : 0);
        out.writeString(warehouseLocation);
        out.writeDouble(qtyAvailable);
        out.writeDouble(userQtyAvailable);
        out.writeInt(isKit ? 1 : 0);
        out.writeInt(productKitTypeId);

        // May write a null summary; flags are passed on to the nested object.
        out.writeParcelable(productInventorySummary, flags);

        // A null list and an empty list both write a count of 0 with no items after it, so the
        // reader's loop runs zero times.
        if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
            out.writeInt(defaultFilledFormList.size());
            for(ParcelableFilledForm parcelableFilledForm: defaultFilledFormList) {
                out.writeParcelable(parcelableFilledForm, flags);
            }
        } else {
            out.writeInt(0);
        }

        if (unitOfMeasureList != null && unitOfMeasureList.size() > 0) {
            out.writeInt(unitOfMeasureList.size());
            for(ParcelableUnitOfMeasure parcelableUnitOfMeasure: unitOfMeasureList) {
                out.writeParcelable(parcelableUnitOfMeasure, flags);
            }
        } else {
            out.writeInt(0);

        }

        // Only null is checked here; an empty list writes its size, 0, which reads back the same
        // way.
        if (invoiceItemList != null) {
            out.writeInt(invoiceItemList.size());
            for(ParcelableInvoiceItem parcelableInvoiceItem: invoiceItemList) {
                out.writeParcelable(parcelableInvoiceItem, flags);
            }
        } else {
            out.writeInt(0);
        }
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Builds "name (sku)" for display: name "Drill" and sku "D-12" give "Drill (D-12)". A null,
     * empty or whitespace-only sku is left out, giving just "Drill". A null name with a sku gives
     * " (D-12)" with a leading space, and both null give "".
     */
    public  String getNameAndSku() {
        StringBuffer nameAndSku = new StringBuffer();
        if(name != null) {
            nameAndSku.append(name);
        }
        if (sku != null && sku.trim().length() > 0) {
            nameAndSku.append(" (");
            nameAndSku.append(sku);
            nameAndSku.append(")");
        }
        return nameAndSku.toString();
    }

    public String getModel() {
        return model;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getBrand() {
        return brand;
    }

    public int getInventoryStatus() {
        return inventoryStatus;
    }

    public void setInventoryStatus(int inventoryStatus) {
        this.inventoryStatus = inventoryStatus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Joins each non-empty value of category name, model and brand, each followed by a newline,
     * then the free-text desc with no newline after it. The local StringBuffer shadows the desc
     * field, so the field is reached as this.desc. Example: category "Tools", model "", brand
     * "Blue" and desc null give "Tools\nBlue\n", with the trailing newline kept.
     */
    public String getDescription() {
        final StringBuffer desc = new StringBuffer();
        if(categoryName != null && categoryName.length() > 0){
            desc.append(categoryName);
            desc.append("\n");
        }
        if(model != null && model.length() > 0){
            desc.append(model);
            desc.append("\n");
        }
        if(brand != null && brand.length() > 0){
            desc.append(brand);
            desc.append("\n");
        }
        if(this.desc != null && this.desc.length() > 0){
            desc.append(this.desc);
        }

        return desc.toString();
    }

    public int getInventoryTypeId() {
        return inventoryTypeId;
    }

    public double getTax() {
        return tax;
    }

    public boolean isPriceIncludesTax() {
        return priceIncludesTax;
    }

    public long getSubCategoryId() {
        return subCategoryId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryId(long subCategoryId) {
        this.subCategoryId = subCategoryId;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setInventoryTypeId(int inventoryTypeId) {
        this.inventoryTypeId = inventoryTypeId;
    }

    public void setTax(double tax) {
        this.tax = tax;
    }

    public void setPriceIncludesTax(boolean priceIncludesTax) {
        this.priceIncludesTax = priceIncludesTax;
    }

    public String getSerialNumbers() {
        return serialNumbers;
    }

    public void setSerialNumbers(String serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public boolean isNonInventory() {
        return nonInventory;
    }

    public void setNonInventory(boolean nonInventory) {
        this.nonInventory = nonInventory;
    }

    /**
     * Splits the comma-separated serialNumbers string without trimming, so "A1, B2" yields "A1"
     * and " B2". String.split drops trailing empty pieces, so "A1,B2," yields two entries. For
     * non-empty input the list comes from Arrays.asList and has a fixed size, so callers cannot
     * add or remove entries. Null or empty input gives a new empty ArrayList.
     */
    public List<String> getSerialNumbersAsList() {
        List<String> serialNumbersList = new ArrayList<String>();
        if (serialNumbers != null && serialNumbers.length() > 0) {
            String[] serialNumbersArray = serialNumbers.split(",");
            if (serialNumbersArray != null) {
                serialNumbersList = Arrays.asList(serialNumbersArray);
            }
        }
        return serialNumbersList;
    }

    /**
     * Returns the unit price with tax, rounded to two decimals half-up, in one of three cases. If
     * the price already includes tax, it is returned as is. If the product is taxable and taxRate
     * is positive, taxRate is a percentage: price 10 at rate 8.25 gives 10 + 0.825 = 10.825, which
     * rounds to 10.83. Otherwise the fixed amount in the tax field is added, so price 10 with tax
     * 1.5 gives 11.5 whatever taxRate is.
     */
    public double getPricePlusTax(double taxRate) {
        BigDecimal price = new BigDecimal(0);;
        if (priceIncludesTax) {
            price = price.add(BigDecimal.valueOf(this.price));
        } else if (taxable && taxRate > 0){
            price = price.add(BigDecimal.valueOf(this.price));
            // BigDecimal.valueOf takes the double's shortest decimal string, so 10 * 8.25 / 100
            // enters as 0.825 and the final half-up rounding goes up, to 10.83.
            price = price.add(BigDecimal.valueOf(this.price * taxRate / 100));
        } else {
            price = price.add(BigDecimal.valueOf(this.price));
            price = price.add(BigDecimal.valueOf(this.tax));
        }

        price = price.setScale(2, RoundingMode.HALF_UP);
        return price.doubleValue();
    }

    /**
     * Returns only the tax portion, using the same three cases as getPricePlusTax. It is 0 when
     * the price already includes tax, price × taxRate / 100 when the product is taxable with a
     * positive rate, and the fixed tax field otherwise. Price 10 at rate 8.25 gives 0.825, which
     * rounds half-up to 0.83.
     */
    public double getCalcTax(double taxRate) {
        BigDecimal salesTax = new BigDecimal(0);

        if (!priceIncludesTax) {
            if (taxable && taxRate > 0){
                salesTax = salesTax.add(BigDecimal.valueOf(this.price * taxRate / 100));
            } else {
                salesTax = salesTax.add(BigDecimal.valueOf(this.tax));
            }
        }

        salesTax = salesTax.setScale(2, RoundingMode.HALF_UP);
        return salesTax.doubleValue();
    }

    public double getMaxDiscountPercent() {
        return maxDiscountPercent;
    }

    public void setMaxDiscountPercent(double maxDiscountPercent) {
        this.maxDiscountPercent = maxDiscountPercent;
    }

    public int getPreferredStock() {
        return preferredStock;
    }

    public void setPreferredStock(int preferredStock) {
        this.preferredStock = preferredStock;
    }

    public int getSalesPoints() {
        return salesPoints;
    }

    public void setSalesPoints(int salesPoints) {
        this.salesPoints = salesPoints;
    }

    public boolean isAddToStore() {
        return addToStore;
    }

    public void setAddToStore(boolean addToStore) {
        this.addToStore = addToStore;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    public long getProductSupplierId() {
        return productSupplierId;
    }

    public String getProductSupplierName() {
        return productSupplierName;
    }

    public String getPurchaseRef() {
        return purchaseRef;
    }

    public void setProductSupplierId(long productSupplierId) {
        this.productSupplierId = productSupplierId;
    }

    public void setProductSupplierName(String productSupplierName) {
        this.productSupplierName = productSupplierName;
    }

    public void setPurchaseRef(String purchaseRef) {
        this.purchaseRef = purchaseRef;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public boolean isCompetitorProduct() {
        return competitorProduct;
    }

    public void setCompetitorProduct(boolean competitorProduct) {
        this.competitorProduct = competitorProduct;
    }

    public boolean isCanConvertIntoAsset() {
        return canConvertIntoAsset;
    }

    public void setCanConvertIntoAsset(boolean canConvertIntoAsset) {
        this.canConvertIntoAsset = canConvertIntoAsset;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public double getQuantityToDeliver() {
        return quantityToDeliver;
    }

    public void setQuantityToDeliver(double quantityToDeliver) {
        this.quantityToDeliver = quantityToDeliver;
    }

    public double getQuantityDelivered() {
        return quantityDelivered;
    }

    public void setQuantityDelivered(double quantityDelivered) {
        this.quantityDelivered = quantityDelivered;
    }

    public double getQuantityRejected() {
        return quantityRejected;
    }

    public void setQuantityRejected(double quantityRejected) {
        this.quantityRejected = quantityRejected;
    }

    public double getQuantityShrinkage() {
        return quantityShrinkage;
    }

    public void setQuantityShrinkage(double quantityShrinkage) {
        this.quantityShrinkage = quantityShrinkage;
    }

    public double getDeliveryUnitPrice() {
        return deliveryUnitPrice;
    }

    public void setDeliveryUnitPrice(double deliveryUnitPrice) {
        this.deliveryUnitPrice = deliveryUnitPrice;
    }

    public String getDeliveryItemUomName() {
        return deliveryItemUomName;
    }

    public void setDeliveryItemUomName(String deliveryItemUomName) {
        this.deliveryItemUomName = deliveryItemUomName;
    }

    public boolean isGenericPart() {
        return genericPart;
    }

    public void setGenericPart(boolean genericPart) {
        this.genericPart = genericPart;
    }

    public String getWarehouseLocation() {
        return warehouseLocation;
    }

    public void setWarehouseLocation(String warehouseLocation) {
        this.warehouseLocation = warehouseLocation;
    }

    public double getQtyAvailable() {
        return qtyAvailable;
    }

    public void setQtyAvailable(double qtyAvailable) {
        this.qtyAvailable = qtyAvailable;
    }

    public double getUserQtyAvailable() {
        return userQtyAvailable;
    }

    public void setUserQtyAvailable(double userQtyAvailable) {
        this.userQtyAvailable = userQtyAvailable;
    }

    public ParcelableProductInventorySummary getProductInventorySummary() {
        return productInventorySummary;
    }

    public void setProductInventorySummary(ParcelableProductInventorySummary productInventorySummary) {
        this.productInventorySummary = productInventorySummary;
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

    public void setInvoiceItemList(List<ParcelableInvoiceItem> invoiceItemList) {
        this.invoiceItemList = invoiceItemList;
    }

    /**
     * Builds a new ProductDTO from the current values, converting each child back with its own
     * conversion method. Null child lists become empty collections on the DTO rather than null,
     * while a null inventory summary leaves the DTO's summary unset.
     */
    public ProductDTO convertToDto() {
        ProductDTO result = new ProductDTO();
        result.setProductId(productId);
        result.setName(name);
        result.setPrice(price);
        result.setQuantity(qty);
        result.setSku(sku);
        result.setType(type);
        result.setModel(model);
        result.setCategoryId(categoryId);
        result.setCategoryName(categoryName);
        result.setSubCategoryId(subCategoryId);
        result.setSubCategoryName(subCategoryName);
        result.setBrand(brand);
        result.setImageUrl(imageUrl);
        result.setDesc(desc);
        result.setInventoryTypeId(inventoryTypeId);
        result.setTax(tax);
        result.setTaxIncludedInPrice(priceIncludesTax);
        result.setTaxable(taxable);
        result.setSerialNumbers(serialNumbers);
        result.setMaxDiscountPercent(maxDiscountPercent);
        result.setCost(cost);
        result.setProductType(productType);
        result.setPreferredStock(preferredStock);
        result.setInventoryStatus(inventoryStatus);
        result.setSalesPoints(salesPoints);
        result.setAddToStore(addToStore);
        result.setSupplierId(productSupplierId);
        result.setSupplierName(productSupplierName);
        result.setPurchaseRef(purchaseRef);
        result.setStoreId(storeId);
        result.setApiName(apiName);
        result.setExternalId(externalId);
        result.setCanConvertIntoAsset(canConvertIntoAsset);
        result.setGenericPart(genericPart);
        result.setNonInventory(nonInventory);
        result.setWarehouseLocation(warehouseLocation);
        result.setQtyAvailable(qtyAvailable);
        result.setUserQtyAvailable(userQtyAvailable);
        result.setKit(isKit);
        result.setProductKitTypeId(productKitTypeId);

        // The DTO takes forms and units as raw Vectors and invoice items as a typed List, the same
        // types readFromProductDTO reads.
        Vector filledFormDTOList = new Vector();
        if (defaultFilledFormList != null) {
            for (ParcelableFilledForm parcelableFilledForm: defaultFilledFormList) {
                filledFormDTOList.add(parcelableFilledForm.convertToFilledFormDTO());
            }
        }
        result.setDefaultFilledFormList(filledFormDTOList);

        Vector unitOfMeasureDTOList = new Vector();
        if (unitOfMeasureList != null) {
            for (ParcelableUnitOfMeasure parcelableUnitOfMeasure: unitOfMeasureList) {
                unitOfMeasureDTOList.add(parcelableUnitOfMeasure.convertToDTO());
            }
        }
        List<InvoiceItemDTO> itemList = new ArrayList<InvoiceItemDTO>();
        if (invoiceItemList != null) {
            for (ParcelableInvoiceItem parcelableInvoiceItem: invoiceItemList) {
                itemList.add(parcelableInvoiceItem.convertToInvoiceItemDTO());
            }
        }

        result.setInvoiceItemList(itemList);
        result.setUnitOfMeasureList(unitOfMeasureDTOList);
        result.setCompetitorProduct(competitorProduct);

        // The summary is converted only when present, so the DTO keeps whatever summary its own
        // constructor gives it.
        if (productInventorySummary != null) {
            result.setProductInventorySummaryDTO(productInventorySummary.convertToDTO());
        }

        return result;
    }


    public List<ParcelableUnitOfMeasure> getUnitOfMeasureList() {
        return unitOfMeasureList;
    }

    public void setUnitOfMeasureList(List<ParcelableUnitOfMeasure> unitOfMeasureList) {
        this.unitOfMeasureList = unitOfMeasureList;
    }

    /**
     * Returning 0 declares that the written parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling. createFromParcel hands
     * the parcel to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<ParcelableProduct> CREATOR = new Parcelable.Creator<ParcelableProduct>() {
        public ParcelableProduct createFromParcel(Parcel in) {
            return new ParcelableProduct(in);
        }

        public ParcelableProduct[] newArray(int size) {
            return new ParcelableProduct[size];
        }
    };

    /**
     * Return the value from a property by the given field name
     * @param fieldName - field name
     * @return - value in format text
     */
    public String getObjectFieldValue(final String fieldName) {
        // Resolves a field name or a dotted path to text. Every failure is caught below, so an
        // unknown name or any exception yields null instead of reaching the caller.
        String fieldValue = null;
        try {
            // A dotted path is split at its first dot only. The part before it names a field
            // declared on the runtime class. The rest is passed to that field's value when the
            // value implements PreFilledObjectInterface; otherwise the result is null. A missing
            // field throws NoSuchFieldException, which the outer catch turns into null.
            int strInd = fieldName.indexOf(".");
            if (strInd != -1) {
                String fieldKey = fieldName.substring(0, strInd);
                String fieldNext = fieldName.substring(strInd + 1);
                if (fieldKey != null && fieldKey.length() > 0) {
                    Field fld = this.getClass().getDeclaredField(fieldKey);
                    if (fld != null) {
                        Object obj = fld.get(this);
                        if (obj != null) {
                            if (obj instanceof PreFilledObjectInterface) {
                                PreFilledObjectInterface preFilledObjectInterface = (PreFilledObjectInterface) obj;
                                fieldValue = preFilledObjectInterface.getObjectFieldValue(fieldNext);
                            }
                        }
                    }
                }

            } else {
                // Without a dot, the name is first matched to a declared field. Field.get boxes
                // primitives, so long, int and double fields come back as Long, Integer and Double
                // and are turned into text: productId 42 becomes "42" and price 9.5 becomes "9.5".
                // Boolean, list and object fields match no branch and give null.
                Field fl = findDeclaredField(fieldName);
                if (fl != null) {
                    Object ret = fl.get(this);

                    boolean b = ret instanceof Parcelable;
                    if (ret != null) {
                        if (ret instanceof String) {
                            fieldValue = ((String) ret).toString();
                        }
                        if (ret instanceof Integer) {
                            fieldValue = ((Integer) ret).intValue() + "";
                        }
                        if (ret instanceof Float) {
                            fieldValue = ((Float) ret).floatValue() + "";
                        }
                        if (ret instanceof Double) {
                            fieldValue = ((Double) ret).doubleValue() + "";
                        }
                        if (ret instanceof Long) {
                            fieldValue = ((Long) ret).longValue() + "";
                        }
                    }
                } else {
                    // getter name: "get" + field name with upper-cased first letter
                    String methodToInvoke = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
                    // When no field has the name, the public no-argument getter is called instead,
                    // so "nameAndSku" runs getNameAndSku and "description" runs getDescription. A
                    // missing getter makes getMethod throw NoSuchMethodException. An empty
                    // fieldName already fails earlier, in substring. Both cases end as null.
                    Method om = this.getClass().getMethod(methodToInvoke, (java.lang.Class[]) null);
                    if (om != null) {
                        // Only String and boxed numeric results become text; a getter returning a
                        // list, a boolean or another object yields null.
                        Object ret = om.invoke(this, (java.lang.Object[]) null);
                        if (ret != null) {
                            if (ret instanceof String) {
                                fieldValue = ((String) ret).toString();
                            } else if (ret instanceof Integer) {
                                fieldValue = ((Integer) ret).intValue() + "";
                            } else if (ret instanceof Float) {
                                fieldValue = ((Float) ret).floatValue() + "";
                            } else if (ret instanceof Double) {
                                fieldValue = ((Double) ret).doubleValue() + "";
                            } else if (ret instanceof Long) {
                                fieldValue = ((Long) ret).longValue() + "";
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // Catching Throwable means every failure, including a null fieldName, ends as a logged
            // error and a null return.
            Log.e("MobiDebug", "Exception in getObjectFieldValue ", e);
        }
        return fieldValue;
    }


    /**
     * Returns null instead of throwing so getObjectFieldValue can fall back to a getter when the
     * name is not a field. Only fields declared on the runtime class itself are searched, not
     * inherited ones.
     */
    private Field findDeclaredField(String fieldName) {
        try {
            return this.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * Returns the value of the first filled field whose API name equals apiName, ignoring case,
     * searching the forms in list order; later matches are ignored. The parameter shadows the
     * apiName field, so the product's own API name plays no part here. A null apiName, a null form
     * list or no match gives null.
     */
    public String getCustomFieldsFieldValue(final String apiName) {
        if (apiName != null && defaultFilledFormList != null) {
            for (ParcelableFilledForm parcelableFilledForm: defaultFilledFormList) {
                if (parcelableFilledForm.getFieldList() != null) {
                    for (ParcelableFilledField parcelableFilledField: parcelableFilledForm.getFieldList()) {
                        if (apiName.equalsIgnoreCase(parcelableFilledField.getApiName())){
                            return parcelableFilledField.getValue();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds a short display name. Every occurrence of the sku is removed from the name, then text
     * longer than 31 characters is cut to its first 30. Name "X100 Drill" with sku "X100" gives "
     * Drill", keeping the leading space. A 31-character result is kept whole, while a 32-character
     * one becomes 30 characters. A null or empty name gives "".
     */
    public String getFilteredName() {
        String result = "";
        if (name != null && name.length() > 0) {
            if (sku != null && sku.length() > 0) {
                if (name.contains(sku)) {
                    result = name.replace(sku, "");
                    if (result != null && result.length() > 31) {
                        result = result.substring(0, 30);
                    }
                } else {
                    result = name;
                    if (name.length() > 31) {
                        result = name.substring(0, 30);
                    }
                }
            } else {
                result = name;
                if (name != null && name.length() > 31) {
                    result = name.substring(0, 30);
                }
            }
        }
        return result;
    }
}
