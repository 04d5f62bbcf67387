/*
 * Fetches one sales return by id from the backend, or returns the cached current sales return when
 * the id is 0. processRequestAndResponse answers the id-0 case without a request, and other ids go
 * to the base handler. The overrides here supply the request body and URL, parse a "salesReturn"
 * reply root into a SalesOrderReturnDTO and build error events of the return event class.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetSalesOrderReturnRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetSalesOrderReturnRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/salesReturn/view.html";

    @Override
    protected int getType() {
        return 1655;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String requestElementName,
                                     BaseDTO baseDTO, long otherObjId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer retrunXml = new StringBuffer();

        // No range check is made, so any id is written; for example 8 gives
        // "<salesReturnId>8</salesReturnId>". The view URL is set on the context right after.
        retrunXml.append("<salesReturnId>").append(otherObjId).append("</salesReturnId>");
        requestContext.setUrl(this.getUrl(URL_PATH));

        return retrunXml.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDescription) {
        // This constructor takes no type code, and no setType call follows, unlike the success
        // events built below.
        return new SalesOrderReturnBackendResponseEvent(status, errorCode, errorDescription, false);
    }

    @Override
    public MobiEvent processRequestAndResponse(long otherObjId, BaseDTO baseDTO) {

        // id 0 means the current sales return from the cache
        if (otherObjId == 0) {
            SalesOrderReturnDTO cachedWorkOrderDTO = mC.getMobiCacheService().getCurrentSalesOrderReturn();

            if (cachedWorkOrderDTO != null) {
                SalesOrderReturnBackendResponseEvent event = new SalesOrderReturnBackendResponseEvent(1);
                event.setType(getType());
                event.setSalesOrderReturn(cachedWorkOrderDTO);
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

        // The root element itself is the return, so it is parsed whole; a null or wrongly named
        // root has already returned status 2 with code 16 through
        // getResponseFromCacheOrReturnError.
        SalesOrderReturnDTO dto = XmlParsingUtil.parseSalesOrderReturn(childElement, globalXmlBackendResponseProcessor);

        SalesOrderReturnBackendResponseEvent result = new SalesOrderReturnBackendResponseEvent(1);
        result.setType(getType());
        result.setSalesOrderReturn(dto);
        return result;
    }


    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long otherObjId, BaseDTO baseDTO, int returnStatusCode, int returnStatusType, String returnStatusDescription) {
        SalesOrderReturnBackendResponseEvent event;

        // Builds only an error event from the given arguments; no cached return is looked up here.
        event = (SalesOrderReturnBackendResponseEvent) this.getResponseEvent(returnStatusCode, returnStatusType, returnStatusDescription);

        return event;
    }

    /**
     * The body only casts the event, so nothing is written to the cache, and an event of another
     * class would throw ClassCastException.
     */
    @Override
    protected void updateCache(long otherObjId, BaseDTO baseDTO, BackendResponseEvent responseEvent) {
        SalesOrderReturnBackendResponseEvent event = (SalesOrderReturnBackendResponseEvent) responseEvent;
    }

    @Override
    public String getChildElementName() {
        // The same name is used for the reply root and the request element.
        return "salesReturn";
    }

    @Override
    protected String getRequestElementName() {
        return "salesReturn";
    }
}
