package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EmergencyMessageDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * This class implements the Request-Response Handler for sending emergency message
 */
public class SendEmergencyMessageRequestResponseHandler extends BackendRequestResponseHandler 
{
	private static final String LOG_TAG = SendEmergencyMessageRequestResponseHandler.class.getName();

  private static final String URL_PATH = "/api/device/emergency.html";
  
  public SendEmergencyMessageRequestResponseHandler()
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
  	// reqData must be a non-null EmergencyMessageDTO; any other type throws ClassCastException,
  	// and null fails on the first getter.
  	EmergencyMessageDTO data = (EmergencyMessageDTO) reqData;
    
    // Only the message text goes through xmlEncodeString; type, checkin type and frequency are
    // appended exactly as their getters return them.
    StringBuffer buf = new StringBuffer();
    
    // add the emergency message
    buf.append("<message>").append(xmlEncodeString(data.getEmergencyMessage())).append("</message>");
    
    // add the emergency type
    buf.append("<type>").append(data.getEmergencyType()).append("</type>");
    
    // add the emergency checkin type
    buf.append("<cType>").append(data.getEmergencyCheckinType()).append("</cType>");
    
    // add the frequency
    buf.append("<freq>").append(data.getEmergencyFrequencyInMinutes()).append("</freq>");

    // add the location information if present
    if (data.getLocation() != null)
    {
      // Location is optional; when it is null the location element is left out entirely rather
      // than sent empty.
      buf.append("<location>").append(data.getLocation().toXml()).append("</location>");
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
   * Overridden method as we don't support caching for emergency message
   */
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO reqData, int type, int statusCode, String responseMessage)
  {
    // Returns the error event directly, without looking in any cache and without keeping the
    // message for a later send.
    return getResponseEvent(type, statusCode, responseMessage);
  }
  
  /**
   * Returns the root element name for this request type (will be part of the request xml as root element)
   */
  protected String getRequestElementName()
  {
    return "emergency";
  }
  
  
  /**
   * Returns the type of the request
   */
  protected int getType()
  {
    return 1309;
  }
}
