/*
 * Adds a line item to a purchase order and falls back to the local cache when the network is
 * unavailable. buildSubRequest writes the order id and, when one is present, the new line item. A
 * reply must be an "entity" element, which XmlParsingUtil.parsePurchaseRequest turns into a
 * PurchaseRequestDTO inside an EntityBackendResponseEvent. getResponseFromCacheOrReturnError can
 * append the item to the cached purchase request and return a success event flagged as from cache
 * and from sync. updateCache skips such flagged events and stores only fresh server results.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.PurchaseRequestDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.ArrayList;
import java.util.List;

import org.kxml.kdom.Element;

public class AddPurchaseOrderItemRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = AddPurchaseOrderItemRequestResponseHandler.class.getCanonicalName();

	@Override
	protected int getType()
	{
		return 1666;
	}

	@Override
	protected String getRequestElementName()
	{
		return "addPurchaseOrderItem";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionId, BaseDTO baseDTO, long accountId)
	{
		String xmlRequest;
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer subRequest = new StringBuffer();		
		// baseDTO must be a PurchaseRequestDTO, or the cast throws.
		PurchaseRequestDTO purchaseRequest = (PurchaseRequestDTO) baseDTO;


		// purchaseOrderId is always sent. The item fields follow only when getNewLineItem is
		// non-null; otherwise the body carries the order id alone.
		subRequest.append("<purchaseOrderId>").append(purchaseRequest.getPurchaseOrderId()).append("</purchaseOrderId>");
		if(purchaseRequest.getNewLineItem() !=null){
			subRequest.append("<productId>").append(purchaseRequest.getNewLineItem().getProductId()).append("</productId>");
			subRequest.append("<qty>").append(purchaseRequest.getNewLineItem().getQuantity()).append("</qty>");
			subRequest.append("<price>").append(purchaseRequest.getNewLineItem().getPrice()).append("</price>");
			subRequest.append("<invoiceItemId>").append(purchaseRequest.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
			// The item's description is sent under the comments tag. It and the unit-of-measure
			// name are the only values that go through xmlEncodeString.
			subRequest.append("<comments>").append(xmlEncodeString(purchaseRequest.getNewLineItem().getDesc())).append("</comments>");
			subRequest.append("<umQty>").append(purchaseRequest.getNewLineItem().getUmQty()).append("</umQty>");
			subRequest.append("<umId>").append(purchaseRequest.getNewLineItem().getUmId()).append("</umId>");
			subRequest.append("<multiplier>").append(purchaseRequest.getNewLineItem().getMultiplier()).append("</multiplier>");
			subRequest.append("<umName>").append(xmlEncodeString(purchaseRequest.getNewLineItem().getUnitOfMeasure())).append("</umName>");
			// The boolean is sent as Y or N.
			subRequest.append("<addToInvoice>").append(purchaseRequest.getNewLineItem().isAddToInvoice()? "Y":"N").append("</addToInvoice>");
		}

		xmlRequest = subRequest.toString();
		// The URL is fixed, because the order id travels in the body rather than in the path.
		requestContext.setUrl(getUrl("/api/device/purchaseOrder/addItem.html"));
		return xmlRequest;
	}

	/**
	 * Must match the element name that getResponseFromXml checks.
	 */
	public String getChildElementName()
	{
		return "entity";
	}
	
	// child handlers should override the following method for custom XML parsing
    @Override
    protected BackendResponseEvent getResponseFromXml(long accountId, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor processor, Element childElement)
    {
        PurchaseRequestDTO entityDTO;
        EntityBackendResponseEvent backendResponseEvent;

        // Unlike the product and project handlers, structural failures go through
        // getResponseFromCacheOrReturnError. They therefore take the offline fallback whenever
        // isNetworkError accepts result 16.
        if (childElement == null)
        {
            return getResponseFromCacheOrReturnError(accountId, baseDTO, 2, 16,
                    "childElement is null");
        }

        if (!childElement.getName().equals("entity"))
        {
            return getResponseFromCacheOrReturnError(accountId, baseDTO, 2, 16,
                    "name is not \"wo\"");
        }
        entityDTO = XmlParsingUtil.parsePurchaseRequest(processor, childElement);
        // The event is built from status 1 alone, so its type is set separately.
        backendResponseEvent = new EntityBackendResponseEvent(1);
        backendResponseEvent.setType(getType());
        backendResponseEvent.setEntity(entityDTO);
        return backendResponseEvent;
    }
    protected BackendResponseEvent getResponseEvent(int status, int result, String error)
    {
        return new EntityBackendResponseEvent(status, result, error, false);
    }
	
 // child handlers should override the following method for custom caching (also getResponseFromCacheOrReturnError)
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long accountId, BaseDTO baseDTO, int status,
            int result, String description)
    {
        // The offline path needs all three: a non-null DTO, a status other than 1, and a result
        // that isNetworkError accepts.
        PurchaseRequestDTO purchaseRequestDTO = (PurchaseRequestDTO)baseDTO;
        
    	// on a network error, add the new line item to the cached purchase request for later sync
    	if(purchaseRequestDTO != null && status != 1 && isNetworkError(result)){
    		// The needToSync flag is set on the incoming DTO before the cache lookup, so it stays
    		// set even when no cached order is found.
    		purchaseRequestDTO.setNeedToSync(true);
      		try
            {
                PurchaseRequestDTO purchaseRequest = (PurchaseRequestDTO)mC.getMobiCacheService().getEntity(purchaseRequestDTO.getEntityId(), EntityType.PURCHASE_REQUEST);
                // Cache found
                if (purchaseRequest != null)
                {                   
                    List<InvoiceItemDTO> invoiceItemList = purchaseRequest.getInvoiceItemList();   
	                // A cached order with no item list gets a new one, so that the first offline
	                // item can be stored.
	                if(invoiceItemList == null){
	                	invoiceItemList = new ArrayList<InvoiceItemDTO>();
	                }
           
	                // The new item is appended last. A cached order holding two items therefore
	                // ends up with three.
	                invoiceItemList.add(purchaseRequestDTO.getNewLineItem());
	                purchaseRequest.setInvoiceItemList(invoiceItemList);
	                // The patched order is written back before the event is built, so later reads
	                // from the cache see the new item.
	                mC.getMobiCacheService().setEntity(purchaseRequest, EntityType.PURCHASE_REQUEST);
	                // The event reports status 1 even though the server never accepted the item.
	                // The fromCache and fromSync flags let updateCache and callers tell it apart.
	                EntityBackendResponseEvent backendResponseEvent = new EntityBackendResponseEvent(1);
	                backendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
                    backendResponseEvent.setEntity(purchaseRequest);
                    backendResponseEvent.setFromCache(true);
                    backendResponseEvent.setFromSync(true);
                    return backendResponseEvent;
                }
            }
            catch (Exception e)
            {
               
            }
    	}
    	
        // All other cases fall through to a plain error event: no DTO, status 1, a non-network
        // result, no cached order, or an exception while using the cache.
        return (EntityBackendResponseEvent) getResponseEvent(status, result, description);
    }
  // child handlers should override the following method for custom cache updating
    @Override
    protected void updateCache(long accountId, BaseDTO baseDTO, BackendResponseEvent responseEvent)
    {
        EntityBackendResponseEvent entityResponseEvent;
        PurchaseRequestDTO purchaseRequestDTO;

        // default behavior - make sure no exceptions thrown from cache if there's a problem
            if ((responseEvent != null) && (responseEvent.getStatus() == 1) && !responseEvent.isFromCache() && !responseEvent.isFromSync())
            {
                // Reached only for fresh server successes. The entity returned by the server
                // replaces the cached copy through setObject.
                entityResponseEvent = (EntityBackendResponseEvent) responseEvent;
                purchaseRequestDTO = (PurchaseRequestDTO) entityResponseEvent.getEntity();
                // Cache errors are swallowed so that a confirmed add is still reported as success.
                try
                {
                	mC.getMobiCacheService().setObject(purchaseRequestDTO);
                }
                catch (Exception e)
                {
                    // caching is not a critical step, ignore exception and continue
                }
            }
    }

}
