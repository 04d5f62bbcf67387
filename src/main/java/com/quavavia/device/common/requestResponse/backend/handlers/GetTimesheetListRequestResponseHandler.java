/*
 * Requests the list of timesheets, optionally narrowed to one date, and turns the returned
 * "timesheetList" element into a list response event. buildSubRequest writes the request body and
 * fixes the URL. getResponseFromXml walks the reply and hands each "timesheet" child to
 * XmlParsingUtil.parseTimesheet, and getResponseEvent supplies the typed failure event. Every
 * parse failure goes through the inherited cache-or-error fallback with status 2 and error code
 * 16.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.ActivitySearchDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TimesheetListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetTimesheetListRequestResponseHandler extends ActivityRequestResponseHandler {

    private static final String LOG_TAG = GetTimesheetListRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/timesheet/list.html";


    @Override
    protected int getType() {
        return 1312;
    }

    @Override
    public String getChildElementName() {
        return "timesheetList";
    }

    @Override
    protected String getRequestElementName() {
        return "timesheetList";
    }

    @Override
    protected String buildSubRequest(RequestContext rc, String rootTagName, BaseDTO inBaseDTO, long upToDate) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        // inBaseDTO must be a non-null ActivitySearchDTO, because the cast and the getDate calls
        // assume one.
        ActivitySearchDTO timesheetSearchDTO = (ActivitySearchDTO) inBaseDTO;
        StringBuffer sb = new StringBuffer();
        // A null or empty date adds no date element, so the body is an empty string; any other
        // date is inserted as given.
        if (timesheetSearchDTO.getDate() != null
                && timesheetSearchDTO.getDate().length() > 0) {
            sb.append("<date>" + timesheetSearchDTO.getDate() + "</date>");
        }
        rc.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message) {
        return new TimesheetListBackendResponseEvent(getType(), status, errorCode, message, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requestType, BaseDTO inBaseDTO, GlobalXmlBackendResponseProcessor gbrp, Element childElement) {
        Vector list = new Vector();
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(requestType, inBaseDTO, 2, 16, "childElement is null");
        }

        if (!childElement.getName().equals("timesheetList")) {
            return getResponseFromCacheOrReturnError(requestType, inBaseDTO, 2, 16, "name is not \"activityList\"");
        }
        // Only element children named "timesheet" are parsed and all other nodes are skipped, so a
        // reply without timesheets yields a success event holding an empty Vector.
        for (int i = 0; i < childElement.getChildCount(); i++) {
            // 4 = element node
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element e = (Element) childElement.getChild(i);
                if (e != null) {
                    if (e.getName().equals("timesheet")) {
                        // One failing timesheet discards the whole list: the error is logged and
                        // the fallback is returned instead of a partial result.
                        try {
                            list.addElement(XmlParsingUtil.parseTimesheet(e, gbrp));
                        } catch (Exception ex) {
                            mC.getLogService().error(LOG_TAG, "Error in parsing activity xml", ex);
                            return getResponseFromCacheOrReturnError(requestType, inBaseDTO, 2, 16, "childElement is null");
                        }
                    }
                }

            }
        }
        TimesheetListBackendResponseEvent ret = new TimesheetListBackendResponseEvent(1);
        ret.setType(getType());
        ret.setList(list);

        return ret;
    }

}
