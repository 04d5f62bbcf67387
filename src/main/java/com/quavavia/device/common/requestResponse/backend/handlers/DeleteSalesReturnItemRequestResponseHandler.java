/*
 * Asks the server, through the salesReturn v2 path, to drop one product's line from a sales
 * return, then caches the return the server sends back. The base handler calls buildSubRequest for
 * the XML body and URL, and getResponseFromXml to turn the reply into an event. It then calls
 * updateCache, which saves the parsed return. getResponseEvent builds error events as
 * SalesOrderReturnBackendResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ReturnItemDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class DeleteSalesReturnItemRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = DeleteSalesReturnItemRequestResponseHandler.class.getName();



    @Override
    protected int getType() {
        return 1629;
    }

    @Override
    public String getChildElementName() {
        // Must match the literal checked in getResponseFromXml for the reply's child element.
        return "salesReturn";
    }


    /**
     * The long parameter is a product id. The return id is sent under the salesReturnId tag.
     * getCustomer() is dereferenced unchecked, so the DTO must have a customer set.
     */
    protected String buildSubRequest(RequestContext requestContext, String deviceDiagnosticHeaderValue, BaseDTO event, long productId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer output = new StringBuffer();
        SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO) event;
        output.append("<salesReturnId>").append(salesOrderReturn.getSalesOrderReturnId()).append("</salesReturnId>");
        output.append("<cStatusId>").append(salesOrderReturn.getCustomStatusId()).append("</cStatusId>");
        output.append("<customerId>").append(salesOrderReturn.getCustomer().getCustomerId()).append("</customerId>");
        output.append("<paymentTypeId>").append(salesOrderReturn.getPaymentTypeId()).append("</paymentTypeId>");
        output.append("<paidAmount>").append(salesOrderReturn.getPaidAmount()).append("</paidAmount>");
        output.append("<productId>").append(productId).append("</productId>");

        // A pending new line item supplies the invoice item id directly. Without one, the list is
        // scanned for the first item with the same product and a returnItemId of zero or less.
        // Example: productId 4 with items (4, returnItemId 9) and (4, returnItemId -1,
        // invoiceItemId 21) sends 21. A null list or no match leaves the invoiceItemId tag out
        // entirely.
        if(salesOrderReturn.getNewLineItem() != null) {
            output.append("<invoiceItemId>").append(salesOrderReturn.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
        } else {
            Vector lineItemList = salesOrderReturn.getReturnItemList();
            if(lineItemList != null){
                for(int i = 0; i < lineItemList.size(); i++){
                    ReturnItemDTO item = (ReturnItemDTO) lineItemList.elementAt(i);
                    if(item.getProductId() == productId && item.getReturnItemId() <= 0 ){
                        output.append("<invoiceItemId>").append(item.getInvoiceItemId()).append("</invoiceItemId>");
                        // Breaking here keeps the body to a single invoiceItemId even when several
                        // items qualify.
                        break;
                    }
                }

            }
        }

        // Only the context receives the URL; the returned string is the body alone.
        requestContext.setUrl(getUrl("/api/device/salesReturn/v2/deleteReturnItem.html"));

        return output.toString();
    }



    @Override
    protected BackendResponseEvent getResponseFromXml(long eventId, BaseDTO event, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        // A null child and a child with any name other than salesReturn both end in the
        // cache-or-error path with status 2 and error type 16.
        if (childElement == null) {
            //no children at all
            return getResponseFromCacheOrReturnError(eventId, event, 2, 16, "childElement is null");
        }

        String name = childElement.getName();
        if (name.equals("salesReturn")) {
            SalesOrderReturnDTO salesOrderReturn = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);
            // Success is reported with status 1 and this handler's type, and the event carries the
            // parsed DTO that updateCache reads back.
            SalesOrderReturnBackendResponseEvent respEvent = new SalesOrderReturnBackendResponseEvent(1);
            respEvent.setType(getType());
            respEvent.setSalesOrderReturn(salesOrderReturn);
            return respEvent;
        } else {
            return getResponseFromCacheOrReturnError(eventId, event, 2,
                    16, "name is not \"wo\"");
        }
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorType,
                                                    String message) {
        return new SalesOrderReturnBackendResponseEvent(status, errorType, message, false);
    }

    protected void updateCache(long eventId, BaseDTO event, BackendResponseEvent responseEvent) {
        // Saving happens only when the event is non-null, has status 1, and is marked neither as
        // from cache nor as from sync. A thrown exception is logged with its toString and does not
        // reach the caller.
        if ((responseEvent != null) && (responseEvent.getStatus() == 1)
                && (!responseEvent.isFromCache())
                && (!responseEvent.isFromSync())) {
            SalesOrderReturnBackendResponseEvent salesOrderReturnBackendResponseEvent = (SalesOrderReturnBackendResponseEvent) responseEvent;
            SalesOrderReturnDTO salesOrderReturn = salesOrderReturnBackendResponseEvent.getSalesOrderReturn();
            try {
                mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
            } catch (Exception e) {
                mC.getLogService().debug(LOG_TAG, "saveSalesOrderReturn failed: " + e.toString());
            }
        }
    }

    protected String getRequestElementName() {
        return "deleteReturnItem";
    }
}
