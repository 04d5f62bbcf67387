/*
 * Requests today's load event items for a user by posting the user id as XML to a fixed URL.
 * getResponseFromXml turns each "loadEventItem" child of a "loadEventItemList" reply into an entry
 * of a product list event. This handler overrides none of the cache hooks.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetLoadItemListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetLoadItemListRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/loadItem/list/today.html";

    @Override
    protected String buildSubRequest(RequestContext requestContext, String subRequest, BaseDTO baseDTO, long requestUserId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        String url = getUrl(URL_TAG);
        requestContext.setUrl(url);

        StringBuilder request = new StringBuilder();
        // The user id goes in the body, e.g. user 7 gives "<userId>7</userId>".
        request.append("<userId>").append(requestUserId).append("</userId>");

        // Every outgoing request is logged at error level under the "MobiDebug" tag.
        Log.e("MobiDebug", "Sending query for loadItem/list/today.html ");

        return request.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new ProductListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requestUserId, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        Vector productList = new Vector();

        // A missing or misnamed element returns status 2, code 16 directly, with no cache
        // fallback.
        if (childElement == null) {
            return new ProductListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        }

        if (!childElement.getName().equals("loadEventItemList")) {
            return new ProductListBackendResponseEvent(getType(), 2, 16, "name is not \"productList\"", false);
        }

        // Non-element children and elements with other names are skipped, so a reply with no items
        // still gives a status 1 event with an empty list.
        int childCount = childElement.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element productElement = (Element) childElement.getChild(i);
                if (productElement != null && productElement.getName().equals("loadEventItem")) {
                    productList.addElement(XmlParsingUtil.parseLoadEventItem(productElement, xmlProcessor));
                }
            }
        }
        // The one-argument constructor takes no type, which is why setType follows.
        ProductListBackendResponseEvent productListBackendResponseEvent = new ProductListBackendResponseEvent(1);
        productListBackendResponseEvent.setType(getType());
        productListBackendResponseEvent.setList(productList);
        return productListBackendResponseEvent;
    }

    @Override
    public String getChildElementName ( ) {
        return "loadEventItemList";
    }

    /**
     * The request element is "loadItemList", while replies are matched on "loadEventItemList".
     */
    @Override
    protected String getRequestElementName ( ) {
        return "loadItemList";
    }

    @Override
    protected int getType ( ) {
        return 1611;
    }

}
