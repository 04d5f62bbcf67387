/*
 * Sync item carrying an ActionItemDTO and tagged SYNC_OBJ_TYPE_ACTION_ITEM on construction. Its
 * JSON payload is produced and parsed by the DTO's own toJson and fromJson.
 */
package com.quavavia.device.common.sync;

import com.quavavia.device.common.dto.ActionItemDTO;

public class SyncableActionItem extends SyncableItem{
	
	
	private static final long serialVersionUID = -3685288877966002524L;	
	
	private ActionItemDTO actionItemDTO;
	
	

	public ActionItemDTO getActionItemDTO() {
		return actionItemDTO;
	}

	public void setActionItemDTO(ActionItemDTO actionItemDTO) {
		this.actionItemDTO = actionItemDTO;
	}
	
	public SyncableActionItem(){
		syncableType = SYNC_OBJ_TYPE_ACTION_ITEM;
	}
	
	public String getDataInJson(){
		if(actionItemDTO == null) return null;
		
		return actionItemDTO.toJson();
		
	}

	/**
	 * Null or empty input leaves the current DTO untouched. Any other input replaces it with a
	 * fresh DTO.
	 */
	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0){
			return;
		}
		
		actionItemDTO = new ActionItemDTO();
		actionItemDTO.fromJson(jsonString);
	}

}
