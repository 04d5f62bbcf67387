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

import java.util.Iterator;
import java.util.List;

import org.kxml.kdom.Element;

/**
 * Sends one edited estimate line item. On a network error it patches the matching line and the
 * total in the cached estimate and reports success from the cache.
 */
public class EditEstimateItemRequestResponseHandler extends BackendRequestResponseHandler
{
    private static final String LOG_TAG = EditEstimateItemRequestResponseHandler.class.getName();

    protected String buildSubRequest(RequestContext requestContext, String language, BaseDTO baseData, long entityId)
    {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();
        // estimate must be non-null, since getEstimateId is called unconditionally. Without a new
        // line item, only estimateId is sent.
        EstimateDTO estimate = (EstimateDTO) baseData;

        sb.append("<estimateId>").append(estimate.getEstimateId()).append("</estimateId>");
        if (estimate.getNewLineItem() != null)
        {
            sb.append("<productId>").append(estimate.getNewLineItem().getProductId()).append("</productId>");
            sb.append("<qty>").append(estimate.getNewLineItem().getQuantity()).append("</qty>");
            sb.append("<price>").append(estimate.getNewLineItem().getPrice()).append("</price>");
            sb.append("<invoiceItemId>").append(estimate.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
            sb.append("<comments>").append(xmlEncodeString(estimate.getNewLineItem().getDesc())).append("</comments>");
            sb.append("<umQty>").append(estimate.getNewLineItem().getUmQty()).append("</umQty>");
            sb.append("<umId>").append(estimate.getNewLineItem().getUmId()).append("</umId>");
            sb.append("<multiplier>").append(estimate.getNewLineItem().getMultiplier()).append("</multiplier>");
            sb.append("<umName>").append(xmlEncodeString(estimate.getNewLineItem().getUnitOfMeasure())).append("</umName>");
        }

        requestContext.setUrl(getUrl("/api/device/estimate/editItem.html"));
        return sb.toString();
    }

    protected int getType()
    {
        // Same type code as the purchase-order item handler, so events from the two cannot be told
        // apart by type.
        return 2051;
    }

    protected BackendResponseEvent getResponseEvent(int status, int error, String errorMessage)
    {
        return new EntityBackendResponseEvent(status, error, errorMessage, false);
    }


    /**
     * Bad responses go through getResponseFromCacheOrReturnError with status 2, error 16. Whether
     * the cache is patched then depends on isNetworkError(16).
     */
    protected BackendResponseEvent getResponseFromXml(long requestContextId, BaseDTO data, GlobalXmlBackendResponseProcessor requestProcessor, Element childElement)
    {
        String invalidResponseMessage = null;
        EntityBackendResponseEvent entityResponseEvent = null;

        // Status 2: error, error 16: XML parsing
        if (childElement == null)
        {
            invalidResponseMessage = "childElement is null";
            return getResponseFromCacheOrReturnError(requestContextId, data, 2,
                    16, invalidResponseMessage);
        }
        else
        {
            String name = childElement.getName();
            if (!name.equals(getChildElementName()))
            {
                invalidResponseMessage = "name is not \"wo\"";
                return getResponseFromCacheOrReturnError(requestContextId, data, 2,
                        16, invalidResponseMessage);
            }
        }

        EstimateDTO responseEstimate = XmlParsingUtil.parseEstimate(requestProcessor, childElement);

        entityResponseEvent = new EntityBackendResponseEvent(1);
        entityResponseEvent.setType(getType());
        entityResponseEvent.setEntity(responseEstimate);

        return entityResponseEvent;
    }


    // if we can't reach the server, update the cached estimate and return it to the UI immediately as if
    // everything went okay.
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestContextId, BaseDTO data, int status, int error, String errorMessage)
    {
        BackendResponseEvent responseEvent = null;
        EntityDTO returnEntity = null;
        EstimateDTO origEstimate;

        // Null data skips the cache update and yields the plain error event.
        if (data != null)
        {
            origEstimate = (EstimateDTO) data;

            if (status == 1 || !isNetworkError(error))
            {
                // Not a network-related error - the error is returned as is.
            }
            else
            {
                // Top-level entity (not sub entities)
                origEstimate.setNeedToSync(true);

                // It IS network related - update the estimate inside mobiCacheService.
                try
                {
                    // Update the estimate within Mobi Cache
                    EntityDTO oldStoredEntity = mC.getMobiCacheService().getEntity(origEstimate.getEntityId(), EntityType.ESTIMATE);
                    // With no cached estimate, returnEntity stays null and the plain error is
                    // returned. needToSync stays set on the caller's DTO either way.
                    if (oldStoredEntity != null)
                    {
                        EstimateDTO oldEstimate = (EstimateDTO) oldStoredEntity;
                        List lineItemList = oldEstimate.getInvoiceItemList();
                        // getNewLineItem must be non-null whenever the cached list has items,
                        // because it is dereferenced for every line.
                        InvoiceItemDTO entity = origEstimate.getNewLineItem();
                        // Line amounts use the estimate's own tax rate, or the default one, as when
                        // the line was added.
                        double taxRate = oldEstimate.getSalesTaxRate() > 0 ? oldEstimate.getSalesTaxRate() : mC.getDefaultTaxRate();

                        // Where we get the old total
                        double prevAmtForOldItem = 0;
                        // The header total becomes old total − old line amount + new line amount.
                        // For example, if totalCalc gives 20 before the change and 30 after, a
                        // total of 100 becomes 110. When no line matches, both amounts are 0 and
                        // the total is unchanged.
                        double newAmtForNewItem = 0;
                        if (lineItemList != null)
                        {
                            Iterator i = lineItemList.iterator();
                            while (i.hasNext())
                            {
                                InvoiceItemDTO iid = (InvoiceItemDTO) i.next();
                                // A line matches by invoice item id only when that id is positive.
                                // Otherwise, when the edited item has no id, any line with the same product id is updated too.
                                if (iid.getInvoiceItemId() > 0 && (iid.getInvoiceItemId() == entity.getInvoiceItemId()))
                                {
                                    // Old amount (if not new)
                                    prevAmtForOldItem += iid.totalCalc(taxRate);

                                    // Do the replace inside the cached object
                                    iid.setQuantity(entity.getQuantity());
                                    // Only the quantity is copied into the cached line; price,
                                    // unit and comments keep their cached values.
                                    iid.setTotal(0.0);
                                    // New amount (if not new)
                                    newAmtForNewItem += iid.totalCalc(taxRate);
                                }
                                else
                                {
                                    // Otherwise match the line item by product
                                    if (entity.getInvoiceItemId() <= 0 && iid.getProductId() == entity.getProductId())
                                    {
                                        // Old amount (if not new)
                                        prevAmtForOldItem += iid.totalCalc(taxRate);
                                        // Do the replace inside the cached object
                                        iid.setQuantity(entity.getQuantity());
                                        iid.setTotal(0.0);
                                        // New amount (if not new)
                                        newAmtForNewItem += iid.totalCalc(taxRate);
                                    }
                                }
                            }
                        }
                        else
                        {
                            newAmtForNewItem = 0.0;
                        }

                        // Set the new values on the object
                        oldEstimate.setTotalAmount(oldEstimate.getTotalAmount() + -(prevAmtForOldItem) + newAmtForNewItem);
                        oldEstimate.setInvoiceItemList(lineItemList);

                        // If this write or the lookup throws, the catch returns the original error
                        // instead of a cached success.
                        mC.getMobiCacheService().setEntity(oldEstimate, EntityType.ESTIMATE);

                        // All we're really doing here is updating the locally cached copy of the estimate with our latest
                        // update since it's not on the server.
                        returnEntity = oldEstimate;
                    }
                }
                catch (Exception e)
                {
                    //The object could not be written to the mobicachedata, just return the original error
                    if (responseEvent == null)
                    {
                        // If the request to add it to MobiCacheDataService failed for some reason,
                        // return the
                        // original error.
                        responseEvent = getResponseEvent(status, error, errorMessage);
                    }
                    return responseEvent;
                }

                if (returnEntity != null)
                {
                    try
                    {
                        // Marked as OK and coming from cache so the UI knows the request is not completed yet but
                        // is sitting in the Cache Manager and should be treated "as normal".
                        responseEvent = new EntityBackendResponseEvent(1);
                        if (responseEvent != null)
                        {
                            // Status 1 plus the cache and sync flags tell the UI the edit is held
                            // locally and not yet confirmed by the server.
                            responseEvent.setConnectionStatus(mC.getConnectionStatus());
                            responseEvent.setFromCache(true);
                            responseEvent.setFromSync(true);
                            ((EntityBackendResponseEvent) responseEvent).setEntity(returnEntity);
                        }
                    }
                    catch (Exception e)
                    {
                        responseEvent = null;
                    }
                }
            }
        }

        if (responseEvent == null)
        {
            responseEvent = getResponseEvent(status, error, errorMessage);
        }

        return responseEvent;
    }

    protected void updateCache(long requestContextId, BaseDTO data, BackendResponseEvent responseEvent)
    {
        // Only a real server success refreshes the cache. Events built from cache or sync are
        // skipped, because the cache already holds their entity.
        if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache() && !responseEvent.isFromSync())
        {
            EntityBackendResponseEvent entityResponseEvent = (EntityBackendResponseEvent) responseEvent;
            EstimateDTO estimate = (EstimateDTO) entityResponseEvent.getEntity();
            // A cache failure is ignored, and the server's event is still returned.
            try
            {
                // Add the estimate to the Cache Service
                mC.getMobiCacheService().setObject(estimate);
            }
            catch (Exception e)
            {

            }
        }
    }

    @Override
    public String getChildElementName()
    {
        return "entity";
    }

    @Override
    protected String getRequestElementName()
    {
        return "editEstimateItem";
    }
}
