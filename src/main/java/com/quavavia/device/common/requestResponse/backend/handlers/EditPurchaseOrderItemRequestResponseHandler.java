/*
 * Sends an edit of one purchase order line item to the server and, when that fails for a
 * network-related reason, applies the edit to the cached purchase request instead. buildSubRequest
 * writes the XML body and sets the URL; getResponseFromXml turns a server reply into an entity
 * event, falling back to getResponseFromCacheOrReturnError on a malformed reply; updateCache
 * stores the returned purchase request. Events built from the cache carry status 1 plus the
 * from-cache and from-sync flags, and updateCache skips those, so only genuine server results are
 * stored by it.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.PurchaseRequestDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Iterator;
import java.util.List;

import org.kxml.kdom.Element;

public class EditPurchaseOrderItemRequestResponseHandler extends BackendRequestResponseHandler
{
    private static final String LOG_TAG = EditPurchaseOrderItemRequestResponseHandler.class.getName();

    /**
     * Expects baseData to be a PurchaseRequestDTO; a null one throws at the first getter. The line
     * item fields are sent only when getNewLineItem is set, otherwise the body carries just the
     * purchase order id.
     */
    protected String buildSubRequest(RequestContext requestContext, String language, BaseDTO baseData, long entityId)
    {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();
        PurchaseRequestDTO purchaseRequest = (PurchaseRequestDTO) baseData;

        sb.append("<purchaseOrderId>").append(purchaseRequest.getPurchaseOrderId()).append("</purchaseOrderId>");
        if (purchaseRequest.getNewLineItem() != null)
        {
            sb.append("<productId>").append(purchaseRequest.getNewLineItem().getProductId()).append("</productId>");
            sb.append("<qty>").append(purchaseRequest.getNewLineItem().getQuantity()).append("</qty>");
            sb.append("<price>").append(purchaseRequest.getNewLineItem().getPrice()).append("</price>");
            sb.append("<invoiceItemId>").append(purchaseRequest.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
            // The comments and umName text pass through xmlEncodeString; the other values are
            // appended without encoding.
            sb.append("<comments>").append(xmlEncodeString(purchaseRequest.getNewLineItem().getDesc())).append("</comments>");
            sb.append("<umQty>").append(purchaseRequest.getNewLineItem().getUmQty()).append("</umQty>");
            sb.append("<umId>").append(purchaseRequest.getNewLineItem().getUmId()).append("</umId>");
            sb.append("<multiplier>").append(purchaseRequest.getNewLineItem().getMultiplier()).append("</multiplier>");
            sb.append("<umName>").append(xmlEncodeString(purchaseRequest.getNewLineItem().getUnitOfMeasure())).append("</umName>");
        }

        // The URL is fixed and does not depend on entityId.
        requestContext.setUrl(getUrl("/api/device/purchaseOrder/editItem.html"));
        return sb.toString();
    }

    protected int getType()
    {
        return 2051;
    }

    protected BackendResponseEvent getResponseEvent(int status, int error, String errorMessage)
    {
        return new EntityBackendResponseEvent(status, error, errorMessage, false);
    }


    /**
     * Accepts the reply only when childElement is named as getChildElementName returns; a missing
     * or differently named element goes to getResponseFromCacheOrReturnError with status 2 and
     * error 16, which returns that plain error unless isNetworkError counts 16 as network-related.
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

        // Parsing happens only after both checks pass, so parsePurchaseRequest always gets a
        // non-null element with the expected name.
        PurchaseRequestDTO responseEntity = XmlParsingUtil.parsePurchaseRequest(requestProcessor, childElement);

        entityResponseEvent = new EntityBackendResponseEvent(1);
        entityResponseEvent.setType(getType());
        entityResponseEvent.setEntity(responseEntity);

        return entityResponseEvent;
    }


    // if we can't reach the server, update the cached purchase request and return it to the UI immediately as if
    // everything went okay.
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestContextId, BaseDTO data, int status, int error, String errorMessage)
    {
        // Stays null unless a cached copy was patched; the final check then substitutes the plain
        // error event from getResponseEvent.
        BackendResponseEvent responseEvent = null;
        EntityDTO returnEntity = null;
        PurchaseRequestDTO origPurchaseRequest =  null;

        if (data != null)
        {
            origPurchaseRequest = (PurchaseRequestDTO) data;

            // Status 1 means no error occurred, so only a failed request whose error code
            // isNetworkError accepts takes the offline path.
            if (status == 1 || !isNetworkError(error))
            {
                // Not a network-related error - the error is returned as is.
            }
            else
            {
                // Top-level entity (not sub entities)
                origPurchaseRequest.setNeedToSync(true);

                // It IS network related - update the purchase request inside mobiCacheService.
                try
                {
                    // Update the purchase request within Mobi Cache
                    EntityDTO oldStoredEntity = mC.getMobiCacheService().getEntity(origPurchaseRequest.getEntityId(), EntityType.PURCHASE_REQUEST);
                    // If no cached purchase request exists under this entity id, nothing is
                    // patched, returnEntity stays null and the original error is returned.
                    if (oldStoredEntity != null)
                    {
                        PurchaseRequestDTO oldWorkOrder = (PurchaseRequestDTO) oldStoredEntity;
                        List lineItemList = oldWorkOrder.getInvoiceItemList();

                        // A null new line item throws inside the loop as soon as the list has an
                        // element, and the catch below then returns the original error.
                        InvoiceItemDTO entity = origPurchaseRequest.getNewLineItem();

                        if (lineItemList != null)
                        {
                            Iterator i = lineItemList.iterator();
                            while (i.hasNext())
                            {
                                // Example: editing invoice item 42 changes only the cached line
                                // with id 42. Editing an item with id 0 and product 7 changes
                                // every cached line whose product is 7, whatever id those lines
                                // have.
                                InvoiceItemDTO invitem = (InvoiceItemDTO) i.next();
                                // A line matches by invoice item id only when that id is positive.
                                // Otherwise, when the edited item has no id, any line with the same product id is updated too.
                                if (invitem.getInvoiceItemId() > 0 && (invitem.getInvoiceItemId() == entity.getInvoiceItemId()))
                                {
                                    // Old amount
                                    invitem.totalCalc(mC.getDefaultTaxRate());

                                    // Do the replace inside the cached object
                                    invitem.setQuantity(entity.getQuantity());
                                    // The total is zeroed after the quantity changes, so the
                                    // cached line does not keep the amount stored for the old
                                    // quantity.
                                    invitem.setTotal(0.0);

                                    // New amount
                                    invitem.totalCalc(mC.getDefaultTaxRate());
                                }
                                else
                                {
                                    // Otherwise match the line item by product
                                    if (entity.getInvoiceItemId() <= 0 && invitem.getProductId() == entity.getProductId())
                                    {
                                        // Old amount
                                        invitem.totalCalc(mC.getDefaultTaxRate());

                                        // Do the replace inside the cached object
                                        invitem.setQuantity(entity.getQuantity());
                                        // Same update as the id match above, reached through the
                                        // product match.
                                        invitem.setTotal(0.0);

                                        // New amount
                                        invitem.totalCalc(mC.getDefaultTaxRate());
                                    }
                                }
                            }
                        }

                        // Puts the list whose items were just changed back on the cached order
                        // before setEntity stores it under EntityType.PURCHASE_REQUEST.
                        oldWorkOrder.setInvoiceItemList(lineItemList);

                        mC.getMobiCacheService().setEntity(oldWorkOrder, EntityType.PURCHASE_REQUEST);

                        returnEntity = oldWorkOrder;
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
                    // Any exception while reading, patching or storing the cache ends here;
                    // responseEvent is still null at this point, so the original status, error and
                    // message are always returned.
                    return responseEvent;
                }

                if (returnEntity != null)
                {
                    try
                    {
                        // Marked as OK and coming from cache so the UI knows the request is not completed yet but
                        // is sitting in the Cache Manager and should be treated "as normal".
                        responseEvent = new EntityBackendResponseEvent(1);
                        // The event is never null after construction; it ends up as status 1 with
                        // the patched copy, the connection status and both from-cache and
                        // from-sync flags, which updateCache uses to skip storing it.
                        if (responseEvent != null)
                        {
                            responseEvent.setConnectionStatus(mC.getConnectionStatus());
                            responseEvent.setFromCache(true);
                            responseEvent.setFromSync(true);
                            ((EntityBackendResponseEvent) responseEvent).setEntity(returnEntity);
                        }
                    }
                    catch (Exception e)
                    {
                        // Clearing the event makes the final check fall back to the original error
                        // if filling it in throws.
                        responseEvent = null;
                    }
                }
            }
        }

        // Reached with a null event for a non-network error, a null data argument or a purchase
        // request missing from the cache.
        if (responseEvent == null)
        {
            responseEvent = getResponseEvent(status, error, errorMessage);
        }

        return responseEvent;
    }

    protected void updateCache(long requestContextId, BaseDTO data, BackendResponseEvent responseEvent)
    {
        // Only a status-1 event that came from the server is cached; offline results built above
        // carry the cache and sync flags and are skipped.
        if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache() && !responseEvent.isFromSync())
        {
            EntityBackendResponseEvent entityResponseEvent = (EntityBackendResponseEvent) responseEvent;
            // Assumes the event holds a PurchaseRequestDTO, as getResponseFromXml sets; a failure
            // while storing it is ignored and leaves the response unchanged.
            PurchaseRequestDTO purchaseRequest = (PurchaseRequestDTO) entityResponseEvent.getEntity();
            try
            {
                // Add the purchase request to the Cache Service
                mC.getMobiCacheService().setObject(purchaseRequest);
            }
            catch (Exception e)
            {

            }
        }
    }

    @Override
    public String getChildElementName()
    {
        // Reply child element name that getResponseFromXml requires before parsing.
        return "entity";
    }

    @Override
    protected String getRequestElementName()
    {
        // Request element name for this line item edit.
        return "editPurchaseOrderItem";
    }
}
