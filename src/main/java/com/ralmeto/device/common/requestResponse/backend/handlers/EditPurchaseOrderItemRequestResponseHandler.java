/*
 * Sends an edit of one purchase request line to the backend and turns the reply into an entity
 * event. buildSubRequest reads the purchase order id and the new line item from a
 * PurchaseRequestDTO and sets the purchaseOrder editItem endpoint. getResponseFromXml parses an
 * "entity" child with parsePurchaseRequest into a status-1 event. On a rejected reply, or a
 * non-success status with a network error code, getResponseFromCacheOrReturnError updates matching
 * line quantities in the cached purchase request and returns it flagged fromCache and fromSync.
 * updateCache stores only live successful replies.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.PurchaseRequestDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.List;

import org.kxml.kdom.Element;

public class EditPurchaseOrderItemRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = EditPurchaseOrderItemRequestResponseHandler.class
			.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long requestId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// The body's id element is purchaseOrderId, read from the purchase request DTO. The line
		// fields follow only when a new line item is set, and free text is XML-encoded.
		StringBuffer xml = new StringBuffer();
		PurchaseRequestDTO PurchaseRequest = (PurchaseRequestDTO) dto;

		xml.append("<purchaseOrderId>").append(
				PurchaseRequest.getPurchaseOrderId())
				.append("</purchaseOrderId>");
		if (PurchaseRequest.getNewLineItem() != null) {
			xml.append("<productId>")
					.append(PurchaseRequest.getNewLineItem().getProductId())
					.append("</productId>");
			xml.append("<qty>")
					.append(PurchaseRequest.getNewLineItem()
							.getQuantity()).append("</qty>");
			xml.append("<price>")
					.append(PurchaseRequest.getNewLineItem().getPrice())
					.append("</price>");
			xml.append("<invoiceItemId>")
					.append(PurchaseRequest.getNewLineItem().getInvoiceItemId())
					.append("</invoiceItemId>");
			xml.append("<comments>")
					.append(xmlEncodeString(PurchaseRequest.getNewLineItem()
							.getDesc())).append("</comments>");
			xml.append("<umQty>")
					.append(PurchaseRequest.getNewLineItem().getUmQty())
					.append("</umQty>");
			xml.append("<umId>")
					.append(PurchaseRequest.getNewLineItem().getUmId())
					.append("</umId>");
			xml.append("<multiplier>")
					.append(PurchaseRequest.getNewLineItem().getMultiplier())
					.append("</multiplier>");
			xml.append("<umName>")
					.append(xmlEncodeString(PurchaseRequest.getNewLineItem()
							.getUnitOfMeasure())).append("</umName>");
		}

		// The endpoint is set on requestContext as a side effect; its path differs from the po
		// handler, although both use the same request element name.
		requestContext.setUrl(getUrl("/api/device/purchaseOrder/editItem.html"));
		return xml.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {

		// Rejected replies go to the cache fallback with status 2 and error code 16.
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

		PurchaseRequestDTO PurchaseRequest = XmlParsingUtil
				.parsePurchaseRequest(xmlProcessor, childElement);
		// The parsed purchase request is sent in a status-1 event with neither the fromCache nor
		// the fromSync flag set, so updateCache will store it.
		EntityBackendResponseEvent event = new EntityBackendResponseEvent(
				1);
		event.setType(getType());
		event.setEntity(PurchaseRequest);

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
		PurchaseRequestDTO myPr = (PurchaseRequestDTO) dto;
		if (myPr != null) {

			// Only a non-success status with a network error triggers the offline edit. needToSync
			// is set on the caller's DTO first and stays set whatever the lookup finds.
			if (status != 1
					&& isNetworkError(errorCode)) {
				myPr.setNeedToSync(true);
				try {
					// The cached entity is looked up under PURCHASE_REQUEST by its DI entity id.
					// Any exception, including a failed cast or a null new line item meeting a
					// non-empty list, is swallowed and the plain error event follows.
					EntityDTO entity = mC
							.getMobiCacheService()
							.getEntity(
									myPr.getDiEntityId(),
									EntityType.PURCHASE_REQUEST);
					if (entity != null) {
						PurchaseRequestDTO foundPr = (PurchaseRequestDTO) entity;
						List<InvoiceItemDTO> list = foundPr
								.getInvoiceItemList();
						InvoiceItemDTO newMyLineItem = myPr
								.getNewLineItem();
						if (list != null) {
							// A line matches on equal positive invoiceItemId, or else, when neither
							// invoiceItemId is positive, on equal productId. Every matching
							// line gets the new quantity. No total
							// amount is adjusted here.
							for (InvoiceItemDTO item : list) {
								// The loop has no break, so every line with the same positive
								// invoiceItemId is updated. In the fallback branch, lines match by
								// productId when both ids are zero or negative.
								if (item.getInvoiceItemId() > 0
										&& item.getInvoiceItemId() == newMyLineItem
												.getInvoiceItemId()) {

									// The results of both totalCalc calls are discarded, so the
									// purchase request's total amount is left as cached.
									item.totalCalc(mC.getDefaultTaxRate());
									item.setQuantity(newMyLineItem
											.getQuantity());
									item.setTotal(0.0);
									item.totalCalc(mC.getDefaultTaxRate());
								} else if (item.getInvoiceItemId() <= 0 && newMyLineItem
										.getInvoiceItemId() <= 0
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

						// The edited list is set back and saved with setEntity even when it was
						// null or nothing matched.
						foundPr.setInvoiceItemList(list);

						mC.getMobiCacheService()
								.setEntity(
										foundPr,
										EntityType.PURCHASE_REQUEST);

						// The fromCache and fromSync flags mark this as an offline result, which
						// updateCache skips.
						EntityBackendResponseEvent event = new EntityBackendResponseEvent(
								1);
						event.setConnectionStatus(mC.getConnectionStatus());
						event.setEntity(foundPr);
						event.setFromCache(true);
						event.setFromSync(true);

						return event;
					}

				} catch (Exception e) {
				}
			}

		}
		// getResponseEvent always returns an EntityBackendResponseEvent here, so the cast holds.
		return (EntityBackendResponseEvent) getResponseEvent(status, errorCode,
				errorMessage);
	}

	@Override
	protected void updateCache(long requestId, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		// Only a live status-1 reply is written to the cache; offline results already went in
		// through setEntity.
		if (responseEvent != null
				&& responseEvent.getStatus() == 1
				&& !responseEvent.isFromCache() && !responseEvent.isFromSync()) {
			PurchaseRequestDTO entity = ((PurchaseRequestDTO) ((EntityBackendResponseEvent) responseEvent)
					.getEntity());
			try {
				// Errors while storing are ignored and not reported to the caller.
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
		return "editPurchaseOrderItem";
	}

	@Override
	protected int getType() {
		return 2051;
	}

}
