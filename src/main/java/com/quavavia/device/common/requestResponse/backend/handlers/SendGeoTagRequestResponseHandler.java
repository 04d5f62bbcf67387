package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * This class implements the Request-Response Handler for sending geo tags
 */
public class SendGeoTagRequestResponseHandler extends BackendRequestResponseHandler 
{
	private static final String LOG_TAG = SendGeoTagRequestResponseHandler.class.getName();

  private static final String URL_PATH = "/api/device/location/geoTag.html";
  
  public SendGeoTagRequestResponseHandler()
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
  	GeoTagDTO data = null;
  	
  	// The geo tag comes from getGeoTag() on the base DTO, with no cast. A null reqData or a null
  	// geo tag gives an empty body, while the URL is still set.
  	if (reqData != null)
  		data = reqData.getGeoTag();
  	
  	StringBuffer buf = new StringBuffer();
    if (data != null)
    {
      buf.append("<").append("geoTag ");
      
      buf.append(" rid=\"").append(data.getRefId()).append("\"");
      buf.append(" type=\"").append(data.getGeoTagType()).append("\"");
      buf.append(" uid=\"").append(data.getUniqueId()).append("\"");
      
      // Without a location, la, lo, dt and pt are all omitted. When a location is present, pt is
      // always written as 1.
      if (data.getLocation() != null)
      {
        buf.append(" la=\"").append(data.getLocation().getLatitude()).append("\"");
        buf.append(" lo=\"").append(data.getLocation().getLongitude()).append("\"");
        buf.append(" dt=\"").append(data.getLocation().getTimestamp()).append("\"");
        buf.append(" pt=\"").append(1).append("\"");
      }
      // The element is self-closing, so a geo tag carries attributes only and no child content.
      buf.append("/>");
    }
    
    request.setUrl(getUrl(URL_PATH));
    return buf.toString();
  }
  
  
  /**
   * Overridden method to skip the default post processing
   */
  protected void postProcessing(long requestId, BaseDTO reqData, BackendResponseEvent evt)
  {
  }
  
  
  /**
   * Creates an instance of BackendResponseEvent with the given params
   */
  protected BackendResponseEvent getResponseEvent(int type, int statusCode, String responseMessage)
  {
    return new BackendResponseEvent(getType(), type, statusCode, responseMessage, false);
  }
  
  
  /**
   * Returns the root element name for this request type (will be part of the request xml as root element)
   */
  protected String getRequestElementName()
  {
    return "geoTagLoc";
  }
  
  
  /**
   * Returns the type of the request
   */
  protected int getType()
  {
    return 1625;
  }
}
