/*
 * Requests the load items for unloading and turns the returned "loadEventItemList" element into a
 * product list response event. The request goes out under the element name "unloadItemList", while
 * the reply is read from "loadEventItemList". buildSubRequest sends an optional warehouse id and a
 * user id to a fixed URL. getResponseFromXml parses each "loadEventItem" child through
 * XmlParsingUtil. A missing or misnamed reply is answered with a new failure event directly, with
 * no cache lookup.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.LoadEventDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetUnloadItemListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetUnloadItemListRequestResponseHandler.class.getName();


    private static final String URL_TAG = "/api/device/loadItem/unload/list.html";

    @Override
    protected int getType() {
        return 1611;
    }


    @Override
    public String getChildElementName() {
        return "loadEventItemList";
    }

    @Override
    protected String getRequestElementName() {
        return "unloadItemList";
    }

    @Override
    protected String buildSubRequest(RequestContext rc, String rootTagName, BaseDTO inBaseDTO, long upToDate) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        // The URL is fixed first, and the body then gets an optional warehouse element and a user
        // element. When inBaseDTO is null, only the user element is written: for example, upToDate
        // 42 gives <userId>42</userId>. A non-null inBaseDTO must be a LoadEventDTO, or the cast
        // fails.
        rc.setUrl(getUrl(URL_TAG));
        StringBuffer sb = new StringBuffer();
        if (inBaseDTO != null) {
            sb.append("<fromWarehouseId>").append(((LoadEventDTO) inBaseDTO).getFromWarehouseId()).append("</fromWarehouseId>");
        }
        sb.append("<userId>").append(upToDate).append("</userId>");
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message) {
        return new ProductListBackendResponseEvent(getType(), status, errorCode, message, false);
    }


    @Override
    protected BackendResponseEvent getResponseFromXml(long requestType, BaseDTO inBaseDTO, GlobalXmlBackendResponseProcessor gbrp, Element childElement) {
        Vector list = new Vector();
        // Failures here build the event directly with status 2 and error code 16 rather than
        // calling getResponseFromCacheOrReturnError.
        if (childElement == null) {
            return new ProductListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        }
        if (!childElement.getName().equals("loadEventItemList")) {
            return new ProductListBackendResponseEvent(getType(), 2, 16, "name is not \"productList\"", false);
        }
        for (int i = 0; i < childElement.getChildCount(); i++) {
            // 4 = element node
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element e = (Element) childElement.getChild(i);
                if (e != null) {
                    if (e.getName().equals("loadEventItem")) {
                        // Exceptions from parseLoadEventItem are not caught in this method, so
                        // they propagate out of getResponseFromXml to its caller.
                        list.addElement(XmlParsingUtil.parseLoadEventItem(e, gbrp));
                    }
                }
            }
        }
        // Only element children named "loadEventItem" reach the list, so a reply without any still
        // gives this status 1 event, with an empty Vector.
        ProductListBackendResponseEvent ret = new ProductListBackendResponseEvent(1);
        ret.setType(getType());
        ret.setList(list);

        return ret;
    }

}
