/*
 * Saves the task priorities of one task list. The body is a self-closing taskList element with the
 * list id, followed by a self-closing task element with id and priority for each task. Responses
 * are plain BackendResponseEvent objects with type 1111.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.device.common.dto.TaskListDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SetTaskListPrioritiesRequestResponseHandler extends
	BackendRequestResponseHandler {

	private static final String LOG_TAG = SetTaskListPrioritiesRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/task/priorities/save.html";
	
	@Override
	protected int getType() {
		return 1111;
	}

	@Override
	protected String getRequestElementName() {
		return "savePriorities";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String requestUri, BaseDTO requestObject, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		TaskListDTO taskList = (TaskListDTO)requestObject;
		StringBuffer requestBuffer = new StringBuffer();
		if(taskList != null){
			// The taskList element closes itself, so the task elements follow it as siblings
			// rather than as children. For example, list 5 with tasks 8 at priority 1 and 9 at
			// priority 2 gives <taskList id="5" /><task id="8" priority="1" /><task id="9"
			// priority="2" />.
			requestBuffer.append("<taskList id=\"").append(
					taskList.getTaskListId()).append("\" />");
			if(taskList.getTasks() != null){
				for(int i=0; i<taskList.getTasks().size(); i++){
					// Each vector element is cast to TaskDTO, and ids and priorities are appended
					// without encoding.
					TaskDTO task = (TaskDTO)taskList.getTasks().elementAt(i);
					requestBuffer.append("<task id=\"").append(
							task.getTaskId()).append("\" ");
					requestBuffer.append("priority=\"").append(
							task.getPriority()).append("\" />");
				}
			}
		}
		// The URL is set on every path, including a null task list, which sends an empty body.
		requestContext.setUrl(getUrl(URL_PATH));
		return requestBuffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorDetails) {
		return new BackendResponseEvent(getType(), 
				status, errorCode, errorDetails, false);
	}
}
