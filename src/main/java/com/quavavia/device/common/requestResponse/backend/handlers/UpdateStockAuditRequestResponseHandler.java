/*
 * Saves a whole stock audit on the backend and turns the reply into a
 * StockAuditBackendResponseEvent. buildSubRequest writes the audit header, one auditItem element
 * per item and any custom form values, and sets the endpoint URL. A "stockAudit" reply element is
 * parsed into a new StockAuditDTO; a missing or misnamed element becomes an error event. There is
 * no local fallback: any failure, network or not, ends in an error event carrying the given
 * status, code and message.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.StockAuditDTO;
import com.quavavia.device.common.dto.StockAuditItemDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Iterator;
import java.util.List;

import org.kxml.kdom.Element;

public class UpdateStockAuditRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = UpdateStockAuditRequestResponseHandler.class.getName();

	/**
	 * <b>Input</b> 
	 * <ul>
	 *  <li>{@link StockAuditDTO}</li>
	 * </ul>
	 * <b>Output</b> string representation of stock audit XML
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String deviceId, BaseDTO dto,
			long productId)
	{
		
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer request = new StringBuffer();
		StockAuditDTO stockAudit = (StockAuditDTO) dto;

		// Fields are bare elements without a root. The audit date sent is the DTO's created date,
		// not a separate value.
		request.append("<stockAuditId>").append(stockAudit.getStockAuditId()).append("</stockAuditId>");
		request.append("<auditDate>").append(stockAudit.getCreatedDate()).append("</auditDate>");
		request.append("<cStatusId>").append(stockAudit.getCustomStatusId()).append("</cStatusId>");
		request.append("<warehouseId>").append(stockAudit.getWarehouseId()).append("</warehouseId>");

		List stockAuditItemList = stockAudit.getStockAuditItemList();

		// Each item becomes a self-closing auditItem element whose values sit in double-quoted
		// attributes; only comments is escaped. A null list sends no items, and an empty one does
		// too.
		if (stockAuditItemList != null) {
			for (Iterator iterator = stockAuditItemList.iterator(); iterator.hasNext();) {
				StockAuditItemDTO stockAuditItem = (StockAuditItemDTO) iterator.next();
				request.append("<auditItem ");
				request.append(" auditQty=\"").append(stockAuditItem.getAuditQty()).append("\" ");
				request.append(" qty=\"").append(stockAuditItem.getQty()).append("\" ");
				request.append(" comments=\"").append(xmlEncodeString(stockAuditItem.getComments())).append("\" ");
				request.append(" productId=\"").append(stockAuditItem.getProductId()).append("\" ");
				request.append(" />");
			}
		}

		// Only the form's updated fields are sent, as field elements with escaped name and value
		// attributes.
		if (stockAudit.getCustomFields() != null) {
			FilledFormDTO f = stockAudit.getCustomFields();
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

		// The URL is set only here, so the request context is ready only after this method has
		// run.
		requestContext.setUrl(getUrl("/api/device/stockAudit/save.html"));
		
		return request.toString();
	}
	
	@Override
	protected BackendResponseEvent getResponseFromXml(long productId,BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		// Both failure paths pass status 2 and error code 16, and
		// getResponseFromCacheOrReturnError turns them straight into an error event.
		if (childElement == null)
			return getResponseFromCacheOrReturnError(productId,dto, 2,
					16, "childElement is null");

		if (!childElement.getName().equals("stockAudit"))
			return getResponseFromCacheOrReturnError(productId,dto, 2,
					16, "name is not \"wo\"");

		// The success event carries status 1, this handler's type code and the audit parsed from
		// the reply.
		StockAuditDTO stockAudit = XmlParsingUtil.parseStockAudit(childElement, xmlProcessor);
		StockAuditBackendResponseEvent response = new StockAuditBackendResponseEvent(1);
		response.setType(getType());
		response.setStockAudit(stockAudit);
		
		return response;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String message) {
		return new StockAuditBackendResponseEvent(status, errorCode, message, false);
	}	
	/**
	 * <b>Input</b> {@link StockAuditDTO} 
	 * <b>Output</b> {@link StockAuditBackendResponseEvent} with the given error status (stock audits are not cached)
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long productId, BaseDTO dto, int statusCode,
			int errorCode, String errorMessage)
	{
		// Whatever the status or error code, the result is a plain error event built by
		// getResponseEvent, and the DTO and productId are not used.
		return (StockAuditBackendResponseEvent) getResponseEvent(statusCode, errorCode, errorMessage);
	}

	@Override
	protected void updateCache(long productId, BaseDTO dto, BackendResponseEvent response) {
		if (response != null && response.getStatus() == 1
				&& !response.isFromCache() && !response.isFromSync()) 
		{
			StockAuditDTO stockAudit = ((StockAuditBackendResponseEvent) response).getStockAudit();
		}
	}

	@Override
	public String getChildElementName() {
		return "stockAudit";
	}
	
	@Override
	protected String getRequestElementName() {
		// The request element and the expected reply element share the same name, "stockAudit".
		return "stockAudit";
	}
	
	@Override
	protected int getType()
	{
		return 2053;
	}
}
