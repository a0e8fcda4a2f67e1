package com.ralmeto.device.common.dto;

public class StringDTO extends BaseDTO {

	private static final long serialVersionUID = 504665125990836L;

	private String s;

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

}
