/*
 * Records one part consumed on a work order: its own id, the work order and product ids, a single
 * quantity, creator and modifier fields, descriptive product fields, cost, price and rebate
 * figures, and links to an asset, an expense, an invoice item and an inventory source. fromJson
 * fills the fields from a JSONObject key by key, skipping absent or null keys. toJson lets Gson
 * write the same fields under their own names, so its output can be read back by fromJson. No
 * method here computes anything from the fields; values are stored and returned as given.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides fromJson(JSONObject) from BaseDTO. Unlike WorkOrderPartDTO it defines no status
 * constants, so partStatus and inventoryStatus are bare ints.
 */
public class WorkOrderPartUsedDTO extends BaseDTO {

    /**
     * Serialization version id, distinct from the one in WorkOrderPartDTO. When the class is
     * serializable, changing it stops earlier serialized instances from being read back.
     */
    private static final long serialVersionUID = 973432352355821L;
    private long workOrderPartUsedId;
    private long workOrderId;
    private long productId;
    /**
     * A single double quantity, so fractional amounts like 1.5 are kept through fromJson and
     * toJson; nothing here checks that it is positive.
     */
    private double quantity;
    private long createdDate;
    private long createdBy;
    private long modifiedDate;
    private long modifiedBy;
    private String serialNumbers;
    private boolean addToInvoiceOnUsage;
    private String model;
    private String productName;
    private String categoryName;
    private String subCategoryName;
    private String sku;
    private int productTypeId;
    /**
     * Cost and price are doubles with no currency or rounding applied here. A NaN or infinite
     * value makes Gson's default toJson throw IllegalArgumentException.
     */
    private double cost;
    private double price;
    private String comments;
    /**
     * Link ids such as assetId, categoryId, expenseId and invoiceItemId stay 0 when the JSON lacks
     * them, so 0 is what a caller sees for an unset link.
     */
    private long assetId;
    private long categoryId;
    /**
     * Flag only; this class does not create or link an asset when it is true.
     */
    private boolean convertToAsset;
    private String partNumber;
    private String manufacturer;
    private boolean genericPart;
    /**
     * Inventory status, source type and part status are plain ints with no constants or range
     * checks in this class.
     */
    private int inventoryStatus;
    private long inventorySourceId;
    private int inventorySourceType;
    /**
     * Name of the inventory source as received; it is kept separately from inventorySourceId and
     * not looked up here.
     */
    private String inventorySourceName;
    private boolean nonInventory;
    private long expenseId;
    private long invoiceItemId;
    private int partStatus;
    /**
     * rebate and rebatePercent are stored independently. Nothing here derives one from the other
     * or applies either to price or cost, so setting one leaves the other unchanged.
     */
    private double rebate;
    private double rebatePercent;

    /**
     * @return the workOrderPartUsedId
     */
    public long getWorkOrderPartUsedId() {
        return workOrderPartUsedId;
    }

    /**
     * @param workOrderPartUsedId the workOrderPartUsedId to set
     */
    public void setWorkOrderPartUsedId(long workOrderPartUsedId) {
        this.workOrderPartUsedId = workOrderPartUsedId;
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
     * @return the quantity
     */
    public double getQuantity() {
        return quantity;
    }

    /**
     * @param quantity the quantity to set
     */
    public void setQuantity(double quantity) {
        this.quantity = quantity;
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

    public void setModifiedBy(long modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public String getSerialNumbers() {
        return serialNumbers;
    }

    public void setSerialNumbers(String serialNumbers) {
        this.serialNumbers = serialNumbers;
    }

    public boolean isAddToInvoiceOnUsage() {
        return addToInvoiceOnUsage;
    }

    public void setAddToInvoiceOnUsage(boolean addToInvoiceOnUsage) {
        this.addToInvoiceOnUsage = addToInvoiceOnUsage;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getSku() {
        return sku;
    }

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

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public long getAssetId() {
        return assetId;
    }

    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }
    
    

    public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	/**
     * @return the price
     */
    public double getPrice() {
        return price;
    }

    /**
     * @param price the price to set
     */
    public void setPrice(double price) {
        this.price = price;
    }
    
    public double getCost() {
		return cost;
	}

	public void setCost(double cost) {
		this.cost = cost;
	}	  

    public boolean isConvertToAsset() {
		return convertToAsset;
	}

	public void setConvertToAsset(boolean convertToAsset) {
		this.convertToAsset = convertToAsset;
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

	public boolean isNonInventory() {
		return nonInventory;
	}

	/**
	 * @param nonInventory the nonInventory to set
	 */
	public void setNonInventory(boolean nonInventory) {
		this.nonInventory = nonInventory;
	}

	public long getExpenseId() {
		return expenseId;
	}

	public void setExpenseId(long expenseId) {
		this.expenseId = expenseId;
	}
	
	public long getInvoiceItemId() {
		return invoiceItemId;
	}

	public void setInvoiceItemId(long invoiceItemId) {
		this.invoiceItemId = invoiceItemId;
	}
	public int getPartStatus() {
		return partStatus;
	}

	public void setPartStatus(int partStatus) {
		this.partStatus = partStatus;
	}	

	public double getRebate() {
		return rebate;
	}

	public void setRebate(double rebate) {
		this.rebate = rebate;
	}

	public double getRebatePercent() {
		return rebatePercent;
	}

	public void setRebatePercent(double rebatePercent) {
		this.rebatePercent = rebatePercent;
	}	

	/**
     * Initialize from json
     *
     * @param res -- json as Objet
     */
    @Override
    public void fromJson(JSONObject res){
        // A null object is ignored without an exception, leaving all fields as they were.
        if (res != null) {
            // The reads run in one try block whose catch does nothing, so a bad value stops all
            // later reads without a signal. For example, if quantity holds the text many,
            // workOrderPartUsedId, workOrderId and productId are set, while quantity and every key
            // after it keep their previous values.
            try {
                // isNull treats a missing key and JSON null alike, so a partial JSON can be
                // applied on top of existing values, changing only the keys present.
                if (!res.isNull("workOrderPartUsedId")) {
                    this.workOrderPartUsedId = res.getLong("workOrderPartUsedId");
                }
                if (!res.isNull("workOrderId")) {
                    this.workOrderId = res.getLong("workOrderId");
                }
                if (!res.isNull("productId")) {
                    this.productId = res.getLong("productId");
                }
                if (!res.isNull("quantity")) {
                    // getDouble parses numbers or numeric strings, so the number 3 and the text
                    // 3.5 both work.
                    this.quantity = res.getDouble("quantity");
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
                if (!res.isNull("addToInvoiceOnUsage")) {
                    // getBoolean accepts JSON booleans or the strings true/false in any case.
                    // Other values, such as the number 1, throw and end the reading.
                    this.addToInvoiceOnUsage = res.getBoolean("addToInvoiceOnUsage");
                }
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
                if (!res.isNull("comments")) {
                    // comments is stored exactly as received, including an empty string.
                    this.comments = res.getString("comments");
                }
                if (!res.isNull("assetId")) {
                    this.assetId = res.getLong("assetId");
                }
                
                if (!res.isNull("categoryId")) {
                    this.categoryId = res.getLong("categoryId");
                }
                // price is read before cost here, the reverse of the getter order. The order
                // affects only which fields are set when an earlier key throws.
                if (!res.isNull("price")) {
                    this.price = res.getDouble("price");
                }
                if (!res.isNull("cost")) {
                    this.cost = res.getDouble("cost");
                }
                if (!res.isNull("convertToAsset")) {
                    this.convertToAsset = res.getBoolean("convertToAsset");
                } 
                
                if (!res.isNull("partNumber")) {
                    this.partNumber = res.getString("partNumber");
                } 
                
                if (!res.isNull("manufacturer")) {
                    this.manufacturer = res.getString("manufacturer");
                }

                if (!res.isNull("genericPart")) {
                    this.genericPart = res.getBoolean("genericPart");
                }
                
                if (!res.isNull("inventoryStatus")) {
                    this.inventoryStatus = res.getInt("inventoryStatus");
                }
                if (!res.isNull("inventorySourceId")) {
                    this.inventorySourceId = res.getInt("inventorySourceId");
                }
                if (!res.isNull("inventorySourceType")) {
                    this.inventorySourceType = res.getInt("inventorySourceType");
                }
                if (!res.isNull("inventorySourceName")) {
                    this.inventorySourceName = res.getString("inventorySourceName");
                }              

                if (!res.isNull("nonInventory")) {
                    this.nonInventory = res.getBoolean("nonInventory");
                }
                if (!res.isNull("expenseId")) {
                    this.expenseId = res.getLong("expenseId");
                } 
                if (!res.isNull("invoiceItemId")) {
                    this.invoiceItemId = res.getLong("invoiceItemId");
                }
                
                if (!res.isNull("partStatus")) {
                    // partStatus comes after the inventory and billing links, so a bad value in
                    // any of those keys leaves it unread.
                    this.partStatus = res.getInt("partStatus");
                }                 
                if (!res.isNull("rebate")) {
                    this.rebate = res.getDouble("rebate");
                }
                if (!res.isNull("rebatePercent")) {
                    // rebatePercent is the last key read, so it is filled only when every earlier
                    // key parsed.
                    this.rebatePercent = res.getDouble("rebatePercent");
                }

            } catch (JSONException ex) {
               
            }
        }
    }

    /**
     * Creates a Gson per call and writes fields by reflection. Each of the 35 instance fields
     * declared here appears under the same key fromJson reads, unless it is null, since Gson omits
     * nulls by default. serialVersionUID, being static, is not written.
     */
    public String toJson() {
         Gson gs = new Gson();
         return gs.toJson(this);
    }

}
