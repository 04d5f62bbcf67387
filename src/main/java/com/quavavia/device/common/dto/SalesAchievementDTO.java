/*
 * Holds one user's result against a sales target over a date range: the achieved and target
 * values, plus codes for what is measured and over what period. It only stores values; no method
 * here checks or derives anything.
 */
package com.quavavia.device.common.dto;

public class SalesAchievementDTO extends BaseDTO {

	private static final long serialVersionUID = 5677358236498235291L;

	/**
	 * The setters accept any int, so this class does not hold kpiType or timeType to these
	 * constants.
	 */
	public static final int KPI_TYPE_POINTS = 1;
	public static final int KPI_TYPE_QTY = 2;
	public static final int KPI_TYPE_AMOUNT = 3;

	public static final int TIME_TYPE_WEEKLY = 1;
	public static final int TIME_TYPE_MONTHLY = 2;
	public static final int TIME_TYPE_QUARTERLY = 3;
	public static final int TIME_TYPE_YEARLY = 4;

	/**
	 * Both dates are stored as given; nothing enforces that fromDate comes before toDate.
	 */
	private long fromDate;
	private long toDate;

	private long salesAchievementId;
	private long userId;
	private long salesTargetId;


	/**
	 * achievement and target sit side by side with no ratio computed, so a caller comparing them
	 * has to handle a target of 0 itself.
	 */
	private double achievement;
	private double target;
	private int kpiType;
	private int timeType;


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

	public long getSalesAchievementId() {
		return salesAchievementId;
	}
	public void setSalesAchievementId(long salesAchievementId) {
		this.salesAchievementId = salesAchievementId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getSalesTargetId() {
		return salesTargetId;
	}
	public void setSalesTargetId(long salesTargetId) {
		this.salesTargetId = salesTargetId;
	}
	public double getAchievement() {
		return achievement;
	}
	public void setAchievement(double achievement) {
		this.achievement = achievement;
	}
	public double getTarget() {
		return target;
	}
	public void setTarget(double target) {
		this.target = target;
	}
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
}
