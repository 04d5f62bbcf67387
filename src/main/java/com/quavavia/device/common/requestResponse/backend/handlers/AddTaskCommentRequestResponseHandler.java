/*
 * Posts a comment on a task. buildSubRequest wraps the XML-encoded comment text in a comment
 * element and builds the URL from the task id. Errors come back as a generic BackendResponseEvent
 * of this handler's type.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TaskCommentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class AddTaskCommentRequestResponseHandler  extends BackendRequestResponseHandler {

    private static final String LOG_TAG = AddTaskCommentRequestResponseHandler.class.getName();

    /**
     * taskId is placed in the URL path, not in the body. For example, task 15 targets
     * /api/device/task/15/comment/add.html.
     */
    protected String buildSubRequest(RequestContext requestContext, String sessionKey, final BaseDTO dto, final long taskId) {
    	this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    	
    	final TaskCommentDTO taskComment = (TaskCommentDTO) dto;
    	
        final StringBuffer request = new StringBuffer();
        request.append("<comment>");
        request.append(xmlEncodeString(taskComment.getComment())).append("</comment>");

        requestContext.setUrl(getUrl("/api/device/task/" + taskId + "/comment/add.html"));

        return request.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int statusCode, String message) {
        return new BackendResponseEvent(getType(), status, statusCode, message, false);
    }

    protected int getType() {
        return 1100;
    }

    protected String getRequestElementName() {
    	return "addComment";
    }
}
