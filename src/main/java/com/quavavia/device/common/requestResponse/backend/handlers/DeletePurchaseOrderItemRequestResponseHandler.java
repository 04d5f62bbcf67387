/*
 * Removes a line item from a purchase order on the backend and, when the network fails, applies
 * the same removal to the cached purchase order and flags the order as needing sync.
 * buildSubRequest sends the order id plus the details of getNewLineItem; a successful "entity"
 * reply is parsed into a PurchaseRequestDTO and written to the cache by updateCache. Offline
 * results are marked fromCache and fromSync, which keeps updateCache from saving them again.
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

import java.util.ArrayList;
import java.util.List;

import org.kxml.kdom.Element;

public class DeletePurchaseOrderItemRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = DeletePurchaseOrderItemRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionToken, BaseDTO dto, long requestID) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer sb = new StringBuffer();

		// A dto of another type throws ClassCastException here.
		PurchaseRequestDTO so = (PurchaseRequestDTO) dto;
		
 		sb.append("<purchaseOrderId>").append(so.getPurchaseOrderId()).append("</purchaseOrderId>");



		// Without a new line item only the order id is sent, so the request names no item.
		if (so.getNewLineItem() != null) {
			sb.append("<productId>").append(so.getNewLineItem().getProductId()).append("</productId>");
			sb.append("<qty>").append(so.getNewLineItem().getQuantity()).append("</qty>");
			sb.append("<price>").append(so.getNewLineItem().getPrice()).append("</price>");
			sb.append("<invoiceItemId>").append(so.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
			// The free-text fields (comments and unit name) go through xmlEncodeString before
			// being placed in the body, while numeric fields are appended directly.
			sb.append("<comments>").append(xmlEncodeString(so.getNewLineItem().getDesc())).append("</comments>");
			sb.append("<umQty>").append(so.getNewLineItem().getUmQty()).append("</umQty>");
			sb.append("<umId>").append(so.getNewLineItem().getUmId()).append("</umId>");
			sb.append("<multiplier>").append(so.getNewLineItem().getMultiplier()).append("</multiplier>");
			sb.append("<umName>").append(xmlEncodeString(so.getNewLineItem().getUnitOfMeasure())).append("</umName>");
		}
		

		requestContext.setUrl(getUrl("/api/device/purchaseOrder/deleteItem.html"));

		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestID, BaseDTO dto,
			GlobalXmlBackendResponseProcessor reader, Element childElement) {

		// A null or non-"entity" child falls back with status 2 and error 16; the override below
		// edits the cache only if the base class counts 16 as a network error.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(requestID, dto, 2,
					16, "childElement is null");
		}

		if (!childElement.getName().equals("entity")) {
			return getResponseFromCacheOrReturnError(requestID, dto, 2,
					16, "name is not \"wo\"");
		}
		
		//convert response to a DTO
		PurchaseRequestDTO so = XmlParsingUtil.parsePurchaseRequest(reader, childElement);
		
		// Built with status 1, the only status updateCache stores.
		EntityBackendResponseEvent response = new EntityBackendResponseEvent(1);
		response.setType(getType());
		response.setEntity(so);
		
		return response;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int error, String errorString) {
		return new EntityBackendResponseEvent(status, error, errorString, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestID, BaseDTO dto, int status, int error, String errorString) {
		// Stays null unless the cached-order path below succeeds.
		EntityBackendResponseEvent entityResponse = null;
		PurchaseRequestDTO purchaseRequest = (PurchaseRequestDTO)dto;
		
		// The offline path runs only for a non-null dto with a failed status and a network-class
		// error; the dto is flagged as needing sync before the cache lookup.
		if (purchaseRequest!=null && status!=1 && isNetworkError(error)) {
			purchaseRequest.setNeedToSync(true);

			try {
				// The cached copy is looked up by entity id; if none exists, control falls through
				// to the plain error event.
				EntityDTO entity = mC.getMobiCacheService().getEntity(purchaseRequest.getEntityId(), EntityType.PURCHASE_REQUEST);
				
				if (entity!=null) {
					PurchaseRequestDTO cachedPO = (PurchaseRequestDTO)entity;
					List<InvoiceItemDTO> lineItems = cachedPO.getInvoiceItemList();
					
					//if there's a matched purchase order
					List<InvoiceItemDTO> newListLineItems = new ArrayList<InvoiceItemDTO>();
					// If the cached list has any entries, deleteLineItem must be non-null;
					// otherwise the NullPointerException is caught below and the plain error event
					// is returned.
					InvoiceItemDTO deleteLineItem = purchaseRequest.getNewLineItem();
					
					if (lineItems != null) {
						// Example: deleting id 7 with product 30 from [id 7/product 30, id
						// 8/product 31, id 0/product 30] keeps only id 8; items with id 0 or less
						// are compared by product alone.
						for (InvoiceItemDTO item : lineItems) {
	
							// keep every item that matches neither the deleted item's id nor its product
							if (((item.getInvoiceItemId() <= 0  || item.getInvoiceItemId() != deleteLineItem.getInvoiceItemId()) 
									&& (item.getProductId() != deleteLineItem.getProductId()))) {
		
								newListLineItems.add(item);
							}
						}
					}
					
					// A null cached list becomes an empty list.
					cachedPO.setInvoiceItemList(newListLineItems);
					
					// The filtered copy replaces the cached entity, so later cache reads see the
					// item gone.
					mC.getMobiCacheService().setEntity(cachedPO, EntityType.PURCHASE_REQUEST);
					
					entityResponse = new EntityBackendResponseEvent(1);
					entityResponse.setConnectionStatus(mC.getConnectionStatus());
					entityResponse.setEntity(cachedPO);
					entityResponse.setFromCache(true);
					// updateCache skips events with either flag set, so this cached copy is not
					// written a second time.
					entityResponse.setFromSync(true);
					
					return entityResponse;
				}
			}catch(Exception ex) {
				//TODO handle
			}
		}
		
		// Reached when there is no cached entity, the status or error does not qualify, or the
		// offline path threw; the cast holds because getResponseEvent always builds an
		// EntityBackendResponseEvent.
		return (EntityBackendResponseEvent)getResponseEvent(status, error, errorString);
	}
	
	@Override
	protected void updateCache(long requestID, BaseDTO dto, BackendResponseEvent response) {
		// Only successful server replies are saved; the offline results built above are excluded
		// by the fromCache and fromSync checks.
		if (response != null && response.getStatus()==1 && !response.isFromCache() && !response.isFromSync()) {
			
			PurchaseRequestDTO purchaseOrder = (PurchaseRequestDTO)((EntityBackendResponseEvent)response).getEntity();
			
			try {
				// Exceptions from the save are caught and dropped, so a cache failure does not
				// propagate out of updateCache.
				mC.getMobiCacheService().setObject(purchaseOrder);
			}catch(Exception ex) {
				//TODO handle
			}
		}
	}
	
	@Override
	public String getChildElementName() {
		return "entity";
	}

	@Override
	protected String getRequestElementName() {
		return "deletePurchaseOrderItem";
	}

	@Override
	protected int getType() {
		return 2051;
	}
}
