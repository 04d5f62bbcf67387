/*
 * Builds the XML body for a sales-return search and turns the server's reply into a list event for
 * the backend handler framework. buildSubRequest writes the search fields from a
 * SalesOrderSearchDTO and points the request context at the sales-return search endpoint.
 * getResponseFromXml checks that the reply element is salesReturnList and parses each salesReturn
 * child through XmlParsingUtil into a Vector. getResponseEvent builds the error-style event that
 * the base class can return in place of a parsed reply.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesOrderSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchSalesReturnListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = SearchSalesReturnListRequestResponseHandler.class.getName();
    private static final String URL_TAG ="/api/device/salesReturn/v2/search.html";
    protected boolean cache = true;

    @Override
    protected String buildSubRequest(RequestContext rc, String url, BaseDTO dto, long transactionID) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();
        SalesOrderSearchDTO salesOrderSearchDTO = null;
        // The cast requires a SalesOrderSearchDTO: any other DTO type throws ClassCastException,
        // while a null dto passes the cast and is handled below.
        SalesOrderSearchDTO params = (SalesOrderSearchDTO) dto;
        // With a null dto no fields are written, so the body is empty, but the URL is still set
        // below.
        if (params != null) {
            salesOrderSearchDTO = params;
            if (salesOrderSearchDTO != null) {
                // Free-text fields pass through xmlEncodeString so characters such as '<' or '&'
                // cannot break the XML, while statusId is appended as it is.
                sb.append("<customerId>").append(xmlEncodeString(salesOrderSearchDTO.getCustomerId())).append("</customerId>");
                sb.append("<customerName>").append(xmlEncodeString(salesOrderSearchDTO.getCustomerName())).append("</customerName>");
                sb.append("<salesOrderId>").append(xmlEncodeString(salesOrderSearchDTO.getSalesOrderId())).append("</salesOrderId>");
                sb.append("<statusId>").append(salesOrderSearchDTO.getStatusId()).append("</statusId>");
                sb.append("<fromDate>").append(xmlEncodeString(salesOrderSearchDTO.getFromDate())).append("</fromDate>");
                sb.append("<toDate>").append(xmlEncodeString(salesOrderSearchDTO.getToDate())).append("</toDate>");
            }
        }
        // The endpoint is set on every call, whatever the DTO holds, so the request context always
        // carries a URL.
        rc.setUrl(getUrl(URL_TAG));

        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int i, int errorCode, String msg) {
        // Every event this handler returns uses getType(), so receivers can match the event to
        // this request kind.
        return new SalesOrderReturnListBackendResponseEvent(getType(), i, errorCode, msg, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long transactionID, BaseDTO dto, GlobalXmlBackendResponseProcessor gv, Element childElement) {
        Vector retVal = new Vector();

        // A missing reply element gives a status 2, code 16 event instead of an empty list.
        if (childElement == null) {
            return new SalesOrderReturnListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        }
        if (!childElement.getName().equals("salesReturnList")) {
            return new SalesOrderReturnListBackendResponseEvent(getType(), 2, 16, "name is not \"salesReturnList\"", false);
        }

        int len = childElement.getChildCount();
        // Only element nodes named salesReturn are parsed; text nodes and other element names are
        // skipped. For children [whitespace, salesReturn, note, salesReturn], the list gets two
        // entries.
        for (int i=0; i < len; i++) {
            // type 4 is an element node
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element e = (Element) childElement.getChild(i);
                if (e != null && e.getName().equals("salesReturn")) {
                    // The parse result is added without a null check, so whatever XmlParsingUtil
                    // returns ends up in the list.
                    retVal.addElement(XmlParsingUtil.parseSalesOrderReturn(e, gv));
                }
            }
        }

        // This constructor takes only the status, so the type is set separately before the list is
        // attached.
        SalesOrderReturnListBackendResponseEvent re = new SalesOrderReturnListBackendResponseEvent(1);
        re.setType(getType());
        re.setList(retVal);
        return re;
    }

    @Override
    public String getChildElementName() {
        return "salesReturnList";
    }

    @Override
    protected String getRequestElementName() {
        return "salesReturnList";
    }

    @Override
    protected int getType() {
        return 2052;
    }
}
