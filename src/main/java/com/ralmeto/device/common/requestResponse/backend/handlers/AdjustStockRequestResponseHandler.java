/*
 * Sends a stock adjustment for one product and caches the product the server returns.
 * buildSubRequest writes the from and to quantities, units, multipliers, comment and reason of a
 * StockAdjustmentDTO as flat tags and sets the URL. getResponseFromXml parses a product element
 * into a status-1 ProductBackendResponseEvent, and updateCache saves that product only when the
 * event succeeded and did not come from the cache. Failures come back directly as error events,
 * with no offline fallback.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.StockAdjustmentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AdjustStockRequestResponseHandler extends
		BackendRequestResponseHandler {
	private static final String LOG_TAG = AdjustStockRequestResponseHandler.class
			.getName();
	private static final String URL_PATH = "/api/device/product/inventory/adjust.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId,
			BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// Only the comment is XML-encoded; the API name and the numeric values are appended as
		// they are.
		StockAdjustmentDTO stockAdjustDTO = (StockAdjustmentDTO) dto;	
		StringBuffer sb = new StringBuffer();
		sb.append("<pid>").append(stockAdjustDTO.getProductId()).append("</pid>");
		sb.append("<apiName>").append(stockAdjustDTO.getProductApiName()).append("</apiName>");
		sb.append("<fromQty>").append(stockAdjustDTO.getFromQty()).append("</fromQty>");
		sb.append("<fromUomId>").append(stockAdjustDTO.getFromUomId()).append("</fromUomId>");
		sb.append("<fromUomQty>").append(stockAdjustDTO.getFromUomQty()).append("</fromUomQty>");
		sb.append("<fromMultiplier>").append(stockAdjustDTO.getFromMultiplier()).append("</fromMultiplier>");
		sb.append("<toQty>").append(stockAdjustDTO.getToQty()).append("</toQty>");
		sb.append("<toUomId>").append(stockAdjustDTO.getToUomId()).append("</toUomId>");
		sb.append("<toUomQty>").append(stockAdjustDTO.getToUomQty()).append("</toUomQty>");
		sb.append("<toMultiplier>").append(stockAdjustDTO.getToMultiplier()).append("</toMultiplier>");
		sb.append("<comment>").append(xmlEncodeString(stockAdjustDTO.getComment())).append("</comment>");
		sb.append("<stockReason>").append(stockAdjustDTO.getStockReason()).append("</stockReason>");
		requestContext.setUrl(getUrl(URL_PATH));
		return sb.toString();
	}

	@Override
	protected String getRequestElementName() {
		return "adjustStock";
	}

	@Override
	protected int getType() {
		return 1630;
	}

	/**
	 * A missing or misnamed child gives a status-2 event with error code 16; otherwise the product
	 * parsed by XmlParsingUtil.parseProduct is attached to a status-1 event.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		BackendResponseEvent ev = null;
		Vector itemList = new Vector();
		if (childElement == null) {
			return new ProductBackendResponseEvent(getType(), 2, 16,
					"childElement is null", false);
		}
		if (!childElement.getName().equals("product")) {
			return new ProductBackendResponseEvent(getType(), 2, 16,
					"name is not \"product\"", false);
		} else {
			ProductDTO product = XmlParsingUtil
					.parseProduct(xmlProcessor, childElement);
			ev = new ProductBackendResponseEvent(1);
			ev.setType(getType());
			((ProductBackendResponseEvent) ev).setProduct(product);
		}
		return ev;
	}

	/**
	 * No cache lookup happens here: every failure becomes a plain ProductBackendResponseEvent
	 * built by getResponseEvent.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
			BaseDTO dto, int status, int errorCode, String errorMessage) {
		return (ProductBackendResponseEvent) getResponseEvent(status, errorCode,
				errorMessage);
	}

	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		// A null event is treated as not from cache but is then excluded by the null check, so
		// nothing is saved. Exceptions from saveProduct are swallowed.
		boolean isFromCache = (responseEvent != null) ? responseEvent.isFromCache() : false;
		if (responseEvent != null && responseEvent.getStatus() == 1
				&& !isFromCache) {
			ProductBackendResponseEvent pev = (ProductBackendResponseEvent) responseEvent;
			try {
				mC.getMobiCacheService().saveProduct(pev.getProduct());
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Matches the element name tested in getResponseFromXml.
	 */
	@Override
	public String getChildElementName() {
		return "product";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,
			String errorMessage) {
		return new ProductBackendResponseEvent(getType(), status, errorCode, errorMessage,
				false);
	}
}
