/*
 * Sends an invoice tax update (entity, invoice, rate and sales tax fields) as an XML body to the
 * invoice tax update endpoint. It parses the reply's "invoice" element into an InvoiceDTO,
 * returned inside an ObjectBackendResponseEvent. A missing or differently named child element
 * becomes an event with status 2 and reason 16 via getResponseFromCacheOrReturnError. In this
 * class that method only wraps those values with getResponseEvent, without consulting any cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.dto.InvoiceTaxDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class UpdateTaxRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = UpdateTaxRequestResponseHandler.class.getName();

	protected int getType() {
		return 1629;
	}	
	
	protected String getRequestElementName() {
		return "invoiceTax";
	}

	public String getChildElementName() {
		return "invoice";
	}

	/**
	 * requestDTO must be an InvoiceTaxDTO, or the cast throws. The six fields are written as plain
	 * elements in a fixed order, and the endpoint URL is set on the context before the body is
	 * returned.
	 */
	protected String buildSubRequest(RequestContext requestContext,
			String screenName, BaseDTO requestDTO, long itemId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer strBuf = new StringBuffer();
		InvoiceTaxDTO invoiceTaxDTO = (InvoiceTaxDTO)requestDTO;

		strBuf.append("<entityId>").append(invoiceTaxDTO.getEntityId()).append("</entityId>");
		strBuf.append("<entityTypeId>").append(invoiceTaxDTO.getEntityTypeId()).append("</entityTypeId>");
		strBuf.append("<invoiceId>").append(invoiceTaxDTO.getInvoiceId()).append("</invoiceId>");
		strBuf.append("<rate>").append(invoiceTaxDTO.getRate()).append("</rate>");
		strBuf.append("<salesTaxId>").append(invoiceTaxDTO.getSalesTaxId()).append("</salesTaxId>");
		strBuf.append("<salesTaxName>").append(invoiceTaxDTO.getSalesTaxName()).append("</salesTaxName>");

		requestContext.setUrl(getUrl("/api/device/invoice/tax/update.html"));
		return strBuf.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long itemId,
			BaseDTO requestDTO,
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(itemId, requestDTO,
					2,
					16,
					"childElement is null");
		}
		if (!childElement.getName().equals("invoice")) {
			return getResponseFromCacheOrReturnError(itemId, requestDTO,
					2,
					16,
					"name is not \"wo\"");
		}

		// On success the response carries the parsed invoice as a generic object, so a consumer
		// reading that object has to treat it as an InvoiceDTO.
		InvoiceDTO invoiceDTO = XmlParsingUtil.parseInvoice(xmlProcessor,
				childElement);
		ObjectBackendResponseEvent response = new ObjectBackendResponseEvent(1);
		response.setType(getType());
		response.setObject(invoiceDTO);
		return response;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int processingStatus,
			int processingStatusReason, String processingStatusDesc) {
		// The type is given as the literal 1629, the same value getType returns.
		return new ObjectBackendResponseEvent(
				1629,
				processingStatus, processingStatusReason, processingStatusDesc,
				false);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long itemId, BaseDTO requestDTO, int processingStatus,
			int processingStatusReason, String processingStatusDesc) {
		if (processingStatus != 1 &&
				isNetworkError(processingStatusReason)) {
		}
		// Whatever the status and reason, the result is the event built by getResponseEvent,
		// carrying those values unchanged.
		return (ObjectBackendResponseEvent)getResponseEvent(processingStatus,
				processingStatusReason, processingStatusDesc);
	}
}
