/*
 * Asks the server to clone an existing estimate and returns the new copy in an
 * ObjectBackendResponseEvent. The id of the estimate to clone arrives in the createdOn argument
 * and is used in both the URL path and the request body. The reply must be an element named
 * entity, which is parsed into an EstimateDTO. No cache fallback exists, so a failure produces the
 * event from getResponseEvent, which has type 1663.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class CloneEstimateRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = "com.quavavia.device.common.requestResponse.backend.handlers.CloneEstimateRequestResponseHandler";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionId, BaseDTO objectToSave, long createdOn) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer sb = new StringBuffer();
		// For example createdOn 57 gives the path /api/device/estimate/57/clone.html and a body of
		// cloneEstimateId 57.
		requestContext.setUrl(getUrl("/api/device/estimate/" + createdOn + "/clone.html"));
		sb.append("<cloneEstimateId>").append(createdOn).append("</cloneEstimateId>");	        

		return sb.toString();            
	}             

	@Override
	public String getChildElementName() {
		return "entity";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long createOn, BaseDTO objectToCache, GlobalXmlBackendResponseProcessor processor, Element childElement) {
		if(childElement == null) {
			return getResponseFromCacheOrReturnError(createOn, objectToCache, 2, 16, "childElement is null");
		}

		// A reply whose element is not named entity is reported as status 2 with description id 16
		// instead of being parsed.
		if(!childElement.getName().equals(getChildElementName())) {
			return getResponseFromCacheOrReturnError(createOn, objectToCache, 2, 16, "name is not \"entity\"");
		}

		EstimateDTO newEstimate = XmlParsingUtil.parseEstimate(processor, childElement);

		// Status 1 marks success, and the parsed estimate travels as the event's generic object.
		ObjectBackendResponseEvent responseEvent = new ObjectBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setObject(newEstimate);
		return responseEvent;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int statusDescriptionId, String statusDescription) {
		return new ObjectBackendResponseEvent(1663, status, statusDescriptionId, statusDescription, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long createdOn, BaseDTO objectToCache, int status, int statusDescriptionId, String statusDescription) {
		// Whatever the status, the result is the event built by getResponseEvent, with nothing
		// read from or written to the cache.
		if(status != 1) {
			isNetworkError(statusDescriptionId);
		}
		return getResponseEvent(status, statusDescriptionId, statusDescription);
	}

	@Override
	protected String getRequestElementName() {
		return "entity";
	}

	@Override
	protected int getType() {
		return 1663;
	}
}
