/*
 * Sends an invoice delete to the backend and removes the matching task from the local cache. The
 * invoice id comes from requestID, while updateCache expects the dto to be a TaskDTO.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteInvoiceRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = DeleteInvoiceRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/invoice/delete.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionToken, BaseDTO dto, long requestID) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer sb = new StringBuffer();
		// The id is taken from requestID; the dto is not read while building the request.
		sb.append("<invoiceId>").append(requestID).append("</invoiceId>");

		requestContext.setUrl(getUrl(URL_PATH));

		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int error, String errorString) {
		return new BackendResponseEvent(getType(), status, error, errorString, false);
	}

	@Override
	protected void updateCache(long requestID, BaseDTO dto, BackendResponseEvent response) {
		// No response status is checked, so the task is removed whenever this hook runs; a dto
		// that is not a TaskDTO throws ClassCastException.
		TaskDTO invoice = (TaskDTO)dto;
		mC.getMobiCacheService().removeTask(invoice);
	}
	
	@Override
	protected String getRequestElementName() {
		return "delTask";
	}

	@Override
	protected int getType() {
		return 1104;
	}

}
