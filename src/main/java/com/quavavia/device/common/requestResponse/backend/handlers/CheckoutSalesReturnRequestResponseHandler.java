/*
 * Serializes a sales order return into an XML request for the v2 salesReturn checkout endpoint,
 * then turns the server's reply into a SalesOrderReturnBackendResponseEvent that carries the
 * parsed return. buildSubRequest writes the body, using a salesReturnId element for the id, and
 * sets the URL. getResponseFromXml checks that the reply element is named salesReturn before
 * parsing it, and falls back to getResponseFromCacheOrReturnError when the element is missing or
 * misnamed. On a failure that isNetworkError accepts, that fallback caches the return for later
 * sync and reports success from cache. updateCache then stores only results that came fresh from
 * the server.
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

public class CheckoutSalesReturnRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = "com.quavavia.device.common.requestResponse.backend.handlers.CheckoutSalesReturnRequestResponseHandler";
    public CheckoutSalesReturnRequestResponseHandler() {
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String sessionId, BaseDTO objectToSave, long createdOn) {
    	mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();
		// The cast assumes the caller passes a SalesOrderReturnDTO; any other BaseDTO throws
		// ClassCastException here.
		SalesOrderReturnDTO salesOrderReturn = (SalesOrderReturnDTO)objectToSave;        
        // The return's id is sent under the element name salesReturnId.
        sb.append("<salesReturnId>").append(salesOrderReturn.getSalesOrderReturnId()).append("</salesReturnId>");
        sb.append("<salesOrderId>").append(salesOrderReturn.getSalesOrderId()).append("</salesOrderId>");
        sb.append("<cStatusId>").append(salesOrderReturn.getCustomStatusId()).append("</cStatusId>");
        // The customerId element is omitted when no customer is attached, while the other ids are
        // written every time.
        if(salesOrderReturn.getCustomer() != null) {
        	sb.append("<customerId>").append(salesOrderReturn.getCustomer().getCustomerId()).append("</customerId>");
        }
        sb.append("<paymentTypeId>").append(salesOrderReturn.getPaymentTypeId()).append("</paymentTypeId>");
        sb.append("<paidAmount>").append(salesOrderReturn.getPaidAmount()).append("</paidAmount>");
	    // itemList is written unconditionally, so a null or empty item list produces an empty
	    // itemList element.
	    sb.append("<itemList>");
	    Vector returnItemList = salesOrderReturn.getReturnItemList();
	    if(returnItemList != null) {
			for(int index = 0; index < returnItemList.size(); index++) {
				ReturnItemDTO returnItem = (ReturnItemDTO)returnItemList.elementAt(index);
				// Each item becomes a self-closing element with its values as quoted attributes;
				// for example productId 7, quantity 2 and updateStock false give productId="7",
				// updateStock="N" and qty="2". Serial numbers and comments pass through
				// xmlEncodeString because they are free text inside quotes.
				sb.append("<item ");
				sb.append(" productId=\"").append(returnItem.getProductId()).append("\" ");
				sb.append(" serialNumbers=\"").append(xmlEncodeString(returnItem.getSerialNumbers())).append("\" ");
				sb.append(" comments=\"").append(xmlEncodeString(returnItem.getComments())).append("\" ");
				sb.append(" invoiceItemId=\"").append(returnItem.getInvoiceItemId()).append("\" ");
				sb.append(" returnItemId=\"").append(returnItem.getReturnItemId()).append("\" ");
				sb.append(" updateStock=\"").append(returnItem.isUpdateStock() ? "Y" : "N").append("\" ");
				sb.append(" qty=\"").append(returnItem.getQuantity()).append("\" />");
			}
	    }
	    sb.append("</itemList>");
	    
	    // The DefaultFilledForm block appears only when custom fields exist, and it lists only the
	    // updated field entries as name and value attributes.
	    if(salesOrderReturn.getCustomFields() != null) {
	    	FilledFormDTO filledFrom = salesOrderReturn.getCustomFields();
	      	sb.append("<DefaultFilledForm>");
			sb.append("<filledFormId>").append(filledFrom.getFilledFormId()).append("</filledFormId>");
			sb.append("<formHolderTypeId>").append(filledFrom.getFormHolderType()).append("</formHolderTypeId>");
			sb.append("<formId>").append(filledFrom.getFormId()).append("</formId>");
			if(filledFrom.getUpdatedFieldList() != null) {
		      	for(int index = 0; index < filledFrom.getUpdatedFieldList().size(); index++) {
		      		NameValueDTO nameValue = (NameValueDTO)filledFrom.getUpdatedFieldList().elementAt(index);
		      		sb.append("<field name=\"").append(xmlEncodeString(nameValue.getName()));
		      		sb.append("\" value=\"").append(xmlEncodeString(nameValue.getValue()));
		      		sb.append("\"/>");
		      	}	
			}	
			sb.append("</DefaultFilledForm>");
	    }
	    
               
        // The request goes to the v2 checkout path; the URL is set on the request context rather
        // than returned.
        requestContext.setUrl(getUrl("/api/device/salesReturn/v2/checkout.html"));
        return sb.toString();            
    }
    
    @Override
    public String getChildElementName() {
        return "salesReturn";
    }
    
    @Override
    protected BackendResponseEvent getResponseFromXml(long createOn, BaseDTO objectToCache, GlobalXmlBackendResponseProcessor processor, Element childElement) {
	    // A missing or misnamed element is passed to getResponseFromCacheOrReturnError as status 2
	    // with description id 16, so whether it is cached depends on isNetworkError for that id.
	    if(childElement == null) {
	        return getResponseFromCacheOrReturnError(createOn, objectToCache, 2, 16, "childElement is null");
	    }
	    
	    if(!childElement.getName().equals(getChildElementName())) {
	        return getResponseFromCacheOrReturnError(createOn, objectToCache, 2, 16, "name is not \"wo\"");
	    }
	    
	    SalesOrderReturnDTO salesOrderReturn = XmlParsingUtil.parseSalesOrderReturn(childElement, processor);
	    
	    // Status 1 marks success, the value updateCache checks before saving.
	    SalesOrderReturnBackendResponseEvent responseEvent = new SalesOrderReturnBackendResponseEvent(1);
	    responseEvent.setType(getType());
	    responseEvent.setSalesOrderReturn(salesOrderReturn);	
	    return responseEvent;
    }
    
    @Override
    protected BackendResponseEvent getResponseEvent(int status, int statusDescriptionId, String statusDescription) {
        return new SalesOrderReturnBackendResponseEvent(status, statusDescriptionId, statusDescription, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long createdOn, BaseDTO objectToCache, int status, int statusDescriptionId, String statusDescription) {
    	SalesOrderReturnBackendResponseEvent responseEvent = null;
        // Only a failed status that isNetworkError accepts takes the offline path; anything else
        // ends with a plain event from getResponseEvent.
        if(status != 1) { 
        	if (isNetworkError(statusDescriptionId)) {
        		SalesOrderReturnDTO salseOrderReturn = (SalesOrderReturnDTO) objectToCache;
        		// The cached object is flagged as a checkout and as needing sync, so it is kept as
        		// a pending checkout to send later.
        		salseOrderReturn.setCheckout(true);
        		// no id yet: derive a temporary one from the hash code so it can be cached and synced later
        		if(salseOrderReturn.getSalesOrderReturnId() <= 0) {
					// Both branches subtract the size of the hash from Long.MAX_VALUE: a hash of
					// 42 or of -42 gives Long.MAX_VALUE - 42, placing temporary ids at the top of
					// the long range.
					int hashCodeForId = salseOrderReturn.getHashCodeForId();
					if(hashCodeForId > 0) {
						salseOrderReturn.setSalesOrderReturnId(Long.MAX_VALUE - hashCodeForId);
					}else {
						salseOrderReturn.setSalesOrderReturnId(Long.MAX_VALUE + hashCodeForId);
					}
        		}
        		salseOrderReturn.setNeedToSync(true);
        		try {
        			// The success event is built only after the save returns, so a throwing save
        			// leaves responseEvent null and yields the plain error event.
        			mC.getMobiCacheService().saveSalesOrderReturn(salseOrderReturn);
        			responseEvent =new SalesOrderReturnBackendResponseEvent(1);
        		}catch (Exception e) {
        			if(responseEvent == null) {
                        return (SalesOrderReturnBackendResponseEvent)getResponseEvent(status, statusDescriptionId, statusDescription);
        			}else {
        				return responseEvent;
        			}
				}
				try {
					// Flagging the event as from cache makes updateCache skip it; exceptions while
					// setting these values are swallowed and the event is still returned.
					responseEvent.setSalesOrderReturn(salseOrderReturn);
					responseEvent.setFromCache(true);
					responseEvent.setFromSync(true);
				}catch (Exception e) {
				}	
			}
        		
        }
        // A null event here means a successful status, a non-network failure, or a failed save,
        // and each gets getResponseEvent's event.
        if(responseEvent == null) {
            return (SalesOrderReturnBackendResponseEvent)getResponseEvent(status, statusDescriptionId, statusDescription);
		}else {
			return responseEvent;
		}
     }
    
    @Override
    protected void updateCache(long createOn, BaseDTO objectToCache, BackendResponseEvent responseEvent) {
        // Only a successful server result is saved; events from the offline path are skipped
        // because they were already stored, and a failed save is only printed.
        if(responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache()) {
		    SalesOrderReturnBackendResponseEvent event = (SalesOrderReturnBackendResponseEvent)responseEvent;
		    SalesOrderReturnDTO salesOrderReturn = event.getSalesOrderReturn();
			try {
				mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturn);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
        
    @Override
    protected String getRequestElementName() {
        // Matches the response element name, salesReturn.
        return "salesReturn";
    }
    
    @Override
    protected int getType() {
        // 1629 is also the type set on success events in getResponseFromXml.
        return 1629;
    }

}
