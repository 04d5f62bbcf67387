/*
 * Deletes a message on the backend, then removes it from both the cached message list and the
 * message store and queues a MessageListUpdateUIEvent so UI listeners learn the list changed.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.ui.MessageListUpdateUIEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteMessageRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = DeleteMessageRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/message/delete.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionToken, BaseDTO dto, long requestID) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		MessageDTO message = (MessageDTO) dto;
		
		StringBuffer sb = new StringBuffer();
		
		// A null dto still yields a request, with an empty body fragment.
		if (message!=null)
			sb.append("<mid>").append(message.getMessageId()).append("</mid>");

		requestContext.setUrl(getUrl(URL_PATH));

		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int error, String errorString) {
		return new BackendResponseEvent(getType(), status, error, errorString, false);
	}

	@Override
	protected void updateCache(long requestID, BaseDTO dto, BackendResponseEvent response) {
		// No status check: the cache cleanup and UI event happen whenever this hook runs. The list
		// entry is removed before the message itself, and the UI event is queued only after both
		// cache changes.
		MessageDTO message = (MessageDTO) dto;
		mC.getMobiCacheService().removeFromMessageList(message);
		mC.getMobiCacheService().removeMessage(message);
		mC.addUIEvent(new MessageListUpdateUIEvent());
	}

	@Override
	protected String getRequestElementName() {
		return "delMsg";
	}

	@Override
	protected int getType() {
		return 1400;
	}

}
