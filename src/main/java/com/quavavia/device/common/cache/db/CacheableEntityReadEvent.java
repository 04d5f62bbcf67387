/*
 * Wraps an entity read event for the cache item base. Its key is a separately set cacheId rather
 * than anything inside the DTO, and it stays 0 until setCacheId is called.
 */
package com.quavavia.device.common.cache.db;

import com.google.gson.Gson;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityReadEventDTO;

public class CacheableEntityReadEvent extends CacheableDbItem {

	@Override
	public long getCacheId() {
		return cacheId;
	}
	private EntityReadEventDTO readEvent;
	private long cacheId = 0;

	public EntityReadEventDTO getReadEvent() {
		return readEvent;
	}

	public void setReadEvent(EntityReadEventDTO readEvent) {
		this.readEvent = readEvent;
	}

	public CacheableEntityReadEvent(){
		this.type = CACHE_OBJ_TYPE_ENTITY_READ_EVENT;
	}

	@Override
	public String getDataInJson() {
		if(readEvent == null)
			return null;

		return readEvent.toJson();
	}

	@Override
	public void readDataFromJson(String jsonString) {
		if(jsonString == null || jsonString.length() <= 0)
			return;

		Gson gson = new Gson();
		// Reading goes through Gson straight into the DTO class instead of the DTO's fromJson,
		// while writing still uses toJson.
		readEvent = gson.fromJson(jsonString, EntityReadEventDTO.class);
	}

	public void setCacheId(long cacheId){
		this.cacheId = cacheId;
	}

	@Override
	public BaseDTO getDataObject() {
		return readEvent;
	}
}
