/*
 * Builds a sales invoice for a customer. It reuses InvoiceDetailsRequestResponseHandler for reply
 * handling and overrides only the type, the request element name and the request body. accountId
 * carries the customer id and is used both in the body and in the URL.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.network.RequestContext;

import java.util.Vector;

public class AddSalesInvoiceRequestResponseHandler extends InvoiceDetailsRequestResponseHandler
{
	private static final String LOG_TAG = AddSalesInvoiceRequestResponseHandler.class.getCanonicalName();

	@Override
	protected int getType()
	{
		return 1612;
	}

	@Override
	protected String getRequestElementName()
	{
		return "CustomerInvoice";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String cookie, BaseDTO baseDTO,
	        long accountId)
	{
		String xmlRequest;
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer subRequest = new StringBuffer();
		InvoiceDTO invoice = (InvoiceDTO) baseDTO;
		Vector invoiceItems;

		// accountId is the customer id here and in the URL below. For example, 15 gives
		// /api/device/customer/15/invoice/add.html.
		subRequest.append("<customerId>").append(accountId).append("</customerId>");

		// itemList is always written. A null or empty item list sends an empty itemList element.
		subRequest.append("<itemList>");
		invoiceItems = invoice.getInvoiceItemList();
		if (invoiceItems != null)
		{
			for (int i = 0; i < invoiceItems.size(); i++)
			{
				// The Vector is untyped, so each element is cast; any element that is not an
				// InvoiceItemDTO throws ClassCastException.
				InvoiceItemDTO invoiceItem = (InvoiceItemDTO) invoiceItems.elementAt(i);
				// Each item becomes one self-closing element whose attributes are all numeric
				// values, written without xmlEncodeString.
				subRequest.append("<item type=\"").append(invoiceItem.getInvoiceItemTypeId()).append("\" ");

				subRequest.append(" productId=\"").append(invoiceItem.getProductId()).append("\" ");
				subRequest
				.append(" serviceTypeId=\"").append(invoiceItem.getServiceTypeId()).append("\" ");

				subRequest.append(" price=\"").append(invoiceItem.getPrice()).append("\" ");
				subRequest.append(" cost=\"").append(invoiceItem.getCost()).append("\" ");
				subRequest.append(" tax=\"").append(invoiceItem.getTax()).append("\" ");
				subRequest.append(" rebate=\"").append(invoiceItem.getRebate()).append("\" ");				
                subRequest.append(" rpercent=\"").append(invoiceItem.getRebatePercent()).append("\" ");				
				subRequest.append(" qty=\"").append(invoiceItem.getQuantity()).append("\"");
				
				subRequest.append(" />");
			}
		}
		subRequest.append("</itemList>");

		xmlRequest = subRequest.toString();
		// The URL has to be set on requestContext before the built body is returned.
		requestContext.setUrl(getUrl("/api/device/customer/" + accountId + "/invoice/add.html"));
		return xmlRequest;
	}

}
