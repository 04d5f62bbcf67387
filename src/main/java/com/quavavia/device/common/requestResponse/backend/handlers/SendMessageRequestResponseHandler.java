/*
 * Builds the XML body for sending one message. The recipient list is joined into a comma-separated
 * to attribute, the parent id becomes pId, and the subject and text are XML-encoded into sub and
 * txt elements. The request uses type code 1406 and element name sendMsg.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SendMessageDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class SendMessageRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = SendMessageRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/message/add.html";
	
	protected String buildSubRequest(RequestContext requestContext, String clientType, BaseDTO requestDTO, long requestId)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		SendMessageDTO dto = (SendMessageDTO) requestDTO;
		
		StringBuffer xml = new StringBuffer();
		// With no message the body stays empty, but the URL below is still set and an empty string
		// is returned.
		if (dto.getMessage() != null)
		{
			StringBuffer toValues = new StringBuffer();
			for (int i = 0; i < dto.getToList().size(); i++)
			{
				// A comma goes before every entry but the first, so a list of a, b, c gives
				// to="a,b,c" and an empty list gives to="".
				if (i > 0)
				{
					toValues.append(",");
				}
				toValues.append(dto.getToList().elementAt(i));
			}

			xml.append("<msg pId=\"").append(dto.getMessage().getParentId()).append("\"");
			xml.append(" to=\"").append(toValues.toString()).append("\">");
			// getStringValue runs before encoding, so the encoder gets whatever string that helper
			// makes from the subject and text.
			xml.append("<sub>").append(xmlEncodeString(getStringValue(dto.getMessage().getSubject()))).append("</sub>");
			xml.append("<txt>").append(xmlEncodeString(getStringValue(dto.getMessage().getMessage()))).append("</txt>");  
			xml.append("</msg>");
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
		return 1406;
	}
	
	protected String getRequestElementName()
	{
		return "sendMsg";
	}

}
