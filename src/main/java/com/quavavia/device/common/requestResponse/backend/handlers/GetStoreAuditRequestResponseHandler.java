/*
 * Fetches one store audit by id. The id appears both in the URL path and in a storeAuditId body
 * element. A storeAudit response element is parsed by XmlParsingUtil.parseStoreAuditXml into a
 * StoreAuditBackendResponseEvent with status 1. No cache is consulted:
 * getResponseFromCacheOrReturnError only builds an error event, and updateCache is not overridden.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.StoreAuditDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetStoreAuditRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = GetStoreAuditRequestResponseHandler.class.getName();
    private static final String URL_TAG = "/api/device/store/audit/view.html";

    @Override
    protected String buildSubRequest(RequestContext requestContext, String serverKey, BaseDTO requestObject, long parameter) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // The URL is built from the parameter itself. For example, parameter 7 gives the path
        // "/api/device/store/audit/7/view.html", which is passed to getUrl, and the body
        // "<storeAuditId>7</storeAuditId>".
        requestContext.setUrl(getUrl("/api/device/store/audit/" + parameter + "/view.html"));
        StringBuffer sb = new StringBuffer();
        sb.append("<storeAuditId>").append(parameter).append("</storeAuditId>");

        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String statusMessage) {
        return new StoreAuditBackendResponseEvent(getType(), status, errorCode, statusMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor gbrp, Element receiveElement) {
        Vector list = new Vector();
        if (receiveElement == null) {
            // A null root or a root with another name leads to an error event with status 2 and
            // code 16.
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
        }

        if (!receiveElement.getName().equals("storeAudit")) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"storeAudit\"");
        }

        StoreAuditDTO sa = XmlParsingUtil.parseStoreAuditXml(receiveElement, gbrp);
        // The event is created with only the type, and its status is then set to 1 explicitly.
        StoreAuditBackendResponseEvent ssbre = new StoreAuditBackendResponseEvent(getType());
        ssbre.setStatus(1);
        ssbre.setStoreAuditDTO(sa);
        return ssbre;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int errorCode, int errorCodeSubmit, String message) {
        // There is no cached audit to return, so this always yields an error event of this
        // handler's type.
        return (StoreAuditBackendResponseEvent) getResponseEvent(errorCode, errorCodeSubmit, message);
    }

    @Override
    protected int getType() {
        return 1654;
    }

    @Override
    public String getChildElementName() {
        return "storeAudit";
    }

    @Override
    protected String getRequestElementName() {
        return "storeAudit";
    }
}
