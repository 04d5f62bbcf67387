package com.quavavia.device.common.cache;

/**
 * Base of the in-memory cache entries. updateTime is stamped by the subclasses' setters; an entry
 * is expired once more than ttl milliseconds have passed since then, so one never set is expired
 * from the start (unless its ttl is Long.MAX_VALUE).
 */
public abstract class CacheableItem {
	/** 30 minutes unless a subclass sets its own. */
	protected long ttl = 30 * 60 * 1000L;
	protected long updateTime;

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isExpired() {
		return System.currentTimeMillis() - updateTime > ttl;
	}
}
