/*
 * Builds the request that adds one return line to a sales return, reads the server's reply, and
 * handles the case where the network fails. buildSubRequest writes the return's header fields,
 * then one line item, then any custom form fields, and sets the target URL. When the reply is a
 * valid salesReturn element, it becomes a success event. When the reply is missing or wrong, or
 * the network fails, getResponseFromCacheOrReturnError saves the return locally, marks it for sync
 * and applies the returned quantity to local stock. updateCache writes only live server results to
 * the cache, because the offline path has already saved its own.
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

public class AddSalesOrderReturnItemRequestResponseHandler extends BackendRequestResponseHandler{

	private static final String LOG_TAG = AddSalesOrderReturnItemRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String methodName, BaseDTO baseDTO, long productId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer requestBuffer=new StringBuffer();
		SalesOrderReturnDTO salesOrderDTO=(SalesOrderReturnDTO)baseDTO;
		requestBuffer.append("<salesOrderReturnId>").append(salesOrderDTO.getSalesOrderReturnId()).append("</salesOrderReturnId>");
		requestBuffer.append("<salesOrderId>").append(salesOrderDTO.getSalesOrderId()).append("</salesOrderId>");
		requestBuffer.append("<cStatusId>").append(salesOrderDTO.getCustomStatusId()).append("</cStatusId>");
		// The customerId element is left out completely when no customer is set. A null customer
		// does not cause an error here.
		if(salesOrderDTO.getCustomer()!=null)
		{
			requestBuffer.append("<customerId>").append(salesOrderDTO.getCustomer().getCustomerId()).append("</customerId>");			
		}
		requestBuffer.append("<paymentTypeId>").append(salesOrderDTO.getPaymentTypeId()).append("</paymentTypeId>");
		requestBuffer.append("<paidAmount>").append(salesOrderDTO.getPaidAmount()).append("</paidAmount>");
		requestBuffer.append("<productId>").append(productId).append("</productId>");
		
		// A pending new line item takes priority over the return item list. In that case the list
		// is not scanned at all.
		if(salesOrderDTO.getNewLineItem()!=null)
		{
			requestBuffer.append("<qty>").append(salesOrderDTO.getNewLineItem().getQuantity()).append("</qty>");
			requestBuffer.append("<invoiceItemId>").append(salesOrderDTO.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
			requestBuffer.append("<updateStock>").append(salesOrderDTO.getNewLineItem().isUpdateStock()?"Y":"N").append("</updateStock>");
			requestBuffer.append("<comments>").append(xmlEncodeString(salesOrderDTO.getNewLineItem().getComments())).append("</comments>");
			requestBuffer.append("<umQty>").append(salesOrderDTO.getNewLineItem().getUmQty()).append("</umQty>");
			requestBuffer.append("<umId>").append(salesOrderDTO.getNewLineItem().getUmId()).append("</umId>");
			requestBuffer.append("<multiplier>").append(salesOrderDTO.getNewLineItem().getMultiplier()).append("</multiplier>");
			requestBuffer.append("<umName>").append(xmlEncodeString(salesOrderDTO.getNewLineItem().getUnitOfMeasure())).append("</umName>");
		}
		else
		{
			Vector returnItemList=salesOrderDTO.getReturnItemList();
			if(returnItemList!=null)
			{
				for(int index=0;index<returnItemList.size();index++)
				{
					ReturnItemDTO returnItemDTO=(ReturnItemDTO)returnItemList.elementAt(index);
					// Only the first item that matches the product and has no id yet (returnItemId
					// <= 0) is sent. For example, if items for product 7 have ids 12 and 0, the
					// one with id 0 is used. If nothing matches, the request has no item fields at
					// all.
					if(returnItemDTO.getProductId()==productId&&returnItemDTO.getReturnItemId()<=0)
					{
						requestBuffer.append("<qty>").append(returnItemDTO.getQuantity()).append("</qty>");
						requestBuffer.append("<invoiceItemId>").append(returnItemDTO.getInvoiceItemId()).append("</invoiceItemId>");
						requestBuffer.append("<updateStock>").append(returnItemDTO.isUpdateStock()?"Y":"N").append("</updateStock>");
						requestBuffer.append("<comments>").append(xmlEncodeString(returnItemDTO.getComments())).append("</comments>");
						requestBuffer.append("<umQty>").append(returnItemDTO.getUmQty()).append("</umQty>");
						requestBuffer.append("<umId>").append(returnItemDTO.getUmId()).append("</umId>");
						requestBuffer.append("<multiplier>").append(returnItemDTO.getMultiplier()).append("</multiplier>");
						requestBuffer.append("<umName>").append(xmlEncodeString(returnItemDTO.getUnitOfMeasure())).append("</umName>");
						break;
					}
				}
			}

		}		
		// Text values go through xmlEncodeString, both for child elements and for the name and
		// value attributes. Numeric ids are appended as they are.
		if(salesOrderDTO.getCustomFields()!=null)
		{
			FilledFormDTO filledForm=salesOrderDTO.getCustomFields();
			requestBuffer.append("<DefaultFilledForm>");
			
			requestBuffer.append("<filledFormId>").append(filledForm.getFilledFormId()).append("</filledFormId>");
			requestBuffer.append("<formHolderTypeId>").append(filledForm.getFormHolderType()).append("</formHolderTypeId>");
			requestBuffer.append("<formId>").append(filledForm.getFormId()).append("</formId>");
			if(filledForm.getUpdatedFieldList()!=null)
			{
				for(int index=0;index<filledForm.getUpdatedFieldList().size();index++)
				{
					NameValueDTO nameValue=(NameValueDTO)filledForm.getUpdatedFieldList().elementAt(index);
					requestBuffer.append("<field name=\"").append(xmlEncodeString(nameValue.getName()));
					requestBuffer.append("\" value=\"").append(xmlEncodeString(nameValue.getValue()));
					requestBuffer.append("\"/>");
				}
			}
			requestBuffer.append("</DefaultFilledForm>");
		}

		requestContext.setUrl(getUrl("/api/device/salesReturn/addReturnItem.html"));

		return requestBuffer.toString();
	}

	/**
	 * Any reply that is not a salesReturn element is treated as status 2, error 16 and sent to the
	 * fallback path. On success, the event carries this handler's type code so that listeners can
	 * tell it apart from other sales return events.
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected BackendResponseEvent getResponseFromXml(long requestAtTIme,
			BaseDTO baseDTO, GlobalXmlBackendResponseProcessor responseHandler,
			Element childElement) {
		if(childElement==null)
		{
			return getResponseFromCacheOrReturnError(requestAtTIme, baseDTO,2, 16, "childElement is null");
		}
		
		if(!childElement.getName().equals("salesReturn"))
		{
			return getResponseFromCacheOrReturnError(requestAtTIme, baseDTO,2, 16, "name is not \"wo\"");
		}
		
		SalesOrderReturnDTO salesOrderDTO = XmlParsingUtil.parseSalesOrderReturn(childElement, responseHandler);
		SalesOrderReturnBackendResponseEvent responseEvent=new SalesOrderReturnBackendResponseEvent(1);
		responseEvent.setType(this.getType());
		responseEvent.setSalesOrderReturn(salesOrderDTO);
		return responseEvent;
		
	}

	/**
	 * Used by the fallback path whenever it cannot produce a cached result.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorInfo,
			String errorMessage) {
		return new SalesOrderReturnBackendResponseEvent(status, errorInfo, errorMessage, false);
	}

	/**
	 * The offline path runs only when all three hold: a DTO is present, the status is not 1, and
	 * isNetworkError accepts the error code. Every other failure gets a plain error event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long productId, BaseDTO baseDTO, int status, int errorInfo,
			String errorMessage) {
		
		SalesOrderReturnDTO salesOrderReturnDTO=(SalesOrderReturnDTO)baseDTO;
		if(salesOrderReturnDTO!=null&&status!=1&&isNetworkError(errorInfo))
		{	
			// The needToSync flag is set before the save is attempted. It stays set on the DTO
			// even if saving throws.
			salesOrderReturnDTO.setNeedToSync(true);	
			try{
				// A return with no server id gets a local id of Long.MAX_VALUE minus the absolute
				// value of its hash code. For example, both 1000 and -1000 give MAX-1000. Even
				// Integer.MIN_VALUE gives MAX-2^31 without overflow, so the id is always positive
				// and a later call will not assign it again.
				if(salesOrderReturnDTO.getSalesOrderReturnId()<=0)
				{
					// temporary local id derived from the hash, counted down from Long.MAX_VALUE
					int code=salesOrderReturnDTO.getHashCodeForId();
					long id=Long.MAX_VALUE;
					if(code>0){
						id=id-code;
					}else{
						id=id+code;
					}
					salesOrderReturnDTO.setSalesOrderReturnId(id);
					
					long createdDate = System.currentTimeMillis();
					salesOrderReturnDTO.setCreatedDate(createdDate);
					Calendar rightNow = Calendar.getInstance();
				}
				// The DTO is saved before the stock is adjusted. If the save throws, the stock is
				// left unchanged.
				mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturnDTO);
				
				// apply the not yet applied quantity of this product to the local inventory
				Vector returnItemList=salesOrderReturnDTO.getReturnItemList();
				if(returnItemList!=null)
				{
					for(int index=0;index<returnItemList.size();index++)
					{
						int quantity=0;
						InvoiceItemDTO invoiceItemDTO=(InvoiceItemDTO)returnItemList.elementAt(index);
						// Only items whose product id equals this method's first argument are
						// adjusted.
						if(invoiceItemDTO.getProductId()==productId)
						{
							// removedFromLocalInventory records how much has already been applied,
							// so only the difference is applied now. For example, with quantity 5
							// and 2 already applied, updateProductQty gets 3 and the record
							// becomes 5. A repeat call then computes 0 and skips the update. The
							// (int) cast drops any fractional quantity.
							if(invoiceItemDTO.getRemovedFromLocalInventory()==invoiceItemDTO.getQuantity())
							{
								quantity=0;
							}else
							{
								quantity=(int)invoiceItemDTO.getQuantity()-invoiceItemDTO.getRemovedFromLocalInventory();
							}
							if(quantity!=0)
							{
								mC.getMobiCacheService().updateProductQty(invoiceItemDTO.getProductId(), quantity);
							}
							invoiceItemDTO.setRemovedFromLocalInventory((int)invoiceItemDTO.getQuantity());
						}
					}	
				}
				
				
				// The event counts as a success and is flagged both fromCache and fromSync. This
				// makes updateCache skip it, and it reports the current connection status.
				SalesOrderReturnBackendResponseEvent responseEvent=new SalesOrderReturnBackendResponseEvent(1);				
				responseEvent.setConnectionStatus(mC.getConnectionStatus());
				responseEvent.setSalesOrderReturn(salesOrderReturnDTO);
				responseEvent.setFromCache(true);
				responseEvent.setFromSync(true);
				return responseEvent;
	
			}catch (Exception e) {
				// Any failure in the offline save falls through to the plain error event below.
				mC.getLogService().debug(LOG_TAG, "offline save of sales return failed: " + e.toString());
			}
		}
		SalesOrderReturnBackendResponseEvent responseEvent=(SalesOrderReturnBackendResponseEvent)this.getResponseEvent(status, errorInfo, errorMessage);
		return responseEvent;
	}

	/**
	 * Only status 1 events that came from neither the cache nor a sync are saved. Offline results
	 * were already stored by the fallback path. A save failure is only logged.
	 */
	@Override
	protected void updateCache(long requestAtTIme, BaseDTO baseDTO,BackendResponseEvent responseEvent) {
		if(responseEvent!=null){
			if(responseEvent.getStatus()==1&&responseEvent.isFromCache()==false&&!responseEvent.isFromSync()){
				SalesOrderReturnBackendResponseEvent salesOrderReturnResponseEvent=(SalesOrderReturnBackendResponseEvent)responseEvent;

				SalesOrderReturnDTO salesOrder=salesOrderReturnResponseEvent.getSalesOrderReturn();
				try {
					mC.getMobiCacheService().saveSalesOrderReturn(salesOrder);
				} catch (Exception e) {
					mC.getLogService().debug(LOG_TAG, "saving sales return to cache failed: " + e.toString());
				}
			}
		}
	}

	@Override
	public String getChildElementName() {
		return "salesReturn";
	}

	/**
	 * This name differs from the child element name that the reply is expected to use.
	 */
	@Override
	protected String getRequestElementName() {
		return "addReturnItem";
	}

	@Override
	protected int getType() {
		return 2051;
	}

}
