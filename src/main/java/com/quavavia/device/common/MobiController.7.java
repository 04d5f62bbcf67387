package com.quavavia.device.common;
import android.util.Log;

import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.ActivitySearchDTO;
import com.quavavia.device.common.dto.ActivityStatusChangeDTO;
import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.BaseListDTO;
import com.quavavia.device.common.dto.CustomerSearchDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.InstalledProductStatusChangeDTO;
import com.quavavia.device.common.dto.MobiFormDTO;
import com.quavavia.device.common.dto.MobiFormHolderTypeDTO;
import com.quavavia.device.common.dto.OpenTokCallDTO;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.dto.TaskCommentDTO;
import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.dto.UserInventorySearchDTO;
import com.quavavia.device.common.dto.VectorDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.dto.WorkOrderStatusChangeDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CurrentActivityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomActivityTypeListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LoginDetailsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.UserOpenTokTokenBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.event.response.VectorResponseEvent;
import com.quavavia.device.common.event.ui.SyncProgressEvent;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.network.NetworkService;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory;
import com.quavavia.device.common.ui.FrontEndService;
import java.util.Vector;

public class MobiController implements FrontEndService, SensorCallbackListener{
	private static final String LOG_TAG;

	protected PersistenceService persistenceService;	
	protected UserAccessDTO userAccess;
	private NetworkService networkService;	
	private MobiCacheService mobiCacheService;	

	private String tokenId = null;
	/**
	 * Volatile so a thread entering getForms sees the flag set by another thread.
	 */
	private volatile boolean inGetForms = false;
	/**
	 * Defaults to 2, so the full initial load runs unless this is changed to 1.
	 */
	private int productType = 2;	
	private boolean salesOrderStoreInventory = false;
	private MobiEventListener listener = null;
	private boolean serviceConnectionLinkedAccount;
		
	/**
	 * Client settings load first and the optional sync runs before anything else is fetched. The
	 * progress events report 50, 60, 70, 80 and then 95 percent, always with sync still flagged as
	 * in progress. This method never sends a completion event.
	 */
	private void getInitialCacheItems(boolean sync) {

		// General Stuff
		getClientSettings();
		
		if(sync){
			sendMobiSyncItems(false, false);			
		}

		SyncProgressEvent event = new SyncProgressEvent();
		event.setSyncInProgress(true);
		event.setCompletionPercentage(50);
		addUIEvent(event);

		// Forms
		getForms();

		// With product type 1, only settings and forms load and progress jumps from 50 straight to
		// 95. Every other type, including the default 2, also loads work orders, customers,
		// activities and inventory.
		if (productType != 1){
			getWorkOrderTypeList();
			getRecipientList();
			getCustomStatusList(1, true);			
			getCustomStatusList(2, true);
			// Linked accounts also need custom status list 12.
			if(serviceConnectionLinkedAccount){
				getCustomStatusList(12, true);
			}
			getFormCategoryList();

			// Work Orders
			WorkOrderSearchDTO dto = new WorkOrderSearchDTO();			
			dto.setAssignedForToday(true);
			getWorkOrderList(dto);

			
			event = new SyncProgressEvent();
			event.setSyncInProgress(true);
			event.setCompletionPercentage(60);
			addUIEvent(event);

			// Customers
			CustomerSearchDTO customerSearchDTO = new CustomerSearchDTO();
			customerSearchDTO.setRowCount(-1);
			searchCustomer(customerSearchDTO);
			
			event = new SyncProgressEvent();
			event.setSyncInProgress(true);
			event.setCompletionPercentage(70);
			addUIEvent(event);

			// Activities			
			ActivitySearchDTO activitySearchDTO = new ActivitySearchDTO();
			activitySearchDTO.setAutomatedSchedule(2L);
			// Bypasses the cache during the initial load so activities come fresh from the
			// backend.
			activitySearchDTO.setGetFromCache(false);
			getCustomActivityTypeList(false);
			getActivityList(activitySearchDTO);
			
			event = new SyncProgressEvent();
			event.setSyncInProgress(true);
			event.setCompletionPercentage(80);
			addUIEvent(event);

			if(salesOrderStoreInventory){
				ProductSearchDTO storeProductSearchDTO = new ProductSearchDTO();
				storeProductSearchDTO.setAllProducts(true);
				// Loads every store product fresh, only when store inventory for sales orders is
				// enabled.
				storeProductSearchDTO.setGetFromCache(false);				
				searchStoreProductList(storeProductSearchDTO);
			}

			// User Inventory
			UserInventorySearchDTO inventorySearchDTO = new UserInventorySearchDTO();
			// Forces an inventory sync instead of accepting cached data.
			inventorySearchDTO.setForceSync(true);
			getUserProductList(inventorySearchDTO);
			getAllProductList(0);
			getPriceLists();
		}

		event = new SyncProgressEvent();
		event.setSyncInProgress(true);
		event.setCompletionPercentage(95);
		addUIEvent(event);
	}

	public ListBackendResponseEvent getBranchLists() {
		return (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(323,
						this)
				.processRequestAndResponse(0l, null);
	}

	/**
	 * Returns null when the cache has no list or when anything throws, including a missing
	 * userAccess, because the exception is swallowed. Callers must handle null.
	 */
	public ListBackendResponseEvent getAccessableBranchList() {
		ListBackendResponseEvent branchListEvent = null;
		Vector list = null;
		try {
			list = getMobiCacheService().getAccessableBranchList(
					this.userAccess.getAccessableBranchList());
		} catch (Exception e) {
		}
		if (list != null) {
			branchListEvent = new ListBackendResponseEvent(
					2064, 1, true);
			branchListEvent.setList(list);
		}
		return branchListEvent;
	}

	/**
	 * Returns at once while a form load is running, so a second caller does not start a parallel
	 * set of requests. The flag is cleared once the three list calls have returned.
	 */
	private void getForms(){
		if(inGetForms){
			return;
		}
		inGetForms = true;

		getAllFormList(0, false);
		getAllClientFormList(0, false);		
		// Linked accounts also load the type 3 form list.
		if(serviceConnectionLinkedAccount){
			getLinkedAccountFormList(3, false);
		}
		
		inGetForms = false;
	}
	
	/**
	 * Always returns an empty vector.
	 */
	@Override
	public VectorResponseEvent getDebugInfo() {
		Log.d(LOG_TAG, "Entry getDebugInfo()");
		Vector debugInfo = new Vector();
		Log.d(LOG_TAG, "Exit getDebugInfo()");
		return new VectorResponseEvent(2004, debugInfo);
	}

	/**
	 * Login is needed unless a non-empty token id is persisted. Without a persistence service it
	 * is always needed. The last login name and password are copied into the event only when they
	 * are non-empty, whichever way the login check went.
	 */
	@Override
	public LoginDetailsBackendResponseEvent needToLogin(){
		LoginDetailsBackendResponseEvent event = null;
		if (persistenceService != null) {
			String id = persistenceService.getPersistedValue("tokenId");
			if (id != null && id.length() > 0) {
				event = new LoginDetailsBackendResponseEvent(1,
						false);
				event.setNeedToLogin(false);
			}
		}
		if (event == null) {
			event = new LoginDetailsBackendResponseEvent(1,
					false);
			event.setNeedToLogin(true);
		}
		if(persistenceService != null){
			String v = (String) persistenceService.getPersistedValue("LAST_LOGIN");
			if (v != null && v.length() > 0) {
				event.setLoginName((String) v);
			}
			v = (String) persistenceService.getPersistedValue("LAST_PASSWORD");
			if (v != null && v.length() > 0) {
				event.setPassword((String) v);
			}
		}

		return event;
	}

	/**
	 * Tags an otherwise empty DTO with code 15 and reference 0 before sending.
	 */
	public void sendLogout() {
		BaseDTO dto = new BaseDTO();
		checkIfWeNeedGeoTag(dto, 15, 0);
		RequestResponseHandlerFactory
		.getRequestResponseHandler(149, this)
		.processRequestAndResponse(0l, dto);

	}

	/**
	 * The logout request goes out before persisted values and the cache are cleared, so it is sent
	 * while the session data still exists. The token is dropped last.
	 */
	@Override
	public MobiEvent logout() {
		Log.i(LOG_TAG, "Entry logout()");
		sendLogout();
		clearPersistence();
		clearCache();
		stopServices();
		tokenId = null;
		Log.i(LOG_TAG, "Exit logout()");
		return new MobiEvent(2008, 1);
	}

	@Override
	public MobiEvent sendSMS(String target, String message) {
		networkService.sendSMS(target, message);		
		return new MobiEvent(166, 1);
	}

	public void sendDeviceInfo(){
		RequestResponseHandlerFactory
			.getRequestResponseHandler(11,
					MobiController.this)
					.processRequestAndResponse(0l, null);
	}

	@Override
	public BackendResponseEvent acknowledgeAlarm(AlarmDTO dto) {
		BackendResponseEvent updateEvent = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(4,
						this).processRequestAndResponse(0l, dto);
		return updateEvent;
	}

	@Override
	public BackendResponseEvent closeAlarm(AlarmDTO dto) {
		BackendResponseEvent updateEvent = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(14, this)
				.processRequestAndResponse(0l, dto);
		return updateEvent;
	}

	public MobiEventListener getListener() {
		return listener;
	}

	public void setListener(MobiEventListener listener) {
		this.listener = listener;
	}

	/**
	 * formHolderType is the request key, and formHolderId travels only inside the DTO as the
	 * reference id.
	 */
	@Override
	public ListBackendResponseEvent getFormList(int formHolderType,
			boolean fromCache, long formHolderId) {
		MobiFormHolderTypeDTO dto = new MobiFormHolderTypeDTO();
		dto.setFormHolderType(formHolderType);
		dto.setReferenceId(formHolderId);
		dto.setGetFromCache(fromCache);
		ListBackendResponseEvent event = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(80, this)
				.processRequestAndResponse(formHolderType, dto);
		return event;
	}

	public ListBackendResponseEvent getAllFormList(int formHolderType,
			boolean fromCache) {
		MobiFormHolderTypeDTO dto = new MobiFormHolderTypeDTO();
		dto.setFormHolderType(formHolderType);
		dto.setGetFromCache(fromCache);
		ListBackendResponseEvent event = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(139, this)
				.processRequestAndResponse(formHolderType, dto);
		return event;
	}

	public ListBackendResponseEvent getAllClientFormList(int formHolderType,
			boolean fromCache) {
		MobiFormHolderTypeDTO dto = new MobiFormHolderTypeDTO();
		dto.setFormHolderType(formHolderType);
		dto.setGetFromCache(fromCache);
		ListBackendResponseEvent event = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(281, this)
				.processRequestAndResponse(formHolderType, dto);
		return event;
	}

	public ListBackendResponseEvent getLinkedAccountFormList(int formHolderType,
			boolean fromCache) {
		MobiFormHolderTypeDTO dto = new MobiFormHolderTypeDTO();
		dto.setFormHolderType(formHolderType);
		dto.setGetFromCache(fromCache);
		ListBackendResponseEvent event = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(169, this)
				.processRequestAndResponse(formHolderType, dto);
		return event;
	}
	
	/**
	 * formHolderId goes only as the request key. The DTO carries just the holder type.
	 */
	@Override
	public ListBackendResponseEvent getFilledFormList(int formHolderType,
			long formHolderId) {
		MobiFormHolderTypeDTO dto = new MobiFormHolderTypeDTO();
		dto.setFormHolderType(formHolderType);
		ListBackendResponseEvent event = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(81, this)
				.processRequestAndResponse(formHolderId, dto);
		return event;
	}

	/**
	 * formCategory is the request key, and the form id travels in the DTO.
	 */
	@Override
	public ListBackendResponseEvent getFormDefinition(int formCategory,
			long formId) {
		MobiFormDTO dto = new MobiFormDTO();
		dto.setId(formId);
		ListBackendResponseEvent event = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(99, this)
				.processRequestAndResponse(formCategory, dto);
		return event;
	}

	/**
	 * formId is the request key, and the holder type and holder id travel in the DTO.
	 */
	@Override
	public BackendResponseEvent getFilledForm(int formHolderType,
			long formHolderId, long formId) {
		FilledFormDTO dto = new FilledFormDTO();
		dto.setFormHolderType(formHolderType);
		dto.setFormId(formId);
		dto.setRefId(formHolderId);
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(100, this)
				.processRequestAndResponse(formId, dto);
		return event;
	}
	
	/**
	 * Keyed by the filled form id rather than the form id used by getFilledForm.
	 */
	public BackendResponseEvent getFilledFormById(int formHolderType, long filledFormId, long formId, long formHolderId) {
		FilledFormDTO dto = new FilledFormDTO();
		dto.setFormHolderType(formHolderType);
		dto.setFormId(formId);
		dto.setFilledFormId(filledFormId);
		dto.setRefId(formHolderId);
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(193, this)
				.processRequestAndResponse(filledFormId, dto);
		return event;
	}
	
	@Override
	public BackendResponseEvent updateWorkOrderCustomProperties(long workOrderID,
			Vector customProps) {
		VectorDTO vectorDTO = new VectorDTO();
		vectorDTO.setVector(customProps);
		BackendResponseEvent updateEvent = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(41,
						this).processRequestAndResponse(workOrderID,
								vectorDTO);
		return updateEvent;
	}

	/**
	 * The single status change is stamped with the current time and wrapped in a one-element list.
	 * The returned event carries the caller's orderDTO unchanged, plus the backend status, error
	 * code and details.
	 */
	@Override
	public BackendResponseEvent updateWorkOrderStatus(WorkOrderDTO orderDTO) {
		WorkOrderStatusChangeDTO dto = new WorkOrderStatusChangeDTO();
		dto.setChangeTime(System.currentTimeMillis());
		dto.setStatusId(orderDTO.getCustomStatusTypeId());
		dto.setWorkOrderId(orderDTO.getWorkOrderId());
		Vector pList = new Vector();
		pList.add(dto);
		BaseListDTO pool = new BaseListDTO(pList);
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(135, this)
				.processRequestAndResponse(0l, pool);
		WorkOrderBackendResponseEvent backendEvent = new WorkOrderBackendResponseEvent(
				event.getStatus(), event.isFromCache());
		backendEvent.setWorkOrder(orderDTO);
		backendEvent.setErrorCode(event.getErrorCode());
		backendEvent.setErrorDetails(event.getErrorDetails());
		backendEvent.setFromSync(false);				
		return backendEvent;
	}

	@Override
	public BackendResponseEvent changeInstalledProduct(
			InstalledProductDTO installedProductDTO, boolean removeFlag,
			long customerId, long workOrderId) {
		InstalledProductStatusChangeDTO dto = new InstalledProductStatusChangeDTO();
		dto.setStatusTime(System.currentTimeMillis());
		dto.setCustomerId(customerId);
		dto.setWorkOrderId(workOrderId);
		dto.setInstalleldProductId(installedProductDTO.getInstalledProductId());
		dto.setRemoveFlag(removeFlag);
		Vector pList = new Vector();
		pList.add(dto);
		BaseListDTO pool = new BaseListDTO(pList);
		InstalledProductBackendResponseEvent backendEvent = (InstalledProductBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(150,
						this).processRequestAndResponse(0l, pool);
		return backendEvent;
	}

	/**
	 * Updates the local cache only when the backend answers with status 1 or reports a network
	 * error, so a change made offline still shows on the device. Any other outcome, including a
	 * null response, leaves the cache alone and returns null. Cache failures are logged and
	 * swallowed, and the response event is still built.
	 */
	public BackendResponseEvent changeActivityStatus(ActivityDTO activityDTO,
			int status) {
		ActivityStatusChangeDTO dto = new ActivityStatusChangeDTO();		
		dto.setStatusTime(System.currentTimeMillis());
		dto.setStatusType(status);
		dto.setWorkOrderId(activityDTO.getWorkOrderId());
		dto.setTaskId(activityDTO.getTaskId());
		dto.setNote(activityDTO.getNoteToBeAdded());
		dto.setCustomActivityTypeId(activityDTO.getCustomActivityTypeId());
		dto.setActivityId(activityDTO.getActivityId());
		// status 2 ends the activity, anything else starts it
		if(status == 2){
			checkIfWeNeedGeoTag(dto, 13, dto.getActivityId());					
		} else {
			checkIfWeNeedGeoTag(dto, 12, dto.getActivityId());		
		}
		Vector pList = new Vector();
		pList.add(dto);
		BaseListDTO pool = new BaseListDTO(pList);
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(140,
						this).processRequestAndResponse(0l, pool);
		ActivityBackendResponseEvent backendEvent = null;
		if(event != null && (event.getStatus() == 1 || event.isNetworkError())){
			try {
				mobiCacheService.setActivity(activityDTO);
				// Only a positive work order id leads to the cached work order being updated.
				// Nothing happens if no cached order matches.
				if (dto.getWorkOrderId() > 0) {
					WorkOrderDTO orderDTO = mobiCacheService
					.getWorkOrder(dto.getWorkOrderId());
					if (orderDTO != null) {
						orderDTO.updateActivity(dto, activityDTO);
						mobiCacheService.setWorkOrder(orderDTO);
					}
				}
			} catch (Exception e) {
				Log.e(LOG_TAG,
						"error in saving work order status ", e);
			}
			backendEvent = new ActivityBackendResponseEvent(
					event.getStatus(), event.isFromCache());
			backendEvent.setActivity(activityDTO);
			backendEvent.setFromSync(false);
		}
		return backendEvent;
	}

	@Override
	public FilledFormBackendResponseEvent updateForm(long formHolderId,
			FilledFormDTO formDTO) {
		// A positive filled form id is tagged with 8, and zero or a negative id with 7. The id is
		// also the tag reference.
		if(formDTO.getFilledFormId() > 0){
			checkIfWeNeedGeoTag(formDTO, 8, formDTO.getFilledFormId());
		} else {
			checkIfWeNeedGeoTag(formDTO, 7, formDTO.getFilledFormId());
		}
		FilledFormBackendResponseEvent backendEvent = (FilledFormBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(43, this)
				.processRequestAndResponse(formHolderId, formDTO);
		return backendEvent;
	}

	@Override
	public BackendResponseEvent deleteActivity(long activityId) {
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(37, this)
				.processRequestAndResponse(activityId, null);
		return event;
	}

	@Override
	public ActivityBackendResponseEvent editActivity(ActivityDTO activityDTO) {
		ActivityBackendResponseEvent updateEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(39, this)
				.processRequestAndResponse(0l, activityDTO);
		return updateEvent;
	}

	@Override
	public ActivityBackendResponseEvent addActivity(ActivityDTO activityDTO) {
		ActivityBackendResponseEvent updateEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(36, this)
				.processRequestAndResponse(0l, activityDTO);
		return updateEvent;
	}

	@Override
	public ActivityBackendResponseEvent startActivity(ActivityDTO activityDTO) {
		checkIfWeNeedGeoTag(activityDTO, 12, activityDTO.getActivityId());
		ActivityBackendResponseEvent event = (ActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(44, this)
				.processRequestAndResponse(0l, activityDTO);
		return event;		
	}

	@Override
	public ActivityBackendResponseEvent resumeActivity(long activityId) {
		ActivityBackendResponseEvent updateEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(48, this)
				.processRequestAndResponse(activityId, null);
		return updateEvent;
	}

	@Override
	public CurrentActivityBackendResponseEvent getCurrentActivity() {
		Object result = RequestResponseHandlerFactory
				.getRequestResponseHandler(46,
						this).processRequestAndResponse(0l, null);
		return (CurrentActivityBackendResponseEvent) result;
	}

	@Override
	public CurrentActivityBackendResponseEvent startShift() {
		return (CurrentActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(83,
						this).processRequestAndResponse(0l, null);
	}

	@Override
	public CurrentActivityBackendResponseEvent stopShift() {
		return (CurrentActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(84,
						this).processRequestAndResponse(0l, null);
	}

	/**
	 * Sends a fresh DTO that holds only the id and an end time of now. Any other fields of the
	 * running activity are not sent from here.
	 */
	@Override
	public ActivityBackendResponseEvent stopActivity(long activityId) {
		ActivityDTO activityDTO = new ActivityDTO();
		activityDTO.setActivityId(activityId);
		activityDTO.setActualEndTime(System.currentTimeMillis());
		checkIfWeNeedGeoTag(activityDTO, 13,  activityDTO.getActivityId());
		ActivityBackendResponseEvent event = (ActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(45, this)
				.processRequestAndResponse(activityId, activityDTO);
		return event;
	}

	@Override
	public ListBackendResponseEvent getActivityList(ActivitySearchDTO searchDTO) {
		ListBackendResponseEvent listEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(33, this)
				.processRequestAndResponse(0l, searchDTO);
		return listEvent;
	}

	@Override
	public ListBackendResponseEvent getTimesheetList(ActivitySearchDTO searchDTO) {
		ListBackendResponseEvent listEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(111, this)
				.processRequestAndResponse(0l, searchDTO);
		return listEvent;
	}

	@Override
	public CustomActivityTypeListBackendResponseEvent getCustomActivityTypeList(boolean fromCache) {
		ActivitySearchDTO searchDTO = new ActivitySearchDTO();
		searchDTO.setGetFromCache(fromCache);
		CustomActivityTypeListBackendResponseEvent activityTypeListEvent = (CustomActivityTypeListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(35, this)
				.processRequestAndResponse(0l, searchDTO);
		return activityTypeListEvent;
	}

	@Override
	public ListBackendResponseEvent getNotificationsList() {
		ListBackendResponseEvent notificationsListEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(38, this)
				.processRequestAndResponse(0l, null);

		return notificationsListEvent;

	}
	
	/**
	 * userId is the request key, and the call id travels in the DTO.
	 */
	public UserOpenTokTokenBackendResponseEvent getOpenTokSession(long userId, long callId){
		OpenTokCallDTO rDTO = new OpenTokCallDTO();
		rDTO.setCallId(callId);
		return (UserOpenTokTokenBackendResponseEvent) RequestResponseHandlerFactory
		.getRequestResponseHandler(205, this)
		.processRequestAndResponse(userId, rDTO);		
	}
	
	/**
	 * taskId serves both as the geo tag reference and as the request key.
	 */
	@Override
	public BackendResponseEvent addTaskComment(long taskId, TaskCommentDTO commentDTO){
		checkIfWeNeedGeoTag(commentDTO, 10, taskId);				
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(42, this)
				.processRequestAndResponse(taskId, commentDTO);
		return event;
	}
}
