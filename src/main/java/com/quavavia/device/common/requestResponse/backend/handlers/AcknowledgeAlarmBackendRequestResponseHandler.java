/*
 * Builds the alarm acknowledgement request. buildSubRequest casts the payload to AlarmDTO, writes
 * a single alarmId element and points the request at the fixed acknowledge path. getResponseEvent
 * wraps the result and error codes it is given in a plain BackendResponseEvent tagged with this
 * handler's type.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class AcknowledgeAlarmBackendRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AcknowledgeAlarmBackendRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/alarm/acknowledge.html";

	@Override
	protected String buildSubRequest(RequestContext request, String sessionToken, BaseDTO data, long jobId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// The cast expects an AlarmDTO: any other BaseDTO type fails here with ClassCastException,
		// and a null payload fails on getAlarmId just below.
		AlarmDTO alarmDTO = (AlarmDTO) data;
		StringBuffer str = new StringBuffer();
		str.append("<").append("alarmId").append(">").append(alarmDTO.getAlarmId()).append("</").append(
				"alarmId").append(">");
		
		request.setUrl(getUrl(URL_PATH));
		
		return str.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int resultCode, int errorCode, String errorMessage) {
		return new BackendResponseEvent(this.getType(), resultCode, errorCode, errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "alarmack";
	}

	@Override
	protected int getType() {
		return 1201;
	}
}
