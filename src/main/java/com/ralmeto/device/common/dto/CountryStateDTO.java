package com.ralmeto.device.common.dto;

/**
 * One state of a country's state list.
 */
public class CountryStateDTO extends BaseDTO {

	private String stateName;
	private String stateCode;

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
}
