package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SendLocationsDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

/**
 * This class implements the Request-Response Handler for sending locations
 */
public class SendLocationsRequestResponseHandler extends BackendRequestResponseHandler 
{
	private static final String LOG_TAG = SendLocationsRequestResponseHandler.class.getName();

  private static final String URL_PATH = "/api/device/location/add.html";
  
  public SendLocationsRequestResponseHandler()
  {    
    super();    
    this.synchronousRequest = false;
  }
  
  
  /**
   * Overridden method to build request specific to this request
   */
  protected String buildSubRequest(RequestContext request, String deviceId, BaseDTO reqData, long requestId) 
  {
  	mC.getLogService().debug(LOG_TAG,"-> buildRequest");			
    // reqData must be a non-null SendLocationsDTO, because the cast and getter come before any
    // check.
    Vector locationList = ((SendLocationsDTO) reqData).getLocations();
  	StringBuffer buf = new StringBuffer();
    
    // The same bl and ma fields used by the heartbeat come before the locations.
    buf.append(getHeartBeatXml(mC.getDeviceInfoService().getBatteryLevel(), mC.getMobiCacheService().getMaxAlarmId()));
    // There is no empty-location fallback. A null list sends only bl and ma, and network locations
    // are never sent by this handler.
    if (locationList != null)
    {
      for (int i = 0; i < locationList.size(); i++)
      {
        MobiLocation loc = (MobiLocation) locationList.elementAt(i);
        buf.append(loc.toXml());
      }
    }
        
    request.setUrl(getUrl(URL_PATH));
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
   * Overridden method to restore location cache in case of server related error
   */
  protected void postProcessing(long requestId, BaseDTO reqData, BackendResponseEvent evt)
  {
    // super.postProcessing is not called. Any status other than 1 puts back only the GPS
    // locations.
    if (evt.getStatus() != 1)
    {
      // put back the location list to the cache in case of network errors
    	SendLocationsDTO data = (SendLocationsDTO) reqData;
      if (data.getLocations() != null)
        mC.putBackLocations(data.getLocations());
    }
  }
  
  
  /**
   * Returns the root element name for this request type (will be part of the request xml as root element)
   */
  protected String getRequestElementName()
  {
    return "locs";
  }
  
  
  /**
   * Returns the type of the request
   */
  protected int getType()
  {
    return 1603;
  }
}
