package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpenseDashboard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpenseSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAdjustment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockReceival;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockReceivalSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockTransfer;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

/**
 * Adapts UI query requests to calls on RalmeToBackgroundService. Every handler runs the same
 * steps in the same order. It reads typed attributes from the request by key, makes one remote
 * call, then wraps the returned ParcelableEvent in a results DTO tagged with the request's query
 * type. The casts are unchecked. An attribute stored under the right key with the wrong type
 * throws ClassCastException, and a missing attribute reaches the remote call as null.
 * RemoteException is never caught here and always propagates to the caller.
 */
public class CommonQueryHandler implements BaseQueryHandler {

	private BaseQueryResultsDTO performQuery_CheckoutPurchaseOrder(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelablePurchaseOrder p = (ParcelablePurchaseOrder) requestDTO.getAttribute("purchaseOrder");

		ParcelableEvent pr = remoteInterface.checkoutPurchaseOrder(p);

		ObjectQueryResultsDTO<ParcelablePurchaseOrder> resultsDTO = new ObjectQueryResultsDTO<ParcelablePurchaseOrder>(
				requestDTO.getQueryType(), pr);
		// The event's object must be a ParcelablePurchaseOrder or null, or this cast throws
		// ClassCastException. A null event from the remote call throws NullPointerException here
		// before anything is returned.
		resultsDTO.setObj((ParcelablePurchaseOrder) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_AddPurchaseOrderItem(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		// The key is "purchaseOrder", but the value is cast to ParcelablePurchaseRequest. The
		// checkout handler above casts the same key to ParcelablePurchaseOrder instead. Callers of
		// the item queries must therefore store a purchase request under this key, or the cast
		// fails.
		ParcelablePurchaseRequest p = (ParcelablePurchaseRequest) requestDTO.getAttribute("purchaseOrder");
		Long productId = (Long) requestDTO.getAttribute("productId");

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

		// The same key rule as the item handlers applies here: "purchaseOrder" must hold a
		// ParcelablePurchaseRequest, not a ParcelablePurchaseOrder.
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
		// The type id and the entity are read independently. Nothing here checks that they agree.
		Integer r = (Integer) requestDTO.getAttribute("entityTypeId");

		ParcelableEvent pr = remoteInterface.deleteEntity(r, b);

		ObjectQueryResultsDTO<ParcelableBaseEntity> resultsDTO = new ObjectQueryResultsDTO<ParcelableBaseEntity>(
				requestDTO.getQueryType(), pr);
		// A delete has no entity to hand back, so the object is always null. Callers read the
		// outcome only from the event passed to the constructor.
		resultsDTO.setObj(null);
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_AddEntity(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableBaseEntity b = (ParcelableBaseEntity) requestDTO.getAttribute("entity");
		Integer r = (Integer) requestDTO.getAttribute("entityTypeId");
		ParcelableEvent pr = remoteInterface.addEntity(r, b);

		ObjectQueryResultsDTO<ParcelableBaseEntity> resultsDTO = new ObjectQueryResultsDTO<ParcelableBaseEntity>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableBaseEntity) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_DeleteNonAvailability(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		Long propId = (Long) requestDTO.getAttribute("timeOffId");
		// The boxed flag is passed without a default, unlike getFromCache in the form handlers. If
		// the attribute is absent, null is passed on.
		Boolean deleteRepeating = (Boolean) requestDTO.getAttribute("deleteRepeating");

		ParcelableEvent pr = remoteInterface.deleteNonAvailability(propId, deleteRepeating);

		ObjectQueryResultsDTO<ParcelableBaseEntity> resultsDTO = new ObjectQueryResultsDTO<ParcelableBaseEntity>(
				requestDTO.getQueryType(), pr);
		// The object is always null; the event passed to the constructor is the only result.
		resultsDTO.setObj(null);
		return resultsDTO;
	}
	private BaseQueryResultsDTO performQuery_SearchEntity(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableEntitySearchForm b = (ParcelableEntitySearchForm) requestDTO.getAttribute("entitySearchForm");
		Integer r = (Integer) requestDTO.getAttribute("entityTypeId");
		ParcelableEvent pr = remoteInterface.searchEntity(r, b);

		ListQueryResultsDTO<ParcelableBaseEntity> resultsDTO = new ListQueryResultsDTO<ParcelableBaseEntity>(
				requestDTO.getQueryType(), pr);
		// The event's list is taken as is. An empty list and a null list both pass through
		// unchanged.
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetEntity(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		Integer entityTypeId = (Integer) requestDTO.getAttribute("entityTypeId");
		Long id = (Long) requestDTO.getAttribute("entityId");

		ParcelableEvent pevent = remoteInterface.getEntity(entityTypeId, id);

		ObjectQueryResultsDTO<ParcelableBaseEntity> resultsDTO = new ObjectQueryResultsDTO<ParcelableBaseEntity>(
				requestDTO.getQueryType(), pevent);
		resultsDTO.setObj((ParcelableBaseEntity) pevent.getObj());
		return resultsDTO;
	}


	public BaseQueryResultsDTO performQuery_GetEntityForms(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		Integer formHolderType = (Integer) requestDTO.getAttribute("formHolderType");
		boolean getFromCache = true;
		// getFromCache defaults to true, and only an explicit Boolean in the request turns it off.
		// A non-Boolean value under this key throws ClassCastException.
		if (requestDTO.getAttribute("getFromCache") != null)
			getFromCache = ((Boolean) requestDTO.getAttribute("getFromCache")).booleanValue();

		// The third argument is always 0L, both from this handler and from the estimate forms
		// handler.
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
		
		// Unlike the other delete handlers, this one returns whatever object the event carries
		// instead of forcing it to null.
		resultsDTO.setObj((ParcelableExpense) pr.getObj());
		return resultsDTO;
	}






	private BaseQueryResultsDTO performQuery_DeleteEstimateItem(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		// The product id is read first, but deleteEstimateItem takes the estimate first. Keep that
		// argument order when editing.
		Long q = (Long) requestDTO.getAttribute("productId");
		ParcelableEstimate b = (ParcelableEstimate) requestDTO.getAttribute("estimate");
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
		// As with the entity delete, the object is always null and only the event reports the
		// result.
		resultsDTO.setObj(null);
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_EditEstimate(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableEstimate b = (ParcelableEstimate) requestDTO.getAttribute("estimate");
		ParcelableEvent pr = remoteInterface.editEstimate(b);

		ObjectQueryResultsDTO<ParcelableEstimate> resultsDTO = new ObjectQueryResultsDTO<ParcelableEstimate>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableEstimate) pr.getObj());
		return resultsDTO;
	}



	private BaseQueryResultsDTO performQuery_CheckoutEstimate(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableEstimate b = (ParcelableEstimate) requestDTO.getAttribute("estimate");
		ParcelableEvent pr = remoteInterface.checkoutEstimate(b);

		ObjectQueryResultsDTO<ParcelableEstimate> resultsDTO = new ObjectQueryResultsDTO<ParcelableEstimate>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableEstimate) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_AddEstimate(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableEstimate b = (ParcelableEstimate) requestDTO.getAttribute("estimate");
		ParcelableEvent pr = remoteInterface.addEstimate(b);

		ObjectQueryResultsDTO<ParcelableEstimate> resultsDTO = new ObjectQueryResultsDTO<ParcelableEstimate>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableEstimate) pr.getObj());
		return resultsDTO;
	}

	/**
	 * This handler matches performQuery_GetEntityForms step for step. Both call getFormList, and
	 * only the formHolderType the caller supplies tells entity forms from estimate forms.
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
		ParcelableEvent pr = remoteInterface.addJobCosting(b);

		ObjectQueryResultsDTO<ParcelableExpense> resultsDTO = new ObjectQueryResultsDTO<ParcelableExpense>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableExpense) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_EditJobCosting(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableExpense b = (ParcelableExpense) requestDTO.getAttribute("expense");
		ParcelableEvent pr = remoteInterface.editJobCosting(b);

		ObjectQueryResultsDTO<ParcelableExpense> resultsDTO = new ObjectQueryResultsDTO<ParcelableExpense>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableExpense) pr.getObj());
		return resultsDTO;
	}

	private BaseQueryResultsDTO performQuery_SearchJobCostingList(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableExpenseSearchForm b = (ParcelableExpenseSearchForm) requestDTO.getAttribute("expenseSearchForm");
		ParcelableEvent pr = remoteInterface.searchJobCostingList(b);

		ListQueryResultsDTO<ParcelableExpense> resultsDTO = new ListQueryResultsDTO<ParcelableExpense>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}



	private BaseQueryResultsDTO performQuery_GetJobCosting(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		Long b = (Long) requestDTO.getAttribute("expenseId");
		ParcelableEvent pr = remoteInterface.getJobCosting(b);

		ObjectQueryResultsDTO<ParcelableExpense> resultsDTO = new ObjectQueryResultsDTO<ParcelableExpense>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableExpense) pr.getObj());
		return resultsDTO;
	}


	private BaseQueryResultsDTO performQuery_AddStockReceival(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableStockReceival b = (ParcelableStockReceival) requestDTO.getAttribute("stockReceival");
		ParcelableEvent pr = remoteInterface.addStockReceival(b);

		ObjectQueryResultsDTO<ParcelableStockReceival> resultsDTO = new ObjectQueryResultsDTO<ParcelableStockReceival>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableStockReceival) pr.getObj());
		return resultsDTO;
	}


	private BaseQueryResultsDTO performQuery_UpdateStockReceival(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableStockReceival b = (ParcelableStockReceival) requestDTO.getAttribute("stockReceival");
		ParcelableEvent pr = remoteInterface.updateStockReceival(b);

		ObjectQueryResultsDTO<ParcelableStockReceival> resultsDTO = new ObjectQueryResultsDTO<ParcelableStockReceival>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableStockReceival) pr.getObj());
		return resultsDTO;
	}





	private BaseQueryResultsDTO performQuery_TransferStock(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableStockTransfer b = (ParcelableStockTransfer) requestDTO.getAttribute("transferStock");
		ParcelableEvent pr = remoteInterface.transferStock(b);

		ObjectQueryResultsDTO<ParcelableStockTransfer> resultsDTO = new ObjectQueryResultsDTO<ParcelableStockTransfer>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableStockTransfer) pr.getObj());
		return resultsDTO;
	}




	private BaseQueryResultsDTO performQuery_GetStockReceivals(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableStockReceivalSearchForm b = (ParcelableStockReceivalSearchForm) requestDTO.getAttribute("stockReceivalSearchForm");
		ParcelableEvent pr = remoteInterface.getStockReceivalList(b);

		// The list is declared with ParcelableEvent elements, not stock receivals. Generics are
		// erased, so nothing here checks what the list actually contains.
		ListQueryResultsDTO<ParcelableEvent> resultsDTO = new ListQueryResultsDTO<ParcelableEvent>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}



	private BaseQueryResultsDTO performQuery_AdjustStock(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableStockAdjustment s = (ParcelableStockAdjustment) requestDTO.getAttribute("stockAdjustment");
		ParcelableEvent pr = remoteInterface.adjustStock(s);

		// The input is an adjustment, but the result object is the ParcelableProduct the event
		// carries. Callers receive a product, not the adjustment record.
		ObjectQueryResultsDTO<ParcelableProduct> resultsDTO = new ObjectQueryResultsDTO<ParcelableProduct>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableProduct) pr.getObj());
		return resultsDTO;
	}


	private BaseQueryResultsDTO performQuery_UpdateStockAudit(
			BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableStockAudit s = (ParcelableStockAudit) requestDTO.getAttribute("stockAudit");
		ParcelableEvent pr = remoteInterface.updateStockAudit(s);

		ObjectQueryResultsDTO<ParcelableStockAudit> resultsDTO = new ObjectQueryResultsDTO<ParcelableStockAudit>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj((ParcelableStockAudit) pr.getObj());
		return resultsDTO;
	}



	private BaseQueryResultsDTO performQuery_GetCheckList(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {

		ParcelableEvent list = remoteInterface.getCheckList();

		// ListQueryResultsDTO is used raw, so the element type is unchecked. Callers must cast
		// each element themselves.
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(
				requestDTO.getQueryType(), list);
		resultsDTO.setList(list.getList());
		return resultsDTO;
	}
	private BaseQueryResultsDTO performQuery_GetExpenseDashboardList(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableExpenseDashboard b = (ParcelableExpenseDashboard) requestDTO.getAttribute("expenseDashboard");

		ParcelableEvent pr = remoteInterface.getExpenseDashboardList(b);

		ListQueryResultsDTO<ParcelableExpenseDashboard> resultsDTO = new ListQueryResultsDTO<ParcelableExpenseDashboard>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}
	
	private BaseQueryResultsDTO performQuery_SearchLoadItem(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The search string is passed unchanged, so an empty or null string reaches searchLoadItem
		// as it is.
		String b = (String) requestDTO.getAttribute("searchString");
		ParcelableEvent pr = remoteInterface.searchLoadItem(b);

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}


	private BaseQueryResultsDTO performQuery_SendLoadEvent(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		
		ParcelableLoadEvent b = (ParcelableLoadEvent) requestDTO.getAttribute("loadEvent");
		ParcelableEvent pr = remoteInterface.sendLoadEvent(b);

		ObjectQueryResultsDTO<ParcelableLoadEvent> resultsDTO = new ObjectQueryResultsDTO<ParcelableLoadEvent>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setObj( (ParcelableLoadEvent)pr.getObj());
		return resultsDTO;
	}
	
	private BaseQueryResultsDTO performQuery_GetLoadItemList(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// If the attribute is absent, userId is null. It is passed to getLoadItemList without a
		// check.
		Long userId= (Long) requestDTO.getAttribute("userId");
		ParcelableEvent pr = remoteInterface.getLoadItemList(userId);

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}
	
	private BaseQueryResultsDTO performQuery_GetUnloadItemList(BaseQueryRequestDTO requestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// If the attribute is absent, userId is null. It is passed to getUnloadItemList without a
		// check.
		Long userId= (Long) requestDTO.getAttribute("userId");
		ParcelableEvent pr = remoteInterface.getUnloadItemList(userId);

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(
				requestDTO.getQueryType(), pr);
		resultsDTO.setList(pr.getList());
		return resultsDTO;
	}

}
