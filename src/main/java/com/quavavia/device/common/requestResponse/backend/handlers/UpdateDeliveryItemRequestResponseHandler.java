/*
 * Sends an edit of one delivery item on a work order to the backend and turns the reply into a
 * delivery-item response event. buildSubRequest writes the item's id, delivered quantity,
 * XML-encoded serial numbers and status as flat XML fields, and points the request context at a
 * URL that embeds the work-order id. getResponseFromXml parses a single deliveryItem element from
 * the reply. When a call fails with a reason that isNetworkError accepts,
 * getResponseFromCacheOrReturnError queues the item for later sync and patches the cached work
 * order, so the edit shows on the device at once.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DeliveryItemDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DeliveryItemBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableDeliveryItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateDeliveryItemRequestResponseHandler extends
        BackendRequestResponseHandler {

    private static final String LOG_TAG = UpdateDeliveryItemRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/workOrder/edit.html";


    @Override
    public MobiEvent processRequestAndResponse(long workOrderId, BaseDTO dto) {

        return super.processRequestAndResponse(workOrderId, dto);

    }

    @Override
    protected String buildSubRequest(RequestContext context, String batchName, BaseDTO dto, long id) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        DeliveryItemDTO deliveryItem = (DeliveryItemDTO) dto;

        StringBuffer sb = new StringBuffer();

        // The id argument is the work-order id; it is written into woId here and into the URL path
        // below, so the body and the URL always name the same work order.
        sb.append("<woId>").append(id).append("</woId>");
        sb.append("<deliveryItemId>").append(deliveryItem.getDeliveryItemId()).append("</deliveryItemId>");
        sb.append("<qtyDelivered>").append(deliveryItem.getQuantityDelivered()).append("</qtyDelivered>");
        // Serial numbers are free text and are XML-encoded; the numeric fields are appended as
        // they are.
        sb.append("<snDelivered>").append(xmlEncodeString(deliveryItem.getSerialNumbersDelivered())).append("</snDelivered>");
        sb.append("<statusId>").append(deliveryItem.getStatusId()).append("</statusId>");

        // The URL is set on every call because it carries the work-order id, e.g. id 42 gives
        // /api/device/workOrder/42/deliveryItem/edit.html.
        context.setUrl(getUrl("/api/device/workOrder/" + id + "/deliveryItem/edit.html"));
        return sb.toString();

    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int reason,
                                                    String message) {

        // Error events carry this handler's type so receivers can tell which request failed.
        BackendResponseEvent event = new DeliveryItemBackendResponseEvent(
                getType(),
                status,
                reason,
                message,
                false);

        return event;
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor processor,
                                                      Element element) {

        Vector<DeliveryItemDTO> list = new Vector<DeliveryItemDTO>();

        DeliveryItemBackendResponseEvent event;

        // A null or wrongly named reply element yields an error event with status 2 and reason 16
        // straight away and does not go through the offline fallback.
        if (element == null) {
            return new DeliveryItemBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        }

        if (!element.getName().equals("deliveryItem")) {
            return new DeliveryItemBackendResponseEvent(getType(), 2, 16, "name is not \"deliveryItem\"", false);
        }

        // The returned item is the one parsed from the reply, not the DTO that was sent, so values
        // set by the server reach the caller.
        DeliveryItemDTO d = XmlParsingUtil.parseDeliveryItem(processor, element);

        event = new DeliveryItemBackendResponseEvent(1);
        event.setType(getType());
        event.setDeliveryItem(d);

        return event;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status,
                                                                     int reason, String message) {

        DeliveryItemBackendResponseEvent event = null;

        // Only a non-success status whose reason counts as a network error takes the offline path;
        // any other failure falls through to the plain error event at the end.
        if (status != 1 && (isNetworkError(reason))) {

            SyncableDeliveryItem item = new SyncableDeliveryItem();
            DeliveryItemDTO deliveryItem = (DeliveryItemDTO) dto;
            // the workOrderId is in the request.
            deliveryItem.setWorkOrderId(id);

            // The sync entry is keyed by the delivery-item id.
            item.setSyncableObjId(deliveryItem.getDeliveryItemId());
            item.setDeliveryItemDTO(deliveryItem);

            try {
                // The item is queued before the cache is touched; if either step throws, a plain
                // error event is returned, even when the queueing already succeeded.
                mC.getMobiSyncService().addSyncableItem(item);

                WorkOrderDTO wo = mC.getMobiCacheService().getWorkOrder(id);
                // If the work order is not cached, the cache is left as it is and success is still
                // reported.
                if (wo != null) {
                    wo.updateDeliveryItem(deliveryItem);
                    mC.getMobiCacheService().setWorkOrder(wo);
                }
                event = new DeliveryItemBackendResponseEvent(1);
            } catch (Exception e) {
                return getResponseEvent(status, reason, message);
            }

            // Failures while filling in the event are swallowed, so the status-1 event is returned
            // even if some fields stay unset.
            try {
                event.setDeliveryItem(deliveryItem);
                event.setConnectionStatus(mC.getConnectionStatus());
                // Both flags mark the event as built on the device rather than received from the
                // server.
                event.setFromSync(true);
                event.setFromCache(true);
            } catch (Exception e) {}
        }
        if (event == null) {
            // The cast holds because getResponseEvent here always builds a
            // DeliveryItemBackendResponseEvent.
            event = (DeliveryItemBackendResponseEvent) getResponseEvent(status, reason, message);
        }

        return event;
    }

    @Override
    protected void postProcessing(long workOrderId, BaseDTO dto, BackendResponseEvent responseEvent) {
        super.postProcessing(workOrderId, dto, responseEvent);
    }

    @Override
    public String getChildElementName() {
        // Must match the name that getResponseFromXml checks.
        return "deliveryItem";
    }

    @Override
    protected String getRequestElementName() {
        return "editDeliveryItem";
    }

    @Override
    protected int getType() {

        return 2031;
    }



}
