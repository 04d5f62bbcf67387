/*
 * Adds a note to an invoice and returns the invoice that the backend sends back. buildSubRequest
 * writes the invoice id, note id, note text and visibility flag, and sets the invoice-specific
 * URL. getResponseFromXml expects an invoice child element and parses the whole invoice through
 * XmlParsingUtil.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class AddInvoiceNoteRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = AddInvoiceNoteRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext settings, String sessionKey, BaseDTO inputDTO, long entityGuid) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		NotesDTO noteDTO = (NotesDTO) inputDTO;
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("<" + "invoiceId" + ">");
		// The invoice id comes from entityGuid, not from the note, so callers must pass the
		// invoice's GUID; the same value also goes into the URL path.
		buffer.append(entityGuid);
		buffer.append("</" + "invoiceId" + ">");
		
		buffer.append("<" + "noteId" + ">");
		buffer.append(noteDTO.getNotesId());
		buffer.append("</" + "noteId" + ">");
		
		buffer.append("<" + "note" + ">");
		// Only the description is encoded; the note id is appended as it is.
		buffer.append(xmlEncodeString(noteDTO.getDescription()));
		buffer.append("</" + "note" + ">");
		
		buffer.append("<" + "custVisible" + ">");
		// Visibility is the inverse of isInternalNote: an internal note is sent as custVisible N,
		// and any other note as Y.
		buffer.append((noteDTO.isInternalNote())?"N":"Y");
		buffer.append("</" + "custVisible" + ">");
		
		settings.setUrl(getUrl("/api/device/invoice/" + entityGuid + "/notes/add.html"));
		return buffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMsg) {
		// Error events here are built without a type argument, unlike those in the other handlers.
		return new InvoiceBackendResponseEvent(status, errorCode, errorMsg, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long entityGuid, BaseDTO inputDTO,
			GlobalXmlBackendResponseProcessor requestProcessor, Element childElement) {
		InvoiceDTO invoiceDTO = new InvoiceDTO();

		// Missing or misnamed child elements go through getResponseFromCacheOrReturnError with
		// status 2 and code 16, so any cache fallback in that method applies here rather than an
		// immediate error event.
		if (childElement == null){
			return getResponseFromCacheOrReturnError(entityGuid, inputDTO, 
					2, 16, 
					"childElement is null");
		}
		if (!childElement.getName().equals("invoice")){
			return getResponseFromCacheOrReturnError(entityGuid, inputDTO, 2,
					16, "name is not \"invoice\"");
		}

		// The reply holds the whole invoice, and the new status-1 event carries the parsed result.
		invoiceDTO = XmlParsingUtil.parseInvoice(requestProcessor, childElement);
		
		InvoiceBackendResponseEvent event = new InvoiceBackendResponseEvent(1);
		event.setInvoice(invoiceDTO);
		return event;
	}
	
	@Override
	public String getChildElementName() {
		return "invoice";
	}

	@Override
	protected String getRequestElementName() {
		return "addNote";
	}

	@Override
	protected int getType() {
		return 2034;
	}
}
