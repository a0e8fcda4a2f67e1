/*
 * Queue item that carries a CustomerDTO under the customer type code and uses the DTO's own JSON
 * conversion in both directions.
 */
package com.ralmeto.device.common.sync;

import com.ralmeto.device.common.dto.CustomerDTO;

public class SyncableCustomerItem extends SyncableItem {

	private static final long serialVersionUID = -3685288877966002524L;
	private CustomerDTO customerDTO;
	
	public CustomerDTO getCustomerDTO() {
		return customerDTO;
	}
	
	public void setCustomerDTO(CustomerDTO customerDTO) {
		this.customerDTO = customerDTO;
	}
	
	public SyncableCustomerItem() {
		syncableType = SyncableItem.SYNC_OBJ_TYPE_CUSTOMER;
	}
	
	/**
	 * Returns null when no customer is set.
	 */
	public String getDataInJson() {
		if(customerDTO == null) {
			return null;
		}
		
		return customerDTO.toJson();
	}
		
	/**
	 * A null or empty string keeps the existing customer; any other string is parsed into a new
	 * DTO.
	 */
	public void readDataFromJson(String jsonString) {
		if(jsonString != null && jsonString.length() > 0) {
			customerDTO = new CustomerDTO();
			customerDTO.fromJson(jsonString);
		}
	}

}
