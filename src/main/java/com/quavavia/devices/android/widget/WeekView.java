package com.quavavia.devices.android.widget;

import android.content.Context;

/**
 * Calendar view of the week of the selected day.
 */
public class WeekView extends CalendarView {

	public WeekView(Context context) {
		super(context, 7);
	}
}
