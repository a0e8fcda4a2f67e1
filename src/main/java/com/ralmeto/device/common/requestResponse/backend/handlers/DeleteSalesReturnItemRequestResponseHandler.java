/*
 * Deletes one item line from a sales return on the backend and stores the updated return sent back
 * in the reply. buildSubRequest sends the return's header fields, the product id passed in as the
 * handler id, and the invoice item id to remove, all to the v2 deleteReturnItem path.
 * getResponseFromXml parses a salesReturn child into a SalesOrderReturnBackendResponseEvent with
 * status 1, and updateCache saves that parsed return in the mobile cache. A missing or misnamed
 * child is routed to the inherited getResponseFromCacheOrReturnError with status 2 and error code
 * 16.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ReturnItemDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class DeleteSalesReturnItemRequestResponseHandler extends BackendRequestResponseHandler {
    private static final String LOG_TAG =
            DeleteSalesReturnItemRequestResponseHandler.class.getName();

    /**
     * The dto must be a SalesOrderReturnDTO with a customer set, because
     * getCustomer().getCustomerId() is dereferenced without a check.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long productId) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();

        SalesOrderDTO requestData = (SalesOrderDTO) dto;
        SalesOrderReturnDTO salesReturn = (SalesOrderReturnDTO) dto;

        sb.append("<salesReturnId>").append(salesReturn.getSalesOrderReturnId()).append(
                "</salesReturnId>");
        sb.append("<cStatusId>").append(salesReturn.getCustomStatusId()).append(
                "</cStatusId>");
        sb.append("<customerId>").append(salesReturn.getCustomer().getCustomerId()).append(
                "</customerId>");
        sb.append("<paymentTypeId>").append(salesReturn.getPaymentTypeId()).append(
                "</paymentTypeId>");
        sb.append("<paidAmount>").append(salesReturn.getPaidAmount()).append(
                "</paidAmount>");
        sb.append("<productId>").append(productId).append("</productId>");
        // A pending new line item takes precedence: its invoice item id is sent and the return
        // item list is never consulted.
        if(salesReturn.getNewLineItem() != null) {
            sb.append("<invoiceItemId>").append(
                    salesReturn.getNewLineItem().getInvoiceItemId()).append("</invoiceItemId>");
        }else {
            // Use the first unsaved return item of this product
            Vector returnItems = salesReturn.getReturnItemList();
            if(returnItems != null) {
                for (int j = 0; j < returnItems.size(); j++) {
                    ReturnItemDTO returnItem = (ReturnItemDTO) returnItems.elementAt(j);
                    // Example: the items are (product 5, return item id 10) and (product 5, id 0,
                    // invoice item 77), and productId is 5. The first is skipped because its id is
                    // above 0, so 77 is sent. If nothing matches or the list is null, the body has
                    // no invoiceItemId element.
                    if( (returnItem.getProductId() == productId) && (returnItem.getReturnItemId() <= 0)){
                        sb.append("<invoiceItemId>").append(
                                returnItem.getInvoiceItemId()).append("</invoiceItemId>");
                        break;
                    }
                }
            }
        }

        requestContext.setUrl(getUrl("/api/device/salesReturn/v2/deleteReturnItem.html"));
        return sb.toString();
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long productId, BaseDTO dto,
            GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(productId, dto,
                    2, 16,
                    "childElement is null");
        }

        if (!childElement.getName().equals(getChildElementName())) {
            return getResponseFromCacheOrReturnError(productId, dto,
                    2, 16,
                    "name is not \"wo\"");
        }

        // Only a child named salesReturn reaches here. Its parsed return becomes the event
        // payload, with status 1 and type 1629.
        SalesOrderReturnDTO salesReturn =
                XmlParsingUtil.parseSalesOrderReturn(childElement, xmlProcessor);
        SalesOrderReturnBackendResponseEvent rsp =
                new SalesOrderReturnBackendResponseEvent(1);
        rsp.setType(getType());

        rsp.setSalesOrderReturn(salesReturn);
        return rsp;
    }

    /**
     * Wraps status, code and message in a SalesOrderReturnBackendResponseEvent, the same event
     * class that success returns.
     */
    protected BackendResponseEvent getResponseEvent(int status, int errorCode,
            String errorMessage) {
        SalesOrderReturnBackendResponseEvent rsp =
                new SalesOrderReturnBackendResponseEvent(status, errorCode, errorMessage, false);
        return rsp;
    }

    @Override
    protected String getRequestElementName() {
        return "deleteReturnItem";
    }

    @Override
    protected int getType() {
        return 1629;
    }

    /**
     * Only a live backend success is saved: status 1, and neither from cache nor from sync. The
     * cast assumes such an event is the SalesOrderReturnBackendResponseEvent built by
     * getResponseFromXml. A save that throws is ignored, and the response stays as it was.
     */
    @Override
    protected void updateCache(long productId, BaseDTO dto, BackendResponseEvent responseEvent) {
        if (responseEvent != null && responseEvent.getStatus() == 1
                && !responseEvent.isFromCache() && !responseEvent.isFromSync()) {
            SalesOrderReturnDTO salesReturn =
                    ((SalesOrderReturnBackendResponseEvent) responseEvent).getSalesOrderReturn();
            try {
                mC.getMobiCacheService().saveSalesOrderReturn(salesReturn);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public String getChildElementName() {
        return "salesReturn";
    }

}
