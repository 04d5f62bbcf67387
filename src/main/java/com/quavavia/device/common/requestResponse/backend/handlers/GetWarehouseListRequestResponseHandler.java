/*
 * Fetches the warehouse list from the backend and turns the XML reply into a list event.
 * buildSubRequest only sets the request URL. getResponseFromXml expects a "warehouseList" element
 * and parses each "warehouse" child into a Vector. If that element is null or has another name,
 * getResponseFromCacheOrReturnError answers from the cached warehouse list, or builds an error
 * event when the cache is empty. updateCache writes a fetched list back into the same cache slot
 * that the fallback reads.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWarehouseListRequestResponseHandler extends
		BackendRequestResponseHandler {
	
	private static final String LOG_TAG = GetWarehouseListRequestResponseHandler.class.getName();	
	
	private static final String URL_PATH = "/api/device/warehouse/list.html";
	
	public GetWarehouseListRequestResponseHandler () {}

	/**
	 * The StringBuffer is never appended to, so the returned body is always empty. The only effect
	 * is setting the URL on requestData.
	 */
	protected String buildSubRequest(RequestContext requestData, String elementName, BaseDTO dto, long typeOfRequest) {		
		StringBuffer sb = new StringBuffer();
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		String url = getUrl(URL_PATH);		
		requestData.setUrl(url);
		return sb.toString();
	}
	
	/**
	 * Every event this handler builds uses this constant as its type, on both the success and the
	 * error paths.
	 */
	protected int getType() {
		return 	1403;
	}

	
	@Override
	protected BackendResponseEvent getResponseEvent(int responseType,
			int eventType, String errorMessage) {
		// Error events use the list event class too, so callers get a ListBackendResponseEvent
		// whether the call worked or not.
		return new ListBackendResponseEvent(getType(), responseType, eventType, errorMessage, 
				false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO tObjectDetails,
			GlobalXmlBackendResponseProcessor responseProcessor, Element childElement) {
		// The list is created before the null check. A valid "warehouseList" element with no
		// children gives an empty list event, not the cache fallback.
		Vector myList = new Vector();
		if (childElement == null) {
			return this.getResponseFromCacheOrReturnError(id, tObjectDetails, 2, 16, "childElement is null");
		}
		
		// sanity check
	    String name = childElement.getName();
	    if(!name.equals("warehouseList")) {
	    	return this.getResponseFromCacheOrReturnError(id, tObjectDetails, 2, 16, "name is not \"rlist\"");
	    }
	    
	    // loop through the element children and parse each warehouse
	    int count = childElement.getChildCount();
	    for(int i = 0;i < count;++i){
		    // Only element nodes are looked at, so whitespace and text between tags are skipped.
		    // Children with other tags are ignored. For example, children warehouse, text, other,
		    // warehouse give a list of two entries.
		    if(childElement.getType(i) == org.kxml.Xml.ELEMENT){
		        Element el2 = (Element) childElement.getChild(i);
		        if(el2 != null){
		        	String warehouseTag = el2.getName();
		        	if(warehouseTag.equals("warehouse")) {
		        		myList.addElement(XmlParsingUtil.parseWarehouse(responseProcessor, el2));
		        	}
		        }
		    }
		}
	    // A successful parse always builds a fresh event with response code 1 and puts the parsed
	    // list on it.
	    ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(getType(),
	    		1);
	    responseEvent.setType(getType());
	    
	    responseEvent.setList(myList);		
		return responseEvent;
	    
	}
	
	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO tObjectDetails) {
		return super.processRequestAndResponse(id, tObjectDetails);
	}
	
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO tObjectDetails, 
			int responseType, int eventType, String errorMessage) {
		BackendResponseEvent responseEvent = null;
		
		Vector warehouseList = null;
		try {
			// Any exception from the cache service is swallowed and leaves warehouseList null,
			// which leads to the error event.
			warehouseList = mC.getMobiCacheService().getWarehouseList();
		}catch (Exception e){
		}
		// An empty cached list counts as a miss, so the caller gets the error event instead of an
		// empty success.
		if(warehouseList != null && warehouseList.size() > 0) {
			responseEvent = new ListBackendResponseEvent(getType(), 1, false);
			ListBackendResponseEvent listBackendResponseEvent  = (ListBackendResponseEvent) responseEvent;
			listBackendResponseEvent.setList(warehouseList);
		}else {
			responseEvent = getResponseEvent(responseType,
					eventType, errorMessage);
		}
		return responseEvent;
	}
	
	
	protected void updateCache(long id, BaseDTO tObjectDetails, BackendResponseEvent beEvent) {
		// The cast sits outside the try, so a beEvent of another type throws here instead of being
		// swallowed.
		ListBackendResponseEvent listEvent  = (ListBackendResponseEvent) beEvent;
		
		try {
			mC.getMobiCacheService().setWarehouseList(listEvent.getList());
		}catch (Exception e){
		}
	}

	@Override
	protected String getRequestElementName() {
		// The request element name and the child element name are both "warehouseList", the same
		// name the check in getResponseFromXml requires.
		return "warehouseList";
	}


	@Override
	public String getChildElementName() {
		return "warehouseList";
	}	
}
