package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DeviceEventListDTO;
import com.quavavia.device.common.dto.SendLocationsDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

/**
 * This class implements the Request-Response Handler for sending heartbeat
 */
public class SendHeartBeatRequestResponseHandler extends BackendRequestResponseHandler 
{
	private static final String LOG_TAG = SendHeartBeatRequestResponseHandler.class.getName();

  private static final String URL_PATH_BEG = "/api/device/";
  private static final String URL_PATH_END = "/heartbeat.html";
  
  public SendHeartBeatRequestResponseHandler()
  {    
    super();    
    this.synchronousRequest = false;
    this.ignoreOffline = true;
  }
  
  
  /**
   * Builds the xml header for the request (with or without device id)
   */
  protected String buildXmlHeader(String deviceID)
  {
    // The root name comes from getRequestElementName(), giving for example <hb
    // version="10.0.1"><id>…</id>. Unlike startup, no uptime attribute is sent.
    StringBuffer buf = new StringBuffer();
    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
    buf.append("<").append(getRequestElementName()).append(" version=\"").append("10.0.1").append("\">");
    if (deviceID != null && deviceID.trim().length() > 0)
        buf.append("<id>").append(deviceID).append("</id>");
      
    return buf.toString();
  }
  
	
	/**
   * Overridden method to build request specific to this request
   */
  protected String buildSubRequest(RequestContext request, String deviceId, BaseDTO reqData, long requestId) 
  {
  	mC.getLogService().debug(LOG_TAG,"-> buildRequest");			
  	// reqData must be a non-null SendLocationsDTO; there is no null check before the getters.
  	SendLocationsDTO data = (SendLocationsDTO) reqData;
    Vector gpsLocationList = data.getLocations();
    Vector networkLocationList = data.getNetworkLocations();
    
  	StringBuffer buf = new StringBuffer();
    
    // Battery level and max alarm id always come first, ahead of any location element.
    buf.append(getHeartBeatXml(mC.getDeviceInfoService().getBatteryLevel(), mC.getMobiCacheService().getMaxAlarmId()));
    // With no GPS locations, one empty location is sent instead, so the body always has at least
    // one location element. Network locations have no such fallback.
    if (gpsLocationList != null && gpsLocationList.size() > 0)
    {
      for (int i = 0; i < gpsLocationList.size(); i++)
      {
        MobiLocation loc = (MobiLocation) gpsLocationList.elementAt(i);
        buf.append(loc.toXml());
      }
    }
    else
    {
      MobiLocation emptyLocation = mC.getEmptyLocation();
      buf.append(emptyLocation.toXml());
    }
    
    if (networkLocationList != null && networkLocationList.size() > 0)
    {
      for (int i = 0; i < networkLocationList.size(); i++)
      {
        MobiLocation loc = (MobiLocation) networkLocationList.elementAt(i);
        buf.append(loc.toNetworkXml());
      }
    }
        
    // The device id is part of the path; an id of 42 gives /api/device/42/heartbeat.html.
    request.setUrl(getUrl(URL_PATH_BEG + deviceId + URL_PATH_END));
    return buf.toString();
  }
  
  
  private String getHeartBeatXml(int batteryLevel, long maxAlarmId)
  {
    StringBuffer buf = new StringBuffer();
    buf.append("<bl>").append(batteryLevel).append("</bl>");
    buf.append("<ma>").append(maxAlarmId).append("</ma>");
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
   * Overridden method to restore location cache in case of connectivity errors
   */
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO reqData, int type, int statusCode, String responseMessage)
  {
    // For any type other than 1, both location lists are handed back so they can be sent again. A
    // null list is skipped.
    if (type != 1)
    {
      // put back the location list to the cache in case of connectivity errors
    	SendLocationsDTO data = (SendLocationsDTO) reqData;
      if (data.getLocations() != null)
        mC.putBackLocations(data.getLocations());
      if (data.getNetworkLocations() != null)
        mC.putBackNetworkLocations(data.getNetworkLocations());
    }
    return getResponseEvent(type, statusCode, responseMessage);
  }
  
  
	/**
   * Overridden method for caching locations and events/entity-read-events
   */
  protected void postProcessing(long requestId, BaseDTO reqData, BackendResponseEvent evt)
  {
    // Base post-processing runs first. The status check below then decides between putting
    // locations back and flushing stored events.
    super.postProcessing(requestId, reqData, evt);
    if (evt.getStatus() != 1)
    {
      // put back the location list to the cache in case of network errors
    	SendLocationsDTO data = (SendLocationsDTO) reqData;
	    if (data.getLocations() != null)
	      mC.putBackLocations(data.getLocations());
	    if (data.getNetworkLocations() != null)
	      mC.putBackNetworkLocations(data.getNetworkLocations());
    }
    else
    {
      // we have to send device events if there is any, 
      // if this call success we can assure the device is online
      // and we can remove all events from the database
      Vector deviceEvents = mC.getPersistenceService().getDeviceEvents();
      // Stored device events are removed before the list is sent, so a later heartbeat does not
      // send them again. From here on they exist only in the new DeviceEventListDTO.
      if (deviceEvents != null && deviceEvents.size() > 0)
      {
      	mC.getPersistenceService().removeAllEvents();
      	mC.sendDeviceEventList(new DeviceEventListDTO(deviceEvents));
      }
      
      // Entity read events have their own try block, so an exception here is logged and does not
      // leave post-processing. The device event step above is outside this block.
      try
      {
	      deviceEvents = mC.getPersistenceService().getEntityReadEvents();
	      if (deviceEvents != null && deviceEvents.size() > 0)
	      {
	        mC.getPersistenceService().removeAllEntityReadEvents();
	        mC.sendEntityReadEventList(new DeviceEventListDTO(deviceEvents));
	      }
      }
      catch (Exception e) {mC.getLogService().error(LOG_TAG, "Exception occured", e);}
    }
  }
  
  
  /**
   * Returns the root element name for this request type (will be part of the request xml as root element)
   */
  protected String getRequestElementName()
  {
    return "hb";
  }
  
  
  /**
   * Returns the type of the request
   */
  protected int getType()
  {
    return 1305;
  }
}
