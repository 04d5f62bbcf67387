package com.quavavia.device.common.event.backend.response;

/**
 * Event sent to the device by the backend for messages
 *
 */
public class MessageListBackendResponseEvent extends ListBackendResponseEvent {
    
    /**
     * Default constructor
     * 
     * @param requestId    The event request ID
     */
    public MessageListBackendResponseEvent(int requestId) {
        // The short forms fix event type 1401, and this one passes success as false.
        super(1401, requestId, false);
    }
    
    /**
     * Constructor
     * 
     * @param requestId    The event request ID
     * @param success      True if successful, and false otherwise
     */
    public MessageListBackendResponseEvent(int requestId, boolean success) {
        super(1401, requestId, success);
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
    public MessageListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean isBundle) {
        // Here the event type comes from the caller, so it is not tied to 1401; isBundle is passed
        // through.
        super(eventType, requestId, statusCode, errorMessage, isBundle);
    }
}
