/*
 * Fetches the project attached to one work order and parses it with
 * XmlParsingUtil.parseProjectXml. The work order id is sent as a body element to a fixed URL.
 * updateCache stores the project only for a status-1 event that did not come from the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProjectDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderProjectRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetWorkOrderProjectRequestResponseHandler.class.getName();
	
	private long requestCustomerId = 0;
	
	/**
	 * requestID is the work order id, sent as the only body element. For example, 42 gives
	 * "<workOrderId>42</workOrderId>".
	 */
	protected String buildSubRequest(RequestContext reqContext, String accountId, BaseDTO request, long requestID) {
		StringBuffer buffer = new StringBuffer();

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		reqContext.setUrl(getUrl("/api/device/project/getWorkOrderProject.html"));
		
		buffer.append("<workOrderId>").append(requestID).append("</workOrderId>");	
		return buffer.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String resultMessage) {
		return new ProjectBackendResponseEvent(getType(), status, errorCode, resultMessage, false);
	}
	
	protected BackendResponseEvent getResponseFromXml(long accountId,
			BaseDTO request, GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor,
			Element childElement) {
		Vector skuCategories = new Vector();
		// A null root or one not named "project" returns status 2 with code 16 directly, with no
		// cache fallback.
		if (childElement == null) {
			return new ProjectBackendResponseEvent(getType(),
					2, 16,
					"childElement is null", false);
		}
		
		if (!childElement.getName().equals("project")) {
			return new ProjectBackendResponseEvent(getType(),
					2, 16,
					"name is not \"customer\"", false);
		}	
			
		// All field parsing of the project element happens in XmlParsingUtil.
		ProjectDTO project = XmlParsingUtil.parseProjectXml(globalXmlBackendResponseProcessor, childElement);
		ProjectBackendResponseEvent event = new ProjectBackendResponseEvent(1);
		event.setType(getType());
		event.setProject(project);
		return event;
	}
	
	public String getChildElementName() {
		return "project";
	}
	
	protected void updateCache(long accountId, BaseDTO request, BackendResponseEvent dispatchEvent) {
		
		// The three guards keep error events and events served from the cache from being written
		// back. Any exception raised while writing is swallowed.
		if (dispatchEvent != null  && dispatchEvent.getStatus() == 1 && !dispatchEvent.isFromCache()) {
			ProjectBackendResponseEvent projectEvent = (ProjectBackendResponseEvent) dispatchEvent;

			try {
				mC.getMobiCacheService().setProject(projectEvent.getProject());
			} catch (Exception e) {
			}
		}
	}
	
	protected String getRequestElementName() {
		return "project";
	}

	protected int getType() {
		return 2049;
	}
}
