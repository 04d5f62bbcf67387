/*
 * Sends an edited activity as an editActivity request and turns the reply into an
 * ActivityBackendResponseEvent. buildSubRequest writes one activity element, with ids, times and
 * the appointment flag as attributes and the custom type name, title and an optional note as
 * encoded child elements. getResponseFromXml hands parsing to processActivityFromXml, inherited
 * from ActivityRequestResponseHandler. If parsing throws, it goes to
 * getResponseFromCacheOrReturnError with status 2 and code 16; otherwise it returns status 1 with
 * the parsed activity attached.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class SetActivityRequestResponseHandler extends ActivityRequestResponseHandler {
	
	private static final String LOG_TAG = SetActivityRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/activity/edit.html";
	
	@Override
	protected int getType() {
		return 1304;
	}

	@Override
	protected String getRequestElementName() {
		return "editActivity";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String requestUri, BaseDTO requestObject, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");		
		ActivityDTO activityDTO = (ActivityDTO)requestObject;
		StringBuffer activityBuffer = new StringBuffer();
		// A null DTO leaves the body empty, but the URL is still set below.
		if(activityDTO != null){
			activityBuffer.append("<activity wId=\"").append(activityDTO.getWorkOrderId()).append("\" ");
			activityBuffer.append("id=\"").append(activityDTO.getActivityId()).append("\" ");
			activityBuffer.append("atId=\"").append(activityDTO.getActivityTypeId()).append("\" ");
			activityBuffer.append("catId=\"").append(activityDTO.getCustomActivityTypeId()).append("\" ");
			// Attribute values such as times and ids are appended as plain strings without XML
			// encoding. Only catName, title and note pass through getStringValue and
			// xmlEncodeString.
			activityBuffer.append("st=\"").append(activityDTO.getStartTime()).append("\" ");
			activityBuffer.append("et=\"").append(activityDTO.getEndTime()).append("\" ");
			activityBuffer.append("tId=\"").append(activityDTO.getTaskId()).append("\" ");
			activityBuffer.append("ast=\"").append(activityDTO.getActualStartTime()).append("\" ");
			activityBuffer.append("aet=\"").append(activityDTO.getActualEndTime()).append("\" ");
			// The appointment flag is written as Y or N, and this attribute also closes the start
			// tag.
			activityBuffer.append("appt=\"").append(activityDTO.isAppointment() ? "Y" : "N").append("\">");
			activityBuffer.append("<catName>").append(xmlEncodeString(getStringValue(activityDTO.getCustomActivityTypeName()))).append("</catName>");
			activityBuffer.append("<title>").append(xmlEncodeString(getStringValue(activityDTO.getTitle()))).append("</title>");
			// The note element is written only for a non-null, non-empty note, so an empty string
			// produces no note element at all.
			if(activityDTO.getNoteToBeAdded() != null && 
					activityDTO.getNoteToBeAdded().length() > 0){
				activityBuffer.append("<note>").append(xmlEncodeString(getStringValue(
						activityDTO.getNoteToBeAdded()))).append("</note>");
			}						
			activityBuffer.append("</activity>");
		}
		requestContext.setUrl(getUrl(URL_PATH));
		return activityBuffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorDetails) {
		return new ActivityBackendResponseEvent(getType(),status, errorCode, errorDetails, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestObject,
			GlobalXmlBackendResponseProcessor processor, Element childElement) {
		ActivityDTO activity = null;
		try {
			// Any exception from parsing is logged and turned into the status 2, code 16 error
			// path rather than being thrown to the caller.
			activity = processActivityFromXml(processor, childElement);
		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);
			return getResponseFromCacheOrReturnError(requestId, requestObject, 
					2, 
					16,
					"Error in parsing activity xml");			
		}
		
		ActivityBackendResponseEvent retVal;
		// The event is built with status 1, and its type is set explicitly afterwards so it
		// matches getType(), which is 1304.
		retVal = new ActivityBackendResponseEvent(1);
		retVal.setType(getType());
		retVal.setActivity(activity);
		return retVal;
		
	}
}
