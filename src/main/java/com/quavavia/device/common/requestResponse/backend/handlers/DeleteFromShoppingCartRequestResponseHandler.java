/*
 * Builds the XML body for removing one product from a sales order's shopping cart, then turns the
 * backend's "so" reply into a SalesOrderBackendResponseEvent and stores the returned order in the
 * cache. buildSubRequest supplies the body fragment and sets the URL, getResponseFromXml parses a
 * reply element into an event, and updateCache saves the order carried by a successful event. The
 * dto must be a SalesOrderDTO with a non-null customer, and requestID carries the product to
 * remove.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class DeleteFromShoppingCartRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = DeleteFromShoppingCartRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionToken, BaseDTO dto, long requestID) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer sb = new StringBuffer();

		// A dto of any other type throws ClassCastException here, before any XML is written.
		SalesOrderDTO so = (SalesOrderDTO) dto;

		sb.append("<salesOrderId>").append(so.getSalesOrderId()).append("</salesOrderId>");
		sb.append("<typeId>").append(so.getTypeId()).append("</typeId>");
		sb.append("<cStatusId>").append(so.getCustomStatusId()).append("</cStatusId>");
		sb.append("<statusId>").append(so.getStatusId()).append("</statusId>");
		// getCustomer() must return non-null, or building the request throws NullPointerException.
		sb.append("<customerId>").append(so.getCustomer().getCustomerId()).append("</customerId>");
		
		//pass the product ID
		sb.append("<productId>").append(requestID).append("</productId>");

		// Without a new line item the invoiceItemId element is left out, so only the order fields
		// and the product id are sent.
		if (so.getNewLineItem() != null)
			sb.append("<invoiceItemId>").append(so.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
		requestContext.setUrl(getUrl("/api/device/salesOrder/deleteFromShoppingCart.html"));

		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestID, BaseDTO dto,
			GlobalXmlBackendResponseProcessor reader, Element childElement) {

		// A missing or differently named child element is not parsed; it goes to the base fallback
		// with status 2 and error 16.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(requestID, dto, 2,
					16, "childElement is null");
		}

		if (!childElement.getName().equals("so")) {
			return getResponseFromCacheOrReturnError(requestID, dto, 2,
					16, "name is not \"wo\"");
		}
		
		//convert response to a DTO
		SalesOrderDTO so = XmlParsingUtil.parseSalesOrder(childElement, reader);
		
		// Status 1 is the value updateCache checks before saving the order.
		SalesOrderBackendResponseEvent response = new SalesOrderBackendResponseEvent(1);
		response.setType(getType());
		response.setSalesOrder(so);
		
		return response;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int error, String errorString) {
		return new SalesOrderBackendResponseEvent(status, error, errorString, false);
	}

	@Override
	protected void updateCache(long requestID, BaseDTO dto, BackendResponseEvent response) {
		// Only events with status 1 are saved; an exception from the cache save is caught and
		// dropped, so it does not propagate out of updateCache.
		if (response != null && response.getStatus()==1) {
			SalesOrderDTO so = ((SalesOrderBackendResponseEvent)response).getSalesOrder();
			
			try {
				mC.getMobiCacheService().saveSalesOrder(so);
			}catch(Exception ex) {
				//TODO handle
			}
		}
	}
	
	@Override
	public String getChildElementName() {
		// The same "so" name is checked in getResponseFromXml.
		return "so";
	}

	@Override
	protected String getRequestElementName() {
		return "deleteFromCart";
	}

	@Override
	protected int getType() {
		return 1629;
	}
}
