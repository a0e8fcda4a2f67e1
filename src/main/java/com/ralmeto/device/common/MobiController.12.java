package com.ralmeto.device.common;

import android.util.Log;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.ClientSettingsDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.CustomerSearchDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.EmergencyMessageDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceMarkupDTO;
import com.ralmeto.device.common.dto.InvoiceTaxDTO;
import com.ralmeto.device.common.dto.NearByCustomerSearchDTO;
import com.ralmeto.device.common.dto.PoiSearchDTO;
import com.ralmeto.device.common.dto.SearchSalesAchievementDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderPartDTO;
import com.ralmeto.device.common.dto.WorkOrderPartUsedDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DeliveryItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NotesListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PoiListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesAchievementListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesRankingListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SyncItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.UserBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderPartBackendResponseEvent;
import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.location.SensorService;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.device.common.ui.FrontEndService;

/**
 * Front-end entry point that turns UI calls into backend requests and also receives accelerometer
 * callbacks. Each request goes through RequestResponseHandlerFactory by a numeric handler code.
 * The result is cast to the event type of that call, so the handler behind a code must return that
 * type, or the cast throws ClassCastException.
 */
public class MobiController
	implements FrontEndService, SensorCallbackListener {

	private static final String LOG_TAG;

	/**
	 * Part of every geo tag unique id. While it is null, string concatenation writes "null" into
	 * those ids.
	 */
	private String tokenId = null;

	private ClientSettingsDTO clientSettings;
	/**
	 * Starts as true, so current-location requests are served until this is turned off.
	 */
	private boolean manualLocationTracking = true;

	private SensorService sensorService;

	protected LocationService locationService;
	/**
	 * Either last location may be null. Each reader checks for null before using it.
	 */
	protected MobiLocation lastGpsLocation;
	protected MobiLocation lastNetworkLocation;


	/**
	 * Returns null when there are no client settings or when this tag type does not need a geo
	 * tag. Callers must handle that null. refId is stored as given.
	 */
	private GeoTagDTO getGeoTag(int geoTagType, long refId) {
		GeoTagDTO geoTag = null;
		if (clientSettings != null && clientSettings.isGeoTagRequiredFor(geoTagType)) {
			geoTag = new GeoTagDTO();
			geoTag.setGeoTagType(geoTagType);
			geoTag.setRefId(refId);
			// The id is the token, the time in milliseconds and the type joined as text. For
			// example, token "T1", time 1234 and type 5 give "T112345".
			geoTag.setUniqueId(tokenId + System.currentTimeMillis() + geoTagType);
			geoTag.setActionTime(System.currentTimeMillis());

			long currentTime = System.currentTimeMillis();
			// A GPS fix is used only if it is younger than 300000 ms (5 minutes). Otherwise a
			// network fix younger than 600000 ms (10 minutes) is used. With neither, the tag gets
			// an empty location rather than staying without one.
			if (lastGpsLocation != null && (currentTime - lastGpsLocation.getTimestamp()) < 300000) {
				geoTag.setLocation(lastGpsLocation.copy());
			} else {
				if (lastNetworkLocation != null && (currentTime - lastNetworkLocation.getTimestamp()) < 600000) {
					geoTag.setLocation(lastNetworkLocation.copy());
				} else {
					geoTag.setLocation(getEmptyLocation());
				}
			}
		}
		return geoTag;
	}

	/**
	 * Does nothing when manual tracking is off. The tag uses type 100 with refId 0, so it is not
	 * tied to any record.
	 */
	private void processCurrentLocationRequestEvent() {
		if (manualLocationTracking == false) {
			return;
		}
		final GeoTagDTO geoTag = new GeoTagDTO();
		geoTag.setGeoTagType(100);
		geoTag.setRefId(0);
		geoTag.setUniqueId(tokenId + System.currentTimeMillis() + "100");
		geoTag.setActionTime(System.currentTimeMillis());

		// Unlike getGeoTag, the GPS fix is taken whatever its age. If there is no GPS fix, no
		// network fix is tried here.
		if (lastGpsLocation != null) {
			geoTag.setLocation(lastGpsLocation.copy());
		}
		if (geoTag.isValid()) {
			// Both branches run on a new thread, so the caller waits neither for the send nor for
			// the location lookup.
			new Thread() {
				@Override
				public void run() {
					sendGeoTag(geoTag);
				}
			}.start();
		} else {
			// no usable location yet, let the location service resolve one
			new Thread() {
				@Override
				public void run() {
					// This controller is passed as the callback that receives the resolved
					// location.
					locationService.getGeoTagLocation(geoTag, MobiController.this);
				}
			}.start();
		}
	}

	public ObjectBackendResponseEvent addDiscount(InvoiceDiscountDTO discount) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(303, this)
				.processRequestAndResponse(0, discount);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent removeDiscount(InvoiceDiscountDTO discount) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(306, this)
				.processRequestAndResponse(0, discount);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent addMarkup(InvoiceMarkupDTO markup) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(339, this)
				.processRequestAndResponse(0, markup);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent removeMarkup(InvoiceMarkupDTO markup) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(340, this)
				.processRequestAndResponse(0, markup);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent updateTax(InvoiceTaxDTO tax) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(305, this)
				.processRequestAndResponse(0, tax);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent cloneEstimate(long invoiceId) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(304, this)
				.processRequestAndResponse(invoiceId, null);
		return objectBackendResponseEvent;
	}

	@Override
	public CustomerBackendResponseEvent editCustomer(CustomerDTO customer) {
		// Runs before the request, so whatever it sets on the customer goes out with it.
		checkIfWeNeedGeoTag(customer, 5, 0);

		CustomerBackendResponseEvent event = (CustomerBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(87, this)
				.processRequestAndResponse(0, customer);

		return event;
	}

	@Override
	public DeliveryItemBackendResponseEvent updateDeliveryItem(WorkOrderDTO workOrder, DeliveryItemDTO partDelivered) {
		// The work order must not be null: its id is read for the request right after the geo tag
		// check.
		checkIfWeNeedGeoTag(workOrder, 2, 0);

		DeliveryItemBackendResponseEvent deliveryItemBackendResponseEvent = (DeliveryItemBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(164, this)
				.processRequestAndResponse(workOrder.getWorkOrderId(), partDelivered);

		return deliveryItemBackendResponseEvent;
	}

	public WorkOrderPartBackendResponseEvent updateWorkOrderPart(WorkOrderDTO workOrder, WorkOrderPartDTO workOrderPart) {
		checkIfWeNeedGeoTag(workOrder, 2, 0);

		WorkOrderPartBackendResponseEvent workOrderPartBackendResponseEvent = (WorkOrderPartBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(248, this)
				.processRequestAndResponse(workOrder.getWorkOrderId(), workOrderPart);

		return workOrderPartBackendResponseEvent;
	}

	public ObjectBackendResponseEvent updateWorkOrderPartUsed(WorkOrderPartUsedDTO workOrderPartUsed) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(299, this)
				.processRequestAndResponse(0, workOrderPartUsed);
		return objectBackendResponseEvent;
	}

	public ObjectBackendResponseEvent deleteWorkOrderPartUsed(WorkOrderPartUsedDTO workOrderPartUsed) {
		ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(345, this)
				.processRequestAndResponse(0, workOrderPartUsed);
		return objectBackendResponseEvent;
	}

	public DeliveryItemBackendResponseEvent updateDeliveryItemPickup(WorkOrderDTO workOrder, DeliveryItemDTO pickupItem) {
		checkIfWeNeedGeoTag(workOrder, 2, 0);

		DeliveryItemBackendResponseEvent deliveryItemBackendResponseEvent = (DeliveryItemBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(170, this)
				.processRequestAndResponse(workOrder.getWorkOrderId(), pickupItem);

		return deliveryItemBackendResponseEvent;
	}

	@Override
	public CustomerListBackendResponseEvent searchCustomer(CustomerSearchDTO customerSearch) {
		CustomerListBackendResponseEvent customerListBackendResponseEvent = (CustomerListBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(79, this)
				.processRequestAndResponse(0, customerSearch);

		// Filled forms are loaded only for a successful (status 1), non-cached, non-empty result.
		// Cached or empty lists are returned as they are.
		if (customerListBackendResponseEvent != null
			&& customerListBackendResponseEvent.getStatus() == 1
			&& customerListBackendResponseEvent.isFromCache() == false
			&& customerListBackendResponseEvent.getList() != null
			&& customerListBackendResponseEvent.getList().size() > 0) {
			getFilledFormsForCustomerList(customerListBackendResponseEvent.getList());
		}

		return customerListBackendResponseEvent;
	}

	@Override
	public BackendResponseEvent deleteFilledForm(long filledFormId) {
		BackendResponseEvent backendResponseEvent = (BackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(82, this)
				.processRequestAndResponse(filledFormId, null);
		return backendResponseEvent;
	}

	@Override
	public CustomStatusListBackendResponseEvent getCustomStatusList(
		int statusType, boolean all) {

		CustomStatusListBackendResponseEvent customStatusListBackendResponseEvent;

		// each status type has its own request handler, other types use the generic status list
		if (statusType == 2) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(109, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 14) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(192, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 3) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(125, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 4) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(163, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 12) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(168, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 18) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(255, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 20) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(272, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 17) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(288, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 23) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(317, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 21) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(273, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 26) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(338, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 19) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(256, this)
					.processRequestAndResponse(0, null);
		} else if (statusType == 25) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(333, this)
					.processRequestAndResponse(0, null);
		} else if (all) {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(129, this)
					.processRequestAndResponse(0, null);
		} else {
			customStatusListBackendResponseEvent = (CustomStatusListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(85, this)
					.processRequestAndResponse(0, null);
		}
		return customStatusListBackendResponseEvent;
	}

	public int getAccelerometerStatus() {
		// Reports 1 when there is no sensor service.
		int status = 1;
		if (sensorService != null) {
			status = sensorService.getAccelorometerStatus();
		}
		return status;
	}

	public long getAccelerometerElapsedTimeSinceLatUpdate() {
		// Reports -1 when there is no sensor service, so callers can tell "unknown" from a real
		// elapsed time.
		long nanosElapsed = -1;
		if (sensorService != null) {
			nanosElapsed = sensorService.getAccelerometerElapsedTimeSinceLatUpdate();
		}
		return nanosElapsed;
	}

	@Override
	public CustomerListBackendResponseEvent nearByCustomerList(NearByCustomerSearchDTO nearByCustomerSearch) {
		// Coordinates are filled in only when the search asks for the current location. Otherwise
		// the ones already in the search are sent.
		if(nearByCustomerSearch.isFromCurrentLocation()){
			MobiLocation location = null;
			// The last GPS fix is used whatever its age. If it is missing or invalid, the location
			// service is asked for a network fix.
			if(this.lastGpsLocation != null){
				location = this.lastGpsLocation.copy();
			}
			if(location != null && location.isValid()){
				nearByCustomerSearch.setLatitude(location.getLatitude());
				nearByCustomerSearch.setLongitude(location.getLongitude());
			} else{
				location = locationService.getNetworkLocation();
				if(location != null && location.isValid()){
					nearByCustomerSearch.setLatitude(location.getLatitude());
					nearByCustomerSearch.setLongitude(location.getLongitude());
				}
				else{
					// With no valid location from either source, this error event is returned and
					// the backend is not called.
					return  new CustomerListBackendResponseEvent(1610, 2, 7, "Unable to find current location", false);
				}
			}
		}
		
		CustomerListBackendResponseEvent customerListBackendResponseEvent = (CustomerListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(88, this)
					.processRequestAndResponse(0, nearByCustomerSearch);
		
		return customerListBackendResponseEvent;
	}

	@Override
	public PoiListBackendResponseEvent searchPoi(PoiSearchDTO poiSearch) {
		// Unlike nearByCustomerList, a failed lookup does not stop the search. The request is sent
		// with whatever coordinates the search already holds.
		if(poiSearch.isFromCurrentLocation()){
			MobiLocation location = locationService.getGpsLocation();
			if(location != null && location.isValid()){
				poiSearch.setLatitude(location.getLatitude());
				poiSearch.setLongitude(location.getLongitude());
			} else{
				location = locationService.getNetworkLocation();
				if(location != null && location.isValid()){
					poiSearch.setLatitude(location.getLatitude());
					poiSearch.setLongitude(location.getLongitude());
				}
			}
		}
		
		PoiListBackendResponseEvent poiListBackendResponseEvent = (PoiListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(112, this)
					.processRequestAndResponse(0, poiSearch);
		return poiListBackendResponseEvent;
	}

	@Override
	public BackendResponseEvent deleteInvoice(long invoiceId) {
		BackendResponseEvent backendResponseEvent = (BackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(89, this)
				.processRequestAndResponse(invoiceId, null);
		return backendResponseEvent;
	}

	public void restartAccelerometer() {
		if (sensorService != null) {
			sensorService.stopListener();
		}
	}
	
	@Override
	public void onAccelerationStatusChanged(int status) {
		// Only logs. A status change triggers no other action.
		Log.d(LOG_TAG, "Entry Accelerometer onStatusChangeEvent("+status+")");
		Log.d(LOG_TAG, "Exit Accelerometer onStatusChangeEvent("+status+")");
	}

	
	@Override
	public void sendEmergencyMessage(EmergencyMessageDTO emergencyMessage) {
		MobiLocation mobiLocation = null;
		if(lastGpsLocation != null){
			mobiLocation = lastGpsLocation.copy();
		}
		mobiLocation = locationService.getGpsLocation();
		// GPS is switched on for later fixes. This message goes out with the location read just
		// above, which may be null.
		if(!locationService.isGpsOn()){
			startGpsListener(true);
		}
		emergencyMessage.setLocation(mobiLocation);
		RequestResponseHandlerFactory.getRequestResponseHandler(91, this)
		.processRequestAndResponse(0, emergencyMessage);
		
	}


	@Override
	public NotesListBackendResponseEvent getCustomerNotes(long customerId) {
		return (NotesListBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(95, this)
				.processRequestAndResponse(customerId, null);
	}

	@Override
	public CustomerBackendResponseEvent getCustomer(long customerId, boolean getFromCache){
		CustomerSearchDTO customerSearch = new CustomerSearchDTO();
		// The cache choice reaches handler 97 through the search DTO. The customer id travels in
		// the id slot.
		customerSearch.setGetFromCache(getFromCache);
		return (CustomerBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(97, this)
				.processRequestAndResponse(customerId, customerSearch);
	}

	public CustomerBackendResponseEvent addCustomerCreditCard(long customerId, String number, String securityCode, String expiryDate) {
		CustomerSearchDTO customerSearch = new CustomerSearchDTO();
		return (CustomerBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(97, this)
					.processRequestAndResponse(customerId, customerSearch);
	}
	@Override
	public InstalledProductBackendResponseEvent getInstalledProduct(long installedProductId) {
		return (InstalledProductBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(101, this)
				.processRequestAndResponse(installedProductId, null);
	}
	public UserBackendResponseEvent getUser(long userId) {
		return (UserBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(209, this)
				.processRequestAndResponse(userId, null);
	}

	@Override
	public ListBackendResponseEvent getCustomerInstalledProducts(long customerId) {
		return (ListBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(102, this)
				.processRequestAndResponse(customerId, null);
	}

	@Override
	public InstalledProductBackendResponseEvent addInstalledProduct(InstalledProductDTO product, final long workOrderId) {
	    // A null product gets an error event and the backend is not called.
	    if(product != null){
	        AddressDTO currentAddress = product.getCurrentAddress();
	        // Coordinates are filled in only when the address is flagged as the current location.
	        if(currentAddress != null && product.getCurrentAddress().isCurrentLocation()){
                MobiLocation location = null;
                // Only fixes younger than 2*60*1000 = 120000 ms (2 minutes) count, GPS first and
                // then network. This is stricter than the 5 and 10 minute limits used for geo
                // tags.
                if(lastGpsLocation != null
                        && lastGpsLocation.isValid()
                        && (System.currentTimeMillis() - lastGpsLocation.getTimestamp())<2*60*1000){
                    location = lastGpsLocation.copy();
                }
                else if(lastNetworkLocation != null
                        && lastNetworkLocation.isValid()
                        && (System.currentTimeMillis() - lastNetworkLocation.getTimestamp())<2*60*1000){
                    location = lastNetworkLocation.copy();
                }

                // Without a fresh fix, the address keeps its own coordinates and the same request
                // is still sent.
                if(location != null){
                    currentAddress.setLatitude(location.getLatitude());
                    currentAddress.setLongitude(location.getLongitude());

                    return (InstalledProductBackendResponseEvent)
                            RequestResponseHandlerFactory.getRequestResponseHandler(103, this)
                                    .processRequestAndResponse(workOrderId, product);
                }
                else{
                    return (InstalledProductBackendResponseEvent)
                            RequestResponseHandlerFactory.getRequestResponseHandler(103, this)
                                    .processRequestAndResponse(workOrderId, product);
                }
	        }
	        else{
	            return (InstalledProductBackendResponseEvent)
    	            RequestResponseHandlerFactory.getRequestResponseHandler(103, this)
    	                .processRequestAndResponse(workOrderId, product);
	        }
	    }
	    else{
	        return new InstalledProductBackendResponseEvent(1622,
                    2, 16, "InstalledProduct is empty or null", false);
	    }
	}

	@Override
	public InstalledProductBackendResponseEvent addCustomerInstalledProduct(InstalledProductDTO product, long customerId) {
		return (InstalledProductBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(159, this)
				.processRequestAndResponse(customerId, product);
	}

	@Override
	public NotesListBackendResponseEvent getWorkOrderLocationNotes(long locationId) {
		return (NotesListBackendResponseEvent)
			RequestResponseHandlerFactory.getRequestResponseHandler(126, this)
				.processRequestAndResponse(locationId, null);
	}


	/**
	 * The argument only supplies the object id and type. The item in the result is the one loaded
	 * from the sync service after sending, not the argument.
	 */
	public SyncItemBackendResponseEvent sendSyncItem(SyncableItem syncItem) {
		SyncItemBackendResponseEvent event;
        SyncableItem item = null;
        SyncableItem syncableItem = null;

        try {
            // Any error while loading is logged and handled as "not found". In that case nothing
            // is sent and the error event below is returned.
            syncableItem = getMobiSyncService().getSyncableItem(syncItem.getSyncableObjId(), syncItem.getSyncableType());
        } catch(Throwable t){
            Log.e("MobiDebug", "Error in sendSyncItem ", t);
        }

        if (syncableItem != null) {
            sendSyncableItem(syncableItem);

            try {
                // The item is loaded again after sending, and that fresh copy gets the sync time.
                item = getMobiSyncService().getSyncableItem(syncItem.getSyncableObjId(), syncItem.getSyncableType());
                if (item != null) {
                    item.setSyncTime(System.currentTimeMillis());
                }
            } catch(Throwable t) {
                if(item != null){
                    item.setFailedToSyncFlag(1);
                }
            }
		}

		// Status 1 is kept only when the reloaded item exists. Otherwise it is replaced by the
		// error event.
		event = new SyncItemBackendResponseEvent(1, false);
		if (item == null) {
			event = new SyncItemBackendResponseEvent(2047, 2, 22, "Failed to get sync objet", false);
		} else {
			event.setSyncItem(item);
		}

		return event;
	}

	@Override
	public SalesAchievementListBackendResponseEvent getSalesAchievementList(int type, int month, int year) {
		SearchSalesAchievementDTO searchSales = new SearchSalesAchievementDTO();
		searchSales.setTimeType(type);
		searchSales.setMonth(month);
		searchSales.setYear(year);
		
		SalesAchievementListBackendResponseEvent backendResponseEvent = (SalesAchievementListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(155, this)
					.processRequestAndResponse(type, searchSales);
		return backendResponseEvent;
	}

	@Override
	public SalesRankingListBackendResponseEvent getSalesRankingList(int timeType, int kpiType, int month, int year) {
		SearchSalesAchievementDTO searchSales = new SearchSalesAchievementDTO();
		searchSales.setKpiType(kpiType);
		searchSales.setTimeType(timeType);
		searchSales.setMonth(month);
		searchSales.setYear(year);
		
		SalesRankingListBackendResponseEvent backendResponseEvent = (SalesRankingListBackendResponseEvent)
				RequestResponseHandlerFactory.getRequestResponseHandler(156, this)
					.processRequestAndResponse(timeType, searchSales);
		return backendResponseEvent;
	}
}
