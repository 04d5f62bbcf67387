/*
 * Sends a new activity to the backend and reads back the stored activity. buildSubRequest writes
 * one activity element: ids and times go in as attributes, and the custom type name and title go
 * in as child elements passed through xmlEncodeString. getResponseFromXml runs the returned child
 * element through the inherited processActivityFromXml check and wraps the parsed ActivityDTO in
 * an ActivityBackendResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class AddActivityRequestResponseHandler extends ActivityRequestResponseHandler {

	private static final String LOG_TAG = AddActivityRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/activity/add.html";

	@Override
	protected String buildSubRequest(RequestContext request, String sessionToken, BaseDTO data, long jobId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		ActivityDTO activityDTO = (ActivityDTO) data;
		StringBuffer str = new StringBuffer();

		// With a null DTO the body stays empty, but the method still sets the URL below and
		// returns an empty string.
		if (activityDTO != null) {
			// activity
			str.append("<").append("activity").append(" ");
			// attributes
			str.append("wId").append("=\"").append(activityDTO.getWorkOrderId()).append("\" ");
			str.append("atId").append("=\"").append(activityDTO.getActivityTypeId()).append("\" ");
			str.append("catId").append("=\"").append(activityDTO.getCustomActivityTypeId()).append("\" ");
			str.append("st").append("=\"").append(activityDTO.getStartTime()).append("\" ");
			str.append("et").append("=\"").append(activityDTO.getEndTime()).append("\" ");
			// The last attribute ends with a bare quote and no trailing space, so the closing >
			// follows it directly. Ids and times are appended as is, without xmlEncodeString.
			str.append("tId").append("=\"").append(activityDTO.getTaskId()).append("\"");
			str.append(">");
			// sub elements
			// custom activity name
			str.append("<").append("catName").append(">");
			str.append(xmlEncodeString(activityDTO.getCustomActivityTypeName()));
			str.append("</").append("catName").append(">");
			// title
			str.append("<").append("title").append(">");
			str.append(xmlEncodeString(activityDTO.getTitle()));
			str.append("</").append("title").append(">");

			str.append("</").append("activity").append(">");
		}
		
		request.setUrl(getUrl(URL_PATH));
		
		return str.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int resultCode, int errorCode, String errorMessage) {
		return new ActivityBackendResponseEvent(this.getType(), resultCode, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long jobId, BaseDTO data,
			GlobalXmlBackendResponseProcessor processor, Element childElement) {
		// Result type 1 is the value the success event carries; the parse-failure path below
		// passes 2 instead.
		int resultType = 1;
		ActivityDTO activityDTO = null;

		try {
			activityDTO = processActivityFromXml(processor, childElement);
		} catch (Exception e) {
			// can happen when parsing the response xml for the activity
			mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);
			// Any parse failure, including a null or misnamed child element, is logged and handed
			// to getResponseFromCacheOrReturnError with result code 2 and error code 16. The
			// inherited fallback then builds the event that is returned.
			return getResponseFromCacheOrReturnError(jobId, data,
					2, 16, 
					"Error in parsing activity xml");
		}
		
		ActivityBackendResponseEvent event = new ActivityBackendResponseEvent(resultType);
		event.setType(this.getType());
		event.setActivity(activityDTO);
		return event;
	}
	
	@Override
	protected String getRequestElementName() {
		return "addActivity";
	}

	@Override
	protected int getType() {
		return 1300;
	}
}
