package com.ralmeto.device.common.dto;

import java.util.List;

public class ProductDetailsElementDTO extends BaseDTO {

	private static final long serialVersionUID = 1187099262287103L;

	private List<ProductDetailsAttributeDTO> attributeList;

	private String name;

	public ProductDetailsElementDTO(String name) {
		this.name = name;
	}

	public List<ProductDetailsAttributeDTO> getAttributeList() {
		return attributeList;
	}

	public void setAttributeList(List<ProductDetailsAttributeDTO> attributeList) {
		this.attributeList = attributeList;
	}

	public String getName() {
		return name;
	}

}
