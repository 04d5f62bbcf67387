package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MultiIdDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Requests the planograms for a set of work orders, given as a comma-separated id list.
 * getResponseFromXml parses a "planogramList" reply into planograms and planogram audits through
 * XmlParsingUtil. It stores both in the cache under key 0 and returns only the planograms in a
 * list event. A missing or misnamed root is routed through the inherited
 * getResponseFromCacheOrReturnError instead of a direct error.
 */
public class GetWorkOrderPlanogramListRequestResponseHandler  extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetWorkOrderPlanogramListRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/workOrder/planogram/list.html";
	
	/**
	 * The request must be a MultiIdDTO. For example, ids 3 and 5 would give the body
	 * "<woIdList>3,5</woIdList>", appended without XML encoding.
	 */
	protected String buildSubRequest(RequestContext reqContext, String accountId,
			BaseDTO request, long partnerProgramId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer buffer = new StringBuffer();
		
		MultiIdDTO multiIdDTO = (MultiIdDTO) request;

		buffer.append("<woIdList>").append(multiIdDTO.getCommaSeparatedIdList()).append("</woIdList>");
		
		reqContext.setUrl(getUrl(URL_PATH));
		
		return buffer.toString();	
	}
	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String resultMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, resultMessage, false);
	}
	
	protected BackendResponseEvent getResponseFromXml(long accountId,
			BaseDTO request, GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor,
			Element childElement) {
		Vector planogramList = new Vector();
		// Unlike the list and notes handlers, a bad root here goes through the inherited
		// cache-or-error path with status 2 and code 16.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(accountId, request, 
										2, 
										16, "childElement is null");
		} 
		
		if (!childElement.getName().equals("planogramList")) {
			return getResponseFromCacheOrReturnError(accountId, request,
					2,
					16, "name is not \"planogramList\"");
		}

		Vector planogramAuditList = new Vector();
		int countCC = childElement.getChildCount();
		for ( int i = 0; i < countCC; i++) {
			// node type 4 is an element
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
				Element childChild = (Element) childElement.getChild(i);
				if (childChild != null) {
					// These are two independent checks. A child named "planogram" or
					// "planogramAudit" is parsed by its own routine, and any other name is
					// ignored.
					if(childChild.getName().equals("planogram")){
						planogramList.addElement(XmlParsingUtil.parsePlanogramXml(childChild, globalXmlBackendResponseProcessor));
					}
					if (childChild.getName().equals("planogramAudit")) {
						planogramAuditList.addElement(XmlParsingUtil.parsePlanogramAuditXml(childChild, globalXmlBackendResponseProcessor));
					}
				}
			}
		}	
			
		ListBackendResponseEvent event = new ListBackendResponseEvent(getType(), 1);
		// The cache is written only when at least one planogram was parsed, so a reply with audits
		// only leaves the cache untouched. Both writes share one try, so if the first throws, the
		// audits are not stored either.
		if (planogramList.size() > 0) {
			try {
				mC.getMobiCacheService().setStorePlanogramList(0, planogramList);
				mC.getMobiCacheService().setStorePlanogramAuditList(0,0, planogramAuditList);
			} catch (Exception e) {}
		}
		
		event = new ListBackendResponseEvent(getType(), 1);
		// Only planograms go into the event; the audits reach the rest of the app only through the
		// cache.
		event.setList(planogramList);
		return event;
	}

	public String getChildElementName() {
		return "planogramList";
	}
	
	protected String getRequestElementName() {
		return "planogramList";
	}

	protected int getType() {
		return 1153;
	}
}
