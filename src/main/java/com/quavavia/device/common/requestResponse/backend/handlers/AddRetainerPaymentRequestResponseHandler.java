/*
 * Builds a retainer payment request and posts it to a URL scoped by work order. Only the request
 * body and the URL are specific to this handler. Its events are plain BackendResponseEvents
 * carrying its own type.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.RetainerPaymentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

/**
 * Handles posting a payment against a retainer. The request is routed by the DTO's work order id,
 * which is the work order id the request is handed as accountId.
 */
public class AddRetainerPaymentRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = AddRetainerPaymentRequestResponseHandler.class.getCanonicalName();

	@Override
	protected int getType()
	{
		return 1161;
	}

	@Override
	protected String getRequestElementName()
	{
		return "Payment";
	}

	protected String buildSubRequest(RequestContext requestContext, String cookie, BaseDTO baseDTO, long accountId)
	{
		String xmlRequest;
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer subRequest = new StringBuffer();		
		RetainerPaymentDTO retainerPaymentDTO = (RetainerPaymentDTO) baseDTO;
		// The caller's DTO is changed here: any work order id it already held is replaced by
		// accountId. For example, accountId 77 leads to
		// /api/device/workOrder/77/retainer/payment/add.html.
		retainerPaymentDTO.setWorkOrderId(accountId);


		subRequest.append("<postDate>").append(retainerPaymentDTO.getDate()).append("</postDate>");
		subRequest.append("<paymentTypeId>").append(retainerPaymentDTO.getPaymentTypeId()).append("</paymentTypeId>");
		// retainerId and custId are sent only when a retainer is attached; otherwise both elements
		// are left out.
		if(retainerPaymentDTO.getRetainer() != null){
			subRequest.append("<retainerId>").append(retainerPaymentDTO.getRetainer().getRetainerId()).append("</retainerId>");
			subRequest.append("<custId>").append(retainerPaymentDTO.getRetainer().getCustomerId()).append("</custId>");
		}
		Log.e("MobiDebug", "checkNumber in addRetainerPayment "+retainerPaymentDTO.getCheckNumber());
		// The check number, the bank name and, further down, the token id are encoded as text.
		// invoiceId and amount are appended unencoded.
		subRequest.append("<checkNum>").append(xmlEncodeString(retainerPaymentDTO.getCheckNumber())).append("</checkNum>");
		subRequest.append("<bankName>").append(xmlEncodeString(retainerPaymentDTO.getBankName())).append("</bankName>");
		subRequest.append("<invoiceId>").append(retainerPaymentDTO.getInvoiceId()).append("</invoiceId>");
		subRequest.append("<amount>").append(retainerPaymentDTO.getAmount()).append("</amount>");
		subRequest.append("<simplifyTokenId>").append(xmlEncodeString(retainerPaymentDTO.getSimplifyTokenId())).append("</simplifyTokenId>");
		

		xmlRequest = subRequest.toString();
		requestContext.setUrl(getUrl("/api/device/workOrder/" + retainerPaymentDTO.getWorkOrderId() + "/retainer/payment/add.html"));
		return xmlRequest;
	}
	/**
	 * Error and result events carry getType() so that receivers can match them to this request.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int result, String error)
	{
	    return new BackendResponseEvent(getType(), status, result, error, false);
	}
}
