/*
 * Starts an express-checkout step for a work order. It posts the customer, invoice, amount and
 * cancel/return URLs to that work order's paypal setExpressCheckout path, then reads ack and token
 * from the reply. Every event it returns is a SetExpressCheckoutBackendResponseEvent. A missing or
 * wrongly named reply element becomes a status 2, code 16 error; otherwise the parsed DTO is
 * returned with status 1.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.SetExpressCheckoutDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class SetExpressCheckoutRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = SetExpressCheckoutRequestResponseHandler.class.getName();
	
	@Override
	protected int getType() {
		return 1169;
	}

	@Override
	protected String getRequestElementName() {
		return "setExpCheckout";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String requestUri, BaseDTO requestObject, long requestId) {		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer requestBuffer = new StringBuffer();
		// There is no null check here, so requestObject must be a non-null SetExpressCheckoutDTO
		// or the first append will fail.
		SetExpressCheckoutDTO setExpressCheckoutDTO = (SetExpressCheckoutDTO)requestObject;
		requestBuffer.append("<custId>").append(setExpressCheckoutDTO.getCustomerId()).append("</custId>");
		requestBuffer.append("<invoiceId>").append(setExpressCheckoutDTO.getInvoiceId()).append("</invoiceId>");
		requestBuffer.append("<amount>").append(setExpressCheckoutDTO.getAmount()).append("</amount>");
		// The cancel and return URLs are inserted without XML encoding.
		requestBuffer.append("<cancelURL>").append(setExpressCheckoutDTO.getCancelURL()).append("</cancelURL>");
		requestBuffer.append("<returnURL>").append(setExpressCheckoutDTO.getReturnURL()).append("</returnURL>");
		// The work order id is embedded in the path. For example, id 42 gives
		// /api/device/workOrder/42/paypal/setExpressCheckout.html, which is then passed to getUrl.
		requestContext.setUrl(getUrl("/api/device/workOrder/" + setExpressCheckoutDTO.getWorkOrderId() + 
				"/paypal/setExpressCheckout.html"));
		return requestBuffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorDetails) {
		return new SetExpressCheckoutBackendResponseEvent(
				status, errorCode, errorDetails, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestObject,
			GlobalXmlBackendResponseProcessor processor, Element childElement) {
		// This DTO is created before validation and is simply discarded on either error return.
		SetExpressCheckoutDTO setExpressCheckoutDTO = new SetExpressCheckoutDTO(); 
		if(childElement == null){
			return getResponseFromCacheOrReturnError(requestId, requestObject, 
					2, 
					16, "childElement is null");
		}
		// The reply element must be named setExpCheckout exactly, or the same status 2, code 16
		// error path is taken.
		if(!childElement.getName().equals("setExpCheckout")){
			return getResponseFromCacheOrReturnError(requestId, requestObject, 
					2, 
					16, "name is not " +
							"\"setExpCheckout\"");
		}
		int cnt=childElement.getChildCount();
		// Only element children named ack or token are read, each with default "". Other names are
		// ignored, and a repeated name overwrites the earlier value.
		for(int i=0;i<cnt; i++){
			// 4 is the element node type
            if (childElement.getType(i) != org.kxml.Xml.ELEMENT)
                continue;
			Element parsedElement = (Element)childElement.getChild(i);
			if(parsedElement == null)
				continue;
			if(parsedElement.getName().equals("ack")){
				setExpressCheckoutDTO.setAck(processor.getStringValue(parsedElement, ""));
			} else if(parsedElement.getName().equals("token")){
				setExpressCheckoutDTO.setToken(processor.getStringValue(parsedElement, ""));
			}
		}
		SetExpressCheckoutBackendResponseEvent setExpressCheckoutBackendRespEvent = 
			new SetExpressCheckoutBackendResponseEvent(1);
		setExpressCheckoutBackendRespEvent.setSetExpressCheckoutDto(setExpressCheckoutDTO);

		return setExpressCheckoutBackendRespEvent;
	}
}
