/*
 * Turns an integer request-type code into a newly built handler object for that request, connects
 * the caller's MobiController to it, and returns it. If no case matches, it logs an error and
 * returns null instead. All the work happens in one static method: a switch picks the concrete
 * handler class (and, for a few codes, constructor arguments), then one step after the switch
 * attaches the controller. Nothing is kept between calls except the constant log tag, so every
 * returned handler is a fresh object. Callers need the request-type constants declared on
 * RequestResponseHandler and a controller whose log service can be reached.
 */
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
 * A static-only lookup from request-type code to handler class. Each lookup builds its handler
 * with new inside the call and the class holds no mutable fields, so two callers never receive the
 * same handler object through this class, even when they ask for the same request type.
 */
public class RequestResponseHandlerFactory {
    /**
     * getName returns the fully qualified name, so log entries carry
     * "com.quavavia.device.common.requestResponse.RequestResponseHandlerFactory" rather than the
     * short class name.
     */
    private static final String LOG_TAG = RequestResponseHandlerFactory.class.getName();

    /**
     * Because the constructor is private, no instance can be created outside this class and every
     * use goes through the static method below. An instance would carry nothing anyway, since the
     * only field is static.
     */
    private RequestResponseHandlerFactory() {
    }

    /**
     * Returns a new handler for requestType with controller already attached, or null when
     * requestType equals none of the case constants, so callers must test for null before using
     * the result. The controller is used on both paths: it is passed to setMobiController on a
     * match, and its log service is called on a miss. With a null controller and an unmatched
     * type, the method therefore throws NullPointerException instead of returning null.
     */
    public static RequestResponseHandler getRequestResponseHandler(int requestType, MobiController controller) {
        // There is no initializer, so Java's definite-assignment check requires every case,
        // including default, to store a value before the null test after the switch. A new case
        // that breaks without assigning handler stops the class compiling instead of letting an
        // unset value reach the caller.
        RequestResponseHandler handler;

        // Case labels must be compile-time constant ints and all distinct, so two
        // RequestResponseHandler constants with the same value would stop this class compiling.
        // The order of the labels has no effect on which case matches. Supporting a new request
        // type needs both a constant and a case here; without the case, the type falls to default
        // and is logged as undefined.
        switch (requestType) {
            // Worked trace: when requestType equals LOGIN, this case builds a
            // LoginRequestResponseHandler and break jumps past the switch. The null test then
            // passes, setMobiController(controller) runs, and that same object is returned. Every
            // other single-class case below follows this path, differing only in the class built
            // and any constructor arguments.
            case RequestResponseHandler.LOGIN:
                handler = new LoginRequestResponseHandler();
                break;
            // The constant and the handler are named differently here: LOCATION_UPDATE is served
            // by SendLocationsRequestResponseHandler. Search for the handler class, not the
            // constant, when tracing which code handles this type, because the constant name does
            // not appear in the class name.
            case RequestResponseHandler.LOCATION_UPDATE:
                handler = new SendLocationsRequestResponseHandler();
                break;
            // ALARM_LIST, ALARM_ACK and ALARM_CLOSE each map to their own class, and the
            // acknowledge class alone has Backend in its name. Renaming or moving alarm handlers
            // means updating the import at the top of this file as well as the case.
            case RequestResponseHandler.ALARM_LIST:
                handler = new GetAlarmListRequestResponseHandler();
                break;
            case RequestResponseHandler.ALARM_ACK:
                handler = new AcknowledgeAlarmBackendRequestResponseHandler();
                break;
            // WORK_ORDER_LIST is the only case that builds
            // SearchWorkOrderListRequestResponseHandler. The other work-order list codes
            // (CUSTOM_WORKORDER_LIST, NEARBY_WORKORDER_LIST, GET_AVAILABLE_WORK_ORDER_LIST,
            // GET_ACCEPT_WORKORDER_LIST, GET_ASSIGN_WORKORDER_LIST) each build a different class
            // further down, so changing this handler affects only this one code.
            case RequestResponseHandler.WORK_ORDER_LIST:
                handler = new SearchWorkOrderListRequestResponseHandler();
                break;

            // A single work order maps to the Get class here, while WORK_ORDER_EDIT below maps to
            // SetWorkOrderRequestResponseHandler. The two are separate classes that share nothing
            // through this method.
            case RequestResponseHandler.WORK_ORDER:
                handler = new GetWorkOrderRequestResponseHandler();
                break;
            // MESSAGE_LIST and MESSAGE_VIEW map to separate Get classes for inbox-style messages.
            // SENT_MESSAGE_LIST and SENT_MESSAGE_VIEW further down have their own classes with
            // SentMessage in the name, so the inbox and sent paths can be changed independently.
            case RequestResponseHandler.MESSAGE_LIST:
                handler = new GetMessageListRequestResponseHandler();
                break;
            case RequestResponseHandler.MESSAGE_VIEW:
                handler = new GetMessageRequestResponseHandler();
                break;
            // MESSAGE_SEND and SEND_EMERGENCY_MESSAGE are distinct codes with distinct handler
            // classes, so a change to ordinary message sending does not reach the emergency path.
            case RequestResponseHandler.MESSAGE_SEND:
                handler = new SendMessageRequestResponseHandler();
                break;
            // HEART_BEAT, DEVICE_INFO and START_UP all map to classes whose names begin with Send,
            // one class per code. None of them takes constructor arguments, so each is fully set
            // up by the shared setMobiController step after the switch.
            case RequestResponseHandler.HEART_BEAT:
                handler = new SendHeartBeatRequestResponseHandler();
                break;
            case RequestResponseHandler.DEVICE_INFO:
                handler = new SendDeviceInfoRequestResponseHandler();
                break;
            case RequestResponseHandler.START_UP:
                handler = new SendDeviceStartUpRequestResponseHandler();
                break;
            // WORK_ORDER_EDIT builds the Set class. It is not the same as UPDATE_CUSTOM_PROPERTY,
            // which builds SetWorkOrderCustomPropertiesRequestResponseHandler, or
            // WORK_ORDER_UPDATE_ASSIGNMENT, which has its own Update class.
            case RequestResponseHandler.WORK_ORDER_EDIT:
                handler = new SetWorkOrderRequestResponseHandler();
                break;
            case RequestResponseHandler.ALARM_CLOSE:
                handler = new CloseAlarmRequestResponseHandler();
                break;
            // Notes have separate codes per owner: work order here, customer (CUSTOMER_ADD_NOTE),
            // invoice (ADD_INVOICE_NOTE) and entity (ENTITY_ADD_NOTE). Each builds its own
            // Add...Note class with no arguments.
            case RequestResponseHandler.WORK_ORDER_ADD_NOTE:
                handler = new AddWorkOrderNoteRequestResponseHandler();
                break;
            // RECIPIENT_LIST and MESSAGE_USER_LIST are separate codes with separate classes. The
            // latter builds GetAccessableMessageUserListRequestResponseHandler, whose spelling
            // must be kept exactly as it is for the import to resolve.
            case RequestResponseHandler.RECIPIENT_LIST:
                handler = new GetMessageRecipientListRequestResponseHandler();
                break;
            case RequestResponseHandler.MESSAGE_DELETE:
                handler = new DeleteMessageRequestResponseHandler();
                break;
            // Only this code builds ResolveWorkOrderEquipmentRequestResponseHandler. Equipment
            // searches use SEARCH_EQUIPMENT_LIST and a different class.
            case RequestResponseHandler.WORK_ORDER_RESOLVE_EQUIPMENT:
                handler = new ResolveWorkOrderEquipmentRequestResponseHandler();
                break;
            // TASK_VIEW, TASK_LIST and LIST_OF_TASK_LIST map to GetTask, GetTaskList and
            // GetTaskLists classes. The last two differ only by a trailing s, so swapping them
            // when editing would silently route one code to the other's handler without any
            // compile error.
            case RequestResponseHandler.TASK_VIEW:
                handler = new GetTaskRequestResponseHandler();
                break;
            case RequestResponseHandler.TASK_LIST:
                handler = new GetTaskListRequestResponseHandler();
                break;
            case RequestResponseHandler.LIST_OF_TASK_LIST:
                handler = new GetTaskListsRequestResponseHandler();
                break;
            // Task writes are split into one class per operation: add, delete, edit (the Set
            // class) and, below, list add, list delete and list edit. None takes arguments, so the
            // code alone decides which class runs.
            case RequestResponseHandler.TASK_ADD:
                handler = new AddTaskRequestResponseHandler();
                break;
            case RequestResponseHandler.TASK_DELETE:
                handler = new DeleteTaskRequestResponseHandler();
                break;
            case RequestResponseHandler.TASK_LIST_DELETE:
                handler = new DeleteTaskListRequestResponseHandler();
                break;
            case RequestResponseHandler.TASK_EDIT:
                handler = new SetTaskRequestResponseHandler();
                break;
            // Task-list add and edit use separate classes (AddTaskList and SetTaskList), unlike
            // several later add/edit pairs that build one shared class for both codes.
            case RequestResponseHandler.TASK_LIST_ADD:
                handler = new AddTaskListRequestResponseHandler();
                break;
            case RequestResponseHandler.TASK_LIST_EDIT:
                handler = new SetTaskListRequestResponseHandler();
                break;
            case RequestResponseHandler.SENT_MESSAGE_LIST:
                handler = new GetMessageSentMessageListRequestResponseHandler();
                break;
            case RequestResponseHandler.SENT_MESSAGE_VIEW:
                handler = new GetMessageSentMessageRequestResponseHandler();
                break;
            // SAVE_TASK_PRIORITIES builds SetTaskListPrioritiesRequestResponseHandler. The class
            // name says TaskList while the constant does not, so search by class name when tracing
            // this path.
            case RequestResponseHandler.SAVE_TASK_PRIORITIES:
                handler = new SetTaskListPrioritiesRequestResponseHandler();
                break;
            case RequestResponseHandler.TASK_CATEGORY_LIST:
                handler = new GetTaskCategoryListRequestResponseHandler();
                break;
            // REMOTE_LOG builds SendRemoteLoggingRequestResponseHandler. This is separate from the
            // error logging done by this method on a miss, which goes straight to the controller's
            // log service.
            case RequestResponseHandler.REMOTE_LOG:
                handler = new SendRemoteLoggingRequestResponseHandler();
                break;
            // Activity codes each get their own class: list, custom type list, add, delete, edit
            // (the Set class), and the start, stop, current and resume codes that follow. No
            // activity class takes constructor arguments.
            case RequestResponseHandler.ACTIVITY_LIST:
                handler = new GetActivityListRequestResponseHandler();
                break;
            case RequestResponseHandler.CUSTOM_ACTIVITY_TYPE_LIST:
                handler = new GetActivityCustomActivityTypeListRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_ACTIVITY:
                handler = new AddActivityRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_ACTIVITY:
                handler = new DeleteActivityRequestResponseHandler();
                break;
            // NOTIFICATION_LIST builds GetNotificationsListRequestResponseHandler, with an s in
            // Notifications. NOTIFICATION_INFO further down builds
            // GetNotificationInfoListRequestResponseHandler, so the two codes never share a
            // handler.
            case RequestResponseHandler.NOTIFICATION_LIST:
                handler = new GetNotificationsListRequestResponseHandler();
                break;
            case RequestResponseHandler.EDIT_ACTIVITY:
                handler = new SetActivityRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_CUSTOM_PROPERTY:
                handler = new SetWorkOrderCustomPropertiesRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_TASK_COMMENT:
                handler = new AddTaskCommentRequestResponseHandler();
                break;
            // The constant says UPDATE_SINGLE_FORM but the class is
            // SaveFilledFormRequestResponseHandler. It is distinct from the DELETE_FILLED_FORM and
            // GET_FILLED_FORM handlers.
            case RequestResponseHandler.UPDATE_SINGLE_FORM:
                handler = new SaveFilledFormRequestResponseHandler();
                break;
            case RequestResponseHandler.ACTIVITY_START:
                handler = new StartActivityRequestResponseHandler();
                break;
            case RequestResponseHandler.ACTIVITY_STOP:
                handler = new StopActivityRequestResponseHandler();
                break;
            case RequestResponseHandler.ACTIVITY_GET_CURRENT:
                handler = new GetCurrentActivityRequestResponseHandler();
                break;
            // This is the one handler taken from the local package instead of backend.handlers,
            // and its class name puts RequestResponseHandler first. It still receives the
            // controller through the same setMobiController step after the switch.
            case RequestResponseHandler.GET_SMS_DEBUG_INFO:
                handler = new RequestResponseHandlerGetDebugSmsText();
                break;
            case RequestResponseHandler.ACTIVITY_RESUME:
                handler = new ResumeActivityRequestResponseHandler();
                break;
            case RequestResponseHandler.TASK_SEARCH:
                handler = new TaskSearchRequestResponseHandler();
                break;
            // CLIENT_SETTINGS builds GetClientSettingsRequestResponseHandler, while
            // GET_CUSTOMER_SETTINGS builds GetClientCustomerSettingsRequestResponseHandler. The
            // two classes share a prefix, so confirm the full name when editing either case.
            case RequestResponseHandler.CLIENT_SETTINGS:
                handler = new GetClientSettingsRequestResponseHandler();
                break;
            // Documents follow one pattern per owner (work order and task here; customer, sales
            // order and entity further down): a list class, an Add class and a Delete class, each
            // built with no arguments. GET_BUILDER_DOCUMENTS at the end has a list class only.
            case RequestResponseHandler.WORK_ORDER_DOCUMENTS:
                handler = new WorkOrderDocumentsRequestResponseHandler();
                break;
            case RequestResponseHandler.TASK_DOCUMENTS:
                handler = new TaskDocumentsRequestResponseHandler();
                break;
            case RequestResponseHandler.WORK_ORDER_ADD_DOCUMENT:
                handler = new AddWorkOrderDocumentRequestResponseHandler();
                break;
            case RequestResponseHandler.TASK_ADD_DOCUMENT:
                handler = new AddTaskDocumentRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_TASK_DOCUMENT:
                handler = new DeleteTaskDocumentRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_WORK_ORDER_DOCUMENT:
                handler = new DeleteWorkOrderDocumentRequestResponseHandler();
                break;
            // Signatures have a dedicated code and class, separate from ADD_FORM_IMAGE and
            // ADD_ENTITY_IMAGE, which each build their own class.
            case RequestResponseHandler.ADD_WORK_ORDER_FORM_SIGNATURE:
                handler = new AddWorkOrderFormSignatureRequestResponseHandler();
                break;
            // The payment-related codes (retainer info, payment types, retainer payment,
            // credit-card payment, express checkout set and confirm, billing history, invoice and
            // payment details) each map to one class with no arguments. Adding a payment code
            // means adding a new case; no existing case is shared.
            case RequestResponseHandler.GET_RETAINER_INFO:
                handler = new GetRetainerRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_PAYMENT_TYPE_LIST:
                handler = new GetPaymentTypeListRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_RETAINER_PAYMENT:
                handler = new AddRetainerPaymentRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_CREDITCARD_PAYMENT:
                handler = new AddCreditCardPaymentRequestResponseHandler();
                break;
            // SET_EXPRESS_CHECKOUT and CONFIRM_EXPRESS_CHECKOUT are separate codes with separate
            // classes. Nothing in this method ties them together or enforces an order between
            // them.
            case RequestResponseHandler.SET_EXPRESS_CHECKOUT:
                handler = new SetExpressCheckoutRequestResponseHandler();
                break;
            case RequestResponseHandler.CONFIRM_EXPRESS_CHECKOUT:
                handler = new ConfirmExpressCheckoutRequestResponseHandler();
                break;
            case RequestResponseHandler.WORK_ORDER_BILLING_HISTORY:
                handler = new WorkOrderBillingHistoryRequestResponseHandler();
                break;
            case RequestResponseHandler.INVOICE_DETAILS:
                handler = new InvoiceDetailsRequestResponseHandler();
                break;
            case RequestResponseHandler.PAYMENT_DETAILS:
                handler = new PaymentDetailsRequestResponseHandler();
                break;
            // GET_PERMISSIONS builds its handler the same way as every other case. Nothing here
            // depends on a permission result, so the factory returns a handler for any matched
            // code regardless of the user's permissions.
            case RequestResponseHandler.GET_PERMISSIONS:
                handler = new GetPermissionsRequestResponseHandler();
                break;
            // ADD_INVOICE and ADD_SALES_INVOICE are separate codes building AddInvoice and
            // AddSalesInvoice classes. DELETE_INVOICE has its own Delete class, and no edit code
            // for invoices appears in this switch.
            case RequestResponseHandler.ADD_INVOICE:
                handler = new AddInvoiceRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_USER_LOCATION_MODE:
                handler = new UpdateUserLocationModeRequestResponseHandler();
                break;
            // SEND_DEVICE_EVENT builds the single-event class, while SEND_DEVICE_EVENT_LIST below
            // builds SendDeviceEventListRequestResponseHandler. Single-event and list forms are
            // separate classes.
            case RequestResponseHandler.SEND_DEVICE_EVENT:
                handler = new SendDeviceEventRequestResponseHandler();
                break;
            // Customer lookups are split across codes: GET_CUSTOMER_LIST, SEARCH_CUSTOMER,
            // NEARBY_CUSTOMER and GET_CUSTOMER each build a different class. Changing one leaves
            // the other three as they are.
            case RequestResponseHandler.GET_CUSTOMER_LIST:
                handler = new GetCustomerListRequestResponseHandler();
                break;
            // Six product-list codes map to six different classes: GET_PRODUCT_LIST,
            // SEARCH_PRODUCT_LIST, ALL_PRODUCT_LIST, GET_USER_PRODUCT_LIST,
            // SEARCH_STORE_PRODUCT_LIST and SEARCH_ONLINE_PRODUCT_LIST. Pick the matching case,
            // not just one with a similar name, when changing product-list behaviour.
            case RequestResponseHandler.GET_PRODUCT_LIST:
                handler = new GetProductListRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_SALES_INVOICE:
                handler = new AddSalesInvoiceRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_CUSTOMER_ADDRESS_LIST:
                handler = new GetCustomerAddressListRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_WORK_ORDER:
                handler = new AddWorkOrderRequestResponseHandler();
                break;
            // ADD_CUSTOMER and EDIT_CUSTOMER build different classes (AddCustomer and
            // EditCustomer), and EDIT_CUSTOMER_CREDIT has a third. Customer edits do not share the
            // add handler the way sales orders do.
            case RequestResponseHandler.ADD_CUSTOMER:
                handler = new AddCustomerRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_CUSTOMER:
                handler = new SearchCustomerRequestResponseHandler();
                break;
            // The constant says WORKORDER but the class is the generic
            // GetEntityFormListRequestResponseHandler. A change to that class therefore applies to
            // whatever else uses it outside this method, not only to work orders.
            case RequestResponseHandler.WORKORDER_FORM_LIST:
                handler = new GetEntityFormListRequestResponseHandler();
                break;
            // WORKORDER_FILLED_FORM_LIST (with underscores) builds
            // GetWorkOrderFilledFormListRequestResponseHandler. WORKORDER_FILLED_FORMLIST further
            // down builds GetWorkOrderListFilledFormsRequestResponseHandler. They are two
            // different constants and two different classes, so check the exact spelling before
            // editing either case.
            case RequestResponseHandler.WORKORDER_FILLED_FORM_LIST:
                handler = new GetWorkOrderFilledFormListRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_FILLED_FORM:
                handler = new DeleteFilledFormRequestResponseHandler();
                break;
            // START_SHIFT and STOP_SHIFT each build their own class. This method does not track
            // whether a shift has started, so it returns a handler for either code in any order.
            case RequestResponseHandler.START_SHIFT:
                handler = new StartShiftRequestResponseHandler();
                break;
            case RequestResponseHandler.STOP_SHIFT:
                handler = new StopShiftRequestResponseHandler();
                break;
            // One class, GetCustomStatusListRequestResponseHandler, serves every status-list code;
            // only its two constructor arguments change. Across this switch the first argument
            // takes the values 1, 2, 3, 4, 12, 13, 14, 17, 18, 20, 21 and 23, and the second is
            // false everywhere except ALL_CUSTOMER_STATUS_LIST. Changing a number here changes how
            // the handler is constructed for that code, so keep it consistent with the handler.
            case RequestResponseHandler.CUSTOMER_STATUS_LIST:
                handler = new GetCustomStatusListRequestResponseHandler(1, false);
                break;
            case RequestResponseHandler.PAYPAL_CONFIG:
                handler = new GetPaypalConfigRequestResponseHandler();
                break;
            case RequestResponseHandler.EDIT_CUSTOMER:
                handler = new EditCustomerRequestResponseHandler();
                break;
            // NEARBY_CUSTOMER is the customer counterpart of NEARBY_WORKORDER_LIST. Each builds
            // its own class, and neither takes location values from this method; anything they
            // need arrives by some other route.
            case RequestResponseHandler.NEARBY_CUSTOMER:
                handler = new NearByCustomerRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_INVOICE:
                handler = new DeleteInvoiceRequestResponseHandler();
                break;
            // Several codes send batches of events, each with its own class: device events here,
            // work-order status changes, activity status changes, installed-product status
            // changes, entity read events and MobiRule trigger events. The single
            // SEND_DEVICE_EVENT code uses a separate non-list class.
            case RequestResponseHandler.SEND_DEVICE_EVENT_LIST:
                handler = new SendDeviceEventListRequestResponseHandler();
                break;
            case RequestResponseHandler.SEND_EMERGENCY_MESSAGE:
                handler = new SendEmergencyMessageRequestResponseHandler();
                break;
            case RequestResponseHandler.CUSTOMER_DOCUMENTS:
                handler = new CustomerDocumentsRequestResponseHandler();
                break;
            case RequestResponseHandler.CUSTOMER_ADD_DOCUMENT:
                handler = new AddCustomerDocumentRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_CUSTOMER_DOCUMENT:
                handler = new DeleteCustomerDocumentRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_CUSTOMER_NOTES:
                handler = new GetCustomerNotesRequestResponseHandler();
                break;
            case RequestResponseHandler.CUSTOMER_ADD_NOTE:
                handler = new AddCustomerNoteRequestResponseHandler();
                break;
            // GET_CUSTOMER builds the single-customer class. It is distinct from
            // GET_CUSTOMER_LIST, SEARCH_CUSTOMER and NEARBY_CUSTOMER even though all four return
            // customer data by name.
            case RequestResponseHandler.GET_CUSTOMER:
                handler = new GetCustomerRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_FORM_IMAGE:
                handler = new AddFormImageRequestResponseHandler();
                break;
            // GET_FORM, GET_FILLED_FORM and GET_FILLED_FORM_BY_ID build three different classes.
            // The by-id variant is further down and is easy to miss when changing filled-form
            // fetching.
            case RequestResponseHandler.GET_FORM:
                handler = new GetFormRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_FILLED_FORM:
                handler = new GetFilledFormRequestResponseHandler();
                break;
            // Installed products use several codes: get one, list a customer's, add, add for a
            // customer (ADD_CUSTOMER_INSTALLED_PRODUCT) and a status-change list.
            // ADD_INSTALLED_PRODUCT and ADD_CUSTOMER_INSTALLED_PRODUCT build different Add
            // classes.
            case RequestResponseHandler.GET_INSTALLED_PRODUCT:
                handler = new GetInstalledProductRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_CUSTOMER_INSTALLED_PRODUCTS:
                handler = new GetCustomerInstalledProductListRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_INSTALLED_PRODUCT:
                handler = new AddInstalledProductRequestResponseHandler();
                break;
            case RequestResponseHandler.WORKORDER_DETAILS_LIST:
                handler = new GetWorkOrderDetailsListRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_PRODUCT_LIST:
                handler = new SearchProductListRequestResponseHandler();
                break;
            // FIELD_LOOKUP and MULTIPLE_CHOICE_FIELD_SEARCH are separate codes. The latter builds
            // MultipleChoiceFieldListRequestResponseHandler, whose name says List although its
            // constant says SEARCH.
            case RequestResponseHandler.FIELD_LOOKUP:
                handler = new FieldLookupRequestResponseHandler();
                break;
            case RequestResponseHandler.SEND_GEO_TAG:
                handler = new SendGeoTagRequestResponseHandler();
                break;
            // CUSTOMER_FILLED_FORMLIST (no underscore before LIST) builds
            // GetCustomerListFilledFormsRequestResponseHandler. It follows the same spelling as
            // WORKORDER_FILLED_FORMLIST, not WORKORDER_FILLED_FORM_LIST.
            case RequestResponseHandler.CUSTOMER_FILLED_FORMLIST:
                handler = new GetCustomerListFilledFormsRequestResponseHandler();
                break;
            // Same status-list class as CUSTOMER_STATUS_LIST, differing only in its first argument
            // (2 here instead of 1). The second argument stays false.
            case RequestResponseHandler.WORKORDER_STATUS_LIST:
                handler = new GetCustomStatusListRequestResponseHandler(2, false);
                break;
            case RequestResponseHandler.WORKORDER_TYPE_LIST:
                handler = new GetWorkOrderTypeListRequestResponseHandler();
                break;
            case RequestResponseHandler.TIMESHEET_LIST:
                handler = new GetTimesheetListRequestResponseHandler();
                break;
            // POI_LIST builds a Search class although its constant has no SEARCH, and
            // POI_CATEGORY_LIST builds a Get class. UPDATE_TIMESHEET_POI has its own class further
            // down.
            case RequestResponseHandler.POI_LIST:
                handler = new SearchPoiListRequestResponseHandler();
                break;
            // ADD_POI and EDIT_POI build the same class and differ only in the boolean: true here,
            // false for EDIT_POI. This is the only add/edit pair that passes a value telling the
            // two codes apart; the other shared add/edit pairs pass nothing.
            case RequestResponseHandler.ADD_POI:
                handler = new AddPoiRequestResponseHandler(true);
                break;
            // Worked example: when requestType equals EDIT_POI, the object built is an
            // AddPoiRequestResponseHandler created with false. The controller is then set and the
            // object returned, so any behaviour specific to editing depends on how that class uses
            // the false argument.
            case RequestResponseHandler.EDIT_POI:
                handler = new AddPoiRequestResponseHandler(false);
                break;
            case RequestResponseHandler.POI_CATEGORY_LIST:
                handler = new GetPoiCategoryListRequestResponseHandler();
                break;
            // Sales orders use get, add, edit, delete and list codes. GET_SALES_ORDER_LIST,
            // SEARCH_SALES_ORDER_LIST and GET_PENDING_SALES_ORDER_LIST build three different list
            // classes.
            case RequestResponseHandler.GET_SALES_ORDER:
                handler = new GetSalesOrderRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_SALES_ORDER:
                handler = new AddSalesOrderRequestResponseHandler();
                break;
            // Builds exactly what ADD_SALES_ORDER builds: the same class with no arguments. This
            // method passes the handler nothing that distinguishes the two codes. The same holds
            // for the generic entity, job costing, estimate, sales order return and sales return
            // add/edit pairs below.
            case RequestResponseHandler.EDIT_SALES_ORDER:
                handler = new AddSalesOrderRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_SALES_ORDER:
                handler = new DeleteSalesOrderRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_SALES_ORDER_LIST:
                handler = new GetSalesOrderListRequestResponseHandler();
                break;
            // UPDATE_TIMESHEET_POI builds UpdateTimesheetPoiRequestResponseHandler. It is separate
            // from TIMESHEET_LIST and from the POI add/edit cases, so changes to POI handling do
            // not reach it.
            case RequestResponseHandler.UPDATE_TIMESHEET_POI:
                handler = new UpdateTimesheetPoiRequestResponseHandler();
                break;
            // The constant says GET_USER_PRODUCT_LIST but the class is
            // UserInventoryListRequestResponseHandler, with no Get prefix. Search by class name
            // when tracing this path.
            case RequestResponseHandler.GET_USER_PRODUCT_LIST:
                handler = new UserInventoryListRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_PENDING_SALES_ORDER_LIST:
                handler = new GetPendingSalesOrderListRequestResponseHandler();
                break;
            case RequestResponseHandler.SALESORDER_TYPE_LIST:
                handler = new GetSalesOrderTypeListRequestResponseHandler();
                break;
            // Third use of the status-list class, with first argument 3 and second false.
            // SALESORDER_TYPE_LIST just above builds an unrelated type-list class.
            case RequestResponseHandler.SALESORDER_STATUS_LIST:
                handler = new GetCustomStatusListRequestResponseHandler(3, false);
                break;
            case RequestResponseHandler.WORKORDER_LOCATION_NOTES_LIST:
                handler = new GetWorkOrderLocationNotesRequestResponseHandler();
                break;
            // ADD_PRODUCT builds AddProductRequestResponseHandler. It is distinct from
            // ADD_PRODUCT_INVENTORY, which builds AddProductInventoryRequestResponseHandler, even
            // though both constants begin with ADD_PRODUCT.
            case RequestResponseHandler.ADD_PRODUCT:
                handler = new AddProductRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_PRODUCT_CATEGORY_LIST:
                handler = new GetProductCategoryListRequestResponseHandler();
                break;
            // Shares first argument 1 with CUSTOMER_STATUS_LIST. The true second argument is the
            // only difference between these two cases, and this is the only case in the switch
            // that passes true.
            case RequestResponseHandler.ALL_CUSTOMER_STATUS_LIST:
                handler = new GetCustomStatusListRequestResponseHandler(1, true);
                break;
            // The shopping-cart codes (add, update, delete, then CHECKOUT_ONLINE_ORDER) each build
            // their own class. This method keeps no cart state and imposes no order on these
            // codes.
            case RequestResponseHandler.ADD_TO_SHOPPING_CART:
                handler = new AddToShoppingCartRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_SHOPPING_CART:
                handler = new UpdateShoppingCartRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_FROM_SHOPPING_CART:
                handler = new DeleteFromShoppingCartRequestResponseHandler();
                break;
            // CHECKOUT_ONLINE_ORDER builds CheckoutOnlineSalesOrderRequestResponseHandler.
            // ADD_ONLINE_SALES_ORDER further down has a separate class, so the online order path
            // is split across two codes.
            case RequestResponseHandler.CHECKOUT_ONLINE_ORDER:
                handler = new CheckoutOnlineSalesOrderRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_ONLINE_PRODUCT_LIST:
                handler = new SearchOnlineProductListRequestResponseHandler();
                break;
            case RequestResponseHandler.SEND_WORKORDER_STATUS_CHANGE_EVENT_LIST:
                handler = new SendWorkOrderStatusChangeEventListRequestResponseHandler();
                break;
            case RequestResponseHandler.CUSTOM_WORKORDER_LIST:
                handler = new GetCustomWorkOrderListRequestResponseHandler();
                break;
            case RequestResponseHandler.NEARBY_WORKORDER_LIST:
                handler = new GetNearbyWorkOrderListRequestResponseHandler();
                break;
            // MULTIPLE_CHOICE_FIELD_SEARCH builds a class named ...FieldList... rather than
            // ...Search..., one more place where the constant and class names do not line up.
            case RequestResponseHandler.MULTIPLE_CHOICE_FIELD_SEARCH:
                handler = new MultipleChoiceFieldListRequestResponseHandler();
                break;
            // Form lists are split across ALL_FORM_LIST, ALL_CLIENT_FORM_LIST,
            // LINKED_ACCOUNT_FORM_LIST, WORKORDER_FORM_LIST and GET_ENTITY_FILLED_FORM_LIST. All
            // five build different classes.
            case RequestResponseHandler.ALL_FORM_LIST:
                handler = new GetAllFormListRequestResponseHandler();
                break;
            case RequestResponseHandler.SEND_ACTIVITY_STATUS_CHANGE_EVENT_LIST:
                handler = new SendActivityStatusChangeEventListRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_STORE_PRODUCT_LIST:
                handler = new SearchStoreProductListRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_PRODUCT_INVENTORY:
                handler = new UpdateProductInventoryRequestResponseHandler();
                break;
            // Sales-order documents repeat the list/add/delete pattern used for work-order, task,
            // customer and entity documents. Each code builds its own class with no arguments.
            case RequestResponseHandler.SALES_ORDER_DOCUMENTS:
                handler = new SalesOrderDocumentsRequestResponseHandler();
                break;
            case RequestResponseHandler.SALES_ORDER_ADD_DOCUMENT:
                handler = new AddSalesOrderDocumentRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_SALES_ORDER_DOCUMENT:
                handler = new DeleteSalesOrderDocumentRequestResponseHandler();
                break;
            // This is the FORMLIST spelling; the FORM_LIST spelling further up builds
            // GetWorkOrderFilledFormListRequestResponseHandler. Check which constant a caller
            // passes before changing either handler.
            case RequestResponseHandler.WORKORDER_FILLED_FORMLIST:
                handler = new GetWorkOrderListFilledFormsRequestResponseHandler();
                break;
            case RequestResponseHandler.ALL_PRODUCT_LIST:
                handler = new GetAllProductListRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_EQUIPMENT_LIST:
                handler = new SearchEquipmentListRequestResponseHandler();
                break;
            // LOGOUT builds SendLogoutRequestResponseHandler. LOGIN and AUTO_LOGIN each build
            // their own class, so the three session codes share no handler.
            case RequestResponseHandler.LOGOUT:
                handler = new SendLogoutRequestResponseHandler();
                break;
            case RequestResponseHandler.CHANGE_INSTALLED_PRODUCT_STATUS_LIST:
                handler = new SendInstalledProductStatusChangeEventListRequestResponseHandler();
                break;
            // AUTO_LOGIN is separate from LOGIN and builds AutoLoginRequestResponseHandler.
            // Changes to LoginRequestResponseHandler do not reach this path through this method.
            case RequestResponseHandler.AUTO_LOGIN:
                handler = new AutoLoginRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_FILLED_FORM_LIST:
                handler = new SearchFilledFormListRequestResponseHandler();
                break;
            case RequestResponseHandler.SEND_ENTITY_READ_EVENT_LIST:
                handler = new SendEntityReadEventListRequestResponseHandler();
                break;
            // MESSAGE_USER_LIST builds GetAccessableMessageUserListRequestResponseHandler, which
            // is separate from the RECIPIENT_LIST class even though both return users for
            // messaging by name.
            case RequestResponseHandler.MESSAGE_USER_LIST:
                handler = new GetAccessableMessageUserListRequestResponseHandler();
                break;
            // SALES_ACHIEVEMENT_LIST and SALES_RANK_LIST build two separate Get classes. The rank
            // class is named Ranking although its constant says RANK.
            case RequestResponseHandler.SALES_ACHIEVEMENT_LIST:
                handler = new GetSalesAchievementListRequestResponseHandler();
                break;
            case RequestResponseHandler.SALES_RANK_LIST:
                handler = new GetSalesRankingListRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_SALES_ORDER_LIST:
                handler = new SearchSalesOrderListRequestResponseHandler();
                break;
            // The constant spells MOBIRULE as one word while the class spells MobiRule. Search by
            // the class name SendMobiRuleEventRequestResponseHandler when tracing.
            case RequestResponseHandler.SEND_MOBIRULE_TRIGGER_EVENT:
                handler = new SendMobiRuleEventRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_CUSTOMER_INSTALLED_PRODUCT:
                handler = new AddCustomerInstalledProductRequestResponseHandler();
                break;
            // Available work orders have a list code and a single-item code
            // (AVAILABLE_WORK_ORDER), each with its own Get class. CHANGE_WORK_ORDER_BID_STATUS
            // and ASK_BID_QUESTION nearby build separate bid-related classes.
            case RequestResponseHandler.GET_AVAILABLE_WORK_ORDER_LIST:
                handler = new GetAvailableWorkOrderListRequestResponseHandler();
                break;
            case RequestResponseHandler.CHANGE_WORK_ORDER_BID_STATUS:
                handler = new ChangeWorkOrderBidRequestResponseHandler();
                break;
            case RequestResponseHandler.AVAILABLE_WORK_ORDER:
                handler = new GetAvailableWorkOrderRequestResponseHandler();
                break;
            // Status-list class with first argument 4 and second false. It pairs with the
            // DELIVERY_ITEM_UPDATE and DELIVERY_ITEM_UPDATE_PICKUP codes only by name; this method
            // does not link them.
            case RequestResponseHandler.DELIVERY_ITEM_STATUS_LIST:
                handler = new GetCustomStatusListRequestResponseHandler(4, false);
                break;
            // DELIVERY_ITEM_UPDATE and DELIVERY_ITEM_UPDATE_PICKUP build different classes. The
            // pickup one is UpdateDeliveryItemPickupStatusRequestResponseHandler, which has Status
            // in its name although the constant does not.
            case RequestResponseHandler.DELIVERY_ITEM_UPDATE:
                handler = new UpdateDeliveryItemRequestResponseHandler();
                break;
            case RequestResponseHandler.ASK_BID_QUESTION:
                handler = new AskBidQuestionRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_INVOICE_NOTE:
                handler = new AddInvoiceNoteRequestResponseHandler();
                break;
            // Status-list class with first argument 12 and second false. It is separate from the
            // ordinary WORKORDER_STATUS_LIST, which passes 2.
            case RequestResponseHandler.LINKED_ACCOUNT_WORK_ORDER_STATUS_LIST:
                handler = new GetCustomStatusListRequestResponseHandler(12, false);
                break;
            case RequestResponseHandler.LINKED_ACCOUNT_FORM_LIST:
                handler = new GetLinkedAccountFormListRequestResponseHandler();
                break;
            case RequestResponseHandler.DELIVERY_ITEM_UPDATE_PICKUP:
                handler = new UpdateDeliveryItemPickupStatusRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_PRODUCT_SUPPLIER_LIST:
                handler = new GetProductSupplierListRequestResponseHandler();
                break;
            // The constant splits BRAIN_TREE into two words while the class is
            // GetBraintreeClientTokenRequestResponseHandler. Search by class name when tracing.
            case RequestResponseHandler.GET_BRAIN_TREE_CLIENT_TOKEN:
                handler = new GetBraintreeClientTokenRequestResponseHandler();
                break;
            // The constant says SEARCH but the class is
            // GetGenericEntityListRequestResponseHandler. GET_GENERIC_ENTITY just below builds the
            // single-item Get class.
            case RequestResponseHandler.SEARCH_GENERIC_ENTITY_LIST:
                handler = new GetGenericEntityListRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_GENERIC_ENTITY:
                handler = new GetGenericEntityRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_GENERIC_ENTITY:
                handler = new AddGenericEntityRequestResponseHandler();
                break;
            // Same class as ADD_GENERIC_ENTITY, built with no arguments, so the two codes produce
            // objects this method cannot tell apart.
            case RequestResponseHandler.EDIT_GENERIC_ENTITY:
                handler = new AddGenericEntityRequestResponseHandler();
                break;
            // Status-list class with first argument 13 and second false, used for generic
            // entities.
            case RequestResponseHandler.GENERIC_ENTITY_CUSTOM_STATUS_LIST:
                handler = new GetCustomStatusListRequestResponseHandler(13, false);
                break;
            // GetEntityCategoryListRequestResponseHandler is also built for
            // GET_JOB_COSTING_CATEGORY_LIST, with no arguments in either case. Changing that class
            // changes both request types at once.
            case RequestResponseHandler.GET_ENTITY_CATEGORY_LIST:
                handler = new GetEntityCategoryListRequestResponseHandler();
                break;
            case RequestResponseHandler.ENTITY_ADD_NOTE:
                handler = new AddEntityNoteRequestResponseHandler();
                break;
            case RequestResponseHandler.ENTITY_DOCUMENTS:
                handler = new EntityDocumentsRequestResponseHandler();
                break;
            case RequestResponseHandler.ENTITY_ADD_DOCUMENT:
                handler = new AddEntityDocumentRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_ENTITY_DOCUMENT:
                handler = new DeleteEntityDocumentRequestResponseHandler();
                break;
            // ADD_REMINDER and SEARCH_REMINDER_LIST build separate classes. There are no edit or
            // delete reminder codes in this switch, so such a type would fall to default and
            // return null.
            case RequestResponseHandler.ADD_REMINDER:
                handler = new AddReminderRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_REMINDER_LIST:
                handler = new SearchReminderListRequestResponseHandler();
                break;
            case RequestResponseHandler.NOTIFICATION_INFO:
                handler = new GetNotificationInfoListRequestResponseHandler();
                break;
            // Action items use SEARCH_ACTION_ITEM_LIST, UPDATE_ACTION_ITEM and, further down,
            // UPDATE_ACTION_ITEM_LIST. The single and list update codes build different classes.
            case RequestResponseHandler.SEARCH_ACTION_ITEM_LIST:
                handler = new SearchActionItemListRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_ACTION_ITEM:
                handler = new UpdateActionItemRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_STORE_LIST:
                handler = new SearchStoreListRequestResponseHandler();
                break;
            // Assets use type list, category list, status list (the status-list class with
            // argument 14) and ASSIGN_ASSET_TO_USER. Each builds its own class except the status
            // list, which shares the status-list class.
            case RequestResponseHandler.ASSET_TYPE_LIST:
                handler = new GetAssetTypeListRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_ASSET_CATEGORY_LIST:
                handler = new GetAssetCategoryListRequestResponseHandler();
                break;
            // Status-list class with first argument 14 and second false.
            case RequestResponseHandler.GET_ASSET_STATUS_LIST:
                handler = new GetCustomStatusListRequestResponseHandler(14, false);
                break;
            case RequestResponseHandler.GET_FILLED_FORM_BY_ID:
                handler = new GetFilledFormByIdRequestResponseHandler();
                break;
            // Inventory changes are split into ADD_PRODUCT_INVENTORY, REMOVE_PRODUCT_INVENTORY,
            // REMOVE_ALL_INVENTORY, UPDATE_PRODUCT_INVENTORY and LOAD_INVENTORY. Each builds a
            // distinct class with no arguments.
            case RequestResponseHandler.ADD_PRODUCT_INVENTORY:
                handler = new AddProductInventoryRequestResponseHandler();
                break;
            case RequestResponseHandler.REMOVE_PRODUCT_INVENTORY:
                handler = new RemoveProductInventoryRequestResponseHandler();
                break;
            case RequestResponseHandler.REMOVE_ALL_INVENTORY:
                handler = new RemoveAllInventoryRequestResponseHandler();
                break;
            // The constant says GET_LAST_KNOWN_LOCATION_LIST but the class is
            // LastKnownLocationRequestResponseHandler, with neither Get nor List in its name.
            case RequestResponseHandler.GET_LAST_KNOWN_LOCATION_LIST:
                handler = new LastKnownLocationRequestResponseHandler();
                break;
            // EXECUTE_ENTITY_ACTION, UPDATE_ENTITY_ACTION and ADD_PROJECT_ENTITY_ACTION build
            // three different classes. The last is named AddProjectActionRequestResponseHandler,
            // without Entity.
            case RequestResponseHandler.EXECUTE_ENTITY_ACTION:
                handler = new ExecuteEntityActionRequestResponseHandler();
                break;
            // Accept and assign lists build separate classes. UPDATE_WO_ACCEPT_STATUS uses WO
            // where the class says WorkOrder, and ACCEPT_WORK_ORDER builds a Get class for a
            // single work order.
            case RequestResponseHandler.GET_ACCEPT_WORKORDER_LIST:
                handler = new GetAcceptWorkOrderListRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_ASSIGN_WORKORDER_LIST:
                handler = new GetAssignWorkOrderListRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_WO_ACCEPT_STATUS:
                handler = new UpdateWorkOrderAcceptStatusRequestResponseHandler();
                break;
            // ACCEPT_WORK_ORDER builds GetAcceptWorkOrderRequestResponseHandler, a Get class
            // rather than an Update one. The status change is the separate UPDATE_WO_ACCEPT_STATUS
            // code.
            case RequestResponseHandler.ACCEPT_WORK_ORDER:
                handler = new GetAcceptWorkOrderRequestResponseHandler();
                break;
            case RequestResponseHandler.LOAD_INVENTORY:
                handler = new LoadInventoryRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_ONLINE_SALES_ORDER:
                handler = new AddOnlineSalesOrderRequestResponseHandler();
                break;
            // GET_OPEN_TOK_SESSION builds GetOpenTokSessionRequestResponseHandler. It takes no
            // arguments, so any session parameters arrive by a route other than this method.
            case RequestResponseHandler.GET_OPEN_TOK_SESSION:
                handler = new GetOpenTokSessionRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_CUSTOMER_SETTINGS:
                handler = new GetClientCustomerSettingsRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_CUSTOMER_CONTACT_LIST:
                handler = new GetCustomerContactListRequestResponseHandler();
                break;
            // The constant says SEARCH_USER_LIST but the class is
            // GetUserListRequestResponseHandler. GET_USER and USER_TYPE_LIST each build their own
            // class.
            case RequestResponseHandler.SEARCH_USER_LIST:
                handler = new GetUserListRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_USER:
                handler = new GetUserRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_FORM_CATEGORY_LIST:
                handler = new GetFormCategoryListRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_ENTITY_FILLED_FORM_LIST:
                handler = new GetEntityFilledFormListRequestResponseHandler();
                break;
            // The constant says SEARCH_PROJECT_LIST but the class is
            // GetProjectListRequestResponseHandler. GET_PROJECT and GET_WORKORDER_PROJECT build
            // two other classes.
            case RequestResponseHandler.SEARCH_PROJECT_LIST:
                handler = new GetProjectListRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_PROJECT:
                handler = new GetProjectRequestResponseHandler();
                break;
            // Time tracking uses GET_ENTITY_TIME_TRACKING_LIST, UPDATE_ENTITY_TIME_TRACKING_LIST
            // and SEARCH_TIME_TRACKING_LIST. All three build different classes.
            case RequestResponseHandler.GET_ENTITY_TIME_TRACKING_LIST:
                handler = new GetEntityTimeTrackingListRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_ENTITY_TIME_TRACKING_LIST:
                handler = new UpdateEntityTimeTrackingListRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_PROJECT_CREW:
                handler = new UpdateProjectCrewRequestResponseHandler();
                break;
            // COPY_ENTITY_FORMS builds CopyEntityFormsRequestResponseHandler. It shares no class
            // with the form-list or filled-form cases.
            case RequestResponseHandler.COPY_ENTITY_FORMS:
                handler = new CopyEntityFormsRequestResponseHandler();
                break;
            // Planogram codes include a store planogram list, planogram audit save, store
            // planogram audit list, single planogram, single planogram audit and work-order
            // planogram list. Each builds its own class.
            case RequestResponseHandler.GET_STORE_PLANOGRAM_LIST:
                handler = new GetStorePlanogramListRequestResponseHandler();
                break;
            case RequestResponseHandler.SAVE_PLANOGRAM_AUDIT:
                handler = new SavePlanogramAuditRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_STORE_PLANOGRAM_AUDIT_LIST:
                handler = new GetStorePlanogramAuditListRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_PRODUCT:
                handler = new GetProductRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_ACTION_ITEM_LIST:
                handler = new UpdateActionItemListRequestResponseHandler();
                break;
            // The constant includes ENTITY but the class, AddProjectActionRequestResponseHandler,
            // does not. Search by class name when tracing.
            case RequestResponseHandler.ADD_PROJECT_ENTITY_ACTION:
                handler = new AddProjectActionRequestResponseHandler();
                break;
            case RequestResponseHandler.ASSIGN_ASSET_TO_USER:
                handler = new AssignAssetToUserRequestResponseHandler();
                break;
            // ADD_SALES_ORDER_RETURN and EDIT_SALES_ORDER_RETURN both build
            // AddSalesOrderReturnRequestResponseHandler with no arguments, so this method produces
            // identical objects for both codes.
            case RequestResponseHandler.ADD_SALES_ORDER_RETURN:
                handler = new AddSalesOrderReturnRequestResponseHandler();
                break;
            case RequestResponseHandler.EDIT_SALES_ORDER_RETURN:
                handler = new AddSalesOrderReturnRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_SALES_ORDER_RETURN_ITEM:
                handler = new AddSalesOrderReturnItemRequestResponseHandler();
                break;
            // Unlike the return itself, editing a return item uses a dedicated class,
            // UpdateSalesOrderReturnItemRequestResponseHandler, distinct from the Add item class
            // above.
            case RequestResponseHandler.EDIT_SALES_ORDER_RETURN_ITEM:
                handler = new UpdateSalesOrderReturnItemRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_SALES_ORDER_RETURN_ITEM:
                handler = new DeleteSalesOrderReturnItemRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_SALES_ORDER_RETURN:
                handler = new DeleteSalesOrderReturnRequestResponseHandler();
                break;
            // Sales order returns have search, get and CHECKOUT_SALES_ORDER_RETURN codes, plus a
            // status list built from the status-list class with argument 17 further down.
            case RequestResponseHandler.SEARCH_SALES_ORDER_RETURN_LIST:
                handler = new SearchSalesOrderReturnListRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_SALES_ORDER_RETURN:
                handler = new GetSalesOrderReturnRequestResponseHandler();
                break;
            // EDIT_CUSTOMER_CREDIT is separate from EDIT_CUSTOMER and builds
            // EditCustomerCreditRequestResponseHandler.
            case RequestResponseHandler.EDIT_CUSTOMER_CREDIT:
                handler = new EditCustomerCreditRequestResponseHandler();
                break;
            case RequestResponseHandler.CHECKOUT_SALES_ORDER_RETURN:
                handler = new CheckoutSalesOrderReturnRequestResponseHandler();
                break;
            // ADD_SALES_ORDER_PAYMENT is separate from the retainer and credit-card payment codes
            // near the top. Each builds its own Add...Payment class.
            case RequestResponseHandler.ADD_SALES_ORDER_PAYMENT:
                handler = new AddSalesOrderPaymentRequestResponseHandler();
                break;
            // Stock codes are split by operation: audit search, audit update, adjust, transfer,
            // receival list, receival add and receival update. Each builds a distinct class, and
            // STOCK_AUDIT_UPDATE_INVENTORY further down adds one more.
            case RequestResponseHandler.SEARCH_STOCK_AUDIT_LIST:
                handler = new SearchStockAuditListRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_STOCK_AUDIT:
                handler = new UpdateStockAuditRequestResponseHandler();
                break;
            case RequestResponseHandler.ADJUST_STOCK:
                handler = new AdjustStockRequestResponseHandler();
                break;
            case RequestResponseHandler.TRANSFER_STOCK:
                handler = new TransferStockRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_STOCK_RECEIVAL_LIST:
                handler = new GetStockReceivalListRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_STOCK_RECEIVAL:
                handler = new AddStockReceivalRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_STOCK_RECEIVAL:
                handler = new UpdateStockReceivalRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_PLANOGRAM:
                handler = new GetPlanogramRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_PLANOGRAM_AUDIT:
                handler = new GetPlanogramAuditRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_ENTITY_IMAGE:
                handler = new AddEntityImageRequestResponseHandler();
                break;
            // WORKORDER_PART_UPDATE and WORKORDER_PART_USED_UPDATE are separate codes with
            // separate classes (UpdateWorkOrderPart and UpdateWorkOrderPartUsed).
            case RequestResponseHandler.WORKORDER_PART_UPDATE:
                handler = new UpdateWorkOrderPartRequestResponseHandler();
                break;
            case RequestResponseHandler.WORKORDER_PLANOGRAM_LIST:
                handler = new GetWorkOrderPlanogramListRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_JOB_COSTING:
                handler = new GetJobCostingRequestResponseHandler();
                break;
            // ADD_JOB_COSTING and EDIT_JOB_COSTING both build AddJobCostingRequestResponseHandler
            // with no arguments. DELETE_JOB_COSTING and SEARCH_JOB_COSTING have their own classes.
            case RequestResponseHandler.ADD_JOB_COSTING:
                handler = new AddJobCostingRequestResponseHandler();
                break;
            case RequestResponseHandler.EDIT_JOB_COSTING:
                handler = new AddJobCostingRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_JOB_COSTING:
                handler = new DeleteJobCostingRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_JOB_COSTING:
                handler = new SearchJobCostingListRequestResponseHandler();
                break;
            // Status-list class with first argument 18 and second false, used for job costing.
            case RequestResponseHandler.GET_JOB_COSTING_CUSTOM_STATUS_LIST:
                handler = new GetCustomStatusListRequestResponseHandler(18, false);
                break;
            // This builds the same class as GET_ENTITY_CATEGORY_LIST with no arguments. The object
            // returned is indistinguishable from the one for that code, so job-costing categories
            // depend on that shared class.
            case RequestResponseHandler.GET_JOB_COSTING_CATEGORY_LIST:
                handler = new GetEntityCategoryListRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_WORKORDER_PROJECT:
                handler = new GetWorkOrderProjectRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_ESTIMATE:
                handler = new GetEstimateRequestResponseHandler();
                break;
            // ADD_ESTIMATE and EDIT_ESTIMATE share AddEstimateRequestResponseHandler.
            // CLONE_ESTIMATE further down has its own class.
            case RequestResponseHandler.ADD_ESTIMATE:
                handler = new AddEstimateRequestResponseHandler();
                break;
            case RequestResponseHandler.EDIT_ESTIMATE:
                handler = new AddEstimateRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_ESTIMATE_ITEM:
                handler = new AddEstimateItemRequestResponseHandler();
                break;
            // Editing an estimate item uses its own EditEstimateItemRequestResponseHandler.
            // Editing an estimate reuses the Add class, so items and estimates follow different
            // add/edit patterns.
            case RequestResponseHandler.EDIT_ESTIMATE_ITEM:
                handler = new EditEstimateItemRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_ESTIMATE_ITEM:
                handler = new DeleteEstimateItemRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_ESTIMATE:
                handler = new DeleteEstimateRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_ESTIMATE:
                handler = new SearchEstimateListRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_ENTITY_ACTION:
                handler = new UpdateEntityActionRequestResponseHandler();
                break;
            // Entity codes (get, search, delete, add) each build their own class. There is no
            // EDIT_ENTITY case here, so such a constant would fall to default.
            case RequestResponseHandler.GET_ENTITY:
                handler = new GetEntityRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_ENTITY:
                handler = new SearchEntityListRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_ENTITY:
                handler = new DeleteEntityRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_ENTITY:
                handler = new AddEntityRequestResponseHandler();
                break;
            // Status-list class with first argument 20 for estimates. The next case passes 21 for
            // purchase orders; both pass false as the second argument.
            case RequestResponseHandler.GET_ESTIMATE_CUSTOM_STATUS_LIST:
                handler = new GetCustomStatusListRequestResponseHandler(20, false);
                break;
            case RequestResponseHandler.GET_PURCHASE_ORDER_CUSTOM_STATUS_LIST:
                handler = new GetCustomStatusListRequestResponseHandler(21, false);
                break;
            // Purchase order items use add, edit and delete codes with three separate classes.
            // Unlike estimates, the edit code here does not reuse the Add class.
            case RequestResponseHandler.ADD_PURCHASE_ORDER_ITEM:
                handler = new AddPurchaseOrderItemRequestResponseHandler();
                break;
            case RequestResponseHandler.EDIT_PURCHASE_ORDER_ITEM:
                handler = new EditPurchaseOrderItemRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_PURCHASE_ORDER_ITEM:
                handler = new DeletePurchaseOrderItemRequestResponseHandler();
                break;
            // GET_CHECK_LIST and UPDATE_CHECK_LIST_ITEM build separate classes. The update works
            // on one item, matching its class name UpdateCheckListItemRequestResponseHandler.
            case RequestResponseHandler.GET_CHECK_LIST:
                handler = new GetCheckListRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_EXPENSE_DASHBOARD_LIST:
                handler = new GetExpenseDashboardListRequestResponseHandler();
                break;
            // The constant is plural (GET_PRICE_LISTS) while the class is singular
            // (GetPriceListRequestResponseHandler).
            case RequestResponseHandler.GET_PRICE_LISTS:
                handler = new GetPriceListRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_CHECK_LIST_ITEM:
                handler = new UpdateCheckListItemRequestResponseHandler();
                break;
            case RequestResponseHandler.ALL_CLIENT_FORM_LIST:
                handler = new GetAllClientFormListRequestResponseHandler();
                break;
            // Load items use SEARCH_LOAD_ITEM, SEND_LOAD_EVENT (class
            // LoadEventRequestResponseHandler) and GET_LOAD_ITEM_LIST further down.
            // GET_UNLOAD_ITEM_LIST has its own class.
            case RequestResponseHandler.SEARCH_LOAD_ITEM:
                handler = new SearchLoadItemRequestResponseHandler();
                break;
            case RequestResponseHandler.SEND_LOAD_EVENT:
                handler = new LoadEventRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_UNLOAD_ITEM_LIST:
                handler = new GetUnloadItemListRequestResponseHandler();
                break;
            // These five labels fall through to one assignment, so all five request types get a
            // DeliveryEventRequestResponseHandler built with no arguments. This method gives the
            // handler nothing to tell which of the five selected it. To add a type to the group,
            // add another label directly above the assignment.
            case RequestResponseHandler.SEND_DELIVERY_EVENT:
            case RequestResponseHandler.SEND_DELIVERY_ITEMS_EVENT:
            case RequestResponseHandler.SEND_PICKUP_ITEMS_EVENT:
            case RequestResponseHandler.SEND_ADD_PARTS_EVENT:
            case RequestResponseHandler.SEND_ADD_LABOR_SERVICES_EVENT:
                handler = new DeliveryEventRequestResponseHandler();
                break;

            // Non-availability uses add, get (a list class) and delete codes, each with its own
            // class. There is no edit code in this switch.
            case RequestResponseHandler.ADD_NON_AVAILABILITY:
                handler = new AddNonAvailabilityRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_NON_AVAILABILITY:
                handler = new GetNonAvailabilityListRequestResponseHandler();
                break;
            // Status-list class with first argument 17 and second false, used for sales order
            // returns.
            case RequestResponseHandler.GET_SALES_ORDER_RETURN_CUSTOM_STATUS_LIST:
                handler = new GetCustomStatusListRequestResponseHandler(17, false);
                break;
            case RequestResponseHandler.DELETE_NON_AVAILABILITY:
                handler = new DeleteNonAvailabilityRequestResponseHandler();
                break;
            // Store audits use SAVE_STORE_AUDIT, GET_STORE_AUDIT and GET_STORE_AUDIT_LIST.
            // STORE_AUDIT_UPDATE_INVENTORY further down builds a fourth, separate class.
            case RequestResponseHandler.SAVE_STORE_AUDIT:
                handler = new SaveStoreAuditRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_STORE_AUDIT:
                handler = new GetStoreAuditRequestResponseHandler();
                break;
            // This handler is imported from the event.backend.response package, not
            // backend.handlers like nearly every other case. Moving or renaming it means changing
            // that separate import.
            case RequestResponseHandler.GET_STORE_AUDIT_LIST:
                handler = new GetStoreAuditListRequestResponseHandler();
                break;
            // GET_WAREHOUSE_LIST and UPDATE_WAREHOUSE build separate classes. The update works on
            // a single warehouse by its class name.
            case RequestResponseHandler.GET_WAREHOUSE_LIST:
                handler = new GetWarehouseListRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_WAREHOUSE:
                handler = new UpdateWarehouseRequestResponseHandler();
                break;
            // The class name CheckoutPurchaseRequestRequestResponseHandler repeats Request because
            // the request type itself is a purchase request. Keep both words when referring to the
            // class.
            case RequestResponseHandler.CHECKOUT_PURCHASE_REQUEST:
                handler = new CheckoutPurchaseRequestRequestResponseHandler();
                break;
            case RequestResponseHandler.WORKORDER_PART_USED_UPDATE:
                handler = new UpdateWorkOrderPartUsedRequestResponseHandler();
                break;
            case RequestResponseHandler.USER_TYPE_LIST:
                handler = new GetUserTypeListRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_TIME_TRACKING_LIST:
                handler = new SearchTimeTrackingListRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_CUSTOMER_CONTACT:
                handler = new AddCustomerContactRequestResponseHandler();
                break;
            // Discounts and tax use ADD_DISCOUNT, REMOVE_DISCOUNT and UPDATE_TAX, each with its
            // own class. CLONE_ESTIMATE sits between them in the switch but is unrelated.
            case RequestResponseHandler.ADD_DISCOUNT:
                handler = new AddDiscountRequestResponseHandler();
                break;
            case RequestResponseHandler.CLONE_ESTIMATE:
                handler = new CloneEstimateRequestResponseHandler();
                break;
            case RequestResponseHandler.UPDATE_TAX:
                handler = new UpdateTaxRequestResponseHandler();
                break;
            case RequestResponseHandler.REMOVE_DISCOUNT:
                handler = new RemoveDiscountRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_LOAD_ITEM_LIST:
                handler = new GetLoadItemListRequestResponseHandler();
                break;
            // ADD_SALES_RETURN and EDIT_SALES_RETURN share AddSalesReturnRequestResponseHandler
            // with no arguments. This mirrors the sales order return pair above.
            case RequestResponseHandler.ADD_SALES_RETURN:
                handler = new AddSalesReturnRequestResponseHandler();
                break;
            case RequestResponseHandler.EDIT_SALES_RETURN:
                handler = new AddSalesReturnRequestResponseHandler();
                break;
            case RequestResponseHandler.ADD_SALES_RETURN_ITEM:
                handler = new AddSalesReturnItemRequestResponseHandler();
                break;
            // As with sales order returns, editing a return item uses a dedicated Update class
            // rather than the Add item class.
            case RequestResponseHandler.EDIT_SALES_RETURN_ITEM:
                handler = new UpdateSalesReturnItemRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_SALES_RETURN_ITEM:
                handler = new DeleteSalesReturnItemRequestResponseHandler();
                break;
            case RequestResponseHandler.DELETE_SALES_RETURN:
                handler = new DeleteSalesReturnRequestResponseHandler();
                break;
            case RequestResponseHandler.SEARCH_SALES_RETURN_LIST:
                handler = new SearchSalesReturnListRequestResponseHandler();
                break;
            case RequestResponseHandler.GET_SALES_RETURN:
                handler = new GetSalesReturnRequestResponseHandler();
                break;
            case RequestResponseHandler.CHECKOUT_SALES_RETURN:
                handler = new CheckoutSalesReturnRequestResponseHandler();
                break;
            // Status-list class with first argument 23 and second false, used for sales returns.
            // It is the last status-list case in the switch.
            case RequestResponseHandler.GET_SALES_RETURN_CUSTOM_STATUS_LIST:
                handler = new GetCustomStatusListRequestResponseHandler(23, false);
                break;
            case RequestResponseHandler.GET_CUSTOMER_INVOICE_LIST:
                handler = new GetCustomerInvoiceListRequestResponseHandler();
                break;
            // Word order is reversed between constant and class: STORE_AUDIT_UPDATE_INVENTORY
            // builds UpdateInventoryStoreAuditRequestResponseHandler, and the stock-audit case
            // below follows the same reversal.
            case RequestResponseHandler.STORE_AUDIT_UPDATE_INVENTORY:
                handler = new UpdateInventoryStoreAuditRequestResponseHandler();
                break;
            case RequestResponseHandler.STOCK_AUDIT_UPDATE_INVENTORY:
                handler = new UpdateInventoryStockAuditRequestResponseHandler();
                break;
            // WORK_ORDER_UPDATE_ASSIGNMENT builds UpdateWorkOrderAssignmentRequestResponseHandler.
            // It is separate from the GET_ASSIGN_WORKORDER_LIST list class.
            case RequestResponseHandler.WORK_ORDER_UPDATE_ASSIGNMENT:
                handler = new UpdateWorkOrderAssignmentRequestResponseHandler();
                break;
            // The constant is plural (GET_BRANCH_LISTS) while the class is singular
            // (GetBranchListRequestResponseHandler).
            case RequestResponseHandler.GET_BRANCH_LISTS:
                handler = new GetBranchListRequestResponseHandler();
                break;

            // GET_BUILDER_DOCUMENTS builds BuilderDocumentsRequestResponseHandler. Builder
            // documents have no add or delete codes in this switch, unlike the other document
            // groups.
            case RequestResponseHandler.GET_BUILDER_DOCUMENTS:
                handler = new BuilderDocumentsRequestResponseHandler();
                break;

            // This branch is reached for any int matching no label, including a
            // RequestResponseHandler constant that has no case here. It sets null so the code
            // below can log the miss and the caller receives null.
            default:
                handler = null;
                break;
        }

        // The controller is attached here, once, instead of in each case, so no case needs its own
        // setMobiController call. Every handler built above is returned with the controller
        // already set.
        if (handler != null) {
            handler.setMobiController(controller);
        } else {
            // Worked example: if requestType is 9999 and no constant equals it, handler is null
            // and this logs "No handler defined for the query type: 9999" under LOG_TAG. The
            // method then still returns null rather than throwing.
            controller.getLogService().error(LOG_TAG, "No handler defined for the query type: " + requestType);
        }

        // This is the same object configured above, or null. This class keeps no reference to it
        // after returning, so the caller is its only holder.
        return handler;
    }
}
