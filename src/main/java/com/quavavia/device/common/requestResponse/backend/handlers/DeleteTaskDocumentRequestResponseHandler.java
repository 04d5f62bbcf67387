/*
 * Deletes one document attached to a task, building a body and a URL that both carry the task and
 * document ids; reply handling comes from DocumentListsRequestResponseHandler.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.network.RequestContext;

public class DeleteTaskDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {
	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String deviceDiagnosticHeaderValue, BaseDTO event, long taskId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer output = new StringBuffer();
		DocumentDTO document = (DocumentDTO) event;
		long documentId = 0;
		if (document != null) {
			documentId = document.getDocumentId();
		}

		output.append("<taskId>").append(taskId).append("</taskId>");
		output.append("<documentId>").append(documentId).append("</documentId>");

		requestContext.setUrl(getUrl("/api/device/task/" + (taskId ) + "/document/" + documentId + "/delete.html"));
		return output.toString();
	}

	protected String getRequestElementName() {
		return "delTaskDoc";
	}

}
