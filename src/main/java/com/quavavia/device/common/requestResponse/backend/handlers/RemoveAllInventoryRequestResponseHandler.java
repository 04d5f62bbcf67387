/*
 * Asks the backend to remove all inventory of one product and returns the product as the reply
 * describes it. buildSubRequest writes the product id, the inventory type id and the DTO's sku
 * value, placed under storeId, into the body and posts it to a fixed path. getResponseFromXml
 * passes the reply root to XmlParsingUtil.parseProduct and wraps the result in a
 * ProductBackendResponseEvent. getResponseFromCacheOrReturnError never reads the cache and returns
 * only an error event built from the codes it is given.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class RemoveAllInventoryRequestResponseHandler extends BackendRequestResponseHandler {

    static private final String LOG_TAG = RemoveAllInventoryRequestResponseHandler.class.getName();

    /**
     * Fixed endpoint path, passed to getUrl when the request is built.
     */
    static private final String URL_PATH = "/api/device/product/inventory/removeAll.html";

    @Override
    protected String buildSubRequest(RequestContext requestContext, String baseUrl, BaseDTO baseDTO, long mobiFormFieldId) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // This cast fails with a ClassCastException if baseDTO is not a ProductDTO.
        ProductDTO product = (ProductDTO)baseDTO;
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("<pid>").
                     append(product.getProductId()).
                     append("</pid>");

        stringBuffer.append("<inventoryType>").
                     append(product.getInventoryTypeId()).
                     append("</inventoryType>");

        // The storeId element is filled from getSku and escaped with xmlEncodeString, while the
        // two numeric values above are appended as they are.
        stringBuffer.append("<storeId>").
                     append(xmlEncodeString(product.getSku())).
                     append("</storeId>");

        String url = getUrl(URL_PATH);
        requestContext.setUrl(url);

        return(stringBuffer.toString());
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int resultCode, String result) {
        return(new ProductBackendResponseEvent(getType(), status, resultCode, result, false));
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long mobiFormFieldId, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor backendResponseXmlProcessor, Element parent) {

        Vector partsList = new Vector();

        // Only a null root is rejected here; the root name is not checked, so any element reaches
        // parseProduct.
        if (parent == null)
            return(new ProductBackendResponseEvent(getType(), 2, 16, "childElement is null", false));

        ProductDTO product = XmlParsingUtil.parseProduct(backendResponseXmlProcessor, parent);

        // The success event has status 1, and the type is set after construction because this
        // constructor takes only the status.
        ProductBackendResponseEvent products = new ProductBackendResponseEvent(1);
        products.setType(getType());
        products.setProduct(product);
        return(products);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long mobiFormFieldId, BaseDTO baseDTO, int statusCode, int errorCode, String errorMessage) {
        // Makes no cache lookup; it wraps the given status, code and message in a product-typed
        // error event.
        return(((ProductBackendResponseEvent)getResponseEvent(statusCode, errorCode, errorMessage)));
    }

    @Override
    protected String getRequestElementName() {
        // Name of the element that wraps the pid, inventoryType and storeId fragment.
        return("addProduct");
    }

    @Override
    public String getChildElementName() {
        // Expected name of the response root.
        return("product");
    } 

    @Override
    protected int getType() {
        // Type code stamped on every event this handler builds.
        return 1630;
    }
}
