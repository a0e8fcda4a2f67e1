package com.ralmeto.device.common.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderAssetProductTypeDTO extends BaseDTO {

	private static final long serialVersionUID = 3684095207252465L;

	private String model;

	private String name;

	private long productId;

	private double qty;

	private String sku;

	private long workOrderAssetProductTypeId;

	private long workOrderId;

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public double getQty() {
		return qty;
	}

	public void setQty(double qty) {
		this.qty = qty;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public long getWorkOrderAssetProductTypeId() {
		return workOrderAssetProductTypeId;
	}

	public void setWorkOrderAssetProductTypeId(long workOrderAssetProductTypeId) {
		this.workOrderAssetProductTypeId = workOrderAssetProductTypeId;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	/**
	 * Reads the keys that Gson writes for this class. Absent or null keys keep their current
	 * values.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if (!res.isNull("model"))
					setModel(res.getString("model"));
				if (!res.isNull("name"))
					setName(res.getString("name"));
				if (!res.isNull("productId"))
					setProductId(res.getLong("productId"));
				if (!res.isNull("qty"))
					setQty(res.getDouble("qty"));
				if (!res.isNull("sku"))
					setSku(res.getString("sku"));
				if (!res.isNull("workOrderAssetProductTypeId"))
					setWorkOrderAssetProductTypeId(res.getLong("workOrderAssetProductTypeId"));
				if (!res.isNull("workOrderId"))
					setWorkOrderId(res.getLong("workOrderId"));
			} catch (JSONException e) {
			}
		}
	}

}
