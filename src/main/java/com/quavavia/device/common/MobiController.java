package com.quavavia.device.common;

import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.dto.ClientSettingsDTO;
import com.quavavia.device.common.dto.EntityPreferenceDTO;
import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.MasterClientDTO;
import com.quavavia.device.common.dto.PrinterTypeBO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.event.ui.BusinessHoursEvent;
import com.quavavia.device.common.location.LocationService;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.location.MobiLocationStack;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.location.SensorService;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.network.NetworkService;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.power.PowerManagerService;
import com.quavavia.device.common.sync.MobiSyncService;
import com.quavavia.device.common.system.DeviceInfoService;
import com.quavavia.device.common.ui.FrontEndService;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

/**
 * This controller holds the signed-in session and settings state, the timers and tasks for sync,
 * location, heartbeat and watchdog, and the platform services passed to the constructor. It also
 * acts as the front-end service and the sensor callback.
 */
public class MobiController implements FrontEndService, SensorCallbackListener{

	private static final String LOG_TAG = MobiController.class.getName();
    private String deviceFeatureOrder;
	private String userName;
	protected UserAccessDTO userAccess;

	private MobiController_TimerTask_LocationMobiRuleProcessing locationsMobiRuleProcessingTimerTask;
	private MobiController_TimerTask_SyncTask syncTask;
	private Timer syncTaskTimer;
	private Timer locationsMobiRuleProcessingTimer;

	private MobiController_TimerTask_AutoLogin autoLoginTask;
	private Timer autoLoginTaskTimer;
	private Timer autoLogoutTimer;
	private Timer autoSyncTimer;
	private MobiController_TimerTask_AutoSync autoSyncTimerTask;
	private MobiController_TimerTask_EnableGpsNotification enableGpsNotificationTask;
	private Timer enableGpsNotificationTimer;
	private MobiController_TimerTask_FrequencyLocationMode frequencyLocationModeTask;
	private Timer frequencyLocationModeTaskTimer;
	private Timer heartbeatTimer;
	private MobiController_TimerTask_Heartbeat heartbeatTimerTask;
	private Timer locationsCollectionTimer;
	private MobiController_TimerTask_LocationsCollection locationsCollectionTimerTask;
	private Timer networkLocationsCollectionTimer;
	private MobiController_TimerTask_NetworkLocationsCollection networkLocationsCollectionTimerTask;
	private MobiController_TimerTask_OfflineItemsTask offlineTask;
	private Timer offlineTaskTimer;
	private Timer watchDogTimer;
	private MobiController_TimerTask_Watchdog watchDogTimerTask;

	private BusinessHoursDTO businessHours;
	private int ccProcessorType;
	/**
	 * The list fields below have no initializer and stay null until their setters are called.
	 */
	private Vector clientDiscountList;
	private String paymentMethods;
	private String salesOrderPrintFooterText;
	private String salesOrderPrintHeaderText;
	private long supervisorId;
	private String supervisorName;
	private String workOrderListTemplateText;

	/**
	 * This is 2 * 60 * 60 * 1000 = 7,200,000 ms. The product is computed in int, which is within
	 * range, before being widened to long.
	 */
	private long autoLogoutTime = 2*60*60*1000;//2 hour
    private long clientId;
	private long userId;
    /**
     * A value of 0 is the starting state, before any store or customer is assigned.
     */
    private long assignedStoreId = 0L;
    private long assignedCustomerId = 0L;
	/**
	 * This Vector is created in the constructor, so it is never null after construction.
	 */
	private Vector uiEvents;
    private Vector salesTaxList;
    private Vector formDevicePrinterFormatList;
    private Vector allAssetTypeList;
    private Vector allUserTypeList;
    private Vector customerTypeList;
    private Vector entityActionList;
    private Vector genericEntityOptionList;
    private MasterClientDTO masterClientDto;
    private Vector maintenanceServiceList;
    private Vector genericMaintenanceServiceList;
    private Vector authorizedUserList;
    
    private SettingsDTO settings;
    private ClientSettingsDTO clientSettings;
    
    /**
     * This stays null until assigned.
     */
    private List<LaborPreferenceDTO> laborPreferenceDTOList;
    private List<EntityPreferenceDTO>entityPreferenceDTOList;

	protected LocationModeDTO locationMode;

	private boolean newNotifications;
	
	private int dataRetentionInterval;
	
    private Random rand = new Random();

    private boolean shutdownMode = false;

    private int networkMode;

    private String tokenId = null;
    /**
     * These connection defaults apply together until changed: this host, port 80, and ssl off.
     */
    private String serverIp = "appserver.example";//default
    private String redirectDomain = null;
    private String redirectServerPort = null;
    private String onpremiseRedirectIp;
    private String onpremiseRedirectDomain;
    private String onpremiseRedirectPort;
    private String privateLabel;
    private String printerClientName;

    private String productDetailsUrl;
    
    private long loginTime;
    private long shutdownTime;
    /**
     * The default port of 80 matches the plain, non-SSL default below.
     */
    private int serverPort = 80;
    private boolean manualLocationTracking = true;
    private boolean gpsEnabled = true;
    /**
     * Manual tracking and both location providers start enabled.
     */
    private boolean networkEnabled = true;
    private BusinessHoursEvent unprocessedBusinessHoursEvent = null;
    private UserAccessDTO serviceConnectionAccess;
    private boolean lockStatus;

    private boolean passwordLockStatus;
    private boolean settingsDisabledStatus;
    private double defaultTaxRate;
    
    private int defaultPOShippingAddress;
    private boolean retryAutoLogin;
    private boolean serviceConnectionLinkedAccount;
    /**
     * The connection status starts at 1, and both connection timestamps start at 0.
     */
    private int connectionStatus = 1;
    private long lastConnectionTime = 0;
    private long lastSuccessfulConnectionTime = 0;

    /**
     * This starts false.
     */
    private boolean neddToUpdateApplicationData = false;
    private int frequency = 30;
    // flags guarding against concurrent runs of the same operation
    private volatile boolean inSyncProcess = false;
    /**
     * These flags are volatile, so a change made on one timer thread is visible to the others
     * without locking.
     */
    private volatile boolean inGetCustomerFilledForms = false;
    private volatile boolean inGetWorkOrderFilledForms = false;
    private volatile boolean inGetForms = false;
    private volatile boolean inRestartLocationService = false;
    private volatile boolean inGetWorkOrderPlanograms = false;
    /**
     * This is set at construction time rather than 0. Any elapsed-time check against it therefore
     * counts from when the controller was built.
     */
    private long lastHeartBeatTime = System.currentTimeMillis();
    private int productType = 2;
    /**
     * The currency id starts at 1 and the product type at 2.
     */
    private int currencyId = 1;
    private boolean ssl = false;
    private MobiEventListener listener = null;
    private long lastSyncDone = 0L;
    private boolean checkGpsNetworkProvidersOnStartTask = false;
    private boolean backgroundCheckGpsEnableNotification = false;
    private int maxLineItems = 0;
    /**
     * This is final and is assigned only in the constructor body, so every added constructor must
     * assign it too. The value is 900000 ms, which is 15 minutes.
     */
    private final long maxDurationSinceLastLocation;
    private long serviceStartTime;
    protected MobiLocation lastGpsLocation;
    protected MobiLocation lastNetworkLocation;
    /**
     * The value is held in milliseconds.
     */
    private long MAX_UIEVENT_WAIT_IN_QUEUE;
    private boolean running;

    private boolean canBid;
    private boolean remoteGpsOnDemand;
    private boolean remoteNetworkOnDemand;
    
    private boolean manageWorkOrderInventory;
    private boolean manageSalesOrderInventory;
    private boolean displayTabsForSalesAddProduct;
    
    private boolean workOrderSignatureOption;

    private int hideFormsInWorkOrderScreen;
    private boolean calendarTimeInMilitary;
    private boolean doNotShowClosedWorkOrders;
    private boolean doNotShowProjectWorkOrders;
    private int workOrderInventoryType;
    private int salesOrderInventoryType;
    private int salesOrderCheckoutPayOption;
    private int workOrderInvoiceCheckoutPayOption;
    
    private int offlineAutoSyncIntervalInMin;
    private boolean showAssignedWorkOrderList;
    
    private int scanType;
    private long scanActionItemNotFoundMobiFormId;
    private int scanMode;
    private int printerType;
    private boolean showProductImagesInDevice;
    private boolean showFormCategoryList;
    
    private boolean useCustomWoList = false; 
    private boolean captureNetworkLoc = false;
    private boolean salesOrderStoreInventory = false;
    private boolean contractor = false;
    /**
     * Used together with syncMaxDelay below.
     */
    private int syncMaxAttemptCount = 20;
    /**
     * This is 72 * 60 * 60 * 1000 = 259,200,000 ms, which is 72 hours. The L suffix makes the last
     * multiplication long.
     */
    private long syncMaxDelay = 72*60*60*1000L;
    private int loadInventoryType = 1;
    private boolean networkConnectionBad;
    private long badConnectionMillis;
    
    private long defaultCountryId;
    private boolean hideWorkOrderStatusIfCustomStatusPresent;
    
    private boolean printInvoiceOptionAfterCheckout;
    private boolean showInvoicePdfOptionAfterCheckout;
    private boolean captureInvoiceSignatureOptionAfterCheckout;
    private boolean followSalesOrderCheckoutFlow;
    
    private boolean salesOrderCheckoutPrintOption;
    private boolean showSalesOrderPdfOptionAfterCheckout;
    private boolean captureSalesOrderSignatureOptionAfterCheckout;
    
    private boolean printEstimateOptionAfterCheckout;
    private boolean showEstimatePdfOptionAfterCheckout;
    private boolean captureEstimateSignatureOptionAfterCheckout;
    
    private boolean sendInvoiceEmailOptionAfterCheckout;
    private boolean sendSalesOrderEmailOptionAfterCheckout;
    private boolean sendEstimateEmailOptionAfterCheckout;
    
    private boolean useNewTimeTracking;
    
    private int deviceWoAddPanelType;
    
    private boolean customerLastFirst;
    
    private int currencyDecimalPrecision;
    
    private long projectId;
    
    private long loadEventMobiformId;
    private long unloadEventMobiformId;
    
    private long userWarehouseId;
    private long truckWarehouseId;
    
    private boolean hasBuildProApiConnector;

    /**
     * This is built in the constructor and is never null afterwards.
     */
    private MobiLocationStack gpsLocationStack;
    protected LocationService locationService;
    private NetworkService networkService;
    protected PersistenceService persistenceService;
    private DeviceInfoService deviceInfoService;
    private MobiCacheService mobiCacheService;
    private LogService logService;
    private SensorService sensorService;
    protected PowerManagerService powerManagerService;
    private MobiSyncService mobiSyncService;

	/**
	 * Services may be null. Only the sensor and persistence uses shown here check for that.
	 */
	public MobiController(LocationService locationService, NetworkService networkService,
			PersistenceService persistenceService, DeviceInfoService deviceInfoService,
			MobiCacheService mobiCacheService, LogService logService, SensorService sensorService,
			PowerManagerService powerManagerService) {
		// Fields with no declaration initializer get their starting values here, after all field
		// initializers have run.
		maxDurationSinceLastLocation = 900000L;
		uiEvents = new Vector();
		// This starts at -1 instead of 0, so it cannot be mistaken for a real epoch timestamp
		// before the service starts.
		serviceStartTime = -1L;
		lastGpsLocation = null;
		lastNetworkLocation = null;
		// The value is assigned in the constructor rather than at declaration, even though the
		// name reads like a constant. It is 120000 ms, which is 2 minutes.
		MAX_UIEVENT_WAIT_IN_QUEUE = 120000L;
		running = false;
		newNotifications = false;
		dataRetentionInterval = 0;
		networkMode = 1;
		loginTime = 0L;
		shutdownTime = 0L;
		lockStatus = false;
		passwordLockStatus = false;
		settingsDisabledStatus = false;
		// This starts at -1.0 rather than 0.0, a value no real tax rate takes, so the initial
		// state differs from a zero rate.
		defaultTaxRate = -1.0;
		retryAutoLogin = false;
		serviceConnectionLinkedAccount = false;
		canBid = false;
		remoteGpsOnDemand = false;
		remoteNetworkOnDemand = false;
		// Inventory management for both sales orders and work orders starts enabled.
		manageSalesOrderInventory = true;
		displayTabsForSalesAddProduct = false;
		manageWorkOrderInventory = true;
		workOrderSignatureOption = false;
		hideFormsInWorkOrderScreen = 0;
		// Calendar times default to the 24-hour form.
		calendarTimeInMilitary = true;
		doNotShowClosedWorkOrders = false;
		doNotShowProjectWorkOrders = false;
		// The work order and sales order inventory types start at different values, 3 and 1.
		workOrderInventoryType = 3;
		salesOrderInventoryType = 1;
		salesOrderCheckoutPayOption = 1;
		workOrderInvoiceCheckoutPayOption = 1;
		offlineAutoSyncIntervalInMin = 0;
		showAssignedWorkOrderList = false;
		scanType = 1;
		scanActionItemNotFoundMobiFormId = 0L;
		scanMode = 1;
		// The default printer type is taken from the enum's id rather than a literal, so it
		// follows any change to that id.
		printerType = PrinterTypeBO.ZEBRA_IMZ220.getId();
		showProductImagesInDevice = false;
		showFormCategoryList = false;
		networkConnectionBad = false;
		badConnectionMillis = 0L;
		defaultCountryId = 0L;
		hideWorkOrderStatusIfCustomStatusPresent = false;
		printInvoiceOptionAfterCheckout = false;
		showInvoicePdfOptionAfterCheckout = false;
		captureInvoiceSignatureOptionAfterCheckout = false;
		followSalesOrderCheckoutFlow = false;
		showSalesOrderPdfOptionAfterCheckout = false;
		captureSalesOrderSignatureOptionAfterCheckout = false;
		defaultPOShippingAddress = 0;
		projectId = 0L;
		deviceWoAddPanelType = 0;
		salesOrderCheckoutPrintOption = false;
		customerLastFirst = false;
		printEstimateOptionAfterCheckout = false;
		showEstimatePdfOptionAfterCheckout = false;
		captureEstimateSignatureOptionAfterCheckout = false;
		useNewTimeTracking = false;
		sendInvoiceEmailOptionAfterCheckout = false;
		sendSalesOrderEmailOptionAfterCheckout = false;
		sendEstimateEmailOptionAfterCheckout = false;
		currencyDecimalPrecision = 0;
		userWarehouseId = 0L;
		truckWarehouseId = 0L;
		hasBuildProApiConnector = false;
		// The location stack is built over a fresh three-slot array whose entries all start as
		// null. Changing the 3 changes the number of slots it is given.
		gpsLocationStack = new MobiLocationStack(new MobiLocation[3]);
		this.locationService = locationService;
		this.networkService = networkService;
		this.persistenceService = persistenceService;
		this.deviceInfoService = deviceInfoService;
		this.mobiCacheService = mobiCacheService;
		this.logService = logService;
		this.sensorService = sensorService;
		// sensor readings are delivered back to this controller
		if (sensorService != null)
			sensorService.setCallback(this);
		this.powerManagerService = powerManagerService;
		// The sync service is created here rather than passed in. It shares the same persistence
		// service instance, which may be null, because the constructor does not reject nulls.
		mobiSyncService = new MobiSyncService(persistenceService);
	}

	public boolean isHasBuildProApiConnector() {
		return hasBuildProApiConnector;
	}

	public void setHasBuildProApiConnector(boolean hasBuildProApiConnector) {
		this.hasBuildProApiConnector = hasBuildProApiConnector;
	}

	public boolean isCustomerLastFirst() {
		return customerLastFirst;
	}

	public void setCustomerLastFirst(boolean customerLastFirst) {
		this.customerLastFirst = customerLastFirst;
	}

	public boolean isUseNewTimeTracking() {
		return useNewTimeTracking;
	}

    public void setDefaultCountryId(long defaultCountryId) {
		this.defaultCountryId = defaultCountryId;
	}

	public long getDefaultCountryId() {
		return defaultCountryId;
	}

	public void setBadConnectionMillis(long badConnectionMillis) {
		this.badConnectionMillis = badConnectionMillis;
	}

	public long getBadConnectionMillis() {
		return badConnectionMillis;
	}
     public boolean isNetworkConnectionBad() {
		return networkConnectionBad;
	}

	public void setNetworkConnectionBad(boolean networkConnectionBad) {
		this.networkConnectionBad = networkConnectionBad;
	}
	
	public String getOnpremiseRedirectPort() {
		return onpremiseRedirectPort;
	}

	public void setOnpremiseRedirectPort(String onpremiseRedirectPort) {
		this.onpremiseRedirectPort = onpremiseRedirectPort;
		// The field is assigned before the null check, so the new port always takes effect in
		// memory even when there is no persistence service. It is stored under the key
		// "onpremiseRedirectPort" only when one was supplied.
		if (persistenceService != null) 
			persistenceService.persistData("onpremiseRedirectPort", this.onpremiseRedirectPort);
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	
	
	public boolean isFollowSalesOrderCheckoutFlow() {
		return followSalesOrderCheckoutFlow;
	}

	public void setFollowSalesOrderCheckoutFlow(boolean followSalesOrderCheckoutFlow) {
		this.followSalesOrderCheckoutFlow = followSalesOrderCheckoutFlow;
	}

	public int getDefaultPOShippingAddress() {
		return defaultPOShippingAddress;
	}

	public void setDefaultPOShippingAddress(int defaultPOShippingAddress) {
		this.defaultPOShippingAddress = defaultPOShippingAddress;
	}
	
	public boolean isShowSalesOrderPdfOptionAfterCheckout() {
		return showSalesOrderPdfOptionAfterCheckout;
	}

	public void setShowSalesOrderPdfOptionAfterCheckout(boolean showSalesOrderPdfOptionAfterCheckout) {
		this.showSalesOrderPdfOptionAfterCheckout = showSalesOrderPdfOptionAfterCheckout;
	}

	public boolean isCaptureSalesOrderSignatureOptionAfterCheckout() {
		return captureSalesOrderSignatureOptionAfterCheckout;
	}

	public void setCaptureSalesOrderSignatureOptionAfterCheckout(
			boolean captureSalesOrderSignatureOptionAfterCheckout) {
		this.captureSalesOrderSignatureOptionAfterCheckout = captureSalesOrderSignatureOptionAfterCheckout;
	}

	public String getPrinterClientName() {
		return printerClientName;
	}

	public void setPrinterClientName(String printerClientName) {
		this.printerClientName = printerClientName;
	}
	
	/**
	 * The stored Vector itself is returned, not a copy. Changes made by the caller are seen by
	 * every other reader of this controller.
	 */
	public Vector getAuthorizedUserList() {
		return authorizedUserList;
	}

	/**
	 * The caller's Vector is kept by reference. Later changes to it by the caller show through
	 * here.
	 */
	public void setAuthorizedUserList(Vector authorizedUserList) {
		this.authorizedUserList = authorizedUserList;
	}
	
	public int getLoadInventoryType() {
		return loadInventoryType;
	}

	public void setLoadInventoryType(int loadInventoryType) {
		this.loadInventoryType = loadInventoryType;
	}

	public boolean isSalesOrderCheckoutPrintOption() {
		return salesOrderCheckoutPrintOption;
	}

	public void setSalesOrderCheckoutPrintOption(
			boolean salesOrderCheckoutPrintOption) {
		this.salesOrderCheckoutPrintOption = salesOrderCheckoutPrintOption;
	}

	public int getDeviceWoAddPanelType() {
		return deviceWoAddPanelType;
	}

	public void setDeviceWoAddPanelType(int deviceWoAddPanelType) {
		this.deviceWoAddPanelType = deviceWoAddPanelType;
	}

	/**
	 * The live Vector is returned, so callers share it with this controller.
	 */
	public Vector getMaintenanceServiceList() {
		return maintenanceServiceList;
	}

	public void setMaintenanceServiceList(Vector maintenanceServiceList) {
		this.maintenanceServiceList = maintenanceServiceList;
	}

	/**
	 * The live Vector is returned, so callers share it with this controller.
	 */
	public Vector getGenericMaintenanceServiceList() {
		return genericMaintenanceServiceList;
	}

	public boolean isShowFormCategoryList() {
		return showFormCategoryList;
	}

	public void setShowFormCategoryList(boolean showFormCategoryList) {
		this.showFormCategoryList = showFormCategoryList;
	}

	public void setGenericMaintenanceServiceList(Vector genericMaintenanceServiceList) {
		this.genericMaintenanceServiceList = genericMaintenanceServiceList;
	}

	/**
	 * The live Vector is returned, so callers share it with this controller.
	 */
	public Vector getFormDevicePrinterFormatList() {
		return formDevicePrinterFormatList;
	}

	public void setFormDevicePrinterFormatList(Vector formDevicePrinterFormatList) {
		this.formDevicePrinterFormatList = formDevicePrinterFormatList;
	}

	public String getSalesOrderPrintHeaderText() {
		return salesOrderPrintHeaderText;
	}

	public void setSalesOrderPrintHeaderText(String salesOrderPrintHeaderText) {
		this.salesOrderPrintHeaderText = salesOrderPrintHeaderText;
	}

	public String getSalesOrderPrintFooterText() {
		return salesOrderPrintFooterText;
	}

	public void setSalesOrderPrintFooterText(String salesOrderPrintFooterText) {
		this.salesOrderPrintFooterText = salesOrderPrintFooterText;
	}


	public MasterClientDTO getMasterClientDto() {
		return masterClientDto;
	}

	public void setMasterClientDto(MasterClientDTO masterClientDto) {
		this.masterClientDto = masterClientDto;
	}

	public int getScanMode() {
		return scanMode;
	}

	public void setScanMode(int scanMode) {
		this.scanMode = scanMode;
	}

	public long getScanActionItemNotFoundMobiFormId() {
		return scanActionItemNotFoundMobiFormId;
	}

	public void setScanActionItemNotFoundMobiFormId(
			long scanActionItemNotFoundMobiFormId) {
		this.scanActionItemNotFoundMobiFormId = scanActionItemNotFoundMobiFormId;
	}

	public String getProductDetailsUrl() {
		return productDetailsUrl;
	}


	public boolean isShowAssignedWorkOrderList() {
		return showAssignedWorkOrderList;
	}

	public void setShowAssignedWorkOrderList(boolean showAssignedWorkOrderList) {
		this.showAssignedWorkOrderList = showAssignedWorkOrderList;
	}

	public int getOfflineAutoSyncIntervalInMin() {
		return offlineAutoSyncIntervalInMin;
	}

	public void setOfflineAutoSyncIntervalInMin(int offlineAutoSyncIntervalInMin) {
		this.offlineAutoSyncIntervalInMin = offlineAutoSyncIntervalInMin;
	}

	public int getSalesOrderCheckoutPayOption() {
		return salesOrderCheckoutPayOption;
	}

	public int getWorkOrderInvoiceCheckoutPayOption() {
		return workOrderInvoiceCheckoutPayOption;
	}

	public boolean isDoNotShowClosedWorkOrders() {
		return doNotShowClosedWorkOrders;
	}

	public boolean isDoNotShowProjectWorkOrders() {
		return doNotShowProjectWorkOrders;
	}

	public void setDoNotShowProjectWorkOrders(boolean doNotShowProjectWorkOrders) {
		this.doNotShowProjectWorkOrders = doNotShowProjectWorkOrders;
	}

	public boolean isPrintEstimateOptionAfterCheckout() {
		return printEstimateOptionAfterCheckout;
	}

	public void setPrintEstimateOptionAfterCheckout(
			boolean printEstimateOptionAfterCheckout) {
		this.printEstimateOptionAfterCheckout = printEstimateOptionAfterCheckout;
	}

	public boolean isShowEstimatePdfOptionAfterCheckout() {
		return showEstimatePdfOptionAfterCheckout;
	}

	public void setShowEstimatePdfOptionAfterCheckout(
			boolean showEstimatePdfOptionAfterCheckout) {
		this.showEstimatePdfOptionAfterCheckout = showEstimatePdfOptionAfterCheckout;
	}

	public boolean isCaptureEstimateSignatureOptionAfterCheckout() {
		return captureEstimateSignatureOptionAfterCheckout;
	}
	
}
