/*
 * Posts a single payment record to the backend's payment add endpoint and turns the reply into a
 * response event. buildSubRequest writes the payment's links to a sales order, invoice, work order
 * and customer, plus its type, amount and cheque details, as a flat XML fragment.
 * getResponseFromXml parses a "payment" body into a PaymentDetailsBackendResponseEvent. Failures
 * are never served from the cache: every error, whether from the network or not, becomes a
 * SalesOrderBackendResponseEvent built by getResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class AddPaymentRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = AddPaymentRequestResponseHandler.class.getCanonicalName();

	/**
	 * requestData must be a PaymentDTO. Ids and the amount are written as plain values, and only
	 * the check number and bank name go through xmlEncodeString.
	 */
	@Override
	protected String buildSubRequest(RequestContext rc, String userId, BaseDTO requestData, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer sb = new StringBuffer();
		PaymentDTO paymentData = (PaymentDTO) requestData;
		sb.append("<salesOrderId>").append(paymentData.getSalesOrderId()).append("</salesOrderId>");
		sb.append("<invoiceId>").append(paymentData.getInvoiceId()).append("</invoiceId>");
		sb.append("<workOrderId>").append(paymentData.getWorkOrderId()).append("</workOrderId>");
		sb.append("<customerId>").append(paymentData.getCustomerId()).append("</customerId>");
		sb.append("<paymentId>").append(paymentData.getPaymentId()).append("</paymentId>");
		sb.append("<paymentTypeId>").append(paymentData.getPaymentTypeId()).append("</paymentTypeId>");
		// The payment's amount is sent under the paidAmount element name.
		sb.append("<paidAmount>").append(paymentData.getAmount()).append("</paidAmount>");
		sb.append("<checkNumber>").append(xmlEncodeString(paymentData.getCheckNumber())).append("</checkNumber>");
		sb.append("<bankName>").append(xmlEncodeString(paymentData.getBankName())).append("</bankName>");
		rc.setUrl(getUrl("/api/device/payment/add.html"));
		return sb.toString();
	}

	/**
	 * A missing or misnamed body goes through getResponseFromCacheOrReturnError with status 2 and
	 * code 16, which here always yields the plain error event. Success and error results are
	 * therefore different event classes.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestData, GlobalXmlBackendResponseProcessor globalParser, Element soapBody) {
		if(soapBody==null){
			return getResponseFromCacheOrReturnError(requestId, requestData,
					2, 16, "childElement is null");
		}
		if(!soapBody.getName().equals("payment")){
			return getResponseFromCacheOrReturnError(requestId, requestData,
					2, 16, "name is not \"wo\"");
		}
		// Only a body that parses as "payment" produces a PaymentDetailsBackendResponseEvent, and
		// it carries status 1.
		PaymentDTO payment = XmlParsingUtil.parsePayment(globalParser, soapBody);
		PaymentDetailsBackendResponseEvent res = new PaymentDetailsBackendResponseEvent(1);
		res.setType(getType());
		res.setPayment(payment);
		return res;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message) {
		return new SalesOrderBackendResponseEvent(status, errorCode, message, false);
	}

	/**
	 * Both the status-1 branch and the network-error branch leave the result null. Each call
	 * therefore ends in getResponseEvent with the given status, code and message.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId,
																	 BaseDTO requestData, int status, int errorCode, String errorMsg) {

		BackendResponseEvent responseFromCacheOrError=null;
		if(status==1){
			//response is good, do nothing;
		}
		else if(isNetworkError(errorCode)){

		}
		if(responseFromCacheOrError==null){
			responseFromCacheOrError = getResponseEvent(status, errorCode, errorMsg);
		}

		return responseFromCacheOrError;
	}


	@Override
	public String getChildElementName() {
		return "payment";
	}

	@Override
	protected String getRequestElementName() {
		return "payment";
	}

	@Override
	protected int getType() {
		return 1629;
	}
}
