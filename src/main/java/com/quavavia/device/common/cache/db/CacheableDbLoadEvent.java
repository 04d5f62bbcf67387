/*
 * Wraps a LoadEventDTO as a cache item of type CACHE_OBJ_TYPE_LOAD_EVENT, taking its cache id from
 * the load event id and moving the DTO to and from JSON.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.LoadEventDTO;

public class CacheableDbLoadEvent extends CacheableDbItem{
	private LoadEventDTO loadEvent;

	@Override
	public long getCacheId() {
		return this.loadEvent == null ? 0 : this.loadEvent.getLoadEventId();
	}

	public CacheableDbLoadEvent(){
		this.type = CACHE_OBJ_TYPE_LOAD_EVENT;
	}

	@Override
	public String getDataInJson(){
		if(this.loadEvent == null)
			return null;

		// A load event with id 0 is not written; the caller gets null, just as when no DTO is
		// held.
		if(this.loadEvent.getLoadEventId() == 0)
			return null;

		return this.loadEvent.toJson();
	}

	@Override
	public void readDataFromJson(String data){
		if(data != null && data.length() > 0){
			this.loadEvent = new LoadEventDTO();
			this.loadEvent.fromJson(data);
		}
	}

	@Override
	public BaseDTO getDataObject(){
		return this.loadEvent;
	}

	/**
	 * @return the loadEvent
	 */
	public LoadEventDTO getLoadEvent() {
		return loadEvent;
	}

	/**
	 * @param loadEvent the loadEvent to set
	 */
	public void setLoadEvent(LoadEventDTO loadEvent) {
		this.loadEvent = loadEvent;
	}
}
