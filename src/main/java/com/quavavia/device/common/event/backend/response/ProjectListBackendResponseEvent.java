/*
 * List response event for projects with the fixed event type 2048, adding nothing to its
 * superclass beyond that tag.
 */
package com.quavavia.device.common.event.backend.response;

/**
 * Response from backend for get Projects list
 *
 */
public class ProjectListBackendResponseEvent extends ListBackendResponseEvent
{	
	public ProjectListBackendResponseEvent(int requestId) {
		super(2048, requestId, false);
	}

	public ProjectListBackendResponseEvent(int requestId, boolean completed) {
		super(2048, requestId, completed);
	}

	/**
	 * Lets the caller choose the event type, so it may differ from 2048.
	 */
	public ProjectListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}
}
