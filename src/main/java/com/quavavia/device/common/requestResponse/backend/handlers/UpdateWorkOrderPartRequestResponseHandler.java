/*
 * Sends edits to one work order part line to the backend and converts the reply into a work order
 * part response event. buildSubRequest writes the product id, part id, picked, returned and used
 * quantities, status id and XML-encoded serial numbers, and sets ctx's URL from the deviceId
 * argument, which also fills the woId element. getResponseFromXml accepts only a "workOrderPart"
 * child and parses it with XmlParsingUtil.parseWorkOrderPart. A missing or misnamed element yields
 * an event with status 2, state 16 and a message. getResponseFromCacheOrReturnError never reads
 * the cache here; it only wraps getResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderPartDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderPartBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateWorkOrderPartRequestResponseHandler extends BackendRequestResponseHandler
{
  private static final String LOG_TAG = "com.quavavia.device.common.requestResponse.backend.handlers."
      + UpdateWorkOrderPartRequestResponseHandler.class.getSimpleName();
  private static final String URL_PATH = "/api/device/workOrder/part/edit.html";

  /**
   * dto must be a WorkOrderPartDTO. deviceId fills both the woId element and the URL; deviceId 12
   * gives "<woId>12</woId>" and the path "/api/device/workOrder/12/workOrderPart/edit.html".
   */
  protected String buildSubRequest(RequestContext ctx, String actionMessageName, BaseDTO dto, long deviceId)
  {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    WorkOrderPartDTO workOrderPartDto = (WorkOrderPartDTO) dto;

    StringBuffer request = new StringBuffer();

    request.append("<woId>").append(deviceId).append("</woId>");
    request.append("<pId>").append(workOrderPartDto.getProductId()).append("</pId>");
    request.append("<workOrderPartId>").append(workOrderPartDto.getWorkOrderPartId()).append("</workOrderPartId>");
    request.append("<qtyPicked>").append(workOrderPartDto.getQuantityPickedUp()).append("</qtyPicked>");
    request.append("<qtyReturned>").append(workOrderPartDto.getQuantityReturned()).append("</qtyReturned>");
    request.append("<qtyUsed>").append(workOrderPartDto.getQuantityUsed()).append("</qtyUsed>");
    request.append("<statusId>").append(workOrderPartDto.getWorkOrderPartStatusTypeId()).append("</statusId>");
    // Only the serial number text passes through xmlEncodeString before it is placed inside its
    // element.
    request.append("<snDelivered>").append(xmlEncodeString(workOrderPartDto.getSerialNumbers())).append("</snDelivered>");

    ctx.setUrl(getUrl("/api/device/workOrder/" + deviceId + "/workOrderPart/edit.html"));

    return request.toString();
  }

  protected String getRequestElementName()
  {
    return "editWorkOrderPart";
  }

  /**
   * Builds a part event stamped with this handler's type, with the last constructor flag false.
   */
  protected BackendResponseEvent getResponseEvent(int status, int state, String errorMessage)
  {
    return new WorkOrderPartBackendResponseEvent(getType(), status, state, errorMessage, false);
  }

  protected BackendResponseEvent getResponseFromXml(long actionMessageId,
                                                    BaseDTO dto,
                                                    GlobalXmlBackendResponseProcessor gParser,
                                                    Element childElement)
  {
    Vector workOrderPartList = new Vector();

    // These failure paths build the error event directly instead of going through
    // getResponseFromCacheOrReturnError.
    if (childElement == null)
    {
      return new WorkOrderPartBackendResponseEvent(getType(),
                                                   2,
                                                   16,
                                                   "childElement is null",
                                                   false);
    }
    if (!childElement.getName().equals("workOrderPart"))
    {
      return new WorkOrderPartBackendResponseEvent(getType(),
                                                   2,
                                                   16,
                                                   "name is not \"workOrderPart\"",
                                                   false);
    }

    // The reply element is parsed into a single WorkOrderPartDTO, which becomes the event's
    // payload.
    WorkOrderPartDTO temp = XmlParsingUtil.parseWorkOrderPart(gParser, childElement);

    // The event is built with 1, and its type is set afterwards.
    WorkOrderPartBackendResponseEvent ev = new WorkOrderPartBackendResponseEvent(1);
    ev.setType(getType());
    ev.setWorkOrderPartDTO(temp);
    return ev;
  }

  /**
   * Part edits have no cached fallback, so every failure returns the plain event from
   * getResponseEvent.
   */
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long actionMessageId,
                                                                   BaseDTO dto,
                                                                   int status,
                                                                   int state,
                                                                   String errorMessage)
  {
    return (WorkOrderPartBackendResponseEvent) getResponseEvent(status, state, errorMessage);
  }

  /**
   * Adds nothing to the inherited post-processing; it only forwards the same arguments.
   */
  protected void postProcessing(long actionMessageId,
                                BaseDTO dto,
                                BackendResponseEvent mobiResponseEvent)
  {
    super.postProcessing(actionMessageId, dto, mobiResponseEvent);
  }

  /**
   * Must match the element name that getResponseFromXml checks.
   */
  public String getChildElementName()
  {
    return "workOrderPart";
  }

  /**
   * Returns 2031, the type stamped on every event this handler builds.
   */
  protected int getType()
  {
    return 2031;
  }
}
