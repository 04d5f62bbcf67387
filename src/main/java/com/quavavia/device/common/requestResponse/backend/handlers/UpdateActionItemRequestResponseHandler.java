/*
 * Sends an action item update to the backend and turns the reply's "actionItem" element into an
 * ActionItemBackendResponseEvent. The overrides give the shared backend handler base its request
 * body, URL, element names, type code and response events. When the send fails with a network
 * error, getResponseFromCacheOrReturnError wraps the item in a SyncableActionItem and queues it
 * with the sync service. For items whose typeActionItemTypeId is 1, it also applies the change to
 * the cached work order: it starts or stops an activity, or completes the matching item. It then
 * answers with a success event marked as coming from sync and cache, so the caller sees the
 * offline change as accepted.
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
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableActionItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateActionItemRequestResponseHandler extends BackendRequestResponseHandler 
{
	private static final String URL_PATH = "/api/device/actionItem/update.html";
	
	private static final String LOG_TAG = UpdateActionItemRequestResponseHandler.class.getName();
	
	/**
	 * Passes the call to the base class unchanged, returning whatever event it produces.
	 */
	public MobiEvent processRequestAndResponse(long requestId, BaseDTO requestObj) 
	{		
		return super.processRequestAndResponse(requestId, requestObj);
	}
	
	/**
	 * Builds only a run of sibling XML elements with no enclosing element. As a side effect it
	 * sets the target URL on requestContext, so the context must be read after this call.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String body, BaseDTO requestObj, long requestId) 
	{
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");
		ActionItemDTO actionItem = (ActionItemDTO)requestObj;
		StringBuffer sb = new StringBuffer();
		
		sb.append("<actionItemId>").append(actionItem.getActionItemId()).append("</actionItemId>");
		sb.append("<typeActionItemTypeId>").append(actionItem.getTypeActionItemTypeId()).append("</typeActionItemTypeId>");
		sb.append("<typeActionItemId>").append(actionItem.getTypeActionItemId()).append("</typeActionItemId>");
		sb.append("<actionItemStatusId>").append(actionItem.getActionItemStatusId()).append("</actionItemStatusId>");
		
		// Result fields are sent only when a current result exists; otherwise the body holds just
		// the four id and status elements.
		if (actionItem.getCurrentActionItemResult() != null ) 
		{
			sb.append("<actionItemResultId>").append(actionItem.getCurrentActionItemResult().getActionItemResultId()).append("</actionItemResultId>");
			sb.append("<actionItemResultDate>").append(actionItem.getCurrentActionItemResult().getTimestamp()).append("</actionItemResultDate>");
			sb.append("<actionItemResultEntityId>").append(actionItem.getCurrentActionItemResult().getEntityId()).append("</actionItemResultEntityId>");
			// Only the free-text result string goes through xmlEncodeString; ids and the timestamp
			// are appended as they are.
			sb.append("<actionItemResultString>").append(xmlEncodeString(actionItem.getCurrentActionItemResult().getActionItemResultString())).append("</actionItemResultString>");
		}
		
		requestContext.setUrl(getUrl(URL_PATH));
		return sb.toString();
	}

	/**
	 * Builds a plain status or error event for this handler's type, with the last constructor flag
	 * false.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int resultStatus, int errorCode, String errorMessage) 
	{
		return new ActionItemBackendResponseEvent(getType(), resultStatus, errorCode, errorMessage, false);
	}
	
	/**
	 * A missing element, or one not named "actionItem", yields status 2 with code 16 and a short
	 * description. Otherwise the element is parsed by XmlParsingUtil and wrapped in a status 1
	 * event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId, BaseDTO requestObj, GlobalXmlBackendResponseProcessor globalProcessor, Element actionItemElement)
	{
		Vector errorMessages = new Vector();
		if (actionItemElement == null) 
		{
			return new ActionItemBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		if (!actionItemElement.getName().equals("actionItem")) 
		{
			return new ActionItemBackendResponseEvent(getType(), 2, 16, "name is not \"actionItem\"", false);
		} 
		else {
			
			ActionItemDTO actionItem = XmlParsingUtil.parseActionItem(globalProcessor, actionItemElement);
			ActionItemBackendResponseEvent event = new ActionItemBackendResponseEvent(1);
			event.setType(getType());
			event.setActionItem(actionItem);
			return event;			
		}
	}

	@Override
	public String getChildElementName()
	{
		return "actionItem";
	}

	@Override
	protected String getRequestElementName() 
	{
		return "updateActionItem";
	}

	/**
	 * Type code stamped on every event this handler builds.
	 */
	@Override
	protected int getType() 
	{
		return 2043;
	}

	/**
	 * The offline path runs only when resultStatus is not 1 and isNetworkError accepts errorCode.
	 * Every other case, a null requestObj, or an exception on that path ends in the plain error
	 * event at the bottom.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long requestId, BaseDTO requestObj, int resultStatus, int errorCode, String errorMessage) 
	{
		ActionItemBackendResponseEvent responseEvent = null;
		if (resultStatus != 1) 
		{
			if ( isNetworkError(errorCode))
			{
				// network related error
				try 
				{
					ActionItemDTO actionItem = (ActionItemDTO)requestObj;

					if ( actionItem != null ) 
					{
						SyncableActionItem syncItem = new SyncableActionItem();
						// The sync id and created time come from separate clock reads, so they can
						// differ slightly.
						syncItem.setSyncableObjId(System.currentTimeMillis());
						syncItem.setActionItemDTO(actionItem);
						syncItem.setCreatedTime(System.currentTimeMillis());
						
						//first time from device, so set count to 1 (we tried to send to backend)
						if (errorCode != 31){
							syncItem.setAttemptCount(1);
							syncItem.setFailedToUpdate(System.currentTimeMillis());
							syncItem.setFailedToSyncFlag(1);
						} else {
							// error code 31: this attempt is not counted
							syncItem.setAttemptCount(0);
							syncItem.setFailedToUpdate(System.currentTimeMillis());
							syncItem.setFailedToSyncFlag(0);
						}
						
						// The current result is appended to the item's own result list before the
						// item is copied into the cache below.
						actionItem.addActionItemResult(actionItem.getCurrentActionItemResult());
	// update workdorder status in cache if it is Activity
						if ( actionItem.getTypeActionItemTypeId() == 1 &&
								actionItem.getWorkOrderId() > 0 ) 
						{
							try
							{
								// Any failure while updating the cache, including a work order
								// missing from it, is caught by the inner catch, and the item is
								// still queued afterwards.
								WorkOrderDTO wo = mC.getMobiCacheService().getWorkOrder(actionItem.getWorkOrderId());
								// Action item type 1 starts an activity on the work order.
								if (actionItem.getActionItemTypeId() == 1 ) 
								{
									boolean wodeUpdated = false;
									ActivityDTO activity = null;
									if (actionItem.getCurrentActionItemResult() != null ) 
									{
										// Lookup order: first the activity named by the result's
										// entity id, then the current startable activity for this
										// user. If neither is found, or the one found already has
										// an actual start time, a new activity is created instead.
										activity = wo.getActivityById(actionItem.getCurrentActionItemResult().getEntityId());
									} 
									
									if (activity == null) 
									{
										activity = wo.getCurrentStartableActivity(mC.getUserId());
									}
									if (activity == null || activity.getActualStartTime() > 0 ) 
									{
										activity = new ActivityDTO();
										activity.setUserId(mC.getUserId());
										activity.setStartTime(System.currentTimeMillis());
										// The planned end is now plus the work order's expected
										// duration, or one hour when that is zero. For example, an
										// expected duration of 1,800,000 ms ends the activity 30
										// minutes after it starts.
										long expectedDuration = wo.getExpectedDuration();
										if ( expectedDuration == 0 ) 
										{
											expectedDuration = 3600 * 1000L; // 1 hour
										}
										activity.setEndTime(System.currentTimeMillis() + expectedDuration);
										activity.setActivityId(activity.getSyncId());
										activity.setActivityTypeId(1);
										activity.setWorkOrderId(wo.getWorkOrderId());
										activity.setActualStartTime(System.currentTimeMillis());
										activity.setCurrentActivityFlag(true);
										wo.addActivity(activity);
										wodeUpdated = true;
									}
									// These setters run for both a found and a new activity,
									// marking it started now and current.
									activity.setActualStartTime(System.currentTimeMillis());
									activity.setCurrentActivityFlag(true);
									activity.setActivityTypeId(1);
									activity.setWorkOrderId(wo.getWorkOrderId());
									Vector actionItems = wo.getActionItemList();
									if ( actionItems != null ) 
									{
										// Only the first cached item with the same
										// typeActionItemId is overwritten, through a JSON round
										// trip, and its status is then set to 3.
										for (int i = 0; i < actionItems.size(); i++) 
										{
											ActionItemDTO ai = (ActionItemDTO)actionItems.get(i);
											
											if ( ai.getTypeActionItemId() == actionItem.getTypeActionItemId() ) 
											{
												ai.fromJson(actionItem.toJson());
												ai.setActionItemStatusId(3);
												wodeUpdated = true;
												break;
											}
										}
									}
									// The work order is written back only if an activity was added
									// or an item matched.
									if ( wodeUpdated ) 
									{
										mC.getMobiCacheService().updateWorkOrder(wo);
									}
									// The activity is recorded as current on mC whether or not the
									// work order was written back.
									mC.setCurrentActivity(wo.getWorkOrderId(), activity.getActivityId());
									
								} 
								else if ( actionItem.getActionItemTypeId() == 2   ) 
								{
									boolean wodeUpdated = false;
									ActivityDTO stoppingActivity =null;
									if (actionItem.getCurrentActionItemResult() != null ) {
										stoppingActivity = wo.getActivityById(actionItem.getCurrentActionItemResult().getEntityId());
									}
									if ( stoppingActivity == null ) {
										stoppingActivity = wo.getCurrentStoppableActivity(mC.getUserId());
									}
									if ( stoppingActivity != null ) {
										stoppingActivity.setActualEndTime(System.currentTimeMillis());
										stoppingActivity.setCurrentActivityFlag(false);
										stoppingActivity.setActivityTypeId(1);
										stoppingActivity.setWorkOrderId(wo.getWorkOrderId());
									}
									Vector actionItems = wo.getActionItemList();
									if ( actionItems != null ) 
									{
										for (int i = 0; i < actionItems.size(); i++) 
										{
											ActionItemDTO ai = (ActionItemDTO)actionItems.get(i);
											
											if ( ai.getTypeActionItemId() == actionItem.getTypeActionItemId() ) 
											{
												ai.fromJson(actionItem.toJson());
												ai.setActionItemStatusId(3);
												wodeUpdated = true;
												break;
											}
										}
									}
									if ( wodeUpdated ) 
									{
										mC.getMobiCacheService().updateWorkOrder(wo);
									}
									mC.stopCurrentActivity();
								} 
								else if ( actionItem.getActionItemTypeId() ==  7  ) 
								{
									boolean wodeUpdated = false;
									Vector actionItems = wo.getActionItemList();
									if ( actionItems != null ) 
									{
										for (int i = 0; i < actionItems.size(); i++) 
										{
											ActionItemDTO ai = (ActionItemDTO)actionItems.get(i);
											
											if ( ai.getTypeActionItemId() == actionItem.getTypeActionItemId() ) 
											{
												ai.fromJson(actionItem.toJson());
												ai.setActionItemStatusId(3);
												wo.setStatus(3);
												wodeUpdated = true;
												break;
											}
										}
									}
									if ( wodeUpdated ) 
									{
										mC.getMobiCacheService().updateWorkOrder(wo);
									}
									mC.stopCurrentActivity();
								} 
								else 
								{
									boolean actionItemUpdated = false;
									Vector actionItems = wo.getActionItemList();
									if ( actionItems != null ) 
									{
										for (int i = 0; i < actionItems.size(); i++) 
										{
											ActionItemDTO ai = (ActionItemDTO)actionItems.get(i);
											
											if ( ai.getTypeActionItemId() == actionItem.getTypeActionItemId() ) 
											{
												ai.fromJson(actionItem.toJson());
												ai.setActionItemStatusId(3);
												actionItemUpdated = true;
												break;
											}
										}
									}
									if ( actionItemUpdated ) 
									{
										mC.getMobiCacheService().updateWorkOrder(wo);
									}
								}
								// A new custom status is applied after the type-specific update,
								// and only if its id is in the cached custom status list. Each
								// match writes the work order again.
								if ( actionItem.getNewWorkOrderCustomStatusId() > 0 ) 
								{
									Vector workOrderCustomStatusList =mC.getMobiCacheService().getWorkOrderCustomStatusList();
									
									if ( workOrderCustomStatusList != null ) 
									{
										for ( int i =0; i < workOrderCustomStatusList.size(); i++) 
										{
											CustomStatusDTO cs = (CustomStatusDTO)workOrderCustomStatusList.get(i);
											if ( cs.getId() == actionItem.getNewWorkOrderCustomStatusId() ) 
											{
												wo.setCustomStatusTypeId(actionItem.getNewWorkOrderCustomStatusId());
												wo.setCustomStatusName(cs.getName());
												mC.getMobiCacheService().updateWorkOrder(wo);
											}
										}
									}
								}
							}
							catch (Throwable e) 
							{
								Log.e("MobiDebug", "Error in UpdateActionItemRequestResponseHandler update action item cache", e);
							}
						}
						
						// add item to the persisted queue
						mC.getMobiSyncService().addSyncableItem(syncItem);
						
						// The offline change is reported as success, carrying the locally updated
						// action item.
						responseEvent = new ActionItemBackendResponseEvent(1);
						responseEvent.setActionItem(actionItem);
						// TBD - check if we need to show any different connection rather than just No Service, Connected
						responseEvent.setConnectionStatus(mC.getConnectionStatus());
						responseEvent.setFromSync(true);
						responseEvent.setFromCache(true);
					}
				} 
				catch (Exception e) 
				{
					Log.e("MobiDebug", "Error in UpdateActionItemRequestResponseHandler ", e);
				}
			}
		}
		
		// Fallback for success statuses, non-network errors and any failure on the offline path.
		if ( responseEvent == null ) {
			responseEvent =(ActionItemBackendResponseEvent) getResponseEvent( resultStatus, errorCode, errorMessage );
		}
		return responseEvent;
	}
}
