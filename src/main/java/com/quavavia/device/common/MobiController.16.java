package com.quavavia.device.common;
import android.util.Log;

import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.dto.CheckListItemDTO;
import com.quavavia.device.common.dto.CheckListItemResultDTO;
import com.quavavia.device.common.dto.EntityActionUpdateDTO;
import com.quavavia.device.common.dto.EntityPreferenceDTO;
import com.quavavia.device.common.dto.EntitySearchDTO;
import com.quavavia.device.common.dto.FormSearchDTO;
import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.MobiRuleDTO;
import com.quavavia.device.common.dto.MobiRuleEventTriggerDTO;
import com.quavavia.device.common.dto.MobiRuleTypeBO;
import com.quavavia.device.common.dto.NonAvailabilityDTO;
import com.quavavia.device.common.dto.NonAvailabilitySearchDTO;
import com.quavavia.device.common.dto.ProjectCrewTransactionDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.SearchEntityDTO;
import com.quavavia.device.common.dto.TimeTrackingTransactionDTO;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityActionUpdateBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FilledFormListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.quavavia.device.common.event.ui.EnableGpsNotificationEvent;
import com.quavavia.device.common.event.ui.SyncProgressEvent;
import com.quavavia.device.common.location.LocationService;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.location.MobiLocationStack;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory;
import com.quavavia.device.common.ui.FrontEndService;
import com.quavavia.device.common.util.LocationUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

/**
 * Front-end entry point. Most methods pick a request handler by numeric id, pass an id (0 when
 * none applies) and a DTO, and cast the result to the event type that request returns. It also
 * listens for sensor callbacks and drives location-based mobi rules.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {
	private MobiEventListener listener = null;

	private long shutdownTime;

	private boolean lockStatus;
	private boolean passwordLockStatus;

	private List<EntityPreferenceDTO> entityPreferenceDTOList;
	private List<LaborPreferenceDTO> laborPreferenceDTOList;

	private int offlineAutoSyncIntervalInMin;
	private Timer autoSyncTimer;
	private MobiController_TimerTask_AutoSync autoSyncTimerTask;
	private String workOrderListTemplateText;

	protected LocationModeDTO locationMode;
	private MobiLocationStack gpsLocationStack;
	private boolean manualLocationTracking = true;
	private boolean gpsEnabled = true;
	protected LocationService locationService;
	private boolean captureNetworkLoc = false;

	private boolean salesOrderStoreInventory = false;

	private long assignedStoreId = 0;
	private long assignedCustomerId = 0;

	protected PersistenceService persistenceService;

	private boolean checkGpsNetworkProvidersOnStartTask = false;

	private boolean backgroundCheckGpsEnableNotification = false;

	private MobiCacheService mobiCacheService;
	private boolean neddToUpdateApplicationData = false;

	public ObjectBackendResponseEvent updateCheckListItem(
			CheckListItemDTO backendRequestDTO,
			CheckListItemResultDTO checkListItemResultDTO) {
		ObjectBackendResponseEvent objectBackendResponseEvent = null;
		checkIfWeNeedGeoTag(backendRequestDTO, 99, backendRequestDTO.getCheckListItemId());

		backendRequestDTO.setCurrentCheckListResult(checkListItemResultDTO);
		objectBackendResponseEvent = (ObjectBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(280, this)
				.processRequestAndResponse(0, backendRequestDTO);
		return objectBackendResponseEvent;
	}

	public EntityActionUpdateBackendResponseEvent updateEntityAction(
			EntityActionUpdateDTO EntityActionUpdateDTO,long entityId) {
		EntityActionUpdateBackendResponseEvent entityActionUpdateBackendResponseEvent = null;
		entityActionUpdateBackendResponseEvent = (EntityActionUpdateBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(266, this)
				.processRequestAndResponse(entityId, EntityActionUpdateDTO);
		return entityActionUpdateBackendResponseEvent;
	}

	@Override
	public SalesOrderBackendResponseEvent checkoutOnlineOrder(
			SalesOrderDTO salesOrderDTO) {
		checkIfWeNeedGeoTag(salesOrderDTO, 11, 0);
		SalesOrderBackendResponseEvent salesOrderBackendResponseEvent = (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(133, this)
				.processRequestAndResponse(0, salesOrderDTO);
		return salesOrderBackendResponseEvent;
	}

	/**
	 * Builds the response locally from the cached rules and makes no backend request. Null entries
	 * and rules that are not device actions are skipped. Any exception is swallowed, so the list
	 * may be empty or partial.
	 */
	public ListBackendResponseEvent getDeviceActionMobiRuleList() {
		Vector retList = new Vector();
		MobiRuleDTO mobiRule;
		try {
			Vector allmobiRules = mobiCacheService.getMobiRules();
			if (allmobiRules != null) {
				for (int i = 0; i < allmobiRules.size(); i++) {
					mobiRule = (MobiRuleDTO) allmobiRules.get(i);
					if (mobiRule != null && mobiRule.isDeviceAction()) {
						retList.add(mobiRule);
					}
				}
			}

		} catch (Exception ex) {

		}
		ListBackendResponseEvent listBackendResponseEvent = new ListBackendResponseEvent(
				1401, 1,
				false);
		listBackendResponseEvent.setList(retList);
		return listBackendResponseEvent;
	}

	@Override
	public SalesOrderBackendResponseEvent deleteFromShoppingCart(
			SalesOrderDTO salesOrderDTO, long shoppingCartItemId) {
		SalesOrderBackendResponseEvent salesOrderBackendResponseEvent = (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(132, this)
				.processRequestAndResponse(shoppingCartItemId, salesOrderDTO);
		return salesOrderBackendResponseEvent;
	}

	@Override
	public SalesOrderBackendResponseEvent updateShoppingCart(
			SalesOrderDTO salesOrderDTO, long shoppingCartItemId) {
		SalesOrderBackendResponseEvent salesOrderBackendResponseEvent = (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(131, this)
				.processRequestAndResponse(shoppingCartItemId, salesOrderDTO);
		return salesOrderBackendResponseEvent;
	}

	public TimeTrackingListBackendResponseEvent getEntityTimeTrackingList(EntitySearchDTO searchEntityDTO, long componentId) {
		TimeTrackingListBackendResponseEvent timeTrackingListBackendResponseEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(216, this)
				.processRequestAndResponse(componentId,searchEntityDTO);
		return timeTrackingListBackendResponseEvent;
	}

	public TimeTrackingListBackendResponseEvent searchTimeTracking(SearchEntityDTO searchEntityDTO) {
		TimeTrackingListBackendResponseEvent timeTrackingListBackendResponseEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(301, this)
				.processRequestAndResponse(0L,searchEntityDTO);
		return timeTrackingListBackendResponseEvent;
	}

	public TimeTrackingListBackendResponseEvent updateEntityTimeTrackingList(TimeTrackingTransactionDTO timeTrackingTransactionDTO, long componentId) {
		TimeTrackingListBackendResponseEvent timeTrackingListBackendResponseEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(217, this)
				.processRequestAndResponse(componentId,timeTrackingTransactionDTO);
		return timeTrackingListBackendResponseEvent;
	}

	public ProjectBackendResponseEvent updateProjectCrew(ProjectCrewTransactionDTO projCrewTransactionDTO, long componentId) {
		ProjectBackendResponseEvent projectBackendResponseEvent = (ProjectBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(218, this)
				.processRequestAndResponse(componentId,projCrewTransactionDTO);
		return projectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent addNonAvailability(NonAvailabilityDTO nonAvailabilityDTO) {
		ObjectBackendResponseEvent objectBackendResponseEvent = null;
		
		objectBackendResponseEvent = (ObjectBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(286, this)
				.processRequestAndResponse(0, nonAvailabilityDTO);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent deleteNonAvailability(NonAvailabilityDTO nonAvailabilityDTO) {
		ObjectBackendResponseEvent objectBackendResponseEvent = null;
		
		objectBackendResponseEvent = (ObjectBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(289, this)
				.processRequestAndResponse(0, nonAvailabilityDTO);
		return objectBackendResponseEvent;
	}

	public ListBackendResponseEvent getNonAvailabilityList(NonAvailabilitySearchDTO nonAvailabilitySearchDTO) {
		ListBackendResponseEvent listBackendResponseEvent = null;
		
		listBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(287, this)
				.processRequestAndResponse(0, nonAvailabilitySearchDTO);
		return listBackendResponseEvent;
	}

	public boolean isCaptureNetworkLoc() {
		return captureNetworkLoc;
	}

	public void setCaptureNetworkLoc(boolean captureNetworkLoc) {
		this.captureNetworkLoc = captureNetworkLoc;
	}

	public long getAssignedStoreId() {
		return assignedStoreId;
	}

	public void setAssignedStoreId(long assignedStoreId) {
		this.assignedStoreId = assignedStoreId;
	}
	
	public long getAssignedCustomerId() {
		return assignedCustomerId;
	}

	public void setAssignedCustomerId(long assignedCustomerId) {
		this.assignedCustomerId = assignedCustomerId;
	}
	
	public boolean isSalesOrderStoreInventory() {
		return salesOrderStoreInventory;
	}

	public void setSalesOrderStoreInventory(boolean salesOrderStoreInventory) {
		this.salesOrderStoreInventory = salesOrderStoreInventory;
	}

	/**
	 * Starts at 0, which is neither online (1) nor offline (2).
	 */
	private int networkMode;
	public int getNetworkMode() {
		return networkMode;
	}

	// Mode 1 is online, mode 2 is offline
	public void setNetworkMode(int networkMode) {
		Log.d("OFFLINE","changing network mode to " + networkMode);
		// Only the transitions 2 to 1 and 1 to 2 start or stop work. A change from the initial 0,
		// or to any other value, just stores the new mode.
		if(this.networkMode ==  2 && networkMode  ==  1){
			// The offline auto-sync timer stops before going online so it cannot run alongside the
			// full sync started below.
			if(autoSyncTimer != null){
				autoSyncTimer.cancel();
				autoSyncTimer = null;
			}
			if(autoSyncTimerTask != null){
				autoSyncTimerTask.cancel();
				autoSyncTimerTask = null;
			}	
			Log.d("OFFLINE","offline going to online " + networkMode);
			// The mode is stored before the sync thread starts, so the thread runs with the online
			// value already in place.
			this.networkMode = networkMode;
			// The 5% progress event is posted on the calling thread, so the UI shows the sync as
			// started before the background work begins.
			SyncProgressEvent syncProgressEvent = new SyncProgressEvent();
			syncProgressEvent.setSyncInProgress(true);
			syncProgressEvent.setCompletionPercentage(5);
			addUIEvent(syncProgressEvent);
			
			// Sync runs off the calling thread. Pending items are sent first, then the cache is
			// reloaded, and only then is 100% reported, so the reload sees the server state after
			// local items are applied.
			new Thread(){
				@Override
				public void run(){				
					Log.d("OFFLINE","starting send sync items ");
					sendMobiSyncItems(false,false);	
					Log.d("OFFLINE","starting get initial cache items ");
					getInitialCacheItems(false);
					SyncProgressEvent syncProgressEvent = new SyncProgressEvent();
					syncProgressEvent.setSyncInProgress(false);
					syncProgressEvent.setCompletionPercentage(100);
					addUIEvent(syncProgressEvent);
				}
			}.start();
		}else if(this.networkMode ==  1 && networkMode  ==  2){
			Log.d("OFFLINE","online going to offline " + networkMode + " autoSync " + this.offlineAutoSyncIntervalInMin);
			// An interval of 0 or less means no periodic sync while offline.
			if(offlineAutoSyncIntervalInMin > 0){
				Log.d("OFFLINE","starting  autoSync " + this.offlineAutoSyncIntervalInMin);
				autoSyncTimer = new Timer();
				autoSyncTimerTask = new MobiController_TimerTask_AutoSync(this, offlineAutoSyncIntervalInMin);
				Log.d("OFFLINE","starting  autoSync  interval " + autoSyncTimerTask.getAutoSyncInterval());
				// The task first runs after one interval and then repeats every interval.
				autoSyncTimer.schedule(autoSyncTimerTask, autoSyncTimerTask.getAutoSyncInterval(), autoSyncTimerTask.getAutoSyncInterval());
			}
		}
		// On the offline-to-online path networkMode was already assigned above, so this flag is
		// raised only on the other mode changes.
		if(this.networkMode != networkMode){
			neddToUpdateApplicationData = true;
		}		
		this.networkMode = networkMode;
	}

	public long getShutdownTime() {
		return shutdownTime;
	}

	public void shutdown() {
		// The flag is written before the listener is told, so it is stored even if the listener's
		// shutdown throws.
		persistenceService.persistData(
				"SHUTDOWN_MODE",
				"1");
		if (listener != null) {
			listener.shutdown();
		}
	}

	public FilledFormListBackendResponseEvent searchFilledFormList(
			FormSearchDTO formSearchDTO) {

		FilledFormListBackendResponseEvent filledFormListBackendResponseEvent = null;
		filledFormListBackendResponseEvent = (FilledFormListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(152, this)
				.processRequestAndResponse(0, formSearchDTO);
		return filledFormListBackendResponseEvent;
	}
	
	@Override
	public FilledFormListBackendResponseEvent getEntityFilledFormList(
			FormSearchDTO formSearchDTO) {

		FilledFormListBackendResponseEvent filledFormListBackendResponseEvent = null;
		filledFormListBackendResponseEvent = (FilledFormListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(211, this)
				.processRequestAndResponse(0, formSearchDTO);
		return filledFormListBackendResponseEvent;
	}

	public List<EntityPreferenceDTO> getEntityPreferenceDTOList() {
		return entityPreferenceDTOList;
	}
	public void setEntityPreferenceDTOList(List<EntityPreferenceDTO> entityPreferenceDTOList) {
		this.entityPreferenceDTOList = entityPreferenceDTOList;
	}
	public List<LaborPreferenceDTO> getLaborPreferenceDTOList() {
		return laborPreferenceDTOList;
	}
	
	public String getWorkOrderListTemplateText() {
		return workOrderListTemplateText;
	}

	public void setWorkOrderListTemplateText(String workOrderListTemplateText) {
		this.workOrderListTemplateText = workOrderListTemplateText;
	}

	public void enableGpsNotification(){
		if(isTokenValid()){
			// These locals shadow the gpsEnabled field, which this method never changes.
			boolean gpsEnabled = false;
			boolean networkEnabled = false;
			if(manualLocationTracking){	
				// GPS is checked only in location mode types 1 and 2, and the network provider
				// only when the network location mode is 2. A provider that is not checked stays
				// false.
				if (locationMode.getLocationModeType() == 1
						|| locationMode.getLocationModeType() == 2) {
					if(locationService != null){
						gpsEnabled = locationService.isGpsEnabled();
					}
					
				}
				if(locationService != null){
					if(locationMode.getNetworkLocationMode() == 2){
						networkEnabled = locationService.isNetworkEnabled();
					}
				}
				// The event fires unless both flags are true, so it also fires when a provider was
				// not checked at all. locationMode must be non-null whenever manual tracking is
				// on.
				if(!(gpsEnabled && networkEnabled)){					
					EnableGpsNotificationEvent enableGpsNotificationEvent = new EnableGpsNotificationEvent();
					enableGpsNotificationEvent.setGpsEnabled(gpsEnabled);
					enableGpsNotificationEvent.setNetworkEnabled(networkEnabled);
					addUIEvent(enableGpsNotificationEvent);
				}
			}
		}
				

	}

	public boolean isCheckGpsNetworkProvidersOnStartTask() {
		return checkGpsNetworkProvidersOnStartTask;
	}

	public void setCheckGpsNetworkProvidersOnStartTask(boolean checkGpsNetworkProvidersOnStartTask) {
		this.checkGpsNetworkProvidersOnStartTask = checkGpsNetworkProvidersOnStartTask;
	}

	public boolean isBackgroundCheckGpsEnableNotification() {
		return backgroundCheckGpsEnableNotification;
	}

	public void setBackgroundCheckGpsEnableNotification(boolean backgroundCheckGpsEnableNotification) {
		this.backgroundCheckGpsEnableNotification = backgroundCheckGpsEnableNotification;
	}

	/**
	 * The average location is read on the calling thread. Rule matching and any backend trigger
	 * run on a new thread for each call, so overlapping calls can process the same rules at the
	 * same time.
	 */
	public void processMobiRulesForLocation(){

		final MobiLocation location = gpsLocationStack.getAverageLocation();
		if(location != null && location.isValid()){
	         
			Log.d("MobiRules", "new average lcoation " + location.getLatitude() + "," + location.getLongitude() + " is valid " + location.isValid());
			new Thread(){
				@Override
				public void run(){

					int mobiRuleId;
					Log.d("MobiRules", "in process mobirules");
					Vector<MobiRuleDTO> mobiRules = null;
					try{
						mobiRules = getMobiCacheService().getMobiRules();
					}catch(Exception ex){
						Log.e("MobiRules","Failed to get mobirules from db ",ex);
					}
					MobiRuleDTO mobiRule;
					MobiRuleEventTriggerDTO mobiRuleInProgress;
					double toLatitude;
					double toLongitude;
					int radius;
					double distance = 0;
					int waitTime;
					// If the cache lookup threw, mobiRules is null and no rule is processed.
					if(mobiRules != null){
						for (int i = 0; i < mobiRules.size(); i++) {
							mobiRule = (MobiRuleDTO)mobiRules.get(i);
							mobiRuleId = (int)mobiRule.getId();
							if(mobiRule.getType() == MobiRuleTypeBO.USER_ENTERING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y.getId()){
								toLatitude = mobiRule.getLatitude();
								toLongitude = mobiRule.getLongitude();
								radius = mobiRule.getRadius();	
								waitTime = mobiRule.getWaitTime();
								// -500 marks an unset coordinate
								if(toLatitude == -500 || toLongitude == -500 || radius <= 0){
									Log.d("MobiRules", "The following mobirule is NOT valid, the trigger id is: " + mobiRule.getId());
									continue;
								}
								distance = new LocationUtil().calculateDistance(toLatitude, toLongitude, location.getLatitude(), location.getLongitude());
								mobiRuleInProgress = getMobiCacheService().getMobiRuleInProgress(mobiRule.getId());
								// Entering rule cycle. The first fix inside the radius records the
								// enter time. Once the user has stayed inside for more than
								// waitTime minutes, the trigger is sent once. It stays marked as
								// sent until a fix falls outside the radius. That removes the
								// entry, so a later entry can trigger again.
								if (distance <= radius) {
									Log.d("MobiRules", "WaitTime is : " + waitTime + " " + mobiRule.getId());	
									if (mobiRuleInProgress != null) {
										if (mobiRuleInProgress.getSentTriggerToServer() <= 0) {
											// waitTime is converted to milliseconds in int
											// arithmetic, for example 5 minutes gives 300000. The
											// product stays exact only up to 35791 minutes.
											if ((waitTime * 60 * 1000) < (System.currentTimeMillis() - mobiRuleInProgress.getEnterTime())){
												sendMobiRuleEventTrigger(mobiRuleInProgress);							
												// The entry is marked as sent whatever the backend
												// returned. That blocks resending until the user
												// leaves the area.
												mobiRuleInProgress.setSentTriggerToServer(System.currentTimeMillis());
												Log.d("MobiRules", "sending mobirule after waitTime" + mobiRule.getId());
											}else{
												Log.d("MobiRules", "Waiting untill mobirule waititme is passed " + mobiRule.getId());
											}
										}else{
											Log.d("MobiRules", "Already executed just wait to go out  " + mobiRule.getId());
										}
									}else{
										Log.d("MobiRules", "adding mobirule to progress list " + mobiRule.getId());
										mobiRuleInProgress = new MobiRuleEventTriggerDTO();
										mobiRuleInProgress.setMobiRuleId(mobiRule.getId());
										mobiRuleInProgress.setTriggerTimestamp(System.currentTimeMillis());
										mobiRuleInProgress.setEnterTime(System.currentTimeMillis());	
										Map<String, String> propertyMap = new HashMap<String, String>();
										propertyMap.put("LATITUDE", toLatitude + "");
										propertyMap.put("LONGITUDE", toLongitude + "");
										propertyMap.put("RADIUS", distance + "");
										mobiRuleInProgress.setPropertyMap(propertyMap);
										getMobiCacheService().addMobiRuleInProgress(mobiRuleInProgress);
										
									}
								}else{
									if (mobiRuleInProgress != null) {
										Log.d("MobiRules", "removing mobirule from progress list " + mobiRule.getId());
										getMobiCacheService().removeMobiRuleInProgress(mobiRule.getId());
									}
								}				 
							}else if(mobiRule.getType() == MobiRuleTypeBO.USER_EXITING_CIRCULAR_AREA_X_METERS_AROUND_LOCATION_Y.getId()){
								toLatitude = mobiRule.getLatitude();
								toLongitude = mobiRule.getLongitude();
								radius = mobiRule.getRadius();	
								waitTime = mobiRule.getWaitTime();
								// Same validity check as for entering rules: an unset coordinate
								// or a non-positive radius skips the rule.
								if(toLatitude == -500 || toLongitude == -500 || radius <= 0){
									Log.d("MobiRules", "The following mobirule is NOT valid, the trigger id is: " + mobiRule.getId());
									continue;
								}
								LocationUtil locationUtil = new LocationUtil();
								mobiRuleInProgress = getMobiCacheService().getMobiRuleInProgress(mobiRule.getId());
								distance = locationUtil.calculateDistance(toLatitude, toLongitude, location.getLatitude(), location.getLongitude());
								if (distance <= radius) {
									Log.d("MobiRules", "WaitTime is : " + waitTime + " " + mobiRule.getId());
									// Inside the radius an existing entry is replaced by a new one
									// with a fresh enter time and no exit time. This restarts the
									// exit wait if the user came back in before the trigger was
									// sent.
									if (mobiRuleInProgress != null) {
										Log.d("MobiRules", "adding mobirule to progress list " + mobiRule.getId());
										mobiRuleInProgress = new MobiRuleEventTriggerDTO();
										mobiRuleInProgress.setMobiRuleId(mobiRule.getId());
										mobiRuleInProgress.setTriggerTimestamp(System.currentTimeMillis());
										mobiRuleInProgress.setEnterTime(System.currentTimeMillis());
										
										Map<String, String> propertyMap = new HashMap<String, String>();
										propertyMap.put("LATITUDE", toLatitude + "");
										propertyMap.put("LONGITUDE", toLongitude + "");
										propertyMap.put("RADIUS", distance + "");
										mobiRuleInProgress.setPropertyMap(propertyMap);
										
										getMobiCacheService().addMobiRuleInProgress(mobiRuleInProgress);										
									}
								}else{
									if (mobiRuleInProgress != null) {
										// The exit time is set only once, so the wait is counted
										// from the first fix outside and not from the latest one.
										if(mobiRuleInProgress.getExitTime() <= 0){
											mobiRuleInProgress.setExitTime(System.currentTimeMillis());
										}
										if (mobiRuleInProgress.getSentTriggerToServer() <= 0) {
											// Same int millisecond conversion as for entering
											// rules, here measured from the exit time.
											if ((waitTime * 60 * 1000) < (System.currentTimeMillis() - mobiRuleInProgress.getExitTime())){
												sendMobiRuleEventTrigger(mobiRuleInProgress);							
												mobiRuleInProgress.setSentTriggerToServer(System.currentTimeMillis());
												Log.d("MobiRules", "sending mobirule after waitTime " + mobiRule.getId());
											}else{
												Log.d("MobiRules", "Waiting untill mobirule waititme is passed " + mobiRule.getId());
											}
										}else{
											// Removal happens only after a send. This leaves one
											// fix between sending and forgetting the entry.
											getMobiCacheService().removeMobiRuleInProgress(mobiRule.getId());
											Log.d("MobiRules", " already executed removing mobirule from progress list " + mobiRule.getId());
										}										
									}
								}							
							}	
							
						}						
					}
				}
			}.start();
		}
	
	}

	/**
	 * Sends the rule trigger through handler 158 with no id and returns the backend response.
	 * Callers in this class ignore that response.
	 */
	private BackendResponseEvent sendMobiRuleEventTrigger(MobiRuleEventTriggerDTO mobiRuleEventTrigger) {
		BackendResponseEvent backendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(158, this)
				.processRequestAndResponse(0, mobiRuleEventTrigger);
		return backendResponseEvent;
	}

	public boolean getLockStatus() {
		return lockStatus;
	}

	public boolean getPasswordLockStatus() {
		return passwordLockStatus;
	}

}
