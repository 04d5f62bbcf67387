/*
 * Sends a request to remove one product's line from a sales order return, then stores the server's
 * updated return in the mobile cache. The base handler calls buildSubRequest to write the XML body
 * and set the target URL, and parses the reply through getResponseFromXml. It then passes the
 * resulting event to updateCache, which writes the parsed return into the cache. Error events
 * built here come from getResponseEvent as SalesOrderReturnBackendResponseEvent objects.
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

public class DeleteSalesOrderReturnItemRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = DeleteSalesOrderReturnItemRequestResponseHandler.class.getName();

    @Override
    protected int getType() {
        return 1629;
    }

    @Override
    public String getChildElementName() {
        // Tag expected on the reply's child element; getResponseFromXml checks for the same
        // literal.
        return "salesReturn";
    }


    /**
     * Here the long parameter is a product id, not a return id. The DTO must carry a customer,
     * because getCustomer() is dereferenced without a check. The fields go out as bare tags with
     * no enclosing element.
     */
    protected String buildSubRequest(RequestContext requestContext, String deviceDiagnosticHeaderValue, BaseDTO event, long productId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer output = new StringBuffer();
        SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO) event;
        output.append("<salesOrderReturnId>").append(salesOrderReturn.getSalesOrderReturnId()).append("</salesOrderReturnId>");
        output.append("<cStatusId>").append(salesOrderReturn.getCustomStatusId()).append("</cStatusId>");
        output.append("<customerId>").append(salesOrderReturn.getCustomer().getCustomerId()).append("</customerId>");
        output.append("<paymentTypeId>").append(salesOrderReturn.getPaymentTypeId()).append("</paymentTypeId>");
        output.append("<paidAmount>").append(salesOrderReturn.getPaidAmount()).append("</paidAmount>");
        output.append("<productId>").append(productId).append("</productId>");

        // The invoice item comes from the pending new line item when one is set. Otherwise it is
        // the first listed item for this product whose returnItemId is zero or less. Example:
        // productId 7 with items (7, returnItemId 12) then (7, returnItemId 0, invoiceItemId 33)
        // emits <invoiceItemId>33</invoiceItemId>. If the list is null or nothing matches, the tag
        // is left out.
        if(salesOrderReturn.getNewLineItem() != null) {
            output.append("<invoiceItemId>").append(salesOrderReturn.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
        } else {
            Vector lineItemList = salesOrderReturn.getReturnItemList();
            if(lineItemList != null){
                for(int i = 0; i < lineItemList.size(); i++){
                    ReturnItemDTO item = (ReturnItemDTO) lineItemList.elementAt(i);
                    if(item.getProductId() == productId && item.getReturnItemId() <= 0 ){
                        output.append("<invoiceItemId>").append(item.getInvoiceItemId()).append("</invoiceItemId>");
                        // Stops at the first match, so at most one invoiceItemId tag is written.
                        break;
                    }
                }

            }
        }

        // The URL is set on the context as a side effect; the returned string carries only the
        // body.
        requestContext.setUrl(getUrl("/api/device/salesOrder/deleteReturnItem.html"));

        return output.toString();
    }



    @Override
    protected BackendResponseEvent getResponseFromXml(long eventId, BaseDTO event, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        // A missing child element and an unexpected element name both go to the base class's
        // cache-or-error path, with status 2 and error type 16.
        if (childElement == null) {
            //no children at all
            return getResponseFromCacheOrReturnError(eventId, event, 2, 16, "childElement is null");
        }

        String name = childElement.getName();
        if (name.equals("salesReturn")) {
            SalesOrderReturnDTO salesOrderReturn = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);
            // A successful parse comes back with status 1 and this handler's type, carrying the
            // parsed return that updateCache later saves.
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
        // The cache is written only for a fresh server reply with status 1; replies marked as
        // coming from cache or from sync are skipped. A save failure is logged and swallowed, so
        // the response still reaches the caller.
        if ((responseEvent != null) && (responseEvent.getStatus() == 1)
                && (!responseEvent.isFromCache())
                && (!responseEvent.isFromSync())) {
            SalesOrderReturnBackendResponseEvent salesOrderReturnBackendResponseEvent = (SalesOrderReturnBackendResponseEvent) responseEvent;
            SalesOrderReturnDTO salesOrderReturn = salesOrderReturnBackendResponseEvent.getSalesOrderReturn();
            try {
                mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
            } catch (Exception e) {
                mC.getLogService().debug(LOG_TAG, "saveSalesOrderReturn failed: " + e);
            }
        }
    }

    protected String getRequestElementName() {
        return "deleteReturnItem";
    }
}
