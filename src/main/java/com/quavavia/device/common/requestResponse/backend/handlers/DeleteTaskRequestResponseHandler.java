/*
 * Deletes a task on the server and removes it from the mobile cache. buildSubRequest sends only
 * the task id read from the TaskDTO, and updateCache drops the same DTO from the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteTaskRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = DeleteTaskRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/task/delete.html";


	@Override
	protected int getType() {
		return 1104;
	}


	/**
	 * The id is taken from the event DTO; the long parameter is not used.
	 */
	protected String buildSubRequest(RequestContext requestContext, String deviceDiagnosticHeaderValue, BaseDTO event, long taskId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		TaskDTO taskDTO = (TaskDTO) event;
		StringBuffer output = new StringBuffer();
		output.append("<tid>").append(taskDTO.getTaskId()).append("</tid>");
		requestContext.setUrl(getUrl(URL_PATH));
		return output.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorType,
			String message) {
		return new BackendResponseEvent(getType(), status, errorType, message, false);

	}


	/**
	 * No status check is made here, so the task is removed whatever the response carries.
	 */
	protected void updateCache(long eventId, BaseDTO event, BackendResponseEvent responseEvent) {
		TaskDTO taskDTO = (TaskDTO) event;
		mC.getMobiCacheService().removeTask(taskDTO);
	}


	protected String getRequestElementName() {
		return "delTask";
	}

}
