package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * This class implements the Request-Response Handler for sending user logout information
 */
public class SendLogoutRequestResponseHandler extends BackendRequestResponseHandler 
{
	private static final String LOG_TAG = SendLogoutRequestResponseHandler.class.getName();

  private final static String URL_PATH = "/api/device/user/logout.html";
  
  public SendLogoutRequestResponseHandler()
  {    
    super();    
    // Set after super() so the synchronous setting is the one left in place.
    this.synchronousRequest = true;
  }
  
  
	/**
   * Builds the logout request, which has no body.
   */
  protected String buildSubRequest(RequestContext request, String deviceId, BaseDTO reqData, long requestId) 
  {
  	mC.getLogService().debug(LOG_TAG,"-> buildRequest");			
    // The logout body is always empty; only the URL is set.
    StringBuffer buf = new StringBuffer();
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
   * Returns the root element name for this request type (will be part of the request xml as root element)
   */
  protected String getRequestElementName()
  {
    return "logout";
  }
  
  
  /**
   * Returns the type of the request
   */
  protected int getType()
  {
    return 1636;
  }
}
