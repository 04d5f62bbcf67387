/*
 * Response event for a sales achievement list, event type 1640; it extends the plain response
 * event and keeps the list itself in a raw Vector set after construction.
 */
package com.quavavia.device.common.event.backend.response;

import java.util.Vector;

/**
 * Response from backend for get sales achievement list
 *
 */
public class SalesAchievementListBackendResponseEvent extends BackendResponseEvent
{
	/**
	 * Null until setSalesAchievementList runs; the getter returns the same reference, so changes
	 * made through it affect this event.
	 */
	private Vector salesAchievementList;
	
	public SalesAchievementListBackendResponseEvent(int requestId) {
		super(1640, requestId, false);
	}

	public SalesAchievementListBackendResponseEvent(int requestId, boolean completed) {
		super(1640, requestId, completed);
	}

	public SalesAchievementListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}

    public Vector getSalesAchievementList() {
        return salesAchievementList;
    }

    public void setSalesAchievementList(Vector salesAchievementList) {
        this.salesAchievementList = salesAchievementList;
    }
}
