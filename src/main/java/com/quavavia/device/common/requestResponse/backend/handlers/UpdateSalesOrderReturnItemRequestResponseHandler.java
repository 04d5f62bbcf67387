/*
 * Sends one return line item of a sales order return, chosen by product id, and turns the reply
 * into a SalesOrderReturnBackendResponseEvent. buildSubRequest writes the return header, the line
 * item's quantity and unit fields, and any changed custom form fields. On a successful live reply,
 * getResponseFromXml parses the salesReturn element and updateCache saves it. On a network error,
 * getResponseFromCacheOrReturnError keeps the return locally instead. It marks the return for
 * sync, gives a new return a temporary id, saves it, adjusts cached product quantities and answers
 * with status 1.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.ReturnItemDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateSalesOrderReturnItemRequestResponseHandler extends BackendRequestResponseHandler
{
  private static final String LOG_TAG = UpdateSalesOrderReturnItemRequestResponseHandler.class.getName();

  protected int getType() {
    return 2051;
  }
  protected String getRequestElementName() {
    return "updateReturnItem";
  }

  public String getChildElementName()
  {
    return "salesReturn";
  }

  protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorText)
  {
    return new SalesOrderReturnBackendResponseEvent(status, errorCode, errorText, false);
  }

  protected BackendResponseEvent getResponseFromXml(long screenId, BaseDTO dto, GlobalXmlBackendResponseProcessor responseProcessor, Element childElement)
  {
    SalesOrderReturnBackendResponseEvent event;
    if (childElement == null)
    {
      // A missing element also goes through the cache-or-error path. Whether the return is then
      // stored offline depends on isNetworkError(16).
      event = (SalesOrderReturnBackendResponseEvent)getResponseFromCacheOrReturnError(screenId, dto, 2, 16, "childElement is null");
    }
    else
    {
      if (!childElement.getName().equals("salesReturn"))
      {
        return (SalesOrderReturnBackendResponseEvent)getResponseFromCacheOrReturnError(screenId, dto, 2, 16, "name is not \"wo\"");
      }
      // Only a correctly named element is parsed. The result is wrapped with status 1 and this
      // handler's type.
      SalesOrderReturnDTO returnDTO = XmlParsingUtil.parseSalesOrderReturn(childElement, responseProcessor);

      SalesOrderReturnBackendResponseEvent returnEvent = new SalesOrderReturnBackendResponseEvent(1);
      returnEvent.setType(getType());
      returnEvent.setSalesOrderReturn(returnDTO);

      event = returnEvent;
    }
    return event;
  }

  protected BackendResponseEvent getResponseFromCacheOrReturnError(long screenId, BaseDTO dto, int status, int errorCode, String errorText)
  {
    SalesOrderReturnBackendResponseEvent event = null;

    SalesOrderReturnDTO returnDTO = (SalesOrderReturnDTO)dto;
    if (returnDTO != null) {
      // Offline handling runs only when the status is not 1 and isNetworkError accepts the code.
      // Otherwise, or when dto is null, event stays null and a plain error event is built at the
      // end.
      if ((status != 1) && (isNetworkError(errorCode)))
      {
        returnDTO.setNeedToSync(true);

        try {
          // An id of zero or less gets a temporary id of Long.MAX_VALUE minus the absolute hash.
          // Hash 100 gives 9223372036854775707, hash -100 gives the same, and hash 0 gives
          // Long.MAX_VALUE. Neither branch can overflow.
          if (returnDTO.getSalesOrderReturnId() <= 0L) {
            int hash = returnDTO.getHashCodeForId();
            if (hash > 0)
              returnDTO.setSalesOrderReturnId(9223372036854775807L - hash);
            else {
              returnDTO.setSalesOrderReturnId(9223372036854775807L + hash);
            }
            returnDTO.setCreatedDate(System.currentTimeMillis());
            Calendar.getInstance();
          }

          // The return is saved before quantities are adjusted. Any exception here or below is
          // swallowed and leaves event null, so an error event is returned even though needToSync
          // was already set.
          this.mC.getMobiCacheService().saveSalesOrderReturn(returnDTO);

          Vector items = returnDTO.getReturnItemList();
          if (items != null) {
            for (int i = 0; i < items.size(); i++) {
              InvoiceItemDTO invoiceItemDTO = (InvoiceItemDTO)items.elementAt(i);
              // Only the item whose product id equals screenId is adjusted; all other items are
              // skipped.
              if (invoiceItemDTO.getProductId() != screenId) {
                continue;
              }
              // Only the part not yet applied is sent. Quantity 5 with 2 already removed passes 3
              // to updateProductQty. Recording the full quantity as removed afterwards makes a
              // repeat call pass nothing.
              long newQty = 0L;
              int qtyRemoved = invoiceItemDTO.getRemovedFromLocalInventory();
              if (qtyRemoved != invoiceItemDTO.getQuantity()) {
                newQty = (int)invoiceItemDTO.getQuantity() - invoiceItemDTO.getRemovedFromLocalInventory();
              }
              if (newQty != 0L)
              {
                this.mC.getMobiCacheService().updateProductQty(invoiceItemDTO.getProductId(), (int)newQty);
              }
              invoiceItemDTO.setRemovedFromLocalInventory((int)invoiceItemDTO.getQuantity());
            }
          }

          // The offline result is flagged both from cache and from sync, so updateCache does not
          // save it a second time.
          SalesOrderReturnBackendResponseEvent returnEvent = new SalesOrderReturnBackendResponseEvent(1);

          returnEvent.setConnectionStatus(this.mC.getConnectionStatus());
          returnEvent.setSalesOrderReturn(returnDTO);
          returnEvent.setFromCache(true);
          returnEvent.setFromSync(true);
          event = returnEvent;
        }
        catch (Exception e)
        {
        }
      }
    }

    if (event == null) {
      event = (SalesOrderReturnBackendResponseEvent)getResponseEvent(status, errorCode, errorText);
    }
    return event;
  }

  protected void updateCache(long screenId, BaseDTO dto, BackendResponseEvent event)
  {
    // Saves only live successful replies. Events marked from cache or sync were already saved by
    // the offline path.
    if ((event != null) && (event.getStatus() == 1) && (!event.isFromCache()) && (!event.isFromSync())) {
      SalesOrderReturnDTO salesOrderReturnDTO = ((SalesOrderReturnBackendResponseEvent)event).getSalesOrderReturn();
      try
      {
        this.mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturnDTO);
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * The dto must be a SalesOrderReturnDTO with a non-null customer, because getCustomer() is
   * dereferenced. entityId is sent as productId and also picks the list item below.
   */
  protected String buildSubRequest(RequestContext requestContext, String userName, BaseDTO dto, long entityId)
  {
    this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");
    StringBuffer xmlBuffer = new StringBuffer();

    SalesOrderReturnDTO returnDTO = (SalesOrderReturnDTO)dto;

    xmlBuffer.append("<salesOrderReturnId>").append(returnDTO.getSalesOrderReturnId()).append("</salesOrderReturnId>");

    xmlBuffer.append("<cStatusId>").append(returnDTO.getCustomStatusId()).append("</cStatusId>");

    xmlBuffer.append("<customerId>").append(returnDTO.getCustomer().getCustomerId()).append("</customerId>");
    xmlBuffer.append("<paymentTypeId>").append(returnDTO.getPaymentTypeId()).append("</paymentTypeId>");
    xmlBuffer.append("<paidAmount>").append(returnDTO.getPaidAmount()).append("</paidAmount>");
    xmlBuffer.append("<productId>").append(entityId).append("</productId>");
    // A new line item is sent with its returnItemId, invoiceItemId and serial numbers. Otherwise
    // the first unsent list item for entityId (returnItemId <= 0) is sent with its invoiceItemId.
    // If neither exists, no quantity elements are sent.
    if (returnDTO.getNewLineItem() != null) {
      xmlBuffer.append("<qty>").append(returnDTO.getNewLineItem().getQuantity()).append("</qty>");
      xmlBuffer.append("<returnItemId>").append(returnDTO.getNewLineItem().getReturnItemId()).append("</returnItemId>");
      xmlBuffer.append("<invoiceItemId>").append(returnDTO.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
      xmlBuffer.append("<umQty>").append(returnDTO.getNewLineItem().getUmQty()).append("</umQty>");
      xmlBuffer.append("<umId>").append(returnDTO.getNewLineItem().getUmId()).append("</umId>");
      xmlBuffer.append("<multiplier>").append(returnDTO.getNewLineItem().getMultiplier()).append("</multiplier>");
      xmlBuffer.append("<umName>").append(xmlEncodeString(returnDTO.getNewLineItem().getUnitOfMeasure())).append("</umName>");
      xmlBuffer.append("<serialNumbers>").append(xmlEncodeString(returnDTO.getNewLineItem().getSerialNumbers())).append("</serialNumbers>");
    } else {
      Vector items = returnDTO.getReturnItemList();
      if (items != null) {
        for (int i = 0; i < items.size(); i++) {
          ReturnItemDTO itemDTO = (ReturnItemDTO)items.elementAt(i);
          if ((itemDTO.getProductId() == entityId) && (itemDTO.getReturnItemId() <= 0L)) {
            xmlBuffer.append("<qty>").append(itemDTO.getQuantity()).append("</qty>");
            xmlBuffer.append("<invoiceItemId>").append(itemDTO.getInvoiceItemId()).append("</invoiceItemId>");
            xmlBuffer.append("<umQty>").append(itemDTO.getUmQty()).append("</umQty>");
            xmlBuffer.append("<umId>").append(itemDTO.getUmId()).append("</umId>");
            xmlBuffer.append("<multiplier>").append(itemDTO.getMultiplier()).append("</multiplier>");
            xmlBuffer.append("<umName>").append(xmlEncodeString(itemDTO.getUnitOfMeasure())).append("</umName>");
            break;
          }
        }
      }
    }

    // Custom fields are wrapped in DefaultFilledForm, with one self-closing field element per
    // updated name/value pair. A null update list sends only the three form ids.
    if (returnDTO.getCustomFields() != null) {
      FilledFormDTO filledFormDTO = returnDTO.getCustomFields();
      xmlBuffer.append("<DefaultFilledForm>");
      xmlBuffer.append("<filledFormId>").append(filledFormDTO.getFilledFormId()).append("</filledFormId>");
      xmlBuffer.append("<formHolderTypeId>").append(filledFormDTO.getFormHolderType()).append("</formHolderTypeId>");
      xmlBuffer.append("<formId>").append(filledFormDTO.getFormId()).append("</formId>");

      if (filledFormDTO.getUpdatedFieldList() != null) {
        for (int i = 0; i < filledFormDTO.getUpdatedFieldList().size(); i++) {
          NameValueDTO nvDTO = (NameValueDTO)filledFormDTO.getUpdatedFieldList().elementAt(i);
          xmlBuffer.append("<field name=\"");
          xmlBuffer.append(xmlEncodeString(nvDTO.getName()));
          xmlBuffer.append("\" value=\"");
          xmlBuffer.append(xmlEncodeString(nvDTO.getValue()));
          xmlBuffer.append("\"/>");
        }
      }
      xmlBuffer.append("</DefaultFilledForm>");
    }

    // The endpoint is fixed and does not depend on the return id or on which item branch ran.
    requestContext.setUrl(getUrl("/api/device/salesReturn/editReturnItem.html"));
    return xmlBuffer.toString();
  }
}
