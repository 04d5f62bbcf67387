/*
 * Holds one ClientDiscountDTO with its id, a creation time and a database id. setClientDiscountDTO
 * copies the id and stamps creation once, and the JSON methods convert only the DTO.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ClientDiscountDTO;

public class CacheableDbClientDiscount {
	private ClientDiscountDTO clientDiscountDTO;

    private long clientDiscountId = 0;
    private long createdDate = 0;
    private long dbId = 0;

	public String getDataInJson() {
		// Unlike the check-list row there is no zero-id test, so a discount with id 0 still
		// serializes.
		if(clientDiscountDTO == null){
			return null;
		}
		return clientDiscountDTO.toJson();
	}

	public void readDataFromJson(String json) {
		// Null or empty JSON keeps the current discount; clientDiscountId is not refreshed from
		// parsed JSON.
		if(json != null && json.length() > 0){
			clientDiscountDTO = new ClientDiscountDTO();
			clientDiscountDTO.fromJson(json);
		}
	}

	public BaseDTO getDataObject() {
		return clientDiscountDTO;
	}

	public long getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(long createdDate) {
		this.createdDate = createdDate;
	}

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public ClientDiscountDTO getClientDiscountDTO() {
		return clientDiscountDTO;
	}

	public void setClientDiscountDTO(ClientDiscountDTO clientDiscountDTO) {
        this.clientDiscountDTO = clientDiscountDTO;
		// A null discount clears the DTO but keeps the stored id and creation time.
		if(clientDiscountDTO != null){
            clientDiscountId = clientDiscountDTO.getClientDiscountId();
			// The creation time is set only while still unset, e.g. a first set at 1000 keeps 1000
			// on later sets.
			if(createdDate <= 0){
				createdDate = System.currentTimeMillis();
			}
		}
	}

	public long getClientDiscountId() {
		return clientDiscountId;
	}

	public void setClientDiscountId(long clientDiscountId) {
		this.clientDiscountId = clientDiscountId;
	}
	
	
}
