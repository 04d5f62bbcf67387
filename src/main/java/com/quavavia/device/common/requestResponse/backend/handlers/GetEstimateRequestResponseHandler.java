/*
 * Fetches a single estimate by id from the backend and wraps it in an entity response event,
 * falling back to a cached copy when the reply cannot be used. buildSubRequest puts the id in the
 * request body and sets the view URL on the request context, and getResponseFromXml parses a
 * matching estimate element through XmlParsingUtil. A null or misnamed element goes to
 * getResponseFromCacheOrReturnError, which tries the cache service before building an error event.
 * updateCache writes the response's entity back to that cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetEstimateRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = GetEstimateRequestResponseHandler.class
			.getName();
	private static final String URL_PATH = "/api/device/estiamte/view.html";

	@Override
	protected int getType() {
		return 1663;
	}

	@Override
	protected String buildSubRequest(RequestContext rc, String requestTag, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer buffer = new StringBuffer();
		// Only the id is sent, and the dto argument is not read, so an id of 0 still produces a
		// body.
		buffer.append("<estimateId>").append(id).append("</estimateId>");
		
		String url = getUrl(URL_PATH);
		// The URL goes back to the caller through rc as a side effect; the returned string is only
		// the body fragment.
		rc.setUrl(url);

		return buffer.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "extimate";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int error, String contents) {
		return new EntityBackendResponseEvent(status, error, contents, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor parser, Element childElement) {
		// status 2 = error, reason 16 = invalid XML
		if (childElement == null) { return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null"); }
		if (!childElement.getName().equals(getChildElementName())) { return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\""); }
		
		EstimateDTO estimateDTO = XmlParsingUtil.parseEstimate(parser, childElement);
		// This constructor takes only the status, so the type is set separately to match getType.
		EntityBackendResponseEvent event = new EntityBackendResponseEvent(
				1);
		event.setType(getType());
		event.setEntity(estimateDTO);
		return event;
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int errorEventStatus, int errorEventReason, String errorEventMessage) {
		EstimateDTO estimateDTO = null;
		EntityBackendResponseEvent event = null;
		// Ids of zero or below skip the cache and go straight to an error event built from the
		// given status, reason and message.
		if (id > 0){
			try {
				// The cached object is looked up under the QUOTE entity type and then cast to
				// EstimateDTO; any throwable is logged and treated as a miss.
				BaseDTO localDTO = mC.getMobiCacheService().getObject(id, MobiWorkEntityType.QUOTE);
				if (localDTO != null){
					estimateDTO = (EstimateDTO)localDTO;
				}
			} catch (Throwable t) {
				Log.e("MobiDebug", "jobCosting failed to get from cacheService", t);
			}
		}
		
		if (estimateDTO != null) {
			event = new EntityBackendResponseEvent(1, true);
			event.setEntity(estimateDTO);
		} else {
			// The cast holds because getResponseEvent in this class always builds an
			// EntityBackendResponseEvent.
			event = (EntityBackendResponseEvent)getResponseEvent(errorEventStatus, errorEventReason, errorEventMessage);
		}
		return event;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent response) {
		EntityBackendResponseEvent event = (EntityBackendResponseEvent)response;
		try {
			// The entity is written without checking the response status; a throwable from the
			// cache service is logged and swallowed, so it does not reach the caller.
			mC.getMobiCacheService().setObject(event.getEntity());
		} catch (Throwable t) {
			Log.e("MobiDebug", "jobCosting failed to get from cacheService", t);
		}
	}

	@Override
	public String getChildElementName() {
		return "estimate";
	}
}
