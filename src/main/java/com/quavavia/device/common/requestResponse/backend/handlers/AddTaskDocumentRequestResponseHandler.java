/*
 * Builds the request body and URL for adding a document to a task, where compoundId is the task
 * id. Response handling is inherited from DocumentListsRequestResponseHandler.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.network.RequestContext;

/**
 * AddTaskDocumentRequestResponseHandler class is for adding a task document "requestString -> parsing response"
 */
public class AddTaskDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {
    private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();
    /** {@inheritDoc} */
    protected String getRequestElementName(){
        return "taskDoc";
    }
    /** {@inheritDoc} */
    protected String buildSubRequest(RequestContext context, String requestName, BaseDTO dto, long compoundId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer strBuffer = new StringBuffer();
        DocumentDTO taskDoc = (DocumentDTO)dto;
        // A null dto gives an empty body, but the URL below is still set.
        if(taskDoc != null) {
            //Fill "content", "name", "type", "note", "taskId", "ext"
            strBuffer.append("<content>").append(taskDoc.getDocumentContent()).append("</content>");
            strBuffer.append("<name>").append(xmlEncodeString(taskDoc.getName())).append("</name>");
            strBuffer.append("<type>").append(taskDoc.getDocumentType()).append("</type>");
            strBuffer.append("<note>").append(xmlEncodeString(taskDoc.getNote())).append("</note>");
            strBuffer.append("<taskId>").append(compoundId).append("</taskId>");
            strBuffer.append("<ext>").append(taskDoc.getExtension()).append("</ext>");
        }

        // compoundId appears both in the taskId element and in the URL path: for compoundId 42 the
        // path becomes /api/device/task/42/document/add.html.
        context.setUrl(getUrl("/api/device/task/" + compoundId + "/document/add.html"));
        return strBuffer.toString();
    }
}
