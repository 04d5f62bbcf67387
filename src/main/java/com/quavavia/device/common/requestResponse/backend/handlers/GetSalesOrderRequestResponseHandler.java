/*
 * Fetches one sales order by id from the backend, or returns the cached current sales order when
 * the id is 0. processRequestAndResponse answers the id-0 case without a request and otherwise
 * hands the call to the base handler. The overrides here supply the request body and URL, parse an
 * "so" reply root into a SalesOrderDTO and build error events.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetSalesOrderRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetSalesOrderRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/salesOrder/view.html";

    @Override
    protected int getType() {
        return 1629;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String requestElementName,
                                     BaseDTO baseDTO, long otherObjId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer retrunXml = new StringBuffer();

        // The id is sent for every value, with no positive-id check as in the list handlers; for
        // example otherObjId 15 gives "<soId>15</soId>".
        retrunXml.append("<soId>").append(otherObjId).append("</soId>");

        requestContext.setUrl(this.getUrl(URL_PATH));

        return retrunXml.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDescription) {
        // This constructor takes no type code, and no setType call follows, unlike the success
        // events built below.
        return new SalesOrderBackendResponseEvent(status, errorCode, errorDescription, false);
    }

    @Override
    public MobiEvent processRequestAndResponse(long otherObjId, BaseDTO baseDTO) {

        // id 0 means the current sales order from the cache
        if (otherObjId == 0) {
            SalesOrderDTO cachedWorkOrderDTO = mC.getMobiCacheService().getCurrentSalesOrder();

            if (cachedWorkOrderDTO != null) {
                SalesOrderBackendResponseEvent event = new SalesOrderBackendResponseEvent(1);
                event.setType(getType());
                event.setSalesOrder(cachedWorkOrderDTO);
                return event;
            } else {
                return getResponseFromCacheOrReturnError(otherObjId, baseDTO, 2, 0, "No Pending Sales Order");
            }
        }

        return super.processRequestAndResponse(otherObjId, baseDTO);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long otherObjId, BaseDTO baseDTO,
                                                      GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, Element childElement) {
        // check if empty
        if (childElement == null)
            return getResponseFromCacheOrReturnError(otherObjId, baseDTO, 2, 16, "childElement is null");

        // check if correct element
        if (!childElement.getName().equals(this.getChildElementName()))
            return this.getResponseFromCacheOrReturnError(otherObjId, baseDTO, 2, 16, "name is not \"wo\"");

        // The root element itself is the order, so it is parsed whole rather than walked child by
        // child; a null or wrongly named root has already returned status 2 with code 16 through
        // getResponseFromCacheOrReturnError.
        SalesOrderDTO dto = XmlParsingUtil.parseSalesOrder(childElement, globalXmlBackendResponseProcessor);

        SalesOrderBackendResponseEvent result = new SalesOrderBackendResponseEvent(1);
        result.setType(getType());
        result.setSalesOrder(dto);
        return result;
    }


    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long otherObjId, BaseDTO baseDTO, int returnStatusCode, int returnStatusType, String returnStatusDescription) {
        SalesOrderBackendResponseEvent event;

        // Builds only an error event from the given arguments; no cached order is looked up here.
        event = (SalesOrderBackendResponseEvent) this.getResponseEvent(returnStatusCode, returnStatusType, returnStatusDescription);

        return event;
    }

    /**
     * The body only casts the event, so nothing is written to the cache, and an event of another
     * class would throw ClassCastException.
     */
    @Override
    protected void updateCache(long otherObjId, BaseDTO baseDTO, BackendResponseEvent responseEvent) {

        SalesOrderBackendResponseEvent event = (SalesOrderBackendResponseEvent) responseEvent;
    }

    @Override
    public String getChildElementName() {
        // The reply root must be "so", while the request element is "salesOrder".
        return "so";
    }

    @Override
    protected String getRequestElementName() {
        return "salesOrder";
    }
}
