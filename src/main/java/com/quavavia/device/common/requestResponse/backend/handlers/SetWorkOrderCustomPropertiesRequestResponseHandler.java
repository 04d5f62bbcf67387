/*
 * Serialises a list of work order custom properties into property elements and sends them to a URL
 * that puts the request id in the work order path segment. The response event carries this
 * handler's type.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.VectorDTO;
import com.quavavia.device.common.dto.WorkOrderPropertyDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SetWorkOrderCustomPropertiesRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SetWorkOrderCustomPropertiesRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String requestElementName, BaseDTO requestDTO, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		VectorDTO vectorDTO = (VectorDTO) requestDTO;
		StringBuffer postSb = new StringBuffer();

		// Each vector element is cast to WorkOrderPropertyDTO, so every entry must be one. A null
		// vector gives an empty body while the URL is still set.
		if (vectorDTO.getVector() != null) {
			for (int i = 0; i < vectorDTO.getVector().size(); i++) {
				WorkOrderPropertyDTO workOrderPropertyDTO = (WorkOrderPropertyDTO) vectorDTO.getVector().elementAt(i);
				// Name and value both go through xmlEncodeString because each sits inside a
				// double-quoted attribute.
				postSb.append("<property propertyName=\"").append(xmlEncodeString(workOrderPropertyDTO.getPropertyName()));
				postSb.append("\" propertyValue=\"").append(xmlEncodeString(workOrderPropertyDTO.getValue()));
				postSb.append("\"/>");
			}
		}

		// For request id 42 the path is /api/device/workOrder/42/customProperty/edit.html.
		String urlPath = "/api/device/workOrder/" + requestId + "/customProperty/edit.html";

		requestContext.setUrl(getUrl(urlPath));

		return postSb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int entityType, int errorType, String errorMessage) {
		return new BackendResponseEvent(getType(), entityType, errorType, errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "updateWOCustProp";
	}

	@Override
	protected int getType() {
		return 1156;
	}

}
