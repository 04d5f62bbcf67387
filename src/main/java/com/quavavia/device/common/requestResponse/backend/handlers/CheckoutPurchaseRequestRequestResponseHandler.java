/*
 * Sends the checkout of a purchase request and, if the network fails, marks the cached copy as
 * checked out. buildSubRequest writes the purchase order id, a Y/N checkout flag and the checkout
 * date. getResponseFromXml parses a returned entity element into a PurchaseRequestDTO, and the
 * error path updates the cached PURCHASE_REQUEST entity. updateCache stores only results that come
 * neither from the cache nor from sync.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.PurchaseRequestDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class CheckoutPurchaseRequestRequestResponseHandler extends BackendRequestResponseHandler
{
    private static final String LOG_TAG = CheckoutPurchaseRequestRequestResponseHandler.class.getName();

    @Override
    protected String buildSubRequest(RequestContext requestContext, String requestElementName, BaseDTO purchaseRequestBaseDTO, long l)
    {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer buffer = new StringBuffer();

        PurchaseRequestDTO purchaseRequest = (PurchaseRequestDTO) purchaseRequestBaseDTO;

        buffer.append("<purchaseOrderId>").append(purchaseRequest.getPurchaseOrderId()).append("</purchaseOrderId>");
        // The boolean is sent as Y or N rather than true or false.
        buffer.append("<checkoutFlag>").append(purchaseRequest.isCheckoutFlag()?"Y":"N").append("</checkoutFlag>");
        buffer.append("<checkoutDate>").append(purchaseRequest.getCheckoutDate()).append("</checkoutDate>");

        requestContext.setUrl(getUrl("/api/device/purchaseRequest/checkout.html"));

        return buffer.toString();
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long pid, BaseDTO baseDTO,
            GlobalXmlBackendResponseProcessor responseProcessor, Element childElement) {
        BackendResponseEvent retEvent = null;
        if (childElement == null)
            return getResponseFromCacheOrReturnError(pid, baseDTO, 2,
                    16, "childElement is null");
        String name = childElement.getName();

        // An entity element becomes a status 1 event holding the parsed purchase request; any
        // other name goes to the error path below.
        if (name.equals("entity"))
        {
            PurchaseRequestDTO pr = XmlParsingUtil.parsePurchaseRequest(responseProcessor, childElement);

            EntityBackendResponseEvent ebre = new EntityBackendResponseEvent(1);
            ebre.setType(this.getType());
            ebre.setEntity(pr);
            retEvent = ebre;
        }
        else
            retEvent = getResponseFromCacheOrReturnError(pid, baseDTO, 2,
                    16, "name is not \"wo\"");

        return retEvent;
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int code,
            String errorMessage) {
        return new EntityBackendResponseEvent(status, code, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long purchaseOrderId, BaseDTO baseDTO, int status, int errorCode, String message) {
        PurchaseRequestDTO purchaseRequestDTO = (PurchaseRequestDTO) baseDTO;
        // The offline path needs a non-null DTO, a status other than 1 and a code that
        // isNetworkError accepts.
        if(purchaseRequestDTO != null && status != 1 && isNetworkError(errorCode)) {
            purchaseRequestDTO.setNeedToSync(true);
            try {
                // The cached entity is looked up by the DTO's entity id. If nothing is cached, the
                // result falls through to a plain error event.
                EntityDTO pr = mC.getMobiCacheService().getEntity(purchaseRequestDTO.getEntityId(), EntityType.PURCHASE_REQUEST);
                if(pr!=null) {
                    PurchaseRequestDTO cpr = (PurchaseRequestDTO)pr;
                    // The change is applied to the cached copy, not to the DTO that was sent: its
                    // flag becomes true whatever the request carried, and its date is taken from
                    // the request.
                    cpr.setCheckoutFlag(true);
                    cpr.setCheckoutDate(purchaseRequestDTO.getCheckoutDate());
                    mC.getMobiCacheService().setEntity(cpr, EntityType.PURCHASE_REQUEST);

                    // Flagged fromCache and fromSync so updateCache below skips writing it again.
                    EntityBackendResponseEvent ebre = new EntityBackendResponseEvent(1);
                    ebre.setConnectionStatus(mC.getConnectionStatus());
                    ebre.setEntity(cpr);
                    ebre.setFromCache(true);
                    ebre.setFromSync(true);

                    return ebre;
                }
            }
            catch(Exception e) {
            }
        }

        // Reached when the offline path does not apply, finds nothing cached, or throws.
        return (EntityBackendResponseEvent) getResponseEvent(status, errorCode, message);
    }

    @Override
    protected void updateCache(long pid, BaseDTO baseDTO, BackendResponseEvent backendResponseEvent)
    {
        // Saves only results that are neither from the cache nor from sync; the error path has
        // already saved its entity through setEntity.
        if ((backendResponseEvent != null) && (backendResponseEvent.getStatus() == 1) && !backendResponseEvent.isFromCache() && !backendResponseEvent.isFromSync()) {
            EntityBackendResponseEvent ebre = (EntityBackendResponseEvent) backendResponseEvent;
            PurchaseRequestDTO pr = (PurchaseRequestDTO) ebre.getEntity();
            try {
                mC.getMobiCacheService().setObject(pr);
            } catch (Exception e) {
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
        return "addPurchaseOrderItem";
    }

    @Override
    protected int getType()
    {
        return 1666;
    }
}
