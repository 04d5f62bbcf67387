/*
 * Sends a resume request for an activity and records the resumed activity as the current one in
 * the local cache. buildSubRequest puts the activity id in the body and points the request at a
 * fixed URL. getResponseFromXml turns the reply element into an ActivityDTO carried by an
 * ActivityBackendResponseEvent. updateCache then stores that activity through the cache service
 * and keeps any shift start time already recorded.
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

public class ResumeActivityRequestResponseHandler extends ActivityRequestResponseHandler {
	private static final String LOG_TAG = ResumeActivityRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/activity/resume.html";
	
	@Override
	protected String buildSubRequest(RequestContext reqContext, String serviceName, BaseDTO obj,
										long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer buffer = new StringBuffer();
		// Only the id argument is sent and obj is not read, so callers must pass the activity id
		// itself.
		buffer.append("<").append("activityId").append(">").append(id).append("</")
			.append("activityId").append(">");
		
		reqContext.setUrl(getUrl(URL_PATH));
		return buffer.toString();
	}
	
	@Override
	protected String getRequestElementName() {
		return "resumeActivity";
	}

	@Override
	protected int getType() {
		return 1303;
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMsg) {
		return new ActivityBackendResponseEvent(getType(), status, errorCode,
				errorMsg, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(
													long id,
													BaseDTO obj,
													GlobalXmlBackendResponseProcessor processor,
													Element element){
		ActivityDTO activity = null;
		try {
			activity = processActivityFromXml(processor, element);			
		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);
			// A parse failure does not propagate. It goes to the inherited fallback with status 2,
			// error code 16 and a fixed message, and that method decides what is returned.
			return getResponseFromCacheOrReturnError(id, obj,
										2,
										16, 
										"Error in parsing activity xml");
		}
		
		ActivityBackendResponseEvent event = new ActivityBackendResponseEvent(1); 
		event.setType(getType());
		event.setActivity(activity);
        return event;

	}
	
	@Override
	protected void updateCache(long id,
										BaseDTO obj,
										BackendResponseEvent event) {
		// A null activity leaves the cached current activity untouched.
		ActivityDTO act = ((ActivityBackendResponseEvent)event).getActivity();
		if (act != null) {
			CurrentActivityDTO dto = mC.getMobiCacheService().getCurrentActivity();
			// With no cached entry a new CurrentActivityDTO is built, so its shift start time is 0
			// and the check below copies in the activity's start time.
			if (dto == null) {
				dto = new CurrentActivityDTO();
			}
			dto.setCurrentActivity(act);
			// If that's the first activity of the day, set the start time of the day.
			if (dto.getShiftStartTime() == 0) {
				dto.setShiftStartTime(act.getStartTime());							
			}
			mC.getMobiCacheService().setCurrentActivity(dto);
		}
	}
}
