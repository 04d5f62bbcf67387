package com.quavavia.device.common.dto.billing;

import com.quavavia.device.common.dto.BaseDTO;

public class RetainerDTO extends BaseDTO {

	private long retainerId;
	private long customerId;
	private double amount;

	public long getRetainerId() {
		return retainerId;
	}

	public void setRetainerId(long retainerId) {
		this.retainerId = retainerId;
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
