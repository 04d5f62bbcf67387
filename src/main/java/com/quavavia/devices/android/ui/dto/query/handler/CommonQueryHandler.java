package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

/**
 * Routes each query type in a request DTO to one handler method and returns that handler's result.
 * It keeps no per-request fields: everything a query needs travels in the request and the service
 * passed to performQuery.
 */
public class CommonQueryHandler implements BaseQueryHandler {

    private final static String LOG_TAG = CommonQueryHandler.class.getName();

    /*
     * Determine which option was chosen and launch specific functionality
     */
    @Override
    public BaseQueryResultsDTO performQuery(BaseQueryRequestDTO query, MobiWorkBackgroundService mobiWorkService) throws RemoteException {
        // Stays null when no case matches, so a null return can mean the query type has no route
        // here.
        BaseQueryResultsDTO results = null;

        // A null query throws NullPointerException here, before any handler runs.
        QueryTypeEnum queryType = query.getQueryType();

        // A null query type makes this switch throw NullPointerException. Each enum constant can
        // appear as a case label only once, so several types share a handler by stacking labels or
        // by repeating the same call. The order of the cases has no effect on which handler runs.
        switch (queryType) {
            // This is the only branch that builds its result here instead of delegating. It never
            // touches mobiWorkService, so it returns success even when the service argument is
            // null.
            case QUERY_NONE: {
                // The result is tagged with QUERY_NONE so the caller can match it to the request
                // type.
                results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                results.setStatus(QueryResultStatusType.STATUS_SUCCESS);
                break;
            }
            //  Get information and details
            case QUERY_INFO: {
                // From here on, each handler's result is returned unchanged: status and payload
                // are set by the handler, not by this method. A RemoteException from any handler
                // leaves this method uncaught, with no partial result.
                results = performQuery_Info(query, mobiWorkService);
                break;
            }
            //  Get information and details on the application
            case QUERY_STATUS: {
                results = performQuery_Status(query, mobiWorkService);
                break;
            }
            //  Get the server connection status
            case QUERY_CONNECTION_STATUS: {
                results = performQuery_GetConnectionStatus(query, mobiWorkService);
                break;
            }
            //  Log the user into the server
            case QUERY_LOGIN: {
                results = performQuery_Login(query, mobiWorkService);
                break;
            }
            //  Log the user out of the server
            case QUERY_LOGOUT: {
                results = performQuery_Logout(query, mobiWorkService);
                break;
            }
            case QUERY_NEED_TO_LOGIN: {
                // QUERY_NEED_TO_LOGIN is answered by performQuery_CheckLogin. It only checks
                // whether a login is needed; the login itself is performed by the QUERY_LOGIN
                // branch.
                results = performQuery_CheckLogin(query, mobiWorkService);
                break;
            }
            //  Get the recipients from the server
            case QUERY_GET_RECIPIENTS: {
                results = performQuery_Recipients(query, mobiWorkService);
                break;
            }
            //  Get the category list from the server
            case QUERY_GET_CATEGORY_LIST: {
                results = performQuery_CategoryList(query, mobiWorkService);
                break;
            }
            //  Get the list of work orders for the current user
            case QUERY_GET_WORK_ORDER_LIST: {
                results = performQuery_WorkOrderList(query, mobiWorkService);
                break;
            }
            //  Get the list of available work orders for the current user
            case QUERY_GET_AVAILABLE_WORK_ORDER_LIST: {
                results = performQuery_AvailableWorkOrderList(query, mobiWorkService);
                break;
            }
            //  Get the list of custom work orders for the current user
            case QUERY_GET_CUSTOM_WORK_ORDER_LIST: {
                results = performQuery_CustomWorkOrderList(query, mobiWorkService);
                break;
            }
            //  Get work orders near user
            case QUERY_WORK_ORDER_LIST_NEARBY: {
                results = performQuery_NearbyWorkOrderList(query, mobiWorkService);
                break;
            }
            //  Get the list of alarms for the current user
            case QUERY_GET_ALARM_LIST: {
                results = performQuery_AlarmList(query, mobiWorkService);
                break;
            }
            //  Get the list of messages for the current user
            case QUERY_GET_MESSAGE_LIST: {
                results = performQuery_MessageList(query, mobiWorkService);
                break;
            }
            //  Get sent messages
            case QUERY_GET_SENT_MESSAGE_LIST: {
                results = performQuery_SentMessageList(query, mobiWorkService);
                break;
            }
            //  Get the list of task lists for the current user
            case QUERY_GET_TASKLIST_LIST: {
                // Reading task lists goes through this branch. Saving their priorities goes
                // through QUERY_SAVE_TASK_LIST_PRIORITIES, which has its own handler.
                results = performQuery_TaskList_List(query, mobiWorkService);
                break;
            }
            //  Save task list priorities for the current user
            case QUERY_SAVE_TASK_LIST_PRIORITIES: {
                results = performQuery_SaveTaskListPriorities(query, mobiWorkService);
                break;
            }
            //  Edit the properties for the selected work order
            case QUERY_EDIT_WORK_ORDER: {
                results = performQuery_EditWorkOrder(query, mobiWorkService);
                break;
            }
            //  Update the work order assignment for the selected work order
            case QUERY_UPDATE_WORKORDER_ASSIGNMENT: {
                results = performQuery_UpdateWorkOrderAssignment(query, mobiWorkService);
                break;
            }
            //  Edit the properties for the selected task list
            case QUERY_EDIT_TASKLIST: {
                results = performQuery_EditTaskList(query, mobiWorkService);
                break;
            }
            //  Edit the properties for the selected task
            case QUERY_EDIT_TASK: {
                results = performQuery_EditTask(query, mobiWorkService);
                break;
            }
            //  Edit the properties for the selected equipment
            case QUERY_EDIT_EQUIPMENT: {
                results = performQuery_EditEquipment(query, mobiWorkService);
                break;
            }
            //  Get the application data for debugging
            case QUERY_GET_DEBUG_INFO: {
                results = performQuery_GetDebugInfo(query, mobiWorkService);
                break;
            }
            //  Edit alarm for the current user
            case QUERY_EDIT_ALARM: {
                results = performQuery_EditAlarm(query, mobiWorkService);
                break;
            }
            //  Add a text message for the current user
            case QUERY_ADD_MESSAGE: {
                results = performQuery_AddMessage(query, mobiWorkService);
                break;
            }
            //  Add a task list for the current user
            case QUERY_ADD_TASKLIST: {
                results = performQuery_AddTaskList(query, mobiWorkService);
                break;
            }
            //  Add a task for the current user
            case QUERY_ADD_TASK: {
                results = performQuery_AddTask(query, mobiWorkService);
                break;
            }
            //  Shutdown the MobiWorkUI and MobiWorkBackgroundService
            case QUERY_SHUTDOWN: {
                results = performQuery_ShutDown(query, mobiWorkService);
                break;
            }
            //  Get the SMS data for debugging
            case QUERY_GET_SMS_DEBUG_INFO: {
                results = performQuery_GetSMSDebugInfo(query, mobiWorkService);
                break;
            }
            //  Get the state information needed to add a new task
            case QUERY_GET_ADD_TASK_DATA: {
                results = performQuery_GetAddTaskData(query, mobiWorkService);
                break;
            }
            //  Get the list of customer(CRM) activity for the current user
            case QUERY_GET_ACTIVITY_LIST: {
                results = performQuery_GetActivityList(query, mobiWorkService);
                break;
            }
            //  Get the list of completed customer(CRM) activity for the current user
            case QUERY_GET_COMPLETED_ACTIVITY_LIST: {
                results = performQuery_GetCompletedActivityList(query, mobiWorkService);
                break;
            }
            //  Get the list of all customer(CRM) activities for the current user
            case QUERY_GET_ALL_ACTIVITY_LIST: {
                results = performQuery_GetAllActivityList(query, mobiWorkService);
                break;
            }
            //  Get information need to work on the current customer activity for the current user
            case QUERY_GET_CURRENT_ACTIVITY: {
                results = performQuery_GetCurrentActivity(query, mobiWorkService);
                break;
            }
            //  Get the data needed to add a customer activity
            case QUERY_ADD_ACTIVITY_DATA: {
                // Despite the ADD in its name, QUERY_ADD_ACTIVITY_DATA is routed to
                // performQuery_GetAddActivityData. The actual add is QUERY_ADD_ACTIVITY.
                results = performQuery_GetAddActivityData(query, mobiWorkService);
                break;
            }
            //  Add a customer activity
            case QUERY_ADD_ACTIVITY: {
                results = performQuery_AddActivity(query, mobiWorkService);
                break;
            }
            //  Get the list of notifications
            case QUERY_GET_NOTIFICATION_LIST: {
                results = performQuery_GetNotificationList(query, mobiWorkService);
                break;
            }
            case QUERY_EDIT_ACTIVITY: {
                results = performQuery_EditActivity(query, mobiWorkService);
                break;
            }
            case QUERY_SET_SETTINGS: {
                results = performQuery_SetSettings(query, mobiWorkService);
                break;
            }
            case QUERY_SET_PRINTER_SETTINGS: {
                results = performQuery_SetPrinterSettings(query, mobiWorkService);
                break;
            }
            case QUERY_UPDATE_NETWORK_MODE:{
                results = performQuery_UpdateNetworkMode(query, mobiWorkService);
                break;
            }
            case QUERY_GET_SETTINGS: {
                results = performQuery_GetSettings(query, mobiWorkService);
                break;
            }
            //  Get the task lists and task list settings for the current user
            case QUERY_GET_TASKLIST_AND_SETTINGS: {
                // QUERY_GET_TASKLIST_AND_SETTINGS is routed to performQuery_GetTaskListSettings.
                // One handler serves both parts named by the constant.
                results = performQuery_GetTaskListSettings(query, mobiWorkService);
                break;
            }
            //  Get the form(s) for the current work order
            case QUERY_GET_WORKORDER_FORMS: {
                results = performQuery_GetWorkOrderForms(query, mobiWorkService);
                break;
            }
            //  Get the linked account form(s) for the current work order
            case QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS: {
                results = performQuery_GetLinkedAccountWorkOrderForms(query, mobiWorkService);
                break;
            }
            //  Get the filled form(s) for the current work order
            case QUERY_GET_WORKORDER_FILLED_FORMS: {
                results = performQuery_GetWorkOrderFilledForms(query, mobiWorkService);
                break;
            }
            case QUERY_UPDATE_WORKORDER_PROPERTIES: {
                results = performQuery_UpdateWorkOrderProperties(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_TASK_COMMENT: {
                results = performQuery_AddTaskComment(query, mobiWorkService);
                break;
            }
            case QUERY_ASK_BID_QUESTION: {
                results = performQuery_AskBidQuestion(query, mobiWorkService);
                break;
            }
            case QUERY_UPDATE_WORKORDER_FORM: {
                results = performQuery_UpdateWorkOrderForm(query, mobiWorkService);
                break;
            }
            case QUERY_DELETE_FILLED_FORM: {
                // Deletes a filled form. This is a different route from the document-delete
                // branches further down.
                results = performQuery_DeleteFilledForm(query, mobiWorkService);
                break;
            }

            case QUERY_SEARCH_TASK: {
                results = performQuery_SearchTask(query, mobiWorkService);
                break;
            }

            case QUERY_GET_WORKORDER_DOCUMENTS: {
                results = performQuery_GetWorkOrderDocuments(query, mobiWorkService);
                break;
            }
            case QUERY_GET_BUILDER_DOCUMENTS: {
                results = performQuery_GetBuilderDocuments(query, mobiWorkService);
                break;
            }

            case QUERY_GET_CUSTOMER_DOCUMENTS: {
                results = performQuery_GetCustomerDocuments(query, mobiWorkService);
                break;
            }

            case QUERY_GET_TASK_DOCUMENTS: {
                results = performQuery_GetTaskDocuments(query, mobiWorkService);
                break;
            }
            case QUERY_GET_SALESORDER_DOCUMENTS: {
                results = performQuery_GetSalesOrderDocuments(query, mobiWorkService);
                break;
            }
            case QUERY_GET_ENTITY_DOCUMENTS: {
                results = performQuery_GetEntityDocuments(query, mobiWorkService);
                break;
            }
            // Adding an entity document and adding an entity image (QUERY_ADD_ENTITY_IMAGE) go to
            // separate handlers even though both attach to an entity.
            case QUERY_ADD_ENTITY_DOCUMENT: {
                results = performQuery_AddEntityDocument(query, mobiWorkService);
                break;
            }
            // QUERY_DELET_ENTITY_DOCUMENT and QUERY_DELETE_ENTITY_DOCUMENT both call
            // performQuery_DeleteEntityDocument with identical arguments. Any change to that
            // handler affects both constants.
            case QUERY_DELET_ENTITY_DOCUMENT: {
                results = performQuery_DeleteEntityDocument(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_SALESORDER_DOCUMENT: {
                results = performQuery_AddSalesOrderDocument(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_TASK_DOCUMENT: {
                results = performQuery_AddTaskDocument(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_CUSTOMER_DOCUMENT: {
                results = performQuery_AddCustomerDocument(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_WORKORDER_DOCUMENT: {
                results = performQuery_AddWorkOrderDocument(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_ENTITY_IMAGE: {
                results = performQuery_AddEntityImage(query, mobiWorkService);
                break;
            }
            case QUERY_GET_SERVER_IP: {
                results = performQuery_GetServerIp(query, mobiWorkService);
                break;
            }
            case QUERY_DELETE_WORKORDER_DOCUMENT: {
                results = performQuery_DeleteWorkOrderDocument(query, mobiWorkService);
                break;
            }

            case QUERY_DELETE_TASK_DOCUMENT: {
                results = performQuery_DeleteTaskDocument(query, mobiWorkService);
                break;
            }

            case QUERY_DELETE_CUSTOMER_DOCUMENT: {
                results = performQuery_DeleteCustomerDocument(query, mobiWorkService);
                break;
            }
            case QUERY_GET_DEVICE_ACTION_MOBIRULE_LIST: {
                results = performQuery_GetDeviceActionMobiRuleList(query, mobiWorkService);
                break;
            }
            // Same call as the QUERY_DELET_ENTITY_DOCUMENT branch. The two constants cannot be
            // told apart here, only by the handler reading the request's query type.
            case QUERY_DELETE_ENTITY_DOCUMENT: {
                results = performQuery_DeleteEntityDocument(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_WORKORDER_FORM_SIGNATURE: {
                // Form signatures have one route per owning entity: work orders here, sales orders
                // in the next branch.
                results = performQuery_AddWorkOrderFormSignature(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_SALESORDER_FORM_SIGNATURE: {
                results = performQuery_AddSalesOrderFormSignature(query, mobiWorkService);
                break;
            }
            case QUERY_GET_RETAINER: {
                results = performQuery_GetRetainer(query, mobiWorkService);
                break;
            }
            case QUERY_GET_INVOICE_DETAILS: {
                results = performQuery_GetInvoicedetails(query, mobiWorkService);
                break;
            }
            case QUERY_GET_WORKORDER_BILLING: {
                results = performQuery_GetWorkOrderBilling(query, mobiWorkService);
                break;
            }
            case QUERY_GET_PAYMENT_TYPES: {
                results = performQuery_GetPaymentTypes(query, mobiWorkService);
                break;
            }
            case QUERY_SET_EXPRESS_CHECKOUT: {
                results = performQuery_SetExpressCheckout(query, mobiWorkService);
                break;
            }
            case QUERY_CONFIRM_EXPRESS_CHECKOUT: {
                results = performQuery_ConfirmExpressCheckout(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_RETAINER_PAYMENT: {
                results = performQuery_AddRetainerPayment(query, mobiWorkService);
                break;
            }
            // Each payment method has its own constant and its own handler. Adding a new payment
            // type needs a new case, or the request falls to the default branch and returns null.
            case QUERY_ADD_CASH_PAYMENT: {
                results = performQuery_AddCashPayment(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_EFT_PAYMENT: {
                results = performQuery_AddEFTPayment(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_WIRE_TRANSFER_PAYMENT: {
                results = performQuery_AddWireTransferPayment(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_CUSTOMER_CREDIT_PAYMENT: {
                results = performQuery_AddCustomerCreditPayment(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_CREDITCARD_NOPROCESS_PAYMENT: {
                results = performQuery_AddCreditCardNoProcessPayment(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_VOUCHER_PAYMENT: {
                results = performQuery_AddVoucherPayment(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_CHECK_PAYMENT: {
                results = performQuery_AddCheckPayment(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT: {
                results = performQuery_AddSimplifyCreditCardPayment(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_CREDITCARD_PAYMENT: {
                results = performQuery_AddCreditCardPayment(query, mobiWorkService);
                break;
            }
            case QUERY_GET_PAYMENT_DETAILS: {
                results = performQuery_GetPaymentDetails(query, mobiWorkService);
                break;
            }
            // The token is produced entirely by the handler. This method only passes the result
            // through.
            case QUERY_GET_API_TOKEN: {
                results = performQuery_GetApiToken(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_INVOICE: {
                results = performQuery_AddInvoice(query, mobiWorkService);
                break;
            }
            case QUERY_GET_LOCATION_MODE: {
                results = performQuery_GetLocationMode(query, mobiWorkService);
                break;
            }
            case QUERY_SET_LOCATION_MODE: {
                results = performQuery_SetLocationMode(query, mobiWorkService);
                break;
            }
            case QUERY_GET_CUSTOMER_LIST: {
                results = performQuery_GetCustomerList(query, mobiWorkService);
                break;
            }
            case QUERY_GET_PRODUCT_LIST: {
                results = performQuery_GetProductList(query, mobiWorkService);
                break;
            }
            case QUERY_GET_CUSTOMER: {
                results = performQuery_GetCustomer(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_SALES_INVOICE: {
                results = performQuery_AddSalesInvoice(query, mobiWorkService);
                break;
            }
            case QUERY_EDIT_INVOICE: {
                results = performQuery_EditInvoice(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_INVOICE_NOTE: {
                results = performQuery_AddInvoiceNote(query, mobiWorkService);
                break;
            }

            case QUERY_GET_CLIENT_SETTINGS: {
                results = performQuery_GetClientSettings(query, mobiWorkService);
                break;
            }
            case QUERY_GET_CUSTOMER_ADDRESS_LIST: {
                results = performQuery_GetCustomerAddressList(query, mobiWorkService);
                break;
            }
            case QUERY_GET_CUSTOMER_CONTACT_LIST: {
                results = performQuery_GetCustomerContactList(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_WORK_ORDER: {
                results = performQuery_AddWorkOrder(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_CUSTOMER: {
                results = performQuery_AddCustomer(query, mobiWorkService);
                break;
            }
            case QUERY_SEARCH_CUSTOMER: {
                results = performQuery_SearchCustomer(query, mobiWorkService);
                break;
            }
            case QUERY_SEARCH_PROJECT: {
                results = performQuery_SearchProject(query, mobiWorkService);
                break;
            }
            case QUERY_GET_PROJECT: {
                results = performQuery_GetProject(query, mobiWorkService);
                break;
            }
            case QUERY_GET_WORKORDER_PROJECT: {
                results = performQuery_GetWorkOrderProject(query, mobiWorkService);
                break;
            }
            case QUERY_START_ACTIVITY: {
                results = performQuery_StartActivity(query, mobiWorkService);
                break;
            }
            case QUERY_START_SHIFT:{
                results = performQuery_StartShift(query, mobiWorkService);
                break;
            }
            case QUERY_STOP_SHIFT: {
                results = performQuery_StopShift(query, mobiWorkService);
                break;
            }
            case QUERY_GET_CUSTOM_STATUS_LIST: {
                // QUERY_GET_CUSTOM_STATUS_LIST and the next constant call the same handler with
                // the same arguments. Any difference in behaviour must come from the request
                // itself.
                results = performQuery_GetCustomStatusList(query, mobiWorkService);
                break;
            }
            case QUERY_GET_DELIERY_ITEM_CUSTOM_STATUS_LIST: {
                // QUERY_GET_DELIERY_ITEM_CUSTOM_STATUS_LIST shares
                // performQuery_GetCustomStatusList with QUERY_GET_CUSTOM_STATUS_LIST. Renaming or
                // splitting that handler changes both routes.
                results = performQuery_GetCustomStatusList(query, mobiWorkService);
                break;
            }
            case QUERY_UPDATE_DELIVERY_ITEM: {
                results = performQuery_UpdateDeliveryItem(query, mobiWorkService);
                break;
            }
            case QUERY_UPDATE_WORKORDER_PART: {
                results = performQuery_UpdateWorkOrderPart(query, mobiWorkService);
                break;
            }
            case QUERY_UPDATE_WORKORDER_PART_USED: {
                results = performQuery_UpdateWorkOrderPartUsed(query, mobiWorkService);
                break;
            }
            case QUERY_UPDATE_WORKORDER_PART_LIST: {
                results = performQuery_UpdateWorkOrderPartList(query, mobiWorkService);
                break;
            }
            case QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS: {
                // The constant says PICKUP_STATUS while the handler is
                // performQuery_UpdateDeliveryItemPickup. This branch is separate from
                // QUERY_UPDATE_DELIVERY_ITEM.
                results = performQuery_UpdateDeliveryItemPickup(query, mobiWorkService);
                break;
            }
            case QUERY_GET_PAYPAL_CONFIG: {
                results = performQuery_GetPaypalConfig(query, mobiWorkService);
                break;
            }
            case QUERY_EDIT_CUSTOMER: {
                results = performQuery_EditCustomer(query, mobiWorkService);
                break;
            }
            case QUERY_CUSTOMERS_NEARBY: {
                // QUERY_CUSTOMERS_NEARBY is answered by performQuery_NearByCustomerSearch. Work
                // orders nearby use QUERY_WORK_ORDER_LIST_NEARBY instead.
                results = performQuery_NearByCustomerSearch(query, mobiWorkService);
                break;
            }
            case QUERY_DELETE_INVOICE: {
                results = performQuery_DeleteInvoice(query, mobiWorkService);
                break;
            }
            case QUERY_SEND_EMERGENCY_MESSAGE: {
                results = performQuery_SendEmergencyMessage(query, mobiWorkService);
                break;
            }
            case QUERY_GET_CUSTOMER_NOTES: {
                results = performQuery_GetCustomerNotes(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_NOTE: {
                // The generic QUERY_ADD_NOTE constant adds a work order note. Customer, entity and
                // invoice notes each have their own constants.
                results = performQuery_AddWorkOrderNote(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_CUSTOMER_NOTE: {
                results = performQuery_AddCustomerNote(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_ENTITY_NOTE: {
                results = performQuery_AddEntityNote(query, mobiWorkService);
                break;
            } case QUERY_ADD_FORM_IMAGE: {
                results = performQuery_AddFormImage(query, mobiWorkService);
                break;
            }
            case QUERY_GET_EMERGENCY_WATCHDOG_MESSAGE: {
                // The handler name is spelled performQuery_GetEmergencyWatDogMessage and must be
                // called as spelled.
                results = performQuery_GetEmergencyWatDogMessage(query, mobiWorkService);
                break;
            }
            case QUERY_GET_FILLED_FORM:{
                // QUERY_GET_FILLED_FORM and QUERY_GET_FILLED_FORM_BY_ID go to different handlers.
                // A lookup by id must use the second constant.
                results = performQuery_GetFilledForm(query,mobiWorkService );
                break;
            }
            case QUERY_GET_FILLED_FORM_BY_ID: {
                results = performQuery_GetFilledFormById(query, mobiWorkService);
                break;
            }
            case QUERY_GET_FORM: {
                results = performQuery_GetForm(query, mobiWorkService);
                break;
            }
            case QUERY_GET_INSTALLED_PRODUCT: {
                results = performQuery_GetInstalledProduct(query, mobiWorkService);
                break;
            }
            case QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS: {
                results = performQuery_GetCustomerInstalledProducts(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_INSTALLED_PRODUCT_DATA: {
                // QUERY_ADD_INSTALLED_PRODUCT_DATA is routed to
                // performQuery_GetAddInstalledProductData, which gathers data for an add rather
                // than performing one.
                results = performQuery_GetAddInstalledProductData(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_INSTALLED_PRODUCT: {
                // QUERY_ADD_INSTALLED_PRODUCT is routed to performQuery_GetAddInstalledProduct,
                // and the customer variant below follows the same naming.
                results = performQuery_GetAddInstalledProduct(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_CUSTOMER_INSTALLED_PRODUCT: {
                results = performQuery_GetAddCustomerInstalledProduct(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_DISCOUNT: {
                results = performQuery_AddDiscount(query, mobiWorkService);
                break;
            }
            case QUERY_REMOVE_DISCOUNT: {
                results = performQuery_RemoveDiscount(query, mobiWorkService);
                break;
            }
            case QUERY_UPDATE_TAX: {
                results = performQuery_UpdateTax(query, mobiWorkService);
                break;
            }
            // Search, default search, single scan and multiple scan of products all share one
            // handler. Only the query type inside the request distinguishes them.
            case QUERY_SEARCH_PRODUCT_LIST:
            case QUERY_SEARCH_DEFAULT_PRODUCT_LIST:
            case QUERY_SCAN_PRODUCT_LIST:
            case QUERY_SCAN_MULTIPLE_PRODUCT_LIST:{
                // Adding another product search mode here needs no new handler, as long as
                // performQuery_SearchProductList accepts the new type.
                results = performQuery_SearchProductList(query, mobiWorkService);
                break;
            }

            case QUERY_SEARCH_STORE_PRODUCT_LIST: {
                // Store product search has its own handler and is not one of the stacked
                // product-list labels above.
                results = performQuery_SearchStoreProductList(query, mobiWorkService);
                break;
            }

            case QUERY_LOCAL_PRODUCT_LIST:{
                // QUERY_LOCAL_PRODUCT_LIST reaches the same handler as the stacked labels above
                // through a separate case. Its behaviour is identical to being stacked with them.
                results = performQuery_SearchProductList(query,mobiWorkService);
                break;
            }

            case QUERY_FIELD_LOOKUP: {
                // Field lookups and multiple-choice field searches take separate handlers,
                // although both return field values.
                results = performQuery_getFieldLookupValues(query, mobiWorkService);
                break;
            }
            case QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST: {
                results = performQuery_getsearchFieldMultipleChoiceValues(query, mobiWorkService);
                break;
            }

            case QUERY_GET_WORKORDER_TYPE_LIST: {
                results = performQuery_getWorkOrderTypeList(query, mobiWorkService);
                break;
            }

            case QUERY_GET_ASSET_TYPE_LIST: {
                results = performQuery_getAssetTypeList(query, mobiWorkService);
                break;
            }

            case QUERY_REMOVE_CACHE: {
                // Cache removal is dispatched like any other query and returns whatever result the
                // handler builds.
                results = performQuery_removeCache(query, mobiWorkService);
                break;
            }
            case QUERY_GET_TIMESHEET_LIST: {
                results = performQuery_GetTimesheetList(query, mobiWorkService);
                break;
            }
            case QUERY_POI_SEARCH: {
                results = performQuery_SearchPoi(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_POI:{
                results = performQuery_AddPoi(query, mobiWorkService);
                break;
            }

            case QUERY_EDIT_POI:{
                results = performQuery_EditPoi(query, mobiWorkService);
                break;
            }

            case QUERY_POI_CATEGORY_LIST:{
                results = performQuery_GetPoiCategoryList(query, mobiWorkService);
                break;
            }
            case QUERY_SAVED_WORKORDER_SEARCH: {
                // The handler is spelled performQuery_SavedWorkOrderSearche and must be called as
                // spelled.
                results = performQuery_SavedWorkOrderSearche(query, mobiWorkService);
                break;
            }
            case QUERY_GET_SALES_ORDER: {
                results = performQuery_GetSalesOrder(query, mobiWorkService);
                break;
            }
            case QUERY_GET_SALES_ORDER_LIST: {
                results = performQuery_GetSalesOrderList(query, mobiWorkService);
                break;
            }

            case QUERY_SEARCH_SALES_ORDER_LIST: {
                // Getting one sales order, listing them and searching them are three separate
                // routes. The list and search branches do not share a handler.
                results = performQuery_SearchSalesOrderList(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_SALES_ORDER: {
                results = performQuery_AddSalesOrder(query, mobiWorkService);
                break;
            }
            case QUERY_EDIT_SALES_ORDER: {
                results = performQuery_EditSalesOrder(query,mobiWorkService);
                break;
            }
            case QUERY_DELETE_SALES_ORDER: {
                results = performQuery_DeleteSalesOrder(query,mobiWorkService);
                break;
            }
            case QUERY_UPDATE_PENDING_SALES_ORDER:{
                results = performQuery_UpdatePendingSalesOrder(query,mobiWorkService);
                break;
            }
            case QUERY_UPDATE_MATCHED_POI:{
                results = performQuery_UpdateMatchedPoi(query,mobiWorkService);
                break;
            }

            case QUERY_GET_USER_PRODUCT_LIST:{
                results = performQuery_GetUserProductList(query,mobiWorkService);
                break;
            }

            case QUERY_GET_PENDING_SALES_ORDER_LIST:{
                results = performQuery_GetPendingSalesOrderList(query,mobiWorkService);
                break;
            }

            case QUERY_UPDATE_LOCAL_INVENTORY: {
                results = performQuery_UpdateLocalInventory(query,mobiWorkService);
                break;
            }
            case QUERY_GET_SALES_ORDER_FORMS:{
                results = performQuery_GetSalesOrderForms(query,mobiWorkService);
                break;
            }
            case QUERY_GET_SALES_ORDER_RETURN_FORMS:{
                results = performQuery_GetSalesOrderReturnForms(query,mobiWorkService);
                break;
            }
            case QUERY_GET_SALES_RETURN_FORMS:{
                results = performQuery_GetSalesReturnForms(query,mobiWorkService);
                break;
            }

            case QUERY_GET_SALES_ORDER_TYPE_LIST:{
                results = performQuery_GetSalesOrderTypeList(query,mobiWorkService);
                break;
            }

            case QUERY_GET_WORKORDER_LOCATION_NOTES:{
                results = performQuery_GetWorkOrderLocationNotes(query,mobiWorkService);
                break;
            }

            case QUERY_GET_PRODUCT_CATEGORY_LIST:{
                results = performQuery_GetProductCategoryList(query,mobiWorkService);
                break;
            }


            case QUERY_GET_ASSET_CATEGORY_LIST:{
                results = performQuery_GetAssetCategoryList(query,mobiWorkService);
                break;
            }

            case QUERY_GET_PRODUCT_SUPPLIER_LIST:{
                results = performQuery_GetProductSupplierList(query,mobiWorkService);
                break;
            }

            case QUERY_ADD_PRODUCT:{
                results = performQuery_AddProduct(query,mobiWorkService);
                break;
            }

            case QUERY_GET_PRODUCT:{
                results = performQuery_GetProduct(query,mobiWorkService);
                break;
            }

            case QUERY_ADD_PRODUCT_INVENTORY: {
                results = performQuery_AddProductInventory(query, mobiWorkService);
                break;
            }

            case QUERY_REMOVE_ALL_INVENTORY: {
                results = performQuery_RemoveAllInventory(query, mobiWorkService);
                break;
            }

            case QUERY_REMOVE_PRODUCT_INVENTORY: {
                results = performQuery_RemoveProductInventory(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_TO_SHOPPING_CART:{
                results = performQuery_AddToShoppingCart(query, mobiWorkService);
                break;
            }
            case QUERY_DELETE_FROM_SHOPPING_CART:{
                results = performQuery_DeleteFromShoppingCart(query,mobiWorkService);
                break;
            }

            case QUERY_UPDATE_SHOPPING_CART:{
                results = performQuery_UpdateShoppingCart(query,mobiWorkService);
                break;
            }
            case QUERY_CHECKOUT_ONLINE_ORDER:{
                results = performQuery_CheckoutOnlineOrder(query,mobiWorkService);
                break;
            }
            case QUERY_SEARCH_ONLINE_PRODUCT_LIST:{
                results = performQuery_SearchOnlineProductList(query,mobiWorkService);
                break;
            }

            case QUERY_UPDATE_WORK_ORDER_STATUS:{
                results = performQuery_UpdateWorkOrderStatus(query,mobiWorkService);
                break;
            }

            case QUERY_GET_AVAILABLE_WORK_ORDER:{
                // QUERY_GET_AVAILABLE_WORK_ORDER calls performQyery_GetAvailableWorkOrder as
                // spelled. The list form is QUERY_GET_AVAILABLE_WORK_ORDER_LIST, which has its own
                // handler.
                results = performQyery_GetAvailableWorkOrder(query,mobiWorkService);
                break;
            }

            case QUERY_GET_WORK_ORDER_DATA:{
                results = performQuery_GetWorkOrderData(query,mobiWorkService);
                break;
            }
            case QUERY_CHANGE_ACTIVITY_STATUS:{
                results = performQuery_ChangeActivityStatus(query,mobiWorkService);
                break;
            }

            case QUERY_UPDATE_PRODUCT_INVENTORY: {
                results = performQuery_UpdateProductInventory(query, mobiWorkService);
                break;
            }

            case QUERY_UPDATE_USER_INVENTORY: {
                results = performQuery_UpdateUserInventory(query, mobiWorkService);
                break;
            }

            // Five equipment and asset search or scan types share
            // performQuery_SearchEquipmentList. The handler must read the query type from the
            // request to vary its behaviour.
            case QUERY_SEARCH_EQUIPMENT_LIST:
            case QUERY_SCAN_EQUIPMENT_LIST:
            case QUERY_SEARCH_DEFAULT_ASSET_LIST:
            case QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST:
            case QUERY_SEARCH_ASSET_PRODUCT_TYPE_LIST: {
                results = performQuery_SearchEquipmentList(query, mobiWorkService);
                break;
            }
            case QUERY_SEARCH_EQUIPMENT_NFC_LIST: {
                // NFC equipment search uses the same handler as the stacked labels above through
                // its own case, so it behaves identically.
                results = performQuery_SearchEquipmentList(query, mobiWorkService);
                break;
            }

            case QUERY_SEARCH_STORE_LIST: {
                results = performQuery_SearchStoreList(query, mobiWorkService);
                break;
            }

            case QUERY_CHANGE_INSTALLED_PRODUCT_STATUS: {
                results = performQuery_ChangeInstalledProductStatus(query, mobiWorkService);
                break;
            }
            case QUERY_SEARCH_FILLED_FORM_LIST:{
                results = performQuery_SearchFilledFormList(query, mobiWorkService);
                break;
            }
            case QUERY_GET_ENTITY_FILLED_FORM_LIST:{
                results = performQuery_GetEntityFilledFormList(query, mobiWorkService);
                break;
            }
            case QUERY_SEND_ENTITY_READ:{
                // QUERY_SEND_ENTITY_READ is answered by performQuery_SendEntityReadEvent.
                results = performQuery_SendEntityReadEvent(query, mobiWorkService);
                break;
            }

            case QUERY_GET_MESSAGE_USER_LIST:{
                results = performQuery_GetMessageUserList(query, mobiWorkService);
                break;
            }

            case QUERY_GET_SALES_ACHIEVEMENT_LIST: {
                results = performQuery_GetSalesAchievementList(query, mobiWorkService);
                break;
            }

            case QUERY_GET_SALES_RANKING_LIST: {
                results = performQuery_GetSalesRankingList(query, mobiWorkService);
                break;
            }

            case QUERY_WORK_ORDER_CHANGE_BID_STATUS: {
                results = performQuery_ChangeWorkOrderBidStatus(query, mobiWorkService);
                break;
            }

            case QUERY_GET_GENERIC_ENTITY_LIST: {
                results = performQuery_GetGenericEntityList(query, mobiWorkService);
                break;
            }
            case QUERY_GET_GENERIC_ENTITY: {
                results = performQuery_GetGenericEntity(query, mobiWorkService);
                break;
            }

            case QUERY_EDIT_GENERIC_ENTITY: {
                results = performQuery_EditGenericEntity(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_GENERIC_ENTITY:{
                results = performQuery_AddGenericEntity(query, mobiWorkService);
                break;
            }

            case QUERY_DELETE_GENERIC_ENTITY:{
                results = performQuery_DeleteGenericEntity(query, mobiWorkService);
                break;
            }

            case QUERY_GET_BRAINTREE_CLIENT_TOKEN:{
                results = performQuery_GetBrainTreeClientToken(query, mobiWorkService);
                break;
            }

            case QUERY_GET_ENTITY_CUSTOM_STATUS_LIST:{
                results = performQuery_GetEntityCustomStatusList(query, mobiWorkService);
                break;
            }

            case QUERY_GET_ENTITY_CATEGORY_LIST:{
                results = performQuery_GetEntityCategoryList(query, mobiWorkService);
                break;
            }

            case QUERY_GET_FORM_CATEGORY_LIST:{
                results = performQuery_GetFormCategoryList(query, mobiWorkService);
                break;
            }

            case QUERY_SEARCH_REMINDER_LIST:{
                results = performQuery_SearchReminderList(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_REMINDER:{
                results = performQuery_AddReminder(query, mobiWorkService);
                break;
            }

            case QUERY_GET_NOTIFICATION_INFO: {
                // QUERY_GET_NOTIFICATION_INFO is answered by performQuery_GetNotificationInfoDTO.
                // The notification list is QUERY_GET_NOTIFICATION_LIST.
                results = performQuery_GetNotificationInfoDTO(query, mobiWorkService);
                break;
            }

            case QUERY_SEARCH_ACTION_ITEM_LIST:{
                results = performQuery_SearchActionItemList(query, mobiWorkService);
                break;
            }

            case QUERY_UPDATE_ACTION_ITEM:{
                results = performQuery_UpdateActionItem(query, mobiWorkService);
                break;
            }

            case QUERY_GET_LAST_KNOWN_LOCATIONS:{
                results = performQuery_GetLastKnownLocation(query, mobiWorkService);
                break;
            }

            case QUERY_EXECUTE_ENTITY_ACTION:{
                results = performQuery_ExecuteEntityAction(query, mobiWorkService);
                break;
            }
            case QUERY_ACCEPT_WO_LIST: {
                // Accepting a list of work orders, assigning a list, and updating one acceptance
                // status are three separate handlers. They do not fall through to one another.
                results = performQuery_AcceptWorkOrderList(query, mobiWorkService);
                break;
            }
            case QUERY_ASSIGN_WO_LIST: {
                results = performQuery_AssignWorkOrderList(query, mobiWorkService);
                break;
            }

            case QUERY_UPDATE_WO_ACCEPT_STATUS: {
                results = performQuery_UpdateWorkOrderAcceptStatus(query, mobiWorkService);
                break;
            }

            case QUERY_GET_ACCEPT_WORK_ORDER: {
                results = performQuery_GetAcceptWorkOrder(query, mobiWorkService);
                break;
            }
            case QUERY_LOAD_INVENTORY: {
                results = performQuery_LoadInventory(query, mobiWorkService);
                break;
            }
            case QUERY_SEND_OFFLINE_DATA: {
                results = performQuery_SendOfflineData(query, mobiWorkService);
                break;
            }
            case QUERY_GET_USER_OPEN_TOK_SESSION: {
                results = performQuery_GetUserOpenTokSession(query, mobiWorkService);
                break;
            }
            case QUERY_GET_CUSTOMER_SETTINGS: {
                results = performQuery_GetCustomerSettings(query, mobiWorkService);
                break;
            }
            case QUERY_SEARCH_USER_LIST: {
                results = performQuery_SearchUserList(query, mobiWorkService);
                break;
            }
            case QUERY_GET_SYNC_ERROR_LIST: {
                results = performQuery_GetSyncErrorList(query, mobiWorkService);
                break;
            }
            case QUERY_GET_USER: {
                results = performQuery_GetUser(query, mobiWorkService);
                break;
            }
            case QUERY_SEND_SYNC_ITEM: {
                results = performQuery_SendSyncItem(query, mobiWorkService);
                break;
            }
            // The plain, project and crew time-tracking list types share one handler. Search and
            // update of time tracking use their own handlers below.
            case QUERY_GET_TIMETRACKING_LIST:
            case QUERY_GET_PROJECT_TIMETRACKING_LIST:
            case QUERY_GET_CREW_TIMETRACKING_LIST: {
                results = performQuery_GetEntityTimeTrackingList(query, mobiWorkService);
                break;
            }
            case QUERY_SEARCH_TIMETRACKING_LIST: {
                results = performQuery_SearchEntityTimeTrackingList(query, mobiWorkService);
                break;
            }
            case QUERY_UPDATE_TIMETRACKING: {
                // QUERY_UPDATE_TIMETRACKING is routed to
                // performQuery_UpdateEntityTimeTrackingList, whose name refers to a list.
                results = performQuery_UpdateEntityTimeTrackingList(query, mobiWorkService);
                break;
            }

            case QUERY_UPDATE_PROJECT_CREW: {
                results = performQuery_UpdateProjectCrew(query, mobiWorkService);
                break;
            }

            case QUERY_ENTITY_COPY_FORMS: {
                results = performQuery_EntityCopyForms(query, mobiWorkService);
                break;
            }

            case QUERY_GET_STORE_PLANOGRAM_LIST: {
                results = performQuery_GetStorePlanogramList(query, mobiWorkService);
                break;
            }

            case QUERY_GET_STORE_PLANOGRAM_AUDIT_LIST: {
                results = performQuery_GetStorePlanogramAuditList(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_PLANOGRAM_AUDIT: {
                // QUERY_ADD_PLANOGRAM_AUDIT is answered by performQuery_savePlanogramAudit.
                results = performQuery_savePlanogramAudit(query, mobiWorkService);
                break;
            }

            case QUERY_GET_PLANOGRAM_AUDIT: {
                results = performQuery_getPlanogramAudit(query, mobiWorkService);
                break;
            }

            case QUERY_GET_PLANOGRAM: {
                results = performQuery_getPlanogram(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_PROJECT_ACTION: {
                results = performQuery_AddProjectAction(query, mobiWorkService);
                break;
            }
            case QUERY_ASSIGN_ASSET_TO_USER: {
                results = performQuery_AssignAssetToUser(query, mobiWorkService);
                break;
            }

            case QUERY_GET_SALES_ORDER_RETURN: {
                results = performQuery_GetSalesOrderReturn(query, mobiWorkService);
                break;
            }

            case QUERY_GET_SALES_ORDER_RETURN_LIST: {
                // QUERY_GET_SALES_ORDER_RETURN_LIST goes to a search handler,
                // performQuery_SearchSalesOrderReturnList, not a plain get.
                results = performQuery_SearchSalesOrderReturnList(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_SALES_ORDER_RETURN: {
                results = performQuery_AddSalesOrderReturn(query, mobiWorkService);
                break;
            }

            case QUERY_EDIT_SALES_ORDER_RETURN: {
                results = performQuery_EditSalesOrderReturn(query, mobiWorkService);
                break;
            }

            case QUERY_DELETE_SALES_ORDER_RETURN: {
                results = performQuery_DeleteSalesOrderReturn(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_SALES_ORDER_RETURN_ITEM: {
                results = performQuery_AddSalesOrderReturnItem(query, mobiWorkService);
                break;
            }

            case QUERY_EDIT_SALES_ORDER_RETURN_ITEM: {
                results = performQuery_editSalesOrderReturnItem(query, mobiWorkService);
                break;
            }

            case QUERY_DELETE_SALES_ORDER_RETURN_ITEM: {
                results = performQuery_DeleteSalesOrderReturnItem(query, mobiWorkService);
                break;
            }

            case QUERY_CHECKOUT_SALES_ORDER_RETURN: {
                results = performQuery_CheckoutSalesOrderReturn(query, mobiWorkService);
                break;
            }

            case QUERY_GET_SALES_RETURN: {
                results = performQuery_GetSalesReturn(query, mobiWorkService);
                break;
            }

            case QUERY_GET_SALES_RETURN_LIST: {
                // QUERY_GET_SALES_RETURN_LIST likewise goes to performQuery_SearchSalesReturnList.
                // Sales returns and sales order returns have parallel but separate handlers.
                results = performQuery_SearchSalesReturnList(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_SALES_RETURN: {
                results = performQuery_AddSalesReturn(query, mobiWorkService);
                break;
            }

            case QUERY_EDIT_SALES_RETURN: {
                results = performQuery_EditSalesReturn(query, mobiWorkService);
                break;
            }

            case QUERY_DELETE_SALES_RETURN: {
                results = performQuery_DeleteSalesReturn(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_SALES_RETURN_ITEM: {
                results = performQuery_AddSalesReturnItem(query, mobiWorkService);
                break;
            }

            case QUERY_EDIT_SALES_RETURN_ITEM: {
                results = performQuery_editSalesReturnItem(query, mobiWorkService);
                break;
            }

            case QUERY_DELETE_SALES_RETURN_ITEM: {
                results = performQuery_DeleteSalesReturnItem(query, mobiWorkService);
                break;
            }

            case QUERY_CHECKOUT_SALES_RETURN: {
                results = performQuery_CheckoutSalesReturn(query, mobiWorkService);
                break;
            }

            case QUERY_EDIT_CUSTOMER_CREDIT: {
                results = performQuery_EditCustomerCredit(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_SALES_ORDER_PAYMENT:{
                // QUERY_ADD_SALES_ORDER_PAYMENT is answered by the generically named
                // performQuery_AddPayment. The other payment constants above use their own
                // handlers.
                results = performQuery_AddPayment(query, mobiWorkService);
                break;
            }

            case QUERY_GET_STOCK_AUDIT_LIST: {
                results = performQuery_GetStockAuditList(query, mobiWorkService);
                break;
            }

            case QUERY_UPDATE_STOCK_AUDIT: {
                results = performQuery_UpdateStockAudit(query, mobiWorkService);
                break;
            }

            case QUERY_ADJUST_STOCK:
            {
                results = performQuery_AdjustStock(query, mobiWorkService);
                break;
            }

            case QUERY_TRANSFER_STOCK:
            {
                results = performQuery_TransferStock(query, mobiWorkService);
                break;
            }

            case QUERY_GET_STOCK_RECEIVAL_LIST:
            {
                results = performQuery_GetStockReceivals(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_STOCK_RECEIVAL:
            {
                results = performQuery_AddStockReceival(query, mobiWorkService);
                break;
            }

            case QUERY_UPDATE_STOCK_RECEIVAL:
            {
                results = performQuery_UpdateStockReceival(query, mobiWorkService);
                break;
            }

            case QUERY_GET_JOB_COSTING: {
                results = performQuery_GetJobCosting(query, mobiWorkService);
                break;
            }

            case QUERY_SEARCH_JOB_COSTING_LIST: {
                results = performQuery_SearchJobCostingList(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_JOB_COSTING: {
                results = performQuery_AddJobCosting(query, mobiWorkService);
                break;
            }

            case QUERY_EDIT_JOB_COSTING: {
                results = performQuery_EditJobCosting(query, mobiWorkService);
                break;
            }

            case QUERY_DELETE_JOB_COSTING: {
                results = performQuery_DeleteJobCosting(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_ESTIMATE: {
                results = performQuery_AddEstimate(query, mobiWorkService);
                break;
            }

            case QUERY_EDIT_ESTIMATE: {
                results = performQuery_EditEstimate(query, mobiWorkService);
                break;
            }

            case QUERY_DELETE_ESTIMATE: {
                results = performQuery_DeleteEstimate(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_ESTIMATE_ITEM: {
                results = performQuery_AddEstimateItem(query, mobiWorkService);
                break;
            }

            case QUERY_EDIT_ESTIMATE_ITEM: {
                results = performQuery_editEstimateItem(query, mobiWorkService);
                break;
            }

            case QUERY_DELETE_ESTIMATE_ITEM: {
                results = performQuery_DeleteEstimateItem(query, mobiWorkService);
                break;
            }
            case QUERY_UPDATE_ASSET_ENTITY_ACTION:{
                results = performQuery_UpdateAssetEntityAction(query, mobiWorkService);
                break;
            }
            case QUERY_GET_ENTITY: {
                results = performQuery_GetEntity(query, mobiWorkService);
                break;
            }
            case QUERY_SEARCH_ENTITY: {
                results = performQuery_SearchEntity(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_ENTITY: {
                results = performQuery_AddEntity(query, mobiWorkService);
                break;
            }

            case QUERY_DELETE_ENTITY: {
                results = performQuery_DeleteEntity(query, mobiWorkService);
                break;
            }

            case QUERY_GET_LOCATION: {
                results = performQuery_GetLocation(query, mobiWorkService);
                break;
            }
            case QUERY_GET_ENTITY_FORMS: {
                results = performQuery_GetEntityForms(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_PURCHASE_ORDER_ITEM:
            {
                results = performQuery_AddPurchaseOrderItem(query, mobiWorkService);
                break;
            }
            case QUERY_EDIT_PURCHASE_ORDER_ITEM:
            {
                results = performQuery_editPurchaseOrderItem(query,mobiWorkService);
                break;
            }

            case QUERY_DELETE_PURCHASE_ORDER_ITEM:
            {
                results = performQuery_DeletePurchaseOrderItem(query,mobiWorkService);
                break;
            }

            case QUERY_PURCHASE_REQUEST_CHECKOUT:
            {
                results = performQuery_CheckoutPurchaseRequest(query,mobiWorkService);
                break;
            }

            case QUERY_GET_CHECK_LIST:
            {
                results = performQuery_GetCheckList(query,mobiWorkService);
                break;
            }
            case QUERY_GET_EXPENSE_DASHBOARD_LIST:
            {
                results = performQuery_GetExpenseDashboardList(query,mobiWorkService);
                break;
            }

            case QUERY_UPDATE_CHECK_LIST_ITEM:
            {
                results = performQuery_UpdateCheckListItem(query,mobiWorkService);
                break;
            }

            // Search, single scan and multiple scan of load items share
            // performQuery_SearchLoadItem.
            case QUERY_SEARCH_LOAD_ITEM:
            case QUERY_SCAN_LOAD_ITEM:
            case QUERY_SCAN_MULTIPLE_LOAD_ITEM:
            {
                results = performQuery_SearchLoadItem(query,mobiWorkService);
                break;
            }

            case QUERY_SEND_LOAD_EVENT:
            {
                results = performQuery_SendLoadEvent(query,mobiWorkService);
                break;
            }

            case QUERY_GET_UNLOAD_ITEMS:
            {
                results = performQuery_GetUnloadItemList(query,mobiWorkService);
                break;
            }

            case QUERY_GET_LOAD_ITEMS:
            {
                results = performQuery_GetLoadItemList(query,mobiWorkService);
                break;
            }

            case QUERY_SEND_DELIVERY_EVENT:
            {
                results = performQuery_SendDeliveryEvent(query,mobiWorkService);
                break;
            }

            case QUERY_SEND_DELIVERY_ITEMS_EVENT: {
                results = performQuery_SendDeliveryItemsEvent(query,mobiWorkService);
                break;
            }

            case QUERY_SEND_PICKUP_ITEMS_EVENT:
            {
                results = performQuery_SendPickupItemsEvent(query,mobiWorkService);
                break;
            }

            case QUERY_ADD_PARTS_EVENT:
            {
                results = performQuery_AddPartsEvent(query,mobiWorkService);
                break;
            }

            case QUERY_ADD_LABOR_SERVICES_EVENT:
            {
                results = performQuery_AddLaborServicesEvent(query,mobiWorkService);
                break;
            }

            case QUERY_GET_NON_AVAILABILITY_LIST:
            {
                results = performQuery_GetNonAvailability(query,mobiWorkService);
                break;
            }
            case QUERY_ADD_NON_AVAILABILITY:
            {
                results = performQuery_AddNonAvailability(query,mobiWorkService);
                break;
            }

            case QUERY_DELETE_NON_AVAILABILITY:
            {
                results = performQuery_DeleteNonAvailability(query,mobiWorkService);
                break;
            }

            case QUERY_GET_STORE_AUDIT_LIST:
            {
                results = performQuery_GetStoreAuditList(query,mobiWorkService);
                break;
            }

            case QUERY_SAVE_STORE_AUDIT:
            {
                results = performQuery_SaveStoreAudit(query,mobiWorkService);
                break;
            }

            case QUERY_GET_STORE_AUDIT:
            {
                results = performQuery_GetStoreAudit(query, mobiWorkService);
                break;
            }

            case QUERY_GET_WAREHOUSE_LIST:
            {
                results = performQuery_GetWarehouseList(query, mobiWorkService);
                break;
            }

            case QUERY_UPDATE_WAREHOUSE:
            {
                results = performQuery_UpdateWarehouse(query, mobiWorkService);
                break;
            }

            case QUERY_ADD_CUSTOMER_CONTACT: {
                results = performQuery_addCustomerContact(query, mobiWorkService);
                break;
            }

            case QUERY_CLONE_ESTIMATE : {
                results = performQuery_cloneEstimate(query, mobiWorkService);
                break;
            }

            case QUERY_GET_CUSTOMER_INVOICE_LIST : {
                results = performQuery_GetCustomerInvoiceList(query, mobiWorkService);
                break;
            }

            case QUERY_STORE_AUDIT_UPDATE_INVENTORY: {
                // Store audits and stock audits update inventory through separate handlers, with
                // one constant each.
                results = performQuery_StoreAuditUpdateInventory(query, mobiWorkService);
                break;
            }

            case QUERY_STOCK_AUDIT_UPDATE_INVENTORY: {
                results = performQuery_StockAuditUpdateInventory(query, mobiWorkService);
                break;
            }

            case QUERY_GET_ACCESSABLE_BRANCH_LIST: {
                results = performQuery_GetAccessableBranchList(query, mobiWorkService);
                break;
            }

            // Any constant without a case, including one added to QueryTypeEnum later, lands here.
            // It returns null with no status set, no exception and no log entry.
            default:
                break;
        }

        // A null return means either the default branch ran or the chosen handler returned null.
        // The caller cannot tell which from the value alone.
        return results;
    }

}
