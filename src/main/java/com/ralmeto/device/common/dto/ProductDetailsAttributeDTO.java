package com.ralmeto.device.common.dto;

public class ProductDetailsAttributeDTO extends BaseDTO {

	private static final long serialVersionUID = 3061233754673713L;

	private String name;

	private String value;

	public ProductDetailsAttributeDTO(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

}
