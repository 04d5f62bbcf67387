/*
 * Fetches one task from the backend by its id and turns the returned "task" element into a task
 * response event. buildSubRequest puts the id into both the request body and the view URL.
 * getResponseFromXml checks and parses the reply, and getResponseEvent builds the failure event of
 * the matching type. Every rejection while parsing goes through the inherited cache-or-error
 * fallback with status 2 and error code 16.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TaskBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetTaskRequestResponseHandler extends TaskRequestResponseHandler {

    private static final String LOG_TAG = GetTaskRequestResponseHandler.class.getName();

    @Override
    protected int getType() {
        return 1108;
    }

    @Override
    public String getChildElementName() {
        return "task";
    }

    @Override
    protected String getRequestElementName() {
        return "taskview";
    }

    @Override
    protected String buildSubRequest(RequestContext rc, String rootTagName, BaseDTO inBaseDTO, long upToDate) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        // The upToDate argument carries the task id here: for example, 7 gives the body
        // <taskId>7</taskId> and the path /api/device/task/7/view.html, which is passed to getUrl.
        long taskId = upToDate;

        sb.append("<").append("taskId").append(">").append(taskId).append("</").append("taskId").append(">");
        rc.setUrl(getUrl("/api/device/task/" + taskId + "/view.html"));

        return sb.toString();
    }


    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message) {
        return new TaskBackendResponseEvent(getType(), status, errorCode, message, false);
    }


    @Override
    protected BackendResponseEvent getResponseFromXml(long requestType, BaseDTO inBaseDTO, GlobalXmlBackendResponseProcessor gbrp, Element childElement) {
        TaskDTO taskDTO = null;
        // A missing element, a wrong element name and any exception from processTaskFromXml all
        // end in the same fallback call and differ only in the message.
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(requestType, inBaseDTO, 2, 16, "childElement is null");
        }

        if (!childElement.getName().equals("task")) {
            return getResponseFromCacheOrReturnError(requestType, inBaseDTO, 2, 16, "name is not \"task\"");
        }

        try {
            taskDTO = processTaskFromXml(gbrp, childElement);
        } catch (Exception ex) {
            return getResponseFromCacheOrReturnError(requestType, inBaseDTO, 2, 16, "error in parsing \"task\"");
        }

        // The type is set after construction so that the success event carries the same type code
        // as the failure events from getResponseEvent.
        TaskBackendResponseEvent ret = new TaskBackendResponseEvent(1);
        ret.setType(getType());
        ret.setTaskDTO(taskDTO);

        return ret;
    }



}
