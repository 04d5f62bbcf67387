/*
 * Saves a filled form against a work order. It sends the form's ids, timings and changed fields to
 * an edit URL and parses the returned filledForm element into a FilledFormDTO. On network errors
 * it keeps the form locally instead: it queues a SyncableFilledFormItem, caches the form, and
 * links it to the cached work order. On a successful server reply, updateCache stores the server's
 * copy of the form. buildSubRequest first removes any queued sync item for the same form, so a
 * stale offline copy is not kept alongside a new attempt.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.quavavia.device.common.event.ui.SyncErrorNotifyEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.requestResponse.backend.XmlParsingUtil;
import com.quavavia.device.common.sync.SyncableFilledFormItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SaveFilledFormRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = SaveFilledFormRequestResponseHandler.class.getName();
	
	/**
	 * Set when the handler is constructed and read when the reply is parsed, so the logged network
	 * time runs from handler creation to response handling.
	 */
	private long startTime;		
	
	public SaveFilledFormRequestResponseHandler() {
		super();
		startTime = System.currentTimeMillis();
	}
	
	@Override
	protected String buildSubRequest(RequestContext reqContext, String serviceName, BaseDTO obj,
										long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		FilledFormDTO filledForm = (FilledFormDTO)obj;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("<").append("filledFormId").append(">").append(filledForm.getFilledFormId()).append("</")
				.append("filledFormId").append(">");	
		buffer.append("<").append("formHolderTypeId").append(">").append(filledForm.getFormHolderType()).append("</")
		.append("formHolderTypeId").append(">");	
		buffer.append("<").append("filledDuration").append(">").append(filledForm.getTimeTookToFill()).append("</")
			.append("filledDuration").append(">");
		buffer.append("<").append("filledDate").append(">").append(filledForm.getFilledDate()).append("</")
			.append("filledDate").append(">");
		buffer.append("<").append("formId").append(">").append(filledForm.getFormId()).append("</")
			.append("formId").append(">");
		// Each changed field becomes a self-closing field element whose name and value are passed
		// through xmlEncodeString. With a null list, no field elements are sent.
		if (filledForm.getUpdatedFieldList() != null) {
			for (int j = 0; j < filledForm.getUpdatedFieldList().size(); j++) {
				NameValueDTO field = (NameValueDTO)filledForm.getUpdatedFieldList().elementAt(j);
				buffer.append("<").append("field").append(" name=\"").append(xmlEncodeString(field.getName()));
				buffer.append("\" value=\"").append(xmlEncodeString(field.getValue())).append("\"/>");
			}
		}
		SyncableFilledFormItem syncItem = new SyncableFilledFormItem();
		filledForm.setRefId(id);
		// The sync key is the server id when it is positive, otherwise the local sync id. For
		// example, filledFormId 0 with syncId 55 gives 55, the same key the offline path below
		// stores under.
		syncItem.setSyncableObjId((filledForm.getFilledFormId() > 0)?filledForm.getFilledFormId():filledForm.getSyncId());
		syncItem.setFilledFormDTO(filledForm);
		// Drop the stored sync item for this form.
		try {
			// Any failure here is swallowed, so a form with no queued item still gets its request
			// built.
			mC.getMobiSyncService().removeSyncableItem(syncItem);
		} catch (Exception e) {};
		// id is used as the work order id, so id 10 and form 4 give
		// /api/device/workOrder/10/form/4/edit.html.
		String url = getUrl("/api/device/workOrder/" + id + "/form/" + filledForm.getFormId() +"/edit.html");
		reqContext.setUrl(url);
		return buffer.toString();
	}
	
	@Override
	protected String getRequestElementName() {
		return "updateWOForm";
	}

	@Override
	protected int getType() {
		return 1155;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMsg) {

		return new FilledFormBackendResponseEvent(getType(), status, errorCode,
				errorMsg, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(
													long id,
													BaseDTO obj,
													GlobalXmlBackendResponseProcessor processor,
													Element element) {
		Log.e("MOBITRACK", "Time took for getFilledForm() network call" + (System.currentTimeMillis() - startTime));
		Vector<Object> errorList = new Vector<Object>();
		// A missing or wrongly named element is not parsed. It goes to the fallback below with
		// status 2 and code 16.
		if (element == null) {
			return getResponseFromCacheOrReturnError(id, obj, 
											2,
											16, 
											"Error response from server");
		}
		if (!element.getName().equals("filledForm")) {
			return getResponseFromCacheOrReturnError(id, obj, 
					2,
					16, 
					"Error repsonse from server");
		}
		// This local variable shadows the field, so the parse time is measured on its own, apart
		// from the network time logged above.
		long startTime = System.currentTimeMillis();
		FilledFormDTO form = XmlParsingUtil.parseFilledFormXml(element,  processor);
		Log.e("MOBITRACK", "Time took for getFilledForm() parsing " + (System.currentTimeMillis() - startTime));
		// The event carries status 1 and is not marked as from cache, so updateCache will store
		// the parsed form.
		FilledFormBackendResponseEvent event = new FilledFormBackendResponseEvent(1, false);
		event.setFilledForm(form);
		return event; 
	}
	
	
	/**
	 * Keeps the form for later sync when the failure has a network error code. Any other failure,
	 * and any exception while storing, ends in the plain error event from getResponseEvent.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
										long id,
										BaseDTO obj,
										int status,
										int errorCode,
										String errorMsg) {
		FilledFormBackendResponseEvent event = null;
		if (status != 1) {
			if (isNetworkError(errorCode)) {
				FilledFormDTO dto = (FilledFormDTO)obj;
				SyncableFilledFormItem syncItem = new SyncableFilledFormItem();
				dto.setRefId(id);
				//create a sync item for this record 
				
				long filledFormId;
								
				
				// A form the server has not yet given an id takes its sync id as its filled form
				// id, and is stamped now with the current user as filler. For example, id 0 with
				// syncId 55 is cached and queued as form 55.
				if(dto.getFilledFormId() > 0)
				{
					filledFormId  = dto.getFilledFormId();					
				}
				else
				{
					filledFormId = dto.getSyncId();
					dto.setFilledFormId(filledFormId);
					dto.setFilledDate(System.currentTimeMillis());
					dto.setFilledByUserId(mC.getUserId());
					dto.setFilledByUserName(mC.getUserName());				
				}
				
				syncItem.setSyncableObjId(filledFormId);
				syncItem.setFilledFormDTO(dto);
				
				syncItem.setFailedToSyncFlag(1);
				syncItem.setSyncFailErrorMessage(errorMsg);
				syncItem.setSyncFailErrorCode(errorCode);
				syncItem.setFailedToUpdate(System.currentTimeMillis());
				syncItem.setCreatedTime(System.currentTimeMillis());			
				
				if(!isNetworkError(errorCode))
				{
					SyncErrorNotifyEvent syncErrorNotifyEvent = new SyncErrorNotifyEvent(syncItem);
					
					Log.e("OFFLINE", " adding SyncErrorNotifyEvent in getResponseFromCacheOrReturnError ");
					mC.addUIEvent(syncErrorNotifyEvent);
					
				}
				
				try {
					
					// Any sync item already queued for this form, looked up by its syncable item
					// id and type 1, is removed first so only one queued copy remains. Lookup
					// errors are ignored.
					if (dto.getSyncableItemId() > 0) {
						try {
							SyncableFilledFormItem currentSyncItem = (SyncableFilledFormItem)mC.getMobiSyncService().getSyncableItem(dto.getSyncableItemId(),
									1);
							if (currentSyncItem != null) {
								mC.getMobiSyncService().removeSyncableItem(currentSyncItem);
							}
						} catch (Throwable t) {}
					}
					//Update the sync item object in cache.
					if (errorCode != 31) {
						syncItem.setAttemptCount(1);
						syncItem.setFailedToUpdate(System.currentTimeMillis());
						syncItem.setFailedToSyncFlag(1);
					} else {
						syncItem.setAttemptCount(0);
						syncItem.setFailedToUpdate(System.currentTimeMillis());
						syncItem.setFailedToSyncFlag(0);
					}
					
					mC.getMobiSyncService().addSyncableItem(syncItem);
					
					dto.setRefId(id);
					// Only reached after the item is queued. The form is cached under the work
					// order id, and its geo tag is cached under the same key as the sync item.
					mC.getMobiCacheService().setFilledForm(dto);
					if(dto.getGeoTag() != null )
						mC.getMobiCacheService().setGeoTag(syncItem.getSyncableObjId(), dto.getGeoTag());
					
					// For holder types 3 and 4, id is treated as a work order id, and the cached
					// work order records which filled form answers this form id. Nothing happens
					// if that work order is not cached.
					if(dto.getFormHolderType() == 3 || dto.getFormHolderType() == 4)
						{
						//get the work order from cache and update the filled form id in the list of filled form ids for this work order
							WorkOrderDTO woDto = mC.getMobiCacheService().getWorkOrder(id);
							if(woDto != null)
							{
								woDto.addFormFilledId(dto.getFormId(), dto.getFilledFormId());
								mC.getMobiCacheService().setWorkOrder(woDto);
							}
											
					}
					// Marked as from cache and from sync, so updateCache skips it and the local
					// copy stored above is not overwritten.
					event = new FilledFormBackendResponseEvent(1);
					event.setFromCache(true);
					event.setFromSync(true);
					event.setFilledForm(dto);
				} catch (Exception ex) {
					// On any exception, event stays null, and the caller gets the plain error
					// event built below.
					Log.e("MobiDebug","Error in saving form offline ", ex);
				}
			}
		}
		if (event == null) {
			event = (FilledFormBackendResponseEvent)getResponseEvent(status, errorCode, errorMsg);
		}
		return event;
	}
	
	@Override
	protected void updateCache(long id,
										BaseDTO obj,
										BackendResponseEvent event) {
		// Only successful server replies are stored. The server's form takes the requested form's
		// holder type when its own is 0, and is keyed by the request's id.
		if (event.getStatus() == 1 && !event.isFromCache()) {
			FilledFormDTO filledForm = ((FilledFormBackendResponseEvent)event).getFilledForm();
			FilledFormDTO dto = (FilledFormDTO)obj;
			try {
				if (filledForm.getFormHolderType() == 0) {
					filledForm.setFormHolderType(dto.getFormHolderType());
				}
				filledForm.setRefId(id);
				mC.getMobiCacheService().setFilledForm(filledForm);
			} catch (Exception ex) {
				//Ignore the exception.
			}
		}
	}	
	
	/**
	 * Matches the element name that getResponseFromXml requires before parsing.
	 */
	@Override
	public String getChildElementName() {
		return "filledForm";
	}
}
