package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductDTO;

public class CacheableDbUserProduct extends CacheableDbItem {

	private ProductDTO product;

	public CacheableDbUserProduct() {
		type = CACHE_OBJ_TYPE_USERPRODUCT;
	}

	public ProductDTO getProduct() {
		return product;
	}

	public void setProduct(ProductDTO product) {
		this.product = product;
	}

	/**
	 * Returns 0 when none is held.
	 */
	public long getCacheId() {
		return product == null ? 0 : product.getProductId();
	}

	public String getDataInJson() {
		if (product == null) {
			return null;
		}
		return product.toJson();
	}

	public void readDataFromJson(String data) {
		// Null or empty data keeps the current one.
		if (data != null && data.length() > 0) {
			product = new ProductDTO();
			product.fromJson(data);
		}
	}

	public BaseDTO getDataObject() {
		return product;
	}
}
