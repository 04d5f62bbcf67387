/*
 * Fetches the planogram list for one store, using the uniqueId argument as the store id
 * throughout: in the URL, the request body, the cache lookup and the cache write. A planogramList
 * reply becomes a Vector of parsed planograms in a ListBackendResponseEvent. A missing or misnamed
 * reply falls back to the cached list for that store before an error event is returned. Only
 * status 1 results not marked as from cache are written back.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetStorePlanogramListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetStorePlanogramListRequestResponseHandler.class.getName();
	private static final String URL_TAG = "/api/device/store/planogram/list.html";

	/**
	 * The store id comes from uniqueId, not from dto. For example, uniqueId 42 sends
	 * /api/device/store/42/planogram/list.html through getUrl and a storeId body element of 42. A
	 * uniqueId of 0 or below still goes into the URL but leaves the body empty.
	 */
	@Override
	protected String buildSubRequest(final RequestContext requestContext, final String contextUser, final BaseDTO dto, final long uniqueId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");			
		requestContext.setUrl(getUrl("/api/device/store/" + uniqueId + "/planogram/list.html"));
		final StringBuffer sb = new StringBuffer();
		if (uniqueId > 0 ) {
			sb.append("<storeId>").append(uniqueId).append("</storeId>");
		}
		return sb.toString();	
	}

	@Override
	protected int getType() {
		// Event type identifier that tags every response event this handler builds.
		return 1653;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(final int status, final int errorCode, final String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected BackendResponseEvent getResponseFromXml(final long uniqueId, final BaseDTO dto, final GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, final Element childElement) {
		final Vector planogramList = new Vector();
		
		if (childElement == null) { 
			return getResponseFromCacheOrReturnError(uniqueId, dto, 2, 16, "childElement is null"); 
		}
		else if (!childElement.getName().equals("planogramList")) { 
			return getResponseFromCacheOrReturnError(uniqueId, dto, 2, 16, "name is not \"planogramList\""); 
		}
		else {
			final int child = childElement.getChildCount();			
			// Children that are not planogram elements are skipped, so a reply with none gives a
			// status 1 event with an empty list rather than an error.
			for ( int j = 0; j < child; ++j ) {
				// 4 is the element node type
				if( childElement.getType( j ) == org.kxml.Xml.ELEMENT ) {							
					final Element planogramElement = (Element) childElement.getChild(j);
					if (planogramElement != null && planogramElement.getName().equals("planogram")) {
						planogramList.addElement(XmlParsingUtil.parsePlanogramXml(planogramElement, globalXmlBackendResponseProcessor));
					}
				}
			}
			
			final ListBackendResponseEvent be = new ListBackendResponseEvent(getType(), 1);
			be.setList(planogramList);
			return be;		
		}
	}
	
	/**
	 * Any exception from the cache lookup is treated like a miss. A non-null cached Vector, even
	 * an empty one, is returned as a status 1 event from the constructor taking true. updateCache
	 * then sees it through isFromCache and does not write it back.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(final long uniqueId, final BaseDTO dto, final int status, final int errorType, final String errorMessage) {
		Vector planogramList;
		ListBackendResponseEvent be;
		try {
			planogramList = mC.getMobiCacheService().getStorePlanogramList(uniqueId);  
		}
		catch (final Exception e) {
			/* Do nothing */
			planogramList = null;
		}
		if (planogramList != null) { 
			be = new ListBackendResponseEvent(getType(), 1, true);
			be.setList(planogramList);
		}
		else {
			be = (ListBackendResponseEvent) getResponseEvent(status, errorType, errorMessage); 
		}
		return be;
	}
	
	/**
	 * Stores only status 1 events not marked as from cache, under the same uniqueId store key used
	 * by the lookup. Cache failures are swallowed.
	 */
	@Override
	protected void updateCache(final long uniqueId, final BaseDTO dto, final BackendResponseEvent responseEvent) {
		if (	responseEvent != null &&
				responseEvent.getStatus() == 1 &&
				!responseEvent.isFromCache()) {

			final ListBackendResponseEvent be = (ListBackendResponseEvent) responseEvent;
			
			try { 
				mC.getMobiCacheService().setStorePlanogramList(uniqueId, be.getList()); 
			} 
			catch (final Throwable t){ /* Do nothing */ } 
		}
	}

	@Override
	public String getChildElementName() {
		return "planogramList";
	}
	
	@Override
	protected String getRequestElementName() {
		return "planogramList";
	}
	
}
