/*
 * Builds the XML body for editing a single task and, after the backend responds, writes that task
 * into the local cache's task list together with the request id. buildSubRequest serialises the
 * TaskDTO as one task element and points the request at the task edit URL. updateCache then works
 * from the request DTO, not from anything parsed out of the response.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SetTaskRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SetTaskRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/task/edit.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String requestElementName, BaseDTO requestDTO, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		TaskDTO taskDTO = (TaskDTO) requestDTO;

		StringBuffer postSb = new StringBuffer();

		// A null DTO yields an empty body, but the URL is still set below.
		if (taskDTO != null) {
			// Ids, duration, date and status are appended in their plain string form. Only the
			// description and category name go through getStringValue and xmlEncodeString before
			// they are written.
			postSb.append("<task id=\"").append(taskDTO.getTaskId()).append("\"");
			postSb.append(" tlId=\"").append(taskDTO.getTaskListId()).append("\"");
			postSb.append(" aId=\"").append(taskDTO.getAssignedTo()).append("\"");
			postSb.append(" cId=\"").append(taskDTO.getCategoryId()).append("\"");
			postSb.append(" eDur=\"").append(taskDTO.getExpectedDuration()).append("\"");
			// The expected date is sent as the millisecond value from getExpectedDateInMs.
			postSb.append(" eDate=\"").append(taskDTO.getExpectedDateInMs()).append("\"");
			postSb.append(" status=\"").append(taskDTO.getStatusId()).append("\">");
			postSb.append("<desc>").append(xmlEncodeString(getStringValue(taskDTO.getDescription()))).append("</desc>");
			postSb.append("<cName>").append(xmlEncodeString(getStringValue(taskDTO.getCategoryName()))).append("</cName>");
			postSb.append("</task>");
		}

		requestContext.setUrl(getUrl(URL_PATH));
		return postSb.toString();

	}

	@Override
	protected String getRequestElementName() {
		return "editTask";
	}

	@Override
	protected int getType() {
		return 1109;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int entityType, int errorType, String errorMessage) {
		return new BackendResponseEvent(getType(), entityType, errorType, errorMessage, false);
	}

	@Override
	protected void updateCache(long requestId, BaseDTO requestDTO, BackendResponseEvent responseEvent) {
		// The cache gets the task exactly as it was sent, keyed with the request id.
		TaskDTO taskDTO = (TaskDTO) requestDTO;
		mC.getMobiCacheService().updateTaskList(taskDTO, requestId);

	}
}
