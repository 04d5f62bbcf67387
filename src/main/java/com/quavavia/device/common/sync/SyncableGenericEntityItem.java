/*
 * Sync item carrying a GenericEntityDTO and tagged SYNC_OBJ_TYPE_GENERIC_ENTITY on construction.
 * Its JSON payload is produced and parsed by the DTO's toJson and fromJson.
 */
package com.quavavia.device.common.sync;

import com.quavavia.device.common.dto.GenericEntityDTO;

public class SyncableGenericEntityItem extends SyncableItem{
	
	
	private static final long serialVersionUID = -3685288877966002524L;	
	
	private GenericEntityDTO  genericEntityDTO;

	public GenericEntityDTO getGenericEntityDTO() {
		return genericEntityDTO;
	}

	public void setGenericEntityDTO(GenericEntityDTO genericEntityDTO) {
		this.genericEntityDTO = genericEntityDTO;
	}
	
	public SyncableGenericEntityItem(){
		syncableType = SYNC_OBJ_TYPE_GENERIC_ENTITY;
	}
	
	/**
	 * Returns null rather than text when the DTO is unset.
	 */
	public String getDataInJson(){
		if(genericEntityDTO == null) return null;
		
		return genericEntityDTO.toJson();
		
	}

	/**
	 * Null or empty input keeps the existing DTO. Any other input replaces it.
	 */
	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0){
			return;
		}
		
		genericEntityDTO = new GenericEntityDTO();
		genericEntityDTO.fromJson(jsonString);
	}

}
