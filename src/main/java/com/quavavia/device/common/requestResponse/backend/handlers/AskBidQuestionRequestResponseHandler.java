/*
 * Sends a question about a work order: buildSubRequest writes requestId as the work order id along
 * with the XML-encoded note description. The response is a plain BackendResponseEvent tagged with
 * getType().
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class AskBidQuestionRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = AskBidQuestionRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/workOrder/askQuestion.html";

    public AskBidQuestionRequestResponseHandler() {
        super();
    }

    @Override
    protected String getRequestElementName() {
        return "askQuestion";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String subRequest, BaseDTO input, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // Only the description of the NotesDTO is used; any other input type throws
        // ClassCastException.
        NotesDTO notesDTO = (NotesDTO)input;
        StringBuffer sb = new StringBuffer();

        // requestId is sent as the woId value, e.g. 42 gives <woId>42</woId>.
        sb.append("<woId>").append(requestId).append("</woId>");
        sb.append("<note>").append(xmlEncodeString(notesDTO.getDescription())).append("</note>");

        // The path is fixed, unlike the add-note request, which puts the id in the URL.
        requestContext.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDetail) {
        return new BackendResponseEvent(getType(), status, errorCode, errorDetail, false);
    }

    @Override
    protected int getType() {
        return 2032;
    }
}
