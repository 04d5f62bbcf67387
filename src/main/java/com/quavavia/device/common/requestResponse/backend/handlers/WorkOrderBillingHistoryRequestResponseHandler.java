/*
 * Requests the billing history of one work order and turns each "billing" element of the reply
 * into a BalanceSheetItemDTO. buildSubRequest sends an empty body and puts the deviceId argument
 * into the URL path. getResponseFromXml sends a missing or misnamed "billingList" element to the
 * inherited getResponseFromCacheOrReturnError. Otherwise it returns a list event holding the items
 * in document order.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.BalanceSheetItemDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class WorkOrderBillingHistoryRequestResponseHandler extends BackendRequestResponseHandler
{
  private static final String LOG_TAG = "com.quavavia.device.common.requestResponse.backend.handlers."
      + WorkOrderBillingHistoryRequestResponseHandler.class.getSimpleName();

  public String getChildElementName()
  {
    return "billingList";
  }

  protected String getRequestElementName()
  {
    return "woBilling";
  }

  /**
   * The work order is identified only by the URL; deviceId 9 gives
   * "/api/device/workOrder/9/billing/list.html".
   */
  protected String buildSubRequest(RequestContext ctx, String actionMessageName, BaseDTO dto, long deviceId)
  {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    ctx.setUrl(getUrl("/api/device/workOrder/" + deviceId + "/billing/list.html"));
    StringBuffer request = new StringBuffer();
    return request.toString();
  }

  protected BackendResponseEvent getResponseEvent(int status, int state, String errorMessage)
  {
    return new ListBackendResponseEvent(getType(), status, state, errorMessage, false);
  }

  protected BackendResponseEvent getResponseFromXml(long actionMessageId,
                                                    BaseDTO dto,
                                                    GlobalXmlBackendResponseProcessor gParser,
                                                    Element childElement)
  {
    Vector billingItems = new Vector();
    // Structural failures pass status 2 and state 16 to the inherited cache-or-error method rather
    // than building an error event directly.
    if (childElement == null)
    {
      return getResponseFromCacheOrReturnError(actionMessageId,
                                               dto,
                                               2,
                                               16,
                                               "childElement is null");
    }
    if (!childElement.getName().equals("billingList"))
    {
      return getResponseFromCacheOrReturnError(actionMessageId,
                                               dto,
                                               2,
                                               16,
                                               "name is not \"billingList\"");
    }

    // Walks the direct children only, skipping non-element nodes and elements not named "billing".
    int count = childElement.getChildCount();
    for (int i = 0; i < count; i++)
    {
      // 4 is the element node type
      if (childElement.getType(i) == org.kxml.Xml.ELEMENT)
      {
        Element child = (Element) childElement.getChild(i);
        if (child != null && child.getName().equals("billing"))
        {
          BalanceSheetItemDTO item = new BalanceSheetItemDTO();
          // The date is read as a long with default 0; any missing amount or id attribute also
          // becomes 0.
          item.setDate(gParser.getAttributeLongValue(child, "date", 0));
          item.setTypeId(gParser.getAttributeIntValue(child, "typeId", 0));

          item.setAmountBilled(gParser.getAttributeDoubleValue(child, "billed", 0));
          item.setAmountCredited(gParser.getAttributeDoubleValue(child, "credit", 0));
          item.setBalanceAmount(gParser.getAttributeDoubleValue(child, "balance", 0));
          item.setBalanceSheetItemId(gParser.getAttributeLongValue(child, "itemId", 0));

          billingItems.addElement(item);
        }
      }
    }
    // Unlike the other handlers, the type and 1 are passed to the constructor instead of setting
    // the type afterwards. An empty billingList gives an empty list.
    ListBackendResponseEvent ev = new ListBackendResponseEvent(getType(), 1);
    ev.setList(billingItems);
    return ev;
  }

  protected int getType()
  {
    return 1166;
  }
}
