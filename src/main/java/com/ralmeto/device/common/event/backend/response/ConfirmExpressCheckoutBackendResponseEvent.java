/*
 * Event for the reply to an express checkout confirmation, always of type 1170. It carries a
 * ConfirmExpressCheckoutDTO that is set after construction, and its four constructors cover status
 * only, cache flag only, both, or full error data.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.billing.ConfirmExpressCheckoutDTO;

public class ConfirmExpressCheckoutBackendResponseEvent  extends  BackendResponseEvent{

    /**
     * Null until setConfirmExpressCheckoutDTO is called.
     */
    private ConfirmExpressCheckoutDTO confirmExpressCheckoutDTO;


    public ConfirmExpressCheckoutBackendResponseEvent(int status) {
        super(1170, status, false);
    }

    /**
     * Gives no status, so the base class uses status 1.
     */
    public ConfirmExpressCheckoutBackendResponseEvent(boolean fromCache) {
        super(1170, fromCache);
    }


    public ConfirmExpressCheckoutBackendResponseEvent(int status, boolean fromCache) {
        super(1170, status, fromCache);
    }

    /**
     * Unlike most classes here, the error constructor also fixes the type at 1170 instead of
     * taking it as an argument.
     */
    public ConfirmExpressCheckoutBackendResponseEvent(int status, int errorCode, String errorDetails, boolean fromCache) {
        super(1170, status, errorCode, errorDetails, fromCache);
    }

    public ConfirmExpressCheckoutDTO getConfirmExpressCheckoutDTO() {
        return confirmExpressCheckoutDTO;
    }

    public void setConfirmExpressCheckoutDTO(ConfirmExpressCheckoutDTO confirmExpressCheckoutDTO) {
        this.confirmExpressCheckoutDTO = confirmExpressCheckoutDTO;
    }
}
