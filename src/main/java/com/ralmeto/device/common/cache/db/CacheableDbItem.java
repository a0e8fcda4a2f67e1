/*
 * Base class for typed cache entries. Each subclass holds one DTO and exposes it through
 * getDataObject. It turns the DTO into JSON with getDataInJson, rebuilds it from JSON with
 * readDataFromJson, and names it with getCacheId. This base class keeps the bookkeeping beside the
 * payload: a string key, an int type, a row id and a cached time. All of them have plain accessors
 * with no checks. Subclass constructors set type to one of the codes below, and callers can
 * overwrite it later.
 */
package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;

public abstract class CacheableDbItem {
	
	/**
	 * cacheItem types 
	 */
	public static final int CACHE_OBJ_TYPE_WORKORDER=2;	
	/**
	 * The codes run without gaps from 2 to 55, and no code 0 or 1 is declared. The value a
	 * subclass writes into type is what distinguishes one kind of cached entry from another.
	 */
	public static final int CACHE_OBJ_TYPE_CUSTOMER=3;	
	public static final int CACHE_OBJ_TYPE_STANDALONE_FORM=4;	
	public static final int CACHE_OBJ_TYPE_CUSTOMER_FORM=5;	
	public static final int CACHE_OBJ_TYPE_WORKORDER_FORM=6;	
	public static final int CACHE_OBJ_TYPE_GEOTAG=7;	
	public static final int CACHE_OBJ_TYPE_USERPRODUCT=8;
	public static final int CACHE_OBJ_TYPE_ORDERNOW=9;	
	public static final int CACHE_OBJ_TYPE_SALES_ORDER_FORM=10;
	public static final int CACHE_OBJ_TYPE_SALES_ORDER_ONLINE=11;
	public static final int CACHE_OBJ_TYPE_PRODUCT_FORM=12;
	public static final int CACHE_OBJ_TYPE_CUSTOMER_CUSTOM_STATUS=13;
	public static final int CACHE_OBJ_TYPE_WORKORDER_CUSTOM_STATUS=14;
	public static final int CACHE_OBJ_TYPE_SALESORDER_CUSTOM_STATUS=15;
	public static final int CACHE_OBJ_TYPE_WORKORDER_TYPE=16;
	public static final int CACHE_OBJ_TYPE_USER=17;
	public static final int CACHE_OBJ_TYPE_WORKORDER_STATUS_CHANGE=18;
	public static final int CACHE_OBJ_TYPE_EQUIPMENT_FORM=19;
	public static final int CACHE_OBJ_TYPE_ACTIVITY_STATUS_CHANGE=20;
	public static final int CACHE_OBJ_TYPE_ENTITY_READ_EVENT=21;
	public static final int CACHE_OBJ_TYPE_MESSAGE_USER=22;
	public static final int CACHE_OBJ_TYPE_MOBI_RULE=23;
	public static final int CACHE_OBJ_TYPE_AVAILABLE_WORKORDER=24;
	public static final int CACHE_OBJ_TYPE_DELIVERY_ITEM_CUSTOM_STATUS=25;
	public static final int CACHE_OBJ_TYPE_LINKED_ACCOUNT_WORKORDER_FORM=26;
	public static final int CACHE_OBJ_TYPE_LINKED_ACCOUNT_WORKORDER_CUSTOM_STATUS=27;
	public static final int CACHE_OBJ_TYPE_GENERIC_ENTITY_FORM=28;
	public static final int CACHE_OBJ_TYPE_ACTIVITY_CUSTOM_TYPE=29;
	public static final int CACHE_OBJ_TYPE_ASSET_TYPE=30;
	public static final int CACHE_OBJ_TYPE_ASSIGN_WORKORDER=31;
	public static final int CACHE_OBJ_TYPE_ACCEPT_WORKORDER=32;
	public static final int CACHE_OBJ_TYPE_LOAD_INVENTORY=33;
	public static final int CACHE_OBJ_TYPE_MAITENANCE_SERVICE=34;
	public static final int CACHE_OBJ_TYPE_ENTITY_ACTION_LIST=35;
	public static final int CACHE_OBJ_TYPE_GENERIC_MAITENANCE_SERVICE=36;
	public static final int CACHE_OBJ_TYPE_FORM_DEVICE_PRINTER_FORMAT=37;
	public static final int CACHE_OBJ_TYPE_PROJECT_CUSTOM_STATUS=38;
	public static final int CACHE_OBJ_TYPE_SALES_ORDER_RETURN=39;
	public static final int CACHE_OBJ_TYPE_SALESORDERRETURN_CUSTOM_STATUS=40;
	public static final int CACHE_OBJ_TYPE_AUTHORIZED_USER=41;
	public static final int CACHE_OBJ_TYPE_JOB_COSTING_CUSTOM_STATUS=42;
	public static final int CACHE_OBJ_TYPE_JOB_COSTING_CATEGORY=43;
	public static final int CACHE_OBJ_TYPE_ESTIMATE_CUSTOM_STATUS=44;
	public static final int CACHE_OBJ_TYPE_PURCHASE_ORDER_CUSTOM_STATUS=45;
	public static final int CACHE_OBJ_TYPE_CLIENT_MOBI_FORM=46;
	public static final int CACHE_OBJ_TYPE_MOBI_FORM=47;
	public static final int CACHE_OBJ_TYPE_WAREHOUSE=48;
	public static final int CACHE_OBJ_TYPE_USER_TYPE=49;
	public static final int CACHE_OBJ_TYPE_SALESRETURN_CUSTOM_STATUS=50;
	public static final int CACHE_OBJ_TYPE_LOAD_EVENT=51;
	public static final int CACHE_OBJ_TYPE_ESTIMATE_FORM=52;
	public static final int CACHE_OBJ_TYPE_VENDOR=53;
	public static final int CACHE_OBJ_TYPE_PO_CUSTOM_STATUS=54;
	public static final int CACHE_OBJ_TYPE_ASSET_TRACKING_TYPE=55;
	
	
	/**
	 * Set only through setKey. Nothing in this class derives it from the payload.
	 */
	protected String key;
	/**
	 * Stays 0 until a subclass constructor, setType or CacheableDbMobiForm.setFormHolderTypeId
	 * assigns a code.
	 */
	protected int type;
	/**
	 * Stays 0 on a new instance until setDbId is called. It is independent of getCacheId, which
	 * comes from the DTO.
	 */
	protected long dbId;
	/**
	 * A long set only by setCachedDate. No unit or range is enforced here.
	 */
	protected long cachedDate;
	
	/**
	 * In the shown subclasses, null or empty input keeps the current DTO. Any other string
	 * replaces it with a new DTO filled by its fromJson.
	 */
	public abstract void readDataFromJson(String data);
	
	/**
	 * The shown subclasses return null when no DTO is held. CacheableDbLoadEvent and
	 * CacheableDbMobiRule also return null when the DTO's id is 0.
	 */
	public abstract String getDataInJson();
	
	/**
	 * Returns the held DTO typed as BaseDTO, which is null when the item is still empty.
	 */
	public abstract BaseDTO getDataObject();
	
	/**
	 * The shown subclasses return 0 when no DTO is held. CacheableDbOrderNow and
	 * CacheableDbOrderOnline fall back to the device-local id when the server id is 0.
	 */
	public abstract long getCacheId();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public int getType() {
		return type;
	}

	/**
	 * Any int is stored as given, including values outside the codes above.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getCachedDate() {
		return cachedDate;
	}

	public void setCachedDate(long cachedDate) {
		this.cachedDate = cachedDate;
	}
}
