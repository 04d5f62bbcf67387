/*
 * Builds the request that deletes an activity. The id given as the last argument of
 * buildSubRequest becomes the only body element, and the URL is the fixed delete path, so the id
 * travels in the body and not in the path.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteActivityRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = DeleteActivityRequestResponseHandler.class
			.getName();
    private static final String URL_PATH = "/api/device/activity/delete.html";

	public DeleteActivityRequestResponseHandler() {
		super();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int type, int errorType,
			String errorMessage) {
		return new BackendResponseEvent(getType(), type, errorType,
				errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "delActivity";
	}

	@Override
	protected int getType() {
		return 1301;
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionKey, BaseDTO dto,
			long activityId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buf = new StringBuffer();

		buf.append("<activityId>").append(activityId).append("</activityId>");
		
		// The URL does not vary with the id, so the <activityId> element above is the only place
		// the request names the activity.
		requestContext.setUrl(this.getUrl(URL_PATH));
		
		return buf.toString();
	}
}
