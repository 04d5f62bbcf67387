/*
 * Requests the document list for one sales order. The order id is written as a salesOrderId
 * element and also placed in the URL: id 7 gives /api/device/salesOrder/7/document/list.html.
 * Response parsing and events are inherited from DocumentListsRequestResponseHandler.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.network.RequestContext;

public class SalesOrderDocumentsRequestResponseHandler extends DocumentListsRequestResponseHandler {
	private static final String LOG_TAG = SalesOrderDocumentsRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext reqContext, String serviceName, BaseDTO obj,
										long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buffer = new StringBuffer();
		buffer.append("<").append("salesOrderId").append(">").append(id).append("</")
		.append("salesOrderId").append(">");
		String url = getUrl("/api/device/salesOrder/"+id+"/document/list.html");
		reqContext.setUrl(url);
		return buffer.toString();
	}
	
	@Override
	protected String getRequestElementName() {
		return "custDocList";
	}
}
