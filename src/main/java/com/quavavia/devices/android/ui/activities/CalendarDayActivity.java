/*
 * Shows one calendar day inside a view switcher whose factory builds a DayView seeded with
 * mSelectedDay, and keeps mSelectedDay in step with whichever view the switcher currently shows.
 * createUI reads an optional "date" extra in epoch millis, or falls back to the current time,
 * before it installs the factory, then sets the title, action menu and progress bar. Menu handlers
 * either move the current view (refresh, previous, next) and copy its day back, or open the list,
 * weekly and non-availability screens. A search dialog jumps to a picked date, onPause saves the
 * day, onDestroy releases view resources, and a successful time-off result reloads the view.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.widget.CalendarView;
import com.quavavia.devices.android.widget.DayView;

import java.util.Calendar;

/**
 * Activity showing a single calendar day in a <code>DayView</code>
 * hosted by a view switcher.
 */
public class CalendarDayActivity extends CalendarActivity implements ViewSwitcher.ViewFactory {
	
    /**
     * Tag for the heap-size debug lines written in onDestroy.
     */
    private static final String LOG_TAG = CalendarDayActivity.class.getName();
    
    /**
     * View id
     */
    private static final int VIEW_ID = 1;

    /**
     * Id passed to showDialog by the search menu item and matched in onCreateDialog.
     */
    private static final int SEARCH_ACTIVITY_DIALOG_ID = 22;
    /**
     * Request code matched in onActivityResult; only this code together with RESULT_OK triggers a
     * reload.
     */
    private static final int ADD_TIME_OFF_INTENT = 24;
    
    /**
     * Only the search dialog's Search button sets this flag, and it sets it to true; nothing in
     * this class sets it back to false.
     */
    private boolean automatedSchedule = false;

    public boolean isAutomatedSchedule() {
        return automatedSchedule;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void createUI() {
        super.createUI();

        setContentView(R.layout.day_activity);

        // mSelectedDay must hold a day before setFactory runs, because the factory immediately
        // calls makeView, which hands this day to each new DayView.
        mSelectedDay = new Time();
        Bundle extras = getIntent().getExtras();
        // Uses the same "date" key that the list and weekly handlers below put into their intents;
        // without the extra the view opens on the current moment.
        if (extras != null && extras.containsKey("date")) {
            mSelectedDay.set(extras.getLong("date"));
        }
        else {
            mSelectedDay.set(System.currentTimeMillis());
        }
        
        mViewSwitcher =
                (ViewSwitcher)findViewById(R.id.switcher);
        // setFactory creates the switcher's views right away through makeView, so getCurrentView
        // is only non-null after this call.
        mViewSwitcher.setFactory(this);
        mViewSwitcher.getCurrentView().requestFocus();

        // Start and end are the same instant, so the title describes a single day; the flags value
        // is passed through as given.
        title = CalendarView.formatDateRange(this, mSelectedDay.toMillis(false), mSelectedDay.toMillis(false),
                65686);
        
        createActionMenu();
        mProgressBar = 
                (ProgressBar) findViewById(R.id.progress_circular);
        useNaturalOrientation = true;
        // Runs last, after the switcher, menu and progress bar exist.
        getNonAvailability();
    }
    
    public void createActionMenu() {
        // Ten slots are allocated but only indices 0 to 6 are filled here before the parent builds
        // the menu.
        actionMenuItems = new ActionMenuItem[10];
        actionMenuItems[0] = new ActionMenuItem(
                getDrawableId("refresh", R.drawable.refresh),
                PrivateLabelConstantsBO.REFRESH.getName(),
                R.string.icon_text_refresh,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each navigation handler acts on the view currently shown and then copies that
                // view's day back, so later intents and onPause use the day the user moved to.
                CalendarView calendarView =
                    (CalendarView) mViewSwitcher.getCurrentView();
                calendarView.go();
                mSelectedDay = calendarView.getSelectedDay();
            }
        });
        
        actionMenuItems[1] = new ActionMenuItem(
                getDrawableId("search", R.drawable.search),
                PrivateLabelConstantsBO.SEARCH.getName(),
                R.string.icon_text_search,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				showDialog(SEARCH_ACTIVITY_DIALOG_ID);
            }
        });
        
        actionMenuItems[2] = new ActionMenuItem(
                getDrawableId("back", R.drawable.back),
                PrivateLabelConstantsBO.PREVIOUS.getName(),
                R.string.icon_text_prev,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarView calendarView =
                    (CalendarView) mViewSwitcher.getCurrentView();
                // Same pattern as refresh: move the view one step back, then read its day back
                // into mSelectedDay.
                calendarView.goPrevious();
                mSelectedDay = calendarView.getSelectedDay();
            }
        });
        
        actionMenuItems[3] = new ActionMenuItem(
                getDrawableId("next", R.drawable.next),
                PrivateLabelConstantsBO.NEXT.getName(),
                R.string.icon_text_next,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarView calendarView =
                    (CalendarView) mViewSwitcher.getCurrentView();
                calendarView.goNext();
                mSelectedDay = calendarView.getSelectedDay();
            }
        });
        
        actionMenuItems[4] = new ActionMenuItem(
                getDrawableId("list", R.drawable.list),
                PrivateLabelConstantsBO.LIST.getName(),
                R.string.icon_text_schedule_list,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The day travels as millis under the "date" key that createUI reads; when
                // mSelectedDay is null the target gets no extra and falls back to its own default.
                Intent intent = new Intent(CalendarDayActivity.this, ScheduleListActivity.class);
                if (null != mSelectedDay) {
                    intent.putExtra("date", mSelectedDay.toMillis(false));
                }
                startActivity(intent);
            }
        });
        
        actionMenuItems[5] = new ActionMenuItem(
                getDrawableId("calendar", R.drawable.nav_schedule_weekly_over),
                PrivateLabelConstantsBO.NAV_SCHEDULE_WEEKLY.getName(),
                R.string.icon_text_calendar_weekly,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CalendarDayActivity.this, CalendarWeekActivity.class);
                if (null != mSelectedDay) {
                    intent.putExtra("date", mSelectedDay.toMillis(false));
                }
                startActivity(intent);
            }
        });
        
        actionMenuItems[6] = new ActionMenuItem(
                getDrawableId("nav_timeoff", R.drawable.nav_timeoff_over),
                PrivateLabelConstantsBO.NAV_TIMEOFF.getName(),
                R.string.icon_text_non_availability,
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Unlike the list and weekly items, no date is passed to the non-availability
            	// list.
            	Intent intent = new Intent(CalendarDayActivity.this, NonAvailabilityListActivity.class);
            	startActivity(intent);
            }
        });
        // Called after the slots are filled so the parent sees the populated array.
        super.createActionMenu();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public View makeView() {
        DayView dayView = new DayView(this);
        // Both views created by the switcher get the same id.
        dayView.setId(VIEW_ID);
        dayView.setLayoutParams(new ViewSwitcher.LayoutParams(
                ViewSwitcher.LayoutParams.FILL_PARENT,
                ViewSwitcher.LayoutParams.FILL_PARENT));
        dayView.setSelectedDay(mSelectedDay);
        return dayView;
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    protected void onPause() {
        
        super.onPause();
        // Read after the parent's pause so that views made later by makeView start on the day the
        // user last viewed.
        mSelectedDay = ((CalendarView) mViewSwitcher.getCurrentView()).getSelectedDay();
    }

    /**
     * {@inheritDoc}
     * 
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Through showDialog this is called once per id and the returned dialog is reused, so its
        // listeners and the captured date picker persist between searches.
        Dialog returnId = null;

        switch (id) {
            case SEARCH_ACTIVITY_DIALOG_ID:
                // Saves the dialog as local variable
                // as it may get reference inside Buttons listeners
                // which will enable to dismiss dialog at desired event
                final Dialog dialog = new Dialog(CalendarDayActivity.this, R.style.searchDlgTheme);
                dialog.setContentView(R.layout.activity_search_dialog);
                final DatePicker datePicker = (DatePicker) dialog
                        .findViewById(R.id.activity_search_date);
                final Button searchButton = (Button) dialog
                        .findViewById(R.id.activity_search_search);
                final Button cancelButton = (Button) dialog
                        .findViewById(R.id.activity_search_cancel);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                // Lets the dialog size itself to its content rather than a fixed size.
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams);

                searchButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The calendar starts at the current moment and only date, hour and minute
                        // are overwritten, so seconds and milliseconds keep their current values;
                        // a click at 14:37:25 gives 00:00:25 on the picked day.
                        final Calendar calendar = Calendar.getInstance();
                        calendar.set(datePicker.getYear(), datePicker.getMonth(),
                                datePicker.getDayOfMonth());
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        // Set before the view is moved, so the flag is already true when the
                        // navigation happens.
                        automatedSchedule = true;
                        dialog.dismiss();
                        CalendarView calendarView = (CalendarView) mViewSwitcher
                                .getCurrentView();
                        Time dateTime = new Time();
                        // Converts through millis so the picked day becomes a Time in the default
                        // time zone.
                        dateTime.set(calendar.getTimeInMillis());
                        // The search moves the existing view to the chosen day, then go() reloads
                        // it; the day is copied back as the other navigation handlers do.
                        calendarView.setSelectedDay(dateTime);
                        calendarView.go();
                        mSelectedDay = calendarView.getSelectedDay();
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses; the dialog is kept for the next search.
                        dialog.dismiss();
                    }
                });

                returnId = dialog;
                break;

            default:
                // Any other id is left to the parent activity.
                returnId = super.onCreateDialog(id);
                break;
        }

        return returnId;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void onDestroy() {
        
        super.onDestroy();
        // The current view is cleaned up before removeAllViews, because after that call the
        // switcher no longer returns it.
        CalendarView mainView = (CalendarView) mViewSwitcher.getCurrentView();
        if (mainView != null) {
            unbindDrawables(mainView);
            mainView.cleanup();
        }
        if (mViewSwitcher != null) {
            mViewSwitcher.removeAllViews();
        }       
        // Drawables are also unbound on the switcher itself and on the layout root so their
        // references are dropped.
        unbindDrawables(mViewSwitcher);
        
        unbindDrawables(findViewById(R.id.calendar_activity_root));

        // Logs native heap bytes in use and the VM's maximum memory after cleanup.
        logService.debug(LOG_TAG, "HeapAllocatedSize:" + Debug.getNativeHeapAllocatedSize());
        logService.debug(LOG_TAG, "HeapMaxSize:" + Runtime.getRuntime().maxMemory());
    }

    /**
     * {@inheritDoc}
     * 
     */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.e("MobiDebug", "onActivityResult  code "
				+ resultCode + " requestCode " + requestCode);

		MobiWorkAndroidApplication mobiApplication = (MobiWorkAndroidApplication) getApplication();

		// Any other request code, or a cancelled result, leaves the view untouched.
		if ((requestCode == ADD_TIME_OFF_INTENT)
				&& (resultCode == RESULT_OK)) {

			CalendarView calendarView = (CalendarView) mViewSwitcher
					.getCurrentView();
			// Reloads the current day so new time-off entries appear, then copies the view's day
			// back as the navigation handlers do.
			calendarView.go();
            mSelectedDay = calendarView.getSelectedDay();
		}
	}
}
