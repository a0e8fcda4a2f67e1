package com.ralmeto.device.common.dto.billing;

import com.ralmeto.device.common.dto.BaseDTO;

public class UnitOfMeasureDTO extends BaseDTO {

	private static final long serialVersionUID = 1962283511832875L;

	private String apiName;

	private int multiplier;

	private String name;

	private long unitOfMeasureId;

	private boolean defaultFlag;

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public int getMultiplier() {
		return multiplier;
	}

	public void setMultiplier(int multiplier) {
		this.multiplier = multiplier;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getUnitOfMeasureId() {
		return unitOfMeasureId;
	}

	public void setUnitOfMeasureId(long unitOfMeasureId) {
		this.unitOfMeasureId = unitOfMeasureId;
	}

	public boolean isDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(boolean defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

}
