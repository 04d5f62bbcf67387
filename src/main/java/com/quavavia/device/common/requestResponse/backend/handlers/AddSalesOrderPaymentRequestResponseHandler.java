/*
 * Sends a new payment for an existing sales order and turns the reply into a sales order event.
 * buildSubRequest writes the order and customer ids and, when the order carries a pending new
 * payment, one self-closing payment element, then sets the payment URL. getResponseFromXml accepts
 * only an "so" child element and wraps the parsed order in a status-1 event of this handler's
 * type. On a network error the fallback applies the payment to the local copy and saves it for a
 * later sync. updateCache stores the order carried by any status-1 event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class AddSalesOrderPaymentRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = AddSalesOrderPaymentRequestResponseHandler.class.getName();

    @Override
    protected String getRequestElementName() {
        return "payment";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String objectGuid, BaseDTO requestObject, long parentId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer request = new StringBuffer();
        
        SalesOrderDTO salesOrder = (SalesOrderDTO) requestObject;
        // Precondition: requestObject is a SalesOrderDTO with a customer; a null order or customer
        // throws here.
        request.append("<salesOrderId>").append(salesOrder.getSalesOrderId()).append("</salesOrderId>");
        request.append("<customerId>").append(salesOrder.getCustomer().getCustomerId()).append("</customerId>");
        PaymentDTO payment = salesOrder.getNewPayment();
        // Without a new payment only the two ids are sent.
        if (payment != null) {
            request.append("<payment id=\"").append(payment.getPaymentId()).append("\" ");
            request.append("typeId=\"").append(payment.getPaymentTypeId()).append("\" ");
            // Numeric attributes are written raw; only the free-text check number and bank name
            // are escaped.
            request.append("amount=\"").append(payment.getAmount()).append("\" ");
            request.append("checkNumber=\"").append(xmlEncodeString(payment.getCheckNumber())).append("\" ");
            request.append("bankName=\"").append(xmlEncodeString(payment.getBankName())).append("\" ");
            request.append("/>");
        }

        requestContext.setUrl(getUrl("/api/device/salesOrder/payment.html"));
        
        return request.toString();
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long salesOrderId, BaseDTO requestObject, GlobalXmlBackendResponseProcessor processor, Element childElement) {
        SalesOrderBackendResponseEvent responseEvent = null;

        // A missing or wrongly named element goes through the same fallback as transport failures,
        // with status 2 and error code 16, so it becomes a cached success only if isNetworkError
        // accepts 16.
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(salesOrderId, requestObject,
                    2, 16, "childElement is null");
        }

        String sName = childElement.getName();
        if (!sName.equals("so")) {
            return getResponseFromCacheOrReturnError(salesOrderId, requestObject,
                    2, 16, "name is not \"wo\"");
        } else {
            SalesOrderDTO salesOrder = XmlParsingUtil.parseSalesOrder(childElement, processor);

            responseEvent = new SalesOrderBackendResponseEvent(1);
            responseEvent.setType(getType());

            responseEvent.setSalesOrder(salesOrder);
        }

        return responseEvent;
    }

    /**
     * This handler and the add-order handler both return 1629, so their events share one type.
     */
    @Override
    protected int getType() {
        return 1629;
    }

    @Override
    public String getChildElementName() {
        // Matches the element name that getResponseFromXml checks for.
        return "so";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        // Used by the fallback whenever it does not build a cached event.
        return new SalesOrderBackendResponseEvent(status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long salesOrderId, BaseDTO requestObject,
            int status, int errorCode, String errorMessage) {

        SalesOrderDTO salesOrder = (SalesOrderDTO) requestObject;

        SalesOrderBackendResponseEvent event = null;

        // The local path runs only for a non-null order, a status other than 1 and a network error
        // code; every other case falls through to a plain error event.
        if (salesOrder != null && status != 1) {
            if (isNetworkError(errorCode)) {
                // Marking the order first means the saved copy carries the sync flag.
                salesOrder.setNeedToSync(true);
                try {

                    PaymentDTO payment = salesOrder.getNewPayment();
                    if (payment != null) {
                        // The pending payment is moved into the payment list and cleared, so
                        // getNewPayment then returns null and buildSubRequest would send no
                        // payment element for this DTO.
                        salesOrder.addPayment(payment);
                        salesOrder.setNewPayment(null);
                        // update client credit
                        if (payment.getPaymentTypeId() == 9) {
                            CustomerDTO customer = mC.getMobiCacheService().getCustomer(
                                                        salesOrder.getCustomer().getCustomerId());
                            if (customer != null) {
                                customer.setCreditBalance(customer.getCreditBalance() + payment.getAmount());
                                mC.getMobiCacheService().setCustomer(customer);
                            }
                        }
                        
                    }
                    mC.getMobiCacheService().saveSalesOrder(salesOrder);
                    // A status-1 event flagged as from cache and from sync, so callers can tell it
                    // apart from a server reply.
                    event = new SalesOrderBackendResponseEvent(1);
                    event.setConnectionStatus(mC.getConnectionStatus());
                    event.setSalesOrder(salesOrder);
                    event.setFromCache(true);
                    event.setFromSync(true);
                } catch (Exception e) {
                }
            }
        }

        // Reached when the local path was skipped, or threw before the event was built.
        if (event == null) {
            event = (SalesOrderBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }

        return event;
    }
	
	@Override
    protected void updateCache(long salesOrderId, BaseDTO requestObject, BackendResponseEvent responseEvent) {
        // Only status-1 events are saved. This includes the cached event built above, so that
        // order is saved a second time.
        if (responseEvent != null && responseEvent.getStatus() == 1) {
            SalesOrderDTO salesOrder = ((SalesOrderBackendResponseEvent) responseEvent).getSalesOrder();
            try {
            	 Log.d("ORDER_TEST", "saving sales order " + salesOrder.toJson());
                mC.getMobiCacheService().saveSalesOrder(salesOrder);
            } catch (Exception e) {
            }
        }
    }
}
