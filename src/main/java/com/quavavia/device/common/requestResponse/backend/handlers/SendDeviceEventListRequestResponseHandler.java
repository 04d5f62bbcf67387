/*
 * Sends a batch of device events to the backend, one event element per event, each holding its
 * type id and time. The constructor sets the base class's synchronous and ignore-offline flags.
 * When the send does not succeed, the events go back to the persistence service, both in the error
 * path and in postProcessing, so that they can be sent on a later attempt.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DeviceEventDTO;
import com.quavavia.device.common.dto.DeviceEventListDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

public class SendDeviceEventListRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = SendDeviceEventListRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/event/list/add.html";

	public SendDeviceEventListRequestResponseHandler() {
		super();
		// These inherited flags are read by the base class and change how it dispatches this
		// request.
		this.synchronousRequest = true;
		this.ignoreOffline = true;
	}


	@Override
	protected String buildSubRequest(RequestContext context, String cookie,
			BaseDTO request, long messageId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer xml = new StringBuffer();
		DeviceEventListDTO listDto = (DeviceEventListDTO)request;

		if (listDto != null) {
			Vector eventList = listDto.getEventList();
			if (eventList != null)
			{
				// Events are written in list order; a null request or list gives an empty body.
				for (int x=0; x < eventList.size(); x++) {
					DeviceEventDTO devEvt =	 (DeviceEventDTO)eventList.elementAt(x);
					xml.append("<event>");
					xml.append("<type>").append(devEvt.getDeviceEventTypeId()).append("</type>");
					xml.append("<etime>").append(devEvt.getTime()).append("</etime>");
					xml.append("</event>");
				}
			}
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

		// Just add to the cache if there is an error
		if (status != 1) {

			DeviceEventListDTO listDto = (DeviceEventListDTO)request;
			if (listDto != null) {
				Vector eventList = listDto.getEventList();
				if (eventList != null)
				{
					for (int x=0; x < eventList.size(); x++) {
						DeviceEventDTO devEvt =	 (DeviceEventDTO)eventList.elementAt(x);
						mC.getPersistenceService().addDeviceEvent(devEvt);
					}

				}

			}

		}

		return getResponseEvent(status,error,message);
	}

	@Override
	protected void postProcessing(long messageId, BaseDTO request, BackendResponseEvent response) {

		// Any response whose status is not 1 causes each event in the request to be added to
		// persistence again, one call per event.
		if (response.getStatus() != 1 ) {
			// Persist the events again when sending failed
			DeviceEventListDTO listDto = (DeviceEventListDTO)request;
			if (listDto != null) {
				Vector eventList = listDto.getEventList();
				if (eventList != null)
				{
					for (int x=0; x < eventList.size(); x++) {
						DeviceEventDTO devEvt =	 (DeviceEventDTO)eventList.elementAt(x);
						mC.getPersistenceService().addDeviceEvent(devEvt);
					}

				}

			}
		}
	}


	@Override
	protected int getType() {
		// This handler shares type 1609 and the element name "dEvent" with the single-event
		// handler, so responses from both carry the same type.
		return 1609;
	}


	@Override
	protected String getRequestElementName() {
		return "dEvent";
	}



}
