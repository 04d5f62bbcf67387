/*
 * Starts an activity on the backend and records the returned activity as the device's current
 * activity. buildSubRequest writes the ActivityDTO as attributes of a single activity element.
 * getResponseFromXml parses the reply with the inherited processActivityFromXml, falling back to
 * getResponseFromCacheOrReturnError when parsing throws. updateCache then merges the parsed
 * activity into the cached CurrentActivityDTO, creating one when none is cached.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CurrentActivityDTO;
import com.quavavia.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class StartActivityRequestResponseHandler extends ActivityRequestResponseHandler {

	private static final String LOG_TAG = StartActivityRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/activity/start.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String requestElementName, BaseDTO requestDTO, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		ActivityDTO activityDTO = (ActivityDTO) requestDTO;

		StringBuffer postSb = new StringBuffer();

		// The element carries attributes only and is closed right after opening, with no child
		// content. Ids and start/end times are appended unescaped.
		postSb.append("<activity id=\"").append(activityDTO.getActivityId()).append("\" wId=\"").append(activityDTO.getWorkOrderId());
		postSb.append("\" atId=\"").append(activityDTO.getActivityTypeId());
		postSb.append("\" catId=\"").append(activityDTO.getCustomActivityTypeId());
		postSb.append("\" st=\"").append(activityDTO.getStartTime());
		postSb.append("\" et=\"").append(activityDTO.getEndTime());
		postSb.append("\" tId=\"").append(activityDTO.getTaskId());

		// catName is added only for a non-empty name and is the only attribute passed through
		// xmlEncodeString. Each append leaves its attribute quote open, and the next append or the
		// final closing quote shuts it. Any added attribute must follow the same pattern.
		if (activityDTO.getCustomActivityTypeName() != null && activityDTO.getCustomActivityTypeName().length() > 0) {
			postSb.append("\" catName=\"").append(xmlEncodeString(activityDTO.getCustomActivityTypeName()));
		}

		postSb.append("\">");
		postSb.append("</activity>");

		requestContext.setUrl(getUrl(URL_PATH));
		return postSb.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "startActivity";
	}

	@Override
	protected int getType() {
		return 1302;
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

		// The success event is built with 1, stamped with this handler's type, and carries the
		// parsed activity for updateCache.
		ActivityBackendResponseEvent activityBackendResponseEvent = new ActivityBackendResponseEvent(1);
		activityBackendResponseEvent.setType(getType());
		activityBackendResponseEvent.setActivity(activityDTO);

		return activityBackendResponseEvent;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO requestDTO, BackendResponseEvent responseEvent) {
		ActivityDTO activityDTO = ((ActivityBackendResponseEvent) responseEvent).getActivity();
		// An event without an activity leaves the cache alone.
		if (activityDTO != null) {
			CurrentActivityDTO currentActivityDTO = mC.getMobiCacheService().getCurrentActivity();
			if (currentActivityDTO == null) {
				currentActivityDTO = new CurrentActivityDTO();
			}
			currentActivityDTO.setCurrentActivity(activityDTO);
			// The shift start is set only while it is still 0, so the first activity fixes it.
			// With a cached shift start of 0 and an activity starting at 1000, it becomes 1000. A
			// later activity starting at 5000 leaves it at 1000.
			if (currentActivityDTO.getShiftStartTime() == 0) {
				currentActivityDTO.setShiftStartTime(activityDTO.getStartTime());
			}
			mC.getMobiCacheService().setCurrentActivity(currentActivityDTO);
		}
	}
}
