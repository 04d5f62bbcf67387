/*
 * Stores one ActivityStatusChangeDTO as a typed database cache row: the constructor tags the type,
 * getCacheId keys the row by the DTO's status time, and getDataInJson and readDataFromJson
 * serialize and restore the DTO.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.ActivityStatusChangeDTO;
import com.quavavia.device.common.dto.BaseDTO;

public class CacheableActivityStatusChangeItem extends CacheableDbItem {
	private ActivityStatusChangeDTO activityStatusChangeDTO;

    @Override
    public long getCacheId() {
        // The status time doubles as the key; with no DTO the key is 0.
        return activityStatusChangeDTO == null ? 0 : activityStatusChangeDTO.getStatusTime();
    }

	public CacheableActivityStatusChangeItem(){
		super();
		this.type = CACHE_OBJ_TYPE_ACTIVITY_STATUS_CHANGE;
	}

	@Override
	public String getDataInJson() {
		if(activityStatusChangeDTO == null){
			return null;
		}
		// A zero status time gives no usable key, so nothing is serialized and the caller gets
		// null, as for a missing DTO.
		if(activityStatusChangeDTO.getStatusTime() == 0){
			return null;
		}
		return activityStatusChangeDTO.toJson();
	}

	@Override
	public void readDataFromJson(String json) {
		// Null or empty JSON keeps the current DTO; otherwise a new DTO replaces it.
		if(json != null && json.length() > 0){
			activityStatusChangeDTO = new ActivityStatusChangeDTO();
			activityStatusChangeDTO.fromJson(json);
		}
	}

	@Override
	public BaseDTO getDataObject() {
		return activityStatusChangeDTO;
	}

	public ActivityStatusChangeDTO getActivityStatusChangeDTO() {
		return activityStatusChangeDTO;
	}

	/**
	 * Setting the DTO changes neither the type nor any timestamp.
	 */
	public void setActivityStatusChangeDTO(ActivityStatusChangeDTO activityStatusChangeDTO) {
		this.activityStatusChangeDTO = activityStatusChangeDTO;
		
	}
	
}
