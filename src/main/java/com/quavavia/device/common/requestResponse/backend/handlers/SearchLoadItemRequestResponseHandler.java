/*
 * Sends a free-text load-item search and parses the returned items into a
 * ProductListBackendResponseEvent. buildSubRequest sets the request URL first, then XML-encodes
 * the DTO's search string as the only element of the body. getResponseFromXml accepts only a
 * container named loadEventItemList, parses each loadEventItem child with
 * XmlParsingUtil.parseLoadEventItem, and returns the list with status 1 and this handler's type.
 * Both failure checks return an error event carrying the same status and error codes.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchLoadItemRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = SearchLoadItemRequestResponseHandler.class
            .getName();

    private static final String URL_TAG = "/api/device/loadItem/search.html";
    @Override
    protected String getRequestElementName() {
        return "loadItemSearch";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String userId,
                                     BaseDTO baseDTO, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        requestContext.setUrl(getUrl(URL_TAG));
        // The cast and the getter below need a non-null ProductSearchDTO; if either fails, the URL
        // has already been set on the context.
        ProductSearchDTO productSearchDTO = (ProductSearchDTO) baseDTO;
        StringBuffer xmlBuffer = new StringBuffer();

        xmlBuffer.append("<searchString>")
                .append(xmlEncodeString(productSearchDTO.getProductSearchString()) )
                .append("</searchString>");

        return xmlBuffer.toString();
    }



    @Override
    protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO baseDTO,
                                                      GlobalXmlBackendResponseProcessor processor, Element childElement) {

        Vector dtoList = new Vector();

        if (childElement == null) {
            return new ProductListBackendResponseEvent(getType(),
                    2,
                    16, "childElement is null", false);
        }

        String name = childElement.getName();

        // The container must be named exactly loadEventItemList, matching getChildElementName.
        if (!name.equals("loadEventItemList")) {
            return new ProductListBackendResponseEvent(getType(),
                    2,
                    16, "name is not \"productList\"", false);
        }

        int containerChildCount = childElement.getChildCount();
        for (int i = 0; i < containerChildCount; i++) {

            // only element nodes are parsed
            if (childElement.getType(i) != org.kxml.Xml.ELEMENT) {
                continue;
            }

            Element itemElement = (Element) childElement.getChild(i);
            // Text nodes and elements not named loadEventItem are skipped.
            if (itemElement == null || !itemElement.getName().equals("loadEventItem")) {
                continue;
            }

            dtoList.addElement(XmlParsingUtil.parseLoadEventItem(itemElement, processor));
        }

        ProductListBackendResponseEvent responseEvent = new ProductListBackendResponseEvent(
                1);
        // The one-argument constructor receives no type, so setType adds it.
        responseEvent.setType(getType());
        responseEvent.setList(dtoList);

        return responseEvent;
    }


    @Override
    protected BackendResponseEvent getResponseEvent(int statusCode, int errorCode, String responseText) {

        return new ProductListBackendResponseEvent(
                getType(), statusCode, errorCode, responseText, false);
    }

    @Override
    public String getChildElementName() {
        return "loadEventItemList";
    }

    @Override
    protected int getType() {
        // Same type code as the online product search handler, 1611, so both handlers emit events
        // of one type.
        return 1611;
    }
}
