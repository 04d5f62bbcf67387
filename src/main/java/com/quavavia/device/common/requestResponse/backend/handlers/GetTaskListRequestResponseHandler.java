/*
 * Fetches a single task list identified by uniqueId, adding the cached task search criteria to the
 * request body. Parsing of the taskList reply is delegated to processTaskListFromXml from
 * TaskRequestResponseHandler. The resulting TaskListDTO travels in a TaskListBackendResponseEvent.
 * Missing, misnamed or unparsable replies fall back to the cached task list for that id, and
 * status 1 results go to updateTaskListCache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TaskListDTO;
import com.quavavia.device.common.dto.TaskSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetTaskListRequestResponseHandler extends TaskRequestResponseHandler {

	private static final String LOG_TAG = GetTaskListRequestResponseHandler.class.getName();

	/**
	 * Search filters come from the cached TaskSearchDTO, not from the dto argument, and when none
	 * is cached only taskListId is sent. For example, uniqueId 15 gives the path
	 * /api/device/task/taskList/15/view.html and a taskListId element of 15.
	 */
	@Override
	protected String buildSubRequest(final RequestContext requestContext, final String user, final BaseDTO dto, final long uniqueId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		final StringBuffer sb = new StringBuffer();

		final TaskSearchDTO searchCriteria = mC.getMobiCacheService().getTaskSearch();
		if (searchCriteria != null) {
			sb.append("<categoryId>").append(searchCriteria.getCategoryId()).append("</categoryId>");
			sb.append("<assignedTo>").append(searchCriteria.getAssignedTo()).append("</assignedTo>");
			sb.append("<statusId>").append(searchCriteria.getStatus()).append("</statusId>");
			sb.append("<rc>").append(searchCriteria.getRowCount()).append("</rc>");
		}

		sb.append("<taskListId>").append(uniqueId).append("</taskListId>");

		requestContext.setUrl(getUrl("/api/device/task/taskList/" + uniqueId + "/view.html"));

		return sb.toString();	
	}

	@Override
	protected int getType() {
		// Event type identifier that tags every response event this handler builds.
		return 1105;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(final int status, final int errorCode, final String errorMessage) {
		return new TaskListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(final long uniqueId, final BaseDTO dto, final GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, final Element childElement) {
		if (childElement == null) { 
			return getResponseFromCacheOrReturnError(uniqueId, dto, 2, 16, "childElement is null"); 
		}
		else if (!childElement.getName().equals("taskList")) { 
			return getResponseFromCacheOrReturnError(uniqueId, dto, 2, 16, "name is not \"taskList\""); 
		}
		else {
			TaskListDTO taskListDTO = null;
			// Any parse exception is turned into the cache fallback with the same status and error
			// type as a missing element, so the exception is not passed to the caller.
			try {
				taskListDTO = processTaskListFromXml(globalXmlBackendResponseProcessor, childElement);
			} catch ( final Exception e ) {
				return getResponseFromCacheOrReturnError(uniqueId, dto, 2, 16, "error in parsing \"taskList\""); 
			}
			
			final TaskListBackendResponseEvent be = new TaskListBackendResponseEvent(1);

			be.setType(getType());
			be.setTaskList(taskListDTO);

			return be;
		}
	}

	/**
	 * Looks up the cached task list by uniqueId. A hit is returned as a status 1 event from the
	 * constructor taking true, and a miss as the error event built from the arguments.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(final long uniqueId, final BaseDTO dto, final int status, final int errorType, final String errorMessage) {
		final TaskListBackendResponseEvent be;

		final TaskListDTO cachedTaskList = mC.getMobiCacheService().getTaskList(uniqueId);
		if (cachedTaskList != null) {
			be = new TaskListBackendResponseEvent(1, true);
			be.setTaskList(cachedTaskList);
		}
		else {
			be = (TaskListBackendResponseEvent) getResponseEvent(status, errorType, errorMessage);
		}	
		return be;
	}

	/**
	 * Only status 1 events reach updateTaskListCache, which receives the whole TaskListDTO rather
	 * than an id and list.
	 */
	@Override
	protected void updateCache(final long uniqueId, final BaseDTO dto, final BackendResponseEvent responseEvent) {
		final TaskListBackendResponseEvent be = (TaskListBackendResponseEvent) responseEvent;

		if (be.getStatus() == 1) {
			mC.getMobiCacheService().updateTaskListCache(be.getTaskList());
		}
	}

	@Override
	public String getChildElementName() {
		return "taskList";
	}

	@Override
	protected String getRequestElementName() {
		return "taskList";
	}

}
