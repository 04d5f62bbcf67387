package com.quavavia.device.common.dto;

public class NonAvailabilitySearchDTO extends BaseDTO {

	private long fromDate;
	private long toDate;
	private boolean defaultDateRange;

	public long getFromDate() {
		return fromDate;
	}

	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}

	public long getToDate() {
		return toDate;
	}

	public void setToDate(long toDate) {
		this.toDate = toDate;
	}

	public boolean isDefaultDateRange() {
		return defaultDateRange;
	}

	public void setDefaultDateRange(boolean defaultDateRange) {
		this.defaultDateRange = defaultDateRange;
	}
}
