/*
 * Requests the list of sales achievements from the backend and turns the XML reply into a response
 * event carrying that list. buildSubRequest writes the request body from a search DTO and points
 * the request context at the list endpoint. getResponseFromXml checks the reply's root element and
 * parses each matching child. The error path builds a failure event of the same event class, and
 * every event built here carries the type code from getType.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SearchSalesAchievementDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesAchievementListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetSalesAchievementListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetSalesAchievementListRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/sales/achievement/list.html";

    protected boolean cache = true;

    @Override
    protected int getType() {
        // Type code put on every event this handler builds, both through getResponseEvent and on
        // the success path.
        return 1640;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String requestElementName,
                                     BaseDTO baseDTO, long otherObjId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer retrunXml = new StringBuffer();

        // The search fields are written only when otherObjId is positive; for zero or negative ids
        // the body is empty and baseDTO is never cast, so it may then be of any type or null. When
        // the fields are written, baseDTO must be a SearchSalesAchievementDTO or the cast throws
        // ClassCastException. Example: timeType 1 and kpiType 2 give
        // "<timeType>1</timeType><kpiType>2</kpiType>", followed by the month and year tags in
        // that order.
        if (otherObjId > 0) {
            SearchSalesAchievementDTO salesAchievementRequestDTO = (SearchSalesAchievementDTO) baseDTO;

            retrunXml.append("<timeType>").append(salesAchievementRequestDTO.getTimeType()).append("</timeType>");
            retrunXml.append("<kpiType>").append(salesAchievementRequestDTO.getKpiType()).append("</kpiType>");

            retrunXml.append("<month>").append(salesAchievementRequestDTO.getMonth()).append("</month>");
            retrunXml.append("<year>").append(salesAchievementRequestDTO.getYear()).append("</year>");
        }

        // The URL is set on the request context whatever the id, so even an empty body goes to the
        // list endpoint.
        requestContext.setUrl(this.getUrl(URL_TAG));

        return retrunXml.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDescription) {
        // Status events pass false as the last constructor argument and carry this handler's type
        // code.
        return new SalesAchievementListBackendResponseEvent(getType(), status, errorCode, errorDescription, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long otherObjId, BaseDTO baseDTO,
                                                      GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, Element childElement) {
        Vector salesAchievementList = new Vector();

        // check if empty
        if (childElement == null)
            return getResponseEvent(2, 16, "childElement is null");

        // check if correct element
        if (!childElement.getName().equals(this.getChildElementName())) {
            // The reply root must carry the name from getChildElementName; any other name gives
            // status 2 with code 16, and no children are parsed.
            return this.getResponseEvent(2, 16, "name is not \"sales achievement list\"");
        }

        int childCount = childElement.getChildCount();

        Vector vctSalesAchievements = new Vector();

        // Text and other non-element nodes are skipped, and elements not named "salesAchievement"
        // are ignored, so a reply with no matching children still gives a success event with an
        // empty list.
        for (int i = 0; i < childCount; i++) {
            // only element nodes
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element childElement1 = (Element) childElement.getChild(i);
                if (childElement1 != null && childElement1.getName().equals("salesAchievement"))
                    vctSalesAchievements.add(XmlParsingUtil.parseSalesAchievement(childElement1, globalXmlBackendResponseProcessor));

            }
        }

        // Status 1 marks success; the type is set explicitly because this constructor takes no
        // type argument.
        SalesAchievementListBackendResponseEvent result = new SalesAchievementListBackendResponseEvent(1);
        result.setType(getType());
        result.setSalesAchievementList(vctSalesAchievements);
        return result;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long otherObjId, BaseDTO baseDTO, int returnStatusCode, int returnStatusType, String returnStatusDescription) {
        SalesAchievementListBackendResponseEvent event;

        // The status arguments are passed straight through and no cached list is looked up, so
        // only the error event comes back.
        event = (SalesAchievementListBackendResponseEvent) this.getResponseEvent(returnStatusCode, returnStatusType, returnStatusDescription);

        return event;
    }

    @Override
    public String getChildElementName() {
        // Root name expected in the reply, which differs from the request element name below.
        return "salesAchievementList";
    }

    @Override
    protected String getRequestElementName() {
        return "salesAchievement";
    }
}
