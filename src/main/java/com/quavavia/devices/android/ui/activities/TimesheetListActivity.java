/*
 * Shows the timesheet entries for one day. The day comes from the "date" extra of the starting
 * intent, or else the current time. createUI starts two BaseAsyncTask queries, one for client
 * settings and one for that day's list, and updateFields(BaseQueryResultsDTO) handles each result
 * by its query type. The results are kept in timesheetList and clientSettings. Because either
 * result may be handled first, the list is built when it arrives and rebuilt when the settings
 * arrive, so the adapter gets the configured distance code either way. Footer actions re-query the
 * list, pick another day in a dialog, or open the calendar screen for dateTime.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableClientSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.widget.CalendarView;

import java.util.Calendar;
import java.util.List;

/**
 * The activity for showing a list of timesheet entries for a day. 
 *
 */
public class TimesheetListActivity extends BaseActivity {
	
	
	/* The dialog for the activity search menu. */
	private static final int SEARCH_ACTIVITY_DIALOG_ID = 22;
	
	/* The date of the timesheet entries. */
	private long dateTime;
	/* The timesheet entries. */
	private List<ParcelableTimesheet> timesheetList;
	/* the list view for the timesheet entries. */
	private ListView listView;
	/* The no timesheet list view. */
	private TextView noTimesheetList;
	/* the ClientSettings */
	private ParcelableClientSettings clientSettings = null;
	
	
	/* a overridden method from BaseActivity to create UI elements. */
	public void createUI() {
		// set the layout id
		layoutId = R.layout.timesheet_list;
		// set the layout 
		this.setContentView(layoutId);
		
		// get the date to query the timesheet entries on
		Bundle bun = getIntent().getExtras();
		// The extra is read as a millisecond timestamp, the same unit as System.currentTimeMillis.
		// With no extras, or no "date" key, the current moment is used, so dateTime is set before
		// the title and both queries use it.
		if (bun != null && bun.containsKey("date")) {
			dateTime = bun.getLong("date");
		} else {
			// default to today
			dateTime = System.currentTimeMillis();
		}
		
		// set the title
		title = CalendarView.formatDateRange(this, dateTime, dateTime, 65686);
		
		// get the ClientSettings
		getClientSettings();
		// get the timesheet list
		getTimesheetList();		
		
		useNaturalOrientation = true;
	}
	
	/**
	 * Get the ClientSettings for the timesheet.
	 */
	public void getClientSettings () {
		// Each query gets its own BaseAsyncTask. Asking for the settings first does not decide
		// which result is handled first, which is why updateFields copes with both orders.
		BaseQueryRequestDTO subfr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		new BaseAsyncTask(this).execute(new BaseQueryRequestDTO[] {subfr});
	}
	
	
	/* a overridden method from BaseActivity to update UI elements. */
	public void updateFields(BaseQueryResultsDTO cfr) {	
		// Views are looked up and the footer rebuilt before any result is applied, so listView and
		// noTimesheetList are set when updateList runs.
		updateFields();	
		// A QUERY_NONE result, or any type not matched below, gets only that view and footer
		// refresh.
		if (cfr.getQueryType() != QueryTypeEnum.QUERY_NONE) {
			if (cfr.getQueryType() == QueryTypeEnum.QUERY_GET_TIMESHEET_LIST) {
				ListQueryResultsDTO lr = (ListQueryResultsDTO)cfr;
				if (titleView != null) {
					// The title is formatted again from dateTime, because the search dialog may
					// have changed the day since createUI set the first title.
					String mTitle = CalendarView.formatDateRange(this, dateTime, dateTime, 65686);
					titleView.setText(mTitle);
				}	
				// The new list replaces the previous one as a whole, so a refresh or a new day
				// never mixes in old entries.
				timesheetList = lr.getList();
				updateList();
			} else  if (cfr.getQueryType() == QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS) {
				ObjectQueryResultsDTO cf = (ObjectQueryResultsDTO)cfr;
				clientSettings = (ParcelableClientSettings)cf.getObj();
				
				// Views and footer are refreshed here, and a list already received is rebuilt
				// with the configured distance code.
				updateFields();
				// If the settings arrive first, timesheetList is still null and nothing is built
				// yet. The list is built later when its own result arrives, and clientSettings is
				// already known by then.
				if (timesheetList != null) {
					updateList();
				}
			}
		}
	}
	
	
	/**
	 * Method to update the list.
	 */
	private void updateList() {	
		if (listView != null) {
			listView.setVisibility(View.VISIBLE);
			// A null list and an empty list both hide the list and show the no-entries text.
			if (timesheetList != null && timesheetList.size() > 0) {	
				noTimesheetList.setVisibility(View.GONE);				
				// default distance type
				int distCode = 2;
				if (clientSettings != null && clientSettings.getDistanceTypeId() > 0) {
					distCode = clientSettings.getDistanceTypeId();
				}
				// A new adapter is built on every update, so it reflects the current timesheetList
				// and distCode.
				final ListAdapter listAdapter = new TimesheetListAdapter(timesheetList, this, distCode);
				listView.setAdapter(listAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The item is read from the adapter captured for this update, so a tap
						// maps to the list shown at that moment. A null item starts nothing.
						final ParcelableTimesheet ts = (ParcelableTimesheet) listAdapter.getItem(position);
						if (ts != null) {
							Intent mainactivity = new Intent(TimesheetListActivity.this, TimesheetDetailsActivity.class);
							// The tapped entry goes to the details screen as the parcelable
							// "timesheet" extra.
							mainactivity.putExtra("timesheet", ts);
							startActivity(mainactivity);
						}
					}
				});
				this.registerForContextMenu(listView);
			} else {
				// With no entries, the list is hidden and the no-entries text is shown in its
				// place.
				listView.setVisibility(View.GONE);		
				noTimesheetList.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Method to update fields rendered onto the UI.
	 */
	private void updateFields() {	
		listView = (ListView)findViewById(R.id.timesheet_list);
		
		noTimesheetList = (TextView)findViewById(R.id.no_timesheet_list);		
		
		// The three footer items are rebuilt from scratch on each call and then handed to
		// createActionMenuWithFooterItems.
		footerItems = new FooterItem[3];
		footerItems[0] = new FooterItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
			public void onClick(View v) {
				// Refresh only re-queries after a list result has arrived, so a tap before the
				// first result does nothing.
				if (timesheetList != null) {
					getTimesheetList();
				}
			}
		});
		
		footerItems[1] = new FooterItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {
			public void onClick(View v) {
				
				// Android's showDialog calls onCreateDialog with this id the first time and reuses
				// that dialog on later calls.
				showDialog(SEARCH_ACTIVITY_DIALOG_ID);				
			}
		});
		
		footerItems[2] = new FooterItem(getDrawableId("calendar", R.drawable.calendar), PrivateLabelConstantsBO.CALENDAR.getName(), R.string.icon_text_calendar, new View.OnClickListener() {
			public void onClick(View v) {
				Intent mainactivity = new Intent(TimesheetListActivity.this, CalendarTimesheetActivity.class);
				// The shown day is passed as the same "date" millisecond extra that this activity
				// reads in createUI.
				mainactivity.putExtra("date", dateTime);
				startActivity(mainactivity);
				
			}
		});
		createActionMenuWithFooterItems();	
	}
	
	
	/**
	 * Method to get the the timesheet events.
	 */
	public void getTimesheetList() {
		BaseQueryRequestDTO subfr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMESHEET_LIST);
		// The day is sent as the decimal text of its millisecond value; for example, 1000 becomes
		// "1000".
		subfr.addAttribute("date", dateTime + "");
		new BaseAsyncTask(this).execute(new BaseQueryRequestDTO[] {subfr});
	}
	
	
	/* Overridden from Activity to handle dialogs */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {	
		case SEARCH_ACTIVITY_DIALOG_ID :
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.activity_search_dialog);
			DisplayMetrics metrics = new DisplayMetrics();	    	    
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);    
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes(); 
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.width = WindowManager.LayoutParams.WRAP_CONTENT;           
			final DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.activity_search_date);
			Button rescheduleCancel = (Button)dialog.findViewById(R.id.activity_search_cancel);
			Button actionApply = (Button)dialog.findViewById(R.id.activity_search_search);
			final Dialog mDialog = dialog;
			actionApply.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {	
					Calendar cal = Calendar.getInstance();
					// Calendar.getInstance starts at the current time, and setting year, month and
					// day keeps that time of day, so hour and minute are zeroed next. DatePicker
					// and Calendar both count months from zero, so the month is passed unchanged.
					cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					cal.set(Calendar.HOUR_OF_DAY, 0);
					cal.set(Calendar.MINUTE, 0);
					// dateTime is replaced before the query, so the new list, its title and the
					// calendar footer action all use the picked day.
					dateTime = cal.getTimeInMillis();
					getTimesheetList();
					mDialog.dismiss();
				}				
			});
			rescheduleCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					mDialog.dismiss();
				}				
			});
			break;	
		// Any other dialog id is left to the parent class.
		default :
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	

}
