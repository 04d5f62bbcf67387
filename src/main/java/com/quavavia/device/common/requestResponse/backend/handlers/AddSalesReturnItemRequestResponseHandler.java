/*
 * Sends one product line of a sales return to the backend and turns the reply into a sales-return
 * response event, with an offline fallback. buildSubRequest writes the XML fragment for the
 * product given by requestId and stores the target URL on the request context. getResponseFromXml
 * parses the returned salesReturn element. On a network error, getResponseFromCacheOrReturnError
 * stores the return locally, flags it for sync, adjusts local product stock and reports success
 * from cache. updateCache saves only server successes that were not produced by that cache path.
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

public class AddSalesReturnItemRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = AddSalesReturnItemRequestResponseHandler.class.getName();

    /**
     * Builds the body for the product whose id arrives as requestId, which is also written out as
     * productId. Header fields of the return come first. The customer element is left out when the
     * return has no customer.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String sessionKey, final BaseDTO dto, final long requestId) {
    	this.mC.getLogService().debug(LOG_TAG, "-> buildRequest");        
        
        final SalesOrderReturnDTO salesReturn = (SalesOrderReturnDTO) dto;
        
        final StringBuffer request = new StringBuffer();
        request.append("<salesReturnId>").append(salesReturn.getSalesOrderReturnId()).append("</salesReturnId>");
        request.append("<cStatusId>").append(salesReturn.getCustomStatusId()).append("</cStatusId>");
        if (salesReturn.getCustomer() != null) {
        	request.append("<customerId>").append(salesReturn.getCustomer().getCustomerId()).append("</customerId>");
        }
        request.append("<paymentTypeId>").append(salesReturn.getPaymentTypeId()).append("</paymentTypeId>");
        request.append("<paidAmount>").append(salesReturn.getPaidAmount()).append("</paidAmount>");
        // The product under return comes from requestId rather than from a line object, so both
        // branches below describe that same product.
        request.append("<productId>").append(requestId).append("</productId>");
        // A freshly entered line takes priority, and only this branch sends serialNumbers.
        // Otherwise the line is looked up in the return's item list.
        if (salesReturn.getNewLineItem() != null) {
	        request.append("<qty>").append(salesReturn.getNewLineItem().getQuantity()).append("</qty>");
	        request.append("<invoiceItemId>").append(salesReturn.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
	        request.append("<updateStock>").append(salesReturn.getNewLineItem().isUpdateStock()?"Y":"N").append("</updateStock>");
	        request.append("<comments>").append(xmlEncodeString(salesReturn.getNewLineItem().getComments())).append("</comments>");
	        request.append("<umQty>").append(salesReturn.getNewLineItem().getUmQty()).append("</umQty>");
	        request.append("<umId>").append(salesReturn.getNewLineItem().getUmId()).append("</umId>");
	        request.append("<multiplier>").append(salesReturn.getNewLineItem().getMultiplier()).append("</multiplier>");
	        request.append("<umName>").append(xmlEncodeString(salesReturn.getNewLineItem().getUnitOfMeasure())).append("</umName>");
	        request.append("<serialNumbers>").append(xmlEncodeString(salesReturn.getNewLineItem().getSerialNumbers())).append("</serialNumbers>");
        } 
        else {
        	Vector itemList = salesReturn.getReturnItemList();
        	if (itemList != null) {
		        // Picks the first item for this product whose returnItemId is zero or below, a
		        // line that has no id yet. If no item matches, no line fields are sent. Example:
		        // items (product 7, id 12) and (product 7, id 0) with requestId 7 send the second
		        // one.
		        for (int i = 0; i < itemList.size(); i++){
		        	ReturnItemDTO item = (ReturnItemDTO) itemList.elementAt(i);
		        	if(item.getProductId() == requestId && item.getReturnItemId() <= 0){
				        request.append("<qty>").append(item.getQuantity()).append("</qty>");
				        request.append("<invoiceItemId>").append(item.getInvoiceItemId()).append("</invoiceItemId>");
				        request.append("<updateStock>").append(item.isUpdateStock()?"Y":"N").append("</updateStock>");
				        request.append("<comments>").append(xmlEncodeString(item.getComments())).append("</comments>");
						request.append("<umQty>").append(item.getUmQty()).append("</umQty>");
						request.append("<umId>").append(item.getUmId()).append("</umId>");
						request.append("<multiplier>").append(item.getMultiplier()).append("</multiplier>");
						request.append("<umName>").append(xmlEncodeString(item.getUnitOfMeasure())).append("</umName>");
				        break;
				    }
		        } 
        	}
        }
        
        // Custom form values go out as one DefaultFilledForm block. Only fields in the updated
        // list are written, each name and value XML-encoded into attributes.
        if (salesReturn.getCustomFields() != null) {
        	final FilledFormDTO filledForm = salesReturn.getCustomFields();
        	
            request.append("<DefaultFilledForm>");
            request.append("<filledFormId>").append(filledForm.getFilledFormId()).append("</filledFormId>");
            request.append("<formHolderTypeId>").append(filledForm.getFormHolderType()).append("</formHolderTypeId>");
            request.append("<formId>").append(filledForm.getFormId()).append("</formId>");
            
            if(filledForm.getUpdatedFieldList() != null){
            	for(int i = 0; i<filledForm.getUpdatedFieldList().size(); i++){
            		final NameValueDTO updatedField = (NameValueDTO) filledForm.getUpdatedFieldList().elementAt(i);
            		request.append("<field name=\"").append(xmlEncodeString(updatedField.getName()));
            		request.append("\" value=\"").append(xmlEncodeString(updatedField.getValue()));
            		request.append("\"/>");
            	}
            }
            
            request.append("</DefaultFilledForm>");
        }

        // The target URL is stored on the request context rather than returned; only the XML body
        // is returned.
        requestContext.setUrl(getUrl("/api/device/salesReturn/v2/addReturnItem.html"));

        return request.toString();
    }

    protected int getType() {
        return 2051;
    }
    
    public String getChildElementName() {
        return "salesReturn";
    }

    /**
     * Hands off to the cache-or-error path when the reply has no child element or its name differs
     * from getChildElementName(). Otherwise it parses the element into a SalesOrderReturnDTO and
     * wraps it in a status 1 event tagged with this handler's type.
     */
    protected BackendResponseEvent getResponseFromXml(
            final long requestId, final BaseDTO dto, final GlobalXmlBackendResponseProcessor xmlProcessor,
            final Element childElement) {
        if (childElement == null) {
        	return getResponseFromCacheOrReturnError(requestId, dto, 2, 16, "childElement is null");
        }

        if (!childElement.getName().equals(getChildElementName())) {
        	return getResponseFromCacheOrReturnError(requestId, dto, 2, 16, "name is not \"wo\"");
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

    protected String getRequestElementName() {
        return "addReturnItem";
    }
    
    /**
     * Returns a plain error event when there is no return, the status is already 1, or the status
     * code is not a network error. On a network error the return is marked needToSync, given a
     * local id if it has none, saved, and local stock is adjusted for the product in requestId.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO dto, int status, int statusCode, String message) {
    	final SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO) dto;
    	
    	if (salesOrderReturn == null || status == 1 || !isNetworkError(statusCode)) {
            return (SalesOrderReturnBackendResponseEvent) getResponseEvent(status, statusCode, message);
        }
    	
        salesOrderReturn.setNeedToSync(true);
        try {
	        // A missing id is replaced by one near Long.MAX_VALUE, derived from
	        // getHashCodeForId(). Hash 42 and hash -42 both give Long.MAX_VALUE - 42, and hash 0
	        // gives Long.MAX_VALUE. The result is positive, so a later call skips this block and
	        // keeps the same id.
	        if (salesOrderReturn.getSalesOrderReturnId() <= 0) {
	        	final int hashCode = salesOrderReturn.getHashCodeForId();
	        	// make it unique Id of return
	        	salesOrderReturn.setSalesOrderReturnId((hashCode > 0 ? Long.MAX_VALUE - hashCode : Long.MAX_VALUE + hashCode));
	        	salesOrderReturn.setCreatedDate(System.currentTimeMillis());
	        	Calendar cal = Calendar.getInstance();
	        }
	        mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
	        
	        Vector itemList = salesOrderReturn.getReturnItemList();
	        if (itemList != null) {
		        for (int i = 0; i < itemList.size(); i++){
		           InvoiceItemDTO item = (InvoiceItemDTO) itemList.elementAt(i);		           
		           // Items for other products are left untouched.
		           if (item.getProductId() == requestId) {
		        	   // updateQty is the part of the line's quantity not yet applied to local
		        	   // stock. Example: quantity 5 with removedFromLocalInventory 2 gives 3, so
		        	   // product stock changes by 3 and the counter becomes 5. A repeat pass then
		        	   // gives 0 and changes nothing.
		        	   int updateQty = item.getRemovedFromLocalInventory() != item.getQuantity() ? 
		        			   (int) item.getQuantity()-
		        			   item.getRemovedFromLocalInventory() : 0;
		        	   if(updateQty != 0){
		        		   mC.getMobiCacheService().updateProductQty(item.getProductId(), updateQty);
		        	   }			        	   
		        	   item.setRemovedFromLocalInventory((int) item.getQuantity());
		           }
		        }
	        }
	        
	        // The event is reported as success from cache and from sync and carries the current
	        // connection status. Because of those flags, updateCache does not save it again.
	        SalesOrderReturnBackendResponseEvent response = new SalesOrderReturnBackendResponseEvent(1);
	        response.setConnectionStatus(mC.getConnectionStatus());
	        response.setSalesOrderReturn(salesOrderReturn);
	        response.setFromCache(true);
	        response.setFromSync(true);
	        
	        return response;
        }
        catch (Exception e) {
        	return (SalesOrderReturnBackendResponseEvent) getResponseEvent(status, statusCode, message);
        }
    }
    
    /**
     * Persists the server's copy of the return only for status 1 replies that came neither from
     * cache nor from sync. A failure while saving is ignored and the response is left as is.
     */
    protected void updateCache(long requestId, BaseDTO dto, BackendResponseEvent response){
    	if(response != null && response.getStatus() == 1 && !response.isFromCache() && !response.isFromSync()){
    		final SalesOrderReturnDTO salesReturn = ((SalesOrderReturnBackendResponseEvent) response).getSalesOrderReturn();
    		
    		try{
    			mC.getMobiCacheService().saveSalesOrderReturn(salesReturn);
    		}catch(Exception e){
    			
    		}
    	}    	
    }

}
