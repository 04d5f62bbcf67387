/*
 * Shows a single-day timesheet in a ViewSwitcher whose pages are DayView instances built by
 * makeView, with a footer menu that opens the timesheet list, searches by date and steps to the
 * previous or next day. createUI takes the starting day from the "date" extra or the current time
 * and must store it in mSelectedDay before the switcher's factory is set, because the factory
 * builds pages from it. Each navigation path (previous, next, date search, pause) copies the day
 * back from the page on screen into mSelectedDay, so the list screen and pages built later start
 * from the day being shown.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.widget.CalendarView;
import com.quavavia.devices.android.widget.DayView;

import java.util.Calendar;

/**
* Implements the Calendar Timesheet Activity.
*
*/
public class CalendarTimesheetActivity extends CalendarActivity implements ViewSwitcher.ViewFactory {
    private static final String LOG_TAG = CalendarTimesheetActivity.class.getName();

    private static final int VIEW_ID = 1;
    private static final int SEARCH_ACTIVITY_DIALOG_ID = 22;

    /**
     * Starts false and is set true only by the search dialog's Search button; nothing here sets it
     * back.
     */
    private boolean automatedSchedule = false;

    /**
     * Returns automatedSchedule.
     *
     * @return boolean true if automatedSchedule is true.
     */
    public boolean isAutomatedSchedule() {
        return automatedSchedule;
    }

    /**
     * Sets up the UI for the Calendar Timesheet Activity.
     *
     */
    @Override
    public void createUI() {

        // Set before super.createUI() so the flag already holds when the parent's setup runs.
        super.isTimesheet = true;
        super.createUI();
        setContentView(R.layout.day_activity);
        mSelectedDay = new Time();

        // Sets the date for this timesheet based on whether there is a date
        // passed in via the intent or not.
        Bundle extras = getIntent().getExtras();

        // The extra is read as epoch milliseconds; with no extras bundle or no "date" key the
        // screen opens on the current moment.
        if (null != extras && extras.containsKey("date")) {
            mSelectedDay.set(extras.getLong("date"));
        } else {
            // Set current date to display
            // First frame shows current time.
            mSelectedDay.set(System.currentTimeMillis());
        }

        // Setup the view switcher.
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.switcher);
        // ViewSwitcher.setFactory calls makeView at once to build its pages, so mSelectedDay has
        // to be set above this line or the pages start with no day.
        mViewSwitcher.setFactory(this);
        mViewSwitcher.getCurrentView().requestFocus();
        // The title range runs from the selected day to itself, so it covers that one day; both
        // ends use toMillis(false), which honours the Time's daylight-saving flag.
        title = CalendarView.formatDateRange(this, mSelectedDay.toMillis(false),
                mSelectedDay.toMillis(false), 65686);

        createActionMenu();

        useNaturalOrientation = true;

        mProgressBar = (ProgressBar) findViewById(R.id.progress_circular);
    }

    @Override
    public void createActionMenu() {

        // Only slots 0 to 3 are filled here; slots 4 to 9 are still null when
        // super.createActionMenu() is called at the end.
        actionMenuItems = new ActionMenuItem[10];

        // Start with the navigation items.
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("list", R.drawable.list),
                PrivateLabelConstantsBO.LIST.getName(), R.string.icon_text_timesheet_list,
                new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(CalendarTimesheetActivity.this,
                        TimesheetListActivity.class);
                // Sends the shown day as epoch milliseconds under "date", the same key createUI
                // reads, so the list opens on this day; with no selected day the list gets no
                // date.
                if (null != mSelectedDay) {
                    intent.putExtra("date",
                            mSelectedDay.toMillis(false));
                }
                startActivity(intent);
            }
        });

        actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search),
                PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // showDialog builds the dialog through onCreateDialog the first time this
                        // id is used and reuses that instance on later clicks.
                        showDialog(SEARCH_ACTIVITY_DIALOG_ID);
                    }
        });

        actionMenuItems[2] = new ActionMenuItem(getDrawableId("back", R.drawable.back),
                PrivateLabelConstantsBO.PREVIOUS.getName(), R.string.icon_text_prev,
                new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CalendarView calendarView = (CalendarView) mViewSwitcher.getCurrentView();
                // After the page moves, its selected day is copied back so mSelectedDay tracks
                // what is on screen; the list button and onPause rely on that.
                calendarView.goPrevious();
                mSelectedDay = calendarView.getSelectedDay();
            }
        });

        actionMenuItems[3] = new ActionMenuItem(getDrawableId("next", R.drawable.next),
                PrivateLabelConstantsBO.NEXT.getName(), R.string.icon_text_next,
                new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CalendarView calendarView = (CalendarView) mViewSwitcher.getCurrentView();
                calendarView.goNext();
                // Same copy-back as the previous button, one step forward.
                mSelectedDay = calendarView.getSelectedDay();
            }
        });

        super.createActionMenu();
    }

    // /////////////////////////////////////////
    // ViewFactory methods
    //
    // This method handles the creation of the actual timesheet day view.
    public View makeView() {

        // Called by the ViewSwitcher for each page it holds; every page gets the same id and
        // starts on whatever mSelectedDay holds at call time.
        DayView dayView = new DayView(this);

        // Set the id so we can retrieve the current view via the ViewSwitcher.
        dayView.setId(VIEW_ID);

        // Set layout parameters that fill the parents as we'll take up the
        // whole view.
        dayView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));

        // Initialize the day view to display the current day that was
        // determined earlier.
        dayView.setSelectedDay(mSelectedDay);

        return dayView;
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Stores the day on screen after super.onPause(), so the next page built or the next list
        // launch starts from it.
        mSelectedDay = ((CalendarView) mViewSwitcher.getCurrentView()).getSelectedDay();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        // Any other id goes to the parent; only the search id builds the date-search dialog here.
        if (id != SEARCH_ACTIVITY_DIALOG_ID) {
            dialog = super.onCreateDialog(id);
        } else {

            dialog = new Dialog(CalendarTimesheetActivity.this, R.style.searchDlgTheme);
            dialog.setContentView(R.layout.activity_search_dialog);
            DisplayMetrics metrics = new DisplayMetrics();
            getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Both dimensions wrap content, so the dialog window sizes itself to the date picker
            // and buttons.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            final DatePicker datePicker = (DatePicker) dialog
                    .findViewById(R.id.activity_search_date);
            final Button cancelButton = (Button) dialog.findViewById(R.id.activity_search_cancel);
            final Dialog finalDialog = dialog;
            Button searchButton = (Button) dialog.findViewById(R.id.activity_search_search);
            searchButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    Calendar calendar = Calendar.getInstance();
                    // DatePicker months are zero-based like Calendar's, so they pass straight
                    // through; hour and minute are cleared below, while seconds and milliseconds
                    // stay as they were at the click, so picking 3 March at 14:25:37 gives 3 March
                    // 00:00:37.
                    calendar.set(datePicker.getYear(), datePicker.getMonth(),
                            datePicker.getDayOfMonth());
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    // From here isAutomatedSchedule reports true for the rest of this activity's
                    // life.
                    automatedSchedule = true;
                    finalDialog.dismiss();
                    final CalendarView calendarView = (CalendarView) mViewSwitcher
                            .getCurrentView();
                    Time selectedDay = new Time();
                    selectedDay.set(calendar.getTimeInMillis());
                    // The chosen day goes into the page on screen, go() is called on it, and its
                    // day is read back into mSelectedDay as the previous and next buttons do.
                    calendarView.setSelectedDay(selectedDay);
                    calendarView.go();
                    mSelectedDay = calendarView.getSelectedDay();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    finalDialog.dismiss();
                }
            });

        }
        return dialog;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The current page is unbound and cleaned up before the switcher drops its views, then the
        // switcher and the layout root are unbound too; the two debug lines log the native heap in
        // use and the VM's maximum memory.
        CalendarView calendarView = (CalendarView) mViewSwitcher.getCurrentView();
        if (null != calendarView) {
            unbindDrawables(calendarView);
            calendarView.cleanup();
        }
        if (null != mViewSwitcher) {
            mViewSwitcher.removeAllViews();
        }
        unbindDrawables(mViewSwitcher);
        unbindDrawables(findViewById(R.id.calendar_activity_root));
        logService.debug(LOG_TAG, "HeapAllocatedSize:" + String.valueOf(Debug.getNativeHeapAllocatedSize()));
        logService.debug(LOG_TAG, "HeapMaxSize:" + String.valueOf(Runtime.getRuntime().maxMemory()));
    }
}
