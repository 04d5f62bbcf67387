/*
 * Response for a single stock audit, fixed at event type 2053 in every constructor, with the
 * StockAuditDTO attached through setStockAudit.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.StockAuditDTO;

/**
 * Response from Backend for StockAudit
 *
 */
public class StockAuditBackendResponseEvent extends BackendResponseEvent
{
	/**
	 * Null until setStockAudit runs.
	 */
	private StockAuditDTO stockAudit;
	
	public StockAuditBackendResponseEvent(int requestId)
	{
		super(2053, requestId, false);
	}
	
	/**
	 * Takes only a completion flag, with no request id.
	 */
	public StockAuditBackendResponseEvent(boolean completed)
	{
		super(2053, completed);
	}
	
	public StockAuditBackendResponseEvent(int requestId, boolean completed)
	{
		super(2053, requestId, completed);
	}
	
    /**
     * Error code and message are passed through while the type stays 2053.
     */
    public StockAuditBackendResponseEvent(int requestId, int erroCode, String errorMessage, boolean completed)
    {
        super(2053, requestId, erroCode, errorMessage, completed);
    }

    public StockAuditDTO getStockAudit() {
        return stockAudit;
    }

    public void setStockAudit(StockAuditDTO stockAudit) {
        this.stockAudit = stockAudit;
    }
}
