package com.ralmeto.device.common;

import android.util.Log;
import com.ralmeto.device.common.dto.ActivitySearchDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.dto.EntityCopyFormsDTO;
import com.ralmeto.device.common.dto.EntityNotesDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.dto.EquipmentDTO;
import com.ralmeto.device.common.dto.ListOfTaskListRequestDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.OpenTokCallDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.dto.PlanogramAuditSearchDTO;
import com.ralmeto.device.common.dto.ReminderDTO;
import com.ralmeto.device.common.dto.SendMessageDTO;
import com.ralmeto.device.common.dto.SettingsDTO;
import com.ralmeto.device.common.dto.TaskAddDTO;
import com.ralmeto.device.common.dto.TaskCommentDTO;
import com.ralmeto.device.common.dto.TaskDTO;
import com.ralmeto.device.common.dto.TaskListDTO;
import com.ralmeto.device.common.dto.TaskSearchDTO;
import com.ralmeto.device.common.dto.UserDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomActivityTypeListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerSettingsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentFolderListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListOfTaskListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.MessageBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.NoteBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SentMessageBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SentMessageListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.TaskListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.UserOpenTokTokenBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.requestResponse.RequestResponseHandler;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.device.common.ui.FrontEndService;
import java.util.Vector;

/**
 * Front-end entry point that turns each UI call into one request/response round trip. Every method
 * asks RequestResponseHandlerFactory for the handler keyed by a fixed integer, then passes it a
 * long id (0 when the call has no id) and an optional DTO. The handler's result is cast to the
 * declared event type: a null result passes through, and a result of another type throws
 * ClassCastException.
 */
public class MobiController implements FrontEndService, SensorCallbackListener{
	/**
	 * Read and written back by addTask. It must be set before addTask gets a non-null result,
	 * because that path dereferences it without a check.
	 */
	private SettingsDTO settings;	
	/**
	 * Used only as the fallback in getNearbyWorkOrderList when there is no valid GPS fix. It must
	 * be non-null by the time that fallback runs.
	 */
	protected LocationService locationService;
	/**
	 * Last GPS fix, read by getNearbyWorkOrderList. It is null until a fix has been stored.
	 */
	protected MobiLocation lastGpsLocation;

	@Override
	public ListBackendResponseEvent getActivityList(ActivitySearchDTO searchDTO) {
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(
						33,
						this);
		ListBackendResponseEvent result = (ListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, searchDTO);
		return result;
	}

	@Override
	public ListBackendResponseEvent getTimesheetList(
			ActivitySearchDTO activitySearchDTO) {
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(
						111, this);
		ListBackendResponseEvent result = (ListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, activitySearchDTO);
		return result;
	}
	@Override
	public CustomActivityTypeListBackendResponseEvent getCustomActivityTypeList(boolean getFromCache) {
		// A fresh search DTO carries only the cache flag. getAssetTrackingTypeList builds the same
		// DTO but uses a different handler key.
		ActivitySearchDTO searchDTO = new ActivitySearchDTO();
		searchDTO.setGetFromCache(getFromCache);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(35,
						this);
		CustomActivityTypeListBackendResponseEvent result = (CustomActivityTypeListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l,searchDTO);
		return result;
	}
	public CustomActivityTypeListBackendResponseEvent getAssetTrackingTypeList(boolean getFromCache) {
		ActivitySearchDTO searchDTO = new ActivitySearchDTO();
		searchDTO.setGetFromCache(getFromCache);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(355,
						this);
		CustomActivityTypeListBackendResponseEvent result = (CustomActivityTypeListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l,searchDTO);
		return result;
	}
	@Override
	public ListBackendResponseEvent getNotificationsList() {
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(
						38,
						this);
		// This request has no parameters: id 0 and no DTO. The same applies to every other call
		// below that passes (0l, null).
		ListBackendResponseEvent result = (ListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l,null);
		return result;
	}
	public UserOpenTokTokenBackendResponseEvent getOpenTokSession(long agentId,long callId){
		// The agent id travels as the handler id argument and the call id inside the DTO.
		OpenTokCallDTO openTokCallDTO=new OpenTokCallDTO();
		openTokCallDTO.setCallId(callId);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(205,
						this);
		UserOpenTokTokenBackendResponseEvent result = (UserOpenTokTokenBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(agentId,openTokCallDTO);
		return result;
	}
	
	@Override
	public BackendResponseEvent addTaskComment(long taskId,TaskCommentDTO taskCommentDTO){
	    // The geotag check runs before the request is sent, so anything it sets on the DTO goes
	    // out with it. The same ordering applies wherever checkIfWeNeedGeoTag is called below.
	    checkIfWeNeedGeoTag(taskCommentDTO,10,taskId);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(42,
						this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(taskId, taskCommentDTO);
		return result;
	}
	@Override
	public BackendResponseEvent addTask(TaskDTO originalTaskDTO, String taskListName, boolean privateFlag){
		// The geotag check and the request both use the wrapped TaskAddDTO, not the caller's
		// TaskDTO. The original is still read afterwards to update the settings, so it must not be
		// null.
		TaskAddDTO taskDTO = new TaskAddDTO(originalTaskDTO,taskListName,privateFlag);
		checkIfWeNeedGeoTag(taskDTO,9,0);
	    RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(22, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, taskDTO);
		// The remembered defaults are updated only when the handler returned something. Each one
		// changes only for a positive id, so an id of 0 or below keeps the previous default
		// instead of clearing it.
		if (result != null){
			if (originalTaskDTO.getAssignedTo() > 0){
				settings.setLastTaskAssignedTo(originalTaskDTO.getAssignedTo());
			}
			if (originalTaskDTO.getCategoryId() > 0){
				settings.setLastTaskCategoryId(originalTaskDTO.getCategoryId());
			}
			if (originalTaskDTO.getStatusId() > 0){
				settings.setLastTaskStatus(originalTaskDTO.getStatusId());
			}
			// The mutated settings object is written back through setSettings, so whatever that
			// setter does also runs after a task is added.
			setSettings(settings);
		}
		return result;
	}
	@Override
	public BackendResponseEvent deleteTask(TaskDTO taskDTO){		
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(23, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, taskDTO);
		return result;
	}	

	@Override
	public MobiEvent deleteTaskList(long taskListId){		
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(24, this);
		// Returned uncast, so any MobiEvent the handler produces reaches the caller. The task list
		// id goes in the id argument, with no DTO.
		MobiEvent result =  requestResponseHandler
				.processRequestAndResponse(taskListId, null);
		return result;
	}	

	@Override
	public ListOfTaskListBackendResponseEvent getListOfTaskList(boolean taskDetails){
		// The only field set is the task-details flag, which decides what the handler is asked
		// for.
		ListOfTaskListRequestDTO listOfTaskListRequestDTO=new ListOfTaskListRequestDTO();
		listOfTaskListRequestDTO.setTaskDetails(taskDetails);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(21,
						this);		
		ListOfTaskListBackendResponseEvent result = (ListOfTaskListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, listOfTaskListRequestDTO);
		return result;
	}
	@Override
	public TaskBackendResponseEvent getTask(long taskId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(19, this);
		TaskBackendResponseEvent result = (TaskBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(taskId, null);
		return result;
	}
	@Override
	public TaskListBackendResponseEvent getTaskList(long taskListId,TaskSearchDTO searchDTO){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(20, this);
		TaskListBackendResponseEvent result = (TaskListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(taskListId, searchDTO);
		return result;
	}
	@Override
	public BackendResponseEvent saveTask(TaskDTO taskDTO,long oldTaskListId){
	    // The id for the geotag is guarded against a null DTO. The handler's id argument is
	    // oldTaskListId, not the task id.
	    checkIfWeNeedGeoTag(taskDTO,10,taskDTO != null ? taskDTO.getTaskId() : 0l);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(25, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(oldTaskListId, taskDTO);
		return result;
	}
	@Override
	public BackendResponseEvent addTaskList(TaskListDTO taskListDTO){		
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(26, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, taskListDTO);
		return result;
	}

	@Override
	public BackendResponseEvent editTaskList(TaskListDTO taskListDTO){		
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(27, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, taskListDTO);
		return result;
	}
	@Override
	public TaskListBackendResponseEvent searchTaskList(TaskSearchDTO taskSearchDTO){		
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(49, this);
		TaskListBackendResponseEvent result = (TaskListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, taskSearchDTO);
		return result;
	}
	@Override
	public BackendResponseEvent saveTaskListProrities(TaskListDTO taskListDTO){		
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(30, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, taskListDTO);
		return result;
	}
	@Override
	public CategoryListBackendResponseEvent getTaskCategoryList(){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(31, this);
		CategoryListBackendResponseEvent result = (CategoryListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, null);
		return result;
	}
	@Override
	public ListBackendResponseEvent getMessageList(){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(7, this);
		ListBackendResponseEvent result = (ListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, null);
		return result;
	}
	@Override
	public MessageBackendResponseEvent getMessage(long messageId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(8, this);
		MessageBackendResponseEvent result = (MessageBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(messageId, null);
		return result;
	}
	@Override
	public BackendResponseEvent sendMessage(MessageDTO message,Vector toList){
		// Message and recipients are wrapped in a new DTO, so the caller's MessageDTO is not
		// changed.
		SendMessageDTO sendMessageDTO = new SendMessageDTO();
		sendMessageDTO.setMessage(message);
		sendMessageDTO.setToList(toList);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(9, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, sendMessageDTO);
		return result;
	}
	
	public BackendResponseEvent addReminder(ReminderDTO message,Vector toList){
		// This changes the caller's ReminderDTO in place before sending. The same object carries
		// the recipient list afterwards, and it must not be null.
		message.setAddUserList(toList);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(184, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, message);
		return result;
	}
	@Override
	public BackendResponseEvent deleteMessage(MessageDTO messageDTO){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(17, this);
		BackendResponseEvent result = (BackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, messageDTO);
		return result;
	}
	@Override
	public SentMessageListBackendResponseEvent getSentMessageList(){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(28, this);
		SentMessageListBackendResponseEvent result = (SentMessageListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, null);
		return result;
	}
	@Override
	public SentMessageBackendResponseEvent getSentMessage(long messageId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(29, this);
		SentMessageBackendResponseEvent result = (SentMessageBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(messageId, null);
		return result;
	}
	@Override
	public RecipientListBackendResponseEvent getRecipientList(){
		RecipientListBackendResponseEvent result;
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory.getRequestResponseHandler(16, this);
		result = (RecipientListBackendResponseEvent) requestResponseHandler.processRequestAndResponse(0l, null);
		// Both the event and its user list are checked for null before the list is read.
		if (result != null && result.getUserList() != null){
			for (int i = 0; i < result.getUserList().size(); i++) {
				UserDTO user = (UserDTO)result.getUserList().get(i);
				long userId = user.getId();
			}
		}
		return result;
	}
	@Override
	public RecipientListBackendResponseEvent getMessageUserList(){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(154, this);
		RecipientListBackendResponseEvent result = (RecipientListBackendResponseEvent) requestResponseHandler.processRequestAndResponse(0l, null);
		return result;
	}
	@Override
	public ListBackendResponseEvent getAlarmList(){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(3, this);
		ListBackendResponseEvent result = (ListBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, null);
		return result;
	}
	public BackendResponseEvent copyEntityForms(EntityCopyFormsDTO copyFormsDTO){			
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
			.getRequestResponseHandler(219,this);		
		BackendResponseEvent response = (BackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(0l,copyFormsDTO);
		return response;
	}
	public ListBackendResponseEvent getStorePlanogramList(long storeId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(220, this);			

		ListBackendResponseEvent response = (ListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse( storeId,null );
		return response;
	}

	public PlanogramAuditBackendResponseEvent savePlanogramAudit(PlanogramAuditDTO planogramAuditDTO){
	    // Unlike updateWorkOrder, this dereferences planogramAuditDTO without a null check, so a
	    // null audit throws here. The audit id feeds only the geotag; the handler gets 0.
	    checkIfWeNeedGeoTag(planogramAuditDTO,24,planogramAuditDTO.getPlanogramAuditId());
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(221, this);			

		PlanogramAuditBackendResponseEvent response = (PlanogramAuditBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse( 0l,planogramAuditDTO );
		return response;
	}
	public ListBackendResponseEvent getStorePlanogramAuditList(long storeId,long planogramId){
		PlanogramAuditSearchDTO searchDTO = new PlanogramAuditSearchDTO();
		searchDTO.setStoreId(storeId);
		searchDTO.setPlanogramId(planogramId);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(222, this);			

		// The store id is sent twice, as the handler id and inside the search DTO, together with
		// the planogram id.
		ListBackendResponseEvent response = (ListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse( storeId,searchDTO );
		return response;
	}
	@Override
	public WorkOrderListBackendResponseEvent getWorkOrderList(WorkOrderSearchDTO workOrderSearch){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(5, this);			
		WorkOrderListBackendResponseEvent result = 
		    (WorkOrderListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(0l,workOrderSearch);
		// Only a fresh, successful (status 1) server response triggers the follow-up loads
		if(result != null && result.getList()!=null && result.getList().size()>0 && result.getStatus()==1 && !result.isFromCache()){
		    Log.e("MobiDebug"," get Filled Form List cache "+result.isFromCache());
		    getFilledFormsForWorkOrderList(result.getList());
			// The customer list is loaded only for the "assigned for today" search. Filled forms
			// are loaded for every fresh result.
			if(workOrderSearch.isAssignedForToday()){
			    getCustomerListForWorkOrderList(result.getList());			
			}
		}
		return result;
	}
	
	public WorkOrderListBackendResponseEvent getCustomWorkOrderList(WorkOrderSearchDTO workOrderSearch){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(136, this);				
		return (WorkOrderListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(0l,workOrderSearch);
	}
	public WorkOrderListBackendResponseEvent getNearbyWorkOrderList(WorkOrderSearchDTO workOrderSearch){
		// When the caller does not ask for the current location, the latitude and longitude
		// already in workOrderSearch are sent unchanged. The DTO must not be null either way.
		if (workOrderSearch.isUseCurrentLocation()){
			// Prefer the last GPS fix, fall back to the network location
			MobiLocation copy=null;
			// Reading the field once into a local means the validity check and the coordinate
			// reads use the same object. This holds even if the field is replaced in between.
			if (lastGpsLocation!=null)
				copy = lastGpsLocation.copy();
			if (copy != null && copy.isValid()){
				workOrderSearch.setLatitude(copy.getLatitude());
				workOrderSearch.setLongitude(copy.getLongitude());
			}else{
				// The network location is tried only when the GPS fix is missing or invalid. Both
				// sources write straight into the caller's DTO.
				copy = locationService.getNetworkLocation();
				if (copy != null && copy.isValid()){
					workOrderSearch.setLatitude(copy.getLatitude());
					workOrderSearch.setLongitude(copy.getLongitude());
				}else{
					// With neither source valid, a failure event is built locally and returned
					// without contacting the handler.
					return new WorkOrderListBackendResponseEvent(1152, 2, 7, "Unable to find current location",false);
				}
			}
		}
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(137, this);			

		return (WorkOrderListBackendResponseEvent) requestResponseHandler.processRequestAndResponse(0l,workOrderSearch);
	}

	@Override
	public WorkOrderBackendResponseEvent getWorkOrder(long workOrderId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(6, this);			

		return (WorkOrderBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(workOrderId,null);
	}

	public WorkOrderBackendResponseEvent getAvailableWorkOrder(long workOrderId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(162, this);			

		return (WorkOrderBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(workOrderId,null);
	}
	public WorkOrderBackendResponseEvent getAcceptWorkOrder(long workOrderId){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(202, this);			

		return (WorkOrderBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(workOrderId,null);
	}
		
	@Override
	public BackendResponseEvent updateWorkOrder(WorkOrderDTO workOrder){	
	    // The work order id is used only for the geotag. The handler's id argument is always 0, so
	    // the id must be inside the DTO itself.
	    checkIfWeNeedGeoTag(workOrder,2,workOrder == null ? 0 : workOrder.getWorkOrderId());
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(13, this);		
		
		return (BackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(0l,workOrder);
	}
	public BackendResponseEvent updateWorkOrderAssignment(WorkOrderDTO workOrder){	
	    // This uses the same geotag call as updateWorkOrder but a different handler key.
	    checkIfWeNeedGeoTag(workOrder,2,workOrder == null ? 0 : workOrder.getWorkOrderId());
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(322, this);		
		
		return (BackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(0l,workOrder);
	}
	@Override
	public BackendResponseEvent addCustomerNote(NotesDTO note, long id){
	    checkIfWeNeedGeoTag(note,5,id);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(96, this);			

		return (BackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,note);
	}
	public BackendResponseEvent addEntityNote(EntityNotesDTO note, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(180, this);			

	 		// The cast is narrower than the declared return type. A handler result that is not a
	 		// NoteBackendResponseEvent throws even though any BackendResponseEvent would fit the
	 		// signature. No geotag check is made here, unlike addCustomerNote and
	 		// addWorkOrderNote.
	 		return (NoteBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(id,note);
	}
	@Override
	public BackendResponseEvent addWorkOrderNote(NotesDTO note, long id){	    
	    checkIfWeNeedGeoTag(note,2,id);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(15, this);			

		return (BackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,note);
	}
	
	@Override
	public BackendResponseEvent resolveWOEquipment(EquipmentDTO equipment, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(18, this);			

		return (BackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,equipment);
	}
	@Override
	public DocumentListBackendResponseEvent getWorkOrderDocuments(long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(51,
				this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,null);
	}
	public DocumentFolderListBackendResponseEvent getDocumentFolders(int entityTypeId){
		// The entity type goes inside the DTO; the id argument is 0.
		EntitySearchDTO searchDTO = new EntitySearchDTO();
		searchDTO.setEntityTypeId(entityTypeId);
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(341,
				this);			

		return (DocumentFolderListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(0l,searchDTO);
	}
	@Override
	public DocumentListBackendResponseEvent getTaskDocuments(long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(52, this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,null);
	}

	@Override
	public DocumentListBackendResponseEvent getCustomerDocuments(long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(92, this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,null);
	}
	public CustomerSettingsBackendResponseEvent getClientCustomerSettings(long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(206, this);			

		return (CustomerSettingsBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,null);
	}
	@Override
	public DocumentListBackendResponseEvent addWorkOrderDocument(DocumentDTO documentDTO, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(53,
				this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,documentDTO);
	}
	public DocumentBackendResponseEvent addEntityImage(DocumentDTO documentDTO) {
		// No owner id is passed; whatever identifies the entity must already be inside
		// documentDTO.
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
				.getRequestResponseHandler(
						247,
						this);		
		return (DocumentBackendResponseEvent) requestResponseHandler
				.processRequestAndResponse(0l, documentDTO);

	}
	@Override
	public DocumentListBackendResponseEvent addCustomerDocument(DocumentDTO documentDTO, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(93,
				this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,documentDTO);
	}
	@Override
	public DocumentListBackendResponseEvent deleteCustomerDocument(DocumentDTO documentDTO, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(94,
				this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,documentDTO);
	}

	@Override
	public DocumentListBackendResponseEvent addTaskDocument(DocumentDTO documentDTO, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(54, this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,documentDTO);
	}
	@Override
	public DocumentBackendResponseEvent addFormImage(DocumentDTO documentDTO, long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(98, this);			

		return (DocumentBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,documentDTO);
	}
	@Override
	public DocumentListBackendResponseEvent getSalesOrderDocuments(long id){
		RequestResponseHandler requestResponseHandler = RequestResponseHandlerFactory
		.getRequestResponseHandler(143, this);			

		return (DocumentListBackendResponseEvent) requestResponseHandler
			.processRequestAndResponse(id,null);
	}
}
