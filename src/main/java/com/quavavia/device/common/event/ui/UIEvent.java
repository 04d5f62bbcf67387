/*
 * Base for UI events: each instance records its creation time and reports itself as a UI event,
 * and each subclass must rebuild itself in copy.
 */
package com.quavavia.device.common.event.ui;

import com.quavavia.device.common.event.MobiEvent;

public abstract class UIEvent extends MobiEvent {
	/**
	 * Set when the instance is constructed, so a copy gets a new time rather than the original's.
	 */
	private long createdTime = System.currentTimeMillis();

	/**
	 * Defaults the code to 1.
	 */
	public UIEvent(int eventType) {
		super(eventType, 1);
	}
	
	public UIEvent(int eventType, int code) {
		super(eventType, code);
	}

	public UIEvent(int eventType, int code, int messageCode, String message) {
		super(eventType, code, messageCode, message);
	}
	
	/**
	 * @return true
	 */
	@Override
	public boolean isUIEvent() {
		return true;
	}

	public long getCreatedTime() {
		return createdTime;
	}
	
	public abstract UIEvent copy();
}
