package com.quavavia.device.common.dto;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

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

	public String toJson() {
		return new Gson().toJson(this);
	}

	public void fromJson(String json) {
		if (json != null && json.length() > 0) {
			try {
				fromJson(new JSONObject(json));
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Reads the keys written by toJson; fields whose key is absent keep their values.
	 */
	public void fromJson(JSONObject json) {
		if (json == null) {
			return;
		}
		try {
			Object read = new Gson().fromJson(json.toString(), getClass());
			for (Class<?> c = getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && json.has(f.getName())) {
						f.setAccessible(true);
						f.set(this, f.get(read));
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/** Reads a flag written as a boolean (toJson) or as a number, where only 1 means true. */
	protected static boolean readFlag(JSONObject json, String key) throws JSONException {
		Object value = json.get(key);
		if (value instanceof Boolean) return ((Boolean) value).booleanValue();
		return json.getInt(key) == 1;
	}

	public BaseDTO copy() {
		try {
			BaseDTO dto = new Gson().fromJson("{}", getClass());
			dto.fromJson(toJson());
			return dto;
		} catch (Exception e) {
			return null;
		}
	}

	public int getHashCodeForId() {
		long timestamp = System.currentTimeMillis();
		return (int) (timestamp ^ (timestamp >>> 32)) + 31 * System.identityHashCode(this);
	}

	public long getSyncId() {
		return System.currentTimeMillis();
	}
}
