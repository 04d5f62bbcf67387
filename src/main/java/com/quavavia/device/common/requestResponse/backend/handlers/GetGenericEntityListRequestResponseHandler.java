/*
 * Searches generic entities with the filter fields of a GenericEntitySearchDTO. For a default
 * search, processRequestAndResponse first returns a non-empty list cached under the generic entity
 * option id and skips the network. Replies are parsed from a "geList" root into entries built by
 * XmlParsingUtil. Fresh lists are written back to the cache under the option id, but only for
 * default searches.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.GenericEntitySearchDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.GenericEntityListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetGenericEntityListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String URL_TAG = "/api/device/genericEntity/list.html";	
	private static final String LOG_TAG = GetGenericEntityListRequestResponseHandler.class.getName();
	protected boolean cache = true;
		
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String entitySelectedName, BaseDTO b,long syncPointId) {
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// The DTO must be a GenericEntitySearchDTO, because the cast is unchecked. The text fields
		// go through xmlEncodeString before being placed in the body.
		GenericEntitySearchDTO gesFilter = (GenericEntitySearchDTO)b;
		StringBuffer sb = new StringBuffer();
		sb.append("<genericEntityOptionId>").append(gesFilter.getGenericEntityOptionId()).append("</genericEntityOptionId>");
		sb.append("<genericEntityId>").append(gesFilter.getGenericEntityId()).append("</genericEntityId>");
		sb.append("<name>").append(xmlEncodeString(gesFilter.getName())).append("</name>");
		sb.append("<customStatus>").append(xmlEncodeString(gesFilter.getCustomStatus())).append("</customStatus>");
		sb.append("<category>").append(xmlEncodeString(gesFilter.getCategroy())).append("</category>");
		
		// The date element is left out entirely when no date is set, while the other fields are
		// always sent.
		if(gesFilter.getDate()!=null)
			sb.append("<date>").append(xmlEncodeString(gesFilter.getDate())).append("</date>");
		
		requestContext.setUrl(getUrl(URL_TAG));
		return sb.toString();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public MobiEvent processRequestAndResponse(long relationshipId, BaseDTO b) {
		
		Vector list = null;
		// The cast and the isDefaultSearch call sit outside the try, so a null DTO or a DTO of
		// another type fails here instead of falling through to the network.
		GenericEntitySearchDTO searchDTO = (GenericEntitySearchDTO)b;
		
		// Only default searches use the cache up front. Any other search always goes to the
		// backend.
		if(searchDTO.isDefaultSearch()){
			try{
				list = mC.getMobiCacheService().getGenericEntityList(searchDTO.getGenericEntityOptionId());
				
				// An empty cached list does not count, and the search goes to the network.
				// Exceptions from the cache are swallowed and lead to the same path.
				if(list!=null && list.size()>0) {
					Log.e(LOG_TAG, "ge list from cache :"+list.size());
					GenericEntityListBackendResponseEvent gEResponse = new GenericEntityListBackendResponseEvent(
							 1, true);

					gEResponse.setList(list);
					gEResponse.setFromCache(true);
					
					return gEResponse;
				}
			}catch(Exception ex){}
		}
		
		return super.processRequestAndResponse(relationshipId, b);
	}

	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new GenericEntityListBackendResponseEvent(getType(),
				status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long relationshipId,
			BaseDTO b, GlobalXmlBackendResponseProcessor processor,
			Element childElement) {
		
		Vector list = new Vector();
		
		// Unlike the form handlers, a null root or a root other than "geList" returns an error
		// event with status 2 and code 16 straight away, without trying the cache.
		if(childElement != null){
    		if(childElement.getName().equals("geList")){
    			
    			int childCount = childElement.getChildCount();
    			for(int i=0; i<childCount; i++){
    				
    				// 4 = element node
    				if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {   			
    					Element e = (Element) childElement.getChild(i);
    					
    					if(e != null){
    						// Only direct children named "genericEntity" are parsed. Other
    						// elements are skipped.
    						if(e.getName().equals("genericEntity")){
    							list.addElement(XmlParsingUtil.parseGenericEntityXml(processor,e));
    						}
    					}
    				}
    			}
    		}
    		else{
    			return new GenericEntityListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"", false);
    		}
		}
		else{
			return new GenericEntityListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		
		GenericEntityListBackendResponseEvent response = new GenericEntityListBackendResponseEvent(1);
		response.setType(getType());
		response.setList(list);
		
		return response;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long relationshipId, BaseDTO b, int status, int errorCode,
			String errorMessage) {
				
		//get List from Cache
		Vector genericEntityList = null;
		
		// The cached list is looked up by option id alone, whatever the search's other filters or
		// whether it is a default search.
		try{
			GenericEntitySearchDTO searchDTO = (GenericEntitySearchDTO)b;
			genericEntityList = mC.getMobiCacheService().getGenericEntityList(searchDTO.getGenericEntityOptionId());
		}
		catch(Exception ex){
		}
		
		GenericEntityListBackendResponseEvent response = null;
		
		// Any non-null cached list, even an empty one, replaces the error, and the incoming status
		// and error code are then dropped. If the cast or the cache read throws, the list stays
		// null and an error event is built.
		if(genericEntityList != null){
			response = new GenericEntityListBackendResponseEvent(1,true);
			response.setList(genericEntityList);
			
		}
		else{
			response = (GenericEntityListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		
		return response;
	}

	
	@Override
	protected void updateCache(long relationshipId, BaseDTO b,
			BackendResponseEvent response) {

		GenericEntityListBackendResponseEvent genericEntityResponse = (GenericEntityListBackendResponseEvent) response;
		
		// Responses marked as from cache are not written back. Others are stored under the option
		// id only, and only for default searches.
		if (!genericEntityResponse.isFromCache()) {
			
			try{
				GenericEntitySearchDTO searchDTO = (GenericEntitySearchDTO)b;
				if(searchDTO.isDefaultSearch())
				mC.getMobiCacheService().setGenericEntityList(
						searchDTO.getGenericEntityOptionId(),
						genericEntityResponse.getList());
			}catch(Exception ex){

			}
		}
	}
	@Override
	public String getChildElementName() {
	    // Must equal the root name "geList" checked in getResponseFromXml.
	    return "geList";
        }

	@Override
	protected String getRequestElementName() {
		return "genericEntityList";
	}

	@Override
	protected int getType() {
		return 2038;
	}

}
