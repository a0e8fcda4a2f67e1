/*
 * Sends a customer id and a token to the add-credit-card URL. Any reply that reaches
 * getResponseFromXml is reported as success with status 1 without reading its contents, while
 * error events come from getResponseEvent as SetExpressCheckoutBackendResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomerCreditCardDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import org.kxml.kdom.Element;

public class CustomerAddCreditCardResponseHandler extends BackendRequestResponseHandler {


    private static final String LOG_TAG = ConfirmExpressCheckoutRequestResponseHandler.class.getName();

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
        CustomerCreditCardDTO customerCreditCardDTO = (CustomerCreditCardDTO) dto;

        // Both values are appended as they are, without xmlEncodeString; the customer id goes only
        // in the body, since the URL is fixed.
        buffer.append("<customerId>").append(customerCreditCardDTO.getCustomerId()).append("</customerId>")
                .append("<jwtToken>").append(customerCreditCardDTO.getJWTToken()).append("</jwtToken>");

        requestContext.setUrl(getUrl("/api/device/customer/creditcard/add.html"));

        return buffer.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new SetExpressCheckoutBackendResponseEvent(status, errorCode, errorMessage, false);
    }

    /**
     * childElement and dto are ignored and setType is not called, so the event is built from
     * status 1 alone.
     */
    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        return new BackendResponseEvent(1);
    }
}
