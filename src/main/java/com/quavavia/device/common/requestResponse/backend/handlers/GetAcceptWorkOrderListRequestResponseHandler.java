/*
 * Fetches the list of work orders offered for acceptance, with a cache fallback. buildSubRequest
 * sends an empty body to a fixed search URL. getResponseFromXml expects a "wolist" element and
 * parses each "wo" child through XmlParsingUtil.parseWorkOrder into a list event. updateCache
 * stores that list in the cache service. getResponseFromCacheOrReturnError serves the cached list
 * when the reply element is missing or misnamed, and returns an error event only when nothing is
 * cached.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetAcceptWorkOrderListRequestResponseHandler extends BackendRequestResponseHandler {
  private static final String LOG_TAG = GetAcceptWorkOrderListRequestResponseHandler.class.getName();
  private static final String URL_TAG = "/api/device/workOrder/acceptWorkOrder/search.html";
  protected boolean cache = true;
  

  
  public String getChildElementName() {
    return "wolist";
  }	
  
  @Override
  protected String getRequestElementName() {
    return "acceptwolist";
  }

  @Override
  protected int getType() {
    return 2029;
  }

  @Override
  protected String buildSubRequest(RequestContext requestContext, String requestId,
                                   BaseDTO request, long dateTime) {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    StringBuffer requestData = new StringBuffer();
    // The request carries no filters: the body stays empty and nothing from the request DTO is
    // sent.
    requestContext.setUrl(getUrl("/api/device/workOrder/acceptWorkOrder/search.html"));

    return requestData.toString();
  }	  

  protected BackendResponseEvent getResponseEvent(int result, int errorType, String errorMessage) {
    return new WorkOrderListBackendResponseEvent(getType(),result,errorType,errorMessage, false);
  }
  
  protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestEntity, GlobalXmlBackendResponseProcessor processor, org.kxml.kdom.Element childElement) {

	  WorkOrderListBackendResponseEvent backendResponseEvent = null;
	  // The cast requires requestEntity to be a WorkOrderSearchDTO or null, even though the value
	  // is not read afterwards.
	  WorkOrderSearchDTO search = (WorkOrderSearchDTO)requestEntity;
 
	  Vector workOrdersVector = null;
  //if we got ok response then populate workorder list
	  {
	      // Missing or misnamed reply elements go to the cache first, so a previously stored list
	      // can be returned instead of an error.
	      if (childElement == null)   
	    	  return  getResponseFromCacheOrReturnError(requestId, requestEntity, 2, 0x10,  "childElement is null");  
	      if (!childElement.getName().equals("wolist")) 
	    	  return  getResponseFromCacheOrReturnError(requestId, requestEntity, 2, 0x10,  "name is not \"wo\"");


	      workOrdersVector = new Vector();
	      int n = childElement.getChildCount();
	      
	      // Only element children named "wo" are parsed, in document order. Example: three wo
	      // elements and one other element give a list of three. An empty wolist gives an empty
	      // list, not an error.
	      for (int i = 0; i< n; i++) {
	    	  // type 4: element child
	    	  if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
		          Element child = (Element)childElement.getChild(i);
		          if (child != null) {
		        	  String name = child.getName();
		              if (name.equals("wo")) {
		
		                  // The parsed work order is added as returned by parseWorkOrder, without
		                  // a null check.
		                  workOrdersVector.add(XmlParsingUtil.parseWorkOrder(child, processor));
		              }  
		          }  
		      }
	      }
	      
	      backendResponseEvent	= new WorkOrderListBackendResponseEvent(1);      
           backendResponseEvent.setType(getType());
           backendResponseEvent.setList(workOrdersVector);
   }
    
    return backendResponseEvent;
  }

  
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestEntity, int result, int errorType, String message){
	  Vector workOrders = null;
	  // Any exception from the cache is swallowed, so a cache failure reads as a miss and leads to
	  // the error event.
	  try {
	    workOrders = mC.getMobiCacheService().getAcceptWorkOrderList();
	  } catch (Exception e) {      
	  }  
	    if (workOrders != null) {
	      // The cached list is wrapped in an event built with the flag set to true, whereas
	      // getResponseEvent passes false.
	      BackendResponseEvent backendResponseEvent = new WorkOrderListBackendResponseEvent(1, true);
	      ((WorkOrderListBackendResponseEvent) backendResponseEvent).setList(workOrders);
	      return backendResponseEvent;
	    }
	    else { //finally return error if not cached
	      return getResponseEvent(result, errorType, message);
	    }    
  	  
  }
  protected void updateCache(long requestId, BaseDTO request,BackendResponseEvent responseEvent) {    	    	  
	  WorkOrderListBackendResponseEvent workOrdersEvent = (WorkOrderListBackendResponseEvent)responseEvent;
	    // Failures while writing the list to the cache are swallowed, so they do not propagate out
	    // of updateCache.
	    try {    
	  	  mC.getMobiCacheService().setAcceptWorkOrderList(workOrdersEvent.getList());
	    } catch(Exception e){
	    }
	    
  }
  
}
