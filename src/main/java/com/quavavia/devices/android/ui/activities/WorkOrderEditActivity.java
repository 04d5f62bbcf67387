/*
 * Edits a work order, and optionally its current activity, on one screen and returns the edited
 * work order to the caller. createUI reads the work order, activity and form list from the intent
 * extras, starts background queries for assignable users, custom statuses and work order types,
 * and then binds every view through updateFields(). Each query reply comes back through
 * updateFields(BaseQueryResultsDTO), which stores the list and rebuilds the matching spinner or
 * the default form table. The date, time and duration pickers keep their values in the
 * dYear/dMonth/dDay and startHour/startMinute fields. saveWorkOrder reads those fields, copies the
 * screen into the work order and sends an edit query, whose reply closes the screen with
 * RESULT_OK.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WorkOrderEditActivity extends FormEditBaseActivity {
    /**
     * Maps status spinner positions to the stored status minus one. The selection loop in
     * updateFields() keeps the last match, so a status of 2 (value 1) selects position 1, 3
     * selects position 2 and 4 selects position 3. A status of 1 matches nothing and leaves
     * position 0. Saving writes the position plus one back.
     */
    static final int[] workOrderStatusValues = {1, 1, 2, 3};
    private TextView idText;
    private EditText descText, noteText;
    private Spinner assignedToSpinner, statusSpinner, statusTypeSpinner, confirmationStatusSpinner, woTypeSpinner;
    private EditText dateText, startTimeText;
    private Spinner durationHourSpinner;
    private Spinner durationMinuteSpinner;

    /**
     * Filled asynchronously, like customStatusList and typeList. Null means the query has not yet
     * succeeded, and the QUERY_NONE branch uses that to request the list again.
     */
    private List<ParcelableRecipient> assignableUserList;
    private List<ParcelableIdName> customStatusList;
    private List<ParcelableIdName> typeList;


    private RadioButton pickDateButton;
    private RadioButton pickNoDateButton;
    private TableRow dateRow, timeRow, assignedToRow, customStatusRow, statusRow, typeRow;

    /**
     * Ids passed to showDialog, which routes them back to onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 7;
    static final int START_TIME_DIALOG_ID = 8;
    /**
     * Date chosen for the assignment. dMonth is zero-based like Calendar.MONTH, which is what both
     * DatePicker and Calendar.set use.
     */
    int dDay;
    int dMonth;
    int dYear;
    /**
     * Appointment start in 24-hour form, seeded from the activity's start time or from the current
     * clock.
     */
    int startHour;
    int startMinute;
    /**
     * Activity start in epoch milliseconds. Zero or less means none, and the current time is shown
     * instead.
     */
    private long startTime = 0;
    /**
     * The work order being edited. updateFields() and saveWorkOrder dereference it directly, so it
     * must be set from the extras or from a QUERY_GET_WORK_ORDER reply before they run.
     */
    ParcelableWorkOrder workOrder = null;
    /**
     * The activity edited alongside the work order, or null. When present, it supplies the
     * assignee, start time and duration that are shown.
     */
    ParcelableActivity activity = null;

    /**
     * Builds the picker for an id passed to showDialog, seeded with the current field values. The
     * platform creates each managed dialog once and reuses it, so later openings show the dialog's
     * own last state. Other ids go to the base class.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case START_TIME_DIALOG_ID:
                // The false flag asks for a 12-hour picker, while the text field always gets the
                // 24-hour string from getTimeString.
                return new TimePickerDialog(this, startTimeSetListener, startHour, startMinute, false);
            case DATE_DIALOG_ID:
                return new DatePickerDialog(
                        this, dateSetListener, dYear, dMonth, dDay);
        }

        return super.onCreateDialog(id);
    }

    private TimePickerDialog.OnTimeSetListener startTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        // Stores the chosen time and shows it; for example, 14 and 5 become "14:05". saveWorkOrder
        // later parses this text again.
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            startHour = hourOfDay;
            startMinute = minute;
            startTimeText.setText(getTimeString(startHour, startMinute));
        }
    };

    // the callback received when the user "sets" the date in the dialog
    private DatePickerDialog.OnDateSetListener dateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                // Keeps the picked date in the fields that saveWorkOrder reads and shows it in
                // short form. The Calendar keeps the current time of day, and formatShortDate
                // receives it along with the date.
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    dYear = year;
                    dMonth = month;
                    dDay = day;
                    Calendar c = Calendar.getInstance();
                    c.set(dYear, dMonth, dDay);
                    dateText.setText(SimpleDateUtil.formatShortDate(WorkOrderEditActivity.this, c.getTimeInMillis()));

                }
            };

    /**
     * Same position-to-value mapping as workOrderStatusValues, compared against the confirmation
     * status minus one.
     */
    static final int[] confirmationStatusValues = {1, 1, 2, 3};

    /**
     * Reads the extras, sets the title, starts the three lookup queries and then binds the views
     * synchronously. The queries finish later and arrive through
     * updateFields(BaseQueryResultsDTO), so the first bind runs while the lists are still null.
     */
    @Override
    public void createUI() {
        layoutId = R.layout.wo_edit;
        setContentView(layoutId);

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        Bundle intentBundle = this.getIntent().getExtras();
        // getExtras() is dereferenced directly, so the starting intent must carry extras. The
        // workOrder and activity keys are each optional here.
        if (intentBundle.containsKey("workOrder")) {
            workOrder = intentBundle.getParcelable("workOrder");
        }
        if (intentBundle.containsKey("activity")) {
            activity = intentBundle.getParcelable("activity");
        }

        if (intentBundle.containsKey("workOrderForms")) {
            workOrderForms = intentBundle.getParcelableArrayList("workOrderForms");
        } else {
            // Fall back to the form list held by the application
            workOrderForms = app.getFormList();
        }

        if (workOrder != null) {
            // For example, display number 1234 produces the short title, a space, "1234:" and then
            // the screen title.
            title = getResources().getString(R.string.work_order_short_title) + " " +
                    workOrder.getDisplayNumber() + ":" +
                    getResources().getString(R.string.wo_edit_screen_title);
        }

        getAssignableUserList();
        getWorkOrderStatusList();
        getWorkOrderTypeList();

        useNaturalOrientation = true;
        updateFields();
    }

    /**
     * Sends the edited work order as an edit query. Unlike the lookups, it leaves the task's error
     * and progress settings unchanged. The reply reaches the QUERY_EDIT_WORK_ORDER branch of
     * updateFields.
     */
    protected void updateWorkOrder(ParcelableWorkOrder workOrder) {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_WORK_ORDER);
        queryRequest.addAttribute("workOrder", workOrder);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(queryRequest);
    }

    /**
     * Lookup queries run quietly, with no progress dialog and no error processing by the task. A
     * failed lookup simply leaves its list null.
     */
    protected void getAssignableUserList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(queryRequest);
    }

    public void getWorkOrderStatusList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        queryRequest.addAttribute("customStatusType", 2);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(queryRequest);
    }

    public void getWorkOrderTypeList() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_TYPE_LIST);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(queryRequest);
    }

    /**
     * Routes each query reply by its type. List replies are stored only on success and then
     * rebuild their spinner. QUERY_NONE binds the screen again and requests any list still
     * missing. The edit reply returns the work order to the caller and finishes the screen. Field
     * lookups go to the base class, and other types are ignored.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER) {
            this.queryResult = queryResult;
            workOrder = (ParcelableWorkOrder) ((ObjectQueryResultsDTO) queryResult).getObj();
            // A newly loaded work order needs the user list again, so that its assignee and form
            // fields are built for it.
            getAssignableUserList();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
            updateFields();

            if (assignableUserList == null) {
                getAssignableUserList();
            }

            if (customStatusList == null) {
                getWorkOrderStatusList();
            }

            if (typeList == null) {
                getWorkOrderTypeList();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                customStatusList = ((ListQueryResultsDTO) queryResult).getList();
                updateCustomStatus();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_TYPE_LIST) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                typeList = ((ListQueryResultsDTO) queryResult).getList();
                updateWorkOrderType();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_WORK_ORDER) {
            Intent resultIntent = new Intent();
            ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResult;

            // Returns the local workOrder, already updated by saveWorkOrder, rather than anything
            // taken from the reply.
            resultIntent.putExtra("workOrder", workOrder);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) queryResult;
                assignableUserList = listQueryResultsDTO.getList();
                // The same recipient list feeds the user fields of the custom forms, so the forms
                // are drawn again once it arrives.
                customFieldUserList = listQueryResultsDTO.getList();

                if (customFieldUserList != null) {
                    updateDefaultForms();
                }

                updateAssignedUser();
            }
        } else if ((queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST)
                || (queryResult.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP)) {
            super.updateFields(queryResult);
        }
    }

    /**
     * Looks up every view and fills it from workOrder and activity, then installs the listeners,
     * footer, action menu and default forms. It can run more than once, because QUERY_NONE calls
     * it again; each run rebuilds the adapters and replaces the listeners.
     */
    @Override
    public void updateFields() {
        idText = (TextView) findViewById(R.id.wo_edit_id);
        noteText = (EditText) findViewById(R.id.wo_edit_note);
        descText = (EditText) findViewById(R.id.wo_edit_desc);
        statusSpinner = (Spinner) findViewById(R.id.wo_edit_status);
        confirmationStatusSpinner = (Spinner) findViewById(R.id.wo_edit_confirm_status);

        idText.setText(workOrder.getDisplayNumber());

        assignedToSpinner = (Spinner) findViewById(R.id.wo_edit_assigned_to);
        dateText = (EditText) findViewById(R.id.wo_edit_assigned_date);
        startTimeText = (EditText) findViewById(R.id.wo_edit_assigned_time);
        durationHourSpinner = (Spinner) findViewById(R.id.wo_edit_assigned_duration_hour);
        durationMinuteSpinner = (Spinner) findViewById(R.id.wo_edit_assigned_duration_minute);
        dateRow = (TableRow) findViewById(R.id.wo_edit_assigned_date_row);
        timeRow = (TableRow) findViewById(R.id.wo_edit_assigned_time_row);
        assignedToRow = (TableRow) findViewById(R.id.wo_edit_assigned_to_row);
        customStatusRow = (TableRow) findViewById(R.id.wo_add_status_row);
        statusTypeSpinner = (Spinner) findViewById(R.id.wo_add_statusType);
        typeRow = (TableRow) findViewById(R.id.wo_edit_type_row);
        woTypeSpinner = (Spinner) findViewById(R.id.wo_edit_type);
        statusRow = (TableRow) findViewById(R.id.wo_status_row);
        TextView customStatusLabel = (TextView) findViewById(R.id.wo_add_status_label);

        pickDateButton = (RadioButton) findViewById(R.id.pick_date);
        pickNoDateButton = (RadioButton) findViewById(R.id.pick_no_date);

        descText.setText(workOrder.getTitle());

        // Defaults to the dated option only when neither radio button is checked, so a repeat bind
        // keeps the user's choice.
        if ((!pickDateButton.isChecked() && !pickNoDateButton.isChecked())) {
            pickDateButton.setChecked(true);
        }

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

        // Without ASSIGN_WORKORDER the assignee, date and time rows are hidden. saveWorkOrder
        // still reads those widgets and writes their values.
        if (app.hasAccessTo(ActionTypeBO.ASSIGN_WORKORDER)) {
            assignedToRow.setVisibility(View.VISIBLE);
            dateRow.setVisibility(View.VISIBLE);
            timeRow.setVisibility(View.VISIBLE);
        } else {
            assignedToRow.setVisibility(View.GONE);
            dateRow.setVisibility(View.GONE);
            timeRow.setVisibility(View.GONE);
        }

        // Relies on customStatusRow and statusTypeSpinner, which are bound above.
        updateCustomStatus();
        boolean canEditStatus = app.hasAccessTo(ActionTypeBO.CLOSE_WORKORDER);

        // When the application hides the standard status for work orders that have a custom
        // status, and this one has a non-empty custom status name, the custom row takes the status
        // label and the standard status row is hidden.
        if ((app.isHideWorkOrderStatusIfCustomStatusPresent() &&
                (workOrder.getCustomStatusName() != null) && (workOrder.getCustomStatusName().length() > 0))) {
            customStatusLabel.setText(getResources().getString(R.string.wo_edit_status));
            canEditStatus = false;
        }

        if (!canEditStatus) {
            statusRow.setVisibility(View.GONE);
        } else {
            statusRow.setVisibility(View.VISIBLE);
        }

        ArrayAdapter<CharSequence> statusAdapter = ArrayAdapter.createFromResource(
                this, R.array.wo_status_list, android.R.layout.simple_spinner_item);
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusAdapter);

        for (int i = 0; i < workOrderStatusValues.length; i++) {
            if (workOrderStatusValues[i] == workOrder.getWorkOrderStatus() - 1) {
                statusSpinner.setSelection(i);
            }
        }

        int duration[] = null;
        int durationMin = 0;
        int durationHour = 0;
        // Duration comes from the activity only when getHoursAndMinutes returns exactly two
        // values, hours then minutes.
        if ((activity != null)
                && ((duration = SimpleDateUtil.getHoursAndMinutes(activity.getDuration())) != null)
                && (duration.length == 2)) {
            durationHour = duration[0];
            durationMin = duration[1];
        }

        // A zero or missing duration defaults to one hour, so the spinners show 01:00.
        if ((durationHour == 0) && (durationMin == 0)) {
            durationHour = 1;
        }

        ArrayAdapter<AdapterItem> spinnerHour = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        spinnerHour.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int hour = 0;

        // Offers hours 0 through 22 with two-digit labels. An hour outside that range leaves the
        // selection at 0. Each item's id is the hour itself, which saveWorkOrder uses for the
        // duration.
        for (int i = 0; i < 23; i++) {
            String t = "";
            if (i < 10) {
                t = "0" + i;
            } else {
                t = "" + i;
            }

            AdapterItem ai = new AdapterItem(i, t);
            spinnerHour.add(ai);

            if (durationHour == i) {
                hour = i;
            }
        }

        durationHourSpinner.setAdapter(spinnerHour);
        durationHourSpinner.setSelection(hour);

        ArrayAdapter<AdapterItem> spinnerMin = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        spinnerMin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int min = 0;
        // Minutes 0 through 59, with each id equal to the minute.
        for (int i = 0; i < 60; i++) {
            String t = "";
            if (i < 10) {
                t = "0" + i;
            } else {
                t = "" + i;
            }

            AdapterItem ai = new AdapterItem(i, t);
            spinnerMin.add(ai);

            if (durationMin == i) {
                min = i;
            }
        }

        durationMinuteSpinner.setAdapter(spinnerMin);
        durationMinuteSpinner.setSelection(min);

        // Clicking either option clears the other. saveWorkOrder treats anything other than a
        // checked no-date option as dated.
        pickNoDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pickNoDateButton.isChecked()) {
                    pickDateButton.setChecked(false);
                }
            }
        });

        pickDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (pickDateButton.isChecked()) {
                    pickNoDateButton.setChecked(false);
                }
            }
        });


        // The start time comes from the activity when it has a positive one, and otherwise from
        // the current clock. For example, an activity starting at 9:05 shows "09:05".
        Calendar c = Calendar.getInstance();
        StringBuilder d = new StringBuilder();
        if (activity != null) {
            startTime = activity.getStartTime();
        }

        if (startTime > 0) {
            c.setTimeInMillis(startTime);
        }

        startHour = c.get(Calendar.HOUR_OF_DAY);
        startMinute = c.get(Calendar.MINUTE);

        d.append(getTimeString(startHour, startMinute));

        startTimeText.setText(d.toString());

        startTimeText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(START_TIME_DIALOG_ID);
            }
        });

        ArrayAdapter<CharSequence> confirmationStatusAdapter = ArrayAdapter.createFromResource(
                this, R.array.wo_confirm_status_list, android.R.layout.simple_spinner_item);
        confirmationStatusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        confirmationStatusSpinner.setAdapter(confirmationStatusAdapter);

        for (int i = 0; i < confirmationStatusValues.length; i++) {
            if (confirmationStatusValues[i] == workOrder.getConfirmationStatus() - 1) {
                confirmationStatusSpinner.setSelection(i);
            }
        }

        // The date follows the same rule as the time: the activity's start when positive, else
        // today. dYear, dMonth and dDay are set here so the date picker opens on the shown day,
        // and a save without opening the picker still uses that day.
        long st = System.currentTimeMillis();
        if (activity != null) {
            st = activity.getStartTime();
        }

        Date startDate = null;
        if (st > 0) {
            startDate = new Date(st);
        } else {
            startDate = new Date();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);

        String dt = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());
        dYear = cal.get(Calendar.YEAR);
        dMonth = cal.get(Calendar.MONTH);
        dDay = cal.get(Calendar.DAY_OF_MONTH);
        dateText.setText("" + dt);

        dateText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDialog(DATE_DIALOG_ID);
            }
        });

        updateAssignedUser();

        // The footer and the action menu offer the same two actions, cancel (back) and save. Each
        // array is filled before createButtons or createActionMenu is called.
        footerItems = new FooterItem[2];

        footerItems[0] = new FooterItem(
                getDrawableId("back_selector", R.drawable.back_selector),
                R.string.icon_text_cancel,
                OnClickListenerUtil.createBackViewOnClickListener(this));

        footerItems[1] = new FooterItem(
                getDrawableId("ok_selector", R.drawable.ok_selector),
                R.string.icon_text_save,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        saveWorkOrder();
                    }
                });

        createButtons();

        actionMenuItems = new ActionMenuItem[2];

        actionMenuItems[0] = new ActionMenuItem(
                getDrawableId("back_selector", R.drawable.back_selector),
                PrivateLabelConstantsBO.CANCEL.getName(),
                R.string.icon_text_cancel,
                OnClickListenerUtil.createBackViewOnClickListener(this));


        actionMenuItems[1] = new ActionMenuItem(
                getDrawableId("ok_selector", R.drawable.ok_selector),
                PrivateLabelConstantsBO.SAVE.getName(),
                R.string.icon_text_save,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        saveWorkOrder();
                    }
                });

        createActionMenu();

        // Forms are drawn here only when a form list exists. They are drawn again when the
        // recipient list arrives.
        if (workOrderForms != null && workOrderForms.size() > 0) {
            updateDefaultForms();
        }
    }

    /**
     * Copies the screen into workOrder and its active activity, then sends the edit query. The
     * work order is changed in place before the query is sent.
     */
    public void saveWorkOrder() {
        int statusPosition = statusSpinner.getSelectedItemPosition();
        int confirmationPosition = confirmationStatusSpinner.getSelectedItemPosition();

        // Positions are stored one-based, so position 0 saves status 1.
        int status = statusPosition + 1;
        int confirmation = confirmationPosition + 1;

        workOrder.setWorkOrderStatus(status);
        workOrder.setConfirmationStatus(confirmation);
        workOrder.setTitle(descText.getText().toString());
        workOrder.setNewNote(noteText.getText().toString());

        if (activity != null) {
            workOrder.setCurrentActivityId(activity.getActivityId());
        }

        // The custom status is read only when a list was loaded. The selected item supplies both
        // its id and its name.
        if ((customStatusList != null) && (customStatusList.size() > 0)) {
            AdapterItem ai = (AdapterItem) statusTypeSpinner.getSelectedItem();
            if (ai != null) {
                workOrder.setCustomStatusTypeId(ai.getId());
                workOrder.setCustomStatusName(ai.getName());
            }
        }

        // The active activity, when there is one, gets the same assignee and the computed start
        // and end times.
        ParcelableActivity a = workOrder.getActiveActivity();

        // Choosing the leading not-assigned entry saves assignee id 0. The activity then also
        // takes that entry's label as its user name.
        AdapterItem ai = (AdapterItem) assignedToSpinner.getSelectedItem();
        if (ai != null) {
            workOrder.setAssignedTo(ai.getId());
            if (a != null) {
                a.setUserId(ai.getId());
                a.setUserName(ai.getName());
            }
        } else {
            workOrder.setAssignedTo(0);
        }

        // Dated branch. Calendar.set keeps the seconds and milliseconds of the current clock, and
        // these carry into the saved start and end times.
        if (!pickNoDateButton.isChecked()) {
            long duration = 0;
            Calendar cal = Calendar.getInstance();
            String assignedDate = dateText.getText().toString();
            if ((assignedDate != null) && (assignedDate.length() > 0)) {
                cal.set(dYear, dMonth, dDay);
                // The assigned date is reformatted with dateFormat rather than copied from the
                // text field, which uses the short display format.
                assignedDate = dateFormat.format(cal.getTime());
                workOrder.setAssignedDate(assignedDate);
            }

            String assignedTime = startTimeText.getText().toString();
            workOrder.setAssignedTime(assignedTime);

            // With ids equal to the spinner values, 1 hour and 30 minutes gives the string "1:30"
            // and 5,400,000 ms. Minutes are not zero-padded, so 1 hour 5 minutes gives "1:5".
            String durationStr = "";
            ai = (AdapterItem) durationHourSpinner.getSelectedItem();
            if (ai != null) {
                durationStr += ai.getId();
                duration += ai.getId() * 60 * 60 * 1000;
            }

            ai = (AdapterItem) durationMinuteSpinner.getSelectedItem();
            if (ai != null) {
                durationStr += ":" + ai.getId();
                duration += ai.getId() * 60 * 1000;
            }

            if (a != null) {
                // The time text is applied only when it splits into exactly two parts; for
                // example, "09:05" sets hour 9 and minute 5. Otherwise the calendar keeps its
                // current time of day.
                String times[] = assignedTime.split(":");
                if (times.length == 2) {
                    cal.set(Calendar.HOUR_OF_DAY, StringUtil.getIntValue(times[0], 0));
                    cal.set(Calendar.MINUTE, StringUtil.getIntValue(times[1], 1));
                }

                a.setStartTime(cal.getTimeInMillis());
                workOrder.setApptStartTime(cal.getTimeInMillis());

                // The end is the start plus the duration, so 09:05 plus 5,400,000 ms ends at
                // 10:35.
                a.setEndTime(cal.getTimeInMillis() + duration);
                workOrder.setApptEndTime(cal.getTimeInMillis() + duration);
            }

            workOrder.setDuration(durationStr);
        } else {
            // The no-date branch clears the date and the duration but leaves the assigned time and
            // the activity times as they were.
            workOrder.setAssignedDate("");
            workOrder.setDuration("");
        }

        ai = (AdapterItem) woTypeSpinner.getSelectedItem();
        if (ai != null) {
            workOrder.setWorkOrderTypeId(ai.getId());
            workOrder.setWorkOrderTypeName(ai.getName());
        }

        saveForms(workOrder.getDefaultFilledFormList());
        workOrder.setDefaultFilledFormList(workOrder.getDefaultFilledFormList());

        updateWorkOrder(workOrder);
    }


    /**
     * Rebuilds the assignee spinner with a not-assigned entry at position 0. The current assignee
     * comes from the activity when present, and otherwise from the work order for this user's id.
     * Assignable users the current user may access are listed, while other recipients appear only
     * if they are the current assignee. Example: recipients [A id 5 assignable, B id 7 not
     * assignable] with assignee 7 give [not assigned, A, B], with B selected at 2.
     */
    public void updateAssignedUser() {
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

        int startIndex = 0;
        int selectIndex = 0;

        ArrayAdapter<AdapterItem> dataAdapterStatus = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        dataAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataAdapterStatus.add(new AdapterItem(0, getResources().getString(R.string.not_assigned)));

        long assignedToId = 0;

        if (activity != null) {
            assignedToId = activity.getUserId();
        } else {
            assignedToId = workOrder.getActivityUserId(app.getUserId_2());
        }

        if ((assignableUserList != null) && (assignableUserList.size() > 0)) {
            for (ParcelableRecipient r : assignableUserList) {
                if (r.isAssignable() && app.hasAccessToUser(r.getId())) {
                    dataAdapterStatus.add(new AdapterItem(r.getId(), r.getName()));
                    startIndex++;
                    if (r.getId() == assignedToId) {
                        selectIndex = startIndex;
                    }
                } else {
                    if (r.getId() == assignedToId) {
                        dataAdapterStatus.add(new AdapterItem(r.getId(), r.getName()));
                        startIndex++;
                        selectIndex = startIndex;
                    }
                }
            }
        } else if (assignedToId > 0) {
            String name = workOrder.getAssingedText(this,
                    app.getUserName());

            dataAdapterStatus.add(new AdapterItem(assignedToId, name));
            startIndex = 1;
            selectIndex = startIndex;
        }

        assignedToSpinner.setAdapter(dataAdapterStatus);
        assignedToSpinner.setSelection(selectIndex);
        assignedToSpinner.setEnabled(true);

    }


    /**
     * Shows the custom status row only when the list is non-empty and the user has
     * EDIT_WORKORDER_CUSTOM_STATUS. There is no empty first entry, so positions start at 0.
     * Permitted statuses are listed, and the current status is added even when not permitted,
     * which then disables the spinner. Example: statuses [1, 2, 3] with access to 1 and 3 and
     * current status 2 give [1, 2, 3], locked on 2.
     */
    public void updateCustomStatus() {

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();

        if ((customStatusList == null) || (customStatusList.size() <= 0)
                || !app.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_CUSTOM_STATUS)) {
            customStatusRow.setVisibility(View.GONE);
            return;
        }

        customStatusRow.setVisibility(View.VISIBLE);

        ArrayAdapter<AdapterItem> dataAdapterStatus = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        dataAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        int startIndex = 0;
        int selectIndex = 0;
        boolean hasAccessTo = false;
        boolean hasEnabledItem = false;
        long statusTypeId = workOrder.getCustomStatusTypeId();
        for (ParcelableIdName ps : customStatusList) {
            if (app.hasAccessToWorkOrderStatus(ps.getId())) {
                dataAdapterStatus.add(new AdapterItem(ps.getId(), ps.getName()));
                hasEnabledItem = true;
                startIndex++;
                if (ps.getId() == statusTypeId) {
                    selectIndex = startIndex - 1;
                }
            } else {
                if (ps.getId() == statusTypeId) {
                    dataAdapterStatus.add(new AdapterItem(ps.getId(), ps.getName()));
                    hasEnabledItem = true;
                    startIndex++;
                    selectIndex = startIndex - 1;
                    hasAccessTo = true;
                }
            }
        }

        statusTypeSpinner.setAdapter(dataAdapterStatus);
        statusTypeSpinner.setSelection(selectIndex);
        // Enabled only when at least one item was added and the current status is one the user may
        // use. An unmatched current status leaves position 0 selected.
        if (!hasAccessTo && hasEnabledItem) {
            statusTypeSpinner.setEnabled(true);
        } else {
            statusTypeSpinner.setEnabled(false);
        }
    }

    /**
     * Lists every type without filtering and preselects the work order's type, or position 0 when
     * that type is absent. The early return covers a reply that arrives before updateFields() has
     * bound typeRow.
     */
    public void updateWorkOrderType() {
        if (typeRow == null) {
            return;
        }

        if ((typeList == null) || (typeList.size() <= 0)) {
            typeRow.setVisibility(View.GONE);
            return;
        }

        typeRow.setVisibility(View.VISIBLE);

        ArrayAdapter<AdapterItem> dataAdapterStatus = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        dataAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        int startIndex = 0;
        int selectIndex = 0;
        long statusTypeId = workOrder.getWorkOrderTypeId();
        for (ParcelableIdName ps : typeList) {
            dataAdapterStatus.add(new AdapterItem(ps.getId(), ps.getName()));
            if (ps.getId() == statusTypeId) {
                selectIndex = startIndex;
            }
            startIndex++;
        }

        woTypeSpinner.setAdapter(dataAdapterStatus);
        woTypeSpinner.setSelection(selectIndex);
    }

    /**
     * Clears the custom property table and draws it again, regenerating the form and field maps
     * before any form is created. A form is drawn when it is marked default and applies either to
     * every type (holder id 0) or to this work order's type. Only the first filled form with the
     * same form id is rendered, and forms with no filled counterpart are skipped.
     */
    public void updateDefaultForms() {
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);

        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();

            generateFormAndFieldMaps();

            if (workOrderForms != null) {
                for (ParcelableMobiForm form : workOrderForms) {
                    if (form.isDefaultFlag() && ((form.getHolderRefId() == 0)
                            || (form.getHolderRefId() == workOrder.getWorkOrderTypeId()))) {
                        for (ParcelableFilledForm filled : workOrder.getDefaultFilledFormList()) {
                            if (filled.getFormId() == form.getId()) {
                                createForm(filled, customPropertiesTableLayout, "", this);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Formats hours and minutes as HH:MM, zero-padding values below 10; for example, 9 and 5 give
     * "09:05". The values are not range-checked.
     */
    private String getTimeString(int h, int m) {
        StringBuilder d = new StringBuilder();

        if (h < 10) {
            d.append("0");
        }

        d.append(h);

        d.append(":");

        if (m < 10) {
            d.append("0");
        }

        d.append(m);

        return d.toString();
    }

    /**
     * Only the note text is stored explicitly, under the key noteTextStr.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("noteTextStr", noteText.getText().toString());
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The saved note is applied after super, so it replaces whatever the base restore put in the
     * field. The step is skipped if the view is not bound yet.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String noteStringText = savedInstanceState.getString("noteTextStr");

        if (noteText != null) {
            noteText.setText(noteStringText);
        }
    }
}
