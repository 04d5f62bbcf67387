/*
 * Fetches the audit list for one planogram in one store. The request URL and body are built from
 * the store and planogram ids in a PlanogramAuditSearchDTO. The planogramAuditList reply is turned
 * into a Vector of parsed audits, and updateCache writes fresh results to the cache under the same
 * two ids. When the reply element is missing or misnamed, the handler falls back to the cached
 * list for those ids, and returns an error event only if no cached list is found. Every event it
 * creates is a ListBackendResponseEvent tagged with getType().
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.PlanogramAuditSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetStorePlanogramAuditListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetStorePlanogramAuditListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/store/planogram/audit/list.html";

	/**
	 * Builds the request from the search DTO. The path passed to getUrl embeds both ids: store 7
	 * and planogram 3 give /api/device/store/7/planogram/3/audit/list.html. The body repeats them
	 * as storeId and planogramId elements. The dto must be a PlanogramAuditSearchDTO, or the cast
	 * throws ClassCastException.
	 */
	@Override
	protected String buildSubRequest(final RequestContext requestContext, final String contextUser, final BaseDTO dto, final long uniqueId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");		
		final PlanogramAuditSearchDTO searchCriteria = (PlanogramAuditSearchDTO) dto;
		requestContext.setUrl(getUrl("/api/device/store/" + searchCriteria.getStoreId() + "/planogram/" + searchCriteria.getPlanogramId() + "/audit/list.html"));
		final StringBuffer sb = new StringBuffer();
		if (searchCriteria != null) {
			sb.append("<storeId>").append(searchCriteria.getStoreId()).append("</storeId>");
			sb.append("<planogramId>").append(searchCriteria.getPlanogramId()).append("</planogramId>");
		}
		return sb.toString();	
	}

	@Override
	protected int getType() {
		// Event type identifier that tags every response event this handler builds.
		return 1654;
	}

	/**
	 * Builds the event returned when neither the reply nor the cache supplies a list.
	 * getResponseFromCacheOrReturnError casts the result back to ListBackendResponseEvent, so it
	 * must stay that type.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(final int status, final int errorCode, final String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected BackendResponseEvent getResponseFromXml(final long uniqueId, final BaseDTO dto, final GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, final Element childElement) {
		final Vector planogramAuditList = new Vector();
		
		// A missing or misnamed root element is not fatal: both cases first try the cached list
		// for the same store and planogram.
		if (childElement == null) { 
			return getResponseFromCacheOrReturnError(uniqueId, dto, 2, 16, "childElement is null"); 
		}
		else if (!childElement.getName().equals("planogramAuditList")) { 
			return getResponseFromCacheOrReturnError(uniqueId, dto, 2, 16, "name is not \"planogramAuditList\""); 
		}
		else {
			final int child = childElement.getChildCount();			
			// Only element children named planogramAudit are parsed, and text nodes and other
			// elements are skipped. An empty planogramAuditList therefore yields a status 1 event
			// with an empty Vector.
			for ( int j = 0; j < child; ++j ) {
				// 4 is the element node type
				if( childElement.getType( j ) == org.kxml.Xml.ELEMENT ) {							
					final Element planogramAuditElement = (Element) childElement.getChild(j);
					if (planogramAuditElement != null && planogramAuditElement.getName().equals("planogramAudit")) {
						planogramAuditList.addElement(XmlParsingUtil.parsePlanogramAuditXml(planogramAuditElement, globalXmlBackendResponseProcessor));
					}
				}
			}
			
			// Status 1 is the value updateCache checks before writing this list to the cache.
			final ListBackendResponseEvent be = new ListBackendResponseEvent(getType(), 1);
			be.setList(planogramAuditList);
			return be;		
		}
	}
	
	/**
	 * Looks up the cached audit list by the store and planogram ids from the DTO. A cast failure,
	 * a null dto, a cache exception or a null cached list all lead to the error event built from
	 * the given status, error type and message. A cached hit is returned with status 1 from the
	 * constructor taking true, and updateCache skips events whose isFromCache is true.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(final long uniqueId, final BaseDTO dto, final int status, final int errorType, final String errorMessage) {
		ListBackendResponseEvent be = null;
		final Vector planogramAuditList;
		try {

			final PlanogramAuditSearchDTO searchCriteria = (PlanogramAuditSearchDTO) dto;
			if (searchCriteria != null) {
				planogramAuditList = mC.getMobiCacheService().getStorePlanogramAuditList(searchCriteria.getStoreId(), searchCriteria.getPlanogramId());  
				if (planogramAuditList != null) {
					be = new ListBackendResponseEvent(getType(), 1, true);
					try { be.setList(planogramAuditList); } catch (Exception e) { /* Do nothing */ /* an issue with cast */ }
				}
			}
		}
		catch (final Exception e) { /* Do nothing */ }
		if (be == null) { 
			be = (ListBackendResponseEvent) getResponseEvent(status, errorType, errorMessage); 
		}
		return be;
	}
	
	/**
	 * Writes the list back only for status 1 events not marked as from the cache, keyed by the
	 * same store and planogram ids used in the lookup. Any Throwable, including a wrong dto type,
	 * is swallowed, so a cache problem does not change the response.
	 */
	@Override
	protected void updateCache(final long uniqueId, final BaseDTO dto, final BackendResponseEvent responseEvent) {
		if (	responseEvent != null &&
				responseEvent.getStatus() == 1 &&
				!responseEvent.isFromCache()) {

			final ListBackendResponseEvent be = (ListBackendResponseEvent) responseEvent;
			
			try {
				final PlanogramAuditSearchDTO searchCriteria = (PlanogramAuditSearchDTO) dto;
				if (searchCriteria != null) {
					mC.getMobiCacheService().setStorePlanogramAuditList(searchCriteria.getStoreId(), searchCriteria.getPlanogramId(), be.getList());
				}
			}
			catch (final Throwable t){ /* Do nothing */ }
		}
	}

	/**
	 * Kept equal to the root name that getResponseFromXml checks.
	 */
	@Override
	public String getChildElementName() {
		return "planogramAuditList";
	}
	
	@Override
	protected String getRequestElementName() {
		return "planogramAuditList";
	}
	
}
