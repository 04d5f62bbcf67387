/*
 * Sends the change to one product line of a sales order's shopping cart and turns the reply into a
 * SalesOrderBackendResponseEvent. buildSubRequest writes the order header, then either the pending
 * new line item or the first invoice item for productId, and sets the endpoint URL. An "so" reply
 * element is parsed into a new SalesOrderDTO. On a network error getResponseFromCacheOrReturnError
 * saves the order locally for later sync, applies the stock change and answers from cache, and
 * updateCache saves every status-1 event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateShoppingCartRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = UpdateShoppingCartRequestResponseHandler.class.getName();

	/**
	 * <b>Input</b> 
	 * <ul>
	 *  <li>{@link SalesOrderDTO}</li>
	 * </ul>
	 * <b>Output</b> string representation of sales order XML
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String deviceId, BaseDTO dto,
			long productId)
	{
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer request = new StringBuffer();
		SalesOrderDTO salesOrder = (SalesOrderDTO) dto;

		// Values are bare elements with no root; free text alone is escaped. The order must have a
		// customer, or getCustomer().getCustomerId() throws.
		request.append("<salesOrderId>").append(salesOrder.getSalesOrderId()).append("</salesOrderId>");
		request.append("<typeId>").append(salesOrder.getTypeId()).append("</typeId>");
		request.append("<cStatusId>").append(salesOrder.getCustomStatusId()).append("</cStatusId>");
		request.append("<statusId>").append(salesOrder.getStatusId()).append("</statusId>");
		request.append("<customerId>").append(salesOrder.getCustomer().getCustomerId()).append("</customerId>");
		request.append("<productId>").append(productId).append("</productId>");
		
		// A pending new line item wins over the list and adds rebatePercent; its description is
		// sent as comments.
		if (salesOrder.getNewLineItem() != null) { // new item
			request.append("<invoiceItemId>").append(salesOrder.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
			request.append("<qty>").append(salesOrder.getNewLineItem().getQuantity()).append("</qty>");
			request.append("<umQty>").append(salesOrder.getNewLineItem().getUmQty()).append("</umQty>");
			request.append("<umId>").append(salesOrder.getNewLineItem().getUmId()).append("</umId>");
			request.append("<authorizedBy>").append(salesOrder.getNewLineItem().getAuthorizedBy()).append("</authorizedBy>");
			request.append("<multiplier>").append(salesOrder.getNewLineItem().getMultiplier()).append("</multiplier>");
			request.append("<umName>").append(xmlEncodeString(salesOrder.getNewLineItem().getUnitOfMeasure())).append("</umName>");
			request.append("<rebatePercent>").append(salesOrder.getNewLineItem().getRebatePercent()).append("</rebatePercent>");
			request.append("<price>").append(salesOrder.getNewLineItem().getPrice()).append("</price>");
			request.append("<comments>").append(xmlEncodeString(salesOrder.getNewLineItem().getDesc())).append("</comments>");
		}
		else { // existing item
			// Otherwise the first invoice item with the same productId is sent, whatever its
			// invoiceItemId; if the list is null or nothing matches, only the header is sent. No
			// custom form fields are written for orders.
			Vector list = salesOrder.getInvoiceItemList();
			
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					InvoiceItemDTO ii = (InvoiceItemDTO) list.elementAt(i);
					if (ii.getProductId() == productId) {
						request.append("<invoiceItemId>").append(ii.getInvoiceItemId()).append("</invoiceItemId>");
						request.append("<qty>").append(ii.getQuantity()).append("</qty>");
						request.append("<umQty>").append(ii.getUmQty()).append("</umQty>");
						request.append("<umId>").append(ii.getUmId()).append("</umId>");
						request.append("<authorizedBy>").append(ii.getAuthorizedBy()).append("</authorizedBy>");
						request.append("<multiplier>").append(ii.getMultiplier()).append("</multiplier>");
						request.append("<umName>").append(xmlEncodeString(ii.getUnitOfMeasure())).append("</umName>");
						request.append("<price>").append(ii.getPrice()).append("</price>");
						request.append("<comments>").append(xmlEncodeString(ii.getDesc())).append("</comments>");
						break;
					}
				}
			}
		}
		
		requestContext.setUrl(getUrl("/api/device/salesOrder/updateShoppingCart.html"));
		
		return request.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long productId,BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		// Both failure paths use status 2 and error code 16, so a local save follows only if
		// isNetworkError accepts 16.
		if (childElement == null)
			return getResponseFromCacheOrReturnError(productId,dto, 2,
					16, "childElement is null");

		if (!childElement.getName().equals("so"))
			return getResponseFromCacheOrReturnError(productId,dto, 2,
					16, "name is not \"wo\"");

		SalesOrderDTO salesOrder = XmlParsingUtil.parseSalesOrder(childElement, xmlProcessor);
		SalesOrderBackendResponseEvent response = new SalesOrderBackendResponseEvent(1);
		response.setType(getType());
		response.setSalesOrder(salesOrder);
		
		return response;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message) {
		return new SalesOrderBackendResponseEvent(status, errorCode, message, false);
	}
	
	/**
	 * <b>Input</b> {@link SalesOrderDTO} 
	 * <b>Output</b> {@link SalesOrderBackendResponseEvent} (filled with the locally saved {@link SalesOrderDTO} on network error, error status otherwise)
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long productId, BaseDTO dto, int statusCode,
			int errorCode, String errorMessage)
	{
		// A null DTO, status 1 or a non-network error code skips the local save and yields a plain
		// error event.
		SalesOrderDTO salesOrder = (SalesOrderDTO) dto;

		// on network (or similar) error save locally for later sync and answer from cache
		if (salesOrder != null && statusCode != 1 && isNetworkError(errorCode)) {
			salesOrder.setNeedToSync(true);
			
			try {
				// An order without a positive id gets Long.MAX_VALUE minus the absolute hash: h =
				// 7 and h = -7 both give Long.MAX_VALUE - 7, and even Integer.MIN_VALUE leaves a
				// positive id. An order that already has such an id keeps it.
				if (salesOrder.getSalesOrderId() <= 0) {
					// for new sales order generate temporary id based on hash code
					int hashCodeForId = salesOrder.getHashCodeForId();
					long salesOrderId = (hashCodeForId > 0) ? Long.MAX_VALUE - hashCodeForId : hashCodeForId + Long.MAX_VALUE;
					salesOrder.setSalesOrderId(salesOrderId);
					salesOrder.setCreatedDate(System.currentTimeMillis());
					Calendar cal = Calendar.getInstance();
				}
				
				// The save runs before the stock loop, so a failed save leaves stock unchanged.
				mC.getMobiCacheService().saveSalesOrder(salesOrder);
				
				Vector invoiceItemList = salesOrder.getInvoiceItemList();

				if (invoiceItemList != null) {
					for (int i = 0; i < invoiceItemList.size(); i++) {
						InvoiceItemDTO ii = (InvoiceItemDTO) invoiceItemList.elementAt(i);

						// Only the delta not yet applied reaches updateProductQty: quantity 4 with
						// 6 applied sends -2, the marker becomes 4, and a repeat with quantity 4
						// sends nothing.
						if (ii.getProductId() == productId) {
							// apply the not yet applied quantity change to the local product stock
							int qty = 0;

							if (ii.getRemovedFromLocalInventory() != ii.getQuantity())
								qty = (int) ii.getQuantity() - ii.getRemovedFromLocalInventory();

							if (qty != 0) {
								mC.getMobiCacheService().updateProductQty(ii.getProductId(), qty);
							}
							ii.setRemovedFromLocalInventory((int) ii.getQuantity());
						}
					}
				}

				SalesOrderBackendResponseEvent response = new SalesOrderBackendResponseEvent(1);
				response.setConnectionStatus(mC.getConnectionStatus());
				response.setSalesOrder(salesOrder);
				response.setFromCache(true);
				response.setFromSync(true);
				
				return response;
			}
			catch (Exception e) {
				// After a failure here the error event below is returned, but the DTO keeps
				// needToSync and any temporary id set above.
				mC.getLogService().debug(LOG_TAG, "local sales order save or stock update failed: " + e.toString());
			}
		}
		
		return (SalesOrderBackendResponseEvent) getResponseEvent(statusCode, errorCode, errorMessage);
	}

	@Override
	protected void updateCache(long productId, BaseDTO dto, BackendResponseEvent response) {
		// Unlike the sales return handler, this does not check fromCache or fromSync, so an order
		// answered from the local fallback is saved again.
		if (response != null && response.getStatus() == 1)
		{
			SalesOrderDTO salesOrder = ((SalesOrderBackendResponseEvent) response).getSalesOrder();

			try {
				mC.getMobiCacheService().saveSalesOrder(salesOrder);
			}
			catch (Exception e) { /* do nothing */ }
		}
	}

	@Override
	public String getChildElementName() {
		return "so";
	}
	
	@Override
	protected String getRequestElementName() {
		return "updateToCart";
	}
	
	@Override
	protected int getType()
	{
		return 1629;
	}
}
