/*
 * Fetches non-availability records from the backend and returns them as a list. buildSubRequest
 * turns a NonAvailabilitySearchDTO into an XML fragment with optional date bounds and a Y/N flag,
 * and points the shared request context at the list URL. getResponseFromXml walks the returned
 * nonAvailabilityList element, hands each nonAvailability child to XmlParsingUtil and collects the
 * results in a Vector. Malformed responses go to the base class's
 * getResponseFromCacheOrReturnError, and getResponseEvent supplies the ListBackendResponseEvent
 * used for error results.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.NonAvailabilitySearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetNonAvailabilityListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetNonAvailabilityListRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/nonAvailability/list.html";

    @Override
    protected int getType() {
        return 1306;
    }

    @Override
    protected String getRequestElementName() {
        return "nonAvailabilityList";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String elementName, BaseDTO data, long requester) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        // The caller must pass a NonAvailabilitySearchDTO: any other BaseDTO throws
        // ClassCastException here, and null throws NullPointerException at the first getter.
        NonAvailabilitySearchDTO searchDTO = (NonAvailabilitySearchDTO)data;
        StringBuffer sb = new StringBuffer();
        
        // A date bound is written only when it is positive, so zero or negative values leave the
        // element out; for example fromDate 0 and toDate 1700 yields just <toDate>1700</toDate>
        // before the flag.
        if(searchDTO.getFromDate() > 0) {
        	sb.append("<fromDate>" + searchDTO.getFromDate() + "</fromDate>");
        }
        if(searchDTO.getToDate() > 0) {
        	sb.append("<toDate>" + searchDTO.getToDate() + "</toDate>");
        }
        // The flag is always written, so the fragment is never empty; with no dates it is just
        // <defaultDateRange>Y</defaultDateRange> or the N form.
        sb.append("<defaultDateRange>").append(searchDTO.isDefaultDateRange()?"Y":"N").append("</defaultDateRange>");
        
        // The URL is set on the request context as a side effect, and the returned string is only
        // the body fragment.
        requestContext.setUrl(getUrl(URL_PATH));
		return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requester, BaseDTO data, GlobalXmlBackendResponseProcessor gParser, Element childElement) {

        // Results collect in a raw Vector that becomes the event's list only if every child
        // parses.
        Vector nonAvailabilityList = new Vector();

        // A missing element and a wrong root name both count as malformed and take the same
        // cache-or-error path with the same codes.
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(requester, data, 2,
                    16, "childElement is null");
        }
        // validating whether xml is correct 
        String name = childElement.getName();
        if (!name.equals("nonAvailabilityList")) {
            return getResponseFromCacheOrReturnError(requester, data, 2,
                    16, 
                    "name is not \"activityList\"");
        }

        int subChildTag = 0;
        int count = childElement.getChildCount();
        // Only element children named nonAvailability are parsed and others are skipped, so an
        // empty root still yields a successful event with an empty list.
        for (int i = 0; i < count; i++) {
            subChildTag = childElement.getType(i);
            // 4 marks an element node
            if (subChildTag == 4) {
                Element child = (Element)childElement.getChild(i);

                if (child != null && child.getName().equals("nonAvailability")) {
                	// One child that fails to parse aborts the whole response instead of returning
                	// a partial list, after the exception is logged.
                	try {
                        nonAvailabilityList.addElement(XmlParsingUtil.parseNonAvailability(gParser, child));
                    } catch (Exception e) {
                        mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", e);
                        return getResponseFromCacheOrReturnError(requester, data, 2,
                                16, "childElement is null");
                    }
                }
            }
        }
        ListBackendResponseEvent ev = new ListBackendResponseEvent(1306,
                1);
        // The success event is marked as freshly fetched, not taken from cache, before the list is
        // attached.
        ev.setFromCache(false);
        ev.setList(nonAvailabilityList);

        return ev;
    }
    @Override
    public String getChildElementName() {
        return "nonAvailabilityList";
    }

	@Override
	protected BackendResponseEvent getResponseEvent(int type, int errorCode,
			String errorMessage) {
		return new ListBackendResponseEvent(
				getType(), type, errorCode, errorMessage, false);
	}
}
