/*
 * Fetches a single received message by id and maps the backend's "msg" element into a MessageDTO.
 * When the reply cannot be used, it falls back to the copy stored in the cache service. The same
 * id is sent both in the URL path and in the request body. getResponseFromXml builds the event,
 * getResponseFromCacheOrReturnError supplies the fallback, and updateCache stores the parsed
 * message back into the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.MessageBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;

import org.kxml.kdom.Element;

public class GetMessageRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = GetMessageRequestResponseHandler.class.getName();

	public String getChildElementName() {
		return "msg";
	}
	
	protected String getRequestElementName() {
		return "msgview";
	}
	
	/**
	 * recAppId is the message id. For 42, the body fragment is "<messageId>42</messageId>" and the
	 * URL path is "/api/device/message/42/view.html".
	 */
	protected String buildSubRequest(RequestContext context, String clientId, BaseDTO dto, long recAppId) {
		StringBuffer buffer;
        this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		buffer = new StringBuffer();
		buffer.append("<messageId>").append(recAppId).append("</messageId>");
		
		context.setUrl(this.getUrl("/api/device/message/" + recAppId + "/view.html"));

		return buffer.toString();
	}

	protected BackendResponseEvent getResponseEvent(int errorCode, int errorType, String errorMessage) {
		return new MessageBackendResponseEvent(
                this.getType(),
				errorCode,
				errorType,
				errorMessage,
                false
		);
	}

    /**
     * The first parameter carries the message id. It is passed on as recAppId for the cache lookup
     * when the element is null or not named "msg".
     */
    protected BackendResponseEvent getResponseFromXml(long msgId, BaseDTO requestDto, GlobalXmlBackendResponseProcessor xmlParser,
			Element type) {
        String name;
        
        if(type == null) {
            return this.getResponseFromCacheOrReturnError(msgId, requestDto, 2,
					16, "childElement is null");
        } else {
            name = type.getName();

            if(!name.equals("msg")) {
                return this.getResponseFromCacheOrReturnError(msgId, requestDto, 2,
						16, "name is not \"msg\"");
            } else {

                MessageDTO messageDto = new MessageDTO();
                // Missing values fall back to defaults: id 0, the current time as sent date,
                // status 1, and empty subject and text when the sub or txt children are absent.
                messageDto.setMessageId(xmlParser.getAttributeLongValue(type, "id", 0L));

                long sentDate = xmlParser.getAttributeLongValue(type, "date", System.currentTimeMillis());
                messageDto.setSentDate(new Date(sentDate));
                messageDto.setMessageStatusTypeId(xmlParser.getAttributeIntValue(type, "status", 1));
                messageDto.setSubject(xmlParser.getChildsText(type, "sub", ""));
                messageDto.setMessage(xmlParser.getChildsText(type, "txt", ""));
                messageDto.setFromUser(xmlParser.getAttributeValue(type, "from"));
                messageDto.setFromUserId(xmlParser.getAttributeLongValue(type, "fromId", 0L));
                
                // Only "Y", in either case, marks the message as needing confirmation; any other
                // value leaves the flag false.
                String confirmation = xmlParser.getAttributeValue(type, "confirm");
                boolean isSurveyMessage = false;
                
                if(confirmation.equalsIgnoreCase("Y")){
                	isSurveyMessage =  true;
                }
                
                messageDto.setConfirmation(isSurveyMessage);

                MessageBackendResponseEvent backendResponseEvent = new MessageBackendResponseEvent(1);
                backendResponseEvent.setType(this.getType());
                backendResponseEvent.setMessage(messageDto);

                return backendResponseEvent;
            }
        }
    }

    /**
     * A cached message is returned in an event built with code 1 and true. Without one, the error
     * event from getResponseEvent is returned; the cast holds because that method always builds a
     * MessageBackendResponseEvent.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long recAppId, BaseDTO requestDto, int errorCode, int errorType,
			String errorMessage) {
        MessageDTO msg = this.mC.getMobiCacheService().getMessage(recAppId);

        MessageBackendResponseEvent response;

        if(msg != null) {
            response = new MessageBackendResponseEvent(1, true);
            response.setMessage(msg);
        } else {
            response = (MessageBackendResponseEvent)this.getResponseEvent(errorCode, errorType, errorMessage);
        }

        return response;
	}
	
	/**
	 * Assumes the response is a MessageBackendResponseEvent and stores its parsed message through
	 * setMessage.
	 */
	protected void updateCache(long requestType, BaseDTO requestDto, BackendResponseEvent response) {
        MessageBackendResponseEvent mResponse = (MessageBackendResponseEvent)response;
        this.mC.getMobiCacheService().setMessage(mResponse.getMessage());
	}
	
	protected int getType() {
		return 1404;
	}

}
