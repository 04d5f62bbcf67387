/*
 * Submits a retainer payment for a work order. buildSubRequest writes the payment date, payment
 * type, optional retainer and customer ids, invoice id and amount into a "Payment" body. It
 * targets a URL built from the work order id. Error results are plain BackendResponseEvents of
 * type 1161.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.billing.RetainerPaymentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class GCMRegisterRequestResponseHandler extends BackendRequestResponseHandler {
  private static final String LOG_TAG = GCMRegisterRequestResponseHandler.class.getName();

  @Override
  protected String getRequestElementName() {
    return "Payment";
  }

  @Override
  protected String buildSubRequest(RequestContext requestContext, String requestId,
                                   BaseDTO request, long dateTime) {
    mC.getLogService().debug(LOG_TAG, "-> buildRequest");

    StringBuffer requestData = new StringBuffer();
    RetainerPaymentDTO paymentDto = (RetainerPaymentDTO) request;

    requestData.append("<postDate>" + paymentDto.getDate() + "</postDate>");
    requestData.append("<paymentTypeId>" + paymentDto.getPaymentTypeId() + "</paymentTypeId>");
    // The retainer and customer ids are written only when a retainer is attached; otherwise both
    // elements are left out. The invoice id and amount are always sent.
    if (paymentDto.getRetainer() != null) {
      requestData.append("<retainerId>" + paymentDto.getRetainer().getRetainerId() + "</retainerId>");
      requestData.append("<custId>" + paymentDto.getRetainer().getCustomerId() + "</custId>");
    }
    requestData.append("<invoiceId>" + paymentDto.getInvoiceId() + "</invoiceId>");
    requestData.append("<amount>" + paymentDto.getAmount() + "</amount>");

    // The long argument is not used. The work order id from the DTO fixes the path, e.g. 12 gives
    // /api/device/workOrder/12/retainer/payment/add.html.
    requestContext.setUrl(getUrl("/api/device/workOrder/" + paymentDto.getWorkOrderId()+ "/retainer/payment/add.html"));
    

    return requestData.toString();
  }
  
  protected BackendResponseEvent getResponseEvent(int result, int errorType, String errorMessage) {
	    BackendResponseEvent backendResponseEvent;
	    backendResponseEvent = new BackendResponseEvent(getType(),
	        result, errorType,  errorMessage, false);
	    return backendResponseEvent;
  }  
  
  		@Override
  		protected int getType() {
  			return 1161;
  		}

}
