/*
 * Builds the add-discount request for an invoice and turns the backend reply into an event that
 * carries the parsed discount. buildSubRequest writes the discount fields as XML child elements
 * and sets the add URL on the request context. getResponseFromXml expects an invoiceDiscount
 * element and hands it to XmlParsingUtil. A missing or differently named element goes to the error
 * path, which always yields a plain error event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.InvoiceDiscountDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class AddDiscountRequestResponseHandler extends BackendRequestResponseHandler{

	private static final String LOG_TAG = AddDiscountRequestResponseHandler.class.getName();
	
	@Override
	protected String getRequestElementName() {
		return "invoiceDiscount";
	}

	@Override
	protected int getType() {
		// The response type code 1629 is also written as a literal in getResponseEvent, so the two
		// values must be changed together.
		return 1629;
	}
	
	@Override
	protected String buildSubRequest(RequestContext rc, String requestSessionId, BaseDTO dto, long requsetId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer buffer = new StringBuffer();
		// dto must be a non-null InvoiceDiscountDTO, because the getters below are called without
		// a null check.
		InvoiceDiscountDTO invoiceDiscountDTO = (InvoiceDiscountDTO)dto;
		buffer.append("<entityId>").append(invoiceDiscountDTO.getEntityId()).append("</entityId>");
		buffer.append("<entityTypeId>").append(invoiceDiscountDTO.getEntityTypeId()).append("</entityTypeId>");
		buffer.append("<invoiceDiscountId>").append(invoiceDiscountDTO.getInvoiceDiscountId()).append("</invoiceDiscountId>");
		buffer.append("<invoiceId>").append(invoiceDiscountDTO.getInvoiceId()).append("</invoiceId>");
		buffer.append("<discount>").append(invoiceDiscountDTO.getDiscount()).append("</discount>");
		buffer.append("<discountType>").append(invoiceDiscountDTO.getDiscountType()).append("</discountType>");
		// Only the discount name is passed through xmlEncodeString; the ids, amount and type are
		// appended in their default string form.
		buffer.append("<discountName>").append(xmlEncodeString(invoiceDiscountDTO.getDiscountName())).append("</discountName>");
		// The URL is set on rc as a side effect of building the body, so it is in place only after
		// this method has run.
		rc.setUrl(getUrl("/api/device/discount/add.html"));
		return buffer.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int statusCode, String message) {
		return new ObjectBackendResponseEvent(1629, status, statusCode, message, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestTimeStamp, BaseDTO dto, GlobalXmlBackendResponseProcessor aProcessor, Element invDiscountChild) {
		ObjectBackendResponseEvent event = null;
		InvoiceDiscountDTO invDiscountDTO = null;
		// A null element, or one with any name other than invoiceDiscount, goes to
		// getResponseFromCacheOrReturnError with status 2 and code 16. Only the matching element
		// produces a status 1 event holding the parsed DTO.
		if (invDiscountChild == null){
			event = (ObjectBackendResponseEvent)getResponseFromCacheOrReturnError(requestTimeStamp, dto, 2, 16, "childElement is null");
		}else if (invDiscountChild.getName().equals("invoiceDiscount")){
			invDiscountDTO = XmlParsingUtil.parseInvoiceDiscount(aProcessor, invDiscountChild);
			event = new ObjectBackendResponseEvent(1);
			// The single-argument constructor is given only the status, so the type code is set
			// separately here.
			event.setType(getType());
			event.setObject(invDiscountDTO);
		}else{
			event = (ObjectBackendResponseEvent)getResponseFromCacheOrReturnError(requestTimeStamp, dto, 2, 16, "name is not \"wo\"");
		}
		return event;
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requsetId, BaseDTO dto, int status, int statusCode, String message) {
		// Every path returns the event from getResponseEvent with the given status, code and
		// message, so this handler builds no cached or queued fallback.
		if (status != 1){
			isNetworkError(statusCode);
		}
		return (ObjectBackendResponseEvent)getResponseEvent(status, statusCode, message);
	}
	
	@Override
	public String getChildElementName() {
		return "invoiceDiscount";
	}

}
