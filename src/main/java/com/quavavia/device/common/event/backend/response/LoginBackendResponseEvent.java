/*
 * Carries the settings sent back to the device after sign-in: session values such as the login ID,
 * token and redirect host and port, plus many feature flags, numeric option codes and a
 * ClientSettingsDTO. The object only holds values. The sender calls the setters and the receiver
 * reads the getters, with no validation or derived values in between. Any setting the sender never
 * sets reaches the reader with the default written on its declaration. The three constructors
 * differ only in how the success and status values reach BackendResponseEvent, and each fixes the
 * event code at 1550.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.ClientSettingsDTO;

/**
 * This event is named LoginBackendResponseEvent but represents the response event for the sign-in operation
 *
 */
public class LoginBackendResponseEvent extends BackendResponseEvent {

    /**
     * deviceFeatureOrder and privateLabel are plain strings passed through unchanged. Both stay
     * null until their setters run, so readers must allow for null.
     */
    protected String deviceFeatureOrder;
    protected String privateLabel;

    /**
     * loginId, token, redirectIp and redirectPort are null until set. The port is kept as text, so
     * any parsing or range check is left to whoever uses it.
     */
    protected String loginId;
    protected String token;
    protected String redirectIp;
    protected String redirectPort;
    /**
     * productType has no initializer and so starts at 0, the Java default for int.
     */
    protected int productType;
    /**
     * The flags from here on carry explicit defaults. captureNetworkLoc and taskTimeTracking start
     * true while most others start false, so an unset flag does not always read as off.
     */
    protected boolean useSsl = false;
    protected boolean useCustomWoList = false;
    protected boolean captureNetworkLoc = true;
    protected boolean taskTimeTracking = true;
    protected boolean useStoreInventoryForSales = false;
    protected boolean useTimeTrackingShifts = false;
    /**
     * maxLineItems starts at 0 and has no range check, so a negative value is stored as given.
     */
    protected int maxLineItems = 0;
    protected boolean contractor = false;
    protected boolean scLinkedAccount = false;
    protected boolean scCanBid = false;
    /**
     * Both sales-order and work-order inventory management default to true, with inventory type
     * codes 1 and 3 respectively. These numbers are only stored here and are read elsewhere.
     */
    private boolean manageSalesOrderInventory = true;
    private int salesOrderInventoryType = 1;
    private boolean manageWorkOrderInventory = true;
    private int workOrderInventoryType = 3;
    /**
     * Both checkout pay options default to 1, and the offline auto-sync interval defaults to 0
     * minutes. None of them is checked against a set of allowed values.
     */
    private int salesOrderCheckoutPayOption = 1;
    private int workOrderInvoiceCheckoutPayOption = 1;
    private int offlineAutoSyncIntervalInMin = 0;
    private boolean workOrderSignatureOption = false;
    private boolean displayTabsForSalesAddProduct = false;
    protected int ccProcessorType = 0;
    protected boolean showAssignedWorkOrderList = false;
    /**
     * This is a numeric setting that starts at 0, even though its getter uses the is prefix.
     */
    protected int hideFromsInWorkOrderScreen = 0;
    protected boolean calendarTimeInMilitary = true;
    protected int scanType = 1;
    /**
     * This ID starts at 0 until set. Like defaultCountryId, it is stored without checking that it
     * refers to anything.
     */
    private long scanActionItemNotFoundMobiFormId = 0;
    /**
     * clientSettings is the only DTO-valued setting and stays null until setClientSettings is
     * called.
     */
    protected ClientSettingsDTO clientSettings;
    private boolean salesOrderCheckoutPrintOption = false;
    private boolean showFormCategoryList = false;
    private int printerType = 0;
    private int loadInventoryType = 1;
    private long defaultCountryId = 0;
    private boolean hideWorkOrderStatusIfCustomStatusPresent = false;
    private boolean hasBuildProApiConnector = false;
    private boolean doNotShowProjectWorkOrders = false;
    private boolean regionSecurityEnabled = false;
    private boolean showProductImagesInDevice = false;
    private boolean doNotShowClosedWorkOrders = false;

    /**
     * printerClientName starts null, and it is one of the few String settings reachable only
     * through its accessors.
     */
    private String printerClientName;

    public boolean isDoNotShowProjectWorkOrders() {
        return doNotShowProjectWorkOrders;
    }

    public void setDoNotShowProjectWorkOrders(boolean doNotShowProjectWorkOrders) {
        this.doNotShowProjectWorkOrders = doNotShowProjectWorkOrders;
    }

    public int getLoadInventoryType() {
        return loadInventoryType;
    }

    public boolean isHideWorkOrderStatusIfCustomStatusPresent() {
        return hideWorkOrderStatusIfCustomStatusPresent;
    }

    public void setHideWorkOrderStatusIfCustomStatusPresent(boolean hideWorkOrderStatusIfCustomStatusPresent) {
        this.hideWorkOrderStatusIfCustomStatusPresent = hideWorkOrderStatusIfCustomStatusPresent;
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

    public boolean isDoNotShowClosedWorkOrders() {
        return doNotShowClosedWorkOrders;
    }

    public void setDoNotShowClosedWorkOrders(boolean doNotShowClosedWorkOrders) {
        this.doNotShowClosedWorkOrders = doNotShowClosedWorkOrders;
    }

    public long getScanActionItemNotFoundMobiFormId() {
        return scanActionItemNotFoundMobiFormId;
    }

    public void setScanActionItemNotFoundMobiFormId(long scanActionItemNotFoundMobiFormId) {
        this.scanActionItemNotFoundMobiFormId = scanActionItemNotFoundMobiFormId;
    }

    public boolean isShowAssignedWorkOrderList() {
        return showAssignedWorkOrderList;
    }

    public void setShowAssignedWorkOrderList(boolean showAssignedWorkOrderList) {
        this.showAssignedWorkOrderList = showAssignedWorkOrderList;
    }

    public ClientSettingsDTO getClientSettings() {
        return this.clientSettings;
    }

    /**
     * Stores the reference as given, with no copy. Later changes made to that DTO through another
     * reference therefore also show up through getClientSettings.
     */
    public void setClientSettings(ClientSettingsDTO clientSettings) {
        this.clientSettings = clientSettings;
    }

    public boolean isUseStoreInventoryForSales() {
        return useStoreInventoryForSales;
    }

    public void setUseStoreInventoryForSales(boolean useStoreInventoryForSales) {
        this.useStoreInventoryForSales = useStoreInventoryForSales;
    }

    public int getCcProcessorType() {
        return ccProcessorType;
    }

    public void setCcProcessorType(int ccProcessorType) {
        this.ccProcessorType = ccProcessorType;
    }

    public boolean isUseCustomWoList() {
        return useCustomWoList;
    }

    public void setUseCustomWoList(boolean useCustomWoList) {
        this.useCustomWoList = useCustomWoList;
    }

    public boolean isUseSsl() {
        return useSsl;
    }

    public void setUseSsl(boolean useSsl) {
        this.useSsl = useSsl;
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

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getProductType() {
        return productType;
    }

    public boolean isWorkOrderSignatureOption() {
        return workOrderSignatureOption;
    }

    public void setWorkOrderSignatureOption(boolean workOrderSignatureOption) {
        this.workOrderSignatureOption = workOrderSignatureOption;
    }

    public void setProductType(int productType) {
        this.productType = productType;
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

    public void setWorkOrderInvoiceCheckoutPayOption(int workOrderInvoiceCheckoutPayOption) {
        this.workOrderInvoiceCheckoutPayOption = workOrderInvoiceCheckoutPayOption;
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

    public String getRedirectIp() {
        return redirectIp;
    }

    public void setRedirectIp(String redirectIp) {
        this.redirectIp = redirectIp;
    }

    public String getRedirectPort() {
        return redirectPort;
    }

    /**
     * Stores the port text as received, so an empty or non-numeric string passes through
     * unchanged.
     */
    public void setRedirectPort(String redirectPort) {
        this.redirectPort = redirectPort;
    }

    public boolean isUseTimeTrackingShifts() {
        return useTimeTrackingShifts;
    }

    public void setUseTimeTrackingShifts(boolean useTimeTrackingShifts) {
        this.useTimeTrackingShifts = useTimeTrackingShifts;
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

    public boolean isDisplayTabsForSalesAddProduct() {
        return displayTabsForSalesAddProduct;
    }

    public void setDisplayTabsForSalesAddProduct(boolean displayTabsForSalesAddProduct) {
        this.displayTabsForSalesAddProduct = displayTabsForSalesAddProduct;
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

    public boolean isManageSalesOrderInventory() {

        return manageSalesOrderInventory;
    }

    public int getSalesOrderInventoryType() {
        return salesOrderInventoryType;
    }

    public void setManageSalesOrderInventory(boolean manageSalesOrderInventory) {
        this.manageSalesOrderInventory = manageSalesOrderInventory;
    }

    public int getOfflineAutoSyncIntervalInMin() {
        return offlineAutoSyncIntervalInMin;
    }

    public void setOfflineAutoSyncIntervalInMin(int offlineAutoSyncIntervalInMin) {
        this.offlineAutoSyncIntervalInMin = offlineAutoSyncIntervalInMin;
    }

    public void setSalesOrderInventoryType(int salesOrderInventoryType) {
        this.salesOrderInventoryType = salesOrderInventoryType;
    }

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

    /**
     * Returns the stored int unchanged. Callers compare it as a number, not as a boolean.
     */
    public int isHideFromsInWorkOrderScreen() {
        return hideFromsInWorkOrderScreen;
    }

    public void setHideFromsInWorkOrderScreen(int hideFromsInWorkOrderScreen) {
        this.hideFromsInWorkOrderScreen = hideFromsInWorkOrderScreen;
    }

    public boolean isSalesOrderCheckoutPrintOption() {
        return salesOrderCheckoutPrintOption;
    }

    public void setSalesOrderCheckoutPrintOption(boolean salesOrderCheckoutPrintOption) {
        this.salesOrderCheckoutPrintOption = salesOrderCheckoutPrintOption;
    }

    public boolean isShowFormCategoryList() {
        return showFormCategoryList;
    }

    public void setShowFormCategoryList(boolean showFormCategoryList) {
        this.showFormCategoryList = showFormCategoryList;
    }

    public int getPrinterType() {
        return printerType;
    }

    public void setPrinterType(int printerType) {
        this.printerType = printerType;
    }

    public String getPrinterClientName() {
        return printerClientName;
    }

    public void setPrinterClientName(String printerClientName) {
        this.printerClientName = printerClientName;
    }

    public long getDefaultCountryId() {
        return defaultCountryId;
    }

    public void setDefaultCountryId(long defaultCountryId) {
        this.defaultCountryId = defaultCountryId;
    }

    public boolean isRegionSecurityEnabled() {
        return regionSecurityEnabled;
    }

    public void setRegionSecurityEnabled(boolean regionSecurityEnabled) {
        this.regionSecurityEnabled = regionSecurityEnabled;
    }

    public boolean isHasBuildProApiConnector() {
        return hasBuildProApiConnector;
    }

    public void setHasBuildProApiConnector(boolean hasBuildProApiConnector) {
        this.hasBuildProApiConnector = hasBuildProApiConnector;
    }

    /**
     * Default constructor
     *
     * @param requestId    The event request ID
     */
    public LoginBackendResponseEvent(int requestId) {
        // Passes false as the success value, so an event built this way reports failure. A
        // successful response needs the constructor that takes a success flag, because the setters
        // in this class never touch the status.
        super(1550, requestId, false);
    }

    /**
     * Constructor
     *
     * @param requestId    The event request ID
     * @param statusCode   The internal status code of the event
     * @param errorMessage The friendly error message if there was an error
     */
    public LoginBackendResponseEvent(int requestId, int statusCode, String errorMessage) {
        // Forwards the status code and error message, and passes false as the last superclass
        // argument, which the other response events document as the bundle flag.
        super(1550, requestId, statusCode, errorMessage, false);
    }
    
    /**
     * Constructor
     *
     * @param requestId    The event request ID
     * @param success      True if successful, and false otherwise
     */
    public LoginBackendResponseEvent(int requestId, boolean success) {
        // Uses the three-argument superclass constructor with the caller's success value and
        // passes no status code or error message.
        super(1550, requestId, success);
    }
}
