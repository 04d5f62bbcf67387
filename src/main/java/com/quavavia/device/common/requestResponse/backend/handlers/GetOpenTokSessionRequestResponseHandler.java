/*
 * Asks the backend for a token and session id for a call and returns them in a
 * UserOpenTokTokenBackendResponseEvent. buildSubRequest writes an optional callId taken from an
 * OpenTokCallDTO and a calleeId equal to the requester value, then sets a fixed URL.
 * getResponseFromXml reads the tokenId and sessionId child texts from the userOpenToken element.
 * Parse failures and malformed roots go through the base class's
 * getResponseFromCacheOrReturnError, and getResponseEvent supplies the typed error event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.OpenTokCallDTO;
import com.quavavia.device.common.dto.UserOpenTokSessionDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.UserOpenTokTokenBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetOpenTokSessionRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetOpenTokSessionRequestResponseHandler.class.getName();

    @Override
    protected int getType() {
        return 2039;
    }

    @Override
    protected String getRequestElementName() {
        return "openToken";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String elementName, BaseDTO data, long requester) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();
        // callId is added only when data is given, and non-null data must be an OpenTokCallDTO or
        // the cast throws.
        if(null!=data) {
	        final OpenTokCallDTO openTokCallDO = (OpenTokCallDTO)data;
	        sb.append("<callId>").append("" + openTokCallDO.getCallId()).append("</callId>");
        }
        // The requester is always sent as calleeId; for example requester 42 with callId 7 gives
        // <callId>7</callId><calleeId>42</calleeId>.
        sb.append("<calleeId>").append("" + requester).append("</calleeId>");
        requestContext.setUrl(getUrl("/api/device/openTokUserToken.html"));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requester, BaseDTO data, GlobalXmlBackendResponseProcessor gParser, Element childElement) {

        UserOpenTokSessionDTO userOpenTokSessionDO;
        // The try covers both validation and DTO population, so any exception from the parser or
        // the setters becomes a logged error response instead of propagating.
        try {
            if (childElement == null) {
                return getResponseFromCacheOrReturnError(requester, data, 2,
                        16, "childElement is null");
            }

            String name = childElement.getName();
            if (!name.equals("userOpenToken")) { 
                return getResponseFromCacheOrReturnError(requester, data, 2,
                		16, "name is not \"Paypal\"");
            }

            userOpenTokSessionDO = new UserOpenTokSessionDTO(); 
            // Missing tokenId or sessionId children give empty strings, not null.
            userOpenTokSessionDO.setTokenId(gParser.getChildsText(childElement, "tokenId", ""));
            userOpenTokSessionDO.setSessionId(gParser.getChildsText(childElement, "sessionId", ""));

        } catch (Exception e) {
            mC.getLogService().error(LOG_TAG, "Error in parsing Retainer", e);
            return getResponseFromCacheOrReturnError(requester, data, 2,
                    16, "Error in parsing Retainer");
        }

        UserOpenTokTokenBackendResponseEvent ev = new UserOpenTokTokenBackendResponseEvent(1);
        ev.setUserOpenTokSession(userOpenTokSessionDO);
        return ev;
    }

    @Override
    public String getChildElementName() {
        return "userOpenToken";
    }

	@Override
	protected UserOpenTokTokenBackendResponseEvent getResponseEvent(int type,
			int requester, String requestXml) {
		return new UserOpenTokTokenBackendResponseEvent(
				getType(), type, requester, requestXml, false);
	}
}
