/*
 * Parses a login reply. After the base processing, it builds a MobiSession from the root's
 * sessionId and userId children and stores it as the context's response data, leaving either field
 * unset when its element is absent.
 */
package com.quavavia.device.common.api.client;

import com.quavavia.device.common.api.model.MobiSession;

import org.kxml.kdom.Element;

public class ApiLoginResponseHandler extends ApiResponseHandler
{
	@Override
	public void processResponse(ApiResponseContext context) throws Exception
	{
		super.processResponse(context);
		
		if (context != null && context.getStatus() == ApiResponseContext.STATUS_SUCCESS)
		{
			if (doc != null)
			{
				Element elTop = doc.getRootElement();
				if(elTop != null)
				{		
					MobiSession session = new MobiSession();
					
					Element elSession = elTop.getElement("sessionId");
					if(elSession != null)
						session.setSessionId(getStringValue(elSession, ""));
					
					Element elUserId = elTop.getElement("userId");
					if(elUserId != null)
						session.setUserId(getLongValue(elUserId, 0));
					
					context.setResponseData(session);	
				}
			}
		}
	}
}
