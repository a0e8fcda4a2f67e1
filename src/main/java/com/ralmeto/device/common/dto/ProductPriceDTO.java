package com.ralmeto.device.common.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductPriceDTO extends BaseDTO {

	private static final long serialVersionUID = 3557934654771943L;

	private double price;

	private long productId;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	/**
	 * Reads the keys that Gson writes for this class. Absent or null keys keep their current
	 * values.
	 */
	@Override
	public void fromJson(JSONObject res) {
		if (res != null) {
			try {
				if (!res.isNull("price"))
					setPrice(res.getDouble("price"));
				if (!res.isNull("productId"))
					setProductId(res.getLong("productId"));
			} catch (JSONException e) {
			}
		}
	}

}
