package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import android.util.Log;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

/**
 * Routes each query request to exactly one handler method, chosen by the request's QueryTypeEnum
 * value, and returns that method's result unchanged. Several query types share a handler. Each
 * handler receives the original request, so it can still read the query type to tell those types
 * apart.
 */
public class CommonQueryHandler implements BaseQueryHandler {

    /**
     * Tag built from the fully qualified class name. The per-query trace below logs under its own
     * literal tag instead, so filtering on this tag does not show it.
     */
    private static final String LOG_TAG = CommonQueryHandler.class.getName();

    /**
     * Executes the query
     *
     * @param request the query request
     * @param remoteInterface the interface with the background service
     *
     * @return a query result (may be null for unsupported queries)
     */
    @Override
    public BaseQueryResultsDTO performQuery(BaseQueryRequestDTO request, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Stays null for any query type that has no case in the switch. It is also whatever a
        // handler itself returns, passed through as is.
        BaseQueryResultsDTO results = null;
        // Runs on every call, before dispatch, at error level under a fixed tag. It reads request
        // and request.getQueryType(), so a null request or a null query type throws
        // NullPointerException here. That happens before any handler or remoteInterface is
        // touched.
        Log.e("MobiDebug"," QueryType "+request.getQueryType().name());
        // There is no default clause, so a query type missing from this switch returns null rather
        // than failing. Adding a constant to QueryTypeEnum therefore needs a matching case here.
        // Every case ends in break, so the order of cases does not change behaviour. Stacked
        // labels, however, must stay directly above the statement they share. Java rejects a
        // repeated case label, so every name below is a distinct enum constant, even where two
        // names look alike.
        switch (request.getQueryType()) {
            // Answered in place without calling remoteInterface, so this type works even when
            // remoteInterface is null. It always reports STATUS_SUCCESS.
            case QUERY_NONE:
                // The result's query type is set to QUERY_NONE explicitly, because no handler
                // builds this DTO.
                results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                results.setStatus(QueryResultStatusType.STATUS_SUCCESS);
                break;
            case QUERY_INFO:
                results = performQuery_Info(request, remoteInterface);
                break;
            case QUERY_STATUS:
                results = performQuery_Status(request, remoteInterface);
                break;
            case QUERY_CONNECTION_STATUS:
                results = performQuery_GetConnectionStatus(request, remoteInterface);
                break;
            case QUERY_LOGIN:
                results = performQuery_Login(request, remoteInterface);
                break;
            case QUERY_SSO_LOGIN:
                results = performQuery_SSO_Login(request, remoteInterface);
                break;
            case QUERY_LOGOUT:
                results = performQuery_Logout(request, remoteInterface);
                break;
            case QUERY_NEED_TO_LOGIN:
                results = performQuery_CheckLogin(request, remoteInterface);
                break;
            case QUERY_GET_RECIPIENTS:
                results = performQuery_Recipients(request, remoteInterface);
                break;
            case QUERY_GET_CATEGORY_LIST:
                results = performQuery_CategoryList(request, remoteInterface);
                break;
            case QUERY_GET_WORK_ORDER_LIST:
                results = performQuery_WorkOrderList(request, remoteInterface);
                break;
            case QUERY_GET_AVAILABLE_WORK_ORDER_LIST:
                results = performQuery_AvailableWorkOrderList(request, remoteInterface);
                break;
            case QUERY_GET_CUSTOM_WORK_ORDER_LIST:
                results = performQuery_CustomWorkOrderList(request, remoteInterface);
                break;
            case QUERY_WORK_ORDER_LIST_NEARBY:
                results = performQuery_NearbyWorkOrderList(request, remoteInterface);
                break;
            case QUERY_GET_ALARM_LIST:
                results = performQuery_AlarmList(request, remoteInterface);
                break;
            case QUERY_GET_MESSAGE_LIST:
                results = performQuery_MessageList(request, remoteInterface);
                break;
            case QUERY_GET_SENT_MESSAGE_LIST:
                results = performQuery_SentMessageList(request, remoteInterface);
                break;
            case QUERY_GET_TASKLIST_LIST:
                results = performQuery_TaskList_List(request, remoteInterface);
                break;
            case QUERY_SAVE_TASK_LIST_PRIORITIES:
                results = performQuery_SaveTaskListPriorities(request, remoteInterface);
                break;
            case QUERY_EDIT_WORK_ORDER:
                results = performQuery_EditWorkOrder(request, remoteInterface);
                break;
            case QUERY_UPDATE_WORKORDER_ASSIGNMENT:
                results = performQuery_UpdateWorkOrderAssignment(request, remoteInterface);
                break;
            case QUERY_EDIT_TASKLIST:
                results = performQuery_EditTaskList(request, remoteInterface);
                break;
            case QUERY_EDIT_TASK:
                results = performQuery_EditTask(request, remoteInterface);
                break;
            case QUERY_EDIT_EQUIPMENT:
                results = performQuery_EditEquipment(request, remoteInterface);
                break;
            case QUERY_GET_DEBUG_INFO:
                results = performQuery_GetDebugInfo(request, remoteInterface);
                break;
            case QUERY_EDIT_ALARM:
                results = performQuery_EditAlarm(request, remoteInterface);
                break;
            case QUERY_ADD_MESSAGE:
                results = performQuery_AddMessage(request, remoteInterface);
                break;
            case QUERY_ADD_TASKLIST:
                results = performQuery_AddTaskList(request, remoteInterface);
                break;
            case QUERY_ADD_TASK:
                results = performQuery_AddTask(request, remoteInterface);
                break;
            case QUERY_SHUTDOWN:
                results = performQuery_ShutDown(request, remoteInterface);
                break;
            case QUERY_GET_SMS_DEBUG_INFO:
                results = performQuery_GetSMSDebugInfo(request, remoteInterface);
                break;
            case QUERY_GET_ADD_TASK_DATA:
                results = performQuery_GetAddTaskData(request, remoteInterface);
                break;
            case QUERY_GET_ACTIVITY_LIST:
                results = performQuery_GetActivityList(request, remoteInterface);
                break;
            case QUERY_GET_COMPLETED_ACTIVITY_LIST:
                results = performQuery_GetCompletedActivityList(request, remoteInterface);
                break;
            case QUERY_GET_ALL_ACTIVITY_LIST:
                results = performQuery_GetAllActivityList(request, remoteInterface);
                break;
            case QUERY_GET_CURRENT_ACTIVITY:
                results = performQuery_GetCurrentActivity(request, remoteInterface);
                break;
            // This add type is served by a method named Get...Data. Constant names and handler
            // names do not always match, so trace a query type by its case label rather than by
            // searching for a method name.
            case QUERY_ADD_ACTIVITY_DATA:
                results = performQuery_GetAddActivityData(request, remoteInterface);
                break;
            case QUERY_ADD_ACTIVITY:
                results = performQuery_AddActivity(request, remoteInterface);
                break;
            case QUERY_GET_NOTIFICATION_LIST:
                results = performQuery_GetNotificationList(request, remoteInterface);
                break;
            case QUERY_EDIT_ACTIVITY:
                results = performQuery_EditActivity(request, remoteInterface);
                break;
            case QUERY_SET_SETTINGS:
                results = performQuery_SetSettings(request, remoteInterface);
                break;
            case QUERY_SET_PRINTER_SETTINGS:
                results = performQuery_SetPrinterSettings(request, remoteInterface);
                break;
            case QUERY_UPDATE_NETWORK_MODE:
                results = performQuery_UpdateNetworkMode(request, remoteInterface);
                break;
            case QUERY_GET_SETTINGS:
                results = performQuery_GetSettings(request, remoteInterface);
                break;
            case QUERY_GET_TASKLIST_AND_SETTINGS:
                results = performQuery_GetTaskListSettings(request, remoteInterface);
                break;
            case QUERY_GET_WORKORDER_FORMS:
                results = performQuery_GetWorkOrderForms(request, remoteInterface);
                break;
            case QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS:
                results = performQuery_GetLinkedAccountWorkOrderForms(request, remoteInterface);
                break;
            case QUERY_GET_WORKORDER_FILLED_FORMS:
                results = performQuery_GetWorkOrderFilledForms(request, remoteInterface);
                break;
            // The print variant goes to the same handler as QUERY_GET_WORKORDER_FILLED_FORMS. Any
            // difference between the two must come from the handler reading the request's query
            // type.
            case QUERY_GET_PRINT_WORKORDER_FILLED_FORMS:
                results = performQuery_GetWorkOrderFilledForms(request, remoteInterface);
                break;
            case QUERY_UPDATE_WORKORDER_PROPERTIES:
                results = performQuery_UpdateWorkOrderProperties(request, remoteInterface);
                break;
            case QUERY_ADD_TASK_COMMENT:
                results = performQuery_AddTaskComment(request, remoteInterface);
                break;
            case QUERY_ASK_BID_QUESTION:
                results = performQuery_AskBidQuestion(request, remoteInterface);
                break;
            case QUERY_UPDATE_WORKORDER_FORM:
                results = performQuery_UpdateWorkOrderForm(request, remoteInterface);
                break;
            case QUERY_DELETE_FILLED_FORM:
                results = performQuery_DeleteFilledForm(request, remoteInterface);
                break;
            case QUERY_SEARCH_TASK:
                results = performQuery_SearchTask(request, remoteInterface);
                break;
            case QUERY_GET_WORKORDER_DOCUMENTS:
                results = performQuery_GetWorkOrderDocuments(request, remoteInterface);
                break;
             case QUERY_GET_CUSTOMER_DOCUMENTS:
                results = performQuery_GetCustomerDocuments(request, remoteInterface);
                break;
            case QUERY_GET_TASK_DOCUMENTS:
                results = performQuery_GetTaskDocuments(request, remoteInterface);
                break;
           case QUERY_GET_DOCUMENT_FOLDERS:
                results = performQuery_GetDocumentFolders(request, remoteInterface);
                break;
            case QUERY_GET_SALESORDER_DOCUMENTS:
                results = performQuery_GetSalesOrderDocuments(request, remoteInterface);
                break;
            case QUERY_GET_ENTITY_DOCUMENTS:
                results = performQuery_GetEntityDocuments(request, remoteInterface);
                break;
            case QUERY_ADD_ENTITY_DOCUMENT:
                results = performQuery_AddEntityDocument(request,remoteInterface);
                break;
            // QUERY_DELET_ENTITY_DOCUMENT and QUERY_DELETE_ENTITY_DOCUMENT (further down) are
            // separate constants that reach the same handler. Removing either case makes requests
            // of that type return null.
            case QUERY_DELET_ENTITY_DOCUMENT:
                results = performQuery_DeleteEntityDocument(request,remoteInterface);
                break;
            case QUERY_ADD_SALESORDER_DOCUMENT:
                results = performQuery_AddSalesOrderDocument(request,remoteInterface);
                break;
            case QUERY_ADD_TASK_DOCUMENT:
                results = performQuery_AddTaskDocument(request, remoteInterface);
                break;
            case QUERY_ADD_CUSTOMER_DOCUMENT:
                results = performQuery_AddCustomerDocument(request, remoteInterface);
                break;
            case QUERY_ADD_WORKORDER_DOCUMENT:
                results = performQuery_AddWorkOrderDocument(request, remoteInterface);
                break;
            case QUERY_ADD_ENTITY_IMAGE:
                results = performQuery_AddEntityImage(request, remoteInterface);
                break;
            case QUERY_GET_SERVER_IP:
                results = performQuery_GetServerIp(request, remoteInterface);
                break;

            case QUERY_DELETE_WORKORDER_DOCUMENT:
                results = performQuery_DeleteWorkOrderDocument(request, remoteInterface);
                break;
            case QUERY_DELETE_TASK_DOCUMENT:
                results = performQuery_DeleteTaskDocument(request, remoteInterface);
                break;
             case QUERY_DELETE_CUSTOMER_DOCUMENT:
                results = performQuery_DeleteCustomerDocument(request, remoteInterface);
                break;
            case QUERY_GET_DEVICE_ACTION_MOBIRULE_LIST:
                results = performQuery_GetDeviceActionMobiRuleList(request, remoteInterface);
                break;
             // Same handler as QUERY_DELET_ENTITY_DOCUMENT above. Keep both cases while both
             // constants can be sent.
             case QUERY_DELETE_ENTITY_DOCUMENT:
                results = performQuery_DeleteEntityDocument(request, remoteInterface);
                break;
             case QUERY_ADD_WORKORDER_FORM_SIGNATURE:
                results = performQuery_AddWorkOrderFormSignature(request, remoteInterface);
                break;
             case QUERY_ADD_SALESORDER_FORM_SIGNATURE:
                results = performQuery_AddSalesOrderFormSignature(request, remoteInterface);
                break;
             case QUERY_GET_RETAINER:
                results = performQuery_GetRetainer(request, remoteInterface);
                break;

            case QUERY_GET_INVOICE_DETAILS:
                results = performQuery_GetInvoicedetails(request, remoteInterface);
                break;

            case QUERY_GET_WORKORDER_BILLING:
                results = performQuery_GetWorkOrderBilling(request, remoteInterface);
                break;
            case QUERY_GET_PAYMENT_TYPES:
                results = performQuery_GetPaymentTypes(request, remoteInterface);
                break;
            case QUERY_SET_EXPRESS_CHECKOUT:
                results = performQuery_SetExpressCheckout(request, remoteInterface);
                break;
            case QUERY_CONFIRM_EXPRESS_CHECKOUT:
                results = performQuery_ConfirmExpressCheckout(request, remoteInterface);
                break;
            case QUERY_ADD_RETAINER_PAYMENT:
                results = performQuery_AddRetainerPayment(request, remoteInterface);
                break;
            case QUERY_ADD_CASH_PAYMENT:
                results = performQuery_AddCashPayment(request, remoteInterface);
                break;
             case QUERY_ADD_EFT_PAYMENT:
                results = performQuery_AddEFTPayment(request, remoteInterface);
                break;
           case QUERY_ADD_WIRE_TRANSFER_PAYMENT:
                results = performQuery_AddWireTransferPayment(request, remoteInterface);
                break;
            case QUERY_ADD_CUSTOMER_CREDIT_PAYMENT:
                results = performQuery_AddCustomerCreditPayment(request, remoteInterface);
                break;
           case QUERY_ADD_CREDITCARD_NOPROCESS_PAYMENT:
                results = performQuery_AddCreditCardNoProcessPayment(request, remoteInterface);
                break;
           case QUERY_ADD_VOUCHER_PAYMENT:
                results = performQuery_AddVoucherPayment(request, remoteInterface);
                break;
          case QUERY_ADD_CHECK_PAYMENT:
                results = performQuery_AddCheckPayment(request, remoteInterface);
                break;
           case QUERY_ADD_SIMPLIFY_CREDITCARD_PAYMENT:
                results = performQuery_AddSimplifyCreditCardPayment(request, remoteInterface);
                break;
           case QUERY_ADD_CREDITCARD_PAYMENT:
                results = performQuery_AddCreditCardPayment(request, remoteInterface);
                break;

           case QUERY_GET_PAYMENT_DETAILS:
                results = performQuery_GetPaymentDetails(request, remoteInterface);
                break;
           case QUERY_GET_API_TOKEN:
                results = performQuery_GetApiToken(request, remoteInterface);
                break;
          case QUERY_ADD_INVOICE:
                results = performQuery_AddInvoice(request, remoteInterface);
                break;
           case QUERY_GET_LOCATION_MODE:
                results = performQuery_GetLocationMode(request, remoteInterface);
                break;
           case QUERY_SET_LOCATION_MODE:
                results = performQuery_SetLocationMode(request, remoteInterface);
                break;
             case QUERY_GET_CUSTOMER_LIST:
                results = performQuery_GetCustomerList(request, remoteInterface);
                break;
          case QUERY_GET_PRODUCT_LIST:
                results = performQuery_GetProductList(request, remoteInterface);
                break;
          case QUERY_GET_CUSTOMER:
                results = performQuery_GetCustomer(request, remoteInterface);
                break;
           case QUERY_ADD_CUSTOMER_CREDIT_CARD:
                results = performQuery_AddCustomerCreditCard(request, remoteInterface);
                break;
          case QUERY_GET_CUSTOMER_CREDIT_CARD_LIST:
                results = performQuery_GetCustomerCreditCardList(request, remoteInterface);
                break;
            case QUERY_ADD_SALES_INVOICE:
                results = performQuery_AddSalesInvoice(request, remoteInterface);
                break;
           case QUERY_EDIT_INVOICE:
                results = performQuery_EditInvoice(request, remoteInterface);
                break;
            // Checkout, before-checkout and edit of an invoice all go through
            // performQuery_EditInvoice. The handler gets the request unchanged, so it can branch
            // on its query type.
            case QUERY_CHECKOUT_INVOICE:
                results = performQuery_EditInvoice(request, remoteInterface);
                break;
            case QUERY_BEFORE_CHECKOUT_INVOICE:
                results = performQuery_EditInvoice(request, remoteInterface);
                break;
           case QUERY_ADD_INVOICE_NOTE:
                results = performQuery_AddInvoiceNote(request, remoteInterface);
                break;
           case QUERY_GET_CLIENT_SETTINGS:
                results = performQuery_GetClientSettings(request, remoteInterface);
                break;
           case QUERY_GET_CUSTOMER_ADDRESS_LIST:
                results = performQuery_GetCustomerAddressList(request, remoteInterface);
                break;
            case QUERY_GET_CUSTOMER_CONTACT_LIST:
                results = performQuery_GetCustomerContactList(request, remoteInterface);
                break;
            case QUERY_ADD_WORK_ORDER:
                results = performQuery_AddWorkOrder(request, remoteInterface);
                break;
            case QUERY_ADD_CUSTOMER:
                results = performQuery_AddCustomer(request, remoteInterface);
                break;
           case QUERY_SEARCH_CUSTOMER:
                results = performQuery_SearchCustomer(request, remoteInterface);
                break;
           case QUERY_SEARCH_PROJECT:
                results = performQuery_SearchProject(request, remoteInterface);
                break;
           case QUERY_GET_PROJECT:
                results = performQuery_GetProject(request, remoteInterface);
                break;
            case QUERY_GET_CREW:
                results = performQuery_GetCrew(request, remoteInterface);
                break;
            case QUERY_GET_WORKORDER_PROJECT:
                results = performQuery_GetWorkOrderProject(request, remoteInterface);
                break;
            case QUERY_START_ACTIVITY:
                results = performQuery_StartActivity(request,remoteInterface);
                break;
            case QUERY_START_SHIFT:
                results = performQuery_StartShift(request, remoteInterface);
                break;
             case QUERY_STOP_SHIFT:
                results = performQuery_StopShift(request, remoteInterface);
                break;
            case QUERY_GET_CUSTOM_STATUS_LIST:
                results = performQuery_GetCustomStatusList(request, remoteInterface);
                break;
            // QUERY_GET_DELIERY_ITEM_CUSTOM_STATUS_LIST shares its handler with
            // QUERY_GET_CUSTOM_STATUS_LIST just above. Only the request's query type tells the two
            // apart.
            case QUERY_GET_DELIERY_ITEM_CUSTOM_STATUS_LIST:
                results = performQuery_GetCustomStatusList(request, remoteInterface);
                break;
            case QUERY_UPDATE_DELIVERY_ITEM:
                results = performQuery_UpdateDeliveryItem(request, remoteInterface);
                break;
            case QUERY_UPDATE_WORKORDER_PART:
                results = performQuery_UpdateWorkOrderPart(request, remoteInterface);
                break;
            case QUERY_UPDATE_WORKORDER_PART_USED:
                results = performQuery_UpdateWorkOrderPartUsed(request, remoteInterface);
                break;
           case QUERY_DELETE_WORKORDER_PART_USED:
                results = performQuery_DeleteWorkOrderPartUsed(request, remoteInterface);
                break;
          case QUERY_UPDATE_WORKORDER_PART_LIST:
                results = performQuery_UpdateWorkOrderPartList(request, remoteInterface);
                break;
           case QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS:
                results = performQuery_UpdateDeliveryItemPickup(request, remoteInterface);
                break;
          case QUERY_GET_PAYPAL_CONFIG:
                results = performQuery_GetPaypalConfig(request, remoteInterface);
                break;
         case QUERY_EDIT_CUSTOMER:
                results = performQuery_EditCustomer(request, remoteInterface);
                break;
          case QUERY_CUSTOMERS_NEARBY:
                results = performQuery_NearByCustomerSearch(request, remoteInterface);
                break;
         case QUERY_DELETE_INVOICE:
                results = performQuery_DeleteInvoice(request, remoteInterface);
                break;
           case QUERY_SEND_EMERGENCY_MESSAGE:
                results = performQuery_SendEmergencyMessage(request, remoteInterface);
                break;
            case QUERY_GET_CUSTOMER_NOTES:
                results = performQuery_GetCustomerNotes(request, remoteInterface);
                break;
            // The generic QUERY_ADD_NOTE type is sent to the work-order note handler. Customer and
            // entity notes have their own types and handlers.
            case QUERY_ADD_NOTE:
                results = performQuery_AddWorkOrderNote(request, remoteInterface);
                break;
            case QUERY_ADD_CUSTOMER_NOTE:
                results = performQuery_AddCustomerNote(request, remoteInterface);
                break;
            case QUERY_ADD_ENTITY_NOTE:
                results = performQuery_AddEntityNote(request, remoteInterface);
                break;
            case QUERY_ADD_FORM_IMAGE:
                results = performQuery_AddFormImage(request, remoteInterface);
                break;
           // Single and multiple form-image uploads share one handler. Any difference in how many
           // images are handled has to come from the request.
           case QUERY_ADD_FORM_IMAGE_MULTIPLE:
                results = performQuery_AddFormImage(request, remoteInterface);
                break;
            case QUERY_GET_EMERGENCY_WATCHDOG_MESSAGE:
                results = performQuery_GetEmergencyWatDogMessage(request, remoteInterface);
                break;
            case QUERY_GET_FILLED_FORM:
                results = performQuery_GetFilledForm(request, remoteInterface);
                break;
            case QUERY_GET_FILLED_FORM_BY_ID:
                results = performQuery_GetFilledFormById(request, remoteInterface);
                break;
            case QUERY_GET_FORM:
                results = performQuery_GetForm(request, remoteInterface);
                break;
            case QUERY_GET_INSTALLED_PRODUCT:
                results = performQuery_GetInstalledProduct(request, remoteInterface);
                break;
            case QUERY_GET_CUSTOMER_INSTALLED_PRODUCTS:
                results = performQuery_GetCustomerInstalledProducts(request, remoteInterface);
                break;
            // The three installed-product add types go to methods whose names start with Get. Each
            // case still maps to a different method, so they are not interchangeable.
            case QUERY_ADD_INSTALLED_PRODUCT_DATA:
                results = performQuery_GetAddInstalledProductData(request, remoteInterface);
                break;
            case QUERY_ADD_INSTALLED_PRODUCT:
                results = performQuery_GetAddInstalledProduct(request, remoteInterface);
                break;
            case QUERY_ADD_CUSTOMER_INSTALLED_PRODUCT:
                results = performQuery_GetAddCustomerInstalledProduct(request, remoteInterface);
                break;
            case QUERY_ADD_DISCOUNT:
                results = performQuery_AddDiscount(request, remoteInterface);
                break;
             case QUERY_REMOVE_DISCOUNT:
                results = performQuery_RemoveDiscount(request, remoteInterface);
                break;
           case QUERY_ADD_MARKUP:
                results = performQuery_AddMarkup(request, remoteInterface);
                break;
            case QUERY_REMOVE_MARKUP:
                results = performQuery_RemoveMarkup(request, remoteInterface);
                break;
            case QUERY_UPDATE_TAX:
                results = performQuery_UpdateTax(request, remoteInterface);
                break;
            // Five search and scan types share performQuery_SearchProductList, and
            // QUERY_LOCAL_PRODUCT_LIST below joins them through a separate case.
            // QUERY_SEARCH_STORE_PRODUCT_LIST is the only product search here with its own
            // handler.
            case QUERY_SEARCH_PRODUCT_LIST:
            case QUERY_SEARCH_DEFAULT_PRODUCT_LIST:
            case QUERY_SCAN_PRODUCT_LIST:
            case QUERY_SCAN_MULTIPLE_PRODUCT_LIST:
            case QUERY_SEARCH_LOCAL_PRODUCT_LIST:
                results = performQuery_SearchProductList(request, remoteInterface);
                break;
            case QUERY_SEARCH_STORE_PRODUCT_LIST:
                results = performQuery_SearchStoreProductList(request, remoteInterface);
                break;
           // Same handler as the stacked product-search labels above. It sits in its own case, so
           // moving it next to them does not change behaviour.
           case QUERY_LOCAL_PRODUCT_LIST:
                results = performQuery_SearchProductList(request, remoteInterface);
                break;
           case QUERY_FIELD_LOOKUP:
                results = performQuery_getFieldLookupValues(request, remoteInterface);
                break;
            case QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST:
                results = performQuery_getsearchFieldMultipleChoiceValues(request, remoteInterface);
                break;
            case QUERY_GET_WORKORDER_TYPE_LIST:
                results = performQuery_getWorkOrderTypeList(request, remoteInterface);
                break;
            case QUERY_GET_ASSET_TYPE_LIST:
                results = performQuery_getAssetTypeList(request, remoteInterface);
                break;
            case QUERY_REMOVE_CACHE:
                results = performQuery_removeCache(request, remoteInterface);
                break;
            case QUERY_GET_TIMESHEET_LIST:
                results = performQuery_GetTimesheetList(request, remoteInterface);
                break;
            case QUERY_POI_SEARCH:
                results = performQuery_SearchPoi(request, remoteInterface);
                break;
            case QUERY_ADD_POI:
                results = performQuery_AddPoi(request, remoteInterface);
                break;
            case QUERY_EDIT_POI:
                results = performQuery_EditPoi(request, remoteInterface);
                break;
            case QUERY_POI_CATEGORY_LIST:
                results = performQuery_GetPoiCategoryList(request, remoteInterface);
                break;
            case QUERY_SAVED_WORKORDER_SEARCH:
                results = performQuery_SavedWorkOrderSearche(request, remoteInterface);
                break;
            case QUERY_GET_SALES_ORDER:
                results = performQuery_GetSalesOrder(request, remoteInterface);
                break;
            case QUERY_GET_SALES_ORDER_LIST:
                results = performQuery_GetSalesOrderList(request, remoteInterface);
                break;
           case QUERY_SEARCH_SALES_ORDER_LIST:
                results = performQuery_SearchSalesOrderList(request, remoteInterface);
                break;
            case QUERY_ADD_SALES_ORDER:
                results = performQuery_AddSalesOrder(request, remoteInterface);
                break;
           // Online and before-checkout sales orders share performQuery_AddOnlineSalesOrder.
           // QUERY_ADD_SALES_ORDER keeps its own handler.
           case QUERY_ADD_ONLINE_SALES_ORDER:
               results = performQuery_AddOnlineSalesOrder(request, remoteInterface);
               break;
            case QUERY_ADD_BEFORE_CHECKOUT_SALES_ORDER:
                results = performQuery_AddOnlineSalesOrder(request, remoteInterface);
                break;
           case QUERY_EDIT_SALES_ORDER:
                results = performQuery_EditSalesOrder(request, remoteInterface);
                break;
            case QUERY_DELETE_SALES_ORDER:
                results = performQuery_DeleteSalesOrder(request, remoteInterface);
                break;
            case QUERY_UPDATE_PENDING_SALES_ORDER:
                results = performQuery_UpdatePendingSalesOrder(request, remoteInterface);
                break;
            case QUERY_UPDATE_MATCHED_POI:
                results = performQuery_UpdateMatchedPoi(request, remoteInterface);
                break;
            case QUERY_GET_USER_PRODUCT_LIST:
                results = performQuery_GetUserProductList(request, remoteInterface);
                break;
           case QUERY_GET_PENDING_SALES_ORDER_LIST:
                results = performQuery_GetPendingSalesOrderList(request, remoteInterface);
                break;
            case QUERY_UPDATE_LOCAL_INVENTORY:
                results = performQuery_UpdateLocalInventory(request, remoteInterface);
                break;
            case QUERY_GET_SALES_ORDER_FORMS:
                results = performQuery_GetSalesOrderForms(request, remoteInterface);
                break;
            case QUERY_GET_SALES_ORDER_RETURN_FORMS:
                results = performQuery_GetSalesOrderReturnForms(request, remoteInterface);
                break;
           case QUERY_GET_SALES_RETURN_FORMS:
                results = performQuery_GetSalesReturnForms(request, remoteInterface);
                break;
          case QUERY_GET_SALES_ORDER_TYPE_LIST:
               results = performQuery_GetSalesOrderTypeList(request, remoteInterface);
                break;
          case QUERY_GET_WORKORDER_LOCATION_NOTES:
                results = performQuery_GetWorkOrderLocationNotes(request, remoteInterface);
                break;
          case QUERY_GET_PRODUCT_CATEGORY_LIST:
                results = performQuery_GetProductCategoryList(request, remoteInterface);
               break;
          case QUERY_GET_ASSET_CATEGORY_LIST:
                results = performQuery_GetAssetCategoryList(request, remoteInterface);
                 break;
           case QUERY_GET_PRODUCT_SUPPLIER_LIST:
                results = performQuery_GetProductSupplierList(request, remoteInterface);
                break;
          case QUERY_ADD_PRODUCT:
               results = performQuery_AddProduct(request, remoteInterface);
               break;
          case QUERY_GET_PRODUCT:
              results = performQuery_GetProduct(request, remoteInterface);
              break;
          case QUERY_ADD_PRODUCT_INVENTORY:
              results = performQuery_AddProductInventory(request, remoteInterface);
              break;
         case QUERY_UPDATE_PRODUCT_WAREHOUSE_INVENTORY:
              results = performQuery_UpdateProductWarehouseInventory(request, remoteInterface);
              break;
        case QUERY_REMOVE_ALL_INVENTORY:
              results = performQuery_RemoveAllInventory(request, remoteInterface);
              break;
         case QUERY_REMOVE_PRODUCT_INVENTORY:
              results = performQuery_RemoveProductInventory(request, remoteInterface);
              break;
         case QUERY_ADD_TO_SHOPPING_CART:
              results = performQuery_AddToShoppingCart(request, remoteInterface);
              break;
          case QUERY_DELETE_FROM_SHOPPING_CART:
              results = performQuery_DeleteFromShoppingCart(request, remoteInterface);
              break;
           case QUERY_UPDATE_SHOPPING_CART:
              results = performQuery_UpdateShoppingCart(request, remoteInterface);
              break;
           case QUERY_CHECKOUT_ONLINE_ORDER:
              results = performQuery_CheckoutOnlineOrder(request, remoteInterface);
              break;
            case QUERY_SEARCH_ONLINE_PRODUCT_LIST:
               results = performQuery_SearchOnlineProductList(request, remoteInterface);
               break;
            case QUERY_UPDATE_WORK_ORDER_STATUS:
               results = performQuery_UpdateWorkOrderStatus(request, remoteInterface);
               break;
            case QUERY_GET_AVAILABLE_WORK_ORDER:
               results =  performQyery_GetAvailableWorkOrder(request, remoteInterface);
               break;
            case QUERY_GET_WORK_ORDER_DATA:
               results = performQuery_GetWorkOrderData(request, remoteInterface);
               break;
            case QUERY_CHANGE_ACTIVITY_STATUS:
               results = performQuery_ChangeActivityStatus(request, remoteInterface);
               break;
              case QUERY_UPDATE_PRODUCT_INVENTORY:
               results = performQuery_UpdateProductInventory(request, remoteInterface);
               break;
            case QUERY_UPDATE_USER_INVENTORY:
               results = performQuery_UpdateUserInventory(request, remoteInterface);
               break;
             case QUERY_SEARCH_DELIVERY_ITEM_LIST:
               results = performQuery_SearchDeliveryItemList(request, remoteInterface);
               break;
             // Five equipment search, scan and asset types share one handler.
             // QUERY_SEARCH_EQUIPMENT_NFC_LIST below also reaches it through a separate case.
             case QUERY_SEARCH_EQUIPMENT_LIST:
              case QUERY_SCAN_EQUIPMENT_LIST:
                case QUERY_SEARCH_DEFAULT_ASSET_LIST:
                case QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST:
                case QUERY_SEARCH_ASSET_PRODUCT_TYPE_LIST:
               results = performQuery_SearchEquipmentList(request, remoteInterface);
               break;
             // Same handler as the stacked equipment labels above. It is kept in its own case, so
             // merging it into that group would not change the result.
             case QUERY_SEARCH_EQUIPMENT_NFC_LIST:
                 results = performQuery_SearchEquipmentList(request, remoteInterface);
               break;
             case QUERY_SEARCH_STORE_LIST:
               results = performQuery_SearchStoreList(request, remoteInterface);
               break;
           case QUERY_CHANGE_INSTALLED_PRODUCT_STATUS:
              results = performQuery_ChangeInstalledProductStatus(request, remoteInterface);
              break;
           case QUERY_SEARCH_FILLED_FORM_LIST:
              results = performQuery_SearchFilledFormList(request, remoteInterface);
              break;
           case QUERY_GET_ENTITY_FILLED_FORM_LIST:
              results = performQuery_GetEntityFilledFormList(request, remoteInterface);
              break;
            case QUERY_SEND_ENTITY_READ:
              results = performQuery_SendEntityReadEvent(request, remoteInterface);
              break;
           case QUERY_GET_MESSAGE_USER_LIST:
              results = performQuery_GetMessageUserList(request, remoteInterface);
              break;
           case QUERY_GET_SALES_ACHIEVEMENT_LIST:
              results = performQuery_GetSalesAchievementList(request, remoteInterface);
              break;
            case QUERY_GET_TIME_TRACKING_SUBMISSION_LIST:
              results = performQuery_GetTimeTrackingSubmissionList(request, remoteInterface);
              break;
           case QUERY_GET_SALES_RANKING_LIST:
              results = performQuery_GetSalesRankingList(request, remoteInterface);
              break;
           case QUERY_WORK_ORDER_CHANGE_BID_STATUS:
              results = performQuery_ChangeWorkOrderBidStatus(request, remoteInterface);
              break;
           case QUERY_GET_GENERIC_ENTITY_LIST:
              results = performQuery_GetGenericEntityList(request, remoteInterface);
              break;
           case QUERY_GET_GENERIC_ENTITY:
              results = performQuery_GetGenericEntity(request, remoteInterface);
              break;
           case QUERY_EDIT_GENERIC_ENTITY:
              results = performQuery_EditGenericEntity(request, remoteInterface);
              break;
            case QUERY_ADD_GENERIC_ENTITY:
              results = performQuery_AddGenericEntity(request, remoteInterface);
              break;
            case QUERY_DELETE_GENERIC_ENTITY:
              results = performQuery_DeleteGenericEntity(request, remoteInterface);
              break;
            case QUERY_GET_BRAINTREE_CLIENT_TOKEN:
              results = performQuery_GetBrainTreeClientToken(request, remoteInterface);
              break;
          case QUERY_GET_ENTITY_CUSTOM_STATUS_LIST:
              results = performQuery_GetEntityCustomStatusList(request, remoteInterface);
              break;
          case QUERY_GET_ENTITY_CATEGORY_LIST:
              results = performQuery_GetEntityCategoryList(request, remoteInterface);
              break;
           case QUERY_GET_FORM_CATEGORY_LIST:
              results = performQuery_GetFormCategoryList(request, remoteInterface);
              break;
          case QUERY_SEARCH_REMINDER_LIST:
              results = performQuery_SearchReminderList(request, remoteInterface);
              break;
           case QUERY_ADD_REMINDER:
              results = performQuery_AddReminder(request, remoteInterface);
              break;
           case QUERY_GET_NOTIFICATION_INFO:
              results = performQuery_GetNotificationInfoDTO(request, remoteInterface);
              break;
           case QUERY_SEARCH_ACTION_ITEM_LIST:
              results = performQuery_SearchActionItemList(request, remoteInterface);
              break;
            case QUERY_UPDATE_ACTION_ITEM:
              results = performQuery_UpdateActionItem(request, remoteInterface);
              break;
            case QUERY_GET_LAST_KNOWN_LOCATIONS:
              results = performQuery_GetLastKnownLocation(request, remoteInterface);
              break;
             case QUERY_EXECUTE_ENTITY_ACTION:
              results = performQuery_ExecuteEntityAction(request, remoteInterface);
              break;
             case QUERY_EXECUTE_WO_ENTITY_ACTION:
              results = performQuery_ExecuteWoEntityAction(request, remoteInterface);
              break;
            case QUERY_ACCEPT_WO_LIST:
              results = performQuery_AcceptWorkOrderList(request, remoteInterface);
              break;
            case QUERY_ASSIGN_WO_LIST:
              results = performQuery_AssignWorkOrderList(request, remoteInterface);
              break;
            case QUERY_UPDATE_WO_ACCEPT_STATUS:
              results = performQuery_UpdateWorkOrderAcceptStatus(request, remoteInterface);
              break;
            case QUERY_GET_ACCEPT_WORK_ORDER:
              results = performQuery_GetAcceptWorkOrder(request, remoteInterface);
              break;
             case QUERY_LOAD_INVENTORY:
              results = performQuery_LoadInventory(request, remoteInterface);
              break;
            case QUERY_SEND_OFFLINE_DATA:
              results = performQuery_SendOfflineData(request, remoteInterface);
              break;
           case QUERY_GET_USER_OPEN_TOK_SESSION:
              results = performQuery_GetUserOpenTokSession(request, remoteInterface);
              break;
           case QUERY_GET_CUSTOMER_SETTINGS:
              results = performQuery_GetCustomerSettings(request, remoteInterface);
              break;
           case QUERY_SEARCH_USER_LIST:
              results = performQuery_SearchUserList(request, remoteInterface);
              break;
           case QUERY_GET_SYNC_ERROR_LIST:
              results = performQuery_GetSyncErrorList(request, remoteInterface);
              break;
            case QUERY_GET_USER:
              results = performQuery_GetUser(request, remoteInterface);
              break;
              case QUERY_SEND_SYNC_ITEM:
              results = performQuery_SendSyncItem(request, remoteInterface);
              break;
              // The user, project and crew time-tracking list types share one handler. The request
              // carries the type that says which list is wanted.
              case QUERY_GET_TIMETRACKING_LIST:
              case QUERY_GET_PROJECT_TIMETRACKING_LIST:
              case QUERY_GET_CREW_TIMETRACKING_LIST:
              results = performQuery_GetEntityTimeTrackingList(request, remoteInterface);
              break;
               case QUERY_SEARCH_TIMETRACKING_LIST:
              results = performQuery_SearchEntityTimeTrackingList(request, remoteInterface);
              break;
               case QUERY_UPDATE_TIMETRACKING:
              results = performQuery_UpdateEntityTimeTrackingList(request, remoteInterface);
              break;
               case QUERY_UPDATE_PROJECT_CREW:
              results = performQuery_UpdateProjectCrew(request, remoteInterface);
              break;
               case QUERY_UPDATE_CREW:
              results = performQuery_UpdateCrew(request, remoteInterface);
              break;
              case QUERY_ENTITY_COPY_FORMS:
              results = performQuery_EntityCopyForms(request, remoteInterface);
              break;
              case QUERY_GET_STORE_PLANOGRAM_LIST:
              results = performQuery_GetStorePlanogramList(request, remoteInterface);
              break;
              case QUERY_GET_STORE_PLANOGRAM_AUDIT_LIST:
              results = performQuery_GetStorePlanogramAuditList(request, remoteInterface);
              break;
              case QUERY_ADD_PLANOGRAM_AUDIT:
              // QUERY_ADD_PLANOGRAM_AUDIT maps to a method named save..., not add....
              results = performQuery_savePlanogramAudit(request, remoteInterface);
              break;
              case QUERY_GET_PLANOGRAM_AUDIT:
              results = performQuery_getPlanogramAudit(request, remoteInterface);
              break;
              case QUERY_GET_PLANOGRAM:
              results = performQuery_getPlanogram(request, remoteInterface);
              break;
              case QUERY_ADD_PROJECT_ACTION:
              results = performQuery_AddProjectAction(request, remoteInterface);
              break;
              case QUERY_ASSIGN_ASSET_TO_USER:
              results = performQuery_AssignAssetToUser(request, remoteInterface);
              break;
              case QUERY_GET_SALES_ORDER_RETURN:
                results = performQuery_GetSalesOrderReturn(request, remoteInterface);
                break;
              case QUERY_GET_SALES_ORDER_RETURN_LIST:
                results = performQuery_SearchSalesOrderReturnList(request, remoteInterface);
                break;
              case QUERY_ADD_SALES_ORDER_RETURN:
                results = performQuery_AddSalesOrderReturn(request, remoteInterface);
                break;
              case QUERY_EDIT_SALES_ORDER_RETURN:
                results = performQuery_EditSalesOrderReturn(request, remoteInterface);
                break;
              case QUERY_DELETE_SALES_ORDER_RETURN:
                results = performQuery_DeleteSalesOrderReturn(request, remoteInterface);
                break;
            case QUERY_ADD_SALES_ORDER_RETURN_ITEM:
                results = performQuery_AddSalesOrderReturnItem(request, remoteInterface);
                break;
            case QUERY_EDIT_SALES_ORDER_RETURN_ITEM:
                results = performQuery_editSalesOrderReturnItem(request, remoteInterface);
                break;
            case QUERY_DELETE_SALES_ORDER_RETURN_ITEM:
                results = performQuery_DeleteSalesOrderReturnItem(request, remoteInterface);
                break;
            case QUERY_CHECKOUT_SALES_ORDER_RETURN:
                results = performQuery_CheckoutSalesOrderReturn(request, remoteInterface);
                break;

              case QUERY_GET_SALES_RETURN:
                results = performQuery_GetSalesReturn(request, remoteInterface);
                break;
              case QUERY_GET_SALES_RETURN_LIST:
                results = performQuery_SearchSalesReturnList(request, remoteInterface);
                break;
              case QUERY_ADD_SALES_RETURN:
                results = performQuery_AddSalesReturn(request, remoteInterface);
                break;
              case QUERY_EDIT_SALES_RETURN:
                results = performQuery_EditSalesReturn(request, remoteInterface);
                break;
              case QUERY_DELETE_SALES_RETURN:
                results = performQuery_DeleteSalesReturn(request, remoteInterface);
                break;
            case QUERY_ADD_SALES_RETURN_ITEM:
                results = performQuery_AddSalesReturnItem(request, remoteInterface);
                break;
            case QUERY_EDIT_SALES_RETURN_ITEM:
                results = performQuery_editSalesReturnItem(request, remoteInterface);
                break;
            case QUERY_DELETE_SALES_RETURN_ITEM:
                results = performQuery_DeleteSalesReturnItem(request, remoteInterface);
                break;
            case QUERY_CHECKOUT_SALES_RETURN:
                results = performQuery_CheckoutSalesReturn(request, remoteInterface);
                break;
            case QUERY_EDIT_CUSTOMER_CREDIT:
                results = performQuery_EditCustomerCredit(request, remoteInterface);
                break;
            // The sales-order payment type goes to the general performQuery_AddPayment. The
            // payment kinds listed earlier each have their own handler.
            case QUERY_ADD_SALES_ORDER_PAYMENT:
                results = performQuery_AddPayment(request, remoteInterface);
                break;
            case QUERY_GET_STOCK_AUDIT_LIST:
                results = performQuery_GetStockAuditList(request, remoteInterface);
                break;
            case QUERY_UPDATE_STOCK_AUDIT:
                results = performQuery_UpdateStockAudit(request, remoteInterface);
                break;
            case QUERY_ADJUST_STOCK:
                results = performQuery_AdjustStock(request, remoteInterface);
                break;
            case QUERY_TRANSFER_STOCK:
                results = performQuery_TransferStock(request, remoteInterface);
                break;

            case QUERY_GET_STOCK_RECEIVAL_LIST:
                results = performQuery_GetStockReceivals(request, remoteInterface);
                break;

            case QUERY_ADD_STOCK_RECEIVAL:
                results = performQuery_AddStockReceival(request, remoteInterface);
                break;
            case QUERY_UPDATE_STOCK_RECEIVAL:
                results = performQuery_UpdateStockReceival(request, remoteInterface);
                break;
            case QUERY_GET_JOB_COSTING:
                results = performQuery_GetJobCosting(request, remoteInterface);
                break;
            case QUERY_SEARCH_JOB_COSTING_LIST:
                results = performQuery_SearchJobCostingList(request, remoteInterface);
                break;
            case QUERY_ADD_JOB_COSTING:
                results = performQuery_AddJobCosting(request, remoteInterface);
                break;
            case QUERY_EDIT_JOB_COSTING:
                results = performQuery_EditJobCosting(request, remoteInterface);
                break;
           case QUERY_DELETE_JOB_COSTING:
                results = performQuery_DeleteJobCosting(request, remoteInterface);
                break;
           case QUERY_ADD_ESTIMATE:
                results = performQuery_AddEstimate(request, remoteInterface);
                break;
            case QUERY_GET_ESTIMATE_TEMPLATE_LIST:
                results = performQuery_GetEstimateTemplateList(request, remoteInterface);
                break;
           case QUERY_EDIT_ESTIMATE:
                results = performQuery_EditEstimate(request, remoteInterface);
                break;
           case QUERY_CHECKOUT_ESTIMATE:
                results = performQuery_CheckoutEstimate(request, remoteInterface);
                break;
            case QUERY_DELETE_ESTIMATE:
                results = performQuery_DeleteEstimate(request, remoteInterface);
                break;
           case QUERY_ADD_ESTIMATE_ITEM:
                results = performQuery_AddEstimateItem(request, remoteInterface);
                break;
             case QUERY_EDIT_ESTIMATE_ITEM:
                results = performQuery_editEstimateItem(request, remoteInterface);
                break;
             case QUERY_DELETE_ESTIMATE_ITEM:
                results = performQuery_DeleteEstimateItem(request, remoteInterface);
                break;
              case QUERY_UPDATE_ASSET_ENTITY_ACTION:
                results = performQuery_UpdateAssetEntityAction(request, remoteInterface);
                break;
             case QUERY_GET_ENTITY:
                results = performQuery_GetEntity(request, remoteInterface);
                break;
              case QUERY_SEARCH_ENTITY:
                results = performQuery_SearchEntity(request, remoteInterface);
                break;
              case QUERY_ADD_ENTITY:
                results = performQuery_AddEntity(request, remoteInterface);
                break;
              case QUERY_DELETE_ENTITY:
                results = performQuery_DeleteEntity(request, remoteInterface);
                break;
              case QUERY_GET_LOCATION:
                results = performQuery_GetLocation(request, remoteInterface);
                break;
             case QUERY_GET_ENTITY_FORMS:
                results = performQuery_GetEntityForms(request, remoteInterface);
                 break;
             case QUERY_ADD_PURCHASE_ORDER_ITEM:
                results = performQuery_AddPurchaseOrderItem(request, remoteInterface);
                 break;
             case QUERY_EDIT_PURCHASE_ORDER_ITEM:
                results = performQuery_editPurchaseOrderItem(request, remoteInterface);
                 break;
              case QUERY_DELETE_PURCHASE_ORDER_ITEM:
                results = performQuery_DeletePurchaseOrderItem(request, remoteInterface);
                 break;
             case QUERY_ADD_PO_ITEM:
                results = performQuery_AddPoItem(request, remoteInterface);
                 break;
             case QUERY_EDIT_PO_ITEM:
                results = performQuery_editPoItem(request, remoteInterface);
                 break;
             case QUERY_DELETE_PO_ITEM:
                results = performQuery_DeletePoItem(request, remoteInterface);
                 break;
             case QUERY_PURCHASE_REQUEST_CHECKOUT:
                results = performQuery_CheckoutPurchaseRequest(request, remoteInterface);
                 break;
              case QUERY_GET_CHECK_LIST:
                results = performQuery_GetCheckList(request, remoteInterface);
                 break;
             case QUERY_GET_EXPENSE_DASHBOARD_LIST:
                results = performQuery_GetExpenseDashboardList(request, remoteInterface);
                 break;

              case QUERY_UPDATE_CHECK_LIST_ITEM:
                results = performQuery_UpdateCheckListItem(request, remoteInterface);
                 break;
            // Search, single scan and multiple scan of load items share one handler. The request's
            // query type is what separates them.
            case QUERY_SEARCH_LOAD_ITEM:
            case QUERY_SCAN_LOAD_ITEM:
            case QUERY_SCAN_MULTIPLE_LOAD_ITEM:
                results = performQuery_SearchLoadItem(request, remoteInterface);
                break;
            case QUERY_SEND_LOAD_EVENT:
                results = performQuery_SendLoadEvent(request, remoteInterface);
                    break;
            case QUERY_GET_WAREHOUSE_LOAD_ITEMS:
                results = performQuery_GetWarehouseLoadItemList(request, remoteInterface);
                    break;
            case QUERY_GET_UNLOAD_ITEMS:
                results = performQuery_GetUnloadItemList(request, remoteInterface);
                break;
             case QUERY_GET_LOAD_ITEMS:
                 results = performQuery_GetLoadItemList(request, remoteInterface);
                 break;
            case QUERY_SEND_DELIVERY_EVENT:
                 results = performQuery_SendDeliveryEvent(request, remoteInterface);
                 break;
            case QUERY_SEND_DELIVERY_ITEMS_EVENT:
                results = performQuery_SendDeliveryItemsEvent(request, remoteInterface);
                break;
            case QUERY_SEND_FULFILLMENT_EVENT:
                results = performQuery_SendFulfillmentEvent(request, remoteInterface);
                break;
            case QUERY_SEND_PICKUP_ITEMS_EVENT:
                results = performQuery_SendPickupItemsEvent(request, remoteInterface);
                break;
            case QUERY_ADD_PARTS_EVENT:
                results = performQuery_AddPartsEvent(request, remoteInterface);
                break;
            case QUERY_ADD_LABOR_SERVICES_EVENT:
                results = performQuery_AddLaborServicesEvent(request, remoteInterface);
                break;
            case QUERY_GET_NON_AVAILABILITY_LIST:
                results = performQuery_GetNonAvailability(request, remoteInterface);
                break;
            case QUERY_ADD_NON_AVAILABILITY:
                results = performQuery_AddNonAvailability(request, remoteInterface);
                break;
            case QUERY_DELETE_NON_AVAILABILITY:
                results = performQuery_DeleteNonAvailability(request, remoteInterface);
                break;
            case QUERY_GET_STORE_AUDIT_LIST:
                results = performQuery_GetStoreAuditList(request, remoteInterface);
                break;
            case QUERY_SAVE_STORE_AUDIT:
                results = performQuery_SaveStoreAudit(request, remoteInterface);
                break;
            case QUERY_GET_STORE_AUDIT:
                results = performQuery_GetStoreAudit(request, remoteInterface);
                break;
            case QUERY_GET_WAREHOUSE_LIST:
                results = performQuery_GetWarehouseList(request, remoteInterface);
                break;

           case QUERY_UPDATE_WAREHOUSE:
                results = performQuery_UpdateWarehouse(request, remoteInterface);
                break;

           case QUERY_ADD_CUSTOMER_CONTACT:
               results = performQuery_addCustomerContact(request, remoteInterface);
               break;

           case QUERY_CLONE_ESTIMATE:
               results = performQuery_cloneEstimate(request, remoteInterface);
               break;


            case QUERY_GET_CUSTOMER_INVOICE_LIST:
               results = performQuery_GetCustomerInvoiceList(request, remoteInterface);
               break;

            case QUERY_SEARCH_INVOICE_LIST:
               results = performQuery_SearchInvoices(request, remoteInterface);
               break;

           case QUERY_STORE_AUDIT_UPDATE_INVENTORY:
                results = performQuery_StoreAuditUpdateInventory(request, remoteInterface);
                break;
           case QUERY_STOCK_AUDIT_UPDATE_INVENTORY:
               results = performQuery_StockAuditUpdateInventory(request, remoteInterface);
               break;

           case QUERY_SEND_WORKORDER_ASSETS_SERVICED_EVENT:
               results = performQuery_SendWorkOrderAssetServiced(request, remoteInterface);
               break;

         case QUERY_DELETE_GENERIC_ENTITY_ASSOCIATION:
              results = performQuery_DeleteGenericEntityAssociation(request, remoteInterface);
              break;
          case QUERY_ADD_GENERIC_ENTITY_ASSOCIATION:
              results = performQuery_AddGenericEntityAssociation(request, remoteInterface);
              break;
            case QUERY_ADD_ASSET_MAINTENANCE:
              results = performQuery_AddAssetMaintenance(request, remoteInterface);
              break;
            case QUERY_USER_SHIFT:
              results = performQuery_UserShift(request, remoteInterface);
              break;
            case QUERY_ADD_DELIVERY_ITEM:
              results = performQuery_AddDeliveryItem(request, remoteInterface);
              break;
            case QUERY_GET_VENDOR_LIST:
              results = performQuery_GetVendorList(request, remoteInterface);
              break;
            case QUERY_PURCHASE_ORDER_CHECKOUT:
              results = performQuery_CheckoutPurchaseOrder(request, remoteInterface);
              break;
            case QUERY_GET_PRODUCT_INVENTORY_SUMMARY:
              results = performQuery_GetProductInventory(request, remoteInterface);
              break;
          case QUERY_GET_ASSET_ACTIONITEM_PREVIOUSLY_FILLED_FORMS:
              results = performQuery_GetAssetActionItemPreviouslyFilledForms(request, remoteInterface);
              break;
           case QUERY_GET_PREVIOUSLY_FILLED_FORM:
              results = performQuery_GetPreviouslyFilledForm(request, remoteInterface);
              break;
           case QUERY_SUBMIT_TIMETRACKING_LIST:
              results = performQuery_SubmitTimeTrackingList(request, remoteInterface);
              break;
           case QUERY_SUBMIT_ASSETTRACKING_LIST:
              results = performQuery_SubmitAssetTrackingList(request, remoteInterface);
              break;

          // The user, project and crew asset-tracking list types share one handler. This mirrors
          // the time-tracking group above.
          case QUERY_GET_ASSETTRACKING_LIST:
          case QUERY_GET_PROJECT_ASSETTRACKING_LIST:
          case QUERY_GET_CREW_ASSETTRACKING_LIST:
              results = performQuery_GetEntityAssetTrackingList(request, remoteInterface);
              break;

            case QUERY_UPDATE_ASSETTRACKING:
              results = performQuery_UpdateEntityAssetTrackingList(request, remoteInterface);
              break;

          case QUERY_GET_ASSET_TRACKING_TYPE_LIST:
              results = performQuery_GetAssetTrackingTypeList(request, remoteInterface);
              break;


           case QUERY_SEARCH_ASSETTRACKING_LIST:
              results = performQuery_SearchEntityAssetTrackingList(request, remoteInterface);
              break;

           case QUERY_GET_PERMIT:
              results = performQuery_GetPermit(request, remoteInterface);
              break;

           case QUERY_SEARCH_PERMIT:
              results = performQuery_SearchPermit(request, remoteInterface);
              break;
            case QUERY_ADD_PERMIT:
              results = performQuery_AddPermit(request, remoteInterface);
              break;
            case QUERY_EDIT_PERMIT:
              results = performQuery_EditPermit(request, remoteInterface);
              break;
             case QUERY_DELETE_PERMIT:
              results = performQuery_DeletePermit(request, remoteInterface);
              break;
            }
            // May be null, either for a type with no case or when the handler returned null, so
            // callers must check before reading status. A RemoteException thrown by any handler is
            // not caught here. It reaches the caller, and no result is returned for that call.
            return results;
        }

}
