package com.ralmeto.device.common.dto;

public class WorkOrderServiceTypeDTO extends BaseDTO {

	private static final long serialVersionUID = 1735201754589647L;

	private long id;

	private String name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
