/*
 * Builds the request that creates a whole sales return with all its items, reads the server's
 * reply, and keeps a local copy when the network fails. buildSubRequest sends the header fields,
 * an itemList holding every return item as attributes, and any custom form fields.
 * getResponseFromXml turns a valid salesReturn reply into a success event and sends anything else
 * to getResponseFromCacheOrReturnError. On a network error, that method gives the return a local
 * id if needed, marks it for sync and saves it to the cache. Unlike the single-item handler, it
 * does not change local stock.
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

public class AddSalesOrderReturnRequestResponseHandler extends BackendRequestResponseHandler{

	private static final String LOG_TAG = AddSalesOrderReturnRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String methodName, BaseDTO baseDTO, long productId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer requestBuffer=new StringBuffer();
		SalesOrderReturnDTO salesOrderDTO=(SalesOrderReturnDTO)baseDTO;
		requestBuffer.append("<salesOrderReturnId>").append(salesOrderDTO.getSalesOrderReturnId()).append("</salesOrderReturnId>");
		requestBuffer.append("<salesOrderId>").append(salesOrderDTO.getSalesOrderId()).append("</salesOrderId>");
		requestBuffer.append("<cStatusId>").append(salesOrderDTO.getCustomStatusId()).append("</cStatusId>");
		requestBuffer.append("<customerId>").append(salesOrderDTO.getCustomer().getCustomerId()).append("</customerId>");
		requestBuffer.append("<paymentTypeId>").append(salesOrderDTO.getPaymentTypeId()).append("</paymentTypeId>");
		requestBuffer.append("<paidAmount>").append(salesOrderDTO.getPaidAmount()).append("</paidAmount>");
		
		requestBuffer.append("<itemList>");
		Vector returnItemList=salesOrderDTO.getReturnItemList();
		// A null list still produces an empty itemList element.
		if(returnItemList!=null)
		{
			for(int index=0;index<returnItemList.size();index++)
			{
				ReturnItemDTO returnItemDTO=(ReturnItemDTO)returnItemList.elementAt(index);
				requestBuffer.append("<item ");
				requestBuffer.append(" productId=\"").append(returnItemDTO.getProductId()).append("\" ");
				// Text attributes go through xmlEncodeString so that quotes and markup do not
				// break the attribute. Numeric ids and quantities are appended as they are.
				requestBuffer.append(" serialNumbers=\"").append(xmlEncodeString(returnItemDTO.getSerialNumbers())).append("\" ");
				requestBuffer.append(" comments=\"").append(xmlEncodeString(returnItemDTO.getComments())).append("\" ");
				requestBuffer.append(" invoiceItemId=\"").append(returnItemDTO.getInvoiceItemId()).append("\" ");
				requestBuffer.append(" returnItemId=\"").append(returnItemDTO.getReturnItemId()).append("\" ");
				requestBuffer.append(" updateStock=\"").append(returnItemDTO.isUpdateStock()?"Y":"N").append("\" ");
				requestBuffer.append(" umQty=\"").append(returnItemDTO.getUmQty()).append("\" ");
				requestBuffer.append(" multiplier=\"").append(returnItemDTO.getMultiplier()).append("\" ");
				requestBuffer.append(" umName=\"").append(xmlEncodeString(returnItemDTO.getUnitOfMeasure())).append("\" ");
				requestBuffer.append(" umId=\"").append(returnItemDTO.getUmId()).append("\" ");
				requestBuffer.append(" qty=\"").append(returnItemDTO.getQuantity()).append("\" ");
				
				requestBuffer.append("/>");

			}
		}
		
		requestBuffer.append("</itemList>");
		
		// Form fields are sent only when custom fields are present. Only the updated field list is
		// written.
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

		requestContext.setUrl(getUrl("/api/device/salesReturn/add.html"));

		return requestBuffer.toString();
	}
	
	/**
	 * A missing reply or a wrong element name is reported as status 2, error 16. The success event
	 * is stamped with this handler's type code.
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

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorInfo,
			String errorMessage) {
		return new SalesOrderReturnBackendResponseEvent(status, errorInfo, errorMessage, false);
	}
	
	/**
	 * The DTO must not be null when the offline path runs, because it is cast and read without a
	 * check. Errors that are not network errors skip straight to the plain error event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestAtTIme, BaseDTO baseDTO, int status, int errorInfo,
			String errorMessage) {
		SalesOrderReturnBackendResponseEvent responseEvent=null;
		if(status!=1&&isNetworkError(errorInfo))
		{
			SalesOrderReturnDTO salesReturnDTO=(SalesOrderReturnDTO)baseDTO;
			// A return with no server id gets a local id of Long.MAX_VALUE minus the absolute
			// value of its hash code. For example, a hash of -42 gives MAX-42, so the id stays
			// positive.
			if(salesReturnDTO.getSalesOrderReturnId()<=0)
			{
				// temporary local id derived from the hash, counted down from Long.MAX_VALUE
				int code=salesReturnDTO.getHashCodeForId();
				long id=Long.MAX_VALUE;
				if(code>0){
					id=id-code;
				}else{
					id=id+code;
				}
				salesReturnDTO.setSalesOrderReturnId(id);
			}
			salesReturnDTO.setNeedToSync(true);	
			try{
				// If the save throws, responseEvent stays null and the caller gets the plain error
				// event. The local id and needToSync remain set on the DTO.
				mC.getMobiCacheService().saveSalesOrderReturn(salesReturnDTO);
				responseEvent=new SalesOrderReturnBackendResponseEvent(1);
				
				responseEvent.setSalesOrderReturn(salesReturnDTO);
				// Both flags mark this as an offline result. Because of fromCache, updateCache
				// will not save it a second time.
				responseEvent.setFromCache(true);
				responseEvent.setFromSync(true);
				
			}catch (Exception e) {
				mC.getLogService().debug(LOG_TAG, "saveSalesOrderReturn failed: " + e.getMessage());
			}
		}
		if(responseEvent==null){
			responseEvent=(SalesOrderReturnBackendResponseEvent)this.getResponseEvent(status, errorInfo, errorMessage);
		}
		return responseEvent;
	}

	@Override
	protected void updateCache(long requestAtTIme, BaseDTO baseDTO,BackendResponseEvent responseEvent) {
		if(responseEvent!=null){
			// Only events not flagged fromCache are saved. Offline results are already stored.
			if(responseEvent.getStatus()==1&&responseEvent.isFromCache()==false)
			{
				SalesOrderReturnBackendResponseEvent salesOrderReturnResponseEvent=
						(SalesOrderReturnBackendResponseEvent)responseEvent;
				SalesOrderReturnDTO salesOrder=salesOrderReturnResponseEvent.getSalesOrderReturn();
				try{
					mC.getMobiCacheService().saveSalesOrderReturn(salesOrder);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public String getChildElementName() {
		return "salesReturn";
	}

	@Override
	protected String getRequestElementName() {
		return "salesReturn";
	}

	@Override
	protected int getType() {
		return 1629;
	}

}
