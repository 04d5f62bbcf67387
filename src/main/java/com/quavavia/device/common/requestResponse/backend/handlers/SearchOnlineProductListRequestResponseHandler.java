/*
 * Sends an online catalog product search and parses the returned products into a
 * ProductListBackendResponseEvent, keeping a cached copy of the last list. buildSubRequest encodes
 * the search string and SKU, adds category, subcategory, customer and sales order ids, and sets
 * the catalog search endpoint on the RequestContext. getResponseFromXml parses product children of
 * a productList container through XmlParsingUtil.parseProduct. updateCache writes the event's list
 * into the cache service's product list, and getResponseFromCacheOrReturnError reads that list
 * back, returning it in place of an error when one is present.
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

public class SearchOnlineProductListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = SearchOnlineProductListRequestResponseHandler.class
            .getName();

    private static final String URL_TAG = "/api/device/product/onlineCatalog/search.html";

    @Override
    protected String getRequestElementName() {
        return "productSearch";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String userId,
                                     BaseDTO baseDTO, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        requestContext.setUrl(getUrl(URL_TAG));
        StringBuffer xmlBuffer = new StringBuffer();
        // The cast and the getters below need a non-null ProductSearchDTO.
        ProductSearchDTO myProductSearchDTO = (ProductSearchDTO) baseDTO;

        // The search string and SKU are XML-encoded; the id fields below are appended in their
        // default string form.
        xmlBuffer.append("<searchString>")
                .append(xmlEncodeString(myProductSearchDTO.getProductSearchString())).append(
                "</searchString>");
        xmlBuffer.append("<sku>").append(xmlEncodeString(myProductSearchDTO.getSku())).append(
                "</sku>");
        xmlBuffer.append("<catgId>").append(myProductSearchDTO.getCategoryId()).append(
                "</catgId>");
        xmlBuffer.append("<subCatgId>").append(myProductSearchDTO.getSubCategoryId()).append(
                "</subCatgId>");
        xmlBuffer.append("<customerId>").append(myProductSearchDTO.getCustomerId()).append(
                "</customerId>");
        xmlBuffer.append("<salesOrderId>").append(myProductSearchDTO.getSalesOrderId()).append(
                "</salesOrderId>");
        xmlBuffer.append("<purchaseRequestId>").append(myProductSearchDTO.getSalesOrderId())
                .append("</purchaseRequestId>");

        return xmlBuffer.toString();
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO baseDTO,
                                                      GlobalXmlBackendResponseProcessor processor, Element childElement) {

        Vector dtoList = new Vector();

        if (childElement == null) {
            // Both checks return the error event directly and do not go through
            // getResponseFromCacheOrReturnError.
            return new ProductListBackendResponseEvent(getType(),
                    2,
                    16, "childElement is null", false);
        }

        String name = childElement.getName();

        if (!name.equals("productList")) {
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
            // Text nodes and elements other than product are skipped, so an empty list is
            // possible.
            if (itemElement == null || !itemElement.getName().equals("product")) {
                continue;
            }

            dtoList.addElement(XmlParsingUtil.parseProduct(processor, itemElement));
        }

        ProductListBackendResponseEvent responseEvent = new ProductListBackendResponseEvent(
                1);
        // The one-argument constructor receives no type, so setType adds it.
        responseEvent.setType(getType());
        responseEvent.setList(dtoList);

        return responseEvent;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO baseDTO,
                                                                     int status, int error, String responseText) {
        // Reads one shared product list with no search key, so the fallback returns whatever list
        // was stored last, whatever the current search string is.
        Vector productSearchDTOs = mC.getMobiCacheService().getProductListCache()
                .getList();
        BackendResponseEvent backendResponseEvent = null;
        if (productSearchDTOs != null) {
            // A cached hit gets status value 1 and true as the extra argument, where
            // getResponseEvent passes false.
            ProductListBackendResponseEvent productListBackendResponseEvent = new ProductListBackendResponseEvent(
                    1, true);
            productListBackendResponseEvent.setList(productSearchDTOs);
            backendResponseEvent = productListBackendResponseEvent;
        } else {
            backendResponseEvent = getResponseEvent(status, error, responseText);
        }

        return backendResponseEvent;
    }


    @Override
    protected void updateCache(long requestId, BaseDTO requestBaseDTO, BackendResponseEvent responseEventDTO) {
        // The cast expects the success event built by getResponseFromXml; its list replaces the
        // shared product list read by the fallback above.
        ProductListBackendResponseEvent productListBackendResponseEvent = (ProductListBackendResponseEvent) responseEventDTO;
        mC.getMobiCacheService().setProductList(productListBackendResponseEvent.getList());
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int statusCode, int errorCode,
                                                    String responseText) {
        return new ProductListBackendResponseEvent(
                getType(), statusCode, errorCode, responseText, false);
    }

    @Override
    protected int getType() {
        // Shares type code 1611 with the load-item search handler.
        return 1611;
    }

    @Override
    public String getChildElementName() {
        return "productList";
    }
}
