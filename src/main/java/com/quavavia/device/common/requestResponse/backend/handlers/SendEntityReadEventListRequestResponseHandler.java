/*
 * Serialises a DeviceEventListDTO of entity read events into a body of readEvent elements and
 * posts it, synchronously, to the read-event list endpoint. If the send fails with a network
 * error, each event is stored through the persistence service instead of being lost. The heartbeat
 * handler later reads those stored events back with getEntityReadEvents, clears them and passes
 * them to sendEntityReadEventList, which lands here again.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.cache.db.CacheableEntityReadEvent;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DeviceEventListDTO;
import com.quavavia.device.common.dto.EntityReadEventDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

/**
 * This class implements the Request-Response Handler for sending entity read events
 */
public class SendEntityReadEventListRequestResponseHandler extends BackendRequestResponseHandler 
{
  private static final String LOG_TAG = SendEntityReadEventListRequestResponseHandler.class.getName();

  private static final String URL_PATH = "/api/device/entity/list/read.html";
  
  public SendEntityReadEventListRequestResponseHandler()
  {    
    super();    
    // Unlike the heartbeat and location handlers, this request is marked synchronous and also sets
    // ignoreOffline, both read by the base handler.
    this.synchronousRequest = true;
    this.ignoreOffline = true;
  }
  
  
  /**
   * Builds the list of entity read events.
   */
  protected String buildSubRequest(RequestContext request, String deviceId, BaseDTO reqData, long requestId) 
  {
  	mC.getLogService().debug(LOG_TAG,"-> buildRequest");			
    StringBuffer buf = new StringBuffer();
    DeviceEventListDTO data = (DeviceEventListDTO) reqData;
    // A null DTO or null list still sets the URL and returns an empty body, so the request goes
    // out with only the base header and root element.
    if (data != null)
    {
      Vector eventList = data.getEventList();
      if (eventList != null)
      {
        for (int i = 0; i < eventList.size(); i++)
        {
          // Every list element must be an EntityReadEventDTO; any other type throws
          // ClassCastException here and aborts the build.
          EntityReadEventDTO event = (EntityReadEventDTO) eventList.elementAt(i);
          buf.append("<readEvent>");
          buf.append("<entityType>").append(event.getEntityType()).append("</entityType>");
          buf.append("<entityId>").append(event.getEntityId()).append("</entityId>");
          buf.append("<etime>").append(event.getTime()).append("</etime>");
          buf.append("</readEvent>");
        }
      }
    }
    
    request.setUrl(getUrl(URL_PATH));
    return buf.toString();
  }
  
  
  /**
   * Creates an instance of BackendResponseEvent with the given params
   */
  protected BackendResponseEvent getResponseEvent(int type, int statusCode, String responseMessage)
  {
    return new BackendResponseEvent(getType(), type, statusCode, responseMessage, false);
  }
  
  
  /**
   * Overridden method to put the list in cache if network error from server
   */
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO reqData, int type, int statusCode, String responseMessage)
  {
    // Caching happens only when type is not 1 and the status code counts as a network error; other
    // failures return the error event without storing anything.
    if (type != 1 && isNetworkError(statusCode))
    {
      DeviceEventListDTO data = (DeviceEventListDTO) reqData;
      if (data != null)
      {
        Vector eventList = data.getEventList();
        if (eventList != null)
        {
          for (int i = 0; i < eventList.size(); i++)
          {
            EntityReadEventDTO event = (EntityReadEventDTO) eventList.elementAt(i);
            CacheableEntityReadEvent dto = new CacheableEntityReadEvent();
            dto.setReadEvent(event);
            
            // Each add has its own try, so one failed insert does not stop the remaining events
            // from being stored; the exception is dropped without logging.
            try {mC.getPersistenceService().addEntityReadEvent(dto); } catch (Exception e) {}
          }
        }
      }
    }
    // The event is built from the original type and status whether or not caching succeeded.
    return getResponseEvent(type, statusCode, responseMessage);
  }
  
  
  /**
   * Returns the root element name for this request type (will be part of the request xml as root element)
   */
  protected String getRequestElementName()
  {
    return "readEvents";
  }
  
  
  /**
   * Returns the type of the request
   */
  protected int getType()
  {
    return 1639;
  }
}
