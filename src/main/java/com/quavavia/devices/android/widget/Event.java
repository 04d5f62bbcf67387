package com.quavavia.devices.android.widget;

import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;

/**
 * One block drawn in the day and week views. Days are julian days; startTime and endTime are
 * minutes after midnight. It keeps the activity or timesheet it was made from, so a tap can open it.
 */
public class Event {

	public long id;
	public boolean allDay;
	public long startMillis;
	public long endMillis;
	public int startDay;
	public int endDay;
	public int startTime;
	public int endTime;
	public String title;
	public int color;
	public boolean hasAlarm;
	public boolean isRepeating;
	public boolean guestsCanModify;

	private ParcelableActivity activity;
	private ParcelableTimesheet timesheet;

	public ParcelableActivity getActivity() {
		return activity;
	}

	public void setActivity(ParcelableActivity activity) {
		this.activity = activity;
	}

	public ParcelableTimesheet getTimesheet() {
		return timesheet;
	}

	public void setTimesheet(ParcelableTimesheet timesheet) {
		this.timesheet = timesheet;
	}
}
