/*
 * Fetches the filled forms attached to one work order. The work order id travels in the URL path
 * and the form holder type travels in the request body. getResponseFromXml expects a
 * "filledFormList" element and parses each "filledForm" child with
 * XmlParsingUtil.parseFilledFormXml into a ListBackendResponseEvent. A null or misnamed reply goes
 * to the inherited getResponseFromCacheOrReturnError, since this class defines neither that method
 * nor updateCache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.MobiFormHolderTypeDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetWorkOrderFilledFormListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetWorkOrderFilledFormListRequestResponseHandler.class.getName();
	
	public GetWorkOrderFilledFormListRequestResponseHandler () {}

	protected String buildSubRequest(RequestContext requestData, String elementName, BaseDTO dto, long typeOfRequest) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// typeOfRequest is put straight into the path, so a value of 42 gives
		// "/api/device/workOrder/42/filledForm/list.html" before getUrl adds the base.
		String url = getUrl("/api/device/workOrder/" + typeOfRequest + "/filledForm/list.html");
		requestData.setUrl(url);
		StringBuffer sb = new StringBuffer();
		// The dto must be a MobiFormHolderTypeDTO. Its holder type becomes the only body element.
		MobiFormHolderTypeDTO formTypeDTO = (MobiFormHolderTypeDTO)dto;
		sb.append("<formHolderTypeId>").append(formTypeDTO.getFormHolderType()).append("</formHolderTypeId>");
		return sb.toString();
	}

	protected int getType() {
		// This is the same type value that GetWorkOrderFormListRequestResponseHandler returns, so
		// events from the two handlers carry the same type.
		return 1153;
	}

	@Override
	protected String getRequestElementName() {
		return "filledFormList";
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
	    if(!name.equals("filledFormList")) {
	    	return this.getResponseFromCacheOrReturnError(id, tObjectDetails, 2, 16, "name is not \"filledFormList\"");
	    }
	    
	    // loop through the element children and parse each filled form
	    int count = childElement.getChildCount();
	    for(int i = 0; i < count; ++i) {
		    if(childElement.getType(i) == org.kxml.Xml.ELEMENT){
		        Element el2 = (Element) childElement.getChild(i);
		        if(el2 != null){
		        	String requestTag = el2.getName();
		        	if(requestTag.equals("filledForm")) {
		        		// Whatever the parser returns is added without a null check, so the list
		        		// holds one entry per "filledForm" child.
		        		FilledFormDTO filledFormDTO = XmlParsingUtil.parseFilledFormXml(el2, responseProcessor);	        		
		    	    	myList.addElement(filledFormDTO);
		        	}
		        }
		    }
		}
	    // On success the event gets response code 1. An empty "filledFormList" still gives a
	    // success event with an empty list.
	    ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(getType(), 1);
	    responseEvent.setList(myList);		
		return responseEvent;
	    
	}

	@Override
	public String getChildElementName() {
		return "filledFormList";
	}
}
