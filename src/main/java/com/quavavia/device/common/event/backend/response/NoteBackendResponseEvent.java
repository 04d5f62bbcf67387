/*
 * Wraps a single NotesDTO in a response event under code 1643. The note stays null until setNote
 * is called.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.NotesDTO;

/**
 * Event sent to the device by the backend for note
 *
 *
 */
public class NoteBackendResponseEvent extends BackendResponseEvent {

    protected NotesDTO note;
    
    /**
     * Passes false as the success value, so the event reports failure unless it is built with the
     * success constructor.
     */
    public NoteBackendResponseEvent(int requestId) {
        super(1643, requestId, false);
    }

    public NoteBackendResponseEvent(int requestId, boolean success) {
        super(1643, requestId, success);
    }
    
    /**
     * Unlike the other two constructors, this one takes the event type from the caller instead of
     * fixing it at 1643.
     */
    public NoteBackendResponseEvent(int eventType, int requestId, int statusCode, String errorMessage, boolean isBundle) {
        super(eventType, requestId, statusCode, errorMessage, isBundle);
    }

    public NotesDTO getNote() {
        return note;
    }

    public void setNote(NotesDTO note) {
        this.note = note;
    }

}
