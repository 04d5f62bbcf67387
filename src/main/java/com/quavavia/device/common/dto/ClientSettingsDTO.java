/*
 * Holds one client's and one user's settings as a mutable bean. Each field gets a default at
 * declaration and has a getter and setter that read or replace it directly, with no validation and
 * no calls between methods. The int constants are codes that some int fields take, and the
 * defaults of distanceTypeId, deviceAddWorkOrderPanelTypeId and defaultCustomerTypeId are drawn
 * from them. The only collection the class fills itself is geoTagSettings, which addGeoTag grows
 * and getGeoTagSettings exposes. Every Vector, String and nested DTO field stays null until its
 * setter runs, so readers must allow for null; no call order is required.
 */
package com.quavavia.device.common.dto;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Declares no constructor, so the implicit no-argument one runs the field initializers below, and
 * a fresh instance carries exactly those defaults.
 */
public class ClientSettingsDTO extends BaseDTO {
	/**
	 * Codes for distanceTypeId, running from 1 to 4; none of them is 0, so an int that holds 0
	 * matches no unit here.
	 */
	public static final int DISTANCE_TYPE_YARDS = 1;
	public static final int DISTANCE_TYPE_MILES = 2;
	public static final int DISTANCE_TYPE_METERS = 3;
	public static final int DISTANCE_TYPE_KILOMETERS = 4;
	/**
	 * Codes for deviceAddWorkOrderPanelTypeId; a new instance starts at
	 * DEVICE_ADD_WO_PANEL_TYPE_CLASSIC, which is 1.
	 */
	public static final int DEVICE_ADD_WO_PANEL_TYPE_CLASSIC = 1;
	public static final int DEVICE_ADD_WO_PANEL_TYPE_INVOICE = 2;
	/**
	 * Codes for defaultCustomerTypeId; a new instance starts at CUSTOMER_TYPE_RESIDENTIAL (1), and
	 * setDefaultCustomerTypeId stores any int without checking it against these two.
	 */
	public static final int CUSTOMER_TYPE_RESIDENTIAL = 1;
	public static final int CUSTOMER_TYPE_BUSINESS = 2;
	
	/**
	 * Four codes, 0 to 3; hideFormsInWorkOrderScreen starts at 0, the same number as SHOW_ALL,
	 * although no method in this class compares that field with these codes.
	 */
	public final static int SHOW_FORMS_IN_WORK_ORDER_SCREEN_SHOW_ALL = 0;
	public final static int SHOW_FORMS_IN_WORK_ORDER_SCREEN_SHOW_NONE = 1;
	public final static int SHOW_FORMS_IN_WORK_ORDER_SCREEN_SHOW_IF_NO_ACTION_ITEM = 2;
	public final static int SHOW_FORMS_IN_WORK_ORDER_SCREEN_SHOW_NONE_NO_TRC_MENU = 3;
	
	/**
	 * Geo tag type codes run without gaps from 1 to 25, then jump to 99 and 100 below, so a new
	 * event code can take 26 without colliding.
	 */
	public static final int GEO_TAG_TYPE_ADD_WORKORDER = 1;
	public static final int GEO_TAG_TYPE_EDIT_WORKORDER = 2;
	public static final int GEO_TAG_TYPE_WORKORDER_STATUS_CHANGED = 3;
	public static final int GEO_TAG_TYPE_ADD_CUSTOMER = 4;
	public static final int GEO_TAG_TYPE_EDIT_CUSTOMER = 5;
	public static final int GEO_TAG_TYPE_CUSTOMER_STATUS_CHANGED = 6;
	public static final int GEO_TAG_TYPE_ADD_FORM = 7;
	public static final int GEO_TAG_TYPE_EDIT_FORM = 8;
	public static final int GEO_TAG_TYPE_ADD_TASK = 9;
	public static final int GEO_TAG_TYPE_EDIT_TASK = 10;
	public static final int GEO_TAG_TYPE_ADD_SALESORDER = 11;
	public static final int GEO_TAG_TYPE_TIMETRACKING_START = 12;
	public static final int GEO_TAG_TYPE_TIMETRACKING_STOP = 13;
	public static final int GEO_TAG_TYPE_LOGIN = 14;
	public static final int GEO_TAG_TYPE_LOGOUT = 15;
	public static final int GEO_TAG_TYPE_WO_ACTION_ITEM_RESULT = 16;
	public static final int GEO_TAG_TYPE_WO_GLOBAL_ACTION_ITEM_RESULT = 17;
	public static final int GEO_TAG_TYPE_ADD_ESTIMATE = 18;
	public static final int GEO_TAG_TYPE_EDIT_ESTIMATE = 19;
	public static final int GEO_TAG_TYPE_ESTIMATE_STATUS_CHANGED = 20;
	public static final int GEO_TAG_TYPE_ADD_SALES_ORDER_RETURN = 21;
	public static final int GEO_TAG_TYPE_EDIT_SALES_ORDER_RETURN = 22;
	public static final int GEO_TAG_TYPE_SALES_ORDER_RETURN_STATUS_CHANGED = 23;
	public static final int GEO_TAG_TYPE_PLANOGRAM_AUDIT = 24;
	public static final int GEO_TAG_TYPE_STORE_AUDIT = 25;

	/**
	 * Kept apart from the numbered event codes, so a loop over 1 to 25 does not reach 99 or 100.
	 */
	public static final int GEO_TAG_TYPE_GENERAL = 99;
	public static final int GEO_TAG_TYPE_LOCATION_REQUEST = 100;
	
	
	
	
	/**
	 * Like the other id fields here, a primitive long with no initializer, so a reader sees 0 for
	 * an id that was never set.
	 */
	private long clientId;
	private boolean workOrderHasEquipment = false;
	private boolean workOrderContactRequired = false;
	/**
	 * Initialised from a constant above, so changing that constant's value also changes the
	 * default every new instance gets.
	 */
	private int defaultCustomerTypeId = CUSTOMER_TYPE_RESIDENTIAL;
	private boolean canPartnerCreateWorkOrder = false;
	
	/**
	 * 0 until setUserId runs; it is held apart from clientId, and setting one leaves the other
	 * unchanged.
	 */
	private long userId;
	private int deviceAddWorkOrderPanelTypeId = DEVICE_ADD_WO_PANEL_TYPE_CLASSIC;
	private boolean woHasTwoLocations = false;
	private long assignedStoreId;
	/**
	 * One of five flags that start true, along with captureNetworkLoc, calendarTimeInMilitary,
	 * manageSalesOrderInventory and manageWorkOrderInventory; every other boolean here starts
	 * false.
	 */
	private boolean cacheCustomer = true;
	
	/**
	 * An int, unlike the long ids, and 0 until set; currencyDecimalPrecision is a separate field
	 * that this setter does not touch.
	 */
	private int currencyId;
	private String userName;
	private boolean scLinkedAccount = false;
	private boolean scCanBid = false;
	/**
	 * Null until setMasterClient is called; the getter hands back whatever reference was last
	 * stored.
	 */
	private MasterClientDTO masterClient;
	
	private boolean showStartJobPanel = false;
	private long assignedCustomerId;
	private boolean useCustomWo = false;
	private boolean custRefLastFirst = false;
	private boolean captureNetworkLoc = true;
	private boolean taskTimeTracking = false;
	private boolean useStoreInventoryForSales = false;
	
	private boolean useTimeTrackingShifts = false;
	private boolean checkGpsNetworkProvidersOnStartTask = false;
	private boolean backgroundCheckGpsEnableNotification = false;
	/**
	 * Starts at -1, not 0, until setDefaultTaxRate runs, so a reader that sees -1 has the initial
	 * value or a value a caller passed explicitly.
	 */
	private double defaultTaxRate = -1;
	/**
	 * No initializer, so it reads 0 until set; the class defines no constants for its values.
	 */
	private int ccProcessorType;

	private boolean manageSalesOrderInventory = true;
	
	/**
	 * Starts at 1, while workOrderInventoryType starts at 3; this class names neither number with
	 * a constant.
	 */
	private int salesOrderInventoryType = 1;
	/**
	 * A raw Vector, like every list field here: elements come back as Object and readers must cast
	 * them; it is null until set.
	 */
	private Vector formDevicePrinterFormatList;
	
	private boolean manageWorkOrderInventory = true;
	
	private int workOrderInventoryType = 3;
	
    private boolean workOrderSignatureOption = false;
	
    /**
     * The sales order pay option starts at 1 and the work order invoice option starts at 2; both
     * are plain ints with no named codes in this class.
     */
    private int salesOrderCheckoutPayOption = 1;
    
    private int workOrderInvoiceCheckoutPayOption = 2;
	
    private boolean showAssignedWorkOrderList = false;
    
    /**
     * Explicitly 0 until set; nothing in the class gives 0 or any other value a special meaning.
     */
    private int offlineAutoSyncIntervalInMin = 0;
    // client distance type default is miles
    private int distanceTypeId = DISTANCE_TYPE_MILES;
    private boolean displayTabsForSalesAddProduct = false;
    
    /**
     * Created at construction, unlike the Vector fields, so addGeoTag can put into it right away;
     * Hashtable methods are synchronized, so concurrent puts keep the table consistent.
     */
    private Hashtable geoTagSettings = new Hashtable();
    private String paymentMethods;
    /**
     * Null until setGenericEntityList runs; the getter returns the stored reference itself.
     */
    private Vector genericEntityList;
    
    private Vector branchList;
    private Vector customerTypeList;
    private int currencyDecimalPrecision;
    private String productDetailsUrl;
    /**
     * Starts at 0; this class sets no bound on line items and does not check the values passed to
     * setMaxLineItems.
     */
    private int maxLineItems = 0;
    private boolean useNewTimeTracking;
    
    private long loadEventMobiformId;
    private long unloadEventMobiformId;
    private Vector salesTaxList;
    private Vector clientDiscountList;
    private long userWarehouseId;
    private long truckWarehouseId;
    private Vector laborPreferenceList;
    private String printerClientName;
    private Vector devicePrintViewList;
    private Vector mobiRuleList;
    private Vector deviceActionMobiRuleList;
    private Vector entityPrefernceList;
    private Vector deviceTemplateViewList;
    private UserAccessDTO userAccess;
    private boolean calendarTimeInMilitary = true;
    private boolean salesOrderCheckoutPrintOption = false;
    /**
     * An int code rather than a flag, although its getter is named isHideFormsInWorkOrderScreen.
     */
    private int hideFormsInWorkOrderScreen = 0;
    private Vector authorizedUserList;
    private long defaultCountryId;
    private long supervisorId;
    private String supervisorName;
    private boolean doNotShowProjectWorkOrders = false;
    private boolean printInvoiceOptionAfterCheckout = false;
    private boolean showInvoicePdfOptionAfterCheckout = false;
    private boolean captureInvoiceSignatureOptionAfterCheckout = false;
    
    //Sales Order flow settings
    private boolean printSalesOrderOptionAfterCheckout = false;
    private boolean followSalesOrderCheckoutFlow = false;
    private boolean showSalesOrderPdfOptionAfterCheckout = false;
    private boolean captureSalesOrderSignatureOptionAfterCheckout = false;
    
    /**
     * Starts at 0 and is stored as a plain int with no named codes here.
     */
    private int defaultPOShippingAddress = 0;
    
    //Estimate flow settings
    private boolean printEstimateOptionAfterCheckout = false;
    private boolean showEstimatePdfOptionAfterCheckout = false;
    private boolean captureEstimateSignatureOptionAfterCheckout = false;
    
    //Email settings
    private boolean sendInvoiceEmailOptionAfterCheckout = false;
    private boolean sendSalesOrderEmailOptionAfterCheckout = false;
    private boolean sendEstimateEmailOptionAfterCheckout = false;
	
    private long projectId;
    
    private Vector genericMaintenanceServiceList;
    private Vector maintenanceServiceList;
    
    /**
     * The field keeps its is prefix, but its accessors are isDoNotShowClosedWorkOrders and
     * setDoNotShowClosedWorkOrders, so tools that derive property names from methods see
     * doNotShowClosedWorkOrders.
     */
    private boolean isDoNotShowClosedWorkOrders = false;
    
    /**
     * Explicitly 0, which is the same value a long field gets without an initializer.
     */
    private long scanActionItemNotFoundMobiFormId = 0;
    
    private boolean showProductImagesInDevice = false;
    
    private boolean showFormCategoryList = false;
    
    /**
     * Read and written only through getPinterType and setPinterType; it starts at 0.
     */
    private int pinterType=0;
    
    private int loadInventoryType=0;
    
    private boolean hideWorkOrderStatusIfCustomStatusPresent=false;
    
    
    
    /**
     * Plain read of the flag, which is false on a new instance.
     */
    public boolean isHideWorkOrderStatusIfCustomStatusPresent() {
		return hideWorkOrderStatusIfCustomStatusPresent;
	}

	public void setHideWorkOrderStatusIfCustomStatusPresent(
			boolean hideWorkOrderStatusIfCustomStatusPresent) {
		this.hideWorkOrderStatusIfCustomStatusPresent = hideWorkOrderStatusIfCustomStatusPresent;
	}

	public String getPrinterClientName() {
		return printerClientName;
	}

	public void setPrinterClientName(String printerClientName) {
		this.printerClientName = printerClientName;
	}

	public int getLoadInventoryType() {
		return loadInventoryType;
	}

	public void setLoadInventoryType(int loadInventoryType) {
		this.loadInventoryType = loadInventoryType;
	}

	public boolean isShowProductImagesInDevice() {
		return showProductImagesInDevice;
	}

	public void setShowProductImagesInDevice(boolean showProductImagesInDevice) {
		this.showProductImagesInDevice = showProductImagesInDevice;
	}

	/**
	 * Returns the stored reference, null until set, so changes a caller makes to the Vector show
	 * up in this object.
	 */
	public Vector getGenericMaintenanceServiceList()
	{
		return genericMaintenanceServiceList;
	}

	/**
	 * Keeps the caller's Vector itself rather than a copy, so later changes to that Vector are
	 * visible through the getter.
	 */
	public void setGenericMaintenanceServiceList(
			Vector genericMaintenanceServiceList) {
		this.genericMaintenanceServiceList = genericMaintenanceServiceList;
	}

	public Vector getMaintenanceServiceList() {
		return maintenanceServiceList;
	}

	public void setMaintenanceServiceList(Vector maintenanceServiceList) {
		this.maintenanceServiceList = maintenanceServiceList;
	}

	/**
	 * Reads the is-prefixed field; false on a new instance.
	 */
	public boolean isDoNotShowClosedWorkOrders() {
		return isDoNotShowClosedWorkOrders;
	}

	public void setDoNotShowClosedWorkOrders(boolean isDoNotShowClosedWorkOrders) {
		this.isDoNotShowClosedWorkOrders = isDoNotShowClosedWorkOrders;
	}

	/**
	 * Returns 0 until setScanActionItemNotFoundMobiFormId stores a different id.
	 */
	public long getScanActionItemNotFoundMobiFormId() {
		return scanActionItemNotFoundMobiFormId;
	}

	public void setScanActionItemNotFoundMobiFormId(
			long scanActionItemNotFoundMobiFormId) {
		this.scanActionItemNotFoundMobiFormId = scanActionItemNotFoundMobiFormId;
	}

	/**
	 * @return the mobiRuleList
	 */
	public Vector getMobiRuleList() {
		return mobiRuleList;
	}

	/**
	 * Sits among the rule-list accessors; its setter, setWorkOrderSignatureOption, is further
	 * down. False on a new instance.
	 */
	public boolean isWorkOrderSignatureOption() {
		return workOrderSignatureOption;
	}

	/**
	 * @param mobiRuleList the mobiRuleList to set
	 */
	public void setMobiRuleList(Vector mobiRuleList) {
		this.mobiRuleList = mobiRuleList;
	}

	/**
	 * Same stored-reference behaviour as the other list getters: null until set, and otherwise
	 * shared with whoever passed the Vector in.
	 */
	public Vector getDeviceTemplateViewList() {
		return deviceTemplateViewList;
	}

	public void setDeviceTemplateViewList(Vector deviceTemplateViewList) {
		this.deviceTemplateViewList = deviceTemplateViewList;
	}

	public Vector getDeviceActionMobiRuleList() {
		return deviceActionMobiRuleList;
	}

	public void setDeviceActionMobiRuleList(Vector deviceActionMobiRuleList) {
		this.deviceActionMobiRuleList = deviceActionMobiRuleList;
	}

	public Vector getEntityPrefernceList() {
		return entityPrefernceList;
	}

	public void setEntityPrefernceList(Vector entityPrefernceList) {
		this.entityPrefernceList = entityPrefernceList;
	}


	public boolean isShowAssignedWorkOrderList() { 
		return showAssignedWorkOrderList;
	}

	public void setShowAssignedWorkOrderList(boolean showAssignedWorkOrderList) {
		this.showAssignedWorkOrderList = showAssignedWorkOrderList;
	}

	/**
	 * Returns 0 until setCcProcessorType runs.
	 */
	public int getCcProcessorType() {
		return ccProcessorType;
	}

	public void setCcProcessorType(int ccProcessorType) {
		this.ccProcessorType = ccProcessorType;
	}
	
	/**
	 * Returns the live table, not a copy: entries a caller adds or removes change this object, and
	 * later addGeoTag calls show up in any reference fetched earlier.
	 */
	public Hashtable getGeoTagSettings(){
	    return geoTagSettings;
	}
	
	/**
	 * Stores the code as both key and value, so the table works as a set: adding 12 twice leaves
	 * the single entry 12 to 12. A null argument throws NullPointerException, because Hashtable
	 * rejects null keys and values.
	 */
	public void addGeoTag(Integer geoTag){
	    geoTagSettings.put(geoTag, geoTag);
	}
	
	// Geo tagging is treated as required for every type, whatever the settings hold.
	public boolean isGeoTagRequiredFor(int geoTagType) {
		return true;
	}

	public boolean isCustRefLastFirst() {
		return custRefLastFirst;
	}

	public void setCustRefLastFirst(boolean custRefLastFirst) {
		this.custRefLastFirst = custRefLastFirst;
	}

	

	public boolean isShowStartJobPanel() {
		return showStartJobPanel;
	}

	public void setShowStartJobPanel(boolean showStartJobPanel) {
		this.showStartJobPanel = showStartJobPanel;
	}

	public boolean isDisplayTabsForSalesAddProduct() {
		return this.displayTabsForSalesAddProduct;
	}

	public void setDisplayTabsForSalesAddProduct(boolean displayTabsForSalesAddProduct) {
		this.displayTabsForSalesAddProduct = displayTabsForSalesAddProduct;
	}

	/**
	 * Returns DEVICE_ADD_WO_PANEL_TYPE_CLASSIC (1) on a new instance; the setter accepts any int.
	 */
	public int getDeviceAddWorkOrderPanelTypeId() {
		return deviceAddWorkOrderPanelTypeId;
	}
	
	public void setDeviceAddWorkOrderPanelTypeId(int deviceAddWorkOrderPanelTypeId) {
		this.deviceAddWorkOrderPanelTypeId = deviceAddWorkOrderPanelTypeId;
	}
	
	public long getClientId() {
		return clientId;
	}
	
	public void setClientId(long clientId) {
		this.clientId = clientId;
	}
	
	public boolean isWorkOrderHasEquipment() {
		return workOrderHasEquipment;
	}
	
	public boolean isWorkOrderContactRequired() {
		return workOrderContactRequired;
	}
	
	/**
	 * Returns CUSTOMER_TYPE_RESIDENTIAL (1) until setDefaultCustomerTypeId changes it.
	 */
	public int getDefaultCustomerTypeId() {
		return defaultCustomerTypeId;
	}
	
	public boolean isCanPartnerCreateWorkOrder() {
		return canPartnerCreateWorkOrder;
	}
	
	public void setWorkOrderHasEquipment(boolean workOrderHasEquipment) {
		this.workOrderHasEquipment = workOrderHasEquipment;
	}
	
	public void setWorkOrderContactRequired(boolean workOrderContactRequired) {
		this.workOrderContactRequired = workOrderContactRequired;
	}

	public int getSalesOrderCheckoutPayOption() {
		return salesOrderCheckoutPayOption;
	}
	
	/**
	 * Reads the same field as getWorkOrderInvoiceCheckoutPayOption, so both return the same value,
	 * 2 on a new instance; setWorkOrderInvoiceCheckoutPayOption is the only setter for that field.
	 */
	public int getWorkOrderInvoiceCheckputPayOption() {
		return workOrderInvoiceCheckoutPayOption;
	}

	public void setSalesOrderCheckoutPayOption(int salesOrderCheckoutPayOption) {
		this.salesOrderCheckoutPayOption = salesOrderCheckoutPayOption;
	}
	
	/**
	 * Changes the value returned by both work order invoice pay-option getters.
	 */
	public void setWorkOrderInvoiceCheckoutPayOption(int workOrderInvoiceCheckoutPayOption) {
		this.workOrderInvoiceCheckoutPayOption = workOrderInvoiceCheckoutPayOption;
	}

	public void setWorkOrderSignatureOption(boolean workOrderSignatureOption) {
		this.workOrderSignatureOption = workOrderSignatureOption;
	}
	
	public void setDefaultCustomerTypeId(int defaultCustomerTypeId) {
		this.defaultCustomerTypeId = defaultCustomerTypeId;
	}
	
	public void setCanPartnerCreateWorkOrder(boolean canPartnerCreateWorkOrder) {
		this.canPartnerCreateWorkOrder = canPartnerCreateWorkOrder;
	}

	public long getUserId() {
		return userId;
	}
	
	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isWoHasTwoLocations() {
		return woHasTwoLocations;
	}

	public void setWoHasTwoLocations(boolean woHasTwoLocations) {
		this.woHasTwoLocations = woHasTwoLocations;
	}

	public UserAccessDTO getUserAccess() {
		return userAccess;
	}

	public void setUserAccess(UserAccessDTO userAccess) {
		this.userAccess = userAccess;
	}

	/**
	 * Returns DISTANCE_TYPE_MILES (2) on a new instance; the value is not checked against the four
	 * distance codes, so after setDistanceTypeId(7) this returns 7.
	 */
	public int getDistanceTypeId() {
		return distanceTypeId;
	}

	public void setDistanceTypeId(int distanceTypeId) {
		this.distanceTypeId = distanceTypeId;
	}

	public boolean isCacheCustomer() {
		return cacheCustomer;
	}

	public void setCacheCustomer(boolean cacheCustomer) {
		this.cacheCustomer = cacheCustomer;
	}

	public int getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(int currencyId) {
		this.currencyId = currencyId;
	}

	public long getAssignedStoreId() {
		return assignedStoreId;
	}

	public void setAssignedStoreId(long assignedStoreId) {
		this.assignedStoreId = assignedStoreId;
	}
	
	public long getAssignedCustomerId()
	{
		return assignedCustomerId;
	}
	
	public void setAssignedCustomerId(long assignedCustomerId)
	{
		this.assignedCustomerId = assignedCustomerId;
	}

	public boolean isUseCustomWo() {
		return useCustomWo;
	}

	public void setUseCustomWo(boolean useCustomWo) {
		this.useCustomWo = useCustomWo;
	}

	public boolean isCaptureNetworkLoc() {
		return captureNetworkLoc;
	}

	public void setCaptureNetworkLoc(boolean captureNetworkLoc) {
		this.captureNetworkLoc = captureNetworkLoc;
	}

	public boolean isTaskTimeTracking() {
		return taskTimeTracking;
	}

	public void setTaskTimeTracking(boolean taskTimeTracking) {
		this.taskTimeTracking = taskTimeTracking;
	}

	public boolean isUseStoreInventoryForSales() {
		return useStoreInventoryForSales;
	}

	public void setUseStoreInventoryForSales(boolean useStoreInventoryForSales) {
		this.useStoreInventoryForSales = useStoreInventoryForSales;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public boolean isUseTimeTrackingShifts() {
		return useTimeTrackingShifts;
	}

	public void setUseTimeTrackingShifts(boolean useTimeTrackingShifts) {
		this.useTimeTrackingShifts = useTimeTrackingShifts;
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
	 * Returns -1 until a rate is set.
	 */
	public double getDefaultTaxRate() {
		return defaultTaxRate;
	}

	public void setDefaultTaxRate(double defaultTaxRate) {
		this.defaultTaxRate = defaultTaxRate;
	}

	/**
	 * Returns 0 until set, and negative values are stored unchanged.
	 */
	public int getMaxLineItems() {
		return maxLineItems;
	}

	public void setMaxLineItems(int maxLineItems) {
		this.maxLineItems = maxLineItems;
	}

	/**
	 * True on a new instance; salesOrderInventoryType (1) is held separately and keeps its value
	 * when this flag changes, because neither setter touches the other field.
	 */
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

	public boolean isScLinkedAccount() {
		return scLinkedAccount;
	}

	public boolean isScCanBid() {
		return scCanBid;
	}

	public void setScLinkedAccount(boolean scLinkedAccount) {
		this.scLinkedAccount = scLinkedAccount;
	}

	public void setScCanBid(boolean scCanBid) {
		this.scCanBid = scCanBid;
	}

	/**
	 * Returns the stored minute count, which is 0 on a new instance.
	 */
	public int getOfflineAutoSyncIntervalInMin() {
		return offlineAutoSyncIntervalInMin;
	}

	public void setOfflineAutoSyncIntervalInMin(int offlineAutoSyncIntervalInMin) {
		this.offlineAutoSyncIntervalInMin = offlineAutoSyncIntervalInMin;
	}

	/**
	 * True on a new instance, alongside workOrderInventoryType starting at 3; the two fields are
	 * set independently.
	 */
	public boolean isManageWorkOrderInventory() {
		return manageWorkOrderInventory;
	}

	public int getWorkOrderInventoryType() {
		return workOrderInventoryType;
	}
	
	/**
	 * Same field as getWorkOrderInvoiceCheckputPayOption, so either name returns the value last
	 * passed to setWorkOrderInvoiceCheckoutPayOption.
	 */
	public int getWorkOrderInvoiceCheckoutPayOption() {
		return workOrderInvoiceCheckoutPayOption;
	}

	public void setWorkOrderInventoryType(int workOrderInventoryType) {
		this.workOrderInventoryType = workOrderInventoryType;
	}

	public void setManageWorkOrderInventory(boolean manageWorkOrderInventory) {
		this.manageWorkOrderInventory = manageWorkOrderInventory;
	}

	/**
	 * Held as a single String, null until set; this class does not parse or check its contents.
	 */
	public String getPaymentMethods() {
		return paymentMethods;
	}

	public void setPaymentMethods(String paymentMethods) {
		this.paymentMethods = paymentMethods;
	}

	public Vector getGenericEntityList() {
		return genericEntityList;
	}

	public void setGenericEntityList(Vector genericEntityList) {
		this.genericEntityList = genericEntityList;
	}
	
	/**
	 * True on a new instance, one of the few flags that start on.
	 */
	public boolean isCalendarTimeInMilitary() {
		return calendarTimeInMilitary;
	}

	public void setCalendarTimeInMilitary(boolean calendarTimeInMilitary) {
		this.calendarTimeInMilitary = calendarTimeInMilitary;
	}

	/**
	 * Returns the int code rather than a boolean despite the is prefix; it is 0 on a new instance,
	 * which has the same number as SHOW_FORMS_IN_WORK_ORDER_SCREEN_SHOW_ALL.
	 */
	public int isHideFormsInWorkOrderScreen() {
		return hideFormsInWorkOrderScreen;
	}

	/**
	 * Accepts any int, so a value outside 0 to 3 matches no SHOW_FORMS code but is stored
	 * unchanged.
	 */
	public void setHideFormsInWorkOrderScreen(int hideFormsInWorkOrderScreen) {
		this.hideFormsInWorkOrderScreen = hideFormsInWorkOrderScreen;
	}

	public Vector getDevicePrintViewList() {
		return devicePrintViewList;
	}

	public void setDevicePrintViewList(Vector devicePrintViewList) {
		this.devicePrintViewList = devicePrintViewList;
	}

	
	public boolean isSalesOrderCheckoutPrintOption() {
		return salesOrderCheckoutPrintOption;
	}

	public void setSalesOrderCheckoutPrintOption(
			boolean salesOrderCheckoutPrintOption) {
		this.salesOrderCheckoutPrintOption = salesOrderCheckoutPrintOption;
	}

	/**
	 * Returns 0 until setPinterType runs.
	 */
	public int getPinterType() {
		return pinterType;
	}

	public void setPinterType(int pinterType) {
		this.pinterType = pinterType;
	}

	public boolean isShowFormCategoryList() {
		return showFormCategoryList;
	}

	public void setShowFormCategoryList(boolean showFormCategoryList) {
		this.showFormCategoryList = showFormCategoryList;
	}

	public Vector getFormDevicePrinterFormatList() {
		return formDevicePrinterFormatList;
	}

	public void setFormDevicePrinterFormatList(
			Vector formDevicePrinterFormatList) {
		this.formDevicePrinterFormatList = formDevicePrinterFormatList;
	}
	
	public Vector getAuthorizedUserList() {
		return authorizedUserList;
	}

	public void setAuthorizedUserList(Vector authorizedUserList) {
		this.authorizedUserList = authorizedUserList;
	}

	/**
	 * Null until set; returns the reference last passed to setMasterClient.
	 */
	public MasterClientDTO getMasterClient() {
		return masterClient;
	}

	public void setMasterClient(MasterClientDTO masterClient) {
		this.masterClient = masterClient;
	}

	/**
	 * Returns 0 until setDefaultCountryId runs.
	 */
	public long getDefaultCountryId() {
		return defaultCountryId;
	}

	public void setDefaultCountryId(long defaultCountryId) {
		this.defaultCountryId = defaultCountryId;
	}

	/**
	 * The supervisor id and supervisorName are separate fields; setting one does not update the
	 * other.
	 */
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

	public boolean isDoNotShowProjectWorkOrders() {
		return doNotShowProjectWorkOrders;
	}

	public void setDoNotShowProjectWorkOrders(boolean doNotShowProjectWorkOrders) {
		this.doNotShowProjectWorkOrders = doNotShowProjectWorkOrders;
	}

	/**
	 * The invoice after-checkout options (print, PDF, signature and, further down, email) each
	 * have their own field and all start false; setting one leaves the others as they were.
	 */
	public boolean isPrintInvoiceOptionAfterCheckout() {
		return printInvoiceOptionAfterCheckout;
	}

	public void setPrintInvoiceOptionAfterCheckout(
			boolean printInvoiceOptionAfterCheckout) {
		this.printInvoiceOptionAfterCheckout = printInvoiceOptionAfterCheckout;
	}

	public boolean isShowInvoicePdfOptionAfterCheckout() {
		return showInvoicePdfOptionAfterCheckout;
	}

	public void setShowInvoicePdfOptionAfterCheckout(
			boolean showInvoicePdfOptionAfterCheckout) {
		this.showInvoicePdfOptionAfterCheckout = showInvoicePdfOptionAfterCheckout;
	}

	public boolean isCaptureInvoiceSignatureOptionAfterCheckout() {
		return captureInvoiceSignatureOptionAfterCheckout;
	}

	public void setCaptureInvoiceSignatureOptionAfterCheckout(
			boolean captureInvoiceSignatureOptionAfterCheckout) {
		this.captureInvoiceSignatureOptionAfterCheckout = captureInvoiceSignatureOptionAfterCheckout;
	}

	/**
	 * The sales order after-checkout options mirror the invoice ones: separate fields, each false
	 * on a new instance.
	 */
	public boolean isPrintSalesOrderOptionAfterCheckout() {
		return printSalesOrderOptionAfterCheckout;
	}

	public void setPrintSalesOrderOptionAfterCheckout(
			boolean printSalesOrderOptionAfterCheckout) {
		this.printSalesOrderOptionAfterCheckout = printSalesOrderOptionAfterCheckout;
	}

	/**
	 * Independent of the individual sales order print, PDF, signature and email flags; changing it
	 * does not touch them.
	 */
	public boolean isFollowSalesOrderCheckoutFlow() {
		return followSalesOrderCheckoutFlow;
	}

	public void setFollowSalesOrderCheckoutFlow(boolean followSalesOrderCheckoutFlow) {
		this.followSalesOrderCheckoutFlow = followSalesOrderCheckoutFlow;
	}

	public boolean isShowSalesOrderPdfOptionAfterCheckout() {
		return showSalesOrderPdfOptionAfterCheckout;
	}

	public void setShowSalesOrderPdfOptionAfterCheckout(
			boolean showSalesOrderPdfOptionAfterCheckout) {
		this.showSalesOrderPdfOptionAfterCheckout = showSalesOrderPdfOptionAfterCheckout;
	}

	public boolean isCaptureSalesOrderSignatureOptionAfterCheckout() {
		return captureSalesOrderSignatureOptionAfterCheckout;
	}

	public void setCaptureSalesOrderSignatureOptionAfterCheckout(
			boolean captureSalesOrderSignatureOptionAfterCheckout) {
		this.captureSalesOrderSignatureOptionAfterCheckout = captureSalesOrderSignatureOptionAfterCheckout;
	}

	/**
	 * Returns 0 until set; this class gives the int no named values.
	 */
	public int getDefaultPOShippingAddress() {
		return defaultPOShippingAddress;
	}

	public void setDefaultPOShippingAddress(int defaultPOShippingAddress) {
		this.defaultPOShippingAddress = defaultPOShippingAddress;
	}

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

	/**
	 * The estimate after-checkout options follow the same pattern as the invoice and sales order
	 * ones, each false until set.
	 */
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

	public void setCaptureEstimateSignatureOptionAfterCheckout(
			boolean captureEstimateSignatureOptionAfterCheckout) {
		this.captureEstimateSignatureOptionAfterCheckout = captureEstimateSignatureOptionAfterCheckout;
	}

	/**
	 * The field has no initializer, so it reads false on a new instance, like the flags that are
	 * set to false explicitly.
	 */
	public boolean isUseNewTimeTracking() {
		return useNewTimeTracking;
	}

	public void setUseNewTimeTracking(boolean useNewTimeTracking) {
		this.useNewTimeTracking = useNewTimeTracking;
	}

	/**
	 * Load and unload form ids are separate longs, and both are 0 until set.
	 */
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

	/**
	 * The three email flags for invoice, sales order and estimate are separate fields, each false
	 * on a new instance.
	 */
	public boolean isSendInvoiceEmailOptionAfterCheckout() {
		return sendInvoiceEmailOptionAfterCheckout;
	}

	public void setSendInvoiceEmailOptionAfterCheckout(
			boolean sendInvoiceEmailOptionAfterCheckout) {
		this.sendInvoiceEmailOptionAfterCheckout = sendInvoiceEmailOptionAfterCheckout;
	}

	public boolean isSendSalesOrderEmailOptionAfterCheckout() {
		return sendSalesOrderEmailOptionAfterCheckout;
	}

	public void setSendSalesOrderEmailOptionAfterCheckout(
			boolean sendSalesOrderEmailOptionAfterCheckout) {
		this.sendSalesOrderEmailOptionAfterCheckout = sendSalesOrderEmailOptionAfterCheckout;
	}

	public boolean isSendEstimateEmailOptionAfterCheckout() {
		return sendEstimateEmailOptionAfterCheckout;
	}

	public void setSendEstimateEmailOptionAfterCheckout(
			boolean sendEstimateEmailOptionAfterCheckout) {
		this.sendEstimateEmailOptionAfterCheckout = sendEstimateEmailOptionAfterCheckout;
	}

	/**
	 * Returns 0 until set; this class neither derives nor limits the precision.
	 */
	public int getCurrencyDecimalPrecision() {
		return currencyDecimalPrecision;
	}

	public void setCurrencyDecimalPrecision(int currencyDecimalPrecision) {
		this.currencyDecimalPrecision = currencyDecimalPrecision;
	}

	/**
	 * Stored as given, null until set; the string is not parsed or checked here.
	 */
	public String getProductDetailsUrl() {
		return productDetailsUrl;
	}

	public void setProductDetailsUrl(String productDetailsUrl) {
		this.productDetailsUrl = productDetailsUrl;
	}

	/**
	 * The discount and sales tax lists are separate Vectors, null until set and shared by
	 * reference with the caller.
	 */
	public Vector getClientDiscountList() {
		return clientDiscountList;
	}

	public void setClientDiscountList(Vector clientDiscountList) {
		this.clientDiscountList = clientDiscountList;
	}

	public Vector getSalesTaxList() {
		return salesTaxList;
	}

	public void setSalesTaxList(Vector salesTaxList) {
		this.salesTaxList = salesTaxList;
	}

	/**
	 * Returns 0 until set; the truck warehouse id is a separate field.
	 */
	public long getUserWarehouseId() {
		return userWarehouseId;
	}

	public void setUserWarehouseId(long userWarehouseId) {
		this.userWarehouseId = userWarehouseId;
	}

	/**
	 * Setting this leaves userWarehouseId unchanged.
	 */
	public long getTruckWarehouseId() {
		return truckWarehouseId;
	}

	public void setTruckWarehouseId(long truckWarehouseId) {
		this.truckWarehouseId = truckWarehouseId;
	}

	/**
	 * Returns the stored Vector or null; callers must cast its untyped elements.
	 */
	public Vector getLaborPreferenceList() {
		return laborPreferenceList;
	}

	public void setLaborPreferenceList(Vector laborPreferenceList) {
		this.laborPreferenceList = laborPreferenceList;
	}

	public Vector getCustomerTypeList() {
		return customerTypeList;
	}

	public void setCustomerTypeList(Vector customerTypeList) {
		this.customerTypeList = customerTypeList;
	}

	public Vector getBranchList() {
		return branchList;
	}

	/**
	 * Like the other list setters, keeps the passed reference; passing null returns the list to
	 * its initial state.
	 */
	public void setBranchList(Vector branchList) {
		this.branchList = branchList;
	}
	
	
}
