package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntitySearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditSearchForm;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

/**
 * Turns query requests into calls on the background service and wraps each
 * result in a query results object.
 */
public class CommonQueryHandler implements BaseQueryHandler
{

	
	/**
	 * Runs the filled-form search on the service and returns the found forms as a list result. The
	 * event returned by the service must not be null, because its list is read right away; a null
	 * event throws NullPointerException here, not in the caller.
	 */
	@Override
	public BaseQueryResultsDTO performQuery_SearchFilledFormList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		// The attribute key must match the one the request builder used. A missing key passes null
		// straight to the service. A value of another type throws ClassCastException before any
		// remote call is made.
		ParcelableFormSearch formSearch =  (ParcelableFormSearch) queryData.getAttribute("formSearch");
		ParcelableEvent retEvent = remoteInterface.searchFilledFormList(formSearch);
		
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), retEvent);
		// The list is handed over exactly as the service put it in the event. Nothing is filtered
		// or copied here.
		ret.setList(retEvent.getList());
		
		return ret;
	}

	/**
	 * Lists the filled forms attached to one entity. The entity is identified by its id together
	 * with its type id.
	 */
	@Override
	public BaseQueryResultsDTO performQuery_GetEntityFilledFormList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
	
		Long entityId =  (Long) queryData.getAttribute("entityId");
		Integer entityTypeId = (Integer) queryData.getAttribute("entityTypeId");
		// The second argument is always 0L here. Only entityId and entityTypeId come from the
		// request.
		ParcelableEvent returnEvent = remoteInterface.getEntityFilledFormList(entityId, 0L, entityTypeId);
		
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setList(returnEvent.getList());
		return ret;
	}
	
	@Override
	public BaseQueryResultsDTO performQuery_GetGenericEntityList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableGenericEntitySearch search = (ParcelableGenericEntitySearch)
		queryData.getAttribute("search");
		ParcelableEvent returnEvent = remoteInterface.getGenericEntityList(search);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setList(returnEvent.getList());
		return ret;
	}
	/**
	 * Fetches one generic entity by id. The object in the event must be a ParcelableGenericEntity,
	 * or the cast throws.
	 */
	private BaseQueryResultsDTO performQuery_GetGenericEntity(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		Long genericEntityId = (Long) queryData.getAttribute("genericEntityId");
		
		ParcelableEvent returnEvent = remoteInterface.getGenericEntity(genericEntityId);
		ObjectQueryResultsDTO<ParcelableGenericEntity> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableGenericEntity) returnEvent.getObj());
		return ret;
	}
	
	/**
	 * Sends a new generic entity to the service and returns the object the service puts back in
	 * the event.
	 */
	private BaseQueryResultsDTO performQuery_AddGenericEntity(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableGenericEntity parcelableGE = (ParcelableGenericEntity) queryData.getAttribute("genericEntity"); 
		ParcelableEvent returnEvent = remoteInterface.addGenericEntity(parcelableGE);

		ObjectQueryResultsDTO<ParcelableGenericEntity> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableGenericEntity) returnEvent.getObj());
		return ret;
	}
	
	/**
	 * Sends the edited generic entity and returns the object the service puts back in the event.
	 */
	private BaseQueryResultsDTO performQuery_EditGenericEntity(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableGenericEntity parcelableGE = (ParcelableGenericEntity) queryData.getAttribute("genericEntity"); 
		ParcelableEvent returnEvent = remoteInterface.editGenericEntity(parcelableGE);

		ObjectQueryResultsDTO<ParcelableGenericEntity> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableGenericEntity) returnEvent.getObj());
		return ret;
	}
	
	/**
	 * Unlike the sales return deletes, this keeps the object the service returns in the event.
	 */
	private BaseQueryResultsDTO performQuery_DeleteGenericEntity(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableGenericEntity parcelableGE = (ParcelableGenericEntity) queryData.getAttribute("genericEntity"); 
		ParcelableEvent returnEvent = remoteInterface.deleteGenericEntity(parcelableGE);

		ObjectQueryResultsDTO<ParcelableGenericEntity> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableGenericEntity) returnEvent.getObj());
		return ret;
	}
	
	/**
	 * Lists the planograms of one store. A missing storeId reaches the service as null.
	 */
	private BaseQueryResultsDTO performQuery_GetStorePlanogramList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		Long storeId = (Long) queryData.getAttribute("storeId");
		ParcelableEvent ev = remoteInterface.getStorePlanogramList(storeId);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), ev);
		ret.setList(ev.getList());

		return ret;
	}
	
	/**
	 * Both ids go to the service in this order: store first, then planogram. Either one may arrive
	 * as null if the request lacks it.
	 */
	private BaseQueryResultsDTO performQuery_GetStorePlanogramAuditList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		Long storeId = (Long) queryData.getAttribute("storeId");
		Long planogramId = (Long) queryData.getAttribute("planogramId");
		
		ParcelableEvent ev = remoteInterface.getStorePlanogramAuditList(storeId, planogramId);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), ev);
		ret.setList(ev.getList());

		return ret;
	}	
	
	/**
	 * Saves a planogram audit. The returned object must be a ParcelablePlanogramAudit.
	 */
	private BaseQueryResultsDTO performQuery_savePlanogramAudit(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		ParcelablePlanogramAudit audit =  (ParcelablePlanogramAudit) queryData.getAttribute("planogramAudit");
		ParcelableEvent ev = remoteInterface.savePlanogramAudit(audit);
		ObjectQueryResultsDTO ret = new ObjectQueryResultsDTO(queryData.getQueryType(),ev);
		ret.setObj((ParcelablePlanogramAudit) ev.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_getPlanogramAudit(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		Long planogramAuditId =  (Long) queryData.getAttribute("planogramAuditId");
		ParcelableEvent ev = remoteInterface.getPlanogramAudit(planogramAuditId);
		ObjectQueryResultsDTO ret = new ObjectQueryResultsDTO(queryData.getQueryType(),ev);
		ret.setObj((ParcelablePlanogramAudit) ev.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_getPlanogram(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {

		Long planogramId =  (Long) queryData.getAttribute("planogramId");
		ParcelableEvent retEvent = remoteInterface.getPlanogram(planogramId);
		
		ObjectQueryResultsDTO<ParcelablePlanogram> ret = new ObjectQueryResultsDTO(queryData.getQueryType(),retEvent);
		ret.setObj((ParcelablePlanogram) retEvent.getObj());
		return ret;
	}
	
	/**
	 * The project id and the action come from separate attributes. The service call takes the
	 * project id first.
	 */
	private BaseQueryResultsDTO performQuery_AddProjectAction(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEntityAction entityAction = (ParcelableEntityAction) queryData.getAttribute("entityAction");
		Long projectId = (Long) queryData.getAttribute("projectId");
		ParcelableEvent retEvent = remoteInterface.addProjectAction(projectId, entityAction);
		ObjectQueryResultsDTO<ParcelableEntityAction> ret = new ObjectQueryResultsDTO(queryData.getQueryType(),retEvent);
		ret.setObj((ParcelableEntityAction) retEvent.getObj());

		return ret;
	}
	
	/**
	 * The asset travels as a ParcelableInstalledProduct, and the same type is expected back in the
	 * event.
	 */
	private BaseQueryResultsDTO performQuery_AssignAssetToUser(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableInstalledProduct ipro=  (ParcelableInstalledProduct) queryData.getAttribute("asset");
		ParcelableEvent ev = remoteInterface.assignAssetToUser(ipro);
		ObjectQueryResultsDTO ret = new ObjectQueryResultsDTO(queryData.getQueryType(),ev);
		ret.setObj((ParcelableInstalledProduct) ev.getObj());
		return ret;
	}
	
	/**
	 * Lists the forms of the block named by formHolderType. The body is the same as
	 * performQuery_GetSalesReturnForms, so both queries reach getFormList the same way and their
	 * results differ only in the query type they carry.
	 */
	@Override
	public BaseQueryResultsDTO performQuery_GetSalesOrderReturnForms(
			BaseQueryRequestDTO queryData,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		Integer block = (Integer) queryData.getAttribute("formHolderType");		
		// getFromCache is optional and defaults to true. Only a Boolean stored under that key can
		// turn caching off; a value of another type fails the cast.
		Boolean fromCache = true;
		if(queryData.getAttribute("getFromCache") != null)
			fromCache = (Boolean) queryData.getAttribute("getFromCache");
		
		// The third argument is always 0L. formHolderType and getFromCache are the only inputs
		// taken from the request.
		ParcelableEvent returnList = remoteInterface.getFormList(block, fromCache.booleanValue(), 0L);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnList);
		ret.setList(returnList.getList());
		return ret;
	}
	/**
	 * Reads one sales order return by salesReturnId. It calls getSalesOrderReturn, not
	 * getSalesReturn.
	 */
	private BaseQueryResultsDTO performQuery_GetSalesOrderReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		Long salesReturnId = (Long) queryData.getAttribute("salesReturnId");
		
		ParcelableEvent returnEvent = remoteInterface.getSalesOrderReturn(salesReturnId);
		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}	
	
	private BaseQueryResultsDTO performQuery_AddSalesOrderReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn parcelableSO = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		ParcelableEvent returnEvent = remoteInterface.addSalesOrderReturn(parcelableSO);

		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_EditSalesOrderReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn parcelableSO = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		ParcelableEvent returnEvent = remoteInterface.editSalesOrderReturn(parcelableSO);

		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_DeleteSalesOrderReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn parcelableSO = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		ParcelableEvent returnEvent = remoteInterface.deleteSalesOrderReturn(parcelableSO);

		ObjectQueryResultsDTO ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		// A delete result never carries an object. Whatever the service put in the event is
		// dropped, and callers get only the event.
		ret.setObj(null);
		return ret;
	}
	
	/**
	 * Searches sales order returns with a ParcelableSalesSearchForm. The same form type is used
	 * for the sales return search.
	 */
	private BaseQueryResultsDTO performQuery_SearchSalesOrderReturnList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesSearchForm parcelableSearchForm = (ParcelableSalesSearchForm) queryData.getAttribute("salesSearchForm"); 
		ParcelableEvent returnEvent = remoteInterface.searchSalesOrderReturn(parcelableSearchForm);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setList(returnEvent.getList());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_AddSalesOrderReturnItem(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn returnObj = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		Long productId = (Long) queryData.getAttribute("productId"); 
		ParcelableEvent returnEvent = remoteInterface.addSalesOrderReturnItem(returnObj,productId);
		// The event object is read as a ParcelableSalesOrder, not as the ParcelableSalesReturn
		// that was sent. If the service puts another type there, ClassCastException is thrown
		// here.
		ObjectQueryResultsDTO<ParcelableSalesOrder> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesOrder) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_DeleteSalesOrderReturnItem(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn returnObj = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		Long productId = (Long) queryData.getAttribute("productId"); 
		ParcelableEvent returnEvent = remoteInterface.deleteSalesOrderReturnItem(returnObj, productId);

		ObjectQueryResultsDTO<ParcelableSalesOrder> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesOrder) returnEvent.getObj());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_editSalesOrderReturnItem(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn returnObj = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		Long productId = (Long) queryData.getAttribute("productId"); 
		ParcelableEvent returnEvent = remoteInterface.editSalesOrderReturnItem(returnObj, productId);
		ObjectQueryResultsDTO<ParcelableSalesOrder> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesOrder) returnEvent.getObj());
		return ret;
	}
	
	/**
	 * Checkout returns the return object from the event, cast to ParcelableSalesReturn.
	 */
	private BaseQueryResultsDTO performQuery_CheckoutSalesOrderReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn parcelableSO = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		ParcelableEvent returnEvent = remoteInterface.checkoutSalesOrderReturn(parcelableSO);

		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}
	
	/**
	 * Same steps and defaults as performQuery_GetSalesOrderReturnForms. When getFromCache is
	 * absent, the call asks for the cached list.
	 */
	@Override
	public BaseQueryResultsDTO performQuery_GetSalesReturnForms(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		Integer block = (Integer) queryData.getAttribute("formHolderType");		
		Boolean fromCache = true;
		if(queryData.getAttribute("getFromCache") != null)
			fromCache = (Boolean) queryData.getAttribute("getFromCache");
		
		ParcelableEvent returnList = remoteInterface.getFormList(block, fromCache.booleanValue(), 0L);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnList);
		ret.setList(returnList.getList());
		return ret;
	}
	/**
	 * Reads one sales return by the same salesReturnId key that the sales order return lookup
	 * uses.
	 */
	private BaseQueryResultsDTO performQuery_GetSalesReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		Long salesReturnId = (Long) queryData.getAttribute("salesReturnId");
		
		ParcelableEvent returnEvent = remoteInterface.getSalesReturn(salesReturnId);
		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}	
	
	private BaseQueryResultsDTO performQuery_AddSalesReturn(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn parcelableSO = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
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
		// As with the sales order return delete, any object in the event is dropped. Only the
		// event reaches the caller.
		ret.setObj(null);
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_SearchSalesReturnList(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesSearchForm parcelableSearchForm = (ParcelableSalesSearchForm) queryData.getAttribute("salesSearchForm"); 
		ParcelableEvent returnEvent = remoteInterface.searchSalesReturn(parcelableSearchForm);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setList(returnEvent.getList());
		return ret;
	}
	
	private BaseQueryResultsDTO performQuery_AddSalesReturnItem(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableSalesReturn returnObj = (ParcelableSalesReturn) queryData.getAttribute("salesReturn"); 
		Long productId = (Long) queryData.getAttribute("productId"); 
		ParcelableEvent returnEvent = remoteInterface.addSalesReturnItem(returnObj,productId);
		// The result object is cast to ParcelableSalesOrder, as in the other item methods. The
		// service must return that type in the event.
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
		ParcelableEvent returnEvent = remoteInterface.checkoutSalesReturn(parcelableSO);

		ObjectQueryResultsDTO<ParcelableSalesReturn> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableSalesReturn) returnEvent.getObj());
		return ret;
	}
	
	/**
	 * The input is a credit update, but the result object is the customer as returned by the
	 * service.
	 */
	private BaseQueryResultsDTO performQuery_EditCustomerCredit(BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
			
		ParcelableCustomerCreditUpdate creditUpdate = (ParcelableCustomerCreditUpdate) queryData.getAttribute("customerCredit"); 
		ParcelableEvent returnEvent = remoteInterface.editCustomerCredit(creditUpdate);
		
		ObjectQueryResultsDTO<ParcelableCustomer> ret = new ObjectQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setObj((ParcelableCustomer) returnEvent.getObj());
		return ret;
	}
	
	/**
	 * The request key is stockAuditSearchForm, and the service call is searchStockAuditList. The
	 * result is the list from the event.
	 */
	private BaseQueryResultsDTO performQuery_GetStockAuditList(
			BaseQueryRequestDTO queryData, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableStockAuditSearchForm stockAuditSearchForm = (ParcelableStockAuditSearchForm) queryData.getAttribute("stockAuditSearchForm");
		ParcelableEvent returnEvent = remoteInterface.searchStockAuditList(stockAuditSearchForm);
		ListQueryResultsDTO ret = new ListQueryResultsDTO(queryData.getQueryType(), returnEvent);
		ret.setList(returnEvent.getList());
		return ret;
	}
}
