/*
 * Fetches the list of messages the user has sent and turns the backend's "sentMsgList" element
 * into a vector of SentMessageDTO summaries. No request parameters are sent. getResponseFromXml
 * parses each "sentMsg" child, and getResponseFromCacheOrReturnError falls back to the cached sent
 * list when the reply is missing or misnamed. updateCache replaces the cached list with the parsed
 * one.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SentMessageDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SentMessageListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetMessageSentMessageListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetMessageSentMessageListRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/message/sent/list.html";
	
	public String getChildElementName() {
		return "sentMsgList";
	}
	
	protected String getRequestElementName() {
		return "sentMsglist";
	}
	
	/**
	 * Returns an empty body fragment. Only the URL, the fixed sent list path resolved through
	 * getUrl, is set on the context.
	 */
	protected String buildSubRequest(RequestContext context, String clientId, BaseDTO requestData, long recAppId) {
        this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		context.setUrl(this.getUrl(URL_PATH));
		
		return "";
	}

	protected BackendResponseEvent getResponseEvent(int errorCode, int errorType, String errorMessage) {
		return new SentMessageListBackendResponseEvent(
                this.getType(),
				errorCode,
				errorType,
				errorMessage,
                false
		);
	}

    protected BackendResponseEvent getResponseFromXml(long requestType, BaseDTO requestDto, GlobalXmlBackendResponseProcessor xmlParser,
			Element childElement) {
        Vector sentMessages = new Vector();

        String name;
		int actions;
		int childCount;

		if(childElement == null) {
            return this.getResponseFromCacheOrReturnError(requestType, requestDto, 2, 16, "childElement is null");
		}

		name = childElement.getName();

		// The name check is case-sensitive and compares against getChildElementName's value. The
		// request element name differs from it in the case of one letter.
		if(!name.equals("sentMsgList")) {
            return this.getResponseFromCacheOrReturnError(requestType, requestDto, 2, 16, "name is not \"sentMsgList\"");
		}

		childCount = childElement.getChildCount();

		// Only element children named "sentMsg" become entries, kept in document order. A list
		// with no such children still gives an event with code 1 and an empty vector.
		for(actions = 0; actions < childCount; ++actions) {
			// 4 is the element node type
			if(childElement.getType(actions) == org.kxml.Xml.ELEMENT) {
				Element element = (Element)childElement.getChild(actions);

				if(element != null) {
					SentMessageDTO message;
					
					if(element.getName().equals("sentMsg")) {
						message = new SentMessageDTO();
                        
						// Each summary reads only the id (default 0), the date (default the
						// current time) and the sub child's text (default empty). Message body and
						// recipients are not read here.
						message.setMessageId(xmlParser.getAttributeLongValue(element, "id", 0L));

                        long sentDate = xmlParser.getAttributeLongValue(element, "date", System.currentTimeMillis());
                        message.setSentDate(new Date(sentDate));

						message.setSubject(xmlParser.getChildsText(element, "sub", ""));

						sentMessages.addElement(message);
					}					
				}
			}
		}

        SentMessageListBackendResponseEvent sentMessageListBackendResponseEvent = new SentMessageListBackendResponseEvent(1);

        sentMessageListBackendResponseEvent.setType(this.getType());

        sentMessageListBackendResponseEvent.setList(sentMessages);

        return sentMessageListBackendResponseEvent;
    }

    /**
     * Any non-null cached list counts as a hit here, even an empty one, whereas the recipient list
     * handler requires a non-empty list. Only a null list leads to the error event.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestType, BaseDTO requestDto, int errorCode, int errorType,
			String errorMessage) {
        Vector sentMessagesCache = this.mC.getMobiCacheService().getSentMessageListCache().getList();

        SentMessageListBackendResponseEvent response;

        if(sentMessagesCache != null) {
            response = new SentMessageListBackendResponseEvent(1, true);
            response.setList(sentMessagesCache);
        } else {
            response = (SentMessageListBackendResponseEvent)this.getResponseEvent(errorCode, errorType, errorMessage);
        }

        return response;
	}
	
	/**
	 * Overwrites the cached sent list with the parsed vector. The response must be a
	 * SentMessageListBackendResponseEvent.
	 */
	protected void updateCache(long requestType, BaseDTO requestDto, BackendResponseEvent response) {
        SentMessageListBackendResponseEvent sentMessageListBackendResponseEvent = (SentMessageListBackendResponseEvent)response;
        this.mC.getMobiCacheService().setSentMessageList(sentMessageListBackendResponseEvent.getList());
	}
	
	protected int getType() {
		return 1402;
	}
	

}
