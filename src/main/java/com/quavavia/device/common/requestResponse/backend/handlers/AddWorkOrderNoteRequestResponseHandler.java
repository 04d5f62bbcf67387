/*
 * Serializes a NotesDTO into the body of an add-note request for a work order. The request URL is
 * built from requestId, and results are reported as a plain BackendResponseEvent tagged with
 * getType().
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class AddWorkOrderNoteRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = AddWorkOrderNoteRequestResponseHandler.class.getName();

    public AddWorkOrderNoteRequestResponseHandler() {
        super();
    }

    @Override
    protected String getRequestElementName() {
        return "addNote";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String subRequest, BaseDTO input, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // The input must be a NotesDTO; any other BaseDTO throws ClassCastException here.
        NotesDTO notesDTO = (NotesDTO)input;
        StringBuffer sb = new StringBuffer();

        sb.append("<noteId>").append(notesDTO.getNotesId()).append("</noteId>");
        // Only the free-text description goes through xmlEncodeString; the note id is appended
        // raw.
        sb.append("<note>").append(xmlEncodeString(notesDTO.getDescription())).append("</note>");
        sb.append("<custVisible>");
            // The flag is inverted: an internal note sends custVisible N, and any other note sends
            // Y.
            sb.append((notesDTO.isInternalNote()? "N" : "Y"));
        sb.append("</custVisible>");

        // requestId fills the work order segment of the path, e.g. 42 gives
        // /api/device/workOrder/42/notes/add.html before getUrl resolves it.
        requestContext.setUrl(getUrl("/api/device/workOrder/"+ requestId + "/notes/add.html"));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDetail) {
        return new BackendResponseEvent(getType(), status, errorCode, errorDetail, false);
    }

    protected int getType() {
        return 1150;
    }
}
