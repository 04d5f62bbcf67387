/*
 * Builds the XML body for a stock-audit search and turns the server's stockAuditList reply into a
 * list event. buildSubRequest reads a StockAuditSearchDTO and sets the stock-audit list endpoint
 * on the request context. getResponseFromXml rejects a missing or misnamed reply element with a
 * status 2, code 16 event. Otherwise it collects one parsed entry per stockAudit child, in
 * document order. getResponseEvent supplies the matching event type for failures the base class
 * reports.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.StockAuditSearchDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockAuditListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchStockAuditListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = SearchStockAuditListRequestResponseHandler.class.getName();
    protected boolean cache = true;

    private static final String URL_TAG ="/api/device/stockAudit/list.html";

    @Override
    protected String buildSubRequest(RequestContext rc, String url, BaseDTO dto, long transactionID) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();
        StockAuditSearchDTO stockAuditSearchDTO = null;
        // A DTO of another type throws ClassCastException here, while a null dto skips the field
        // block and produces an empty body.
        StockAuditSearchDTO params = (StockAuditSearchDTO) dto;
        if (params != null) {
            stockAuditSearchDTO = params;
            if (stockAuditSearchDTO != null) {
                // Only searchString is XML-encoded; the id, date and warehouse values are appended
                // through their string form without encoding.
                sb.append("<stockAuditId>").append(stockAuditSearchDTO.getStockAuditId()).append("</stockAuditId>");
                sb.append("<searchString>").append(xmlEncodeString(stockAuditSearchDTO.getSearchString())).append("</searchString>");
                sb.append("<fromDate>").append(stockAuditSearchDTO.getFromDate()).append("</fromDate>");
                sb.append("<toDate>").append(stockAuditSearchDTO.getToDate()).append("</toDate>");
                sb.append("<warehouseId>").append(stockAuditSearchDTO.getWarehouseId()).append("</warehouseId>");
            }
        }
        // The URL is set even when no fields were written.
        rc.setUrl(getUrl(URL_TAG));

        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int i, int errorCode, String msg) {
        return new StockAuditListBackendResponseEvent(getType(), i, errorCode, msg, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long transactionID, BaseDTO dto, GlobalXmlBackendResponseProcessor gv, Element childElement) {
        Vector retVal = new Vector();

        if (childElement == null) {
            return new StockAuditListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        }
        if (!childElement.getName().equals("stockAuditList")) {
            return new StockAuditListBackendResponseEvent(getType(), 2, 16, "name is not \"stockAuditList\"", false);
        }

        int len = childElement.getChildCount();
        // The loop parses only element children named stockAudit, so whitespace text nodes between
        // them are ignored. Three stockAudit elements and one other element give a list of three.
        for (int i=0; i < len; i++) {
            // type 4 is an element node
            if (childElement.getType(i) == org.kxml.Xml.ELEMENT) {
                Element e = (Element) childElement.getChild(i);
                if (e != null && e.getName().equals("stockAudit")) {
                    // Entries keep the order of the reply, and the parse result is added without a
                    // null check.
                    retVal.addElement(XmlParsingUtil.parseStockAudit(e, gv));
                }
            }
        }

        // A successful reply always yields status 1 with a possibly empty list. A salesReturnList
        // with no stockAudit children still succeeds with zero entries.
        StockAuditListBackendResponseEvent re = new StockAuditListBackendResponseEvent(1);
        re.setType(getType());
        re.setList(retVal);
        return re;
    }

    @Override
    public String getChildElementName() {
        return "stockAuditList";
    }

    @Override
    protected String getRequestElementName() {
        return "stockAuditList";
    }

    @Override
    protected int getType() {
        return 2054;
    }
}
