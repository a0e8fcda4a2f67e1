/*
 * Asks the backend to apply a stock audit to the inventory. Only the audit's id is sent, to a
 * fixed updateInventory URL, and the returned stockAudit element is parsed into a
 * StockAuditBackendResponseEvent with status 1. Nothing is served from a cache: the fallback
 * returns an error event, and updateCache performs no cache write.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.StockAuditDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import org.kxml.kdom.Element;

/**
 * Sends the request that updates the inventory from a stock audit.
 */
public class UpdateInventoryStockAuditRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = UpdateInventoryStockAuditRequestResponseHandler.class.getName();

	public UpdateInventoryStockAuditRequestResponseHandler() {
		super();
	}

	@Override
	protected String getRequestElementName() {
		// The request element and the expected reply element share the name stockAudit.
		return "stockAudit";
	}

	@Override
	public String getChildElementName() {
		return "stockAudit";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer b = new StringBuffer();

		StockAuditDTO stockAudit = (StockAuditDTO) dto;
		
		// the Id of the main stockAudit element we are passing
		b.append("<stockAuditId>").append(
				stockAudit.getStockAuditId()).append(
				"</stockAuditId>");
		
		// The URL carries no id; the audit is identified only by the stockAuditId element in the
		// body.
		requestContext
				.setUrl(getUrl("/api/device/stockAudit/updateInventory.html"));

		return b.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {

		StockAuditDTO stockAudit = null;

		// A null or misnamed reply becomes the error event with status 2 and code 16, since the
		// fallback has no cached audit to return.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id, dto,
					2,
					16, "childElement is null");
		} else {
			if (!childElement.getName().equals("stockAudit")) {
				return getResponseFromCacheOrReturnError(id, dto,
						2,
						16,
						"name is not \"wo\"");
			}
		}

		// Parse the stockAudit we get back from the update call
		stockAudit = XmlParsingUtil.parseStockAudit(childElement, xmlProcessor);

		// Status 1 marks success, and the parsed audit travels on the event to its receiver.
		StockAuditBackendResponseEvent response = new StockAuditBackendResponseEvent(
				1);
		response.setType(getType());
		response.setStockAudit(stockAudit);

		return response;

	}

	@Override
	protected BackendResponseEvent getResponseEvent




	(int status, int errorCode, String errorMessage)

	{
		BackendResponseEvent response = new StockAuditBackendResponseEvent(
				status, errorCode, errorMessage, false);
		return response;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status,
			int errorCode, String errorMessage) {

		StockAuditBackendResponseEvent response;
		// The cast holds because getResponseEvent in this class only builds
		// StockAuditBackendResponseEvent instances.
		StockAuditBackendResponseEvent stockAuditResponse = (StockAuditBackendResponseEvent) getResponseEvent(
				status, errorCode, errorMessage);
		response = stockAuditResponse;

		return response;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		// Null events, failed events, and events that came from the cache or from sync return here
		// without any further work.
		if (responseEvent == null || responseEvent.getStatus() != 1 ||
				responseEvent.isFromCache() || responseEvent.isFromSync())
			return;

		((StockAuditBackendResponseEvent) responseEvent)
				.getStockAudit();

	}

	@Override
	protected int getType() {
		return 2053;
	}

}
