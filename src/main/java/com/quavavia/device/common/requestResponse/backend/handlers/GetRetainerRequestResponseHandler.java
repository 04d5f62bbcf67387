/*
 * Fetches the retainer of one customer, whose id arrives as newRequestId and is placed in the URL
 * path. getResponseFromXml reads the id and amount attributes of the Retainer root into a
 * RetainerDTO and sets requestId as the customer id. A missing root, a wrong root name and parse
 * exceptions all go through getResponseFromCacheOrReturnError, which this class inherits.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.RetainerDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RetainerBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

/**
 * Handler for getting retainer 
 */
public class GetRetainerRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetRetainerRequestResponseHandler.class.getName();
	
		
	@Override
	protected String buildSubRequest(RequestContext rctx,String requestTag, BaseDTO data,long newRequestId) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// Customer id 5 gives "/api/device/customer/5/retainer/list.html". The body is empty.
		rctx.setUrl(getUrl("/api/device/customer/" + newRequestId + "/retainer/list.html"));		
		return "";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,String errorDescription) {
		return new RetainerBackendResponseEvent(getType(), status, errorCode, errorDescription, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId,BaseDTO data, GlobalXmlBackendResponseProcessor xmlProcessor,Element childElement) {					
		RetainerDTO retainer = new RetainerDTO();
		try {
			// These early returns sit inside the try, so a bad root reaches the fallback just as a
			// parse exception does, with status 2 and code 16.
			if (childElement == null)
				return getResponseFromCacheOrReturnError(requestId, data,2,16,"childElement is null");
			if (!childElement.getName().equals(getChildElementName()))
				return getResponseFromCacheOrReturnError(requestId, data,2,16,"name is not \""+getChildElementName()+"\"");
			// Missing attributes default to 0. The retainer id is read as an int, while the amount
			// is read as a double.
			retainer.setRetainerId(xmlProcessor.getAttributeIntValue(childElement, "id", 0));					
			retainer.setAmount(xmlProcessor.getAttributeDoubleValue(childElement, "amount", 0));			
			// The customer id is not read from the reply; it is taken from requestId, the same id
			// used in the URL.
			retainer.setCustomerId(requestId);
		} catch (Exception e) {
			mC.getLogService().error(LOG_TAG, "Error in parsing Retainer", e);
			return getResponseFromCacheOrReturnError(requestId, data,2,16,"Error in parsing Retainer");
		} 
		// Status 1 event carrying the parsed retainer.
		RetainerBackendResponseEvent evt = new RetainerBackendResponseEvent(1);
		evt.setRetainer(retainer);
		return evt;
	}

	@Override
	public String getChildElementName() {
		return "Retainer";
	}

	@Override
	protected int getType() {
		return 1160;
	}

	@Override
	protected String getRequestElementName() {
		return "Retainer";
	}
}
