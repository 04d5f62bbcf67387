/*
 * Sends a new document's content and metadata as XML child elements. It overrides only the request
 * element name and the body, and takes everything else from DocumentListsRequestResponseHandler.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.network.RequestContext;

public class AddDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler{

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();
	
	@Override
	protected String getRequestElementName() {
		return "addDoc";
	}

	@Override
	protected String buildSubRequest(RequestContext rc, String requestSessionId, BaseDTO dto, long requsetId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buffer = new StringBuffer();
		DocumentDTO documentDTO = (DocumentDTO)dto;
		// A null dto yields an empty body rather than an exception; this override sets no URL on
		// rc in either case.
		if (documentDTO != null){
			// Only name and note go through xmlEncodeString; content, type and extension are
			// appended as given.
			buffer.append("<content>").append(documentDTO.getDocumentContent()).append("</content>");
	        buffer.append("<name>").append(xmlEncodeString(documentDTO.getName())).append("</name>");
	        buffer.append("<type>").append(documentDTO.getDocumentType()).append("</type>");
	        buffer.append("<note>").append(xmlEncodeString(documentDTO.getNote())).append("</note>");
	        buffer.append("<ext>").append(documentDTO.getExtension()).append("</ext>");
		}
		return buffer.toString();
	}
}
