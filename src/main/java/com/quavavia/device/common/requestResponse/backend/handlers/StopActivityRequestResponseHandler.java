/*
 * Stops an activity on the backend, naming it only by the request id, and drops the cached current
 * activity once the response is handled. buildSubRequest ignores the DTO and sends the request id
 * in an activityId element. getResponseFromXml parses the reply with processActivityFromXml and
 * falls back to getResponseFromCacheOrReturnError when parsing throws.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class StopActivityRequestResponseHandler extends ActivityRequestResponseHandler {

	private static final String LOG_TAG = StopActivityRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/activity/stop.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String requestElementName, BaseDTO requestDTO, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer postSb = new StringBuffer();
		// For request id 12 the body is <activityId>12</activityId>.
		postSb.append("<activityId>").append(requestId).append("</activityId>");
		requestContext.setUrl(getUrl(URL_PATH));
		return postSb.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "stopActivity";
	}

	@Override
	protected int getType() {
		return 1303;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int entityType, int errorType, String errorMessage) {
		return new ActivityBackendResponseEvent(getType(), entityType, errorType, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, Element childElement) {
		ActivityDTO activityDTO;
		try {
			activityDTO = processActivityFromXml(globalXmlBackendResponseProcessor, childElement);
		}
		catch (Exception e) {
			// A parse failure is logged and reported with entity type 2 and error type 16.
			mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);
			return getResponseFromCacheOrReturnError(requestId, requestDTO, 2, 16, "Error in parsing activity xml");
		}

		// The success event is built with 1 and this handler's type, and carries the parsed
		// activity.
		ActivityBackendResponseEvent activityBackendResponseEvent = new ActivityBackendResponseEvent(1);
		activityBackendResponseEvent.setType(getType());
		activityBackendResponseEvent.setActivity(activityDTO);

		return activityBackendResponseEvent;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO requestDTO, BackendResponseEvent responseEvent) {
		// The cached current activity is removed whatever the event holds, and the parsed activity
		// is not stored.
		mC.getMobiCacheService().removeCurrentActivity();
	}
}
