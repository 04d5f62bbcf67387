/*
 * Wraps a geo tag for the cache item base with a key held apart from the tag, set through
 * setCacheId and 0 until then. JSON goes out through the DTO's toJson and comes back through Gson.
 */
package com.quavavia.device.common.cache.db;

import com.google.gson.Gson;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.GeoTagDTO;

public class CacheableGeoTag extends CacheableDbItem {

	@Override
	public long getCacheId() {
		return cacheId;
	}
	private GeoTagDTO geoTag;
	private long cacheId = 0;

	public GeoTagDTO getGeoTag() {
		return geoTag;
	}

	public void setGeoTag(GeoTagDTO geoTag) {
		this.geoTag = geoTag;
	}

	public CacheableGeoTag(){
		this.type = CACHE_OBJ_TYPE_GEOTAG;
	}

	@Override
	public String getDataInJson() {
		if(geoTag == null)
			return null;

		return geoTag.toJson();
	}

	@Override
	public void readDataFromJson(String jsonString) {
		if(jsonString == null || jsonString.length() <= 0)
			return;

		Gson gson = new Gson();
		geoTag = gson.fromJson(jsonString, GeoTagDTO.class);
	}

	public void setCacheId(long cacheId){
		this.cacheId = cacheId;
	}

	@Override
	public BaseDTO getDataObject() {
		// Returns null even when a tag is held; the tag itself is reached through getGeoTag.
		return null;
	}
}
