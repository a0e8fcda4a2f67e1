/*
 * Sends a sales return to the backend for checkout and turns the reply into a
 * SalesOrderReturnBackendResponseEvent, falling back to the local cache when the call fails on the
 * network. buildSubRequest serializes the return, its items and its optional custom form, and sets
 * the checkout URL on the request context. getResponseFromXml parses the salesReturn reply
 * element. On a network error, getResponseFromCacheOrReturnError flags the return, saves it
 * locally and answers with a status-1 event marked fromCache. updateCache saves only replies not
 * marked fromCache, so the offline copy is not saved twice.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.ReturnItemDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class CheckoutSalesReturnRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = CheckoutSalesReturnRequestResponseHandler.class.getName();

    /**
     * The reply child and the request element share the name salesReturn; getResponseFromXml
     * rejects a reply child with any other name.
     */
    @Override
    public String getChildElementName() {
        return "salesReturn";
    }

    @Override
    protected String getRequestElementName() {
        return "salesReturn";
    }

    @Override
    protected int getType() {
        return 1629;
    }

    /**
     * Casts dto to SalesOrderReturnDTO, so any other DTO type fails with a ClassCastException
     * before anything is built.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer buffer = new StringBuffer();
        SalesOrderReturnDTO salesOrderReturnDTO = (SalesOrderReturnDTO) dto;
        // Ids, amounts and other numeric values are appended as they are; only the free-text item
        // and form values below go through xmlEncodeString.
        buffer.append("<salesReturnId>").append(salesOrderReturnDTO.getSalesOrderReturnId()).append("</salesReturnId>");
        buffer.append("<salesOrderId>").append(salesOrderReturnDTO.getSalesOrderId()).append("</salesOrderId>");
        buffer.append("<cStatusId>").append(salesOrderReturnDTO.getCustomStatusId()).append("</cStatusId>");
        // With no customer attached, the customerId element is left out entirely rather than sent
        // empty.
        if (salesOrderReturnDTO.getCustomer() != null) {
            buffer.append("<customerId>").append(salesOrderReturnDTO.getCustomer().getCustomerId()).append("</customerId>");
        }

        buffer.append("<paymentTypeId>").append(salesOrderReturnDTO.getPaymentTypeId()).append("</paymentTypeId>");
        buffer.append("<paidAmount>").append(salesOrderReturnDTO.getPaidAmount()).append("</paidAmount>");

        // The itemList wrapper is always written, so a null or empty item list still sends an
        // empty itemList element.
        buffer.append("<itemList>");
        Vector returnItemList = salesOrderReturnDTO.getReturnItemList();
        if (returnItemList != null) {
            for (int i = 0; i < returnItemList.size(); i++) {

                ReturnItemDTO item = (ReturnItemDTO) returnItemList.elementAt(i);
                // Each return item becomes one self-closing element with attributes. For productId
                // 7, two units and updateStock true, it carries productId="7", updateStock="Y" and
                // qty="2", and the doubled spaces between attributes are allowed by XML.
                buffer.append("<item ");
                buffer.append(" productId=\"");
                buffer.append(item.getProductId());
                buffer.append("\" ");
                buffer.append(" serialNumbers=\"");
                buffer.append(xmlEncodeString(item.getSerialNumbers()));
                buffer.append("\" ");
                buffer.append(" comments=\"");
                buffer.append(xmlEncodeString(item.getComments()));
                buffer.append("\" ");
                buffer.append(" invoiceItemId=\"");
                buffer.append(item.getInvoiceItemId());
                buffer.append("\" ");
                buffer.append(" returnItemId=\"");
                buffer.append(item.getReturnItemId());
                buffer.append("\" ");
                buffer.append(" updateStock=\"");
                buffer.append(item.isUpdateStock() ? "Y" : "N");
                buffer.append("\" ");
                buffer.append(" qty=\"");
                buffer.append(item.getQuantity());
                buffer.append("\" ");
                buffer.append("/>");
            }
        }
        buffer.append("</itemList>");

        // The DefaultFilledForm block is sent only when custom fields exist. Its three form ids
        // are always included, and one field element follows for each entry in the updated field
        // list, with names and values encoded.
        if (salesOrderReturnDTO.getCustomFields() != null) {
            FilledFormDTO customFieldsDTO = salesOrderReturnDTO.getCustomFields();
            buffer.append("<DefaultFilledForm>");

            buffer.append("<filledFormId>").append(customFieldsDTO.getFilledFormId()).append("</filledFormId>");
            buffer.append("<formHolderTypeId>").append(customFieldsDTO.getFormHolderType()).append("</formHolderTypeId>");
            buffer.append("<formId>").append(customFieldsDTO.getFormId()).append("</formId>");
            if (customFieldsDTO.getUpdatedFieldList() != null) {
                for (int j = 0; j < customFieldsDTO.getUpdatedFieldList().size(); j++) {
                    NameValueDTO item = (NameValueDTO) customFieldsDTO.getUpdatedFieldList().elementAt(j);
                    buffer.append("<field ");
                    buffer.append("name=\"");
                    buffer.append(xmlEncodeString(item.getName()));
                    buffer.append("\" value=\"");
                    buffer.append(xmlEncodeString(item.getValue()));
                    buffer.append("\"");
                    buffer.append("/>");
                }
            }
            buffer.append("</DefaultFilledForm>");
        }
        // The URL is set on requestContext as a side effect; the returned string carries only the
        // inner elements built above.
        requestContext.setUrl(getUrl("/api/device/salesReturn/v2/checkout.html"));

        return buffer.toString();
    }

    /**
     * A null child, or one not named salesReturn, is passed to getResponseFromCacheOrReturnError
     * with status 2 and error code 16, so these failures take the same path as any other error.
     */
    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        if (childElement == null) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
        }
        if (!childElement.getName().equals("salesReturn")) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
        }

        SalesOrderReturnDTO salesOrderReturnDTO = XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);

        // A parsed reply always yields status 1, the status updateCache requires before saving the
        // returned copy.
        SalesOrderReturnBackendResponseEvent event = new SalesOrderReturnBackendResponseEvent(1);
        event.setType(getType());
        event.setSalesOrderReturn(salesOrderReturnDTO);
        return event;
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new SalesOrderReturnBackendResponseEvent(status, errorCode, errorMessage, false);
    }

    /**
     * Only a non-1 status whose error code isNetworkError accepts leads to the cache; every other
     * case returns the error event from getResponseEvent. The DTO passed in is changed itself, not
     * a copy.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {

        SalesOrderReturnDTO salesOrderReturnDTO;
        SalesOrderReturnBackendResponseEvent event = null;
        if (status != 1 && isNetworkError(errorCode)) {

            salesOrderReturnDTO = (SalesOrderReturnDTO) dto;
            salesOrderReturnDTO.setCheckout(true);

            // A return not yet known to the backend gets a temporary id derived from its hash
            if (salesOrderReturnDTO.getSalesOrderReturnId() <= 0) {
                int originalId = salesOrderReturnDTO.getHashCodeForId();
                // For example, 42 and -42 both give Long.MAX_VALUE - 42, and 0 gives
                // Long.MAX_VALUE. Any int lands within 2^31 of Long.MAX_VALUE, so the id is always
                // positive and this branch does not run again for the same return.
                salesOrderReturnDTO.setSalesOrderReturnId(originalId > 0 ? Long.MAX_VALUE - originalId : Long.MAX_VALUE + originalId);
            }

            salesOrderReturnDTO.setNeedToSync(true);
            try {
                // If the save throws, event is still null and the caller gets the original error
                // event instead of a cached success.
                mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturnDTO);
                event = new SalesOrderReturnBackendResponseEvent(1);
            } catch (Exception e) {
                return event == null ? (SalesOrderReturnBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage) : event;
            }

            try {
                event.setSalesOrderReturn(salesOrderReturnDTO);
                // fromCache set here makes updateCache skip this event, since the return was
                // already saved above.
                event.setFromCache(true);
                event.setFromSync(true);
            } catch (Exception e) {
            }
        }
        return event == null ? (SalesOrderReturnBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage) : event;
    }

    /**
     * Saves the server's copy only for status-1 events not marked fromCache; a null event or any
     * other status leaves the cache untouched.
     */
    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache()) {
            SalesOrderReturnDTO salesOrderReturnDTO = ((SalesOrderReturnBackendResponseEvent) responseEvent).getSalesOrderReturn();

            try {
                // A failed save is printed and swallowed, so it never changes the response event.
                mC.getMobiCacheService().saveSalesOrderReturn(salesOrderReturnDTO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
