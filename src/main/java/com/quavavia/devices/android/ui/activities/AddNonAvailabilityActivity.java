/*
 * Collects a period of non-availability from the user (from and to date, from and to time, an
 * all-day flag, a note and a repeat interval in days) and submits it as a background query.
 * createUI reads optional extras (an existing object and start and end times in millis), loads the
 * layout and calls updateFields(queryResult); any result that is not an add result falls through
 * to updateFields(), which binds the views, seeds the picker fields and builds the footer. The
 * date and time fields open picker dialogs through showDialog and onCreateDialog, and each
 * listener writes the chosen values back into the shared picker fields and text boxes. The Add
 * button builds the object from those fields and passes it to addNonAvailability. When an add
 * result arrives in updateFields(results), the saved object is returned to the caller with
 * RESULT_OK and the activity finishes, or a toast is shown if the object is null.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNonAvailability;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Calendar;

public class AddNonAvailabilityActivity extends FormEditBaseActivity {
	private EditText fromDateText, toDateText, fromTimeText, toTimeText, recurringDays, note;
	
	private CheckBox allDayEvent;
	
    /**
     * Dialog ids passed to showDialog by the field click listeners and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 7;
    static final int TO_DATE_DIALOG_ID = 8;    
    static final int FROM_TIME_DIALOG_ID = 9;
    static final int TO_TIME_DIALOG_ID = 10;
    
    // date and time
    private long fromTime = 0;
    private long toTime = 0;
    /**
     * Start and end times in millis from the intent extras; 0 means none was given, so the form
     * starts at the current time.
     */
    private long startTime = 0;
    private long endTime = 0;
    
    /**
     * Object passed in under "nonAvailability"; when set, the Add button fills and submits this
     * object instead of a new one.
     */
    private ParcelableNonAvailability nonAvailability;
    
    /**
     * From and to date parts (month zero-based, as in Calendar) and picker hours (0 to 23) and
     * minutes, seeded in updateFields(), overwritten by the dialog listeners and read by the Add
     * button.
     */
    int dYear, dMonth, dDay;
    int tYear, tMonth, tDay;
    int fromHour, fromMinute, toHour, toMinute;
    
    @Override
    protected Dialog onCreateDialog(int id) {
        // The Activity caches a dialog created here per id, so each picker opens with the values
        // these fields held the first time it was shown.
        switch (id) {
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
        case TO_DATE_DIALOG_ID:
            return new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
        case FROM_TIME_DIALOG_ID:
            return new TimePickerDialog(this, fromTimeSetListener, fromHour, fromMinute, false);
        case TO_TIME_DIALOG_ID:
            return new TimePickerDialog(this, toTimeSetListener, toHour, toMinute, false);
        }
        // Ids not handled above go to the superclass.
        return super.onCreateDialog(id);
    }
    
    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
            	dYear = year;
            	dMonth = monthOfYear;
            	dDay = dayOfMonth;
            	
            	Calendar fromCal = Calendar.getInstance();
            	// set(year, month, day) leaves the hour and minute of the current moment in place;
            	// only the date parts change.
            	fromCal.set(dYear, dMonth, dDay);
            	
            	fromDateText.setText(SimpleDateUtil.formatShortDate(AddNonAvailabilityActivity.this, fromCal.getTimeInMillis()));
            }
    };

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
            	tYear = year;
            	tMonth = monthOfYear;
            	tDay = dayOfMonth;
            	
            	Calendar toCal = Calendar.getInstance();
            	toCal.set(tYear, tMonth, tDay);
            	
            	toDateText.setText(SimpleDateUtil.formatShortDate(AddNonAvailabilityActivity.this, toCal.getTimeInMillis()));
            }
    };
    
    // the callback received when the user "sets" the time in the dialog
    private TimePickerDialog.OnTimeSetListener fromTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hour, int minute) {
            // The picker reports hour as 0 to 23, even though the dialog is built with 24-hour
            // display off.
            fromHour = hour;
            fromMinute = minute;
            
            fromTimeText.setText(getTimeString(fromHour, fromMinute));
        }
    };
    
    // the callback received when the user "sets" the time in the dialog
    private TimePickerDialog.OnTimeSetListener toTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hour, int minute) {
            toHour = hour;
            toMinute = minute;
            
            toTimeText.setText(getTimeString(toHour, toMinute));
        }
    };
	
	@Override
	public void createUI() {
		MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication) getApplication());
		
		title = getResources().getString(R.string.add_non_availability_title);
		
		// When the application has a singular name for the EXPENSE entity type, the title is
		// replaced by the plural job-costing string formatted with that name.
		String jobCostingName =  application.getEntitySingular(MobiWorkEntityType.EXPENSE.getId());
		
		if(jobCostingName!=null&&!jobCostingName.isEmpty())
			title = String.format(getResources().getString(R.string.add_job_costing_title_plural), jobCostingName);
		
		layoutId = R.layout.add_non_availability;
		// A failure to inflate the layout is logged and not rethrown.
		try {
			setContentView(layoutId);
		} catch (Throwable t) {
			Log.e("MobiDebug"," Error in creating activity ", t);
		}		

		// All three extras are optional; a missing key leaves the field at null or 0.
		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			if(extras.containsKey("nonAvailability"))
				nonAvailability = extras.getParcelable("nonAvailability");
			if(extras.containsKey("startTime"))
				startTime = extras.getLong("startTime");
			if(extras.containsKey("endTime"))
				endTime = extras.getLong("endTime");
		}
		
		useNaturalOrientation = true;
		
		// Passes the inherited queryResult; any query type other than an add result leads to
		// updateFields(), which builds the form.
		updateFields(queryResult);
	}
	
	/**
	 * Wraps the object under the "nonAvailability" key in an add request and runs it on a
	 * BaseAsyncTask bound to this activity.
	 */
	private void addNonAvailability(ParcelableNonAvailability NonAvailability) {
		BaseQueryRequestDTO bqr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_NON_AVAILABILITY);
		bqr.addAttribute("nonAvailability", NonAvailability);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(bqr);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO results) {
		// Only an add result is handled here; any other result rebuilds the form.
		if (results.getQueryType() == QueryTypeEnum.QUERY_ADD_NON_AVAILABILITY) {
			ParcelableNonAvailability nonAvailability = (ParcelableNonAvailability) ((ObjectQueryResultsDTO)results).getObj();
			if (nonAvailability != null) {
				{
					// Hands the saved object back to the calling activity under the same
					// "nonAvailability" key, then closes this screen.
					Intent data = new Intent();
					data.putExtra("nonAvailability", nonAvailability);
					setResult(RESULT_OK, data);
					finish();
				}
			} else {								
				// A null object in the add result is treated as failure; the user stays on the
				// form with their input in place.
				Toast.makeText(this, getResources().getString(R.string.add_expense_failed), Toast.LENGTH_LONG).show();				
			}
		} else {		
			updateFields();
		}	
	}
	
	@Override
	public void updateFields() {
		
		fromDateText = (EditText)findViewById(R.id.from_date);
		toDateText = (EditText)findViewById(R.id.to_date);
		
		fromTimeText = (EditText)findViewById(R.id.from_time);
		toTimeText = (EditText)findViewById(R.id.to_time);
				
		note = (EditText)findViewById(R.id.note);
		recurringDays = (EditText)findViewById(R.id.recurring_days); 
		
		allDayEvent = (CheckBox)findViewById(R.id.all_day_event);
		
		
		MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication) getApplication());
		
		Calendar cal = Calendar.getInstance();
		
		StringBuilder dateText = new StringBuilder();
		
		// The from date defaults to today unless a positive startTime was passed.
		if(startTime>0)
			cal.setTimeInMillis(startTime);
		
		dateText.append(SimpleDateUtil.formatShortDate(AddNonAvailabilityActivity.this, cal.getTimeInMillis()));
		
		dYear = cal.get(Calendar.YEAR);
		dMonth = cal.get(Calendar.MONTH);
		dDay = cal.get(Calendar.DAY_OF_MONTH);
		
		fromDateText.setText(dateText.toString());
		fromDateText.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {        		
  				showDialog(DATE_DIALOG_ID);
  			}
  		});
		
		// The to date is derived in the same way, from endTime or from now.
		Calendar calToDate = Calendar.getInstance();
		
		if(endTime>0)
			calToDate.setTimeInMillis(endTime);
		
		tYear = calToDate.get(Calendar.YEAR);
		tMonth = calToDate.get(Calendar.MONTH);
		tDay = calToDate.get(Calendar.DAY_OF_MONTH);
		
		toDateText.setText(SimpleDateUtil.formatShortDate(AddNonAvailabilityActivity.this, calToDate.getTimeInMillis()));
		toDateText.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {        		
  				showDialog(TO_DATE_DIALOG_ID);
  			}
  		});		
		
		// Hiding the time fields does not reset fromHour or toHour; the Add button still applies
		// those values to both calendars.
		allDayEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				if(isChecked){
					fromTimeText.setVisibility(View.GONE);
					toTimeText.setVisibility(View.GONE);
				}
				else {
					fromTimeText.setVisibility(View.VISIBLE);
					toTimeText.setVisibility(View.VISIBLE);
				}
			}
		});
		
		Calendar calFrom = Calendar.getInstance();
		
		StringBuilder timeTextFrom = new StringBuilder();
		
		if(startTime>0)
			calFrom.setTimeInMillis(startTime);
		
		// HOUR_OF_DAY gives 0 to 23, matching what the time picker reports.
		fromHour = calFrom.get(Calendar.HOUR_OF_DAY);
	    fromMinute = calFrom.get(Calendar.MINUTE);		
		
		timeTextFrom.append(getTimeString(fromHour, fromMinute));
		
		fromTimeText.setText(timeTextFrom.toString());
		fromTimeText.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {        		
  				showDialog(FROM_TIME_DIALOG_ID);
  			}
  		});
		
		Calendar calTo = Calendar.getInstance();
		
		StringBuilder timeTextTo = new StringBuilder();
		
		if(endTime>0)
			calTo.setTimeInMillis(endTime);
		
		toHour = calTo.get(Calendar.HOUR_OF_DAY);
	    toMinute = calTo.get(Calendar.MINUTE);		
		
		timeTextTo.append(getTimeString(toHour, toMinute));
		
		toTimeText.setText(timeTextTo.toString());
		toTimeText.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {        		
  				showDialog(TO_TIME_DIALOG_ID);
  			}
  		});

		
		// Slot 0 holds Cancel, which goes back, and slot 1 holds Add.
		footerItems=new FooterItem[3];
		footerItems[0]=new FooterItem(
				getDrawableId("back_selector", R.drawable.back_selector),
				PrivateLabelConstantsBO.CANCEL.getName(), 
				R.string.icon_text_cancel, 
				OnClickListenerUtil.createBackViewOnClickListener(this));
		   
		footerItems[1]=new FooterItem(
				getDrawableId("add_selector", R.drawable.add_selector),
				PrivateLabelConstantsBO.ADD.getName(),
				R.string.icon_text_add, 
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						
						ParcelableNonAvailability nonAvail = new ParcelableNonAvailability();
						
						MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication) getApplication());
						
						// Reusing the passed object keeps any of its fields that the form does not
						// set.
						if(nonAvailability!=null)
							nonAvail = nonAvailability;
						
						String fromDate = fromDateText.getText().toString();
						String fromTime = fromTimeText.getText().toString();
						
						Calendar cal = Calendar.getInstance();
						
						// The date parts are applied only when the date text is not empty;
						// otherwise the calendar keeps today's date.
						if(fromDate!=null&&fromDate.length()>0)
							cal.set(dYear, dMonth, dDay);
						
						// Only hour and minute are set, so seconds and millis come from the moment
						// of the click. For example, picking 09:05 while the clock reads
						// 14:22:37.412 stores 09:05:37.412.
						if(fromTime!=null) {
							cal.set(Calendar.HOUR_OF_DAY, fromHour);
						    cal.set(Calendar.MINUTE, fromMinute);
						}
						
						nonAvail.setFromDate(cal.getTimeInMillis());
						
						String toDate = toDateText.getText().toString();
						
						Calendar calTo = Calendar.getInstance();
						
						// The to date follows the same rule, with an empty field keeping today's
						// date.
						if(toDate!=null&&toDate.length()>0)
							calTo.set(tYear, tMonth, tDay);
						
						String toTime = toTimeText.getText().toString();
						
						if(toTime!=null) {
							calTo.set(Calendar.HOUR_OF_DAY, toHour);
						    calTo.set(Calendar.MINUTE, toMinute);
						}
						    
						nonAvail.setToDate(calTo.getTimeInMillis());
						
						nonAvail.setNote(note.getText().toString());
						nonAvail.setUserId(application.getUserId_2());
						
						nonAvail.setAllDayEvent(allDayEvent.isChecked());

						String recurringDaysStr = recurringDays.getText().toString();
						
						// The entered text is parsed with 0 passed as the fallback. Only a
						// positive result marks the object as recurring, so 0 or less leaves its
						// recurrence fields as they were.
						int recurDays = StringUtil.getIntValue(recurringDaysStr, 0);
						
						if(recurDays>0)
						{
							nonAvail.setRecurring(true);
							nonAvail.setRecurringXDays(recurDays);
						}
						
						// Logs the JSON form of the DTO before it is sent.
						Log.e("MobiDebug", nonAvail.convertToDTO().toJson());
						
						addNonAvailability(nonAvail);
					}
				});
			
		// The footer is built after footerItems is filled, so both buttons appear.
		createFooter();	
	}
	
	/**
	 * Formats a 24-hour time as HH:MM, padding each part below 10 with a leading zero. For
	 * example, 7 and 5 give "07:05", and 14 and 30 give "14:30".
	 */
	private String getTimeString(final int hour, final int minute){
		StringBuilder timeText = new StringBuilder();
		
		if(hour<10)
			timeText.append("0");
		
		timeText.append(hour);
		
		timeText.append(":");
		
		if(minute<10)
			timeText.append("0");
		
		timeText.append(minute);
		
		return timeText.toString();
	}
}
