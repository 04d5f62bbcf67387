/*
 * Sync item carrying a DeliveryItemDTO and tagged SYNC_OBJ_TYPE_DELIERY_ITEM when constructed.
 * Both JSON directions are handled by the DTO's toJson and fromJson.
 */
package com.quavavia.device.common.sync;

import com.quavavia.device.common.dto.DeliveryItemDTO;

public class SyncableDeliveryItem extends SyncableItem{
	
	
	private static final long serialVersionUID = -368512348132524L;	
	
	private DeliveryItemDTO deliveryItemDTO;
	
	

	public DeliveryItemDTO getDeliveryItemDTO() {
		return deliveryItemDTO;
	}

	public void setDeliveryItemDTO(DeliveryItemDTO deliveryItemDTO) {
		this.deliveryItemDTO = deliveryItemDTO;
	}
	
	public SyncableDeliveryItem(){
		syncableType = SYNC_OBJ_TYPE_DELIERY_ITEM;
	}
	
	public String getDataInJson(){
		if(deliveryItemDTO == null) return null;
		
		return deliveryItemDTO.toJson();
		
	}

	/**
	 * Null or empty input keeps the current DTO. Any other input replaces it with a freshly parsed
	 * one.
	 */
	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0){
			return;
		}
		
		deliveryItemDTO = new DeliveryItemDTO();
		deliveryItemDTO.fromJson(jsonString);
	}

}
