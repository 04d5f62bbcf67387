/*
 * Fetches the invoices of one customer from the backend and returns them as a generic list event.
 * Unlike the location and contact handlers, this one uses a fixed URL and sends the customer id as
 * a customerId element in the request body. The reply's "invoiceList" element is scanned for
 * "invoice" children, each read by XmlParsingUtil.parseInvoice. Malformed replies go through
 * getResponseFromCacheOrReturnError, which returns only the error event.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Backend call for getting list of invoice related to a customer;
 * returns a {@link ListBackendResponseEvent} response;
 */
public class GetCustomerInvoiceListRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String URL_PATH = "/api/device/customer/invoice/list.html";
    private static final String LOG_TAG = GetCustomerInvoiceListRequestResponseHandler.class.getName();  
    
    public GetCustomerInvoiceListRequestResponseHandler() {
    }

    protected String buildSubRequest(RequestContext context, String unitKey, BaseDTO obj, long connectionHandle) {
        StringBuffer buffer = new StringBuffer();
        // the customer id is passed in as the last argument
        long customerGroupId = connectionHandle;
        buffer.append("<customerId>" + customerGroupId + "</customerId>");
        context.setUrl(getUrl(URL_PATH));
        return buffer.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorType, String errorMsg){
        return new ListBackendResponseEvent(getType(), status, errorType, errorMsg, false);
    }

    protected int getType(){
        return 1403;
    }
    
    protected String getRequestElementName(){
        return "invoiceList";
    }

    protected BackendResponseEvent getResponseFromXml(long connectionHandle, BaseDTO generalDTO, GlobalXmlBackendResponseProcessor gp, Element childElement) {
        Vector list = new Vector();

        // Errors are routed through the fallback method instead of being built directly. Adding a
        // cache there would also change what these two checks return.
        if (childElement == null){
            return getResponseFromCacheOrReturnError(connectionHandle, generalDTO, 2, 16,
            								 "childElement is null");
        }

        if (!childElement.getName().equals("invoiceList")){
            return getResponseFromCacheOrReturnError(connectionHandle, generalDTO, 2, 16,
            								 "name is not \"invoiceList\"");
        }

        int count = childElement.getChildCount();
        for(int i=0; i < count; i++){
        	if(childElement.getType(i) == org.kxml.Xml.ELEMENT) {
        		Element invoice = (Element) childElement.getChild(i);
        		// Only element children named "invoice" are parsed; everything else is skipped.
        		if ((invoice == null) || !invoice.getName().equals("invoice")) {
        			continue;
        		}
        		// Each invoice comes from the shared helper and is added without a null check.
        		list.addElement(XmlParsingUtil.parseInvoice(gp,invoice));
        	}
        }

        // The type is passed to the constructor and then set again with the same value.
        ListBackendResponseEvent event = new ListBackendResponseEvent(getType(), 1);
        event.setType(getType());
        event.setList(list);

        return event;
    }
    
    /**
     * This override only delegates to the base class and adds no behavior of its own.
     */
    public MobiEvent processRequestAndResponse(long connectionHandle, BaseDTO dto) {
        return super.processRequestAndResponse(connectionHandle, dto);
    }

    protected BackendResponseEvent getResponseFromCacheOrReturnError(long connectionHandle, BaseDTO obj, int status, int errorType, String errorMsg) {
        return (ListBackendResponseEvent)getResponseEvent(status, errorType, errorMsg);   // No cache implemented yet
    }

    /**
     * This must match the name checked in getResponseFromXml. Here it is also the same as the
     * request element name.
     */
    public String getChildElementName() {
        return "invoiceList";
    }    
}
