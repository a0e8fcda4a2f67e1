/*
 * Pairs a product supplier id with a display name, with plain getters and setters and no parsing
 * or validation.
 */
package com.ralmeto.device.common.dto;

public class ProductSupplierDTO extends BaseDTO {
	protected long productSupplierId;
	protected String name;
	private static final long serialVersionUID = -71244233114073460L;

	
	public long getProductSupplierId() {
		return productSupplierId;
	}
	public String getName() {
		return name;
	}
	public void setProductSupplierId(long productSupplierId) {
		this.productSupplierId = productSupplierId;
	}
	public void setName(String name) {
		this.name = name;
	}
}
