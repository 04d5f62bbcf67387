package com.quavavia.devices.android.widget;

import android.content.Context;

/**
 * Calendar view of one day.
 */
public class DayView extends CalendarView {

	public DayView(Context context) {
		super(context, 1);
	}
}
