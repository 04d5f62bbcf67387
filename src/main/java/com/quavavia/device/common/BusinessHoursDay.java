package com.quavavia.device.common;

import com.quavavia.device.common.event.ui.BusinessHoursEvent;
import com.quavavia.device.common.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * One day's range. The text form is "d=<day>$<h>:<m>-<h>:<m>;" with unpadded fields, so day 2 at
 * 9:05-17:30 gives "d=2$9:5-17:30;".
 */
public class BusinessHoursDay {
	private int dayOfWeek;
	private int startHour;
	private int startMinute;
	private int endHour;
	private int endMinute;

	public BusinessHoursDay(){
		startHour = 0;
		startMinute = 0;
		endHour = 0;
		endMinute = 0;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public int getEndHour() {
		return endHour;
	}

	public void setEndHour(int endHour) {
		this.endHour = endHour;
	}

	public int getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(int endMinute) {
		this.endMinute = endMinute;
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();

		sb.append("d=").append(dayOfWeek).append("$");
		sb.append(startHour).append(":").append(startMinute);
		sb.append("-");
		sb.append(endHour).append(":").append(endMinute);
		sb.append(";");

		return sb.toString();
	}

	public void fromString(String str){
		String dayStr = null;
		String startEndTime = null;

		if (str == null)
			return;

		// The trailing ";" is removed so it does not reach Integer.parseInt along with the end
		// minute.
		if (str.endsWith(";"))
			str = str.substring(0, str.length()-1);

		if (str.indexOf("d=") >= 0){
			// The prefix is read at fixed positions 0-3, so parsing needs str to start with "d="
			// and a one-digit day. str must then hold at least four characters, or substring
			// throws. If the fourth character is not "$", all fields keep their values.
			dayStr = str.substring(0, 4);
			if (dayStr.endsWith("$")){
				dayOfWeek = StringUtil.getIntValue(dayStr.substring(2, 3), 0);
				startEndTime = str.substring(4);
			}
		}

		if (startEndTime != null){
			int [] values = parseStartEndTime(startEndTime);
			if (values.length == 4) {
				startHour = values[0];
				startMinute = values[1];
				endHour = values[2];
				endMinute = values[3];
			}
		}
	}

	public int[] parseStartEndTime(String startEndTimeStr){
		int [] values = new int[4];

		if (startEndTimeStr == null)
			return values;

		// Splits at the first "-", so "9:0-17:30" gives {9, 0, 17, 30}. With no "-", all values
		// are zeros.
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

		// A missing ":" returns {0, 0}. Non-numeric text throws NumberFormatException.
		values[0] = Integer.parseInt(hourMinuteTime.substring(0, markerIndex));
		values[1] = Integer.parseInt(hourMinuteTime.substring(markerIndex+1));

		return values;
	}

	/**
	 * Check if the current hour and minute lie within a day (00:00 to before 24:00).
	 * 
	 * @return
	 */
	public boolean isInBusinessHours(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		if (hourOfDay == 24 && minute == 0){
			return false;
		}
		if (hourOfDay < 0 || hourOfDay > 24){
			return false;
		} 
		if (hourOfDay == 0 && minute < 0){
			return false;
		}
		if (hourOfDay == 24 && minute > 0){
			return false;
		}
		return true;
	}

	/**
	 * Duplicate this object.
	 * 
	 * @return
	 */
	public BusinessHoursDay copy(){
		BusinessHoursDay newObj = new BusinessHoursDay();

		// Copies via the text form, so it relies on toString output that fromString accepts, such
		// as a one-digit dayOfWeek.
		newObj.fromString(this.toString());

		return newObj;
	}

	/**
	 * Generate a BusinessHoursEvent if current time is exactly the start or the end of business hours.
	 * Return null otherwise.
	 * 
	 * @return BusinessHoursEvent if current time is the start or the end of business hours. null otherwise.
	 */
	public BusinessHoursEvent generateBusinessHoursEvent(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		// The day of week is not checked here. A start match wins when start equals end.
		if (hourOfDay == startHour && minute == startMinute){
			return new BusinessHoursEvent(1);
		} else if (hourOfDay == endHour && minute == endMinute){
			return new BusinessHoursEvent(2);
		} else {
			return null;
		}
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

		// Pads each field below 10 to two digits, so 9:5-17:30 gives "09:05-17:30|". The day of
		// week is not checked here; BusinessHoursDTO picks today's entries before calling.
		sb.append(startHour < 10 ? "0" : "").append(startHour).append(":");
		sb.append(startMinute < 10 ? "0" : "").append(startMinute);
		sb.append("-");
		sb.append(endHour < 10 ? "0" : "").append(endHour).append(":");
		sb.append(endMinute < 10 ? "0" : "").append(endMinute);
		sb.append("|");

		return sb.toString();
	}
}
