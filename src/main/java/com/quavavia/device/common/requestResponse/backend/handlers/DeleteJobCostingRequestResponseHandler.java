/*
 * Deletes an expense locally first and then, only if it has a positive id, on the backend.
 * processRequestAndResponse removes it from the cache before deciding; an expense with id 0 or
 * less gets a success event built locally without calling the base request path. On a network
 * error the fallback removes the cache entry again and returns the error event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ExpenseDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.JobCostingBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteJobCostingRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = DeleteJobCostingRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/expense/delete.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionToken, BaseDTO dto, long requestID) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		ExpenseDTO expense = (ExpenseDTO) dto;
		
		StringBuffer sb = new StringBuffer();
		// The expense id is read from the dto, not from requestID.
		sb.append("<expenseId>").append(expense.getExpenseId()).append("</expenseId>");

		requestContext.setUrl(getUrl(URL_PATH));

		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int error, String errorString) {
		return new JobCostingBackendResponseEvent(status, error, errorString, false);
	}

	@Override
	public MobiEvent processRequestAndResponse(long requestID, BaseDTO dto) {
		ExpenseDTO expense = (ExpenseDTO)dto;
		
		// A cache removal failure is only logged, so the backend delete still goes ahead.
		try {
			mC.getMobiCacheService().removeJobCosting(expense);
		}catch(Exception ex) {
			mC.getLogService().debug(LOG_TAG, "removeJobCosting failed: " + ex);
		}
		
		// Example: expenseId 42 goes through the base request; expenseId 0 returns status 1, error
		// 0 immediately.
		if (expense.getExpenseId()>0) {
			return super.processRequestAndResponse(requestID, dto);
		}else {
			return new JobCostingBackendResponseEvent(1, 0, null, false);
		}
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestID, BaseDTO dto, int status, int error, String errorString) {
		ExpenseDTO expense = (ExpenseDTO)dto;
		
		// The removal is repeated only for a non-success status whose error the base class reports
		// as a network error; other errors just produce the event.
		if (expense!=null && status!=1 && isNetworkError(error)) {
			try {
				mC.getMobiCacheService().removeJobCosting(expense);
			}catch(Exception ex) {
				mC.getLogService().debug(LOG_TAG, "removeJobCosting failed: " + ex);
			}
		}
		
		// A new event is returned from getResponseEvent in every case, including after the cache
		// removal above.
		return getResponseEvent(status, error, errorString);
	}
	
	@Override
	public String getChildElementName() {
		return "expense";
	}
	
	@Override
	protected String getRequestElementName() {
		return "expense";
	}

	@Override
	protected int getType() {
		return 1660;
	}

}
