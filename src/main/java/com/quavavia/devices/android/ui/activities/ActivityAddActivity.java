/*
 * Screen for creating or editing a calendar activity, optionally tied in advance to a work order
 * or task passed in the launching intent. createUI reads the intent extras and sends an
 * add-activity-data query through BaseAsyncTask. Each query result comes back into updateFields,
 * which branches on the query type. Add and edit results navigate away, and task-list and
 * work-order results refill their spinners. The add-activity-data result, and any type not matched
 * before it, binds the views, fills the date, time and type controls, and builds the footer whose
 * save handler reads the shared picker fields to send an add or edit query.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class is for adding an activity.
 *
 */
public class ActivityAddActivity extends BaseActivity {
    /** Indicates this is an edit */
    private boolean edit = false;

    /** Time to pre load for activity */
    private long startTime = 0;
    /** Time to pre load for activity */
    private long endTime = 0;

    /** Work order to pre load for activity */
    private ParcelableWorkOrder workOrder;
    /** Task to pre load for activity */
    private ParcelableTask task;
    /**
     * Not read by any method shown here.
     */
    private String taskListName;

    /**
     * The view fields from here down stay null until the final branch of updateFields binds them,
     * so the spinner helpers rely on that branch having run first.
     */
    private EditText dateText;
    private EditText startTimeText;
    private EditText endTimeText;

    private TableRow activityTypeRow;
    private TableRow typeNameRow;
    /**
     * Holds the fixed type choices at positions 0 to 3 and then the custom types; the save handler
     * branches on the selected item's id, not on its position.
     */
    private Spinner typeSpinner;
    private EditText typeNameView;
    
    private TableRow selectWorkOrderRow;
    private Spinner selectWorkOrderSpinner;
    /**
     * Filled from a work-order list result; setWorkOrderSpinner builds its single entry from the
     * edited activity rather than from this list.
     */
    private List<ParcelableWorkOrder> workOrderList;
    
    private TableRow selectTaskListRow;
    private Spinner selectTaskListSpinner;
    /**
     * Either loaded by a task-list query or, when a task was preloaded, built locally as one list
     * holding just that task; read by getTaskList and setTaskListSpinner.
     */
    private List<ParcelableTaskList> taskLists;

    private TableRow selectTaskRow;
    private Spinner selectTaskSpinner;
    
    private EditText titleText;
    private TableRow selectTitleRow;
    private EditText noteText;
    private TableRow addNoteRow;
    /**
     * Custom activity types from the add-activity-data result; they follow the four fixed entries
     * in the type spinner, so the first one sits at position 4.
     */
    private List<ParcelableCustomActivityType> customActivityTypeList;

    /**
     * Set only by the presence of an "appointment" extra and copied unchanged onto the activity
     * built on save.
     */
    private boolean appointment = false;

    /** Activity we are editing */
    private ParcelableActivity activity;

    /**
     * Dialog ids passed to showDialog; these two and DATE_DIALOG_ID (3) must stay distinct,
     * because onCreateDialog picks the dialog by id.
     */
    static final int START_TIME_DIALOG_ID = 2;
    static final int END_TIME_DIALOG_ID = 4;

	/**
	 * Time of day chosen for start and end. updateFields sets the first values, the time pickers
	 * overwrite them, and the save handler combines them with dYear, dMonth and dDay.
	 */
	int startHour;
	int startMinute;
	int endHour;
	int endMinute;

    /**
     * Listener for when time is set when we select end time.
     */
    private TimePickerDialog.OnTimeSetListener endTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            /* (non-Javadoc)
             * @see android.app.TimePickerDialog.OnTimeSetListener#onTimeSet(android.widget.TimePicker, int, int)
             */
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            	// Storing the picked values, not only displaying them, is what makes the save
            	// handler use the new end time.
            	endHour = hourOfDay;
            	endMinute = minute;
                // getTimeString zero-pads, so 9:05 is shown as "09:05".
                endTimeText.setText(getTimeString(endHour, endMinute));
            }
        };

    /**
     * Listener for when time is set when we select start time.
     */
    private TimePickerDialog.OnTimeSetListener startTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            /* (non-Javadoc)
             * @see android.app.TimePickerDialog.OnTimeSetListener#onTimeSet(android.widget.TimePicker, int, int)
             */
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            	// The save handler reads these fields, not the text of startTimeText, so the field
            	// must be updated here as well as the label.
            	startHour = hourOfDay;
            	startMinute = minute;
                startTimeText.setText(getTimeString(startHour, startMinute));
            }
        };

    /**
     * Create the date and time picker dialogs.
     */
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are created once per id by showDialog, so the initial hour, minute and
        // date passed here are the values current when each dialog is first shown. The false
        // argument asks for the 12-hour time picker.
        switch (id) {
        case START_TIME_DIALOG_ID:
            return new TimePickerDialog(
                    this,
                    startTimeSetListener, startHour, startMinute, false);
        case END_TIME_DIALOG_ID:
            return new TimePickerDialog(
                    this,
                    endTimeSetListener, endHour, endMinute, false);
        case DATE_DIALOG_ID:
    		return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);    		
        }
        // Ids other than 2, 3 and 4 fall through to the base class.
        return super.onCreateDialog(id);
    }
    
	/**
	 * DatePickerDialog reports a zero-based month, the same scale Calendar uses, so dMonth can be
	 * passed straight to Calendar.set when saving.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener =
		new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
		                          int dayOfMonth) {
		    dYear = year;
		    dMonth = monthOfYear;
		    dDay = dayOfMonth;
			
			// Calendar.set(year, month, day) leaves the current time of day in place; only the
			// date part matters, because formatShortDate is used for display.
			Calendar cal = Calendar.getInstance();
			cal.set(dYear, dMonth, dDay);
			
		    dateText.setText(
		    		SimpleDateUtil.formatShortDate(ActivityAddActivity.this, cal.getTimeInMillis()));
		}
	};


    /**
     * Stuff to do during creation.
     */
    @Override
    public void createUI() {
    	// The add title is the default, and it is replaced below when an "edit" extra is present.
    	// setContentView runs before any view lookup in updateFields.
    	title = getResources().getString(R.string.activity_add_title);
        layoutId = R.layout.activity_add;
        setContentView(layoutId);

        // Get the data we were sent
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // The mere presence of the "edit" key switches to edit mode. The activity to edit is
            // taken from a separate "activity" extra, and in this mode the preload extras are
            // ignored.
            if (extras.containsKey("edit")) {
                edit = true;

                if (extras.containsKey("activity")) {
                    activity = extras.getParcelable("activity");
                }
                title = getResources().getString(R.string.activity_edit_title);
            } else {
                // Preload times default to 0, and updateFields treats 0 as not supplied: the start
                // falls back to now and the end to start plus 30 minutes.
                if (extras.containsKey("startTime")) {
                    startTime = extras.getLong("startTime");
                }    
                if (extras.containsKey("endTime")) {
                    endTime = extras.getLong("endTime");
                }    
                // A preloaded work order or task hides the type and selection rows, fixes the type
                // on save, and makes the screen finish after the add succeeds.
                if (extras.containsKey("workOrder")) {
                    workOrder = extras.getParcelable("workOrder");
                }    
                if (extras.containsKey("task")) {
                    task = extras.getParcelable("task");
                }    
            }
            // Read in both add and edit mode, unlike the preload extras above.
            if (extras.containsKey("appointment")) {
                appointment = true;
            }    
        }
        useNaturalOrientation = true;

        // Fields are not filled here. The UI is built only when the add-activity-data result
        // reaches updateFields.
        getAddActivityData();
    }

    /**
     * Create and get list of custom activity types.
     */
    private void getAddActivityData() {
        // Its result, a list of custom activity types, returns as QUERY_ADD_ACTIVITY_DATA and
        // takes the final branch of updateFields.
        BaseQueryRequestDTO addActivityData = 
            new BaseQueryRequestDTO(
                    QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
        new BaseAsyncTask(this)
            .execute(new BaseQueryRequestDTO[]{addActivityData});
    }

    private void setWorkOrderSpinner() {
        // Acts only in edit mode for an activity that already has a work order. The spinner then
        // holds one entry, whose id is that work order and whose label is the id as text, so the
        // user cannot choose a different work order.
        if (edit && activity.getWorkOrderId() > 0) {
            ArrayAdapter<AdapterItem> dataAdapter =
                new ArrayAdapter<AdapterItem>(
                        this, android.R.layout.simple_spinner_item);
            dataAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            dataAdapter.add(
                    new AdapterItem(
                            activity.getWorkOrderId(),
                            "" + activity.getWorkOrderId()));
            selectWorkOrderSpinner.setAdapter(dataAdapter);
            selectWorkOrderRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear search by task-list id that returns the first match. It returns null when nothing
     * matches or no lists have been loaded.
     */
    private ParcelableTaskList getTaskList(long id) {
        ParcelableTaskList anItem = null;

        if (taskLists != null) {
            for (ParcelableTaskList item : taskLists) {
                if (item.getTaskListId() == id) {
                    anItem = item;
                    break;
                }
            }
        }
        return anItem;
    }

    private void setTaskListSpinner() {
        if (taskLists != null) {
            // The adapter is final because the selection listener below reads it to map a position
            // back to a task-list id.
            final ArrayAdapter<AdapterItem> dataAdapter =
                new ArrayAdapter<AdapterItem>(
                        this, android.R.layout.simple_spinner_item);
            dataAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
            if (taskLists.size() > 0) {
                for (ParcelableTaskList item : taskLists) {
                    // Add all task lists
                    dataAdapter.add(
                            new AdapterItem(
                                    item.getTaskListId(),
                                    item.getName()));
                }
            }

            // The list row is shown even when taskLists is empty, in which case the spinner has no
            // entries.
            selectTaskListSpinner.setAdapter(dataAdapter);
            selectTaskListRow.setVisibility(View.VISIBLE);
            // In edit mode, the list holding the activity's own task is preselected.
            for (int i = 0; edit && i < taskLists.size(); i++) {
                for (ParcelableTask item : taskLists.get(i).getTasks()) {
                    if (item.getTaskId() == activity.getTaskId()) {
                        selectTaskListSpinner.setSelection(i);
                    }
                }
            }

            selectTaskListSpinner.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(
                                AdapterView<?> parent, View view,
                                int position, long id) {
                            // The adapter and the list spinner share positions, so the item's id
                            // resolves the ParcelableTaskList through getTaskList.
                            AdapterItem item = dataAdapter.getItem(position);
                            ParcelableTaskList taskList =
                                getTaskList(item.getId());

                            // A new task adapter is built on every list selection, so the task
                            // spinner always shows only the tasks of the selected list.
                            ArrayAdapter<AdapterItem> taskDataAdapter =
                                new ArrayAdapter<AdapterItem>(
                                    ActivityAddActivity.this,
                                    android.R.layout.simple_spinner_item);
                            taskDataAdapter.setDropDownViewResource(
                                    android.R.layout.
                                        simple_spinner_dropdown_item);
                            if (taskList != null) {
                                // Labels read "id : description", with the description shortened
                                // to 25 characters, for example "42 : Replace filter…". The id
                                // stays the adapter item's id, which the save handler uses.
                                for (ParcelableTask task : taskList.getTasks()){
                                    // Add all tasks
                                    taskDataAdapter.add(
                                            new AdapterItem(
                                                    task.getTaskId(),
                                                    task.getTaskId() + " : " +
                                                        StringUtil.shortenString(
                                                            task.getDescription(),
                                                            25)));
                                }
                            }

                            // Setting the adapter resets the selection to the first task. The loop
                            // below then moves it to the edited activity's task, and the last
                            // match wins.
                            selectTaskSpinner.setAdapter(taskDataAdapter);
                            // and so is the activity's own task in it
                            for (int i = 0; edit && i < taskDataAdapter.getCount(); i++) {
                                if (taskDataAdapter.getItem(i).getId() == activity.getTaskId()) {
                                    selectTaskSpinner.setSelection(i);
                                }
                            }
                            // This row is revealed only after a list has been chosen and its tasks
                            // loaded.
                            selectTaskRow.setVisibility(View.VISIBLE);
                        }

                        public void onNothingSelected(AdapterView<?> parent) {
                            // NO-OP
                        }
                    });
        }
    }

    /**
     * Update fields.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {
        // Both add and edit responses carry the saved activity as a single object.
        if ((queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY) || 
        		(queryResults.getQueryType() == QueryTypeEnum.QUERY_EDIT_ACTIVITY)) {
            ParcelableActivity myActivity = null;
            ObjectQueryResultsDTO objQueryResults =
                (ObjectQueryResultsDTO)queryResults;
            myActivity = 
                (ParcelableActivity) objQueryResults.getObj();

            // When the screen was opened for a specific work order or task, it just closes and
            // returns to the caller. Otherwise it navigates based on the saved activity.
            if (workOrder != null || task != null) {
                finish();
            } else {
                if (myActivity != null) {
                    // The time difference also covers future starts, which give a negative value
                    // and so open the activity view. Example: an activity that started 2 minutes
                    // ago gives 120,000 ms, which is within 300,000, so its view opens. One that
                    // started an hour ago gives 3,600,000 ms, so the calendar day of its start
                    // opens.
                    long time = System.currentTimeMillis();
                    long act = myActivity.getStartTime();

                    // Where we go depends on the time
                    if ((time - act) <= 300000) {
                        // Within 5 minutes
                        Intent viewActivity =
                            new Intent(ActivityAddActivity.this,
                                    ActivityViewActivity.class);
                        // Pass the activity
                        viewActivity.putExtra("activity", myActivity);
                        startActivity(viewActivity);
                    } else {
                        // At least 5 minutes old. Go to the Calendar.
                        Intent calendarDayActivity =
                            new Intent(ActivityAddActivity.this, CalendarDayActivity.class);
                        // Pass the date
                        calendarDayActivity.putExtra("date", myActivity.getStartTime());
                        startActivity(calendarDayActivity);
                    }
                } else {
                    // If no activity came back, the calendar opens without a date extra.
                    Intent calendarDayActivity =
                        new Intent(ActivityAddActivity.this, CalendarDayActivity.class);
                    startActivity(calendarDayActivity);
                }
            }
        } else if (queryResults.getQueryType() == 
                        QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
            // A work-order list result only refreshes that spinner. The view references must
            // already be bound by an earlier add-activity-data result.
            List<ParcelableWorkOrder> listQueryResultsList =
                ((ListQueryResultsDTO)queryResults).getList();
            workOrderList = listQueryResultsList;
            setWorkOrderSpinner();
        } else if (queryResults.getQueryType() == 
                QueryTypeEnum.QUERY_GET_TASKLIST_LIST) {
	        // This response answers getTaskLists, which the type spinner sends when task mode is
	        // chosen and no lists are loaded yet.
	        List<ParcelableTaskList> listQueryResultsList =
	            ((ListQueryResultsDTO)queryResults).getList();
	        taskLists = listQueryResultsList;
	        setTaskListSpinner();
	    } else {
        	// Reached by QUERY_ADD_ACTIVITY_DATA and by any query type not matched above. Views
        	// are looked up here, not in createUI, so they are bound only after this result
        	// arrives.
        	dateText = (EditText)findViewById(R.id.activity_add_date);
        	startTimeText = (EditText)findViewById(R.id.activity_add_start_time);
        	endTimeText = (EditText)findViewById(R.id.activity_add_end_time);

            typeSpinner = (Spinner)findViewById(R.id.activity_add_type);
            typeNameRow = (TableRow)findViewById(R.id.new_activity_type_name_row);
            typeNameView = (EditText)findViewById(R.id.activity_add_type_name);

        	selectWorkOrderRow = 
                (TableRow)findViewById(R.id.select_work_order_row);
            selectWorkOrderSpinner = 
                (Spinner)findViewById(R.id.activity_add_select_work_order);

            selectTaskListRow = 
                (TableRow)findViewById(R.id.select_task_list_row);
            selectTaskListSpinner = 
                (Spinner)findViewById(R.id.activity_add_select_task_list);

            selectTaskRow = 
                (TableRow)findViewById(R.id.select_task_row);

            selectTaskSpinner =
                (Spinner)findViewById(R.id.activity_add_select_task);

        	activityTypeRow = (TableRow)findViewById(R.id.activity_type_row);

            titleText = (EditText)findViewById(R.id.activity_add_title);
            noteText = (EditText)findViewById(R.id.activity_add_note);
            addNoteRow = (TableRow)findViewById(R.id.add_note_row);
            selectTitleRow = (TableRow)findViewById(R.id.select_title_row);

            // The new-type name row starts hidden. The type spinner reveals it only when position
            // 3 ("new") is chosen.
            typeNameRow.setVisibility(View.GONE);

            // Only this query type stores the custom type list and this result. Other types
            // reaching the branch rebuild the UI with whatever list is already held.
            if (queryResults.getQueryType() == 
                    QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA) {
                customActivityTypeList =
                    ((ListQueryResultsDTO)queryResults).getList();
            
		    	this.queryResult = queryResults;
            }

	    	// Spinner position to select. The fixed entries are 0 none, 1 work order, 2 task and 3
	    	// new, and custom types start at 4.
	    	int index = 0;

	        final Calendar c = Calendar.getInstance();
	        final Calendar endDateCal = Calendar.getInstance();

	        StringBuilder startTimeBuilder = new StringBuilder();
	        StringBuilder endTimeBuilder = new StringBuilder();

	        // Update date
        	if (!edit) {
    	        if (startTime > 0) {
    	        	c.setTimeInMillis(startTime);
    	        }
        		if (endTime > 0) {
        			endDateCal.setTimeInMillis(endTime);
        		} else {
        			// 60 × 30 × 1000 = 1,800,000 ms, so a new activity starting at 10:00 with no
        			// end supplied ends at 10:30.
        			endDateCal.setTimeInMillis(c.getTimeInMillis() + (60 * 30 * 1000));
        		}
        	} else {
        		// Edit mode always takes the times from the activity being edited, ignoring any
        		// preload extras.
        		c.setTimeInMillis(activity.getStartTime());
        		endDateCal.setTimeInMillis(activity.getEndTime());
        	}

        	// Get times to put in view
        	startHour = c.get(Calendar.HOUR_OF_DAY);
        	startMinute = c.get(Calendar.MINUTE);
        	// Only the hour and minute of the end are kept. On save the end is rebuilt on the
        	// start's date, so an end that fell on a later day moves onto the start day.
        	endHour = endDateCal.get(Calendar.HOUR_OF_DAY);
        	endMinute = endDateCal.get(Calendar.MINUTE);
        	// Example: a start of 9:05 and an end of 14:30 fill the fields as "09:05" and "14:30".
        	startTimeBuilder.append(getTimeString(startHour, startMinute));
        	endTimeBuilder.append(getTimeString(endHour, endMinute));
        	String dateStr = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());

        	//Get year, month and day
    		dYear = c.get(Calendar.YEAR);
    		// The date fields come from the start calendar, and dMonth is zero-based, for example
    		// 0 for January.
    		dMonth = c.get(Calendar.MONTH);
    		dDay = c.get(Calendar.DAY_OF_MONTH);

    		// Display the dates for edit
        	dateText.setText(dateStr + "");
        	// Tapping a field opens its picker. The picked values flow back through the listeners
        	// into the shared fields.
        	dateText.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                showDialog(DATE_DIALOG_ID);
	            }
	        });
        	startTimeText.setText(startTimeBuilder.toString() + "");
        	startTimeText.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                showDialog(START_TIME_DIALOG_ID);
	            }
	        });
        	endTimeText.setText(endTimeBuilder.toString() + "");
        	endTimeText.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	                showDialog(END_TIME_DIALOG_ID);
	            }
	        });

	    	// Create spinner of activity types
	        ArrayAdapter<AdapterItem> dataAdapter =
                new ArrayAdapter<AdapterItem>(
	                    this, android.R.layout.simple_spinner_item);
	        dataAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);
	        // The ids 0, -1, -2 and -3 mark the four fixed choices. Custom types use their own
	        // ids, which the save handler treats as custom when they are greater than 0.
	        dataAdapter.add(
                new AdapterItem(0,
                    getResources().getString(R.string.activity_type_none)));
            dataAdapter.add(
                new AdapterItem(-1,
                    getResources().getString(R.string.activity_type_work_order)));
            dataAdapter.add(
	            new AdapterItem(-2,
                    getResources().getString(R.string.activity_type_task)));
            dataAdapter.add(
	            new AdapterItem(-3,
                    getResources().getString(R.string.activity_type_new)));
            // Custom types are appended in list order after the four fixed entries.
            if (customActivityTypeList != null && 
                customActivityTypeList.size() > 0) {
                for (ParcelableCustomActivityType item : customActivityTypeList) {
                    // Add all custom types
                    dataAdapter.add(
                        new AdapterItem(
                                item.getId(), item.getName()));
                }
            }

            if (edit && activity != null) {
                // The note row is shown only when editing, and the note text is sent only on an
                // edit.
                addNoteRow.setVisibility(View.VISIBLE);
            	titleText.setText(activity.getTitle());
                // Type id 3 means a custom type. Its position is 3 plus its 1-based place in the
                // list. Example: with custom types [id 7, id 9] and a custom type id of 9, index
                // goes 4, then 5, and stops at 5, the position of id 9. If the id is not in the
                // list, the selection stays at none.
                if (activity.getActivityTypeId() == 3) {
                    index = 3;
                    boolean found = false;
                    for (ParcelableCustomActivityType item : customActivityTypeList) {
                        index++;
                        if (item.getId() == activity.getCustomActivityTypeId()) {
                            found = true;
                            break;
                        }
                    }
                    // Fall back to no type when the custom type is not in the list
                    if (!found) {
                        index = 0;
                    }
                } else if (activity.getActivityTypeId() == 2) {
                	index = 2;
                } else if (activity.getActivityTypeId() == 1) {
                	index = 1;
                } else {
                	index = 0;
                }
            } else {
                addNoteRow.setVisibility(View.GONE);
            	// For a new activity, a preloaded work order or task picks the matching fixed
            	// position, although the type row is hidden further down in that case.
            	if (workOrder != null) {
                	index = 1;
            	} else if (task != null) {
                	index = 2;
            	} else {
                	index = 0;
            	}
            }

	    	// attaching data adapter to spinner
	        typeSpinner.setAdapter(dataAdapter);
	        // Position 0 is already selected after setAdapter, so only other positions need
	        // setSelection.
	        if (index > 0) {
	        	typeSpinner.setSelection(index);
	        }
	        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        @Override
		        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		       	 	// Choosing work order shows its row only when editing an activity that already
		       	 	// has one. Otherwise a toast says a work-order activity cannot be added, and
		       	 	// the selection itself is left as is.
		       	 	if (position == 1) {
                        if (edit && activity.getWorkOrderId() > 0) {
    		       	 	    setWorkOrderSpinner();
    		       	 	    selectWorkOrderRow.setVisibility(View.VISIBLE);
    		                selectTaskListRow.setVisibility(View.GONE);
    		                selectTaskRow.setVisibility(View.GONE);
    			        	typeNameRow.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(
                                    ActivityAddActivity.this,
                                    getResources().getString(R.string.cannot_add_workorder_activity),
                                    Toast.LENGTH_SHORT).show();
                        }
		       	 	} else if (position == 2) {
                        // With a preloaded task and no lists loaded, one list is built locally
                        // holding just that task. Its list id is set from the task id and its name
                        // from the task's list name.
                        if (((taskLists == null) || (taskLists.size() <= 0))
                            && (task != null)) {
                            taskLists = new ArrayList<ParcelableTaskList>();
                            ParcelableTaskList taskList = new ParcelableTaskList();
                            taskList.setTaskListId(task.getTaskId());
                            taskList.setName(task.getTaskListName());
                            List<ParcelableTask> taskListList = new ArrayList<ParcelableTask>();
                            taskListList.add(task);
                            taskList.setTasks(taskListList);
                            taskLists.add(taskList);
                        }

                        // If there are still no lists, they are requested and the response refills
                        // the spinner later. With a preloaded task the local list is kept without
                        // refilling the spinner.
                        if (taskLists == null || taskLists.isEmpty()) {
                            getTaskLists();
                        } else if (task == null) {
                            setTaskListSpinner();
                        }

		                selectWorkOrderRow.setVisibility(View.GONE);
		                // With a preloaded task its own list and task are used directly, so both
		                // selection rows stay hidden.
		                selectTaskListRow.setVisibility(task == null ? View.VISIBLE : View.GONE);
		                selectTaskRow.setVisibility(task == null ? View.VISIBLE : View.GONE);
			        	typeNameRow.setVisibility(View.GONE);
		       	 	} else if (position == 3) {
	                    selectWorkOrderRow.setVisibility(View.GONE);
	                    selectTaskListRow.setVisibility(View.GONE);
	                    selectTaskRow.setVisibility(View.GONE);
			        	// Only the new-type choice shows the name field. That text is sent as the
			        	// custom type name when saving.
			        	typeNameRow.setVisibility(View.VISIBLE);
		       	 	} else {
	                    selectWorkOrderRow.setVisibility(View.GONE);
	                    selectTaskListRow.setVisibility(View.GONE);
	                    selectTaskRow.setVisibility(View.GONE);
			        	typeNameRow.setVisibility(View.GONE);
		       	 	}
		        }

		        @Override
		        public void onNothingSelected(AdapterView<?> arg0) {
                    // NO-OP
		        }
	        });

            // With a preloaded work order or task, the type, selection and title rows are hidden,
            // and the save handler takes the type from the preload instead.
            if (workOrder != null || task != null) {
                activityTypeRow.setVisibility(View.GONE);
                selectWorkOrderRow.setVisibility(View.GONE);
                selectTaskListRow.setVisibility(View.GONE);
                selectTaskRow.setVisibility(View.GONE);
                selectTitleRow.setVisibility(View.GONE);
            }

            // Add footer items for cancel and add/edit
            footerItems = new FooterItem[3];

            // Cancel uses the shared back listener, and the drawable is looked up by name with the
            // bundled selector as fallback.
            footerItems[0] =
            	new FooterItem(
                    this.getDrawableId("back_selector", R.drawable.back_selector),
            		PrivateLabelConstantsBO.CANCEL.getName(),
                    R.string.icon_text_cancel,
                    OnClickListenerUtil.createBackViewOnClickListener(this));
    
    
            // The same button both adds and saves. Only its label and icon change with edit mode,
            // and the click handler branches on edit again when sending.
            int buttonStringId = edit ? 
                R.string.icon_text_save : R.string.icon_text_add;
            int drawableId = edit ? 
                this.getDrawableId("edit_selector", R.drawable.edit_selector) :
                this.getDrawableId("add_selector", R.drawable.add_selector);
            
            // The save handler builds a fresh ParcelableActivity from the shared fields and views,
            // validates the times, and sends either an add or an edit query.
            footerItems[1] = 
            	new FooterItem(
                    drawableId,
                    PrivateLabelConstantsBO.ADD.getName(),
                    buttonStringId,
                    new View.OnClickListener() {

                        @Override
		                public void onClick(View v) {
		    	        	// Hide the keyboard
		    	            final InputMethodManager imm =
                                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    	            // With no focused view there is no window token to pass, so the
		    	            // keyboard hide is skipped.
		    	            if (getCurrentFocus() != null) {
			    	            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		    	            }
		                	
		                	// get the data from the editable fields
		                	ParcelableActivity anActivity = new ParcelableActivity();
		                	
		                	// A preload fixes the type: a work order gives type 1 and a task gives
		                	// type 2. The spinner is read only when neither was passed in.
		                	if (workOrder != null) {
		                		anActivity.setActivityTypeId(1);
		                		anActivity.setWorkOrderId(workOrder.getWorkOrderId());
		                	} else if (task != null) {
		                		anActivity.setActivityTypeId(2);
		                		anActivity.setTaskId(task.getTaskId());
		                	} else {
			                	String name = typeNameView.getText().toString();
			                	// The spinner always has at least the four fixed entries, so a
			                	// selected item is present here.
			                	AdapterItem item = (AdapterItem)typeSpinner.getSelectedItem();
    		                    // If no work order or task is selected in the follow-up spinner,
    		                    // the activity is sent without a type id or link.
    		                    if (item.getId() == -1) {
                                    AdapterItem item2 =
                                        (AdapterItem)selectWorkOrderSpinner
                                            .getSelectedItem();
                                    if (item2 != null) {
                                        anActivity.setWorkOrderId(item2.getId());
    		                    	    anActivity.setActivityTypeId(1);
                                    }
    		                	} else if (item.getId() == -2) {
    		                		AdapterItem item2 =
                                        (AdapterItem)selectTaskSpinner
                                            .getSelectedItem();
    		                		
    		                		if (item2 != null) {
    		                			anActivity.setTaskId(item2.getId());
    			                		anActivity.setActivityTypeId(2);
    		                		}
    		                	} else if (item.getId() == -3) {
    		                		// Type 3 with a name asks for a new custom type. Type 3 with
    		                		// an id, in the branch below, links an existing one.
    		                		anActivity.setActivityTypeId(3);
			                		anActivity.setCustomActivityTypeName(name);
		                		} else if (item.getId() == 0) {
		                			anActivity.setActivityTypeId(0);
			                    } else if (item.getId() > 0) {
			                		anActivity.setActivityTypeId(3);
			                		anActivity.setCustomActivityTypeId(item.getId());
			                    }
		                	}
		                		                	
		                	// Get date
		                	Calendar startCal = Calendar.getInstance();
		                	// set(year, month, day) keeps the seconds and milliseconds of the
		                	// current moment, so saved times carry them; only the hour and minute
		                	// are overwritten.
		                	startCal.set(dYear, dMonth, dDay);
		                	startCal.set(Calendar.HOUR_OF_DAY, startHour);
		                	startCal.set(Calendar.MINUTE, startMinute);
		                    Date startTime = startCal.getTime();
		                    anActivity.setStartTime(startTime.getTime());
		                    
		                	Calendar endCal = Calendar.getInstance();
		                	// The end uses the same day as the start, so an end picked before the
		                	// start on the clock is rejected. Example: start 23:00 and end 01:00
		                	// gives an end earlier than the start.
		                	endCal.set(dYear, dMonth, dDay);
		                	endCal.set(Calendar.HOUR_OF_DAY, endHour);
		                	endCal.set(Calendar.MINUTE, endMinute);
		                    Date endTime = endCal.getTime();
		                    anActivity.setEndTime(endTime.getTime());
		                    
		                    String error = null;
		                    boolean timeError = false;

		                    // Check to make sure end time is not less than start time
		                    if (endTime.getTime() < startTime.getTime()) {
			                    // The error is shown inline on the end field and again in a dialog
			                    // below. No request is sent while timeError is true.
			                    error = getResources().getString(R.string.end_time_less_than_start_time_error);
			            		endTimeText.setError(error);
			                    timeError = true;                                		
		                    }

                            // Don't allow actuals on future activities. An edited activity that
                            // has actual times keeps them.
                            if (endTime.getTime() < System.currentTimeMillis() && !(edit && activity.getActualStartTime() > 0)) {
                                // Example: a new activity from 09:00 to 10:00 saved at 11:00 gets
                                // actual times of 09:00 to 10:00.
                                anActivity.setActualStartTime(startTime.getTime());
                                anActivity.setActualEndTime(endTime.getTime());
                            } else if (edit) {
                                anActivity.setActualStartTime(activity.getActualStartTime());
                                anActivity.setActualEndTime(activity.getActualEndTime());
                            }

		                    // Get the title
		                    anActivity.setTitle(titleText.getText().toString());
		                    
		                    // The appointment flag comes from the launching intent only; nothing
		                    // on the screen changes it.
		                    anActivity.setAppointment(appointment);

		                    // If no time error, continue on
		                    if (!timeError) {
		                        // An edit also sends the note text and the original activity id so
		                        // the existing record is updated; an add sends neither.
		                        if (edit) {
			                    	anActivity.setNoteToBeAdded(noteText.getText().toString());
		                    		anActivity.setActivityId(activity.getActivityId());
		                    		editActivity(anActivity);
		                    	} else {
			                    	addActivity(anActivity);
			                    }
		                    } else if (error != null) {
		                        // The dialog's only button closes it, leaving the user on the form
		                        // to correct the times.
		                        new AlertDialog.Builder(ActivityAddActivity.this).setMessage(error)
		                        .setNeutralButton(
		                        		getResources().getString(R.string.dlgClose),
		                        		new DialogInterface.OnClickListener() {
		                                @Override
		                                public void onClick(DialogInterface dialog, int i) {
                                        	// NoOP
		                                }
		                            }).show();
		                    }
		                }
                    });
            createFooter();
        }
    }

    /**
     * Send request to get the task lists with their task details.
     */
    private void getTaskLists() {
	    // The "taskDetails" attribute is added because setTaskListSpinner reads each list's tasks.
	    // The response comes back as QUERY_GET_TASKLIST_LIST.
	    BaseQueryRequestDTO dto = 
	        new BaseQueryRequestDTO(
	                QueryTypeEnum.QUERY_GET_TASKLIST_LIST);
        dto.addAttribute("taskDetails", true);
	    new BaseAsyncTask(this)
	        .execute(new BaseQueryRequestDTO[]{dto});
	}

    /**
     * Send request to get a list of work orders to select from.
     */
    private void getWorkOrderList() {
	    // The response comes back as QUERY_GET_WORK_ORDER_LIST and is stored in workOrderList.
	    BaseQueryRequestDTO dto = 
	        new BaseQueryRequestDTO(
	                QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
	    new BaseAsyncTask(this)
	        .execute(new BaseQueryRequestDTO[]{dto});
	}

    /**
     * Send request to add an activity.
     * @param inActivity Activity to add
     */
    private void addActivity(ParcelableActivity inActivity) {
	    // The result returns as QUERY_ADD_ACTIVITY, and updateFields then finishes the screen or
	    // navigates away.
	    BaseQueryRequestDTO dto = 
	        new BaseQueryRequestDTO(
	                QueryTypeEnum.QUERY_ADD_ACTIVITY);
        dto.addAttribute("activity", inActivity);
	    new BaseAsyncTask(this)
	        .execute(new BaseQueryRequestDTO[]{dto});
	}
    
    /**
     * Send request to edit an activity.
     * @param inActivity Activity to edit
     */
    private void editActivity(ParcelableActivity inActivity) {
	    // The activity must already carry its original activity id. The result returns as
	    // QUERY_EDIT_ACTIVITY and is handled like an add.
	    BaseQueryRequestDTO dto = 
	        new BaseQueryRequestDTO(
	                QueryTypeEnum.QUERY_EDIT_ACTIVITY);
        dto.addAttribute("activity", inActivity);
	    new BaseAsyncTask(this)
	        .execute(new BaseQueryRequestDTO[]{dto});
	}
    
    /** 
     *  Get a string representation of the time.
     * @param hour Hour (0-23)
     * @param minute Minute of the hour
     * @return Time as a string.
     */
    private String getTimeString(int hour, int minute) {
		// Pads each part to two digits, for example (9, 5) gives "09:05" and (14, 30) gives
		// "14:30". Hours are kept on the 24-hour scale.
		StringBuilder time = new StringBuilder();
		if (hour < 10) {
			time.append("0");
		}
		time.append(hour);
		time.append(":");
		if (minute < 10) {
			time.append("0");
		}
		time.append(minute);
		return time.toString();
    }

	/**
	 * Date chosen for the activity, with a zero-based month. It is set from the start calendar in
	 * updateFields, changed by the date picker, and read by the save handler.
	 */
	int dYear, dMonth, dDay;
	
	/**
	 * Shares the id space with the two time dialog ids, 2 and 4.
	 */
	static final int DATE_DIALOG_ID = 3;

    /** Five minutes in milliseconds */
    private static final long FIVE_MINUTES = 1000 * 60 * 5;
}
