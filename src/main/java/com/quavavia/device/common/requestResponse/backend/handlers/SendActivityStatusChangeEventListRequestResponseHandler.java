/*
 * Sends a batch of activity status changes to the backend as one XML request. buildSubRequest
 * writes one attributed element per change, optionally with a geotag child. If the send fails
 * because of a network error, the whole batch is handed to the cache, and the caller still
 * receives the failure event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.ActivityStatusChangeDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.BaseListDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

public class SendActivityStatusChangeEventListRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = SendActivityStatusChangeEventListRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/activity/statusChangeList.html";

	public SendActivityStatusChangeEventListRequestResponseHandler() {
		super();
	}


	@Override
	protected String buildSubRequest(RequestContext context, String cookie,
			BaseDTO request, long messageId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer xml = new StringBuffer();
		BaseListDTO statusEventList = (BaseListDTO)request;

		// A null request or a null list still yields an empty body, and the URL is set regardless.
		if (statusEventList != null ) {
			Vector list = statusEventList.getBaseList();
			if (list != null) {
				for (int x=0; x < list.size(); x++) {
					ActivityStatusChangeDTO curEvent = (ActivityStatusChangeDTO)list.elementAt(x);
					// All values go into attributes; only the note passes through getStringValue,
					// and the other values are appended as they are.
					xml.append("<activityStatusEvent").append(" woId=\"").append(curEvent.getWorkOrderId());
					xml.append("\" dt=\"").append(curEvent.getStatusTime());
					xml.append("\" tId=\"").append(curEvent.getTaskId());
					xml.append("\" aId=\"").append(curEvent.getActivityId());
					xml.append("\" catId=\"").append(curEvent.getCustomActivityTypeId());
					xml.append("\" note=\"").append(getStringValue(curEvent.getNote()));
					xml.append("\" statusType=\"").append(curEvent.getStatusType());
					xml.append("\" >");
					// The geotag is nested inside the element only when present, so the element is
					// written open-then-close rather than self-closed.
					if (curEvent.getGeoTag() != null)
					{
						xml.append(createGeoTagRequest(curEvent.getGeoTag()));
					}
					xml.append("</activityStatusEvent>");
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

		// Only failures are handled here; on success, or on a failure not classed as a network
		// error, nothing is stored.
		if (status != 1 )	{
			if (isNetworkError(error)) {
				// If there are network errors, we want to store any cached events that we have,
				// but only if the network is down, not if the server is down / has invalid input
				BaseListDTO requestDTO = (BaseListDTO)request;

				if ( requestDTO != null) {
					// Pull data from request
					Vector list = requestDTO.getBaseList();
					if ( list != null && list.size() > 0)
					{
						try {
							// An exception while caching is ignored, so the batch may be lost, but
							// the error event is still returned.
							mC.getMobiCacheService().setActivityStatusChangeEvnentList(list);
						} catch (Exception e) {

						}
					}
				}
			}
		}


		return this.getResponseEvent(status,error,message);

	}


	@Override
	protected int getType() {
		return 1632;
	}


	@Override
	protected String getRequestElementName() {
		return "activityStatusEvents";
	}

}
