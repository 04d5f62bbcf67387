/*
 * Deletes a whole sales order return, clearing it from the mobile cache first and contacting the
 * server only when the return has a positive id. processRequestAndResponse does the cache removal
 * and then either answers locally or hands off to the base class. The base class calls
 * buildSubRequest for the body and URL. Error results pass through
 * getResponseFromCacheOrReturnError, which repeats the cache removal on network errors before
 * building a SalesOrderReturnBackendResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteSalesOrderReturnRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = DeleteSalesOrderReturnRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/salesReturn/delete.html";

    @Override
    protected int getType() {
        return 1629;
    }

    protected String buildSubRequest(RequestContext requestContext, String deviceDiagnosticHeaderValue, BaseDTO event, long productId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) event;
        StringBuffer output = new StringBuffer();

        // The body holds only the return id; no other DTO field is sent.
        output.append("<salesReturnId>").append(salesOrderReturnDTO.getSalesOrderReturnId()).append("</salesReturnId>");

        requestContext.setUrl(getUrl(URL_PATH));

        return output.toString();
    }

    public String getChildElementName() {
        return "salesReturn";
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorType,
                                                    String message) {
        return new SalesOrderReturnBackendResponseEvent(status, errorType, message, false);
    }


    public MobiEvent processRequestAndResponse(long eventId, BaseDTO event) {
        SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) event;
        // The cache entry goes before any network call. If removal throws, the failure is logged
        // and the request still goes ahead.
        try {
            mC.getMobiCacheService().removeSalesOrderReturn(salesOrderReturnDTO, true);
        } catch (Exception e) {
            mC.getLogService().debug(LOG_TAG, "removeSalesOrderReturn failed: " + e);
        }

        // A return with an id of zero or less is not sent. The caller gets a plain
        // BackendResponseEvent with status 1, error type 0 and no message, so the cache removal
        // above is the whole delete.
        if(salesOrderReturnDTO.getSalesOrderReturnId() > 0){
            return super.processRequestAndResponse(eventId, event);
        } else {
            return new BackendResponseEvent(getType(), 1,
                    0, null, false);
        }
    }

    /**
     * Both branches return the same event built by getResponseEvent. The only difference is that a
     * status other than 1 with a network error type first repeats the cache removal, logging and
     * ignoring any failure. A null event skips the cache step.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long eventId, BaseDTO event,
                                                                     int status, int errorType, String message) {
        SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) event;
        if (salesOrderReturnDTO != null) {
            if ((status != 1)
                    && (isNetworkError(errorType))) {
                try {
                    mC.getMobiCacheService().removeSalesOrderReturn(salesOrderReturnDTO, true);
                } catch (Exception e) {
                    mC.getLogService().debug(LOG_TAG, "removeSalesOrderReturn failed: " + e);
                }
            } else {
                return getResponseEvent(status, errorType, message);
            }
        }
        return getResponseEvent(status, errorType, message);
    }

    protected String getRequestElementName() {
        // Request element name used by the base handler; it differs from the child element name
        // expected in the reply.
        return "salesOrder";
    }
}
