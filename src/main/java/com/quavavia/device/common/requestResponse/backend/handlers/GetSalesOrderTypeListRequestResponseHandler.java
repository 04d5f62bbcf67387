/*
 * Fetches the list of sales order types from the backend and keeps a cached copy in mC's cache
 * service. processRequestAndResponse serves the cached list when it is present, unexpired and
 * non-null, and otherwise hands the call to the base handler. getResponseFromXml turns each soType
 * child of the salesOrderTypeList element into a CustomStatusDTO holding an id and a name.
 * updateCache stores the parsed list. When the response is missing or misnamed,
 * getResponseFromCacheOrReturnError returns any cached list, even an expired one, before it falls
 * back to an error event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.cache.CacheableListItem;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomStatusDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderTypeListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetSalesOrderTypeListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetSalesOrderTypeListRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/salesOrder/type/list.html";

    @Override
    protected String buildSubRequest(RequestContext requestContext, String serverKey, BaseDTO requestObject, long parameter) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        // This request has no body: only the URL is set, and an empty string is returned as the
        // sub-request.
        requestContext.setUrl(getUrl(URL_PATH));
        return "";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String statusMessage) {
        // Error events carry this handler's type, 1627, together with the given status, error code
        // and message.
        return new SalesOrderTypeListBackendResponseEvent(getType(), status, errorCode, statusMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor gbrp, Element receiveElement) {
        // The list starts empty, so a root element with no soType children yields an event with an
        // empty list rather than an error.
        Vector salesOrderTypeList = new Vector();
        if (receiveElement == null) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
        }

        // The root must match the name returned by getChildElementName; any other name goes to the
        // cache-or-error path with status 2 and code 16.
        if (!receiveElement.getName().equals("salesOrderTypeList")) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"clist\"");
        }

        int count = receiveElement.getChildCount();
        for (int i = 0; i < count; i++) {
            // 4 = element node
            if (receiveElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element child = (Element) receiveElement.getChild(i);
                if (child != null) {
                    if (child.getName().equals("soType")) {
                        // The third argument, 0, is passed as the default for the id attribute.
                        long id1 = gbrp.getAttributeLongValue(child, "id", 0);

                        String name = gbrp.getAttributeValue(child, "name");
                        CustomStatusDTO customStatusDTO = new CustomStatusDTO(id1, name);
                        salesOrderTypeList.addElement(customStatusDTO);
                    }
                }
            }
        }
        // This constructor receives only the status 1, so the handler type is set separately on
        // the next line.
        SalesOrderTypeListBackendResponseEvent slrbre = new SalesOrderTypeListBackendResponseEvent(1);
        slrbre.setType(getType());
        slrbre.setSalesOrderTypeList(salesOrderTypeList);
        return slrbre;
    }

    @Override
    public MobiEvent processRequestAndResponse(long id, BaseDTO objectToSend) {
        CacheableListItem salesOrderTypeListCache = mC.getMobiCacheService().getSalesOrderTypeListCache();
        // Any one of these three conditions is enough to go to the backend. For example, a cache
        // entry that exists but has expired still triggers a network request.
        if (salesOrderTypeListCache == null || salesOrderTypeListCache.isExpired() || salesOrderTypeListCache.getList() == null) {
            //Get SalesOrderTypeList from backend
            return super.processRequestAndResponse(id, objectToSend);
        } else {
            //Return cached list
            SalesOrderTypeListBackendResponseEvent soTypeList = new SalesOrderTypeListBackendResponseEvent(1, false);
            // The cached Vector itself is put on the event, which also carries mC's current
            // connection status.
            soTypeList.setSalesOrderTypeList(salesOrderTypeListCache.getList());
            soTypeList.setConnectionStatus(mC.getConnectionStatus());
            return soTypeList;
        }
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int errorCode, int errorCodeSubmit, String message) {
        SalesOrderTypeListBackendResponseEvent soTypeList;
        CacheableListItem salesOrderTypeListCache = mC.getMobiCacheService().getSalesOrderTypeListCache();
        // Expiry is not checked here, so a stale list is returned in preference to an error event.
        Vector list = salesOrderTypeListCache != null ? salesOrderTypeListCache.getList() : null;
        if (list != null) {
            //Return cached list
            soTypeList = new SalesOrderTypeListBackendResponseEvent(1, false);
            soTypeList.setSalesOrderTypeList(list);
            soTypeList.setConnectionStatus(mC.getConnectionStatus());
        } else {
            // The cast holds because getResponseEvent in this class always builds a
            // SalesOrderTypeListBackendResponseEvent.
            soTypeList = (SalesOrderTypeListBackendResponseEvent) getResponseEvent(errorCode, errorCodeSubmit, message);
        }
        return soTypeList;
    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent backendResponseEvent) {
        SalesOrderTypeListBackendResponseEvent soTypeList = (SalesOrderTypeListBackendResponseEvent) backendResponseEvent;
        // The cache is overwritten with whatever list the event holds. This method does not check
        // the event's status or where its list came from.
        mC.getMobiCacheService().setSalesOrderTypeListCache(soTypeList.getSalesOrderTypeList());
    }

    @Override
    protected int getType() {
        // This type number is used both for error events and for parsed responses.
        return 1627;
    }

    @Override
    public String getChildElementName() {
        return "salesOrderTypeList";
    }

    @Override
    protected String getRequestElementName() {
        return "salesOrderTypeList";
    }
}
