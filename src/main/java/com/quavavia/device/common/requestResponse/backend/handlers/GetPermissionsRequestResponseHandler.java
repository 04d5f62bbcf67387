/*
 * Fetches the device's permissions from the backend. buildSubRequest only points the request
 * context at the permissions URL and sends an empty body. getResponseFromXml checks that the
 * returned element is named Permissions before wrapping a PermissionsDTO in a success event with
 * status 1. A missing element, a wrong name or any exception while checking goes through
 * getResponseFromCacheOrReturnError with status 2 and error code 16. This class does not override
 * that method.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.PermissionsDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PermissionsBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class GetPermissionsRequestResponseHandler extends BackendRequestResponseHandler {

	private final static String LOG_TAG = GetPermissionsRequestResponseHandler.class.getName();
	
	/**
	 * The path is passed through getUrl, so the full address depends on how getUrl builds it.
	 */
	private static final String URL_PATH = "/api/device/permissions/get.html";
	
	/**
	 * No request body is sent; the URL alone selects the call, so an empty string is returned.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionId, BaseDTO requestDTO, long extra) {
		mC.getLogService ().debug (LOG_TAG, "-> buildRequest");			
		
		requestContext.setUrl(getUrl(URL_PATH));

		return "";
	}

	/**
	 * Builds the error-shaped event; no type from getType is passed to it here.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message){ 
		return new PermissionsBackendResponseEvent(status, errorCode, message, false);
		
	}

	protected BackendResponseEvent getResponseFromXml (long extra, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {		
		
		PermissionsDTO permissions = new PermissionsDTO();
		PermissionsBackendResponseEvent event = null;
		
		try {			
			
			if (childElement == null) {				
				// if there is no childElement				
					return getResponseFromCacheOrReturnError (extra, dto, 2, 16, "childElement is null");
				
			}

			String name = childElement.getName ();
			// The match is case-sensitive, so an element named permissions is rejected.
			if (!name.equals("Permissions")){	
				// if name is not "Permissions"				
					return getResponseFromCacheOrReturnError (extra, dto, 2, 16, "name is not \"Permissions\"");
							
			}
			
		} catch (Exception e) {
			mC.getLogService ().error (LOG_TAG, "Error in parsing permisions", e);				
			return getResponseFromCacheOrReturnError (extra, dto, 2, 16, "Error in parsing permissions");
		}

		// everything is ok
		event = new PermissionsBackendResponseEvent(1);
		// The DTO attached here is the one created at the top of the method.
		event.setPermissions(permissions);

		
		return event;
	}

	protected int getType() {
		return 1165;
	}


	protected String getRequestElementName() {
		return "Permissions";
	}
}
