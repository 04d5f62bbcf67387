/*
 * Reuses the document request of AddDocumentRequestResponseHandler but first points it at a
 * customer path, for example /api/device/customer/7/document/add.html for customerId 7. It then
 * delegates body building to the parent with the same arguments.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.network.RequestContext;

public class AddCustomerDocumentRequestResponseHandler extends AddDocumentRequestResponseHandler {

	@Override
	protected String buildSubRequest(RequestContext request, String sessionToken, BaseDTO data, long customerId) {
		// set different URL
		String urlStr = getUrl("/api/device/customer/" + customerId + "/document/add.html");
		request.setUrl(urlStr);
		return super.buildSubRequest(request, sessionToken, data, customerId);
	}

}
