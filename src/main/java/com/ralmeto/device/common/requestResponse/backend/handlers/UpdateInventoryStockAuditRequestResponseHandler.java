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
		return "stockAudit";
	}

	@Override
	public String getChildElementName() {
		return "stockAudit";
	}

	@Override
	protected String buildSubRequest(RequestContext requestObject,
			String mainElementName, BaseDTO input, long requestId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer b = new StringBuffer();

		// The request body carries only the stock audit id and no other DTO field.
		StockAuditDTO stockAudit = (StockAuditDTO) input;
		
		// the Id of the main stockAudit element we are passing
		b.append("<stockAuditId>").append(
				stockAudit.getStockAuditId()).append(
				"</stockAuditId>");
		
		requestObject
				.setUrl(getUrl("/api/device/stockAudit/updateInventory.html"));

		return b.toString();
	}

	/**
	 * A missing or wrongly named root gives the error event. Otherwise the returned stock audit is
	 * parsed and reported with status 1.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long requestId,
			BaseDTO requestDTO, GlobalXmlBackendResponseProcessor rh,
			Element resp) {

		StockAuditDTO stockAudit = null;

		if (resp == null) {
			return getResponseFromCacheOrReturnError(requestId, requestDTO,
					2,
					16, "childElement is null");
		} else {
			if (!resp.getName().equals("stockAudit")) {
				return getResponseFromCacheOrReturnError(requestId, requestDTO,
						2,
						16,
						"name is not \"wo\"");
			}
		}

		// Parse the stockAudit we get back from the update call
		stockAudit = XmlParsingUtil.parseStockAudit(resp, rh);

		StockAuditBackendResponseEvent response = new StockAuditBackendResponseEvent(
				1);
		response.setType(getType());
		response.setStockAudit(stockAudit);

		return response;

	}

	@Override
	protected BackendResponseEvent getResponseEvent




	(int status, int faultCode, String faultString)

	{
		BackendResponseEvent response = new StockAuditBackendResponseEvent(
				status, faultCode, faultString, false);
		return response;
	}

	/**
	 * No cached copy is consulted, so this always returns the error event with the given status
	 * and fault.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long requestId, BaseDTO requestDTO, int status,
			int faultCode, String faultString) {

		StockAuditBackendResponseEvent response;
		StockAuditBackendResponseEvent stockAuditResponse = (StockAuditBackendResponseEvent) getResponseEvent(
				status, faultCode, faultString);
		response = stockAuditResponse;

		return response;
	}

	@Override
	protected void updateCache(long requestId, BaseDTO input,
			BackendResponseEvent e) {
		// Only successful live responses get past this guard; failed, cached and sync-originated
		// events stop here.
		if (e == null || e.getStatus() != 1 ||
				e.isFromCache() || e.isFromSync())
			return;

		((StockAuditBackendResponseEvent) e)
				.getStockAudit();

	}

	@Override
	protected int getType() {
		return 2053;
	}

}
