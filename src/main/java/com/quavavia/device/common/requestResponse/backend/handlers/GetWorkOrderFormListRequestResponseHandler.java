/*
 * Loads the list of forms for a form holder type, which is passed as the long id, and keeps a
 * separate cache per type. processRequestAndResponse first tries the cache when the DTO asks for
 * it, and goes to the backend only when no non-empty cached list is found. getResponseFromXml
 * parses "form" children of a "formList" reply. getResponseFromCacheOrReturnError and updateCache
 * read and write the same per-type caches. The three id-to-cache chains must stay in step, or a
 * list stored under one type would be read back under another.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.MobiFormHolderTypeDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderFormListRequestResponseHandler extends
		BackendRequestResponseHandler {	
	
	private static final String LOG_TAG = GetWorkOrderFormListRequestResponseHandler.class.getName();	
	
	private static final String URL_TAG = "/api/device/workOrder/form/list.html";
	
	public GetWorkOrderFormListRequestResponseHandler () {}

	protected String buildSubRequest(RequestContext requestData, String elementName, BaseDTO dto, long typeOfRequest) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		String url = getUrl(URL_TAG);
		requestData.setUrl(url);
		StringBuffer sb = new StringBuffer();
		// referenceId is written only when the dto is a MobiFormHolderTypeDTO, while
		// formHolderTypeId is always written. A dto with reference id 12 and typeOfRequest 3 gives
		// "<referenceId>12</referenceId><formHolderTypeId>3</formHolderTypeId>".
		if(dto != null && dto instanceof MobiFormHolderTypeDTO) {
			MobiFormHolderTypeDTO formHolderTypeDTO = (MobiFormHolderTypeDTO)dto;
			sb.append("<referenceId>").append(formHolderTypeDTO.getReferenceId()).append("</referenceId>");
		}
		
		sb.append("<formHolderTypeId>").append(typeOfRequest).append("</formHolderTypeId>");
		return sb.toString();
	}
	
	protected int getType() {
		return 	1153;
	}

	
	@Override
	protected BackendResponseEvent getResponseEvent(int responseType,
			int eventType, String errorMessage) {
		return new ListBackendResponseEvent(getType(), responseType, eventType, errorMessage, 
				false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO tObjectDetails,
			GlobalXmlBackendResponseProcessor responseProcessor, Element childElement) {
		Vector myList = new Vector();
		if (childElement == null) {
			return this.getResponseFromCacheOrReturnError(id, tObjectDetails, 2, 16, "childElement is null");
		}		
		
		// sanity check
	    String name = childElement.getName();
	    // The name must match getChildElementName. A mismatch or a null element goes to the
	    // per-type cache fallback below.
	    if(!name.equals("formList")) {
	    	return this.getResponseFromCacheOrReturnError(id, tObjectDetails, 2, 16, "name is not \"formList\"");
	    }
	    
	    // loop through the element children and parse each form
	    int count = childElement.getChildCount();
	    for(int i = 0;i < count;++i){
		    if(childElement.getType(i) == org.kxml.Xml.ELEMENT){
		        Element el2 = (Element) childElement.getChild(i);
		        if(el2 != null){
		        	String userTag = el2.getName();
		        	if(userTag.equals("form")) {
		        		// Each "form" child is added exactly as parseFormXml returns it, with no
		        		// filtering.
		        		myList.addElement(XmlParsingUtil.parseFormXml(el2, responseProcessor));
		        	}
		        }
		    }
		}
	    ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(getType(),
	    		1);
	    
	    responseEvent.setList(myList);		
		return responseEvent;
	    
	}
	
	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO tObjectDetails) {
		// The long id is narrowed to int for the generic cache, so ids outside int range wrap. For
		// example, 4294967297L becomes 1, but only in the final else branch, because the earlier
		// tests compare the full long.
		int fhtTypeId = (int)id;
		// The cache is tried only when a DTO is given and it asks for cached data. Otherwise
		// formList stays null and the request always goes to the backend.
		boolean getFromCache = tObjectDetails != null && tObjectDetails.isGetFromCache();
		Vector formList = null;
		if(getFromCache ) {
			try {
				// the id is the form holder type
				if(id == 2L) {
					formList = mC.getMobiCacheService().getCustomerFormsCache();
				}else if(id == 3L) {
					formList = mC.getMobiCacheService().getWorkOrderFormsCache();
				}else if(id == 1L) {
					formList = mC.getMobiCacheService().getStandAloneFormsCache();
				}else if(id == 7L) {
					formList = mC.getMobiCacheService().getSalesOrderFormsCache();
				}else if(id == 5L) {
					formList = mC.getMobiCacheService().getProductFormsCache();
				}else if(id == 6L) {
					formList = mC.getMobiCacheService().getEquipmentFormsCache();
				}else if(id == 18L) {
					formList = mC.getMobiCacheService().getGenericEntityFormsCache();
				}					
				else {
					formList = mC.getMobiCacheService().getMobiFormList(fhtTypeId);
				}
			}catch (Throwable t) {				
			}
		}
		// Only a non-empty cached list skips the network. An empty list is treated the same as a
		// miss.
		if(formList != null && formList.size() > 0) {
			ListBackendResponseEvent  event = new ListBackendResponseEvent(getType(), 1);
			event.setList(formList);
			// Cached answers still carry the current connection status, so callers can tell they
			// were served while offline or online.
			event.setConnectionStatus(mC.getConnectionStatus());
			return event;
		}else {
			return super.processRequestAndResponse(id, tObjectDetails);
		}
	}

	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO tObjectDetails, 
			int responseType, int eventType, String errorMessage) {
		int fhtTypeId = (int)id;
		BackendResponseEvent responseEvent = null;
		Vector formList = null;
		// This uses the same mapping as processRequestAndResponse but does not check
		// isGetFromCache, because it runs only after a bad or missing reply.
		try {
			if(id == 2L) {
				formList = mC.getMobiCacheService().getCustomerFormsCache();
			}else if(id == 3L) {
				formList = mC.getMobiCacheService().getWorkOrderFormsCache();
			}else if(id == 1L) {
				formList = mC.getMobiCacheService().getStandAloneFormsCache();
			}else if(id == 7L) {
				formList = mC.getMobiCacheService().getSalesOrderFormsCache();
			}else if(id == 5L) {
				formList = mC.getMobiCacheService().getProductFormsCache();
			}else if(id == 6L) {
				formList = mC.getMobiCacheService().getEquipmentFormsCache();
			}else if(id == 18L) {
				formList = mC.getMobiCacheService().getGenericEntityFormsCache();
			}					
			else {
				formList = mC.getMobiCacheService().getMobiFormList(fhtTypeId);				
			}
		}catch (Exception e){
		}
		
		
		// Here only null is a miss, so an empty cached list becomes a success event, unlike the
		// size check in processRequestAndResponse.
		if(formList != null) {
			responseEvent = new ListBackendResponseEvent(getType(), 1);
			ListBackendResponseEvent listBackendResponseEvent  = (ListBackendResponseEvent) responseEvent;
			listBackendResponseEvent.setList(formList);
			listBackendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
		}else {
			
			responseEvent = getResponseEvent(responseType,
					eventType, errorMessage);
		}
		
		return responseEvent;
	}
	
	/**
	 * This writes the fetched list to the cache that matches the id, using the same branches the
	 * reads use. For example, id 3 is stored with setWorkOrderFormsCache and read back with
	 * getWorkOrderFormsCache.
	 */
	protected void updateCache(long id, BaseDTO tObjectDetails, BackendResponseEvent beEvent) {
		ListBackendResponseEvent listEvent  = (ListBackendResponseEvent) beEvent;
		int fhtTypeId = (int)id;
		try {
			if(id == 2L) {
				mC.getMobiCacheService().setCustomerFormsCache(listEvent.getList());
			}else if(id == 3L) {
				mC.getMobiCacheService().setWorkOrderFormsCache(listEvent.getList());
			}else if(id == 1L) {
				mC.getMobiCacheService().setStandAloneFormsCache(listEvent.getList());
			}else if(id == 7L) {
				mC.getMobiCacheService().setSalesOrderFormsCache(listEvent.getList());
			}else if(id == 5L) {
				mC.getMobiCacheService().setProductFormsCache(listEvent.getList());
			}else if(id == 6L) {
				mC.getMobiCacheService().setEquipmentFormsCache(listEvent.getList());
			}else if(id == 18L) {
				mC.getMobiCacheService().setGenericEntityFormsCache(listEvent.getList());
			}			
			else {
				mC.getMobiCacheService().setMobiFormList(listEvent.getList(), fhtTypeId);
			}
		}catch (Exception e){
		}
	}

	@Override
	protected String getRequestElementName() {
		return "formList";
	}
	
	@Override
	public String getChildElementName() {
		return "formList";
	}	
}
