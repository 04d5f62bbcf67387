package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.PlanogramDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PlanogramBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Fetches a single planogram by the id passed as extra. A cached copy answers network errors, and
 * successful responses refresh that cache.
 */
public class GetPlanogramRequestResponseHandler extends BackendRequestResponseHandler {

	private final static String LOG_TAG = GetPlanogramRequestResponseHandler.class.getName();

	private static final String URL_TAG = "/api/device/store/planogram/view.html";

	protected int getType() {
		return 1654;
	}


	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionId, BaseDTO requestDTO, long extra) {
		mC.getLogService ().debug (LOG_TAG, "-> buildRequest");	
		
		// For example, extra 7 gives "/api/device/planogram/7/view.html" and the body
		// "<planogramId>7</planogramId>".
		requestContext.setUrl(getUrl("/api/device/planogram/" + extra  + "/view.html"));
		
		StringBuffer requestBuffer = new StringBuffer();

		requestBuffer.append("<planogramId>").append(extra).append("</planogramId>");

		return requestBuffer.toString();
	}

	protected BackendResponseEvent getResponseEvent (int status, int errorCode, String message) {
		return new PlanogramBackendResponseEvent (getType(), status, errorCode, message,false);
	}

	protected BackendResponseEvent getResponseFromXml (long extra, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
	Element childElement) {
	
		PlanogramDTO planogramDTO;
		Vector buildingProducts = new Vector ();
	
		if (childElement == null) {
		//if there is no childElement
			return getResponseFromCacheOrReturnError (extra, dto, 2, 16, "childElement is null");
		}
	
		String name = childElement.getName ();
		if (!name.equals("planogram")) {
	
			return getResponseFromCacheOrReturnError (extra, dto, 2, 16, "name is not \"planogram\"");
		}
	
		planogramDTO = XmlParsingUtil.parsePlanogramXml(childElement, xmlProcessor);
		PlanogramBackendResponseEvent event = new PlanogramBackendResponseEvent (getType());
		// everything is ok
		event.setStatus(1);
		event.setPlanogramDTO(planogramDTO);

		return event;
	
	}



	/**
	 * Overridden to return the cached planogram on network errors
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError (long extra, BaseDTO dto, int status, int errorCode, String message) {

		PlanogramBackendResponseEvent responseEvent = null;

		// if it is a network error get the response from cache
		if (status != 1) {
			// Only network errors fall back to the cache. Any other error goes to the plain error
			// event below.
			if (isNetworkError (errorCode)) {
				PlanogramDTO planogramDTO = null;
				try {
					// The event is created only after getPlanogram returns. If the lookup throws,
					// responseEvent is still null and the default error event is returned. A null
					// result is treated as a miss.
					planogramDTO = mC.getMobiCacheService().getPlanogram ( extra);
					if (planogramDTO == null) {
						return getResponseEvent (status, errorCode, message);
					}
					responseEvent = new PlanogramBackendResponseEvent (getType());
				}catch (Exception e){
					// return default error response
					return responseEvent == null ? (PlanogramBackendResponseEvent) getResponseEvent (status, errorCode, message) : responseEvent;
				}
				try {
					// Marked fromCache so that updateCache does not write the cached planogram
					// back.
					responseEvent.setStatus(1);
					responseEvent.setPlanogramDTO (planogramDTO);
					responseEvent.setFromCache (true);
					responseEvent.setFromSync (false);
				}catch (Exception e){
					// keep the event as it is
				}
					
			}
		}

		// if there is no cached response or it is not a network error
		// return the error response directly
		if (responseEvent == null) {
			// The cast holds because getResponseEvent always builds a
			// PlanogramBackendResponseEvent.
			responseEvent = (PlanogramBackendResponseEvent) getResponseEvent (status, errorCode, message);
		}
		return responseEvent;
	}

	protected String getRequestElementName() {
		return "planogram";
	}

	public String getChildElementName() {
		return "planogram";
	}

	/**
	 * Writes to the cache only for a successful response that did not itself come from the cache.
	 * A failed write is swallowed so a good response is not turned into an error.
	 */
	protected void updateCache(long extra, BaseDTO dto, BackendResponseEvent event) {
		// must update only if there is no exception while parsing
		// and the data is not from cache itself
		if (event != null && event.getStatus() == 1 && !event.isFromCache()) {
			// The cast relies on the successful events of this handler being
			// PlanogramBackendResponseEvent.
			PlanogramBackendResponseEvent planogramEvent = (PlanogramBackendResponseEvent) event;
			try {
				mC.getMobiCacheService ().setPlanogram (planogramEvent.getPlanogramDTO());
			} catch (Throwable t) {
				// do nothing to avoid errors
			}
		}
	}


}
