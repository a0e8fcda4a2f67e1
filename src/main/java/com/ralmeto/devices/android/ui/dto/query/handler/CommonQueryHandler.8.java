package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import android.util.Log;

import com.ralmeto.device.common.dto.UserSearchDTO;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.ServerData;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaypalConfig;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoiSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStoreSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWoAcceptRequest;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.AddInstalledProductQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

/**
 * Each handler reads its inputs from named request attributes, makes one call on the background
 * service and wraps the returned event in a result DTO tagged with the request's query type.
 * Attribute keys and types must match what the request builder stored, because a wrong type throws
 * ClassCastException at the cast. RemoteException from the service is never caught here and
 * reaches the caller.
 */
public class CommonQueryHandler implements BaseQueryHandler{

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_AssignWorkOrderList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelableEvent event = bgService.getAssignWorkOrderList();
		// List handlers call event.getList() directly, so the service must return a non-null
		// event. The list is handed over as returned, and an empty or null list passes through
		// unchanged.
		ListQueryResultsDTO resultsDTO=new ListQueryResultsDTO<ParcelableWorkOrder>(request.getQueryType(),event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_UpdateWorkOrderAcceptStatus(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelableWoAcceptRequest acceptReq = (ParcelableWoAcceptRequest) request.getAttribute("acceptRequest");
		
		// The event returned by the accept-status update is expected to carry the updated work
		// order as its object.
		ParcelableEvent event = bgService.updateWoAcceptStatus(acceptReq);
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableWorkOrder>(request.getQueryType(), event);
		// Object handlers cast event.getObj() to the expected type. A null object passes the cast
		// and is stored as null, but an object of another type throws ClassCastException.
		resultsDTO.setObj((ParcelableWorkOrder)event.getObj() );
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_CustomWorkOrderList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelableWorkOrderSearch woSearch = (ParcelableWorkOrderSearch) request.getAttribute("workOrderSearch");
		// Custom and nearby work-order lists read the same "workOrderSearch" key and type, and
		// differ only in the service call.
		ParcelableEvent event = bgService.getCustomWorkOrders(woSearch);
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<ParcelableWorkOrder>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_NearbyWorkOrderList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelableWorkOrderSearch woSearch = (ParcelableWorkOrderSearch) request.getAttribute("workOrderSearch");
		ParcelableEvent event = bgService.getNearbyWorkOrders(woSearch);

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_AlarmList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelableEvent event = bgService.getAlarms();
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_MessageList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelableEvent event = bgService.getMessages();
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SentMessageList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelableEvent event = bgService.getSentMessageList();
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
        resultsDTO.setList(event.getList()); 
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_TaskList_List(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
	
		// The refresh flag is read from the "taskDetails" key and passed on as a boxed Boolean, so
		// an absent key reaches the service as null.
		Boolean refreshFlag = (Boolean) request.getAttribute("taskDetails");
		
		ParcelableEvent event = bgService.getListOfTaskList(refreshFlag);
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	public BaseQueryResultsDTO performQuery_GetApiToken(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		ParcelableEvent event = bgService.getApiToken();
		
		// The result object is built from two string results, not from event.getObj(). The
		// constructor still receives only the token event, not the address event.
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ServerData>(request.getQueryType(), event);
		
		// This is the only handler that tolerates a null event. A null event from either call
		// leaves the matching ServerData field null, and the token and address are fetched and can
		// be null independently.
		String apiToken = event != null ? event.getStringResult() : null;
		
		ParcelableEvent eventi = bgService.getBackendServerIpAddress();
		String backendServerIpAddress = eventi != null ? eventi.getStringResult() : null;
		
		resultsDTO.setObj(new ServerData(backendServerIpAddress, apiToken));
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetCustomerList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelableCustomerSearch customerSearch = (ParcelableCustomerSearch) request.getAttribute("customerSearch");
		
		ParcelableEvent event = bgService.searchCustomer(customerSearch);
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetProductList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelableEvent event = bgService.getProductList();
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetCustomerAddressList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		Long customerId = (Long) request.getAttribute("customerId");
		
		ParcelableEvent event = bgService.getCustomerAddressList( customerId);
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetCustomerContactList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		Long customerId = (Long) request.getAttribute("customerId");
		ParcelableEvent event = bgService.getCustomerContactList( customerId);	
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetPaypalConfig(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		ParcelableEvent event = bgService.getPaypalConfig();
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelablePaypalConfig>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelablePaypalConfig)event.getObj() );
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetEmergencyWatDogMessage(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		ParcelableEvent event = bgService.getEmergencyWatchDogMessage();
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableEmergency>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelableEmergency)event.getObj() );
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetInstalledProduct(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		Long productId = (Long) request.getAttribute("installedProductId");
		ParcelableEvent event = bgService.getInstalledProduct(productId);
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableInstalledProduct>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelableInstalledProduct)event.getObj() );
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetUser(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		// The "userId" attribute must be present, because longValue() on a null Long throws
		// NullPointerException.
		long userId = ((Long) request.getAttribute("userId")).longValue();
		ParcelableEvent event =  bgService.getUser( userId);
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableRecipient>(request.getQueryType(), event);
	    resultsDTO.setObj((ParcelableRecipient)event.getObj() );
		return resultsDTO;
		
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetCustomerInstalledProducts(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		Long customerId = (Long) request.getAttribute("customerId");
		ParcelableEvent event = bgService.getCustomerInstalledProducts( customerId);	
		
		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<ParcelableInstalledProduct>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	/**
	 * This makes the same service call as performQuery_GetCustomerInstalledProducts. It differs
	 * only in wrapping the event in AddInstalledProductQueryResultsDTO and in copying the list
	 * just on success.
	 */
	public BaseQueryResultsDTO performQuery_GetAddInstalledProductData(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		Long customerId = (Long) request.getAttribute("customerId");
		// The customer id is passed on as a boxed Long without a null check.
		ParcelableEvent event = bgService.getCustomerInstalledProducts( customerId);	
		
		AddInstalledProductQueryResultsDTO resultsDTO = new AddInstalledProductQueryResultsDTO(request.getQueryType(), event);
		// status 1 means the query succeeded
		if(event.getStatus() == 1){
			resultsDTO.setInstalledProductList(event.getList());
		}
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetAddInstalledProduct(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		// The "workOrderId" attribute must be present. Unboxing a null Long into the primitive
		// long throws NullPointerException before the service is called.
		long workOrderId = (Long) request.getAttribute("workOrderId");
		
		ParcelableInstalledProduct installedProduct = (ParcelableInstalledProduct) request.getAttribute("installedProduct");
		
		ParcelableEvent event = bgService.addInstalledProduct(installedProduct,  workOrderId);	
		
		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableInstalledProduct>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelableInstalledProduct)event.getObj());
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_GetAddCustomerInstalledProduct(BaseQueryRequestDTO request, RalmeToBackgroundService bgService) throws RemoteException {

		// The "customerId" attribute must be present. Unboxing a null Long into the primitive long
		// throws NullPointerException.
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
		
        // productSearch is dereferenced here, so a missing "searchProduct" attribute fails before
        // the service is called. This logs at error level on every product search.
        Log.e("MobiDebug", "searching for products CQH with inventoryType  "+productSearch.getInventoryType());
        
		ParcelableEvent event = bgService.searchProductList( productSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchEquipmentList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        ParcelableEquipmentSearch equipmentSearch = (ParcelableEquipmentSearch)request.getAttribute("searchEquipment");
        
		ParcelableEvent event = bgService.searchEquipmentList( equipmentSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchDeliveryItemList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        // Delivery-item search reads the same "searchEquipment" key and type as equipment search,
        // so one request object can feed either query.
        ParcelableEquipmentSearch equipmentSearch = (ParcelableEquipmentSearch)request.getAttribute("searchEquipment");
        
		ParcelableEvent event = bgService.searchDeliveryItemList( equipmentSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchUserList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        UserSearchDTO userSearch = (UserSearchDTO)request.getAttribute("userSearch");
        // The request carries the common UserSearchDTO, which is wrapped in the parcelable type
        // that searchUserList takes.
        ParcelableEvent event =  bgService.searchUserList(new ParcelableUserSearch(userSearch));
        ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<ParcelableRecipient>(request.getQueryType(),event);
        resultsDTO.setList(event.getList());
        return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchStoreList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        ParcelableStoreSearch storeSearch = (ParcelableStoreSearch)request.getAttribute("searchStore");
        
		ParcelableEvent event = bgService.searchStoreList( storeSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchStoreProductList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		// Store-product search shares the "searchProduct" key and ParcelableProductSearch type
		// with the plain and online product searches.
		ParcelableProductSearch productSearch = (ParcelableProductSearch)request.getAttribute("searchProduct");
        
		ParcelableEvent event = bgService.searchStoreProductList( productSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchOnlineProductList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelableProductSearch productSearch = (ParcelableProductSearch)request.getAttribute("searchProduct");
        
		ParcelableEvent event = bgService.searchOnlineProductList( productSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	
	private BaseQueryResultsDTO performQuery_getFieldLookupValues(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        String lookupString = (String)request.getAttribute("lookupString");
		
		// The field id is cast inline from "mobiFormFieldId". Both field lookup and
		// multiple-choice search return a ParcelableFieldLookup.
		ParcelableEvent event = bgService.getFieldLookupValues((Long)request.getAttribute("mobiFormFieldId"), lookupString);	
       
	    ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableFieldLookup>(request.getQueryType(), event);
	     
	    resultsDTO.setObj((ParcelableFieldLookup)event.getObj() );
		return resultsDTO;
		
	}
	
	private BaseQueryResultsDTO performQuery_getsearchFieldMultipleChoiceValues(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        String searchString = (String)request.getAttribute("searchString");
		Long mobiFormFieldId = (Long)request.getAttribute("mobiFormFieldId");
		ParcelableEvent event = bgService.searchFieldMultipleChoiceValues(mobiFormFieldId, searchString);	
       
	    ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelableFieldLookup>(request.getQueryType(), event);
	    resultsDTO.setObj((ParcelableFieldLookup)event.getObj());
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetTimesheetList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
        // The date is passed to the service as a string exactly as stored in the request, with no
        // parsing or validation here.
        String date = (String)request.getAttribute("date");
		
		ParcelableEvent event = bgService.getTimesheetList(date);	
       
	    ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
	    resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_SearchPoi(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
		ParcelablePoiSearch poiSearch = (ParcelablePoiSearch)request.getAttribute("poiSearch");
        
		ParcelableEvent event = bgService.searchPoi( poiSearch );	

		ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	public BaseQueryResultsDTO performQuery_AddPoi(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		// The same "poi" key is used for add and edit, and the service's returned POI is what the
		// caller receives.
		ParcelablePoi poi= (ParcelablePoi)request.getAttribute("poi");
		ParcelableEvent event = bgService.addPoi(poi); 	

		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelablePoi>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelablePoi)event.getObj() );
		return resultsDTO;
	}

	
	public BaseQueryResultsDTO performQuery_EditPoi(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{

		ParcelablePoi poi= (ParcelablePoi)request.getAttribute("poi");
		ParcelableEvent event = bgService.editPoi(poi); 	

		ObjectQueryResultsDTO resultsDTO = new ObjectQueryResultsDTO<ParcelablePoi>(request.getQueryType(), event);
		resultsDTO.setObj((ParcelablePoi)event.getObj() );
		return resultsDTO;
	}
	

	@SuppressWarnings("unchecked")
	public BaseQueryResultsDTO performQuery_GetPoiCategoryList(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
		
         ParcelableEvent event = bgService.getPoiCategoryList();	

		 ListQueryResultsDTO resultsDTO = new ListQueryResultsDTO<>(request.getQueryType(), event);
		resultsDTO.setList(event.getList());
		return resultsDTO;
	}
	
	
	public BaseQueryResultsDTO performQuery_SendEntityReadEvent(BaseQueryRequestDTO request,RalmeToBackgroundService bgService) throws RemoteException{
			
			// Both values are read as boxed types and passed straight on, so absent attributes
			// reach the service as null.
			Integer entityType = (Integer)request.getAttribute("entityType");
			Long entityId = (Long)request.getAttribute("entityId");
			bgService.sendEntityReadEvent(entityType, entityId);	        
			// No event exists here, so the result is built from the query type alone. Success is
			// set explicitly and is always reported unless sendEntityReadEvent throws
			// RemoteException.
			BaseQueryResultsDTO resultsDTO = new  BaseQueryResultsDTO(request.getQueryType());
			resultsDTO.setStatus(QueryResultStatusType.STATUS_SUCCESS);
			return resultsDTO;
	}

}
