package com.quavavia.device.common;
import android.util.Log;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.NotificationDTO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.ui.BusinessHoursEvent;
import com.quavavia.device.common.event.ui.LoginRequestEvent;
import com.quavavia.device.common.event.ui.NotificationListUpdateUIEvent;
import com.quavavia.device.common.event.ui.SyncProgressEvent;
import com.quavavia.device.common.event.ui.UIEvent;
import com.quavavia.device.common.location.LocationService;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.ui.FrontEndService;
import java.util.Timer;
import java.util.Vector;

public class MobiController implements FrontEndService, SensorCallbackListener
{
	private static final String LOG_TAG;
	protected PersistenceService persistenceService;
	protected UserAccessDTO userAccess;	
	protected LocationModeDTO locationMode;
	private SettingsDTO settings;			
	private BusinessHoursDTO businessHours;
	protected LocationService locationService;	
	
	private String tokenId = null;
	private boolean running;	
	private long lastHeartBeatTime = System.currentTimeMillis();
	
	// for cell location this flag 
	// can be used to switch on / off
	private boolean remoteNetworkOnDemand; 	
	
	// for GPS location this flag 
	// can be used to switch on / off
	private boolean remoteGpsOnDemand;
	
	private boolean workOrderSignatureOption;
	private boolean calendarTimeInMilitary;	
	private boolean showProductImagesInDevice;
	private boolean hideWorkOrderStatusIfCustomStatusPresent;
	private boolean manualLocationTracking = true;
	
	private Timer locationsCollectionTimer;	
	private Timer heartbeatTimer;
	private Timer frequencyLocationModeTaskTimer;
	private MobiController_TimerTask_FrequencyLocationMode frequencyLocationModeTask;
	private Timer watchDogTimer;
	
	private Vector uiEvents;
	private BusinessHoursEvent unprocessedBusinessHoursEvent = null;	
	protected MobiLocation lastNetworkLocation;
	
	/**
	 * Parses a persisted flag so that only a clear opposite of the default overrides it. With
	 * default true, any value except "false" (any case) gives true. With default false, only
	 * "true" gives true. For example, a stored "yes" yields true with default true and false with
	 * default false. A missing key yields the default.
	 */
	public boolean getBooleanOtpion(String key, boolean defaultValue)
	{
		boolean returnValue = defaultValue;
		
		String option = this.persistenceService.getPersistedValue(key);
		if(option != null) {
			if(defaultValue) {
				returnValue = !("false".equalsIgnoreCase(option));
			} else {
				returnValue = ("true".equalsIgnoreCase(option));
			}
		}
		
		return returnValue;
	}
	
	/**
	 * Hands out the pending event at most once. It returns a copy and clears the pending slot, so
	 * a second call returns null until generateBusinessHoursEvent runs again.
	 */
	public synchronized BusinessHoursEvent getBusinessHoursEvent() {
		BusinessHoursEvent result = null;
		
		if(unprocessedBusinessHoursEvent != null) {
			result = (BusinessHoursEvent) unprocessedBusinessHoursEvent.copy();
		}
		
		unprocessedBusinessHoursEvent = null;		
		return result;
	}
	
	public MobiLocation getLastNetworkLocation() {
		return lastNetworkLocation;
	}
	
	/**
	 * Overwrites any event not yet collected. If businessHours is null, an earlier pending event
	 * stays in place.
	 */
	public synchronized void generateBusinessHoursEvent() {		
		if(businessHours != null) {
			unprocessedBusinessHoursEvent = businessHours.generateBusinessHoursEvent();		
		}
	}	
		
	public String getPrinterAddress() {
		// Returns null until settings are loaded.
		String result = null;
		if(settings != null) {
			result = settings.getPrinterMacAddress();
		}
		return result;
	}
	
	public SettingsDTO getSettingsDTO() {
		return settings;
	}
	
	@Override
	public synchronized void stop() {
		Log.i(LOG_TAG, "Entry MobiController.stop()");
        
        stopServices();
       
        locationsCollectionTimer.cancel();
        heartbeatTimer.cancel();
        watchDogTimer.cancel();       
               
        // Cleared only after services and timers are shut down.
        this.running = false;    
        Log.i(LOG_TAG, "Exit MobiController.stop()");
	}
	
	public UserAccessDTO getUserAccess() {
		return userAccess;
	}
	
	private void startServices() {
		Log.i(LOG_TAG, "Entry MobiController.startServices()");
        					
		startLocationService(true);
		
		Log.i(LOG_TAG, "Exit MobiController.startServices()");
	}

	public void enableLocationProviders() {
		if (isTokenValid() && manualLocationTracking) {
	        int locationMode = this.locationMode.getLocationModeType();
			// Only modes 1, 2 and 6 turn on the GPS provider here. Mode 6 is not handled by
			// startLocationService.
			if(locationMode == 1 ||
	            	locationMode == 2 ||
	            	locationMode == 6)
	        {
				//start in-hyphen gps listener
	        	this.locationService.enableGpsProvider();
	        }
		}
	}	
	
	public void enableLocationProviderNotification() {
		if (isTokenValid() && manualLocationTracking) {
			int locationMode = this.locationMode.getLocationModeType();
			
			if(locationMode == 1 ||
	            	locationMode == 2 ||
	            	locationMode == 6)
	        {
				//start in-hyphen gps listener
	        	this.locationService.enableGpsProvider();
	        }
		}
	}
	
	public void startLocationService(boolean now) {
		if (isTokenValid()) {
			Log.d(LOG_TAG, "location mode " + locationMode.getLocationModeType());
			Log.d(LOG_TAG, "manualLocationTracking " + manualLocationTracking);			
	        Log.d(LOG_TAG, "businessHours " + isBusinessHours());

	        int locationModeType = locationMode.getLocationModeType();	        
	        // GPS listener rules: mode 5 needs both manual tracking and the remote on-demand flag.
	        // Modes 1 and 2 run only within business hours, and mode 3 never listens. Mode 4 polls
	        // on a timer, and any other value is only logged.
	        switch (locationModeType) {
				case 5:
			        if (manualLocationTracking && remoteGpsOnDemand) {
			        	startGpsListener(now);						
						Log.d(LOG_TAG, "Start Gps Listener in ondemand mode");
					}
					break;
				case 1:
				case 2:
					if (isBusinessHours() && manualLocationTracking) {
						startGpsListener(now);
						Log.d(LOG_TAG, "Start Gps Listener");
					}
					break;
				case 3:
					// no gps listener in this mode
					break;
				case 4:
					// A fresh Timer is made on each start because stopLocationService cancels the
					// old one, and a cancelled Timer cannot schedule again.
					frequencyLocationModeTaskTimer = new Timer();
					frequencyLocationModeTask = new MobiController_TimerTask_FrequencyLocationMode(this);
					if(locationMode.getFrequencyInMinutes() > 0) {
						locationMode.getFrequencyInMinutes();
					}
										
					// The first run is immediate, then it repeats every frequency minutes. For
					// example, 15 minutes gives a period of 900000 ms.
					frequencyLocationModeTaskTimer.schedule(frequencyLocationModeTask, 0l, locationMode.getFrequencyInMinutes() * 60 * 1000);
					Log.d(LOG_TAG, "Frequency Location Mode Task started");
					break;					
				default:
					Log.i(LOG_TAG, "Invalid location Mode " + locationMode.getLocationModeType() + " Please INVESTIGATE");
					break;
			}
	        
	        int networkLocationModeType = locationMode.getNetworkLocationMode();
	        // Network listener rules: mode 3 is on demand and mode 2 runs within business hours.
	        // Any other value starts nothing.
	        switch (networkLocationModeType) {
				case 3:
					if(manualLocationTracking && remoteNetworkOnDemand) {
						startNetworkListener(now);						
						Log.d(LOG_TAG, "Start Network Listener in ondemand mode");
					}					
					break;
				case 2:
					if(isBusinessHours() && manualLocationTracking) {
						startNetworkListener(now);						
						Log.d(LOG_TAG, "Start Network Listener in continuous");
					}					
					break;
			}
        } else {
			if (!manualLocationTracking) {
				Log.i(LOG_TAG, "User turned off location tracking");
			} else {
				Log.i(LOG_TAG, "User not logged in ignoring startLocationService()");
			}
		}
	}
	
	public void setLastHeartBeatTime(long time) {
		lastHeartBeatTime = time;
	}
	
	protected void stopLocationService(boolean now) {
		stopGpsListener(now);
		stopNetworkListener(now);
		
		if (frequencyLocationModeTaskTimer != null) {
			frequencyLocationModeTaskTimer.cancel();
			frequencyLocationModeTask = null;
		}
	}
	
	public boolean isWorkOrderSignatureOption() {
		return workOrderSignatureOption;
	}

	public void setWorkOrderSignatureOption(boolean workOrderSignatureOption) {
		this.workOrderSignatureOption = workOrderSignatureOption;
	}
	
	public boolean isShowProductImagesInDevice() {
		return showProductImagesInDevice;
	}

	public void setShowProductImagesInDevice(boolean showProductImagesInDevice) {
		this.showProductImagesInDevice = showProductImagesInDevice;
	}	
	
	public boolean isHideWorkOrderStatusIfCustomStatusPresent() {
		return hideWorkOrderStatusIfCustomStatusPresent;
	}
	
	public void setHideWorkOrderStatusIfCustomStatusPresent(boolean hideWorkOrderStatusIfCustomStatusPresent) {
		this.hideWorkOrderStatusIfCustomStatusPresent = hideWorkOrderStatusIfCustomStatusPresent;
	}
	
	public boolean isCalendarTimeInMilitary() {
		return calendarTimeInMilitary;
	}

	public void setCalendarTimeInMilitary(boolean calendarTimeInMilitary) {
		this.calendarTimeInMilitary = calendarTimeInMilitary;
	}
	
	private void stopServices() {
		Log.i(LOG_TAG, "Entry MobiController.stopServices()");
        
		stopLocationService(true);
		
		Log.i(LOG_TAG, "Exit MobiController.stopServices()");
	}	
	
	public void processEvent(MobiEvent nonUiEvent) {
		// Login requests are acted on at once and never reach the UI queue.
		if(nonUiEvent.isUIEvent()) {
			if(nonUiEvent instanceof LoginRequestEvent) {
				processLoginEvent();
			} else {
				addUIEvent((UIEvent)nonUiEvent);
			}
		} else {
			processNonUiEvent(nonUiEvent);
		}
	}
	
	public void processLoginEvent() {
		sendMobiSyncItems(true, false);
	}
	
	public void logoutCleanup(){
		// The token is cleared and location work stopped before persistence is wiped. The login
		// request notification is queued last.
		tokenId = null;
		stopLocationService(true);
        persistenceService.clearPersistence();
        Log.d(LOG_TAG, "creating login request notification");
        final NotificationListUpdateUIEvent loginForwardEvent = new NotificationListUpdateUIEvent();
        final Vector nl = new Vector();
        NotificationDTO loginRequest = new NotificationDTO();
        // login request notification type
        loginRequest.setType(3);
        nl.addElement(loginRequest);
        loginForwardEvent.setNotificationList(nl);
        addUIEvent(loginForwardEvent);
	}		

	@Override
	public void addUIEvent(UIEvent uiEvent) {
		// Progress events are merged, not queued. Every queued SyncProgressEvent takes the new
		// state in place, and a new one is appended only when none is queued. A burst of progress
		// updates therefore leaves a single entry. All other events are appended in arrival order.
		if(uiEvent instanceof SyncProgressEvent) {
			SyncProgressEvent progressEvent = (SyncProgressEvent) uiEvent;
			
			synchronized (uiEvents) {
				boolean found = false;
				for(int i=0; i<uiEvents.size(); i++) {
					UIEvent cur = (UIEvent)uiEvents.elementAt(i);
					if(cur instanceof SyncProgressEvent) {
						SyncProgressEvent existing = (SyncProgressEvent)cur;
						
						existing.setSyncInProgress(progressEvent.isSyncInProgress());
						existing.setCompletionPercentage(progressEvent.getCompletionPercentage());
						
						found = true;
					}
				}
				
				if(!found) {
					uiEvents.addElement(uiEvent);
				}
			}
		} else {
			synchronized (uiEvents) {
				uiEvents.addElement(uiEvent);
			}
		}
	}
}
