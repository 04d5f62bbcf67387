/*
 * Bundles the sales figures for three periods, as SalesDataDTO objects, with two SalesRankDTO
 * entries into one object.
 */
package com.quavavia.device.common.dto;

public class SalesDashboardDTO extends BaseDTO {

	/**
	 * Holds the same number as SalesDataDTO's serialVersionUID, which is harmless because the
	 * value only has to match within one class.
	 */
	private static final long serialVersionUID = 7872874527898979831L;
	
	/**
	 * All five references start null and are filled only by the setters, so any getter can return
	 * null until its setter has run.
	 */
	private SalesDataDTO daily;
	private SalesDataDTO weekly;
	private SalesDataDTO monthly;
	private SalesRankDTO topRank;
	private SalesRankDTO yourRank;
	
	
	public SalesDataDTO getDaily() {
		return daily;
	}
	public void setDaily(SalesDataDTO daily) {
		this.daily = daily;
	}
	public SalesDataDTO getWeekly() {
		return weekly;
	}
	public void setWeekly(SalesDataDTO weekly) {
		this.weekly = weekly;
	}
	public SalesDataDTO getMonthly() {
		return monthly;
	}
	public void setMonthly(SalesDataDTO monthly) {
		this.monthly = monthly;
	}
	public SalesRankDTO getTopRank() {
		return topRank;
	}
	public void setTopRank(SalesRankDTO topRank) {
		this.topRank = topRank;
	}
	public SalesRankDTO getYourRank() {
		return yourRank;
	}
	public void setYourRank(SalesRankDTO yourRank) {
		this.yourRank = yourRank;
	}
	
	
	

}
