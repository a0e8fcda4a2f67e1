/*
 * Carries one part line of a work order: its own id, the work order and product ids, four
 * quantities for the recommended, picked-up, used and returned amounts, a status code, creator and
 * modifier fields, descriptive product fields, cost and price, and three flags. Data enters
 * through fromJson, which copies each present, non-null key onto the matching field and leaves the
 * rest untouched. It leaves through toJson, which lets Gson write the fields under their own
 * names. Every key fromJson reads is spelled exactly like a field, so the text toJson produces can
 * be read back by fromJson into a new instance.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides fromJson(JSONObject) from BaseDTO. The PART_STATUS constants are plain int codes, and
 * nothing in this class checks workOrderPartStatusTypeId or any setter value against them.
 */
public class WorkOrderPartDTO extends BaseDTO {

    /**
     * Version id for Java serialization when the class is serializable through BaseDTO; changing
     * it stops previously serialized instances from being read back.
     */
    private static final long serialVersionUID = 973430533534545821L;
    /**
     * Status codes run from 1 to 4 with no code 0. The default 0 of workOrderPartStatusTypeId, as
     * on a new instance or after reading JSON without that key, matches none of them.
     */
    public static final int PART_STATUS_NOT_PICKED_UP = 1;
    /**
     * Holds the same value 2 as PART_STATUS_PICKED_UP_FROM_WAREHOUSE, so a status of 2 compares
     * equal to both names.
     */
    public static final int PART_STATUS_PICKED_UP_PAFROM_WAREHOUSE = 2;
    public static final int PART_STATUS_PICKED_UP_FROM_WAREHOUSE = 2;
    public static final int PART_STATUS_USED = 3;
    public static final int PART_STATUS_RETURNED_TO_WAREHOUSE = 4;

    private long workOrderPartId;
    private String name;
    private long workOrderId;
    private long productId;
    /**
     * The quantities are doubles, so fractional amounts such as 2.5 pass through fromJson via
     * getDouble and come out of toJson unchanged. Nothing here ties the four amounts together; for
     * example, used is not checked against picked up.
     */
    private double quantityRecomended;
    private double quantityPickedUp;
    private double quantityUsed;
    private double quantityReturned;
    /**
     * Status code read with getInt. No method in this class uses it besides its getter and toJson.
     */
    private int workOrderPartStatusTypeId;
    /**
     * Creation and modification fields are raw longs; each stays 0 when its key is missing or null
     * in the JSON given to fromJson.
     */
    private long createdDate;
    private long createdBy;
    private long modifiedDate;
    private long modifiedBy;
    /**
     * Serial numbers are held as one string exactly as received; this class does not split or
     * validate them.
     */
    private String serialNumbers;
    private String scanCode;
    private boolean addToInvoiceOnUsage;
    private String model;
    private String productName;
    private String categoryName;
    private String subCategoryName;
    private String sku;
    private int productTypeId;
    private long categoryId;
    /**
     * Cost and price are doubles. By default Gson throws IllegalArgumentException in toJson when a
     * double is NaN or infinite, so such a value in any double field makes toJson fail instead of
     * returning text.
     */
    private double cost;
    private double price;
    private boolean genericPart;
    private boolean nonInventory;


    /**
     * @return the workOrderPartId
     */
    public long getWorkOrderPartId() {
        return workOrderPartId;
    }

    /**
     * @param workOrderPartId the workOrderPartId to set
     */
    public void setWorkOrderPartId(long workOrderPartId) {
        this.workOrderPartId = workOrderPartId;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the workOrderId
     */
    public long getWorkOrderId() {
        return workOrderId;
    }

    /**
     * @param workOrderId the workOrderId to set
     */
    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    /**
     * @return the productId
     */
    public long getProductId() {
        return productId;
    }

    /**
     * @param productId the productId to set
     */
    public void setProductId(long productId) {
        this.productId = productId;
    }

    /**
     * @return the quantityRecomended
     */
    public double getQuantityRecomended() {
        return quantityRecomended;
    }

    /**
     * @param quantityRecomended the quantityRecomended to set
     */
    public void setQuantityRecomended(double quantityRecomended) {
        this.quantityRecomended = quantityRecomended;
    }

    /**
     * @return the quantityPickedUp
     */
    public double getQuantityPickedUp() {
        return quantityPickedUp;
    }

    /**
     * @param quantityPickedUp the quantityPickedUp to set
     */
    public void setQuantityPickedUp(double quantityPickedUp) {
        this.quantityPickedUp = quantityPickedUp;
    }

    /**
     * @return the quantityUsed
     */
    public double getQuantityUsed() {
        return quantityUsed;
    }

    /**
     * @param quantityUsed the quantityUsed to set
     */
    public void setQuantityUsed(double quantityUsed) {
        this.quantityUsed = quantityUsed;
    }

    /**
     * @return the quantityReturned
     */
    public double getQuantityReturned() {
        return quantityReturned;
    }

    /**
     * @param quantityReturned the quantityReturned to set
     */
    public void setQuantityReturned(double quantityReturned) {
        this.quantityReturned = quantityReturned;
    }

    /**
     * @return the workOrderPartStatusTypeId
     */
    public int getWorkOrderPartStatusTypeId() {
        return workOrderPartStatusTypeId;
    }

    /**
     * @param workOrderPartStatusTypeId the workOrderPartStatusTypeId to set
     */
    public void setWorkOrderPartStatusTypeId(int workOrderPartStatusTypeId) {
        this.workOrderPartStatusTypeId = workOrderPartStatusTypeId;
    }

    /**
     * @return the createdDate
     */
    public long getCreatedDate() {
        return createdDate;
    }

    /**
     * @param createdDate the createdDate to set
     */
    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * @return the createdBy
     */
    public long getCreatedBy() {
        return createdBy;
    }

    /**
     * @param createdBy the createdBy to set
     */
    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * @return the modifiedDate
     */
    public long getModifiedDate() {
        return modifiedDate;
    }

    /**
     * @param modifiedDate the modifiedDate to set
     */
    public void setModifiedDate(long modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * @return the modifiedBy
     */
    public long getModifiedBy() {
        return modifiedBy;
    }

    /**
     * @param modifiedBy the modifiedBy to set
     */
    public void setModifiedBy(long modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getSerialNumbers() {
        return serialNumbers;
    }

    public void setSerialNumbers(String serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public String getScanCode() {
        return scanCode;
    }

    public void setScanCode(String scanCode) {
        this.scanCode = scanCode;
    }

    /**
     * @return the addToInvoiceOnUsage
     */
    public boolean isAddToInvoiceOnUsage() {
        return addToInvoiceOnUsage;
    }

    /**
     * @param addToInvoiceOnUsage the addToInvoiceOnUsage to set
     */
    public void setAddToInvoiceOnUsage(boolean addToInvoiceOnUsage) {
        this.addToInvoiceOnUsage = addToInvoiceOnUsage;
    }

    /**
     * @return the model
     */
    public String getModel() {
        return model;
    }

    /**
     * @param model the model to set
     */
    public void setModel(String model) {
        this.model = model;
    }

    /**
     * @return the productName
     */
    public String getProductName() {
        return productName;
    }

    /**
     * @param productName the productName to set
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * @return the category
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * @param category the category to set
     */
    public void setCategoryName(String category) {
        // The parameter is named category but is stored in categoryName, the field that fromJson
        // fills from the categoryName key and toJson writes under that name.
        this.categoryName = category;
    }

    /**
     * @return the subcategory
     */
    public String getSubCategoryName() {
        return subCategoryName;
    }

    /**
     * @param subCategoryName the subcategory to set
     */
    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    /**
     * @return the sku
     */
    public String getSku() {
        return sku;
    }

    /**
     * @param sku the sku to set
     */
    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * @return the productTypeId
     */
    public int getProductTypeId() {
        return productTypeId;
    }

    /**
     * @param productTypeId the productTypeId to set
     */
    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }
    
    
    
    public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}	
	

    /**
	 * @return the genericPart
	 */
	public boolean isGenericPart() {
		return genericPart;
	}

	/**
	 * @param genericPart the genericPart to set
	 */
	public void setGenericPart(boolean genericPart) {
		this.genericPart = genericPart;
	}

     public boolean isNonInventory() {
		return nonInventory;
	}

	/**
	 * @param nonInventory the nonInventory to set
	 */
	public void setNonInventory(boolean nonInventory) {
		this.nonInventory = nonInventory;
	}

    
    

    /**
     * Initialize from json
     *
     * @param res -- json as Objet
     */
    @Override
    public void fromJson(JSONObject res){
        // A null object leaves every field as it was and throws nothing.
        if (res != null) {
            // All reads share one try block, so the first JSONException silently ends the whole
            // method: fields read before it keep their new values and the rest keep their old
            // ones. For example, with productId set to the text abc, workOrderPartId, name and
            // workOrderId are updated, productId and every later field are not, and the caller
            // gets no signal.
            try {
                // isNull is true both for an absent key and for JSON null, so either one leaves
                // the field at its current value, which on a new instance is 0, null or false.
                if (!res.isNull("workOrderPartId")) {
                    // getLong also accepts a numeric string, so both the number 42 and the text 42
                    // give 42.
                    this.workOrderPartId = res.getLong("workOrderPartId");
                }

                if (!res.isNull("name")) {
                    this.name = res.getString("name");
                }

                if (!res.isNull("workOrderId")) {
                    this.workOrderId = res.getLong("workOrderId");
                }
                if (!res.isNull("productId")) {
                    this.productId = res.getLong("productId");
                }
                if (!res.isNull("quantityRecomended")) {
                    // The key keeps the field's spelling quantityRecomended, which is also the
                    // name Gson writes. Renaming either the field or this key stops toJson output
                    // from being read back into this field.
                    this.quantityRecomended = res.getDouble("quantityRecomended");
                }
                if (!res.isNull("quantityPickedUp")) {
                    this.quantityPickedUp = res.getDouble("quantityPickedUp");
                }
                if (!res.isNull("quantityUsed")) {
                    this.quantityUsed = res.getDouble("quantityUsed");
                }
                if (!res.isNull("quantityReturned")) {
                    this.quantityReturned = res.getDouble("quantityReturned");
                }
                if (!res.isNull("workOrderPartStatusTypeId")) {
                    this.workOrderPartStatusTypeId = res.getInt("workOrderPartStatusTypeId");
                }

                if (!res.isNull("createdDate")) {
                    this.createdDate = res.getLong("createdDate");
                }
                if (!res.isNull("createdBy")) {
                    this.createdBy = res.getLong("createdBy");
                }

                if (!res.isNull("modifiedDate")) {
                    this.modifiedDate = res.getLong("modifiedDate");
                }
                if (!res.isNull("modifiedBy")) {
                    this.modifiedBy = res.getLong("modifiedBy");
                }

                if (!res.isNull("serialNumbers")) {
                    this.serialNumbers = res.getString("serialNumbers");
                }
                if (!res.isNull("scanCode")) {
                    this.scanCode = res.getString("scanCode");
                }

                if (!res.isNull("addToInvoiceOnUsage")) {
                    // getBoolean accepts JSON true/false or the strings true and false in any
                    // case. Any other value throws and ends the remaining reads, including sku and
                    // everything after it.
                    this.addToInvoiceOnUsage = res.getBoolean("addToInvoiceOnUsage");
                }

                // Keys are read in a different order from the field declarations. The order
                // matters only for which fields are already set when a JSONException cuts the
                // reading short.
                if (!res.isNull("sku")) {
                    this.sku = res.getString("sku");
                }
                if (!res.isNull("productName")) {
                    this.productName = res.getString("productName");
                }

                if (!res.isNull("categoryName")) {
                    this.categoryName = res.getString("categoryName");
                }
                if (!res.isNull("subCategoryName")) {
                    this.subCategoryName = res.getString("subCategoryName");
                }
                if (!res.isNull("model")) {
                    this.model = res.getString("model");
                }
                if (!res.isNull("productTypeId")) {
                    this.productTypeId = res.getInt("productTypeId");
                }
                
                if (!res.isNull("categoryId")) {
                    this.categoryId = res.getLong("categoryId");
                }
                if (!res.isNull("cost")) {
                    this.cost = res.getDouble("cost");
                }
                if (!res.isNull("price")) {
                    this.price = res.getDouble("price");
                }             

                if (!res.isNull("genericPart")) {
                    this.genericPart = res.getBoolean("genericPart");
                }
                
                if (!res.isNull("nonInventory")) {
                    // nonInventory is the last key read, so it is updated only when no earlier key
                    // threw.
                    this.nonInventory = res.getBoolean("nonInventory");
                }                

            } catch (JSONException ex) {
            }
        }
    }

    /**
     * Builds a new Gson on each call and serializes this object by reflection, writing each
     * non-static, non-transient field of the class under its field name. By Gson's default, null
     * fields are left out, so a null name produces no name key and a later fromJson leaves name
     * untouched. Static constants such as serialVersionUID and the PART_STATUS codes are not
     * written.
     */
    public String toJson() {
         Gson gs = new Gson();
         return gs.toJson(this);
    }

}
