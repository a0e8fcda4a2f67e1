package com.ralmeto.devices.android.services;
import android.os.RemoteException;
import android.util.Log;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.CustomStatusDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.EmergencyMessageDTO;
import com.ralmeto.device.common.dto.EquipmentSearchDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.NearByCustomerSearchDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.dto.StoreDTO;
import com.ralmeto.device.common.dto.StoreSearchDTO;
import com.ralmeto.device.common.dto.UserDTO;
import com.ralmeto.device.common.dto.UserSearchDTO;
import com.ralmeto.device.common.event.backend.response.AssetTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaypalConfigBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.UserBackendResponseEvent;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomersNearBy;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaypalConfig;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStoreSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserSearch;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Bridges parcelable requests to MobiController. Each method turns its parcelable input into a
 * DTO, calls the controller and wraps the backend response in a ParcelableEvent. A status of 1
 * means success and is the only case that builds a payload. Any other status is passed through
 * wrapped under ParcelableEvent.class with no payload.
 */
public class RalmeToBackgroundService extends BaseBackgroundService
		implements MobiEventListener {

	/**
	 * Null means there is no backend to call. Most methods then return getNoMobicontrollerEvent()
	 * instead of a backend response.
	 */
	private MobiController mobiController;
	
	/**
	 * Returned as-is by getEmergencyWatchDogMessage, so it may be null.
	 */
	private ParcelableEmergency emregencyWatchDog = null;

	

	/**
	 * On success this also stores the raw list in the application object before converting it, so
	 * it can be reused elsewhere in the app. A null list still produces a success event, with an
	 * empty payload.
	 */
	public ParcelableEvent<ParcelableIdName> getAssetTypeList() throws RemoteException {

		ParcelableEvent<ParcelableIdName> result = null;

		if (mobiController != null) {

			// Call the mobicontroller command
			AssetTypeListBackendResponseEvent realEvent = mobiController.getAssetTypeList();

			// Any status other than 1 is passed through as an error event, and nothing is cached.
			if (realEvent.getStatus() != 1) {

				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {

				ArrayList<ParcelableIdName> resultList = new ArrayList<ParcelableIdName>();

				if (realEvent.getAssetTypeList() != null) {

					((RalmeToAndroidApplication) getApplication()).setAssetTypeList(realEvent.getAssetTypeList());

					// Each element must be a CustomStatusDTO, or the cast throws
					// ClassCastException.
					for (int j = 0; j < realEvent.getAssetTypeList().size(); j++) {
						final CustomStatusDTO real = (CustomStatusDTO) realEvent.getAssetTypeList().get(j);
						resultList.add(new ParcelableIdName(real.getId(), real.getName(),real.getColor()));
					}
				}
				// The original backend event travels with the converted list, so callers can still
				// read its status.
				result = new ParcelableEvent(ParcelableIdName.class, resultList, realEvent);
			}
		}

		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}
	

	/**
	 * Works the same way as getAssetTypeList, but the list is cached through setUserTypeList.
	 */
	public ParcelableEvent<ParcelableIdName> getUserTypeList() throws RemoteException {

		ParcelableEvent<ParcelableIdName> result = null;

		if (mobiController != null) {

			// Call the mobicontroller command
			final ListBackendResponseEvent realEvent = mobiController.getUserTypeList();

			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {
				final ArrayList<ParcelableIdName> resultList = new ArrayList<ParcelableIdName>();
				if (realEvent.getList() != null) {
					((RalmeToAndroidApplication) getApplication()).setUserTypeList(realEvent.getList());
					// Each element must be a CustomStatusDTO, or the cast throws.
					for (int j = 0; j < realEvent.getList().size(); j++) {
						final CustomStatusDTO userType = (CustomStatusDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableIdName(userType.getId(), userType.getName(),userType.getColor()));
					}
				}
				result = new ParcelableEvent(ParcelableIdName.class, resultList, realEvent);
			}
		}

		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}


	/**
	 * Unlike the asset and user type lists, sales order types are converted but never cached in
	 * the application object.
	 */
	public ParcelableEvent<ParcelableIdName> getSalesOrderTypeList() throws RemoteException {

		ParcelableEvent<ParcelableIdName> result = null;

		if (mobiController != null) {

			// Call the mobicontroller command
			SalesOrderTypeListBackendResponseEvent realEvent = mobiController.getSalesOrderTypeList();

			if (realEvent.getStatus() != 1) {

				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {

				ArrayList<ParcelableIdName> resultList = new ArrayList<ParcelableIdName>();

				if (realEvent.getSalesOrderTypeList() != null) {

					for (int j = 0; j < realEvent.getSalesOrderTypeList().size(); j++) {
						final CustomStatusDTO real = (CustomStatusDTO) realEvent.getSalesOrderTypeList().get(j);
						resultList.add(new ParcelableIdName(real.getId(), real.getName(),real.getColor()));
					}
				}
				result = new ParcelableEvent(ParcelableIdName.class, resultList, realEvent);
			}
		}

		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}
	

	/**
	 * On success the payload is a single ParcelablePaypalConfig, not a list.
	 */
	public ParcelableEvent getPaypalConfig() throws RemoteException {

		ParcelableEvent result = null;

		if (mobiController != null) {

			// Call the mobicontroller command
			final PaypalConfigBackendResponseEvent realEvent = mobiController.getPaypalConfig();

			if (realEvent.getStatus() != 1) {

				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {
				result = new ParcelableEvent<ParcelablePaypalConfig>(ParcelablePaypalConfig.class, new ParcelablePaypalConfig(realEvent.getPaypalConfig()), realEvent);				
			}
		}

		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * nearByCutomer is dereferenced without a check, so it must be non-null whenever a controller
	 * is present. Address, location flag, coordinates, radius and row count are copied one field
	 * at a time into the search DTO.
	 */
	public ParcelableEvent getNearByCustomers(ParcelableCustomersNearBy nearByCutomer) throws RemoteException {
		
		ParcelableEvent result = null;

		if (mobiController != null) {

			NearByCustomerSearchDTO nearByCustomersearch = new NearByCustomerSearchDTO();
			nearByCustomersearch.setAddress(nearByCutomer.getAddress());
			nearByCustomersearch.setFromCurrentLocation(nearByCutomer.isFromCurrentLocation());
			nearByCustomersearch.setLatitude(nearByCutomer.getLatitude());
			nearByCustomersearch.setLongitude(nearByCutomer.getLongitude());
			nearByCustomersearch.setRadius(nearByCutomer.getRadius());
			nearByCustomersearch.setRowCount(nearByCutomer.getRowCount());
			
			// Call the mobicontroller command
			final CustomerListBackendResponseEvent realEvent = mobiController.nearByCustomerList(nearByCustomersearch);

			if (realEvent.getStatus() != 1) {

				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {

				final ArrayList<ParcelableCustomer> resultList = new ArrayList<ParcelableCustomer>();

				if (realEvent.getList() != null) {

					// Elements must be CustomerDTO instances.
					for (int j = 0; j < realEvent.getList().size(); j++) {
						final CustomerDTO real = (CustomerDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableCustomer(real));
					}
				}
				result = new ParcelableEvent(ParcelableCustomer.class, resultList, realEvent);
			}
		}

		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	
	}

	/**
	 * Wraps the controller's response whatever its status; no payload is built.
	 */
	public ParcelableEvent deleteInvoice(final long invoiceId) throws RemoteException {
		return new ParcelableEvent(ParcelableEvent.class, mobiController.deleteInvoice(invoiceId));
	}
	
	public ParcelableEvent sendEmergencyMessage(final ParcelableEmergency parcelableEmergency) throws RemoteException {
		if(parcelableEmergency!=null){
			EmergencyMessageDTO emergencyMessageDTO = new EmergencyMessageDTO();
			emergencyMessageDTO.setEmergencyMessage(parcelableEmergency.getMessage());
			emergencyMessageDTO.setEmergencyType(parcelableEmergency.getType());
			emergencyMessageDTO.setEmergencyCheckinType(parcelableEmergency.getCheckinType());
			emergencyMessageDTO.setEmergencyFrequencyInMinutes(parcelableEmergency.getFrequency());
			
			// The message is sent for every type before any local checkin change is made.
			mobiController.sendEmergencyMessage(emergencyMessageDTO);
			// Only type 2 messages touch local checkin state. Checkin type 1 creates a checkin
			// from the same parcel, type 3 cancels it, and type 2 needs nothing locally.
			if(parcelableEmergency.getType() == 2){
				if(parcelableEmergency.getCheckinType() == 1){
					createEmergencyCheckin(parcelableEmergency);
				}else if(parcelableEmergency.getCheckinType() != 2){
					// Checkin type 2 needs no local action
					if(parcelableEmergency.getCheckinType() == 3){
						cancelEmergencyCheckin(parcelableEmergency);
					}else if(parcelableEmergency.getCheckinType() == 3){
						cancelEmergencyCheckin(parcelableEmergency);
					}
				}
			}
		}
		// Callers always get null here, whether or not a message was sent.
		return null;
	}
	
	public ParcelableEvent getEmergencyWatchDogMessage() throws RemoteException {
		// The wrapped payload is the current watchdog field and may be null.
		return new ParcelableEvent<ParcelableEmergency>(ParcelableEmergency.class, emregencyWatchDog);
		}
	
	
	/**
	 * On success the payload is the single installed product from the backend response.
	 */
	public ParcelableEvent getInstalledProduct(final long installProductId) throws RemoteException {
		ParcelableEvent result = null;
	
		if (mobiController != null) {
	
			// Call the mobicontroller command
			InstalledProductBackendResponseEvent realEvent = mobiController.getInstalledProduct(installProductId);
	
			if (realEvent.getStatus() != 1) {
	
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {
				result = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, new ParcelableInstalledProduct(realEvent.getInstalledProduct()), realEvent);
			
			
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	
	
	/**
	 * The user comes back as a ParcelableRecipient, the same type searchUserList returns.
	 */
	public ParcelableEvent getUser(final long userId) throws RemoteException {
		ParcelableEvent result = null;
	
		if (mobiController != null) {
	
			// Call the mobicontroller command
			UserBackendResponseEvent realEvent = mobiController.getUser(userId);
	
			if (realEvent.getStatus() != 1) {
	
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
			} else {
				result = new ParcelableEvent<ParcelableRecipient>(ParcelableRecipient.class, new ParcelableRecipient(realEvent.getUser()), realEvent);
			
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	

	public ParcelableEvent getCustomerInstalledProducts(final long customerId) throws RemoteException {
		ParcelableEvent result = null;
		
		if(mobiController!=null){
			ListBackendResponseEvent realEvents = mobiController.getCustomerInstalledProducts(customerId);
			List<ParcelableInstalledProduct> resultList = new ArrayList<ParcelableInstalledProduct>();
			if (realEvents.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, realEvents);
			}else{
				Vector vResultList = realEvents.getList();
				if(vResultList!=null){
					for(int i=0;i<vResultList.size();i++){
						// Elements must be InstalledProductDTO instances.
						InstalledProductDTO installedProduct = (InstalledProductDTO) vResultList.get(i);
						resultList.add(new ParcelableInstalledProduct(installedProduct));
					}
				}
			}
			result = new ParcelableEvent(ParcelableInstalledProduct.class, resultList, realEvents);
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}

	
	/**
	 * parcelableInstalledProduct must be non-null, because convertToDTO is called on it without a
	 * check. On success the payload is built from the backend's returned product, not from the one
	 * passed in, so any fields the backend assigns are included.
	 */
	public ParcelableEvent addInstalledProduct(final ParcelableInstalledProduct parcelableInstalledProduct, final long workOrderId) throws RemoteException {
		ParcelableEvent result = null;
	
		if (mobiController != null) {
	
			InstalledProductDTO installedProductDTO = parcelableInstalledProduct.convertToDTO();
			
			InstalledProductBackendResponseEvent realEvent = mobiController.addInstalledProduct(installedProductDTO, workOrderId);
	
			if (realEvent.getStatus() != 1) {
	
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, realEvent);
			}else{
				result = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, new ParcelableInstalledProduct(realEvent.getInstalledProduct()), realEvent);
			
			
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	
	
	/**
	 * Same contract as addInstalledProduct, but the product is attached to a customer instead of a
	 * work order. The payload again comes from the backend's returned product.
	 */
	public ParcelableEvent addCustomerInstalledProduct(final ParcelableInstalledProduct parcelableInstalledProduct, final long customerId) throws RemoteException {
		ParcelableEvent result = null;
	
		if (mobiController != null) {
	
			InstalledProductDTO installedProductDTO = parcelableInstalledProduct.convertToDTO();
			
			InstalledProductBackendResponseEvent realEvent = mobiController.addCustomerInstalledProduct(installedProductDTO, customerId);
	
			if (realEvent.getStatus() != 1) {
	
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, realEvent);
			}else{
				result = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, new ParcelableInstalledProduct(realEvent.getInstalledProduct()), realEvent);
			
			
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	
	
	
	/**
	 * A null search object falls back to a default ProductSearchDTO instead of failing.
	 */
	public ParcelableEvent searchProductList(final ParcelableProductSearch parcelableProductSearch) throws RemoteException {
	
		ParcelableEvent result = null;
		if (mobiController != null) {
	
			ProductSearchDTO productSearch = new ProductSearchDTO();
			if (parcelableProductSearch != null) {
				Log.e("MobiDebug", "parcelableProduct inventoryType "+parcelableProductSearch.getInventoryType());
				productSearch = parcelableProductSearch.convertToDto();
			}
			Log.e("MobiDebug", "searchProductList inventoryType "+productSearch.getInventoryType());
			// Call the mobicontroller command
			final ProductListBackendResponseEvent realEvent = mobiController.searchProductList(productSearch);
	
			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
	
			} else {
	
				final List<ParcelableProduct> resultList = new ArrayList<ParcelableProduct>();
				int pos=0;
				if (realEvent.getList() != null) {
					int productTypeCount = 0;
					for ( pos = 0; pos < realEvent.getList().size(); pos++) {
						// Elements must be ProductDTO instances.
						final ProductDTO product = (ProductDTO) realEvent.getList().get(pos);
						if(product.getProductType()==1) productTypeCount++;
						product.isGenericPart();
						resultList.add(new ParcelableProduct(product));
					}
				}
				productSearch.isSearchProducts();
				result = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, resultList, realEvent);
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	
	
	/**
	 * Equipment results are InstalledProductDTO items, so they are returned as
	 * ParcelableInstalledProduct. A null search falls back to a default EquipmentSearchDTO.
	 */
	public ParcelableEvent searchEquipmentList(final ParcelableEquipmentSearch parcelableEquipmentSearch) throws RemoteException {
	
		ParcelableEvent result = null;
		if (mobiController != null) {
	
			EquipmentSearchDTO equipmentSearch = new EquipmentSearchDTO();
			if (parcelableEquipmentSearch != null) {
				equipmentSearch = parcelableEquipmentSearch.convertToDto();
			}
			// Call the mobicontroller command
			final ListBackendResponseEvent realEvent = mobiController.searchEquipmentList(equipmentSearch);
	
			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
	
			} else {
	
				final List<ParcelableInstalledProduct> resultList = new ArrayList<ParcelableInstalledProduct>();
	
				if (realEvent.getList() != null) {
	
					for (int j = 0; j < realEvent.getList().size(); j++) {
						final InstalledProductDTO equipment = (InstalledProductDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableInstalledProduct(equipment));
					}
				}
				result = new ParcelableEvent<ParcelableInstalledProduct>(ParcelableInstalledProduct.class, resultList, realEvent);
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	
	
	/**
	 * Delivery items reuse the equipment search criteria, but the controller returns
	 * DeliveryItemDTO elements.
	 */
	public ParcelableEvent searchDeliveryItemList(final ParcelableEquipmentSearch parcelableEquipmentSearch) throws RemoteException {
	
		ParcelableEvent result = null;
		if (mobiController != null) {
	
			EquipmentSearchDTO equipmentSearch = new EquipmentSearchDTO();
			if (parcelableEquipmentSearch != null) {
				equipmentSearch = parcelableEquipmentSearch.convertToDto();
			}
			// Call the mobicontroller command
			final ListBackendResponseEvent realEvent = mobiController.searchDeliveryItemList(equipmentSearch);
	
			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
	
			} else {
	
				final List<ParcelableDeliveryItem> resultList = new ArrayList<ParcelableDeliveryItem>();
	
				if (realEvent.getList() != null) {
	
					for (int j = 0; j < realEvent.getList().size(); j++) {
						// Elements must be DeliveryItemDTO instances, or the cast throws.
						final DeliveryItemDTO equipment = (DeliveryItemDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableDeliveryItem(equipment));
					}
				}
				result = new ParcelableEvent<ParcelableDeliveryItem>(ParcelableDeliveryItem.class, resultList, realEvent);
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}	
	
	
	/**
	 * A null search falls back to a default UserSearchDTO. Results are read from getUserList, not
	 * getList.
	 */
	public ParcelableEvent searchUserList(ParcelableUserSearch parcelableUserSearch) throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {
			UserSearchDTO userSearchDTO = new UserSearchDTO();
			if (parcelableUserSearch != null) {
				userSearchDTO = parcelableUserSearch.convertToDto();
			}
			// Call the mobicontroller command
			final RecipientListBackendResponseEvent realEvent = mobiController.searchUserList(userSearchDTO);

			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);

			} else {

				final List<ParcelableRecipient> resultList = new ArrayList<ParcelableRecipient>();

				if (realEvent.getUserList() != null) {

					for (int j = 0; j < realEvent.getUserList().size(); j++) {
						// Elements must be UserDTO instances.
						final UserDTO user = (UserDTO) realEvent.getUserList().get(j);
						resultList.add(new ParcelableRecipient(user));
					}
				}
				result = new ParcelableEvent<ParcelableRecipient>(ParcelableRecipient.class, resultList, realEvent);
			}
		}

		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}
	 
	
	
	
	/**
	 * A null search falls back to a default StoreSearchDTO.
	 */
	public ParcelableEvent searchStoreList(final ParcelableStoreSearch parcelableStoreSearch) throws RemoteException {
		ParcelableEvent result = null;
	
		if (mobiController != null) {
	
			StoreSearchDTO storeSeach = new StoreSearchDTO();
			if (parcelableStoreSearch != null) {
				storeSeach = parcelableStoreSearch.convertToDto();
			}
			// Call the mobicontroller command
			final ListBackendResponseEvent realEvent = mobiController.searchStoretList(storeSeach);
	
			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
	
			} else {
	
				final List<ParcelableStore> resultList = new ArrayList<ParcelableStore>();
	
				if (realEvent.getList() != null) {
	
					for (int j = 0; j < realEvent.getList().size(); j++) {
						// Elements must be StoreDTO instances.
						final StoreDTO store = (StoreDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableStore(store));
					}
				}
				result = new ParcelableEvent<ParcelableStore>(ParcelableStore.class, resultList, realEvent);
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	 
	
	/**
	 * Takes the same criteria as searchProductList but calls the controller's store product
	 * search. A null search falls back to a default ProductSearchDTO.
	 */
	public ParcelableEvent searchStoreProductList(final ParcelableProductSearch parcelableProductSearch) throws RemoteException {
		ParcelableEvent result = null;
		if (mobiController != null) {
	
			ProductSearchDTO productSearch = new ProductSearchDTO();
			if (parcelableProductSearch != null) {
				productSearch = parcelableProductSearch.convertToDto();
			}
			// Call the mobicontroller command
			final ProductListBackendResponseEvent realEvent = mobiController.searchStoreProductList(productSearch);
	
			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
	
			} else {
	
				final List<ParcelableProduct> resultList = new ArrayList<ParcelableProduct>();
	
				if (realEvent.getList() != null) {
	
					for (int j = 0; j < realEvent.getList().size(); j++) {
						final ProductDTO product = (ProductDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableProduct(product));
					}
				}
				result = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, resultList, realEvent);
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	
	
	
	/**
	 * Takes the same criteria and conversion as the other product searches but queries the online
	 * catalog. A null search falls back to a default ProductSearchDTO.
	 */
	public ParcelableEvent searchOnlineProductList(final ParcelableProductSearch parcelableProductSearch) throws RemoteException {
		ParcelableEvent result = null;
		if (mobiController != null) {
	
			ProductSearchDTO productSearch = new ProductSearchDTO();
			if (parcelableProductSearch != null) {
				productSearch = parcelableProductSearch.convertToDto();
			}
			// Call the mobicontroller command
			final ProductListBackendResponseEvent realEvent = mobiController.searchOnlineCatalogProductList(productSearch);
	
			if (realEvent.getStatus() != 1) {
				result = new ParcelableEvent(ParcelableEvent.class, realEvent);
	
			} else {
	
				final List<ParcelableProduct> resultList = new ArrayList<ParcelableProduct>();
	
				if (realEvent.getList() != null) {
	
					for (int j = 0; j < realEvent.getList().size(); j++) {
						final ProductDTO product = (ProductDTO) realEvent.getList().get(j);
						resultList.add(new ParcelableProduct(product));
					}
				}
				result = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, resultList, realEvent);
			}
		}
	
		// No controller available
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
	
		return result;
	}
	
}
