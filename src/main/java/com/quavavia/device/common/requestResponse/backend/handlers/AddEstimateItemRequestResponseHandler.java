/*
 * Adds one line item to an existing estimate on the server and turns the reply into an entity
 * event. buildSubRequest writes the estimate id and the item's fields as XML elements and sets the
 * add-item endpoint. getResponseFromXml parses the returned "entity" element into an EstimateDTO,
 * and updateCache stores that result only when it came from the server. When the call fails with a
 * network error, getResponseFromCacheOrReturnError applies the new item to the cached copy of the
 * estimate instead. It flags the request for sync and returns the cached estimate as a successful
 * result, so the caller sees the item added while offline.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.ArrayList;
import java.util.List;

import org.kxml.kdom.Element;

public class AddEstimateItemRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = AddEstimateItemRequestResponseHandler.class.getName();

    /**
     * Event type code for add-item replies; getResponseFromXml stamps it on the event it builds.
     */
    protected int getType() {
        return 1666;
    }

    protected String buildSubRequest(RequestContext netContext, String token, BaseDTO requestObject, long requestId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer result = new StringBuffer();
        EstimateDTO data;

        data = (EstimateDTO) requestObject;

        result.append("<estimateId>").append(data.getEstimateId()).append("</estimateId>");
        // Without a new line item only the estimate id is sent; the free-text fields comments and
        // umName go through xmlEncodeString, while numeric fields are appended as they are.
        if (data.getNewLineItem() != null) {
            result.append("<productId>").append(data.getNewLineItem().getProductId()).append("</productId>");
            result.append("<qty>").append(data.getNewLineItem().getQuantity()).append("</qty>");
            result.append("<price>").append(data.getNewLineItem().getPrice()).append("</price>");
            result.append("<invoiceItemId>").append(data.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
            result.append("<comments>").append(xmlEncodeString(data.getNewLineItem().getDesc())).append("</comments>");
            result.append("<umQty>").append(data.getNewLineItem().getUmQty()).append("</umQty>");
            result.append("<umId>").append(data.getNewLineItem().getUmId()).append("</umId>");
            result.append("<multiplier>").append(data.getNewLineItem().getMultiplier()).append("</multiplier>");
            result.append("<umName>").append(xmlEncodeString(data.getNewLineItem().getUnitOfMeasure())).append("</umName>");
        }
        // The endpoint is set on the shared request context as a side effect, so every built
        // request carries it whether or not an item was written.
        netContext.setUrl(getUrl("/api/device/estimate/addItem.html"));

        return result.toString();
    }

    /**
     * Plain error event, used as the fallback whenever no cached result could be built.
     */
    protected BackendResponseEvent getResponseEvent(int status, int errorType, String errorMessage) {
        return new EntityBackendResponseEvent(status, errorType, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestObject, int status, int errorType, String errorMessage) {
        EstimateDTO entity = (EstimateDTO) requestObject;

        EntityBackendResponseEvent event = null;

        // The offline path runs only for a non-success status whose error type isNetworkError
        // accepts; 1 is the status this class gives its success events. The sync flag is set on
        // the request object before the cache lookup, so it stays set even if the lookup fails.
        if (entity != null && status != 1 && isNetworkError(errorType)) {
            entity.setNeedToSync(true);

            try {
                // Loads the cached estimate by the request's entity id; if none is cached, or any
                // step throws, event stays null and the plain error event is returned.
                EntityDTO rsp = mC.getMobiCacheService().getEntity(entity.getEntityId(), EntityType.ESTIMATE);
                if (rsp != null) {
                    EstimateDTO estimate = (EstimateDTO) rsp;

                    List<InvoiceItemDTO> items = estimate.getInvoiceItemList();
                    // A cached estimate with no item list gets a fresh list so the first offline
                    // item can be appended.
                    if (items == null) {
                        items = new ArrayList<InvoiceItemDTO>();
                    }

                    InvoiceItemDTO newItem = entity.getNewLineItem();
                    items.add(newItem);
                    estimate.setInvoiceItemList(items);

                    double newAmount;
                    // The line total uses the estimate's own salesTaxRate, or the default rate when
                    // it has none, and is added on top of the cached total.
                    newAmount = newItem.totalCalc(estimate.getSalesTaxRate() > 0
                            ? estimate.getSalesTaxRate() : mC.getDefaultTaxRate());
                    // For example, a cached total of 100 and a line total of 20 give 120; the
                    // total is only increased by the new line, never recomputed from all items.
                    estimate.setTotalAmount(estimate.getTotalAmount() + newAmount);

                    // Writes the updated estimate back so later cache reads see the offline item
                    // before it syncs.
                    mC.getMobiCacheService().setEntity(estimate, EntityType.ESTIMATE);

                    event = new EntityBackendResponseEvent(1);
                    event.setConnectionStatus(mC.getConnectionStatus());
                    event.setEntity(estimate);
                    event.setFromCache(true);
                    // Both fromCache and fromSync are set, which makes updateCache skip this
                    // event.
                    event.setFromSync(true);
                }
            } catch (Exception e) {

            }
        }

        if (event != null) {
            return event;
        }
        else {
            return (EntityBackendResponseEvent) getResponseEvent(status, errorType, errorMessage);
        }
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestObject, GlobalXmlBackendResponseProcessor xmlProcessor,
            Element childElement) {
        // A missing or wrongly named child element is routed through the fallback with status 2
        // and error type 16, so a cached result is produced only if isNetworkError accepts that
        // type.
        if (childElement == null)
            return getResponseFromCacheOrReturnError(requestId, requestObject, 2, 16, "childElement is null");
        if (!childElement.getName().equals(getChildElementName()))
            return getResponseFromCacheOrReturnError(requestId, requestObject, 2, 16, "name is not \"wo\"");

        EstimateDTO entity = null;
        EntityBackendResponseEvent event = null;

        entity = XmlParsingUtil.parseEstimate(xmlProcessor, childElement);

        event = new EntityBackendResponseEvent(1);
        event.setType(getType());
        event.setEntity(entity);

        return event;
    }

    @Override
    protected void updateCache(long requestId, BaseDTO requestObject, BackendResponseEvent responseObject) {
        // Only server-produced successes are cached; events from the offline path carry fromCache
        // and fromSync and are skipped because that path already wrote the cache. An exception
        // from the cache write is not propagated.
        if (responseObject != null && responseObject.getStatus() == 1 && !responseObject.isFromCache() && !responseObject.isFromSync()) {
            EstimateDTO entity = (EstimateDTO) ((EntityBackendResponseEvent) responseObject).getEntity();

            try {
                mC.getMobiCacheService().setObject(entity);
            } catch (Exception e) {

            }
        }
    }


    @Override
    public String getChildElementName() {
        return "entity";
    }


    @Override
    protected String getRequestElementName() {
        return "addEstimateItem";
    }
}
