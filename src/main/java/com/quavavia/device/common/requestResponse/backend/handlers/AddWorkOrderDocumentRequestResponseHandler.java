package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.sync.SyncableImageItem;

import java.util.Vector;

/**
 * AddWorkOrderDocumentRequestResponseHandler class is for adding a work order document "requestString -> parsing response"
 */
public class AddWorkOrderDocumentRequestResponseHandler extends DocumentListsRequestResponseHandler {
    private static final String LOG_TAG = AddWorkOrderDocumentRequestResponseHandler.class.getName();
    /** {@inheritDoc} */
    protected String getRequestElementName(){
        return "woDoc";
    }
    /** {@inheritDoc} */
    protected String buildSubRequest(RequestContext context, String requestName, BaseDTO dto, long compoundId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer strBuffer = new StringBuffer();
        DocumentDTO workOrderDoc = (DocumentDTO)dto;
        if(workOrderDoc != null)
        {
            //Fill "documentId", "content", "name", "type", "note", "ext", "serviceConnection", "workOrderId"
        	strBuffer.append("<documentId>").append(workOrderDoc.getDocumentId()).append("</documentId>");      
            strBuffer.append("<content>").append(workOrderDoc.getDocumentContent()).append("</content>");
            strBuffer.append("<name>").append(xmlEncodeString(workOrderDoc.getName())).append("</name>");
            strBuffer.append("<type>").append(workOrderDoc.getDocumentType()).append("</type>");
            strBuffer.append("<note>").append(xmlEncodeString(workOrderDoc.getNote())).append("</note>");
            strBuffer.append("<ext>").append(workOrderDoc.getExtension()).append("</ext>");
            strBuffer.append("<serviceConnection>").append(workOrderDoc.isServiceConnection() ? "Y" : "N").append("</serviceConnection>");
            strBuffer.append("<workOrderId>").append(compoundId).append("</workOrderId>");
        }

        context.setUrl(getUrl("/api/device/workOrder/" + compoundId + "/document/add.html"));
        return strBuffer.toString();
    }
    
    /**
     * On a network error, the document is queued for sync and reported as success. Otherwise a
     * plain error event is returned.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long compoundId, BaseDTO dto, int status, int code, String errorMessage){
        DocumentListBackendResponseEvent response = null;
        // A success status, or any error that is not a network error, is never queued.
        if(status == 1 || !isNetworkError(code)){
            return (DocumentListBackendResponseEvent)getResponseEvent(status, code, errorMessage);
        }
        SyncableImageItem syncableItem = new SyncableImageItem();
        
        // Past this point dto must be a non-null DocumentDTO.
        DocumentDTO d = (DocumentDTO)dto;
        //init syncable item value
        d.setWorkOrderId(compoundId);
        // Combines the work order id, the current millis and the token id, so each queued
        // document of a work order gets its own object id.
        String uniqueId = compoundId + "_" + System.currentTimeMillis() + "_" + mC.getTokenId();
        d.setUniqueId(uniqueId);
        syncableItem.setSyncableObjId(Long.MAX_VALUE - uniqueId.hashCode());
        syncableItem.setDocumentDTO(d);
        // init request time
        syncableItem.setCreatedTime(System.currentTimeMillis());
        // GPS turned off on the device (code 31) does not count as a failed attempt
        if(code != 31) {
            //Increase fail count
            syncableItem.setAttemptCount(1);
            // The failure time is recorded in both branches. Only the attempt count and flag
            // differ.
            syncableItem.setFailedToUpdate(System.currentTimeMillis());
            //It is not normal situation
            syncableItem.setFailedToSyncFlag(1);
        }
        else {
            //Do not increase fail count
            syncableItem.setAttemptCount(0);
            syncableItem.setFailedToUpdate(System.currentTimeMillis());
            //It may be a normal situation
            syncableItem.setFailedToSyncFlag(0);
        }
        // If queuing throws, response stays null and the error event is returned instead.
        try{
            mC.getMobiSyncService().addSyncableItem(syncableItem);
            //Not going to call callback with "return error", so we need response instance
            response = new DocumentListBackendResponseEvent(1);
        }catch (Exception cacheOrSyncServiceException){
            // something wrong happened, falling back to either error callback or error code
        }
        
        if (response == null){
            response = (DocumentListBackendResponseEvent)getResponseEvent(status, code, errorMessage);
        }
        else{
            try{
                //Return the added document as the list
                Vector list = new Vector();
                // The returned list holds only the document just queued.
                list.add(d);
                response.setList(list);
                response.setFromCache(true);
                response.setFromSync(true);
            }catch (Exception cacheException){
                // something wrong happened, falling back to error
            }
        }
        return response;
    }
}
