package com.ralmeto.devices.android.services;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.EntityNotesDTO;
import com.ralmeto.device.common.dto.EquipmentDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.dto.MobiFormDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.dto.PlanogramDTO;
import com.ralmeto.device.common.dto.WorkOrderPropertyDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.FilledFormBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NoteBackendResponseEvent;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogram;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePlanogramAudit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderProperty;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Service that exposes MobiController operations as ParcelableEvent results. Every public call
 * follows one pattern. If no controller is set, it returns the event from
 * getNoMobicontrollerEvent(). Otherwise it converts the parcelable input to DTOs, calls the
 * controller synchronously, and wraps the response event so it can be returned as a Parcelable.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {
	private static final String LOG_TAG;
	
	private final LogService logService = AndroidLogFactory.getLogService();
	
	/**
	 * This field stays null until it is set; every method checks it first and falls back to
	 * getNoMobicontrollerEvent() when it is null.
	 */
	private MobiController mobiController;
	
    public ParcelableEvent addWorkOrderNote(ParcelableNote parcelableNote, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
        	
        	NotesDTO note = new NotesDTO();
        	// The two flags are inverse: a note visible to the customer is stored as not internal.
        	note.setInternalNote(!parcelableNote.isVisibleByCustomer());
        	note.setDescription(parcelableNote.getNote()); 
        	// Only the note id, text and visibility are copied; the work order id travels as a
        	// separate argument.
        	note.setNotesId(parcelableNote.getNoteId());
        	
            BackendResponseEvent backendResponseEvent = this.mobiController.addWorkOrderNote(note, workOrderId);
            
            
            // The response is wrapped whatever its status, so callers read success or failure from
            // the event itself.
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    public ParcelableEvent addCustomerNote(ParcelableNote parcelableNote, long customerId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
        	
        	NotesDTO note = new NotesDTO();
        	note.setInternalNote(!parcelableNote.isVisibleByCustomer());
        	note.setDescription(parcelableNote.getNote()); 
        	// Only the note id, text and visibility are copied; the customer id travels as a
        	// separate argument.
        	note.setNotesId(parcelableNote.getNoteId());
        	
            BackendResponseEvent backendResponseEvent = this.mobiController.addCustomerNote(note, customerId);
            
            
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    
    /*** ENTITY NOTES **/ 
    	public ParcelableEvent addEntityNote(
    		ParcelableNote parcelableNote, long workOrderId, int entityTypeId) throws RemoteException {
    	ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {        	
        	EntityNotesDTO entityNote = new EntityNotesDTO();
        	entityNote.setInternalNote(!parcelableNote.isVisibleByCustomer());
        	entityNote.setDescription(parcelableNote.getNote()); 
        	entityNote.setNotesId(parcelableNote.getNoteId()); 
        	entityNote.setEntityTypeId(entityTypeId); 
        	// The work order id doubles as the entity id, and entityTypeId tells the backend which
        	// kind of entity it names. The same id is also passed to the controller as its own
        	// argument.
        	entityNote.setEntityId(workOrderId);        	
            BackendResponseEvent backendResponseEvent = 
            	this.mobiController.addEntityNote(entityNote, workOrderId);
            
            // When the response is a NoteBackendResponseEvent, the returned note becomes the
            // payload. Any other response type is wrapped without a payload.
            if (backendResponseEvent instanceof NoteBackendResponseEvent){
            	NoteBackendResponseEvent noteBackendResponseEvent = (NoteBackendResponseEvent) backendResponseEvent;
            	ParcelableNote resultParcelableNote = new ParcelableNote(noteBackendResponseEvent.getNote());
            	parcelableEvent = new ParcelableEvent<ParcelableNote>(ParcelableNote.class, resultParcelableNote, backendResponseEvent);
            } else {
            	parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
            }
        }        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }        
        return parcelableEvent;
    }  
    
    /***** Service Call Equipment Resolution ******/ 
    public ParcelableEvent resolveWOEquipment(ParcelableEquipment parcelableEquipment
        , long workOrderId) throws RemoteException {
    	ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {        	
        	// Only the id and the resolution are copied; other fields of the parcelable equipment
        	// are not sent.
        	EquipmentDTO equipment = new EquipmentDTO();
        	equipment.setEquipmentId(parcelableEquipment.getEquipmentId());        	
        	equipment.setResolution(parcelableEquipment.getResolution());
            BackendResponseEvent backendResponseEvent = 
            	this.mobiController.resolveWOEquipment(equipment
            			, workOrderId);
                       
        	parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, backendResponseEvent);
            
        }        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }        
        return parcelableEvent;
    } 
    
    
    /*
     * FORM Services
     */
    public ParcelableEvent<ParcelableMobiForm> getFormList(
    		int formHolderTypeId, boolean getFromCache, long accountId) throws RemoteException {
    	// Lists form definitions for a holder type and account. getFromCache is passed to the
    	// controller unchanged.
    	ParcelableEvent<ParcelableMobiForm> parcelableEvent = null;
        if (mobiController != null) {
            ListBackendResponseEvent event = this.mobiController.getFormList(
            		formHolderTypeId, getFromCache, accountId);
            
            
            // Only status 1 counts as success. Any other status returns the backend event with no
            // list, typed as ParcelableString.class.
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableString.class, event);
            } else {
	            
	            List<ParcelableMobiForm> forms = new ArrayList<ParcelableMobiForm>();
	            // A successful response with a null list yields an empty list, never null, so
	            // callers on success can iterate without a null check.
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	// Each element is cast to MobiFormDTO. An element of another type throws
		            	// ClassCastException out of this call.
		            	MobiFormDTO dto = (MobiFormDTO)event.getList().get(i);
		            	forms.add(new ParcelableMobiForm(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableMobiForm.class, forms, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
 
    public ParcelableEvent<ParcelablePlanogram> getStorePlanogramList(
    		long storeId) throws RemoteException{
    	ParcelableEvent<ParcelablePlanogram> parcelableEvent = null;
        if (mobiController != null) {
            ListBackendResponseEvent event = this.mobiController.getStorePlanogramList(
            		storeId);        
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelablePlanogram>(
            			ParcelableString.class, event);
            } else {
	            
	            List<ParcelablePlanogram> planograms = new ArrayList<ParcelablePlanogram>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	// Each element is cast to PlanogramDTO. A success with a null list yields
		            	// an empty list.
		            	PlanogramDTO dto = (PlanogramDTO)event.getList().get(i);
		            	planograms.add(new ParcelablePlanogram(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelablePlanogram>(
	            		ParcelablePlanogram.class, planograms, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;    	    	
    }
    
    public ParcelableEvent<ParcelablePlanogramAudit> getStorePlanogramAuditList(
    		long storeId, long planogramId) throws RemoteException{
    	ParcelableEvent<ParcelablePlanogramAudit> parcelableEvent = null;
        if (mobiController != null) {        	
            ListBackendResponseEvent event = this.mobiController.getStorePlanogramAuditList(
            		storeId, planogramId);        
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelablePlanogramAudit>(
            			ParcelableString.class, event);
            } else {
	            
	            List<ParcelablePlanogramAudit> planogramAudits = new ArrayList<ParcelablePlanogramAudit>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	// Each element is cast to PlanogramAuditDTO. A success with a null list
		            	// yields an empty list.
		            	PlanogramAuditDTO dto = (PlanogramAuditDTO)event.getList().get(i);
		            	planogramAudits.add(new ParcelablePlanogramAudit(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelablePlanogramAudit>(
	            		ParcelablePlanogramAudit.class, planogramAudits, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;    	    	
    }

    /***
     * This method returns the list of forms linked to the account.
     */
    public ParcelableEvent<ParcelableMobiForm> getLinkedAccountFormList
    		(int formHolderTypeId, boolean getFromCache) throws RemoteException {
    	// Same flow as getFormList but with no account id. Status 1 yields the converted list, and
    	// any other status yields the bare event typed as ParcelableString.class.
    	ParcelableEvent<ParcelableMobiForm> parcelableEvent = null;
        if (mobiController != null) {
            ListBackendResponseEvent event = this.mobiController.getLinkedAccountFormList(
            		formHolderTypeId, getFromCache);
            
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableString.class, event);
            } else {
	            
	            List<ParcelableMobiForm> forms = new ArrayList<ParcelableMobiForm>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	MobiFormDTO dto = (MobiFormDTO)event.getList().get(i);
		            	forms.add(new ParcelableMobiForm(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableMobiForm.class, forms, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    
    public ParcelableEvent<ParcelableFilledForm> getFilledFormList(
    		int formHolderTypeId, long workOrderId) throws RemoteException {
    	ParcelableEvent<ParcelableFilledForm> parcelableEvent = null;
        if (mobiController != null) {
            ListBackendResponseEvent event = this.mobiController.getFilledFormList(
            		formHolderTypeId, workOrderId);            
            
            // Any status other than 1 returns the backend event with no list, typed as
            // ParcelableEvent.class.
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, event);
            } else {
	            
	            List<ParcelableFilledForm> forms = new ArrayList<ParcelableFilledForm>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	FilledFormDTO dto = (FilledFormDTO)event.getList().get(i);
		            	forms.add(new ParcelableFilledForm(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, forms, event);
            }
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    public ParcelableEvent<ParcelableFilledForm> getAssetActionItemPreviouslyFilledFormList(ParcelableActionItem parcelableActionItem,
    		long workOrderId) throws RemoteException {
    	ParcelableEvent<ParcelableFilledForm> parcelableEvent = null;
        if (mobiController != null) {
        	ActionItemDTO actionItem = null;
        	// A null action item reaches the controller as a null DTO and is not rejected here.
        	if(parcelableActionItem != null){
        		actionItem = parcelableActionItem.convertToDTO();
        	}
        	ListBackendResponseEvent event = this.mobiController.getAssetActionItemPreviouslyFilledFormList(actionItem, workOrderId);
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, event);
            } else {
	            
	            // Same flow as getFilledFormList. Status 1 yields the converted list, or an empty
	            // list when the backend sent none.
	            List<ParcelableFilledForm> forms = new ArrayList<ParcelableFilledForm>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	FilledFormDTO dto = (FilledFormDTO)event.getList().get(i);
		            	forms.add(new ParcelableFilledForm(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, forms, event);
            }
        }
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    public ParcelableEvent<ParcelableFilledForm> getPreviouslyFilledForm(ParcelableActionItem parcelableActionItem,
    		long formId) throws RemoteException {
    	long startTime = System.currentTimeMillis();
    	ParcelableEvent<ParcelableFilledForm> parcelableEvent = null;
    	// parcelableFilledForm marks whether any event was built. Both branches below end by
    	// pointing it at parcelableEvent, so the fallback at the end fires only when
    	// mobiController is null. It still does not fire when the backend returned no filled form.
    	Parcelable parcelableFilledForm = null;
        if (mobiController != null) {
        	// parcelableActionItem must not be null here. Unlike
        	// getAssetActionItemPreviouslyFilledFormList, this method converts it without a check,
        	// so a null argument ends in a NullPointerException.
        	ActionItemDTO actionItem = parcelableActionItem.convertToDTO();
        	// The cast assumes the controller returns a FilledFormBackendResponseEvent. Any other
        	// event type throws ClassCastException instead of becoming a failure event.
        	FilledFormBackendResponseEvent event = 
        		(FilledFormBackendResponseEvent)this.mobiController.getPreviouslyFilledForm(actionItem, formId);
        	// Elapsed milliseconds since entry, covering the controller call only. The log just
        	// before returning covers the total, including wrapping.
        	logService.debug(LOG_TAG, " processing  response time" + (System.currentTimeMillis() - startTime));
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, event);
            	parcelableFilledForm = parcelableEvent;
            	
            } else {
	            
	            if (event.getFilledForm() != null){
	            	parcelableFilledForm = new ParcelableFilledForm(event.getFilledForm());
	            }
	            
	            // On success the payload is null when the backend sent no filled form. Callers
	            // then get a success event with an empty payload, not the fallback event.
	            parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, parcelableFilledForm, event);
	            parcelableFilledForm = parcelableEvent;
            }
        }
        if (parcelableFilledForm == null) {
            parcelableEvent = getNoMobicontrollerEvent();
            parcelableFilledForm = parcelableEvent;
        }
        logService.debug(LOG_TAG, " return  response time" + (System.currentTimeMillis() - startTime));
        return parcelableEvent;
    }
    

    public ParcelableEvent<ParcelableMobiForm> getForm(int formHolderTypeId, 
    		long formId) throws RemoteException {
    	ParcelableEvent<ParcelableMobiForm> parcelableEvent = null;
        if (mobiController != null) {
            // The definition comes back as a list, so a single form arrives as a one-element list.
            // An empty list on success is returned as is.
            ListBackendResponseEvent event = this.mobiController.getFormDefinition(
            		formHolderTypeId, formId);            
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableString.class, event);
            } else {
	            
	            List<ParcelableMobiForm> forms = new ArrayList<ParcelableMobiForm>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	MobiFormDTO dto = (MobiFormDTO)event.getList().get(i);
		            	forms.add(new ParcelableMobiForm(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableMobiForm>(ParcelableMobiForm.class, forms, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    public ParcelableEvent<ParcelableFilledForm> getFilledForm(
    		int formHolderTypeId, long formId, long workOrderId) throws RemoteException {
    	long startTime = System.currentTimeMillis();
    	ParcelableEvent<ParcelableFilledForm> parcelableEvent = null;
    	// Same marker role as in getPreviouslyFilledForm: the fallback fires only when
    	// mobiController is null.
    	Parcelable parcelableFilledForm = null;
        if (mobiController != null) {
            // The arguments reach the controller as (formHolderTypeId, workOrderId, formId), which
            // reverses this method's own order for the last two. Keep this mapping in step if
            // either signature changes.
            FilledFormBackendResponseEvent event = (FilledFormBackendResponseEvent)this.mobiController.getFilledForm(
            		formHolderTypeId, workOrderId, formId);            
            logService.debug(LOG_TAG, " processing  response time" + (System.currentTimeMillis() - startTime));
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, event);
            	parcelableFilledForm = parcelableEvent;
            } else {
	            
	            if (event.getFilledForm() != null){
	            	parcelableFilledForm = new ParcelableFilledForm(event.getFilledForm());
	            }
	            
	            parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, parcelableFilledForm, event);
	            parcelableFilledForm = parcelableEvent;
            }
        }
        
        if (parcelableFilledForm == null) {
            parcelableEvent = getNoMobicontrollerEvent();
            parcelableFilledForm = parcelableEvent;
        }
        logService.debug(LOG_TAG, " return  response time" + (System.currentTimeMillis() - startTime));
        return parcelableEvent;
    }
    
    public ParcelableEvent<ParcelableFilledForm> getFilledFormById(
    		int formHolderTypeId, long referenceId, long formId, long filledFormRefId) throws RemoteException {
    	long startTime = System.currentTimeMillis();
    	ParcelableEvent<ParcelableFilledForm> parcelableEvent = null;
    	// Same marker role as in getPreviouslyFilledForm: the fallback fires only when
    	// mobiController is null.
    	Parcelable parcelableFilledForm = null;
        if (mobiController != null) {
            FilledFormBackendResponseEvent event = (FilledFormBackendResponseEvent)this.mobiController.getFilledFormById(
            		formHolderTypeId,referenceId,formId,filledFormRefId);    
            logService.debug(LOG_TAG, " processing  response time" + (System.currentTimeMillis() - startTime));
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, event);
            	parcelableFilledForm = parcelableEvent;
            } else {
	            
	            if (event.getFilledForm() != null){
	            	parcelableFilledForm = new ParcelableFilledForm(event.getFilledForm());
	            }
	            
	            parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, parcelableFilledForm, event);
	            parcelableFilledForm = parcelableEvent;
            }
        }
        
        if (parcelableFilledForm == null) {
            parcelableEvent = getNoMobicontrollerEvent();
            parcelableFilledForm = parcelableEvent;
        }
        logService.debug(LOG_TAG, " return  response time" + (System.currentTimeMillis() - startTime));
        return parcelableEvent;
    }
    
    @SuppressWarnings("unchecked")
	public ParcelableEvent updateWorkOrderCustomProperties(long workOrderId,
    		List<ParcelableWorkOrderProperty> customProperties) throws RemoteException {
    	ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
        	
        	// The properties are collected into a Vector, which is the collection handed to the
        	// controller.
        	Vector<WorkOrderPropertyDTO> properties = new Vector<WorkOrderPropertyDTO>();
        	WorkOrderPropertyDTO dto = null;
        	
			// customProperties must not be null, or the loop throws NullPointerException. An empty
			// list still sends an update carrying no properties.
			for (ParcelableWorkOrderProperty prop : customProperties) {
				dto = new WorkOrderPropertyDTO();
        		dto.setId(prop.getId());
        		dto.setName(prop.getName());
        		dto.setPropertyName(prop.getPropertyName());
        		dto.setPropertyTypeId(prop.getPropertyTypeId());
        		dto.setValue(prop.getValue());
				properties.addElement(dto);
			}
        	
        	
        	BackendResponseEvent event = 
        		this.mobiController.updateWorkOrderCustomProperties(workOrderId, properties);            
            
            parcelableEvent = new ParcelableEvent(ParcelableEvent.class, event);
            
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }

        return parcelableEvent;
    }
    
    public ParcelableEvent updateForm(int formHolderTypeId, long workOrderId, 
    		ParcelableFilledForm form) throws RemoteException {
    	ParcelableEvent parcelableEvent = null;
    	// Same marker role as in getPreviouslyFilledForm: the fallback fires only when
    	// mobiController is null.
    	Parcelable parcelableFilledForm = null;
        if (mobiController != null) {
            new Vector<>();
            
        	FilledFormDTO filledFormDTO = form.convertToFilledFormDTO();
        	// This is set after conversion, so the holder type passed in always overrides whatever
        	// the converted DTO carried.
        	filledFormDTO.setFormHolderType(formHolderTypeId);
        	
        	Log.e("MobiDebug", " relatedWorkOrderId in mwbgs " + form.getRelatedWorkOrderId());
        	FilledFormBackendResponseEvent event = 
        		this.mobiController.updateForm(workOrderId, filledFormDTO);            
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableEvent.class, event);
            	parcelableFilledForm = parcelableEvent;
            } else {
	            
	            if (event.getFilledForm() != null){
	            	parcelableFilledForm = new ParcelableFilledForm(event.getFilledForm());
	            }
	            
	            parcelableEvent = new ParcelableEvent<ParcelableFilledForm>(ParcelableFilledForm.class, parcelableFilledForm, event);
	            parcelableFilledForm = parcelableEvent;
            }
            
        }
        
        if (parcelableFilledForm == null) {
            parcelableEvent = getNoMobicontrollerEvent();
            parcelableFilledForm = parcelableEvent;
        }
        return parcelableEvent;
    }


    /*
     * ALARM Services
     */
    public ParcelableEvent<ParcelableAlarm> getAlarms() throws RemoteException {
        ParcelableEvent<ParcelableAlarm> parcelableEvent = null;
        if (mobiController != null) {
            ListBackendResponseEvent event = this.mobiController.getAlarmList();
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableAlarm>(ParcelableEvent.class, event);
            } else {
	            
	            // A success with no alarms returns an empty list. Any status other than 1 returns
	            // the event without a list.
	            List<ParcelableAlarm> waList = new ArrayList<ParcelableAlarm>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	AlarmDTO dto = (AlarmDTO)event.getList().get(i);
		            	waList.add(new ParcelableAlarm(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableAlarm>(ParcelableAlarm.class, waList, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    public ParcelableEvent acknowledgeAlarm(ParcelableAlarm alarm) throws RemoteException {
    	ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
        	// Only the alarm id is sent; the rest of the alarm is ignored.
        	AlarmDTO dto = new AlarmDTO();
        	dto.setAlarmId(alarm.getAlarmId());
            BackendResponseEvent event = this.mobiController.acknowledgeAlarm(dto);        
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, event);
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    public ParcelableEvent closeAlarm(ParcelableAlarm alarm) throws RemoteException {
    	ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
        	// Only the alarm id is sent; the rest of the alarm is ignored.
        	AlarmDTO dto = new AlarmDTO();
        	dto.setAlarmId(alarm.getAlarmId());
            BackendResponseEvent event = this.mobiController.closeAlarm(dto);
            parcelableEvent = new ParcelableEvent<ParcelableEvent>(ParcelableEvent.class, event);
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }
    
    /*
     * MESSAGE Services
     */
    public ParcelableEvent getMessages() throws RemoteException {
        ParcelableEvent<ParcelableMessage> parcelableEvent = null;
        if (mobiController != null) {
            ListBackendResponseEvent event = this.mobiController.getMessageList();
            
            if (event.getStatus() != 1) {
            	parcelableEvent = new ParcelableEvent<ParcelableMessage>(ParcelableEvent.class, event);
            } else {
	            
	            // A success with no messages returns an empty list. Elements are cast to
	            // MessageDTO, so any other type throws ClassCastException.
	            List<ParcelableMessage> waList = new ArrayList<ParcelableMessage>();
	            if (event.getList() != null) {
		            for (int i = 0; i < event.getList().size(); i++) {
		            	MessageDTO dto = (MessageDTO)event.getList().get(i);
		            	waList.add(new ParcelableMessage(dto));
		            }
	            }
	            parcelableEvent = new ParcelableEvent<ParcelableMessage>(ParcelableMessage.class, waList, event);
            }
        }
        
        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        
        return parcelableEvent;
    }


}
