/*
 * Fetches the installed products of one customer from the backend and returns them as a generic
 * list event. The customer id goes into the URL path, and the request body is empty. The reply's
 * "InstalledProducts" element is scanned for "installedProduct" children, which
 * XmlParsingUtil.parseInstalledProduct converts. Entries the parser returns as null are dropped.
 * Failures produce an error event and never cached data.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Backend call for getting list of Installed products related to a
 * customer; returns a {@link ListBackendResponseEvent} response;
 */
public class GetCustomerInstalledProductListRequestResponseHandler extends
        InstalledBackendRequestResponseHandler {
    private static final String LOG_TAG = GetCustomerInstalledProductListRequestResponseHandler.class.getName();  
  
    public GetCustomerInstalledProductListRequestResponseHandler() {
    }

    protected String buildSubRequest(RequestContext context, String unitKey,
            BaseDTO obj, long connectionHandle) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // the customer id is passed in as the last argument
        long customerGroupId = connectionHandle;

        context.setUrl(getUrl("/api/device/customer/" + customerGroupId + "/installedProduct/list.html"));
        // The body is empty because the customer id is already in the URL.
        return "";
    }

    protected BackendResponseEvent getResponseEvent(int status,
            int errorType, String errorMsg) {
        return
            new ListBackendResponseEvent(getType(), status, errorType, errorMsg, false);
    }

    protected BackendResponseEvent getResponseFromXml(long connectionHandle,
            BaseDTO generalDTO, GlobalXmlBackendResponseProcessor gp,
            Element childElement) {
        Vector list = new Vector();

        if (childElement == null) {
            return new ListBackendResponseEvent(getType(),
                    2,
                    16,
                    "childElement is null", false);
        }

        // The name match is exact and case-sensitive, so "installedProducts" would be rejected
        // with an error event.
        if (!childElement.getName().equals("InstalledProducts")) {
            return new ListBackendResponseEvent(getType(),
                    2,
                    16,
                    "name is not \"wolist\"", false);
        }

        int count = childElement.getChildCount();
        // Text nodes and elements with other names are ignored.
        for (int i = 0; i < count; ++i) {
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element el = (Element) childElement.getChild(i);
                if ((el == null) ||
                    !el.getName().equals("installedProduct"))
                    continue;

                InstalledProductDTO ip =
                    XmlParsingUtil.parseInstalledProduct(gp, el);
                // A null result from the parser is skipped, so the list can be shorter than the
                // number of "installedProduct" elements.
                if (ip != null) {
                    list.addElement(ip);
                }
            }
        }

        // Here the type and status 1 are passed straight to the constructor, so no separate
        // setType call is needed.
        ListBackendResponseEvent event = new ListBackendResponseEvent(
                getType(), 1);
        event.setList(list);

        return event;

    }

    /**
     * No cache is kept for installed products, so the caller always receives the error event for
     * the given status.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long connectionHandle,
            BaseDTO obj, int status, int errorType, String errorMsg) {

        ListBackendResponseEvent event =
            (ListBackendResponseEvent) getResponseEvent(status, errorType, errorMsg);

        return event;
    }

    /**
     * Return name of top xml element expected in returned xml from the backend.
     */
    public String getChildElementName() {
        return "InstalledProducts";
    }

    /** Requested top xml element/tail Url */
    protected String getRequestElementName() {
        return "cusInstalledProdList";
    }

    /**
     * This type code tags both the success and the error events of this handler.
     */
    protected int getType() {
        return 1621;
    }
}
