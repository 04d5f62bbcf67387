/*
 * Fetches the list of forms for a form holder type id and keeps the latest list in one cache slot,
 * read by getServiceConnectionWorkOrderFormsCache and written by its setter.
 * processRequestAndResponse serves that cached list without a network call when the DTO asks for
 * cache and the list is non-empty; otherwise the inherited flow runs with the id posted as XML.
 * getResponseFromXml collects each "form" child of a "formList" reply, updateCache writes an
 * event's list to the slot, and getResponseFromCacheOrReturnError returns the cached list whenever
 * one exists.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetLinkedAccountFormListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = GetLinkedAccountFormListRequestResponseHandler.class.getName();

	private static final String URL_TAG = "/api/device/form/serviceConnection/list.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String subRequest, BaseDTO baseDTO, long requestUserId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		String url = getUrl(URL_TAG);
		requestContext.setUrl(url);

		StringBuffer request = new StringBuffer();
		// The id is sent in the body, e.g. id 3 gives "<formHolderTypeId>3</formHolderTypeId>".
		request.append("<formHolderTypeId>").append(requestUserId).append("</formHolderTypeId>");

		return request.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestUserId, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector formList = new Vector();

		// A missing or misnamed element goes through getResponseFromCacheOrReturnError, so it can
		// still yield the cached list with status 1.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(requestUserId, requestDTO, 2, 16, "childElement is null");
		}

		if (!childElement.getName().equals("formList")) {
			return getResponseFromCacheOrReturnError(requestUserId, requestDTO, 2, 16, "name is not \"formList\"");
		}

		// Only element children named "form" are parsed; text nodes and other elements are
		// skipped, so a formList with no forms gives a status 1 event with an empty list.
		int childCount = childElement.getChildCount();
		for (int i = 0; i < childCount; i++) {
			if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
				Element getFormElement = (Element) childElement.getChild(i);
				if (getFormElement != null && getFormElement.getName().equals("form")) {
					formList.addElement(XmlParsingUtil.parseFormXml(getFormElement, xmlProcessor));
				}
			}
		}
		ListBackendResponseEvent listBackendResponseEvent = new ListBackendResponseEvent(getType(), 1);
		listBackendResponseEvent.setList(formList);
		return listBackendResponseEvent;

	}

	@Override
	public MobiEvent processRequestAndResponse(long requestId, BaseDTO requestDTO) {

		Vector returnList = null;
		// A null DTO, or one not flagged for cache, always goes to the inherited network flow.
		if(requestDTO!=null && requestDTO.isGetFromCache()){
			try {
				returnList = mC.getMobiCacheService().getServiceConnectionWorkOrderFormsCache();
			} catch (Throwable ex) {
				//don't care
			}
			// An empty cached list counts as a miss here and the network is tried, whereas
			// getResponseFromCacheOrReturnError accepts an empty list as a hit.
			if(returnList!=null && returnList.size()>0){
                // Return the cached list when the caller asked for it
                ListBackendResponseEvent SucccessfulButOfflineEvent = new ListBackendResponseEvent(getType(), 1);
                SucccessfulButOfflineEvent.setList(returnList);
                SucccessfulButOfflineEvent.setConnectionStatus(mC.getConnectionStatus());
				return SucccessfulButOfflineEvent;
			}
		}

		return super.processRequestAndResponse(requestId, requestDTO);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestDTO, int status, int errorCode, String errorMessage) {
		ListBackendResponseEvent returnResponse = null;
		Vector formList = null;
		try {
			formList = mC.getMobiCacheService().getServiceConnectionWorkOrderFormsCache();
		} catch (Exception ex) {
			//oh well
		}
		// Any non-null list counts as a hit; a cache exception leaves formList null and gives the
		// error event.
		if (formList != null) {
			returnResponse = new ListBackendResponseEvent(getType(), 1);
			returnResponse.setList(formList);
			returnResponse.setConnectionStatus(mC.getConnectionStatus());
		} else {
			returnResponse = (ListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return returnResponse;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO requestDTO, BackendResponseEvent backendResponseEvent) {
		// The list is written without any status check; the cast is outside the try block, so an
		// event of another type throws instead of being ignored.
		ListBackendResponseEvent listBackendResponseEvent = (ListBackendResponseEvent) backendResponseEvent;
		try {
			Vector formList = listBackendResponseEvent.getList();
			mC.getMobiCacheService().setServiceConnectionWorkOrderFormsCache(formList);
		} catch (Exception ex) {
			//oh well
		}
	}

	@Override
	public String getChildElementName() {
		return "formList";
	}

	@Override
	protected String getRequestElementName() {
		return "formList";
	}

	@Override
	protected int getType() {
		return 1153;
	}
}
