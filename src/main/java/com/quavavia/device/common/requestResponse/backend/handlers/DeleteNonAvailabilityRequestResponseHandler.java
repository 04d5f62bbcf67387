/*
 * Deletes a non-availability entry, optionally with its repeating occurrences, and wraps the
 * backend's "nonAvailability" reply in an ObjectBackendResponseEvent that holds the parsed
 * NonAvailabilityDTO. buildSubRequest sends the entry id and the repeat flag, and
 * getResponseFromXml validates and parses the reply element.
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

import org.kxml.kdom.Element;

public class DeleteNonAvailabilityRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = DeleteNonAvailabilityRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionToken, BaseDTO dto, long requestID) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer sb = new StringBuffer();

		NonAvailabilityDTO nonAvailability = (NonAvailabilityDTO) dto;

		sb.append("<nonAvailabilityId>").append(nonAvailability.getId()).append("</nonAvailabilityId>");
		// isDeleteAllFlag maps to "Y" or "N"; for example a true flag sends
		// <deleteRepeating>Y</deleteRepeating>.
		sb.append("<deleteRepeating>").append(nonAvailability.isDeleteAllFlag()?"Y":"N").append("</deleteRepeating>");

		requestContext.setUrl(getUrl("/api/device/nonAvailability/delete.html"));

		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int error, String errorString) {
		return new ObjectBackendResponseEvent(getType(), status, error, errorString, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestID, BaseDTO dto,
			GlobalXmlBackendResponseProcessor reader, Element childElement) {

		// A null or differently named child element is routed to the base fallback with status 2
		// and error 16.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(requestID, dto, 2,
					16, "childElement is null");
		}

		if (!childElement.getName().equals("nonAvailability")) {
			return getResponseFromCacheOrReturnError(requestID, dto, 2,
					16, "name is not \"wo\"");
		}
		
		// The event carries the entry parsed from the reply, not the request dto.
		NonAvailabilityDTO nonAvailability = XmlParsingUtil.parseNonAvailability(reader, childElement);
		
		// This constructor takes only the status, so the type is set separately on the next line.
		ObjectBackendResponseEvent response = new ObjectBackendResponseEvent(1);
		response.setType(getType());
		response.setObject(nonAvailability);
		
		return response;
	}
	
	@Override
	public String getChildElementName() {
		return "nonAvailability";
	}
	
	@Override
	protected String getRequestElementName() {
		return "deleteNonAvailability";
	}

	@Override
	protected int getType() {
		return 1306;
	}
}
