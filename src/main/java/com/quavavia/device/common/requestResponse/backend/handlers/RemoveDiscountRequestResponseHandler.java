/*
 * Removes a discount from an invoice on the backend and returns the InvoiceDiscountDTO that the
 * reply describes. buildSubRequest writes seven fields of the InvoiceDiscountDTO into the body and
 * targets a fixed remove path. getResponseFromXml requires an invoiceDiscount root, hands it to
 * XmlParsingUtil.parseInvoiceDiscount and wraps the result in an ObjectBackendResponseEvent.
 * Failed replies go through getResponseFromCacheOrReturnError, which here always yields a plain
 * error event; no cache is read or written.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.InvoiceDiscountDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class RemoveDiscountRequestResponseHandler extends BackendRequestResponseHandler {

    static private final String LOG_TAG = RemoveDiscountRequestResponseHandler.class.getName();

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int resultCode, String result) {
        // The type code 1629 is written literally here; it is the same value that getType returns.
        return(new ObjectBackendResponseEvent(1629, status, resultCode, result, false));
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long mobiFormFieldId, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor backendResponseXmlProcessor, Element parent) {
        
        // A null or wrongly named root is routed through the override below with status 2 and code
        // 16, which turns it into an error event.
        if(parent==null)
            return(getResponseFromCacheOrReturnError(mobiFormFieldId, baseDTO, 2, 16, "childElement is null"));

        if(!parent.getName().equals("invoiceDiscount"))
            return(getResponseFromCacheOrReturnError(mobiFormFieldId, baseDTO, 2, 16, "name is not \"wo\""));

        // Parsing is left to the shared utility, and the result is wrapped as a generic object
        // with status 1 and this handler's type.
        InvoiceDiscountDTO invoiceDiscount = XmlParsingUtil.parseInvoiceDiscount(backendResponseXmlProcessor, parent);
        ObjectBackendResponseEvent objectEvent = new ObjectBackendResponseEvent(1);
        objectEvent.setType(getType());
        objectEvent.setObject(invoiceDiscount);
        return(objectEvent);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long mobiFormFieldId, BaseDTO baseDTO, int statusCode, int errorCode, String errorMessage) {
        // Whatever the status and error code, the result is getResponseEvent(statusCode,
        // errorCode, errorMessage); for status 1, the first block is skipped and the null check
        // below builds it.
        ObjectBackendResponseEvent event = null;
        
        if(statusCode!=1) {
            if(isNetworkError(errorCode)) {
                event = (ObjectBackendResponseEvent)getResponseEvent(statusCode, errorCode, errorMessage);                
            }
        }

        if(event==null)
            event = (ObjectBackendResponseEvent)getResponseEvent(statusCode, errorCode, errorMessage);

        return(event);
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String baseUrl, BaseDTO baseDTO, long woId) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer stringBuffer = new StringBuffer();
        
        // This cast fails with a ClassCastException if baseDTO is not an InvoiceDiscountDTO.
        InvoiceDiscountDTO invoiceDiscount = (InvoiceDiscountDTO) baseDTO;

        // The six numeric fields are appended unescaped in a fixed order (entityId, entityTypeId,
        // invoiceDiscountId, invoiceId, discount, discountType); only the name is escaped.
        stringBuffer.append("<entityId>").
                     append(invoiceDiscount.getEntityId()).
                     append("</entityId>");

        stringBuffer.append("<entityTypeId>").
                     append(invoiceDiscount.getEntityTypeId()).
                     append("</entityTypeId>");

        stringBuffer.append("<invoiceDiscountId>").
                     append(invoiceDiscount.getInvoiceDiscountId()).
                     append("</invoiceDiscountId>");

         stringBuffer.append("<invoiceId>").
                     append(invoiceDiscount.getInvoiceId()).
                     append("</invoiceId>");

        stringBuffer.append("<discount>").
                     append(invoiceDiscount.getDiscount()).
                     append("</discount>");

        stringBuffer.append("<discountType>").
                     append(invoiceDiscount.getDiscountType()).
                     append("</discountType>");

        // A null name produces an empty element, <discountName></discountName>; any other name is
        // escaped with xmlEncodeString.
        String discountName = invoiceDiscount.getDiscountName();
        stringBuffer.append("<discountName>").
                     append(discountName == null ? "" : xmlEncodeString(discountName)).
                     append("</discountName>");

        // The path carries no id, so every identifier travels only in the body.
        String url = getUrl("/api/device/discount/remove.html");
        requestContext.setUrl(url);
        
        return(stringBuffer.toString());
    }

    @Override
    protected String getRequestElementName() {
        // The request element and the response root share the name invoiceDiscount.
        return("invoiceDiscount");
    }
   
    @Override
    public String getChildElementName() {
        // Must match the literal checked in getResponseFromXml.
        return("invoiceDiscount");
    } 

    @Override
    protected int getType() {
        return 1629;
    }
}
