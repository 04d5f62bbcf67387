/*
 * Builds the request that deletes a filled form. The id passed as the last argument of
 * buildSubRequest is sent both in the <tlId> body element and in the URL path, so id 12 calls
 * /api/device/filledForm/12/delete.html with <tlId>12</tlId>.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteFilledFormRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = DeleteFilledFormRequestResponseHandler.class
			.getName();

	public DeleteFilledFormRequestResponseHandler() {
		super();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int type, int errorType,
			String errorMessage) {
		// The event carries this handler's type code alongside the status, error type and message
		// it is given.
		return new BackendResponseEvent(getType(), type, errorType,
				errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "delTaskList";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionKey,
			BaseDTO dto, long tlId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buf = new StringBuffer();

		buf.append("<tlId>").append(tlId).append("</tlId>");
		
		requestContext.setUrl(getUrl("/api/device/filledForm/" + tlId + "/delete.html"));

		return buf.toString();
	}

	@Override
	protected int getType() {
		return 1103;
	}
}
