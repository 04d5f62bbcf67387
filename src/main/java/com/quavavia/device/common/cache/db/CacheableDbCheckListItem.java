/*
 * Holds one CheckListItemDTO along with its id, a creation time and a database id.
 * setCheckListItem copies the id and stamps creation once, and the JSON methods convert the DTO
 * alone.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CheckListItemDTO;

public class CacheableDbCheckListItem {
	
	private CheckListItemDTO checkListItem;

    private long checkListItemId = 0;
    private long createdDate = 0;
    private long dbId = 0;
	
	public String getDataInJson() {
		if(checkListItem == null){
			return null;
		}
		// An id of 0 serializes to null, as if no item were held.
		if(checkListItem.getCheckListItemId() == 0){
			return null;
		}
		return checkListItem.toJson();
	}

	public void readDataFromJson(String json) {
		// Null or empty JSON keeps the current item; a parsed item does not update
		// checkListItemId.
		if(json != null && json.length() > 0){
			checkListItem = new CheckListItemDTO();
			checkListItem.fromJson(json);
		}
	}

	public BaseDTO getDataObject() {
		return checkListItem;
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

	public CheckListItemDTO getCheckListItem() {
		return checkListItem;
	}

	public void setCheckListItem(CheckListItemDTO checkListItem) {
		this.checkListItem = checkListItem;
		// A null item clears the DTO but keeps the stored id and creation time.
		if(checkListItem != null){
			checkListItemId = checkListItem.getCheckListItemId();
			// Creation is stamped only when still unset, so re-setting an item keeps the first
			// time, e.g. 1000 stays 1000.
			if(createdDate <= 0){
				createdDate = System.currentTimeMillis();
			}
		}
	}

	public long getCheckListItemId() {
		return checkListItemId;
	}

	public void setCheckListItemId(long checkListItemId) {
		this.checkListItemId = checkListItemId;
	}
	
	
}
