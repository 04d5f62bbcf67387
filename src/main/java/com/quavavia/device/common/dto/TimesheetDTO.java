/*
 * Describes one timesheet segment for a user: a type code, start and end times, a matched POI or
 * list of POIs, customer, distance and geo locations. Only getDuration computes anything: it turns
 * the gap between start and end into whole minutes, whichever time is larger. timesheetTypeId is a
 * plain int that the setter never checks against the type constants.
 */
package com.quavavia.device.common.dto;

import java.util.Vector;

public class TimesheetDTO extends BaseDTO {
	private static final long serialVersionUID = 5677358236498235291L;

	public static final int TIMESHEET_TYPE_ONE_LOCATION_KNOWN=1;
	public static final int TIMESHEET_TYPE_IDLE=2;
	public static final int TIMESHEET_TYPE_MOVING=3;
	public static final int TIMESHEET_TYPE_IDLE_TO_MOVING=4;
	public static final int TIMESHEET_TYPE_MOVING_TO_IDLE=5;
	public static final int TIMESHEET_TYPE_IN_POI=6;
	public static final int TIMESHEET_TYPE_UNKNOWN=7;
	public static final int TIMESHEET_TYPE_AVAILABLE_BUT_LOCATION_UNKNOWN=8;
	public static final int TIMESHEET_TYPE_AVAILABLE_BUT_OUT_OF_BUSINESS_HOURS=9;
	public static final int TIMESHEET_TYPE_OUT_OF_POI=10;
	public static final int TIMESHEET_TYPE_IN_FREQUENCY_MODE=11;

	private long timesheetId;
	private long userId;
	private int timesheetTypeId;
	private PoiLocationDTO matchedPoi;
	private Vector matchedPoiList;
	private long startTime;
	private long endTime;
	private long customerId;
	private String customerName;
	private double distance;
	private String poiLocationName;
	private Vector geoLocationList;

	public Vector getGeoLocationList() {
		return this.geoLocationList;
	}
	public void setGeoLocationList(Vector geoLocationList) {
		this.geoLocationList = geoLocationList;
	}
	public long getTimesheetId() {
		return timesheetId;
	}
	public long getUserId() {
		return userId;
	}
	public int getTimesheetTypeId() {
		return timesheetTypeId;
	}
	public PoiLocationDTO getMatchedPoi() {
		return matchedPoi;
	}
	public Vector getMatchedPoiList() {
		return matchedPoiList;
	}
	public long getStartTime() {
		return startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public long getCustomerId() {
		return customerId;
	}
	public String getCustomerName() {
		return customerName;
	}
	public double getDistance() {
		return distance;
	}
	public String getPoiLocationName() {
		return poiLocationName;
	}
	public void setTimesheetId(long timesheetId) {
		this.timesheetId = timesheetId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setTimesheetTypeId(int timesheetTypeId) {
		this.timesheetTypeId = timesheetTypeId;
	}
	public void setMatchedPoi(PoiLocationDTO matchedPoi) {
		this.matchedPoi = matchedPoi;
	}
	public void setMatchedPoiList(Vector matchedPoiList) {
		this.matchedPoiList = matchedPoiList;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public void setPoiLocationName(String poiLocationName) {
		this.poiLocationName = poiLocationName;
	}

	/**
	 * Takes the absolute gap and truncates it to whole minutes, with the divisor 60 * 1000
	 * treating the times as milliseconds. For example, start 1,000 and end 150,000 give 149,000,
	 * which is 2 minutes, and swapping the two also gives 2. Equal times go to the else branch and
	 * return 0.
	 */
	public int getDuration(){
		long diff = this.endTime - this.startTime;
		if (diff > 0){
			return (int)( diff/ (60 * 1000));
		}else{
			diff = this.startTime - this.endTime;
			return (int)(diff / (60 * 1000));
		}
	}
}
