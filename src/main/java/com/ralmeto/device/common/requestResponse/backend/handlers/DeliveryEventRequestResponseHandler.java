/*
 * Turns a LoadEventDTO into an XML request body, chooses the server endpoint, and parses the
 * server's loadEvent reply back into a LoadEventDTO. These methods override hooks of
 * BackendRequestResponseHandler and share only the inherited mC services (logging and cache) and
 * getType(). buildSubRequest both returns the body and sets the URL on the RequestContext, so the
 * URL is only valid once it has run. When a request fails with a network error,
 * getResponseFromCacheOrReturnError gives the event a local id, applies it to the cached work
 * order, and saves it for a later sync, reporting success instead of the error.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.LoadEventItemDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderPartUsedDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.devices.android.services.model.bo.WorkOrderPartStatusType;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.kxml.kdom.Element;

public class DeliveryEventRequestResponseHandler extends
		BackendRequestResponseHandler {

	/**
	 * The fully qualified class name is used as the tag for every mC log service call in this
	 * handler.
	 */
	private static final String LOG_TAG = DeliveryEventRequestResponseHandler.class
			.getName();

	/**
	 * Returns only a sequence of child elements with no enclosing root element;
	 * getRequestElementName supplies "loadEvent" for that. As a side effect it sets the request
	 * URL on requestContext.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer rc = new StringBuffer();

		// dto must be a LoadEventDTO; any other BaseDTO throws ClassCastException here.
		LoadEventDTO loadEventDTO = (LoadEventDTO) dto;

		// Each header field becomes one child element in a fixed order. Unlike the item text
		// attributes below, these values are appended without xmlEncodeString.
		rc.append("<loadEventTypeId>");
		rc.append(loadEventDTO.getLoadEventType());
		rc.append("</loadEventTypeId>");

		rc.append("<loadEventDate>");
		rc.append(loadEventDTO.getLoadEventDate());
		rc.append("</loadEventDate>");

		rc.append("<loadEventUserId>");
		rc.append(loadEventDTO.getLoadEventUserId());
		rc.append("</loadEventUserId>");

		rc.append("<deviceLoadEventId>");
		rc.append(loadEventDTO.getDeviceLoadEventId());
		rc.append("</deviceLoadEventId>");

		rc.append("<customerId>");
		rc.append(loadEventDTO.getCustomerId());
		rc.append("</customerId>");

		rc.append("<workOrderId>");
		rc.append(loadEventDTO.getWorkOrderId());
		rc.append("</workOrderId>");

		rc.append("<actionItemId>");
		rc.append(loadEventDTO.getActionItemId());
		rc.append("</actionItemId>");

		rc.append("<filledFormId>");
		rc.append(loadEventDTO.getFilledFormId());
		rc.append("</filledFormId>");

		rc.append("<eventRefId>");
		rc.append(loadEventDTO.getEventRefId());
		rc.append("</eventRefId>");

		rc.append("<dueDate>");
		rc.append(loadEventDTO.getDueDate());
		rc.append("</dueDate>");

		rc.append("<fromWarehouseId>");
		rc.append(loadEventDTO.getFromWarehouseId());
		rc.append("</fromWarehouseId>");

		rc.append("<toWarehouseId>");
		rc.append(loadEventDTO.getToWarehouseId());
		rc.append("</toWarehouseId>");

		rc.append("<assetId>");
		rc.append(loadEventDTO.getAssetId());
		rc.append("</assetId>");


		// The list element is always written, so a null or empty item list still yields an empty
		// <loadEventItemList></loadEventItemList>.
		rc.append("<loadEventItemList>");
		if (loadEventDTO.getLoadEventItemList() != null) {
			for (int i = 0; i < loadEventDTO.getLoadEventItemList().size();
					i++) {
				LoadEventItemDTO item = (LoadEventItemDTO) loadEventDTO
						.getLoadEventItemList().elementAt(i);

				// In the case of asset product type add each selected asset
				// as its own item of the request.
				if (item.getAssetListSelectedForAssetProductType() != null
						&& item.getAssetListSelectedForAssetProductType().size() > 0
						&& item.getEntityTypeId() == RalmeToEntityType.ASSET_PRODUCT_TYPE.getId()) {

				    // Each selected asset becomes a self-closing item with the ASSET entity type
				    // and quantity 1. For example, selected assets [11, 12] give two items with
				    // entityId 11 and 12. The item's own quantity, prices, serials and flags are
				    // not sent in this branch, and workOrderId is the item's own value with no
				    // fallback to the parent.
				    for (long assetId : item.getAssetListSelectedForAssetProductType()) {
						rc.append("<loadEventItem entityTypeId=\"");
						rc.append(RalmeToEntityType.ASSET.getId());
						rc.append("\" ");

						rc.append(" entityId=\"");
						rc.append(assetId);
						rc.append("\" ");


						rc.append(" workOrderId=\"");
						rc.append(item.getWorkOrderId());
						rc.append("\" ");

						rc.append(" qty=\"");
						rc.append(1);
						rc.append("\" ");

						rc.append("/>");
					}
				} else {

					// Non-asset items, and asset product types with no selected assets, are sent
					// as one element carrying the full attribute set plus a description child.
					rc.append("<loadEventItem entityTypeId=\"");
					rc.append(item.getEntityTypeId());
					rc.append("\" ");

					rc.append(" entityId=\"");
					rc.append(item.getEntityId());
					rc.append("\" ");

					rc.append(" serialNumbers=\"");
					rc.append(xmlEncodeString(item.getSerialNumbers()));
					rc.append("\" ");

					rc.append(" scanId=\"");
					rc.append(xmlEncodeString(item.getScanId()));
					rc.append("\" ");

					//If the item has its own workOrderId then include its value
					//else fall back on the parent's
					if (item.getWorkOrderId() > 0) {
						rc.append(" workOrderId=\"");
						rc.append(item.getWorkOrderId());
						rc.append("\" ");
					} else {
						// For example, an item workOrderId of 0 with a parent workOrderId of 42
						// writes workOrderId="42".
						rc.append(" workOrderId=\"");
						rc.append(loadEventDTO.getWorkOrderId());
						rc.append("\" ");
					}

					rc.append(" addToInvoice=\"");
					// Boolean flags are sent as "Y" or "N", not as true/false.
					rc.append(((item.isAddToInvoice() == true) ? "Y" : "N"));
					rc.append("\" ");

					rc.append(" addAsExpense=\"");
					rc.append(((item.isAddAsExpense() == true) ? "Y" : "N"));
					rc.append("\" ");

					rc.append(" convertToAsset=\"");
					rc.append(((item.isConvertToAsset() == true) ? "Y" : "N"));
					rc.append("\" ");

					rc.append(" statusId=\"");
					rc.append(item.getStatusId());
					rc.append("\" ");

					rc.append(" customStatusId=\"");
					rc.append(item.getCustomStatusId());
					rc.append("\" ");


					rc.append(" laborPrefTypeId=\"");
					rc.append(item.getLaborPreferenceType());
					rc.append("\" ");

					rc.append(" comments=\"");
					// The comments text is sent twice, once here as an attribute and again as the
					// description child element below. Both copies are XML-encoded.
					rc.append(xmlEncodeString(item.getComments()));
					rc.append("\" ");

					rc.append(" invStatus=\"");
					rc.append(item.getInventoryStatus());
					rc.append("\" ");

					rc.append(" partStatus=\"");
					rc.append(item.getPartStatus());
					rc.append("\" ");

					rc.append(" invSourceId=\"");
					rc.append(item.getInventorySourceId());
					rc.append("\" ");

					rc.append(" invSourceType=\"");
					rc.append(item.getInventorySourceType());
					rc.append("\" ");

					rc.append(" invoiceItemId=\"");
					rc.append(item.getInvoiceItemId());
					rc.append("\" ");

					rc.append(" expenseId=\"");
					rc.append(item.getExpenseId());
					rc.append("\" ");

					rc.append(" filledFormId=\"");
					rc.append(item.getFilledFormId());
					rc.append("\" ");

					rc.append(" loadEventItemId=\"");
					rc.append(item.getLoadEventItemId());
					rc.append("\" ");

					rc.append(" price=\"");
					rc.append(item.getPrice());
					rc.append("\" ");

					rc.append(" rebate=\"");
					rc.append(item.getRebate());
					rc.append("\" ");

					rc.append(" rebatePercent=\"");
					rc.append(item.getRebatePercent());
					rc.append("\" ");

					rc.append(" cost=\"");
					rc.append(item.getCost());
					rc.append("\" ");

					rc.append(" qty=\"");
					rc.append(item.getQty());
                    
                    /*with '>' we close the 'loadEventItem' start tag
                    *-because 'description' is written as a child element
                    */
					rc.append("\" >");

					rc.append("<description>");
					rc.append(xmlEncodeString(item.getComments()));
					rc.append("</description>");

					rc.append("</loadEventItem>");
				}
			}
		}

		rc.append("</loadEventItemList>");


		//Include geo tag details if available
		if (loadEventDTO.getGeoTag() != null) {
			// The geo tag fragment comes after the item list, so it is the last part of the body.
			rc.append(createGeoTagRequest(loadEventDTO.getGeoTag()));
		}

		Log.e("MobiDebug", " DeliveryEventRequestResponseHandler ");
		// The endpoint depends on getEventTypeId. 2, 4, 5 and 7 each have a fixed path. 3 and
		// every other id split into a delivery or pickup path on getLoadEventType == 1. For
		// example, eventTypeId 3 with loadEventType 2 goes to pickupItems.html, and eventTypeId 1
		// with loadEventType 1 goes to delivery.html.
		if (loadEventDTO.getEventTypeId() == 2) {
			requestContext.setUrl(getUrl("/api/device/loadEvent/addParts.html"));
		} else if (loadEventDTO.getEventTypeId() == 4) {
			requestContext.setUrl(getUrl("/api/device/loadEvent/addLaborServices.html"));
		} else if (loadEventDTO.getEventTypeId() == 5) {
			requestContext.setUrl(getUrl("/api/device/loadEvent/workOrderAssetsServiced.html"));
		} else if (loadEventDTO.getEventTypeId() == 7) {
			requestContext.setUrl(getUrl("/api/device/loadEvent/fulfillInventory.html"));
		} else if (loadEventDTO.getEventTypeId() == 3) {
			if (loadEventDTO.getLoadEventType() == 1) {
				requestContext.setUrl(getUrl("/api/device/loadEvent/deliveryItems.html"));
			} else {
				requestContext.setUrl(getUrl("/api/device/loadEvent/pickupItems.html"));
			}
		} else {
			if (loadEventDTO.getLoadEventType() == 1) {
				requestContext.setUrl(getUrl("/api/device/loadEvent/delivery.html"));
			} else {
				requestContext.setUrl(getUrl("/api/device/loadEvent/pickup.html"));
			}
		}
		// Logs the entire request body at error level under the "MobiDebug" tag.
		Log.e("MobiDebug", "the request " + rc.toString());
		return rc.toString();
	}

	/*****************************************************************************************
	 * getResponseEvent() builds the response event for the given status and
	 * error details.
	 *****************************************************************************************/
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new ObjectBackendResponseEvent(getType(), status, errorCode, errorMessage,
				false);
	}// getResponseEvent

	/******************************************************************************************
	 * getResponseFromXml() parses the loadEvent element of the server response
	 * into a LoadEventDTO.
	 ******************************************************************************************/
	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		ObjectBackendResponseEvent rc = null;
		Vector objectList = new Vector();
		LoadEventDTO loadEventDTO = null;

		// A missing element is answered directly with status 2 and error code 16. Unlike a network
		// failure, it does not fall back to the local cache.
		if (childElement == null) {
			return new ObjectBackendResponseEvent(getType(),
					2, 16,
					"childElement is null", false);
		}
		if (!childElement.getName().equals("loadEvent")) {// test
			// element
			return new ObjectBackendResponseEvent(getType(),
					2, 16,
					"name is not \"productList\"", false);
		}

		// All field extraction is delegated to XmlParsingUtil.parseLoadEvent. The parsed DTO is
		// returned as the event's object.
		loadEventDTO = XmlParsingUtil.parseLoadEvent(childElement,
				xmlProcessor);

		// Status 1 marks success. The type is set to this handler's getType so the event can be
		// matched to the request kind.
		rc = new ObjectBackendResponseEvent(1);
		rc.setType(getType());
		rc.setObject(loadEventDTO);

		return rc;
	}// getResponseFromXml

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status, int errorCode,
			String errorMessage) {
		// rc stays null unless the offline path below completes the local save. A null rc routes
		// to the plain error event at the end.
		ObjectBackendResponseEvent rc = null;

		//When offline apply the load event to the cached work order and store the load event for later sync
		if (status != 1 && isNetworkError(errorCode) == true)
		{
			// Reached only for a failed request caused by a network error; every other failure
			// falls through to the plain error event below. dto must be a
			// LoadEventDTO.
			LoadEventDTO loadEventDTO = (LoadEventDTO) dto;

			Log.e("MobiDebug", "network issue adding to locl db");
			//Object id now belongs to the hashcode for the deviceLoadEventId
			int eventCode = loadEventDTO.getHashCodeForId();
			// The id is Long.MAX_VALUE minus the hash's absolute value, so it always lies between
			// Long.MAX_VALUE minus 2^31 and Long.MAX_VALUE. For example, a hash of 100 or of -100
			// both give Long.MAX_VALUE - 100, and a hash of 0 gives Long.MAX_VALUE.
			long eventId = Long.MAX_VALUE - eventCode;
			if (eventCode > 0) {
				eventId = Long.MAX_VALUE - eventCode;
			} else {
				eventId = Long.MAX_VALUE + eventCode;
			}

			// The device-side id string and the numeric load event id are set to the same derived
			// number, so the stored event is keyed consistently.
			loadEventDTO.setDeviceLoadEventId("" + eventId);
			loadEventDTO.setLoadEventId(eventId);

			
			if (loadEventDTO.getLoadEventId() <= 0) {
				loadEventDTO.setLoadEventId(System.currentTimeMillis());
			}

			try {
				// The handled flag is set before any cache work. An event already marked handled,
				// or one without a positive workOrderId, skips the work-order update and is only
				// saved for sync below. If the update throws, the flag stays true and the update
				// is not retried.
				if (loadEventDTO.getWorkOrderId() > 0 && loadEventDTO.isLocalCacheHandled() == false) {

					// We should have workOrderId 
					//Set the local Cache handled flag so next time cache is not updated from this load event
					loadEventDTO.setLocalCacheHandled(true);

					//Update the local cache work order with the delivery items added above
					if (loadEventDTO.getEventTypeId() == 3) {
						// if it is a itemsLoadEvent then update the cached workOrder with the newly added deliver item updates
						WorkOrderDTO workOrder = mC.getMobiCacheService().getWorkOrder(loadEventDTO.getWorkOrderId());
						// Load items are matched to cached delivery items by entityId against
						// deliveryItemId. If two load items share an entityId, the later one wins
						// in the map.
						if (workOrder != null) {

							boolean savedCacheUpdates = false;
							Map newItems = new HashMap();
							if (loadEventDTO.getLoadEventItemList() != null) {
								for (int i = 0; i < loadEventDTO.getLoadEventItemList().size(); i++) {
									LoadEventItemDTO delLoadEvItem = (LoadEventItemDTO) loadEventDTO.getLoadEventItemList().get(i);
									if (delLoadEvItem != null) {
										newItems.put(delLoadEvItem.getEntityId(), delLoadEvItem);
									}
								}

								
								//update the cached work order with the added delivery items, quantities and serials
								if (workOrder.getDeliveryItemList() != null) {
									for (int i = 0; i < workOrder.getDeliveryItemList().size(); i++) {
										DeliveryItemDTO item = (DeliveryItemDTO) workOrder.getDeliveryItemList().get(i);
										if (item != null) {
											if (newItems.containsKey(item.getDeliveryItemId())) {
												LoadEventItemDTO temp = (LoadEventItemDTO) newItems.get(item.getDeliveryItemId());
												if (temp != null) {
													//Copy the status, delivered quantity and serials onto the cached delivery item
													item.setStatusId(temp.getStatusId());
													// For example, a load item with entityId 7 and qty 3
													// sets quantityDelivered to 3 on cached delivery
													// item 7, together with its status and serials.
													item.setQuantityDelivered(temp.getQty());
													item.setSerialNumbersDelivered(temp.getSerialNumbers());
													savedCacheUpdates = true;
												}
											}
										}
									}
								}
							}

							// Save the updated work order on the disk so we can access it later for offline functionality
							if (savedCacheUpdates == true) {
								// The work order is written back only when at least one delivery
								// item matched, so unmatched events leave the cache untouched.
								mC.getMobiCacheService().setWorkOrder(workOrder);
							}
						}
					} else if (loadEventDTO.getEventTypeId() == 2) {
						// if it is a addPartsEvent then update the cached workOrder with the newly added or updated work order parts updates
						WorkOrderDTO workOrder = mC.getMobiCacheService().getWorkOrder(loadEventDTO.getWorkOrderId());
						if (workOrder != null) {
							// Existing parts are indexed by workOrderPartUsedId so each load item
							// can update its part in place rather than add a duplicate.
							Vector existingParts = workOrder.getWorkOrderPartsUsedList();

							Map newParts = new HashMap();
							if (existingParts == null) {
								existingParts = new Vector();
							} else {
								//prestore all the previous values in newParts
								for (int j = 0; j < existingParts.size(); j++) {
									WorkOrderPartUsedDTO workOrderPartUsedDTO = (WorkOrderPartUsedDTO) existingParts.get(j);
									newParts.put(workOrderPartUsedDTO.getWorkOrderPartUsedId(), workOrderPartUsedDTO);
								}
							}
							Map addedItemsMap = new HashMap();

							boolean savedCacheUpdates = false;

							if (loadEventDTO.getLoadEventItemList() != null) {
								for (int i = 0; i < loadEventDTO.getLoadEventItemList().size(); i++) {
									LoadEventItemDTO wItem = (LoadEventItemDTO) loadEventDTO.getLoadEventItemList().get(i);
									// A part with a positive id found in the index is updated in
									// place: it is marked USED and its quantity and rebates are
									// copied. Otherwise the new part is appended. Any item in the
									// list sets savedCacheUpdates, so a non-empty list always
									// triggers a save.
									WorkOrderPartUsedDTO wop = wItem.createWorkOrderPartUsed();
									if (wop.getWorkOrderPartUsedId() > 0 && newParts.containsKey(wop.getWorkOrderPartUsedId())) {
										WorkOrderPartUsedDTO temp = (WorkOrderPartUsedDTO) newParts.get(wop.getWorkOrderPartUsedId());
										//Existing part: mark it used and copy quantity and rebate
										temp.setPartStatus(WorkOrderPartStatusType.USED.getId());
										temp.setQuantity(wop.getQuantity());
										temp.setRebate(wop.getRebate());
										temp.setRebatePercent(wop.getRebatePercent());
									} else {
										existingParts.add(wop);
									}
									savedCacheUpdates = true;
								}
							}

							// A work order that had no parts list now gets the (possibly new)
							// Vector, even when nothing is saved afterwards.
							workOrder.setWorkOrderPartsUsedList(existingParts);
							if (savedCacheUpdates == true) {
								Log.e("MobiDebug", "Updating workOrder with parts ");
								mC.getMobiCacheService().setWorkOrder(workOrder);
							}
						}
					} else if (loadEventDTO.getEventTypeId() == 1) {
						// update the cached workOrder with the newly added or updated work order assets
						WorkOrderDTO workOrder = mC.getMobiCacheService().getWorkOrder(loadEventDTO.getWorkOrderId());
						// Installed products are indexed by installedProductId in the same way as
						// parts. The asset status is 2 when getLoadEventType is 1 and 1 otherwise,
						// for both updated and newly added assets.
						if (workOrder != null) {
							Vector existingAssets = workOrder.getInstalledProductList();

							Map newAssets = new HashMap();
							if (existingAssets == null) {
								existingAssets = new Vector();
							} else {
								//prestore all the previous values in newAssets
								for (int j = 0; j < existingAssets.size(); j++) {
									InstalledProductDTO workOrderAssetDTO = (InstalledProductDTO) existingAssets.get(j);
									newAssets.put(workOrderAssetDTO.getInstalledProductId(), workOrderAssetDTO);
								}
							}
							Map addedItemsMap = new HashMap();

							boolean savedCacheUpdates = false;

							if (loadEventDTO.getLoadEventItemList() != null) {
								for (int i = 0; i < loadEventDTO.getLoadEventItemList().size(); i++) {
									LoadEventItemDTO wItem = (LoadEventItemDTO) loadEventDTO.getLoadEventItemList().get(i);
									// A null asset from getAsset would throw here. The outer catch
									// then ends the whole cache update without calling
									// setWorkOrder.
									InstalledProductDTO wao = wItem.getAsset();
									if (wao.getInstalledProductId() > 0 && newAssets.containsKey(wao.getInstalledProductId())) {
										InstalledProductDTO temp = (InstalledProductDTO) newAssets.get(wao.getInstalledProductId());
										//Existing asset: copy the asset tag and forms and update its status
										temp.setAssetTag(wao.getAssetTag());
										temp.setDefaultFilledFormList(wao.getDefaultFilledFormList());

										if (loadEventDTO.getLoadEventType() == 1) {
											temp.setWorkOrderAssetStatusType(2);
										} else {
											temp.setWorkOrderAssetStatusType(1);
										}
									} else {
										if (loadEventDTO.getLoadEventType() == 1) {
											wao.setWorkOrderAssetStatusType(2);
										} else {
											wao.setWorkOrderAssetStatusType(1);
										}
										existingAssets.add(wao);
									}

									savedCacheUpdates = true;
								}
							}

							workOrder.setInstalledProductList(existingAssets);
							if (savedCacheUpdates == true) {
								Log.e("MobiDebug", "Updating workOrder with assets ");
								mC.getMobiCacheService().setWorkOrder(workOrder);
							}
						}
					}
				}
			} catch (Exception ex) {
				// A failed cache update is only logged. The load event is still saved for sync
				// below.
				mC.getLogService().debug(LOG_TAG, "local work order update failed");
			}
			try {
				// The event is stored with needToSync set, and status 1 is reported even though
				// the server was not reached.
				loadEventDTO.setNeedToSync(true);
				mC.getMobiCacheService().saveLoadEvent(loadEventDTO);

				rc = new ObjectBackendResponseEvent(
						1);// we succeeded
			} catch (Exception ex) {
				// Local caching failed: answer with the given status and error details
				return (ObjectBackendResponseEvent) getResponseEvent(status, errorCode,
						errorMessage);
			}
			try {
				// The object and the cache/sync flags are set on the success event. Any exception
				// while setting them is ignored, and the event is still returned.
				rc.setObject(loadEventDTO);
				rc.setFromCache(true);
				rc.setFromSync(true);
			} catch (Exception ex) {

			}
		}

		// Covers non-network failures and any status not handled above; the event carries the
		// given status, error code and message unchanged.
		if (rc == null) {
			rc = (ObjectBackendResponseEvent) getResponseEvent(status, errorCode,
					errorMessage);
		}
		return rc;

	}// getResponseFromCacheOrReturnError

	/**
	 * On success the dto is only cast. No cache change happens here, because the offline path
	 * above is where the cache is updated.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		//nothing to do here
		if (responseEvent.getStatus() == 1) {
			// The cast still throws ClassCastException if a successful response carries a dto that
			// is not a LoadEventDTO.
			LoadEventDTO loadEventDTO = (LoadEventDTO) dto;
		}

	}// updateCache

	@Override
	public String getChildElementName() {
		// Must match the element name checked in getResponseFromXml; any other child name is
		// rejected there with error code 16.
		return "loadEvent";
	}

	@Override
	protected String getRequestElementName() {
		return "loadEvent";
	}

	@Override
	protected int getType() {
		// Every event built by this handler carries this type id through getType().
		return 1629;
	}// getType

}// DeliveryEventRequestResponseHandler
