/*
 * Sends a change to one line of a sales return to the backend and turns the reply into a
 * SalesOrderReturnBackendResponseEvent. buildSubRequest writes the return header, then one item's
 * fields, then any custom form values, and sets the endpoint URL on the request context. A reply
 * element named "salesReturn" is parsed into a new DTO, while a missing or misnamed element goes
 * to getResponseFromCacheOrReturnError. On a network error that method saves the return locally
 * with needToSync set, adjusts local stock and answers with a success event flagged as from cache.
 * updateCache then stores only real server successes.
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

public class UpdateSalesReturnItemRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = UpdateSalesReturnItemRequestResponseHandler.class.getName();

	/**
	 * <b>Input</b> 
	 * <ul>
	 *  <li>{@link SalesOrderReturnDTO}</li>
	 * </ul>
	 * <b>Output</b> string representation of sales return item XML
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String deviceId, BaseDTO dto,
			long productId)
	{
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer request = new StringBuffer();
		SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO) dto;

		// Header values are appended as bare elements with no enclosing root, and numbers go in
		// unescaped; only free-text fields pass through xmlEncodeString. getCustomer() must be
		// non-null, or the call throws.
		request.append("<salesReturnId>").append(salesOrderReturn.getSalesOrderReturnId()).append("</salesReturnId>");
		request.append("<cStatusId>").append(salesOrderReturn.getCustomStatusId()).append("</cStatusId>");
		request.append("<customerId>").append(salesOrderReturn.getCustomer().getCustomerId()).append("</customerId>");
		request.append("<paymentTypeId>").append(salesOrderReturn.getPaymentTypeId()).append("</paymentTypeId>");
		request.append("<paidAmount>").append(salesOrderReturn.getPaidAmount()).append("</paidAmount>");
		request.append("<productId>").append(productId).append("</productId>");
		
		// A pending new line item takes priority: when one is set, the return item list is
		// ignored, and the item's own returnItemId, price and serial numbers are sent.
		if (salesOrderReturn.getNewLineItem() != null) { // new item
			request.append("<qty>").append(salesOrderReturn.getNewLineItem().getQuantity()).append("</qty>");
			request.append("<returnItemId>").append(salesOrderReturn.getNewLineItem().getReturnItemId()).append("</returnItemId>");
			request.append("<umQty>").append(salesOrderReturn.getNewLineItem().getUmQty()).append("</umQty>");
			request.append("<price>").append(salesOrderReturn.getNewLineItem().getInvItemPrice()).append("</price>");
			request.append("<umId>").append(salesOrderReturn.getNewLineItem().getUmId()).append("</umId>");
			request.append("<multiplier>").append(salesOrderReturn.getNewLineItem().getMultiplier()).append("</multiplier>");
			request.append("<umName>").append(xmlEncodeString(salesOrderReturn.getNewLineItem().getUnitOfMeasure())).append("</umName>");
			request.append("<serialNumbers>").append(xmlEncodeString(salesOrderReturn.getNewLineItem().getSerialNumbers())).append("</serialNumbers>");
			request.append("<comments>").append(xmlEncodeString(salesOrderReturn.getNewLineItem().getComments())).append("</comments>");
		}
		else { // an existing item
			// Otherwise the first entry with the same productId and a returnItemId of zero or less
			// is sent, with its invoiceItemId instead; if the list is null or nothing matches, the
			// request carries only header and form fields.
			Vector list = salesOrderReturn.getReturnItemList();
			
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					ReturnItemDTO ii = (ReturnItemDTO) list.elementAt(i);
					if (ii.getProductId() == productId && ii.getReturnItemId() <= 0) {
						request.append("<qty>").append(ii.getQuantity()).append("</qty>");
						request.append("<invoiceItemId>").append(ii.getInvoiceItemId()).append("</invoiceItemId>");
						request.append("<umQty>").append(ii.getUmQty()).append("</umQty>");
						request.append("<umId>").append(ii.getUmId()).append("</umId>");
						request.append("<multiplier>").append(ii.getMultiplier()).append("</multiplier>");
						request.append("<umName>").append(xmlEncodeString(ii.getUnitOfMeasure())).append("</umName>");
						break;
					}
				}
			}
		}
		
		// Only the updated field list of the form is sent, each entry as a field element whose
		// escaped name and value sit in double-quoted attributes.
		if (salesOrderReturn.getCustomFields() != null) {
			FilledFormDTO f = salesOrderReturn.getCustomFields();
			request.append("<DefaultFilledForm>");
			request.append("<filledFormId>").append(f.getFilledFormId()).append("</filledFormId>");
			request.append("<formHolderTypeId>").append(f.getFormHolderType()).append("</formHolderTypeId>");
			request.append("<formId>").append(f.getFormId()).append("</formId>");
			if(f.getUpdatedFieldList()!=null){
				for(int i=0;i<f.getUpdatedFieldList().size();i++){
					NameValueDTO formfield=(NameValueDTO)f.getUpdatedFieldList().elementAt(i);
					request.append("<field name=\"").append(xmlEncodeString(formfield.getName()));
					request.append("\" value=\"").append(xmlEncodeString(formfield.getValue()));
					request.append("\"/>");	
				}
			}
			request.append("</DefaultFilledForm>");
		}
		
		// The URL is set only here, so the request context is ready to send only after this method
		// has run.
		requestContext.setUrl(getUrl("/api/device/salesReturn/v2/editReturnItem.html"));
		
		return request.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long productId,BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		// Both failure paths pass status 2 and error code 16, so whether they end in a local save
		// depends on how isNetworkError treats 16.
		if (childElement == null)
			return getResponseFromCacheOrReturnError(productId,dto, 2,
					16, "childElement is null");

		if (!childElement.getName().equals("salesReturn"))
			return getResponseFromCacheOrReturnError(productId,dto, 2,
					16, "name is not \"wo\"");

		// The event carries status 1, this handler's type code and the DTO parsed from the reply,
		// not the one that was sent.
		SalesOrderReturnDTO salesOrderReturn = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);
		SalesOrderReturnBackendResponseEvent response = new SalesOrderReturnBackendResponseEvent(1);
		response.setType(getType());
		response.setSalesOrderReturn(salesOrderReturn);
		
		return response;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message) {
		return new SalesOrderReturnBackendResponseEvent(status, errorCode, message, false);
	}
	
	/**
	 * <b>Input</b> {@link SalesOrderReturnDTO} 
	 * <b>Output</b> {@link SalesOrderReturnBackendResponseEvent} (filled with the locally saved {@link SalesOrderReturnDTO} on network error, error status otherwise)
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long productId, BaseDTO dto, int statusCode,
			int errorCode, String errorMessage)
	{
		// A plain error event is returned when the DTO is null, when the status is 1, or when
		// isNetworkError rejects the code.
		SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO) dto;

		// on network (or similar) error save locally for later sync and answer from cache
		if (salesOrderReturn != null && statusCode != 1 && isNetworkError(errorCode)) {
			//set needToSync the dedicated fields
			salesOrderReturn.setNeedToSync(true);
			
			// needToSync stays true on the DTO even if a step below throws and the method falls
			// through to the error event.
			try {
				// A return without a positive id gets a temporary one. For h = 5 this gives
				// Long.MAX_VALUE - 5, and h = -5 gives the same value, so the id is Long.MAX_VALUE
				// minus the absolute hash and stays positive even for Integer.MIN_VALUE. Later
				// failures keep that id.
				if (salesOrderReturn.getSalesOrderReturnId() <= 0) {
					// for new sales return generate temporary id based on hash code
					int hashCodeForId = salesOrderReturn.getHashCodeForId();
					long salesOrderId = (hashCodeForId > 0) ? Long.MAX_VALUE - hashCodeForId : hashCodeForId + Long.MAX_VALUE;
					salesOrderReturn.setSalesOrderReturnId(salesOrderId);
					salesOrderReturn.setCreatedDate(System.currentTimeMillis());
					Calendar cal = Calendar.getInstance();
				}
				// The save comes before the stock loop, so if the save throws, no stock is
				// changed.
				mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);

				Vector returnItemList = salesOrderReturn.getReturnItemList();

				if (returnItemList != null) {
					for (int i = 0; i < returnItemList.size(); i++) {
						InvoiceItemDTO ii = (InvoiceItemDTO) returnItemList.elementAt(i);

						// Only items of the edited product are touched. The quantity minus what
						// was already applied goes to updateProductQty: quantity 5 with 3 applied
						// sends +2, and the marker becomes 5, so a repeat call with the same
						// quantity sends nothing.
						if (ii.getProductId() == productId) {
							// apply the not yet applied quantity change to the local product stock
							int qty = 0;

							if (ii.getRemovedFromLocalInventory() != ii.getQuantity())
								qty = (int) ii.getQuantity() - ii.getRemovedFromLocalInventory();

							if (qty != 0) {
								mC.getMobiCacheService().updateProductQty(ii.getProductId(), qty);
							}
							ii.setRemovedFromLocalInventory((int) ii.getQuantity());
						}
					}
				}

				// fromCache and fromSync make updateCache skip this event, so the return just
				// saved is not written a second time.
				SalesOrderReturnBackendResponseEvent response = new SalesOrderReturnBackendResponseEvent(1);
				response.setConnectionStatus(mC.getConnectionStatus());
				response.setSalesOrderReturn(salesOrderReturn);
				response.setFromCache(true);
				response.setFromSync(true);
				
				return response;
			}
			catch (Exception e) { /* do nothing */ }
		}
		
		return (SalesOrderReturnBackendResponseEvent) getResponseEvent(statusCode, errorCode, errorMessage);
	}

	@Override
	protected void updateCache(long productId, BaseDTO dto, BackendResponseEvent response) {
		// Only status-1 server answers are saved; an exception from the save is caught and
		// ignored.
		if (response != null && response.getStatus() == 1
				&& !response.isFromCache() && !response.isFromSync()) 
		{
			SalesOrderReturnDTO salesOrderReturn = ((SalesOrderReturnBackendResponseEvent) response).getSalesOrderReturn();

			try {
				mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
			}
			catch (Exception e) { /* do nothing */ }
		}
	}

	@Override
	public String getChildElementName() {
		return "salesReturn";
	}
	
	@Override
	protected String getRequestElementName() {
		return "updateReturnItem";
	}
	
	@Override
	protected int getType()
	{
		return 2051;
	}
}
