/*
 * Carries one SalesDashboardDTO from the backend under event type 1634, with the dashboard
 * attached through its setter after construction.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.SalesDashboardDTO;

/**
 * Response from backend for get sales dashboard
 *
 */
public class SalesDashboardBackendResponseEvent extends BackendResponseEvent
{
	/**
	 * No constructor sets this, so it is null until setSalesDashboard is called.
	 */
	private SalesDashboardDTO salesDashboard;
	
	public SalesDashboardBackendResponseEvent(int requestId) {
		super(1634, requestId, false);
	}

	public SalesDashboardBackendResponseEvent(int requestId, boolean completed) {
		super(1634, requestId, completed);
	}

	/**
	 * The caller picks the event type, so it need not be 1634.
	 */
	public SalesDashboardBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}

    public SalesDashboardDTO getSalesDashboard() {
        return salesDashboard;
    }

    public void setSalesDashboard(SalesDashboardDTO salesDashboard) {
        this.salesDashboard = salesDashboard;
    }
}
