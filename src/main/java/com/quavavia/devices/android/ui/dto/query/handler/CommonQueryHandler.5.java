package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCrewTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityCopyForms;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLklSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskComment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.results.AddTaskQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.TaskListSettingsResultsDTO;

import java.util.List;

/**
 * Query handlers that take a request DTO and a background service, call the
 * matching service method, and wrap the returned event in a results DTO.
 */
public class CommonQueryHandler implements BaseQueryHandler {

	/**
	 * Every query here assumes the service returns a non-null event, because each one dereferences
	 * it right away. Each also unboxes required attributes with a direct cast, so a missing key
	 * throws NullPointerException and a value stored as the wrong boxed type (Integer instead of
	 * Long) throws ClassCastException. RemoteException from the service is not caught. This query
	 * wraps the event's list for the caller.
	 */
	public BaseQueryResultsDTO performQuery_AddWorkOrderDocument(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		long workOrderId = (Long)requestDTO.getAttribute("workOrderId");
		
		ParcelableEvent event = mBackgroundService.addWorkOrderDocument((ParcelableDocument)requestDTO.getAttribute("document"), workOrderId);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_AddEntityImage(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// The second argument is fixed at 0L, whereas the work-order document query passes the
		// request's workOrderId in the same position.
		ParcelableEvent event = mBackgroundService.addEntityImage((ParcelableDocument)requestDTO.getAttribute("document"), 0L);
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_SearchTask(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.searchTaskList((ParcelableTaskSearch)requestDTO.getAttribute("taskSearch"));
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_UpdateWorkOrderProperties(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Both attributes are required; the property list is passed through as a raw List without
		// an element type check.
		ParcelableEvent event = mBackgroundService.updateWorkOrderCustomProperties((Long)requestDTO.getAttribute("workOrderId"), (List)requestDTO.getAttribute("workOrderPropertyList"));
		
		BaseQueryResultsDTO resultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), event);
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_AddTaskComment(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// "taskId" must be present and stored as a Long.
		ParcelableEvent event = mBackgroundService.addTaskComment((Long)requestDTO.getAttribute("taskId"), (ParcelableTaskComment)requestDTO.getAttribute("taskComment"));
		
		BaseQueryResultsDTO resultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), event);
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_DeleteFilledForm(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// The id is read from "filledFormFieldId", a different key from the "filledFormId" used by
		// the by-id getter, so callers must use this exact name.
		ParcelableEvent event = mBackgroundService.deleteFilledForm((Long)requestDTO.getAttribute("filledFormFieldId"));
		
		BaseQueryResultsDTO resultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), event);
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_UpdateWorkOrderForm(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {

		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		// Both ids fall back to 0 when their key is absent; formHolderType has no fallback and
		// must be present. Only formHolderType, the work-order id and the filled form reach
		// updateForm.
		long wokOrderId = (requestDTO.getAttribute("workOrderId") != null) ? ((Long)requestDTO.getAttribute("workOrderId")) : 0;
		long syncItemId = (requestDTO.getAttribute("syncItemId") != null) ? ((Long)requestDTO.getAttribute("syncItemId")) : 0;
		
		// Argument order is formHolderType, workOrderId, filledForm. This differs from the getter
		// queries, which take the form ids before the work-order id.
		ParcelableEvent event = mBackgroundService.updateForm(formHolderType, wokOrderId, (ParcelableFilledForm) requestDTO.getAttribute("filledForm"));
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetWorkOrderForms(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		
		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		// A missing "getFromCache" key means true, so loading from cache is the default. A missing
		// "referenceId" key becomes 0.
		boolean loadfromCache = (requestDTO.getAttribute("getFromCache") != null) ? ((Boolean)requestDTO.getAttribute("getFromCache")) : true;
		long referenceId = (requestDTO.getAttribute("referenceId") != null) ? ((Long)requestDTO.getAttribute("referenceId")) : 0;
		
		ParcelableEvent event = mBackgroundService.getFormList(formHolderType, loadfromCache, referenceId);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetLinkedAccountWorkOrderForms(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		
		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		// Same cache default as the work-order form query, but no reference id is sent.
		boolean loadfromCache = (requestDTO.getAttribute("getFromCache") != null) ? ((Boolean)requestDTO.getAttribute("getFromCache")) : true;
		
		ParcelableEvent event = mBackgroundService.getLinkedAccountFormList(formHolderType, loadfromCache);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetWorkOrderFilledForms(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		// Unlike the update and single filled-form queries, workOrderId has no default here and
		// must be present.
		long wokOrderId = (Long)requestDTO.getAttribute("workOrderId");
		
		ParcelableEvent event = mBackgroundService.getFilledFormList(formHolderType, wokOrderId);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetEntityTimeTrackingList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		
		// The "entityTypeId" key must hold an Integer; it is passed as the second argument, after
		// the Long from "entityId".
		int reqDataCode = (Integer) requestDTO.getAttribute("entityTypeId");
		
		ParcelableEvent event = mBackgroundService.getEntityTimeTrackingList((Long) requestDTO.getAttribute("entityId"), reqDataCode);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_SearchEntityTimeTrackingList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.searchTimeTracking((ParcelableEntitySearchForm) requestDTO.getAttribute("timeTrackingSearchForm"));
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_UpdateEntityTimeTrackingList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.updateEntityTimeTrackingList((ParcelableTimeTrackingTransaction) requestDTO.getAttribute("timeTrackingTransaction"));
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_UpdateProjectCrew(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.updateProjectCrew((ParcelableCrewTransaction) requestDTO.getAttribute("crewTransaction"));
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_EntityCopyForms(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.copyEntityForms((ParcelableEntityCopyForms)requestDTO.getAttribute("copyForms"));
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetLastKnownLocation(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.getLastKnownLocations((ParcelableLklSearch)requestDTO.getAttribute("lklSearch"));
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetForm(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		// Both keys are required; "formId" must be stored as a Long.
		long formId = (Long)requestDTO.getAttribute("formId");

		// A single form is requested by id, yet the result is wrapped as a list, so callers read
		// it from the list results.
		ParcelableEvent event = mBackgroundService.getForm(formHolderType, formId);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	

	public BaseQueryResultsDTO performQuery_GetFilledForm(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		long wokOrderId = (requestDTO.getAttribute("workOrderId") != null) ? ((Long)requestDTO.getAttribute("workOrderId")) : 0;
		// This reads the "formId" key but passes it as the filled-form id. Callers of this query
		// put the filled form's id under "formId", unlike the by-id query below, which uses a
		// separate "filledFormId" key.
		long filledFormId = (Long)requestDTO.getAttribute("formId");
		
		ParcelableEvent event = mBackgroundService.getFilledForm(formHolderType, filledFormId, wokOrderId);
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetFilledFormById(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		long wokOrderId = (requestDTO.getAttribute("workOrderId") != null) ? ((Long)requestDTO.getAttribute("workOrderId")) : 0;
		long formId = (Long)requestDTO.getAttribute("formId");
		// Both "formId" and "filledFormId" are required here, and workOrderId defaults to 0 when
		// absent.
		long filledFormId = (Long)requestDTO.getAttribute("filledFormId");
		
		// Argument order is formHolderType, filledFormId, formId, workOrderId. The three ids are
		// all long, so swapping filledFormId and formId still compiles and silently queries the
		// wrong record.
		ParcelableEvent event = mBackgroundService.getFilledFormById(formHolderType,filledFormId, formId, wokOrderId);
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetTaskListSettings(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Required key: a missing "taskDetails" throws NullPointerException when the flag is
		// unboxed.
		boolean loadTaskDetails = (Boolean)requestDTO.getAttribute("taskDetails");
		ParcelableEvent event = mBackgroundService.getListOfTaskList(loadTaskDetails);
		TaskListSettingsResultsDTO resultsDTO = new TaskListSettingsResultsDTO(requestDTO.getQueryType(), event);
		resultsDTO.setTaskList(event.getList());
		// Status 1 is the only value treated as success. Settings are requested only after the
		// task-list call returned 1, and a settings event that is not 1 goes to update() while
		// setSettings() is skipped, so the settings field stays unset on that path.
		if (event.getStatus() == 1) {
			ParcelableEvent<ParcelableSettings> settingsEvent = mBackgroundService.getSettings();
			if (settingsEvent.getStatus() != 1) {
				resultsDTO.update(settingsEvent);
			} else {
				resultsDTO.setSettings(settingsEvent.getObj());
			}
		}
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetSettings(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent<ParcelableSettings> event = mBackgroundService.getSettings();
		// Typed with ParcelableSettings, unlike the raw results built elsewhere, so getObj() needs
		// no cast.
		ObjectQueryResultsDTO<ParcelableSettings> resultsDTO = new ObjectQueryResultsDTO<ParcelableSettings>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_SetSettings(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Settings and printer settings are both read from the "settings" key but go to different
		// service methods.
		ParcelableEvent event = mBackgroundService.setSettings((ParcelableSettings)requestDTO.getAttribute("settings"));
		BaseQueryResultsDTO resultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), event);
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_SetPrinterSettings(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.setPrinterSettings((ParcelableSettings)requestDTO.getAttribute("settings"));
		BaseQueryResultsDTO resultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), event);
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_UpdateNetworkMode(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Takes no request attributes; the service decides the new mode itself.
		ParcelableEvent event = mBackgroundService.updateNetworkMode();
		BaseQueryResultsDTO resultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), event);
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_EditActivity(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.editActivity((ParcelableActivity)requestDTO.getAttribute("activity"));
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetNotificationList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.getNotificationList();
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetAddActivityData(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Absence is checked with hasAttribute() here, while other methods compare getAttribute()
		// with null. Either way, a missing "cache" key means false.
		boolean useCache = (requestDTO.hasAttribute("cache")) ? ((Boolean)requestDTO.getAttribute("cache")) : false;
		ParcelableEvent event = mBackgroundService.getCustomActivityTypeList(useCache);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_AddActivity(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.addActivity((ParcelableActivity)requestDTO.getAttribute("activity"));
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_GetCurrentActivity(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.getCurrentActivity();
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_StartShift(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.startShift();
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_StopShift(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.stopShift();
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_GetActivityList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// The date is passed through as a String; no parsing or format check happens here.
		String day = (String) requestDTO.getAttribute("date");
		// When the "days" key is absent this defaults to 1, the same count the completed and
		// all-activity queries always pass.
		int days = (requestDTO.hasAttribute("days")) ? ((Integer)requestDTO.getAttribute("days")) : 1;

		// The three activity-list queries call the same service method and differ only in the
		// third argument (0L, 1L, 2L), in the day count and in the cache flag. Keep these literals
		// distinct per query.
		ParcelableEvent event = mBackgroundService.getActivityList(day, days, 0L, false);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_GetCompletedActivityList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		String day = (String) requestDTO.getAttribute("date");

		ParcelableEvent event = mBackgroundService.getActivityList(day, 1, 1L, false);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_GetAllActivityList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		String day = (String) requestDTO.getAttribute("date");

		// Unlike the add-activity query, "cache" has no default here. A request without it throws
		// NullPointerException when the flag is unboxed.
		ParcelableEvent event = mBackgroundService.getActivityList(day, 1, 2L, (Boolean)requestDTO.getAttribute("cache"));
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_GetAddTaskData(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent<ParcelableRecipient> recipientEvent = mBackgroundService.getRecipientList();
		AddTaskQueryResultsDTO resultsDTO = new AddTaskQueryResultsDTO(requestDTO.getQueryType(), recipientEvent);
		resultsDTO.setRecipients(recipientEvent.getList());
		// Same two-step pattern as the task-list settings query. Categories are fetched only when
		// the recipient call returned status 1, and a non-1 category event is handed to update()
		// rather than to setCategories().
		if (recipientEvent.getStatus() == 1) {
			ParcelableEvent<ParcelableIdName> taskCatEvent = mBackgroundService.getTaskCategoryList();
			if (taskCatEvent.getStatus() != 1) {
				resultsDTO.update(taskCatEvent);
			} else {
				resultsDTO.setCategories(taskCatEvent.getList());
			}
		}
		
		return resultsDTO;

	}

	public BaseQueryResultsDTO performQuery_GetCustomStatusList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {

		// Kept boxed, so an absent "customStatusType" is not unboxed here and reaches the service
		// as null. A missing "all" key means false.
		Integer customStatusType = (Integer)requestDTO.getAttribute("customStatusType");
		boolean all = (requestDTO.getAttribute("all") != null) ? (Boolean)requestDTO.getAttribute("all") : false;
		
		ParcelableEvent event = mBackgroundService.getCustomStatusList(customStatusType, all);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_getWorkOrderTypeList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.getWorkOrderTypeList();
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;	
	}
	
	public BaseQueryResultsDTO performQuery_getAssetTypeList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		ParcelableEvent event = mBackgroundService.getAssetTypeList();
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;	
	}

}
