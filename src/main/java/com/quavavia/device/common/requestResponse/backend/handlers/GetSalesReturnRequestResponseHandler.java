/*
 * Loads a single sales order return. Id 0 means the current return held in the cache service; any
 * other id goes through the base handler, with the request parameter sent as salesReturnId. A
 * salesReturn response element is parsed by XmlParsingUtil.parseSalesOrderReturn. updateCache
 * saves parsed returns that have status 1 and are not from the cache. On failure,
 * getResponseFromCacheOrReturnError looks the return up by id in the cache before building an
 * error event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class GetSalesReturnRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetSalesReturnRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/salesReturn/v2/view.html";

    @Override
    protected String buildSubRequest(RequestContext requestContext, String serverKey, BaseDTO requestObject, long parameter) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();
        // The body is a single element holding the parameter. For example, parameter 42 gives
        // "<salesReturnId>42</salesReturnId>".
        sb.append("<salesReturnId>").append(parameter).append("</salesReturnId>");
        requestContext.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String statusMessage) {
        return new SalesOrderReturnBackendResponseEvent(status, errorCode, statusMessage, false);
    }

    @Override
    public MobiEvent processRequestAndResponse(long id, BaseDTO objectToSend) {
        // Id 0 is answered from the cache only and never reaches the network.
        if (id == 0) {
            SalesOrderReturnDTO salesReturn = mC.getMobiCacheService().getCurrentSalesOrderReturn();
            if (salesReturn != null) {
                SalesOrderReturnBackendResponseEvent soro = new SalesOrderReturnBackendResponseEvent(1);
                soro.setType(getType());
                soro.setSalesOrderReturn(salesReturn);
                return soro;
            }
            // With no current return, the fallback looks up getSalesReturn(0). If that also finds
            // nothing, the result is an error event with status 2, code 0 and the message "No
            // Pending Sales Order".
            return getResponseFromCacheOrReturnError(id, objectToSend, 2, 0, "No Pending Sales Order");
        } else {
            return super.processRequestAndResponse(id, objectToSend);
        }
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO request, GlobalXmlBackendResponseProcessor gbrp, Element receiveElement) {
        if (receiveElement == null) {
            return getResponseFromCacheOrReturnError(id, request, 2, 16, "childElement is null");
        }

        // Only a root named salesReturn is parsed, matching getChildElementName. Any other name
        // goes to the cache-or-error path with status 2 and code 16.
        if (!receiveElement.getName().equals("salesReturn")) {
            return getResponseFromCacheOrReturnError(id, request, 2, 16, "name is not \"wo\"");
        }

        SalesOrderReturnDTO salesReturn = XmlParsingUtil.parseSalesOrderReturn(receiveElement, gbrp);

        SalesOrderReturnBackendResponseEvent soro = new SalesOrderReturnBackendResponseEvent(1);
        soro.setType(getType());
        soro.setSalesOrderReturn(salesReturn);
        return soro;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int errorCode, int errorCodeSubmit, String message) {
        SalesOrderReturnBackendResponseEvent soro;
        SalesOrderReturnDTO so = null;
        try {
            // Any Throwable from the cache lookup is caught and logged, so a cache failure becomes
            // an error event instead of propagating. The message is prefixed without a separator:
            // "Cache failed " plus the exception text plus the original message.
            so = mC.getMobiCacheService().getSalesReturn(id);
        } catch (Throwable t) {
            message = "Cache failed " + t.getLocalizedMessage() + message;
            Log.e("MobiDebug", "Failed to get salesReturn ", t);
        }
        if (so != null) {
            // A cached hit is built with true as the second constructor argument, whereas
            // getResponseEvent passes false.
            soro = new SalesOrderReturnBackendResponseEvent(1, true);
            soro.setSalesOrderReturn(so);
        } else {
            soro = (SalesOrderReturnBackendResponseEvent) getResponseEvent(errorCode, errorCodeSubmit, message);
        }
        return soro;
    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent backendResponseEvent) {
        SalesOrderReturnBackendResponseEvent soro = (SalesOrderReturnBackendResponseEvent) backendResponseEvent;
        // Only events with status 1 that are not from the cache are saved, so an event served from
        // the cache is not written back. A failed save is logged and otherwise ignored.
        if (!soro.isFromCache() && soro.getStatus() == 1) {
            try {
                mC.getMobiCacheService().saveSalesOrderReturn(soro.getSalesOrderReturn());
            } catch (Throwable t) {
                Log.e("MobiDebug", "Failed to save salesReturn ", t);
            }
        }
    }

    @Override
    protected int getType() {
        return 1655;
    }

    @Override
    public String getChildElementName() {
        return "salesReturn";
    }

    @Override
    protected String getRequestElementName() {
        return "salesReturn";
    }
}
