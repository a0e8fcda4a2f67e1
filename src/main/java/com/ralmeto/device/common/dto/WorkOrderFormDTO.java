/*
 * Pairs a form id with a raw Vector of properties; it has accessors only and no JSON conversion.
 */
package com.ralmeto.device.common.dto;

import java.util.Vector;

@SuppressWarnings("rawtypes")
public class WorkOrderFormDTO extends BaseDTO {

	/**
	 * The element type is unchecked, which is why raw types are suppressed.
	 */
	private Vector propertyList;
	private long formId;

	public Vector getPropertyList() {
		return propertyList;
	}

	public void setPropertyList(Vector propertyList) {
		this.propertyList = propertyList;
	}

	public long getFormId() {
		return formId;
	}

	public void setFormId(long formId) {
		this.formId = formId;
	}

}
