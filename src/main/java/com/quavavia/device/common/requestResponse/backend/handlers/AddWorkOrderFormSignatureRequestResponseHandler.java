/*
 * Uploads a signature captured on a work order form, and when the network is down queues it for
 * later sync instead of failing. buildSubRequest writes the signature content, its form, field,
 * invoice and entity ids, and the work order id. getResponseFromXml copies the server's id and url
 * back into the same SignatureDTO. getResponseFromCacheOrReturnError wraps the DTO in a
 * SyncableSignatureItem, hands it to the sync service, and answers with a success event flagged as
 * coming from cache and sync.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SignatureDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SignatureBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.sync.SyncableSignatureItem;

import org.kxml.kdom.Element;

public class AddWorkOrderFormSignatureRequestResponseHandler extends BackendRequestResponseHandler {
	private final static String LOG_TAG = AddWorkOrderFormSignatureRequestResponseHandler.class.getName();

	/**
	 * extra is the work order id. A null dto gives an empty body, while the URL is still set.
	 */
	@Override
	protected String buildSubRequest(RequestContext context, String urlPath, BaseDTO dto, long extra) {	
			
	    mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer strBuffer = new StringBuffer();
		SignatureDTO signatureDTO = (SignatureDTO)dto;
		
		if(signatureDTO != null) {
		    strBuffer.append("<content>").append(signatureDTO.getContent()).append("</content>");
		    strBuffer.append("<formId>").append(signatureDTO.getFormId()).append("</formId>");
		    strBuffer.append("<property>").append(xmlEncodeString(signatureDTO.getPropertyName())).append("</property>");
		    strBuffer.append("<workOrderId>").append(extra).append("</workOrderId>");	    
		    strBuffer.append("<formFieldId>").append(signatureDTO.getFormFieldId()).append("</formFieldId>");
		    strBuffer.append("<invoiceId>").append(signatureDTO.getInvoiceId()).append("</invoiceId>");
		    strBuffer.append("<entityId>").append(signatureDTO.getEntityId()).append("</entityId>");
		    strBuffer.append("<entityTypeId>").append(signatureDTO.getEntityTypeId()).append("</entityTypeId>");
		    strBuffer.append("<serviceConnection>").append(signatureDTO.isServiceConnection() ? "Y" : "N").append("</serviceConnection>"); 
		}
		
		context.setUrl(getUrl("/api/device/signature/add.html"));
		
		return strBuffer.toString();
	}
	
	/** {@inheritDoc} */
	protected String getRequestElementName(){
		return "woFormSig";
	}
	/** {@inheritDoc} */
	protected BackendResponseEvent getResponseEvent(int status, int code, String errorMessage){
		return new SignatureBackendResponseEvent(status, code, errorMessage, false);
	}
	
	/** {@inheritDoc} */
	protected BackendResponseEvent getResponseFromXml(long compoundId, BaseDTO baseDto,	GlobalXmlBackendResponseProcessor parser, Element childElement) {
	    // The DTO passed in is filled with the reply's id and url, so the caller's own object is
	    // changed.
	    SignatureDTO signatureDto = (SignatureDTO) baseDto;
        // A missing or wrongly named child is reported as status 2, code 16, which reaches the
        // sync queue only if isNetworkError accepts code 16.
        if (childElement == null){
            return getResponseFromCacheOrReturnError(compoundId, baseDto, 2,
                16, "childElement is null");
        }
        String name = childElement.getName();
        // we get error instead of the response
        if (!name.equals(getChildElementName())){
            return getResponseFromCacheOrReturnError(compoundId, baseDto, 2,
                16, "name is not \"" + getChildElementName() + "\"");
        }
        //Fill necessary fields of the dto from response message
        signatureDto.setSignatureId(parser.getAttributeLongValue(childElement, "id", 0L));
        // The id defaults to 0 when the reply has no id attribute.
        signatureDto.setUrl(parser.getAttributeValue(childElement, "url"));
        // create event
        SignatureBackendResponseEvent signatureResponse = new SignatureBackendResponseEvent(1);
        signatureResponse.setSignature(signatureDto);
        return signatureResponse;
	}
	
	/**
     * @returns a response built from the sync queue on a network error, otherwise the error response
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long compoundId, BaseDTO dto, int status, int code, String errorMessage){
        SignatureBackendResponseEvent response = null;
        // A success status or a non-network error returns the plain event without touching the
        // sync queue.
        if(status == 1 || !isNetworkError(code)){
            return (SignatureBackendResponseEvent)getResponseEvent(status, code, errorMessage);
        }
        SyncableSignatureItem syncableSignatureItem = new SyncableSignatureItem();
        SignatureDTO d = (SignatureDTO)dto;
        //init syncable item value
        String uniqueID = d.getFormFieldId() + "_" +  System.currentTimeMillis() + "_" + mC.getTokenId();
        // The unique id joins the form field id, the current millis and the token id. Masking the
        // hash to its low 31 bits keeps it non-negative, so objId lies between Long.MAX_VALUE -
        // 2147483647 and Long.MAX_VALUE; for example, a hash of -1 becomes 2147483647 and gives
        // Long.MAX_VALUE - 2147483647.
        long objId = Long.MAX_VALUE - (uniqueID.hashCode() & 0x7FFFFFFFL);
        // The DTO keeps the unique id, and this same DTO is what the returned event carries.
        d.setUniqueId(uniqueID);
        syncableSignatureItem.setSyncableObjId(objId);
        syncableSignatureItem.setCreatedTime(System.currentTimeMillis());
        syncableSignatureItem.setSignatureDTO(d);
        
        // GPS turned off on the device (code 31) does not count as a failed attempt
        if(code != 31) {
        	//Increase fail count
        	syncableSignatureItem.setAttemptCount(1);
        	// Both branches stamp the failure time; only the attempt count and the failed flag
        	// differ.
        	syncableSignatureItem.setFailedToUpdate(System.currentTimeMillis());
            //It is not normal situation
        	syncableSignatureItem.setFailedToSyncFlag(1);
        }
        else {
        	//Do not increase fail count
        	syncableSignatureItem.setAttemptCount(0);
        	syncableSignatureItem.setFailedToUpdate(System.currentTimeMillis());
            //It may be a normal situation
        	syncableSignatureItem.setFailedToSyncFlag(0);
        }
        
        try{
        	// If the sync service throws, response stays null and the caller gets the original
        	// error event instead.
        	mC.getMobiSyncService().addSyncableItem(syncableSignatureItem);

            //Not going to call callback with "return error", so we need response instance
            response = new SignatureBackendResponseEvent(1);
        }catch (Exception cacheOrSyncServiceException){
            // something wrong happened, falling back to either error callback or error code
        }
        if (response == null){
            response = (SignatureBackendResponseEvent)getResponseEvent(status, code, errorMessage);
        }
        else{
            try{
            	// The event carries the queued DTO, both from-cache and from-sync flags, and
            	// status 1, even though the server was not reached.
            	response.setSignature(d);
                response.setFromCache(true);
                response.setFromSync(true);
            }catch (Exception cacheException){
                // something wrong happened, falling back to error
            }
        }
        return response;
    }
    /** {@inheritDoc} */
    public String getChildElementName(){
        // getResponseFromXml accepts only a child element with this name.
        return "signature";
    }
    
    protected int getType() {
        return 1158;
    }
}
