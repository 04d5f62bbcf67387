package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.MessageDTO;

/**
 * This carries a single MessageDTO. Its list counterpart, MessageListBackendResponseEvent, uses
 * event type 1401.
 */
public class MessageBackendResponseEvent extends BackendResponseEvent {

    private MessageDTO message;

    public MessageBackendResponseEvent(int requestId) {
        // The short forms fix event type 1404; message stays null until set.
        super(1404, requestId, false);
    }

    public MessageBackendResponseEvent(int requestId, boolean success) {
        super(1404, requestId, success);
    }

    public MessageDTO getMessage() {
        return message;
    }

    public void setMessage(MessageDTO message) {
        this.message = message;
    }

    /**
     * Constructor
     *
     * @param eventType    The event type
     * @param requestId    The event request ID
     * @param statusCode   The internal status code of the event
     * @param errorMessage The friendly error message if there was an error
     * @param isBundle     True if representing a bundle, and false otherwise
     */
    public MessageBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean isBundle) {
        // Unlike the short forms, this one takes the event type from the caller instead of fixing
        // 1404.
        super(eventType, requestId, statusCode, errorMessage, isBundle);
    }
}
