/*
 * Sends the user's location mode type to the location mode update endpoint as a single <type>
 * element. It reports outcomes as plain BackendResponseEvent objects that carry only type, status,
 * reason and description.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Call to the location mode update service with the location mode type.
 * 
 */
public class UpdateUserLocationModeRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = UpdateUserLocationModeRequestResponseHandler.class
			.getName();

	private static final String URL_PATH = "/api/device/location/mode/update.html";
	
	/**
	 * Sets the inherited synchronousRequest flag at construction, so it is in place before any
	 * request runs.
	 */
	public UpdateUserLocationModeRequestResponseHandler() {
		synchronousRequest = true;
	}

	@Override
	protected int getType() {
		return 1608;
	}

	/**
	 * Left empty, so no post-processing runs for this handler's responses.
	 */
	protected void postProcessing(long itemId, BaseDTO requestDTO,
			BackendResponseEvent response) {
		
	}
	
	@Override
	protected String getRequestElementName() {
		return "lMode";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String screenName, BaseDTO requestDTO, long itemId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// Any non-null DTO other than a LocationModeDTO makes this cast throw.
		LocationModeDTO locationMode = (LocationModeDTO) requestDTO;

		StringBuffer strBuf = new StringBuffer();

		// A null DTO produces an empty body; the URL is set either way.
		if (locationMode != null) {
			strBuf.append("<type>" + locationMode.getLocationModeType() + "</type>");
		}

		requestContext.setUrl(getUrl(URL_PATH));
		return strBuf.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int processingStatus,
			int processingStatusReason, String processingStatusDesc) {
		return new BackendResponseEvent(getType(), processingStatus,
				processingStatusReason, processingStatusDesc, false);
	}

}
