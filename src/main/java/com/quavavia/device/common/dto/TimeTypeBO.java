/*
 * Each constant pairs a numeric id with an Android string resource for its label. The ids are not
 * contiguous: 8 and 9 have no constant. getFutureTimeTypes selects ids 10 to 13 and 17, exactly
 * the ones getPastTimeTypes leaves out, so between them every constant is returned once. The other
 * list methods return fixed selections in a hand-chosen order.
 */
package com.quavavia.device.common.dto;

import com.quavavia.devices.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Named time ranges, each with an id and the string resource used to display it.
 **/
public enum TimeTypeBO {
	TODAY(1, R.string.time_type_1), YESTERDAY(2, R.string.time_type_2), 
	THIS_WEEK(3, R.string.time_type_3), THIS_MONTH(4, R.string.time_type_4),
	LAST_WEEK(5, R.string.time_type_5), LAST_MONTH(6, R.string.time_type_6), 
	LAST_HALF_OF_THE_MONTH(7, R.string.time_type_7),
	
	TOMORROW(10, R.string.time_type_10),
	THIS_WEEK_REMAINING(11, R.string.time_type_11),
	
	NEXT_WEEK(12, R.string.time_type_12), NEXT_MONTH(13, R.string.time_type_13),
	
	THIS_MONTH_TILL_YESTERDAY(14, R.string.time_type_14),
	THIS_YEAR_TILL_YESTERDAY(15, R.string.time_type_15),
	ALL_IN_THE_PAST(16, R.string.time_type_16),
	
	ALL_IN_THE_FUTURE(17, R.string.time_type_17),
	TODAY_OVERDUE(18, R.string.time_type_18),
	THIS_YEAR(19, R.string.time_type_19), LAST_YEAR(20, R.string.time_type_20),
	LAST_7_DAYS(21, R.string.time_type_21), LAST_30_DAYS(22, R.string.time_type_22);

	private final int id;
	private final int stringId;

	/**
	 * Ids must stay unique, because findByID returns the first constant whose id matches.
	 */
	private TimeTypeBO(int id, int stringId){
		this.id=id;
		this.stringId=stringId;
	}

	public int getId() {
		return id;
	}


	public int getStringId() {
		return stringId;
	}


	/**
	 * Searches values() in declaration order and returns null for an id with no constant, such as
	 * 8 or 9.
	 */
	public static TimeTypeBO findByID(int id){
		for(TimeTypeBO v : values()){
			if (id==v.getId()){
				return v;
			}
		}
		return null;
	}

	/**
	 * Returns, in declaration order, every constant whose id is below 10 or at least 14, other
	 * than 17. Ids 10 through 13 and 17 are left out.
	 */
	public static List<TimeTypeBO> getPastTimeTypes(){
		List<TimeTypeBO> list = new ArrayList<TimeTypeBO>();
		for (TimeTypeBO timeTypeBO : TimeTypeBO.values()) {
			if ((timeTypeBO.id < 10 || timeTypeBO.id >= 14) && timeTypeBO.id != 17){
				list.add(timeTypeBO);
			}
		}
		return list;
	}

	/**
	 * Holds each of the 20 constants once, in its own order rather than declaration order; a new
	 * constant is left out until it is added here.
	 */
	public static List<TimeTypeBO> getTimeTypesAll(){
		List<TimeTypeBO> list = new ArrayList<TimeTypeBO>();
		list.add(TODAY);
		list.add(TODAY_OVERDUE);
		list.add(YESTERDAY);
		list.add(THIS_WEEK);
		list.add(LAST_7_DAYS);
		list.add(LAST_WEEK);
		list.add(THIS_MONTH);
		list.add(THIS_MONTH_TILL_YESTERDAY);
		list.add(LAST_30_DAYS);
		list.add(LAST_MONTH);
		list.add(THIS_YEAR);
		list.add(THIS_YEAR_TILL_YESTERDAY);
		list.add(LAST_YEAR);
		list.add(ALL_IN_THE_PAST);

		list.add(TOMORROW);
		list.add(THIS_WEEK_REMAINING);
		list.add(NEXT_WEEK);
		list.add(LAST_HALF_OF_THE_MONTH);
		list.add(NEXT_MONTH);
		list.add(ALL_IN_THE_FUTURE);

		return list;
	}


	/**
	 * Fixed list of the three constants that name a single day.
	 */
	public static List<TimeTypeBO> getSingleDateTimeTypes(){
		List<TimeTypeBO> list = new ArrayList<TimeTypeBO>();
		list.add(TODAY);
		list.add(YESTERDAY);
		list.add(TOMORROW);
		return list;
	}

	public static List<TimeTypeBO> getSingleDatePastTimeTypes(){
		List<TimeTypeBO> list = new ArrayList<TimeTypeBO>();
		list.add(TODAY);
		list.add(YESTERDAY);
		return list;
	}

	/**
	 * In declaration order this yields TOMORROW, THIS_WEEK_REMAINING, NEXT_WEEK, NEXT_MONTH and
	 * ALL_IN_THE_FUTURE.
	 */
	public static List<TimeTypeBO> getFutureTimeTypes(){
		List<TimeTypeBO> list = new ArrayList<TimeTypeBO>();
		for (TimeTypeBO timeTypeBO : TimeTypeBO.values()) {
			if ((timeTypeBO.id >= 10 && timeTypeBO.id < 14) || timeTypeBO.id == 17){
				list.add(timeTypeBO);
			}
		}
		return list;
	}

	/**
	 * Uses a fixed order that mixes both id ranges; e.g. THIS_MONTH_TILL_YESTERDAY, id 14, also
	 * appears in getPastTimeTypes.
	 */
	public static List<TimeTypeBO> getScheduleTimeTypes(){
		List<TimeTypeBO> list = new ArrayList<TimeTypeBO>();
		list.add(TODAY);
		list.add(TOMORROW);
		list.add(THIS_WEEK);
		list.add(THIS_WEEK_REMAINING);
		list.add(THIS_MONTH);
		list.add(THIS_MONTH_TILL_YESTERDAY);
		list.add(NEXT_WEEK);
		list.add(NEXT_MONTH);
		list.add(ALL_IN_THE_FUTURE);

		return list;
	}


}
