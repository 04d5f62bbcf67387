/*
 * Builds the request that attaches a document to an entity. It reuses the response handling of
 * DocumentListsRequestResponseHandler and overrides only the element name and the body.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.network.RequestContext;

public class AddEntityDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler{

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();
	
	@Override
	protected String getRequestElementName() {
		return "woDoc";
	}

	@Override
	protected String buildSubRequest(RequestContext rc, String requestSessionId, BaseDTO dto, long requsetId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buffer = new StringBuffer();
		DocumentDTO documentDTO = (DocumentDTO)dto;
		if (documentDTO != null){
			buffer.append("<content>").append(documentDTO.getDocumentContent()).append("</content>");
	        buffer.append("<name>").append(xmlEncodeString(documentDTO.getName())).append("</name>");
	        buffer.append("<type>").append(documentDTO.getDocumentType()).append("</type>");
	        buffer.append("<note>").append(xmlEncodeString(documentDTO.getNote())).append("</note>");
	        buffer.append("<ext>").append(documentDTO.getExtension()).append("</ext>");
	        // The entity id comes from the requsetId argument and not from the DTO, while the type
	        // id does come from the DTO; the same argument also forms the URL path.
	        buffer.append("<entityId>").append(requsetId).append("</entityId>");
	        buffer.append("<entityTypeId>").append(documentDTO.getEntityTypeId()).append("</entityTypeId>");
		}
		// The URL is set even when dto is null, so a null dto sends an empty body to that entity's
		// document URL.
		rc.setUrl(getUrl("/api/device/entity/"+requsetId+"/document/add.html"));
		return buffer.toString();
	}
}
