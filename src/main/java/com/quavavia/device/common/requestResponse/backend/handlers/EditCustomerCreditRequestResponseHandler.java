/*
 * Sends a customer credit edit (customer id, balance payment, maximum credit) to a fixed endpoint
 * and turns the customer element in the reply into a CustomerBackendResponseEvent. A sync item of
 * type code 8 may already exist for the customer. In that case the edit is queued as a
 * SyncableCustomerCreditUpdate before any request is made, and the cached customer is adjusted
 * locally. The same queuing is tried after a network error. Events built this way are flagged as
 * coming from cache and sync, and updateCache only stores customers from real server replies.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ClientSettingsDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableCustomerCreditUpdate;

import java.util.Vector;

import org.kxml.kdom.Element;

public class EditCustomerCreditRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG = EditCustomerCreditRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/customer/credit/edit.html";

    public EditCustomerCreditRequestResponseHandler() {
    }
    
    /**
     * Short-circuits the normal request cycle. A null DTO, no existing sync item for the customer,
     * or any exception during the lookup or queuing makes it fall through to the superclass, which
     * performs the request.
     */
    public MobiEvent processRequestAndResponse(long requestId, BaseDTO requestBaseDTO) {
    	if( requestBaseDTO != null ) {
        	CustomerCreditBalanceUpdateDTO dto = (CustomerCreditBalanceUpdateDTO)requestBaseDTO;
        	long customerId = dto.getCustomerId();
        	try {    		
        		if( mC.getMobiSyncService().getSyncableItem( customerId, 8 ) != null ) {
        			SyncableCustomerCreditUpdate sco = new SyncableCustomerCreditUpdate();
        			sco.setSyncableObjId( customerId );
        			sco.setCustomerCreditUpdateDTO(dto);
        			
        			mC.getMobiSyncService().addSyncableItem(sco);
        			
        			CustomerDTO cachedCustomer = null;
        			try {
        			cachedCustomer = mC.getMobiCacheService().getCustomer(customerId);
        			if( cachedCustomer != null ) {
        				cachedCustomer.setMaxCreditLimit( dto.getMaxCreditAvailable() );
        				// Example: a cached balance of 100 with a balance payment of 30 becomes
        				// 70. The credit limit is replaced by the DTO's maxCreditAvailable rather
        				// than adjusted.
        				cachedCustomer.setCreditBalance( cachedCustomer.getCreditBalance() - dto.getBalancePayment() ); // remove the balance payment                    				
        			}
        			mC.getMobiCacheService().setCustomer(cachedCustomer);
        			}
        			catch( Exception cacheException ) {
        				// the edit is already queued, so the reply is still built here
        			}
        			            			
        			// The event is returned even if the cache read or write failed. In that case
        			// the customer it carries may be null or not yet saved.
        			CustomerBackendResponseEvent backendResponseEvent = new CustomerBackendResponseEvent(1);
                    backendResponseEvent.setType(getType());
                    backendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
                    backendResponseEvent.setCustomer( cachedCustomer );
                    backendResponseEvent.setFromCache(true);
                    backendResponseEvent.setFromSync(true);
        			
                    return backendResponseEvent;
        		}
        	}
        	catch( Exception e ) {
        		// do nothing -- this will cause the processor to handle the request like normal
        	}
    	}
        return super.processRequestAndResponse(requestId, requestBaseDTO);
    }
    
    /**
     * The three values are written as plain numbers inside their tags. The URL is always URL_PATH,
     * whatever the method.
     */
    protected String buildSubRequest(RequestContext requestContext, String method, BaseDTO baseDTO, long deviceRequestResponseId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        CustomerCreditBalanceUpdateDTO dto = (CustomerCreditBalanceUpdateDTO)baseDTO;
        StringBuffer buffer = new StringBuffer();
        buffer.append("<customerId>").append("" + dto.getCustomerId()).append("</customerId>");
        buffer.append("<balancePayment>").append("" + (dto.getBalancePayment())).append("</balancePayment>");
        buffer.append("<maxCreditAvailable>").append("" + dto.getMaxCreditAvailable()).append("</maxCreditAvailable>");
        requestContext.setUrl(getUrl(URL_PATH));
        return buffer.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMsg) {
    	return new CustomerBackendResponseEvent(getType(), status, errorCode, errorMsg, false);
    }

    /**
     * Only a child named customer is parsed. Anything else yields a status 2, code 16 event, and
     * the customer comes from XmlParsingUtil.parseCustomerXml.
     */
    protected BackendResponseEvent getResponseFromXml(long deviceRequestResponseId, BaseDTO requestBaseDTO, GlobalXmlBackendResponseProcessor pr, Element childElement) {
    	Vector productDTOList = new Vector();

    	if (childElement == null) return new CustomerBackendResponseEvent(getType(), 2, 16, "childElement is null",false);
        if (!childElement.getName().equals("customer")) return new CustomerBackendResponseEvent(getType(), 2, 16, "name is not \"customer\"",false);
        
        CustomerDTO customerDTO = XmlParsingUtil.parseCustomerXml(pr, childElement);
        
        CustomerBackendResponseEvent backendResponseEvent = new CustomerBackendResponseEvent(1);
        backendResponseEvent.setType(getType());
        backendResponseEvent.setCustomer(customerDTO);
        
        return backendResponseEvent;
    }
    
    /**
     * Repeats the queuing from processRequestAndResponse for the network-error case. Here the
     * cache update shares the outer try, so a cache failure also discards the event, and the error
     * event is returned instead.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long deviceRequestResponseId, BaseDTO requestBaseDTO, int status, int errorCode, String errorMsg) {
    	CustomerBackendResponseEvent originalEvent = null;
        if (status != 1 && isNetworkError(errorCode)) {
        	CustomerCreditBalanceUpdateDTO dto = (CustomerCreditBalanceUpdateDTO)requestBaseDTO;
        	long customerId = dto.getCustomerId();
        	try {    		
        		if( mC.getMobiSyncService().getSyncableItem( customerId, 8 ) != null ) {
        			SyncableCustomerCreditUpdate sco = new SyncableCustomerCreditUpdate();
        			sco.setSyncableObjId( customerId );
        			sco.setCustomerCreditUpdateDTO(dto);
        			
        			mC.getMobiSyncService().addSyncableItem(sco);

        			CustomerDTO cachedCustomer = mC.getMobiCacheService().getCustomer(customerId);
        			if( cachedCustomer != null ) {
        				cachedCustomer.setMaxCreditLimit( dto.getMaxCreditAvailable() );
        				cachedCustomer.setCreditBalance( cachedCustomer.getCreditBalance() - dto.getBalancePayment() ); // remove the balance payment                    				
        			}
        			mC.getMobiCacheService().setCustomer(cachedCustomer);
        			            			
        			originalEvent = new CustomerBackendResponseEvent(1);
                    originalEvent.setType(getType());
                    originalEvent.setConnectionStatus(mC.getConnectionStatus());
                    originalEvent.setCustomer( cachedCustomer );
                    originalEvent.setFromCache(true);
                    originalEvent.setFromSync(true);
        		}
        	}
        	catch( Exception e ) {
        		//do nothing -- event will be null so a new one will be passed in.
        	}        
        }
        return originalEvent != null ? originalEvent : (CustomerBackendResponseEvent)getResponseEvent(status, errorCode, errorMsg);
    }

    protected void postProcessing(long requestId, BaseDTO requestBaseDTO, BackendResponseEvent responseEvent) { 
    	super.postProcessing(requestId, requestBaseDTO, responseEvent);
    }

    protected void updateCache(long deviceRequestResponseId, BaseDTO requestBaseDTO, BackendResponseEvent responseEvent) { 
        // Events flagged fromCache are skipped. This keeps the locally adjusted customer from the
        // queued path from being overwritten, and only a status 1 server reply is cached.
        if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache()) {
        	CustomerBackendResponseEvent customerEvent = (CustomerBackendResponseEvent)responseEvent;
            ClientSettingsDTO clientSettingsDTO = mC.getClientSettingsDTO();
            // if client settings is not null and their cache customer is false, we're done. Else, the cache customer is true, or ClientSettingsDTO is null -- in either case, cache it
            if (clientSettingsDTO == null || clientSettingsDTO.isCacheCustomer()) {
                try {
                    // A failure to cache is swallowed, so the response event is still delivered.
                    mC.getMobiCacheService().setCustomer(customerEvent.getCustomer());
                } catch(Exception e) { /* do nothing */ }
            }
        }
    }

    /**
     * Type code placed on every event this handler builds.
     */
    protected int getType() {
        return 1657;
    }
    
    /**
     * The request element name differs from the reply's child element, which getChildElementName
     * gives as customer.
     */
    protected String getRequestElementName() {
        return "editCustCredit";
    }

    public String getChildElementName() {
        return "customer";
    }
}
