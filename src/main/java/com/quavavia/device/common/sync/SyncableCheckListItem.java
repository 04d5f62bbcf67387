/*
 * Sync item carrying a CheckListItemDTO and tagged SYNC_OBJ_TYPE_CHECK_LIST_ITEM when constructed.
 * Both JSON directions are handled by the DTO's toJson and fromJson.
 */
package com.quavavia.device.common.sync;

import com.quavavia.device.common.dto.CheckListItemDTO;

public class SyncableCheckListItem extends SyncableItem{
	
	
	private static final long serialVersionUID = -3685288877966002524L;	
	
	private CheckListItemDTO checkListItemDTO;
	
	

	public CheckListItemDTO getCheckListItemDTO() {
		return checkListItemDTO;
	}

	public void setCheckListItemDTO(CheckListItemDTO checkListItemDTO) {
		this.checkListItemDTO = checkListItemDTO;
	}
	
	public SyncableCheckListItem(){
		syncableType = SYNC_OBJ_TYPE_CHECK_LIST_ITEM;
	}
	
	/**
	 * Returns null rather than text when no DTO has been set.
	 */
	public String getDataInJson(){
		if(checkListItemDTO == null) return null;
		
		return checkListItemDTO.toJson();
		
	}

	/**
	 * Null or empty input keeps the existing DTO. Any other input replaces it with a new one.
	 */
	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0){
			return;
		}
		
		checkListItemDTO = new CheckListItemDTO();
		checkListItemDTO.fromJson(jsonString);
	}

}
