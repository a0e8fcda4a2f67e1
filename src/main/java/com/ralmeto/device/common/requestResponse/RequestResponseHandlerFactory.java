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
 * Static lookup from an integer request type code to the handler for that request. Each call
 * builds a new handler with new and attaches the given controller before returning it.
 */
public class RequestResponseHandlerFactory {

	/**
	 * The fully qualified class name is the tag passed to the log service when a code has no
	 * handler.
	 */
	private static final String LOG_TAG = RequestResponseHandlerFactory.class.getName();

	/**
	 * Private so that callers use only the static lookup method.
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
		// Starts as null so that any code not matched by a case ends up on the logging branch
		// below. The default branch assigns the same value again.
		RequestResponseHandler handler = null;
		// Maps each request type code to its handler; unknown codes yield null
		switch (type) {
		// The order of the cases does not affect lookup. Each code may appear only once, because
		// the compiler rejects duplicate int case labels. A new request type needs a code no
		// existing label uses.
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
		// There is no case for 34, so that code goes to default and returns null.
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
		// There is no case for 40, so that code returns null.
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
		case 47:
			// Unlike the other cases, this handler comes from the local requestResponse package
			// rather than backend.handlers. It still gets the controller set below like every
			// other handler.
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
			handler = new DeleteTaskRequestResponseHandler();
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
		case 68:
			handler = new GetCountryListRequestResponseHandler();
			break;
		case 69:
			handler = new GetCountryStateListRequestResponseHandler();
			break;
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
			// GetCustomStatusListRequestResponseHandler serves many codes, and its constructor
			// arguments are the only thing that tells those codes apart in this method. Each pair
			// of arguments belongs to one code. Moving a pair to another code gives that caller
			// the handler set up for a different request.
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
			// Codes 113 and 114 share AddPoiRequestResponseHandler and differ only in the boolean
			// passed to its constructor: true for 113, false for 114.
			handler = new AddPoiRequestResponseHandler(true);
			break;
		case 114:
			handler = new AddPoiRequestResponseHandler(false);
			break;
		case 115:
			handler = new GetPoiCategoryListRequestResponseHandler();
			break;
		case 116:
			handler = new GetSalesOrderRequestResponseHandler();
			break;
		case 117:
			// Codes 117 and 118 both build AddSalesOrderRequestResponseHandler with no arguments,
			// so this method gives the two codes handlers it cannot tell apart. The same holds for
			// the pairs 175/176, 227/228, 251/252, 259/260, 308/309 and 360/361.
			handler = new AddSalesOrderRequestResponseHandler();
			break;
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
			// Same first argument as code 85; only the boolean differs, true here and false there.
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
		// There is no case for 167, so that code returns null.
		case 168:
			// The first argument does not follow the code order. For example, 168 passes 12, 178
			// passes 13, 288 passes 17 and 255 passes 18. Copy the argument from the case you
			// mean, not from the neighbouring code.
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
		case 176:
			handler = new AddGenericEntityRequestResponseHandler();
			break;
		case 177:
			handler = new DeleteGenericEntityRequestResponseHandler();
			break;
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
		case 214:
			handler = new EditProjectRequestResponseHandler();
			break;
		case 215:
			handler = new DeleteProjectRequestResponseHandler();
			break;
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
		case 256:
			// Code 256 builds the same no-argument handler class as code 179, so both codes get
			// handlers this method cannot tell apart.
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
		// There is no case for 269, so that code returns null.
		case 270:
			handler = new DeleteEntityRequestResponseHandler();
			break;
		case 271:
			handler = new AddEntityRequestResponseHandler();
			break;
		case 272:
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
		// Five non-adjacent codes share this one case body through fall-through, and each call
		// still builds its own new DeliveryEventRequestResponseHandler. Code 318 is listed here
		// rather than in numeric order, so check this group before adding a case for 318 further
		// down. A second 318 label is a duplicate case label and will not compile.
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
		case 295:
			// This handler is imported from the event.backend.response package, not from
			// backend.handlers like the cases around it. Renaming or moving either class means
			// updating that import separately.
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
			handler = new AddGenericEntityAssociationRequestResponseHandler();
			break;
		case 324:
			handler = new DeleteGenericEntityAssociationRequestResponseHandler();
			break;
		case 325:
			handler = new GetEstimateTemplateListRequestResponseHandler();
			break;
		case 326:
			handler = new CheckoutEstimateRequestResponseHandler();
			break;
		case 327:
			handler = new AddAssetMaintenanceRequestResponseHandler();
			break;
		case 328:
			handler = new GetCustomStatusListRequestResponseHandler(24, false);
			break;
		case 329:
			handler = new CustomerAddCreditCardResponseHandler();
			break;
		case 330:
			handler = new CustomerGetCreditCardListResponseHandler();
			break;
		case 331:
			handler = new UpdateUserShiftRequestResponseHandler();
			break;
		case 332:
			handler = new AddDeliveryItemRequestResponseHandler();
			break;
		case 333:
			handler = new GetCustomStatusListRequestResponseHandler(25, false);
			break;
		case 334:
			handler = new AddPoItemRequestResponseHandler();
			break;
		case 335:
			handler = new EditPoItemRequestResponseHandler();
			break;
		case 336:
			handler = new DeletePoItemRequestResponseHandler();
			break;
		case 337:
			handler = new CheckoutPoRequestResponseHandler();
			break;
		case 338:
			handler = new GetCustomStatusListRequestResponseHandler(26, false);
			break;
		case 339:
			handler = new AddMarkupRequestResponseHandler();
			break;
		case 340:
			handler = new RemoveMarkupRequestResponseHandler();
			break;
		case 341:
			handler = new GetDocumentFolderListRequestResponseHandler();
			break;
		case 342:
			handler = new SearchDeliveryItemListRequestResponseHandler();
			break;
		case 343:
			handler = new GetWarehouseLoadItemListRequestResponseHandler();
			break;
		case 344:
			handler = new GetProductInventoryRequestResponseHandler();
			break;
		case 345:
			handler = new DeleteWorkOrderPartUsedRequestResponseHandler();
			break;
		case 346:
			handler = new UpdateProductWarehouseInventoryRequestResponseHandler();
			break;
		case 347:
			handler = new GetAssetActionItemPreviouslyFilledFormListRequestResponseHandler();
			break;
		case 348:
			handler = new GetPreviouslyFilledFormRequestResponseHandler();
			break;
		case 349:
			handler = new GetCrewRequestResponseHandler();
			break;
		case 350:
			handler = new SsoLoginRequestResponseHandler();
			break;
		case 351:
			handler = new UpdateCrewRequestResponseHandler();
			break;
		case 352:
			handler = new SubmitTimeTrackingListRequestResponseHandler();
			break;
		case 353:
			handler = new GetEntityAssetTrackingListRequestResponseHandler();
			break;
		case 354:
			handler = new UpdateEntityAssetTrackingListRequestResponseHandler();
			break;
		case 355:
			handler = new GetAssetTrackingTypeListRequestResponseHandler();
			break;
		case 356:
			handler = new SearchAssetTrackingListRequestResponseHandler();
			break;
		case 357:
			handler = new GetTimeTrackingSubmissionListRequestResponseHandler();
			break;
		case 358:
			handler = new SubmitAssetTrackingListRequestResponseHandler();
			break;
		case 359:
			handler = new GetPermitRequestResponseHandler();
			break;
		case 360:
			handler = new AddPermitRequestResponseHandler();
			break;
		case 361:
			handler = new AddPermitRequestResponseHandler();
			break;
		case 362:
			handler = new SearchPermitListRequestResponseHandler();
			break;
		case 363:
			handler = new DeletePermitRequestResponseHandler();
			break;
		case 364:
			handler = new SearchInvoiceListRequestResponseHandler();
			break;
		// Reached for every code without a case. That includes the gaps in the numbering, zero,
		// negative values and anything above 364.
		default:
			handler = null;
		}
		// Only a handler that was actually created gets the controller. A null result is logged
		// instead, and setMobiController is never reached for it.
		if (handler != null) {
			// Set before returning, so the caller always receives a handler that already has its
			// controller.
			handler.setMobiController(mC);
		} else {
			// An unknown code is logged as an error rather than thrown, so the method still
			// returns null and the caller decides what to do. The message carries the raw code,
			// for example "No handler defined for the query type: 34".
			mC.getLogService().error(LOG_TAG, "No handler defined for the query type: " + type);
		}
		// Either a newly built handler with mC attached, or null. Two calls with the same code
		// never return the same object.
		return handler;
	}
}
