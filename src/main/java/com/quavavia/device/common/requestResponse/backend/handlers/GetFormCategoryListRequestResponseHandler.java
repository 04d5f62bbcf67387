/*
 * Fetches the list of form categories from the backend and keeps a copy in the cache service.
 * processRequestAndResponse answers straight from the cache when it holds at least one category,
 * and otherwise hands over to the base handler. The overridden hooks fill in the parts that belong
 * to this request: the request body and URL, parsing the "categorylist" reply into IdNameDTO
 * entries, the cache-or-error fallback, and writing a parsed list back to the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetFormCategoryListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String URL_PATH = "/api/device/form/category/list.html";	
	private static final String LOG_TAG = GetFormCategoryListRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String entitySelectedName, BaseDTO b, long relationshipId) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		requestContext.setUrl(getUrl(URL_PATH));
		
		
		StringBuilder builder = new StringBuilder();
		builder.append("<entityTypeId>").append(EntityType.FORMS.getId()).append("</entityTypeId>");
		builder.append("<optionId>").append(0).append("</optionId>");
		
		requestContext.setUrl(getUrl(URL_PATH));
		return builder.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new CategoryListBackendResponseEvent(getType(), status, errorCode,
				errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long relationshipId,
			BaseDTO b, GlobalXmlBackendResponseProcessor processor,
			Element childElement) {
		
		
		// Stays empty if the root has no "category" children, and the result is then a successful
		// response with an empty list.
		Vector<IdNameDTO> list = new Vector<IdNameDTO>();
		
		if(childElement != null){
    		// The root must be named exactly "categorylist", the same string getChildElementName
    		// returns. Any other name, or a null root, goes to the cache fallback with status 2
    		// and error code 16.
    		if(childElement.getName().equals("categorylist")){
    			
    			int childCount = childElement.getChildCount();
    			for(int i=0; i<childCount; i++){
    				
    				// 4 = element node
    				if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {               			
    					Element e = (Element) childElement.getChild(i);
    					
    					if(e != null){
    						if(e.getName().equals("category")){
    							
    							// A category element without an id attribute gets id 0. Children
    							// with any other element name are skipped.
    							long id   = processor.getAttributeLongValue(e, "id", 0L);
    							String name = processor.getAttributeValue(e, "name");
    							
    							list.addElement(new IdNameDTO(id,name));
    						}
    					}
    				}
    			}
    		}
    		else{
    			return getResponseFromCacheOrReturnError(relationshipId, b, 2, 16, "name is not \"clist\"");
    		}
		}
		else{
			return getResponseFromCacheOrReturnError(relationshipId, b, 2, 16, "childElement is null");
		}
		
		// Status 1 with an empty or filled list. The event type is set separately from the
		// constructor.
		CategoryListBackendResponseEvent response = new CategoryListBackendResponseEvent(1);
		response.setType(getType());
		response.setCategoryList(list);
		
		return response;
	}
	
	@Override
	public MobiEvent processRequestAndResponse(long relationshipId, BaseDTO b) {
		
		// Any exception from the cache read is logged and treated like an empty cache, so the
		// request then goes to the network.
		Vector<IdNameDTO> categoryList = null;
		
		try{
			categoryList = mC.getMobiCacheService().getFormCategoryList();
		}catch(Exception ex){
			Log.e("MobiDebug","error in getting form category list ",ex);
		}
		
		// A cached list that is null or has zero entries goes to the backend. One or more entries
		// are returned at once, and no request is made.
		if (categoryList != null && categoryList.size() > 0) {

			CategoryListBackendResponseEvent response = new CategoryListBackendResponseEvent(
					1, false);
			response.setCategoryList(categoryList);

			return response;
		}
		
		//if there is no cache data or method throws some error 
		return super.processRequestAndResponse(relationshipId, b);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long relationshipId, BaseDTO b, int status, int errorCode,
			String errorMessage) {
		
		// Read again here, because this path is reached from parsing failures as well as from the
		// base handler.
		Vector<IdNameDTO> list = null;
		try{
			list = mC.getMobiCacheService().getFormCategoryList();
		}
		catch(Exception ex){
			Log.e("MobiDebug","error in getting form category list ",ex);
		}
		
		BackendResponseEvent response = null;
		
		// Any non-null cached list counts as success here, even an empty one. That is looser than
		// processRequestAndResponse, which needs at least one entry. The caller's status and error
		// code are then discarded.
		if(list != null){
			CategoryListBackendResponseEvent categoryListResponse = new CategoryListBackendResponseEvent(1, false);
			categoryListResponse.setCategoryList(list);
			response = categoryListResponse;
		}
		else{			
			response = getResponseEvent(status, errorCode, errorMessage);
		}
		
		return response;
	}	
	
	@Override
	protected void updateCache(long relationshipId, BaseDTO b,
			BackendResponseEvent response) {

		// The cast sits outside the try, so only exceptions thrown by the cache service are caught
		// and logged.
		CategoryListBackendResponseEvent categoryListResponse = (CategoryListBackendResponseEvent) response;
		
		try{
			mC.getMobiCacheService().setFormCategoryList(categoryListResponse.getCategoryList());
		}catch(Exception ex){
			Log.e("MobiDebug","error in setting form category list ",ex);
		}
	}

	@Override
	public String getChildElementName() {
	    // Must match the root name that getResponseFromXml checks. The request element name below
	    // differs only in case.
	    return "categorylist";
        }

	@Override
	protected String getRequestElementName() {
		return "categoryList";
	}

	@Override
	protected int getType() {
		return 1112;
	}

}
