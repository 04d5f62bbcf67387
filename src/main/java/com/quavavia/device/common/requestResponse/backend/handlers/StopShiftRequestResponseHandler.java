/*
 * Asks the backend to stop a shift by posting an empty body to the shift stop URL. Response
 * parsing and cache handling are inherited from GetCurrentActivityRequestResponseHandler.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.network.RequestContext;

public class StopShiftRequestResponseHandler extends GetCurrentActivityRequestResponseHandler {

	private static final String LOG_TAG = StopShiftRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/shift/stop.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String requestElementName, BaseDTO requestDTO, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_PATH));
		// Neither the DTO nor the request id is sent.
		return "";
	}

	@Override
	protected String getRequestElementName() {
		return "stopShift";
	}

	@Override
	protected int getType() {
		return 1311;
	}

}
