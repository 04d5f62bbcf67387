/*
 * Fetches the POI category list, with a cache consulted both before and after the backend call.
 * processRequestAndResponse first returns the cached list when the cache item exists, holds a list
 * and is not expired; otherwise it defers to the base processRequestAndResponse. buildSubRequest
 * sets the category URL and sends an empty body. getResponseFromXml reads each catg child of a
 * pclist element into a TaskCategoryDTO holding an id and a name. On error,
 * getResponseFromCacheOrReturnError serves whatever list the cache holds, and updateCache writes
 * the event's list into the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.cache.CacheableListItem;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.TaskCategoryDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetPoiCategoryListRequestResponseHandler extends BackendRequestResponseHandler {

	private final static String LOG_TAG = GetPoiCategoryListRequestResponseHandler.class.getName();
	
	private static final String URL_PATH = "/api/device/poi/category/list.html";
	
	protected String buildSubRequest(RequestContext requestContext, String sessionId, BaseDTO requestDTO, long extra) {
		mC.getLogService ().debug (LOG_TAG, "-> buildRequest");			
		
		requestContext.setUrl(getUrl(URL_PATH));
		
		return "";
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message){ 
		return new CategoryListBackendResponseEvent(getType(), status, errorCode, message, false);
	}
	
	protected BackendResponseEvent getResponseFromXml (long extra, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
				
		Vector categoryList = new Vector();
			
		if (childElement == null) {				
			// if there is no childElement				
				return getResponseFromCacheOrReturnError (extra, dto, 2, 16, "childElement is null");
			
		}

		String name = childElement.getName ();
		if (!name.equals("pclist")){	
			// if name is not "pclist"
				return getResponseFromCacheOrReturnError (extra, dto, 2, 16, "name is not \"clist\"");
						
		}
		// start iterating over children
		int length = childElement.getChildCount ();

		// Text and other non-element children are skipped, and so are elements not named catg. A
		// pclist with no catg children therefore still yields a success event with an empty list.
		for(int k = 0; k < length; k++) {

			// type 4 is an element node
			if (childElement.getType (k) == org.kxml.Xml.ELEMENT) {
				Element element = (Element) childElement.getChild(k);
				if (element == null || !element.getName().equals("catg")){
					continue;
				}
				
				// A missing id attribute becomes 0, and the name is whatever getAttributeValue
				// returns for name.
				long id = xmlProcessor.getAttributeLongValue (element, "id", 0);
				String taskName = xmlProcessor.getAttributeValue(element, "name");
				TaskCategoryDTO tcdto  = new TaskCategoryDTO(id, taskName);
				categoryList.addElement(tcdto);
			}
		}

		// Only the status goes into this constructor, so the type is set on the event afterwards.
		CategoryListBackendResponseEvent response = new CategoryListBackendResponseEvent (1);
		response.setType(getType());
		response.setCategoryList(categoryList);

		// everything is ok
		return response;

	}

	protected int getType() {
		return 1112;
	}


	protected String getRequestElementName() {
		return "categoryList";
	}

	public String getChildElementName() {
		return "pclist";
	}
	
	public MobiEvent processRequestAndResponse (long requestId, BaseDTO requestDTO) {

		
		// if item is expired ask again from backend
		CacheableListItem listItem = mC.getMobiCacheService ().getPoiCategoryListCache();
		// if it is not null and not expired return it
		if (listItem != null && listItem.getList () != null && !listItem.isExpired()) {


			// On a cache hit no request is made; the event carries status 1, the false flag and
			// the cached Vector.
			CategoryListBackendResponseEvent response = new CategoryListBackendResponseEvent (1, false);
			response.setCategoryList (listItem.getList());
			return response;

		}

		return super.processRequestAndResponse(requestId, requestDTO);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long extra, BaseDTO dto, int status, int errorCode, String message) {
		
		// Unlike processRequestAndResponse, this path does not check expiry, so a stale cached
		// list is returned in place of an error.
		Vector list = mC.getMobiCacheService ().getPoiCategoryListCache().getList();
				
		// if it is not null return it
		if (list != null) {
			CategoryListBackendResponseEvent response = new CategoryListBackendResponseEvent (1, false);
			response.setCategoryList (list);
			return response;
		} else {			
			return getResponseEvent (status, errorCode, message); 
		} 
	}
	
	/**
	 * The cast holds for events this class creates, since both getResponseEvent and
	 * getResponseFromXml build CategoryListBackendResponseEvent.
	 */
	protected void updateCache(long extra, BaseDTO dto, BackendResponseEvent event) {
		CategoryListBackendResponseEvent lbre = (CategoryListBackendResponseEvent) event;
		mC.getMobiCacheService ().setPoiCategoryListCache (lbre.getCategoryList());
	}
}
