/*
 * Sync item carrying a CustomerDTO and tagged SYNC_OBJ_TYPE_CUSTOMER on construction. The payload
 * is turned into JSON and read back by the DTO's own toJson and fromJson.
 */
package com.quavavia.device.common.sync;

import com.quavavia.device.common.dto.CustomerDTO;

public class SyncableCustomerItem extends SyncableItem{
	
	
	private static final long serialVersionUID = -3685288877966002524L;	
	
	private CustomerDTO customerDTO;
	
	

	public CustomerDTO getCustomerDTO() {
		return customerDTO;
	}

	public void setCustomerDTO(CustomerDTO customerDTO) {
		this.customerDTO = customerDTO;
	}
	
	public SyncableCustomerItem(){
		syncableType = SYNC_OBJ_TYPE_CUSTOMER;
	}
	
	public String getDataInJson(){
		if(customerDTO == null) return null;
		
		return customerDTO.toJson();
		
	}

	/**
	 * Null or empty input leaves the existing DTO in place.
	 */
	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0){
			return;
		}
		
		customerDTO = new CustomerDTO();
		customerDTO.fromJson(jsonString);
	}

}
