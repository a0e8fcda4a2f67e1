/*
 * Carries a CustomerSettingsDTO in a reply of type 1604, the same type number that
 * ClientSettingsBackendResponseEvent uses. The setter comes before the constructors in the source,
 * but the settings object is still attached after construction.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.CustomerSettingsDTO;

public class CustomerSettingsBackendResponseEvent extends BackendResponseEvent {

    /**
     * Null until setCustomerSettingsDTO is called; no constructor takes it.
     */
    private CustomerSettingsDTO customerSettingsDTO;

    public void setCustomerSettingsDTO(CustomerSettingsDTO customerSettingsDTO) {
        this.customerSettingsDTO = customerSettingsDTO;
    }

    public CustomerSettingsDTO getCustomerSettingsDTO() {
        return customerSettingsDTO;
    }

    public CustomerSettingsBackendResponseEvent(int status) {
        super(1604, status, false);
    }

    public CustomerSettingsBackendResponseEvent(int status, boolean fromCache) {
        super(1604, status, fromCache);
    }

    /**
     * Error form: the type, code and details all come from the caller.
     */
    public CustomerSettingsBackendResponseEvent(int type, int status, int errorCode, String errorDetails,
                                                boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

}
