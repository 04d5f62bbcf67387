package com.quavavia.devices.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

import com.quavavia.devices.android.ui.activities.CalendarActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Base of the day and week views: columns of days from midnight (top) to midnight (bottom) with
 * the events drawn as coloured blocks. go() reloads the shown days through the calendar screen,
 * goNext()/goPrevious() move by the number of days shown, and a tap on a block opens its record.
 */
public abstract class CalendarView extends View {

	private final int days;
	private final Time selectedDay = new Time();
	private List<Event> events = new ArrayList<Event>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Height of the row of day names on top. */
	private final float headerHeight;

	protected CalendarView(Context context, int days) {
		super(context);
		this.days = days;
		selectedDay.setToNow();
		float density = getResources().getDisplayMetrics().density;
		headerHeight = 24 * density;
		paint.setTextSize(12 * density);
		// 40dp an hour: in a scrolling screen the day is as tall as this.
		setMinimumHeight((int) (headerHeight + 24 * 40 * density));
	}

	public static String formatDateRange(Context context, long startMillis, long endMillis, int flags) {
		return DateUtils.formatDateRange(context, startMillis, endMillis, flags);
	}

	public Time getSelectedDay() {
		Time day = new Time();
		day.set(selectedDay);
		return day;
	}

	public void setSelectedDay(Time day) {
		selectedDay.set(day);
		selectedDay.normalize(true);
		invalidate();
	}

	/** Start of the first day shown: the selected day, or the first day of its week. */
	public long getFirstDayMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(selectedDay.toMillis(false));
		if (days == 7) {
			calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		}
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	private long dayStartMillis(int column) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(getFirstDayMillis());
		calendar.add(Calendar.DAY_OF_MONTH, column);
		return calendar.getTimeInMillis();
	}

	public int getDays() {
		return days;
	}

	/** Reloads the shown days and puts their range in the screen title. */
	public void go() {
		CalendarActivity activity = (CalendarActivity) getContext();
		long first = getFirstDayMillis();
		long last = dayStartMillis(days) - 1; // the last day's end: a range ending at midnight shows the day before
		activity.updateTitle(formatDateRange(getContext(), first, last, days == 1 ? 65686 : 65552));
		activity.loadEvents(this);
	}

	public void goNext() {
		move(days);
	}

	public void goPrevious() {
		move(-days);
	}

	private void move(int dayCount) {
		selectedDay.monthDay += dayCount;
		selectedDay.normalize(true);
		go();
	}

	public void setEvents(List<Event> events) {
		this.events = events;
		invalidate();
	}

	/** Drops the events; the screen calls it when it closes. */
	public void cleanup() {
		events = new ArrayList<Event>();
	}

	private int julianDay(int column) {
		long millis = getFirstDayMillis() + column * DateUtils.DAY_IN_MILLIS + DateUtils.HOUR_IN_MILLIS * 12;
		Time time = new Time();
		time.set(millis);
		return Time.getJulianDay(millis, time.gmtoff);
	}

	private float columnWidth() {
		return getWidth() / (float) days;
	}

	private float minuteY(int minutes) {
		return headerHeight + (getHeight() - headerHeight) * minutes / 1440f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = columnWidth();
		paint.setColor(Color.LTGRAY);
		for (int hour = 0; hour <= 24; hour++) {
			float y = minuteY(hour * 60);
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		for (int column = 0; column < days; column++) {
			float left = column * width;
			paint.setColor(Color.LTGRAY);
			canvas.drawLine(left, 0, left, getHeight(), paint);
			paint.setColor(Color.BLACK);
			long dayMillis = dayStartMillis(column);
			canvas.drawText(DateUtils.formatDateTime(getContext(), dayMillis,
					DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR),
					left + 4, headerHeight - 6, paint);
			int day = julianDay(column);
			for (Event event : events) {
				if (event.startDay > day || event.endDay < day) {
					continue;
				}
				int from = (event.allDay || event.startDay < day) ? 0 : event.startTime;
				int to = (event.allDay || event.endDay > day) ? 1440 : Math.max(event.endTime, from + 15);
				paint.setColor(event.color);
				canvas.drawRect(left + 2, minuteY(from), left + width - 2, minuteY(to), paint);
				if (event.title != null) {
					paint.setColor(Color.WHITE);
					canvas.save();
					canvas.clipRect(left + 2, minuteY(from), left + width - 2, minuteY(to));
					canvas.drawText(event.title, left + 6, minuteY(from) + paint.getTextSize(), paint);
					canvas.restore();
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			int column = (int) (motionEvent.getX() / columnWidth());
			int minutes = (int) ((motionEvent.getY() - headerHeight) * 1440 / (getHeight() - headerHeight));
			int day = julianDay(Math.min(column, days - 1));
			for (Event event : events) {
				int from = (event.allDay || event.startDay < day) ? 0 : event.startTime;
				int to = (event.allDay || event.endDay > day) ? 1440 : Math.max(event.endTime, from + 15);
				if (event.startDay <= day && event.endDay >= day && minutes >= from && minutes <= to) {
					((CalendarActivity) getContext()).openEvent(event);
					break;
				}
			}
		}
		return true;
	}
}
