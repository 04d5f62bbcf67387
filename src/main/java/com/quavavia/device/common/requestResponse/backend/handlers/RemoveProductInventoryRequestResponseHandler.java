/*
 * Sends a product id, inventory type, quantity and store id to the backend's inventory remove
 * path, and on success stores the returned product in the mobi cache. buildSubRequest writes the
 * four values into the body and targets a fixed path. getResponseFromXml requires a product root
 * and parses it with XmlParsingUtil.parseProduct. updateCache acts only on events with status 1,
 * which is the status of the success event from getResponseFromXml, and passes the parsed product
 * to addStoreProduct. getResponseFromCacheOrReturnError never reads the cache and returns only an
 * error event.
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

public class RemoveProductInventoryRequestResponseHandler extends BackendRequestResponseHandler {

    static private final String LOG_TAG = RemoveProductInventoryRequestResponseHandler.class.getName();

    /**
     * Fixed endpoint path, passed to getUrl when the request is built.
     */
    static private final String URL_PATH = "/api/device/product/inventory/remove.html";

    @Override
    protected String buildSubRequest(RequestContext requestContext, String baseUrl, BaseDTO baseDTO, long mobiFormFieldId) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // This cast fails with a ClassCastException if baseDTO is not a ProductDTO.
        ProductDTO product = (ProductDTO)baseDTO;
        StringBuffer stringBuffer = new StringBuffer();

        // All four values are appended unescaped with StringBuffer's own conversion, so product id
        // 10 gives <pid>10</pid>.
        stringBuffer.append("<pid>").
                     append(product.getProductId()).
                     append("</pid>");

        stringBuffer.append("<inventoryType>").
                     append(product.getInventoryTypeId()).
                     append("</inventoryType>");

        stringBuffer.append("<qty>").
                     append(product.getQuantity()).
                     append("</qty>");

        stringBuffer.append("<storeId>").
                     append(product.getStoreId()).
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

        // A null or wrongly named root returns an error event with status 2 and code 16 directly,
        // without going through the cache hook.
        if (parent == null)
            return(new ProductBackendResponseEvent(getType(), 2, 16, "childElement is null", false));

        if(!parent.getName().equals("product"))
            return(new ProductBackendResponseEvent(getType(), 2, 16, "name is not \"product\"", false));

        ProductDTO product = XmlParsingUtil.parseProduct(backendResponseXmlProcessor, parent);

        // Status 1 is the value updateCache checks, so events like this one are the ones whose
        // product reaches the cache.
        ProductBackendResponseEvent products = new ProductBackendResponseEvent(1);
        products.setType(getType());
        products.setProduct(product);
        return(products);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long mobiFormFieldId, BaseDTO baseDTO, int statusCode, int errorCode, String errorMessage) {
        // Makes no cache lookup; it wraps the given codes in a product-typed error event.
        return(((ProductBackendResponseEvent)getResponseEvent(statusCode, errorCode, errorMessage)));
    }


    @Override
    protected void updateCache(long mobiFormFieldId, BaseDTO baseDTO, BackendResponseEvent backendResponseEvent) {
        // Only status 1 events are stored. Every event this handler builds is a
        // ProductBackendResponseEvent, so the cast below holds for them.
        if (backendResponseEvent.getStatus() == 1) {
            ProductBackendResponseEvent partEvent = (ProductBackendResponseEvent)backendResponseEvent;

            try {
                // Any exception from the cache is logged and not rethrown, so it never propagates out of
                // updateCache.
                mC.getMobiCacheService().addStoreProduct(partEvent.getProduct());
            } catch (Exception e) {
                mC.getLogService().debug(LOG_TAG, "updateCache: addStoreProduct failed: " + e);
            }
        }
    }

    @Override
    protected String getRequestElementName() {
        // Name of the element that wraps the pid, inventoryType, qty and storeId fragment.
        return("addProduct");
    }

    @Override
    public String getChildElementName() {
        // Must match the literal checked in getResponseFromXml.
        return("product");
    } 

    @Override
    protected int getType() {
        // Type code stamped on every event this handler builds.
        return 1630;
    }
}
