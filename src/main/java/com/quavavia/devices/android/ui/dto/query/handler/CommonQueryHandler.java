/*
 * Turns a UI query into calls on MobiWorkBackgroundService and packs what comes back into a result
 * DTO for the caller. performQuery switches on the request's QueryTypeEnum and passes the request
 * and service to one handler, so a new query type needs both an enum case here and a handler
 * below. Most handlers make a single service call. A few chain several calls and skip or stop the
 * later ones based on an earlier event's status: information, work order data, task list settings,
 * add-task data, work order notes and the API token. Some handlers drop the service's reply and
 * mark the result successful themselves, and a query type with no case gets null back.
 */
package com.quavavia.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import android.util.Log;
import com.quavavia.device.common.dto.UserSearchDTO;
import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.services.model.bo.ServerData;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAvailableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableConfirmExpCheckout;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCreditCard;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCrewTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomersNearBy;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityCopyForms;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpenseDashboard;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpenseSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntitySearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLklSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadInventory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocationMode;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoiSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProjectSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminderSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSetExpCheckout;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAdjustment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockReceivalSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockTransfer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStoreAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStoreSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskComment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUserSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWoAcceptRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderData;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPartUsed;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.AddInstalledProductQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.AddTaskQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.InfoQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.ui.dto.query.results.TaskListSettingsResultsDTO;
import java.util.List;
import java.util.Set;

/**
 * Routes each query type in a request DTO to one handler method and returns that handler's result.
 * It keeps no per-request fields: everything a query needs travels in the request and the service
 * passed to performQuery.
 *
 * Each performQuery_ method reads its inputs from named attributes of the request, makes one call
 * on MobiWorkBackgroundService and wraps the returned ParcelableEvent in a result DTO tagged with
 * the request's query type: single-record operations return an ObjectQueryResultsDTO, lookups and
 * searches a ListQueryResultsDTO. Attribute keys are plain strings that must match what the
 * request builder stored, and values are cast, not converted. RemoteException from the service is
 * never caught here, so it reaches the caller.
 */
public class CommonQueryHandler implements BaseQueryHandler {

    /**
     * Only performQuery_GetWorkOrderData writes log lines with this tag. It logs the milliseconds
     * that have passed after each of its service calls, so using the class name lets a logcat
     * filter on this class pick out those timing lines.
     */
    private final static String LOG_TAG = CommonQueryHandler.class.getName();

    /*
     * Determine which option was chosen and launch specific functionality
     */
    @Override
    public BaseQueryResultsDTO performQuery(BaseQueryRequestDTO query, MobiWorkBackgroundService mobiWorkService) throws RemoteException {
        // Stays null for any query type that falls through to the default branch. Callers must
        // therefore check for a null result; they do not receive a result carrying an error
        // status.
        BaseQueryResultsDTO results = null;

        // The type is read once and drives the whole switch. A Java switch on a null enum value
        // throws NullPointerException before any case runs, so every request must carry a query
        // type.
        QueryTypeEnum queryType = query.getQueryType();

        switch (queryType) {
            case QUERY_NONE: {
                // QUERY_NONE never touches mobiWorkService. It builds a bare result, with no
                // object or list, tagged QUERY_NONE and marked STATUS_SUCCESS.
                results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                results.setStatus(QueryResultStatusType.STATUS_SUCCESS);
                break;
            }
            //  Get information and details
            case QUERY_INFO: {
                // The information handler makes up to five service calls and stops at the first
                // one whose status is not 1. A partly filled InfoQueryResultsDTO can therefore
                // come back.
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
                // The login handler returns a Boolean built from the service event's boolean
                // result, not the event's object.
                results = performQuery_Login(query, mobiWorkService);
                break;
            }
            //  Log the user out of the server
            case QUERY_LOGOUT: {
                // The logout handler makes its own event rather than using a service reply,
                // because the logout call's return value is never read.
                results = performQuery_Logout(query, mobiWorkService);
                break;
            }
            case QUERY_NEED_TO_LOGIN: {
                // Only asks the service whether a login is needed. The ParcelableString object
                // from the service is passed through unchanged, and no credentials are read from
                // the request.
                results = performQuery_CheckLogin(query, mobiWorkService);
                break;
            }
            //  Get the recipients from the server
            case QUERY_GET_RECIPIENTS: {
                // Recipients are copied into the result only when the service returns a non-empty
                // list. With an empty list, the DTO keeps whatever list it started with.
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
                results = performQuery_TaskList_List(query, mobiWorkService);
                break;
            }
            //  Save task list priorities for the current user
            case QUERY_SAVE_TASK_LIST_PRIORITIES: {
                // Saving priorities returns a bare result that carries only the event's status. No
                // updated task list comes back in the DTO.
                results = performQuery_SaveTaskListPriorities(query, mobiWorkService);
                break;
            }
            //  Edit the properties for the selected work order
            case QUERY_EDIT_WORK_ORDER: {
                // Editing a work order returns the event's object as a String-typed result, the
                // same shape that assignment and status updates use below.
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
                // Debug information comes back as a list of ParcelableString, while the SMS
                // variant below returns one string taken from getStringResult.
                results = performQuery_GetDebugInfo(query, mobiWorkService);
                break;
            }
            //  Edit alarm for the current user
            case QUERY_EDIT_ALARM: {
                // The alarm handler picks acknowledge or close from the alarm's status type id.
                // Any other id skips the service entirely and builds the result from a null event.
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
                // Shutdown calls stopLocal on the service and returns the event without an object.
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
                // Task data is gathered in two steps, recipients and then categories. The category
                // call is made only when the recipient event's status is 1.
                results = performQuery_GetAddTaskData(query, mobiWorkService);
                break;
            }
            //  Get the list of customer(CRM) activity for the current user
            case QUERY_GET_ACTIVITY_LIST: {
                // The three activity list cases below all call getActivityList. They differ only
                // in the third argument (0L, 1L or 2L) and in where the day count and cache flag
                // come from.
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
                // Editing an activity returns the object from editActivity's event, in the same
                // way as adding one.
                results = performQuery_EditActivity(query, mobiWorkService);
                break;
            }
            case QUERY_SET_SETTINGS: {
                // Both settings cases read the same "settings" attribute as ParcelableSettings but
                // call different service methods, setSettings and setPrinterSettings.
                results = performQuery_SetSettings(query, mobiWorkService);
                break;
            }
            case QUERY_SET_PRINTER_SETTINGS: {
                results = performQuery_SetPrinterSettings(query, mobiWorkService);
                break;
            }
            case QUERY_UPDATE_NETWORK_MODE:{
                // Switching the network mode takes nothing from the request. The result carries
                // only the event from updateNetworkMode.
                results = performQuery_UpdateNetworkMode(query, mobiWorkService);
                break;
            }
            case QUERY_GET_SETTINGS: {
                // Settings are returned as an ObjectQueryResultsDTO typed to ParcelableSettings,
                // holding the event's object directly.
                results = performQuery_GetSettings(query, mobiWorkService);
                break;
            }
            //  Get the task lists and task list settings for the current user
            case QUERY_GET_TASKLIST_AND_SETTINGS: {
                // Task lists and settings travel together in a TaskListSettingsResultsDTO. The
                // settings are fetched only after the task list call reports status 1.
                results = performQuery_GetTaskListSettings(query, mobiWorkService);
                break;
            }
            //  Get the form(s) for the current work order
            case QUERY_GET_WORKORDER_FORMS: {
                // Work order forms honour optional getFromCache and referenceId attributes, which
                // default to true and 0 when getAttribute returns null.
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
                // Updating custom properties returns a bare result carrying only the event from
                // updateWorkOrderCustomProperties.
                results = performQuery_UpdateWorkOrderProperties(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_TASK_COMMENT: {
                results = performQuery_AddTaskComment(query, mobiWorkService);
                break;
            }
            case QUERY_ASK_BID_QUESTION: {
                // Bid questions send a plain String note, not the ParcelableNote object that the
                // note handlers read under the same key.
                results = performQuery_AskBidQuestion(query, mobiWorkService);
                break;
            }
            case QUERY_UPDATE_WORKORDER_FORM: {
                results = performQuery_UpdateWorkOrderForm(query, mobiWorkService);
                break;
            }
            case QUERY_DELETE_FILLED_FORM: {
                results = performQuery_DeleteFilledForm(query, mobiWorkService);
                break;
            }

            case QUERY_SEARCH_TASK: {
                // Task search is one of the searches that returns an ObjectQueryResultsDTO holding
                // the event's object rather than a list result.
                results = performQuery_SearchTask(query, mobiWorkService);
                break;
            }

            case QUERY_GET_WORKORDER_DOCUMENTS: {
                results = performQuery_GetWorkOrderDocuments(query, mobiWorkService);
                break;
            }
            case QUERY_GET_BUILDER_DOCUMENTS: {
                // Builder documents are looked up by the "projectId" attribute, which must be
                // present because it is unboxed into a long.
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
            case QUERY_ADD_ENTITY_DOCUMENT: {
                results = performQuery_AddEntityDocument(query, mobiWorkService);
                break;
            }
            case QUERY_DELET_ENTITY_DOCUMENT: {
                // This constant and QUERY_DELETE_ENTITY_DOCUMENT below both dispatch to
                // performQuery_DeleteEntityDocument, so either type produces the same service
                // call.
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
                // The server address comes from getBackendServerIpAddress and is returned through
                // getStringResult as a String object.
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
            case QUERY_DELETE_ENTITY_DOCUMENT: {
                // Shares its handler with the QUERY_DELET_ENTITY_DOCUMENT case above. The result
                // DTO is tagged with whichever of the two types the request carried.
                results = performQuery_DeleteEntityDocument(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_WORKORDER_FORM_SIGNATURE: {
                // The work order and sales order signature handlers make the same call,
                // addFormSignature(0L, signature). Only the query type on the result tells them
                // apart.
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
                // The set and confirm express checkout handlers both read a "checkout" attribute,
                // but cast it to different types, ParcelableSetExpCheckout and
                // ParcelableConfirmExpCheckout.
                results = performQuery_SetExpressCheckout(query, mobiWorkService);
                break;
            }
            case QUERY_CONFIRM_EXPRESS_CHECKOUT: {
                results = performQuery_ConfirmExpressCheckout(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_RETAINER_PAYMENT: {
                // The payment cases from here to the credit card case return a bare
                // BaseQueryResultsDTO built from the service event. No payment object is copied
                // into the result.
                results = performQuery_AddRetainerPayment(query, mobiWorkService);
                break;
            }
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
                // Credit card payments read a ParcelableCreditCard under "payment". The other
                // payment types read a ParcelableRetainerPayment under that same key, so the
                // stored type must match the query type.
                results = performQuery_AddCreditCardPayment(query, mobiWorkService);
                break;
            }
            case QUERY_GET_PAYMENT_DETAILS: {
                results = performQuery_GetPaymentDetails(query, mobiWorkService);
                break;
            }
            case QUERY_GET_API_TOKEN: {
                // The API token handler returns a ServerData pairing the token with the backend
                // host. Either part is null when its event came back null.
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
                // Editing an invoice goes through the service's addInvoice call with the same
                // attributes as QUERY_ADD_INVOICE. Only the result's type tag differs.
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
                // The two custom status cases share one handler. The request's customStatusType
                // attribute is what decides which list the service returns.
                results = performQuery_GetCustomStatusList(query, mobiWorkService);
                break;
            }
            case QUERY_GET_DELIERY_ITEM_CUSTOM_STATUS_LIST: {
                // Delivery item statuses reuse performQuery_GetCustomStatusList, so the request
                // must set customStatusType to the delivery item value itself.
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
                // QUERY_ADD_NOTE is routed to the work order note handler. That handler returns
                // the reloaded work order, not the note.
                results = performQuery_AddWorkOrderNote(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_CUSTOMER_NOTE: {
                // Customer and entity notes return the object from their own add event, unlike
                // work order notes, which reload the whole work order.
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
                results = performQuery_GetEmergencyWatDogMessage(query, mobiWorkService);
                break;
            }
            case QUERY_GET_FILLED_FORM:{
                // Filled form lookups come in two forms: by form id with a work order, or by a
                // separate filled form id together with the form id.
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
                results = performQuery_GetAddInstalledProductData(query, mobiWorkService);
                break;
            }
            case QUERY_ADD_INSTALLED_PRODUCT: {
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
            // All four product search and scan types read the same "searchProduct" attribute and
            // call searchProductList. Only the type tag on the result differs.
            case QUERY_SEARCH_PRODUCT_LIST:
            case QUERY_SEARCH_DEFAULT_PRODUCT_LIST:
            case QUERY_SCAN_PRODUCT_LIST:
            case QUERY_SCAN_MULTIPLE_PRODUCT_LIST:{
                results = performQuery_SearchProductList(query, mobiWorkService);
                break;
            }

            case QUERY_SEARCH_STORE_PRODUCT_LIST: {
                // Store product searches read the same "searchProduct" attribute but call
                // searchStoreProductList instead.
                results = performQuery_SearchStoreProductList(query, mobiWorkService);
                break;
            }

            case QUERY_LOCAL_PRODUCT_LIST:{
                // The local product list has its own case but goes to the same handler as the four
                // search types above, so it also needs a "searchProduct" attribute.
                results = performQuery_SearchProductList(query,mobiWorkService);
                break;
            }

            case QUERY_FIELD_LOOKUP: {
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
                // Clearing the cache always reports STATUS_SUCCESS on return, because the handler
                // sets that status after building the result.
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
                // The saved search handler takes no input and returns the object from
                // getSavedWorkOrderSearch.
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
                // The local inventory update reads four required attributes and narrows the
                // quantity from double to int before the service call.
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
                // Dispatches to performQyery_GetAvailableWorkOrder, which looks up one available
                // work order by its workOrderId attribute.
                results = performQyery_GetAvailableWorkOrder(query,mobiWorkService);
                break;
            }

            case QUERY_GET_WORK_ORDER_DATA:{
                // Work order data is assembled from three service calls into a
                // ParcelableWorkOrderData. The handler can return null when the work order event
                // is null.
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

            // Five equipment search and scan types share performQuery_SearchEquipmentList and its
            // "searchEquipment" attribute.
            case QUERY_SEARCH_EQUIPMENT_LIST:
            case QUERY_SCAN_EQUIPMENT_LIST:
            case QUERY_SEARCH_DEFAULT_ASSET_LIST:
            case QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST:
            case QUERY_SEARCH_ASSET_PRODUCT_TYPE_LIST: {
                results = performQuery_SearchEquipmentList(query, mobiWorkService);
                break;
            }
            case QUERY_SEARCH_EQUIPMENT_NFC_LIST: {
                // NFC equipment searches also go to performQuery_SearchEquipmentList, separately
                // from the five grouped types above but with the same inputs.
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
                // The read event is sent and the service's return value is ignored. The result is
                // set to STATUS_SUCCESS unless a RemoteException escapes.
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
                // The Braintree token handler copies the token string into a fresh
                // ParcelableString, so the event's object must be a non-null ParcelableString.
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
                // Load inventory rewrites the event's status before the result is built: any
                // status above 3 is reported as 1.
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
            // Entity, project and crew time tracking lists share one handler. The entityTypeId
            // attribute selects which list the service fetches.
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
                // The sales order return list type goes to the search handler, which reads a
                // ParcelableSalesSearchForm under "salesSearchForm".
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
                // Sales return lists also go through a search handler and use the same
                // "salesSearchForm" key as sales order returns.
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
                // QUERY_ADD_SALES_ORDER_PAYMENT dispatches to performQuery_AddPayment, which takes
                // a whole ParcelableSalesOrder rather than a payment plus a work order id.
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
                // Stock adjustments, transfers and receivals each read one parcelable attribute
                // and return the event's object.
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
                // Job costing handlers use the expense types: ParcelableExpense for add, edit and
                // delete, and the "expenseId" key for lookups.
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
                // Estimate deletes return an object result with the object cleared. Estimate item
                // handlers return the event's object.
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

            case QUERY_SEARCH_LOAD_ITEM:
            case QUERY_SCAN_LOAD_ITEM:
            case QUERY_SCAN_MULTIPLE_LOAD_ITEM:
            {
                // Searching, scanning and multi-scanning load items all call searchLoadItem with
                // the request's "searchString" attribute.
                results = performQuery_SearchLoadItem(query,mobiWorkService);
                break;
            }

            case QUERY_SEND_LOAD_EVENT:
            {
                // The five load, delivery, pickup, parts and labor event cases below all read a
                // ParcelableLoadEvent under "loadEvent" and differ only in the service method they
                // call.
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
                results = performQuery_StoreAuditUpdateInventory(query, mobiWorkService);
                break;
            }

            case QUERY_STOCK_AUDIT_UPDATE_INVENTORY: {
                results = performQuery_StockAuditUpdateInventory(query, mobiWorkService);
                break;
            }

            case QUERY_GET_ACCESSABLE_BRANCH_LIST: {
                // The branch list handler is the one handler here that catches exceptions from its
                // service call. A failing call still returns a list result, with no list set.
                results = performQuery_GetAccessableBranchList(query, mobiWorkService);
                break;
            }

            default:
                // Unhandled query types leave results null, so the method returns null rather than
                // raising an error.
                break;
        }

        return results;
    }

    /**
     * Sends the ParcelableEntityActionUpdate stored under "entityActionUpdate" to
     * updateEntityAction. The null check means a null reply still returns a DTO, with its object
     * left unset, instead of throwing on getObj.
     */
    private BaseQueryResultsDTO performQuery_UpdateAssetEntityAction(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEntityActionUpdate eaau = (ParcelableEntityActionUpdate) baseQueryRequestDTO.getAttribute("entityActionUpdate");
        ParcelableEvent result = mobiWorkBackgroundService.updateEntityAction(eaau);
        ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), result);
        if (result != null) resultsDTO.setObj(result.getObj());
        return resultsDTO;
    }

    /**
     * Reads the Integer "syncType" and passes it straight to getSyncErrorList. Like the handler
     * above, it guards against a null event before copying the list.
     */
    private BaseQueryResultsDTO performQuery_GetSyncErrorList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Integer syncType = (Integer) baseQueryRequestDTO.getAttribute("syncType");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getSyncErrorList(syncType);
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        if (parcelableEvent != null) listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    /**
     * Looks up a session by two Long attributes, "userId" and "callId". Both are passed to the
     * service exactly as read, with no unboxing here.
     */
    private BaseQueryResultsDTO performQuery_GetUserOpenTokSession(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Long userId = (Long) baseQueryRequestDTO.getAttribute("userId");
        Long callId = (Long) baseQueryRequestDTO.getAttribute("callId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getUserOpenTokSession(userId, callId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        if (parcelableEvent != null) objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Fetches a single available work order by the Long "workOrderId". A null event leaves the
     * object unset rather than failing.
     */
    private BaseQueryResultsDTO performQyery_GetAvailableWorkOrder(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getAvailableWorkOrder(workOrderId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        if (parcelableEvent != null) objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Same shape as the handler above but calls getAcceptWorkOrder. The two differ only in the
     * service method and the query type on the result.
     */
    private BaseQueryResultsDTO performQuery_GetAcceptWorkOrder(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getAcceptWorkOrder(workOrderId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        if (parcelableEvent != null) objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Builds one ParcelableWorkOrderData from three service calls made in a fixed order: the work
     * order, its custom status list, then its form list. The work order event decides whether any
     * result exists, so a null work order event returns null even though the later lists were
     * fetched.
     */
    public BaseQueryResultsDTO performQuery_GetWorkOrderData(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        // Taken once. Each log line below subtracts this same value, so the logged numbers are
        // running totals. For example, 120, 180, 300 and 305 would mean 60 ms for statuses and 120
        // ms for forms.
        long start = System.currentTimeMillis();
        ObjectQueryResultsDTO resultObjDto = null;
        ParcelableWorkOrderData parcelableWorkOrderData = new ParcelableWorkOrderData();
        // The boxed id goes to getWorkOrder as read. The lists below do not depend on it.
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");
        ParcelableEvent workOrderResult = mobiWorkBackgroundService.getWorkOrder(workOrderId);
        Log.i(LOG_TAG, "Time took for getting work order " + (System.currentTimeMillis() - start));
        // The result DTO is built from the work order event, so it carries that call's status
        // rather than the status of the list calls.
        if (workOrderResult != null) {
            resultObjDto = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), workOrderResult);
            // The cast requires the event's object to be a ParcelableWorkOrder. Any other type
            // throws ClassCastException here.
            parcelableWorkOrderData.setWorkOrder((ParcelableWorkOrder) workOrderResult.getObj());
        }
        // entity type 2: work order
        ParcelableEvent<ParcelableIdName> customStatusListResult = mobiWorkBackgroundService.getCustomStatusList(2, true);
        Log.i(LOG_TAG, "Time took for getting custom status " + (System.currentTimeMillis() - start));
        // The status list is copied only when the event is non-null. Otherwise the container keeps
        // whatever the ParcelableWorkOrderData constructor set.
        if (customStatusListResult != null) {
            parcelableWorkOrderData.setCustomStatusList(customStatusListResult.getList());
        }
        // form holder type 3: work order
        ParcelableEvent<ParcelableMobiForm> mobiFormListResult = mobiWorkBackgroundService.getFormList(3, true, 0L);
        Log.i(LOG_TAG, "Time took for getting forms " + (System.currentTimeMillis() - start));
        // The form list follows the same rule as the status list: a null event just leaves the
        // container's field untouched.
        if (mobiFormListResult != null) {
            parcelableWorkOrderData.setMobiFormList(mobiFormListResult.getList());
        }
        // The container is attached only when the work order event produced a DTO. Otherwise the
        // method returns null and the lists fetched above are dropped.
        if (resultObjDto != null) {
            resultObjDto.setObj(parcelableWorkOrderData);
        }
        Log.i(LOG_TAG, "Time took for getting work order data " + (System.currentTimeMillis() - start));
        return resultObjDto;
    }

    /**
     * From here on, handlers call getObj or getList on the service event without a null check. The
     * service must return a non-null event, or NullPointerException is thrown. This one sends the
     * "productInventory" attribute to updateProductInventory.
     */
    private BaseQueryResultsDTO performQuery_UpdateProductInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableProductInventory productInventory = (ParcelableProductInventory) baseQueryRequestDTO.getAttribute("productInventory");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.updateProductInventory(productInventory);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Runs a ParcelableEntityAction against the entity whose Long id is stored under "entityId",
     * and returns the object from the resulting event.
     */
    private BaseQueryResultsDTO performQuery_ExecuteEntityAction(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEntityAction parcelableEntityAction = (ParcelableEntityAction) baseQueryRequestDTO.getAttribute("entityAction");
        Long entityId = (Long) baseQueryRequestDTO.getAttribute("entityId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.executeEntityAction(parcelableEntityAction, entityId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Uses the same ParcelableProductInventory type as the product inventory handler, but reads it
     * under "userInventory" and calls updateUserInventory.
     */
    private BaseQueryResultsDTO performQuery_UpdateUserInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableProductInventory productInventory = (ParcelableProductInventory) baseQueryRequestDTO.getAttribute("userInventory");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.updateUserInventory(productInventory);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Needs two attributes, the action item and its result, which are passed to the service in
     * that order.
     */
    private BaseQueryResultsDTO performQuery_UpdateActionItem(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableActionItem parcelableActionItem = (ParcelableActionItem) baseQueryRequestDTO.getAttribute("actionItem");
        ParcelableActionItemResult parcelableActionItemResult = (ParcelableActionItemResult) baseQueryRequestDTO.getAttribute("actionItemResult");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.updateActionItem(parcelableActionItem, parcelableActionItemResult);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Mirrors the action item update: the checklist item and its result are read separately and
     * passed in that order.
     */
    private BaseQueryResultsDTO performQuery_UpdateCheckListItem(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableCheckListItem parcelableCheckListItem = (ParcelableCheckListItem) baseQueryRequestDTO.getAttribute("checkListItem");
        ParcelableCheckListItemResult parcelableCheckListItemResult = (ParcelableCheckListItemResult) baseQueryRequestDTO.getAttribute("checkListItemResult");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.updateCheckListItem(parcelableCheckListItem, parcelableCheckListItemResult);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Needs the Integer "entityTypeId" and the Long "optionId", which are passed boxed to
     * getEntityCustomStatusList.
     */
    private BaseQueryResultsDTO performQuery_GetEntityCustomStatusList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Integer entityTypeId = (Integer) baseQueryRequestDTO.getAttribute("entityTypeId");
        Long optionId = (Long) baseQueryRequestDTO.getAttribute("optionId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getEntityCustomStatusList(entityTypeId, optionId);
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    /**
     * Uses the same two keys as the custom status list handler but calls getEntityCategoryList.
     * The two results differ only in their content.
     */
    private BaseQueryResultsDTO performQuery_GetEntityCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Integer entityTypeId = (Integer) baseQueryRequestDTO.getAttribute("entityTypeId");
        Long optionId = (Long) baseQueryRequestDTO.getAttribute("optionId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getEntityCategoryList(entityTypeId, optionId);
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    /**
     * Takes nothing from the request. The form categories come straight from getFormCategoryList
     * into the result list.
     */
    private BaseQueryResultsDTO performQuery_GetFormCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getFormCategoryList();
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    /**
     * Checks out the ParcelableSalesOrder stored under "salesOrder" and returns the event's
     * object.
     */
    private BaseQueryResultsDTO performQuery_CheckoutOnlineOrder(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.checkoutOnlineOrder(salesOrder);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * The three shopping cart handlers read the same "salesOrder" and "productId" attributes. Only
     * the service method differs: add, delete or update.
     */
    private BaseQueryResultsDTO performQuery_AddToShoppingCart(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.addToShoppingCart(salesOrder, productId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * The note here is a plain String, unlike the ParcelableNote that the note handlers read under
     * the same "note" key. Storing the wrong type throws ClassCastException.
     */
    private BaseQueryResultsDTO performQuery_AskBidQuestion(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        String note = (String) baseQueryRequestDTO.getAttribute("note");
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.askBidQuestion(note, workOrderId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Removes the product with the given id from the cart carried in the sales order, using the
     * same inputs as the add handler.
     */
    private BaseQueryResultsDTO performQuery_DeleteFromShoppingCart(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.deleteFromShoppingCart(salesOrder, productId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Updates the cart entry for productId. The inputs match the add and delete cart handlers
     * exactly.
     */
    private BaseQueryResultsDTO performQuery_UpdateShoppingCart(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.updateShoppingCart(salesOrder, productId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Sends the ParcelableLoadInventory under "loadInventory" to loadInventory, then changes the
     * event's status before building the result.
     */
    private BaseQueryResultsDTO performQuery_LoadInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableLoadInventory loadInventory = (ParcelableLoadInventory) baseQueryRequestDTO.getAttribute("loadInventory");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.loadInventory(loadInventory);
        // statuses above 3 are reported as status 1
        if(parcelableEvent.getStatus() > 3) {
            // The event object itself is changed, so whoever else holds this event also sees the
            // new status. For example, 4 or 7 becomes 1, while 0 through 3 stay as they are.
            parcelableEvent.setStatus(1);
        }
        // Built only after the status change, so the DTO takes the adjusted status from the event.
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * The add product, add inventory and remove inventory handlers all read a ParcelableProduct
     * under "product". Only the service method differs.
     */
    public BaseQueryResultsDTO performQuery_AddProduct(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableProduct parcelableProduct = (ParcelableProduct) baseQueryRequestDTO.getAttribute("product");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.addProduct(parcelableProduct);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Looks up a product by the Long "productId" and returns the event's object.
     */
    public BaseQueryResultsDTO performQuery_GetProduct(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getProduct(productId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Sends the same "product" attribute as the add product handler, but to addProductInventory.
     */
    public BaseQueryResultsDTO performQuery_AddProductInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableProduct parcelableProduct = (ParcelableProduct) baseQueryRequestDTO.getAttribute("product");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.addProductInventory(parcelableProduct);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Sends the "product" attribute to removeProductInventory. Compare the handler below, which
     * clears a whole inventory by type and store.
     */
    public BaseQueryResultsDTO performQuery_RemoveProductInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableProduct parcelableProduct = (ParcelableProduct) baseQueryRequestDTO.getAttribute("product");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.removeProductInventory(parcelableProduct);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * Needs the Integer "inventoryType" and the Long "storeId", which are passed boxed to
     * removeAllInventory.
     */
    public BaseQueryResultsDTO performQuery_RemoveAllInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Integer inventoryType = (Integer) baseQueryRequestDTO.getAttribute("inventoryType");
        Long storeId = (Long) baseQueryRequestDTO.getAttribute("storeId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.removeAllInventory(inventoryType, storeId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * The product category, asset category and supplier lists take no input, and each copies the
     * event's list straight into a ListQueryResultsDTO.
     */
    public BaseQueryResultsDTO performQuery_GetProductCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getProductCategoryList();
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    /**
     * Same shape as the product category list, but backed by getAssetCategoryList.
     */
    public BaseQueryResultsDTO performQuery_GetAssetCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getAssetCategoryList();
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    /**
     * Same shape again, backed by getProductSupplierList.
     */
    public BaseQueryResultsDTO performQuery_GetProductSupplierList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getProductSupplierList();
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    /**
     * Fetches a client token for the Long "customerId".
     */
    public BaseQueryResultsDTO performQuery_GetBrainTreeClientToken(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Long customerId = (Long) baseQueryRequestDTO.getAttribute("customerId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getBrainTreeClientToken(customerId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        // The event's object must be a non-null ParcelableString. A null throws
        // NullPointerException and any other type throws ClassCastException. Only its string is
        // copied into the new ParcelableString that is returned.
        objectQueryResultsDTO.setObj(new ParcelableString(((ParcelableString) parcelableEvent.getObj()).getStr()));
        return objectQueryResultsDTO;
    }

    /**
     * Takes no input and lists sales order types from getSalesOrderTypeList.
     */
    public BaseQueryResultsDTO performQuery_GetSalesOrderTypeList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getSalesOrderTypeList();
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    /**
     * Lists forms for the Integer "formHolderType". The cache flag and the fixed 0L reference id
     * are decided below.
     */
    public BaseQueryResultsDTO performQuery_GetSalesOrderForms(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Integer formHolderType = (Integer) baseQueryRequestDTO.getAttribute("formHolderType");
        // A getFromCache attribute of null counts as true. For example, null gives true and
        // Boolean.FALSE gives false. The attribute is read twice, once for the test and once for
        // the value.
        boolean useCache = baseQueryRequestDTO.getAttribute("getFromCache") != null ? ((Boolean) baseQueryRequestDTO.getAttribute("getFromCache")).booleanValue() : true;
        // The reference id is fixed at 0L here, while the work order forms handler takes it from
        // the request.
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getFormList(formHolderType, useCache, 0L);
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    /**
     * All four attributes are required. The three boxed ones are unboxed straight into primitives,
     * so a null value throws NullPointerException.
     */
    private BaseQueryResultsDTO performQuery_UpdateLocalInventory(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        long productId = (Long) baseQueryRequestDTO.getAttribute("productId");
        // The stored value must be a Double. An Integer stored under "qty" fails this cast with
        // ClassCastException.
        double qty = (Double) baseQueryRequestDTO.getAttribute("qty");
        boolean removeFlag = (Boolean) baseQueryRequestDTO.getAttribute("removeFlag");
        String serialNumberList = (String) baseQueryRequestDTO.getAttribute("serialNumbers");

        // Casting to int truncates toward zero: 2.9 becomes 2 and -1.5 becomes -1. Values beyond
        // the int range clamp to Integer.MAX_VALUE or Integer.MIN_VALUE.
        ParcelableEvent boolResult = mobiWorkBackgroundService.updateLocalInventory(productId, (int) qty, serialNumberList, removeFlag);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), boolResult);
        // The result's object is the event's boolean result, boxed, not getObj. Callers read a
        // Boolean from it.
        objectQueryResultsDTO.setObj(boolResult.isBooleanResult());
        return objectQueryResultsDTO;
    }

    /**
     * Lists pending sales orders for the Long "customerId", passed boxed to the service.
     */
    private BaseQueryResultsDTO performQuery_GetPendingSalesOrderList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Long customerId = (Long) baseQueryRequestDTO.getAttribute("customerId");
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getPendingSalesOrderList(customerId);
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    /**
     * Takes no input and lists the products from getUserProductList.
     */
    public BaseQueryResultsDTO performQuery_GetUserProductList(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getUserProductList();
        ListQueryResultsDTO listQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        listQueryResultsDTO.setList(parcelableEvent.getList());
        return listQueryResultsDTO;
    }

    /**
     * Links the timesheet under "timesheetId" to the point of interest under "poiId" through
     * updateTimesheetMatchedPoi.
     */
    private BaseQueryResultsDTO performQuery_UpdateMatchedPoi(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        Long timesheetId = (Long) baseQueryRequestDTO.getAttribute("timesheetId");
        Long poiId = (Long) baseQueryRequestDTO.getAttribute("poiId");
        ParcelableEvent result = mobiWorkBackgroundService.updateTimesheetMatchedPoi(timesheetId, poiId);
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), result);
        objectQueryResultsDTO.setObj(result.getObj());
        return objectQueryResultsDTO;
    }

    /**
     * The "salesOrderId" attribute is cast inline and passed straight to getSalesOrder.
     */
    private BaseQueryResultsDTO performQuery_GetSalesOrder(BaseQueryRequestDTO baseQueryRequestDTO, MobiWorkBackgroundService mobiWorkBackgroundService) throws RemoteException {
        ParcelableEvent parcelableEvent = mobiWorkBackgroundService.getSalesOrder((Long) baseQueryRequestDTO.getAttribute("salesOrderId"));
        ObjectQueryResultsDTO objectQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), parcelableEvent);
        objectQueryResultsDTO.setObj(parcelableEvent.getObj());
        return objectQueryResultsDTO;
    }

	/**
	 * Sends the sales order under "salesOrder" to updatePendingSalesOrder and returns the event's
	 * object.
	 */
	private BaseQueryResultsDTO performQuery_UpdatePendingSalesOrder(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableSalesOrder salesOrder = (ParcelableSalesOrder)query.getAttribute("salesOrder");

		final ParcelableEvent parcelableSalesEvent = service.updatePendingSalesOrder(salesOrder);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		resultSets.setObj(parcelableSalesEvent.getObj());
		return resultSets;
	}

	/**
	 * The add, edit and delete sales order handlers share the "salesOrder" key. Add and edit
	 * return the event's object, and delete clears it.
	 */
	private BaseQueryResultsDTO performQuery_AddSalesOrder(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableSalesOrder salesOrder = (ParcelableSalesOrder)query.getAttribute("salesOrder");

		final ParcelableEvent parcelableSalesEvent = service.addSalesOrder(salesOrder);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		resultSets.setObj(parcelableSalesEvent.getObj());
		return resultSets;
	}

	/**
	 * Same inputs as the add handler, but calls editSalesOrder.
	 */
	private BaseQueryResultsDTO performQuery_EditSalesOrder(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableSalesOrder salesOrder = (ParcelableSalesOrder)query.getAttribute("salesOrder");
		final ParcelableEvent parcelableSalesEvent = service.editSalesOrder(salesOrder);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		resultSets.setObj(parcelableSalesEvent.getObj());
		return resultSets;
	}

	/**
	 * Lists sales orders for the Long "customerId". This is the counterpart to the pending list
	 * handler, which calls getPendingSalesOrderList with the same key.
	 */
	private BaseQueryResultsDTO performQuery_GetSalesOrderList(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final Long customerId = (Long)query.getAttribute("customerId");
		final ParcelableEvent parcelableSalesEvent = service.getSalesOrderList(customerId);
		final ListQueryResultsDTO resultSets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		resultSets.setList(parcelableSalesEvent.getList());
		return resultSets;
	}

	/**
	 * Reads a ParcelableSalesSearchForm under "salesSearchForm". The sales return searches use the
	 * same key and type.
	 */
	private BaseQueryResultsDTO performQuery_SearchSalesOrderList(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableSalesSearchForm search = (ParcelableSalesSearchForm)query.getAttribute("salesSearchForm");
		
		final ParcelableEvent parcelableSalesEvent = service.searchSalesOrderList(search);
		final ListQueryResultsDTO Sets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		Sets.setList(parcelableSalesEvent.getList());
		return Sets;	
	}

	/**
	 * Reads "searchForm" as a ParcelableReminderSearch. The action item search uses the same key
	 * for a different type, so each request must store the type its query expects.
	 */
	private BaseQueryResultsDTO performQuery_SearchReminderList(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableReminderSearch search =
			(ParcelableReminderSearch)query.getAttribute("searchForm");

		final ParcelableEvent parcelableReminderEvent = service.searchReminderList(search);
		final ListQueryResultsDTO Sets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableReminderEvent);
		Sets.setList(parcelableReminderEvent.getList());
		return Sets;
	}

	/**
	 * Reads "searchForm" as a ParcelableActionItemSearch and returns the event's list.
	 */
	private BaseQueryResultsDTO performQuery_SearchActionItemList(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableActionItemSearch search = (ParcelableActionItemSearch)query.getAttribute("searchForm");
		
		final ParcelableEvent parcelableActionItemEvent = service.searchActionItemList(search);
		final ListQueryResultsDTO Sets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableActionItemEvent);
		Sets.setList(parcelableActionItemEvent.getList());
		return Sets;		
	}

	/**
	 * Takes no input and returns the object from getNotificationInfo.
	 */
	private BaseQueryResultsDTO performQuery_GetNotificationInfoDTO(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableEvent parcelableSalesEvent = service.getNotificationInfo();

		final ObjectQueryResultsDTO resultSets =
				new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		resultSets.setObj(parcelableSalesEvent.getObj());
		return resultSets;
	}

	/**
	 * Deletes the order under "salesOrder". The service's object is dropped, so callers learn the
	 * outcome from the result's status alone.
	 */
	private BaseQueryResultsDTO performQuery_DeleteSalesOrder(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableSalesOrder salesOrder = (ParcelableSalesOrder)query.getAttribute("salesOrder");

		final ParcelableEvent parcelableSalesEvent = service.deleteSalesOrder(salesOrder);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		resultSets.setObj(null);
		return resultSets;
	}

	/**
	 * Takes no input and returns the object from getSavedWorkOrderSearch.
	 */
	private BaseQueryResultsDTO performQuery_SavedWorkOrderSearche(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{		
		final ParcelableEvent parcelableSalesEvent = service.getSavedWorkOrderSearch();
		final ObjectQueryResultsDTO resultSets =
				new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		resultSets.setObj(parcelableSalesEvent.getObj());
		return resultSets;
	}

	/**
	 * The service event is passed to the DTO, but the status is then set by hand.
	 */
	private BaseQueryResultsDTO performQuery_removeCache(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableEvent parcelableSalesEvent = service.removeCache();
		final ObjectQueryResultsDTO resultSets =
				new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableSalesEvent);
		// Runs after construction, so the caller sees STATUS_SUCCESS whatever the removeCache
		// event carried.
		resultSets.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		return resultSets;
	}

	/**
	 * Adds the ParcelableNote under "note" to the customer under the Long "customerId", and
	 * returns the event's object.
	 */
	private BaseQueryResultsDTO performQuery_AddCustomerNote(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableNote parcelableNote = (ParcelableNote)query.getAttribute("note");
		final Long customerId = (Long)query.getAttribute("customerId");
		final ParcelableEvent parcelableNoteEvent = service.addCustomerNote(parcelableNote, customerId);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableNoteEvent);
		resultSets.setObj(parcelableNoteEvent.getObj());
		return resultSets;
	}

	/**
	 * The entity type is read under "entityTypeId" and passed last, after the note and the entity
	 * id.
	 */
	private BaseQueryResultsDTO performQuery_AddEntityNote(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableNote parcelableNote = (ParcelableNote)query.getAttribute("note");
		final Long entityId = (Long)query.getAttribute("entityId");
		final Integer entityType = (Integer)query.getAttribute("entityTypeId");
		final ParcelableEvent parcelablEvent = service.addEntityNote(parcelableNote, entityId, entityType);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelablEvent);
		resultSets.setObj(parcelablEvent.getObj());
		return resultSets;
	}

	/**
	 * Adds a note and then fetches the work order again. The result carries the reloaded work
	 * order, not the note.
	 */
	private BaseQueryResultsDTO performQuery_AddWorkOrderNote(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableNote parcelableNote = (ParcelableNote)query.getAttribute("note");
		// Unboxed right away, so a request without "workOrderId" throws NullPointerException
		// before the service is called.
		final long workOrderId = ((Long)query.getAttribute("workOrderId")).longValue();
		
		// The event from addWorkOrderNote is not kept. The result's status and object both come
		// from the getWorkOrder call that follows.
		service.addWorkOrderNote(parcelableNote, workOrderId);
		// Reload the work order so the result carries the updated notes
		final ParcelableEvent parcelablWorkOrderEvent = service.getWorkOrder(workOrderId);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelablWorkOrderEvent);
		resultSets.setObj(parcelablWorkOrderEvent.getObj());
		return resultSets;		
	}

	@Override
	public BaseQueryResultsDTO performQuery_SendEmergencyMessage(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableEmergency parcelableEmergency = (ParcelableEmergency)query.getAttribute("emergency");
		
		// The returned event is not read. As long as no RemoteException is thrown, the result
		// below reports STATUS_SUCCESS.
		service.sendEmergencyMessage(parcelableEmergency);

		final BaseQueryResultsDTO resultsObject = new BaseQueryResultsDTO(query.getQueryType());
		resultsObject.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		
		return resultsObject;
	}

	/**
	 * Also declared by BaseQueryHandler. It reads "customerSearch" as ParcelableCustomersNearBy,
	 * while the plain customer search reads the same key as ParcelableCustomerSearch.
	 */
	@Override
	public BaseQueryResultsDTO performQuery_NearByCustomerSearch(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableCustomersNearBy customerSearch = (ParcelableCustomersNearBy)query.getAttribute("customerSearch");

		final ParcelableEvent parcelableCustomerEvent = service.getNearByCustomers(customerSearch);
		final ListQueryResultsDTO resultSets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableCustomerEvent);
		resultSets.setList(parcelableCustomerEvent.getList());

		return resultSets;
	}

	/**
	 * Starts the ParcelableActivity under "activity" and returns the event's object.
	 */
	public BaseQueryResultsDTO performQuery_StartActivity(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableActivity parcelableActivity = (ParcelableActivity)query.getAttribute("activity");
		final ParcelableEvent parcelableEvent = service.startActivity(parcelableActivity);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;		
	}

	/**
	 * Needs "activity" and an Integer "statusType". The status is unboxed with intValue, so a null
	 * value throws NullPointerException.
	 */
	public BaseQueryResultsDTO performQuery_ChangeActivityStatus(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableActivity parcelableActivity = (ParcelableActivity)query.getAttribute("activity");
		final int statusType = ((Integer)query.getAttribute("statusType")).intValue();
		final ParcelableEvent parcelableEvent = service.changeActivityStatus(parcelableActivity, statusType);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;		
	}

	/**
	 * Needs the installed product and a Boolean "removeFlag". The "customerId" and "workOrderId"
	 * values are cast inline and passed boxed in that order.
	 */
	public BaseQueryResultsDTO performQuery_ChangeInstalledProductStatus(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableInstalledProduct installedProduct = (ParcelableInstalledProduct)query.getAttribute("installedProduct");
		final boolean removeFlag = ((Boolean)query.getAttribute("removeFlag")).booleanValue();
		final ParcelableEvent parcelableEvent = service.changeInstalledProductStatus(installedProduct, 
				(Long)query.getAttribute("customerId"), (Long)query.getAttribute("workOrderId"), removeFlag);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;		
	}

	/**
	 * One of the BaseQueryHandler methods. Sends the ParcelableCustomer under "customer" to
	 * addCustomer and returns the event's object.
	 */
	@Override
	public BaseQueryResultsDTO performQuery_AddCustomer(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableCustomer customer = (ParcelableCustomer)query.getAttribute("customer");
		final ParcelableEvent parcelableCustomerEvent = service.addCustomer(customer);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableCustomerEvent);
		resultSets.setObj(parcelableCustomerEvent.getObj());
		return resultSets;
	}

	/**
	 * Shares the "customer" key and type with the add handler but calls editCustomer.
	 */
	@Override
	public BaseQueryResultsDTO performQuery_EditCustomer(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableCustomer customer = (ParcelableCustomer)query.getAttribute("customer");
		final ParcelableEvent parcelableCustomerEvent = service.editCustomer(customer);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableCustomerEvent);
		resultSets.setObj(parcelableCustomerEvent.getObj());
		return resultSets;
	}

	/**
	 * The service takes the work order first and then the delivery item, both read from the
	 * request. The work order is cast inline from "workOrder".
	 */
	public BaseQueryResultsDTO performQuery_UpdateDeliveryItem(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {
		final ParcelableDeliveryItem deliveryItem = (ParcelableDeliveryItem)query.getAttribute("deliveryItem");
		final ParcelableEvent parcelableEvent = service.updateDeliveryItem((ParcelableWorkOrder)query.getAttribute("workOrder"), deliveryItem);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;
	}

	/**
	 * Same argument order as the delivery item update: the work order from "workOrder", then the
	 * ParcelableWorkOrderPart.
	 */
	public BaseQueryResultsDTO performQuery_UpdateWorkOrderPart(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {
		final ParcelableWorkOrderPart workOrderPart = (ParcelableWorkOrderPart)query.getAttribute("workOrderPart");
		final ParcelableEvent parcelableEvent = service.updateWorkOrderPart((ParcelableWorkOrder)query.getAttribute("workOrder"), workOrderPart);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;
	}

	/**
	 * Sends the ParcelableWorkOrderPartUsed under "workOrderPartUsed" to updateWorkOrderPartUsed
	 * and returns the event's object.
	 */
	public BaseQueryResultsDTO performQuery_UpdateWorkOrderPartUsed(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {
		final ParcelableWorkOrderPartUsed workOrderPartUsed = (ParcelableWorkOrderPartUsed)query.getAttribute("workOrderPartUsed");
		final ParcelableWorkOrder workOrder = (ParcelableWorkOrder)query.getAttribute("workOrder");
		final ParcelableEvent parcelableEvent = service.updateWorkOrderPartUsed(workOrderPartUsed);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;
	}

	public BaseQueryResultsDTO performQuery_UpdateWorkOrderPartList(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {
		final Set<Long> workOrderIdList = (Set<Long>)query.getAttribute("workOrderIdList");
		final int partStatusId = ((Integer)query.getAttribute("partStatus")).intValue();
		
		return new ObjectQueryResultsDTO<ParcelableEvent>(query.getQueryType(), null);
	}

	/**
	 * Same inputs as the delivery item update, but calls updateDeliveryItemPickupStatus.
	 */
	public BaseQueryResultsDTO performQuery_UpdateDeliveryItemPickup(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {
		final ParcelableDeliveryItem deliveryItem = (ParcelableDeliveryItem)query.getAttribute("deliveryItem");
		final ParcelableEvent parcelableEvent = service.updateDeliveryItemPickupStatus((ParcelableWorkOrder)query.getAttribute("workOrder"), deliveryItem);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;
	}

	/**
	 * One of the BaseQueryHandler methods. performQuery_GetCustomerList makes the same
	 * searchCustomer call with the same "customerSearch" key.
	 */
	@Override
	public BaseQueryResultsDTO performQuery_SearchCustomer(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableCustomerSearch customerSearch = (ParcelableCustomerSearch)query.getAttribute("customerSearch");

		final ParcelableEvent parcelableCustomerEvent = service.searchCustomer(customerSearch);
		final ListQueryResultsDTO resultSets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableCustomerEvent);
		resultSets.setList(parcelableCustomerEvent.getList());

		return resultSets;
	}

	/**
	 * Searches projects with the ParcelableProjectSearch under "projectSearch" and returns the
	 * event's list.
	 */
	public BaseQueryResultsDTO performQuery_SearchProject(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final ParcelableProjectSearch projectSearch = (ParcelableProjectSearch)query.getAttribute("projectSearch");
		final ParcelableEvent parcelableProjectEvent = service.searchProjectList(projectSearch);
		final ListQueryResultsDTO resultSets = new ListQueryResultsDTO<>(query.getQueryType(), parcelableProjectEvent);
		resultSets.setList(parcelableProjectEvent.getList());
		return resultSets;
	}

	/**
	 * Looks up one project by the Long "projectId".
	 */
	public BaseQueryResultsDTO performQuery_GetProject(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final Long projectID = (Long)query.getAttribute("projectId");
		final ParcelableEvent parcelableParcelableEvent = service.getProject(projectID);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableParcelableEvent);
		resultSets.setObj(parcelableParcelableEvent.getObj());
		return resultSets;		
	}

	/**
	 * Finds the project for the work order under "workOrderId". The id is passed boxed to
	 * getWorkOrderProject.
	 */
	public BaseQueryResultsDTO performQuery_GetWorkOrderProject(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException
	{
		final Long workOrderIdd = (Long)query.getAttribute("workOrderId");
		final ParcelableEvent parcelableParcelableEvent = service.getWorkOrderProject(workOrderIdd);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableParcelableEvent);
		resultSets.setObj(parcelableParcelableEvent.getObj());
		return resultSets;		
	}

	/**
	 * Sends the ParcelableWorkOrder under "workOrder" to addWorkOrder and returns the event's
	 * object.
	 */
	public BaseQueryResultsDTO performQuery_AddWorkOrder(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {
		final ParcelableWorkOrder parcelableworkOrder = (ParcelableWorkOrder)query.getAttribute("workOrder");
		final ParcelableEvent parcelableEvent = service.addWorkOrder(parcelableworkOrder);
		final ObjectQueryResultsDTO resultSets = new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableEvent);
		resultSets.setObj(parcelableEvent.getObj());
		return resultSets;
	}

	/**
	 * Takes no input and returns the object from getClientSettings.
	 */
	public  BaseQueryResultsDTO performQuery_GetClientSettings(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException	{
		final ParcelableEvent parcelableWorkOrderEvent = service.getClientSettings();
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableWorkOrderEvent);
		resultSets.setObj(parcelableWorkOrderEvent.getObj());
		return resultSets;
	}

	/**
	 * Makes the same service call as performQuery_AddInvoice, addInvoice(invoice, workOrderId). A
	 * missing "workOrderId" throws NullPointerException at longValue.
	 */
	public BaseQueryResultsDTO performQuery_EditInvoice(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException	{
		long workOrderId = ((Long)query.getAttribute("workOrderId")).longValue();
		final ParcelableEvent parcelableWorkOrderEvent = service.addInvoice((ParcelableInvoice)query.getAttribute("invoice"), workOrderId);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableWorkOrderEvent);
		resultSets.setObj(parcelableWorkOrderEvent.getObj());
		return resultSets;
	}

	/**
	 * Attaches the ParcelableNote under "note" to the invoice whose id is stored under
	 * "invoiceId".
	 */
	public BaseQueryResultsDTO performQuery_AddInvoiceNote(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException	{
		long invoiceId = ((Long)query.getAttribute("invoiceId")).longValue();
		final ParcelableEvent parcelableWorkOrderEvent = service.addInvoiceNote((ParcelableNote)query.getAttribute("note"), invoiceId);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableWorkOrderEvent);
		resultSets.setObj(parcelableWorkOrderEvent.getObj());
		return resultSets;
	}

	/**
	 * The argument order is customer id first, then invoice. That is the reverse of addInvoice,
	 * which takes the invoice first and then the work order id.
	 */
	public BaseQueryResultsDTO performQuery_AddSalesInvoice(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException	 {
		final ParcelableInvoice parcelableInvoice = (ParcelableInvoice)query.getAttribute("invoice");
		final Long customerId = (Long)query.getAttribute("customerId");
		
		final ParcelableEvent parcelableWorkOrderEvent = service.addSalesInvoice(customerId, parcelableInvoice);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableWorkOrderEvent);
		resultSets.setObj(parcelableWorkOrderEvent.getObj());
		return resultSets;
	}

	/**
	 * Looks up a customer, using the cache only when the request carries a "cache" attribute set
	 * to true.
	 */
	public BaseQueryResultsDTO performQuery_GetCustomer(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException	 {
		final Long customerId = (Long)query.getAttribute("customerId");
		boolean cache = false;
		
		// Without a "cache" attribute the flag stays false. For example, a request with only a
		// customerId fetches without the cache.
		if (query.hasAttribute("cache"))	{
			cache = (Boolean)query.getAttribute("cache");
		}

		final ParcelableEvent parcelableWorkOrderEvent = service.getCustomer(customerId , cache);
		final ObjectQueryResultsDTO resultSets =
			new ObjectQueryResultsDTO<>(query.getQueryType(), parcelableWorkOrderEvent);
		resultSets.setObj(parcelableWorkOrderEvent.getObj());
		return resultSets;
	}

	/**
	 * Returns a bare result built from the update event. No location mode object is sent back.
	 */
	public BaseQueryResultsDTO performQuery_SetLocationMode(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {			
		final ParcelableLocationMode parcelableLocationMode = (ParcelableLocationMode)query.getAttribute("locationMode");
		final ParcelableEvent parcelableLocModeEvent = service.updateLocationMode(parcelableLocationMode);
		return new BaseQueryResultsDTO(query.getQueryType(), parcelableLocModeEvent);
	}

	/**
	 * Takes no input and returns the object from getLocationMode.
	 */
	public BaseQueryResultsDTO performQuery_GetLocationMode(BaseQueryRequestDTO query, MobiWorkBackgroundService service) throws RemoteException {						
		final ParcelableEvent parcelableLocModeEvent = service.getLocationMode();
		final ObjectQueryResultsDTO querySets = new ObjectQueryResultsDTO<> (query.getQueryType(), parcelableLocModeEvent);
		querySets.setObj(parcelableLocModeEvent.getObj());
		return querySets;
	}

	/**
	 * "workOrderId" is unboxed into a long, so it must be present. The invoice is passed first.
	 */
	public BaseQueryResultsDTO performQuery_AddInvoice(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long workOrderId = (Long) request.getAttribute("workOrderId");
		ParcelableInvoice invoice = (ParcelableInvoice) request.getAttribute("invoice");
		ParcelableEvent data = service.addInvoice(invoice, workOrderId);
		ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableInvoice>(request.getQueryType(), data);
		result.setObj(data.getObj());
		return result;
	}

    /**
     * The service takes a ParcelablePayment rather than raw ids, so a fresh one is built that
     * carries only the payment id and the payment type id.
     */
    public BaseQueryResultsDTO performQuery_GetPaymentDetails(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long paymentId = (Long) request.getAttribute("paymentId");
        // Both ids are unboxed, so requests must carry "paymentId" as a Long and "paymentTypeId"
        // as an Integer.
        int paymentTypeId = (Integer) request.getAttribute("paymentTypeId");
        ParcelablePayment payment = new ParcelablePayment();
        payment.setPaymentId(paymentId);
        payment.setPaymentTypeId(paymentTypeId);
        ParcelableEvent data = service.getPaymentDetails(payment);
        ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelablePayment>(request.getQueryType(), data);
        result.setObj(data.getObj());
        return result;
    }

	/**
	 * Returns only the event. The card object is read under "payment" and must be a
	 * ParcelableCreditCard.
	 */
	public BaseQueryResultsDTO performQuery_AddCreditCardPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long workOrderId = (Long) request.getAttribute("workOrderId");
		ParcelableCreditCard creditCard = (ParcelableCreditCard) request.getAttribute("payment");
		ParcelableEvent data = service.addCreditCardPayment(creditCard, workOrderId);
		return new BaseQueryResultsDTO(request.getQueryType(), data);
	}

    /**
     * Takes a whole ParcelableSalesOrder and returns the event's object. This differs from the
     * work order payment handlers, which return no object.
     */
    public BaseQueryResultsDTO performQuery_AddPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) request.getAttribute("salesOrder");
        ParcelableEvent data = service.addSalesOrderPayment(salesOrder);
        ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
        result.setObj(data.getObj());
        return result;
    }

    /**
     * The retainer, cash, EFT, wire, customer credit, no-process card, voucher, check and Simplify
     * payment handlers share one shape: a ParcelableRetainerPayment under "payment" plus a
     * required "workOrderId".
     */
    public BaseQueryResultsDTO performQuery_AddRetainerPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addRetainerPayment(payment, workOrderId);
        return new BaseQueryResultsDTO(request.getQueryType(), data);
    }

    /**
     * Cash payments use the retainer payment type and keys, sent to addCashPayment.
     */
    public BaseQueryResultsDTO performQuery_AddCashPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addCashPayment(payment, workOrderId);
        return new BaseQueryResultsDTO(request.getQueryType(), data);
    }

    /**
     * EFT payments differ from the cash handler only in calling addEftPayment.
     */
    public BaseQueryResultsDTO performQuery_AddEFTPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addEftPayment(payment, workOrderId);
        return new BaseQueryResultsDTO(request.getQueryType(), data);
    }

    /**
     * Wire transfers go to addWireTransferPayment with the same payment and work order id.
     */
    public BaseQueryResultsDTO performQuery_AddWireTransferPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addWireTransferPayment(payment, workOrderId);
        return new BaseQueryResultsDTO(request.getQueryType(), data);
    }

    /**
     * Customer credit payments use the shared payment shape and return only the event from
     * addCustomerCreditPayment.
     */
    public BaseQueryResultsDTO performQuery_AddCustomerCreditPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addCustomerCreditPayment(payment, workOrderId);
        return new BaseQueryResultsDTO(request.getQueryType(), data);
    }

    /**
     * Sends the ParcelableInvoiceDiscount under "discount" to addDiscount and returns the event's
     * object.
     */
    public BaseQueryResultsDTO performQuery_AddDiscount(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableInvoiceDiscount discount = (ParcelableInvoiceDiscount) request.getAttribute("discount");
        ParcelableEvent data = service.addDiscount(discount);
        ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
        result.setObj(data.getObj());
        return result;
    }

    /**
     * Same key and type as the add discount handler, but calls removeDiscount.
     */
    public BaseQueryResultsDTO performQuery_RemoveDiscount(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableInvoiceDiscount discount = (ParcelableInvoiceDiscount) request.getAttribute("discount");
        ParcelableEvent data = service.removeDiscount(discount);
        ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
        result.setObj(data.getObj());
        return result;
    }

    /**
     * Card payments recorded without processing still use the ParcelableRetainerPayment type under
     * "payment".
     */
    public BaseQueryResultsDTO performQuery_AddCreditCardNoProcessPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addCreditCardNoProcessPayment(payment, workOrderId);
        return new BaseQueryResultsDTO(request.getQueryType(), data);
    }

    /**
     * Voucher payments follow the shared payment shape and call addVoucherPayment.
     */
    public BaseQueryResultsDTO performQuery_AddVoucherPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addVoucherPayment(payment, workOrderId);
        return new BaseQueryResultsDTO(request.getQueryType(), data);
    }

    /**
     * Check payments follow the shared payment shape and call addCheckPayment.
     */
    public BaseQueryResultsDTO performQuery_AddCheckPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
        long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addCheckPayment(payment, workOrderId);
        return new BaseQueryResultsDTO(request.getQueryType(), data);
    }

	/**
	 * Simplify card payments also read a ParcelableRetainerPayment, unlike the card handler, which
	 * reads ParcelableCreditCard.
	 */
	public BaseQueryResultsDTO performQuery_AddSimplifyCreditCardPayment(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long workOrderId = (Long) request.getAttribute("workOrderId");
        ParcelableRetainerPayment payment = (ParcelableRetainerPayment) request.getAttribute("payment");
        ParcelableEvent data = service.addSimplifyCreditCardPayment(payment, workOrderId);
        return new BaseQueryResultsDTO(request.getQueryType(), data);
	}

	/**
	 * Needs a ParcelableConfirmExpCheckout under "checkout" and a required "workOrderId". Only the
	 * event is returned.
	 */
	public BaseQueryResultsDTO performQuery_ConfirmExpressCheckout(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		ParcelableConfirmExpCheckout checkout = (ParcelableConfirmExpCheckout) request.getAttribute("checkout");
		long workOrderId = (Long) request.getAttribute("workOrderId");
		ParcelableEvent data = service.confirmExpressCheckout(checkout, workOrderId);
		return new BaseQueryResultsDTO(request.getQueryType(), data);
	}

	/**
	 * Unlike the confirm handler, setting up express checkout needs no work order id. The
	 * "checkout" attribute is cast to ParcelableSetExpCheckout.
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SetExpressCheckout(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		ParcelableSetExpCheckout checkout = (ParcelableSetExpCheckout) request.getAttribute("checkout");
		ParcelableEvent data = service.setExpressCheckout(checkout);
		return new BaseQueryResultsDTO(request.getQueryType(), data);
	}

	/**
	 * Takes no input and lists the payment types from getPaymentTypeList.
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetPaymentTypes(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		ParcelableEvent data = service.getPaymentTypeList();
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Lists the billing history for the Long "workOrderId", passed boxed.
	 */
	public BaseQueryResultsDTO performQuery_GetWorkOrderBilling(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long workOrderId = (Long)request.getAttribute("workOrderId");
		ParcelableEvent data = service.getWorkOrderBillingHistoryList(workOrderId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Looks up one invoice by the Long "invoiceId" and returns the event's object.
	 */
	public BaseQueryResultsDTO performQuery_GetInvoicedetails(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long invoiceId = (Long)request.getAttribute("invoiceId");
		ParcelableEvent data = service.getInvoiceDetails(invoiceId);
		ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setObj(data.getObj());
		return result;
	}

	/**
	 * Looks up the retainer for the Long "customerId".
	 */
	public BaseQueryResultsDTO performQuery_GetRetainer(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long customerId = (Long)request.getAttribute("customerId");
		ParcelableEvent data = service.getRetainer(customerId);
		ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setObj(data.getObj());
		return result;
	}

	/**
	 * Passes 0L as the first argument and the ParcelableSignature under "formSignature" as the
	 * second.
	 */
	public BaseQueryResultsDTO performQuery_AddWorkOrderFormSignature(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		ParcelableSignature signature = (ParcelableSignature) request.getAttribute("formSignature");
		ParcelableEvent data = service.addFormSignature(0L, signature);
		ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setObj(data.getObj());
		return result;
	}

	/**
	 * Makes exactly the same call as the work order signature handler above.
	 */
	public BaseQueryResultsDTO performQuery_AddSalesOrderFormSignature(BaseQueryRequestDTO request, MobiWorkBackgroundService service)throws RemoteException {
		ParcelableSignature signature = (ParcelableSignature) request.getAttribute("formSignature");
		ParcelableEvent data = service.addFormSignature(0L, signature);
		ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setObj(data.getObj());
		return result;
	}

	/**
	 * The document lookups below each take one owner id and return the event's list. This one uses
	 * the Long "customerId".
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetCustomerDocuments(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long customerId = (Long)request.getAttribute("customerId");
		ParcelableEvent data = service.getCustomerDocuments(customerId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Lists location notes for the work order under "workOrderId".
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetWorkOrderLocationNotes(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long workOrderId = (Long)request.getAttribute("workOrderId");
		ParcelableEvent data = service.getWorkOrderLocationNotes(workOrderId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Lists notes for the customer under "customerId". Adding one goes through
	 * performQuery_AddCustomerNote.
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetCustomerNotes(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long customerId = (Long)request.getAttribute("customerId");
		ParcelableEvent data = service.getCustomerNotes(customerId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Lists documents for the Long "workOrderId".
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetWorkOrderDocuments(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long workOrderId = (Long)request.getAttribute("workOrderId");
		ParcelableEvent data = service.getWorkOrderDocuments(workOrderId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Lists documents for the Long "taskId".
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetTaskDocuments(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long taskId = (Long)request.getAttribute("taskId");
		ParcelableEvent data = service.getTaskDocuments(taskId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Takes no input and lists the rules from getDeviceActionMobiRuleList.
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetDeviceActionMobiRuleList(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		ParcelableEvent data = service.getDeviceActionMobiRuleList();
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Lists documents for the Long "salesOrderId".
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetSalesOrderDocuments(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long salesOrderId = (Long)request.getAttribute("salesOrderId");
		ParcelableEvent data = service.getSalesOrderDocuments(salesOrderId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Needs both the entity id and its type, which are passed in that order to getEntityDocuments.
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetEntityDocuments(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long entityId = (Long)request.getAttribute("entityId");
		Integer entityTypeId = (Integer)request.getAttribute("entityTypeId");
		ParcelableEvent data = service.getEntityDocuments(entityId,entityTypeId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * The service's return value is ignored. Success is reported whenever deleteInvoice returns
	 * without throwing.
	 */
	public BaseQueryResultsDTO performQuery_DeleteInvoice(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		Long invoiceId = (Long)request.getAttribute("invoiceId");
		service.deleteInvoice(invoiceId);
		BaseQueryResultsDTO result = new BaseQueryResultsDTO(request.getQueryType());
		result.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		return result;
	}

	/**
	 * Delete handlers for documents pass the document first and then the owner id, and return the
	 * event's list rather than an object.
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_DeleteCustomerDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long customerId = (Long)request.getAttribute("customerId");
		ParcelableDocument document = (ParcelableDocument)request.getAttribute("document");
		ParcelableEvent data = service.deleteCustomerDocument(document,customerId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Same shape as the customer document delete, keyed by the Long "taskId".
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_DeleteTaskDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long taskId = (Long)request.getAttribute("taskId");
		ParcelableDocument document = (ParcelableDocument)request.getAttribute("document");
		ParcelableEvent data = service.deleteTaskDocument(document,taskId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Same shape, keyed by the Long "workOrderId".
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_DeleteWorkOrderDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long workOrderId = (Long)request.getAttribute("workOrderId");
		ParcelableDocument document = (ParcelableDocument)request.getAttribute("document");
		ParcelableEvent data = service.deleteWorkOrderDocument(document,workOrderId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Needs three attributes: the owner id and the type id, both unboxed so both required, plus
	 * the document. They are passed as document, id, type.
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_DeleteEntityDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long entityId = (Long)request.getAttribute("entityId");
		int entityTypeId = (Integer)request.getAttribute("entityTypeId");
		ParcelableDocument document = (ParcelableDocument)request.getAttribute("document");
		ParcelableEvent data = service.deleteEntityDocument(document, entityId,entityTypeId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Document add handlers mirror the deletes: document first, then owner id, with the event's
	 * list returned.
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_AddTaskDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long taskId = (Long) request.getAttribute("taskId");
		ParcelableDocument document = (ParcelableDocument) request.getAttribute("document");
		ParcelableEvent data = service.addTaskDocument(document,taskId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Adds the document to the sales order under "salesOrderId".
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_AddSalesOrderDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long salesOrderId = (Long) request.getAttribute("salesOrderId");
		ParcelableDocument document = (ParcelableDocument) request.getAttribute("document");
		ParcelableEvent data = service.addSalesOrderDocument(document,salesOrderId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Adds the document to an entity identified by both "entityId" and "entityTypeId".
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_AddEntityDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long entityId = (Long) request.getAttribute("entityId");
		int entityTypeId = (Integer)request.getAttribute("entityTypeId");
		ParcelableDocument document = (ParcelableDocument) request.getAttribute("document");
		ParcelableEvent data = service.addEntityDocument(document,entityId, entityTypeId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	/**
	 * Unlike the document adds, a form image returns the event's object rather than a list.
	 */
	public BaseQueryResultsDTO performQuery_AddFormImage(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		long formId = (Long)request.getAttribute("formId");
		ParcelableDocument document = (ParcelableDocument)request.getAttribute("document");
		ParcelableEvent data = service.addFormImage(document,formId);
		ObjectQueryResultsDTO result = new ObjectQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setObj(data.getObj());
		return result;
	}

	/**
	 * Performs a query to send a request to add a document to a customer.
	 */
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_AddCustomerDocument(BaseQueryRequestDTO request, MobiWorkBackgroundService service) throws RemoteException {
		// Unboxed into a long, so "customerId" is required before the document is read.
		long customerId = (Long)request.getAttribute("customerId");
		ParcelableDocument document = (ParcelableDocument)request.getAttribute("document");
		ParcelableEvent data = service.addCustomerDocument(document,customerId);
		ListQueryResultsDTO result = new ListQueryResultsDTO<ParcelableEvent>(request.getQueryType(), data);
		result.setList(data.getList());
		return result;
	}

	public BaseQueryResultsDTO performQuery_AddWorkOrderDocument(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// The document is cast inline in the call below. The work order id is unboxed first, so it
		// must be present.
		long workOrderId = (Long)requestDTO.getAttribute("workOrderId");
		
		ParcelableEvent event = mBackgroundService.addWorkOrderDocument((ParcelableDocument)requestDTO.getAttribute("document"), workOrderId);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_AddEntityImage(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Passes 0L as the second argument, with the document cast inline from "document". The
		// result holds the event's object.
		ParcelableEvent event = mBackgroundService.addEntityImage((ParcelableDocument)requestDTO.getAttribute("document"), 0L);
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_SearchTask(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Although it is a search, the result is an ObjectQueryResultsDTO holding the event's
		// object, not a list.
		ParcelableEvent event = mBackgroundService.searchTaskList((ParcelableTaskSearch)requestDTO.getAttribute("taskSearch"));
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_UpdateWorkOrderProperties(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// The property list is passed as a raw List, so its element types are not checked here.
		// The result carries only the event.
		ParcelableEvent event = mBackgroundService.updateWorkOrderCustomProperties((Long)requestDTO.getAttribute("workOrderId"), (List)requestDTO.getAttribute("workOrderPropertyList"));
		
		return new BaseQueryResultsDTO(requestDTO.getQueryType(), event);
	}

	public BaseQueryResultsDTO performQuery_AddTaskComment(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// The task id goes first and the ParcelableTaskComment second. Only the event is returned.
		ParcelableEvent event = mBackgroundService.addTaskComment((Long)requestDTO.getAttribute("taskId"), (ParcelableTaskComment)requestDTO.getAttribute("taskComment"));
		
		return new BaseQueryResultsDTO(requestDTO.getQueryType(), event);
	}

	public BaseQueryResultsDTO performQuery_DeleteFilledForm(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// The id is read under "filledFormFieldId" and passed boxed to deleteFilledForm.
		ParcelableEvent event = mBackgroundService.deleteFilledForm((Long)requestDTO.getAttribute("filledFormFieldId"));
		
		return new BaseQueryResultsDTO(requestDTO.getQueryType(), event);
	}

	public BaseQueryResultsDTO performQuery_UpdateWorkOrderForm(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {

		// "formHolderType" is required, because it is unboxed into an int.
		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		// When getAttribute returns null the id becomes 0. For example, a form update with no work
		// order id sends 0.
		long wokOrderId = (requestDTO.getAttribute("workOrderId") != null) ? ((Long)requestDTO.getAttribute("workOrderId")) : 0;
		long syncItemId = (requestDTO.getAttribute("syncItemId") != null) ? ((Long)requestDTO.getAttribute("syncItemId")) : 0;
		
		// The filled form is cast inline from "filledForm". The arguments go in the order holder
		// type, work order id, form.
		ParcelableEvent event = mBackgroundService.updateForm(formHolderType, wokOrderId, (ParcelableFilledForm) requestDTO.getAttribute("filledForm"));
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetWorkOrderForms(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		
		// "formHolderType" is required. The next two attributes are optional.
		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		// getFromCache defaults to true when its attribute is null, the same as in the sales order
		// forms handler.
		boolean loadfromCache = (requestDTO.getAttribute("getFromCache") != null) ? ((Boolean)requestDTO.getAttribute("getFromCache")) : true;
		// referenceId defaults to 0, which matches the fixed 0L that the other form list handlers
		// pass.
		long referenceId = (requestDTO.getAttribute("referenceId") != null) ? ((Long)requestDTO.getAttribute("referenceId")) : 0;
		
		ParcelableEvent event = mBackgroundService.getFormList(formHolderType, loadfromCache, referenceId);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetLinkedAccountWorkOrderForms(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		
		// Same holder type and cache defaults as the work order forms handler, but no reference id
		// and a call to getLinkedAccountFormList.
		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		boolean loadfromCache = (requestDTO.getAttribute("getFromCache") != null) ? ((Boolean)requestDTO.getAttribute("getFromCache")) : true;
		
		ParcelableEvent event = mBackgroundService.getLinkedAccountFormList(formHolderType, loadfromCache);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetWorkOrderFilledForms(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Unlike the form update, "workOrderId" is required here, because it is unboxed straight
		// into a long.
		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		long wokOrderId = (Long)requestDTO.getAttribute("workOrderId");
		
		ParcelableEvent event = mBackgroundService.getFilledFormList(formHolderType, wokOrderId);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetEntityTimeTrackingList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		
		// This one handler serves the entity, project and crew time tracking types. "entityTypeId"
		// is required and decides which list comes back.
		int reqDataCode = (Integer) requestDTO.getAttribute("entityTypeId");
		
		ParcelableEvent event = mBackgroundService.getEntityTimeTrackingList((Long) requestDTO.getAttribute("entityId"), reqDataCode);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_SearchEntityTimeTrackingList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// The search form is cast inline from "timeTrackingSearchForm". The result is the event's
		// list.
		ParcelableEvent event = mBackgroundService.searchTimeTracking((ParcelableEntitySearchForm) requestDTO.getAttribute("timeTrackingSearchForm"));
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_UpdateEntityTimeTrackingList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Although it is an update, the handler returns the event's list, built from the
		// "timeTrackingTransaction" attribute.
		ParcelableEvent event = mBackgroundService.updateEntityTimeTrackingList((ParcelableTimeTrackingTransaction) requestDTO.getAttribute("timeTrackingTransaction"));
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_UpdateProjectCrew(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Sends the ParcelableCrewTransaction under "crewTransaction" and returns the event's
		// object.
		ParcelableEvent event = mBackgroundService.updateProjectCrew((ParcelableCrewTransaction) requestDTO.getAttribute("crewTransaction"));
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_EntityCopyForms(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Sends the ParcelableEntityCopyForms under "copyForms" and returns the event's object.
		ParcelableEvent event = mBackgroundService.copyEntityForms((ParcelableEntityCopyForms)requestDTO.getAttribute("copyForms"));
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetLastKnownLocation(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Reads the ParcelableLklSearch under "lklSearch" and returns the event's list of
		// locations.
		ParcelableEvent event = mBackgroundService.getLastKnownLocations((ParcelableLklSearch)requestDTO.getAttribute("lklSearch"));
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetForm(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// A single form is fetched, but the result is a ListQueryResultsDTO filled from the
		// event's list.
		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		long formId = (Long)requestDTO.getAttribute("formId");

		ParcelableEvent event = mBackgroundService.getForm(formHolderType, formId);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetFilledForm(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		long wokOrderId = (requestDTO.getAttribute("workOrderId") != null) ? ((Long)requestDTO.getAttribute("workOrderId")) : 0;
		// The "formId" key holds the filled form's id here. It is passed second, after the holder
		// type and before the work order id.
		long filledFormId = (Long)requestDTO.getAttribute("formId");
		
		ParcelableEvent event = mBackgroundService.getFilledForm(formHolderType, filledFormId, wokOrderId);
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetFilledFormById(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		int formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		long wokOrderId = (requestDTO.getAttribute("workOrderId") != null) ? ((Long)requestDTO.getAttribute("workOrderId")) : 0;
		// "formId" is the form's own id here, and the filled form id comes separately from
		// "filledFormId". Both are required.
		long formId = (Long)requestDTO.getAttribute("formId");
		long filledFormId = (Long)requestDTO.getAttribute("filledFormId");
		
		// The argument order is holder type, filled form id, form id, work order id, which differs
		// from the order the values were read in.
		ParcelableEvent event = mBackgroundService.getFilledFormById(formHolderType,filledFormId, formId, wokOrderId);
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetTaskListSettings(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// "taskDetails" is unboxed into a boolean, so a request without it throws
		// NullPointerException.
		boolean loadTaskDetails = (Boolean)requestDTO.getAttribute("taskDetails");
		ParcelableEvent event = mBackgroundService.getListOfTaskList(loadTaskDetails);
		TaskListSettingsResultsDTO resultsDTO = new TaskListSettingsResultsDTO(requestDTO.getQueryType(), event);
		resultsDTO.setTaskList(event.getList());
		// Settings are fetched only when the task list call's status is 1. With any other status,
		// the result keeps the task list event's status and no settings.
		if (event.getStatus() == 1) {
			ParcelableEvent<ParcelableSettings> settingsEvent = mBackgroundService.getSettings();
			if (settingsEvent.getStatus() != 1) {
				// A settings status other than 1 hands the settings event to update on the result,
				// and the settings object is not set.
				resultsDTO.update(settingsEvent);
			} else {
				resultsDTO.setSettings(settingsEvent.getObj());
			}
		}
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetSettings(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Takes no input. The typed DTO holds the ParcelableSettings from the event.
		ParcelableEvent<ParcelableSettings> event = mBackgroundService.getSettings();
		ObjectQueryResultsDTO<ParcelableSettings> resultsDTO = new ObjectQueryResultsDTO<ParcelableSettings>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_SetSettings(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Saves the ParcelableSettings under "settings" and returns only the event, with no
		// object.
		ParcelableEvent event = mBackgroundService.setSettings((ParcelableSettings)requestDTO.getAttribute("settings"));
		return new BaseQueryResultsDTO(requestDTO.getQueryType(), event);
	}

	public BaseQueryResultsDTO performQuery_SetPrinterSettings(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Same "settings" key and type as the save handler, sent to setPrinterSettings.
		ParcelableEvent event = mBackgroundService.setPrinterSettings((ParcelableSettings)requestDTO.getAttribute("settings"));
		return new BaseQueryResultsDTO(requestDTO.getQueryType(), event);
	}

	public BaseQueryResultsDTO performQuery_UpdateNetworkMode(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Needs nothing from the request. Only the event from updateNetworkMode is returned.
		ParcelableEvent event = mBackgroundService.updateNetworkMode();
		return new BaseQueryResultsDTO(requestDTO.getQueryType(), event);
	}

	public BaseQueryResultsDTO performQuery_EditActivity(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// The activity is cast inline from "activity". The event's object is returned.
		ParcelableEvent event = mBackgroundService.editActivity((ParcelableActivity)requestDTO.getAttribute("activity"));
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetNotificationList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Takes no input and returns the event's list from getNotificationList.
		ParcelableEvent event = mBackgroundService.getNotificationList();
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetAddActivityData(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// The cache flag is false unless the request has a "cache" attribute. For example, a
		// request without it fetches the activity types without the cache.
		boolean useCache = (requestDTO.hasAttribute("cache")) ? ((Boolean)requestDTO.getAttribute("cache")) : false;
		ParcelableEvent event = mBackgroundService.getCustomActivityTypeList(useCache);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_AddActivity(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Sends the ParcelableActivity under "activity" to addActivity and returns the event's
		// object.
		ParcelableEvent event = mBackgroundService.addActivity((ParcelableActivity)requestDTO.getAttribute("activity"));
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_GetCurrentActivity(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Takes no input and returns the object from getCurrentActivity.
		ParcelableEvent event = mBackgroundService.getCurrentActivity();
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_StartShift(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Starting and stopping a shift take no input, and each returns the event's object.
		ParcelableEvent event = mBackgroundService.startShift();
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_StopShift(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// The counterpart of the start shift handler, backed by stopShift.
		ParcelableEvent event = mBackgroundService.stopShift();
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setObj(event.getObj());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_GetActivityList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// The date is passed as the String stored under "date", without parsing.
		String day = (String) requestDTO.getAttribute("date");
		// The day count defaults to 1 without a "days" attribute. For example, a request with days
		// 7 asks for seven days.
		int days = (requestDTO.hasAttribute("days")) ? ((Integer)requestDTO.getAttribute("days")) : 1;

		// The third argument is 0L and the cache flag false. The completed and all-activity
		// handlers below pass 1L and 2L instead.
		ParcelableEvent event = mBackgroundService.getActivityList(day, days, 0L, false);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_GetCompletedActivityList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		String day = (String) requestDTO.getAttribute("date");

		// The day count is fixed at 1 and the third argument is 1L, so "days" is ignored here.
		ParcelableEvent event = mBackgroundService.getActivityList(day, 1, 1L, false);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_GetAllActivityList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		String day = (String) requestDTO.getAttribute("date");

		// Passes 2L, and the cache flag comes from "cache" as read. The request must therefore
		// supply it.
		ParcelableEvent event = mBackgroundService.getActivityList(day, 1, 2L, (Boolean)requestDTO.getAttribute("cache"));
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_GetAddTaskData(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Recipients are fetched first, and the result DTO takes its status from this event.
		ParcelableEvent<ParcelableRecipient> recipientEvent = mBackgroundService.getRecipientList();
		AddTaskQueryResultsDTO resultsDTO = new AddTaskQueryResultsDTO(requestDTO.getQueryType(), recipientEvent);
		resultsDTO.setRecipients(recipientEvent.getList());
		// Categories are fetched only after the recipient call reports status 1.
		if (recipientEvent.getStatus() == 1) {
			ParcelableEvent<ParcelableIdName> taskCatEvent = mBackgroundService.getTaskCategoryList();
			if (taskCatEvent.getStatus() != 1) {
				// A failing category call hands its event to update on the result. The recipients
				// already set stay in place.
				resultsDTO.update(taskCatEvent);
			} else {
				resultsDTO.setCategories(taskCatEvent.getList());
			}
		}
		
		return resultsDTO;

	}

	public BaseQueryResultsDTO performQuery_GetCustomStatusList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {

		Integer customStatusType = (Integer)requestDTO.getAttribute("customStatusType");
		// "all" defaults to false when its attribute is null. "customStatusType" is passed boxed
		// as read.
		boolean all = (requestDTO.getAttribute("all") != null) ? (Boolean)requestDTO.getAttribute("all") : false;
		
		ParcelableEvent event = mBackgroundService.getCustomStatusList(customStatusType, all);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_getWorkOrderTypeList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// The work order type and asset type lists take no input and return their event's list.
		ParcelableEvent event = mBackgroundService.getWorkOrderTypeList();
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_getAssetTypeList(
			BaseQueryRequestDTO requestDTO,
			MobiWorkBackgroundService mBackgroundService)
			throws RemoteException {
		// Same shape as the work order type list, backed by getAssetTypeList.
		ParcelableEvent event = mBackgroundService.getAssetTypeList();
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;	
	}

	public BaseQueryResultsDTO performQuery_GetSMSDebugInfo(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent<String> stringEvent = backgroundService.getDebugInfoSmsText();
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), stringEvent);
		// The object is the event's string result, not getObj.
		result.setObj(stringEvent.getStringResult());
		return result;
	}

	public BaseQueryResultsDTO performQuery_ShutDown(
			BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// Calls stopLocal. The event is returned without an object.
		ParcelableEvent<String> stringEvent = backgroundService.stopLocal();
		return new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
	}

	public BaseQueryResultsDTO performQuery_AddTask(
			BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableTask task = (ParcelableTask) queryRequestObj.getAttribute("task");
		String taskListName = (String) queryRequestObj.getAttribute("taskListName");
		Boolean privateFlag = (Boolean) queryRequestObj.getAttribute("privateFlag");
		// The task, the list name and the Boolean privateFlag are passed as read. Only the event
		// comes back.
		ParcelableEvent<String> stringEvent = backgroundService.addTask(task, taskListName, privateFlag);
		return new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
	}

	public BaseQueryResultsDTO performQuery_AddTaskList(BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableTaskList taskList = (ParcelableTaskList) queryRequestObj.getAttribute("taskList");
		// Adding a task list returns the event's object, unlike adding a task, which returns only
		// the event.
		ParcelableEvent<String> stringEvent = backgroundService.addTaskList(taskList);
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), stringEvent);
		result.setObj(stringEvent.getObj());
		return result;
	}

	public BaseQueryResultsDTO performQuery_AddMessage(BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableMessage message = (ParcelableMessage) queryRequestObj.getAttribute("message");
		// The recipient list is an unchecked cast to List<String>, so its element types are not
		// checked here.
		List<String> toList = (List<String>) queryRequestObj.getAttribute("toList");
		ParcelableEvent<String> stringEvent = backgroundService.sendMessage(message, toList);
		return new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
	}

	public BaseQueryResultsDTO performQuery_AddReminder(BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableReminder reminder = (ParcelableReminder) queryRequestObj.getAttribute("reminder");
		// Reminders take a "toList" of recipients in the same unchecked List<String> form as
		// messages.
		List<String> toList = (List<String>) queryRequestObj.getAttribute("toList");
		ParcelableEvent<String> stringEvent = backgroundService.addReminder(reminder, toList);
		
		return new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
	}

	public BaseQueryResultsDTO performQuery_EditAlarm(BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableAlarm alarm = (ParcelableAlarm) queryRequestObj.getAttribute("alarm");
		ParcelableEvent stringEvent = null;
		// The alarm status type id picks the call: 2 acknowledges and 3 closes. Any other value,
		// for example 1, leaves the event null, and that null is passed to the result constructor.
		if (alarm.getAlarmStatusTypeId() == 2)
			stringEvent = backgroundService.acknowledgeAlarm(alarm);
		else if (alarm.getAlarmStatusTypeId() == 3)
			stringEvent = backgroundService.closeAlarm(alarm);
		
		return new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
	}

	public BaseQueryResultsDTO performQuery_GetDebugInfo(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// Debug information is returned as a typed list of ParcelableString.
		ParcelableEvent<ParcelableString> stringEvent = backgroundService.getDebugInfo();
		ListQueryResultsDTO<ParcelableString> result = new ListQueryResultsDTO<ParcelableString>(
				queryRequestObj.getQueryType(), stringEvent);
		result.setList(stringEvent.getList());
		return result;
	}

	public BaseQueryResultsDTO performQuery_EditEquipment(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEquipment equipment = (ParcelableEquipment) queryRequestObj.getAttribute("equipment");
		Long workOrderId = (Long) queryRequestObj.getAttribute("workOrderId");
		// Equipment edits go to resolveWOEquipment with the equipment and the boxed "workOrderId".
		// Only the event is returned.
		ParcelableEvent stringEvent = backgroundService.resolveWOEquipment(equipment, workOrderId);
		return new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
	}

	public BaseQueryResultsDTO performQuery_EditTask(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableTask task = (ParcelableTask) queryRequestObj.getAttribute("task");
		// Sends the ParcelableTask under "task" to editTask and returns only the event.
		ParcelableEvent stringEvent = backgroundService.editTask(task);
		return new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
	}

	public BaseQueryResultsDTO performQuery_EditTaskList(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableTaskList taskList = (ParcelableTaskList) queryRequestObj.getAttribute("taskList");
		// Sends the ParcelableTaskList under "taskList" to editTaskList and returns only the
		// event.
		ParcelableEvent stringEvent = backgroundService.editTaskList(taskList);
		return new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
	}

	public BaseQueryResultsDTO performQuery_EditWorkOrder(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableWorkOrder workOrder = (ParcelableWorkOrder) queryRequestObj.getAttribute("workOrder");
		// The edit, assignment and status handlers for work orders all read "workOrder" and return
		// the event's object, typed as String.
		ParcelableEvent<String> stringEvent = backgroundService.updateWorkOrder(workOrder);
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), stringEvent);
		result.setObj(stringEvent.getObj());
		return result;
	}

	public BaseQueryResultsDTO performQuery_UpdateWorkOrderAssignment(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableWorkOrder workOrder = (ParcelableWorkOrder) queryRequestObj.getAttribute("workOrder");
		// Same inputs as the work order edit, sent to updateWorkOrderAssignement.
		ParcelableEvent<String> stringEvent = backgroundService.updateWorkOrderAssignement(workOrder);
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), stringEvent);
		result.setObj(stringEvent.getObj());
		return result;
	}

	public BaseQueryResultsDTO performQuery_UpdateWorkOrderStatus(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableWorkOrder workOrder = (ParcelableWorkOrder) queryRequestObj.getAttribute("workOrder");
		// Same inputs again, sent to updateWorkOrderStatus.
		ParcelableEvent<String> stringEvent = backgroundService.updateWorkOrderStatus(workOrder);
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), stringEvent);
		result.setObj(stringEvent.getObj());
		return result;
	}

	public BaseQueryResultsDTO performQuery_SaveTaskListPriorities(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableTaskList taskList = (ParcelableTaskList) queryRequestObj.getAttribute("taskList");
		// Sends the task list under "taskList" to saveTaskListPriorities and returns only the
		// event.
		ParcelableEvent stringEvent = backgroundService.saveTaskListPriorities(taskList);
		return new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
	}

	public BaseQueryResultsDTO performQuery_Login(BaseQueryRequestDTO queryRequestObj,  
		MobiWorkBackgroundService backgroundService) throws RemoteException {
		String userId = (String)queryRequestObj.getAttribute("username");
		String password = (String)queryRequestObj.getAttribute("password");
		// "rememberMe" is passed as a boxed Boolean, together with the username and password
		// strings.
		Boolean rememberMeOn = (Boolean) queryRequestObj.getAttribute("rememberMe");
		
		ParcelableEvent<String> stringEvent = backgroundService.login(userId, password, rememberMeOn);
	
		ObjectQueryResultsDTO<Boolean> result = new ObjectQueryResultsDTO<Boolean>(
				queryRequestObj.getQueryType(), stringEvent);
		
		// The result's object is the event's boolean result, so callers read success as a Boolean
		// rather than a string.
		result.setObj(stringEvent.isBooleanResult());
		return result;
	}

	public BaseQueryResultsDTO performQuery_GetCustomerSettings(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// The Long "clientId" selects whose customer settings getClientCustomerSettings returns.
		Long clientId = (Long) queryRequestObj.getAttribute("clientId");
		ParcelableEvent<String> stringEvent = backgroundService.getClientCustomerSettings(clientId);
		ObjectQueryResultsDTO<String> result = 
			new ObjectQueryResultsDTO<String>(queryRequestObj.getQueryType(), stringEvent);
		result.setObj(stringEvent.getObj());
		return result;
	}

	public BaseQueryResultsDTO performQuery_Logout(BaseQueryRequestDTO queryRequestObj,  
	MobiWorkBackgroundService backgroundService) throws RemoteException {
		backgroundService.logout();
		// logout's return value is not used. This locally built event, typed to ParcelableString
		// with true, is what the result is built from.
		ParcelableEvent<String> stringEvent = new ParcelableEvent<String>(ParcelableString.class, true);
		return new BaseQueryResultsDTO(
				queryRequestObj.getQueryType(), stringEvent);
	}

	public BaseQueryResultsDTO performQuery_CheckLogin(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		
		// No attributes are read. The event's object is returned as a ParcelableString.
		ParcelableEvent<ParcelableString> status = backgroundService.needToLogin();	
		
		ObjectQueryResultsDTO<ParcelableString> result = new ObjectQueryResultsDTO<ParcelableString>(
				queryRequestObj.getQueryType(), status);
		
		result.setObj(status.getObj());
		
		return result;
	}

	public BaseQueryResultsDTO performQuery_GetLocation(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		
		// Takes no input and returns the location object from getCurrentLocation.
		ParcelableEvent<ParcelableLocation> location = backgroundService.getCurrentLocation();		
		ObjectQueryResultsDTO<ParcelableLocation> result = new ObjectQueryResultsDTO<ParcelableLocation>(
				queryRequestObj.getQueryType(), location);
		
		result.setObj(location.getObj());
		return result;
	}

	public BaseQueryResultsDTO performQuery_Info(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		
		ParcelableEvent<Long> startTime = backgroundService.getServiceStartTime();
		InfoQueryResultsDTO result = new InfoQueryResultsDTO(
				queryRequestObj.getQueryType(), startTime);
		// The start time is stored before any other call, so even an early return below still
		// carries it.
		result.setStartTime(startTime.getLongResult());
		
		// Each step stops early and reports the failing event when its status is not 1
		ParcelableEvent<ParcelableLocation> location = backgroundService.getCurrentLocation();		
		// The location, communication time, settings and server address are fetched in that order.
		// The first status other than 1 is handed to update, and the result is returned at once
		// with the later fields unset.
		if (location.getStatus() != 1) {
			result.update(location);
			return result;
		}
		
		result.setLocation(location.getObj());
		
		ParcelableEvent<Long> communicationTime = backgroundService.getLastCommunicationTime();
		if (communicationTime.getStatus() != 1) {
			result.update(communicationTime);
			return result;
		}
		
		result.setCommunicationTime(communicationTime.getLongResult());
		
		ParcelableEvent<ParcelableSettings> settings = backgroundService.getSettings();
		if (settings.getStatus() != 1) {
			result.update(settings);
			return result;
		}
		
		ParcelableSettings s = settings.getObj();
		// A settings event with status 1 but a null object passes the check above but leaves the
		// login and heartbeat fields unset.
		if (s  != null) {
			result.setLoginTime(s.getLoginTime());
			result.setLoginId(s.getLoginId());
			result.setGcmRegId(s.getGcmRegId());
			result.setHbInterval(s.getHbInterval());
		}
		
		// The server address is fetched last, so it is present only when every earlier step
		// reported status 1.
		ParcelableEvent<String> serverIp = backgroundService.getBackendServerIpAddress();
		if (serverIp.getStatus() != 1) {
			result.update(serverIp);
			return result;
		}
		
		result.setBackendServerIpAddress(serverIp.getStringResult());
		 
		return result;
	}

	public BaseQueryResultsDTO performQuery_Status(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
			
		// The status comes back as a list of ParcelableString, carried in an object result rather
		// than a list result.
		ParcelableEvent<List<ParcelableString>> status = backgroundService.getStatus();
		ObjectQueryResultsDTO<List<ParcelableString>> result = new ObjectQueryResultsDTO<List<ParcelableString>>(
				queryRequestObj.getQueryType(), status);
		result.setObj(status.getObj());
			
		return result;	
	}

	public BaseQueryResultsDTO performQuery_SendOfflineData(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// Takes no input and returns the object from sendOfflineData.
		ParcelableEvent<String> event = backgroundService.sendOfflineData();
		
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), event);
		
		result.setObj(event.getObj());
		return result;
	}

	public BaseQueryResultsDTO performQuery_SendSyncItem(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// Sends the ParcelableSyncItem under "syncItem" and returns the event's object.
		ParcelableSyncItem syncItem = (ParcelableSyncItem) queryRequestObj.getAttribute("syncItem");
		
		ParcelableEvent<String> event = backgroundService.sendSyncItem(syncItem);
		
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), event);
		
		result.setObj(event.getObj());
		return result;
	}

	public BaseQueryResultsDTO performQuery_GetConnectionStatus(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// Takes no input and returns the connection status object as a String.
		ParcelableEvent<String> connectionStatus = backgroundService.getConnectionStatus();
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), connectionStatus);
		result.setObj(connectionStatus.getObj());
		return result;	
	}

	public BaseQueryResultsDTO performQuery_GetServerIp(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent<String> serverIp = backgroundService.getBackendServerIpAddress();
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), serverIp);
		// Uses the event's string result, the same value the information handler stores as the
		// backend server address.
		result.setObj(serverIp.getStringResult());
		return result;	
	}

	public BaseQueryResultsDTO performQuery_Recipients(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent recipients = backgroundService.getRecipientList();
		ListQueryResultsDTO result = new ListQueryResultsDTO<>(
					queryRequestObj.getQueryType(), recipients);
		// The list is copied only when it is non-null and non-empty. For example, an empty list
		// leaves the DTO with whatever list it started with.
		if (recipients != null && recipients.getList() != null && recipients.getList().size() > 0) 
				result.setList(recipients.getList());
		return result;
	}

	public BaseQueryResultsDTO performQuery_GetMessageUserList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableEvent messageUserList = backgroundService.getMessageUserList();
		ListQueryResultsDTO result = new ListQueryResultsDTO<>(
					queryRequestObj.getQueryType(), messageUserList);
		// Applies the same non-empty guard as the recipients handler to the message user list.
		if (messageUserList != null && messageUserList.getList() != null && messageUserList.getList().size() > 0) 
				result.setList(messageUserList.getList());
		return result;
	}

	public BaseQueryResultsDTO performQuery_GetSalesAchievementList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		Integer timeType = (Integer) queryRequestObj.getAttribute("timeType");
		Integer month = (Integer) queryRequestObj.getAttribute("month");
		Integer year = (Integer) queryRequestObj.getAttribute("year");
		// The three Integer attributes "timeType", "month" and "year" are passed boxed in that
		// order.
		ParcelableEvent achievementList = backgroundService.getSalesAchievementList(timeType, month, year);
		ListQueryResultsDTO result = new ListQueryResultsDTO<>(
					queryRequestObj.getQueryType(), achievementList);
		// The non-empty guard means an empty achievement list is not copied into the result.
		if (achievementList != null && achievementList.getList() != null && achievementList.getList().size() > 0) 
				result.setList(achievementList.getList());
		return result;
	}

	public BaseQueryResultsDTO performQuery_GetSalesRankingList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		Integer timeType = (Integer) queryRequestObj.getAttribute("timeType");
		Integer kpiType = (Integer) queryRequestObj.getAttribute("kpiType");
		Integer month = (Integer) queryRequestObj.getAttribute("month");
		Integer year = (Integer) queryRequestObj.getAttribute("year");
		// The ranking call adds "kpiType" as the second argument, between the time type and the
		// month.
		ParcelableEvent achievementList = backgroundService.getSalesRankingList(timeType, kpiType, month, year);
		ListQueryResultsDTO result = new ListQueryResultsDTO<>(
					queryRequestObj.getQueryType(), achievementList);
		if (achievementList != null && achievementList.getList() != null && achievementList.getList().size() > 0) 
				result.setList(achievementList.getList());
		return result;
	}

    public BaseQueryResultsDTO performQuery_ChangeWorkOrderBidStatus(BaseQueryRequestDTO queryRequestObj,
                                                                     MobiWorkBackgroundService backgroundService) throws RemoteException {
        ParcelableAvailableWorkOrder availableWorkOrder = (ParcelableAvailableWorkOrder) queryRequestObj.getAttribute("availableWorkOrder");
        // The value stored under "workOrderId" is passed to changeWorkOrderBidStatus as its second
        // argument.
        Long status = (Long) queryRequestObj.getAttribute("workOrderId");

        ParcelableEvent<String> event = backgroundService.changeWorkOrderBidStatus(availableWorkOrder, status);
        ObjectQueryResultsDTO<String> dto = new ObjectQueryResultsDTO<String>(
                queryRequestObj.getQueryType(), event);

        dto.setObj(event.getObj());

        return dto;
    }

    public BaseQueryResultsDTO performQuery_CategoryList(BaseQueryRequestDTO queryRequestObj,
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// Despite the general case name, this handler lists task categories from
		// getTaskCategoryList.
		ParcelableEvent categoryList = backgroundService.getTaskCategoryList();
		ListQueryResultsDTO result = new ListQueryResultsDTO<>(
					queryRequestObj.getQueryType(), categoryList);
		result.setList(categoryList.getList());

		return result;
	}

	public BaseQueryResultsDTO performQuery_WorkOrderList(BaseQueryRequestDTO queryRequestObj, 
		MobiWorkBackgroundService backgroundService) throws RemoteException {
		// The list, custom list and nearby list handlers for work orders all read a
		// ParcelableWorkOrderSearch under "workOrderSearch".
		ParcelableWorkOrderSearch workOrderSearch = (ParcelableWorkOrderSearch) queryRequestObj.getAttribute("workOrderSearch");
		ParcelableEvent<ParcelableWorkOrder> workOrderList = backgroundService.getWorkOrders(workOrderSearch);
		ListQueryResultsDTO<ParcelableWorkOrder> result = new ListQueryResultsDTO<ParcelableWorkOrder>(
					queryRequestObj.getQueryType(), workOrderList);
		result.setList(workOrderList.getList());

		return result;
	}	

	public BaseQueryResultsDTO performQuery_AvailableWorkOrderList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {

		// Takes no input. Available work orders come from getAvailableWorkOrderList.
		ParcelableEvent<ParcelableWorkOrder> awoList = backgroundService.getAvailableWorkOrderList();
		ListQueryResultsDTO<ParcelableWorkOrder> result = new ListQueryResultsDTO<ParcelableWorkOrder>(
					queryRequestObj.getQueryType(), awoList);
		result.setList(awoList.getList());

		return result;
	}

	public BaseQueryResultsDTO performQuery_AcceptWorkOrderList(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// Takes no input. Lists the work orders from getAcceptWorkOrderList.
		ParcelableEvent<ParcelableWorkOrder> aworList = backgroundService.getAcceptWorkOrderList();
		ListQueryResultsDTO<ParcelableWorkOrder> result = new ListQueryResultsDTO<ParcelableWorkOrder>(
					queryRequestObj.getQueryType(), aworList);
		result.setList(aworList.getList());

		return result;
	}

	public BaseQueryResultsDTO performQuery_AssignWorkOrderList(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// Takes no input. Lists the work orders from getAssignWorkOrderList.
		ParcelableEvent<ParcelableWorkOrder> assignWoList = backgroundService.getAssignWorkOrderList();
		ListQueryResultsDTO<ParcelableWorkOrder> result = new ListQueryResultsDTO<ParcelableWorkOrder>(
					queryRequestObj.getQueryType(), assignWoList);
		result.setList(assignWoList.getList());

		return result;
	}

	public BaseQueryResultsDTO performQuery_UpdateWorkOrderAcceptStatus(BaseQueryRequestDTO queryRequestObj,  
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// Sends the ParcelableWoAcceptRequest under "acceptRequest" and returns the event's
		// object.
		ParcelableWoAcceptRequest aworList = (ParcelableWoAcceptRequest) queryRequestObj.getAttribute("acceptRequest");
		ParcelableEvent<String> event = backgroundService.updateWoAcceptStatus(aworList);
		ObjectQueryResultsDTO<String> result = new ObjectQueryResultsDTO<String>(
				queryRequestObj.getQueryType(), event);
		result.setObj(event.getObj());
		return result;
	}

	public BaseQueryResultsDTO performQuery_CustomWorkOrderList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableWorkOrderSearch workOrderSearch = (ParcelableWorkOrderSearch) queryRequestObj.getAttribute("workOrderSearch");
		// Same search attribute as the work order list, sent to getCustomWorkOrders.
		ParcelableEvent<ParcelableWorkOrder> workOrderList = backgroundService.getCustomWorkOrders(workOrderSearch);
		ListQueryResultsDTO<ParcelableWorkOrder> result = new ListQueryResultsDTO<ParcelableWorkOrder>(
					queryRequestObj.getQueryType(), workOrderList);
		result.setList(workOrderList.getList());
		return result;
	}

	public BaseQueryResultsDTO performQuery_NearbyWorkOrderList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		ParcelableWorkOrderSearch workOrderSearch = (ParcelableWorkOrderSearch) queryRequestObj.getAttribute("workOrderSearch");
		// Same search attribute again, sent to getNearbyWorkOrders.
		ParcelableEvent<ParcelableWorkOrder> workOrderList = backgroundService.getNearbyWorkOrders(workOrderSearch);
		ListQueryResultsDTO<ParcelableWorkOrder> result = new ListQueryResultsDTO<ParcelableWorkOrder>(
					queryRequestObj.getQueryType(), workOrderList);
		result.setList(workOrderList.getList());
		return result;
	}

	public BaseQueryResultsDTO performQuery_AlarmList(BaseQueryRequestDTO queryRequestObj, 
			MobiWorkBackgroundService backgroundService) throws RemoteException {
		// Takes no input and returns the alarms as a typed list.
		ParcelableEvent<ParcelableAlarm> alarmList = backgroundService.getAlarms();
		ListQueryResultsDTO<ParcelableAlarm> result = new ListQueryResultsDTO<ParcelableAlarm>(
					queryRequestObj.getQueryType(), alarmList);
		result.setList(alarmList.getList());
		return result;
	}

    public BaseQueryResultsDTO performQuery_MessageList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException 
    {
        // Takes no input. The result is a raw ListQueryResultsDTO filled from getMessages.
        ParcelableEvent e = service.getMessages();
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    /**
     * Returns the list of sent messages.
     */
    public BaseQueryResultsDTO performQuery_SentMessageList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException 
    {
        // Takes no input and returns the event's list from getSentMessageList.
        ParcelableEvent e = service.getSentMessageList();
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_TaskList_List(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException 
    {
    	// "taskDetails" is passed boxed here, while the task list settings handler unboxes the
    	// same key into a boolean.
    	Boolean fetchDetails = (Boolean) queryDto.getAttribute("taskDetails");

        ParcelableEvent e = service.getListOfTaskList(fetchDetails);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_GetApiToken(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException 
    {
        ParcelableEvent apiTokenEvent = service.getApiToken();
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), apiTokenEvent);
        // A null token event leaves the token null rather than failing.
        String token = (apiTokenEvent != null) ? apiTokenEvent.getStringResult() : null;

        //Get the Host IP
        ParcelableEvent backendEvent = service.getBackendServerIpAddress();
        // The host comes from a second service call and is null-guarded in the same way.
        String backendHost = (backendEvent != null) ? backendEvent.getStringResult() : null;

        //Return the server data
        objResult.setObj(new ServerData(backendHost, token));

        return objResult;
    }

    /**
     * Makes the same searchCustomer call with the same "customerSearch" key as
     * performQuery_SearchCustomer.
     */
    public BaseQueryResultsDTO performQuery_GetCustomerList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        ParcelableCustomerSearch search = (ParcelableCustomerSearch) queryDto.getAttribute("customerSearch");

        ParcelableEvent e = service.searchCustomer(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_GetProductList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Takes no input and returns the full product list from getProductList.
        ParcelableEvent e = service.getProductList();
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_GetCustomerAddressList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // The address and contact list handlers both take the Long "customerId" and return the
        // event's list.
        Long customerId = (Long) queryDto.getAttribute("customerId");

        ParcelableEvent e = service.getCustomerAddressList(customerId);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_GetCustomerContactList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        Long customerId = (Long) queryDto.getAttribute("customerId");

        // Same key as the address list, sent to getCustomerContactList.
        ParcelableEvent e = service.getCustomerContactList(customerId);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_GetPaypalConfig(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Takes no input and returns the object from getPaypalConfig.
        ParcelableEvent e = service.getPaypalConfig();
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_GetEmergencyWatDogMessage(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Takes no input and returns the object from getEmergencyWatchDogMessage.
        ParcelableEvent e = service.getEmergencyWatchDogMessage();
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_GetInstalledProduct(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Looks up one installed product by the Long "installedProductId".
        Long installedProductId = (Long) queryDto.getAttribute("installedProductId");

        ParcelableEvent e = service.getInstalledProduct(installedProductId);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_GetUser(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        Long userId = (Long) queryDto.getAttribute("userId");

        // "userId" is unboxed with longValue, so a request without it throws NullPointerException.
        ParcelableEvent e = service.getUser(userId.longValue());
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_GetCustomerInstalledProducts(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        Long customerId = (Long) queryDto.getAttribute("customerId");

        // Lists the installed products for the Long "customerId".
        ParcelableEvent e = service.getCustomerInstalledProducts(customerId);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_GetAddInstalledProductData(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        Long customerId = (Long) queryDto.getAttribute("customerId");

        // Makes the same service call as the customer installed products handler, but wraps the
        // reply in an AddInstalledProductQueryResultsDTO.
        ParcelableEvent e = service.getCustomerInstalledProducts(customerId);
        AddInstalledProductQueryResultsDTO result = new AddInstalledProductQueryResultsDTO(queryDto.getQueryType(), e);
        
        // status 1 means the lookup succeeded
        if(e.getStatus() == 1) {
            // With any other status the list is not copied, and the result keeps the event's
            // status.
            result.setInstalledProductList(e.getList());
        }

        return result;
    }

    public BaseQueryResultsDTO performQuery_GetAddInstalledProduct(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // The work order id must be present, because it is unboxed before the installed product is
        // read.
        long workOrderId = (Long) queryDto.getAttribute("workOrderId");
        ParcelableInstalledProduct product = (ParcelableInstalledProduct) queryDto.getAttribute("installedProduct");

        ParcelableEvent e = service.addInstalledProduct(product, workOrderId);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_GetAddCustomerInstalledProduct(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Same shape as the work order variant, keyed by the required "customerId" instead.
        long customerId = (Long) queryDto.getAttribute("customerId");
        ParcelableInstalledProduct product = (ParcelableInstalledProduct) queryDto.getAttribute("installedProduct");

        ParcelableEvent e = service.addCustomerInstalledProduct(product, customerId);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_SearchProductList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Serves the four product search and scan types and the local product list, all reading
        // "searchProduct".
        ParcelableProductSearch search = (ParcelableProductSearch) queryDto.getAttribute("searchProduct");

        ParcelableEvent e = service.searchProductList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_SearchEquipmentList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Serves the five grouped equipment types and the NFC search, all reading
        // "searchEquipment".
        ParcelableEquipmentSearch search = (ParcelableEquipmentSearch) queryDto.getAttribute("searchEquipment");

        ParcelableEvent e = service.searchEquipmentList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_SearchUserList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // The request stores a UserSearchDTO, which is wrapped in a new ParcelableUserSearch
        // before the service call.
        UserSearchDTO search = (UserSearchDTO) queryDto.getAttribute("userSearch");

        ParcelableEvent e = service.searchUserList(new ParcelableUserSearch(search));
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_SearchStoreList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Reads the ParcelableStoreSearch under "searchStore" and returns the event's list.
        ParcelableStoreSearch search = (ParcelableStoreSearch) queryDto.getAttribute("searchStore");

        ParcelableEvent e = service.searchStoreList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_SearchStoreProductList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Shares the "searchProduct" key with the product search but calls searchStoreProductList.
        ParcelableProductSearch search = (ParcelableProductSearch) queryDto.getAttribute("searchProduct");

        ParcelableEvent e = service.searchStoreProductList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_SearchOnlineProductList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Shares the "searchProduct" key again, sent to searchOnlineProductList.
        ParcelableProductSearch search = (ParcelableProductSearch) queryDto.getAttribute("searchProduct");

        ParcelableEvent e = service.searchOnlineProductList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    private BaseQueryResultsDTO performQuery_getFieldLookupValues(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// The lookup text comes from "lookupString" and the field from the Long "mobiFormFieldId".
    	// The field id is passed first.
    	String lookupString = (String) queryDto.getAttribute("lookupString");
    	Long fieldId = (Long) queryDto.getAttribute("mobiFormFieldId");
        ParcelableEvent e = service.getFieldLookupValues(fieldId, lookupString);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    private BaseQueryResultsDTO performQuery_getsearchFieldMultipleChoiceValues(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// Same field key as the lookup handler, with the text under "searchString". The result is
    	// an object, not a list.
    	String searchString = (String) queryDto.getAttribute("searchString");
    	Long fieldId = (Long) queryDto.getAttribute("mobiFormFieldId");
        ParcelableEvent e = service.searchFieldMultipleChoiceValues(fieldId, searchString);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_GetTimesheetList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // The date is passed as the String stored under "date".
        String date = (String) queryDto.getAttribute("date");

        ParcelableEvent e = service.getTimesheetList(date);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_SearchPoi(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Reads the ParcelablePoiSearch under "poiSearch" and returns the event's list.
        ParcelablePoiSearch search = (ParcelablePoiSearch) queryDto.getAttribute("poiSearch");

        ParcelableEvent e = service.searchPoi(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_AddPoi(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// Adding and editing a point of interest share the "poi" key and return the event's
    	// object.
    	ParcelablePoi poi = (ParcelablePoi) queryDto.getAttribute("poi");

        ParcelableEvent e = service.addPoi(poi);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_EditPoi(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// Same key as the add handler, sent to editPoi.
    	ParcelablePoi poi = (ParcelablePoi) queryDto.getAttribute("poi");

        ParcelableEvent e = service.editPoi(poi);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    public BaseQueryResultsDTO performQuery_GetPoiCategoryList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
        // Takes no input and lists the point of interest categories.
        ParcelableEvent e = service.getPoiCategoryList();
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_SendEntityReadEvent(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// The type is read under "entityType", not the "entityTypeId" key that the other entity
    	// handlers use.
    	Integer entityTypeId = (Integer) queryDto.getAttribute("entityType");
    	Long entityUid = (Long) queryDto.getAttribute("entityId");

        // The event is not kept. The result reports STATUS_SUCCESS whenever this call returns.
        service.sendEntityReadEvent(entityTypeId, entityUid);
        BaseQueryResultsDTO result = new BaseQueryResultsDTO(queryDto.getQueryType());
        result.setStatus(QueryResultStatusType.STATUS_SUCCESS);
        return result;
    }

    public BaseQueryResultsDTO performQuery_SearchFilledFormList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// Reads the ParcelableFormSearch under "formSearch" and returns the event's list.
    	ParcelableFormSearch search = (ParcelableFormSearch) queryDto.getAttribute("formSearch");

        ParcelableEvent e = service.searchFilledFormList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_GetEntityFilledFormList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	Long uid = (Long) queryDto.getAttribute("entityId");
    	Integer entityTypeId = (Integer) queryDto.getAttribute("entityTypeId");

        // Passes 0L as the middle argument, between the entity id and its type id.
        ParcelableEvent e = service.getEntityFilledFormList(uid, 0L, entityTypeId);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    public BaseQueryResultsDTO performQuery_GetGenericEntityList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// The generic entity search is read under the plain key "search".
    	ParcelableGenericEntitySearch search = (ParcelableGenericEntitySearch) queryDto.getAttribute("search");

        ParcelableEvent e = service.getGenericEntityList(search);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    private BaseQueryResultsDTO performQuery_GetGenericEntity(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// Looks up a generic entity by the Long "genericEntityId".
    	Long uid = (Long) queryDto.getAttribute("genericEntityId");

        ParcelableEvent e = service.getGenericEntity(uid);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    private BaseQueryResultsDTO performQuery_AddGenericEntity(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// Add, edit and delete for generic entities share the "genericEntity" key, and each
    	// returns the event's object.
    	ParcelableGenericEntity entity = (ParcelableGenericEntity) queryDto.getAttribute("genericEntity");

        ParcelableEvent e = service.addGenericEntity(entity);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    private BaseQueryResultsDTO performQuery_EditGenericEntity(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// Same key and type as the add handler, sent to editGenericEntity.
    	ParcelableGenericEntity entity = (ParcelableGenericEntity) queryDto.getAttribute("genericEntity");

        ParcelableEvent e = service.editGenericEntity(entity);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    private BaseQueryResultsDTO performQuery_DeleteGenericEntity(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// Unlike the other delete handlers here, this one copies the event's object into the
    	// result.
    	ParcelableGenericEntity entity = (ParcelableGenericEntity) queryDto.getAttribute("genericEntity");

        ParcelableEvent e = service.deleteGenericEntity(entity);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

    private BaseQueryResultsDTO performQuery_GetStorePlanogramList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// Lists planograms for the Long "storeId".
    	Long storeId = (Long) queryDto.getAttribute("storeId");

        ParcelableEvent e = service.getStorePlanogramList(storeId);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    private BaseQueryResultsDTO performQuery_GetStorePlanogramAuditList(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// Needs both "storeId" and "planogramId", which are passed boxed in that order.
    	Long storeId = (Long) queryDto.getAttribute("storeId");
    	Long planogramId = (Long) queryDto.getAttribute("planogramId");

        ParcelableEvent e = service.getStorePlanogramAuditList(storeId, planogramId);
        ListQueryResultsDTO listResult = new ListQueryResultsDTO(queryDto.getQueryType(), e);
        listResult.setList(e.getList());

        return listResult;
    }

    private BaseQueryResultsDTO performQuery_savePlanogramAudit(BaseQueryRequestDTO queryDto, MobiWorkBackgroundService service) throws RemoteException
    {
    	// Saves the ParcelablePlanogramAudit under "planogramAudit" and returns the event's
    	// object.
    	ParcelablePlanogramAudit planogramAudit = (ParcelablePlanogramAudit) queryDto.getAttribute("planogramAudit");

        ParcelableEvent e = service.savePlanogramAudit(planogramAudit);
        ObjectQueryResultsDTO objResult = new ObjectQueryResultsDTO(queryDto.getQueryType(), e);
        objResult.setObj(e.getObj());

        return objResult;
    }

	private BaseQueryResultsDTO performQuery_getPlanogramAudit(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Looks up one audit by "planogramAuditId".
        Long id = (Long) requestDTO.getAttribute("planogramAuditId");
        ParcelableEvent result = service.getPlanogramAudit(id);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_getPlanogram(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Looks up one planogram by "planogramId".
        Long id = (Long) requestDTO.getAttribute("planogramId");
        ParcelableEvent result = service.getPlanogram(id);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddProjectAction(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableEntityAction entityAction = (ParcelableEntityAction) requestDTO.getAttribute("entityAction");
        Long projectId = (Long) requestDTO.getAttribute("projectId");
        // The project id goes first and the ParcelableEntityAction second.
        ParcelableEvent result = service.addProjectAction(projectId, entityAction);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AssignAssetToUser(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The asset is read under "asset" as a ParcelableInstalledProduct.
        ParcelableInstalledProduct assignedAsset = (ParcelableInstalledProduct) requestDTO.getAttribute("asset");
        ParcelableEvent result = service.assignAssetToUser(assignedAsset);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    public BaseQueryResultsDTO performQuery_GetSalesOrderReturnForms(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The three sales-related form handlers share this pattern: a required holder type, a
        // cache flag that defaults to true, and a fixed 0L reference.
        Integer holderType = (Integer) requestDTO.getAttribute("formHolderType");
        boolean cacheLoad = requestDTO.getAttribute("getFromCache")!=null ? (Boolean) requestDTO.getAttribute("getFromCache") : true;
        ParcelableEvent result = service.getFormList(holderType, cacheLoad, 0L);
        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), result);
        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_GetSalesOrderReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The "salesReturnId" key is shared with performQuery_GetSalesReturn. The two differ only
        // in the service method.
        Long id = (Long) requestDTO.getAttribute("salesReturnId");
        ParcelableEvent result = service.getSalesOrderReturn(id);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddSalesOrderReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The add, edit, delete and checkout handlers for sales order returns all read a
        // ParcelableSalesReturn under "salesReturn".
        ParcelableSalesReturn salesReturn = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        ParcelableEvent result = service.addSalesOrderReturn(salesReturn);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_EditSalesOrderReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturn = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        // Same input as the add handler, sent to editSalesOrderReturn.
        ParcelableEvent result = service.editSalesOrderReturn(salesReturn);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_DeleteSalesOrderReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturn = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        ParcelableEvent result = service.deleteSalesOrderReturn(salesReturn);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        // The object is cleared, so callers judge the delete by the result's status alone.
        responseDTO.setObj(null);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_SearchSalesOrderReturnList(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Searches with the shared "salesSearchForm" key, sent to searchSalesOrderReturn.
        ParcelableSalesSearchForm salesSearchForm = (ParcelableSalesSearchForm) requestDTO.getAttribute("salesSearchForm");
        ParcelableEvent result = service.searchSalesOrderReturn(salesSearchForm);

        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), result);

        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddSalesOrderReturnItem(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Item handlers read the return under "salesReturn" and the product under "productId", and
        // pass them in that order.
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        Long productId = (Long) requestDTO.getAttribute("productId");

        ParcelableEvent result = service.addSalesOrderReturnItem(salesReturnId, productId);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_DeleteSalesOrderReturnItem(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        // Same inputs as the add item handler, sent to deleteSalesOrderReturnItem.
        Long productId = (Long) requestDTO.getAttribute("productId");

        ParcelableEvent result = service.deleteSalesOrderReturnItem(salesReturnId, productId);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_editSalesOrderReturnItem(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        // Same inputs again, sent to editSalesOrderReturnItem.
        Long productId = (Long) requestDTO.getAttribute("productId");
        ParcelableEvent result = service.editSalesOrderReturnItem(salesReturnId, productId);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_CheckoutSalesOrderReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        // Checkout needs only the return object, not a product id.
        ParcelableEvent result = service.checkoutSalesOrderReturn(salesReturnId);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    public BaseQueryResultsDTO performQuery_GetSalesReturnForms(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Same form pattern as the sales order return forms handler: holder type required, cache
        // defaulting to true, reference 0L.
        Integer holderType = (Integer) requestDTO.getAttribute("formHolderType");
        boolean cacheLoad = requestDTO.getAttribute("getFromCache")!=null ? (Boolean) requestDTO.getAttribute("getFromCache") : true;
        ParcelableEvent result = service.getFormList(holderType, cacheLoad, 0L);
        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), result);
        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_GetSalesReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Uses the same "salesReturnId" key as performQuery_GetSalesOrderReturn, sent to
        // getSalesReturn.
        Long id = (Long) requestDTO.getAttribute("salesReturnId");
        ParcelableEvent result = service.getSalesReturn(id);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddSalesReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The add, edit, delete and checkout handlers for sales returns mirror the sales order
        // return family, with their own service methods.
        ParcelableSalesReturn salesReturn = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        ParcelableEvent result = service.addSalesReturn(salesReturn);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_EditSalesReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturn = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        // Same input as the add handler, sent to editSalesReturn.
        ParcelableEvent result = service.editSalesReturn(salesReturn);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_DeleteSalesReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturn = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        ParcelableEvent result = service.deleteSalesReturn(salesReturn);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        // As with the other delete handlers, the object is cleared and only the status matters.
        responseDTO.setObj(null);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_SearchSalesReturnList(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesSearchForm salesSearchForm = (ParcelableSalesSearchForm) requestDTO.getAttribute("salesSearchForm");
        // Searches sales returns with the same "salesSearchForm" key used for sales orders.
        ParcelableEvent result = service.searchSalesReturn(salesSearchForm);

        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), result);

        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddSalesReturnItem(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        // Item calls pass the return and then the boxed product id.
        Long productId = (Long) requestDTO.getAttribute("productId");

        ParcelableEvent result = service.addSalesReturnItem(salesReturnId, productId);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_DeleteSalesReturnItem(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        Long productId = (Long) requestDTO.getAttribute("productId");
        // Same inputs as the add item handler, sent to deleteSalesReturnItem.
        ParcelableEvent result = service.deleteSalesReturnItem(salesReturnId, productId);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_editSalesReturnItem(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        Long productId = (Long) requestDTO.getAttribute("productId");
        // Same inputs again, sent to editSalesReturnItem.
        ParcelableEvent result = service.editSalesReturnItem(salesReturnId, productId);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_CheckoutSalesReturn(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        ParcelableSalesReturn salesReturnId = (ParcelableSalesReturn) requestDTO.getAttribute("salesReturn");
        // Checks out the return under "salesReturn" and returns the event's object.
        ParcelableEvent result = service.checkoutSalesReturn(salesReturnId);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_EditCustomerCredit(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Sends the ParcelableCustomerCreditUpdate under "customerCredit" and returns the event's
        // object.
        ParcelableCustomerCreditUpdate customerCredit = (ParcelableCustomerCreditUpdate) requestDTO.getAttribute("customerCredit");
        ParcelableEvent result = service.editCustomerCredit(customerCredit);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_GetStockAuditList(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Reads the ParcelableStockAuditSearchForm under "stockAuditSearchForm" and returns the
        // event's list.
        ParcelableStockAuditSearchForm searchForm = (ParcelableStockAuditSearchForm) requestDTO.getAttribute("stockAuditSearchForm");
        ParcelableEvent result = service.searchStockAuditList(searchForm);

        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), result);

        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_UpdateStockAudit(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Sends the ParcelableStockAudit under "stockAudit" to updateStockAudit.
        ParcelableStockAudit stockAudit = (ParcelableStockAudit) requestDTO.getAttribute("stockAudit");

        ParcelableEvent result = service.updateStockAudit(stockAudit);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AdjustStock(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Sends the ParcelableStockAdjustment under "stockAdjustment" to adjustStock.
        ParcelableStockAdjustment stockAdjustment = (ParcelableStockAdjustment) requestDTO.getAttribute("stockAdjustment");

        ParcelableEvent result = service.adjustStock(stockAdjustment);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_GetStockReceivals(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Reads the receival search form under "stockReceivalSearchForm" and returns the list of
        // receivals.
        ParcelableStockReceivalSearchForm stockReceivalSearchForm = (ParcelableStockReceivalSearchForm) requestDTO.getAttribute("stockReceivalSearchForm");

        ParcelableEvent result = service.getStockReceivalList(stockReceivalSearchForm);

        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), result);
        List results = result.getList();

        responseDTO.setList(results);

        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_TransferStock(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The transfer is read under "transferStock" as a ParcelableStockTransfer.
        ParcelableStockTransfer parcelableStockTransfer = (ParcelableStockTransfer) requestDTO.getAttribute("transferStock");

        ParcelableEvent result = service.transferStock(parcelableStockTransfer);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddStockReceival(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Adding and updating a receival share the "stockReceival" key and both return the event's
        // object.
        ParcelableStockReceival stockReceival = (ParcelableStockReceival) requestDTO.getAttribute("stockReceival");

        ParcelableEvent result = service.addStockReceival(stockReceival);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_UpdateStockReceival(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Same key and type as the add handler, sent to updateStockReceival.
        ParcelableStockReceival stockReceival = (ParcelableStockReceival) requestDTO.getAttribute("stockReceival");

        ParcelableEvent result = service.updateStockReceival(stockReceival);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_GetJobCosting(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // The id is read under "expenseId" and passed boxed to getJobCosting.
        Long id = (Long) requestDTO.getAttribute("expenseId");
        ParcelableEvent result = service.getJobCosting(id);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddJobCosting(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Add, edit and delete for job costing read a ParcelableExpense under "expense".
        ParcelableExpense expense = (ParcelableExpense) requestDTO.getAttribute("expense");
        ParcelableEvent result = service.addJobCosting(expense);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_EditJobCosting(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Same input as the add handler, sent to editJobCosting.
        ParcelableExpense expense = (ParcelableExpense) requestDTO.getAttribute("expense");
        ParcelableEvent result = service.editJobCosting(expense);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);

        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_SearchJobCostingList(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Reads the ParcelableExpenseSearchForm under "expenseSearchForm" and returns the event's
        // list.
        ParcelableExpenseSearchForm expenseSearchForm = (ParcelableExpenseSearchForm) requestDTO.getAttribute("expenseSearchForm");
        ParcelableEvent result = service.searchJobCostingList(expenseSearchForm);

        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), result);

        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_DeleteJobCosting(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Unlike the sales and estimate deletes, this delete returns the event's object.
        ParcelableExpense parcelableExpense = (ParcelableExpense) requestDTO.getAttribute("expense");

        ParcelableEvent result = service.deleteJobCosting(parcelableExpense);

        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    public BaseQueryResultsDTO performQuery_GetEstimateForms(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Follows the same form pattern as the sales return forms handler: holder type required,
        // cache default true, reference 0L.
        Integer holderType = (Integer) requestDTO.getAttribute("formHolderType");
        boolean cacheLoad = requestDTO.getAttribute("getFromCache")!=null ? (Boolean) requestDTO.getAttribute("getFromCache") : true;
        ParcelableEvent result = service.getFormList(holderType, cacheLoad, 0L);
        ListQueryResultsDTO responseDTO = new ListQueryResultsDTO<>(requestDTO.getQueryType(), result);
        List list = result.getList();
        responseDTO.setList(list);
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_AddEstimate(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Sends the ParcelableEstimate under "estimate" to addEstimate and returns the event's
        // object.
        ParcelableEstimate estimate = (ParcelableEstimate) requestDTO.getAttribute("estimate");
        ParcelableEvent result = service.addEstimate(estimate);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

    private BaseQueryResultsDTO performQuery_EditEstimate(BaseQueryRequestDTO requestDTO, MobiWorkBackgroundService service) throws RemoteException {
        // Same input as the add handler, sent to editEstimate.
        ParcelableEstimate estimate = (ParcelableEstimate) requestDTO.getAttribute("estimate");
        ParcelableEvent result = service.editEstimate(estimate);
        ObjectQueryResultsDTO responseDTO = new ObjectQueryResultsDTO<>(requestDTO.getQueryType(), result);
        responseDTO.setObj(result.getObj());
        return responseDTO;
    }

	@SuppressWarnings("rawtypes")
	private BaseQueryResultsDTO performQuery_DeleteEstimate(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// The object is cleared after deleteEstimate, so callers rely on the status alone.
		ParcelableEstimate estimate = (ParcelableEstimate) queryRequestDTO.getAttribute("estimate");
		ParcelableEvent parcelableEvent = service.deleteEstimate(estimate);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(null);
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_AddEstimateItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Estimate item handlers pass the estimate and then the boxed "productId".
		ParcelableEstimate estimate = (ParcelableEstimate) queryRequestDTO.getAttribute("estimate");
		Long productId = (Long) queryRequestDTO.getAttribute("productId");
		ParcelableEvent parcelableEvent = service.addEstimateItem(estimate, productId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_DeleteEstimateItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Same inputs as the add item handler, sent to deleteEstimateItem.
		ParcelableEstimate estimate = (ParcelableEstimate) queryRequestDTO.getAttribute("estimate");
		Long productId = (Long) queryRequestDTO.getAttribute("productId");
		ParcelableEvent parcelableEvent = service.deleteEstimateItem(estimate, productId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_editEstimateItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Same inputs again, sent to editEstimateItem.
		ParcelableEstimate estimate = (ParcelableEstimate) queryRequestDTO.getAttribute("estimate");
		Long productId = (Long) queryRequestDTO.getAttribute("productId");
		ParcelableEvent parcelableEvent = service.editEstimateItem(estimate, productId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseQueryResultsDTO performQuery_GetEntityForms(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// The holder type is read under "formHolderType" and is required, because it is unboxed
		// into an int.
		int entityTypeId = (Integer) queryRequestDTO.getAttribute("formHolderType");
		boolean getDataFromCache = true;
		// The cache flag stays true unless a non-null "getFromCache" attribute says otherwise.
		if (queryRequestDTO.getAttribute("getFromCache") != null) {
			getDataFromCache = (Boolean) queryRequestDTO.getAttribute("getFromCache");
		}
		ParcelableEvent parcelableEvent = service.getFormList(entityTypeId, getDataFromCache, 0L);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseQueryResultsDTO performQuery_GetEntity(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Both the type and the id are unboxed, so both attributes are required. The type goes
		// first.
		int entityTypeId = (Integer) queryRequestDTO.getAttribute("entityTypeId");
		long entityId = (Long) queryRequestDTO.getAttribute("entityId");
		ParcelableEvent parcelableEvent = service.getEntity(entityTypeId, entityId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_AddEntity(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Reads a ParcelableBaseEntity under "entity". The type id is passed before it in the
		// call.
		ParcelableBaseEntity entity = (ParcelableBaseEntity) queryRequestDTO
				.getAttribute("entity");
		int entityTypeId = (Integer) queryRequestDTO.getAttribute("entityTypeId");
		ParcelableEvent parcelableEvent = service.addEntity(entityTypeId, entity);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;

	}

	@SuppressWarnings("rawtypes")
	private BaseQueryResultsDTO performQuery_DeleteEntity(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Same inputs as the add handler. The object is cleared after deleteEntity.
		ParcelableBaseEntity entity = (ParcelableBaseEntity) queryRequestDTO
				.getAttribute("entity");
		int entityTypeId = (Integer) queryRequestDTO.getAttribute("entityTypeId");
		ParcelableEvent parcelableEvent = service.deleteEntity(entityTypeId, entity);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(null);
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_DeleteNonAvailability(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {

		// "timeOffId" and "deleteRepeating" are both unboxed, so both are required.
		long timeOffId = (Long) queryRequestDTO.getAttribute("timeOffId");

		boolean deleteRepeating = (Boolean) queryRequestDTO.getAttribute("deleteRepeating");
		ParcelableEvent parcelableEvent = service.deleteNonAvailability(timeOffId, deleteRepeating);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(null);
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SearchEntity(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Reads the ParcelableEntitySearchForm under "entitySearchForm". The type id is passed
		// first.
		ParcelableEntitySearchForm searchForm = (ParcelableEntitySearchForm) queryRequestDTO
				.getAttribute("entitySearchForm");
		int entityTypeId = (Integer) queryRequestDTO.getAttribute("entityTypeId");
		ParcelableEvent parcelableEvent = service.searchEntity(entityTypeId, searchForm);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_AddPurchaseOrderItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// The "purchaseOrder" key holds a ParcelablePurchaseRequest, and "productId" is required.
		ParcelablePurchaseRequest purchaseOrderDTO = (ParcelablePurchaseRequest) queryRequestDTO
				.getAttribute("purchaseOrder");
		long productId = (Long) queryRequestDTO.getAttribute("productId");
		ParcelableEvent parcelableEvent = service.addPurchaseOrderItem(purchaseOrderDTO, productId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_DeletePurchaseOrderItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Same inputs as the add item handler, sent to deletePurchaseOrderItem.
		ParcelablePurchaseRequest purchaseRequest = (ParcelablePurchaseRequest) queryRequestDTO
				.getAttribute("purchaseOrder");
		long productId = (Long) queryRequestDTO.getAttribute("productId");
		ParcelableEvent parcelableEvent = service.deletePurchaseOrderItem(purchaseRequest, productId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_CheckoutPurchaseRequest(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Checkout needs only the request read under "purchaseOrder".
		ParcelablePurchaseRequest purchaseOrderDTO = (ParcelablePurchaseRequest) queryRequestDTO
				.getAttribute("purchaseOrder");
		ParcelableEvent parcelableEvent = service.checkoutPurchaseRequest(purchaseOrderDTO);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_editPurchaseOrderItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Same inputs as the add item handler, sent to editPurchaseOrderItem.
		ParcelablePurchaseRequest purchaseOrderDTO = (ParcelablePurchaseRequest) queryRequestDTO
				.getAttribute("purchaseOrder");
		long productId = (Long) queryRequestDTO.getAttribute("productId");
		ParcelableEvent parcelableEvent = service.editPurchaseOrderItem(purchaseOrderDTO, productId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetCheckList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Takes no input and returns the event's list from getCheckList.
		ParcelableEvent parcelableEvent = service.getCheckList();
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetExpenseDashboardList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Reads the ParcelableExpenseDashboard under "expenseDashboard" and returns the event's
		// list.
		ParcelableExpenseDashboard expenseDashboard = (ParcelableExpenseDashboard) queryRequestDTO
				.getAttribute("expenseDashboard");
		ParcelableEvent parcelableEvent = service.getExpenseDashboardList(expenseDashboard);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SearchLoadItem(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Serves the search, scan and multi-scan load item types, which all use "searchString".
		String searchString = (String) queryRequestDTO.getAttribute("searchString");
		ParcelableEvent parcelableEvent = service.searchLoadItem(searchString);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SendLoadEvent(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {

		// The five load event handlers read "loadEvent" as a ParcelableLoadEvent and differ only
		// in the service method.
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) queryRequestDTO
				.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = service.sendLoadEvent(loadEvent);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetUnloadItemList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// "userId" is unboxed, so it is required for both the unload and load item lists.
		long userId = (Long) queryRequestDTO.getAttribute("userId");
		ParcelableEvent parcelableEvent = service.getUnloadItemList(userId);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetLoadItemList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Same key as the unload list, sent to getLoadItemList.
		long userId = (Long) queryRequestDTO.getAttribute("userId");
		ParcelableEvent parcelableEvent = service.getLoadItemList(userId);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SendDeliveryEvent(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Sends the load event to sendDeliveryEvent and returns the event's object.
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) queryRequestDTO
				.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = service.sendDeliveryEvent(loadEvent);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseQueryResultsDTO performQuery_GetNonAvailability(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// "fromDate", "toDate" and "defaultDateRange" are all unboxed into primitives, so each
		// must be present.
		long fromDate = (Long) queryRequestDTO.getAttribute("fromDate");
		long toDate = (Long) queryRequestDTO.getAttribute("toDate");
		boolean defaultDateRange = (Boolean) queryRequestDTO
				.getAttribute("defaultDateRange");
		ParcelableEvent parcelableEvent = service.getNonAvailabilityList(fromDate, toDate, defaultDateRange);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_AddNonAvailability(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Sends the ParcelableNonAvailability under "nonAvailability" and returns the event's
		// object.
		ParcelableNonAvailability nonAvailability = (ParcelableNonAvailability) queryRequestDTO
				.getAttribute("nonAvailability");
		ParcelableEvent parcelableEvent = service.addNonAvailability(nonAvailability);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_AddPartsEvent(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Sends the load event to addPartsEvent.
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) queryRequestDTO
				.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = service.addPartsEvent(loadEvent);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_AddLaborServicesEvent(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Sends the load event to addLaborServicesEvent.
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) queryRequestDTO
				.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = service.addLaborServicesEvent(loadEvent);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SendDeliveryItemsEvent(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Sends the load event to sendDeliveryItemsEvent.
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) queryRequestDTO
				.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = service.sendDeliveryItemsEvent(loadEvent);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SendPickupItemsEvent(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {

		// Sends the load event to sendPickupItemsEvent.
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent) queryRequestDTO
				.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = service.sendPickupItemsEvent(loadEvent);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetStoreAuditList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// "storeId" is unboxed here, so it is required, unlike the planogram handlers, which pass
		// it boxed.
		long storeId = (Long) queryRequestDTO.getAttribute("storeId");
		ParcelableEvent parcelableEvent = service.getStoreAuditList(storeId);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_SaveStoreAudit(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Saving a store audit and updating inventory from one both read "storeAudit".
		ParcelableStoreAudit storeAudit = (ParcelableStoreAudit) queryRequestDTO
				.getAttribute("storeAudit");
		ParcelableEvent parcelableEvent = service.saveStoreAudit(storeAudit);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetStoreAudit(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Looks up one audit by the required "storeAuditId".
		long storeAuditId = (Long) queryRequestDTO.getAttribute("storeAuditId");
		ParcelableEvent parcelableEvent = service.getStoreAudit(storeAuditId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetWarehouseList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Takes no input and lists the warehouses.
		ParcelableEvent parcelableEvent = service.getWarehouseList();
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_UpdateWarehouse(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Although it is an update, the result is the event's list rather than an object.
		ParcelableWarehouse warehouse = (ParcelableWarehouse) queryRequestDTO
				.getAttribute("warehouse");
		ParcelableEvent parcelableEvent = service.updateWarehouse(warehouse);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_addCustomerContact(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Adding a contact also returns a list, filled from the event built for the "contact"
		// attribute.
		ParcelableContact contact = (ParcelableContact) queryRequestDTO
				.getAttribute("contact");
		ParcelableEvent parcelableEvent = service.addCustomerContact(contact);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_cloneEstimate(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// The source estimate's id is read under "cloneEstimateId" and is required.
		long estimateId = (Long) queryRequestDTO.getAttribute("cloneEstimateId");
		ParcelableEvent parcelableEvent = service.cloneEstimate(estimateId);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseQueryResultsDTO performQuery_UpdateTax(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Sends the ParcelableInvoiceTax under "tax" to updateTax and returns the event's object.
		ParcelableInvoiceTax tax = (ParcelableInvoiceTax) queryRequestDTO.getAttribute("tax");
		ParcelableEvent parcelableEvent = service.updateTax(tax);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_GetCustomerInvoiceList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Lists the invoices for the required "customerId".
		long customerId = (Long) queryRequestDTO.getAttribute("customerId");
		ParcelableEvent parcelableEvent = service.getCustomerInvoiceList(customerId);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_StoreAuditUpdateInventory(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Same "storeAudit" key as the save handler, sent to storeAuditUpdateInventory.
		ParcelableStoreAudit storeAudit = (ParcelableStoreAudit) queryRequestDTO.getAttribute("storeAudit");
		ParcelableEvent parcelableEvent = service.storeAuditUpdateInventory(storeAudit);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private BaseQueryResultsDTO performQuery_StockAuditUpdateInventory(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// Same "stockAudit" key as the stock audit update, sent to stockAuditUpdateInventory.
		ParcelableStockAudit stockAudit = (ParcelableStockAudit) queryRequestDTO.getAttribute("stockAudit");
		ParcelableEvent parcelableEvent = service.stockAuditUpdateInventory(stockAudit);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(),
				parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseQueryResultsDTO performQuery_GetAccessableBranchList(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		// Any exception from the service call, RemoteException included, is caught and its stack
		// trace printed. The event then stays null.
		try {
			parcelableEvent = service.getAccessableBranchList();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The DTO is built even when the event is null, so a failed call still returns a result
		// tagged with the query type.
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		// With a null event the list is left unset rather than read.
		if (parcelableEvent != null) {
			queryResultsDTO.setList(parcelableEvent.getList());
		}
		return queryResultsDTO;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public BaseQueryResultsDTO performQuery_GetBuilderDocuments(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
		// "projectId" is unboxed into a long, so it is required before getBuilderDocuments is
		// called.
		long projectId = (Long) queryRequestDTO.getAttribute("projectId");
		ParcelableEvent parcelableEvent = service.getBuilderDocuments(projectId);
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_weemoConnect(BaseQueryRequestDTO queryRequestDTO,
			MobiWorkBackgroundService service) throws RemoteException {
	return null;
	}
}
