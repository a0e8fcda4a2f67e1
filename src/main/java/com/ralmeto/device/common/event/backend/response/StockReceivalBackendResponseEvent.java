/*
 * Carries one StockReceivalDTO from a backend response. The one- and two-argument constructors fix
 * the type at 1630, with the status-only form sending fromCache as false. The five-argument
 * constructor forwards a caller-supplied type together with error code and details.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.StockReceivalDTO;

public class StockReceivalBackendResponseEvent extends BackendResponseEvent {

    /**
     * Protected, so subclasses can reach it directly as well as through getStockReceivalDTO and
     * setStockReceivalDTO; null until it is set.
     */
    protected StockReceivalDTO stockReceivalDTO;

    public StockReceivalBackendResponseEvent(int status) {
        super(1630, status, false);
    }

    public StockReceivalBackendResponseEvent(int status, boolean fromCache) {
        super(1630, status, fromCache);
    }

    public StockReceivalBackendResponseEvent(int type, int status, int errorCode, String errorDetails, boolean fromCache) {
        super(type, status, errorCode, errorDetails, fromCache);
    }

    public StockReceivalDTO getStockReceivalDTO() {
        return stockReceivalDTO;
    }

    public void setStockReceivalDTO(StockReceivalDTO stockReceivalDTO) {
        this.stockReceivalDTO = stockReceivalDTO;
    }

}
