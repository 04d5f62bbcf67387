package com.quavavia.device.common;

import com.quavavia.device.common.event.ui.BusinessHoursEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds one BusinessHoursDay per entry, and several entries may share a day of week. The text form
 * is the days' strings joined together, each ending in ";".
 */
public class BusinessHoursDTO {
	private List<BusinessHoursDay> businessHoursDayList;

	public BusinessHoursDTO(){
		businessHoursDayList = new ArrayList<BusinessHoursDay>();
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();

		if (businessHoursDayList != null){
			for (BusinessHoursDay day : businessHoursDayList){
				sb.append(day.toString());
			}
		}
		return sb.toString();
	}

	/**
	 * Appends to the current list without clearing it, so calling this twice keeps the earlier
	 * days. String.split drops the trailing empty piece, so "d=2$9:0-17:30;d=3$9:0-12:0;" yields
	 * two days.
	 */
	public void fromString(String str){
		if (str == null)
			return;

		String [] dayArray = str.split(";");
		if (dayArray != null) {
			for (String day : dayArray){
				BusinessHoursDay businessHoursDay = new BusinessHoursDay();
				businessHoursDay.fromString(day);
				businessHoursDayList.add(businessHoursDay);
			}
		}
	}

	public int[] parseStartEndTime(String startEndTimeStr){
		int [] values = new int[4];

		if (startEndTimeStr == null)
			return values;

		// Splits at the first "-". With no "-", all four values stay 0.
		int markerIndex = startEndTimeStr.indexOf("-");

		if (markerIndex < 0)
			return values;

		int [] startTimeValues = parseHourMinuteTime(startEndTimeStr.substring(0, markerIndex));
		if (startTimeValues.length == 2){
			values[0] = startTimeValues[0];
			values[1] = startTimeValues[1];
		}

		int [] endTimeValues = parseHourMinuteTime(startEndTimeStr.substring(markerIndex + 1));
		if (endTimeValues.length == 2){
			values[2] = endTimeValues[0];
			values[3] = endTimeValues[1];
		}
		
		return values;
	}

	/**
	 * Parse string of time into hour and minute values, and return an int array (hour=, min=).
	 * 
	 * @param hourMinuteTime
	 * @return
	 */
	public int[] parseHourMinuteTime(String hourMinuteTime){
		int[] values = new int[2];

		if (hourMinuteTime == null)
			return values;

		int markerIndex = hourMinuteTime.indexOf(":");
		if (markerIndex < 0)
			return values;

		// Non-numeric parts throw NumberFormatException. A missing ":" returns {0, 0}.
		values[0] = Integer.parseInt(hourMinuteTime.substring(0, markerIndex));
		values[1] = Integer.parseInt(hourMinuteTime.substring(markerIndex+1));

		return values;
	}

	/**
	 * Check if current time is within business hours.
	 * 
	 * @return
	 */
	public boolean isInBusinessHours(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int totalMinutesOfDay = hourOfDay * 60 + minute;

		if (businessHoursDayList == null)
			return false;

		for (BusinessHoursDay day : businessHoursDayList){
			if (day.getDayOfWeek() != dayOfWeek)
				continue;

			int businessHoursBegin = day.getStartHour() * 60 + day.getStartMinute();
			int businessHoursEnd = day.getEndHour() * 60 + day.getEndMinute();
			// Both ends are inclusive and no range wraps past midnight. For example, 9:00-17:30
			// gives 540..1050, so 17:30 still counts, and a range that ends before it starts never
			// matches.
			if (businessHoursBegin <= totalMinutesOfDay && businessHoursEnd >= totalMinutesOfDay)
				return true;
		}

		return false;
	}

	public boolean isInBusinessHours(int dayOfWeek, int hourOfDay){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());

		// checks the last minute of the given hour
		int minute = 59;
		// Hour 17 becomes 1079, so a day ending at 17:30 (1050) does not cover it. A day starting
		// at 9:30 (570) does cover hour 9 (599).
		int totalMinutesOfDay = hourOfDay * 60 + minute;

		if (businessHoursDayList == null)
			return false;

		for (BusinessHoursDay day : businessHoursDayList){
			if (day.getDayOfWeek() != dayOfWeek)
				continue;

			int businessHoursBegin = day.getStartHour() * 60 + day.getStartMinute();
			int businessHoursEnd = day.getEndHour() * 60 + day.getEndMinute();

			if (businessHoursBegin <= totalMinutesOfDay && businessHoursEnd >= totalMinutesOfDay)
				return true;
		}

		return false;
	}

	/**
	 * Duplicate this DTO object.
	 * 
	 * @return
	 */
	public BusinessHoursDTO copy(){
		BusinessHoursDTO newObj = new BusinessHoursDTO();

		// The copy goes through the text form, so only what toString writes and fromString reads
		// survives.
		newObj.fromString(this.toString());

		return newObj;
	}

	/**
	 * Generate a BusinessHoursEvent if current time is exactly the start or the end of today's business hours.
	 * Return null otherwise.
	 * 
	 * @return BusinessHoursEvent if current time is the start or the end of today's business hours. null otherwise.
	 */
	public BusinessHoursEvent generateBusinessHoursEvent(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		BusinessHoursEvent bh_event = null;

		if (businessHoursDayList == null)
			return null;

		// There is no break, so a later entry for today overrides an earlier match. Within one
		// entry, a start match wins when start equals end.
		for (BusinessHoursDay day : businessHoursDayList){
			if (day.getDayOfWeek() != dayOfWeek)
				continue;

			if (hourOfDay == day.getStartHour() && minute == day.getStartMinute()){
				bh_event = new BusinessHoursEvent(1);
			} else if (hourOfDay == day.getEndHour() && minute == day.getEndMinute()){
				bh_event = new BusinessHoursEvent(2);
			}
		}

		return bh_event;
	}

	/**
	 * Get a string of BusinessHours of today.
	 * 
	 * @return
	 */
	public String getBusinessHoursStringPerToday(){
		StringBuffer sb = new StringBuffer();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		if (businessHoursDayList == null)
			return sb.toString();

		for (BusinessHoursDay day : businessHoursDayList){
			if (day.getDayOfWeek() != dayOfWeek)
				continue;
			// Each entry ends in "|", so two entries today give "09:00-12:00|13:00-17:00|". No
			// entry for today gives "".
			sb.append(day.getBusinessHoursStringPerToday());
		}

		return sb.toString();
	}

	public List<BusinessHoursDay> getBusinessHoursDayList() {
		// Returns the live list, so changes made through it show in this DTO.
		return businessHoursDayList;
	}

	public void setBusinessHoursDayList(List<BusinessHoursDay> businessHoursDayList) {
		this.businessHoursDayList = businessHoursDayList;
	}
}
