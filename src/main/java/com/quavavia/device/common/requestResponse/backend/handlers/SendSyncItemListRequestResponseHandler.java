/*
 * Turns a list of syncable items into XML for the action-item list update endpoint, then checks
 * the server reply against the local sync queue. buildSubRequest writes any cached geo tag for
 * each item, followed by an actionItem element for each type-7 item, and then sets the URL.
 * getResponseFromXml collects each parsed actionItem into actionItemListProcessed. updateCache
 * then removes from the sync queue each sent item that isSimilar to a parsed one and re-queues the
 * others as failed. On a status other than 1, getResponseFromCacheOrReturnError re-queues every
 * item with the error details and posts a SyncErrorNotifyEvent for each one. Two fields carry
 * state between calls: childElementName and actionItemListProcessed.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.ActionItemDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.ui.SyncErrorNotifyEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableActionItem;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.device.common.sync.SyncableItemList;

import java.util.ArrayList;
import java.util.List;

import org.kxml.kdom.Element;

public class SendSyncItemListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = SendSyncItemListRequestResponseHandler.class.getName();
	
	@Override
	protected int getType() {
		// Type 0 is stamped on every BackendResponseEvent this handler builds, because each
		// constructor call here goes through getType().
		return 0;
	}

	@Override
	protected String getRequestElementName() {
		return "syncItemList";
	}

	/**
	 * Holds the name of the response child element. It stays null until buildSubRequest assigns
	 * it, so getChildElementName returns null before any request has been built.
	 */
	String childElementName = null;
	
	
	@Override
	public String getChildElementName() {
		return childElementName;
	}


	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String requestUri, BaseDTO requestObject, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");		
		StringBuffer syncItemListBuffer = new StringBuffer();
		SyncableItemList syncableItemList = (SyncableItemList)requestObject;
		// This is assigned before the emptiness check, so the child name is set even when the
		// request body ends up empty.
		childElementName = "actionItemList";
		if(syncableItemList != null && syncableItemList.getSyncableItemList() != null && syncableItemList.getSyncableItemList().size() > 0){
			//For each sync item
			for(SyncableItem syncableItem : syncableItemList.getSyncableItemList()){
				//First find and add any geo tag.
				GeoTagDTO geoTagDTO = mC.getMobiCacheService().getGeoTag(syncableItem.getSyncableObjId());
				// The geo tag is looked up by syncable object id for every item, whatever its
				// type. A non-type-7 item can therefore add a geo tag element with no actionItem
				// after it.
				if(geoTagDTO != null){
					syncItemListBuffer.append(createGeoTagRequest(geoTagDTO));
				}
				
				//Then add the action item
				if(syncableItem.getSyncableType() == 7){
					// The cast assumes that a type-7 item is a SyncableActionItem. Any other class
					// would throw ClassCastException here.
					SyncableActionItem syncableActionItem = (SyncableActionItem)syncableItem;
					ActionItemDTO actionItemDTO = syncableActionItem.getActionItemDTO();
					// A type-7 item without an ActionItemDTO adds nothing beyond its geo tag.
					if(actionItemDTO != null){
						syncItemListBuffer.append("<actionItem>");
						syncItemListBuffer.append("<actionItemId>").append(actionItemDTO.getActionItemId()).append("</actionItemId>");
						syncItemListBuffer.append("<typeActionItemTypeId>").append(actionItemDTO.getTypeActionItemTypeId()).append("</typeActionItemTypeId>");
						syncItemListBuffer.append("<typeActionItemId>").append(actionItemDTO.getTypeActionItemId()).append("</typeActionItemId>");
						syncItemListBuffer.append("<actionItemStatusId>").append(actionItemDTO.getActionItemStatusId()).append("</actionItemStatusId>");
						//If there is a result then serialize that as well.
						if(actionItemDTO.getCurrentActionItemResult() != null){
							// The four result elements are written only when a current result
							// exists. Of these, only the result string goes through
							// xmlEncodeString; the ids, timestamp and entity id are appended as
							// their plain string forms.
							syncItemListBuffer.append("<actionItemResultId>").append(actionItemDTO.getCurrentActionItemResult().getActionItemResultId()).append("</actionItemResultId>");
							syncItemListBuffer.append("<actionItemResultDate>").append(actionItemDTO.getCurrentActionItemResult().getTimestamp()).append("</actionItemResultDate>");
							syncItemListBuffer.append("<actionItemResultEntityId>").append(actionItemDTO.getCurrentActionItemResult().getEntityId()).append("</actionItemResultEntityId>");
							syncItemListBuffer.append("<actionItemResultString>").append(xmlEncodeString(actionItemDTO.getCurrentActionItemResult().getActionItemResultString())).append("</actionItemResultString>");
						}
						syncItemListBuffer.append("</actionItem>");
					}
				}				
			}
		}
		// The URL is set on every path, so a null or empty list still yields a request with an
		// empty body. For example, two items where only the second is type 7 with a DTO produce at
		// most two geo tags and one actionItem.
		requestContext.setUrl(getUrl("/api/device/actionItem/list/update.html"));
		return syncItemListBuffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorDetails) {
		return new BackendResponseEvent(getType(), 
				status, errorCode, errorDetails, false);
	}
	/**
	 * Filled by getResponseFromXml and read by updateCache. A sent item is removed from the sync
	 * queue only if it matches an entry here.
	 */
	List<ActionItemDTO> actionItemListProcessed = new ArrayList<ActionItemDTO>();

	@Override
	protected BackendResponseEvent getResponseFromXml(
			long requestId, BaseDTO requestObject, GlobalXmlBackendResponseProcessor processor,
			Element childElement) {
		// A missing child goes to getResponseFromCacheOrReturnError with status 2 and code 16,
		// which re-queues every sent item as failed and notifies the UI.
		if(childElement == null){
			return getResponseFromCacheOrReturnError(requestId, requestObject, 2, 
					16, "childElement is null");
		}		
		childElement.getName().equals("actionItemList");
		// Child nodes are walked by index, and non-element nodes such as text are skipped.
		int cnt=childElement.getChildCount();
		for(int i=0;i<cnt; i++){
			// 4 is the element node type
			if (childElement.getType(i) != org.kxml.Xml.ELEMENT)
                continue;
			Element parsedElement = (Element)childElement.getChild(i);
			if(parsedElement == null)
				continue;
			if(parsedElement.getName().equals("actionItem")){
				// A null result from parseActionItem is dropped, so the matching sent item finds
				// no partner in updateCache and is re-queued.
				ActionItemDTO act = XmlParsingUtil.parseActionItem(processor, parsedElement);
				if(act != null){
					actionItemListProcessed.add(act);
				}
			}
		}
		//As the validation passed, consider this request as sent.
		return new BackendResponseEvent(getType(), 1, 
				0, null, false);
	}

	/**
	 * The returned event always carries exactly the status, code and details passed in. With
	 * status 1 it only calls updateCache. Any other status marks each item failed, bumps its
	 * attempt count, stores the message, code and failure time, puts it back on the sync queue and
	 * posts a SyncErrorNotifyEvent.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, 
			BaseDTO requestDTO, int status, int errorCode, String errorDetails) {
	    Log.e("OFFLINE"," in getResponseFromCacheOrReturnError ");
		BackendResponseEvent evt = new BackendResponseEvent(getType(),status, errorCode, errorDetails, false);
		SyncableItemList item = (SyncableItemList)requestDTO;
		if(evt.getStatus() != 1){
			if(item != null && item.getSyncableItemList() != null && item.getSyncableItemList().size() > 0){
				for(SyncableItem itm : item.getSyncableItemList()){
					
					  Log.d("OFFLINE", "sendSyncItem failed to send "+itm.getSyncableObjId()+" type "+itm.getSyncableType()+" key "+itm.getUniqueKey()+" created "+itm.getCreatedTime() ); 
				  Log.d("OFFLINE", "sendSyncItem failed due to network error to send adding backe to syncService"+itm.getSyncableObjId()+" type "+itm.getSyncableType()+" key "+itm.getUniqueKey()+" created "+itm.getCreatedTime()); 
					  
					
					// The try wraps each item separately, so one failing item does not stop the
					// rest. If addSyncableItem throws, no UI event is posted for that item. An
					// item at attempt count 2 goes back to the queue with count 3.
					try{
						itm.setFailedToSyncFlag(1);
				    	itm.setAttemptCount(itm.getAttemptCount()+1);
				    	itm.setSyncFailErrorMessage(errorDetails);
				    	itm.setSyncFailErrorCode(errorCode);
				    	itm.setFailedToUpdate(System.currentTimeMillis());
			  			mC.getMobiSyncService().addSyncableItem(itm);
			  			//Send notification to user that there was a syncitem which failed to sync
			  			SyncErrorNotifyEvent syncerrorEvt = new SyncErrorNotifyEvent(itm);
						Log.e("OFFLINE", " adding SyncErrorNotifyEvent in getResponseFromCacheOrReturnError ");
			  			
			  			mC.addUIEvent(syncerrorEvt);
			  			
					}catch(Exception e){
						Log.e("OFFLINE", "Error in MobiSyncService add item back to list", e);
		  			}
				}
				
			}
		}else{
			// Status 1 leads to matching the sent items against the parsed response items.
			updateCache(requestId, requestDTO, evt);
		}		
		return evt;
	}
	
	
	
	/**
	 * Only status 1 and type-7 items with a DTO are handled. Each item is compared against
	 * actionItemListProcessed with isSimilar until the first match. A matched item is removed from
	 * the queue; an unmatched one is re-queued with message "Failed to update" and code 0. For
	 * example, if A and B are sent and the server returns only A, then A is removed and B goes
	 * back with its attempt count incremented.
	 */
	@Override
	protected void updateCache(long requestId, BaseDTO requestObject, BackendResponseEvent responseEvt) {
	    Log.e("OFFLINE"," in getResponseFromCacheOrReturnError ");
		SyncableItemList item = (SyncableItemList)requestObject;
		if(responseEvt.getStatus() == 1){
			if(item != null && item.getSyncableItemList() != null && item.getSyncableItemList().size() > 0){
				for(SyncableItem itm : item.getSyncableItemList()){
					if(itm.getSyncableType() == 7){
						ActionItemDTO actionItem = ((SyncableActionItem)itm).getActionItemDTO();
						if(actionItem != null){
							boolean bProcessedInResponse = false;
							//Find if this action item was sent to server and response came back for it
							if(actionItemListProcessed != null && actionItemListProcessed.size() > 0){
								for(ActionItemDTO dto: actionItemListProcessed){
									if(actionItem.isSimilar(dto)){
										//Remove the item from sync queue
										  try { 
											  // Throwable is caught here, so a failed removal
											  // still counts as processed and the item is not
											  // re-queued below.
											  mC.getMobiSyncService().removeSyncableItem(itm); 
											} catch (Throwable e) {
												Log.e("OFFLINE", "removeSyncItem failed to error  " + responseEvt.getErrorCode() + " : " + responseEvt.getErrorDetails() 
														+ " for syncitem " + itm.getSyncableObjId()+" type "+itm.getSyncableType()+" key "+itm.getUniqueKey()+" created "+itm.getCreatedTime(), e);
											} 
										  bProcessedInResponse = true;
										  // The search stops at the first similar DTO, so
										  // duplicates in the processed list never cause a second
										  // removal.
										  break;
									}
								}
							}
							if(bProcessedInResponse == false){
								//Add the item back to the sync service
								try{
									itm.setFailedToSyncFlag(1);
				    				itm.setAttemptCount(itm.getAttemptCount()+1);
				    				itm.setSyncFailErrorMessage("Failed to update");
				    				itm.setSyncFailErrorCode(0);
				    				itm.setFailedToUpdate(System.currentTimeMillis());
								    mC.getMobiSyncService().addSyncableItem(itm);
								}catch(Exception e){
									Log.e("SYNC", "Error in MobiSyncService add item back to list", e);
								}
							}
						}						
					}
				}				
			}
		}
	}
}
