/*
 * Creates a sales order on the server, or keeps it locally when the network fails. buildSubRequest
 * gives an order without a positive id a derived one, then writes header fields, any payments, all
 * invoice items and optional custom form fields, and sets the add URL. getResponseFromXml accepts
 * only an "so" element and wraps the parsed order in a status-1 event. On a network error the
 * fallback updates customer credit once, marks the order for sync and stores it as pending for
 * type 1 or as saved for other types. After a real server reply, updateCache replaces the local
 * copy.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddSalesOrderRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = AddSalesOrderRequestResponseHandler.class.getName();

    @Override
    protected String getRequestElementName() {
        return "salesOrder";
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String objectGuid, BaseDTO requestObject, long parentId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer request = new StringBuffer();

        SalesOrderDTO salesOrder = (SalesOrderDTO) requestObject;
        // A local id is derived from the hash as Long.MAX_VALUE minus the hash's absolute value,
        // so it stays positive and within 2^31 of the top of the long range. For example, a hash
        // of 1000 and a hash of -1000 both give 9223372036854774807, and a hash of 0 gives
        // Long.MAX_VALUE.
        if (salesOrder.getSalesOrderId() <= 0) {
            int hash = salesOrder.getHashCodeForId();
            long id = 0;
            if (hash > 0) {
                id = Long.MAX_VALUE - hash;
            } else {
                id = Long.MAX_VALUE + hash;
            }
            // Writing the id back to the DTO lets the cache fallback and later builds see a
            // positive id and keep it instead of deriving a new one.
            salesOrder.setSalesOrderId(id);
            request.append("<salesOrderId>").append(id).append("</salesOrderId>");
        } else {
            request.append("<salesOrderId>").append(salesOrder.getSalesOrderId()).append("</salesOrderId>");
        }
        request.append("<typeId>").append(salesOrder.getTypeId()).append("</typeId>");
        request.append("<cStatusId>").append(salesOrder.getCustomStatusId()).append("</cStatusId>");
        request.append("<statusId>").append(salesOrder.getStatusId()).append("</statusId>");
        request.append("<customerId>").append(salesOrder.getCustomer().getCustomerId()).append("</customerId>");
        request.append("<salesOrderDate>").append(salesOrder.getCreatedDate()).append("</salesOrderDate>");
        request.append("<salesTaxId>").append(salesOrder.getSalesTaxId()).append("</salesTaxId>");
        // Header values are appended raw, without xmlEncodeString.
        request.append("<salesTaxRate>").append(salesOrder.getSalesTaxRate()).append("</salesTaxRate>");

        // payment info (multiple)

        Vector<PaymentDTO> paymentList =  salesOrder.getPaymentList();
        PaymentDTO payment;
        // The paymentList element is left out when there are no payments, while itemList below is
        // always written, even when empty.
        if (null != paymentList && paymentList.size() > 0) {
            request.append("<paymentList>");
            for (int i = 0; i < paymentList.size(); i++) {
                payment = paymentList.get(i);
                request.append("<payment id=\"").append(payment.getPaymentId()).append("\" ");
                request.append("typeId=\"").append(payment.getPaymentTypeId()).append("\" ");
                request.append("amount=\"").append(payment.getAmount()).append("\" ");
                request.append("checkNumber=\"").append(xmlEncodeString(payment.getCheckNumber())).append("\" ");
                request.append("bankName=\"").append(xmlEncodeString(payment.getBankName())).append("\" ");
                request.append("/>");
            }
            request.append("</paymentList>");
        }

        // item info

        request.append("<itemList>");
        Vector<InvoiceItemDTO> itemList = salesOrder.getInvoiceItemList();
        // A null item list yields an empty itemList element.
        if (itemList != null) {
            for (int j = 0; j < itemList.size(); j++) {
                InvoiceItemDTO item = itemList.elementAt(j);
                // Free-text attributes (unit name, serial numbers, description) are escaped;
                // numeric and id attributes are written as they are.
                request.append("<item type=\"").append(item.getInvoiceItemTypeId()).append("\" ");
                request.append(" productId=\"").append(item.getProductId()).append("\" ");
                request.append(" serviceTypeId=\"").append(item.getServiceTypeId()).append("\" ");
                request.append(" price=\"").append(item.getPrice()).append("\" ");
                request.append(" tax=\"").append(item.getTax()).append("\" ");
                request.append(" rebate=\"").append(item.getRebate()).append("\" ");
                request.append(" rpercent=\"").append(item.getRebatePercent()).append("\" ");
                request.append(" authorizedBy=\"").append(item.getAuthorizedBy()).append("\" ");
                request.append(" umQty=\"").append(item.getUmQty()).append("\" ");
                request.append(" multiplier=\"").append(item.getMultiplier()).append("\" ");
                request.append(" umName=\"").append(xmlEncodeString(item.getUnitOfMeasure())).append("\" ");
                request.append(" umId=\"").append(item.getUmId()).append("\" ");
                // The boolean is sent as Y or N.
                request.append(" priceInclduesTax=\"").append(item.isPriceIncludesTax() ? "Y" : "N").append("\" ");
                request.append(" serialNumbers=\"").append(xmlEncodeString(item.getSerialNumbers())).append("\" ");
                request.append(" desc=\"").append(xmlEncodeString(item.getDesc())).append("\" ");
                request.append(" qty=\"").append(item.getQuantity()).append("\" />");
            }
        }
        request.append("</itemList>");

        // Custom fields are wrapped in a DefaultFilledForm element only when the order has them.
        if(salesOrder.getCustomFields() !=null){

            FilledFormDTO customFields = salesOrder.getCustomFields();
            request.append("<DefaultFilledForm>");

            request.append("<filledFormId>").append(customFields.getFilledFormId()).append("</filledFormId>");
            request.append("<formHolderTypeId>").append(customFields.getFormHolderType()).append("</formHolderTypeId>");
            request.append("<formId>").append(customFields.getFormId()).append("</formId>");
            // Only the updated fields are sent. With a null list, the form ids are still written
            // with no field elements.
            if (customFields.getUpdatedFieldList() != null) {

                for (int i = 0; i < customFields.getUpdatedFieldList().size(); i++) {
                    // Each element of the updated list must be a NameValueDTO, or the cast throws.
                    NameValueDTO nameValue = (NameValueDTO)customFields.getUpdatedFieldList().elementAt(i);
                    request.append("<field name=\"").append(xmlEncodeString(nameValue.getName()));
                    request.append("\" value=\"").append(xmlEncodeString(nameValue.getValue()));
                    request.append("\"/>");

                }
            }
            request.append("</DefaultFilledForm>");

        }

        requestContext.setUrl(getUrl("/api/device/salesOrder/add.html"));
        
        return request.toString();
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long salesOrderId, BaseDTO requestObject, GlobalXmlBackendResponseProcessor processor, Element childElement) {
        SalesOrderBackendResponseEvent responseEvent = null;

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

    @Override
    protected int getType() {
        return 1629;
    }

    @Override
    public String getChildElementName() {
        return "so";
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new SalesOrderBackendResponseEvent(status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long salesOrderId, BaseDTO requestObject,
                                                                     int status, int errorCode, String errorMessage) {
        SalesOrderDTO salesOrder;
        SalesOrderBackendResponseEvent event = null;

        if (status == 1 || !isNetworkError(errorCode)) {

            // Only network errors are kept in the cache for a later sync
            return (SalesOrderBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }
        // Precondition: requestObject is a non-null SalesOrderDTO with a customer.
        salesOrder = (SalesOrderDTO) requestObject;
        // Uses the same derivation as buildSubRequest. It applies only when this fallback runs for
        // an order that did not already get an id there.
        if (salesOrder.getSalesOrderId() <= 0) {
            int hash = salesOrder.getHashCodeForId();
            long id = 0;
            if (hash > 0) {
                id = Long.MAX_VALUE - hash;
            } else {
                id = Long.MAX_VALUE + hash;
            }
            salesOrder.setSalesOrderId(id);
        }
        // The flag limits the credit update to once per order, so a second network failure for the
        // same DTO skips it. It is set only after the customer was saved, so a missing customer or
        // a failure leaves it false for the next attempt. For example, a paid amount of 30 with
        // payment type 9 and a cached balance of 100 stores 130.
        if (!salesOrder.isPaymentCustomerCreditUpdated()) {
            // update client credit
            if (salesOrder.getPaidAmount() > 0 && salesOrder.getPaymentTypeId() == 9) {
                try {
                    CustomerDTO customer = mC.getMobiCacheService().getCustomer(salesOrder.getCustomer().getCustomerId());
                    if (customer != null) {
                        customer.setCreditBalance(customer.getCreditBalance() + salesOrder.getPaidAmount());
                        mC.getMobiCacheService().setCustomer(customer);
                        salesOrder.setPaymentCustomerCreditUpdated(true);
                    }
                } catch (Exception e) {
                    // The failure is only logged; the order is still marked and stored below.
                    Log.e("MobiDebug", "Error in saving customer credit balance in save sales order ", e);
                }
            }
        }
        // Marking before storing means the stored copy carries the sync flag.
        salesOrder.setNeedToSync(true);
        int typeId = salesOrder.getTypeId();
        try {
            // Type-1 orders go to the pending store and other types are saved as regular orders.
            // Both branches return the same status-1 event flagged as from cache and from sync.
            if (typeId == 1) {
                mC.getMobiCacheService().setPendingSalesOrder(salesOrder);
                event = new SalesOrderBackendResponseEvent(1);
                event.setSalesOrder(salesOrder);
                event.setFromCache(true);
                event.setFromSync(true);
            } else {
                mC.getMobiCacheService().saveSalesOrder(salesOrder);
                event = new SalesOrderBackendResponseEvent(1);
                event.setSalesOrder(salesOrder);
                event.setFromCache(true);
                event.setFromSync(true);
            }
        } catch (Exception e) {
        }

        // If storing threw, the caller gets the original error instead of a cached success.
        if (event == null) {
            event = (SalesOrderBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }

        return event;
    }

    @Override
    protected void updateCache(long salesOrderId, BaseDTO requestObject, BackendResponseEvent responseEvent) {
        // Cache-built events are skipped because the fallback already stored the order; only
        // genuine server replies reach the cache here.
        if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache()) {
            SalesOrderDTO salesOrder = ((SalesOrderBackendResponseEvent) responseEvent).getSalesOrder();
            SalesOrderDTO oldSo = (SalesOrderDTO) requestObject;
            try {

                // The branch follows the type of the server's order, not the request's. For type 1
                // the old local copy is only removed and the server's order is not saved here. For
                // other types the old copy is removed through removeOnlineSalesOrder and the
                // server's order is saved in its place.
                if (salesOrder.getTypeId() == 1) {
                    mC.getMobiCacheService().removeSalesOrder(oldSo, false);
                } else {
                    mC.getMobiCacheService().removeOnlineSalesOrder(oldSo, false);
                    mC.getMobiCacheService().saveSalesOrder(salesOrder);
                }
                
            } catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
}
