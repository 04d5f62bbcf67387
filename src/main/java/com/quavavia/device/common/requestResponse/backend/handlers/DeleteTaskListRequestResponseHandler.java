/*
 * Deletes a task list on the server and, on status 1, clears the last task list id kept in
 * settings. The base handler builds the request through buildSubRequest and then calls
 * postProcessing with the result.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteTaskListRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = DeleteTaskListRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/task/taskList/delete.html";


	@Override
	protected int getType() {
		return 1103;
	}


	/**
	 * The long parameter is the task list id itself; the event is not read.
	 */
	protected String buildSubRequest(RequestContext requestContext, String deviceDiagnosticHeaderValue, BaseDTO event, long taskListId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer output = new StringBuffer();
		output.append("<tlId>").append(taskListId).append("</tlId>");
		requestContext.setUrl(getUrl(URL_PATH));
		return output.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorType,
			String message) {
		return new BackendResponseEvent(getType(), status, errorType, message, false);

	}

	protected void postProcessing(long eventId, BaseDTO event, BackendResponseEvent responseEvent) {
		// Only status 1 resets the stored id to 0, and the changed settings are written back with
		// mC.setSettings. If no settings DTO exists, nothing changes.
		if(responseEvent.getStatus() == 1){
			SettingsDTO settingsDTO = mC.getSettings().getSettingsDTO();
			if(settingsDTO != null){
				settingsDTO.setLastTaskListId(0L);
				mC.setSettings(settingsDTO);
			}
	    }
	}


	protected String getRequestElementName() {
		return "delTaskList";
	}

}
