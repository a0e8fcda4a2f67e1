/*
 * Mirrors one used-part record of a work order between the shared WorkOrderPartUsedDTO and an
 * Android Parcel, so the record can travel in a Parcel between Android components. Data comes in
 * from a DTO through convertFromDto or from a Parcel through the private Parcel constructor. It
 * goes out through convertToDTO or writeToParcel. The copy and copyFrom helpers reuse the DTO
 * path, so their result covers exactly the fields that both convertToDTO and convertFromDto
 * handle. The Parcel reader and writer share a strict positional layout and must be changed
 * together, field for field and type for type.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.WorkOrderPartUsedDTO;

/**
 * A mutable bean: every field has a plain getter and setter, and nothing checks values, so ranges
 * and nulls are whatever the DTO or the caller supplied.
 */
public class ParcelableWorkOrderPartUsed implements Parcelable {

    /**
     * The Parcel layout follows this declaration order. It is defined by writeToParcel and the
     * Parcel constructor, though, not by this list, so reordering fields here changes nothing on
     * the wire. convertFromDto uses its own order.
     */
    private    long    workOrderPartUsedId;
    private    long    workOrderId;
    private    long    productId;                    
    private    double    quantity;                     
    private    long    createdDate;                  
    private    long    createdBy;                    
    private    long    modifiedDate;                 
    private    long    modifiedBy;                   
    private    String    serialNumbers;                
    private    boolean addToInvoiceOnUsage;          
    private    String    model;                        
    private    String    productName;                  
    private    String    categoryName;                 
    private    String    subCategoryName;              
    private    String    sku;                          
    private    int        productTypeId; 
    private    String    comments;
    private    long    assetId;
    private    long    categoryId;
    private    double    price;
    private    double    cost;    
    private boolean convertToAsset;
    private boolean genericPart;
    
    private String partNumber;
    private String manufacturer;
    
    private int inventoryStatus;
    private long inventorySourceId;
    private int inventorySourceType;
    private String inventorySourceName;
    private boolean nonInventory;
    private long   invoiceItemId;    

    private long   expenseId;
    
    private int    	   partStatus;
    
    private double 	   rebate;
    private double	   rebatePercent;
    
    /**
     * Android looks up this public static CREATOR field by name to rebuild instances when reading
     * a Parcel. createFromParcel delegates to the private Parcel constructor, and newArray only
     * allocates an array of the requested size whose slots start as null.
     */
    public static final Parcelable.Creator<ParcelableWorkOrderPartUsed> CREATOR = new Parcelable.Creator<ParcelableWorkOrderPartUsed>() {
        public ParcelableWorkOrderPartUsed createFromParcel(Parcel in) {
            return new ParcelableWorkOrderPartUsed(in);
        }

        public ParcelableWorkOrderPartUsed[] newArray(int size) {
            return new ParcelableWorkOrderPartUsed[size];
        }
    };

    /**
     * Builds a populated instance in one step; passing null throws NullPointerException at the
     * first getter call inside convertFromDto.
     */
    public ParcelableWorkOrderPartUsed(WorkOrderPartUsedDTO workOrderPartUsed) {
        convertFromDto(workOrderPartUsed);
    }

    /**
     * Overwrites every field from the DTO, including strings that may be null, so it can also
     * reset an existing instance, which copyFrom relies on. Any field added to the class must be
     * assigned here and in convertToDTO, or copy and copyFrom will leave it at its Java default in
     * the result.
     */
    public void convertFromDto(WorkOrderPartUsedDTO part) {
        workOrderPartUsedId = part.getWorkOrderPartUsedId();
        workOrderId  = part.getWorkOrderId();
        productId= part.getProductId();                    
        quantity= part.getQuantity();                     
        createdDate= part.getCreatedDate();                  
        createdBy= part.getCreatedBy();                    
        modifiedDate=  part.getModifiedDate();                 
        modifiedBy= part.getModifiedBy();                   
        serialNumbers= part.getSerialNumbers();                
        addToInvoiceOnUsage= part.isAddToInvoiceOnUsage();          
        model= part.getModel();                        
        productName=  part.getProductName();
        Log.e("MobiDebug", " productName "+productName);
        categoryName=  part.getCategoryName();                 
        subCategoryName= part.getSubCategoryName();              
        sku= part.getSku();                          
        productTypeId= part.getProductTypeId();
        comments= part.getComments();
        assetId= part.getAssetId();
        categoryId= part.getCategoryId();
        price= part.getPrice();
        cost= part.getCost();                            
        inventoryStatus= part.getInventoryStatus();
        inventorySourceId= part.getInventorySourceId();
        inventorySourceName= part.getInventorySourceName();
        inventorySourceType= part.getInventorySourceType();
        nonInventory= part.isNonInventory();       
        genericPart  = part.isGenericPart();
        convertToAsset= part.isConvertToAsset();
        partNumber= part.getPartNumber();
        manufacturer= part.getManufacturer();
        invoiceItemId= part.getInvoiceItemId();
        expenseId		  = part.getExpenseId();
        partStatus        = part.getPartStatus();
        rebate			  = part.getRebate();
        rebatePercent	  = part.getRebatePercent();
    }
    
    
    /**
     * Leaves every field at its Java default: zero for numbers, false for booleans and null for
     * strings. Callers fill it through setters or copyFrom.
     */
    public ParcelableWorkOrderPartUsed()
    {
    
    }

    /**
     * Reads fields in exactly the order and types that writeToParcel wrote them. Parcel stores no
     * field names, so a mismatch in sequence or width, for example readInt against a writeLong,
     * makes every later read return wrong data.
     */
    private ParcelableWorkOrderPartUsed(Parcel in) {
        workOrderPartUsedId= in.readLong();
        workOrderId= in.readLong();
        productId= in.readLong();                    
        quantity = in.readDouble();                     
        createdDate = in.readLong();                  
        createdBy= in.readLong();                    
        modifiedDate= in.readLong();                 
        modifiedBy= in.readLong();                   
        serialNumbers= in.readString();                
        // Booleans travel as ints, and only 1 maps to true, so the 1/0 encoding in writeToParcel
        // must be kept. For example, addToInvoiceOnUsage true is written as 1 and read back here
        // as true, while 0 or any other value reads as false.
        addToInvoiceOnUsage= (in.readInt()==1 ? true : false);          
        model= in.readString();                        
        productName= in.readString();                  
        categoryName= in.readString();                 
        subCategoryName= in.readString();              
        sku= in.readString();                          
        productTypeId = in.readInt();
        comments= in.readString();
        assetId= in.readLong();
        categoryId= in.readLong();
        price= in.readDouble();
        cost= in.readDouble();    
        convertToAsset= (in.readInt()==1 ? true : false);
        genericPart  = (in.readInt()==1 ? true : false);
        
        partNumber= in.readString();
        manufacturer= in.readString();
        
        inventoryStatus= in.readInt();
        inventorySourceId= in.readLong();
        inventorySourceType= in.readInt();
        // Strings sit between fixed-width values. A null string written by writeString is read
        // back here as null, so an unset name survives the round trip.
        inventorySourceName= in.readString();
        nonInventory= (in.readInt()==1 ? true : false);      
        invoiceItemId= in.readLong();
        expenseId		  = in.readLong();
        partStatus		  = in.readInt();
        rebate			  = in.readDouble();
        rebatePercent	  = in.readDouble();
        
    }

    /**
     * Writes the positional layout that the Parcel constructor reads: longs for ids and dates,
     * doubles for amounts, ints for type codes and flags, and strings, which Parcel can carry as
     * null. The flags argument is not consulted.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(workOrderPartUsedId);
        dest.writeLong(workOrderId);
        dest.writeLong(productId);                    
        dest.writeDouble(quantity);                     
        dest.writeLong(createdDate);                  
        dest.writeLong(createdBy);                    
        dest.writeLong(modifiedDate);                 
        dest.writeLong(modifiedBy);                   
        dest.writeString(serialNumbers);                
        dest.writeInt(addToInvoiceOnUsage == true?1:0);          
        dest.writeString(model);                        
        dest.writeString(productName);                  
        dest.writeString(categoryName);                 
        dest.writeString(subCategoryName);              
        dest.writeString(sku);                          
        dest.writeInt(productTypeId);
        dest.writeString(comments);
        dest.writeLong(assetId);
        dest.writeLong(categoryId);
        dest.writeDouble(price);
        dest.writeDouble(cost);
        dest.writeInt(convertToAsset == true?1:0);        
        dest.writeInt(genericPart == true?1:0);
        
        dest.writeString(partNumber);
        dest.writeString(manufacturer);
        
        dest.writeInt(inventoryStatus);
        dest.writeLong(inventorySourceId);
        dest.writeInt(inventorySourceType);
        dest.writeString(inventorySourceName);
        dest.writeInt(nonInventory == true?1:0);       
        // invoiceItemId through rebatePercent form the tail of the layout. Appending any new value
        // after rebatePercent, in both this method and the Parcel constructor, keeps every earlier
        // position unchanged.
        dest.writeLong(invoiceItemId);
        dest.writeLong(expenseId);
        dest.writeInt(partStatus);
        dest.writeDouble(rebate);
        dest.writeDouble(rebatePercent);
      
    }

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    public int describeContents() {
        return 0;
    }
    
    /**
     * Returns a fresh DTO on every call, so later changes to this object do not reach DTOs already
     * handed out. The order of these setters does not depend on the Parcel order.
     */
    public WorkOrderPartUsedDTO convertToDTO()
    {
    	WorkOrderPartUsedDTO part = new WorkOrderPartUsedDTO();
    	part.setWorkOrderPartUsedId(workOrderPartUsedId);
    	part.setWorkOrderId(workOrderId);
    	part.setProductId(productId);
    	part.setQuantity(quantity);
    	part.setCreatedDate(createdDate);
    	part.setCreatedBy(createdBy);
    	part.setModifiedDate(modifiedDate);
    	part.setModifiedBy(modifiedBy);
    	part.setSerialNumbers(serialNumbers);
    	part.setAddToInvoiceOnUsage(addToInvoiceOnUsage);
    	part.setModel(model);
    	part.setProductName(productName);
    	part.setCategoryName(categoryName);
    	part.setSubCategoryName(subCategoryName);
    	part.setSku(sku);
    	part.setProductTypeId(productTypeId);
    	part.setComments(comments);
    	part.setAssetId(assetId);
    	part.setCategoryId(categoryId);
    	part.setPrice(price);
    	part.setCost(cost);
    	part.setConvertToAsset(convertToAsset);    	
    	part.setPartNumber(partNumber);
    	part.setManufacturer(manufacturer);
    	part.setGenericPart(genericPart);
    	
    	part.setInventoryStatus(inventoryStatus);
    	part.setInventorySourceId(inventorySourceId);
    	part.setInventorySourceType(inventorySourceType);
    	part.setInventorySourceName(inventorySourceName);
    	part.setNonInventory(nonInventory);
    	part.setInvoiceItemId(invoiceItemId);
    	part.setExpenseId(expenseId);
    	part.setPartStatus(partStatus);
    	part.setRebate(rebate);
    	part.setRebatePercent(rebatePercent);
    	
    	return part;
    }    
    
    /**
     * Produces an independent instance by round-tripping through a new DTO rather than through a
     * Parcel. Numbers and booleans are copied by value, and strings are shared, which is harmless
     * because String is immutable.
     */
    public ParcelableWorkOrderPartUsed copy()
    {
    	WorkOrderPartUsedDTO part = convertToDTO();
		
		ParcelableWorkOrderPartUsed copyPart = new ParcelableWorkOrderPartUsed(part);

		return copyPart;
    }
    
    /**
     * Replaces this object's state with that of copyFromObj by going through a DTO. A null
     * argument returns early and leaves this object untouched.
     */
    public void copyFrom(ParcelableWorkOrderPartUsed copyFromObj)
    {
    	if (copyFromObj == null)
    		return;
    	WorkOrderPartUsedDTO part = copyFromObj.convertToDTO();
    	if (part != null)
    	{
    		convertFromDto(part);
    	}
    }    
    
	/**
	 * The getters and setters below are plain field accessors with no validation or change
	 * notification. A setter changes only this object, not any DTO or Parcel produced from it
	 * earlier.
	 */
	public long getWorkOrderPartUsedId() {
		return workOrderPartUsedId;
	}

	public void setWorkOrderPartUsedId(long workOrderPartUsedId) {
		this.workOrderPartUsedId = workOrderPartUsedId;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public double getQuantity() {
		return quantity;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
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

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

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

	public int getProductTypeId() {
		return productTypeId;
	}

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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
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

	public void setNonInventory(boolean nonInventory) {
		this.nonInventory = nonInventory;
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
	

}
