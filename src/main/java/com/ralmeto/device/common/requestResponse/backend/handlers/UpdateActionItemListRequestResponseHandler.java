/*
 * Sends locally changed action items to the backend and reconciles the offline sync queue with the
 * reply. processRequestAndResponse first copies every queued sync item of type 7, and its action
 * item, into instance lists and then delegates to the base class. buildSubRequest turns those
 * queued items, sorted by result timestamp, plus the current item into one batch of actionItem XML
 * elements. getResponseFromXml records which items the server returned, and updateCache removes
 * the matching queued items and re-queues the rest with a raised attempt count. On a failed
 * status, getResponseFromCacheOrReturnError re-queues the batch and queues the current item
 * through createNewSynacbleItem, which also applies the item's effect to the cached work order.
 * The lists are fields that are reset on each call, so the overridden hooks rely on
 * processRequestAndResponse having run first for the same request.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.text.format.DateUtils;
import android.util.Log;

import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomStatusDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.ActionItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.ui.SyncErrorNotifyEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableActionItem;
import com.ralmeto.device.common.sync.SyncableItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateActionItemListRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = UpdateActionItemListRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/actionItem/list/update.html";
	/**
	 * Action item DTOs of the queued type-7 sync items, added in queue order until buildSubRequest
	 * sorts them. Each processRequestAndResponse call replaces this list with a new Vector rather
	 * than clearing it.
	 */
	List<ActionItemDTO> cachedActionItemDtoList = new ArrayList<ActionItemDTO>();
	/**
	 * Each call to processRequestAndResponse clears this list, then adds the queued type-7 items
	 * to it.
	 */
	List<SyncableItem> syncableItemList = new ArrayList<SyncableItem>() ;
	/**
	 * Filled from the server response and read in updateCache to decide which items the server
	 * accepted. It is cleared at the start of each call to processRequestAndResponse.
	 */
	List<ActionItemDTO> actionItemListProcessed = new ArrayList<ActionItemDTO>();

	/**
	 * Takes a snapshot of the sync queue before the request is built. If reading the queue fails,
	 * the error is logged and the local list stays null, so the request then carries only the
	 * passed item. The local Vector shadows the field of the same name, which is why the field is
	 * reached through this.
	 */
	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		Vector syncableItemList = null;
		try {
			syncableItemList = mC.getMobiSyncService().getSyncableItemList();
		} catch (Throwable e) {
			Log.e("MobiController","Error in getting syncable item list",e);		
		}
		cachedActionItemDtoList = new Vector<ActionItemDTO>();
		this.syncableItemList.clear();
		actionItemListProcessed.clear();
		if(syncableItemList !=null){
			Log.d("OFFLINE", "syncableItems size "+syncableItemList.size());
			for(int i=0;i<syncableItemList.size();i++){
				SyncableItem item = (SyncableItem) syncableItemList.elementAt(i);
				if(item!=null){
					// Only type-7 items are batched, and other types in the queue are ignored
					// here. The cast below assumes every type-7 item is a SyncableActionItem.
					if(item.getSyncableType() == 7){
						this.syncableItemList.add(item);
						ActionItemDTO cachedItemDTO = ((SyncableActionItem)item).getActionItemDTO();
						cachedActionItemDtoList.add(cachedItemDTO);
					}
				}
			}
		}		
		// Delegating only after the lists are reset and filled means the overridden hooks below
		// read this request's queue rather than a previous one's.
		return super.processRequestAndResponse(id, dto);
	}
	
	/**
	 * Builds the body as a flat run of actionItem elements: one for each queued item, then one for
	 * the item passed in. It also points the request context at URL_PATH.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");

		ActionItemDTO actionItemDto = (ActionItemDTO) dto;
		StringBuffer xmlRequest = new StringBuffer();
		if(cachedActionItemDtoList!=null){
			// Sorts older results first. For example, timestamps 300, 100, 200 are written as 100,
			// 200, 300. An item with no current result compares equal to anything, so its position
			// is not set by time.
			Collections.sort(cachedActionItemDtoList, new Comparator<ActionItemDTO>() {
				@Override
				public int compare(ActionItemDTO lhs, ActionItemDTO rhs) {
					if (lhs == null || lhs.getCurrentActionItemResult() == null || rhs == null || rhs.getCurrentActionItemResult() == null) {
						return 0;
					}
					return (lhs.getCurrentActionItemResult().getTimestamp() <= rhs.getCurrentActionItemResult().getTimestamp()) ? -1 : 1;
				}
			});
			for (int i = 0; i < cachedActionItemDtoList.size(); i++) {
				ActionItemDTO cachedActionItemDto = cachedActionItemDtoList.get(i);

				xmlRequest.append("<actionItem>");

				xmlRequest.append("<actionItemId>");
				xmlRequest.append(cachedActionItemDto.getActionItemId());
				xmlRequest.append("</actionItemId>");
				xmlRequest.append("<typeActionItemTypeId>");
				xmlRequest.append(cachedActionItemDto.getTypeActionItemTypeId());
				xmlRequest.append("</typeActionItemTypeId>");
				xmlRequest.append("<typeActionItemId>");
				xmlRequest.append(cachedActionItemDto.getTypeActionItemId());
				xmlRequest.append("</typeActionItemId>");
				xmlRequest.append("<actionItemStatusId>");
				xmlRequest.append(cachedActionItemDto.getActionItemStatusId());
				xmlRequest.append("</actionItemStatusId>");

				// Result fields are written only when a current result exists; without one, the
				// element carries just the four identifying ids.
				if (cachedActionItemDto.getCurrentActionItemResult() != null) {
					xmlRequest.append("<actionItemResultId>");
					xmlRequest.append(cachedActionItemDto.getCurrentActionItemResult().getActionItemResultId());
					xmlRequest.append("</actionItemResultId>");
					xmlRequest.append("<actionItemResultAppointmentId>");
					xmlRequest.append(cachedActionItemDto.getCurrentActionItemResult().getAppointmentId());
					xmlRequest.append("</actionItemResultAppointmentId>");
					// Asset and generic entity ids are optional. A value of 0 or less omits the
					// element entirely instead of sending it.
					if (cachedActionItemDto.getCurrentActionItemResult().getAssetId() > 0) {
						xmlRequest.append("<assetId>");
						xmlRequest.append(cachedActionItemDto.getCurrentActionItemResult().getAssetId());
						xmlRequest.append("</assetId>");
					}
					if (cachedActionItemDto.getCurrentActionItemResult().getGenericEntityId() > 0) {
						xmlRequest.append("<genericEntityId>");
						xmlRequest.append(cachedActionItemDto.getCurrentActionItemResult().getGenericEntityId());
						xmlRequest.append("</genericEntityId>");
					}
					xmlRequest.append("<actionItemResultDate>");
					xmlRequest.append( cachedActionItemDto.getCurrentActionItemResult().getTimestamp());
					xmlRequest.append("</actionItemResultDate>");
					xmlRequest.append("<actionItemResultEntityId>");
					xmlRequest.append(cachedActionItemDto.getCurrentActionItemResult().getEntityId());
					xmlRequest.append("</actionItemResultEntityId>");

					xmlRequest.append("<actionItemRelatedEntityId>");
					xmlRequest.append(cachedActionItemDto.getCurrentActionItemResult().getActionItemRelatedEntityId());
					xmlRequest.append("</actionItemRelatedEntityId>");

					xmlRequest.append("<actionItemRelatedEntityTypeId>");
					xmlRequest.append(cachedActionItemDto.getCurrentActionItemResult().getActionItemRelatedEntityTypeId());
					xmlRequest.append("</actionItemRelatedEntityTypeId>");

					// Only the free-text result is XML-escaped; the other values are appended as
					// they are.
					xmlRequest.append("<actionItemResultString>");
					xmlRequest.append(xmlEncodeString(cachedActionItemDto.getCurrentActionItemResult().getActionItemResultString()));
					xmlRequest.append("</actionItemResultString>");
				}

				if(cachedActionItemDto!=null && cachedActionItemDto.getGeoTag()!=null){
					xmlRequest.append(createGeoTagRequest(cachedActionItemDto.getGeoTag()));
				}

				xmlRequest.append("</actionItem>");		
			}
		}
		// The item passed to this call is always appended last, after all queued items, with the
		// same element layout.
		xmlRequest.append("<actionItem>");

		xmlRequest.append("<actionItemId>");
		xmlRequest.append(actionItemDto.getActionItemId());
		xmlRequest.append("</actionItemId>");
		xmlRequest.append("<typeActionItemTypeId>");
		xmlRequest.append(actionItemDto.getTypeActionItemTypeId());
		xmlRequest.append("</typeActionItemTypeId>");
		xmlRequest.append("<typeActionItemId>");
		xmlRequest.append(actionItemDto.getTypeActionItemId());
		xmlRequest.append("</typeActionItemId>");
		xmlRequest.append("<actionItemStatusId>");
		xmlRequest.append(actionItemDto.getActionItemStatusId());
		xmlRequest.append("</actionItemStatusId>");

		if (actionItemDto.getCurrentActionItemResult() != null) {
			xmlRequest.append("<actionItemResultId>");
			xmlRequest.append(actionItemDto.getCurrentActionItemResult().getActionItemResultId());
			xmlRequest.append("</actionItemResultId>");
			xmlRequest.append("<actionItemResultAppointmentId>");
			xmlRequest.append(actionItemDto.getCurrentActionItemResult().getAppointmentId());
			xmlRequest.append("</actionItemResultAppointmentId>");
			if (actionItemDto.getCurrentActionItemResult().getAssetId() > 0) {
				xmlRequest.append("<assetId>");
				xmlRequest.append(actionItemDto.getCurrentActionItemResult().getAssetId());
				xmlRequest.append("</assetId>");
			}
			if (actionItemDto.getCurrentActionItemResult().getGenericEntityId() > 0) {
				xmlRequest.append("<genericEntityId>");
				xmlRequest.append(actionItemDto.getCurrentActionItemResult().getGenericEntityId());
				xmlRequest.append("</genericEntityId>");
			}
			xmlRequest.append("<actionItemResultDate>");
			xmlRequest.append( actionItemDto.getCurrentActionItemResult().getTimestamp());
			xmlRequest.append("</actionItemResultDate>");
			xmlRequest.append("<actionItemResultEntityId>");
			xmlRequest.append(actionItemDto.getCurrentActionItemResult().getEntityId());
			xmlRequest.append("</actionItemResultEntityId>");

			xmlRequest.append("<actionItemRelatedEntityId>");
			xmlRequest.append(actionItemDto.getCurrentActionItemResult().getActionItemRelatedEntityId());
			xmlRequest.append("</actionItemRelatedEntityId>");

			xmlRequest.append("<actionItemRelatedEntityTypeId>");
			xmlRequest.append(actionItemDto.getCurrentActionItemResult().getActionItemRelatedEntityTypeId());
			xmlRequest.append("</actionItemRelatedEntityTypeId>");

			xmlRequest.append("<actionItemResultString>");
			xmlRequest.append(xmlEncodeString(actionItemDto.getCurrentActionItemResult().getActionItemResultString()));
			xmlRequest.append("</actionItemResultString>");
		}

		if(actionItemDto!=null && actionItemDto.getGeoTag()!=null){
			xmlRequest.append(createGeoTagRequest(actionItemDto.getGeoTag()));
		}

		xmlRequest.append("</actionItem>");		


		requestContext.setUrl(getUrl(URL_PATH));
		return xmlRequest.toString();

	}

	/**
	 * Builds a plain event with the given status and error, this handler's type and false for the
	 * last argument. It is the fallback result when no queued or cached event applies.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		ActionItemBackendResponseEvent event = new ActionItemBackendResponseEvent(getType(),status,errorCode,errorMessage,false);
		return event;
	}

	/**
	 * Parses each actionItem child of the reply into actionItemListProcessed, which updateCache
	 * later uses to decide which queued items to drop. When any parsed item is similar to the
	 * request's DTO, the returned event carries that request DTO rather than the parsed copy;
	 * otherwise its action item is null.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {

		ActionItemDTO actionItemDTO = (ActionItemDTO)dto;
		ActionItemDTO responseActionItemDto = null;
		Vector actionItemDtoList = new Vector();
		// A missing child element gives an error event with status 2 and code 16, and nothing is
		// parsed.
		if(childElement == null) {
			return new ActionItemBackendResponseEvent(getType(),
					2,16,"childElement is null",false);
		}

		// Parse each actionItem child element
		int childCount = childElement.getChildCount();
		ActionItemDTO tempActionItemDto = null;
		ActionItemDTO actionItemDTO2 =null;
		for (int i = 0; i < childCount; i++) {
			// Only children of type 4 are cast to Element. Children of any other type, and
			// elements with any name other than actionItem, are skipped.
			if (childElement.getType(i) == 4) {
				Element tempElement = (Element) childElement.getChild(i);
				if(tempElement ==null || !tempElement.getName().equals("actionItem"))
					continue;
				tempActionItemDto = XmlParsingUtil.parseActionItem(xmlProcessor, tempElement);
				if(tempActionItemDto!=null){
					// Every parsed item is kept for updateCache, whether or not it matches the
					// request's DTO.
					if(tempActionItemDto.isSimilar(actionItemDTO)) {
						actionItemDTO2 = actionItemDTO;
					}
					actionItemListProcessed.add(tempActionItemDto);						
				}
			}
		}

		responseActionItemDto = XmlParsingUtil.parseActionItem(xmlProcessor, childElement);
		// Status 1 is set even when nothing matched; in that case updateCache queues the current
		// item again.
		ActionItemBackendResponseEvent event = new ActionItemBackendResponseEvent(1);
		event.setType(getType());
		event.setActionItem(actionItemDTO2);

		return event;
	}

	/**
	 * For any status other than 1, each queued type-7 item from this batch is marked as failed and
	 * its attempt count is raised by one. It is stamped with the error and the time, added back to
	 * the sync service and reported to the UI. The current item is then queued through
	 * createNewSynacbleItem, whose event is returned.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status,
			int errorCode, String errorMessage) {
		ActionItemBackendResponseEvent event = null;
		ActionItemDTO actionItemDTO = (ActionItemDTO)dto;
		try {
			if(status != 1){
				SyncableItem syncableItem=null;
				if(syncableItemList != null && syncableItemList.size() > 0){
					for (Iterator iterator = syncableItemList.iterator(); iterator.hasNext();) {
						syncableItem = (SyncableItem) iterator.next();
						Log.d("OFFLINE", "sendSyncItem failed to send "+syncableItem.getSyncableObjId()+" type "+syncableItem.getSyncableType()+" key "+syncableItem.getUniqueKey()+" created "+syncableItem.getCreatedTime());
						Log.d("OFFLINE", "sendSyncItem failed due to network error to send adding backe to syncService"+syncableItem.getSyncableObjId()+" type "+syncableItem.getSyncableType()+" key "+syncableItem.getUniqueKey()+" created "+syncableItem.getCreatedTime());
						// Each item has its own try block, so one failed re-add does not stop the
						// rest from being re-queued.
						try{
							syncableItem.setFailedToSyncFlag(1);
							syncableItem.setAttemptCount(syncableItem.getAttemptCount()+1);
							syncableItem.setSyncFailErrorMessage(errorMessage);
							syncableItem.setSyncFailErrorCode(errorCode);
							syncableItem.setFailedToUpdate(System.currentTimeMillis());
							mC.getMobiSyncService().addSyncableItem(syncableItem);
							
							SyncErrorNotifyEvent syncErrorNotifyEvent = new SyncErrorNotifyEvent(syncableItem);
							Log.e("OFFLINE"," adding SyncErrorNotifyEvent in getResponseFromCacheOrReturnError ");
							mC.addUIEvent(syncErrorNotifyEvent);

						}catch (Exception e) {
							Log.e("OFFLINE","Error in MobiSyncService add item back to list",e);
						}

					}
				}
				
				event = createNewSynacbleItem(actionItemDTO, errorCode, errorMessage);
				
			}
		} catch (Exception e) {
			Log.e("MobiDebug","Error in UpdateActionItemRequestResponseHandler ",e);
		}
		// event is still null when the status is 1, or when an exception escaped before
		// createNewSynacbleItem returned. Both cases fall back to the plain event.
		if(event==null){
			event = (ActionItemBackendResponseEvent) getResponseEvent(status,errorCode,errorMessage);
		}
		return event;
	}
	
	
	
	/**
	 * Wraps the action item in a new sync item, applies its effect to the cached work order and
	 * queues it. For a network error it returns a status-1 event marked as from sync and from
	 * cache. Otherwise it returns a status-2 error event, and a null action item queues nothing
	 * and gets the same status-2 event.
	 */
	protected ActionItemBackendResponseEvent createNewSynacbleItem(ActionItemDTO actionItem,int errorCode, String errorMessage) {
		try {
			if(actionItem != null){
				// Create a sync object and send it back
				SyncableActionItem item = new SyncableActionItem();
				// The current time in milliseconds is used as both the object id and the creation
				// time.
				item.setSyncableObjId(System.currentTimeMillis());
				item.setActionItemDTO(actionItem);
				item.setCreatedTime(System.currentTimeMillis());
				// Error code 31 queues the item as not yet failed, with attempt count 0 and flag
				// 0. Every other code, including the 0 passed from updateCache, starts it at
				// attempt 1 with the failed flag set.
				if(errorCode != 31){
					item.setAttemptCount(1);
					item.setFailedToUpdate(System.currentTimeMillis());
					item.setFailedToSyncFlag(1);
				}else{
					item.setAttemptCount(0);
					item.setFailedToUpdate(System.currentTimeMillis());
					item.setFailedToSyncFlag(0);
				}
				// The current result is appended to the item's result list before the DTO is
				// copied into the work order below.
				actionItem.addActionItemResult(actionItem.getCurrentActionItemResult());
				// The work order is updated only when typeActionItemTypeId is 1 and the work order
				// id is positive; any other item is just queued.
				if (actionItem.getTypeActionItemTypeId() == 1
						&& actionItem.getWorkOrderId() > 0) {
					try {
						WorkOrderDTO workOrder = mC.getMobiCacheService().getWorkOrder(actionItem.getWorkOrderId());
						// For actionItemTypeId 1, the activity named by the result's entity id is
						// used; if there is none, the user's current startable activity is used.
						if (actionItem.getActionItemTypeId() == 1) {
							ActivityDTO activityDTO = null;
							//Check if the activity specified in the result matches one of the existing activity
							if (actionItem.getCurrentActionItemResult() != null) {
								activityDTO = workOrder.getActivityById(actionItem.getCurrentActionItemResult().getEntityId());
							}
							if (activityDTO == null) {
								activityDTO = workOrder.getCurrentStartableActivity(mC.getUserId());
							}
							boolean cacheUpdateRequired = false;
							// An existing activity is reused only if it has no actual start time
							// yet. An activity that has already started, or no activity at all,
							// leads to a new activity being created and added to the work order.
							if (activityDTO != null && activityDTO.getActualStartTime() <= 0) {
								//Activity exists and has not been started yet
								cacheUpdateRequired = false;
							} else {
								
								activityDTO = new ActivityDTO();
								activityDTO.setStartTime(System.currentTimeMillis());
								// The planned end is now plus the work order's expected duration,
								// or one hour when that duration is 0. For example, a start of
								// 1,000,000 ms with duration 0 gives an end of 4,600,000 ms.
								long endTime = workOrder.getExpectedDuration();
								if(endTime == 0){
									endTime = DateUtils.HOUR_IN_MILLIS;
								}
								activityDTO.setEndTime(System.currentTimeMillis()+endTime);
								// The new activity takes its own sync id as its activity id.
								activityDTO.setActivityId(activityDTO.getSyncId());
								activityDTO.setActivityTypeId(1);
								activityDTO.setWorkOrderId(workOrder.getWorkOrderId());
								activityDTO.setUserId(mC.getUserId());
								activityDTO.setActualStartTime(System.currentTimeMillis());
								activityDTO.setCurrentActivityFlag(true);
								//We are starting a new activity
								workOrder.addActivity(activityDTO);
								cacheUpdateRequired = true;
							}
							//Start the activity
							activityDTO.setActivityTypeId(1);
							activityDTO.setWorkOrderId(workOrder.getWorkOrderId());
							activityDTO.setActualStartTime(System.currentTimeMillis());
							activityDTO.setCurrentActivityFlag(true);
							//Look for the actionItem in work order and update if its there
							Vector workOrderActionItemList = workOrder.getActionItemList();
							ActionItemDTO workOrderActionItem = null;
							if (workOrderActionItemList != null ) {
								for (int i = 0; i < workOrderActionItemList.size(); i++) {
									workOrderActionItem = (ActionItemDTO) workOrderActionItemList.get(i);
									if (workOrderActionItem.getTypeActionItemId() == actionItem.getTypeActionItemId()) {
										workOrderActionItem.fromJson(actionItem.toJson());
										workOrderActionItem.setActionItemStatusId(3);
										cacheUpdateRequired = true;
										break;
									}
								}
							}
							if (cacheUpdateRequired) {
								mC.getMobiCacheService().updateWorkOrder(workOrder);
							}
							// The chosen activity becomes the controller's current one even when
							// the cache is not written.
							mC.setCurrentActivity(workOrder.getWorkOrderId(), activityDTO.getActivityId());
						} else if (actionItem.getActionItemTypeId() == 2) {
							ActivityDTO activityDTO = null;
							//Get current activity
							//Check if the activity specified in the result matches one of the existing activity
							if (actionItem.getCurrentActionItemResult() != null) {
								activityDTO = workOrder.getActivityById(actionItem.getCurrentActionItemResult().getEntityId());
							}
							if (activityDTO == null) {
								activityDTO = workOrder.getCurrentStoppableActivity(mC.getUserId());
							}
							if (activityDTO != null) {
								activityDTO.setActivityTypeId(1);
								activityDTO.setWorkOrderId(workOrder.getWorkOrderId());
								activityDTO.setActualEndTime(System.currentTimeMillis());
								activityDTO.setCurrentActivityFlag(false);
							}
							Vector workOrderActionItemList = workOrder.getActionItemList();
							ActionItemDTO workOrderActionItem = null;
							boolean cacheUpdateRequired = false;
							if (workOrderActionItemList != null ) {
								for (int i = 0; i < workOrderActionItemList.size(); i++) {
									workOrderActionItem = (ActionItemDTO) workOrderActionItemList.get(i);
									if (workOrderActionItem.getTypeActionItemId() == actionItem.getTypeActionItemId()) {
										workOrderActionItem.fromJson(actionItem.toJson());
										workOrderActionItem.setActionItemStatusId(3);
										cacheUpdateRequired = true;
										break;
									}
								}
							}
							if (cacheUpdateRequired) {
								mC.getMobiCacheService().updateWorkOrder(workOrder);
							}
							// The controller's current activity is stopped after the cache write.
							mC.stopCurrentActivity();
						} else if (actionItem.getActionItemTypeId() == 7) {
							Vector workOrderActionItemList = workOrder.getActionItemList();
							ActionItemDTO workOrderActionItem = null;
							boolean cacheUpdateRequired = false;
							if (workOrderActionItemList != null ) {
								for (int i = 0; i < workOrderActionItemList.size(); i++) {
									workOrderActionItem = (ActionItemDTO) workOrderActionItemList.get(i);
									if (workOrderActionItem.getTypeActionItemId() == actionItem.getTypeActionItemId()) {
										workOrderActionItem.fromJson(actionItem.toJson());
										workOrderActionItem.setActionItemStatusId(3);
										workOrder.setStatus(3);
										cacheUpdateRequired = true;
										break;
									}
								}
							}
							if (cacheUpdateRequired) {
								mC.getMobiCacheService().updateWorkOrder(workOrder);
							}
							mC.stopCurrentActivity();
						} else {
							Vector workOrderActionItemList = workOrder.getActionItemList();
							ActionItemDTO workOrderActionItem = null;
							boolean cacheUpdateRequired = false;
							if (workOrderActionItemList != null ) {
								for (int i = 0; i < workOrderActionItemList.size(); i++) {
									workOrderActionItem = (ActionItemDTO) workOrderActionItemList.get(i);
									if (workOrderActionItem.getTypeActionItemId() == actionItem.getTypeActionItemId()) {
										workOrderActionItem.fromJson(actionItem.toJson());
										workOrderActionItem.setActionItemStatusId(3);
										cacheUpdateRequired = true;
										break;
									}
								}
							}
							if (cacheUpdateRequired) {
								mC.getMobiCacheService().updateWorkOrder(workOrder);
							}
						}
						//Update custom status in work order as well
						if(actionItem.getNewWorkOrderCustomStatusId() > 0) {
							Vector statusList = mC.getMobiCacheService().getWorkOrderCustomStatusList();
							if(statusList!=null){
								for (int i = 0; i < statusList.size(); i++) {
									CustomStatusDTO statusDTO = (CustomStatusDTO) statusList.get(i);
									if(statusDTO.getId()==actionItem.getNewWorkOrderCustomStatusId()){
										workOrder.setCustomStatusTypeId(actionItem.getNewWorkOrderCustomStatusId());
										workOrder.setCustomStatusName(statusDTO.getName());
										mC.getMobiCacheService().updateWorkOrder(workOrder);										
									}
								}
							}
						}
					} catch (Throwable e) {
						// Any failure while changing the work order is logged and swallowed, so
						// the item is still queued below.
						Log.e("MobiDebug","Error in UpdateActionItemRequestResponseHandler update action item cache",e);
					}
				}
				mC.getMobiSyncService().addSyncableItem(item);				
				// A network error returns a status-1 event built from the item itself, so the
				// caller sees the change as accepted from cache.
				if (isNetworkError(errorCode)) {
					ActionItemBackendResponseEvent event = new ActionItemBackendResponseEvent(1);
					event.setActionItem(actionItem);
					event.setConnectionStatus(mC.getConnectionStatus());
					event.setFromSync(true);
					event.setFromCache(true);
					return event;
				}
			}
		} catch (Exception e) {
			Log.e("MobiDebug","Error in UpdateActionItemRequestResponseHandler ",e);
		}
		// Reached for errors other than network errors, for a null item, or after an exception
		// while queuing.
		return (ActionItemBackendResponseEvent) getResponseEvent(2, errorCode, errorMessage);
	}

	/**
	 * Runs only for a status-1 response. The current item counts as accepted if it is similar to
	 * any item the server returned; otherwise it is queued again with code 0, which
	 * createNewSynacbleItem treats as a failed first attempt. Each queued type-7 item from this
	 * batch that the server returned is removed from the sync service. Each one it did not return
	 * is marked as failed, its attempt count raised by one, and it is added back with code 0.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		Log.e("OFFLINE"," in getResponseFromCacheOrReturnError ");
		ActionItemDTO actionItemDTO = (ActionItemDTO)dto;
		boolean actionItemProcessed = false;
		if(responseEvent.getStatus()==1){
			if(actionItemListProcessed!=null && actionItemListProcessed.size()>0){			
				for (Iterator iterator = actionItemListProcessed.iterator(); iterator.hasNext();) {
					ActionItemDTO actionItem = (ActionItemDTO) iterator.next();
					// Here isSimilar is called on the request's DTO with a parsed item as
					// argument; getResponseFromXml calls it the other way round.
					if(actionItemDTO.isSimilar(actionItem)){
						actionItemProcessed = true;
						break;
					}				
				}			
			}
			if(!actionItemProcessed){
				responseEvent = createNewSynacbleItem(actionItemDTO,0, "Failed to update in the server abd cache");
			}
			if(syncableItemList != null && syncableItemList.size() > 0){				
				for (Iterator iterator = syncableItemList.iterator(); iterator.hasNext();) {
					SyncableItem syncableItem = (SyncableItem) iterator.next();
					if(syncableItem.getSyncableType() == 7){
						ActionItemDTO cachedItemDTO = ((SyncableActionItem)syncableItem).getActionItemDTO();
						if(cachedItemDTO != null){
							// The flag is reused for each queued item, so it has to be reset
							// before each search.
							actionItemProcessed = false;
							if(actionItemListProcessed!=null && actionItemListProcessed.size()>0){			
								for (Iterator actionItemListIterator = actionItemListProcessed.iterator(); actionItemListIterator.hasNext();) {
									ActionItemDTO actionItem = (ActionItemDTO) actionItemListIterator.next();
									if(cachedItemDTO.isSimilar(actionItem)){
										actionItemProcessed = true;
										// A failed removal is only logged; since the flag is
										// already true, the item is not also marked as failed and
										// re-added.
										try {
											mC.getMobiSyncService().removeSyncableItem(syncableItem);
										} catch (Throwable e) {
											Log.e("OFFLINE","removeSyncItem failed to error  "+responseEvent.getErrorCode()+" : "+responseEvent.getErrorDetails()+" for syncitem "+syncableItem.getSyncableObjId()+" type "+syncableItem.getSyncableType()+" key "+syncableItem.getUniqueKey()+" created "+syncableItem.getCreatedTime(),e);
										}
										break;
									}				
								}			
							}
							// Any queued item the server did not return stays in the sync service
							// with one more attempt recorded.
							if(!actionItemProcessed){
								try {
									syncableItem.setFailedToSyncFlag(1);
									syncableItem.setAttemptCount(syncableItem.getAttemptCount()+1);
									syncableItem.setSyncFailErrorMessage("Failed to update");
									syncableItem.setSyncFailErrorCode(0);
									syncableItem.setFailedToUpdate(System.currentTimeMillis());
									mC.getMobiSyncService().addSyncableItem(syncableItem);
								}catch (Exception e) {
									Log.e("SYNC","Error in MobiSyncService add item back to list",e);								
								}								
							}

						}
					}
				}
			}		
		}
	}
	
	
	/**
	 * Element name for the reply's list of action items.
	 */
	@Override
	public String getChildElementName() {
		return "actionItemList";
	}

	/**
	 * Element name for this request.
	 */
	@Override
	protected String getRequestElementName() {
		return "updateActionItem";
	}
	/**
	 * Type id set on the events built through getResponseEvent and getResponseFromXml.
	 */
	@Override
	protected int getType() {
		return 2043;
	}

}
