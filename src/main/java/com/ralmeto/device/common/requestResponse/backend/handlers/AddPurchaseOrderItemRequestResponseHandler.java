/*
 * Builds the request that adds one line item to a purchase order and turns the reply into an
 * entity event. buildSubRequest writes the purchase order id and, when the DTO carries a new line
 * item, that item's fields as child elements, then sets the add-item endpoint on the request
 * context. A reply whose child element is named entity is parsed into a purchase request and
 * returned with this handler's type. A missing or misnamed element goes to
 * getResponseFromCacheOrReturnError, which on a network error appends the new item to the cached
 * purchase request and answers from the cache. updateCache stores only fresh successful server
 * replies.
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

import java.util.ArrayList;
import java.util.List;

import org.kxml.kdom.Element;

public class AddPurchaseOrderItemRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = AddPurchaseOrderItemRequestResponseHandler.class.getName();

	@Override
	protected int getType() {
		return 1666;
	}

	@Override
	protected String getRequestElementName() {
		return "addPurchaseOrderItem";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer requestBody = new StringBuffer();

		// The cast assumes the caller passes a PurchaseRequestDTO; any other DTO type throws
		// ClassCastException here.
		PurchaseRequestDTO purchaseRequest = (PurchaseRequestDTO) dto;

		requestBody.append("<purchaseOrderId>");
		requestBody.append(purchaseRequest.getPurchaseOrderId());
		requestBody.append("</purchaseOrderId>");

		// Without a new line item only the purchase order id is sent, so the body holds a single
		// element.
		if (purchaseRequest.getNewLineItem() != null) {
			requestBody.append("<productId>");
			requestBody.append(purchaseRequest.getNewLineItem().getProductId());
			requestBody.append("</productId>");

			requestBody.append("<qty>");
			requestBody.append(purchaseRequest.getNewLineItem().getQuantity());
			requestBody.append("</qty>");

			requestBody.append("<price>");
			requestBody.append(purchaseRequest.getNewLineItem().getPrice());
			requestBody.append("</price>");

			requestBody.append("<invoiceItemId>");
			requestBody.append(purchaseRequest.getNewLineItem().getInvoiceItemId());
			requestBody.append("</invoiceItemId>");

			requestBody.append("<comments>");
			// Text fields (comments, part number, manufacturer, unit name) go through
			// xmlEncodeString; the other values are appended in their default string form.
			requestBody.append(xmlEncodeString(purchaseRequest.getNewLineItem().getDesc()));
			requestBody.append("</comments>");

			requestBody.append("<partNumber>");
			requestBody.append(xmlEncodeString(purchaseRequest.getNewLineItem().getPartNumber()));
			requestBody.append("</partNumber>");

			requestBody.append("<manufacturer>");
			requestBody.append(xmlEncodeString(purchaseRequest.getNewLineItem().getManufacturer()));
			requestBody.append("</manufacturer>");

			requestBody.append("<umQty>");
			requestBody.append(purchaseRequest.getNewLineItem().getUmQty());
			requestBody.append("</umQty>");

			requestBody.append("<umId>");
			requestBody.append(purchaseRequest.getNewLineItem().getUmId());
			requestBody.append("</umId>");

			requestBody.append("<multiplier>");
			requestBody.append(purchaseRequest.getNewLineItem().getMultiplier());
			requestBody.append("</multiplier>");

			requestBody.append("<umName>");
			requestBody.append(xmlEncodeString(purchaseRequest.getNewLineItem().getUnitOfMeasure()));
			requestBody.append("</umName>");

			requestBody.append("<addToInvoice>");
			// The boolean flag is sent as Y or N rather than true or false.
			requestBody.append(purchaseRequest.getNewLineItem().isAddToInvoice() ? "Y" : "N");
			requestBody.append("</addToInvoice>");
		}

		// The URL is set on the request context as a side effect; the returned string is only the
		// body.
		requestContext.setUrl(getUrl("/api/device/purchaseOrder/addItem.html"));
		return requestBody.toString();
	}

	@Override
	public String getChildElementName() {
		return "entity";
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		// A missing or wrongly named child element is handled like a failed request: the
		// cache-or-error path either answers from the cache or returns status 2 with error code 16
		// and the given message.
		if (childElement == null)
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");

		if (!childElement.getName().equals("entity"))
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");

		PurchaseRequestDTO purchaseRequest = XmlParsingUtil.parsePurchaseRequest(xmlProcessor, childElement);

		// Status 1 marks success; updateCache checks for exactly this value before writing the
		// entity to the cache.
		EntityBackendResponseEvent cboEvent = new EntityBackendResponseEvent(1);
		cboEvent.setType(getType());
		cboEvent.setEntity(purchaseRequest);
		return cboEvent;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new EntityBackendResponseEvent(status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		EntityBackendResponseEvent response = null;

		PurchaseRequestDTO purchaseRequest = (PurchaseRequestDTO) dto;

		// The offline fallback runs only for a non-null DTO, a non-success status and an error
		// that isNetworkError accepts; any other failure goes straight to a plain error event.
		if (purchaseRequest != null && status != 1 && isNetworkError(errorCode)) {
			// The flag is set on the caller's DTO before the cache lookup, so it stays set even
			// when no cached entity is found or the cache call throws.
			purchaseRequest.setNeedToSync(true);

			try {
				// The cached copy is looked up by the DTO's diEntityId, not by the id argument.
				EntityDTO entity = mC.getMobiCacheService().getEntity(purchaseRequest.getDiEntityId(), EntityType.PURCHASE_REQUEST);
				if (entity != null) {
					PurchaseRequestDTO cachedPurchaseRequest = (PurchaseRequestDTO) entity;

					List<InvoiceItemDTO> invoiceItemList = cachedPurchaseRequest.getInvoiceItemList();

					// A cached entity without a list gets a fresh one, so the first offline item
					// is stored rather than dropped.
					if (invoiceItemList == null) {
						invoiceItemList = new ArrayList<InvoiceItemDTO>();
					}

					invoiceItemList.add(purchaseRequest.getNewLineItem());

					cachedPurchaseRequest.setInvoiceItemList(invoiceItemList);

					mC.getMobiCacheService().setEntity(cachedPurchaseRequest, EntityType.PURCHASE_REQUEST);

					response = new EntityBackendResponseEvent(1);
					response.setConnectionStatus(mC.getConnectionStatus());
					response.setEntity(cachedPurchaseRequest);
					// With fromCache and fromSync set, updateCache ignores this event, so the
					// entity just written is not stored a second time.
					response.setFromCache(true);
					response.setFromSync(true);
				}
			}
			catch (Exception e) {
				// Any cache failure discards a partly built response and falls back to the plain
				// error event below.
				response = null;
			}
		}

		if (response == null) {
			// The cast holds because getResponseEvent in this class always builds an
			// EntityBackendResponseEvent.
			response = (EntityBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return response;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Events answered from the cache or the sync path are skipped, so only fresh successful
		// replies reach the cache.
		if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache() && !responseEvent.isFromSync()) {
			PurchaseRequestDTO entity = (PurchaseRequestDTO) ((EntityBackendResponseEvent) responseEvent).getEntity();

			try {
				// Unlike the offline path, this stores through setObject rather than setEntity
				// with a type; cache errors are swallowed, so a failed write leaves the returned
				// event untouched.
				mC.getMobiCacheService().setObject(entity);
			}
			catch (Exception e) {
			}
		}
	}
}
