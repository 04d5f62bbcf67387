/*
 * Turns a BaseListDTO of InstalledProductStatusChangeDTO items into installedProductStatusEvent
 * elements and posts them synchronously to the status-change list endpoint. Responses are wrapped
 * as InstalledProductBackendResponseEvent rather than the plain BackendResponseEvent used by the
 * sibling handlers. The error hook returns a fresh event for any outcome, and the post-processing
 * hook replaces the base one without calling super, so neither stores the list or runs the base
 * handler's default post-processing.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.BaseListDTO;
import com.quavavia.device.common.dto.InstalledProductStatusChangeDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

/**
 * This class implements the Request-Response Handler for sending installed product status changes
 */
public class SendInstalledProductStatusChangeEventListRequestResponseHandler extends BackendRequestResponseHandler 
{
  private static final String LOG_TAG = SendInstalledProductStatusChangeEventListRequestResponseHandler.class.getName();

  private static final String URL_PATH = "/api/device/installedProduct/statusChangeList.html";
  
  public SendInstalledProductStatusChangeEventListRequestResponseHandler()
  {    
    super();    
    this.synchronousRequest = true;
  }
  
  
  /**
   * Builds the list of installed product status change events.
   */
  protected String buildSubRequest(RequestContext request, String deviceId, BaseDTO reqData, long requestId) 
  {
  	mC.getLogService().debug(LOG_TAG,"-> buildRequest");			
    StringBuffer buf = new StringBuffer();
    // The cast assumes a BaseListDTO; a null reqData passes the cast and yields an empty body.
    BaseListDTO data = (BaseListDTO) reqData;
    if (data != null)
    {
      Vector eventList = data.getBaseList();
      if (eventList != null)
      {
        for (int i = 0; i < eventList.size(); i++)
        {
          // Each list element must be an InstalledProductStatusChangeDTO or the cast throws.
          InstalledProductStatusChangeDTO event = (InstalledProductStatusChangeDTO) eventList.elementAt(i);
          // Attributes are written straight from the getters with no XML encoding; for id 7, time
          // 1000, customer 3, work order 9 and remove flag set, the opening tag is
          // installedProductStatusEvent installedProductId="7" dt="1000" cId="3" wId="9"
          // rFlag="Y".
          buf.append("<installedProductStatusEvent installedProductId=\"").append(event.getInstalleldProductId());
          buf.append("\" dt=\"").append(event.getStatusTime());
          buf.append("\" cId=\"").append(event.getCustomerId());
          buf.append("\" wId=\"").append(event.getWorkOrderId());
          buf.append("\" rFlag=\"").append(event.isRemoveFlag() ? "Y" : "N");
          buf.append("\" >");
          
          // The geo tag, built by the base helper createGeoTagRequest, is nested inside the
          // element only when present, so an event without one becomes an empty open/close pair.
          if (event.getGeoTag() != null)
          {
            buf.append(createGeoTagRequest(event.getGeoTag()));
          }
          
          buf.append("</installedProductStatusEvent>");
        }
      }
    }
    
    request.setUrl(getUrl(URL_PATH));
    return buf.toString();
  }
  
  
  /**
   * Creates an instance of InstalledProductBackendResponseEvent with the given params
   */
  protected BackendResponseEvent getResponseEvent(int type, int statusCode, String responseMessage)
  {
    // Same arguments as the other handlers, but returns the InstalledProductBackendResponseEvent
    // subtype.
    return new InstalledProductBackendResponseEvent(getType(), type, statusCode, responseMessage, false);
    
  }
  
  
  /**
   * Overridden method; failed status change events are not cached
   */
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO reqData, int type, int statusCode, String responseMessage)
  {
    if (type != 1)
    {
      BaseListDTO data = (BaseListDTO) reqData;
      if (data != null)
      {
        Vector eventList = data.getBaseList();
        if (eventList != null)
        {
          for (int i = 0; i < eventList.size(); i++)
          {
          }
        }
      }
    }
    // Whatever the type or status code, the caller receives a newly built event; no cached
    // response is looked up.
    return getResponseEvent(type, statusCode, responseMessage);
  }
  
  
  /**
   * Overridden method; failed status change events are not cached
   */
  protected void postProcessing(long requestId, BaseDTO reqData, BackendResponseEvent evt)
  {
    // The event is null-checked before reading its status; status 1 skips the block entirely.
    if (evt != null && evt.getStatus() != 1)
    {
      BaseListDTO data = (BaseListDTO) reqData;
      if (data != null)
      {
        Vector eventList = data.getBaseList();
        if (eventList != null)
        {
          for (int i = 0; i < eventList.size(); i++)
          {
          }            
        }
      }
    }
  }
  
  
  /**
   * Returns the root element name for this request type (will be part of the request xml as root element)
   */
  protected String getRequestElementName()
  {
    return "installedProductStatusEvents";
  }
  
  
  /**
   * Returns the type of the request
   */
  protected int getType()
  {
    return 1637;
  }
}
