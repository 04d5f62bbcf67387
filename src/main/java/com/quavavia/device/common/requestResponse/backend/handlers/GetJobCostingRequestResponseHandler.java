/*
 * Fetches a single expense record by id, posting the id as XML to a fixed URL. An "expense" reply
 * element is parsed into an ExpenseDTO. A missing or misnamed element falls back to the cached
 * record for that id when one exists. updateCache writes each event's record to the cache service,
 * logging and swallowing any cache failure.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ExpenseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.JobCostingBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetJobCostingRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetJobCostingRequestResponseHandler.class.getName();

	private static final String URL_PATH = "/api/device/expense/view.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String subRequest, BaseDTO baseDTO, long requestUserId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer request = new StringBuffer();
		// Here the id goes in the body rather than the path, e.g. id 15 gives
		// "<expenseId>15</expenseId>".
		request.append("<expenseId>").append(requestUserId).append("</expenseId>");
		String url = getUrl(URL_PATH);
		requestContext.setUrl(url);

		return request.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new JobCostingBackendResponseEvent(status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestUserId, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		JobCostingBackendResponseEvent jobCostingBackendResponseEvent = null;
		ExpenseDTO jobCostingDTO = null;

		// A bad reply element is handled like a failed request: the cached expense for this id is
		// returned if present, else an error event with status 2 and code 16.
		if(childElement == null) {
			return getResponseFromCacheOrReturnError(requestUserId, requestDTO, 2, 16, "childElement is null");
		}

		if (!childElement.getName().equals("expense")) {
			return getResponseFromCacheOrReturnError(requestUserId, requestDTO, 2, 16, "name is not \"wo\"");
		}

		jobCostingDTO = XmlParsingUtil.parseExpense(xmlProcessor, childElement);
		jobCostingBackendResponseEvent = new JobCostingBackendResponseEvent(1);
		jobCostingBackendResponseEvent.setType(getType());
		jobCostingBackendResponseEvent.setJobCosting(jobCostingDTO);
		return jobCostingBackendResponseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestDTO, int status, int errorCode, String errorMessage) {
		JobCostingBackendResponseEvent backendResponseEvent;
		ExpenseDTO jobCostingDTO = null;
		// Ids of 0 or below never read the cache; any Throwable from the cache is logged under
		// "MobiDebug" and treated as a miss, leading to the error event.
		if (requestId > 0) {
			try {
				jobCostingDTO = mC.getMobiCacheService().getJobCosting(requestId);
			} catch (Throwable tr) {
				Log.e("MobiDebug", "jobCosting failed to get from cacheService", tr);
			}
		}
		// A cached hit becomes a status 1 event carrying the cached DTO.
		if(jobCostingDTO != null){
			backendResponseEvent = new JobCostingBackendResponseEvent(1, true);
			backendResponseEvent.setJobCosting(jobCostingDTO);
		} else {
			backendResponseEvent  = (JobCostingBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		return backendResponseEvent;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO requestDTO, BackendResponseEvent backendResponseEvent) {
		// No status or origin check is made, so every event passed in is written; the cast sits
		// outside the try block, so an event of another type throws, while cache write failures
		// are only logged.
		JobCostingBackendResponseEvent jobCostingBackendResponseEvent = (JobCostingBackendResponseEvent) backendResponseEvent;
		try {
			mC.getMobiCacheService().setJobCosting(jobCostingBackendResponseEvent.getJobCosting());
		} catch (Throwable tr) {
			Log.e("MobiDebug", "jobCosting failed to get from cacheService", tr);
		}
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
