/*
 * Sales ranking list response with event type 1641, storing the rankings as a raw Vector that
 * stays null until setSalesRankingList is called.
 */
package com.quavavia.device.common.event.backend.response;

import java.util.Vector;

/**
 * Response from backend for get sales ranking list
 *
 */
public class SalesRankingListBackendResponseEvent extends BackendResponseEvent
{
	private Vector salesRankingList;
	
	public SalesRankingListBackendResponseEvent(int requestId) {
		super(1641, requestId, false);
	}

	public SalesRankingListBackendResponseEvent(int requestId, boolean completed) {
		super(1641, requestId, completed);
	}

	/**
	 * The five-argument form takes the event type from the caller, so it may not be 1641.
	 */
	public SalesRankingListBackendResponseEvent(int eventType, int requestId, int erroCode, String errorMessage, boolean completed) {
		super(eventType, requestId, erroCode, errorMessage, completed);
	}

    public Vector getSalesRankingList() {
        return salesRankingList;
    }

    public void setSalesRankingList(Vector salesRankingList) {
        this.salesRankingList = salesRankingList;
    }
}
