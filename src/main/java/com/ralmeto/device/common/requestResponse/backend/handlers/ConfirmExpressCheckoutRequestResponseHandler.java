/*
 * Confirms an express checkout for a work order. The token, payer id and IMEI go to a URL built
 * from the work order id, and the reply's ack and transactionId are copied into a
 * ConfirmExpressCheckoutDTO carried by a ConfirmExpressCheckoutBackendResponseEvent. Errors built
 * by getResponseEvent use SetExpressCheckoutBackendResponseEvent instead, so receivers of this
 * request see two event classes depending on the outcome.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.billing.ConfirmExpressCheckoutDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ConfirmExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class ConfirmExpressCheckoutRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = ConfirmExpressCheckoutRequestResponseHandler.class.getName();

    /**
     * getResponseFromXml requires the same name of the reply child.
     */
    @Override
    protected String getRequestElementName() {
        return "confirmExpCheckout";
    }

    @Override
    protected int getType() {
        return 1170;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer buffer = new StringBuffer();
        ConfirmExpressCheckoutDTO confirmExpressCheckoutDTO = (ConfirmExpressCheckoutDTO) dto;

        // These values are appended as they are, without xmlEncodeString.
        buffer.append("<token>").append(confirmExpressCheckoutDTO.getToken()).append("</token>")
                .append("<payerId>").append(confirmExpressCheckoutDTO.getPayerID()).append("</payerId>")
                .append("<imei>").append(confirmExpressCheckoutDTO.getImei()).append("</imei>");

        // The work order id appears only in the URL path, not in the body.
        requestContext.setUrl(getUrl("/api/device/workOrder/" + confirmExpressCheckoutDTO.getWorkOrderId() + "/paypal/confirmExpressCheckout.html"));

        return buffer.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new SetExpressCheckoutBackendResponseEvent(status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        // The DTO is created before the checks; on the two error returns it is dropped.
        ConfirmExpressCheckoutDTO confirmExpressCheckoutDTO = new ConfirmExpressCheckoutDTO();
        if (childElement == null) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
        }
        if (!childElement.getName().equals("confirmExpCheckout")) {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"confirmExpCheckout\"");
        }
        Element grandChunk;

        // Only element children named ack or transactionId are read; any other child is skipped,
        // and a missing one leaves that field unset. If a name repeats, the setter runs once per
        // occurrence.
        int childCount = childElement.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // node type 4 is an element node
            if (childElement.getType(i) == 4) {
                grandChunk = (Element) childElement.getChild(i);
                if (grandChunk != null) {
                    if (grandChunk.getName().equals("ack")) {
                        confirmExpressCheckoutDTO.setAck(xmlProcessor.getStringValue(grandChunk, ""));
                    } else if (grandChunk.getName().equals("transactionId")) {
                        confirmExpressCheckoutDTO.setTransactionId(xmlProcessor.getStringValue(grandChunk, ""));
                    }
                }
            }
        }

        // Status 1 is set whatever the ack value says; the ack text is passed on unchecked.
        ConfirmExpressCheckoutBackendResponseEvent event = new ConfirmExpressCheckoutBackendResponseEvent(1);
        event.setConfirmExpressCheckoutDTO(confirmExpressCheckoutDTO);
        return event;
    }
}
