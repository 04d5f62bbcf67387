/*
 * Serializes a new task into a task element and points the request at a fixed add URL. The
 * element's attributes carry the list, assignee and category ids, the duration, the due time and
 * the status, and its child elements carry the encoded text fields. Error events are built by
 * getResponseEvent with this handler's type 1102, and the rest of the request and response flow
 * comes from BackendRequestResponseHandler.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TaskAddDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * AddTaskRequestResponseHandler class is for adding a task "requestString -> parsing response"
 */
public class AddTaskRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = AddTaskRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/task/add.html";
    /** {@inheritDoc} */
    protected String getRequestElementName(){
        return "addTask";
    }
    /** {@inheritDoc} */
    protected String buildSubRequest(RequestContext context, String requestName, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        // The dto must be a non-null TaskAddDTO, because the cast and the getTask call run before
        // any null check.
        TaskAddDTO task = (TaskAddDTO)dto;
        StringBuffer strBuffer = new StringBuffer();
        // Without an inner task the body is empty, though the URL is still set.
        if(task.getTask() != null) {
            //task element and attributes
            strBuffer.append("<task tlId=\"").append(task.getTask().getTaskListId()); 
            // The private flag is read from the wrapping TaskAddDTO, not from the inner task, and
            // is sent as Y or N.
            strBuffer.append("\" private=\"").append(task.isPrivateFlag() == true ? "Y" : "N");
            strBuffer.append("\" aId=\"").append(task.getTask().getAssignedTo());
            strBuffer.append("\" cId=\"").append(task.getTask().getCategoryId());
            strBuffer.append("\" eDur=\"").append(task.getTask().getExpectedDuration());
            // The expected date goes out as the millisecond value returned by getExpectedDateInMs.
            strBuffer.append("\" eDate=\"").append(task.getTask().getExpectedDateInMs());
            strBuffer.append("\" status=\"").append(task.getTask().getStatusId()).append("\">");
            //task list name
            strBuffer.append("<tlName>").append(xmlEncodeString(task.getTaskListName())).append("</tlName>");
            //description
            strBuffer.append("<desc>").append(xmlEncodeString(task.getTask().getDescription())).append("</desc>");
            //category name
            strBuffer.append("<cName>").append(xmlEncodeString(task.getTask().getCategoryName())).append("</cName>");      
            strBuffer.append("</task>");
        }
        
        context.setUrl(getUrl(URL_PATH));
        return strBuffer.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int code, String errorMessage) {
        // Passes getType so that error events are typed 1102 like the other events of this
        // handler.
        return new BackendResponseEvent(getType(), status, code, errorMessage, false);
    }
    /** {@inheritDoc} */
    protected int getType(){
        return 1102;
    }


}
