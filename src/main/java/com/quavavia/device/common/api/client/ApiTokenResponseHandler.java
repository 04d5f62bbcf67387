/*
 * Runs the common validation, then, on success, reads the deviceToken and serverIp children of the
 * root into a DeviceToken stored as the context's response data.
 */
package com.quavavia.device.common.api.client;

import com.quavavia.device.common.api.model.DeviceToken;

import org.kxml.kdom.Element;

public class ApiTokenResponseHandler extends ApiResponseHandler {
	
	@Override
	public void processResponse(ApiResponseContext context) throws Exception {
		super.processResponse(context);

			
		if ( context != null ) {
			// Check the status
			if ( context.getStatus() == ApiResponseContext.STATUS_SUCCESS) {
				if ( doc != null ) {
					
					Element root = doc.getRootElement();
					if ( root != null ) {

						// The token object is stored even when both children are missing, and then
						// its fields stay null.
						DeviceToken deviceToken = new DeviceToken();
						Element token = root.getElement("deviceToken");
						if (token != null ) {
							deviceToken.setDeviceToken(getStringValue(token, ""));
						}
						Element serverIP = root.getElement("serverIp");
						if (serverIP != null) {
							deviceToken.setServerIp(getStringValue(serverIP, ""));
						}
						context.setResponseData(deviceToken);
					}
				}
			}
		}

	}
}
