/*
 * Fetches one work order for acceptance by id, with a cache fallback. buildSubRequest sends the
 * long argument as woId and also places it in the URL. getResponseFromXml expects a "wo" element,
 * parses it with XmlParsingUtil.parseWorkOrder and wraps it in an event. updateCache writes a
 * received work order into the cache. getResponseFromCacheOrReturnError looks one up by request id
 * when the reply element is missing or misnamed, and returns an error event only on a cache miss.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetAcceptWorkOrderRequestResponseHandler extends BackendRequestResponseHandler {
  private static final String LOG_TAG = GetAcceptWorkOrderRequestResponseHandler.class.getName();
  private static final String URL_PATH = "/api/device/accept/workOrder/view.html";

  
  @Override
  protected String getRequestElementName() {
    return "getwo";
  }
  
  public String getChildElementName() {
    return "wo";
  }

  @Override
  protected int getType() {
    return 1154;
  }

  @Override
  protected String buildSubRequest(RequestContext requestContext, String requestId,
                                   BaseDTO request, long date) {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    StringBuffer requestData = new StringBuffer();
    // The long argument, named date, is used as the work order id in both the body and the path.
    // For example, 42 gives <woId>42</woId> and /api/device/accept/workOrder/42/view.html before
    // getUrl adds its part.
    requestData.append("<woId>" + date + "</woId>");
    requestContext.setUrl(getUrl("/api/device/accept/workOrder/" + date + "/view.html"));

    return requestData.toString();
  }
 
  protected BackendResponseEvent getResponseEvent(int result, int errorType, String errorMessage) {
	    return new WorkOrderBackendResponseEvent(getType(),result,errorType,errorMessage, false);
  }
  
  protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestEntity, GlobalXmlBackendResponseProcessor processor, org.kxml.kdom.Element childElement) {

	  WorkOrderBackendResponseEvent backendResponseEvent = null;
	  WorkOrderDTO wo = null;
	  {
	      // A missing or misnamed reply falls back to the cached work order for requestId before
	      // an error is returned.
	      if (childElement == null)   
	    	  return getResponseFromCacheOrReturnError(requestId, requestEntity, 2, 0x10,  "childElement is null");  
	      if (!childElement.getName().equals("wo")) 
	    	  return getResponseFromCacheOrReturnError(requestId, requestEntity, 2, 0x10,  "name is not \"wo\"");

	      // These Log.e calls under the "MobiDebug" tag only write diagnostics and do not affect
	      // the result.
	      Log.e("MobiDebug", "got response for available work order ");
	      wo = XmlParsingUtil.parseWorkOrder(childElement, processor);
	      backendResponseEvent	= new WorkOrderBackendResponseEvent(1);      
           backendResponseEvent.setType(getType());
           backendResponseEvent.setWorkOrder(wo);
           // The guard allows for a null work order. The event then carries null, and updateCache
           // skips the write.
           if (wo != null && wo.getDefaultFilledFormList() != null) {
               Log.e("MobiDebug", "workOrder defaultFilledFormList size in GetAvailableWorkOrder " + wo.getDefaultFilledFormList().size());
           }        
   }
    
    return backendResponseEvent;
  }
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestEntity, int result, int errorType, String message){
	  WorkOrderDTO wo = null;
	  try {
		  // The lookup is by requestId, and any exception from it is treated as a miss.
		  wo = mC.getMobiCacheService().getWorkOrder(requestId);
		  Log.e("MobiDebug", "got response for available work order from cache ");                   
	  } catch (Exception e) {      
	  }  
	  BackendResponseEvent backendResponseEvent;
    if (wo != null) {
          if (wo != null && wo.getDefaultFilledFormList() != null) {
              Log.e("MobiDebug", "workOrder defaultFilledFormList size in GetAvailableWorkOrder " + wo.getDefaultFilledFormList().size());
          }        
      // Built with the flag set to true, whereas getResponseEvent passes false.
      backendResponseEvent = new WorkOrderBackendResponseEvent(1, true);
      ((WorkOrderBackendResponseEvent) backendResponseEvent).setWorkOrder(wo);
    } else { //finally return error if not cached
    	
        // The cast holds because getResponseEvent in this class always builds a
        // WorkOrderBackendResponseEvent.
        backendResponseEvent = (WorkOrderBackendResponseEvent)getResponseEvent(result, errorType, message);
    }  
    return backendResponseEvent;
  	  
  }
  protected void updateCache(long requestId, BaseDTO requestEntity,BackendResponseEvent responseEvent) {	  
	  WorkOrderBackendResponseEvent workOrderBackendResponseEvent =(WorkOrderBackendResponseEvent)responseEvent;
	  // A null event or a null work order skips the cache write, and exceptions from
	  // updateWorkOrder are swallowed.
	  if (workOrderBackendResponseEvent != null) {
		    try {
			  if (workOrderBackendResponseEvent.getWorkOrder() != null)
					  mC.getMobiCacheService().updateWorkOrder(workOrderBackendResponseEvent.getWorkOrder());
		    } catch(Exception e){
		    }
	  }
  }
  
}
