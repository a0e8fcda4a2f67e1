/*
 * Carries per-product stock totals plus the list of inventory records behind them, and converts
 * them to and from JSON. fromJson(String) parses with org.json and defers to fromJsonObj. That
 * method copies each present numeric total, then rebuilds productInventoryList from the nested
 * array. The totals are stored exactly as received; no code here sums the list or checks that
 * totalStock matches the other totals.
 */
package com.ralmeto.device.common.dto;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInventorySummaryDTO extends BaseDTO {
	protected long productId;
	protected String productName;
	/**
	 * The totals start at 0, so a summary parsed from JSON that omits one of them keeps 0.
	 */
	private double totalWarehouseStock=0;
	private double totalUserStock=0;
	private double totalStoreStock=0;
	private double totalTruckStock=0;
	private double totalStock=0;
	private List<ProductInventoryDTO> productInventoryList;
	
	public String toJson() {
		Gson gson = new Gson();
		String ret = gson.toJson(this);
		return ret;
	}
	
	public void fromJson(String inputStr) {
		if(inputStr==null || inputStr.length()<=0){
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(inputStr);
			fromJsonObj(jsonObj);
		} catch (JSONException ex) {
			Log.e("PRODUCT_FROMJSON", "Error in exception product fromJson", ex);
		}
	}

	public void fromJsonObj(JSONObject jsonObj) {
		if(jsonObj==null){
			return;
		}
		try {
			if (!jsonObj.isNull("productId"))
				this.setProductId(jsonObj.getLong("productId"));
			// Each key is read independently, but a value of the wrong type throws here and stops
			// the remaining totals and the list from being read.
			if (!jsonObj.isNull("totalStock"))
				this.totalStock = jsonObj.getDouble("totalStock");
			if (!jsonObj.isNull("totalTruckStock"))
				this.totalTruckStock = jsonObj.getDouble("totalTruckStock");
			if (!jsonObj.isNull("totalUserStock"))
				this.totalUserStock = jsonObj.getDouble("totalUserStock");
			if (!jsonObj.isNull("totalWarehouseStock"))
				this.totalWarehouseStock = jsonObj.getDouble("totalWarehouseStock");
			if (!jsonObj.isNull("totalStoreStock"))
				this.totalStoreStock = jsonObj.getDouble("totalStoreStock");
			
			// The list is replaced on every call, before the key is checked. An input without
			// productInventoryList therefore yields an empty list, never null, and discards any
			// list set earlier.
			this.productInventoryList = new ArrayList<ProductInventoryDTO>();
			if (!jsonObj.isNull("productInventoryList")) {
				JSONArray jsonObjList = jsonObj.getJSONArray("productInventoryList");
				if(jsonObjList!=null){
					// Elements are read in array order. A non-object element makes getJSONObject
					// throw, which ends the loop with the earlier entries already added and the
					// error logged.
					for(int i = 0; i < jsonObjList.length(); i++) {
						JSONObject tempObject = jsonObjList.getJSONObject(i);
						if(tempObject!=null){
							ProductInventoryDTO temp=new ProductInventoryDTO();
							// Calls the JSONObject overload of fromJson on the new record before
							// adding it to the list.
							temp.fromJson(tempObject);
							productInventoryList.add(temp);
						}
					}
				}
			}
		} catch (JSONException ex) {
			Log.e("PRODUCT_FROMJSON", "Error in exception product fromJson", ex);
		}		
	}
	
	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public double getTotalWarehouseStock() {
		return totalWarehouseStock;
	}

	public void setTotalWarehouseStock(double totalWarehouseStock) {
		this.totalWarehouseStock = totalWarehouseStock;
	}

	public double getTotalUserStock() {
		return totalUserStock;
	}

	public void setTotalUserStock(double totalUserStock) {
		this.totalUserStock = totalUserStock;
	}

	public double getTotalStoreStock() {
		return totalStoreStock;
	}

	public void setTotalStoreStock(double totalStoreStock) {
		this.totalStoreStock = totalStoreStock;
	}

	public double getTotalTruckStock() {
		return totalTruckStock;
	}

	public void setTotalTruckStock(double totalTruckStock) {
		this.totalTruckStock = totalTruckStock;
	}

	public double getTotalStock() {
		return totalStock;
	}

	public void setTotalStock(double totalStock) {
		this.totalStock = totalStock;
	}

	public List<ProductInventoryDTO> getProductInventoryList() {
		return productInventoryList;
	}

	/**
	 * Stores the caller's list reference itself, so later changes made through either reference
	 * are shared.
	 */
	public void setProductInventoryList(
			List<ProductInventoryDTO> productInventoryList) {
		this.productInventoryList = productInventoryList;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

}
