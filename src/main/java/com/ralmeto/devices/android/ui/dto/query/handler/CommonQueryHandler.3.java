package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomersNearBy;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminderSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesSearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPartUsed;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

/**
 * Each query reads named attributes from the request, calls the matching service method and wraps
 * the returned ParcelableEvent. List queries copy data.getList() into a ListQueryResultsDTO.
 * Single-object queries cast data.getObj() into an ObjectQueryResultsDTO. An attribute stored
 * under another type throws ClassCastException at its cast. An attribute cast to a primitive
 * throws NullPointerException if it is missing.
 */
public class CommonQueryHandler  implements BaseQueryHandler  {
	public BaseQueryResultsDTO performQuery_GetBrainTreeClientToken(BaseQueryRequestDTO queryRequestDTO,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		Long activid = (Long)queryRequestDTO.getAttribute("customerId");
		ParcelableEvent data = remoteInterface.getBrainTreeClientToken(activid);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO(queryRequestDTO.getQueryType(), data);
		// The token string is unwrapped and put into a new ParcelableString, so the result does
		// not hold the event's own object. getObj() must hold a ParcelableString; anything else
		// fails the cast, and null fails at getStr().
		queryResults.setObj(new ParcelableString(((ParcelableString)data.getObj()).getStr()));
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetSalesOrderTypeList(BaseQueryRequestDTO queryRequestDTO,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent data = remoteInterface.getSalesOrderTypeList();
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	/**
	 * formHolderType must be stored as an Integer. The getFromCache flag falls back to true only
	 * when the attribute is absent, not when it is false.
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
		// Each attribute is unboxed, so each must be present and of the boxed type of its cast.
		// productId must be a Long (an Integer fails the cast), qty a Double and removeFlag a
		// Boolean. qty is cut to an int toward zero: 2.9 gives 2 and -1.5 gives -1. NaN gives 0,
		// and values past the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
		ParcelableEvent parcelableEvent = remoteInterface.updateLocalInventory(
				(long)queryRequestDTO.getAttribute("productId")
				,(int) (double) queryRequestDTO.getAttribute("qty")
				,(String) queryRequestDTO.getAttribute("serialNumbers")
				,(boolean) queryRequestDTO.getAttribute("removeFlag")
		);
		ObjectQueryResultsDTO queryResultsDTO = new ObjectQueryResultsDTO<ParcelableEvent>(queryRequestDTO.getQueryType(), parcelableEvent);
		// The payload is the Boolean from isBooleanResult(), not the event's object. Callers must
		// read a Boolean from getObj() here, whatever the generic type says.
		queryResultsDTO.setObj(parcelableEvent.isBooleanResult());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_GetPendingSalesOrderList(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent data = remoteInterface.getPendingSalesOrderList(
				(Long)queryRequestDTO.getAttribute("customerId")
				);
		// The generic argument is not checked at run time. The list is passed on as the service
		// returned it.
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableTimesheet>(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_GetUserProductList(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent data = remoteInterface.getUserProductList();
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_UpdateMatchedPoi(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// Both ids are read as Long and passed on unchanged. An Integer stored under either key
		// fails the cast.
		Long timesheetId = (Long)queryRequestDTO.getAttribute("timesheetId");
		Long poiId = (Long)queryRequestDTO.getAttribute("poiId");
		ParcelableEvent parcelableEvent = remoteInterface.updateTimesheetMatchedPoi(timesheetId, poiId);
		ObjectQueryResultsDTO<ParcelableTimesheet> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableTimesheet>(queryRequestDTO.getQueryType(), parcelableEvent);
		// The result carries the timesheet the service sent back after the update, not anything
		// built from the request.
		queryResultsDTO.setObj((ParcelableTimesheet)parcelableEvent.getObj());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_GetSalesOrder(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.getSalesOrder((Long)queryRequestDTO.getAttribute("salesOrderId"));
		ObjectQueryResultsDTO<ParcelableSalesOrder> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableSalesOrder>(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableSalesOrder)parcelableEvent.getObj());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_UpdatePendingSalesOrder(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The same "salesOrder" attribute serves update, add, online add, edit and delete. Each
		// caller must store a ParcelableSalesOrder under that key.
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
		ParcelableEvent data = remoteInterface.getSalesOrderList((Long)queryRequestDTO.getAttribute("customerId"));
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableSalesOrder>(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SearchSalesOrderList(BaseQueryRequestDTO queryRequestDTO,RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent data = remoteInterface.searchSalesOrderList(
				(ParcelableSalesSearchForm) queryRequestDTO.getAttribute("salesSearchForm")
		);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableSalesOrder>(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	private BaseQueryResultsDTO performQuery_SearchReminderList(BaseQueryRequestDTO queryRequestDTO,RalmeToBackgroundService remoteInterface) throws RemoteException {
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
		ParcelableEvent parcelableEvent = remoteInterface.getNotificationInfo();
		ObjectQueryResultsDTO<ParcelableEvent> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableEvent>(queryRequestDTO.getQueryType(), parcelableEvent);
		// The notification info is itself a ParcelableEvent nested in the returned event's object.
		// The result holds that inner event, not the outer one.
		queryResultsDTO.setObj((ParcelableEvent)parcelableEvent.getObj());
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_DeleteSalesOrder(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.deleteSalesOrder((ParcelableSalesOrder)queryRequestDTO.getAttribute("salesOrder"));
		ObjectQueryResultsDTO<ParcelableSalesOrder> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableSalesOrder>(queryRequestDTO.getQueryType(), parcelableEvent);
		// A delete returns no object. getObj() is null here, so callers must judge the outcome
		// from the result's status alone.
		queryResultsDTO.setObj(null);
		return queryResultsDTO;
	}

	private BaseQueryResultsDTO performQuery_SavedWorkOrderSearche(BaseQueryRequestDTO queryRequestDTO,RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent data = remoteInterface.getSavedWorkOrderSearch();
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrderSearch>(queryRequestDTO.getQueryType(), data);
		// A null from getObj() passes the cast, so with no saved search the result simply holds
		// null.
		queryResults.setObj((ParcelableWorkOrderSearch) data.getObj());
		return queryResults;
	}
	private BaseQueryResultsDTO performQuery_removeCache(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.removeCache();
		ObjectQueryResultsDTO<ParcelableEvent> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableEvent>(queryRequestDTO.getQueryType(), parcelableEvent);
		// The status is set to success right after construction, once removeCache() returns
		// without throwing. No field of the returned event is read here.
		queryResultsDTO.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		return queryResultsDTO;
	}
	private BaseQueryResultsDTO performQuery_AddCustomerNote(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent parcelableEvent = remoteInterface.addCustomerNote(
				(ParcelableNote)queryRequestDTO.getAttribute("note"),
				(Long)queryRequestDTO.getAttribute("customerId"));
		ObjectQueryResultsDTO<ParcelableEvent> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableEvent>(queryRequestDTO.getQueryType(), parcelableEvent);
		// The note returned by the service is unwrapped as a nested ParcelableEvent. In contrast,
		// performQuery_AddEntityNote casts the same slot to ParcelableNote. The two services must
		// keep these shapes apart.
		queryResultsDTO.setObj((ParcelableEvent)parcelableEvent.getObj());
		return queryResultsDTO;
	}
	private BaseQueryResultsDTO performQuery_AddEntityNote(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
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
		// workOrderId is unboxed, so it must be present and stored as a Long. The same value is
		// used for both the add and the reload.
		long workOrderId = (long)queryRequestDTO.getAttribute("workOrderId");
		// The event returned by the add is dropped. The result is built only from the reload
		// below, which must run after the add for the new note to show.
		remoteInterface.addWorkOrderNote(parcelableNote,workOrderId);
		// Reload the work order so the result carries the new note
		ParcelableEvent parcelableEvent = remoteInterface.getWorkOrder(workOrderId);
		ObjectQueryResultsDTO<ParcelableWorkOrder> queryResultsDTO = new ObjectQueryResultsDTO<ParcelableWorkOrder>(queryRequestDTO.getQueryType(), parcelableEvent);
		queryResultsDTO.setObj((ParcelableWorkOrder) parcelableEvent.getObj());
		return queryResultsDTO;
	}
	public BaseQueryResultsDTO performQuery_SendEmergencyMessage(BaseQueryRequestDTO queryRequestDTO,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The service returns nothing read here. A failure can reach the caller only as a thrown
		// RemoteException.
		remoteInterface.sendEmergencyMessage((ParcelableEmergency)queryRequestDTO.getAttribute("emergency"));
		// The result is a plain BaseQueryResultsDTO with no payload. Callers get only the query
		// type and the success status.
		BaseQueryResultsDTO queryResults = new BaseQueryResultsDTO(queryRequestDTO.getQueryType());
		queryResults.setStatus(QueryResultStatusType.STATUS_SUCCESS);
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_NearByCustomerSearch(BaseQueryRequestDTO queryRequestDTO,RalmeToBackgroundService remoteInterface) throws RemoteException {
		// The search form is passed through whole. The result list holds whatever the service
		// found for it, unchanged.
		ParcelableEvent data = remoteInterface.getNearByCustomers(
				(ParcelableCustomersNearBy) queryRequestDTO.getAttribute("customerSearch")
		);
		ListQueryResultsDTO queryResults = new ListQueryResultsDTO<ParcelableCustomer>(queryRequestDTO.getQueryType(), data);
		queryResults.setList(data.getList());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_StartActivity(BaseQueryRequestDTO queryRequestDTO,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent data = remoteInterface.startActivity(
				(ParcelableActivity)queryRequestDTO.getAttribute("activity")
		);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableActivity>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableActivity) data.getObj());
		return queryResults;
	}

	public BaseQueryResultsDTO performQuery_ChangeActivityStatus(BaseQueryRequestDTO queryRequestDTO,
			RalmeToBackgroundService remoteInterface) throws RemoteException {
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
		// The "removeFlag" attribute is unboxed here. It must be a non-null Boolean, or the query
		// throws before the service is called.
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
		ParcelableEvent data = remoteInterface.addCustomer((ParcelableCustomer)queryRequestDTO.getAttribute("customer"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableCustomer>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableCustomer) data.getObj());
		return queryResults;
	}
	public BaseQueryResultsDTO performQuery_EditCustomer(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableEvent data = remoteInterface.editCustomer((ParcelableCustomer)queryRequestDTO.getAttribute("customer"));
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableCustomer>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableCustomer) data.getObj());
		return queryResults;
	}
	public BaseQueryResultsDTO performQuery_UpdateDeliveryItem(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableDeliveryItem parcelableDeliveryItem = (ParcelableDeliveryItem)queryRequestDTO.getAttribute("deliveryItem");
		// The work order and the delivery item go to the service together. The result holds the
		// delivery item the service returned, not the one from the request.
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
		// The result holds the part the service returned, so callers see any values the service
		// set on it.
		ParcelableEvent data = remoteInterface.updateWorkOrderPart(
				(ParcelableWorkOrder)queryRequestDTO.getAttribute("workOrder")
				,parcelableWorkOrderPart
		);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrderPart>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableWorkOrderPart) data.getObj());
		return queryResults;
	}
	public BaseQueryResultsDTO performQuery_UpdateWorkOrderPartUsed(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableWorkOrderPartUsed wopu =
				(ParcelableWorkOrderPartUsed)queryRequestDTO.getAttribute("workOrderPartUsed");
		ParcelableWorkOrder workOrder = (ParcelableWorkOrder)queryRequestDTO.getAttribute("workOrder");
		// Only the used-part object goes to the service. The result holds the part as the service
		// returned it.
		ParcelableEvent data = remoteInterface.updateWorkOrderPartUsed(wopu);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrderPartUsed>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableWorkOrderPartUsed) data.getObj());
		return queryResults;
	}
	public BaseQueryResultsDTO performQuery_DeleteWorkOrderPartUsed(BaseQueryRequestDTO queryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
		ParcelableWorkOrderPartUsed wopu =
				(ParcelableWorkOrderPartUsed)queryRequestDTO.getAttribute("workOrderPartUsed");
		ParcelableWorkOrder workOrder = (ParcelableWorkOrder)queryRequestDTO.getAttribute("workOrder");
		// Unlike performQuery_DeleteSalesOrder, the deleted object is kept in the result, cast
		// from getObj(). A null there passes the cast.
		ParcelableEvent data = remoteInterface.deleteWorkOrderPartUsed(wopu);
		ObjectQueryResultsDTO queryResults = new ObjectQueryResultsDTO<ParcelableWorkOrderPartUsed>(queryRequestDTO.getQueryType(), data);
		queryResults.setObj((ParcelableWorkOrderPartUsed) data.getObj());
		return queryResults;
	}
}
