/*
 * Shows one day's scheduled activities as a list, with footer actions to refresh, pick another
 * date, open day or week calendar views and open non-availability. createUI reads the day from the
 * "date" extra, or uses the current time, formats the title and calls getSchedule. getSchedule
 * sends a QUERY_GET_ACTIVITY_LIST request for dateTime through BaseAsyncTask. When a result of
 * that type reaches updateFields, the views are looked up, the footer is rebuilt and updateList
 * fills the list or shows the empty message. dateTime is the shared state: the search dialog
 * overwrites it and refetches, and the calendar buttons pass it on.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavia.device.common.dto.TimeTypeBO;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.widget.CalendarView;

import java.util.Calendar;
import java.util.List;

public class ScheduleListActivity extends BaseActivity {

    /**
     * Dialog ID used both by showDialog in the search footer item and by the matching case in
     * onCreateDialog.
     */
    private static final int SEARCH_ACTIVITY_DIALOG_ID = 22;

    private ListView listView;
    private TextView noActivityList;

    private boolean showList = false;
    /**
     * Day being shown, in epoch milliseconds; it feeds the query, the title and the extras passed
     * to the calendar screens.
     */
    private long dateTime;
    private ParcelableActivity currentActivity;
    /**
     * Last list delivered by a QUERY_GET_ACTIVITY_LIST result; it stays null until the first one
     * arrives, and refresh does nothing while it is null.
     */
    private List<ParcelableActivity> activityList;
    private ParcelableEntitySearchForm activitySearchForm;

    @Override
    public void createUI() {
        layoutId = R.layout.schedule_list;

        setContentView(layoutId);

        // With no extras at all, or no "date" extra, the screen opens on the current moment rather
        // than on a day boundary.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("date")) {
            dateTime = extras.getLong("date");
        } else {
            dateTime = System.currentTimeMillis();
        }

        title = CalendarView.formatDateRange(this, dateTime, dateTime, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_ABBREV_MONTH);
        useNaturalOrientation = true;

        activitySearchForm = new ParcelableEntitySearchForm();
        activitySearchForm.setTimeType(TimeTypeBO.TODAY.getId());

        // The first fetch starts here, but listView and the footer are not set up until a result
        // arrives in updateFields.
        getSchedule();
    }

    @Override
    public void updateFields(BaseQueryResultsDTO results) {
        // Views and footer are bound before the result is handled, because updateList dereferences
        // listView and noActivityList, which only the no-argument updateFields assigns.
        updateFields();

        if (results.getQueryType() != QueryTypeEnum.QUERY_NONE) {

            if (results.getQueryType() == QueryTypeEnum.QUERY_GET_ACTIVITY_LIST) {

                ListQueryResultsDTO activityList = (ListQueryResultsDTO) results;
                if (titleView != null) {
                    // The title is reformatted from dateTime on each result, so a date picked in
                    // the search dialog shows in the title once its list loads.
                    String formatStr = CalendarView.formatDateRange(this, dateTime, dateTime, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_24HOUR | DateUtils.FORMAT_ABBREV_MONTH);
                    titleView.setText(formatStr);
                }
                // The result's list replaces the field, so a refresh or search discards the
                // previous list; a null list sends updateList to its empty-state branch.
                this.activityList = activityList.getList();
                updateList();
            }
        }
    }

    private void updateList() {
        // Made visible first so that an earlier empty result, which hid the list, does not keep it
        // hidden when items come back.
        listView.setVisibility(View.VISIBLE);
        if (activityList != null && activityList.size() > 0) {
            noActivityList.setVisibility(View.GONE);

            // A new adapter and click listener are built on every result instead of updating the
            // old adapter.
            final ListAdapter listAdapter = new ScheduleListAdapter(activityList, this);

            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Items are read from the adapter bound in this same pass, so the clicked
                    // position matches the row shown.
                    ParcelableActivity activity = (ParcelableActivity) listAdapter.getItem(position);
                    if (activity != null) {

                        // type 1: work order, type 2: task
                        if (activity.getActivityTypeId() == 1 && activity.getWorkOrderId() > 0) {

                            // Reached only for type 1 with a positive work order id; a type 1 item
                            // with id 0 falls through to the generic activity view. Only the id is
                            // set on the new work order, and the dirty flag is sent with it.
                            ParcelableWorkOrder workOrder = new ParcelableWorkOrder();
                            workOrder.setWorkOrderId(activity.getWorkOrderId());

                            Intent i = new Intent(ScheduleListActivity.this, WorkOrderActivity.class);
                            i.putExtra("workOrderDirty", true);
                            i.putExtra("workOrder", workOrder);
                            startActivity(i);

                        } else if (activity.getActivityTypeId() == 2 && activity.getTaskId() > 0) {
                            // Tasks follow the same pattern: a new task object holding only the
                            // id.
                            ParcelableTask task = new ParcelableTask();
                            task.setTaskId(activity.getTaskId());

                            Intent i = new Intent(ScheduleListActivity.this, TaskViewActivity.class);
                            i.putExtra("task", task);
                            startActivity(i);

                        } else {
                            // Any other type, or a work order or task without a positive id, opens
                            // the generic view with the whole activity parcel.
                            Intent i = new Intent(ScheduleListActivity.this, ActivityViewActivity.class);
                            i.putExtra("activity", activity);
                            startActivity(i);
                        }
                    }

                }
            });

            // Runs on every non-empty result, so the list is registered for its context menu again
            // each time.
            registerForContextMenu(listView);

        } else {
            // With a null or empty list, the list is hidden and the no-activity message is shown
            // instead.
            listView.setVisibility(View.GONE);
            noActivityList.setVisibility(View.VISIBLE);
        }
    }

    private void updateFields() {
        listView = (ListView) findViewById(R.id.schedule_list);
        noActivityList = (TextView) findViewById(R.id.no_schedule_list);

        // The array is recreated on every result, and indexes 0 to 4 are filled before
        // createActionMenuWithFooterItems turns it into the action menu.
        footerItems = new FooterItem[10];
        footerItems[0] = new FooterItem(getDrawableId("refresh",
                R.drawable.refresh),
                PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh is ignored until a result has set activityList to a non-null list, so it
                // cannot start a fetch before the first load completes.
                if (activityList != null) {
                    getSchedule();
                }
            }
        });

        footerItems[1] = new FooterItem(getDrawableId("search",
                R.drawable.search),
                PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(SEARCH_ACTIVITY_DIALOG_ID);
            }
        });

        footerItems[2] = new FooterItem(getDrawableId("calendar",
                R.drawable.calendar), PrivateLabelConstantsBO.CALENDAR.getName(), R.string.icon_text_daily,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent i = new Intent(ScheduleListActivity.this, CalendarDayActivity.class);
                        // The calendar views receive the day currently shown, including one chosen
                        // in the search dialog.
                        i.putExtra("date", dateTime);
                        startActivity(i);
                    }
                }
        );

        footerItems[3] = new FooterItem(
                getDrawableId("calendar",
                R.drawable.nav_schedule_weekly_over),
                PrivateLabelConstantsBO.NAV_SCHEDULE_WEEKLY.getName(), R.string.icon_text_calendar_weekly,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ScheduleListActivity.this, CalendarWeekActivity.class);
                i.putExtra("date", dateTime);
                startActivity(i);
            }
        });

        footerItems[4] = new FooterItem(getDrawableId("list",
                R.drawable.nav_timeoff_over),
                PrivateLabelConstantsBO.NAV_TIMEOFF.getName(), R.string.icon_text_non_availability,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(ScheduleListActivity.this, NonAvailabilityListActivity.class);
                        startActivity(i);
                    }
                }
        );

        createActionMenuWithFooterItems();
    }

    public void getSchedule() {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ACTIVITY_LIST);
        // The date is sent as the decimal string of dateTime's milliseconds, and asFlag is always
        // false from this screen.
        request.addAttribute("date", ""+dateTime);
        request.addAttribute("asFlag", false);

        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        // The request type is the one updateFields handles, which is where the loaded list is
        // applied.
        asyncTask.execute(request);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {

        Dialog dialog = null;
        switch (id) {
            case SEARCH_ACTIVITY_DIALOG_ID:
                // Android's managed dialogs call onCreateDialog once per ID and reuse that dialog
                // on later showDialog calls, so the DatePicker keeps the last chosen date.
                dialog = new Dialog(this, R.style.searchDlgTheme);
                dialog.setContentView(R.layout.activity_search_dialog);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;

                final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.activity_search_date);
                Button cancelButton = (Button) dialog.findViewById(R.id.activity_search_cancel);

                final Dialog finalDialog = dialog;
                Button searchButton = (Button) dialog.findViewById(R.id.activity_search_search);
                searchButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        Calendar cal = Calendar.getInstance();
                        // Only year, month and day come from the picker; the other calendar fields
                        // start from the current time.
                        cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        // Hour and minute are zeroed, but seconds and milliseconds keep the
                        // current time's values: picking a day at 14:37:12.345 gives that day at
                        // 00:00:12.345.
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        dateTime = cal.getTimeInMillis();

                        // The fetch starts before the dialog is dismissed, and the title changes
                        // only when its result comes back.
                        getSchedule();
                        finalDialog.dismiss();
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        finalDialog.dismiss();
                    }
                });
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

}
