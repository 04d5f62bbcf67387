/*
 * Wraps one SyncableItem returned by the backend under event type 2047; the item is attached later
 * through setSyncItem.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.sync.SyncableItem;

/**
 * Response from backend for get single SyncItem
 *
 */
public class SyncItemBackendResponseEvent extends BackendResponseEvent
{
	
	/**
	 * Null until setSyncItem runs, since no constructor assigns it.
	 */
	protected SyncableItem syncItem;
	
    public SyncableItem getSyncItem() {
		return syncItem;
	}

	public void setSyncItem(SyncableItem syncItem) {
		this.syncItem = syncItem;
	}

	public SyncItemBackendResponseEvent(int requestId) {
		super(2047, requestId, false);
	}

	public SyncItemBackendResponseEvent(int requestId, boolean completed) {
		super(2047, requestId, completed);
	}

	/**
	 * Takes a caller-chosen event type and forwards the error details.
	 */
	public SyncItemBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}
}
