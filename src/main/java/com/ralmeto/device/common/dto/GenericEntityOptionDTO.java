/*
 * Describes how one kind of generic entity is configured: its singular and plural labels, icon,
 * click action, several related type codes and two flags. fromJson copies present, non-null JSON
 * keys into the fields, copy builds a field-by-field duplicate, and toJson serializes with Gson. A
 * field added here needs matching lines in both copy and fromJson.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GenericEntityOptionDTO extends BaseDTO{

	/**
	 * No code in this class reads these constants. The int fields hold plain values with no range
	 * check, so any number from JSON is accepted.
	 */
	public static final int DEVICE_ON_CLICK_SHOW_VIEW = 1;
	public static final int DEVICE_ON_CLICK_SHOW_DOCUMENTS = 2;
	
	public static final int ENTITY_OPTION_TYPE_NONE = 0;
	public static final int ENTITY_OPTION_TYPE_ONE = 1;
	public static final int ENTITY_OPTION_TYPE_MANY = 2;
	
	public static final int ONE_GEN_ENTITY_ONE_ENTITY = 1;
	public static final int ONE_GEN_ENTITY_MANY_ENTITY = 2;
	public static final int MANY_GEN_ENTITY_ONE_ENTITY = 3;
	public static final int MANY_GEN_ENTITY_MANY_ENTITY = 4;
	/**
	 * typeId is the only long among the codes and is read with getLong. The other codes are ints
	 * read with getInt.
	 */
	private long typeId;
	private int 	contactType;
	private int  	customerType;
	private int  	locationType;
	private int  	workOrderType;
	
	private String singular;
	private String plural;
	private int deviceOnClickActionType;
	private String iconName;
	private int assetType;
	private int productType;
	private int userType;
	private int imageType;
	/**
	 * Both flags start false, and fromJson keeps that value when the key is missing or null.
	 */
	private boolean assetsAsTourFlag = false;
	private boolean locationGeoTag = false;
	
	public int getDeviceOnClickActionType() {
		return deviceOnClickActionType;
	}
	public void setDeviceOnClickActionType(int deviceOnClickActionType) {
		this.deviceOnClickActionType = deviceOnClickActionType;
	}
	public long getTypeId() {
		return typeId;
	}
	public String getSingular() {
		return singular;
	}
	public void setSingular(String singular) {
		this.singular = singular;
	}
	public String getPlural() {
		return plural;
	}
	public void setPlural(String plural) {
		this.plural = plural;
	}
	public int getContactType() {
		return contactType;
	}
	public int getLocationType() {
		return locationType;
	}
	public int getCustomerType() {
		return customerType;
	}
	public int getWorkOrderType() {
		return workOrderType;
	}
	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}
	public void setContactType(int contactType) {
		this.contactType = contactType;
	}
	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}
	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}
	public void setWorkOrderType(int workOrderType) {
		this.workOrderType = workOrderType;
	}
	public String getIconName() {
		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	public int getAssetType() {
		return assetType;
	}
	public void setAssetType(int assetType) {
		this.assetType = assetType;
	}
	public int getProductType() {
		return productType;
	}
	public void setProductType(int productType) {
		this.productType = productType;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public int getImageType() {
		return imageType;
	}
	public void setImageType(int imageType) {
		this.imageType = imageType;
	}
	public boolean isAssetsAsTourFlag() {
		return assetsAsTourFlag;
	}
	public void setAssetsAsTourFlag(boolean assetsAsTourFlag) {
		this.assetsAsTourFlag = assetsAsTourFlag;
	}
	public boolean isLocationGeoTag() {
		return locationGeoTag;
	}
	public void setLocationGeoTag(boolean locationGeoTag) {
		this.locationGeoTag = locationGeoTag;
	}
	
	/**
	 * Copies each of the 15 fields declared in this class through its setter. The strings are
	 * shared references, which is harmless because String is immutable.
	 */
	public GenericEntityOptionDTO copy() {
		GenericEntityOptionDTO god = new GenericEntityOptionDTO();
		god.setTypeId(typeId);
		god.setContactType(contactType);
		god.setCustomerType(customerType);
		god.setLocationType(locationType);
		god.setWorkOrderType(workOrderType);
		god.setAssetType(assetType);
		god.setProductType(productType);
		god.setImageType(imageType);
		god.setUserType(userType);
		god.setSingular(singular);
		god.setPlural(plural);
		god.setIconName(iconName);
		god.setDeviceOnClickActionType(deviceOnClickActionType);
		god.setAssetsAsTourFlag(assetsAsTourFlag);
		god.setLocationGeoTag(locationGeoTag);
		return god;
	}
	public String toJson() {
		return new Gson().toJson(this);
	}
	@Override
	public void fromJson(JSONObject res) {
		if(res != null) {
			try {
				if(!res.isNull("typeId"))
					typeId = res.getLong("typeId");
				if(!res.isNull("contactType"))
					contactType = res.getInt("contactType");
				if(!res.isNull("customerType"))
					customerType = res.getInt("customerType");
				if(!res.isNull("locationType"))
					locationType = res.getInt("locationType");
				if(!res.isNull("workOrderType"))
					workOrderType = res.getInt("workOrderType");
				if(!res.isNull("assetType"))
					assetType = res.getInt("assetType");
				if(!res.isNull("userType"))
					userType = res.getInt("userType");
				if(!res.isNull("productType"))
					productType = res.getInt("productType");
				if(!res.isNull("imageType"))
					imageType = res.getInt("imageType");
				if(!res.isNull("deviceOnClickActionType"))
					deviceOnClickActionType = res.getInt("deviceOnClickActionType");
				if(!res.isNull("singular"))
					singular = res.getString("singular");
				if(!res.isNull("plural"))
					plural = res.getString("plural");
				if(!res.isNull("iconName"))
					iconName = res.getString("iconName");
				if(!res.isNull("assetsAsTourFlag"))
					assetsAsTourFlag = res.getBoolean("assetsAsTourFlag");
				if(!res.isNull("locationGeoTag"))
					locationGeoTag = res.getBoolean("locationGeoTag");
			} catch (JSONException ex) {
				
			}
		}
	}
	/**
	 * Null or empty text is ignored, and a parse failure is swallowed, leaving every field as it
	 * was.
	 */
	public void fromJson(String data) {
		if(data != null && data.length() > 0) {
			try {
				JSONObject jobj = new JSONObject(data);
				fromJson(jobj);
			}catch (JSONException ex) {
				
			}
			
		}
	}
	
}
