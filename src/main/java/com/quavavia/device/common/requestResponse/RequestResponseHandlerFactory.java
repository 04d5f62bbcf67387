package com.quavavia.device.common.requestResponse;

import com.quavavia.device.common.MobiController;
import com.quavavia.device.common.event.backend.response.GetStoreAuditListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AcknowledgeAlarmBackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddActivityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddCreditCardPaymentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddCustomerDocumentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddCustomerInstalledProductRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddCustomerNoteRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddCustomerRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddDiscountRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddEntityDocumentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddEntityImageRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddEntityNoteRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddEntityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddEstimateItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddEstimateRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddFormImageRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddGenericEntityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddInstalledProductRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddInvoiceNoteRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddInvoiceRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddJobCostingRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddNonAvailabilityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddOnlineSalesOrderRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddPoiRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddProductInventoryRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddProductRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddProjectActionRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddPurchaseOrderItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddReminderRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddRetainerPaymentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddSalesInvoiceRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddSalesOrderDocumentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddSalesOrderPaymentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddSalesOrderRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddSalesOrderReturnItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddSalesOrderReturnRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddSalesReturnItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddSalesReturnRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddStockReceivalRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddTaskCommentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddTaskDocumentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddTaskListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddTaskRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddToShoppingCartRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddWorkOrderDocumentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddWorkOrderFormSignatureRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddWorkOrderNoteRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddWorkOrderRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AdjustStockRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AskBidQuestionRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AssignAssetToUserRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AutoLoginRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.BuilderDocumentsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.ChangeWorkOrderBidRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.CheckoutOnlineSalesOrderRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.CheckoutPurchaseRequestRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.CheckoutSalesOrderReturnRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.CheckoutSalesReturnRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.CloneEstimateRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.CloseAlarmRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.ConfirmExpressCheckoutRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.CopyEntityFormsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.CustomerDocumentsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteActivityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteCustomerDocumentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteEntityDocumentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteEntityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteEstimateItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteEstimateRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteFilledFormRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteFromShoppingCartRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteInvoiceRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteJobCostingRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteMessageRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteNonAvailabilityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeletePurchaseOrderItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteSalesOrderDocumentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteSalesOrderRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteSalesOrderReturnItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteSalesOrderReturnRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteSalesReturnItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteSalesReturnRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteTaskDocumentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteTaskListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteTaskRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeleteWorkOrderDocumentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.DeliveryEventRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.EditCustomerCreditRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.EditCustomerRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.EditEstimateItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.EditPurchaseOrderItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.EntityDocumentsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.ExecuteEntityActionRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.FieldLookupRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetAcceptWorkOrderListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetAcceptWorkOrderRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetAccessableMessageUserListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetActivityCustomActivityTypeListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetActivityListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetAlarmListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetAllClientFormListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetAllFormListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetAllProductListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetAssetCategoryListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetAssetTypeListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetAssignWorkOrderListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetAvailableWorkOrderListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetAvailableWorkOrderRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetBraintreeClientTokenRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetBranchListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetCheckListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetClientCustomerSettingsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetClientSettingsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetCurrentActivityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetCustomStatusListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetCustomWorkOrderListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetCustomerAddressListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetCustomerContactListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.AddCustomerContactRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetCustomerInstalledProductListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetCustomerInvoiceListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetCustomerListFilledFormsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetCustomerListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetCustomerNotesRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetCustomerRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetEntityCategoryListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetEntityFilledFormListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetEntityFormListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetEntityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetEntityTimeTrackingListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetEstimateRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetExpenseDashboardListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetFilledFormByIdRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetFilledFormRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetFormCategoryListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetFormRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetGenericEntityListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetGenericEntityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetInstalledProductRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetJobCostingRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetLinkedAccountFormListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetLoadItemListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetMessageListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetMessageRecipientListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetMessageRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetMessageSentMessageListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetMessageSentMessageRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetNearbyWorkOrderListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetNonAvailabilityListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetNotificationInfoListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetNotificationsListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetOpenTokSessionRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetPaymentTypeListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetPaypalConfigRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetPendingSalesOrderListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetPermissionsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetPlanogramAuditRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetPlanogramRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetPoiCategoryListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetPriceListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetProductCategoryListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetProductListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetProductRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetProductSupplierListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetProjectListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetProjectRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetRetainerRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetSalesAchievementListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetSalesOrderListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetSalesOrderRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetSalesOrderReturnRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetSalesOrderTypeListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetSalesRankingListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetSalesReturnRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetStockReceivalListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetStoreAuditRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetStorePlanogramAuditListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetStorePlanogramListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetTaskCategoryListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetTaskListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetTaskListsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetTaskRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetTimesheetListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetUnloadItemListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetUserListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetUserRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetUserTypeListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetWarehouseListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetWorkOrderDetailsListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetWorkOrderFilledFormListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetWorkOrderListFilledFormsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetWorkOrderLocationNotesRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetWorkOrderPlanogramListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetWorkOrderProjectRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetWorkOrderRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.GetWorkOrderTypeListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.InvoiceDetailsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.LastKnownLocationRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.LoadEventRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.LoadInventoryRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.LoginRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.MultipleChoiceFieldListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.NearByCustomerRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.PaymentDetailsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.RemoveAllInventoryRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.RemoveDiscountRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.RemoveProductInventoryRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.ResolveWorkOrderEquipmentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.ResumeActivityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SalesOrderDocumentsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SaveFilledFormRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SavePlanogramAuditRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SaveStoreAuditRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchActionItemListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchCustomerRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchEntityListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchEquipmentListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchEstimateListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchFilledFormListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchJobCostingListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchLoadItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchOnlineProductListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchPoiListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchProductListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchReminderListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchSalesOrderListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchSalesOrderReturnListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchSalesReturnListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchStockAuditListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchStoreListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchStoreProductListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchTimeTrackingListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SearchWorkOrderListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendActivityStatusChangeEventListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendDeviceEventListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendDeviceEventRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendDeviceInfoRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendDeviceStartUpRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendEmergencyMessageRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendEntityReadEventListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendGeoTagRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendHeartBeatRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendInstalledProductStatusChangeEventListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendLocationsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendLogoutRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendMessageRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendMobiRuleEventRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendRemoteLoggingRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SendWorkOrderStatusChangeEventListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SetActivityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SetExpressCheckoutRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SetTaskListPrioritiesRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SetTaskListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SetTaskRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SetWorkOrderCustomPropertiesRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.SetWorkOrderRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.StartActivityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.StartShiftRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.StopActivityRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.StopShiftRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.TaskDocumentsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.TaskSearchRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.TransferStockRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateActionItemListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateActionItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateCheckListItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateDeliveryItemPickupStatusRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateDeliveryItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateEntityActionRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateEntityTimeTrackingListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateInventoryStockAuditRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateInventoryStoreAuditRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateProductInventoryRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateProjectCrewRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateSalesOrderReturnItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateSalesReturnItemRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateShoppingCartRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateStockAuditRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateStockReceivalRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateTaxRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateTimesheetPoiRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateUserLocationModeRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateWarehouseRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateWorkOrderAcceptStatusRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateWorkOrderAssignmentRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateWorkOrderPartRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UpdateWorkOrderPartUsedRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.UserInventoryListRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.WorkOrderBillingHistoryRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.handlers.WorkOrderDocumentsRequestResponseHandler;
import com.quavavia.device.common.requestResponse.local.RequestResponseHandlerGetDebugSmsText;

/**
 * Static lookup from integer request type codes to handler classes. Mapped codes run from 1 to 324
 * with gaps. Every call constructs its own handler, and the class holds no state beyond the log
 * tag.
 */
public class RequestResponseHandlerFactory {
    /**
     * getName returns the fully qualified name, so log entries carry
     * "com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory" rather than the
     * short class name.
     */
    private static final String LOG_TAG = RequestResponseHandlerFactory.class.getName();

    /**
     * Private so the class is used only through its static method and never instantiated.
     */
    private RequestResponseHandlerFactory() {
    }

    /**
     * Maps a numeric request type to a newly constructed handler bound to the given controller.
     * Every call builds a new instance, so no handler object is reused across calls. Codes with no
     * case return null: zero, negatives, anything above 324, and the gaps inside that range.
     * Callers must check the result before using it. On the unmapped path the controller is
     * dereferenced to reach its log service, so a null controller there throws
     * NullPointerException instead of returning null.
     */
    public static RequestResponseHandler getRequestResponseHandler(int requestType, MobiController controller) {
        RequestResponseHandler handler;

        // Each code is a case label of an int switch, so Java rejects a code that appears twice at
        // compile time; giving a code a different handler means changing its existing case, not
        // adding another. Several codes do build the same handler class. The requestType is never
        // passed to the handler, so a handler cannot learn from this factory which code selected
        // it.
        switch (requestType) {
            // Lowest mapped code. Zero and every negative value reach default and return null.
            case 1:
                handler = new LoginRequestResponseHandler();
                break;
            case 2:
                handler = new SendLocationsRequestResponseHandler();
                break;
            case 3:
                handler = new GetAlarmListRequestResponseHandler();
                break;
            case 4:
                handler = new AcknowledgeAlarmBackendRequestResponseHandler();
                break;
            case 5:
                handler = new SearchWorkOrderListRequestResponseHandler();
                break;

            case 6:
                handler = new GetWorkOrderRequestResponseHandler();
                break;
            case 7:
                handler = new GetMessageListRequestResponseHandler();
                break;
            case 8:
                handler = new GetMessageRequestResponseHandler();
                break;
            case 9:
                handler = new SendMessageRequestResponseHandler();
                break;
            case 10:
                handler = new SendHeartBeatRequestResponseHandler();
                break;
            case 11:
                handler = new SendDeviceInfoRequestResponseHandler();
                break;
            case 12:
                handler = new SendDeviceStartUpRequestResponseHandler();
                break;
            case 13:
                handler = new SetWorkOrderRequestResponseHandler();
                break;
            case 14:
                handler = new CloseAlarmRequestResponseHandler();
                break;
            case 15:
                handler = new AddWorkOrderNoteRequestResponseHandler();
                break;
            case 16:
                handler = new GetMessageRecipientListRequestResponseHandler();
                break;
            case 17:
                handler = new DeleteMessageRequestResponseHandler();
                break;
            case 18:
                handler = new ResolveWorkOrderEquipmentRequestResponseHandler();
                break;
            case 19:
                handler = new GetTaskRequestResponseHandler();
                break;
            case 20:
                handler = new GetTaskListRequestResponseHandler();
                break;
            case 21:
                handler = new GetTaskListsRequestResponseHandler();
                break;
            case 22:
                handler = new AddTaskRequestResponseHandler();
                break;
            case 23:
                handler = new DeleteTaskRequestResponseHandler();
                break;
            case 24:
                handler = new DeleteTaskListRequestResponseHandler();
                break;
            case 25:
                handler = new SetTaskRequestResponseHandler();
                break;
            case 26:
                handler = new AddTaskListRequestResponseHandler();
                break;
            case 27:
                handler = new SetTaskListRequestResponseHandler();
                break;
            case 28:
                handler = new GetMessageSentMessageListRequestResponseHandler();
                break;
            case 29:
                handler = new GetMessageSentMessageRequestResponseHandler();
                break;
            case 30:
                handler = new SetTaskListPrioritiesRequestResponseHandler();
                break;
            case 31:
                handler = new GetTaskCategoryListRequestResponseHandler();
                break;
            case 32:
                handler = new SendRemoteLoggingRequestResponseHandler();
                break;
            case 33:
                handler = new GetActivityListRequestResponseHandler();
                break;
            // There is no case for code 34. It falls to default and returns null with an error
            // logged.
            case 35:
                handler = new GetActivityCustomActivityTypeListRequestResponseHandler();
                break;
            case 36:
                handler = new AddActivityRequestResponseHandler();
                break;
            case 37:
                handler = new DeleteActivityRequestResponseHandler();
                break;
            case 38:
                handler = new GetNotificationsListRequestResponseHandler();
                break;
            case 39:
                handler = new SetActivityRequestResponseHandler();
                break;
            // There is no case for code 40, so it reaches default and returns null.
            case 41:
                handler = new SetWorkOrderCustomPropertiesRequestResponseHandler();
                break;
            case 42:
                handler = new AddTaskCommentRequestResponseHandler();
                break;
            case 43:
                handler = new SaveFilledFormRequestResponseHandler();
                break;
            case 44:
                handler = new StartActivityRequestResponseHandler();
                break;
            case 45:
                handler = new StopActivityRequestResponseHandler();
                break;
            case 46:
                handler = new GetCurrentActivityRequestResponseHandler();
                break;
            // This handler comes from the local package rather than the backend handlers package.
            // It is still bound to the controller below like every other handler.
            case 47:
                handler = new RequestResponseHandlerGetDebugSmsText();
                break;
            case 48:
                handler = new ResumeActivityRequestResponseHandler();
                break;
            case 49:
                handler = new TaskSearchRequestResponseHandler();
                break;
            case 50:
                handler = new GetClientSettingsRequestResponseHandler();
                break;
            case 51:
                handler = new WorkOrderDocumentsRequestResponseHandler();
                break;
            case 52:
                handler = new TaskDocumentsRequestResponseHandler();
                break;
            case 53:
                handler = new AddWorkOrderDocumentRequestResponseHandler();
                break;
            case 54:
                handler = new AddTaskDocumentRequestResponseHandler();
                break;
            case 55:
                handler = new DeleteTaskDocumentRequestResponseHandler();
                break;
            case 56:
                handler = new DeleteWorkOrderDocumentRequestResponseHandler();
                break;
            case 57:
                handler = new AddWorkOrderFormSignatureRequestResponseHandler();
                break;
            case 58:
                handler = new GetRetainerRequestResponseHandler();
                break;
            case 59:
                handler = new GetPaymentTypeListRequestResponseHandler();
                break;
            case 60:
                handler = new AddRetainerPaymentRequestResponseHandler();
                break;
            case 61:
                handler = new AddCreditCardPaymentRequestResponseHandler();
                break;
            case 62:
                handler = new SetExpressCheckoutRequestResponseHandler();
                break;
            case 63:
                handler = new ConfirmExpressCheckoutRequestResponseHandler();
                break;
            case 64:
                handler = new WorkOrderBillingHistoryRequestResponseHandler();
                break;
            case 65:
                handler = new InvoiceDetailsRequestResponseHandler();
                break;
            case 66:
                handler = new PaymentDetailsRequestResponseHandler();
                break;
            case 67:
                handler = new GetPermissionsRequestResponseHandler();
                break;
            // Codes 68 and 69 have no case; both reach default and return null.
            case 70:
                handler = new AddInvoiceRequestResponseHandler();
                break;
            case 71:
                handler = new UpdateUserLocationModeRequestResponseHandler();
                break;
            case 72:
                handler = new SendDeviceEventRequestResponseHandler();
                break;
            case 73:
                handler = new GetCustomerListRequestResponseHandler();
                break;
            case 74:
                handler = new GetProductListRequestResponseHandler();
                break;
            case 75:
                handler = new AddSalesInvoiceRequestResponseHandler();
                break;
            case 76:
                handler = new GetCustomerAddressListRequestResponseHandler();
                break;
            case 77:
                handler = new AddWorkOrderRequestResponseHandler();
                break;
            case 78:
                handler = new AddCustomerRequestResponseHandler();
                break;
            case 79:
                handler = new SearchCustomerRequestResponseHandler();
                break;
            case 80:
                handler = new GetEntityFormListRequestResponseHandler();
                break;
            case 81:
                handler = new GetWorkOrderFilledFormListRequestResponseHandler();
                break;
            case 82:
                handler = new DeleteFilledFormRequestResponseHandler();
                break;
            case 83:
                handler = new StartShiftRequestResponseHandler();
                break;
            case 84:
                handler = new StopShiftRequestResponseHandler();
                break;
            case 85:
                // All these status-list codes share one class, so the constructor arguments are
                // the only thing that tells their handlers apart. The first argument does not
                // follow the request code. Here 85 passes 1, 109 passes 2, 125 passes 3 and 163
                // passes 4. Beyond that the codes jump: 168 passes 12, 178 passes 13, 192 passes
                // 14, 288 passes 17, 255 passes 18, 272 passes 20, 273 passes 21 and 317 passes
                // 23. Across the whole switch each (number, flag) pair appears once.
                handler = new GetCustomStatusListRequestResponseHandler(1, false);
                break;
            case 86:
                handler = new GetPaypalConfigRequestResponseHandler();
                break;
            case 87:
                handler = new EditCustomerRequestResponseHandler();
                break;
            case 88:
                handler = new NearByCustomerRequestResponseHandler();
                break;
            case 89:
                handler = new DeleteInvoiceRequestResponseHandler();
                break;
            case 90:
                handler = new SendDeviceEventListRequestResponseHandler();
                break;
            case 91:
                handler = new SendEmergencyMessageRequestResponseHandler();
                break;
            case 92:
                handler = new CustomerDocumentsRequestResponseHandler();
                break;
            case 93:
                handler = new AddCustomerDocumentRequestResponseHandler();
                break;
            case 94:
                handler = new DeleteCustomerDocumentRequestResponseHandler();
                break;
            case 95:
                handler = new GetCustomerNotesRequestResponseHandler();
                break;
            case 96:
                handler = new AddCustomerNoteRequestResponseHandler();
                break;
            case 97:
                handler = new GetCustomerRequestResponseHandler();
                break;
            case 98:
                handler = new AddFormImageRequestResponseHandler();
                break;
            case 99:
                handler = new GetFormRequestResponseHandler();
                break;
            case 100:
                handler = new GetFilledFormRequestResponseHandler();
                break;
            case 101:
                handler = new GetInstalledProductRequestResponseHandler();
                break;
            case 102:
                handler = new GetCustomerInstalledProductListRequestResponseHandler();
                break;
            case 103:
                handler = new AddInstalledProductRequestResponseHandler();
                break;
            case 104:
                handler = new GetWorkOrderDetailsListRequestResponseHandler();
                break;
            case 105:
                handler = new SearchProductListRequestResponseHandler();
                break;
            case 106:
                handler = new FieldLookupRequestResponseHandler();
                break;
            case 107:
                handler = new SendGeoTagRequestResponseHandler();
                break;
            case 108:
                handler = new GetCustomerListFilledFormsRequestResponseHandler();
                break;
            case 109:
                handler = new GetCustomStatusListRequestResponseHandler(2, false);
                break;
            case 110:
                handler = new GetWorkOrderTypeListRequestResponseHandler();
                break;
            case 111:
                handler = new GetTimesheetListRequestResponseHandler();
                break;
            case 112:
                handler = new SearchPoiListRequestResponseHandler();
                break;
            case 113:
                // Codes 113 and 114 build the same class and differ only in the boolean passed to
                // its constructor. The handler sees the flag, not the code.
                handler = new AddPoiRequestResponseHandler(true);
                break;
            case 114:
                // The false-flag counterpart of code 113.
                handler = new AddPoiRequestResponseHandler(false);
                break;
            case 115:
                handler = new GetPoiCategoryListRequestResponseHandler();
                break;
            case 116:
                handler = new GetSalesOrderRequestResponseHandler();
                break;
            case 117:
                handler = new AddSalesOrderRequestResponseHandler();
                break;
            // Builds the same handler as 117 with the same no-argument constructor. Nothing here
            // passes the code on, so the resulting handlers for 117 and 118 are indistinguishable
            // at construction.
            case 118:
                handler = new AddSalesOrderRequestResponseHandler();
                break;
            case 119:
                handler = new DeleteSalesOrderRequestResponseHandler();
                break;
            case 120:
                handler = new GetSalesOrderListRequestResponseHandler();
                break;
            case 121:
                handler = new UpdateTimesheetPoiRequestResponseHandler();
                break;
            case 122:
                handler = new UserInventoryListRequestResponseHandler();
                break;
            case 123:
                handler = new GetPendingSalesOrderListRequestResponseHandler();
                break;
            case 124:
                handler = new GetSalesOrderTypeListRequestResponseHandler();
                break;
            case 125:
                handler = new GetCustomStatusListRequestResponseHandler(3, false);
                break;
            case 126:
                handler = new GetWorkOrderLocationNotesRequestResponseHandler();
                break;
            case 127:
                handler = new AddProductRequestResponseHandler();
                break;
            case 128:
                handler = new GetProductCategoryListRequestResponseHandler();
                break;
            case 129:
                // Passes the same first argument as code 85; only the true flag separates this
                // handler from that one.
                handler = new GetCustomStatusListRequestResponseHandler(1, true);
                break;
            case 130:
                handler = new AddToShoppingCartRequestResponseHandler();
                break;
            case 131:
                handler = new UpdateShoppingCartRequestResponseHandler();
                break;
            case 132:
                handler = new DeleteFromShoppingCartRequestResponseHandler();
                break;
            case 133:
                handler = new CheckoutOnlineSalesOrderRequestResponseHandler();
                break;
            case 134:
                handler = new SearchOnlineProductListRequestResponseHandler();
                break;
            case 135:
                handler = new SendWorkOrderStatusChangeEventListRequestResponseHandler();
                break;
            case 136:
                handler = new GetCustomWorkOrderListRequestResponseHandler();
                break;
            case 137:
                handler = new GetNearbyWorkOrderListRequestResponseHandler();
                break;
            case 138:
                handler = new MultipleChoiceFieldListRequestResponseHandler();
                break;
            case 139:
                handler = new GetAllFormListRequestResponseHandler();
                break;
            case 140:
                handler = new SendActivityStatusChangeEventListRequestResponseHandler();
                break;
            case 141:
                handler = new SearchStoreProductListRequestResponseHandler();
                break;
            case 142:
                handler = new UpdateProductInventoryRequestResponseHandler();
                break;
            case 143:
                handler = new SalesOrderDocumentsRequestResponseHandler();
                break;
            case 144:
                handler = new AddSalesOrderDocumentRequestResponseHandler();
                break;
            case 145:
                handler = new DeleteSalesOrderDocumentRequestResponseHandler();
                break;
            case 146:
                handler = new GetWorkOrderListFilledFormsRequestResponseHandler();
                break;
            case 147:
                handler = new GetAllProductListRequestResponseHandler();
                break;
            case 148:
                handler = new SearchEquipmentListRequestResponseHandler();
                break;
            case 149:
                handler = new SendLogoutRequestResponseHandler();
                break;
            case 150:
                handler = new SendInstalledProductStatusChangeEventListRequestResponseHandler();
                break;
            case 151:
                handler = new AutoLoginRequestResponseHandler();
                break;
            case 152:
                handler = new SearchFilledFormListRequestResponseHandler();
                break;
            case 153:
                handler = new SendEntityReadEventListRequestResponseHandler();
                break;
            case 154:
                handler = new GetAccessableMessageUserListRequestResponseHandler();
                break;
            case 155:
                handler = new GetSalesAchievementListRequestResponseHandler();
                break;
            case 156:
                handler = new GetSalesRankingListRequestResponseHandler();
                break;
            case 157:
                handler = new SearchSalesOrderListRequestResponseHandler();
                break;
            case 158:
                handler = new SendMobiRuleEventRequestResponseHandler();
                break;
            case 159:
                handler = new AddCustomerInstalledProductRequestResponseHandler();
                break;
            case 160:
                handler = new GetAvailableWorkOrderListRequestResponseHandler();
                break;
            case 161:
                handler = new ChangeWorkOrderBidRequestResponseHandler();
                break;
            case 162:
                handler = new GetAvailableWorkOrderRequestResponseHandler();
                break;
            case 163:
                handler = new GetCustomStatusListRequestResponseHandler(4, false);
                break;
            case 164:
                handler = new UpdateDeliveryItemRequestResponseHandler();
                break;
            case 165:
                handler = new AskBidQuestionRequestResponseHandler();
                break;
            case 166:
                handler = new AddInvoiceNoteRequestResponseHandler();
                break;
            // Code 167 has no case and returns null through default.
            case 168:
                handler = new GetCustomStatusListRequestResponseHandler(12, false);
                break;
            case 169:
                handler = new GetLinkedAccountFormListRequestResponseHandler();
                break;
            case 170:
                handler = new UpdateDeliveryItemPickupStatusRequestResponseHandler();
                break;
            case 171:
                handler = new GetProductSupplierListRequestResponseHandler();
                break;
            case 172:
                handler = new GetBraintreeClientTokenRequestResponseHandler();
                break;
            case 173:
                handler = new GetGenericEntityListRequestResponseHandler();
                break;
            case 174:
                handler = new GetGenericEntityRequestResponseHandler();
                break;
            case 175:
                handler = new AddGenericEntityRequestResponseHandler();
                break;
            // Same class and constructor as 175, so both codes yield identical handlers from this
            // method.
            case 176:
                handler = new AddGenericEntityRequestResponseHandler();
                break;
            // Code 177 has no case and returns null through default.
            case 178:
                handler = new GetCustomStatusListRequestResponseHandler(13, false);
                break;
            case 179:
                handler = new GetEntityCategoryListRequestResponseHandler();
                break;
            case 180:
                handler = new AddEntityNoteRequestResponseHandler();
                break;
            case 181:
                handler = new EntityDocumentsRequestResponseHandler();
                break;
            case 182:
                handler = new AddEntityDocumentRequestResponseHandler();
                break;
            case 183:
                handler = new DeleteEntityDocumentRequestResponseHandler();
                break;
            case 184:
                handler = new AddReminderRequestResponseHandler();
                break;
            case 185:
                handler = new SearchReminderListRequestResponseHandler();
                break;
            case 186:
                handler = new GetNotificationInfoListRequestResponseHandler();
                break;
            case 187:
                handler = new SearchActionItemListRequestResponseHandler();
                break;
            case 188:
                handler = new UpdateActionItemRequestResponseHandler();
                break;
            case 189:
                handler = new SearchStoreListRequestResponseHandler();
                break;
            case 190:
                handler = new GetAssetTypeListRequestResponseHandler();
                break;
            case 191:
                handler = new GetAssetCategoryListRequestResponseHandler();
                break;
            case 192:
                handler = new GetCustomStatusListRequestResponseHandler(14, false);
                break;
            case 193:
                handler = new GetFilledFormByIdRequestResponseHandler();
                break;
            case 194:
                handler = new AddProductInventoryRequestResponseHandler();
                break;
            case 195:
                handler = new RemoveProductInventoryRequestResponseHandler();
                break;
            case 196:
                handler = new RemoveAllInventoryRequestResponseHandler();
                break;
            case 197:
                handler = new LastKnownLocationRequestResponseHandler();
                break;
            case 198:
                handler = new ExecuteEntityActionRequestResponseHandler();
                break;
            case 199:
                handler = new GetAcceptWorkOrderListRequestResponseHandler();
                break;
            case 200:
                handler = new GetAssignWorkOrderListRequestResponseHandler();
                break;
            case 201:
                handler = new UpdateWorkOrderAcceptStatusRequestResponseHandler();
                break;
            case 202:
                handler = new GetAcceptWorkOrderRequestResponseHandler();
                break;
            case 203:
                handler = new LoadInventoryRequestResponseHandler();
                break;
            case 204:
                handler = new AddOnlineSalesOrderRequestResponseHandler();
                break;
            case 205:
                handler = new GetOpenTokSessionRequestResponseHandler();
                break;
            case 206:
                handler = new GetClientCustomerSettingsRequestResponseHandler();
                break;
            case 207:
                handler = new GetCustomerContactListRequestResponseHandler();
                break;
            case 208:
                handler = new GetUserListRequestResponseHandler();
                break;
            case 209:
                handler = new GetUserRequestResponseHandler();
                break;
            case 210:
                handler = new GetFormCategoryListRequestResponseHandler();
                break;
            case 211:
                handler = new GetEntityFilledFormListRequestResponseHandler();
                break;
            case 212:
                handler = new GetProjectListRequestResponseHandler();
                break;
            case 213:
                handler = new GetProjectRequestResponseHandler();
                break;
            // Codes 214 and 215 have no case; both return null through default.
            case 216:
                handler = new GetEntityTimeTrackingListRequestResponseHandler();
                break;
            case 217:
                handler = new UpdateEntityTimeTrackingListRequestResponseHandler();
                break;
            case 218:
                handler = new UpdateProjectCrewRequestResponseHandler();
                break;
            case 219:
                handler = new CopyEntityFormsRequestResponseHandler();
                break;
            case 220:
                handler = new GetStorePlanogramListRequestResponseHandler();
                break;
            case 221:
                handler = new SavePlanogramAuditRequestResponseHandler();
                break;
            case 222:
                handler = new GetStorePlanogramAuditListRequestResponseHandler();
                break;
            case 223:
                handler = new GetProductRequestResponseHandler();
                break;
            case 224:
                handler = new UpdateActionItemListRequestResponseHandler();
                break;
            case 225:
                handler = new AddProjectActionRequestResponseHandler();
                break;
            case 226:
                handler = new AssignAssetToUserRequestResponseHandler();
                break;
            case 227:
                handler = new AddSalesOrderReturnRequestResponseHandler();
                break;
            // Same class and constructor as 227; the handler cannot tell the two codes apart from
            // anything this method supplies.
            case 228:
                handler = new AddSalesOrderReturnRequestResponseHandler();
                break;
            case 229:
                handler = new AddSalesOrderReturnItemRequestResponseHandler();
                break;
            case 230:
                handler = new UpdateSalesOrderReturnItemRequestResponseHandler();
                break;
            case 231:
                handler = new DeleteSalesOrderReturnItemRequestResponseHandler();
                break;
            case 232:
                handler = new DeleteSalesOrderReturnRequestResponseHandler();
                break;
            case 233:
                handler = new SearchSalesOrderReturnListRequestResponseHandler();
                break;
            case 234:
                handler = new GetSalesOrderReturnRequestResponseHandler();
                break;
            case 235:
                handler = new EditCustomerCreditRequestResponseHandler();
                break;
            case 236:
                handler = new CheckoutSalesOrderReturnRequestResponseHandler();
                break;
            case 237:
                handler = new AddSalesOrderPaymentRequestResponseHandler();
                break;
            case 238:
                handler = new SearchStockAuditListRequestResponseHandler();
                break;
            case 239:
                handler = new UpdateStockAuditRequestResponseHandler();
                break;
            case 240:
                handler = new AdjustStockRequestResponseHandler();
                break;
            case 241:
                handler = new TransferStockRequestResponseHandler();
                break;
            case 242:
                handler = new GetStockReceivalListRequestResponseHandler();
                break;
            case 243:
                handler = new AddStockReceivalRequestResponseHandler();
                break;
            case 244:
                handler = new UpdateStockReceivalRequestResponseHandler();
                break;
            case 245:
                handler = new GetPlanogramRequestResponseHandler();
                break;
            case 246:
                handler = new GetPlanogramAuditRequestResponseHandler();
                break;
            case 247:
                handler = new AddEntityImageRequestResponseHandler();
                break;
            case 248:
                handler = new UpdateWorkOrderPartRequestResponseHandler();
                break;
            case 249:
                handler = new GetWorkOrderPlanogramListRequestResponseHandler();
                break;
            case 250:
                handler = new GetJobCostingRequestResponseHandler();
                break;
            case 251:
                handler = new AddJobCostingRequestResponseHandler();
                break;
            // Same class and constructor as 251, so codes 251 and 252 yield identical handlers.
            case 252:
                handler = new AddJobCostingRequestResponseHandler();
                break;
            case 253:
                handler = new DeleteJobCostingRequestResponseHandler();
                break;
            case 254:
                handler = new SearchJobCostingListRequestResponseHandler();
                break;
            case 255:
                handler = new GetCustomStatusListRequestResponseHandler(18, false);
                break;
            // Builds the same category-list handler as code 179 with the same constructor, so both
            // codes yield identical handlers.
            case 256:
                handler = new GetEntityCategoryListRequestResponseHandler();
                break;
            case 257:
                handler = new GetWorkOrderProjectRequestResponseHandler();
                break;
            case 258:
                handler = new GetEstimateRequestResponseHandler();
                break;
            case 259:
                handler = new AddEstimateRequestResponseHandler();
                break;
            // Same class and constructor as 259; codes 259 and 260 yield identical handlers.
            case 260:
                handler = new AddEstimateRequestResponseHandler();
                break;
            case 261:
                handler = new AddEstimateItemRequestResponseHandler();
                break;
            case 262:
                handler = new EditEstimateItemRequestResponseHandler();
                break;
            case 263:
                handler = new DeleteEstimateItemRequestResponseHandler();
                break;
            case 264:
                handler = new DeleteEstimateRequestResponseHandler();
                break;
            case 265:
                handler = new SearchEstimateListRequestResponseHandler();
                break;
            case 266:
                handler = new UpdateEntityActionRequestResponseHandler();
                break;
            case 267:
                handler = new GetEntityRequestResponseHandler();
                break;
            case 268:
                handler = new SearchEntityListRequestResponseHandler();
                break;
            // Code 269 has no case and returns null through default.
            case 270:
                handler = new DeleteEntityRequestResponseHandler();
                break;
            case 271:
                handler = new AddEntityRequestResponseHandler();
                break;
            case 272:
                // 272 and 273 are adjacent codes passing the adjacent arguments 20 and 21. That
                // pattern does not hold elsewhere in the table, so each argument has to be read
                // from its own case.
                handler = new GetCustomStatusListRequestResponseHandler(20, false);
                break;
            case 273:
                handler = new GetCustomStatusListRequestResponseHandler(21, false);
                break;
            case 274:
                handler = new AddPurchaseOrderItemRequestResponseHandler();
                break;
            case 275:
                handler = new EditPurchaseOrderItemRequestResponseHandler();
                break;
            case 276:
                handler = new DeletePurchaseOrderItemRequestResponseHandler();
                break;
            case 277:
                handler = new GetCheckListRequestResponseHandler();
                break;
            case 278:
                handler = new GetExpenseDashboardListRequestResponseHandler();
                break;
            case 279:
                handler = new GetPriceListRequestResponseHandler();
                break;
            case 280:
                handler = new UpdateCheckListItemRequestResponseHandler();
                break;
            case 281:
                handler = new GetAllClientFormListRequestResponseHandler();
                break;
            case 282:
                handler = new SearchLoadItemRequestResponseHandler();
                break;
            case 283:
                handler = new LoadEventRequestResponseHandler();
                break;
            case 284:
                handler = new GetUnloadItemListRequestResponseHandler();
                break;
            // Five codes share one DeliveryEventRequestResponseHandler by falling through to a
            // single assignment. 318 is grouped here rather than placed between 317 and 319. The
            // constructor takes no arguments, so all five codes produce identical handlers. Adding
            // a code to the group needs only another label. Removing the break below would fall
            // into case 286 and overwrite the handler with
            // AddNonAvailabilityRequestResponseHandler.
            case 285:
            case 290:
            case 291:
            case 292:
            case 318:
                handler = new DeliveryEventRequestResponseHandler();
                break;

            case 286:
                handler = new AddNonAvailabilityRequestResponseHandler();
                break;
            case 287:
                handler = new GetNonAvailabilityListRequestResponseHandler();
                break;
            case 288:
                // 288 passes 17, lower than the 18 passed by the smaller code 255, so the argument
                // order does not track the code order.
                handler = new GetCustomStatusListRequestResponseHandler(17, false);
                break;
            case 289:
                handler = new DeleteNonAvailabilityRequestResponseHandler();
                break;
            case 293:
                handler = new SaveStoreAuditRequestResponseHandler();
                break;
            case 294:
                handler = new GetStoreAuditRequestResponseHandler();
                break;
            // This handler class is imported from the event.backend.response package, unlike its
            // neighbours 293 and 294, which come from backend.handlers.
            case 295:
                handler = new GetStoreAuditListRequestResponseHandler();
                break;
            case 296:
                handler = new GetWarehouseListRequestResponseHandler();
                break;
            case 297:
                handler = new UpdateWarehouseRequestResponseHandler();
                break;
            case 298:
                handler = new CheckoutPurchaseRequestRequestResponseHandler();
                break;
            case 299:
                handler = new UpdateWorkOrderPartUsedRequestResponseHandler();
                break;
            case 300:
                handler = new GetUserTypeListRequestResponseHandler();
                break;
            case 301:
                handler = new SearchTimeTrackingListRequestResponseHandler();
                break;
            case 302:
                handler = new AddCustomerContactRequestResponseHandler();
                break;
            case 303:
                handler = new AddDiscountRequestResponseHandler();
                break;
            case 304:
                handler = new CloneEstimateRequestResponseHandler();
                break;
            case 305:
                handler = new UpdateTaxRequestResponseHandler();
                break;
            case 306:
                handler = new RemoveDiscountRequestResponseHandler();
                break;
            case 307:
                handler = new GetLoadItemListRequestResponseHandler();
                break;
            case 308:
                handler = new AddSalesReturnRequestResponseHandler();
                break;
            // Same class and constructor as 308, so codes 308 and 309 yield identical handlers.
            case 309:
                handler = new AddSalesReturnRequestResponseHandler();
                break;
            case 310:
                handler = new AddSalesReturnItemRequestResponseHandler();
                break;
            case 311:
                handler = new UpdateSalesReturnItemRequestResponseHandler();
                break;
            case 312:
                handler = new DeleteSalesReturnItemRequestResponseHandler();
                break;
            case 313:
                handler = new DeleteSalesReturnRequestResponseHandler();
                break;
            case 314:
                handler = new SearchSalesReturnListRequestResponseHandler();
                break;
            case 315:
                handler = new GetSalesReturnRequestResponseHandler();
                break;
            case 316:
                handler = new CheckoutSalesReturnRequestResponseHandler();
                break;
            case 317:
                handler = new GetCustomStatusListRequestResponseHandler(23, false);
                break;
            case 319:
                handler = new GetCustomerInvoiceListRequestResponseHandler();
                break;
            case 320:
                handler = new UpdateInventoryStoreAuditRequestResponseHandler();
                break;
            case 321:
                handler = new UpdateInventoryStockAuditRequestResponseHandler();
                break;
            case 322:
                handler = new UpdateWorkOrderAssignmentRequestResponseHandler();
                break;
            case 323:
                handler = new GetBranchListRequestResponseHandler();
                break;

            // Highest mapped code. Any value above 324 reaches default and returns null.
            case 324:
                handler = new BuilderDocumentsRequestResponseHandler();
                break;

            // Every unmapped code ends here with handler set to null. The explicit assignment is
            // required because the check below reads handler, and Java needs it definitely
            // assigned on every path through the switch.
            default:
                handler = null;
                break;
        }

        // The controller is attached only after construction, so no handler constructor called
        // above receives it. Anything a handler does with the controller can only happen after
        // this line.
        if (handler != null) {
            handler.setMobiController(controller);
        } else {
            // Logged through the controller's own log service and tagged with LOG_TAG. For code 34
            // the message reads "No handler defined for the query type: 34". The method still
            // returns null after logging and does not throw.
            controller.getLogService().error(LOG_TAG, "No handler defined for the query type: " + requestType);
        }

        // Null for an unmapped code; otherwise a new handler that already holds the controller.
        return handler;
    }
}
