/*
 * Builds the backend request that resolves one piece of equipment on a work order. The equipment's
 * id and resolution go into the body as XML elements, the work order id goes into the URL set on
 * the request context, and the outcome is reported as a plain BackendResponseEvent of this
 * handler's type.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EquipmentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class ResolveWorkOrderEquipmentRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = ResolveWorkOrderEquipmentRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext reqContext, String serviceName, BaseDTO obj,
										long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		EquipmentDTO equip = (EquipmentDTO)obj;
		StringBuffer buffer = new StringBuffer();
		// The body holds only these inner elements, and the id argument appears only in the URL:
		// id 42 gives /api/device/workOrder/42/equipment/resolve.html, which is set on reqContext
		// before the body is returned.
		buffer.append("<").append("equipId").append(">").append(equip.getEquipmentId()).append("</")
		.append("equipId").append(">");
		buffer.append("<").append("resolution").append(">").append(equip.getResolution()).append("</")
		.append("resolution").append(">");
		String url = getUrl("/api/device/workOrder/"+id+"/equipment/resolve.html");
		reqContext.setUrl(url);
		return buffer.toString();
	}
	
	@Override
	protected String getRequestElementName() {
		return "resolve";
	}

	@Override
	protected int getType() {
		return 1157;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMsg) {

		return new BackendResponseEvent(getType(), status, errorCode,
				errorMsg, false);
	}
}
