package com.ralmeto.device.common;

import android.util.Log;

import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.dto.ActionItemSearchDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DeviceEventDTO;
import com.ralmeto.device.common.dto.DeviceMessageDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.dto.InventoryLoadDTO;
import com.ralmeto.device.common.dto.ProductInventoryUpdateDTO;
import com.ralmeto.device.common.dto.ReminderSearchDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.dto.SalesOrderSearchDTO;
import com.ralmeto.device.common.dto.StringDTO;
import com.ralmeto.device.common.dto.UserInventorySearchDTO;
import com.ralmeto.device.common.dto.WorkOrderAcceptRequestDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.dto.billing.CustomerCreditBalanceUpdateDTO;
import com.ralmeto.device.common.event.backend.response.ActionItemListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.AssetTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FieldLookupBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.IdBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NotificationInfoBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ReminderListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.ui.SyncProgressEvent;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.device.common.ui.FrontEndService;
import java.util.Vector;

/**
 * Front-end service and sensor callback. Nearly every call is routed to the handler that
 * RequestResponseHandlerFactory returns for a numeric request type, with this controller passed
 * in. The first argument to processRequestAndResponse is a reference id, 0L when the request has
 * none. Each result is cast to the response event type the caller expects, so a handler returning
 * another type throws ClassCastException here.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {

	private static final String LOG_TAG;

	private MobiEventListener listener = null;
	private String tokenId = null;
	/**
	 * Starts at 1, the value setConnectionStatus treats as connected, so nothing counts as a
	 * reconnect until some other status has been set first.
	 */
	private int connectionStatus = 1;

	private long lastConnectionTime = 0;
	private long lastSuccessfulConnectionTime = 0;

	private MobiController_TimerTask_Heartbeat heartbeatTimerTask;

	/**
	 * Protected so subclasses can update the last GPS fix; getLastGpsLocation returns it as-is,
	 * possibly null before any fix.
	 */
	protected MobiLocation lastGpsLocation;

	protected PersistenceService persistenceService;
	private MobiCacheService mobiCacheService;

	private long lastSyncDone = 0;

	public void setConnectionStatus(int connStatus) {
		final int prevStatus = connectionStatus;
		connectionStatus = connStatus;
		// Stamped on every report, whatever the status; lastSuccessfulConnectionTime below moves
		// only for status 1.
		lastConnectionTime = System.currentTimeMillis();
		if (connStatus == 1) {
			lastSuccessfulConnectionTime = System.currentTimeMillis();
			// Sync and the forced inventory refresh run only on a change into status 1; repeated
			// reports of 1 just refresh the timestamps. Because the field starts at 1, the first
			// report of 1 after construction does not trigger them.
			if (connStatus != prevStatus) {
				sendMobiSyncItems(false, false);
				final UserInventorySearchDTO userInventorySearchDto = new UserInventorySearchDTO();
				userInventorySearchDto.setForceSync(true);
				getUserProductList(userInventorySearchDto);
			}
		}
		// The listener is told on every call, even when the status did not change.
		if (listener != null) {
			listener.onChangeConnectionStatus();
		}
	}

	@Override
	public FieldLookupBackendResponseEvent getFieldLookupValues(long formFieldId, String searchString) {
		final StringDTO dto = new StringDTO();
		dto.setS(searchString);
		// The form field id goes in as the reference id, and the search text is wrapped in a
		// StringDTO as the request body.
		FieldLookupBackendResponseEvent response = (FieldLookupBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(106, this)
				.processRequestAndResponse(formFieldId, dto);
		return response;
	}

	@Override
	public FieldLookupBackendResponseEvent searchFieldMultipleChoiceValues(long lookupMobiFormFieldId, String searchString) {
		StringDTO stringDto = new StringDTO();
		stringDto.setS(searchString);
		FieldLookupBackendResponseEvent response = (FieldLookupBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(138, this)
				.processRequestAndResponse(lookupMobiFormFieldId, stringDto);
		return response;
	}

	@Override
	public BackendResponseEvent updateProductInventory(ProductInventoryUpdateDTO productInventoryUpdateDto) {
		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(142, this).processRequestAndResponse(0L,
				productInventoryUpdateDto);
	}

	/**
	 * The entity id is sent as the handler's reference id, and the DTO carries the action itself.
	 */
	public IdBackendResponseEvent executeEntityAction(EntityActionDTO dto, long entityId) {
		long actionRefId = entityId;
		return (IdBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(198, this).processRequestAndResponse(actionRefId,
				dto);
	}

	public WorkOrderListBackendResponseEvent getAcceptWorkOrderList(WorkOrderSearchDTO search) {
		return (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(199, this).processRequestAndResponse(0L,
				search);
	}

	public WorkOrderListBackendResponseEvent getAssignWorkOrderList(WorkOrderSearchDTO search) {
		WorkOrderListBackendResponseEvent response = (WorkOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(200, this)
				.processRequestAndResponse(0L, search);
		// Filled forms are fetched only for a non-empty list with status 1 that was not served
		// from cache, so cached or failed results never trigger the extra requests.
		if (response != null && response.getList() != null && response.getList().size() > 0) {
			if (response.getStatus() == 1 && !response.isFromCache()) {
				getFilledFormsForWorkOrderList(response.getList());
			}
		}
		return response;
	}

	public WorkOrderBackendResponseEvent updateWoAcceptStatus(WorkOrderAcceptRequestDTO acceptRequest) {
		return (WorkOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(201, this).processRequestAndResponse(0L,
				acceptRequest);
	}

	public BackendResponseEvent loadInventory(InventoryLoadDTO inventoryLoadDTO) {
		return (BackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(203, this).processRequestAndResponse(0L, inventoryLoadDTO);
	}

	/**
	 * Nothing is sent until a non-empty tokenId is set. Each call starts its own thread, so events
	 * sent close together may reach the backend in any order.
	 */
	public void sendAsyncDeviceEvent(final int deviceEventTypeId) {
		if (tokenId != null && tokenId.length() > 0) {
			Thread t = new Thread() {
				@Override
				public void run() {
					sendDeviceEvent(deviceEventTypeId);
				}
			};
			t.start();
		}
	}

	/**
	 * Same token rule and threading as the int overload: nothing is sent without a token, and
	 * there is no ordering between calls.
	 */
	public void sendAsyncDeviceEvent(final DeviceEventDTO deviceEvent) {
		if (tokenId != null && tokenId.length() > 0) {
			Thread t = new Thread() {
				@Override
				public void run() {
					sendDeviceEvent(deviceEvent);
				}
			};
			t.start();
		}
	}

	@Override
	public void sendGeoTag(GeoTagDTO geoTag) {
		// The tag is wrapped in an otherwise empty BaseDTO, and the handler's response is
		// discarded.
		BaseDTO baseDto = new BaseDTO();
		baseDto.setGeoTag(geoTag);
		RequestResponseHandlerFactory.getRequestResponseHandler(107, this).processRequestAndResponse(0L, baseDto);
	}

	public long getLastSuccessfulConnectionTime() {
		return lastSuccessfulConnectionTime;
	}

	/**
	 * Runs on a new thread per call and returns at once. The Vector is handed over as-is, so
	 * callers should not change it afterwards, and failures are swallowed.
	 */
	public void updateCustomersToPersistence(final Vector customerList) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					mobiCacheService.setCustomerList(customerList);
				} catch (Exception e) {

				}
			}
		};
		t.start();
	}

	@Override
	public void runCommand(final DeviceMessageDTO message, final boolean executeNow) {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					Log.d(LOG_TAG, "Handling DeviceMessageEvent : " + message.getCommandId());
					sendHeartBeat();
				} catch (Exception e) {

				}
			}
		};
		t.start();
	}

	/**
	 * Takes no parameters, so the body is null and the reference id is 0L.
	 */
	public CustomStatusListBackendResponseEvent getLinkedAccountWorkOrderCustomStatusList() {
		return (CustomStatusListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(168, this)
				.processRequestAndResponse(0L, null);
	}

	public WorkOrderTypeListBackendResponseEvent getLinkedAccountWorkOrderTypeList() {
		return (WorkOrderTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(167, this).processRequestAndResponse(0L,
				null);
	}

	@Override
	public WorkOrderTypeListBackendResponseEvent getWorkOrderTypeList() {
		return (WorkOrderTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(110, this).processRequestAndResponse(0L,
				null);
	}

	public AssetTypeListBackendResponseEvent getAssetTypeList() {
		return (AssetTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(190, this).processRequestAndResponse(0L, null);
	}

	public ListBackendResponseEvent getUserTypeList() {
		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(300, this).processRequestAndResponse(0L, null);
	}

	@Override
	public SalesOrderTypeListBackendResponseEvent getSalesOrderTypeList() {
		return (SalesOrderTypeListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(124, this).processRequestAndResponse(0L, null);
	}

	@Override
	public int getCurrentHbIntervalInMin() {
		if (heartbeatTimerTask != null) {
			// The period is in milliseconds and integer division truncates, e.g. 90000 ms gives 1
			// and 59999 ms gives 0. The method returns 0 when no heartbeat task exists.
			return (int) (heartbeatTimerTask.getPeriod() / 60000);
		} else
			return 0;
	}

	public void removePersistenceData() {
		if (persistenceService != null) {
			// Each removal runs in order, and any Throwable silently stops the rest.
			// mobiCacheService is still cleared below, even if a removal failed or
			// persistenceService is null.
			try {
				this.persistenceService.removeAllCacheableItems();
				persistenceService.removeAllWorkOrders();
				persistenceService.removeAllActivity();
				persistenceService.removeAllStoreProduct();
				persistenceService.removeAllProduct();
				persistenceService.removeAllEntityReadEvents();
				persistenceService.removeAllFilledFormList();
				persistenceService.removeCheckListItemList();
				persistenceService.removeEstimateList();
				persistenceService.removePriceListList();
				persistenceService.removeJobCostingList();
				persistenceService.removeAllEntityItemList();
				persistenceService.removeAllList("table_planogram");
				persistenceService.removeAllList("table_planogram_audit");
				persistenceService.removeAllList("table_timetracking");
			} catch (Throwable t) {

			}
		}
		if (mobiCacheService != null) {
			mobiCacheService.clearCache();
		}
	}

	@Override
	public void removeCache() {
		SyncProgressEvent syncProgressEvent = new SyncProgressEvent();
		syncProgressEvent.setSyncInProgress(true);
		syncProgressEvent.setCompletionPercentage(2);
		// The 2, 15 and 25 progress events and the sync before them run on the caller's thread, so
		// the caller blocks until sendMobiSyncItems returns. The 15 and 25 events are posted back
		// to back with no work between them.
		addUIEvent(syncProgressEvent);

		sendMobiSyncItems(false, false);

		syncProgressEvent = new SyncProgressEvent();
		syncProgressEvent.setSyncInProgress(true);
		syncProgressEvent.setCompletionPercentage(15);
		addUIEvent(syncProgressEvent);
		syncProgressEvent = new SyncProgressEvent();
		syncProgressEvent.setSyncInProgress(true);
		syncProgressEvent.setCompletionPercentage(25);
		addUIEvent(syncProgressEvent);

		// The cache reload and GCM re-registration run on a separate thread, so removeCache
		// returns before they finish. The final event with sync off and 100 percent is posted only
		// after both are done.
		Thread t = new Thread() {
			@Override
			public void run() {
				getInitialCacheItems(false);
				if (!persistenceService.isRegisteredWithGcm()) {
					persistenceService.reRegisterGcm();
				}
				final SyncProgressEvent syncProgressEvent = new SyncProgressEvent();
				syncProgressEvent.setSyncInProgress(false);
				// Written from the background thread; readers on other threads are not
				// synchronized with this write.
				lastSyncDone = System.currentTimeMillis();
				syncProgressEvent.setLastSyncCompletionTime(lastSyncDone);
				syncProgressEvent.setCompletionPercentage(100);
				addUIEvent(syncProgressEvent);
			}
		};
		t.start();
	}

	@Override
	public SalesOrderBackendResponseEvent getSalesOrder(long salesOrderId) {
		// The order id goes in as the reference id with a null body.
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(116, this).processRequestAndResponse(salesOrderId, null);
	}

	public MobiLocation getLastGpsLocation() {
		return lastGpsLocation;
	}

	@Override
	public SalesOrderBackendResponseEvent addSalesOrder(SalesOrderDTO salesOrderDto) {
		// Geo tag handling runs before the request is built, so any tag it adds goes out with the
		// order. The online variant below does the same, but editSalesOrder does not.
		checkIfWeNeedGeoTag(salesOrderDto, 11, 0L);
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(117, this).processRequestAndResponse(0L, salesOrderDto);
	}

	public SalesOrderBackendResponseEvent addOnlineSalesOrder(SalesOrderDTO salesOrderDto) {
		checkIfWeNeedGeoTag(salesOrderDto, 11, 0L);
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(204, this).processRequestAndResponse(0L, salesOrderDto);
	}

	@Override
	public SalesOrderBackendResponseEvent editSalesOrder(SalesOrderDTO salesOrderDto) {
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(118, this).processRequestAndResponse(0L, salesOrderDto);
	}

	@Override
	public SalesOrderListBackendResponseEvent getSalesOrderList(long customerId) {
		// The customer id goes in as the reference id with a null body; getPendingSalesOrderList
		// below passes it the same way to a different handler.
		return (SalesOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(120, this).processRequestAndResponse(
				customerId, null);

	}

	@Override
	public SalesOrderListBackendResponseEvent searchSalesOrderList(SalesOrderSearchDTO search) {
		return (SalesOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(157, this).processRequestAndResponse(0L, search);
	}

	public ReminderListBackendResponseEvent searchReminderList(ReminderSearchDTO search) {
		return ((ReminderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(185, this).processRequestAndResponse(0L, search));
	}

	public ActionItemListBackendResponseEvent searchActionItemList(ActionItemSearchDTO search) {
		return ((ActionItemListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(187, this).processRequestAndResponse(0L, search));
	}

	public NotificationInfoBackendResponseEvent getNotificationInfo() {
		return (NotificationInfoBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(186, this).processRequestAndResponse(0L, null);
	}

	public SalesOrderListBackendResponseEvent getPendingSalesOrderList(long customerId) {
		return (SalesOrderListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(123, this)
				.processRequestAndResponse(customerId, null);
	}

	public SalesOrderReturnBackendResponseEvent addSalesOrderReturn(SalesOrderReturnDTO salesOrderReturnDto) {
		// Only the add calls for returns do the geo tag check; the edit, checkout and item calls
		// send the DTO unchanged.
		checkIfWeNeedGeoTag(salesOrderReturnDto, 11, 0L);
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(227, this).processRequestAndResponse(0L,
				salesOrderReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent editSalesOrderReturn(SalesOrderReturnDTO salesOrderReturnDto) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(228, this).processRequestAndResponse(0L,
				salesOrderReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent checkoutSalesOrderReturn(SalesOrderReturnDTO salesOrderReturnDto) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(236, this)
				.processRequestAndResponse(0L, salesOrderReturnDto);
	}

	public SalesOrderBackendResponseEvent addSalesOrderPayment(SalesOrderDTO salesOrderDto) {
		return (SalesOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(237, this).processRequestAndResponse(0L, salesOrderDto);
	}

	public SalesOrderReturnBackendResponseEvent getSalesOrderReturn(long salesReturnId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(234, this).processRequestAndResponse(
				salesReturnId, null);
	}

	public SalesOrderReturnBackendResponseEvent addSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturnDto, long itemId) {
		// The item id is the reference id and the return DTO is the body; the edit and delete item
		// calls follow the same pattern.
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(229, this).processRequestAndResponse(itemId,
				salesOrderReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent editSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturnDto, long itemId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(230, this).processRequestAndResponse(itemId,
				salesOrderReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent deleteSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturnDto, long itemId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(231, this).processRequestAndResponse(
				itemId, salesOrderReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent deleteSalesOrderReturn(SalesOrderReturnDTO salesOrderReturnDto) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(232, this).processRequestAndResponse(0L,
				salesOrderReturnDto);
	}

	public SalesOrderReturnListBackendResponseEvent searchSalesOrderReturnList(SalesOrderSearchDTO search) {
		return (SalesOrderReturnListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(233, this).processRequestAndResponse(
				0L, search);
	}

	public SalesOrderReturnBackendResponseEvent addSalesReturn(SalesOrderReturnDTO salesReturnDto) {
		checkIfWeNeedGeoTag(salesReturnDto, 11, 0L);
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(308, this).processRequestAndResponse(0L, salesReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent editSalesReturn(SalesOrderReturnDTO salesReturnDto) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(309, this).processRequestAndResponse(0L, salesReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent checkoutSalesReturn(SalesOrderReturnDTO salesReturnDto) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(316, this)
				.processRequestAndResponse(0L, salesReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent getSalesReturn(long salesReturnId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(315, this).processRequestAndResponse(salesReturnId, null);
	}

	public SalesOrderReturnBackendResponseEvent addSalesReturnItem(SalesOrderReturnDTO salesReturnDto, long itemId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(310, this).processRequestAndResponse(itemId,
				salesReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent editSalesReturnItem(SalesOrderReturnDTO salesReturnDto, long itemId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(311, this).processRequestAndResponse(itemId,
				salesReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent deleteSalesReturnItem(SalesOrderReturnDTO salesReturnDto, long itemId) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(312, this).processRequestAndResponse(itemId,
				salesReturnDto);
	}

	public SalesOrderReturnBackendResponseEvent deleteSalesReturn(SalesOrderReturnDTO salesReturnDto) {
		return (SalesOrderReturnBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(313, this).processRequestAndResponse(0L,
				salesReturnDto);
	}

	public SalesOrderReturnListBackendResponseEvent searchSalesReturnList(SalesOrderSearchDTO search) {
		return (SalesOrderReturnListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(314, this).processRequestAndResponse(0L,
				search);
	}

	public CustomerBackendResponseEvent editCustomerCredit(CustomerCreditBalanceUpdateDTO customerCreditBalanceUpdateDto) {
		return (CustomerBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(235, this).processRequestAndResponse(0L,
				customerCreditBalanceUpdateDto);
	}
}
