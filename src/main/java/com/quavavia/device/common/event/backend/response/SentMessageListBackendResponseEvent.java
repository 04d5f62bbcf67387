/*
 * List response for sent messages with the fixed event type 1402, relying on the superclass for
 * the list and status.
 */
package com.quavavia.device.common.event.backend.response;

/**
 * Response from backend for get SentMessages list
 *
 */
public class SentMessageListBackendResponseEvent extends ListBackendResponseEvent
{

	/**
	 * Completion flag is false for this form.
	 */
	public SentMessageListBackendResponseEvent(int requestId) {
		super(1402, requestId, false);
	}

	public SentMessageListBackendResponseEvent(int requestId, boolean completed) {
		super(1402, requestId, completed);
	}

	public SentMessageListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}
}
