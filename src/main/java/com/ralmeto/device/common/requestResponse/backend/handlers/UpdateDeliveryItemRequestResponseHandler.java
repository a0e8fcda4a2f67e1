/*
 * Reports a delivery item's delivered quantity, serial numbers and status for a work order, and
 * parses the deliveryItem element in the reply into a DeliveryItemBackendResponseEvent. When the
 * request fails with a network error, getResponseFromCacheOrReturnError applies the change
 * locally: it queues a SyncableDeliveryItem with the sync service, patches the cached work order,
 * and returns a status 1 event flagged as coming from sync and from the cache. Every other failure
 * becomes a plain error event. processRequestAndResponse and postProcessing only forward to the
 * base class.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DeliveryItemBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableDeliveryItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateDeliveryItemRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = UpdateDeliveryItemRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/workOrder/edit.html";

	@Override
	public MobiEvent processRequestAndResponse(long workOrderId, BaseDTO dto) {
		return super.processRequestAndResponse(workOrderId, dto);
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDTO, long workOrderId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// The DTO must be a DeliveryItemDTO; the offline path below casts the same object.
		DeliveryItemDTO dto = (DeliveryItemDTO) requestDTO;
		StringBuffer request = new StringBuffer();
		// workOrderId fills both woId and the URL path. Only the serial numbers are XML-encoded.
		request.append("<woId>").append(workOrderId).append("</woId>").
		append("<deliveryItemId>").append(dto.getDeliveryItemId()).append("</deliveryItemId>").
		append("<qtyDelivered>").append(dto.getQuantityDelivered()).append("</qtyDelivered>").
		append("<snDelivered>").append(xmlEncodeString(dto.getSerialNumbersDelivered())).append("</snDelivered>").
		append("<statusId>").append(dto.getStatusId()).append("</statusId>");
		// For workOrderId 15 the path is /api/device/workOrder/15/deliveryItem/edit.html.
		requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/deliveryItem/edit.html"));
		return request.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new DeliveryItemBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long workOrderId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		new Vector<>();
		// A null child element gives status 2 with error code 16.
		if (childElement == null) {
			return new DeliveryItemBackendResponseEvent(getType(),
					2,
					16, "childElement is null", false);
		}
		if (!childElement.getName().equals(
				"deliveryItem")) {
			return new DeliveryItemBackendResponseEvent(getType(),
					2,
					16, "name is not \"deliveryItem\"", false);
		}

		// Parsing is delegated to XmlParsingUtil.parseDeliveryItem, so the event reflects the
		// server's copy of the item.
		DeliveryItemDTO deliveryItemDTO = XmlParsingUtil.parseDeliveryItem(xmlProcessor,
				childElement);

		DeliveryItemBackendResponseEvent event = new DeliveryItemBackendResponseEvent(
				1);
		event.setType(getType());
		event.setDeliveryItem(deliveryItemDTO);
		return event;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long workOrderId,
			BaseDTO dto,
			int status,
			int errorCode,
			String errorMessage) {

		// The event stays null unless the offline path reaches its success point; the null check
		// at the end turns that case into the error event.
		DeliveryItemBackendResponseEvent event = null;

		// On network errors the update is queued for sync and the cached work order is updated
		if (status != 1 && isNetworkError(errorCode)) {

			SyncableDeliveryItem syncableDeliveryItem = new SyncableDeliveryItem();
			DeliveryItemDTO deliveryItem = (DeliveryItemDTO) dto;

			// The work order id is written into the caller's own DTO before the DTO is queued, and
			// the sync entry is keyed by the delivery item id.
			deliveryItem.setWorkOrderId(workOrderId);

			syncableDeliveryItem.setSyncableObjId(deliveryItem.getDeliveryItemId());
			syncableDeliveryItem.setDeliveryItemDTO(deliveryItem);

			try {
				// The item is queued before the cache is touched. If the cache read or write then
				// throws, the caller still gets the error event, even though the item was already
				// queued.
				mC.getMobiSyncService().addSyncableItem(syncableDeliveryItem);

				WorkOrderDTO cachedWorkOrder = mC.getMobiCacheService().getWorkOrder(workOrderId);
				// With no cached work order the cache update is skipped, and the offline path
				// still reports success.
				if (cachedWorkOrder != null) {
					cachedWorkOrder.updateDeliveryItem(deliveryItem);
					mC.getMobiCacheService().setWorkOrder(cachedWorkOrder);
				}

				/* Create the Event */
				event = new DeliveryItemBackendResponseEvent(1);
			} catch (Exception e) {
				return (DeliveryItemBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
			}

			// Failures while filling the event are ignored, and the status 1 event is returned as
			// it stands.
			try {
				event.setDeliveryItem(deliveryItem);

				event.setConnectionStatus(mC.getConnectionStatus());

				// Both flags are set so that callers can tell a locally applied, queued update
				// from a server-confirmed one.
				event.setFromSync(true);
				event.setFromCache(true);

			} catch (Exception e) {}
		}

		if (event == null) event = (DeliveryItemBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		return event;
	}

	@Override
	protected void postProcessing(long workOrderId, BaseDTO dto, BackendResponseEvent responseEvent) {
		super.postProcessing(workOrderId, dto, responseEvent);
	}

	@Override
	public String getChildElementName() {
		return "deliveryItem";
	}
	
	@Override
	protected String getRequestElementName() {
		// This request element name and type 2031 are the same as in
		// UpdateDeliveryItemPickupStatusRequestResponseHandler.
		return "editDeliveryItem";
	}

	@Override
	protected int getType() {
		return 2031;
	}
}
