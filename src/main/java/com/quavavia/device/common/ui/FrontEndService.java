/*
 * Declares the single contract through which the device front end reaches the backend server,
 * grouped into areas: login, messaging, settings, activities, customers and payments, tasks, work
 * orders, GPS, points of interest, sales orders, invoices, inventory, forms, generic entities, an
 * online catalog with checkout, device events and a cache. Most methods return an event object
 * from the event packages rather than a plain value, so callers read both outcome and payload from
 * that returned object. The remaining methods return void, an int or the cache service itself, so
 * they give the caller no response event. Lists often travel as raw Vector values, so element
 * types are set by implementations and callers must cast what they read.
 */
package com.quavavia.device.common.ui;

import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.ActivitySearchDTO;
import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.AvailableWorkOrderDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.CustomerSearchDTO;
import com.quavavia.device.common.dto.DeliveryItemDTO;
import com.quavavia.device.common.dto.DeviceEventListDTO;
import com.quavavia.device.common.dto.DeviceMessageDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.dto.EmergencyMessageDTO;
import com.quavavia.device.common.dto.EquipmentDTO;
import com.quavavia.device.common.dto.EquipmentSearchDTO;
import com.quavavia.device.common.dto.FilledFormDTO;
import com.quavavia.device.common.dto.FormSearchDTO;
import com.quavavia.device.common.dto.GenericEntityDTO;
import com.quavavia.device.common.dto.GenericEntitySearchDTO;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.dto.LklSearchDTO;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.dto.NearByCustomerSearchDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.PoiLocationDTO;
import com.quavavia.device.common.dto.PoiSearchDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.ProductInventoryUpdateDTO;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.SalesOrderSearchDTO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.dto.SignatureDTO;
import com.quavavia.device.common.dto.TaskCommentDTO;
import com.quavavia.device.common.dto.TaskDTO;
import com.quavavia.device.common.dto.TaskListDTO;
import com.quavavia.device.common.dto.TaskSearchDTO;
import com.quavavia.device.common.dto.TimesheetDTO;
import com.quavavia.device.common.dto.UserInventorySearchDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.dto.billing.ConfirmExpressCheckoutDTO;
import com.quavavia.device.common.dto.billing.CreditCardDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.dto.billing.RetainerPaymentDTO;
import com.quavavia.device.common.dto.billing.SetExpressCheckoutDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.AddressListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ClientSettingsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ConfirmExpressCheckoutBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CurrentActivityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomActivityTypeListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DeliveryItemBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FieldLookupBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.FilledFormListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.GenericEntityListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LastKnownLocationListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ListOfTaskListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LoginBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.LoginDetailsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.MessageBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NotesListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PaypalConfigBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PermissionsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PoiBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PoiListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ProductSupplierListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.RetainerBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesAchievementListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesOrderTypeListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SalesRankingListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SentMessageBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SentMessageListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.SignatureBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TaskBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.TimesheetBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.WorkOrderTypeListBackendResponseEvent;
import com.quavavia.device.common.event.response.BooleanResponseEvent;
import com.quavavia.device.common.event.response.LongResponseEvent;
import com.quavavia.device.common.event.response.SettingsResponseEvent;
import com.quavavia.device.common.event.response.StringResponseEvent;
import com.quavavia.device.common.event.response.VectorResponseEvent;
import com.quavavia.device.common.event.ui.CurrentLocationEvent;
import com.quavavia.device.common.event.ui.UIEvent;
import com.quavavia.device.common.form.workOrder.WorkOrderSearchForm;

import java.util.Vector;

/**
 * This interface defines the methods to provide service functions from frontend engine
 * to backend server.
 * 
 */
public interface FrontEndService {
	
	/**
	 * Lifecycle pair for the implementation; both are void, so a start or stop failure cannot come
	 * back as a return value.
	 */
	void start();
    void stop();
    
    ///////////////////////////////////////////////
    // common methods
    ///////////////////////////////////////////////
    
    // autoLogin
    LoginBackendResponseEvent autoLogin(String deviceType, String imei);
    // login
    LoginBackendResponseEvent login(String username, String password, boolean rememberMe);
    // get permission settings
    PermissionsBackendResponseEvent getPermissions();
    
    // logout
    MobiEvent logout();
    
    // get backend server IP address
    StringResponseEvent getBackendServerIpAddress();
    /**
     * The port comes back as a string event, like the address above it, so a caller that needs a
     * number must parse it.
     */
    StringResponseEvent getBackendServerPort();
    
    // send sms
    MobiEvent sendSMS(String subject, String body);
    
    // get backend debug information
    VectorResponseEvent getDebugInfo();
        
    // get backend service start time
    LongResponseEvent getServiceStartTime();
    
    // get last backend communication time
    LongResponseEvent getLastCommunicationTime();

    ///////////////////////////////////////////////
    //  methods for event
    ///////////////////////////////////////////////
    void addUIEvent(UIEvent uiEvent);
    
    /**
     * Counterpart of addUIEvent: events go in one at a time and come back together as a raw Vector
     * inside a VectorResponseEvent, so each element must be cast by the reader.
     */
    VectorResponseEvent getUIEvents();
    
    ///////////////////////////////////////////////
    //  methods for message
    ///////////////////////////////////////////////
    BackendResponseEvent acknowledgeAlarm(AlarmDTO alarmDTO);
    /**
     * Both alarm actions take the whole AlarmDTO rather than an id, so the DTO must carry whatever
     * the implementation uses to find the alarm.
     */
    BackendResponseEvent closeAlarm(AlarmDTO alarmDTO);
    
    /**
     * Deleting takes a MessageDTO while fetching takes a numeric id, so a caller holding only an
     * id must build or fetch the DTO first.
     */
    BackendResponseEvent deleteMessage(MessageDTO messageDTO);
    
    /**
     * Fetches one received message by id; sent messages have their own lookup further down.
     */
    MessageBackendResponseEvent getMessage(long messageId);
    
    /**
     * Returns the generic list event, so the element type of the alarm list is not fixed by this
     * signature.
     */
    ListBackendResponseEvent getAlarmList();
	
    /**
     * Same generic list event as the alarm list; callers must know which kind of element each list
     * holds.
     */
    ListBackendResponseEvent getMessageList();
    
    /**
     * Sent messages use a separate id space and event type from received ones, so a received
     * message id is not meant for this call.
     */
    SentMessageBackendResponseEvent getSentMessage(long sentMessageId);
    /**
     * List counterpart of getSentMessage, returned in its own typed list event.
     */
    SentMessageListBackendResponseEvent getSentMessageList();
    
    /**
     * Returns a login-details event rather than a boolean, so the caller inspects the event to
     * decide whether login is needed.
     */
    LoginDetailsBackendResponseEvent needToLogin();
    
    /**
     * Recipients are passed as a raw Vector beside the MessageDTO, not inside it; their element
     * type is left to implementations.
     */
    BackendResponseEvent sendMessage(MessageDTO messageDTO, Vector recipientList);
    /**
     * Recipient candidates for composing a message.
     */
    RecipientListBackendResponseEvent getRecipientList();
    /**
     * Shares the recipient-list event type with getRecipientList, so both results can be handled
     * by the same code.
     */
    RecipientListBackendResponseEvent getMessageUserList();

    ///////////////////////////////////////////////
    //  methods for settings and preferences
    ///////////////////////////////////////////////
    MobiEvent setSettings(SettingsDTO settingsDTO);
    /**
     * Not symmetric with setSettings: reading returns a SettingsResponseEvent, while writing
     * returns a plain MobiEvent.
     */
    SettingsResponseEvent getSettings();

    /**
     * Returns the generic backend event, so the caller must pull the mode out of it;
     * updateLocationMode below takes a typed LocationModeDTO and returns nothing.
     */
    BackendResponseEvent getLocationMode();
    /**
     * Void, so the caller receives no confirmation that the new mode was applied.
     */
    void updateLocationMode(LocationModeDTO locationModeDTO);
    
    /**
     * Client-wide settings, kept apart from the per-device settings read by getSettings.
     */
    ClientSettingsBackendResponseEvent getClientSettings();

    /**
     * Payment gateway configuration in its own typed event.
     */
    PaypalConfigBackendResponseEvent getPaypalConfig();
    
    /**
     * Returned in the generic list event, like the country and state lists below.
     */
    ListBackendResponseEvent getNotificationsList();
    
    ///////////////////////////////////////////////
    //  methods for locations
    ///////////////////////////////////////////////
    ListBackendResponseEvent getCountryList();
	/**
	 * Takes a country id, such as one read from the getCountryList result, and returns that
	 * country's states.
	 */
	ListBackendResponseEvent getStateListForCountry(long countryId);
	
	///////////////////////////////////////////////
    //  methods for activities
    ///////////////////////////////////////////////
	ActivityBackendResponseEvent addActivity(ActivityDTO activityDTO);
	/**
	 * Add and edit both return the activity event, so the caller gets the stored activity back;
	 * delete below takes only an id and returns the generic event.
	 */
	ActivityBackendResponseEvent editActivity(ActivityDTO activityDTO);
	/**
	 * Only the id is needed here, unlike add and edit, which send the full DTO.
	 */
	BackendResponseEvent deleteActivity(long activityId);
	
	/**
	 * Shares its event type with startShift and stopShift, so a shift change and a plain query
	 * yield the same shape of result.
	 */
	CurrentActivityBackendResponseEvent  getCurrentActivity();
	/**
	 * With customOnly true the caller asks for custom activity types only; false requests the
	 * wider list.
	 */
	CustomActivityTypeListBackendResponseEvent getCustomActivityTypeList(boolean customOnly);
	
	/**
	 * Takes no arguments, so the shift is tied to whatever session the implementation holds.
	 */
	CurrentActivityBackendResponseEvent  startShift();
	/**
	 * Returns the same event type as getCurrentActivity.
	 */
	CurrentActivityBackendResponseEvent  stopShift();
	
	/**
	 * Starting takes a full ActivityDTO, while stopping and resuming take only the long
	 * currentActivityId.
	 */
	ActivityBackendResponseEvent  startActivity(ActivityDTO activityDTO);
	/**
	 * Pass the id of the activity to stop as currentActivityId.
	 */
	ActivityBackendResponseEvent  stopActivity(long currentActivityId);
	/**
	 * Same id-only form as stopActivity.
	 */
	ActivityBackendResponseEvent resumeActivity(long currentActivityId);
	
	/**
	 * Activity and timesheet lists are filtered by the same ActivitySearchDTO, so one filter
	 * object can drive both views.
	 */
	ListBackendResponseEvent getActivityList(ActivitySearchDTO activitySearchDTO);
	/**
	 * Returns the generic list event, like getActivityList.
	 */
	ListBackendResponseEvent getTimesheetList(ActivitySearchDTO activitySearchDTO);
	
	
	///////////////////////////////////////////////
    //  methods for customers
    ///////////////////////////////////////////////
	CustomerBackendResponseEvent getCustomer(long customerId, boolean shallow);
	/**
	 * Installed products for one customer; single installed products are fetched and added in the
	 * installed product section.
	 */
	ListBackendResponseEvent getCustomerInstalledProducts(long customerId);
	/**
	 * getCustomerList and searchCustomer take the same CustomerSearchDTO and return the same event
	 * type.
	 */
	CustomerListBackendResponseEvent getCustomerList(CustomerSearchDTO customerSearchDTO);
	
	/**
	 * Addresses for one customer, keyed by its id.
	 */
	AddressListBackendResponseEvent getCustomerAddressList(long customerId);
	
	/**
	 * Notes are read as a typed list, while adding one returns only the generic event.
	 */
	NotesListBackendResponseEvent getCustomerNotes(long customerId);
	/**
	 * The note and the owning customer id are passed separately; the NotesDTO is not expected to
	 * carry the customer.
	 */
	BackendResponseEvent addCustomerNote(NotesDTO notesDTO, long customerId);
	
	/**
	 * Adding a document returns a document-list event rather than the single added document; the
	 * other add and delete document methods below follow the same pattern.
	 */
	DocumentListBackendResponseEvent addCustomerDocument(DocumentDTO documentDTO, long customerId);
	/**
	 * Deleting takes the full DocumentDTO plus the customer id and returns a document list, as
	 * adding does.
	 */
	DocumentListBackendResponseEvent deleteCustomerDocument(DocumentDTO documentDTO, long customerId);

	/**
	 * Read-only counterpart of the two document changes above.
	 */
	DocumentListBackendResponseEvent getCustomerDocuments(long customerId);
	
	/**
	 * Same search DTO and result type as getCustomerList.
	 */
	CustomerListBackendResponseEvent searchCustomer(CustomerSearchDTO customerSearchDTO);
	/**
	 * Proximity search uses its own NearByCustomerSearchDTO but returns the ordinary customer-list
	 * event.
	 */
	CustomerListBackendResponseEvent nearByCustomerList(NearByCustomerSearchDTO nearByCustomerSearchDTO);
	/**
	 * Equipment search returns the generic list event, so element handling is up to the caller.
	 */
	ListBackendResponseEvent searchEquipmentList(EquipmentSearchDTO equipmentSearchDTO);
	
	/**
	 * Add and edit both return the customer event, carrying the stored customer back to the
	 * caller.
	 */
	CustomerBackendResponseEvent addCustomer(CustomerDTO customerDTO);
	/**
	 * Takes the full CustomerDTO, which must identify the customer being edited.
	 */
	CustomerBackendResponseEvent editCustomer(CustomerDTO customerDTO);
	
	/**
	 * The client token is requested per work order id, while the card payment below is keyed by
	 * invoice id.
	 */
	BackendResponseEvent getBraintreeClientToken(long workOrderId);
	/**
	 * Card payments take an invoiceId with a CreditCardDTO; check and cash payments below take a
	 * retainerInvoiceId with a RetainerPaymentDTO.
	 */
	BackendResponseEvent addCreditCardPayment(long invoiceId, CreditCardDTO creditCardDTO);
	/**
	 * Check and cash payments share the same parameter list and differ only by method name.
	 */
	BackendResponseEvent addCheckPayment(long retainerInvoiceId, RetainerPaymentDTO paymentDTO);
	/**
	 * Same inputs as addCheckPayment.
	 */
	BackendResponseEvent addCashPayment(long retainerInvoiceId, RetainerPaymentDTO paymentDTO);
	/**
	 * Takes a PaymentDTO and returns its details in a typed event.
	 */
	PaymentDetailsBackendResponseEvent getPaymentDetails(PaymentDTO paymentDTO);
	/**
	 * Payment types come back in the generic list event.
	 */
	ListBackendResponseEvent getPaymentTypeList();
	
	/**
	 * A retainer is looked up by customer id, not by its own id.
	 */
	RetainerBackendResponseEvent getRetainer(long customerId);
	/**
	 * Retainer payments are keyed by customer id, unlike the check and cash payments, which use a
	 * retainer invoice id.
	 */
	BackendResponseEvent addRetainerPayment(long customerId, RetainerPaymentDTO retainerPaymentDTO);

	///////////////////////////////////////////////
    //  methods for tasks
    ///////////////////////////////////////////////
	ListOfTaskListBackendResponseEvent getListOfTaskList(boolean canEdit);
	/**
	 * Task categories take no arguments, unlike getEntityCategoryList, which needs an entity type
	 * and id.
	 */
	CategoryListBackendResponseEvent getTaskCategoryList();
	/**
	 * entityType is an int code and entityId a long; both are passed straight through without
	 * validation in this contract.
	 */
	CustomStatusListBackendResponseEvent getEntityStatusList(int entityType, long entityId);
	
	/**
	 * typeId is passed next to the search DTO rather than inside it.
	 */
	TaskListBackendResponseEvent getTaskList(long typeId, TaskSearchDTO taskSearchDTO);
	
	/**
	 * Single task by id, returned in its typed event.
	 */
	TaskBackendResponseEvent getTask(long taskId);
	
	/**
	 * Adding, editing and saving priorities all send the whole TaskListDTO and return the generic
	 * event.
	 */
	BackendResponseEvent addTaskList(TaskListDTO taskListDTO);
	/**
	 * Same inputs and result type as addTaskList.
	 */
	BackendResponseEvent editTaskList(TaskListDTO taskListDTO);
	/**
	 * Returns a plain MobiEvent rather than a backend event, unlike its sibling task list calls.
	 */
	MobiEvent deleteTaskList(long taskListId);
	/**
	 * Priorities travel inside the TaskListDTO rather than as a separate argument.
	 */
	BackendResponseEvent saveTaskListProrities(TaskListDTO taskListDTO);
	
	/**
	 * Beyond the TaskDTO, the caller passes netSuiteToken and the removeTranNumFromNotes flag on
	 * every add.
	 */
	BackendResponseEvent addTask(TaskDTO taskDTO, String netSuiteToken, boolean removeTranNumFromNotes);
	/**
	 * Unlike addTask, saving names the owning task list through taskListId.
	 */
	BackendResponseEvent saveTask(TaskDTO taskDTO, long taskListId);
	/**
	 * Deletion takes the full TaskDTO rather than an id.
	 */
	BackendResponseEvent deleteTask(TaskDTO taskDTO);
	
	/**
	 * Returns the same event type as getTaskList, so results from either can be shown the same
	 * way.
	 */
	TaskListBackendResponseEvent searchTaskList(TaskSearchDTO taskSearchDTO);
	
	/**
	 * The comment and the task id are passed separately.
	 */
	BackendResponseEvent addTaskComment(long taskId, TaskCommentDTO taskCommentsDTO);
	
	/**
	 * Task documents follow the customer pattern: changes return the resulting document list.
	 */
	DocumentListBackendResponseEvent addTaskDocument(DocumentDTO documentDTO, long taskId);
	/**
	 * Takes the full DocumentDTO plus the owning task id.
	 */
	DocumentListBackendResponseEvent deleteTaskDocument(DocumentDTO documentDTO, long taskId);
	/**
	 * Read-only counterpart of the task document changes.
	 */
	DocumentListBackendResponseEvent getTaskDocuments(long workOrderId);
	
	/**
	 * Sends the timesheet and returns it in a typed event.
	 */
	TimesheetBackendResponseEvent updateTimesheetMatchedPoi(TimesheetDTO timesheetDTO);
	
	///////////////////////////////////////////////
    //  methods for work orders
    ///////////////////////////////////////////////
	CategoryListBackendResponseEvent getEntityCategoryList(int entityType, long entityId);
	/**
	 * Differs from getEntityStatusList: this one filters by entity type and a customOnly flag
	 * instead of a specific entity id.
	 */
	CustomStatusListBackendResponseEvent getCustomStatusList(int entityType, boolean customOnly);
	/**
	 * Work order types take no arguments.
	 */
	WorkOrderTypeListBackendResponseEvent getWorkOrderTypeList();
    
	/**
	 * Signatures attach to a filled form instance id, not to the work order itself.
	 */
	SignatureBackendResponseEvent addWorkOrderFormSignature(long filledFormInstanceId, SignatureDTO signatureDTO);
	/**
	 * Takes the equipment DTO and the work order id it belongs to.
	 */
	BackendResponseEvent resolveWOEquipment(EquipmentDTO equipmentDTO, long workOrderId);
	
	/**
	 * The parent WorkOrderDTO is passed whole with the delivery item.
	 */
	DeliveryItemBackendResponseEvent updateDeliveryItem(WorkOrderDTO parentWorkOrderDTO, DeliveryItemDTO deliveryItemDTO);
	
	/**
	 * Extended properties travel as a raw Vector, so their element type is set by implementations.
	 */
	BackendResponseEvent updateWorkOrderCustomProperties(long workOrderId, Vector extendedProperties);
	
	/**
	 * Billing history for one work order, in the generic list event.
	 */
	ListBackendResponseEvent getWorkOrderBillingHistoryList(long workOrderId);
	
	/**
	 * Notes are read as a typed list; adding returns only the generic event.
	 */
	NotesListBackendResponseEvent getWorkOrderLocationNotes(long workOrderId);
	/**
	 * The note and the work order id are passed separately.
	 */
	BackendResponseEvent addWorkOrderNote(NotesDTO notesDTO, long workOrderId);
	/**
	 * Same add and delete shape as the customer and task document methods.
	 */
	DocumentListBackendResponseEvent addWorkOrderDocument(DocumentDTO documentDTO, long workOrderId);
	/**
	 * Takes the full DocumentDTO plus the work order id.
	 */
	DocumentListBackendResponseEvent deleteWorkOrderDocument(DocumentDTO documentDTO, long workOrderId);
	/**
	 * Read-only counterpart of the work order document changes.
	 */
	DocumentListBackendResponseEvent getWorkOrderDocuments(long workOrderId);
	
	/**
	 * Overloaded with the form-based version below: a WorkOrderSearchDTO yields a typed list
	 * event, a WorkOrderSearchForm a plain MobiEvent; a bare null argument matches both and will
	 * not compile without a cast.
	 */
	WorkOrderListBackendResponseEvent getWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO);
	/**
	 * Returns only a MobiEvent, so the typed list is not available from this overload's signature.
	 */
	MobiEvent getWorkOrderList(WorkOrderSearchForm workOrderSearchForm);
	
	/**
	 * Add and get both return the work order event carrying the work order.
	 */
	WorkOrderBackendResponseEvent addWorkOrder(WorkOrderDTO workOrderDTO);
	/**
	 * Single work order by id.
	 */
	WorkOrderBackendResponseEvent getWorkOrder(long workOrderId);
	
	/**
	 * Full update and status update both send the whole WorkOrderDTO and return only the generic
	 * event.
	 */
	BackendResponseEvent updateWorkOrder(WorkOrderDTO workOrderDTO);
	/**
	 * Same inputs as updateWorkOrder.
	 */
	BackendResponseEvent updateWorkOrderStatus(WorkOrderDTO workOrderDTO);
	
	// for customer services
	WorkOrderListBackendResponseEvent getAvailableWorkOrderList(WorkOrderSearchDTO workOrderSearchDTO);
	/**
	 * Bid questions are sent as a NotesDTO against a work order id.
	 */
	BackendResponseEvent askBidQuestion(NotesDTO notesDTO, long workOrderId);
    /**
     * The bid status change names the account by id alongside the AvailableWorkOrderDTO.
     */
    WorkOrderBackendResponseEvent changeWorkOrderBidStatus(AvailableWorkOrderDTO availableWorkOrderDTO, long accountId);
	
	
    ///////////////////////////////////////////////
    //  methods for GPS
    ///////////////////////////////////////////////
    void sendGeoTag(GeoTagDTO geoTagDTO);
    /**
     * Takes an LklSearchDTO and returns the last known locations in a typed list event.
     */
    LastKnownLocationListBackendResponseEvent getLastKnownLocations(LklSearchDTO lastKnownLocationSearchDTO);
    
    
    ///////////////////////////////////////////////////////////////
    //  methods for POI
    ///////////////////////////////////////////////////////////////
    CategoryListBackendResponseEvent getPoiCategoryList();

    /**
     * POI search, add and edit each use their own typed event.
     */
    PoiListBackendResponseEvent searchPoi(PoiSearchDTO poiSearchDTO);
    /**
     * Add and edit both send a PoiLocationDTO.
     */
    PoiBackendResponseEvent addPoi(PoiLocationDTO poiLocationDTO);
    /**
     * Returns the same event type as addPoi.
     */
    PoiBackendResponseEvent editPoi(PoiLocationDTO poiLocationDTO);
    
    ///////////////////////////////////////////////////////////////
    //  methods for sales orders
    ///////////////////////////////////////////////////////////////
    SalesOrderTypeListBackendResponseEvent getSalesOrderTypeList();
    
    /**
     * Search by DTO and getSalesOrderList by customer id return the same list event type.
     */
    SalesOrderListBackendResponseEvent searchSalesOrderList(SalesOrderSearchDTO salesOrderSearchDTO);
    
	/**
	 * Sales order documents follow the same add, delete and list pattern as the other document
	 * methods.
	 */
	DocumentListBackendResponseEvent addSalesOrderDocument(DocumentDTO documentDTO, long salesOrderId);
	/**
	 * Takes the full DocumentDTO plus the sales order id.
	 */
	DocumentListBackendResponseEvent deleteSalesOrderDocument(DocumentDTO documentDTO, long salesOrderId);
	/**
	 * Read-only counterpart of the sales order document changes.
	 */
	DocumentListBackendResponseEvent getSalesOrderDocuments(long salesOrderId);
	
	/**
	 * Lists the sales orders of one customer.
	 */
	SalesOrderListBackendResponseEvent getSalesOrderList(long customerId);
	/**
	 * Single sales order by id.
	 */
	SalesOrderBackendResponseEvent getSalesOrder(long salesOrderId);
    
    /**
     * Add and edit return the sales order event; delete below returns only the generic event.
     */
    SalesOrderBackendResponseEvent addSalesOrder(SalesOrderDTO salesOrderDTO);
    /**
     * Takes the full SalesOrderDTO, which must identify the order being edited.
     */
    SalesOrderBackendResponseEvent editSalesOrder(SalesOrderDTO salesOrderDTO);
	/**
	 * Deletion takes the full DTO rather than an id.
	 */
	BackendResponseEvent deleteSalesOrder(SalesOrderDTO salesOrderDTO);
	
	/**
	 * Sends the full SalesOrderDTO and returns only the generic event.
	 */
	BackendResponseEvent updatePendingSalesOrder(SalesOrderDTO salesOrderDTO);
	
    ///////////////////////////////////////////////////////////////
    //  methods for invoices
    ///////////////////////////////////////////////////////////////
	InvoiceBackendResponseEvent getInvoiceDetails(long invoiceId);
	/**
	 * The note and invoice id are passed separately.
	 */
	BackendResponseEvent addInvoiceNote(NotesDTO notesDTO, long invoiceId);
    /**
     * An invoice is created from a work order id here and from a sales order id in
     * addSalesInvoice; both return the invoice event.
     */
    InvoiceBackendResponseEvent addInvoice(long workOrderId, InvoiceDTO invoiceDTO);
    /**
     * Same shape as addInvoice, keyed by sales order id.
     */
    InvoiceBackendResponseEvent addSalesInvoice(long salesOrderId, InvoiceDTO invoiceDTO);
    
    /**
     * Deletion needs only the invoice id.
     */
    BackendResponseEvent deleteInvoice(long invoiceId);

    ///////////////////////////////////////////////////////////////
    //  methods for dashboard
    ///////////////////////////////////////////////////////////////
    SalesRankingListBackendResponseEvent getSalesRankingList(int rankingType, int year, int month, int monthRange);
    /**
     * The int arguments are ordered differently from getSalesRankingList (rankingType last here,
     * first there), and because all are ints a swapped call still compiles.
     */
    SalesAchievementListBackendResponseEvent getSalesAchievementList(int year, int month, int rankingType);

    
    ///////////////////////////////////////////////////////////////
    //  methods for inventory management
    ///////////////////////////////////////////////////////////////
    ProductCategoryListBackendResponseEvent getProductCategoryList();
    /**
     * Shares its event type with getProductCategoryList.
     */
    ProductCategoryListBackendResponseEvent getAssetCategoryList();
    /**
     * Product search and the user's own product list both return the product-list event.
     */
    ProductListBackendResponseEvent searchProductList(ProductSearchDTO productSearchDTO);
    /**
     * Takes a UserInventorySearchDTO and returns the product-list event.
     */
    ProductListBackendResponseEvent getUserProductList(UserInventorySearchDTO userInventorySearchDTO);
    /**
     * Add and remove take the full ProductDTO and return the product event.
     */
    ProductBackendResponseEvent addProductInventory(ProductDTO productDTO);
    /**
     * Same inputs and result type as addProductInventory.
     */
    ProductBackendResponseEvent removeProductInventory(ProductDTO productDTO);
    
    /**
     * Takes a ProductDTO like the single remove and returns the same event type.
     */
    ProductBackendResponseEvent removeAllInventory(ProductDTO productDTO);
    /**
     * Uses a dedicated ProductInventoryUpdateDTO rather than a ProductDTO.
     */
    BackendResponseEvent updateProductInventory(ProductInventoryUpdateDTO productInventoryDTO);
    
    /**
     * Returns a BooleanResponseEvent; resetInventory is a separate flag passed with the quantity
     * and location code.
     */
    BooleanResponseEvent updateLocalInventory(long productId, int quantity, String locationCode, boolean resetInventory);

    ///////////////////////////////////////////////////////////////
    //  methods for installed product
    ///////////////////////////////////////////////////////////////
	InstalledProductBackendResponseEvent getInstalledProduct(long installedProductId);

	/**
	 * The customer variant is keyed by customer id, the plain variant by itemId; both return the
	 * installed product event.
	 */
	InstalledProductBackendResponseEvent addCustomerInstalledProduct(InstalledProductDTO installedProductDTO, long customerId);
	/**
	 * Same result type as addCustomerInstalledProduct, keyed by itemId.
	 */
	InstalledProductBackendResponseEvent addInstalledProduct(InstalledProductDTO installedProductDTO, long itemId);
	/**
	 * Carries the enableScanner flag plus both a work order id and a customer id.
	 */
	BackendResponseEvent changeInstalledProduct(InstalledProductDTO installedProductDTO, boolean enableScanner, long workOrderId, long customerId);
    
    ///////////////////////////////////////////////////////////////
    //  methods for forms
    ///////////////////////////////////////////////////////////////
	FilledFormListBackendResponseEvent getEntityFilledFormList(FormSearchDTO formSearchDTO);
	/**
	 * entityId is an int in the form methods, while ids elsewhere are long, so a long value must
	 * be cast to pass here.
	 */
	ListBackendResponseEvent getFilledFormList(int entityId, long formInstanceId);
	/**
	 * Lookups are keyed by form instance id and a primary lookup string.
	 */
	FieldLookupBackendResponseEvent getFieldLookupValues(long formInstanceId, String primaryLookupValue);
	/**
	 * Returns only the generic event, so matching choices must be read from it.
	 */
	BackendResponseEvent searchFieldMultipleChoiceValues(long formInstanceId, String choiceValue);
	
	/**
	 * Three ids select the filled form: entity type, form instance and filled instance.
	 */
	BackendResponseEvent getFilledForm(int entityId, long formInstanceId, long filledFormInstanceId);
	/**
	 * Form definition and form list come back in the generic list event.
	 */
	ListBackendResponseEvent getFormDefinition(int entityId, long formInstanceId);
	/**
	 * includePublicForms widens the list and groupId narrows it.
	 */
	ListBackendResponseEvent getFormList(int entityId, boolean includePublicForms, long groupId);
	/**
	 * The filled data is sent as a FilledFormDTO against a form instance id.
	 */
	BackendResponseEvent updateForm(long formInstanceId, FilledFormDTO filledFormDTO);
	
    /**
     * A form image returns a single-document event, unlike the entity document methods, which
     * return lists.
     */
    DocumentBackendResponseEvent addFormImage(DocumentDTO documentDTO, long formInstanceId);
    /**
     * Deletion needs only the filled form instance id.
     */
    BackendResponseEvent deleteFilledForm(long filledFormInstanceId);

    ///////////////////////////////////////////////////////////////
    //  methods for messages
    ///////////////////////////////////////////////////////////////
    void sendEmergencyMessage(EmergencyMessageDTO emergencyMessageDTO);
  
	
    ///////////////////////////////////////////////////////////
    //  methods for commands (smsInbound)
    ///////////////////////////////////////////////////////////
    void runCommand(DeviceMessageDTO deviceMessageDTO, boolean smsInbound);
	
    
    ///////////////////////////////////////////////////////////
    //  methods for generic entity
    ///////////////////////////////////////////////////////////
	GenericEntityListBackendResponseEvent searchGenericEntityList(GenericEntitySearchDTO genericEntitySearchDTO);
	/**
	 * Get, add, edit and delete all return the same generic-entity event.
	 */
	GenericEntityBackendResponseEvent getGenericEntity(long genericEntityId);
	/**
	 * Takes a GenericEntityDTO and returns the stored entity in its event.
	 */
	GenericEntityBackendResponseEvent addGenericEntity(GenericEntityDTO genericEntityDTO);
    /**
     * Edit and delete take the full DTO rather than an id.
     */
    GenericEntityBackendResponseEvent editGenericEntity(GenericEntityDTO entityDTO);
    /**
     * Same inputs and result type as editGenericEntity.
     */
    GenericEntityBackendResponseEvent deleteGenericEntity(GenericEntityDTO entityDTO);
    
    
    ///////////////////////////////////////////////////////////
    //  methods for product page
    ///////////////////////////////////////////////////////////
    ProductListBackendResponseEvent getProductList();
    /**
     * Adds a catalog product and returns the product event.
     */
    ProductBackendResponseEvent addProduct(ProductDTO productDTO);
    /**
     * Every cart change passes the SalesOrderDTO together with the caller's current
     * shoppingCartSize.
     */
    SalesOrderBackendResponseEvent updateShoppingCart(SalesOrderDTO salesOrderDTO, long shoppingCartSize);
    /**
     * Same inputs as updateShoppingCart.
     */
    SalesOrderBackendResponseEvent addToShoppingCart(SalesOrderDTO salesOrderDTO, long shoppingCartSize);
    /**
     * Same inputs as updateShoppingCart.
     */
    SalesOrderBackendResponseEvent deleteFromShoppingCart(SalesOrderDTO salesOrderDTO, long shoppingCartSize);
    /**
     * Checkout takes only the SalesOrderDTO, without a cart size.
     */
    SalesOrderBackendResponseEvent checkoutOnlineOrder(SalesOrderDTO salesOrderDTO);
    
    /**
     * Product suppliers take no arguments.
     */
    ProductSupplierListBackendResponseEvent getProductSupplierList();
    /**
     * Reuses ProductSearchDTO and the product-list event from inventory search.
     */
    ProductListBackendResponseEvent searchOnlineCatalogProductList(ProductSearchDTO productSearchDTO);
    
    /**
     * The set and confirm steps take unrelated DTOs, so any value the confirm step needs must be
     * copied over from this result by the caller.
     */
    SetExpressCheckoutBackendResponseEvent SetExpressCheckout(SetExpressCheckoutDTO setExpressCheckoutDTO);
    /**
     * Returns its own typed event, separate from the set step's event.
     */
    ConfirmExpressCheckoutBackendResponseEvent confirmExpressCheckout(ConfirmExpressCheckoutDTO confirmExpressCheckoutDTO);


    ///////////////////////////////////////////////////////////
    //  methods for DeviceEvent
    ///////////////////////////////////////////////////////////
    MobiEvent sendDeviceStartup();
    /**
     * The event type is an int code; single and list variants exist for both device and
     * entity-read events, and all four return nothing.
     */
    void sendDeviceEvent(int eventType);
    /**
     * List variant of sendDeviceEvent.
     */
    void sendDeviceEventList(DeviceEventListDTO deviceEventListDTO);
    /**
     * Takes an int entity type and a long entity id.
     */
    void sendEntityReadEvent(int entityType, long entityId);
    /**
     * List variant, sharing DeviceEventListDTO with sendDeviceEventList.
     */
    void sendEntityReadEventList(DeviceEventListDTO deviceEventListDTO);
    /**
     * Unlike the void device events above, heartbeat and startup return a MobiEvent.
     */
    MobiEvent sendHeartBeat();
    
    
	
	
    ///////////////////////////////////////////////////////////
    //  methods for GPS provider and heartbeat interval
    ///////////////////////////////////////////////////////////
    void sendGpsProviderEvent();
    /**
     * Returns a plain int; the name marks the unit as minutes.
     */
    int getCurrentHbIntervalInMin();
    
    
    ///////////////////////////////////////////////////////////
    //  methods for debugging
    ///////////////////////////////////////////////////////////
    StringResponseEvent getDebugInfoSmsText();

	/**
	 * Returns a UI-package event rather than a backend response event.
	 */
	CurrentLocationEvent getCurrentLocation();
    
	/**
	 * Hands out the cache service itself, so callers can act on it directly as well as through
	 * clearCache and removeCache.
	 */
	MobiCacheService getCache();
	/**
	 * Both cache operations are void, so their outcome is not reported to the caller.
	 */
	void clearCache();
	void removeCache();
    
}
