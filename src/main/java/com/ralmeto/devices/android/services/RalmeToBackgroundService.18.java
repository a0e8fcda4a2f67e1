package com.ralmeto.devices.android.services;
import android.os.RemoteException;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.ExpenseDashboardDTO;
import com.ralmeto.device.common.dto.LoadEventItemDTO;
import com.ralmeto.device.common.dto.NonAvailabilityDTO;
import com.ralmeto.device.common.dto.NonAvailabilitySearchDTO;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpenseDashboard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadEventItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStoreAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import java.util.ArrayList;
import java.util.List;

/**
 * Binder-facing service that turns parcelable requests into DTOs, calls MobiController, and wraps
 * each reply in a ParcelableEvent. Every public method returns a non-null ParcelableEvent. When no
 * controller is set, the result is getNoMobicontrollerEvent().
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {

	/**
	 * MobiController to send events to backend system
	 */
	private MobiController mobiController;

	/**
	 * Searches load items by free text and returns them as ParcelableLoadEventItem entries. The
	 * search string is passed through as given, including null or empty.
	 */
	public ParcelableEvent searchLoadItem(String searchString) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			ProductSearchDTO productSearchDTO = new ProductSearchDTO();
			productSearchDTO.setProductSearchString(searchString);

			//Search Load Item
			ListBackendResponseEvent responseEvent = mobiController.searchLoadItem(productSearchDTO);

			// Only status 1 counts as success. Any other status is wrapped with the response alone
			// and carries no item list.
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				List<ParcelableLoadEventItem> parcelableLoadEventItems = new ArrayList<ParcelableLoadEventItem>();

				// A successful reply with a null list still yields an event with an empty item
				// list, not a failure.
				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						// Every list element must be a LoadEventItemDTO; anything else throws
						// ClassCastException here.
						LoadEventItemDTO loadEventItemDTO = (LoadEventItemDTO) responseEvent.getList().get(k);
						parcelableLoadEventItems.add(new ParcelableLoadEventItem(loadEventItemDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, parcelableLoadEventItems, responseEvent);
			}
		}

		// Besides the missing-controller case, this also catches any path above that left the
		// event unset.
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Same list-to-parcelable pattern as searchLoadItem, keyed by user id.
	 */
	public ParcelableEvent getUnloadItemList(long userId) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//get unload item list
			ListBackendResponseEvent responseEvent = mobiController.getUnLoadItemList(userId);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				List<ParcelableLoadEventItem> parcelableLoadEventItems = new ArrayList<ParcelableLoadEventItem>();

				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						LoadEventItemDTO loadEventItemDTO = (LoadEventItemDTO) responseEvent.getList().get(k);
						parcelableLoadEventItems.add(new ParcelableLoadEventItem(loadEventItemDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, parcelableLoadEventItems, responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Same list-to-parcelable pattern as searchLoadItem, keyed by user id.
	 */
	public ParcelableEvent getLoadItemList(long userId) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//get load item list
			ListBackendResponseEvent responseEvent = mobiController.getLoadItemList(userId);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				List<ParcelableLoadEventItem> parcelableLoadEventItems = new ArrayList<ParcelableLoadEventItem>();

				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						LoadEventItemDTO loadEventItemDTO = (LoadEventItemDTO) responseEvent.getList().get(k);
						parcelableLoadEventItems.add(new ParcelableLoadEventItem(loadEventItemDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, parcelableLoadEventItems, responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Same list-to-parcelable pattern as searchLoadItem, keyed by warehouse id.
	 */
	public ParcelableEvent getWarehouseLoadItemList(long warehouseId) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//get warehouse load item list
			ListBackendResponseEvent responseEvent = mobiController.getWarehouseLoadItemList(warehouseId);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				List<ParcelableLoadEventItem> parcelableLoadEventItems = new ArrayList<ParcelableLoadEventItem>();

				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						LoadEventItemDTO loadEventItemDTO = (LoadEventItemDTO) responseEvent.getList().get(k);
						parcelableLoadEventItems.add(new ParcelableLoadEventItem(loadEventItemDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableLoadEventItem>(ParcelableLoadEventItem.class, parcelableLoadEventItems, responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	/**
	 * Sends a load event built from the parcelable. The parcelable is only read once a controller
	 * exists, so a null argument without a controller returns the fallback event instead of
	 * throwing.
	 */
	public ParcelableEvent sendLoadEvent(
			ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			//send load event
			BackendResponseEvent responseEvent = mobiController.sendLoadEvent(loadEventDTO);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				// A success reply only gets a payload when it is an ObjectBackendResponseEvent
				// with a non-null object. In every other success case the event stays null and
				// falls through to the fallback below.
				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						// The reply object must be a LoadEventDTO, or this cast throws
						// ClassCastException.
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);

						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);

					}
				}
			}
		}

		// Reached with a controller present when a status-1 reply had no usable LoadEventDTO. The
		// caller then gets the fallback event even though the backend reported success.
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	/**
	 * Delivery event: only the event type id is stamped. The load event type keeps whatever
	 * convertToDTO produced.
	 */
	public ParcelableEvent sendDeliveryEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			// Send delivery item
			loadEventDTO.setEventTypeId(1); //Send delivery item event
			
			// The type id must be set before this call, since the DTO is sent as it stands at this
			// point.
			BackendResponseEvent responseEvent = mobiController.sendDeliveryEvent(loadEventDTO);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);
						
						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	/**
	 * Add-parts event: stamps event type id 2 and load event type 1 on the DTO before sending.
	 */
	public ParcelableEvent addPartsEvent(ParcelableLoadEvent parcelableLoadEvent)
			throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			// Send add parts event
			loadEventDTO.setEventTypeId(2);
			// Both ids are written after conversion, so they override any values carried in the
			// parcelable.
			loadEventDTO.setLoadEventType(1);

			BackendResponseEvent responseEvent = mobiController.sendAddPartsEvent(loadEventDTO);
			
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);
						
						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * Work-order asset serviced event: stamps event type id 5 and load event type 1. Reply
	 * handling is the same as addPartsEvent.
	 */
	public ParcelableEvent sendWorkOrderAssetServicedEvent(ParcelableLoadEvent parcelableLoadEvent)
			throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			// Send work order asset serviced event
			loadEventDTO.setEventTypeId(5);
			loadEventDTO.setLoadEventType(1);

			BackendResponseEvent responseEvent = mobiController.sendAddPartsEvent(loadEventDTO);
			
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);
						
						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Labor services event: stamps event type id 4 and load event type 1 before sending.
	 */
	public ParcelableEvent addLaborServicesEvent(
			ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			// Send add labor services event
			loadEventDTO.setEventTypeId(4);
			loadEventDTO.setLoadEventType(1);

			BackendResponseEvent responseEvent = mobiController.sendAddLaborServicesEvent(loadEventDTO);
			
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);
						
						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	/**
	 * Delivery-items event: stamps event type id 3 and load event type 1 before sending.
	 */
	public ParcelableEvent sendDeliveryItemsEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			// Send delivery item
			loadEventDTO.setEventTypeId(3);
			loadEventDTO.setLoadEventType(1);

			BackendResponseEvent responseEvent = mobiController.sendDeliveryItemsEvent(loadEventDTO);
			
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);

						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	/**
	 * Fulfillment event: stamps event type id 7 and load event type 1. Reply handling is the same
	 * as sendDeliveryItemsEvent.
	 */
	public ParcelableEvent sendFulfillmentEvent(ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();
			// Send fulfillment Event
			loadEventDTO.setEventTypeId(7);
			loadEventDTO.setLoadEventType(1);

			BackendResponseEvent responseEvent = mobiController.sendDeliveryItemsEvent(loadEventDTO);
			
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);
						
						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Pickup items event. Reply handling matches the other send methods: a payload only for a
	 * status-1 ObjectBackendResponseEvent with a LoadEventDTO.
	 */
	public ParcelableEvent sendPickupItemsEvent(
			ParcelableLoadEvent parcelableLoadEvent) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//Parceling loadEventDTO
			LoadEventDTO loadEventDTO = parcelableLoadEvent.convertToDTO();

			//send pickup items event
			BackendResponseEvent responseEvent = mobiController.sendPickupItemsEvent(loadEventDTO);

			//Send pickup item
			loadEventDTO.setEventTypeId(3); 
			loadEventDTO.setLoadEventType(2);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				if(responseEvent instanceof ObjectBackendResponseEvent){
					ParcelableLoadEvent responseLoadEvent = new ParcelableLoadEvent();
					ObjectBackendResponseEvent objectBackendResponseEvent = (ObjectBackendResponseEvent) responseEvent;

					if (objectBackendResponseEvent.getObject() != null) {
						LoadEventDTO responseLoadEventDTO = (LoadEventDTO) objectBackendResponseEvent.getObject();
						responseLoadEvent = new ParcelableLoadEvent(responseLoadEventDTO);

						//Parceling response data object
						parcelableEvent = new ParcelableEvent<ParcelableLoadEvent>(ParcelableLoadEvent.class, responseLoadEvent, responseEvent);
					}
				}
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * It retrieves list of expense line items
	 * 
	 * @param expenseDashboard search criteria
	 * @return
	 * @throws RemoteException
	 */
	public ParcelableEvent getExpenseDashboardList(ParcelableExpenseDashboard expenseDashboard) throws RemoteException {
		
		//Data object to hold search string for retrieving expenseDashboard list
		ExpenseDashboardDTO expenseDashboardDTO = expenseDashboard.covnertToDTO();
		// The conversion above runs before the controller check, so a null expenseDashboard throws
		// even when no controller is set.
		ParcelableEvent parcelableEvent = null;

		if(mobiController != null){

			//get expense Dash Board List
			ListBackendResponseEvent responseEvent = mobiController.getExpenseDashboardList(expenseDashboardDTO);

			// On failure the search DTO is not echoed back; only the response is wrapped.
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				List<ParcelableExpenseDashboard> parcelableExpenseDashboards = new ArrayList<ParcelableExpenseDashboard>();

				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						// List elements must be ExpenseDashboardDTO instances.
						ExpenseDashboardDTO localExpenseDashboardDTO = (ExpenseDashboardDTO) responseEvent.getList().get(k);
						parcelableExpenseDashboards.add(new ParcelableExpenseDashboard(localExpenseDashboardDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableExpenseDashboard>(ParcelableExpenseDashboard.class, parcelableExpenseDashboards, responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}

		return parcelableEvent;
	}

	
	/**
	 * Builds the search from the raw arguments. No range check is made here, so fromDate after
	 * toDate is passed through to the controller as given.
	 */
	public ParcelableEvent getNonAvailabilityList(long fromDate, long toDate, boolean defaultDateRange) throws RemoteException {

		//Data object to hold search string for retrieving Non Availability list
		NonAvailabilitySearchDTO nonAvailabilitySearchDTO = new NonAvailabilitySearchDTO();
		nonAvailabilitySearchDTO.setFromDate(fromDate);
		nonAvailabilitySearchDTO.setToDate(toDate);
		nonAvailabilitySearchDTO.setDefaultDateRange(defaultDateRange);

		ParcelableEvent parcelableEvent = null;

		// The search DTO is built even when no controller is set; it is then simply discarded.
		if(mobiController != null){

			//get non availability list
			ListBackendResponseEvent responseEvent = mobiController.getNonAvailabilityList(nonAvailabilitySearchDTO);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				List<ParcelableNonAvailability> parcelableNonAvailabilityList = new ArrayList<ParcelableNonAvailability>();

				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						// List elements must be NonAvailabilityDTO instances.
						NonAvailabilityDTO nonAvailabilityDTO = (NonAvailabilityDTO) responseEvent.getList().get(k);
						parcelableNonAvailabilityList.add(new ParcelableNonAvailability(nonAvailabilityDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableNonAvailability>(ParcelableNonAvailability.class, parcelableNonAvailabilityList, responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	/**
	 * Converts before the controller check, so a null argument throws regardless of controller
	 * state.
	 */
	public ParcelableEvent addNonAvailability(ParcelableNonAvailability parcelableNonAvailability) throws RemoteException {

		NonAvailabilityDTO nonAvailabilityDTO = parcelableNonAvailability.convertToDTO();
		ParcelableEvent parcelableEvent = null;

		if(mobiController != null){

			// add Non Availability
			ObjectBackendResponseEvent responseEvent = mobiController.addNonAvailability(nonAvailabilityDTO);

			// On status 1 the reply object is cast to NonAvailabilityDTO and wrapped, so it must
			// be of that type.
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableNonAvailability>(ParcelableNonAvailability.class, new ParcelableNonAvailability((NonAvailabilityDTO) responseEvent.getObject()), responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	
	/**
	 * Delete Non Availability
	 */
	public ParcelableEvent deleteNonAvailability(long id, boolean deleteAllFlag) throws RemoteException {

		// Only the id and the delete-all flag are filled in; the other DTO fields stay at their
		// defaults.
		NonAvailabilityDTO nonAvailabilityDTO = new NonAvailabilityDTO();
		nonAvailabilityDTO.setId(id);
		nonAvailabilityDTO.setDeleteAllFlag(deleteAllFlag);
		ParcelableEvent parcelableEvent = null;

		if(mobiController != null){

			// delete Non Availability
			ObjectBackendResponseEvent responseEvent = mobiController.deleteNonAvailability(nonAvailabilityDTO);

			// Same status rule as the other methods: only 1 is success, and the reply object must
			// be a NonAvailabilityDTO.
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);

			} else { //Success

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableNonAvailability>(ParcelableNonAvailability.class, new ParcelableNonAvailability((NonAvailabilityDTO) responseEvent.getObject()), responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/*Store Audit code*/
	public ParcelableEvent saveStoreAudit(ParcelableStoreAudit storeAudit)throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			StoreAuditDTO storeAuditDTO = storeAudit.convertToDTO();
			StoreAuditBackendResponseEvent responseEvent = mobiController.saveStoreAudit(storeAuditDTO);

			// On success the saved audit is taken from getStoreAuditDTO() on the reply, not from
			// the request.
			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);
			} else { //Success

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class, new ParcelableStoreAudit(responseEvent.getStoreAuditDTO()), responseEvent);

			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Fetches a single store audit by id; the result is wrapped like saveStoreAudit.
	 */
	public ParcelableEvent getStoreAudit(long id) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			StoreAuditBackendResponseEvent responseEvent = mobiController.getStoreAudit(id);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class , responseEvent);
			} else { //Success

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class, new ParcelableStoreAudit(responseEvent.getStoreAuditDTO()), responseEvent);

			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	/**
	 * Returns store audits for a store. The local variable is raw, so the declared generic type is
	 * not checked at compile time.
	 */
	public ParcelableEvent<ParcelableStoreAudit> getStoreAuditList(long storeId) throws RemoteException {

		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){

			//get store audit list
			ListBackendResponseEvent responseEvent = mobiController.getStoreAuditList(storeId);

			if(responseEvent.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<>(ParcelableString.class , responseEvent);

			} else { //Success

				List<ParcelableStoreAudit> parcelableStoreAuditList = new ArrayList<ParcelableStoreAudit>();

				if(responseEvent.getList() != null){
					for (int k = 0; k < responseEvent.getList().size(); k++) {
						// List elements must be StoreAuditDTO instances.
						StoreAuditDTO storeAuditDTO = (StoreAuditDTO) responseEvent.getList().get(k);
						parcelableStoreAuditList.add(new ParcelableStoreAudit(storeAuditDTO));
					}
				}

				//Parceling response data object
				parcelableEvent = new ParcelableEvent<ParcelableStoreAudit>(ParcelableStoreAudit.class, parcelableStoreAuditList, responseEvent);
			}
		}

		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

}
