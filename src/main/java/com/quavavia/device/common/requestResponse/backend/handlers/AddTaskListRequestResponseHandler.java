/*
 * Builds the request for creating a task list: a taskList element with a Y/N private attribute and
 * an encoded name, posted to a fixed URL. Response parsing comes from
 * GetTaskListRequestResponseHandler.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TaskListDTO;
import com.quavavia.device.common.network.RequestContext;

/**
 * AddTaskListRequestResponseHandler class is for adding a task list "requestString -> parsing response"
 */
public class AddTaskListRequestResponseHandler extends GetTaskListRequestResponseHandler {
    private static final String LOG_TAG = AddTaskListRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/task/taskList/add.html";
    /** {@inheritDoc} */
    protected String getRequestElementName(){
        return "addtaskList";
    }
    /** {@inheritDoc} */
    protected String buildSubRequest(RequestContext context, String requestName, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");        
        TaskListDTO taskListDTO = (TaskListDTO)dto;
        StringBuffer strBuffer = new StringBuffer();
        // With a null dto the body stays empty and only the URL is set.
        if(taskListDTO != null) 
        {
            strBuffer.append("<taskList private=\"").append(taskListDTO.isPrivateFlag() ? "Y" : "N").append("\">");
            // The name passes through getStringValue before xmlEncodeString, so the encoder
            // receives that method's result rather than the raw getter value.
            strBuffer.append("<name>").append(xmlEncodeString(getStringValue(taskListDTO.getName()))).append("</name>");
            strBuffer.append("</taskList>");
        }
        context.setUrl(getUrl(URL_PATH));
        return strBuffer.toString();
    }

    /**
     * Overrides the inherited type with 1101 for events of this handler.
     */
    protected int getType(){
        return 1101;
    }
}
