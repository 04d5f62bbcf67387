/*
 * Sends a stock adjustment for one product and caches the product returned by the server.
 * buildSubRequest writes the product id and API name, the from and to quantities with their
 * unit-of-measure id, unit quantity and multiplier, a comment and a stock reason.
 * getResponseFromXml expects a "product" element and parses it into a ProductBackendResponseEvent.
 * updateCache saves that product only for a status 1 reply that did not come from the cache.
 * Failures get no cache fallback and return the plain error event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.StockAdjustmentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AdjustStockRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = AdjustStockRequestResponseHandler.class.getName();
    /**
     * Relative path passed to getUrl when the request context URL is set.
     */
    private static final String URL_PATH = "/api/device/product/inventory/adjust.html";

    public AdjustStockRequestResponseHandler() {
        super();
    }

    @Override
    protected String getRequestElementName() {
        return "adjustStock";
    }

    @Override
    public String getChildElementName() {
        return "product";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String subRequest, BaseDTO input, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        // The input must be a StockAdjustmentDTO; another BaseDTO throws ClassCastException.
        StockAdjustmentDTO stockAdjustmentDTO = (StockAdjustmentDTO)input;
        
        StringBuffer sb = new StringBuffer();
        
        sb.append("<pid>").append(stockAdjustmentDTO.getProductId()).append("</pid>");
        sb.append("<apiName>").append(stockAdjustmentDTO.getProductApiName()).append("</apiName>");

        // The from and to groups carry the same four fields, all appended as they are, so their
        // text form follows each getter's type.
        sb.append("<fromQty>").append(stockAdjustmentDTO.getFromQty()).append("</fromQty>");
        sb.append("<fromUomId>").append(stockAdjustmentDTO.getFromUomId()).append("</fromUomId>");
        sb.append("<fromUomQty>").append(stockAdjustmentDTO.getFromUomQty()).append("</fromUomQty>");
        sb.append("<fromMultiplier>").append(stockAdjustmentDTO.getFromMultiplier()).append("</fromMultiplier>");
        
        sb.append("<toQty>").append(stockAdjustmentDTO.getToQty()).append("</toQty>");
        sb.append("<toUomId>").append(stockAdjustmentDTO.getToUomId()).append("</toUomId>");
        sb.append("<toUomQty>").append(stockAdjustmentDTO.getToUomQty()).append("</toUomQty>");
        sb.append("<toMultiplier>").append(stockAdjustmentDTO.getToMultiplier()).append("</toMultiplier>");
        
        // The comment is the only value passed through xmlEncodeString.
        sb.append("<comment>").append(xmlEncodeString(stockAdjustmentDTO.getComment())).append("</comment>");
        
        sb.append("<stockReason>").append(stockAdjustmentDTO.getStockReason()).append("</stockReason>");

        requestContext.setUrl(getUrl(URL_PATH));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorDetail) {
        return new ProductBackendResponseEvent(getType(), status, errorCode, errorDetail, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO input, GlobalXmlBackendResponseProcessor globalProcessor, Element element) {
        ProductBackendResponseEvent event = null;
        Vector products = new Vector();

        if (element == null) {
            event = new ProductBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        } else if (!element.getName().equals(getChildElementName())) {
            event = new ProductBackendResponseEvent(getType(), 2, 16, "name is not \"product\"", false);
        } else {
            ProductDTO product = XmlParsingUtil.parseProduct(globalProcessor, element);

            event = new ProductBackendResponseEvent(1);
            event.setType(getType());
            event.setProduct(product);
        }
        return event;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO input, int status, int errorCode, String errorDetail) {
        return (ProductBackendResponseEvent) getResponseEvent(status, errorCode, errorDetail);
    }

    /**
     * Saves the updated product in the cache.
     */
    @Override
    protected void updateCache(long requestId, BaseDTO input, BackendResponseEvent busEvent) {
        // Skips null events, failures and cache-sourced events; a failing save is ignored so it
        // cannot alter the response.
        if (busEvent != null && busEvent.getStatus() == 1 && !busEvent.isFromCache()) {
            ProductBackendResponseEvent event = (ProductBackendResponseEvent)busEvent;
            try {
                mC.getMobiCacheService().saveProduct(event.getProduct());
            } catch (Exception ex) {
            }
        }
    }
    
    @Override
    protected int getType() {
        return 1630;
    }
}
