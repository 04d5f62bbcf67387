/*
 * Fetches the location notes of one work order and parses them into NotesDTOs. The work order id
 * is placed in the URL path and the request body is empty. getResponseFromXml accepts only a
 * "locNotes" root and returns a status-1 event listing its "note" children.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NotesListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderLocationNotesRequestResponseHandler  extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetWorkOrderLocationNotesRequestResponseHandler.class.getName();
	
	/**
	 * The fourth argument is the work order id. For example, 42 gives the URL
	 * /api/device/workOrder/42/location/notes.html, and the body returned is the empty string.
	 */
	protected String buildSubRequest(RequestContext reqContext, String accountId,
			BaseDTO request, long woId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		reqContext.setUrl(getUrl("/api/device/workOrder/" + woId + "/location/notes.html"));
		
		return "";
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String resultMessage) {
		return new NotesListBackendResponseEvent(getType(), status, errorCode, resultMessage, false);
	}
	
	protected BackendResponseEvent getResponseFromXml(long accountId,
			BaseDTO request,
			GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor,
			Element childElement) {
		
		Vector notesList = new Vector();
		// A null root or one not named "locNotes" returns status 2 with code 16 directly, without
		// any cache fallback.
		if (childElement == null) {
			return new NotesListBackendResponseEvent(getType(),
					2, 16,
					"childElement is null", false);
		} 
		
		if (!childElement.getName().equals("locNotes")) {
			return new NotesListBackendResponseEvent(getType(),
					2, 16,
					"name is not \"wolist\"", false);
		}
		
		Vector notes = new Vector();
		int countCC = childElement.getChildCount();
		for ( int i = 0; i < countCC; i++) {
			// node type 4 is an element
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
				Element el = (Element) childElement.getChild(i);
				if (el != null) {
					// Only "note" elements are read. A missing date falls back to now, and a
					// missing id or woId falls back to 0.
					if(el.getName().equals("note")){
						NotesDTO notesDTO = new NotesDTO();
						// The date attribute is read as a long and passed to Date, so it is taken
						// as milliseconds since the epoch.
						notesDTO.setCreatedDate(new Date(globalXmlBackendResponseProcessor.getAttributeLongValue(el, "date", System.currentTimeMillis())));
						notesDTO.setDescription(globalXmlBackendResponseProcessor.getAttributeValue(el, "desc"));
						notesDTO.setNotesId(globalXmlBackendResponseProcessor.getAttributeLongValue(el, "id", 0));
						notesDTO.setUserName(globalXmlBackendResponseProcessor.getAttributeValue(el, "uname"));
						notesDTO.setWorkOrderId(globalXmlBackendResponseProcessor.getAttributeLongValue(el, "woId", 0));
						notes.addElement(notesDTO);
					}
				}
			}
		}
		
		// The event has status 1 even when no notes were found, in which case the list is empty.
		NotesListBackendResponseEvent event = new NotesListBackendResponseEvent(1);
		event.setType(getType());
		event.setList(notes);
		
		return event;
	}
	
	/**
	 * This name must match the root checked in getResponseFromXml.
	 */
	public String getChildElementName() {
		return "locNotes";
	}
	
	protected String getRequestElementName() {
		return "cusNotes";
	}
	
	protected int getType() {
		return 1628;
	}
}
