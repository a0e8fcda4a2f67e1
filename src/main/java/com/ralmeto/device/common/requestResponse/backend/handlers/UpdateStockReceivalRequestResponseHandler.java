/*
 * Sends an update for one stock receival and turns the server reply into a
 * StockReceivalBackendResponseEvent. buildSubRequest writes the receival's product, quantity, unit
 * of measure, comment, supplier and status fields, plus one DefaultFilledForm block for each
 * filled form, and then points requestContext at URL_PATH. getResponseFromXml accepts only a
 * "stockReceival" child and builds its error events directly rather than through the fallback. The
 * fallback itself always returns an error event, and no cache is written.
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

/**
 * <p>Handles request to update a stock receival.</p>
 */
public class UpdateStockReceivalRequestResponseHandler	extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = UpdateStockReceivalRequestResponseHandler.class.getName();

	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
	{
		mC.getLogService().debug(LOG_TAG,"-> buildRequest");

		// dto must be a StockReceivalDTO, or this cast throws ClassCastException.
		StockReceivalDTO stockReceival = (StockReceivalDTO)dto;
		StringBuffer xml = new StringBuffer();

		// Flat fields are written in a fixed order. Only the comment and supplier name go through
		// xmlEncodeString; the other values are appended as they are.
		xml.append("<stockReceivalId>").append(stockReceival.getStockReceivalId()).append("</stockReceivalId>");
		xml.append("<stockTransferId>").append(stockReceival.getStockTransferId()).append("</stockTransferId>");
		xml.append("<pid>").append(stockReceival.getProductId()).append("</pid>");
		xml.append("<apiName>").append(stockReceival.getProductApiName()).append("</apiName>");
		xml.append("<receivedQty>").append(stockReceival.getReceivedQty()).append("</receivedQty>");
		xml.append("<receivedUomId>").append(stockReceival.getReceivedUomId()).append("</receivedUomId>");
		xml.append("<receivedUomQty>").append(stockReceival.getReceivedUomQty()).append("</receivedUomQty>");
		xml.append("<acceptedQty>").append(stockReceival.getAcceptedQty()).append("</acceptedQty>");
		xml.append("<acceptedUomId>").append(stockReceival.getAcceptedUomId()).append("</acceptedUomId>");
		xml.append("<acceptedUomQty>").append(stockReceival.getAcceptedUomQty()).append("</acceptedUomQty>");
		xml.append("<comments>").append(xmlEncodeString(stockReceival.getComment())).append("</comments>");
		xml.append("<supplier>").append(xmlEncodeString(stockReceival.getSupplierName())).append("</supplier>");
		xml.append("<statusId>").append(stockReceival.getStockReceivalStatusId()).append("</statusId>");

		// A null or empty form list emits no form block. Otherwise every filled form gets its own
		// DefaultFilledForm element, holding only the fields in its updated list.
		if (stockReceival.getDefaultFilledFormList() != null && stockReceival.getDefaultFilledFormList().size()>0){
			FilledFormDTO f;
			for(int j=0;j<stockReceival.getDefaultFilledFormList().size();j++){
				f = (FilledFormDTO)stockReceival.getDefaultFilledFormList().get(j);

				xml.append("<DefaultFilledForm>");
				xml.append("<filledFormId>");
				xml.append(f.getFilledFormId());
				xml.append("</filledFormId>");
				xml.append("<formHolderTypeId>");
				xml.append(f.getFormHolderType());
				xml.append("</formHolderTypeId>");
				xml.append("<formId>");
				xml.append(f.getFormId());
				xml.append("</formId>");
				if (f.getUpdatedFieldList() != null){
					for(int k=0;k<f.getUpdatedFieldList().size();k++){
						NameValueDTO nv = (NameValueDTO)f.getUpdatedFieldList().elementAt(k);
						xml.append("<field name=\"").append(xmlEncodeString(nv.getName())).append("\" value=\"").append(xmlEncodeString(nv.getValue()))
						.append("\"/>");
					}
				}
				xml.append("</DefaultFilledForm>");
			}
		}

		// URL_PATH is the static constant declared at the end of the class. Setting it here is a
		// side effect the caller relies on.
		requestContext.setUrl(getUrl(URL_PATH));
		return xml.toString();

	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		// Unlike the other two handlers, the type is passed in the constructor, so error events
		// also carry it.
		return new StockReceivalBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		new Vector();
		// Both checks return status 2 with code 16 directly, with no cache lookup, and each has
		// its own message.
		if(childElement == null)
		{
			return new StockReceivalBackendResponseEvent(getType(), 2, 16, "childElement is null",false);
		}

		if(!childElement.getName().equals("stockReceival"))
		{
			return new StockReceivalBackendResponseEvent(	getType(),2, 16, "name is not \"stockReceival\"",false);
		}

		// The event carries the receival parsed from the reply, not the dto that was sent.
		StockReceivalDTO currentStockReceival = XmlParsingUtil.parseStockReceival(childElement, xmlProcessor);

		StockReceivalBackendResponseEvent event = new  StockReceivalBackendResponseEvent(1);
		event.setType(getType());
		event.setStockReceivalDTO(currentStockReceival);
		return event;

	}
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage)
	{
		// Every status and error code maps to a plain error event, so no offline copy is kept.
		return (StockReceivalBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);
	}

	@Override
	public String getChildElementName()
	{
		return "stockReceival";
	}
	protected int getType()
	{
		// Stamped onto success events via setType and onto error events through getResponseEvent.
		return 1630;
	}
	protected String getRequestElementName()
	{
		// The request element name differs from the "stockReceival" name expected in the reply.
		return "updateStockReceival";
	}
	private static final String URL_PATH = "/api/device/product/inventory/receival/update.html";
}
