package com.quavavia.device.common;

/**
 * One entry of an object cache update or delete list: the kind of object (1 forms, 3 work
 * orders, ...) and its id.
 */
public class ObjectCacheDTO {
	private int objectType;
	private long objectId;

	public ObjectCacheDTO(int objectType, long objectId) {
		this.objectType = objectType;
		this.objectId = objectId;
	}

	public int getObjectType() {
		return objectType;
	}

	public long getObjectId() {
		return objectId;
	}
}
