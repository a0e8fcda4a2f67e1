/*
 * Adds one line item to a purchase order. The request body carries the order id and, when the DTO
 * has a new line item, that item's product, quantity, price, unit-of-measure and text fields. A
 * successful reply arrives as an "entity" element, is parsed into a PurchaseOrderDTO, and is
 * stored in the cache by updateCache. On a network failure the item is instead appended to the
 * cached purchase order, which is returned as a cached success. Responses from that path are
 * skipped by updateCache because the cache was already written there.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.PurchaseOrderDTO;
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

public class AddPoItemRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = AddPoItemRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer sb = new StringBuffer();
		PurchaseOrderDTO dto = (PurchaseOrderDTO) requestDto;

		sb.append("<purchaseOrderId>");
		sb.append(dto.getPurchaseOrderId());
		sb.append("</purchaseOrderId>");
		// Without a new line item, the body holds only purchaseOrderId.
		if (dto.getNewLineItem() != null) {
			sb.append("<productId>");
			sb.append(dto.getNewLineItem().getProductId());
			sb.append("</productId>");

			sb.append("<qty>");
			sb.append(dto.getNewLineItem().getQuantity());
			sb.append("</qty>");

			sb.append("<price>");
			sb.append(dto.getNewLineItem().getPrice());
			sb.append("</price>");

			sb.append("<invoiceItemId>");
			sb.append(dto.getNewLineItem().getInvoiceItemId());
			sb.append("</invoiceItemId>");

			sb.append("<comments>");
			// The item's description is sent as comments. All free-text fields are XML-encoded;
			// numeric fields go in as plain strings.
			sb.append(xmlEncodeString(dto.getNewLineItem().getDesc()));
			sb.append("</comments>");

			sb.append("<partNumber>");
			sb.append(xmlEncodeString(dto.getNewLineItem().getPartNumber()));
			sb.append("</partNumber>");

			sb.append("<manufacturer>");
			sb.append(xmlEncodeString(dto.getNewLineItem().getManufacturer()));
			sb.append("</manufacturer>");

			sb.append("<umQty>");
			sb.append(dto.getNewLineItem().getUmQty());
			sb.append("</umQty>");

			sb.append("<umId>");
			sb.append(dto.getNewLineItem().getUmId());
			sb.append("</umId>");

			sb.append("<multiplier>");
			sb.append(dto.getNewLineItem().getMultiplier());
			sb.append("</multiplier>");

			sb.append("<umName>");
			sb.append(xmlEncodeString(dto.getNewLineItem().getUnitOfMeasure()));
			sb.append("</umName>");

			sb.append("<addToInvoice>");
			// The add-to-invoice flag is sent as "Y" or "N".
			sb.append(dto.getNewLineItem().isAddToInvoice() ? "Y" : "N");
			sb.append("</addToInvoice>");
		}

		requestContext.setUrl(getUrl("/api/device/po/addItem.html"));

		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}

		// The reply must be named "entity", matching getChildElementName rather than the request
		// element "addPurchaseOrderItem".
		if (!childElement.getName().equals("entity")) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
		}

		PurchaseOrderDTO purchaseOrder = XmlParsingUtil.parsePurchaseOrder(xmlProcessor, childElement);
		EntityBackendResponseEvent ev = new EntityBackendResponseEvent(1);
		ev.setType(getType());
		ev.setEntity(purchaseOrder);
		return ev;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new EntityBackendResponseEvent(status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		EntityBackendResponseEvent ev = null;
		PurchaseRequestDTO pdto = (PurchaseRequestDTO) dto;
		// The offline path needs a non-null DTO, a non-success status and a network error code;
		// the DTO is then flagged as needing sync.
		if (pdto != null) {
			if (!(status == 1)) {
				if (isNetworkError(errorCode)) {
					pdto.setNeedToSync(true);
					try {
						// The cached order is looked up by the DTO's DiEntityId. The new item is
						// appended, creating the list if absent, and the order is written back.
						// The method returns at once with a status 1 event that carries the
						// current connection status and the fromCache and fromSync flags.
						EntityDTO entity = mC.getMobiCacheService().getEntity(pdto.getDiEntityId(), EntityType.PURCHASE_ORDER);
						if (entity != null) {
							PurchaseOrderDTO purchaseOrderDTO = (PurchaseOrderDTO) entity;
							List<InvoiceItemDTO> lineItems = purchaseOrderDTO.getInvoiceItemList();
							if (lineItems == null) {
								lineItems = new ArrayList<InvoiceItemDTO>();
							}
							lineItems.add(pdto.getNewLineItem());
							purchaseOrderDTO.setInvoiceItemList(lineItems);
							mC.getMobiCacheService().setEntity(purchaseOrderDTO, EntityType.PURCHASE_ORDER);
							ev = new EntityBackendResponseEvent(1);
							ev.setConnectionStatus(mC.getConnectionStatus());
							ev.setEntity(purchaseOrderDTO);
							ev.setFromCache(true);
							ev.setFromSync(true);
							return ev;
						}
					} catch (Exception e) {
					}

				}
			}
		}
		// This is reached when the request succeeded, the error was not a network error, no cached
		// order was found, or the cache work threw.
		if (ev == null) {
			ev = (EntityBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}

		return ev;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Only successful live replies are cached; a null event or any status other than 1 returns
		// without touching the cache.
		if (responseEvent == null) {
			return;
		}
		// process only if succesfull

		if (!(responseEvent.getStatus() == 1)) {
			return;
		}

		// Cached or sync events came from the offline path, which already wrote the updated order
		// into the cache.
		if (responseEvent.isFromCache() || responseEvent.isFromSync()) {
			return;
		}

		EntityBackendResponseEvent rs = (EntityBackendResponseEvent) responseEvent;
		PurchaseOrderDTO order = (PurchaseOrderDTO) rs.getEntity();

		try {
			// The order parsed from the server reply replaces the cached copy; exceptions while
			// storing are ignored.
			mC.getMobiCacheService().setObject(order);
		} catch (Exception e) {

		}
	}

	@Override
	protected String getRequestElementName() {
		return "addPurchaseOrderItem";
	}

	@Override
	public String getChildElementName() {
		return "entity";
	}

	@Override
	protected int getType() {
		return 1666;
	}
}
