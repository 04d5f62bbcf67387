/*
 * Requests a Braintree client token for a customer and returns it in a
 * BraintreeClientTokenBackendResponseEvent. buildSubRequest posts the customer id to a fixed URL.
 * getResponseFromXml checks that the reply element is named "btClientToken" before reading its
 * text as the token. Every failure path, including a missing or misnamed element and any exception
 * while reading, goes to the inherited getResponseFromCacheOrReturnError with type 2 and status
 * 16.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BraintreeClientTokenBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetBraintreeClientTokenRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetBraintreeClientTokenRequestResponseHandler.class.getName();

    protected String buildSubRequest(RequestContext requestContext, String urlPrefix, BaseDTO requestDto, long customerId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer xml = new StringBuffer();
        // Concatenating with "" turns the long into its decimal text, so id 15 is sent as
        // <customerId>15</customerId>.
        xml.append("<customerId>").append(customerId + "").append("</customerId>");
        requestContext.setUrl(getUrl("/api/device/braintree/clientToken.html"));
        return xml.toString();
    }


    protected BackendResponseEvent getResponseEvent(int type, int status, String message) {
        return new BraintreeClientTokenBackendResponseEvent(this.getType(), type, status, message, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long customerId, BaseDTO requestDto, GlobalXmlBackendResponseProcessor parsingUtils, Element childElement) {
        String clientToken;
        // The name checks sit inside the try, so an exception raised while checking the element is
        // handled the same way as a failed read of the token.
        try {
            if (childElement == null) {
                return this.getResponseFromCacheOrReturnError(customerId, requestDto, 2, 16, "childElement is null");
            } else if (!childElement.getName().equals(getChildElementName())) {
                return this.getResponseFromCacheOrReturnError(customerId, requestDto, 2, 16, "name is not \"Paypal\"");
            }
            clientToken = parsingUtils.getStringValue(childElement, "");
        } catch (Exception e) {
            mC.getLogService().error(LOG_TAG, "Error in parsing Retainer", e);
            return this.getResponseFromCacheOrReturnError(customerId, requestDto, 2, 16, "Error in parsing Retainer");
        }

        // This point is reached only when the element passed both checks and its text was read
        // without an exception.
        BraintreeClientTokenBackendResponseEvent response = new BraintreeClientTokenBackendResponseEvent(1);
        response.setClientToken(clientToken);
        return response;
    }


    public String getChildElementName() {
        return "btClientToken";
    }

    @Override
    protected String getRequestElementName() {
        return "clientToken";
    }

    protected int getType() {
        return 2039;
    }

}
