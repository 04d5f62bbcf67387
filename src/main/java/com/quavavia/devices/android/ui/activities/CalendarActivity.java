package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.text.format.Time;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.widget.CalendarView;
import com.quavavia.devices.android.widget.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the day, week and timesheet calendar screens. The shown CalendarView asks it to load
 * the activities (or, for timesheets, the timesheets) of its days; the results and the time off
 * from getNonAvailability() are drawn as events, and a tapped event opens its record.
 */
public abstract class CalendarActivity extends BaseActivity {

	protected boolean isTimesheet = false;
	protected ProgressBar mProgressBar;
	protected Time mSelectedDay;
	protected ViewSwitcher mViewSwitcher;

	private List<Event> loadedEvents = new ArrayList<Event>();
	private List<Event> nonAvailabilityEvents = new ArrayList<Event>();

	@Override
	public void createUI() {
		layoutId = R.layout.day_activity;
	}

	/** Every time the screen shows, the current view reloads its days. */
	@Override
	protected void onResume() {
		super.onResume();
		if (mViewSwitcher != null && mViewSwitcher.getCurrentView() != null) {
			((CalendarView) mViewSwitcher.getCurrentView()).go();
		}
	}

	public void getNonAvailability() {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_NON_AVAILABILITY_LIST);
		query.addAttribute("fromDate", 0L);
		query.addAttribute("toDate", 0L);
		query.addAttribute("defaultDateRange", true);
		new BaseAsyncTask(this).execute(query);
	}

	/** Loads the events of the days the view shows. */
	public void loadEvents(CalendarView view) {
		BaseQueryRequestDTO query;
		if (isTimesheet) {
			query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMESHEET_LIST);
		} else {
			query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ACTIVITY_LIST);
			query.addAttribute("days", Integer.valueOf(view.getDays()));
		}
		query.addAttribute("date", "" + view.getFirstDayMillis());
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		new BaseAsyncTask(this).execute(query);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		QueryTypeEnum type = results.getQueryType();
		if (type == QueryTypeEnum.QUERY_GET_ACTIVITY_LIST || type == QueryTypeEnum.QUERY_GET_TIMESHEET_LIST) {
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
			loadedEvents = new ArrayList<Event>();
			List<?> list = ((ListQueryResultsDTO<?>) results).getList();
			if (list != null) {
				for (Object item : list) {
					if (item instanceof ParcelableActivity) {
						loadedEvents.add(((ParcelableActivity) item).convertToEvent(this));
					} else if (item instanceof ParcelableTimesheet) {
						loadedEvents.add(((ParcelableTimesheet) item).convertToEvent(this));
					}
				}
			}
		} else if (type == QueryTypeEnum.QUERY_GET_NON_AVAILABILITY_LIST) {
			nonAvailabilityEvents = new ArrayList<Event>();
			List<?> list = ((ListQueryResultsDTO<?>) results).getList();
			if (list != null) {
				for (Object item : list) {
					nonAvailabilityEvents.add(toEvent((ParcelableNonAvailability) item));
				}
			}
		} else {
			return;
		}
		if (mViewSwitcher != null && mViewSwitcher.getCurrentView() != null) {
			List<Event> events = new ArrayList<Event>(nonAvailabilityEvents);
			events.addAll(loadedEvents);
			((CalendarView) mViewSwitcher.getCurrentView()).setEvents(events);
		}
	}

	private Event toEvent(ParcelableNonAvailability timeOff) {
		Event event = new Event();
		event.id = timeOff.getId();
		event.allDay = timeOff.isAllDayEvent();
		event.startMillis = timeOff.getFromDate();
		event.endMillis = timeOff.getToDate();
		Time time = new Time();
		time.set(event.startMillis);
		event.startDay = Time.getJulianDay(event.startMillis, time.gmtoff);
		event.startTime = time.hour * 60 + time.minute;
		time.set(event.endMillis);
		event.endDay = Time.getJulianDay(event.endMillis, time.gmtoff);
		event.endTime = time.hour * 60 + time.minute;
		event.title = timeOff.getNote();
		event.color = Color.GRAY;
		event.isRepeating = timeOff.isRecurring();
		return event;
	}

	/** Opens the work order, task, activity or timesheet an event was made from. */
	public void openEvent(Event event) {
		Intent intent = null;
		ParcelableActivity activity = event.getActivity();
		if (event.getTimesheet() != null) {
			intent = new Intent(this, TimesheetDetailsActivity.class);
			intent.putExtra("timesheet", event.getTimesheet());
		} else if (activity != null && activity.getActivityTypeId() == 1 && activity.getWorkOrderId() > 0) {
			ParcelableWorkOrder workOrder = new ParcelableWorkOrder();
			workOrder.setWorkOrderId(activity.getWorkOrderId());
			intent = new Intent(this, WorkOrderActivity.class);
			intent.putExtra("workOrderDirty", true);
			intent.putExtra("workOrder", workOrder);
		} else if (activity != null && activity.getActivityTypeId() == 2 && activity.getTaskId() > 0) {
			ParcelableTask task = new ParcelableTask();
			task.setTaskId(activity.getTaskId());
			intent = new Intent(this, TaskViewActivity.class);
			intent.putExtra("task", task);
		} else if (activity != null) {
			intent = new Intent(this, ActivityViewActivity.class);
			intent.putExtra("activity", activity);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}
}
