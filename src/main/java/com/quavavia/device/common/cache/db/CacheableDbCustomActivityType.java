/*
 * Stores one CustomActivityTypeDTO as a typed database cache row keyed by its type id, converting
 * the DTO to and from JSON.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomActivityTypeDTO;

public class CacheableDbCustomActivityType extends CacheableDbItem {
	private CustomActivityTypeDTO customActivityType;

    public CustomActivityTypeDTO getCustomActivityType() {
        return customActivityType;
    }

    public void setCustomActivityType(CustomActivityTypeDTO customActivityType) {
        this.customActivityType = customActivityType;
    }

    @Override
    public long getCacheId() {
        // The type id is the key; with no DTO it is 0.
        return customActivityType == null ? 0 : customActivityType.getCustomActivityTypeId();
    }

	public CacheableDbCustomActivityType(){
		super();
		this.type = CACHE_OBJ_TYPE_ACTIVITY_CUSTOM_TYPE;
	}

	/**
	 * This requires a DTO to be set; getCacheId is the null-tolerant way to read the same id.
	 */
	public long getCustomActivityTypeId() {
		return customActivityType.getCustomActivityTypeId();
	}
	
	@Override
	public String getDataInJson() {
		if(customActivityType == null){
			return null;
		}
		// A type with id 0 still serializes, since only a missing DTO yields null.
		return customActivityType.toJson();
	}

	@Override
	public void readDataFromJson(String json) {
		// Null or empty JSON keeps the current type.
		if(json != null && json.length() > 0){
			customActivityType = new CustomActivityTypeDTO();
			customActivityType.fromJson(json);
		}
	}

	@Override
	public BaseDTO getDataObject() {
		return customActivityType;
	}
	
}
