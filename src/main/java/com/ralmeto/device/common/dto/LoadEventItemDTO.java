/*
 * Converts one loaded part item between JSON and Java. Gson writes the fields out by reflection,
 * while fromJson reads the same keys back one by one and builds the nested invoice items, asset,
 * product, delivery item, work order and generic entity DTOs through their own fromJson. Reading
 * only touches keys that are present and not JSON null, so a partial JSON overlays the current
 * values instead of resetting them. The invoice item list is the exception: every parse that gets
 * that far replaces it. createWorkOrderPartUsed then turns the parsed or edited values into a work
 * order part used record marked as used.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;
import com.ralmeto.devices.android.services.model.bo.WorkOrderPartStatusType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseDTO and overrides its fromJson(JSONObject) contract; the String form below parses
 * the text and hands the object to that override.
 */
public class LoadEventItemDTO extends BaseDTO {

	/**
	 * Uses Gson's default rules. The keys are the Java field names, so the generic entity goes out
	 * as genericEntityDTO and the kit flag as isKit. Null references such as an unset asset or
	 * product are left out, and fields inherited from BaseDTO are written as well.
	 */
	public String toJson(){
		Gson gsn = new Gson();
		return gsn.toJson(this);
	}

	/**
	 * Null or empty text is ignored. Text that does not parse as a JSON object is dropped without
	 * logging. In both cases the object keeps its current values.
	 */
	public void fromJson(String json) {
		if(json != null  &&  json.length() >0){

			JSONObject res;
			try {
				res = new JSONObject(json);
				this.fromJson(res);
			} catch (JSONException e) {
			}
		}
	}
	
	/**
	 * Each scalar is read only when its key exists and is not JSON null. For example, {"qty":2}
	 * sets qty to 2.0 and leaves taxable at its default true and productKitTypeId at 1. A
	 * JSONException from a wrongly typed value stops the parse at that key: fields read before it
	 * keep their new values, later ones keep their old ones, and the error is logged below.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if(res != null){
			try{
				if(!res.isNull("loadEventItemId"))
					loadEventItemId = res.getLong("loadEventItemId");
				if(!res.isNull("loadEventId"))
					loadEventId = res.getLong("loadEventId");
				if(!res.isNull("entityTypeId"))
					entityTypeId = res.getInt("entityTypeId");
				// Read with getLong to match the long field.
				if(!res.isNull("entityId"))
					entityId = res.getLong("entityId");
				// qty is read as a double, so a fractional quantity such as 1.5 survives the round
				// trip.
				if(!res.isNull("qty"))
					qty = res.getDouble("qty");
				if(!res.isNull("workOrderId"))
					workOrderId = res.getLong("workOrderId");
				if(!res.isNull("partName"))
					partName = res.getString("partName");
				if(!res.isNull("scanId"))
					scanId = res.getString("scanId");
				if(!res.isNull("serialNumbers"))
					serialNumbers = res.getString("serialNumbers");
				if(!res.isNull("addToInvoice"))
					addToInvoice = res.getBoolean("addToInvoice");
				if(!res.isNull("convertToAsset"))
					convertToAsset = res.getBoolean("convertToAsset");
				if(!res.isNull("statusId"))
					statusId = res.getInt("statusId");
				if(!res.isNull("laborPreferenceType"))
					laborPreferenceType = res.getInt("laborPreferenceType");
				if(!res.isNull("comments"))
					comments = res.getString("comments");
				if(!res.isNull("partNumber"))
					partNumber = res.getString("partNumber");
				if(!res.isNull("manufacturer"))
					manufacturer = res.getString("manufacturer");
				if(!res.isNull("customStatusId"))
					customStatusId = res.getLong("customStatusId");
				if(!res.isNull("filledFormId"))
					filledFormId = res.getLong("filledFormId");
				if(!res.isNull("inventoryType"))
					inventoryType = res.getInt("inventoryType");
				if(!res.isNull("genericPart"))
					genericPart = res.getBoolean("genericPart");
				if(!res.isNull("inventoryStatus"))
					inventoryStatus = res.getInt("inventoryStatus");
				if(!res.isNull("inventorySourceId"))
					inventorySourceId = res.getLong("inventorySourceId");
				if(!res.isNull("inventorySourceType"))
					inventorySourceType = res.getInt("inventorySourceType");
				if(!res.isNull("inventorySourceName"))
					inventorySourceName = res.getString("inventorySourceName");
				if(!res.isNull("addAsExpense"))
					addAsExpense = res.getBoolean("addAsExpense");
				if(!res.isNull("nonInventory"))
					nonInventory = res.getBoolean("nonInventory");
				if(!res.isNull("productTypeId"))
					productTypeId = res.getInt("productTypeId");
				if(!res.isNull("invoiceItemId"))
					invoiceItemId = res.getLong("invoiceItemId");
				if(!res.isNull("expenseId"))
					expenseId = res.getLong("expenseId");
				if(!res.isNull("price"))
					price = res.getDouble("price");
				if(!res.isNull("cost"))
					cost = res.getDouble("cost");
				if(!res.isNull("partStatus"))
					partStatus = res.getInt("partStatus");
				if(!res.isNull("rebate"))
					rebate = res.getDouble("rebate");
				if(!res.isNull("rebatePercent"))
					rebatePercent = res.getDouble("rebatePercent");
				// taxable starts as true, so it becomes false only when the JSON says so.
				if(!res.isNull("taxable"))
					taxable = res.getBoolean("taxable");
				if(!res.isNull("workOrderPartUsedId"))
					workOrderPartUsedId = res.getLong("workOrderPartUsedId");
				if(!res.isNull("isKit"))
					isKit = res.getBoolean("isKit");
				if(!res.isNull("productKitTypeId"))
					productKitTypeId = res.getInt("productKitTypeId");
				
				// The list is replaced before the key is checked. Parsing JSON without
				// invoiceItemList therefore leaves an empty list and drops any items held before.
				// A list obtained earlier from getInvoiceItemList keeps its old contents.
				invoiceItemList = new ArrayList<InvoiceItemDTO>();
				if(!res.isNull("invoiceItemList")){
					JSONArray jsonArray = res.getJSONArray("invoiceItemList");
					if(jsonArray != null){
						// Each element must be an object. getJSONObject throws on any other
						// element type, which ends the whole parse through the catch below.
						for ( int i = 0; i < jsonArray.length(); i ++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							if(jsonObject != null){
								InvoiceItemDTO dto = new InvoiceItemDTO();
								dto.fromJson(jsonObject);
								invoiceItemList.add(dto);
							}
						}
					}
				}
				
				// Unlike invoiceItemList, this list is replaced only when the key is present, so
				// without the key it keeps the previous list or stays null.
				if(!res.isNull("assetListSelectedForAssetProductType")){
					JSONArray jsonArray = res.getJSONArray("assetListSelectedForAssetProductType");
					if(jsonArray != null){
						assetListSelectedForAssetProductType = new ArrayList<Long>(); 
						for ( int i = 0; i < jsonArray.length(); i ++){
							// The list is already stored in the field, so a value that cannot be
							// read as a number throws and leaves the field holding only the
							// entries before it.
							Long assetPK = jsonArray.getLong(i);
							assetListSelectedForAssetProductType.add(assetPK);
						}
					}
				}
				
				// The nested DTO is assigned only after it is built, so a failure in getJSONObject
				// leaves the previous asset in place. product, deliveryItem and the generic entity
				// follow the same order.
				if(!res.isNull("asset")){
					InstalledProductDTO dto = new InstalledProductDTO();
					JSONObject jsonObject = res.getJSONObject("asset");
					if(jsonObject != null){
						dto.fromJson(jsonObject);
						asset = dto;
					}
				}

				if(!res.isNull("product")){
					ProductDTO dto = new ProductDTO();
					JSONObject jsonObject = res.getJSONObject("product");
					if(jsonObject != null){
						dto.fromJson(jsonObject);
						product = dto;
					}
				}
				
				if(!res.isNull("deliveryItem")){
					DeliveryItemDTO dto = new DeliveryItemDTO();
					JSONObject jsonObject = res.getJSONObject("deliveryItem");
					if(jsonObject != null){
						dto.fromJson(jsonObject);
						deliveryItem = dto;
					}
				}
				
				// Here the field is replaced with a new empty DTO before its JSON object is
				// fetched. If that fetch throws, the field holds an empty DTO rather than its
				// previous value. The next two blocks do the same.
				if(!res.isNull("workOrderPartDTO")){
					workOrderPartDTO = new WorkOrderPartDTO();
					JSONObject jsonObject = res.getJSONObject("workOrderPartDTO");
					if(jsonObject != null){
						workOrderPartDTO.fromJson(jsonObject);
					}
				}
				
				if(!res.isNull("workOrderAssetProductTypeDTO")){
					workOrderAssetProductTypeDTO = new WorkOrderAssetProductTypeDTO();
					JSONObject jsonObject = res.getJSONObject("workOrderAssetProductTypeDTO");
					if(jsonObject != null){
						workOrderAssetProductTypeDTO.fromJson(jsonObject);
					}
				}
				
				if(!res.isNull("workOrderPartUsedDTO")){
					workOrderPartUsedDTO = new WorkOrderPartUsedDTO();

					JSONObject jsonObject = res.getJSONObject("workOrderPartUsedDTO");
					if(jsonObject != null){
						workOrderPartUsedDTO.fromJson(jsonObject);
					}
				}
				
				// Read from the key "genericEntity", or from "genericEntityDTO", the key toJson
				// writes this field under.
				String genericEntityKey = res.isNull("genericEntity") ? "genericEntityDTO" : "genericEntity";
				// When both keys are present, genericEntity takes precedence. When neither is,
				// genericEntityKey is genericEntityDTO, isNull is true and the field is left
				// unchanged.
				if(!res.isNull(genericEntityKey)){
					
					GenericEntityDTO dto = new GenericEntityDTO();
					JSONObject jsonObject = res.getJSONObject(genericEntityKey);
					if(jsonObject != null){
						dto.fromJson(jsonObject);
						genericEntityDTO = dto;
					}
				}
			}catch(JSONException e){
				// Only JSONException is caught here, so any other exception raised while parsing
				// propagates to the caller.
				Log.e("ERROR_PARSING","ERROR PARSING INVOICEITEM",e);
			}
		}
	}
	
	
	/**The unique id of load event item DB table*/
	private long loadEventItemId;
	/**the load event id of the part*/
	private long loadEventId;
	/**The entity type id of the part*/
	private int entityTypeId;
	/**The entity id of the part, currently is product id*/
	private long entityId;
	/**The quantity*/
	private double qty;
	/**Related work order id*/
	private long workOrderId;
	/**The part name*/
	private String partName;
	/**The local scan id of the part*/
	private String scanId;
	/**The serial numbers*/
	private String serialNumbers;
	/**Whether to add the part to the invoice*/
	private boolean addToInvoice;
	/**Whether to convert the part to asset*/
	private boolean convertToAsset;
	/**the load event item status id*/
	private int statusId;
	/**the installed product which the part is loaded for*/
	private InstalledProductDTO asset;
	/**Related product*/
	private ProductDTO product;
	/**Related delivery item*/
	private DeliveryItemDTO deliveryItem;
	/**
	 * Filled from the workOrderPartDTO key in fromJson; createWorkOrderPartUsed does not read it.
	 */
	private WorkOrderPartDTO workOrderPartDTO;
	/**The labor preference type*/
	private int laborPreferenceType;
	/**
	 * Free text that createWorkOrderPartUsed copies into the record it returns.
	 */
	private String comments;
	/**The part number for generic part*/
	private String partNumber;
	/**The manufacturer for generic part*/
	private String manufacturer;
	/**The custom status id for generic part*/
	private long customStatusId;
	/**The filled form id for generic register form*/
	private long filledFormId;
	/**The inventory type for part*/
	private int inventoryType;
	/**Is generic part*/
	private boolean genericPart;

	/** The generic entity DTO */
	private GenericEntityDTO genericEntityDTO;
	/**The inventory status*/
	private int inventoryStatus;
	/**The inventory source id, #see inventorySourceType*/
	private long inventorySourceId;
	/**The inventory source type*/
	private int inventorySourceType;
	/**The inventory source name*/
	private String inventorySourceName;
	/**Add as expense*/
	private boolean addAsExpense;
	/**The product type id*/
	private int productTypeId;
	/**
	 * Copied into the work order part used record together with the inventory source fields.
	 */
	private boolean nonInventory;
	
	/**
	 * createWorkOrderPartUsed copies invoiceItemId into its record; expenseId is only carried
	 * through JSON and its accessors.
	 */
	private long invoiceItemId;
	private long expenseId;

    /** Product price */
    private double price;

    /** Product cost */
    private double cost;

    /**
     * WorkOrderPartUsed status
     * @see WorkOrderPartStatusType
     */
    private int partStatus;

    /** Kit type id */
    private int productKitTypeId = 1;

    /**
     * Is kit
     */
    private boolean isKit = false;

    /**
     * Stays 0 until set through its setter or read from the workOrderPartUsedId key.
     */
    private long workOrderPartUsedId = 0;

    /**The invoice item list relating to this part*/
    private List<InvoiceItemDTO> invoiceItemList = new ArrayList<InvoiceItemDTO>();

    /**Cost rebate*/
    private double rebate;

    /**Cost rebate percent*/
    private double rebatePercent;

    /**
     * Add asset multi-installed product type
     */
    private List<Long> assetListSelectedForAssetProductType;

    /**
     * Add asset multi-installed product type
     */
    private WorkOrderAssetProductTypeDTO workOrderAssetProductTypeDTO;

    /**
     * Reused by createWorkOrderPartUsed when present
     */
    private WorkOrderPartUsedDTO workOrderPartUsedDTO;

    /** Is taxable */
    private boolean taxable = true;
    
	public int getStatusId() {
		return statusId;
	}
	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}
	public long getLoadEventItemId() {
		return loadEventItemId;
	}
	public void setLoadEventItemId(long loadEventItemId) {
		this.loadEventItemId = loadEventItemId;
	}
	public long getLoadEventId() {
		return loadEventId;
	}
	public void setLoadEventId(long loadEventId) {
		this.loadEventId = loadEventId;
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
	
	public int getLaborPreferenceType() {
		return laborPreferenceType;
	}
	public void setLaborPreferenceType(int laborPreferenceType) {
		this.laborPreferenceType = laborPreferenceType;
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
	public InstalledProductDTO getAsset() {
		return asset;
	}
	public void setAsset(InstalledProductDTO asset) {
		this.asset = asset;
	}
	public ProductDTO getProduct() {
		return product;
	}
	public void setProduct(ProductDTO product) {
		this.product = product;
	}
	public DeliveryItemDTO getDeliveryItem() {
		return deliveryItem;
	}
	public void setDeliveryItem(DeliveryItemDTO deliveryItem) {
		this.deliveryItem = deliveryItem;
	}
	public WorkOrderPartDTO getWorkOrderPartDTO() {
		return workOrderPartDTO;
	}
	public void setWorkOrderPartDTO(WorkOrderPartDTO workOrderPartDTO) {
		this.workOrderPartDTO = workOrderPartDTO;
	}
	public boolean isAddToInvoice() {
		return addToInvoice;
	}
	public boolean isConvertToAsset() {
		return convertToAsset;
	}
	public void setConvertToAsset(boolean convertToAsset) {
		this.convertToAsset = convertToAsset;
	}
	public void setAddToInvoice(boolean addToInvoice) {
		this.addToInvoice = addToInvoice;
	}
	public WorkOrderPartUsedDTO getWorkOrderPartUsedDTO() {
		return workOrderPartUsedDTO;
	}
	public void setWorkOrderPartUsedDTO(WorkOrderPartUsedDTO workOrderPartUsedDTO) {
		this.workOrderPartUsedDTO = workOrderPartUsedDTO;
	}
	public WorkOrderAssetProductTypeDTO getWorkOrderAssetProductTypeDTO() {
		return workOrderAssetProductTypeDTO;
	}
	public void setWorkOrderAssetProductTypeDTO(WorkOrderAssetProductTypeDTO workOrderAssetProductTypeDTO) {
		this.workOrderAssetProductTypeDTO = workOrderAssetProductTypeDTO;
	}
	/**
	 * Can return null, because the list starts unset and fromJson creates it only when its key is
	 * present.
	 */
	public List<Long> getAssetListSelectedForAssetProductType() {
		return assetListSelectedForAssetProductType;
	}
	/**
	 * The caller's list is stored as given, so later changes the caller makes to it show up here.
	 */
	public void setAssetListSelectedForAssetProductType(List<Long> assetListSelectedForAssetProductType) {
		this.assetListSelectedForAssetProductType = assetListSelectedForAssetProductType;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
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
	public boolean isGenericPart() {
		return genericPart;
	}
	public void setGenericPart(boolean genericPart) {
		this.genericPart = genericPart;
	}
	public GenericEntityDTO getGenericEntityDTO() {
		return genericEntityDTO;
	}
	public void setGenericEntityDTO(GenericEntityDTO genericEntityDTO) {
		this.genericEntityDTO = genericEntityDTO;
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
	public int getPartStatus() {
		return partStatus;
	}
	public void setPartStatus(int partStatus) {
		this.partStatus = partStatus;
	}
	public int getProductKitTypeId() {
		return productKitTypeId;
	}
	public void setProductKitTypeId(int productKitTypeId) {
		this.productKitTypeId = productKitTypeId;
	}
	/**
	 * The JSON key is the field name isKit, both in Gson output and in fromJson, not the bean name
	 * kit.
	 */
	public boolean isKit() {
		return isKit;
	}
	public void setKit(boolean isKit) {
		this.isKit = isKit;
	}
	public long getWorkOrderPartUsedId() {
		return workOrderPartUsedId;
	}
	public void setWorkOrderPartUsedId(long workOrderPartUsedId) {
		this.workOrderPartUsedId = workOrderPartUsedId;
	}
	/**
	 * Returns the stored list itself. fromJson swaps in a new list, so a reference taken before a
	 * parse does not see the parsed items.
	 */
	public List<InvoiceItemDTO> getInvoiceItemList() {
		return invoiceItemList;
	}
	/**
	 * A null list is replaced with an empty one on the next call to fromJson(JSONObject).
	 */
	public void setInvoiceItemList(List<InvoiceItemDTO> invoiceItemList) {
		this.invoiceItemList = invoiceItemList;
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
	public String getPartName() {
		return partName;
	}
	public void setPartName(String partName) {
		this.partName = partName;
	}
	public boolean isTaxable() {
		return taxable;
	}
	public void setTaxable(boolean taxable) {
		this.taxable = taxable;
	}

    /**
     * Create workOrderPartUsed
     */
    public WorkOrderPartUsedDTO createWorkOrderPartUsed(){
        // A fresh record gets the current time in milliseconds as its id. That id does not reach
        // the result when a stored workOrderPartUsedDTO exists, because the stored object replaces
        // the fresh one below.
        WorkOrderPartUsedDTO workOrderPartUsedDTO = new WorkOrderPartUsedDTO();
        workOrderPartUsedDTO.setWorkOrderPartUsedId(System.currentTimeMillis());
        // The stored record is returned itself, not a copy. Its fields are overwritten below, so
        // this item and the caller share and modify the same instance, and its own id is kept.
        if (this.workOrderPartUsedDTO != null)
            workOrderPartUsedDTO = this.workOrderPartUsedDTO;
        // Every returned record is marked USED, whatever value this item's partStatus field holds.
        workOrderPartUsedDTO.setPartStatus(WorkOrderPartStatusType.USED.getId());
        // The part is identified in the record by partName as the product name and entityId as the
        // product id.
        workOrderPartUsedDTO.setProductName(this.partName);
        workOrderPartUsedDTO.setProductId(this.entityId);
        workOrderPartUsedDTO.setInvoiceItemId(this.invoiceItemId);
        workOrderPartUsedDTO.setRebate(this.rebate);
        workOrderPartUsedDTO.setRebatePercent(this.rebatePercent);
        workOrderPartUsedDTO.setGenericPart(this.genericPart);
        workOrderPartUsedDTO.setManufacturer(this.manufacturer);
        workOrderPartUsedDTO.setNonInventory(this.nonInventory);
        workOrderPartUsedDTO.setInventorySourceName(this.inventorySourceName);
        workOrderPartUsedDTO.setInventorySourceId(this.inventorySourceId);
        workOrderPartUsedDTO.setInventorySourceType(this.inventorySourceType);
        workOrderPartUsedDTO.setInventorySourceName(this.inventorySourceName);
        workOrderPartUsedDTO.setCost(this.cost);
        workOrderPartUsedDTO.setPrice(this.price);
        workOrderPartUsedDTO.setComments(this.comments);
        workOrderPartUsedDTO.setQuantity(this.qty);
        // createdDate is set to the current time on every call, including on a reused stored
        // record.
        workOrderPartUsedDTO.setCreatedDate(System.currentTimeMillis());
        // The model is copied only when a product is attached. Otherwise the record keeps whatever
        // model it already had, which on a reused stored record may be a value set earlier.
        if (product != null) {
            workOrderPartUsedDTO.setModel(product.getModel());
        }
        return workOrderPartUsedDTO;
    }
}
