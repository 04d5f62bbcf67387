/*
 * Holds one StockTransferDTO under the default event type 1630, exposed through a protected field
 * as well as the getter and setter.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.StockTransferDTO;

/**
 * Response from backend for get single StockTransfer
 *
 */
public class StockTransferBackendResponseEvent extends BackendResponseEvent
{

	/**
	 * No constructor assigns this, so it is null until setStockTransferDTO runs.
	 */
	protected StockTransferDTO stockTransferDTO;

	public StockTransferBackendResponseEvent(int requestId) {
		super(1630, requestId, false);
	}

	public StockTransferBackendResponseEvent(int requestId, boolean completed) {
		super(1630, requestId, completed);
	}

	/**
	 * Uses the given event type rather than 1630 and passes the error code and message on.
	 */
	public StockTransferBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}

    public StockTransferDTO getStockTransferDTO() {
        return stockTransferDTO;
    }

    public void setStockTransferDTO(StockTransferDTO stockTransferDTO) {
        this.stockTransferDTO = stockTransferDTO;
    }
}
