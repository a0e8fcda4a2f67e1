/*
 * Turns an int request-type code into a newly built handler object for that request, ready for the
 * caller to use. The caller passes the code and a MobiController. One large switch picks the
 * handler class and, for a few codes, fixed constructor arguments. The chosen object then receives
 * the controller through setMobiController before it is returned. Codes with no case return null
 * after an error line is written through the controller's log service. The class keeps no state
 * between calls other than a constant log tag.
 */
package com.ralmeto.device.common.requestResponse;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.event.backend.response.GetStoreAuditListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AcknowledgeAlarmBackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddActivityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddAssetMaintenanceRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddCreditCardPaymentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddCustomerContactRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddCustomerDocumentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddCustomerInstalledProductRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddCustomerNoteRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddCustomerRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddDeliveryItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddDiscountRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddEntityDocumentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddEntityImageRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddEntityNoteRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddEntityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddEstimateItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddEstimateRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddFormImageRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddGenericEntityAssociationRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddGenericEntityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddInstalledProductRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddInvoiceNoteRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddInvoiceRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddJobCostingRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddMarkupRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddNonAvailabilityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddOnlineSalesOrderRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddPermitRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddPoItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddPoiRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddProductInventoryRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddProductRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddProjectActionRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddPurchaseOrderItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddReminderRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddRetainerPaymentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddSalesInvoiceRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddSalesOrderDocumentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddSalesOrderPaymentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddSalesOrderRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddSalesOrderReturnItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddSalesOrderReturnRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddSalesReturnItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddSalesReturnRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddStockReceivalRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddTaskCommentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddTaskDocumentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddTaskListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddTaskRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddToShoppingCartRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddWorkOrderDocumentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddWorkOrderFormSignatureRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddWorkOrderNoteRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AddWorkOrderRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AdjustStockRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AskBidQuestionRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AssignAssetToUserRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.AutoLoginRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.ChangeWorkOrderBidRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.CheckoutEstimateRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.CheckoutOnlineSalesOrderRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.CheckoutPoRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.CheckoutPurchaseRequestRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.CheckoutSalesOrderReturnRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.CheckoutSalesReturnRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.CloneEstimateRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.CloseAlarmRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.ConfirmExpressCheckoutRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.CopyEntityFormsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.CustomerAddCreditCardResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.CustomerDocumentsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.CustomerGetCreditCardListResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteActivityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteCustomerDocumentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteEntityDocumentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteEntityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteGenericEntityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteProjectRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.EditProjectRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCountryListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCountryStateListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteEstimateItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteEstimateRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteFilledFormRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteFromShoppingCartRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteGenericEntityAssociationRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteInvoiceRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteJobCostingRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteMessageRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteNonAvailabilityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeletePermitRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeletePoItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeletePurchaseOrderItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteSalesOrderDocumentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteSalesOrderRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteSalesOrderReturnItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteSalesOrderReturnRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteSalesReturnItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteSalesReturnRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteTaskDocumentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteTaskListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteTaskRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteWorkOrderDocumentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeleteWorkOrderPartUsedRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.DeliveryEventRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.EditCustomerCreditRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.EditCustomerRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.EditEstimateItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.EditPoItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.EditPurchaseOrderItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.EntityDocumentsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.ExecuteEntityActionRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.FieldLookupRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAcceptWorkOrderListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAcceptWorkOrderRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAccessableMessageUserListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetActivityCustomActivityTypeListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetActivityListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAlarmListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAllClientFormListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAllFormListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAllProductListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAssetActionItemPreviouslyFilledFormListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAssetCategoryListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAssetTrackingTypeListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAssetTypeListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAssignWorkOrderListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAvailableWorkOrderListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetAvailableWorkOrderRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetBraintreeClientTokenRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCheckListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetClientCustomerSettingsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetClientSettingsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCrewRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCurrentActivityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCustomStatusListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCustomWorkOrderListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCustomerAddressListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCustomerContactListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCustomerInstalledProductListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCustomerInvoiceListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCustomerListFilledFormsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCustomerListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCustomerNotesRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetCustomerRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetDocumentFolderListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetEntityAssetTrackingListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetEntityCategoryListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetEntityFilledFormListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetEntityFormListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetEntityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetEntityTimeTrackingListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetEstimateRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetEstimateTemplateListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetExpenseDashboardListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetFilledFormByIdRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetFilledFormRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetFormCategoryListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetFormRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetGenericEntityListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetGenericEntityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetInstalledProductRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetJobCostingRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetLinkedAccountFormListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetLoadItemListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetMessageListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetMessageRecipientListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetMessageRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetMessageSentMessageListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetMessageSentMessageRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetNearbyWorkOrderListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetNonAvailabilityListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetNotificationInfoListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetNotificationsListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetOpenTokSessionRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetPaymentTypeListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetPaypalConfigRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetPendingSalesOrderListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetPermissionsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetPermitRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetPlanogramAuditRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetPlanogramRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetPoiCategoryListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetPreviouslyFilledFormRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetPriceListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetProductCategoryListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetProductInventoryRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetProductListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetProductRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetProductSupplierListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetProjectListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetProjectRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetRetainerRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetSalesAchievementListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetSalesOrderListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetSalesOrderRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetSalesOrderReturnRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetSalesOrderTypeListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetSalesRankingListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetSalesReturnRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetStockReceivalListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetStoreAuditRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetStorePlanogramAuditListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetStorePlanogramListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetTaskCategoryListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetTaskListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetTaskListsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetTaskRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetTimeTrackingSubmissionListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetTimesheetListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetUnloadItemListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetUserListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetUserRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetUserTypeListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetWarehouseListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetWarehouseLoadItemListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetWorkOrderDetailsListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetWorkOrderFilledFormListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetWorkOrderListFilledFormsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetWorkOrderLocationNotesRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetWorkOrderPlanogramListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetWorkOrderProjectRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetWorkOrderRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.GetWorkOrderTypeListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.InvoiceDetailsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.LastKnownLocationRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.LoadEventRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.LoadInventoryRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.LoginRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.MultipleChoiceFieldListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.NearByCustomerRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.PaymentDetailsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.RemoveAllInventoryRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.RemoveDiscountRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.RemoveMarkupRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.RemoveProductInventoryRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.ResolveWorkOrderEquipmentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.ResumeActivityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SalesOrderDocumentsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SaveFilledFormRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SavePlanogramAuditRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SaveStoreAuditRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchActionItemListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchAssetTrackingListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchCustomerRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchDeliveryItemListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchEntityListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchEquipmentListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchEstimateListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchFilledFormListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchInvoiceListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchJobCostingListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchLoadItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchOnlineProductListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchPermitListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchPoiListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchProductListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchReminderListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchSalesOrderListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchSalesOrderReturnListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchSalesReturnListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchStockAuditListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchStoreListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchStoreProductListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchTimeTrackingListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SearchWorkOrderListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendActivityStatusChangeEventListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendDeviceEventListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendDeviceEventRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendDeviceInfoRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendDeviceStartUpRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendEmergencyMessageRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendEntityReadEventListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendGeoTagRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendHeartBeatRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendInstalledProductStatusChangeEventListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendLocationsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendLogoutRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendMessageRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendMobiRuleEventRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendRemoteLoggingRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SendWorkOrderStatusChangeEventListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SetActivityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SetExpressCheckoutRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SetTaskListPrioritiesRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SetTaskListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SetTaskRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SetWorkOrderCustomPropertiesRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SetWorkOrderRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SsoLoginRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.StartActivityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.StartShiftRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.StopActivityRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.StopShiftRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SubmitAssetTrackingListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.SubmitTimeTrackingListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.TaskDocumentsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.TaskSearchRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.TransferStockRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateActionItemListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateActionItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateCheckListItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateCrewRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateDeliveryItemPickupStatusRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateDeliveryItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateEntityActionRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateEntityAssetTrackingListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateEntityTimeTrackingListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateInventoryStockAuditRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateInventoryStoreAuditRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateProductInventoryRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateProductWarehouseInventoryRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateProjectCrewRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateSalesOrderReturnItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateSalesReturnItemRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateShoppingCartRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateStockAuditRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateStockReceivalRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateTaxRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateTimesheetPoiRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateUserLocationModeRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateUserShiftRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateWarehouseRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateWorkOrderAcceptStatusRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateWorkOrderAssignmentRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateWorkOrderPartRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UpdateWorkOrderPartUsedRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.UserInventoryListRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.WorkOrderBillingHistoryRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.handlers.WorkOrderDocumentsRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.local.RequestResponseHandlerGetDebugSmsText;

/**
 * Static-only lookup table from the RequestResponseHandler type constants to concrete handler
 * classes. Adding a request type needs both a new constant and a case here; without the case, the
 * new code falls to the default branch and callers get null back.
 */
public class RequestResponseHandlerFactory {

	/**
	 * Fully qualified class name from Class.getName(). It is used only as the tag on the error
	 * written when a type code has no case.
	 */
	private static final String LOG_TAG = RequestResponseHandlerFactory.class.getName();

	/**
	 * Private, so other classes cannot create instances; the single public member is static and
	 * needs no object.
	 */
	private RequestResponseHandlerFactory() {
		// Should not be instantiated
	}

	/**
	 * Returns a new handler for the given type code with mC already attached, or null when the
	 * code has no case. Callers must check the result for null before using it. mC must not be
	 * null: when the code is unknown, its log service is called directly, so a null controller
	 * there throws NullPointerException instead of returning null. The codes are not contiguous.
	 * Values such as 34, 40, 167 and 269 have no case, so they reach the
	 * default branch, return null and log an error.
	 */
	public static RequestResponseHandler getRequestResponseHandler(int type, MobiController mC) {
		// Starts as null. Every case below overwrites it with a new object, and the default branch
		// leaves it null; that null is what sends control to the logging branch after the switch.
		RequestResponseHandler handler = null;
		// Maps each request type code to its handler; unknown codes yield null
		switch (type) {
		// Case labels must be compile-time constants with distinct values. If two constants in
		// RequestResponseHandler shared a number, the compiler would reject this switch. Case
		// order has no effect on which branch runs, so a new case can go anywhere, but it needs
		// its own break or control runs into the next case's assignment.
		case RequestResponseHandler.LOGIN:
			handler = new LoginRequestResponseHandler();
			break;
		// Class names do not always echo the constant name: LOCATION_UPDATE builds the
		// SendLocations class. To learn which class serves a code, read its case here rather than
		// inferring it from names.
		case RequestResponseHandler.LOCATION_UPDATE:
			handler = new SendLocationsRequestResponseHandler();
			break;
		case RequestResponseHandler.ALARM_LIST:
			handler = new GetAlarmListRequestResponseHandler();
			break;
		case RequestResponseHandler.ALARM_ACK:
			handler = new AcknowledgeAlarmBackendRequestResponseHandler();
			break;
		// List codes are split between Get... and Search... classes. WORK_ORDER_LIST uses a Search
		// class, while MESSAGE_LIST a few cases down uses a Get class.
		case RequestResponseHandler.WORK_ORDER_LIST:
			handler = new SearchWorkOrderListRequestResponseHandler();
			break;
		case RequestResponseHandler.WORK_ORDER:
			handler = new GetWorkOrderRequestResponseHandler();
			break;
		case RequestResponseHandler.MESSAGE_LIST:
			handler = new GetMessageListRequestResponseHandler();
			break;
		case RequestResponseHandler.MESSAGE_VIEW:
			handler = new GetMessageRequestResponseHandler();
			break;
		// Sending, listing, viewing and deleting messages each have their own class. Sent-message
		// listing and viewing use two further classes, so six message-related codes build six
		// different handler types.
		case RequestResponseHandler.MESSAGE_SEND:
			handler = new SendMessageRequestResponseHandler();
			break;
		case RequestResponseHandler.HEART_BEAT:
			handler = new SendHeartBeatRequestResponseHandler();
			break;
		case RequestResponseHandler.DEVICE_INFO:
			handler = new SendDeviceInfoRequestResponseHandler();
			break;
		case RequestResponseHandler.START_UP:
			handler = new SendDeviceStartUpRequestResponseHandler();
			break;
		// Edit codes in this area map to Set... classes: WORK_ORDER_EDIT builds SetWorkOrder.
		// TASK_EDIT, TASK_LIST_EDIT and EDIT_ACTIVITY follow the same pattern below, each with a
		// class separate from its Add... counterpart.
		case RequestResponseHandler.WORK_ORDER_EDIT:
			handler = new SetWorkOrderRequestResponseHandler();
			break;
		case RequestResponseHandler.ALARM_CLOSE:
			handler = new CloseAlarmRequestResponseHandler();
			break;
		case RequestResponseHandler.WORK_ORDER_ADD_NOTE:
			handler = new AddWorkOrderNoteRequestResponseHandler();
			break;
		case RequestResponseHandler.RECIPIENT_LIST:
			handler = new GetMessageRecipientListRequestResponseHandler();
			break;
		case RequestResponseHandler.MESSAGE_DELETE:
			handler = new DeleteMessageRequestResponseHandler();
			break;
		case RequestResponseHandler.WORK_ORDER_RESOLVE_EQUIPMENT:
			handler = new ResolveWorkOrderEquipmentRequestResponseHandler();
			break;
		case RequestResponseHandler.TASK_VIEW:
			handler = new GetTaskRequestResponseHandler();
			break;
		case RequestResponseHandler.TASK_LIST:
			handler = new GetTaskListRequestResponseHandler();
			break;
		// LIST_OF_TASK_LIST builds GetTaskLists, while TASK_LIST just above builds GetTaskList;
		// the class names differ by one letter, so take care when editing either case.
		case RequestResponseHandler.LIST_OF_TASK_LIST:
			handler = new GetTaskListsRequestResponseHandler();
			break;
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
		// SAVE_TASK_PRIORITIES gets its own SetTaskListPriorities class, separate from the
		// SetTaskList class that TASK_LIST_EDIT builds.
		case RequestResponseHandler.SAVE_TASK_PRIORITIES:
			handler = new SetTaskListPrioritiesRequestResponseHandler();
			break;
		case RequestResponseHandler.TASK_CATEGORY_LIST:
			handler = new GetTaskCategoryListRequestResponseHandler();
			break;
		case RequestResponseHandler.REMOTE_LOG:
			handler = new SendRemoteLoggingRequestResponseHandler();
			break;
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
		// UPDATE_SINGLE_FORM is the only code in this switch that builds SaveFilledForm, so
		// changes to that class affect only this request type.
		case RequestResponseHandler.UPDATE_SINGLE_FORM:
			handler = new SaveFilledFormRequestResponseHandler();
			break;
		// Start, stop, get-current and resume of an activity each map to a separate class, even
		// though they appear together in the constant list.
		case RequestResponseHandler.ACTIVITY_START:
			handler = new StartActivityRequestResponseHandler();
			break;
		case RequestResponseHandler.ACTIVITY_STOP:
			handler = new StopActivityRequestResponseHandler();
			break;
		case RequestResponseHandler.ACTIVITY_GET_CURRENT:
			handler = new GetCurrentActivityRequestResponseHandler();
			break;
		// This is the only handler here imported from the requestResponse.local package rather
		// than backend.handlers. It still receives the controller through the same call after the
		// switch.
		case RequestResponseHandler.GET_SMS_DEBUG_INFO:
			handler = new RequestResponseHandlerGetDebugSmsText();
			break;
		case RequestResponseHandler.ACTIVITY_RESUME:
			handler = new ResumeActivityRequestResponseHandler();
			break;
		case RequestResponseHandler.TASK_SEARCH:
			handler = new TaskSearchRequestResponseHandler();
			break;
		case RequestResponseHandler.CLIENT_SETTINGS:
			handler = new GetClientSettingsRequestResponseHandler();
			break;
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
		case RequestResponseHandler.ADD_WORK_ORDER_FORM_SIGNATURE:
			handler = new AddWorkOrderFormSignatureRequestResponseHandler();
			break;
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
		case RequestResponseHandler.GET_PERMISSIONS:
			handler = new GetPermissionsRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_COUNTRY_LIST:
			handler = new GetCountryListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_STATE_LIST:
			handler = new GetCountryStateListRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_INVOICE:
			handler = new AddInvoiceRequestResponseHandler();
			break;
		case RequestResponseHandler.UPDATE_USER_LOCATION_MODE:
			handler = new UpdateUserLocationModeRequestResponseHandler();
			break;
		// SEND_DEVICE_EVENT and SEND_DEVICE_EVENT_LIST further down are separate codes with
		// separate classes, one for a single event and one for a list. Routing one to the other's
		// class would hand a handler a request shape it was not built for.
		case RequestResponseHandler.SEND_DEVICE_EVENT:
			handler = new SendDeviceEventRequestResponseHandler();
			break;
		// Customers are fetched through three distinct codes and classes: GET_CUSTOMER_LIST here,
		// SEARCH_CUSTOMER and NEARBY_CUSTOMER below.
		case RequestResponseHandler.GET_CUSTOMER_LIST:
			handler = new GetCustomerListRequestResponseHandler();
			break;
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
		case RequestResponseHandler.ADD_CUSTOMER:
			handler = new AddCustomerRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_CUSTOMER:
			handler = new SearchCustomerRequestResponseHandler();
			break;
		// WORKORDER_FORM_LIST builds the entity-form-list class, not a work-order-specific one,
		// and it is the only case that builds GetEntityFormList.
		case RequestResponseHandler.WORKORDER_FORM_LIST:
			handler = new GetEntityFormListRequestResponseHandler();
			break;
		// WORKORDER_FILLED_FORM_LIST, with an underscore before LIST, and
		// WORKORDER_FILLED_FORMLIST further down are two constants mapped to two different
		// classes. This one builds GetWorkOrderFilledFormList; the other builds
		// GetWorkOrderListFilledForms.
		case RequestResponseHandler.WORKORDER_FILLED_FORM_LIST:
			handler = new GetWorkOrderFilledFormListRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_FILLED_FORM:
			handler = new DeleteFilledFormRequestResponseHandler();
			break;
		case RequestResponseHandler.START_SHIFT:
			handler = new StartShiftRequestResponseHandler();
			break;
		case RequestResponseHandler.STOP_SHIFT:
			handler = new StopShiftRequestResponseHandler();
			break;
		case RequestResponseHandler.CUSTOMER_STATUS_LIST:
			// GetCustomStatusList is the one class shared by many status-list codes; each case
			// sets only its two literal constructor arguments. Here they are 1 and false.
			// ALL_CUSTOMER_STATUS_LIST below passes 1 and true, so the boolean alone separates
			// those two codes.
			handler = new GetCustomStatusListRequestResponseHandler(1, false);
			break;
		case RequestResponseHandler.PAYPAL_CONFIG:
			handler = new GetPaypalConfigRequestResponseHandler();
			break;
		case RequestResponseHandler.EDIT_CUSTOMER:
			handler = new EditCustomerRequestResponseHandler();
			break;
		case RequestResponseHandler.NEARBY_CUSTOMER:
			handler = new NearByCustomerRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_INVOICE:
			handler = new DeleteInvoiceRequestResponseHandler();
			break;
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
		case RequestResponseHandler.GET_CUSTOMER:
			handler = new GetCustomerRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_FORM_IMAGE:
			handler = new AddFormImageRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_FORM:
			handler = new GetFormRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_FILLED_FORM:
			handler = new GetFilledFormRequestResponseHandler();
			break;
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
		case RequestResponseHandler.FIELD_LOOKUP:
			handler = new FieldLookupRequestResponseHandler();
			break;
		case RequestResponseHandler.SEND_GEO_TAG:
			handler = new SendGeoTagRequestResponseHandler();
			break;
		case RequestResponseHandler.CUSTOMER_FILLED_FORMLIST:
			handler = new GetCustomerListFilledFormsRequestResponseHandler();
			break;
		case RequestResponseHandler.WORKORDER_STATUS_LIST:
			// Same shared status-list class, with first argument 2 and the flag false. Across the
			// switch, the first argument takes the values 1, 2, 3, 4, 12, 13, 14, 17, 18, 20, 21,
			// 23, 24, 25 and 26, and the flag is true only for ALL_CUSTOMER_STATUS_LIST.
			handler = new GetCustomStatusListRequestResponseHandler(2, false);
			break;
		case RequestResponseHandler.WORKORDER_TYPE_LIST:
			handler = new GetWorkOrderTypeListRequestResponseHandler();
			break;
		case RequestResponseHandler.TIMESHEET_LIST:
			handler = new GetTimesheetListRequestResponseHandler();
			break;
		case RequestResponseHandler.POI_LIST:
			handler = new SearchPoiListRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_POI:
			// ADD_POI and EDIT_POI share one class and differ only in the boolean: true here,
			// false in the next case. The sales order, generic entity, job costing, estimate,
			// permit and both return pairs work differently: there, add and edit build identical
			// no-argument objects.
			handler = new AddPoiRequestResponseHandler(true);
			break;
		case RequestResponseHandler.EDIT_POI:
			// false is the only thing that sets this case apart from ADD_POI, since both build the
			// same class.
			handler = new AddPoiRequestResponseHandler(false);
			break;
		case RequestResponseHandler.POI_CATEGORY_LIST:
			handler = new GetPoiCategoryListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_SALES_ORDER:
			handler = new GetSalesOrderRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_SALES_ORDER:
			handler = new AddSalesOrderRequestResponseHandler();
			break;
		// Builds exactly what ADD_SALES_ORDER builds, with no arguments. This method does not pass
		// the type code to the handler, so nothing set here tells an edit from an add.
		case RequestResponseHandler.EDIT_SALES_ORDER:
			handler = new AddSalesOrderRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_SALES_ORDER:
			handler = new DeleteSalesOrderRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_SALES_ORDER_LIST:
			handler = new GetSalesOrderListRequestResponseHandler();
			break;
		case RequestResponseHandler.UPDATE_TIMESHEET_POI:
			handler = new UpdateTimesheetPoiRequestResponseHandler();
			break;
		// GET_USER_PRODUCT_LIST builds UserInventoryList, another case where the constant and
		// class names do not match.
		case RequestResponseHandler.GET_USER_PRODUCT_LIST:
			handler = new UserInventoryListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_PENDING_SALES_ORDER_LIST:
			handler = new GetPendingSalesOrderListRequestResponseHandler();
			break;
		case RequestResponseHandler.SALESORDER_TYPE_LIST:
			handler = new GetSalesOrderTypeListRequestResponseHandler();
			break;
		case RequestResponseHandler.SALESORDER_STATUS_LIST:
			// Third status-list case, first argument 3. SALESORDER_TYPE_LIST, just above, uses its
			// own type-list class rather than the shared status-list class.
			handler = new GetCustomStatusListRequestResponseHandler(3, false);
			break;
		case RequestResponseHandler.WORKORDER_LOCATION_NOTES_LIST:
			handler = new GetWorkOrderLocationNotesRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_PRODUCT:
			handler = new AddProductRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_PRODUCT_CATEGORY_LIST:
			handler = new GetProductCategoryListRequestResponseHandler();
			break;
		case RequestResponseHandler.ALL_CUSTOMER_STATUS_LIST:
			// The only case that passes true for the flag. With first argument 1 it matches
			// CUSTOMER_STATUS_LIST in every other way.
			handler = new GetCustomStatusListRequestResponseHandler(1, true);
			break;
		case RequestResponseHandler.ADD_TO_SHOPPING_CART:
			handler = new AddToShoppingCartRequestResponseHandler();
			break;
		case RequestResponseHandler.UPDATE_SHOPPING_CART:
			handler = new UpdateShoppingCartRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_FROM_SHOPPING_CART:
			handler = new DeleteFromShoppingCartRequestResponseHandler();
			break;
		case RequestResponseHandler.CHECKOUT_ONLINE_ORDER:
			handler = new CheckoutOnlineSalesOrderRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_ONLINE_PRODUCT_LIST:
			handler = new SearchOnlineProductListRequestResponseHandler();
			break;
		// Status-change and read events are sent through list codes: work order here, activity,
		// installed product and entity read further down. Each has its own class.
		case RequestResponseHandler.SEND_WORKORDER_STATUS_CHANGE_EVENT_LIST:
			handler = new SendWorkOrderStatusChangeEventListRequestResponseHandler();
			break;
		case RequestResponseHandler.CUSTOM_WORKORDER_LIST:
			handler = new GetCustomWorkOrderListRequestResponseHandler();
			break;
		case RequestResponseHandler.NEARBY_WORKORDER_LIST:
			handler = new GetNearbyWorkOrderListRequestResponseHandler();
			break;
		case RequestResponseHandler.MULTIPLE_CHOICE_FIELD_SEARCH:
			handler = new MultipleChoiceFieldListRequestResponseHandler();
			break;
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
		case RequestResponseHandler.SALES_ORDER_DOCUMENTS:
			handler = new SalesOrderDocumentsRequestResponseHandler();
			break;
		case RequestResponseHandler.SALES_ORDER_ADD_DOCUMENT:
			handler = new AddSalesOrderDocumentRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_SALES_ORDER_DOCUMENT:
			handler = new DeleteSalesOrderDocumentRequestResponseHandler();
			break;
		// This constant has no underscore before LIST and builds GetWorkOrderListFilledForms,
		// which differs from the class that WORKORDER_FILLED_FORM_LIST builds.
		case RequestResponseHandler.WORKORDER_FILLED_FORMLIST:
			handler = new GetWorkOrderListFilledFormsRequestResponseHandler();
			break;
		case RequestResponseHandler.ALL_PRODUCT_LIST:
			handler = new GetAllProductListRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_EQUIPMENT_LIST:
			handler = new SearchEquipmentListRequestResponseHandler();
			break;
		// LOGOUT builds a Send... class, matching the naming of other outbound codes such as
		// HEART_BEAT and START_UP.
		case RequestResponseHandler.LOGOUT:
			handler = new SendLogoutRequestResponseHandler();
			break;
		case RequestResponseHandler.CHANGE_INSTALLED_PRODUCT_STATUS_LIST:
			handler = new SendInstalledProductStatusChangeEventListRequestResponseHandler();
			break;
		case RequestResponseHandler.AUTO_LOGIN:
			handler = new AutoLoginRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_FILLED_FORM_LIST:
			handler = new SearchFilledFormListRequestResponseHandler();
			break;
		case RequestResponseHandler.SEND_ENTITY_READ_EVENT_LIST:
			handler = new SendEntityReadEventListRequestResponseHandler();
			break;
		case RequestResponseHandler.MESSAGE_USER_LIST:
			handler = new GetAccessableMessageUserListRequestResponseHandler();
			break;
		case RequestResponseHandler.SALES_ACHIEVEMENT_LIST:
			handler = new GetSalesAchievementListRequestResponseHandler();
			break;
		case RequestResponseHandler.SALES_RANK_LIST:
			handler = new GetSalesRankingListRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_SALES_ORDER_LIST:
			handler = new SearchSalesOrderListRequestResponseHandler();
			break;
		case RequestResponseHandler.SEND_MOBIRULE_TRIGGER_EVENT:
			handler = new SendMobiRuleEventRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_CUSTOMER_INSTALLED_PRODUCT:
			handler = new AddCustomerInstalledProductRequestResponseHandler();
			break;
		// The available work order list and a single available work order have separate codes and
		// classes; AVAILABLE_WORK_ORDER below builds the single-item one.
		case RequestResponseHandler.GET_AVAILABLE_WORK_ORDER_LIST:
			handler = new GetAvailableWorkOrderListRequestResponseHandler();
			break;
		case RequestResponseHandler.CHANGE_WORK_ORDER_BID_STATUS:
			handler = new ChangeWorkOrderBidRequestResponseHandler();
			break;
		case RequestResponseHandler.AVAILABLE_WORK_ORDER:
			handler = new GetAvailableWorkOrderRequestResponseHandler();
			break;
		case RequestResponseHandler.DELIVERY_ITEM_STATUS_LIST:
			// Fourth status-list case, first argument 4.
			handler = new GetCustomStatusListRequestResponseHandler(4, false);
			break;
		case RequestResponseHandler.DELIVERY_ITEM_UPDATE:
			handler = new UpdateDeliveryItemRequestResponseHandler();
			break;
		case RequestResponseHandler.ASK_BID_QUESTION:
			handler = new AskBidQuestionRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_INVOICE_NOTE:
			handler = new AddInvoiceNoteRequestResponseHandler();
			break;
		case RequestResponseHandler.LINKED_ACCOUNT_WORK_ORDER_STATUS_LIST:
			// The first argument jumps from 4 to 12 here. Each value is a literal chosen per case
			// and the switch enforces no sequence, so a new status-list case must not assume the
			// next number in order.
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
		case RequestResponseHandler.GET_BRAIN_TREE_CLIENT_TOKEN:
			handler = new GetBraintreeClientTokenRequestResponseHandler();
			break;
		// SEARCH_GENERIC_ENTITY_LIST builds a Get... class. The separate entity family below,
		// including SEARCH_ENTITY, uses SearchEntityList instead.
		case RequestResponseHandler.SEARCH_GENERIC_ENTITY_LIST:
			handler = new GetGenericEntityListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_GENERIC_ENTITY:
			handler = new GetGenericEntityRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_GENERIC_ENTITY:
			handler = new AddGenericEntityRequestResponseHandler();
			break;
		// Same no-argument construction as ADD_GENERIC_ENTITY, so the handler objects for add and
		// edit are identical when they leave this method.
		case RequestResponseHandler.EDIT_GENERIC_ENTITY:
			handler = new AddGenericEntityRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_GENERIC_ENTITY:
			handler = new DeleteGenericEntityRequestResponseHandler();
			break;
		case RequestResponseHandler.GENERIC_ENTITY_CUSTOM_STATUS_LIST:
			// Status-list case with first argument 13.
			handler = new GetCustomStatusListRequestResponseHandler(13, false);
			break;
		// GET_JOB_COSTING_CATEGORY_LIST further down builds this same class with no arguments, so
		// both codes produce interchangeable objects here.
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
		case RequestResponseHandler.ADD_REMINDER:
			handler = new AddReminderRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_REMINDER_LIST:
			handler = new SearchReminderListRequestResponseHandler();
			break;
		case RequestResponseHandler.NOTIFICATION_INFO:
			handler = new GetNotificationInfoListRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_ACTION_ITEM_LIST:
			handler = new SearchActionItemListRequestResponseHandler();
			break;
		// UPDATE_ACTION_ITEM and UPDATE_ACTION_ITEM_LIST, further down, are separate codes with
		// separate classes for one item and for a list.
		case RequestResponseHandler.UPDATE_ACTION_ITEM:
			handler = new UpdateActionItemRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_STORE_LIST:
			handler = new SearchStoreListRequestResponseHandler();
			break;
		case RequestResponseHandler.ASSET_TYPE_LIST:
			handler = new GetAssetTypeListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_ASSET_CATEGORY_LIST:
			handler = new GetAssetCategoryListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_ASSET_STATUS_LIST:
			// Status-list case with first argument 14.
			handler = new GetCustomStatusListRequestResponseHandler(14, false);
			break;
		case RequestResponseHandler.GET_FILLED_FORM_BY_ID:
			handler = new GetFilledFormByIdRequestResponseHandler();
			break;
		// Adding, removing and removing all inventory each have their own class. LOAD_INVENTORY
		// and UPDATE_PRODUCT_INVENTORY use two more classes.
		case RequestResponseHandler.ADD_PRODUCT_INVENTORY:
			handler = new AddProductInventoryRequestResponseHandler();
			break;
		case RequestResponseHandler.REMOVE_PRODUCT_INVENTORY:
			handler = new RemoveProductInventoryRequestResponseHandler();
			break;
		case RequestResponseHandler.REMOVE_ALL_INVENTORY:
			handler = new RemoveAllInventoryRequestResponseHandler();
			break;
		// GET_LAST_KNOWN_LOCATION_LIST builds LastKnownLocation, whose name carries no Get or
		// List.
		case RequestResponseHandler.GET_LAST_KNOWN_LOCATION_LIST:
			handler = new LastKnownLocationRequestResponseHandler();
			break;
		case RequestResponseHandler.EXECUTE_ENTITY_ACTION:
			handler = new ExecuteEntityActionRequestResponseHandler();
			break;
		// Accept and assign lists, the accept-status update and a single accepted work order use
		// four different classes, though their names are close.
		case RequestResponseHandler.GET_ACCEPT_WORKORDER_LIST:
			handler = new GetAcceptWorkOrderListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_ASSIGN_WORKORDER_LIST:
			handler = new GetAssignWorkOrderListRequestResponseHandler();
			break;
		case RequestResponseHandler.UPDATE_WO_ACCEPT_STATUS:
			handler = new UpdateWorkOrderAcceptStatusRequestResponseHandler();
			break;
		case RequestResponseHandler.ACCEPT_WORK_ORDER:
			handler = new GetAcceptWorkOrderRequestResponseHandler();
			break;
		case RequestResponseHandler.LOAD_INVENTORY:
			handler = new LoadInventoryRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_ONLINE_SALES_ORDER:
			handler = new AddOnlineSalesOrderRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_OPEN_TOK_SESSION:
			handler = new GetOpenTokSessionRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_CUSTOMER_SETTINGS:
			handler = new GetClientCustomerSettingsRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_CUSTOMER_CONTACT_LIST:
			handler = new GetCustomerContactListRequestResponseHandler();
			break;
		// SEARCH_USER_LIST and SEARCH_PROJECT_LIST build Get...List classes despite their Search
		// constant names.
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
		case RequestResponseHandler.SEARCH_PROJECT_LIST:
			handler = new GetProjectListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_PROJECT:
			handler = new GetProjectRequestResponseHandler();
			break;
		case RequestResponseHandler.EDIT_PROJECT:
			handler = new EditProjectRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_PROJECT:
			handler = new DeleteProjectRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_ENTITY_TIME_TRACKING_LIST:
			handler = new GetEntityTimeTrackingListRequestResponseHandler();
			break;
		case RequestResponseHandler.UPDATE_ENTITY_TIME_TRACKING_LIST:
			handler = new UpdateEntityTimeTrackingListRequestResponseHandler();
			break;
		case RequestResponseHandler.UPDATE_PROJECT_CREW:
			handler = new UpdateProjectCrewRequestResponseHandler();
			break;
		case RequestResponseHandler.COPY_ENTITY_FORMS:
			handler = new CopyEntityFormsRequestResponseHandler();
			break;
		// Planogram codes are spread across this switch: store list, save audit and audit list
		// here, and single planogram, single audit and the work-order planogram list further down.
		// Each builds its own class.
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
		case RequestResponseHandler.ADD_PROJECT_ENTITY_ACTION:
			handler = new AddProjectActionRequestResponseHandler();
			break;
		case RequestResponseHandler.ASSIGN_ASSET_TO_USER:
			handler = new AssignAssetToUserRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_SALES_ORDER_RETURN:
			handler = new AddSalesOrderReturnRequestResponseHandler();
			break;
		// EDIT_SALES_ORDER_RETURN reuses the add class, but EDIT_SALES_ORDER_RETURN_ITEM, two
		// cases down, uses its own UpdateSalesOrderReturnItem class. Within one family, edits to
		// the return and edits to its items follow different patterns.
		case RequestResponseHandler.EDIT_SALES_ORDER_RETURN:
			handler = new AddSalesOrderReturnRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_SALES_ORDER_RETURN_ITEM:
			handler = new AddSalesOrderReturnItemRequestResponseHandler();
			break;
		case RequestResponseHandler.EDIT_SALES_ORDER_RETURN_ITEM:
			handler = new UpdateSalesOrderReturnItemRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_SALES_ORDER_RETURN_ITEM:
			handler = new DeleteSalesOrderReturnItemRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_SALES_ORDER_RETURN:
			handler = new DeleteSalesOrderReturnRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_SALES_ORDER_RETURN_LIST:
			handler = new SearchSalesOrderReturnListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_SALES_ORDER_RETURN:
			handler = new GetSalesOrderReturnRequestResponseHandler();
			break;
		case RequestResponseHandler.EDIT_CUSTOMER_CREDIT:
			handler = new EditCustomerCreditRequestResponseHandler();
			break;
		case RequestResponseHandler.CHECKOUT_SALES_ORDER_RETURN:
			handler = new CheckoutSalesOrderReturnRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_SALES_ORDER_PAYMENT:
			handler = new AddSalesOrderPaymentRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_STOCK_AUDIT_LIST:
			handler = new SearchStockAuditListRequestResponseHandler();
			break;
		case RequestResponseHandler.UPDATE_STOCK_AUDIT:
			handler = new UpdateStockAuditRequestResponseHandler();
			break;
		// Adjusting and transferring stock use separate classes, and both are separate from the
		// stock-audit and stock-receival classes nearby.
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
		case RequestResponseHandler.WORKORDER_PART_UPDATE:
			handler = new UpdateWorkOrderPartRequestResponseHandler();
			break;
		case RequestResponseHandler.WORKORDER_PLANOGRAM_LIST:
			handler = new GetWorkOrderPlanogramListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_JOB_COSTING:
			handler = new GetJobCostingRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_JOB_COSTING:
			handler = new AddJobCostingRequestResponseHandler();
			break;
		// Same no-argument construction as ADD_JOB_COSTING, so add and edit leave this method as
		// identical objects.
		case RequestResponseHandler.EDIT_JOB_COSTING:
			handler = new AddJobCostingRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_JOB_COSTING:
			handler = new DeleteJobCostingRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_JOB_COSTING:
			handler = new SearchJobCostingListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_JOB_COSTING_CUSTOM_STATUS_LIST:
			// Status-list case with first argument 18.
			handler = new GetCustomStatusListRequestResponseHandler(18, false);
			break;
		// Builds the same class as GET_ENTITY_CATEGORY_LIST, with no arguments, so this code
		// cannot be told apart from that one by the handler object alone.
		case RequestResponseHandler.GET_JOB_COSTING_CATEGORY_LIST:
			handler = new GetEntityCategoryListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_WORKORDER_PROJECT:
			handler = new GetWorkOrderProjectRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_ESTIMATE:
			handler = new GetEstimateRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_ESTIMATE:
			handler = new AddEstimateRequestResponseHandler();
			break;
		// The add class is reused for editing an estimate, while estimate items have a separate
		// EditEstimateItem class in the case after ADD_ESTIMATE_ITEM.
		case RequestResponseHandler.EDIT_ESTIMATE:
			handler = new AddEstimateRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_ESTIMATE_ITEM:
			handler = new AddEstimateItemRequestResponseHandler();
			break;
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
		// The entity codes here build their own Get, Search, Delete and Add classes, separate from
		// the generic-entity classes used earlier.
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
		case RequestResponseHandler.GET_ESTIMATE_CUSTOM_STATUS_LIST:
			// Status-list case with first argument 20; the next case uses 21.
			handler = new GetCustomStatusListRequestResponseHandler(20, false);
			break;
		case RequestResponseHandler.GET_PURCHASE_ORDER_CUSTOM_STATUS_LIST:
			handler = new GetCustomStatusListRequestResponseHandler(21, false);
			break;
		// Two separate item families exist: ADD, EDIT and DELETE_PURCHASE_ORDER_ITEM here, and
		// ADD, EDIT and DELETE_PO_ITEM later. Each family has its own classes, so changes to one
		// do not reach the other.
		case RequestResponseHandler.ADD_PURCHASE_ORDER_ITEM:
			handler = new AddPurchaseOrderItemRequestResponseHandler();
			break;
		case RequestResponseHandler.EDIT_PURCHASE_ORDER_ITEM:
			handler = new EditPurchaseOrderItemRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_PURCHASE_ORDER_ITEM:
			handler = new DeletePurchaseOrderItemRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_CHECK_LIST:
			handler = new GetCheckListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_EXPENSE_DASHBOARD_LIST:
			handler = new GetExpenseDashboardListRequestResponseHandler();
			break;
		// GET_PRICE_LISTS, plural, builds the singular-named GetPriceList class.
		case RequestResponseHandler.GET_PRICE_LISTS:
			handler = new GetPriceListRequestResponseHandler();
			break;
		case RequestResponseHandler.UPDATE_CHECK_LIST_ITEM:
			handler = new UpdateCheckListItemRequestResponseHandler();
			break;
		case RequestResponseHandler.ALL_CLIENT_FORM_LIST:
			handler = new GetAllClientFormListRequestResponseHandler();
			break;
		// Load items use several codes: search here, send load event and unload list next, then
		// GET_LOAD_ITEM_LIST and GET_WAREHOUSE_LOAD_ITEM_LIST later, each with its own class.
		case RequestResponseHandler.SEARCH_LOAD_ITEM:
			handler = new SearchLoadItemRequestResponseHandler();
			break;
		case RequestResponseHandler.SEND_LOAD_EVENT:
			handler = new LoadEventRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_UNLOAD_ITEM_LIST:
			handler = new GetUnloadItemListRequestResponseHandler();
			break;
		// These five labels are stacked with no statements between them, so Java falls through to
		// the one assignment. Each of the five codes gets a fresh DeliveryEvent handler built the
		// same way. The handler is given nothing that says which of the five codes chose it.
		case RequestResponseHandler.SEND_DELIVERY_EVENT:
		case RequestResponseHandler.SEND_DELIVERY_ITEMS_EVENT:
		case RequestResponseHandler.SEND_PICKUP_ITEMS_EVENT:
		case RequestResponseHandler.SEND_ADD_PARTS_EVENT:
		case RequestResponseHandler.SEND_ADD_LABOR_SERVICES_EVENT:
			handler = new DeliveryEventRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_NON_AVAILABILITY:
			handler = new AddNonAvailabilityRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_NON_AVAILABILITY:
			handler = new GetNonAvailabilityListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_SALES_ORDER_RETURN_CUSTOM_STATUS_LIST:
			// First argument 17 comes after 20 and 21 in case order. The order of cases in the
			// switch says nothing about these values.
			handler = new GetCustomStatusListRequestResponseHandler(17, false);
			break;
		case RequestResponseHandler.DELETE_NON_AVAILABILITY:
			handler = new DeleteNonAvailabilityRequestResponseHandler();
			break;
		case RequestResponseHandler.SAVE_STORE_AUDIT:
			handler = new SaveStoreAuditRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_STORE_AUDIT:
			handler = new GetStoreAuditRequestResponseHandler();
			break;
		// This class is imported from the event.backend.response package, while its siblings
		// SaveStoreAudit and GetStoreAudit come from backend.handlers. Moving or renaming it means
		// changing that import path.
		case RequestResponseHandler.GET_STORE_AUDIT_LIST:
			handler = new GetStoreAuditListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_WAREHOUSE_LIST:
			handler = new GetWarehouseListRequestResponseHandler();
			break;
		case RequestResponseHandler.UPDATE_WAREHOUSE:
			handler = new UpdateWarehouseRequestResponseHandler();
			break;
		case RequestResponseHandler.CHECKOUT_PURCHASE_REQUEST:
			handler = new CheckoutPurchaseRequestRequestResponseHandler();
			break;
		// Updating and deleting a used work order part have separate codes and classes;
		// WORKORDER_PART_USED_DELETE builds the delete class further down.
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
		case RequestResponseHandler.ADD_SALES_RETURN:
			handler = new AddSalesReturnRequestResponseHandler();
			break;
		// Same no-argument construction as ADD_SALES_RETURN. As with sales order returns, item
		// edits use a separate Update class two cases down.
		case RequestResponseHandler.EDIT_SALES_RETURN:
			handler = new AddSalesReturnRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_SALES_RETURN_ITEM:
			handler = new AddSalesReturnItemRequestResponseHandler();
			break;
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
		case RequestResponseHandler.GET_SALES_RETURN_CUSTOM_STATUS_LIST:
			// Status-list case with first argument 23.
			handler = new GetCustomStatusListRequestResponseHandler(23, false);
			break;
		case RequestResponseHandler.GET_CUSTOMER_INVOICE_LIST:
			handler = new GetCustomerInvoiceListRequestResponseHandler();
			break;
		// STORE_AUDIT_UPDATE_INVENTORY and STOCK_AUDIT_UPDATE_INVENTORY have near-identical names
		// but build different classes.
		case RequestResponseHandler.STORE_AUDIT_UPDATE_INVENTORY:
			handler = new UpdateInventoryStoreAuditRequestResponseHandler();
			break;
		case RequestResponseHandler.STOCK_AUDIT_UPDATE_INVENTORY:
			handler = new UpdateInventoryStockAuditRequestResponseHandler();
			break;
		case RequestResponseHandler.WORK_ORDER_UPDATE_ASSIGNMENT:
			handler = new UpdateWorkOrderAssignmentRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_GENERIC_ENTITY_ASSOCIATION:
			handler = new AddGenericEntityAssociationRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_GENERIC_ENTITY_ASSOCIATION:
			handler = new DeleteGenericEntityAssociationRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_ESTIMATE_TEMPLATE_LIST:
			handler = new GetEstimateTemplateListRequestResponseHandler();
			break;
		case RequestResponseHandler.CHECKOUT_ESTIMATE:
			handler = new CheckoutEstimateRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_ASSET_MAINTENANCE:
			handler = new AddAssetMaintenanceRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_ENTITY_CUSTOM_STATUS_LIST:
			// Status-list case with first argument 24.
			handler = new GetCustomStatusListRequestResponseHandler(24, false);
			break;
		// These two classes are named ...ResponseHandler without Request. They are still assigned
		// to the RequestResponseHandler variable, so they must be subtypes of it for this to
		// compile.
		case RequestResponseHandler.ADD_CUSTOMER_CREDIT_CARD:
			handler = new CustomerAddCreditCardResponseHandler();
			break;
		case RequestResponseHandler.GET_CUSTOMER_CREDIT_CARD_LIST:
			handler = new CustomerGetCreditCardListResponseHandler();
			break;
		case RequestResponseHandler.UPDATE_USER_SHIFT:
			handler = new UpdateUserShiftRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_DELIVERY_ITEM:
			handler = new AddDeliveryItemRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_VENDOR_LIST:
			// GET_VENDOR_LIST builds the shared status-list class with 25 and false, not a class
			// of its own. Changing its handler means changing both the class and the argument.
			handler = new GetCustomStatusListRequestResponseHandler(25, false);
			break;
		case RequestResponseHandler.ADD_PO_ITEM:
			handler = new AddPoItemRequestResponseHandler();
			break;
		case RequestResponseHandler.EDIT_PO_ITEM:
			handler = new EditPoItemRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_PO_ITEM:
			handler = new DeletePoItemRequestResponseHandler();
			break;
		case RequestResponseHandler.CHECKOUT_PURCHASE_ORDER:
			handler = new CheckoutPoRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_PO_CUSTOM_STATUS_LIST:
			// Status-list case with first argument 26; ADD_PO_ITEM through CHECKOUT_PURCHASE_ORDER
			// above build their own classes.
			handler = new GetCustomStatusListRequestResponseHandler(26, false);
			break;
		case RequestResponseHandler.ADD_MARKUP:
			handler = new AddMarkupRequestResponseHandler();
			break;
		case RequestResponseHandler.REMOVE_MARKUP:
			handler = new RemoveMarkupRequestResponseHandler();
			break;
		case RequestResponseHandler.DOCUMENT_FOLDERS:
			handler = new GetDocumentFolderListRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_DELIVERY_ITEM_LIST:
			handler = new SearchDeliveryItemListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_WAREHOUSE_LOAD_ITEM_LIST:
			handler = new GetWarehouseLoadItemListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_PRODUCT_INVENTORY_SUMMARY:
			handler = new GetProductInventoryRequestResponseHandler();
			break;
		case RequestResponseHandler.WORKORDER_PART_USED_DELETE:
			handler = new DeleteWorkOrderPartUsedRequestResponseHandler();
			break;
		// UPDATE_PRODUCT_WAREHOUSE_INVENTORY and UPDATE_PRODUCT_INVENTORY, earlier, are separate
		// codes with separate classes.
		case RequestResponseHandler.UPDATE_PRODUCT_WAREHOUSE_INVENTORY:
			handler = new UpdateProductWarehouseInventoryRequestResponseHandler();
			break;
		case RequestResponseHandler.ASSET_ACTIONITEM_PREVIOUSLY_FILLED_FORM_LIST:
			handler = new GetAssetActionItemPreviouslyFilledFormListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_PREVIOUSLY_FILLED_FORM:
			handler = new GetPreviouslyFilledFormRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_CREW:
			handler = new GetCrewRequestResponseHandler();
			break;
		// SSO_LOGIN has its own class, separate from the ones built for LOGIN and AUTO_LOGIN.
		case RequestResponseHandler.SSO_LOGIN:
			handler = new SsoLoginRequestResponseHandler();
			break;
		case RequestResponseHandler.UPDATE_CREW:
			handler = new UpdateCrewRequestResponseHandler();
			break;
		// Submitting time-tracking and asset-tracking lists uses two Submit... classes, apart from
		// the Update...List classes that the GET/UPDATE entity tracking codes use.
		case RequestResponseHandler.SUBMIT_TIME_TRACKING_LIST:
			handler = new SubmitTimeTrackingListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_ENTITY_ASSET_TRACKING_LIST:
			handler = new GetEntityAssetTrackingListRequestResponseHandler();
			break;
		case RequestResponseHandler.UPDATE_ENTITY_ASSET_TRACKING_LIST:
			handler = new UpdateEntityAssetTrackingListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_ASSET_TRACKING_TYPE_LIST:
			handler = new GetAssetTrackingTypeListRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_ASSET_TRACKING_LIST:
			handler = new SearchAssetTrackingListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_TIME_TRACKING_SUBMISSION_LIST:
			handler = new GetTimeTrackingSubmissionListRequestResponseHandler();
			break;
		case RequestResponseHandler.SUBMIT_ASSET_TRACKING_LIST:
			handler = new SubmitAssetTrackingListRequestResponseHandler();
			break;
		case RequestResponseHandler.GET_PERMIT:
			handler = new GetPermitRequestResponseHandler();
			break;
		case RequestResponseHandler.ADD_PERMIT:
			handler = new AddPermitRequestResponseHandler();
			break;
		// Same no-argument construction as ADD_PERMIT, so add and edit produce identical handler
		// objects here.
		case RequestResponseHandler.EDIT_PERMIT:
			handler = new AddPermitRequestResponseHandler();
			break;
		case RequestResponseHandler.SEARCH_PERMIT:
			handler = new SearchPermitListRequestResponseHandler();
			break;
		case RequestResponseHandler.DELETE_PERMIT:
			handler = new DeletePermitRequestResponseHandler();
			break;
		// Last mapped code. Its break keeps control from running into the default branch and
		// resetting the handler to null.
		case RequestResponseHandler.SEARCH_INVOICE_LIST:
			handler = new SearchInvoiceListRequestResponseHandler();
			break;
		// Reached by any int with no matching label, including negative values and gaps between
		// constants. Assigning null keeps the unmatched path explicit.
		default:
			handler = null;
		}
		// The controller is attached only after construction, so no constructor in this switch
		// sees it. Any setup that needs the controller can happen only once setMobiController has
		// run, and each non-null result passes through that call exactly once here.
		if (handler != null) {
			// This is the only place a controller is attached, so a new case needs no extra wiring
			// beyond its assignment. mC is passed on unchecked.
			handler.setMobiController(mC);
		} else {
			// String concatenation appends the raw int in decimal, so an unmatched code k logs "No
			// handler defined for the query type: k". That text plus the number shows which type a
			// caller asked for without a mapping.
			mC.getLogService().error(LOG_TAG, "No handler defined for the query type: " + type);
		}
		// Returns either a new handler with the controller set, or null. Nothing is cached, so two
		// calls with the same code return two distinct objects, and each caller owns the one it
		// gets.
		return handler;
	}
}
