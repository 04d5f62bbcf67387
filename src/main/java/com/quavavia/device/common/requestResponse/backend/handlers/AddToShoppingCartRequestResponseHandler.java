/*
 * Adds a product to a shopping cart (a sales order) and keeps a local copy when the network fails.
 * buildSubRequest writes the order header, the product's line item and any updated custom fields.
 * getResponseFromXml turns an so element into a SalesOrderBackendResponseEvent. On a bad reply or
 * a network error, getResponseFromCacheOrReturnError saves the order locally, marks it for sync
 * and adjusts local product stock. updateCache then saves successful server results and refreshes
 * the temp product cache, with the DTO's needToSync flag and removedFromLocalInventory counters as
 * the state these paths share.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Calendar;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * AddToShoppingCartRequestResponseHandler class is for adding a product to a shopping cart "requestString -> parsing response"
 */
public class AddToShoppingCartRequestResponseHandler extends BackendRequestResponseHandler {
    private final static String LOG_TAG = AddToShoppingCartRequestResponseHandler.class.getName();

    /** {@inheritDoc} */
    protected String getRequestElementName(){
        return "addToCart";
    }
    
    /** {@inheritDoc} */
    protected String buildSubRequest(RequestContext context, String requestName, BaseDTO dto, long compoundId){
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer strBuffer = new StringBuffer();
        // compoundId is the product id here. The dto must be a non-null SalesOrderDTO with a
        // customer, since both are dereferenced without checks.
        SalesOrderDTO salesOrderDTO = (SalesOrderDTO)dto;
        strBuffer.append("<salesOrderId>").append(salesOrderDTO.getSalesOrderId()).append("</salesOrderId>");
        strBuffer.append("<typeId>").append(salesOrderDTO.getTypeId()).append("</typeId>");
        strBuffer.append("<cStatusId>").append(salesOrderDTO.getCustomStatusId()).append("</cStatusId>");
        strBuffer.append("<statusId>").append(salesOrderDTO.getStatusId()).append("</statusId>");
        strBuffer.append("<customerId>").append(salesOrderDTO.getCustomer().getCustomerId()).append("</customerId>");
        strBuffer.append("<productId>").append(compoundId).append("</productId>");
        // The created date is sent as the DTO holds it; a cart first stored offline gets the
        // current millis as its created date in getResponseFromCacheOrReturnError.
        strBuffer.append("<salesOrderDate>").append(salesOrderDTO.getCreatedDate()).append("</salesOrderDate>");        
        //Line item data: taken from the new line item if there is one, otherwise from the unsaved invoice item of this product
        if(salesOrderDTO.getNewLineItem() != null) {
            strBuffer.append("<qty>").append(salesOrderDTO.getNewLineItem().getQuantity()).append("</qty>");
            strBuffer.append("<umQty>").append(salesOrderDTO.getNewLineItem().getUmQty()).append("</umQty>");
            strBuffer.append("<umId>").append(salesOrderDTO.getNewLineItem().getUmId()).append("</umId>");
            strBuffer.append("<authorizedBy>").append(salesOrderDTO.getNewLineItem().getAuthorizedBy()).append("</authorizedBy>");
            strBuffer.append("<multiplier>").append(salesOrderDTO.getNewLineItem().getMultiplier()).append("</multiplier>");
            strBuffer.append("<umName>").append(xmlEncodeString(salesOrderDTO.getNewLineItem().getUnitOfMeasure())).append("</umName>");
            strBuffer.append("<price>").append(salesOrderDTO.getNewLineItem().getPrice()).append("</price>");
            strBuffer.append("<rebatePercent>").append(salesOrderDTO.getNewLineItem().getRebatePercent())
                         .append("</rebatePercent>");
        }
        else {
            // Without a new line item the invoice items are searched instead; if none matches, no
            // line item elements are written at all.
            Vector list = salesOrderDTO.getInvoiceItemList();
            if(list != null) {
                for(int i = 0; i < list.size(); i++) {
                    InvoiceItemDTO invoiceItemDTO = (InvoiceItemDTO)list.elementAt(i);
                    //First not yet saved invoice item of this product
                    if(invoiceItemDTO.getProductId() == compoundId && invoiceItemDTO.getInvoiceItemId() <= 0) {  
                        strBuffer.append("<qty>").append(invoiceItemDTO.getQuantity()).append("</qty>");
                        strBuffer.append("<umQty>").append(invoiceItemDTO.getUmQty()).append("</umQty>");
                        strBuffer.append("<umId>").append(invoiceItemDTO.getUmId()).append("</umId>");
                        strBuffer.append("<authorizedBy>").append(invoiceItemDTO.getAuthorizedBy()).append("</authorizedBy>");
                        strBuffer.append("<multiplier>").append(invoiceItemDTO.getMultiplier()).append("</multiplier>");
                        strBuffer.append("<umName>").append(xmlEncodeString(invoiceItemDTO.getUnitOfMeasure())).append("</umName>");
                        strBuffer.append("<price>").append(invoiceItemDTO.getPrice()).append("</price>");
                        strBuffer.append("<rebatePercent>").append(invoiceItemDTO.getRebatePercent()).append("</rebatePercent>");
                        // Stops at the first match, so a second unsaved item of the same product
                        // is not sent.
                        break;
                    }
                }
            }
        }
        //Custom Sales Order Fields element. No attributes
        if(salesOrderDTO.getCustomFields() != null) {
        	FilledFormDTO filledFormDto = salesOrderDTO.getCustomFields();
        	strBuffer.append("<DefaultFilledForm>");
            strBuffer.append("<filledFormId>").append(filledFormDto.getFilledFormId()).append("</filledFormId>");      
            strBuffer.append("<formHolderTypeId>").append(filledFormDto.getFormHolderType()).append("</formHolderTypeId>");
            strBuffer.append("<formId>").append(filledFormDto.getFormId()).append("</formId>");
            // Only the updated fields are sent, each as a field element with encoded name and
            // value attributes. A null list gives a DefaultFilledForm holding just the three ids.
            if(filledFormDto.getUpdatedFieldList() != null){
                for(int i = 0; i < filledFormDto.getUpdatedFieldList().size();i++){
                    NameValueDTO nameValueDTO = (NameValueDTO) filledFormDto.getUpdatedFieldList().elementAt(i);
                    //field element. Attributes name values
                    strBuffer.append("<field name=\"").append(xmlEncodeString(nameValueDTO.getName()));
                    strBuffer.append("\" value=\"").append(xmlEncodeString(nameValueDTO.getValue()));
                    strBuffer.append("\"/>");
                }
            }
        	strBuffer.append("</DefaultFilledForm>");
        }

        //now we populate the url
        context.setUrl(getUrl("/api/device/salesOrder/addToShoppingCart.html"));
        // The URL is fixed, so the product and order ids travel only in the body.
        return strBuffer.toString();
    }
    /** {@inheritDoc} */
    protected BackendResponseEvent getResponseFromXml(long compoundId, BaseDTO baseCachableDTO, GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, Element childElement){
        // A missing child, or one named other than so, is treated as status 2, code 16 and goes
        // through the cache fallback. That fallback stores the order locally only if
        // isNetworkError accepts code 16.
        if(childElement == null){
            return getResponseFromCacheOrReturnError(compoundId, baseCachableDTO, 2,
            16, "childElement is null");
        }
        if(!childElement.getName().equals(getChildElementName())){
            return getResponseFromCacheOrReturnError(compoundId, baseCachableDTO, 2,
                16, "name is not \"" + "wo" + "\"");
        }
        // The order is rebuilt from the server reply rather than reusing the dto, so updateCache
        // saves the server's version.
        SalesOrderDTO salesOrderDTO = XmlParsingUtil.parseSalesOrder(childElement, globalXmlBackendResponseProcessor);
        // create event
        SalesOrderBackendResponseEvent backendResponse = new SalesOrderBackendResponseEvent(1);
        backendResponse.setType(getType());
        backendResponse.setSalesOrder(salesOrderDTO);
        return backendResponse;
    }
    /** {@inheritDoc} */
    @Override
    protected BackendResponseEvent getResponseEvent(int status, int code, String errorMessage){
        // Error events are SalesOrderBackendResponseEvent instances, which the cast in
        // getResponseFromCacheOrReturnError relies on.
        return new SalesOrderBackendResponseEvent(status, code, errorMessage, false);
    }
    
    /**
     * Brief - return response created from cache object in case of network error, or return error
     * @param compoundId is a compoundId 
     * @param dto is a message DTO
     * @param status response status
     * @param code error code
     * @param errorMessage error message
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long compoundId, BaseDTO dto, int status, int code, String errorMessage){
        // Stays null unless the whole cache path completes without an exception.
        SalesOrderBackendResponseEvent response = null;
        // on a network error the sales order is returned from cache
        SalesOrderDTO salesOrderDTO = (SalesOrderDTO) dto;
        // The cache path runs only for a non-success status, a network error code and a non-null
        // dto; every other case falls through to the plain error event.
        if(salesOrderDTO != null && status != 1 && isNetworkError(code)){
            // cached SalesOrder will be synced later
            salesOrderDTO.setNeedToSync(true);
            // Any exception from assigning the local id, saving, or the inventory loop is
            // swallowed and leads to the plain error event.
            try{
            	if(salesOrderDTO.getSalesOrderId() <= 0){
            		//new shopping cart: assign a temporary local id
            		int id = salesOrderDTO.getHashCodeForId();
                    // Both branches give Long.MAX_VALUE minus the absolute hash: id 5 gives
                    // MAX_VALUE - 5, and id -5 gives MAX_VALUE + (-5), the same value. Temporary
                    // ids therefore sit at the top of the long range.
                    if (id > 0){
                    	salesOrderDTO.setSalesOrderId(Long.MAX_VALUE - id);
                    }
                    else{
                    	salesOrderDTO.setSalesOrderId(Long.MAX_VALUE + id);
                    }
                    // A cart first created offline also gets the current time as its created date
                    // and status 1.
                    salesOrderDTO.setCreatedDate(System.currentTimeMillis());
                    Calendar calendar = Calendar.getInstance();
                    salesOrderDTO.setStatusId(1);
            	}
	            // temporarily (until sync) save changes in cache
	            mC.getMobiCacheService().saveSalesOrder(salesOrderDTO);
	            
	         // reflect it in temp products cache
	            Vector list = salesOrderDTO.getInvoiceItemList();
	            if(list != null) {
	                for(int i = 0; i < list.size(); i++) {
	                    InvoiceItemDTO invoiceItemDTO = (InvoiceItemDTO)list.elementAt(i);
	                    // Every item of the product is processed, not just the first one as in
	                    // buildSubRequest.
	                    if(invoiceItemDTO.getProductId() == compoundId) { 
	                    	
	                    	// removedFromLocalInventory records how much of the quantity has
	                    	// already been taken from local stock, so only the change is applied.
	                    	// Quantity 5 with 3 already removed gives diff 2, and the counter is
	                    	// then set to 5 so that a repeat call gives diff 0.
	                    	int diff = (int)invoiceItemDTO.getQuantity() - invoiceItemDTO.getRemovedFromLocalInventory();
	                    	
	                    	if (invoiceItemDTO.getRemovedFromLocalInventory() == invoiceItemDTO.getQuantity())
	                    		diff = 0;
	                    	
	                    	if (diff != 0){
		                    	mC.getMobiCacheService().updateProductQty(invoiceItemDTO.getProductId(),diff);
	                    	}
							
	                    	invoiceItemDTO.setRemovedFromLocalInventory((int)invoiceItemDTO.getQuantity());
	                    }
	                
	                }
	            }

	            // Reports success with status 1 so the caller gets the locally stored cart. The
	            // fromCache and fromSync flags also keep updateCache from saving it a second time.
	            response = new SalesOrderBackendResponseEvent(1);
	            response.setConnectionStatus(mC.getConnectionStatus());
	            response.setSalesOrder(salesOrderDTO);
	            response.setFromCache(true);
	            response.setFromSync(true);

            }catch (Exception cacheException){
                // something wrong happened, falling back to error
            }
        }
        // Reached when the cache path did not run or threw partway; changes already made to the
        // dto or the cache by then stay in place.
        if (response == null){
            response = (SalesOrderBackendResponseEvent)getResponseEvent(status, code, errorMessage);
        }
        return response;
    }
    /**
     * Brief - handle result of updating cache here. Does nothing unless the response is successful.
     * @param compoundId is a compound Id
     * @param dto is a message DTO
     * @param response is a backend response event
     */
    protected void updateCache(long compoundId, BaseDTO dto, BackendResponseEvent response){
        // Status 1 covers both a server success and the offline result built in
        // getResponseFromCacheOrReturnError.
        if(response != null && response.getStatus() == 1){
            // if we did not read information from cache or sync - save it to cache
            if(!response.isFromCache() && !response.isFromSync()){
                // The cast assumes that a successful response is this handler's
                // SalesOrderBackendResponseEvent.
                SalesOrderDTO salesOrderDTO = ((SalesOrderBackendResponseEvent)response).getSalesOrder();
                try{
                    mC.getMobiCacheService().saveSalesOrder(salesOrderDTO);
                }catch (Exception cacheException){
                }
            }  
            // The temp product cache is updated from the request dto, with each matching item's
            // quantity truncated to int, whether the result came from the server or from the
            // cache.
            SalesOrderDTO salesOrderDTO = (SalesOrderDTO)dto;
            if(salesOrderDTO != null) {
                Vector list = salesOrderDTO.getInvoiceItemList();
                if(list != null) {
                    for(int i = 0; i < list.size(); i++) {
                        InvoiceItemDTO invoiceItemDTO = (InvoiceItemDTO)list.elementAt(i);
                        if(invoiceItemDTO.getProductId() == compoundId) { 
                            mC.getMobiCacheService().updateProductTempCache(invoiceItemDTO.getProductId(), (int)invoiceItemDTO.getQuantity());
                        }
                    }
                }
            }
        }
    }
    @Override
    public String getChildElementName() {
        // getResponseFromXml accepts only a child element with this name.
        return "so";
    }
    
    protected int getType() {
        return 1629;
    }
}
