/*
 * Serializes an InvoiceDTO into the XML fragment for one work order's invoice add request, points
 * the request context at that work order's add URL, and turns an "invoice" response element back
 * into an InvoiceDTO carried by an InvoiceBackendResponseEvent. buildSubRequest both returns the
 * body and sets the URL on rContext, so the request is complete only after it runs.
 * getChildElementName names the same element that getResponseFromXml requires. A response without
 * that element goes through getResponseFromCacheOrReturnError instead of the parser.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.dto.InvoiceDiscountDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.dto.billing.RetainerPaymentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddInvoiceRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = AddInvoiceRequestResponseHandler.class.getName();
	
	public AddInvoiceRequestResponseHandler() {
		super();
	}

	/**
	 * entityId is the work order id. It is written into the workOrderId element and also into the
	 * URL path, so both name the same work order. The beId argument is not read here.
	 */
	protected String buildSubRequest(RequestContext rContext, String beId,
			BaseDTO baseDTO, long entityId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer sb = new StringBuffer();
		
		InvoiceDTO invoiceDTO = (InvoiceDTO)baseDTO;
		
		sb.append("<invoiceId>").append(invoiceDTO.getInvoiceId()).append("</invoiceId>");
		sb.append("<workOrderId>").append(entityId).append("</workOrderId>");
		sb.append("<invoiceDate>").append(invoiceDTO.getInvoiceDate()).append("</invoiceDate>");
		sb.append("<dueDate>").append(invoiceDTO.getDueDate()).append("</dueDate>");
		// Free-text terms pass through xmlEncodeString, while ids, dates and rates are appended as
		// their default string form.
		sb.append("<terms>").append(xmlEncodeString(invoiceDTO.getTerms())).append("</terms>");
		sb.append("<statusId>").append(invoiceDTO.getStatusId()).append("</statusId>");
		sb.append("<salesTaxId>").append(invoiceDTO.getSalesTaxId()).append("</salesTaxId>");
		sb.append("<salesTaxRate>").append(invoiceDTO.getSalesTaxRate()).append("</salesTaxRate>");
		
		// The itemList wrapper is always emitted, so an invoice with a null or empty item list
		// still sends an empty itemList element.
		sb.append("<itemList>");
		
		Vector itemList = invoiceDTO.getInvoiceItemList();
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				InvoiceItemDTO itemDTO = (InvoiceItemDTO)itemList.elementAt(i);
				// Each item becomes one self-closing item element whose fields are attributes.
				// Only desc is encoded; the other values are numbers or ids.
				sb.append("<item type=\"").append(itemDTO.getInvoiceItemTypeId()).append("\" ");
				sb.append(" invoiceItemId=\"").append(itemDTO.getInvoiceItemId()).append("\" ");
				sb.append(" productId=\"").append(itemDTO.getProductId()).append("\" ");
				sb.append(" serviceTypeId=\"").append(itemDTO.getServiceTypeId()).append("\" ");
				sb.append(" price=\"").append(itemDTO.getPrice()).append("\" ");
				sb.append(" cost=\"").append(itemDTO.getCost()).append("\" ");
				sb.append(" tax=\"").append(itemDTO.getTax()).append("\" ");
				sb.append(" rebate=\"").append(itemDTO.getRebate()).append("\" ");
				sb.append(" rpercent=\"").append(itemDTO.getRebatePercent()).append("\" ");
				sb.append(" desc=\"").append(xmlEncodeString(itemDTO.getDesc())).append("\" ");
				sb.append(" qty=\"").append(itemDTO.getQuantity()).append("\" />");
			}
		}
		
		sb.append("</itemList>");
		
		// Payments have no wrapper element. Each qualifying payment is appended as its own payment
		// element after itemList.
		Vector paymentList = invoiceDTO.getPaymentList();
		if (paymentList != null) {
			for (int i = 0; i < paymentList.size(); i++) {
				PaymentDTO payment = (PaymentDTO)paymentList.get(i);
				
				// if this is a retainer payment
				if (payment != null && payment instanceof RetainerPaymentDTO) {
					// if this is a new payment
					if (payment.getPaymentId() <= 0) {
						sb.append("<payment>");
						RetainerPaymentDTO rpayment = (RetainerPaymentDTO)paymentList.get(i);
						sb.append("<postDate>").append(rpayment.getDate()).append("</postDate>");
						sb.append("<paymentTypeId>").append(rpayment.getPaymentTypeId()).append("</paymentTypeId>");
						// if retainer is set
						if (rpayment.getRetainer() != null) {
							sb.append("<retainerId>").append(rpayment.getRetainer().getRetainerId()).append("</retainerId>");
							sb.append("<custId>").append(rpayment.getRetainer().getCustomerId()).append("</custId>");
						}
						
						sb.append("<checkNum>").append(xmlEncodeString(rpayment.getCheckNumber())).append("</checkNum>");
						sb.append("<bankName>").append(xmlEncodeString(rpayment.getBankName())).append("</bankName>");
						sb.append("<invoiceId>").append(rpayment.getInvoiceId()).append("</invoiceId>");
						sb.append("<amount>").append(rpayment.getAmount()).append("</amount>");
						sb.append("<simplifyTokenId>").append(xmlEncodeString(rpayment.getSimplifyTokenId())).append("</simplifyTokenId>");
						sb.append("</payment>");
					}
				}
			}
		}

		Vector discountList = invoiceDTO.getDiscountList();
		if (discountList != null) {
			for (int i = 0; i < discountList.size(); i++) {
				InvoiceDiscountDTO discountDTO = (InvoiceDiscountDTO)discountList.get(i);
				// Each discount becomes one discount element with attributes, and only the name is
				// encoded.
				sb.append("<discount id=\"").append(discountDTO.getInvoiceDiscountId()).append("\" ");
				sb.append(" name=\"").append(xmlEncodeString(discountDTO.getDiscountName())).append("\" ");
				sb.append(" discount=\"").append(discountDTO.getDiscount()).append("\" ");
				sb.append(" type=\"").append(discountDTO.getDiscountType()).append("\" ");
				sb.append("></discount>");
			}
		}
		
		// The URL is set as a side effect, after the body is built.
		rContext.setUrl(getUrl("/api/device/workOrder/" + entityId + "/invoice/add.html"));
		
		return sb.toString();
	}
	
	public String getChildElementName(){
		return "invoice";		
	}

	protected String getRequestElementName() {
		return "Invoice";
	}
	
	protected int getType(){
		return 1163;
	}

	
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage){
		return new InvoiceBackendResponseEvent(status, errorCode, errorMessage, false);
	}
	
	/**
	 * Both checks below send a failure through getResponseFromCacheOrReturnError with status 2 and
	 * error type 16. On success the parsed invoice is returned in an event with status 1.
	 */
	protected BackendResponseEvent getResponseFromXml(long beId, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor processor, Element childElement) {
		
		InvoiceDTO invoice = new InvoiceDTO();
		
		
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(beId, baseDTO, 2, 16, "childElement is null");
		}
		
		if(!childElement.getName().equals("invoice")){
			return getResponseFromCacheOrReturnError(beId, baseDTO, 2, 16, "name is not \"invoice\"");
		}
		
		// Replaces the empty InvoiceDTO created above, so the returned invoice is always the one
		// parsed from the element.
		invoice = XmlParsingUtil.parseInvoice(processor, childElement);
		
		InvoiceBackendResponseEvent event = new InvoiceBackendResponseEvent(1);
		event.setInvoice(invoice);
		
		return event;
	}

}
