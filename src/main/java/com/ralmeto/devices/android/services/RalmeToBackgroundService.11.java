package com.ralmeto.devices.android.services;
import android.os.RemoteException;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.CustomStatusDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.CustomerSearchDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.LastKnownLocationDTO;
import com.ralmeto.device.common.dto.LklSearchDTO;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.dto.ProjectSearchDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderPartDTO;
import com.ralmeto.device.common.dto.WorkOrderPartUsedDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DeliveryItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LastKnownLocationListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderPartBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderTypeListBackendResponseEvent;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLastKnownLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLklSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProjectSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPartUsed;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Exposes MobiController operations as methods that take and return Parcelable objects. Each
 * method converts its Parcelable arguments to DTOs, calls the controller synchronously and wraps
 * the backend response in a ParcelableEvent. A status of 1 counts as success, and the converted
 * payload is attached to the event. Any other status returns only the wrapped response, with no
 * payload. When no controller is set, getNoMobicontrollerEvent() is returned instead.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {

	private static final String LOG_TAG;
    //Mobi controller reference
    private MobiController mobiController;
	private final LogService logService = AndroidLogFactory.getLogService();

	/**
	 * edits the given project on backend
	 * @param parcelableProject project to edit on backend
	 * @return ParcelableEvent containing the backend response status and parcelable project response if any
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent editProject(ParcelableProject parcelableProject) throws RemoteException{
		// parcelableProject must be non-null when a controller is present, since it is
		// dereferenced without a check.
		ParcelableEvent resultEvent = null;
		if(mobiController != null){
			//convert the parcelable Project to DTO
			ProjectDTO projectDTO = new ProjectDTO();
			projectDTO = parcelableProject.convertToDTO();
			List<ParcelableFilledForm> parcelableDefaultFilledFormList = parcelableProject.getDefaultFilledFormList();
			// The list is always set on the DTO, so a project with no filled forms carries an
			// empty Vector rather than null.
			Vector defaultFilledFormList = new Vector();
			if(parcelableDefaultFilledFormList != null){
				for(ParcelableFilledForm filledFormTemp : parcelableDefaultFilledFormList){
					defaultFilledFormList.add(filledFormTemp.convertToFilledFormDTO());
				}
			}
			projectDTO.setDefaultFilledFormList(defaultFilledFormList);
				
			//call the mobi controller to edit the project
			ProjectBackendResponseEvent backendResponseEvent = mobiController.editProject(projectDTO);
			// Only status 1 unwraps the project. Every other status is passed back as the bare
			// response event, so the caller can still read its error fields.
			if(backendResponseEvent.getStatus() != 1){
				resultEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
			}else{
				ParcelableProject parcelableProjectResponse = new ParcelableProject(backendResponseEvent.getProject());
				// The success event carries both the converted project and the original response,
				// so status and payload travel together.
				resultEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class, parcelableProjectResponse, backendResponseEvent);
			}
		}
		// resultEvent is assigned on both branches once a controller exists, so the fallback is
		// only reached when mobiController is null.
		return resultEvent != null ? resultEvent : getNoMobicontrollerEvent();
	}
	
	
	/**
	 * Both arguments must be non-null when a controller is present. On status 1 the returned item
	 * is built from the backend's response, not from the item passed in.
	 */
	public ParcelableEvent updateDeliveryItem(ParcelableWorkOrder parcelableWorkOrder, ParcelableDeliveryItem parcelableDeliveryItem) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
			DeliveryItemDTO deliveryItemDTO = parcelableDeliveryItem.convertToDTO();
			DeliveryItemBackendResponseEvent response = mobiController.updateDeliveryItem(workOrderDTO, deliveryItemDTO);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				ParcelableDeliveryItem parcelableDeliveryItemResponse = new ParcelableDeliveryItem(response.getDeliveryItem());
				parcelableEvent = new ParcelableEvent<ParcelableDeliveryItem>(ParcelableDeliveryItem.class, parcelableDeliveryItemResponse, response);
			}	
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}

	/**
	 * Follows the same flow as updateDeliveryItem but calls the pickup update on the controller.
	 * The result has the same shape.
	 */
	public ParcelableEvent updateDeliveryItemPickupStatus(ParcelableWorkOrder parcelableWorkOrder, ParcelableDeliveryItem parcelableDeliveryItem) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
			DeliveryItemDTO deliveryItemDTO = parcelableDeliveryItem.convertToDTO();
			DeliveryItemBackendResponseEvent response = mobiController.updateDeliveryItemPickup(workOrderDTO, deliveryItemDTO);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				ParcelableDeliveryItem parcelableDeliveryItemResponse = new ParcelableDeliveryItem(response.getDeliveryItem());
				parcelableEvent = new ParcelableEvent<ParcelableDeliveryItem>(ParcelableDeliveryItem.class, parcelableDeliveryItemResponse, response);
			}
		}

		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}

	/**
	 * Both arguments must be non-null when a controller is present. On status 1 the payload is
	 * built from the part DTO held by the response.
	 */
	public ParcelableEvent updateWorkOrderPart(ParcelableWorkOrder parcelableWorkOrder, ParcelableWorkOrderPart parcelableWorkOrderPart) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
			WorkOrderPartDTO workOrderPartDTO = parcelableWorkOrderPart.convertToDTO();
			WorkOrderPartBackendResponseEvent response = mobiController.updateWorkOrderPart(workOrderDTO, workOrderPartDTO);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				ParcelableWorkOrderPart parcelableWorkOrderPartResponse = new ParcelableWorkOrderPart(response.getWorkOrderPartDTO());
				parcelableEvent = new ParcelableEvent<ParcelableWorkOrderPart>(ParcelableWorkOrderPart.class, parcelableWorkOrderPartResponse, response);
			}
		}

		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}

	public ParcelableEvent deleteWorkOrderPartUsed(ParcelableWorkOrderPartUsed parcelableWorkOrderPartUsed) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			WorkOrderPartUsedDTO workOrderPartUsedDTO = parcelableWorkOrderPartUsed.convertToDTO();
			ObjectBackendResponseEvent response = mobiController.deleteWorkOrderPartUsed(workOrderPartUsedDTO);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				// On status 1 the response object is cast to WorkOrderPartUsedDTO. A response
				// carrying any other type would throw ClassCastException here.
				ParcelableWorkOrderPartUsed parcelableWorkOrderPartUsedResponse = new ParcelableWorkOrderPartUsed((WorkOrderPartUsedDTO)response.getObject());
				parcelableEvent = new ParcelableEvent<ParcelableWorkOrderPartUsed>(ParcelableWorkOrderPartUsed.class, parcelableWorkOrderPartUsedResponse, response);
			}
		}

		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}

	public ParcelableEvent updateWorkOrderPartUsed(ParcelableWorkOrderPartUsed parcelableWorkOrderPartUsed) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			WorkOrderPartUsedDTO workOrderPartUsedDTO = parcelableWorkOrderPartUsed.convertToDTO();
				ObjectBackendResponseEvent response = mobiController.updateWorkOrderPartUsed(workOrderPartUsedDTO);
				if(response.getStatus() != 1){
					parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
				}else{
					// Uses the same cast as the delete path, so the update response object must
					// also be a WorkOrderPartUsedDTO on success.
					ParcelableWorkOrderPartUsed parcelableWorkOrderPartUsedResponse = new ParcelableWorkOrderPartUsed((WorkOrderPartUsedDTO)response.getObject());
					parcelableEvent = new ParcelableEvent<ParcelableWorkOrderPartUsed>(ParcelableWorkOrderPartUsed.class, parcelableWorkOrderPartUsedResponse, response);
				}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}

	
	/**
	 * add new customer with given details to backend
	 * @param parcelableCustomer customer to add to the backend
	 * @return ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent addCustomer(ParcelableCustomer parcelableCustomer) throws RemoteException{		
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            //creates the customer dto from the given parcelable customer object
            CustomerDTO customerDTO = new CustomerDTO();
            customerDTO.setCompanyName(parcelableCustomer.getCompanyName());
            customerDTO.setCustomerStatusTypeId(parcelableCustomer.getCustomerStatusTypeId());
            customerDTO.setCustomerTypeId(parcelableCustomer.getCustomerTypeId());
            // The contact and the address are optional. When either is absent it is left unset on
            // the DTO.
            if(parcelableCustomer.getContact() != null){
                ContactDTO contactDTO = new ContactDTO();
                ParcelableContact parcelableContact = parcelableCustomer.getContact();
                contactDTO.setFirstName(parcelableContact.getFirstName());
                contactDTO.setLastName(parcelableContact.getLastName());
                contactDTO.setPhoneNumber(parcelableContact.getPhoneNumber());
                contactDTO.setEmail(parcelableContact.getEmail());
                customerDTO.setContact(contactDTO);
            }
            ParcelableAddress parcelableAddress = parcelableCustomer.getAddress();
            if(parcelableAddress != null){
                AddressDTO addressDTO = new AddressDTO();
                addressDTO.setCurrentLocation(parcelableAddress.isUseCurrentLocation());
                addressDTO.setAddressId(parcelableAddress.getAddressId());
                addressDTO.setAddress1(parcelableAddress.getAddress1());
                addressDTO.setAddress2(parcelableAddress.getAddress2());
                addressDTO.setName(parcelableAddress.getName());
                addressDTO.setCity(parcelableAddress.getCity());
                addressDTO.setState(parcelableAddress.getState());
                addressDTO.setZipCode(parcelableAddress.getZipCode());

                addressDTO.setLatitude(parcelableAddress.getLatitude());
                addressDTO.setLongitude(parcelableAddress.getLongitude());

                addressDTO.setCountryId(parcelableAddress.getCountryId());
                addressDTO.setCurrentLocation(parcelableAddress.isUseCurrentLocation());
                // When the address asks for the current location, the last GPS fix replaces the
                // latitude and longitude copied above from the Parcelable.
                if(addressDTO.isCurrentLocation()){
                	MobiLocation lastKnownLocation = mobiController.getLastGpsLocation();
					// A missing or invalid fix aborts the whole add before the backend is called,
					// so in this mode no customer is created without device coordinates.
					if(lastKnownLocation != null && lastKnownLocation.isValid()){
						addressDTO.setLatitude(lastKnownLocation.getLatitude());
						addressDTO.setLongitude(lastKnownLocation.getLongitude());
					}else{
						// The error event uses status 2 and error code 35, so the caller receives
						// it through the same non-success path as a backend failure and can read
						// its details the same way.
						CustomerBackendResponseEvent lastKnownLocationErrorEvent = new CustomerBackendResponseEvent(2);
						lastKnownLocationErrorEvent.setErrorCode(35);
						lastKnownLocationErrorEvent.setErrorDetails("GPS Location not available unable to use current location for the customer update, please check location settings or choose another option for geo code");
						return new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, lastKnownLocationErrorEvent);
					}
                }
                customerDTO.setAddress(addressDTO);
            }
            List<ParcelableFilledForm> parcelableDefaultFilledFormList = parcelableCustomer.getDefaultFilledFormList();
            // Always set on the DTO, so an empty Vector is sent when the customer has no default
            // forms.
            Vector defaultFilledFormList = new Vector();
            if(parcelableDefaultFilledFormList != null){
				for(ParcelableFilledForm filledFormTemp : parcelableDefaultFilledFormList){
					defaultFilledFormList.add(filledFormTemp.convertToFilledFormDTO());
				}
			}
            customerDTO.setDefaultFilledFormList(defaultFilledFormList);
			customerDTO.setSignup(parcelableCustomer.isSignup());
			customerDTO.setSignupClientId(parcelableCustomer.getSignupClientId());
            // Reached only after any current-location check has passed.
            CustomerBackendResponseEvent response = mobiController.addCustomer(customerDTO);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				ParcelableCustomer parcelableCustomerResponse = new ParcelableCustomer(response.getCustomer());
				parcelableEvent = new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class, parcelableCustomerResponse, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	
	/**
	 * searches customers with the given search conditions, returns an empty list if the search result is empty
	 * @param parcelableCustomerSearch containing search search condition
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent searchCustomer(ParcelableCustomerSearch parcelableCustomerSearch) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            // parcelableCustomerSearch must be non-null when a controller is present. Each search
            // field is copied across by hand.
            CustomerSearchDTO customerSearchDTO = new CustomerSearchDTO();
			customerSearchDTO.setCustomerName(parcelableCustomerSearch.getCustomerName());
			customerSearchDTO.setCustomerId(parcelableCustomerSearch.getCustomerId());
			customerSearchDTO.setCustomerStatusId(parcelableCustomerSearch.getCustomerStatusId());
			customerSearchDTO.setCategoryId(parcelableCustomerSearch.getCategoryId());
			customerSearchDTO.setRowCount(parcelableCustomerSearch.getRowCount());
			customerSearchDTO.setDefaultSearch(parcelableCustomerSearch.isDefaultSearch());
			customerSearchDTO.setGetFilledForms(parcelableCustomerSearch.isGetFilledForms());
			customerSearchDTO.setZipcode(parcelableCustomerSearch.getZipcode());
			// Only the backend call is timed, and the elapsed milliseconds go to the debug log.
			long timeBeforeCustomerSearch = System.currentTimeMillis();
            CustomerListBackendResponseEvent response = mobiController.searchCustomer(customerSearchDTO);
			logService.debug(LOG_TAG, "TimeForCustomerList:"+(System.currentTimeMillis()-timeBeforeCustomerSearch));
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				// On success the payload list is never null. A null result list from the backend
				// becomes an empty list.
				List<ParcelableCustomer> parcelableCustomerList = new ArrayList<ParcelableCustomer>();
				if(response.getList() != null){
					CustomerDTO customer;
					ParcelableCustomer parcelableCustomer;
					for(int i=0;i<response.getList().size();i++){
						// Each element is cast to CustomerDTO. A list holding another type throws
						// ClassCastException.
						customer = (CustomerDTO) response.getList().get(i);
						parcelableCustomer = new ParcelableCustomer(customer);
						parcelableCustomerList.add(parcelableCustomer);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableCustomer>(ParcelableCustomer.class, parcelableCustomerList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}

	/**
	 * searches projects with the given search conditions, returns an empty list if the search result is empty
	 * @param parcelableProjectSearch containing search search condition
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent searchProjectList(ParcelableProjectSearch parcelableProjectSearch)throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			ProjectSearchDTO projectSearchDTO = null;
			// A null search is passed to the controller as a null DTO rather than an empty one.
			if(parcelableProjectSearch != null){
				projectSearchDTO = parcelableProjectSearch.convertToDTO();
			}
			// Only the backend call is timed here as well, and the elapsed milliseconds go to the
			// debug log.
			long timeBeforeCustomerSearch = System.currentTimeMillis();
			ProjectListBackendResponseEvent response = mobiController.searchProjectList(projectSearchDTO);
			logService.debug(LOG_TAG, "TimeForCustomerList:"+(System.currentTimeMillis()-timeBeforeCustomerSearch));
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
				// On success a null result list becomes an empty project list, so callers never
				// receive null.
				List<ParcelableProject> parcelableProjectList = new ArrayList<ParcelableProject>();
				if(response.getList() != null){
					ProjectDTO projectSearchResultDTO;
					ParcelableProject parcelableProject;
					for(int i=0;i<response.getList().size();i++){
						projectSearchResultDTO = (ProjectDTO) response.getList().get(i);
						parcelableProject = new ParcelableProject(projectSearchResultDTO);
						parcelableProjectList.add(parcelableProject);
					}
				}
				parcelableEvent = new ParcelableEvent<ParcelableProject>(ParcelableProject.class, parcelableProjectList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	/**
	 * deletes filled form with given filledFormId from backend
	 * @param filledFormId filledForm Id to delete
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent deleteFilledForm(long filledFormId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            // The response is wrapped whatever its status, and no payload is attached, so callers
            // must check the status themselves.
            BackendResponseEvent response = mobiController.deleteFilledForm(filledFormId);
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	
	/**
	 * returns the list of custom status
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent<ParcelableIdName> getCustomStatusList(int customerStatusType, boolean all) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            // customerStatusType and all are forwarded to the controller unchanged.
            CustomStatusListBackendResponseEvent response = mobiController.getCustomStatusList(customerStatusType, all);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
                // On success the list is never null. A null status list from the backend yields an
                // empty list.
                List<ParcelableIdName> parcelableList = new ArrayList<ParcelableIdName>();
				if(response.getCustomerStatusList() != null){
                    CustomStatusDTO customStatusDTO;
                    ParcelableIdName parcelableIdName;
					for(int i=0;i<response.getCustomerStatusList().size();i++){
                        customStatusDTO = (CustomStatusDTO) response.getCustomerStatusList().get(i);
                        // The colour is carried over with the id and name, unlike the category
                        // lists below, which map only id and name.
                        parcelableIdName = new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(), customStatusDTO.getColor());
                        parcelableList.add(parcelableIdName);
					}
				}
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, parcelableList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	
	/**
	 * returns the list of custom status
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent<ParcelableIdName> getEntityCustomStatusList(int entityType, long optionId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            // entityType and optionId are forwarded to the controller unchanged. The result is
            // mapped exactly as in getCustomStatusList.
            CustomStatusListBackendResponseEvent response = mobiController.getEntityStatusList(entityType, optionId);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
                List<ParcelableIdName> parcelableList = new ArrayList<ParcelableIdName>();
				if(response.getCustomerStatusList() != null){
                    CustomStatusDTO customStatusDTO;
                    ParcelableIdName parcelableIdName;
					for(int i=0;i<response.getCustomerStatusList().size();i++){
                        customStatusDTO = (CustomStatusDTO) response.getCustomerStatusList().get(i);
                        parcelableIdName = new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(), customStatusDTO.getColor());
                        parcelableList.add(parcelableIdName);
					}
				}
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, parcelableList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	
	/**
	 * returns the list of last known locations
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent<ParcelableLastKnownLocation> getLastKnownLocations(ParcelableLklSearch parcelableLklSearch) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            // Unlike searchProjectList, a null search still sends an empty LklSearchDTO, so the
            // controller never receives null here.
            LklSearchDTO lklSearchDTO = new LklSearchDTO();
            
            if(parcelableLklSearch != null){
            	lklSearchDTO.setUserIdList(parcelableLklSearch.getUserIdList());
            }
            LastKnownLocationListBackendResponseEvent response = mobiController.getLastKnownLocations(lklSearchDTO);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
                List<ParcelableLastKnownLocation> parcelableList = new ArrayList<ParcelableLastKnownLocation>();
				if(response.getList() != null){
                	LastKnownLocationDTO lastKnownLocationDTO;
                    ParcelableLastKnownLocation parcelableLastKnownLocation;
					for(int i=0;i<response.getList().size();i++){
                        // Each element is cast to LastKnownLocationDTO. A list holding another
                        // type throws ClassCastException.
                        lastKnownLocationDTO = (LastKnownLocationDTO) response.getList().get(i);
                        parcelableLastKnownLocation = new ParcelableLastKnownLocation(lastKnownLocationDTO);
                        parcelableList.add(parcelableLastKnownLocation);
					}
				}
                parcelableEvent = new ParcelableEvent<ParcelableLastKnownLocation>(ParcelableLastKnownLocation.class, parcelableList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	
	
	/**
	 * returns the list of categories
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent<ParcelableIdName> getEntityCategoryList(int entityType, long optionId) throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            CategoryListBackendResponseEvent response = mobiController.getEntityCategoryList(entityType, optionId);
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
                List<ParcelableIdName> parcelableList = new ArrayList<ParcelableIdName>();
				if(response.getCategoryList() != null){
                    IdNameDTO categoryDTO;
                    ParcelableIdName parcelableIdName;
					for(int i=0;i<response.getCategoryList().size();i++){
                        categoryDTO = (IdNameDTO) response.getCategoryList().get(i);
                        // Categories are read as IdNameDTO, which carries no colour, so the
                        // two-argument constructor is used.
                        parcelableIdName = new ParcelableIdName(categoryDTO.getId(), categoryDTO.getName());
                        parcelableList.add(parcelableIdName);
					}
				}
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, parcelableList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	
	
	/**
	 * returns the list of form categories
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent<ParcelableIdName> getFormCategoryList() throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
			// Takes no arguments. The mapping matches getEntityCategoryList.
			CategoryListBackendResponseEvent response = mobiController.getFormCategoryList();
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
                List<ParcelableIdName> parcelableList = new ArrayList<ParcelableIdName>();
				if(response.getCategoryList() != null){
                    IdNameDTO categoryDTO;
                    ParcelableIdName parcelableIdName;
					for(int i=0;i<response.getCategoryList().size();i++){
                        categoryDTO = (IdNameDTO) response.getCategoryList().get(i);
                        parcelableIdName = new ParcelableIdName(categoryDTO.getId(), categoryDTO.getName());
                        parcelableList.add(parcelableIdName);
					}
				}
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, parcelableList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}
	
	/**
	 * returns the list of work order types
	 * @return  ParcelableEvent containing the response event from backend
	 * @throws android.os.RemoteException
	 */
	public ParcelableEvent<ParcelableIdName> getWorkOrderTypeList() throws RemoteException{
		ParcelableEvent parcelableEvent = null;
		if(mobiController != null){
            WorkOrderTypeListBackendResponseEvent response = mobiController.getWorkOrderTypeList();
			if(response.getStatus() != 1){
				parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, response);
			}else{
                List<ParcelableIdName> parcelableList = new ArrayList<ParcelableIdName>();
				if(response.getWorkOrderTypeList() != null){
                    CustomStatusDTO customStatusDTO;
                    ParcelableIdName parcelableIdName;
					for(int i=0;i<response.getWorkOrderTypeList().size();i++){
                        // Work order types are read as CustomStatusDTO, so their colour is kept as
                        // with custom statuses.
                        customStatusDTO = (CustomStatusDTO) response.getWorkOrderTypeList().get(i);
                        parcelableIdName = new ParcelableIdName(customStatusDTO.getId(), customStatusDTO.getName(), customStatusDTO.getColor());
                        parcelableList.add(parcelableIdName);
					}
				}
                parcelableEvent = new ParcelableEvent<ParcelableIdName>(ParcelableIdName.class, parcelableList, response);
			}
		}
		return parcelableEvent != null ? parcelableEvent : getNoMobicontrollerEvent();
	}

}
