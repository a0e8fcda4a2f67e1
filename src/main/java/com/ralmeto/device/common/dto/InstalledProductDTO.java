/*
 * Holds one installed product record as received from JSON and sends it back out as JSON. fromJson
 * reads each known key from a JSONObject into the matching field, building AddressDTO objects for
 * the two address keys and element DTOs for the two lists, while toJson hands the whole object to
 * Gson. Scalar fields change only when their key is present and non-null, so a second fromJson
 * call merges into earlier values. The two lists are instead rebuilt on every parse that reaches
 * them. The getters and setters just read and write the fields, apart from the logging in
 * setMaintenanceServiceList.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseDTO and overrides its fromJson. Every field starts at Java's default (0 or null)
 * until a setter or fromJson assigns it, so an id of 0 means either that the key was never sent or
 * that it was sent as 0.
 */
public class InstalledProductDTO extends BaseDTO {

	private long installedProductId;
	private String name;
	private long categoryId;
	private long subCategoryId;
	private String categoryName;
	private String subCategoryName;
	private String serialNumber;
	private String modelNumber;
	private String sku;
	private String description;
	private long warrantyStartDate;
	private long warrantyEndDate;
	private String warrantyDescription;
	private long customerId;
	/**
	 * addressId and currentAddressId are filled from their own JSON keys, separately from the
	 * address and currentAddress objects below, and nothing here checks one against the other.
	 */
	private long addressId;
	private long currentAddressId;
	private AddressDTO address;
	private AddressDTO currentAddress;
	private long imgId;
	private long productId;
	private long typeId;
	private String typeName;
	private long statusId;
	private String status;
	private long actualStartDate;
	private long createdBy;
	private String createdByName;
	/**
	 * Only set through setProduct, because fromJson never reads a product key, so a parse leaves
	 * this reference as it was before.
	 */
	private ProductDTO product;
	/**
	 * Raw Vector that fromJson fills with FilledFormDTO elements. Being protected, it can be read
	 * or replaced by subclasses and same-package classes without going through the setter.
	 */
	protected Vector defaultFilledFormList;
	private String customerName;
	/**
	 * Raw Vector set only through setNotes, because fromJson neither reads nor clears it, so notes
	 * survive a re-parse.
	 */
	private Vector notes;
	/**
	 * Raw Vector that fromJson fills with AssetMaintenanceDTO elements, although
	 * setMaintenanceServiceList accepts a Vector of any content.
	 */
	private Vector maintenanceServiceList;
	private long assignedToUserId;
	private String assignedToUserName;
	private long projectId;
	private String projectName;
	private long projectLeaderId;
	private String projectLeaderName;
	private long projectCrewLeaderId;
	private String projectCrewLeaderName;
	private long projectCrewId;
	private String projectCrewName;
	private long dueDate;
	private String assetTag;
	private String rfidTag;
	private String beaconTag;
	private String barcodeTag;
	private long inventoryEntityId;
	private String inventoryEntityName;
	private int inventoryEntityTypeId;
	private long inventoryStartDate;
	private long assetProductTypeId;
	private long relatedGenericEntityId;
	private long woAssignedUserId;
	private String woAssignedUserName;
	/**
	 * Read with getInt and stored without checking, so a value outside the listed codes is kept as
	 * received. The matching named constants are declared further down.
	 */
	private int workOrderAssetStatusType; // 0 - Maintenance , 1- Installation 2- Pickup, 3 - Used at customer site
	private long parentAssetId;
	private String parentAssetName;
	private String manufacturer;

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public long getProjectLeaderId() {
		return projectLeaderId;
	}

	public void setProjectLeaderId(long projectLeaderId) {
		this.projectLeaderId = projectLeaderId;
	}

	public String getProjectLeaderName() {
		return projectLeaderName;
	}

	public void setProjectLeaderName(String projectLeaderName) {
		this.projectLeaderName = projectLeaderName;
	}

	public long getProjectCrewLeaderId() {
		return projectCrewLeaderId;
	}

	public void setProjectCrewLeaderId(long projectCrewLeaderId) {
		this.projectCrewLeaderId = projectCrewLeaderId;
	}

	public String getProjectCrewLeaderName() {
		return projectCrewLeaderName;
	}

	public void setProjectCrewLeaderName(String projectCrewLeaderName) {
		this.projectCrewLeaderName = projectCrewLeaderName;
	}

	public long getProjectCrewId() {
		return projectCrewId;
	}

	public void setProjectCrewId(long projectCrewId) {
		this.projectCrewId = projectCrewId;
	}

	public String getProjectCrewName() {
		return projectCrewName;
	}

	public void setProjectCrewName(String projectCrewName) {
		this.projectCrewName = projectCrewName;
	}

	public long getInstalledProductId() {
		return installedProductId;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public long getCustomerId() {
		return customerId;
	}

	public long getAddressId() {
		return addressId;
	}

	public long getCurrentAddressId() {
		return currentAddressId;
	}

	public long getProductId() {
		return productId;
	}

	public ProductDTO getProduct() {
		return product;
	}

	public Vector getNotes() {
		return notes;
	}

	public void setInstalledProductId(long installedProductId) {
		this.installedProductId = installedProductId;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public void setCurrentAddressId(long currentAddressId) {
		this.currentAddressId = currentAddressId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public void setProduct(ProductDTO product) {
		this.product = product;
	}

	public void setNotes(Vector notes) {
		this.notes = notes;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public long getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getWarrantyStartDate() {
		return warrantyStartDate;
	}

	public void setWarrantyStartDate(long warrantyStartDate) {
		this.warrantyStartDate = warrantyStartDate;
	}

	public long getWarrantyEndDate() {
		return warrantyEndDate;
	}

	public void setWarrantyEndDate(long warrantyEndDate) {
		this.warrantyEndDate = warrantyEndDate;
	}

	public String getWarrantyDescription() {
		return warrantyDescription;
	}

	public void setWarrantyDescription(String warrantyDescription) {
		this.warrantyDescription = warrantyDescription;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(Vector defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public long getActualStartDate() {
		return actualStartDate;
	}

	public void setActualStartDate(long actualStartDate) {
		this.actualStartDate = actualStartDate;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public AddressDTO getAddress() {
		return address;
	}

	public void setAddress(AddressDTO address) {
		this.address = address;
	}

	public AddressDTO getCurrentAddress() {
		return currentAddress;
	}

	public void setCurrentAddress(AddressDTO currentAddress) {
		this.currentAddress = currentAddress;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public long getStatusId() {
		return statusId;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

	public Vector getMaintenanceServiceList() {
		return maintenanceServiceList;
	}

	/**
	 * Logs the incoming list size together with the current installedProductId at error level
	 * under the MobiDebug tag, then stores the reference. A null list is stored without logging.
	 * fromJson assigns the field directly, so parsing never produces this log line.
	 */
	public void setMaintenanceServiceList(Vector maintenanceServiceList) {
		if (maintenanceServiceList != null)
			Log.e("MobiDebug", "Setting Asset Maintenance List to asset size for " + installedProductId + " id " + maintenanceServiceList.size());
		this.maintenanceServiceList = maintenanceServiceList;
	}

	public long getAssignedToUserId() {
		return assignedToUserId;
	}

	public void setAssignedToUserId(long assignedToUserId) {
		this.assignedToUserId = assignedToUserId;
	}

	public String getAssignedToUserName() {
		return assignedToUserName;
	}

	public void setAssignedToUserName(String assignedToUserName) {
		this.assignedToUserName = assignedToUserName;
	}

	public long getImgId() {
		return imgId;
	}

	public void setImgId(long imgId) {
		this.imgId = imgId;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	public long getDueDate() {
		return dueDate;
	}

	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}

	public String getAssetTag() {
		return assetTag;
	}

	public void setAssetTag(String assetTag) {
		this.assetTag = assetTag;
	}

	public String getRfidTag() {
		return rfidTag;
	}

	public void setRfidTag(String rfIdTag) {
		this.rfidTag = rfIdTag;
	}

	public String getBeaconTag() {
		return beaconTag;
	}

	public void setBeaconTag(String beaconTag) {
		this.beaconTag = beaconTag;
	}

	public String getBarcodeTag() {
		return barcodeTag;
	}

	public void setBarcodeTag(String barcodeTag) {
		this.barcodeTag = barcodeTag;
	}

	public int getWorkOrderAssetStatusType() {
		return workOrderAssetStatusType;
	}

	public void setWorkOrderAssetStatusType(int workOrderAssetStatusType) {
		this.workOrderAssetStatusType = workOrderAssetStatusType;
	}

	public int getInventoryEntityTypeId() {
		return inventoryEntityTypeId;
	}

	public void setInventoryEntityTypeId(int inventoryEntityTypeId) {
		this.inventoryEntityTypeId = inventoryEntityTypeId;
	}

	public long getInventoryEntityId() {
		return inventoryEntityId;
	}

	public void setInventoryEntityId(long inventoryEntityId) {
		this.inventoryEntityId = inventoryEntityId;
	}

	public String getInventoryEntityName() {
		return inventoryEntityName;
	}

	public void setInventoryEntityName(String inventoryEntityName) {
		this.inventoryEntityName = inventoryEntityName;
	}

	public long getInventoryStartDate() {
		return inventoryStartDate;
	}

	public void setInventoryStartDate(long inventoryStartDate) {
		this.inventoryStartDate = inventoryStartDate;
	}

	public long getAssetProductTypeId() {
		return assetProductTypeId;
	}

	public void setAssetProductTypeId(long assetProductTypeId) {
		this.assetProductTypeId = assetProductTypeId;
	}

	public long getRelatedGenericEntityId() {
		return relatedGenericEntityId;
	}

	public void setRelatedGenericEntityId(long relatedGenericEntityId) {
		this.relatedGenericEntityId = relatedGenericEntityId;
	}

	/**
	 * Named values for workOrderAssetStatusType. Nothing in this class compares the field against
	 * them.
	 */
	public static final int WORK_ORDER_ASSET_STATUS_TYPE_MAINTENANCE = 0;
	public static final int WORK_ORDER_ASSET_STATUS_TYPE_INSTALLATION = 1;
	public static final int WORK_ORDER_ASSET_STATUS_TYPE_PICKUP = 2;
	public static final int WORK_ORDER_ASSET_STATUS_TYPE_USED_AT_CUSTOMER_SITE = 3;
	public static final int OPEN = 1;
	public static final int CLOSED = 2;

	public String getWoAssignedUserName() {
		return woAssignedUserName;
	}

	public void setWoAssignedUserName(String woAssignedUserName) {
		this.woAssignedUserName = woAssignedUserName;
	}

	public long getWoAssignedUserId() {
		return woAssignedUserId;
	}

	public void setWoAssignedUserId(long woAssignedUserId) {
		this.woAssignedUserId = woAssignedUserId;
	}

	public long getParentAssetId() {
		return parentAssetId;
	}

	public void setParentAssetId(long parentAssetId) {
		this.parentAssetId = parentAssetId;
	}

	public String getParentAssetName() {
		return parentAssetName;
	}

	public void setParentAssetName(String parentAssetName) {
		this.parentAssetName = parentAssetName;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	/**
	 * Parses res into this object in place and returns nothing, and a null res is ignored. Each
	 * key goes through isNull, which in org.json is true both for a missing key and for an
	 * explicit JSON null, so either case leaves the field untouched. For example,
	 * {"installedProductId":5,"name":null} sets the id to 5 and keeps whatever name was there.
	 * getLong and getInt also accept numeric strings such as "5", but a value that cannot be
	 * coerced throws.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if (res != null) {
			// Every read sits in this one try block, so the first JSONException, such as a
			// non-numeric string under a long key, skips all later keys. The catch is empty, so
			// the caller gets no signal and the object is left updated only up to the failing key
			// in the order below.
			try {
				if (!res.isNull("installedProductId")) {
					installedProductId = res.getLong("installedProductId");
				}

				if (!res.isNull("name")) {
					name = res.getString("name");
				}

				if (!res.isNull("categoryName")) {
					categoryName = res.getString("categoryName");
				}

				if (!res.isNull("subCategoryName")) {
					subCategoryName = res.getString("subCategoryName");
				}

				if (!res.isNull("customerId")) {
					customerId = res.getLong("customerId");
				}

				if (!res.isNull("categoryId")) {
					categoryId = res.getLong("categoryId");
				}

				if (!res.isNull("subCategoryId")) {
					subCategoryId = res.getLong("subCategoryId");
				}

				if (!res.isNull("subCategoryId")) {
					subCategoryId = res.getLong("subCategoryId");
				}

				if (!res.isNull("serialNumber")) {
					serialNumber = res.getString("serialNumber");
				}

				if (!res.isNull("modelNumber")) {
					modelNumber = res.getString("modelNumber");
				}

				if (!res.isNull("sku")) {
					sku = res.getString("sku");
				}

				if (!res.isNull("description")) {
					description = res.getString("description");
				}

				if (!res.isNull("warrantyStartDate")) {
					warrantyStartDate = res.getLong("warrantyStartDate");
				}

				if (!res.isNull("warrantyEndDate")) {
					warrantyEndDate = res.getLong("warrantyEndDate");
				}

				if (!res.isNull("warrantyDescription")) {
					warrantyDescription = res.getString("warrantyDescription");
				}

				if (!res.isNull("actualStartDate")) {
					actualStartDate = res.getLong("actualStartDate");
				}

				if (!res.isNull("createdBy")) {
					createdBy = res.getLong("createdBy");
				}

				if (!res.isNull("createdByName")) {
					createdByName = res.getString("createdByName");
				}

				if (!res.isNull("customerName")) {
					customerName = res.getString("customerName");
				}

				if (!res.isNull("typeId")) {
					typeId = res.getLong("typeId");
				}

				if (!res.isNull("typeName")) {
					typeName = res.getString("typeName");
				}

				if (!res.isNull("statusId")) {
					statusId = res.getLong("statusId");
				}

				if (!res.isNull("status")) {
					status = res.getString("status");
				}

				if (!res.isNull("assignedToUserId")) {
					assignedToUserId = res.getLong("assignedToUserId");
				}

				if (!res.isNull("assignedToUserName")) {
					assignedToUserName = res.getString("assignedToUserName");
				}

				if (!res.isNull("imgId")) {
					imgId = res.getLong("imgId");
				}

				if (!res.isNull("addressId")) {
					addressId = res.getLong("addressId");
				}

				if (!res.isNull("currentAddressId")) {
					currentAddressId = res.getLong("currentAddressId");
				}

				if (!res.isNull("projectId")) {
					projectId = res.getLong("projectId");
				}

				if (!res.isNull("projectName")) {
					projectName = res.getString("projectName");
				}
				if (!res.isNull("projectLeaderId")) {
					projectLeaderId = res.getLong("projectLeaderId");
				}

				if (!res.isNull("projectLeaderName")) {
					projectLeaderName = res.getString("projectLeaderName");
				}
				if (!res.isNull("projectCrewId")) {
					projectCrewId = res.getLong("projectCrewId");
				}

				if (!res.isNull("projectCrewName")) {
					projectCrewName = res.getString("projectCrewName");
				}
				if (!res.isNull("projectCrewLeaderId")) {
					projectCrewLeaderId = res.getLong("projectCrewLeaderId");
				}

				if (!res.isNull("projectCrewLeaderName")) {
					projectCrewLeaderName = res.getString("projectCrewLeaderName");
				}

				if (!res.isNull("dueDate")) {
					dueDate = res.getLong("dueDate");
				}

				if (!res.isNull("assetTag")) {
					assetTag = res.getString("assetTag");
				}

				if (!res.isNull("barcodeTag")) {
					barcodeTag = res.getString("barcodeTag");
				}

				if (!res.isNull("rfidTag")) {
					rfidTag = res.getString("rfidTag");
				}

				if (!res.isNull("beaconTag")) {
					beaconTag = res.getString("beaconTag");
				}

				if (!res.isNull("inventoryEntityId")) {
					inventoryEntityId = res.getLong("inventoryEntityId");
				}

				if (!res.isNull("inventoryEntityTypeId")) {
					// This and workOrderAssetStatusType are the only keys read with getInt, to
					// match their int fields; every other numeric key goes through getLong.
					inventoryEntityTypeId = res.getInt("inventoryEntityTypeId");
				}

				if (!res.isNull("inventoryEntityName")) {
					inventoryEntityName = res.getString("inventoryEntityName");
				}

				if (!res.isNull("inventoryStartDate")) {
					inventoryStartDate = res.getLong("inventoryStartDate");
				}

				if (!res.isNull("assetProductTypeId")) {
					assetProductTypeId = res.getLong("assetProductTypeId");
				}

				if (!res.isNull("relatedGenericEntityId")) {
					relatedGenericEntityId = res.getLong("relatedGenericEntityId");
				}

				if (!res.isNull("workOrderAssetStatusType")) {
					workOrderAssetStatusType = res.getInt("workOrderAssetStatusType");
				}

				if (!res.isNull("manufacturer"))
					manufacturer = res.getString("manufacturer");

				if (!res.isNull("woAssignedUserId")) {
					woAssignedUserId = res.getLong("woAssignedUserId");
				}

				if (!res.isNull("woAssignedUserName")) {
					woAssignedUserName = res.getString("woAssignedUserName");
				}

				if (!res.isNull("parentAssetId")) {
					parentAssetId = res.getLong("parentAssetId");
				}

				if (!res.isNull("parentAssetName")) {
					parentAssetName = res.getString("parentAssetName");
				}

				// The nested object is parsed into a fresh AddressDTO that replaces the field
				// through setAddress, so an earlier address is discarded rather than merged. If
				// the value is present but is not a JSON object, getJSONObject throws, and through
				// the shared catch currentAddress and both lists are left unparsed.
				if (!res.isNull("address")) {
					AddressDTO addr = new AddressDTO();
					JSONObject addrObj = res.getJSONObject("address");
					if (addrObj != null) {
						addr.fromJson(addrObj);
						setAddress(addr);
					}
				}

				// Same steps as for address. An exception here still leaves both lists with their
				// previous contents, because their reset comes after this block.
				if (!res.isNull("currentAddress")) {
					AddressDTO addr = new AddressDTO();
					JSONObject addrObj = res.getJSONObject("currentAddress");
					if (addrObj != null) {
						addr.fromJson(addrObj);
						setCurrentAddress(addr);
					}
				}

				// The list is replaced with an empty Vector before the key is checked, so once
				// parsing gets this far it is never null, and a missing or null key clears earlier
				// forms. Elements are added in array order.
				defaultFilledFormList = new Vector();
				if (!res.isNull("defaultFilledFormList")) {
					JSONArray filledFormList = res.getJSONArray("defaultFilledFormList");
					if (filledFormList != null) {
						// Each element must be a JSON object, or getJSONObject(i) throws. With
						// three entries where the second is a number, only the first form is kept,
						// the loop stops, and maintenanceServiceList is neither reset nor rebuilt.
						for (int i = 0; i < filledFormList.length(); i++) {
							JSONObject jsonObj = filledFormList.getJSONObject(i);
							if (jsonObj != null) {
								FilledFormDTO filledForm = new FilledFormDTO();
								filledForm.fromJson(jsonObj);
								defaultFilledFormList.add(filledForm);
							}
						}
					}
				}

				// Rebuilt the same way as defaultFilledFormList. It is assigned directly rather
				// than through setMaintenanceServiceList, so the setter's log line does not run
				// here.
				maintenanceServiceList = new Vector();
				if (!res.isNull("maintenanceServiceList")) {
					JSONArray maintenanceServiceArr = res.getJSONArray("maintenanceServiceList");
					if (maintenanceServiceArr != null) {
						for (int i = 0; i < maintenanceServiceArr.length(); i++) {
							JSONObject jsonObj = maintenanceServiceArr.getJSONObject(i);
							if (jsonObj != null) {
								AssetMaintenanceDTO assetMaintenance = new AssetMaintenanceDTO();
								assetMaintenance.fromJson(jsonObj);
								maintenanceServiceList.add(assetMaintenance);
							}
						}
					}
				}

			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Gson serializes by reflection over the instance fields, including those inherited from
	 * BaseDTO, and uses the field names as keys. Static constants are skipped. Most names match
	 * the keys fromJson reads, but product and notes are written without being read back, so a
	 * fresh object built by fromJson from this output lacks them.
	 */
	public String toJson() {
		Gson gsonObj = new Gson();
		String jsonString = gsonObj.toJson(this);
		return jsonString;
	}

}
