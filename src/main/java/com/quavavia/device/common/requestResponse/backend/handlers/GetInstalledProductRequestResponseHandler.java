/*
 * Fetches one installed product by id, putting the id in the view URL and sending no body. An
 * "installedProduct" reply element is parsed into a DTO. Bad replies and failures become error
 * events without any cache lookup.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetInstalledProductRequestResponseHandler extends InstalledBackendRequestResponseHandler {

	private static final String LOG_TAG = GetInstalledProductRequestResponseHandler.class.getName();

	/**
	 * The incoming subRequest is discarded, so the request always carries an empty body, e.g. id 9
	 * gives ".../installedProduct/9/view.html".
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String subRequest, BaseDTO baseDTO, long requestUserId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		String url = getUrl("/api/device/installedProduct/" + requestUserId + "/view.html");
		requestContext.setUrl(url);
		subRequest = "";

		return subRequest;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new InstalledProductBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}


	@Override
	protected BackendResponseEvent getResponseFromXml(long requestUserId, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		InstalledProductDTO installedProductDTO = null;

		// A null or misnamed element returns status 2, code 16 directly rather than going through
		// getResponseFromCacheOrReturnError.
		if (childElement == null) {
			return new InstalledProductBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}

		if (!childElement.getName().equals("installedProduct")) {
			return new InstalledProductBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"", false);
		}

		// The success event is built with the one-argument constructor and no setType call, while
		// events from getResponseEvent carry getType().
		installedProductDTO = XmlParsingUtil.parseInstalledProduct(xmlProcessor, childElement);
		InstalledProductBackendResponseEvent installedProductBackendResponseEvent = new InstalledProductBackendResponseEvent(1);
		installedProductBackendResponseEvent.setInstalledProduct(installedProductDTO);
		return installedProductBackendResponseEvent;

	}

	/**
	 * No cache is read: the result is always the error event built from the given status, code and
	 * message.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestDTO, int status, int errorCode, String errorMessage) {
		InstalledProductBackendResponseEvent backendResponseEvent;

		backendResponseEvent = (InstalledProductBackendResponseEvent) this.getResponseEvent(status, errorCode, errorMessage);


		return backendResponseEvent;
	}

	@Override
	public String getChildElementName() {
		return "installedProduct";
	}

	/**
	 * The request element name is "installedProd", while replies are matched on
	 * "installedProduct", the same name getResponseFromXml checks for.
	 */
	@Override
	protected String getRequestElementName() {
		return "installedProd";
	}

	@Override
	protected int getType() {
		return 1622;
	}

}
