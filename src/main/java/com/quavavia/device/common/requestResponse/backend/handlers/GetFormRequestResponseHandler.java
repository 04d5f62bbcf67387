/*
 * Builds the same form-list request as the holder-type handler and parses its "form" elements the
 * same way, but its cache use differs. On a network error it looks up cached forms by the id of
 * the MobiFormDTO passed in. When no positive form id is given, it appends the returned forms to
 * the cache with addMobiFormList instead of sorting them by type.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MobiFormDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetFormRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String URL_TAG = "/api/device/workOrder/form/list.html";		
	private static final String LOG_TAG = GetFormRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String entitySelectedName, BaseDTO b, long relationshipId) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");		
		// Replaced below by the form-specific path when the DTO is a MobiFormDTO. For example,
		// form id 7 gives "/api/device/form/7/list.html".
		requestContext.setUrl(getUrl(URL_TAG));		
		
		StringBuffer sb = new StringBuffer();
		sb.append("<formHolderTypeId>").append(relationshipId).append("</formHolderTypeId>");
		
		if(b != null && b instanceof MobiFormDTO){
			long formId = ((MobiFormDTO)b).getId();
			sb.append("<formId>").append(formId).append("</formId>");
			requestContext.setUrl(getUrl("/api/device/form/" + formId + "/list.html"));
		}
		
		return sb.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	
	@Override
	protected BackendResponseEvent getResponseFromXml(long relationshipId,
			BaseDTO b, GlobalXmlBackendResponseProcessor processor,
			Element childElement) {
		
		Vector<MobiFormDTO> list = new Vector<MobiFormDTO>();
		
		if(childElement != null){
    		// A root other than "formList", or a null root, goes to the cache fallback with status
    		// 2 and error code 16. Children named anything but "form" are ignored.
    		if(childElement.getName().equals("formList")){
    			
    			int childCount = childElement.getChildCount();
    			for(int i=0; i<childCount; i++){
    				
    				// 4 = element node
    				if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {   			
    					Element e = (Element) childElement.getChild(i);
    					
    					if(e != null){
    						if(e.getName().equals("form")){
    							
    							list.addElement( XmlParsingUtil.parseFormXml(e, processor));
    						}
    					}
    				}
    			}
    		}
    		else {
    			return getResponseFromCacheOrReturnError(relationshipId, b, 2, 16, "name is not \"formList\"");
    		}
		}
		else {
			return getResponseFromCacheOrReturnError(relationshipId, b, 2, 16, "childElement is null");
		}		
		
		ListBackendResponseEvent response = new ListBackendResponseEvent(getType(), 1);
		response.setList(list);

		return response;
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long relationshipId, BaseDTO b, int status, int errorCode,
			String errorMessage) {
		
		ListBackendResponseEvent listResponse = null;
		
		if(status != 1){
		    
	    	// Only network errors, as judged by isNetworkError, lead to a cache lookup.
	    	if(isNetworkError(errorCode)){
	    		
	    		try{
	    			// The lookup needs the DTO to be a MobiFormDTO. A null or other DTO throws
	    			// here, and a null cached list throws when its size is logged. Either
	    			// exception is swallowed, and the code then falls through to the error event.
	    			long formId = ((MobiFormDTO)b).getId();                       
	            	
	            	Vector<MobiFormDTO> formList = mC.getMobiCacheService().getMobiFormList(formId);
	            	Log.e("MobiDebug","list size form id "+formList.size() + " formId "+formId);
	            	listResponse = new ListBackendResponseEvent(getType(), 1);
	            	listResponse.setList(formList);
	            	listResponse.setConnectionStatus(mC.getConnectionStatus());
	            	listResponse.setFromCache(true);
	            }
	    		catch(Exception e){
	    		}
	    	}
		}
		
		// Reached for a success status, for errors that are not network errors, and when the cache
		// lookup failed.
		if(listResponse == null){
			listResponse = (ListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		
		return listResponse;
	}
	
	

	@Override
	protected void updateCache(long relationshipId, BaseDTO b,
			BackendResponseEvent response) {
		
		long formId = 0;
		
		if(b!=null && b instanceof MobiFormDTO) {
			formId = ((MobiFormDTO) b).getId();
		}
		
		// Replies to a single-form request, where the DTO has a positive id, are not cached.
		// Otherwise the list is handed to addMobiFormList, and any Throwable it raises is ignored.
		if(formId <= 0){
			
			Vector<MobiFormDTO> list = ((ListBackendResponseEvent) response).getList();
			try{
			    mC.getMobiCacheService().addMobiFormList(list);
			}
			catch(Throwable e){}
		}	
	}
    
    @Override
    public String getChildElementName() {
    return "formList";
        }	
	

	@Override
	protected String getRequestElementName() {
		return "formList";
	}

	@Override
	protected int getType() {
		return 1153;
	}

}
