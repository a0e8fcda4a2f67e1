package com.ralmeto.device.common;

import android.util.Log;

import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.ActionItemResultDTO;
import com.ralmeto.device.common.dto.CheckListItemDTO;
import com.ralmeto.device.common.dto.CheckListItemResultDTO;
import com.ralmeto.device.common.dto.EntityActionUpdateDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.dto.ExpenseDashboardDTO;
import com.ralmeto.device.common.dto.MobiRuleDTO;
import com.ralmeto.device.common.dto.OfflineDataDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.StockAuditItemDTO;
import com.ralmeto.device.common.dto.TimesheetDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;
import com.ralmeto.device.common.event.backend.response.ActionItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityActionUpdateBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.OfflineDataBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductCategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductSupplierListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimesheetBackendResponseEvent;
import com.ralmeto.device.common.event.response.BooleanResponseEvent;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.device.common.sync.MobiSyncService;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.device.common.ui.FrontEndService;
import java.util.List;
import java.util.Vector;

/**
 * Front-end facade. Most operations go through RequestResponseHandlerFactory with a numeric
 * handler id and this controller. Each passes a long id, or 0L when there is none, plus an
 * optional DTO. A few methods read or write the cache service directly.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {

	private static final String LOG_TAG = MobiController.class.getSimpleName();

	private String deviceFeatureOrder;

	private String privateLabel;

	private boolean neddToUpdateApplicationData = false;

	private MobiCacheService mobiCacheService;

	private MobiSyncService mobiSyncService;

	/**
	 * Builds a snapshot of pending offline work by counting cached items per category. Each cache
	 * read has its own try block, so one failing source leaves only its own counters at their
	 * defaults while the others are still filled in.
	 */
	public OfflineDataBackendResponseEvent getOfflineData() {
		OfflineDataDTO offlineDataDTO = new OfflineDataDTO();

		Vector syncableItems = null;
		List<LoadEventDTO> loadEvents = null;
		List<SalesOrderDTO> salesOrders = null;
		List<WorkOrderDTO> workOrders = null;
		List goalList = null;
		List estimateList = null;

		boolean haveMoreRecords = true;
		int skipRecords = 0;
		// Page size for the syncable item reads. It is also the threshold that decides whether
		// another page is requested.
		int recordsPerPage = 10;

		while (haveMoreRecords) {
			try {
				syncableItems = mobiSyncService.getSyncableItemList(
						recordsPerPage, skipRecords);
			} catch (Throwable e) {
				Log.e("MobiDebug", "Exception in retrieving syncableItems ", e);
			}

			// Paging rule: a page holding at least recordsPerPage items means more may follow. For
			// example, 23 items are read at skip 0, 10 and 20, and the third page of 3 ends the
			// loop. With exactly 20 items, a third request at skip 20 is still made, and its empty
			// or null result stops the loop.
			if (syncableItems != null && syncableItems.size() >= recordsPerPage) {
				haveMoreRecords = true;
				skipRecords += recordsPerPage;
			} else {
				haveMoreRecords = false;
			}

			if (syncableItems != null) {
				Log.d("OFFLINE", "syncableItems size " + syncableItems.size());
				for (int i = 0; i < syncableItems.size(); i++) {
					// The Vector is raw, so each element is cast here. Null entries are skipped.
					SyncableItem si = (SyncableItem) syncableItems.elementAt(i);
					if (si != null) {
						// Each recognised syncable type bumps its own total. A failed-to-sync flag
						// of 1 also bumps the matching failure counter, so each failure count is
						// never larger than its total. An item has one type, so at most one of
						// these branches matches. Any other type value is read but not counted.
						if (si.getSyncableType() == 1) {
							offlineDataDTO.setNumberOfFilledFormUpdates(offlineDataDTO.getNumberOfFilledFormUpdates() + 1);
							if(si.isFailedToSyncFlag() ==1)
							{
								offlineDataDTO.setNumberOfFilledFormUpdatesFailedToSync(offlineDataDTO.getNumberOfFilledFormUpdatesFailedToSync() +1);

							}
						}

						if (si.getSyncableType() == 4) {
							offlineDataDTO.setNumberOfImages(offlineDataDTO.getNumberOfImages()+1);
							if(si.isFailedToSyncFlag() ==1)
							{
								offlineDataDTO.setNumberOfImageUpdatesFailedToSync(offlineDataDTO.getNumberOfImageUpdatesFailedToSync() +1);

							}

						}

						if (si.getSyncableType() == 5) {
							offlineDataDTO.setNumberOfSignatures(offlineDataDTO.getNumberOfSignatures()+1);
							if(si.isFailedToSyncFlag() ==1)
							{
								offlineDataDTO.setNumberOfSignatureUpdatesFailedToSync(offlineDataDTO.getNumberOfSignatureUpdatesFailedToSync() +1);

							}

						}
						if (si.getSyncableType() == 3) {
							offlineDataDTO.setNumberOfCustomerUpdates(offlineDataDTO.getNumberOfCustomerUpdates()+1);

							if(si.isFailedToSyncFlag() ==1)
							{
								offlineDataDTO.setNumberOfCustomerUpdatesFailedToSync(offlineDataDTO.getNumberOfCustomerUpdatesFailedToSync() +1);

							}

						}

						if(si.getSyncableType() == 9)
						{
							offlineDataDTO.setNumberOfPlanogramAudits(offlineDataDTO.getNumberOfPlanogramAudits() + 1);
							if(si.isFailedToSyncFlag()
									== 1){
								offlineDataDTO.setNumberOfPlanogramAuditFailedToSync(offlineDataDTO.getNumberOfPlanogramAuditFailedToSync() +1);
							}
						}

						if(si.getSyncableType() == 12)
						{
							offlineDataDTO.setNumberOfDeliveryItems(offlineDataDTO.getNumberOfDeliveryItems()+ 1);
							if(si.isFailedToSyncFlag()
									== 1){
								offlineDataDTO.setNumberOfDeliveryItemsFailedToSync(offlineDataDTO.getNumberOfDeliveryItemsFailedToSync() +1);
							}
						}

						if(si.getSyncableType() == 13)
						{
							offlineDataDTO.setNumberOfStoreAudits(offlineDataDTO.getNumberOfStoreAudits() + 1);
							if(si.isFailedToSyncFlag()
									== 1){
								offlineDataDTO.setNumberOfStoreAuditsFailedToSync(offlineDataDTO.getNumberOfStoreAuditsFailedToSync() +1);
							}
						}

						// Type 2 shares the work-order counter with the cached work orders added
						// further down. The final figure is the sum of both sources.
						if (si.getSyncableType() == 2) {
							offlineDataDTO.setNumberOfWorkOrderUpdates(offlineDataDTO.getNumberOfWorkOrderUpdates() +1);

							if(si.isFailedToSyncFlag() ==1)
							{
								offlineDataDTO.setNumberOfWorkOrderUpdatesFailedToSync(offlineDataDTO.getNumberOfWorkOrderUpdatesFailedToSync() +1);
							}
						}
					}
				}
			}
		}


		// The cache item count is set from the filled-form list count, not accumulated. If the
		// call fails, the counter keeps its default.
		int filledFormCount = 0;
		try {
			filledFormCount = mobiCacheService.getAllFilledFormListCount();
			offlineDataDTO.setNumberOfCacheItems(filledFormCount);
			Log.e("MobiDebug", "Offline Data filledFormCount "+filledFormCount);

		} catch (Throwable t) {
			Log.e("MobiController","Error in getting syncable item list",t);
		}

		try {
			salesOrders = mobiCacheService.getUserPendingOrderList();
		} catch (Exception e) {
			Log.e(LOG_TAG,"Error in getSyncItems getUserPendingOrderList ");
		}
		
		// Only orders flagged as needing sync are counted. A pending order that no longer needs
		// sync is ignored.
		if (salesOrders != null) {
			Log.d("OFFLINE", "sales orders" + salesOrders.size());
			for (SalesOrderDTO salesOrderDTO : salesOrders) {
				if (salesOrderDTO.isNeedToSync()) {
					offlineDataDTO.setNumberOfSalesOrderUpdates(offlineDataDTO.getNumberOfSalesOrderUpdates() + 1);
				}
			}

		}

		try {
			estimateList = mobiCacheService.getPendingEstimateList();
		} catch (Exception e) {
			Log.e(LOG_TAG,"Error in getSyncItems getPendingEstimateList ");
		}

		if (estimateList != null) {
			Log.d("OFFLINE", "pending estimates" + estimateList.size());

			offlineDataDTO.setNumberOfEstimates(offlineDataDTO.getNumberOfEstimates() + 1);

		}



		try {
			loadEvents = mobiCacheService.getPendingLoadEventList(false);
		} catch (Exception e) {
			Log.e(LOG_TAG,"Error in getSyncItems loadEventList ");
		}
		
		if (loadEvents != null) {
			Log.d("OFFLINE", "load events " + loadEvents.size());
			for (LoadEventDTO loadEvent : loadEvents) {
				if (loadEvent.isNeedToSync()) {

				}
			}

		}

		try {
			workOrders = mobiCacheService.getWorkOrderListNeedToSync();
		} catch (Exception e) {
			Log.e(LOG_TAG,"Error in getSyncItems getWorkOrderList ");
		}

		// Adds to the same counter as syncable type 2 above, so a work order found in both sources
		// is counted once from each.
		if (workOrders != null) {
			Log.d("OFFLINE", "work orders size " + workOrders.size());
			for (WorkOrderDTO workOrderDTO : workOrders) {
				if (workOrderDTO.isNeedToSync()) {
					offlineDataDTO.setNumberOfWorkOrderUpdates(offlineDataDTO.getNumberOfWorkOrderUpdates() + 1);
				}
			}

		}


		try {
			goalList = mobiCacheService.getLoadInventoryEvents(false);
		} catch (Exception e) {
			Log.e(LOG_TAG,"Error in getSyncItems getWorkOrderList ");
		}

		// This counter takes the whole list size. There is no need-to-sync filter here, unlike
		// sales orders and work orders.
		if (goalList != null ) {

			offlineDataDTO.setNumberOfLoadInventoryUpdates(goalList.size());

		}

		// The location count is stored as returned. On failure the counter keeps its default.
		try {
			int numberOfLocations = mobiCacheService.getLocationCount();
			offlineDataDTO.setNumberOfLocationUpdates(numberOfLocations);
		} catch (Exception e) {
			Log.e(LOG_TAG,"Error in getSyncItems getWorkOrderList ");
		}



		OfflineDataBackendResponseEvent offlineDataBackendResponseEvent = new OfflineDataBackendResponseEvent(
				1,false);
		offlineDataBackendResponseEvent.setOfflineData(offlineDataDTO);
		return offlineDataBackendResponseEvent;
	}

	/**
	 * The long argument is 0L because the whole request travels in the DTO.
	 */
	@Override
	public BackendResponseEvent deleteSalesOrder(SalesOrderDTO salesOrderDTO) {
		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(119, this)
				.processRequestAndResponse(0L, salesOrderDTO);
	}

	/**
	 * Type id 1 is stored as a pending order and type id 2 is saved as a sales order. Any other
	 * type id writes nothing but still returns the success event carrying the DTO. On an exception
	 * the event instead holds 2, 4 and the exception's localized message, and no order.
	 */
	@Override
	public SalesOrderBackendResponseEvent updatePendingSalesOrder(
			SalesOrderDTO salesOrderDTO) {
		SalesOrderBackendResponseEvent salesOrderBackendResponseEvent = null;
		try {
			if (salesOrderDTO.getTypeId() == 1) {
				mobiCacheService.setPendingSalesOrder(salesOrderDTO);
			} else if(salesOrderDTO.getTypeId() == 2){
				mobiCacheService.saveSalesOrder(salesOrderDTO);
			}

			salesOrderBackendResponseEvent = new SalesOrderBackendResponseEvent(
					1,
					0, "",false);
			salesOrderBackendResponseEvent.setSalesOrder(salesOrderDTO);
		} catch (Exception e) {
			salesOrderBackendResponseEvent = new SalesOrderBackendResponseEvent(
					2,
					4,
					e.getLocalizedMessage(),false);
		}

		return salesOrderBackendResponseEvent;
	}

	/**
	 * Both outcomes use 103 and 1. Only the boolean tells success from failure, and the exception
	 * itself is not logged or rethrown.
	 */
	@Override
	public BooleanResponseEvent updateLocalInventory(long productId, int quantity,
													 String serialNoList, boolean removeFlag) {

		try{
			mobiCacheService.updateLocalInventory(productId, quantity, serialNoList, removeFlag); 
			return new BooleanResponseEvent(103, 1,
					true);
		}catch(Exception e){
			return new BooleanResponseEvent(103, 1,
					false);
		}
	}

	@Override
	public TimesheetBackendResponseEvent updateTimesheetMatchedPoi(
			TimesheetDTO timesheetDTO) {
		return (TimesheetBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(121, this)
				.processRequestAndResponse(0L, timesheetDTO);
	}

	@Override
	public ProductBackendResponseEvent addProduct(ProductDTO productDTO) {
		return (ProductBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(127, this)
				.processRequestAndResponse(0L, productDTO);
	}

	/**
	 * Only the id is sent; the DTO slot is null.
	 */
	public ProductBackendResponseEvent getProduct(long productId) {
		return (ProductBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(223, this)
				.processRequestAndResponse(productId, null);
	}

	@Override
	public ProductBackendResponseEvent addProductInventory(ProductDTO productDTO) {
		return (ProductBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(194, this)
				.processRequestAndResponse(0L, productDTO);
	}
	
	public ProductBackendResponseEvent updateProductWarehouseInventory(StockAuditItemDTO stockAuditItemDTO) {
		return (ProductBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(346, this)
				.processRequestAndResponse(0L, stockAuditItemDTO);
	}

	@Override
	public ProductBackendResponseEvent removeProductInventory(
			ProductDTO productDTO) {
		return (ProductBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(195, this)
				.processRequestAndResponse(0L, productDTO);
	}

	public ListBackendResponseEvent getCheckList() {
		return (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(277, this)
				.processRequestAndResponse(0L, null);
	}

	public ListBackendResponseEvent getExpenseDashboardList(ExpenseDashboardDTO expenseDashboardDTO) {
		return (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(278, this)
				.processRequestAndResponse(0L, expenseDashboardDTO);
	}

	@Override
	public ProductBackendResponseEvent removeAllInventory(
			ProductDTO productDTO) {
		return (ProductBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(196, this)
				.processRequestAndResponse(0L, productDTO);
	}

	// product category related
	@Override
	public ProductCategoryListBackendResponseEvent getProductCategoryList() {
		ProductCategoryListBackendResponseEvent productCategoryListBackendResponseEvent = (ProductCategoryListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(128, this)
				.processRequestAndResponse(0L, null);
		return productCategoryListBackendResponseEvent;
	}

	@Override
	public ProductCategoryListBackendResponseEvent getAssetCategoryList() {
		ProductCategoryListBackendResponseEvent productCategoryListBackendResponseEvent = (ProductCategoryListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(191, this)
				.processRequestAndResponse(0L, null);
		return productCategoryListBackendResponseEvent;
	}

	@Override
	public ProductSupplierListBackendResponseEvent getProductSupplierList() {
		ProductSupplierListBackendResponseEvent productSupplierListBackendResponseEvent = (ProductSupplierListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(171, this)
				.processRequestAndResponse(0L, null);
		return productSupplierListBackendResponseEvent;
	}
	
	public ListBackendResponseEvent searchLoadItem(
			ProductSearchDTO productSearchDTO) {
		ListBackendResponseEvent providerSearchListBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(282, this)
				.processRequestAndResponse(0L, productSearchDTO);
		return providerSearchListBackendResponseEvent;
	}

	public ListBackendResponseEvent getUnLoadItemList(long userId) {
		ListBackendResponseEvent providerSearchListBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(284, this)
				.processRequestAndResponse(userId, null);
		return providerSearchListBackendResponseEvent;
	}

	public ListBackendResponseEvent getLoadItemList(long userId) {
		ListBackendResponseEvent providerSearchListBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(307, this)
				.processRequestAndResponse(userId, null);
		return providerSearchListBackendResponseEvent;
	}

	public ListBackendResponseEvent getWarehouseLoadItemList(long warehouseId) {
		ListBackendResponseEvent providerSearchListBackendResponseEvent = (ListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(343, this)
				.processRequestAndResponse(warehouseId, null);
		return providerSearchListBackendResponseEvent;
	}

	/**
	 * The geo-tag check runs before the request is dispatched. Keep that order so whatever the
	 * check does happens before the handler sees the DTO. All load and delivery variants pass 16
	 * and the load event id, so loadEventDTO must be non-null.
	 */
	public BackendResponseEvent sendLoadEvent(LoadEventDTO loadEventDTO) {

		checkIfWeNeedGeoTag(loadEventDTO, 16,
				loadEventDTO.getLoadEventId());

		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(283, this)
				.processRequestAndResponse(0L, loadEventDTO);
	}

	public BackendResponseEvent sendDeliveryEvent(LoadEventDTO loadEventDTO) {
		// The event is serialised to JSON for this log line on every call.
		Log.e("MobiDebug", "Send Delivery Event " + loadEventDTO.toJson());
		
		checkIfWeNeedGeoTag(loadEventDTO, 16,
				loadEventDTO.getLoadEventId());
		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(285, this)
				.processRequestAndResponse(0L, loadEventDTO);
	}

	public BackendResponseEvent sendDeliveryItemsEvent(LoadEventDTO loadEventDTO) {
		checkIfWeNeedGeoTag(loadEventDTO, 16,
				loadEventDTO.getLoadEventId());
		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(290, this)
				.processRequestAndResponse(0L, loadEventDTO);
	}



	public BackendResponseEvent sendPickupItemsEvent(LoadEventDTO loadEventDTO) {
		checkIfWeNeedGeoTag(loadEventDTO, 16,
				loadEventDTO.getLoadEventId());
		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(291, this)
				.processRequestAndResponse(0L, loadEventDTO);
	}

	public BackendResponseEvent sendAddPartsEvent(LoadEventDTO loadEventDTO) {
		checkIfWeNeedGeoTag(loadEventDTO, 16,
				loadEventDTO.getLoadEventId());
		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(292, this)
				.processRequestAndResponse(0L, loadEventDTO);
	}

	public BackendResponseEvent sendAddLaborServicesEvent(LoadEventDTO loadEventDTO) {
		checkIfWeNeedGeoTag(loadEventDTO, 16,
				loadEventDTO.getLoadEventId());
		return (BackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(318, this)
				.processRequestAndResponse(0L, loadEventDTO);
	}

	public String getDeviceFeatureOrder() {
		return deviceFeatureOrder;
	}

	public String getPrivateLabel() {
		return privateLabel;
	}

	public void setPrivateLabel(String privateLabel) {
		this.privateLabel = privateLabel;
	}

	public boolean isNeddToUpdateApplicationData() {
		return neddToUpdateApplicationData;
	}

	public void setNeddToUpdateApplicationData(boolean neddToUpdateApplicationData) {
		this.neddToUpdateApplicationData = neddToUpdateApplicationData;
	}

	/**
	 * The product id goes in the long slot and the order in the DTO slot. The other cart methods
	 * follow the same layout.
	 */
	@Override
	public SalesOrderBackendResponseEvent addToShoppingCart(
			SalesOrderDTO salesOrderDTO, long productId) {
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(130, this)
				.processRequestAndResponse(productId, salesOrderDTO);
	}

	public ActionItemBackendResponseEvent updateActionItem(
			ActionItemDTO actionItemDTO,
			ActionItemResultDTO currentActionItemResultDTO) {
		// Action items with type id 1 use 16 for the geo-tag check. Every other type uses 17.
		if (actionItemDTO.getTypeActionItemTypeId() == 1) {
			checkIfWeNeedGeoTag(actionItemDTO,
					16,
					actionItemDTO.getActionItemId());
		} else {
			checkIfWeNeedGeoTag(actionItemDTO,
					17,
					actionItemDTO.getActionItemId());
		}
		// The result is attached before dispatch so the handler receives it with the item.
		// currentActionItemResultDTO must be non-null, because the log line below dereferences it
		// and would throw a NullPointerException.
		actionItemDTO.setCurrentActionItemResult(currentActionItemResultDTO);
		Log.e("MobiDebug", "ActionItemResult appointmentId "+currentActionItemResultDTO.getAppointmentId());

		return (ActionItemBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(224, this)
				.processRequestAndResponse(0L, actionItemDTO);
	}

	public ObjectBackendResponseEvent updateCheckListItem(
			CheckListItemDTO checkListItemDTO,
			CheckListItemResultDTO currentCheckListItemResultDTO) {
		// The geo-tag check runs before the result is attached and the request is dispatched,
		// using 99 and the check list item id.
		checkIfWeNeedGeoTag(checkListItemDTO,
				99,
				checkListItemDTO.getCheckListItemId());

		checkListItemDTO
				.setCurrentCheckListResult(currentCheckListItemResultDTO);

		return (ObjectBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(280, this)
				.processRequestAndResponse(0L, checkListItemDTO);
	}

	public EntityActionUpdateBackendResponseEvent updateEntityAction(
			EntityActionUpdateDTO entityActionUpdateDTO,
			long assetId) {
		return (EntityActionUpdateBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(266, this)
				.processRequestAndResponse(assetId, entityActionUpdateDTO);
	}


	@Override
	public SalesOrderBackendResponseEvent checkoutOnlineOrder(
			SalesOrderDTO salesOrderDTO) {
		// geo tag the order if needed
		checkIfWeNeedGeoTag(salesOrderDTO, 11, 0L);

		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(133, this)
				.processRequestAndResponse(0L, salesOrderDTO);
	}

	/**
	 * Returns only cached rules marked as device actions, and skips null entries. If the cache
	 * read throws, the exception is dropped and the list keeps whatever was added so far. The
	 * event always carries a non-null list, possibly empty.
	 */
	public ListBackendResponseEvent getDeviceActionMobiRuleList() {
		Vector<MobiRuleDTO> list = new Vector<MobiRuleDTO>();

		try{
			Vector<MobiRuleDTO> mobiRules = mobiCacheService.getMobiRules();
			if(mobiRules!=null){
				for(int i=0; i<mobiRules.size(); i++){
					MobiRuleDTO mobiRuleDTO = mobiRules.get(i);
					if(mobiRuleDTO!=null && mobiRuleDTO.isDeviceAction()){
						list.add(mobiRuleDTO);
					}
				}
			}
		}catch(Exception e){}

		ListBackendResponseEvent listBackendResponseEvent = new ListBackendResponseEvent(
				1401, 1,
				false);

		listBackendResponseEvent.setList(list);
		return listBackendResponseEvent;
	}

	@Override
	public SalesOrderBackendResponseEvent deleteFromShoppingCart(
			SalesOrderDTO salesOrderDTO, long productId) {
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(132, this)
				.processRequestAndResponse(productId, salesOrderDTO);
	}

	@Override
	public SalesOrderBackendResponseEvent updateShoppingCart(
			SalesOrderDTO salesOrderDTO, long productId) {
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(131, this)
				.processRequestAndResponse(productId, salesOrderDTO);
	}

	/**
	 * The entity id goes in the long slot and the search criteria in the DTO slot.
	 */
	public TimeTrackingListBackendResponseEvent getEntityTimeTrackingList(
			EntitySearchDTO entitySearchDTO, long entityId) {
		return (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(216, this)
				.processRequestAndResponse(entityId, entitySearchDTO);
	}

	public TimeTrackingListBackendResponseEvent getTimeTrackingSubmissionList(
			EntitySearchDTO entitySearchDTO, long userId) {
		return (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(357, this)
				.processRequestAndResponse(userId, entitySearchDTO);
	}

	public TimeTrackingListBackendResponseEvent getEntityAssetTrackingList(
			EntitySearchDTO entitySearchDTO, long entityId) {
		return (TimeTrackingListBackendResponseEvent) RequestResponseHandlerFactory
				.getRequestResponseHandler(353, this)
				.processRequestAndResponse(entityId, entitySearchDTO);
	}


}
