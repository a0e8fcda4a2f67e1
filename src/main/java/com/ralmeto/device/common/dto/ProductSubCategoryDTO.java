package com.ralmeto.device.common.dto;

public class ProductSubCategoryDTO extends BaseDTO {

	private static final long serialVersionUID = 577541111618137L;

	private String name;

	private long productSubCategoryId;

	public ProductSubCategoryDTO(long productSubCategoryId, String name) {
		this.productSubCategoryId = productSubCategoryId;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public long getProductSubCategoryId() {
		return productSubCategoryId;
	}

}
