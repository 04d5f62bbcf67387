/*
 * Fetches the list of work order types from the backend and keeps it in the mobile cache, using
 * cached data whenever it exists. processRequestAndResponse answers from the cache when it holds a
 * non-empty list. Otherwise it defers to the base handler, which builds the request through
 * buildSubRequest and parses the reply through getResponseFromXml. Parsing failures go through
 * getResponseFromCacheOrReturnError, so a cached list can still come back with success status.
 * updateCache writes a parsed list back into the same cache entry.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomStatusDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderTypeListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderTypeListRequestResponseHandler extends BackendRequestResponseHandler{

	private static final String LOG_TAG = GetWorkOrderTypeListRequestResponseHandler.class.getName();

	private final static String URL_PATH = "/api/device/workOrder/type/list.html";
	
	/**
	 * The request carries no body: the empty string leaves everything to the fixed URL path.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext,	String childElement, BaseDTO requestObject, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        requestContext.setUrl(getUrl(URL_PATH));
		return "";
	}

	@Override
	public String getChildElementName() {
		return "woTypeList";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int backendStatus, int hyphenStatus, String message) {
		return new WorkOrderTypeListBackendResponseEvent(getType(), backendStatus, hyphenStatus, message, false);
	}

	/**
	 * Both failure branches go through the cache fallback below, so a missing or misnamed root
	 * still yields a cached list when one exists. The root name checked here is hard-coded and
	 * must stay equal to getChildElementName.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestObject, GlobalXmlBackendResponseProcessor responseProcessor, Element childElement) {
		Vector woTypeList = new Vector();

        if (childElement == null)
        {
        	return getResponseFromCacheOrReturnError(requestId, requestObject, 2, 16, "childElement is null");
        }

        if (!childElement.getName().equals("woTypeList"))
        {
        	return getResponseFromCacheOrReturnError(requestId, requestObject, 2, 16, "name is not \"clist\"");
        }

        int len = childElement.getChildCount();

        // Only element children named woType become entries, and other nodes are skipped. A root
        // with no woType children yields an empty list in an event built with status 1.
        for (int i = 0; i < len; i++)
        {
            // 4 = element node
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT)
            {
                Element woTypeElement = (Element) childElement.getChild(i);
                if (woTypeElement != null && woTypeElement.getName().equals("woType"))
                {
                    // A missing id attribute falls back to 0.
                    long id = responseProcessor.getAttributeLongValue(woTypeElement,"id",0);
                    String name = responseProcessor.getAttributeValue(woTypeElement, "name");
                   
                    CustomStatusDTO woType = new CustomStatusDTO(id, name);
                    woTypeList.addElement(woType);	
                }
            }
        }
		WorkOrderTypeListBackendResponseEvent retEvent = new WorkOrderTypeListBackendResponseEvent(1);
        retEvent.setType(getType());
		retEvent.setWorkOrderTypeList(woTypeList);
		return retEvent;
	}
	
	/**
	 * Any exception from the cache is swallowed and leaves woTypes null, which sends the call to
	 * the base handler. An empty cached list also counts as a miss, so the backend is asked in
	 * that case too.
	 */
	@Override
	public MobiEvent processRequestAndResponse(long requestId, BaseDTO requestObject) {
		Vector woTypes = null;
		try
		{
			woTypes = mC.getMobiCacheService().getWorkOrderTypeList();
		}
		catch (Exception e){}

		// if we actually have them
		if (woTypes != null && woTypes.size() > 0)
		{
			// Answered from the cache: no backend round trip is made, and the event carries the
			// current connection status.
			WorkOrderTypeListBackendResponseEvent retEvent = new WorkOrderTypeListBackendResponseEvent(1, false);
	        retEvent.setWorkOrderTypeList(woTypes);
	        retEvent.setConnectionStatus(mC.getConnectionStatus());
	        return retEvent;
		}
		return super.processRequestAndResponse(requestId, requestObject);
	}
	
	/**
	 * Unlike processRequestAndResponse, an empty cached list is accepted here. Only a null list,
	 * from a missing entry or a throwing cache, falls through to an error event built from the
	 * given statuses and message.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestObject, int backendStatus, int hyphenStatus, String message) {
		BackendResponseEvent retEvent;

		Vector woTypes = null;
		try
		{
			woTypes = mC.getMobiCacheService().getWorkOrderTypeList();
		}catch (Throwable t) {}

		if (woTypes != null)
		{
			retEvent = new WorkOrderTypeListBackendResponseEvent(1, false);
			((WorkOrderTypeListBackendResponseEvent) retEvent).setWorkOrderTypeList(woTypes);

            retEvent.setConnectionStatus(mC.getConnectionStatus());
		}
		else
		{
			retEvent = getResponseEvent(backendStatus, hyphenStatus, message);
		}

		return retEvent;
	}

	/**
	 * The cast requires the event to be a WorkOrderTypeListBackendResponseEvent; any other type
	 * throws ClassCastException before the try. Failures while writing to the cache are swallowed.
	 */
	@Override
	protected void updateCache(long requestId, BaseDTO requestObject, BackendResponseEvent event) {
		WorkOrderTypeListBackendResponseEvent workOrderTypeListResponse = (WorkOrderTypeListBackendResponseEvent)event;
		try
		{
			mC.getMobiCacheService().setWorkOrderTypeList(workOrderTypeListResponse.getWorkOrderTypeList());
		}
		catch (Exception e) {}
	}

	@Override
	protected String getRequestElementName() {
		return "woTypeList";
	}

	@Override
	protected int getType() {
		return 1626;
	}

}
