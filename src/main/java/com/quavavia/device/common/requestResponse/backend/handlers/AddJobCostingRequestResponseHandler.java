/*
 * Sends an expense, called job costing in its event and cache, to the expense add endpoint and
 * keeps the local cache in step with the result. buildSubRequest makes sure the expense has an id
 * before serializing it: when none is set, it derives a temporary id from getHashCodeForId and
 * writes it back to the DTO. On a successful server reply, updateCache replaces the locally cached
 * expense with the server's copy. On a network error, getResponseFromCacheOrReturnError stores the
 * local expense marked as needing sync and reports success from cache.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.EntityExpenseDTO;
import com.quavavia.device.common.dto.ExpenseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.JobCostingBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.List;

import org.kxml.kdom.Element;

public class AddJobCostingRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = AddJobCostingRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext rContext, String beId,
			BaseDTO baseDTO, long entityId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer sb = new StringBuffer();
		
		ExpenseDTO expenseDTO = (ExpenseDTO)baseDTO;
		
		// make sure the expenseId is set
		if (expenseDTO.getExpenseId() <= 0) {
			// if id is not set yet, we need to use entity hash code
			int hc = expenseDTO.getHashCodeForId();
			long entityId2 = -1;
			if (hc > 0) {
				entityId2 = Long.MAX_VALUE - hc;
			} else {
				entityId2 = Long.MAX_VALUE + hc;
			}
			expenseDTO.setExpenseId(entityId2);
			sb.append("<expenseId>").append(entityId2).append("</expenseId>");
		} else {
			sb.append("<expenseId>").append(expenseDTO.getExpenseId()).append("</expenseId>");
		}
		
		sb.append("<categoryId>").append(expenseDTO.getCategoryId()).append("</categoryId>");
		sb.append("<statusId>").append(expenseDTO.getStatusId()).append("</statusId>");
		sb.append("<expenseDate>").append(expenseDTO.getExpenseDate()).append("</expenseDate>");
		sb.append("<paymentTypeId>").append(expenseDTO.getPaymentTypeId()).append("</paymentTypeId>");
		sb.append("<amount>").append(expenseDTO.getAmount()).append("</amount>");
		sb.append("<description>").append(xmlEncodeString(expenseDTO.getDescription())).append("</description>");
		sb.append("<expenseUserId>").append(expenseDTO.getExpenseUserId()).append("</expenseUserId>");
		
		List<EntityExpenseDTO> associationList = expenseDTO.getAssociationList();
		// Each association becomes a self-closing element of numeric attributes. The attribute
		// name associtaitonId is sent exactly as written.
		if (associationList != null && associationList.size() > 0) {
			for (int i = 0; i < associationList.size(); i++) {
				EntityExpenseDTO eDTO = associationList.get(i);
				sb.append("<association entityId=\"").append(eDTO.getEntityId()).append("\" ");
				sb.append(" entityTypeId=\"").append(eDTO.getEntityTypeId()).append("\" ");
				sb.append(" entityRefId=\"").append(eDTO.getEntityRefId()).append("\" ");
				sb.append(" associtaitonId=\"").append(eDTO.getEntityExpenseId()).append("\" ");
				sb.append("/>");
			}
		}
		
		// Custom fields are sent only when a filled form is attached. Within it, only the updated
		// fields are listed, each with an encoded name and value.
		if (expenseDTO.getCustomFields() != null) {
			FilledFormDTO customFields = expenseDTO.getCustomFields();
			sb.append("<DefaultFilledForm>");
			sb.append("<filledFormId>").append(customFields.getFilledFormId()).append("</filledFormId>");
			sb.append("<formHolderTypeId>").append(customFields.getFormHolderType()).append("</formHolderTypeId>");
			sb.append("<formId>").append(customFields.getFormId()).append("</formId>");
			
			if (customFields.getUpdatedFieldList() != null) {
				for (int i = 0; i < customFields.getUpdatedFieldList().size(); i++) {
					NameValueDTO field = (NameValueDTO)customFields.getUpdatedFieldList().elementAt(i);
					sb.append("<field name=\"").append(xmlEncodeString(field.getName()));
					sb.append("\" value=\"").append(xmlEncodeString(field.getValue()));
					sb.append("\"/>");
				}
			}
			
			sb.append("</DefaultFilledForm>");
		}
		
		rContext.setUrl(getUrl("/api/device/expense/add.html"));
		
		return sb.toString();
	}
	
	public String getChildElementName(){
		return "expense";
	}

	protected String getRequestElementName() {
		return "expense";
	}
	
	protected int getType(){
		return 1660;
	}

	/**
	 * A missing or misnamed element falls back to the cache-or-error path. Otherwise the parsed
	 * expense is returned, with the handler's type set on the event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long beId, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor processor, Element childElement) {
		
		
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(beId, baseDTO, 2, 16, "childElement is null");
		}
		
		if (!childElement.getName().equals("expense")) {
			return getResponseFromCacheOrReturnError(beId, baseDTO, 2, 16, "name is not \"expense\"");
		}
		
		ExpenseDTO expense = XmlParsingUtil.parseExpense(processor, childElement);
		
		JobCostingBackendResponseEvent event = new JobCostingBackendResponseEvent(1);
		event.setType(getType());
		event.setJobCosting(expense);
		return event;

	}
	
	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorType, String message) {
		return new JobCostingBackendResponseEvent(status, errorType, message, false);
	}
	
	/**
	 * Only a failed status combined with a network error is cached; any other failure goes
	 * straight to getResponseEvent. The id rule matches buildSubRequest, so an expense whose id
	 * was already filled there keeps it.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long beId, BaseDTO baseDTO, int status, int errorType, String message){
		JobCostingBackendResponseEvent event = null;
		
		if(status != 1 && isNetworkError(errorType)){
			ExpenseDTO expense = (ExpenseDTO)baseDTO;
			
			if(expense.getExpenseId() <= 0){
				int hc = expense.getHashCodeForId();
				long id = hc > 0 ? (Long.MAX_VALUE - hc) : (Long.MAX_VALUE + hc);
				expense.setExpenseId(id);
			}
			
			expense.setNeedToSync(true);
			// If the cache write throws, event stays null. The calls in the next block then throw
			// too and are swallowed, and the method falls back to the plain error event below.
			try{
				mC.getMobiCacheService().setJobCosting(expense);
				event = new JobCostingBackendResponseEvent(1);
			} catch(Exception e) {
				
			}
			try{
				event.setJobCosting(expense);
				event.setFromCache(true);
				event.setFromSync(true);
			} catch(Exception e) {
				
			}
		}
		
		// The cast holds because getResponseEvent in this class always returns a
		// JobCostingBackendResponseEvent.
		if(event == null)
			event = (JobCostingBackendResponseEvent)getResponseEvent(status, errorType, message); 
		
		return event;
	}
	
	/**
	 * Runs only for a successful reply that did not come from cache. The local copy, which may
	 * carry a placeholder id, is removed first and then the server's copy is stored. If either
	 * call throws, the exception is printed and the cache stays as far as the calls got.
	 */
	protected void updateCache(long beId, BaseDTO baseDTO, BackendResponseEvent event){
		if(event != null && event.getStatus() == 1 && !event.isFromCache()){
			ExpenseDTO expenseDTO = ((JobCostingBackendResponseEvent)event).getJobCosting();
			
			ExpenseDTO localExpense = (ExpenseDTO)baseDTO;
			
			try {
				mC.getMobiCacheService().removeJobCosting(localExpense);
				mC.getMobiCacheService().setJobCosting(expenseDTO);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		
	}
}
