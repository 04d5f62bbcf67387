package com.quavavia.device.common;
import android.util.Log;

import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.ClientSettingsDTO;
import com.quavavia.device.common.dto.DevicePrintViewDTO;
import com.quavavia.device.common.dto.EntityPreferenceDTO;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.event.backend.response.ClientSettingsBackendResponseEvent;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory;
import com.quavavia.device.common.ui.FrontEndService;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

public class MobiController implements FrontEndService, SensorCallbackListener {
    /**
     * Set true once a set of client settings has been applied.
     */
    private boolean neddToUpdateApplicationData = false;

    /**
     * Holds 1 until client settings are applied.
     */
    private int currencyId = 1;

    private MobiCacheService mobiCacheService;

    private List<EntityPreferenceDTO> entityPreferenceDTOList;

    protected UserAccessDTO userAccess;
    private ClientSettingsDTO clientSettings;
    private MobiEventListener listener = null;

    private long userId;
    private long supervisorId;
    private String userName;
    private long clientId;
    private String supervisorName;
    private long projectId;
    private String workOrderListTemplateText;
    private String salesOrderPrintHeaderText;
    private String salesOrderPrintFooterText;
    private String productDetailsUrl;
    private int currencyDecimalPrecision;

    private long defaultCountryId;
    /**
     * Zero means no login time is recorded. Geo tag sending after a settings refresh requires a
     * positive value.
     */
    private long loginTime;

    private boolean salesOrderStoreInventory = false;
    private boolean manageSalesOrderInventory;
    private boolean salesOrderCheckoutPrintOption;
    protected PersistenceService persistenceService;

    private boolean checkGpsNetworkProvidersOnStartTask = false;
    private boolean backgroundCheckGpsEnableNotification = false;
    private boolean serviceConnectionLinkedAccount;
    private boolean canBid;
    /**
     * Zero until client settings are applied.
     */
    private int maxLineItems = 0;

    private boolean doNotShowClosedWorkOrders;
    private boolean doNotShowProjectWorkOrders;
    private boolean displayTabsForSalesAddProduct;
    private boolean workOrderSignatureOption;
    private boolean calendarTimeInMilitary;
    private int hideFormsInWorkOrderScreen;
    private boolean showProductImagesInDevice;
    private boolean followSalesOrderCheckoutFlow;
    private boolean useNewTimeTracking;

    private boolean hideWorkOrderStatusIfCustomStatusPresent;
    private boolean showFormCategoryList;
    private boolean customerLastFirst;

    private int deviceWoAddPanelType;

    private int salesOrderCheckoutPayOption;
    private int workOrderInvoiceCheckoutPayOption;

    private int salesOrderInventoryType;
    private int workOrderInventoryType;
    private int loadInventoryType;
    private boolean manageWorkOrderInventory;
    private int offlineAutoSyncIntervalInMin;
    private int defaultPOShippingAddress;

    private boolean showAssignedWorkOrderList;

    private boolean printInvoiceOptionAfterCheckout;
    private boolean showInvoicePdfOptionAfterCheckout;
    private boolean captureInvoiceSignatureOptionAfterCheckout;
    private boolean sendInvoiceEmailOptionAfterCheckout; 

    private boolean showSalesOrderPdfOptionAfterCheckout;
    private boolean captureSalesOrderSignatureOptionAfterCheckout;
    private boolean sendSalesOrderEmailOptionAfterCheckout;

    private boolean printEstimateOptionAfterCheckout;
    private boolean showEstimatePdfOptionAfterCheckout;
    private boolean captureEstimateSignatureOptionAfterCheckout;
    private boolean sendEstimateEmailOptionAfterCheckout;

    private String printerClientName;

    private Timer enableGpsNotificationTimer;
    /**
     * Non-null while the periodic GPS-enable notification task is scheduled. The settings refresh
     * uses this reference to decide whether to create or cancel the task.
     */
    private MobiController_TimerTask_EnableGpsNotification enableGpsNotificationTask;

    private Vector clientDiscountList;

    private Vector customerTypeList;
    private Vector salesTaxList;
    private Vector genericEntityOptionList;
    private long loadEventMobiformId;
    private long unloadEventMobiformId;
    private double defaultTaxRate;
    private Vector authorizedUserList;
    private Vector genericMaintenanceServiceList;
    private Vector maintenanceServiceList;
    private Vector formDevicePrinterFormatList;

    private long truckWarehouseId;
    private long userWarehouseId;
    private String paymentMethods;
    private int ccProcessorType;

    private List<LaborPreferenceDTO> laborPreferenceDTOList;   
    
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
                .getRequestResponseHandler(50, this)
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
                    checkIfWeNeedGeoTag(dto, 14, 0);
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
}
