/*
 * Builds the request that adds a note to a customer. buildSubRequest writes the note id as a raw
 * number and the note text through xmlEncodeString, then sets a URL carrying the customer id.
 * getResponseEvent wraps result codes in a plain BackendResponseEvent of type 1618.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class AddCustomerNoteRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddCustomerNoteRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext request, String sessionToken, BaseDTO data, long customerId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// There is no null check, so a null payload fails on getNotesId before any URL is set.
		NotesDTO notesDTO = (NotesDTO) data;
		StringBuffer str = new StringBuffer();

		str.append("<").append("noteId").append(">");
		str.append(notesDTO.getNotesId());
		str.append("</").append("noteId").append(">");
		
		str.append("<").append("note").append(">");
		str.append(xmlEncodeString(notesDTO.getDescription()));
		str.append("</").append("note").append(">");

		// set URL
		String urlStr = getUrl("/api/device/customer/" + customerId + "/notes/add.html");
		// For customerId 3 this resolves getUrl of /api/device/customer/3/notes/add.html.
		request.setUrl(urlStr);

		return str.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int resultCode, int errorCode, String errorMessage) {
		return new BackendResponseEvent(this.getType(), resultCode, errorCode,
				errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "addNote";
	}

	@Override
	protected int getType() {
		return 1618;
	}
}
