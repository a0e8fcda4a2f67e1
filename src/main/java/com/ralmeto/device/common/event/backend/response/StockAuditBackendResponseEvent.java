/*
 * Carries one StockAuditDTO from a backend response. Each of the four constructors passes the
 * fixed type 2053, so callers choose only status, error code and details, and fromCache. The stock
 * audit itself is attached afterwards through setStockAudit and stays null until then.
 */
package com.ralmeto.device.common.event.backend.response;

import com.ralmeto.device.common.dto.StockAuditDTO;

public class StockAuditBackendResponseEvent extends BackendResponseEvent {
    private StockAuditDTO stockAudit;

    /**
     * Constructor
     * 
     * @param status
     */
    public StockAuditBackendResponseEvent(int status) {
        // The status-only form marks the event as not coming from cache.
        super(2053, status, false);
    }

    /**
     * Constructor
     * 
     * @param fromCache
     */
    public StockAuditBackendResponseEvent(boolean fromCache) {
        // No status is given here, so the parent's two-argument constructor decides the initial
        // status.
        super(2053, fromCache);
    }

    /**
     * Constructor
     * 
     * @param status
     * @param fromCache
     */
    public StockAuditBackendResponseEvent(int status, boolean fromCache) {
        super(2053, status, fromCache);
    }

    /**
     * Constructor
     * 
     * @param status
     * @param errorCode
     * @param errorDetails
     * @param fromCache
     */
    public StockAuditBackendResponseEvent(int status, int errorCode, String errorDetails, boolean fromCache) {
        // Takes no type argument, unlike the five-argument constructors in the list events; the
        // type stays 2053 even on error responses.
        super(2053, status, errorCode, errorDetails, fromCache);
    }

    public StockAuditDTO getStockAudit() {
        return stockAudit;
    }

    public void setStockAudit(StockAuditDTO stockAudit) {
        this.stockAudit = stockAudit;
    }

}
