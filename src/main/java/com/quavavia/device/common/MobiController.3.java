package com.quavavia.device.common;
import android.util.Log;

import com.quavavia.device.common.dto.ClientSettingsDTO;
import com.quavavia.device.common.dto.DeviceEventDTO;
import com.quavavia.device.common.dto.EntityPreferenceDTO;
import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.dto.LaborPreferenceType;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.MasterClientDTO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.dto.NotificationSettingsDTO;
import com.quavavia.device.common.dto.PrinterTypeBO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.event.ui.SyncProgressEvent;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.ui.FrontEndService;
import com.quavavia.device.common.util.StringUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * Holds the device, user and client settings loaded from persistence, and owns the timers that run
 * the periodic background tasks. Each task is constructed with a reference to this controller.
 */
public class MobiController  implements FrontEndService, SensorCallbackListener {

	private static final String LOG_TAG = MobiController.class.getSimpleName();

	private String tokenId = null;
	private String redirectDomain = null;
	private String redirectServerPort = null;
	private String onpremiseRedirectDomain;
	private String onpremiseRedirectIp;
	private String onpremiseRedirectPort;
	private String privateLabel;	
    private String productDetailsUrl;	
	protected UserAccessDTO userAccess;
	private UserAccessDTO serviceConnectionAccess;
	private boolean serviceConnectionLinkedAccount;
	private boolean canBid;
	private String deviceFeatureOrder;
	private ClientSettingsDTO clientSettings;
	private long defaultCountryId;
	private boolean useCustomWoList = false;
	private boolean captureNetworkLoc = false;
	private String workOrderListTemplateText;
	private String paymentMethods;
	private boolean hideWorkOrderStatusIfCustomStatusPresent;
	
	/**
	 * 0 until the initial cache load finishes. After that it holds the completion time in epoch
	 * milliseconds, set from the cache thread.
	 */
	private long lastSyncDone = 0;

	private long serviceStartTime = 0;
	/**
	 * Read in start() with 0 as the fallback.
	 */
	private int offlineAutoSyncIntervalInMin = 0;
	private boolean running;
	protected LocationModeDTO locationMode;
	private SettingsDTO settings;
	private BusinessHoursDTO businessHours;

	private Timer heartbeatTimer;
	private MobiController_TimerTask_Heartbeat heartbeatTimerTask;
	private Timer offlineTaskTimer;
	private MobiController_TimerTask_OfflineItemsTask offlineTask;
	private Timer syncTaskTimer;
	private MobiController_TimerTask_SyncTask syncTask;
	private Timer locationsCollectionTimer;
	private MobiController_TimerTask_LocationsCollection locationsCollectionTimerTask;
	private Timer networkLocationsCollectionTimer;
	private MobiController_TimerTask_NetworkLocationsCollection networkLocationsCollectionTimerTask;
	private Timer locationsMobiRuleProcessingTimer;
	private MobiController_TimerTask_LocationMobiRuleProcessing locationsMobiRuleProcessingTimerTask;
	private Timer watchDogTimer;
	private MobiController_TimerTask_Watchdog watchDogTimerTask;
	private Timer enableGpsNotificationTimer;
	private MobiController_TimerTask_EnableGpsNotification enableGpsNotificationTask;

	private List<LaborPreferenceDTO> laborPreferenceDTOList;
	
	private List<EntityPreferenceDTO> entityPreferenceDTOList;
	
	private long projectId;

	private int ccProcessorType = 0;
	
	private long userId;
	private String userName;
	private long  supervisorId;
	private String supervisorName;
	private long  clientId;
	private int currencyId = 1;
	private boolean shutdownMode = false;
	private long assignedStoreId = 0;
	private long assignedCustomerId = 0;
	private int productType = 2;
	private boolean ssl = false;
	private String salesOrderPrintHeaderText;
	private String salesOrderPrintFooterText;
	private int defaultPOShippingAddress;
	private boolean contractor = false;
	private double defaultTaxRate;
	private boolean checkGpsNetworkProvidersOnStartTask = false;
	private boolean backgroundCheckGpsEnableNotification = false;
	private int maxLineItems = 0;

	private int dataRetentionInterval;
	private MasterClientDTO masterClientDto;
	
	private boolean lockStatus;
	private boolean settingsDisabledStatus;
	private boolean remoteGpsOnDemand;
	private boolean remoteNetworkOnDemand;
	private boolean salesOrderStoreInventory = false;
	private boolean manageSalesOrderInventory;
	private boolean displayTabsForSalesAddProduct;
	private boolean workOrderSignatureOption;
	private boolean showProductImagesInDevice;
	private boolean showFormCategoryList;
	private int hideFormsInWorkOrderScreen;
	private boolean calendarTimeInMilitary;
	private boolean manageWorkOrderInventory;
	private boolean doNotShowClosedWorkOrders;
	private int workOrderInventoryType;
	private int salesOrderInventoryType;
	private int salesOrderCheckoutPayOption;
	private int workOrderInvoiceCheckoutPayOption;
	private long scanActionItemNotFoundMobiFormId;
	private boolean showAssignedWorkOrderList;
	private boolean doNotShowProjectWorkOrders;
	private boolean printInvoiceOptionAfterCheckout;
	private boolean showInvoicePdfOptionAfterCheckout;
	private boolean captureInvoiceSignatureOptionAfterCheckout;
	private boolean followSalesOrderCheckoutFlow;
	private boolean showSalesOrderPdfOptionAfterCheckout;  
	private boolean captureSalesOrderSignatureOptionAfterCheckout;  
	
	private int printerType;
	private int scanType;

	private long loadEventMobiformId;
	private long unloadEventMobiformId;
	private long userWarehouseId;
	private int loadInventoryType;
	private int scanMode;
	private boolean manualLocationTracking = true;
	private boolean gpsEnabled = true;
	private boolean networkEnabled = true;
	
	private Vector maintenanceServiceList;
	private Vector genericMaintenanceServiceList;
	private Vector authorizedUserList;
	private Vector formDevicePrinterFormatList;
	private Vector allAssetTypeList;
	private Vector allUserTypeList;
	private Vector entityActionList;

	/**
	 * Loads every persisted setting into fields and builds SettingsDTO and ClientSettingsDTO. With
	 * a session token it then starts location tracking and the initial cache load, and finally
	 * schedules the periodic timers. The method is synchronized, so concurrent calls run one after
	 * another, but the cache thread it starts is outside that lock.
	 */
	@Override
	public synchronized void start() {
		Log.i(LOG_TAG, "Entry MobiController.start()");

		if (persistenceService != null) {

			String locationModeString = persistenceService.getPersistedValue("locationMode");
			// A missing key keeps mode 3. This differs from a stored but unreadable value, which
			// ends at 1.
			int locationModeType = 3;
			if (locationModeString != null) {
				// an unparsable stored mode falls back to 1
				locationModeType = 1;
				try {
					locationModeType = Integer.parseInt(locationModeString);
				} catch(Throwable t) {
					
				}
			}
			String networkLocationModeStr = persistenceService.getPersistedValue("networkLocationMode");
			int networkLocationModeType = 1;
			if (networkLocationModeStr != null) {
				try {
					networkLocationModeType = Integer.parseInt(networkLocationModeStr);
				} catch(Throwable t) {
					
				}
			}
			boolean useBusinessHours = true;
			// The business-hours flag is read only for modes 1, 2 and 6; every other mode uses
			// business hours. Any stored value other than "false", in any letter case, keeps it
			// on.
			if (locationModeType == 1 || locationModeType == 2 || locationModeType == 6) {
				String useBhString = persistenceService.getPersistedValue("useBh", "true");
				useBusinessHours = !("false".equalsIgnoreCase(useBhString));
			}
			int frequency = 30;  // 30 min
			// Only mode 4 reads a stored frequency. All other modes use 30 minutes.
			if (locationModeType == 4) {
				String freqStr = persistenceService.getPersistedValue("freq", "30");
				try {
					frequency = StringUtil.getIntValue(freqStr, 30);
				} catch (Throwable t) {
					Log.d(LOG_TAG, "Unable to parse location frequency assuming 30 minutes " + freqStr);
				}
				
			}
			String heartBeatIntervalString = persistenceService.getPersistedValue("hbInterval", "1");
			int heartBeatInterval = 1;
			// An empty stored value, or one that Integer.parseInt rejects such as "1.5", leaves
			// the interval at 1 minute.
			if (heartBeatIntervalString != null && heartBeatIntervalString.length() > 0) {
				try {
					heartBeatInterval = Integer.parseInt(heartBeatIntervalString);
				} catch(Throwable t) {
					Log.d(LOG_TAG, "Unable to parse heart beat interval assuming 1 min " + heartBeatIntervalString);
				}

			} else {
				Log.d(LOG_TAG, "Unable to find heart beat interval assuming 1 min " + heartBeatIntervalString);
			}
			locationMode = new LocationModeDTO();
			locationMode.setLocationModeType(locationModeType);
			locationMode.setNetworkLocationMode(networkLocationModeType);
			locationMode.setUseBusinessHours(useBusinessHours);
			locationMode.setFrequencyInMinutes(frequency);
			locationMode.setHeartbeatInterval(heartBeatInterval);
			
			// Business hours and the access records below are rebuilt only when a stored string
			// exists. Otherwise the previous object stays, which is null on a first start.
			String businessHoursTemp = persistenceService.getPersistedValue("businessHoursId");
			if (businessHoursTemp != null) {
				businessHours = new BusinessHoursDTO();
				businessHours.fromString(businessHoursTemp);
			}
			String userAccessString = persistenceService.getPersistedValue("userAccess");
			if (userAccessString != null) {
				userAccess = new UserAccessDTO();
				userAccess.fromString(userAccessString);
			}
			String serviceConnectionUserAccessString = persistenceService.getPersistedValue("serviceConnectionAccessString");
			if (serviceConnectionUserAccessString!= null) {
				serviceConnectionAccess = new UserAccessDTO();
				serviceConnectionAccess.fromString(serviceConnectionUserAccessString);
			}
			String serviceLinkedAccountString = persistenceService.getPersistedValue("serviceLinkedAccount");
			// A missing value leaves serviceConnectionLinkedAccount and, below, canBid unchanged.
			// A present value counts as on only for "true".
			if (serviceLinkedAccountString != null) {
				serviceConnectionLinkedAccount = "true".equalsIgnoreCase(serviceLinkedAccountString);
			}
			String serviceLinkedAccountCanBidString = persistenceService.getPersistedValue("serviceLinkedCanBid");
			if (serviceLinkedAccountCanBidString != null) {
				canBid = "true".equalsIgnoreCase(serviceLinkedAccountCanBidString);
			}
			tokenId = persistenceService.getPersistedValue("tokenId");

			String productTypeString = persistenceService.getPersistedValue("productType");
			if (productTypeString != null && productTypeString.length() > 0) {
				// A missing or empty value keeps the field at 2, and 2 is also the fallback for an
				// unreadable one.
				productType = StringUtil.getIntValue(productTypeString, 2);
			}
			
			String contractorString = persistenceService.getPersistedValue("contractor");

			if (contractorString != null) {
				// Flags read with !"false" are on for any stored value other than "false", so
				// "yes" or "" counts as on. Flags read with "true".equalsIgnoreCase are on only
				// for "true". In both styles a missing key leaves the field at its previous value.
				contractor = !"false".equalsIgnoreCase(contractorString);
			}
			deviceFeatureOrder = persistenceService.getPersistedValue("featureOrder");
			
			String defaultCountryIdStr = persistenceService.getPersistedValue("defaultCountryId");
			defaultCountryId = StringUtil.getLongValue(defaultCountryIdStr, 0);
			privateLabel = persistenceService.getPersistedValue("privateLabel");

			String sslString = persistenceService.getPersistedValue("useSsl");
			if (sslString != null) {
				ssl = !"false".equalsIgnoreCase(sslString);
			}

			//List Settings
			String useCustomWoListString = persistenceService.getPersistedValue("useCustomWoList");
			if (useCustomWoListString != null) {
				useCustomWoList = !"false".equalsIgnoreCase(useCustomWoListString);
			}

			String captureNetworkLocString = persistenceService.getPersistedValue("captureNetworkLoc");
			if (captureNetworkLocString != null) {
				captureNetworkLoc = !"false".equalsIgnoreCase(captureNetworkLocString);
			}

			String taskTimeTrackingEnabledString = persistenceService.getPersistedValue("taskTimeTracking");
			boolean taskTimeTrackingEnabled = true;
			if (taskTimeTrackingEnabledString != null) {
				taskTimeTrackingEnabled = !"false".equalsIgnoreCase(taskTimeTrackingEnabledString);
			}

			String shiftTimeTrackingEnabledString = persistenceService.getPersistedValue("shiftTimeTracking");
			boolean shiftTimeTrackingEnabled = true;
			if (shiftTimeTrackingEnabledString != null) {
				shiftTimeTrackingEnabled = !"false".equalsIgnoreCase(shiftTimeTrackingEnabledString);
			}

			String useStoreInventoryForSalesString = persistenceService.getPersistedValue("useStoreInventoryForSales");
			boolean useStoreInventoryForSales = false;
			if (useStoreInventoryForSalesString != null) {
				useStoreInventoryForSales = "true".equalsIgnoreCase(useStoreInventoryForSalesString);
			}
			String salesOrderManageInventoryString = persistenceService.getPersistedValue("salesOrderManageInventory");
			if (salesOrderManageInventoryString != null) {
				manageSalesOrderInventory = !"false".equalsIgnoreCase(salesOrderManageInventoryString);
			}
			String salesOrderCheckoutPrintOptionString = persistenceService.getPersistedValue("salesOrderCheckoutPrintOption");
			if (salesOrderCheckoutPrintOptionString != null) {
				salesOrderCheckoutPrintOption = "true".equalsIgnoreCase(salesOrderCheckoutPrintOptionString);
			}
			
			String doNotShowClosedWorkOrdersString = persistenceService.getPersistedValue("doNotShowClosedWorkOrders");
			if (doNotShowClosedWorkOrdersString != null) {
				doNotShowClosedWorkOrders = !"false".equalsIgnoreCase(doNotShowClosedWorkOrdersString);
			}
			String doNotShowProjectWorkOrdersString = persistenceService.getPersistedValue("doNotShowProjectWorkOrders");
			if (doNotShowProjectWorkOrdersString != null) {
				doNotShowProjectWorkOrders = !"false".equalsIgnoreCase(doNotShowProjectWorkOrdersString);
			}
			String displayTabsForSalesAddProductString = persistenceService.getPersistedValue("displayTabsForSalesAddProduct");
			if (displayTabsForSalesAddProductString != null) {
				displayTabsForSalesAddProduct = !"false".equalsIgnoreCase(displayTabsForSalesAddProductString);
			}
			String workOrderSignatureOptionString = persistenceService.getPersistedValue("workOrderSignatureOption");
			if (workOrderSignatureOptionString != null) {
				workOrderSignatureOption = !"false".equalsIgnoreCase(workOrderSignatureOptionString);
			}
			String hideWorkOrderCustomStatusOptionString = persistenceService.getPersistedValue("hideWorkOrderCustomStatusOption");
			if (hideWorkOrderCustomStatusOptionString != null) {
				hideWorkOrderStatusIfCustomStatusPresent = !"false".equalsIgnoreCase(hideWorkOrderCustomStatusOptionString);
			}
			String showProductImagesInDeviceString = persistenceService.getPersistedValue("showProductImagesInDevice");
			if (showProductImagesInDeviceString != null) {
				showProductImagesInDevice = !"false".equalsIgnoreCase(showProductImagesInDeviceString);
			}
			
			String showFormCategoryListString = persistenceService.getPersistedValue("showFormCategoryList");
			if (showFormCategoryListString != null) {
				showFormCategoryList = !"false".equalsIgnoreCase(showFormCategoryListString);
			}
			
			String hideFormsInWorkOrderScreenString = persistenceService.getPersistedValue("hideFormsInWorkOrderScreen");
			if (hideFormsInWorkOrderScreenString != null) {
				hideFormsInWorkOrderScreen = StringUtil.getIntValue(hideFormsInWorkOrderScreenString, 0);
			}
			
			String calendarTimeOptionString = persistenceService.getPersistedValue("calendarTimeOption");
			if (calendarTimeOptionString != null) {
				calendarTimeInMilitary = !"false".equalsIgnoreCase(calendarTimeOptionString);
			}
			
			String salesOrderInvTypeString = persistenceService.getPersistedValue("salesOrderInventoryType");
			// No null check here. The second argument, 3, is the fallback handed to StringUtil for
			// a missing or unreadable value.
			salesOrderInventoryType = StringUtil.getIntValue(salesOrderInvTypeString, 3);

			String workOrderManageInventoryString = persistenceService.getPersistedValue("workOrderManageInventory");
			if (workOrderManageInventoryString != null) {
				manageWorkOrderInventory = !"false".equalsIgnoreCase(workOrderManageInventoryString);
			}
			
			String showAssignedWorkOrderListString = persistenceService.getPersistedValue("showAssignedWorkOrderList");
			if (showAssignedWorkOrderListString != null) {
				showAssignedWorkOrderList = !"false".equalsIgnoreCase(showAssignedWorkOrderListString);
			}

			String hasBuildProApiConnectorString = persistenceService.getPersistedValue("HAS_BUILD_PRO_API_CONNECTOR");
			if (hasBuildProApiConnectorString != null) {
				hasBuildProApiConnector = !"false".equalsIgnoreCase(hasBuildProApiConnectorString);
			}
			
			showInvoicePdfOptionAfterCheckout = getBooleanOtpion("showInvoicePdfOptionAfterCheckout", false);
			captureInvoiceSignatureOptionAfterCheckout = getBooleanOtpion("captureInvoiceSignatureOptionAfterCheckout", false); 
			printInvoiceOptionAfterCheckout = getBooleanOtpion("printInvoiceOptionAfterCheckout", false);
			 
			showSalesOrderPdfOptionAfterCheckout = getBooleanOtpion("showSalesOrderPdfOption", false);
			captureSalesOrderSignatureOptionAfterCheckout = getBooleanOtpion("captureSalesOrderSignatureOption", false);
			followSalesOrderCheckoutFlow = getBooleanOtpion("followSalesOrderCheckoutFlow", false);
			
			showEstimatePdfOptionAfterCheckout = getBooleanOtpion("showEstimatePdfOption", false);
			useNewTimeTracking = getBooleanOtpion("useNewTimeTracking", false);
			captureEstimateSignatureOptionAfterCheckout = getBooleanOtpion("captureEstimateSignatureOption", false);
			printEstimateOptionAfterCheckout = getBooleanOtpion("printEstimateOptionAfterCheckout", false);
		    sendEstimateEmailOptionAfterCheckout = getBooleanOtpion("sendEstimateEmailOption", false);
			sendSalesOrderEmailOptionAfterCheckout = getBooleanOtpion("sendSalesOrderEmailOption", false);
		    sendInvoiceEmailOptionAfterCheckout = getBooleanOtpion("sendInvoiceEmailOption", false);
			
			
			String workOrderInventoryTypeString = persistenceService.getPersistedValue("workOrderInventoryType");
			workOrderInventoryType = StringUtil.getIntValue(workOrderInventoryTypeString, 3);
			
	        String salesOrderCheckoutPayOptionString = persistenceService.getPersistedValue("salesOrderCheckoutPayOption");
			salesOrderCheckoutPayOption = StringUtil.getIntValue(salesOrderCheckoutPayOptionString, 1);

	        String workOrderInvoiceCheckoutPayOptionString = persistenceService.getPersistedValue("workOrderInvoiceCheckoutPayOption");
	        workOrderInvoiceCheckoutPayOption = StringUtil.getIntValue(workOrderInvoiceCheckoutPayOptionString, 1);

	        
	        String scanActionItemNotFoundMobiFormIdString = persistenceService.getPersistedValue("scanActionItemNotFoundMobiFormId");
	        scanActionItemNotFoundMobiFormId = StringUtil.getLongValue(scanActionItemNotFoundMobiFormIdString, 0);

	        String offlineAutoSyncIntervalInMinString = persistenceService.getPersistedValue("offlineAutoSyncIntervalInMin");
	        offlineAutoSyncIntervalInMin = StringUtil.getIntValue(offlineAutoSyncIntervalInMinString, 0);
	        
			String loadInventoryTypeString = persistenceService.getPersistedValue("loadInventoryType");
			loadInventoryType = StringUtil.getIntValue(loadInventoryTypeString, 1);
			
			productDetailsUrl = persistenceService.getPersistedValue("PRODUCT_DETAILS_URL");

			String maxLineItemsString = persistenceService.getPersistedValue("M");
			// The key "M" is read as stands. A missing or empty value keeps maxLineItems at its
			// previous value, 0 on a first start.
			if (maxLineItemsString != null && maxLineItemsString.length() > 0) {
				maxLineItems = StringUtil.getIntValue(maxLineItemsString, 0);
			}
			String ccProcessorTypeString = persistenceService.getPersistedValue("ccProcessorType");
			if (ccProcessorTypeString != null && ccProcessorTypeString.length() > 0) {
				ccProcessorType = StringUtil.getIntValue(ccProcessorTypeString, 0);
			}

			String scanTypeString = persistenceService.getPersistedValue("SCAN_TYPE");

			// When SCAN_TYPE is missing or empty, scanType keeps its field value, which is 0 on a
			// first start. The fallback 1 passed to StringUtil applies only to a value that is
			// present.
			if (scanTypeString != null && scanTypeString.length() > 0) {
				scanType = StringUtil.getIntValue(scanTypeString, 1);
			}
			
			String printerTypeString = persistenceService.getPersistedValue("PRINTER_TYPE");
			// The printer type follows the same split. A missing or empty value leaves printerType
			// at its field value, and only a present value that cannot be read gets the
			// ZEBRA_IMZ220 id.
			if (printerTypeString != null && printerTypeString.length() > 0) {
				printerType = StringUtil.getIntValue(printerTypeString, PrinterTypeBO.ZEBRA_IMZ220.getId());
			}
			
			persistenceService.getPersistedValue("PRINTER_CLIENT_NAME");
			String printerAddress = persistenceService.getPersistedValue("PRINTER_ADDRESS");

			String scanModeString = persistenceService.getPersistedValue("scanMode");

			if (scanModeString != null && scanModeString.length() > 0) {
				scanMode = StringUtil.getIntValue(scanModeString, 1);
			}

			int connectionTypeInt = 2;
			String connectionType = persistenceService.getPersistedValue("connectionType");
			// A missing or empty connection type keeps 2.
			if (connectionType != null && connectionType.length() > 0) {
				connectionTypeInt = Integer.parseInt(connectionType);
			}
			String apn = persistenceService.getPersistedValue("APN");
			String apnUserName = persistenceService.getPersistedValue("APN_username");
			String apnPassword = persistenceService.getPersistedValue("APN_PWD");
			String useDefaultAPN = persistenceService.getPersistedValue("USE_DEF_APN");
			String loginIdTmp = persistenceService.getPersistedValue("loginId");

			String loginTimeTemp = persistenceService.getPersistedValue("LOGIN_TIME");
			// These reads supply string defaults, so a missing key parses to the default shown:
			// "LAST_COUNTRY_ID" yields 1, and the task ids and status yield 0.
			String lastTaskListIdTemp = persistenceService.getPersistedValue("LAST_TASK_LIST_ID", "0");
			String lastTaskAssignedToTemp = persistenceService.getPersistedValue("LAST_TASK_ASSIGNED_TO", "0");
			String lastTaskCategoryTemp = persistenceService.getPersistedValue("LAST_TASK_CATEGORY", "0");
			String lastTaskStatusTemp = persistenceService.getPersistedValue("LAST_TASK_STATUS", "0");
			String lastCountryIdTemp = persistenceService.getPersistedValue("LAST_COUNTRY_ID", "1");
			String lastCurrentActivityTypeTemp = persistenceService.getPersistedValue("LAST_CURRENT_ACTIVITY_TYPE", "0");
			String userIdTemp = persistenceService.getPersistedValue("USER_ID", "0");
			userName = persistenceService.getPersistedValue("USER_NAME");
			String supervisorIdTemp = persistenceService.getPersistedValue("SUPERVISOR_ID", "0");
			supervisorName = persistenceService.getPersistedValue("SUPERVISOR_NAME");
			supervisorId = StringUtil.getLongValue(supervisorIdTemp, 0);
			String projectIdTemp = persistenceService.getPersistedValue("PROJECT_ID", "0");
			projectId = StringUtil.getLongValue(projectIdTemp, 0);
			String clientIdTemp = persistenceService.getPersistedValue("CLIENT_ID", "0");
			String currencyIdTemp = persistenceService.getPersistedValue("CURRENCY_ID", "1");
			String currencyDecimalPrecisionTmp = persistenceService.getPersistedValue("currencyDecimalPrecision", "0");
			String shutdownModeString = persistenceService.getPersistedValue("SHUTDOWN_MODE", "0");
			String assignedStoreIdTemp = persistenceService.getPersistedValue("STORE_ID", "0");
			String assignedCustomerIdTemp = persistenceService.getPersistedValue("CUSTOMER_ID", "0");
			String dataRetentionIntervalString = persistenceService.getPersistedValue("DATA_RETENTION_INTERVAL", "0");
			salesOrderPrintHeaderText = persistenceService.getPersistedValue("SALES_ORDER_PRINT_HEADER");
			salesOrderPrintFooterText = persistenceService.getPersistedValue("SALES_ORDER_PRINT_FOOTER");
			String defaultPoShippingAddressString = persistenceService.getPersistedValue("DEFAULT_PO_ADDRESS", "0");
			defaultPOShippingAddress = StringUtil.getIntValue(defaultPoShippingAddressString, 0);
			
			String loadEventMobiformIdString = persistenceService.getPersistedValue("loadEventMobiformId", "0");
			loadEventMobiformId = StringUtil.getLongValue(loadEventMobiformIdString, 0);
			
			String unloadEventMobiformIdString = persistenceService.getPersistedValue("unloadEventMobiformId", "0");
			unloadEventMobiformId = StringUtil.getLongValue(unloadEventMobiformIdString, 0);

			String userWarehouseIdString = persistenceService.getPersistedValue("userWarehouseId", "0");
			userWarehouseId = StringUtil.getLongValue(userWarehouseIdString, 0);
			
			String truckWarehouseIdString = persistenceService.getPersistedValue("truckWarehouseId", "0");
			truckWarehouseId = StringUtil.getLongValue(truckWarehouseIdString, 0);
			
			String deviceWoAddPanelTypeString = persistenceService.getPersistedValue("DEVICE_ADD_WO_PANEL_TYPE", "1");
			if (deviceWoAddPanelTypeString != null) {
				deviceWoAddPanelType = StringUtil.getIntValue(deviceWoAddPanelTypeString, 1);
			}
			
			String customerLastFirstString = persistenceService.getPersistedValue("CUSTOMER_LAST_FIRST", "false");
			if (customerLastFirstString != null) {
				customerLastFirst = "true".equalsIgnoreCase(customerLastFirstString);
			}
			
			// A missing rate reads as the default "-1", and an unreadable one also falls back to
			// -1. After a load, the field is therefore -1 unless a rate was stored.
			String defaultTaxRateString = persistenceService.getPersistedValue("DefaultTaxRate", "-1");
			if (defaultTaxRateString != null) {
				defaultTaxRate = StringUtil.getDoubleValue(defaultTaxRateString, -1);
			}
			String checkGpsNetworkProvidersOnStartTaskString  = persistenceService.getPersistedValue("checkGpsNetworkProvidersOnStartTask", "false");
			if (checkGpsNetworkProvidersOnStartTaskString != null) {
				checkGpsNetworkProvidersOnStartTask = "true".equalsIgnoreCase(checkGpsNetworkProvidersOnStartTaskString);
			}
			String backgroundCheckGpsEnableNotificationString = persistenceService.getPersistedValue("backgroundCheckGpsEnableNotification", "false");
			if (backgroundCheckGpsEnableNotificationString != null) {
				backgroundCheckGpsEnableNotification = "true".equalsIgnoreCase(backgroundCheckGpsEnableNotificationString);
			}
			
			String masterClientDtoTemp = persistenceService.getPersistedValue("MASTER_CLIENT_DATA");
			// Master client data is parsed only when non-empty; otherwise masterClientDto keeps
			// its previous value.
			if (masterClientDtoTemp != null && !masterClientDtoTemp.isEmpty()) {
				MasterClientDTO master = new MasterClientDTO();
				master.fromJson(masterClientDtoTemp);
				masterClientDto = master;
			}

			// These values fall back to "" rather than null when nothing was stored.
			redirectDomain = persistenceService.getPersistedValue("redirectServerIp", "");
			redirectServerPort = persistenceService.getPersistedValue("redirectServerPort", "");
			onpremiseRedirectDomain = persistenceService.getPersistedValue("onpremiseRedirectDomain", "");
			onpremiseRedirectIp = persistenceService.getPersistedValue("onpremiseRedirectIp", "");
			onpremiseRedirectPort = persistenceService.getPersistedValue("onpremiseRedirectPort", "");

			// One preference is built per entity type that has a non-empty singular name. Keys are
			// the prefix plus the type id, so id 3 reads "entityNameSingular3". The plural may be
			// null, and the flag falls back to 0.
			entityPreferenceDTOList = new ArrayList<EntityPreferenceDTO> ();
			for (MobiWorkEntityType entityType : MobiWorkEntityType.values()) {
				String entityNameSingular = persistenceService.getPersistedValue("entityNameSingular" + entityType.getId());
				String entityNamePlural = persistenceService.getPersistedValue("entityNamePlural" + entityType.getId());
				String entityPrefFlag = persistenceService.getPersistedValue("entityPrefFlag" + entityType.getId());
				if(entityNameSingular != null && entityNameSingular.length() > 0){
					EntityPreferenceDTO dto = new EntityPreferenceDTO();
					dto.setType(entityType.getId());
					dto.setSingular(entityNameSingular);
					dto.setPlural(entityNamePlural);
					dto.setEntityPrefencesFlag(StringUtil.getLongValue(entityPrefFlag, 0));
					entityPreferenceDTOList.add(dto);
				}
			}

			laborPreferenceDTOList = new ArrayList<LaborPreferenceDTO> ();
			for (LaborPreferenceType labortype: LaborPreferenceType.values()) {
				String laborPrefName = persistenceService.getPersistedValue("laborPrefName" + labortype.getId());
				String laborPrefProductId = persistenceService.getPersistedValue("laborPrefProductId" + labortype.getId());
				String laborPrefaddToInvoice = persistenceService.getPersistedValue("laborPrefAddToInvoice" + labortype.getId());
				String laborPrefOptions = persistenceService.getPersistedValue("laborPrefOptions" + labortype.getId());
				Log.e( "DEBUG_TAG", "from persistence LaborPreference options "+ laborPrefOptions);
				// A labor type is kept only when its product id is non-empty. Its name and options
				// may be null.
				if(laborPrefProductId != null && laborPrefProductId.length() > 0) {
					LaborPreferenceDTO dto = new LaborPreferenceDTO();
					dto.setType(labortype.getId());
					dto.setName(laborPrefName);
					dto.setProductId(StringUtil.getLongValue(laborPrefProductId, 0));
					// addToInvoice is true only when the stored value reads as exactly 1. "1"
					// gives true, while "2" or a missing value gives false.
					dto.setAddToInvoice(StringUtil.getIntValue(laborPrefaddToInvoice, 0) == 1 ? true : false);
					dto.setOptions(laborPrefOptions);
					laborPreferenceDTOList.add(dto);
				}
			}

			workOrderListTemplateText = persistenceService.getPersistedValue("workOrderListTemplateText");
			paymentMethods = persistenceService.getPersistedValue("paymentMethods");
			try {
				// Any failure here, including a null mobiCacheService, is swallowed and leaves
				// authorizedUserList as it was.
				authorizedUserList = mobiCacheService.getAuthorizedUserList();
			} catch (Exception e) {

			}
			NotificationSettingsDTO nsdto = new NotificationSettingsDTO();
			String notificationPanelString = persistenceService.getPersistedValue("NOTIFICATION_PANEL");
			if (notificationPanelString != null) {
				boolean notificationPanel = !"false".equalsIgnoreCase(notificationPanelString);
				nsdto.setNotificationPanel(notificationPanel);
			}
			String notificationSoundString = persistenceService.getPersistedValue("NOTIFICATION_SOUND");
			if (notificationSoundString != null) {
				boolean notificationSound = !"false".equalsIgnoreCase(notificationSoundString);
				nsdto.setNotificationSound(notificationSound);
			}
			String notificationVibrateString = persistenceService.getPersistedValue("NOTIFICATION_VIBRATE");
			if (notificationVibrateString != null) {
				boolean notificationVibrate = !"false".equalsIgnoreCase(notificationVibrateString);
				nsdto.setNotificationVibrate(notificationVibrate);
			}
			String notificationLightsString = persistenceService.getPersistedValue("NOTIFICATION_LIGHTS");
			if (notificationLightsString != null) {
				boolean notificationLights = !"false".equalsIgnoreCase(notificationLightsString);
				nsdto.setNotificationLights(notificationLights);
			}
			// Only the exact string "1" turns shutdown mode on. Every other stored value,
			// including the "0" default, is written back as "0", so this key is normalised on
			// every start.
			if ("1".equalsIgnoreCase(shutdownModeString)) {
		 		shutdownMode = true;
		 	} else {
		 		persistenceService.persistData("SHUTDOWN_MODE", "0");
		 	}

			String lockStatusTemp = persistenceService.getPersistedValue("APP_LOCK_STATUS", "0");
			if (lockStatusTemp != null) {
				// The lock and settings-disabled states are on only for the exact "1". The default
				// "0" leaves them off.
				lockStatus = "1".equalsIgnoreCase(lockStatusTemp) ? true : false;
			}
			
			String settingsDisabledStatusTemp = persistenceService.getPersistedValue("SETTINGS_DISABLED_STATUS", "0");
			if (settingsDisabledStatusTemp  != null) {
				settingsDisabledStatus =  "1".equalsIgnoreCase(settingsDisabledStatusTemp) ? true : false;
			}
			
			dataRetentionInterval = StringUtil.getIntValue(dataRetentionIntervalString, 0);

			settings = new SettingsDTO();
			settings.setConnectionType(connectionTypeInt);
			settings.setApnName(apn);
			settings.setApnUserName(apnUserName);
			settings.setApnPassword(apnPassword);
			// Unlike the other flags, this compare is exact and case-sensitive. Only the lowercase
			// string "false" turns the default APN off, so "False", "FALSE" or a missing value all
			// give true.
			settings.setUseDefaultAPN(useDefaultAPN == null || !useDefaultAPN.equals("false"));
			settings.setLoginId(loginIdTmp);
			settings.setLoginTime(StringUtil.getLongValue(loginTimeTemp, 0));
			settings.setLastTaskListId(StringUtil.getLongValue(lastTaskListIdTemp, 0));
			settings.setLastTaskAssignedTo(StringUtil.getLongValue(lastTaskAssignedToTemp, 0));
			settings.setLastTaskCategoryId(StringUtil.getLongValue(lastTaskCategoryTemp, 0));
			settings.setLastTaskStatus(StringUtil.getIntValue(lastTaskStatusTemp, 0));
			settings.setLastCountryId(StringUtil.getLongValue(lastCountryIdTemp, 1));
			settings.setNotificationSettings(nsdto);
			settings.setCurrentActivityType(StringUtil.getIntValue(lastCurrentActivityTypeTemp, 0));
			settings.setScanType(scanType);
			settings.setPrinterType(printerType);
			settings.setScanMode(scanMode);
			settings.setPrinterMacAddress(printerAddress);
			settings.setDataRetentionInterval(dataRetentionInterval);
			userId = StringUtil.getLongValue(userIdTemp, 0);
			clientId = StringUtil.getLongValue(clientIdTemp, 0);
			currencyId = StringUtil.getIntValue(currencyIdTemp, 1);
			// The stored default is "0" but the parse fallback is 1. A missing key therefore gives
			// a precision of 0, while a stored value that cannot be read gives 1.
			currencyDecimalPrecision = StringUtil.getIntValue(currencyDecimalPrecisionTmp, 1);
			// salesOrderStoreInventory mirrors "useStoreInventoryForSales", which is on only for
			// "true" and off when missing.
			salesOrderStoreInventory = useStoreInventoryForSales;
			assignedStoreId = StringUtil.getLongValue(assignedStoreIdTemp, 0);
			assignedCustomerId = StringUtil.getLongValue(assignedCustomerIdTemp, 0);
			settings.setTaskTimeTracking(taskTimeTrackingEnabled);
			settings.setUseTimeTrackingShifts(shiftTimeTrackingEnabled);

			// networkService receives the settings object here, after the connection, APN, login
			// and notification values are set on it.
			networkService.setSettings(settings);
			
			clientSettings = new ClientSettingsDTO();
			clientSettings.setUnloadEventMobiformId(unloadEventMobiformId);
			clientSettings.setLoadEventMobiformId(loadEventMobiformId);
			clientSettings.setUseNewTimeTracking(useNewTimeTracking);
			clientSettings.setClientId(clientId);
			clientSettings.setUserWarehouseId(userWarehouseId);
			clientSettings.setTruckWarehouseId(truckWarehouseId);
			String manualLocationTrackingTemp = persistenceService.getPersistedValue("manualLocationTracking");
			if(manualLocationTrackingTemp != null) {
				manualLocationTracking = !"false".equalsIgnoreCase(manualLocationTrackingTemp);
			}
			settings.setLocationTracking(manualLocationTracking);

			String remoteGpsOnDemandTemp = persistenceService.getPersistedValue("remoteGpsOnDemand");
			if (remoteGpsOnDemandTemp != null) {
				remoteGpsOnDemand = "true".equalsIgnoreCase(remoteGpsOnDemandTemp);
			}

			String remoteNetworkOnDemandTemp = persistenceService.getPersistedValue("remoteNetworkOnDemand");
			if (remoteNetworkOnDemandTemp != null){
				remoteNetworkOnDemand = "true".equalsIgnoreCase(remoteNetworkOnDemandTemp);
			}

			// The lists load in order inside one try. An exception keeps the lists loaded so far
			// and leaves the later ones at their previous values.
			if (mobiCacheService != null) {
				try {
					maintenanceServiceList = mobiCacheService.getMaintenanceServiceList();
					genericMaintenanceServiceList = mobiCacheService.getGenericMaintenanceServiceList();
	                formDevicePrinterFormatList = mobiCacheService.getFormDevicePrinterFormatList();
	                allAssetTypeList = mobiCacheService.getAssetTypeList();
	                allUserTypeList = mobiCacheService.getUserTypeList();
	                entityActionList = mobiCacheService.getEntityActionList();
				} catch (Exception e) {
					Log.e("MobiDebug", "Error in initializing data from db cache");
				}
			}
		} else {
			// Without a persistence service, every setting keeps its field initializer or the
			// value from an earlier start, and settings and clientSettings are not rebuilt.
			Log.e(LOG_TAG, "No persistence service!");
		}
		// These calls run whether or not persistence was available, so locationService has to be
		// set before start() is called.
		serviceStartTime = System.currentTimeMillis();
		gpsEnabled = locationService.isGpsEnabled();
		networkEnabled = locationService.isNetworkEnabled();

		// Session work happens only with a non-empty token: the location restart, the device event
		// and the initial cache load. Without a persistence service, tokenId keeps whatever it
		// held before, which is null on a first start.
		if (tokenId != null && tokenId.length() > 0) {
			 restartLocationService();
			Log.d("MobiDebug", "starting location service in start");
			DeviceEventDTO deviceEventDTO = new DeviceEventDTO(1);
			// persistenceService is read here without a check. This branch is reached only with a
			// token, and a token is loaded only from persistence.
			String liveTimestamp = persistenceService.getPersistedValue("LIVE_TIMESTAMP");
			if (liveTimestamp != null) {
				long pastLiveTimestamp = StringUtil.getLongValue(liveTimestamp, 0);
				// The past live timestamp is attached only when it parses to a positive number.
				// Missing, zero or unreadable values leave it off the event.
				if (pastLiveTimestamp > 0) {
					deviceEventDTO.setPastLiveTimestamp(pastLiveTimestamp);
				}
			}
			sendAsyncDeviceEvent(deviceEventDTO);
			// The initial cache load runs on its own thread. This synchronized method therefore
			// returns, and schedules its timers, without waiting for the load. Progress is
			// reported at 1% before the load and 100% after it, and lastSyncDone is written from
			// this thread rather than under the method's lock.
			Thread initialCacheThread = new Thread() {
				@Override
				public void run() {
					SyncProgressEvent syncProgressEvent = new SyncProgressEvent();
            		syncProgressEvent.setSyncInProgress(true);
            		syncProgressEvent.setCompletionPercentage(1);
            		addUIEvent(syncProgressEvent);
					getInitialCacheItems(true);
					syncProgressEvent = new SyncProgressEvent();
					syncProgressEvent.setSyncInProgress(false);
					lastSyncDone = System.currentTimeMillis();
					syncProgressEvent.setLastSyncCompletionTime(lastSyncDone);
					syncProgressEvent.setCompletionPercentage(100);
					addUIEvent(syncProgressEvent);
				}
			};
			initialCacheThread.start();
		}

		int heartbeatInterval = 1;
		// locationMode stays null if no persistence service was present on a first start, and the
		// heartbeat then uses interval 1. This one interval drives the heartbeat, offline-items
		// and sync tasks.
		if (locationMode != null) {
			heartbeatInterval = locationMode.getHeartbeatInterval();
		}
		// Each task gets its own Timer, and so its own thread, so a slow task delays only its own
		// later runs. schedule(task, period, period) waits one full period before the first run,
		// then repeats with a fixed delay of that period.
		heartbeatTimer = new Timer();
		heartbeatTimerTask = new MobiController_TimerTask_Heartbeat(this, heartbeatInterval);

		heartbeatTimer.schedule(heartbeatTimerTask, heartbeatTimerTask.getPeriod(), heartbeatTimerTask.getPeriod() );

		offlineTaskTimer = new Timer();
		offlineTask = new MobiController_TimerTask_OfflineItemsTask(this, heartbeatInterval);
		offlineTaskTimer.schedule(offlineTask, offlineTask.getPeriod(), offlineTask.getPeriod());
		
		syncTaskTimer = new Timer();
		syncTask = new MobiController_TimerTask_SyncTask(this, heartbeatInterval);
		syncTaskTimer.schedule(syncTask, syncTask.getPeriod(), syncTask.getPeriod());
		
		locationsCollectionTimer = new Timer();
		locationsCollectionTimerTask = new MobiController_TimerTask_LocationsCollection(this);
		locationsCollectionTimer.schedule(locationsCollectionTimerTask, locationsCollectionTimerTask.getPeriod(), locationsCollectionTimerTask.getPeriod());
		
		networkLocationsCollectionTimer = new Timer();
		networkLocationsCollectionTimerTask = new MobiController_TimerTask_NetworkLocationsCollection(this);
		networkLocationsCollectionTimer.schedule(networkLocationsCollectionTimerTask, networkLocationsCollectionTimerTask.getPeriod(), networkLocationsCollectionTimerTask.getPeriod());
		
		locationsMobiRuleProcessingTimer = new Timer();
		locationsMobiRuleProcessingTimerTask = new MobiController_TimerTask_LocationMobiRuleProcessing(this);
		locationsMobiRuleProcessingTimer.schedule(locationsMobiRuleProcessingTimerTask, locationsMobiRuleProcessingTimerTask.getPeriod(), locationsMobiRuleProcessingTimerTask.getPeriod());

		watchDogTimer = new Timer();
		watchDogTimerTask = new MobiController_TimerTask_Watchdog(this, deviceInfoService);
		watchDogTimer.schedule(watchDogTimerTask, watchDogTimerTask.getPeriod(), watchDogTimerTask.getPeriod());
		Log.d(LOG_TAG, "WatchDog started");

		// While enableGpsNotificationTask is set, a later start() does not create a second
		// notification timer. The timer exists only when backgroundCheckGpsEnableNotification was
		// read as "true".
		if (backgroundCheckGpsEnableNotification && enableGpsNotificationTask == null) {
			enableGpsNotificationTimer = new Timer();
			enableGpsNotificationTask = new MobiController_TimerTask_EnableGpsNotification(this);
			enableGpsNotificationTimer.schedule(enableGpsNotificationTask, enableGpsNotificationTask.getPeriod(), enableGpsNotificationTask.getPeriod());
			Log.d(LOG_TAG, "Enable Gps Notification started");
		}

		// running becomes true only after every timer is scheduled. An exception thrown earlier in
		// start() leaves it false.
		running = true;
		Log.i(LOG_TAG, "MobiController properly started");
		Log.i(LOG_TAG, "Exit MobiController.start()");
	}

	
}
