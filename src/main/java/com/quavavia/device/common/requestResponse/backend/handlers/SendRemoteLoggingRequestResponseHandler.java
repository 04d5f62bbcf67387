/*
 * Uploads the log service's pending remote log items as one XML body, as a synchronous request of
 * type 1600. Each item's toString() is XML-encoded inside an l element. After the response,
 * postProcessing turns remote logging off once its running duration passes the hour limit.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.logging.LogDTO;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.Vector;

public class SendRemoteLoggingRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = SendRemoteLoggingRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/remoteLog.html";
	/**
	 * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
	 */
	private static final long MAX_REMOTE_LOGIN_DURATION = 60 * 60 * 1000; 
	
	public SendRemoteLoggingRequestResponseHandler()
	{
		synchronousRequest = true;
	}

	protected String buildSubRequest(RequestContext requestContext, String clientType, BaseDTO requestDTO, long requestId)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		Vector remoteLogItems = mC.getLogService().getRemoteLogItems();

		StringBuffer xml = new StringBuffer();

		// A null item vector gives an empty body, but the URL is still set.
		if (remoteLogItems != null)
		{
			for (int i = 0; i < remoteLogItems.size(); i++)
			{
				LogDTO logDTO = (LogDTO) remoteLogItems.elementAt(i);
				xml.append("<l>").append(xmlEncodeString(logDTO.toString())).append("</l>");
			}
		}

		requestContext.setUrl(getUrl(URL_PATH));

		return xml.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDetails)
	{
		return new BackendResponseEvent(getType(), status, errorCode, errorDetails, false);
	}

	protected int getType()
	{
		return 1600;
	}
	
	protected String getRequestElementName()
	{
		return "remoteLog";
	}

	@Override
	protected void postProcessing(long requestId, BaseDTO requestDTO, BackendResponseEvent response)
	{
		// The check is strict, so a duration of exactly 3,600,000 keeps logging on and 3,600,001
		// turns it off. It runs whatever the response status.
		if(mC.getLogService().getRemoteLoggingDuration() > MAX_REMOTE_LOGIN_DURATION)
		{
			mC.getLogService().setRemoteLogging(false);
		}
	}

}
