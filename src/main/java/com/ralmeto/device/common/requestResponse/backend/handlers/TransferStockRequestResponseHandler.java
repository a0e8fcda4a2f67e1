/*
 * Builds the XML request body for a stock transfer and turns the backend's reply into a stock
 * transfer response event. buildSubRequest writes the transfer fields and any default filled
 * forms, and also sets the request URL on the context. getResponseFromXml rejects a missing or
 * wrongly named reply element with an error event; otherwise it parses the element into a DTO
 * carried by a success event. Errors and cache lookups both yield an event holding only status,
 * error code and message.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.StockTransferDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockTransferBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class TransferStockRequestResponseHandler extends BackendRequestResponseHandler
{
    /**
     * Relative path that getUrl turns into the full URL in buildSubRequest.
     */
    private static final String URL_PATH = "/api/device/product/inventory/transfer.html";
    private static final String LOG_TAG = TransferStockRequestResponseHandler.class.getName();

    @Override
    protected String buildSubRequest(final RequestContext requestContext,
                                     final String tokenId,
                                     final BaseDTO dto,
                                     final long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        
        // The cast throws ClassCastException if the caller passes any DTO other than
        // StockTransferDTO.
        final StockTransferDTO stockTransferDTO = (StockTransferDTO) dto;

        StringBuffer xmlRequest = new StringBuffer();
        // Only the API name, the comment and form field names and values go through
        // xmlEncodeString; ids, quantities and the multiplier are appended in their plain string
        // form.
        xmlRequest.append("<pid>").append(stockTransferDTO.getProductId()).append("</pid>");
        xmlRequest.append("<apiName>").append(xmlEncodeString(stockTransferDTO.getProductApiName())).append("</apiName>");
        xmlRequest.append("<transferQty>").append(stockTransferDTO.getQty()).append("</transferQty>");
        xmlRequest.append("<transferUomId>").append(stockTransferDTO.getUomId()).append("</transferUomId>");
        xmlRequest.append("<transferUomQty>").append(stockTransferDTO.getUomQty()).append("</transferUomQty>");
        xmlRequest.append("<transferMultiplier>").append(stockTransferDTO.getMultiplier()).append("</transferMultiplier>");
        xmlRequest.append("<toClientId>").append(stockTransferDTO.getToClientId()).append("</toClientId>");
        xmlRequest.append("<comment>").append(xmlEncodeString(stockTransferDTO.getComment())).append("</comment>");

        // A null or empty list adds no DefaultFilledForm elements. Otherwise each form becomes one
        // DefaultFilledForm element with its three ids, so two forms give two such elements.
        if (stockTransferDTO.getDefaultFilledFormList() != null && stockTransferDTO.getDefaultFilledFormList().size() > 0)
        {
            for (int icounter = 0; icounter < stockTransferDTO.getDefaultFilledFormList().size(); icounter++)
            {
                final FilledFormDTO defaultFilledForm = stockTransferDTO.getDefaultFilledFormList().get(icounter);
                xmlRequest.append("<DefaultFilledForm>");
                xmlRequest.append("<filledFormId>").append(defaultFilledForm.getFilledFormId()).append("</filledFormId>");
                xmlRequest.append("<formHolderTypeId>").append(defaultFilledForm.getFormHolderType()).append("</formHolderTypeId>");
                xmlRequest.append("<formId>").append(defaultFilledForm.getFormId()).append("</formId>");
                // A null field list leaves the form element with just its ids; otherwise each
                // name/value pair adds one self-closing field element, so a form with three
                // updated fields gets three.
                if (defaultFilledForm.getUpdatedFieldList() != null)
                {
                    for (int jcounter = 0; jcounter < defaultFilledForm.getUpdatedFieldList().size(); jcounter++)
                    {
                        final NameValueDTO updatedField = (NameValueDTO)defaultFilledForm.getUpdatedFieldList().elementAt(jcounter);
                        xmlRequest.append("<field name=\"").append(xmlEncodeString(updatedField.getName())).append("\" value=\"").append(xmlEncodeString(updatedField.getValue())).append("\"/>");
                    }
                }
                xmlRequest.append("</DefaultFilledForm>");
            }
        }
        // Setting the URL here is a side effect on the shared context, so the request must not be
        // sent before this method has run.
        requestContext.setUrl(getUrl(URL_PATH));
        return xmlRequest.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(final int status, final int errorCode, final String errorMessage)
    {
        // Every event built here carries this handler's type and false as its last argument.
        return new StockTransferBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(final long id,
                                                      final BaseDTO dto,
                                                      final GlobalXmlBackendResponseProcessor xmlProcessor,
                                                      final Element childElement)
    {
        Vector<Element> elements = new Vector<Element>();

        // A null element and a misnamed element both give status 2 with error code 16; only the
        // message differs.
        if (childElement == null) {
            return new StockTransferBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        }

        // The accepted name is the same string getChildElementName returns.
        if (!childElement.getName().equals("stockTransfer")) {
            return new StockTransferBackendResponseEvent(getType(), 2, 16, "name is not \"product\"", false);
        }

        final StockTransferDTO stockTransferDTO = XmlParsingUtil.parseStockTransfer(childElement, xmlProcessor);
        // The single-argument constructor is given status 1 for success, and the type is set
        // separately so it matches getType.
        final StockTransferBackendResponseEvent orderBackendResponseEvent = new StockTransferBackendResponseEvent(1);
        orderBackendResponseEvent.setType(getType());
        orderBackendResponseEvent.setStockTransferDTO(stockTransferDTO);
        return orderBackendResponseEvent;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(final long id,
                                                                     final BaseDTO dto,
                                                                     final int status,
                                                                     final int errorCode,
                                                                     final String errorMessage)
    {
        // No cache is read. The result is always the plain error event built from the given
        // status, code and message.
        return (StockTransferBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
    }

    @Override
    public String getChildElementName() {
        return "stockTransfer";
    }

    @Override
    protected String getRequestElementName() {
        return "transferStock";
    }

    /**
     * Type code stamped on every event this handler creates.
     */
    @Override
    protected int getType() {
        return 1630;
    }
}
