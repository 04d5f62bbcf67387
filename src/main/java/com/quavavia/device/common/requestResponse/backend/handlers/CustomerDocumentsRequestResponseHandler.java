/*
 * Builds a customer document list request on top of DocumentListsRequestResponseHandler. The
 * customer id given as the last argument appears both in the <customerId> body element and in the
 * URL path, so customer 42 calls /api/device/customer/42/document/list.html.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.network.RequestContext;

public class CustomerDocumentsRequestResponseHandler extends DocumentListsRequestResponseHandler {

	private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

	public CustomerDocumentsRequestResponseHandler() {
	    super();
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionKey, BaseDTO dto,
			long customerId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buf = new StringBuffer();

		buf.append("<customerId>").append(customerId).append("</customerId>");

		requestContext.setUrl(getUrl("/api/device/customer/" + customerId + "/document/list.html"));

		return buf.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "custDocList";
	}

}
