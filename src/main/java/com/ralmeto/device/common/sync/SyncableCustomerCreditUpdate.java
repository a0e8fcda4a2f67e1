/*
 * Queue item for a customer credit balance update. The constructor sets its type code, and the
 * payload round-trips through the DTO's toJson and fromJson.
 */
package com.ralmeto.device.common.sync;

import com.ralmeto.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;

public class SyncableCustomerCreditUpdate extends SyncableItem {

	private static final long serialVersionUID = -3685288877966002524L;
	private CustomerCreditBalanceUpdateDTO customerCreditUpdateDTO;
	
	/**
	 * Reads the same field as getCustomerCreditUpdateDTO, so both getters return the one DTO.
	 */
	public CustomerCreditBalanceUpdateDTO getCustomerCreditBalanceDTO() {
		return customerCreditUpdateDTO;
	}
	
	public CustomerCreditBalanceUpdateDTO getCustomerCreditUpdateDTO() {
		return customerCreditUpdateDTO;
	}

	public void setCustomerCreditUpdateDTO(CustomerCreditBalanceUpdateDTO customerCreditBalanceDTO) {
		this.customerCreditUpdateDTO = customerCreditBalanceDTO;
	}
	
	public SyncableCustomerCreditUpdate() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_CUSTOMER_CREDIT_UPDATE;
	}
	
	/**
	 * Returns null when no update has been attached.
	 */
	public String getDataInJson() {
		if(customerCreditUpdateDTO == null) {
			return null;
		}
		
		return customerCreditUpdateDTO.toJson();
	}
		
	/**
	 * Null or empty input leaves the current DTO in place; otherwise a new DTO parsed from the
	 * string replaces it.
	 */
	public void readDataFromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			customerCreditUpdateDTO = new CustomerCreditBalanceUpdateDTO();
			customerCreditUpdateDTO.fromJson(jsonString);
		}
	}

}
