/*
 * Confirms a PayPal express checkout for a work order. buildSubRequest sends the token, payer id
 * and IMEI to a URL that embeds the work order id. getResponseFromXml reads the ack and
 * transactionId values from the reply into a ConfirmExpressCheckoutDTO and wraps it in a
 * ConfirmExpressCheckoutBackendResponseEvent. The reply element must have the same name as the
 * request element, confirmExpCheckout.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.ConfirmExpressCheckoutDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ConfirmExpressCheckoutBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class ConfirmExpressCheckoutRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = "com.quavavia.device.common.requestResponse.backend.handlers.ConfirmExpressCheckoutRequestResponseHandler";
    public ConfirmExpressCheckoutRequestResponseHandler() {
    }

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionId, BaseDTO objectToSave, long createdOn) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");            
		
		StringBuffer sb = new StringBuffer();
		// The cast assumes a ConfirmExpressCheckoutDTO; its work order id goes into the URL, and
		// the other three values go into the body.
		ConfirmExpressCheckoutDTO confirmExpressCheckoutDTO = (ConfirmExpressCheckoutDTO)objectToSave;
		sb.append("<token>").append(confirmExpressCheckoutDTO.getToken()).append("</token>");
		sb.append("<payerId>").append(confirmExpressCheckoutDTO.getPayerID()).append("</payerId>");
		sb.append("<imei>").append(confirmExpressCheckoutDTO.getImei()).append("</imei>");		
		
		// For example work order 88 gives
		// /api/device/workOrder/88/paypal/confirmExpressCheckout.html.
		requestContext.setUrl(getUrl("/api/device/workOrder/" + confirmExpressCheckoutDTO.getWorkOrderId() + "/paypal/confirmExpressCheckout.html"));
		return sb.toString();            
	}            

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int statusDescriptionId, String statusDescription) {
        return new SetExpressCheckoutBackendResponseEvent(status, statusDescriptionId, statusDescription, false);
    }
    
    @Override
    protected BackendResponseEvent getResponseFromXml(long createOn, BaseDTO objectToCache, GlobalXmlBackendResponseProcessor processor, org.kxml.kdom.Element childElement) {
    	// The DTO is created before validation; when the element is missing or misnamed it is
    	// dropped, and the fallback event is returned instead.
    	ConfirmExpressCheckoutDTO confirmExpressCheckoutDTO = new ConfirmExpressCheckoutDTO();
        if(childElement == null) {
            return getResponseFromCacheOrReturnError(createOn, objectToCache, 2, 16, "childElement is null");
        }
        
        // The reply is checked against getRequestElementName, so the response element must be
        // named confirmExpCheckout.
        if(!childElement.getName().equals(getRequestElementName())) {
            return getResponseFromCacheOrReturnError(createOn, objectToCache, 2, 16, "name is not \"confirmExpCheckout\"");
        }
     
    	// Only direct element children are examined, and children other than ack and transactionId
    	// are ignored.
    	int count = childElement.getChildCount();
    	for (int i = 0; i < count; i++) {
    		// 4 = element node
    		if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
    			Element element = (Element)childElement.getChild(i);
    			if (element != null) {
        			// If ack or transactionId is absent, that DTO field keeps the value a new DTO
        			// holds; if one is repeated, the last occurrence wins.
        			if (element.getName().equals("ack")) {
        				confirmExpressCheckoutDTO.setAck(processor.getStringValue(element, ""));
        			}else if (element.getName().equals("transactionId")) {
    					confirmExpressCheckoutDTO.setTransactionId(processor.getStringValue(element, ""));
    				}
    			}
    		}
    	}

        // Status 1 here means only that the reply was parsed; the ack value inside the DTO is not
        // examined.
        ConfirmExpressCheckoutBackendResponseEvent responseEvent = new ConfirmExpressCheckoutBackendResponseEvent(1);
        responseEvent.setConfirmExpressCheckoutDTO(confirmExpressCheckoutDTO);
        return responseEvent;
    }
    
	@Override
	protected String getRequestElementName() {
    	return "confirmExpCheckout";
    }
    
    @Override
    protected int getType() {
        return 1170;
    }
}
