/*
 * Carries one StockReceivalDTO under event type 1630 by default; the DTO field is protected, so
 * subclasses can read it directly as well as through the getter.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.StockReceivalDTO;

/**
 * Response from backend for get single StockReceival
 *
 */
public class StockReceivalBackendResponseEvent extends BackendResponseEvent
{

	/**
	 * Null until setStockReceivalDTO is called.
	 */
	protected StockReceivalDTO stockReceivalDTO;

	public StockReceivalBackendResponseEvent(int requestId) {
		super(1630, requestId, false);
	}

	public StockReceivalBackendResponseEvent(int requestId, boolean completed) {
		super(1630, requestId, completed);
	}

	/**
	 * Lets the caller override 1630 and forwards the error details.
	 */
	public StockReceivalBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}

    public StockReceivalDTO getStockReceivalDTO() {
        return stockReceivalDTO;
    }

    public void setStockReceivalDTO(StockReceivalDTO stockReceivalDTO) {
        this.stockReceivalDTO = stockReceivalDTO;
    }
}
