/*
 * Fetches one payment by id and maps the attributes of the reply's payment element onto a
 * PaymentDTO. buildSubRequest puts the payment id into the URL path and the payment type id into a
 * type element of the body. getResponseFromXml reads every value from the attributes of the root
 * itself, not from child elements. Malformed replies are passed to
 * getResponseFromCacheOrReturnError, which this class does not override, so how they are handled
 * is decided by the inherited method.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class PaymentDetailsRequestResponseHandler extends BackendRequestResponseHandler {

    static private final String LOG_TAG = PaymentDetailsRequestResponseHandler.class.getName();

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int resultCode, String result) {
        return(new PaymentDetailsBackendResponseEvent(status, resultCode, result, false));
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long mobiFormFieldId, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor backendResponseXmlProcessor, Element parent) {

        // The DTO is created before the root checks and is discarded if either check fails.
        PaymentDTO payment = new PaymentDTO();

        // A null or wrongly named root is handed to the inherited cache-or-error hook with status
        // 2 and code 16, rather than being turned into an event here.
        if (parent == null)
            return(getResponseFromCacheOrReturnError(mobiFormFieldId, baseDTO, 2, 16, "childElement is null"));
        
        if(!parent.getName().equals("payment"))
            return(getResponseFromCacheOrReturnError(mobiFormFieldId, baseDTO, 2, 16, "name is not \"payment\""));

        // All eleven values are attributes of the root; the numeric reads pass 0 as their third
        // argument, and the date is read as a long.
        payment.setAmount(backendResponseXmlProcessor.getAttributeDoubleValue(parent, "amount", 0));
        payment.setCustomerId(backendResponseXmlProcessor.getAttributeLongValue(parent, "custId", 0));
        payment.setWorkOrderId(backendResponseXmlProcessor.getAttributeLongValue(parent, "woId", 0));
        payment.setSalesOrderId(backendResponseXmlProcessor.getAttributeLongValue(parent, "salesOrderId", 0));
        payment.setCheckNumber(backendResponseXmlProcessor.getAttributeValue(parent, "checkNumber"));
        payment.setBankName(backendResponseXmlProcessor.getAttributeValue(parent, "bankName"));
        payment.setInvoiceId(backendResponseXmlProcessor.getAttributeLongValue(parent, "invoiceId", 0));
        payment.setPaymentId(backendResponseXmlProcessor.getAttributeLongValue(parent, "paymentId", 0));
        payment.setPaymentTypeId(backendResponseXmlProcessor.getAttributeIntValue(parent, "typeId", 0));
        payment.setDate(backendResponseXmlProcessor.getAttributeLongValue(parent, "date", 0));
        payment.setTransactionId(backendResponseXmlProcessor.getAttributeValue(parent, "transId"));

        // The success event is built with status 1, and the parsed payment is attached to it.
        PaymentDetailsBackendResponseEvent paymentDetailsResponseEvent = new PaymentDetailsBackendResponseEvent(1);
        paymentDetailsResponseEvent.setPayment(payment);
        return(paymentDetailsResponseEvent);
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String baseUrl, BaseDTO baseDTO, long mobiFormFieldId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer stringBuffer = new StringBuffer();

        // The cast requires a PaymentDTO. The payment id goes into the path, so id 15 gives
        // /api/device/payment/15/view.html, while the type id travels in the body.
        PaymentDTO payment = (PaymentDTO)baseDTO;
        stringBuffer.append("<type>").
                     append(payment.getPaymentTypeId()).
                     append("</type>");

        String url = getUrl("/api/device/payment/" + payment.getPaymentId() + "/view.html");
        requestContext.setUrl(url);

        return(stringBuffer.toString());
    }

    @Override
    protected String getRequestElementName() {
        // The request element and the response root share the name payment, and getResponseFromXml
        // checks the root against the same literal.
        return("payment");
    }
   
    @Override
    public String getChildElementName() {
        return("payment");
    }

    @Override
    protected int getType() {
        // Type code returned for this handler; the events built in this class do not stamp it
        // themselves.
        return 1168;
    }
}
