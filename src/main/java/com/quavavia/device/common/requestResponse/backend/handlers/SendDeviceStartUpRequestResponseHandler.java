package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * This class implements the Request-Response Handler for DeviceStartup event
 */
public class SendDeviceStartUpRequestResponseHandler extends BackendRequestResponseHandler 
{
	private static final String LOG_TAG = SendDeviceStartUpRequestResponseHandler.class.getName();
	private final static String URL_PATH = "/api/device/startup.html";
	
	public SendDeviceStartUpRequestResponseHandler()
	{
		super();
		// Set after super() so this handler's asynchronous setting is the one left in place, not
		// whatever the base constructor assigned.
		this.synchronousRequest = false;
	}
	
	/**
	 * Builds the xml header for the request (with or without device id)
	 */
	protected String buildXmlHeader(String deviceID)
	{
		// Uptime is milliseconds from the recorded service start time to now; a start of 1,000 and
		// a current time of 61,000 sends uptime="60000".
		long uptime = System.currentTimeMillis() - mC.getServiceStartTime().getResponse();
		
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
	    buf.append("<startup").append(" version=\"").append("10.0.1").append("\"");
	    buf.append(" uptime=\"").append(uptime).append("\">");
	    // The id element is written only for a non-blank id; a null or whitespace-only id leaves
	    // the startup root with no id child.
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
		request.setUrl(getUrl(URL_PATH));
		// Startup sends no body beyond the header, so only the URL is set here.
		return "";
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
		return "startup";
	}
	
	
	/**
	 * Returns the type of the request
	 */
	protected int getType()
	{
		return 1602;
	}
}
