package com.ralmeto.devices.android.services;
import android.os.RemoteException;
import android.util.Log;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.CustomActivityTypeDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.ActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ClientSettingsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CurrentActivityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomActivityTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridges service calls to the MobiController and wraps each backend response in a
 * ParcelableEvent. Every method falls back to getNoMobicontrollerEvent() when no controller is
 * set, or when no response event was built.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements
		MobiEventListener {
	private MobiController mobiController;

	public ParcelableEvent<ParcelableInstalledProduct> changeInstalledProductStatus(
			ParcelableInstalledProduct installedProduct, long customerLocationId, long workOrderId, boolean hasCheckOuted)
			throws RemoteException {
		
		InstalledProductDTO dto = installedProduct.convertToDTO();
		ParcelableEvent<ParcelableInstalledProduct> response = null;
		
		if (mobiController != null) {
			InstalledProductDTO respObject;
			// The controller takes hasCheckOuted before customerLocationId and workOrderId, unlike
			// this method's own parameter order, so keep this argument order when editing the
			// call.
			InstalledProductBackendResponseEvent resp = (InstalledProductBackendResponseEvent)mobiController.changeInstalledProduct(dto, hasCheckOuted, customerLocationId, workOrderId);
			
			if (resp.getInstalledProduct() != null){
				respObject = resp.getInstalledProduct();
				response = new ParcelableEvent<ParcelableInstalledProduct>(
						ParcelableInstalledProduct.class, new ParcelableInstalledProduct(respObject),
						resp);
			}
			else {
				response = new ParcelableEvent<ParcelableInstalledProduct>(
					ParcelableInstalledProduct.class, new ParcelableInstalledProduct(dto),
					resp);
			}
		}

		return response != null ? response : getNoMobicontrollerEvent();
	}

	@Override
	public ParcelableEvent<ParcelableActivity> changeActivityStatus(
			ParcelableActivity activity, long statusType)
			throws RemoteException {
		final ActivityDTO dto = activity.convertToDTO();

		// status type 2 ends the activity, any other status starts it
		if (statusType == 2) {
			// The actual end time is always overwritten with the current time. The scheduled end
			// time is only filled in when it is unset (zero or negative).
			dto.setActualEndTime(System.currentTimeMillis());
			if (dto.getEndTime() <= 0) {
				dto.setEndTime(System.currentTimeMillis());
			}
		} else {
			// The scheduled start is kept if already set. The actual start time below is always
			// replaced with the current time.
			if (dto.getStartTime() <= 0) {
				dto.setStartTime(System.currentTimeMillis());
			}
			dto.setActualStartTime(System.currentTimeMillis());

		}

		ParcelableEvent<ParcelableActivity> response = null;
		if (mobiController != null) {
			// The cast keeps only the low 32 bits of statusType, so callers must pass values
			// within int range. The check against 2 above uses the full long value.
			final ActivityBackendResponseEvent resp = (ActivityBackendResponseEvent) mobiController
					.changeActivityStatus(dto, (int)statusType);
			
			if(resp != null && resp.getActivity()!=null){
				response = new ParcelableEvent<ParcelableActivity>(
						ParcelableActivity.class, new ParcelableActivity(
								resp.getActivity()), resp);
			}else{
				// A null response leaves response null, so the caller receives the no-controller
				// event.
				if(resp != null){
					response = new ParcelableEvent<ParcelableActivity>(
							ParcelableActivity.class, new ParcelableActivity(
									dto), resp);
				}
			}
					
		}

		return response != null ? response : getNoMobicontrollerEvent();

	}

	public ParcelableEvent<ParcelableActivity> startActivity(final ParcelableActivity activity) throws RemoteException
	{
		// Only these fields are copied. Actual start and end times, title and the current-activity
		// flag keep the DTO defaults.
		final ActivityDTO dto = new ActivityDTO();
		dto.setActivityId(activity.getActivityId());
		dto.setActivityTypeId(activity.getActivityTypeId());
		dto.setCustomActivityTypeId(activity.getCustomActivityTypeId());
		dto.setCustomActivityTypeName(activity.getCustomActivityTypeName());
		dto.setStartTime(activity.getStartTime());
		dto.setEndTime(activity.getEndTime());
		dto.setUserId(activity.getUserId());
		dto.setWorkOrderId(activity.getWorkOrderId());
		dto.setTaskId(activity.getTaskId());
		
		ParcelableEvent<ParcelableActivity> response = null;
		if(mobiController != null)
		{
			final ActivityBackendResponseEvent resp = mobiController.startActivity(dto);
			if(resp != null && resp.getActivity() != null)
			{
				response = new ParcelableEvent<ParcelableActivity>(
						ParcelableActivity.class, new ParcelableActivity(
								resp.getActivity()), resp);
			}
			else
			{
				// This branch also wraps a null resp, so here the fallback event is only returned
				// when there is no controller.
				response = new ParcelableEvent<ParcelableActivity>(
						ParcelableActivity.class, new ParcelableActivity(
								dto), resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}

	@Override
	public ParcelableEvent<ParcelableActivity> stopActivity(long activityId)
			throws RemoteException {
		ParcelableEvent<ParcelableActivity> response = null;
		if(mobiController != null){
			final ActivityBackendResponseEvent resp = mobiController.stopActivity(activityId);
			
			// A response without an activity is treated like no response at all, and the
			// no-controller event is returned.
			if(resp!=null && resp.getActivity()!=null){
				response = new ParcelableEvent<ParcelableActivity>(
						ParcelableActivity.class, new ParcelableActivity(
								resp.getActivity()), resp);
			}
		}

		return response != null ? response : getNoMobicontrollerEvent();

	}
	
	public ParcelableEvent<ParcelableActivity> resumeActivity(long activityId) throws RemoteException {
		ParcelableEvent<ParcelableActivity> response = null;
		if(mobiController != null) {
			final ActivityBackendResponseEvent resp = mobiController.resumeActivity(activityId);
			response = new ParcelableEvent<ParcelableActivity>(ParcelableActivity.class, 
					new ParcelableActivity(resp.getActivity()), resp); 
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}

	public ParcelableEvent<ParcelableCurrentActivity> getCurrentActivity()throws RemoteException {
		ParcelableEvent<ParcelableCurrentActivity> response = null;
		if(mobiController != null){
			final CurrentActivityBackendResponseEvent resp = mobiController.getCurrentActivity();
			// Any status other than 1 yields an event typed as ParcelableEvent with no payload.
			// Status 1 without an activity yields a typed event with no payload. Only status 1
			// with an activity carries a ParcelableCurrentActivity.
			if(1 != resp.getStatus()){
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableEvent.class, resp);
			}else if(resp.getActivity() == null){
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableCurrentActivity.class, resp);
			}else{
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableCurrentActivity.class,
						new ParcelableCurrentActivity(resp.getActivity()),
						resp);
			}
		}
		return response!=null?response:getNoMobicontrollerEvent();
	}
	
	public ParcelableEvent<ParcelableCurrentActivity> startShift() throws RemoteException{
		ParcelableEvent<ParcelableCurrentActivity> response = null;
		if(mobiController != null){
			final CurrentActivityBackendResponseEvent resp = mobiController.startShift();
			// Same three-way status handling as getCurrentActivity.
			if (1 != resp.getStatus()) {
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableEvent.class, resp);
			} else if (resp.getActivity() == null) {
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableCurrentActivity.class, resp);
			} else {
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableCurrentActivity.class,
						new ParcelableCurrentActivity(resp.getActivity()), resp);
			}
		}
		return response!=null?response:getNoMobicontrollerEvent();
	}

	public ParcelableEvent<ParcelableCurrentActivity> stopShift() throws RemoteException{
		ParcelableEvent<ParcelableCurrentActivity> response = null;
		if(mobiController != null){
			final CurrentActivityBackendResponseEvent resp = mobiController.stopShift();
			// Same three-way status handling as getCurrentActivity.
			if (1 != resp.getStatus()) {
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableEvent.class, resp);
			} else if (resp.getActivity() == null) {
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableCurrentActivity.class, resp);
			} else {
				response = new ParcelableEvent<ParcelableCurrentActivity>(
						ParcelableCurrentActivity.class,
						new ParcelableCurrentActivity(resp.getActivity()), resp);
			}
		}
		return response!=null?response:getNoMobicontrollerEvent();
	}

	/**
	 * Adds a new activity built from the given one.
	 * 
	 * @throws RemoteException if the activity is null
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> addActivity(
			ParcelableActivity activity) throws RemoteException {
		ParcelableEvent<ParcelableActivity> response = null;
		// The null check runs before the controller check, so a null activity throws even when no
		// controller is set.
		if (activity == null) {
			throw new RemoteException();
		}
		if (mobiController != null) {
			// A fresh DTO is built without an activity id. The current-activity flag is always
			// cleared, and actual times are not copied.
			ActivityDTO dto = new ActivityDTO();
			dto.setActivityTypeId(activity.getActivityTypeId());
			dto.setWorkOrderId(activity.getWorkOrderId());
			dto.setTaskId(activity.getTaskId());
			dto.setCustomActivityTypeName(activity.getCustomActivityTypeName());
			dto.setEndTime(activity.getEndTime());
			dto.setStartTime(activity.getStartTime());
			dto.setCustomActivityTypeId(activity.getCustomActivityTypeId());
			dto.setCurrentActivityFlag(false);
			dto.setTitle(activity.getTitle());

			final ActivityBackendResponseEvent resp = mobiController
					.addActivity(dto);

			response = new ParcelableEvent<ParcelableActivity>(
					ParcelableActivity.class, new ParcelableActivity(
							resp.getActivity()), resp);
		}

		return response != null ? response : getNoMobicontrollerEvent();
	}

	public ParcelableEvent<ParcelableCustomActivityType> getCustomActivityTypeList(final boolean refresh) throws RemoteException{
		
		ParcelableEvent<ParcelableCustomActivityType> response = null; 
	
		if(mobiController != null){
			final CustomActivityTypeListBackendResponseEvent resp = mobiController.getCustomActivityTypeList(refresh);
			// On a non-1 status the event carries no list. On status 1 the list is always
			// non-null, and it is empty when the backend returned none.
			if (1 != resp.getStatus()) {
				response = new ParcelableEvent<ParcelableCustomActivityType>(
                    ParcelableEvent.class, resp);
			}else{
				List<ParcelableCustomActivityType> list = new ArrayList<ParcelableCustomActivityType>();
				if(resp != null && resp.getCustomActivityTypeList() != null)
				{
					for(int n = 0; n < resp.getCustomActivityTypeList().size(); n++)
					{	
						// Each element is cast to CustomActivityTypeDTO, so the backend list must
						// contain only that type.
						CustomActivityTypeDTO act = (CustomActivityTypeDTO) resp.getCustomActivityTypeList().get(n);
						ParcelableCustomActivityType pact = new ParcelableCustomActivityType(act);
						list.add(pact);
						Log.e("MobiDebug", "Adding custom activity type " + act.getCustomActivityTypeName());
					}
				}
				response = new ParcelableEvent<ParcelableCustomActivityType> (
                    ParcelableCustomActivityType.class,
                    list,
                    resp);
				
			}
		}
		
		// The fallback is cast to the typed event so the list size can be logged before returning.
		if(response == null)
			response = (ParcelableEvent<ParcelableCustomActivityType>) getNoMobicontrollerEvent();
		
		Log.e("MobiDebug", "result list " + response.getList().size());
		return response;
	}
	
	public ParcelableEvent<ParcelableCustomActivityType> getAssetTrackingTypeList(final boolean refresh) throws RemoteException{
		
		ParcelableEvent<ParcelableCustomActivityType> response = null; 
	
		if(mobiController != null){
			final CustomActivityTypeListBackendResponseEvent resp = mobiController.getAssetTrackingTypeList(refresh);
			// Same status and list handling as getCustomActivityTypeList. Asset tracking types
			// travel in the same CustomActivityTypeDTO form.
			if (1 != resp.getStatus()) {
				response = new ParcelableEvent<ParcelableCustomActivityType>(
                    ParcelableEvent.class, resp);
			}else{
				List<ParcelableCustomActivityType> list = new ArrayList<ParcelableCustomActivityType>();
				if(resp != null && resp.getCustomActivityTypeList() != null)
				{
					for(int n = 0; n < resp.getCustomActivityTypeList().size(); n++)
					{	
						CustomActivityTypeDTO act = (CustomActivityTypeDTO) resp.getCustomActivityTypeList().get(n);
						ParcelableCustomActivityType pact = new ParcelableCustomActivityType(act);
						list.add(pact);
						Log.e("MobiDebug", "Adding asset tracking type " + act.getCustomActivityTypeName());
					}
				}
				response = new ParcelableEvent<ParcelableCustomActivityType> (
                    ParcelableCustomActivityType.class,
                    list,
                    resp);
				
			}
		}	
		return response != null ? response : getNoMobicontrollerEvent();
	}

	@Override
	public ParcelableEvent deleteActivity(long activityId) throws RemoteException {
		ParcelableEvent response = null;
		if(mobiController != null){
			// No payload is wrapped. The caller reads only the status carried by the backend
			// event.
			final BackendResponseEvent resp = mobiController.deleteActivity(activityId);
			response = new ParcelableEvent(
					ParcelableEvent.class, 
					resp);
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}

	/**
	 * Edits an existing activity with the values of the given one.
	 * 
	 * @throws RemoteException if the activity is null
	 */
	@Override
	public ParcelableEvent<ParcelableActivity> editActivity(
			ParcelableActivity activity) throws RemoteException {
		ParcelableEvent<ParcelableActivity> response = null;
		if (activity == null) {
			throw new RemoteException();
		}
		if (mobiController != null) {
			// Unlike addActivity, this keeps the activity id and copies actual start and end times
			// plus the note to be added. The current-activity flag is still always cleared.
			ActivityDTO dto = new ActivityDTO();
			dto.setActivityId(activity.getActivityId());
			dto.setActivityTypeId(activity.getActivityTypeId());
			dto.setWorkOrderId(activity.getWorkOrderId());
			dto.setTaskId(activity.getTaskId());
			dto.setCustomActivityTypeName(activity.getCustomActivityTypeName());
			dto.setEndTime(activity.getEndTime());
			dto.setStartTime(activity.getStartTime());
			dto.setCustomActivityTypeId(activity.getCustomActivityTypeId());
			dto.setCurrentActivityFlag(false);
			dto.setActualStartTime(activity.getActualStartTime());
			dto.setActualEndTime(activity.getActualEndTime());
			dto.setTitle(activity.getTitle());
			dto.setNoteToBeAdded(activity.getNoteToBeAdded());

			final ActivityBackendResponseEvent resp = mobiController
					.editActivity(dto);

			response = new ParcelableEvent<ParcelableActivity>(
					ParcelableActivity.class, new ParcelableActivity(
							resp.getActivity()), resp);
		}

		return response != null ? response : getNoMobicontrollerEvent();
	}

	@Override
	public ParcelableEvent sendSMS(String number, String text)
			throws RemoteException {
		ParcelableEvent response = null;
		if (mobiController != null) {
			// The controller's event is passed through without a typed payload.
			final MobiEvent resp = mobiController.sendSMS(number, text);
			response = new ParcelableEvent(ParcelableEvent.class, resp);
		}

		return response != null ? response : getNoMobicontrollerEvent();

	}
	
	@Override
	public ParcelableEvent getClientSettings() throws RemoteException {
		ParcelableEvent response = null;
		if (mobiController != null) {
			// The response is assumed to be a ClientSettingsBackendResponseEvent. Any other event
			// type fails the cast.
			ClientSettingsBackendResponseEvent resp = (ClientSettingsBackendResponseEvent)mobiController.getClientSettings();
			response = new ParcelableEvent<ParcelableClientSettings>(
					ParcelableClientSettings.class, new ParcelableClientSettings(resp.getClientSettingsDTO()),
					resp);
		}

		return response != null ? response : getNoMobicontrollerEvent();

	}
	
	public ParcelableEvent addTaskDocument(ParcelableDocument document, long taskId) throws RemoteException {
		
		ParcelableEvent response = null;
		// This initial DTO is discarded once the document is converted below.
		DocumentDTO dto = new DocumentDTO();

		// A null document throws before the controller check, so it is rejected even when no
		// controller is set.
		if (document == null) {
			throw new RemoteException();
		}
		dto = document.convertToDto();

		if (mobiController != null) {
			final DocumentListBackendResponseEvent resp = mobiController
					.addTaskDocument(dto, taskId);

			// A non-1 status carries no list. Otherwise every returned DTO is wrapped in order,
			// and a missing list becomes an empty one.
			if(1 != resp.getStatus()){
				 response = new ParcelableEvent<ParcelableDocument>(
	                     ParcelableEvent.class, 
	                     resp);
			}else{
				   List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
		            DocumentDTO dto2;
		            ParcelableDocument pdt;
				    if(resp.getList()!=null){
				    	for(int n=0; n<resp.getList().size();n++){
				    		// Each backend element must be a DocumentDTO for this cast to succeed.
				    		dto2 = (DocumentDTO) resp.getList().get(n);
				    		pdt = new ParcelableDocument(dto2);
				    		list.add(pdt);
				    	}
				    }
				     response = new ParcelableEvent<ParcelableDocument>(
				                             ParcelableDocument.class,
				                             list,
				                             resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}
	
	public ParcelableEvent addSalesOrderDocument(ParcelableDocument document, long salesOrderId) throws RemoteException{
		ParcelableEvent response = null;
		DocumentDTO dto = new DocumentDTO();

		if (document == null) {
			throw new RemoteException();
		}
		dto = document.convertToDto();

		if (mobiController != null) {
			final DocumentListBackendResponseEvent resp = mobiController
					.addSalesOrderDocument(dto, salesOrderId);

			// Same status and list handling as addTaskDocument.
			if(1 != resp.getStatus()){
				 response = new ParcelableEvent<ParcelableDocument>(
	                     ParcelableEvent.class, 
	                     resp);
			}else{
				   List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
		            DocumentDTO dto2;
		            ParcelableDocument pdt;
				    if(resp.getList()!=null){
				    	for(int n=0; n<resp.getList().size();n++){
				    		dto2 = (DocumentDTO) resp.getList().get(n);
				    		pdt = new ParcelableDocument(dto2);
				    		list.add(pdt);
				    	}
				    }
				     response = new ParcelableEvent<ParcelableDocument>(
				                             ParcelableDocument.class,
				                             list,
				                             resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}
	
	public ParcelableEvent addEntityDocument(ParcelableDocument document, long entityId, int entityType) throws RemoteException{
		ParcelableEvent response = null;
		DocumentDTO dto = new DocumentDTO();

		if (document == null) {
			throw new RemoteException();
		}
		dto = document.convertToDto();

		if (mobiController != null) {
			final DocumentListBackendResponseEvent resp = mobiController
					.addEntityDocument(dto, entityId, entityType);

			// Same status and list handling as addTaskDocument. entityType is passed through
			// unchanged.
			if(1 != resp.getStatus()){
				 response = new ParcelableEvent<ParcelableDocument>(
	                     ParcelableEvent.class, 
	                     resp);
			}else{
				   List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
		            DocumentDTO dto2;
		            ParcelableDocument pdt;
				    if(resp.getList()!=null){
				    	for(int n=0; n<resp.getList().size();n++){
				    		dto2 = (DocumentDTO) resp.getList().get(n);
				    		pdt = new ParcelableDocument(dto2);
				    		list.add(pdt);
				    	}
				    }
				     response = new ParcelableEvent<ParcelableDocument>(
				                             ParcelableDocument.class,
				                             list,
				                             resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}
	
	public ParcelableEvent addFormImage(ParcelableDocument document, long formId) throws RemoteException {
		ParcelableEvent response = null;
		DocumentDTO dto = new DocumentDTO();

		if (document == null) {
			throw new RemoteException();
		}
		dto = document.convertToDto();
		// The form field id is set after conversion, so the document's getFormFieldId() value wins
		// over whatever convertToDto produced.
		dto.setFormFieldId(document.getFormFieldId());

		if (mobiController != null) {
			final DocumentBackendResponseEvent resp = mobiController.addFormImage(dto, formId);

			if (1 != resp.getStatus()) {
				response = new ParcelableEvent<ParcelableDocument>(ParcelableEvent.class, resp);
			} else {
				ParcelableDocument parcelableDocument = null;
				// With status 1 but no document returned, the event carries a null payload rather
				// than falling back.
				if(resp.getDocument() != null)
					parcelableDocument = new ParcelableDocument(resp.getDocument());
				response = new ParcelableEvent<ParcelableDocument>(ParcelableDocument.class, parcelableDocument, resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}
	
	public ParcelableEvent addEntityImage(ParcelableDocument document, long formId) throws RemoteException{
		
		ParcelableEvent response = null;
		DocumentDTO dto = new DocumentDTO();

		if (document == null) {
			throw new RemoteException();
		}
		dto = document.convertToDto();
		// Entity id and type are copied explicitly after conversion, overriding any values set by
		// convertToDto.
		dto.setEntityId(document.getEntityId());
		dto.setEntityTypeId(document.getEntityTypeId());
		if (mobiController != null) {
			final DocumentBackendResponseEvent resp = mobiController.addEntityImage(dto);

			if(1 != resp.getStatus()){
				 response = new ParcelableEvent<ParcelableDocument>(
	                     ParcelableEvent.class, 
	                     resp);
			}else{
				// On status 1 the returned document is wrapped directly, without a null check as
				// in addFormImage.
				response = new ParcelableEvent<ParcelableDocument>(
                        ParcelableDocument.class,
                        new ParcelableDocument(resp.getDocument()),
                        resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();
	}

	public ParcelableEvent addWorkOrderDocument(ParcelableDocument document, long workOrderId) throws RemoteException
	{
		ParcelableEvent response = null;
		DocumentDTO dto = new DocumentDTO();

		if (document == null) {
			throw new RemoteException();
		}
		dto = document.convertToDto();

		if (mobiController != null) {
			final DocumentListBackendResponseEvent resp = mobiController
					.addWorkOrderDocument(dto, workOrderId);

			// Same status and list handling as addTaskDocument.
			if(1 != resp.getStatus()){
				 response = new ParcelableEvent<ParcelableDocument>(
	                     ParcelableEvent.class, 
	                     resp);
			}else{
				   List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
		            DocumentDTO dto2;
		            ParcelableDocument pdt;
				    if(resp.getList()!=null){
				    	for(int n=0; n<resp.getList().size();n++){
				    		dto2 = (DocumentDTO) resp.getList().get(n);
				    		pdt = new ParcelableDocument(dto2);
				    		list.add(pdt);
				    	}
				    }
				     response = new ParcelableEvent<ParcelableDocument>(
				                             ParcelableDocument.class,
				                             list,
				                             resp);
			}
		}
		return response != null ? response : getNoMobicontrollerEvent();	
	}
}
