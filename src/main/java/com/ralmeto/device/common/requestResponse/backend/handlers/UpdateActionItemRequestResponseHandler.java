/*
 * Builds the XML body for an action-item update request, turns the server's "actionItem" reply
 * into an ActionItemBackendResponseEvent, and on a network error queues the DTO for later sync
 * while applying the change to the cached work order. Its protected methods supply the request
 * body, URL, element names, type and events that BackendRequestResponseHandler works with. The
 * offline path edits the cached work order's activities, action items and custom status, saves it
 * through the cache service, and records the current activity on mC, so the device shows the
 * update before it reaches the server.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomStatusDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.ActionItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableActionItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateActionItemRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG=UpdateActionItemRequestResponseHandler.class.getCanonicalName();
	/**
	 * Resolved through getUrl and set on the request context each time a body is built.
	 */
	private static final String URL_PATH="/api/device/actionItem/update.html";
	
	/**
	 * Adds no behaviour; it passes the id and DTO straight to the superclass.
	 */
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		return super.processRequestAndResponse(id, dto);
		
	}
	
	/**
	 * Returns only the inner elements, without the enclosing request element; tokenId and id are
	 * not read here. The DTO must be an ActionItemDTO or the cast throws.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		ActionItemDTO actionItemDTO = (ActionItemDTO) dto;
		StringBuffer buffer = new StringBuffer();

		buffer.append("<actionItemId>").append(actionItemDTO.getActionItemId()).append("</actionItemId>");
		buffer.append("<typeActionItemTypeId>").append(actionItemDTO.getTypeActionItemTypeId()).append("</typeActionItemTypeId>");
		buffer.append("<typeActionItemId>").append(actionItemDTO.getTypeActionItemId()).append("</typeActionItemId>");
		buffer.append("<actionItemStatusId>").append(actionItemDTO.getActionItemStatusId()).append("</actionItemStatusId>");
		
		// Without a current result the body holds only the four id elements.
		if (actionItemDTO.getCurrentActionItemResult() != null) {
			buffer.append("<actionItemResultId>").append(actionItemDTO.getCurrentActionItemResult().getActionItemResultId()).append("</actionItemResultId>");
			// Asset and generic entity ids are sent only when positive, so a value of 0 leaves the
			// element out entirely.
			if (actionItemDTO.getCurrentActionItemResult().getAssetId() > 0 ) {
				buffer.append("<assetId>").append(actionItemDTO.getCurrentActionItemResult().getAssetId()).append("</assetId>");
			}
			if (actionItemDTO.getCurrentActionItemResult().getGenericEntityId() > 0) {
				buffer.append("<genericEntityId>").append(actionItemDTO.getCurrentActionItemResult().getGenericEntityId()).append("</genericEntityId>");
			}
			buffer.append("<actionItemResultDate>").append(actionItemDTO.getCurrentActionItemResult().getTimestamp()).append("</actionItemResultDate>");
			buffer.append("<actionItemResultEntityId>").append(actionItemDTO.getCurrentActionItemResult().getEntityId()).append("</actionItemResultEntityId>");
			// Only the free-text result string is XML-encoded; the other values are appended as
			// they are.
			buffer.append("<actionItemResultString>").append(xmlEncodeString((actionItemDTO.getCurrentActionItemResult().getActionItemResultString()))).append("</actionItemResultString>");
		}

		// The URL is set as a side effect of building the body, so the request context holds it
		// only after this method runs.
		requestContext.setUrl(getUrl(URL_PATH));

		return buffer.toString();

	}
	
	/**
	 * Also serves as the fallback at the end of getResponseFromCacheOrReturnError, which casts the
	 * result back to ActionItemBackendResponseEvent.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new ActionItemBackendResponseEvent(getType(), status, errorCode, errorMessage, false);

	}
	
	/**
	 * A null element or one with another name yields an error event with status 2 and code 16
	 * instead of throwing; otherwise the parsed item goes out in an event with status 1.
	 */
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		ActionItemDTO actionItem = null;
		ActionItemBackendResponseEvent event = null;
		Vector<ActionItemDTO> actionItemDTOList = new Vector<ActionItemDTO>();
		if(childElement == null){
			return new ActionItemBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}
		if(!childElement.getName().equals(getChildElementName())){
			return new ActionItemBackendResponseEvent(getType(), 2, 16, "name is not \"actionItem\"", false);
		}
		
		actionItem = XmlParsingUtil.parseActionItem(xmlProcessor, childElement);
		event = new ActionItemBackendResponseEvent(1);
		event.setType(getType());
		event.setActionItem(actionItem);

		return event;
	}
	
	/**
	 * The offline path runs only when status is not 1 and isNetworkError accepts the code; any
	 * other failure, a null DTO, or an exception falls through to a plain error event.
	 */
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		SyncableActionItem item = null;
		ActionItemBackendResponseEvent event = null;

		if (status != 1 && isNetworkError(errorCode)) {
			try {
				ActionItemDTO actionItem = (ActionItemDTO) dto;
				if (actionItem != null) {

					item = new SyncableActionItem();
					item.setSyncableObjId(System.currentTimeMillis());
					item.setActionItemDTO(actionItem);
					item.setCreatedTime(System.currentTimeMillis());
					// Error code 31 queues the item with attempt count 0 and flag 0; every other
					// network error queues it with count 1 and flag 1. Both record the failure
					// time.
					if (errorCode != 31) {
						item.setAttemptCount(1);
						item.setFailedToUpdate(System.currentTimeMillis());
						item.setFailedToSyncFlag(1);
					} else {
						item.setAttemptCount(0);
						item.setFailedToUpdate(System.currentTimeMillis());
						item.setFailedToSyncFlag(0);
					}
					
					actionItem.addActionItemResult(actionItem.getCurrentActionItemResult());
					// The cached work order is touched only for typeActionItemTypeId 1 with a
					// positive work order id; other items are only queued.
					if (actionItem.getTypeActionItemTypeId() == 1 && actionItem.getWorkOrderId() > 0) {
						// Catching Throwable here keeps a failed cache update from stopping the
						// item being queued and the success event being returned.
						try {

							WorkOrderDTO workOrder = mC.getMobiCacheService().getWorkOrder(actionItem.getWorkOrderId());
							if (actionItem.getActionItemTypeId() == 1) {
								// start job
								boolean updateCurrent = false;
								ActivityDTO activity = null;

								// The activity is looked up by the current result's entity id
								// first, falling back to getCurrentStartableActivity for the user;
								// with no current result the fallback is used directly.
								if (actionItem.getCurrentActionItemResult() != null) {
									activity = workOrder.getActivityById(actionItem.getCurrentActionItemResult().getEntityId());
									if (activity == null) {
										activity = workOrder.getCurrentStartableActivity(mC.getUserId());
									}
								} else {
									activity = workOrder.getCurrentStartableActivity(mC.getUserId());

								}
								// A new activity is made when none was found or the one found
								// already has an actual start time above 0.
								if (activity == null || activity.getActualStartTime() > 0) {
									// no activity waiting to be started, so create a new one
									updateCurrent = true;

									activity = new ActivityDTO();
									activity.setStartTime(System.currentTimeMillis());
									long expectedDuration = workOrder.getExpectedDuration();
									// With no expected duration the end time defaults to one hour:
									// a start at time T gives an end of T + 3600000 ms.
									if (expectedDuration == 0l) {
										expectedDuration = (3600000l) * 1l;
									}
									activity.setEndTime(System.currentTimeMillis() + (expectedDuration));
									activity.setActivityId(activity.getSyncId());
									activity.setActivityTypeId(1);
									activity.setWorkOrderId(workOrder.getWorkOrderId());
									activity.setUserId(mC.getUserId());
									activity.setActualStartTime(System.currentTimeMillis());
									activity.setCurrentActivityFlag(true);
									workOrder.addActivity(activity);
								}

								// Set again so a found activity and a newly made one end in the
								// same state.
								activity.setActivityTypeId(1);
								activity.setWorkOrderId(workOrder.getWorkOrderId());
								activity.setActualStartTime(System.currentTimeMillis());
								activity.setCurrentActivityFlag(true);

								// Only the first cached action item with the same typeActionItemId
								// is overwritten, by copying the DTO through JSON, and then given
								// status 3.
								Vector actionItemList = workOrder.getActionItemList();
								if (actionItemList != null) {
									for (int i = 0; i < actionItemList.size(); i++) {
										ActionItemDTO tempActionItem = (ActionItemDTO) actionItemList.get(i);
										if (tempActionItem.getTypeActionItemId() == actionItem.getTypeActionItemId()) {
											tempActionItem.fromJson(actionItem.toJson());
											tempActionItem.setActionItemStatusId(3);
											updateCurrent = true;
											break;
										}
									}
								}
								

								// The work order is saved only if a new activity was added or a
								// matching action item was updated.
								if (updateCurrent) {
									mC.getMobiCacheService().updateWorkOrder(workOrder);
								}
								mC.setCurrentActivity(workOrder.getWorkOrderId(), activity.getActivityId());
								
								
							} else if (actionItem.getActionItemTypeId() == 2) {
								// stop job
								boolean updateCurrent = false;
								ActivityDTO currentActivity = null;
								if (actionItem.getCurrentActionItemResult() != null) {
									currentActivity = workOrder.getActivityById(actionItem.getCurrentActionItemResult().getEntityId());
									if (currentActivity == null) {
										currentActivity = workOrder.getCurrentStoppableActivity(mC.getUserId());
									}
								} else {
									currentActivity = workOrder.getCurrentStoppableActivity(mC.getUserId());
								}

								// With no activity found, the action-item update still runs and
								// stopCurrentActivity is still called.
								if (currentActivity != null) {
									currentActivity.setActivityTypeId(1);
									currentActivity.setWorkOrderId(workOrder.getWorkOrderId());
									currentActivity.setActualEndTime(System.currentTimeMillis());
									currentActivity.setCurrentActivityFlag(false);
								}
								Vector actionItemList = workOrder.getActionItemList();
								if (actionItemList != null) {
									for (int i = 0; i < actionItemList.size(); i++) {
										ActionItemDTO tempActionItem = (ActionItemDTO) actionItemList.get(i);
										if (tempActionItem.getTypeActionItemId() == actionItem.getTypeActionItemId()) {
											tempActionItem.fromJson(actionItem.toJson());
											tempActionItem.setActionItemStatusId(3);
											updateCurrent = true;
											break;
										}
									}
								}
								 
								if (updateCurrent) {
									mC.getMobiCacheService().updateWorkOrder(workOrder);
								}
								mC.stopCurrentActivity();
								
							} else if (actionItem.getActionItemTypeId() == 7) {
								// complete job
								boolean updateCurrent = false;
								// For type 7 a matching action item also sets the work order's
								// status to 3.
								Vector actionItemList = workOrder.getActionItemList();
								if (actionItemList != null) {
									for (int i = 0; i < actionItemList.size(); i++) {
										ActionItemDTO tempActionItem = (ActionItemDTO) actionItemList.get(i);
										if (tempActionItem.getTypeActionItemId() == actionItem.getTypeActionItemId()) {
											tempActionItem.fromJson(actionItem.toJson());
											tempActionItem.setActionItemStatusId(3);
											workOrder.setStatus(3);
											updateCurrent = true;
											break;
										}
									}
								}

								if (updateCurrent) {
									mC.getMobiCacheService().updateWorkOrder(workOrder);

								}
								mC.stopCurrentActivity();
								
							} else {
								// Any other action item type only updates the matching cached
								// action item.
								boolean updateCurrent = false;
								Vector actionItemList = workOrder.getActionItemList();
								if (actionItemList != null) {
									for (int i = 0; i < actionItemList.size(); i++) {
										ActionItemDTO tempActionItem = (ActionItemDTO) actionItemList.get(i);
										if (tempActionItem.getTypeActionItemId() == actionItem.getTypeActionItemId()) {
											tempActionItem.fromJson(actionItem.toJson());
											tempActionItem.setActionItemStatusId(3);
											updateCurrent = true;
											break;
										}
									}
								}
								
								if (updateCurrent) {
									mC.getMobiCacheService().updateWorkOrder(workOrder);
								}
							}

							// A custom status is applied only when its id is positive and appears
							// in the cached list; the name comes from the matching entry and the
							// work order is saved for each match.
							if(actionItem.getNewWorkOrderCustomStatusId()>0){
								Vector customerStatusList= mC.getMobiCacheService().getWorkOrderCustomStatusList();
								if(customerStatusList!=null){
									for(int i=0;i<customerStatusList.size();i++){
										CustomStatusDTO customStatusDTO=(CustomStatusDTO)customerStatusList.get(i);
										if(customStatusDTO.getId()==actionItem.getNewWorkOrderCustomStatusId()) {
											workOrder.setCustomStatusTypeId(actionItem.getNewWorkOrderCustomStatusId());
											workOrder.setCustomStatusName(customStatusDTO.getName());
											mC.getMobiCacheService().updateWorkOrder(workOrder);
										}
									}
								}
							}


							
						} catch (Throwable t) {
							Log.e("MobiDebug","Error in UpdateActionItemRequestResponseHandler update action item cache",t);
						}

					}

					// Queued whether or not the cache update succeeded; the event reports status
					// 1, flagged as from sync and from cache, so callers see the update as done.
					mC.getMobiSyncService().addSyncableItem(item);
					event = new ActionItemBackendResponseEvent(1);
					event.setType(getType());
					event.setActionItem(actionItem);
					event.setConnectionStatus(mC.getConnectionStatus());
					event.setFromSync(true);
					event.setFromCache(true);
				}

			} catch (Exception e) {
				Log.e("MobiDebug", "Error in UpdateActionItemRequestResponseHandler ",e);
			}
		}

		// Reached when the error was not a network error, the DTO was null, or the offline path
		// threw.
		if (event == null) {
			event = (ActionItemBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return event;
	}
	
	/**
	 * Compared against the reply element's name in getResponseFromXml.
	 */
	public String getChildElementName() {
		return "actionItem";
	}
	protected String getRequestElementName(){
		return "updateActionItem";
	}
	/**
	 * Stamped on every event this handler builds.
	 */
	protected int getType() {
		return 2043;
	}

	

}
