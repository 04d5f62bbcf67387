/*
 * Holds session state for the Android app in one Application subclass, which lives as long as the
 * app process. It stores the signed-in user's identity and access rights, client and device
 * settings, cached reference lists, and the form, work order and planogram being worked on. Most
 * values arrive through setters, so most getters return a field default or null until their setter
 * has run. The access checks read the stored UserAccessDTO and answer false when it is absent;
 * admins get a broad pass in most of them. Lookup helpers scan the cached lists in order and
 * return the first match or null. Only the filled-form map is a concurrent collection; all other
 * fields are plain fields with no locking.
 */
package com.quavavia.devices.android;

import android.app.Application;
import android.util.Log;

import com.quavavia.device.common.dto.CustomerTypeDTO;
import com.quavavia.device.common.dto.DevicePrinterTemplateDTO;
import com.quavavia.device.common.dto.DevicePrinterTemplateType;
import com.quavavia.device.common.dto.EntityPreferenceDTO;
import com.quavavia.device.common.dto.GenericEntityOptionDTO;
import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.dto.MaintenanceServiceDTO;
import com.quavavia.device.common.dto.MasterClientDTO;
import com.quavavia.device.common.dto.NotificationInfoDTO;
import com.quavavia.device.common.dto.PrinterTypeBO;
import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.services.IMobiWorkBackgroundServiceRemoteInterface;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.CurrencyTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUIStorage;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Android creates one instance of this class per process, before any activity or service, and
 * calls onCreate once. Any state kept here is therefore shared by every component in the process
 * and is lost when the process is killed.
 */
public class MobiWorkAndroidApplication extends Application {

	/**
	 * The fully qualified class name is used as the tag for logService messages, and getLogTag
	 * returns the same value.
	 */
	private static final String LOG_TAG = MobiWorkAndroidApplication.class.getName();
	/**
	 * One static log service is shared by all instances. It is obtained from AndroidLogFactory
	 * when the class loads.
	 */
	private static final LogService logService = AndroidLogFactory.getLogService();
	/**
	 * Created and started in onCreate. It stays null if onCreate has not run.
	 */
	private ProcessEventsThread processEventsThread = null;
	/**
	 * Stays null until setRemoteInterface stores the background-service interface. Callers of
	 * getRemoteInterface must expect null before that call.
	 */
	private IMobiWorkBackgroundServiceRemoteInterface remoteInterface;
	/**
	 * Built eagerly with these fixed arguments, and there is no setter. getUiStorage therefore
	 * always returns this same object, and callers change its contents rather than replace it.
	 */
	private ParcelableUIStorage uiStorage = new ParcelableUIStorage(false, false, -1, -1);
	private ParcelableFilledForm subFilledForm;
	private String printerClientName, printerAddress;
	/**
	 * maintenanceServiceList is kept apart from genericMaintenanceServiceList. Only
	 * genericMaintenanceServiceList is searched by the entity filter methods below.
	 */
	private Vector maintenanceServiceList, authorizedUserList;
	/**
	 * Reads 0 until setDefaultCountryId is called.
	 */
	private long defaultCountryId;

	public Vector getSalesTaxList() {
		return salesTaxList;
	}

	public void setSalesTaxList(Vector salesTaxList) {
		this.salesTaxList = salesTaxList;
	}

	/**
	 * Raw Vector, so the element type is not checked. Callers of getSalesTaxList must cast each
	 * element themselves.
	 */
	private Vector salesTaxList;

	private ParcelablePlanogram planogram;
	private ParcelablePlanogramAudit planogramAudit;

	public ParcelablePlanogram getPlanogram() {
		return planogram;
	}

	public void setPlanogram(ParcelablePlanogram planogram) {
		this.planogram = planogram;
	}

	public ParcelablePlanogramAudit getPlanogramAudit() {
		return planogramAudit;
	}

	public void setPlanogramAudit(ParcelablePlanogramAudit planogramAudit) {
		this.planogramAudit = planogramAudit;
	}

	/**
	 * Forms in progress, keyed by caller-chosen strings. ConcurrentHashMap rejects null keys and
	 * null values with a NullPointerException, so both must be non-null in getFilledForm,
	 * setFilledForm and removeFilledForm.
	 */
	private ConcurrentHashMap<String, ParcelableFilledForm> filledFormMap = new ConcurrentHashMap<String, ParcelableFilledForm>();
	/**
	 * Starts at 1 and changes only through setConnectionStatus. This class never reads it except
	 * in the getter.
	 */
	private int connectionStatus = 1;
	private ParcelableStatus status = null;
	private List<ParcelableInstalledProduct> assetList;
	/**
	 * Starts as an empty list, so getFormList is non-null until setFormList is called. setFormList
	 * can replace it with null.
	 */
	private List<ParcelableMobiForm> formList = new ArrayList<ParcelableMobiForm>();
	private List<ParcelableMobiForm> workOrderFormList;
	private List<EntityPreferenceDTO> entityPreferenceDTOList;
	private List<LaborPreferenceDTO> laborPreferenceDTOList;
	private List<ParcelableGenericEntityOption> genericEntityOptionList;
	private Vector formDevicePrinterFormatList;
	private Vector genericMaintenanceServiceList;
	private Vector clientDiscountList;
	private Vector assetTypeList, entityActionList, userTypeList;
	private Vector customerTypeList;
	private String businessHoursString, serverIp;

	private String workOrderListTemplateText;
	private String salesOrderPrintHeaderText;
	private String salesOrderPrintFooterText;
	private ParcelableMobiForm mobiForm;
	private ParcelableProductSearch parcelableProductSearch = null;

	public ParcelableProductSearch getParcelableProductSearch() {
		return parcelableProductSearch;
	}

	public void setParcelableProductSearch(
			ParcelableProductSearch parcelableProductSearch) {
		this.parcelableProductSearch = parcelableProductSearch;
	}

	private ParcelableWorkOrder workOrder;

	private long supervisorId;
	private String supervisorName;

	private String loginId;
	private String deviceFeatureOrder;
	private String devicePrivateLabel;
	private String deviceMainActionList;
	
	/**
	 * Defaults are productType 2, scanType 1 and hideFormsInWorkOrderScreen 0. They stay at these
	 * values until their setters run.
	 */
	private int productType = 2;
	private int scanType = 1;
	private boolean gotPrivateLabel = false;
	private int hideFormsInWorkOrderScreen = 0;
	private long userId;
	private String userName;

	private long assignedStoreId;
	private long assignedCustomerId;
	private String storeName;
	private boolean salesOrderStoreInventory = false;
	private long clientId;

	private boolean useCustomWoList = false;
	/**
	 * All four time-tracking and GPS flags start false.
	 */
	private boolean taskTimeTracking = false, shiftTimeTracking = false, checkGpsNetworkOnStartTask = false, backgroundCheckGpsNetworkOnStartTask = false;
	private boolean contractor = false;
	private int networkMode = 1;
	private boolean syncInProgress = false;
	private int syncPercentCompletion = 0;
	private long lastSyncCompletionTime = 0;
	/**
	 * getDefaultTaxRate returns -1 until setDefaultTaxRate is called. A stored rate of 0 is
	 * therefore distinguishable from one never set.
	 */
	private double defaultTaxRate = -1;
	/**
	 * Key passed to CurrencyTypeBO.findByID by the currency methods. When no currency type
	 * matches, those methods fall back to the US dollar code.
	 */
	private int currencyId;

	private int maxLineItems = 0;
	private long projectId;
	private String projectNameSingular;

	public boolean isServiceConnectionLinkedAccount() {
		return serviceConnectionLinkedAccount;
	}

	public void setServiceConnectionLinkedAccount(
			boolean serviceConnectionLinkedAccount) {
		this.serviceConnectionLinkedAccount = serviceConnectionLinkedAccount;
	}

	public UserAccessDTO getServiceConnectionAccess() {
		return serviceConnectionAccess;
	}

	public boolean isCanBid() {
		return canBid;
	}

	public void setServiceConnectionAccess(UserAccessDTO serviceConnectionAccess) {
		this.serviceConnectionAccess = serviceConnectionAccess;
	}

	public void setCanBid(boolean canBid) {
		this.canBid = canBid;
	}

	private boolean serviceConnectionLinkedAccount = false;
	/**
	 * canBid is the only access-style flag here that defaults to true.
	 */
	private boolean canBid = true;

	/**
	 * The field name is spelled this way, and its getter and setter use the same spelling.
	 */
	private NotificationInfoDTO notificaitonInfo;
	public Vector getEntityActionList() {
		return entityActionList;
	}

	private boolean displayTabsForSalesAddProduct = false;

	public boolean isDisplayTabsForSalesAddProduct() {
		return displayTabsForSalesAddProduct;
	}

	public void setDisplayTabsForSalesAddProduct(
			boolean displayTabsForSalesAddProduct) {
		this.displayTabsForSalesAddProduct = displayTabsForSalesAddProduct;
	}

	public void setEntityActionList(Vector entityActionList) {
		this.entityActionList = entityActionList;
	}

	public Vector getGenericMaintenanceServiceList() {
		return genericMaintenanceServiceList;
	}

	public void setGenericMaintenanceServiceList(Vector genericMaintenanceServiceList) {
		this.genericMaintenanceServiceList = genericMaintenanceServiceList;
	}

	/**
	 * super.onCreate runs first, as Application requires. The worker thread is then started. Its
	 * run loop sets stop on the first pass, so the thread ends almost immediately.
	 */
	public void onCreate() {
		super.onCreate();
		logService.info(LOG_TAG, "onCreate");
		processEventsThread = new ProcessEventsThread();
		processEventsThread.start();
	}

	public int getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(int connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	/**
	 * Logs the key at error level on every lookup. Returns null when no form is stored under the
	 * key.
	 */
	public ParcelableFilledForm getFilledForm(String key) {
		Log.e("MobiDebug", "filledFormMap get " + key);
		return filledFormMap.get(key);
	}

	/**
	 * Returns the form previously stored under the key, or null when the key is new. The new form
	 * replaces the old one.
	 */
	public ParcelableFilledForm setFilledForm(String key, ParcelableFilledForm filledForm) {
		Log.e("MobiDebug", "filledFormMap put " + key);
		return filledFormMap.put(key, filledForm);
	}

	/**
	 * Does nothing when the key is absent.
	 */
	public void removeFilledForm(String key) {
		filledFormMap.remove(key);
	}

	/**
	 * Drops every form in progress at once. Later getFilledForm calls return null for all keys
	 * until forms are stored again.
	 */
	public void removeAllFilledForms() {
		filledFormMap.clear();
	}

	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public String getDeviceFeatureOrder() {
		return deviceFeatureOrder;
	}

	public void setDeviceFeatureOrder(String deviceFeatureOrder) {
		this.deviceFeatureOrder = deviceFeatureOrder;
	}

	public String getDevicePrivateLabel() {
		return devicePrivateLabel;
	}

	public void setDevicePrivateLabel(String devicePrivateLabel) {
		this.devicePrivateLabel = devicePrivateLabel;
	}

	/**
	 * True only when the label has at least one non-whitespace character. For example, null and "
	 * " both give false, while " ABC " gives true.
	 */
	public boolean needsPrivateLabel() {
		if (devicePrivateLabel != null && devicePrivateLabel.trim().length() > 0) {
			return true;
		}
		return false;
	}

	public String getDeviceMainActionList() {
		return deviceMainActionList;
	}

	public void setDeviceMainActionList(String deviceMainActionList) {
		this.deviceMainActionList = deviceMainActionList;
	}

	private UserAccessDTO userAccess;
	private UserAccessDTO serviceConnectionAccess;

	/**
	 * The flag picks which access record to consult. When it is true, only serviceConnectionAccess
	 * is checked and there is no admin shortcut. When it is false, the user's own access is
	 * checked, with the admin rule applied first. Either branch returns false when its record is
	 * null.
	 */
	public boolean hasAccessTo(ActionTypeBO actionTypeBO, boolean serviceConnectionAction) {
		if (serviceConnectionAction) {
			if (serviceConnectionAccess != null) {
				// Grants access only if the action id appears in the service-connection access
				// list.
				if (serviceConnectionAccess.containsInt(serviceConnectionAccess.getAccessList(), actionTypeBO.getId())) {
					return true;
				}
			}
		} else {
			if (userAccess != null) {
				// Admins are granted every action except those flagged as negative access. For a
				// negative-access action, an admin gets false without the access list being
				// consulted.
				if (userAccess.getRoleType() == UserAccessDTO.ROLE_TYPE_ADMIN) {
					return !actionTypeBO.isNegativeAccess() ? true : false;
				}
				// Non-admins need the action id to be present in their own access list.
				if (userAccess.containsInt(userAccess.getAccessList(), actionTypeBO.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same as the two-argument form with serviceConnectionAction false. The admin rule comes
	 * first, then the access list is checked, and the result is false when userAccess is null.
	 */
	public boolean hasAccessTo(ActionTypeBO actionTypeBO) {
		if (userAccess != null) {
			if (userAccess.getRoleType() == UserAccessDTO.ROLE_TYPE_ADMIN) {
				return !actionTypeBO.isNegativeAccess() ? true : false;
			}
			if (userAccess.containsInt(userAccess.getAccessList(), actionTypeBO.getId())) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Unlike hasAccessTo, this returns false for admins. It therefore reports true only for a
	 * non-admin whose access list explicitly contains the action id.
	 */
	public boolean hasUserAccessTo(ActionTypeBO actionTypeBO){
		if(userAccess != null){
			if (userAccess.getRoleType() == UserAccessDTO.ROLE_TYPE_ADMIN) {
				return false;
			}
			if (userAccess.containsInt(userAccess.getAccessList(), actionTypeBO.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Admins follow the same negative-access rule as hasAccessTo. Other users are checked per
	 * entity through canAccessGenericEntity, using the action id together with the generic entity
	 * id.
	 */
	public boolean hasAccessToGenericEntity(ActionTypeBO actionTypeBO, long genericEntityId) {
		if (userAccess != null) {
			if (userAccess.getRoleType() == UserAccessDTO.ROLE_TYPE_ADMIN) {
				return !actionTypeBO.isNegativeAccess() ? true : false;
			}
			if (userAccess.canAccessGenericEntity(actionTypeBO.getId(), genericEntityId)) {
				return true;
			}
		}
		return false;

	}

	/**
	 * Admins may edit a customer in any status. Other users defer to UserAccessDTO, and the result
	 * is false when no access record is set.
	 */
	public boolean canEditCustomerWithStatus(long customerStatusId) {
		if (userAccess != null) {
			if (userAccess.getRoleType() == UserAccessDTO.ROLE_TYPE_ADMIN) {
				return true;
			}
			return userAccess.canEditCustomerWithStatus(customerStatusId);
		}
		return false;
	}

	/**
	 * Same admin-first pattern as the edit check, but it asks whether the status is visible rather
	 * than editable.
	 */
	public boolean hasAccessToCustomerStatus(long customerStatusId) {
		if (userAccess != null) {
			if (userAccess.getRoleType() == UserAccessDTO.ROLE_TYPE_ADMIN) {
				return true;
			}
			return userAccess.hasCustomerStatus(customerStatusId);
		}
		return false;
	}

	/**
	 * Admins see every work-order status. Other users are limited to the statuses listed in their
	 * access record.
	 */
	public boolean hasAccessToWorkOrderStatus(long workOrderStatusId) {
		if (userAccess != null) {
			if (userAccess.getRoleType() == UserAccessDTO.ROLE_TYPE_ADMIN) {
				return true;
			}
			return userAccess.hasWorkOrderStatus(workOrderStatusId);
		}
		return false;
	}
	
	/**
	 * Admins can reach any user id. Others are limited by canAccessUser. With no access record,
	 * the answer is always false.
	 */
	public boolean hasAccessToUser(long userId) {
		if (userAccess != null) {
			if (userAccess.getRoleType() == UserAccessDTO.ROLE_TYPE_ADMIN) {
				return true;
			}
			return userAccess.canAccessUser(userId);
		}
		return false;
	}

	/**
	 * Follows the same admin-first rule as hasAccessToUser, applied to group ids.
	 */
	public boolean hasAccessToGroup(long groupId) {
		if (userAccess != null) {
			if (userAccess.getRoleType() == UserAccessDTO.ROLE_TYPE_ADMIN) {
				return true;
			}
			return userAccess.canAccessGroup(groupId);
		}
		return false;
	}

	/**
	 * True only when an access record is set and its role type is admin.
	 */
	public boolean isGlobalAdmin() {
		if (userAccess != null && userAccess.getRoleType() == UserAccessDTO.ROLE_TYPE_ADMIN) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the ISO code produced by getIsoCurrencyCode, for example "USD", rather than a
	 * separate symbol.
	 */
	public String getCurrencySymbol() {
		return getIsoCurrencyCode();
	}

	public String getIsoCurrencyCode() {
		// Starts from the US dollar code so that an unknown currencyId still yields a code.
		String isoCurrencyCode = CurrencyTypeBO.US_DOLLAR.getCode();
		Log.e("MobiDebug", "currencyId " + currencyId);

		// Each call does a fresh lookup by the stored currencyId. Changing the id through
		// setCurrencyId takes effect on the next call.
		CurrencyTypeBO currencyType = CurrencyTypeBO.findByID(currencyId);
		if (currencyType != null) {
			isoCurrencyCode = currencyType.getCode();
			Log.e("MobiDebug", "currencyType " + currencyType.getCode());
		}
		return isoCurrencyCode;
	}

	/**
	 * Resolves the ISO code the same way as getIsoCurrencyCode, with "USD" as the fallback. It
	 * then lets StringUtil format the value. The currencyDecimalPrecision field is passed as
	 * stored, without the default of 2 that getCurrencyDecimalPrecision applies.
	 */
	public String getFormattedCurrencyString(double value) {
		CurrencyTypeBO currencyType = CurrencyTypeBO.findByID(currencyId);
		String isoCurrencyCode = currencyType != null ? currencyType.getCode() : "USD";
		String stringValue = "";
		Log.e("MobiDebug", " isoCurrencyCode " + isoCurrencyCode);
		stringValue = StringUtil.getFormattedCurrencyString(isoCurrencyCode, value, currencyDecimalPrecision);
		return stringValue;
	}

	/**
	 * This is the only getter for the userId field set by setUserId.
	 */
	public long getUserId_2() {
		return userId;
	}

	public boolean isGotPrivateLabel() {
		return gotPrivateLabel;
	}

	public void setGotPrivateLabel(boolean gotPrivateLabel) {
		this.gotPrivateLabel = gotPrivateLabel;
	}

	public long getClientId() {
		return clientId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public boolean isSalesOrderStoreInventory() {
		return salesOrderStoreInventory;
	}

	public void setSalesOrderStoreInventory(boolean salesOrderStoreInventory) {
		this.salesOrderStoreInventory = salesOrderStoreInventory;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(int currencyId) {
		this.currencyId = currencyId;
	}

	public ParcelableStatus getStatus() {
		return status;
	}

	public String getWorkOrderListTemplateText() {
		return workOrderListTemplateText;
	}

	public void setWorkOrderListTemplateText(String templateText) {
		workOrderListTemplateText = templateText;
	}

	public String getLoginId() {
		return this.loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setStatus(ParcelableStatus status) {
		this.status = status;
	}

	public UserAccessDTO getUserAccess() {
		return userAccess;
	}

	public void setUserAccess(UserAccessDTO userAccess) {
		this.userAccess = userAccess;
	}

	public boolean isUseCustomWoList() {
		return useCustomWoList;
	}

	public void setUseCustomWoList(boolean useCustomWoList) {
		this.useCustomWoList = useCustomWoList;
	}

	public List<ParcelableMobiForm> getFormList() {
		return formList;
	}

	public void setFormList(List<ParcelableMobiForm> formList) {
		this.formList = formList;
	}

	public boolean isTaskTimeTracking() {
		return taskTimeTracking;
	}

	public void setTaskTimeTracking(boolean taskTimeTracking) {
		this.taskTimeTracking = taskTimeTracking;
	}

	public int getNetworkMode() {
		return networkMode;
	}

	public void setNetworkMode(int networkMode) {
		this.networkMode = networkMode;
	}

	public boolean isSyncInProgress() {
		return syncInProgress;
	}

	public void setSyncInProgress(boolean syncInProgress) {
		this.syncInProgress = syncInProgress;
	}

	public long getLastSyncCompletionTime() {
		return lastSyncCompletionTime;
	}

	public void setLastSyncCompletionTime(long lastSyncCompletionTime) {
		this.lastSyncCompletionTime = lastSyncCompletionTime;
	}

	public int getSyncPercentCompletion() {
		return syncPercentCompletion;
	}

	public void setSyncPercentCompletion(int syncPercentCompletion) {
		this.syncPercentCompletion = syncPercentCompletion;
	}

	public long getLoadEventMobiformId() {
		return loadEventMobiformId;
	}

	public void setLoadEventMobiformId(long loadEventMobiformId) {
		this.loadEventMobiformId = loadEventMobiformId;
	}

	public long getUnloadEventMobiformId() {
		return unloadEventMobiformId;
	}

	public void setUnloadEventMobiformId(long unloadEventMobiformId) {
		this.unloadEventMobiformId = unloadEventMobiformId;
	}

	public IMobiWorkBackgroundServiceRemoteInterface getRemoteInterface() {
		return remoteInterface;
	}

	public void setRemoteInterface(IMobiWorkBackgroundServiceRemoteInterface iBackgroundService) {
		this.remoteInterface = iBackgroundService;
	}

	public boolean isShiftTimeTracking() {
		return shiftTimeTracking;
	}

	public void setShiftTimeTracking(boolean shiftTimeTracking) {
		this.shiftTimeTracking = shiftTimeTracking;
	}

	public boolean isCheckGpsNetworkOnStartTask() {
		return checkGpsNetworkOnStartTask;
	}

	public void setCheckGpsNetworkOnStartTask(boolean checkGpsNetworkOnStartTask) {
		this.checkGpsNetworkOnStartTask = checkGpsNetworkOnStartTask;
	}

	public boolean isBackgroundCheckGpsNetworkOnStartTask() {
		return backgroundCheckGpsNetworkOnStartTask;
	}

	public void setBackgroundCheckGpsNetworkOnStartTask(boolean backgroundCheckGpsNetworkOnStartTask) {
		this.backgroundCheckGpsNetworkOnStartTask = backgroundCheckGpsNetworkOnStartTask;
	}

	private long loadEventMobiformId;
	private long unloadEventMobiformId;

	/**
	 * Logs the rate at debug level on every read. Returns -1 when no rate has been set.
	 */
	public double getDefaultTaxRate() {
		Log.d("TEST", "in getDefaultTaxRate " + defaultTaxRate);
		return defaultTaxRate;
	}

	public void setDefaultTaxRate(double defaultTaxRate) {
		Log.d("TEST", "in setDefaultTaxRate " + defaultTaxRate);
		this.defaultTaxRate = defaultTaxRate;
	}

	public boolean isContractor() {
		return contractor;
	}

	public void setContractor(boolean contractor) {
		this.contractor = contractor;
	}

	public int getMaxLineItems() {
		return maxLineItems;
	}

	public void setMaxLineItems(int maxLineItems) {
		this.maxLineItems = maxLineItems;
	}

	/**
	 * Inventory management defaults to on, and the sales-order checkout print option to off.
	 */
	private boolean manageSalesOrderInventory = true, salesOrderCheckoutPrintOption = false;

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

	/**
	 * Defaults are sales-order inventory type 1, both checkout pay options 1, and work-order
	 * inventory type 3.
	 */
	private int salesOrderInventoryType = 1;

	private boolean salesReturnCheckoutPrintOption;

	public boolean isSalesReturnCheckoutPrintOption() {
		return salesReturnCheckoutPrintOption;
	}

	public void setSalesReturnCheckoutPrintOption(
			boolean salesReturnCheckoutPrintOption) {
		this.salesReturnCheckoutPrintOption = salesReturnCheckoutPrintOption;
	}

	public int getSalesOrderCheckoutPayOption() {
		return salesOrderCheckoutPayOption;
	}

	public int getWorkOrderInvoiceCheckoutPayOption() {
		return workOrderInvoiceCheckoutPayOption;
	}

	public void setSalesOrderCheckoutPayOption(int salesOrderCheckoutPayOption) {
		this.salesOrderCheckoutPayOption = salesOrderCheckoutPayOption;
	}

	public void setWorkOrderInvoiceCheckoutPayOption(
			int invoiceCheckoutPayOption) {
		this.workOrderInvoiceCheckoutPayOption = invoiceCheckoutPayOption;
	}

	private int salesOrderCheckoutPayOption = 1;
	private int workOrderInvoiceCheckoutPayOption = 1;

	private boolean manageWorkOrderInventory = true;
	private int workOrderInventoryType = 3;

	public boolean isManageWorkOrderInventory() {
		return manageWorkOrderInventory;
	}

	public int getWorkOrderInventoryType() {
		return workOrderInventoryType;
	}

	public void setManageWorkOrderInventory(boolean manageWorkOrderInventory) {
		this.manageWorkOrderInventory = manageWorkOrderInventory;
	}

	public void setWorkOrderInventoryType(int workOrderInventoryType) {
		this.workOrderInventoryType = workOrderInventoryType;
	}

	private boolean workOrderSignatureOption = false;

	public boolean isWorkOrderSignatureOption() {
		return workOrderSignatureOption;
	}

	public void setWorkOrderSignatureOption(boolean workOrderSignatureOption) {
		this.workOrderSignatureOption = workOrderSignatureOption;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}	

	/**
	 * Builds a new list on every call from the comma-separated paymentMethodList, keeping the
	 * order of the ids.
	 */
	public List<ParcelablePaymentType> getPaymentTypeList() {
		List<ParcelablePaymentType> list = new ArrayList<ParcelablePaymentType>();
		// A null or blank list is replaced by this default and written back to the field.
		// Afterwards getPaymentMethodList returns "4,5,3,9" rather than null.
		if(paymentMethodList == null || paymentMethodList.trim().length() <= 0){
			paymentMethodList = "4,5,3,9";
		}
		if (paymentMethodList != null && paymentMethodList.trim().length() > 0) {
			// String.split drops trailing empty strings, so an input such as "4,5," yields the two
			// entries "4" and "5".
			String[] paymentArray = paymentMethodList.split(",");
			if (paymentArray != null) {
				for (String paymentId : paymentArray) {
					// Entries for which StringUtil.getIntValue gives 0 or less are skipped. For
					// example, "4,0,9" produces two payment types, with ids 4 and 9.
					int id = StringUtil.getIntValue(paymentId, 0);
					if (id > 0) {
						list.add(new ParcelablePaymentType(id));
					}
				}
			}
		}
		return list;
	}

	/**
	 * Scans the list built by setGenericEntityOptionList and skips null entries. Returns the first
	 * option whose id matches, or null when the list is unset or has no match.
	 */
	public ParcelableGenericEntityOption getGenericEntityOption(long genericEntityOptionId) {
		if (genericEntityOptionList != null) {
			for (ParcelableGenericEntityOption genericEntityOption : genericEntityOptionList) {
				if (genericEntityOption != null) {
					if (genericEntityOption.getGenericEntityOptionId() == genericEntityOptionId) {
						return genericEntityOption;
					}
				}
			}
		}
		return null;
	}

	private int scanMode = 1;
	/**
	 * Until setPrinterType is called, the printer type defaults to the id of
	 * PrinterTypeBO.ZEBRA_IMZ220.
	 */
	private int printerType = PrinterTypeBO.ZEBRA_IMZ220.getId();
	/**
	 * This field is public, so it can be changed directly as well as through its setter.
	 */
	public long scanActionItemNotFoundtMobiFormId = 0;
	private String paymentMethodList;
	private String tokenId;

	public String getTokenId() {
		return tokenId;
	}

	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}

	public String getPaymentMethodList() {
		return paymentMethodList;
	}

	public void setPaymentMethodList(String paymentMethodList) {
		this.paymentMethodList = paymentMethodList;
	}

	public Vector getClientDiscountList() {
		return clientDiscountList;
	}

	public void setClientDiscountList(Vector clientDiscountList) {
		this.clientDiscountList = clientDiscountList;
	}

	/**
	 * Replaces the cached list on every call with a new ArrayList. Each non-null
	 * GenericEntityOptionDTO is wrapped in a ParcelableGenericEntityOption. A null argument leaves
	 * an empty list rather than null. Elements must be GenericEntityOptionDTO instances, or the
	 * cast throws ClassCastException.
	 */
	public void setGenericEntityOptionList(Vector genericEntityOptionDTOList) {
		genericEntityOptionList = new ArrayList<ParcelableGenericEntityOption>();
		if (genericEntityOptionDTOList != null) {
			for (int index = 0; index < genericEntityOptionDTOList.size(); index++) {
				GenericEntityOptionDTO genericEntityOptionDTO = (GenericEntityOptionDTO) genericEntityOptionDTOList
						.elementAt(index);
				if (genericEntityOptionDTO != null) {
					ParcelableGenericEntityOption genericEntityOption = new ParcelableGenericEntityOption(
							genericEntityOptionDTO);
					genericEntityOptionList.add(genericEntityOption);
				}
			}
		}
	}

	public List<ParcelableGenericEntityOption> getGenericEntityOptionList() {
		return genericEntityOptionList;
	}

	public NotificationInfoDTO getNotificaitonInfo() {
		return notificaitonInfo;
	}

	public void setNotificaitonInfo(NotificationInfoDTO notificaitonInfo) {
		this.notificaitonInfo = notificaitonInfo;
	}

	/**
	 * Defaults to true, and its setter can change it.
	 */
	private boolean calendarTimeInMilitary = true;

	public boolean isCalendarTimeInMilitary() {
		return calendarTimeInMilitary;
	}

	public void setCalendarTimeInMilitary(boolean calendarTimeInMilitary) {
		this.calendarTimeInMilitary = calendarTimeInMilitary;
	}

	public int getScanType() {
		return scanType;
	}

	public void setScanType(int scanType) {
		this.scanType = scanType;
	}

	public int getScanMode() {
		return scanMode;
	}

	public void setScanMode(int scanMode) {
		this.scanMode = scanMode;
	}

	public int getPrinterType() {
		return printerType;
	}

	public void setPrinterType(int printerType) {
		this.printerType = printerType;
	}

	private boolean showAssignedWorkOrderList = false;
	private int creditCardProcessorType = 0;

	public boolean isShowAssignedWorkOrderList() {
		return showAssignedWorkOrderList;
	}

	public long getScanActionItemNotFoundtMobiFormId() {
		return scanActionItemNotFoundtMobiFormId;
	}

	public void setScanActionItemNotFoundtMobiFormId(long scanActionItemNotFoundtMobiFormId) {
		this.scanActionItemNotFoundtMobiFormId = scanActionItemNotFoundtMobiFormId;
	}

	public void setShowAssignedWorkOrderList(boolean showAssignedWOList) {
		this.showAssignedWorkOrderList = showAssignedWOList;
	}

	public int getCreditCardProcessorType() {
		return creditCardProcessorType;
	}

	public void setCreditCardProcessorType(int creditCardProcessorType) {
		this.creditCardProcessorType = creditCardProcessorType;
	}

	public int getHideFormsInWorkOrderScreen() {
		return hideFormsInWorkOrderScreen;
	}

	public void setHideFormsInWorkOrderScreen(int hideFormsInWorkOrderScreen) {
		this.hideFormsInWorkOrderScreen = hideFormsInWorkOrderScreen;
	}

	public boolean isSalesOrderCheckoutPrintOption() {
		return salesOrderCheckoutPrintOption;
	}

	public void setSalesOrderCheckoutPrintOption(boolean salesOrderCheckoutPrintPriceOption) {
		this.salesOrderCheckoutPrintOption = salesOrderCheckoutPrintPriceOption;
	}

	/**
	 * Filters genericMaintenanceServiceList by entity type. A referenceId of 0 or less matches
	 * every reference for that type. For example, type 2 with referenceId 0 returns all type-2
	 * services, while referenceId 7 returns only those whose entity reference id is 7.
	 */
	public Vector getEntityMaintenanceServiceList(int entityTypeBO, long referenceId) {
		Vector list = new Vector();
		if (genericMaintenanceServiceList != null) {
			for (int index = 0; index < genericMaintenanceServiceList.size(); index++) {
				MaintenanceServiceDTO maintenanceServiceDTO = (MaintenanceServiceDTO) genericMaintenanceServiceList
						.get(index);
				if (maintenanceServiceDTO != null) {
					if (maintenanceServiceDTO.getEntityTypeId() == entityTypeBO) {
						// This is the wildcard test that separates this method from
						// getMatchingEntityMaintenanceServiceList.
						if (referenceId <= 0 || referenceId == maintenanceServiceDTO.getEntityReferenceId()) {
							list.add(maintenanceServiceDTO);
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Like getEntityMaintenanceServiceList but with no wildcard. The referenceId must equal the
	 * entity reference id exactly, so passing 0 matches only services whose reference id is 0.
	 */
	public Vector getMatchingEntityMaintenanceServiceList(int entityTypeBO, long referenceId) {
		Vector list = new Vector();
		if (genericMaintenanceServiceList != null) {
			for (int index = 0; index < genericMaintenanceServiceList.size(); index++) {
				MaintenanceServiceDTO maintenanceServiceDTO = (MaintenanceServiceDTO) genericMaintenanceServiceList
						.get(index);
				if (maintenanceServiceDTO != null) {
					if (maintenanceServiceDTO.getEntityTypeId() == entityTypeBO) {
						if (referenceId == maintenanceServiceDTO.getEntityReferenceId()) {
							list.add(maintenanceServiceDTO);
						}
					}
				}
			}
		}
		return list;
	}

	private boolean showProductImagesInDevice = false;

	public boolean isShowProductImagesInDevice() {
		return showProductImagesInDevice;
	}

	public void setShowProductImagesInDevice(boolean showProductImagesInDevice) {
		this.showProductImagesInDevice = showProductImagesInDevice;
	}

	private boolean showFormCategoryList = false;

	public boolean isShowFormCategoryList() {
		return showFormCategoryList;
	}

	public void setShowFormCategoryList(boolean useNewFormCategoryUI) {
		this.showFormCategoryList = useNewFormCategoryUI;
	}

	private boolean hideWorkOrderStatusIfCustomStatusPresent;

	/**
	 * @return the logTag
	 */
	public static String getLogTag() {
		return LOG_TAG;
	}

	/**
	 * @return the authorizedUserList
	 */
	public Vector getAuthorizedUserList() {
		return authorizedUserList;
	}

	/**
	 * @param authorizedUserList
	 *            the authorizedUserList to set
	 */
	public void setAuthorizedUserList(Vector authorizedUserList) {
		this.authorizedUserList = authorizedUserList;
	}

	/**
	 * Returns the first template in formDevicePrinterFormatList whose print type is FORM and whose
	 * reference id equals formId. Returns null when the list is unset or nothing matches.
	 */
	public DevicePrinterTemplateDTO getFormDevicePrinterTemplate(long formId) {
		if (formDevicePrinterFormatList != null) {
			for (int index = 0; index < formDevicePrinterFormatList.size(); index++) {
				DevicePrinterTemplateDTO devicePrinterTemplateDTO = (DevicePrinterTemplateDTO) formDevicePrinterFormatList
						.get(index);
				if (devicePrinterTemplateDTO.getPrintTypeId() == DevicePrinterTemplateType.FORM.getId()
						&& devicePrinterTemplateDTO.getReferenceId() == formId) {
					return devicePrinterTemplateDTO;
				}
			}
		}
		return null;
	}

	/**
	 * Same search as getFormDevicePrinterTemplate, but it matches the WORKORDER print type against
	 * the work order id.
	 */
	public DevicePrinterTemplateDTO getWorkOrderDevicePrinterTemplate(long workOrderId) {
		if (formDevicePrinterFormatList != null) {
			for (int index = 0; index < formDevicePrinterFormatList.size(); index++) {
				DevicePrinterTemplateDTO devicePrinterTemplateDTO = (DevicePrinterTemplateDTO) formDevicePrinterFormatList
						.get(index);
				if (devicePrinterTemplateDTO.getPrintTypeId() == DevicePrinterTemplateType.WORKORDER.getId()
						&& devicePrinterTemplateDTO.getReferenceId() == workOrderId) {
					return devicePrinterTemplateDTO;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it are visible to every other
	 * caller.
	 */
	public List<ParcelableInstalledProduct> getAssetList() {
		if (assetList != null) {
			int size = assetList.size();
		}
		return assetList;
	}

	public void setAssetList(List<ParcelableInstalledProduct> assetList) {
		this.assetList = assetList;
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

	public void setLaborPreferenceDTOList(List<LaborPreferenceDTO> laborPreferenceDTOList) {
		// Logs the list's string form at error level before storing it.
		Log.e("MobiDebug", "setLaborPreferenceDTOList list " + laborPreferenceDTOList);
		this.laborPreferenceDTOList = laborPreferenceDTOList;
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

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	/**
	 * The invoice after-checkout options all start false.
	 */
	private boolean printInvoiceOptionAfterCheckout = false, showInvoicePdfOptionAfterCheckout = false,
			captureInvoiceSignatureOptionAfterCheckout = false;

	/**
	 * True when any stored labor preference has the given type. False when the list is null or has
	 * no such type.
	 */
	public boolean isLaborPreferenceConfigured(int type) {
		if (laborPreferenceDTOList != null) {
			for (LaborPreferenceDTO laborPreferenceDTO : laborPreferenceDTOList) {
				if (laborPreferenceDTO.getType() == type) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Logs each entry's type while it scans. Returns the first preference with the given type, or
	 * null.
	 */
	public LaborPreferenceDTO getLaborPreference(int type) {
		if (laborPreferenceDTOList != null) {
			for (LaborPreferenceDTO laborPreferenceDTO : laborPreferenceDTOList) {
				Log.e("MobiDebug", "laborPreferenceDTO type " + laborPreferenceDTO.getType() + " typeId " + type);
				if (laborPreferenceDTO.getType() == type) {
					return laborPreferenceDTO;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the singular label of the first entity preference with the given type. Returns null
	 * when the list is unset or the type is not found, so callers need their own default label.
	 */
	public String getEntitySingular(int entityType) {
		if (entityPreferenceDTOList != null) {
			for (EntityPreferenceDTO entityPreferenceDTO : entityPreferenceDTOList) {
				if (entityPreferenceDTO.getType() == entityType) {
					return entityPreferenceDTO.getSingular();
				}
			}
		}
		return null;
	}

	/**
	 * Plural counterpart of getEntitySingular, with the same first-match and null rules.
	 */
	public String getEntityPlural(int entityType) {
		if (entityPreferenceDTOList != null) {
			for (EntityPreferenceDTO entityPreferenceDTO : entityPreferenceDTOList) {
				if (entityPreferenceDTO.getType() == entityType) {
					return entityPreferenceDTO.getPlural();
				}
			}
		}
		return null;
	}

	public Vector getAssetTypeList() {
		return assetTypeList;
	}

	public void setAssetTypeList(Vector assetTypeList) {
		// A null or empty vector is ignored, and the previously stored list is kept.
		if (assetTypeList != null && assetTypeList.size() > 0) {
			this.assetTypeList = assetTypeList;
		}
	}

	public Vector getUserTypeList() {
		return userTypeList;
	}

	public void setUserTypeList(Vector userTypeList) {
		// Same rule as setAssetTypeList: null or empty input leaves the current user type list in
		// place.
		if (userTypeList != null && userTypeList.size() > 0) {
			this.userTypeList = userTypeList;
		}
	}

	public String getBusinessHoursString() {
		return businessHoursString;
	}

	public void setBusinessHoursString(String businessHoursString) {
		this.businessHoursString = businessHoursString;
	}

	public ParcelableMobiForm getMobiForm() {
		return mobiForm;
	}

	public void setMobiForm(ParcelableMobiForm mobiForm) {
		this.mobiForm = mobiForm;
	}

	public void setWorkOrder(ParcelableWorkOrder workOrder) {
		this.workOrder = workOrder;
	}

	public ParcelableWorkOrder getWorkOrder() {
		return workOrder;
	}

	public boolean isHideWorkOrderStatusIfCustomStatusPresent() {
		return hideWorkOrderStatusIfCustomStatusPresent;
	}

	public void setHideWorkOrderStatusIfCustomStatusPresent(boolean hideWorkOrderStatusIfCustomStatusPresent) {
		this.hideWorkOrderStatusIfCustomStatusPresent = hideWorkOrderStatusIfCustomStatusPresent;
	}

	public boolean isSendInvoiceEmailOptionAfterCheckout() {
		return sendInvoiceEmailOptionAfterCheckout;
	}

	public void setSendInvoiceEmailOptionAfterCheckout(boolean sendInvoiceEmailOptionAfterCheckout) {
		this.sendInvoiceEmailOptionAfterCheckout = sendInvoiceEmailOptionAfterCheckout;
	}

	public int getDeviceWoAddPanelType() {
		return deviceWoAddPanelType;
	}

	public void setDeviceWoAddPanelType(int deviceWoAddPanelType) {
		this.deviceWoAddPanelType = deviceWoAddPanelType;
	}

	/**
	 * The work-order add panel type defaults to 1.
	 */
	private int deviceWoAddPanelType = 1;

	public MasterClientDTO getMasterClientDTO() {
		return masterClientDTO;
	}

	public void setMasterClientDTO(MasterClientDTO masterClientDTO) {
		if(masterClientDTO != null){
			String json = masterClientDTO.toJson();
		}
		this.masterClientDTO = masterClientDTO;
	}

	private MasterClientDTO masterClientDTO;

	public boolean isSendSalesOrderEmailOptionAfterCheckout() {
		return sendSalesOrderEmailOptionAfterCheckout;
	}

	public void setSendSalesOrderEmailOptionAfterCheckout(boolean sendSalesOrderEmailOptionAfterCheckout) {
		this.sendSalesOrderEmailOptionAfterCheckout = sendSalesOrderEmailOptionAfterCheckout;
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

	public void setCaptureSalesOrderSignatureOptionAfterCheckout(boolean captureSalesOrderSignatureOptionAfterCheckout) {
		this.captureSalesOrderSignatureOptionAfterCheckout = captureSalesOrderSignatureOptionAfterCheckout;
	}
	/**
	 * These four checkout options use Java's default of false until set.
	 */
	private boolean sendInvoiceEmailOptionAfterCheckout, sendSalesOrderEmailOptionAfterCheckout;
	private boolean showSalesOrderPdfOptionAfterCheckout, captureSalesOrderSignatureOptionAfterCheckout;
	private boolean followSalesOrderCheckoutFlow = false;

	public boolean isFollowSalesOrderCheckoutFlow() {
		return followSalesOrderCheckoutFlow;
	}

	public void setFollowSalesOrderCheckoutFlow(boolean followSalesOrderCheckoutFlow) {
		this.followSalesOrderCheckoutFlow = followSalesOrderCheckoutFlow;
	}
	private boolean doNotShowProjectWorkOrders = false;

	public boolean isDoNotShowProjectWorkOrders() {
		return doNotShowProjectWorkOrders;
	}

	public void setDoNotShowProjectWorkOrders(boolean doNotShowProjectWorkOrders) {
		this.doNotShowProjectWorkOrders = doNotShowProjectWorkOrders;
	}

	private boolean doNotShowClosedWorkOrders = false;

	public boolean isDoNotShowClosedWorkOrders() {
		return doNotShowClosedWorkOrders;
	}

	public void setDoNotShowClosedWorkOrders(boolean doNotShowClosedWorkOrders) {
		this.doNotShowClosedWorkOrders = doNotShowClosedWorkOrders;
	}

	private int loadInventoryType = 1;

	public int getLoadInventoryType() {
		return loadInventoryType;
	}

	public void setLoadInventoryType(int loadInventoryType) {
		this.loadInventoryType = loadInventoryType;
	}

	public List<ParcelableMobiForm> getWorkOrderFormList() {
		return workOrderFormList;
	}

	public void setWorkOrderFormList(List<ParcelableMobiForm> workOrderFormList) {
		this.workOrderFormList = workOrderFormList;
	}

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

	public int getDefaultPOShippingAddress() {
		return defaultPOShippingAddress;
	}

	public void setDefaultPOShippingAddress(int defaultPOShippingAddress) {
		this.defaultPOShippingAddress = defaultPOShippingAddress;
	}

	/**
	 * Reads 0 until set.
	 */
	private int defaultPOShippingAddress;

	public boolean isDownloadedPrivateLabelMainLogo() {
		return downloadedPrivateLabelMainLogo;
	}

	public void setDownloadedPrivateLabelMainLogo(
			boolean downloadedPrivateLabelMainLogo) {
		this.downloadedPrivateLabelMainLogo = downloadedPrivateLabelMainLogo;
	}

	private boolean downloadedPrivateLabelMainLogo = false;

	public String getPrinterAddress() {
		return printerAddress;
	}

	public void setPrinterAddress(String printerAddress) {
		this.printerAddress = printerAddress;
	}

	public String getPrinterClientName() {
		return printerClientName;
	}

	public void setPrinterClientName(String printerClientName) {
		this.printerClientName = printerClientName;
	}

	public Vector getMaintenanceServiceList() {
		return maintenanceServiceList;
	}

	public void setMaintenanceServiceList(Vector maintenanceServiceList) {
		this.maintenanceServiceList = maintenanceServiceList;
	}

	public ParcelableFilledForm getSubFilledForm() {
		return subFilledForm;
	}

	public void setSubFilledForm(ParcelableFilledForm subFilledForm) {
		this.subFilledForm = subFilledForm;
	}

	public ParcelableUIStorage getUiStorage() {
		return uiStorage;
	}

	/**
	 * Background thread started in onCreate. The stop flag is volatile, so a call to
	 * stopProcessing from another thread is seen by run.
	 */
	private class ProcessEventsThread extends Thread {
		private volatile boolean stop = false;

		public synchronized void stopProcessing() {
			stop = true;
		}

		public void run() {
			// The loop body sets stop itself, so run finishes after a single pass whether or not
			// stopProcessing is called.
			while (!stop) {
				stop = true;
			}
		}
	}

	public boolean isRegionSecurityEnabled() {
		return regionSecurityEnabled;
	}

	public void setRegionSecurityEnabled(boolean regionSecurityEnabled) {
		this.regionSecurityEnabled = regionSecurityEnabled;
	}
	/**
	 * Defaults to false, and this class reads it only in its getter.
	 */
	private boolean regionSecurityEnabled;

	public long getUserWarehouseId() {
		return userWarehouseId;
	}

	public void setUserWarehouseId(long userWarehouseId) {
		this.userWarehouseId = userWarehouseId;
	}

	public long getTruckWarehouseId() {
		return truckWarehouseId;
	}

	public void setTruckWarehouseId(long truckWarehouseId) {
		this.truckWarehouseId = truckWarehouseId;
	}

	public boolean isCustomerLastFirst() {
		return customerLastFirst;
	}

	public void setCustomerLastFirst(boolean customerLastFirst) {
		this.customerLastFirst = customerLastFirst;
	}

	private boolean customerLastFirst = false;
	private long userWarehouseId;
	private long truckWarehouseId;

	public Vector getCustomerTypeList() {
		return customerTypeList;
	}

	public void setCustomerTypeList(Vector customerTypeList) {
		// Logs the incoming size at error level, counting a null vector as 0.
		Log.e("MobiDebug", "setCustomerTypeList size " + (customerTypeList != null ? customerTypeList.size() : 0));
		this.customerTypeList = customerTypeList;
	}

	/**
	 * Casts each element to CustomerTypeDTO and skips nulls. Returns the first type with a
	 * matching type id, or null.
	 */
	public CustomerTypeDTO getCustomerType(long typeId) {
		if (customerTypeList != null) {
			for (int index = 0; index < customerTypeList.size(); index++) {
				CustomerTypeDTO customerTypeDTO = (CustomerTypeDTO) customerTypeList.get(index);
				if (customerTypeDTO != null && customerTypeDTO.getTypeId() == typeId) {
					return customerTypeDTO;
				}
			}
		}
		return null;
	}

	public boolean isHasBuildProApiConnector() {
		return hasBuildProApiConnector;
	}

	public void setHasBuildProApiConnector(boolean hasBuildProApiConnector) {
		this.hasBuildProApiConnector = hasBuildProApiConnector;
	}

	private boolean hasBuildProApiConnector;

	public long getDefaultCountryId() {
		return defaultCountryId;
	}

	public void setDefaultCountryId(long defaultCountryId) {
		this.defaultCountryId = defaultCountryId;
	}

	/**
	 * Treats any value that is not positive as unset and falls back to 2. For example, 0 gives 2,
	 * -1 gives 2, and 3 gives 3.
	 */
	public int getCurrencyDecimalPrecision() {
		return currencyDecimalPrecision > 0 ? currencyDecimalPrecision : 2;
	}

	public void setCurrencyDecimalPrecision(int currencyDecimalPrecision) {
		this.currencyDecimalPrecision = currencyDecimalPrecision;
	}
	private int currencyDecimalPrecision = 0;

	public String getProductDetailUrl() {
		return productDetailUrl;
	}

	public void setProductDetailUrl(String productDetailUrl) {
		this.productDetailUrl = productDetailUrl;
	}

	private String productDetailUrl;

	public boolean isSecureCall() {
		return secureCall;
	}

	public void setSecureCall(boolean secureCall) {
		this.secureCall = secureCall;
	}
	private boolean secureCall;

	public String getHttpProtocol() {
		if (secureCall) {
			return "https://";
		}
		return "https://";
	}

	public boolean isCaptureEstimateSignatureOptionAfterCheckout() {
		return captureEstimateSignatureOptionAfterCheckout;
	}

	public void setCaptureEstimateSignatureOptionAfterCheckout(boolean captureEstimateSignatureOptionAfterCheckout) {
		this.captureEstimateSignatureOptionAfterCheckout = captureEstimateSignatureOptionAfterCheckout;
	}

	/**
	 * True when the flag is set, or when clientId exceeds 14176 regardless of the flag. For
	 * example, with the flag false, clientId 14176 gives false and 14177 gives true.
	 */
	public boolean isUseNewTimeTracking() {
		return useNewTimeTracking || clientId > 14176;
	}

	public void setUseNewTimeTracking(boolean useNewTimeTracking) {
		this.useNewTimeTracking = useNewTimeTracking;
	}

	public boolean isPrintEstimateOptionAfterCheckout() {
		return printEstimateOptionAfterCheckout;
	}

	public void setPrintEstimateOptionAfterCheckout(boolean printEstimateOptionAfterCheckout) {
		this.printEstimateOptionAfterCheckout = printEstimateOptionAfterCheckout;
	}

	public boolean isShowEstimatePdfOptionAfterCheckout() {
		return showEstimatePdfOptionAfterCheckout;
	}

	public void setShowEstimatePdfOptionAfterCheckout(boolean showEstimatePdfOptionAfterCheckout) {
		this.showEstimatePdfOptionAfterCheckout = showEstimatePdfOptionAfterCheckout;
	}

	/**
	 * These estimate after-checkout options and the new time-tracking flag use Java's default of
	 * false until set.
	 */
	private boolean useNewTimeTracking;
	private boolean printEstimateOptionAfterCheckout, showEstimatePdfOptionAfterCheckout;
	private boolean captureEstimateSignatureOptionAfterCheckout;
	private boolean sendEstimateEmailOptionAfterCheckout;

	public boolean isSendEstimateEmailOptionAfterCheckout() {
		return sendEstimateEmailOptionAfterCheckout;
	}

	public void setSendEstimateEmailOptionAfterCheckout(boolean sendEstimateEmailOptionAfterCheckout) {
		this.sendEstimateEmailOptionAfterCheckout = sendEstimateEmailOptionAfterCheckout;
	}
}
