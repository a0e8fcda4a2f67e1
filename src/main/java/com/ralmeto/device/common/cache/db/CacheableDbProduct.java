package com.ralmeto.device.common.cache.db;

import com.ralmeto.device.common.dto.ProductDTO;

public class CacheableDbProduct {

	private long dbId;
	private long productId;
	private long createdDate;
	private ProductDTO product;

	public String getDataInJson() {
		if (product == null) {
			return null;
		}
		return product.toJson();
	}

	/**
	 * Null or empty data keeps the current one.
	 */
	public void readDataFromJson(String data) {
		if (data != null && data.length() > 0) {
			product = new ProductDTO();
			product.fromJson(data);
		}
	}

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public ProductDTO getProduct() {
		return product;
	}

	/**
	 * Keeps productId in step with the DTO; null keeps the last one.
	 */
	public void setProduct(ProductDTO product) {
		this.product = product;
		if (product != null) {
			this.productId = product.getProductId();
		}
	}
}
