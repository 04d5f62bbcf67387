/*
 * Sends a work order id and its new accept status to the accept-status endpoint. It parses the
 * reply's "wo" element into a WorkOrderDTO carried by a WorkOrderBackendResponseEvent, and
 * updateCache stores that work order in the cache. Null or misnamed reply elements are passed,
 * with status 2 and reason 16, to the inherited getResponseFromCacheOrReturnError.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderAcceptRequestDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

/**
 * Call to backend service when accepting or rejecting a work order. A
 * WorkOrderAcceptRequestDTO which carries the work order id and the
 * accept status is passed to this handler.
 * 
 */
public class UpdateWorkOrderAcceptStatusRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = UpdateWorkOrderAcceptStatusRequestResponseHandler.class
			.getName();

	private static final String URL_PATH = "/api/device/workOrder/changeAcceptStatus.html";


	protected int getType() {
		return 2044;
	}

	protected String getRequestElementName() {
		return "changeAcceptStatus";
	}

	public String getChildElementName() {
		return "wo";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String screenName, BaseDTO requestDTO, long itemId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer strBuf = new StringBuffer();

		// requestDTO must be a WorkOrderAcceptRequestDTO, or the cast throws. The body holds only
		// the two elements below, in this order.
		WorkOrderAcceptRequestDTO acceptReq = (WorkOrderAcceptRequestDTO) requestDTO;

		strBuf.append("<woId>").append(acceptReq.getWorkOrderId()).append(
				"</woId>");
		strBuf.append("<acceptStatusId>").append(acceptReq.getStatusId())
				.append("</acceptStatusId>");

		requestContext.setUrl(getUrl(URL_PATH));

		return strBuf.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int processingStatus,
			int processingStatusReason, String processingStatusDesc) {
		// Error events take this handler's type plus the given status, reason and description.
		return new WorkOrderBackendResponseEvent(getType(), processingStatus,
				processingStatusReason, processingStatusDesc, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long itemId,
			BaseDTO requestDTO,
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(itemId, requestDTO,
					2,
					16,
					"childElement is null");
		}
		if (!childElement.getName().equals("wo")) {
			return getResponseFromCacheOrReturnError(itemId, requestDTO,
					2,
					16,
					"name is not \"wo\"");
		}

		WorkOrderDTO woDTO = XmlParsingUtil.parseWorkOrder(childElement,
				xmlProcessor);
		// Success events use status 1 and carry the parsed work order.
		WorkOrderBackendResponseEvent response = new WorkOrderBackendResponseEvent(
				1);
		response.setType(getType());
		response.setWorkOrder(woDTO);
		return response;
	}
	
	
	/**
	 * Writes the returned work order into the cache with updateWorkOrder. A null work order skips
	 * the write, and exceptions from reading it or from the cache call are swallowed, so the
	 * response is unaffected.
	 */
	protected void updateCache(long itemId, BaseDTO dto, BackendResponseEvent response){
		WorkOrderBackendResponseEvent resp = (WorkOrderBackendResponseEvent)response;
		try {
			WorkOrderDTO workOrderDto = resp.getWorkOrder();
			if(workOrderDto != null){
				mC.getMobiCacheService().updateWorkOrder(workOrderDto);
			}
		} catch(Exception e){
			//don't do anything
		}
	}
}
