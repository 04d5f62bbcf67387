package com.quavavia.devices.android.services;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcelable;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.MobiController_TimerTask_ActivateAdmin;
import com.quavavia.device.common.MobiController_TimerTask_ActivateNetworkLocation;
import com.quavavia.device.common.MobiController_TimerTask_BrickDeviceTask;
import com.quavavia.device.common.MobiController_TimerTask_DisableSettingsTask;
import com.quavavia.device.common.MobiEventListener;
import com.quavavia.device.common.cache.MobiCacheService;
import com.quavavia.device.common.dto.ActionItemDTO;
import com.quavavia.device.common.dto.ActionItemResultDTO;
import com.quavavia.device.common.dto.ActionItemSearchDTO;
import com.quavavia.device.common.dto.ActivityDTO;
import com.quavavia.device.common.dto.ActivitySearchDTO;
import com.quavavia.device.common.dto.AddressDTO;
import com.quavavia.device.common.dto.AlarmDTO;
import com.quavavia.device.common.dto.AvailableWorkOrderDTO;
import com.quavavia.device.common.dto.BranchListDTO;
import com.quavavia.device.common.dto.CheckListItemDTO;
import com.quavavia.device.common.dto.CheckListItemResultDTO;
import com.quavavia.device.common.dto.ContactDTO;
import com.quavavia.device.common.dto.CustomActivityTypeDTO;
import com.quavavia.device.common.dto.CustomStatusDTO;
import com.quavavia.device.common.dto.CustomerDTO;
import com.quavavia.device.common.dto.CustomerSearchDTO;
import com.quavavia.device.common.dto.DeliveryItemDTO;
import com.quavavia.device.common.dto.DeviceEventDTO;
import com.quavavia.device.common.dto.DeviceMessageDTO;
import com.quavavia.device.common.dto.DocumentDTO;
import com.quavavia.device.common.dto.EmergencyMessageDTO;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.EntityActionUpdateDTO;
import com.quavavia.device.common.dto.EntityCopyFormsDTO;
import com.quavavia.device.common.dto.EntityDTO;
import com.quavavia.device.common.dto.EntityNotesDTO;
import com.quavavia.device.common.dto.EntityPreferenceDTO;
import com.quavavia.device.common.dto.EntitySearchDTO;
import com.quavavia.device.common.dto.EntityTimeTrackingDTO;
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
import com.quavavia.device.common.dto.GroupDTO;
import com.quavavia.device.common.dto.IdNameDTO;
import com.quavavia.device.common.dto.InstalledProductDTO;
import com.quavavia.device.common.dto.InventoryLoadDTO;
import com.quavavia.device.common.dto.InvoiceDTO;
import com.quavavia.device.common.dto.InvoiceDiscountDTO;
import com.quavavia.device.common.dto.InvoiceItemDTO;
import com.quavavia.device.common.dto.InvoiceTaxDTO;
import com.quavavia.device.common.dto.LaborPreferenceDTO;
import com.quavavia.device.common.dto.LastKnownLocationDTO;
import com.quavavia.device.common.dto.LklSearchDTO;
import com.quavavia.device.common.dto.LoadEventItemDTO;
import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.MessageDTO;
import com.quavavia.device.common.dto.MobiFormDTO;
import com.quavavia.device.common.dto.MobiRuleDTO;
import com.quavavia.device.common.dto.NameValueDTO;
import com.quavavia.device.common.dto.NearByCustomerSearchDTO;
import com.quavavia.device.common.dto.NonAvailabilityDTO;
import com.quavavia.device.common.dto.NonAvailabilitySearchDTO;
import com.quavavia.device.common.dto.NotesDTO;
import com.quavavia.device.common.dto.NotificationDTO;
import com.quavavia.device.common.dto.NotificationSettingsDTO;
import com.quavavia.device.common.dto.OpenTokCallDTO;
import com.quavavia.device.common.dto.PlanogramAuditDTO;
import com.quavavia.device.common.dto.PlanogramDTO;
import com.quavavia.device.common.dto.PoiLocationDTO;
import com.quavavia.device.common.dto.PoiSearchDTO;
import com.quavavia.device.common.dto.ProductCategoryDTO;
import com.quavavia.device.common.dto.ProductDTO;
import com.quavavia.device.common.dto.ProductInventoryUpdateDTO;
import com.quavavia.device.common.dto.ProductSearchDTO;
import com.quavavia.device.common.dto.ProductSupplierDTO;
import com.quavavia.device.common.dto.ProjectCrewTransactionDTO;
import com.quavavia.device.common.dto.ProjectDTO;
import com.quavavia.device.common.dto.ProjectSearchDTO;
import com.quavavia.device.common.dto.PurchaseRequestDTO;
import com.quavavia.device.common.dto.ReminderDTO;
import com.quavavia.device.common.dto.ReminderSearchDTO;
import com.quavavia.device.common.dto.SalesAchievementDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;
import com.quavavia.device.common.dto.SalesOrderSearchDTO;
import com.quavavia.device.common.dto.SalesRankDTO;
import com.quavavia.device.common.dto.SearchEntityDTO;
import com.quavavia.device.common.dto.SentMessageDTO;
import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.dto.SignatureDTO;
import com.quavavia.device.common.dto.StockAdjustmentDTO;
import com.quavavia.device.common.dto.StockAuditDTO;
import com.quavavia.device.common.dto.StockAuditSearchDTO;
import com.quavavia.device.common.dto.StockReceivalDTO;
import com.quavavia.device.common.dto.StockReceivalSearchDTO;
import com.quavavia.device.common.dto.StockTransferDTO;
import com.quavavia.device.common.dto.StoreAuditDTO;
import com.quavavia.device.common.dto.StoreDTO;
import com.quavavia.device.common.dto.StoreSearchDTO;
import com.quavavia.device.common.dto.TaskCategoryDTO;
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
import com.quavavia.device.common.dto.WarehouseDTO;
import com.quavavia.device.common.dto.WorkOrderAcceptRequestDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;
import com.quavavia.device.common.dto.WorkOrderPartDTO;
import com.quavavia.device.common.dto.WorkOrderPartUsedDTO;
import com.quavavia.device.common.dto.WorkOrderPropertyDTO;
import com.quavavia.device.common.dto.WorkOrderSearchDTO;
import com.quavavia.device.common.dto.billing.BalanceSheetItemDTO;
import com.quavavia.device.common.dto.billing.ConfirmExpressCheckoutDTO;
import com.quavavia.device.common.dto.billing.CreditCardDTO;
import com.quavavia.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;
import com.quavavia.device.common.dto.billing.LoadEventDTO;
import com.quavavia.device.common.dto.billing.PaymentDTO;
import com.quavavia.device.common.dto.billing.PaymentTypeDTO;
import com.quavavia.device.common.dto.billing.RetainerPaymentDTO;
import com.quavavia.device.common.dto.billing.SetExpressCheckoutDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.request.ActivateDeviceAdminBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.BrickDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.DeActivateDeviceAdminBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.DisableSettingsBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.DisableUSBDebuggingBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.EnableSettingsBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.EnableUSBDebuggingBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.LockDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.OpenTokCallBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UnBrickDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.request.UnlockDeviceBackendRequestEvent;
import com.quavavia.device.common.event.backend.response.ActionItemBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ActionItemListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.AddressListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.AssetTypeListBackendResponseEvent;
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
import com.quavavia.device.common.event.backend.response.NoteBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NotesListBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.NotificationInfoBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.OfflineDataBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.PaypalConfigBackendResponseEvent;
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
import com.quavavia.device.common.event.ui.CurrentLocationEvent;
import com.quavavia.device.common.event.ui.EnableGpsNotificationEvent;
import com.quavavia.device.common.event.ui.EntityActionListUpdateUIEvent;
import com.quavavia.device.common.event.ui.NotificationListUpdateUIEvent;
import com.quavavia.device.common.event.ui.OfflineItemNotificationRequestEvent;
import com.quavavia.device.common.event.ui.SyncErrorNotifyEvent;
import com.quavavia.device.common.event.ui.SyncProgressEvent;
import com.quavavia.device.common.event.ui.UIEvent;
import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.network.NetworkService;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.power.PowerManagerService;
import com.quavavia.device.common.sync.SyncableItem;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.extension.ApplicationManager;
import com.quavavia.devices.android.extension.OnInstalledPackaged;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItemSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAvailableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBalanceSheetItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBranchList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableConfirmExpCheckout;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCreditCard;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCrewTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomersNearBy;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityCopyForms;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpenseDashboard;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpenseSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntitySearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLastKnownLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLklSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLoadInventory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLocationMode;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableLogin;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiRule;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNotification;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableOfflineData;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePaypalConfig;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoiSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProductSupplier;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProjectSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableReminderSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRetainer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesAchievement;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesRank;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSentMessage;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSetExpCheckout;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAdjustment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockReceivalSearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStockTransfer;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStoreAudit;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStoreSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskComment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUserOpenTokSession;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUserSearch;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWoAcceptRequest;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPartUsed;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderProperty;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.quavavia.devices.android.services.model.services.device.AndroidDeviceInfoService;
import com.quavavia.devices.android.services.model.services.location.AndroidLocationService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.services.model.services.network.AndroidNetworkService;
import com.quavavia.devices.android.services.model.services.persistence.AndroidPersistenceService;
import com.quavavia.devices.android.services.model.services.power.AndroidPowerManagerService;
import com.quavavia.devices.android.services.model.services.sesnsor.AndroidSensorService;
import com.quavavia.devices.android.ui.activities.DeviceActivateAdminActivity;
import com.quavavia.devices.android.ui.activities.DeviceDeactivateAdminActivity;
import com.quavavia.devices.android.ui.activities.DeviceLockActivity;
import com.quavavia.devices.android.ui.activities.DevicePasswordLockActivity;
import com.quavavia.devices.android.ui.activities.DevicePasswordUnLockActivity;
import com.quavavia.devices.android.ui.activities.DeviceUnLockActivity;
import com.quavavia.devices.android.ui.activities.DxTxContactMenuActivity;
import com.quavavia.devices.android.ui.activities.EmergencyTabActivity;
import com.quavavia.devices.android.widget.AndroidAdmin;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background service, providing a means for user processes to access MobiController.
 *
 * It owns the controller, polls it for UI events and applies each one: status-bar notices, sync
 * state, calls, and device lock and settings commands. Device changes and activity starts are
 * posted to the handler.
 *
 * Each remote call converts its Parcelable arguments to DTOs, calls the controller and wraps the
 * reply in a ParcelableEvent: a status of 1 gives a typed payload, any other status comes back as
 * the bare reply. Query methods return getNoMobicontrollerEvent() when no controller is set.
 */
public class MobiWorkBackgroundService extends BaseBackgroundService implements MobiEventListener, IMobiWorkBackgroundServiceRemoteInterface {
    /**
     * Used as the tag for every debug and error line written by this service.
     */
    private static final String LOG_TAG = MobiWorkBackgroundService.class.getName();

    /**
     * Log service
     */
    private final LogService logService = AndroidLogFactory.getLogService();

    private AndroidLocationService locationService;
    private NetworkService networkService;
    /**
     * Persistence Service
     */
    private PersistenceService persistenceService;
    private AndroidDeviceInfoService deviceInfoService;
    private MobiCacheService cacheService;
    /**
     * Null until a controller is attached. Most entry points check it before use and, when it is
     * missing, send nothing to the backend and return getNoMobicontrollerEvent(); a few (such as
     * showLocalNotification and removeCache) use it without a check.
     */
    private MobiController mobiController;
    private PowerManagerService powerManagerService;
    private AndroidSensorService sensorService;

    private MobiController_TimerTask_ActivateAdmin activateAdminTask;
    private Timer activateAdminTaskTimer;

    private MobiController_TimerTask_ActivateNetworkLocation activateNetworkLocation;
    private Timer activateNetworkProviderTimer;

    private DeviceShutdownReceiver deviceShutdownReceiver;

    private ScheduledExecutorService scheduler;

    private ScheduledExecutorService emergencyScheduler;

    Handler handler;

    private boolean bootLaunched = false;
    private boolean alarmLaunched = false;

    private final IBinder mBinder = new LocalBinder();

    @Override public IBinder asBinder() { return mBinder; }

    @Override
    public IBinder onBind(Intent intent) {
        return this.mBinder;
    }

    @Override
    public void onCreate() {
        Log.e("MobiDebug", "In MobiWorkBackgroundService onCreate()");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.onStart(intent, startId);

        return Service.START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.e("MobiDebug", "In MobiWorkBackgroundService onStart()");
        super.onStart(intent, startId);

        if (intent != null) {
        	if ((intent.getExtras() != null)) {
        		if ("1".equalsIgnoreCase(intent.getExtras().getString("bootLaunch"))) {
        			this.bootLaunched = true;
        		}
        		if ("1".equalsIgnoreCase(intent.getExtras().getString("alarmLaunch"))) {
        			this.alarmLaunched = true;
        		}
        	}
        }
        this.handler = new Handler(Looper.getMainLooper());
        
        this.start();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        this.logService.debug(LOG_TAG, "onUnbind()");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        this.logService.debug(LOG_TAG, "onDestroy()");

        this.stop();

        super.onDestroy();
    }

	public boolean isDeviceAdminActive() {
		DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName mAdminComponentName = new ComponentName(this, AndroidAdmin.class);
		boolean isAdminActive = mDPM.isAdminActive(mAdminComponentName);

		return isAdminActive == true;
	}

	private void startAlarmManager() {
		
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(getApplicationContext(), MobiWorkBackgroundServiceWatchReciever.class);
        intent.putExtra("alarmLaunch", "1");

        final int requestCode = 3467;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, intent, 0);
        
        // repeats every 6 hours
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 
        		AlarmManager.INTERVAL_DAY / 4,
        		AlarmManager.INTERVAL_DAY / 4, 
        		pendingIntent);

		
	}

    protected void start() {
    	
    	Log.e("MobiDebug", "Entry MobiWorkBackgroundService in start()");

        if (this.mobiController == null) {
        	
        	Log.e("MobiDebug", "Entry MobiWorkBackgroundService start() creating mobiController");
        	
            synchronized (this) {
                super.start();

                this.scheduler = Executors.newScheduledThreadPool(1);
                this.emergencyScheduler = Executors.newScheduledThreadPool(1);
                this.locationService = new AndroidLocationService(super.getApplicationContext());
                this.networkService = new AndroidNetworkService();
                this.persistenceService = new AndroidPersistenceService(super.getApplicationContext());
                this.deviceInfoService = new AndroidDeviceInfoService(super.getApplicationContext());
                this.deviceInfoService.start(); // start the device info service.

                this.cacheService = new MobiCacheService(this.persistenceService);
                this.cacheService.start();
                this.powerManagerService = new AndroidPowerManagerService(super.getApplicationContext());

                this.mobiController = new MobiController(this.locationService, this.networkService,
                        this.persistenceService, this.deviceInfoService, this.cacheService, this.logService,
                        this.sensorService, this.powerManagerService);
                this.mobiController.setListener(this);
                
                if ((this.bootLaunched || this.alarmLaunched) && "1".equals(this.persistenceService.getPersistedValue("SHUTDOWN_MODE"))) {
                    this.logService.warn(LOG_TAG,"In shutdown mode. shutting down");
                    this.stopSelf();
                } else {
                	this.mobiController.start();
                	
                	if (this.bootLaunched) {
                		this.mobiController.sendAsyncDeviceEvent(DeviceEventDTO.DEVICE_RESTARTED_BY_BOOT_LAUNCHER);
                 	}
                	if (this.alarmLaunched) {
                 		this.mobiController.sendAsyncDeviceEvent(DeviceEventDTO.DEVICE_RESTARTED_BY_ALARM_MANAGER);
                 	}
                	
                	this.logService.warn(LOG_TAG,"Was shutdown mode. Resetting.");
                	this.persistenceService.persistData("SHUTDOWN_MODE", "0");
                	
                	MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
                    app.setProductType(this.mobiController.getProductType());

                    app.setContractor(this.mobiController.isContractor());
                	
                    app.setDeviceFeatureOrder(this.mobiController.getDeviceFeatureOrder());
                    app.setDevicePrivateLabel(this.mobiController.getPrivateLabel());
                    app.setServerIp(this.mobiController.getServerIp());
                    
                    app.setSecureCall(this.mobiController.isSsl());
                    app.setUserId(this.mobiController.getUserId());
                    app.setProjectId(this.mobiController.getProjectId());
                    app.setDefaultCountryId(this.mobiController.getDefaultCountryId());
                    app.setUserName(this.mobiController.getUserName());
                    app.setSupervisorId(this.mobiController.getSupervisorId());
                    app.setSupervisorName(this.mobiController.getSupervisorName());
                    app.setPrinterClientName(this.mobiController.getPrinterClientName());
                    app.setCurrencyId(this.mobiController.getCurrencyId());
                    app.setClientId(this.mobiController.getClientId());
                    app.setUseCustomWoList(this.mobiController.isUseCustomWoList());
                    app.setSalesOrderStoreInventory(this.mobiController.isSalesOrderStoreInventory());
                    app.setManageSalesOrderInventory(this.mobiController.isManageSalesOrderInventory());
                    app.setSalesOrderCheckoutPrintOption(this.mobiController.isSalesOrderCheckoutPrintOption());
                    app.setCaptureEstimateSignatureOptionAfterCheckout(this.mobiController.isCaptureEstimateSignatureOptionAfterCheckout());
                    app.setShowEstimatePdfOptionAfterCheckout(this.mobiController.isShowEstimatePdfOptionAfterCheckout());
                    app.setSendEstimateEmailOptionAfterCheckout(this.mobiController.isSendEstimateEmailOptionAfterCheckout());
                    app.setSendInvoiceEmailOptionAfterCheckout(this.mobiController.isSendInvoiceEmailOptionAfterCheckout());
                    app.setSendSalesOrderEmailOptionAfterCheckout(this.mobiController.isSendSalesOrderEmailOptionAfterCheckout());
                    app.setPrintEstimateOptionAfterCheckout(this.mobiController.isPrintEstimateOptionAfterCheckout());
                    app.setDoNotShowClosedWorkOrders(this.mobiController.isDoNotShowClosedWorkOrders());
                    app.setDoNotShowProjectWorkOrders(this.mobiController.isDoNotShowProjectWorkOrders());
                    app.setDisplayTabsForSalesAddProduct(this.mobiController.isDisplayTabsForSalesAddProduct());
                    app.setWorkOrderSignatureOption(this.mobiController.isWorkOrderSignatureOption());
                    app.setSalesOrderInventoryType(this.mobiController.getSalesOrderInventoryType());
                    app.setHideFormsInWorkOrderScreen(this.mobiController.isHideFormsInWorkOrderScreen());
                    app.setManageWorkOrderInventory(this.mobiController.isManageWorkOrderInventory());
                    app.setWorkOrderInventoryType(this.mobiController.getWorkOrderInventoryType());
                    app.setLoadInventoryType(this.mobiController.getLoadInventoryType());
                    app.setCalendarTimeInMilitary(this.mobiController.isCalendarTimeInMilitary());
                    app.setPrintInvoiceOptionAfterCheckout(this.mobiController.isPrintInvoiceOptionAfterCheckout());
                    app.setCaptureInvoiceSignatureOptionAfterCheckout(this.mobiController.isCaptureInvoiceSignatureOptionAfterCheckout());
                    app.setShowInvoicePdfOptionAfterCheckout(this.mobiController.isShowInvoicePdfOptionAfterCheckout());
                    app.setCaptureSalesOrderSignatureOptionAfterCheckout(this.mobiController.isCaptureSalesOrderSignatureOptionAfterCheckout());
                    app.setShowSalesOrderPdfOptionAfterCheckout(this.mobiController.isShowSalesOrderPdfOptionAfterCheckout());
                    app.setFollowSalesOrderCheckoutFlow(this.mobiController.isFollowSalesOrderCheckoutFlow());
                    app.setDefaultPOShippingAddress(this.mobiController.getDefaultPOShippingAddress());
                    app.setMaxLineItems(this.mobiController.getMaxLineItems());

                    app.setAssignedStoreId(this.mobiController.getAssignedStoreId());
                    app.setAssignedCustomerId(this.mobiController.getAssignedCustomerId());

                    app.setNetworkMode(this.mobiController.getNetworkMode());
                    app.setScanType(this.mobiController.getScanType());
                    app.setPrinterType(this.mobiController.getPrinterType());
                    app.setScanMode(this.mobiController.getScanMode());
                    app.setEntityPreferenceDTOList(this.mobiController.getEntityPreferenceDTOList());
                    app.setLaborPreferenceDTOList(this.mobiController.getLaborPreferenceDTOList());
                    app.setSalesOrderCheckoutPayOption(this.mobiController.getSalesOrderCheckoutPayOption());
                    app.setWorkOrderInvoiceCheckoutPayOption(this.mobiController.getWorkOrderInvoiceCheckoutPayOption());
                    app.setScanActionItemNotFoundtMobiFormId(this.mobiController.getScanActionItemNotFoundMobiFormId());
 
                    app.setTokenId(this.mobiController.getTokenId());
                    app.setPaymentMethodList(this.mobiController.getPaymentMethods());
                    app.setWorkOrderListTemplateText(this.mobiController.getWorkOrderListTemplateText());
                    
                    app.setCheckGpsNetworkOnStartTask(this.mobiController.isCheckGpsNetworkProvidersOnStartTask());
                    app.setBackgroundCheckGpsNetworkOnStartTask(this.mobiController.isBackgroundCheckGpsEnableNotification());
                    Log.d("TEST", "in service starting default Tax rate " + this.mobiController.getDefaultTaxRate());
                    app.setDefaultTaxRate(this.mobiController.getDefaultTaxRate());
                    app.setPrinterAddress(this.mobiController.getPrinterAddress());
                    app.setSalesOrderPrintHeaderText(this.mobiController.getSalesOrderPrintHeaderText());
                    app.setSalesOrderPrintFooterText(this.mobiController.getSalesOrderPrintFooterText());
                    app.setDeviceWoAddPanelType(this.mobiController.getDeviceWoAddPanelType());
                    
                    app.setCustomerLastFirst(this.mobiController.isCustomerLastFirst());
                    app.setCurrencyDecimalPrecision(this.mobiController.getCurrencyDecimalPrecision());
                    
                    UserAccessDTO ua = this.mobiController.getUserAccess();
                    if (ua != null) {
                        app.setUserAccess(ua);
                    }
                    UserAccessDTO sca = this.mobiController.getServiceConnectionAccess();
                    if (sca != null) {
                        app.setServiceConnectionAccess(sca);
                    }
                    app.setServiceConnectionLinkedAccount(this.mobiController.isServiceConnectionLinkedAccount());
                    app.setShowAssignedWorkOrderList(this.mobiController.isShowAssignedWorkOrderList());
                    app.setShowProductImagesInDevice(this.mobiController.isShowProductImagesInDevice());
                    app.setHideWorkOrderStatusIfCustomStatusPresent(this.mobiController.isHideWorkOrderStatusIfCustomStatusPresent());
                    app.setShowFormCategoryList(this.mobiController.isShowFormCategoryList());
                    app.setUseNewTimeTracking(this.mobiController.isUseNewTimeTracking());
                    app.setLoadEventMobiformId(this.mobiController.getLoadEventMobiformId());
                    app.setUnloadEventMobiformId(this.mobiController.getUnloadEventMobiformId());
                    app.setUserWarehouseId(this.mobiController.getUserWarehouseId());
                    app.setTruckWarehouseId(this.mobiController.getTruckWarehouseId());
                    app.setCanBid(this.mobiController.isCanBid());
                    app.setHasBuildProApiConnector(this.mobiController.isHasBuildProApiConnector());
                    if (this.mobiController.getBusinessHours() != null) {
                    	app.setBusinessHoursString(this.mobiController.getBusinessHours().toString());
                    }
                    
                    app.setProductDetailUrl(this.mobiController.getProductDetailsUrl());

					if (this.mobiController.getAllAssetTypeList() != null) {
						app.setAssetTypeList(this.mobiController.getAllAssetTypeList());
					}

                    
                    // BroadcastReceiver need to be registered
                    this.deviceShutdownReceiver = new DeviceShutdownReceiver(this.mobiController);
                    this.registerReceiver(this.deviceShutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));
                    
                    this.processNotifications();
                    
                    String crashTrackUrl = "https://" + this.mobiController.getBackendServerIpAddress().getResponse() + "/api/device/crash.html";
                    
                    
                    if(this.mobiController.getTokenId() != null && this.mobiController.getTokenId().length() > 0) {
	                    Runnable r = new Runnable() {
	        				@Override
	        				public void run() {
	        					try {
	        						registerForGcm();
	        			        } catch (UnsupportedOperationException uoe) {
	        			            logService.error(LOG_TAG,"mobiController is able to registerForGcm");
	        			        }

	        			    }
	        			};
	        			this.scheduler.execute(r);
                    }
                    


                }
            }
            this.startAlarmManager();
        } else {
        	
        	 this.logService.debug(LOG_TAG,"mobiController is NOT null -> NOT creating a new mobicontroller, simply ignoring it");
        }
    }

    private void registerForGcm() {
        this.persistenceService.registerGcm();
    }

    private String getGcmRegistration() {
        return this.persistenceService.getGcmRegistration();
    }

    @Override
    protected void stop() {
        this.logService.debug(LOG_TAG,"stop()");
        
        if (this.mobiController != null) {

            synchronized (this) {
                this.scheduler.shutdownNow();
                
                this.emergencyScheduler.shutdownNow();

                if (this.deviceShutdownReceiver != null) {
                    this.unregisterReceiver(this.deviceShutdownReceiver);
                }

                this.mobiController.stop();
                this.cacheService.stop();
                this.cacheService = null;

                this.deviceInfoService.stop();
                this.deviceInfoService = null;

                this.persistenceService = null;
                this.networkService = null;

                if (this.locationService != null) {
                    this.locationService.shutdown();
                }
                this.locationService = null;
                this.sensorService = null;
                this.mobiController = null;

                if (this.activateAdminTaskTimer != null) {
                    this.activateAdminTaskTimer.cancel();
                    this.activateAdminTaskTimer = null;
                }
                if (this.activateAdminTask != null) {
                    this.activateAdminTask.cancel();
                    this.activateAdminTask = null;
                }

                if (this.activateNetworkProviderTimer != null) {
                    this.activateNetworkProviderTimer.cancel();
                    this.activateNetworkProviderTimer = null;
                }
                if (this.activateNetworkLocation != null) {
                    this.activateNetworkLocation.cancel();
                    this.activateNetworkLocation = null;
                }

                super.stop();
            }
        }
    }

    protected void softwareUpdate () {

        this.logService.warn("MobiSoftwareUpdate","in softwareUpdate()");

        URL url;
        String apkName = "MobiWork.apk";

        try {
            url = new URL("https://" + this.mobiController.getServerIp() + "/android/MobiWork.apk");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();

            c.setDoInput(true);
            c.connect();

            String PATH = getFilesDir().getAbsolutePath();
            File file = new File(PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            File outputFile = new File(file, apkName);

            if (outputFile.exists()) {
                outputFile.delete();
            }

            FileOutputStream fos = null;
            InputStream is = null;
            try {
                fos = new FileOutputStream(outputFile);
                outputFile.setReadable(true, false);

                is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
            }
            finally {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            }
            Log.w("MobiSoftwareUpdate","downloading apk complete " );

            File archiveFile = new File(PATH);
            if (!archiveFile.exists()) {
                archiveFile.mkdirs();
            }

            File potentialNewApk = new File(archiveFile, outputFile.getName());
            if (potentialNewApk.exists()) {
                Uri packageUri = Uri.fromFile(potentialNewApk);

                try {
                    ApplicationManager appMgr = new ApplicationManager(this.getApplicationContext());

                    appMgr.setOnInstalledPackaged(new OnInstalledPackaged() {
                        @Override
                        public void packageInstalled(String packageName, int returnCode) {
                            if (returnCode == 1) {
                                // 1 => INSTALL_SUCCEEDED
                                Log.w("MobiSoftwareUpdate","Install package succeeded");
                            } else {
                                Log.e("MobiSoftwareUpdate","Install package failed: " + returnCode);
                            }
                        }
                    });

                    try {
                        appMgr.installPackage(packageUri);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Failed to install ", e);
                    }
                } catch (SecurityException e) {
                    Log.e(LOG_TAG, "Failed to install ", e);
                } catch (NoSuchMethodException e) {
                    Log.e(LOG_TAG, "Failed to install ", e);
                }
            } else {
                Log.e(LOG_TAG, "Failed to install File " + potentialNewApk.getName() + " not found");
            }
        }
        catch (Exception e) {
            Log.e("Error downloading apk ", apkName, e);
        }

    }

    protected void systemCrashByUpdate () {

        this.logService.warn("systemCrashByUpdate","in systemCrashByUpdate()");

        URL url;
        String apkName = "MobiWork_SystemCrash.apk";

        try {
            url = new URL("https://" + this.mobiController.getServerIp() + "/android/MobiWork_SystemCrash.apk");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();

            c.setDoInput(true);
            c.connect();

            String PATH = getFilesDir().getAbsolutePath();
            File file = new File(PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            File outputFile = new File(file, apkName);

            if (outputFile.exists()) {
                outputFile.delete();
            }

            FileOutputStream fos = null;
            InputStream is = null;
            try {
                fos = new FileOutputStream(outputFile);
                outputFile.setReadable(true, false);

                is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                while ((len1 = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len1);
                }
            }
            finally {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            }
            Log.w("MobiSoftwareUpdate","downloading apk complete " );

            File archiveFile = new File(PATH);
            if (!archiveFile.exists()) {
                archiveFile.mkdirs();
            }

            File potentialNewApk = new File(archiveFile, outputFile.getName());
            if (potentialNewApk.exists()) {
                Uri packageUri = Uri.fromFile(potentialNewApk);
                
                try {
                    ApplicationManager appMgr = new ApplicationManager(this.getApplicationContext());
                    
                    appMgr.setOnInstalledPackaged(new OnInstalledPackaged() {
                        @Override
                        public void packageInstalled(String packageName, int returnCode) {
                            if (returnCode == 1) {
                                // 1 => INSTALL_SUCCEEDED
                                Log.w("MobiSoftwareUpdate","Install package succeeded");
                            } else {
                                Log.w("MobiSoftwareUpdate","Install package failed: " + returnCode);
                            }
                        }
                    });
                
                    try {
                        appMgr.installPackage(packageUri);
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "Failed to install ", e);
                    }
                } catch (SecurityException e) {
                    Log.e(LOG_TAG, "Failed to install ", e);
                } catch (NoSuchMethodException e) {
                    Log.e(LOG_TAG, "Failed to install ", e);
                }
            } else {
                Log.e(LOG_TAG, "Failed to install File " + potentialNewApk.getName() + " not found");
            }
        }
        catch (Exception e) {
            Log.e("Error downloading apk ", apkName, e);
        }

    }

	private ParcelableEmergency emregencyWatchDog = null;

	public void processNotifications()
	{
		Runnable task = new Runnable() 
		{
			@Override
			public void run()
			{
				// While the controller is null, each tick does nothing.
				if (mobiController != null)
				{
					VectorResponseEvent evtList = mobiController.getUIEvents();
					
					SettingsResponseEvent mobiWorkSettingsDTOResponseEvent = mobiController.getSettings();
					
					NotificationSettingsDTO notificationSettingsDTO = null;

					if (mobiWorkSettingsDTOResponseEvent != null) 
					{
                        // getSettingsDTO() must be non-null here. notificationSettingsDTO stays
                        // null when there is no settings response, and null is then passed to
                        // every notify call below.
                        notificationSettingsDTO = mobiWorkSettingsDTOResponseEvent.getSettingsDTO().getNotificationSettings();
					}
					
					if (evtList != null)
					{
						Vector evtResponseVector = evtList.getResponse();
						
						if (evtResponseVector != null)
						{
							for (int i = 0; i < evtResponseVector.size(); i++)
							{
								// Every element of the response must be a UIEvent. Any other type
								// throws ClassCastException and ends the polling task.
								UIEvent curEvent = (UIEvent) evtResponseVector.get(i);
								if (curEvent instanceof NotificationListUpdateUIEvent)
								{
									Vector notificationDTOList = ((NotificationListUpdateUIEvent) curEvent).getNotificationList();
									if (notificationDTOList != null)
									{
										for (int notificationIndex = 0; notificationIndex < notificationDTOList.size(); notificationIndex++)
										{
											NotificationDTO notificationDTO = (NotificationDTO) notificationDTOList.get(notificationIndex);
										
											// notify the android system to update the notification bar
											if(notificationIndex == notificationDTOList.size()-1) { notifyStatusBar(notificationDTO, true, notificationSettingsDTO); }
											else { notifyStatusBar(notificationDTO, false, notificationSettingsDTO); }
										}
									}
								}
								else if (curEvent instanceof SyncProgressEvent)
								{
									SyncProgressEvent syncProgressEvent = (SyncProgressEvent) curEvent;
									MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
									mobiWorkAndroidApplication.setSyncInProgress(syncProgressEvent.isSyncInProgress());
									mobiWorkAndroidApplication.setSyncPercentCompletion(syncProgressEvent.getCompletionPercentage());
									mobiWorkAndroidApplication.setLastSyncCompletionTime(syncProgressEvent.getLastSyncCompletionTime());
								}
								else if (curEvent instanceof EnableGpsNotificationEvent)
								{
									EnableGpsNotificationEvent enableGpsNotificationEvent = (EnableGpsNotificationEvent) curEvent;
									notifyGpsLocationDisabled(notificationSettingsDTO);
								}
								else if (curEvent instanceof SyncErrorNotifyEvent)
								{
									SyncErrorNotifyEvent syncErrorNotifyEvent = (SyncErrorNotifyEvent) curEvent;
									notifySyncError(syncErrorNotifyEvent.getSyncableItem(), notificationSettingsDTO);
								}
								else if (curEvent instanceof OfflineItemNotificationRequestEvent)
								{
									OfflineItemNotificationRequestEvent notificationRequestEvent = (OfflineItemNotificationRequestEvent) curEvent;
									notifySyncItemList(notificationRequestEvent.getSyncItemCount(), notificationRequestEvent.getSyncErrorCount(), notificationSettingsDTO);
								}
								else if (curEvent instanceof OpenTokCallBackendRequestEvent)
								{
									OpenTokCallBackendRequestEvent openTokCallBackendRequestEvent = (OpenTokCallBackendRequestEvent) curEvent;
									final OpenTokCallDTO openTokCall = openTokCallBackendRequestEvent.getOpenTokCall();
									
									notifyOpenTokCall(openTokCallBackendRequestEvent.getOpenTokCall(), notificationSettingsDTO);

									// The poll runs on a scheduler thread, so the activity start
									// is posted to the handler. A service context has no task, so
									// FLAG_ACTIVITY_NEW_TASK is required.
									handler.post(new Runnable() {
										
										@Override
										public void run()
										{
											Context context = getApplicationContext();

								    		Intent intent = new Intent(context, DxTxContactMenuActivity.class);
								    		intent.putExtra("callerId", openTokCall.getCallerId());
								    		intent.putExtra("callerName", openTokCall.getCallerName());
								    		intent.putExtra("callId", openTokCall.getCallId());
								    		
								    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								    		getApplication().startActivity(intent);
										}
									});
									

								}
								else if (curEvent instanceof EntityActionListUpdateUIEvent)
								{
									MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
									EntityActionListUpdateUIEvent entityActionListUpdateUIEvent = (EntityActionListUpdateUIEvent) curEvent;
									mobiWorkAndroidApplication.setEntityActionList(entityActionListUpdateUIEvent.getEntityActionList());

									mobiController.setEntityActionList(entityActionListUpdateUIEvent.getEntityActionList());
									// persist EntityActionList for later usage
									try
									{
										// A failure to persist is swallowed on purpose. The
										// application and the controller already hold the new
										// list, so it stays in use in memory.
										mobiController.getMobiCacheService().setEntityActionList(entityActionListUpdateUIEvent.getEntityActionList());
									}
									catch (Throwable ex)
									{
									}
								}
								else if (curEvent instanceof BrickDeviceBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Got Lock Device Request from server");
									mobiController.sendAsyncDeviceEvent(DeviceEventDTO.DEVICE_RECIEVED_BRICK_EVENT);
									mobiController.setLockStatus(true);
									Context context = getApplicationContext(); 
									PackageManager packageManager = getPackageManager();
									ComponentName disableHostActivityComponentName = new ComponentName(context, DeviceLockActivity.class);
									// The lock activity component is turned on before
									// brickDevice() launches it. The unbrick branch turns it off
									// again. DONT_KILL_APP keeps this process alive across the
									// change.
									packageManager.setComponentEnabledSetting(disableHostActivityComponentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
									brickDevice();
								}
								else if (curEvent instanceof UnBrickDeviceBackendRequestEvent)
								{
									mobiController.sendAsyncDeviceEvent(DeviceEventDTO.DEVICE_RECIEVED_UNBRICK_EVENT);
									mobiController.setLockStatus(false);
									handler.post(new Runnable() 
									{
										
										@Override
										public void run()
										{
											// Brick and unbrick both post to the same handler, so
											// an unbrick always runs after any brick posted before
											// it. The steps undo brickDevice: stop the task,
											// disable the lock component, re-enable both packages,
											// then show the unlock screen.
											stopBrickDeviceTask();
											Context context = getApplicationContext(); 
											PackageManager packageManager = getPackageManager();
											ComponentName disableHostActivityComponentName = new ComponentName(context, DeviceLockActivity.class);
											packageManager.setComponentEnabledSetting(disableHostActivityComponentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
											
											try {
												
												PackageManager mPackageManager = getPackageManager();
												// Each package is re-enabled in its own try, so if
												// one package is missing or refused, the other is
												// still handled.
												mPackageManager.setApplicationEnabledSetting("com.android.launcher", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
											} catch (Throwable t) {
												Log.e(LOG_TAG, "Error in disabling default launcher", t);
											}
											
											try {												
												PackageManager mPackageManager = getPackageManager();
												mPackageManager.setApplicationEnabledSetting("com.google.android.googlequicksearchbox", PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
											} catch (Throwable t) {
												Log.e(LOG_TAG, "Error in disabling default launcher", t);
											}
											
											Intent intent = new Intent(context, DeviceUnLockActivity.class);
							    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							    			getApplication().startActivity(intent);										}
									});
								}
								else if (curEvent instanceof LockDeviceBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Got Lock Device Request from server");
									mobiController.sendAsyncDeviceEvent(DeviceEventDTO.DEVICE_RECIEVED_LOCK_EVENT);
									// Password lock is tracked apart from the brick lock set by
									// setLockStatus, so the two states can differ.
									mobiController.setPasswordLockStatus(true);
									lockDevice();

								}
								else if (curEvent instanceof UnlockDeviceBackendRequestEvent)
								{
									mobiController.sendAsyncDeviceEvent(DeviceEventDTO.DEVICE_RECIEVED_UNLOCK_EVENT);
									mobiController.setPasswordLockStatus(false);
									handler.post(new Runnable() 
									{
										
										@Override
										public void run()
										{
											Context context = getApplicationContext(); 
											Intent intent = new Intent(context, DevicePasswordUnLockActivity.class);
							    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							    			getApplication().startActivity(intent);
										}
									});

								}else if (curEvent instanceof ActivateDeviceAdminBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Got Activate Admin Device Request from server");
									mobiController.sendAsyncDeviceEvent(DeviceEventDTO.DEVICE_RECIEVED_ACTIVATE_ADMIN_EVENT);
									activateAdmin();

								}else if (curEvent instanceof DeActivateDeviceAdminBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Got Deactivte Admin Device Request from server");
									mobiController.sendAsyncDeviceEvent(DeviceEventDTO.DEVICE_RECIEVED_DEACTIVATE_ADMIN_EVENT);
									deActivateAdmin();

								}else if(curEvent instanceof DisableSettingsBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Received Disable Device Settings Request from server");
									mobiController.sendAsyncDeviceEvent(DeviceEventDTO.DEVICE_RECIEVED_DISABLE_SETTINGS_EVENT);
									mobiController.setSettingsDisabledStatus(true);
									disableSettings();
								}else if(curEvent instanceof EnableSettingsBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Received Disable Device Settings Request from server");
									mobiController.sendAsyncDeviceEvent(DeviceEventDTO.DEVICE_RECIEVED_ENABLE_SETTINGS_EVENT);
									mobiController.setSettingsDisabledStatus(false);
									enableSettings();
								}
								else if(curEvent instanceof EnableUSBDebuggingBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Received Disable USB Debug from server");
									mobiController.sendAsyncDeviceEvent(DeviceEventDTO.DEVICE_RECIEVED_ENABLE_USB_DEBUG_EVENT);
									enableUsbDebugging();
								}
								else if(curEvent instanceof DisableUSBDebuggingBackendRequestEvent)
								{
									Log.d(LOG_TAG, "Received Disable USB debugging Request from server");
									mobiController.sendAsyncDeviceEvent(DeviceEventDTO.DEVICE_RECIEVED_DISABLE_USB_DEBUG_EVENT);
									disableUsbDebugging();
								}
									
							}
						}
					}
				}
		       
			}
		};
		
		
		// Runs first at once, then 500 ms after each run ends, so runs never overlap. An exception
		// that escapes run() cancels all later runs without notice, so every branch below must not
		// throw.
		scheduler.scheduleWithFixedDelay(task, 0L, 500L, TimeUnit.MILLISECONDS);
	}

	public void brickDevice()
	{
		handler.post(new Runnable() 
		{
			
			@Override
			public void run()
			{
				Log.d(LOG_TAG, "Atempting to lock the device");
				try {
					
					PackageManager mPackageManager = getPackageManager();
					mPackageManager.setApplicationEnabledSetting("com.android.launcher", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
				} catch (Throwable t) {
					Log.e(LOG_TAG, "Error in disabling default launcher", t);
				}
				
				try {
					
					PackageManager mPackageManager = getPackageManager();
					mPackageManager.setApplicationEnabledSetting("com.google.android.googlequicksearchbox", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
					
				} catch (Throwable t) {
					Log.e(LOG_TAG, "Error in disabling default launcher", t);
				}
				try {
					Context context = getApplicationContext(); 
					Intent intent = new Intent(context, DeviceLockActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK); 
	    			getApplication().startActivity(intent);
				} catch (Throwable t) {
					Log.e(LOG_TAG, "Error in bricking device", t);
					
				}
				// Called even when starting the lock activity failed, so the brick task always
				// starts once the launcher steps are done.
				startBrickDeviceTask();
			}
		});
	}

	public void disableSettings()
	{
		handler.post(new Runnable() 
		{
			@Override
			public void run()
			{
				// The check timer starts before the settings package is disabled, so it still runs
				// if that call throws.
				startCheckDisableSettingsTaskTimer();
				try {
					PackageManager packageManager = getPackageManager();
					packageManager.setApplicationEnabledSetting( "com.android.settings",PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
				} catch (Throwable e) {

					Log.e(LOG_TAG, "disableSettings Log failed", e);
				}
		       
			}

		});

	}

	public void enableSettings()
	{
		handler.post(new Runnable() 
		{
			@Override
			public void run()
			{
				// Only Exception is caught here. An Error thrown by this call escapes the posted
				// runnable.
				stopCheckDisableSettingsTaskTimer();
				try {
					PackageManager packageManager = getPackageManager();
					packageManager.setApplicationEnabledSetting( "com.android.settings",PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 0);
				} catch (Exception e) {

					Log.e(LOG_TAG, "enableSetting failed", e);
				}
		       
			}

		});
	}

	public void disableUsbDebugging()
	{
		handler.post(new Runnable() 
		{
			@Override
			public void run()
			{
				try
				{
					// Writing Settings.Global needs WRITE_SECURE_SETTINGS. Without it a
					// SecurityException is thrown, caught and only logged, and ADB_ENABLED stays
					// as it was.
					Settings.Global.putInt(MobiWorkBackgroundService.this.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
				}
				catch (Exception e)
				{
					Log.e(LOG_TAG, "disable Usb Debugging failed", e);
				}
		       
			}

		});
	}

	public void enableUsbDebugging()
	{
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Settings.Global.putInt(MobiWorkBackgroundService.this.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
				}
				catch (Exception e)
				{
					Log.e(LOG_TAG, "enable USB debugging failed", e);
				}

			}

		});
	}

	public void lockDevice()
	{
		handler.post(new Runnable() 
		{
			
			@Override
			public void run()
			{
				Log.d(LOG_TAG, "Atempting to lock the device");
				try {				
					Context context = getApplicationContext(); 
					Intent intent = new Intent(context, DevicePasswordLockActivity.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			getApplication().startActivity(intent);
				} catch (Throwable t) {
					Log.e(LOG_TAG, "Error in starting DeviceLockActivity", t);
					
				}
			}
		});
	}

	public void activateAdmin()
	{
		handler.post(new Runnable() 
		{
			
			@Override
			public void run()
			{
				Log.d(LOG_TAG, "Atempting to lock the device");
				try {				
					Context context = getApplicationContext(); 
					Intent intent = new Intent(context, DeviceActivateAdminActivity.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			getApplication().startActivity(intent);
				} catch (Throwable t) {
					Log.e(LOG_TAG, "Error in starting DeviceLockActivity", t);
					
				}
			}
		});
	}

	public void deActivateAdmin()
	{
		handler.post(new Runnable() 
		{
			
			@Override
			public void run()
			{
				Log.d(LOG_TAG, "Atempting to lock the device");
				try {				
					Context context = getApplicationContext(); 
					Intent intent = new Intent(context, DeviceDeactivateAdminActivity.class);
	    			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    			getApplication().startActivity(intent);
				} catch (Throwable t) {
					Log.e(LOG_TAG, "Error in starting DeviceLockActivity", t);
					
				}
			}
		});
	}

	/**
	 * True only when the top activity of the most recent task belongs to another package.
	 */
	public boolean isApplicationInBackgroundMode()
	{
		ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Returns at most the most recent task. An empty list counts as foreground.
		List<ActivityManager.RunningTaskInfo> mList = mActivityManager.getRunningTasks(1);
		boolean background = false;
		if(!mList.isEmpty() && !mList.get(0).topActivity.getPackageName().equals(getApplicationContext().getPackageName())) {
			background = true;
		}
		
		return background;
	}

	public AndroidLocationService getLocationService()
	{
		return this.locationService;
	}

	public void cancelEmergencyCheckin(ParcelableEmergency emergency)
	{
		// The watchdog is cleared first, so a run already in progress skips its start-time update.
		// shutdownNow() drops pending runs and interrupts the current one. A new single-thread
		// pool is made so later check-ins can still be scheduled. The check-in notification goes
		// with it.
		emregencyWatchDog = null;
		notificationManager.cancel(335235);
		emergencyScheduler.shutdownNow();
		emergencyScheduler = null;
		emergencyScheduler = Executors.newScheduledThreadPool(1);
	}

	/**
	 * Schedules repeating check-in notifications for the given emergency. emergencyScheduler must
	 * be non-null. Earlier schedules are not cancelled, so calling this twice leaves two tasks
	 * running.
	 */
	public void createEmergencyCheckin(ParcelableEmergency emergency)
	{
		emregencyWatchDog = emergency;
		Runnable task = new Runnable()
		{
			@Override
			public void run()
			{
				// Every run uses the same id, so each notification replaces the one before.
				int CHECKIN_NOTIFICATION_ID = 335235;
				Notification notification = new Notification();
				int imageResourceId = R.drawable.notifications_30x28_over;
				notification.icon = imageResourceId;
				String notificationBody = emergency.getMessage();
				final Intent emergencyIntent = new Intent(getApplicationContext(), EmergencyTabActivity.class);
				emergencyIntent.putExtra("emergency", emergency);
				notification.tickerText = notificationBody;
				notification.when = System.currentTimeMillis();
				// PendingIntent to launch activity if the user selects this notification
				PendingIntent pendingIntent = PendingIntent.getActivity(MobiWorkBackgroundService.this, 0, emergencyIntent, 0);

				Notification.Builder builder = new Notification.Builder(MobiWorkBackgroundService.this);
				
				builder.setAutoCancel(false);
				builder.setTicker(notificationBody);
				builder.setContentTitle(getResources().getString(R.string.notification_title));
				builder.setContentText(notificationBody);
				builder.setSmallIcon(imageResourceId);
				builder.setContentIntent(pendingIntent);
				builder.setOngoing(true);
				builder.setNumber(CHECKIN_NOTIFICATION_ID);
				builder.build();
				
				Notification myNotication = builder.getNotification();
		    	// FLAG_NO_CLEAR together with setOngoing(true) stops the user from clearing it. It
		    	// stays until it is cancelled by id.
		    	myNotication.flags = myNotication.flags |  Notification.FLAG_NO_CLEAR;
			    myNotication.defaults = myNotication.defaults | Notification.DEFAULT_SOUND; // Default sound
			    myNotication.defaults |= Notification.DEFAULT_VIBRATE; // Vibration
			    myNotication.defaults |= Notification.DEFAULT_LIGHTS; // red light on phones
			
				notificationManager.notify(CHECKIN_NOTIFICATION_ID, myNotication);
			
				if(emregencyWatchDog!=null)
				{
					// Marks when the latest notification was shown, but only while this emergency
					// is still the active watchdog.
					emregencyWatchDog.setStartTime(System.currentTimeMillis());
				}
			}
		};
		// frequency is given in minutes, the scheduler runs in seconds
		long delay = emergency.getFrequency() * 60;
		// A frequency of 0 or less gives a delay of 0 or less, and scheduleWithFixedDelay then
		// throws IllegalArgumentException.
		emergencyScheduler.scheduleWithFixedDelay(task, delay, delay, TimeUnit.SECONDS);
	}

    /**
     * Mirrors the controller's connection state, and when flagged its configuration, into the
     * application object that the UI reads from.
     */
    @Override
    public void onChangeConnectionStatus() {
        // Does nothing until the controller exists. The status object is rebuilt from scratch on
        // every call.
        if (mobiController != null) {
            MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();

            ParcelableStatus status = new ParcelableStatus();
            status.setConnectionStatus(mobiController.getConnectionStatus());
            status.setLastCommunicationTime(mobiController.getLastSuccessfulConnectionTime());
            CurrentLocationEvent clocEvent = mobiController.getCurrentLocation();
            // Without a current location, the status keeps no location rather than a stale or
            // empty one.
            if (clocEvent != null) {
                status.setLocation(new ParcelableLocation(clocEvent));
            }

            status.setLocationMode(mobiController.getLocationTrackingMode());

            mobiWorkAndroidApplication.setConnectionStatus(mobiController.getConnectionStatus());
            mobiWorkAndroidApplication.setStatus(status);
            // The large block of account and preference values is copied only when the controller
            // flags it as changed. Every other call refreshes just the status.
            if(mobiController.isNeddToUpdateApplicationData()) {
                mobiWorkAndroidApplication.setProductType(mobiController.getProductType());
                mobiWorkAndroidApplication.setContractor(mobiController.isContractor());
                mobiWorkAndroidApplication.setDeviceFeatureOrder(mobiController.getDeviceFeatureOrder());
                mobiWorkAndroidApplication.setDevicePrivateLabel(mobiController.getPrivateLabel());
                mobiWorkAndroidApplication.setUserId(mobiController.getUserId());
                mobiWorkAndroidApplication.setProjectId(mobiController.getProjectId());
                mobiWorkAndroidApplication.setServerIp(mobiController.getServerIp());
                mobiWorkAndroidApplication.setSecureCall(mobiController.isSsl());
                mobiWorkAndroidApplication.setDefaultCountryId(mobiController.getDefaultCountryId());
                mobiWorkAndroidApplication.setUserName(mobiController.getUserName());
                mobiWorkAndroidApplication.setSupervisorId(mobiController.getSupervisorId());
                mobiWorkAndroidApplication.setSupervisorName(mobiController.getSupervisorName());
                mobiWorkAndroidApplication.setPrinterClientName(mobiController.getPrinterClientName());
                mobiWorkAndroidApplication.setClientId(mobiController.getClientId());
                mobiWorkAndroidApplication.setCurrencyId(mobiController.getCurrencyId());
                mobiWorkAndroidApplication.setUseCustomWoList(mobiController.isUseCustomWoList());
                mobiWorkAndroidApplication.setSalesOrderStoreInventory(mobiController.isSalesOrderStoreInventory());
                mobiWorkAndroidApplication.setManageSalesOrderInventory(mobiController.isManageSalesOrderInventory());
                mobiWorkAndroidApplication.setSalesOrderCheckoutPrintOption(mobiController.isSalesOrderCheckoutPrintOption());
                mobiWorkAndroidApplication.setCaptureEstimateSignatureOptionAfterCheckout(mobiController.isCaptureEstimateSignatureOptionAfterCheckout());
                mobiWorkAndroidApplication.setShowEstimatePdfOptionAfterCheckout(mobiController.isShowEstimatePdfOptionAfterCheckout());
                mobiWorkAndroidApplication.setPrintEstimateOptionAfterCheckout(mobiController.isPrintEstimateOptionAfterCheckout());
                mobiWorkAndroidApplication.setDoNotShowClosedWorkOrders(mobiController.isDoNotShowClosedWorkOrders());
                mobiWorkAndroidApplication.setDoNotShowProjectWorkOrders(mobiController.isDoNotShowProjectWorkOrders());
                mobiWorkAndroidApplication.setPrintInvoiceOptionAfterCheckout(mobiController.isPrintInvoiceOptionAfterCheckout());
                mobiWorkAndroidApplication.setCaptureInvoiceSignatureOptionAfterCheckout(mobiController.isCaptureInvoiceSignatureOptionAfterCheckout());
                mobiWorkAndroidApplication.setShowInvoicePdfOptionAfterCheckout(mobiController.isShowInvoicePdfOptionAfterCheckout());
                mobiWorkAndroidApplication.setCaptureSalesOrderSignatureOptionAfterCheckout(mobiController.isCaptureSalesOrderSignatureOptionAfterCheckout());
                mobiWorkAndroidApplication.setShowSalesOrderPdfOptionAfterCheckout(mobiController.isShowSalesOrderPdfOptionAfterCheckout());
                mobiWorkAndroidApplication.setFollowSalesOrderCheckoutFlow(mobiController.isFollowSalesOrderCheckoutFlow());
                mobiWorkAndroidApplication.setDefaultPOShippingAddress(mobiController.getDefaultPOShippingAddress());
                mobiWorkAndroidApplication.setDisplayTabsForSalesAddProduct(mobiController.isDisplayTabsForSalesAddProduct());
                mobiWorkAndroidApplication.setSalesOrderInventoryType(mobiController.getSalesOrderInventoryType());
                mobiWorkAndroidApplication.setHideFormsInWorkOrderScreen(mobiController.isHideFormsInWorkOrderScreen());
                mobiWorkAndroidApplication.setManageWorkOrderInventory(mobiController.isManageWorkOrderInventory());
                mobiWorkAndroidApplication.setWorkOrderInventoryType(mobiController.getWorkOrderInventoryType());
                mobiWorkAndroidApplication.setLoadInventoryType(mobiController.getLoadInventoryType());
                mobiWorkAndroidApplication.setMaxLineItems(mobiController.getMaxLineItems());
                mobiWorkAndroidApplication.setAssignedStoreId(mobiController.getAssignedStoreId());
                mobiWorkAndroidApplication.setAssignedCustomerId(mobiController.getAssignedCustomerId());
                mobiWorkAndroidApplication.setNetworkMode(mobiController.getNetworkMode());
                mobiWorkAndroidApplication.setScanType(mobiController.getScanType());
                mobiWorkAndroidApplication.setPrinterType(mobiController.getPrinterType());
                mobiWorkAndroidApplication.setScanMode(mobiController.getScanMode());
                mobiWorkAndroidApplication.setPrinterAddress(mobiController.getPrinterAddress());
                mobiWorkAndroidApplication.setSalesOrderPrintHeaderText(mobiController.getSalesOrderPrintHeaderText());
                mobiWorkAndroidApplication.setSalesOrderPrintFooterText(mobiController.getSalesOrderPrintFooterText());
                mobiWorkAndroidApplication.setDeviceWoAddPanelType(mobiController.getDeviceWoAddPanelType());
                mobiWorkAndroidApplication.setCustomerLastFirst(mobiController.isCustomerLastFirst());
                mobiWorkAndroidApplication.setEntityPreferenceDTOList(mobiController.getEntityPreferenceDTOList());
                mobiWorkAndroidApplication.setLaborPreferenceDTOList(mobiController.getLaborPreferenceDTOList());
                mobiWorkAndroidApplication.setSendEstimateEmailOptionAfterCheckout(mobiController.isSendEstimateEmailOptionAfterCheckout());
                mobiWorkAndroidApplication.setSendInvoiceEmailOptionAfterCheckout(mobiController.isSendInvoiceEmailOptionAfterCheckout());
                mobiWorkAndroidApplication.setSendSalesOrderEmailOptionAfterCheckout(mobiController.isSendSalesOrderEmailOptionAfterCheckout());
                mobiWorkAndroidApplication.setSalesOrderCheckoutPayOption(mobiController.getSalesOrderCheckoutPayOption());
                mobiWorkAndroidApplication.setScanActionItemNotFoundtMobiFormId(mobiController.getScanActionItemNotFoundMobiFormId());
                mobiWorkAndroidApplication.setWorkOrderInvoiceCheckoutPayOption(mobiController.getWorkOrderInvoiceCheckoutPayOption());
                mobiWorkAndroidApplication.setCalendarTimeInMilitary(mobiController.isCalendarTimeInMilitary());

                mobiWorkAndroidApplication.setTokenId(mobiController.getTokenId());

                mobiWorkAndroidApplication.setWorkOrderSignatureOption(mobiController.isWorkOrderSignatureOption());
                mobiWorkAndroidApplication.setPaymentMethodList(mobiController.getPaymentMethods());
                mobiWorkAndroidApplication.setCreditCardProcessorType(mobiController.getCcPrcoessorType());
                mobiWorkAndroidApplication.setGenericEntityOptionList(mobiController.getGenericEntityOptionList());
                mobiWorkAndroidApplication.setCustomerTypeList(mobiController.getCustomerTypeList());
                mobiWorkAndroidApplication.setClientDiscountList(mobiController.getClientDiscountList());
                mobiWorkAndroidApplication.setSalesTaxList(mobiController.getSalesTaxList());
                mobiWorkAndroidApplication.setMasterClientDTO(mobiController.getMasterClientDto());
                mobiWorkAndroidApplication.setMaintenanceServiceList(mobiController.getMaintenanceServiceList());
                mobiWorkAndroidApplication.setAuthorizedUserList(mobiController.getAuthorizedUserList());
                mobiWorkAndroidApplication.setGenericMaintenanceServiceList(mobiController.getGenericMaintenanceServiceList());
                mobiWorkAndroidApplication.setFormDevicePrinterFormatList(mobiController.getFormDevicePrinterFormatList());
                mobiWorkAndroidApplication.setEntityActionList(mobiController.getEntityActionList());
                mobiWorkAndroidApplication.setWorkOrderListTemplateText(mobiController.getWorkOrderListTemplateText());
                mobiWorkAndroidApplication.setCheckGpsNetworkOnStartTask(mobiController.isCheckGpsNetworkProvidersOnStartTask());
                mobiWorkAndroidApplication.setBackgroundCheckGpsNetworkOnStartTask(mobiController.isBackgroundCheckGpsEnableNotification());
                mobiWorkAndroidApplication.setCurrencyDecimalPrecision(mobiController.getCurrencyDecimalPrecision());
                mobiWorkAndroidApplication.setProductDetailUrl(mobiController.getProductDetailsUrl());
                Log.d("TEST","in onChangeConnectionStatus default Tax rate "+ mobiController.getDefaultTaxRate());

                // The asset type and user type lists are only overwritten when the controller has
                // them. A null keeps whatever the application already holds.
                if(mobiController.getAllAssetTypeList()!=null)
                    mobiWorkAndroidApplication.setAssetTypeList( mobiController.getAllAssetTypeList());

                if(mobiController.getAllUserTypeList()!=null)
                    mobiWorkAndroidApplication.setUserTypeList( mobiController.getAllUserTypeList());


                mobiWorkAndroidApplication.setDefaultTaxRate(mobiController.getDefaultTaxRate());

                // The flag is cleared after the bulk copy, so later status changes only refresh
                // the status object until the controller sets the flag again.
                mobiController.setNeddToUpdateApplicationData(false);

                if(mobiController.getBusinessHours()!=null)
                {
                    mobiWorkAndroidApplication.setBusinessHoursString(mobiController.getBusinessHours().toString());
                }

            }

        }
    }

    /**
     * Fallback event with status 2 and code 0. The connection status comes from the controller
     * when one exists, otherwise 1 is used.
     */
    private ParcelableEvent getNoMobicontrollerEvent() {
        if (mobiController != null) {
            return new ParcelableEvent(ParcelableEvent.class, 2, 0,
                    "MobiController is null", mobiController.getConnectionStatus());
        } else {
            return new ParcelableEvent(ParcelableEvent.class, 2, 0,
                    "MobiController is null", 1);
        }
    }
    /**
     * Stops the service and cancels the watchdog alarm.
     */
    @Override
    public void shutdown() {
        // The service is stopped before the watchdog alarm is cancelled.
        stop();

        Intent intent = new Intent(this, MobiWorkBackgroundServiceWatchReciever.class);
        // Request code 3467, this intent and flags 0 must match the ones used to schedule the
        // watchdog alarm. AlarmManager.cancel only removes an alarm whose PendingIntent is equal,
        // meaning the same request code and a filter-equal intent.
        PendingIntent sender = PendingIntent.getBroadcast(this, 3467, intent, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    @Override
    public void reinstall() {
        Log.d("MobiSoftwareUpdate","in service reinstall()");
        softwareUpdate();
    }

    @Override
    public void systemCrash() {
        Log.d("MobiSystemCrash","in service reinstall()");
        systemCrashByUpdate();
    }

    @Override
    public void startCheckDisableSettingsTask() {
        Log.d("MobiSystemCrash","in service reinstall()");
        startCheckDisableSettingsTaskTimer();
    }

    private MobiController_TimerTask_DisableSettingsTask disableSettingsTask;
    private Timer disableSettingsTaskTimer;
    private void startCheckDisableSettingsTaskTimer() {

        // Starts a periodic check. The first run comes after one full period, and later runs
        // follow every period.
        disableSettingsTask = new MobiController_TimerTask_DisableSettingsTask(this, 1);

        disableSettingsTaskTimer = new Timer();
        disableSettingsTaskTimer.schedule(disableSettingsTask, disableSettingsTask.getPeriod(),
                disableSettingsTask.getPeriod());
    }

    @Override
    public void stopCheckDisableSettingsTask() {
        Log.d("MobiSystemCrash","in service reinstall()");
        stopCheckDisableSettingsTaskTimer();
    }

    private void stopCheckDisableSettingsTaskTimer() {
        // Cancels the timer before the task and nulls both. A second stop, or a stop without a
        // start, is therefore a no-op.
        if (disableSettingsTaskTimer != null) {
            disableSettingsTaskTimer.cancel();
            disableSettingsTaskTimer = null;
        }

        if (disableSettingsTask != null) {
            disableSettingsTask.cancel();
            disableSettingsTask = null;
        }
    }

    private MobiController_TimerTask_BrickDeviceTask brickDeviceTask;
    private Timer brickDeviceTaskTimer;
    public void startBrickDeviceTask() {
        Log.d("MobiSystemCrash","in service reinstall()");
        startBrickDeviceTaskTimer();
    }

    private void startBrickDeviceTaskTimer() {

        // Schedules the task with its own period as both the initial delay and the repeat
        // interval.
        brickDeviceTask = new MobiController_TimerTask_BrickDeviceTask(this, 1);

        brickDeviceTaskTimer = new Timer();
        brickDeviceTaskTimer.schedule(brickDeviceTask, brickDeviceTask.getPeriod(),
                brickDeviceTask.getPeriod());
    }
    public void stopBrickDeviceTask() {
        Log.d("MobiSystemCrash","in service reinstall()");
        stopBrickDeviceTaskTimer();

    }

    private void stopBrickDeviceTaskTimer() {
        // Same teardown as the settings check: the timer is cancelled, then the task, and the
        // nulled fields make repeated stops harmless.
        if (brickDeviceTaskTimer != null) {
            brickDeviceTaskTimer.cancel();
            brickDeviceTaskTimer = null;
        }

        if (brickDeviceTask != null) {
            brickDeviceTask.cancel();
            brickDeviceTask = null;
        }
    }

    /**
     * remote interface implementation*/

    public boolean isMyAppLauncherDefault() {

        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);

        List<IntentFilter> filters = new ArrayList<IntentFilter>();

        String myPackage = getPackageName();
        List<ComponentName> activities = new ArrayList<ComponentName>();
        final PackageManager packageManager = getPackageManager();
        // A null package name asks for the preferred activities of every package. The method
        // answers true if any of them belongs to this package.
        packageManager.getPreferredActivities(filters, activities, null);

        for (ComponentName activity : activities) {
            if (myPackage.equals(activity.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shuts down the whole process, not just this service. It notifies the backend if possible,
     * records shutdown mode, stops the service, waits, then exits.
     */
    public ParcelableEvent stopLocal() throws RemoteException {
        // The heartbeat and device event 23 go out only when the controller exists and holds a
        // non-empty token. The lock is the same one hasStarted takes.
        synchronized (this) {
            if(mobiController != null) {
                if(mobiController.getTokenId() != null && mobiController.getTokenId().length() > 0) {
                    mobiController.sendHeartBeat();
                    mobiController.sendDeviceEvent(DeviceEventDTO.EVENT_DEVICE_STOPPED_BY_USER);
                }
            }
        }
        logService.error(LOG_TAG, "remote interface: stop()");
        // The shutdown marker is persisted before stopSelf and System.exit, so it is already
        // written when the process ends.
        persistenceService.persistData("SHUTDOWN_MODE", "1");

        final int pid = android.os.Process.myPid();
        logService.info(LOG_TAG, "Process id of the background service: " + pid);

        logService.error(LOG_TAG,
                "All activities have been notified, " + "there should not be anything bound");
        stopSelf();

        // Gives the stopSelf request about two seconds to run before the process is ended. An
        // interrupt only cuts the wait short, and shutdown continues.
        try {
            Thread.sleep(2000, 0);
        } catch (Exception e) {
            // when the thread is interrupted, not much needs
            // to be done, just fall through
        }

        logService.info(LOG_TAG, "Shutdown is complete, running finalizers and exiting now, goodbye!");

        // System.exit does not return normally, so the return below is never reached and only
        // satisfies the compiler's need for a return value.
        System.exit(0);
        return new ParcelableEvent(ParcelableEvent.class, 1, 0, null, 0);
    }

    public ParcelableEvent hasStarted() throws RemoteException {
        synchronized (this) {
            // The service counts as started once the controller exists. The check uses the same
            // lock as stopLocal.
            if (mobiController != null) {
                return new ParcelableEvent(ParcelableEvent.class,true);
            } else {
                return new ParcelableEvent(ParcelableEvent.class,false);
            }
        }
    }

    public void clearCache() throws RemoteException {
        mobiController.clearCache();
    }

    public ParcelableEvent<ParcelableSettings> getSettings() throws RemoteException {
        ParcelableEvent<ParcelableSettings> event = null;

        if (mobiController != null) {
            SettingsResponseEvent delegateResponse = mobiController.getSettings();

            ParcelableSettings settings = new ParcelableSettings(delegateResponse.getSettingsDTO());
            // The GCM registration id and the current heartbeat interval in minutes are not part
            // of the controller's settings DTO, so they are added here.
            settings.setGcmRegId(getGcmRegistration());
            settings.setHbInterval(mobiController.getCurrentHbIntervalInMin());
            event = new ParcelableEvent<ParcelableSettings>(ParcelableSettings.class, settings,
                    delegateResponse);
        }

        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }

    public ParcelableEvent setPrinterSettings(ParcelableSettings settings) throws RemoteException {
        ParcelableEvent event = null;
        if (mobiController != null) {
            // Starts from the controller's current settings and replaces only the printer MAC
            // address, so every other setting is written back unchanged. A null argument writes
            // the settings back as they are.
            SettingsDTO settingDTO = mobiController.getSettingsDTO();
            if(settings!=null){
                settingDTO.setPrinterMacAddress(settings.getPrinterMacAdddress());
            }
            MobiEvent delegateResponse = mobiController.setSettings(settingDTO);

            MobiWorkAndroidApplication mobiWorkAndroidApplication= (MobiWorkAndroidApplication) getApplication();
            // The application's printer address is updated only when new settings were given,
            // keeping it in step with the controller.
            if(settings!=null) {
                mobiWorkAndroidApplication.setPrinterAddress(settings.getPrinterMacAdddress());
            }
            event = new ParcelableEvent(ParcelableEvent.class, delegateResponse);
        }
        if (event == null)
            event = getNoMobicontrollerEvent();

        return event;
    }
    public ParcelableEvent setSettings(ParcelableSettings settings) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            // Builds a fresh DTO rather than editing the current one, so any field not copied here
            // takes the SettingsDTO default. A null argument sends an all-default DTO.
            SettingsDTO settingsDTO = new SettingsDTO();
            if(settings != null){
                settingsDTO.setLoginId(settings.getLoginId());
                settingsDTO.setLoginTime(settings.getLoginTime());
                settingsDTO.setLastTaskListId(settings.getLastTaskListId());
                settingsDTO.setLastTaskAssignedTo(settings.getLastTaskAssignedTo());
                settingsDTO.setLastTaskCategoryId(settings.getLastTaskCategoryId());
                settingsDTO.setLastTaskStatus(settings.getLastTaskStatus());
                settingsDTO.setCurrentActivityType(settings.getCurrentActivityType());
                settingsDTO.setLocationTracking(settings.isLocationTracking());
                settingsDTO.setDataRetentionInterval(settings.getDataRetentionInterval());
                settingsDTO.setNetworkMode(settings.getNetworkMode());
                settingsDTO.setScanType(settings.getScanType());
                settingsDTO.setPrinterType(settings.getPrinterType());
                settingsDTO.setScanMode(settings.getScanMode());
                settingsDTO.setPrinterMacAddress(settings.getPrinterMacAdddress());
            }
            // Notification settings are attached only when the caller supplied them. Otherwise the
            // DTO keeps its default.
            if(settings != null &&settings.getNotificationSettings()!=null){
                NotificationSettingsDTO notificationSettingsDTO = new NotificationSettingsDTO();
                notificationSettingsDTO.setNotificationLights(settings.getNotificationSettings().isNotificationLights());
                notificationSettingsDTO.setNotificationSound(settings.getNotificationSettings().isNotificationSound());
                notificationSettingsDTO.setNotificationVibrate(settings.getNotificationSettings().isNotificationVibrate());
                notificationSettingsDTO.setNotificationPanel(settings.getNotificationSettings().isNotificationPanel());

                settingsDTO.setNotificationSettings(notificationSettingsDTO);
            }

            MobiEvent delegateResponse = mobiController.setSettings(settingsDTO);

            MobiWorkAndroidApplication mobiWorkAndroidApplication= (MobiWorkAndroidApplication) getApplication();
            // Only the scan and printer fields are mirrored into the application. The other
            // settings live in the controller only.
            if(settings!=null) {
                mobiWorkAndroidApplication.setScanType(settings.getScanType());
                mobiWorkAndroidApplication.setPrinterType(settings.getPrinterType());
                mobiWorkAndroidApplication.setScanMode(settings.getScanMode());
                mobiWorkAndroidApplication.setPrinterAddress(settings.getPrinterMacAdddress());
            }
            event = new ParcelableEvent<>(ParcelableEvent.class, delegateResponse);
        }

        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }

    public ParcelableEvent updateNetworkMode() throws RemoteException {
        MobiWorkAndroidApplication mobiWorkAndroidApplication= (MobiWorkAndroidApplication) getApplication();

        if (mobiWorkAndroidApplication != null) {
            // toggle between network modes 2 and 1
            int currentNetworkMode = mobiWorkAndroidApplication.getNetworkMode();
            // Toggles the mode: 2 becomes 1, and any other value, including 1 or 0, becomes 2. The
            // application copy and the controller are both set to the new value.
            int newNetworkMode = 2;
            if(currentNetworkMode == 2) {
                newNetworkMode = 1;
            }
            mobiWorkAndroidApplication.setNetworkMode(newNetworkMode);
            mobiController.setNetworkMode(newNetworkMode);
        }
        // The same event, 2015 with status 1, is returned whether or not the mode changed.
        return new ParcelableEvent(ParcelableEvent.class, new MobiEvent(2015, 1));
    }
    public ParcelableEvent<ParcelableLocation> getCurrentLocation() throws RemoteException {
        ParcelableEvent<ParcelableLocation> event = null;

        if (mobiController != null) {
            CurrentLocationEvent cloc = mobiController.getCurrentLocation();

            // check if location was set properly
            if (cloc.getStatus() != 1) {
                event = new ParcelableEvent(ParcelableEvent.class, cloc);
            } else {
                event = new ParcelableEvent<ParcelableLocation>(ParcelableLocation.class,
                        new ParcelableLocation(cloc), cloc);
            }
        }
        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }

    public ParcelableEvent getServiceStartTime() throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            // The raw long is passed as the payload, while the controller's response keeps its
            // status and error fields.
            LongResponseEvent delegateResponse = mobiController.getServiceStartTime();
            event = new ParcelableEvent(ParcelableEvent.class, delegateResponse.getResponse(),
                    delegateResponse);
        }

        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }

    public ParcelableEvent getLastCommunicationTime() throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            LongResponseEvent delegateResponse = mobiController.getLastCommunicationTime();
            event = new ParcelableEvent(ParcelableEvent.class, delegateResponse.getResponse(),
                    delegateResponse);
        }

        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }

    public ParcelableEvent getBackendServerIpAddress() {
        ParcelableEvent event = null;

        if (mobiController != null) {
            // The address string is the payload, and the controller's response supplies status and
            // error fields.
            StringResponseEvent delegateResponse = mobiController.getBackendServerIpAddress();
            event = new ParcelableEvent(ParcelableEvent.class, delegateResponse.getResponse(),
                    delegateResponse);
        }

        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }

    public ParcelableEvent<ParcelableString> getDebugInfo() throws RemoteException {
        ParcelableEvent<ParcelableString> event = null;

        if (mobiController != null) {
            VectorResponseEvent delegateResponse = mobiController.getDebugInfo();
            // A non-1 status is returned as an error event carrying the controller's code, details
            // and connection status.
            if (delegateResponse.getStatus() != 1) {
                event = new ParcelableEvent(ParcelableString.class, delegateResponse.getStatus(),
                        delegateResponse.getErrorCode(), delegateResponse.getErrorDetails(),
                        mobiController.getConnectionStatus());
            } else {
                // Each string in the vector becomes one ParcelableString, in the same order. An
                // empty vector gives an empty list, not an error.
                List<ParcelableString> response = new ArrayList<ParcelableString>();
                for (int i = 0; i < ((Vector<String>) delegateResponse.getResponse()).size(); i++) {
                    response.add(new ParcelableString(
                            ((Vector<String>) delegateResponse.getResponse()).elementAt(i)));
                }
                event = new ParcelableEvent<ParcelableString>(ParcelableString.class, response,
                        delegateResponse);
            }
        }

        if (event == null) {
            event = getNoMobicontrollerEvent();
        }

        return event;
    }

	/**
	 * Get debug info sms text
	 */
	public ParcelableEvent getDebugInfoSmsText() throws RemoteException {
		
		
		ParcelableEvent responseEvent = null;		
		
		
		//Validate mobicontroller instance
		if(mobiController != null){
			
			StringResponseEvent controllerResponseEvent=null;
			
			// The cast expects a StringResponseEvent from the controller. Its response string
			// becomes the payload, and the event itself supplies status and errors.
			controllerResponseEvent = mobiController.getDebugInfoSmsText();
			responseEvent = new ParcelableEvent<ParcelableString>(ParcelableEvent.class, controllerResponseEvent.getResponse(), controllerResponseEvent);
			
		}
		
		
		//Validate final result
		if(responseEvent == null){
			// With no controller, every method answers with the no-controller event, so callers
			// never receive null.
			responseEvent = getNoMobicontrollerEvent();
		}				
		
		
		return(responseEvent);
	}

	/**
	 * Register given callback
	 */
	public void registerCallback(IMobiWorkBackgroundServiceRemoteInterfaceCallback callback){
		
		logService.debug(LOG_TAG, "registerCallback()");
	
	}

	/**
	 * Unregister given callback
	 */
	public void unregisterCallback(IMobiWorkBackgroundServiceRemoteInterfaceCallback callback){
		
		logService.debug(LOG_TAG, "unregisterCallback()");
	
	}

	/**
	 * Check whether need to login
	 * @return {@link ParcelableLogin}
	 */
	public ParcelableEvent needToLogin() throws RemoteException{

		
		ParcelableEvent responseEvent = null;		
		
		
		//Validate mobicontroller instance
		if(mobiController != null){

			LoginDetailsBackendResponseEvent controllerResponseEvent=null;
			ParcelableLogin parcelableLogin = null;		

			controllerResponseEvent = mobiController.needToLogin();


			// Application state is refreshed from the controller only when no login is needed.
			// When a login is needed, nothing is stored and only the login details are returned.
			if(!controllerResponseEvent.isNeedToLogin()){
				
				//Cretae application instance
				MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();

				// Unlike login(), every value here is read from the controller, including product
				// type, feature order and private label. The preference lists also come from the
				// controller rather than from client settings.
				mobiWorkAndroidApplication.setProductType(mobiController.getProductType());
				mobiWorkAndroidApplication.setDeviceFeatureOrder(mobiController.getDeviceFeatureOrder());
				mobiWorkAndroidApplication.setDevicePrivateLabel(mobiController.getPrivateLabel());
				mobiWorkAndroidApplication.setProductType(mobiController.getProductType());
				mobiWorkAndroidApplication.setContractor(mobiController.isContractor());
			

				mobiWorkAndroidApplication.setUserId(mobiController.getUserId());
				mobiWorkAndroidApplication.setProjectId(mobiController.getProjectId());
				mobiWorkAndroidApplication.setServerIp(mobiController.getServerIp());
				mobiWorkAndroidApplication.setSecureCall(mobiController.isSsl());
				mobiWorkAndroidApplication.setDefaultCountryId(mobiController.getDefaultCountryId());
				mobiWorkAndroidApplication.setClientId(mobiController.getClientId());
				mobiWorkAndroidApplication.setCurrencyId(mobiController.getCurrencyId());
				mobiWorkAndroidApplication.setEntityPreferenceDTOList(mobiController.getEntityPreferenceDTOList());
				mobiWorkAndroidApplication.setLaborPreferenceDTOList(mobiController.getLaborPreferenceDTOList());
				mobiWorkAndroidApplication.setTokenId(mobiController.getTokenId());
				mobiWorkAndroidApplication.setPaymentMethodList(mobiController.getPaymentMethods());
				mobiWorkAndroidApplication.setCreditCardProcessorType(mobiController.getCcPrcoessorType());
				mobiWorkAndroidApplication.setGenericEntityOptionList(mobiController.getGenericEntityOptionList());
				mobiWorkAndroidApplication.setCustomerTypeList(mobiController.getCustomerTypeList());
				mobiWorkAndroidApplication.setClientDiscountList(mobiController.getClientDiscountList());
				mobiWorkAndroidApplication.setSalesTaxList(mobiController.getSalesTaxList());
				mobiWorkAndroidApplication.setMasterClientDTO(mobiController.getMasterClientDto());
				mobiWorkAndroidApplication.setMaintenanceServiceList(mobiController.getMaintenanceServiceList());
				mobiWorkAndroidApplication.setAuthorizedUserList(mobiController.getAuthorizedUserList());
				mobiWorkAndroidApplication.setGenericMaintenanceServiceList(mobiController.getGenericMaintenanceServiceList());
				mobiWorkAndroidApplication.setEntityActionList(mobiController.getEntityActionList());
				mobiWorkAndroidApplication.setFormDevicePrinterFormatList(mobiController.getFormDevicePrinterFormatList());

				//Get user access
				UserAccessDTO userAccess = mobiController.getUserAccess();

				// A null access object keeps the access already stored in the application rather
				// than clearing it.
				if(userAccess != null){
					mobiWorkAndroidApplication.setUserAccess(userAccess);
				};

				//Get service connection access
				UserAccessDTO serviceConnectionAccess = mobiController.getServiceConnectionAccess();

				if(serviceConnectionAccess != null){
					mobiWorkAndroidApplication.setServiceConnectionAccess(serviceConnectionAccess);
				};

				mobiWorkAndroidApplication.setServiceConnectionLinkedAccount(mobiController.isServiceConnectionLinkedAccount());
				mobiWorkAndroidApplication.setShowAssignedWorkOrderList(mobiController.isShowAssignedWorkOrderList());
				mobiWorkAndroidApplication.setShowProductImagesInDevice(mobiController.isShowProductImagesInDevice());		


				mobiWorkAndroidApplication.setHideWorkOrderStatusIfCustomStatusPresent(mobiController.isHideWorkOrderStatusIfCustomStatusPresent());
				mobiWorkAndroidApplication.setShowFormCategoryList(mobiController.isShowFormCategoryList());
				mobiWorkAndroidApplication.setUseNewTimeTracking(mobiController.isUseNewTimeTracking());
				mobiWorkAndroidApplication.setLoadEventMobiformId(mobiController.getLoadEventMobiformId());
				mobiWorkAndroidApplication.setUnloadEventMobiformId(mobiController.getUnloadEventMobiformId());
				mobiWorkAndroidApplication.setUserWarehouseId(mobiController.getUserWarehouseId());
				mobiWorkAndroidApplication.setTruckWarehouseId(mobiController.getTruckWarehouseId());
				mobiWorkAndroidApplication.setCanBid(mobiController.isCanBid());

				// Asset types, user types and business hours are replaced only when the controller
				// has them. A null value leaves the stored value untouched.
				if(mobiController.getAllAssetTypeList() != null){
					mobiWorkAndroidApplication.setAssetTypeList(mobiController.getAllAssetTypeList());
				}

				if(mobiController.getAllUserTypeList() != null){
					mobiWorkAndroidApplication.setUserTypeList(mobiController.getAllUserTypeList());
				}

				if(mobiController.getBusinessHours() != null){
					// Business hours are stored in their string form.
					mobiWorkAndroidApplication.setBusinessHoursString(mobiController.getBusinessHours().toString());
				}

			}

			// This is built in both branches, so the caller always gets the login details together
			// with the need-to-login flag.
			parcelableLogin = new ParcelableLogin(controllerResponseEvent);
			responseEvent = new ParcelableEvent<ParcelableLogin>(ParcelableLogin.class, parcelableLogin, controllerResponseEvent);
		}	
		
		
		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				

		
		return(responseEvent);

	}

	/**
	 * Login
	 */
	public ParcelableEvent login(String userName, String password, boolean rememberMe) throws RemoteException{
		
		
		//Synchronized block
		synchronized (this) {
			
			
			// The whole method runs under the service's own lock, the same lock logout() takes, so
			// a login and a logout never interleave their controller calls or their writes to the
			// application object.
			ParcelableEvent responseEvent = null;		
			
			
			//Validate mobicontroller instance
			if(mobiController != null){
				
				LoginBackendResponseEvent controllerResponseEvent=null;
				BooleanResponseEvent parcelableBooleanResponseEvent = null;				
				
				
				//Login
				controllerResponseEvent = mobiController.login(userName, password, rememberMe);
				// The boolean event copies the type, status, error code and error details of the
				// login response, so a failed login still carries its reason back to the client.
				parcelableBooleanResponseEvent = new BooleanResponseEvent(controllerResponseEvent.getType(), controllerResponseEvent.getStatus(), controllerResponseEvent.getErrorCode(), controllerResponseEvent.getErrorDetails());
				
				
					
				//Default response is false
				parcelableBooleanResponseEvent.setResponse(false);
				
	            
	            //Check whether status is success
	            if(controllerResponseEvent.getStatus() == 1){
	                
	            	
	                //Check whether we have token id
	            	if(controllerResponseEvent.getToken() != null && controllerResponseEvent.getToken().length()!=0){
	            	
	            		//Set response to true. It means we have successfully logged in
	            		parcelableBooleanResponseEvent.setResponse(true);
	            	
	            	}
	            	
	                
	                
	        		//Cretae application instance
	        		MobiWorkAndroidApplication mobiWorkAndroidApplication = (MobiWorkAndroidApplication) getApplication();
                    
                    // This block runs whenever the status is 1, even with a null or empty token,
                    // so settings are copied while the response stays false. The response becomes
                    // true only with status 1 and a non-empty token.
                    mobiWorkAndroidApplication.setProductType(controllerResponseEvent.getProductType());
                    mobiWorkAndroidApplication.setContractor(mobiController.isContractor());
                    mobiWorkAndroidApplication.setDeviceFeatureOrder(controllerResponseEvent.getDeviceFeatureOrder());
                    mobiWorkAndroidApplication.setDevicePrivateLabel(controllerResponseEvent.getPrivateLabel());
                    //Get user access
                    UserAccessDTO userAccess = mobiController.getUserAccess();
                    
                    // A null access object leaves the access already stored in the application in
                    // place instead of clearing it.
                    if(userAccess != null){
                        mobiWorkAndroidApplication.setUserAccess(userAccess);
                    };

                    //Get service connection access
                    UserAccessDTO serviceConnectionAccess = mobiController.getServiceConnectionAccess();
                    
                    if(serviceConnectionAccess != null){
                        mobiWorkAndroidApplication.setServiceConnectionAccess(serviceConnectionAccess);
                    };
                    
                    mobiWorkAndroidApplication.setServiceConnectionLinkedAccount(mobiController.isServiceConnectionLinkedAccount());
                    mobiWorkAndroidApplication.setShowAssignedWorkOrderList(mobiController.isShowAssignedWorkOrderList());
                    mobiWorkAndroidApplication.setShowProductImagesInDevice(mobiController.isShowProductImagesInDevice());		
                    
                    
                    mobiWorkAndroidApplication.setHideWorkOrderStatusIfCustomStatusPresent(mobiController.isHideWorkOrderStatusIfCustomStatusPresent());
                    mobiWorkAndroidApplication.setShowFormCategoryList(mobiController.isShowFormCategoryList());
                    mobiWorkAndroidApplication.setUseNewTimeTracking(mobiController.isUseNewTimeTracking());
                    mobiWorkAndroidApplication.setLoadEventMobiformId(mobiController.getLoadEventMobiformId());
                    mobiWorkAndroidApplication.setUnloadEventMobiformId(mobiController.getUnloadEventMobiformId());
                    mobiWorkAndroidApplication.setUserWarehouseId(mobiController.getUserWarehouseId());
                    mobiWorkAndroidApplication.setTruckWarehouseId(mobiController.getTruckWarehouseId());
                    mobiWorkAndroidApplication.setCanBid(mobiController.isCanBid());

                    
                    
                	//Save other settings  	
	                mobiWorkAndroidApplication.setDefaultCountryId(mobiController.getDefaultCountryId());
	                mobiWorkAndroidApplication.setUserId(mobiController.getUserId());
	                mobiWorkAndroidApplication.setProjectId(mobiController.getProjectId());
	                mobiWorkAndroidApplication.setServerIp(mobiController.getServerIp());
	                mobiWorkAndroidApplication.setSecureCall(mobiController.isSsl());
	                mobiWorkAndroidApplication.setClientId(mobiController.getClientId());	
	                mobiWorkAndroidApplication.setCurrencyId(mobiController.getCurrencyId());
	                mobiWorkAndroidApplication.setTaskTimeTracking(controllerResponseEvent.isTaskTimeTracking());	
	                mobiWorkAndroidApplication.setShiftTimeTracking(controllerResponseEvent.isUseTimeTrackingShifts());

	                mobiWorkAndroidApplication.setSalesOrderStoreInventory(controllerResponseEvent.isUseStoreInventoryForSales());
	                
	                mobiWorkAndroidApplication.setTokenId(mobiController.getTokenId());
	    
	                mobiWorkAndroidApplication.setPaymentMethodList(mobiController.getPaymentMethods());
	                mobiWorkAndroidApplication.setCreditCardProcessorType(mobiController.getCcPrcoessorType());
	                mobiWorkAndroidApplication.setGenericEntityOptionList(mobiController.getGenericEntityOptionList());
	                mobiWorkAndroidApplication.setCustomerTypeList(mobiController.getCustomerTypeList());
	                
	                mobiWorkAndroidApplication.setClientDiscountList(mobiController.getClientDiscountList());
	                
	                mobiWorkAndroidApplication.setSalesTaxList(mobiController.getSalesTaxList());
	                mobiWorkAndroidApplication.setMasterClientDTO(mobiController.getMasterClientDto());
	                
	                mobiWorkAndroidApplication.setMaintenanceServiceList(mobiController.getMaintenanceServiceList());
	                
	                mobiWorkAndroidApplication.setAuthorizedUserList(mobiController.getAuthorizedUserList());
	                mobiWorkAndroidApplication.setGenericMaintenanceServiceList(mobiController.getGenericMaintenanceServiceList());
	                mobiWorkAndroidApplication.setEntityActionList(mobiController.getEntityActionList());
	                
	                mobiWorkAndroidApplication.setFormDevicePrinterFormatList(mobiController.getFormDevicePrinterFormatList());

	                mobiWorkAndroidApplication.setRegionSecurityEnabled(controllerResponseEvent.isRegionSecurityEnabled());
                    mobiWorkAndroidApplication.setHasBuildProApiConnector(controllerResponseEvent.isHasBuildProApiConnector());

					if(mobiController.getBusinessHours() != null){
						// Business hours are stored in their string form, and only when the
						// controller has them.
						mobiWorkAndroidApplication.setBusinessHoursString(mobiController.getBusinessHours().toString());
					}

	                //Save entity preference dto list	            		            
					List<EntityPreferenceDTO> entityPreferenceDTOList = null;
					
					
					// The stored list is replaced only when the response has client settings with
					// a preference list. Otherwise the application keeps the list it held before.
					// An empty list still replaces it.
					if(controllerResponseEvent.getClientSettings() != null && controllerResponseEvent.getClientSettings().getEntityPrefernceList() != null){
						
						entityPreferenceDTOList = new ArrayList<EntityPreferenceDTO>();
						
						for(int i=0;i<controllerResponseEvent.getClientSettings().getEntityPrefernceList().size();i++){
							// Each element is read with elementAt into a new ArrayList and cast to
							// EntityPreferenceDTO. An element of any other type throws
							// ClassCastException while the lock is held.
							entityPreferenceDTOList.add((EntityPreferenceDTO) controllerResponseEvent.getClientSettings().getEntityPrefernceList().elementAt(i));
						}
						
						mobiWorkAndroidApplication.setEntityPreferenceDTOList(entityPreferenceDTOList);
					}
					

	                
	                //Save labor preference dto list
					List<LaborPreferenceDTO> laborPreferenceDTOList = null;
					
					// This follows the same rule as the entity list. Missing settings or a missing
					// list leave the earlier labor preferences in place.
					if(controllerResponseEvent.getClientSettings() != null && controllerResponseEvent.getClientSettings().getLaborPreferenceList() != null){
						
						laborPreferenceDTOList = new ArrayList<LaborPreferenceDTO>();
						
						for(int i=0;i<controllerResponseEvent.getClientSettings().getLaborPreferenceList().size();i++){
							laborPreferenceDTOList.add((LaborPreferenceDTO) controllerResponseEvent.getClientSettings().getLaborPreferenceList().elementAt(i));
						}
						
	                    mobiWorkAndroidApplication.setLaborPreferenceDTOList(laborPreferenceDTOList);
					}
					
					
					
	                // Registration runs on its own thread so login returns without waiting for it.
	                // It starts only after the settings above are stored, and nothing joins or
	                // waits for it.
	                Thread gcmRegControllerEventThread = new Thread(){
	                	
	                	public void run() {
	                		//Reg for gcm
		        			persistenceService.registerGcm();	        						
	            		}
	                	
	                };
	                
	                //Start thread
	                gcmRegControllerEventThread.start();
	                
	                
    				// Asset and user type lists are refreshed in the background. Any Throwable
    				// just ends this thread, so a failure here never reaches the login caller or
    				// changes the response.
    				Thread t = new Thread() {

    					public void run() {

    						try {

    							getAssetTypeList();
    							getUserTypeList();

    						} catch (Throwable t) {
    							// just end the background thread
    						}
    					}
    				};
	                t.start();
	                
	            }
	            
	            
				// The payload is the boolean computed above. The event also carries the copied
				// status and error details.
				responseEvent = new ParcelableEvent<ParcelableEvent>((ParcelableEvent.class), parcelableBooleanResponseEvent.getResponse(), parcelableBooleanResponseEvent);
			}
			
			
			//Validate final result
			if(responseEvent == null){
				responseEvent = getNoMobicontrollerEvent();
			}				
			
			
			return(responseEvent);	    						

			
		}
		

	}

	/**
	 * Get client customer settings
	 */	
	public ParcelableEvent getClientCustomerSettings(long clientId) throws RemoteException{
		
		
		ParcelableEvent responseEvent = null;		
		
		
		//Validate mobi controller
		if(mobiController != null){
			
			
			CustomerSettingsBackendResponseEvent controllerResponseEvent=null;
			ParcelableCustomerSettings parcelableCustomerSettings = null;		
			
			//Get client customer settings
			controllerResponseEvent = mobiController.getClientCustomerSettings(clientId);
			
			parcelableCustomerSettings = new ParcelableCustomerSettings(controllerResponseEvent.getCustomerSettingsDTO());
			
			// The settings DTO is wrapped whatever the status is, and only the DTO is passed on,
			// not the controller event.
			responseEvent = new ParcelableEvent<ParcelableCustomerSettings>(ParcelableCustomerSettings.class, parcelableCustomerSettings);

		}
		
		
		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				
				

		
		return responseEvent;
	}

	/**
	 * Logout
	 */
	public void logout() throws RemoteException{
		
		
		//Synchronized block
		synchronized (this) {
			
			
			// Logout takes the same lock as login(). The local service is stopped after the lock
			// is released, and it is stopped even when there is no controller.
			ParcelableEvent responseEvent = null;		
			
			
			//Validate mobicontroller instance
			if(mobiController != null){
				
				MobiEvent controllerResponseEvent=null;
									
				
				//Send heart beat
				mobiController.sendHeartBeat();
				
				//Send device event
				mobiController.sendDeviceEvent(DeviceEventDTO.EVENT_USER_LOGGED_OUT);
				
				
				//Logout
				controllerResponseEvent = mobiController.logout();
				responseEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, controllerResponseEvent);
				

			}
			
			
			//Validate final result
			if(responseEvent == null){
				responseEvent = getNoMobicontrollerEvent();
			}				
			
			
		}
		
		//Stop local service
		stopLocal();
	}

	/**
	 * Get work order list
	 */	
	public ParcelableEvent<ParcelableWorkOrder> getWorkOrders(ParcelableWorkOrderSearch parcelableWorkOrderSearch) throws RemoteException{
		
		
		ParcelableEvent<ParcelableWorkOrder> responseEvent = null;		
		
		
		//Validate mobicontroller instance
		if(mobiController != null){
			
			
			WorkOrderListBackendResponseEvent controllerResponseEvent=null;					
			WorkOrderSearchDTO workOrderSearchDTO=null;
			List<ParcelableWorkOrder> parcelableWorkOrderList = null;
			
			//Convert parcelable work order search to work order DTO
			workOrderSearchDTO = parcelableWorkOrderSearch.convertToWorkOrderDTO();
			
			//Get work order list
			controllerResponseEvent = mobiController.getWorkOrderList(workOrderSearchDTO);
			
			//Check whether successful
			if(controllerResponseEvent.getStatus() != 1){
				// Any status other than 1 is treated as failure. The event is typed with
				// ParcelableString and carries no list, only the controller's status and error
				// details.
				responseEvent = new ParcelableEvent<ParcelableWorkOrder>((ParcelableString.class), controllerResponseEvent);				
			}
			else{
				
				// A null list from the controller gives an empty list, so a successful response
				// never has a null payload.
				parcelableWorkOrderList = new ArrayList<ParcelableWorkOrder>();
				
				if(controllerResponseEvent.getList() != null){
					
					for(int i=0;i<controllerResponseEvent.getList().size();i++){
						// Each element is cast to WorkOrderDTO, and an element of another type
						// throws ClassCastException.
						parcelableWorkOrderList.add(new ParcelableWorkOrder(controllerResponseEvent.getList().get(i)));
					}
					
				}
				
				responseEvent = new ParcelableEvent<ParcelableWorkOrder>((ParcelableWorkOrder.class), parcelableWorkOrderList, controllerResponseEvent);
			
			}
			
		}		
		
		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				
		
		
		return responseEvent;		
	}

	/**
	 * Get user open tok session
	 */
	public ParcelableEvent<ParcelableUserOpenTokSession> getUserOpenTokSession(long userId, long typifiedId) throws RemoteException{
		
		
		ParcelableEvent<ParcelableUserOpenTokSession> responseEvent = null;		
		
		
		//Validate mobicontroller instance
		if(mobiController != null){
						
			
			UserOpenTokTokenBackendResponseEvent controllerResponseEvent=null;					
			
			//Get user open tok session
			controllerResponseEvent = mobiController.getOpenTokSession(userId, typifiedId);

			//Check whether successful
			if(controllerResponseEvent.getStatus() != 1){
				// On failure, no session object is built. Only the status and error details of the
				// controller event are passed on.
				responseEvent = new ParcelableEvent<ParcelableUserOpenTokSession>((ParcelableString.class), controllerResponseEvent);				
			}
			else{
				// On success, the session from the controller is wrapped together with the
				// controller event.
				responseEvent = new ParcelableEvent<ParcelableUserOpenTokSession>((ParcelableUserOpenTokSession.class), new ParcelableUserOpenTokSession(controllerResponseEvent.getUserOpenTokSession()), controllerResponseEvent);
			}
		}		
		
		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				
		
		
		return responseEvent;
		
	}

	/**
	 * Get reminder list
	 */
	public ParcelableEvent<ParcelableReminder> searchReminderList(ParcelableReminderSearch parcelableReminderSearch) throws RemoteException{
		
		
		ParcelableEvent<ParcelableReminder> responseEvent = null;		
		
		
		//Validate mobicontroller instance
		if(mobiController != null){
						
			
			ReminderListBackendResponseEvent controllerResponseEvent=null;					
			ReminderSearchDTO reminderSearchDTO=null;
			List<ParcelableReminder> parcelableReminderList = null;
			
			//Convert parcelable reminder search to reminder search DTO
			reminderSearchDTO = parcelableReminderSearch.convertToDto();
			
			
			//Get reminder list
			controllerResponseEvent = mobiController.searchReminderList(reminderSearchDTO);
			
			//Check whether successful
			if(controllerResponseEvent.getStatus() != 1){
				// Any status other than 1 returns a ParcelableString-typed event with no reminder
				// list.
				responseEvent = new ParcelableEvent<ParcelableReminder>((ParcelableString.class), controllerResponseEvent);				
			}
			else{
				// A null list from the controller gives an empty list rather than a null payload.
				parcelableReminderList = new ArrayList<ParcelableReminder>();
				
				if(controllerResponseEvent.getList() != null){
					
					for(int i=0;i<controllerResponseEvent.getList().size();i++){
						parcelableReminderList.add(new ParcelableReminder((ReminderDTO) controllerResponseEvent.getList().get(i)));
					}
					
				}				
				
				responseEvent = new ParcelableEvent<ParcelableReminder>((ParcelableReminder.class), parcelableReminderList, controllerResponseEvent);
			}
			
		}		
		
		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				
		
		
		return responseEvent;
	}

	/**
	 * Get action item list
	 */
	public ParcelableEvent<ParcelableActionItem> searchActionItemList(ParcelableActionItemSearch parcelableActionItemSearch) throws RemoteException{
		
		
		ParcelableEvent<ParcelableActionItem> responseEvent = null;		
		
		
		//Validate mobicontroller instance
		if(mobiController != null){
						
			
			ActionItemListBackendResponseEvent controllerResponseEvent=null;					
			ActionItemSearchDTO actionItemSearchDTO=null;
			List<ParcelableActionItem> parcelableActionItemList = null;
			
			//The given search's date range is carried into the search DTO
			actionItemSearchDTO = new ActionItemSearchDTO();
			actionItemSearchDTO.setFromDate(parcelableActionItemSearch.getFromDate());
			actionItemSearchDTO.setToDate(parcelableActionItemSearch.getToDate());
			
			
			//Search action item list
			controllerResponseEvent = mobiController.searchActionItemList(actionItemSearchDTO);
			
			//Check whether successful
			if(controllerResponseEvent.getStatus() != 1){
				// Any status other than 1 returns a ParcelableString-typed event with no action
				// item list.
				responseEvent = new ParcelableEvent<ParcelableActionItem>((ParcelableString.class), controllerResponseEvent);				
			}
			else{
				// A null list from the controller gives an empty list rather than a null payload.
				parcelableActionItemList = new ArrayList<ParcelableActionItem>();
				
				if(controllerResponseEvent.getList() != null){
					
					for(int i=0;i<controllerResponseEvent.getList().size();i++){
						parcelableActionItemList.add(new ParcelableActionItem((ActionItemDTO) controllerResponseEvent.getList().get(i)));
					}
					
				}				
				
				responseEvent = new ParcelableEvent<ParcelableActionItem>((ParcelableActionItem.class), parcelableActionItemList, controllerResponseEvent);
			}
			
		}		
		
		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				
		
		
		return responseEvent;
	}

	/**
	 * Update action item
	 */
	public ParcelableEvent<ParcelableActionItem> updateActionItem(ParcelableActionItem parcelableActionItem, ParcelableActionItemResult parcableActionItemResult) throws RemoteException{


		ParcelableEvent<ParcelableActionItem> responseEvent = null;		


		//Validate mobicontroller instance
		if(mobiController != null){


			ActionItemBackendResponseEvent controllerResponseEvent=null;					
			ActionItemDTO actionItemDTO=null;
			ActionItemResultDTO actionItemResultDTO = null;
			ParcelableActionItem parcelableActionItemResponse = null;

			//Convert parcelable action item to action item DTO
			actionItemDTO = parcelableActionItem.convertToDTO();

			// The result is optional. When it is null, the controller receives a null result DTO.
			if(parcableActionItemResult != null){
				actionItemResultDTO = parcableActionItemResult.convertToDTO();
			}


			//Update action item
			controllerResponseEvent = mobiController.updateActionItem(actionItemDTO, actionItemResultDTO);

			//Check whether successful
			if(controllerResponseEvent.getStatus() != 1){
				responseEvent = new ParcelableEvent<ParcelableActionItem>((ParcelableString.class), controllerResponseEvent);				
			}
			else{

				// Even with status 1, the payload stays null when the controller returns no action
				// item.
				if(controllerResponseEvent.getActionItem() != null){
					parcelableActionItemResponse = new ParcelableActionItem(controllerResponseEvent.getActionItem());
				}

				responseEvent = new ParcelableEvent<ParcelableActionItem>((ParcelableActionItem.class), parcelableActionItemResponse, controllerResponseEvent);
			}

		}		

		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				


		return responseEvent;
	}

	/**
	 * Update checklist item
	 */
	public ParcelableEvent<ParcelableCheckListItem> updateCheckListItem(ParcelableCheckListItem parcelableCheckListItem, ParcelableCheckListItemResult parcableCheckListItemResult) throws RemoteException{


		ParcelableEvent<ParcelableCheckListItem> responseEvent = null;		


		//Validate mobicontroller instance
		if(mobiController != null){


			ObjectBackendResponseEvent controllerResponseEvent=null;					
			CheckListItemDTO checkListItemDTO=null;
			CheckListItemResultDTO checkListItemResultDTO = null;
			ParcelableCheckListItem parcelableCheckListItemResponse = null;

			//Convert parcelable checklist item to checklist item DTO
			checkListItemDTO = parcelableCheckListItem.convertToDTO();

			// The result is optional. When it is null, the controller receives a null result DTO.
			if(parcableCheckListItemResult != null){
				checkListItemResultDTO = parcableCheckListItemResult.convertToDTO();
			}


			//Update checklist item
			controllerResponseEvent = mobiController.updateCheckListItem(checkListItemDTO, checkListItemResultDTO);

			//Check whether successful
			if(controllerResponseEvent.getStatus() != 1){
				responseEvent = new ParcelableEvent<ParcelableCheckListItem>((ParcelableString.class), controllerResponseEvent);				
			}
			else{

				if(controllerResponseEvent.getObject() != null){
					// The returned object is expected to be a CheckListItemDTO, and any other type
					// throws ClassCastException. A null object leaves the payload null even on
					// success.
					parcelableCheckListItemResponse = new ParcelableCheckListItem((CheckListItemDTO) controllerResponseEvent.getObject());
				}

				responseEvent = new ParcelableEvent<ParcelableCheckListItem>((ParcelableCheckListItem.class), parcelableCheckListItemResponse, controllerResponseEvent);
			}

		}		

		//Validate final result
		if(responseEvent == null){
			responseEvent = getNoMobicontrollerEvent();
		}				


		return responseEvent;
	}

    /**
     * Method to update an entityAction.
     *
     * @param entityAction the entityAction
     * @return the update entityAction
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableEntityActionUpdate> updateEntityAction(ParcelableEntityActionUpdate entityAction)throws RemoteException{
        ParcelableEvent<ParcelableEntityActionUpdate> parcelableEvent = null;
        ParcelableEntityActionUpdate entityActionUpdate = null;
        if(mobiController != null){
            // The argument is only dereferenced when a controller exists. A null entityAction
            // throws NullPointerException here, but goes unnoticed when mobiController is null.
            // The response is read with getStatus() directly, so the controller must not return
            // null.
            EntityActionUpdateDTO updateDTO = entityAction.convertToDTO();
            EntityActionUpdateBackendResponseEvent backendResponseEvent = mobiController.updateEntityAction(updateDTO, 0);
            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                // Any status other than 1 counts as a failure. The event is typed as
                // ParcelableString, so the receiver reads the response message instead of a
                // payload.
                parcelableEvent = new ParcelableEvent<ParcelableEntityActionUpdate>(ParcelableString.class, backendResponseEvent);
            }else{
                // A success response can still carry a null DTO. The event is then built with a
                // null payload rather than reported as a failure.
                if(backendResponseEvent.getEntityActionUpdateDTO() != null) {
                    entityActionUpdate = new ParcelableEntityActionUpdate(backendResponseEvent.getEntityActionUpdateDTO());
                }
                parcelableEvent = new ParcelableEvent<ParcelableEntityActionUpdate>(ParcelableEntityActionUpdate.class, entityActionUpdate, backendResponseEvent);
            }
        }
        // This fallback only runs when mobiController is null, because every branch above assigns
        // a new event. New branches must also assign one, or a failed call would be reported as a
        // missing controller.
        if(parcelableEvent == null){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of WorkOrder in the AvailableWorkOrders list.

     *
     * @return the available work order list
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableWorkOrder> getAvailableWorkOrderList()throws RemoteException{
        ParcelableEvent<ParcelableWorkOrder> parcelableEvent = null;
        if (mobiController != null){
            WorkOrderListBackendResponseEvent backendResponseEvent = mobiController.getAvailableWorkOrderList(null);

            /**
             *  If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, backendResponseEvent);
            }else {
                // An empty list, never null, is sent when the response has no list, so receivers
                // can iterate without a null check.
                List<ParcelableWorkOrder> workOrderList = new ArrayList<ParcelableWorkOrder>();
                /**
                 * Fill the work order list only if the response work order list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    // getList() is called again on each pass. The order of the response list is
                    // kept in the parcelable list.
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++)
                        workOrderList.add(new ParcelableWorkOrder(backendResponseEvent.getList().get(i)));
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, workOrderList, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of WorkOrder in the AcceptWorkOrders list.

     *
     * @return the accept work order list
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableWorkOrder> getAcceptWorkOrderList()throws RemoteException{
        ParcelableEvent<ParcelableWorkOrder> parcelableEvent = null;
        if (mobiController != null){
            WorkOrderListBackendResponseEvent backendResponseEvent = mobiController.getAcceptWorkOrderList(null);

            /**
             *  If the request can't be done, take the message from the response to show it to the user
             */

            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableWorkOrder> workOrderList = new ArrayList<ParcelableWorkOrder>();
                /**
                 * Fill the work order list only if the response work order list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) workOrderList.add(new ParcelableWorkOrder(backendResponseEvent.getList().get(i)));
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, workOrderList, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of WorkOrder in the AssignWorkOrders list.

     *
     * @return the assign work order list
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableWorkOrder> getAssignWorkOrderList()throws RemoteException{

        ParcelableEvent<ParcelableWorkOrder> parcelableEvent = null;
        if (mobiController != null){
            WorkOrderListBackendResponseEvent backendResponseEvent = mobiController.getAssignWorkOrderList(null);

            /**
             *  If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableWorkOrder> workOrderList = new ArrayList<ParcelableWorkOrder>();
                /**
                 * Fill the work order list only if the response work order list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) workOrderList.add(new ParcelableWorkOrder(backendResponseEvent.getList().get(i)));
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, workOrderList, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the custom list of WorkOrder
     *
     * @param workOrderSearchAux the ParcelableWorkOrderSearch with the search params
     * @return the custom work order list
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableWorkOrder> getCustomWorkOrders(ParcelableWorkOrderSearch workOrderSearchAux)throws RemoteException{

        ParcelableEvent<ParcelableWorkOrder> parcelableEvent = null;
        if (mobiController != null){
            // The search argument is only dereferenced after the controller check. A null
            // workOrderSearchAux throws NullPointerException here.
            WorkOrderSearchDTO workOrderSearchDTO = workOrderSearchAux.convertToWorkOrderDTO();
            WorkOrderListBackendResponseEvent backendResponseEvent = mobiController.getCustomWorkOrderList(workOrderSearchDTO);

            /**
             *  If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableWorkOrder> workOrderList = new ArrayList<ParcelableWorkOrder>();
                /**
                 * Fill the work order list only if the response work order list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    int i;
                    for (i = 0; i < backendResponseEvent.getList().size(); i++) workOrderList.add(new ParcelableWorkOrder(backendResponseEvent.getList().get(i)));
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, workOrderList, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the nearby list of WorkOrder
     *
     * @param workOrderSearchAux the ParcelableWorkOrderSearch with the search params
     * @return the nearby work order list
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableWorkOrder> getNearbyWorkOrders(ParcelableWorkOrderSearch workOrderSearchAux)throws RemoteException{
        ParcelableEvent<ParcelableWorkOrder> parcelableEvent = null;
        if (mobiController != null){
            // The search argument is only dereferenced after the controller check. A null
            // workOrderSearchAux throws NullPointerException here.
            WorkOrderSearchDTO workOrderSearchDTO = workOrderSearchAux.convertToWorkOrderDTO();
             WorkOrderListBackendResponseEvent backendResponseEvent = mobiController.getNearbyWorkOrderList(workOrderSearchDTO);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableWorkOrder> workOrderList = new ArrayList<ParcelableWorkOrder>();
                /**
                 * Fill the work order list only if the response work order list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    int i;
                    for (i = 0; i < backendResponseEvent.getList().size(); i++) workOrderList.add(new ParcelableWorkOrder(backendResponseEvent.getList().get(i)));
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, workOrderList, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get a WorkOrder from the ID
     *
     * @param workOrderId the ID of the WorkOrder
     * @return ParcelableEvent<ParcelableWorkOrder>
     * @throws RemoteException
     */
    public ParcelableEvent getWorkOrder(long workOrderId)throws RemoteException{

        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            WorkOrderBackendResponseEvent workOrderBackendResponseEvent = mobiController.getWorkOrder(workOrderId);
            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(workOrderBackendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, workOrderBackendResponseEvent);
            }else{
                // The work order from a success response is wrapped without a null check, so a
                // status of 1 is expected to come with a work order.
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get a WorkOrder from the ID
     *
     * @param workOrderId the ID of the WorkOrder
     * @return ParcelableEvent<ParcelableWorkOrder>
     * @throws RemoteException
     */
    public ParcelableEvent getAvailableWorkOrder(long workOrderId)throws RemoteException{

        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            WorkOrderBackendResponseEvent workOrderBackendResponseEvent = mobiController.getAvailableWorkOrder(workOrderId);
            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(workOrderBackendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, workOrderBackendResponseEvent);
            }else{
                // The filled-form count is only logged when both the work order and its default
                // filled form list are present, so the log line itself cannot throw.
                if ((workOrderBackendResponseEvent.getWorkOrder() != null) && (workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList() != null)) {
                    Log.e("MobiDebug", "Available work Order " + workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList().size());
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get a WorkOrder from the ID
     *
     * @param workOrderId the ID of the WorkOrder
     * @return ParcelableEvent<ParcelableWorkOrder>
     * @throws RemoteException
     */
    public ParcelableEvent getAcceptWorkOrder(long workOrderId)throws RemoteException{

        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            WorkOrderBackendResponseEvent workOrderBackendResponseEvent = mobiController.getAcceptWorkOrder(workOrderId);
            /**
             *  If the request can't be done, take the message from the response to show it to the user
             */
            if(workOrderBackendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, workOrderBackendResponseEvent);
            }else{
                if ((workOrderBackendResponseEvent.getWorkOrder() != null) && (workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList() != null)) {
                    Log.e("MobiDebug", "Available work Order " + workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList().size());
                }
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to update a WorkOrder.
     * This method is for the primary fields
     *
     * @param parcelableWorkOrderAux the ParcelableWorkOrder to update
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent updateWorkOrder(ParcelableWorkOrder parcelableWorkOrderAux)throws RemoteException{
        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            WorkOrderDTO workOrderDTO = parcelableWorkOrderAux.convertToDTO();
            BackendResponseEvent BackendResponseEvent = mobiController.updateWorkOrder(workOrderDTO);
            // The controller may answer with a plain BackendResponseEvent instead of a
            // WorkOrderBackendResponseEvent. In that case the status check is skipped and the
            // response is wrapped as it is, with no work order payload. A null response also goes
            // to the else branch, since instanceof is false for null.
            if(BackendResponseEvent instanceof WorkOrderBackendResponseEvent){
                WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent) BackendResponseEvent;
                /**
                 * If the request can't be done, take the message from the response to show it to the user
                 */
                if(workOrderBackendResponseEvent.getStatus() != 1){
                    parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, workOrderBackendResponseEvent);
                }else{
                    parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
                }
            }else {
                parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, BackendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to update the WorkOrderAssignement.

     *
     * @param parcelableWorkOrderAux the ParcelableWorkOrder to update
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent updateWorkOrderAssignement(ParcelableWorkOrder parcelableWorkOrderAux)throws RemoteException{

        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            WorkOrderDTO workOrderDTO = parcelableWorkOrderAux.convertToDTO();

            BackendResponseEvent backendBackendResponseEvent = mobiController.updateWorkOrderAssignment(workOrderDTO);

            // Same split as updateWorkOrder: only a WorkOrderBackendResponseEvent is checked for
            // status and unpacked. Any other response is wrapped without a payload.
            if(backendBackendResponseEvent instanceof WorkOrderBackendResponseEvent){
                WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent) backendBackendResponseEvent;

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(workOrderBackendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, workOrderBackendResponseEvent);
            }else{
                    parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
            }
            }else {
                parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendBackendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to update the WorkOrder's status.

     *
     * @param parcelableWorkOrderAux the ParcelableWorkOrder to update
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent updateWorkOrderStatus(ParcelableWorkOrder parcelableWorkOrderAux)throws RemoteException{

        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            WorkOrderDTO workOrderDTO = parcelableWorkOrderAux.convertToDTO();

            BackendResponseEvent backendBackendResponseEvent = mobiController.updateWorkOrderStatus(workOrderDTO);

            // Same split as updateWorkOrder: only a WorkOrderBackendResponseEvent is checked for
            // status and unpacked. Any other response is wrapped without a payload.
            if(backendBackendResponseEvent instanceof WorkOrderBackendResponseEvent){
                WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent) backendBackendResponseEvent;

                /**
                 * If the request can't be done, take the message from the response to show it to the user
                 */
                if(workOrderBackendResponseEvent.getStatus() != 1){
                    parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableString.class, workOrderBackendResponseEvent);
                }else{
                    parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
                }
            }else {
                parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendBackendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to add a note to a WorkOrder
     *
     * @param note the note to add
     * @param workOrderID the ID of the WorkOrder
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent addWorkOrderNote(ParcelableNote note, long workOrderID)throws RemoteException{
        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            NotesDTO workNote = new NotesDTO();
            // The DTO holds the inverse flag: a note visible by the customer is sent with
            // internalNote false, and a hidden note with true. Only this flag, the description and
            // the note id are copied.
            workNote.setInternalNote(!note.isVisibleByCustomer());
            workNote.setDescription(note.getNote());
            workNote.setNotesId(note.getNoteId());
            BackendResponseEvent backendResponseEvent = mobiController.addWorkOrderNote(workNote, workOrderID);
            // There is no status check here: the response is wrapped whatever its status, so the
            // receiver must inspect the status itself.
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to add a note to a Customer
     *
     * @param note the note to add
     * @param customerID the ID of the Customer
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent addCustomerNote(ParcelableNote note, long customerID)throws RemoteException{
        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            NotesDTO workNote = new NotesDTO();
            workNote.setInternalNote(!note.isVisibleByCustomer());
            workNote.setDescription(note.getNote());
            workNote.setNotesId(note.getNoteId());
            BackendResponseEvent backendResponseEvent = mobiController.addCustomerNote(workNote, customerID);
            // There is no status check here: the response is wrapped whatever its status, so the
            // receiver must inspect the status itself.
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to add a note to an Entity
     *
     * @param note the note to add
     * @param entityId the ID of the Entity
     * @param entityTypeId the ID of the EntityType
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent addEntityNote(ParcelableNote note, long entityId, int entityTypeId)throws RemoteException{
        ParcelableEvent parcelableEvent = null;

        if(mobiController != null){
            EntityNotesDTO entityNote = new EntityNotesDTO();
            entityNote.setInternalNote(!note.isVisibleByCustomer());
            entityNote.setDescription(note.getNote());
            entityNote.setNotesId(note.getNoteId());
            entityNote.setEntityTypeId(entityTypeId);
            // entityId is set on the DTO and also passed to the controller as a separate argument.
            // Both carry the same value.
            entityNote.setEntityId(entityId);
            BackendResponseEvent backendResponseEvent = mobiController.addEntityNote(entityNote, entityId);
            // A NoteBackendResponseEvent carries the stored note, which becomes the payload
            // without a status check. Any other response type is passed on with no payload.
            if(backendResponseEvent instanceof  NoteBackendResponseEvent){
                parcelableEvent = new ParcelableEvent<ParcelableNote>(ParcelableNote.class, new ParcelableNote(((NoteBackendResponseEvent) backendResponseEvent).getNote()), backendResponseEvent);
            }else{
                parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to resolve a Equipment issue in a WorkOrder
     *
     * @param equipment Equipment to resolve
     * @param workOrderID the ID of the WorkOrder
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent resolveWOEquipment(ParcelableEquipment equipment, long workOrderID)throws RemoteException{

        ParcelableEvent parcelableEvent = null;
        if(mobiController != null){
            EquipmentDTO equipmentDTO = new EquipmentDTO();
            // Only the equipment id and the resolution are copied into the DTO. Other
            // ParcelableEquipment fields are not sent.
            equipmentDTO.setEquipmentId(equipment.getEquipmentId());
            equipmentDTO.setResolution(equipment.getResolution());
            BackendResponseEvent backendResponseEvent = mobiController.resolveWOEquipment(equipmentDTO, workOrderID);
            // The response is wrapped without a status check or payload. The receiver reads the
            // outcome from the event itself.
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of available forms
     *
     * @return ParcelableEvent<ParcelableMobiForm>
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableMobiForm> getFormList(int recType, boolean isDefault, long usePaging)throws RemoteException{
        ParcelableEvent<ParcelableMobiForm> parcelableEvent = null;
        if(mobiController != null){
            ListBackendResponseEvent backendResponseEvent = mobiController.getFormList(recType, isDefault, usePaging);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableMobiForm> parcelableMobiForms = new ArrayList<ParcelableMobiForm>();
                /**
                 * Fill the mobiForm list only if the response mobiForm list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        // Each list element is cast to MobiFormDTO. An element of another type
                        // throws ClassCastException and aborts the whole call, with no partial
                        // list returned.
                        MobiFormDTO mobiForm = (MobiFormDTO) backendResponseEvent.getList().get(i);
                        parcelableMobiForms.add(new ParcelableMobiForm(mobiForm));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableMobiForm.class, parcelableMobiForms, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of available planograms
     *
     * @return ParcelableEvent<ParcelablePlanogram>
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelablePlanogram> getStorePlanogramList(long recType)throws RemoteException{
        ParcelableEvent<ParcelablePlanogram> parcelableEvent = null;
        if(mobiController != null){
            ListBackendResponseEvent backendResponseEvent = mobiController.getStorePlanogramList(recType);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelablePlanogram>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelablePlanogram> parcelablePlanograms = new ArrayList<ParcelablePlanogram>();
                /**
                 * Fill the planogram list only if the response planogram list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        // Each list element is cast to PlanogramDTO. An element of another type
                        // throws ClassCastException and aborts the whole call.
                        PlanogramDTO templatePlanogram = (PlanogramDTO) backendResponseEvent.getList().get(i);
                        parcelablePlanograms.add(new ParcelablePlanogram(templatePlanogram));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelablePlanogram>(ParcelablePlanogram.class, parcelablePlanograms, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of available planograms Audit
     *
     * @return ParcelableEvent<ParcelablePlanogramAudit>
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelablePlanogramAudit> getStorePlanogramAuditList(long planogramTemplateId, long storePlanogramId)throws RemoteException{
        ParcelableEvent<ParcelablePlanogramAudit> parcelableEvent = null;
        if(mobiController != null){
            ListBackendResponseEvent backendResponseEvent = mobiController.getStorePlanogramAuditList(planogramTemplateId, storePlanogramId);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelablePlanogramAudit>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelablePlanogramAudit> parcelablePlanograms = new ArrayList<ParcelablePlanogramAudit>();
                /**
                 * Fill the planogram list only if the response planogram list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        // Each list element is cast to PlanogramAuditDTO. An element of another
                        // type throws ClassCastException and aborts the whole call.
                        PlanogramAuditDTO planogramAuditDTO = (PlanogramAuditDTO) backendResponseEvent.getList().get(i);
                        parcelablePlanograms.add(new ParcelablePlanogramAudit(planogramAuditDTO));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelablePlanogramAudit>(ParcelablePlanogramAudit.class, parcelablePlanograms, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of available forms
     *
     * @param recordType the recordType of the MobiForm to get
     * @return ParcelableEvent<ParcelableMobiForm>
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableMobiForm> getLinkedAccountFormList(int recordType, boolean usePaging)throws RemoteException{
        ParcelableEvent<ParcelableMobiForm> parcelableEvent = null;
        if(mobiController != null){
            ListBackendResponseEvent backendResponseEvent = mobiController.getLinkedAccountFormList(recordType, usePaging);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableMobiForm> parcelableMobiForms = new ArrayList<ParcelableMobiForm>();
                /**
                 * Fill the mobiForm list only if the response mobiForm list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        MobiFormDTO mobiForm = (MobiFormDTO) backendResponseEvent.getList().get(i);
                        parcelableMobiForms.add(new ParcelableMobiForm(mobiForm));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableMobiForm.class, parcelableMobiForms, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of available FilledForms
     *
     * @param recordType the recordType of the MobiForm to get
     * @param recordId the id of the MobiForm to get
     * @return ParcelableEvent<ParcelableFilledForm>
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableFilledForm> getFilledFormList(int recordType, long recordId)throws RemoteException{
        ParcelableEvent<ParcelableFilledForm> parcelableEvent = null;
        if(mobiController != null){
            ListBackendResponseEvent backendResponseEvent = mobiController.getFilledFormList(recordType, recordId);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, backendResponseEvent);
            }else {
                List<ParcelableFilledForm> parcelableFilledForms = new ArrayList<ParcelableFilledForm>();
                /**
                 * Fill the filled form list only if the response filled form list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        // Each list element is cast to FilledFormDTO. An element of another type
                        // throws ClassCastException and aborts the whole call.
                        FilledFormDTO filledForm = (FilledFormDTO) backendResponseEvent.getList().get(i);
                        parcelableFilledForms.add(new ParcelableFilledForm(filledForm));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, parcelableFilledForms, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

    /**
     * Method to get the list of available forms
     *
     * @param recordType the recordType of the MobiForm to get
     * @param id the id of the MobiForm to get
     * @return ParcelableEvent<ParcelableMobiForm>
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableMobiForm> getForm(int recordType, long id)throws RemoteException{
        ParcelableEvent<ParcelableMobiForm> parcelableEvent = null;
        if(mobiController != null){
            // The definition for one id comes back as a list payload. That list is empty when the
            // response list is null.
            ListBackendResponseEvent backendResponseEvent = mobiController.getFormDefinition(recordType, id);

            /**
             * If the request can't be done, take the message from the response to show it to the user
             */
            if(backendResponseEvent.getStatus() != 1){
                parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableString.class, backendResponseEvent);
            }else {
                List<ParcelableMobiForm> parcelableMobiForms = new ArrayList<ParcelableMobiForm>();
                /**
                 * Fill the mobiForm list only if the response mobiForm list is not null
                 */
                if(backendResponseEvent.getList() != null) {
                    for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                        MobiFormDTO mobiForm = (MobiFormDTO) backendResponseEvent.getList().get(i);
                        parcelableMobiForms.add(new ParcelableMobiForm(mobiForm));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableMobiForm.class, parcelableMobiForms, backendResponseEvent);
            }
        }
        if(parcelableEvent == null ){
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;
    }

	/**
	 * Fetches one filled form. Only a status of 1 unwraps the form; any other status returns an
	 * event typed ParcelableEvent.class that carries just the backend reply. Two debug lines time
	 * the call: the first covers the controller round trip, the second the whole method.
	 */
	public ParcelableEvent<ParcelableFilledForm> getFilledForm(int formHolderType, long formHolderId, long auiOwnerId) throws RemoteException {
		final long startTime = System.currentTimeMillis();
		ParcelableEvent parcelableEvent=null;
		if(mobiController!=null){
			// The controller takes the owner id before the holder id, the reverse of this method's
			// parameter order.
			FilledFormBackendResponseEvent filledFormResponseEvent=(FilledFormBackendResponseEvent)mobiController.getFilledForm(formHolderType, auiOwnerId, formHolderId);
			logService.debug(LOG_TAG, " processing  response time"+(System.currentTimeMillis() - startTime));
			// A non-1 status is passed through untouched, so callers read the failure details from
			// the wrapped backend event.
			if(filledFormResponseEvent.getStatus()!=1){
				parcelableEvent=new ParcelableEvent(ParcelableEvent.class,filledFormResponseEvent);
			}else{
				ParcelableFilledForm filledForm=null;
				// A successful reply may carry no form. The event is then still typed
				// ParcelableFilledForm, but its payload is null.
				if(filledFormResponseEvent.getFilledForm()!=null){
					filledForm=new ParcelableFilledForm(filledFormResponseEvent.getFilledForm());
				}
				parcelableEvent=new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class,filledForm,filledFormResponseEvent);
			}
		}
		// Reached only when the controller is absent, because both branches above always assign an
		// event.
		if(parcelableEvent==null){
			parcelableEvent=getNoMobicontrollerEvent();
		}
		logService.debug(LOG_TAG, " return  response time"+(System.currentTimeMillis() - startTime));
	return parcelableEvent;
	}

	/**
	 * Same status handling and timing as getFilledForm. The four ids are forwarded in the order
	 * they arrive.
	 */
	public ParcelableEvent<ParcelableFilledForm> getFilledFormById(int formTypeId,long formId, long dbFilledFormId,long workOrderId) throws RemoteException {
		final long startTime = System.currentTimeMillis();
		ParcelableEvent parcelableEvent=null;
		if(mobiController!=null){
			FilledFormBackendResponseEvent filledFormResponseEvent=(FilledFormBackendResponseEvent)mobiController.getFilledFormById(formTypeId, formId, dbFilledFormId,workOrderId);
			logService.debug(LOG_TAG, " processing  response time"+(System.currentTimeMillis() - startTime));
			if(filledFormResponseEvent.getStatus()!=1){
				parcelableEvent=new ParcelableEvent(ParcelableEvent.class,filledFormResponseEvent);
			}else{
				ParcelableFilledForm filledForm=null;
				if(filledFormResponseEvent.getFilledForm()!=null){
					filledForm=new ParcelableFilledForm(filledFormResponseEvent.getFilledForm());
				}
				parcelableEvent=new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class,filledForm,filledFormResponseEvent);
			}
		}
		if(parcelableEvent==null){
			parcelableEvent=getNoMobicontrollerEvent();
		}
		logService.debug(LOG_TAG, " return  response time"+(System.currentTimeMillis() - startTime));
	return parcelableEvent;
	}  

	/**
	 * customProperties must be non-null, because the loop dereferences it. An empty list sends an
	 * empty vector to the controller.
	 */
	public ParcelableEvent updateWorkOrderCustomProperties(long workOrderId, List<ParcelableWorkOrderProperty> customProperties) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			Vector<WorkOrderPropertyDTO> properties=new Vector<WorkOrderPropertyDTO>();
			// Each parcelable is copied field by field into a fresh DTO. A field added to the
			// property type is not sent until it is copied here too.
			for (ParcelableWorkOrderProperty workProperty : customProperties) {
				final WorkOrderPropertyDTO wpropDto=new WorkOrderPropertyDTO();
				wpropDto.setId(workProperty.getId());
				wpropDto.setName(workProperty.getName());
				wpropDto.setPropertyName(workProperty.getPropertyName());
				wpropDto.setPropertyTypeId(workProperty.getPropertyTypeId());
				wpropDto.setValue(workProperty.getValue());
				properties.addElement(wpropDto);
			}
			final BackendResponseEvent backendEvt = mobiController.updateWorkOrderCustomProperties(workOrderId,properties);
			// The local variable shares the class's name. Java still resolves
			// ParcelableEvent.class and new ParcelableEvent as the type, so the wrapper is built
			// correctly.
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class,backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;  
	}

	/**
	 * parcelableFilledForm must be non-null when the controller is present. Unlike the getters,
	 * this method writes no timing log.
	 */
	public ParcelableEvent updateForm(int formTypeId,long ownerId, ParcelableFilledForm parcelableFilledForm) throws RemoteException {

		ParcelableEvent parcelableEvent=null;
		if(mobiController!=null){
			Vector<WorkOrderPropertyDTO> properties=new Vector<WorkOrderPropertyDTO>();
			FilledFormDTO filledFormDto=parcelableFilledForm.convertToFilledFormDTO();
			// The holder type passed by the caller overrides whatever the converted form held.
			filledFormDto.setFormHolderType(formTypeId);
			FilledFormBackendResponseEvent filledFormResponseEvent=mobiController.updateForm(ownerId, filledFormDto);
			if(filledFormResponseEvent.getStatus()!=1){
				parcelableEvent=new ParcelableEvent(ParcelableEvent.class,filledFormResponseEvent);
			}else{
				ParcelableFilledForm filledForm=null;
				if(filledFormResponseEvent.getFilledForm()!=null){
					filledForm=new ParcelableFilledForm(filledFormResponseEvent.getFilledForm());
				}
				parcelableEvent=new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class,filledForm,filledFormResponseEvent);
			}
		}
		if(parcelableEvent==null){
			parcelableEvent=getNoMobicontrollerEvent();
		}
		return parcelableEvent;   
	}

	/**
	 * On status 1 the payload is always a list, empty when the backend list is null. Any other
	 * status carries no list.
	 */
	public ParcelableEvent<ParcelableAlarm> getAlarms() throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final ListBackendResponseEvent backendEvt = mobiController.getAlarmList();
			ParcelableEvent<ParcelableAlarm> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableAlarm>(ParcelableEvent.class, backendEvt);
			}else{
				final List<ParcelableAlarm> parcelableAlarmList = new ArrayList<ParcelableAlarm>();
				if(backendEvt.getList() != null){
					for (int i = 0; i < backendEvt.getList().size(); i++) {
						// Every backend element must be an AlarmDTO; any other type throws
						// ClassCastException and aborts the call.
						AlarmDTO alarmDto=(AlarmDTO) backendEvt.getList().get(i);
						parcelableAlarmList.add(new ParcelableAlarm(alarmDto));
					}
				}
				ParcelableEvent=new ParcelableEvent<ParcelableAlarm>(ParcelableAlarm.class,parcelableAlarmList,backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent<ParcelableAlarm>)event;   
	}

	public ParcelableEvent acknowledgeAlarm(ParcelableAlarm parcelableAlarm) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			// Only the alarm id is copied, so the controller sees a DTO whose other fields are
			// defaults.
			final AlarmDTO alarm = new AlarmDTO();
			alarm.setAlarmId(parcelableAlarm.getAlarmId());
			final BackendResponseEvent backendEvt = mobiController.acknowledgeAlarm(alarm);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class,backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;  
	}

	public ParcelableEvent closeAlarm(ParcelableAlarm parcelableAlarm)  throws RemoteException{
		Object event=null;
		if(mobiController!=null){
			// Only the alarm id is copied, as in acknowledgeAlarm.
			final AlarmDTO alarm = new AlarmDTO();
			alarm.setAlarmId(parcelableAlarm.getAlarmId());
			final BackendResponseEvent backendEvt = mobiController.closeAlarm(alarm);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class,backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}

	/**
	 * Same list handling as getAlarms. Here every element must be a MessageDTO.
	 */
	public ParcelableEvent getMessages() throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final ListBackendResponseEvent backendEvt = mobiController.getMessageList();
			ParcelableEvent<ParcelableMessage> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableMessage>(ParcelableEvent.class, backendEvt);
			}else{
				final List<ParcelableMessage> parcelableMessageList = new ArrayList<ParcelableMessage>();
				if(backendEvt.getList() != null){
					for (int i = 0; i < backendEvt.getList().size(); i++) {
						MessageDTO messageDto=(MessageDTO) backendEvt.getList().get(i);
						parcelableMessageList.add(new ParcelableMessage(messageDto));
					}
				}
				ParcelableEvent=new ParcelableEvent<ParcelableMessage>(ParcelableMessage.class,parcelableMessageList,backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}

	public ParcelableEvent<ParcelableMessage> getMessage(long messageId) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final MessageBackendResponseEvent backendEvt = mobiController.getMessage(messageId);
			ParcelableEvent<ParcelableMessage> ParcelableEvent;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableMessage>(ParcelableEvent.class, backendEvt);
			}else{
				// Unlike the filled-form getters, the message is wrapped without a null check.
				ParcelableEvent=new ParcelableEvent<ParcelableMessage>(ParcelableMessage.class,new ParcelableMessage(backendEvt.getMessage()),backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent<ParcelableMessage>)event;   
	}

	/**
	 * parcelableMessage must be non-null when the controller is present. A null or empty recipient
	 * list sends an empty vector to the controller.
	 */
	public ParcelableEvent sendMessage(ParcelableMessage parcelableMessage,List<String> targetRecipientIdList) throws RemoteException {
		Object event=null;
		if(mobiController!=null){	
			// Only sender, subject, body and parent id are copied; the message id is not set.
			final MessageDTO message = new MessageDTO();
			message.setFromUserId(parcelableMessage.getSenderId());
			message.setSubject(parcelableMessage.getSubject());
			message.setMessage(parcelableMessage.getMessage());
			message.setParentId(parcelableMessage.getParentId());

			final Vector<String> long_targetRecipientIds = new Vector<String>();
			if(targetRecipientIdList !=null && targetRecipientIdList.size()>0){
				// Recipient ids keep their caller order and are passed as strings.
				for(int i=0;i<targetRecipientIdList.size();i++){
					try{
						long_targetRecipientIds.add(targetRecipientIdList.get(i));
					}catch(NumberFormatException exp){
						logService.error(LOG_TAG, "Exception occured in sendMessage: " + exp.getMessage(), exp);
					}
				}
			}

			final BackendResponseEvent backendEvt = mobiController.sendMessage(message,long_targetRecipientIds);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class,backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;
	}

	public ParcelableEvent addReminder(ParcelableReminder parcelableReminder,List<String> targetRecipientIdList) throws RemoteException {
		Object event=null;
		if(mobiController!=null){	
			// parcelableReminder must be non-null when the controller is present. The recipient
			// list is handled as in sendMessage.
			ReminderDTO reminderDTO = parcelableReminder.convertToDto();
			final Vector<String> long_targetRecipientIds = new Vector<String>();
			if(targetRecipientIdList !=null && targetRecipientIdList.size()>0){
				for(int i=0;i<targetRecipientIdList.size();i++){
					try{
						long_targetRecipientIds.add(targetRecipientIdList.get(i));
					}catch(NumberFormatException exp){
						logService.error(LOG_TAG, "Exception occured in sendMessage: " + exp.getMessage(), exp);
					}
				}
			}
			final BackendResponseEvent backendEvt = mobiController.addReminder(reminderDTO,long_targetRecipientIds);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class,backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;
	}

	public ParcelableEvent deleteMessage(ParcelableMessage parcelableMessage) throws RemoteException {
		Object event=null;
		if(mobiController!=null){	
			final MessageDTO message = new MessageDTO();
			// Only the message id is copied into the DTO sent for deletion.
			message.setMessageId(parcelableMessage.getMessageId());
			final BackendResponseEvent backendEvt = mobiController.deleteMessage(message);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class,backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;
	}

	public ParcelableEvent<ParcelableSentMessage> getSentMessage(long messageId) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final SentMessageBackendResponseEvent backendEvt = mobiController.getSentMessage(messageId);
			ParcelableEvent<ParcelableSentMessage> ParcelableEvent;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableSentMessage>(ParcelableEvent.class, backendEvt);
			}else{
				// As in getMessage, the sent message is wrapped without a null check.
				ParcelableEvent=new ParcelableEvent<ParcelableSentMessage>(ParcelableSentMessage.class,new ParcelableSentMessage(backendEvt.getMessage()),backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent<ParcelableSentMessage>)event;   
	}

	/**
	 * Same list handling as getAlarms. Here every element must be a SentMessageDTO.
	 */
	public ParcelableEvent<ParcelableSentMessage> getSentMessageList() throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final SentMessageListBackendResponseEvent backendEvt = mobiController.getSentMessageList();
			ParcelableEvent<ParcelableSentMessage> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableSentMessage>(ParcelableEvent.class, backendEvt);
			}else{
				final List<ParcelableSentMessage> parcelableSentMessageList = new ArrayList<ParcelableSentMessage>();
				if(backendEvt.getList() != null){
					for (int i = 0; i < backendEvt.getList().size(); i++) {
						SentMessageDTO msgDto=(SentMessageDTO) backendEvt.getList().get(i);
						parcelableSentMessageList.add(new ParcelableSentMessage(msgDto));
					}
				}
				ParcelableEvent=new ParcelableEvent<ParcelableSentMessage>(ParcelableSentMessage.class,parcelableSentMessageList,backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent<ParcelableSentMessage>)event;   
	}

	/**
	 * Users and groups are merged into one list, with all users first and then all groups. Callers
	 * that rely on positions depend on that order. On status 1 the list is always present, and
	 * empty when both backend lists are null.
	 */
	public ParcelableEvent<ParcelableRecipient> getRecipientList() throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final RecipientListBackendResponseEvent backendEvt = mobiController.getRecipientList();
			ParcelableEvent<ParcelableRecipient> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableRecipient>(ParcelableEvent.class, backendEvt);
			}else{
				final List<ParcelableRecipient> parcelableRecipientList = new ArrayList<ParcelableRecipient>();
				if(backendEvt.getUserList() != null){
					for (int i = 0; i < backendEvt.getUserList().size(); i++) {
						// Each element of the user list must be a UserDTO, and each element of the
						// group list must be a GroupDTO; otherwise a ClassCastException is thrown.
						UserDTO userDto=(UserDTO) backendEvt.getUserList().get(i);
						parcelableRecipientList.add(new ParcelableRecipient(userDto));
					}
				}
				if(backendEvt.getGroupList() != null){
					for (int i = 0; i < backendEvt.getGroupList().size(); i++) {
						GroupDTO groupDto=(GroupDTO) backendEvt.getGroupList().get(i);
						parcelableRecipientList.add(new ParcelableRecipient(groupDto));
					}
				}

				ParcelableEvent=new ParcelableEvent<ParcelableRecipient>(ParcelableRecipient.class,parcelableRecipientList,backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent<ParcelableRecipient>)event;   
	}

	/**
	 * Same merge and order as getRecipientList, but sourced from the controller's message user
	 * list.
	 */
	public ParcelableEvent<ParcelableRecipient> getMessageUserList() throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final RecipientListBackendResponseEvent backendEvt = mobiController.getMessageUserList();
			ParcelableEvent<ParcelableRecipient> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableRecipient>(ParcelableEvent.class, backendEvt);
			}else{
				final List<ParcelableRecipient> parcelableRecipientList = new ArrayList<ParcelableRecipient>();
				if(backendEvt.getUserList() != null){
					for (int i = 0; i < backendEvt.getUserList().size(); i++) {
						UserDTO userDto=(UserDTO) backendEvt.getUserList().get(i);
						parcelableRecipientList.add(new ParcelableRecipient(userDto));
					}
				}
				if(backendEvt.getGroupList() != null){
					for (int i = 0; i < backendEvt.getGroupList().size(); i++) {
						GroupDTO groupDto=(GroupDTO) backendEvt.getGroupList().get(i);
						parcelableRecipientList.add(new ParcelableRecipient(groupDto));
					}
				}

				ParcelableEvent=new ParcelableEvent<ParcelableRecipient>(ParcelableRecipient.class,parcelableRecipientList,backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent<ParcelableRecipient>)event;   
	}

	/**
	 * includeTaskList is forwarded unchanged. On status 1 the payload is always a list, empty when
	 * the backend list is null.
	 */
	public ParcelableEvent getListOfTaskList(boolean includeTaskList) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final ListOfTaskListBackendResponseEvent backendEvt =mobiController.getListOfTaskList(includeTaskList);
			ParcelableEvent<ParcelableTaskList> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableTaskList>(ParcelableEvent.class, backendEvt);
			}else{
				final List<ParcelableTaskList> parcelableTaskListList = new ArrayList<ParcelableTaskList>();
				if(backendEvt.getList() != null){
					for (int i = 0; i < backendEvt.getList().size(); i++) {
						TaskListDTO taskListDTO=(TaskListDTO) backendEvt.getList().get(i);
						parcelableTaskListList.add(new ParcelableTaskList(taskListDTO));
					}
				}

				ParcelableEvent=new ParcelableEvent<ParcelableTaskList>(ParcelableTaskList.class,parcelableTaskListList,backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}

	public ParcelableEvent<ParcelableTask> getTask(long taskId) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			final TaskBackendResponseEvent backendEvt =mobiController.getTask(taskId);
			ParcelableEvent<ParcelableTask> ParcelableEvent=null;
			if(backendEvt.getStatus() != 1){
				ParcelableEvent=new ParcelableEvent<ParcelableTask>(ParcelableEvent.class, backendEvt);
			}else{
				// The task DTO is wrapped without a null check.
				ParcelableEvent=new ParcelableEvent<ParcelableTask>(ParcelableTask.class,new ParcelableTask(backendEvt.getTaskDTO()),backendEvt);
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}

	/**
	 * taskSearch must be non-null when the controller is present. Its status id is stored in the
	 * DTO's status field.
	 */
	public ParcelableEvent searchTaskList(ParcelableTaskSearch taskSearch) throws RemoteException {
		Object event=null;
		if(mobiController!=null){

			final TaskSearchDTO taskSearchObj = new TaskSearchDTO();
			taskSearchObj.setTaskListId(taskSearch.getTaskListId());
			taskSearchObj.setAssignedTo(taskSearch.getAssignedTo());
			taskSearchObj.setCategoryId(taskSearch.getCategoryId());
			taskSearchObj.setStatus(taskSearch.getStatusId());
			taskSearchObj.setText(taskSearch.getText());
			taskSearchObj.setRowCount(taskSearch.getRowCount());

			final TaskListBackendResponseEvent backendEvt=mobiController.searchTaskList(taskSearchObj);
			ParcelableEvent ParcelableEvent=null;
			// The status check here is not indented like the other branches, but it is part of the
			// same if-else.
			if(backendEvt.getStatus() != 1){
			ParcelableEvent=new ParcelableEvent(ParcelableEvent.class,backendEvt);
			}else{
				final TaskListDTO taskList = backendEvt.getTaskList();
				// A status-1 reply without a task list leaves the event null. That makes the
				// method return the no-controller event even though the controller is present.
				if(taskList != null){
					ParcelableEvent=new ParcelableEvent(ParcelableTaskList.class,new ParcelableTaskList(taskList),backendEvt);
				}
			}
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}

	/**
	 * A new task carries no task id. The logged-in user id and the isuserId flag go straight to
	 * the controller.
	 */
	public ParcelableEvent addTask(ParcelableTask parcelableTask, String loggedInUserId, boolean isuserId)  throws RemoteException{
		Object event=null;
		if(mobiController!=null){
			TaskDTO task = new TaskDTO();
			task.setDescription(parcelableTask.getDescription());
			task.setStatusId(parcelableTask.getStatus());
			task.setTaskListId(parcelableTask.getTaskListId());
			task.setAssignedTo(parcelableTask.getAssignedTo());
			task.setCategoryId(parcelableTask.getCategoryId());
			task.setCategoryName(parcelableTask.getCategoryName());
			task.setExpectedDuration(parcelableTask.getExpectedDuration());
			// The expected date is passed through as milliseconds.
			task.setExpectedDateInMs(parcelableTask.getExpectedDate());

			final BackendResponseEvent backendEvt =mobiController.addTask(task,loggedInUserId,isuserId);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class, backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}

	/**
	 * Unlike addTask, this copies the task id so the controller can find the existing task. The
	 * task list id is sent both inside the DTO and as a separate argument.
	 */
	public ParcelableEvent editTask(ParcelableTask parcelableTask)  throws RemoteException{
		Object event=null;
		if(mobiController!=null){

			TaskDTO task = new TaskDTO();
			task.setDescription(parcelableTask.getDescription());
			task.setStatusId(parcelableTask.getStatus());
			task.setTaskId(parcelableTask.getTaskId());
			task.setTaskListId(parcelableTask.getTaskListId());
			task.setAssignedTo(parcelableTask.getAssignedTo());
			task.setCategoryId(parcelableTask.getCategoryId());
			task.setCategoryName(parcelableTask.getCategoryName());
			task.setExpectedDateInMs(parcelableTask.getExpectedDate());
			task.setExpectedDuration(parcelableTask.getExpectedDuration());

			final BackendResponseEvent backEvt =mobiController.saveTask(task,parcelableTask.getTaskListId());
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class, backEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}

	public ParcelableEvent deleteTask(long taskId)  throws RemoteException{
		Object event=null;
		if(mobiController!=null){	
			// Only the task id is set on the DTO sent for deletion.
			final TaskDTO task = new TaskDTO();
			task.setTaskId(taskId);
			final BackendResponseEvent backendEvt =mobiController.deleteTask(task);
			final ParcelableEvent ParcelableEvent = new ParcelableEvent(ParcelableEvent.class, backendEvt);
			event=ParcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent)event;   
	}

	public ParcelableEvent deleteTaskList(long taskListId) throws RemoteException {
		Object event=null;
		if(mobiController!=null){
			// This controller call returns a plain MobiEvent rather than a BackendResponseEvent.
			// It is wrapped without any status check.
			final  MobiEvent backEvent=mobiController.deleteTaskList(taskListId);
			final ParcelableEvent parcelableEvent = new ParcelableEvent(ParcelableEvent.class,backEvent);
			event=parcelableEvent;
		}
		if(event==null){
			event=getNoMobicontrollerEvent();
		}
		return (ParcelableEvent) event;
	}

	/**
	 * Only the name and private flag are copied. No task list id is set here, unlike editTaskList.
	 */
	@Override
	public ParcelableEvent addTaskList(ParcelableTaskList parcelableTaskList)
			throws RemoteException {
		
		ParcelableEvent result = null;
		if(mobiController != null) {
			TaskListDTO taskListDTO = new TaskListDTO();
			taskListDTO.setName(parcelableTaskList.getName());
			taskListDTO.setPrivateFlag(parcelableTaskList.isPrivateFlag());
			TaskListBackendResponseEvent responseEvent = (TaskListBackendResponseEvent) mobiController.addTaskList(taskListDTO);
			// A non-success status is returned as a bare event carrying only the response, without
			// a task list.
			if(responseEvent.getStatus()!=1){
				result = new ParcelableEvent(ParcelableEvent.class, responseEvent);
			}else if(responseEvent.getTaskList()!=null){
				result = new ParcelableEvent<ParcelableTaskList>(ParcelableTaskList.class, new ParcelableTaskList(responseEvent.getTaskList()), responseEvent);
			}
		}
    	if (result == null) {
    		result = getNoMobicontrollerEvent();
    	}
    	return result;
	}

	/**
	 * The response is wrapped whatever its status, and it carries no task list payload.
	 */
	@Override
	public ParcelableEvent editTaskList(ParcelableTaskList parcelableTaskList)
			throws RemoteException {
		
		ParcelableEvent result = null;
		if(mobiController != null) {
			TaskListDTO taskListDTO = new TaskListDTO();
			taskListDTO.setTaskListId(parcelableTaskList.getTaskListId());
			taskListDTO.setName(parcelableTaskList.getName());
			taskListDTO.setPrivateFlag(parcelableTaskList.isPrivateFlag());
			BackendResponseEvent responseEvent = mobiController.editTaskList(taskListDTO);
			result = new ParcelableEvent(ParcelableEvent.class, responseEvent);
		}
    	if (result == null) {
    		result = getNoMobicontrollerEvent();
    	}
    	return result;
	}

	@Override
	public ParcelableEvent saveTaskListPriorities(
			ParcelableTaskList parcelableTaskList) throws RemoteException {
		
		// Rejected before the controller check, so a null list throws even when no controller is
		// set.
		if (parcelableTaskList==null){
			throw new RemoteException();
		}
		ParcelableEvent taskListParcelableEvent = null;
		if (mobiController != null) {
			
			TaskListDTO taskListDto = new TaskListDTO();
			taskListDto.setTaskListId(parcelableTaskList.getTaskListId());
			// Only the task id and priority of each task are sent. A list with null tasks sends an
			// empty Vector, not null.
			Vector<TaskDTO> taskV = new Vector<TaskDTO>();
			if (parcelableTaskList.getTasks() != null) {
				for (ParcelableTask pt : parcelableTaskList.getTasks()) {
					TaskDTO task = new TaskDTO();
					task.setTaskId(pt.getTaskId());
					task.setPriority(pt.getPriority());
					taskV.add(task);
				}
			}
			taskListDto.setTasks(taskV);
	    	BackendResponseEvent responseEvent = mobiController.saveTaskListProrities(taskListDto);
	    	taskListParcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
    	} 
		if (taskListParcelableEvent==null) {
			taskListParcelableEvent = getNoMobicontrollerEvent();
		}
		return taskListParcelableEvent;
	}

	/**
	 * Flattens categories into id/name pairs. On a non-success status, only the response is
	 * returned.
	 */
	@Override
	public ParcelableEvent<ParcelableIdName> getTaskCategoryList()
			throws RemoteException {
		
		ParcelableEvent taskCategoryParcelableEvent = null;
		if (mobiController != null) {
			CategoryListBackendResponseEvent responseEvent = mobiController.getTaskCategoryList();
			if (responseEvent.getStatus() != 1) {
				taskCategoryParcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
			} else {
				List<ParcelableIdName> pc = new ArrayList<ParcelableIdName>();
				if (responseEvent.getCategoryList() != null) {
					for (int i = 0;i < responseEvent.getCategoryList().size();i++){
						// Each element is cast to TaskCategoryDTO. An element of any other type
						// throws ClassCastException.
						TaskCategoryDTO taskCategory = (TaskCategoryDTO) responseEvent.getCategoryList().get(i);
						pc.add(new ParcelableIdName(taskCategory.getTaskCategoryId(),
												taskCategory.getTaskCategoryName()));
					}
				}
				// On success the event always carries a list. It is empty when the backend
				// returned no categories.
				taskCategoryParcelableEvent = new ParcelableEvent(ParcelableIdName.class, pc, responseEvent);
			}
    	} 
		if (taskCategoryParcelableEvent==null) {
			taskCategoryParcelableEvent = getNoMobicontrollerEvent();
		}
		return taskCategoryParcelableEvent;
	}

	/**
	 * Only the comment text is copied into the DTO. The task is identified by the separate taskId
	 * argument.
	 */
	@Override
	public ParcelableEvent addTaskComment(long taskId,
			ParcelableTaskComment parcelableComment) throws RemoteException {
		
		// Rejected before the controller check, so a null comment throws even when no controller
		// is set.
		if (parcelableComment==null){
			logService.debug(LOG_TAG, "Invalid argument: comment is null");
			throw new RemoteException();
		}
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			TaskCommentDTO dtoComment = new TaskCommentDTO();
			dtoComment.setComment(parcelableComment.getComment());
			BackendResponseEvent event = mobiController.addTaskComment(taskId, dtoComment);
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
    	} 
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * On success, returns one ParcelableNotification per backend entry, or an empty list when
	 * there is none.
	 */
	@Override
	public ParcelableEvent<ParcelableNotification> getNotificationList()
			throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ListBackendResponseEvent responseEvent = mobiController.getNotificationsList();
			if (responseEvent.getStatus()!=1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
			}else{
				List<ParcelableNotification> parcelableNotificationList = new ArrayList<ParcelableNotification>();
				if (responseEvent.getList() != null) {
					for (int i = 0;i < responseEvent.getList().size();i++){
						NotificationDTO notificationDTO = (NotificationDTO)responseEvent.getList().get(i);
						parcelableNotificationList.add(new ParcelableNotification(notificationDTO));
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableNotification.class, parcelableNotificationList,
						responseEvent);
			}
    	} 
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Passes all four search arguments through unchanged in the criteria object. getFromCache is
	 * handed to the controller as it is.
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> getActivityList(String dateS,
			int days, long automatedScheduleId, boolean getFromCache)
			throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ActivitySearchDTO criteria = new ActivitySearchDTO();
			criteria.setAutomatedSchedule(automatedScheduleId);
			criteria.setGetFromCache(getFromCache);
			criteria.setDate(dateS);
			criteria.setDays(days);
			ListBackendResponseEvent responseEvent = mobiController.getActivityList(criteria);
			if (responseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
			} else {
				List<ParcelableActivity> parcelableActivityList = new ArrayList<ParcelableActivity>();
				if (responseEvent.getList() != null) {
					for (int i = 0; i < responseEvent.getList().size(); i++) {
						ActivityDTO activityDTO = (ActivityDTO) responseEvent.getList().get(i);
						parcelableActivityList.add(new ParcelableActivity(activityDTO));
					}
				}
				// On success the list is empty, not absent, when the backend returned nothing.
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class, parcelableActivityList, responseEvent);
			}
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * The conversion to a DTO happens before the controller check, so it runs even when no backend
	 * call follows.
	 */
	@Override
	public ParcelableEvent<ParcelableInstalledProduct> changeInstalledProductStatus(
			ParcelableInstalledProduct parcelableInstalledProduct,
			long status, long userId, boolean inNewNode)
			throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		InstalledProductDTO dtoInstalledProduct = parcelableInstalledProduct.convertToDTO();
		if (mobiController != null) {
			InstalledProductBackendResponseEvent responseEvent = (InstalledProductBackendResponseEvent) mobiController.changeInstalledProduct(
					dtoInstalledProduct, inNewNode, status, userId);
			ParcelableInstalledProduct pip = null;
			// If the backend returns no installed product, the DTO that was sent is echoed back.
			// This way the event always carries a product.
			if(responseEvent.getInstalledProduct()!=null){
				pip = new ParcelableInstalledProduct(responseEvent.getInstalledProduct());
			}else{
				pip = new ParcelableInstalledProduct(dtoInstalledProduct);
			}
			parcelableEvent = new ParcelableEvent(ParcelableInstalledProduct.class, pip, responseEvent);
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	@Override
	public ParcelableEvent<ParcelableActivity> changeActivityStatus(
			ParcelableActivity parcelableActivity, long status)
			throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		ActivityDTO activityDto = parcelableActivity.convertToDTO();
		// Status 2 is handled as the end of the activity. Any other status value is handled as a
		// start.
		if (status==2L) {
			// The actual end time is always overwritten with the current time. The planned end
			// time is only filled in when it is unset (<= 0), so a planned end of 0 becomes "now".
			activityDto.setActualEndTime(System.currentTimeMillis());
			if (activityDto.getEndTime()<=0) {
				activityDto.setEndTime(System.currentTimeMillis());
			}
		} else {
			// The planned start is only filled in when it is unset. The actual start on the next
			// line is always overwritten.
			if (activityDto.getStartTime()<=0) {
				activityDto.setStartTime(System.currentTimeMillis());
			}
			activityDto.setActualStartTime(System.currentTimeMillis());
		}
		if (mobiController != null) {
			// The status is narrowed to int, so a long value outside the int range wraps around.
			ActivityBackendResponseEvent responseEvent = (ActivityBackendResponseEvent) mobiController.changeActivityStatus(
					activityDto, (int)status);
			// A response without an activity echoes the locally stamped DTO, so the caller still
			// sees the times set above. A null response falls through to the no-controller event.
			if (responseEvent!=null && responseEvent.getActivity()!=null) {
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
								new ParcelableActivity(responseEvent.getActivity()), responseEvent);
			} else if (responseEvent!=null) {
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
								new ParcelableActivity(activityDto), responseEvent);
			}
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Only the fields below are forwarded. Work order id and task id are both copied, whichever
	 * kind of activity this is.
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> startActivity(
			ParcelableActivity parcelableActivity) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		ActivityDTO activityDto = new ActivityDTO();
		activityDto.setActivityId(parcelableActivity.getActivityId());
		activityDto.setActivityTypeId(parcelableActivity.getActivityTypeId());
		activityDto.setCustomActivityTypeId(parcelableActivity.getCustomActivityTypeId());
		activityDto.setCustomActivityTypeName(parcelableActivity.getCustomActivityTypeName());
		activityDto.setStartTime(parcelableActivity.getStartTime());
		activityDto.setEndTime(parcelableActivity.getEndTime());
		activityDto.setUserId(parcelableActivity.getUserId());
//		This is a Work Order activity
		activityDto.setWorkOrderId(parcelableActivity.getWorkOrderId());
//		This is a Work Order task activity
		activityDto.setTaskId(parcelableActivity.getTaskId());
		if (mobiController != null) {
			ActivityBackendResponseEvent responseEvent = mobiController.startActivity(activityDto);
			// A missing activity in the response, or a null response, echoes back the DTO that was
			// sent rather than leaving the result empty.
			if (responseEvent!=null && responseEvent.getActivity()!=null) {
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
								new ParcelableActivity(responseEvent.getActivity()), responseEvent);
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
								new ParcelableActivity(activityDto), responseEvent);
			}
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * The activity is only wrapped when the response carries one.
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> stopActivity(long activityId)
			throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ActivityBackendResponseEvent responseEvent = mobiController.stopActivity(activityId);
			if (responseEvent!=null && responseEvent.getActivity()!=null) {
				parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
								new ParcelableActivity(responseEvent.getActivity()), responseEvent);
			}
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * The response is wrapped without checking its status.
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> resumeActivity(long activityId)
					throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ActivityBackendResponseEvent responseEvent = mobiController.resumeActivity(activityId);
			parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
					new ParcelableActivity(responseEvent.getActivity()), responseEvent);
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * There are three outcomes. Success with an activity carries it as payload. Success without
	 * one gives a typed event with no payload. Any other status gives a generic event carrying
	 * only the response.
	 */
	@Override
	public ParcelableEvent<ParcelableCurrentActivity> getCurrentActivity()
			throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			CurrentActivityBackendResponseEvent currentActivityResponseEvent = mobiController.getCurrentActivity();
			if (currentActivityResponseEvent.getStatus()==1) {
				if (currentActivityResponseEvent.getActivity() != null) {
					ParcelableCurrentActivity activity = new ParcelableCurrentActivity(currentActivityResponseEvent.getActivity());
					parcelableEvent = new ParcelableEvent(ParcelableCurrentActivity.class, activity, currentActivityResponseEvent);
				} else {
					parcelableEvent = new ParcelableEvent(ParcelableCurrentActivity.class, currentActivityResponseEvent);
				}
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, currentActivityResponseEvent);
			}
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Same three outcomes as getCurrentActivity.
	 */
	@Override
	public ParcelableEvent<ParcelableCurrentActivity> startShift()
					throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		if (mobiController!=null) {
			CurrentActivityBackendResponseEvent currentActivityResponseEvent = mobiController.startShift();
			if (currentActivityResponseEvent.getStatus()==1) {
				if (currentActivityResponseEvent.getActivity() != null) {
					ParcelableCurrentActivity activity = new ParcelableCurrentActivity(currentActivityResponseEvent.getActivity());
					parcelableEvent = new ParcelableEvent(ParcelableCurrentActivity.class, activity, currentActivityResponseEvent);
				} else {
					parcelableEvent = new ParcelableEvent(ParcelableCurrentActivity.class, currentActivityResponseEvent);
				}
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, currentActivityResponseEvent);
			}
		}
		
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Same three outcomes as getCurrentActivity.
	 */
	@Override
	public ParcelableEvent<ParcelableCurrentActivity> stopShift() throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if(mobiController!=null){
			CurrentActivityBackendResponseEvent currentActivityResponseEvent = mobiController.stopShift();
			if (currentActivityResponseEvent.getStatus()==1) {
				if (currentActivityResponseEvent.getActivity() != null) {
					ParcelableCurrentActivity activity = new ParcelableCurrentActivity(currentActivityResponseEvent.getActivity());
					parcelableEvent = new ParcelableEvent(ParcelableCurrentActivity.class, activity, currentActivityResponseEvent);
				} else {
					parcelableEvent = new ParcelableEvent(ParcelableCurrentActivity.class, currentActivityResponseEvent);
				}
			} else {
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, currentActivityResponseEvent);
			}
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * A null argument throws before the controller check, so it fails even when no controller is
	 * set.
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> addActivity(
			ParcelableActivity pa) throws RemoteException {

		if (pa==null) {
			throw new RemoteException();
		}
		ParcelableEvent parcelableEvent = null;
		if (mobiController!=null) {
			ActivityDTO activityDto = new ActivityDTO();
			activityDto.setActivityTypeId(pa.getActivityTypeId());
			activityDto.setWorkOrderId(pa.getWorkOrderId());
			activityDto.setTaskId(pa.getTaskId());
			activityDto.setCustomActivityTypeName(pa.getCustomActivityTypeName());
			activityDto.setEndTime(pa.getEndTime());
			activityDto.setStartTime(pa.getStartTime());
			activityDto.setCustomActivityTypeId(pa.getCustomActivityTypeId());
			// New activities are always sent as not current. No activity id is copied, unlike in
			// editActivity.
			activityDto.setCurrentActivityFlag(false);
			activityDto.setTitle(pa.getTitle());
			ActivityBackendResponseEvent responseEvent = mobiController.addActivity(activityDto);
			parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
					new ParcelableActivity(responseEvent.getActivity()), responseEvent);
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * On success, returns every custom activity type from the response, or an empty list when
	 * there is none.
	 */
	@Override
	public ParcelableEvent<ParcelableCustomActivityType> getCustomActivityTypeList(
			boolean getFromCache) throws RemoteException {
		
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			CustomActivityTypeListBackendResponseEvent responseEvent = mobiController.getCustomActivityTypeList(getFromCache);
			if (responseEvent.getStatus()!=1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
			}else{
				List<ParcelableCustomActivityType> parcelableCustomActivityTypeList = new ArrayList<ParcelableCustomActivityType>();
				if(responseEvent.getCustomActivityTypeList() != null){
					for (int i = 0;i<responseEvent.getCustomActivityTypeList().size();i++){
						CustomActivityTypeDTO customActivityType = (CustomActivityTypeDTO)responseEvent.getCustomActivityTypeList().get(i);
						parcelableCustomActivityTypeList.add(new ParcelableCustomActivityType(customActivityType));
						Log.e("MobiDebug", "Adding custom activity type " + customActivityType.getCustomActivityTypeName());  
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableCustomActivityType.class, parcelableCustomActivityTypeList, responseEvent);
			}
		} 
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		Log.e("MobiDebug", "result list " + parcelableEvent.getList().size());
		return parcelableEvent;
	}

	/**
	 * The response is wrapped whatever its status, with no payload.
	 */
	@Override
	public ParcelableEvent deleteActivity(long activityId)
			throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController!=null) {
			BackendResponseEvent responseEvent = mobiController.deleteActivity(activityId);
			parcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Unlike addActivity, this forwards the activity id, the actual start and end times and the
	 * note to be added. The current-activity flag is still forced to false.
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> editActivity(
			ParcelableActivity pa) throws RemoteException {
		if (pa==null) {
			throw new RemoteException();
		}
		ParcelableEvent parcelableEvent = null;
		if(mobiController!=null){
			ActivityDTO activityDto = new ActivityDTO();
			activityDto.setActivityId(pa.getActivityId());
			activityDto.setActivityTypeId(pa.getActivityTypeId());
			activityDto.setWorkOrderId(pa.getWorkOrderId());
			activityDto.setTaskId(pa.getTaskId());
			activityDto.setCustomActivityTypeName(pa.getCustomActivityTypeName());
			activityDto.setEndTime(pa.getEndTime());
			activityDto.setStartTime(pa.getStartTime());
			activityDto.setCustomActivityTypeId(pa.getCustomActivityTypeId());
			activityDto.setCurrentActivityFlag(false);
			activityDto.setActualStartTime(pa.getActualStartTime());
			activityDto.setActualEndTime(pa.getActualEndTime());
			activityDto.setTitle(pa.getTitle());
			activityDto.setNoteToBeAdded(pa.getNoteToBeAdded());
			ActivityBackendResponseEvent responseEvent = mobiController.editActivity(activityDto);
			parcelableEvent = new ParcelableEvent(ParcelableActivity.class,
								new ParcelableActivity(responseEvent.getActivity()), responseEvent);
		}
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

    /**
     * The controller's event is wrapped as it is, with no payload.
     */
    public ParcelableEvent sendSMS(String phoneNumber, String message) throws RemoteException{
    	ParcelableEvent result = null;
    	if (mobiController != null) {
    		MobiEvent mobiEvent =  mobiController.sendSMS(phoneNumber, message);
    		result = new ParcelableEvent(ParcelableEvent.class, mobiEvent);
    	}
    	if (result == null) {
    		result = getNoMobicontrollerEvent();
    	}
    	return result;
    }

    /**
     * The settings are wrapped without checking the response status.
     */
    public ParcelableEvent getClientSettings() throws RemoteException {
        ParcelableEvent result = null;
        if (mobiController != null) {
                ClientSettingsBackendResponseEvent mobiEvent = mobiController.getClientSettings();
                result = new ParcelableEvent<ParcelableClientSettings>(ParcelableClientSettings.class, 
                		new ParcelableClientSettings(mobiEvent.getClientSettingsDTO()), mobiEvent);
        }
        if (result == null) {
                result = getNoMobicontrollerEvent();
        }
        return result;
    }

	/**
	 * Only the fields copied below reach the backend. On success the event carries the document
	 * list returned by the backend, not just the added document.
	 */
	@Override
	public ParcelableEvent addTaskDocument(
			ParcelableDocument parcelableDocument, long taskId)
			throws RemoteException {
		DocumentDTO documentDto = new DocumentDTO();
		// The DTO above is created before this check, but nothing is copied into it until the
		// argument is known to be non-null.
		if (parcelableDocument==null){
			throw new RemoteException();
		}
		documentDto.setDocumentContent(parcelableDocument.getDocumentContent());
		documentDto.setDocumentType(parcelableDocument.getDocumentType());
		documentDto.setExtension(parcelableDocument.getExtension());
		documentDto.setName(parcelableDocument.getName());
		documentDto.setNote(parcelableDocument.getNote());
		documentDto.setVisibleByCustomer(parcelableDocument.isVisibleByCustomer());
		ParcelableEvent parcelableEvent = null;
		if(mobiController!=null){
			DocumentListBackendResponseEvent responseEvent =
							mobiController.addTaskDocument(documentDto, taskId);
			// A non-success status returns only the response, without documents.
			if (responseEvent.getStatus()!=1){
				parcelableEvent = new ParcelableEvent(ParcelableEvent.class, responseEvent);
			}else{
				List<ParcelableDocument> pdl = new ArrayList<ParcelableDocument>();
				if(responseEvent.getList()!=null){
					for (int i = 0;i < responseEvent.getList().size();i++){
						DocumentDTO documentDTO = responseEvent.getList().get(i);
						pdl.add(new ParcelableDocument(documentDTO));
					}
				}
				parcelableEvent = new ParcelableEvent(ParcelableDocument.class, pdl, responseEvent);
			}
		} 
		if (parcelableEvent==null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	public ParcelableEvent addSalesOrderDocument(
			ParcelableDocument documentToAdd, long salesOrderId)	throws RemoteException {
		ParcelableEvent returnEvent = null;
		DocumentDTO document=new DocumentDTO();
		// A null document throws RemoteException before the controller check, so it fails even
		// when no controller is set. The DTO is always fully built before any backend call.
		if(documentToAdd!=null){
			document.setDocumentContent(documentToAdd.getDocumentContent());
			document.setDocumentType(documentToAdd.getDocumentType());
			document.setExtension(documentToAdd.getExtension());
			document.setName(documentToAdd.getName());
			document.setNote(documentToAdd.getNote());
			document.setVisibleByCustomer(documentToAdd.isVisibleByCustomer());
		}else{
			throw new RemoteException();
		}
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.addSalesOrderDocument(document, salesOrderId);
			// Status 1 is the only value treated as success. Any other value, including 0, falls
			// to the else branch.
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				// A null list becomes an empty list, so a successful event always carries a list
				// payload, never null. Element order follows the backend list.
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				// On failure the backend event is passed through as the payload source, typed by
				// ParcelableEvent.class, with no converted documents.
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		// if here there was no mobicontroller and no new event was created
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	public ParcelableEvent addEntityDocument(ParcelableDocument documentToAdd,
			long entityId, int entityType) throws RemoteException {
		ParcelableEvent returnEvent = null;
		DocumentDTO document=new DocumentDTO();
		// A null document throws RemoteException before the controller is checked, the same as
		// addSalesOrderDocument. The entity id and type go to the controller as arguments, not
		// inside the DTO.
		if(documentToAdd!=null){
			document.setDocumentContent(documentToAdd.getDocumentContent());
			document.setDocumentType(documentToAdd.getDocumentType());
			document.setExtension(documentToAdd.getExtension());
			document.setName(documentToAdd.getName());
			document.setNote(documentToAdd.getNote());
			document.setVisibleByCustomer(documentToAdd.isVisibleByCustomer());
		}else{
			throw new RemoteException();
		}
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.addEntityDocument(document,entityId,entityType);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		// if here there was no mobicontroller and no new event was created
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * Form image upload answers with a single document, not the refreshed list that the document
	 * upload methods return.
	 */
	public ParcelableEvent addFormImage(ParcelableDocument imageToAdd,
			long formId) throws RemoteException {
		DocumentBackendResponseEvent backendEvent = null;
		ParcelableEvent returnEvent=null;
		DocumentDTO image=new DocumentDTO();
		if(imageToAdd!=null){
			image.setDocumentContent(imageToAdd.getDocumentContent());
			image.setDocumentType(imageToAdd.getDocumentType());
			image.setExtension(imageToAdd.getExtension());
			image.setName(imageToAdd.getName());
			image.setNote(imageToAdd.getNote());
			image.setVisibleByCustomer(imageToAdd.isVisibleByCustomer());
			// Form images also copy the form field id and the service connection flag. The plain
			// document methods do not copy these, except for the service connection flag in
			// addWorkOrderDocument.
			image.setFormFieldId(imageToAdd.getFormFieldId());
			image.setServiceConnection(imageToAdd.isServiceConnection());
		}else{
			throw new RemoteException();
		}
		if (mobiController != null) {
			backendEvent = mobiController.addFormImage(image, formId);
			if(backendEvent.getStatus()!=1){
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}else{
				ParcelableDocument parcelableDoc=null;
				// A successful response without a document still gives an event typed by
				// ParcelableDocument.class, with a null payload rather than the untyped failure
				// event.
				if(backendEvent.getDocument()!=null){
					parcelableDoc=new ParcelableDocument(backendEvent.getDocument());
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDoc, backendEvent);
			}
		}
		// returnEvent is null here only when there was no controller, because both status branches
		// above always assign it.
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * Entity image upload answers with a single document. The target entity is set on the DTO
	 * rather than passed separately.
	 */
	public ParcelableEvent addEntityImage(ParcelableDocument imageToAdd,
			long entityId) throws RemoteException {
		ParcelableEvent returnEvent = null;
		DocumentDTO document=new DocumentDTO();
		if(imageToAdd!=null){
			document.setDocumentContent(imageToAdd.getDocumentContent());
			document.setDocumentType(imageToAdd.getDocumentType());
			document.setExtension(imageToAdd.getExtension());
			document.setName(imageToAdd.getName());
			document.setNote(imageToAdd.getNote());
			// Entity id and entity type are taken from the parcel itself, not from the method
			// arguments.
			document.setEntityId(imageToAdd.getEntityId());
			document.setEntityTypeId(imageToAdd.getEntityTypeId());
			document.setVisibleByCustomer(imageToAdd.isVisibleByCustomer());
			document.setServiceConnection(imageToAdd.isServiceConnection());
		}else{
			throw new RemoteException();
		}
		if (mobiController != null) {
			DocumentBackendResponseEvent backendEvent = mobiController.addEntityImage(document);
			if (backendEvent.getStatus() == 1) {
				// Unlike addFormImage, the response document is wrapped here without a null check.
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class
						, new ParcelableDocument(backendEvent.getDocument())
						, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * Work order document upload. It returns the document list from the response on success, as
	 * the other list-returning add methods do.
	 */
	public ParcelableEvent addWorkOrderDocument(ParcelableDocument documentToAdd, long workOrderId) throws RemoteException {
		ParcelableEvent returnEvent = null;
		DocumentDTO document=new DocumentDTO();
		if(documentToAdd!=null){
			document.setDocumentContent(documentToAdd.getDocumentContent());
			document.setDocumentType(documentToAdd.getDocumentType());
			document.setExtension(documentToAdd.getExtension());
			document.setName(documentToAdd.getName());
			document.setNote(documentToAdd.getNote());
			document.setVisibleByCustomer(documentToAdd.isVisibleByCustomer());
			// Work order documents also carry the service connection flag, on top of the fields
			// the other document methods copy.
			document.setServiceConnection(documentToAdd.isServiceConnection());
		}else{
			throw new RemoteException();
		}
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.addWorkOrderDocument(document, workOrderId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * Customer document upload. A null document throws RemoteException, and success returns the
	 * document list from the response.
	 */
	public ParcelableEvent addCustomerDocument(ParcelableDocument documentToAdd, long customerId) throws RemoteException {
		ParcelableEvent returnEvent = null;
		DocumentDTO document=new DocumentDTO();
		if(documentToAdd!=null){
			// Customer documents copy only content, type, extension, name and note. The visibility
			// and service connection flags are left as the new DTO has them.
			document.setDocumentContent(documentToAdd.getDocumentContent());
			document.setDocumentType(documentToAdd.getDocumentType());
			document.setExtension(documentToAdd.getExtension());
			document.setName(documentToAdd.getName());
			document.setNote(documentToAdd.getNote());
		}else{
			throw new RemoteException();
		}
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.addCustomerDocument(document, customerId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * Read-only lookup with no input object to check. Status handling and null-list handling match
	 * the add methods.
	 */
	public ParcelableEvent getTaskDocuments(long taskId) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.getTaskDocuments(taskId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	public ParcelableEvent getSalesOrderDocuments(long salesOrderId)
			throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.getSalesOrderDocuments(salesOrderId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * Entity id and type are forwarded unchanged. The result is a document list with the same
	 * success and failure shapes as the other list lookups.
	 */
	public ParcelableEvent getEntityDocuments(long entityId, int entityType) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.getEntityDocuments(entityId,entityType);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	public ParcelableEvent getWorkOrderDocuments(long workOrderId)throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.getWorkOrderDocuments(workOrderId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	public ParcelableEvent getCustomerDocuments(long customerId)throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			DocumentListBackendResponseEvent backendEvent = mobiController.getCustomerDocuments(customerId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableDocument> parcelableList = new ArrayList<ParcelableDocument>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						DocumentDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableDocument(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * Notes lookups use the same pattern with ParcelableNote payloads. A null list on success
	 * again becomes an empty list.
	 */
	public ParcelableEvent getCustomerNotes(long customerId) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			NotesListBackendResponseEvent backendEvent = mobiController.getCustomerNotes(customerId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableNote> parcelableList = new ArrayList<ParcelableNote>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						NotesDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableNote(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableNote>(ParcelableNote.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}	

	/**
	 * The search DTO is built only when a controller exists, so without one nothing is allocated
	 * and the no-controller event is returned.
	 */
	public ParcelableEvent getEntityTimeTrackingList(long entityId,int entityType) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			EntitySearchDTO dto=new EntitySearchDTO();
			dto.setEntityId(entityId);
			dto.setEntityTypeId(entityType);
			// The entity id is sent both inside the search DTO and as a separate argument.
			TimeTrackingListBackendResponseEvent backendEvent = mobiController.getEntityTimeTrackingList(dto,entityId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableEntityTimeTracking> parcelableList = new ArrayList<ParcelableEntityTimeTracking>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						EntityTimeTrackingDTO thisDTO = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableEntityTimeTracking(thisDTO));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableEntityTimeTracking>(ParcelableEntityTimeTracking.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * Time tracking search returns ParcelableEntityTimeTracking items, the same payload type as
	 * the per-entity list.
	 */
	public ParcelableEvent searchTimeTracking(
			ParcelableEntitySearchForm parcelableSearch) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			// The search form is converted only when a controller exists. With no controller, a
			// null form still gets the no-controller event. With a controller, the form must not
			// be null.
			SearchEntityDTO dto = parcelableSearch.convertToDTO();
			TimeTrackingListBackendResponseEvent backendEvent = mobiController.searchTimeTracking(dto);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableEntityTimeTracking> parcelableList = new ArrayList<ParcelableEntityTimeTracking>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						EntityTimeTrackingDTO thisDTO = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableEntityTimeTracking(thisDTO));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableEntityTimeTracking>(ParcelableEntityTimeTracking.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * A successful update returns the time tracking list from the response, converted entry by
	 * entry.
	 */
	public ParcelableEvent updateEntityTimeTrackingList(
			ParcelableTimeTrackingTransaction timeTrackingToUpdate)
			throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			// As in searchTimeTracking, the transaction is converted only when a controller is
			// present, and it must be non-null in that case.
			TimeTrackingTransactionDTO timeTrackingTransaction=timeTrackingToUpdate.convertToDTO();
			// This method always passes 0 as the second argument.
			TimeTrackingListBackendResponseEvent backendEvent = mobiController.updateEntityTimeTrackingList(timeTrackingTransaction,0);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableEntityTimeTracking> parcelableList = new ArrayList<ParcelableEntityTimeTracking>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						EntityTimeTrackingDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableEntityTimeTracking(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableEntityTimeTracking>(ParcelableEntityTimeTracking.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	public ParcelableEvent updateProjectCrew(ParcelableCrewTransaction crewToUpdate)
			throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			// The crew transaction follows the same rule: it is converted only with a controller
			// present and must be non-null then.
			ProjectCrewTransactionDTO crewTransaction=crewToUpdate.convertToDTO();
			ProjectBackendResponseEvent backendEvent = mobiController.updateProjectCrew(crewTransaction,0);
			if (backendEvent.getStatus() == 1) {
				// A successful crew update returns the whole project, not a crew list, so the
				// caller gets a ParcelableProject payload.
				returnEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class
						, new ParcelableProject(backendEvent.getProject())
						, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * Work order location notes follow the same shape as customer notes.
	 */
	public ParcelableEvent getWorkOrderLocationNotes(long workOrderLocationId)
			throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			NotesListBackendResponseEvent backendEvent = mobiController.getWorkOrderLocationNotes(workOrderLocationId);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableNote> parcelableList = new ArrayList<ParcelableNote>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						NotesDTO dto = backendEvent.getList().get(i);
						parcelableList.add(new ParcelableNote(dto));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableNote>(ParcelableNote.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * The entity type is forwarded unchanged. A successful result is a list of ParcelableSyncItem
	 * built from the backend items.
	 */
	public ParcelableEvent getSyncErrorList(int entityType) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			ListBackendResponseEvent backendEvent = mobiController.getSyncErrorList(entityType);
			if (backendEvent.getStatus() == 1) {
				List<ParcelableSyncItem> parcelableList = new ArrayList<ParcelableSyncItem>();
				if (backendEvent.getList() != null) {
					for (int i = 0; i < backendEvent.getList().size(); i++) {
						// Each element of the generic list is cast to SyncableItem, so the backend
						// must put only that type in a sync error list. Any other element type
						// throws ClassCastException before an event is built.
						SyncableItem item = (SyncableItem) backendEvent.getList().get(i);
						parcelableList.add(new ParcelableSyncItem(item));
					}
				}
				returnEvent = new ParcelableEvent<ParcelableSyncItem>(ParcelableSyncItem.class, parcelableList, backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * isMainCustomerForm is forwarded unchanged to the controller. Success wraps the single
	 * returned customer.
	 */
	public ParcelableEvent getCustomer(long customerId, boolean isMainCustomerForm) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			CustomerBackendResponseEvent backendEvent = mobiController.getCustomer(customerId, isMainCustomerForm);
			if (backendEvent.getStatus() == 1) {
				returnEvent = new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class
						, new ParcelableCustomer(backendEvent.getCustomer()), backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * Success wraps the single returned project. Any other status returns the untyped failure
	 * event.
	 */
	public ParcelableEvent getProject(long projectId) throws RemoteException {
		ParcelableEvent returnEvent = null;
		if (mobiController != null) {
			ProjectBackendResponseEvent backendEvent = mobiController.getProject(projectId);
			if (backendEvent.getStatus() == 1) {
				returnEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class
						, new ParcelableProject(backendEvent.getProject()), backendEvent);
			} else {
				returnEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendEvent);
			}			
		}
		if (returnEvent == null) {
			returnEvent = getNoMobicontrollerEvent();
		}
		return returnEvent;
	}

	/**
	 * Fetches the project of a work order. A status of 1 means success and adds the project as
	 * payload; any other status returns only the wrapped response so the caller can read its
	 * status.
	 */
	public ParcelableEvent getWorkOrderProject(long workOrderId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		ProjectBackendResponseEvent projectResponseEvent = null;
		if(mobiController != null){
			// The returned event is read without a null check, so the controller must always
			// return an event here and in every method below.
			projectResponseEvent = mobiController.getWorkOrderProject(workOrderId);
			if(projectResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, projectResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class, new ParcelableProject(projectResponseEvent.getProject()), projectResponseEvent);
			}
		}
		
		// Both branches above assign the event, so this fallback is reached only when there is no
		// controller.
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Adds an action to the project with the given id and returns the project from the response on
	 * status 1.
	 */
	public ParcelableEvent addProjectAction(long id, ParcelableEntityAction action) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		ProjectBackendResponseEvent projectResponseEvent = null;
		EntityActionDTO actionDTO = null;
		if(mobiController != null){
			// Conversion happens only inside the controller check, so a null action with no
			// controller returns the no-controller event instead of throwing.
			actionDTO = action.convertToDTO();
			projectResponseEvent = mobiController.addProjectAction(id, actionDTO);
			if(projectResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, projectResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class, new ParcelableProject(projectResponseEvent.getProject()), projectResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Assigns an installed product to the user and returns the product from the response on status
	 * 1.
	 */
	public ParcelableEvent assignAssetToUser(ParcelableInstalledProduct product) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		InstalledProductBackendResponseEvent installedProductResponseEvent = null;
		InstalledProductDTO prodDTO = null;
		if(mobiController != null){
			prodDTO = product.convertToDTO();
			installedProductResponseEvent = mobiController.assignAssetToUser(prodDTO);
			if(installedProductResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, installedProductResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, new ParcelableInstalledProduct(installedProductResponseEvent.getInstalledProduct()), installedProductResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Deletes a customer document and returns the document list from the response on status 1.
	 */
	public ParcelableEvent deleteCustomerDocument(ParcelableDocument document, long customerId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		// Only the document id is sent; other fields of the parcelable document are not copied.
		DocumentDTO documentDTO = new DocumentDTO();
		DocumentListBackendResponseEvent docListResponseEvent = null;
		// This check runs before the controller check, so a null document throws even when there
		// is no controller.
		if (document == null) {
			throw new RemoteException();
		}
		documentDTO.setDocumentId(document.getDocumentId()); 
		if(mobiController != null){
			docListResponseEvent = mobiController.deleteCustomerDocument(documentDTO, customerId);
			if(docListResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, docListResponseEvent);
			}else{
				// A null list in a successful response yields an empty payload list, never a null
				// one.
				List<ParcelableDocument> parcelableDocumentsList = new ArrayList<ParcelableDocument>();
				if(docListResponseEvent.getList() != null){
					for(int i=0; i < docListResponseEvent.getList().size(); i++ ){
						// Every element must be a DocumentDTO; any other type fails this cast with
						// ClassCastException. Order is kept as returned.
						DocumentDTO docDTO = docListResponseEvent.getList().get(i);
						ParcelableDocument parcelableDocument = new ParcelableDocument(docDTO);
						parcelableDocumentsList.add(parcelableDocument);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDocumentsList, docListResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		
		return parcelableEvent;
	}

	/**
	 * Same flow as deleteCustomerDocument, but the delete is scoped to a task id.
	 */
	public ParcelableEvent deleteTaskDocument(ParcelableDocument document, long taskId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		DocumentDTO documentDTO = new DocumentDTO();
		DocumentListBackendResponseEvent docListResponseEvent = null;
		if (document == null) {
			throw new RemoteException();
		}
		documentDTO.setDocumentId(document.getDocumentId()); 
		if(mobiController != null){
			docListResponseEvent = mobiController.deleteTaskDocument(documentDTO, taskId);
			if(docListResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, docListResponseEvent);
			}else{
				List<ParcelableDocument> parcelableDocumentsList = new ArrayList<ParcelableDocument>();
				if(docListResponseEvent.getList() != null){
					for(int i=0; i < docListResponseEvent.getList().size(); i++ ){
						DocumentDTO docDTO = docListResponseEvent.getList().get(i);
						ParcelableDocument parcelableDocument = new ParcelableDocument(docDTO);
						parcelableDocumentsList.add(parcelableDocument);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDocumentsList, docListResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		
		return parcelableEvent;
	}

	/**
	 * Same flow as deleteCustomerDocument, but the delete is scoped to a work order id.
	 */
	public ParcelableEvent deleteWorkOrderDocument(ParcelableDocument document, long workOrderId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		DocumentDTO documentDTO = new DocumentDTO();
		DocumentListBackendResponseEvent docListResponseEvent = null;
		if (document == null) {
			throw new RemoteException();
		}
		documentDTO.setDocumentId(document.getDocumentId()); 
		if(mobiController != null){
			docListResponseEvent = mobiController.deleteWorkOrderDocument(documentDTO, workOrderId);
			if(docListResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, docListResponseEvent);
			}else{
				List<ParcelableDocument> parcelableDocumentsList = new ArrayList<ParcelableDocument>();
				if(docListResponseEvent.getList() != null){
					for(int i=0; i < docListResponseEvent.getList().size(); i++ ){
						DocumentDTO docDTO = docListResponseEvent.getList().get(i);
						ParcelableDocument parcelableDocument = new ParcelableDocument(docDTO);
						parcelableDocumentsList.add(parcelableDocument);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDocumentsList, docListResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		
		return parcelableEvent;
	}

	/**
	 * Same flow as deleteCustomerDocument, but the delete is scoped to a sales order id.
	 */
	public ParcelableEvent deleteSalesOrderDocument(ParcelableDocument document, long salesOrderId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		DocumentDTO documentDTO = new DocumentDTO();
		DocumentListBackendResponseEvent docListResponseEvent = null;
		if (document == null) {
			throw new RemoteException();
		}
		documentDTO.setDocumentId(document.getDocumentId()); 
		if(mobiController != null){
			docListResponseEvent = mobiController.deleteSalesOrderDocument(documentDTO, salesOrderId);
			if(docListResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, docListResponseEvent);
			}else{
				List<ParcelableDocument> parcelableDocumentsList = new ArrayList<ParcelableDocument>();
				if(docListResponseEvent.getList() != null){
					for(int i=0; i < docListResponseEvent.getList().size(); i++ ){
						DocumentDTO docDTO = docListResponseEvent.getList().get(i);
						ParcelableDocument parcelableDocument = new ParcelableDocument(docDTO);
						parcelableDocumentsList.add(parcelableDocument);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDocumentsList, docListResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		
		return parcelableEvent;
	}

	/**
	 * Same flow as deleteCustomerDocument, but entityTypeId also goes to the controller, so the id
	 * is read against that entity type.
	 */
	public ParcelableEvent deleteEntityDocument(ParcelableDocument document, long entityId, int entityTypeId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		DocumentDTO documentDTO = new DocumentDTO();
		DocumentListBackendResponseEvent docListResponseEvent = null;
		if (document == null) {
			throw new RemoteException();
		}
		documentDTO.setDocumentId(document.getDocumentId()); 
		if(mobiController != null){
			docListResponseEvent = mobiController.deleteEntityDocument(documentDTO, entityId, entityTypeId);
			if(docListResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, docListResponseEvent);
			}else{
				List<ParcelableDocument> parcelableDocumentsList = new ArrayList<ParcelableDocument>();
				if(docListResponseEvent.getList() != null){
					for(int i=0; i < docListResponseEvent.getList().size(); i++ ){
						DocumentDTO docDTO = docListResponseEvent.getList().get(i);
						ParcelableDocument parcelableDocument = new ParcelableDocument(docDTO);
						parcelableDocumentsList.add(parcelableDocument);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDocumentsList, docListResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		
		return parcelableEvent;
	}

	/**
	 * Copies the signature field by field and sends it through addWorkOrderFormSignature with the
	 * given id. The entity type and entity id travel inside the DTO.
	 */
	public ParcelableEvent addFormSignature(long id, ParcelableSignature newSignature) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		SignatureDTO signDTO = new SignatureDTO();
		SignatureBackendResponseEvent signResponseEvent = null;
		// Throws before any field is read and before the controller check, so a null signature
		// fails even without a controller.
		if (newSignature == null) {
			throw new RemoteException();
		}
		signDTO.setContent(newSignature.getContent()); 
		signDTO.setFormId(newSignature.getFormId());
		signDTO.setPropertyName(newSignature.getPropertyName());
		signDTO.setFormFieldId(newSignature.getFormFieldId());
		signDTO.setUniqueId(newSignature.getUniqueId());
		signDTO.setPath(newSignature.getPath());
		signDTO.setUrl(newSignature.getUrl());
		signDTO.setFilename(newSignature.getFilename());
		signDTO.setServiceConnection(newSignature.isServiceConnection());
		signDTO.setInvoiceId(newSignature.getInvoiceId());
		signDTO.setEntityTypeId(newSignature.getEntityTypeId());
		signDTO.setEntityId(newSignature.getEntityId());
		if(mobiController != null){
			signResponseEvent = mobiController.addWorkOrderFormSignature(id, signDTO);
			if(signResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, signResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelableSignature>(ParcelableSignature.class, new ParcelableSignature(signResponseEvent.getSignature()), signResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Sends a card payment for the invoice. Unlike the lookups, success adds no payload; the
	 * caller reads only the status.
	 */
	public ParcelableEvent addCreditCardPayment(ParcelableCreditCard creditCard, long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		CreditCardDTO creditCardDTO = new CreditCardDTO();
		BackendResponseEvent creditCardaPaymentResponseEvent = null;
		// The card is read here without a null check, before the controller check, so a null card
		// throws NullPointerException even with no controller.
		creditCardDTO.setAmount( creditCard.getAmount() );
		creditCardDTO.setCardType( creditCard.getCardType() );
		creditCardDTO.setCID( creditCard.getCID() );
		creditCardDTO.setCreditCardNumber( creditCard.getCreditCardNumber() );
		creditCardDTO.setCustomerId( creditCard.getCustomerId() );
		creditCardDTO.setDate( creditCard.getDate() );
		creditCardDTO.setExpDate( creditCard.getExpDate() );
		creditCardDTO.setInvoiceId( creditCard.getInvoiceId() );
		creditCardDTO.setPaymentTypeId( creditCard.getPaymentTypeId() );
		creditCardDTO.setFirstName( creditCard.getFirstName() );
		creditCardDTO.setLastName( creditCard.getLastName() );
		creditCardDTO.setAddress1( creditCard.getAddress1() );
		creditCardDTO.setAddress2( creditCard.getAddress2() );
		creditCardDTO.setCity( creditCard.getCity() );
		creditCardDTO.setCountryId( creditCard.getCountryId() );
		creditCardDTO.setState( creditCard.getState() );
		creditCardDTO.setCustomerId( creditCard.getCustomerId() );
		creditCardDTO.setZipCode( creditCard.getZipCode() );
		if(mobiController != null){
			creditCardaPaymentResponseEvent = mobiController.addCreditCardPayment(invoiceId, creditCardDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, creditCardaPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Every payment method from here on wraps only the response status, whatever that status is;
	 * no payment object comes back.
	 */
	public ParcelableEvent addRetainerPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		// Conversion runs before the controller check, so a null payment throws
		// NullPointerException even when the no-controller event would otherwise be returned. The
		// same holds in the payment methods below that call convertToDTO.
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addRetainerPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Same flow as addRetainerPayment, sent as a cash payment for the invoice.
	 */
	public ParcelableEvent addCashPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addCashPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Same flow as addRetainerPayment, sent as an EFT payment for the invoice.
	 */
	public ParcelableEvent addEftPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addEftPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Same flow as addRetainerPayment, sent as a wire transfer payment for the invoice.
	 */
	public ParcelableEvent addWireTransferPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addWireTransferPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Credits a customer rather than an invoice: the id argument is a customer id and goes to the
	 * controller, while the DTO still carries its own customer and invoice ids.
	 */
	public ParcelableEvent addCustomerCreditPayment(ParcelableRetainerPayment payment, long customerId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO paymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		// Built by hand instead of with convertToDTO, so only amount, customer, date, invoice and
		// payment type are sent.
		paymentDTO = new RetainerPaymentDTO();
		paymentDTO.setAmount(payment.getAmount());
		paymentDTO.setCustomerId(payment.getCustomerId());
		paymentDTO.setDate(payment.getDate());
		paymentDTO.setInvoiceId(payment.getInvoiceId());
		paymentDTO.setPaymentTypeId(payment.getPaymentTypeId());
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addCustomerCreditPayment(customerId, paymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Same flow as addRetainerPayment, sent as a card payment that the controller's method name
	 * marks as not processed.
	 */
	public ParcelableEvent addCreditCardNoProcessPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addCreditCardNoProcessPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Same flow as addRetainerPayment, sent as a voucher payment for the invoice.
	 */
	public ParcelableEvent addVoucherPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addVoucherPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Same flow as addRetainerPayment, sent as a check payment for the invoice.
	 */
	public ParcelableEvent addCheckPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addCheckPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Same flow as addRetainerPayment, sent through addSimplifyCreditCardPayment for the invoice.
	 */
	public ParcelableEvent addSimplifyCreditCardPayment(ParcelableRetainerPayment payment, long invoiceId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		RetainerPaymentDTO retainerPaymentDTO = null;
		BackendResponseEvent retainerPaymentResponseEvent = null;
		retainerPaymentDTO = payment.convertToDTO();
		if(mobiController != null){
			retainerPaymentResponseEvent = mobiController.addSimplifyCreditCardPayment(invoiceId, retainerPaymentDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerPaymentResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Confirms an express checkout with the token from the caller. Only the status comes back,
	 * even on success.
	 */
	public ParcelableEvent confirmExpressCheckout(ParcelableConfirmExpCheckout confirmExpCheckout, long workOrderId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		ConfirmExpressCheckoutDTO expressCheckoutDTO = null;
		ConfirmExpressCheckoutBackendResponseEvent expressCheckoutResponseEvent = null;
		expressCheckoutDTO = new ConfirmExpressCheckoutDTO();
		// A null argument throws here, before the controller check.
		expressCheckoutDTO.setAmount(confirmExpCheckout.getAmount());
		expressCheckoutDTO.setCustomerId(confirmExpCheckout.getCustomerId());
		expressCheckoutDTO.setDate(confirmExpCheckout.getDate());
		expressCheckoutDTO.setInvoiceId(confirmExpCheckout.getInvoiceId());
		expressCheckoutDTO.setPaymentTypeId(confirmExpCheckout.getPaymentTypeId());
		expressCheckoutDTO.setToken(confirmExpCheckout.getToken());
		expressCheckoutDTO.setWorkOrderId(workOrderId);
		if(mobiController != null){
			expressCheckoutResponseEvent = mobiController.confirmExpressCheckout(expressCheckoutDTO);
			parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, expressCheckoutResponseEvent);
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Fetches one invoice and returns it as payload on status 1.
	 */
	public ParcelableEvent getInvoiceDetails(long invoiceId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		InvoiceBackendResponseEvent invoiceResponseEvent = null;
		if(mobiController != null){
			invoiceResponseEvent = mobiController.getInvoiceDetails(invoiceId);
			if(invoiceResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, invoiceResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class, new ParcelableInvoice(invoiceResponseEvent.getInvoice()), invoiceResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Looks up a payment. Only the payment id and payment type id are sent, so both must be set on
	 * the argument.
	 */
	public ParcelableEvent getPaymentDetails(ParcelablePayment parcelablePayment) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		PaymentDetailsBackendResponseEvent paymentResponseEvent = null;
		PaymentDTO paymentDTO = new PaymentDTO();
		// Read before the controller check, so a null argument throws even with no controller.
		paymentDTO.setPaymentId(parcelablePayment.getPaymentId());
		paymentDTO.setPaymentTypeId(parcelablePayment.getPaymentTypeId());
		if(mobiController != null){
			paymentResponseEvent = mobiController.getPaymentDetails(paymentDTO);
			if(paymentResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, paymentResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelablePayment>(ParcelablePayment.class, new ParcelablePayment(paymentResponseEvent.getPayment()), paymentResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Returns all payment types as a payload list on status 1.
	 */
	public ParcelableEvent getPaymentTypeList() throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		ListBackendResponseEvent list = null;
		PaymentTypeDTO obj = null;
		if(mobiController != null){
			list = mobiController.getPaymentTypeList();
			if(list.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, list);
			}else{
				List<ParcelablePaymentType> objList = new ArrayList<ParcelablePaymentType>();
				if(list.getList() != null){
					// Each element must be a PaymentTypeDTO or the cast fails. A null list gives
					// an empty payload.
					for(int i=0; i < list.getList().size(); i++){
						obj = (PaymentTypeDTO) list.getList().get(i);
						ParcelablePaymentType parcelableObj = new ParcelablePaymentType(obj);
						objList.add(parcelableObj);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelablePaymentType>(ParcelablePaymentType.class, objList, list);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Fetches the retainer for an invoice id and returns it as payload on status 1.
	 */
	public ParcelableEvent getRetainer(long invoiceId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		RetainerBackendResponseEvent retainerBackendResponseEvent = null;
		if(mobiController != null){
			retainerBackendResponseEvent = mobiController.getRetainer(invoiceId);
			if(retainerBackendResponseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerBackendResponseEvent);
			}else{
				parcelableEvent = new ParcelableEvent<ParcelableRetainer>(ParcelableRetainer.class, new ParcelableRetainer(retainerBackendResponseEvent.getRetainer()), retainerBackendResponseEvent);
			}
		}
		
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}	
		
		return parcelableEvent;
	}

	/**
	 * Returns the billing history as a list of ParcelableBalanceSheetItem on status 1. Any other
	 * status returns the backend event unchanged.
	 */
	public ParcelableEvent getWorkOrderBillingHistoryList(long workOrderId) throws RemoteException {
		ParcelableEvent parecelableEvent = null;
		if (mobiController != null) {
			ListBackendResponseEvent billingHistoryEvent = mobiController.getWorkOrderBillingHistoryList(workOrderId);
			// Status 1 is the only success value these methods accept. Every other status,
			// including 0, is treated as a failure.
			if (billingHistoryEvent.getStatus() != 1) {
				parecelableEvent = new ParcelableEvent(ParcelableEvent.class, billingHistoryEvent);
			} else {
				List<ParcelableBalanceSheetItem> balanceSheetItems = new ArrayList<ParcelableBalanceSheetItem>();
				// A null list with status 1 still counts as success and returns an empty list
				// rather than a failure.
				if (billingHistoryEvent.getList()!=null){
					for(int i=0;i<billingHistoryEvent.getList().size();i++){
						// Each element is cast to BalanceSheetItemDTO, so an element of any other
						// type throws ClassCastException here.
						BalanceSheetItemDTO balanceSheetItem = (BalanceSheetItemDTO) billingHistoryEvent.getList().get(i);
						balanceSheetItems.add(new ParcelableBalanceSheetItem(balanceSheetItem));
					}
				}
				parecelableEvent = new ParcelableEvent<ParcelableBalanceSheetItem>(ParcelableBalanceSheetItem.class, balanceSheetItems, billingHistoryEvent);
			}
		}
		if (parecelableEvent == null)
			parecelableEvent = getNoMobicontrollerEvent();

		return parecelableEvent;
	}

	/**
	 * The DTO is built before the controller check, so a null argument throws NullPointerException
	 * even when no controller is set.
	 */
	public ParcelableEvent setExpressCheckout(ParcelableSetExpCheckout setExpCheckoutParcelable) throws RemoteException {
		ParcelableEvent parecelableEvent = null;
		SetExpressCheckoutDTO setExpressCheckoutDTO = new SetExpressCheckoutDTO();
		setExpressCheckoutDTO.setAmount(setExpCheckoutParcelable.getAmount());
		setExpressCheckoutDTO.setCustomerId(setExpCheckoutParcelable.getCustomerId());
		setExpressCheckoutDTO.setDate(setExpCheckoutParcelable.getDate());
		setExpressCheckoutDTO.setInvoiceId(setExpCheckoutParcelable.getInvoiceId());
		setExpressCheckoutDTO.setPaymentTypeId(setExpCheckoutParcelable.getPaymentTypeId());
		setExpressCheckoutDTO.setToken(setExpCheckoutParcelable.getToken());

		if (mobiController != null) {
			// The checkout response is wrapped whatever its status. Unlike the other calls, no
			// success payload is extracted.
			parecelableEvent = new ParcelableEvent(ParcelableEvent.class, mobiController.SetExpressCheckout(setExpressCheckoutDTO));
		}
		if (parecelableEvent == null)
			parecelableEvent = getNoMobicontrollerEvent();

		return parecelableEvent;
	}

	/**
	 * The token is wrapped as is. No status is checked, so a null token is returned inside a
	 * normal event.
	 */
	public ParcelableEvent getApiToken() throws RemoteException {
		if (mobiController == null)
			return getNoMobicontrollerEvent();
		ParcelableEvent parecelableEvent = null;
		String token = mobiController.getTokenId();
		parecelableEvent = new ParcelableEvent<>(ParcelableEvent.class, token);
		return parecelableEvent;
	}

	/**
	 * The invoice is converted before the controller check, so a null invoice throws even without
	 * a controller.
	 */
	public ParcelableEvent addInvoice(final ParcelableInvoice parcelableInvoice, long paymentTypeId) throws RemoteException {
		ParcelableEvent resultEvent = null;

		InvoiceDTO invoiceDto = parcelableInvoice.convertToDTO();

		if (mobiController != null) {
			InvoiceBackendResponseEvent invoiceBackendResponseEvent = mobiController.addInvoice(paymentTypeId, invoiceDto);
			if (invoiceBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, invoiceBackendResponseEvent);
			} else {
				ParcelableInvoice parcelableInvoiceR = new ParcelableInvoice(invoiceBackendResponseEvent.getInvoice());
				resultEvent = new ParcelableEvent<ParcelableInvoice>(
						ParcelableInvoice.class, parcelableInvoiceR, invoiceBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	/**
	 * On success the response carries the whole invoice, not just the note.
	 */
	public ParcelableEvent addInvoiceNote(final ParcelableNote parcelableNote, long invoiceId) throws RemoteException {
		ParcelableEvent resultEvent = null;

		NotesDTO invoiceNote = parcelableNote.convertToDTO();

		if (mobiController != null) {
			InvoiceBackendResponseEvent invoiceBackendResponseEvent = mobiController.addInvoiceNote(invoiceNote, invoiceId);
			if (invoiceBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, invoiceBackendResponseEvent);
			} else {
				resultEvent = new ParcelableEvent<ParcelableInvoice>(
						ParcelableInvoice.class,
						new ParcelableInvoice(invoiceBackendResponseEvent.getInvoice()), invoiceBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	/**
	 * Only the item lines are copied into a new InvoiceDTO. Other fields of the passed invoice are
	 * not sent; the customer is given separately.
	 */
	public ParcelableEvent addSalesInvoice(long customerId, final ParcelableInvoice parcelableInvoice) throws RemoteException {
		ParcelableEvent resultEvent = null;
		InvoiceDTO invoice = new InvoiceDTO();
		Vector<InvoiceItemDTO> itemList = new Vector<InvoiceItemDTO>();
		// A null item list sends an empty vector rather than a null list.
		if (parcelableInvoice.getInvoiceItemList()!=null){
			for (ParcelableInvoiceItem parcelableInvoiceItem:parcelableInvoice.getInvoiceItemList()){
				InvoiceItemDTO invoiceItemDTO = new InvoiceItemDTO();
				invoiceItemDTO.setInvoiceId(parcelableInvoiceItem.getInvoiceId());
				invoiceItemDTO.setInvoiceItemId(parcelableInvoiceItem.getInvoiceItemId());
				invoiceItemDTO.setInvoiceItemTypeId(parcelableInvoiceItem.getInvoiceItemTypeId());
				invoiceItemDTO.setPrice(parcelableInvoiceItem.getPrice());
				invoiceItemDTO.setProductId(parcelableInvoiceItem.getProductId());
				invoiceItemDTO.setServiceTypeId(parcelableInvoiceItem.getServiceTypeId());
				invoiceItemDTO.setQuantity(parcelableInvoiceItem.getQuantity());
				invoiceItemDTO.setRebate(parcelableInvoiceItem.getRebate());
				invoiceItemDTO.setRebatePercent(parcelableInvoiceItem.getRebatePercent());
				itemList.add(invoiceItemDTO);
			}
		}
		invoice.setInvoiceItemList(itemList);

		if (mobiController != null) {
			InvoiceBackendResponseEvent invoiceBackendResponseEvent = mobiController.addSalesInvoice(customerId, invoice);
			if (invoiceBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, invoiceBackendResponseEvent);
			} else {
				ParcelableInvoice parcelableInvoiceR = new ParcelableInvoice(invoiceBackendResponseEvent.getInvoice());
				resultEvent = new ParcelableEvent<ParcelableInvoice>(
						ParcelableInvoice.class, parcelableInvoiceR, invoiceBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	/**
	 * There is no status check here. The controller result is cast to LocationModeResponseEvent
	 * and always wrapped with its LocationModeDTO.
	 */
	public ParcelableEvent getLocationMode() throws RemoteException {
		ParcelableEvent resultEvent = null;

		if (mobiController != null) {
			LocationModeResponseEvent locationModeBackendResponseEvent = (LocationModeResponseEvent) mobiController.getLocationMode();
			resultEvent = new ParcelableEvent<ParcelableLocationMode>(ParcelableLocationMode.class,
					new ParcelableLocationMode(locationModeBackendResponseEvent.getLocationModeDTO()),
					locationModeBackendResponseEvent);
		}

		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();

		return resultEvent;

	}

	/**
	 * Only the mode type id is copied. The returned event carries an empty string whenever a
	 * controller is present, whatever the update did.
	 */
	public ParcelableEvent updateLocationMode(final ParcelableLocationMode parcelableLocationMode) throws RemoteException {
		ParcelableEvent parecelableEvent = null;

		LocationModeDTO locationModeDTO = new LocationModeDTO();

		locationModeDTO.setLocationModeType(parcelableLocationMode.getLocationModeTypeId());

		if (mobiController != null) {
			mobiController.updateLocationMode(locationModeDTO);
			parecelableEvent = new ParcelableEvent<>(ParcelableEvent.class, "");
		}

		if (parecelableEvent == null)
			parecelableEvent = getNoMobicontrollerEvent();

		return parecelableEvent;
	}

	/**
	 * With no controller this is a silent no-op. Nothing is returned to report it.
	 */
	public void sendDeviceEvent(int deviceEventId) throws RemoteException {
		if (mobiController != null) {
			mobiController.sendDeviceEvent(deviceEventId);
		}
	}

	/**
	 * Silent no-op when there is no controller, like sendDeviceEvent.
	 */
	public void sendEntityReadEvent(int entityType,long entityId) throws RemoteException {
		if (mobiController != null) {
			mobiController.sendEntityReadEvent(entityType, entityId);
		}
	}
	/**
	 * Same pattern as the billing history. Status 1 with a null list returns an empty product
	 * list, and each element must be a ProductDTO.
	 */
	public ParcelableEvent getProductList() throws RemoteException {
		ParcelableEvent parecelableEvent = null;
		if (mobiController != null) {
			ProductListBackendResponseEvent prodListEvent = mobiController.getProductList();
			if (prodListEvent.getStatus() != 1) {
				parecelableEvent = new ParcelableEvent(ParcelableEvent.class, prodListEvent);
			} else {
				List<ParcelableProduct> prodList = new ArrayList<ParcelableProduct>();
				if (prodListEvent.getList()!=null){
					for(int i=0;i<prodListEvent.getList().size();i++){
						ProductDTO prodentDTO = prodListEvent.getList().get(i);
						prodList.add(new ParcelableProduct(prodentDTO));
					}
				}
				parecelableEvent = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, prodList, prodListEvent);
			}
		}
		if (parecelableEvent == null)
			parecelableEvent = getNoMobicontrollerEvent();

		return parecelableEvent;
	}

	/**
	 * Status 1 with a null list yields an empty address list. Each element must be an AddressDTO.
	 */
	public ParcelableEvent getCustomerAddressList(final long customerId) throws RemoteException {
		ParcelableEvent parecelableEvent = null;
		if (mobiController != null) {
			AddressListBackendResponseEvent addressListEvent = mobiController.getCustomerAddressList(customerId);
			if (addressListEvent.getStatus() != 1) {
				parecelableEvent = new ParcelableEvent(ParcelableEvent.class, addressListEvent);
			} else {
				List<ParcelableAddress> addressList = new ArrayList<ParcelableAddress>();
				if (addressListEvent.getList()!=null) {
					for (int i = 0; i < addressListEvent.getList().size(); i++) {
						AddressDTO addressDto = (AddressDTO) addressListEvent.getList().get(i);
						addressList.add(new ParcelableAddress(addressDto));
					}
				}
				parecelableEvent = new ParcelableEvent<ParcelableAddress>(ParcelableAddress.class, addressList, addressListEvent);
			}
		}
		if (parecelableEvent == null)
			parecelableEvent = getNoMobicontrollerEvent();

		return parecelableEvent;
	}

	/**
	 * Despite the variable name, no sorting is done here. Contacts keep the order the backend
	 * gave.
	 */
	public ParcelableEvent getCustomerContactList(long customerId) throws RemoteException {
		ParcelableEvent parecelableEvent = null;
		if (mobiController != null) {
			ContactListBackendResponseEvent contactListEvent = mobiController.getCustomerContactList(customerId);
			if (contactListEvent.getStatus() != 1) {
				parecelableEvent = new ParcelableEvent(ParcelableEvent.class, contactListEvent);
			} else {
				List<ParcelableContact> sortedcontactList = new ArrayList<ParcelableContact>();
				if (contactListEvent.getList()!=null) {
					for (int i = 0; i < contactListEvent.getList().size(); i++) {
						ContactDTO contactDTO = (ContactDTO) contactListEvent.getList().get(i);
						sortedcontactList.add(new ParcelableContact(contactDTO));
					}
				}
				parecelableEvent = new ParcelableEvent<ParcelableContact>(ParcelableContact.class, sortedcontactList, contactListEvent);
			}
		}
		if (parecelableEvent == null)
			parecelableEvent = getNoMobicontrollerEvent();

		return parecelableEvent;

	}

	/**
	 * When the address asks for the current location, coordinates from the device replace any on
	 * the converted DTO.
	 */
	public ParcelableEvent addWorkOrder(final ParcelableWorkOrder parcelableWorkOrder) throws RemoteException {
		ParcelableEvent resultEvent = null;
		if (mobiController != null) {
			WorkOrderDTO workOrderDtoToAdd = parcelableWorkOrder.convertToDTO();
			ParcelableAddress address = parcelableWorkOrder.getAddress();
			if (address != null && address.isUseCurrentLocation()) {
					AddressDTO addressDTO = workOrderDtoToAdd.getAddress();
					// The converted DTO may have no address. One is created so the coordinates
					// have somewhere to go.
					if (addressDTO == null) {
						addressDTO = new AddressDTO();
						workOrderDtoToAdd.setAddress(addressDTO);
					}
					CurrentLocationEvent currentLocationEvent = mobiController.getCurrentLocation();
					// A GPS fix is preferred over a network fix, and only a valid one is used. If
					// neither is valid, or the event is null, the work order is sent with whatever
					// coordinates convertToDTO produced.
					if (currentLocationEvent!=null) {
						if (currentLocationEvent.getGpsLocation()!=null && currentLocationEvent.getGpsLocation().isValid()) {
							addressDTO.setLatitude(currentLocationEvent.getGpsLocation().getLatitude());
							addressDTO.setLongitude(currentLocationEvent.getGpsLocation().getLongitude());
						} else if (currentLocationEvent.getNetworkLocation()!=null && currentLocationEvent.getNetworkLocation().isValid()) {
							addressDTO.setLatitude(currentLocationEvent.getNetworkLocation().getLatitude());
							addressDTO.setLongitude(currentLocationEvent.getNetworkLocation().getLongitude());
						}
					}
			}
			WorkOrderBackendResponseEvent workOrderBackendResponseEvent = mobiController.addWorkOrder(workOrderDtoToAdd);
			if (workOrderBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, workOrderBackendResponseEvent);
			} else {
				ParcelableWorkOrder parcelableWorkOrderR = new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder());
				resultEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, parcelableWorkOrderR, workOrderBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	/**
	 * The customer DTO is built field by field from the parcelable. Only the contact and address
	 * fields listed here reach the backend.
	 */
	public ParcelableEvent editCustomer(final ParcelableCustomer parcelableCustomer) throws RemoteException {
		ParcelableEvent resultEvent = null;

		if (mobiController != null) {
			CustomerDTO customerDTO = new CustomerDTO();
			customerDTO.setCustomerId(parcelableCustomer.getCustomerId());
			customerDTO.setCompanyName(parcelableCustomer.getCompanyName());
			customerDTO.setCustomerBusinessTypeId(parcelableCustomer.getCustomerBusinessTypeId());
			customerDTO.setCustomerStatusTypeId(parcelableCustomer.getCustomerStatusTypeId());
			// With no contact, none is set on the DTO rather than an empty one.
			if (parcelableCustomer.getContact() != null) {
				ParcelableContact parcelableContact = parcelableCustomer.getContact();
				ContactDTO contactDTO = new ContactDTO();
				contactDTO.setContactId(parcelableContact.getContactId());
				contactDTO.setFirstName(parcelableContact.getFirstName());
				contactDTO.setLastName(parcelableContact.getLastName());
				contactDTO.setPhoneNumber(parcelableContact.getPhoneNumber());
				contactDTO.setAltPhoneNumber(parcelableContact.getAltPhoneNumber());
				contactDTO.setEmail(parcelableContact.getEmail());
				customerDTO.setContact(contactDTO);
			}
			ParcelableAddress parcelableAddress = parcelableCustomer.getAddress();
			if (parcelableAddress != null) {
				AddressDTO addressDTO = new AddressDTO();
				addressDTO.setAddressId(parcelableAddress.getAddressId());
				addressDTO.setAddress1(parcelableAddress.getAddress1());
				addressDTO.setAddress2(parcelableAddress.getAddress2());
				addressDTO.setName(parcelableAddress.getName());
				addressDTO.setCity(parcelableAddress.getCity());
				addressDTO.setState(parcelableAddress.getState());
				addressDTO.setZipCode(parcelableAddress.getZipCode());
				addressDTO.setLatitude(parcelableAddress.getLatitude());
				addressDTO.setLongitude(parcelableAddress.getLongitude());
				addressDTO.setCountryId(parcelableAddress.getCountryId());
				// Coordinates copied just above are overwritten below when the current location is
				// requested.
				addressDTO.setCurrentLocation(parcelableAddress.isUseCurrentLocation());
				if (addressDTO.isCurrentLocation()) {
					// Only the last GPS fix is consulted here. Unlike addWorkOrder, there is no
					// fallback to a network location.
					MobiLocation mobiLocation = mobiController.getLastGpsLocation();
					// Without a valid fix the edit is never sent. A failure event with status 2
					// and error code 35 is built locally and returned at once.
					if (mobiLocation==null || !mobiLocation.isValid()) {
						CustomerBackendResponseEvent customerBackendResponseEvent = new CustomerBackendResponseEvent(2);
						customerBackendResponseEvent.setErrorCode(35);
						customerBackendResponseEvent.setErrorDetails("GPS Location not available unable to use current location for the customer update, please check location settings or choose another option for customer update");
						resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, customerBackendResponseEvent);
						return resultEvent;
					}
					addressDTO.setLatitude(mobiLocation.getLatitude());
					addressDTO.setLongitude(mobiLocation.getLongitude());
				}
				customerDTO.setAddress(addressDTO);
			}

			// Get the forms
			List<ParcelableFilledForm> parcelableDefaultFilledFormList = parcelableCustomer.getDefaultFilledFormList();
			// The DTO always gets a vector of converted forms. It is empty when the parcelable has
			// none.
			Vector defaultFilledFormList = new Vector<>();
			if (parcelableDefaultFilledFormList!=null) {
				for (ParcelableFilledForm parcelableFilledForm:parcelableDefaultFilledFormList){
					defaultFilledFormList.add(parcelableFilledForm.convertToFilledFormDTO());
				}
			}
			customerDTO.setDefaultFilledFormList(defaultFilledFormList);
			// The DTO is passed on only after the address check above, so a rejected location
			// never reaches the backend.
			CustomerBackendResponseEvent customerBackendResponseEvent = mobiController.editCustomer(customerDTO);
			if (customerBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, customerBackendResponseEvent);
			} else {
				ParcelableCustomer parcelableCustomerR = new ParcelableCustomer(customerBackendResponseEvent.getCustomer());
				resultEvent = new ParcelableEvent<ParcelableCustomer>(
						ParcelableCustomer.class, parcelableCustomerR, customerBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	/**
	 * convertToDTO replaces the freshly created ProjectDTO. The form list set below overrides
	 * whatever forms the conversion produced.
	 */
	public ParcelableEvent editProject(final ParcelableProject parcelableProject) throws RemoteException {
		ParcelableEvent resultEvent = null;
		if (mobiController != null) {
			ProjectDTO projectDTO = new ProjectDTO();
			projectDTO = parcelableProject.convertToDTO();

			// Add the list of filled forms to the project
			List<ParcelableFilledForm> parcelableDefaultFilledFormList = parcelableProject.getDefaultFilledFormList();
			// A null form list becomes an empty vector, so the project is always sent with a
			// non-null list.
			Vector defaultFilledFormList = new Vector<>();
			if (parcelableDefaultFilledFormList!=null) {
				for (ParcelableFilledForm parcelableFilledForm:parcelableDefaultFilledFormList){
					defaultFilledFormList.add(parcelableFilledForm.convertToFilledFormDTO());
				}
			}
			projectDTO.setDefaultFilledFormList(defaultFilledFormList);

			ProjectBackendResponseEvent projectBackendResponseEvent = mobiController.editProject(projectDTO);
			if (projectBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, projectBackendResponseEvent);
			} else {
				ParcelableProject parcelableProjectR = new ParcelableProject(projectBackendResponseEvent.getProject());
				resultEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class, parcelableProjectR, projectBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	/**
	 * The work order is sent along with the item. Only the updated delivery item comes back as the
	 * payload.
	 */
	public ParcelableEvent updateDeliveryItem(final ParcelableWorkOrder parcelableWorkOrder, final ParcelableDeliveryItem parcelableDeliveryItem) throws RemoteException {
		ParcelableEvent resultEvent = null;
		if (mobiController != null) {
			WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
			DeliveryItemDTO deliveryItemDTO = parcelableDeliveryItem.convertToDTO();
			DeliveryItemBackendResponseEvent deliveryItemBackendResponseEvent = mobiController.updateDeliveryItem(workOrderDTO, deliveryItemDTO);
			if (deliveryItemBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, deliveryItemBackendResponseEvent);
			} else {
				ParcelableDeliveryItem parcelableDeliveryItemR = new ParcelableDeliveryItem(deliveryItemBackendResponseEvent.getDeliveryItem());
				resultEvent = new ParcelableEvent<ParcelableDeliveryItem>(
						ParcelableDeliveryItem.class, parcelableDeliveryItemR, deliveryItemBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();

		return resultEvent;
	}

	/**
	 * This mirrors updateDeliveryItem but calls the pickup update on the controller.
	 */
	public ParcelableEvent updateDeliveryItemPickupStatus(final ParcelableWorkOrder parcelableWorkOrder, final ParcelableDeliveryItem parcelableDeliveryItem) throws RemoteException {
		ParcelableEvent resultEvent = null;
		if (mobiController != null) {
			WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
			DeliveryItemDTO deliveryItemDTO = parcelableDeliveryItem.convertToDTO();
			DeliveryItemBackendResponseEvent deliveryItemBackendResponseEvent = mobiController.updateDeliveryItemPickup(workOrderDTO, deliveryItemDTO);
			if (deliveryItemBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, deliveryItemBackendResponseEvent);
			} else {
				ParcelableDeliveryItem parcelableDeliveryItemR = new ParcelableDeliveryItem(deliveryItemBackendResponseEvent.getDeliveryItem());
				resultEvent = new ParcelableEvent<ParcelableDeliveryItem>(
						ParcelableDeliveryItem.class, parcelableDeliveryItemR, deliveryItemBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();

		return resultEvent;
	}

	/**
	 * The payload is the part returned by the backend, not the one passed in.
	 */
	public ParcelableEvent updateWorkOrderPart(final ParcelableWorkOrder parcelableWorkOrder, final ParcelableWorkOrderPart parcelableWorkOrderPart) throws RemoteException {
		ParcelableEvent resultEvent = null;
		if (mobiController != null) {
			WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
			WorkOrderPartDTO workOrderPartDTO = parcelableWorkOrderPart.convertToDTO();
			WorkOrderPartBackendResponseEvent workOrderPartBackendResponseEvent = mobiController.updateWorkOrderPart(workOrderDTO, workOrderPartDTO);
			if (workOrderPartBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, workOrderPartBackendResponseEvent);
			} else {
				ParcelableWorkOrderPart parcelableWorkOrderPartR = new ParcelableWorkOrderPart(workOrderPartBackendResponseEvent.getWorkOrderPartDTO());
				resultEvent = new ParcelableEvent<ParcelableWorkOrderPart>(
						ParcelableWorkOrderPart.class, parcelableWorkOrderPartR, workOrderPartBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

	public ParcelableEvent updateWorkOrderPartUsed(final ParcelableWorkOrderPartUsed parcelableWorkOrderPartUsed) throws RemoteException {
		ParcelableEvent resultEvent = null;
		if (mobiController != null) {
			WorkOrderPartUsedDTO workOrderPartUsedDTO = parcelableWorkOrderPartUsed.convertToDTO();
			ObjectBackendResponseEvent objectBackendResponseEvent = mobiController.updateWorkOrderPartUsed(workOrderPartUsedDTO);
			if (objectBackendResponseEvent.getStatus() != 1) {
				resultEvent = new ParcelableEvent<Integer>(ParcelableEvent.class, objectBackendResponseEvent);
			} else {
				// The generic response object must be a WorkOrderPartUsedDTO. Any other type
				// throws ClassCastException.
				WorkOrderPartUsedDTO workOrderPartUsedDTOR = (WorkOrderPartUsedDTO) objectBackendResponseEvent.getObject();
				ParcelableWorkOrderPartUsed parcelableWorkOrderPartUsedR = new ParcelableWorkOrderPartUsed(workOrderPartUsedDTOR);
				resultEvent = new ParcelableEvent<ParcelableWorkOrderPartUsed>(
						ParcelableWorkOrderPartUsed.class, parcelableWorkOrderPartUsedR, objectBackendResponseEvent);
			}
		}
		if (resultEvent == null)
			resultEvent = getNoMobicontrollerEvent();
		return resultEvent;
	}

    /**
     * Service interface method which receives the request for adding a customer.
     *
     * @param customer - ParcelableCustomer object to be added
     * @return ParcelableEvent
     * @throws RemoteException - exception from service
     */
    public ParcelableEvent addCustomer(ParcelableCustomer customer)throws RemoteException{
        ParcelableEvent event = null;
        if(mobiController!=null){
            CustomerDTO customerDto = new CustomerDTO();

            customerDto.setCompanyName(customer.getCompanyName());
            customerDto.setCustomerStatusTypeId(customer.getCustomerStatusTypeId());
            customerDto.setCustomerBusinessTypeId(customer.getCustomerBusinessTypeId());

            if(customer.getContact()!=null){
                ParcelableContact parcelableContact = customer.getContact();
                ContactDTO contactDto = new ContactDTO();
                contactDto.setFirstName(parcelableContact.getFirstName());
                contactDto.setLastName(parcelableContact.getLastName());
                contactDto.setPhoneNumber(parcelableContact.getPhoneNumber());
                contactDto.setAltPhoneNumber(parcelableContact.getAltPhoneNumber());
                contactDto.setEmail(parcelableContact.getEmail());
                customerDto.setContact(contactDto);
            }

            ParcelableAddress address = customer.getAddress();
            if(address!=null){
                AddressDTO addressDto = new AddressDTO();
                addressDto.setCurrentLocation(address.isUseCurrentLocation());
                addressDto.setAddressId(address.getAddressId());
                addressDto.setAddress1(address.getAddress1());
                addressDto.setAddress2(address.getAddress2());
                addressDto.setName(address.getName());
                addressDto.setCity(address.getCity());
                addressDto.setState(address.getState());
                addressDto.setZipCode(address.getZipCode());
                addressDto.setLatitude(address.getLatitude());
                addressDto.setLongitude(address.getLongitude());
                addressDto.setCountryId(address.getCountryId());

                addressDto.setCurrentLocation(address.isUseCurrentLocation());

                // When the address asks for the current location, the latitude and longitude
                // copied from the parcel above are replaced by the controller's last GPS fix. If
                // there is no fix, or the fix is not valid, the method returns early without
                // calling the backend, so no customer is added.
                if(addressDto.isCurrentLocation()){

                    MobiLocation currentLocation = mobiController.getLastGpsLocation();
                    if(currentLocation!=null && currentLocation.isValid()){
                        addressDto.setLatitude(currentLocation.getLatitude());
                        addressDto.setLongitude(currentLocation.getLongitude());
                    }else{
                        // This event is built locally rather than by the backend. It carries
                        // status 2 and error code 35, so callers can tell it apart from a backend
                        // failure by reading the error code.
                        CustomerBackendResponseEvent responseEvent = new CustomerBackendResponseEvent(2);
                        responseEvent.setErrorCode(35);
                        responseEvent.setErrorDetails("GPS Location not available unable to use current location for the customer update, please check location settings or choose another option for geo code");
                        event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,responseEvent);
                        return event;
                    }
                }
                customerDto.setAddress(addressDto);
            }

            List<ParcelableFilledForm> filledForms =  customer.getDefaultFilledFormList();
            // An empty Vector is always set, so the DTO never carries a null form list even when
            // the parcel has none.
            Vector formDTOList = new Vector<>();
            if(filledForms!=null){
                for (ParcelableFilledForm filledForm: filledForms) {
                    formDTOList.add(filledForm.convertToFilledFormDTO());
                }
            }
            customerDto.setDefaultFilledFormList(formDTOList);

            customerDto.setSignup(customer.isSignup());
            customerDto.setSignupClientId(customer.getSignupClientId());

            CustomerBackendResponseEvent rsp = mobiController.addCustomer(customerDto);

            // Only status 1 counts as success and returns the added customer. Any other status
            // passes the backend event back unchanged, so the caller reads the error from it.
            if(rsp.getStatus()==1){
                event = new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class, new ParcelableCustomer(rsp.getCustomer()),rsp);
            }else{
                event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, rsp);
            }
        }

        // The event is still null only when there is no controller; every path that reaches the
        // backend assigns it. This fallback is shared by every method in the class.
        event = ((event==null)? getNoMobicontrollerEvent():event);

        return event;
    }

    /**
     * Service interface method which search and fill CustomerDTO list to ParcelableEvent...
     * @param searchParcelable - ParcelableCustomerSearch obj with set searching criteria
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent searchCustomer(ParcelableCustomerSearch searchParcelable) throws RemoteException {
        ParcelableEvent event=null;

        if(mobiController!=null){
            CustomerSearchDTO customerSearchDTO = new CustomerSearchDTO();
            // The search parcel is not null-checked here, so it must be non-null whenever a
            // controller is present.
            customerSearchDTO.setCustomerName(searchParcelable.getCustomerName());
            customerSearchDTO.setCustomerId(searchParcelable.getCustomerId());
            customerSearchDTO.setCustomerStatusId(searchParcelable.getCustomerStatusId());
            customerSearchDTO.setRowCount(searchParcelable.getRowCount());
            customerSearchDTO.setDefaultSearch(searchParcelable.isDefaultSearch());
            customerSearchDTO.setGetFilledForms(searchParcelable.isGetFilledForms());
            customerSearchDTO.setSelectedBranchItems(searchParcelable.getSelectedBranchItems());
            customerSearchDTO.setCustomerTypeId(searchParcelable.getCustomerTypeId());

            // Only the backend search is timed; building the DTO is not included in the logged
            // duration.
            long startTime = System.currentTimeMillis();
            CustomerListBackendResponseEvent rsp = mobiController.searchCustomer(customerSearchDTO);
            logService.debug(LOG_TAG,"TimeForCustomerList:"+(System.currentTimeMillis()-startTime));
            // Any status other than 1 returns the backend event alone, with no customer list
            // attached.
            if(rsp.getStatus()!= 1){
                event=new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, rsp);
            }else{
                List<ParcelableCustomer> customerList = new ArrayList<ParcelableCustomer>();

                if(rsp.getList()!=null){
                    for (int i = 0; i < rsp.getList().size(); i++) {
                        // Each backend list element is cast to CustomerDTO, so the list must hold
                        // only customers or the cast throws.
                        CustomerDTO customerDTO = (CustomerDTO)rsp.getList().get(i);
                        customerList.add(new ParcelableCustomer(customerDTO));
                    }
                }
                // On success an empty list is still returned when the backend list is null, so
                // callers never get a null payload.
                event=new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class, customerList,rsp);
            }
        }
        event = ((event==null)? getNoMobicontrollerEvent():event);
        return event;
    }

    /**
     * Service interface method which search and fill ProjectDTO list to ParcelableEvent...
     * @param searchParcelable - ParcelableProjectSearch obj with set searching criteria
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent searchProjectList(ParcelableProjectSearch searchParcelable) throws RemoteException {
        ParcelableEvent event=null;

        if(mobiController!=null){
            // A null search parcel is passed to the controller as a null DTO rather than being
            // rejected here.
            ProjectSearchDTO projectSearchDTO = searchParcelable != null ? searchParcelable.convertToDTO(): null;
            long startTime = System.currentTimeMillis();
            ProjectListBackendResponseEvent rsp = mobiController.searchProjectList(projectSearchDTO);
            logService.debug(LOG_TAG,"TimeForCustomerList:"+(System.currentTimeMillis()-startTime));
            if(rsp.getStatus()!= 1){
                event=new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, rsp);
            }else{
                List<ParcelableProject> projectList = new ArrayList<ParcelableProject>();

                if(rsp.getList()!=null){
                    for (int i = 0; i < rsp.getList().size(); i++) {
                        // Each element is cast to ProjectDTO; the list must hold only projects.
                        ProjectDTO projectDTO = (ProjectDTO)rsp.getList().get(i);
                        projectList.add(new ParcelableProject(projectDTO));
                    }
                }
                event=new ParcelableEvent<ParcelableProject>(ParcelableProject.class, projectList,rsp);
            }
        }

        event = ((event==null)? getNoMobicontrollerEvent():event);
        return event;
    }

    /**
     * Deletes a filled form through the controller. The backend response is wrapped whatever its
     * status, so callers must check the status themselves.
     */
    public ParcelableEvent deleteFilledForm(long id) throws RemoteException {
        ParcelableEvent event=null;

        if(mobiController!=null){
            BackendResponseEvent rsp = mobiController.deleteFilledForm(id);
            event = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, rsp);
        }

        event = ((event==null)? getNoMobicontrollerEvent():event);
        return event;
    }

    /**
     * Service interface method return custom status event
     * @return ParcelableEvent
     */
    public ParcelableEvent<ParcelableIdName> getCustomStatusList(int entityType,boolean fillCount)throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            CustomStatusListBackendResponseEvent backendEvent = mobiController.getCustomStatusList(entityType,fillCount);
            // On failure the event carries ParcelableEvent as its payload class and no items, so
            // callers should check the status before reading the list.
            if(backendEvent.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNames = new ArrayList<ParcelableIdName>();
                if(backendEvent.getCustomerStatusList()!=null){
                    for(int i=0;i<backendEvent.getCustomerStatusList().size();i++){
                        CustomStatusDTO customStatusDTO = (CustomStatusDTO) backendEvent.getCustomerStatusList().get(i);
                        // The color is carried over along with id and name, unlike the category
                        // lists, which use the two-argument constructor.
                        parcelableIdNames.add(new ParcelableIdName(customStatusDTO.getId(),customStatusDTO.getName(),customStatusDTO.getColor()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNames,backendEvent);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,backendEvent);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }

    /**
     * get entity custom status
     * @param entityType - type of the entity
     * @param entityId - id of the entity
     * @return ParcelableEvent
     * @throws RemoteException
     */
    public ParcelableEvent<ParcelableIdName> getEntityCustomStatusList(int entityType,long entityId)throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            CustomStatusListBackendResponseEvent backendEvent = mobiController.getEntityStatusList(entityType,entityId);
            if(backendEvent.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNames = new ArrayList<ParcelableIdName>();
                if(backendEvent.getCustomerStatusList()!=null){
                    for(int i=0;i<backendEvent.getCustomerStatusList().size();i++){
                        CustomStatusDTO customStatusDTO = (CustomStatusDTO) backendEvent.getCustomerStatusList().get(i);
                        parcelableIdNames.add(new ParcelableIdName(customStatusDTO.getId(),customStatusDTO.getName(),customStatusDTO.getColor()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNames,backendEvent);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,backendEvent);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }

    /**
     * Service interface method return last known location list
     * @return ParcelableEvent
     */
    public ParcelableEvent<ParcelableLastKnownLocation> getLastKnownLocations(ParcelableLklSearch search)throws RemoteException{
        ParcelableEvent<ParcelableLastKnownLocation> parcelableEvent = null;

        if(mobiController!=null){

            LklSearchDTO searchDTO = new LklSearchDTO();

            // A null search leaves the user id list unset on an otherwise empty DTO, and that DTO
            // is still sent to the backend.
            if(search!=null){
                searchDTO.setUserIdList(search.getUserIdList());
            }

            // The controller is called even when the search parcel is null, using the empty DTO.
            LastKnownLocationListBackendResponseEvent backendEvent = mobiController.getLastKnownLocations(searchDTO);
            if(backendEvent.getStatus()== 1){
                List<ParcelableLastKnownLocation> parcelableLastKnownLocations = new ArrayList<ParcelableLastKnownLocation>();
                if(backendEvent.getList()!=null){
                    for(int i=0;i<backendEvent.getList().size();i++){
                        // Each element is cast to LastKnownLocationDTO; the list must hold only
                        // that type.
                        LastKnownLocationDTO lastKnownLocationDTO = (LastKnownLocationDTO) backendEvent.getList().get(i);
                        parcelableLastKnownLocations.add(new ParcelableLastKnownLocation(lastKnownLocationDTO));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableLastKnownLocation>(ParcelableLastKnownLocation.class,parcelableLastKnownLocations,backendEvent);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableLastKnownLocation>(ParcelableEvent.class,backendEvent);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }

    /**
     * Service interface method Query entity category list from backend
     * @param entityType - type of the entity
     * @param entityId - id of the entity type
     * @return - generic ParcelableEvent
     */
    public ParcelableEvent<ParcelableIdName> getEntityCategoryList(int entityType,long entityId)throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            CategoryListBackendResponseEvent event = mobiController.getEntityCategoryList(entityType,entityId);
            // Categories are converted with id and name only; no color is carried.
            if(event.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNameList = new ArrayList<ParcelableIdName>();
                if(event.getCategoryList()!=null){
                    for(int i=0;i<event.getCategoryList().size();i++){
                        IdNameDTO category = (IdNameDTO) event.getCategoryList().get(i);
                        parcelableIdNameList.add(new ParcelableIdName(category.getId(), category.getName()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNameList,event);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }

    /**
     * Returns the form category list as id/name pairs. A null backend list yields an empty list on
     * success.
     */
    public ParcelableEvent<ParcelableIdName> getFormCategoryList()throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            CategoryListBackendResponseEvent event = mobiController.getFormCategoryList();
            if(event.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNameList = new ArrayList<ParcelableIdName>();
                if(event.getCategoryList()!=null){
                    for(int i=0;i<event.getCategoryList().size();i++){
                        IdNameDTO category = (IdNameDTO) event.getCategoryList().get(i);
                        parcelableIdNameList.add(new ParcelableIdName(category.getId(), category.getName()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNameList,event);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }

    /**
     * Returns work order types as id/name/color entries. A null backend list yields an empty list
     * on success.
     */
    public ParcelableEvent<ParcelableIdName> getWorkOrderTypeList()throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            WorkOrderTypeListBackendResponseEvent event = mobiController.getWorkOrderTypeList();
            if(event.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNameList = new ArrayList<ParcelableIdName>();
                if(event.getWorkOrderTypeList()!=null){
                    for(int i=0;i<event.getWorkOrderTypeList().size();i++){
                        CustomStatusDTO customStatusDTO = (CustomStatusDTO) event.getWorkOrderTypeList().get(i);
                        parcelableIdNameList.add(new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(),customStatusDTO.getColor()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNameList,event);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }

    /**
     * Returns asset types as id/name/color entries. It also stores the raw list on the application
     * as a side effect.
     */
    public ParcelableEvent<ParcelableIdName> getAssetTypeList()throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            AssetTypeListBackendResponseEvent event = mobiController.getAssetTypeList();
            if(event.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNameList = new ArrayList<ParcelableIdName>();

                if(event.getAssetTypeList()!=null){
                    //Keep the full asset type list on the application
                    MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
                    application.setAssetTypeList(event.getAssetTypeList());
                    for(int i=0;i<event.getAssetTypeList().size();i++){
                        CustomStatusDTO customStatusDTO = (CustomStatusDTO) event.getAssetTypeList().get(i);
                        parcelableIdNameList.add(new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(),customStatusDTO.getColor()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNameList,event);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }

    /**
     * Returns user types as id/name/color entries. It also stores the raw list on the application
     * as a side effect.
     */
    public ParcelableEvent<ParcelableIdName> getUserTypeList()throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            ListBackendResponseEvent<CustomStatusDTO> event = mobiController.getUserTypeList();
            if(event.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNameList = new ArrayList<ParcelableIdName>();

                if(event.getList()!=null){
                    //Keep the full user type list on the application
                    MobiWorkAndroidApplication application = (MobiWorkAndroidApplication) getApplication();
                    application.setUserTypeList(event.getList());
                    for(int i=0;i<event.getList().size();i++){
                        CustomStatusDTO customStatusDTO = event.getList().get(i);
                        parcelableIdNameList.add(new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(),customStatusDTO.getColor()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNameList,event);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }

    /**
     * Returns sales order types as id/name/color entries. Nothing is stored on the application,
     * unlike asset and user types.
     */
    public ParcelableEvent<ParcelableIdName> getSalesOrderTypeList()throws RemoteException{
        ParcelableEvent<ParcelableIdName> parcelableEvent = null;

        if(mobiController!=null){
            SalesOrderTypeListBackendResponseEvent event = mobiController.getSalesOrderTypeList();
            if(event.getStatus()== 1){
                List<ParcelableIdName> parcelableIdNameList = new ArrayList<ParcelableIdName>();

                if(event.getSalesOrderTypeList()!=null){
                    for(int i=0;i<event.getSalesOrderTypeList().size();i++){
                        CustomStatusDTO customStatusDTO = (CustomStatusDTO) event.getSalesOrderTypeList().get(i);
                        parcelableIdNameList.add(new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(),customStatusDTO.getColor()));
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class,parcelableIdNameList,event);
            }else
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }

    /**
     * Fetches the payment configuration. On success the config is wrapped in a single parcelable;
     * otherwise only the backend event is returned.
     */
    public ParcelableEvent getPaypalConfig()throws RemoteException{
        ParcelableEvent parcelableEvent=null;

        if(mobiController!=null){

            PaypalConfigBackendResponseEvent event = mobiController.getPaypalConfig();

            if(event.getStatus()== 1){
                parcelableEvent = new ParcelableEvent<ParcelablePaypalConfig>(ParcelablePaypalConfig.class,new ParcelablePaypalConfig(event.getPaypalConfig()),event);
            }else
                parcelableEvent = new ParcelableEvent(ParcelableEvent.class,event);
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }

    /**
     * Searches customers near an address or a point within the given radius. The parcel must be
     * non-null when a controller is present, since it is read without a check.
     */
    public ParcelableEvent getNearByCustomers(ParcelableCustomersNearBy customersNearBy)throws RemoteException{
        ParcelableEvent parcelableEvent=null;

        if(mobiController!=null){

            NearByCustomerSearchDTO customerSearchDTO = new NearByCustomerSearchDTO();
            customerSearchDTO.setAddress(customersNearBy.getAddress());
            customerSearchDTO.setFromCurrentLocation(customersNearBy.isFromCurrentLocation());
            customerSearchDTO.setLatitude(customersNearBy.getLatitude());
            customerSearchDTO.setLongitude(customersNearBy.getLongitude());
            customerSearchDTO.setRadius(customersNearBy.getRadius());
            customerSearchDTO.setRowCount(customersNearBy.getRowCount());

            CustomerListBackendResponseEvent event = mobiController.nearByCustomerList(customerSearchDTO);
            if(event.getStatus()!= 1){
                parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,event);
            }else{

                List<ParcelableCustomer> list =  new ArrayList<ParcelableCustomer>();

                if(event.getList()!=null){
                    for(int i=0;i<event.getList().size();i++){
                        // Each element is cast to CustomerDTO; the nearby list must hold only
                        // customers.
                        CustomerDTO customerDTO = (CustomerDTO) event.getList().get(i);
                        list.add(new ParcelableCustomer(customerDTO));
                    }
                }

                // On success a null backend list still yields an empty customer list.
                parcelableEvent = new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class,list,event);
            }
        }

        parcelableEvent = ((parcelableEvent==null)? getNoMobicontrollerEvent():parcelableEvent);
        return parcelableEvent;
    }

    /**
     * Deletes an invoice. It returns early when there is no controller, which gives the same
     * result as the null-fallback used by the other methods. The backend response is wrapped
     * whatever its status.
     */
    public ParcelableEvent deleteInvoice(long invoiceId)throws RemoteException{
        if(mobiController==null){
            return getNoMobicontrollerEvent();
        }
        return new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, mobiController.deleteInvoice(invoiceId));
    }

	/**
	 * A null emergency sends nothing. The returned event is always null, so callers get no
	 * response object from this call.
	 */
	public ParcelableEvent sendEmergencyMessage(ParcelableEmergency emergency) throws RemoteException{
		
		ParcelableEvent event =null;
		if(emergency != null){
			EmergencyMessageDTO dto =new EmergencyMessageDTO();
			dto.setEmergencyMessage(emergency.getMessage());
			dto.setEmergencyType(emergency.getType());
			dto.setEmergencyCheckinType(emergency.getCheckinType());
			dto.setEmergencyFrequencyInMinutes(emergency.getFrequency());
			
			// The message is sent to the backend first. The local check-in bookkeeping below only
			// happens after that.
			mobiController.sendEmergencyMessage(dto);
			// Only type 2 messages affect the local check-in. Check-in type 1 creates it, 3
			// (cancel) and 4 (send now) end it, and 2 (continue) keeps it running.
			if(emergency.getType() == EmergencyMessageDTO.EMERGENCY_TYPE_CHECKIN){
				if (emergency.getCheckinType() == EmergencyMessageDTO.EMERGENCY_CHECKIN_OPTION_CREATE) {
					createEmergencyCheckin(emergency);
				}else if(emergency.getCheckinType() == EmergencyMessageDTO.EMERGENCY_CHECKIN_OPTION_CONTINUE){
					// checked in: the check-in notification goes, the schedule runs on
					notificationManager.cancel(335235);
				} else if (emergency.getCheckinType() == EmergencyMessageDTO.EMERGENCY_CHECKIN_OPTION_CANCEL) {
					cancelEmergencyCheckin(emergency);
				}else if (emergency.getCheckinType() == EmergencyMessageDTO.EMERGENCY_CHECKIN_OPTION_SEND) {
					cancelEmergencyCheckin(emergency);
				}
			}
			
		}
		return event;
	}

	/**
	 * The payload is whatever emregencyWatchDog holds at the time of the call, which may be null.
	 */
	public ParcelableEvent getEmergencyWatchDogMessage() throws RemoteException{
		return new ParcelableEvent<ParcelableEmergency>(ParcelableEmergency.class, emregencyWatchDog);
	}

	public ParcelableEvent getInstalledProduct(long id) throws RemoteException{
		
		ParcelableEvent<ParcelableInstalledProduct> event = null;
		
		if(mobiController != null){
			InstalledProductBackendResponseEvent ipEvent = mobiController.getInstalledProduct(id);
			
			// Only status 1 is unwrapped into a payload. Any other status returns the backend
			// event alone, tagged with ParcelableEvent.class and with no payload.
			if(ipEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableEvent.class, ipEvent);
			}else{
				ParcelableInstalledProduct parcelableInstalledProduct = new ParcelableInstalledProduct(ipEvent.getInstalledProduct());
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, parcelableInstalledProduct, ipEvent);
			}
			
		}
		
		// Both branches above assign the event, so it is still null here only when there is no
		// controller.
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	public ParcelableEvent getUser(long id) throws RemoteException{
		
		ParcelableEvent<ParcelableRecipient> event = null;
		
		if(mobiController != null){
			// The user is returned as a ParcelableRecipient, the same type that searchUserList
			// uses.
			UserBackendResponseEvent recipientEvent = mobiController.getUser(id);
			
			if(recipientEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableRecipient>(ParcelableEvent.class, recipientEvent);
			}else{
				ParcelableRecipient parcelable = new ParcelableRecipient(recipientEvent.getUser());
				event = new ParcelableEvent<ParcelableRecipient>(ParcelableRecipient.class, parcelable, recipientEvent);
			}
			
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	public ParcelableEvent getCustomerInstalledProducts(long id) throws RemoteException{
		
		ParcelableEvent<ParcelableInstalledProduct> event = null;
		
		if(mobiController != null){
			// The customer's products are returned as a list. The status check below decides
			// whether that list gets filled.
			ListBackendResponseEvent productListResponseEvent = mobiController.getCustomerInstalledProducts(id);
			
			List<ParcelableInstalledProduct> parcelableList = new ArrayList<ParcelableInstalledProduct>();
			if(productListResponseEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableEvent.class, productListResponseEvent);
			}else{
				Vector<InstalledProductDTO> dtoList = productListResponseEvent.getList();
				if(dtoList != null){
					for(int i=0; i<dtoList.size(); i++){
						InstalledProductDTO dto = dtoList.get(i);
						ParcelableInstalledProduct parcelable = new ParcelableInstalledProduct(dto);
						parcelableList.add(parcelable);
					}
				}
			}
			// This event is built for every status. When the status is not 1, its payload is an
			// empty list.
			event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, parcelableList, productListResponseEvent);
			
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	public ParcelableEvent addInstalledProduct(ParcelableInstalledProduct product, long id) throws RemoteException{
		
		ParcelableEvent<ParcelableInstalledProduct> event = null;
		
		if(mobiController != null){
			// The product must not be null. It is converted before the backend call, with no
			// check.
			InstalledProductDTO dto = product.convertToDTO();
			InstalledProductBackendResponseEvent ipEvent = mobiController.addInstalledProduct(dto, id);
			
			if(ipEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableEvent.class, ipEvent);
			}else{
				ParcelableInstalledProduct parcelableInstalledProduct = new ParcelableInstalledProduct(ipEvent.getInstalledProduct());
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, parcelableInstalledProduct, ipEvent);
			}
			
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	public ParcelableEvent addCustomerInstalledProduct(ParcelableInstalledProduct product, long customerId) throws RemoteException{
		
		ParcelableEvent<ParcelableInstalledProduct> event = null;
		
		if(mobiController != null){
			// As in addInstalledProduct, the product must not be null because it is converted
			// without a check.
			InstalledProductDTO dto = product.convertToDTO();
			InstalledProductBackendResponseEvent ipEvent = mobiController.addCustomerInstalledProduct(dto, customerId);
			
			if(ipEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableEvent.class, ipEvent);
			}else{
				ParcelableInstalledProduct parcelableInstalledProduct = new ParcelableInstalledProduct(ipEvent.getInstalledProduct());
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, parcelableInstalledProduct, ipEvent);
			}
			
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	public ParcelableEvent searchProductList(ParcelableProductSearch parcelableSearch) throws RemoteException{
		
		ParcelableEvent<ParcelableProduct> event = null;
		if(mobiController != null){
			ProductSearchDTO search = new ProductSearchDTO();
			// A null search is replaced by a default ProductSearchDTO, so the backend always
			// receives a search object.
			if(parcelableSearch != null)
				search = parcelableSearch.convertToDto();
			
			ProductListBackendResponseEvent backendListEvent = mobiController.searchProductList(search);
			if(backendListEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableProduct>(ParcelableEvent.class, backendListEvent);
			}else{
				List<ParcelableProduct> parcelableList = new ArrayList<ParcelableProduct>();
				// A null list from the backend produces an empty payload list, not a null one.
				if(backendListEvent.getList() != null){
					for(int i=0; i<backendListEvent.getList().size(); i++){
						ProductDTO dto = backendListEvent.getList().get(i);
						ParcelableProduct parcel = new ParcelableProduct(dto);
						parcelableList.add(parcel);
					}
				}
				event = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableList, backendListEvent);
			}
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	public ParcelableEvent searchEquipmentList(ParcelableEquipmentSearch parcelableSearch) throws RemoteException{
		
		ParcelableEvent<ParcelableInstalledProduct> event = null;
		if(mobiController != null){
			EquipmentSearchDTO search = new EquipmentSearchDTO();
			// A null search falls back to a default EquipmentSearchDTO.
			if(parcelableSearch != null)
				search = parcelableSearch.convertToDto();
			
			ListBackendResponseEvent backendListEvent = mobiController.searchEquipmentList(search);
			if(backendListEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableEvent.class, backendListEvent);
			}else{
				List<ParcelableInstalledProduct> parcelableList = new ArrayList<ParcelableInstalledProduct>();
				if(backendListEvent.getList() != null){
					for(int i=0; i<backendListEvent.getList().size(); i++){
						// Each list element is cast to InstalledProductDTO. Any other element type
						// throws ClassCastException.
						InstalledProductDTO dto = (InstalledProductDTO)backendListEvent.getList().get(i);
						ParcelableInstalledProduct parcel = new ParcelableInstalledProduct(dto);
						parcelableList.add(parcel);
					}
				}
				event = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, parcelableList, backendListEvent);
			}
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	public ParcelableEvent searchUserList(ParcelableUserSearch parcelableSearch) throws RemoteException{
		
		ParcelableEvent<ParcelableRecipient> event = null;
		if(mobiController != null){
			UserSearchDTO search = new UserSearchDTO();
			// A null search falls back to a default UserSearchDTO.
			if(parcelableSearch != null)
				search = parcelableSearch.convertToDto();
			
			RecipientListBackendResponseEvent backendListEvent = mobiController.searchUserList(search);
			if(backendListEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableRecipient>(ParcelableEvent.class, backendListEvent);
			}else{
				List<ParcelableRecipient> parcelableList = new ArrayList<ParcelableRecipient>();
				// Users come from getUserList, not getList. A null list gives an empty payload.
				if(backendListEvent.getUserList() != null){
					for(int i=0; i<backendListEvent.getUserList().size(); i++){
						UserDTO dto = (UserDTO) backendListEvent.getUserList().get(i);
						ParcelableRecipient parcel = new ParcelableRecipient(dto);
						parcelableList.add(parcel);
					}
				}
				event = new ParcelableEvent<ParcelableRecipient>(ParcelableRecipient.class, parcelableList, backendListEvent);
			}
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	public ParcelableEvent searchStoreList(ParcelableStoreSearch parcelableSearch) throws RemoteException{
		
		ParcelableEvent<ParcelableStore> event = null;
		if(mobiController != null){
			StoreSearchDTO search = new StoreSearchDTO();
			// A null search falls back to a default StoreSearchDTO.
			if(parcelableSearch != null)
				search = parcelableSearch.convertToDto();
			
			ListBackendResponseEvent backendListEvent = mobiController.searchStoretList(search);
			if(backendListEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableStore>(ParcelableEvent.class, backendListEvent);
			}else{
				List<ParcelableStore> parcelableList = new ArrayList<ParcelableStore>();
				if(backendListEvent.getList() != null){
					for(int i=0; i<backendListEvent.getList().size(); i++){
						// Each list element is cast to StoreDTO. Any other element type throws
						// ClassCastException.
						StoreDTO dto = (StoreDTO) backendListEvent.getList().get(i);
						ParcelableStore parcel = new ParcelableStore(dto);
						parcelableList.add(parcel);
					}
				}
				event = new ParcelableEvent<ParcelableStore>(ParcelableStore.class, parcelableList, backendListEvent);
			}
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	public ParcelableEvent searchStoreProductList(ParcelableProductSearch parcelableSearch) throws RemoteException{
		
		ParcelableEvent<ParcelableProduct> event = null;
		if(mobiController != null){
			ProductSearchDTO search = new ProductSearchDTO();
			// A null search falls back to a default ProductSearchDTO. The store product query is
			// called here.
			if(parcelableSearch != null)
				search = parcelableSearch.convertToDto();
			
			ProductListBackendResponseEvent backendListEvent = mobiController.searchStoreProductList(search);
			if(backendListEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableProduct>(ParcelableEvent.class, backendListEvent);
			}else{
				List<ParcelableProduct> parcelableList = new ArrayList<ParcelableProduct>();
				if(backendListEvent.getList() != null){
					for(int i=0; i<backendListEvent.getList().size(); i++){
						ProductDTO dto = backendListEvent.getList().get(i);
						ParcelableProduct parcel = new ParcelableProduct(dto);
						parcelableList.add(parcel);
					}
				}
				event = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableList, backendListEvent);
			}
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	public ParcelableEvent searchOnlineProductList(ParcelableProductSearch parcelableSearch) throws RemoteException{
		
		ParcelableEvent<ParcelableProduct> event = null;
		if(mobiController != null){
			ProductSearchDTO search = new ProductSearchDTO();
			if(parcelableSearch != null)
				search = parcelableSearch.convertToDto();
			
			// A null search falls back to a default ProductSearchDTO. This method queries the
			// online catalog, not the store list.
			ProductListBackendResponseEvent backendListEvent = mobiController.searchOnlineCatalogProductList(search);
			if(backendListEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableProduct>(ParcelableEvent.class, backendListEvent);
			}else{
				List<ParcelableProduct> parcelableList = new ArrayList<ParcelableProduct>();
				if(backendListEvent.getList() != null){
					for(int i=0; i<backendListEvent.getList().size(); i++){
						ProductDTO dto = backendListEvent.getList().get(i);
						ParcelableProduct parcel = new ParcelableProduct(dto);
						parcelableList.add(parcel);
					}
				}
				event = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableList, backendListEvent);
			}
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	public ParcelableEvent getFieldLookupValues(long fieldId, String searchString) throws RemoteException{
		
		ParcelableEvent<ParcelableFieldLookup> event = null;
		
		if(mobiController != null){
			// The field id and search string are passed through unchanged. Only status 1 yields a
			// ParcelableFieldLookup payload.
			FieldLookupBackendResponseEvent fieldLookupResponseEvent = mobiController.getFieldLookupValues(fieldId, searchString);
			
			if(fieldLookupResponseEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableFieldLookup>(ParcelableEvent.class, fieldLookupResponseEvent);
			}else{
				ParcelableFieldLookup parcel = new ParcelableFieldLookup(fieldLookupResponseEvent.getFieldLookup());
				event = new ParcelableEvent<ParcelableFieldLookup>(ParcelableFieldLookup.class, parcel, fieldLookupResponseEvent);
			}
			
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	public ParcelableEvent searchFieldMultipleChoiceValues(long formFieldId, String value) throws RemoteException{
		
		ParcelableEvent<ParcelableFieldLookup> event = null;
		
		if(mobiController != null){
			// Same response handling as getFieldLookupValues, but against the multiple-choice
			// values of a form field.
			FieldLookupBackendResponseEvent fieldLookupResponseEvent = mobiController.searchFieldMultipleChoiceValues(formFieldId, value);
			
			if(fieldLookupResponseEvent.getStatus() != 1){
				event = new ParcelableEvent<ParcelableFieldLookup>(ParcelableEvent.class, fieldLookupResponseEvent);
			}else{
				ParcelableFieldLookup parcel = new ParcelableFieldLookup(fieldLookupResponseEvent.getFieldLookup());
				event = new ParcelableEvent<ParcelableFieldLookup>(ParcelableFieldLookup.class, parcel, fieldLookupResponseEvent);
			}
			
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	public ParcelableEvent getConnectionStatus() throws RemoteException{
		
		ParcelableEvent<ParcelableStatus> event = null;
		if(mobiController != null){
			ParcelableStatus status = new ParcelableStatus();
			status.setConnectionStatus(mobiController.getConnectionStatus());
			status.setLastCommunicationTime(mobiController.getLastSuccessfulConnectionTime());
			
			CurrentLocationEvent locationEvent = mobiController.getCurrentLocation();
			
			// The location is set only when the controller reports one. Otherwise the status has
			// no location.
			if(locationEvent != null)
				status.setLocation(new ParcelableLocation(locationEvent));
			
			status.setLocationMode(mobiController.getLocationTrackingMode());
			// Controller settings are copied into the application object only when the controller
			// asks for it, so a routine status poll does not repeat this large copy.
			if(mobiController.isNeddToUpdateApplicationData()){
				MobiWorkAndroidApplication app = (MobiWorkAndroidApplication)getApplication();
				app.setConnectionStatus(mobiController.getConnectionStatus());
				// The application keeps the same ParcelableStatus instance that is returned in the
				// event below, not a separate copy.
				app.setStatus(status);
				app.setProductType(mobiController.getProductType());
				app.setContractor(mobiController.isContractor());
				app.setDeviceFeatureOrder(mobiController.getDeviceFeatureOrder());
				app.setDevicePrivateLabel(mobiController.getPrivateLabel());
				app.setUserId(mobiController.getUserId());
				app.setProjectId(mobiController.getProjectId());
				app.setServerIp(mobiController.getServerIp());
				app.setSecureCall(mobiController.isSsl());
				app.setDefaultCountryId(mobiController.getDefaultCountryId());
				app.setClientId(mobiController.getClientId());
				app.setCurrencyId(mobiController.getCurrencyId());
				app.setUseCustomWoList(mobiController.isUseCustomWoList());
				app.setSalesOrderStoreInventory(mobiController.isSalesOrderStoreInventory());
				app.setManageSalesOrderInventory(mobiController.isManageSalesOrderInventory());
				app.setSalesOrderCheckoutPrintOption(mobiController.isSalesOrderCheckoutPrintOption());
				app.setCaptureEstimateSignatureOptionAfterCheckout(mobiController.isCaptureEstimateSignatureOptionAfterCheckout());
				app.setShowEstimatePdfOptionAfterCheckout(mobiController.isShowEstimatePdfOptionAfterCheckout());
				app.setSendEstimateEmailOptionAfterCheckout(mobiController.isSendEstimateEmailOptionAfterCheckout());
				app.setSendInvoiceEmailOptionAfterCheckout(mobiController.isSendInvoiceEmailOptionAfterCheckout());
				app.setSendSalesOrderEmailOptionAfterCheckout(mobiController.isSendSalesOrderEmailOptionAfterCheckout());
				app.setPrintEstimateOptionAfterCheckout(mobiController.isPrintEstimateOptionAfterCheckout());
				app.setDoNotShowClosedWorkOrders(mobiController.isDoNotShowClosedWorkOrders());
				app.setDoNotShowProjectWorkOrders(mobiController.isDoNotShowProjectWorkOrders());
				app.setPrintInvoiceOptionAfterCheckout(mobiController.isPrintInvoiceOptionAfterCheckout());
				app.setCaptureInvoiceSignatureOptionAfterCheckout(mobiController.isCaptureInvoiceSignatureOptionAfterCheckout());
				app.setShowInvoicePdfOptionAfterCheckout(mobiController.isShowInvoicePdfOptionAfterCheckout());
				app.setFollowSalesOrderCheckoutFlow(mobiController.isFollowSalesOrderCheckoutFlow());
				app.setDefaultPOShippingAddress(mobiController.getDefaultPOShippingAddress());
				app.setCaptureSalesOrderSignatureOptionAfterCheckout(mobiController.isCaptureSalesOrderSignatureOptionAfterCheckout());
				app.setShowSalesOrderPdfOptionAfterCheckout(mobiController.isShowSalesOrderPdfOptionAfterCheckout());
				app.setDisplayTabsForSalesAddProduct(mobiController.isDisplayTabsForSalesAddProduct());
				app.setWorkOrderSignatureOption(mobiController.isWorkOrderSignatureOption());
				app.setSalesOrderInventoryType(mobiController.getSalesOrderInventoryType());
				app.setHideFormsInWorkOrderScreen(mobiController.isHideFormsInWorkOrderScreen());
				app.setManageWorkOrderInventory(mobiController.isManageWorkOrderInventory());
				app.setWorkOrderInventoryType(mobiController.getWorkOrderInventoryType());
				app.setLoadInventoryType(mobiController.getLoadInventoryType());
				app.setSalesOrderCheckoutPayOption(mobiController.getSalesOrderCheckoutPayOption());
				app.setScanActionItemNotFoundtMobiFormId(mobiController.getScanActionItemNotFoundMobiFormId());
				app.setWorkOrderInvoiceCheckoutPayOption(mobiController.getWorkOrderInvoiceCheckoutPayOption());
				app.setMaxLineItems(mobiController.getMaxLineItems());
				app.setNetworkMode(mobiController.getNetworkMode());
				app.setScanType(mobiController.getScanType());
				app.setPrinterType(mobiController.getPrinterType());
				app.setPrinterClientName(mobiController.getPrinterClientName());
				app.setPrinterAddress(mobiController.getPrinterAddress());
				app.setScanMode(mobiController.getScanMode());
				app.setSalesOrderPrintHeaderText(mobiController.getSalesOrderPrintHeaderText());
				app.setSalesOrderPrintFooterText(mobiController.getSalesOrderPrintFooterText());
				app.setDeviceWoAddPanelType(mobiController.getDeviceWoAddPanelType());
				app.setCustomerLastFirst(mobiController.isCustomerLastFirst());
				app.setTokenId(mobiController.getTokenId());
				app.setPaymentMethodList(mobiController.getPaymentMethods());
				app.setCreditCardProcessorType(mobiController.getCcPrcoessorType());
				app.setGenericEntityOptionList(mobiController.getGenericEntityOptionList());
				
				app.setCustomerTypeList(mobiController.getCustomerTypeList());
				app.setClientDiscountList(mobiController.getClientDiscountList());
				app.setSalesTaxList(mobiController.getSalesTaxList());
				app.setMasterClientDTO(mobiController.getMasterClientDto());
				app.setMaintenanceServiceList(mobiController.getMaintenanceServiceList());
				app.setAuthorizedUserList(mobiController.getAuthorizedUserList());
				app.setGenericMaintenanceServiceList(mobiController.getGenericMaintenanceServiceList());
				
				app.setFormDevicePrinterFormatList(mobiController.getFormDevicePrinterFormatList());
				app.setEntityActionList(mobiController.getEntityActionList());
				app.setCurrencyDecimalPrecision(mobiController.getCurrencyDecimalPrecision());
				app.setCalendarTimeInMilitary(mobiController.isCalendarTimeInMilitary());
				// The application's asset type list is replaced only when the controller has one.
				// A null from the controller leaves the previous list in place.
				if(mobiController.getAllAssetTypeList() != null)
				{
					app.setAssetTypeList(mobiController.getAllAssetTypeList());
				}
				// User types follow the same rule: a null from the controller keeps the
				// application's current list.
				if(mobiController.getAllUserTypeList() != null) 
				{
					app.setUserTypeList(mobiController.getAllUserTypeList());
				}
				// The flag is cleared only after every value above has been copied. Later status
				// polls skip the copy until the controller sets the flag again.
				mobiController.setNeddToUpdateApplicationData(false);
				
				// Business hours are stored as their string form, and only when the controller has
				// them.
				if(null != mobiController.getBusinessHours()) {
					app.setBusinessHoursString(mobiController.getBusinessHours().toString());
				}
			}
			// 1 when a token is present, 3 otherwise
			int eventCode = 1;
			String tokenId = mobiController.getTokenId();
			// A zero-length token counts as missing, the same as null.
			if(tokenId == null || tokenId.length()<=0)
				eventCode = 3;
			
			// Every status response uses code 2015. Only the second argument changes with the
			// token.
			MobiEvent mobiEvent = new MobiEvent(2015, eventCode);
			mobiEvent.setConnectionStatus(mobiController.getConnectionStatus());
			event = new ParcelableEvent<ParcelableStatus>(ParcelableStatus.class, status, mobiEvent);
		}
		
		if(event == null)
			event = getNoMobicontrollerEvent();
		
		return event;
	}

	/**
	 * Builds a snapshot of connection state, location, tracking mode and any offline data from the
	 * controller.
	 */
	public ParcelableEvent getStatus() throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			ParcelableStatus parcelableStatus = new ParcelableStatus();
			parcelableStatus.setConnectionStatus(mobiController.getConnectionStatus());
			parcelableStatus.setLastCommunicationTime(mobiController.getLastSuccessfulConnectionTime());
			parcelableStatus.setLocation(new ParcelableLocation(mobiController.getCurrentLocation()));
			parcelableStatus.setLocationMode(mobiController.getLocationTrackingMode());
			parcelableStatus.setNetworkLocationMode(mobiController.getNetworkLocationTrackingMode());

			OfflineDataBackendResponseEvent offlineData = mobiController.getOfflineData();
			// Offline data is attached only when both the response event and its payload are
			// non-null. Otherwise the status carries none.
			if (offlineData != null && offlineData.getOfflineData() != null) {
				parcelableStatus.setOfflineData(new ParcelableOfflineData(offlineData.getOfflineData()));
			}

			MobiEvent mobiEvent = new MobiEvent(2015, 1);
			mobiEvent.setConnectionStatus(mobiController.getConnectionStatus());
			event = new ParcelableEvent<ParcelableStatus>(ParcelableStatus.class, parcelableStatus, mobiEvent);
		}

		// The event stays null only when there is no controller, because the branch above always
		// assigns it.
		return event != null ? event : getNoMobicontrollerEvent();
	}

	/**
	 * Without a controller the command is dropped and the caller gets no indication of it.
	 */
	public void runCommand(int commandId, boolean silent) throws RemoteException {

		if (mobiController != null) {
			DeviceMessageDTO message = new DeviceMessageDTO();
			message.setCommandId(commandId);

			mobiController.runCommand(message, silent);
		}

	}

	public void showLocalNotification(String message) throws RemoteException {
		mobiController.getUIEvents();

		SettingsResponseEvent settings = mobiController.getSettings();

		// With no settings, null notification settings are passed on. A non-null settings event is
		// assumed to carry a non-null SettingsDTO.
		notifyLocalMessage(settings != null ? settings.getSettingsDTO().getNotificationSettings() : null, message);
	}

	public ParcelableEvent removeCache() throws RemoteException {
		mobiController.sendHeartBeat();
        mobiController.removeCache();

		MobiEvent mobiEvent = new MobiEvent(1, 1);
		mobiEvent.setConnectionStatus(mobiController.getConnectionStatus());
		// The payload is an empty string, so the event mainly carries the connection status read
		// after the cache was removed.
		return new ParcelableEvent<ParcelableString>(ParcelableString.class, new ParcelableString(""), mobiEvent);
	}

	public ParcelableEvent<ParcelableTimesheet> getTimesheetList(String day) throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			ActivitySearchDTO activitySearchDTO = new ActivitySearchDTO();
			activitySearchDTO.setDate(day);
			ListBackendResponseEvent backendResult = mobiController.getTimesheetList(activitySearchDTO);
			// Any status other than 1 is a failure. The backend event itself is forwarded so the
			// caller sees its status, with no converted payload. Every backend call below follows
			// the same rule.
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				List<ParcelableTimesheet> timesheetList = new ArrayList<>();
				// A success with a null list yields an empty list, not a failure event.
				if (backendResult.getList() != null) {
					for (int i = 0; i < backendResult.getList().size(); i++) {
						// Every list element must be a TimesheetDTO, or the cast throws
						// ClassCastException.
						TimesheetDTO timesheet = (TimesheetDTO) backendResult.getList().get(i);
                        timesheetList.add(new ParcelableTimesheet(timesheet));
					}
				}
				event = new ParcelableEvent(ParcelableTimesheet.class, timesheetList, backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent searchPoi(ParcelablePoiSearch poiSearch) throws RemoteException {
		ParcelableEvent event = null;
		if (mobiController != null) {
			// Each search field is copied by hand. A field added to ParcelablePoiSearch reaches
			// the controller only if it is also copied here.
			PoiSearchDTO poiSearchDTO = new PoiSearchDTO();
			poiSearchDTO.setAddress(poiSearch.getAddress());
			poiSearchDTO.setFromCurrentLocation(poiSearch.isFromCurrentLocation());
			poiSearchDTO.setLatitude(poiSearch.getLatitude());
			poiSearchDTO.setLongitude(poiSearch.getLongitude());
			poiSearchDTO.setRadius(poiSearch.getRadius());
			poiSearchDTO.setRowCount(poiSearch.getRowCount());
			poiSearchDTO.setName(poiSearch.getName());
			poiSearchDTO.setCategoryId(poiSearch.getCategoryId());
			poiSearchDTO.setNearBy(poiSearch.isNearBy());

			PoiListBackendResponseEvent backendResult = mobiController.searchPoi(poiSearchDTO);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				List<ParcelablePoi> poiList = new ArrayList<>();
				if (backendResult.getList() != null) {
					for (int i = 0; i < backendResult.getList().size(); i++) {
						PoiLocationDTO poi = (PoiLocationDTO) backendResult.getList().get(i);
						poiList.add(new ParcelablePoi(poi));
					}
				}
				event = new ParcelableEvent(ParcelablePoi.class, poiList, backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent editPoi(ParcelablePoi poi) throws RemoteException {
		ParcelableEvent event = null;
		if (mobiController != null) {
			// The POI is converted only when a controller is present, so a null argument without a
			// controller still yields the no-controller event.
			PoiLocationDTO tmpPoi = poi.convertTo();
			PoiBackendResponseEvent backendResult = mobiController.editPoi(tmpPoi);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelablePoi.class, new ParcelablePoi(backendResult.getPoi()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent addPoi(ParcelablePoi poi) throws RemoteException {
		ParcelableEvent event = null;
		if (mobiController != null) {
			PoiLocationDTO tmpPoi = poi.convertTo();
			PoiBackendResponseEvent backendResult = mobiController.addPoi(tmpPoi);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelablePoi.class, new ParcelablePoi(backendResult.getPoi()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent getDeviceActionMobiRuleList() throws RemoteException {
		ParcelableEvent event = null;
		if (mobiController != null) {
			ListBackendResponseEvent backendResult = mobiController.getDeviceActionMobiRuleList();
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				List<ParcelableMobiRule> newList = new ArrayList<>();
				if (backendResult.getList() != null) {
					for (int i = 0; i < backendResult.getList().size(); i++) {
						Object obj = backendResult.getList().get(i);
						newList.add(new ParcelableMobiRule((MobiRuleDTO) obj));
					}
				}
				event = new ParcelableEvent(ParcelableMobiRule.class, newList, backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	/**
	 * Returns the task categories of POIs as id/name pairs.
	 */
	public ParcelableEvent<ParcelableIdName> getPoiCategoryList() throws RemoteException {
		ParcelableEvent event = null;
		if (mobiController != null) {

			CategoryListBackendResponseEvent backendResult = mobiController.getPoiCategoryList();
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				List<ParcelableIdName> categoryList = new ArrayList<>();
				// Categories come from getCategoryList(), not getList(). Each element must be a
				// TaskCategoryDTO, and only its id and name reach the client.
				if (backendResult.getCategoryList() != null) {
					for (int i = 0; i < backendResult.getCategoryList().size(); i++) {
						TaskCategoryDTO category = (TaskCategoryDTO) backendResult.getCategoryList().get(i);
						categoryList.add(new ParcelableIdName(category.getTaskCategoryId(), category.getTaskCategoryName()));
					}
				}
				event = new ParcelableEvent(ParcelableIdName.class, categoryList, backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

    /**
     * Returns the cached work order search parameters, or empty ones if none are cached.
     */
	public ParcelableEvent getSavedWorkOrderSearch() throws RemoteException {
		ParcelableEvent event = null;
		if (mobiController != null) {

			// Read from the controller's cache service, with no backend call, so the event carries
			// no backend status.
			WorkOrderSearchDTO workOrderSearchDTO = mobiController.getMobiCacheService().getWorkOrderSearch();

			if(workOrderSearchDTO == null) {
				workOrderSearchDTO = new WorkOrderSearchDTO();
			}

			event = new ParcelableEvent<>(ParcelableWorkOrderSearch.class, new ParcelableWorkOrderSearch(workOrderSearchDTO));
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

    /**
     * Adds a new sales order.
     */
	public ParcelableEvent addSalesOrder(ParcelableSalesOrder parcelableSalesOrder) throws RemoteException {
		// Conversion runs before the controller check, so a null argument throws even when there
		// is no controller. The other sales order mutators below share this order.
		SalesOrderDTO salesOrderDTO = parcelableSalesOrder.convertToSalesOrderDTO();

		ParcelableEvent event = null;

		if (mobiController != null) {
			SalesOrderBackendResponseEvent backendResult = mobiController.addSalesOrder(salesOrderDTO);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelableSalesOrder.class, new ParcelableSalesOrder(backendResult.getSalesOrder()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	/**
	 * Updates a pending sales order.
	 */
	public ParcelableEvent updatePendingSalesOrder(ParcelableSalesOrder parcelableSalesOrder) throws RemoteException {
		SalesOrderDTO salesOrderDTO = parcelableSalesOrder.convertToSalesOrderDTO();

		ParcelableEvent event = null;

		if (mobiController != null) {
			SalesOrderBackendResponseEvent backendResult = mobiController.updatePendingSalesOrder(salesOrderDTO);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelableSalesOrder.class, new ParcelableSalesOrder(backendResult.getSalesOrder()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	/**
	 * Edits a sales order.
	 */
	public ParcelableEvent editSalesOrder(ParcelableSalesOrder parcelableSalesOrder) throws RemoteException {
		SalesOrderDTO salesOrderDTO = parcelableSalesOrder.convertToSalesOrderDTO();

		ParcelableEvent event = null;

		if (mobiController != null) {
			SalesOrderBackendResponseEvent backendResult = mobiController.editSalesOrder(salesOrderDTO);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelableSalesOrder.class, new ParcelableSalesOrder(backendResult.getSalesOrder()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	/**
	 * Adds a payment to a sales order.
	 */
	public ParcelableEvent addSalesOrderPayment(ParcelableSalesOrder parcelableSalesOrder) throws RemoteException {
		SalesOrderDTO salesOrderDTO = parcelableSalesOrder.convertToSalesOrderDTO();

		ParcelableEvent event = null;

		if (mobiController != null) {
			SalesOrderBackendResponseEvent backendResult = mobiController.addSalesOrderPayment(salesOrderDTO);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelableSalesOrder.class, new ParcelableSalesOrder(backendResult.getSalesOrder()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

    /**
     * Gets a single sales order
     */
	public ParcelableEvent getSalesOrder(long salesOrderId) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            SalesOrderBackendResponseEvent backendResult = mobiController.getSalesOrder(salesOrderId);
            if (backendResult.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
            }
            else {
                event = new ParcelableEvent(ParcelableSalesOrder.class, new ParcelableSalesOrder(backendResult.getSalesOrder()), backendResult);
            }
        }

        return event != null ? event : getNoMobicontrollerEvent();
	}

    /**
     * Gets a list of sales orders
     */
    public ParcelableEvent getSalesOrderList(long dateFilter) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            SalesOrderListBackendResponseEvent backendResult = mobiController.getSalesOrderList(dateFilter);
            if (backendResult.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
            }
            else {
				List<ParcelableSalesOrder> newList = new ArrayList<>();
                if (backendResult.getList() != null) {
                    for (int i = 0; i < backendResult.getList().size(); i++) {
						SalesOrderDTO sales = (SalesOrderDTO) backendResult.getList().get(i);
                        newList.add(new ParcelableSalesOrder(sales));
                    }
                }
                event = new ParcelableEvent(ParcelableSalesOrder.class, newList, backendResult);
            }
        }

        return event != null ? event : getNoMobicontrollerEvent();
    }

    public  ParcelableEvent searchSalesOrderList(ParcelableSalesSearchForm parcelableSalesSearch) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            // Unlike the sales order mutators, the search form is converted only inside the
            // controller check.
            SalesOrderSearchDTO salesOrderSearch = parcelableSalesSearch.convertToSalesOrderSearchDTO();
            SalesOrderListBackendResponseEvent backendResult = mobiController.searchSalesOrderList(salesOrderSearch);
            if (backendResult.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
            }
            else {
                List<ParcelableSalesOrder> newList = new ArrayList<>();
                if (backendResult.getList() != null) {
                    for (int i = 0; i < backendResult.getList().size(); i++) {
                        SalesOrderDTO salesOrder = (SalesOrderDTO) backendResult.getList().get(i);
                        newList.add(new ParcelableSalesOrder(salesOrder));
                    }
                }
                event = new ParcelableEvent(ParcelableSalesOrder.class, newList, backendResult);
            }
        }

        return event != null ? event : getNoMobicontrollerEvent();
    }

    /**
     * Gets a list of pending sales orders
     */
    public ParcelableEvent getPendingSalesOrderList(long dateFilter) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            SalesOrderListBackendResponseEvent backendResult = mobiController.getPendingSalesOrderList(dateFilter);
            if (backendResult.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
            }
            else {
                List<ParcelableSalesOrder> newList = new ArrayList<>();
                if (backendResult.getList() != null) {
                    for (int i = 0; i < backendResult.getList().size(); i++) {
						SalesOrderDTO so = (SalesOrderDTO) backendResult.getList().get(i);
                        newList.add(new ParcelableSalesOrder(so));
                    }
                }
                event = new ParcelableEvent(ParcelableSalesOrder.class, newList, backendResult);
            }
        }

        return event != null ? event : getNoMobicontrollerEvent();
    }

    /**
	 * Deletes a sales order.
	 */
	public ParcelableEvent deleteSalesOrder(ParcelableSalesOrder order) throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			BackendResponseEvent backendResult = mobiController.deleteSalesOrder(order.convertToSalesOrderDTO());
			// No status branch: the backend event is forwarded as is on success and on failure,
			// and never carries a sales order payload.
			event = new ParcelableEvent(ParcelableEvent.class, backendResult);
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent updateTimesheetMatchedPoi(long timesheetId, long poiId) throws RemoteException {
		// Only the two ids are sent. The timesheet and the POI are otherwise left at their
		// defaults.
		TimesheetDTO timesheet = new TimesheetDTO();
		timesheet.setTimesheetId(timesheetId);
		PoiLocationDTO poi = new PoiLocationDTO();
		poi.setLocationId(poiId);
		timesheet.setMatchedPoi(poi);

		ParcelableEvent event = null;

		if (mobiController != null) {
			TimesheetBackendResponseEvent backendResult = mobiController.updateTimesheetMatchedPoi(timesheet);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent(ParcelableTimesheet.class, new ParcelableTimesheet(backendResult.getTimesheet()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent getUserProductList() throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			UserInventorySearchDTO search = new UserInventorySearchDTO();
			// The search sets no criteria other than the sync flag.
			search.setForceSync(false);

			ProductListBackendResponseEvent backendResult = mobiController.getUserProductList(search);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				List<ParcelableProduct> newList = new ArrayList<>();
				if (backendResult.getList() != null) {
					for (int i = 0; i < backendResult.getList().size(); i++) {
						ProductDTO obj = backendResult.getList().get(i);
						newList.add(new ParcelableProduct(obj));
					}
				}
				event = new ParcelableEvent(ParcelableProduct.class, newList, backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent updateLocalInventory(long productId, int quantity, String operation, boolean sync) throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			BooleanResponseEvent backendResult = mobiController.updateLocalInventory(productId, quantity, operation, sync);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				// On success the payload is only the boolean result, and the backend event is not
				// attached, unlike the other success events.
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult.isResponseTrue());
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent addProduct(ParcelableProduct product) throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			ProductDTO prod = product.convertToDto();
			ProductBackendResponseEvent backendResult = mobiController.addProduct(prod);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent<>(ParcelableProduct.class, new ParcelableProduct(backendResult.getProduct()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

	public ParcelableEvent getProduct(long productId) throws RemoteException {
		ParcelableEvent event = null;

		if (mobiController != null) {
			ProductBackendResponseEvent backendResult = mobiController.getProduct(productId);
			if (backendResult.getStatus() != 1) {
				event = new ParcelableEvent<>(ParcelableEvent.class, backendResult);
			}
			else {
				event = new ParcelableEvent<>(ParcelableProduct.class, new ParcelableProduct(backendResult.getProduct()), backendResult);
			}
		}

		return event != null ? event : getNoMobicontrollerEvent();
	}

    /**
     * Status 1 is treated as success and returns the product from the response. Any other status
     * is passed back without a payload, so callers read the error from the wrapped response.
     */
    public ParcelableEvent addProductInventory(ParcelableProduct product) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            ProductDTO dto = product.convertToDto();
            ProductBackendResponseEvent responseEvent = mobiController.addProductInventory(dto);

            if (responseEvent.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, responseEvent);
            } else {
                ParcelableProduct response = new ParcelableProduct(responseEvent.getProduct());
                event = new ParcelableEvent<>(ParcelableProduct.class, response, responseEvent);
            }
        }

        // A null event here only means there was no controller, because both branches above always
        // assign one.
        return (event == null) ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent removeProductInventory(ParcelableProduct product) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            ProductDTO dto = product.convertToDto();
            ProductBackendResponseEvent responseEvent = mobiController.removeProductInventory(dto);

            if (responseEvent.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, responseEvent);
            } else {
                ParcelableProduct response = new ParcelableProduct(responseEvent.getProduct());
                event = new ParcelableEvent<>(ParcelableProduct.class, response, responseEvent);
            }
        }

        return (event == null) ? getNoMobicontrollerEvent() : event;
    }

    /**
     * The request DTO carries only the store and inventory type. All other product fields are left
     * at their defaults.
     */
    public ParcelableEvent removeAllInventory(int inventoryTypeId, long storeId) throws RemoteException {
        ParcelableEvent event = null;

        if (mobiController != null) {
            ProductDTO dto = new ProductDTO();
            dto.setStoreId(storeId);
            dto.setInventoryTypeId(inventoryTypeId);
            ProductBackendResponseEvent responseEvent = mobiController.removeAllInventory(dto);

            if (responseEvent.getStatus() != 1) {
                event = new ParcelableEvent<>(ParcelableEvent.class, responseEvent);
            } else {
                ParcelableProduct response = new ParcelableProduct(responseEvent.getProduct());
                event = new ParcelableEvent<>(ParcelableProduct.class, response, responseEvent);
            }
        }

        return (event == null) ? getNoMobicontrollerEvent() : event;
    }

    public ParcelableEvent getProductCategoryList() throws RemoteException {
        ParcelableEvent pe = null;

        if (mobiController != null) {
            ProductCategoryListBackendResponseEvent event = mobiController.getProductCategoryList();

            if (event.getStatus() != 1) {
                pe = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableProductCategory> result = new ArrayList<>();

                // A null list from the backend yields an empty payload list, not a null one. Each
                // element must be a ProductCategoryDTO, or the cast throws.
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        ProductCategoryDTO productCategoryDTO = (ProductCategoryDTO) event.getList().get(i);
                        result.add(new ParcelableProductCategory(productCategoryDTO));
                    }
                }

                pe = new ParcelableEvent<>(ParcelableProductCategory.class, result, event);
            }
        }

        return (pe == null) ? getNoMobicontrollerEvent() : pe;
    }

    public ParcelableEvent getAssetCategoryList() throws RemoteException {
        ParcelableEvent pe = null;

        if (mobiController != null) {
            ProductCategoryListBackendResponseEvent event = mobiController.getAssetCategoryList();

            if (event.getStatus() != 1) {
                pe = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableProductCategory> result = new ArrayList<>();

                // Same null-to-empty handling and element cast as getProductCategoryList.
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        ProductCategoryDTO productCategoryDTO = (ProductCategoryDTO) event.getList().get(i);
                        result.add(new ParcelableProductCategory(productCategoryDTO));
                    }
                }

                pe = new ParcelableEvent<>(ParcelableProductCategory.class, result, event);
            }
        }

        return (pe == null) ? getNoMobicontrollerEvent() : pe;
    }

    public ParcelableEvent getProductSupplierList() throws RemoteException {
        ParcelableEvent pe = null;

        if (mobiController != null) {
            ProductSupplierListBackendResponseEvent event = mobiController.getProductSupplierList();

            if (event.getStatus() != 1) {
                pe = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableProductSupplier> result = new ArrayList<>();

                // A null list yields an empty payload. Each element must be a ProductSupplierDTO.
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        ProductSupplierDTO productSupplierDTO = (ProductSupplierDTO) event.getList().get(i);
                        result.add(new ParcelableProductSupplier(productSupplierDTO));
                    }
                }

                pe = new ParcelableEvent<>(ParcelableProductSupplier.class, result, event);
            }
        }

        return (pe == null) ? getNoMobicontrollerEvent() : pe;
    }

    /**
     * The order is converted before the controller check, so a null order throws even when the
     * fallback event would otherwise be returned.
     */
    public ParcelableEvent addToShoppingCart(ParcelableSalesOrder salesOrder, long userId) throws RemoteException {
        ParcelableEvent result = null;

        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        if (mobiController != null) {
            SalesOrderBackendResponseEvent event = mobiController.addToShoppingCart(salesOrderDTO,userId);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableSalesOrder res = new ParcelableSalesOrder(event.getSalesOrder());
                result = new ParcelableEvent<>(ParcelableSalesOrder.class, res, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    /**
     * Converted before the controller check, as in addToShoppingCart.
     */
    public ParcelableEvent checkoutOnlineOrder(ParcelableSalesOrder salesOrder) throws RemoteException {
        ParcelableEvent result = null;

        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        if (mobiController != null) {
            SalesOrderBackendResponseEvent event = mobiController.checkoutOnlineOrder(salesOrderDTO);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableSalesOrder res = new ParcelableSalesOrder(event.getSalesOrder());
                result = new ParcelableEvent<>(ParcelableSalesOrder.class, res, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    /**
     * Converted before the controller check, as in addToShoppingCart.
     */
    public ParcelableEvent deleteFromShoppingCart(ParcelableSalesOrder salesOrder, long userId) throws RemoteException {
        ParcelableEvent result = null;

        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        if (mobiController != null) {
            SalesOrderBackendResponseEvent event = mobiController.deleteFromShoppingCart(salesOrderDTO,userId);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableSalesOrder res = new ParcelableSalesOrder(event.getSalesOrder());
                result = new ParcelableEvent<>(ParcelableSalesOrder.class, res, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    /**
     * Converted before the controller check, as in addToShoppingCart.
     */
    public ParcelableEvent updateShoppingCart(ParcelableSalesOrder salesOrder, long userId) throws RemoteException {
        ParcelableEvent result = null;

        SalesOrderDTO salesOrderDTO = salesOrder.convertToSalesOrderDTO();
        if (mobiController != null) {
            SalesOrderBackendResponseEvent event = mobiController.updateShoppingCart(salesOrderDTO,userId);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableSalesOrder res = new ParcelableSalesOrder(event.getSalesOrder());
                result = new ParcelableEvent<>(ParcelableSalesOrder.class, res, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    /**
     * Unlike most methods here, this returns null rather than getNoMobicontrollerEvent() when
     * there is no controller. The entity action is converted before that check, so a null argument
     * throws even then.
     */
    public ParcelableEvent executeEntityAction(ParcelableEntityAction entityAction, long creatorId) {
        ParcelableEvent result = null;

        EntityActionDTO entityActionDTO = entityAction.convertToDTO();
        if (mobiController != null) {
            IdBackendResponseEvent event = mobiController.executeEntityAction(entityActionDTO, creatorId);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableIdName.class, event);
            } else {
                // On success only the id is filled in; the name in ParcelableIdName stays unset.
                ParcelableIdName res = new ParcelableIdName();
                res.setId(event.getId());
                result = new ParcelableEvent<>(ParcelableIdName.class, res, event);
            }
        }

        return result;
    }

    /**
     * The update DTO is built before the controller check. With no controller this returns null,
     * and the backend response is forwarded as is, with no payload for either status.
     */
    public ParcelableEvent updateProductInventory(ParcelableProductInventory productInventory) {
        ParcelableEvent result = null;

        ProductInventoryUpdateDTO productInventoryUpdateDTO = new ProductInventoryUpdateDTO();
        productInventoryUpdateDTO.setStoreId(productInventory.getStoreId());
        if (productInventory.getProductList() != null) {
            Vector<NameValueDTO> nvList = new Vector<>();
            for (ParcelableProduct item : productInventory.getProductList()) {
                NameValueDTO nv = new NameValueDTO();
                // Each product becomes one name/value pair keyed by its id in decimal text. With
                // skuCheck on, the value is the inventory status; otherwise it is the quantity.
                // For example, product 42 with qty 3 and skuCheck off gives name "42", value "3".
                nv.setName("" + item.getProductId());
                if (productInventory.isSkuCheck()) {
                    nv.setValue("" + item.getInventoryStatus());
                } else {
                    nv.setValue("" + item.getQty());
                }
                nvList.add(nv);
            }
            // A null product list leaves the updated inventory list unset on the DTO rather than
            // empty.
            productInventoryUpdateDTO.setUpdatedInventoryList(nvList);
        }
        productInventoryUpdateDTO.setSkuCheck(productInventory.isSkuCheck());

        if (mobiController != null) {
            BackendResponseEvent event = mobiController.updateProductInventory(productInventoryUpdateDTO);
            result = new ParcelableEvent<>(ParcelableEvent.class, event);
        }

        return result;
    }

    /**
     * Every listed product is pushed into the local cache one at a time, and any exception for one
     * product is only logged, so the remaining products are still processed. The method takes no
     * null check on mobiController; a failure from it lands in the same per-product catch. The
     * caller always gets the same fixed response, whatever happened per product.
     */
    public ParcelableEvent updateUserInventory(ParcelableProductInventory productInventory) throws RemoteException {
        if (productInventory.getProductList() != null) {
            for (ParcelableProduct product : productInventory.getProductList()) {
                try {
                    mobiController.getMobiCacheService().updateLocalInventory(product.getProductId(), product.getQty(),
                            product.getSerialNumbers(), true);
                } catch (Exception e) {
                    logService.debug(LOG_TAG, "error in updating user inventory for product " + product.getProductId());
                }
            }
        }
        BackendResponseEvent event = new BackendResponseEvent(1633, 1, 0, "", false);
        return new ParcelableEvent<>(ParcelableEvent.class, event);
    }

    /**
     * This is the only entry point that wraps the controller call in a try. Any exception, a null
     * DTO from convertToDTO, or a missing result all end in the same fixed response that
     * updateUserInventory returns, not in getNoMobicontrollerEvent().
     */
    public ParcelableEvent updateWoAcceptStatus(ParcelableWoAcceptRequest parcelableWoAcceptRequest) throws RemoteException {
        ParcelableEvent result = null;

        WorkOrderAcceptRequestDTO workOrderAcceptRequestDTO = parcelableWoAcceptRequest.convertToDTO();
        if(workOrderAcceptRequestDTO!=null) {
            try {
                BackendResponseEvent event = mobiController.updateWoAcceptStatus(workOrderAcceptRequestDTO);
                // Only a WorkOrderBackendResponseEvent can carry a work order back. Any other
                // response type is forwarded without a payload, whatever its status.
                if(event instanceof  WorkOrderBackendResponseEvent) {
                    WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent)event;
                    if(workOrderBackendResponseEvent.getStatus()!=1) {
                        // The failure case is tagged with ParcelableString rather than
                        // ParcelableEvent, so callers must not rely on the tag class alone to tell
                        // failures apart.
                        result = new ParcelableEvent<>(ParcelableString.class, workOrderBackendResponseEvent);
                    } else {
                        ParcelableWorkOrder response = new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder());
                        result = new ParcelableEvent<>(ParcelableWorkOrder.class, response, workOrderBackendResponseEvent);
                    }
                } else {
                    result = new ParcelableEvent<>(ParcelableEvent.class, event);
                }
            } catch(Exception e) {
                logService.debug(LOG_TAG, "error in updating wo accept request " + workOrderAcceptRequestDTO.getAcceptedDate());
            }
        }

        if(result==null) {
            BackendResponseEvent event = new BackendResponseEvent(1633, 1, 0, "", false);
            result = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return result;
    }

    public ParcelableEvent searchFilledFormList(ParcelableFormSearch formSearch) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            FormSearchDTO formSearchDTO = formSearch.convertToFormSearchDTO();
            FilledFormListBackendResponseEvent event = mobiController.searchFilledFormList(formSearchDTO);
            // The failure case is tagged ParcelableString. On success a null list becomes an empty
            // one, and each element must be a FilledFormDTO.
            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableString.class, event);
            } else {
                List<ParcelableFilledForm> res = new ArrayList<>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        res.add(new ParcelableFilledForm((FilledFormDTO) event.getList().get(i)));
                    }
                }
                result = new ParcelableEvent<>(ParcelableFilledForm.class, res, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    public ParcelableEvent getEntityFilledFormList(long entityId, long optionId, int entityTypeId) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            // The search carries only the entity id, entity type and option id; other search
            // fields keep their defaults.
            FormSearchDTO formSearchDTO = new FormSearchDTO();
            formSearchDTO.setEntityId(entityId);
            formSearchDTO.setEntityTypeId(entityTypeId);
            formSearchDTO.setOptionId(optionId);
            FilledFormListBackendResponseEvent event = mobiController.getEntityFilledFormList(formSearchDTO);
            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableString.class, event);
            } else {
                List<ParcelableFilledForm> res = new ArrayList<>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        res.add(new ParcelableFilledForm((FilledFormDTO) event.getList().get(i)));
                    }
                }
                result = new ParcelableEvent<>(ParcelableFilledForm.class, res, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    /**
     * Returns null instead of getNoMobicontrollerEvent() when there is no controller.
     */
    public ParcelableEvent getSalesAchievementList(int achievementType, int eventTypeKey, int numberToLoad) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            SalesAchievementListBackendResponseEvent event = mobiController.getSalesAchievementList(achievementType,
                    eventTypeKey, numberToLoad);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableSalesAchievement> res = new ArrayList<>();
                // A null achievement list becomes an empty payload. Each element must be a
                // SalesAchievementDTO.
                if (event.getSalesAchievementList() != null) {
                    for (int i = 0; i < event.getSalesAchievementList().size(); i++) {
                        res.add(new ParcelableSalesAchievement((SalesAchievementDTO) event.getSalesAchievementList().get(i)));
                    }
                }
                result = new ParcelableEvent<>(ParcelableSalesAchievement.class, res, event);
            }
        }
        return result;
    }

    /**
     * Returns null instead of getNoMobicontrollerEvent() when there is no controller.
     */
    public ParcelableEvent getSalesRankingList(int metricId, int salesMetricCodeId,
                                                    int interval, int topRank) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            SalesRankingListBackendResponseEvent event = mobiController.getSalesRankingList(metricId,
                    salesMetricCodeId, interval, topRank);

            if (event.getStatus() != 1) {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableSalesRank> res = new ArrayList<>();
                // A null ranking list becomes an empty payload. Each element must be a
                // SalesRankDTO.
                if (event.getSalesRankingList() != null) {
                    for (int i = 0; i < event.getSalesRankingList().size(); i++) {
                        res.add(new ParcelableSalesRank((SalesRankDTO) event.getSalesRankingList().get(i)));
                    }
                }
                result = new ParcelableEvent<>(ParcelableSalesRank.class, res, event);
            }
        }
        return result;
    }

    public ParcelableEvent changeWorkOrderBidStatus(ParcelableAvailableWorkOrder availableWorkOrder, long userId) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            AvailableWorkOrderDTO availableWorkOrderDTO = availableWorkOrder.convertToDTO();
            BackendResponseEvent event = mobiController.changeWorkOrderBidStatus(availableWorkOrderDTO, userId);
            // Same rule as updateWoAcceptStatus: only a work order response carries a payload, and
            // failures are tagged ParcelableString. Unlike that method, exceptions are not caught
            // here.
            if (event instanceof WorkOrderBackendResponseEvent) {
                WorkOrderBackendResponseEvent backendResponseEvent = (WorkOrderBackendResponseEvent) event;
                if (backendResponseEvent.getStatus() != 1) {
                    result = new ParcelableEvent<>(ParcelableString.class, backendResponseEvent);
                } else {
                    ParcelableWorkOrder response = new ParcelableWorkOrder(backendResponseEvent.getWorkOrder());
                    result = new ParcelableEvent<>(ParcelableWorkOrder.class, response, backendResponseEvent);
                }
            } else {
                result = new ParcelableEvent<>(ParcelableEvent.class, event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    public ParcelableEvent askBidQuestion(String question, long userId) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            // The question becomes the description of a new note. The backend response is
            // forwarded whatever its status.
            NotesDTO notesDTO = new NotesDTO();
            notesDTO.setDescription(question);
            BackendResponseEvent event = mobiController.askBidQuestion(notesDTO, userId);
            result = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    public ParcelableEvent getBrainTreeClientToken(long userId) throws RemoteException {
        ParcelableEvent result = null;

        if (mobiController != null) {
            // The declared type already matches, so the instanceof test below fails only when the
            // controller returns null. In that case an empty token string is sent back with a null
            // response.
            BraintreeClientTokenBackendResponseEvent event = mobiController.getBraintreeClientToken(userId);

            if (event instanceof BraintreeClientTokenBackendResponseEvent) {
                BraintreeClientTokenBackendResponseEvent tokenEvent = event;
                ParcelableString response = new ParcelableString(tokenEvent.getClientToken());
                result = new ParcelableEvent<>(ParcelableString.class, response, tokenEvent);
            } else {
                result = new ParcelableEvent<>(ParcelableString.class, new ParcelableString(""), event);
            }
        }
        return (result == null) ? getNoMobicontrollerEvent() : result;
    }

    /**
     * Generic entities
     */
    public ParcelableEvent getGenericEntityList(ParcelableGenericEntitySearch pges) throws RemoteException {
        // Dont return null
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            GenericEntitySearchDTO ges = pges.convertToGenericEntitySearchDTO();

            // Wall-clock milliseconds around the search call only, excluding conversion. For
            // example, a start of 1000 and an end of 1250 log 250.
            long start = System.currentTimeMillis();
            // The returned event is dereferenced without a null check, so the controller must
            // always return one. Every method in this class relies on the same rule.
            GenericEntityListBackendResponseEvent event = mobiController.searchGenericEntityList(ges);
            long end = System.currentTimeMillis();
            long result = end - start;
            logService.debug(LOG_TAG, "TimeForCustomerList:" + result);


            // Status 1 is the only value treated as success. Any other status goes back as a bare
            // event with no payload, so callers must check the status before reading a payload.
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                List<ParcelableGenericEntity> pges2 = new ArrayList<>();

                // A null list on success becomes an empty payload list, so callers see success
                // with zero items rather than an error.
                if (event.getList() != null) {

                    logService.error(LOG_TAG, "event :" + event.getList().size());

                    // getList() is called on every pass, so the loop relies on it returning the
                    // same list each time.
                    for (int x=0; x< event.getList().size(); x++) {
                        // The cast assumes every element is a GenericEntityDTO. Any other element
                        // type throws ClassCastException and aborts the whole call, not just that
                        // item.
                        GenericEntityDTO dto = (GenericEntityDTO) event.getList().get(x);
                        pges2.add(new ParcelableGenericEntity(dto));
                    }
                }

                // The list form of the constructor: the payload is the converted list and the
                // original event rides along for its status.
                parcelableEvent = new ParcelableEvent<>(ParcelableGenericEntity.class, pges2, event);

            }
        }
        // parcelableEvent stays null only when mobiController is null, because every branch inside
        // the check assigns it. The fallback means this method never returns null.
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getGenericEntity(long remoteId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            GenericEntityBackendResponseEvent event = mobiController.getGenericEntity(remoteId);

            if (event.getStatus() != 1) {
                // Using ParcelableEvent.class as the type marks a reply with no payload, where
                // only the wrapped event reaches the caller.
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                ParcelableGenericEntity p =  new ParcelableGenericEntity(event.getGenericEntity());
                // On success the payload is rebuilt from the entity the controller returned, not
                // from the request.
                parcelableEvent = new ParcelableEvent<>(ParcelableGenericEntity.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getOfflineData() throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            OfflineDataBackendResponseEvent event = mobiController.getOfflineData();

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                ParcelableOfflineData p =  new ParcelableOfflineData(event.getOfflineData());
                parcelableEvent = new ParcelableEvent<>(ParcelableOfflineData.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent sendOfflineData() throws RemoteException {
        // Returns early, so no sync items are sent while no controller is attached.
        if (mobiController == null) {
            return getNoMobicontrollerEvent();
        }
        mobiController.sendMobiSyncItems(false, false);
        MobiEvent mobiEvent = new MobiEvent(1, 1);
        mobiEvent.setConnectionStatus(mobiController.getConnectionStatus());
        // The reply is whatever getStatus() reports, not the outcome of the send. Nothing returned
        // by sendMobiSyncItems is checked here.
        return getStatus();
    }

    public ParcelableEvent sendSyncItem(ParcelableSyncItem item) throws RemoteException {
        ParcelableEvent parcelableEvent;
        // The conversion runs before the controller check, so a null item throws
        // NullPointerException even when no controller is attached.
        SyncableItem syncableItem = item.convertToSyncableItem();
        if (mobiController == null) {
            return getNoMobicontrollerEvent();
        }
        SyncItemBackendResponseEvent event = mobiController.sendSyncItem(syncableItem);

        if (event.getStatus() != 1) {
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
        } else  {
            ParcelableSyncItem p =  new ParcelableSyncItem(event.getSyncItem());
            parcelableEvent = new ParcelableEvent<>(ParcelableSyncItem.class,p, event);
        }
        // Never null: both branches above assign parcelableEvent.
        return parcelableEvent;
    }

    public ParcelableEvent loadInventory(ParcelableLoadInventory pli) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            InventoryLoadDTO loadInv = pli.convertToDTO();

            BackendResponseEvent event = mobiController.loadInventory(loadInv);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                // The success payload is built from the request DTO loadInv, not from the
                // response. BackendResponseEvent is read here only for its status.
                ParcelableLoadInventory p =  new ParcelableLoadInventory(loadInv);
                parcelableEvent = new ParcelableEvent<>(ParcelableLoadInventory.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addGenericEntity(ParcelableGenericEntity pge) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            GenericEntityDTO dto = pge.convertToDTO();

            GenericEntityBackendResponseEvent event = mobiController.addGenericEntity(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableGenericEntity p =  new ParcelableGenericEntity(event.getGenericEntity());
                // The payload is the entity as the controller returned it, so any values it filled
                // in during the add reach the caller.
                parcelableEvent = new ParcelableEvent<>(ParcelableGenericEntity.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent editGenericEntity(ParcelableGenericEntity pge) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            GenericEntityDTO dto = pge.convertToDTO();

            GenericEntityBackendResponseEvent event = mobiController.editGenericEntity(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableGenericEntity p =  new ParcelableGenericEntity(event.getGenericEntity());
                parcelableEvent = new ParcelableEvent<>(ParcelableGenericEntity.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getNotificationInfo() throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            NotificationInfoBackendResponseEvent event = mobiController.getNotificationInfo();
            // Unlike the other calls, the event is wrapped without a payload whatever its status.
            // The notification info reaches callers only through the event itself and through the
            // application object.
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            // Only a non-null info is stored, so a value already held by the application survives
            // a response that carries none. The cast requires the running Application to be a
            // MobiWorkAndroidApplication, otherwise it throws ClassCastException.
            if (event != null && event.getNotificationInfoDTO() != null){
                ((MobiWorkAndroidApplication)getApplication()).setNotificaitonInfo(event.getNotificationInfoDTO());
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent deleteGenericEntity(ParcelableGenericEntity pge) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            GenericEntityDTO dto = pge.convertToDTO();

            GenericEntityBackendResponseEvent event = mobiController.deleteGenericEntity(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableGenericEntity p =  new ParcelableGenericEntity(event.getGenericEntity());
                // Even a delete returns the entity from the response as payload on success, unlike
                // deleteJobCosting.
                parcelableEvent = new ParcelableEvent<>(ParcelableGenericEntity.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Projects
     */
    public ParcelableEvent deleteProject(ParcelableProject pp) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            ProjectDTO dto = pp.convertToDTO();

            ProjectBackendResponseEvent event = mobiController.deleteProject(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableProject p =  new ParcelableProject(event.getProject());
                // On success the payload is the project from the response, not the one that was
                // sent.
                parcelableEvent = new ParcelableEvent<>(ParcelableProject.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Expenses
     */

    public ParcelableEvent addJobCosting(ParcelableExpense pj) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        // The conversion runs before the controller check, so a null pj throws even when no
        // controller is attached. editJobCosting, updateStockAudit, adjustStock, transferStock and
        // the stock receival and sales return methods use the same order.
        ExpenseDTO job = pj.convertToDTO();

        if (mobiController != null) {
            JobCostingBackendResponseEvent event = mobiController.addJobCosting(job);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableExpense p =  new ParcelableExpense(event.getJobCosting());
                parcelableEvent = new ParcelableEvent<>(ParcelableExpense.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent editJobCosting(ParcelableExpense pj) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        ExpenseDTO job = pj.convertToDTO();
        if (mobiController != null) {

            JobCostingBackendResponseEvent event = mobiController.editJobCosting(job);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableExpense p =  new ParcelableExpense(event.getJobCosting());
                parcelableEvent = new ParcelableEvent<>(ParcelableExpense.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getJobCosting(long remoteId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            JobCostingBackendResponseEvent event = mobiController.getJobCosting(remoteId);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                ParcelableExpense p =  new ParcelableExpense(event.getJobCosting());
                parcelableEvent = new ParcelableEvent<>(ParcelableExpense.class,p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent searchJobCostingList(ParcelableExpenseSearchForm pess) throws RemoteException {
        // Dont return null
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // The conversion sits inside the controller check, so a missing controller yields the
            // fallback event without touching pess.
            ExpenseSearchDTO ess = pess.convertToDTO();

            JobCostingListBackendResponseEvent event = mobiController.searchJobCostingList(ess);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                // A null list on success yields an empty payload list, not an error.
                List<ParcelableExpense> jobs = new ArrayList<>();

                if (event.getList() != null) {
                    for (int x=0; x< event.getList().size(); x++) {
                        // Every element must be an ExpenseDTO, otherwise the cast throws and the
                        // whole search fails.
                        ExpenseDTO dto = (ExpenseDTO) event.getList().get(x);
                        jobs.add(new ParcelableExpense(dto));
                    }
                }

                // The payload class is ParcelableExpense even though the controller calls it job
                // costing. Readers must unpack it with that class.
                parcelableEvent = new ParcelableEvent<>(ParcelableExpense.class, jobs, event);

            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent deleteJobCosting(ParcelableExpense pj) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            ExpenseDTO job = pj.convertToDTO();

            JobCostingBackendResponseEvent event = mobiController.deleteJobCosting(job);

            // A delete reply never carries a payload, even when the status is 1.
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent updateStockAudit(ParcelableStockAudit psa) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        StockAuditDTO dto = psa.convertToDTO();
        if (mobiController != null) {
            StockAuditBackendResponseEvent event = mobiController.updateStockAudit(dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableStockAudit p =  new ParcelableStockAudit(event.getStockAudit());
                parcelableEvent = new ParcelableEvent<>(ParcelableStockAudit.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * adjust stock
     */

    public ParcelableEvent adjustStock(ParcelableStockAdjustment a) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        StockAdjustmentDTO dto = a.convertToDTO();

        if (mobiController != null) {
            ProductBackendResponseEvent event = mobiController.adjustStock(dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                // On success the payload is the resulting product, not the adjustment that was
                // sent.
                ParcelableProduct p =  new ParcelableProduct(event.getProduct());
                parcelableEvent = new ParcelableEvent<>(ParcelableProduct.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent transferStock(ParcelableStockTransfer pst) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        StockTransferDTO dto = pst.convertToDTO();

        if (mobiController != null) {
            StockTransferBackendResponseEvent event = mobiController.transferStock(dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                // The payload comes from the transfer DTO held by the response, not from the
                // request dto.
                ParcelableStockTransfer p =  new ParcelableStockTransfer(event.getStockTransferDTO());
                parcelableEvent = new ParcelableEvent<>(ParcelableStockTransfer.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addStockReceival(ParcelableStockReceival psr) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        StockReceivalDTO dto = psr.convertToDTO();
        if (mobiController != null) {
            StockReceivalBackendResponseEvent event = mobiController.addStockReceival(dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                // The payload is the receival from the response, so values filled in by the
                // controller reach the caller.
                ParcelableStockReceival p =  new ParcelableStockReceival(event.getStockReceivalDTO());
                parcelableEvent = new ParcelableEvent<>(ParcelableStockReceival.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent updateStockReceival(ParcelableStockReceival psr) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        StockReceivalDTO dto = psr.convertToDTO();
        if (mobiController != null) {
            StockReceivalBackendResponseEvent event = mobiController.updateStockReceival(dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableStockReceival p =  new ParcelableStockReceival(event.getStockReceivalDTO());
                parcelableEvent = new ParcelableEvent<>(ParcelableStockReceival.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getStockReceivalList(ParcelableStockReceivalSearchForm pssf) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            StockReceivalSearchDTO dto = pssf.convertToDTO();
            ListBackendResponseEvent event = mobiController.getStockReceivalList(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                List<ParcelableStockReceival> pjc = new ArrayList<>();
                // A null list on success yields an empty payload list.
                if (event.getList() != null) {
                    for (int x=0; x< event.getList().size(); x++) {
                        // Every element must be a StockReceivalDTO, otherwise the cast throws and
                        // the whole call fails.
                        StockReceivalDTO dtoo = (StockReceivalDTO) event.getList().get(x);
                        pjc.add(new ParcelableStockReceival(dtoo));
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableStockReceival.class, pjc, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent searchStockAuditList(ParcelableStockAuditSearchForm pssf) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // This form uses convertToStockAuditSearchDTO, not the convertToDTO used by the other
            // search forms.
            StockAuditSearchDTO dto = pssf.convertToStockAuditSearchDTO();
            StockAuditListBackendResponseEvent event = mobiController.searchStockAuditList(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else {
                List<ParcelableStockAudit> pjc = new ArrayList<>();
                if (event.getList() != null) {
                    for (int x=0; x< event.getList().size(); x++) {
                        // Every element must be a StockAuditDTO, otherwise the cast throws and the
                        // whole call fails.
                        StockAuditDTO dtoo =(StockAuditDTO) event.getList().get(x);
                        pjc.add(new ParcelableStockAudit(dtoo));
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableStockAudit.class, pjc, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addSalesOrderReturn(ParcelableSalesReturn psr) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        SalesOrderReturnDTO dto = psr.convertToSalesOrderReturnDTO();
        if (mobiController != null) {
            SalesOrderReturnBackendResponseEvent event = mobiController.addSalesOrderReturn(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                // The payload is the sales return from the response, not the request dto.
                ParcelableSalesReturn p =  new ParcelableSalesReturn(event.getSalesOrderReturn());
                parcelableEvent = new ParcelableEvent<>(ParcelableSalesReturn.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent editSalesOrderReturn(ParcelableSalesReturn psr) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        SalesOrderReturnDTO dto = psr.convertToSalesOrderReturnDTO();
        if (mobiController != null) {
            SalesOrderReturnBackendResponseEvent event = mobiController.editSalesOrderReturn(dto);

            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class,event);
            } else  {
                ParcelableSalesReturn p =  new ParcelableSalesReturn(event.getSalesOrderReturn());
                parcelableEvent = new ParcelableEvent<>(ParcelableSalesReturn.class, p, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

        /**
         * Deletes a sales order return. On success the result holds the record the controller
         * sends back, wrapped as a ParcelableSalesReturn.
         */
        public ParcelableEvent deleteSalesOrderReturn(
            ParcelableSalesReturn object) throws RemoteException {
        ParcelableEvent pe = null;
            // The argument is converted before the controller check. A null argument therefore
            // throws NullPointerException even when no controller is set.
            SalesOrderReturnDTO salesOrderReturn = object
                    .convertToSalesOrderReturnDTO();

            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .deleteSalesOrderReturn(salesOrderReturn);

                // Status 1 is the only success value. Any other status returns the controller
                // event alone, with ParcelableEvent as its class and no payload. The reply is used
                // without a null check, so a null reply throws NullPointerException.
                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(salesOrderReturn), lre);
                }
            }
            // pe can only still be null when there is no controller, because both status branches
            // assign it. In that case the caller gets the no-controller event instead of null.
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
    }
        /**
         * Marks the return for checkout and submits it. On success the result carries the record
         * returned by the controller.
         */
        public ParcelableEvent checkoutSalesOrderReturn(
                ParcelableSalesReturn object) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO salesOrderReturn = object
                    .convertToSalesOrderReturnDTO();
            // The checkout flag is set on the converted DTO before the call, so the controller
            // sees it whatever the parcelable carried.
            salesOrderReturn.setCheckout(true);
            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .checkoutSalesOrderReturn(salesOrderReturn);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }
            return pe;
        }

        /**
         * Loads one sales order return by id. The id is passed through as given, so zero or
         * negative values are left to the controller.
         */
        public ParcelableEvent getSalesOrderReturn(long salesOrderReturnId) throws RemoteException {
            ParcelableEvent pe = null;
            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .getSalesOrderReturn(salesOrderReturnId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Searches sales order returns with the converted form and wraps each result. A successful
         * result may hold an empty list.
         */
        public ParcelableEvent searchSalesOrderReturn(ParcelableSalesSearchForm object) throws RemoteException {
            ParcelableEvent pe = null;
            if (this.mobiController != null) {
                // Here the conversion happens inside the controller check, so the form is never
                // touched when there is no controller.
                SalesOrderSearchDTO searchForm = object.convertToSalesOrderSearchDTO();

                SalesOrderReturnListBackendResponseEvent lre = this.mobiController.searchSalesOrderReturnList(searchForm);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    List<ParcelableSalesReturn> pList = new ArrayList<ParcelableSalesReturn>();

                    // A null list from the controller becomes an empty list. A successful search
                    // therefore always carries a list payload, which may hold zero items.
                    if (lre.getList() != null) {
                        for (int i = 0; i < lre.getList().size(); ++i) {
                            // Each element is cast to SalesOrderReturnDTO. Any other element type
                            // throws ClassCastException and the whole search fails.
                            SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) lre.getList().get(i);
                            ParcelableSalesReturn p = new ParcelableSalesReturn(salesOrderReturnDTO);
                            pList.add(p);
                        }
                    }

                    pe = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class, pList, lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }
            return pe;
        }

        /**
         * Sends the whole return together with the SKU id to add an item. The success payload is
         * the record the controller returns, not the argument.
         */
        public ParcelableEvent addSalesOrderReturnItem(
                ParcelableSalesReturn salesOrder, long skuId) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .addSalesOrderReturnItem(sod, skuId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()) , lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Removes the SKU's item from the return. Like the other item calls, it sends the full
         * return and takes the controller's record as the result.
         */
        public ParcelableEvent deleteSalesOrderReturnItem(
                ParcelableSalesReturn salesOrder, long skuId) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .deleteSalesOrderReturnItem(sod, skuId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()),lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Edits the SKU's item using the values carried in the converted return. The success
         * payload is the record the controller returns.
         */
        public ParcelableEvent editSalesOrderReturnItem(
                ParcelableSalesReturn salesOrder, long skuId) throws RemoteException {
            ParcelableEvent pe = null;

            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .editSalesOrderReturnItem(sod, skuId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Creates a sales return. The SalesReturn methods call a separate set of controller
         * methods from the SalesOrderReturn ones, but they share the same DTO and event types.
         */
        public ParcelableEvent addSalesReturn(ParcelableSalesReturn salesOrder) throws RemoteException {
            ParcelableEvent pe = null;

            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController.addSalesReturn(sod);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Updates a sales return from the converted argument. On success the record returned by
         * the controller replaces the caller's copy in the payload.
         */
        public ParcelableEvent editSalesReturn(ParcelableSalesReturn salesOrder) throws RemoteException {
            ParcelableEvent pe = null;

            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController.editSalesReturn(sod);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Deletes a sales return. The argument is converted before the controller check, as in the
         * other single-record calls.
         */
        public ParcelableEvent deleteSalesReturn(ParcelableSalesReturn salesOrderReturn) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO salesOrderReturnDTO = salesOrderReturn
                    .convertToSalesOrderReturnDTO();

            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .deleteSalesReturn(salesOrderReturnDTO);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(salesOrderReturnDTO), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Submits a sales return for checkout, with the checkout flag forced on.
         */
        public ParcelableEvent checkoutSalesReturn(
                ParcelableSalesReturn object) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO salesOrderReturn = object
                    .convertToSalesOrderReturnDTO();
            // The same checkout flag as in checkoutSalesOrderReturn is set before the call, so
            // checkoutSalesReturn receives it.
            salesOrderReturn.setCheckout(true);
            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .checkoutSalesReturn(salesOrderReturn);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }
            return pe;
        }

        /**
         * Loads one sales return by id and wraps it on success.
         */
        public ParcelableEvent getSalesReturn(long SalesOrderReturnId) throws RemoteException {
            ParcelableEvent pe = null;
            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .getSalesReturn(SalesOrderReturnId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Searches sales returns. The form is only converted when a controller exists.
         */
        public ParcelableEvent searchSalesReturn(
                ParcelableSalesSearchForm object) throws RemoteException {
            ParcelableEvent pe = null;
            if (this.mobiController != null) {
                SalesOrderSearchDTO searchForm = object
                        .convertToSalesOrderSearchDTO();

                SalesOrderReturnListBackendResponseEvent lre = this.mobiController
                        .searchSalesReturnList(searchForm);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    List<ParcelableSalesReturn> pList = new ArrayList<ParcelableSalesReturn>();

                    if (lre.getList() != null) {
                        for (int i = 0; i < lre.getList().size(); ++i) {
                            // Each element is cast to SalesOrderReturnDTO. A mismatched element
                            // throws ClassCastException.
                            SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) lre
                                    .getList().get(i);
                            ParcelableSalesReturn p = new ParcelableSalesReturn(salesOrderReturnDTO);
                            pList.add(p);
                        }
                    }

                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class, pList, lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }
            return pe;
        }

        /**
         * Adds the SKU as an item to a sales return. The full return is sent along with the SKU
         * id.
         */
        public ParcelableEvent addSalesReturnItem(ParcelableSalesReturn salesOrder,
                                                  long skuId) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .addSalesReturnItem(sod, skuId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()),lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Removes the SKU's item from a sales return. The success payload is the controller's
         * record.
         */
        public ParcelableEvent deleteSalesReturnItem(ParcelableSalesReturn salesOrder,
                                                     long skuId) throws RemoteException {
            ParcelableEvent pe = null;
            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .deleteSalesReturnItem(sod, skuId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Edits the SKU's item on a sales return, using the values carried in the converted
         * argument.
         */
        public ParcelableEvent editSalesReturnItem(ParcelableSalesReturn salesOrder,
                                                   long skuId) throws RemoteException {
            ParcelableEvent pe = null;

            SalesOrderReturnDTO sod = salesOrder.convertToSalesOrderReturnDTO();


            if (this.mobiController != null) {
                SalesOrderReturnBackendResponseEvent lre = this.mobiController
                        .editSalesReturnItem(sod, skuId);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableSalesReturn>(
                            ParcelableSalesReturn.class,
                            new ParcelableSalesReturn(lre.getSalesOrderReturn()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Deletes an estimate. On success the estimate from the reply is wrapped as a
         * ParcelableEstimate.
         */
        public ParcelableEvent deleteEstimate(
                ParcelableEstimate estimateOrder) throws RemoteException {
            ParcelableEvent pe = null;
            EstimateDTO estDTO = estimateOrder.convertToDTO();

            if (this.mobiController != null) {
                EstimateBackendResponseEvent lre = this.mobiController
                        .deleteEstimate(estDTO);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableEstimate>(
                            ParcelableEstimate.class,
                            new ParcelableEstimate(lre.getEstimate()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Creates an estimate. The payload is the estimate the controller returns, which may
         * differ from the argument.
         */
        public ParcelableEvent addEstimate(
                ParcelableEstimate estimateOrder) throws RemoteException {
            ParcelableEvent pe = null;

            EstimateDTO estDTO = estimateOrder.convertToDTO();

            if (this.mobiController != null) {
                EstimateBackendResponseEvent lre = this.mobiController
                        .addEstimate(estDTO);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableEstimate>(
                            ParcelableEstimate.class,
                            new ParcelableEstimate(lre.getEstimate()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

        /**
         * Updates an estimate and returns the controller's version on success.
         */
        public ParcelableEvent editEstimate(
                ParcelableEstimate estimateOrder) throws RemoteException {
            ParcelableEvent pe = null;

            EstimateDTO estDTO = estimateOrder.convertToDTO();

            if (this.mobiController != null) {
                EstimateBackendResponseEvent lre = this.mobiController
                        .editEstimate(estDTO);

                if (lre.getStatus() != 1) {
                    pe = new ParcelableEvent<ParcelableEvent>(
                            ParcelableEvent.class, lre);
                } else {
                    pe = new ParcelableEvent<ParcelableEstimate>(
                            ParcelableEstimate.class,
                            new ParcelableEstimate(lre.getEstimate()), lre);
                }
            }
            if (pe == null) {
                return this.getNoMobicontrollerEvent();
            }

            return pe;
        }

    /**
     * Lists estimates. On success each element is wrapped, and a null list gives an empty payload.
     */
    public ParcelableEvent searchEstimate(
            ParcelableEntitySearchForm object) throws RemoteException {
        ParcelableEvent pe = null;
        if (this.mobiController != null) {
            // the search form's text, status and period are carried into the estimate search
            EstimateSearchDTO estimateSearchDTO = new EstimateSearchDTO();
            estimateSearchDTO.setEstimateId(object.getOpenSearchString());
            estimateSearchDTO.setStatusId(object.getStatusId());
            estimateSearchDTO.setTimeType(object.getTimeType());
            estimateSearchDTO.setFromDate(object.getFromDateStr());
            estimateSearchDTO.setToDate(object.getToDateStr());
            EstimateListBackendResponseEvent lre = this.mobiController
                    .searchEstimate(estimateSearchDTO);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(
                        ParcelableEvent.class, lre);
            } else {
                List<ParcelableEstimate> pList = new ArrayList<ParcelableEstimate>();

                if (lre.getList() != null) {
                    for (int i = 0; i < lre.getList().size(); ++i) {
                        // Each element is cast to EstimateDTO. A mismatched element throws
                        // ClassCastException.
                        EstimateDTO estimate = (EstimateDTO) lre
                                .getList().get(i);
                        ParcelableEstimate p = new ParcelableEstimate(estimate);
                        pList.add(p);
                    }
                }

                pe = new ParcelableEvent<ParcelableEstimate>(
                        ParcelableEstimate.class, pList, lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }

    /**
     * Estimate item calls get back a generic entity event, unlike the sales return calls, which
     * get typed events.
     */
    public ParcelableEvent addEstimateItem(ParcelableEstimate estimateOrder,
                                           long skuId) throws RemoteException {
        ParcelableEvent pe = null;
        EstimateDTO ed = estimateOrder.convertToDTO();

        if (this.mobiController != null) {
            EntityBackendResponseEvent lre = this.mobiController
                    .addEstimateItem(ed, skuId);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
            } else {
                // The controller answers with a generic entity event, so the payload is cast back
                // to EstimateDTO. A reply holding another entity type throws ClassCastException.
                pe = new ParcelableEvent<ParcelableEstimate>(
                        ParcelableEstimate.class,
                        new ParcelableEstimate((EstimateDTO) lre.getEntity()), lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }

    /**
     * Removes the SKU's item from the estimate. The reply payload is cast to EstimateDTO as in
     * addEstimateItem.
     */
    public ParcelableEvent deleteEstimateItem(ParcelableEstimate estimateOrder,
                                              long skuId) throws RemoteException {
        ParcelableEvent pe = null;
        EstimateDTO ed = estimateOrder.convertToDTO();

        if (this.mobiController != null) {
            EntityBackendResponseEvent lre = this.mobiController
                    .deleteEstimateItem(ed, skuId);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
            } else {
                pe = new ParcelableEvent<ParcelableEstimate>(
                        ParcelableEstimate.class,
                        new ParcelableEstimate((EstimateDTO) lre.getEntity()), lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }

    /**
     * Edits the SKU's item on the estimate, with the same cast of the reply payload.
     */
    public ParcelableEvent editEstimateItem(ParcelableEstimate estimateOrder,
                                            long skuId) throws RemoteException {
        ParcelableEvent pe = null;

        EstimateDTO ed = estimateOrder.convertToDTO();


        if (this.mobiController != null) {
            EntityBackendResponseEvent lre = this.mobiController
                    .editEstimateItem(ed, skuId);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
            } else {
                pe = new ParcelableEvent<ParcelableEstimate>(
                        ParcelableEstimate.class,
                        new ParcelableEstimate((EstimateDTO) lre.getEntity()), lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }

    /**
     * Fetches an entity by type code and id. The same entityType later decides which wrapper
     * getParcelableEntity builds.
     */
    public ParcelableEvent getEntity(int entityType, long skuId)
            throws RemoteException {
        ParcelableEvent pe = null;

        if (this.mobiController != null) {
            EntityBackendResponseEvent lre = this.mobiController
                    .getEntity(entityType, skuId);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
            } else {
                // The payload is wrapped according to entityType, while the event is always typed
                // as ParcelableBaseEntity, so callers see one base type for every kind.
                pe = new ParcelableEvent<ParcelableBaseEntity>(
                        ParcelableBaseEntity.class,
                        getParcelableEntity(entityType, lre.getEntity()), lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }

    /**
     * The reply is rebuilt through getParcelableEntity with the same entityType, so the type code
     * picks both the controller path and the wrapper that comes back.
     */
    public ParcelableEvent addEntity(int entityType, ParcelableBaseEntity entity) throws RemoteException {
        ParcelableEvent pe = null;
        EntityDTO ed = null;
        // Only estimates and purchase requests are converted. Any other subtype, or a null entity,
        // leaves ed null, and the controller then receives null as the entity.
        if (entity instanceof ParcelableEstimate){
            ed = ((ParcelableEstimate)entity).convertToDTO();
        } else if (entity instanceof ParcelablePurchaseRequest) {
            ed = ((ParcelablePurchaseRequest)entity).convertToDTO();
        }

        if (this.mobiController != null) {
            EntityBackendResponseEvent lre = this.mobiController
                    .addEntity(entityType, ed);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
            } else {
                pe = new ParcelableEvent<ParcelableBaseEntity>(
                        ParcelableBaseEntity.class,
                        getParcelableEntity(entityType, lre.getEntity()), lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }

    public ParcelableEvent deleteEntity(int entityType, ParcelableBaseEntity entity)
            throws RemoteException {
        ParcelableEvent pe = null;
        EstimateDTO ed = null;
        // Only an estimate is converted here, unlike in addEntity. A purchase request or any other
        // subtype reaches the controller as null.
        if (entity instanceof ParcelableEstimate){
            ed = ((ParcelableEstimate)entity).convertToDTO();
        }

        if (this.mobiController != null) {
            EntityBackendResponseEvent lre = this.mobiController
                    .deleteEntity(entityType, ed);

            if (lre.getStatus() != 1) {
                pe = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lre);
            } else {
                pe = new ParcelableEvent<ParcelableBaseEntity>(
                        ParcelableBaseEntity.class,
                        getParcelableEntity(entityType, lre.getEntity()), lre);
            }
        }
        if (pe == null) {
            return this.getNoMobicontrollerEvent();
        }

        return pe;
    }

    public ParcelableEvent searchEntity(int typeId, ParcelableEntitySearchForm entitySearchForm) throws RemoteException {
        ParcelableEvent entityListBackendResponseEvent = null;
        if(this.mobiController != null) {
            SearchEntityDTO dto = entitySearchForm.convertToDTO();
            EntityListBackendResponseEvent responseEvent = this.mobiController.searchEntity(typeId, dto);
            // Any status other than 1 is passed back wrapped, with no converted list, so callers
            // read the error from the original response.
            if (responseEvent.getStatus() != 1) {
                entityListBackendResponseEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                List<ParcelableBaseEntity> list = new ArrayList<ParcelableBaseEntity>();
                // A null list with status 1 gives a success event with an empty list, not a
                // failure.
                if (responseEvent.getList() != null) {
                    // Only ESTIMATE and PURCHASE_REQUEST ids are converted. Any other type id with
                    // status 1 still returns a success event, but its list is empty no matter how
                    // many items the controller returned.
                    if (typeId == EntityType.ESTIMATE.getId()) {
                        for (int i = 0; i < responseEvent.getList().size(); i++) {
                            // Each element is cast to the DTO class matching typeId. A list
                            // holding any other DTO class throws ClassCastException here instead
                            // of being skipped.
                            EstimateDTO estimateDTO = (EstimateDTO) responseEvent.getList().get(i);
                            ParcelableEstimate parcelable = new ParcelableEstimate(estimateDTO);
                            list.add(parcelable);
                        }
                    } else if (typeId == EntityType.PURCHASE_REQUEST.getId()) {
                        for (int i = 0; i < responseEvent.getList().size(); i++) {
                            PurchaseRequestDTO purchaseRequestDTO = (PurchaseRequestDTO) responseEvent.getList().get(i);
                            ParcelablePurchaseRequest parcelable = new ParcelablePurchaseRequest(purchaseRequestDTO);
                            list.add(parcelable);
                        }
                    }

                }
                // The list is typed as the common base class because it may hold either estimates
                // or purchase requests.
                entityListBackendResponseEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableBaseEntity.class, list, responseEvent);
            }

        }
        // This fallback fires only when the controller is null, because both status branches above
        // always assign a value. Every public method ends with this check, so none of them returns
        // null.
        if(entityListBackendResponseEvent==null) {
            entityListBackendResponseEvent = getNoMobicontrollerEvent();
        }

        return entityListBackendResponseEvent;
    }

    /**
     * Builds the Parcelable wrapper for a single entity DTO selected by type id. Returns null for
     * a non-positive id, a null dto, or any type other than ESTIMATE and PURCHASE_REQUEST.
     */
    private ParcelableBaseEntity getParcelableEntity(int entityTypeId, EntityDTO dto) {
        ParcelableBaseEntity entity = null;
        if(entityTypeId > 0 && dto != null) {
            EntityType entityType = EntityType.findByID(entityTypeId);
            // The dto is cast to the class that matches the looked-up type, so the id and the
            // dto's class must agree or a ClassCastException is thrown.
            switch (entityType) {
                case ESTIMATE:
                    entity = new ParcelableEstimate((EstimateDTO) dto);
                    break;
                case PURCHASE_REQUEST:
                    entity = new ParcelablePurchaseRequest((PurchaseRequestDTO)dto);
                    break;

            }
        }
        return entity;
    }

    /**
     * Adds the product to the given purchase request through the controller. On success it returns
     * the updated request that the controller sends back, not the one passed in.
     */
    public ParcelableEvent addPurchaseOrderItem(ParcelablePurchaseRequest parcelablePurchaseRequest,
                                                long productId) throws RemoteException {
        ParcelableEvent psResponse = null;
        // The conversion runs before the controller check, so a null argument throws
        // NullPointerException even when no controller is set.
        PurchaseRequestDTO  dto = parcelablePurchaseRequest.convertToDTO();
        if(mobiController != null) {
            EntityBackendResponseEvent responseEvent =
                    mobiController.addPurchaseOrderItem(dto, productId);
            if(responseEvent.getStatus() != 1) {
                psResponse = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                // A status of 1 is taken to mean getEntity() holds a PurchaseRequestDTO. Any other
                // entity class throws ClassCastException here.
                ParcelablePurchaseRequest parcelable = new ParcelablePurchaseRequest((PurchaseRequestDTO) responseEvent.getEntity());

                psResponse = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class, parcelable, responseEvent);
            }
        }
        if(psResponse==null) {
            psResponse = getNoMobicontrollerEvent();
        }

        return psResponse;
    }

    /**
     * Mirrors addPurchaseOrderItem. The caller receives the request returned after the item is
     * removed.
     */
    public ParcelableEvent deletePurchaseOrderItem(ParcelablePurchaseRequest parcelablePurchaseRequest,
                                                   long productId) throws RemoteException {
        ParcelableEvent psResponse = null;
        PurchaseRequestDTO  dto = parcelablePurchaseRequest.convertToDTO();
        if(mobiController != null) {
            EntityBackendResponseEvent responseEvent =
                    mobiController.deletePurchaseOrderItem(dto, productId);
            if(responseEvent.getStatus() != 1) {
                psResponse = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                ParcelablePurchaseRequest parcelable = new ParcelablePurchaseRequest((PurchaseRequestDTO) responseEvent.getEntity());
                psResponse = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class, parcelable, responseEvent);
            }
        }
        if(psResponse==null) {
            psResponse = getNoMobicontrollerEvent();
        }

        return psResponse;
    }

    /**
     * Sends the whole purchase request for checkout. On status 1 the event carries the request
     * that the controller returned.
     */
    public ParcelableEvent checkoutPurchaseRequest(ParcelablePurchaseRequest parcelablePurchaseRequest) throws RemoteException {
        ParcelableEvent psResponse = null;
        PurchaseRequestDTO  dto = parcelablePurchaseRequest.convertToDTO();
        if(mobiController != null) {
            EntityBackendResponseEvent responseEvent =
                    mobiController.checkoutPurchaseRequest(dto);
            if(responseEvent.getStatus() != 1) {
                psResponse = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                ParcelablePurchaseRequest parcelable = new ParcelablePurchaseRequest((PurchaseRequestDTO) responseEvent.getEntity());

                psResponse = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class, parcelable, responseEvent);
            }
        }
        if(psResponse==null) {
            psResponse = getNoMobicontrollerEvent();
        }

        return psResponse;
    }

    /**
     * Same shape as add and delete. Only the controller call differs.
     */
    public ParcelableEvent editPurchaseOrderItem(ParcelablePurchaseRequest parcelablePurchaseRequest,
                                                long productId) throws RemoteException {
        ParcelableEvent psResponse = null;
        PurchaseRequestDTO  dto = parcelablePurchaseRequest.convertToDTO();
        if(mobiController != null) {
            EntityBackendResponseEvent responseEvent =
                    mobiController.editPurchaseOrderItem(dto, productId);
            if(responseEvent.getStatus() != 1) {
                psResponse = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                ParcelablePurchaseRequest parcelable = new ParcelablePurchaseRequest((PurchaseRequestDTO) responseEvent.getEntity());
                psResponse = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class, parcelable, responseEvent);
            }
        }
        if(psResponse==null) {
            psResponse = getNoMobicontrollerEvent();
        }

        return psResponse;
    }

    /**
     * Returns every checklist item as a ParcelableCheckListItem. A null list with status 1 becomes
     * an empty list.
     */
    public ParcelableEvent getCheckList() throws RemoteException {
        ParcelableEvent backendResponseEvent = null;
        if(mobiController != null){
            ListBackendResponseEvent responseEvent = mobiController.getCheckList();
            if(responseEvent.getStatus() != 1) {
                backendResponseEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                List<ParcelableCheckListItem> list = new ArrayList<ParcelableCheckListItem>();
                if(responseEvent.getList() != null) {
                    for(int i=0; i<responseEvent.getList().size(); i++) {
                        CheckListItemDTO item = (CheckListItemDTO)responseEvent.getList().get(i);
                        ParcelableCheckListItem parcelable = new ParcelableCheckListItem(item);
                        list.add(parcelable);
                    }
                }
                backendResponseEvent = new ParcelableEvent<ParcelableCheckListItem>(ParcelableCheckListItem.class, list, responseEvent);
            }
        }
        if(backendResponseEvent==null) {
            backendResponseEvent = getNoMobicontrollerEvent();
        }

        return backendResponseEvent;
    }

    /**
     * Only the product search string is set on the search DTO. Every other search field keeps its
     * default from the DTO's constructor.
     */
    public ParcelableEvent searchLoadItem(String searchText) throws RemoteException {
        ParcelableEvent resultResponseEvent =  null;
        if(mobiController != null) {
                ProductSearchDTO productSearchDTO = new ProductSearchDTO();
                productSearchDTO.setProductSearchString(searchText);
                ListBackendResponseEvent responseEvent = mobiController.searchLoadItem(productSearchDTO);
                if(responseEvent.getStatus() != 1) {
                    resultResponseEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
                } else {
                    List<ParcelableLoadEventItem> resultListItems = new ArrayList<ParcelableLoadEventItem>();
                    if(responseEvent.getList() != null) {
                        for(int i=0; i<responseEvent.getList().size(); i++) {
                            LoadEventItemDTO dtoItem = (LoadEventItemDTO) responseEvent.getList().get(i);
                            ParcelableLoadEventItem parcelableItem = new ParcelableLoadEventItem(dtoItem);
                            resultListItems.add(parcelableItem);
                        }
                    }
                    resultResponseEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, resultListItems, responseEvent);
                }
        }

        if(resultResponseEvent==null) {
            resultResponseEvent = getNoMobicontrollerEvent();
        }

        return resultResponseEvent;
    }

    /**
     * Identical conversion to getLoadItemList. The two methods differ only in which controller
     * list they request for the estimate.
     */
    public ParcelableEvent getUnloadItemList(long estimateId) throws RemoteException {
        ParcelableEvent resultResponseEvent =  null;
        if(mobiController != null) {
            ListBackendResponseEvent responseEvent = mobiController.getUnLoadItemList(estimateId);
            if(responseEvent.getStatus() != 1) {
                resultResponseEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                List<ParcelableLoadEventItem> resultListItems = new ArrayList<ParcelableLoadEventItem>();
                if(responseEvent.getList() != null) {
                    for(int i=0; i<responseEvent.getList().size(); i++) {
                        LoadEventItemDTO dtoItem = (LoadEventItemDTO) responseEvent.getList().get(i);
                        ParcelableLoadEventItem parcelableItem = new ParcelableLoadEventItem(dtoItem);
                        resultListItems.add(parcelableItem);
                    }
                }
                resultResponseEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, resultListItems, responseEvent);
            }
        }

        if(resultResponseEvent==null) {
            resultResponseEvent = getNoMobicontrollerEvent();
        }

        return resultResponseEvent;
    }

    /**
     * Identical conversion to getUnloadItemList. The two methods differ only in which controller
     * list they request for the estimate.
     */
    public ParcelableEvent getLoadItemList(long estimateId) throws RemoteException {
        ParcelableEvent resultResponseEvent =  null;
        if(mobiController != null) {
            ListBackendResponseEvent responseEvent = mobiController.getLoadItemList(estimateId);
            if(responseEvent.getStatus() != 1) {
                resultResponseEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                List<ParcelableLoadEventItem> resultListItems = new ArrayList<ParcelableLoadEventItem>();
                if(responseEvent.getList() != null) {
                    for(int i=0; i<responseEvent.getList().size(); i++) {
                        LoadEventItemDTO dtoItem = (LoadEventItemDTO) responseEvent.getList().get(i);
                        ParcelableLoadEventItem parcelableItem = new ParcelableLoadEventItem(dtoItem);
                        resultListItems.add(parcelableItem);
                    }
                }
                resultResponseEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, resultListItems, responseEvent);
            }
        }

        if(resultResponseEvent==null) {
            resultResponseEvent = getNoMobicontrollerEvent();
        }

        return resultResponseEvent;
    }

    /**
     * Sends the load event with the event type fields exactly as they arrive from the parcelable.
     * The other send methods below overwrite those fields before sending.
     */
    public ParcelableEvent sendLoadEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {
        ParcelableEvent resultEvent =  null;

        if(mobiController != null) {
                LoadEventDTO eventDTO = parcelableLoadEvent.convertToDTO();
                BackendResponseEvent responseEvent = mobiController.sendLoadEvent(eventDTO);
                if(responseEvent.getStatus() != 1) {
                    resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
                } else {
                    // A status of 1 with a response that is not an ObjectBackendResponseEvent, or
                    // whose object is null, leaves resultEvent null. The method then returns
                    // getNoMobicontrollerEvent() even though the controller was present and
                    // reported success, so callers cannot tell those two cases apart.
                    if(responseEvent instanceof ObjectBackendResponseEvent) {
                        ParcelableLoadEvent resultItem = new ParcelableLoadEvent();
                        if(((ObjectBackendResponseEvent)responseEvent).getObject() != null ) {
                            resultEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, new ParcelableLoadEvent((LoadEventDTO)((ObjectBackendResponseEvent)responseEvent).getObject()), responseEvent);
                        }
                    }

                }
        }

        if(resultEvent==null) {
                resultEvent = getNoMobicontrollerEvent();
        }

        return resultEvent;
    }

    /**
     * Sets only the event type id. The load event type stays whatever the parcelable carried.
     */
    public ParcelableEvent sendDeliveryEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {
        ParcelableEvent resultEvent =  null;

        if(mobiController != null) {
            LoadEventDTO eventDTO = parcelableLoadEvent.convertToDTO();
            eventDTO.setEventTypeId(1); //For Delivery Event
            BackendResponseEvent responseEvent = mobiController.sendDeliveryEvent(eventDTO);
            if(responseEvent.getStatus() != 1) {
                resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                if(responseEvent instanceof ObjectBackendResponseEvent) {
                    ParcelableLoadEvent resultItem = new ParcelableLoadEvent();
                    if(((ObjectBackendResponseEvent)responseEvent).getObject() != null ) {
                        resultEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, new ParcelableLoadEvent((LoadEventDTO)((ObjectBackendResponseEvent)responseEvent).getObject()), responseEvent);
                    }
                }

            }
        }

        if(resultEvent==null) {
            resultEvent = getNoMobicontrollerEvent();
        }

        return resultEvent;
    }

    /**
     * Event type 2 with load event type 1. Any values set by the caller for these two fields are
     * replaced.
     */
    public ParcelableEvent addPartsEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {
        ParcelableEvent resultEvent =  null;

        if(mobiController != null) {
            LoadEventDTO eventDTO = parcelableLoadEvent.convertToDTO();
            eventDTO.setEventTypeId(2); //For Add Parts
            eventDTO.setLoadEventType(1); //For Loading Event
            BackendResponseEvent responseEvent = mobiController.sendAddPartsEvent(eventDTO);
            if(responseEvent.getStatus() != 1) {
                resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                if(responseEvent instanceof ObjectBackendResponseEvent) {
                    ParcelableLoadEvent resultItem = new ParcelableLoadEvent();
                    if(((ObjectBackendResponseEvent)responseEvent).getObject() != null ) {
                        resultEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, new ParcelableLoadEvent((LoadEventDTO)((ObjectBackendResponseEvent)responseEvent).getObject()), responseEvent);
                    }
                }

            }
        }

        if(resultEvent==null) {
            resultEvent = getNoMobicontrollerEvent();
        }

        return resultEvent;
    }

    /**
     * Event type 4 with load event type 1. Any values set by the caller for these two fields are
     * replaced.
     */
    public ParcelableEvent addLaborServicesEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {
        ParcelableEvent resultEvent =  null;

        if(mobiController != null) {
            LoadEventDTO eventDTO = parcelableLoadEvent.convertToDTO();
            eventDTO.setEventTypeId(4); //For Add Labor Services
            eventDTO.setLoadEventType(1); //For Loading Event
            BackendResponseEvent responseEvent = mobiController.sendAddLaborServicesEvent(eventDTO);
            if(responseEvent.getStatus() != 1) {
                resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                if(responseEvent instanceof ObjectBackendResponseEvent) {
                    ParcelableLoadEvent resultItem = new ParcelableLoadEvent();
                    if(((ObjectBackendResponseEvent)responseEvent).getObject() != null ) {
                        resultEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, new ParcelableLoadEvent((LoadEventDTO)((ObjectBackendResponseEvent)responseEvent).getObject()), responseEvent);
                    }
                }

            }
        }

        if(resultEvent==null) {
            resultEvent = getNoMobicontrollerEvent();
        }

        return resultEvent;
    }

    /**
     * Uses the same event type id as sendPickupItemsEvent. The two differ only in load event type,
     * 1 here and 2 there.
     */
    public ParcelableEvent sendDeliveryItemsEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {
        ParcelableEvent resultEvent =  null;

        if(mobiController != null) {
            LoadEventDTO eventDTO = parcelableLoadEvent.convertToDTO();
            eventDTO.setEventTypeId(3); //For Delivery Items
            eventDTO.setLoadEventType(1); //For delivery items
            BackendResponseEvent responseEvent = mobiController.sendDeliveryItemsEvent(eventDTO);
            if(responseEvent.getStatus() != 1) {
                resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                if(responseEvent instanceof ObjectBackendResponseEvent) {
                    ParcelableLoadEvent resultItem = new ParcelableLoadEvent();
                    if(((ObjectBackendResponseEvent)responseEvent).getObject() != null ) {
                        resultEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, new ParcelableLoadEvent((LoadEventDTO)((ObjectBackendResponseEvent)responseEvent).getObject()), responseEvent);
                    }
                }

            }
        }

        if(resultEvent==null) {
            resultEvent = getNoMobicontrollerEvent();
        }

        return resultEvent;
    }

    /**
     * Shares event type 3 with sendDeliveryItemsEvent. Load event type 2 is what separates pickup
     * from delivery.
     */
    public ParcelableEvent sendPickupItemsEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {
        ParcelableEvent resultEvent =  null;

        if(mobiController != null) {
            LoadEventDTO eventDTO = parcelableLoadEvent.convertToDTO();
            eventDTO.setEventTypeId(3); //For Delivery Items
            eventDTO.setLoadEventType(2); //For pickup items
            BackendResponseEvent responseEvent = mobiController.sendPickupItemsEvent(eventDTO);
            if(responseEvent.getStatus() != 1) {
                resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                if(responseEvent instanceof ObjectBackendResponseEvent) {
                    ParcelableLoadEvent resultItem = new ParcelableLoadEvent();
                    if(((ObjectBackendResponseEvent)responseEvent).getObject() != null ) {
                        resultEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, new ParcelableLoadEvent((LoadEventDTO)((ObjectBackendResponseEvent)responseEvent).getObject()), responseEvent);
                    }
                }

            }
        }

        if(resultEvent==null) {
            resultEvent = getNoMobicontrollerEvent();
        }

        return resultEvent;
    }

    /**
     * Converts the filter and returns each matching dashboard entry as a
     * ParcelableExpenseDashboard. A null list with status 1 becomes an empty list.
     */
    public ParcelableEvent getExpenseDashboardList(ParcelableExpenseDashboard parcelableExpenseDashboard)
            throws RemoteException {
        ParcelableEvent expenseDashboardList =  null;
        // Converted before the controller check, so a null argument throws NullPointerException
        // even without a controller.
        ExpenseDashboardDTO dto = parcelableExpenseDashboard.covnertToDTO();
        if(mobiController != null) {
            ListBackendResponseEvent responseEvent =
                    mobiController.getExpenseDashboardList(dto);
                if(responseEvent.getStatus() != 1) {
                    expenseDashboardList = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
                } else {
                    List<ParcelableExpenseDashboard> list = new ArrayList<>();
                    if(responseEvent.getList() != null) {
                        for(int i=0; i < responseEvent.getList().size(); i++) {
                            ExpenseDashboardDTO d = (ExpenseDashboardDTO)responseEvent.getList().get(i);
                            ParcelableExpenseDashboard parcelable = new ParcelableExpenseDashboard(d);
                            list.add(parcelable);
                        }
                    }
                    expenseDashboardList = new ParcelableEvent<ParcelableExpenseDashboard>(ParcelableExpenseDashboard.class, list, responseEvent);
                }

        }

        if(expenseDashboardList==null) {
            expenseDashboardList = getNoMobicontrollerEvent();
        }

        return expenseDashboardList;
    }

    /**
     * Builds the search DTO from the raw range and flag on every call, even when there is no
     * controller.
     */
    public ParcelableEvent getNonAvailabilityList(long fromDate, long toDate,
                                                  boolean defaultDefaultRange) throws RemoteException {
        ParcelableEvent parcelableEvent = null;

        NonAvailabilitySearchDTO naSearchDTO = new NonAvailabilitySearchDTO();
        naSearchDTO.setFromDate(fromDate);
        naSearchDTO.setToDate(toDate);
        naSearchDTO.setDefaultDateRange(defaultDefaultRange);
        if(mobiController != null) {
            ListBackendResponseEvent responseEvent =
                    mobiController.getNonAvailabilityList(naSearchDTO);
            if(responseEvent.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, responseEvent);
            } else {
                List<ParcelableNonAvailability> list = new ArrayList<>();
                if(responseEvent.getList() != null) {
                    for(int i=0; i < responseEvent.getList().size(); i++) {
                        NonAvailabilityDTO d = (NonAvailabilityDTO)responseEvent.getList().get(i);
                        ParcelableNonAvailability parcelable = new ParcelableNonAvailability(d);
                        list.add(parcelable);
                    }
                }
                parcelableEvent = new ParcelableEvent<ParcelableNonAvailability>(ParcelableNonAvailability.class, list, responseEvent);
            }

        }

        if(parcelableEvent==null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }

        return parcelableEvent;
    }

    /**
     * Sends the new entry and returns the entry that the controller sends back in getObject().
     */
    public ParcelableEvent addNonAvailability(ParcelableNonAvailability naParcelable) throws RemoteException {
        ParcelableEvent naEvent = null;
        NonAvailabilityDTO naDto = naParcelable.convertToDTO();
        if(mobiController != null) {
            ObjectBackendResponseEvent responseEvent = mobiController.addNonAvailability(naDto);
            if(responseEvent.getStatus() != 1) {
                naEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, responseEvent);
            } else {
                // Status 1 is taken to mean getObject() holds a NonAvailabilityDTO. Any other
                // class throws ClassCastException.
                ParcelableNonAvailability parcelableItem =
                        new ParcelableNonAvailability((NonAvailabilityDTO)responseEvent.getObject());
                naEvent = new ParcelableEvent<ParcelableNonAvailability>(ParcelableNonAvailability.class, parcelableItem, responseEvent);
            }

        }

        if(naEvent==null) {
            naEvent = getNoMobicontrollerEvent();
        }


        return naEvent;
    }

    /**
     * The request DTO carries only the id and the delete-all flag. The controller decides from the
     * flag how many entries are removed.
     */
    public ParcelableEvent deleteNonAvailability(long itemId, boolean flag) throws RemoteException {
        ParcelableEvent naEvent = null;
        NonAvailabilityDTO dto = new NonAvailabilityDTO();
        dto.setId(itemId);
        dto.setDeleteAllFlag(flag);

        if(mobiController != null) {
            ObjectBackendResponseEvent responseEvent = mobiController.deleteNonAvailability(dto);
            if(responseEvent.getStatus() != 1) {
                naEvent = new ParcelableEvent<ParcelableEvent> (ParcelableEvent.class, responseEvent);
            } else {
                // On success the event carries the object the controller returned for the
                // deletion, cast to NonAvailabilityDTO.
                ParcelableNonAvailability parcelableItem =
                        new ParcelableNonAvailability((NonAvailabilityDTO)responseEvent.getObject());
                naEvent = new ParcelableEvent<ParcelableNonAvailability>(ParcelableNonAvailability.class, parcelableItem, responseEvent);
            }

        }

        if(naEvent==null) {
            naEvent = getNoMobicontrollerEvent();
        }

        return naEvent;
    }

   public ParcelableEvent saveStoreAudit(ParcelableStoreAudit parcelableStoreAudit) throws RemoteException {

      ParcelableEvent<ParcelableStoreAudit> parcelableEvent=null;

      if(mobiController!=null){
         StoreAuditDTO storeAuditDTO=parcelableStoreAudit.convertToDTO();
         StoreAuditBackendResponseEvent backendResponseEvent=mobiController.saveStoreAudit(storeAuditDTO);

         // Only status 1 is treated as success. Any other value produces an event with no payload
         // that carries just the backend event, so the caller reads the status and details from
         // it.
         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableStoreAudit>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // The parameter is replaced with the audit the backend returned, so the caller gets
            // the saved version with any fields the backend set, not the object it sent.
            parcelableStoreAudit=new ParcelableStoreAudit(backendResponseEvent.getStoreAuditDTO());
            parcelableEvent=new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class,parcelableStoreAudit,backendResponseEvent);
         }
      }

      // Reached only when mobiController is null, because both status branches assign the event.
      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent getStoreAudit(long id) throws RemoteException {

      ParcelableEvent<ParcelableStoreAudit> parcelableEvent=null;

      if(mobiController!=null){
         StoreAuditBackendResponseEvent backendResponseEvent=mobiController.getStoreAudit(id);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableStoreAudit>(ParcelableEvent.class,backendResponseEvent);
         }else{
            ParcelableStoreAudit parcelableStoreAudit=new ParcelableStoreAudit(backendResponseEvent.getStoreAuditDTO());
            parcelableEvent=new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class,parcelableStoreAudit,backendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   /**
    * Returns a list payload in one event; on failure the event holds no list.
    */
   public ParcelableEvent<ParcelableStoreAudit> getStoreAuditList(long lingingDocumentId) throws RemoteException {

      ParcelableEvent<ParcelableStoreAudit> parcelableEvent=null;

      if(mobiController!=null){
         ListBackendResponseEvent backendResponseEvent=mobiController.getStoreAuditList(lingingDocumentId);

         if(backendResponseEvent.getStatus()!=1){
            // On failure no list is built. The event holds only the type tag and the backend
            // event.
            parcelableEvent= new ParcelableEvent<ParcelableStoreAudit>(ParcelableString.class,backendResponseEvent);
         }else{

            List<ParcelableStoreAudit> parcelableStoreAuditList=new ArrayList<>();
            StoreAuditDTO storeAuditDTO=null;
            // A success reply with a null list still produces a success event carrying an empty
            // list, not a failure.
            if(backendResponseEvent.getList()!=null) {
               for (int i = 0; i < backendResponseEvent.getList().size(); i++) {
                  // Each element is cast to StoreAuditDTO. An element of any other type throws
                  // ClassCastException, and no event is returned.
                  storeAuditDTO = (StoreAuditDTO) backendResponseEvent.getList().get(i);
                  ParcelableStoreAudit parcelableStoreAudit = new ParcelableStoreAudit(storeAuditDTO);
                  parcelableStoreAuditList.add(parcelableStoreAudit);
               }
            }
            parcelableEvent=new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class,parcelableStoreAuditList,backendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent editCustomerCredit(ParcelableCustomerCreditUpdate parcelableCustomerCreditUpdate) throws RemoteException {
      // The conversion runs before the controller check, so it happens even when the call ends
      // with the no-controller event.
      CustomerCreditBalanceUpdateDTO customerCreditBalanceUpdateDTO=parcelableCustomerCreditUpdate.convertToCustomerCreditBalanceUpdateDTO();

      ParcelableEvent<ParcelableCustomer> parcelableEvent=null;

      if(mobiController!=null){
         CustomerBackendResponseEvent backendResponseEvent=mobiController.editCustomerCredit(customerCreditBalanceUpdateDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent=new ParcelableEvent<ParcelableCustomer>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // The payload is the customer from the reply, so the caller sees the credit balance
            // after the edit.
            parcelableEvent=new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class,new ParcelableCustomer(backendResponseEvent.getCustomer()),backendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent savePlanogramAudit(ParcelablePlanogramAudit parcelablePlanogramAudit) throws RemoteException {

      ParcelableEvent<ParcelablePlanogramAudit> parcelableEvent=null;

      if(mobiController!=null){
         PlanogramAuditDTO planogramAuditDTO=parcelablePlanogramAudit.convertToPlanogramAuditDTO();
         PlanogramAuditBackendResponseEvent planogramAuditBackendResponseEvent=mobiController.savePlanogramAudit(planogramAuditDTO);

         if(planogramAuditBackendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelablePlanogramAudit>(ParcelableEvent.class,planogramAuditBackendResponseEvent);
         }else{
            // The input reference is overwritten with the audit returned by the backend before it
            // is wrapped.
            parcelablePlanogramAudit=new ParcelablePlanogramAudit(planogramAuditBackendResponseEvent.getPlanogramAuditDTO());
            parcelableEvent=new ParcelableEvent<ParcelablePlanogramAudit>(ParcelablePlanogramAudit.class,parcelablePlanogramAudit,planogramAuditBackendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent getPlanogramAudit(long id) throws RemoteException {
      ParcelableEvent<ParcelablePlanogramAudit> parcelableEvent=null;

      if(mobiController!=null){
         PlanogramAuditBackendResponseEvent planogramAuditBackendResponseEvent=mobiController.getPlanogramAudit(id);

         if(planogramAuditBackendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelablePlanogramAudit>(ParcelableEvent.class,planogramAuditBackendResponseEvent);
         }else{
            ParcelablePlanogramAudit parcelablePlanogramAudit=new ParcelablePlanogramAudit(planogramAuditBackendResponseEvent.getPlanogramAuditDTO());
            parcelableEvent=new ParcelableEvent<ParcelablePlanogramAudit>(ParcelablePlanogramAudit.class,parcelablePlanogramAudit,planogramAuditBackendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent getPlanogram(long id) throws RemoteException {
      ParcelableEvent<ParcelablePlanogram> parcelableEvent=null;

      if(mobiController!=null){
         PlanogramBackendResponseEvent planogramBackendResponseEvent=mobiController.getPlanogram(id);

         if(planogramBackendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelablePlanogram>(ParcelableEvent.class,planogramBackendResponseEvent);
         }else{
            ParcelablePlanogram parcelablePlanogram=new ParcelablePlanogram(planogramBackendResponseEvent.getPlanogramDTO());
            parcelableEvent=new ParcelableEvent<ParcelablePlanogram>(ParcelablePlanogram.class,parcelablePlanogram,planogramBackendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent copyEntityForms(ParcelableEntityCopyForms parcelableEntityCopyForms) throws RemoteException {

      ParcelableEvent<ParcelableString> parcelableEvent=null;

      if(mobiController!=null){
         EntityCopyFormsDTO entityCopyFormsDTO=parcelableEntityCopyForms.convertToDTO();
         BackendResponseEvent backendResponseEvent=mobiController.copyEntityForms(entityCopyFormsDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableString>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // Success here carries no data of its own. The string payload is a fixed placeholder,
            // and the outcome is in the wrapped backend event.
            ParcelableString parcelableString=new ParcelableString("");
            parcelableEvent=new ParcelableEvent<ParcelableString>(ParcelableString.class,parcelableString,backendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent getWarehouseList() throws RemoteException {

      ParcelableEvent<ParcelableWarehouse> parcelableEvent=null;

      if(mobiController!=null){
         ListBackendResponseEvent listBackendResponseEvent=mobiController.getWarehouseList();

         if(listBackendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableWarehouse>(ParcelableString.class,listBackendResponseEvent);
         }else{

            List<ParcelableWarehouse> parcelableWarehouseList=new ArrayList<>();
            WarehouseDTO warehouseDTO=null;
            if(listBackendResponseEvent.getList()!=null) {
               for (int i = 0; i < listBackendResponseEvent.getList().size(); i++) {
                  // Elements are cast to WarehouseDTO, so the controller's list must hold only
                  // that type.
                  warehouseDTO = (WarehouseDTO) listBackendResponseEvent.getList().get(i);
                  ParcelableWarehouse parcelableWarehouse = new ParcelableWarehouse(warehouseDTO);
                  parcelableWarehouseList.add(parcelableWarehouse);
               }
            }
            parcelableEvent=new ParcelableEvent<ParcelableWarehouse>(ParcelableWarehouse.class,parcelableWarehouseList,listBackendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent getCustomerInvoiceList(long customerId) throws RemoteException {

      ParcelableEvent<ParcelableInvoice> parcelableEvent=null;

      if(mobiController!=null){
         ListBackendResponseEvent listBackendResponseEvent=mobiController.getCustomerInvoiceList(customerId);

         if(listBackendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableInvoice>(ParcelableString.class,listBackendResponseEvent);
         }else{

            List<ParcelableInvoice> parcelableInvoiceList=new ArrayList<>();
            InvoiceDTO invoiceDTO=null;
            if(listBackendResponseEvent.getList()!=null) {
               for (int i = 0; i < listBackendResponseEvent.getList().size(); i++) {
                  // Elements are cast to InvoiceDTO; a null list gives an empty success list.
                  invoiceDTO = (InvoiceDTO) listBackendResponseEvent.getList().get(i);
                  ParcelableInvoice parcelableInvoice = new ParcelableInvoice(invoiceDTO);
                  parcelableInvoiceList.add(parcelableInvoice);
               }
            }
            parcelableEvent=new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class,parcelableInvoiceList,listBackendResponseEvent);
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent updateWarehouse(ParcelableWarehouse parcelableWarehouse) throws RemoteException {

      ParcelableEvent<ParcelableWarehouse> parcelableEvent=null;

      // A null warehouse never reaches the controller. It gets the same no-controller event as a
      // missing controller, so callers cannot tell these two cases apart from the result.
      if(parcelableWarehouse!=null) {
         WarehouseDTO warehouseDTO=parcelableWarehouse.convertToDTO();
         if(mobiController!=null){
            ListBackendResponseEvent listBackendResponseEvent=mobiController.updateWarehouse(warehouseDTO);

            if(listBackendResponseEvent.getStatus()!=1){
               parcelableEvent= new ParcelableEvent<ParcelableWarehouse>(ParcelableString.class,listBackendResponseEvent);
            }else{

               List<ParcelableWarehouse> parcelableWarehouseList=new ArrayList<>();
               WarehouseDTO returnedWarehouseDTO=null;
               if(listBackendResponseEvent.getList()!=null) {
                  for (int i = 0; i < listBackendResponseEvent.getList().size(); i++) {
                     returnedWarehouseDTO = (WarehouseDTO) listBackendResponseEvent.getList().get(i);
                     ParcelableWarehouse parcelableWarehouse2 = new ParcelableWarehouse(returnedWarehouseDTO);
                     parcelableWarehouseList.add(parcelableWarehouse2);
                  }
               }
               // The update replies with a list, so the caller gets warehouses as the backend
               // returns them, not the single object it sent.
               parcelableEvent=new ParcelableEvent<ParcelableWarehouse>(ParcelableWarehouse.class,parcelableWarehouseList,listBackendResponseEvent);
            }
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent addCustomerContact(ParcelableContact parcelableContact) throws RemoteException {

      ParcelableEvent<ParcelableContact> parcelableEvent=null;

      // A null contact also falls through to the no-controller event, the same result as having no
      // controller at all.
      if(parcelableContact!=null) {
         ContactDTO contactDTO=parcelableContact.convertToDTO();
         if(mobiController!=null){
            ListBackendResponseEvent listBackendResponseEvent=mobiController.addCustomerContact(contactDTO);

            if(listBackendResponseEvent.getStatus()!=1){
               parcelableEvent= new ParcelableEvent<ParcelableContact>(ParcelableString.class,listBackendResponseEvent);
            }else{

               List<ParcelableContact> parcelableContactList=new ArrayList<>();
               ContactDTO returnedContactDTO=null;
               if(listBackendResponseEvent.getList()!=null) {
                  for (int i = 0; i < listBackendResponseEvent.getList().size(); i++) {
                     returnedContactDTO = (ContactDTO) listBackendResponseEvent.getList().get(i);
                     ParcelableContact parcelableContactReturned = new ParcelableContact(returnedContactDTO);
                     parcelableContactList.add(parcelableContactReturned);
                  }
               }
               // Adding a contact replies with a list of contacts built from the backend reply,
               // not just the one that was added.
               parcelableEvent=new ParcelableEvent<ParcelableContact>(ParcelableContact.class,parcelableContactList,listBackendResponseEvent);
            }
         }
      }

      if(parcelableEvent==null){
         parcelableEvent=getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent addDiscount(ParcelableInvoiceDiscount parcelableInvoiceDiscount) throws RemoteException {
      InvoiceDiscountDTO invoiceDiscountDTO=parcelableInvoiceDiscount.convertToDTO();

      ParcelableEvent<ParcelableInvoiceDiscount> parcelableEvent=null;
      if(mobiController!=null){
         ObjectBackendResponseEvent backendResponseEvent=mobiController.addDiscount(invoiceDiscountDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent=new ParcelableEvent<ParcelableInvoiceDiscount>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // getObject() is cast to InvoiceDiscountDTO, so the controller must put that type in
            // the reply on success.
            parcelableEvent=new ParcelableEvent<ParcelableInvoiceDiscount>(ParcelableInvoiceDiscount.class,new ParcelableInvoiceDiscount((InvoiceDiscountDTO)backendResponseEvent.getObject()),backendResponseEvent);
         }
      }
      else{
         // With no controller, this asks the base service to start and still answers this call
         // with the no-controller event. The discount is not retried here, so the caller has to
         // repeat the request later.
         start();
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent removeDiscount(ParcelableInvoiceDiscount parcelableInvoiceDiscount) throws RemoteException {
      InvoiceDiscountDTO invoiceDiscountDTO=parcelableInvoiceDiscount.convertToDTO();

      ParcelableEvent<ParcelableInvoiceDiscount> parcelableEvent=null;
      if(mobiController!=null){
         ObjectBackendResponseEvent backendResponseEvent=mobiController.removeDiscount(invoiceDiscountDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent=new ParcelableEvent<ParcelableInvoiceDiscount>(ParcelableEvent.class,backendResponseEvent);
         }else{
            parcelableEvent=new ParcelableEvent<ParcelableInvoiceDiscount>(ParcelableInvoiceDiscount.class,new ParcelableInvoiceDiscount((InvoiceDiscountDTO)backendResponseEvent.getObject()),backendResponseEvent);
         }
      }
      else{
         // Same as addDiscount: start() is triggered, and this call still returns the
         // no-controller event without removing anything.
         start();
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent updateTax(ParcelableInvoiceTax parcelableInvoiceTax) throws RemoteException {
      InvoiceTaxDTO invoiceTaxDTO=parcelableInvoiceTax.convertToDTO();

      ParcelableEvent<ParcelableInvoice> parcelableEvent=null;
      if(mobiController!=null){
         // Logged at error level on every call with a controller, not only when the call fails.
         Log.e("MobiDebug","in MobiController calling updateTax()");
         ObjectBackendResponseEvent backendResponseEvent=mobiController.updateTax(invoiceTaxDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent=new ParcelableEvent<ParcelableInvoice>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // The object in the reply is cast to InvoiceDTO, so the caller receives the whole
            // invoice, not just the tax entry.
            parcelableEvent=new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class,new ParcelableInvoice((InvoiceDTO)backendResponseEvent.getObject()),backendResponseEvent);
         }
      }
      else{
         // The tax update is not retried after start(); this call returns the no-controller event.
         start();
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent cloneEstimate(long srcEstimateId) throws RemoteException {
      ParcelableEvent<ParcelableEstimate> parcelableEvent=null;
      if(mobiController!=null){
         ObjectBackendResponseEvent backendResponseEvent=mobiController.cloneEstimate(srcEstimateId);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent=new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // The success payload is the new estimate from the backend, cast to EstimateDTO, not
            // the source estimate.
            parcelableEvent=new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class,new ParcelableEstimate((EstimateDTO)backendResponseEvent.getObject()),backendResponseEvent);
         }
      }
      else{
         start();
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent storeAuditUpdateInventory(ParcelableStoreAudit parcelableStoreAudit) throws RemoteException {

      ParcelableEvent<ParcelableStoreAudit> parcelableEvent=null;

      if(mobiController!=null){
         StoreAuditDTO storeAuditDTO=parcelableStoreAudit.convertToDTO();
         StoreAuditBackendResponseEvent backendResponseEvent=mobiController.storeAuditUpdateInventory(storeAuditDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableStoreAudit>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // Returns the audit as the backend holds it after the inventory update.
            parcelableEvent=new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class,new ParcelableStoreAudit(backendResponseEvent.getStoreAuditDTO()),backendResponseEvent);
         }
      }
      else{
         start();
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public ParcelableEvent stockAuditUpdateInventory(ParcelableStockAudit parcelableStockAudit) throws RemoteException {

      ParcelableEvent<ParcelableStockAudit> parcelableEvent=null;

      if(mobiController!=null){
         StockAuditDTO stockAuditDTO=parcelableStockAudit.convertToDTO();
         StockAuditBackendResponseEvent backendResponseEvent=mobiController.stockAuditUpdateInventory(stockAuditDTO);

         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableStockAudit>(ParcelableEvent.class,backendResponseEvent);
         }else{
            // The payload comes from getStockAudit() on the reply, so it reflects the inventory
            // update the backend applied.
            parcelableEvent=new ParcelableEvent<ParcelableStockAudit>(ParcelableStockAudit.class,new ParcelableStockAudit(backendResponseEvent.getStockAudit()),backendResponseEvent);
         }
      }else{
         start();
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   public void storeRegistrationId(String registrationId){
      mobiController.storeRegistrationId(registrationId);
   }

   /**
    * Declared to throw Exception instead of RemoteException, so callers must handle a wider
    * checked type than the other methods.
    */
   public  ParcelableEvent getAccessableBranchList() throws Exception{

      ParcelableEvent<ParcelableBranchList> parcelableEvent=null;

      if(mobiController!=null){
         ListBackendResponseEvent listBackendResponseEvent= mobiController.getAccessableBranchList();

         if(listBackendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableBranchList>(ParcelableEvent.class,listBackendResponseEvent);
         }else{
            List<ParcelableBranchList> parcelableBranchLists= new ArrayList<>();
            BranchListDTO branchListDTO= null ;
            if(listBackendResponseEvent.getList()!=null){
               for(int i =0 ; i< listBackendResponseEvent.getList().size(); i++){
                  // Elements are cast to BranchListDTO; a null list gives an empty list on
                  // success.
                  branchListDTO= (BranchListDTO) listBackendResponseEvent.getList().get(i);
                  ParcelableBranchList parcelableBranchList= new ParcelableBranchList(branchListDTO);
                  parcelableBranchLists.add(parcelableBranchList);
               }
            }
            parcelableEvent= new ParcelableEvent<ParcelableBranchList>(ParcelableBranchList.class,parcelableBranchLists,listBackendResponseEvent);
         }
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }
   public ParcelableEvent getBuilderDocuments(long builderId) throws RemoteException {

      ParcelableEvent<ParcelableDocument> parcelableEvent=null;

      if(mobiController!=null){
         DocumentListBackendResponseEvent backendResponseEvent=mobiController.getBuilderDocuments(builderId);
         if(backendResponseEvent.getStatus()!=1){
            parcelableEvent= new ParcelableEvent<ParcelableDocument>(ParcelableEvent.class,backendResponseEvent);
         }else{
            List<ParcelableDocument> parcelableDocumentList= new ArrayList<>();
            DocumentDTO documentDTO= null ;
            if(backendResponseEvent.getList()!=null){
               for(int i =0 ; i< backendResponseEvent.getList().size(); i++){
                  // Elements are cast to DocumentDTO; a null list gives an empty success list.
                  documentDTO= backendResponseEvent.getList().get(i);
                  ParcelableDocument parcelableDocument= new ParcelableDocument(documentDTO);
                  parcelableDocumentList.add(parcelableDocument);
               }
            }
            parcelableEvent= new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class,parcelableDocumentList,backendResponseEvent);
         }
      }

      if(parcelableEvent==null) {
         parcelableEvent = getNoMobicontrollerEvent();
      }

      return parcelableEvent;
   }

   /**
    * Lets a client in the same process bind and call this service's methods directly through
    * getService(), with no parceling across a process boundary.
    */
   public class LocalBinder extends Binder {
      public MobiWorkBackgroundService getService() {
         return MobiWorkBackgroundService.this;
      }
   }
}
