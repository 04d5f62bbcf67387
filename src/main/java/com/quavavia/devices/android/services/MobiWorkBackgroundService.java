package com.quavavia.devices.android.services;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiController_TimerTask_ActivateAdmin;
import com.quavavia.device.common.MobiController_TimerTask_ActivateNetworkLocation;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.network.NetworkService;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.power.PowerManagerService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.extension.ApplicationManager;
import com.quavavia.devices.android.extension.OnInstalledPackaged;
import com.quavavia.devices.android.services.model.services.device.AndroidDeviceInfoService;
import com.quavavia.devices.android.services.model.services.location.AndroidLocationService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.services.network.AndroidNetworkService;
import com.quavavia.devices.android.services.model.services.persistence.AndroidPersistenceService;
import com.quavavia.devices.android.services.model.services.power.AndroidPowerManagerService;
import com.quavavia.devices.android.services.model.services.sesnsor.AndroidSensorService;
import com.quavavia.devices.android.widget.AndroidAdmin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener {
    private static final String LOG_TAG = MobiWorkBackgroundService.class.getName();

    private final LogService logService = AndroidLogFactory.getLogService();

    private AndroidLocationService locationService;
    private NetworkService networkService;
    private PersistenceService persistenceService;
    private AndroidDeviceInfoService deviceInfoService;
    private MobiCacheService cacheService;
    private MobiController mobiController;
    private PowerManagerService powerManagerService;
    private AndroidSensorService sensorService;

    private MobiController_TimerTask_ActivateAdmin activateAdminTask;
    private Timer activateAdminTaskTimer;

    private MobiController_TimerTask_ActivateNetworkLocation activateNetworkLocation;
    private Timer activateNetworkProviderTimer;

    private DeviceShutdownReceiver deviceShutdownReceiver;

    private ScheduledExecutorService scheduler;
    
    private ScheduledExecutorService emergencyScheduler;

    Handler handler;
    
    private boolean bootLaunched = false;
    private boolean alarmLaunched = false;

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    @Override
    public void onCreate() {
        Log.e("MobiDebug", "In MobiWorkBackgroundService onCreate()");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.onStart(intent, startId);

        return Service.START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.e("MobiDebug", "In MobiWorkBackgroundService onStart()");
        super.onStart(intent, startId);

        if (intent != null) {
        	if ((intent.getExtras() != null)) {
        		if ("1".equalsIgnoreCase(intent.getExtras().getString("bootLaunch"))) {
        			this.bootLaunched = true;
        		}
        		if ("1".equalsIgnoreCase(intent.getExtras().getString("alarmLaunch"))) {
        			this.alarmLaunched = true;
        		}
        	}
        	
        	 this.handler = new Handler(Looper.getMainLooper());
        }
        
        this.start();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        this.logService.debug(LOG_TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        this.logService.debug(LOG_TAG, "onDestroy()");

        this.stop();

        super.onDestroy();
    }

	public boolean isDeviceAdminActive() {
		DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName mAdminComponentName = new ComponentName(this, AndroidAdmin.class);
		boolean isAdminActive = mDPM.isAdminActive(mAdminComponentName);

		return isAdminActive == true;
	}

	private void startAlarmManager() {
		
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(getApplicationContext(), MobiWorkBackgroundServiceWatchReciever.class);
        intent.putExtra("alarmLaunch", "1");

        final int requestCode = 3467;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, 0);
        
        // repeats every 6 hours
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
        		AlarmManager.INTERVAL_DAY / 4,
        		AlarmManager.INTERVAL_DAY / 4, 
        		pendingIntent);

		
	}
    
    
    
    protected void start() {
    	
    	Log.e("MobiDebug", "Entry MobiWorkBackgroundService in start()");

        if (this.mobiController == null) {
        	
        	Log.e("MobiDebug", "Entry MobiWorkBackgroundService start() creating mobiController");
        	
            synchronized (this) {
                super.start();

                this.scheduler = Executors.newScheduledThreadPool(1);
                this.emergencyScheduler = Executors.newScheduledThreadPool(1);
                this.locationService = new AndroidLocationService(super.getApplicationContext());
                this.networkService = new AndroidNetworkService();
                this.persistenceService = new AndroidPersistenceService(super.getApplicationContext());
                this.deviceInfoService = new AndroidDeviceInfoService(super.getApplicationContext());
                this.deviceInfoService.start(); // start the device info service.

                this.cacheService = new MobiCacheService(this.persistenceService);
                this.cacheService.start();
                this.powerManagerService = new AndroidPowerManagerService(super.getApplicationContext());

                this.mobiController = new MobiController(this.locationService, this.networkService,
                        this.persistenceService, this.deviceInfoService, this.cacheService, this.logService,
                        this.sensorService, this.powerManagerService);
                this.mobiController.setListener(this);
                
                if ((this.bootLaunched || this.alarmLaunched) && this.mobiController.isShutdownMode()) {
                    this.logService.warn(LOG_TAG,"In shutdown mode. shutting down");
                    this.stopSelf();
                } else {
                	this.mobiController.start();
                	
                	if (this.bootLaunched) {
                		this.mobiController.sendAsyncDeviceEvent(31);
                 	}
                	if (this.alarmLaunched) {
                 		this.mobiController.sendAsyncDeviceEvent(30);
                 	}
                	
                	this.logService.warn(LOG_TAG,"Was shutdown mode. Resetting.");
                	this.persistenceService.persistData("SHUTDOWN_MODE", "0");
                	
                	MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
                    app.setProductType(this.mobiController.getProductType());

                    app.setContractor(this.mobiController.isContractor());
                	
                    app.setDeviceFeatureOrder(this.mobiController.getDeviceFeatureOrder());
                    app.setDevicePrivateLabel(this.mobiController.getPrivateLabel());
                    app.setServerIp(this.mobiController.getServerIp());
                    
                    app.setSecureCall(this.mobiController.isSsl());
                    app.setUserId(this.mobiController.getUserId());
                    app.setProjectId(this.mobiController.getProjectId());
                    app.setDefaultCountryId(this.mobiController.getDefaultCountryId());
                    app.setUserName(this.mobiController.getUserName());
                    app.setSupervisorId(this.mobiController.getSupervisorId());
                    app.setSupervisorName(this.mobiController.getSupervisorName());
                    app.setPrinterClientName(this.mobiController.getPrinterClientName());
                    app.setCurrencyId(this.mobiController.getCurrencyId());
                    app.setClientId(this.mobiController.getClientId());
                    app.setUseCustomWoList(this.mobiController.isUseCustomWoList());
                    app.setSalesOrderStoreInventory(this.mobiController.isSalesOrderStoreInventory());
                    app.setManageSalesOrderInventory(this.mobiController.isManageSalesOrderInventory());
                    app.setSalesOrderCheckoutPrintOption(this.mobiController.isSalesOrderCheckoutPrintOption());
                    app.setCaptureEstimateSignatureOptionAfterCheckout(this.mobiController.isCaptureEstimateSignatureOptionAfterCheckout());
                    app.setShowEstimatePdfOptionAfterCheckout(this.mobiController.isShowEstimatePdfOptionAfterCheckout());
                    app.setSendEstimateEmailOptionAfterCheckout(this.mobiController.isSendEstimateEmailOptionAfterCheckout());
                    app.setSendInvoiceEmailOptionAfterCheckout(this.mobiController.isSendInvoiceEmailOptionAfterCheckout());
                    app.setSendSalesOrderEmailOptionAfterCheckout(this.mobiController.isSendSalesOrderEmailOptionAfterCheckout());
                    app.setPrintEstimateOptionAfterCheckout(this.mobiController.isPrintEstimateOptionAfterCheckout());
                    app.setDoNotShowClosedWorkOrders(this.mobiController.isDoNotShowClosedWorkOrders());
                    app.setDoNotShowProjectWorkOrders(this.mobiController.isDoNotShowProjectWorkOrders());
                    app.setDisplayTabsForSalesAddProduct(this.mobiController.isDisplayTabsForSalesAddProduct());
                    app.setWorkOrderSignatureOption(this.mobiController.isWorkOrderSignatureOption());
                    app.setSalesOrderInventoryType(this.mobiController.getSalesOrderInventoryType());
                    app.setHideFormsInWorkOrderScreen(this.mobiController.isHideFormsInWorkOrderScreen());
                    app.setManageWorkOrderInventory(this.mobiController.isManageWorkOrderInventory());
                    app.setWorkOrderInventoryType(this.mobiController.getWorkOrderInventoryType());
                    app.setLoadInventoryType(this.mobiController.getLoadInventoryType());
                    app.setCalendarTimeInMilitary(this.mobiController.isCalendarTimeInMilitary());
                    app.setPrintInvoiceOptionAfterCheckout(this.mobiController.isPrintInvoiceOptionAfterCheckout());
                    app.setCaptureInvoiceSignatureOptionAfterCheckout(this.mobiController.isCaptureInvoiceSignatureOptionAfterCheckout());
                    app.setShowInvoicePdfOptionAfterCheckout(this.mobiController.isShowInvoicePdfOptionAfterCheckout());
                    app.setCaptureSalesOrderSignatureOptionAfterCheckout(this.mobiController.isCaptureSalesOrderSignatureOptionAfterCheckout());
                    app.setShowSalesOrderPdfOptionAfterCheckout(this.mobiController.isShowSalesOrderPdfOptionAfterCheckout());
                    app.setFollowSalesOrderCheckoutFlow(this.mobiController.isFollowSalesOrderCheckoutFlow());
                    app.setDefaultPOShippingAddress(this.mobiController.getDefaultPOShippingAddress());
                    app.setMaxLineItems(this.mobiController.getMaxLineItems());

                    app.setAssignedStoreId(this.mobiController.getAssignedStoreId());
                    app.setAssignedCustomerId(this.mobiController.getAssignedCustomerId());

                    app.setNetworkMode(this.mobiController.getNetworkMode());
                    app.setScanType(this.mobiController.getScanType());
                    app.setPrinterType(this.mobiController.getPrinterType());
                    app.setScanMode(this.mobiController.getScanMode());
                    app.setEntityPreferenceDTOList(this.mobiController.getEntityPreferenceDTOList());
                    app.setLaborPreferenceDTOList(this.mobiController.getLaborPreferenceDTOList());
                    app.setSalesOrderCheckoutPayOption(this.mobiController.getSalesOrderCheckoutPayOption());
                    app.setWorkOrderInvoiceCheckoutPayOption(this.mobiController.getWorkOrderInvoiceCheckoutPayOption());
                    app.setScanActionItemNotFoundtMobiFormId(this.mobiController.getScanActionItemNotFoundMobiFormId());
 
                    app.setTokenId(this.mobiController.getTokenId());
                    app.setPaymentMethodList(this.mobiController.getPaymentMethods());
                    app.setWorkOrderListTemplateText(this.mobiController.getWorkOrderListTemplateText());
                    
                    app.setCheckGpsNetworkOnStartTask(this.mobiController.isCheckGpsNetworkProvidersOnStartTask());
                    app.setBackgroundCheckGpsNetworkOnStartTask(this.mobiController.isBackgroundCheckGpsEnableNotification());
                    Log.d("TEST", "in service starting default Tax rate " + this.mobiController.getDefaultTaxRate());
                    app.setDefaultTaxRate(this.mobiController.getDefaultTaxRate());
                    app.setPrinterAddress(this.mobiController.getPrinterAddress());
                    app.setSalesOrderPrintHeaderText(this.mobiController.getSalesOrderPrintHeaderText());
                    app.setSalesOrderPrintFooterText(this.mobiController.getSalesOrderPrintFooterText());
                    app.setDeviceWoAddPanelType(this.mobiController.getDeviceWoAddPanelType());
                    
                    app.setCustomerLastFirst(this.mobiController.isCustomerLastFirst());
                    app.setCurrencyDecimalPrecision(this.mobiController.getCurrencyDecimalPrecision());
                    
                    UserAccessDTO ua = this.mobiController.getUserAccess();
                    if (ua != null) {
                        app.setUserAccess(ua);
                    }
                    UserAccessDTO sca = this.mobiController.getServiceConnectionAccess();
                    if (sca != null) {
                        app.setServiceConnectionAccess(sca);
                    }
                    app.setServiceConnectionLinkedAccount(this.mobiController.isServiceConnectionLinkedAccount());
                    app.setShowAssignedWorkOrderList(this.mobiController.isShowAssignedWorkOrderList());
                    app.setShowProductImagesInDevice(this.mobiController.isShowProductImagesInDevice());
                    app.setHideWorkOrderStatusIfCustomStatusPresent(this.mobiController.isHideWorkOrderStatusIfCustomStatusPresent());
                    app.setShowFormCategoryList(this.mobiController.isShowFormCategoryList());
                    app.setUseNewTimeTracking(this.mobiController.isUseNewTimeTracking());
                    app.setLoadEventMobiformId(this.mobiController.getLoadEventMobiformId());
                    app.setUnloadEventMobiformId(this.mobiController.getUnloadEventMobiformId());
                    app.setUserWarehouseId(this.mobiController.getUserWarehouseId());
                    app.setTruckWarehouseId(this.mobiController.getTruckWarehouseId());
                    app.setCanBid(this.mobiController.isCanBid());
                    app.setHasBuildProApiConnector(this.mobiController.isHasBuildProApiConnector());
                    if (this.mobiController.getBusinessHours() != null) {
                    	app.setBusinessHoursString(this.mobiController.getBusinessHours().toString());
                    }
                    
                    app.setProductDetailUrl(this.mobiController.getProductDetailsUrl());

					if (this.mobiController.getAllAssetTypeList() != null) {
						app.setAssetTypeList(this.mobiController.getAllAssetTypeList());
					}

                    
                    // BroadcastReceiver need to be registered
                    this.deviceShutdownReceiver = new DeviceShutdownReceiver(this.mobiController);
                    this.registerReceiver(this.deviceShutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
                    
                    this.processNotifications();
                    
                    String crashTrackUrl = "https://" + this.mobiController.getBackendServerIpAddress().getResponse() + "/api/device/crash.html";
                    
                    
                    if(this.mobiController.getTokenId() != null && this.mobiController.getTokenId().length() > 0) {
	                    Runnable r = new Runnable() {
	        				@Override
	        				public void run() {
	        					try {
	        						registerForGcm();
	        			        } catch (UnsupportedOperationException uoe) {
	        			            logService.error(LOG_TAG,"mobiController is able to registerForGcm");
	        			        }

	        			    }
	        			};
	        			this.scheduler.execute(r);
                    }
                    


                }
            }
            this.startAlarmManager();
        } else {
        	
        	 this.logService.debug(LOG_TAG,"mobiController is NOT null -> NOT creating a new mobicontroller, simply ignoring it");
        }
    }


    private void registerForGcm() {
        this.persistenceService.registerGcm();
    }

    private String getGcmRegistration() {
        return this.persistenceService.getGcmRegistration();
    }

    @Override
    protected void stop() {
        this.logService.debug(LOG_TAG,"stop()");
        
        if (this.mobiController != null) {

            synchronized (this) {
                this.scheduler.shutdownNow();
                
                this.emergencyScheduler.shutdownNow();

                if (this.deviceShutdownReceiver != null) {
                    this.unregisterReceiver(this.deviceShutdownReceiver);
                }

                this.mobiController.stop();
                this.cacheService.stop();
                this.cacheService = null;

                this.deviceInfoService.stop();
                this.deviceInfoService = null;

                this.persistenceService = null;
                this.networkService = null;

                if (this.locationService != null) {
                    this.locationService.shutdown();
                }
                this.locationService = null;
                this.sensorService = null;
                this.mobiController = null;

                if (this.activateAdminTaskTimer != null) {
                    this.activateAdminTaskTimer.cancel();
                    this.activateAdminTaskTimer = null;
                }
                if (this.activateAdminTask != null) {
                    this.activateAdminTask.cancel();
                    this.activateAdminTask = null;
                }

                if (this.activateNetworkProviderTimer != null) {
                    this.activateNetworkProviderTimer.cancel();
                    this.activateNetworkProviderTimer = null;
                }
                if (this.activateNetworkLocation != null) {
                    this.activateNetworkLocation.cancel();
                    this.activateNetworkLocation = null;
                }

                super.stop();
            }
        }
    }

    protected void softwareUpdate () {

        this.logService.warn("MobiSoftwareUpdate","in softwareUpdate()");

        URL url;
        String apkName = "MobiWork.apk";

        try {
            url = new URL("https://" + this.mobiController.getServerIp() + "/android/MobiWork.apk");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();

            c.setDoInput(true);
            c.connect();

            String PATH = getFilesDir().getAbsolutePath();
            File file = new File(PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            File outputFile = new File(file, apkName);

            if (outputFile.exists()) {
                outputFile.delete();
            }

            FileOutputStream fos = null;
            InputStream is = null;
            try {
                fos = new FileOutputStream(outputFile);
                outputFile.setReadable(true, false);

                is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
            }
            finally {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            }
            Log.w("MobiSoftwareUpdate","downloading apk complete " );

            File archiveFile = new File(PATH);
            if (!archiveFile.exists()) {
                archiveFile.mkdirs();
            }

            File potentialNewApk = new File(archiveFile, outputFile.getName());
            if (potentialNewApk.exists()) {
                Uri packageUri = Uri.fromFile(potentialNewApk);

                try {
                    ApplicationManager appMgr = new ApplicationManager(this.getApplicationContext());

                    appMgr.setOnInstalledPackaged(new OnInstalledPackaged() {
                        @Override
                        public void packageInstalled(String packageName, int returnCode) {
                            if (returnCode == 1) {
                                // 1 => INSTALL_SUCCEEDED
                                Log.w("MobiSoftwareUpdate","Install package succeeded");
                            } else {
                                Log.e("MobiSoftwareUpdate","Install package failed: " + returnCode);
                            }
                        }
                    });

                    try {
                        appMgr.installPackage(packageUri);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Failed to install ", e);
                    }
                } catch (SecurityException e) {
                    Log.e(LOG_TAG, "Failed to install ", e);
                } catch (NoSuchMethodException e) {
                    Log.e(LOG_TAG, "Failed to install ", e);
                }
            } else {
                Log.e(LOG_TAG, "Failed to install File " + potentialNewApk.getName() + " not found");
            }
        }
        catch (Exception e) {
            Log.e("Error downloading apk ", apkName, e);
        }

    }

    protected void systemCrashByUpdate () {

        this.logService.warn("systemCrashByUpdate","in systemCrashByUpdate()");

        URL url;
        String apkName = "MobiWork_SystemCrash.apk";

        try {
            url = new URL("https://" + this.mobiController.getServerIp() + "/android/MobiWork_SystemCrash.apk");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();

            c.setDoInput(true);
            c.connect();

            String PATH = getFilesDir().getAbsolutePath();
            File file = new File(PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            File outputFile = new File(file, apkName);

            if (outputFile.exists()) {
                outputFile.delete();
            }

            FileOutputStream fos = null;
            InputStream is = null;
            try {
                fos = new FileOutputStream(outputFile);
                outputFile.setReadable(true, false);

                is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
            }
            finally {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            }
            Log.w("MobiSoftwareUpdate","downloading apk complete " );

            File archiveFile = new File(PATH);
            if (!archiveFile.exists()) {
                archiveFile.mkdirs();
            }

            File potentialNewApk = new File(archiveFile, outputFile.getName());
            if (potentialNewApk.exists()) {
                Uri packageUri = Uri.fromFile(potentialNewApk);
                
                try {
                    ApplicationManager appMgr = new ApplicationManager(this.getApplicationContext());
                    
                    appMgr.setOnInstalledPackaged(new OnInstalledPackaged() {
                        @Override
                        public void packageInstalled(String packageName, int returnCode) {
                            if (returnCode == 1) {
                                // 1 => INSTALL_SUCCEEDED
                                Log.w("MobiSoftwareUpdate","Install package succeeded");
                            } else {
                                Log.w("MobiSoftwareUpdate","Install package failed: " + returnCode);
                            }
                        }
                    });
                
                    try {
                        appMgr.installPackage(packageUri);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Failed to install ", e);
                    }
                } catch (SecurityException e) {
                    Log.e(LOG_TAG, "Failed to install ", e);
                } catch (NoSuchMethodException e) {
                    Log.e(LOG_TAG, "Failed to install ", e);
                }
            } else {
                Log.e(LOG_TAG, "Failed to install File " + potentialNewApk.getName() + " not found");
            }
        }
        catch (Exception e) {
            Log.e("Error downloading apk ", apkName, e);
        }

    }

}
