/*
 * Base for the backend response events: it adds three flags to MobiEvent, telling whether a
 * response came from cache or sync and whether it brought new notifications. Subclasses pick an
 * event type and call one of these constructors. Payload fields are set later through subclass
 * setters.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.network.ResponseContext;

public class BackendResponseEvent extends MobiEvent {
	/**
	 * All three flags start false. fromCache can be set by a constructor or setter; fromSync and
	 * newNotifications change only through their setters.
	 */
	protected boolean fromCache = false;
	protected boolean fromSync = false;
	protected boolean newNotifications = false;

	/**
	 * Passes 1 in the same MobiEvent slot the three-argument form fills with requestId.
	 */
	public BackendResponseEvent(int eventType) {
		super(eventType, 1);
	}

	public BackendResponseEvent(int eventType, boolean fromCache) {
		super(eventType, 1);
		this.fromCache = fromCache;
	}
	
	public BackendResponseEvent(int eventType, int requestId, boolean fromCache) {
		super(eventType, requestId);
		this.fromCache = fromCache;
	}

	public BackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean fromCache) {
		super(eventType, requestId, statusCode, errorMessage);
		this.fromCache = fromCache;
	}
	
	/**
	 * Builds from a ResponseContext and leaves all three flags at their false defaults.
	 */
	public BackendResponseEvent(int eventType, ResponseContext context) {
		super(eventType, context);
	}
	
	/**
	 * Overrides the MobiEvent query so that cache origin is read from this class's own field.
	 */
	@Override
	public boolean isFromCache() {
		return fromCache;
	}

	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	public boolean isNewNotifications() {
		return newNotifications;
	}

	public void setNewNotifications(boolean newNotifications) {
		this.newNotifications = newNotifications;
	}
	
	/**
	 * Overrides the MobiEvent query so that sync origin is reported from fromSync, which only
	 * setFromSync changes.
	 */
	@Override
	public boolean isFromSync() {
		return fromSync;
	}

	public void setFromSync(boolean fromSync) {
		this.fromSync = fromSync;
	}
}
