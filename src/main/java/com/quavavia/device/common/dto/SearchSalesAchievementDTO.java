package com.quavavia.device.common.dto;

public class SearchSalesAchievementDTO extends BaseDTO {

	private int kpiType;
	private int timeType;
	private int month;
	private int year;

	public int getKpiType() {
		return kpiType;
	}

	public void setKpiType(int kpiType) {
		this.kpiType = kpiType;
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
