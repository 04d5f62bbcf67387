/*
 * Fetches the message list from a fixed URL with an empty body and caches it. Each "msg" child of
 * a "msglist" reply becomes a MessageDTO built from its attributes and its "sub" child, with
 * defaults for missing values. A bad reply or failure returns the cached message list when it
 * exists, and updateCache replaces that list with the event's list.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.MessageListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetMessageListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetMessageListRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/message/list.html";

	/**
	 * requestUserId and the DTO are not used, so every call sets the same URL and sends an empty
	 * body.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String subRequest, BaseDTO baseDTO, long requestUserId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		String url = getUrl(URL_PATH);
		requestContext.setUrl(url);

		return "";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new MessageListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestUserId, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector<MessageDTO> msgList = new Vector<MessageDTO>();


		// A missing or misnamed element falls back to the cached list through
		// getResponseFromCacheOrReturnError, so it can still yield status 1.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(requestUserId, requestDTO, 2, 16, "childElement is null");
		}

		if (!childElement.getName().equals("msglist")) {
			return getResponseFromCacheOrReturnError(requestUserId, requestDTO, 2, 16, "name is not \"msglist\"");
		}

		int childCount = childElement.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
				Element msgElement = (Element)childElement.getChild(i);
				if (msgElement!= null) {
					if (msgElement.getName().equals("msg")) {
						MessageDTO messageDTO = new MessageDTO();

						// Missing attributes take defaults: id 0, date the current time, status 1
						// and subject an empty string; no default is passed for "from".
						long messageID = xmlProcessor.getAttributeLongValue(msgElement, "id", 0);
						messageDTO.setMessageId(messageID);

						// The date attribute is treated as milliseconds since the epoch, the unit
						// new Date(long) and currentTimeMillis both use.
						long sentDate = xmlProcessor.getAttributeLongValue(msgElement, "date", System.currentTimeMillis());
						messageDTO.setSentDate(new Date(sentDate));

						int messageStatusTypeId = xmlProcessor.getAttributeIntValue(msgElement, "status", 1);
						messageDTO.setMessageStatusTypeId(messageStatusTypeId);

						String subject = xmlProcessor.getChildsText(msgElement, "sub", "");
						messageDTO.setSubject(subject);

						String messageNumber = xmlProcessor.getAttributeValue(msgElement, "from");
						messageDTO.setFromUser(messageNumber);

						msgList.addElement(messageDTO);
					}

				}
			}
		}

		// A msglist with no "msg" elements still gives a status 1 event with an empty list.
		MessageListBackendResponseEvent backendResponseEvent = new MessageListBackendResponseEvent(1, false);
		backendResponseEvent.setType(getType());
		backendResponseEvent.setList(msgList);
		return backendResponseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestDTO, int status, int errorCode, String errorMessage) {
		MessageListBackendResponseEvent returnResponse = null;
		@SuppressWarnings("unchecked")
		Vector<MessageDTO> list = mC.getMobiCacheService().getMessageListCache().getList();
		if (list != null) {
			returnResponse = new MessageListBackendResponseEvent(1, true);
			returnResponse.setList(list);
		} else {
			returnResponse = (MessageListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		return returnResponse;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO requestDTO, BackendResponseEvent backendResponseEvent) {
		@SuppressWarnings("unchecked")
		Vector<MessageDTO> list = ((MessageListBackendResponseEvent) backendResponseEvent).getList();
		mC.getMobiCacheService().setMessageList(list);
	}

	@Override
	public String getChildElementName() {
		return "msglist";
	}

	@Override
	protected String getRequestElementName() {
		return "msglist";

	}

	@Override
	protected int getType() {
		return 1401;
	}

}
