package com.quavavia.device.common.dto;

import java.io.Serializable;

/**
 * Base DTO All DTOs shall subclass this one
 * 
 */
public class BaseDTO implements Serializable {
	/**
	 * These fields are serialized with every subclass. geoTag is not transient, so serialization
	 * throws NotSerializableException if the GeoTagDTO it holds is not serializable.
	 */
	private static final long serialVersionUID = 3947603463409L;

	// if get from offline cache or get from server
	private boolean getFromCache = false;

	// needs geo tag or not
	private boolean needsGeoTag = false;

	// whether this DTO is synced automatically
	private boolean autoSync = false;

	// get current geoTag
	protected GeoTagDTO geoTag;

	public boolean isGetFromCache() {
		return getFromCache;
	}

	public void setGetFromCache(boolean getFromCache) {
		this.getFromCache = getFromCache;
	}

	/*
	 * Checks that the string is non-null and non-empty
	 */
	protected boolean isValidString(String data) {

		// An empty string fails just like null. A string of spaces passes.
		if ((data != null) && (data.length() > 0)) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isNeedsGeoTag() {
		return needsGeoTag;
	}

	public GeoTagDTO getGeoTag() {
		return geoTag;
	}

	public void setNeedsGeoTag(boolean needsGeoTag) {
		this.needsGeoTag = needsGeoTag;
	}

	public void setGeoTag(GeoTagDTO geoTag) {
		this.geoTag = geoTag;
	}

	public boolean isAutoSync() {
		return autoSync;
	}

	public void setAutoSync(boolean autoSync) {
		this.autoSync = autoSync;
	}
}
