/*
 * Turns UI query requests into calls on the background service interface and wraps each reply as a
 * results DTO for the caller. performQuery switches on the request's query type and hands off to a
 * helper. Most helpers pull named attributes out of the request, cast them to the expected
 * parcelable or boxed types, call one service method that returns a ParcelableEvent, and copy that
 * event's object or list payload into an ObjectQueryResultsDTO, ListQueryResultsDTO or plain
 * BaseQueryResultsDTO stamped with the same query type. A few helpers chain several service calls
 * and stop at the first step whose event status is not 1. Apart from a log tag the class keeps no
 * fields, so the attribute key names shared with callers are the whole contract between them.
 * Query types without a case come back as null, and so does a work-order data query whose order
 * can't be loaded.
 */
package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import android.util.Log;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadInventory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserOpenTokSession;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderData;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomersNearBy;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminderSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPartUsed;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableConfirmExpCheckout;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCreditCard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditCard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceDiscount;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceMarkup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocationMode;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProjectSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSetExpCheckout;
import java.util.Set;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskComment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskSearch;
import java.util.List;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetTrackingTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrewTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityCopyForms;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLklSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.ralmeto.devices.android.ui.dto.query.results.AddTaskQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.TaskListSettingsResultsDTO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAvailableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLogin;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.ralmeto.devices.android.ui.dto.query.results.InfoQueryResultsDTO;
import com.ralmeto.device.common.dto.UserSearchDTO;
import com.ralmeto.devices.android.services.model.bo.ServerData;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaypalConfig;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoiSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStoreSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWoAcceptRequest;
import com.ralmeto.devices.android.ui.dto.query.results.AddInstalledProductQueryResultsDTO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntitySearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpenseDashboard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpenseSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAdjustment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockReceivalSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockTransfer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetMaintenance;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceTax;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermitSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStoreAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserShift;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWarehouse;

/**
 * Implements the handler contract with one dispatch method and one helper per query family. The
 * class has no instance fields beyond the static tag, so a single instance can be reused across
 * requests, and no helper can see values left behind by an earlier query.
 */
public class CommonQueryHandler implements BaseQueryHandler {


    /**
     * Fully qualified class name, used as the tag for the timing lines in the work-order data
     * query. The other log calls in this class pass a literal tag instead.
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
        // Stays null unless a case assigns it. The switch below has no default branch, so a query
        // type missing from it falls straight through to the return and the caller receives null.
        BaseQueryResultsDTO results = null;
        // Logs every dispatched query type at error level. It dereferences getQueryType() before
        // the switch is reached, so a request must carry a non-null type; a null type throws here
        // rather than inside the switch.
        Log.e("MobiDebug"," QueryType "+request.getQueryType().name());
        // Several constants share one helper. Every helper builds its result from
        // request.getQueryType(), so a shared helper still returns the constant that was actually
        // asked for. This lets the caller tell, for example, a print request apart from a plain
        // filled-form request, even though both produce the same service call.
        switch (request.getQueryType()) {
            case QUERY_NONE:
                // Answered without calling the service. There is no event to take a status from,
                // so the result is marked successful explicitly.
                results = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
                results.setStatus(QueryResultStatusType.STATUS_SUCCESS);
                break;
            case QUERY_INFO:
                // The info query makes up to five service calls in sequence and may return a
                // partly filled result; its helper shows where each step can stop the chain.
                results = performQuery_Info(request, remoteInterface);
                break;
            case QUERY_STATUS:
                results = performQuery_Status(request, remoteInterface);
                break;
            case QUERY_CONNECTION_STATUS:
                results = performQuery_GetConnectionStatus(request, remoteInterface);
                break;
            case QUERY_LOGIN:
                // Password login. The helper passes the username, password and remember-me flag
                // straight to the service and returns only the event's boolean outcome as the
                // payload.
                results = performQuery_Login(request, remoteInterface);
                break;
            case QUERY_SSO_LOGIN:
                // Token login reads a different attribute pair (username and idToken) than
                // password login, so a caller must set the attributes that match the query type it
                // chooses.
                results = performQuery_SSO_Login(request, remoteInterface);
                break;
            case QUERY_LOGOUT:
                results = performQuery_Logout(request, remoteInterface);
                break;
            case QUERY_NEED_TO_LOGIN:
                // Asks the service whether a login is needed. The payload is the ParcelableLogin
                // object the service returns, not a bare boolean.
                results = performQuery_CheckLogin(request, remoteInterface);
                break;
            case QUERY_GET_RECIPIENTS:
                results = performQuery_Recipients(request, remoteInterface);
                break;
            case QUERY_GET_CATEGORY_LIST:
                results = performQuery_CategoryList(request, remoteInterface);
                break;
            case QUERY_GET_WORK_ORDER_LIST:
                // The plain, custom and nearby work-order lists all read a
                // ParcelableWorkOrderSearch under the same workOrderSearch key but call three
                // different service methods. One search object can therefore be reused across the
                // three cases.
                results = performQuery_WorkOrderList(request, remoteInterface);
                break;
            case QUERY_GET_AVAILABLE_WORK_ORDER_LIST:
                // Takes no attributes; the service decides which available orders to return.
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
                // Reads the taskDetails flag as a boxed Boolean and passes it on unchanged. The
                // combined task-list-and-settings query reads the same key but unboxes it, so it
                // needs a non-null value.
                results = performQuery_TaskList_List(request, remoteInterface);
                break;
            case QUERY_SAVE_TASK_LIST_PRIORITIES:
                results = performQuery_SaveTaskListPriorities(request, remoteInterface);
                break;
            case QUERY_EDIT_WORK_ORDER:
                // Sends the whole ParcelableWorkOrder from the workOrder attribute, as the
                // assignment and status updates further down also do; each of the three calls a
                // different service method.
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
                // Returns a list of strings, whereas the SMS debug case below returns a single
                // string taken from the event's string result.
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
                // Fetches recipients first and task categories second, and fetches categories only
                // when the recipient step reports status 1.
                results = performQuery_GetAddTaskData(request, remoteInterface);
                break;
            case QUERY_GET_ACTIVITY_LIST:
                // These three activity-list cases call the same service method. They differ only
                // in a fixed third argument and in how the day count and cache flag are chosen.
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
            case QUERY_ADD_ACTIVITY_DATA:
                // The helper returns the custom activity type list, with caching controlled by an
                // optional cache attribute that defaults to false.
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
                // Both settings writes read a ParcelableSettings under the same settings key and
                // return no payload; only the service method differs.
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
                // Combines the task-list fetch with a settings fetch; the settings step runs only
                // when the task lists load with status 1.
                results = performQuery_GetTaskListSettings(request, remoteInterface);
                break;
            case QUERY_GET_WORKORDER_FORMS:
                // Form list lookup with optional getFromCache (default true) and referenceId
                // (default 0) attributes.
                results = performQuery_GetWorkOrderForms(request, remoteInterface);
                break;
            case QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS:
                // Linked-account forms use the same cache default as the plain form list but take
                // no reference id.
                results = performQuery_GetLinkedAccountWorkOrderForms(request, remoteInterface);
                break;
            case QUERY_GET_WORKORDER_FILLED_FORMS:
                results = performQuery_GetWorkOrderFilledForms(request, remoteInterface);
                break;
            case QUERY_GET_PRINT_WORKORDER_FILLED_FORMS:
                // Printing reuses the filled-form helper. The caller supplies the same
                // formHolderType and workOrderId attributes as for
                // QUERY_GET_WORKORDER_FILLED_FORMS and gets back the print query type on the
                // result.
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
                // Both workOrderId and syncItemId are optional here. Without workOrderId, the
                // reference id sent to the service is 0.
                results = performQuery_UpdateWorkOrderForm(request, remoteInterface);
                break;
            case QUERY_DELETE_FILLED_FORM:
                // The id comes from the filledFormFieldId key, and the result carries no payload
                // beyond what the DTO takes from the event.
                results = performQuery_DeleteFilledForm(request, remoteInterface);
                break;
            case QUERY_SEARCH_TASK:
                // Task search returns an object DTO, not a list DTO, even though it is a search.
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
                // Folders are looked up by entityTypeId alone.
                results = performQuery_GetDocumentFolders(request, remoteInterface);
                break;
            case QUERY_GET_SALESORDER_DOCUMENTS:
                results = performQuery_GetSalesOrderDocuments(request, remoteInterface);
                break;
            case QUERY_GET_ENTITY_DOCUMENTS:
                results = performQuery_GetEntityDocuments(request, remoteInterface);
                break;
            case QUERY_ADD_ENTITY_DOCUMENT:
                // Entity document add and delete take the document plus an entity id and entity
                // type id, and both return the document list the service hands back.
                results = performQuery_AddEntityDocument(request,remoteInterface);
                break;
            case QUERY_DELET_ENTITY_DOCUMENT:
                // Shares its helper with QUERY_DELETE_ENTITY_DOCUMENT further down. Both constants
                // produce the same service call and differ only in the type stamped on the result.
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
                // The helper passes a fixed 0 with the document and leaves the payload untyped.
                results = performQuery_AddEntityImage(request, remoteInterface);
                break;
            case QUERY_GET_SERVER_IP:
                // Returns only the backend address string; the API token case further down fetches
                // the same address together with a token.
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
             case QUERY_DELETE_ENTITY_DOCUMENT:
                // Second route into the entity-document delete helper; see the
                // QUERY_DELET_ENTITY_DOCUMENT case above.
                results = performQuery_DeleteEntityDocument(request, remoteInterface);
                break;
             case QUERY_ADD_WORKORDER_FORM_SIGNATURE:
                results = performQuery_AddWorkOrderFormSignature(request, remoteInterface);
                break;
             case QUERY_ADD_SALESORDER_FORM_SIGNATURE:
                // Sales-order signatures use the same helper body as work-order signatures,
                // including the fixed first argument to addFormSignature. Only the query type on
                // the result differs.
                results = performQuery_AddSalesOrderFormSignature(request, remoteInterface);
                break;
             case QUERY_GET_RETAINER:
                // The retainer is looked up by customerId, not by a retainer id.
                results = performQuery_GetRetainer(request, remoteInterface);
                break;

            case QUERY_GET_INVOICE_DETAILS:
                results = performQuery_GetInvoicedetails(request, remoteInterface);
                break;

            case QUERY_GET_WORKORDER_BILLING:
                results = performQuery_GetWorkOrderBilling(request, remoteInterface);
                break;
            case QUERY_GET_PAYMENT_TYPES:
                // Payment types come back as a plain list with no attributes read.
                results = performQuery_GetPaymentTypes(request, remoteInterface);
                break;
            case QUERY_SET_EXPRESS_CHECKOUT:
                results = performQuery_SetExpressCheckout(request, remoteInterface);
                break;
            case QUERY_CONFIRM_EXPRESS_CHECKOUT:
                results = performQuery_ConfirmExpressCheckout(request, remoteInterface);
                break;
            case QUERY_ADD_RETAINER_PAYMENT:
                // The payment cases below each call a different service method with a payment and
                // a work-order id. All but the card payment read a ParcelableRetainerPayment; the
                // card payment reads a ParcelableCreditCard under the same payment key.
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
                // Makes two service calls, token then backend address, and packs both into one
                // ServerData payload.
                results = performQuery_GetApiToken(request, remoteInterface);
                break;
          case QUERY_ADD_INVOICE:
                // Shares its service call with the edit, checkout and before-checkout invoice
                // cases below.
                results = performQuery_AddInvoice(request, remoteInterface);
                break;
           case QUERY_GET_LOCATION_MODE:
                results = performQuery_GetLocationMode(request, remoteInterface);
                break;
           case QUERY_SET_LOCATION_MODE:
                results = performQuery_SetLocationMode(request, remoteInterface);
                break;
             case QUERY_GET_CUSTOMER_LIST:
                // Customer list and customer search (further down) both call searchCustomer with
                // the customerSearch attribute, so they return the same data under different query
                // types.
                results = performQuery_GetCustomerList(request, remoteInterface);
                break;
          case QUERY_GET_PRODUCT_LIST:
                results = performQuery_GetProductList(request, remoteInterface);
                break;
          case QUERY_GET_CUSTOMER:
                // Caching is opt-in through an optional cache attribute, unlike the form lists,
                // which read from cache unless told otherwise.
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
                // Edit, checkout and before-checkout invoice queries all reach the helper that
                // calls addInvoice, the same service method as QUERY_ADD_INVOICE. The arguments
                // are identical; only the query type on the result differs.
                results = performQuery_EditInvoice(request, remoteInterface);
                break;
            case QUERY_CHECKOUT_INVOICE:
                results = performQuery_EditInvoice(request, remoteInterface);
                break;
            case QUERY_BEFORE_CHECKOUT_INVOICE:
                results = performQuery_EditInvoice(request, remoteInterface);
                break;
           case QUERY_ADD_INVOICE_NOTE:
                // The note is added by invoiceId, and the payload is the invoice the service
                // returns.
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
                // Adds a work order from the workOrder attribute and returns the stored order as
                // payload.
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
                // Crew and project lookups below read a single boxed id each.
                results = performQuery_GetCrew(request, remoteInterface);
                break;
            case QUERY_GET_WORKORDER_PROJECT:
                results = performQuery_GetWorkOrderProject(request, remoteInterface);
                break;
            case QUERY_START_ACTIVITY:
                results = performQuery_StartActivity(request,remoteInterface);
                break;
            case QUERY_START_SHIFT:
                // Start and stop shift take no attributes and both return the current activity
                // object.
                results = performQuery_StartShift(request, remoteInterface);
                break;
             case QUERY_STOP_SHIFT:
                results = performQuery_StopShift(request, remoteInterface);
                break;
            case QUERY_GET_CUSTOM_STATUS_LIST:
                results = performQuery_GetCustomStatusList(request, remoteInterface);
                break;
            case QUERY_GET_DELIERY_ITEM_CUSTOM_STATUS_LIST:
                // Delivery-item statuses reuse the generic custom status helper; the
                // customStatusType attribute chosen by the caller selects which list comes back.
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
                // The helper behind this case reads workOrderIdList and partStatus.
                results = performQuery_UpdateWorkOrderPartList(request, remoteInterface);
                break;
           case QUERY_UPDATE_DELIVERY_ITEM_PICKUP_STATUS:
                // Passes the work order and the delivery item to a pickup-specific service method.
                results = performQuery_UpdateDeliveryItemPickup(request, remoteInterface);
                break;
          case QUERY_GET_PAYPAL_CONFIG:
                results = performQuery_GetPaypalConfig(request, remoteInterface);
                break;
         case QUERY_EDIT_CUSTOMER:
                results = performQuery_EditCustomer(request, remoteInterface);
                break;
          case QUERY_CUSTOMERS_NEARBY:
                // Nearby search reads a ParcelableCustomersNearBy under customerSearch, the same
                // key the plain customer search uses with a different type.
                results = performQuery_NearByCustomerSearch(request, remoteInterface);
                break;
         case QUERY_DELETE_INVOICE:
                results = performQuery_DeleteInvoice(request, remoteInterface);
                break;
           case QUERY_SEND_EMERGENCY_MESSAGE:
                // The helper discards the service's reply and always reports success.
                results = performQuery_SendEmergencyMessage(request, remoteInterface);
                break;
            case QUERY_GET_CUSTOMER_NOTES:
                results = performQuery_GetCustomerNotes(request, remoteInterface);
                break;
            case QUERY_ADD_NOTE:
                // Adds the note and then reloads the whole work order, so this case makes two
                // service calls when the add succeeds.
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
           case QUERY_ADD_FORM_IMAGE_MULTIPLE:
                // Multiple images reuse the single-image helper, which reads one document and one
                // formId per request; the helper itself never loops.
                results = performQuery_AddFormImage(request, remoteInterface);
                break;
            case QUERY_GET_EMERGENCY_WATCHDOG_MESSAGE:
                results = performQuery_GetEmergencyWatDogMessage(request, remoteInterface);
                break;
            case QUERY_GET_FILLED_FORM:
                results = performQuery_GetFilledForm(request, remoteInterface);
                break;
            case QUERY_GET_FILLED_FORM_BY_ID:
                // Fetches by filled-form id, with the form id and an optional work-order id sent
                // alongside.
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
            case QUERY_ADD_INSTALLED_PRODUCT_DATA:
                // Only reads the customer's installed products. The adding itself is done by the
                // next two cases, one keyed by work order and one by customer.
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
                // Tax, markup and discount updates return the event's object uncast, so the
                // payload type is whatever the service sends.
                results = performQuery_UpdateTax(request, remoteInterface);
                break;
            case QUERY_SEARCH_PRODUCT_LIST:
            case QUERY_SEARCH_DEFAULT_PRODUCT_LIST:
            case QUERY_SCAN_PRODUCT_LIST:
            case QUERY_SCAN_MULTIPLE_PRODUCT_LIST:
            case QUERY_SEARCH_LOCAL_PRODUCT_LIST:
                // Five search and scan variants share one helper; any distinction between them has
                // to travel inside the ParcelableProductSearch stored under searchProduct.
                results = performQuery_SearchProductList(request, remoteInterface);
                break;
            case QUERY_SEARCH_STORE_PRODUCT_LIST:
                results = performQuery_SearchStoreProductList(request, remoteInterface);
                break;
           case QUERY_LOCAL_PRODUCT_LIST:
                // Also routed to the shared product search helper.
                results = performQuery_SearchProductList(request, remoteInterface);
                break;
           case QUERY_FIELD_LOOKUP:
                // Field lookup and multiple-choice search both key on mobiFormFieldId but read
                // different string keys: lookupString and searchString.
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
                // The helper overrides the result status to success after calling the service.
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
                // Takes no attributes and returns the stored search object.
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
           case QUERY_ADD_ONLINE_SALES_ORDER:
               results = performQuery_AddOnlineSalesOrder(request, remoteInterface);
               break;
            case QUERY_ADD_BEFORE_CHECKOUT_SALES_ORDER:
                // Before-checkout sales orders reuse the online add helper and its
                // addOnlineSalesOrder call.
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
                // Matches a timesheet to a point of interest and returns the updated timesheet.
                results = performQuery_UpdateMatchedPoi(request, remoteInterface);
                break;
            case QUERY_GET_USER_PRODUCT_LIST:
                results = performQuery_GetUserProductList(request, remoteInterface);
                break;
           case QUERY_GET_PENDING_SALES_ORDER_LIST:
                results = performQuery_GetPendingSalesOrderList(request, remoteInterface);
                break;
            case QUERY_UPDATE_LOCAL_INVENTORY:
                // The helper casts its attributes to primitives, so productId, qty, serialNumbers
                // and removeFlag must all be present with exact boxed types.
                results = performQuery_UpdateLocalInventory(request, remoteInterface);
                break;
            case QUERY_GET_SALES_ORDER_FORMS:
                results = performQuery_GetSalesOrderForms(request, remoteInterface);
                break;
            case QUERY_GET_SALES_ORDER_RETURN_FORMS:
                // Return forms for sales orders and plain sales returns use identical helper
                // bodies; only the query type differs.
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
                // Product categories, asset categories and suppliers each come from a no-argument
                // service call.
                results = performQuery_GetProductCategoryList(request, remoteInterface);
               break;
          case QUERY_GET_ASSET_CATEGORY_LIST:
                results = performQuery_GetAssetCategoryList(request, remoteInterface);
                 break;
           case QUERY_GET_PRODUCT_SUPPLIER_LIST:
                results = performQuery_GetProductSupplierList(request, remoteInterface);
                break;
          case QUERY_ADD_PRODUCT:
               // The product add, inventory add and removal cases below send a whole
               // ParcelableProduct under the product key and return a product.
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
              // Removes everything of one inventory type for the id stored under storeId.
              results = performQuery_RemoveAllInventory(request, remoteInterface);
              break;
         case QUERY_REMOVE_PRODUCT_INVENTORY:
              results = performQuery_RemoveProductInventory(request, remoteInterface);
              break;
         case QUERY_ADD_TO_SHOPPING_CART:
              // The three cart cases take the whole sales order plus a productId and return the
              // sales order the service hands back.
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
               // Reads the workOrderId key, like the accept lookup and the work-order data query.
               results =  performQyery_GetAvailableWorkOrder(request, remoteInterface);
               break;
            case QUERY_GET_WORK_ORDER_DATA:
               // The work-order data helper is the one case that can return null even when the
               // query type is handled.
               results = performQuery_GetWorkOrderData(request, remoteInterface);
               break;
            case QUERY_CHANGE_ACTIVITY_STATUS:
               // statusType is cast to int in the helper, so it must be stored as an Integer.
               results = performQuery_ChangeActivityStatus(request, remoteInterface);
               break;
              case QUERY_UPDATE_PRODUCT_INVENTORY:
               results = performQuery_UpdateProductInventory(request, remoteInterface);
               break;
            case QUERY_UPDATE_USER_INVENTORY:
               results = performQuery_UpdateUserInventory(request, remoteInterface);
               break;
             case QUERY_SEARCH_DELIVERY_ITEM_LIST:
               // Delivery-item search takes a ParcelableEquipmentSearch from searchEquipment, the
               // same key and type the equipment searches use.
               results = performQuery_SearchDeliveryItemList(request, remoteInterface);
               break;
             case QUERY_SEARCH_EQUIPMENT_LIST:
              case QUERY_SCAN_EQUIPMENT_LIST:
                case QUERY_SEARCH_DEFAULT_ASSET_LIST:
                case QUERY_SCAN_MULTIPLE_EQUIPMENT_LIST:
                case QUERY_SEARCH_ASSET_PRODUCT_TYPE_LIST:
               // Five equipment search or scan variants share one helper, and the NFC case below
               // uses it too.
               results = performQuery_SearchEquipmentList(request, remoteInterface);
               break;
             case QUERY_SEARCH_EQUIPMENT_NFC_LIST:
                 results = performQuery_SearchEquipmentList(request, remoteInterface);
               break;
             case QUERY_SEARCH_STORE_LIST:
               results = performQuery_SearchStoreList(request, remoteInterface);
               break;
           case QUERY_CHANGE_INSTALLED_PRODUCT_STATUS:
              // The helper reads removeFlag into a moveProduct flag alongside customerId and
              // workOrderId.
              results = performQuery_ChangeInstalledProductStatus(request, remoteInterface);
              break;
           case QUERY_SEARCH_FILLED_FORM_LIST:
              results = performQuery_SearchFilledFormList(request, remoteInterface);
              break;
           case QUERY_GET_ENTITY_FILLED_FORM_LIST:
              // Entity filled forms are fetched with a fixed 0L as the middle argument.
              results = performQuery_GetEntityFilledFormList(request, remoteInterface);
              break;
            case QUERY_SEND_ENTITY_READ:
              // The helper discards the service's reply and always reports success.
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
              // Ranking adds a kpiType argument on top of the timeType, month and year that
              // achievements use; both keep the list only when it is non-empty.
              results = performQuery_GetSalesRankingList(request, remoteInterface);
              break;
           case QUERY_WORK_ORDER_CHANGE_BID_STATUS:
              // Sends the available-work-order object and the work-order id, and returns a work
              // order.
              results = performQuery_ChangeWorkOrderBidStatus(request, remoteInterface);
              break;
           case QUERY_GET_GENERIC_ENTITY_LIST:
              // The generic entity cases below use genericEntityId for lookup and the
              // genericEntity key for add, edit and delete.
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
              // Reads customerId and returns a freshly wrapped token string.
              results = performQuery_GetBrainTreeClientToken(request, remoteInterface);
              break;
          case QUERY_GET_ENTITY_CUSTOM_STATUS_LIST:
              results = performQuery_GetEntityCustomStatusList(request, remoteInterface);
              break;
          case QUERY_GET_ENTITY_CATEGORY_LIST:
              // Status and category lists both key on entityTypeId and optionId.
              results = performQuery_GetEntityCategoryList(request, remoteInterface);
              break;
           case QUERY_GET_FORM_CATEGORY_LIST:
              results = performQuery_GetFormCategoryList(request, remoteInterface);
              break;
          case QUERY_SEARCH_REMINDER_LIST:
              // Reminder and action item searches both read the searchForm key, each with its own
              // search type.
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
              // Both entity-action cases call the same service method with entityAction and
              // entityId.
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
              // The helper maps event statuses above 3 to 1 before building the result.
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
              // Wraps the request's UserSearchDTO in a parcelable before the service call.
              results = performQuery_SearchUserList(request, remoteInterface);
              break;
           case QUERY_GET_SYNC_ERROR_LIST:
              results = performQuery_GetSyncErrorList(request, remoteInterface);
              break;
            case QUERY_GET_USER:
              // userId is unboxed with longValue in the helper, so it must be present.
              results = performQuery_GetUser(request, remoteInterface);
              break;
              case QUERY_SEND_SYNC_ITEM:
              results = performQuery_SendSyncItem(request, remoteInterface);
              break;
              case QUERY_GET_TIMETRACKING_LIST:
              case QUERY_GET_PROJECT_TIMETRACKING_LIST:
              case QUERY_GET_CREW_TIMETRACKING_LIST:
              // Time tracking for plain, project and crew entities shares one helper; entityId and
              // entityTypeId select the target.
              results = performQuery_GetEntityTimeTrackingList(request, remoteInterface);
              break;
               case QUERY_SEARCH_TIMETRACKING_LIST:
              results = performQuery_SearchEntityTimeTrackingList(request, remoteInterface);
              break;
               case QUERY_UPDATE_TIMETRACKING:
              results = performQuery_UpdateEntityTimeTrackingList(request, remoteInterface);
              break;
               case QUERY_UPDATE_PROJECT_CREW:
              // Project crew and crew updates both read crewTransaction; the first returns a
              // project and the second a crew.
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
              // Saves the planogram audit from planogramAudit and returns the stored audit.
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
                // Sales order returns and sales returns further down are parallel families with
                // matching keys: salesReturnId, salesReturn, salesSearchForm and productId.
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
            case QUERY_ADD_SALES_ORDER_PAYMENT:
                // Sales-order payments go through a helper that takes the whole sales order rather
                // than a payment object.
                results = performQuery_AddPayment(request, remoteInterface);
                break;
            case QUERY_GET_STOCK_AUDIT_LIST:
                // Stock audits are searched with a stockAuditSearchForm.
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
                // Receivals are listed through a stockReceivalSearchForm attribute.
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
                // Job costing items travel under the expense key as ParcelableExpense, and the
                // search uses expenseSearchForm.
                results = performQuery_DeleteJobCosting(request, remoteInterface);
                break;
           case QUERY_ADD_ESTIMATE:
                results = performQuery_AddEstimate(request, remoteInterface);
                break;
            case QUERY_GET_ESTIMATE_TEMPLATE_LIST:
                // Templates can come from cache through an optional fromCache key, which defaults
                // to false.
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
                // Estimate item add, edit and delete take the estimate plus a productId.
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
                // Generic entity access is driven by entityTypeId, with entityId, entity or
                // entitySearchForm depending on the operation.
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
                // Returns the device's current location from the service, not from the request.
                results = performQuery_GetLocation(request, remoteInterface);
                break;
             case QUERY_GET_ENTITY_FORMS:
                results = performQuery_GetEntityForms(request, remoteInterface);
                 break;
             case QUERY_ADD_PURCHASE_ORDER_ITEM:
                // Purchase-request item cases read a ParcelablePurchaseRequest under
                // purchaseOrder, while the PO item cases below read a ParcelablePurchaseOrder
                // under the same key.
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
                // Checklist fetch takes no attributes.
                results = performQuery_GetCheckList(request, remoteInterface);
                 break;
             case QUERY_GET_EXPENSE_DASHBOARD_LIST:
                results = performQuery_GetExpenseDashboardList(request, remoteInterface);
                 break;

              case QUERY_UPDATE_CHECK_LIST_ITEM:
                results = performQuery_UpdateCheckListItem(request, remoteInterface);
                 break;
            case QUERY_SEARCH_LOAD_ITEM:
            case QUERY_SCAN_LOAD_ITEM:
            case QUERY_SCAN_MULTIPLE_LOAD_ITEM:
                // Three load-item search or scan variants share one helper keyed by searchString.
                results = performQuery_SearchLoadItem(request, remoteInterface);
                break;
            case QUERY_SEND_LOAD_EVENT:
                // The event-sending cases from here on read a ParcelableLoadEvent under loadEvent
                // and return the event object the service hands back.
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
                // Non-availability is listed between fromDate and toDate, with a defaultDateRange
                // flag.
                results = performQuery_GetNonAvailability(request, remoteInterface);
                break;
            case QUERY_ADD_NON_AVAILABILITY:
                results = performQuery_AddNonAvailability(request, remoteInterface);
                break;
            case QUERY_DELETE_NON_AVAILABILITY:
                // Deletion reads timeOffId and a deleteRepeating flag.
                results = performQuery_DeleteNonAvailability(request, remoteInterface);
                break;
            case QUERY_GET_STORE_AUDIT_LIST:
                // Store audits are listed by the id under storeId.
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
                // A warehouse update returns a warehouse list, not a single warehouse.
                results = performQuery_UpdateWarehouse(request, remoteInterface);
                break;

           case QUERY_ADD_CUSTOMER_CONTACT:
               // Adding a contact returns the list the service sends back.
               results = performQuery_addCustomerContact(request, remoteInterface);
               break;

           case QUERY_CLONE_ESTIMATE:
               // Cloning takes only cloneEstimateId and returns the new estimate.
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
           case QUERY_SEND_WORKORDER_GENERICENTITY_SERVICED_EVENT:
               // Asset-serviced and generic-entity-serviced events share one helper and one
               // service method.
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
              // Inventory summary is fetched by productId, with the payload left untyped.
              results = performQuery_GetProductInventory(request, remoteInterface);
              break;
          case QUERY_GET_ASSET_ACTIONITEM_PREVIOUSLY_FILLED_FORMS:
              results = performQuery_GetAssetActionItemPreviouslyFilledForms(request, remoteInterface);
              break;
           case QUERY_GET_PREVIOUSLY_FILLED_FORM:
              // The helper writes a positive workOrderId into the caller's action item before the
              // call.
              results = performQuery_GetPreviouslyFilledForm(request, remoteInterface);
              break;
           case QUERY_SUBMIT_TIMETRACKING_LIST:
              results = performQuery_SubmitTimeTrackingList(request, remoteInterface);
              break;
           case QUERY_SUBMIT_ASSETTRACKING_LIST:
              // The asset-tracking submit reads its transaction from the timeTrackingTransaction
              // key, not assetTrackingTransaction.
              results = performQuery_SubmitAssetTrackingList(request, remoteInterface);
              break;

          case QUERY_GET_ASSETTRACKING_LIST:
          case QUERY_GET_PROJECT_ASSETTRACKING_LIST:
          case QUERY_GET_CREW_ASSETTRACKING_LIST:
              // Plain, project and crew asset tracking share one helper, selected by entityId and
              // entityTypeId.
              results = performQuery_GetEntityAssetTrackingList(request, remoteInterface);
              break;

            case QUERY_UPDATE_ASSETTRACKING:
              results = performQuery_UpdateEntityAssetTrackingList(request, remoteInterface);
              break;

          case QUERY_GET_ASSET_TRACKING_TYPE_LIST:
              results = performQuery_GetAssetTrackingTypeList(request, remoteInterface);
              break;


           case QUERY_SEARCH_ASSETTRACKING_LIST:
              // Asset-tracking search reads timeTrackingSearchForm, the same key the time-tracking
              // search uses.
              results = performQuery_SearchEntityAssetTrackingList(request, remoteInterface);
              break;

           case QUERY_GET_PERMIT:
              results = performQuery_GetPermit(request, remoteInterface);
              break;

           case QUERY_SEARCH_PERMIT:
              // Permits are searched with permitSearchForm and added, edited or deleted through
              // the permit key.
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
            // Null whenever no case matched, and also whenever the chosen helper returned null.
            return results;
        }


    /**
     * delete generic entity association given in the object.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_DeleteGenericEntityAssociation (BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // The cast accepts null, so a missing genericEntity attribute reaches the service as null.
        // An attribute of another type fails here with ClassCastException before any service call.
        ParcelableGenericEntity entity = (ParcelableGenericEntity) baseQueryRequestDTO.getAttribute("genericEntity");

        ParcelableEvent event = remoteInterface.deleteGenericEntityAssociation(entity);
        ObjectQueryResultsDTO<ParcelableGenericEntity> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        // A null event still yields a result DTO; only the payload is skipped, so the caller gets
        // an empty object rather than a null result.
        if (event != null)
            baseQueryResultsDTO.setObj((ParcelableGenericEntity) event.getObj());

        return baseQueryResultsDTO;
    }

    /** add generic entity association given in the object.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_AddGenericEntityAssociation (BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Mirrors the association delete, with the same key and the same null handling; only the
        // service method differs.
        ParcelableGenericEntity entity = (ParcelableGenericEntity) baseQueryRequestDTO.getAttribute("genericEntity");

        ParcelableEvent event = remoteInterface.addGenericEntityAssociation(entity);
        ObjectQueryResultsDTO<ParcelableGenericEntity> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        if (event != null)
            baseQueryResultsDTO.setObj((ParcelableGenericEntity) event.getObj());

        return baseQueryResultsDTO;
    }

    /** update entity action given in the object.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_UpdateAssetEntityAction(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableEntityActionUpdate parcelableEntityActionUpdateObject = (ParcelableEntityActionUpdate) baseQueryRequestDTO.getAttribute("entityActionUpdate");

        // When the event is non-null, its object is expected to be a ParcelableEntityActionUpdate;
        // another type would throw on the cast below.
        ParcelableEvent event= remoteInterface.updateEntityAction(parcelableEntityActionUpdateObject);
        ObjectQueryResultsDTO<ParcelableEntityActionUpdate> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        if (event != null)
            baseQueryResultsDTO.setObj((ParcelableEntityActionUpdate) event.getObj());

        return baseQueryResultsDTO;
    }

    /** returns Synchronization error list.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_GetSyncErrorList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // syncType is read as a boxed Integer and passed through without a default.
        Integer syncType = (Integer) baseQueryRequestDTO.getAttribute("syncType");

        ParcelableEvent event = remoteInterface.getSyncErrorList(syncType);
        // Raw list DTO, so the event's list is stored without an element type check.
        ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        if (event != null)
            queryResultsDTO.setList(event.getList());

        return queryResultsDTO;
    }

    /** get user openTok session for the given user and call.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_GetUserOpenTokSession(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Both ids are read as Long; a value stored as Integer would fail the cast before the
        // service call.
        Long userId = (Long) baseQueryRequestDTO.getAttribute("userId");
        Long callId = (Long) baseQueryRequestDTO.getAttribute("callId");

        ParcelableEvent event = remoteInterface.getUserOpenTokSession(userId, callId);
        ObjectQueryResultsDTO<ParcelableUserOpenTokSession> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        if (event != null)
            baseQueryResultsDTO.setObj((ParcelableUserOpenTokSession) event.getObj());

        return baseQueryResultsDTO;
    }

    /** get available work order with the given id.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQyery_GetAvailableWorkOrder(BaseQueryRequestDTO baseQueryRequestDTO,
                                                                    RalmeToBackgroundService remoteInterface) throws RemoteException {
        // The workOrderId key is the same one the accept lookup and the work-order data query
        // read, so one request shape serves all three.
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");

        ParcelableEvent event = remoteInterface.getAvailableWorkOrder(workOrderId);
        ObjectQueryResultsDTO<ParcelableWorkOrder> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        if (event != null)
            baseQueryResultsDTO.setObj((ParcelableWorkOrder) event.getObj());

        return baseQueryResultsDTO;
    }

    /**
     * Same shape as the available-work-order lookup, but it calls getAcceptWorkOrder. The null
     * check leaves the object unset when no event comes back.
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_GetAcceptWorkOrder(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");

        ParcelableEvent event = remoteInterface.getAcceptWorkOrder(workOrderId);
        ObjectQueryResultsDTO<ParcelableWorkOrder> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        if (event != null)
            baseQueryResultsDTO.setObj((ParcelableWorkOrder) event.getObj());

        return baseQueryResultsDTO;
    }

    /** returns work order data: the work order, custom status list and mobi form list.
     * Returns null when the work order could not be loaded.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_GetWorkOrderData(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Taken once at entry, so each timing line reports milliseconds since the method started,
        // not the cost of one step. If the order takes 120 ms and the status list 30 ms, the
        // second line reports about 150.
        long timeStamp = System.currentTimeMillis();
        // Filled piece by piece: the order, status list and form list are each set only when their
        // own event is non-null. Their statuses are not checked.
        ParcelableWorkOrderData workOrderData = new ParcelableWorkOrderData();

        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");
        ParcelableEvent event = remoteInterface.getWorkOrder(workOrderId);
        Log.i(LOG_TAG, "Time took for getting work order " + (System.currentTimeMillis() - timeStamp));
        // Left null when the work-order event is null. The status and form lookups below still
        // run, and the method then returns null.
        ObjectQueryResultsDTO<ParcelableWorkOrderData> baseQueryResultsDTO = null;
        if (event != null) {
            baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);
            // The result DTO is built around this first event alone; the later lookups add payload
            // but are not passed to the DTO.
            workOrderData.setWorkOrder((ParcelableWorkOrder) event.getObj());
        }

        // Performing custom status work
        ParcelableEvent<ParcelableIdName> customStatusEvent = remoteInterface.getCustomStatusList(2, true);
        Log.i(LOG_TAG, "Time took for getting custom status " + (System.currentTimeMillis() - timeStamp));
        if (customStatusEvent != null)
            workOrderData.setCustomStatusList(customStatusEvent.getList());

        // Getting form list
        ParcelableEvent<ParcelableMobiForm> event1 = remoteInterface.getFormList(3, true, 0L);
        Log.i(LOG_TAG, "Time took for getting forms " + (System.currentTimeMillis() - timeStamp));
        if (event1 != null)
            workOrderData.setMobiFormList(event1.getList());

        // Attaches the bundle only when the order loaded; otherwise the gathered lists are dropped
        // along with the null result.
        if (baseQueryResultsDTO != null)
            baseQueryResultsDTO.setObj(workOrderData);
        Log.i(LOG_TAG, "Time took for getting work order data " + (System.currentTimeMillis() - timeStamp));
        return baseQueryResultsDTO;
    }

    /** Update Product Inventory given as object.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_UpdateProductInventory(BaseQueryRequestDTO baseQueryRequestDTO,
                                                                      RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableProductInventory parcelableProductInventory = (ParcelableProductInventory) baseQueryRequestDTO.getAttribute("productInventory");

        ParcelableEvent event = remoteInterface.updateProductInventory(parcelableProductInventory);
        ObjectQueryResultsDTO<ParcelableProductInventory> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        // Reads the payload without a null check, so this query relies on the service always
        // returning an event.
        baseQueryResultsDTO.setObj((ParcelableProductInventory) event.getObj());

        return baseQueryResultsDTO;
    }

    /** execute given action on given entity.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_ExecuteEntityAction(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // The action descriptor and the target id travel as separate attributes; the result
        // payload is a ParcelableIdName.
        ParcelableEntityAction entityAction = (ParcelableEntityAction) baseQueryRequestDTO.getAttribute("entityAction");
        Long entityId = (Long) baseQueryRequestDTO.getAttribute("entityId");

        ParcelableEvent event = remoteInterface.executeEntityAction(entityAction, entityId);
        ObjectQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableIdName) event.getObj());

        return baseQueryResultsDTO;
    }

    /**
     * Identical body to the entity-action helper above, calling the same executeEntityAction
     * method. The work-order variant differs only in the query type its result carries.
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_ExecuteWoEntityAction(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableEntityAction entityAction = (ParcelableEntityAction) baseQueryRequestDTO.getAttribute("entityAction");
        Long entityId = (Long) baseQueryRequestDTO.getAttribute("entityId");

        ParcelableEvent event = remoteInterface.executeEntityAction(entityAction, entityId);
        ObjectQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableIdName) event.getObj());

        return baseQueryResultsDTO;
    }

    /** update user inventory given in the object.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_UpdateUserInventory(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // The userInventory key holds a ParcelableProductInventory, the same type the product
        // inventory update reads under productInventory.
        ParcelableProductInventory parcelableProductInventory = (ParcelableProductInventory) baseQueryRequestDTO.getAttribute("userInventory");

        ParcelableEvent event = remoteInterface.updateUserInventory(parcelableProductInventory);
        ObjectQueryResultsDTO<ParcelableProductInventory> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableProductInventory) event.getObj());

        return baseQueryResultsDTO;
    }

    /** updates action item with the given result.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_UpdateActionItem(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Item and result are sent as two separate parcelables, and the payload is the updated
        // action item the service returns.
        ParcelableActionItem actionItem = (ParcelableActionItem) baseQueryRequestDTO.getAttribute("actionItem");
        ParcelableActionItemResult actionItemResult = (ParcelableActionItemResult) baseQueryRequestDTO.getAttribute("actionItemResult");

        ParcelableEvent event = remoteInterface.updateActionItem(actionItem, actionItemResult);
        ObjectQueryResultsDTO<ParcelableActionItem> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableActionItem) event.getObj());

        return baseQueryResultsDTO;
    }

    /** update checklist item with the given result.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_UpdateCheckListItem(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Same two-part shape as the action item update: the item and its result go separately,
        // and the updated item comes back.
        ParcelableCheckListItem checkListItem = (ParcelableCheckListItem) baseQueryRequestDTO.getAttribute("checkListItem");
        ParcelableCheckListItemResult checkListItemResult = (ParcelableCheckListItemResult) baseQueryRequestDTO.getAttribute("checkListItemResult");

        ParcelableEvent event = remoteInterface.updateCheckListItem(checkListItem, checkListItemResult);
        ObjectQueryResultsDTO<ParcelableCheckListItem> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableCheckListItem) event.getObj());

        return baseQueryResultsDTO;
    }

    /** returns custom status list for the given entity type and option.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_GetEntityCustomStatusList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        Integer entityTypeId = (Integer) baseQueryRequestDTO.getAttribute("entityTypeId");
        // The local is named substatusId, but its value comes from the optionId key, the same key
        // the category list reads.
        Long substatusId=(Long) baseQueryRequestDTO.getAttribute("optionId");

        ParcelableEvent event = remoteInterface.getEntityCustomStatusList(entityTypeId,substatusId );
        ListQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        // Copies the event's list directly, so this helper relies on a non-null event.
        baseQueryResultsDTO.setList(event.getList());

        return baseQueryResultsDTO;
    }

    /** returns category list for the given entity type and option.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_GetEntityCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        Integer entityTypeId = (Integer) baseQueryRequestDTO.getAttribute("entityTypeId");
        // optionId is passed as a boxed Long next to the entity type.
        Long optionId=(Long) baseQueryRequestDTO.getAttribute("optionId");
        ParcelableEvent event = remoteInterface.getEntityCategoryList(entityTypeId,optionId);
        ListQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setList(event.getList());

        return baseQueryResultsDTO;
    }

    /** gets form category list.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_GetFormCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Takes no attributes from the request.
        ParcelableEvent event = remoteInterface.getFormCategoryList();
        ListQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setList(event.getList());

        return baseQueryResultsDTO;
    }

    /** checkout the given online sales order.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_CheckoutOnlineOrder(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // The payload is the sales order the service returns after checkout, so the caller can
        // replace its own copy.
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        ParcelableEvent event = remoteInterface.checkoutOnlineOrder(salesOrder);
        ObjectQueryResultsDTO<ParcelableSalesOrder> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableSalesOrder) event.getObj());

        return baseQueryResultsDTO;
    }

    /** add product to the shopping cart of the given sales order.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_AddToShoppingCart(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        // The whole sales order goes with the product id, and the payload is the order the service
        // returns, not the single line that was added.
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");

        ParcelableEvent event = remoteInterface.addToShoppingCart(salesOrder, productId);
        ObjectQueryResultsDTO<ParcelableSalesOrder> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableSalesOrder) event.getObj());

        return baseQueryResultsDTO;
    }

    /** ask bid question with the given note on the given work order.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_AskBidQuestion(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // The note text and work-order id come from separate attributes. The payload is itself a
        // ParcelableEvent nested inside the service event.
        String note = (String) baseQueryRequestDTO.getAttribute("note");
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");

        ParcelableEvent event = remoteInterface.askBidQuestion(note, workOrderId);
        ObjectQueryResultsDTO<ParcelableEvent> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableEvent) event.getObj());

        return baseQueryResultsDTO;
    }

    /** delete product from the sales order object.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_DeleteFromShoppingCart(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        // Removal takes the same sales order and productId pair as the cart add and returns the
        // updated order.
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");

        ParcelableEvent event = remoteInterface.deleteFromShoppingCart(salesOrder, productId);
        ObjectQueryResultsDTO<ParcelableSalesOrder> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableSalesOrder) event.getObj());

        return baseQueryResultsDTO;
    }

    /**  Updates shopping cart with given product over existing sales order.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_UpdateShoppingCart(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        // The update uses the same order and productId pair; any quantity change has to be carried
        // inside the sales order object.
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");

        ParcelableEvent event = remoteInterface.updateShoppingCart(salesOrder, productId);
        ObjectQueryResultsDTO<ParcelableSalesOrder> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableSalesOrder) event.getObj());

        return baseQueryResultsDTO;
    }

    /** load the given inventory.
     * Event statuses above 3 are reported as status 1.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_LoadInventory(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableLoadInventory loadInventory = (ParcelableLoadInventory) baseQueryRequestDTO.getAttribute("loadInventory");

        ParcelableEvent event = remoteInterface.loadInventory(loadInventory);
        // The remap happens before the result DTO is built, so the DTO sees the adjusted status: 5
        // becomes 1, while 2 or 3 pass through. The service's event object is changed in place.
        if (event.getStatus() > 3) {
            event.setStatus(1);
        }
        ObjectQueryResultsDTO<ParcelableLoadInventory> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableLoadInventory) event.getObj());

        return baseQueryResultsDTO;
    }

    /** add the given product.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_AddProduct(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // The product travels whole, and the payload is the product the service returns.
        ParcelableProduct parcelableProduct = (ParcelableProduct) baseQueryRequestDTO.getAttribute("product");

        ParcelableEvent event = remoteInterface.addProduct(parcelableProduct);
        ObjectQueryResultsDTO<ParcelableProduct> queryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        queryResultsDTO.setObj((ParcelableProduct) event.getObj());

        return queryResultsDTO;
    }

    /** get product with the given id.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_GetProduct(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Lookup by the boxed productId; the payload is cast to ParcelableProduct.
        Long parcelableProductId = (Long) baseQueryRequestDTO.getAttribute("productId");

        ParcelableEvent event = remoteInterface.getProduct(parcelableProductId);
        ObjectQueryResultsDTO<ParcelableProduct> queryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        queryResultsDTO.setObj((ParcelableProduct) event.getObj());

        return queryResultsDTO;
    }

    /** add inventory of the given product.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_AddProductInventory(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Inventory is added from the product object itself; no quantity attribute is read
        // separately.
        ParcelableProduct parcelableProduct = (ParcelableProduct) baseQueryRequestDTO.getAttribute("product");

        ParcelableEvent event = remoteInterface.addProductInventory(parcelableProduct);
        ObjectQueryResultsDTO<ParcelableProduct> queryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        queryResultsDTO.setObj((ParcelableProduct) event.getObj());

        return queryResultsDTO;
    }

    /** update product warehouse inventory using the given stock audit item.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_UpdateProductWarehouseInventory(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Takes a stock audit item, but the payload is cast to ParcelableProduct, so the service
        // is expected to return the affected product.
        ParcelableStockAuditItem parcelableStockAuditItem = (ParcelableStockAuditItem) baseQueryRequestDTO.getAttribute("stockAuditItem");

        ParcelableEvent event = remoteInterface.updateProductWarehouseInventory(parcelableStockAuditItem);
        ObjectQueryResultsDTO<ParcelableProduct> queryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        queryResultsDTO.setObj((ParcelableProduct) event.getObj());

        return queryResultsDTO;
    }

    /** remove inventory of the given product.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_RemoveProductInventory(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Same product object and return type as the inventory add.
        ParcelableProduct parcelableProduct = (ParcelableProduct) baseQueryRequestDTO.getAttribute("product");

        ParcelableEvent event = remoteInterface.removeProductInventory(parcelableProduct);
        ObjectQueryResultsDTO<ParcelableProduct> queryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        queryResultsDTO.setObj((ParcelableProduct) event.getObj());

        return queryResultsDTO;
    }

    /** remove all inventory of the given type and store.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_RemoveAllInventory(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        Integer inventoryType = (Integer) baseQueryRequestDTO.getAttribute("inventoryType");
        // The storeId key supplies the id passed as the second argument; the local is named
        // inventoryId.
        Long inventoryId = (Long) baseQueryRequestDTO.getAttribute("storeId");

        ParcelableEvent event = remoteInterface.removeAllInventory(inventoryType, inventoryId);
        ObjectQueryResultsDTO<ParcelableProduct> queryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        queryResultsDTO.setObj((ParcelableProduct) event.getObj());

        return queryResultsDTO;
    }

    /** get product category list.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_GetProductCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // No attributes; the event's list is copied directly.
        ParcelableEvent event = remoteInterface.getProductCategoryList();
        ListQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setList(event.getList());
        return baseQueryResultsDTO;
    }

    /**
     * Same shape as the product category lookup, calling the asset category list instead.
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_GetAssetCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableEvent event = remoteInterface.getAssetCategoryList();
        ListQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setList(event.getList());
        return baseQueryResultsDTO;
    }

    /** get product supplier's list.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_GetProductSupplierList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Supplier list fetch with no attributes.
        ParcelableEvent event = remoteInterface.getProductSupplierList();
        ListQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setList(event.getList());
        return baseQueryResultsDTO;
    }

	/**
	 * Unwraps the token text from the event and rewraps it in a new ParcelableString, so the
	 * result holds a separate wrapper. The event's object must be a non-null ParcelableString.
	 */
	public BaseQueryResultsDTO performQuery_GetBrainTreeClientToken(BaseQueryRequestDTO queryRequestDTO,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long customerId = (Long)queryRequestDTO.getAttribute("customerId");
		ParcelableEvent data = remoteInterface.getBrainTreeClientToken(customerId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(), data);
		queryResults.setObj(new ParcelableString(((ParcelableString)data.getObj()).getStr()));
		return queryResults;
	}

	/**
	 * No attributes; raw DTO types, so the list is stored unchecked.
	 */
	public BaseQueryResultsDTO performQuery_GetSalesOrderTypeList(BaseQueryRequestDTO queryRequestDTO,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent data = remoteInterface.getSalesOrderTypeList();
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	/**
	 * Form list for whatever formHolderType the caller supplies, always with reference id 0L.
	 */
	public BaseQueryResultsDTO performQuery_GetSalesOrderForms(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Read from cache unless the request explicitly says otherwise
		boolean getFromCache = queryRequestDTO.getAttribute("getFromCache") != null ? (boolean) queryRequestDTO.getAttribute("getFromCache") : true;
		ParcelableEvent data = remoteInterface.getFormList((Integer)queryRequestDTO.getAttribute("formHolderType")
				,getFromCache
				,0L);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}
	private BaseQueryResultsDTO performQuery_UpdateLocalInventory(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// productId and removeFlag must be a Long and a Boolean. qty must be a Double, which is
		// then truncated toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
		ParcelableEvent parcelableEvent = remoteInterface.updateLocalInventory(
				(long)queryRequestDTO.getAttribute("productId")
				,(int) (double) queryRequestDTO.getAttribute("qty")
				,(String) queryRequestDTO.getAttribute("serialNumbers")
				,(boolean) queryRequestDTO.getAttribute("removeFlag")
		);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO<ParcelableEvent>(queryRequestDTO.getQueryType(), parcelableEvent);
		// The payload is the event's boolean result, autoboxed, rather than an object taken from
		// the event.
		queryResultsDTO.setObj(parcelableEvent.isBooleanResult());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_GetPendingSalesOrderList(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Pending orders are listed per customerId.
		ParcelableEvent data = remoteInterface.getPendingSalesOrderList(
				(Long)queryRequestDTO.getAttribute("customerId")
				);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableTimesheet>(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	/**
	 * No attributes; the service returns the current user's product list.
	 */
	public BaseQueryResultsDTO performQuery_GetUserProductList(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent data = remoteInterface.getUserProductList();
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_UpdateMatchedPoi(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Timesheet and POI ids are read as boxed Longs, and the payload is the updated timesheet.
		Long timesheetId = (Long)queryRequestDTO.getAttribute("timesheetId");
		Long poiId = (Long)queryRequestDTO.getAttribute("poiId");
		ParcelableEvent parcelableEvent = remoteInterface.updateTimesheetMatchedPoi(timesheetId, poiId);
		ObjectQueryResultsDTO<ParcelableTimesheet> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableTimesheet>(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableTimesheet)parcelableEvent.getObj());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_GetSalesOrder(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Lookup by salesOrderId; the payload is the order itself.
		ParcelableEvent parcelableEvent = remoteInterface.getSalesOrder((Long)queryRequestDTO.getAttribute("salesOrderId"));
		ObjectQueryResultsDTO<ParcelableSalesOrder> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableSalesOrder>(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableSalesOrder)parcelableEvent.getObj());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_UpdatePendingSalesOrder(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Pending, add, online add and edit below each send the whole order under salesOrder and
		// return the order the service hands back.
		ParcelableEvent parcelableEvent = remoteInterface.updatePendingSalesOrder((ParcelableSalesOrder)queryRequestDTO.getAttribute("salesOrder"));
		ObjectQueryResultsDTO<ParcelableSalesOrder> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableSalesOrder>(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableSalesOrder)parcelableEvent.getObj());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_AddSalesOrder(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.addSalesOrder((ParcelableSalesOrder)queryRequestDTO.getAttribute("salesOrder"));
		ObjectQueryResultsDTO<ParcelableSalesOrder> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableSalesOrder>(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableSalesOrder)parcelableEvent.getObj());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_AddOnlineSalesOrder(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Serves both online order creation and the before-checkout case.
		ParcelableEvent parcelableEvent = remoteInterface.addOnlineSalesOrder((ParcelableSalesOrder)queryRequestDTO.getAttribute("salesOrder"));
		ObjectQueryResultsDTO<ParcelableSalesOrder> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableSalesOrder>(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableSalesOrder)parcelableEvent.getObj());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_EditSalesOrder(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.editSalesOrder((ParcelableSalesOrder)queryRequestDTO.getAttribute("salesOrder"));
		ObjectQueryResultsDTO<ParcelableSalesOrder> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableSalesOrder>(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableSalesOrder)parcelableEvent.getObj());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_GetSalesOrderList(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Orders are listed per customerId.
		ParcelableEvent data = remoteInterface.getSalesOrderList((Long)queryRequestDTO.getAttribute("customerId"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableSalesOrder>(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SearchSalesOrderList(BaseQueryRequestDTO queryRequestDTO,RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The salesSearchForm key is shared with the two return searches further down, each of
		// which also reads a ParcelableSalesSearchForm.
		ParcelableEvent data = remoteInterface.searchSalesOrderList(
				(ParcelableSalesSearchForm) queryRequestDTO.getAttribute("salesSearchForm")
		);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableSalesOrder>(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SearchReminderList(BaseQueryRequestDTO queryRequestDTO,RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The searchForm key is reused by the reminder, action item and invoice searches, each
		// with its own search type.
		ParcelableEvent data = remoteInterface.searchReminderList(
				(ParcelableReminderSearch) queryRequestDTO.getAttribute("searchForm")
		);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SearchActionItemList(BaseQueryRequestDTO queryRequestDTO,RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent data = remoteInterface.searchActionItemList(
				(ParcelableActionItemSearch) queryRequestDTO.getAttribute("searchForm")
		);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetNotificationInfoDTO(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// No attributes; the payload is a ParcelableEvent nested inside the service event.
		ParcelableEvent parcelableEvent = remoteInterface.getNotificationInfo();
		ObjectQueryResultsDTO<ParcelableEvent> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableEvent>(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableEvent)parcelableEvent.getObj());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_DeleteSalesOrder(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.deleteSalesOrder((ParcelableSalesOrder)queryRequestDTO.getAttribute("salesOrder"));
		ObjectQueryResultsDTO<ParcelableSalesOrder> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableSalesOrder>(queryRequestDTO.getQueryType(), parcelableEvent);
		// The payload is cleared explicitly; a deleted order has nothing to return, so callers
		// read the outcome from the result's status alone.
		queryResultsDTO.setObj(null);
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_SavedWorkOrderSearche(BaseQueryRequestDTO queryRequestDTO,RalmeToBackgroundService remoteInterface) throws RemoteException {
		// No attributes; returns the stored work-order search, cast to ParcelableWorkOrderSearch.
		ParcelableEvent data = remoteInterface.getSavedWorkOrderSearch();
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrderSearch>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableWorkOrderSearch) data.getObj());
		return queryResults;
	}
	private BaseQueryResultsDTO performQuery_removeCache(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.removeCache();
		ObjectQueryResultsDTO<ParcelableEvent> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableEvent>(queryRequestDTO.getQueryType(), parcelableEvent);
		// Success is set after the event has been handed to the DTO, so the returned status is
		// success regardless of what the event held.
		queryResultsDTO.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		return queryResultsDTO;
	}
	private BaseQueryResultsDTO performQuery_AddCustomerNote(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The customer note's payload is cast to ParcelableEvent, a nested event, whereas the
		// entity note below returns a ParcelableNote.
		ParcelableEvent parcelableEvent = remoteInterface.addCustomerNote(
				(ParcelableNote)queryRequestDTO.getAttribute("note"),
				(Long)queryRequestDTO.getAttribute("customerId"));
		ObjectQueryResultsDTO<ParcelableEvent> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableEvent>(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableEvent)parcelableEvent.getObj());
		return queryResultsDTO;
	}
	private BaseQueryResultsDTO performQuery_AddEntityNote(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Entity notes need the note plus the entity id and type id, in that order.
		ParcelableEvent parcelableEvent = remoteInterface.addEntityNote(
				(ParcelableNote)queryRequestDTO.getAttribute("note"),
				(Long)queryRequestDTO.getAttribute("entityId"),
				(Integer)queryRequestDTO.getAttribute("entityTypeId")
		);
		ObjectQueryResultsDTO<ParcelableNote> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableNote>(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableNote) parcelableEvent.getObj());
		return queryResultsDTO;
	}
	private BaseQueryResultsDTO performQuery_AddWorkOrderNote(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableNote parcelableNote = (ParcelableNote)queryRequestDTO.getAttribute("note");
		// Casting the Object attribute to long unboxes a Long, so workOrderId must be a non-null
		// Long; an Integer throws ClassCastException.
		long workOrderId = (long)queryRequestDTO.getAttribute("workOrderId");
		// A failed add is reported from its own event. Otherwise the result is built from the
		// reload below, which must run after the add for the new note to show.
		ParcelableEvent addEvent = remoteInterface.addWorkOrderNote(parcelableNote,workOrderId);
		// A null add event is not treated as failure: the method falls through to the reload.
		// Status 1 also reloads, and any other non-null status returns the add event with no work
		// order attached.
		if (addEvent != null && addEvent.getStatus() != 1) {
			return new ObjectQueryResultsDTO<ParcelableWorkOrder>(queryRequestDTO.getQueryType(), addEvent);
		}
		// Reload the work order so the result carries the new note
		ParcelableEvent parcelableEvent = remoteInterface.getWorkOrder(workOrderId);
		ObjectQueryResultsDTO<ParcelableWorkOrder> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableWorkOrder>(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableWorkOrder) parcelableEvent.getObj());
		return queryResultsDTO;
	}
	/**
	 * Whatever the service returns is discarded and the result is marked successful, so only a
	 * RemoteException tells the caller that sending failed.
	 */
	public BaseQueryResultsDTO performQuery_SendEmergencyMessage(BaseQueryRequestDTO queryRequestDTO,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		remoteInterface.sendEmergencyMessage((ParcelableEmergency)queryRequestDTO.getAttribute("emergency"));
		BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequestDTO.getQueryType());
		queryResults.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_NearByCustomerSearch(BaseQueryRequestDTO queryRequestDTO,RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Reads a ParcelableCustomersNearBy under customerSearch, the key that holds a
		// ParcelableCustomerSearch in the plain customer queries.
		ParcelableEvent data = remoteInterface.getNearByCustomers(
				(ParcelableCustomersNearBy) queryRequestDTO.getAttribute("customerSearch")
		);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableCustomer>(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_StartActivity(BaseQueryRequestDTO queryRequestDTO,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The activity goes whole, and the payload is the activity the service returns after
		// starting it.
		ParcelableEvent data = remoteInterface.startActivity(
				(ParcelableActivity)queryRequestDTO.getAttribute("activity")
		);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableActivity>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableActivity) data.getObj());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_ChangeActivityStatus(BaseQueryRequestDTO queryRequestDTO,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// statusType is cast to int, which needs an Integer attribute.
		ParcelableEvent data = remoteInterface.changeActivityStatus(
				(ParcelableActivity)queryRequestDTO.getAttribute("activity"),
				(int)queryRequestDTO.getAttribute("statusType")
		);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableActivity>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableActivity) data.getObj());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_ChangeInstalledProductStatus(BaseQueryRequestDTO queryRequestDTO,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableInstalledProduct prod = (ParcelableInstalledProduct)queryRequestDTO.getAttribute("installedProduct");
		// The removeFlag key is read into moveProduct and must be a non-null Boolean, because it
		// is unboxed here.
		boolean moveProduct = (boolean)queryRequestDTO.getAttribute("removeFlag");
		ParcelableEvent data = remoteInterface.changeInstalledProductStatus(
				prod
				,(Long)queryRequestDTO.getAttribute("customerId")
				,(Long)queryRequestDTO.getAttribute("workOrderId")
				,moveProduct
		);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableInstalledProduct>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableInstalledProduct) data.getObj());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_AddCustomer(BaseQueryRequestDTO queryRequestDTO,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The customer goes whole and comes back as the payload.
		ParcelableEvent data = remoteInterface.addCustomer((ParcelableCustomer)queryRequestDTO.getAttribute("customer"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableCustomer>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableCustomer) data.getObj());
		return queryResults;
	}
	public BaseQueryResultsDTO performQuery_EditCustomer(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Same shape as the customer add, calling editCustomer.
		ParcelableEvent data = remoteInterface.editCustomer((ParcelableCustomer)queryRequestDTO.getAttribute("customer"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableCustomer>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableCustomer) data.getObj());
		return queryResults;
	}
	public BaseQueryResultsDTO performQuery_UpdateDeliveryItem(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableDeliveryItem parcelableDeliveryItem = (ParcelableDeliveryItem)queryRequestDTO.getAttribute("deliveryItem");
		// Sends the work order alongside the delivery item; the payload is the delivery item.
		ParcelableEvent data = remoteInterface.updateDeliveryItem(
				(ParcelableWorkOrder)queryRequestDTO.getAttribute("workOrder")
				,parcelableDeliveryItem
		);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableDeliveryItem>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableDeliveryItem) data.getObj());
		return queryResults;
	}
	public BaseQueryResultsDTO performQuery_UpdateWorkOrderPart(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableWorkOrderPart parcelableWorkOrderPart = (ParcelableWorkOrderPart)queryRequestDTO.getAttribute("workOrderPart");
		// The work order travels with the part, and the part itself is the payload.
		ParcelableEvent data = remoteInterface.updateWorkOrderPart(
				(ParcelableWorkOrder)queryRequestDTO.getAttribute("workOrder")
				,parcelableWorkOrderPart
		);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrderPart>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableWorkOrderPart) data.getObj());
		return queryResults;
	}
	/**
	 * The payload is the part-used record the service returns.
	 */
	public BaseQueryResultsDTO performQuery_UpdateWorkOrderPartUsed(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableWorkOrderPartUsed wopu =
				(ParcelableWorkOrderPartUsed)queryRequestDTO.getAttribute("workOrderPartUsed");
		ParcelableWorkOrder workOrder = (ParcelableWorkOrder)queryRequestDTO.getAttribute("workOrder");
		ParcelableEvent data = remoteInterface.updateWorkOrderPartUsed(wopu);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrderPartUsed>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableWorkOrderPartUsed) data.getObj());
		return queryResults;
	}
	/**
	 * Same shape as the part-used update, calling deleteWorkOrderPartUsed; the payload is whatever
	 * record the service returns.
	 */
	public BaseQueryResultsDTO performQuery_DeleteWorkOrderPartUsed(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableWorkOrderPartUsed wopu =
				(ParcelableWorkOrderPartUsed)queryRequestDTO.getAttribute("workOrderPartUsed");
		ParcelableWorkOrder workOrder = (ParcelableWorkOrder)queryRequestDTO.getAttribute("workOrder");
		ParcelableEvent data = remoteInterface.deleteWorkOrderPartUsed(wopu);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrderPartUsed>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableWorkOrderPartUsed) data.getObj());
		return queryResults;
	}

	
	public BaseQueryResultsDTO performQuery_UpdateWorkOrderPartList(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		// The attributes are read and type-checked, but no update is sent to the service
		@SuppressWarnings("unchecked")
		Set<Long> workOrderIdList = (Set<Long>) requestDTO.getAttribute("workOrderIdList");
		int partStatus = (Integer) requestDTO.getAttribute("partStatus");
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(),null);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_UpdateDeliveryItemPickup(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableDeliveryItem deliveryItem = (ParcelableDeliveryItem) requestDTO.getAttribute("deliveryItem");
		ParcelableWorkOrder workOrder = (ParcelableWorkOrder) requestDTO.getAttribute("workOrder");
		
		// The service takes the work order first and the delivery item second, the reverse of the
		// order they are read above.
		ParcelableEvent parcelableEvent = mwService.updateDeliveryItemPickupStatus(workOrder,deliveryItem);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableDeliveryItem) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_SearchCustomer(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableCustomerSearch customerSearch = (ParcelableCustomerSearch) requestDTO.getAttribute("customerSearch");
		
		// Same service call and attribute key as the customer list query, so the two cases return
		// identical data under different query types.
		ParcelableEvent parcelableEvent = mwService.searchCustomer(customerSearch);
		
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_SearchProject(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableProjectSearch projectSearch = (ParcelableProjectSearch) requestDTO.getAttribute("projectSearch");
		
		// Search form under projectSearch; the event's list is copied without a null check.
		ParcelableEvent parcelableEvent = mwService.searchProjectList(projectSearch);
		
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetProject(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		Long projectId = (Long) requestDTO.getAttribute("projectId");
		
		// Lookup by boxed projectId; the payload is a ParcelableProject.
		ParcelableEvent parcelableEvent = mwService.getProject(projectId);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableProject) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetCrew(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		Long crewId = (Long) requestDTO.getAttribute("crewId");
		
		// Lookup by boxed crewId; the payload is a ParcelableCrew.
		ParcelableEvent parcelableEvent = mwService.getCrew(crewId);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableCrew) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetWorkOrderProject(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		Long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		
		// Looks up the project a work order belongs to; the payload is a ParcelableProject.
		ParcelableEvent parcelableEvent = mwService.getWorkOrderProject(workOrderId);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableProject) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddWorkOrder(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableWorkOrder parcelableWorkOrder = (ParcelableWorkOrder) requestDTO.getAttribute("workOrder");
		
		// The payload is the stored work order as the service returns it.
		ParcelableEvent parcelableEvent = mwService.addWorkOrder(parcelableWorkOrder);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableWorkOrder) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetClientSettings(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		// No attributes; the payload is a ParcelableClientSettings.
		ParcelableEvent parcelableEvent = mwService.getClientSettings();

		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableClientSettings) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	/**
	 * Serves the edit, checkout and before-checkout invoice queries. Its body matches the
	 * add-invoice helper: both call addInvoice with the invoice and a workOrderId unboxed from
	 * Long, so that id must be non-null.
	 */
	public BaseQueryResultsDTO performQuery_EditInvoice(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableInvoice parcelableInvoice = (ParcelableInvoice) requestDTO.getAttribute("invoice");
		
		ParcelableEvent parcelableEvent = mwService.addInvoice(parcelableInvoice, workOrderId);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableInvoice) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddInvoiceNote(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long invoiceId = (Long) requestDTO.getAttribute("invoiceId");
		ParcelableNote note = (ParcelableNote) requestDTO.getAttribute("note");
		
		ParcelableEvent parcelableEvent = mwService.addInvoiceNote(note, invoiceId);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The payload is cast to ParcelableInvoice, so the service is expected to return the
		// invoice the note was added to.
		queryResultsDTO.setObj((ParcelableInvoice) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddSalesInvoice(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		Long customerId = (Long) requestDTO.getAttribute("customerId");
		ParcelableInvoice invoice = (ParcelableInvoice) requestDTO.getAttribute("invoice");
		
		// The service takes the customer id first and the invoice second.
		ParcelableEvent parcelableEvent = mwService.addSalesInvoice(customerId,invoice);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableInvoice) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetCustomer(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		Long customerId = (Long) requestDTO.getAttribute("customerId");
		// hasAttribute tests only that the key is present, so a present key must hold a non-null
		// Boolean; an absent key means no caching.
		boolean doCaching = requestDTO.hasAttribute("cache") ? (Boolean) requestDTO.getAttribute("cache") : false;
		
		ParcelableEvent parcelableEvent = mwService.getCustomer(customerId, doCaching);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableCustomer) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddCustomerCreditCard(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableCustomerCreditCard pcc = (ParcelableCustomerCreditCard) requestDTO.getAttribute("pcc");
		
		ParcelableEvent parcelableEvent = mwService.addCustomerCreditCard(pcc);
		
		// No payload is copied; the caller learns the outcome only from what the DTO takes from
		// the event.
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetCustomerCreditCardList(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableCustomer pc = (ParcelableCustomer) requestDTO.getAttribute("customer");
		
		// The whole customer object is sent, not just its id.
		ParcelableEvent parcelableEvent = mwService.getCustomerCreditCardList(pc);
		
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_SetLocationMode(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableLocationMode locationMode = (ParcelableLocationMode) requestDTO.getAttribute("locationMode");
		
		ParcelableEvent parcelableEvent = mwService.updateLocationMode(locationMode);
		
		// Plain result DTO with no payload.
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetLocationMode(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableEvent parcelableEvent = mwService.getLocationMode();
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		// The payload is copied uncast, so its type is whatever the service sends.
		queryResultsDTO.setObj(parcelableEvent.getObj());
		
		return queryResultsDTO;
	}

	public BaseQueryResultsDTO performQuery_AddInvoice(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableInvoice parcelableInvoice = (ParcelableInvoice) requestDTO.getAttribute("invoice");
		
		// Same call as the edit-invoice helper; the work-order id is unboxed and must be present.
		ParcelableEvent parcelableEvent = mwService.addInvoice(parcelableInvoice, workOrderId);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableInvoice) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetPaymentDetails(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long paymentId = (Long) requestDTO.getAttribute("paymentId");
		int paymentTypeId = (Integer) requestDTO.getAttribute("paymentTypeId");

		// Builds the lookup key locally instead of expecting a payment object: paymentId and
		// paymentTypeId are unboxed and copied into a new ParcelablePayment, so both attributes
		// must be present.
		ParcelablePayment parcelablePayment = new ParcelablePayment();
		parcelablePayment.setPaymentId(paymentId);
		parcelablePayment.setPaymentTypeId(paymentTypeId);
		
		ParcelableEvent parcelableEvent = mwService.getPaymentDetails(parcelablePayment);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelablePayment) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddCreditCardPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		// Unlike the other payment helpers, the payment attribute here is a ParcelableCreditCard;
		// a ParcelableRetainerPayment stored under the same key would throw ClassCastException.
		ParcelableCreditCard ppc = (ParcelableCreditCard) requestDTO.getAttribute("payment");
		
		ParcelableEvent parcelableEvent = mwService.addCreditCardPayment(ppc,workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(),parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableSalesOrder pso = (ParcelableSalesOrder) requestDTO.getAttribute("salesOrder");
		
		// Sales-order payments carry the whole sales order, and the payload is the order the
		// service returns.
		ParcelableEvent parcelableEvent = mwService.addSalesOrderPayment(pso);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableSalesOrder) parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddRetainerPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		// The remaining payment helpers share this shape: a ParcelableRetainerPayment and a
		// required workOrderId go to one service method, and the result carries no payload.
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		ParcelableEvent parcelableEvent = mwService.addRetainerPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddCashPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		// Same payment object and work-order id as the retainer payment; only the service method
		// differs.
		ParcelableEvent parcelableEvent = mwService.addCashPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddEFTPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		// Same shape as the cash payment, calling addEftPayment.
		ParcelableEvent parcelableEvent = mwService.addEftPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddWireTransferPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		// Same shape as the cash payment, calling addWireTransferPayment.
		ParcelableEvent parcelableEvent = mwService.addWireTransferPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddCustomerCreditPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		// Same shape, calling addCustomerCreditPayment.
		ParcelableEvent parcelableEvent = mwService.addCustomerCreditPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddMarkup(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableInvoiceMarkup markup = (ParcelableInvoiceMarkup) requestDTO.getAttribute("markup");
		
		// The markup is sent whole, and the payload is copied uncast from the event.
		ParcelableEvent parcelableEvent = mwService.addMarkup(markup);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_RemoveMarkup(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableInvoiceMarkup markup = (ParcelableInvoiceMarkup) requestDTO.getAttribute("markup");
		
		// Removal sends the same markup object and copies the payload uncast.
		ParcelableEvent parcelableEvent = mwService.removeMarkup(markup);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddDiscount(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableInvoiceDiscount discount = (ParcelableInvoiceDiscount) requestDTO.getAttribute("discount");
		
		// Discounts mirror markups: object in, untyped payload out.
		ParcelableEvent parcelableEvent = mwService.addDiscount(discount);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_RemoveDiscount(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableInvoiceDiscount discount = (ParcelableInvoiceDiscount) requestDTO.getAttribute("discount");
		
		// Same shape as the discount add, calling removeDiscount.
		ParcelableEvent parcelableEvent = mwService.removeDiscount(discount);
		
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj(parcelableEvent.getObj());
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddCreditCardNoProcessPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		// Same shape as the cash payment, calling addCreditCardNoProcessPayment.
		ParcelableEvent parcelableEvent = mwService.addCreditCardNoProcessPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddVoucherPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		// Same shape, calling addVoucherPayment.
		ParcelableEvent parcelableEvent = mwService.addVoucherPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddCheckPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		// Same shape, calling addCheckPayment.
		ParcelableEvent parcelableEvent = mwService.addCheckPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddSimplifyCreditCardPayment(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		long workOrderId = (Long) requestDTO.getAttribute("workOrderId");
		ParcelableRetainerPayment ppc = (ParcelableRetainerPayment) requestDTO.getAttribute("payment");
		
		// Same shape, calling addSimplifyCreditCardPayment; it takes a retainer payment object,
		// not the credit-card parcelable.
		ParcelableEvent parcelableEvent = mwService.addSimplifyCreditCardPayment(ppc, workOrderId);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_ConfirmExpressCheckout(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableConfirmExpCheckout checkout = (ParcelableConfirmExpCheckout) requestDTO.getAttribute("checkout");
		
		// The confirm and set express-checkout helpers both read a checkout attribute, each of a
		// different type, and return no payload.
		ParcelableEvent parcelableEvent = mwService.confirmExpressCheckout(checkout);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_SetExpressCheckout(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableSetExpCheckout checkout = (ParcelableSetExpCheckout) requestDTO.getAttribute("checkout");
		
		// The set step reads a ParcelableSetExpCheckout under the checkout key that holds a
		// ParcelableConfirmExpCheckout for the confirm step.
		ParcelableEvent parcelableEvent = mwService.setExpressCheckout(checkout);
		
		BaseQueryResultsDTO queryResultsDTO = new BaseQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		
		return queryResultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetPaymentTypes(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService mwService) throws RemoteException {

		ParcelableEvent parcelableEvent = mwService.getPaymentTypeList();
		
		ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO(requestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setList(parcelableEvent.getList());
		
		return queryResultsDTO;
	}

    public BaseQueryResultsDTO performQuery_GetWorkOrderBilling(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // Billing history is fetched by boxed workOrderId, and the list is stored with an Object
        // element type.
        ParcelableEvent parcelable = api.getWorkOrderBillingHistoryList((Long) queryRequest.getAttribute("workOrderId"));
        ListQueryResultsDTO<Object> results = new ListQueryResultsDTO<Object>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_GetInvoicedetails(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // Lookup by invoiceId; the payload is a ParcelableInvoice.
        ParcelableEvent parcelable = api.getInvoiceDetails((Long) queryRequest.getAttribute("invoiceId"));
        ObjectQueryResultsDTO<ParcelableInvoice> results = new ObjectQueryResultsDTO<ParcelableInvoice>(
                queryRequest.getQueryType(), parcelable);
        results.setObj((ParcelableInvoice) parcelable.getObj());
        return results;
    }

    public BaseQueryResultsDTO performQuery_GetRetainer(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // Lookup by customerId; the payload is a ParcelableRetainer.
        ParcelableEvent parcelable = api.getRetainer((Long) queryRequest.getAttribute("customerId"));
        ObjectQueryResultsDTO<ParcelableRetainer> results = new ObjectQueryResultsDTO<ParcelableRetainer>(
                queryRequest.getQueryType(), parcelable);
        results.setObj((ParcelableRetainer) parcelable.getObj());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_AddWorkOrderFormSignature(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// Passes a fixed 0 as the first argument of addFormSignature; the signature object comes
    	// from formSignature.
    	ParcelableEvent parcelable = api.addFormSignature(0, (ParcelableSignature)queryRequest.getAttribute("formSignature"));
    	ObjectQueryResultsDTO<ParcelableSignature> results = new ObjectQueryResultsDTO<ParcelableSignature>(
                queryRequest.getQueryType(), parcelable);
    	results.setObj((ParcelableSignature) parcelable.getObj());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_AddSalesOrderFormSignature(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// Same call as the work-order signature helper, fixed first argument included.
    	ParcelableEvent parcelable = api.addFormSignature(0, (ParcelableSignature)queryRequest.getAttribute("formSignature"));
    	ObjectQueryResultsDTO<ParcelableSignature> results = new ObjectQueryResultsDTO<ParcelableSignature>(
                queryRequest.getQueryType(), parcelable);
    	results.setObj((ParcelableSignature) parcelable.getObj());
        return results;
    }

    public BaseQueryResultsDTO performQuery_GetCustomerDocuments(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // The customer document, location note, customer note, work-order document and task
        // document getters below each take one boxed id and return the event's list.
        ParcelableEvent parcelable = api.getCustomerDocuments((Long) queryRequest.getAttribute("customerId"));
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_GetWorkOrderLocationNotes(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // The list is typed as documents, and the notes come from getWorkOrderLocationNotes.
        ParcelableEvent parcelable = api.getWorkOrderLocationNotes((Long) queryRequest.getAttribute("workOrderId"));
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_GetCustomerNotes(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        ParcelableEvent parcelable = api.getCustomerNotes((Long) queryRequest.getAttribute("customerId"));
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_GetWorkOrderDocuments(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        ParcelableEvent parcelable = api.getWorkOrderDocuments((Long) queryRequest.getAttribute("workOrderId"));
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_GetTaskDocuments(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        ParcelableEvent parcelable = api.getTaskDocuments((Long) queryRequest.getAttribute("taskId"));
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_GetDeviceActionMobiRuleList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // No attributes; the rule list is stored with an Object element type.
        ParcelableEvent parcelable = api.getDeviceActionMobiRuleList();
        ListQueryResultsDTO<Object> results = new ListQueryResultsDTO<Object>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_GetSalesOrderDocuments(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        ParcelableEvent parcelable = api.getSalesOrderDocuments((Long) queryRequest.getAttribute("salesOrderId"));
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_GetEntityDocuments(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // Entity documents need both entityId and entityTypeId.
        ParcelableEvent parcelable = api.getEntityDocuments((Long) queryRequest.getAttribute("entityId"), (Integer) queryRequest.getAttribute("entityTypeId"));
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_DeleteInvoice(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // Any event the service returns is discarded and success is set, so only a RemoteException
        // reports failure.
        api.deleteInvoice((Long) queryRequest.getAttribute("invoiceId"));
        BaseQueryResultsDTO results = new BaseQueryResultsDTO(queryRequest.getQueryType());
        results.setStatus(QueryResultStatusType.STATUS_SUCCESS);
        return results;
    }

    public BaseQueryResultsDTO performQuery_DeleteCustomerDocument(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // The explicit (long)(Long) cast unboxes, so a missing customerId throws
        // NullPointerException before the service is called.
        long customerId = (long) (Long) queryRequest.getAttribute("customerId");
        ParcelableEvent parcelable = api.deleteCustomerDocument((ParcelableDocument) queryRequest.getAttribute("document"),
                customerId);
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        // The result is a document list, the one the service returns after the delete, rather than
        // the deleted document.
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_DeleteTaskDocument(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // Same unboxing rule for taskId as the customer document delete.
        long taskId = (long) (Long) queryRequest.getAttribute("taskId");
        ParcelableEvent parcelable = api.deleteTaskDocument((ParcelableDocument) queryRequest.getAttribute("document"),
                taskId);
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_DeleteWorkOrderDocument(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // workOrderId is unboxed before the call and must be present.
        long workOrderId = (long) (Long) queryRequest.getAttribute("workOrderId");

        ParcelableEvent parcelable = api.deleteWorkOrderDocument((ParcelableDocument) queryRequest.getAttribute("document"),
                workOrderId);
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_DeleteEntityDocument(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        long entityId = (long) (Long) queryRequest.getAttribute("entityId");
        // entityTypeId is unboxed too, so both ids are required.
        int entityTypeId = (int) (Integer) queryRequest.getAttribute("entityTypeId");
        ParcelableEvent parcelable = api.deleteEntityDocument((ParcelableDocument) queryRequest.getAttribute("document"),
                entityId, entityTypeId);
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_AddTaskDocument(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // Adds return a document list just as deletes do; taskId is unboxed and required.
        long taskId = (long) (Long) queryRequest.getAttribute("taskId");
        ParcelableEvent parcelable = api.addTaskDocument((ParcelableDocument) queryRequest.getAttribute("document"),
                taskId);
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_AddSalesOrderDocument(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // salesOrderId is unboxed and required.
        long salesOrderId = (long) (Long) queryRequest.getAttribute("salesOrderId");
        ParcelableEvent parcelable = api.addSalesOrderDocument((ParcelableDocument) queryRequest.getAttribute("document"),
                salesOrderId);
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_AddEntityDocument(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // Both entity ids are unboxed before the call.
        long entityId = (long) (Long) queryRequest.getAttribute("entityId");
        int entityTypeId = (int) (Integer) queryRequest.getAttribute("entityTypeId");
        ParcelableEvent parcelable = api.addEntityDocument((ParcelableDocument) queryRequest.getAttribute("document"),
                entityId, entityTypeId);
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_AddFormImage(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// Unlike the document adds, the form image returns the single document as an object
    	// payload; formId is unboxed and required.
    	long formId = (long) (Long) queryRequest.getAttribute("formId");
    	ParcelableEvent parcelable = api.addFormImage((ParcelableDocument) queryRequest.getAttribute("document"), formId);
    	ObjectQueryResultsDTO<ParcelableDocument> results = new ObjectQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setObj((ParcelableDocument) parcelable.getObj());
        return results;
    }

    public BaseQueryResultsDTO performQuery_AddCustomerDocument(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // customerId is unboxed and required, and the list comes back from the event.
        long customerId = (long) (Long) queryRequest.getAttribute("customerId");
        ParcelableEvent parcelable = api.addCustomerDocument((ParcelableDocument) queryRequest.getAttribute("document"),
                customerId);
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_AddWorkOrderDocument(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // workOrderId is unboxed and required.
        long workOrderId = (long) (Long) queryRequest.getAttribute("workOrderId");
        ParcelableEvent parcelable = api.addWorkOrderDocument((ParcelableDocument) queryRequest.getAttribute("document"),
                workOrderId);
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_AddEntityImage(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// Passes a fixed 0 with the document; the payload is left untyped.
    	ParcelableEvent parcelable = api.addEntityImage((ParcelableDocument) queryRequest.getAttribute("document"), 0);
    	ObjectQueryResultsDTO<Object> results = new ObjectQueryResultsDTO<Object>(
                queryRequest.getQueryType(), parcelable);
        results.setObj(parcelable.getObj());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_SearchTask(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	ParcelableTaskSearch taskSearch = (ParcelableTaskSearch) queryRequest.getAttribute("taskSearch");
    	// Search form under taskSearch; the payload is copied uncast as a single object.
    	ParcelableEvent parcelable = api.searchTaskList(taskSearch);
    	ObjectQueryResultsDTO<Object> results = new ObjectQueryResultsDTO<Object>(
                queryRequest.getQueryType(), parcelable);
        results.setObj(parcelable.getObj());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_UpdateWorkOrderProperties(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// The property list is passed as a raw List, so its element type is not checked here.
    	ParcelableEvent parcelable = api.updateWorkOrderCustomProperties((Long)queryRequest.getAttribute("workOrderId"), (List)queryRequest.getAttribute("workOrderPropertyList"));
    	BaseQueryResultsDTO results = new BaseQueryResultsDTO(
    			queryRequest.getQueryType(), parcelable);

        return results;
    }
    
    public BaseQueryResultsDTO performQuery_AddTaskComment(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// Task id and comment go as separate arguments, and no payload is returned.
    	ParcelableEvent parcelable = api.addTaskComment((Long)queryRequest.getAttribute("taskId"), (ParcelableTaskComment)queryRequest.getAttribute("taskComment"));
    	BaseQueryResultsDTO results = new BaseQueryResultsDTO(
    			queryRequest.getQueryType(), parcelable);

        return results;
    }
    
    public BaseQueryResultsDTO performQuery_DeleteFilledForm(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// The id is read from the filledFormFieldId key.
    	ParcelableEvent parcelable = api.deleteFilledForm((Long)queryRequest.getAttribute("filledFormFieldId"));
    	BaseQueryResultsDTO results = new BaseQueryResultsDTO(
    			queryRequest.getQueryType(), parcelable);

        return results;
    }
    
    public BaseQueryResultsDTO performQuery_GetProductInventory(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// Lookup by productId; the payload is copied uncast.
    	ParcelableEvent parcelable = api.getProductInventory((Long)queryRequest.getAttribute("productId"));
    	ObjectQueryResultsDTO<Object> results = new ObjectQueryResultsDTO<Object>(
    			queryRequest.getQueryType(), parcelable);
    	results.setObj(parcelable.getObj());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_UpdateWorkOrderForm(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// formHolderType is unboxed into an int, so it is required; workOrderId is optional and
    	// leaves referenceId at 0.
    	int formHolderType = (Integer)queryRequest.getAttribute("formHolderType");
    	long referenceId = 0;
    	long syncItemId = 0;
    	
    	if(queryRequest.getAttribute("workOrderId") != null){
    		referenceId = (Long)queryRequest.getAttribute("workOrderId");
    	}
    	// syncItemId is read but not passed to updateForm
    	if(queryRequest.getAttribute("syncItemId") != null){
    		syncItemId = (Long)queryRequest.getAttribute("syncItemId");
    	}
    	ParcelableEvent parcelable = api.updateForm(formHolderType, referenceId,(ParcelableFilledForm) queryRequest.getAttribute("filledForm"));
    	ObjectQueryResultsDTO<Object> results = new ObjectQueryResultsDTO<Object>(
    			queryRequest.getQueryType(), parcelable);
    	// The payload is the filled form as stored by the service.
    	results.setObj((ParcelableFilledForm)parcelable.getObj());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_GetWorkOrderForms(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	int formHolderType = (Integer) queryRequest.getAttribute("formHolderType");
    	// Reads from cache unless getFromCache is present and false.
    	boolean getFromCache = true;
    	long referenceId = 0;
    	if(queryRequest.getAttribute("getFromCache") != null){
    		getFromCache = (Boolean)queryRequest.getAttribute("getFromCache");
    	}
    	// This helper reads the referenceId key, whereas the form update and filled-form helpers
    	// read workOrderId.
    	if(queryRequest.getAttribute("referenceId") != null){
    		referenceId = (Long)queryRequest.getAttribute("referenceId");
    	}
    	ParcelableEvent parcelable = api.getFormList(formHolderType, getFromCache, referenceId);
    	ListQueryResultsDTO<Object> results = new ListQueryResultsDTO<Object>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_GetLinkedAccountWorkOrderForms(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	int formHolderType = (Integer) queryRequest.getAttribute("formHolderType");
    	// Cache defaults to true; there is no reference id for linked-account forms.
    	boolean getFromCache = true;
    	
    	if(queryRequest.getAttribute("getFromCache") != null){
    		getFromCache = (Boolean)queryRequest.getAttribute("getFromCache");
    	}
    	ParcelableEvent parcelable = api.getLinkedAccountFormList(formHolderType, getFromCache);
    	ListQueryResultsDTO<ParcelableFilledForm> results = new ListQueryResultsDTO<ParcelableFilledForm>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_GetWorkOrderFilledForms(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	int formHolderType = (Integer) queryRequest.getAttribute("formHolderType");
    	// Here workOrderId is required, because it is unboxed without a null check, unlike the
    	// optional id in the form update.
    	long referenceId = (Long) queryRequest.getAttribute("workOrderId");
    	ParcelableEvent parcelable = api.getFilledFormList(formHolderType, referenceId);
    	ListQueryResultsDTO<ParcelableFilledForm> results = new ListQueryResultsDTO<ParcelableFilledForm>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_GetAssetActionItemPreviouslyFilledForms(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	ParcelableActionItem actionItem = (ParcelableActionItem) queryRequest.getAttribute("actionItem");
    	// assetId is unboxed and required; the action item is sent as given.
    	long assetId = (Long) queryRequest.getAttribute("assetId");
    	ParcelableEvent parcelable = api.getAssetActionItemPreviouslyFilledFormList(actionItem, assetId);
    	ListQueryResultsDTO<ParcelableActionItem> results = new ListQueryResultsDTO<ParcelableActionItem>(
                queryRequest.getQueryType(), parcelable);
    	results.setList(parcelable.getList());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_GetPreviouslyFilledForm(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	ParcelableActionItem actionItem = (ParcelableActionItem) queryRequest.getAttribute("actionItem");
    	long workOrderId = (Long) queryRequest.getAttribute("workOrderId");
    	long formId = (Long) queryRequest.getAttribute("mobiFormId");
    	
    	// Writes the work-order id into the caller's action item before the call, so the request's
    	// object is changed. Ids of 0 or below leave it alone; 0 keeps whatever id the item
    	// already had.
    	if(workOrderId > 0){
    		actionItem.setWorkOrderId(workOrderId);
    	}
    	
    	ParcelableEvent parcelable = api.getPreviouslyFilledForm(actionItem, formId);
    	ObjectQueryResultsDTO<Object> results = new ObjectQueryResultsDTO<Object>(
    			queryRequest.getQueryType(), parcelable);
    	results.setObj((ParcelableFilledForm) parcelable.getObj());
        return results;
    }


	public BaseQueryResultsDTO performQuery_GetEntityTimeTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Casting the attribute to int needs an Integer; entityId is passed boxed.
		int entityTypeId = (int) obj.getAttribute("entityTypeId");
		ParcelableEvent parcelableEvent = remoteInterface.getEntityTimeTrackingList(
				(Long) obj.getAttribute("entityId"), entityTypeId);

		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetTimeTrackingSubmissionList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Calls with fixed 0L and 0 for the first two arguments and the user id third.
		ParcelableEvent parcelableEvent = remoteInterface.getTimeTrackingSubmissionList(0L, 0,
				(Long) obj.getAttribute("userId"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetEntityAssetTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Same argument pattern as the time-tracking list, calling the asset-tracking variant.
		int entityTypeId = (int) obj.getAttribute("entityTypeId");
		ParcelableEvent parcelableEvent = remoteInterface.getEntityAssetTrackingList(
				(Long) obj.getAttribute("entityId"), entityTypeId);

		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_SearchEntityTimeTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Search form under timeTrackingSearchForm; the event's list is copied directly.
		ParcelableEvent parcelableEvent = remoteInterface
				.searchTimeTracking((ParcelableEntitySearchForm) obj.getAttribute("timeTrackingSearchForm"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_SearchEntityAssetTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Reads the same timeTrackingSearchForm key as the time-tracking search, so both searches
		// accept one ParcelableEntitySearchForm attribute.
		ParcelableEvent parcelableEvent = remoteInterface
				.searchAssetTracking((ParcelableEntitySearchForm) obj.getAttribute("timeTrackingSearchForm"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_UpdateEntityTimeTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// An update returns a list, which the result carries rather than a single record.
		ParcelableEvent parcelableEvent = remoteInterface
				.updateEntityTimeTrackingList((ParcelableTimeTrackingTransaction) obj.getAttribute("timeTrackingTransaction"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_UpdateEntityAssetTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Asset-tracking update reads assetTrackingTransaction and returns a list.
		ParcelableEvent parcelableEvent = remoteInterface
				.updateEntityAssetTrackingList((ParcelableAssetTrackingTransaction) obj.getAttribute("assetTrackingTransaction"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_SubmitTimeTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Submission uses the same transaction key as the time-tracking update.
		ParcelableEvent parcelableEvent = remoteInterface
				.submitTimeTrackingList((ParcelableTimeTrackingTransaction) obj.getAttribute("timeTrackingTransaction"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_SubmitAssetTrackingList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The asset-tracking submission reads its transaction from the timeTrackingTransaction
		// key, while the asset-tracking update reads assetTrackingTransaction.
		ParcelableEvent parcelableEvent = remoteInterface
				.submitAssetTrackingList((ParcelableAssetTrackingTransaction) obj.getAttribute("timeTrackingTransaction"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_UpdateProjectCrew(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Both crew helpers read crewTransaction; this one returns the project.
		ParcelableEvent parcelableEvent = remoteInterface
				.updateProjectCrew((ParcelableCrewTransaction) obj.getAttribute("crewTransaction"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableProject) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_UpdateCrew(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Same transaction key as the project crew update; the payload here is the crew.
		ParcelableEvent parcelableEvent = remoteInterface
				.updateCrew((ParcelableCrewTransaction) obj.getAttribute("crewTransaction"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableCrew) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_EntityCopyForms(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The payload is a ParcelableString returned by the copy.
		ParcelableEvent parcelableEvent = remoteInterface
				.copyEntityForms((ParcelableEntityCopyForms) obj.getAttribute("copyForms"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableString) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetLastKnownLocation(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Search form under lklSearch; the locations come back as a list.
		ParcelableEvent parcelableEvent = remoteInterface
				.getLastKnownLocations((ParcelableLklSearch) obj.getAttribute("lklSearch"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetForm(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// A single form id yields a list result, copied from the event.
		ParcelableEvent parcelableEvent = remoteInterface.getForm((Integer) obj.getAttribute("formHolderType"), (Long) obj.getAttribute("formId"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetFilledForm(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		final int formHolderType = (int) obj.getAttribute("formHolderType");
		// workOrderId is optional with 0 as default; when present it must be a Long because of the
		// primitive cast.
		final long workOrderId = obj.getAttribute("workOrderId") != null
				? (long) obj.getAttribute("workOrderId") : 0L;
		ParcelableEvent parcelableEvent = remoteInterface.getFilledForm(formHolderType, (Long) obj.getAttribute("formId"), workOrderId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableFilledForm) parcelableEvent.getObj());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetFilledFormById(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		final int formHolderType = (int) obj.getAttribute("formHolderType");
		final long workOrderId = obj.getAttribute("workOrderId") != null
				? (long) obj.getAttribute("workOrderId") : 0L;
		// The formId attribute is read into entityId and passed third, after filledFormId.
		final long entityId = (long) obj.getAttribute("formId");
		ParcelableEvent parcelableEvent = remoteInterface.getFilledFormById(formHolderType, (Long) obj.getAttribute("filledFormId"), entityId, workOrderId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableFilledForm) parcelableEvent.getObj());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetTaskListSettings(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Unboxed into a boolean, so taskDetails must be present and non-null.
		boolean taskDetailsToo = (Boolean) obj.getAttribute("taskDetails");
		ParcelableEvent parcelableEvent = remoteInterface.getListOfTaskList(taskDetailsToo);
		TaskListSettingsResultsDTO queryResults = new TaskListSettingsResultsDTO(obj.getQueryType(), parcelableEvent);
		// The task list is copied before the status check, so it is set even when this first call
		// failed.
		queryResults.setTaskList(parcelableEvent.getList());

		// settings are fetched only once the task lists were loaded (status 1)
		if (parcelableEvent.getStatus() == 1) {
			parcelableEvent = remoteInterface.getSettings();

			// On a failed settings call, update hands that event to the result; the task list
			// copied above stays in place.
			if (parcelableEvent.getStatus() != 1) {
				queryResults.update(parcelableEvent);
			} else {
				queryResults.setSettings((ParcelableSettings) parcelableEvent.getObj());
			}
		}

		return queryResults;

	}

	public BaseQueryResultsDTO performQuery_GetSettings(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// No attributes; the payload is a ParcelableSettings.
		ParcelableEvent parcelableEvent = remoteInterface.getSettings();
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableSettings) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_SetSettings(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The settings object is sent and no payload is returned.
		ParcelableEvent parcelableEvent = remoteInterface.setSettings((ParcelableSettings) obj.getAttribute("settings"));
		BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_SetPrinterSettings(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Printer settings use the same ParcelableSettings type and key as general settings.
		ParcelableEvent parcelableEvent = remoteInterface.setPrinterSettings((ParcelableSettings) obj.getAttribute("settings"));
		BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_UpdateNetworkMode(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Takes no attributes; the service works out the mode change itself.
		ParcelableEvent parcelableEvent = remoteInterface.updateNetworkMode();
		BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_AddActivity(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The activity goes whole, and the stored activity is the payload.
		ParcelableEvent parcelableEvent = remoteInterface
				.addActivity((ParcelableActivity) obj.getAttribute("activity"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableActivity) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetCurrentActivity(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// No attributes; the payload is a ParcelableCurrentActivity.
		ParcelableEvent parcelableEvent = remoteInterface.getCurrentActivity();
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableCurrentActivity) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_StartShift(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Starting a shift returns the current activity, not a shift object.
		ParcelableEvent parcelableEvent = remoteInterface.startShift();
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableCurrentActivity) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_StopShift(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Stopping a shift also returns the current activity.
		ParcelableEvent parcelableEvent = remoteInterface.stopShift();
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableCurrentActivity) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetActivityList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// days defaults to 1 when the key is absent; a present key must hold a non-null Integer.
		ParcelableEvent parcelableEvent = remoteInterface.getActivityList(
				(String) obj.getAttribute("date"),
				obj.hasAttribute("days") ? ((Integer) obj.getAttribute("days")).intValue() : 1,
				0L,
				false);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetCompletedActivityList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Fixed one-day window and third argument 1L, with caching always off.
		ParcelableEvent parcelableEvent = remoteInterface.getActivityList(
				(String) obj.getAttribute("date"),
				1,
				1L,
				false);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetAllActivityList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Unlike the other two activity lists, the cache flag comes from the request.
		ParcelableEvent parcelableEvent = remoteInterface.getActivityList(
				(String) obj.getAttribute("date"),
				1,
				2L,
				(Boolean) obj.getAttribute("cache"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_EditActivity(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface
				.editActivity((ParcelableActivity) obj.getAttribute("activity"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableActivity) parcelableEvent.getObj());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetNotificationList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// No attributes; the notifications come back as a list.
		ParcelableEvent parcelableEvent = remoteInterface.getNotificationList();
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetAddActivityData(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Defaults to no caching when the cache key is absent.
		boolean cache = obj.hasAttribute("cache")
				? ((Boolean) obj.getAttribute("cache")).booleanValue() : false;
		ParcelableEvent parcelableEvent = remoteInterface.getCustomActivityTypeList(cache);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetAssetTrackingTypeList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Same optional cache handling as the activity type list.
		boolean cache = obj.hasAttribute("cache")
				? ((Boolean) obj.getAttribute("cache")).booleanValue() : false;
		ParcelableEvent parcelableEvent = remoteInterface.getAssetTrackingTypeList(cache);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetAddTaskData(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent<ParcelableRecipient> parcelableEvent = remoteInterface.getRecipientList();
		AddTaskQueryResultsDTO queryResults = new AddTaskQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		// Recipients are copied before the status check, so they are set even when the recipient
		// call failed.
		queryResults.setRecipients(parcelableEvent.getList());

		// categories are fetched only once the recipients were loaded (status 1)
		if (parcelableEvent.getStatus() == 1) {
			ParcelableEvent<ParcelableIdName> peCategories = remoteInterface.getTaskCategoryList();
			// A failed category call is handed to the result through update; the recipients copied
			// above remain.
			if (peCategories.getStatus() != 1) {
				queryResults.update(peCategories);
			} else {
				queryResults.setCategories(peCategories.getList());
			}
		}

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetCustomStatusList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		Integer customStatusType = (Integer) obj.getAttribute("customStatusType");
		// all defaults to false when absent or null; customStatusType is passed boxed.
		boolean isAll = obj.getAttribute("all") != null ? (Boolean) obj.getAttribute("all") : false;
		ParcelableEvent parcelableEvent = remoteInterface.getCustomStatusList(customStatusType, isAll);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_getWorkOrderTypeList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// No attributes; returns the work-order type list.
		ParcelableEvent parcelableEvent = remoteInterface.getWorkOrderTypeList();
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_getAssetTypeList(BaseQueryRequestDTO obj,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// No attributes; returns the asset type list.
		ParcelableEvent parcelableEvent = remoteInterface.getAssetTypeList();
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(obj.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}


	
    public BaseQueryResultsDTO performQuery_GetSMSDebugInfo(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	// The payload is the event's string result rather than its object.
    	final ParcelableEvent response = service.getDebugInfoSmsText();
        final ObjectQueryResultsDTO<String> queryResults = new ObjectQueryResultsDTO<String>(queryRequest.getQueryType(), response);
        queryResults.setObj(response.getStringResult());
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_ShutDown(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // Calls stopLocal and returns the event without a payload.
        final ParcelableEvent response = service.stopLocal();
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_AddTask(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // Task, task-list name and private flag are passed straight through.
        final ParcelableEvent response = service.addTask((ParcelableTask) queryRequest.getAttribute("task"), (String) queryRequest.getAttribute("taskListName"), (Boolean) queryRequest.getAttribute("privateFlag"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_AddTaskList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // The payload is the task list the service returns.
        final ParcelableEvent response = service.addTaskList((ParcelableTaskList) queryRequest.getAttribute("taskList"));
        final ObjectQueryResultsDTO<ParcelableTaskList> queryResults = new ObjectQueryResultsDTO<ParcelableTaskList>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableTaskList) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_AddMessage(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // The recipient list is a raw List read from toList.
        final ParcelableEvent response = service.sendMessage((ParcelableMessage) queryRequest.getAttribute("message"), (List) queryRequest.getAttribute("toList"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_AddReminder(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // Reminders use the same toList key as messages.
        final ParcelableEvent response = service.addReminder((ParcelableReminder) queryRequest.getAttribute("reminder"), (List) queryRequest.getAttribute("toList"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_EditAlarm(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	// alarm must be non-null, because its status type is read before any service call.
    	ParcelableAlarm alarm = (ParcelableAlarm) queryRequest.getAttribute("alarm");
    	ParcelableEvent response = null;
    	// 2 = acknowledge, 3 = close; any other status sends nothing
    	if (alarm.getAlarmStatusTypeId() == 2)
    		response = service.acknowledgeAlarm(alarm);
    	else if (alarm.getAlarmStatusTypeId() == 3)
    		response = service.closeAlarm(alarm);
    	// When the status is neither 2 nor 3, response stays null and the DTO is built around a
    	// null event.
    	final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetDebugInfo(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException
    {
    	// The payload is a list of strings.
    	final ParcelableEvent response = service.getDebugInfo();
        final ListQueryResultsDTO<String> queryResults = new ListQueryResultsDTO<String>(queryRequest.getQueryType(), response);
        queryResults.setList(response.getList());
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_EditEquipment(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // resolveWOEquipment receives the equipment and the work-order id.
        final ParcelableEvent response = service.resolveWOEquipment(
        		(ParcelableEquipment) queryRequest.getAttribute("equipment"),
        		(Long) queryRequest.getAttribute("workOrderId"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_EditTask(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // The edited task goes whole, and no payload comes back.
        final ParcelableEvent response = service.editTask((ParcelableTask) queryRequest.getAttribute("task"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_EditTaskList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // Same shape as the task edit, for task lists.
        final ParcelableEvent response = service.editTaskList((ParcelableTaskList) queryRequest.getAttribute("taskList"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_EditWorkOrder(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // Edit, assignment and status updates each send the whole work order and return the
        // updated order.
        final ParcelableEvent response = service.updateWorkOrder((ParcelableWorkOrder) queryRequest.getAttribute("workOrder"));
        final ObjectQueryResultsDTO<ParcelableWorkOrder> queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrder>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableWorkOrder) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_UpdateWorkOrderAssignment(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.updateWorkOrderAssignement((ParcelableWorkOrder) queryRequest.getAttribute("workOrder"));
        final ObjectQueryResultsDTO<ParcelableWorkOrder> queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrder>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableWorkOrder) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_UpdateWorkOrderStatus(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final ParcelableEvent response = service.updateWorkOrderStatus((ParcelableWorkOrder) queryRequest.getAttribute("workOrder"));
        final ObjectQueryResultsDTO<ParcelableWorkOrder> queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrder>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableWorkOrder) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_SaveTaskListPriorities(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // Priorities travel inside the task list object.
        final ParcelableEvent response = service.saveTaskListPriorities((ParcelableTaskList) queryRequest.getAttribute("taskList"));
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), response);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_Login(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // Credentials go straight to the service; the payload is the event's boolean result.
        final ParcelableEvent response = service.login((String) queryRequest.getAttribute("username"), (String) queryRequest.getAttribute("password"), (Boolean) queryRequest.getAttribute("rememberMe"));
        final ObjectQueryResultsDTO<Boolean> queryResults = new ObjectQueryResultsDTO<Boolean>(queryRequest.getQueryType(), response);
        queryResults.setObj(response.isBooleanResult());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_SSO_Login(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        String username = (String) queryRequest.getAttribute("username");
        String idToken = (String) queryRequest.getAttribute("idToken");
        // The log records only that a request happened, not the username or token.
        Log.e("MobiDebug",  " ssoLogin request ");
        // Passes a fixed 1 as the third argument.
        final ParcelableEvent response = service.ssoLogin(username,idToken,1);
        final ObjectQueryResultsDTO<Boolean> queryResults = new ObjectQueryResultsDTO<Boolean>(queryRequest.getQueryType(), response);
        queryResults.setObj(response.isBooleanResult());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetCustomerSettings(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // The id is read from the clientId key.
        final ParcelableEvent response = service.getClientCustomerSettings((Long) queryRequest.getAttribute("clientId"));
        final ObjectQueryResultsDTO<ParcelableCustomerSettings> queryResults = new ObjectQueryResultsDTO<ParcelableCustomerSettings>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableCustomerSettings) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_Logout(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // The service's return value is discarded and the result is built around a locally created
        // event instead, so logout reports the same outcome whatever the service did, short of a
        // RemoteException.
        service.logout();
        final ParcelableEvent<ParcelableString> pe = new ParcelableEvent<ParcelableString>(ParcelableString.class, true);
        final BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequest.getQueryType(), pe);
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_CheckLogin(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // The payload is a ParcelableLogin.
        final ParcelableEvent response = service.needToLogin();
        final ObjectQueryResultsDTO<ParcelableLogin> queryResults = new ObjectQueryResultsDTO<ParcelableLogin>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableLogin) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetLocation(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // No attributes; the payload is the service's current location.
        final ParcelableEvent response = service.getCurrentLocation();
        final ObjectQueryResultsDTO<ParcelableLocation> queryResults = new ObjectQueryResultsDTO<ParcelableLocation>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableLocation) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_Info(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        final InfoQueryResultsDTO queryResults;
        // start time
    	ParcelableEvent response = service.getServiceStartTime();
        // The start-time step is not status-checked; its value is copied regardless, and the
        // result DTO is built around this first event.
        queryResults = new InfoQueryResultsDTO(queryRequest.getQueryType(), response);
        queryResults.setStartTime(response.getLongResult());
        // location; a status other than 1 ends the query with that event's result
    	ParcelableEvent<ParcelableLocation> pe = service.getCurrentLocation();
        // Each later step stops at its first failure and returns what was gathered so far: if
        // location fails, the result carries only the start time plus that failing event.
        if (pe.getStatus() != 1) {
            queryResults.update(pe);
            return queryResults;
        }
        queryResults.setLocation(pe.getObj());
        // communication time
    	response = service.getLastCommunicationTime();
        if (response.getStatus() != 1) {
            queryResults.update(response);
            return queryResults;
        }
        queryResults.setCommunicationTime(response.getLongResult());
        // login and heartbeat settings
    	ParcelableEvent<ParcelableSettings> pe1 = service.getSettings();
        if (pe1.getStatus() != 1) {
            queryResults.update(pe1);
            return queryResults;
        }
        ParcelableSettings parcelableSettings = pe1.getObj();
        // A null settings object with status 1 is not a failure; the login and heartbeat fields
        // just stay unset and the server address step still runs.
        if (parcelableSettings != null) {
        	queryResults.setLoginTime(parcelableSettings.getLoginTime());
        	queryResults.setLoginId(parcelableSettings.getLoginId());
        	queryResults.setGcmRegId(parcelableSettings.getGcmRegId());
        	queryResults.setHbInterval(parcelableSettings.getHbInterval());
        }
        // server address
    	ParcelableEvent response1 = service.getBackendServerIpAddress();
        if (response1.getStatus() != 1) {
            queryResults.update(response1);
            return queryResults;
        }
        queryResults.setBackendServerIpAddress(response1.getStringResult());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_Status(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // No attributes; the payload is a ParcelableStatus.
        final ParcelableEvent response = service.getStatus();
        final ObjectQueryResultsDTO<ParcelableStatus> queryResults = new ObjectQueryResultsDTO<ParcelableStatus>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableStatus) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_SendOfflineData(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // The payload is a ParcelableStatus, the same type the status query returns.
        final ParcelableEvent response = service.sendOfflineData();
        final ObjectQueryResultsDTO<ParcelableStatus> queryResults = new ObjectQueryResultsDTO<ParcelableStatus>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableStatus) response.getObj());
        return queryResults;
    }
    
    public BaseQueryResultsDTO performQuery_SendSyncItem(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // The sync item comes back from the service as the payload.
        final ParcelableEvent response = service.sendSyncItem((ParcelableSyncItem) queryRequest.getAttribute("syncItem"));
        final ObjectQueryResultsDTO<ParcelableSyncItem> queryResults = new ObjectQueryResultsDTO<ParcelableSyncItem>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableSyncItem) response.getObj());
        return queryResults;
    }
    
    public BaseQueryResultsDTO performQuery_GetConnectionStatus(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // Connection status shares the ParcelableStatus payload type.
        final ParcelableEvent response = service.getConnectionStatus();
        final ObjectQueryResultsDTO<ParcelableStatus> queryResults = new ObjectQueryResultsDTO<ParcelableStatus>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableStatus) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetServerIp(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	// The payload is the address string from the event's string result.
    	final ParcelableEvent response = service.getBackendServerIpAddress();
        final ObjectQueryResultsDTO<String> queryResults = new ObjectQueryResultsDTO<String>(queryRequest.getQueryType(), response);
        queryResults.setObj(response.getStringResult());
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_Recipients(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	final ParcelableEvent response = service.getRecipientList();
        final ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), response);
        // The list is set only when the event and its list exist and hold at least one item. An
        // empty list leaves the DTO's list unset, unlike most list helpers here, which copy
        // whatever the event holds.
        if (null != response && null != response.getList() && response.getList().size() > 0) {
            queryResults.setList(response.getList());
        }
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetMessageUserList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	final ParcelableEvent response = service.getMessageUserList();
        final ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), response);
        // Same non-empty guard as the recipient list.
        if (null != response && null != response.getList() && response.getList().size() > 0) {
            queryResults.setList(response.getList());
        }
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetSalesAchievementList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	// timeType, month and year are passed as boxed Integers in that order.
    	final ParcelableEvent response = service.getSalesAchievementList((Integer)queryRequest.getAttribute("timeType"), 
    			(Integer)queryRequest.getAttribute("month"),  (Integer)queryRequest.getAttribute("year"));
        final ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), response);
        if (null != response && null != response.getList() && response.getList().size() > 0) {
            queryResults.setList(response.getList());
        }
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_GetSalesRankingList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	final ParcelableEvent response = service.getSalesRankingList((Integer)queryRequest.getAttribute("timeType"), 
    			(Integer)queryRequest.getAttribute("kpiType"), (Integer)queryRequest.getAttribute("month"), (Integer)queryRequest.getAttribute("year"));
        final ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), response);
        // Same non-empty guard as the achievement list.
        if (null != response && null != response.getList() && response.getList().size() > 0) {
            queryResults.setList(response.getList());
        }
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_ChangeWorkOrderBidStatus(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
        // The available-work-order object and the work-order id go together; the payload is a work
        // order.
        final ParcelableEvent response = service.changeWorkOrderBidStatus((ParcelableAvailableWorkOrder) queryRequest.getAttribute("availableWorkOrder"), (Long) queryRequest.getAttribute("workOrderId"));
        final ObjectQueryResultsDTO<ParcelableWorkOrder> queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrder>(queryRequest.getQueryType(), response);
        queryResults.setObj((ParcelableWorkOrder) response.getObj());
        return queryResults;
    }

    public BaseQueryResultsDTO performQuery_CategoryList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	final ParcelableEvent response = service.getTaskCategoryList();
        final ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), response);
        // Task categories are fetched without attributes, the same call the add-task data query
        // makes.
        queryResults.setList(response.getList());
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_WorkOrderList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	// The search object is read from workOrderSearch.
    	final ParcelableEvent response = service.getWorkOrders((ParcelableWorkOrderSearch) queryRequest.getAttribute("workOrderSearch"));
        final ListQueryResultsDTO<ParcelableWorkOrder> queryResults = new ListQueryResultsDTO<ParcelableWorkOrder>(queryRequest.getQueryType(), response);
        queryResults.setList(response.getList());
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_AvailableWorkOrderList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	// No attributes; the list is typed as available work orders.
    	final ParcelableEvent response = service.getAvailableWorkOrderList();
        final ListQueryResultsDTO<ParcelableAvailableWorkOrder> queryResults = new ListQueryResultsDTO<ParcelableAvailableWorkOrder>(queryRequest.getQueryType(), response);
        queryResults.setList(response.getList());
    	return queryResults;
    }

    public BaseQueryResultsDTO performQuery_AcceptWorkOrderList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService service) throws RemoteException {
    	// No attributes; the accept list comes back unchanged.
    	final ParcelableEvent response = service.getAcceptWorkOrderList();
        final ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), response);
        queryResults.setList(response.getList());
    	return queryResults;
    }


	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_AssignWorkOrderList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		// No attributes; the assign list is copied from the event.
		ParcelableEvent event = bgService.getAssignWorkOrderList();
		ListQueryResultsDTO resultsDTO=new ListQueryResultsDTO<ParcelableWorkOrder>(request.getQueryType(),event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_UpdateWorkOrderAcceptStatus(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		// The accept request object is read from acceptRequest, and the payload is a work order.
		ParcelableWoAcceptRequest acceptReq = (ParcelableWoAcceptRequest) request.getAttribute("acceptRequest");
		
		ParcelableEvent event = bgService.updateWoAcceptStatus(acceptReq);
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableWorkOrder>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelableWorkOrder)event.getObj() );
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_CustomWorkOrderList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelableWorkOrderSearch woSearch = (ParcelableWorkOrderSearch) request.getAttribute("workOrderSearch");
		// Custom lists read the same workOrderSearch key as the plain list.
		ParcelableEvent event = bgService.getCustomWorkOrders(woSearch);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<ParcelableWorkOrder>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_NearbyWorkOrderList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelableWorkOrderSearch woSearch = (ParcelableWorkOrderSearch) request.getAttribute("workOrderSearch");
		// Nearby lists also reuse the workOrderSearch key.
		ParcelableEvent event = bgService.getNearbyWorkOrders(woSearch);

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_AlarmList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		// No attributes; the alarm list is copied directly.
		ParcelableEvent event = bgService.getAlarms();
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_MessageList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		// Received messages; sent ones come from a separate call below.
		ParcelableEvent event = bgService.getMessages();
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SentMessageList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		// No attributes; the sent message list is copied directly.
		ParcelableEvent event = bgService.getSentMessageList();
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
        resultsDTO.setList(event.getList()); 
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_TaskList_List(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
	
		Boolean refreshFlag = (Boolean) request.getAttribute("taskDetails");
		
		// The boxed flag from taskDetails is passed as-is.
		ParcelableEvent event = bgService.getListOfTaskList(refreshFlag);
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetApiToken(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		// Two service calls: the API token first, then the server address. Each is null-checked,
		// so a missing event leaves a null field in the ServerData instead of throwing. The DTO is
		// built around the token event only.
		ParcelableEvent event = bgService.getApiToken();
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ServerData>(request.getQueryType(), event);
		
		String apiToken = event != null ? event.getStringResult() : null;
		
		ParcelableEvent eventi = bgService.getBackendServerIpAddress();
		String backendServerIpAddress = eventi != null ? eventi.getStringResult() : null;
		
		// ServerData takes the address first and the token second.
		resultsDTO.setObj(new ServerData(backendServerIpAddress, apiToken));
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetCustomerList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelableCustomerSearch customerSearch = (ParcelableCustomerSearch) request.getAttribute("customerSearch");
		
		// Same service method as the customer search helper.
		ParcelableEvent event = bgService.searchCustomer(customerSearch);
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetProductList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		// No attributes; the product list is copied directly.
		ParcelableEvent event = bgService.getProductList();
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetCustomerAddressList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		Long customerId = (Long) request.getAttribute("customerId");
		
		// Addresses are fetched per customerId.
		ParcelableEvent event = bgService.getCustomerAddressList( customerId);
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetCustomerContactList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		Long customerId = (Long) request.getAttribute("customerId");
		// Contacts are fetched per customerId.
		ParcelableEvent event = bgService.getCustomerContactList( customerId);	
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetPaypalConfig(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		// No attributes; the payload is cast to ParcelablePaypalConfig.
		ParcelableEvent event = bgService.getPaypalConfig();
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelablePaypalConfig>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelablePaypalConfig)event.getObj() );
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetEmergencyWatDogMessage(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		// No attributes; the payload is a ParcelableEmergency.
		ParcelableEvent event = bgService.getEmergencyWatchDogMessage();
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableEmergency>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelableEmergency)event.getObj() );
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetInstalledProduct(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		// The id is read from installedProductId.
		Long productId = (Long) request.getAttribute("installedProductId");
		ParcelableEvent event = bgService.getInstalledProduct(productId);
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableInstalledProduct>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelableInstalledProduct)event.getObj() );
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetUser(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		// longValue on the boxed id requires userId to be present.
		long userId = ((Long) request.getAttribute("userId")).longValue();
		ParcelableEvent event =  bgService.getUser( userId);
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableRecipient>(request.getQueryType(), event);
	    resultsDTO.setObj((ParcelableRecipient)event.getObj() );
		return resultsDTO;
		
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetCustomerInstalledProducts(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		Long customerId = (Long) request.getAttribute("customerId");
		// Lists the customer's installed products.
		ParcelableEvent event = bgService.getCustomerInstalledProducts( customerId);	
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<ParcelableInstalledProduct>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetAddInstalledProductData(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		Long customerId = (Long) request.getAttribute("customerId");
		// Same service call as the customer installed-product list; this variant wraps it in the
		// add-installed-product results type.
		ParcelableEvent event = bgService.getCustomerInstalledProducts( customerId);	
		
		AddInstalledProductQueryResultsDTO resultsDTO = new AddInstalledProductQueryResultsDTO(request.getQueryType(), event);
		// status 1 means the query succeeded
		if(event.getStatus() == 1){
			resultsDTO.setInstalledProductList(event.getList());
		}
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetAddInstalledProduct(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		// workOrderId is unboxed and required, and the installed product goes with it.
		long workOrderId = (Long) request.getAttribute("workOrderId");
		
		ParcelableInstalledProduct installedProduct = (ParcelableInstalledProduct) request.getAttribute("installedProduct");
		
		ParcelableEvent event = bgService.addInstalledProduct(installedProduct,  workOrderId);	
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableInstalledProduct>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelableInstalledProduct)event.getObj());
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetAddCustomerInstalledProduct(BaseQueryRequestDTO request, RalmeToBackgroundService bgService) throws RemoteException {

		// The customer variant unboxes customerId the same way.
		long customerId = (Long) request.getAttribute("customerId");

		ParcelableInstalledProduct installedProduct = (ParcelableInstalledProduct) request.getAttribute("installedProduct");

		ParcelableEvent event = bgService.addCustomerInstalledProduct(installedProduct, customerId);

		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableInstalledProduct>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelableInstalledProduct)event.getObj());
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchProductList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        ParcelableProductSearch productSearch = (ParcelableProductSearch)request.getAttribute("searchProduct");
		
        // The log line dereferences productSearch, so a missing searchProduct attribute fails
        // here, before the service call.
        Log.e("MobiDebug", "searching for products CQH with inventoryType  "+productSearch.getInventoryType());
        
		ParcelableEvent event = bgService.searchProductList( productSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchEquipmentList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        // The search object is read from searchEquipment.
        ParcelableEquipmentSearch equipmentSearch = (ParcelableEquipmentSearch)request.getAttribute("searchEquipment");
        
		ParcelableEvent event = bgService.searchEquipmentList( equipmentSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchDeliveryItemList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        ParcelableEquipmentSearch equipmentSearch = (ParcelableEquipmentSearch)request.getAttribute("searchEquipment");
        
		ParcelableEvent event = bgService.searchDeliveryItemList( equipmentSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchUserList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        UserSearchDTO userSearch = (UserSearchDTO)request.getAttribute("userSearch");
        // The plain DTO from the request is wrapped in a ParcelableUserSearch before the service
        // call.
        ParcelableEvent event =  bgService.searchUserList(new ParcelableUserSearch(userSearch));
        ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<ParcelableRecipient>(request.getQueryType(),event);
        resultsDTO.setList(event.getList());
        return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchStoreList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        // The search object is read from searchStore.
        ParcelableStoreSearch storeSearch = (ParcelableStoreSearch)request.getAttribute("searchStore");
        
		ParcelableEvent event = bgService.searchStoreList( storeSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchStoreProductList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		// Store products reuse the searchProduct key and type.
		ParcelableProductSearch productSearch = (ParcelableProductSearch)request.getAttribute("searchProduct");
        
		ParcelableEvent event = bgService.searchStoreProductList( productSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchOnlineProductList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		// Online products reuse the searchProduct key too.
		ParcelableProductSearch productSearch = (ParcelableProductSearch)request.getAttribute("searchProduct");
        
		ParcelableEvent event = bgService.searchOnlineProductList( productSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	
	private BaseQueryResultsDTO performQuery_getFieldLookupValues(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        String lookupString = (String)request.getAttribute("lookupString");
		
		// The lookup text and mobiFormFieldId go to the service, and the payload is a
		// ParcelableFieldLookup.
		ParcelableEvent event = bgService.getFieldLookupValues((Long)request.getAttribute("mobiFormFieldId"), lookupString);	
       
	    ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableFieldLookup>(request.getQueryType(), event);
	     
	    resultsDTO.setObj((ParcelableFieldLookup)event.getObj() );
		return resultsDTO;
		
	}
	
	private BaseQueryResultsDTO performQuery_getsearchFieldMultipleChoiceValues(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        String searchString = (String)request.getAttribute("searchString");
		Long mobiFormFieldId = (Long)request.getAttribute("mobiFormFieldId");
		// Same payload type as the field lookup, but it reads searchString instead of
		// lookupString.
		ParcelableEvent event = bgService.searchFieldMultipleChoiceValues(mobiFormFieldId, searchString);	
       
	    ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableFieldLookup>(request.getQueryType(), event);
	    resultsDTO.setObj((ParcelableFieldLookup)event.getObj());
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetTimesheetList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        String date = (String)request.getAttribute("date");
		
		// Timesheets are listed for the date string given.
		ParcelableEvent event = bgService.getTimesheetList(date);	
       
	    ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
	    resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchPoi(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelablePoiSearch poiSearch = (ParcelablePoiSearch)request.getAttribute("poiSearch");
        
		// Search form under poiSearch.
		ParcelableEvent event = bgService.searchPoi( poiSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddPoi(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		ParcelablePoi poi= (ParcelablePoi)request.getAttribute("poi");
		// The POI goes whole, and the stored POI comes back.
		ParcelableEvent event = bgService.addPoi(poi); 	

		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelablePoi>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelablePoi)event.getObj() );
		return resultsDTO;
	}

	
	public BaseQueryResultsDTO performQuery_EditPoi(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		ParcelablePoi poi= (ParcelablePoi)request.getAttribute("poi");
		// Edit mirrors the add, calling editPoi.
		ParcelableEvent event = bgService.editPoi(poi); 	

		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelablePoi>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelablePoi)event.getObj() );
		return resultsDTO;
	}
	

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetPoiCategoryList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
         // No attributes; returns the POI categories.
         ParcelableEvent event = bgService.getPoiCategoryList();	

		 ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	
	public BaseQueryResultsDTO performQuery_SendEntityReadEvent(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
			
			Integer entityType = (Integer)request.getAttribute("entityType");
			Long entityId = (Long)request.getAttribute("entityId");
			// The reply is discarded and success is set, so only a RemoteException reports
			// failure.
			bgService.sendEntityReadEvent(entityType, entityId);	        
			BaseQueryResultsDTO resultsDTO = new  BaseQueryResultsDTO(request.getQueryType());
			resultsDTO.setStatus(QueryResultStatusType.STATUS_SUCCESS);
			return resultsDTO;
	}


	
	public BaseQueryResultsDTO performQuery_SearchFilledFormList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		ParcelableFormSearch formSearch =  (ParcelableFormSearch) queryData.getAttribute("formSearch");
		// Search form under formSearch; the event's list is copied.
		ParcelableEvent retEvent = remoteInterface.searchFilledFormList(formSearch);
		
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), retEvent);
		ret.setList(retEvent.getList());
		
		return ret;
	}

	public BaseQueryResultsDTO performQuery_GetEntityFilledFormList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
	
		Long entityId =  (Long) queryData.getAttribute("entityId");
		Integer entityTypeId = (Integer) queryData.getAttribute("entityTypeId");
		// Passes a fixed 0L between the entity id and its type.
		ParcelableEvent returnEvent = remoteInterface.getEntityFilledFormList(entityId, 0L, entityTypeId);
		
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setList(returnEvent.getList());
		return ret;
	}
	
	public BaseQueryResultsDTO performQuery_GetGenericEntityList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableGenericEntitySearch search = (ParcelableGenericEntitySearch)
		queryData.getAttribute("search");
		// Search form under search.
		ParcelableEvent returnEvent = remoteInterface.getGenericEntityList(search);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setList(returnEvent.getList());
		return ret;
	}
	private BaseQueryResultsDTO performQuery_GetGenericEntity(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		Long genericEntityId = (Long) queryData.getAttribute("genericEntityId");
		
		// Lookup by genericEntityId.
		ParcelableEvent returnEvent = remoteInterface.getGenericEntity(genericEntityId);
		ObjectQueryResultsDTO<ParcelableGenericEntity> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableGenericEntity) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_AddGenericEntity(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableGenericEntity parcelableGE = (ParcelableGenericEntity) queryData.getAttribute("genericEntity"); 
		// Add, edit and delete of generic entities all read genericEntity and return the entity
		// from the event.
		ParcelableEvent returnEvent = remoteInterface.addGenericEntity(parcelableGE);

		ObjectQueryResultsDTO<ParcelableGenericEntity> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableGenericEntity) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_EditGenericEntity(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableGenericEntity parcelableGE = (ParcelableGenericEntity) queryData.getAttribute("genericEntity"); 
		ParcelableEvent returnEvent = remoteInterface.editGenericEntity(parcelableGE);

		ObjectQueryResultsDTO<ParcelableGenericEntity> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableGenericEntity) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_DeleteGenericEntity(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableGenericEntity parcelableGE = (ParcelableGenericEntity) queryData.getAttribute("genericEntity"); 
		ParcelableEvent returnEvent = remoteInterface.deleteGenericEntity(parcelableGE);

		ObjectQueryResultsDTO<ParcelableGenericEntity> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableGenericEntity) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_GetStorePlanogramList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		Long storeId = (Long) queryData.getAttribute("storeId");
		// Planograms are listed by storeId.
		ParcelableEvent ev = remoteInterface.getStorePlanogramList(storeId);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), ev);
		ret.setList(ev.getList());

		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_GetStorePlanogramAuditList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		Long storeId = (Long) queryData.getAttribute("storeId");
		Long planogramId = (Long) queryData.getAttribute("planogramId");
		
		// Audits are listed by storeId and planogramId.
		ParcelableEvent ev = remoteInterface.getStorePlanogramAuditList(storeId, planogramId);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), ev);
		ret.setList(ev.getList());

		return ret;
	}	
	
	private BaseQueryResultsDTO performQuery_savePlanogramAudit(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		ParcelablePlanogramAudit audit =  (ParcelablePlanogramAudit) queryData.getAttribute("planogramAudit");
		// The audit is saved and returned as the payload.
		ParcelableEvent ev = remoteInterface.savePlanogramAudit(audit);
		ObjectQueryResultsDTO ret = new ObjectQueryResultsDTO(queryData.getQueryType(),ev);
		ret.setObj((ParcelablePlanogramAudit) ev.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_getPlanogramAudit(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		Long planogramAuditId =  (Long) queryData.getAttribute("planogramAuditId");
		// Lookup by planogramAuditId.
		ParcelableEvent ev = remoteInterface.getPlanogramAudit(planogramAuditId);
		ObjectQueryResultsDTO ret = new ObjectQueryResultsDTO(queryData.getQueryType(),ev);
		ret.setObj((ParcelablePlanogramAudit) ev.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_getPlanogram(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {

		Long planogramId =  (Long) queryData.getAttribute("planogramId");
		// Lookup by planogramId.
		ParcelableEvent retEvent = remoteInterface.getPlanogram(planogramId);
		
		ObjectQueryResultsDTO<ParcelablePlanogram> ret = new ObjectQueryResultsDTO(queryData.getQueryType(),retEvent);
		ret.setObj((ParcelablePlanogram) retEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_AddProjectAction(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEntityAction entityAction = (ParcelableEntityAction) queryData.getAttribute("entityAction");
		Long projectId = (Long) queryData.getAttribute("projectId");
		// The service takes the project id first and the action second; the payload is the
		// project.
		ParcelableEvent retEvent = remoteInterface.addProjectAction(projectId, entityAction);
		ObjectQueryResultsDTO<ParcelableProject> ret = new ObjectQueryResultsDTO(queryData.getQueryType(),retEvent);
		ret.setObj((ParcelableProject) retEvent.getObj());

		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_AssignAssetToUser(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableInstalledProduct ipro=  (ParcelableInstalledProduct) queryData.getAttribute("asset");
		// The asset travels as a ParcelableInstalledProduct under asset.
		ParcelableEvent ev = remoteInterface.assignAssetToUser(ipro);
		ObjectQueryResultsDTO ret = new ObjectQueryResultsDTO(queryData.getQueryType(),ev);
		ret.setObj((ParcelableInstalledProduct) ev.getObj());
		return ret;
	}
	
	public BaseQueryResultsDTO performQuery_GetSalesOrderReturnForms(
			BaseQueryRequestDTO queryData,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		Integer block = (Integer) queryData.getAttribute("formHolderType");		
		// fromCache defaults to true and stays boxed until booleanValue() is called at the service
		// call.
		Boolean fromCache = true;
		if(queryData.getAttribute("getFromCache") != null)
			fromCache = (Boolean) queryData.getAttribute("getFromCache");
		
		ParcelableEvent returnList = remoteInterface.getFormList(block, fromCache.booleanValue(), 0L);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnList);
		ret.setList(returnList.getList());
		return ret;
	}
	private BaseQueryResultsDTO performQuery_GetSalesOrderReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		Long salesReturnId = (Long) queryData.getAttribute("salesReturnId");
		
		// Lookup by salesReturnId.
		ParcelableEvent returnEvent = remoteInterface.getSalesOrderReturn(salesReturnId);
		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}	
	
	private BaseQueryResultsDTO performQuery_AddSalesOrderReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn parcelableSO = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		// The return is sent whole and comes back as the payload.
		ParcelableEvent returnEvent = remoteInterface.addSalesOrderReturn(parcelableSO);

		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_EditSalesOrderReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn parcelableSO = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		// Edit mirrors the add, calling editSalesOrderReturn.
		ParcelableEvent returnEvent = remoteInterface.editSalesOrderReturn(parcelableSO);

		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_DeleteSalesOrderReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn parcelableSO = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		ParcelableEvent returnEvent = remoteInterface.deleteSalesOrderReturn(parcelableSO);

		ObjectQueryResultsDTO ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		// Deletes clear the payload, so callers read only the status.
		ret.setObj(null);
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_SearchSalesOrderReturnList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesSearchForm parcelableSearchForm = (ParcelableSalesSearchForm) queryData.getAttribute("salesSearchForm"); 
		// Search form under salesSearchForm.
		ParcelableEvent returnEvent = remoteInterface.searchSalesOrderReturn(parcelableSearchForm);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setList(returnEvent.getList());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_AddSalesOrderReturnItem(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn returnObj = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		Long productId = (Long) queryData.getAttribute("productId"); 
		// Item changes send the return object with a productId.
		ParcelableEvent returnEvent = remoteInterface.addSalesOrderReturnItem(returnObj,productId);
		ObjectQueryResultsDTO<ParcelableSalesOrder> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesOrder) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_DeleteSalesOrderReturnItem(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn returnObj = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		Long productId = (Long) queryData.getAttribute("productId"); 
		// The delete uses the same return object and productId pair as the add.
		ParcelableEvent returnEvent = remoteInterface.deleteSalesOrderReturnItem(returnObj, productId);

		ObjectQueryResultsDTO<ParcelableSalesOrder> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesOrder) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_editSalesOrderReturnItem(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn returnObj = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		Long productId = (Long) queryData.getAttribute("productId"); 
		// The edit uses the same pair again, calling editSalesOrderReturnItem.
		ParcelableEvent returnEvent = remoteInterface.editSalesOrderReturnItem(returnObj, productId);
		ObjectQueryResultsDTO<ParcelableSalesOrder> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesOrder) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_CheckoutSalesOrderReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn parcelableSO = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		// Checkout returns the sales return.
		ParcelableEvent returnEvent = remoteInterface.checkoutSalesOrderReturn(parcelableSO);

		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}
	
	public BaseQueryResultsDTO performQuery_GetSalesReturnForms(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Integer block = (Integer) queryData.getAttribute("formHolderType");		
		Boolean fromCache = true;
		if(queryData.getAttribute("getFromCache") != null)
			fromCache = (Boolean) queryData.getAttribute("getFromCache");
		
		// Same cache default and fixed 0L reference id as the sales-order return forms.
		ParcelableEvent returnList = remoteInterface.getFormList(block, fromCache.booleanValue(), 0L);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnList);
		ret.setList(returnList.getList());
		return ret;
	}
	private BaseQueryResultsDTO performQuery_GetSalesReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		Long salesReturnId = (Long) queryData.getAttribute("salesReturnId");
		
		// Lookup by salesReturnId.
		ParcelableEvent returnEvent = remoteInterface.getSalesReturn(salesReturnId);
		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}	
	
	private BaseQueryResultsDTO performQuery_AddSalesReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn parcelableSO = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		// Plain sales returns mirror the sales-order return family, using the same keys.
		ParcelableEvent returnEvent = remoteInterface.addSalesReturn(parcelableSO);

		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_EditSalesReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn parcelableSO = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		ParcelableEvent returnEvent = remoteInterface.editSalesReturn(parcelableSO);

		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_DeleteSalesReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn parcelableSO = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		ParcelableEvent returnEvent = remoteInterface.deleteSalesReturn(parcelableSO);

		ObjectQueryResultsDTO ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		// The payload is cleared after a delete.
		ret.setObj(null);
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_SearchSalesReturnList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesSearchForm parcelableSearchForm = (ParcelableSalesSearchForm) queryData.getAttribute("salesSearchForm"); 
		// Reuses the salesSearchForm key.
		ParcelableEvent returnEvent = remoteInterface.searchSalesReturn(parcelableSearchForm);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setList(returnEvent.getList());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_AddSalesReturnItem(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn returnObj = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		Long productId = (Long) queryData.getAttribute("productId"); 
		// Item add takes the return object and productId.
		ParcelableEvent returnEvent = remoteInterface.addSalesReturnItem(returnObj,productId);
		ObjectQueryResultsDTO<ParcelableSalesOrder> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesOrder) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_DeleteSalesReturnItem(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn returnObj = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		Long productId = (Long) queryData.getAttribute("productId"); 
		ParcelableEvent returnEvent = remoteInterface.deleteSalesReturnItem(returnObj, productId);

		ObjectQueryResultsDTO<ParcelableSalesOrder> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesOrder) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_editSalesReturnItem(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn returnObj = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		Long productId = (Long) queryData.getAttribute("productId"); 
		ParcelableEvent returnEvent = remoteInterface.editSalesReturnItem(returnObj, productId);
		ObjectQueryResultsDTO<ParcelableSalesOrder> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesOrder) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_CheckoutSalesReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn parcelableSO = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		// Checkout returns the sales return.
		ParcelableEvent returnEvent = remoteInterface.checkoutSalesReturn(parcelableSO);

		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_EditCustomerCredit(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableCustomerCreditUpdate creditUpdate = (ParcelableCustomerCreditUpdate) queryData.getAttribute("customerCredit"); 
		// Credit updates are read from customerCredit, and the payload is the customer.
		ParcelableEvent returnEvent = remoteInterface.editCustomerCredit(creditUpdate);
		
		ObjectQueryResultsDTO<ParcelableCustomer> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableCustomer) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_GetStockAuditList(
			BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableStockAuditSearchForm stockAuditSearchForm = (ParcelableStockAuditSearchForm) queryData.getAttribute("stockAuditSearchForm");
		// Search form under stockAuditSearchForm.
		ParcelableEvent returnEvent = remoteInterface.searchStockAuditList(stockAuditSearchForm);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setList(returnEvent.getList());
		return ret;
	}


	private BaseQueryResultsDTO performQuery_CheckoutPurchaseOrder(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		// Purchase-order checkout reads a ParcelablePurchaseOrder under purchaseOrder; the
		// purchase-request helpers read a ParcelablePurchaseRequest under that same key, so the
		// caller must store the type that matches the query.
		ParcelablePurchaseOrder p = (ParcelablePurchaseOrder) requestDTO.getAttribute("purchaseOrder");

		ParcelableEvent pr = remoteInterface.checkoutPurchaseOrder(p);

		ObjectQueryResultsDTO<ParcelablePurchaseOrder> resultsDTO = new ObjectQueryResultsDTO<ParcelablePurchaseOrder>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelablePurchaseOrder) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_AddPurchaseOrderItem(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelablePurchaseRequest p = (ParcelablePurchaseRequest) requestDTO.getAttribute("purchaseOrder");
		Long productId = (Long) requestDTO.getAttribute("productId");

		// The request object and productId go together, and the request comes back.
		ParcelableEvent pr = remoteInterface.addPurchaseOrderItem(p, productId);

		ObjectQueryResultsDTO<ParcelablePurchaseRequest> resultsDTO = new ObjectQueryResultsDTO<ParcelablePurchaseRequest>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelablePurchaseRequest) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_DeletePurchaseOrderItem(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelablePurchaseRequest p = (ParcelablePurchaseRequest) requestDTO.getAttribute("purchaseOrder");
		Long productId = (Long) requestDTO.getAttribute("productId");

		ParcelableEvent pr = remoteInterface.deletePurchaseOrderItem(p, productId);

		ObjectQueryResultsDTO<ParcelablePurchaseRequest> resultsDTO = new ObjectQueryResultsDTO<ParcelablePurchaseRequest>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelablePurchaseRequest) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_editPurchaseOrderItem(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelablePurchaseRequest p = (ParcelablePurchaseRequest) requestDTO.getAttribute("purchaseOrder");
		Long productId = (Long) requestDTO.getAttribute("productId");

		ParcelableEvent pr = remoteInterface.editPurchaseOrderItem(p, productId);

		ObjectQueryResultsDTO<ParcelablePurchaseRequest> resultsDTO = new ObjectQueryResultsDTO<ParcelablePurchaseRequest>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelablePurchaseRequest) pr.getObj());
		return resultsDTO;
	}



	private BaseQueryResultsDTO performQuery_CheckoutPurchaseRequest(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		// Checkout of a request reads the same purchaseOrder key with the request type.
		ParcelablePurchaseRequest p = (ParcelablePurchaseRequest) requestDTO.getAttribute("purchaseOrder");

		ParcelableEvent pr = remoteInterface.checkoutPurchaseRequest(p);

		ObjectQueryResultsDTO<ParcelablePurchaseRequest> resultsDTO = new ObjectQueryResultsDTO<ParcelablePurchaseRequest>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelablePurchaseRequest) pr.getObj());
		return resultsDTO;
	}


	private BaseQueryResultsDTO performQuery_DeleteEntity(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableBaseEntity b = (ParcelableBaseEntity) requestDTO.getAttribute("entity");
		Integer r = (Integer) requestDTO.getAttribute("entityTypeId");

		// deleteEntity takes the type id first and the entity second.
		ParcelableEvent pr = remoteInterface.deleteEntity(r, b);

		ObjectQueryResultsDTO<ParcelableBaseEntity> resultsDTO = new ObjectQueryResultsDTO<ParcelableBaseEntity>(
				requestDTO.getQueryType(), pr);
		// The payload is cleared after the delete.
		resultsDTO.setObj(null);
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_AddEntity(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableBaseEntity b = (ParcelableBaseEntity) requestDTO.getAttribute("entity");
		Integer r = (Integer) requestDTO.getAttribute("entityTypeId");
		// Add uses the same type-then-entity order, and the stored entity is the payload.
		ParcelableEvent pr = remoteInterface.addEntity(r, b);

		ObjectQueryResultsDTO<ParcelableBaseEntity> resultsDTO = new ObjectQueryResultsDTO<ParcelableBaseEntity>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableBaseEntity) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_DeleteNonAvailability(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		// The id comes from the timeOffId key, alongside a deleteRepeating flag.
		Long propId = (Long) requestDTO.getAttribute("timeOffId");
		Boolean deleteRepeating = (Boolean) requestDTO.getAttribute("deleteRepeating");

		ParcelableEvent pr = remoteInterface.deleteNonAvailability(propId, deleteRepeating);

		ObjectQueryResultsDTO<ParcelableBaseEntity> resultsDTO = new ObjectQueryResultsDTO<ParcelableBaseEntity>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj(null);
		return resultsDTO;
	}
	private BaseQueryResultsDTO performQuery_SearchEntity(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableEntitySearchForm b = (ParcelableEntitySearchForm) requestDTO.getAttribute("entitySearchForm");
		Integer r = (Integer) requestDTO.getAttribute("entityTypeId");
		// Search takes the type id and a search form.
		ParcelableEvent pr = remoteInterface.searchEntity(r, b);

		ListQueryResultsDTO<ParcelableBaseEntity> resultsDTO = new ListQueryResultsDTO<ParcelableBaseEntity>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetEntity(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		Integer entityTypeId = (Integer) requestDTO.getAttribute("entityTypeId");
		Long id = (Long) requestDTO.getAttribute("entityId");

		// Lookup by entityTypeId and entityId.
		ParcelableEvent pevent = remoteInterface.getEntity(entityTypeId, id);

		ObjectQueryResultsDTO<ParcelableBaseEntity> resultsDTO = new ObjectQueryResultsDTO<ParcelableBaseEntity>(
				requestDTO.getQueryType(), pevent);
		resultsDTO.setObj((ParcelableBaseEntity) pevent.getObj());
		return resultsDTO;
	}


	public BaseQueryResultsDTO performQuery_GetEntityForms(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		Integer formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		boolean getFromCache = true;
		// Cache defaults to true; the reference id is fixed at 0L.
		if (requestDTO.getAttribute("getFromCache") != null)
			getFromCache = ((Boolean) requestDTO.getAttribute("getFromCache")).booleanValue();

		ParcelableEvent pr = remoteInterface.getFormList(formHolderType, getFromCache, 0L);

		ListQueryResultsDTO<ParcelableBaseEntity> resultsDTO = new ListQueryResultsDTO<ParcelableBaseEntity>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList( pr.getList());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_DeleteJobCosting(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableExpense b = (ParcelableExpense) requestDTO.getAttribute("expense");
		ParcelableEvent pr = remoteInterface.deleteJobCosting(b);

		ObjectQueryResultsDTO<ParcelableExpense> resultsDTO = new ObjectQueryResultsDTO<ParcelableExpense>(
				requestDTO.getQueryType(), pr);
		
		// Unlike the other delete helpers, which clear the payload, this one copies the event's
		// object.
		resultsDTO.setObj((ParcelableExpense) pr.getObj());
		return resultsDTO;
	}






	private BaseQueryResultsDTO performQuery_DeleteEstimateItem(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		Long q = (Long) requestDTO.getAttribute("productId");
		ParcelableEstimate b = (ParcelableEstimate) requestDTO.getAttribute("estimate");
		// deleteEstimateItem receives the estimate first and the product id second.
		ParcelableEvent pr = remoteInterface.deleteEstimateItem(b, q);

		ObjectQueryResultsDTO<ParcelableEstimate> resultsDTO = new ObjectQueryResultsDTO<ParcelableEstimate>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableEstimate) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_editEstimateItem(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableEstimate b = (ParcelableEstimate) requestDTO.getAttribute("estimate");
		Long q = (Long) requestDTO.getAttribute("productId");
		// Edit uses the same estimate and product id pair.
		ParcelableEvent pr = remoteInterface.editEstimateItem(b, q);

		ObjectQueryResultsDTO<ParcelableEstimate> resultsDTO = new ObjectQueryResultsDTO<ParcelableEstimate>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableEstimate) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_AddEstimateItem(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableEstimate b = (ParcelableEstimate) requestDTO.getAttribute("estimate");
		Long q = (Long) requestDTO.getAttribute("productId");
		// Add uses the same pair.
		ParcelableEvent pr = remoteInterface.addEstimateItem(b, q);

		ObjectQueryResultsDTO<ParcelableEstimate> resultsDTO = new ObjectQueryResultsDTO<ParcelableEstimate>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableEstimate) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_DeleteEstimate(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableEstimate b = (ParcelableEstimate) requestDTO.getAttribute("estimate");
		ParcelableEvent pr = remoteInterface.deleteEstimate(b);

		ObjectQueryResultsDTO<ParcelableEstimate> resultsDTO = new ObjectQueryResultsDTO<ParcelableEstimate>(
				requestDTO.getQueryType(), pr);
		// The payload is cleared after the delete.
		resultsDTO.setObj(null);
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_EditEstimate(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableEstimate b = (ParcelableEstimate) requestDTO.getAttribute("estimate");
		// The edited estimate comes back as the payload.
		ParcelableEvent pr = remoteInterface.editEstimate(b);

		ObjectQueryResultsDTO<ParcelableEstimate> resultsDTO = new ObjectQueryResultsDTO<ParcelableEstimate>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableEstimate) pr.getObj());
		return resultsDTO;
	}



	private BaseQueryResultsDTO performQuery_CheckoutEstimate(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableEstimate b = (ParcelableEstimate) requestDTO.getAttribute("estimate");
		// Checkout returns the estimate.
		ParcelableEvent pr = remoteInterface.checkoutEstimate(b);

		ObjectQueryResultsDTO<ParcelableEstimate> resultsDTO = new ObjectQueryResultsDTO<ParcelableEstimate>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableEstimate) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_AddEstimate(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableEstimate b = (ParcelableEstimate) requestDTO.getAttribute("estimate");
		// The add returns the stored estimate.
		ParcelableEvent pr = remoteInterface.addEstimate(b);

		ObjectQueryResultsDTO<ParcelableEstimate> resultsDTO = new ObjectQueryResultsDTO<ParcelableEstimate>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableEstimate) pr.getObj());
		return resultsDTO;
	}

	/**
	 * Same body as the entity form helper: cache defaults to true and the reference id is 0L.
	 */
	public BaseQueryResultsDTO performQuery_GetEstimateForms(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		Integer formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		boolean getFromCache = true;
		if (requestDTO.getAttribute("getFromCache") != null)
			getFromCache = ((Boolean) requestDTO.getAttribute("getFromCache")).booleanValue();

		ParcelableEvent pr = remoteInterface.getFormList(formHolderType, getFromCache, 0L);

		ListQueryResultsDTO<ParcelableBaseEntity> resultsDTO = new ListQueryResultsDTO<ParcelableBaseEntity>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList( pr.getList());
		return resultsDTO;
	}


	private BaseQueryResultsDTO performQuery_AddJobCosting(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableExpense b = (ParcelableExpense) requestDTO.getAttribute("expense");
		// Job costing entries travel as ParcelableExpense under expense.
		ParcelableEvent pr = remoteInterface.addJobCosting(b);

		ObjectQueryResultsDTO<ParcelableExpense> resultsDTO = new ObjectQueryResultsDTO<ParcelableExpense>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableExpense) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_EditJobCosting(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableExpense b = (ParcelableExpense) requestDTO.getAttribute("expense");
		// Edit mirrors the add, calling editJobCosting.
		ParcelableEvent pr = remoteInterface.editJobCosting(b);

		ObjectQueryResultsDTO<ParcelableExpense> resultsDTO = new ObjectQueryResultsDTO<ParcelableExpense>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableExpense) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_SearchJobCostingList(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableExpenseSearchForm b = (ParcelableExpenseSearchForm) requestDTO.getAttribute("expenseSearchForm");
		// Search form under expenseSearchForm.
		ParcelableEvent pr = remoteInterface.searchJobCostingList(b);

		ListQueryResultsDTO<ParcelableExpense> resultsDTO = new ListQueryResultsDTO<ParcelableExpense>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}



	private BaseQueryResultsDTO performQuery_GetJobCosting(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		Long b = (Long) requestDTO.getAttribute("expenseId");
		// Lookup by expenseId.
		ParcelableEvent pr = remoteInterface.getJobCosting(b);

		ObjectQueryResultsDTO<ParcelableExpense> resultsDTO = new ObjectQueryResultsDTO<ParcelableExpense>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableExpense) pr.getObj());
		return resultsDTO;
	}


	private BaseQueryResultsDTO performQuery_AddStockReceival(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableStockReceival b = (ParcelableStockReceival) requestDTO.getAttribute("stockReceival");
		// The receival is sent whole and returned.
		ParcelableEvent pr = remoteInterface.addStockReceival(b);

		ObjectQueryResultsDTO<ParcelableStockReceival> resultsDTO = new ObjectQueryResultsDTO<ParcelableStockReceival>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableStockReceival) pr.getObj());
		return resultsDTO;
	}


	private BaseQueryResultsDTO performQuery_UpdateStockReceival(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableStockReceival b = (ParcelableStockReceival) requestDTO.getAttribute("stockReceival");
		// Update mirrors the add.
		ParcelableEvent pr = remoteInterface.updateStockReceival(b);

		ObjectQueryResultsDTO<ParcelableStockReceival> resultsDTO = new ObjectQueryResultsDTO<ParcelableStockReceival>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableStockReceival) pr.getObj());
		return resultsDTO;
	}





	private BaseQueryResultsDTO performQuery_TransferStock(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableStockTransfer b = (ParcelableStockTransfer) requestDTO.getAttribute("transferStock");
		// The transfer is read from transferStock.
		ParcelableEvent pr = remoteInterface.transferStock(b);

		ObjectQueryResultsDTO<ParcelableStockTransfer> resultsDTO = new ObjectQueryResultsDTO<ParcelableStockTransfer>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableStockTransfer) pr.getObj());
		return resultsDTO;
	}




	private BaseQueryResultsDTO performQuery_GetStockReceivals(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableStockReceivalSearchForm b = (ParcelableStockReceivalSearchForm) requestDTO.getAttribute("stockReceivalSearchForm");
		// Search form under stockReceivalSearchForm.
		ParcelableEvent pr = remoteInterface.getStockReceivalList(b);

		ListQueryResultsDTO<ParcelableEvent> resultsDTO = new ListQueryResultsDTO<ParcelableEvent>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}



	private BaseQueryResultsDTO performQuery_AdjustStock(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableStockAdjustment s = (ParcelableStockAdjustment) requestDTO.getAttribute("stockAdjustment");
		// The adjustment returns the affected product.
		ParcelableEvent pr = remoteInterface.adjustStock(s);

		ObjectQueryResultsDTO<ParcelableProduct> resultsDTO = new ObjectQueryResultsDTO<ParcelableProduct>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableProduct) pr.getObj());
		return resultsDTO;
	}


	private BaseQueryResultsDTO performQuery_UpdateStockAudit(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableStockAudit s = (ParcelableStockAudit) requestDTO.getAttribute("stockAudit");
		// The audit is updated and returned.
		ParcelableEvent pr = remoteInterface.updateStockAudit(s);

		ObjectQueryResultsDTO<ParcelableStockAudit> resultsDTO = new ObjectQueryResultsDTO<ParcelableStockAudit>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableStockAudit) pr.getObj());
		return resultsDTO;
	}



	private BaseQueryResultsDTO performQuery_GetCheckList(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		// No attributes; the checklist is copied from the event.
		ParcelableEvent list = remoteInterface.getCheckList();

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(
				requestDTO.getQueryType(), list);
		resultsDTO.setList(list.getList());
		return resultsDTO;
	}
	private BaseQueryResultsDTO performQuery_GetExpenseDashboardList(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableExpenseDashboard b = (ParcelableExpenseDashboard) requestDTO.getAttribute("expenseDashboard");

		// Dashboard filter under expenseDashboard.
		ParcelableEvent pr = remoteInterface.getExpenseDashboardList(b);

		ListQueryResultsDTO<ParcelableExpenseDashboard> resultsDTO = new ListQueryResultsDTO<ParcelableExpenseDashboard>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}
	
	private BaseQueryResultsDTO performQuery_SearchLoadItem(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		String b = (String) requestDTO.getAttribute("searchString");
		// The search text comes from searchString.
		ParcelableEvent pr = remoteInterface.searchLoadItem(b);

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}


	private BaseQueryResultsDTO performQuery_SendLoadEvent(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		ParcelableLoadEvent b = (ParcelableLoadEvent) requestDTO.getAttribute("loadEvent");
		// The load event is sent and returned.
		ParcelableEvent pr = remoteInterface.sendLoadEvent(b);

		ObjectQueryResultsDTO<ParcelableLoadEvent> resultsDTO = new ObjectQueryResultsDTO<ParcelableLoadEvent>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj( (ParcelableLoadEvent)pr.getObj());
		return resultsDTO;
	}
	
	private BaseQueryResultsDTO performQuery_GetLoadItemList(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long userId= (Long) requestDTO.getAttribute("userId");
		// Load items are listed by userId.
		ParcelableEvent pr = remoteInterface.getLoadItemList(userId);

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}
	
	private BaseQueryResultsDTO performQuery_GetUnloadItemList(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long userId= (Long) requestDTO.getAttribute("userId");
		// Unload items are listed by userId too.
		ParcelableEvent pr = remoteInterface.getUnloadItemList(userId);

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_GetWarehouseLoadItemList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long warehouseId = (Long)queryRequest.getAttribute("warehouseId");
		ParcelableEvent parcelableEvent = remoteInterface.getWarehouseLoadItemList(warehouseId);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableDeliveryItem>(queryRequest.getQueryType(), parcelableEvent);
		// The list cast is unchecked; its elements are not verified here.
		queryResults.setList((List<ParcelableDeliveryItem>)parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SendDeliveryEvent(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		// Delivery events use the loadEvent key.
		ParcelableEvent parcelableEvent = remoteInterface.sendDeliveryEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetNonAvailability(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long fromDate = (Long)queryRequest.getAttribute("fromDate");
		Long toDate = (Long)queryRequest.getAttribute("toDate");
		Boolean defaultDateRange = (Boolean)queryRequest.getAttribute("defaultDateRange");
		// Both dates are boxed Longs, and defaultDateRange is a boxed Boolean.
		ParcelableEvent parcelableEvent = remoteInterface.getNonAvailabilityList(fromDate, toDate, defaultDateRange);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableNonAvailability>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList((List<ParcelableNonAvailability>)parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddNonAvailability(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableNonAvailability nonAvailability = (ParcelableNonAvailability)queryRequest.getAttribute("nonAvailability");
		// The record is sent whole and returned.
		ParcelableEvent parcelableEvent = remoteInterface.addNonAvailability(nonAvailability);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableNonAvailability>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableNonAvailability)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddPartsEvent(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The parts, serviced, labor, delivery-items, fulfillment and pickup helpers all read a
		// ParcelableLoadEvent from loadEvent and return the event object the service hands back.
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = remoteInterface.addPartsEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SendWorkOrderAssetServiced(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = remoteInterface.sendWorkOrderAssetServicedEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddLaborServicesEvent(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = remoteInterface.addLaborServicesEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SendDeliveryItemsEvent(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = remoteInterface.sendDeliveryItemsEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SendFulfillmentEvent(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = remoteInterface.sendFulfillmentEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SendPickupItemsEvent(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableLoadEvent loadEvent = (ParcelableLoadEvent)queryRequest.getAttribute("loadEvent");
		ParcelableEvent parcelableEvent = remoteInterface.sendPickupItemsEvent(loadEvent);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableLoadEvent>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableLoadEvent)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetStoreAuditList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The storeId key is read into a local named customerId.
		Long customerId = (Long)queryRequest.getAttribute("storeId");

		ParcelableEvent parcelableEvent = remoteInterface.getStoreAuditList(customerId);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableStoreAudit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList((List<ParcelableStoreAudit>)parcelableEvent.getList());

		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SaveStoreAudit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableStoreAudit audit = (ParcelableStoreAudit)queryRequest.getAttribute("storeAudit");
		// The audit is saved and returned.
		ParcelableEvent parcelableEvent = remoteInterface.saveStoreAudit(audit);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableStoreAudit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableStoreAudit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetStoreAudit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long storeAuditId = (Long)queryRequest.getAttribute("storeAuditId");

		// Lookup by storeAuditId.
		ParcelableEvent parcelableEvent = remoteInterface.getStoreAudit(storeAuditId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableStoreAudit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableStoreAudit)parcelableEvent.getObj());

		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetWarehouseList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {

		// No attributes; returns the warehouses.
		ParcelableEvent parcelableEvent = remoteInterface.getWarehouseList();
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableWarehouse>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList((List<ParcelableWarehouse>)parcelableEvent.getList());

		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetVendorList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {

		// 25 is the custom status list id of the vendor list
		ParcelableEvent parcelableEvent = remoteInterface.getCustomStatusList(25, true);
		// The second argument is fixed at true for this lookup.
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());

		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_UpdateWarehouse(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableWarehouse warehouse = (ParcelableWarehouse)queryRequest.getAttribute("warehouse");
		// An update returns the warehouse list.
		ParcelableEvent parcelableEvent = remoteInterface.updateWarehouse(warehouse);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableWarehouse>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList((List<ParcelableWarehouse>)parcelableEvent.getList());

		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_addCustomerContact(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableContact parcelableContact = (ParcelableContact)queryRequest.getAttribute("contact");
		Long customerId = (Long)queryRequest.getAttribute("customerId");
		// The service takes the customer id first and the contact second.
		ParcelableEvent parcelableEvent = remoteInterface.addCustomerContact(customerId, parcelableContact);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableContact>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList((List<ParcelableContact>)parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_cloneEstimate(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long cloneEstimateId = (Long)queryRequest.getAttribute("cloneEstimateId");
		// Clone by cloneEstimateId.
		ParcelableEvent parcelableEvent = remoteInterface.cloneEstimate(cloneEstimateId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableEstimate>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableEstimate)parcelableEvent.getObj());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_UpdateTax(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableInvoiceTax tax = (ParcelableInvoiceTax)queryRequest.getAttribute("tax");
		// The tax is sent and the payload is copied uncast.
		ParcelableEvent parcelableEvent = remoteInterface.updateTax(tax);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<Object>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj(parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetCustomerInvoiceList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long customerId = (Long)queryRequest.getAttribute("customerId");
		// Invoices are listed per customerId.
		ParcelableEvent parcelableEvent = remoteInterface.getCustomerInvoiceList(customerId);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_StoreAuditUpdateInventory(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableStoreAudit audit = (ParcelableStoreAudit)queryRequest.getAttribute("storeAudit");
		// The store audit's inventory update returns the audit.
		ParcelableEvent parcelableEvent = remoteInterface.storeAuditUpdateInventory(audit);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableStoreAudit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableStoreAudit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_StockAuditUpdateInventory(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableStockAudit audit = (ParcelableStockAudit)queryRequest.getAttribute("stockAudit");
		// The stock audit variant returns the stock audit.
		ParcelableEvent parcelableEvent = remoteInterface.stockAuditUpdateInventory(audit);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableStockAudit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableStockAudit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddAssetMaintenance(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableAssetMaintenance assetMaintenance = (ParcelableAssetMaintenance)queryRequest.getAttribute("assetMaintenance");
		// Maintenance returns the asset as an installed product.
		ParcelableEvent parcelableEvent = remoteInterface.addAssetMaintenance(assetMaintenance);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableInstalledProduct>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableInstalledProduct)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_UserShift(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableUserShift shift = (ParcelableUserShift)queryRequest.getAttribute("shift");
		// The shift is read from shift and updated.
		ParcelableEvent parcelableEvent = remoteInterface.updateShift(shift);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableUserShift>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableUserShift)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetEstimateTemplateList(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Reads the fromCache key, defaulting to FALSE when absent.
		Boolean fromCache = queryRequest.hasAttribute("fromCache") ? (Boolean)queryRequest.getAttribute("fromCache") : Boolean.FALSE;
		ParcelableEvent parcelableEvent = remoteInterface.getEstimateTemplateList(fromCache);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableEstimate>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList((List<ParcelableEstimate>)parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddDeliveryItem(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableDeliveryItem item = (ParcelableDeliveryItem)queryRequest.getAttribute("deliveryItem");
		// The delivery item is sent whole and returned.
		ParcelableEvent parcelableEvent = remoteInterface.addDeliveryItem(item);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableDeliveryItem>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelableDeliveryItem)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddPoItem(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePurchaseOrder po = (ParcelablePurchaseOrder)queryRequest.getAttribute("purchaseOrder");
		Long productId = (Long)queryRequest.getAttribute("productId");
		// The order and productId go together, and the order comes back.
		ParcelableEvent parcelableEvent = remoteInterface.addPoItem(po, productId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePurchaseOrder>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePurchaseOrder)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_DeletePoItem(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePurchaseOrder po = (ParcelablePurchaseOrder)queryRequest.getAttribute("purchaseOrder");
		// The productId key is read into poItemId for the delete.
		Long poItemId = (Long)queryRequest.getAttribute("productId");
		ParcelableEvent parcelableEvent = remoteInterface.deletePoItem(po, poItemId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePurchaseOrder>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePurchaseOrder)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_editPoItem(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePurchaseOrder po = (ParcelablePurchaseOrder)queryRequest.getAttribute("purchaseOrder");
		// The edit reads productId into poItemId as well.
		Long poItemId = (Long)queryRequest.getAttribute("productId");
		ParcelableEvent parcelableEvent = remoteInterface.editPoItem(po, poItemId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePurchaseOrder>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePurchaseOrder)parcelableEvent.getObj());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetDocumentFolders(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Integer entityTypeId = (Integer)queryRequest.getAttribute("entityTypeId");
		// Folders are listed by entityTypeId.
		ParcelableEvent parcelableEvent = remoteInterface.getDocumentFolders(entityTypeId);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_GetPermit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long permitId = (Long)queryRequest.getAttribute("permitId");
		// Lookup by permitId.
		ParcelableEvent parcelableEvent = remoteInterface.getPermit(permitId);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePermit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePermit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_AddPermit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePermit permit = (ParcelablePermit)queryRequest.getAttribute("permit");
		// Add, edit and delete all read the permit key and return the permit from the event.
		ParcelableEvent parcelableEvent = remoteInterface.addPermit(permit);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePermit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePermit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_EditPermit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePermit permit = (ParcelablePermit)queryRequest.getAttribute("permit");
		ParcelableEvent parcelableEvent = remoteInterface.editPermit(permit);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePermit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePermit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SearchPermit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePermitSearchForm permitSearchForm = (ParcelablePermitSearchForm)queryRequest.getAttribute("permitSearchForm");
		// Search form under permitSearchForm.
		ParcelableEvent parcelableEvent = remoteInterface.searchPermitList(permitSearchForm);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelablePermit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_DeletePermit(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelablePermit permit = (ParcelablePermit)queryRequest.getAttribute("permit");
		ParcelableEvent parcelableEvent = remoteInterface.deletePermit(permit);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelablePermit>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setObj((ParcelablePermit)parcelableEvent.getObj());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SearchInvoices(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableInvoiceSearchForm searchForm = (ParcelableInvoiceSearchForm)queryRequest.getAttribute("searchForm");
		// Reads the shared searchForm key as a ParcelableInvoiceSearchForm.
		ParcelableEvent parcelableEvent = remoteInterface.searchInvoiceList(searchForm);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<>(queryRequest.getQueryType(), parcelableEvent);
		queryResults.setList(parcelableEvent.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_weemoConnect(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService remoteInterface) throws RemoteException {
		return null;
	}
}
