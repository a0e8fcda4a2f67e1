/*
 * Lists the fixed asset field kinds. Each carries a numeric id, a property key, a data type from
 * EntityFieldDataTypeBO and an Android string resource for its label. findByID maps a stored
 * numeric id back to its constant. The enum implements EntityFieldTypeInterface.
 */
package com.ralmeto.device.common.dto;

import com.ralmeto.devices.android.R;

/**
 * enum for assetEntityFieldTypes
 */
public enum AssetEntityFieldTypeBO implements EntityFieldTypeInterface {
	/**
	 * Ids run from 1 to 26 in declaration order with no gaps, plus 999 for CUSTOM. Each id is
	 * unique, which lets findByID return a single match.
	 */
	CURRENT_LOCATION(1, "assetLocationTypeId", EntityFieldDataTypeBO.CUSTOM, R.string.current_location_text),
	NAME(2, "name", EntityFieldDataTypeBO.TEXT, R.string.add_ip_name),
	TAG(3, "assetTag", EntityFieldDataTypeBO.TEXT_WITH_SCAN, R.string.asset_tag_lbl),
	SERIAL_NUMBER(4, "serialNumber", EntityFieldDataTypeBO.TEXT_WITH_SCAN, R.string.add_serial_number),
	MODEL_NUMBER(5, "modelNumber", EntityFieldDataTypeBO.TEXT_WITH_SCAN, R.string.add_ip_model),
	MANUFACTURER(6, "manufacturer", EntityFieldDataTypeBO.TEXT, R.string.manufacturer),
	CUSTOM_STATUS(7, "customStatusId", EntityFieldDataTypeBO.CUSTOM_STATUS, R.string.add_entity_status),
	CATEGORY(8, "categoryId", EntityFieldDataTypeBO.CATEGORY, R.string.add_entity_category),
	TYPE(9, "typeId", EntityFieldDataTypeBO.CUSTOM, R.string.add_asset_type),
	PRODUCT(10, "productId", EntityFieldDataTypeBO.NOT_IMPLEMENTED, R.string.product_name), // Not implemented
	SKU(11, "sku", EntityFieldDataTypeBO.TEXT_WITH_SCAN, R.string.add_ip_sku),
	DESCRIPTION(12, "description", EntityFieldDataTypeBO.LONG_STRING, R.string.add_entity_desc),
	DAILY_RENTAL_RATE(13, "rentalRate", EntityFieldDataTypeBO.TEXT, R.string.asset_rental_rate),
	BEACON_TAG(14, "beaconTag", EntityFieldDataTypeBO.TEXT_WITH_SCAN, R.string.beacon_tag_lbl),
	RFID_TAG(15, "rfidTag", EntityFieldDataTypeBO.TEXT_WITH_SCAN, R.string.rfid_tag_lbl),
	BARCODE_TAG(16, "barcodeTag", EntityFieldDataTypeBO.TEXT_WITH_SCAN, R.string.barcode_tag_lbl),
	MANUFACTURED_DATE(17, "manufacturedDate", EntityFieldDataTypeBO.DATE, R.string.manufactured_date),
	FACTORY_WARRANTY_START_DATE(18, "warrantyStartDate", EntityFieldDataTypeBO.DATE,
								R.string.installed_product_warranty_std),
	FACTORY_WARRANTY_END_DATE(19, "warrantyEndDate", EntityFieldDataTypeBO.DATE,
							  R.string.installed_product_warranty_etd),
	FACTORY_WARRANTY_DESC(20, "warrantyDescription", EntityFieldDataTypeBO.LONG_STRING,
						  R.string.installed_product_warranty_desc),
	EXT_FACTORY_WARRANTY_START_DATE(21, "extendedWarrantyStartDate", EntityFieldDataTypeBO.DATE,
									R.string.installed_product_ex_warranty_std),
	EXT_FACTORY_WARRANTY_END_DATE(22, "extendedWarrantyEndDate", EntityFieldDataTypeBO.DATE,
								  R.string.installed_product_ex_warranty_etd),
	EXT_FACTORY_WARRANTY_DESC(23, "extendedWarrantyDescription", EntityFieldDataTypeBO.LONG_STRING,
							  R.string.installed_product_ex_warranty_desc),
	IMAGE(24, "imageId", EntityFieldDataTypeBO.IMAGE, R.string.picture),
	ASSET_MANAGER(25, "assignedTo", EntityFieldDataTypeBO.NOT_IMPLEMENTED, R.string.add_asset_manager), //Not implemented
	PARENT_ASSET(26, "parentAssetId", EntityFieldDataTypeBO.NOT_IMPLEMENTED, R.string.add_parent_asset), //Not implemented
	
	/**
	 * Has an empty key and resource id 0, which Android never assigns to a resource, so this label
	 * cannot be looked up as a string.
	 */
	CUSTOM(999, "",EntityFieldDataTypeBO.CUSTOM, 0); // For custom fields

	private final int id;
	private final String name;
	private final EntityFieldDataTypeBO dataType;
	private final int resourceId;

	private AssetEntityFieldTypeBO(int id, String name, EntityFieldDataTypeBO dataType, int resourceId) {
		this.id = id;
		this.name = name;
		this.dataType = dataType;
		this.resourceId = resourceId;
	}

	public int getId() {
		return id;
	}

	/**
	 * Returns the property key, such as "serialNumber", not the constant's name; the built-in
	 * name() still returns "SERIAL_NUMBER".
	 */
	public String getName() {
		return name;
	}

	public int getResourceId() {
		return resourceId;
	}

	public EntityFieldDataTypeBO getDataType() {
		return dataType;
	}

	/**
	 * finds EntityFieldTypeBO for id. returns null if not found
	 */
	public static AssetEntityFieldTypeBO findByID(int id) {
		AssetEntityFieldTypeBO fieldTypeBO = null;
		// Linear scan over values(), which builds a new array on each call. The first id match
		// wins, and an unknown id such as 27 leaves the result null. Example: 4 gives
		// SERIAL_NUMBER.
		for (AssetEntityFieldTypeBO entity : AssetEntityFieldTypeBO.values()) {
			if (id == entity.getId()) {
				fieldTypeBO = entity;
				break;
			}
		}
		return fieldTypeBO;
	}
}
