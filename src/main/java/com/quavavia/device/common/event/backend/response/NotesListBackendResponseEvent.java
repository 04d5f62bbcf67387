/*
 * A list response typed to NotesDTO items under event code 1617. It adds no fields of its own, so
 * all list storage and access come from ListBackendResponseEvent.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.NotesDTO;

/**
 * Event sent to the device by the backend for notes
 *
 *
 */
public class NotesListBackendResponseEvent extends ListBackendResponseEvent<NotesDTO> {
    
    public NotesListBackendResponseEvent(int requestId) {
        super(1617, requestId, false);
    }
    
    public NotesListBackendResponseEvent(int requestId, boolean success) {
        super(1617, requestId, success);
    }

    /**
     * Takes the event type from the caller rather than using 1617.
     */
    public NotesListBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean isBundle) {
        super(eventType, requestId, statusCode, errorMessage, isBundle);
    }

}
