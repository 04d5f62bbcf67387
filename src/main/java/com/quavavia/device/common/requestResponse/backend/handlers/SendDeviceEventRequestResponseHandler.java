/*
 * Sends one device event to the backend as a synchronous request, writing its type, time and, when
 * set, an earlier live timestamp. A failed send is saved through the persistence service only when
 * the error is a network error.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DeviceEventDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SendDeviceEventRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = SendDeviceEventRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/event/add.html";

	public SendDeviceEventRequestResponseHandler() {
		super();
		this.synchronousRequest = true;
	}


	@Override
	protected String buildSubRequest(RequestContext context, String cookie,
			BaseDTO request, long messageId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer xml = new StringBuffer();

		DeviceEventDTO devEvt = (DeviceEventDTO)request;

		xml.append("<type>").append(devEvt.getDeviceEventTypeId()).append("</type>");
		xml.append("<etime>").append(devEvt.getTime()).append("</etime>");
		// The past live timestamp is sent only when positive; zero or below omits the element.
		if (devEvt.getPastLiveTimestamp() > 0)
		{
			xml.append("<pastLivetime>").append(devEvt.getPastLiveTimestamp()).append("</pastLivetime>");		
		}		

		context.setUrl(getUrl(URL_PATH));
		

		return xml.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int error,
			String message) {
		return new BackendResponseEvent(this.getType(), status, error, message, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long messageId, BaseDTO request, int status, int error,
			String message) {

		// Server-side failures are not persisted, so those events are dropped; only network errors
		// keep the event for a later send.
		if (status != 1) {
			// Keep the event for a later attempt when the network is unavailable
			if (isNetworkError(error)) {
				DeviceEventDTO devEvt = (DeviceEventDTO)request;
				mC.getPersistenceService().addDeviceEvent(devEvt);
			}
		}

		
		return getResponseEvent(status,error,message);
	}
	
	@Override
	protected int getType() {
		return 1609;
	}
	

	@Override
	protected String getRequestElementName() {
		return "dEvent";
	}

}
