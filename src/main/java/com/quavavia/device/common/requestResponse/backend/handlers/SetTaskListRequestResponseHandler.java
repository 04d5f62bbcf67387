/*
 * Creates or edits a task list by sending its id, private flag and encoded name to the task-list
 * edit endpoint. Responses come back as TaskListBackendResponseEvent with type 1110. On status 1,
 * updateCache updates the cached list of task lists.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TaskListDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SetTaskListRequestResponseHandler extends
	BackendRequestResponseHandler {
		
    private static final String LOG_TAG = SetTaskListRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/task/taskList/edit.html";
	
	public SetTaskListRequestResponseHandler() {
		super();	
    }
	
	@Override
	protected int getType() {
		return 1110;
	}

	@Override
	protected String getRequestElementName() {
		return "editTaskList";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String requestUri, BaseDTO requestObject, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		TaskListDTO taskList = (TaskListDTO)requestObject;
		StringBuffer requestBuffer = new StringBuffer();
		if(taskList != null){
			// The id attribute is followed by a private flag written as Y or N, and the name goes
			// inside as an encoded child. For example, id 3, private, name Home gives <taskList
			// id="3" private="Y"><name>Home</name></taskList>.
			requestBuffer.append("<taskList id=\"").append(taskList.getTaskListId()).append("\"");
			requestBuffer.append(" private=\"").append(taskList.isPrivateFlag() ? 
					"Y" : "N").append("\">");
			requestBuffer.append("<name>").append(xmlEncodeString(getStringValue(taskList.getName()))).append("</name>");
			requestBuffer.append("</taskList>");
		}
		// The URL is set even when the DTO is null, which sends an empty body.
		requestContext.setUrl(getUrl(URL_PATH));
		return requestBuffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorDetails) {
		return new TaskListBackendResponseEvent(
				getType(), status, errorCode, errorDetails, false);
	}
	
    @Override
    protected void updateCache(long requestId, BaseDTO requestObject,
    		BackendResponseEvent responseEvt) {
        // The cast depends on getResponseEvent always building a TaskListBackendResponseEvent for
        // this handler.
        TaskListBackendResponseEvent event = (TaskListBackendResponseEvent)responseEvt;
        if(event.getStatus() == 1) {
        	// This runs only on status 1. The cached entry for requestId is removed first, and
        	// then the task list carried by the event is added.
        	mC.getMobiCacheService().removeFromListOfTaskList(requestId);
        	mC.getMobiCacheService().addToListTaskListCache(event.getTaskList());
        }
    }
}
