/*
 * Submits a whole sales return, the header plus every line, to the backend and converts the reply
 * into a sales-return event, with an offline fallback. buildSubRequest writes the return fields,
 * an itemList of attribute-only item elements and optional form values, and sets the URL on the
 * request context. getResponseFromXml parses the salesReturn child or hands off to
 * getResponseFromCacheOrReturnError. On a network error that method stores the return locally and
 * flags it for sync. updateCache saves successful replies that did not come from cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.ReturnItemDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddSalesReturnRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddSalesReturnRequestResponseHandler.class.getName();

	/**
	 * The customer is read here with no null check, so the return must carry a customer.
	 * operationId is not written into the body.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String sessionKey, final BaseDTO body, final long operationId) {
		this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		final SalesOrderReturnDTO salesReturn = (SalesOrderReturnDTO) body;

		final StringBuffer request = new StringBuffer();
		request.append("<salesReturnId>").append(salesReturn.getSalesOrderReturnId()).append("</salesReturnId>");
		request.append("<cStatusId>").append(salesReturn.getCustomStatusId()).append("</cStatusId>");
		request.append("<categoryId>").append(salesReturn.getCategoryId()).append("</categoryId>");
		request.append("<customerId>").append(salesReturn.getCustomer().getCustomerId()).append("</customerId>");
		request.append("<paymentTypeId>").append(salesReturn.getPaymentTypeId()).append("</paymentTypeId>");
		request.append("<paidAmount>").append(salesReturn.getPaidAmount()).append("</paidAmount>");

		// The itemList wrapper is always written, so a null or empty list yields an empty itemList
		// element. Every line is sent, including lines that already have a returnItemId. String
		// attributes are XML-encoded, numeric ones are written as they are, and qty closes each
		// self-closing item tag.
		request.append("<itemList>");
		Vector itemList = salesReturn.getReturnItemList();
		if(itemList != null){
			for (int i = 0; i < itemList.size(); i++) {
				ReturnItemDTO item = (ReturnItemDTO) itemList.elementAt(i);
				request.append("<item ");
				request.append(" productId=\"").append(item.getProductId()).append("\" ");
				request.append(" serialNumbers=\"").append(xmlEncodeString(item.getSerialNumbers())).append("\" ");
				request.append(" comments=\"").append(xmlEncodeString(item.getComments())).append("\" ");
				request.append(" invoiceItemId=\"").append(item.getInvoiceItemId()).append("\" ");
				request.append(" returnItemId=\"").append(item.getReturnItemId()).append("\" ");
				request.append(" updateStock=\"").append(item.isUpdateStock() ? "Y" : "N").append("\" ");
				request.append(" umQty=\"").append(item.getUmQty()).append("\" ");
				request.append(" multiplier=\"").append(item.getMultiplier()).append("\" ");
				request.append(" umName=\"").append(xmlEncodeString(item.getUnitOfMeasure())).append("\" ");
				request.append(" umId=\"").append(item.getUmId()).append("\" ");
				request.append(" qty=\"").append(item.getQuantity()).append("\" />");
			}
		}
		request.append("</itemList>");
		// Form values follow the item handler: one DefaultFilledForm block holding only the
		// updated fields.
		if (salesReturn.getCustomFields() != null) {
			final FilledFormDTO filledForm = salesReturn.getCustomFields();

			request.append("<DefaultFilledForm>");
			request.append("<filledFormId>").append(filledForm.getFilledFormId()).append("</filledFormId>");
			request.append("<formHolderTypeId>").append(filledForm.getFormHolderType()).append("</formHolderTypeId>");
			request.append("<formId>").append(filledForm.getFormId()).append("</formId>");

			if (filledForm.getUpdatedFieldList() != null) {
				for (int i = 0; i < filledForm.getUpdatedFieldList().size(); i++) {
					final NameValueDTO updatedField = (NameValueDTO) filledForm.getUpdatedFieldList().elementAt(i);
					request.append("<field name=\"").append(xmlEncodeString(updatedField.getName()));
					request.append("\" value=\"").append(xmlEncodeString(updatedField.getValue()));
					request.append("\"/>");
				}
			}

			request.append("</DefaultFilledForm>");
		}

		requestContext.setUrl(getUrl("/api/device/salesReturn/v2/add.html"));

		return request.toString();
	}

	@Override
	protected int getType() {
		return 1629;
	}
	
	@Override
	public String getChildElementName() {
		return "salesReturn";
	}

	/**
	 * Returns a status 1 event holding the parsed return. When the child element is missing or not
	 * named salesReturn, it returns the cache-or-error result instead.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(final long operationId, final BaseDTO body,
			final GlobalXmlBackendResponseProcessor xmlProcessor, final Element childElement) {
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(operationId, body, 2,
					16, "childElement is null");
		}

		if (!childElement.getName().equals(getChildElementName())) {
			return getResponseFromCacheOrReturnError(operationId, body, 2,
					16, "name is not \"wo\"");
		}

		final SalesOrderReturnDTO salesReturn = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);
		final SalesOrderReturnBackendResponseEvent response = new SalesOrderReturnBackendResponseEvent(1);
		response.setType(getType());
		response.setSalesOrderReturn(salesReturn);
		return response;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int statusCode, String message) {
		return new SalesOrderReturnBackendResponseEvent(status, statusCode, message, false);
	}

	@Override
	protected String getRequestElementName() {
		return "salesReturn";
	}

	/**
	 * The fallback runs only when the status is not 1 and the code is a network error, and the
	 * body must then be a SalesOrderReturnDTO. The return gets a local id if it has none (hash 42
	 * or -42 both give Long.MAX_VALUE - 42), is flagged needToSync and is saved. Local stock is
	 * not adjusted here, unlike the single-item handler.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(final long operationId, final BaseDTO body, final int status,
			final int statusCode, final String message) {
		SalesOrderReturnBackendResponseEvent response = null;
		if (status != 1 && isNetworkError(statusCode)) {
			final SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO) body;
			if (salesOrderReturn.getSalesOrderReturnId() <= 0) {
				// make it unique Id of return
				final int hashCode = salesOrderReturn.getHashCodeForId();
				salesOrderReturn.setSalesOrderReturnId((hashCode > 0 ? Long.MAX_VALUE - hashCode : Long.MAX_VALUE+ hashCode));
			}
			salesOrderReturn.setNeedToSync(true);
			try {
				mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
				
				response = new SalesOrderReturnBackendResponseEvent(1);
				response.setSalesOrderReturn(salesOrderReturn);
				response.setFromCache(true);
				response.setFromSync(true);

			} catch (Exception e) {
			}
		}
		// response stays null if saving throws or no fallback applied, and then the plain error
		// event is returned.
		return (response == null ? (SalesOrderReturnBackendResponseEvent) getResponseEvent(status, statusCode, message) : response);
	}
	
	/**
	 * Only isFromCache is checked, so any status 1 reply not served from cache is saved. A save
	 * failure is printed and otherwise ignored.
	 */
	protected void updateCache(long requestId, BaseDTO body, BackendResponseEvent response){
    	if(response != null && response.getStatus() == 1 && !response.isFromCache()){
    		final SalesOrderReturnDTO salesReturn = ((SalesOrderReturnBackendResponseEvent) response).getSalesOrderReturn();
    		
    		try{
    			mC.getMobiCacheService().saveSalesOrderReturn(salesReturn);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}    	
    }

}
