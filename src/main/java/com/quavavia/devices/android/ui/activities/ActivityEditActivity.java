/*
 * Screen for changing the date and the start and end times of an activity passed in the launching
 * intent under the key "activity". createUI loads that activity and calls updateFields, which
 * fills three text fields and wires each to a date or time picker dialog. The picker listeners
 * write the chosen values into the shared date and hour/minute fields and refresh the text. The
 * save footer button rebuilds start and end timestamps from those fields, checks their order and
 * sends an edit query through BaseAsyncTask; when a result of that query type reaches
 * updateFields, the screen closes.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Calendar;
import java.util.Date;

public class ActivityEditActivity extends BaseActivity {

 	private EditText dateText;
 	private EditText startTimeText;
 	private EditText endTimeText;
    private ParcelableActivity activity;

    /**
     * Dialog ids passed to showDialog and switched on in onCreateDialog, so each must stay
     * distinct.
     */
    static final int START_TIME_DIALOG_ID = 2;
    static final int END_TIME_DIALOG_ID = 4;
    static final int DATE_DIALOG_ID = 3;
    
    private static final long FIVE_MINUTES = 5*60*1000;
    private long startTime = 0;
    private long endTime = 0;
    private boolean appointment = false;
    
    /**
     * Picker state shared by the dialogs, their listeners and the save button; dMonth is
     * zero-based as in Calendar.MONTH, which DatePickerDialog also uses.
     */
    int startHour;
    int startMinute;
    int endHour;
    int endMinute;
    int dYear;
    int dMonth;
    int dDay;

    
    
    /**
     * Stores the picked start time and shows it zero-padded, so 9 and 5 become 09:05.
     */
    private TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
            startHour = hourOfDay;
            startMinute = minuteOfHour;
            startTimeText.setText(getTimeString(startHour, startMinute));
        }
    };
    private TimePickerDialog.OnTimeSetListener endTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
            endHour = hourOfDay;
            endMinute = minuteOfHour;
            endTimeText.setText(getTimeString(endHour, endMinute));
        }
    };

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
    		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
           		dYear = year;
           		dMonth = monthOfYear;
           		dDay = dayOfMonth;
           	 	// A Calendar is set to the picked day only so the date is formatted the same way
           	 	// as when the screen opened.
           	 	Calendar date = Calendar.getInstance();
        		date.set(dYear, dMonth, dDay);
        		dateText.setText(SimpleDateUtil.formatShortDate(ActivityEditActivity.this,date.getTimeInMillis()));
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        // Android calls this the first time each id is shown and reuses the dialog afterwards, so
        // each picker starts from the field values at that first showing; false selects the
        // 12-hour picker.
        switch (id) {
        case START_TIME_DIALOG_ID:
            return new TimePickerDialog(this,
                    startTimeSetListener, startHour, startMinute, false);
        case END_TIME_DIALOG_ID:
            return new TimePickerDialog(this,
                    endTimeSetListener, endHour, endMinute, false);
        case DATE_DIALOG_ID:
            return new DatePickerDialog(this,
            		dateSetListener, dYear, dMonth, dDay);
        	
        }
        return super.onCreateDialog(id);
    }

    
    
	public void createUI() {
		title = getResources().getString(R.string.activity_edit_title);
		layoutId = R.layout.activity_edit;
		setContentView(layoutId);

		Bundle extras = getIntent().getExtras();
		// The form built in updateFields reads this activity, so the launching intent is expected
		// to supply it.
		if (extras.containsKey("activity")) {
			activity = extras.getParcelable("activity");
		}
		title = getResources().getString(R.string.activity_edit_title);
		updateFields(queryResult);
		useNaturalOrientation = true;
	}



	public void updateFields(BaseQueryResultsDTO queryResult) {

		// A result of the edit query means the save finished, so the screen closes; any other
		// result type builds the form.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_ACTIVITY) {
			@SuppressWarnings("unchecked")
			ObjectQueryResultsDTO<ParcelableActivity> result = (ObjectQueryResultsDTO<ParcelableActivity>) queryResult;
			ParcelableActivity vargin = result.getObj();
			finish();				
		} else {
			
			dateText = (EditText) findViewById(R.id.activity_add_date);
			startTimeText = (EditText) findViewById(R.id.activity_add_start_time);
			endTimeText = (EditText) findViewById(R.id.activity_add_end_time);

			Calendar date = Calendar.getInstance();
			Calendar nextAppointmentTime = Calendar.getInstance();
			StringBuilder startTimeString = new StringBuilder();
			StringBuilder endTimeString = new StringBuilder();
			// Start defaults to now when the activity has no recorded start; end defaults to 30
			// minutes after start, so a start of 10:45 gives 11:15.
			if (activity.getActualStartTime() > 0) {
				date.setTimeInMillis(activity.getActualStartTime());
			}
			if (activity.getActualEndTime() > 0) {
				nextAppointmentTime.setTimeInMillis(activity.getActualEndTime());
			} else {
				nextAppointmentTime.setTimeInMillis(date.getTimeInMillis() + 30*60*1000);
			}		
			startHour = date.get(Calendar.HOUR_OF_DAY);
			startMinute = date.get(Calendar.MINUTE);
			endHour = nextAppointmentTime.get(Calendar.HOUR_OF_DAY);
			endMinute = nextAppointmentTime.get(Calendar.MINUTE);
		
			startTimeString.append(getTimeString(startHour,startMinute));
			endTimeString.append(getTimeString(endHour,endMinute));
			
			String dateString = SimpleDateUtil.formatShortDate(this,date.getTimeInMillis());
			// Seeds the date picker and the save button with the day shown in the field.
			dYear = date.get(Calendar.YEAR);
	        dMonth = date.get(Calendar.MONTH);
	        dDay = date.get(Calendar.DAY_OF_MONTH);
			dateText.setText("" + dateString);
			dateText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(DATE_DIALOG_ID);
				}
				}
			);	
			startTimeText.setText(startTimeString.toString());
			startTimeText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(START_TIME_DIALOG_ID);
				}
				}
			);
	
			endTimeText.setText(endTimeString.toString());
			endTimeText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(END_TIME_DIALOG_ID);
				}
				}
			);
	
			// The cancel and save footer buttons are filled into the array before createFooter is
			// called.
			footerItems = new FooterItem[3];
	
			footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
					PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel,
					OnClickListenerUtil.createBackViewOnClickListener(this));
	
			footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), PrivateLabelConstantsBO.SAVE.getName(),
					R.string.icon_text_edit, new View.OnClickListener() {
						public void onClick(View v) {

							// Start and end share the picked day, so a span such as 23:00 to 01:00
							// is rejected rather than rolled to the next day; seconds and
							// milliseconds keep those of the moment of the click.
							Calendar cal = Calendar.getInstance();
							cal.set(dYear, dMonth, dDay);
							cal.set(Calendar.HOUR_OF_DAY, startHour);
							cal.set(Calendar.MINUTE, startMinute);
							Date newStartTime = cal.getTime();
							// Both new times are stored on the activity before validation, so a
							// rejected save leaves them on the object even though nothing is sent.
							activity.setActualStartTime(newStartTime.getTime());
							
							cal = Calendar.getInstance();
							cal.set(dYear, dMonth, dDay);
							cal.set(Calendar.HOUR_OF_DAY, endHour);
							cal.set(Calendar.MINUTE, endMinute);
							Date newEndTime = cal.getTime();
							activity.setActualEndTime(newEndTime.getTime());
							boolean hasError = false;
							String errorMsg = null;
							// Only a strictly earlier end is an error; equal start and end times
							// pass.
							if (newEndTime.getTime() < newStartTime.getTime()) {
								errorMsg = getResources().getString(R.string.end_time_less_than_start_time_error);
								hasError = true;
								endTimeText.setError(errorMsg);
							}
							
	                		if (!hasError) {
	                			editActivity(activity);
	                		} else if (errorMsg != null){
	                			// The error is shown both on the end field and in a dialog whose
	                			// close button does nothing beyond dismissing it.
	                			new AlertDialog.Builder(ActivityEditActivity.this)
	                			.setMessage(errorMsg)
	                			.setNeutralButton(getResources().getString(R.string.dlgClose), new DialogInterface.OnClickListener() {
	
	            					public void onClick(DialogInterface dialog, int which) {
	            						
	            					}
	                    		})
	                    		.show();

	                		}
						}
					});
			createFooter();
		}
	}

	private void editActivity(ParcelableActivity  activity) {
		// Sends the whole modified activity as the "activity" attribute; updateFields closes the
		// screen on a result of this query type.
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_ACTIVITY);
		query.addAttribute("activity", activity);
		BaseAsyncTask queryTask = new BaseAsyncTask(this);
		queryTask.execute(query);
	}

	/**
	 * Formats 24-hour values as HH:mm with zero padding, so 9, 5 gives 09:05 and 14, 30 gives
	 * 14:30; despite the parameter names it formats end times too.
	 */
	private String getTimeString(int startHour, int startMinute) {
		StringBuilder textValue = new StringBuilder();
		if (startHour < 10) {
			textValue.append("0");
		}
		textValue.append(startHour);
		textValue.append(":");
		if (startMinute < 10) {
			textValue.append("0");
		}
		textValue.append(startMinute);
		return textValue.toString();
	}



}
