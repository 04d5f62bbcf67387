/*
 * Builds the request that deletes one customer document, reusing the document-list handler for
 * everything except the body, the URL and the element name.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.network.RequestContext;

public class DeleteCustomerDocumentRequestResponseHandler extends
		DocumentListsRequestResponseHandler {
	
	private static final String LOG_TAG = DeleteCustomerDocumentRequestResponseHandler.class
			.getName();

	public DeleteCustomerDocumentRequestResponseHandler() {
		super();
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionKey, BaseDTO dto,
			long customerId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buf = new StringBuffer();
		DocumentDTO documentDTO = (DocumentDTO) dto;
		// A null DTO falls back to document id 0 and the request is still built, e.g. customer 7
		// gives /api/device/customer/7/document/0/delete.html with <documentId>0</documentId>.
		final long documentId = documentDTO != null ? documentDTO
				.getDocumentId() : 0;

		buf.append("<documentId>").append(documentId).append("</documentId>");
		
		requestContext.setUrl(getUrl("/api/device/customer/" + customerId + "/document/" + documentId + "/delete.html"));

		return buf.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "delCustDoc";
	}

}
