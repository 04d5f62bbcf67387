/*
 * Deletes a whole sales return through the salesReturn v2 path. The return is removed from the
 * mobile cache before any request is made. processRequestAndResponse removes the cached entry,
 * then either calls the base class, which uses buildSubRequest, or returns a local result. On
 * failures, getResponseFromCacheOrReturnError removes the entry once more for network errors and
 * wraps the outcome in a SalesOrderReturnBackendResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteSalesReturnRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = DeleteSalesReturnRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/salesReturn/v2/delete.html";

    @Override
    protected int getType() {
        return 1629;
    }

    protected String buildSubRequest(RequestContext requestContext, String deviceDiagnosticHeaderValue, BaseDTO event, long productId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) event;
        StringBuffer output = new StringBuffer();

        // Only the return id is sent; the rest of the DTO stays local.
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
        // Removal happens before the request. If it throws, the failure is logged and the
        // request still goes ahead.
        try {
            mC.getMobiCacheService().removeSalesOrderReturn(salesOrderReturnDTO, true);
        } catch (Exception e) {
            mC.getLogService().debug(LOG_TAG, "removeSalesOrderReturn failed: " + e);
        }

        // No request is made for an id of zero or less. A BackendResponseEvent with status 1,
        // error type 0 and a null message comes back instead, leaving the cache removal as the
        // only effect.
        if(salesOrderReturnDTO.getSalesOrderReturnId() > 0){
            return super.processRequestAndResponse(eventId, event);
        } else {
            return new BackendResponseEvent(getType(), 1,
                    0, null, false);
        }
    }

    /**
     * Whatever the branch, the result is getResponseEvent with the same arguments. A status other
     * than 1 paired with a network error type first removes the cached return again, logging any
     * exception. A null event goes straight to the result.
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
        // Name the base handler uses for the request element; the reply is matched on salesReturn
        // instead.
        return "salesOrder";
    }
}
