package com.ralmeto.device.common.dto;

public class MobiPanelFieldDTO extends BaseDTO {

	private static final long serialVersionUID = 3264032753068883L;

	private long fieldId;

	private long formFieldId;

	private int listOrder;

	private long mobiPanelFieldId;

	public long getFieldId() {
		return fieldId;
	}

	public void setFieldId(long fieldId) {
		this.fieldId = fieldId;
	}

	public long getFormFieldId() {
		return formFieldId;
	}

	public void setFormFieldId(long formFieldId) {
		this.formFieldId = formFieldId;
	}

	public int getListOrder() {
		return listOrder;
	}

	public void setListOrder(int listOrder) {
		this.listOrder = listOrder;
	}

	public long getMobiPanelFieldId() {
		return mobiPanelFieldId;
	}

}
