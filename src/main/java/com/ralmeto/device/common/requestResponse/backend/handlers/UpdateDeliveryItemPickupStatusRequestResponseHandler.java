/*
 * Reports a delivery item's pickup for a work order: quantity, serial numbers and pickup status go
 * to the backend, and the deliveryItem element in the reply is parsed into a
 * DeliveryItemBackendResponseEvent. There is no offline handling: when the request fails,
 * getResponseFromCacheOrReturnError just returns the error event, with no cache read and no sync
 * queue. processRequestAndResponse and postProcessing only forward to the base class.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DeliveryItemBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class UpdateDeliveryItemPickupStatusRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = UpdateDeliveryItemPickupStatusRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/workOrder/edit.html";

	@Override
	public MobiEvent processRequestAndResponse(long workOrderId, BaseDTO dto) {
		// Forwards unchanged, so the base class decides the whole call sequence.
		return super.processRequestAndResponse(workOrderId, dto);
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDTO, long workOrderId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		// The DTO must be a DeliveryItemDTO; any other type throws ClassCastException before the
		// request is built.
		DeliveryItemDTO dto = (DeliveryItemDTO) requestDTO;
		StringBuffer request = new StringBuffer();
		// workOrderId goes into both woId and the URL path. The serial numbers are the only value
		// that is XML-encoded.
		request.append("<woId>").append(workOrderId).append("</woId>").
		append("<deliveryItemId>").append(dto.getDeliveryItemId()).append("</deliveryItemId>").
		append("<qtyPickedUp>").append(dto.getQuantityPickedUp()).append("</qtyPickedUp>").
		append("<snPickedUp>").append(xmlEncodeString(dto.getSerialNumbersPickedUp())).append("</snPickedUp>").
		append("<pickupStatusId>").append(dto.getPickupStatusId()).append("</pickupStatusId>");
		// For workOrderId 15 the path is /api/device/workOrder/15/deliveryItem/editPickup.html,
		// resolved through getUrl.
		requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/deliveryItem/editPickup.html"));
		return request.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new DeliveryItemBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long workOrderId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		new Vector<>();
		// A null child element gives status 2 with error code 16, and nothing is parsed.
		if (childElement == null) {
			return new DeliveryItemBackendResponseEvent(getType(),
					2,
					16, "childElement is null", false);
		}
		// The root element must be deliveryItem, the same name that getChildElementName returns.
		if (!childElement.getName().equals(
				"deliveryItem")) {
			return new DeliveryItemBackendResponseEvent(getType(),
					2,
					16, "name is not \"deliveryItem\"", false);
		}

		// Parsing is delegated to XmlParsingUtil.parseDeliveryItem; the event carries the item as
		// the server returned it.
		DeliveryItemDTO deliveryItemDTO = XmlParsingUtil.parseDeliveryItem(xmlProcessor,
				childElement);

		DeliveryItemBackendResponseEvent event = new DeliveryItemBackendResponseEvent(
				1);
		event.setType(getType());
		event.setDeliveryItem(deliveryItemDTO);
		return event;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long workOrderId, BaseDTO dto, int status, int errorCode,
			String errorMessage) {
		// On any failure the status, code and message pass straight into an error event.
		return (DeliveryItemBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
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
		// UpdateDeliveryItemRequestResponseHandler; only the URL and the fields sent differ.
		return "editDeliveryItem";
	}

	@Override
	protected int getType() {
		return 2031;
	}
}
