/*
 * Holds a single SentMessageDTO returned by the backend under event type 1405, attached through
 * setMessage after construction.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.SentMessageDTO;

/**
 * Response from backend for get single Sent Message
 *
 */
public class SentMessageBackendResponseEvent extends BackendResponseEvent
{

	/**
	 * Null until setMessage runs, because no constructor assigns it.
	 */
	private SentMessageDTO message;
	
	public SentMessageBackendResponseEvent(int requestId) {
		super(1405, requestId, false);
	}

	public SentMessageBackendResponseEvent(int requestId, boolean completed) {
		super(1405, requestId, completed);
	}

    public SentMessageDTO getMessage() {
        return message;
    }

    public void setMessage(SentMessageDTO message) {
        this.message = message;
    }

    /**
     * Uses the caller's event type and forwards the error code and message unchanged.
     */
    public SentMessageBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
        super(eventType, requestId, erroCode, errorMessage, completed);
    }
}
