/*
 * Builds the add request for a user's non-availability period, posts it to a fixed URL, and
 * returns the parsed period as the object of an ObjectBackendResponseEvent tagged with this
 * handler's type.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.NonAvailabilityDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddNonAvailabilityRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = AddNonAvailabilityRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/nonAvailability/add.html"; 
	
	/**
	 * Flags are sent as Y or N, the sync id travels as refId, and only the free-text note is
	 * encoded; dates and ids are appended as their default string form. beId and entityId are not
	 * used, so every request goes to the same URL.
	 */
	@Override
	protected String buildSubRequest(RequestContext rContext, String beId,
			BaseDTO baseDTO, long entityId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		NonAvailabilityDTO fromNonAvailabilityDTO = (NonAvailabilityDTO) baseDTO;
		
        StringBuffer requestSB = new StringBuffer();
        requestSB.append("<fromDate>"+fromNonAvailabilityDTO.getFromDate()+"</fromDate>");
        requestSB.append("<toDate>"+fromNonAvailabilityDTO.getToDate()+"</toDate>");
        requestSB.append("<recurringDays>"+fromNonAvailabilityDTO.getRecurringXDays()+"</recurringDays>");
        requestSB.append("<recurring>").append(fromNonAvailabilityDTO.isRecurring() ? "Y" : "N").append("</recurring>");
        requestSB.append("<allDayEvent>").append(fromNonAvailabilityDTO.isAllDayEvent() ? "Y" : "N").append("</allDayEvent>");          
        requestSB.append("<userId>"+ fromNonAvailabilityDTO.getUserId() +"</userId>");
        requestSB.append("<refId>"+ fromNonAvailabilityDTO.getSyncId() +"</refId>");
        requestSB.append("<note>"+ xmlEncodeString(fromNonAvailabilityDTO.getNote()) +"</note>");
            	
        String xmlStr = requestSB.toString();
		
		rContext.setUrl(getUrl(URL_PATH));
		
		return xmlStr;
		
	}
	
	/**
	 * Error events carry the same type code from getType as the success event built in
	 * getResponseFromXml.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ObjectBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	/**
	 * Accepts only a nonAvailability element. A null or differently named element goes through
	 * getResponseFromCacheOrReturnError with status 2 and error type 16.
	 */
	protected BackendResponseEvent getResponseFromXml(long beId, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor processor, Element childElement) {
		
		Vector nonAvailabilities = new Vector();
		
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(beId, baseDTO, 2, 16, "childElement is null");
		}
		
		if (!childElement.getName().equals("nonAvailability")) {
			return getResponseFromCacheOrReturnError(beId, baseDTO, 2, 16, "name is not \"activityList\"");
		}
		
		NonAvailabilityDTO nonAvailability = XmlParsingUtil.parseNonAvailability(processor, childElement);
		nonAvailabilities.addElement(nonAvailability);
		// Success is status 1 with error code 0 and no message. The event is marked as not from
		// cache because it holds the server's reply.
		ObjectBackendResponseEvent event = new ObjectBackendResponseEvent(getType(), 1, 0, null, false);
		event.setFromCache(false);
		event.setObject(nonAvailability);
		return event;
	}
	
	/**
	 * This is the same name that getResponseFromXml checks for.
	 */
	@Override
	public String getChildElementName() {
		return "nonAvailability";
	}
	
	@Override
	protected String getRequestElementName() {
		return "nonAvailability";
	}

	@Override
	protected int getType() {
		return 1306;
	}

}
