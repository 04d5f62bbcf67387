/*
 * Adds a note to an entity. buildSubRequest sends the note id, text, a visibility flag and the
 * entity ids to an entity-specific notes URL. getResponseFromXml parses a returned note element
 * with XmlParsingUtil into a status 1 event. A null or differently named element is passed to the
 * inherited getResponseFromCacheOrReturnError with status 2 and code 16.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityNotesDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NoteBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class AddEntityNoteRequestResponseHandler extends BackendRequestResponseHandler{

	private static final String LOG_TAG = AddEntityNoteRequestResponseHandler.class.getName();
	
	@Override
	protected String getRequestElementName() {
		return "addNote";
	}

	@Override
	protected int getType() {
		return 1618;
	}
	
	@Override
	protected String buildSubRequest(RequestContext rc, String requestSessionId, BaseDTO dto, long requsetId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// dto must be a non-null EntityNotesDTO, because the getters run without a check.
		EntityNotesDTO notesDTO = (EntityNotesDTO)dto;
		StringBuffer buffer = new StringBuffer();
		buffer.append("<noteId>").append(notesDTO.getNotesId()).append("</noteId>");
		buffer.append("<note>").append(xmlEncodeString(notesDTO.getDescription())).append("</note>");
		// Visibility is the inverse of the internal flag: an internal note is sent as custVisible
		// N, and any other note as Y.
		buffer.append("<custVisible>").append(notesDTO.isInternalNote() ? "N" : "Y").append("</custVisible>");
		buffer.append("<entityId>").append(notesDTO.getEntityId()).append("</entityId>");
		buffer.append("<entityTypeId>").append(notesDTO.getEntityTypeId()).append("</entityTypeId>");
		// The URL path uses the requsetId argument while the body's entityId comes from the DTO,
		// so the two can differ if the caller passes different values.
		rc.setUrl(getUrl("/api/device/entity/"+requsetId+"/notes/add.html"));
		return buffer.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int statusCode, String message) {
		return new NoteBackendResponseEvent(getType(), status, statusCode, message, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestTimeStamp, BaseDTO dto, GlobalXmlBackendResponseProcessor aProcessor, Element childElement) {
		NoteBackendResponseEvent event = null;
		NotesDTO note = new NotesDTO();
		if (childElement == null){
			event = (NoteBackendResponseEvent)getResponseFromCacheOrReturnError(requestTimeStamp, dto, 2, 16, "childElement is null");
		}else if (childElement.getName().equals("note")){
			// All reading of the note's fields is left to XmlParsingUtil.parseNote; this method
			// only checks the element name.
			note = XmlParsingUtil.parseNote(aProcessor, childElement);
			event = new NoteBackendResponseEvent(1);
			event.setNote(note);
		}else{
			event = (NoteBackendResponseEvent)getResponseFromCacheOrReturnError(requestTimeStamp, dto, 2, 16, "name is not \"note\"");
		}
		return event;
	}
	
	@Override
	public String getChildElementName() {
		return "note";
	}
}
