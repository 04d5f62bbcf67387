/*
 * Checks out a sales order online and, when the network fails, records it locally as an order
 * waiting to sync. buildSubRequest serialises the order header, the payments and the changed
 * custom form fields. getResponseFromXml parses a returned so element into a SalesOrderDTO, and
 * updateCache saves any status 1 order to the local cache. getResponseFromCacheOrReturnError turns
 * a network failure into a successful, cache-backed result: it gives an order without an id a
 * temporary one and adjusts cached product quantities.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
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

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

public class CheckoutOnlineSalesOrderRequestResponseHandler extends BackendRequestResponseHandler
{
    private static final String LOG_TAG = CheckoutOnlineSalesOrderRequestResponseHandler.class.getName();

    @Override
    protected String buildSubRequest(RequestContext requestContext,
                                     String requestElementName, BaseDTO salesOrderBaseDTO, long pid) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer buffer = new StringBuffer();
        SalesOrderDTO salesOrder = (SalesOrderDTO) salesOrderBaseDTO;

        buffer.append("<salesOrderId>").append(salesOrder.getSalesOrderId()).append("</salesOrderId>");
        buffer.append("<typeId>").append(salesOrder.getTypeId()).append("</typeId>");
        buffer.append("<cStatusId>").append(salesOrder.getCustomStatusId()).append("</cStatusId>");
        buffer.append("<statusId>").append(salesOrder.getStatusId()).append("</statusId>");
        // getCustomer() must return non-null, because its id is read without a check.
        buffer.append("<customerId>").append(salesOrder.getCustomer().getCustomerId()).append("</customerId>");

        Vector paymentList = salesOrder.getPaymentList();
        // The paymentList element is written only when the list has at least one entry.
        if(paymentList!=null && paymentList.size()>0) {
            buffer.append("<paymentList>");
            for(int i=0; i< paymentList.size(); i++) {
                PaymentDTO p = (PaymentDTO)paymentList.get(i);
                buffer.append("<payment ");
                buffer.append("id=\"").append(p.getPaymentId()).append("\" ");
                buffer.append("typeId=\"").append(p.getPaymentTypeId()).append("\" ");
                buffer.append("amount=\"").append(p.getAmount()).append("\" ");
                // Free-text payment fields are XML-encoded so quotes and angle brackets cannot
                // break the attribute; numeric fields are appended as they are.
                buffer.append("checkNumber=\"").append(xmlEncodeString(p.getCheckNumber())).append("\" ");
                buffer.append("bankName=\"").append(xmlEncodeString(p.getBankName())).append("\" ");
                buffer.append("/>");
            }
            buffer.append("</paymentList>");
        }

        if(salesOrder.getCustomFields() != null) {
            FilledFormDTO ff = salesOrder.getCustomFields();
            buffer.append("<DefaultFilledForm>");
            buffer.append("<filledFormId>").append(ff.getFilledFormId()).append("</filledFormId>");
            buffer.append("<formHolderTypeId>").append(ff.getFormHolderType()).append("</formHolderTypeId>");
            buffer.append("<formId>").append(ff.getFormId()).append("</formId>");
            // Only fields in the updated list are sent. With a null list, the form element still
            // goes out with its ids and no fields.
            if(ff.getUpdatedFieldList()!=null) {
                for(int i=0; i< ff.getUpdatedFieldList().size(); i++) {
                    NameValueDTO nv = (NameValueDTO)ff.getUpdatedFieldList().elementAt(i);
                    buffer.append("<field ");
                    buffer.append("name=\"").append(xmlEncodeString(nv.getName()));
                    buffer.append("\" ");
                    buffer.append("value=\"").append(xmlEncodeString(nv.getValue()));
                    buffer.append("\"/>");
                }
            }
            buffer.append("</DefaultFilledForm>");
        }

        requestContext.setUrl(getUrl("/api/device/salesOrder/checkoutOnlineOrder.html"));
        return buffer.toString();
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long pid, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor responseProcessor, Element childElement)
    {
        BackendResponseEvent retEvent = null;
        if (childElement == null)
            return getResponseFromCacheOrReturnError(pid, baseDTO, 2, 16, "childElement is null");
        String name = childElement.getName();

        // An so element becomes a status 1 event holding the parsed order; any other name falls to
        // the error path below.
        if (name.equals("so"))
        {
            SalesOrderDTO salesOrder = XmlParsingUtil.parseSalesOrder(childElement, responseProcessor);

            SalesOrderBackendResponseEvent pbre = new SalesOrderBackendResponseEvent(1);
            pbre.setType(this.getType());
            pbre.setSalesOrder(salesOrder);
            retEvent = pbre;
        }
        else
            retEvent = getResponseFromCacheOrReturnError(pid, baseDTO, 2,
                    16, "name is not \"wo\"");

        return retEvent;
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int code, String message) {
        return new SalesOrderBackendResponseEvent(status, code, message, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long productId, BaseDTO baseDTO, int status, int code, String message) {

        SalesOrderDTO salesOrder = (SalesOrderDTO) baseDTO;

        // The offline fallback runs only for a non-null order, a status other than 1 and a code
        // that isNetworkError accepts; in every other case a plain error event is returned.
        if (salesOrder != null && status != 1 && isNetworkError(code)) {
            salesOrder.setNeedToSync(true);
            try {
                if (salesOrder.getSalesOrderId() <= 0) {
                    // offline order: derive a temporary id from the hash code
                    long entitySalesOrderId;
                    int hashCode = salesOrder.getHashCodeForId();
                    // Both branches subtract the hash's magnitude from Long.MAX_VALUE, which keeps
                    // the id positive without overflow. A hash of 100 or -100 gives Long.MAX_VALUE
                    // - 100, and a hash of 0 gives Long.MAX_VALUE itself.
                    if (hashCode > 0)
                        entitySalesOrderId = Long.MAX_VALUE - hashCode;
                    else entitySalesOrderId = Long.MAX_VALUE + hashCode;
                    salesOrder.setSalesOrderId(entitySalesOrderId);
                    salesOrder.setCreatedDate(System.currentTimeMillis());
                    Calendar.getInstance();
                }
                // The order is saved with status id 2 before the inventory adjustment below.
                salesOrder.setStatusId(2);
                mC.getMobiCacheService().saveSalesOrder(salesOrder);

                Vector invoiceItemList = salesOrder.getInvoiceItemList();
                if (invoiceItemList != null) {
                    for (int i = 0; i < invoiceItemList.size(); i++) {
                        InvoiceItemDTO removeInvoiceItem = (InvoiceItemDTO) invoiceItemList.elementAt(i);
                        // Only items whose product id equals the pid argument are adjusted.
                        if (removeInvoiceItem.getProductId() == productId) {
                            int qtyDeltaForCache = 0;
                            if (removeInvoiceItem.getRemovedFromLocalInventory() != removeInvoiceItem.getQuantity())
                            {
                                // The delta is the quantity not yet taken from local stock. A
                                // quantity of 5 with 2 already removed gives 3, which is passed to
                                // updateProductQty.
                                qtyDeltaForCache = ((int) removeInvoiceItem.getQuantity()) - removeInvoiceItem.getRemovedFromLocalInventory();
                            }

                            if (qtyDeltaForCache != 0)
                                mC.getMobiCacheService().updateProductQty(removeInvoiceItem.getProductId(), qtyDeltaForCache);

                            // Recording the full quantity as removed means a repeat of this
                            // fallback computes a delta of 0 for the same item.
                            removeInvoiceItem.setRemovedFromLocalInventory((int) removeInvoiceItem.getQuantity());
                        }
                    }
                }

                // Returned as status 1 with fromCache and fromSync set, so the caller receives the
                // locally saved order instead of an error.
                SalesOrderBackendResponseEvent pbre = new SalesOrderBackendResponseEvent(1);
                pbre.setConnectionStatus(mC.getConnectionStatus());
                pbre.setSalesOrder(salesOrder);
                pbre.setFromCache(true);
                pbre.setFromSync(true);

                return pbre;
            } catch (Exception e) {
            }
        }

        // Reached on any error the network check rejects, or when the offline save throws.
        return (SalesOrderBackendResponseEvent) getResponseEvent(status, code, message);
    }

    @Override
    protected void updateCache(long pid, BaseDTO baseDTO, BackendResponseEvent backendResponseEvent)
    {
        // Only status 1 events are saved. Events built by the offline fallback also pass this
        // check, so those orders are saved a second time.
        if ((backendResponseEvent != null) && (backendResponseEvent.getStatus() == 1)) {
            SalesOrderBackendResponseEvent soBackendResponseEvent = (SalesOrderBackendResponseEvent) backendResponseEvent;
            SalesOrderDTO salesOrderDTO = soBackendResponseEvent.getSalesOrder();
            try {
                Log.d("NORTHWIND_TEST","saving sales order " + salesOrderDTO.toJson());
                mC.getMobiCacheService().saveSalesOrder(salesOrderDTO);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String getChildElementName()
    {
        // Must match the element name checked in getResponseFromXml.
        return "so";
    }

    @Override
    protected String getRequestElementName()
    {
        return "checkoutOnlineOrder";
    }

    @Override
    protected int getType()
    {
        return 1629;
    }
}
