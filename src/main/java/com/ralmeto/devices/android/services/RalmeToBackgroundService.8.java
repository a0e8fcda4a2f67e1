package com.ralmeto.devices.android.services;
import android.os.RemoteException;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.AssetTrackingTransactionDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.dto.EntityAssetTrackingDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.dto.EntityTimeTrackingDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.ProjectCrewTransactionDTO;
import com.ralmeto.device.common.dto.SearchEntityDTO;
import com.ralmeto.device.common.dto.TimeTrackingTransactionDTO;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NotesListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectCrewBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TimeTrackingListBackendResponseEvent;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAssetTrackingTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrewTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAssetTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import java.util.ArrayList;
import java.util.List;

/**
 * Exposes MobiController operations to remote callers. Each method turns parcelable input into a
 * DTO, calls the controller, and turns the response back into a ParcelableEvent. Every method
 * returns a non-null event: a payload when status is 1, the wrapped response for any other status,
 * or the no-controller event when mobiController is null.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {

	private MobiController mobiController;
	


	public ParcelableEvent addCustomerDocument(ParcelableDocument document, long customerId)
			throws RemoteException {
		ParcelableEvent result = null;
		DocumentDTO object = new DocumentDTO();
		// This null check runs before the controller check. A null document therefore always
		// throws RemoteException, even with no controller, whereas the other methods reach the
		// no-controller event first.
		if (document == null) {
			throw new RemoteException();
		}
		object = document.convertToDto();

		if (mobiController != null) {

			DocumentListBackendResponseEvent event2 = mobiController
					.addCustomerDocument(object, customerId);
			// Any status other than 1 counts as failure. The response is then wrapped with
			// ParcelableEvent.class as its type and carries no document list, so callers must
			// check the event type before reading items.
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
				DocumentDTO tmpDocument;
				// A null list on a successful response gives an empty list, not a failure, and the
				// event still reports status 1.
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						// Each element must be a DocumentDTO; any other element type ends the call
						// with ClassCastException.
						tmpDocument = (DocumentDTO) event2.getList().get(i);
						ParcelableDocument newObject = new ParcelableDocument(
								tmpDocument);
						list.add(newObject);
					}
				}
				// The class argument tells the receiving side which parcelable type the list
				// holds. The original response travels along with the list.
				result = new ParcelableEvent<ParcelableDocument>(
						ParcelableDocument.class, list, event2);
			}
		}

		// result can only still be null here when mobiController is null, because both status
		// branches above assign it.
		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}


	/**
	 * Lists the documents of a task. A null list on success becomes an empty list, and a missing
	 * controller gives the no-controller event.
	 */
	public ParcelableEvent getTaskDocuments(long taskId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			DocumentListBackendResponseEvent event2 = mobiController
					.getTaskDocuments(taskId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
				DocumentDTO tmpDocument;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpDocument = (DocumentDTO) event2.getList().get(i);
						ParcelableDocument newObject = new ParcelableDocument(
								tmpDocument);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableDocument>(
						ParcelableDocument.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists the documents of a sales order, with the same status and fallback rules as the task
	 * variant.
	 */
	public ParcelableEvent getSalesOrderDocuments(long salesOrderId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			DocumentListBackendResponseEvent event2 = mobiController
					.getSalesOrderDocuments(salesOrderId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
				DocumentDTO tmpDocument;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpDocument = (DocumentDTO) event2.getList().get(i);
						ParcelableDocument newObject = new ParcelableDocument(
								tmpDocument);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableDocument>(
						ParcelableDocument.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists documents by entity id and entity type id. Both values go to the controller unchanged.
	 */
	public ParcelableEvent getEntityDocuments(long entityId, int entityTypeId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			DocumentListBackendResponseEvent event2 = mobiController
					.getEntityDocuments(entityId, entityTypeId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
				DocumentDTO tmpDocument;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpDocument = (DocumentDTO) event2.getList().get(i);
						ParcelableDocument newObject = new ParcelableDocument(
								tmpDocument);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableDocument>(
						ParcelableDocument.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists the documents of a work order, with the same status and fallback rules as the task
	 * variant.
	 */
	public ParcelableEvent getWorkOrderDocuments(long workOrderId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			DocumentListBackendResponseEvent event2 = mobiController
					.getWorkOrderDocuments(workOrderId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
				DocumentDTO tmpDocument;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpDocument = (DocumentDTO) event2.getList().get(i);
						ParcelableDocument newObject = new ParcelableDocument(
								tmpDocument);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableDocument>(
						ParcelableDocument.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists the documents of a customer, with the same status and fallback rules as the task
	 * variant.
	 */
	public ParcelableEvent getCustomerDocuments(long customerId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			DocumentListBackendResponseEvent event2 = mobiController
					.getCustomerDocuments(customerId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
				DocumentDTO tmpDocument;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpDocument = (DocumentDTO) event2.getList().get(i);
						ParcelableDocument newObject = new ParcelableDocument(
								tmpDocument);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableDocument>(
						ParcelableDocument.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists the notes of a customer. Elements must be NotesDTO.
	 */
	public ParcelableEvent getCustomerNotes(long customerId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			NotesListBackendResponseEvent event2 = mobiController
					.getCustomerNotes(customerId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableNote> list = new ArrayList<ParcelableNote>();
				NotesDTO tmpObj;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpObj = (NotesDTO) event2.getList().get(i);
						ParcelableNote newObject = new ParcelableNote(tmpObj);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableNote>(
						ParcelableNote.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists time-tracking entries for one entity. Elements must be EntityTimeTrackingDTO.
	 */
	public ParcelableEvent getEntityTimeTrackingList(long entityId,
			int entityTypeId) throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {
			// entityId goes both into the search DTO and as the controller's second argument, so
			// both carry the same value.
			EntitySearchDTO entitySearchDTO = new EntitySearchDTO();
			entitySearchDTO.setEntityId(entityId);
			entitySearchDTO.setEntityTypeId(entityTypeId);

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.getEntityTimeTrackingList(entitySearchDTO, entityId);

			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityTimeTracking> list = new ArrayList<ParcelableEntityTimeTracking>();
				EntityTimeTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						// Each element must be an EntityTimeTrackingDTO, or the cast throws
						// ClassCastException.
						tmpEntity = (EntityTimeTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityTimeTracking newObject = new ParcelableEntityTimeTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityTimeTracking>(
						ParcelableEntityTimeTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Searches time-tracking entries with a converted search form. The result list may be empty on
	 * success.
	 */
	public ParcelableEvent searchTimeTracking(
			ParcelableEntitySearchForm entitySearchForm)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			// The form is only dereferenced once a controller exists. Without a controller, even a
			// null form yields the no-controller event.
			SearchEntityDTO dto = entitySearchForm.convertToDTO();

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.searchTimeTracking(dto);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityTimeTracking> list = new ArrayList<ParcelableEntityTimeTracking>();
				EntityTimeTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityTimeTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityTimeTracking newObject = new ParcelableEntityTimeTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityTimeTracking>(
						ParcelableEntityTimeTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	public ParcelableEvent searchAssetTracking(
			ParcelableEntitySearchForm entitySearchForm)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			SearchEntityDTO dto = entitySearchForm.convertToDTO();

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.searchAssetTracking(dto);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityAssetTracking> list = new ArrayList<ParcelableEntityAssetTracking>();
				EntityAssetTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityAssetTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityAssetTracking newObject = new ParcelableEntityAssetTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityAssetTracking>(
						ParcelableEntityAssetTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists asset-tracking entries for one entity. entityId is sent both inside the DTO and as a
	 * separate argument.
	 */
	public ParcelableEvent getEntityAssetTrackingList(long entityId,
			int entityTypeId) throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {
			EntitySearchDTO entitySearchDTO = new EntitySearchDTO();
			entitySearchDTO.setEntityId(entityId);
			entitySearchDTO.setEntityTypeId(entityTypeId);

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.getEntityAssetTrackingList(entitySearchDTO, entityId);

			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityAssetTracking> list = new ArrayList<ParcelableEntityAssetTracking>();
				EntityAssetTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityAssetTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityAssetTracking newObject = new ParcelableEntityAssetTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityAssetTracking>(
						ParcelableEntityAssetTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Updates asset tracking from a transaction. On success the returned entries are mapped to
	 * parcelables.
	 */
	public ParcelableEvent updateEntityAssetTrackingList(
			ParcelableAssetTrackingTransaction parcelableAssetTrackingTransaction)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			// The transaction is only converted when a controller exists. Without one, a null
			// argument still yields the no-controller event.
			AssetTrackingTransactionDTO dto = parcelableAssetTrackingTransaction
					.convertToDTO();

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.updateEntityAssetTrackingList(dto, 0L);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityAssetTracking> list = new ArrayList<ParcelableEntityAssetTracking>();
				EntityAssetTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityAssetTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityAssetTracking newObject = new ParcelableEntityAssetTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityAssetTracking>(
						ParcelableEntityAssetTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Updates time tracking from a transaction. On success the returned entries are mapped to
	 * parcelables.
	 */
	public ParcelableEvent updateEntityTimeTrackingList(
			ParcelableTimeTrackingTransaction parcelableTimeTrackingTransaction)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			TimeTrackingTransactionDTO dto = parcelableTimeTrackingTransaction
					.convertToDTO();

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.updateEntityTimeTrackingList(dto, 0L);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityTimeTracking> list = new ArrayList<ParcelableEntityTimeTracking>();
				EntityTimeTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityTimeTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityTimeTracking newObject = new ParcelableEntityTimeTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityTimeTracking>(
						ParcelableEntityTimeTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	public ParcelableEvent submitTimeTrackingList(
			ParcelableTimeTrackingTransaction parcelableTimeTrackingTransaction)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			TimeTrackingTransactionDTO dto = parcelableTimeTrackingTransaction
					.convertToDTO();

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.submitTimeTrackingList(dto, 0L);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityTimeTracking> list = new ArrayList<ParcelableEntityTimeTracking>();
				EntityTimeTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityTimeTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityTimeTracking newObject = new ParcelableEntityTimeTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityTimeTracking>(
						ParcelableEntityTimeTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	public ParcelableEvent submitAssetTrackingList(
			ParcelableAssetTrackingTransaction parcelableTimeTrackingTransaction)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			AssetTrackingTransactionDTO dto = parcelableTimeTrackingTransaction
					.convertToDTO();

			TimeTrackingListBackendResponseEvent event2 = mobiController
					.submitAssetTrackingList(dto, 0L);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableEntityAssetTracking> list = new ArrayList<ParcelableEntityAssetTracking>();
				EntityAssetTrackingDTO tmpEntity;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpEntity = (EntityAssetTrackingDTO) event2.getList()
								.get(i);
						ParcelableEntityAssetTracking newObject = new ParcelableEntityAssetTracking(
								tmpEntity);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableEntityAssetTracking>(
						ParcelableEntityAssetTracking.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Updates a project crew. Unlike updateCrew, this passes 0L and returns the whole project.
	 */
	public ParcelableEvent updateProjectCrew(
			ParcelableCrewTransaction parcelableCrewTransaction)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			ProjectCrewTransactionDTO dto = parcelableCrewTransaction
					.convertToDTO();

			ProjectBackendResponseEvent event2 = mobiController
					.updateProjectCrew(dto, 0L);

			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				// On success the payload is a single ParcelableProject built from
				// event2.getProject(), not a list.
				ParcelableProject newObject = new ParcelableProject(
						event2.getProject());
				result = new ParcelableEvent<ParcelableProject>(
						ParcelableProject.class, newObject, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Updates a crew. The id argument comes from the converted transaction.
	 */
	public ParcelableEvent updateCrew(
			ParcelableCrewTransaction parcelableCrewTransaction)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			ProjectCrewTransactionDTO dto = parcelableCrewTransaction
					.convertToDTO();

			ProjectCrewBackendResponseEvent event2 = mobiController
					.updateCrew(dto, dto.getProjectCrewId());

			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				// On success the payload is a single ParcelableCrew built from event2.getCrew().
				ParcelableCrew newObject = new ParcelableCrew(event2.getCrew());
				result = new ParcelableEvent<ParcelableCrew>(
						ParcelableCrew.class, newObject, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}


	
	/**
	 * Lists the location notes of a work order. Elements must be NotesDTO.
	 */
	public ParcelableEvent getWorkOrderLocationNotes(long workOrderId)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			NotesListBackendResponseEvent event2 = mobiController
					.getWorkOrderLocationNotes(workOrderId);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableNote> list = new ArrayList<ParcelableNote>();
				NotesDTO tmpObj;
				if (event2.getList() != null) {
					for (int i = 0; i < event2.getList().size(); i++) {
						tmpObj = (NotesDTO) event2.getList().get(i);
						ParcelableNote newObject = new ParcelableNote(tmpObj);
						list.add(newObject);
					}
				}
				result = new ParcelableEvent<ParcelableNote>(
						ParcelableNote.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}

	
	/**
	 * Lists sync errors of the given type, mapped to ParcelableSyncItem.
	 */
	public ParcelableEvent getSyncErrorList(int type)
			throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			// type is passed to the controller unchanged and is not checked here.
			ListBackendResponseEvent event2 = mobiController
					.getSyncErrorList(type);
			if (event2.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class,
						event2);
			} else {
				List<ParcelableSyncItem> list = new ArrayList<ParcelableSyncItem>();
    		SyncableItem tmpObj;
    		
    		if (event2.getList()!=null){
    			for (int i=0; i<event2.getList().size(); i++ ){
    				 // Each element must be a SyncableItem, or the cast throws ClassCastException.
    				 tmpObj = (SyncableItem) event2.getList().get(i);
    				ParcelableSyncItem newObject=new ParcelableSyncItem(tmpObj);
    				list.add(newObject);
    			}
    		}
    		result = new ParcelableEvent<ParcelableSyncItem>(
					ParcelableSyncItem.class, list, event2);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}

		return result;
	}


	/**
	 * Fetches one customer. The payload is a single object rather than a list.
	 */
	public ParcelableEvent getCustomer(long customerId,
			boolean downloadIfNotExist) throws RemoteException {
		ParcelableEvent result = null;

		if (mobiController != null) {

			// downloadIfNotExist is passed straight through; whether a missing customer is fetched
			// is left to the controller.
			CustomerBackendResponseEvent event = mobiController.getCustomer(
					customerId, downloadIfNotExist);
			if (event.getStatus() != 1) {
				result = new ParcelableEvent<ParcelableEvent>(
						ParcelableEvent.class, event);
			} else {
				// On success the payload is a single ParcelableCustomer built from
				// event.getCustomer().
				ParcelableCustomer newObject = new ParcelableCustomer(
						event.getCustomer());
				result = new ParcelableEvent<ParcelableCustomer>(
						ParcelableCustomer.class, newObject, event);
			}
		}

		if (result == null) {
			result = getNoMobicontrollerEvent();
		}
		return result;

	}




}
