package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskComment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskSearch;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.List;

/**
 * Each performQuery_ method reads named attributes from the request, makes one call on the service
 * and wraps the returned ParcelableEvent in a result tagged with the request's query type.
 * Attributes are not validated here. A missing required value fails with NullPointerException on
 * unboxing, a wrongly boxed one with ClassCastException. RemoteException from the service is
 * passed to the caller.
 */
public class CommonQueryHandler implements BaseQueryHandler
{
    public BaseQueryResultsDTO performQuery_GetWorkOrderBilling(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // The attribute must be a Long or null; a boxed Integer under this key throws
        // ClassCastException.
        ParcelableEvent parcelable = api.getWorkOrderBillingHistoryList((Long) queryRequest.getAttribute("workOrderId"));
        ListQueryResultsDTO<Object> results = new ListQueryResultsDTO<Object>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_GetInvoicedetails(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        ParcelableEvent parcelable = api.getInvoiceDetails((Long) queryRequest.getAttribute("invoiceId"));
        ObjectQueryResultsDTO<ParcelableInvoice> results = new ObjectQueryResultsDTO<ParcelableInvoice>(
                queryRequest.getQueryType(), parcelable);
        results.setObj((ParcelableInvoice) parcelable.getObj());
        return results;
    }

    public BaseQueryResultsDTO performQuery_GetRetainer(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        ParcelableEvent parcelable = api.getRetainer((Long) queryRequest.getAttribute("customerId"));
        ObjectQueryResultsDTO<ParcelableRetainer> results = new ObjectQueryResultsDTO<ParcelableRetainer>(
                queryRequest.getQueryType(), parcelable);
        results.setObj((ParcelableRetainer) parcelable.getObj());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_AddWorkOrderFormSignature(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// Calls addFormSignature with a fixed first argument of 0, exactly as the sales order
    	// variant below does. The two methods differ only in the query type copied onto the
    	// result.
    	ParcelableEvent parcelable = api.addFormSignature(0, (ParcelableSignature)queryRequest.getAttribute("formSignature"));
    	ObjectQueryResultsDTO<ParcelableSignature> results = new ObjectQueryResultsDTO<ParcelableSignature>(
                queryRequest.getQueryType(), parcelable);
    	results.setObj((ParcelableSignature) parcelable.getObj());
        return results;
    }
    
    /**
     * Same service call and arguments as performQuery_AddWorkOrderFormSignature.
     */
    public BaseQueryResultsDTO performQuery_AddSalesOrderFormSignature(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	ParcelableEvent parcelable = api.addFormSignature(0, (ParcelableSignature)queryRequest.getAttribute("formSignature"));
    	ObjectQueryResultsDTO<ParcelableSignature> results = new ObjectQueryResultsDTO<ParcelableSignature>(
                queryRequest.getQueryType(), parcelable);
    	results.setObj((ParcelableSignature) parcelable.getObj());
        return results;
    }

    public BaseQueryResultsDTO performQuery_GetCustomerDocuments(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        ParcelableEvent parcelable = api.getCustomerDocuments((Long) queryRequest.getAttribute("customerId"));
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_GetWorkOrderLocationNotes(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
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
        // Takes no attributes from the request; only its query type is used.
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
        // entityId must be stored as Long and entityTypeId as Integer. Either cast throws
        // ClassCastException for another boxed type.
        ParcelableEvent parcelable = api.getEntityDocuments((Long) queryRequest.getAttribute("entityId"), (Integer) queryRequest.getAttribute("entityTypeId"));
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    /**
     * Status is set to success whenever deleteInvoice returns without throwing. Its return value
     * is not read, and the result carries no object or list.
     */
    public BaseQueryResultsDTO performQuery_DeleteInvoice(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        api.deleteInvoice((Long) queryRequest.getAttribute("invoiceId"));
        BaseQueryResultsDTO results = new BaseQueryResultsDTO(queryRequest.getQueryType());
        results.setStatus(QueryResultStatusType.STATUS_SUCCESS);
        return results;
    }

    public BaseQueryResultsDTO performQuery_DeleteCustomerDocument(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
        // Unboxing here makes a missing customerId fail before the document is read or the service
        // is called. A value stored as Integer instead of Long fails with ClassCastException.
        long customerId = (long) (Long) queryRequest.getAttribute("customerId");
        ParcelableEvent parcelable = api.deleteCustomerDocument((ParcelableDocument) queryRequest.getAttribute("document"),
                customerId);
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }

    public BaseQueryResultsDTO performQuery_DeleteTaskDocument(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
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
        // Both ids are unboxed before the service call, so a missing one stops the delete before
        // anything is sent.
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
        long entityId = (long) (Long) queryRequest.getAttribute("entityId");
        // Same requirements as the delete: entityId as Long, entityTypeId as Integer, both
        // present.
        int entityTypeId = (int) (Integer) queryRequest.getAttribute("entityTypeId");
        ParcelableEvent parcelable = api.addEntityDocument((ParcelableDocument) queryRequest.getAttribute("document"),
                entityId, entityTypeId);
        ListQueryResultsDTO<ParcelableDocument> results = new ListQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }
    
    /**
     * Unlike the other add-document queries, this returns the single object from the event rather
     * than a list.
     */
    public BaseQueryResultsDTO performQuery_AddFormImage(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	long formId = (long) (Long) queryRequest.getAttribute("formId");
    	ParcelableEvent parcelable = api.addFormImage((ParcelableDocument) queryRequest.getAttribute("document"), formId);
    	ObjectQueryResultsDTO<ParcelableDocument> results = new ObjectQueryResultsDTO<ParcelableDocument>(
                queryRequest.getQueryType(), parcelable);
        results.setObj((ParcelableDocument) parcelable.getObj());
        return results;
    }

    public BaseQueryResultsDTO performQuery_AddCustomerDocument(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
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
    	// The second argument is fixed at 0; no id is taken from the request.
    	ParcelableEvent parcelable = api.addEntityImage((ParcelableDocument) queryRequest.getAttribute("document"), 0);
    	ObjectQueryResultsDTO<Object> results = new ObjectQueryResultsDTO<Object>(
                queryRequest.getQueryType(), parcelable);
        results.setObj(parcelable.getObj());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_SearchTask(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// The search criteria are passed through unchanged, and the result object is left untyped
    	// for the caller to cast.
    	ParcelableTaskSearch taskSearch = (ParcelableTaskSearch) queryRequest.getAttribute("taskSearch");
    	ParcelableEvent parcelable = api.searchTaskList(taskSearch);
    	ObjectQueryResultsDTO<Object> results = new ObjectQueryResultsDTO<Object>(
                queryRequest.getQueryType(), parcelable);
        results.setObj(parcelable.getObj());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_UpdateWorkOrderProperties(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// The raw List cast is unchecked, so the element type of workOrderPropertyList is not
    	// verified before it reaches the service.
    	ParcelableEvent parcelable = api.updateWorkOrderCustomProperties((Long)queryRequest.getAttribute("workOrderId"), (List)queryRequest.getAttribute("workOrderPropertyList"));
    	// Only the event goes into the result. No object or list is set, so callers see just what
    	// the constructor takes from the event.
    	BaseQueryResultsDTO results = new BaseQueryResultsDTO(
    			queryRequest.getQueryType(), parcelable);

        return results;
    }
    
    public BaseQueryResultsDTO performQuery_AddTaskComment(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	ParcelableEvent parcelable = api.addTaskComment((Long)queryRequest.getAttribute("taskId"), (ParcelableTaskComment)queryRequest.getAttribute("taskComment"));
    	// As with the property update, no object or list is copied from the event onto the result.
    	BaseQueryResultsDTO results = new BaseQueryResultsDTO(
    			queryRequest.getQueryType(), parcelable);

        return results;
    }
    
    public BaseQueryResultsDTO performQuery_DeleteFilledForm(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	ParcelableEvent parcelable = api.deleteFilledForm((Long)queryRequest.getAttribute("filledFormFieldId"));
    	// The id passed to deleteFilledForm is read from the "filledFormFieldId" key. No object or
    	// list is copied onto the result.
    	BaseQueryResultsDTO results = new BaseQueryResultsDTO(
    			queryRequest.getQueryType(), parcelable);

        return results;
    }
    
    public BaseQueryResultsDTO performQuery_GetProductInventory(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// productId must be a Long or null. The returned object is passed on without a cast.
    	ParcelableEvent parcelable = api.getProductInventory((Long)queryRequest.getAttribute("productId"));
    	ObjectQueryResultsDTO<Object> results = new ObjectQueryResultsDTO<Object>(
    			queryRequest.getQueryType(), parcelable);
    	results.setObj(parcelable.getObj());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_UpdateWorkOrderForm(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	// formHolderType is required, because unboxing a missing value into int throws
    	// NullPointerException. The work order id is optional and falls back to 0 as the reference
    	// id.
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
    	// The result is typed Object, but this cast still requires the returned object to be a
    	// ParcelableFilledForm or null. Anything else throws ClassCastException.
    	results.setObj((ParcelableFilledForm)parcelable.getObj());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_GetWorkOrderForms(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	int formHolderType = (Integer) queryRequest.getAttribute("formHolderType");
    	// Absent attributes fall back to reading from cache and to reference id 0, so callers only
    	// set the keys they need to override.
    	boolean getFromCache = true;
    	long referenceId = 0;
    	if(queryRequest.getAttribute("getFromCache") != null){
    		getFromCache = (Boolean)queryRequest.getAttribute("getFromCache");
    	}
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
    	boolean getFromCache = true;
    	
    	if(queryRequest.getAttribute("getFromCache") != null){
    		getFromCache = (Boolean)queryRequest.getAttribute("getFromCache");
    	}
    	// Unlike performQuery_GetWorkOrderForms, no reference id is passed for the linked account
    	// list.
    	ParcelableEvent parcelable = api.getLinkedAccountFormList(formHolderType, getFromCache);
    	ListQueryResultsDTO<ParcelableFilledForm> results = new ListQueryResultsDTO<ParcelableFilledForm>(
                queryRequest.getQueryType(), parcelable);
        results.setList(parcelable.getList());
        return results;
    }
    
    public BaseQueryResultsDTO performQuery_GetWorkOrderFilledForms(BaseQueryRequestDTO queryRequest, RalmeToBackgroundService api) throws RemoteException
    {
    	int formHolderType = (Integer) queryRequest.getAttribute("formHolderType");
    	// Here workOrderId is required and unboxed directly, unlike the optional workOrderId in
    	// performQuery_UpdateWorkOrderForm. A missing value throws NullPointerException.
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
    	// assetId is required and unboxed directly. The action item is passed on as read,
    	// including null.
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
    	// The form id is read from the "mobiFormId" key, not "formId". Like workOrderId it is
    	// unboxed directly, so both keys must hold Long values.
    	long formId = (Long) queryRequest.getAttribute("mobiFormId");
    	
    	// Only a positive id overwrites the action item's work order id. A value of 0 or below
    	// leaves whatever the item already carries. When the id is positive, actionItem must be
    	// non-null or setWorkOrderId throws NullPointerException.
    	if(workOrderId > 0){
    		actionItem.setWorkOrderId(workOrderId);
    	}
    	
    	ParcelableEvent parcelable = api.getPreviouslyFilledForm(actionItem, formId);
    	ObjectQueryResultsDTO<Object> results = new ObjectQueryResultsDTO<Object>(
    			queryRequest.getQueryType(), parcelable);
    	results.setObj((ParcelableFilledForm) parcelable.getObj());
        return results;
    }
}
