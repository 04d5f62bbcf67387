/*
 * Fetches the full detail of one work order. The id is sent both in the body and in the URL path.
 * A "wo" reply is parsed with XmlParsingUtil.parseWorkOrder. When the reply is missing or
 * misnamed, getResponseFromCacheOrReturnError returns the cached work order if there is one.
 * updateCache flags the stored work order as holding details before writing it to the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetWorkOrderRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = GetWorkOrderRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/workOrder/view.html";
	
	protected String buildSubRequest(RequestContext reqContext, String accountId,
			BaseDTO request, long partnerProgramId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buffer = new StringBuffer();
		
		// partnerProgramId carries the work order id. For example, 42 gives the body
		// "<woId>42</woId>" and the URL /api/device/workOrder/42/view.html.
		buffer.append("<woId>").append(partnerProgramId).append("</woId>");
		
		reqContext.setUrl(getUrl("/api/device/workOrder/" + partnerProgramId + "/view.html"));
		
		return buffer.toString();
	}
	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String resultMessage) {
		return new WorkOrderBackendResponseEvent(getType(), status, errorCode, resultMessage, false);
	}
	
	public MobiEvent processRequestAndResponse(long accountId, BaseDTO request) {
		return super.processRequestAndResponse(accountId, request);
	}
	
	protected BackendResponseEvent getResponseFromXml(long accountId,
			BaseDTO request, GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor,
			Element childElement) {
		// A null or misnamed root falls back to the cached work order rather than failing
		// outright.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(accountId, request, 
					2, 
					16, "childElement is null");
		} 
		
		if (!childElement.getName().equals("wo")) {
			return getResponseFromCacheOrReturnError(accountId, request,
					2,
					16, "name is not \"wo\"");
		}
		
		WorkOrderDTO workOrder = XmlParsingUtil.parseWorkOrder(childElement,
				globalXmlBackendResponseProcessor);
		WorkOrderBackendResponseEvent event = new WorkOrderBackendResponseEvent(1);
		event.setType(getType());
		event.setWorkOrder(workOrder);
		
		return event;
	}
	
	/**
	 * The cache is read through getWorkOrder with the accountId argument. A non-null result is
	 * returned in a status-1 event; a cache exception counts as a miss and yields the event from
	 * getResponseEvent.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long accountId, BaseDTO request,
			int status, int errorCode, String errorMessage) {
		BackendResponseEvent dispatchEvent;
		WorkOrderDTO workOrder = null;
		try {
			workOrder = mC.getMobiCacheService().getWorkOrder(accountId);
		} catch (Exception e) {
		}
		if (workOrder != null) {
			dispatchEvent = new WorkOrderBackendResponseEvent(1, true);
			((WorkOrderBackendResponseEvent) dispatchEvent).setWorkOrder(workOrder);
		} else {
			dispatchEvent = getResponseEvent(status, errorCode, errorMessage);	
		}
		return dispatchEvent;
	}
	
	/**
	 * dispatchEvent must be a WorkOrderBackendResponseEvent, because the cast sits outside the
	 * try. Any exception while setting the details flag or storing, such as one from a null work
	 * order, is swallowed, so nothing is written in that case.
	 */
	protected void updateCache(long accountId, BaseDTO request,
			BackendResponseEvent dispatchEvent) {
		WorkOrderBackendResponseEvent event = (WorkOrderBackendResponseEvent) dispatchEvent;
		try {
			event.getWorkOrder().setDetails(true);
			mC.getMobiCacheService().setWorkOrder(event.getWorkOrder());
		} catch (Exception e) {
		}
	}

	/**
	 * This name must match the root checked in getResponseFromXml, while the request element name
	 * is "getwo".
	 */
	public String getChildElementName() {
		return "wo";
	}
	
	protected String getRequestElementName() {
		return "getwo";
	}
	
	protected int getType() {
		return 1154;
	}
}
