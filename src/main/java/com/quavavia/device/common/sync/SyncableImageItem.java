/*
 * Sync item carrying a DocumentDTO and tagged SYNC_OBJ_TYPE_IMAGE. Gson is used in both
 * directions, so the JSON keys follow the DTO's field names.
 */
package com.quavavia.device.common.sync;

import com.google.gson.Gson;
import com.quavavia.device.common.dto.DocumentDTO;

public class SyncableImageItem extends SyncableItem{
	
	
	private static final long serialVersionUID = -3685288877966002524L;
	
	
	
	private DocumentDTO documentDTO;
	

	public DocumentDTO getDocumentDTO() {
		return documentDTO;
	}

	public void setDocumentDTO(DocumentDTO documentDTO) {
		this.documentDTO = documentDTO;
	}

	public SyncableImageItem(){
		syncableType = SYNC_OBJ_TYPE_IMAGE;
	}
	
	public String getDataInJson(){
		if(documentDTO == null) return null;
		Gson gson  =new Gson();
		return gson.toJson(documentDTO);
		
	}

	/**
	 * Null or empty input keeps the current DTO. Malformed JSON makes Gson throw an unchecked
	 * exception to the caller.
	 */
	public void readDataFromJson(String jsonString){
		if(jsonString == null || jsonString.length() <= 0){
			return;
		}
		
		Gson gson =new Gson();
		documentDTO = gson.fromJson(jsonString, DocumentDTO.class);
		
	}

}
