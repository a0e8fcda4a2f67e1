/*
 * Carries three Vector lists, named for default forms, customer statuses and customer categories,
 * through plain getter and setter pairs. Each list is null until it is set, and nothing here
 * checks the element type or copies the Vector that is passed in.
 */
package com.ralmeto.device.common.dto;

import java.util.Vector;

public class CustomerSettingsDTO extends BaseDTO {

	protected Vector defaultFormList;
	protected Vector customerStatusList;
	protected Vector customerCategoryList;

	public Vector getDefaultFormList() {
		return defaultFormList;
	}

	public void setDefaultFormList(Vector defaultFormList) {
		this.defaultFormList = defaultFormList;
	}

	public Vector getCustomerStatusList() {
		return customerStatusList;
	}

	public void setCustomerStatusList(Vector customerStatusList) {
		this.customerStatusList = customerStatusList;
	}

	public Vector getCustomerCategoryList() {
		return customerCategoryList;
	}

	public void setCustomerCategoryList(Vector customerCategoryList) {
		this.customerCategoryList = customerCategoryList;
	}

}
