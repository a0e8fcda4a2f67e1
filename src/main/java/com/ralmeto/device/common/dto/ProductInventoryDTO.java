/*
 * Holds one inventory record for a product and converts it to and from JSON text. toJson
 * serializes every instance field through Gson. fromJson parses text with org.json and hands the
 * result to formJsonObj, which copies only the keys that are present and non-null. Parsing never
 * clears a field, so reading into a reused object keeps old values for any key the input omits. A
 * parse error is logged, and any fields assigned before the failure stay set.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInventoryDTO extends BaseDTO {
	protected long productId;
	protected double qty;
	protected boolean remove=false;
	protected long supplierId;
	protected String supplierName;
	protected String purchaseRef;
	protected long storeId;
	/**
	 * These three codes are the values inventoryTypeId is meant to carry; nothing here checks that
	 * a parsed or set value is one of them.
	 */
	public static final int PRODUCT_INVENTORY_TYPE_WAREHOUSE = 1;
	public static final int PRODUCT_INVENTORY_TYPE_USER = 2;
	public static final int PRODUCT_INVENTORY_TYPE_STORE = 3;
	protected int inventoryTypeId;
	protected String name;
	protected double reserved;
	protected long entityId;

	/**
	 * Gson skips static fields, so the type constants never appear in the output, but inherited
	 * BaseDTO instance fields do.
	 */
	public String toJson() {
		Gson gson = new Gson();
		String ret = gson.toJson(this);
		return ret;
	}
	
	public void fromJson(String inputStr) {
		// Null or empty input returns with the object unchanged, and no exception reaches the
		// caller.
		if(inputStr==null || inputStr.length()<=0){
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(inputStr);
			formJsonObj(jsonObj);
		} catch (JSONException ex) {
			Log.e("PRODUCT_FROMJSON", "Error in exception product fromJson", ex);
		}
	}

	public void formJsonObj(JSONObject jsonObj) {
		if(jsonObj==null){
			return;
		}
		try {
			// Keys are copied in this order. If one has a value of the wrong type, its getter
			// throws, the catch logs it, and every later key is left untouched. isNull is true for
			// both a missing key and an explicit JSON null.
			if (!jsonObj.isNull("productId"))
				this.setProductId(jsonObj.getLong("productId"));
			if (!jsonObj.isNull("qty"))
				this.qty = jsonObj.getDouble("qty");
			if (!jsonObj.isNull("remove"))
				this.remove = jsonObj.getBoolean("remove");
			if (!jsonObj.isNull("supplierId"))
				this.supplierId = jsonObj.getLong("supplierId");
			if (!jsonObj.isNull("supplierName"))
				this.supplierName = jsonObj.getString("supplierName");				
			if (!jsonObj.isNull("purchaseRef"))
				this.purchaseRef = jsonObj.getString("purchaseRef");				
			if (!jsonObj.isNull("storeId"))
				this.storeId = jsonObj.getLong("storeId");
			if (!jsonObj.isNull("inventoryTypeId"))
				this.inventoryTypeId = jsonObj.getInt("inventoryTypeId");
			if (!jsonObj.isNull("name"))
				this.name = jsonObj.getString("name");
			if (!jsonObj.isNull("reserved"))
				this.reserved = jsonObj.getDouble("reserved");
			if (!jsonObj.isNull("entityId"))
				this.entityId = jsonObj.getLong("entityId");
		} catch (JSONException ex) {
			Log.e("PRODUCT_FROMJSON", "Error in exception product fromJson", ex);
		}		
	}
	
	public boolean isRemove() {
		return remove;
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
	}
	
	public int getInventoryTypeId() {
		return inventoryTypeId;
	}
	public void setInventoryTypeId(int inventoryTypeId) {
		this.inventoryTypeId = inventoryTypeId;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getSupplierId() {
		return supplierId;
	}

	public String getSupplierName() {
		return supplierName;
	}

	public String getPurchaseRef() {
		return purchaseRef;
	}

	public void setSupplierId(long supplierId) {
		this.supplierId = supplierId;
	}

	public void setSupplierName(String supplierName) {
		this.supplierName = supplierName;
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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getReserved() {
		return reserved;
	}

	public void setReserved(double reserved) {
		this.reserved = reserved;
	}

	public long getEntityId() {
		return entityId;
	}

	public void setEntityId(long entityId) {
		this.entityId = entityId;
	}		
}
