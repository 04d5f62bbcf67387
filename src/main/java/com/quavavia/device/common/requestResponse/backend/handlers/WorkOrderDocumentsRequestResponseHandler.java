/*
 * Requests the document list of one work order, reusing everything except the request body, URL
 * and request element name from DocumentListsRequestResponseHandler. The deviceId argument is sent
 * as the workOrderId element and is also placed in the URL path.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.network.RequestContext;

public class WorkOrderDocumentsRequestResponseHandler extends DocumentListsRequestResponseHandler
{
  /**
   * Takes the parent's class name, so log lines from this handler appear under the parent's tag.
   */
  private static final String LOG_TAG = DocumentListsRequestResponseHandler.class.getName();

  protected String buildSubRequest(RequestContext ctx, String actionMessageName, BaseDTO dto, long deviceId)
  {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    StringBuffer request = new StringBuffer();
    request.append("<workOrderId>").append(deviceId).append("</workOrderId>");
    ctx.setUrl(getUrl("/api/device/workOrder/" + deviceId + "/document/list.html"));
    return request.toString();
  }

  protected String getRequestElementName()
  {
    return "woDocList";
  }
}
