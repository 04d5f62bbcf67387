/*
 * Sends a change of bid status and bid price for a work order and reads back the updated work
 * order. buildSubRequest writes the work order id, taken from the long argument, together with the
 * DTO's bid fields. getResponseFromXml parses a wo element into a WorkOrderDTO, and updateCache
 * writes that work order into the available work order cache. Failures become
 * WorkOrderBackendResponseEvent instances tagged with this handler's type.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AvailableWorkOrderDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class ChangeWorkOrderBidRequestResponseHandler extends BackendRequestResponseHandler
{
    private static final String LOG_TAG = ChangeWorkOrderBidRequestResponseHandler.class.getName();
    private static final String URL_PATH = "/api/device/workOrder/changeBidStatus.html";

    @Override
    protected String buildSubRequest(RequestContext context,
                                     String requestElementName, BaseDTO wo, long woid) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        AvailableWorkOrderDTO workOrder = (AvailableWorkOrderDTO) wo;
        StringBuffer buf = new StringBuffer();

        // The id comes from the woid argument, not from the DTO.
        buf.append("<woId>").append(woid).append("</woId>");
        buf.append("<bidStatusTypeId>").append(workOrder.getBidStatusTypeId()).append("</bidStatusTypeId>");
        buf.append("<bidPrice>").append(workOrder.getContractorBid()).append("</bidPrice>");

        context.setUrl(getUrl(URL_PATH));

        return buf.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int code, String message)
    {
        // Tags error events with this handler's type so they carry the same type as successful
        // responses.
        return new WorkOrderBackendResponseEvent(this.getType(), status, code, message, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long pid, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor responseProcessor, Element childElement)
    {
        BackendResponseEvent retEvent = null;
        if (childElement == null)
            return getResponseFromCacheOrReturnError(pid, baseDTO, 2, 16, "childElement is null");
        String name = childElement.getName();

        // A wo element is parsed into a work order and returned with status 1; any other name
        // becomes status 2, code 16.
        if (name.equals("wo"))
        {
            WorkOrderDTO workOrder = XmlParsingUtil.parseWorkOrder(childElement, responseProcessor);

            WorkOrderBackendResponseEvent wbre = new WorkOrderBackendResponseEvent(1);
            wbre.setType(this.getType());
            wbre.setWorkOrder(workOrder);
            retEvent = wbre;
        }
        else
            retEvent = getResponseFromCacheOrReturnError(pid, baseDTO, 2,
                    16, "name is not \"wo\"");

        return retEvent;
    }

    @Override
    protected void updateCache(long pid, BaseDTO baseDTO, BackendResponseEvent backendResponseEvent)
    {
        // Every event built by this class is a WorkOrderBackendResponseEvent, so the cast holds
        // for success and error events alike.
        WorkOrderBackendResponseEvent wobre = (WorkOrderBackendResponseEvent) backendResponseEvent;

        try
        {
            WorkOrderDTO workOrder = wobre.getWorkOrder();
            // No status check is made here; only a non-null work order is written, and any
            // exception from the cache write is caught and ignored.
            if (workOrder != null)
                mC.getMobiCacheService().updateAvailableWorkOrder(workOrder);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public String getChildElementName()
    {
        return "wo";
    }

    @Override
    protected String getRequestElementName()
    {
        return "changeWoBidStatus";
    }

    @Override
    protected int getType()
    {
        return 2030;
    }
}
