/*
 * Fetches sales dashboard totals from the backend and turns the reply into one SalesDashboardDTO
 * holding daily, weekly and monthly amounts, points and quantities. buildSubRequest may send
 * otherObjId as a type element and sets the dashboard URL on the request context.
 * getResponseFromXml checks the root element, reads attributes from matching child elements and
 * wraps the DTO in a success event. The error path returns a failure event of the same class with
 * this handler's type code.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesDashboardDTO;
import com.quavavia.device.common.dto.SalesDataDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesDashboardBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetSalesDashboardRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetSalesDashboardRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/salesOrder/dashboard.html";

    protected boolean cache = true;

    @Override
    protected int getType() {
        // Type code put on every event created by this handler.
        return 1634;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String requestElementName,
                                     BaseDTO baseDTO, long otherObjId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer retrunXml = new StringBuffer();

        // Only a positive id is sent, and zero or negative leaves the body empty; for example
        // otherObjId 3 gives "<type>3</type>". The URL is set in either case.
        if (otherObjId > 0) {
            retrunXml.append("<type>").append(otherObjId).append("</type>");
        }

        requestContext.setUrl(this.getUrl(URL_TAG));

        return retrunXml.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDescription) {
        // Status events carry this handler's type code and pass false as the last argument.
        return new SalesDashboardBackendResponseEvent(getType(), status, errorCode, errorDescription, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long otherObjId, BaseDTO baseDTO,
                                                      GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, Element childElement) {
        Vector woDtoList = new Vector();

        // check if empty
        if (childElement == null)
            return getResponseEvent(2, 16, "childElement is null");

        // check if correct element
        if (!childElement.getName().equals(this.getChildElementName())) {
            // Both the root and the children read below are expected to be named "salesDashboard";
            // a root with any other name gives status 2 with code 16.
            return this.getResponseEvent(2, 16, "name is not \"wolist\"");
        }

        // Created before the loop, so a reply with no matching child still gives a success event,
        // but with daily, weekly and monthly never set on this DTO.
        SalesDashboardDTO salesDashboardDTO = new SalesDashboardDTO();

        int childCount = childElement.getChildCount();

        for (int i = 0; i < childCount; i++) {
            // only element nodes
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element childElement1 = (Element) childElement.getChild(i);
                if (childElement1 != null && childElement1.getName().equals("salesDashboard")) {
                    // New SalesDataDTO objects are made for each matching child, so when the reply
                    // holds several "salesDashboard" elements the last one wins.
                    salesDashboardDTO.setDaily(new SalesDataDTO());
                    salesDashboardDTO.setWeekly(new SalesDataDTO());
                    salesDashboardDTO.setMonthly(new SalesDataDTO());
                    // Amounts are read as doubles from attributes prefixed d, w and m for daily,
                    // weekly and monthly, with 0 passed as the fallback argument to each read.
                    salesDashboardDTO.getDaily().setTotalAmount(globalXmlBackendResponseProcessor.getAttributeDoubleValue(childElement1, "damount", 0));
                    salesDashboardDTO.getWeekly().setTotalAmount(globalXmlBackendResponseProcessor.getAttributeDoubleValue(childElement1, "wamount", 0));
                    salesDashboardDTO.getMonthly().setTotalAmount(globalXmlBackendResponseProcessor.getAttributeDoubleValue(childElement1, "mamount", 0));

                    // Points and quantities follow the same prefix scheme but are read as ints,
                    // again with 0 as the fallback argument.
                    salesDashboardDTO.getDaily().setTotalPoints(globalXmlBackendResponseProcessor.getAttributeIntValue(childElement1, "dpoints", 0));
                    salesDashboardDTO.getWeekly().setTotalPoints(globalXmlBackendResponseProcessor.getAttributeIntValue(childElement1, "wpoints", 0));
                    salesDashboardDTO.getMonthly().setTotalPoints(globalXmlBackendResponseProcessor.getAttributeIntValue(childElement1, "mpoints", 0));
                    salesDashboardDTO.getDaily().setTotalQuantity(globalXmlBackendResponseProcessor.getAttributeIntValue(childElement1, "dqty", 0));
                    salesDashboardDTO.getWeekly().setTotalQuantity(globalXmlBackendResponseProcessor.getAttributeIntValue(childElement1, "wqty", 0));
                    salesDashboardDTO.getMonthly().setTotalQuantity(globalXmlBackendResponseProcessor.getAttributeIntValue(childElement1, "mqty", 0));

                    globalXmlBackendResponseProcessor.getAttributeIntValue(childElement1, "tqty", 0);
                    globalXmlBackendResponseProcessor.getAttributeIntValue(childElement1, "tpoints", 0);
                    globalXmlBackendResponseProcessor.getAttributeIntValue(childElement1, "tamount", 0);

                    globalXmlBackendResponseProcessor.getAttributeValue(childElement1, "trName");
                }
            }
        }

        // Status 1 marks success; the type is set explicitly because this constructor takes no
        // type argument.
        SalesDashboardBackendResponseEvent result = new SalesDashboardBackendResponseEvent(1);
        result.setType(getType());
        result.setSalesDashboard(salesDashboardDTO);
        return result;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long otherObjId, BaseDTO baseDTO, int returnStatusCode, int returnStatusType, String returnStatusDescription) {
        SalesDashboardBackendResponseEvent event;

        // The status arguments pass through unchanged and no cached dashboard is returned.
        event = (SalesDashboardBackendResponseEvent) this.getResponseEvent(returnStatusCode, returnStatusType, returnStatusDescription);

        return event;
    }

    @Override
    public String getChildElementName() {
        return "salesDashboard";
    }

    @Override
    protected String getRequestElementName() {
        return "salesDashboard";
    }
}
