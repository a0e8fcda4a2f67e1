/*
 * Sends an edit of one purchase order line to the backend and turns the reply into an entity
 * event. buildSubRequest writes the order id and, when present, the new line item's fields as XML,
 * and sets the po editItem endpoint. getResponseFromXml parses an "entity" child into a
 * PurchaseOrderDTO inside a status-1 event. On a rejected reply, or a non-success status with a
 * network error code, getResponseFromCacheOrReturnError updates line quantities in the cached
 * order and returns it flagged fromCache and fromSync. updateCache stores only live successful
 * replies.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.PurchaseOrderDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.List;

import org.kxml.kdom.Element;

public class EditPoItemRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = EditPoItemRequestResponseHandler.class
			.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long requestId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// The order id is always written, and the line fields only when getNewLineItem is
		// non-null. Unlike the estimate request, there are no rebate, part number or manufacturer
		// elements. Free text passes through xmlEncodeString.
		StringBuffer xml = new StringBuffer();
		PurchaseOrderDTO purchaseOrder = (PurchaseOrderDTO) dto;

		xml.append("<purchaseOrderId>").append(
				purchaseOrder.getPurchaseOrderId())
				.append("</purchaseOrderId>");
		if (purchaseOrder.getNewLineItem() != null) {
			xml.append("<productId>")
					.append(purchaseOrder.getNewLineItem().getProductId())
					.append("</productId>");
			xml.append("<qty>")
					.append(purchaseOrder.getNewLineItem()
							.getQuantity()).append("</qty>");
			xml.append("<price>")
					.append(purchaseOrder.getNewLineItem().getPrice())
					.append("</price>");
			xml.append("<invoiceItemId>")
					.append(purchaseOrder.getNewLineItem().getInvoiceItemId())
					.append("</invoiceItemId>");
			xml.append("<comments>")
					.append(xmlEncodeString(purchaseOrder.getNewLineItem()
							.getDesc())).append("</comments>");
			xml.append("<umQty>")
					.append(purchaseOrder.getNewLineItem().getUmQty())
					.append("</umQty>");
			xml.append("<umId>")
					.append(purchaseOrder.getNewLineItem().getUmId())
					.append("</umId>");
			xml.append("<multiplier>")
					.append(purchaseOrder.getNewLineItem().getMultiplier())
					.append("</multiplier>");
			xml.append("<umName>")
					.append(xmlEncodeString(purchaseOrder.getNewLineItem()
							.getUnitOfMeasure())).append("</umName>");
		}

		// The endpoint is set on requestContext as a side effect of building the body.
		requestContext.setUrl(getUrl("/api/device/po/editItem.html"));
		return xml.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {

		// Both rejections use status 2 and error code 16, so the cache fallback applies only if
		// isNetworkError treats 16 as a network error.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(requestId, dto,
					2,
					16,
					"childElement is null");
		}

		if (!childElement.getName().equals("entity")) {
			return getResponseFromCacheOrReturnError(requestId, dto,
					2,
					16,
					"name is not \"wo\"");
		}

		PurchaseOrderDTO purchaseOrder = XmlParsingUtil.parsePurchaseOrder(
				xmlProcessor, childElement);
		// The parsed order is returned in a status-1 event with neither the fromCache nor the
		// fromSync flag set, so updateCache will store it.
		EntityBackendResponseEvent event = new EntityBackendResponseEvent(
				1);
		event.setType(getType());
		event.setEntity(purchaseOrder);

		return event;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		BackendResponseEvent event = new EntityBackendResponseEvent(status,
				errorCode, errorMessage, false);
		return event;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO dto, int status, int errorCode,
			final String errorMessage) {
		PurchaseOrderDTO myPo = (PurchaseOrderDTO) dto;
		if (myPo != null) {

			// The offline update runs only for a non-success status with a network error.
			// needToSync stays set on the caller's DTO even when the cache lookup finds nothing or
			// throws.
			if (status != 1
					&& isNetworkError(errorCode)) {
				myPo.setNeedToSync(true);
				try {
					// The cached order is looked up by its DI entity id under PURCHASE_ORDER.
					// Exceptions from the lookup, the cast or a null new line item in the loop are
					// swallowed, and the plain error event follows.
					EntityDTO entity = mC
							.getMobiCacheService()
							.getEntity(
									myPo.getDiEntityId(),
									EntityType.PURCHASE_ORDER);
					if (entity != null) {
						PurchaseOrderDTO foundPo = (PurchaseOrderDTO) entity;
						List<InvoiceItemDTO> list = foundPo
								.getInvoiceItemList();
						InvoiceItemDTO newMyLineItem = myPo
								.getNewLineItem();
						if (list != null) {
							// A line matches on equal positive invoiceItemId, or, when neither
							// line has a positive invoiceItemId, on equal productId. Every
							// matching line gets the new quantity. The order's
							// total amount is not adjusted here.
							for (InvoiceItemDTO item : list) {
								if (item.getInvoiceItemId() > 0
										&& item.getInvoiceItemId() == newMyLineItem
												.getInvoiceItemId()) {

									// The value returned by totalCalc is not used; only the line's
									// own state changes.
									item.totalCalc(mC.getDefaultTaxRate());
									item.setQuantity(newMyLineItem
											.getQuantity());
									// The line total is cleared before totalCalc runs again with
									// the new quantity.
									item.setTotal(0.0);
									item.totalCalc(mC.getDefaultTaxRate());
								} else if (newMyLineItem.getInvoiceItemId() <= 0
										&& item.getInvoiceItemId() <= 0
										&& item.getProductId() == newMyLineItem
										.getProductId()) {

									item.totalCalc(mC.getDefaultTaxRate());
									item.setQuantity(newMyLineItem
											.getQuantity());
									item.setTotal(0.0);
									item.totalCalc(mC.getDefaultTaxRate());
								}
							}
						}

						// With a null list nothing is edited, but the order is still written back
						// and returned as a cache event.
						foundPo.setInvoiceItemList(list);

						mC.getMobiCacheService()
								.setEntity(
										foundPo,
										EntityType.PURCHASE_ORDER);

						// The fromCache and fromSync flags keep updateCache from storing this
						// cache-built order a second time.
						EntityBackendResponseEvent event = new EntityBackendResponseEvent(
								1);
						event.setConnectionStatus(mC.getConnectionStatus());
						event.setEntity(foundPo);
						event.setFromCache(true);
						event.setFromSync(true);

						return event;
					}

				} catch (Exception e) {
				}
			}

		}
		// The cast holds because getResponseEvent here always builds an
		// EntityBackendResponseEvent.
		return (EntityBackendResponseEvent) getResponseEvent(status, errorCode,
				errorMessage);
	}

	@Override
	protected void updateCache(long requestId, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		// Only status-1 events that came from the backend, not from the cache, are stored.
		if (responseEvent != null
				&& responseEvent.getStatus() == 1
				&& !responseEvent.isFromCache() && !responseEvent.isFromSync()) {
			PurchaseOrderDTO entity = ((PurchaseOrderDTO) ((EntityBackendResponseEvent) responseEvent)
					.getEntity());
			try {
				// A store failure is ignored, so the cache is left unchanged.
				mC.getMobiCacheService().setObject(entity);
			} catch (Exception e) {
			}
		}
	}

	@Override
	public String getChildElementName() {
		return "entity";
	}

	@Override
	protected String getRequestElementName() {
		// This request element name is shared with the purchase request edit handler; only the
		// endpoint URL and the parsing differ.
		return "editPurchaseOrderItem";
	}

	@Override
	protected int getType() {
		return 2051;
	}

}
