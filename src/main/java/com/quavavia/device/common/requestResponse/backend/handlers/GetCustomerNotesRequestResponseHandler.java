/*
 * Fetches one customer's notes. The handlerId serves as the customer id in the notes URL, and the
 * request body is empty. getResponseFromXml reads each note child of the cusNotes reply into a
 * NotesDTO from its date, desc, id and uname attributes and returns the list in a status 1
 * NotesListBackendResponseEvent. A null or misnamed root returns a status 2 event with code 16
 * directly, with no cache fallback.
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

public class GetCustomerNotesRequestResponseHandler extends
		BackendRequestResponseHandler {

		private static final String LOG_TAG = GetCustomerNotesRequestResponseHandler.class.getName();

		@Override
		protected String buildSubRequest(RequestContext requestContext,
				String username, BaseDTO dto, long handlerId) {
			
			mC.getLogService().debug(LOG_TAG, "-> buildRequest");
			
			// The id goes into the path. For handlerId 42 the URL path is
			// /api/device/customer/42/notes.html.
			requestContext.setUrl(getUrl("/api/device/customer/"+handlerId+"/notes.html"));
			
			
			return "";
		}

		@Override
		protected BackendResponseEvent getResponseEvent(int status, int errorCode,
				String errorMessage) {
			return new NotesListBackendResponseEvent(getType(), status, errorCode,
					errorMessage,false);
		}

		@Override
		protected BackendResponseEvent getResponseFromXml(long handlerId,
				BaseDTO dto, GlobalXmlBackendResponseProcessor processor,
				Element childElement) {
			
			// Holds the parsed notes in document order; it stays empty if the reply has no note
			// elements.
			Vector notesList = new Vector();
			if (childElement == null) {
				return new NotesListBackendResponseEvent(getType(),
						2, 16,
						"childElement is null",false);
			}
			String name = childElement.getName();
			if (!name.equals("cusNotes")) {
				return new NotesListBackendResponseEvent(getType(),
						2, 16,
						"name is not \"wolist\"",false);
			}

			// get data from responsexml
			int responseXmlCount = childElement.getChildCount();
			for (int i = 0; i < responseXmlCount; i++) {
				// Skips non-element nodes before the cast, and the name check below skips elements
				// that are not notes.
				if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
					Element notesElement = (Element) childElement.getChild(i);
					if(notesElement != null && notesElement.getName().equals("note")){
						NotesDTO notesDTO = new NotesDTO();
						// The fallback passed for a missing date is the current time, so such a
						// note shows the moment of parsing as its creation date.
						notesDTO.setCreatedDate(new Date(processor.getAttributeLongValue(notesElement, "date", System.currentTimeMillis())));
						notesDTO.setDescription(processor.getAttributeValue(notesElement, "desc"));
						// A missing id falls back to 0, so several notes without an id share the
						// id 0.
						notesDTO.setNotesId(processor.getAttributeLongValue(notesElement, "id", 0));
						notesDTO.setUserName(processor.getAttributeValue(notesElement, "uname"));
						notesList.addElement(notesDTO);
					}
				}
			}

			// The status-only constructor sets no type, so setType must follow for the event to
			// carry this handler's type.
			NotesListBackendResponseEvent retVal = new NotesListBackendResponseEvent(1);
			retVal.setType(getType());
			retVal.setList(notesList);
			return retVal;
		} 

		@Override
		public String getChildElementName() {
			return "cusNotes";
		}
		@Override
		protected String getRequestElementName() {
			return "cusNotes";
		}
		
		@Override
		protected int getType() {
			return 1610;
		}

}
