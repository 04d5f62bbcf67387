package com.quavavia.device.common;

import android.text.TextUtils;
import android.util.Log;
import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.cache.db.CacheableEntityReadEvent;
import com.quavavia.device.common.dto.ActionItemDTO;
import com.quavavia.device.common.dto.ActionItemResultDTO;
import com.quavavia.device.common.dto.ActionItemSearchDTO;
import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.ActivitySearchDTO;
import com.quavavia.device.common.dto.ActivityStatusChangeDTO;
import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.AutoLoginDTO;
import com.quavavia.device.common.dto.AvailableWorkOrderDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.BaseListDTO;
import com.quavavia.device.common.dto.CheckListItemDTO;
import com.quavavia.device.common.dto.CheckListItemResultDTO;
import com.quavavia.device.common.dto.ClientSettingsDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.CustomerSearchDTO;
import com.quavavia.device.common.dto.DeliveryItemDTO;
import com.quavavia.device.common.dto.DeviceEventDTO;
import com.quavavia.device.common.dto.DeviceEventListDTO;
import com.quavavia.device.common.dto.DeviceMessageDTO;
import com.quavavia.device.common.dto.DevicePrintViewDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.dto.EmergencyMessageDTO;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.EntityActionUpdateDTO;
import com.quavavia.device.common.dto.EntityCopyFormsDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityNotesDTO;
import com.quavavia.device.common.dto.EntityPreferenceDTO;
import com.quavavia.device.common.dto.EntityReadEventDTO;
import com.quavavia.device.common.dto.EntitySearchDTO;
import com.quavavia.device.common.dto.EntityType;
import com.quavavia.device.common.dto.EquipmentDTO;
import com.quavavia.device.common.dto.EquipmentSearchDTO;
import com.quavavia.device.common.dto.EstimateDTO;
import com.quavavia.device.common.dto.EstimateSearchDTO;
import com.quavavia.device.common.dto.ExpenseDTO;
import com.quavavia.device.common.dto.ExpenseDashboardDTO;
import com.quavavia.device.common.dto.ExpenseSearchDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.FormSearchDTO;
import com.quavavia.device.common.dto.GenericEntityDTO;
import com.quavavia.device.common.dto.GenericEntitySearchDTO;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.InstalledProductStatusChangeDTO;
import com.quavavia.device.common.dto.InventoryLoadDTO;
import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.dto.InvoiceDiscountDTO;
import com.quavavia.device.common.dto.InvoiceTaxDTO;
import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.dto.LaborPreferenceType;
import com.quavavia.device.common.dto.ListOfTaskListRequestDTO;
import com.quavavia.device.common.dto.LklSearchDTO;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.LoginDTO;
import com.quavavia.device.common.dto.MasterClientDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.dto.MobiFormDTO;
import com.quavavia.device.common.dto.MobiFormHolderTypeDTO;
import com.quavavia.device.common.dto.MobiRuleDTO;
import com.quavavia.device.common.dto.MobiRuleEventTriggerDTO;
import com.quavavia.device.common.dto.MobiRuleTypeBO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.dto.MultiIdDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.NearByCustomerSearchDTO;
import com.quavavia.device.common.dto.NonAvailabilityDTO;
import com.quavavia.device.common.dto.NonAvailabilitySearchDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.NotificationDTO;
import com.quavavia.device.common.dto.NotificationSettingsDTO;
import com.quavavia.device.common.dto.OfflineDataDTO;
import com.quavavia.device.common.dto.OpenTokCallDTO;
import com.quavavia.device.common.dto.PlanogramAuditDTO;
import com.quavavia.device.common.dto.PlanogramAuditSearchDTO;
import com.quavavia.device.common.dto.PoiLocationDTO;
import com.quavavia.device.common.dto.PoiSearchDTO;
import com.quavavia.device.common.dto.PrinterTypeBO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.ProductInventoryUpdateDTO;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.dto.ProjectCrewTransactionDTO;
import com.quavavia.device.common.dto.ProjectDTO;
import com.quavavia.device.common.dto.ProjectSearchDTO;
import com.quavavia.device.common.dto.PurchaseRequestDTO;
import com.quavavia.device.common.dto.ReminderDTO;
import com.quavavia.device.common.dto.ReminderSearchDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.dto.SalesOrderSearchDTO;
import com.quavavia.device.common.dto.SearchEntityDTO;
import com.quavavia.device.common.dto.SearchSalesAchievementDTO;
import com.quavavia.device.common.dto.SendLocationsDTO;
import com.quavavia.device.common.dto.SendMessageDTO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.dto.SignatureDTO;
import com.quavavia.device.common.dto.StockAdjustmentDTO;
import com.quavavia.device.common.dto.StockAuditDTO;
import com.quavavia.device.common.dto.StockAuditSearchDTO;
import com.quavavia.device.common.dto.StockReceivalDTO;
import com.quavavia.device.common.dto.StockReceivalSearchDTO;
import com.quavavia.device.common.dto.StockTransferDTO;
import com.quavavia.device.common.dto.StoreAuditDTO;
import com.quavavia.device.common.dto.StoreSearchDTO;
import com.quavavia.device.common.dto.StringDTO;
import com.quavavia.device.common.dto.TaskAddDTO;
import com.quavavia.device.common.dto.TaskCommentDTO;
import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.device.common.dto.TaskListDTO;
import com.quavavia.device.common.dto.TaskSearchDTO;
import com.quavavia.device.common.dto.TimeTrackingTransactionDTO;
import com.quavavia.device.common.dto.TimesheetDTO;
import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.dto.UserDTO;
import com.quavavia.device.common.dto.UserInventorySearchDTO;
import com.quavavia.device.common.dto.UserSearchDTO;
import com.quavavia.device.common.dto.VectorDTO;
import com.quavavia.device.common.dto.WarehouseDTO;
import com.quavavia.device.common.dto.WorkOrderAcceptRequestDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderPartDTO;
import com.quavavia.device.common.dto.WorkOrderPartUsedDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.dto.WorkOrderStatusChangeDTO;
import com.quavavia.device.common.dto.billing.ConfirmExpressCheckoutDTO;
import com.quavavia.device.common.dto.billing.CreditCardDTO;
import com.quavavia.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;
import com.quavavia.device.common.dto.billing.LoadEventDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.dto.billing.RetainerPaymentDTO;
import com.quavavia.device.common.dto.billing.SetExpressCheckoutDTO;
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
import com.quavavia.device.common.event.backend.response.ActionItemBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ActionItemListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.AddressListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.AlarmListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.AssetTypeListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.AutoLoginBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BraintreeClientTokenBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ClientSettingsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ConfirmExpressCheckoutBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ContactListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CurrentActivityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomActivityTypeListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerSettingsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DeliveryItemBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityActionUpdateBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EntityListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EstimateBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.EstimateListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FieldLookupBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FilledFormListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.GenericEntityListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.IdBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.JobCostingBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.JobCostingListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LastKnownLocationListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListOfTaskListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LoginBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LoginDetailsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.MessageBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.MessageListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NoteBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NotesListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NotificationInfoBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.OfflineDataBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PaypalConfigBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PermissionsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PlanogramBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PoiBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PoiListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductSupplierListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProjectListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ReminderListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RetainerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesAchievementListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderReturnListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderTypeListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesRankingListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SentMessageBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SentMessageListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SignatureBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockAuditListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockReceivalBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StockTransferBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SyncItemBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TaskBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TimesheetBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.UserBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.UserOpenTokTokenBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderPartBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderTypeListBackendResponseEvent;
import com.quavavia.device.common.event.response.BooleanResponseEvent;
import com.quavavia.device.common.event.response.LocationModeResponseEvent;
import com.quavavia.device.common.event.response.LongResponseEvent;
import com.quavavia.device.common.event.response.SettingsResponseEvent;
import com.quavavia.device.common.event.response.StringResponseEvent;
import com.quavavia.device.common.event.response.VectorResponseEvent;
import com.quavavia.device.common.event.ui.AlarmListUpdateUIEvent;
import com.quavavia.device.common.event.ui.BusinessHoursEvent;
import com.quavavia.device.common.event.ui.CurrentLocationEvent;
import com.quavavia.device.common.event.ui.EnableGpsNotificationEvent;
import com.quavavia.device.common.event.ui.EntityPreferenceRequestEvent;
import com.quavavia.device.common.event.ui.LaborPreferencesRequestEvent;
import com.quavavia.device.common.event.ui.LoginRequestEvent;
import com.quavavia.device.common.event.ui.MessageListUpdateUIEvent;
import com.quavavia.device.common.event.ui.NotificationListUpdateUIEvent;
import com.quavavia.device.common.event.ui.SyncProgressEvent;
import com.quavavia.device.common.event.ui.UIEvent;
import com.quavavia.device.common.form.workOrder.WorkOrderSearchForm;
import com.quavavia.device.common.location.LocationService;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.location.MobiLocationStack;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.location.SensorService;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.network.NetworkService;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.power.PowerManagerService;
import com.quavavia.device.common.requestResponse.RequestResponseHandler;
import com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory;
import com.quavavia.device.common.requestResponse.backend.handlers.SendOfflineItemLogContentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendOfflineItemLogRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendSyncItemListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendSyncItemRequestResponseHandler;
import com.quavavia.device.common.sync.MobiSyncService;
import com.quavavia.device.common.sync.SyncableActionItem;
import com.quavavia.device.common.sync.SyncableImageItem;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.device.common.sync.SyncableItemList;
import com.quavavia.device.common.system.DeviceInfoService;
import com.quavavia.device.common.ui.FrontEndService;
import com.quavavia.device.common.util.LocationUtil;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.services.exception.MobiWorkExceptionHandler;
import com.quavavia.devices.android.services.model.services.network.GcmUtility;
import com.quavavia.devices.android.services.model.services.persistence.AndroidPersistenceService;
import com.quavavia.devices.android.ui.activities.AdapterItem;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

/**
 * This controller holds the signed-in session and settings state, the timers and tasks for sync,
 * location, heartbeat and watchdog, and the platform services passed to the constructor. It also
 * acts as the front-end service and the sensor callback.
 *
 * Settings come from persistence and from backend events, and most are mirrored back into
 * persistence under fixed string keys. Host and port lookups go through getServerIp and
 * getServerPort, which prefer redirect values over the defaults.
 *
 * Front-end entry point for backend calls: nearly every operation picks a handler from
 * RequestResponseHandlerFactory by numeric request code, passes this controller, an id (0 when the
 * call has none) and an optional DTO to processRequestAndResponse, and casts the reply to the
 * expected event type; a handler returning another type makes the cast throw ClassCastException.
 * The controller also syncs offline data, keeps the last GPS and network fixes for geo tags and
 * drives location-based mobi rules.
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
	/**
	 * Non-null while the periodic GPS-enable notification task is scheduled. The settings refresh
	 * uses this reference to decide whether to create or cancel the task.
	 */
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
    /**
     * Compared with fixed client ids to decide which prefetches getWorkOrderList runs.
     */
    private long clientId;
	private long userId;
    /**
     * A value of 0 is the starting state, before any store or customer is assigned.
     */
    private long assignedStoreId = 0L;
    private long assignedCustomerId = 0L;
	//place holder of processed backend request and other ui event that needs to be sent to frontend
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

    /**
     * Holds the last-used task defaults that addTask updates after a successful add.
     */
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

    /**
     * Starts at 0, which is neither online (1) nor offline (2).
     */
    private int networkMode;

    //Configuration data
    /**
     * Stays null until set, and sendErrorToServer passes it to the exception handler as is.
     */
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

    /**
     * Zero means no login time is recorded. Geo tag sending after a settings refresh requires a
     * positive value.
     */
    private long loginTime;
    private long shutdownTime;
    /**
     * The default port of 80 matches the plain, non-SSL default below.
     */
    private int serverPort = 80;
    /**
     * When false, processCurrentLocationRequestEvent does nothing.
     */
    private boolean manualLocationTracking = true;
    private boolean gpsEnabled = true; // last reported gps state, so a change is only sent once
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
     * Starts at 1, so a first setConnectionStatus(1) is not a change and does not start a sync.
     */
    private int connectionStatus = 1;
    private long lastConnectionTime = 0;
    private long lastSuccessfulConnectionTime = 0;

    /**
     * This starts false.
     * Set on token and feature updates; nothing in this method clears it.
     * Set true once a set of client settings has been applied.
     * Starts as false. In this class it is changed only through the setter below.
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
    /**
     * Volatile so a thread entering getForms sees the flag set by another thread.
     */
    private volatile boolean inGetForms = false;
    private volatile boolean inRestartLocationService = false;
    private volatile boolean inGetWorkOrderPlanograms = false;
    /**
     * This is set at construction time rather than 0. Any elapsed-time check against it therefore
     * counts from when the controller was built.
     * Starts at construction time, so the first heartbeat interval is measured from when the
     * controller was created.
     */
    private long lastHeartBeatTime = System.currentTimeMillis();
    /**
     * Defaults to 2, so the full initial load runs unless this is changed to 1.
     */
    private int productType = 2;
    /**
     * The currency id starts at 1 and the product type at 2.
     * Holds 1 until client settings are applied.
     */
    private int currencyId = 1;
    private boolean ssl = false;
    private MobiEventListener listener = null;
    /**
     * 0 until the initial cache load finishes. After that it holds the completion time in epoch
     * milliseconds, set from the cache thread.
     * Zero means no full refresh has finished yet; only the background thread in removeCache
     * writes it.
     */
    private long lastSyncDone = 0L;
    private boolean checkGpsNetworkProvidersOnStartTask = false;
    private boolean backgroundCheckGpsEnableNotification = false;
    /**
     * Zero until client settings are applied.
     */
    private int maxLineItems = 0;
    /**
     * This is final and is assigned only in the constructor body, so every added constructor must
     * assign it too. The value is 900000 ms, which is 15 minutes.
     */
    private final long maxDurationSinceLastLocation;
    private long serviceStartTime;
    /**
     * May be null. getNearbyWorkOrderList then falls back to the network location.
     * Not set anywhere in this class, so it stays null until another writer assigns it; callers of
     * getLastGpsLocation must handle null.
     */
    protected MobiLocation lastGpsLocation;
    protected MobiLocation lastNetworkLocation;
    /**
     * The value is held in milliseconds.
     */
    private long MAX_UIEVENT_WAIT_IN_QUEUE;
    private boolean running;

    private boolean canBid;
    // for GPS location this flag 
    // can be used to switch on / off
    private boolean remoteGpsOnDemand;
    // for cell location this flag 
    // can be used to switch on / off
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

    /**
     * Read in start() with 0 as the fallback.
     */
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
		if (persistenceService != null && onpremiseRedirectDomain != null && onpremiseRedirectDomain.trim().length() > 0)
			this.serverIp = getOnpremiseServerIp();
	}

	/** The on-premise domain with its port when one is set, as links built as "https://" + serverIp need it. */
	private String getOnpremiseServerIp() {
		return onpremiseRedirectPort != null && onpremiseRedirectPort.trim().length() > 0
				? onpremiseRedirectDomain + ":" + onpremiseRedirectPort.trim() : onpremiseRedirectDomain;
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

    public void setCaptureEstimateSignatureOptionAfterCheckout(boolean captureEstimateSignatureOptionAfterCheckout) {
        this.captureEstimateSignatureOptionAfterCheckout = captureEstimateSignatureOptionAfterCheckout;
    }

    public Vector getEntityActionList() {
        return entityActionList;
    }

    public void setEntityActionList(Vector entityActionList) {
        this.entityActionList = entityActionList;
    }

    public void setDoNotShowClosedWorkOrders(boolean doNotShowClosedWorkOrders) {
        this.doNotShowClosedWorkOrders = doNotShowClosedWorkOrders;
    }

    public boolean isPrintInvoiceOptionAfterCheckout() {
        return printInvoiceOptionAfterCheckout;
    }

    public void setPrintInvoiceOptionAfterCheckout(boolean printInvoiceOptionAfterCheckout) {
        this.printInvoiceOptionAfterCheckout = printInvoiceOptionAfterCheckout;
    }

    public boolean isShowInvoicePdfOptionAfterCheckout() {
        return showInvoicePdfOptionAfterCheckout;
    }

    public void setShowInvoicePdfOptionAfterCheckout(boolean showInvoicePdfOptionAfterCheckout) {
        this.showInvoicePdfOptionAfterCheckout = showInvoicePdfOptionAfterCheckout;
    }

    public boolean isCaptureInvoiceSignatureOptionAfterCheckout() {
        return captureInvoiceSignatureOptionAfterCheckout;
    }

    public void setCaptureInvoiceSignatureOptionAfterCheckout(boolean captureInvoiceSignatureOptionAfterCheckout) {
        this.captureInvoiceSignatureOptionAfterCheckout = captureInvoiceSignatureOptionAfterCheckout;
    }

    public int getCurrencyDecimalPrecision() {
        return currencyDecimalPrecision;
    }

    public void setCurrencyDecimalPrecision(int currencyDecimalPrecision) {
        this.currencyDecimalPrecision = currencyDecimalPrecision;
    }

    public boolean isManualLocationTracking() {
        return manualLocationTracking;
    }
    // Location mode type 3 with network location mode 1 means the client switched tracking off.
    public boolean isTurnedOffByClient(){
        // Returns false while locationMode is still null.
        return (locationMode != null && locationMode.getLocationModeType() == LocationModeDTO.LOCATION_MODE_NO_LOCATION && locationMode.getNetworkLocationMode() == LocationModeDTO.NETWORK_LOCATION_MODE_NO_LOCATION);
    }
    public boolean isContractor() {
        return contractor;
    }

    public void setContractor(boolean contractor) {
        this.contractor = contractor;
    }

    public BusinessHoursDTO getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(BusinessHoursDTO businessHours) {
        this.businessHours = businessHours;
    }

    public boolean isServiceConnectionLinkedAccount() {
        return serviceConnectionLinkedAccount;
    }

    public boolean isCanBid() {
        return canBid;
    }

    public UserAccessDTO getServiceConnectionAccess() {
        return serviceConnectionAccess;
    }

    public void setServiceConnectionLinkedAccount(boolean serviceConnectionLinkedAccount) {
        this.serviceConnectionLinkedAccount = serviceConnectionLinkedAccount;
    }

    public void setCanBid(boolean canBid) {
        this.canBid = canBid;
    }

    public void setServiceConnectionAccess(UserAccessDTO serviceConnectionAccess) {
        this.serviceConnectionAccess = serviceConnectionAccess;
    }

    public String getOnpremiseRedirectDomain() {
        return onpremiseRedirectDomain;
    }

    /**
     * serverIp is replaced only when a persistence service is present. If this is called before
     * the services are wired, only the field is stored and the default host keeps being used.
     */
    public void setOnpremiseRedirectDomain(String onpremiseRedirectDomain) {
        this.onpremiseRedirectDomain = onpremiseRedirectDomain;
        if(persistenceService != null){
            persistenceService.persistData("onpremiseRedirectDomain", onpremiseRedirectDomain);
            this.serverIp = getOnpremiseServerIp();
        }
    }

    public String getOnpremiseRedirectIp() {
        return onpremiseRedirectIp;
    }

    /**
     * Unlike setOnpremiseRedirectDomain, this never changes serverIp, so getServerIp is unaffected
     * by it.
     */
    public void setOnpremiseRedirectIp(String onpremiseRedirectIp) {
        this.onpremiseRedirectIp = onpremiseRedirectIp;
        if(persistenceService != null){
            persistenceService.persistData("onpremiseRedirectIp", this.onpremiseRedirectIp);
        }
    }

    /**
     * A non-blank redirectServerPort overrides serverPort and is parsed with 0 passed as the
     * fallback value. A value of only whitespace counts as unset, so the default port of 80 is
     * returned.
     */
    public int getServerPort() {
        if(this.redirectServerPort != null && this.redirectServerPort.trim().length() > 0)
            return StringUtil.getIntValue(this.redirectServerPort, 0);
        else
            return this.serverPort;
    }

    public LocationService getLocationService() {
        return locationService;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }

    public PersistenceService getPersistenceService() {
        return persistenceService;
    }

    public DeviceInfoService getDeviceInfoService() {
        return deviceInfoService;
    }

    public LogService getLogService() {
        return logService;
    }

    public String getTokenId() {
        return tokenId;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * The value is persisted under the key "redirectServerIp", not "redirectDomain", so code
     * reading it back must use that key. Null is stored as given.
     */
    public void setRedirectDomain(String redirectDomain){
        this.redirectDomain = redirectDomain;
        if(persistenceService != null)
            persistenceService.persistData("redirectServerIp", redirectDomain);
    }

    /**
     * A non-blank redirectDomain takes precedence over serverIp. Clearing it with null or
     * whitespace makes this return serverIp again.
     */
    public String getServerIp() {
         if(this.redirectDomain != null && this.redirectDomain.trim().length() > 0)
            return this.redirectDomain;
        else
            return serverIp;
    }

    public int getMaxLineItems() {
        return maxLineItems;
    }

    public void setMaxLineItems(int maxLineItems) {
        this.maxLineItems = maxLineItems;
    }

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
			if (locationModeType == LocationModeDTO.LOCATION_MODE_CONTINUOUS || locationModeType == LocationModeDTO.LOCATION_MODE_POI || locationModeType == LocationModeDTO.LOCATION_MODE_NETWORK) {
				String useBhString = persistenceService.getPersistedValue("useBh", "true");
				useBusinessHours = !("false".equalsIgnoreCase(useBhString));
			}
			int frequency = 30;  // 30 min
			// Only mode 4 reads a stored frequency. All other modes use 30 minutes.
			if (locationModeType == LocationModeDTO.LOCATION_MODE_FREQUENCY) {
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
			// as setOnpremiseRedirectDomain does, a stored on-premise domain (with its port) is the server host
			if (onpremiseRedirectDomain != null && onpremiseRedirectDomain.trim().length() > 0) serverIp = getOnpremiseServerIp();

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
			DeviceEventDTO deviceEventDTO = new DeviceEventDTO(DeviceEventDTO.EVENT_DEVICE_STARTED);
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
       
        // The timers exist only once start() has run (a shut-down agent's boot restart never starts).
        if (running) {
        locationsCollectionTimer.cancel();
        heartbeatTimer.cancel();
        watchDogTimer.cancel();       
        }
               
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
				case LocationModeDTO.LOCATION_MODE_ONDEMAND:
			        if (manualLocationTracking && remoteGpsOnDemand) {
			        	startGpsListener(now);						
						Log.d(LOG_TAG, "Start Gps Listener in ondemand mode");
					}
					break;
				case LocationModeDTO.LOCATION_MODE_CONTINUOUS:
				case LocationModeDTO.LOCATION_MODE_POI:
					if (isBusinessHours() && manualLocationTracking) {
						startGpsListener(now);
						Log.d(LOG_TAG, "Start Gps Listener");
					}
					break;
				case LocationModeDTO.LOCATION_MODE_NO_LOCATION:
					// no gps listener in this mode
					break;
				case LocationModeDTO.LOCATION_MODE_FREQUENCY:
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
				case LocationModeDTO.NETWORK_LOCATION_MODE_ONDEMAND:
					if(manualLocationTracking && remoteNetworkOnDemand) {
						startNetworkListener(now);						
						Log.d(LOG_TAG, "Start Network Listener in ondemand mode");
					}					
					break;
				case LocationModeDTO.NETWORK_LOCATION_MODE_CONTINUOUS:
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
						existing.setLastSyncCompletionTime(progressEvent.getLastSyncCompletionTime());
						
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
                        case LocationProviderChangeBackendRequestEvent.TURN_ON_GPS:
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

                        case LocationProviderChangeBackendRequestEvent.TURN_ON_NETWORK:
                            if (!locationService.isNetworkOn() && manualLocationTracking) {
                                locationService.startLocationNetworkService();
                            } else {
                                Log.d(LOG_TAG, "Network is already running --> ignoring " + event.getType());
                            }
                            break;

                        // Stopping ignores the manual tracking flag, so a stop request always
                        // takes effect. The network is stopped in the same step, without a log
                        // when it is already off.
                        case LocationProviderChangeBackendRequestEvent.TURN_OFF_GPS:
                            if (locationService.isGpsOn())
                                stopGpsListener(true);
                            else
                                Log.d(LOG_TAG, "Gps is not running --> ignoring " + event.getType());
                            if (locationService.isNetworkOn())
                                stopNetworkListener(true);
                            break;

                        case LocationProviderChangeBackendRequestEvent.TURN_OFF_NETWORK:
                            if (locationService.isNetworkOn()) {
                                locationService.stopLocationNetworkService();
                            } else {
                                Log.d(LOG_TAG, "Network is not running --> ignoring " + event.getType());
                            }
                            break;

                        // A restart stops both listeners before starting them again, so no
                        // provider is started twice. Each call passes false, unlike the single
                        // start and stop cases.
                        case LocationProviderChangeBackendRequestEvent.RESTART_GPS:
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
                        case LocationProviderChangeBackendRequestEvent.RESTART_NETWORK:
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
                        sendDeviceEvent(DeviceEventDTO.DEVICE_RECIEVED_REINSTALL_EVENT);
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
                            ObjectCacheDTO objectCache = (ObjectCacheDTO) updateList.getObjectCacheUpdateList().elementAt(index);
                            // object type 1: forms
                            if (objectCache.getObjectType() == 1) {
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
                                    ObjectCacheDTO objectCache = (ObjectCacheDTO) deleteList.getObjectCacheUpdateList().elementAt(index);
                                    // object type 3: work orders
                                    if (objectCache.getObjectType() == 3) {
                                        // A failed removal is swallowed so the remaining work
                                        // orders in the list are still processed.
                                        try {
                                            mobiCacheService.removeWorkOrderByID(objectCache.getObjectId());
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
			sendAsyncDeviceEvent(DeviceEventDTO.EVENT_DEVICE_GPS_LISTENER_STARTED);
		}
	}

	public void startNetworkListener(boolean needToSendEvent) {
		locationService.startLocationNetworkService();
		
		if(needToSendEvent) {
			sendAsyncDeviceEvent(DeviceEventDTO.EVENT_DEVICE_NETWORK_LISTENER_STARTED);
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
			sendAsyncDeviceEvent(DeviceEventDTO.EVENT_DEVICE_GPS_LISTENER_STOPPED);
		}
	}

	public void stopNetworkListener(boolean needToSendEvent) {
		
		locationService.stopLocationNetworkService();
		
		if(needToSendEvent) {
			sendAsyncDeviceEvent(DeviceEventDTO.EVENT_DEVICE_NETWORK_LISTENER_STOPPED);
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

		return new VectorResponseEvent(2005, events);
	}

	protected boolean isInBusinessHours() {
		LocationModeDTO lm = locationMode;
		boolean inBehours = false;
		if(lm != null) {
			if(lm.getLocationModeType() == LocationModeDTO.LOCATION_MODE_CONTINUOUS ||
					lm.getLocationModeType() == LocationModeDTO.LOCATION_MODE_POI ||
					lm.getNetworkLocationMode() == LocationModeDTO.NETWORK_LOCATION_MODE_CONTINUOUS ||
					(lm.getLocationModeType() == LocationModeDTO.LOCATION_MODE_ONDEMAND && remoteGpsOnDemand) ||
					(lm.getNetworkLocationMode() == LocationModeDTO.NETWORK_LOCATION_MODE_ONDEMAND && remoteNetworkOnDemand)) {
				
					if(lm.getLocationModeType() == LocationModeDTO.LOCATION_MODE_ONDEMAND) {
						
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
		return new StringResponseEvent(2003, getServerIp());
	}

	@Override
	public StringResponseEvent getBackendServerPort() {
		return new StringResponseEvent(2011, getServerPort()+"");
	}

	public int getDataRetentionInterval() {
		return dataRetentionInterval;
	}

	public void setDataRetentionInterval(int dataRetentionInterval) {
		this.dataRetentionInterval = dataRetentionInterval;
	}

	@Override
	public LongResponseEvent getLastCommunicationTime() {
		return new LongResponseEvent(2002, heartbeatTimerTask.getLastHeartBeatTime());
	}

	@Override
	public synchronized LongResponseEvent getServiceStartTime() {
		return new LongResponseEvent(2001, serviceStartTime);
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
			// published once its scanner and printer fields are set: getSettings (the notification tick) copies them into it
			this.settings = settings;

			boolean prev = this.manualLocationTracking;
			this.manualLocationTracking = this.settings.isLocationTracking();
			this.dataRetentionInterval = this.settings.getDataRetentionInterval(); 

			if(locationMode.getLocationModeType() == LocationModeDTO.LOCATION_MODE_ONDEMAND) {

				remoteGpsOnDemand = this.manualLocationTracking;
				this.persistenceService.persistData("remoteGpsOnDemand", remoteGpsOnDemand?"true":"false");
			}

			if(locationMode.getNetworkLocationMode() == LocationModeDTO.NETWORK_LOCATION_MODE_ONDEMAND) {

				remoteNetworkOnDemand = this.manualLocationTracking;
				this.persistenceService.persistData("remoteNetworkOnDemand", remoteNetworkOnDemand?"true":"false");
			}


			this.persistenceService.persistData("manualLocationTracking", manualLocationTracking?"true":"false");

			if(prev != this.manualLocationTracking) {
				if(!this.manualLocationTracking) {
					sendAsyncDeviceEvent(DeviceEventDTO.EVENT_DEVICE_GPS_TURNED_OFF_BY_USER);
					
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
		entityActionList = null;
		LoginBackendResponseEvent loginEvent = null;

		Log.e("MobiDebug", "Attempting to make login request ");

		loginEvent = (LoginBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(
						RequestResponseHandler.LOGIN, this)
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
			sendAsyncDeviceEvent(DeviceEventDTO.EVENT_USER_LOGGED_IN);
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
				RequestResponseHandler.AUTO_LOGIN, this)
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
				sendAsyncDeviceEvent(DeviceEventDTO.EVENT_USER_LOGGED_IN);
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
			customerSearchDTO.setDefaultSearch(false);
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
				.getRequestResponseHandler(RequestResponseHandler.GET_BRANCH_LISTS,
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
			String v = persistenceService.getPersistedValue("LAST_LOGIN");
			if (v != null && v.length() > 0) {
				event.setLoginName(v);
			}
			v = persistenceService.getPersistedValue("LAST_PASSWORD");
			if (v != null && v.length() > 0) {
				event.setPassword(v);
			}
		}

		return event;
	}

	/**
	 * Tags an otherwise empty DTO with code 15 and reference 0 before sending.
	 */
	public void sendLogout() {
		BaseDTO dto = new BaseDTO();
		checkIfWeNeedGeoTag(dto, ClientSettingsDTO.GEO_TAG_TYPE_LOGOUT, 0);
		RequestResponseHandlerFactory
		.getRequestResponseHandler(RequestResponseHandler.LOGOUT, this)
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
			.getRequestResponseHandler(RequestResponseHandler.DEVICE_INFO,
					MobiController.this)
					.processRequestAndResponse(0l, null);
	}

	@Override
	public BackendResponseEvent acknowledgeAlarm(AlarmDTO dto) {
		BackendResponseEvent updateEvent = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ALARM_ACK,
						this).processRequestAndResponse(0l, dto);
		return updateEvent;
	}

	@Override
	public BackendResponseEvent closeAlarm(AlarmDTO dto) {
		BackendResponseEvent updateEvent = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ALARM_CLOSE, this)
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
				.getRequestResponseHandler(RequestResponseHandler.WORKORDER_FORM_LIST, this)
				.processRequestAndResponse(formHolderType, dto);
		return event;
	}

	public ListBackendResponseEvent getAllFormList(int formHolderType,
			boolean fromCache) {
		MobiFormHolderTypeDTO dto = new MobiFormHolderTypeDTO();
		dto.setFormHolderType(formHolderType);
		dto.setGetFromCache(fromCache);
		ListBackendResponseEvent event = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ALL_FORM_LIST, this)
				.processRequestAndResponse(formHolderType, dto);
		return event;
	}

	public ListBackendResponseEvent getAllClientFormList(int formHolderType,
			boolean fromCache) {
		MobiFormHolderTypeDTO dto = new MobiFormHolderTypeDTO();
		dto.setFormHolderType(formHolderType);
		dto.setGetFromCache(fromCache);
		ListBackendResponseEvent event = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ALL_CLIENT_FORM_LIST, this)
				.processRequestAndResponse(formHolderType, dto);
		return event;
	}

	public ListBackendResponseEvent getLinkedAccountFormList(int formHolderType,
			boolean fromCache) {
		MobiFormHolderTypeDTO dto = new MobiFormHolderTypeDTO();
		dto.setFormHolderType(formHolderType);
		dto.setGetFromCache(fromCache);
		ListBackendResponseEvent event = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.LINKED_ACCOUNT_FORM_LIST, this)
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
				.getRequestResponseHandler(RequestResponseHandler.WORKORDER_FILLED_FORM_LIST, this)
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
				.getRequestResponseHandler(RequestResponseHandler.GET_FORM, this)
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
				.getRequestResponseHandler(RequestResponseHandler.GET_FILLED_FORM, this)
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
				.getRequestResponseHandler(RequestResponseHandler.GET_FILLED_FORM_BY_ID, this)
				.processRequestAndResponse(filledFormId, dto);
		return event;
	}

	@Override
	public BackendResponseEvent updateWorkOrderCustomProperties(long workOrderID,
			Vector customProps) {
		VectorDTO vectorDTO = new VectorDTO();
		vectorDTO.setVector(customProps);
		BackendResponseEvent updateEvent = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.UPDATE_CUSTOM_PROPERTY,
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
				.getRequestResponseHandler(RequestResponseHandler.SEND_WORKORDER_STATUS_CHANGE_EVENT_LIST, this)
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
				.getRequestResponseHandler(RequestResponseHandler.CHANGE_INSTALLED_PRODUCT_STATUS_LIST,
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
		if(status == ActivityStatusChangeDTO.ACTIVITY_STATUS_CHANGE_STOP){
			checkIfWeNeedGeoTag(dto, ClientSettingsDTO.GEO_TAG_TYPE_TIMETRACKING_STOP, dto.getActivityId());					
		} else {
			checkIfWeNeedGeoTag(dto, ClientSettingsDTO.GEO_TAG_TYPE_TIMETRACKING_START, dto.getActivityId());		
		}
		Vector pList = new Vector();
		pList.add(dto);
		BaseListDTO pool = new BaseListDTO(pList);
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SEND_ACTIVITY_STATUS_CHANGE_EVENT_LIST,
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
			checkIfWeNeedGeoTag(formDTO, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_FORM, formDTO.getFilledFormId());
		} else {
			checkIfWeNeedGeoTag(formDTO, ClientSettingsDTO.GEO_TAG_TYPE_ADD_FORM, formDTO.getFilledFormId());
		}
		FilledFormBackendResponseEvent backendEvent = (FilledFormBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.UPDATE_SINGLE_FORM, this)
				.processRequestAndResponse(formHolderId, formDTO);
		return backendEvent;
	}

	@Override
	public BackendResponseEvent deleteActivity(long activityId) {
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.DELETE_ACTIVITY, this)
				.processRequestAndResponse(activityId, null);
		return event;
	}

	@Override
	public ActivityBackendResponseEvent editActivity(ActivityDTO activityDTO) {
		ActivityBackendResponseEvent updateEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.EDIT_ACTIVITY, this)
				.processRequestAndResponse(0l, activityDTO);
		return updateEvent;
	}

	@Override
	public ActivityBackendResponseEvent addActivity(ActivityDTO activityDTO) {
		ActivityBackendResponseEvent updateEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ADD_ACTIVITY, this)
				.processRequestAndResponse(0l, activityDTO);
		return updateEvent;
	}

	@Override
	public ActivityBackendResponseEvent startActivity(ActivityDTO activityDTO) {
		checkIfWeNeedGeoTag(activityDTO, ClientSettingsDTO.GEO_TAG_TYPE_TIMETRACKING_START, activityDTO.getActivityId());
		ActivityBackendResponseEvent event = (ActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ACTIVITY_START, this)
				.processRequestAndResponse(0l, activityDTO);
		return event;		
	}

	@Override
	public ActivityBackendResponseEvent resumeActivity(long activityId) {
		ActivityBackendResponseEvent updateEvent = (ActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ACTIVITY_RESUME, this)
				.processRequestAndResponse(activityId, null);
		return updateEvent;
	}

	@Override
	public CurrentActivityBackendResponseEvent getCurrentActivity() {
		Object result = RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ACTIVITY_GET_CURRENT,
						this).processRequestAndResponse(0l, null);
		return (CurrentActivityBackendResponseEvent) result;
	}

	@Override
	public CurrentActivityBackendResponseEvent startShift() {
		return (CurrentActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.START_SHIFT,
						this).processRequestAndResponse(0l, null);
	}

	@Override
	public CurrentActivityBackendResponseEvent stopShift() {
		return (CurrentActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.STOP_SHIFT,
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
		checkIfWeNeedGeoTag(activityDTO, ClientSettingsDTO.GEO_TAG_TYPE_TIMETRACKING_STOP,  activityDTO.getActivityId());
		ActivityBackendResponseEvent event = (ActivityBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ACTIVITY_STOP, this)
				.processRequestAndResponse(activityId, activityDTO);
		return event;
	}

	@Override
	public ListBackendResponseEvent getActivityList(ActivitySearchDTO searchDTO) {
		ListBackendResponseEvent listEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ACTIVITY_LIST, this)
				.processRequestAndResponse(0l, searchDTO);
		return listEvent;
	}

	@Override
	public ListBackendResponseEvent getTimesheetList(ActivitySearchDTO searchDTO) {
		ListBackendResponseEvent listEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.TIMESHEET_LIST, this)
				.processRequestAndResponse(0l, searchDTO);
		return listEvent;
	}

	@Override
	public CustomActivityTypeListBackendResponseEvent getCustomActivityTypeList(boolean fromCache) {
		ActivitySearchDTO searchDTO = new ActivitySearchDTO();
		searchDTO.setGetFromCache(fromCache);
		CustomActivityTypeListBackendResponseEvent activityTypeListEvent = (CustomActivityTypeListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.CUSTOM_ACTIVITY_TYPE_LIST, this)
				.processRequestAndResponse(0l, searchDTO);
		return activityTypeListEvent;
	}

	@Override
	public ListBackendResponseEvent getNotificationsList() {
		ListBackendResponseEvent notificationsListEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.NOTIFICATION_LIST, this)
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
		.getRequestResponseHandler(RequestResponseHandler.GET_OPEN_TOK_SESSION, this)
		.processRequestAndResponse(userId, rDTO);		
	}

	/**
	 * taskId serves both as the geo tag reference and as the request key.
	 */
	@Override
	public BackendResponseEvent addTaskComment(long taskId, TaskCommentDTO commentDTO){
		checkIfWeNeedGeoTag(commentDTO, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_TASK, taskId);				
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ADD_TASK_COMMENT, this)
				.processRequestAndResponse(taskId, commentDTO);
		return event;
	}

    @Override
    public BackendResponseEvent addTask(TaskDTO task, String message, boolean sendEmail) {
        TaskAddDTO taskAddDTO = new TaskAddDTO(task, message, sendEmail);
        // The geo-tag check runs before the request is processed, so anything it sets on
        // taskAddDTO is part of what the handler receives.
        checkIfWeNeedGeoTag(taskAddDTO, ClientSettingsDTO.GEO_TAG_TYPE_ADD_TASK, 0L);

        BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.TASK_ADD, this)
                .processRequestAndResponse(0, taskAddDTO);

        // A null event means nothing was saved, so the remembered defaults stay as they were. From
        // here on task is dereferenced, so a non-null event requires a non-null task.
        if (event != null) {
            // remember the last used task values as defaults
            if (task.getAssignedTo() > 0) {
                settings.setLastTaskAssignedTo(task.getAssignedTo());
            }

            if (task.getCategoryId() > 0)
                settings.setLastTaskCategoryId(task.getCategoryId());

            if (task.getStatusId() > 0) {
                settings.setLastTaskStatus(task.getStatusId());
            }

            // Written back once after all three checks, even when none of the fields changed.
            setSettings(settings);
        }

        return event;
    }

    @Override
    public BackendResponseEvent deleteTask(TaskDTO task) {
        BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.TASK_DELETE, this)
                .processRequestAndResponse(0, task);
        return event;
    }

    @Override
    public MobiEvent deleteTaskList(long taskListId) {
        // Returned without a cast, so whatever MobiEvent the handler produces reaches the caller.
        return RequestResponseHandlerFactory.getRequestResponseHandler(
                RequestResponseHandler.TASK_LIST_DELETE, this).processRequestAndResponse(
                taskListId, null);
    }

    @Override
    public ListOfTaskListBackendResponseEvent getListOfTaskList(boolean isTaskDetailsRequired) {
        ListOfTaskListRequestDTO events = new ListOfTaskListRequestDTO();
        // Task details are requested only when the caller asks for them; the flag travels in a
        // fresh request DTO.
        events.setTaskDetails(isTaskDetailsRequired);
        return (ListOfTaskListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.LIST_OF_TASK_LIST, this)
                .processRequestAndResponse(0, events);
    }

    @Override
    public TaskBackendResponseEvent getTask(long taskId) {
        TaskBackendResponseEvent event = (TaskBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.TASK_VIEW,
                        this).processRequestAndResponse(taskId, null);
        return event;
    }

    @Override
    public TaskListBackendResponseEvent getTaskList(long taskListId, TaskSearchDTO search) {
        TaskListBackendResponseEvent event = (TaskListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.TASK_LIST, this)
                .processRequestAndResponse(taskListId, search);
        return event;
    }

    @Override
    public BackendResponseEvent saveTask(TaskDTO task, long workOrderId) {

        // task may be null here. The geo-tag id then falls back to 0, and null is passed on to the
        // handler unchanged.
        checkIfWeNeedGeoTag(task, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_TASK, task != null ? task.getTaskId() : 0);

        return (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.TASK_EDIT, this)
                .processRequestAndResponse(workOrderId, task);
    }

    @Override
    public BackendResponseEvent addTaskList(TaskListDTO taskList) {
        return (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.TASK_LIST_ADD, this)
                .processRequestAndResponse(0, taskList);
    }

    @Override
    public BackendResponseEvent editTaskList(TaskListDTO taskList) {
        return (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.TASK_LIST_EDIT, this)
                .processRequestAndResponse(0, taskList);
    }

    @Override
    public TaskListBackendResponseEvent searchTaskList(TaskSearchDTO search) {
        return (TaskListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.TASK_SEARCH, this)
                .processRequestAndResponse(0, search);
    }

    @Override
    public BackendResponseEvent saveTaskListProrities(TaskListDTO taskList) {
        return (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.SAVE_TASK_PRIORITIES,
                        this).processRequestAndResponse(0, taskList);
    }

    @Override
    public CategoryListBackendResponseEvent getTaskCategoryList() {
        return (CategoryListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.TASK_CATEGORY_LIST, this)
                .processRequestAndResponse(0, null);
    }

    @Override
    public ListBackendResponseEvent getMessageList() {
        ListBackendResponseEvent event = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.MESSAGE_LIST,
                        this).processRequestAndResponse(0, null);
        return event;
    }

    @Override
    public MessageBackendResponseEvent getMessage(long messageId) {
        MessageBackendResponseEvent event = (MessageBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.MESSAGE_VIEW,
                        this).processRequestAndResponse(messageId, null);
        return event;
    }

    @Override
    public BackendResponseEvent sendMessage(MessageDTO message, Vector toList) {
        SendMessageDTO sendMessageDTO = new SendMessageDTO();
        sendMessageDTO.setMessage(message);
        sendMessageDTO.setToList(toList);

        BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.MESSAGE_SEND,
                        this).processRequestAndResponse(0, sendMessageDTO);
        return event;

    }

	public BackendResponseEvent addReminder(ReminderDTO reminder, Vector toList) {
		// The recipients are stored on the caller's ReminderDTO itself, which is changed by this
		// call. sendMessage instead wraps message and list in a new DTO.
		reminder.setAddUserList(toList);
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ADD_REMINDER, this)
					.processRequestAndResponse(0, reminder);
		return event;
	}

    @Override
    public BackendResponseEvent deleteMessage(MessageDTO message) {
        BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.MESSAGE_DELETE,
                        this).processRequestAndResponse(0, message);
        return event;
    }

    @Override
    public SentMessageListBackendResponseEvent getSentMessageList() {
        return (SentMessageListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.SENT_MESSAGE_LIST, this)
                .processRequestAndResponse(0, null);
    }

    @Override
    public SentMessageBackendResponseEvent getSentMessage(long messageId) {
        return (SentMessageBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.SENT_MESSAGE_VIEW, this)
                .processRequestAndResponse(messageId, null);
    }

    @Override
    public RecipientListBackendResponseEvent getRecipientList() {
        RecipientListBackendResponseEvent recepients = (RecipientListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.RECIPIENT_LIST,
                        this).processRequestAndResponse(0, null);

        if (recepients != null && recepients.getUserList() != null) {
            for (int ix = 0; ix < recepients.getUserList().size(); ix++) {
                UserDTO user = (UserDTO) recepients.getUserList().get(ix);
                user.getId();
            }
        }
        return recepients;
    }

    @Override
    public RecipientListBackendResponseEvent getMessageUserList() {
        RecipientListBackendResponseEvent recipientsList = (RecipientListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.MESSAGE_USER_LIST, this)
                .processRequestAndResponse(0, null);

        return recipientsList;
    }

    @Override
    public ListBackendResponseEvent getAlarmList() {
        return (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.ALARM_LIST, this)
                .processRequestAndResponse(0, null);
    }

	public BackendResponseEvent copyEntityForms(EntityCopyFormsDTO source) {
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.COPY_ENTITY_FORMS,
						this).processRequestAndResponse(0, source);
		return event;
	}

	public ListBackendResponseEvent getStorePlanogramList(long storeId) {
		ListBackendResponseEvent planogramList = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_STORE_PLANOGRAM_LIST,
						this)
				.processRequestAndResponse(storeId, null);
		return planogramList;
	}

	public PlanogramAuditBackendResponseEvent savePlanogramAudit(PlanogramAuditDTO planogramAudit) {
		// Unlike saveTask and updateWorkOrder, planogramAudit must not be null, because its id is
		// read before the request is built.
		checkIfWeNeedGeoTag(planogramAudit, ClientSettingsDTO.GEO_TAG_TYPE_PLANOGRAM_AUDIT, planogramAudit.getPlanogramAuditId());
		PlanogramAuditBackendResponseEvent event = (PlanogramAuditBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SAVE_PLANOGRAM_AUDIT,
						this).processRequestAndResponse(0, planogramAudit);
		return event;
	}

	public ListBackendResponseEvent getStorePlanogramAuditList(long storeId, long planogramId) {
		PlanogramAuditSearchDTO searchDTO = new PlanogramAuditSearchDTO();
		searchDTO.setStoreId(storeId);
		searchDTO.setPlanogramId(planogramId);
		// storeId is sent twice, as the id argument and inside the search DTO next to planogramId.
		ListBackendResponseEvent planogramAuditList = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_STORE_PLANOGRAM_AUDIT_LIST,
						this)
				.processRequestAndResponse(storeId, searchDTO);
		return planogramAuditList;
	}

    @Override
    public WorkOrderListBackendResponseEvent getWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO) {
        // Replaces whatever comma-separated branch ids the DTO held with ones built from its
        // selected branch items. The caller's search object is changed as well.
        workOrderSearchDTO.setBranchIdsWithCommaSeperated(getBranchIdsWithCommaSeperated(workOrderSearchDTO.getSelectedBranchItems()));

        WorkOrderListBackendResponseEvent event = (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_LIST, this)
                .processRequestAndResponse(0, workOrderSearchDTO);

        // Prefetching runs only for a fresh result: non-null, non-empty, status 1 and not served
        // from the cache. A cached or empty list is returned without any extra requests.
        if (event != null && event.getList() != null && event.getList().size() > 0 && event.getStatus() == 1 && !event.isFromCache()) {
            Log.e("MobiDebug", " get Filled Form List and planogram list cache " + event.isFromCache());
            // prefetch filled forms (and planograms) for fresh results, except for specific clients
            if (clientId != 9689L) {
                getFilledFormsForWorkOrderList(event.getList());
                // Planogram prefetching needs both a search assigned for today and client 12923,
                // and it runs after the filled-form prefetch for the same list.
                if (workOrderSearchDTO.isAssignedForToday() && clientId == 12923L) {
                    getPlanogramListForWorkOrderList(event.getList());
                }
            }
        }
        return event;
    }

    public WorkOrderListBackendResponseEvent getCustomWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO) {
        WorkOrderListBackendResponseEvent event = (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.CUSTOM_WORKORDER_LIST, this)
                .processRequestAndResponse(0, workOrderSearchDTO);

        return event;
    }

    public WorkOrderListBackendResponseEvent getNearbyWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO) {

        // Location lookup happens only when the search asks for the current position. Otherwise
        // any latitude and longitude already on the DTO are sent unchanged.
        if (workOrderSearchDTO.isUseCurrentLocation()) {
            MobiLocation location = null;

            // The field is read once into a local, so the validity check and both coordinates come
            // from the same object even if lastGpsLocation is replaced during this call.
            if (this.lastGpsLocation != null) {
                location = this.lastGpsLocation.copy();
            }

            if (location != null && location.isValid()) {
                workOrderSearchDTO.setLatitude(location.getLatitude());
                workOrderSearchDTO.setLongitude(location.getLongitude());
            } else {
                // fall back to the network location when there is no valid GPS fix
                location = locationService.getNetworkLocation();
                // locationService must be set whenever there is no valid GPS fix, since it is
                // dereferenced here without a check.
                if (location != null && location.isValid()) {
                    workOrderSearchDTO.setLatitude(location.getLatitude());
                    workOrderSearchDTO.setLongitude(location.getLongitude());
                } else {
                    // With no valid fix from either source, the backend is never called. The
                    // caller gets a locally built event carrying this message instead.
                    return new WorkOrderListBackendResponseEvent(
                            1152, 2,
                            7, "Unable to find current location", false);
                }
            }
        }
        WorkOrderListBackendResponseEvent event = (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.NEARBY_WORKORDER_LIST, this)
                .processRequestAndResponse(0, workOrderSearchDTO);

        return event;
    }

    @Override
    public WorkOrderBackendResponseEvent getWorkOrder(long workOrderId) {
        WorkOrderBackendResponseEvent event = (WorkOrderBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.WORK_ORDER,
                        this).processRequestAndResponse(workOrderId, null);
        return event;
    }

	public WorkOrderBackendResponseEvent getAvailableWorkOrder(long workOrderId) {
		WorkOrderBackendResponseEvent event = (WorkOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.AVAILABLE_WORK_ORDER,
						this).processRequestAndResponse(workOrderId, null);
		return event;
	}

	public WorkOrderBackendResponseEvent getAcceptWorkOrder(long workOrderId) {
		WorkOrderBackendResponseEvent event = (WorkOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ACCEPT_WORK_ORDER,
						this).processRequestAndResponse(workOrderId, null);
		return event;
	}

    @Override
    public BackendResponseEvent updateWorkOrder(WorkOrderDTO workOrder) {
        // A null work order is accepted. The geo-tag id becomes 0 and null is handed to the
        // handler.
        checkIfWeNeedGeoTag(workOrder, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_WORKORDER, workOrder == null ? 0 : workOrder.getWorkOrderId());

        BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_EDIT, this)
                .processRequestAndResponse(0, workOrder);
        return event;
    }

	public BackendResponseEvent updateWorkOrderAssignment(WorkOrderDTO workOrder) {
		// Uses the same geo-tag code and id fallback as updateWorkOrder; only the request id
		// differs.
		checkIfWeNeedGeoTag(workOrder, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_WORKORDER, workOrder == null ? 0 : workOrder.getWorkOrderId());
		BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_UPDATE_ASSIGNMENT, this)
				.processRequestAndResponse(0, workOrder);
		return event;
	}

    @Override
    public BackendResponseEvent addCustomerNote(NotesDTO note, long customerId) {
        // The geo-tag check receives the customer id, not a note id, along with the note.
        checkIfWeNeedGeoTag(note, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_CUSTOMER, customerId);

        BackendResponseEvent event = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.CUSTOMER_ADD_NOTE,
                        this).processRequestAndResponse(customerId, note);

        return event;
    }

	public BackendResponseEvent addEntityNote(EntityNotesDTO note, long entityId) {
		// The stricter cast means a handler returning any other BackendResponseEvent subclass
		// fails here, although callers only see the base type.
		BackendResponseEvent event = (NoteBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ENTITY_ADD_NOTE, this)
				.processRequestAndResponse(entityId, note);

		return event;
	}

    @Override
    public BackendResponseEvent addWorkOrderNote(NotesDTO note, long workOrderId) {
        // The work order id, not a note id, goes to the geo-tag check here.
        checkIfWeNeedGeoTag(note, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_WORKORDER, workOrderId);

        return (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_ADD_NOTE, this)
                .processRequestAndResponse(workOrderId, note);
    }

    @Override
    public BackendResponseEvent resolveWOEquipment(EquipmentDTO equipment, long serviceCompanyId) {
        return (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_RESOLVE_EQUIPMENT, this)
                .processRequestAndResponse(serviceCompanyId, equipment);
    }

    @Override
    public DocumentListBackendResponseEvent getWorkOrderDocuments(long workOrderId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_DOCUMENTS, this)
                .processRequestAndResponse(workOrderId, null);
    }

    @Override
    public DocumentListBackendResponseEvent getTaskDocuments(long taskId) {
        DocumentListBackendResponseEvent documentListBackendResponseEvent = (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.TASK_DOCUMENTS,
                        this).processRequestAndResponse(taskId, null);
        return documentListBackendResponseEvent;
    }

    @Override
    public DocumentListBackendResponseEvent getCustomerDocuments(long customerId) {
        DocumentListBackendResponseEvent documentListBackendResponseEvent = (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.CUSTOMER_DOCUMENTS, this)
                .processRequestAndResponse(customerId, null);
        return documentListBackendResponseEvent;
    }

    public CustomerSettingsBackendResponseEvent getClientCustomerSettings(long customerId) {
        CustomerSettingsBackendResponseEvent responseEvent = (CustomerSettingsBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER_SETTINGS, this)
                .processRequestAndResponse(customerId, null);
        return responseEvent;
    }

    @Override
    public DocumentListBackendResponseEvent addWorkOrderDocument(DocumentDTO document, long workOrderId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_ADD_DOCUMENT, this)
                .processRequestAndResponse(workOrderId, document);
    }

    public DocumentBackendResponseEvent addEntityImage(DocumentDTO document) {
        return (DocumentBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.ADD_ENTITY_IMAGE, this)
                .processRequestAndResponse(0, document);
    }

    @Override
    public DocumentListBackendResponseEvent addCustomerDocument(DocumentDTO document, long customerId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.CUSTOMER_ADD_DOCUMENT, this)
                .processRequestAndResponse(customerId, document);
    }

    @Override
    public DocumentListBackendResponseEvent deleteCustomerDocument(DocumentDTO document, long customerId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.DELETE_CUSTOMER_DOCUMENT, this)
                .processRequestAndResponse(customerId, document);
    }

    @Override
    public DocumentListBackendResponseEvent addTaskDocument(DocumentDTO document, long taskId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.TASK_ADD_DOCUMENT, this)
                .processRequestAndResponse(taskId, document);
    }

    @Override
    public DocumentBackendResponseEvent addFormImage(DocumentDTO document, long searchId) {
        return (DocumentBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.ADD_FORM_IMAGE, this)
                .processRequestAndResponse(searchId, document);
    }

    @Override
    public DocumentListBackendResponseEvent getSalesOrderDocuments(long salesOrderId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.SALES_ORDER_DOCUMENTS, this)
                .processRequestAndResponse(salesOrderId, null);
    }

    @Override
    public DocumentListBackendResponseEvent addSalesOrderDocument(DocumentDTO document, long salesOrderId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.SALES_ORDER_ADD_DOCUMENT, this)
                .processRequestAndResponse(salesOrderId, document);
    }

    @Override
    public DocumentListBackendResponseEvent deleteSalesOrderDocument(DocumentDTO document, long salesOrderId) {
        return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.DELETE_SALES_ORDER_DOCUMENT, this)
                .processRequestAndResponse(salesOrderId, document);
    }

	public DocumentListBackendResponseEvent getEntityDocuments(long entityId, int entityTypeId) {
		EntitySearchDTO searchDTO = new EntitySearchDTO();
		searchDTO.setEntityTypeId(entityTypeId);
		searchDTO.setEntityId(entityId);
		// entityId is passed both as the id argument and inside the search DTO with the entity
		// type.
		DocumentListBackendResponseEvent documentListBackendResponseEvent = (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ENTITY_DOCUMENTS, this)
				.processRequestAndResponse(entityId, searchDTO);
		return documentListBackendResponseEvent;
	}

	public DocumentListBackendResponseEvent addEntityDocument(DocumentDTO documentDTO, long entityId, int entityTypeId) {
		// The entity type is written onto the caller's document before sending; the entity id goes
		// separately as the id argument.
		documentDTO.setEntityTypeId(entityTypeId);
		return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ENTITY_ADD_DOCUMENT, this)
				.processRequestAndResponse(entityId, documentDTO);
	}

	public DocumentListBackendResponseEvent deleteEntityDocument(DocumentDTO documentDTO, long entityId, int entityTypeId) {
		// Sets the entity type on the caller's document, the same way addEntityDocument does.
		documentDTO.setEntityTypeId(entityTypeId);
		return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.DELETE_ENTITY_DOCUMENT, this)
				.processRequestAndResponse(entityId, documentDTO);
	}

    @Override
    public BraintreeClientTokenBackendResponseEvent getBraintreeClientToken(
            long customerId) {
        return (BraintreeClientTokenBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.GET_BRAIN_TREE_CLIENT_TOKEN,
                        this).processRequestAndResponse(customerId, null);
    }

	public ProjectListBackendResponseEvent searchProjectList(ProjectSearchDTO searchDTO) {
		return (ProjectListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SEARCH_PROJECT_LIST, this)
				.processRequestAndResponse(0, searchDTO);
	}

	public ProjectBackendResponseEvent getProject(long projectId) {
		return (ProjectBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_PROJECT, this)
				.processRequestAndResponse(projectId, null);
	}

  public ProjectBackendResponseEvent getWorkOrderProject(long projectId) {
    return (ProjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_WORKORDER_PROJECT, this)
        .processRequestAndResponse(projectId, null);
  }

  public ProjectBackendResponseEvent addProjectAction(long taskId, EntityActionDTO entityActionDTO) {
    return (ProjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_PROJECT_ENTITY_ACTION, this)
        .processRequestAndResponse(taskId, entityActionDTO);
  }

  public InstalledProductBackendResponseEvent assignAssetToUser(InstalledProductDTO installedProductDTO) {
    return (InstalledProductBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ASSIGN_ASSET_TO_USER, this)
        .processRequestAndResponse(0L, installedProductDTO);
  }

  @Override
  public GenericEntityListBackendResponseEvent searchGenericEntityList(
      GenericEntitySearchDTO searchGenericEntityDTO) {
    return (GenericEntityListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_GENERIC_ENTITY_LIST,
        this).processRequestAndResponse(0L, searchGenericEntityDTO);
  }

  @Override
  public GenericEntityBackendResponseEvent getGenericEntity(long genericEntityId) {
    return (GenericEntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_GENERIC_ENTITY, this)
        .processRequestAndResponse(genericEntityId, null);
  }

  @Override
  public GenericEntityBackendResponseEvent addGenericEntity(GenericEntityDTO genericEntityDTO) {
    // The DTO's own id is read before the request is built, so a null DTO throws here and no
    // request is sent. The same holds for edit and delete.
    return (GenericEntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_GENERIC_ENTITY, this)
        .processRequestAndResponse(genericEntityDTO.getGenericEntityId(), genericEntityDTO);
  }

  @Override
  public GenericEntityBackendResponseEvent editGenericEntity(GenericEntityDTO genericEntityDTO) {
    return (GenericEntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_GENERIC_ENTITY, this)
        .processRequestAndResponse(genericEntityDTO.getGenericEntityId(), genericEntityDTO);
  }

  public ProjectBackendResponseEvent editProject(ProjectDTO projectDTO) {
    return (ProjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_PROJECT, this)
        .processRequestAndResponse(projectDTO.getProjectId(), projectDTO);
  }

  @Override
  public GenericEntityBackendResponseEvent deleteGenericEntity(GenericEntityDTO genericEntityDTO) {
    return (GenericEntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_GENERIC_ENTITY, this)
        .processRequestAndResponse(genericEntityDTO.getGenericEntityId(), genericEntityDTO);
  }

  public ProjectBackendResponseEvent deleteProject(ProjectDTO projectDTO) {
    return (ProjectBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_PROJECT, this)
        .processRequestAndResponse(projectDTO.getProjectId(), projectDTO);
  }

  @Override
  public DocumentListBackendResponseEvent deleteTaskDocument(DocumentDTO document, long taskId) {
    return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_TASK_DOCUMENT, this)
        .processRequestAndResponse(taskId, document);
  }

  @Override
  public DocumentListBackendResponseEvent deleteWorkOrderDocument(DocumentDTO document, long taskId) {
    return (DocumentListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_WORK_ORDER_DOCUMENT, this)
        .processRequestAndResponse(taskId, document);
  }

  @Override
  public SignatureBackendResponseEvent addWorkOrderFormSignature(long workOrderFormId,
      SignatureDTO signatureDTO) {
    return (SignatureBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_WORK_ORDER_FORM_SIGNATURE, this)
        .processRequestAndResponse(workOrderFormId, signatureDTO);
  }

  @Override
  public PermissionsBackendResponseEvent getPermissions() {
    return (PermissionsBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PERMISSIONS, this)
        .processRequestAndResponse(0L, null);
  }

  @Override
  public ListBackendResponseEvent getWorkOrderBillingHistoryList(long workOrderId) {
    return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORK_ORDER_BILLING_HISTORY, this)
        .processRequestAndResponse(workOrderId, null);
  }

  @Override
  public InvoiceBackendResponseEvent getInvoiceDetails(long invoiceId) {
    return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.INVOICE_DETAILS, this)
        .processRequestAndResponse(invoiceId, null);
  }

  @Override
  public PaymentDetailsBackendResponseEvent getPaymentDetails(PaymentDTO payment) {
    return (PaymentDetailsBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.PAYMENT_DETAILS, this)
        .processRequestAndResponse(0L, payment);
  }

  @Override
  public SetExpressCheckoutBackendResponseEvent SetExpressCheckout(
      SetExpressCheckoutDTO setExpressCheckoutDTO) {
    return (SetExpressCheckoutBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SET_EXPRESS_CHECKOUT,
        this).processRequestAndResponse(0L, setExpressCheckoutDTO);
  }

  @Override
  public ConfirmExpressCheckoutBackendResponseEvent confirmExpressCheckout(
      ConfirmExpressCheckoutDTO confirmExpressCheckoutDTO) {
    return (ConfirmExpressCheckoutBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CONFIRM_EXPRESS_CHECKOUT,
        this).processRequestAndResponse(0L, confirmExpressCheckoutDTO);
  }

  @Override
  public ListBackendResponseEvent getPaymentTypeList() {
    return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PAYMENT_TYPE_LIST, this)
        .processRequestAndResponse(0L, null);
  }

  @Override
  public RetainerBackendResponseEvent getRetainer(long paymentId) {
    return (RetainerBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_RETAINER_INFO, this)
        .processRequestAndResponse(paymentId, null);
  }
  @Override
  public PaypalConfigBackendResponseEvent getPaypalConfig() {
    return (PaypalConfigBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.PAYPAL_CONFIG, this)
        .processRequestAndResponse(0L, null);
  }

  /**
   * All the retainer-style payments share request code 60 and differ only in the payment type id
   * written here. That id is written onto the caller's DTO before sending, so the caller's object
   * keeps it afterwards. A new payment kind needs its own id set the same way.
   */
  @Override
  public BackendResponseEvent addRetainerPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(1);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, this)
        .processRequestAndResponse(retainerId, payment);
  }
  @Override
  public BackendResponseEvent addCashPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(4);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, this)
        .processRequestAndResponse(retainerId, payment);
  }

  public BackendResponseEvent addEftPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(7);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, this)
        .processRequestAndResponse(retainerId, payment);
  }

  public BackendResponseEvent addWireTransferPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(8);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, this)
        .processRequestAndResponse(retainerId, payment);
  }

  public BackendResponseEvent addCustomerCreditPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(9);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, this)
        .processRequestAndResponse(retainerId, payment);
  }

  public BackendResponseEvent addCreditCardNoProcessPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(3);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, this)
        .processRequestAndResponse(retainerId, payment);
  }

  public BackendResponseEvent addVoucherPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(10);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, this)
        .processRequestAndResponse(retainerId, payment);
  }

  @Override
  public BackendResponseEvent addCheckPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(5);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, this)
        .processRequestAndResponse(retainerId, payment);
  }

  public BackendResponseEvent addSimplifyCreditCardPayment(long retainerId, RetainerPaymentDTO payment) {
    payment.setPaymentTypeId(6);
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_RETAINER_PAYMENT, this)
        .processRequestAndResponse(retainerId, payment);
  }

  /**
   * Card payments use request code 61 with a CreditCardDTO and set no payment type id, unlike the
   * code 60 payments.
   */
  @Override
  public BackendResponseEvent addCreditCardPayment(long retainerId, CreditCardDTO creditCardDTO) {
    return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_CREDITCARD_PAYMENT, this)
            .processRequestAndResponse(retainerId, creditCardDTO);
  }

  @Override
  public InvoiceBackendResponseEvent addInvoice(long taskId, InvoiceDTO invoice) {
    return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_INVOICE, this)
        .processRequestAndResponse(taskId, invoice);
  }

  @Override
  public InvoiceBackendResponseEvent addInvoiceNote(NotesDTO note, long invoiceId) {
    return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_INVOICE_NOTE, this)
        .processRequestAndResponse(invoiceId, note);
  }

  @Override
  public InvoiceBackendResponseEvent addSalesInvoice(long customerId, InvoiceDTO invoice) {
    return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_INVOICE, this)
            .processRequestAndResponse(customerId, invoice);
  }

  @Override
  public ListBackendResponseEvent getCountryList() {
    return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_COUNTRY_LIST, this)
        .processRequestAndResponse(0L, null);

  }

  /**
   * Returns the held Vector itself, not a copy, so callers share it with the controller. It is
   * null until set.
   */
  public Vector getClientDiscountList() {
    return clientDiscountList;
  }

  public void setClientDiscountList(Vector clientDiscountList) {
    this.clientDiscountList = clientDiscountList;
  }

  /**
   * Returns the held Vector itself, not a copy. It is null until set.
   */
  public Vector getSalesTaxList() {
    return salesTaxList;
  }

  public void setSalesTaxList(Vector salesTaxList) {
    this.salesTaxList = salesTaxList;
  }

  @Override
  public ListBackendResponseEvent getStateListForCountry(long countryId) {
    return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_STATE_LIST, this)
        .processRequestAndResponse(countryId, null);
  }

  @Override
  public CategoryListBackendResponseEvent getPoiCategoryList() {
    return (CategoryListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.POI_CATEGORY_LIST, this)
        .processRequestAndResponse(0L, null);
  }

  public StoreAuditBackendResponseEvent saveStoreAudit(StoreAuditDTO storeAuditDTO) {
    // Runs before the request is built with code 25 and the audit's id, so any change it makes to
    // the DTO goes out with the request. The request itself is keyed with 0L, not the audit id,
    // unlike getStoreAudit.
    checkIfWeNeedGeoTag(storeAuditDTO, ClientSettingsDTO.GEO_TAG_TYPE_STORE_AUDIT, storeAuditDTO.getStoreAuditId());
    return (StoreAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SAVE_STORE_AUDIT, this)
        .processRequestAndResponse(0L, storeAuditDTO);
  }

  public StoreAuditBackendResponseEvent getStoreAudit(long storeAuditId) {
    return (StoreAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_STORE_AUDIT, this)
        .processRequestAndResponse(storeAuditId, null);
  }

  public ListBackendResponseEvent getStoreAuditList(long workOrderId) {
    return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_STORE_AUDIT_LIST, this)
        .processRequestAndResponse(workOrderId, null);
  }

  public StockAuditBackendResponseEvent stockAuditUpdateInventory(
      StockAuditDTO stockAuditDTO) {
    // Same order as saveStoreAudit: the geo tag check runs first, then the request is sent with
    // 0L.
    checkIfWeNeedGeoTag(stockAuditDTO, 25, stockAuditDTO.getStockAuditId());
    return (StockAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.STOCK_AUDIT_UPDATE_INVENTORY, this)
            .processRequestAndResponse(0L, stockAuditDTO);
  }

  public StoreAuditBackendResponseEvent storeAuditUpdateInventory(
      StoreAuditDTO storeAuditDTO) {
    checkIfWeNeedGeoTag(storeAuditDTO, ClientSettingsDTO.GEO_TAG_TYPE_STORE_AUDIT, storeAuditDTO.getStoreAuditId());
    return (StoreAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.STORE_AUDIT_UPDATE_INVENTORY, this)
            .processRequestAndResponse(0L, storeAuditDTO);
  }

  public void sendErrorToServer(Throwable ex) {
    // A new handler is built on every call and carries whatever tokenId holds at that moment.
    MobiWorkExceptionHandler mobiExceptionHandler = new MobiWorkExceptionHandler(null,
        "https://serverIp/api/device/crash.html", tokenId);
    // Calls uncaughtException directly with no thread, so reporting does not depend on the error
    // having been thrown.
    mobiExceptionHandler.uncaughtException(null, ex);
  }

  @Override
  public MobiEvent sendHeartBeat() {
    Vector locationList = null;
    Vector networkLocationList = null;
    // Each list is read in its own try, so a failure on one still lets the other be read and the
    // heartbeat still goes out. A list that failed stays null inside SendLocationsDTO.
    try {
      locationList = mobiCacheService.getlocationList();
    } catch (Exception ex) {
      sendErrorToServer(ex);
    }
    try {
      networkLocationList = mobiCacheService.getNetworklocationList();
    } catch (Exception ex) {
      sendErrorToServer(ex);
    }
    Log.d(LOG_TAG, "sending heartbeat to server");
    SendLocationsDTO pojo = new SendLocationsDTO(locationList, networkLocationList);
    MobiEvent mobiEvent = RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.HEART_BEAT, this)
        .processRequestAndResponse(0L, pojo);
    // Updated only after the request returns, whatever it returned. If processRequestAndResponse
    // throws, the previous time is kept.
    lastHeartBeatTime = System.currentTimeMillis();
    return mobiEvent;
  }

  @Override
  public void sendGpsProviderEvent() {
    // Does nothing until a location service is set.
    if (locationService != null) {
      boolean isGpsOn = locationService.isGpsEnabled();
      // gpsEnabled starts true, so a first check that finds GPS on sends nothing. A first check
      // that finds it off sends 6 once, and later checks send again only after the state flips.
      if (gpsEnabled != isGpsOn) {
        gpsEnabled = isGpsOn;
        // 5 = gps switched on, 6 = gps switched off
        sendAsyncDeviceEvent(isGpsOn ? 5 : 6);
      }
    }
  }

  public void addLocation(MobiLocation location) {
    // Any exception, including one from a null location, is reported and swallowed. If the push
    // throws, the database write is skipped.
    try {
      if (gpsLocationStack != null) {
        // The stack receives location.copy(), not the caller's instance, while the database gets
        // the original. When there is no stack, only the database write happens.
        gpsLocationStack.push(location.copy());
      }
      mobiCacheService.addLocatinToDB(location);
    } catch (Exception ex) {
      sendErrorToServer(ex);
    }

  }

  public void addNetworkLocation(MobiLocation location) {
    try {
      // Network locations go only to the cache and are never pushed on gpsLocationStack.
      mobiCacheService.addNetworkLocatinToDB(location);
    } catch (Exception ex) {
      sendErrorToServer(ex);
    }
  }

  @Override
  public MobiEvent sendDeviceStartup() {
    return RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.START_UP, this).processRequestAndResponse(0L, null);
  }

  @Override
  public StringResponseEvent getDebugInfoSmsText() {
    return (StringResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SMS_DEBUG_INFO, this)
        .processRequestAndResponse(0L, null);
  }

  /**
   * Null until clientSettings is assigned.
   */
  public ClientSettingsDTO getClientSettingsDTO() {
    return clientSettings;
  }


    /**
     * Fetches the client settings from the backend and applies them. It copies each setting into a
     * field, persists most of them as strings, refreshes the cache lists, starts or stops the
     * GPS-enable notification timer and finally notifies the listener. The event is returned as
     * received. When it is null or carries no settings DTO, no state changes and the caller still
     * gets that value.
     */
    @Override
    public ClientSettingsBackendResponseEvent getClientSettings()
    {
        // send request to backend
        ClientSettingsBackendResponseEvent clientSettingsBackendResponseEvent = (ClientSettingsBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.CLIENT_SETTINGS, this)
                .processRequestAndResponse(0, null);
        // Nothing is applied unless both the event and its settings DTO are present.
        if (clientSettingsBackendResponseEvent != null && clientSettingsBackendResponseEvent.getClientSettingsDTO() != null)
        {
            // The current user access is attached to the received DTO before it is kept, so the
            // stored clientSettings always carries it.
            clientSettingsBackendResponseEvent.getClientSettingsDTO().setUserAccess(userAccess);
            
            clientSettings = clientSettingsBackendResponseEvent.getClientSettingsDTO();
            if (clientSettings != null)
            {
                userId = clientSettings.getUserId();
                userName = clientSettings.getUserName();
                supervisorId = clientSettings.getSupervisorId();
                supervisorName = clientSettings.getSupervisorName();
                clientId = clientSettings.getClientId();
                currencyId = clientSettings.getCurrencyId();
                currencyDecimalPrecision = clientSettings.getCurrencyDecimalPrecision();
                defaultCountryId = clientSettings.getDefaultCountryId();
                salesOrderStoreInventory = clientSettings.isUseStoreInventoryForSales();
                assignedStoreId = clientSettings.getAssignedStoreId();
                assignedCustomerId = clientSettings.getAssignedCustomerId();
                manageSalesOrderInventory = clientSettings.isManageSalesOrderInventory();
                salesOrderCheckoutPrintOption = clientSettings.isSalesOrderCheckoutPrintOption();
                doNotShowClosedWorkOrders = clientSettings.isDoNotShowClosedWorkOrders();
                doNotShowProjectWorkOrders = clientSettings.isDoNotShowProjectWorkOrders();
                displayTabsForSalesAddProduct = clientSettings.isDisplayTabsForSalesAddProduct();
                workOrderSignatureOption = clientSettings.isWorkOrderSignatureOption();
                showProductImagesInDevice = clientSettings.isShowProductImagesInDevice();
                hideWorkOrderStatusIfCustomStatusPresent = clientSettings.isHideWorkOrderStatusIfCustomStatusPresent();
                showFormCategoryList = clientSettings.isShowFormCategoryList();
                calendarTimeInMilitary = clientSettings.isCalendarTimeInMilitary();
                hideFormsInWorkOrderScreen = clientSettings.isHideFormsInWorkOrderScreen();
                salesOrderInventoryType = clientSettings.getSalesOrderInventoryType();
                manageWorkOrderInventory = clientSettings.isManageWorkOrderInventory();
                workOrderInventoryType = clientSettings.getWorkOrderInventoryType();
                loadInventoryType = clientSettings.getLoadInventoryType();
                deviceWoAddPanelType = clientSettings.getDeviceAddWorkOrderPanelTypeId();
                salesOrderCheckoutPayOption = clientSettings.getSalesOrderCheckoutPayOption();
                workOrderInvoiceCheckoutPayOption = clientSettings.getWorkOrderInvoiceCheckputPayOption();
                serviceConnectionLinkedAccount = clientSettings.isScLinkedAccount();
                offlineAutoSyncIntervalInMin = clientSettings.getOfflineAutoSyncIntervalInMin();
                printerClientName = clientSettings.getPrinterClientName();
                canBid = clientSettings.isScCanBid();
                paymentMethods = clientSettings.getPaymentMethods();
                maxLineItems = clientSettings.getMaxLineItems();
                ccProcessorType = clientSettings.getCcProcessorType();
                showAssignedWorkOrderList = clientSettings.isShowAssignedWorkOrderList();
                projectId = clientSettings.getProjectId();
                productDetailsUrl = clientSettings.getProductDetailsUrl();                

                // persist the data
                persistenceService.persistData("USER_ID", "" + userId);
                 persistenceService.persistData("PROJECT_ID", "" +
                 projectId);

                persistenceService.persistData("USER_NAME", "" + userName);
                persistenceService.persistData("SUPERVISOR_ID", "" + supervisorId);
                persistenceService.persistData("SUPERVISOR_NAME", "" + supervisorName);
                persistenceService.persistData("CLIENT_ID", "" + clientId);
                persistenceService.persistData("CURRENCY_ID", "" + clientSettings.getCurrencyId());
                persistenceService.persistData("currencyDecimalPrecision", "" + clientSettings.getCurrencyDecimalPrecision());

                persistenceService.persistData("STORE_ID", "" + clientSettings.getAssignedStoreId());
                persistenceService.persistData("CUSTOMER_ID", "" + clientSettings.getAssignedCustomerId());
                // Boolean settings are stored as the text "true" or "false". Readers must parse
                // that exact text.
                persistenceService.persistData("useCustomWoList", (clientSettings.isUseCustomWo()) ? "true" : "false");
                persistenceService.persistData("captureNetworkLoc",
                        (clientSettings.isCaptureNetworkLoc()) ? "true" : "false");
                persistenceService.persistData("checkGpsNetworkProvidersOnStartTask",
                        (clientSettings.isCheckGpsNetworkProvidersOnStartTask()) ? "true" : "false");
                persistenceService.persistData("backgroundCheckGpsEnableNotification",
                        (clientSettings.isBackgroundCheckGpsEnableNotification()) ? "true" : "false");
                persistenceService.persistData("DefaultTaxRate", "" + clientSettings.getDefaultTaxRate());

                // These two fields mirror the values just persisted. The timer block below depends
                // on the second one.
                checkGpsNetworkProvidersOnStartTask = clientSettings.isCheckGpsNetworkProvidersOnStartTask();
                backgroundCheckGpsEnableNotification = clientSettings.isBackgroundCheckGpsEnableNotification();

                customerLastFirst = clientSettings.isCustRefLastFirst();
                persistenceService.persistData("CUSTOMER_LAST_FIRST", (clientSettings.isCustRefLastFirst()) ? "true"
                        : "false");

                deviceWoAddPanelType = clientSettings.getDeviceAddWorkOrderPanelTypeId();
                persistenceService.persistData("DEVICE_ADD_WO_PANEL_TYPE",
                        "" + clientSettings.getDeviceAddWorkOrderPanelTypeId());
                persistenceService.persistData("useStoreInventoryForSales", (clientSettings
                        .isUseStoreInventoryForSales()) ? "true" : "false");
                persistenceService.persistData("salesOrderManageInventory", (clientSettings
                        .isManageSalesOrderInventory()) ? "true" : "false");
                persistenceService.persistData("salesOrderCheckoutPrintOption", (clientSettings
                        .isSalesOrderCheckoutPrintOption()) ? "true" : "false");
                persistenceService.persistData("doNotShowClosedWorkOrders", (clientSettings
                        .isDoNotShowClosedWorkOrders()) ? "true" : "false");
                persistenceService.persistData("doNotShowProjectWorkOrders", (clientSettings
                        .isDoNotShowProjectWorkOrders()) ? "true" : "false");
                persistenceService.persistData("displayTabsForSalesAddProduct", (clientSettings
                        .isDisplayTabsForSalesAddProduct()) ? "true" : "false");
                persistenceService.persistData("workOrderSignatureOption",
                        (clientSettings.isWorkOrderSignatureOption()) ? "true" : "false");
                persistenceService.persistData("calendarTimeOption",
                        (clientSettings.isCalendarTimeInMilitary()) ? "true" : "false");

                persistenceService.persistData("salesOrderInventoryType",
                        "" + clientSettings.getSalesOrderInventoryType());
                persistenceService.persistData("workOrderManageInventory", (clientSettings
                        .isManageWorkOrderInventory()) ? "true" : "false");
                persistenceService.persistData("workOrderInventoryType", "" + clientSettings.getWorkOrderInventoryType());
                persistenceService.persistData("loadInventoryType", "" + clientSettings.getLoadInventoryType());

                persistenceService.persistData("salesOrderCheckoutPayOption", "" + clientSettings.getSalesOrderCheckoutPayOption());
                persistenceService.persistData("workOrderInvoiceCheckoutPayOption", "" + clientSettings.getWorkOrderInvoiceCheckputPayOption());

                persistenceService.persistData("scanActionItemNotFoundMobiFormId", ""
                        + clientSettings.getScanActionItemNotFoundMobiFormId());
                
                persistenceService.persistData("offlineAutoSyncIntervalInMin", "" + clientSettings.getOfflineAutoSyncIntervalInMin());
                
                // maxLineItems is stored under the key "M", and readers must use that same key.
                persistenceService.persistData("M", "" + maxLineItems);
                
                persistenceService.persistData("serviceLinkedAccount", (clientSettings.isScLinkedAccount()) ? "true" : "false");
                persistenceService.persistData("serviceLinkedCanBid", (clientSettings.isScCanBid()) ? "true" : "false");
                persistenceService.persistData("showAssignedWorkOrderList", (clientSettings.isShowAssignedWorkOrderList()) ? "true" : "false");

                // The payment methods string is passed as received, without the "" concatenation,
                // so a null value goes to persistData unchanged.
                persistenceService.persistData("paymentMethods", paymentMethods);
                persistenceService.persistData("ccProcessorType", "" + ccProcessorType);
                
                // String concatenation stores these values in their Java string form. For the
                // boolean ones that matches the "true" or "false" text written by the ternaries
                // above.
                persistenceService.persistData("hideFormsInWorkOrderScreen", ""
                        + clientSettings.isHideFormsInWorkOrderScreen());

                persistenceService.persistData("showProductImagesInDevice", ""
                        + clientSettings.isShowProductImagesInDevice());

                persistenceService.persistData("hideWorkOrderCustomStatusOption", ""
                        + clientSettings.isHideWorkOrderStatusIfCustomStatusPresent());

                persistenceService.persistData("showFormCategoryList", ""
                        + clientSettings.isShowFormCategoryList());

                persistenceService.persistData("PRINTER_CLIENT_NAME", "" + clientSettings.getPrinterClientName());

                persistenceService.persistData("defaultCountryId", "" + clientSettings.getDefaultCountryId());

                showInvoicePdfOptionAfterCheckout = clientSettings.isShowInvoicePdfOptionAfterCheckout();
                printInvoiceOptionAfterCheckout = clientSettings.isPrintInvoiceOptionAfterCheckout();
                captureInvoiceSignatureOptionAfterCheckout = clientSettings.isCaptureInvoiceSignatureOptionAfterCheckout();
                sendInvoiceEmailOptionAfterCheckout = clientSettings.isSendInvoiceEmailOptionAfterCheckout();

                persistenceService.persistData("showInvoicePdfOptionAfterCheckout", (clientSettings.isShowInvoicePdfOptionAfterCheckout()) ? "true" : "false");
                persistenceService.persistData("captureInvoiceSignatureOptionAfterCheckout", (clientSettings.isCaptureInvoiceSignatureOptionAfterCheckout()) ? "true" : "false");
                persistenceService.persistData("sendInvoiceEmailOption", (clientSettings.isSendInvoiceEmailOptionAfterCheckout()) ? "true" : "false");
                persistenceService.persistData("printInvoiceOptionAfterCheckout", (clientSettings.isPrintInvoiceOptionAfterCheckout()) ? "true" : "false");

                showSalesOrderPdfOptionAfterCheckout = clientSettings.isShowSalesOrderPdfOptionAfterCheckout();
                captureSalesOrderSignatureOptionAfterCheckout = clientSettings.isCaptureSalesOrderSignatureOptionAfterCheckout();

                persistenceService.persistData("showSalesOrderPdfOption", (clientSettings.isShowSalesOrderPdfOptionAfterCheckout()) ? "true" : "false");
                persistenceService.persistData("captureSalesOrderSignatureOption", (clientSettings.isCaptureSalesOrderSignatureOptionAfterCheckout()) ? "true" : "false");
                followSalesOrderCheckoutFlow = clientSettings.isFollowSalesOrderCheckoutFlow();
                persistenceService.persistData("followSalesOrderCheckoutFlow", (clientSettings.isFollowSalesOrderCheckoutFlow()) ? "true" : "false");

                sendSalesOrderEmailOptionAfterCheckout = clientSettings.isSendSalesOrderEmailOptionAfterCheckout();
                persistenceService.persistData("sendSalesOrderEmailOption", (clientSettings.isSendSalesOrderEmailOptionAfterCheckout()) ? "true" : "false");

                defaultPOShippingAddress = clientSettings.getDefaultPOShippingAddress();
                persistenceService.persistData("DEFAULT_PO_ADDRESS", "" + clientSettings.getDefaultPOShippingAddress());

                showEstimatePdfOptionAfterCheckout = clientSettings.isShowEstimatePdfOptionAfterCheckout();
                useNewTimeTracking = clientSettings.isUseNewTimeTracking();
                captureEstimateSignatureOptionAfterCheckout = clientSettings.isCaptureEstimateSignatureOptionAfterCheckout();
                printEstimateOptionAfterCheckout = clientSettings.isPrintEstimateOptionAfterCheckout();
                sendEstimateEmailOptionAfterCheckout = clientSettings.isSendEstimateEmailOptionAfterCheckout();
                currencyDecimalPrecision = clientSettings.getCurrencyDecimalPrecision();

                persistenceService.persistData("showEstimatePdfOption", (clientSettings.isShowEstimatePdfOptionAfterCheckout()) ? "true" : "false");
                persistenceService.persistData("captureEstimateSignatureOption", (clientSettings.isCaptureEstimateSignatureOptionAfterCheckout()) ? "true" : "false");
                persistenceService.persistData("sendEstimateEmailOption", (clientSettings.isSendEstimateEmailOptionAfterCheckout()) ? "true" : "false");
                persistenceService.persistData("printEstimateOptionAfterCheckout", (clientSettings.isPrintEstimateOptionAfterCheckout()) ? "true" : "false");
                persistenceService.persistData("useNewTimeTracking", (clientSettings.isUseNewTimeTracking()) ? "true" : "false");
                persistenceService.persistData("currencyDecimalPrecision", "" + clientSettings.getCurrencyDecimalPrecision());

                // Passed as received. A null URL is not turned into the text "null" as the
                // concatenated values are.
                persistenceService.persistData("PRODUCT_DETAILS_URL", clientSettings.getProductDetailsUrl());
                
                loadEventMobiformId = clientSettings.getLoadEventMobiformId();
                
                Log.e("MobiDebug", "mobiCOntroller setting loadEventMobiformId " + loadEventMobiformId);
                unloadEventMobiformId = clientSettings.getUnloadEventMobiformId();
                // Both form ids are persisted in string form right after being read, so stored
                // values match the fields.
                persistenceService.persistData("loadEventMobiformId", "" + loadEventMobiformId);
                persistenceService.persistData("unloadEventMobiformId", "" + unloadEventMobiformId);
                
                userWarehouseId = clientSettings.getUserWarehouseId();
                truckWarehouseId = clientSettings.getTruckWarehouseId();
                // Both warehouse ids are persisted in string form alongside the fields.
                persistenceService.persistData("userWarehouseId", "" + userWarehouseId);
                persistenceService.persistData("truckWarehouseId", "" + truckWarehouseId);
                defaultTaxRate = clientSettings.getDefaultTaxRate();



                // The timer decision reads the field set above from the new settings, so that
                // assignment must stay before this block.
                if (backgroundCheckGpsEnableNotification)
                {
                    // create task and schedule
                    if (enableGpsNotificationTask == null)
                    {
                        enableGpsNotificationTimer = new Timer();
                        enableGpsNotificationTask = new MobiController_TimerTask_EnableGpsNotification(this);
                        enableGpsNotificationTimer.schedule(enableGpsNotificationTask, enableGpsNotificationTask.getPeriod(),
                                enableGpsNotificationTask.getPeriod());
                        Log.d("MobiDebug", "Enable Gps Notification started");
                    }
                }
                else
                {
                    // cancel task
                    if (enableGpsNotificationTask != null)
                    {
                        if (enableGpsNotificationTimer != null)
                        {
                            enableGpsNotificationTimer.cancel();
                        }
                        enableGpsNotificationTask.cancel();
                        enableGpsNotificationTask = null;
                    }
                }
                

                // The list and its keys are rebuilt only when the backend sends at least one
                // entry. A null or empty list keeps the previous list and leaves earlier persisted
                // keys in place. Keys are suffixed with the entry type, so type 3 writes
                // "entityNameSingular3". When two entries share a type, the later one overwrites
                // the persisted keys, but both stay in the list.
                if (clientSettings.getEntityPrefernceList() != null && clientSettings.getEntityPrefernceList().size() > 0)
                {
                    entityPreferenceDTOList = new ArrayList<EntityPreferenceDTO>();
                    for (int i = 0; i < clientSettings.getEntityPrefernceList().size(); i++)
                    {
                        EntityPreferenceDTO e = (EntityPreferenceDTO) clientSettings.getEntityPrefernceList().get(i);
                        persistenceService.persistData("entityNameSingular" + e.getType(), e.getSingular());
                        persistenceService.persistData("entityNamePlural" + e.getType(), e.getPlural());
                        persistenceService.persistData("entityPrefFlag"+e.getType(), ""+e.getEntityPrefencesFlag());
                        
                        entityPreferenceDTOList.add(e);
                    }
                }
                // Same rule as the entity preferences: a null or empty list keeps the previous
                // one. Keys are suffixed with the entry type, and a later entry of the same type
                // overwrites the persisted keys.
                if (clientSettings.getLaborPreferenceList() != null && clientSettings.getLaborPreferenceList().size() > 0)
                {
                    laborPreferenceDTOList = new ArrayList<LaborPreferenceDTO>();
                    for (int i = 0; i < clientSettings.getLaborPreferenceList().size(); i++)
                    {
                        LaborPreferenceDTO e = (LaborPreferenceDTO) clientSettings.getLaborPreferenceList().elementAt(i);
                        laborPreferenceDTOList.add(e);
                        persistenceService.persistData("laborPrefName" + e.getType(), e.getName());
                        persistenceService.persistData("laborPrefProductId" + e.getType(), ""+e.getProductId());
                        // This flag is stored as "1" or "0", not as the "true" or "false" text
                        // used for the other flags, so readers of this key must compare against
                        // those digits.
                        persistenceService.persistData("laborPrefAddToInvoice" + e.getType(), (e.isAddToInvoice()) ? "1": "0");
                        persistenceService.persistData("laborPrefOptions" + e.getType(), e.getOptions());
                        Log.e("DEBUG_TAG", "to persistence LaborPreference options "+e.getOptions());
                    }
                }
                // These four lists are replaced whenever the backend sends one, even an empty one.
                // A null list keeps both the cached copy and the field as they were. The cache is
                // written before the field.
                if (clientSettings.getGenericEntityList() != null)
                {
                    Vector genericEntityList = clientSettings.getGenericEntityList();
                    mobiCacheService.saveGenericEntityOptionList(genericEntityList);
                    genericEntityOptionList = clientSettings.getGenericEntityList();
                }
                
                if (clientSettings.getCustomerTypeList() != null)
                {
                    Vector customerTypeList = clientSettings.getCustomerTypeList();
                    mobiCacheService.saveCustomerTypeList(customerTypeList);
                    this.customerTypeList = clientSettings.getCustomerTypeList();
                    Log.e("DEBUG_TAG", "customerType list "+this.customerTypeList);
                }
                if (clientSettings.getClientDiscountList() != null)
                {
                    Vector clientDiscountList = clientSettings.getClientDiscountList();
                    mobiCacheService.saveClientDiscountList(clientDiscountList);
                    this.clientDiscountList = clientSettings.getClientDiscountList();
                }
                if (clientSettings.getSalesTaxList() != null)
                {
                    Vector salesTaxList = clientSettings.getSalesTaxList();
                    mobiCacheService.saveSalesTaxList(salesTaxList);
                    this.salesTaxList = clientSettings.getSalesTaxList();
                }
                
                
                // Only entries named "1" are used. When several match, the last one wins, both in
                // the field and in the persisted key.
                if (clientSettings.getDeviceTemplateViewList() != null && clientSettings.getDeviceTemplateViewList().size() > 0)
                {
                    for (int i = 0; i < clientSettings.getDeviceTemplateViewList().size(); i++)
                    {                            
                        NameValueDTO e = (NameValueDTO) clientSettings.getDeviceTemplateViewList().get(i);
                        if (e != null && e.getName().equalsIgnoreCase("1")) //work order list template
                        {
                            workOrderListTemplateText = e.getValue();                                
                            persistenceService.persistData("workOrderListTemplateText", workOrderListTemplateText);
                        }
                    }
                }                
               
                if (clientSettings.getDevicePrintViewList() != null && clientSettings.getDevicePrintViewList().size() > 0)
                {
                    for (int i = 0; i < clientSettings.getDevicePrintViewList().size(); i++)
                    {
                        
                        DevicePrintViewDTO d = (DevicePrintViewDTO) clientSettings.getDevicePrintViewList().get(i);
                        // Only print views of type 1 are used. When several match, the last header
                        // and footer win.
                        if (d != null && d.getType() == 1) //sales order
                        {
                            salesOrderPrintHeaderText = d.getHeaderText();
                            salesOrderPrintFooterText = d.getFooterText();
                            
                            persistenceService.persistData("SALES_ORDER_PRINT_HEADER", salesOrderPrintHeaderText);
                            persistenceService.persistData("SALES_ORDER_PRINT_FOOTER", salesOrderPrintFooterText);
                        }
                    }
                }
                
                // The field is assigned only after the cache setter returns. If the setter throws,
                // the exception is dropped and the field keeps its previous list. A null or empty
                // list from the backend also keeps the previous list.
                if (clientSettings.getMaintenanceServiceList() != null && clientSettings.getMaintenanceServiceList().size() > 0)
                {
                    try
                    {
                        mobiCacheService.setMaintenanceServiceList(clientSettings.getMaintenanceServiceList());
                        maintenanceServiceList = clientSettings.getMaintenanceServiceList();
                    }
                    catch (Exception e) {
                    }
                }   
                
                // Same rule as the maintenance service list: the field changes only when the list
                // is non-empty and the cache accepted it.
                if (clientSettings.getGenericMaintenanceServiceList() != null && clientSettings.getGenericMaintenanceServiceList().size() > 0)
                {
                    try
                    {
                        mobiCacheService.setGenericMaintenanceServiceList(clientSettings.getGenericMaintenanceServiceList());
                        genericMaintenanceServiceList = clientSettings.getGenericMaintenanceServiceList();
                    }
                    catch (Exception e) {
                    }
                }   
                
                // Same rule: the field changes only when the list is non-empty and the cache
                // accepted it.
                if (clientSettings.getAuthorizedUserList() != null && clientSettings.getAuthorizedUserList().size() > 0) {
                    try
                    {
                        mobiCacheService.setAuthorizedUserList(clientSettings.getAuthorizedUserList());
                        authorizedUserList = clientSettings.getAuthorizedUserList();
                    }
                    catch (Exception e) { }
                }
                
                // Same rule: the field changes only when the list is non-empty and the cache
                // accepted it.
                if (clientSettings.getFormDevicePrinterFormatList() != null && clientSettings.getFormDevicePrinterFormatList().size() > 0) {
                    try
                    {
                        mobiCacheService.setFormDevicePrinterFormatList(clientSettings.getFormDevicePrinterFormatList());
                        formDevicePrinterFormatList = clientSettings.getFormDevicePrinterFormatList();
                    }
                    catch (Exception e) { }
                }
                
                
                
                //check to send GPS coordinates after login + update
                if (loginTime > 0 && System.currentTimeMillis() - loginTime < 5 * 60 * 1000)
                {
                    BaseDTO dto = new BaseDTO();
                    checkIfWeNeedGeoTag(dto, ClientSettingsDTO.GEO_TAG_TYPE_LOGIN, 0);
                    GeoTagDTO geoTagDTO = dto.getGeoTag();
                    if (geoTagDTO != null && geoTagDTO.isValid())
                    {
                        sendGeoTag(geoTagDTO);
                        
                    }
                }
                
                

                
                
                // Set and announced only after every field, persisted key and cache list above has
                // been updated, so the listener sees the new values.
                neddToUpdateApplicationData = true;
                if (listener != null)
                {
                    listener.onChangeConnectionStatus();
                }
            }
        }

        return clientSettingsBackendResponseEvent;
    }

	protected void sendRemoteLogging() {
		// Sends only when a log service exists and has remote logging on.
		if ((getLogService() != null) && getLogService().isRemoteLogging()) {
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.REMOTE_LOG, this).processRequestAndResponse(0, null);
		}
	}

	public boolean isNewNotifications() {
		return newNotifications;
	}

	public void setNewNotifications(boolean newNotifications) {
		this.newNotifications = newNotifications;
	}

	@Override
	public BackendResponseEvent getLocationMode() {
		// Works on a copy so that the GPS fix flag is not written into the stored mode. This needs
		// locationMode to be set; the two getters below fall back to 3 and 1 when it is null.
		LocationModeDTO lmod = locationMode.copy();
		lmod.setGPSFixAvaiable(locationService.isGPSFixAvailable());
		return new LocationModeResponseEvent(lmod);
	}

	public int getLocationTrackingMode() {
		if (null == locationMode) return 3;
		return locationMode.getLocationModeType();
	}

	public int getNetworkLocationTrackingMode() {
		if (null == locationMode) return 1;
		return locationMode.getNetworkLocationMode();
	}

	@Override
	public void updateLocationMode(LocationModeDTO locationMode) {

		// Only the mode type and the business-hours flag are persisted, as the strings of the
		// number and "true"/"false", before the new mode is stored and sent.
		persistenceService.persistData("locationMode", ("" + locationMode.getLocationModeType()));
		persistenceService.persistData("useBh", (locationMode.isUseBusinessHours() ? "true" : "false"));
		
		this.locationMode = locationMode;

		RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_USER_LOCATION_MODE, this).processRequestAndResponse(0, this.locationMode);
	}

	public void sendDeviceEvent(DeviceEventDTO dto) {
		RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_DEVICE_EVENT, this).processRequestAndResponse(dto.getDeviceEventTypeId(), dto);
	}

	@Override
	public void sendDeviceEvent(int deviceEventType) {
		RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_DEVICE_EVENT, this).processRequestAndResponse(deviceEventType, new DeviceEventDTO(deviceEventType));
	}

	@Override
	public void sendDeviceEventList(DeviceEventListDTO deviceEventList) {
		RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_DEVICE_EVENT_LIST, this).processRequestAndResponse(0, deviceEventList);
	}	

	@Override
	public void sendEntityReadEvent(int type, long entityId) {
		EntityReadEventDTO dto = new EntityReadEventDTO();
		dto.setEntityId(entityId);
		dto.setEntityType(type);
		dto.setTime(System.currentTimeMillis());
		CacheableEntityReadEvent rk = new CacheableEntityReadEvent();
		rk.setReadEvent(dto);
		
		// The new event is stored first, then every stored event is sent as one list. The store is
		// emptied before the send, so a failed send does not resend those events. Any exception
		// here is dropped silently.
		try {
			persistenceService.addEntityReadEvent(rk);
			Vector v = persistenceService.getEntityReadEvents();
			if ((null != v) && (v.size() > 0)) {
				persistenceService.removeAllEntityReadEvents();
				DeviceEventListDTO deviceEventListDTO = new DeviceEventListDTO(v);
				this.sendEntityReadEventList(deviceEventListDTO);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void sendEntityReadEventList(DeviceEventListDTO deviceEventList) {
		RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_ENTITY_READ_EVENT_LIST, this).processRequestAndResponse(0, deviceEventList);
	}

	/**
	 * Unlike the activity list, this runs in any network mode and removes nothing from the cache,
	 * so the same changes are read again on the next call.
	 */
	public void sendWorkOrderStatusChangeEventList() {
		List list = null;
		try {
			list = mobiCacheService.getWorkOrderStatusChangeEventList();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderStatusChangeEventList ");

		}
			
		if ((list != null) && (list.size() > 0))
		{
			Vector l = new Vector();
			for (Iterator i = list.iterator(); i.hasNext(); ) {
				WorkOrderStatusChangeDTO st = (WorkOrderStatusChangeDTO)i.next();
				l.add(st);
			}	
			
			BaseListDTO bl = new BaseListDTO(l);
			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_WORKORDER_STATUS_CHANGE_EVENT_LIST, this).processRequestAndResponse(0, bl);
		}	
	}

	/**
	 * Runs only when the network mode is 1. Each change is removed from the cache as it is copied,
	 * before the batch is sent, and a failed removal is ignored.
	 */
	public void sendActivityStatusChangeEventList() {

		if (this.getNetworkMode() == 1) {
			
			List list = null;
			try {
				list = mobiCacheService.getActivityStatusChangeEventList();
			} catch (Exception e) {
				Log.e(LOG_TAG, "Error in getSyncItems getActivityStatusChangeEventList ");
			}

			if ((list != null) && (list.size() > 0))
			{
				Vector l = new Vector();
				for (Iterator i = list.iterator(); i.hasNext(); ) {
					ActivityStatusChangeDTO st = (ActivityStatusChangeDTO)i.next();
					l.add(st);
					try {
						mobiCacheService.removeActivityStatusChange(st);
					} catch (Exception e) {
					}
				}	
				
				BaseListDTO bl = new BaseListDTO(l);
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_ACTIVITY_STATUS_CHANGE_EVENT_LIST, this).processRequestAndResponse(0, bl);
			}
		
		}
	
	}

	public MobiLocation getEmptyLocation() {
		MobiLocation mobiLocation = locationService.getEmptyLocation();
		mobiLocation.setInBusinessHours(isBusinessHours());
		// Marked as turned off by the user whenever manual location tracking is off.
		mobiLocation.setTunredOffByUser(!isManualLocationTracking());
		mobiLocation.setTurnedOffByClient(isTurnedOffByClient());
		mobiLocation.setAccelrometerStatusMoving(false);
		mobiLocation.setAccelerometerOn(false);
		
		return mobiLocation;
	}

	/**
	 * Always reports the accelerometer as off and not moving, whatever the location held before.
	 */
	public void updateLocationWithAccelemeroterStatus(MobiLocation mobiLocation) {
		mobiLocation.setAccelrometerStatusMoving(false);
		mobiLocation.setAccelerometerOn(false);
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public void setServerPort(int port) {
		this.serverPort = port;
	}

	@Override
	public CustomerListBackendResponseEvent getCustomerList(CustomerSearchDTO searchDTO) {
		CustomerListBackendResponseEvent cl = (CustomerListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER_LIST, this).processRequestAndResponse(0, searchDTO);
		
		// Filled forms are fetched only for a successful (status 1) answer that did not come from
		// the cache.
		if ((cl != null) && (cl.getStatus() == 1) && !cl.isFromCache()) {
			Vector customerList = cl.getList();
			if ((customerList != null) && (customerList.size() > 0)) {
				getFilledFormsForCustomerList(customerList);
			}
		}
		
		return cl;

	}

	/**
	 * Customers with a filled form are fetched in id batches of 20 on a background thread. When
	 * the customer cache is turned off in the client settings, nothing is cached and no forms are
	 * fetched. Missing settings count as caching on.
	 */
	public void getFilledFormsForCustomerList(Vector customerList) {
		if ((customerList != null) && (customerList.size() > 0)) {
			Vector ids = new Vector();
			
        	boolean cache = (null == clientSettings) || clientSettings.isCacheCustomer();
			if (cache) {
				try {
					// The list is cached before the busy-flag check, so it is stored even when a
					// fetch is already running and this call fetches nothing.
					mobiCacheService.setCustomerList(customerList);
				} catch (Exception e) {
				}
				if (!inGetCustomerFilledForms) {
					// Set here and cleared only by the worker thread after its last batch, so at
					// most one customer form fetch runs at a time.
					inGetCustomerFilledForms = true;
					for (int i = 0; i < customerList.size(); i++) {
						CustomerDTO customer = (CustomerDTO)customerList.elementAt(i);
						if (customer.hasFilledForm()) {
							ids.add(Long.valueOf(customer.getCustomerId()));
						}
					}
					
					int maxNumberOfCustomers = 20;
					Vector chunks = new Vector();
					// Integer division plus the inclusive loop below gives size/20 + 1 batches: 45
					// ids make 3 batches of 20, 20 and 5. 40 ids also make 3, the last empty, and
					// every batch is sent even when empty.
					int nrOfChunks = ids.size()/maxNumberOfCustomers;
					for (int i = 0; i <= nrOfChunks; i++) {
						chunks.addElement(new MultiIdDTO());
					}
					
					for (int i = 0; i < ids.size(); i++) {
						int chunkNr = i/maxNumberOfCustomers;
						if (chunkNr >= chunks.size()) {
							chunkNr = chunks.size() - 1;
						}
						MultiIdDTO idList = (MultiIdDTO)chunks.elementAt(chunkNr);
						idList.addId("" + (Long)ids.elementAt(i));
					}
					
					new Thread() {
						public void run() {
							for (int i = 0; i < chunks.size(); i++) {
								MultiIdDTO dTO = (MultiIdDTO)chunks.elementAt(i);
								RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CUSTOMER_FILLED_FORMLIST, MobiController.this).processRequestAndResponse(0, dTO);
							}
							inGetCustomerFilledForms = false;
						}
					}.start();
				}
			}
		}
	}

	/**
	 * Same batching as the customer version, but in batches of 50 and with no cache setting check:
	 * 120 ids make 3 batches of 50, 50 and 20.
	 */
	public void getFilledFormsForWorkOrderList(Vector workOrderList) {
		if ((workOrderList != null) && (workOrderList.size() > 0)) {
			Vector ids = new Vector();
			
				if (!inGetWorkOrderFilledForms) {
					inGetWorkOrderFilledForms = true;
					for (int i = 0; i < workOrderList.size(); i++) {
						WorkOrderDTO workOrder = (WorkOrderDTO)workOrderList.elementAt(i);
						ids.add(Long.valueOf(workOrder.getWorkOrderId()));
					}
					
					int maxNumberOfWorkOrders = 50;
					Vector chunks = new Vector();
					int nrOfChunks = ids.size()/maxNumberOfWorkOrders;
					for (int i = 0; i <= nrOfChunks; i++) {
						chunks.addElement(new MultiIdDTO());
					}
					
					for (int i = 0; i < ids.size(); i++) {
						int chunkNr = i/maxNumberOfWorkOrders;
						if (chunkNr >= chunks.size()) {
							chunkNr = chunks.size() - 1;
						}
						MultiIdDTO idList = (MultiIdDTO)chunks.elementAt(chunkNr);
						idList.addId("" + (Long)ids.elementAt(i));
					}
					
					new Thread() {
						public void run() {
							for (int i = 0; i < chunks.size(); i++) {
								MultiIdDTO dTO = (MultiIdDTO)chunks.elementAt(i);
								RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_FILLED_FORMLIST, MobiController.this).processRequestAndResponse(0, dTO);
							}
							inGetWorkOrderFilledForms = false;
						}
					}.start();
				}
			
		}
	}

	/**
	 * Same batching as the work order form fetch, with its own busy flag, so planograms and forms
	 * can load at the same time.
	 */
	public void getPlanogramListForWorkOrderList(Vector workOrderList) {
		if ((workOrderList != null) && (workOrderList.size() > 0)) {
			Vector ids = new Vector();
			
				if (!inGetWorkOrderPlanograms) {
					inGetWorkOrderPlanograms = true;
					for (int i = 0; i < workOrderList.size(); i++) {
						WorkOrderDTO workOrder = (WorkOrderDTO)workOrderList.elementAt(i);
						ids.add(Long.valueOf(workOrder.getWorkOrderId()));
					}
					
					int maxNumberOfWorkOrders = 50;
					Vector chunks = new Vector();
					int nrOfChunks = ids.size()/maxNumberOfWorkOrders;
					for (int i = 0; i <= nrOfChunks; i++) {
						chunks.addElement(new MultiIdDTO());
					}
					
					for (int i = 0; i < ids.size(); i++) {
						int chunkNr = i/maxNumberOfWorkOrders;
						if (chunkNr >= chunks.size()) {
							chunkNr = chunks.size() - 1;
						}
						MultiIdDTO idList = (MultiIdDTO)chunks.elementAt(chunkNr);
						idList.addId("" + (Long)ids.elementAt(i));
					}
					
					new Thread() {
						public void run() {
							for (int i = 0; i < chunks.size(); i++) {
								MultiIdDTO dTO = (MultiIdDTO)chunks.elementAt(i);
								RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_PLANOGRAM_LIST, MobiController.this).processRequestAndResponse(0, dTO);
							}
							inGetWorkOrderPlanograms = false;
						}
					}.start();
				}
			
		}
	}

	@Override
	public ProductListBackendResponseEvent getProductList() {
		return (ProductListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PRODUCT_LIST, this).processRequestAndResponse(0, null);
	}

	@Override
	public ProductListBackendResponseEvent searchProductList(ProductSearchDTO searchDTO) {
		return (ProductListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_PRODUCT_LIST, this).processRequestAndResponse(0, searchDTO);
	}

	public ProductListBackendResponseEvent searchStoreProductList(ProductSearchDTO searchDTO) {
		return (ProductListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_STORE_PRODUCT_LIST, this).processRequestAndResponse(0, searchDTO);
	}

	@Override
	public ProductListBackendResponseEvent searchOnlineCatalogProductList(ProductSearchDTO searchDTO) {
		return (ProductListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_ONLINE_PRODUCT_LIST, this).processRequestAndResponse(0, searchDTO);
	}

	@Override
	public ProductListBackendResponseEvent getUserProductList(UserInventorySearchDTO searchDTO) {
		ProductSearchDTO searchDTO2 = new ProductSearchDTO();
		searchDTO2.setInventoryType(2);
		searchDTO2.setProductType(1);
		return (ProductListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_PRODUCT_LIST, this).processRequestAndResponse(0, searchDTO2);
	}

	@Override
	public AddressListBackendResponseEvent getCustomerAddressList(
			long customerId) {
		return (AddressListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER_ADDRESS_LIST, this).processRequestAndResponse(customerId, null);
	}

	public ContactListBackendResponseEvent getCustomerContactList(
			long customerId) {
		return (ContactListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER_CONTACT_LIST, this).processRequestAndResponse(customerId, null);
	}

	public ContactListBackendResponseEvent addCustomerContact(
			ContactDTO contactDTO) {
		return (ContactListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_CUSTOMER_CONTACT, this).processRequestAndResponse(0, contactDTO);
	}

	@Override
	public ListBackendResponseEvent searchEquipmentList(
			EquipmentSearchDTO dto) {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_EQUIPMENT_LIST, this).processRequestAndResponse(0, dto);
	}

	public RecipientListBackendResponseEvent searchUserList(UserSearchDTO dto) {
		return (RecipientListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_USER_LIST, this).processRequestAndResponse(0, dto);
	}	

	public ListBackendResponseEvent searchStoretList(
			StoreSearchDTO dto) {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_STORE_LIST, this).processRequestAndResponse(0, dto);
	}

	public ListBackendResponseEvent getAllProductList(
			ProductSearchDTO searchDTO) {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ALL_PRODUCT_LIST, this).processRequestAndResponse(0, searchDTO);
	}

	public ListBackendResponseEvent getPriceLists() {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PRICE_LISTS, this).processRequestAndResponse(0, null);
	}	

	/**
	 * Pages through all products 500 at a time from startIndex. It blocks the caller: between
	 * pages it spins on the clock for about one second. A page of 499 or 500 items asks for the
	 * next one. A failed status or a shorter page ends the loop.
	 */
	public void getAllProductList(int startIndex) {
		 
		ProductListBackendResponseEvent resp = null;
		ProductSearchDTO searchRow = new ProductSearchDTO();
		boolean stop = false;
		int chunkSize = 500;
		searchRow.setStart(startIndex);
		searchRow.setCount(chunkSize);
		while(!stop) {
			searchRow.setStart(startIndex);
			resp = (ProductListBackendResponseEvent)this.getAllProductList(searchRow);
			if ((resp == null) || (resp.getStatus() != 1)) {
				stop = true;
			} else {
				if (resp.getList() == null || resp.getList().size() < (chunkSize -1)) {
					stop = true;
				} else {
					
					//wait for 1 sec
					long time = System.currentTimeMillis();
					long endTime = time + 1000;
					while (time < endTime) {
						time = System.currentTimeMillis();
					}
					startIndex = startIndex + chunkSize;
				}
			} 
			// Checked after the increment. Starting from 0, the last page requested starts at
			// 120000, which is at most 241 pages.
			if (startIndex > 120000) {
				stop = true;
			}
		}	
	}

	@Override
	public WorkOrderBackendResponseEvent addWorkOrder(WorkOrderDTO workOrderDTO) {
		checkIfWeNeedGeoTag(workOrderDTO, ClientSettingsDTO.GEO_TAG_TYPE_ADD_WORKORDER, 0);
		return (WorkOrderBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_WORK_ORDER, this).processRequestAndResponse(0, workOrderDTO);
	}

	/**
	 * When objWithGeo is null, the tag goes on a new local object the caller never sees, but an
	 * invalid tag still starts the location lookup. The lookup reports back to this controller.
	 */
	public void checkIfWeNeedGeoTag(BaseDTO objWithGeo, int type, long sourceId) {
		GeoTagDTO geoTag = getGeoTag(type, sourceId);
		if ((objWithGeo == null) && (geoTag != null)) {
			objWithGeo = new BaseDTO();
		}
		if ((objWithGeo != null) && (geoTag != null)) {
			objWithGeo.setGeoTag(geoTag);
			if ((geoTag != null) && !geoTag.isValid()) {
				locationService.getGeoTagLocation(geoTag, this);
			}
		}
	}

	@Override
	public CustomerBackendResponseEvent addCustomer(CustomerDTO customerDTO) {
		// The geo tag is taken before the address is touched. The address coordinates below come
		// from the last GPS fix whenever it is valid, whatever its age.
		checkIfWeNeedGeoTag(customerDTO, ClientSettingsDTO.GEO_TAG_TYPE_ADD_CUSTOMER, 0);

		AddressDTO adr = customerDTO.getAddress();

		if ((adr != null) && customerDTO.getAddress().isCurrentLocation()) {
			if ((lastGpsLocation != null) && lastGpsLocation.isValid()) {
				adr.setLatitude(lastGpsLocation.getLatitude());
				adr.setLongitude(lastGpsLocation.getLongitude());
			}
		}
			
		return (CustomerBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_CUSTOMER, this).processRequestAndResponse(0, customerDTO);
	}
	/**
	 * Returns null unless client settings exist and require a tag for this type. A GPS fix younger
	 * than 5 minutes (300000 ms) is preferred, then a network fix younger than 10 minutes (600000
	 * ms), else an empty location.
	 */
	private GeoTagDTO getGeoTag(int type, long sourceId) {
		GeoTagDTO geoTagDTO = null;
		if ((clientSettings != null) && clientSettings.isGeoTagRequiredFor(type)) {
			geoTagDTO = new GeoTagDTO();
			geoTagDTO.setGeoTagType(type);
			geoTagDTO.setRefId(sourceId);
			// Plain concatenation: tokenId "ab", time 1234 and type 4 give "ab12344". A null
			// tokenId becomes the text "null".
			geoTagDTO.setUniqueId("" + tokenId + System.currentTimeMillis() + type);
			geoTagDTO.setActionTime(System.currentTimeMillis());
			long time = System.currentTimeMillis();
			if ((lastGpsLocation != null) && (((time - lastGpsLocation.getTimestamp()) < (5 * 60 * 1000))))  {
				geoTagDTO.setLocation(lastGpsLocation.copy());
			} else {
				if ((lastNetworkLocation != null) && (((time - lastNetworkLocation.getTimestamp()) < (10 * 60 * 1000))))  {
					geoTagDTO.setLocation(lastNetworkLocation.copy());
				} else {
					geoTagDTO.setLocation(getEmptyLocation());
				}
			
			}
		}
		return geoTagDTO;
	}

  /**
   * Does nothing unless manualLocationTracking is set. The tag always uses type 100 and refId 0.
   */
  private void processCurrentLocationRequestEvent()
  {
    if (this.manualLocationTracking)
    {
      final GeoTagDTO geoTag = new GeoTagDTO();
      geoTag.setGeoTagType(100);
      geoTag.setRefId(0L);
      // The parts are joined as text, not added: tokenId "T7" at time 1500 gives "T71500100".
      // While tokenId is still null, the prefix is the text null.
      geoTag.setUniqueId(this.tokenId + System.currentTimeMillis() + 100);
      geoTag.setActionTime(System.currentTimeMillis());

      if (this.lastGpsLocation != null) {
        geoTag.setLocation(this.lastGpsLocation.copy());
      }
      // Send right away when the last GPS fix suffices, otherwise ask the location service for one
      if (geoTag.isValid()) {
        // Both branches start a new thread, so this method returns before the tag is sent or
        // located.
        new Thread() {
			@Override
			public void run() {
				sendGeoTag(geoTag);
			}
		}.start();
      }else{
          new Thread() {
    			@Override
    			public void run() {
    				MobiController.this.locationService.getGeoTagLocation(geoTag, MobiController.this);
    			}
    		}.start();
      }
    }
  }

  public ObjectBackendResponseEvent addDiscount(InvoiceDiscountDTO discountDTO)
  {
    ObjectBackendResponseEvent objectBackendResponseEvent = null;

    objectBackendResponseEvent = (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_DISCOUNT, this).processRequestAndResponse(0L, discountDTO);

    return objectBackendResponseEvent;
  }

  public ObjectBackendResponseEvent removeDiscount(InvoiceDiscountDTO discountDTO)
  {
    ObjectBackendResponseEvent objectBackendResponseEvent = null;

    objectBackendResponseEvent = (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.REMOVE_DISCOUNT, this).processRequestAndResponse(0L, discountDTO);

    return objectBackendResponseEvent;
  }

  public ObjectBackendResponseEvent updateTax(InvoiceTaxDTO invoiceTaxDTO)
  {
    ObjectBackendResponseEvent objectBackendResponseEvent = null;

    objectBackendResponseEvent = (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_TAX, this).processRequestAndResponse(0L, invoiceTaxDTO);

    return objectBackendResponseEvent;
  }

  public ObjectBackendResponseEvent cloneEstimate(long estimateId) {
    ObjectBackendResponseEvent objectBackendResponseEvent = null;

    objectBackendResponseEvent = (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CLONE_ESTIMATE, this).processRequestAndResponse(estimateId, null);

    return objectBackendResponseEvent;
  }

  @Override
  public CustomerBackendResponseEvent editCustomer(CustomerDTO customer)
  {
    CustomerBackendResponseEvent customerBackendResponseEvent = null;

    // The geotag check runs before the edit request, with type 5. The work-order updates below
    // pass 2.
    checkIfWeNeedGeoTag(customer, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_CUSTOMER, 0L);

    customerBackendResponseEvent = (CustomerBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_CUSTOMER, this).processRequestAndResponse(0L, customer);

    return customerBackendResponseEvent;
  }

  @Override
  public DeliveryItemBackendResponseEvent updateDeliveryItem(WorkOrderDTO workOrderDTO, DeliveryItemDTO deliveryItemDTO)
  {
    DeliveryItemBackendResponseEvent deliveryItemBackendResponseEvent = null;

    checkIfWeNeedGeoTag(workOrderDTO, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_WORKORDER, 0L);

    // workOrderDTO must not be null: it is checked for a geotag first and then supplies the id
    // sent with the item.
    deliveryItemBackendResponseEvent = (DeliveryItemBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELIVERY_ITEM_UPDATE, this).processRequestAndResponse(workOrderDTO.getWorkOrderId(), deliveryItemDTO);

    return deliveryItemBackendResponseEvent;
  }

  public WorkOrderPartBackendResponseEvent updateWorkOrderPart(WorkOrderDTO workOrderDTO, WorkOrderPartDTO workOrderPartDTO)
  {
    WorkOrderPartBackendResponseEvent workOrderPartBackendResponseEvent = null;
    checkIfWeNeedGeoTag(workOrderDTO, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_WORKORDER, 0L);

    workOrderPartBackendResponseEvent = (WorkOrderPartBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_PART_UPDATE, this).processRequestAndResponse(workOrderDTO.getWorkOrderId(), workOrderPartDTO);

    return workOrderPartBackendResponseEvent;
  }

  public ObjectBackendResponseEvent updateWorkOrderPartUsed(WorkOrderPartUsedDTO workOrderDTO)
  {
    ObjectBackendResponseEvent workOrderPartBackendResponseEvent = null;

    workOrderPartBackendResponseEvent = (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_PART_USED_UPDATE, this).processRequestAndResponse(0L, workOrderDTO);

    return workOrderPartBackendResponseEvent;
  }
  public DeliveryItemBackendResponseEvent updateDeliveryItemPickup(WorkOrderDTO workOrderDTO, DeliveryItemDTO deliveryItemDTO)
  {
    DeliveryItemBackendResponseEvent deliveryItemBackendResponseEvent = null;

    checkIfWeNeedGeoTag(workOrderDTO, ClientSettingsDTO.GEO_TAG_TYPE_EDIT_WORKORDER, 0L);

    deliveryItemBackendResponseEvent = (DeliveryItemBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELIVERY_ITEM_UPDATE_PICKUP, this).processRequestAndResponse(workOrderDTO.getWorkOrderId(), deliveryItemDTO);

    return deliveryItemBackendResponseEvent;
  }

  @Override
  public CustomerListBackendResponseEvent searchCustomer(CustomerSearchDTO customerSearchDTO)
  {
    CustomerListBackendResponseEvent customerListBackendResponseEvent = null;

    // The branch field is filled from the selected branch items before the request, so the handler
    // receives it inside the DTO.
    customerSearchDTO.setBranchIdsWithCommaSeperated(getBranchIdsWithCommaSeperated(customerSearchDTO.getSelectedBranchItems()));
    customerListBackendResponseEvent = (CustomerListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_CUSTOMER, this).processRequestAndResponse(0L, customerSearchDTO);

    // Filled forms are fetched only for a fresh, successful (status 1), non-empty result. Cached
    // or empty results are returned untouched.
    if ((customerListBackendResponseEvent != null) && (customerListBackendResponseEvent.getStatus() == 1) && (!(customerListBackendResponseEvent.isFromCache())) && 
      (customerListBackendResponseEvent.getList() != null) && (customerListBackendResponseEvent.getList().size() > 0))
    {
      getFilledFormsForCustomerList(customerListBackendResponseEvent.getList());
    }

    return customerListBackendResponseEvent;
  }

  @Override
  public BackendResponseEvent deleteFilledForm(long formId)
  {
    BackendResponseEvent baseResponseEvent = null;

    baseResponseEvent = (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_FILLED_FORM, this).processRequestAndResponse(formId, null);

    return baseResponseEvent;
  }

  /**
   * Each listed statusType maps to its own handler. isFromCache is read only for other types,
   * choosing 129 when true and 85 when false.
   */
  @Override
  public CustomStatusListBackendResponseEvent getCustomStatusList(int statusType, boolean isFromCache)
  {
    CustomStatusListBackendResponseEvent customStatusListBackendResponseEvent = null;

    if (statusType == 2)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_STATUS_LIST, this).processRequestAndResponse(0L, null);
    else if (statusType == 14)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ASSET_STATUS_LIST, this).processRequestAndResponse(0L, null);
    else if (statusType == 3)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SALESORDER_STATUS_LIST, this).processRequestAndResponse(0L, null);
    else if (statusType == 4)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELIVERY_ITEM_STATUS_LIST, this).processRequestAndResponse(0L, null);
    else if (statusType == 12)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.LINKED_ACCOUNT_WORK_ORDER_STATUS_LIST, this).processRequestAndResponse(0L, null);
    else if (statusType == 18)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_JOB_COSTING_CUSTOM_STATUS_LIST, this).processRequestAndResponse(0L, null);
    else if (statusType == 20)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ESTIMATE_CUSTOM_STATUS_LIST, this).processRequestAndResponse(0L, null);
    else if (statusType == 17)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SALES_ORDER_RETURN_CUSTOM_STATUS_LIST, this).processRequestAndResponse(0L, null);
    else if (statusType == 23)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SALES_RETURN_CUSTOM_STATUS_LIST, this).processRequestAndResponse(0L, null);
    else if (statusType == 21)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PURCHASE_ORDER_CUSTOM_STATUS_LIST, this).processRequestAndResponse(0L, null);
    else if (statusType == 19)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_JOB_COSTING_CATEGORY_LIST, this).processRequestAndResponse(0L, null);
    else if (isFromCache)
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ALL_CUSTOMER_STATUS_LIST, this).processRequestAndResponse(0L, null);
    else {
      customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CUSTOMER_STATUS_LIST, this).processRequestAndResponse(0L, null);
    }

    return customStatusListBackendResponseEvent;
  }

  /**
   * Returns 1 when no sensor service is set.
   */
  public int getAccelerometerStatus() {
	  if(sensorService != null) {
		  return sensorService.getAccelorometerStatus();
	  }

	  return 1;
  }

  /**
   * Returns -1 when no sensor service is set.
   */
  public long getAccelerometerElapsedTimeSinceLatUpdate() {
	  if(this.sensorService != null) {
		  return this.sensorService.getAccelerometerElapsedTimeSinceLatUpdate();
	  }
	  return -1l;
  }

  /**
   * Uses a copy of the last GPS fix and falls back to the network location when that fix is
   * missing or invalid. If both fail, error 1610 is returned and no search is sent.
   */
  @Override
  public CustomerListBackendResponseEvent nearByCustomerList(NearByCustomerSearchDTO nearByCustomerSearchDTO)
  {
    CustomerListBackendResponseEvent customerListBackendResponseEvent = null;
    if (nearByCustomerSearchDTO.isFromCurrentLocation())
    {
      MobiLocation currentLocation = null;

      if (this.lastGpsLocation != null) {
        currentLocation = this.lastGpsLocation.copy();
      }

      if ((currentLocation == null) || (!(currentLocation.isValid()))) {
        currentLocation = this.locationService.getNetworkLocation();
        if ((currentLocation == null) || (!(currentLocation.isValid()))){
            return new CustomerListBackendResponseEvent(1610, 2, 7, "Unable to find current location", false);

        }else{
          nearByCustomerSearchDTO.setLatitude(currentLocation.getLatitude());
          nearByCustomerSearchDTO.setLongitude(currentLocation.getLongitude());
        }
      }

      // Reached with either the GPS copy or a valid network location, so currentLocation is
      // non-null here.
      nearByCustomerSearchDTO.setLatitude(currentLocation.getLatitude());
      nearByCustomerSearchDTO.setLongitude(currentLocation.getLongitude());
    }

    customerListBackendResponseEvent = (CustomerListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.NEARBY_CUSTOMER, this).processRequestAndResponse(0L, nearByCustomerSearchDTO);

    return customerListBackendResponseEvent;
  }

  /**
   * Unlike nearByCustomerList, this asks the location service for a GPS location instead of
   * reading lastGpsLocation. If neither source is valid, the search is still sent with the
   * coordinates already in the DTO.
   */
  @Override
  public PoiListBackendResponseEvent searchPoi(PoiSearchDTO poiSearchDTO)
  {
    PoiListBackendResponseEvent poiListBackendResponseEvent = null;
    if (poiSearchDTO.isFromCurrentLocation())
    {
      MobiLocation currentLocation = this.locationService.getGpsLocation();
      if ((currentLocation != null) && (currentLocation.isValid())) {
        poiSearchDTO.setLatitude(currentLocation.getLatitude());
        poiSearchDTO.setLongitude(currentLocation.getLongitude());
      } else {
        currentLocation = this.locationService.getNetworkLocation();
        if ((currentLocation != null) && (currentLocation.isValid())) {
          poiSearchDTO.setLatitude(currentLocation.getLatitude());
          poiSearchDTO.setLongitude(currentLocation.getLongitude());
        }
      }
    }
    poiListBackendResponseEvent = (PoiListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.POI_LIST, this).processRequestAndResponse(0L, poiSearchDTO);

    return poiListBackendResponseEvent;
  }

  @Override
  public BackendResponseEvent deleteInvoice(long invoiceId)
  {
    BackendResponseEvent deletedInvoiceStatusEvent = null;

    deletedInvoiceStatusEvent = (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_INVOICE, this).processRequestAndResponse(invoiceId, null);

    return deletedInvoiceStatusEvent;
  }

  public void restartAccelerometer() {
    if (this.sensorService != null)
      this.sensorService.stopListener();
  }

  @Override
  public void onAccelerationStatusChanged(int status)
  {
    Log.d(LOG_TAG, "Entry Accelerometer onStatusChangeEvent(" + status + ")");

    Log.d(LOG_TAG, "Exit Accelerometer onStatusChangeEvent(" + status + ")");
  }

  @Override
  public void sendEmergencyMessage(EmergencyMessageDTO message)
  {
    MobiLocation currentLocation = null;

    if (this.lastGpsLocation != null) {
      currentLocation = this.lastGpsLocation.copy();
    }
    // The message carries whatever getGpsLocation returns at this moment. It is not checked for
    // null or validity before sending.
    currentLocation = this.locationService.getGpsLocation();
    if (!(this.locationService.isGpsOn())) {
      startGpsListener(true);
    }
    message.setLocation(currentLocation);

    // The handler's result is dropped, so the caller gets no status for the send.
    RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_EMERGENCY_MESSAGE, this).processRequestAndResponse(0L, message);
  }

  @Override
  public NotesListBackendResponseEvent getCustomerNotes(long customerId)
  {
    NotesListBackendResponseEvent customerNotesEvent = null;

    customerNotesEvent = (NotesListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER_NOTES, this).processRequestAndResponse(customerId, null);

    return customerNotesEvent;
  }

  /**
   * The cached flag travels in a fresh search DTO whose other fields keep their defaults.
   */
  @Override
  public CustomerBackendResponseEvent getCustomer(long customerId, boolean cached)
  {
    CustomerBackendResponseEvent customerBackendResponseEvent = null;

    CustomerSearchDTO customerSearchDTO = new CustomerSearchDTO();
    customerSearchDTO.setGetFromCache(cached);

    customerBackendResponseEvent = (CustomerBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER, this).processRequestAndResponse(customerId, customerSearchDTO);

    return customerBackendResponseEvent;
  }

  @Override
  public InstalledProductBackendResponseEvent getInstalledProduct(long installedProductId)
  {
    InstalledProductBackendResponseEvent installedProductBackendResponseEvent = null;
    installedProductBackendResponseEvent = (InstalledProductBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_INSTALLED_PRODUCT, this).processRequestAndResponse(installedProductId, null);

    return installedProductBackendResponseEvent;
  }

  public UserBackendResponseEvent getUser(long userId)
  {
    UserBackendResponseEvent userBackendResponseEvent = null;

    userBackendResponseEvent = (UserBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_USER, this).processRequestAndResponse(userId, null);

    return userBackendResponseEvent;
  }

  @Override
  public ListBackendResponseEvent getCustomerInstalledProducts(long customerId)
  {
    ListBackendResponseEvent installedProductListBackendResponseEvent = null;

    installedProductListBackendResponseEvent = (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_CUSTOMER_INSTALLED_PRODUCTS, this).processRequestAndResponse(customerId, null);

    return installedProductListBackendResponseEvent;
  }

  /**
   * A null DTO is answered with error 1622 and no handler is called.
   */
  @Override
  public InstalledProductBackendResponseEvent addInstalledProduct(InstalledProductDTO installedProductDTO, long customerId)
  {
    InstalledProductBackendResponseEvent installedProductBackendResponseEvent = null;

    if (installedProductDTO != null) {
      if ((installedProductDTO.getCurrentAddress() != null) && (installedProductDTO.getCurrentAddress().isCurrentLocation())) {
        MobiLocation currentLocation = null;
        // A fix counts only if it is valid and under 120000 ms (two minutes) old. A fix taken at
        // 1,000,000 is used at 1,119,999 but not at 1,120,000. GPS is tried before network.
        if ((this.lastGpsLocation != null) && (this.lastGpsLocation.isValid()) && (System.currentTimeMillis() - this.lastGpsLocation.getTimestamp() < 120000L)) {
          currentLocation = this.lastGpsLocation.copy();
        }
        else if ((this.lastNetworkLocation != null) && (this.lastNetworkLocation.isValid()) && (System.currentTimeMillis() - this.lastNetworkLocation.getTimestamp() < 120000L)) {
          currentLocation = this.lastNetworkLocation.copy();
        }
        // With no fresh fix, the product is still sent and keeps whatever coordinates the address
        // already holds. All three branches use handler 103.
        if (currentLocation != null) {
          installedProductDTO.getCurrentAddress().setLatitude(currentLocation.getLatitude());
          installedProductDTO.getCurrentAddress().setLongitude(currentLocation.getLongitude());
          installedProductBackendResponseEvent = (InstalledProductBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_INSTALLED_PRODUCT, this).processRequestAndResponse(customerId, installedProductDTO);
        }

        else {
          installedProductBackendResponseEvent = (InstalledProductBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_INSTALLED_PRODUCT, this).processRequestAndResponse(customerId, installedProductDTO);
        }

      }
      else
      {
        installedProductBackendResponseEvent = (InstalledProductBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_INSTALLED_PRODUCT, this).processRequestAndResponse(customerId, installedProductDTO);
      }

    }
    else installedProductBackendResponseEvent = new InstalledProductBackendResponseEvent(1622, 2, 16, "InstalledProduct is empty or null", false);

    return installedProductBackendResponseEvent;
  }

  @Override
  public InstalledProductBackendResponseEvent addCustomerInstalledProduct(InstalledProductDTO installedProductDTO, long customerId)
  {
    InstalledProductBackendResponseEvent installedProductBackendResponseEvent = null;

    installedProductBackendResponseEvent = (InstalledProductBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_CUSTOMER_INSTALLED_PRODUCT, this).processRequestAndResponse(customerId, installedProductDTO);

    return installedProductBackendResponseEvent;
  }

  @Override
  public NotesListBackendResponseEvent getWorkOrderLocationNotes(long id)
  {
    NotesListBackendResponseEvent workOrderNotesEvent = null;

    workOrderNotesEvent = (NotesListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_LOCATION_NOTES_LIST, this).processRequestAndResponse(id, null);

    return workOrderNotesEvent;
  }

  public SyncItemBackendResponseEvent sendSyncItem(SyncableItem syncableItem) {
    SyncableItem syncItem = null;
    SyncableItem latestSyncableItem = null;

    try
    {
      syncItem = getMobiSyncService().getSyncableItem(syncableItem.getSyncableObjId(), syncableItem.getSyncableType());
    }
    catch (Throwable e) {
      Log.e("MobiDebug", "Error in sendSyncItem ", e);
    }

    // Both lookups read the stored item by object id and type. If the first throws or finds
    // nothing, nothing is sent and the 2047 error event is returned.
    if (syncItem != null) {
      sendSyncableItem(syncItem);
      try {
        // Reloaded after sending so the sync time is stamped on the item as it stands after the
        // send. A successful send has removed it from the queue: the sent item is reported, no
        // longer failed.
        latestSyncableItem = getMobiSyncService().getSyncableItem(syncableItem.getSyncableObjId(), syncableItem.getSyncableType());
        if (latestSyncableItem == null) {
          latestSyncableItem = syncItem;
          latestSyncableItem.setFailedToSyncFlag(0);
        }
        latestSyncableItem.setSyncTime(System.currentTimeMillis());
      }
      catch (Throwable e)
      {
        if (latestSyncableItem != null) {
          // The flag is set only when the throw came after the reload returned an item. If the
          // reload itself throws, nothing is flagged and the 2047 error event below is returned.
          latestSyncableItem.setFailedToSyncFlag(1);
        }
      }

    }

    // Starts as success (status 1) and is replaced by the 2047 error whenever no item was found
    // to send.
    SyncItemBackendResponseEvent event = new SyncItemBackendResponseEvent(1, false);
    if (latestSyncableItem != null)
      event.setSyncItem(latestSyncableItem);
    else {
      event = new SyncItemBackendResponseEvent(2047, 2, 22, "Failed to get sync objet", false);
    }

    return event;
  }

  /**
   * timeType is passed both as the request id and inside the DTO; getSalesRankingList does the
   * same.
   */
  @Override
  public SalesAchievementListBackendResponseEvent getSalesAchievementList(int timeType, int month, int year)
  {
    SalesAchievementListBackendResponseEvent salesAchievementListBackendResponseEvent = null;

    SearchSalesAchievementDTO searchSalesAchievementDTO = new SearchSalesAchievementDTO();
    searchSalesAchievementDTO.setTimeType(timeType);
    searchSalesAchievementDTO.setMonth(month);
    searchSalesAchievementDTO.setYear(year);
    salesAchievementListBackendResponseEvent = (SalesAchievementListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SALES_ACHIEVEMENT_LIST, this).processRequestAndResponse(timeType, searchSalesAchievementDTO);

    return salesAchievementListBackendResponseEvent;
  }
  @Override
  public SalesRankingListBackendResponseEvent getSalesRankingList(int timeType, int kpiType, int month, int year) {
    SalesRankingListBackendResponseEvent salesRankingListBackendResponseEvent = null;

    SearchSalesAchievementDTO searchSalesAchievementDTO = new SearchSalesAchievementDTO();
    searchSalesAchievementDTO.setKpiType(kpiType);
    searchSalesAchievementDTO.setTimeType(timeType);
    searchSalesAchievementDTO.setMonth(month);
    searchSalesAchievementDTO.setYear(year);
    salesRankingListBackendResponseEvent = (SalesRankingListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SALES_RANK_LIST, this).processRequestAndResponse(timeType, searchSalesAchievementDTO);

    return salesRankingListBackendResponseEvent;
  }

  /**
   * A current-location address takes GPS if it is valid and within 15 minutes, otherwise network
   * within 30. Without either, 1628 is returned and handler 113 is never called.
   */
  @Override
  public PoiBackendResponseEvent addPoi(PoiLocationDTO poiLocationDTO)
  {
    PoiBackendResponseEvent poiBackendResponseEvent = null;

    // poiLocationDTO must not be null. A null address skips the location step and is sent as it
    // is.
    AddressDTO addressDTO = poiLocationDTO.getAddress();

    if ((addressDTO != null) && (poiLocationDTO.getAddress().isCurrentLocation())) {
      if ((this.lastGpsLocation != null) && (this.lastGpsLocation.isValid()) && (this.lastGpsLocation.isWitInLastMinutes(15))) {
        addressDTO.setLatitude(this.lastGpsLocation.getLatitude());
        addressDTO.setLongitude(this.lastGpsLocation.getLongitude());
      } else if ((this.lastNetworkLocation != null) && (this.lastNetworkLocation.isValid()) && (this.lastNetworkLocation.isWitInLastMinutes(30))) {
        addressDTO.setLatitude(this.lastNetworkLocation.getLatitude());
        addressDTO.setLongitude(this.lastNetworkLocation.getLongitude());
      }
      else {
        return new PoiBackendResponseEvent(1628, 2, 7, "Unable to get your current location", false);
      }

    }

    poiBackendResponseEvent = (PoiBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_POI, this).processRequestAndResponse(0L, poiLocationDTO);

    return poiBackendResponseEvent;
  }

  /**
   * Same location rules as addPoi; only the handler code, 114, differs.
   */
  @Override
  public PoiBackendResponseEvent editPoi(PoiLocationDTO poiLocationDTO)
  {
    PoiBackendResponseEvent poiBackendResponseEvent = null;
    AddressDTO addressDTO = poiLocationDTO.getAddress();

    if ((addressDTO != null) && (poiLocationDTO.getAddress().isCurrentLocation())) {
      if ((this.lastGpsLocation != null) && (this.lastGpsLocation.isValid()) && (this.lastGpsLocation.isWitInLastMinutes(15))) {
        addressDTO.setLatitude(this.lastGpsLocation.getLatitude());
        addressDTO.setLongitude(this.lastGpsLocation.getLongitude());
      } else if ((this.lastNetworkLocation != null) && (this.lastNetworkLocation.isValid()) && (this.lastNetworkLocation.isWitInLastMinutes(30))) {
        addressDTO.setLatitude(this.lastNetworkLocation.getLatitude());
        addressDTO.setLongitude(this.lastNetworkLocation.getLongitude());
      }
      else {
        return new PoiBackendResponseEvent(1628, 2, 7, "Unable to get your current location", false);
      }

    }

    poiBackendResponseEvent = (PoiBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_POI, this).processRequestAndResponse(0L, poiLocationDTO);

    return poiBackendResponseEvent;
  }

  /**
   * Collects items of the given type whose failed flag is 1. Any throwable while reading is
   * swallowed, including one from an unset mobiSyncService. That leaves the list empty or holding
   * the items found so far. The event is always built with status 1.
   */
  public ListBackendResponseEvent getSyncErrorList(int syncErrorType)
  {
    Vector errorList = new Vector();
    try {
      Vector list = this.mobiSyncService.getSyncableItemList();
      if (list != null) {
        for (int i = 0; i < list.size(); ++i) {
          SyncableItem syncableItem = (SyncableItem)list.get(i);

          if ((syncableItem.getSyncableType() == syncErrorType) && (syncableItem.isFailedToSyncFlag() == 1))
            errorList.add(syncableItem);
        }
      }
    }
    catch (Throwable localThrowable)
    {
    }

    ListBackendResponseEvent event = new ListBackendResponseEvent(1401, 1, false);
    event.setList(errorList);
    return event;
  }

    public void sendMobiSyncItems(boolean logoutCleanup, boolean autoSync) {
        // Network mode 2 blocks only manual syncs; auto syncs still run.
        if(networkMode==2 && autoSync==false){
            Log.d("OFFLINE"," In offline mode cannot do sync process");
            return;

        }
        Log.e("OFFLINE","In sendMobiSyncItems(" + logoutCleanup + ")");
        // Only one sync runs at a time; a call made while one is running is dropped, not queued.
        if(inSyncProcess){
            return;
        }
        Log.d("OFFLINE","InSyncProcess sendMobiSyncItems(" + logoutCleanup + ")");
          // The flag is set on the calling thread before the worker starts, so a second call made
          // during thread startup already sees it and returns.
          inSyncProcess=true;

        // All sending happens on this worker thread, so the method returns at once and callers get
        // no result or completion signal.
        Thread thread=new Thread() {
            @Override
            public void run() {
                Log.d("OFFLINE","in run sendMobiSyncItems(" + logoutCleanup + ")");
                Vector syncableItems = null;
                try {
                    // Throwable is caught so that a failed read of the syncable list still lets
                    // orders, work orders, loads and returns sync below.
                    syncableItems = mobiSyncService.getSyncableItemList();
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "Error in getting syncable item list", e);
                }

                if(syncableItems != null) {
                    Log.d("OFFLINE","syncableItems size "+syncableItems.size());
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if(syncableItem != null) {
                            syncableItem.setAutoSync(autoSync);
                            // types 1, 4, 5, 7, 11, 12 and 14 are sent later in a fixed order
                            if (syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_FORM &&
                                    syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_IMAGE &&
                                    syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_SIGNATURE &&
                                    syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_ACTION_ITEM &&
                                    syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_CHECK_LIST_ITEM  &&
                                    syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_DELIERY_ITEM &&
                                    syncableItem.getSyncableType() != SyncableItem.SYNC_OBJ_TYPE_TIME_TRACKING
                                    ) {
                                // Every other type is sent right away in this first pass.
                                sendSyncableItem(syncableItem);
                            }
                        }
                    }
                    //busy-wait for two seconds before going on
                    long currentTime = System.currentTimeMillis();
                    // The 2000 ms wait runs only when the syncable list was read.
                    long waitTime = currentTime + 2000;
                    while (currentTime < waitTime) {
                        currentTime = System.currentTimeMillis();
                    }
                } else {
                    Log.d("OFFLINE","syncableItems is null");
                }

                List salesOrderList = null;
                try {
                    salesOrderList = mobiCacheService.getUserPendingOrderList();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in getSyncItems getUserPendingOrderList ");

                }

                if (salesOrderList != null) {
                    Log.d("OFFLINE","sales orders" + salesOrderList.size());
                    for (Object object : salesOrderList) {
                        SalesOrderDTO salesOrder = (SalesOrderDTO) object;
                        if (salesOrder.isNeedToSync()) {
                            salesOrder.setAutoSync(autoSync);
                            addSalesOrder(salesOrder);
                        } else {
                            Log.d("OFFLINE","sales orders is not needToSync ");
                        }
                    }
                } else {
                    Log.d("OFFLINE","sales orders is null");
                }
                // Reset so that a failed second fetch does not reprocess the first list.
                salesOrderList = null;
                try {
                    salesOrderList = mobiCacheService.getPendingOnlineOrderList(true);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in getSyncItems onlineSalesOrderList ");

                }

                if (salesOrderList != null) {
                    Log.d("OFFLINE","sales orders" + salesOrderList.size());
                    for (Object object : salesOrderList) {
                        SalesOrderDTO salesOrder = (SalesOrderDTO) object;
                        if (salesOrder.isNeedToSync()) {
                            salesOrder.setAutoSync(autoSync);
                            addOnlineSalesOrder(salesOrder);
                        } else {
                            Log.e("OFFLINE","sales orders needToSync status "+salesOrder.isNeedToSync());
                        }
                    }
                } else {
                    Log.d("OFFLINE","sales orders is null");
                }
                List workOrderList = null;
                try {
                    workOrderList = mobiCacheService.getWorkOrderListNeedToSync();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");

                }

                if (workOrderList != null) {
                    Log.d("OFFLINE","work orders size "+workOrderList.size());
                    for (Object object : workOrderList) {
                        WorkOrderDTO workOrderDTO = (WorkOrderDTO) object;
                            if (workOrderDTO.isNeedToSync()) {
                                workOrderDTO.setAutoSync(autoSync);
                                // New work orders are added; existing ones are updated.
                                if (workOrderDTO.isNewWorkOrder()) {
                                    Log.d("OFFLINE", "sending new work order " + workOrderDTO.getWorkOrderId());
                                    long localId = workOrderDTO.getWorkOrderId();
                                    WorkOrderBackendResponseEvent added = addWorkOrder(workOrderDTO);
                                    // photos taken on it offline go out later in this pass: they take the server's id
                                    for (int i = 0; syncableItems != null && added != null && added.getStatus() == 1 && added.getWorkOrder() != null && i < syncableItems.size(); i++) {
                                        DocumentDTO photo = syncableItems.elementAt(i) instanceof SyncableImageItem ? ((SyncableImageItem) syncableItems.elementAt(i)).getDocumentDTO() : null;
                                        if (photo != null && photo.getWorkOrderId() == localId) {
                                            photo.setWorkOrderId(added.getWorkOrder().getWorkOrderId());
                                        }
                                    }
                                } else {
                                    Log.d("OFFLINE", "sending update work order " + workOrderDTO.getWorkOrderId());
                                    updateWorkOrder(workOrderDTO);
                                }
                            }
                    }
                } else {
                    Log.d("OFFLINE","work orders is null");
                }


                List loadEventList = null;
                try {
                    loadEventList = mobiCacheService.getPendingLoadEventList(true);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in getSyncItems loadEventList ");

                }

                if (loadEventList != null) {
                    Log.d("OFFLINE","load events " + loadEventList.size());
                    for (Object object : loadEventList) {
                        LoadEventDTO loadEventDTO=(LoadEventDTO)object;
                            // Load events are not given the autoSync flag.
                            if (loadEventDTO.isNeedToSync()) {
                                sendDeliveryEvent(loadEventDTO);
                            }
                    }
                }


                List inventoryLoadList=null;
                try {
                    inventoryLoadList = mobiCacheService.getLoadInventoryEvents(true);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");

                }

                if (inventoryLoadList != null) {
                    Log.d("OFFLINE","inventoryLoad size "+inventoryLoadList.size());
                    for (Object object : inventoryLoadList) {
                        InventoryLoadDTO inventoryLoadDTO = (InventoryLoadDTO) object;
                            // Inventory loads are sent without a need-to-sync check and without
                            // the autoSync flag.
                            loadInventory(inventoryLoadDTO);
                    }
                } else {
                    Log.d("OFFLINE","work orders is null");
                }
                List salesOrderReturnList = null;
                try {
                    salesOrderReturnList = mobiCacheService.getPendingSalesOrderReturnList();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error in getSyncItems getUserPendingOrderList ");

                }

                if (salesOrderReturnList != null) {
                    Log.d("OFFLINE","sales orders" + salesOrderReturnList.size());
                    for (Object object : salesOrderReturnList) {
                        SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) object;
                        if (salesOrderReturnDTO.isNeedToSync()) {
                            salesOrderReturnDTO.setAutoSync(autoSync);
                            // A return with a positive sales order id goes as an order return; an
                            // id of 0 or less goes as a standalone return.
                            if(salesOrderReturnDTO.getSalesOrderId()>0){
                                addSalesOrderReturn(salesOrderReturnDTO);
                            } else {
                                addSalesReturn(salesOrderReturnDTO);
                            }

                        } else {
                            Log.d("OFFLINE","sales orders is not needToSync ");
                        }
                    }
                } else {
                    Log.d("OFFLINE","sales orders is null");
                }

                // The remaining types go out in a fixed order so later items can depend on earlier
                // ones: forms (1), images (4), signatures (5), action items (7), then 11 and 12,
                // then 14. Adding a type here also means excluding it in the first pass, or it is
                // sent twice.
                if (syncableItems != null) {
                    //So we can have dependencies
                    //first send forms
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if (syncableItem != null && syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_FORM) {
                            Log.d("OFFLINE","sending form " + syncableItem.getSyncableObjId() + " type " + syncableItem.getSyncableType() + " key " + syncableItem.getUniqueKey() + " created " + syncableItem.getCreatedTime());
                            sendSyncableItem(syncableItem);
                        }
                    }
                    //Then send images
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if (syncableItem != null && syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_IMAGE) {
                            Log.d("OFFLINE","sending image  " + syncableItem.getUniqueKey());
                            sendSyncableItem(syncableItem);
                        }
                    }

                    //Then send signatures
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if (syncableItem != null && syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_SIGNATURE) {
                            Log.d("OFFLINE","sending signature  " + syncableItem.getUniqueKey());
                            sendSyncableItem(syncableItem);
                        }
                    }

                    //Then send action items, ordered by result timestamp, as one list
                    ArrayList<SyncableItem> syncableActionItems = new ArrayList<SyncableItem>();
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if (syncableItem != null && syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_ACTION_ITEM) {
                            Log.d("OFFLINE","sending actionItem  " + syncableItem.getUniqueKey());
                            syncableActionItems.add(syncableItem);
                        }
                    }
                    if(syncableActionItems.size() > 0) {
                        // Every type 7 item must be a SyncableActionItem, or this cast throws.
                        // Items with no action item DTO or no current result compare as equal to
                        // any other item.
                        Collections.sort(syncableActionItems, new Comparator<SyncableItem>() {
                            @Override
                            public int compare(SyncableItem t1, SyncableItem t2) {
                                ActionItemDTO a1 = ((SyncableActionItem)t1).getActionItemDTO();
                                ActionItemDTO a2 = ((SyncableActionItem)t2).getActionItemDTO();
                                if(a1 != null && a1.getCurrentActionItemResult() != null && a2 != null && a2.getCurrentActionItemResult() != null) {
                                    if (a1.getCurrentActionItemResult().getTimestamp() <= a2.getCurrentActionItemResult().getTimestamp()) {
                                        return -1;
                                    } else {
                                        return 1;
                                    }
                                }
                                return 0;
                            }
                        });
                        SyncableItemList syncableActionItemList = new SyncableItemList();
                        syncableActionItemList.setSyncableItemList(syncableActionItems);
                        // All action items go in one request, in timestamp order, rather than one
                        // request per item.
                        sendSyncableItemList(syncableActionItemList);
                    }

                    //Then send items of type 11 and 12
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if (syncableItem != null && (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_CHECK_LIST_ITEM || syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_DELIERY_ITEM)) {
                            Log.d("OFFLINE","sending signature  " + syncableItem.getUniqueKey());
                            sendSyncableItem(syncableItem);
                        }
                    }

                    //Then send items of type 14
                    for (int i = 0; i < syncableItems.size(); i++) {
                        SyncableItem syncableItem = (SyncableItem) syncableItems.elementAt(i);
                        if (syncableItem != null && syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_TIME_TRACKING) {
                            Log.d("OFFLINE","sending signature  " + syncableItem.getUniqueKey());
                            sendSyncableItem(syncableItem);
                        }
                    }
                }
                //Then send status change events
                Log.d("OFFLINE","sending work order status change event list  ");


                // Status change events go last, after every item, order, return and load has been
                // sent in this run.
                sendWorkOrderStatusChangeEventList();
                sendActivityStatusChangeEventList();
                // The flag is cleared before logout cleanup, so a new sync can start while cleanup
                // runs. If anything above throws, run() ends without reaching this line.
                inSyncProcess=false;
                Log.d("OFFLINE"," sync process is done");
                // Logout cleanup runs only after the whole sync pass has finished on this thread.
                if(logoutCleanup) {
                    logoutCleanup();
                }
            }
        };
        thread.start();
    }

    private boolean sendSyncableItem(SyncableItem syncableItem){
        SendSyncItemRequestResponseHandler requestResponseHandler=new SendSyncItemRequestResponseHandler();
        requestResponseHandler.setMobiController(this);
        boolean removeFlag=false;

        try{
            // An item is handed to the offline item log instead of being sent only when all three
            // hold: its failed flag is 1, its attempt count exceeds syncMaxAttemptCount, and more
            // than syncMaxDelay ms have passed since its created time. For example, with a limit
            // of 3 and a delay of 60000, an item created 90 s ago with 4 attempts goes to the log,
            // while one with 3 attempts is sent again.
            if(syncableItem.isFailedToSyncFlag()==1) {
                long elapsedTimeSinceLastTry = System.currentTimeMillis() - syncableItem.getCreatedTime();
                if(syncableItem.getAttemptCount()>syncMaxAttemptCount && elapsedTimeSinceLastTry > syncMaxDelay){
                    removeFlag= true;
                }
            }
        }catch(Throwable t){

        }


        if(!removeFlag){
            Log.d("OFFLINE","Removed syncitem "  + syncableItem.getSyncableObjId() + " type " + syncableItem.getSyncableType() + " key " + syncableItem.getUniqueKey() + " created " + syncableItem.getCreatedTime());
            // The item is marked as in the sync process before the request is made.
            mobiCacheService.addInSyncProcess(syncableItem);
            MobiEvent mobiEvent=requestResponseHandler.processRequestAndResponse(syncableItem.getSyncableObjId(), syncableItem);
            if(mobiEvent!=null){
                // A status other than 1 is only logged here; the item is not dropped.
                if(mobiEvent.getStatus()!=1){
                    Log.e("OFFLINE","Removed syncitem failed to send "  + syncableItem.getSyncableObjId() + " type " + syncableItem.getSyncableType() + " key " + syncableItem.getUniqueKey() + " created " + syncableItem.getCreatedTime());
                }

            }
        }else {
            // too many failed attempts: report the item to the offline item log instead
            Log.e("OFFLINE","sending log request as number of tires seems to completed. "+syncableItem.getOfflineItemLogId());
            // A positive offline item log id takes the content call; otherwise the log call is
            // made.
            if(syncableItem.getOfflineItemLogId()>0){
                sendOfflineItemLogContent(syncableItem);
            }else{
                sendOfflineItemLog(syncableItem);
            }
        }
        // Always true, whatever the outcome of the send.
        return true;
    }

    private boolean sendSyncableItemList(SyncableItemList syncableItemList){
        SendSyncItemListRequestResponseHandler sendSyncItemListRequestResponseHandler = new SendSyncItemListRequestResponseHandler();
        sendSyncItemListRequestResponseHandler.setMobiController(this);
        // The request id is 0; the list carries the items.
        sendSyncItemListRequestResponseHandler.processRequestAndResponse(0, syncableItemList);
        return true;
    }

    public BackendResponseEvent sendOfflineItemLog(SyncableItem syncableItem){
        SendOfflineItemLogRequestResponseHandler responseHandler=new SendOfflineItemLogRequestResponseHandler();
        responseHandler.setMobiController(this);
        return (BackendResponseEvent) responseHandler.processRequestAndResponse(0, syncableItem);
    }

    public BackendResponseEvent sendOfflineItemLogContent(SyncableItem syncableItem){
        SendOfflineItemLogContentRequestResponseHandler responseHandler=new SendOfflineItemLogContentRequestResponseHandler();
        responseHandler.setMobiController(this);
        return (BackendResponseEvent) responseHandler.processRequestAndResponse(0, syncableItem);
    }

    /**
     * Returns null if the sync service throws.
     */
    public Vector getMobiSyncItems(){
        Vector syncableItems=null;
        try {
            syncableItems = mobiSyncService.getSyncableItemList();
        }catch (Exception ex){
        }
        return syncableItems;
    }

    public void setConnectionStatus(int connectionStatus) {
        // The old status is kept so sync runs only on a change into status 1, not on every call
        // that reports 1.
        int oldStatus=this.connectionStatus;
        this.connectionStatus = connectionStatus;
        // Updated on every call, whatever the status; the successful time is set only for status
        // 1.
        this.lastConnectionTime = System.currentTimeMillis();

            if (this.connectionStatus == 1) {
                lastSuccessfulConnectionTime = System.currentTimeMillis();
                if(this.connectionStatus!=oldStatus) {
                    //now connected so lets sync
                    sendMobiSyncItems(false, false);
                    UserInventorySearchDTO userInventorySearchDTO=new UserInventorySearchDTO();
                    // Forces a product list refresh after reconnecting.
                    userInventorySearchDTO.setForceSync(true);
                    getUserProductList(userInventorySearchDTO);

                }
            }

        // The listener is told on every call, even when the status did not change.
        if(this.listener != null) {
            this.listener.onChangeConnectionStatus();
        }
    }

    @Override
    public FieldLookupBackendResponseEvent getFieldLookupValues(long fieldId, String searchString) {
        StringDTO searchStringDTO = new StringDTO();
        searchStringDTO.setS(searchString);
        return (FieldLookupBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.FIELD_LOOKUP, this).processRequestAndResponse(fieldId, searchStringDTO);
    }

    @Override
    public FieldLookupBackendResponseEvent searchFieldMultipleChoiceValues(long fieldId, String searchKey) {
        StringDTO searchStringDTO = new StringDTO();
        searchStringDTO.setS(searchKey);
        return (FieldLookupBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.MULTIPLE_CHOICE_FIELD_SEARCH, this).processRequestAndResponse(fieldId, searchStringDTO);
    }

    @Override
    public BackendResponseEvent updateProductInventory(ProductInventoryUpdateDTO productInventoryUpdateDTO){
        return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_PRODUCT_INVENTORY,this)
                        .processRequestAndResponse(0, productInventoryUpdateDTO);
    }

    public IdBackendResponseEvent executeEntityAction(EntityActionDTO entityActionDTO, long relatedId) {
        return (IdBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EXECUTE_ENTITY_ACTION, this).processRequestAndResponse(relatedId, entityActionDTO);
    }

    public WorkOrderListBackendResponseEvent getAcceptWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO){
        return (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ACCEPT_WORKORDER_LIST,this)
                .processRequestAndResponse(0, workOrderSearchDTO);
    }

    public WorkOrderListBackendResponseEvent getAssignWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO){
        WorkOrderListBackendResponseEvent listBackendResponseEvent= (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ASSIGN_WORKORDER_LIST,this)
                .processRequestAndResponse(0, workOrderSearchDTO);
        // Filled forms are fetched only for a non-empty list with status 1 that did not come from
        // cache; cached results skip the extra fetch.
        if (listBackendResponseEvent != null && listBackendResponseEvent.getList() != null && listBackendResponseEvent.getList().size() > 0 && listBackendResponseEvent.getStatus() == 1 && listBackendResponseEvent.isFromCache() == false) {
            Log.e("MobiDebug", " get Filled Form List and planogram list cache " + listBackendResponseEvent.isFromCache());
            getFilledFormsForWorkOrderList(listBackendResponseEvent.getList());
        }
        return listBackendResponseEvent;
    }

    public WorkOrderBackendResponseEvent updateWoAcceptStatus(WorkOrderAcceptRequestDTO workOrderAcceptRequestDTO){
        return (WorkOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_WO_ACCEPT_STATUS,this)
                .processRequestAndResponse(0, workOrderAcceptRequestDTO);
    }

    public BackendResponseEvent loadInventory(InventoryLoadDTO inventoryLoadDTO){
        return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.LOAD_INVENTORY,this)
                .processRequestAndResponse(0,inventoryLoadDTO);
    }

    public void sendAsyncDeviceEvent(final int eventId) {
        // Device events are sent only with a non-empty token; otherwise they are dropped without
        // any error.
        if (this.tokenId != null && this.tokenId.length() > 0) {
            // Run on new thread
            new Thread() {
                @Override
                public void run() {
                    sendDeviceEvent(eventId);
                }
            }.start();
        }
    }

    public void sendAsyncDeviceEvent(final DeviceEventDTO event) {
        // Same token rule as the id variant; the event is sent on a new thread.
        if (this.tokenId != null && this.tokenId.length() > 0) {
            // Run on new thread
            new Thread() {
                @Override
                public void run() {
                    sendDeviceEvent(event);
                }
            }.start();
        }
    }

    @Override
    public void sendGeoTag(GeoTagDTO dto) {
        // The geo tag is wrapped in a BaseDTO before sending.
        BaseDTO geoTagDtoRequest = new BaseDTO();
        geoTagDtoRequest.setGeoTag(dto);
        RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEND_GEO_TAG, this).processRequestAndResponse(0L, geoTagDtoRequest);
    }

    public long getLastSuccessfulConnectionTime(){
        return this.lastSuccessfulConnectionTime;
    }
    /**
     * Persistence runs on its own thread; any exception is swallowed.
     */
    public void updateCustomersToPersistence(final Vector customerList) {
        // Run on a separate thread so it never runs on the UI thread
        new Thread() {
            @Override
            public void run() {
                try {
                    mobiCacheService.setCustomerList(customerList);
                } catch (Exception ex) {
                }
            }
        }.start();
    }
    @Override
    public void runCommand(final DeviceMessageDTO deviceMessageDTO, boolean offlineTransaction) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Log.d(LOG_TAG,"Handling DeviceMessageEvent : "+ deviceMessageDTO.getCommandId());
                    sendHeartBeat();
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Lookups with no id and no payload pass 0 and null; the handler code alone selects what is
     * fetched.
     */
    public CustomStatusListBackendResponseEvent getLinkedAccountWorkOrderCustomStatusList() {
        return (CustomStatusListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.LINKED_ACCOUNT_WORK_ORDER_STATUS_LIST, this).processRequestAndResponse(0, null);
    }

    public WorkOrderTypeListBackendResponseEvent getLinkedAccountWorkOrderTypeList() {
        return (WorkOrderTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.LINKED_ACCOUNT_WORK_ORDER_TYPE_LIST, this).processRequestAndResponse(0, null);
    }

    @Override
    public WorkOrderTypeListBackendResponseEvent getWorkOrderTypeList() {
        return (WorkOrderTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.WORKORDER_TYPE_LIST, this).processRequestAndResponse(0, null);
    }

    public AssetTypeListBackendResponseEvent getAssetTypeList() {
        return (AssetTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ASSET_TYPE_LIST, this).processRequestAndResponse(0, null);
    }

    public ListBackendResponseEvent getUserTypeList() {
        return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.USER_TYPE_LIST, this).processRequestAndResponse(0, null);
    }

    @Override
    public SalesOrderTypeListBackendResponseEvent getSalesOrderTypeList() {
        return (SalesOrderTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SALESORDER_TYPE_LIST, this).processRequestAndResponse(0, null);
    }

    /**
     * Whole minutes of the heartbeat period, which is treated as milliseconds. Integer division
     * truncates, e.g. 90000 ms gives 1 and 59999 ms gives 0. Returns 0 when no heartbeat task
     * exists.
     */
    @Override
    public int getCurrentHbIntervalInMin() {
        int retVal = 0;
        if (heartbeatTimerTask != null) {
            retVal = (int) (heartbeatTimerTask.getPeriod() / 60000);
        }
        return retVal;
    }

    /**
     * Wipes locally stored data, then the in-memory cache. Either service may be null and is then
     * skipped.
     */
    public void removePersistenceData(){
        if (persistenceService != null) {
            // One try covers every removal, so the first call that throws skips all later ones.
            // The Throwable is swallowed, and the cache is still cleared below.
            try {
                persistenceService.removeAllCacheableItems();
                persistenceService.removeAllWorkOrders();
                persistenceService.removeAllActivity();
                persistenceService.removeAllStoreProduct();
                persistenceService.removeAllProduct();
                persistenceService.removeAllEntityReadEvents();
                persistenceService.removeAllFilledFormList();
                persistenceService.removeCheckListItemList();
                persistenceService.removeEstimateList();
                persistenceService.removePriceListList();
                persistenceService.removeJobCostingList();
                persistenceService.removeAllEntityItemList();
                // These three stores have no dedicated remover and are cleared by table name; the
                // strings must match the persisted table names exactly.
                persistenceService.removeAllList("table_planogram");
                persistenceService.removeAllList("table_planogram_audit");
                persistenceService.removeAllList("table_timetracking");
            } catch (Throwable ignore) { }
        }

        if (mobiCacheService != null) {
            mobiCacheService.clearCache();
        }
    }

    /**
     * Full refresh. Outgoing items are sent on the calling thread first, so local changes leave
     * before the cache is rebuilt. The download runs on a new thread and this method returns
     * before it ends.
     */
    @Override
    public void removeCache() {

        // Progress goes out as separate events at 2, 15, 25 and finally 100, and every event
        // except the last keeps syncInProgress true.
        SyncProgressEvent causeSyncEvent = new SyncProgressEvent();
        causeSyncEvent.setSyncInProgress(true);
        causeSyncEvent.setCompletionPercentage(2);
        addUIEvent(causeSyncEvent);

        // Runs synchronously, so the caller's thread blocks here until the send returns.
        sendMobiSyncItems(false, false);

        causeSyncEvent = new SyncProgressEvent();
        causeSyncEvent.setSyncInProgress(true);
        causeSyncEvent.setCompletionPercentage(15);
        addUIEvent(causeSyncEvent);

        causeSyncEvent = new SyncProgressEvent();
        causeSyncEvent.setSyncInProgress(true);
        causeSyncEvent.setCompletionPercentage(25);
        addUIEvent(causeSyncEvent);

        // Pulls everything from the server off the caller's thread. This is the only place that
        // reports completion.
        new Thread() {
            @Override
            public void run() {
                // Pull all mobi server data
                getInitialCacheItems(false); // Pull items from the server

                // The push registration is redone only when the persistence layer reports none, so
                // repeated refreshes do not re-register.
                if (!persistenceService.isRegisteredWithGcm()) {
                    persistenceService.reRegisterGcm();
                }

                SyncProgressEvent causeSyncEvent = new SyncProgressEvent();
                causeSyncEvent.setSyncInProgress(false);
                // The field and the final event get the same timestamp, so the UI shows the time
                // stored here.
                lastSyncDone = System.currentTimeMillis();
                causeSyncEvent.setLastSyncCompletionTime(lastSyncDone);
                causeSyncEvent.setCompletionPercentage(100);
                addUIEvent(causeSyncEvent);
            }
        }.start();
    }

    @Override
    public SalesOrderBackendResponseEvent getSalesOrder(long salesOrderId) {
        return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SALES_ORDER, this).processRequestAndResponse(salesOrderId, null);
    }

    public MobiLocation getLastGpsLocation() {
        return lastGpsLocation;
    }

    @Override
    public SalesOrderBackendResponseEvent addSalesOrder(SalesOrderDTO salesOrderDTO) {
        // Only the add paths for orders and returns call the geotag check with these arguments;
        // the edit, checkout and payment paths send the DTO without it.
        checkIfWeNeedGeoTag(salesOrderDTO, ClientSettingsDTO.GEO_TAG_TYPE_ADD_SALESORDER, 0);
        return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_ORDER, this).processRequestAndResponse(0, salesOrderDTO);
    }

    public SalesOrderBackendResponseEvent addOnlineSalesOrder(SalesOrderDTO salesOrderDTO) {
        checkIfWeNeedGeoTag(salesOrderDTO, ClientSettingsDTO.GEO_TAG_TYPE_ADD_SALESORDER, 0);
        // Same DTO and geotag step as addSalesOrder, but it goes through a different handler code,
        // so the two are not interchangeable.
        return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_ONLINE_SALES_ORDER, this).processRequestAndResponse(0, salesOrderDTO);
    }

    @Override
    public SalesOrderBackendResponseEvent editSalesOrder(SalesOrderDTO salesOrderDTO) {
        return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_SALES_ORDER, this).processRequestAndResponse(0, salesOrderDTO);
    }

    @Override
    public SalesOrderListBackendResponseEvent getSalesOrderList(long masterSalesOrderId) {
        return (SalesOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SALES_ORDER_LIST, this).processRequestAndResponse(masterSalesOrderId, null);
    }

    @Override
    public SalesOrderListBackendResponseEvent searchSalesOrderList(SalesOrderSearchDTO salesOrderSearchDto) {
        // convert the selected branch items to comma separated ids

        Vector<Long> branchIds = new Vector<>();
        // A null or empty selection leaves the vector empty, and the field is then set to an empty
        // string, not null. A null search DTO throws here.
        if (salesOrderSearchDto.getSelectedBranchItems() != null && salesOrderSearchDto.getSelectedBranchItems().size() > 0) {
            for (int counter = 0; counter < salesOrderSearchDto.getSelectedBranchItems().size(); counter++) {
                // Every selected item must be an AdapterItem, or the cast throws
                // ClassCastException.
                branchIds.add(Long.valueOf(salesOrderSearchDto.getSelectedBranchItems().get(counter).getId()));
            }
        }
        // Overwrites the DTO's branch-id field before sending, e.g. items with ids 4 and 9 give
        // "4,9". The caller's DTO is changed.
        salesOrderSearchDto.setBranchIdsWithCommaSeperated(TextUtils.join(",", branchIds));

        return (SalesOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_SALES_ORDER_LIST, this).processRequestAndResponse(0, salesOrderSearchDto);
    }

    public ReminderListBackendResponseEvent searchReminderList(ReminderSearchDTO reminderSearchDTO) {
        return (ReminderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_REMINDER_LIST, this).processRequestAndResponse(0, reminderSearchDTO);
    }

    public ActionItemListBackendResponseEvent searchActionItemList(ActionItemSearchDTO actionItemSearchDTO) {
        return (ActionItemListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_ACTION_ITEM_LIST, this).processRequestAndResponse(0, actionItemSearchDTO);
    }

    public NotificationInfoBackendResponseEvent getNotificationInfo() {
        return (NotificationInfoBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.NOTIFICATION_INFO, this).processRequestAndResponse(0, null);
    }

    public SalesOrderListBackendResponseEvent getPendingSalesOrderList(long masterSalesOrderId) {
        return (SalesOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PENDING_SALES_ORDER_LIST, this).processRequestAndResponse(masterSalesOrderId, null);
    }

    /**
     * The SalesOrderReturn methods and the SalesReturn methods further down take the same DTO
     * types but use separate handler codes. Keep each family on its own codes.
     */
    public SalesOrderReturnBackendResponseEvent addSalesOrderReturn(SalesOrderReturnDTO salesOrderToReturnDTO) {
        checkIfWeNeedGeoTag(salesOrderToReturnDTO, 11, 0);
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_ORDER_RETURN, this).processRequestAndResponse(0, salesOrderToReturnDTO);
    }

    public SalesOrderReturnBackendResponseEvent editSalesOrderReturn(SalesOrderReturnDTO salesOrderToReturnDTO) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_SALES_ORDER_RETURN, this).processRequestAndResponse(0, salesOrderToReturnDTO);
    }

    public SalesOrderReturnBackendResponseEvent checkoutSalesOrderReturn(SalesOrderReturnDTO salesOrderToReturnDTO) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CHECKOUT_SALES_ORDER_RETURN, this).processRequestAndResponse(0, salesOrderToReturnDTO);
    }

    public SalesOrderBackendResponseEvent addSalesOrderPayment(SalesOrderDTO salesOrderDTO) {
        return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_ORDER_PAYMENT, this).processRequestAndResponse(0, salesOrderDTO);
    }

    public SalesOrderReturnBackendResponseEvent getSalesOrderReturn(long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SALES_ORDER_RETURN, this).processRequestAndResponse(id, null);
    }

    /**
     * Item operations pass the id as the request argument and the changes in the DTO; the
     * whole-return add, edit and delete calls pass 0.
     */
    public SalesOrderReturnBackendResponseEvent addSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturnDtoToUpdate, long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_ORDER_RETURN_ITEM, this).processRequestAndResponse(id, salesOrderReturnDtoToUpdate);
    }

    public SalesOrderReturnBackendResponseEvent editSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturnItemDtoToUpdate, long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_SALES_ORDER_RETURN_ITEM, this).processRequestAndResponse(id, salesOrderReturnItemDtoToUpdate);
    }

    public SalesOrderReturnBackendResponseEvent deleteSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturnItemDtoToUpdate, long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_SALES_ORDER_RETURN_ITEM, this).processRequestAndResponse(id, salesOrderReturnItemDtoToUpdate);
    }

    public SalesOrderReturnBackendResponseEvent deleteSalesOrderReturn(SalesOrderReturnDTO salesOrderReturnDto) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_SALES_ORDER_RETURN, this).processRequestAndResponse(0, salesOrderReturnDto);
    }

    /**
     * Takes the sales-order search DTO, but unlike searchSalesOrderList it does not fill in the
     * comma-separated branch ids first.
     */
    public SalesOrderReturnListBackendResponseEvent searchSalesOrderReturnList(SalesOrderSearchDTO salesOrderReturnSearchDto) {
        return (SalesOrderReturnListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_SALES_ORDER_RETURN_LIST, this).processRequestAndResponse(0, salesOrderReturnSearchDto);
    }

    public SalesOrderReturnBackendResponseEvent addSalesReturn(SalesOrderReturnDTO salesReturnToReturnDTO) {
        checkIfWeNeedGeoTag(salesReturnToReturnDTO, 11, 0);
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_RETURN, this).processRequestAndResponse(0, salesReturnToReturnDTO);
    }

    public SalesOrderReturnBackendResponseEvent editSalesReturn(SalesOrderReturnDTO salesOrderToReturnDTO) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_SALES_RETURN, this).processRequestAndResponse(0, salesOrderToReturnDTO);
    }

    public SalesOrderReturnBackendResponseEvent checkoutSalesReturn(SalesOrderReturnDTO salesOrderToReturnDTO) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CHECKOUT_SALES_RETURN, this).processRequestAndResponse(0, salesOrderToReturnDTO);
    }

    public SalesOrderReturnBackendResponseEvent getSalesReturn(long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_SALES_RETURN, this).processRequestAndResponse(id, null);
    }

    public SalesOrderReturnBackendResponseEvent addSalesReturnItem(SalesOrderReturnDTO salesReturnDtoToUpdate, long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_SALES_RETURN_ITEM, this).processRequestAndResponse(id, salesReturnDtoToUpdate);
    }

    public SalesOrderReturnBackendResponseEvent editSalesReturnItem(SalesOrderReturnDTO salesReturnItemDtoToUpdate, long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_SALES_RETURN_ITEM, this).processRequestAndResponse(id, salesReturnItemDtoToUpdate);
    }

    public SalesOrderReturnBackendResponseEvent deleteSalesReturnItem(SalesOrderReturnDTO salesReturnItemDtoToUpdate, long id) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_SALES_RETURN_ITEM, this).processRequestAndResponse(id, salesReturnItemDtoToUpdate);
    }

    public SalesOrderReturnBackendResponseEvent deleteSalesReturn(SalesOrderReturnDTO salesReturnDto) {
        return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_SALES_RETURN, this).processRequestAndResponse(0, salesReturnDto);
    }

    public SalesOrderReturnListBackendResponseEvent searchSalesReturnList(SalesOrderSearchDTO salesReturnSearchDto) {
        return (SalesOrderReturnListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_SALES_RETURN_LIST, this).processRequestAndResponse(0, salesReturnSearchDto);
    }

    public CustomerBackendResponseEvent editCustomerCredit(CustomerCreditBalanceUpdateDTO customerCreditBalanceUpdateDTO) {
        return (CustomerBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_CUSTOMER_CREDIT, this).processRequestAndResponse(0, customerCreditBalanceUpdateDTO);
    }

    public StockAuditListBackendResponseEvent searchStockAuditList(StockAuditSearchDTO dto) {
        return (StockAuditListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_STOCK_AUDIT_LIST, this).processRequestAndResponse(0, dto);
    }

    public StockAuditBackendResponseEvent updateStockAudit(StockAuditDTO dto) {
        return (StockAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_STOCK_AUDIT, this).processRequestAndResponse(0, dto);
    }

    public ProductBackendResponseEvent adjustStock(StockAdjustmentDTO dto) {
        return (ProductBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADJUST_STOCK, this).processRequestAndResponse(0, dto);
    }

    public ListBackendResponseEvent getStockReceivalList(StockReceivalSearchDTO dto) {
        return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_STOCK_RECEIVAL_LIST, this).processRequestAndResponse(0, dto);
    }

    public StockReceivalBackendResponseEvent updateStockReceival(StockReceivalDTO dto) {
        return (StockReceivalBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.UPDATE_STOCK_RECEIVAL, this).processRequestAndResponse(0, dto);
    }

    public StockReceivalBackendResponseEvent addStockReceival(StockReceivalDTO dto) {
        return (StockReceivalBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_STOCK_RECEIVAL, this).processRequestAndResponse(0, dto);
    }

    public StockTransferBackendResponseEvent transferStock(StockTransferDTO dto) {
        return (StockTransferBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.TRANSFER_STOCK, this).processRequestAndResponse(0, dto);
    }

    public PlanogramBackendResponseEvent getPlanogram(long id) {
        return (PlanogramBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PLANOGRAM, this).processRequestAndResponse(id, null);
    }

    public PlanogramAuditBackendResponseEvent getPlanogramAudit(long id) {
        return (PlanogramAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_PLANOGRAM_AUDIT, this).processRequestAndResponse(id, null);
    }

    public JobCostingBackendResponseEvent getJobCosting(long id) {
        return (JobCostingBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_JOB_COSTING, this).processRequestAndResponse(id, null);
    }

    public JobCostingBackendResponseEvent addJobCosting(ExpenseDTO expenseDto) {
        return (JobCostingBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_JOB_COSTING, this).processRequestAndResponse(0, expenseDto);
    }

    public JobCostingBackendResponseEvent editJobCosting(ExpenseDTO expenseDto) {
        return (JobCostingBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.EDIT_JOB_COSTING, this).processRequestAndResponse(0, expenseDto);
    }

    public JobCostingBackendResponseEvent deleteJobCosting(ExpenseDTO expenseDto) {
        return (JobCostingBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.DELETE_JOB_COSTING, this).processRequestAndResponse(0, expenseDto);
    }

    public JobCostingListBackendResponseEvent searchJobCostingList(ExpenseSearchDTO expenseSearchDTO) {
        return (JobCostingListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.SEARCH_JOB_COSTING, this).processRequestAndResponse(0, expenseSearchDTO);
    }

    /**
     * The id is passed both as the request argument and inside a fresh EntityDTO, so the handler
     * can read it from either place.
     */
    public EntityBackendResponseEvent getEntity(int entityType, long entityId) {
        EntityDTO entityDTO = new EntityDTO();
        entityDTO.setEntityId(entityId);
        entityDTO.setEntityTypeId(entityType);
        return (EntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ENTITY, this).processRequestAndResponse(entityId, entityDTO);
    }

    /**
     * Sets the type on the caller's DTO in place, overwriting any type it already had. A null DTO
     * throws before any request is made.
     */
    public EntityBackendResponseEvent addEntity(int entityType, EntityDTO entityDTO) {
        entityDTO.setEntityTypeId(entityType);
        return (EntityBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ADD_ENTITY, this).processRequestAndResponse(0, entityDTO);
    }

    public EntityBackendResponseEvent deleteEntity(
            int parentTypeId, EntityDTO entity) {
        // This overwrites the type id on the caller's object, so the DTO passed in is changed even
        // if the request fails.
        entity.setEntityTypeId(parentTypeId);
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.DELETE_ENTITY, this)
                .processRequestAndResponse(0L, entity);
        return entityOutbondResponseEvent;
    }

    public EntityListBackendResponseEvent searchEntity(int parentTypeId,
                                                       SearchEntityDTO searchEntity) {
        // The caller's search DTO is changed in the same way before it is sent.
        searchEntity.setEntityTypeId(parentTypeId);
        EntityListBackendResponseEvent entityListOutbondResponseEvent = (EntityListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.SEARCH_ENTITY, this)
                .processRequestAndResponse(0L,
                        searchEntity);
        return entityListOutbondResponseEvent;
    }

    /**
     * The estimate id goes as the request id, separate from the DTO payload. The edit and delete
     * variants below follow the same pattern with their own request codes.
     */
    public EntityBackendResponseEvent addEstimateItem(EstimateDTO estimateDTO, long estimateId) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.ADD_ESTIMATE_ITEM, this)
                .processRequestAndResponse(estimateId, estimateDTO);
        return entityOutbondResponseEvent;
    }

    public EntityBackendResponseEvent editEstimateItem(EstimateDTO estimateDTO, long estimateId) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.EDIT_ESTIMATE_ITEM, this)
                .processRequestAndResponse(estimateId, estimateDTO);
        return entityOutbondResponseEvent;
    }

    public EntityBackendResponseEvent deleteEstimateItem(EstimateDTO estimateDTO, long estimateId) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.DELETE_ESTIMATE_ITEM, this)
                .processRequestAndResponse(estimateId, estimateDTO);
        return entityOutbondResponseEvent;
    }

    /**
     * The purchase order item calls follow the estimate item calls, with the purchase order id as
     * the request id.
     */
    public EntityBackendResponseEvent addPurchaseOrderItem(PurchaseRequestDTO purchaseRequestDTO, long purchaseOrderId) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.ADD_PURCHASE_ORDER_ITEM, this)
                .processRequestAndResponse(purchaseOrderId, purchaseRequestDTO);
        return entityOutbondResponseEvent;
    }

    public EntityBackendResponseEvent editPurchaseOrderItem(PurchaseRequestDTO purchaseRequestDTO, long purchaseOrderId) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.EDIT_PURCHASE_ORDER_ITEM, this)
                .processRequestAndResponse(purchaseOrderId, purchaseRequestDTO);
        return entityOutbondResponseEvent;
    }

    public EntityBackendResponseEvent deletePurchaseOrderItem(PurchaseRequestDTO purchaseRequestDTO, long purchaseOrderId) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.DELETE_PURCHASE_ORDER_ITEM, this)
                .processRequestAndResponse(purchaseOrderId, purchaseRequestDTO);
        return entityOutbondResponseEvent;
    }

    public EntityBackendResponseEvent checkoutPurchaseRequest(PurchaseRequestDTO purchaseRequestDTO) {
        EntityBackendResponseEvent entityOutbondResponseEvent = (EntityBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.CHECKOUT_PURCHASE_REQUEST, this)
                .processRequestAndResponse(0L,
                        purchaseRequestDTO);
        return entityOutbondResponseEvent;
    }

    public EstimateBackendResponseEvent deleteEstimate(EstimateDTO estimateDTO) {
        EstimateBackendResponseEvent estimateOutbondResponseEvent = (EstimateBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.DELETE_ESTIMATE, this)
                .processRequestAndResponse(0L,
                        estimateDTO);
        return estimateOutbondResponseEvent;
    }

    public EstimateBackendResponseEvent addEstimate(EstimateDTO estimateDTO) {
        EstimateBackendResponseEvent estimateOutbondResponseEvent = (EstimateBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.ADD_ESTIMATE, this)
                .processRequestAndResponse(0L,
                        estimateDTO);
        return estimateOutbondResponseEvent;
    }

    public EstimateBackendResponseEvent editEstimate(EstimateDTO estimateDTO) {
        EstimateBackendResponseEvent estimateOutbondResponseEvent = (EstimateBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.EDIT_ESTIMATE, this)
                .processRequestAndResponse(0L,
                        estimateDTO);
        return estimateOutbondResponseEvent;
    }

    public EstimateListBackendResponseEvent searchEstimate(
            EstimateSearchDTO estimateSearchDTO) {
        EstimateListBackendResponseEvent estimateListOutbondResponseEvent = (EstimateListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.SEARCH_ESTIMATE, this)
                .processRequestAndResponse(0L,
                        estimateSearchDTO);
        return estimateListOutbondResponseEvent;
    }

    public ListBackendResponseEvent getWarehouseList() {
        ListBackendResponseEvent warehouseOutbondResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.GET_WAREHOUSE_LIST, this)
                .processRequestAndResponse(0L,
                        null);
        return warehouseOutbondResponseEvent;
    }

    public ListBackendResponseEvent updateWarehouse(WarehouseDTO warehouseDTO) {
        ListBackendResponseEvent warehouseOutbondResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.UPDATE_WAREHOUSE, this)
                .processRequestAndResponse(0L,
                        warehouseDTO);
        return warehouseOutbondResponseEvent;
    }

    /**
     * The warehouse id is the only input; no payload is sent.
     */
    public ListBackendResponseEvent getCustomerInvoiceList(long warehouseId) {
        ListBackendResponseEvent warehouseOutbondResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(
                        RequestResponseHandler.GET_CUSTOMER_INVOICE_LIST, this)
                .processRequestAndResponse(warehouseId,
                        null);
        return warehouseOutbondResponseEvent;
    }

    /**
     * Builds a count of pending offline work from local sources only; no backend handler is
     * called. Each source is read in its own try block, so if one read fails its counter keeps the
     * DTO's starting value and the other counters are still filled in.
     */
    public OfflineDataBackendResponseEvent getOfflineData() {
        OfflineDataDTO offlineDataDTO = new OfflineDataDTO();

        // Stays null if the sync service throws. Catching Throwable also swallows Errors, and the
        // loop below is then skipped.
        Vector<SyncableItem> syncableItems = null;
        try {
            syncableItems = mobiSyncService.getSyncableItemList();
        } catch (Throwable e) {
            //Eat it
            Log.e("MobiController", "Error in getting syncable item list", e);
        }
        if (syncableItems != null) {
            Log.d("OFFLINE", "syncableItems size " + syncableItems.size());
            for (int i = 0; i < syncableItems.size(); i++) {
                SyncableItem syncableItem = syncableItems.elementAt(i);
                // Null entries in the vector are skipped.
                if (syncableItem != null) {
                    // Items are counted by syncable type. A type not tested below is skipped and
                    // not counted. Each failed counter is only incremented together with its
                    // total.
                    if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_FORM) {
                        offlineDataDTO.setNumberOfFilledFormUpdates(offlineDataDTO.getNumberOfFilledFormUpdates() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfFilledFormUpdatesFailedToSync(offlineDataDTO.getNumberOfFilledFormUpdatesFailedToSync() + 1);
                        }
                    }
                    if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_IMAGE) {
                        offlineDataDTO.setNumberOfImages(offlineDataDTO.getNumberOfImages() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfImageUpdatesFailedToSync(offlineDataDTO.getNumberOfImageUpdatesFailedToSync() + 1);
                        }
                    }
                    if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_SIGNATURE) {
                        offlineDataDTO.setNumberOfSignatures(offlineDataDTO.getNumberOfSignatures() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfSignatureUpdatesFailedToSync(offlineDataDTO.getNumberOfSignatureUpdatesFailedToSync() + 1);
                        }
                    }
                    if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_CUSTOMER) {
                        offlineDataDTO.setNumberOfCustomerUpdates(offlineDataDTO.getNumberOfCustomerUpdates() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfCustomerUpdatesFailedToSync(offlineDataDTO.getNumberOfCustomerUpdatesFailedToSync() + 1);
                        }
                    }
                    if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_PLANOGRAM_AUDIT) {
                        offlineDataDTO.setNumberOfPlanogramAudits(offlineDataDTO.getNumberOfPlanogramAudits() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfPlanogramAuditFailedToSync(offlineDataDTO.getNumberOfPlanogramAuditFailedToSync() + 1);
                        }
                    }
                    if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_DELIERY_ITEM) {
                        offlineDataDTO.setNumberOfDeliveryItems(offlineDataDTO.getNumberOfDeliveryItems() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfDeliveryItemsFailedToSync(offlineDataDTO.getNumberOfDeliveryItemsFailedToSync() + 1);
                        }
                    }
                    if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_STORE_AUDIT) {
                        offlineDataDTO.setNumberOfStoreAudits(offlineDataDTO.getNumberOfStoreAudits() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfStoreAuditsFailedToSync(offlineDataDTO.getNumberOfStoreAuditsFailedToSync() + 1);
                        }
                    }
                    // Type 2 items add to the same work order counter that the work order list
                    // below also adds to.
                    if (syncableItem.getSyncableType() == SyncableItem.SYNC_OBJ_TYPE_WORKORDER) {
                        offlineDataDTO.setNumberOfWorkOrderUpdates(offlineDataDTO.getNumberOfWorkOrderUpdates() + 1);
                        if (syncableItem.isFailedToSyncFlag() == 1) {
                            offlineDataDTO.setNumberOfWorkOrderUpdatesFailedToSync(offlineDataDTO.getNumberOfWorkOrderUpdatesFailedToSync() + 1);
                        }
                    }
                }
            }
        }

        try {
            int filledFormCount = mobiCacheService.getAllFilledFormListCount();
            // The cache item count is the filled form count from the cache, not a sum of the
            // counters above.
            offlineDataDTO.setNumberOfCacheItems(filledFormCount);
            Log.e("MobiDebug", "Offline Data filledFormCount " + filledFormCount);
        } catch (Throwable e) {
            //Eat this exception
            Log.e("MobiController", "Error in getting syncable item list", e);
        }


        // Any Exception here leaves the list null and the sales order counter unchanged.
        List<SalesOrderDTO> userSalesOrderList = null;
        try {
            userSalesOrderList = mobiCacheService.getUserPendingOrderList();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in getSyncItems getUserPendingOrderList ");
        }


        if (userSalesOrderList != null) {
            Log.d("OFFLINE", "sales orders" + userSalesOrderList.size());
            for (SalesOrderDTO salesOrder : userSalesOrderList) {
                // Only orders flagged as needing sync are counted, not the full size of the
                // pending list.
                if (salesOrder.isNeedToSync()) {
                    offlineDataDTO.setNumberOfSalesOrderUpdates(offlineDataDTO.getNumberOfSalesOrderUpdates() + 1);
                }
            }
        }


        List<LoadEventDTO> loadEventList = null;
        try {
            loadEventList = mobiCacheService.getPendingLoadEventList(false);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in getSyncItems loadEventList ");
        }

        if (loadEventList != null) {
            Log.d("OFFLINE", "load events " + loadEventList.size());
            for (LoadEventDTO loadEvent : loadEventList) {
                loadEvent.isNeedToSync();
            }
        }

        List<WorkOrderDTO> workOrderList = null;
        try {
            workOrderList = mobiCacheService.getWorkOrderListNeedToSync();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");
        }

        if (workOrderList != null) {
            Log.d("OFFLINE", "work orders size " + workOrderList.size());
            // This adds on top of the type 2 syncable items counted above. Only orders flagged as
            // needing sync are counted.
            for (WorkOrderDTO workOrder : workOrderList) {
                if (workOrder.isNeedToSync()) {
                    offlineDataDTO.setNumberOfWorkOrderUpdates(offlineDataDTO.getNumberOfWorkOrderUpdates() + 1);
                }
            }
        }
        List loadInventoryEvents = null;
        try {
            loadInventoryEvents = mobiCacheService.getLoadInventoryEvents(false);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");
        }
        if (loadInventoryEvents != null) {
            // Every returned entry counts here; unlike the lists above, there is no sync-flag
            // filter. A null list leaves the counter untouched.
            offlineDataDTO.setNumberOfLoadInventoryUpdates(loadInventoryEvents.size());
        }
        // If this read fails, the location count stays unset, but the rest of the data is still
        // returned.
        try {
            offlineDataDTO.setNumberOfLocationUpdates(mobiCacheService.getLocationCount());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderList ");
        }

        // The event gets the same arguments whether or not any read above failed, so a caller
        // cannot tell a zero count from a failed read.
        OfflineDataBackendResponseEvent offlineDataBackendResponseEvent = new OfflineDataBackendResponseEvent(1, false);
        offlineDataBackendResponseEvent.setOfflineData(offlineDataDTO);
        return offlineDataBackendResponseEvent;
    }

    @Override
    public BackendResponseEvent deleteSalesOrder(SalesOrderDTO salesOrderDTO) {
        BackendResponseEvent backendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.DELETE_SALES_ORDER, this)
                .processRequestAndResponse(0L,
                        salesOrderDTO);
        return backendResponseEvent;
    }

    /**
     * Only the local cache is touched here; no backend request is made.
     */
    @Override
    public SalesOrderBackendResponseEvent updatePendingSalesOrder(SalesOrderDTO salesOrderDTO) {
        try {
            // Type 1 is stored as the pending order and type 2 is saved as an order. Any other
            // type writes nothing but still reaches the success event below.
            if (salesOrderDTO.getTypeId() == 1) {
                mobiCacheService.setPendingSalesOrder(salesOrderDTO);
            } else if (salesOrderDTO.getTypeId() == 2) {
                mobiCacheService.saveSalesOrder(salesOrderDTO);
            }
            // On success, the same DTO instance is returned inside the event.
            SalesOrderBackendResponseEvent backendResponseEvent = new SalesOrderBackendResponseEvent(1,0,"",false);
            backendResponseEvent.setSalesOrder(salesOrderDTO);
            return backendResponseEvent;

        } catch (Exception e) {
            // A cache failure is returned as an event carrying the exception's localized message
            // instead of being thrown.
            return new SalesOrderBackendResponseEvent(2, 4, e.getLocalizedMessage(),false);
        }
    }

    /**
     * The first two constructor values are the same on both paths; only the boolean shows whether
     * the cache update threw.
     */
    @Override
    public BooleanResponseEvent updateLocalInventory(long salesOrderId, int salesOrderTypeId, String detail, boolean flag) {
        try {
            mobiCacheService.updateLocalInventory(salesOrderId, salesOrderTypeId, detail, flag);
            return new BooleanResponseEvent(103, 1, true);
        } catch (Exception e) {
            return new BooleanResponseEvent(103, 1, false);
        }
    }

    @Override
    public TimesheetBackendResponseEvent updateTimesheetMatchedPoi(TimesheetDTO timesheetDTO) {
        TimesheetBackendResponseEvent timesheetBackendResponseEvent = (TimesheetBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.UPDATE_TIMESHEET_POI, this)
                .processRequestAndResponse(0L,
                        timesheetDTO);
        return timesheetBackendResponseEvent;
    }

    @Override
    public ProductBackendResponseEvent addProduct(ProductDTO productDTO) {
        ProductBackendResponseEvent productBackendResponseEvent = (ProductBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.ADD_PRODUCT, this)
                .processRequestAndResponse(0L,
                        productDTO);
        return productBackendResponseEvent;
    }

    /**
     * The product id is the request id; no payload is sent.
     */
    public ProductBackendResponseEvent getProduct(long productId) {
        ProductBackendResponseEvent productBackendResponseEvent = (ProductBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.GET_PRODUCT, this)
                .processRequestAndResponse(productId,
                        null);
        return productBackendResponseEvent;
    }

    @Override
    public ProductBackendResponseEvent addProductInventory(ProductDTO productDTO) {
        ProductBackendResponseEvent productBackendResponseEvent = (ProductBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.ADD_PRODUCT_INVENTORY, this)
                .processRequestAndResponse(0L,
                        productDTO);
        return productBackendResponseEvent;
    }

    @Override
    public ProductBackendResponseEvent removeProductInventory(ProductDTO productDTO) {
        ProductBackendResponseEvent productBackendResponseEvent = (ProductBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.REMOVE_PRODUCT_INVENTORY, this)
                .processRequestAndResponse(0L,
                        productDTO);
        return productBackendResponseEvent;
    }

    public ListBackendResponseEvent getCheckList() {

        ListBackendResponseEvent productBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.GET_CHECK_LIST, this)
                .processRequestAndResponse(0L,
                        null);
        return productBackendResponseEvent;
    }

    public ListBackendResponseEvent getExpenseDashboardList(ExpenseDashboardDTO expenseDashboardDTO) {

        ListBackendResponseEvent listBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.GET_EXPENSE_DASHBOARD_LIST, this)
                .processRequestAndResponse(0L,
                        expenseDashboardDTO);
        return listBackendResponseEvent;
    }

    @Override
    public ProductBackendResponseEvent removeAllInventory(ProductDTO productDTO) {
        ProductBackendResponseEvent productBackendResponseEvent = (ProductBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.REMOVE_ALL_INVENTORY, this)
                .processRequestAndResponse(0L,
                        productDTO);
        return productBackendResponseEvent;
    }

    @Override
    public ProductCategoryListBackendResponseEvent getProductCategoryList() {
        ProductCategoryListBackendResponseEvent productCategoryListBackendResponseEvent = (ProductCategoryListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.GET_PRODUCT_CATEGORY_LIST, this)
                .processRequestAndResponse(0L, null);
        return productCategoryListBackendResponseEvent;
    }

    @Override
    public ProductCategoryListBackendResponseEvent getAssetCategoryList() {
        ProductCategoryListBackendResponseEvent productCategoryListBackendResponseEvent = (ProductCategoryListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.GET_ASSET_CATEGORY_LIST, this)
                .processRequestAndResponse(0L, null);
        return productCategoryListBackendResponseEvent;
    }

    @Override
    public ProductSupplierListBackendResponseEvent getProductSupplierList() {
        ProductSupplierListBackendResponseEvent productSupplierListBackendResponseEvent = (ProductSupplierListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.GET_PRODUCT_SUPPLIER_LIST, this)
                .processRequestAndResponse(0L, null);
        return productSupplierListBackendResponseEvent;
    }

    public ListBackendResponseEvent searchLoadItem(ProductSearchDTO productSearchDTO) {
        ListBackendResponseEvent listBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.SEARCH_LOAD_ITEM, this)
                .processRequestAndResponse(0L,
                        productSearchDTO);
        return listBackendResponseEvent;
    }

    public ListBackendResponseEvent getUnLoadItemList(long salesOrderId) {
        ListBackendResponseEvent listBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.GET_UNLOAD_ITEM_LIST, this)
                .processRequestAndResponse(salesOrderId,
                        null);
        return listBackendResponseEvent;
    }

    public ListBackendResponseEvent getLoadItemList(long salesOrderId) {
        ListBackendResponseEvent listBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.GET_LOAD_ITEM_LIST, this)
                .processRequestAndResponse(salesOrderId,
                        null);
        return listBackendResponseEvent;
    }

    public BackendResponseEvent sendLoadEvent(LoadEventDTO loadEvent) {
        BackendResponseEvent listBackendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.SEND_LOAD_EVENT, this)
                .processRequestAndResponse(0L,
                        loadEvent);
        return listBackendResponseEvent;
    }

    public BackendResponseEvent sendDeliveryEvent(LoadEventDTO loadEvent) {
        // The whole load event is serialised to JSON for the log on every call, before the request
        // is made.
        Log.e("MobiDebug", "Send Delivery Event " + loadEvent.toJson());
        BackendResponseEvent listBackendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.SEND_DELIVERY_EVENT, this)
                .processRequestAndResponse(0L,
                        loadEvent);
        return listBackendResponseEvent;
    }

    public BackendResponseEvent sendDeliveryItemsEvent(LoadEventDTO loadEvent) {
        BackendResponseEvent listBackendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.SEND_DELIVERY_ITEMS_EVENT, this)
                .processRequestAndResponse(0L,
                        loadEvent);
        return listBackendResponseEvent;
    }

    public BackendResponseEvent sendPickupItemsEvent(LoadEventDTO loadEvent) {
        BackendResponseEvent listBackendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.SEND_PICKUP_ITEMS_EVENT, this)
                .processRequestAndResponse(0L,
                        loadEvent);
        return listBackendResponseEvent;
    }

    public BackendResponseEvent sendAddPartsEvent(LoadEventDTO loadEvent) {
        BackendResponseEvent listBackendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.SEND_ADD_PARTS_EVENT, this)
                .processRequestAndResponse(0L,
                        loadEvent);
        return listBackendResponseEvent;
    }

    public BackendResponseEvent sendAddLaborServicesEvent(LoadEventDTO loadEvent) {
        BackendResponseEvent listBackendResponseEvent = (BackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.SEND_ADD_LABOR_SERVICES_EVENT, this)
                .processRequestAndResponse(0L,
                        loadEvent);
        return listBackendResponseEvent;
    }

    public String getDeviceFeatureOrder() {
        return deviceFeatureOrder;
    }

    public String getPrivateLabel() {
        return privateLabel;
    }

    public void setDeviceFeatureOrder(String deviceFeatureOrder) {
        this.deviceFeatureOrder = deviceFeatureOrder;
    }

    public void setPrivateLabel(String privateLabel) {
        this.privateLabel = privateLabel;
    }

    public boolean isNeddToUpdateApplicationData() {
        return neddToUpdateApplicationData;
    }

    public void setNeddToUpdateApplicationData(boolean neddToUpdateApplicationData) {
        this.neddToUpdateApplicationData = neddToUpdateApplicationData;
    }

    /**
     * The order item id, not an order id, is passed as the request id.
     */
    @Override
    public SalesOrderBackendResponseEvent addToShoppingCart(SalesOrderDTO salesOrderDTO, long orderItemId) {

        SalesOrderBackendResponseEvent responseEvent = (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.ADD_TO_SHOPPING_CART, this)
                .processRequestAndResponse(orderItemId,
                        salesOrderDTO);
        return responseEvent;
    }

    /**
     * The action item DTO is changed in place before it is sent: the geo-tag check runs first,
     * then the result is attached.
     */
    public ActionItemBackendResponseEvent updateActionItem(ActionItemDTO actionItemDTO, ActionItemResultDTO actionItemResultDTO) {
        // Type 1 passes 16 to the geo-tag check; every other type passes 17.
        if (actionItemDTO.getTypeActionItemTypeId() == 1) {
            checkIfWeNeedGeoTag(actionItemDTO, ClientSettingsDTO.GEO_TAG_TYPE_WO_ACTION_ITEM_RESULT, actionItemDTO.getActionItemId());
        } else {
            checkIfWeNeedGeoTag(actionItemDTO, ClientSettingsDTO.GEO_TAG_TYPE_WO_GLOBAL_ACTION_ITEM_RESULT, actionItemDTO.getActionItemId());
        }

        // Attached just before sending, so the request carries this result, and the caller's DTO
        // keeps it afterwards.
        actionItemDTO.setCurrentActionItemResult(actionItemResultDTO);
        ActionItemBackendResponseEvent backendResponseEvent = (ActionItemBackendResponseEvent) RequestResponseHandlerFactory
                .getRequestResponseHandler(RequestResponseHandler.UPDATE_ACTION_ITEM_LIST, this)
                .processRequestAndResponse(0L,
                        actionItemDTO);
        return backendResponseEvent;

    }

	public ObjectBackendResponseEvent updateCheckListItem(
			CheckListItemDTO backendRequestDTO,
			CheckListItemResultDTO checkListItemResultDTO) {
		ObjectBackendResponseEvent objectBackendResponseEvent = null;
		checkIfWeNeedGeoTag(backendRequestDTO, ClientSettingsDTO.GEO_TAG_TYPE_GENERAL, backendRequestDTO.getCheckListItemId());

		backendRequestDTO.setCurrentCheckListResult(checkListItemResultDTO);
		objectBackendResponseEvent = (ObjectBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.UPDATE_CHECK_LIST_ITEM, this)
				.processRequestAndResponse(0, backendRequestDTO);
		return objectBackendResponseEvent;
	}

	public EntityActionUpdateBackendResponseEvent updateEntityAction(
			EntityActionUpdateDTO EntityActionUpdateDTO,long entityId) {
		EntityActionUpdateBackendResponseEvent entityActionUpdateBackendResponseEvent = null;
		entityActionUpdateBackendResponseEvent = (EntityActionUpdateBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.UPDATE_ENTITY_ACTION, this)
				.processRequestAndResponse(entityId, EntityActionUpdateDTO);
		return entityActionUpdateBackendResponseEvent;
	}

	@Override
	public SalesOrderBackendResponseEvent checkoutOnlineOrder(
			SalesOrderDTO salesOrderDTO) {
		checkIfWeNeedGeoTag(salesOrderDTO, ClientSettingsDTO.GEO_TAG_TYPE_ADD_SALESORDER, 0);
		SalesOrderBackendResponseEvent salesOrderBackendResponseEvent = (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.CHECKOUT_ONLINE_ORDER, this)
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
				.getRequestResponseHandler(RequestResponseHandler.DELETE_FROM_SHOPPING_CART, this)
				.processRequestAndResponse(shoppingCartItemId, salesOrderDTO);
		return salesOrderBackendResponseEvent;
	}

	@Override
	public SalesOrderBackendResponseEvent updateShoppingCart(
			SalesOrderDTO salesOrderDTO, long shoppingCartItemId) {
		SalesOrderBackendResponseEvent salesOrderBackendResponseEvent = (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.UPDATE_SHOPPING_CART, this)
				.processRequestAndResponse(shoppingCartItemId, salesOrderDTO);
		return salesOrderBackendResponseEvent;
	}

	public TimeTrackingListBackendResponseEvent getEntityTimeTrackingList(EntitySearchDTO searchEntityDTO, long componentId) {
		TimeTrackingListBackendResponseEvent timeTrackingListBackendResponseEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_ENTITY_TIME_TRACKING_LIST, this)
				.processRequestAndResponse(componentId,searchEntityDTO);
		return timeTrackingListBackendResponseEvent;
	}

	public TimeTrackingListBackendResponseEvent searchTimeTracking(SearchEntityDTO searchEntityDTO) {
		TimeTrackingListBackendResponseEvent timeTrackingListBackendResponseEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.SEARCH_TIME_TRACKING_LIST, this)
				.processRequestAndResponse(0L,searchEntityDTO);
		return timeTrackingListBackendResponseEvent;
	}

	public TimeTrackingListBackendResponseEvent updateEntityTimeTrackingList(TimeTrackingTransactionDTO timeTrackingTransactionDTO, long componentId) {
		TimeTrackingListBackendResponseEvent timeTrackingListBackendResponseEvent = (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.UPDATE_ENTITY_TIME_TRACKING_LIST, this)
				.processRequestAndResponse(componentId,timeTrackingTransactionDTO);
		return timeTrackingListBackendResponseEvent;
	}

	public ProjectBackendResponseEvent updateProjectCrew(ProjectCrewTransactionDTO projCrewTransactionDTO, long componentId) {
		ProjectBackendResponseEvent projectBackendResponseEvent = (ProjectBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.UPDATE_PROJECT_CREW, this)
				.processRequestAndResponse(componentId,projCrewTransactionDTO);
		return projectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent addNonAvailability(NonAvailabilityDTO nonAvailabilityDTO) {
		ObjectBackendResponseEvent objectBackendResponseEvent = null;
		
		objectBackendResponseEvent = (ObjectBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.ADD_NON_AVAILABILITY, this)
				.processRequestAndResponse(0, nonAvailabilityDTO);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent deleteNonAvailability(NonAvailabilityDTO nonAvailabilityDTO) {
		ObjectBackendResponseEvent objectBackendResponseEvent = null;
		
		objectBackendResponseEvent = (ObjectBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.DELETE_NON_AVAILABILITY, this)
				.processRequestAndResponse(0, nonAvailabilityDTO);
		return objectBackendResponseEvent;
	}

	public ListBackendResponseEvent getNonAvailabilityList(NonAvailabilitySearchDTO nonAvailabilitySearchDTO) {
		ListBackendResponseEvent listBackendResponseEvent = null;
		
		listBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_NON_AVAILABILITY, this)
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
					lastSyncDone = System.currentTimeMillis();
					syncProgressEvent.setLastSyncCompletionTime(lastSyncDone);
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
				.getRequestResponseHandler(RequestResponseHandler.SEARCH_FILLED_FORM_LIST, this)
				.processRequestAndResponse(0, formSearchDTO);
		return filledFormListBackendResponseEvent;
	}

	@Override
	public FilledFormListBackendResponseEvent getEntityFilledFormList(
			FormSearchDTO formSearchDTO) {

		FilledFormListBackendResponseEvent filledFormListBackendResponseEvent = null;
		filledFormListBackendResponseEvent = (FilledFormListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(RequestResponseHandler.GET_ENTITY_FILLED_FORM_LIST, this)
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
				if (locationMode.getLocationModeType() == LocationModeDTO.LOCATION_MODE_CONTINUOUS
						|| locationMode.getLocationModeType() == LocationModeDTO.LOCATION_MODE_POI) {
					if(locationService != null){
						gpsEnabled = locationService.isGpsEnabled();
					}
					
				}
				if(locationService != null){
					if(locationMode.getNetworkLocationMode() == LocationModeDTO.NETWORK_LOCATION_MODE_CONTINUOUS){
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
							mobiRule = mobiRules.get(i);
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
									// Inside the radius a new entry with a fresh enter time and no
									// exit time is added when none is held, as for entering rules,
									// so the exit wait can start at the first fix outside.
									if (mobiRuleInProgress == null) {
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
				.getRequestResponseHandler(RequestResponseHandler.SEND_MOBIRULE_TRIGGER_EVENT, this)
				.processRequestAndResponse(0, mobiRuleEventTrigger);
		return backendResponseEvent;
	}

	public boolean getLockStatus() {
		return lockStatus;
	}

	public boolean getPasswordLockStatus() {
		return passwordLockStatus;
	}

	/**
	 * The in-memory flag and the persisted value change together. The value is stored as "1" or
	 * "0".
	 */
	public void setLockStatus(final boolean lockStatus) {
		this.lockStatus = lockStatus;
		if (lockStatus)
		{
			this.persistenceService.persistData("APP_LOCK_STATUS", "1");
		}
		else
		{
			this.persistenceService.persistData("APP_LOCK_STATUS", "0");
		}
	}

	public boolean getSettingsDisabledStatus() {
		return this.settingsDisabledStatus;
	}

	/**
	 * Stored as "1" or "0" under SETTINGS_DISABLED_STATUS, alongside the in-memory flag.
	 */
	public void setSettingsDisabledStatus(final boolean settingsDisabledStatus) {
		this.settingsDisabledStatus = settingsDisabledStatus;
		if (settingsDisabledStatus)
		{
			this.persistenceService.persistData("SETTINGS_DISABLED_STATUS", "1");
		}
		else
		{
			this.persistenceService.persistData("SETTINGS_DISABLED_STATUS", "0");
		}
	}

	/**
	 * Stored as "1" or "0" under APP_PASSWORD_LOCK_STATUS, alongside the in-memory flag.
	 */
	public void setPasswordLockStatus(final boolean passwordLockStatus) {
		this.passwordLockStatus = passwordLockStatus;
		if (passwordLockStatus)
		{
			this.persistenceService.persistData("APP_PASSWORD_LOCK_STATUS", "1");
		}
		else
		{
			this.persistenceService.persistData("APP_PASSWORD_LOCK_STATUS", "0");
		}
	}

	/**
	 * Runs the "no GPS for X minutes" rules against the last known fix. A null fix does nothing.
	 * The work runs on a new thread, so the caller returns at once and rules may be sent after it
	 * returns.
	 */
	public void processMobiRulesForLocationNotRecieved(final MobiLocation loc)
    {
		if (loc == null)
		{
			return;
		}
		
        new Thread() {
        	public void run() { 
        		boolean inBusinessHours = isInBusinessHours();

        		Log.d("MobiRules", "in process mobirules");
        		// Outside business hours no rule is checked and nothing is sent.
        		if (inBusinessHours)
        		{
      	      	  //get mobirules from service
      	      	  Vector ruleList;
      	      	  try 
      	      	  {
      	      	  	ruleList = getMobiCacheService().getMobiRules();
      	      	  }
      	      	  catch(Exception ex) {
      	      		  Log.e("MobiRules", "Failed to get mobirules from db ", ex);
      	      		  // A failed rule read is logged and treated as no rules, so the thread ends
      	      		  // quietly.
      	      		  ruleList = null;
      	      	  }
      	        	  if (ruleList != null)
      	      	  	  for (int i=0; i<ruleList.size(); i++){
      	      	  		  
      	      	  		  MobiRuleDTO rule = (MobiRuleDTO)ruleList.get(i);
      	      	  		  if (rule.getType() == MobiRuleTypeBO.NO_GPS_X_MINUTES.getId())
      	      	  		  {
      	      	  			  double ruleLat = rule.getLatitude();
      	      	  			  double ruleLon = rule.getLongitude();
      	      	  			  int radius = rule.getRadius();
      	      	  			  int minutes = rule.getNoGpsXMinutes();
      	      	  			  
      	      	  			  MobiRuleEventTriggerDTO existingRuleEventTrigger = getMobiCacheService().getMobiRuleInProgress(rule.getId());
      	      	  			  
      	      	  			  // The silence is measured from the later of the fix time and the
      	      	  			  // last trigger sent for this rule. After a trigger fires, the next
      	      	  			  // one waits a full interval again instead of repeating on every
      	      	  			  // call.
      	      	  			  long lastUnchangedTime = loc.getTimestamp();
      	      	  			  if (existingRuleEventTrigger != null && existingRuleEventTrigger.getTriggerTimestamp()>loc.getTimestamp())
        	      	  		  {
        	      	  			lastUnchangedTime = existingRuleEventTrigger.getTriggerTimestamp();
      	        	  		  }
	          	      		
	          	      		// The interval is in milliseconds. For example, minutes = 15 gives 15
	          	      		// * 60 * 1000 = 900000, so the rule fires once more than 900000 ms
	          	      		// pass since lastUnchangedTime.
	          	      		if (System.currentTimeMillis() - lastUnchangedTime > (minutes * 60 * 1000))
	          	      		{
	          	      			//send rule start event trigger
		      	  					if (existingRuleEventTrigger == null)
    	      	  					{
            	      	  				// The first trigger for a rule creates a new record. Later
            	      	  				// triggers reuse the in-progress record, refreshing its
            	      	  				// timestamps and clearing its property map.
            	      	  				existingRuleEventTrigger = new MobiRuleEventTriggerDTO();                	      	  					  
    	      	  					}
	      	  	      	  	
            	      	  			existingRuleEventTrigger.setMobiRuleId(rule.getId());
            	      	  			existingRuleEventTrigger.setTriggerTimestamp(System.currentTimeMillis());
            	      	  			existingRuleEventTrigger.setEnterTime(System.currentTimeMillis());
            	        			existingRuleEventTrigger.setPropertyMap(new HashMap());          	      	  	
	          	      			
	          	      			// The trigger is sent before it is stored as in progress, so its
	          	      			// stored timestamp matches what was sent.
	          	      			sendMobiRuleEventTrigger(existingRuleEventTrigger);

	          	      			//add the rule in progress
	          	      			getMobiCacheService().addMobiRuleInProgress(existingRuleEventTrigger);
	          	      			
	          	      			Log.d("MobiRules", "sending mobirule after noGpsInXMinutes");
    	      	  			  }
          	        	  }
          	        }
      			} 
          	}
        }.start(); 
    }

	public double getDefaultTaxRate() {
		return defaultTaxRate;
	}

	public void setDefaultTaxRate(final double defaultTaxRate) {
		this.defaultTaxRate = defaultTaxRate;
	}

	/**
	 * Calls the persistence service to add the device event with the current time.
	 * @param eventId
	 */
	public void addDeviceEvent(final int eventId) {
		// The time is taken here, when the event is recorded, not supplied by the caller.
		DeviceEventDTO deviceEventDTO = new DeviceEventDTO(eventId);
		deviceEventDTO.setTime(System.currentTimeMillis());
		this.persistenceService.addDeviceEvent(deviceEventDTO);
	}

	/**
	 * Timestamp to store time when user is live and is logged in.
	 */
	public void updateLiveTimestamp() {
		// Stored as the decimal millisecond count, e.g. "1700000000000".
		this.persistenceService.persistData("LIVE_TIMESTAMP", System.currentTimeMillis() + "");
	}

    @Override
    public WorkOrderListBackendResponseEvent getAvailableWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO) {
    	
    	// The request key is 0 here, and the search criteria travel in the DTO.
    	WorkOrderListBackendResponseEvent backendResponseEvent = (WorkOrderListBackendResponseEvent)
    			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_AVAILABLE_WORK_ORDER_LIST, this).
    			processRequestAndResponse(0L, workOrderSearchDTO);
		
	    // Filled forms are requested only for a live, successful, non-empty result. A cached or
	    // empty response returns without further requests.
	    if (backendResponseEvent != null 
	    		&& backendResponseEvent.getList() != null && backendResponseEvent.getList().size() > 0 
	    		&& backendResponseEvent.getStatus() == 1 && !backendResponseEvent.isFromCache())
	    {
	    	//makes calls to get mobiforms
    		getFilledFormsForWorkOrderList(backendResponseEvent.getList());
	    }
	    
	    return backendResponseEvent;
    }

	@Override
	public WorkOrderBackendResponseEvent changeWorkOrderBidStatus(AvailableWorkOrderDTO workOrderDTO, long bidStatus) {
    	// The bid status is passed as the request key, with the work order as the payload.
    	WorkOrderBackendResponseEvent backendResponseEvent = (WorkOrderBackendResponseEvent)
    			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.CHANGE_WORK_ORDER_BID_STATUS, this).
    			processRequestAndResponse(bidStatus, workOrderDTO);
		return backendResponseEvent;
	}

	@Override
	public BackendResponseEvent askBidQuestion(NotesDTO notesDTO, long workOrderOnMobiId) {
		BackendResponseEvent backendResponseEvent = (BackendResponseEvent)
    			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.ASK_BID_QUESTION, this).
    			processRequestAndResponse(workOrderOnMobiId, notesDTO);
    			
	    return backendResponseEvent;		
	}

	@Override
	public CategoryListBackendResponseEvent getEntityCategoryList(int entityTypeId, long optionId) {
		EntitySearchDTO entitySearchDTO = new EntitySearchDTO();
		entitySearchDTO.setEntityTypeId(entityTypeId);
		entitySearchDTO.setOptionId(optionId);
		
		// The entity type id is the request key, and the option id travels inside the search
		// object.
		CategoryListBackendResponseEvent backendResponseEvent = (CategoryListBackendResponseEvent)
    			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_ENTITY_CATEGORY_LIST, this).
    			processRequestAndResponse(entityTypeId, entitySearchDTO);
		return backendResponseEvent;
	}

	/**
	 * Same request shape as getEntityCategoryList, fixed to the forms type with option 0 and a
	 * separate handler.
	 */
	public CategoryListBackendResponseEvent getFormCategoryList() {
		EntitySearchDTO entitySearchDTO = new EntitySearchDTO();
		entitySearchDTO.setEntityTypeId(EntityType.FORMS.getId());
		entitySearchDTO.setOptionId(0L);
		
		CategoryListBackendResponseEvent backendResponseEvent = (CategoryListBackendResponseEvent)
    			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_FORM_CATEGORY_LIST, this).
    			processRequestAndResponse(EntityType.FORMS.getId(), entitySearchDTO);
		return backendResponseEvent;
	}

	@Override
	public CustomStatusListBackendResponseEvent getEntityStatusList(int entityTypeId, long optionId) {
		CustomStatusListBackendResponseEvent backendResponseEvent =null;
		EntitySearchDTO entitySearchDTO = new EntitySearchDTO();
		entitySearchDTO.setEntityTypeId(entityTypeId);
		entitySearchDTO.setOptionId(optionId);
		// Only the generic entity type is sent to the handler. Any other type returns null. Here
		// the option id, not the type id, is the request key.
		if (entityTypeId==EntityType.GENERIC_ENTITY.getId())
		backendResponseEvent = (CustomStatusListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GENERIC_ENTITY_CUSTOM_STATUS_LIST, this).                   processRequestAndResponse(optionId, entitySearchDTO);
		return backendResponseEvent;
		
	}

	@Override
	public LastKnownLocationListBackendResponseEvent getLastKnownLocations(LklSearchDTO lklSearchDTO) {
		LastKnownLocationListBackendResponseEvent backendResponseEvent = (LastKnownLocationListBackendResponseEvent)
    			RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_LAST_KNOWN_LOCATION_LIST, this).
    			processRequestAndResponse(0L, lklSearchDTO);
		return backendResponseEvent;
	}	

	// Sales Order Inventory
	public boolean isManageSalesOrderInventory() {
		return manageSalesOrderInventory;
	}

	public int getSalesOrderInventoryType() {
		return salesOrderInventoryType;
	}

	public void setManageSalesOrderInventory(boolean manageSalesOrderInventory) {
		this.manageSalesOrderInventory = manageSalesOrderInventory;
	}

	public void setSalesOrderInventoryType(int salesOrderInventoryType) {
		this.salesOrderInventoryType = salesOrderInventoryType;
	}

	public void setSalesOrderCheckoutPayOption(int salesOrderCheckoutPayOption) {
		this.salesOrderCheckoutPayOption = salesOrderCheckoutPayOption;
	}

	public void setWorkOrderInvoiceCheckoutPayOption(int workOrderInvoiceCheckoutPayOption) {
		this.workOrderInvoiceCheckoutPayOption = workOrderInvoiceCheckoutPayOption;
	}

	// Work Order inventory
	public boolean isManageWorkOrderInventory() {
		return manageWorkOrderInventory;
	}

	public void setManageWorkOrderInventory(boolean manageWorkOrderInventory) {
		this.manageWorkOrderInventory = manageWorkOrderInventory;
	}

	public int getWorkOrderInventoryType() {
		return workOrderInventoryType;
	}

	public void setWorkOrderInventoryType(int workOrderInventoryType) {
		this.workOrderInventoryType = workOrderInventoryType;
	}

	public boolean isDisplayTabsForSalesAddProduct() {
		return displayTabsForSalesAddProduct;
	}

	public void setDisplayTabsForSalesAddProduct(boolean displayTabsForSalesAddProduct) {
		this.displayTabsForSalesAddProduct = displayTabsForSalesAddProduct;
	}

	public String getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(String paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public Vector getGenericEntityOptionList() {
		return genericEntityOptionList;
	}

	public void setGenericEntityOptionList(Vector genericEntityOptionList) {
		this.genericEntityOptionList = genericEntityOptionList;
	}

	public int getCcPrcoessorType (){
		return ccProcessorType;
	}

	public int getScanType() {
		return scanType;
	}

	public void setScanType(int scanType) {
		this.scanType = scanType;
	}

	public int isHideFormsInWorkOrderScreen() {
		return hideFormsInWorkOrderScreen;
	}

	public void setHideFormsInWorkOrderScreen(int hideFormsInWorkOrderScreen) {
		this.hideFormsInWorkOrderScreen = hideFormsInWorkOrderScreen;
	}

	public int getPrinterType() {
		return printerType;
	}

	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}

	/**
	 * Makes the given work order and activity the current ones. Any previous activity is closed
	 * first, then the new ids are persisted, then the new work order is marked started. Passing 0
	 * for either id stores it but skips the start step.
	 */
	public void setCurrentActivity(long workOrderId, long activityId) {
		if (persistenceService != null ) {
			//step 1: stop current job and activity
			long currentWorkOrderId = this.getCurrentWorkOrderId();
			long currentActivityId = this.getCurrentActivityId();
			
			// Ids of 0 or less mean nothing is current, so there is nothing to close.
			if (currentWorkOrderId > 0 && currentActivityId > 0) {
				try {
					WorkOrderDTO workOrder = getMobiCacheService().getWorkOrder(currentWorkOrderId);
					if (workOrder != null) {
						// The current job flag is cleared only when switching to a different work
						// order. Changing activity inside the same order keeps it.
						if (currentWorkOrderId != workOrderId) {
							workOrder.setCurrentJob(false);					
						}
						ActivityDTO activity = workOrder.getActivityById(currentActivityId);
						// An activity that already has an end time keeps it. Only an open activity
						// gets the current time as its end.
						if (activity != null && activity.getActualEndTime() <= 0) {
							activity.setActualEndTime(System.currentTimeMillis());
							activity.setCurrentActivityFlag(false);
						}
					}

					getMobiCacheService().setWorkOrder(workOrder);
				}
				catch(Throwable th) {
					
				}
			}
			
			//step 2: set current work order and activity in persistence
			persistenceService.persistData("CURRENT_WORK_ORDER_ID", "" + workOrderId);
			persistenceService.persistData("CURRENT_ACTIVITY_ID", "" + activityId);

			// Starting a work order needs both ids above 0.
			if (workOrderId > 0 && activityId > 0) {


				try {
					//step 3: update started job and activity
					WorkOrderDTO workOrder = getMobiCacheService().getWorkOrder(workOrderId);
					if (workOrder != null) {
						workOrder.setCurrentJob(true);
						ActivityDTO activity = workOrder.getActivityById(activityId);
						if (activity != null && activity.getActualStartTime() > 0) {
							activity.setActualStartTime(System.currentTimeMillis());
							activity.setCurrentActivityFlag(true);
						}
					}
					getMobiCacheService().setWorkOrder(workOrder);
				}
				catch(Throwable th) {
					
				}
			}
		}
	}

	/**
	 * Closes the current activity the same way setCurrentActivity does and clears the job flag on
	 * its work order. The stored ids are then reset to "0" whether or not the close succeeded.
	 */
	public void stopCurrentActivity() {
		if (persistenceService != null ) {
			long currentWorkOrderId = this.getCurrentWorkOrderId();
			long currentActivityId = this.getCurrentActivityId();
			
			if (currentWorkOrderId > 0 && currentActivityId > 0) {
				try {
					WorkOrderDTO workOrder = getMobiCacheService().getWorkOrder(currentWorkOrderId);
					if (workOrder != null) {
						workOrder.setCurrentJob(false);					
						ActivityDTO activity = workOrder.getActivityById(currentActivityId);
						if (activity != null && activity.getActualEndTime() <= 0) {
							activity.setActualEndTime(System.currentTimeMillis());
							activity.setCurrentActivityFlag(false);
						}
					}
					getMobiCacheService().setWorkOrder(workOrder);
				}
				catch(Throwable th) {
					
				}
			}
			// "0" is read back by getCurrentWorkOrderId and getCurrentActivityId as nothing
			// current.
			persistenceService.persistData("CURRENT_WORK_ORDER_ID", "0");				
			persistenceService.persistData("CURRENT_ACTIVITY_ID", "0");					
		}
	}

	/**
	 * Returns 0 when there is no persistence service. 0L is also the fallback handed to the parser
	 * for the stored value.
	 */
	public long getCurrentActivityId() {
		if (persistenceService != null) {
	    	String value = persistenceService.getPersistedValue("CURRENT_ACTIVITY_ID");
	    	return StringUtil.getLongValue(value, 0L);
		}
		else {
	    	return 0L;
		}
	}

	public long getCurrentWorkOrderId() {
		if (persistenceService != null) {
	    	String value = persistenceService.getPersistedValue("CURRENT_WORK_ORDER_ID");
	    	return StringUtil.getLongValue(value, 0L);
		}
		else {
	    	return 0L;
		}
	}

	public long getSupervisorId() {
		return supervisorId;
	}

	public void setSupervisorId(long supervisorId) {
		this.supervisorId = supervisorId;
	}

	public String getSupervisorName() {
		return supervisorName;
	}

	public void setSupervisorName(String supervisorName) {
		this.supervisorName = supervisorName;
	}

	public void setAllAssetTypeList(Vector aallAssetTypeList) {
		this.allAssetTypeList = aallAssetTypeList;
	}

	public void setAllUserTypeList(Vector aallUserTypeList) {
		this.allUserTypeList = aallUserTypeList;
	}

	public long getLoadEventMobiformId() {
		return loadEventMobiformId;
	}

	public long getUnloadEventMobiformId() {
		return unloadEventMobiformId;
	}

	public long getUserWarehouseId() {
		return userWarehouseId;
	}

	public long getTruckWarehouseId() {
		return truckWarehouseId;
	}

	public Vector getAllUserTypeList() {
		return allUserTypeList;
	}

	public Vector getAllAssetTypeList() {
		return allAssetTypeList;
	}

	public boolean isSendInvoiceEmailOptionAfterCheckout() {
		return sendInvoiceEmailOptionAfterCheckout;
	}

	public void setSendInvoiceEmailOptionAfterCheckout(boolean sendInvoiceEmailOptionAfterCheckout) {
		this.sendInvoiceEmailOptionAfterCheckout = sendInvoiceEmailOptionAfterCheckout;
	}

	public boolean isSendSalesOrderEmailOptionAfterCheckout() {
		return sendSalesOrderEmailOptionAfterCheckout;
	}

	public void setSendSalesOrderEmailOptionAfterCheckout(boolean sendSalesOrderEmailOptionAfterCheckout) {
		this.sendSalesOrderEmailOptionAfterCheckout = sendSalesOrderEmailOptionAfterCheckout;
	}

	public boolean isSendEstimateEmailOptionAfterCheckout() {
		return sendEstimateEmailOptionAfterCheckout;
	}

	public void setSendEstimateEmailOptionAfterCheckout(boolean sendEstimateEmailOptionAfterCheckout) {
		this.sendEstimateEmailOptionAfterCheckout = sendEstimateEmailOptionAfterCheckout;
	}

	/**
     * Stores the GCM registration ID for future use.
     */
    public void storeRegistrationId(String regId) {
        // This cast requires the persistence service to be an AndroidPersistenceService; any other
        // implementation throws ClassCastException here.
        final AndroidPersistenceService oSvc = (AndroidPersistenceService)this.persistenceService;
        oSvc.storeRegistrationId(null, regId);
    }

    /**
     * Posts the registration id to the server over HTTPS. Returns true on the first successful
     * post. After two failed attempts it posts a failure event and returns false.
     */
    public boolean sendGcmRegIdToServer(final String regId, final String deviceTokenID, final String serverIP) {
        Log.e("MobiDebug", "registration device (serverIp =" + serverIP);
        final Map<String, String> params = new HashMap<String, String>();
        final String serverUrl = "https://" + serverIP
                + "/api/device/gcm/register.html";
        params.put("deviceTokenId", deviceTokenID);
        params.put("regId", regId);
        // The first pause is randomised to 2000–2999 ms.
        long backoff = 2000 + rand.nextInt(1000);
        // Once GCM returns a registration id, we need to register on our server
        // As the server might be down, we will retry it a couple times.
        for (int i = 1; i <= 2; i++) {
            Log.d("MobiDebug", "Attempt #" + i + " to register");
            try {
                GcmUtility.post(serverUrl, params);
                return true;
            } catch (IOException e) {
                // Retrying on any I/O error.
                Log.e("MobiDebug", "Failed to register on attempt " + i, e);
                // The loop stops after the second failure, so there is at most one pause, between
                // attempt 1 and attempt 2.
                if (i == 2) {
                    break;
                }
                try {
                    Log.d("MobiDebug", "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Interrupted - stop retrying.
                    Log.d("MobiDebug", "Thread interrupted: abort remaining retries!");
                    // The interrupt flag is restored for the caller. An interrupted retry returns
                    // false without posting the failure event.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
        final Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("deviceTokenId", deviceTokenID);
        // The failure event is sent to the same endpoint as the registration, in its own params
        // map.
        eventParams.put("eventId", "26");
        try {
            // Notify the server of unable to register - if this fails as well
            // then do not do anything.
            GcmUtility.post(serverUrl, eventParams);
        } catch (Throwable e) {
            Log.d("MobiDebug", "Failed to post unable to register event");
        }
        return false;
    }

	public Vector getCustomerTypeList() {
		return customerTypeList;
	}

	public void setCustomerTypeList(Vector customerTypeList) {
		this.customerTypeList = customerTypeList;
	}

	/**
	 * Joins the item ids with commas, e.g. ids 3 and 7 give "3,7". A null or empty list gives an
	 * empty string.
	 */
	private String getBranchIdsWithCommaSeperated(ArrayList<AdapterItem> branchItems) {
		Vector branchIdVector=new Vector();
		if (branchItems!=null && branchItems.size()>0) {
			for (int i=0;i<branchItems.size();i++)
				branchIdVector.add(branchItems.get(i).getId());
		}
		return TextUtils.join(",",branchIdVector);
		}

	public DocumentListBackendResponseEvent getBuilderDocuments(long builderMobiID) {
		// No payload is sent. The builder id is the request key.
		DocumentListBackendResponseEvent backendResponseEvent = (DocumentListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(RequestResponseHandler.GET_BUILDER_DOCUMENTS, this).
						processRequestAndResponse(builderMobiID, null);
		return backendResponseEvent;
	}

	@Override
	public MobiEvent getWorkOrderList(WorkOrderSearchForm form) {
		return null;
	}
}
