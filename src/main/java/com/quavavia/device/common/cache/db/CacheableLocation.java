package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.location.MobiLocation;

/**
 * One stored location row: its row id (kept as a long, the type the row removal expects), the
 * time it was stored and the location itself.
 */
public class CacheableLocation {
	private long dbId;
	private long timeStamp;
	private MobiLocation location;

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public MobiLocation getLocation() {
		return location;
	}

	public void setLocation(MobiLocation location) {
		this.location = location;
	}
}
