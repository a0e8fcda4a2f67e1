package com.ralmeto.device.common.dto;

public class MobiFormHolderTypeDTO extends BaseDTO {

	private static final long serialVersionUID = 281720198158059L;

	private int formHolderType;

	private long referenceId;

	public int getFormHolderType() {
		return formHolderType;
	}

	public void setFormHolderType(int formHolderType) {
		this.formHolderType = formHolderType;
	}

	public long getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(long referenceId) {
		this.referenceId = referenceId;
	}

}
