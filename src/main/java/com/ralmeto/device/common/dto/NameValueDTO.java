package com.ralmeto.device.common.dto;

public class NameValueDTO extends BaseDTO {

	private static final long serialVersionUID = 2992864946567904L;

	private String name;

	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
