/*
 * Deletes a sales order: processRequestAndResponse first removes it from the local cache, then
 * calls the backend only when the order has a positive id, and otherwise returns a success event
 * built locally. The type id picks which cache store is used, and the fallback repeats the same
 * removal when a network error is reported.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteSalesOrderRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = DeleteSalesOrderRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/salesOrder/delete.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionToken, BaseDTO dto, long requestID) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		SalesOrderDTO so = (SalesOrderDTO) dto;
		
		StringBuffer sb = new StringBuffer();
		sb.append("<soId>").append(so.getSalesOrderId()).append("</soId>");

		requestContext.setUrl(getUrl(URL_PATH));

		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int error, String errorString) {
		return new BackendResponseEvent(getType(), status, error, errorString, false);
	}

	@Override
	public MobiEvent processRequestAndResponse(long requestID, BaseDTO dto) {
		// A dto of another type throws ClassCastException here, and a null one throws at getTypeId
		// below, before the cache is touched.
		SalesOrderDTO salesOrder = (SalesOrderDTO)dto;
		
		// Type 2 orders are removed from the online sales order store and all others from the
		// regular one. If removal throws, the delete still goes on to the backend.
		if (salesOrder.getTypeId() == 2){
			try {
				mC.getMobiCacheService().removeOnlineSalesOrder(salesOrder, true);
			}catch(Exception ex) {
				mC.getLogService().debug(LOG_TAG, "removeOnlineSalesOrder failed: " + ex.getMessage());
			}
		}else {
			try {
				mC.getMobiCacheService().removeSalesOrder(salesOrder, true);
			}catch(Exception ex) {
				mC.getLogService().debug(LOG_TAG, "removeSalesOrder failed: " + ex.getMessage());
			}
		}
		
		// Example: id 88 goes to the backend; id 0 returns status 1, error 0 with no request sent.
		if (salesOrder.getSalesOrderId()>0) {
			return super.processRequestAndResponse(requestID, dto);
		}else {
			return new BackendResponseEvent(getType(), 1, 0, null, false);
		}
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestID, BaseDTO dto, int status, int error, String errorString) {
		SalesOrderDTO salesOrder = (SalesOrderDTO)dto;
		
		// Runs only for a non-null order with a non-success status whose error the base class
		// reports as a network error.
		if (salesOrder!=null && status!=1 && isNetworkError(error)) {
			if (salesOrder.getTypeId() == 2){
				try {
					mC.getMobiCacheService().removeOnlineSalesOrder(salesOrder, true);
				}catch(Exception ex) {
					// This early return gives the same event as the normal path, so the removal
					// outcome never changes the result.
					return getResponseEvent(status, error, errorString);
				}
			}else {
				try {
					mC.getMobiCacheService().removeSalesOrder(salesOrder, true);
				}catch(Exception ex) {
					return getResponseEvent(status, error, errorString);
				}
			}
		}
		
		return getResponseEvent(status, error, errorString);
	}
	
	@Override
	public String getChildElementName() {
		return "so";
	}
	
	@Override
	protected String getRequestElementName() {
		// The request is wrapped in a "salesOrder" element, while getChildElementName names the
		// reply element "so".
		return "salesOrder";
	}

	@Override
	protected int getType() {
		return 1629;
	}

}
