/*
 * Sends a new stock receival to the backend and turns the reply into a
 * StockReceivalBackendResponseEvent. buildSubRequest writes the receival's quantities, unit ids,
 * comment, supplier, status and warehouse as XML elements, adds one block per default filled form
 * with its updated fields, and points the request context at the add URL. getResponseFromXml
 * accepts only a child element named stockReceival and hands it to XmlParsingUtil.
 * getResponseFromCacheOrReturnError reads no cache here: it only builds an error event through
 * getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.StockReceivalDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockReceivalBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddStockReceivalRequestResponseHandler extends BackendRequestResponseHandler {

	/**
	 * Relative path handed to getUrl when the request is built.
	 */
	private static final String URL_PATH = "/api/device/product/inventory/receival/add.html";
	private final static String LOG_TAG = AddStockReceivalRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StockReceivalDTO stockReceivalDTO = (StockReceivalDTO) dto;

		// Only the comment, the supplier name and the form field names and values pass through
		// xmlEncodeString; ids and quantities are appended in their plain string form.
		StringBuffer sb = new StringBuffer();
		sb.append("<pid>");
		sb.append(stockReceivalDTO.getProductId());
		sb.append("</pid>");
		
		sb.append("<apiName>");
		sb.append(stockReceivalDTO.getProductApiName());
		sb.append("</apiName>");
				
		sb.append("<receivedQty>");
		sb.append(stockReceivalDTO.getReceivedQty());
		sb.append("</receivedQty>");

		sb.append("<receivedUomId>");
		sb.append(stockReceivalDTO.getReceivedUomId());
		sb.append("</receivedUomId>");

		sb.append("<receivedUomQty>");
		sb.append(stockReceivalDTO.getReceivedUomQty());
		sb.append("</receivedUomQty>");

		sb.append("<acceptedQty>");
		sb.append(stockReceivalDTO.getAcceptedQty());
		sb.append("</acceptedQty>");
		
		sb.append("<acceptedUomId>");
		sb.append(stockReceivalDTO.getAcceptedUomId());
		sb.append("</acceptedUomId>");

		sb.append("<acceptedUomQty>");
		sb.append(stockReceivalDTO.getAcceptedUomQty());
		sb.append("</acceptedUomQty>");
		
		sb.append("<comments>");
		sb.append(xmlEncodeString(stockReceivalDTO.getComment()));
		sb.append("</comments>");
		
		sb.append("<supplier>");
		sb.append(xmlEncodeString(stockReceivalDTO.getSupplierName()));
		sb.append("</supplier>");
		
		sb.append("<statusId>");
		sb.append(stockReceivalDTO.getStockReceivalStatusId());
		sb.append("</statusId>");
		
		sb.append("<warehouseId>");
		sb.append(stockReceivalDTO.getWarehouseId());
		sb.append("</warehouseId>");

		// The null and size check skips the whole block, so a receival without forms sends no
		// DefaultFilledForm element at all.
		if (stockReceivalDTO.getDefaultFilledFormList() != null && stockReceivalDTO.getDefaultFilledFormList().size() > 0) {
			for (int i = 0; i < stockReceivalDTO.getDefaultFilledFormList().size(); i++) {
				// Each list entry is cast, so an entry that is not a FilledFormDTO throws
				// ClassCastException while the body is being built.
				FilledFormDTO filledFormDTO = (FilledFormDTO) stockReceivalDTO.getDefaultFilledFormList().get(i);
				sb.append("<DefaultFilledForm>");
				sb.append("<filledFormId>");
				sb.append(filledFormDTO.getFilledFormId());
				sb.append("</filledFormId>");
				sb.append("<formHolderTypeId>");
				sb.append(filledFormDTO.getFormHolderType());
				sb.append("</formHolderTypeId>");
				sb.append("<formId>");
				sb.append(filledFormDTO.getFormId());
				sb.append("</formId>");
				// A form whose updated field list is null still sends its id elements, just with
				// no field children.
				if (filledFormDTO.getUpdatedFieldList() != null) {
					for (int j = 0; j < filledFormDTO.getUpdatedFieldList().size(); j++) {
						NameValueDTO fieldData = (NameValueDTO) filledFormDTO.getUpdatedFieldList().elementAt(j);
						// Name and value are written inside double-quoted attributes, which is why
						// both are encoded.
						sb.append("<field name=\"");
						sb.append(xmlEncodeString(fieldData.getName()));
						sb.append("\" value=\"");
						sb.append(xmlEncodeString(fieldData.getValue()));
						sb.append("\"/>");
					}
				}
				sb.append("</DefaultFilledForm>");
			}
		}

		// The URL is set on the request context as a side effect; the returned string is only the
		// body fragment.
		requestContext.setUrl(getUrl(URL_PATH));
		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new StockReceivalBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		Vector stockReceivals = new Vector();
		// A missing child element, or one with another name, yields an error event with status 2
		// and error code 16 instead of being parsed.
		if (childElement == null) {
			return new StockReceivalBackendResponseEvent(getType(), 2, 16,
					"childElement is null", false);
		}

		if (!childElement.getName().equals("stockReceival")) {
			return new StockReceivalBackendResponseEvent(getType(), 2, 16,
					"name is not \"stockReceival\"", false);
		}

		StockReceivalDTO stockReceivalDTO = XmlParsingUtil.parseStockReceival(childElement, xmlProcessor);
		// Success event with status 1; its type is set separately because this constructor takes
		// only the status.
		StockReceivalBackendResponseEvent event = new StockReceivalBackendResponseEvent(1);
		event.setType(getType());
		event.setStockReceivalDTO(stockReceivalDTO);
		return event;
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		// The cast holds because getResponseEvent above always builds a
		// StockReceivalBackendResponseEvent; a subclass returning another event type from it would
		// make this throw.
		StockReceivalBackendResponseEvent event = (StockReceivalBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		return event;
	}

	@Override
	public String getChildElementName() {
		// Must match the name that getResponseFromXml checks before parsing.
		return "stockReceival";
	}

	@Override
	protected String getRequestElementName() {
		return "addStockReceival";
	}

	@Override
	protected int getType() {
		// Every event this handler builds is stamped with this code through getType.
		return 1630;
	}

}
