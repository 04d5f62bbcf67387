package com.quavavia.device.common;
import android.util.Log;

import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.ClientSettingsDTO;
import com.quavavia.device.common.dto.EntityPreferenceDTO;
import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.MasterClientDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.request.DeleteObjectCacheBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.LocationProviderChangeBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.RemoteLoggingBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateAccessBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateBusinessHoursBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateFeaturesBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateLocationModeBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateObjectCacheBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateServiceConnectionAccessBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UpdateTokenBackendRequestEvent;
import com.quavavia.device.common.event.backend.response.AlarmListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.MessageListBackendResponseEvent;
import com.quavavia.device.common.event.ui.AlarmListUpdateUIEvent;
import com.quavavia.device.common.event.ui.EntityPreferenceRequestEvent;
import com.quavavia.device.common.event.ui.LaborPreferencesRequestEvent;
import com.quavavia.device.common.event.ui.MessageListUpdateUIEvent;
import com.quavavia.device.common.location.LocationService;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.ui.FrontEndService;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * Holds the configuration pushed by backend events and mirrors most of it into persistence under
 * fixed string keys.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {
    private static final String LOG_TAG;
    /**
     * Set on token and feature updates; nothing in this method clears it.
     */
    private boolean neddToUpdateApplicationData = false;
    //Configuration data
    private String tokenId = null;
    private String deviceFeatureOrder;
    private boolean manualLocationTracking = true;
    private boolean canBid;
    private boolean serviceConnectionLinkedAccount;
    private int productType = 2;
    protected LocationModeDTO locationMode;
    private BusinessHoursDTO businessHours;
    private boolean useCustomWoList = false;
    private boolean remoteGpsOnDemand;
    private boolean remoteNetworkOnDemand;
    private long defaultCountryId;
    private boolean ssl = false;
    private boolean captureNetworkLoc = false;
    private boolean salesOrderStoreInventory = false;
    private boolean contractor = false;
    private boolean manageSalesOrderInventory;
    private boolean displayTabsForSalesAddProduct;
    private String privateLabel;


    private boolean manageWorkOrderInventory;
    private boolean workOrderSignatureOption;
    private Timer heartbeatTimer;
    private MobiController_TimerTask_Heartbeat heartbeatTimerTask;
    protected UserAccessDTO userAccess;
    private SettingsDTO settings;
    private MobiEventListener listener = null;
    private UserAccessDTO serviceConnectionAccess;
    private int maxLineItems = 0;
    private List<LaborPreferenceDTO> laborPreferenceDTOList;
    private List<EntityPreferenceDTO> entityPreferenceDTOList;

    private int hideFormsInWorkOrderScreen;


    private int printerType;
    private String printerClientName;

    private boolean calendarTimeInMilitary;
    private int scanType;
    private int workOrderInventoryType;
    private int salesOrderInventoryType;

    private int salesOrderCheckoutPayOption;
    private int workOrderInvoiceCheckoutPayOption;

    private Vector customerTypeList;
    private Vector clientDiscountList;
    private Vector salesTaxList;
    private Vector genericEntityOptionList;
    private MasterClientDTO masterClientDto;
    private boolean showAssignedWorkOrderList;
    private boolean showFormCategoryList;
    private int loadInventoryType;

    private int networkMode;
    private boolean printEstimateOptionAfterCheckout;
    private boolean showEstimatePdfOptionAfterCheckout;
    private boolean captureEstimateSignatureOptionAfterCheckout;
    private boolean useNewTimeTracking;
    private long loadEventMobiformId;
    private long unloadEventMobiformId;
    private long userWarehouseId;
    private long truckWarehouseId;
    private int offlineAutoSyncIntervalInMin;
    private boolean sendInvoiceEmailOptionAfterCheckout;
    private boolean sendSalesOrderEmailOptionAfterCheckout;
    private boolean sendEstimateEmailOptionAfterCheckout;
    private int currencyDecimalPrecision;
    private boolean hideWorkOrderStatusIfCustomStatusPresent;
    private boolean showInvoicePdfOptionAfterCheckout;
    private boolean printInvoiceOptionAfterCheckout;
    private boolean captureInvoiceSignatureOptionAfterCheckout;
    private boolean salesOrderCheckoutPrintOption;
    private boolean followSalesOrderCheckoutFlow;
    private boolean showSalesOrderPdfOptionAfterCheckout;
    private boolean captureSalesOrderSignatureOptionAfterCheckout;
    private int defaultPOShippingAddress;
    private long projectId;
    private String productDetailsUrl;
    private boolean showProductImagesInDevice;
    private ClientSettingsDTO clientSettings;

    private long scanActionItemNotFoundMobiFormId;
    protected PersistenceService persistenceService;
    protected LocationService locationService;
    private LogService logService;
    private MobiCacheService mobiCacheService;

    private int ccProcessorType;

    /**
     * Dispatches a backend event by its numeric type. Short updates run on the caller's thread,
     * while network, cache and location work is handed to a new thread per event. Handlers on
     * separate threads are not ordered against each other.
     */
    private void processNonUiEvent(final MobiEvent event) {
        Log.d(LOG_TAG, "Entry processNonUiEvent()");
        switch (event.getType()) {
            case 101: {
                Log.d(LOG_TAG, "Handling SendDeviceInfoEvent");
                new Thread() {
                    public void run() {
                        sendDeviceInfo();
                    }
                }.start();
                break;
            }

            case 102: {
                Log.d(LOG_TAG, "Handling UpdateBusinessHoursEvent");
                UpdateBusinessHoursBackendRequestEvent updateBusinessHoursEvent = (UpdateBusinessHoursBackendRequestEvent) event;
                // Null business hours leave the previous value in place. The value is persisted in
                // its string form.
                if (updateBusinessHoursEvent != null && updateBusinessHoursEvent.getBusinessHours() != null) {
                    persistenceService.persistData("businessHoursId", "" + updateBusinessHoursEvent.getBusinessHours());
                    businessHours = updateBusinessHoursEvent.getBusinessHours();
                }
                break;
            }

            case 103: {
                Log.e("MobiDebug", "Handling UpdateTokenEvent");
                final UpdateTokenBackendRequestEvent updateTokenEvent = (UpdateTokenBackendRequestEvent) event;

                // The token update runs on its own thread, so this method returns before any of
                // the fields below change. A caller must not read the configuration right after
                // posting this event and expect the new values.
                new Thread() {
                    public void run() {
                        // A null token makes the whole update a no-op. No field, flag, persisted
                        // key or location restart changes.
                        if (updateTokenEvent.getToken() != null) {
                            Log.e("MobiDebug", "UpdateTokenEvent ressetting all variables");
                            // The update flag is raised before the fields are assigned. A reader
                            // that acts on the flag alone may still see the previous values for a
                            // short time. Nothing in this method clears the flag.
                            neddToUpdateApplicationData = true;
                            synchronized (this) {
                                tokenId = updateTokenEvent.getToken();
                                productType = updateTokenEvent.getProductType();
                                contractor = updateTokenEvent.isContractor();
                                serviceConnectionLinkedAccount = updateTokenEvent.isScLinkedAccount();
                                canBid = updateTokenEvent.isScCanBid();
                                deviceFeatureOrder = updateTokenEvent.getDeviceFeatureOrder();

                                defaultCountryId = updateTokenEvent.getDefaultCountryId();
                                privateLabel = updateTokenEvent.getPrivateLabel();
                                ssl = updateTokenEvent.isUseSsl();
                                useCustomWoList = updateTokenEvent.isUseCustomWoList();
                                captureNetworkLoc = updateTokenEvent.isCaptureNetworkLoc();

                                salesOrderStoreInventory = updateTokenEvent.isUseStoreInventoryForSales();
                                manageSalesOrderInventory = updateTokenEvent.isManageSalesOrderInventory();
                                salesOrderCheckoutPrintOption = updateTokenEvent.isSalesOrderCheckoutPrintOption();
                                displayTabsForSalesAddProduct = updateTokenEvent.isDisplayTabsForSalesAddProduct();
                                workOrderSignatureOption = updateTokenEvent.isWorkOrderSignatureOption();

                                showProductImagesInDevice = updateTokenEvent.isShowProductImagesInDevice();
                                hideWorkOrderStatusIfCustomStatusPresent = updateTokenEvent.isHideWorkOrderStatusIfCustomStatusPresent();
                                showFormCategoryList = updateTokenEvent.isShowFormCategoryList();

                                printerType = updateTokenEvent.getPrinterType();
                                printerClientName = updateTokenEvent.getPrinterClientName();
                                hideFormsInWorkOrderScreen = updateTokenEvent.isHideFromsInWorkOrderScreen();
                                calendarTimeInMilitary = updateTokenEvent.isCalendarTimeInMilitary();
                                scanType = updateTokenEvent.getScanType();

                                manageWorkOrderInventory = updateTokenEvent.isManageWorkOrderInventory();
                                salesOrderInventoryType = updateTokenEvent.getSalesOrderInventoryType();
                                workOrderInventoryType = updateTokenEvent.getWorkOrderInventoryType();
                                loadInventoryType = updateTokenEvent.getLoadInventoryType();

                                showAssignedWorkOrderList = updateTokenEvent.isShowAssignedWorkOrderList();
                                salesOrderCheckoutPayOption = updateTokenEvent.getSalesOrderCheckoutPayOption();
                                workOrderInvoiceCheckoutPayOption = updateTokenEvent.getWorkOrderInvoiceCheckoutPayOption();

                                offlineAutoSyncIntervalInMin = updateTokenEvent.getOfflineAutoSyncIntervalInMin();

                                scanActionItemNotFoundMobiFormId = updateTokenEvent.getScanActionItemNotFoundMobiFormId();
                                maxLineItems = updateTokenEvent.getMaxLineItems();
                                ccProcessorType = updateTokenEvent.getCcProcessorType();
                            }

                            // Now store all the entity preference into persistence.
                            if (updateTokenEvent.getClientSettings() != null && updateTokenEvent.getClientSettings().getEntityPrefernceList() != null) {
                                entityPreferenceDTOList = new ArrayList<EntityPreferenceDTO>();
                                for (int index = 0; index < updateTokenEvent.getClientSettings().getEntityPrefernceList().size(); index++) {

                                    EntityPreferenceDTO entityPreferenceDto = (EntityPreferenceDTO) updateTokenEvent.getClientSettings().getEntityPrefernceList().elementAt(index);
                                    entityPreferenceDTOList.add(entityPreferenceDto);

                                    // Keys carry the preference type as a suffix: type 3 is stored
                                    // under "entityNameSingular3", "entityNamePlural3" and
                                    // "entityPrefFlag3". If two entries share a type, the later
                                    // one wins in persistence, but both stay in the in-memory
                                    // list.
                                    persistenceService.persistData("entityNameSingular" + entityPreferenceDto.getType(), entityPreferenceDto.getSingular());
                                    persistenceService.persistData("entityNamePlural" + entityPreferenceDto.getType(), entityPreferenceDto.getPlural());
                                    persistenceService.persistData("entityPrefFlag" + entityPreferenceDto.getType(), "" + entityPreferenceDto.getEntityPrefencesFlag());
                                }
                            }

                            // Now store all the LaborPreference into persistence.
                            if (updateTokenEvent.getClientSettings() != null && updateTokenEvent.getClientSettings().getLaborPreferenceList() != null) {
                                laborPreferenceDTOList = new ArrayList<LaborPreferenceDTO>();
                                for (int index = 0; index < updateTokenEvent.getClientSettings().getLaborPreferenceList().size(); index++) {

                                    LaborPreferenceDTO laborPreferenceDto = (LaborPreferenceDTO) updateTokenEvent.getClientSettings().getLaborPreferenceList().elementAt(index);
                                    laborPreferenceDTOList.add(laborPreferenceDto);

                                    persistenceService.persistData("laborPrefName" + laborPreferenceDto.getType(), laborPreferenceDto.getName());
                                    persistenceService.persistData("laborPrefProductId" + laborPreferenceDto.getType(), "" + laborPreferenceDto.getProductId());
                                    // This flag is stored as "1" or "0", unlike most booleans
                                    // here, which use "true" or "false". Anything reading these
                                    // keys back must parse each format accordingly.
                                    persistenceService.persistData("laborPrefAddToInvoice" + laborPreferenceDto.getType(), laborPreferenceDto.isAddToInvoice() ? "1" : "0");
                                    persistenceService.persistData("laborPrefOptions" + laborPreferenceDto.getType(), laborPreferenceDto.getOptions());
                                }
                            }

                            // Each cached list and the master client are replaced only when the
                            // server sends them, so a missing list keeps the last cached copy. The
                            // checkout flags below are always overwritten whenever client settings
                            // are present.
                            if (updateTokenEvent.getClientSettings() != null) {
                                if (updateTokenEvent.getClientSettings().getGenericEntityList() != null) {
                                    mobiCacheService.saveGenericEntityOptionList(updateTokenEvent.getClientSettings().getGenericEntityList());
                                    genericEntityOptionList = updateTokenEvent.getClientSettings().getGenericEntityList();
                                }

                                if (updateTokenEvent.getClientSettings().getCustomerTypeList() != null) {
                                    mobiCacheService.saveCustomerTypeList(updateTokenEvent.getClientSettings().getCustomerTypeList());
                                    customerTypeList = updateTokenEvent.getClientSettings().getCustomerTypeList();
                                }

                                if (updateTokenEvent.getClientSettings().getClientDiscountList() != null) {
                                    mobiCacheService.saveClientDiscountList(updateTokenEvent.getClientSettings().getClientDiscountList());
                                    clientDiscountList = updateTokenEvent.getClientSettings().getClientDiscountList();
                                }

                                if (updateTokenEvent.getClientSettings().getSalesTaxList() != null) {
                                    mobiCacheService.saveSalesTaxList(updateTokenEvent.getClientSettings().getSalesTaxList());
                                    salesTaxList = updateTokenEvent.getClientSettings().getSalesTaxList();
                                }

                                if (updateTokenEvent.getClientSettings().getMasterClient() != null) {
                                    // The master client is persisted as JSON under
                                    // "MASTER_CLIENT_DATA" and kept in memory as the same object.
                                    persistenceService.persistData("MASTER_CLIENT_DATA", updateTokenEvent.getClientSettings().getMasterClient().toJson());
                                    masterClientDto = updateTokenEvent.getClientSettings().getMasterClient();
                                }

                                showInvoicePdfOptionAfterCheckout = updateTokenEvent.getClientSettings().isShowInvoicePdfOptionAfterCheckout();
                                printInvoiceOptionAfterCheckout = updateTokenEvent.getClientSettings().isPrintInvoiceOptionAfterCheckout();
                                captureInvoiceSignatureOptionAfterCheckout = updateTokenEvent.getClientSettings().isCaptureInvoiceSignatureOptionAfterCheckout();
                                sendInvoiceEmailOptionAfterCheckout = updateTokenEvent.getClientSettings().isSendInvoiceEmailOptionAfterCheckout();
                                persistenceService.persistData("showInvoicePdfOptionAfterCheckout", updateTokenEvent.getClientSettings().isShowInvoicePdfOptionAfterCheckout() ? "true" : "false");
                                persistenceService.persistData("captureInvoiceSignatureOptionAfterCheckout", updateTokenEvent.getClientSettings().isCaptureInvoiceSignatureOptionAfterCheckout() ? "true" : "false");
                                persistenceService.persistData("sendInvoiceEmailOption", updateTokenEvent.getClientSettings().isSendInvoiceEmailOptionAfterCheckout() ? "true" : "false");
                                persistenceService.persistData("printInvoiceOptionAfterCheckout", updateTokenEvent.getClientSettings().isPrintInvoiceOptionAfterCheckout() ? "true" : "false");

                                showSalesOrderPdfOptionAfterCheckout = updateTokenEvent.getClientSettings().isShowSalesOrderPdfOptionAfterCheckout();
                                captureSalesOrderSignatureOptionAfterCheckout = updateTokenEvent.getClientSettings().isCaptureSalesOrderSignatureOptionAfterCheckout();
                                followSalesOrderCheckoutFlow = updateTokenEvent.getClientSettings().isFollowSalesOrderCheckoutFlow();

                                persistenceService.persistData("showSalesOrderPdfOption", updateTokenEvent.getClientSettings().isShowSalesOrderPdfOptionAfterCheckout() ? "true" : "false");
                                persistenceService.persistData("captureSalesOrderSignatureOption", updateTokenEvent.getClientSettings().isCaptureSalesOrderSignatureOptionAfterCheckout() ? "true" : "false");
                                persistenceService.persistData("followSalesOrderCheckoutFlow", updateTokenEvent.getClientSettings().isFollowSalesOrderCheckoutFlow() ? "true" : "false");
                                persistenceService.persistData("sendSalesOrderEmailOption", updateTokenEvent.getClientSettings().isSendSalesOrderEmailOptionAfterCheckout() ? "true" : "false");

                                defaultPOShippingAddress = updateTokenEvent.getClientSettings().getDefaultPOShippingAddress();
                                sendSalesOrderEmailOptionAfterCheckout = updateTokenEvent.getClientSettings().isSendSalesOrderEmailOptionAfterCheckout();
                                persistenceService.persistData("DEFAULT_PO_ADDRESS", updateTokenEvent.getClientSettings().getDefaultPOShippingAddress() + "");

                                showEstimatePdfOptionAfterCheckout = updateTokenEvent.getClientSettings().isShowEstimatePdfOptionAfterCheckout();
                                useNewTimeTracking = updateTokenEvent.getClientSettings().isUseNewTimeTracking();
                                captureEstimateSignatureOptionAfterCheckout = updateTokenEvent.getClientSettings().isCaptureEstimateSignatureOptionAfterCheckout();
                                printEstimateOptionAfterCheckout = updateTokenEvent.getClientSettings().isPrintEstimateOptionAfterCheckout();
                                sendEstimateEmailOptionAfterCheckout = updateTokenEvent.getClientSettings().isSendEstimateEmailOptionAfterCheckout();
                                currencyDecimalPrecision = updateTokenEvent.getClientSettings().getCurrencyDecimalPrecision();
                                persistenceService.persistData("showEstimatePdfOption", updateTokenEvent.getClientSettings().isShowEstimatePdfOptionAfterCheckout() ? "true" : "false");
                                persistenceService.persistData("captureEstimateSignatureOption", updateTokenEvent.getClientSettings().isCaptureEstimateSignatureOptionAfterCheckout() ? "true" : "false");
                                persistenceService.persistData("printEstimateOptionAfterCheckout", updateTokenEvent.getClientSettings().isPrintEstimateOptionAfterCheckout() ? "true" : "false");
                                persistenceService.persistData("sendEstimateEmailOption", updateTokenEvent.getClientSettings().isSendEstimateEmailOptionAfterCheckout() ? "true" : "false");
                                persistenceService.persistData("useNewTimeTracking", updateTokenEvent.getClientSettings().isUseNewTimeTracking() ? "true" : "false");

                                loadEventMobiformId = updateTokenEvent.getClientSettings().getLoadEventMobiformId();
                                unloadEventMobiformId = updateTokenEvent.getClientSettings().getUnloadEventMobiformId();
                                userWarehouseId = updateTokenEvent.getClientSettings().getUserWarehouseId();
                                truckWarehouseId = updateTokenEvent.getClientSettings().getTruckWarehouseId();
                                productDetailsUrl = updateTokenEvent.getClientSettings().getProductDetailsUrl();

                                persistenceService.persistData("loadEventMobiformId", loadEventMobiformId + "");
                                persistenceService.persistData("unloadEventMobiformId", unloadEventMobiformId + "");
                                persistenceService.persistData("userWarehouseId", userWarehouseId + "");
                                persistenceService.persistData("truckWarehouseId", truckWarehouseId + "");

                                projectId = updateTokenEvent.getClientSettings().getProjectId();
                                persistenceService.persistData("PROJECT_ID", projectId + "");
                                persistenceService.persistData("currencyDecimalPrecision", currencyDecimalPrecision + "");
                                // String concatenation turns a null URL into the text "null",
                                // which is what gets persisted in that case.
                                persistenceService.persistData("PRODUCT_DETAILS_URL", productDetailsUrl + "");
                            }

                            // Persistence is written after the in-memory fields, so both hold the
                            // same values once this thread finishes.
                            persistenceService.persistData("tokenId", updateTokenEvent.getToken());
                            persistenceService.persistData("productType", "" + updateTokenEvent.getProductType());
                            persistenceService.persistData("contractor", "" + updateTokenEvent.isContractor());
                            persistenceService.persistData("serviceLinkedAccount", "" + updateTokenEvent.isScLinkedAccount());
                            persistenceService.persistData("serviceLinkedCanBid", "" + updateTokenEvent.isScCanBid());
                            persistenceService.persistData("contractor", "" + updateTokenEvent.isContractor());
                            persistenceService.persistData("featureOrder", updateTokenEvent.getDeviceFeatureOrder());

                            persistenceService.persistData("defaultCountryId", updateTokenEvent.getDefaultCountryId() + "");
                            persistenceService.persistData("privateLabel", updateTokenEvent.getPrivateLabel());
                            persistenceService.persistData("useSsl", updateTokenEvent.isUseSsl() ? "true" : "false");
                            persistenceService.persistData("useCustomWoList", updateTokenEvent.isUseCustomWoList() ? "true" : "false");
                            persistenceService.persistData("captureNetworkLoc", updateTokenEvent.isCaptureNetworkLoc() ? "true" : "false");
                            // Task and shift time tracking have no field here. They reach memory
                            // only through the settings object, and only when a login id is
                            // present.
                            persistenceService.persistData("taskTimeTracking", updateTokenEvent.isTaskTimeTracking() ? "true" : "false");
                            persistenceService.persistData("shiftTimeTracking", updateTokenEvent.isUseTimeTrackingShifts() ? "true" : "false");
                            persistenceService.persistData("useStoreInventoryForSales", updateTokenEvent.isUseStoreInventoryForSales() ? "true" : "false");
                            persistenceService.persistData("salesOrderManageInventory", updateTokenEvent.isManageSalesOrderInventory() ? "true" : "false");
                            persistenceService.persistData("salesOrderCheckoutPrintOption", updateTokenEvent.isSalesOrderCheckoutPrintOption() ? "true" : "false");
                            persistenceService.persistData("doNotShowClosedWorkOrders", updateTokenEvent.isDoNotShowClosedWorkOrders() ? "true" : "false");
                            persistenceService.persistData("doNotShowProjectWorkOrders", updateTokenEvent.isDoNotShowProjectWorkOrders() ? "true" : "false");
                            persistenceService.persistData("displayTabsForSalesAddProduct", updateTokenEvent.isDisplayTabsForSalesAddProduct() ? "true" : "false");
                            persistenceService.persistData("workOrderSignatureOption", updateTokenEvent.isWorkOrderSignatureOption() ? "true" : "false");

                            persistenceService.persistData("salesOrderInventoryType", updateTokenEvent.getSalesOrderInventoryType() + "");
                            persistenceService.persistData("workOrderManageInventory", updateTokenEvent.isManageWorkOrderInventory() ? "true" : "false");
                            persistenceService.persistData("showAssignedWorkOrderList", updateTokenEvent.isShowAssignedWorkOrderList() ? "true" : "false");
                            persistenceService.persistData("workOrderInventoryType", updateTokenEvent.getWorkOrderInventoryType() + "");
                            persistenceService.persistData("loadInventoryType", updateTokenEvent.getLoadInventoryType() + "");
                            persistenceService.persistData("salesOrderCheckoutPayOption", updateTokenEvent.getSalesOrderCheckoutPayOption() + "");
                            persistenceService.persistData("workOrderInvoiceCheckoutPayOption", updateTokenEvent.getWorkOrderInvoiceCheckoutPayOption() + "");
                            persistenceService.persistData("scanActionItemNotFoundMobiFormId", updateTokenEvent.getScanActionItemNotFoundMobiFormId() + "");
                            persistenceService.persistData("offlineAutoSyncIntervalInMin", updateTokenEvent.getOfflineAutoSyncIntervalInMin() + "");
                            // The max line items value is stored under the key "M"; readers must
                            // use that exact key.
                            persistenceService.persistData("M", updateTokenEvent.getMaxLineItems() + "");
                            persistenceService.persistData("ccProcessorType", updateTokenEvent.getCcProcessorType() + "");

                            persistenceService.persistData("calendarTimeOption", updateTokenEvent.isCalendarTimeInMilitary() ? "true" : "false");
                            persistenceService.persistData("SCAN_TYPE", updateTokenEvent.getScanType() + "");

                            persistenceService.persistData("PRINTER_TYPE", updateTokenEvent.getPrinterType() + "");
                            // A null printer client name is persisted as the text "null" because
                            // of the concatenation.
                            persistenceService.persistData("PRINTER_CLIENT_NAME", updateTokenEvent.getPrinterClientName() + "");
                            // This value is an int, so it is persisted as decimal digits, not as
                            // "true" or "false".
                            persistenceService.persistData("hideFormsInWorkOrderScreen", updateTokenEvent.isHideFromsInWorkOrderScreen() + "");

                            persistenceService.persistData("showProductImagesInDevice", updateTokenEvent.isShowProductImagesInDevice() ? "true" : "false");
                            persistenceService.persistData("hideWorkOrderCustomStatusOption", updateTokenEvent.isHideWorkOrderStatusIfCustomStatusPresent() ? "true" : "false");
                            persistenceService.persistData("showFormCategoryList", updateTokenEvent.isShowFormCategoryList() ? "true" : "false");

                            // Settings are touched only when a login id arrives and are created on
                            // first use. The login time is the device clock at the moment this
                            // thread runs, not when the event was sent.
                            if (updateTokenEvent.getLoginId() != null) {
                                if (settings == null) {
                                    settings = new SettingsDTO();
                                }

                                settings.setLoginId(updateTokenEvent.getLoginId());
                                settings.setLoginTime(System.currentTimeMillis());
                                settings.setTaskTimeTracking(updateTokenEvent.isTaskTimeTracking());
                                settings.setUseTimeTrackingShifts(updateTokenEvent.isUseTimeTrackingShifts());

                                // Scan and printer types are copied from the fields set above, so
                                // they must be assigned before this point.
                                settings.setScanType(scanType);
                                settings.setPrinterType(printerType);

                                setSettings(settings);
                            }
                            Log.d("MobiDebug", "restarting location service after login ");
                            // The location service restarts after every non-null token update so
                            // tracking picks up the new configuration.
                            restartLocationService();
                        }
                    }
                }.start();
                break;
            }

            case 104: {
                Log.d(LOG_TAG, "Handling UpdateLocationModeEvent");
                final UpdateLocationModeBackendRequestEvent updateLocationModeEvent = (UpdateLocationModeBackendRequestEvent) event;

                new Thread() {
                    public void run() {
                        if (updateLocationModeEvent.getLocationMode() != null) {
                            persistenceService.persistData("locationMode", "" + updateLocationModeEvent.getLocationMode().getLocationModeType());
                            persistenceService.persistData("networkLocationMode", "" + updateLocationModeEvent.getLocationMode().getNetworkLocationMode());
                            persistenceService.persistData("useBh", updateLocationModeEvent.getLocationMode().isUseBusinessHours() ? "true" : "false");

                            persistenceService.persistData("hbInterval", "" + updateLocationModeEvent.getLocationMode().getHeartbeatInterval());
                            persistenceService.persistData("freq", "" + updateLocationModeEvent.getLocationMode().getFrequencyInMinutes());

                            // The old interval comes from the running task's period, which is in
                            // milliseconds: a 300000 ms period divided by 60000 gives 5 minutes.
                            // When no task exists yet, the current location mode's interval is
                            // used, so the timer is only rebuilt if the new mode changes it.
                            int oldHeartbeatInterval = heartbeatTimerTask != null ? (int) (heartbeatTimerTask.getPeriod() / 60000L) : locationMode.getHeartbeatInterval();
                            // The new location mode is assigned before the location service
                            // restarts, so the restart reads the new mode.
                            synchronized (this) {
                                locationMode = updateLocationModeEvent.getLocationMode();
                            }

                            if (locationMode != null)
                                restartLocationService();

                            // The heartbeat timer is rebuilt only when the interval in minutes
                            // changes. An equal interval keeps the existing timer and its current
                            // schedule. A cancelled java.util.Timer cannot take new tasks, so a
                            // fresh Timer is created rather than reused.
                            if (locationMode != null && locationMode.getHeartbeatInterval() != oldHeartbeatInterval) {
                                //restart the timer task to reflect the change in heart beat interval
                                if (heartbeatTimer != null)
                                    heartbeatTimer.cancel();
                                heartbeatTimerTask = null;
                                heartbeatTimer = null;
                                heartbeatTimer = new Timer();
                                int timeIntervalInMinutes = locationMode.getHeartbeatInterval();
                                heartbeatTimerTask = new MobiController_TimerTask_Heartbeat(MobiController.this, timeIntervalInMinutes);
                                // The first heartbeat waits one full period, then repeats at that
                                // period with fixed delay. Each rebuild therefore restarts the
                                // countdown from zero.
                                heartbeatTimer.schedule(heartbeatTimerTask, heartbeatTimerTask.getPeriod(), heartbeatTimerTask.getPeriod());
                            }
                        }
                    }
                }.start();
                break;
            }

            case 105: {
                final LocationProviderChangeBackendRequestEvent locationProviderChangeEvent = (LocationProviderChangeBackendRequestEvent) event;
                Log.d(LOG_TAG, "Handling ChangeLocationProviderEvent ");

                if (locationService != null) {
                    // Change types 1 to 6 are handled. Any other value falls through with nothing
                    // done and nothing logged.
                    switch (locationProviderChangeEvent.getLocationProviderChangeType()) {
                        case 1:
                            // GPS starts only when it is off and manual tracking is on. Network is
                            // started alongside it if it is not already running. The log line
                            // below is also written when manual tracking is off, not only when GPS
                            // is already running.
                            if (!locationService.isGpsOn() && manualLocationTracking) {
                                startGpsListener(true);
                                if (!locationService.isNetworkOn())
                                    startNetworkListener(true);
                            } else {
                                Log.d(LOG_TAG, "Gps is already running --> ignoring " + event.getType());
                            }
                            break;

                        case 2:
                            if (!locationService.isNetworkOn() && manualLocationTracking) {
                                locationService.startLocationNetworkService();
                            } else {
                                Log.d(LOG_TAG, "Network is already running --> ignoring " + event.getType());
                            }
                            break;

                        // Stopping ignores the manual tracking flag, so a stop request always
                        // takes effect. The network is stopped in the same step, without a log
                        // when it is already off.
                        case 3:
                            if (locationService.isGpsOn())
                                stopGpsListener(true);
                            else
                                Log.d(LOG_TAG, "Gps is not running --> ignoring " + event.getType());
                            if (locationService.isNetworkOn())
                                stopNetworkListener(true);
                            break;

                        case 4:
                            if (locationService.isNetworkOn()) {
                                locationService.stopLocationNetworkService();
                            } else {
                                Log.d(LOG_TAG, "Network is not running --> ignoring " + event.getType());
                            }
                            break;

                        // A restart stops both listeners before starting them again, so no
                        // provider is started twice. Each call passes false, unlike the single
                        // start and stop cases.
                        case 5:
                            if (manualLocationTracking) {
                                stopGpsListener(false);
                                stopNetworkListener(false);
                                startGpsListener(false);
                                startNetworkListener(false);
                            } else {
                                Log.d(LOG_TAG, "restart location service ignored as location tracking manually turned off");
                            }
                            break;

                        // This case restarts only the network service and leaves GPS as it is.
                        case 6:
                            if (manualLocationTracking) {
                                locationService.stopLocationNetworkService();
                                locationService.startLocationNetworkService();
                            } else {
                                Log.d(LOG_TAG, "restart location service ignored as location tracking manually turned off");
                            }
                            break;
                    }
                } else {
                    Log.e(LOG_TAG, "PLEASE INVESTIGATE,locationService is NULL: " + event.getType());
                }
                break;
            }

            case 106: {
                Log.d(LOG_TAG, "Handling CurrentLocationRequestEvent");
                processCurrentLocationRequestEvent();
                break;
            }

            case 107: {
                Log.d(LOG_TAG, "Handling ReregisterGCM Event");
                new Thread() {
                    public void run() {
                        reRegisterGcm();
                    }
                }.start();
                break;
            }

            case 108: {
                Log.d(LOG_TAG, "Handling SyncDevice Event");
                new Thread() {
                    public void run() {
                        // Network mode 1 passes false as the second argument, and every other mode
                        // passes true. The heartbeat is sent on the same thread after the sync
                        // call returns.
                        if (networkMode == 1)
                            sendMobiSyncItems(false, false);
                        else
                            sendMobiSyncItems(false, true);

                        sendHeartBeat();
                    }
                }.start();
                break;
            }

            case 109: {
                Log.d(LOG_TAG, "Handling UpdateFeaturesEvent");
                UpdateFeaturesBackendRequestEvent updateFeaturesEvent = (UpdateFeaturesBackendRequestEvent) event;
                if (updateFeaturesEvent != null && updateFeaturesEvent.getFeaturesDTO() != null) {
                    // Concatenation persists a null feature list or label as the text "null".
                    persistenceService.persistData("featureOrder", "" + updateFeaturesEvent.getFeaturesDTO().getDeviceFeatures());
                    persistenceService.persistData("privateLabel", "" + updateFeaturesEvent.getFeaturesDTO().getPrivateLabel());
                    deviceFeatureOrder = updateFeaturesEvent.getFeaturesDTO().getDeviceFeatures();
                    privateLabel = updateFeaturesEvent.getFeaturesDTO().getPrivateLabel();
                    // A feature update also raises the application data flag, so it is handled
                    // like a token change.
                    neddToUpdateApplicationData = true;
                }
                break;
            }

            case 2013: {
                UpdateAccessBackendRequestEvent updateAccessEvent = (UpdateAccessBackendRequestEvent) event;
                if (updateAccessEvent != null && updateAccessEvent.getUserAccess() != null) {
                    // User access is persisted in its toString form. A null access leaves both the
                    // stored value and the field unchanged.
                    persistenceService.persistData("userAccess", "" + updateAccessEvent.getUserAccess().toString());
                    userAccess = updateAccessEvent.getUserAccess();
                }
                break;
            }

            case 112: {
                Log.d("MobiSoftwareUpdate", "Handling Reinstall Event");
                new Thread() {
                    public void run() {
                        // The device event is sent before the cache is removed. The cache is
                        // removed even when no listener is set.
                        sendDeviceEvent(37);
                        removeCache();
                        if (listener != null) {
                            Log.d("MobiSoftwareUpdate", "Calling service reinstall");
                            listener.reinstall();
                        }
                    }
                }.start();
                break;
            }

            case 2037: {
                Log.d("MobiSoftwareUpdate", "Handling System Crash Event");
                new Thread() {
                    public void run() {
                        // The same order applies as for reinstall: report, clear the cache, then
                        // notify the listener if there is one.
                        sendDeviceEvent(53);
                        removeCache();
                        if (listener != null) {
                            Log.w("MobiSoftwareDeviceCrash", "Calling system crash");
                            listener.systemCrash();
                        }
                    }
                }.start();
                break;
            }

            case 110: {
                Log.d(LOG_TAG, "Handling Enable Gps Event");
                new Thread() {
                    public void run() {
                        // The provider is enabled and the flag persisted before the restart, so
                        // the restarted service sees GPS on demand as enabled.
                        sendDeviceEvent(38);
                        locationService.enableGpsProvider();
                        remoteGpsOnDemand = true;
                        persistenceService.persistData("remoteGpsOnDemand", "true");
                        restartLocationService();
                    }
                }.start();
                break;
            }

            case 111: {
                Log.d(LOG_TAG, "Handling Enable Network location Event");
                new Thread() {
                    public void run() {
                        sendDeviceEvent(39);

                        //Enable Network provider
                        locationService.enableNetworkProvider();
                        persistenceService.persistData("remoteNetworkOnDemand", "true");
                        remoteNetworkOnDemand = true;
                        restartLocationService();
                    }
                }.start();
                break;
            }

            case 2019: {
                Log.d(LOG_TAG, "Handling Disable Gps Event");
                new Thread() {
                    public void run() {
                        sendDeviceEvent(40);
                        locationService.disableGpsProvider();
                        remoteGpsOnDemand = false;
                        persistenceService.persistData("remoteGpsOnDemand", "false");
                        restartLocationService();
                    }
                }.start();
                break;
            }

            case 2020: {
                Log.d(LOG_TAG, "Handling Disable Network location Event");
                new Thread() {
                    public void run() {
                        sendDeviceEvent(41);
                        locationService.disableNetworkProvider();
                        remoteNetworkOnDemand = false;
                        persistenceService.persistData("remoteNetworkOnDemand", "false");
                        restartLocationService();
                    }
                }.start();
                break;
            }

            case 2014: {
                Log.d(LOG_TAG, "Handling UpdateObjectCacheEvent");
                UpdateObjectCacheBackendRequestEvent updateObjectCacheEvent = (UpdateObjectCacheBackendRequestEvent) event;
                if (updateObjectCacheEvent != null && updateObjectCacheEvent.getObjectCacheUpdateList() != null) {
                    ObjectCacheListDTO updateList = updateObjectCacheEvent.getObjectCacheUpdateList();
                    if (updateList.getObjectCacheUpdateList() != null) {
                        // Every type 1 entry starts its own forms fetch thread. A list with two
                        // form entries fetches forms twice, and entries of any other type are
                        // ignored.
                        for (int index = 0; index < updateList.getObjectCacheUpdateList().size(); index++) {
                            ObjectCacheDTO temp = (ObjectCacheDTO) updateList.getObjectCacheUpdateList().elementAt(index);
                            // object type 1: forms
                            if (temp.getObjectType() == 1) {
                                new Thread() {
                                    public void run() {
                                        getForms();
                                    }
                                }.start();
                            }
                        }
                    }
                }
                break;
            }

            case 2016: {
                Log.d(LOG_TAG, "Handling DeleteObjectCacheEvent");
                final DeleteObjectCacheBackendRequestEvent deleteCacheEvent = (DeleteObjectCacheBackendRequestEvent) event;

                new Thread() {
                    public void run() {
                        if (deleteCacheEvent != null && deleteCacheEvent.getObjectCacheDeleteList() != null) {
                            ObjectCacheListDTO deleteList = deleteCacheEvent.getObjectCacheDeleteList();
                            // The delete list is read through the same accessor name the update
                            // list uses.
                            if (deleteList.getObjectCacheUpdateList() != null) {
                                for (int index = 0; index < deleteList.getObjectCacheUpdateList().size(); index++) {
                                    ObjectCacheDTO temp = (ObjectCacheDTO) deleteList.getObjectCacheUpdateList().elementAt(index);
                                    // object type 3: work orders
                                    if (temp.getObjectType() == 3) {
                                        // A failed removal is swallowed so the remaining work
                                        // orders in the list are still processed.
                                        try {
                                            mobiCacheService.removeWorkOrderByID(temp.getObjectId());
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        }
                    }
                }.start();
                break;
            }
            case 2033: {
                Log.d(LOG_TAG, "Handling Service Connection UserAccess");
                UpdateServiceConnectionAccessBackendRequestEvent updateServiceConnectionAccessEvent = (UpdateServiceConnectionAccessBackendRequestEvent) event;
                if (updateServiceConnectionAccessEvent != null) {
                    // User access is persisted in its toString form under
                    // "serviceConnectionAccessString".
                    persistenceService.persistData("serviceConnectionAccessString", "" + updateServiceConnectionAccessEvent.getUserAccess().toString());
                    serviceConnectionAccess = updateServiceConnectionAccessEvent.getUserAccess();
                }
                break;
            }

            case 100: {
                RemoteLoggingBackendRequestEvent remoteLoggingEvent = (RemoteLoggingBackendRequestEvent) event;
                Log.d(LOG_TAG, "Handling RemoteLoggingEvent: setting it to: " + remoteLoggingEvent.isTurnOn());
                // Remote logging is switched on the calling thread, before this method returns.
                logService.setRemoteLogging(remoteLoggingEvent.isTurnOn());
                break;
            }

            case 1401: {
                Log.d(LOG_TAG, "Handling MessageListBackendInteractionEvent");
                final MessageListBackendResponseEvent messageEvent = (MessageListBackendResponseEvent) event;

                new Thread() {
                    public void run() {
                        // Only status 1 updates the cache and notifies the UI. Any other status
                        // leaves both untouched.
                        if (messageEvent.getStatus() == 1) {
                            Vector messages = messageEvent.getList();
                            if (messages != null) {
                                for (int index = 0; index < messages.size(); index++) {
                                    MessageDTO messageDto = (MessageDTO) messages.elementAt(index);
                                    mobiCacheService.addToMessageListCache(messageDto, true);
                                    // The update time is set once per message. An empty or null
                                    // list sets no time but still sends the UI update event.
                                    mobiCacheService.getMessageListCache().setUpdateTime(System.currentTimeMillis());
                                }
                            }
                            addUIEvent(new MessageListUpdateUIEvent());
                        }
                    }
                }.start();
                break;
            }

            case 1202: {
                Log.d(LOG_TAG, "Handling AlarmListBackendInteractionEvent");
                final AlarmListBackendResponseEvent alarmEvent = (AlarmListBackendResponseEvent) event;
                new Thread() {
                    public void run() {
                        // Alarms follow the same rule as messages: only status 1 updates the cache
                        // and the UI.
                        if (alarmEvent.getStatus() == 1) {
                            Vector alarms = alarmEvent.getList();
                            if (alarms != null) {
                                for (int index = 0; index < alarms.size(); index++) {
                                    AlarmDTO alarmDto = (AlarmDTO) alarms.elementAt(index);
                                    mobiCacheService.addToAlarmListCache(alarmDto, true);
                                    mobiCacheService.getAlarmListCache().setUpdateTime(System.currentTimeMillis());
                                }
                            }
                            addUIEvent(new AlarmListUpdateUIEvent());
                        }
                    }
                }.start();
                break;
            }

            case 2018: {
                EntityPreferenceRequestEvent entityPreferenceRequestEvent = (EntityPreferenceRequestEvent) event;
                Vector entityPreferenceList = entityPreferenceRequestEvent.getEntityPreferenceList();

                // The in-memory list is replaced on every call, and the event's list must not be
                // null. Persisted keys for types missing from the new list are not removed.
                entityPreferenceDTOList = new ArrayList<EntityPreferenceDTO>();
                for (int index = 0; index < entityPreferenceList.size(); index++) {

                    EntityPreferenceDTO entityPreferenceDto = (EntityPreferenceDTO) entityPreferenceList.elementAt(index);
                    entityPreferenceDTOList.add(entityPreferenceDto);

                    persistenceService.persistData("entityNameSingular" + entityPreferenceDto.getType(), entityPreferenceDto.getSingular());
                    persistenceService.persistData("entityNamePlural" + entityPreferenceDto.getType(), entityPreferenceDto.getPlural());
                    persistenceService.persistData("entityPrefFlag" + entityPreferenceDto.getType(), "" + entityPreferenceDto.getEntityPrefencesFlag());
                }

                break;
            }

            case 2063: {
                LaborPreferencesRequestEvent laborPreferenceRequestEvent = (LaborPreferencesRequestEvent) event;
                Vector laborPreferenceList = laborPreferenceRequestEvent.getLaborPreferencesList();
                // Labor preferences are replaced the same way. Stale keys for types missing from
                // the new list remain in persistence.
                laborPreferenceDTOList = new ArrayList<LaborPreferenceDTO>();
                for (int index = 0; index < laborPreferenceList.size(); index++) {

                    LaborPreferenceDTO laborPreferenceDto = (LaborPreferenceDTO) laborPreferenceList.elementAt(index);
                    laborPreferenceDTOList.add(laborPreferenceDto);

                    persistenceService.persistData("laborPrefName" + laborPreferenceDto.getType(), laborPreferenceDto.getName());
                    persistenceService.persistData("laborPrefProductId" + laborPreferenceDto.getType(), "" + laborPreferenceDto.getProductId());
                    persistenceService.persistData("laborPrefAddToInvoice" + laborPreferenceDto.getType(), laborPreferenceDto.isAddToInvoice() ? "1" : "0");
                    persistenceService.persistData("laborPrefOptions" + laborPreferenceDto.getType(), laborPreferenceDto.getOptions());

                    Log.e("DEBUG_TAG", "to persistence LaborPreference options " + laborPreferenceDto.getOptions());
                }

                break;

            }

            default: {
                // Unknown event types are only logged; no state changes.
                Log.e(LOG_TAG, "PLEASE INVESTIGATE, Unexpected event type: " + event.getType());
            }
        }

        Log.d(LOG_TAG, "Exit processNonUiEvent()");
    }
}
