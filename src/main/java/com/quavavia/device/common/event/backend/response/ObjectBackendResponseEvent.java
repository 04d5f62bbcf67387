package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.BaseDTO;

/**
 * This holds any BaseDTO, so a reader needing a concrete DTO type must cast the result of
 * getObject().
 */
public class ObjectBackendResponseEvent extends BackendResponseEvent {

    private BaseDTO object;

    public BaseDTO getObject() {
        return object;
    }

    public void setObject(BaseDTO object) {
        this.object = object;
    }

    public ObjectBackendResponseEvent(int requestId) {
        // The short forms fix event type 2043; the five-argument form takes its type from the
        // caller.
        super(2043, requestId, false);
    }

    public ObjectBackendResponseEvent(int requestId, boolean success) {
        super(2043, requestId, success);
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
    public ObjectBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean isBundle) {
        super(eventType, requestId, statusCode, errorMessage, isBundle);
    }

}
