package com.ralmeto.devices.android.services;
import android.os.RemoteException;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.billing.BalanceSheetItemDTO;
import com.ralmeto.device.common.dto.billing.ConfirmExpressCheckoutDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.dto.billing.PaymentTypeDTO;
import com.ralmeto.device.common.dto.billing.SetExpressCheckoutDTO;
import com.ralmeto.device.common.event.backend.response.AddressListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ConfirmExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ContactListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RetainerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.event.response.LocationModeResponseEvent;
import com.ralmeto.device.common.event.ui.CurrentLocationEvent;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBalanceSheetItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableConfirmExpCheckout;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoice;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInvoiceItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocationMode;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePaymentType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSetExpCheckout;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Bridges Parcelable arguments to MobiController calls. Each method builds the matching DTO, calls
 * the controller, and wraps the response in a ParcelableEvent; on success that event also carries
 * the converted Parcelable payload.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {
	/**
	 * May be null. Methods that check it answer with getNoMobicontrollerEvent() instead of calling
	 * through.
	 */
	private MobiController mobiController;

	
	public ParcelableEvent confirmExpressCheckout(ParcelableConfirmExpCheckout parcelableConfirmExpCheckout) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		 // The parcel is read before the controller check, so parcelableConfirmExpCheckout must
		 // not be null even when no controller is set.
		 ConfirmExpressCheckoutDTO confirmExpCheck = new ConfirmExpressCheckoutDTO();
		 confirmExpCheck.setAmount(parcelableConfirmExpCheckout.getAmount());
		 confirmExpCheck.setCustomerId(parcelableConfirmExpCheckout.getCustomerId());
		 confirmExpCheck.setDate(parcelableConfirmExpCheckout.getDate());
		 confirmExpCheck.setInvoiceId(parcelableConfirmExpCheckout.getInvoiceId());
		 confirmExpCheck.setPaymentTypeId(parcelableConfirmExpCheckout.getPaymentTypeId());
		 confirmExpCheck.setToken(parcelableConfirmExpCheckout.getToken());
		 
		if (mobiController != null) {
			// The response is wrapped whatever its status, with no payload conversion, so the
			// caller has to inspect the status itself.
			ConfirmExpressCheckoutBackendResponseEvent confirmExpCheckoutResEvent = mobiController.confirmExpressCheckout(confirmExpCheck);
			parcelableEvent = new ParcelableEvent<ConfirmExpressCheckoutBackendResponseEvent>(ParcelableEvent.class, confirmExpCheckoutResEvent);
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}


	public ParcelableEvent getInvoiceDetails(long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			InvoiceBackendResponseEvent invoiceResponseEvent = mobiController.getInvoiceDetails(invoiceId);
			// Any status other than 1 is returned as the bare response event with no converted
			// payload. Only status 1 reads getInvoice() and wraps it as a ParcelableInvoice
			// alongside the response.
			if (invoiceResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, invoiceResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class, new ParcelableInvoice(invoiceResponseEvent.getInvoice()),
						invoiceResponseEvent);
			}
		}
		// Every branch inside the controller check assigns an event, so this fallback runs only
		// when mobiController is null.
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	
	
	public ParcelableEvent getPaymentDetails(ParcelablePayment parpayment) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		 PaymentDTO paymentDTO = new PaymentDTO();
		 // Only the payment id and payment type id are sent. The other fields of the parcel are
		 // ignored for this lookup.
		 paymentDTO.setPaymentId(parpayment.getPaymentId());
		 paymentDTO.setPaymentTypeId(parpayment.getPaymentTypeId());
		if (mobiController != null) {
			PaymentDetailsBackendResponseEvent paymentResponseEvent = mobiController.getPaymentDetails(paymentDTO);
			if (paymentResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, paymentResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelablePayment>(ParcelablePayment.class, new ParcelablePayment(paymentResponseEvent.getPayment()),
						paymentResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	
	

	
	
	public ParcelableEvent getPaymentTypeList() throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ListBackendResponseEvent paymentTypeListResponseEvent = mobiController.getPaymentTypeList();
			if (paymentTypeListResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, paymentTypeListResponseEvent);
			} else {
				List<ParcelablePaymentType> parcelablePaymentTypeList = new ArrayList<ParcelablePaymentType>();
				// A null list from the backend yields an empty ParcelablePaymentType list. Callers
				// therefore get an empty list rather than null on success.
				if (paymentTypeListResponseEvent.getList() != null) {
					for (int i = 0; i < paymentTypeListResponseEvent.getList().size(); i++) {
						// Each element is cast to PaymentTypeDTO. An element of another type
						// throws ClassCastException and aborts the whole call.
						PaymentTypeDTO paymentTypeDTO = (PaymentTypeDTO)paymentTypeListResponseEvent.getList().get(i);
						parcelablePaymentTypeList.add(new ParcelablePaymentType(paymentTypeDTO));
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelablePaymentType>(ParcelablePaymentType.class, parcelablePaymentTypeList, paymentTypeListResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	
	/**
	 * On status 1 the retainer is wrapped as a ParcelableRetainer. Any other status returns the
	 * bare response event.
	 */
	public ParcelableEvent getRetainer(long customerId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			RetainerBackendResponseEvent retainerResponseEvent = mobiController.getRetainer(customerId);
			if (retainerResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, retainerResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableRetainer>(ParcelableRetainer.class, new ParcelableRetainer(retainerResponseEvent.getRetainer()),
						retainerResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
		
	}

	

	public ParcelableEvent getWorkOrderBillingHistoryList(long workOrderId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ListBackendResponseEvent workOrderBillingHistoryListResponseEvent = mobiController.getWorkOrderBillingHistoryList(workOrderId);
			if (workOrderBillingHistoryListResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, workOrderBillingHistoryListResponseEvent);
			} else {
				List<ParcelableBalanceSheetItem> parcelableBalanceSheetItemList = new ArrayList<ParcelableBalanceSheetItem>();
				// A null history list becomes an empty list. Each element must be a
				// BalanceSheetItemDTO or the cast throws.
				if (workOrderBillingHistoryListResponseEvent.getList() != null) {
					for (int i = 0; i < workOrderBillingHistoryListResponseEvent.getList().size(); i++) {
						BalanceSheetItemDTO balanceSheetItemDTO = (BalanceSheetItemDTO)workOrderBillingHistoryListResponseEvent.getList().get(i);
						parcelableBalanceSheetItemList.add(new ParcelableBalanceSheetItem(balanceSheetItemDTO));
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableBalanceSheetItem>(ParcelableBalanceSheetItem.class, parcelableBalanceSheetItemList, workOrderBillingHistoryListResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	public ParcelableEvent setExpressCheckout(ParcelableSetExpCheckout parcelableSetExpCheckout) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		
		 // The parcel must be non-null, because all six fields are copied before the controller is
		 // checked.
		 SetExpressCheckoutDTO setExpCheck = new SetExpressCheckoutDTO();
		 setExpCheck.setAmount(parcelableSetExpCheckout.getAmount());
		 setExpCheck.setCustomerId(parcelableSetExpCheckout.getCustomerId());
		 setExpCheck.setDate(parcelableSetExpCheckout.getDate());
		 setExpCheck.setInvoiceId(parcelableSetExpCheckout.getInvoiceId());
		 setExpCheck.setPaymentTypeId(parcelableSetExpCheckout.getPaymentTypeId());
		 setExpCheck.setToken(parcelableSetExpCheckout.getToken());
		 
		if (mobiController != null) {
			// As with confirmExpressCheckout, the response is wrapped unconverted regardless of
			// its status.
			SetExpressCheckoutBackendResponseEvent confirmExpCheckoutResEvent = mobiController.SetExpressCheckout(setExpCheck);
			parcelableEvent = new ParcelableEvent<SetExpressCheckoutBackendResponseEvent>(ParcelableEvent.class, confirmExpCheckoutResEvent);
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	public ParcelableEvent getApiToken() throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		parcelableEvent = new ParcelableEvent<String>(ParcelableEvent.class, mobiController.getTokenId());
		return parcelableEvent;
	}
	
	public ParcelableEvent addInvoice(ParcelableInvoice parInv,long workOrderId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		InvoiceDTO invoiceDTO = null;
		// The parcel is converted before the controller check, so parInv must not be null.
		invoiceDTO = parInv.convertToDTO();
		if (mobiController != null) {
			InvoiceBackendResponseEvent invoiceResponseEvent = mobiController.addInvoice(workOrderId, invoiceDTO);
			if (invoiceResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, invoiceResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class, new ParcelableInvoice(invoiceResponseEvent.getInvoice()),
						invoiceResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	public ParcelableEvent addInvoiceNote(ParcelableNote parNote,long invoiceId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		// The note is converted before the controller check, so parNote must not be null.
		NotesDTO notesDTO = parNote.convertToDTO();
		
		if (mobiController != null) {
			// On success the caller receives the invoice returned by the backend, not the note
			// itself.
			InvoiceBackendResponseEvent invoiceResponseEvent = mobiController.addInvoiceNote(notesDTO,invoiceId);
			if (invoiceResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, invoiceResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class, new ParcelableInvoice(invoiceResponseEvent.getInvoice()),
						invoiceResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	} 
	
	public ParcelableEvent addSalesInvoice(long customerId, ParcelableInvoice parInv) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		// Only the invoice items are carried over into a fresh InvoiceDTO. No other field of
		// parInv is copied here, unlike addInvoice, which uses convertToDTO().
		InvoiceDTO invoiceDTO = new InvoiceDTO();
		Vector invoiceItemList = new Vector();
		
		// A null item list gives an empty Vector, not a null one.
		if (parInv.getInvoiceItemList() != null) {
			for (ParcelableInvoiceItem item : parInv.getInvoiceItemList()) {
				InvoiceItemDTO invoiceItem = new InvoiceItemDTO();
				invoiceItem.setInvoiceId(item.getInvoiceId());
				invoiceItem.setInvoiceItemId(item.getInvoiceItemId());
				invoiceItem.setInvoiceItemTypeId(item.getInvoiceItemTypeId());
				invoiceItem.setPrice(item.getPrice());
				invoiceItem.setProductId(item.getProductId());
				invoiceItem.setServiceTypeId(item.getServiceTypeId());
				invoiceItem.setQuantity(item.getQuantity());
				invoiceItem.setRebate(item.getRebate());
				invoiceItem.setRebatePercent(item.getRebatePercent());
				invoiceItemList.add(invoiceItem);
			}
		}
		invoiceDTO.setInvoiceItemList(invoiceItemList);
		
		if (mobiController != null) {
			InvoiceBackendResponseEvent invoiceResponseEvent = mobiController.addSalesInvoice(customerId, invoiceDTO);
			if (invoiceResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, invoiceResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableInvoice>(ParcelableInvoice.class, new ParcelableInvoice(invoiceResponseEvent.getInvoice()),
						invoiceResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	public ParcelableEvent getLocationMode() throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			// The controller result is cast to LocationModeResponseEvent, and its payload is
			// wrapped with no status check.
			LocationModeResponseEvent locationModeResponseEvent = (LocationModeResponseEvent)mobiController.getLocationMode();
			parcelableEvent = new ParcelableEvent<ParcelableLocationMode>(ParcelableLocationMode.class, new ParcelableLocationMode(locationModeResponseEvent.getLocationModeDTO()),
					locationModeResponseEvent);
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	public ParcelableEvent updateLocationMode(ParcelableLocationMode parcelableLocation) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		LocationModeDTO locationModeDTO = new LocationModeDTO();
		// Only the location mode type id is taken from the parcel.
		locationModeDTO.setLocationModeType(parcelableLocation.getLocationModeTypeId());
		if (mobiController != null) {
			// The controller call's outcome is not inspected. The returned event only signals that
			// the request reached the controller.
			mobiController.updateLocationMode(locationModeDTO);
			parcelableEvent = new ParcelableEvent<String>(ParcelableEvent.class, "");
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	/**
	 * With no controller the device event is dropped silently, and nothing is reported back to the
	 * caller.
	 */
	public void sendDeviceEvent(int deviceEventType) throws RemoteException {
		if (mobiController != null) {
			mobiController.sendDeviceEvent(deviceEventType);
		}
	}
	
	/**
	 * Dropped silently when there is no controller, like sendDeviceEvent.
	 */
	public void sendEntityReadEvent(int entityType, long entityId) throws RemoteException {
		if (mobiController != null) {
			mobiController.sendEntityReadEvent(entityType, entityId);
		}
	}

	public ParcelableEvent getProductList() throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ProductListBackendResponseEvent productListResponseEvent = mobiController.getProductList();
			if (productListResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, productListResponseEvent);
			} else {
				List<ParcelableProduct> parcelableProductList = new ArrayList<ParcelableProduct>();
				// A null product list becomes an empty list. Elements must be ProductDTO.
				if (productListResponseEvent.getList() != null) {
					for (int i = 0; i < productListResponseEvent.getList().size(); i++) {
						ProductDTO productDTO = (ProductDTO)productListResponseEvent.getList().get(i);
						parcelableProductList.add(new ParcelableProduct(productDTO));
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableProduct>(ParcelableProduct.class, parcelableProductList, productListResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	

	
	public ParcelableEvent getCustomerAddressList(long customerId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			AddressListBackendResponseEvent addressListResponseEvent = mobiController.getCustomerAddressList(customerId);
			if (addressListResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, addressListResponseEvent);
			} else {
				List<ParcelableAddress> parcelableAddressList = new ArrayList<ParcelableAddress>();
				// A null address list becomes an empty list. Elements must be AddressDTO.
				if (addressListResponseEvent.getList() != null) {
					for (int i = 0; i < addressListResponseEvent.getList().size(); i++) {
						AddressDTO addressDTO = (AddressDTO)addressListResponseEvent.getList().get(i);
						parcelableAddressList.add(new ParcelableAddress(addressDTO));
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableAddress>(ParcelableAddress.class, parcelableAddressList, addressListResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	public ParcelableEvent getCustomerContactList(long customerId) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			ContactListBackendResponseEvent contactListResponseEvent = mobiController.getCustomerContactList(customerId);
			if (contactListResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, contactListResponseEvent);
			} else {
				List<ParcelableContact> parcelableContactList = new ArrayList<ParcelableContact>();
				// A null contact list becomes an empty list. Elements must be ContactDTO.
				if (contactListResponseEvent.getList() != null) {
					for (int i = 0; i < contactListResponseEvent.getList().size(); i++) {
						ContactDTO contactDTO = (ContactDTO)contactListResponseEvent.getList().get(i);
						parcelableContactList.add(new ParcelableContact(contactDTO));
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableContact>(ParcelableContact.class, parcelableContactList, contactListResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}
	
	public ParcelableEvent addWorkOrder(ParcelableWorkOrder parWorkOrder) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		WorkOrderDTO workOrderDTO = null;
		if (mobiController != null) {
			// Conversion happens only when a controller exists, so a null parWorkOrder is not
			// touched when there is no controller.
			workOrderDTO = parWorkOrder.convertToDTO();
			ParcelableAddress parAddr = parWorkOrder.getAddress();
			if ((parAddr != null) && (parAddr.isUseCurrentLocation())) {
				AddressDTO addrDTO = workOrderDTO.getAddress();
				// An empty AddressDTO is attached when the work order has none, so that the
				// current-location coordinates have somewhere to go. The flag is read from the
				// parcel's address, not from the converted DTO.
				if (addrDTO == null) {
					addrDTO = new AddressDTO();
					workOrderDTO.setAddress(addrDTO);
				}
				
				// With the address flagged to use the current location, the GPS fix is preferred
				// and the network fix is the fallback. Each is used only when it is non-null and
				// reports isValid(). If neither qualifies, or the controller returns no event, the
				// address keeps whatever coordinates convertToDTO() copied from the parcel.
				CurrentLocationEvent currentLocationEvent = mobiController.getCurrentLocation();
				if (currentLocationEvent != null) {
					if ((currentLocationEvent.getGpsLocation() != null) && (currentLocationEvent.getGpsLocation().isValid())) {
						addrDTO.setLatitude(currentLocationEvent.getGpsLocation().getLatitude());
						addrDTO.setLongitude(currentLocationEvent.getGpsLocation().getLongitude());
					} else if ((currentLocationEvent.getNetworkLocation() != null) && (currentLocationEvent.getNetworkLocation().isValid())) {
						addrDTO.setLatitude(currentLocationEvent.getNetworkLocation().getLatitude());
						addrDTO.setLongitude(currentLocationEvent.getNetworkLocation().getLongitude());
					}
				}
			}
			
			// Status 1 yields the saved work order converted back to a ParcelableWorkOrder. Any
			// other status returns only the response event.
			WorkOrderBackendResponseEvent workOrderResponseEvent = mobiController.addWorkOrder(workOrderDTO);
			if (workOrderResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, workOrderResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableWorkOrder>(ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderResponseEvent.getWorkOrder()),
						workOrderResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	public ParcelableEvent editCustomer(ParcelableCustomer parCustomer) throws RemoteException {
		ParcelableEvent parcelableEvent = null;
		if (mobiController != null) {
			CustomerDTO customerDTO = new CustomerDTO();
			customerDTO.setCustomerId(parCustomer.getCustomerId());
			customerDTO.setCompanyName(parCustomer.getCompanyName());
			customerDTO.setCustomerTypeId(parCustomer.getCustomerTypeId());
			customerDTO.setCustomerStatusTypeId(parCustomer.getCustomerStatusTypeId());
			
			// The contact is copied only when present. Otherwise the DTO's contact is left unset.
			if (parCustomer.getContact() != null) {
				ParcelableContact parContact = parCustomer.getContact();
				ContactDTO newContactDTO = new ContactDTO();
				newContactDTO.setContactId(parContact.getContactId());
				newContactDTO.setFirstName(parContact.getFirstName());
				newContactDTO.setLastName(parContact.getLastName());
				newContactDTO.setPhoneNumber(parContact.getPhoneNumber());
				newContactDTO.setEmail(parContact.getEmail());
				customerDTO.setContact(newContactDTO);
			}
			
			ParcelableAddress parAddress = parCustomer.getAddress();
			if (parAddress != null) {
				AddressDTO newAddressDTO = new AddressDTO();
				newAddressDTO.setAddressId(parAddress.getAddressId());
				newAddressDTO.setAddress1(parAddress.getAddress1());
				newAddressDTO.setAddress2(parAddress.getAddress2());
				newAddressDTO.setName(parAddress.getName());
				newAddressDTO.setCity(parAddress.getCity());
				newAddressDTO.setState(parAddress.getState());
				newAddressDTO.setZipCode(parAddress.getZipCode());
				newAddressDTO.setLatitude(parAddress.getLatitude());
				newAddressDTO.setLongitude(parAddress.getLongitude());
				newAddressDTO.setCountryId(parAddress.getCountryId());
				newAddressDTO.setCurrentLocation(parAddress.isUseCurrentLocation());
				// Only the last GPS fix is consulted here, with no network fallback as in
				// addWorkOrder. If it is null or not valid, the latitude and longitude copied from
				// the parcel just above stay in place.
				if (newAddressDTO.isCurrentLocation()) {
					MobiLocation mobiLocation = mobiController.getLastGpsLocation();
					if ((mobiLocation != null) && (mobiLocation.isValid())) {
						newAddressDTO.setLatitude(mobiLocation.getLatitude());
						newAddressDTO.setLongitude(mobiLocation.getLongitude());
					}
				}
				customerDTO.setAddress(newAddressDTO);
			}
			
			// set defaultFilledForms
			List<ParcelableFilledForm> parFilledFormList = parCustomer.getDefaultFilledFormList();
			// An empty Vector is always set even when the parcel has no filled forms, so the DTO
			// never carries a null list from this method.
			Vector defaultFilledForms = new Vector();
			if (parFilledFormList != null) {
				for (ParcelableFilledForm parFilledForm : parFilledFormList) {
					defaultFilledForms.add(parFilledForm.convertToFilledFormDTO());
				}
			}
			customerDTO.setDefaultFilledFormList(defaultFilledForms);
			
			// Status 1 yields the customer as returned by the backend, which may differ from the
			// edited values sent.
			CustomerBackendResponseEvent customerResponseEvent = mobiController.editCustomer(customerDTO);
			if (customerResponseEvent.getStatus() != 1) {
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, customerResponseEvent);
			} else {
				parcelableEvent = new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class, new ParcelableCustomer(customerResponseEvent.getCustomer()),
						customerResponseEvent);
			}
		}
		if (parcelableEvent == null) {
			parcelableEvent = getNoMobicontrollerEvent();
		}
		return parcelableEvent;
	}

	
}
