/*
 * Loads sales orders from the backend and merges them with sales orders held in the local cache,
 * dropping duplicates by sales order id. buildSubRequest sends an optional customer id and sets
 * the list URL. getResponseFromXml parses each "so" element, then appends today's pending and
 * online orders from the cache whose ids are not already present.
 * getResponseFromCacheOrReturnError ignores the error details it is given and returns a success
 * event built only from cached pending orders. In each of those two methods a local HashSet of ids
 * holds the deduplication state.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.kxml.kdom.Element;

public class GetSalesOrderListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetSalesOrderListRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/salesOrder/list.html";

    protected boolean cache = true;

    @Override
    protected int getType() {
        return 1630;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String requestElementName,
                                     BaseDTO baseDTO, long otherObjId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer retrunXml = new StringBuffer();

        // Example: otherObjId 42 gives "<customerId>42</customerId>"; a zero or negative id sends
        // an empty body, still to the list URL.
        if (otherObjId > 0) {
            retrunXml.append("<customerId>").append(otherObjId).append("</customerId>");
        }

        requestContext.setUrl(this.getUrl(URL_TAG));

        return retrunXml.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDescription) {
        return new SalesOrderListBackendResponseEvent(getType(), status, errorCode, errorDescription, false);
    }

    @Override
    public MobiEvent processRequestAndResponse(long otherObjId, BaseDTO baseDTO) {
        // Hands the call on unchanged to the base handler.
        return super.processRequestAndResponse(otherObjId, baseDTO);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long otherObjId, BaseDTO baseDTO,
                                                      GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, Element childElement) {

        Vector salesOrderList = new Vector();

        // check if empty
        if (childElement == null)
            return getResponseEvent(2, 16, "childElement is null");

        // check if correct element
        if (!childElement.getName().equals(this.getChildElementName())) {
            // The root must be "solist"; otherwise status 2 with code 16 is returned and no cached
            // lists are merged.
            return this.getResponseEvent(2, 16, "name is not \"wolist\"");
        }
        int childCount = childElement.getChildCount();

        // Checking dup
        Set salesIdList = new HashSet();

        for (int i = 0; i < childCount; i++) {
            // only element nodes
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element childElement1 = (Element) childElement.getChild(i);
                if (childElement1 != null && childElement1.getName().equals("so")) {

                    SalesOrderDTO dto = XmlParsingUtil.parseSalesOrder(childElement1, globalXmlBackendResponseProcessor);

                    // Server orders are added even when two share an id; only cached orders are
                    // checked against the set.
                    salesOrderList.addElement(dto);

                    // Checking dup
                    salesIdList.add(dto.getSalesOrderId());
                }
            }
        }

        // Add all pending ones

        // also get other pending orders
        try {
            // Today's cached pending orders are appended after the server list, skipping null
            // entries and ids already seen, and their ids join the set. Example: server ids 5 and
            // 7 with pending ids 7 and 9 add only 9. Any exception from the cache is swallowed, so
            // the server orders are still returned.
            Vector pendingList = mC.getMobiCacheService().getUserPendingOrderListForToday();

            if (pendingList != null)
                for (int j = 0; j < pendingList.size(); j++) {
                    SalesOrderDTO dto1 = (SalesOrderDTO) pendingList.get(j);
                    if (dto1 != null && !salesIdList.contains(dto1.getSalesOrderId())) {
                        salesOrderList.add(dto1);
                        salesIdList.add(dto1.getSalesOrderId());
                    }
                }
        } catch (Exception ignored) {
        }

        try {
            // Show Online
            Vector onlineList = mC.getMobiCacheService().getUserOnlineOrderListForToday();

            if (onlineList != null) {
                for (int j = 0; j < onlineList.size(); j++) {
                    SalesOrderDTO dto2 = (SalesOrderDTO) onlineList.get(j);
                    if (dto2 != null && !salesIdList.contains(dto2.getSalesOrderId())) {
                        salesOrderList.add(dto2);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Status 1 with the type set explicitly; the list order is server orders, then pending,
        // then online.
        SalesOrderListBackendResponseEvent result = new SalesOrderListBackendResponseEvent(1);
        result.setType(getType());
        result.setList(salesOrderList);
        return result;
    }

    /**
     * The status code, type and description are ignored: the result always has status 1 and lists
     * cached orders, first the pending online orders fetched with false, then user pending orders
     * whose ids are new.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long otherObjId, BaseDTO baseDTO, int returnStatusCode, int returnStatusType, String returnStatusDescription) {
        SalesOrderListBackendResponseEvent event;

        // Checking dup
        Set salesIdList = new HashSet();

        // Starts as an empty Vector, so if the first cache call throws, the list stays empty
        // rather than null.
        Vector pendingVector = new Vector();
        try {
            pendingVector = mC.getMobiCacheService().getPendingOnlineOrderList(false);
            if (pendingVector != null && pendingVector.size() > 0) {
                for (int i = 0; i < pendingVector.size(); i++) {
                    Object dto = pendingVector.get(i);
                    SalesOrderDTO wodto = (SalesOrderDTO) dto;
                    // Every entry is cast to SalesOrderDTO; an entry of another type throws, and
                    // the catch leaves the id set only partly filled.
                    salesIdList.add(wodto.getSalesOrderId());
                }
            }
        } catch (Exception ignored) {
        }

        try {
            Vector pendingList = mC.getMobiCacheService().getUserPendingOrderList();

            if (pendingList != null) {
                // If the first cache call returned null, a new Vector is made here so pending
                // orders can still be added; if both cache calls return null, the event's list is
                // null.
                if (pendingVector == null)
                    pendingVector = new Vector();

                for (int j = 0; j < pendingList.size(); j++) {
                    SalesOrderDTO dto1 = (SalesOrderDTO) pendingList.get(j);
                    if (dto1 != null && !salesIdList.contains(dto1.getSalesOrderId())) {
                        salesIdList.add(dto1.getSalesOrderId());
                        pendingVector.add(dto1);
                    }
                }
            }
        } catch (Exception ignored) {
        }

        event = new SalesOrderListBackendResponseEvent(1);
        event.setType(getType());
        event.setList(pendingVector);

        return event;
    }

    @Override
    public String getChildElementName() {
        // The same name is used for the reply root and the request element.
        return "solist";
    }

    @Override
    protected String getRequestElementName() {
        return "solist";
    }
}
