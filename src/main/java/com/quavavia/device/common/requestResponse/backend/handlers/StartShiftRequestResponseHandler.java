/*
 * Asks the backend to start a shift by posting an empty body to the shift start URL. Response
 * parsing and cache handling are inherited unchanged from
 * GetCurrentActivityRequestResponseHandler.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.network.RequestContext;

public class StartShiftRequestResponseHandler extends GetCurrentActivityRequestResponseHandler {

	private static final String LOG_TAG = StartShiftRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/shift/start.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String requestElementName, BaseDTO requestDTO, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_PATH));
		// Neither the DTO nor the request id is sent.
		return "";
	}

	@Override
	protected String getRequestElementName() {
		return "startShift";
	}

	@Override
	protected int getType() {
		return 1310;
	}
}
