/*
 * Sync item carrying a CustomerCreditBalanceUpdateDTO and tagged
 * SYNC_OBJ_TYPE_CUSTOMER_CREDIT_UPDATE on construction. Its payload is converted to and from JSON
 * by the DTO itself.
 */
package com.quavavia.device.common.sync;

import com.quavavia.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;

public class SyncableCustomerCreditUpdate extends SyncableItem{
	
	
	private static final long serialVersionUID = -3685288877966002524L;
	

	/**
	 * Returns the same field as getCustomerCreditUpdateDTO, so both getters always agree.
	 */
	public CustomerCreditBalanceUpdateDTO getCustomerCreditBalanceDTO() {
		return customerCreditUpdateDTO;
	}


	private CustomerCreditBalanceUpdateDTO customerCreditUpdateDTO;

	public CustomerCreditBalanceUpdateDTO getCustomerCreditUpdateDTO() {
		return customerCreditUpdateDTO;
	}

	public void setCustomerCreditUpdateDTO(CustomerCreditBalanceUpdateDTO customerCreditUpdateDTO) {
		this.customerCreditUpdateDTO = customerCreditUpdateDTO;
	}

	public SyncableCustomerCreditUpdate(){
		syncableType = SYNC_OBJ_TYPE_CUSTOMER_CREDIT_UPDATE;
	}
	
	public String getDataInJson(){
		if(customerCreditUpdateDTO == null) return null;
		
		return customerCreditUpdateDTO.toJson();
		
	}

	/**
	 * Null or empty input keeps the current DTO. Otherwise a new DTO is built and filled by its
	 * fromJson.
	 */
	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0){
			return;
		}
		
		customerCreditUpdateDTO = new CustomerCreditBalanceUpdateDTO();
		customerCreditUpdateDTO.fromJson(jsonString);
	}

}
