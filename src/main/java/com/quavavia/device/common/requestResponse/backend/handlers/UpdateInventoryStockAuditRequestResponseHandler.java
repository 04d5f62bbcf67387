/*
 * Asks the backend to apply a stock audit to inventory, sending only the audit id, and returns an
 * event holding the audit parsed from the reply. There is no offline path:
 * getResponseFromCacheOrReturnError only wraps status, reason and message in an error event, and
 * getResponseFromXml sends a null or wrongly named reply element through it. updateCache acts only
 * on successful events that came from the server.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.StockAuditDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class UpdateInventoryStockAuditRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = UpdateInventoryStockAuditRequestResponseHandler.class.getName();

    @Override

    protected String buildSubRequest(RequestContext context, String batchName, BaseDTO dto, long id) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();

        StockAuditDTO stockAuditDTO = (StockAuditDTO) dto;

        // The audit id is the only field sent; the rest of the audit is taken from the reply.
        sb.append("<stockAuditId>").append(stockAuditDTO.getStockAuditId()).append("</stockAuditId>");

        // The URL is fixed, so the id argument does not enter the request.
        context.setUrl(getUrl("/api/device/stockAudit/updateInventory.html"));

        return sb.toString();

    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor processor,
                                                      Element element) {

        if (element == null) {
            // The fallback here only builds an error event, so this returns status 2 and reason 16
            // with the message.
            return getResponseFromCacheOrReturnError(id, dto, 2, 16,
                    "childElement is null");
        }

        if (!element.getName().equals("stockAudit")) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16,
                    "name is not \"wo\"");
        }

        // The event carries the audit as the server returned it after the update.
        StockAuditDTO stockAuditDTO = XmlParsingUtil.parseStockAudit(element, processor);

        StockAuditBackendResponseEvent event = new StockAuditBackendResponseEvent(1);
        event.setType(getType());
        event.setStockAudit(stockAuditDTO);

        return event;
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int reason, String message) {

        return new StockAuditBackendResponseEvent(status, reason, message, false);

    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int reason, String message) {

        // No cache lookup or sync queueing: every failure becomes a plain error event.
        return getResponseEvent(status, reason, message);
    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent event) {

        // Only status-1 events that were neither built from the cache nor from sync pass this
        // test.
        if (event != null && event.getStatus() == 1 && !event.isFromCache() && !event.isFromSync()) {

            StockAuditBackendResponseEvent stockAuditEvent = (StockAuditBackendResponseEvent) event;

            stockAuditEvent.getStockAudit();
        }
    }

    @Override
    public String getChildElementName() {
        // The child element name must match the name checked in getResponseFromXml; the request
        // element name is the same string.
        return "stockAudit";
    }

    @Override
    protected String getRequestElementName() {
        return "stockAudit";
    }

    @Override
    protected int getType() {

        return 2053;
    }
}
