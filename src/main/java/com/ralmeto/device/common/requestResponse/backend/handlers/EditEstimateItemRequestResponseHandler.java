/*
 * Sends an edit of one estimate line item to the backend and turns the reply into an entity event.
 * buildSubRequest writes the estimate id and, when present, the edited line's fields as XML, and
 * sets the editItem endpoint on the request context. getResponseFromXml parses an "entity" child
 * into an EstimateDTO inside a status-1 event. On a rejected reply, or when called with a
 * non-success status and a network error code, getResponseFromCacheOrReturnError instead edits the
 * cached estimate offline and returns it flagged fromCache and fromSync. updateCache stores only
 * live successful replies, so those cache-built events are never written a second time.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.List;

import org.kxml.kdom.Element;

public class EditEstimateItemRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = EditEstimateItemRequestResponseHandler.class
			.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long requestId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// Only the inner elements are built here: estimateId is always written, and the line-item
		// fields only when an edit line item is set. Numbers are appended as plain strings, while
		// the free-text values (description, part number, manufacturer, unit name) pass through
		// xmlEncodeString.
		StringBuffer xml = new StringBuffer();
		EstimateDTO estimate = (EstimateDTO) dto;

		xml.append("<estimateId>").append(estimate.getEstimateId())
				.append("</estimateId>");

		if (estimate.getEditLineItem() != null) {
			InvoiceItemDTO invoiceItem = estimate.getEditLineItem();
			xml.append("<productId>").append(invoiceItem.getProductId())
					.append("</productId>");
			xml.append("<qty>").append(invoiceItem.getQuantity())
					.append("</qty>");
			xml.append("<price>").append(invoiceItem.getPrice())
					.append("</price>");
			xml.append("<invoiceItemId>").append(invoiceItem.getInvoiceItemId())
					.append("</invoiceItemId>");
			// The comments element carries the line's description text from getDesc.
			xml.append("<comments>").append(xmlEncodeString(invoiceItem.getDesc()))
					.append("</comments>");
			xml.append("<umQty>").append(invoiceItem.getUmQty())
					.append("</umQty>");
			xml.append("<rebate>").append(invoiceItem.getRebate())
			.append("</rebate>");
			xml.append("<rebatePercent>").append(invoiceItem.getRebatePercent())
			.append("</rebatePercent>");
			xml.append("<umId>").append(invoiceItem.getUmId())
					.append("</umId>");
			xml.append("<multiplier>").append(invoiceItem.getMultiplier())
			.append("</multiplier>");
			xml.append("<partNumber>").append(xmlEncodeString(invoiceItem.getPartNumber()))
			.append("</partNumber>");
			xml.append("<manufacturer>").append(xmlEncodeString(invoiceItem.getManufacturer()))
			.append("</manufacturer>");
			xml.append("<umName>").append(xmlEncodeString(invoiceItem.getUnitOfMeasure()))
					.append("</umName>");
		}

		// The endpoint is set on requestContext as a side effect, before the body is returned.
		requestContext.setUrl(getUrl("/api/device/estimate/editItem.html"));
		return xml.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {

		// Both rejections go through the cache fallback with status 2 and error code 16, so
		// whether a cached estimate comes back depends on isNetworkError(16).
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

		EstimateDTO estimate = XmlParsingUtil.parseEstimate(xmlProcessor,
				childElement);
		// The success event has status 1, the handler's type and the parsed estimate; neither the
		// fromCache nor the fromSync flag is set, so updateCache will store this result.
		EntityBackendResponseEvent event = new EntityBackendResponseEvent(
				1);
		event.setType(getType());
		event.setEntity(estimate);

		return event;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		// Every error event from this handler is an EntityBackendResponseEvent, built with false
		// as its last argument.
		BackendResponseEvent event = new EntityBackendResponseEvent(status,
				errorCode, errorMessage, false);
		return event;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO dto, int status, int errorCode,
			final String errorMessage) {
		EstimateDTO myEstimate = (EstimateDTO) dto;
		if (myEstimate != null) {

			// The offline edit runs only for a non-success status with a network error. needToSync
			// is set on the caller's DTO before the lookup, so it stays set even when no cached
			// estimate is found.
			if (status != 1
					&& isNetworkError(errorCode)) {
				myEstimate.setNeedToSync(true);
				try {
					// The cached estimate is looked up by its DI entity id. Any exception here or
					// below, such as a failed cast or a null edit line item meeting a non-empty
					// list, is swallowed and leads to the plain error event.
					EntityDTO entity = mC
							.getMobiCacheService()
							.getEntity(
									myEstimate.getDiEntityId(),
									EntityType.ESTIMATE);
					if (entity != null) {
						EstimateDTO foundEstimate = (EstimateDTO) entity;
						double totalOld = 0.0;
						double totalNew = 0.0;
						List<InvoiceItemDTO> list = foundEstimate
								.getInvoiceItemList();
						InvoiceItemDTO myInvoiceItem = myEstimate
								.getEditLineItem();
						if (list != null) {
							// A line matches on equal positive invoiceItemId, or else, when neither
							// line has an invoiceItemId, on equal productId. Only the first
							// matching line gets the new quantity and adjusts the total.
							for (InvoiceItemDTO item : list) {
								if (item.getInvoiceItemId() > 0
										&& item.getInvoiceItemId() == myInvoiceItem
												.getInvoiceItemId()) {
									// The old line total is taken before the quantity changes, so
									// its difference from the new total can be applied to the
									// estimate total.
									totalOld = item
											.totalCalc(mC.getDefaultTaxRate());
									item.setQuantity(myInvoiceItem
											.getQuantity());
									// The stored line total is cleared before the second
									// totalCalc, whose result is taken as the line's new total.
									item.setTotal(0.0);
									totalNew = item
											.totalCalc(mC.getDefaultTaxRate());
									break;
								} else if (myInvoiceItem.getInvoiceItemId() <= 0
										&& item.getInvoiceItemId() <= 0
										&& item.getProductId() == myInvoiceItem
										.getProductId()) {

									totalOld = item
											.totalCalc(mC.getDefaultTaxRate());
									item.setQuantity(myInvoiceItem
											.getQuantity());
									item.setTotal(0.0);
									totalNew = item
											.totalCalc(mC.getDefaultTaxRate());
									break;
								}
							}
						}

						// For example, a cached total of 100.0 with a matched line going from 20.0
						// to 30.0 gives 100.0 - 20.0 + 30.0 = 110.0. With a null list or no match,
						// both values stay 0.0 and the total is unchanged.
						foundEstimate.setTotalAmount(foundEstimate
								.getTotalAmount()
								- totalOld + totalNew);

						foundEstimate.setInvoiceItemList(list);

						// The edited estimate is written back with setEntity. The returned event
						// is flagged fromCache and fromSync, which makes updateCache skip it.
						mC.getMobiCacheService().setEntity(foundEstimate,
								EntityType.ESTIMATE);

						EntityBackendResponseEvent event = new EntityBackendResponseEvent(
								1);
						event.setConnectionStatus(mC.getConnectionStatus());
						event.setEntity(foundEstimate);
						event.setFromCache(true);
						event.setFromSync(true);

						return event;
					}

				} catch (Exception e) {
				}
			}

		}
		// The cast holds because getResponseEvent in this class always builds an
		// EntityBackendResponseEvent.
		return (EntityBackendResponseEvent) getResponseEvent(status, errorCode,
				errorMessage);
	}

	@Override
	protected void updateCache(long requestId, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Only live successes are stored: events with a status other than 1, and those built from
		// the cache, are skipped.
		if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache() && !responseEvent.isFromSync())
		{
			EstimateDTO entity = ((EstimateDTO)((EntityBackendResponseEvent) responseEvent).getEntity());
			try {
				// A failure to store is ignored and leaves the cache unchanged.
				mC.getMobiCacheService().setObject(entity);
			} catch (Exception e) {}
		}
	}
	
	@Override
	public String getChildElementName() {
		// This must match the name checked in getResponseFromXml; any other child is routed to the
		// cache fallback.
		return "entity";
	}

	@Override
	protected String getRequestElementName() {
		return "editEstimateItem";
	}

	@Override
	protected int getType() {
		return 2051;
	}

}
