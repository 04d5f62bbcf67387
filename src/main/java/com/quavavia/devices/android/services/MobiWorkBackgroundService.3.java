package com.quavavia.devices.android.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiController_TimerTask_BrickDeviceTask;
import com.quavavia.device.common.MobiController_TimerTask_DisableSettingsTask;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.dto.NotificationSettingsDTO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.response.LongResponseEvent;
import com.quavavia.device.common.event.response.SettingsResponseEvent;
import com.quavavia.device.common.event.response.StringResponseEvent;
import com.quavavia.device.common.event.response.VectorResponseEvent;
import com.quavavia.device.common.event.ui.CurrentLocationEvent;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * Background service that owns the controller, listens for its events and answers remote calls.
 * Every remote getter returns a ParcelableEvent. When there is no controller it falls back to the
 * event from getNoMobicontrollerEvent.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener {

    private static final String LOG_TAG;



    private final LogService logService = AndroidLogFactory.getLogService();

    private MobiController mobiController;

    private PersistenceService persistenceService;

    /**
     * Mirrors the controller's connection state, and when flagged its configuration, into the
     * application object that the UI reads from.
     */
    @Override
    public void onChangeConnectionStatus() {
        // Does nothing until the controller exists. The status object is rebuilt from scratch on
        // every call.
        if (mobiController != null) {
            MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();

            ParcelableStatus status = new ParcelableStatus();
            status.setConnectionStatus(mobiController.getConnectionStatus());
            status.setLastCommunicationTime(mobiController.getLastSuccessfulConnectionTime());
            CurrentLocationEvent clocEvent = mobiController.getCurrentLocation();
            // Without a current location, the status keeps no location rather than a stale or
            // empty one.
            if (clocEvent != null) {
                status.setLocation(new ParcelableLocation(clocEvent));
            }

            status.setLocationMode(mobiController.getLocationTrackingMode());

            mobiWorkAndroidApplication.setConnectionStatus(mobiController.getConnectionStatus());
            mobiWorkAndroidApplication.setStatus(status);
            // The large block of account and preference values is copied only when the controller
            // flags it as changed. Every other call refreshes just the status.
            if(mobiController.isNeddToUpdateApplicationData()) {
                mobiWorkAndroidApplication.setProductType(mobiController.getProductType());
                mobiWorkAndroidApplication.setContractor(mobiController.isContractor());
                mobiWorkAndroidApplication.setDeviceFeatureOrder(mobiController.getDeviceFeatureOrder());
                mobiWorkAndroidApplication.setDevicePrivateLabel(mobiController.getPrivateLabel());
                mobiWorkAndroidApplication.setUserId(mobiController.getUserId());
                mobiWorkAndroidApplication.setProjectId(mobiController.getProjectId());
                mobiWorkAndroidApplication.setServerIp(mobiController.getServerIp());
                mobiWorkAndroidApplication.setSecureCall(mobiController.isSsl());
                mobiWorkAndroidApplication.setDefaultCountryId(mobiController.getDefaultCountryId());
                mobiWorkAndroidApplication.setUserName(mobiController.getUserName());
                mobiWorkAndroidApplication.setSupervisorId(mobiController.getSupervisorId());
                mobiWorkAndroidApplication.setSupervisorName(mobiController.getSupervisorName());
                mobiWorkAndroidApplication.setPrinterClientName(mobiController.getPrinterClientName());
                mobiWorkAndroidApplication.setClientId(mobiController.getClientId());
                mobiWorkAndroidApplication.setCurrencyId(mobiController.getCurrencyId());
                mobiWorkAndroidApplication.setUseCustomWoList(mobiController.isUseCustomWoList());
                mobiWorkAndroidApplication.setSalesOrderStoreInventory(mobiController.isSalesOrderStoreInventory());
                mobiWorkAndroidApplication.setManageSalesOrderInventory(mobiController.isManageSalesOrderInventory());
                mobiWorkAndroidApplication.setSalesOrderCheckoutPrintOption(mobiController.isSalesOrderCheckoutPrintOption());
                mobiWorkAndroidApplication.setCaptureEstimateSignatureOptionAfterCheckout(mobiController.isCaptureEstimateSignatureOptionAfterCheckout());
                mobiWorkAndroidApplication.setShowEstimatePdfOptionAfterCheckout(mobiController.isShowEstimatePdfOptionAfterCheckout());
                mobiWorkAndroidApplication.setPrintEstimateOptionAfterCheckout(mobiController.isPrintEstimateOptionAfterCheckout());
                mobiWorkAndroidApplication.setDoNotShowClosedWorkOrders(mobiController.isDoNotShowClosedWorkOrders());
                mobiWorkAndroidApplication.setDoNotShowProjectWorkOrders(mobiController.isDoNotShowProjectWorkOrders());
                mobiWorkAndroidApplication.setPrintInvoiceOptionAfterCheckout(mobiController.isPrintInvoiceOptionAfterCheckout());
                mobiWorkAndroidApplication.setCaptureInvoiceSignatureOptionAfterCheckout(mobiController.isCaptureInvoiceSignatureOptionAfterCheckout());
                mobiWorkAndroidApplication.setShowInvoicePdfOptionAfterCheckout(mobiController.isShowInvoicePdfOptionAfterCheckout());
                mobiWorkAndroidApplication.setCaptureSalesOrderSignatureOptionAfterCheckout(mobiController.isCaptureSalesOrderSignatureOptionAfterCheckout());
                mobiWorkAndroidApplication.setShowSalesOrderPdfOptionAfterCheckout(mobiController.isShowSalesOrderPdfOptionAfterCheckout());
                mobiWorkAndroidApplication.setFollowSalesOrderCheckoutFlow(mobiController.isFollowSalesOrderCheckoutFlow());
                mobiWorkAndroidApplication.setDefaultPOShippingAddress(mobiController.getDefaultPOShippingAddress());
                mobiWorkAndroidApplication.setDisplayTabsForSalesAddProduct(mobiController.isDisplayTabsForSalesAddProduct());
                mobiWorkAndroidApplication.setSalesOrderInventoryType(mobiController.getSalesOrderInventoryType());
                mobiWorkAndroidApplication.setHideFormsInWorkOrderScreen(mobiController.isHideFormsInWorkOrderScreen());
                mobiWorkAndroidApplication.setManageWorkOrderInventory(mobiController.isManageWorkOrderInventory());
                mobiWorkAndroidApplication.setWorkOrderInventoryType(mobiController.getWorkOrderInventoryType());
                mobiWorkAndroidApplication.setLoadInventoryType(mobiController.getLoadInventoryType());
                mobiWorkAndroidApplication.setMaxLineItems(mobiController.getMaxLineItems());
                mobiWorkAndroidApplication.setAssignedStoreId(mobiController.getAssignedStoreId());
                mobiWorkAndroidApplication.setAssignedCustomerId(mobiController.getAssignedCustomerId());
                mobiWorkAndroidApplication.setNetworkMode(mobiController.getNetworkMode());
                mobiWorkAndroidApplication.setScanType(mobiController.getScanType());
                mobiWorkAndroidApplication.setPrinterType(mobiController.getPrinterType());
                mobiWorkAndroidApplication.setScanMode(mobiController.getScanMode());
                mobiWorkAndroidApplication.setPrinterAddress(mobiController.getPrinterAddress());
                mobiWorkAndroidApplication.setSalesOrderPrintHeaderText(mobiController.getSalesOrderPrintHeaderText());
                mobiWorkAndroidApplication.setSalesOrderPrintFooterText(mobiController.getSalesOrderPrintFooterText());
                mobiWorkAndroidApplication.setDeviceWoAddPanelType(mobiController.getDeviceWoAddPanelType());
                mobiWorkAndroidApplication.setCustomerLastFirst(mobiController.isCustomerLastFirst());
                mobiWorkAndroidApplication.setEntityPreferenceDTOList(mobiController.getEntityPreferenceDTOList());
                mobiWorkAndroidApplication.setLaborPreferenceDTOList(mobiController.getLaborPreferenceDTOList());
                mobiWorkAndroidApplication.setSendEstimateEmailOptionAfterCheckout(mobiController.isSendEstimateEmailOptionAfterCheckout());
                mobiWorkAndroidApplication.setSendInvoiceEmailOptionAfterCheckout(mobiController.isSendInvoiceEmailOptionAfterCheckout());
                mobiWorkAndroidApplication.setSendSalesOrderEmailOptionAfterCheckout(mobiController.isSendSalesOrderEmailOptionAfterCheckout());
                mobiWorkAndroidApplication.setSalesOrderCheckoutPayOption(mobiController.getSalesOrderCheckoutPayOption());
                mobiWorkAndroidApplication.setScanActionItemNotFoundtMobiFormId(mobiController.getScanActionItemNotFoundMobiFormId());
                mobiWorkAndroidApplication.setWorkOrderInvoiceCheckoutPayOption(mobiController.getWorkOrderInvoiceCheckoutPayOption());
                mobiWorkAndroidApplication.setCalendarTimeInMilitary(mobiController.isCalendarTimeInMilitary());

                mobiWorkAndroidApplication.setTokenId(mobiController.getTokenId());

                mobiWorkAndroidApplication.setWorkOrderSignatureOption(mobiController.isWorkOrderSignatureOption());
                mobiWorkAndroidApplication.setPaymentMethodList(mobiController.getPaymentMethods());
                mobiWorkAndroidApplication.setCreditCardProcessorType(mobiController.getCcPrcoessorType());
                mobiWorkAndroidApplication.setGenericEntityOptionList(mobiController.getGenericEntityOptionList());
                mobiWorkAndroidApplication.setCustomerTypeList(mobiController.getCustomerTypeList());
                mobiWorkAndroidApplication.setClientDiscountList(mobiController.getClientDiscountList());
                mobiWorkAndroidApplication.setSalesTaxList(mobiController.getSalesTaxList());
                mobiWorkAndroidApplication.setMasterClientDTO(mobiController.getMasterClientDto());
                mobiWorkAndroidApplication.setMaintenanceServiceList(mobiController.getMaintenanceServiceList());
                mobiWorkAndroidApplication.setAuthorizedUserList(mobiController.getAuthorizedUserList());
                mobiWorkAndroidApplication.setGenericMaintenanceServiceList(mobiController.getGenericMaintenanceServiceList());
                mobiWorkAndroidApplication.setFormDevicePrinterFormatList(mobiController.getFormDevicePrinterFormatList());
                mobiWorkAndroidApplication.setEntityActionList(mobiController.getEntityActionList());
                mobiWorkAndroidApplication.setWorkOrderListTemplateText(mobiController.getWorkOrderListTemplateText());
                mobiWorkAndroidApplication.setCheckGpsNetworkOnStartTask(mobiController.isCheckGpsNetworkProvidersOnStartTask());
                mobiWorkAndroidApplication.setBackgroundCheckGpsNetworkOnStartTask(mobiController.isBackgroundCheckGpsEnableNotification());
                mobiWorkAndroidApplication.setCurrencyDecimalPrecision(mobiController.getCurrencyDecimalPrecision());
                mobiWorkAndroidApplication.setProductDetailUrl(mobiController.getProductDetailsUrl());
                Log.d("TEST","in onChangeConnectionStatus default Tax rate "+ mobiController.getDefaultTaxRate());

                // The asset type and user type lists are only overwritten when the controller has
                // them. A null keeps whatever the application already holds.
                if(mobiController.getAllAssetTypeList()!=null)
                    mobiWorkAndroidApplication.setAssetTypeList( mobiController.getAllAssetTypeList());

                if(mobiController.getAllUserTypeList()!=null)
                    mobiWorkAndroidApplication.setUserTypeList( mobiController.getAllUserTypeList());


                mobiWorkAndroidApplication.setDefaultTaxRate(mobiController.getDefaultTaxRate());

                // The flag is cleared after the bulk copy, so later status changes only refresh
                // the status object until the controller sets the flag again.
                mobiController.setNeddToUpdateApplicationData(false);

                if(mobiController.getBusinessHours()!=null)
                {
                    mobiWorkAndroidApplication.setBusinessHoursString(mobiController.getBusinessHours().toString());
                }

            }

        }
    }

    /**
     * Fallback event with status 2 and code 0. The connection status comes from the controller
     * when one exists, otherwise 1 is used.
     */
    private ParcelableEvent getNoMobicontrollerEvent() {
        if (mobiController != null) {
            return new ParcelableEvent(ParcelableEvent.class, 2, 0,
                    "MobiController is null", mobiController.getConnectionStatus());
        } else {
            return new ParcelableEvent(ParcelableEvent.class, 2, 0,
                    "MobiController is null", 1);
        }
    }
    /**
     * Stops the service and cancels the watchdog alarm.
     */
    @Override
    public void shutdown() {
        // The service is stopped before the watchdog alarm is cancelled.
        stop();

        Intent intent = new Intent(this, MobiWorkBackgroundServiceWatchReciever.class);
        // Request code 3467, this intent and flags 0 must match the ones used to schedule the
        // watchdog alarm. AlarmManager.cancel only removes an alarm whose PendingIntent is equal,
        // meaning the same request code and a filter-equal intent.
        PendingIntent sender = PendingIntent.getBroadcast(this, 3467, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(sender);
    }


    @Override
    public void reinstall() {
        Log.d("MobiSoftwareUpdate","in service reinstall()");
        softwareUpdate();
    }

    @Override
    public void systemCrash() {
        Log.d("MobiSystemCrash","in service reinstall()");
        systemCrashByUpdate();
    }

    @Override
    public void startCheckDisableSettingsTask() {
        Log.d("MobiSystemCrash","in service reinstall()");
        startCheckDisableSettingsTaskTimer();
    }

    private MobiController_TimerTask_DisableSettingsTask disableSettingsTask;
    private Timer disableSettingsTaskTimer;
    private void startCheckDisableSettingsTaskTimer() {

        // Starts a periodic check. The first run comes after one full period, and later runs
        // follow every period.
        disableSettingsTask = new MobiController_TimerTask_DisableSettingsTask(this, 1);

        disableSettingsTaskTimer = new Timer();
        disableSettingsTaskTimer.schedule(disableSettingsTask, disableSettingsTask.getPeriod(),
                disableSettingsTask.getPeriod());
    }

    @Override
    public void stopCheckDisableSettingsTask() {
        Log.d("MobiSystemCrash","in service reinstall()");
        stopCheckDisableSettingsTaskTimer();
    }

    private void stopCheckDisableSettingsTaskTimer() {
        // Cancels the timer before the task and nulls both. A second stop, or a stop without a
        // start, is therefore a no-op.
        if (disableSettingsTaskTimer != null) {
            disableSettingsTaskTimer.cancel();
            disableSettingsTaskTimer = null;
        }

        if (disableSettingsTask != null) {
            disableSettingsTask.cancel();
            disableSettingsTask = null;
        }
    }

    private MobiController_TimerTask_BrickDeviceTask brickDeviceTask;
    private Timer brickDeviceTaskTimer;
    public void startBrickDeviceTask() {
        Log.d("MobiSystemCrash","in service reinstall()");
        startBrickDeviceTaskTimer();
    }

    private void startBrickDeviceTaskTimer() {

        // Schedules the task with its own period as both the initial delay and the repeat
        // interval.
        brickDeviceTask = new MobiController_TimerTask_BrickDeviceTask(this, 1);

        brickDeviceTaskTimer = new Timer();
        brickDeviceTaskTimer.schedule(brickDeviceTask, brickDeviceTask.getPeriod(),
                brickDeviceTask.getPeriod());
    }
    public void stopBrickDeviceTask() {
        Log.d("MobiSystemCrash","in service reinstall()");
        stopBrickDeviceTaskTimer();

    }

    private void stopBrickDeviceTaskTimer() {
        // Same teardown as the settings check: the timer is cancelled, then the task, and the
        // nulled fields make repeated stops harmless.
        if (brickDeviceTaskTimer != null) {
            brickDeviceTaskTimer.cancel();
            brickDeviceTaskTimer = null;
        }

        if (brickDeviceTask != null) {
            brickDeviceTask.cancel();
            brickDeviceTask = null;
        }
    }

    /**
     * remote interface implementation*/

    public boolean isMyAppLauncherDefault() {

        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        List<IntentFilter> filters = new ArrayList<IntentFilter>();

        String myPackage = getPackageName();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        final PackageManager packageManager = getPackageManager();
        // A null package name asks for the preferred activities of every package. The method
        // answers true if any of them belongs to this package.
        packageManager.getPreferredActivities(filters, activities, null);

        for (ComponentName activity : activities) {
            if (myPackage.equals(activity.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shuts down the whole process, not just this service. It notifies the backend if possible,
     * records shutdown mode, stops the service, waits, then exits.
     */
    public ParcelableEvent stopLocal() throws RemoteException {
        // The heartbeat and device event 23 go out only when the controller exists and holds a
        // non-empty token. The lock is the same one hasStarted takes.
        synchronized (this) {
            if(mobiController != null) {
                if(mobiController.getTokenId() != null && mobiController.getTokenId().length() > 0) {
                    mobiController.sendHeartBeat();
                    mobiController.sendDeviceEvent(23);
                }
            }
        }
        logService.error(LOG_TAG, "remote interface: stop()");
        // The shutdown marker is persisted before stopSelf and System.exit, so it is already
        // written when the process ends.
        persistenceService.persistData("SHUTDOWN_MODE", "1");

        final int pid = android.os.Process.myPid();
        logService.info(LOG_TAG, "Process id of the background service: " + pid);

        logService.error(LOG_TAG,
                "All activities have been notified, " + "there should not be anything bound");
        stopSelf();

        // Gives the stopSelf request about two seconds to run before the process is ended. An
        // interrupt only cuts the wait short, and shutdown continues.
        try {
            Thread.sleep(2000, 0);
        } catch (Exception e) {
            // when the thread is interrupted, not much needs
            // to be done, just fall through
        }

        logService.info(LOG_TAG, "Shutdown is complete, running finalizers and exiting now, goodbye!");

        // System.exit does not return normally, so the return below is never reached and only
        // satisfies the compiler's need for a return value.
        System.exit(0);
        return new ParcelableEvent(ParcelableEvent.class, 1, 0, null, 0);
    }

    public ParcelableEvent hasStarted() throws RemoteException {
        synchronized (this) {
            // The service counts as started once the controller exists. The check uses the same
            // lock as stopLocal.
            if (mobiController != null) {
                return new ParcelableEvent(ParcelableEvent.class,true);
            } else {
                return new ParcelableEvent(ParcelableEvent.class,false);
            }
        }
    }

    public void clearCache() throws RemoteException {
        mobiController.clearCache();
    }


    public ParcelableEvent<ParcelableSettings> getSettings() throws RemoteException {
        ParcelableEvent<ParcelableSettings> event = null;

        if (mobiController != null) {
            SettingsResponseEvent delegateResponse = mobiController.getSettings();

            ParcelableSettings settings = new ParcelableSettings(delegateResponse.getSettingsDTO());
            // The GCM registration id and the current heartbeat interval in minutes are not part
            // of the controller's settings DTO, so they are added here.
            settings.setGcmRegId(getGcmRegistration());
            settings.setHbInterval(mobiController.getCurrentHbIntervalInMin());
            event = new ParcelableEvent<ParcelableSettings>(ParcelableSettings.class, settings,
                    delegateResponse);
        }

        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }

    public ParcelableEvent setPrinterSettings(ParcelableSettings settings) throws RemoteException {
        ParcelableEvent event = null;
        if (mobiController != null) {
            // Starts from the controller's current settings and replaces only the printer MAC
            // address, so every other setting is written back unchanged. A null argument writes
            // the settings back as they are.
            SettingsDTO settingDTO = mobiController.getSettingsDTO();
            if(settings!=null){
                settingDTO.setPrinterMacAddress(settings.getPrinterMacAdddress());
            }
            MobiEvent delegateResponse = mobiController.setSettings(settingDTO);

            MobiWorkAndroidApplication mobiWorkAndroidApplication= (MobiWorkAndroidApplication) getApplication();
            // The application's printer address is updated only when new settings were given,
            // keeping it in step with the controller.
            if(settings!=null) {
                mobiWorkAndroidApplication.setPrinterAddress(settings.getPrinterMacAdddress());
            }
            event = new ParcelableEvent(ParcelableEvent.class, delegateResponse);
        }
        if (event == null)
            event = getNoMobicontrollerEvent();

        return event;
    }
    public ParcelableEvent setSettings(ParcelableSettings settings) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            // Builds a fresh DTO rather than editing the current one, so any field not copied here
            // takes the SettingsDTO default. A null argument sends an all-default DTO.
            SettingsDTO settingsDTO = new SettingsDTO();
            if(settings != null){
                settingsDTO.setLoginId(settings.getLoginId());
                settingsDTO.setLoginTime(settings.getLoginTime());
                settingsDTO.setLastTaskListId(settings.getLastTaskListId());
                settingsDTO.setCurrentActivityType(settings.getCurrentActivityType());
                settingsDTO.setLocationTracking(settings.isLocationTracking());
                settingsDTO.setDataRetentionInterval(settings.getDataRetentionInterval());
                settingsDTO.setNetworkMode(settings.getNetworkMode());
                settingsDTO.setScanType(settings.getScanType());
                settingsDTO.setPrinterType(settings.getPrinterType());
                settingsDTO.setScanMode(settings.getScanMode());
                settingsDTO.setPrinterMacAddress(settings.getPrinterMacAdddress());
            }
            // Notification settings are attached only when the caller supplied them. Otherwise the
            // DTO keeps its default.
            if(settings != null &&settings.getNotificationSettings()!=null){
                NotificationSettingsDTO notificationSettingsDTO = new NotificationSettingsDTO();
                notificationSettingsDTO.setNotificationLights(settings.getNotificationSettings().isNotificationLights());
                notificationSettingsDTO.setNotificationSound(settings.getNotificationSettings().isNotificationSound());
                notificationSettingsDTO.setNotificationVibrate(settings.getNotificationSettings().isNotificationVibrate());
                notificationSettingsDTO.setNotificationPanel(settings.getNotificationSettings().isNotificationPanel());

                settingsDTO.setNotificationSettings(notificationSettingsDTO);
            }

            MobiEvent delegateResponse = mobiController.setSettings(settingsDTO);

            MobiWorkAndroidApplication mobiWorkAndroidApplication= (MobiWorkAndroidApplication) getApplication();
            // Only the scan and printer fields are mirrored into the application. The other
            // settings live in the controller only.
            if(settings!=null) {
                mobiWorkAndroidApplication.setScanType(settings.getScanType());
                mobiWorkAndroidApplication.setPrinterType(settings.getPrinterType());
                mobiWorkAndroidApplication.setScanMode(settings.getScanMode());
                mobiWorkAndroidApplication.setPrinterAddress(settings.getPrinterMacAdddress());
            }
            event = new ParcelableEvent<MobiEvent>(ParcelableEvent.class, delegateResponse);
        }

        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }

    public ParcelableEvent updateNetworkMode() throws RemoteException {
        MobiWorkAndroidApplication mobiWorkAndroidApplication= (MobiWorkAndroidApplication) getApplication();

        if (mobiWorkAndroidApplication != null) {
            // toggle between network modes 2 and 1
            int currentNetworkMode = mobiWorkAndroidApplication.getNetworkMode();
            // Toggles the mode: 2 becomes 1, and any other value, including 1 or 0, becomes 2. The
            // application copy and the controller are both set to the new value.
            int newNetworkMode = 2;
            if(currentNetworkMode == 2) {
                newNetworkMode = 1;
            }
            mobiWorkAndroidApplication.setNetworkMode(newNetworkMode);
            mobiController.setNetworkMode(newNetworkMode);
        }
        // The same event, 2015 with status 1, is returned whether or not the mode changed.
        return new ParcelableEvent(ParcelableEvent.class, new MobiEvent(2015, 1));
    }
    public ParcelableEvent<ParcelableLocation> getCurrentLocation() throws RemoteException {
        ParcelableEvent<ParcelableLocation> event = null;

        if (mobiController != null) {
            CurrentLocationEvent cloc = mobiController.getCurrentLocation();

            // check if location was set properly
            if (cloc.getStatus() != 1) {
                event = new ParcelableEvent(ParcelableEvent.class, cloc);
            } else {
                event = new ParcelableEvent<ParcelableLocation>(ParcelableLocation.class,
                        new ParcelableLocation(cloc), cloc);
            }
        }
        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }

    public ParcelableEvent getServiceStartTime() throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            // The raw long is passed as the payload, while the controller's response keeps its
            // status and error fields.
            LongResponseEvent delegateResponse = mobiController.getServiceStartTime();
            event = new ParcelableEvent(ParcelableEvent.class, delegateResponse.getResponse(),
                    delegateResponse);
        }

        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }

    public ParcelableEvent getLastCommunicationTime() throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            LongResponseEvent delegateResponse = mobiController.getLastCommunicationTime();
            event = new ParcelableEvent(ParcelableEvent.class, delegateResponse.getResponse(),
                    delegateResponse);
        }

        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }

    public ParcelableEvent getBackendServerIpAddress() {
        ParcelableEvent event = null;

        if (mobiController != null) {
            // The address string is the payload, and the controller's response supplies status and
            // error fields.
            StringResponseEvent delegateResponse = mobiController.getBackendServerIpAddress();
            event = new ParcelableEvent(ParcelableEvent.class, delegateResponse.getResponse(),
                    delegateResponse);
        }

        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }

    public ParcelableEvent<ParcelableString> getDebugInfo() throws RemoteException {
        ParcelableEvent<ParcelableString> event = null;

        if (mobiController != null) {
            VectorResponseEvent delegateResponse = mobiController.getDebugInfo();
            // A non-1 status is returned as an error event carrying the controller's code, details
            // and connection status.
            if (delegateResponse.getStatus() != 1) {
                event = new ParcelableEvent(ParcelableString.class, delegateResponse.getStatus(),
                        delegateResponse.getErrorCode(), delegateResponse.getErrorDetails(),
                        mobiController.getConnectionStatus());
            } else {
                // Each string in the vector becomes one ParcelableString, in the same order. An
                // empty vector gives an empty list, not an error.
                List<ParcelableString> response = new ArrayList<ParcelableString>();
                for (int i = 0; i < ((Vector<String>) delegateResponse.getResponse()).size(); i++) {
                    response.add(new ParcelableString(
                            ((Vector<String>) delegateResponse.getResponse()).elementAt(i)));
                }
                event = new ParcelableEvent<ParcelableString>(ParcelableString.class, response,
                        delegateResponse);
            }
        }

        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }


}
