/*
 * Builds a credit-card payment request for one work order. buildSubRequest casts the payload to
 * CreditCardDTO and writes a flat sequence of sibling elements. The date, customer id, invoice id
 * and amount come first, appended exactly as the getters return them; the card and billing-address
 * text fields follow, each passed through xmlEncodeString. The id given as the last argument is
 * used only in the URL path, and getResponseEvent wraps result codes in a plain
 * BackendResponseEvent of type 1162.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.CreditCardDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class AddCreditCardPaymentRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddCreditCardPaymentRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext request, String sessionToken, BaseDTO data, long workOrderId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer str = new StringBuffer();
		// There is no null check: a null payload fails on the first getter below, before any URL
		// is set.
		CreditCardDTO creditCardDTO = (CreditCardDTO) data;

		// Fields are written in a fixed order as siblings, with no enclosing element of their own
		// in this string.
		str.append("<").append("postDate").append(">").append(creditCardDTO.getDate()).append("</").append(
				"postDate").append(">");

		str.append("<").append("custId").append(">").append(creditCardDTO.getCustomerId()).append("</").append(
				"custId").append(">");

		str.append("<").append("invoiceId").append(">").append(creditCardDTO.getInvoiceId()).append("</").append(
				"invoiceId").append(">");

		str.append("<").append("amount").append(">").append(creditCardDTO.getAmount()).append("</").append(
				"amount").append(">");

		// From here on, every value is a string and goes through xmlEncodeString before being
		// placed between tags; the four fields above are appended without it.
		str.append("<").append("ccNum").append(">").append(xmlEncodeString(creditCardDTO.getCreditCardNumber())).append("</").append(
				"ccNum").append(">");

		str.append("<").append("expDate").append(">").append(xmlEncodeString(creditCardDTO.getExpDate())).append("</").append(
				"expDate").append(">");

		str.append("<").append("cid").append(">").append(xmlEncodeString(creditCardDTO.getCID())).append("</").append(
				"cid").append(">");

		str.append("<").append("cardType").append(">").append(xmlEncodeString(creditCardDTO.getCardType())).append("</").append(
				"cardType").append(">");

		str.append("<").append("firstName").append(">").append(xmlEncodeString(creditCardDTO.getFirstName())).append("</").append(
				"firstName").append(">");

		str.append("<").append("lastName").append(">").append(xmlEncodeString(creditCardDTO.getLastName())).append("</").append(
				"lastName").append(">");

		str.append("<").append("address1").append(">").append(xmlEncodeString(creditCardDTO.getAddress1())).append("</").append(
				"address1").append(">");

		str.append("<").append("address2").append(">").append(xmlEncodeString(creditCardDTO.getAddress2())).append("</").append(
				"address2").append(">");

		str.append("<").append("city").append(">").append(xmlEncodeString(creditCardDTO.getCity())).append("</").append(
				"city").append(">");

		str.append("<").append("state").append(">").append(xmlEncodeString(creditCardDTO.getState())).append("</").append(
				"state").append(">");

		str.append("<").append("zipCode").append(">").append(xmlEncodeString(creditCardDTO.getZipCode())).append("</").append(
				"zipCode").append(">");

		str.append("<").append("countryId").append(">").append(xmlEncodeString(creditCardDTO.getCountryId())).append("</").append(
				"countryId").append(">");

		// set URL
		String urlStr = getUrl("/api/device/workOrder/" + workOrderId + "/creditcard/payment/add.html");
		// The id is concatenated into the path. For workOrderId 42 the request goes to getUrl of
		// /api/device/workOrder/42/creditcard/payment/add.html.
		request.setUrl(urlStr);

		return str.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int resultCode, int errorCode, String errorMessage) {
		return new BackendResponseEvent(this.getType(), resultCode, errorCode,
				errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "Payment";
	}

	@Override
	protected int getType() {
		return 1162;
	}
}
