/*
 * Fetches PayPal account settings and returns them in a PaypalConfigBackendResponseEvent. No
 * request body is sent, and the URL is fixed. The response must be a Paypal element whose email,
 * name, ppc and lc attributes fill the DTO's email address, client name, currency code and
 * language. Error results come from the base class's getResponseFromCacheOrReturnError, while
 * getResponseEvent here builds a RetainerBackendResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.PaypalConfigDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PaypalConfigBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RetainerBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetPaypalConfigRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetPaypalConfigRequestResponseHandler.class.getName();

	@Override
	protected int getType() {
		return 1172;
	}

	@Override
	protected String getRequestElementName() {
		return "PaypalConfig";
	}

	@Override
	protected String buildSubRequest(
			RequestContext requestContext,
			String elementName,
			BaseDTO data,
			long requester) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		requestContext.setUrl(getUrl("/api/device/billing/paypal/info.html"));
		return "";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requester, BaseDTO data,
			GlobalXmlBackendResponseProcessor gParser,
			Element childElement) {

		// The DTO is created before the try so it stays in scope afterwards. It is returned only
		// once all four attributes have been read without an exception.
		PaypalConfigDTO paypalConfigDO = new PaypalConfigDTO();
		
		try {
			if (childElement == null) 
				return getResponseFromCacheOrReturnError(
						requester, data, 2, 
						16, "childElement is null");

			String name = childElement.getName();
			if (!name.equals("Paypal")) // validating whether xml is correct 
				return getResponseFromCacheOrReturnError(
						requester, data, 2, 
						16, "name is not \"Paypal\"");
			
			// All values are attributes of the root element itself, not child elements. For a
			// missing attribute the DTO stores whatever getAttributeValue returns.
			paypalConfigDO.setPrimaryEmailAddress(gParser.getAttributeValue(childElement, "email")); 
			paypalConfigDO.setClientName(gParser.getAttributeValue(childElement, "name"));
			paypalConfigDO.setPaypalCurrencyCode(gParser.getAttributeValue(childElement, "ppc"));
			paypalConfigDO.setLanguage(gParser.getAttributeValue(childElement, "lc"));
			
		} catch (Exception e) {
			// Any exception during validation or attribute reading is logged and turned into an
			// error response instead of propagating.
			mC.getLogService().error(LOG_TAG, "Error in parsing Retainer", e);
			return getResponseFromCacheOrReturnError(requester, data, 
					2, 16, "Error in parsing Retainer");
		}

		PaypalConfigBackendResponseEvent ev = new PaypalConfigBackendResponseEvent(1);
		ev.setPaypalConfig(paypalConfigDO);
		return ev;
	}
	@Override
	public String getChildElementName() {
		return "Paypal";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int type, int errorCode,
			String errorMessage) {
		return new RetainerBackendResponseEvent(
				getType(), type, errorCode, errorMessage, false);
	}
}
