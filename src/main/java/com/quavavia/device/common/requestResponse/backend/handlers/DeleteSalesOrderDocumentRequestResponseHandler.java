/*
 * Deletes one document from a sales order by reusing DocumentListsRequestResponseHandler and
 * overriding only the request body and the request element name. Both ids appear in the body and
 * in the URL path.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.network.RequestContext;

public class DeleteSalesOrderDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionToken, BaseDTO dto, long requestID) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer sb = new StringBuffer();

		DocumentDTO document = (DocumentDTO) dto;

		// A null dto sends document id 0, and requestID supplies the sales order id. Example:
		// requestID 15 with document 3 targets /api/device/salesOrder/15/document/3/delete.html.
		long docId = (document != null ? document.getDocumentId() : 0);
		long woId = requestID;

		sb.append("<salesOrderId>").append(woId).append("</salesOrderId>");
		sb.append("<documentId>").append(docId).append("</documentId>");

		requestContext.setUrl(getUrl("/api/device/salesOrder/" + woId + "/document/" + docId + "/delete.html"));

		return sb.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "delWoDoc";
	}
}
