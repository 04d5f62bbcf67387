/*
 * Fetches one invoice from the backend and turns the reply into an InvoiceBackendResponseEvent.
 * The invoice is chosen only by the URL. Parsing of the invoice element is delegated to
 * XmlParsingUtil.parseInvoice. A missing or misnamed root is handled by the base class's
 * getResponseFromCacheOrReturnError.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class InvoiceDetailsRequestResponseHandler extends BackendRequestResponseHandler{

	private static final String LOG_TAG = InvoiceDetailsRequestResponseHandler.class.getName();

	/**
	 * requestId is placed in the path as the invoice identifier, so callers must pass the invoice
	 * id there. For 42 the path is /api/device/invoice/42/view.html. No body is sent.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext,	String childElement, BaseDTO requestObject, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        requestContext.setUrl(getUrl("/api/device/invoice/" + requestId +"/view.html"));
		return "";
	}

	@Override
	public String getChildElementName() {
		return "invoice";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int backendStatus, int hyphenStatus, String message) {
		return new InvoiceBackendResponseEvent(backendStatus, hyphenStatus, message, false);
	}

	/**
	 * The root must be named invoice, matching getChildElementName; otherwise the base fallback
	 * decides the result. On success, the parsed InvoiceDTO is attached to an event built with
	 * status 1.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestObject, GlobalXmlBackendResponseProcessor responseProcessor, Element childElement) {
		InvoiceDTO retList = new InvoiceDTO();

		if (childElement == null)
		{
        	return getResponseFromCacheOrReturnError(requestId, requestObject, 2, 16, "childElement is null");
        }

        if (!childElement.getName().equals("invoice"))
        {
        	return getResponseFromCacheOrReturnError(requestId, requestObject, 2, 16, "name is not \"invoice\"");
        }


        retList = XmlParsingUtil.parseInvoice(responseProcessor, childElement);
		
		InvoiceBackendResponseEvent event = new InvoiceBackendResponseEvent(1);
		
		event.setInvoice(retList);
        return event;
	}



	@Override
	protected String getRequestElementName() {
		return "invoice";
	}

	@Override
	protected int getType() {
		return 1167;
	}

}
