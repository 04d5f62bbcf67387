/*
 * Sends an edit of a used-part record on a work order to the backend and returns the parsed record
 * inside a generic object response event. buildSubRequest writes the work order id, product id,
 * record id, quantity and serial numbers, and builds the URL from the work order id held in the
 * DTO. getResponseFromXml accepts only a "workOrderPartUsed" child and parses it with
 * XmlParsingUtil.parseWorkOrderPartUsed. A missing or misnamed element yields an event with status
 * 2, state 16 and a message. No cached fallback exists; getResponseFromCacheOrReturnError only
 * wraps getResponseEvent.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderPartUsedDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateWorkOrderPartUsedRequestResponseHandler extends BackendRequestResponseHandler
{
  private static final String LOG_TAG = "com.quavavia.device.common.requestResponse.backend.handlers."
      + UpdateWorkOrderPartUsedRequestResponseHandler.class.getSimpleName();
  private static final String URL_PATH = "/api/device/workOrder/partUsed/edit.html";

  /**
   * The fourth argument is not read. The work order id for both woId and the URL comes from the
   * DTO, so work order 5 gives "/api/device/workOrder/5/workOrderPartUsed/edit.html".
   */
  protected String buildSubRequest(RequestContext ctx, String actionMessageName, BaseDTO dto, long actionMessageId)
  {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    WorkOrderPartUsedDTO workOrderPartUsedDto = (WorkOrderPartUsedDTO) dto;
    long workOrderId = workOrderPartUsedDto.getWorkOrderId();

    StringBuffer request = new StringBuffer();

    request.append("<woId>").append(workOrderId).append("</woId>");
    request.append("<pId>").append(workOrderPartUsedDto.getProductId()).append("</pId>");
    request.append("<workOrderPartUsedId>").append(workOrderPartUsedDto.getWorkOrderPartUsedId()).append("</workOrderPartUsedId>");
    request.append("<qty>").append(workOrderPartUsedDto.getQuantity()).append("</qty>");
    String serialNumbers = workOrderPartUsedDto.getSerialNumbers();
    // Non-null serial number text is XML-encoded before it is placed inside the element.
    request.append("<serialNumbers>").append(serialNumbers != null ? xmlEncodeString(serialNumbers) : serialNumbers).append("</serialNumbers>");

    ctx.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/workOrderPartUsed/edit.html"));

    return request.toString();
  }

  protected String getRequestElementName()
  {
    return "editWorkOrderPartUsed";
  }

  /**
   * Uses the generic ObjectBackendResponseEvent, stamped with this handler's type and with the
   * last constructor flag false.
   */
  protected BackendResponseEvent getResponseEvent(int status, int state, String errorMessage)
  {
    return new ObjectBackendResponseEvent(getType(), status, state, errorMessage, false);
  }

  protected BackendResponseEvent getResponseFromXml(long actionMessageId,
                                                    BaseDTO dto,
                                                    GlobalXmlBackendResponseProcessor gParser,
                                                    Element childElement)
  {
    Vector workOrderPartList = new Vector();

    if (childElement == null)
    {
      return new ObjectBackendResponseEvent(getType(),
                                            2,
                                            16,
                                            "childElement is null",
                                            false);
    }
    // A reply whose child element has any other name is turned into an error event here without
    // being parsed.
    if (!childElement.getName().equals("workOrderPartUsed"))
    {
      return new ObjectBackendResponseEvent(getType(),
                                            2,
                                            16,
                                            "name is not \"workOrderPartUsed\"",
                                            false);
    }

    WorkOrderPartUsedDTO temp = XmlParsingUtil.parseWorkOrderPartUsed(gParser, childElement);

    // The event is built with 1, and the parsed DTO is stored as its untyped object, so readers
    // must cast it back to WorkOrderPartUsedDTO.
    ObjectBackendResponseEvent ev = new ObjectBackendResponseEvent(1);
    ev.setType(getType());
    ev.setObject(temp);
    return ev;
  }

  /**
   * Every failure returns the plain event from getResponseEvent; the cache is never consulted.
   */
  protected BackendResponseEvent getResponseFromCacheOrReturnError(long actionMessageId,
                                                                   BaseDTO dto,
                                                                   int status,
                                                                   int state,
                                                                   String errorMessage)
  {
    return (ObjectBackendResponseEvent) getResponseEvent(status, state, errorMessage);
  }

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
    return "workOrderPartUsed";
  }

  /**
   * Returns 2031, the type stamped on every event this handler builds.
   */
  protected int getType()
  {
    return 2031;
  }
}
