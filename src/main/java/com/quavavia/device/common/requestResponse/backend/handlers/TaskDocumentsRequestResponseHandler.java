/*
 * Requests the document list of one task, sending the request id both as a taskId element and in
 * the URL path. Response handling is inherited from DocumentListsRequestResponseHandler.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.network.RequestContext;

public class TaskDocumentsRequestResponseHandler extends DocumentListsRequestResponseHandler {

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String requestElementName, BaseDTO requestDTO, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer postSb = new StringBuffer();
		postSb.append("<taskId>").append(requestId).append("</taskId>");
		// Request id 5 gives /api/device/task/5/document/list.html.
		String urlPath = "/api/device/task/" + requestId + "/document/list.html";
		requestContext.setUrl(getUrl(urlPath));
		return postSb.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "taskDocList";
	}
}
