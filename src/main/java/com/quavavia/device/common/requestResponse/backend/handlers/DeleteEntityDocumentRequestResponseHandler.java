/*
 * Builds the request that deletes a document attached to an entity, reusing the document-list
 * handler apart from the body, the URL and the element name. Both the entity id from the last
 * argument and the document id appear in the URL path.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.network.RequestContext;

public class DeleteEntityDocumentRequestResponseHandler extends
		DocumentListsRequestResponseHandler {
	
	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class
			.getName();

	public DeleteEntityDocumentRequestResponseHandler() {
		super();
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionKey, BaseDTO dto,
			long entityId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buf = new StringBuffer();
		DocumentDTO documentDTO = (DocumentDTO) dto;
		final long documentId = documentDTO != null ? documentDTO
				.getDocumentId() : 0;

        // With a null DTO the body stays empty, while the URL below still uses document id 0 from
        // the fallback above, e.g. entity 5 gives /api/device/entity/5/document/0/delete.html.
        if (documentDTO != null) {
            buf.append("<entityId>").append(entityId).append("</entityId>");
            buf.append("<documentId>").append(documentDTO.getDocumentId()).append("</documentId>");
            buf.append("<entityTypeId>").append(documentDTO.getEntityTypeId()).append("</entityTypeId>");            
        }
		
        requestContext.setUrl(getUrl("/api/device/entity/" + entityId + "/document/" + documentId + "/delete.html"));

        return buf.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "delWoDoc";
	}

}
