/*
 * Sends a batch update of action items to the backend and keeps the offline sync queue in line
 * with the result. Before each request, processRequestAndResponse copies the queued action-item
 * sync entries into instance lists. buildSubRequest then writes those queued items, oldest result
 * first, followed by the item being sent now. getResponseFromXml records which items the server
 * echoed back, and updateCache uses that record to drop confirmed entries from the queue and
 * re-queue the rest. On a failed response, each copied entry is marked failed and re-queued, and
 * createNewSynacbleItem queues the current item and applies it to the cached work order. The three
 * lists are per-instance state reset at the start of each processRequestAndResponse call, so that
 * call comes first for each request.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.ActionItemDTO;
import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.CustomStatusDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.ActionItemBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.ui.SyncErrorNotifyEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableActionItem;
import com.quavavia.device.common.sync.SyncableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateActionItemListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private final static String URL_PATH = "/api/device/actionItem/list/update.html";
	private static final String LOG_TAG = UpdateActionItemListRequestResponseHandler.class.getName();
	
    /**
     * The queued action-item DTOs that buildSubRequest sends ahead of the current item; rebuilt as
     * a Vector on each processRequestAndResponse call.
     */
    List<ActionItemDTO> cachedActionItemDtoList = new ArrayList<ActionItemDTO> ();
    /**
     * The queued sync entries behind those DTOs, kept so the outcome can mark them failed, remove
     * them or re-queue them.
     */
    List<SyncableItem> syncableItemList = new ArrayList<SyncableItem> ();
    /**
     * DTOs parsed from the server's response; an item counts as confirmed when isSimilar matches
     * it against one of these.
     */
    List<ActionItemDTO> actionItemListProcessed = new ArrayList<ActionItemDTO> ();
    
	public UpdateActionItemListRequestResponseHandler() {
	}

	
	/**
	 * Copies the sync queue into the lists before handing over to the inherited request flow. If
	 * reading the queue throws, the error is logged and the request goes out with only the current
	 * item.
	 */
	@Override
	public MobiEvent processRequestAndResponse(long requestId, BaseDTO baseDTO) {
        Vector syncableItems = null;
        try {
            syncableItems = mC.getMobiSyncService().getSyncableItemList();
        } catch (Throwable e) {
            Log.e("MobiController", "Error in getting syncable item list", e);
        }
        // Fresh lists for each request, so entries and parsed results from an earlier request do
        // not carry into this one.
        cachedActionItemDtoList = new Vector<ActionItemDTO> ();
        syncableItemList = new ArrayList<SyncableItem> ();
        actionItemListProcessed = new ArrayList<ActionItemDTO> ();
        if(syncableItems != null) {
            Log.d("OFFLINE", "syncableItems size " + syncableItems.size());
            for(int i=0; i<syncableItems.size(); i++) {
                // Null slots in the queue are skipped.
                SyncableItem syncingItem = (SyncableItem)syncableItems.elementAt(i);
                
                if(syncingItem == null) {
                    continue;
                } 
                // 7: action item sync entry
                if(syncingItem.getSyncableType() == 7) {
                	 syncableItemList.add(syncingItem);
                     SyncableActionItem actionItem = (SyncableActionItem)syncingItem;
                     ActionItemDTO dto = actionItem.getActionItemDTO();
                     cachedActionItemDtoList.add(dto);

                }
            }
        }
        return super.processRequestAndResponse(requestId, baseDTO);

}
	
	/**
	 * Builds the request body as one actionItem element per queued item followed by one for
	 * baseDTO, which must be an ActionItemDTO. Result fields are written only when an item has a
	 * current result, and the geo tag only when one is present.
	 */
	@Override
	protected String buildSubRequest(RequestContext request, String requestObjectsXml, BaseDTO baseDTO, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		ActionItemDTO dto = (ActionItemDTO)baseDTO;
		StringBuffer sb = new StringBuffer();
	
    	if(cachedActionItemDtoList != null) {
    		
    		// Oldest result first, so the server receives results in the order they were recorded.
    		// Items with a null DTO or null result are sent before all others. For example,
    		// queued results stamped 300 and 100 are sent as 100, then 300, then the current item.
    		Collections.sort(cachedActionItemDtoList, new Comparator<ActionItemDTO>() {

                // Two items without a result compare equal, and Collections.sort is stable, so
                // such items keep their queue order among themselves.
                public int compare(ActionItemDTO dto1, ActionItemDTO dto2) {
                	boolean noResult1 = dto1 == null || dto1.getCurrentActionItemResult() == null;
                	boolean noResult2 = dto2 == null || dto2.getCurrentActionItemResult() == null;
                	if(noResult1 || noResult2) {
	                	return noResult1 == noResult2 ? 0 : (noResult1 ? -1 : 1);
	                }
	                if(dto1.getCurrentActionItemResult().getTimestamp() < dto2.getCurrentActionItemResult().getTimestamp()) {
	                	return -1;
	                }
	                if(dto1.getCurrentActionItemResult().getTimestamp() == dto2.getCurrentActionItemResult().getTimestamp()) {
	                	return 0;
	                }
	                return 1;
                }
            });
    		
    		for(int i=0; i<cachedActionItemDtoList.size(); i++) {
    			ActionItemDTO actionItemDto = cachedActionItemDtoList.get(i);
    			sb.append("<actionItem>");
    			sb.append("<actionItemId>" + actionItemDto.getActionItemId() + "</actionItemId>");
    			sb.append("<typeActionItemTypeId>" + actionItemDto.getTypeActionItemTypeId() + "</typeActionItemTypeId>");
    			sb.append("<typeActionItemId>" + actionItemDto.getTypeActionItemId() + "</typeActionItemId>");
    			sb.append("<actionItemStatusId>" + actionItemDto.getActionItemStatusId() + "</actionItemStatusId>");
    			
    			
    	        if(actionItemDto.getCurrentActionItemResult() != null) {
    	            sb.append("<actionItemResultId>" + actionItemDto.getCurrentActionItemResult().getActionItemResultId() + "</actionItemResultId>");
    	            sb.append("<actionItemResultDate>" + actionItemDto.getCurrentActionItemResult().getTimestamp() + "</actionItemResultDate>");
    	            sb.append("<actionItemResultEntityId>" + actionItemDto.getCurrentActionItemResult().getEntityId() + "</actionItemResultEntityId>");
    	            // Only the free-text result string is XML-encoded; the ids and timestamp are
    	            // appended as they are.
    	            sb.append("<actionItemResultString>" + xmlEncodeString(actionItemDto.getCurrentActionItemResult().getActionItemResultString()) + "</actionItemResultString>");
    	            
    	        }
    	        
    	        if(actionItemDto != null && actionItemDto.getGeoTag() != null) {
    	        	sb.append(createGeoTagRequest(actionItemDto.getGeoTag()));
    	        }
    			
    			sb.append("</actionItem>");
    		}
    	}
        
		// The current item always goes last, after all queued items, so it is sent even when the
		// queue is empty.
		sb.append("<actionItem>");
		sb.append("<actionItemId>" + dto.getActionItemId() + "</actionItemId>");
		sb.append("<typeActionItemTypeId>" + dto.getTypeActionItemTypeId() + "</typeActionItemTypeId>");
		sb.append("<typeActionItemId>" + dto.getTypeActionItemId() + "</typeActionItemId>");
		sb.append("<actionItemStatusId>" + dto.getActionItemStatusId() + "</actionItemStatusId>");
		
		
        if(dto.getCurrentActionItemResult() != null) {
            sb.append("<actionItemResultId>" + dto.getCurrentActionItemResult().getActionItemResultId() + "</actionItemResultId>");
            sb.append("<actionItemResultDate>" + dto.getCurrentActionItemResult().getTimestamp() + "</actionItemResultDate>");
            sb.append("<actionItemResultEntityId>" + dto.getCurrentActionItemResult().getEntityId() + "</actionItemResultEntityId>");
            sb.append("<actionItemResultString>" + xmlEncodeString(dto.getCurrentActionItemResult().getActionItemResultString()) + "</actionItemResultString>");
            
        }
		
        if(dto.getGeoTag() != null) {
        	sb.append(createGeoTagRequest(dto.getGeoTag()));
        }
		sb.append("</actionItem>");

		// The update endpoint is assigned here, as part of building the body.
		request.setUrl(getUrl(URL_PATH));
		return sb.toString();
	}
	
	/**
	 * Wraps the given codes in an action-item response event of this handler's type; the error
	 * paths in this class fall back to it.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int responseCode, int errorCode, String errorMessage) {
		return new ActionItemBackendResponseEvent(getType(), responseCode, errorCode, errorMessage, false);
	}

	/**
	 * Walks the element children of the response and parses each actionItem into
	 * actionItemListProcessed for updateCache to use. The returned event carries the request's own
	 * DTO when the server echoed a similar item, or null when none matched.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO request, GlobalXmlBackendResponseProcessor globalXmlProcessor, Element childElement) {
	    
		ActionItemDTO actionItemDto = (ActionItemDTO)request;
        ActionItemDTO responseActionItemDto = null;

		// A missing response element yields status 2 with error code 16, and
		// actionItemListProcessed stays empty for this request.
		if(childElement == null) {
		    return new ActionItemBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		
			int childCount = childElement.getChildCount();
			
			for (int i = 0; i < childCount; i++) {
	            // 4: element node
	            if(childElement.getType(i) == org.kxml.Xml.ELEMENT) {
	                Element elementChild = (Element)childElement.getChild(i);
	                
	                if(	null == elementChild ){
	                	continue;
	                }
	                
	                if(elementChild.getName().equals("actionItem")) {
	                    
	                    // Children that do not parse into a DTO are ignored.
	                    ActionItemDTO dto = XmlParsingUtil.parseActionItem(globalXmlProcessor, elementChild);
	                    
	                    if(dto != null) {
	                   
		                    if(dto.isSimilar(actionItemDto)) {
		                    	// The request DTO rather than the parsed copy is returned, so
		                    	// callers get back the object they sent.
		                    	responseActionItemDto = actionItemDto; 
		                	}
		                    
		                    actionItemListProcessed.add(dto);
		                    
	                    }

	                }
	            }
	        }
		XmlParsingUtil.parseActionItem(globalXmlProcessor, childElement);
		
		// Status 1 is returned even when no child matched; updateCache runs its own similarity
		// check to decide whether to re-queue the item.
		ActionItemBackendResponseEvent resEvent = new ActionItemBackendResponseEvent(1);
		resEvent.setType(this.getType());
		resEvent.setActionItem(responseActionItemDto);
		
		return resEvent;
	}

	/**
	 * For a response code other than 1, each copied queue entry gets its attempt count raised and
	 * the error recorded, and is put back in the sync queue and reported to the UI. The current
	 * item is then queued through createNewSynacbleItem. With response code 1, or if this block
	 * throws before an event is built, the plain event from getResponseEvent is returned.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO request, int responseCode,
			int errorCode, String errorMessage) {

		ActionItemDTO actionItemDto = (ActionItemDTO)request;
        ActionItemBackendResponseEvent resEvent = null;

        if(responseCode != 1) {
            try {
                if(syncableItemList != null && syncableItemList.size() > 0) {
                	
                     
                	for(SyncableItem previousSyncItem : syncableItemList) {
                		
                             Log.d("OFFLINE", "sendSyncItem failed to send " + previousSyncItem.getSyncableObjId() + " type " + previousSyncItem.getSyncableType() + " key " + previousSyncItem.getUniqueKey() + " created " + previousSyncItem.getCreatedTime()); 
     
                             Log.d("OFFLINE", "sendSyncItem failed due to network error to send adding backe to syncService" + previousSyncItem.getSyncableObjId() + " type " + previousSyncItem.getSyncableType() + " key " + previousSyncItem.getUniqueKey() + " created " + previousSyncItem.getCreatedTime()); 
	       
	                            // The try sits inside the loop, so one entry failing to re-queue
	                            // does not stop the others.
	                            try {
	                           	previousSyncItem.setFailedToSyncFlag(1);
	       						previousSyncItem.setAttemptCount(previousSyncItem.getAttemptCount() + 1);
	       						previousSyncItem.setSyncFailErrorMessage(errorMessage);
	     						previousSyncItem.setSyncFailErrorCode(errorCode);
	     						
	     						previousSyncItem.setFailedToUpdate(System.currentTimeMillis());
	               				// Re-added after its failure fields are set, so the stored entry
	               				// carries the new error, code and count.
	               				mC.getMobiSyncService().addSyncableItem(previousSyncItem);
	               				
    	                      
                                
                                SyncErrorNotifyEvent syncError = new SyncErrorNotifyEvent(previousSyncItem);
                                Log.e("OFFLINE", " adding SyncErrorNotifyEvent in getResponseFromCacheOrReturnError ");
            					
    	                           // Add SyncErrorNotifyEvent to core service for the UI with all error data for the UI to present it to the user.
    	                    	mC.addUIEvent(syncError);
    	                       
        	                } catch (Exception e) {
        	                    Log.e("OFFLINE", "Error in MobiSyncService add item back to list", e);
        	                }

	                }
                }

                resEvent = createNewSynacbleItem(actionItemDto, errorCode, errorMessage);

            } catch (Exception e) {
                Log.e("MobiDebug", "Error in UpdateActionItemRequestResponseHandler ", e);
            }
        }
		
		if(resEvent != null) {
	        return resEvent; 
	    } else {
            return getResponseEvent(responseCode, errorCode, errorMessage);
	    }
		
	}

	/**
	 * Queues the action item as a new sync entry and, for items tied to a work order, applies its
	 * effect to the cached work order. Returns a status-1 event marked as from sync and from cache
	 * on a network error; otherwise, for a null DTO or on an exception, it returns a status-2
	 * event built by getResponseEvent.
	 */
	protected ActionItemBackendResponseEvent createNewSynacbleItem(ActionItemDTO actionItemDto, int   errorCode, String   errorMessage) {


		 ActionItemBackendResponseEvent resEvent = null;
	     if(actionItemDto != null) {
	    	    
	       		try {

	       			SyncableActionItem syncTimeEntry = new SyncableActionItem();
	       			// The entry's object id and creation time are both taken from the clock in
	       			// milliseconds.
	       			syncTimeEntry.setSyncableObjId(System.currentTimeMillis());
	       			syncTimeEntry.setActionItemDTO(actionItemDto);
	                        syncTimeEntry.setCreatedTime(System.currentTimeMillis());
	                        // Error code 31 queues the entry with no counted attempt and the
	                        // failure flag cleared; any other code counts one failed attempt and
	                        // sets the flag.
	                        if(errorCode == 31 ) {
	                            syncTimeEntry.setAttemptCount(0);
	                            syncTimeEntry.setFailedToUpdate(System.currentTimeMillis());
	                           		syncTimeEntry.setFailedToSyncFlag(0);
	                        } else {
	                            syncTimeEntry.setAttemptCount(1);
	                            syncTimeEntry.setFailedToUpdate(System.currentTimeMillis());
	                     		syncTimeEntry.setFailedToSyncFlag(1);
	                        }
	                        
	                        // The current result is appended to the item's result history before
	                        // the item is queued.
	                        actionItemDto.addActionItemResult(actionItemDto.getCurrentActionItemResult());
	                        // Only items whose typeActionItemTypeId is 1 and whose work order id
	                        // is above zero touch the work-order cache.
	                        if(actionItemDto.getTypeActionItemTypeId() == 1 && actionItemDto.getWorkOrderId()>0) {
	                            
	                            try {
                
		                            // Any failure in this block, including a work order missing
		                            // from the cache, is caught and logged below, and the sync
		                            // entry is still queued.
		                            WorkOrderDTO workOrderDto = mC.getMobiCacheService().getWorkOrder(actionItemDto.getWorkOrderId());
		                            
		                            
		                            
		                            
		                            // Type 1 finds or creates the activity to start, marks it
		                            // started now and makes it the current activity.
		                            if(actionItemDto.getActionItemTypeId() == 1) {
		                                
		                                ActivityDTO activity = null;
		                                // The activity named by the result's entity id is
		                                // preferred; otherwise the user's current startable
		                                // activity is used.
		                                if(actionItemDto.getCurrentActionItemResult() != null) {
		                                    activity = workOrderDto.getActivityById(actionItemDto.getCurrentActionItemResult().getEntityId());
		                                }
		                                
		                                if(activity == null) {
		                                    activity = workOrderDto.getCurrentStartableActivity(mC.getUserId());
		                                }
		                                
		                                boolean shouldUpdate = false;
		                                // An activity that has already started is not reused; a new one is created instead.
		                                if(activity == null || activity.getActualStartTime() > 0) {
		                                    shouldUpdate = true;
	 								activity = new ActivityDTO();
									activity.setStartTime(System.currentTimeMillis());
									
									// End time is start plus the work order's expected duration;
									// for example, with no expected duration and a clock reading
									// of 1,000 ms, the end is 1,000 + 3,600,000 = 3,601,000 ms.
									long expectedTime = workOrderDto.getExpectedDuration();
									if(expectedTime == 0) {
									    // one hour in milliseconds
									    expectedTime = 3600000L;
									}
									
									activity.setEndTime(System.currentTimeMillis()+expectedTime);
									// The new activity's id is taken from its own sync id.
									activity.setActivityId(activity.getSyncId());
									activity.setActivityTypeId(1);
									activity.setWorkOrderId(workOrderDto.getWorkOrderId());
									activity.setUserId(mC.getUserId());
									activity.setActualStartTime(System.currentTimeMillis());
									activity.setCurrentActivityFlag(true);
									workOrderDto.addActivity(activity);
									
	                                }
	                                // These are set on a reused activity as well as a new one, so
	                                // either way it ends up started now and marked current.
	                                activity.setActivityTypeId(1);
                                activity.setWorkOrderId(workOrderDto.getWorkOrderId());
                                activity.setActualStartTime(System.currentTimeMillis());
                                activity.setCurrentActivityFlag(true);
                                
                                // The work order's copy of the action item is found by
                                // typeActionItemId, overwritten with the sent item through a JSON
                                // round trip and given status 3; only the first match changes.
                                Vector itemList = workOrderDto.getActionItemList();
                                boolean modifiedFlag = false;
                                if(itemList != null) {
                                
                                    for(int i=0; i<itemList.size(); i++) {
                                        ActionItemDTO oldActionItem = (ActionItemDTO)itemList.get(i);
                                        if(oldActionItem.getTypeActionItemId() == actionItemDto.getTypeActionItemId()) {
                                            oldActionItem.fromJson(actionItemDto.toJson());
                                            oldActionItem.setActionItemStatusId(3);
                                            modifiedFlag = true;
                                            break;
                                        }
                                    }
                                }
                                // The work order is saved when a new activity was added or its
                                // action item copy changed.
                                if(shouldUpdate || modifiedFlag) {
                                    mC.getMobiCacheService().updateWorkOrder(workOrderDto);
                                }
                                
                                // The activity, new or reused, becomes the controller's current
                                // activity for this work order.
                                mC.setCurrentActivity(workOrderDto.getWorkOrderId(), activity.getActivityId());
                                
		                            } else if(actionItemDto.getActionItemTypeId() == 2) {
		                                
		                                // Type 2 closes an activity: the one named by the result's
		                                // entity id, else the user's current stoppable activity.
		                                ActivityDTO activity = null;
		                                if(actionItemDto.getCurrentActionItemResult() != null) {
		                                    activity = workOrderDto.getActivityById(actionItemDto.getCurrentActionItemResult().getEntityId());
		                                }
		                                
		                                if(activity == null) {
		                                    activity = workOrderDto.getCurrentStoppableActivity(mC.getUserId());
		                                }
		                                
		                                // If no activity is found, nothing is closed here, but the
		                                // action item copy is still updated and the controller's
		                                // current activity is still stopped.
		                                if(activity != null) {
		                                    
		                                    activity.setActivityTypeId(1);
	                                    activity.setWorkOrderId(workOrderDto.getWorkOrderId());
	                                    activity.setActualEndTime(System.currentTimeMillis());
	                                    activity.setCurrentActivityFlag(false);
		                                }
		                                
		                                Vector itemList = workOrderDto.getActionItemList();
		                                boolean modifiedFlag = false;
		                                
		                                if(itemList != null) {
		                                
		                                    for(int i=0; i<itemList.size(); i++) {
		                                        ActionItemDTO oldActionItem = (ActionItemDTO)itemList.get(i);
		                                        if(oldActionItem.getTypeActionItemId() == actionItemDto.getTypeActionItemId()) {
		                                            oldActionItem.fromJson(actionItemDto.toJson());
		                                            oldActionItem.setActionItemStatusId(3);
		                                            modifiedFlag = true;
		                                            break;
		                                        }
		                                    }
		                                }
		                                if(modifiedFlag) {
		                                    mC.getMobiCacheService().updateWorkOrder(workOrderDto);
		                                }
		                                
		                                
		                                mC.stopCurrentActivity();
		                            } else if(actionItemDto.getActionItemTypeId() == 7) {
		                                
		                                // Type 7 also sets the work order's status to 3 when its
		                                // copy of the action item is found, then stops the current
		                                // activity.
		                                Vector itemList = workOrderDto.getActionItemList();
		                                boolean modifiedFlag = false;
		                                
		                                if(itemList != null) {
		                                
		                                    for(int i=0; i<itemList.size(); i++) {
		                                        ActionItemDTO oldActionItem = (ActionItemDTO)itemList.get(i);
		                                        if(oldActionItem.getTypeActionItemId() == actionItemDto.getTypeActionItemId()) {
		                                            oldActionItem.fromJson(actionItemDto.toJson());
		                                            oldActionItem.setActionItemStatusId(3);
		                                            workOrderDto.setStatus(3);
		                                            modifiedFlag = true;
		                                            break;
		                                        }
		                                    }
		                                }
		                                if(modifiedFlag) {
		                                    mC.getMobiCacheService().updateWorkOrder(workOrderDto);
		                                }
		                                
		                                
		                             mC.stopCurrentActivity();
		                            } else {
		                                // Any other action item type only updates the work order's
		                                // copy of the action item.
		                                Vector itemList = workOrderDto.getActionItemList();
		                                boolean modifiedFlag = false;
		                                
		                                if(itemList != null) {
		                                
		                                    for(int i=0; i<itemList.size(); i++) {
		                                        ActionItemDTO oldActionItem = (ActionItemDTO)itemList.get(i);
		                                        if(oldActionItem.getTypeActionItemId() == actionItemDto.getTypeActionItemId()) {
		                                            oldActionItem.fromJson(actionItemDto.toJson());
		                                            oldActionItem.setActionItemStatusId(3);
		                                            modifiedFlag = true;
		                                            break;
		                                        }
		                                    }
		                                }
		                                if(modifiedFlag) {
		                                    mC.getMobiCacheService().updateWorkOrder(workOrderDto);
		                                }
                                
		                            }
                                
		                            
		                            // A positive new custom status id is applied only if it
		                            // appears in the cached custom status list, which supplies its
		                            // display name.
		                            if(actionItemDto.getNewWorkOrderCustomStatusId() > 0) {
		                                
		                                Vector list = mC.getMobiCacheService().getWorkOrderCustomStatusList();
                                
		                                if(list != null) {
                                    
		                                    for(int j=0; j<list.size(); j++) {
		                                        CustomStatusDTO customStatusDto = (CustomStatusDTO)list.get(j);
		                                        if(customStatusDto.getId() == actionItemDto.getNewWorkOrderCustomStatusId()) {
		                                            workOrderDto.setCustomStatusTypeId(actionItemDto.getNewWorkOrderCustomStatusId());
		                                            workOrderDto.setCustomStatusName(customStatusDto.getName());
		                                            // The save runs inside the loop, once for each
		                                            // matching status entry.
		                                            mC.getMobiCacheService().updateWorkOrder(workOrderDto);
		                                        }
		                                    }
		                                }
		                           }
                                
		                            
		                        } catch (Throwable e) {
		                            Log.e("MobiDebug", "Error in UpdateActionItemRequestResponseHandler update action item cache", e);
		                        }
	                        }

	                  
	                        // The entry is queued after the cache changes, and also when those
	                        // changes failed.
	                        mC.getMobiSyncService().addSyncableItem(syncTimeEntry);
			
		                    // On a network error the item is reported as accepted, flagged as
		                    // coming from sync and cache, with the current connection status
		                    // attached.
		                    if(isNetworkError(errorCode)) 
		                    {
			                resEvent = new ActionItemBackendResponseEvent(1);
	                        resEvent.setActionItem(actionItemDto);
			                resEvent.setConnectionStatus(mC.getConnectionStatus());
			                resEvent.setFromSync(true);
			                resEvent.setFromCache(true);
	               
	                    }
	                    

	        } catch (Exception e) {
	            Log.e("MobiDebug", "Error in UpdateActionItemRequestResponseHandler ", e);
	        }
	     }

	     // Fallback when no network-error event was built; getResponseEvent here builds an
	     // ActionItemBackendResponseEvent, so the cast holds.
	     if(resEvent == null) {
	    	 resEvent = (ActionItemBackendResponseEvent)getResponseEvent(2,   errorCode, errorMessage);
	     }

	     return resEvent;
      }
	

	
	/**
	 * After a status-1 response, reconciles the queue with the items getResponseFromXml parsed.
	 * The current item is queued again if the server did not echo it, queued entries the server
	 * echoed are removed, and the rest are marked failed and re-queued. Other statuses change
	 * nothing here.
	 */
	@Override
	protected void updateCache(long requestId, BaseDTO baseDTO, BackendResponseEvent responseEvent) {
        Log.e("OFFLINE", " in getResponseFromCacheOrReturnError ");
		ActionItemDTO dto = (ActionItemDTO)baseDTO;
		if(responseEvent.getStatus() == 1) {
			
            boolean currentActionItemFoundInTheSucessList = false;
            if(actionItemListProcessed != null && actionItemListProcessed.size() > 0 ) { 
                for(ActionItemDTO listDto: actionItemListProcessed) {
                    if(dto.isSimilar(listDto)) {
                        currentActionItemFoundInTheSucessList = true;
                        break;
                    }
                }
            }
            
            if(!currentActionItemFoundInTheSucessList) {
                // Error code 0 is not 31, so the new entry counts one failed attempt with its
                // failure flag set.
                ActionItemBackendResponseEvent syncABackendResponseEvent = createNewSynacbleItem(dto, 0, "Failed to update in the server abd cache");
                if(syncABackendResponseEvent != null) {
                    responseEvent = syncABackendResponseEvent; 
                }
            }
            
            if(syncableItemList != null && syncableItemList.size() > 0) {
            	for(SyncableItem tempSyncableItem: syncableItemList) {
            		// The copied list already holds only type-7 entries; this check guards the
            		// cast below.
            		if(tempSyncableItem.getSyncableType() != 7) {
            			continue;
            		}
                    SyncableActionItem cacheSyncItem = (SyncableActionItem)tempSyncableItem;
                    ActionItemDTO cacheDto = cacheSyncItem.getActionItemDTO();
                
                    if(cacheDto != null) {
                        boolean isSaved = false;
            			if(actionItemListProcessed != null && actionItemListProcessed.size() > 0 ) { 
            				for(ActionItemDTO listDto: actionItemListProcessed) {
            					if(cacheDto.isSimilar(listDto)) {
                                    isSaved = true;
                                    try {
                                    	// A failed removal is logged, but the entry still counts
                                    	// as saved, so it is not re-queued.
                                    	mC.getMobiSyncService().removeSyncableItem(cacheSyncItem);
                                    } catch (Throwable e) {
                                        Log.e("OFFLINE", "removeSyncItem failed to error  " + responseEvent.getErrorCode() + " : " +  responseEvent.getErrorDetails() +  " for syncitem " + cacheSyncItem.getSyncableObjId() + " type " + cacheSyncItem.getSyncableType() + " key " + cacheSyncItem.getUniqueKey() + " created " + cacheSyncItem.getCreatedTime(), e); 
                                    }
            						break;
            					}

            				}
                        }
                    
                        if(!isSaved) {
                            
                            try {
                                // Not confirmed by the server: queue the item again for sync.
                        		cacheSyncItem.setFailedToSyncFlag(1);
                            		cacheSyncItem.setAttemptCount(cacheSyncItem.getAttemptCount() + 1);
                            		cacheSyncItem.setSyncFailErrorMessage("Failed to update");
                            		// Error code 0 marks this as a failure without a server error
                            		// code, unlike the network path that records the response's
                            		// code.
                            		cacheSyncItem.setSyncFailErrorCode(0);
                            
                            		cacheSyncItem.setFailedToUpdate(System.currentTimeMillis());
                            		mC.getMobiSyncService().addSyncableItem(cacheSyncItem);
                            } catch (Exception e1) {
                            	Log.e("SYNC", "Error in MobiSyncService add item back to list", e1);
                            }
                        

                        }
                    }
                }
            }
		}
	}

	@Override
	public String getChildElementName() {
		return "actionItemList";
	}

	@Override
	protected String getRequestElementName() {
		return "updateActionItem";
	}

	/**
	 * Type tag set on the events built by getResponseEvent and getResponseFromXml.
	 */
	@Override
	protected int getType() {
		return 2043;
	}

}
