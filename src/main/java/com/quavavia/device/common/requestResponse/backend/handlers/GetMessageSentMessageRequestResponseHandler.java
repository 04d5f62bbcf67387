/*
 * Fetches one sent message by id and maps the backend's "sentMsg" element into a SentMessageDTO,
 * including the names of everyone it was sent to. The id goes into both the URL path and the
 * request body. getResponseFromXml parses the header fields, confirmation flag, subject, text and
 * nested recipient list. getResponseFromCacheOrReturnError answers from the cached sent message
 * when the reply is unusable, and updateCache stores the parsed message.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SentMessageDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SentMessageBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetMessageSentMessageRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetMessageSentMessageRequestResponseHandler.class.getName();

	public String getChildElementName() {
		return "sentMsg";
	}
	
	protected String getRequestElementName() {
		return "sentMsgview";
	}
	
	/**
	 * For recAppId 7, the body fragment is "<messageId>7</messageId>" and the URL path is
	 * "/api/device/message/sent/7/view.html".
	 */
	protected String buildSubRequest(RequestContext context, String clientId, BaseDTO dto, long recAppId) {
		StringBuffer buffer;
        this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        buffer = new StringBuffer();
		buffer.append("<messageId>").append(recAppId).append("</messageId>");

		context.setUrl(this.getUrl("/api/device/message/sent/" + recAppId + "/view.html"));

		return buffer.toString();
	}

	protected BackendResponseEvent getResponseEvent(int errorCode, int errorType, String errorMessage) {
		return new SentMessageBackendResponseEvent(
                this.getType(),
				errorCode,
				errorType,
				errorMessage,
                false
		);
	}

    /**
     * The first parameter is the message id. It is reused as the cache key when the element is
     * null or not named "sentMsg".
     */
    protected BackendResponseEvent getResponseFromXml(long msgId, BaseDTO requestDto, GlobalXmlBackendResponseProcessor xmlParser,
			Element type) {
        String name;

        if(type == null) {
            return this.getResponseFromCacheOrReturnError(msgId, requestDto, 2, 16, "childElement is null");
        } else {
            name = type.getName();

            if(!name.equals("sentMsg")) {
                return this.getResponseFromCacheOrReturnError(msgId, requestDto, 2, 16, "name is not \"sentMsg\"");
            } else {
                SentMessageDTO messageDto = new SentMessageDTO();
                messageDto.setMessageId(xmlParser.getAttributeLongValue(type, "id", 0L));

                // Defaults apply when attributes are missing: id 0, and the current time as the
                // sent date.
                long sentDate = xmlParser.getAttributeLongValue(type, "date", System.currentTimeMillis());
                messageDto.setSentDate(new Date(sentDate));                
                
                // The confirmation flag is set only for "Y" or "y"; every other value leaves it
                // false.
                String confirmation = xmlParser.getAttributeValue(type, "confirm");
                boolean isSurveyMessage = false;
                
                if(confirmation.equalsIgnoreCase("Y")){
                	isSurveyMessage =  true;
                }
                
                messageDto.setConfirmation(isSurveyMessage);
                
                // Subject and text come from the sub and txt child elements, and are empty when
                // those are absent.
                messageDto.setSubject(xmlParser.getChildsText(type, "sub", ""));
                messageDto.setMessage(xmlParser.getChildsText(type, "txt", ""));
                
                int childCount;
                int actions;
                
                childCount = type.getChildCount();
                // Recipients are stored as plain name strings, not DTOs, so users and groups
                // cannot be told apart in the result.
                Vector recipients = new Vector();
                
                // collect user and group names from the recipient list
                for(actions = 0; actions < childCount; ++actions) {
                	// Each rlist element among the children contributes, in document order. For
                	// <rlist><user name="A"/><group name="B"/></rlist> the vector becomes ["A",
                	// "B"]. Duplicate names are kept, and other element names inside rlist are
                	// ignored.
                	if(type.getType(actions) == org.kxml.Xml.ELEMENT) {
                		Element element = (Element)type.getChild(actions);

                		if(element != null && element.getName().equals("rlist")) {
                			int actions1;
                			int childCount1;
                			
                			childCount1 = element.getChildCount();
                			
                			for(actions1 = 0; actions1 < childCount1; ++actions1) {
                				if(element.getType(actions1) == org.kxml.Xml.ELEMENT) {
                					Element element1 = (Element)element.getChild(actions1);
                					String name1;
                					
                					if (element1 != null){
                						if(element1.getName().equals("user")) {
                							name1 = xmlParser.getAttributeValue(element1, "name");
                							recipients.addElement(name1);
                						} else if(element1.getName().equals("group")) {
                							name1 = xmlParser.getAttributeValue(element1, "name");
                							recipients.addElement(name1);
                						}
                					}                					
                				}
                			} 
                		}
                	}
               }
               
               messageDto.setRecipients(recipients);

                SentMessageBackendResponseEvent backendResponseEvent = new SentMessageBackendResponseEvent(1);

                backendResponseEvent.setType(this.getType());

                backendResponseEvent.setMessage(messageDto);

                return backendResponseEvent;
            }
        }
    }

    /**
     * A cached sent message yields an event built with code 1 and true. Otherwise the error event
     * from getResponseEvent is returned; the cast holds because that method always builds a
     * SentMessageBackendResponseEvent.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long recAppId, BaseDTO requestDto, int errorCode, int errorType,
			String errorMessage) {
    	SentMessageDTO msg = this.mC.getMobiCacheService().getSentMessage(recAppId);

        SentMessageBackendResponseEvent response;

        if(msg != null) {
            response = new SentMessageBackendResponseEvent(1, true);
            response.setMessage(msg);
        } else {
            response = (SentMessageBackendResponseEvent)this.getResponseEvent(errorCode, errorType, errorMessage);
        }

        return response;
	}
	
	/**
	 * Stores the parsed message, recipients included, through setSentMessage. The response must be
	 * a SentMessageBackendResponseEvent.
	 */
	protected void updateCache(long msgId, BaseDTO requestDto, BackendResponseEvent response) {
        SentMessageBackendResponseEvent mResponse = (SentMessageBackendResponseEvent)response;
        this.mC.getMobiCacheService().setSentMessage(mResponse.getMessage());
	}
	
	protected int getType() {
		return 1405;
	}
	

}
