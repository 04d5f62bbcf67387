/*
 * Response event for one job-costing entry, held as an ExpenseDTO, with type code 1660 fixed in
 * every constructor including the error form.
 */
package com.quavavia.device.common.event.backend.response;

import com.quavavia.device.common.dto.ExpenseDTO;

public class JobCostingBackendResponseEvent extends BackendResponseEvent {
	
	private ExpenseDTO jobCosting;

	public JobCostingBackendResponseEvent(int status) {
		super(1660, status, false);
	}
	
	/**
	 * Sets only the cache flag; status is left to the base constructor.
	 */
	public JobCostingBackendResponseEvent(boolean fromCache) {
		super(1660, fromCache);
	}
	
	public JobCostingBackendResponseEvent(int status, boolean fromCache) {
		super(1660, status, fromCache);
	}

	public JobCostingBackendResponseEvent(int status, int errorCode,
			String errorMessage, boolean fromCache) {
		super(1660, status, errorCode, errorMessage, fromCache);
	}

	public ExpenseDTO getJobCosting() {
		return jobCosting;
	}

	public void setJobCosting(ExpenseDTO jobCosting) {
		this.jobCosting = jobCosting;
	}
}
