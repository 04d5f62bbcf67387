/*
 * Asks the backend for the last known locations of a set of users and returns them as a list
 * event. buildSubRequest reads the user ids from the LklSearchDTO request object.
 * getResponseFromXml turns each lkl element into an entry through XmlParsingUtil.parseLkl. Every
 * failure path produces an error event directly, and no cache is read or written.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.LklSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LastKnownLocationListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class LastKnownLocationRequestResponseHandler extends BackendRequestResponseHandler{
	
	private static final String LOG_TAG = LastKnownLocationRequestResponseHandler.class.getName();

	/**
	 * requestObject must be an LklSearchDTO. A non-empty id list is copied verbatim, so "12,15"
	 * gives <userIdList>12,15</userIdList>. A null or empty list requests ALL.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String childElement, BaseDTO requestObject, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        LklSearchDTO lklSearch = (LklSearchDTO) requestObject;

        StringBuffer buf = new StringBuffer();
        if (lklSearch.getUserIdList() != null && lklSearch.getUserIdList().length() > 0)
        {
            buf.append("<userIdList>" + lklSearch.getUserIdList() + "</userIdList>");
        }
        else
        {
            buf.append("<userIdList>ALL</userIdList>");
        }
        requestContext.setUrl(getUrl("/api/device/lastKnownLocation.html"));
		return buf.toString();
	}

	@Override
	public String getChildElementName() {
		return "lklList";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int backendStatus, int hyphenStatus, String message) {
		return new LastKnownLocationListBackendResponseEvent(getType(), backendStatus, hyphenStatus, message, false);
	}

	/**
	 * Failures here build the error event directly instead of calling
	 * getResponseFromCacheOrReturnError. The result is the same, because that override also only
	 * wraps the statuses.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestObject, GlobalXmlBackendResponseProcessor responseProcessor, Element childElement) {
		Vector tempList = new Vector();

        if (childElement == null)
        {
        	return new LastKnownLocationListBackendResponseEvent(getType(), 2, 16, "childElement is null",false);
        }

        if (!childElement.getName().equals("lklList"))
        {
        	return new LastKnownLocationListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"",false);
        }

        int len = childElement.getChildCount();

        // Only element children named lkl are parsed and anything else is skipped. An empty
        // lklList gives an empty list in an event built with status 1.
        for (int i = 0; i < len; i++)
        {
            // 4 = element node
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT)
            {
                Element lklElement = (Element) childElement.getChild(i);
                if (lklElement != null && lklElement.getName().equals("lkl"))
                {
                    tempList.addElement(XmlParsingUtil.parseLkl(responseProcessor, lklElement));
                }
            }
        }
        LastKnownLocationListBackendResponseEvent retEvent = new LastKnownLocationListBackendResponseEvent(1);
        retEvent.setType(getType());

        retEvent.setList(tempList);
        return retEvent;
	}

	/**
	 * Overridden so no cached data is ever returned: the result is always an error event carrying
	 * the given statuses and message.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestObject, int backendStatus, int hyphenStatus, String message) {
		return (LastKnownLocationListBackendResponseEvent)getResponseEvent(backendStatus, hyphenStatus, message);
	}

	@Override
	protected String getRequestElementName() {
		return "lklList";
	}

	@Override
	protected int getType() {
		return 1610;
	}


}
