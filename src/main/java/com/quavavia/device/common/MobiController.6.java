package com.quavavia.device.common;
import android.util.Log;

import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.dto.AutoLoginDTO;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.LoginDTO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.AutoLoginBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LoginBackendResponseEvent;
import com.quavavia.device.common.event.response.LongResponseEvent;
import com.quavavia.device.common.event.response.SettingsResponseEvent;
import com.quavavia.device.common.event.response.StringResponseEvent;
import com.quavavia.device.common.event.response.VectorResponseEvent;
import com.quavavia.device.common.event.ui.CurrentLocationEvent;
import com.quavavia.device.common.event.ui.SyncProgressEvent;
import com.quavavia.device.common.event.ui.UIEvent;
import com.quavavia.device.common.location.LocationService;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.network.NetworkService;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory;
import com.quavavia.device.common.sync.MobiSyncService;
import com.quavavia.device.common.system.DeviceInfoService;
import com.quavavia.device.common.ui.FrontEndService;
import com.quavavia.devices.android.services.model.services.persistence.AndroidPersistenceService;
import java.util.Timer;
import java.util.Vector;

public class MobiController implements FrontEndService, SensorCallbackListener {
private static final String LOG_TAG;
	
	private String tokenId = null;
	private String serverIp =  "mobile-backend.example";
	private boolean manualLocationTracking = true;
	private volatile boolean inRestartLocationService = false;
	private int productType = 2;
	private long clientId;
	private long userId;
	private String userName;
	private int currencyId = 1;
	
	private boolean shutdownMode = false;
	
	private Timer autoLoginTaskTimer;
	private MobiController_TimerTask_AutoLogin autoLoginTask;
	
	private boolean ssl = false;
	
	private boolean useCustomWoList = false;
	
	private long lastSyncDone = 0;
	
	protected MobiLocation lastGpsLocation;
	protected MobiLocation lastNetworkLocation;
	
	//place holder of processed backend request and other ui event that needs to be sent to frontend
	private Vector uiEvents;
	private long MAX_UIEVENT_WAIT_IN_QUEUE;
	private long serviceStartTime;
	private boolean running;
	private int dataRetentionInterval;
	private BusinessHoursDTO businessHours;
	private SettingsDTO settings;
	private long loginTime;
	private boolean retryAutoLogin;
	protected LocationModeDTO locationMode;
	private boolean remoteGpsOnDemand;
	private boolean remoteNetworkOnDemand;
	private int scanType;
	private int scanMode;
	private int printerType;

	protected LocationService locationService;
	private NetworkService networkService;
	protected PersistenceService persistenceService;
	private DeviceInfoService deviceInfoService;
	private MobiCacheService mobiCacheService;
	private MobiSyncService mobiSyncService;

	private MobiController_TimerTask_Heartbeat heartbeatTimerTask; 

	public boolean needToStartGps() {

		if ( !locationService.isGpsOn() && !locationService.isNetworkOn() && manualLocationTracking && isInBusinessHours() ) {
			return true;
		}
		return false;
	}

	public boolean needToStopGps() {

		if ( ( locationService.isGpsOn() || locationService.isNetworkOn() ) && ( !manualLocationTracking || !isInBusinessHours() ) ) {
			return true;
		}
		return false;
	}
	
	public void reRegisterGcm() {
		if(persistenceService != null) {
			persistenceService.reRegisterGcm();
		}
	}

	public void startGpsListener(boolean needToSendEvent) {
		locationService.startLocationGpsService();
		
		if(needToSendEvent) {
			sendAsyncDeviceEvent(14);
		}
	}
	
	public void startNetworkListener(boolean needToSendEvent) {
		locationService.startLocationNetworkService();
		
		if(needToSendEvent) {
			sendAsyncDeviceEvent(54);
		}
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void stopGpsListener(boolean needToSendEvent) {
		
		locationService.stopLocationGpsService();
		
		if(needToSendEvent) {
			sendAsyncDeviceEvent(15);
		}
	}
	
	public void stopNetworkListener(boolean needToSendEvent) {
		
		locationService.stopLocationNetworkService();
		
		if(needToSendEvent) {
			sendAsyncDeviceEvent(55);
		}
	}

	protected void removeUnProcessedUiEvents() {
		Log.d(LOG_TAG, "removing unprocessed events");
		synchronized (uiEvents) {
			long currentTimestamp = System.currentTimeMillis();
			for(int i=0; i < uiEvents.size(); i++) {
				if(currentTimestamp - ((UIEvent)uiEvents.elementAt(i)).getCreatedTime() > MAX_UIEVENT_WAIT_IN_QUEUE) {
					uiEvents.removeElementAt(i);
					i--;
				}
			}
		}
	}

	//this function gets called by ui and returns all the currectly available processed requests
	//and uievents which has been created since last time
	@Override
	public VectorResponseEvent getUIEvents() {
		Vector events = new Vector();

		synchronized(uiEvents) {
			for(int i=0; i < uiEvents.size(); i++) {
				events.addElement(((UIEvent) uiEvents.elementAt(i)).copy());
			}

			uiEvents.removeAllElements();
		}

		VectorResponseEvent vrEvent = new VectorResponseEvent(2005, events);
		return vrEvent;
	}

	protected boolean isInBusinessHours() {
		LocationModeDTO lm = locationMode;
		boolean inBehours = false;
		if(lm != null) {
			if(lm.getLocationModeType() == 1 ||
					lm.getLocationModeType() == 2 ||
					lm.getNetworkLocationMode() == 2 ||
					(lm.getLocationModeType() == 5 && remoteGpsOnDemand) ||
					(lm.getNetworkLocationMode() == 3 && remoteNetworkOnDemand)) {
				
					if(lm.getLocationModeType() == 5) {
						
						return true;
					}
				if(lm.isUseBusinessHours()) {
					if(businessHours == null || businessHours.isInBusinessHours()) {
						inBehours = true;
					}
				} else {

					inBehours = true;
				}
			}
		}
		return inBehours;
	}

	protected boolean isBusinessHours() {
		LocationModeDTO lm = locationMode;
		boolean inBehours = false;
		if(lm != null) {
			if(!lm.isUseBusinessHours()) {
				inBehours = true;
			} else {

				if(businessHours == null || businessHours.isInBusinessHours()) {
					inBehours = true;
				}
			}
		}
		return inBehours;
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public long getUserId() {
		return userId;
	}

	public long getClientId() {
		return clientId;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
	
	public boolean isSsl() {
		return ssl;
	}
	
	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public void putBackLocations(Vector v) {
		if(v != null && v.size() > 0) {
			try {
				
				mobiCacheService.setLocationList(v);
			} catch ( Exception e ) {
				sendErrorToServer( e );
			} 
		}
	}

	public void putBackNetworkLocations(Vector v) {
		if(v != null && v.size() > 0) {
			try {

				mobiCacheService.setNetworkLocationList(v);
			} catch (Exception e ) {
				sendErrorToServer( e );
			}
		}
	}

	public int getProductType() {
		return productType;
	}

	protected boolean isTokenValid() {

		if ( tokenId != null && tokenId.length() > 0 ) {

			return true;
		} else {
			return false;
		}
	}

	public void restartLocationService() {
		if ( !inRestartLocationService) {
			inRestartLocationService = true;
			stopLocationService( false );
			startLocationService( false );
			inRestartLocationService = false;
		}
		sendAsyncDeviceEvent( 44 );
	}

	public MobiCacheService getMobiCacheService() {
		return mobiCacheService;
	}

	public MobiSyncService getMobiSyncService() {
		return mobiSyncService;
	}

	public void setMobiCacheService(MobiCacheService mobiCacheService) {
		this.mobiCacheService = mobiCacheService;
	}

	@Override
	public void clearCache() {
		Log.d("MobiDebug", "entry clearCache()");
		if ( mobiCacheService != null ) {
			mobiCacheService.clearCache();
		}
		Log.d("MobiDebug", "exit clearCache()");
	}

	@Override
	public MobiCacheService getCache() {
		Log.d("MobiDebug", "In getCache()");
		return mobiCacheService;
	}

	private void clearPersistence() {
		Log.i(LOG_TAG, "clearing persistence" );
		persistenceService.clearPersistence();
	}

	@Override
	public StringResponseEvent getBackendServerIpAddress() {
		StringResponseEvent event = new StringResponseEvent(2003, getServerIp());
		return event;
	}
	
	@Override
	public StringResponseEvent getBackendServerPort() {
		StringResponseEvent event = new StringResponseEvent(2011, getServerPort()+"");
		return event;
	}

	public int getDataRetentionInterval() {
		return dataRetentionInterval;
	}

	public void setDataRetentionInterval(int dataRetentionInterval) {
		this.dataRetentionInterval = dataRetentionInterval;
	}

	@Override
	public LongResponseEvent getLastCommunicationTime() {
		LongResponseEvent event = new LongResponseEvent(2002, heartbeatTimerTask.getLastHeartBeatTime());
		return event;
	}

	@Override
	public synchronized LongResponseEvent getServiceStartTime() {
		LongResponseEvent event = new LongResponseEvent(2001, serviceStartTime);
		return event;
	}

	@Override
	public CurrentLocationEvent getCurrentLocation() {
		Log.d(LOG_TAG, "Entry getCurrentLocation()");
		MobiLocation dupGpsLocation = null;
		MobiLocation dupNetworkLocation = null;

		if (lastGpsLocation != null) {
			dupGpsLocation = lastGpsLocation.copy();
		}
		if ( lastNetworkLocation != null ) {
			dupNetworkLocation = lastNetworkLocation.copy();
		} 

		if (dupGpsLocation == null) {

			dupGpsLocation = getEmptyLocation();

		}
		if (dupNetworkLocation == null) {

			dupNetworkLocation = getEmptyLocation();
		}

		CurrentLocationEvent loc = new CurrentLocationEvent(dupGpsLocation, dupNetworkLocation);
		Log.d(LOG_TAG, "Exit getCurrentLocation()");
		return loc;
	}
	
	public CurrentLocationEvent getCurrentGpsLocation() {
		Log.d(LOG_TAG, "Entry getCurrentLocation()");
		MobiLocation dupGpsLocation = null;
		MobiLocation dupNetworkLocation = null;

		if (lastGpsLocation != null && ( System.currentTimeMillis() - lastGpsLocation.getTimestamp() < ( 5 * 60 * 1000 )) ) {
			dupGpsLocation = lastGpsLocation.copy();
		}
		if ( lastNetworkLocation != null && ( System.currentTimeMillis() - lastNetworkLocation.getTimestamp() < ( 5 * 60 * 1000 ) ) ) {
			dupNetworkLocation = lastNetworkLocation.copy();
		} 

		if (dupGpsLocation == null) {

			dupGpsLocation = getEmptyLocation();

		}
		if (dupNetworkLocation == null) {

			dupNetworkLocation = getEmptyLocation();
		}

		CurrentLocationEvent loc = new CurrentLocationEvent(dupGpsLocation, dupNetworkLocation);
		Log.d(LOG_TAG, "Exit getCurrentLocation()");
		return loc;
	}

	public boolean isShutdownMode() {
		return shutdownMode;
	}

	@Override
	public SettingsResponseEvent getSettings() {
		settings.setTaskSearchDTO(mobiCacheService.getTaskSearch());
		settings.setBusinessHours(businessHours);
		settings.setLocationMode(locationMode);
		settings.setScanType(scanType);
		settings.setPrinterType(printerType);
		settings.setScanMode(scanMode);

		return new SettingsResponseEvent(settings);
	}
	
	public boolean isUseCustomWoList() {
		return useCustomWoList;
	}

	@Override
	public MobiEvent setSettings(SettingsDTO settings) {
		if(settings != null) {

			this.settings = settings;
			networkService.setSettings(settings);
			
			persistenceService.persistData("connectionType", settings.getConnectionType()+"");
			persistenceService.persistData("APN", settings.getApnName() );
			persistenceService.persistData("APN_username", settings.getApnUserName() );
			persistenceService.persistData("APN_PWD", settings.getApnPassword() );
			persistenceService.persistData("USE_DEF_APN", settings.isUseDefaultAPN()?"true":"false" );
			persistenceService.persistData("loginId", settings.getLoginId() );
			persistenceService.persistData("LOGIN_TIME", settings.getLoginTime()+"" );
			persistenceService.persistData("LAST_TASK_LIST_ID", settings.getLastTaskListId()+"" );
			persistenceService.persistData("LAST_TASK_ASSIGNED_TO", settings.getLastTaskAssignedTo()+"" );
			persistenceService.persistData("LAST_TASK_CATEGORY", settings.getLastTaskCategoryId()+"" );
			persistenceService.persistData("LAST_TASK_STATUS", settings.getLastTaskStatus()+"" );
			persistenceService.persistData("LAST_CURRENT_ACTIVITY_TYPE", settings.getCurrentActivityType()+"" );
			persistenceService.persistData("LAST_COUNTRY_ID", settings.getLastCountryId()+"" );
			persistenceService.persistData("DATA_RETENTION_INTERVAL", settings.getDataRetentionInterval()+"" );
			persistenceService.persistData("SCAN_TYPE", settings.getScanType()+"" );
			persistenceService.persistData("PRINTER_TYPE", settings.getPrinterType()+"" );
			persistenceService.persistData("scanMode", settings.getScanMode()+"" );
			persistenceService.persistData("PRINTER_ADDRESS", settings.getPrinterMacAddress()+"" );
			setNetworkMode(settings.getNetworkMode());
			setScanType(settings.getScanType());
			setScanMode(settings.getScanMode());
			setPrinterType(settings.getPrinterType());

			boolean prev = this.manualLocationTracking;
			this.manualLocationTracking = this.settings.isLocationTracking();
			this.dataRetentionInterval = this.settings.getDataRetentionInterval(); 

			if(locationMode.getLocationModeType() == 5) {

				remoteGpsOnDemand = this.manualLocationTracking;
				this.persistenceService.persistData("remoteGpsOnDemand", remoteGpsOnDemand?"true":"false");
			}

			if(locationMode.getNetworkLocationMode() == 3) {

				remoteNetworkOnDemand = this.manualLocationTracking;
				this.persistenceService.persistData("remoteNetworkOnDemand", remoteNetworkOnDemand?"true":"false");
			}


			this.persistenceService.persistData("manualLocationTracking", manualLocationTracking?"true":"false");

			if(prev != this.manualLocationTracking) {
				if(!this.manualLocationTracking) {
					sendAsyncDeviceEvent(25);
					
					stopLocationService(true);
				} else {
					startLocationService(true);
				}

			}

			if(settings.getNotificationSettings() != null) {
				persistenceService.persistData("NOTIFICATION_PANEL", settings.getNotificationSettings().isNotificationPanel()?"true":"false" );
				persistenceService.persistData("NOTIFICATION_SOUND", settings.getNotificationSettings().isNotificationSound()?"true":"false" );
				persistenceService.persistData("NOTIFICATION_VIBRATE", settings.getNotificationSettings().isNotificationVibrate()?"true":"false" );
				persistenceService.persistData("NOTIFICATION_LIGHTS", settings.getNotificationSettings().isNotificationLights()?"true":"false" );
			}
		}

		return new MobiEvent(2007, 1);
	}

	@Override
	public LoginBackendResponseEvent login(String loginId, String password,
			boolean rememberLogin) {
		LoginDTO loginDto = new LoginDTO(loginId, password);
		removePersistenceData();
		LoginBackendResponseEvent loginEvent = null;

		Log.e("MobiDebug", "Attempting to make login request ");

		loginEvent = (LoginBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(
						1, this)
				.processRequestAndResponse(0, loginDto);


		persistenceService.persistData("HAS_BUILD_PRO_API_CONNECTOR", loginEvent.isHasBuildProApiConnector()?"true":"false");
		setHasBuildProApiConnector(loginEvent.isHasBuildProApiConnector());

		if (rememberLogin) {

			persistenceService.persistData("LAST_LOGIN", loginId);
			persistenceService.persistData("LAST_PASSWORD", password);
		} else {

			persistenceService.persistData("LAST_LOGIN", "");
			persistenceService.persistData("LAST_PASSWORD", "");
		}

		if (loginEvent.getStatus() == 1 && loginEvent.getToken() != null
				&& loginEvent.getToken().length() > 0) {

			tokenId = loginEvent.getToken();
			
			SyncProgressEvent pe = new SyncProgressEvent();
			pe.setSyncInProgress(true);
			pe.setCompletionPercentage(1);
			addUIEvent(pe);
			
			persistenceService.persistData("tokenId",tokenId);
			persistenceService.persistData("SHUTDOWN_MODE", "0");
			sendAsyncDeviceEvent(28);
			loginTime = System.currentTimeMillis();
			
			setUpBranchList();
			new Thread() {

				@Override
				public void run() {
					
					String currentDMRegistrationId = ((AndroidPersistenceService)persistenceService).getRegistrationId(null);
					Log.e("MobiDebug", "gcmRegistrationId " + currentDMRegistrationId);
					if(currentDMRegistrationId != null && !currentDMRegistrationId.isEmpty()) {
						sendGcmRegIdToServer(currentDMRegistrationId, tokenId, serverIp);
					}
					sendDeviceInfo();
					getInitialCacheItems(false);
					SyncProgressEvent pe = new SyncProgressEvent();
					pe.setSyncInProgress(false);
					lastSyncDone = System.currentTimeMillis();
					pe.setLastSyncCompletionTime(lastSyncDone);
					pe.setCompletionPercentage(0);
					addUIEvent(pe);
				}
			}.start();
		}
		return loginEvent;
	}

	private void setUpBranchList() {
		if(tokenId != null && tokenId.length() > 0) {
			new Thread() {

				@Override
				public void run() {
					getBranchLists();
				}
				
			}.start();
		}
	}

	public LoginBackendResponseEvent autoLogin() {
		DeviceInfo deviceInfo = deviceInfoService.getDeviceInfo();
		if(deviceInfo != null)
		return autoLogin(deviceInfo.getImei(),deviceInfo.getSimIccid());
		else return null;
	}


	@Override
	public LoginBackendResponseEvent autoLogin(String imei, String simIccid) {
		AutoLoginDTO autoLoginDto = new AutoLoginDTO(imei, simIccid, tokenId);
		removePersistenceData();
				AutoLoginBackendResponseEvent loginEvent = null;

		Log.d("AutoLogin", "Attempting auto login ");


		loginEvent = (AutoLoginBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
				151, this)
				.processRequestAndResponse(0, autoLoginDto);

		if(loginEvent != null) {
			Log.d("AutoLogin", "loginEvent is " + loginEvent.getStatus());
			if ( loginEvent.getStatus() == 1) {
			} else {
				Log.d("AutoLogin", "shutting down");
				if(autoLoginTaskTimer == null || autoLoginTask == null) {
					autoLoginTaskTimer = new Timer();
					autoLoginTask = new MobiController_TimerTask_AutoLogin( this, 30 );
					autoLoginTaskTimer.schedule( autoLoginTask, autoLoginTask.getPeriod(), autoLoginTask.getPeriod() );
				}
			}
			if ( loginEvent.getStatus() == 1 && loginEvent.getToken() != null
					&& loginEvent.getToken().length() > 0) {

				retryAutoLogin = false;

				if(autoLoginTaskTimer != null) {
					autoLoginTaskTimer.cancel();
					if(autoLoginTask != null) {
						autoLoginTask.cancel();
					}
					autoLoginTaskTimer = null;
					autoLoginTask = null;
				}

				tokenId = loginEvent.getToken();
				persistenceService.persistData("tokenId",tokenId);
				persistenceService.persistData("SHUTDOWN_MODE", "0");
				sendAsyncDeviceEvent(28);
				sendDeviceInfo();	            		
				loginTime = System.currentTimeMillis();

				new Thread() {

					@Override
					public void run() {
						getClientSettings();
						
						if(!persistenceService.isRegisteredWithGcm()) {
							persistenceService.registerGcm();
						}
					}

				}.start();

			} 
		}
		return loginEvent;
	}

}
