/*
 * Loads one planogram audit by id, which travels in the extra argument. buildSubRequest puts that
 * id both into the URL path and into a planogramAuditId element of the body. getResponseFromXml
 * accepts only an element named planogramAudit and hands it to
 * XmlParsingUtil.parsePlanogramAuditXml. It wraps the result in a success event typed with
 * getType. Errors never fall back to a cache, because getResponseFromCacheOrReturnError is
 * overridden to build the error event straight from getResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.PlanogramAuditDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetPlanogramAuditRequestResponseHandler extends BackendRequestResponseHandler {

	private final static String LOG_TAG = GetPlanogramAuditRequestResponseHandler.class.getName();

	private static final String URL_TAG = "/api/device/store/planogram/audit/view.html";


	protected int getType() {
		return 1654;
	}


	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionId, BaseDTO requestDTO, long extra) {
		mC.getLogService ().debug (LOG_TAG, "-> buildRequest");	
		
		// Example: extra 42 gives the path /api/device/planogram/audit/42/view.html for getUrl and
		// the body <planogramAuditId>42</planogramAuditId>.
		requestContext.setUrl(getUrl ("/api/device/planogram/audit/" + extra + "/view.html"));

		StringBuffer requestBuffer = new StringBuffer();

		requestBuffer.append("<planogramAuditId>").append(extra).append("</planogramAuditId>");

		return requestBuffer.toString();
	}

	protected BackendResponseEvent getResponseEvent (int status, int errorCode, String message) {
		return new PlanogramAuditBackendResponseEvent (getType(), status, errorCode, message,false);
	}

	protected BackendResponseEvent getResponseFromXml (long extra, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
	Element childElement) {
	
		PlanogramAuditDTO planogramAuditDTO;
		Vector buildingProducts = new Vector ();
	
		if (childElement == null) {
		//if there is no childElement
			return getResponseFromCacheOrReturnError (extra, dto, 2, 16, "childElement is null");
		}
	
		String name = childElement.getName ();
		// The check is case-sensitive and uses the same name that getChildElementName and
		// getRequestElementName return.
		if (!name.equals("planogramAudit")) {
	
			return getResponseFromCacheOrReturnError (extra, dto, 2, 16, "name is not \"planogramAudit\"");
		}
	
		planogramAuditDTO = XmlParsingUtil.parsePlanogramAuditXml(childElement, xmlProcessor);
		// The event is built with the type only; status 1 is set on it just after.
		PlanogramAuditBackendResponseEvent event = new PlanogramAuditBackendResponseEvent (getType());
		// everything is ok
		event.setStatus(1);
		event.setPlanogramAuditDTO(planogramAuditDTO);

		return event;
	
	}

	/**
	 * No cache is used for audits, the error response is returned directly
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError (long extra, BaseDTO dto, int status, int errorCode, String message) {
		// The cast holds because getResponseEvent here always builds a
		// PlanogramAuditBackendResponseEvent; extra and dto are not used.
		return (PlanogramAuditBackendResponseEvent) getResponseEvent (status, errorCode, message);
	}

	protected String getRequestElementName() {
		return "planogramAudit";
	}

	public String getChildElementName() {
		return "planogramAudit";
	}


}
