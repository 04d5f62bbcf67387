/*
 * Gets a store's audit list from the backend and falls back to the local cache when the reply is
 * unusable. buildSubRequest sets the store-specific URL and a storeId body; getResponseFromXml
 * turns the storeAuditList element into a Vector of parsed audits inside a type 2062
 * ListBackendResponseEvent. On a missing or misnamed element it calls
 * getResponseFromCacheOrReturnError, which tries the cache before building an error event.
 * updateCache writes successful network results back to the cache keyed by store id.
 */
package com.quavavia.device.common.event.backend.response;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetStoreAuditListRequestResponseHandler extends BackendRequestResponseHandler {
		
	private static final String URL_TAG = "/api/device/store/audit/list.html";
	private static final String LOG_TAG = GetStoreAuditListRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String name,
			BaseDTO subRequest, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		// The id goes into the path, so id 42 gives /api/device/store/42/audit/list.html, and also
		// into the body.
		requestContext.setUrl(getUrl("/api/device/store/" + id + "/audit/list.html"));
		StringBuffer request = new StringBuffer();
		request.append("<storeId>");
		request.append(id);
		request.append("</storeId>");
		
		return request.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO subRequest,
			GlobalXmlBackendResponseProcessor xmlBackendResponseProcessor,
			Element childElement) {
		Vector storeAuditList = new Vector();
		
		// A null element or a wrong root name both go to the cache fallback with error type 2 and
		// code 16.
		if (childElement == null)
			return getResponseFromCacheOrReturnError(id, subRequest, 2, 16, "childElement is null");
		
		if (!childElement.getName().equals("storeAuditList"))
			return getResponseFromCacheOrReturnError(id, subRequest, 2, 16, "name is not \"storeAuditList\"");

		Element storeAuditElement;
		for (int i=0;i<childElement.getChildCount();i++) {
			// type 4 is an element node
    		if (childElement.getType(i) == org.kxml.Xml.ELEMENT)
    		{
    			storeAuditElement = (Element) childElement.getChild(i);
    			// Only children named storeAudit are parsed and others are skipped, so a list with
    			// none gives an empty Vector with status 1.
    			if (storeAuditElement != null && storeAuditElement.getName().equals("storeAudit"))
    			{
    				storeAuditList.addElement(XmlParsingUtil.parseStoreAuditXml(storeAuditElement, xmlBackendResponseProcessor));
    			}    			
    		}
		}	
		
		ListBackendResponseEvent event = new ListBackendResponseEvent(getType(), 1);
		event.setList(storeAuditList);
		
		return event;
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
			BaseDTO subRequest, int errorType, int errorCode,
			String errorMessage) {
		ListBackendResponseEvent event = null;

		try {
			Log.e("MobiDebug", "in getResponseFromCacheOrReturnError getStoreAuditList for store "+id);
			// Any exception here leaves event null, so the error event below is built instead.
			Vector storeAuditList = mC.getMobiCacheService().getStoreAuditList(id);
			event = new ListBackendResponseEvent(getType(), 1, true);
			event.setList(storeAuditList);
		}
		catch (Exception e){}
		
		if (event == null)
			event = (ListBackendResponseEvent) getResponseEvent(errorType, errorCode, errorMessage);
		
		return event;
	}

	@Override
	protected void updateCache(long id, BaseDTO subRequest,
			BackendResponseEvent event) {
		// Only status 1 results that came from the network are stored, so data read from the cache
		// is never written back.
		if (event != null && event.getStatus() == 1 && !event.isFromCache()) {
			ListBackendResponseEvent tmpEvent = (ListBackendResponseEvent) event;
			try {
				mC.getMobiCacheService().setStoreAuditList(id, tmpEvent.getList());
			}
			catch (Throwable e){}
		}		
	}

	@Override
	protected int getType() {
		return 2062;
	}

	@Override
	public String getChildElementName() {
		return "storeAuditList";
	}

	@Override
	protected String getRequestElementName() {
		return "storeAuditList";
	}

}
