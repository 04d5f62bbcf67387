/*
 * Sends a work order's assignment change to the backend and turns the reply into a work order
 * response event. buildSubRequest writes the work order id and, when a new activity is attached,
 * its user list, start time, end time and activity id, then points ctx at a URL built from the
 * deviceId argument. getResponseFromXml accepts only a "wo" child element and parses it into a
 * WorkOrderDTO. A missing or misnamed element goes to getResponseFromCacheOrReturnError, which on
 * a network-error state stores the work order locally flagged for sync and returns it as a cached
 * event. updateCache clears that flag on the work order carried by a response event and updates
 * the cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

public class UpdateWorkOrderAssignmentRequestResponseHandler extends BackendRequestResponseHandler
{
  /**
   * Built from the package string plus the simple class name, so the debug tag equals the fully
   * qualified class name.
   */
  private static final String LOG_TAG = "com.quavavia.device.common.requestResponse.backend.handlers."
      + UpdateWorkOrderAssignmentRequestResponseHandler.class.getSimpleName();
  private static final String URL_PATH = "/api/device/workOrder/editAssignment.html";

  /**
   * Must stay equal to the name getResponseFromXml checks, or every reply is rejected as misnamed.
   */
  public String getChildElementName()
  {
    return "wo";
  }

  protected String getRequestElementName()
  {
    return "updateWoAssignment";
  }

  /**
   * dto must be a WorkOrderDTO, or the cast throws ClassCastException. For example, work order 42
   * with no new activity produces only "<woId>42</woId>".
   */
  protected String buildSubRequest(RequestContext ctx, String actionMessageName, BaseDTO dto, long deviceId)
  {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    WorkOrderDTO workOrder = (WorkOrderDTO) dto;
    StringBuffer request = new StringBuffer();

    request.append("<woId>").append(workOrder.getWorkOrderId()).append("</woId>");
    // Without a new activity the assignment fields are left out entirely rather than sent empty.
    if (workOrder.getNewActivityDTO() != null)
    {
      request.append("<assignedTo>").append(workOrder.getNewActivityDTO().getUserIdListString()).append("</assignedTo>");
      request.append("<startTime>").append(workOrder.getNewActivityDTO().getStartTime()).append("</startTime>");
      request.append("<endTime>").append(workOrder.getNewActivityDTO().getEndTime()).append("</endTime>");
      // The replaceActivityId element carries the new activity's own id.
      request.append("<replaceActivityId>").append(workOrder.getNewActivityDTO().getActivityId()).append("</replaceActivityId>");
    }

    // The path comes from the deviceId argument rather than from the DTO; deviceId 7 gives
    // "/api/device/workOrder/7/editAssignment.html", which is passed through getUrl.
    ctx.setUrl(getUrl("/api/device/workOrder/" + deviceId + "/editAssignment.html"));
    return request.toString();
  }

  public MobiEvent processRequestAndResponse(long actionMessageId, BaseDTO dto)
  {
    return super.processRequestAndResponse(actionMessageId, dto);
  }

  /**
   * Builds the plain status event stamped with this handler's type, with the last constructor flag
   * false.
   */
  protected BackendResponseEvent getResponseEvent(int status, int state, String errorMessage)
  {
    return new WorkOrderBackendResponseEvent(getType(), status, state, errorMessage, false);
  }

  protected BackendResponseEvent getResponseFromXml(long actionMessageId,
                                                    BaseDTO dto,
                                                    GlobalXmlBackendResponseProcessor gParser,
                                                    Element childElement)
  {
    // Both structural failures pass status 2 and state 16 through the cache-or-error path instead
    // of building an error event directly. Whether the pending save runs therefore depends on what
    // isNetworkError returns for 16.
    if (childElement == null)
    {
      return getResponseFromCacheOrReturnError(actionMessageId,
                                               dto,
                                               2,
                                               16,
                                               "childElement is null");
    }
    if (!childElement.getName().equals("wo"))
    {
      return getResponseFromCacheOrReturnError(actionMessageId,
                                               dto,
                                               2,
                                               16,
                                               "name is not \"wo\"");
    }

    // Field-by-field parsing of the work order is delegated to XmlParsingUtil.parseWorkOrder.
    WorkOrderDTO wo = XmlParsingUtil.parseWorkOrder(childElement, gParser);

    // The event is built with 1, and its type is set afterwards rather than passed to the
    // constructor.
    WorkOrderBackendResponseEvent ev = new WorkOrderBackendResponseEvent(1);
    ev.setType(getType());
    ev.setWorkOrder(wo);
    return ev;
  }

  /**
   * A local copy is used only when a work order is supplied, status is not 1 and
   * isNetworkError(state) is true. Every other case, including an exception thrown while saving,
   * ends in the plain event from getResponseEvent.
   */
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long actionMessageId,
                                                                   BaseDTO dto,
                                                                   int status,
                                                                   int state,
                                                                   String errorMessage)
  {
    WorkOrderDTO workOrder = (WorkOrderDTO) dto;
    if (workOrder != null && status != 1)
    {
      if (isNetworkError(state))
      {
        // save as Pending
        workOrder.setNeedToSync(true);
        try
        {
          // The sync flag is set before storing, so the cached copy stays marked for a later sync.
          // The returned event is built with 1, marked both from cache and from sync, and carries
          // the current connection status.
          mC.getMobiCacheService().setWorkOrder(workOrder);
          WorkOrderBackendResponseEvent responseEvent = new WorkOrderBackendResponseEvent(1);
          responseEvent.setConnectionStatus(mC.getConnectionStatus());
          responseEvent.setWorkOrder(workOrder);
          responseEvent.setFromCache(true);
          responseEvent.setFromSync(true);
          return responseEvent;
        } catch (Exception e1)
        {
        }
      }
    }
    // The cast holds because getResponseEvent here always builds a WorkOrderBackendResponseEvent.
    return (WorkOrderBackendResponseEvent) getResponseEvent(status, state, errorMessage);
  }

  /**
   * Uses the work order from the response event, not dto, and clears its sync flag before updating
   * the cache. A null work order is skipped, and any exception from the cache is caught and
   * dropped.
   */
  protected void updateCache(long actionMessageId,
                             BaseDTO dto,
                             BackendResponseEvent backendResponseEvent)
  {
    // Assumes the event was built by this handler as a WorkOrderBackendResponseEvent; any other
    // type throws ClassCastException here, outside the try block.
    WorkOrderBackendResponseEvent er = (WorkOrderBackendResponseEvent) backendResponseEvent;

    try
    {
      WorkOrderDTO workOrder = er.getWorkOrder();
      if (workOrder != null)
      {
        workOrder.setNeedToSync(false);
        mC.getMobiCacheService().updateWorkOrder(workOrder);
      }
    } catch (Exception e)
    {
    }
  }

  /**
   * Returns 1151, the type stamped on every event this handler builds.
   */
  protected int getType()
  {
    return 1151;
  }
}
