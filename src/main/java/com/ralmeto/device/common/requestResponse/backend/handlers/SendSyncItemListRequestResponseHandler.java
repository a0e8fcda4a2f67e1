/*
 * Sends a batch of pending sync items to the backend as one XML request and reconciles the local
 * sync queue with the reply. buildSubRequest writes a geo tag entry for every item that has a
 * cached geo tag, plus an actionItem element for each action-item entry, and sets the target URL.
 * getResponseFromXml collects the actionItem elements echoed in the reply into
 * actionItemListProcessed. With a status of 1, updateCache removes each sent action item that
 * matches one of them and re-queues the rest. With any other status,
 * getResponseFromCacheOrReturnError re-queues every item with the error details and posts a UI
 * error event for each.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.ui.SyncErrorNotifyEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableActionItem;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.device.common.sync.SyncableItemList;

import java.util.ArrayList;
import java.util.List;

import org.kxml.kdom.Element;

public class SendSyncItemListRequestResponseHandler extends
		BackendRequestResponseHandler {
	/**
	 * The Constant LOG_TAG.
	 */
	private static final String LOG_TAG = SendSyncItemListRequestResponseHandler.class
			.getName();

	/**
	 * The child element name will be used to parse the response and handle the
	 * data inside of that element.
	 */
	String childElementName = null;

	/**
	 * Action items parsed from replies by getResponseFromXml. updateCache treats a sent action
	 * item as confirmed only if one of these isSimilar to it, so the reply must be parsed before
	 * updateCache runs.
	 */
	List<ActionItemDTO> actionItemListProcessed = new ArrayList<ActionItemDTO>();

	/**
	 * Gets the child element name will be used to parse the response and handle
	 * the data inside of that element.
	 * 
	 * @return the child element name will be used to parse the response and
	 *         handle the data inside of that element
	 */
	@Override
	public String getChildElementName() {
		// Null until buildSubRequest has run at least once on this instance, then
		// "actionItemList".
		return childElementName;
	}

	/**
	 * Build xml sub request by this object data. Geo tags of the items and
	 * the action items are written into the sub request.
	 * 
	 * @param requestContext
	 *            the request context
	 * @param tokenId
	 *            the token id
	 * @param dto
	 *            the dto
	 * @param id
	 *            the id
	 * 
	 * @return the string
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer subRequest = new StringBuffer();

		// The dto must be a SyncableItemList. A null dto or an empty list yields an empty body,
		// but the URL below is still set.
		SyncableItemList list = (SyncableItemList) dto;
		childElementName = "actionItemList";

		if (list != null && list.getSyncableItemList() != null)
			if (list.getSyncableItemList().size() > 0) {
				for (SyncableItem item : list.getSyncableItemList()) {

					// The geo tag is looked up by object id for every item whatever its type, so
					// items that are not action items can still add a geo tag entry.
					GeoTagDTO geoTagDto = mC.getMobiCacheService().getGeoTag(item.getSyncableObjId());
					if (geoTagDto != null) {							
						subRequest.append(createGeoTagRequest(geoTagDto));

					}
					
					// 7 is the action item sync type
					if (item.getSyncableType() == 7) {

						// Assumes every type-7 item is a SyncableActionItem; any other class here
						// would throw ClassCastException.
						ActionItemDTO actionItemDTO = ((SyncableActionItem) item)
								.getActionItemDTO();

						if (actionItemDTO != null) {
							subRequest.append("<actionItem>");
							subRequest.append("<actionItemId>");
							subRequest.append(actionItemDTO.getActionItemId());
							subRequest.append("</actionItemId>");
							subRequest.append("<typeActionItemTypeId>");
							subRequest.append(actionItemDTO
									.getTypeActionItemTypeId());
							subRequest.append("</typeActionItemTypeId>");
							subRequest.append("<typeActionItemId>");
							subRequest.append(actionItemDTO
									.getTypeActionItemId());
							subRequest.append("</typeActionItemId>");
							subRequest.append("<actionItemStatusId>");
							subRequest.append(actionItemDTO
									.getActionItemStatusId());
							subRequest.append("</actionItemStatusId>");

							// Without a current result only the four id elements are sent inside
							// actionItem.
							if (actionItemDTO.getCurrentActionItemResult() != null) {
								// Asset and generic entity ids are written only when positive: an
								// assetId of 0 omits the element, while 42 gives
								// <assetId>42</assetId>.
								if (actionItemDTO.getCurrentActionItemResult()
										.getAssetId() > 0) {
									subRequest.append("<assetId>");
									subRequest
											.append(actionItemDTO
													.getCurrentActionItemResult()
													.getAssetId());
									subRequest.append("</assetId>");
								}
								if (actionItemDTO.getCurrentActionItemResult()
										.getGenericEntityId() > 0) {
									subRequest.append("<genericEntityId>");
									subRequest
											.append(actionItemDTO
													.getCurrentActionItemResult()
													.getGenericEntityId());
									subRequest.append("</genericEntityId>");
								}

								subRequest.append("<actionItemResultId>");
								subRequest.append(actionItemDTO
										.getCurrentActionItemResult()
										.getActionItemResultId());
								subRequest.append("</actionItemResultId>");

								subRequest.append("<actionItemResultDate>");
								subRequest.append(actionItemDTO
										.getCurrentActionItemResult()
										.getTimestamp());
								subRequest.append("</actionItemResultDate>");

								subRequest.append("<actionItemResultEntityId>");
								subRequest.append(actionItemDTO
										.getCurrentActionItemResult()
										.getEntityId());
								subRequest.append("</actionItemResultEntityId>");
								subRequest.append("<actionItemResultString>");
								// Only the free-text result passes through xmlEncodeString; the
								// numeric fields above are appended as they are.
								subRequest.append(xmlEncodeString(actionItemDTO
										.getCurrentActionItemResult()
										.getActionItemResultString()));
								subRequest
										.append("</actionItemResultString>");
							}
							subRequest.append("</actionItem>");
						}
					}
				}
			}

		// Set on every call, even when no item produced any XML.
		requestContext.setUrl(getUrl("/api/device/actionItem/list/update.html"));
		return subRequest.toString();
	}

	/**
	 *
	 * Gets the response event.
	 *
	 * @param status
	 *            the status
	 * @param errorCode
	 *            the error code
	 * @param errorMessage
	 *            the error details
	 * @return the response event
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode,
				errorMessage, false);
	}

	/**
	 * Parses the action items of the response and collects them as processed.
	 * 
	 * @param id
	 *            the request id
	 * @param dto
	 *            the dto
	 * @param xmlProcessor
	 *            the processor
	 * @param childElement
	 *            the child element
	 * 
	 * @return the response event
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		// There is an error in the response or no response
		if (childElement == null) {
			// A missing child is treated as status 2 with error code 16, which sends every item in
			// the batch back to the sync queue.
			return getResponseFromCacheOrReturnError(id, dto,
					2, 16, "childElement is null");

		} else {
			childElement.getName().equals("actionItemList");
			int count = childElement.getChildCount();

			for (int i = 0; i < count; i++) {
				// Only children whose node type is 4 are cast to Element and inspected; all others
				// are skipped.
				if (childElement.getType(i) == 4) {
					Element activityElement = (Element) childElement
							.getChild(i);
					if (activityElement != null
							&& activityElement.getName().equals("actionItem")) {
						ActionItemDTO activityDTO = XmlParsingUtil
								.parseActionItem(xmlProcessor, activityElement);
						// Elements that parseActionItem cannot turn into a DTO are dropped, so
						// their items stay unconfirmed in updateCache.
						if (activityDTO != null)
							actionItemListProcessed.add(activityDTO);
					}
				}
			}
		}

		// Status 1 is returned however many action items were parsed, even none. Whether each item
		// counts as sent is decided later in updateCache.
		return new BackendResponseEvent(getType(),
				1, 0,
				null, false);

	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status, int errorCode,
			String errorMessage) {

		Log.e("OFFLINE", " in getResponseFromCacheOrReturnError ");	



		// Status 1 goes to updateCache for per-item reconciliation. Any other status re-queues the
		// whole batch below.
		BackendResponseEvent event = new BackendResponseEvent(getType(),
				status, errorCode, errorMessage, false);

		SyncableItemList list = (SyncableItemList) dto;

		if (event.getStatus() == 1)
			updateCache(id, dto, event);
		else if (list != null && list.getSyncableItemList() != null)
			if (list.getSyncableItemList().size() > 0) {
				for (SyncableItem item : list.getSyncableItemList()) {

					Log.d("OFFLINE", "sendSyncItem failed to send "
							+ item.getSyncableObjId() + " type "
							+ item.getSyncableType() + " key "
							+ item.getUniqueKey() + " created "
							+ item.getCreatedTime());
					Log.d("OFFLINE",
							"sendSyncItem failed due to network error to send adding backe to syncService"
									+ item.getSyncableObjId() + " type "
									+ item.getSyncableType() + " key "
									+ item.getUniqueKey() + " created "
									+ item.getCreatedTime());
					// For each item: set the failed flag to 1, raise the attempt count (for
					// example 2 becomes 3), store this call's error message and code, stamp the
					// failure time, then add the item back. An exception is logged and the loop
					// moves on to the next item.
					try {
						item.setFailedToSyncFlag(1);
						item.setAttemptCount(item.getAttemptCount() + 1);
						item.setSyncFailErrorMessage(errorMessage);
						item.setSyncFailErrorCode(errorCode);
						item.setFailedToUpdate(System.currentTimeMillis());
						mC.getMobiSyncService().addSyncableItem(item);
						
						// Posted only when re-adding the item did not throw, because it sits after
						// addSyncableItem in the same try block.
						SyncErrorNotifyEvent syncerrorEvent = new SyncErrorNotifyEvent(item);
						Log.e("OFFLINE", " adding SyncErrorNotifyEvent in getResponseFromCacheOrReturnError ");
						mC.addUIEvent(syncerrorEvent);

					} catch (Exception e1) {
						Log.e("OFFLINE",
								"Error in MobiSyncService add item back to list",
								e1);
					}
				}

			}

		return event;
	}


	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		Log.e("OFFLINE", " in getResponseFromCacheOrReturnError ");	

		SyncableItemList list = (SyncableItemList) dto;
		// Any status other than 1 leaves the queue untouched here.
		if (responseEvent.getStatus() == 1) {
			if (list != null && list.getSyncableItemList() != null)

				if (list.getSyncableItemList().size() > 0) {
					for (SyncableItem item : list.getSyncableItemList()) {
						{
							// Only type-7 items are reconciled. Items of other types are neither
							// removed nor re-queued by this method.
							int type = item.getSyncableType();

							// 7 is the action item sync type
							if (type == 7) {

								ActionItemDTO actionItemDTO = ((SyncableActionItem) item)
										.getActionItemDTO();

								if (actionItemDTO != null) {
									boolean success = false;
									if (actionItemListProcessed != null
											&& actionItemListProcessed.size() > 0) {
										// The first similar processed item confirms the sent one,
										// and break ends the scan.
										for (ActionItemDTO actionItemDto1 : actionItemListProcessed)
											if (actionItemDTO
													.isSimilar(actionItemDto1)) {
												
												// A failed removal is only logged. success is still
												// set, so the item is not re-queued as well.
												try {
													mC.getMobiSyncService().removeSyncableItem(item);
												} catch (Throwable e) {
													Log.e("OFFLINE",
															"removeSyncItem failed to error  "
																	+ responseEvent.getErrorCode()
																	+ " : "	+ responseEvent.getErrorDetails()
																	+ " for syncitem "
																	+ item.getSyncableObjId()
																	+ " type "
																	+ item.getSyncableType()
																	+ " key "
																	+ item.getUniqueKey()
																	+ " created "
																	+ item.getCreatedTime(),
															e);
												}

												success = true;
												break;
											}
									}
									// not confirmed by the response: put the item back for a later sync
									if (!success) {
										// Unconfirmed items carry the fixed message "Failed to
										// update" and error code 0, unlike the network-error path,
										// which stores the code it was given.
										try {
											item.setFailedToSyncFlag(1);
											item.setAttemptCount(item
													.getAttemptCount() + 1);
											item.setSyncFailErrorMessage("Failed to update");
											
											item.setSyncFailErrorCode(0);
											item.setFailedToUpdate(System
													.currentTimeMillis());
											mC.getMobiSyncService()
													.addSyncableItem(item);
										} catch (Exception e1) {
											Log.e("SYNC",
													"Error in MobiSyncService add item back to list",	e1);
										}

									}
								}
							}
						}
					}
				}
		}

	}

	@Override
	protected String getRequestElementName() {
		// Names the request wrapper element. The reply is read from childElementName, which is
		// "actionItemList".
		return "syncItemList";
	}

	@Override
	protected int getType() {
		return 0;
	}
}
