/*
 * Lets a user start, stop, add or edit time tracking entries for a project, a work order or no
 * entity, for one or several users. createUI reads the intent extras, requests custom activity
 * types and calls updateFields(), which binds the views and then either lists the time tracking
 * actions or opens the edit form directly. Queries sent through BaseAsyncTask are handled by query
 * type in the overridden updateFields(BaseQueryResultsDTO). The edit form derives the transaction
 * type code from an entity action or from the passed type. Picker callbacks store the chosen date
 * and time in fields that the submit handler reads before it checks the entry and sends it.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.EntityActionTypeBO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Extends BaseActivity, from which layoutId, title, queryResult, footerItems, slidemenu and
 * actionSlidingMenu are inherited. Every query type this class issues is one of the cases handled
 * in updateFields(BaseQueryResultsDTO).
 */
public class AddProjectTimeTrackingActivity extends BaseActivity {
    public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;
    /**
     * Ids passed to showDialog and matched in onCreateDialog. They must differ from
     * STARTDATE_DIALOG_ID and STOPDATE_DIALOG_ID, or the wrong picker would open.
     */
    public static final int START_TIME_DIALOG_ID = 12;
    public static final int STOP_TIME_DIALOG_ID = 13;
    /**
     * onActivityResult reloads the list only for this request code together with RESULT_OK.
     */
    private static final int BACKTO_REQUEST_CODE = 10;
    private static final int USER_TIME_TRACKING_CODE = 1956;
    /**
     * Defaults to start and can be replaced by the "timeTrackingTransactionType" extra.
     * showTimeTrackingEditLayout then recomputes it from the capture flags. At submit it decides
     * which times go into the transaction, and whether a type must be picked (every code except
     * 2).
     */
    private int timeTrackingTransactionType = 1;          //1 start, 2 stop, 3 add, 4 edit
    private LinearLayout timeTrackingTableLayout;
    private LinearLayout timeTrackingListLayout;
    /**
     * Comes from the "project" extra or from the QUERY_GET_PROJECT result. When it is non-null, or
     * projectId > 0, the list screen and the crew user list are shown and the transaction targets
     * a PROJECT entity.
     */
    private ParcelableProject project;
    private EntityActionDTO currentEntityAction;
    private EditText timePicker;
    private EditText stopTimePicker;
    private EditText noteText;
    private Button cancelButton;
    private Button startButton;
    private TableRow typeRow;
    private TableRow startTimeTextRow;
    private TableRow stopTimeTextRow;
    private TableRow selectedUserListRow;
    private TableRow noteRow;
    private TableRow selectedUsersLableRow;
    private ImageView startTimeTracking;
    private ImageView stopTimeTracking;
    private ImageView refresh;
    private Spinner typeView;
    private RelativeLayout timeTrackingEditLayout;
    private ArrayAdapter<AdapterItem> adapter;
    private List<ParcelableCustomActivityType> customActivityTypeList;
    private TableRow startDateRow;
    private EditText startDateText;
    private TableRow stopDateRow;
    private EditText stopDateText;
    private ParcelableActionItem actionItem;
    private LinearLayout userListlayout;
    private CheckBox allCheckbox;
    private CheckBox allUserCheck;                //used in case of crewTimeTracking
    private List<CheckBox> allUserCheckBoxList;
    /**
     * Maps a user id to the checkbox in that user's row and is filled by createUserNameRow. At
     * submit, each checked entry is resolved through userMap. A second row with the same id
     * replaces the first, so only the last checkbox counts.
     */
    private Map<Long, CheckBox> userCheckboxMap = new HashMap<Long, CheckBox>();
    private Map<Long, ParcelableIdName> userMap = new HashMap<Long, ParcelableIdName>(); //userId and user mapping
    /**
     * Maps a crew id to the checkbox in that crew's header row, put there by createCrewNameRow and
     * read back by updateUserList to wire "select whole crew".
     */
    private Map<Long, CheckBox> crewAllCheckMap = new HashMap<Long, CheckBox>();
    /**
     * Maps a crew id to the user checkboxes of that crew, so the crew header checkbox can set them
     * all.
     */
    private Map<Long, List<CheckBox>> crewCheckboxMap = new HashMap<Long, List<CheckBox>>();
    private long projectId;
    /**
     * Read from the "assignedUserId" extra. When it is positive, updateUserList lists only crews
     * led by that user; 0 lists every visible crew.
     */
    private long relatedCrewLeaderId = 0;
    private long preSelectedTimeTrackingTypeId = 0;
    private boolean preSelectedStopAction = false;
    private boolean preSelectionAlreadyDone = false;
    /**
     * Chosen start and stop hour (0–23) and minute. They are seeded by showTimeTrackingEditLayout,
     * changed by the time picker callbacks, used as the initial values of the time dialogs and
     * applied to the calendar at submit.
     */
    private int startHour = 0;
    private int startMinute = 0;
    private int stopMinute = 0;
    private int stopHour = 0;
    /**
     * Id of the activity type to preselect in the spinner. It comes from the entity action
     * options, the action item or the edited entry; 0 means none.
     */
    private long customActivityTypeId = 0;
    private boolean actionStart = false;
    private ArrayList<ParcelableRecipient> userList = null;
    private boolean crewTimeTrackingFlag = false;
    /**
     * The entry being edited. It provides default dates, times, notes and type. If present when
     * both times are captured, the code is 4 and the entry's id is sent. It is also excluded from
     * the overlap check.
     */
    private ParcelableEntityTimeTracking currentTimeTracking;
    private ParcelableIdName user;
    private ParcelableWorkOrder workOrder;
    private long currentEntityActionId = 0;
    /**
     * Existing entries that a new entry is checked against for overlaps. It is replaced by the
     * extra, by a non-empty list query result and by the update result.
     */
    private ArrayList<ParcelableEntityTimeTracking> timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();


    /**
     * Ids of the start and stop date pickers, matched in onCreateDialog.
     */
    static final int STARTDATE_DIALOG_ID = 15;
    static final int STOPDATE_DIALOG_ID = 16;
    /**
     * Picked start date (f...) and stop date (t...). Month is 0-based, as both DatePicker and
     * Calendar.MONTH use it, so the values pass straight into Calendar.set.
     */
    int fYear;
    int fMonth;
    int fDay;
    int tYear;
    int tMonth;
    int tDay;

    /**
     * Builds the picker that belongs to each id and seeds it from the matching date or time
     * fields. With the showDialog mechanism, the framework keeps the dialog it creates for an id
     * and reuses it, so these fields are read only the first time each id is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case STARTDATE_DIALOG_ID:
                return new DatePickerDialog(this, startDateSetListener, fYear, fMonth, fDay);
            case STOPDATE_DIALOG_ID:
                return new DatePickerDialog(this, stopDateSetListener, tYear, tMonth, tDay);
            case START_TIME_DIALOG_ID:
                return new TimePickerDialog(this, startTimeSetListener, startHour, startMinute, false);
            case STOP_TIME_DIALOG_ID:
                return new TimePickerDialog(this, stopTimeSetListener, stopHour, stopMinute, false);

        }
        return super.onCreateDialog(id);
    }

    /**
     * Keeps the picked start date for submit and shows it as a short date. A non-empty
     * startDateText is what makes submit apply fYear, fMonth and fDay.
     */
    private DatePickerDialog.OnDateSetListener startDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    fYear = year;
                    fMonth = monthOfYear;
                    fDay = dayOfMonth;
                    Calendar c = Calendar.getInstance();
                    c.set(fYear, fMonth, fDay);
                    startDateText.setText(SimpleDateUtil.formatShortDate(AddProjectTimeTrackingActivity.this, c.getTimeInMillis()));
                }
            };

    /**
     * Same as the start date listener, for the stop date fields tYear, tMonth, tDay and
     * stopDateText.
     */
    private DatePickerDialog.OnDateSetListener stopDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    tYear = year;
                    tMonth = monthOfYear;
                    tDay = dayOfMonth;
                    Calendar c = Calendar.getInstance();
                    c.set(tYear, tMonth, tDay);
                    stopDateText.setText(SimpleDateUtil.formatShortDate(AddProjectTimeTrackingActivity.this, c.getTimeInMillis()));
                }
            };

    // the callback received when the user "sets" the time in the dialog
    private TimePickerDialog.OnTimeSetListener startTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hour, int minute) {
                    startHour = hour;
                    startMinute = minute;
                    // The text only displays the value; submit checks that it is non-empty but
                    // takes the time from startHour and startMinute.
                    timePicker.setText(getTimeString(startHour, startMinute));
                }
            };
    private TimePickerDialog.OnTimeSetListener stopTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hour, int minute) {
                    stopHour = hour;
                    stopMinute = minute;
                    // The text only displays the value; submit takes the stop time from stopHour
                    // and stopMinute.
                    stopTimePicker.setText(getTimeString(stopHour, stopMinute));
                }
            };


    /**
     * Reads every extra it knows, starts the activity type query and then binds the UI. Each extra
     * is optional; absent keys leave the field defaults.
     */
    @Override
    public void createUI() {
        layoutId = R.layout.add_project_time_tracking;
        setContentView(layoutId);
        title = getResources().getString(R.string.time_tracking_title);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("project")) {
                project = (ParcelableProject) extras.getParcelable("project");
                if (project != null) {
                    projectId = project.getProjectId();
                }
            }
            // A "projectId" extra overrides the id taken from a "project" extra and also starts an
            // async fetch of that project. The screen is built again when the fetch succeeds.
            if (extras.containsKey("projectId")) {
                projectId = extras.getLong("projectId");
                getProject(projectId);
            }
            if (extras.containsKey("actionItem")) {
                actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");
            }
            if (extras.containsKey("assignedUserId")) {
                relatedCrewLeaderId = extras.getLong("assignedUserId");
            }
            if (extras.containsKey("userList")) {
                userList = extras.getParcelableArrayList("userList");
            }
            if (extras.containsKey("user")) {
                user = (ParcelableIdName) extras.getParcelable("user");
            }
            if (extras.containsKey("workOrder")) {
                workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
            }
            if (extras.containsKey("crewTimeTrackingFlag")) {
                crewTimeTrackingFlag = extras.getBoolean("crewTimeTrackingFlag");
            }
            if (extras.containsKey("timeTrackingTransactionType")) {
                timeTrackingTransactionType = extras.getInt("timeTrackingTransactionType");
            }
            if (extras.containsKey("currentTimeTracking")) {
                currentTimeTracking = (ParcelableEntityTimeTracking) extras.getParcelable("currentTimeTracking");
            }
            if (extras.containsKey("entityActionId")) {
                currentEntityActionId = extras.getLong("entityActionId");
            }
            if (extras.containsKey("timeTrackingList")) {
                timeTrackingList = extras.getParcelableArrayList("timeTrackingList");
            }

        }
        // Fired before the UI is bound. When the result arrives, updateTimeTrackingType fills the
        // spinner, or returns early if the views are not yet found.
        getCustomActivityData();
        if (actionItem != null) {
            if ((actionItem.getActionItemTypeId() == 14) || (actionItem.getActionItemTypeId() == 29)) {
                preSelectedTimeTrackingTypeId = actionItem.getLongOption("TimeTrackingType", 0);
                preSelectedStopAction = actionItem.getIntOption("StartTimeTrackingFlag", 0) == 0;
            }
        }
        updateFields();
    }

    /**
     * Loads the project with error processing off. On success, updateFields(BaseQueryResultsDTO)
     * stores it and rebuilds the screen; on any other status nothing more happens.
     */
    public void getProject(long projectId) {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PROJECT);
        queryRequest.addAttribute("projectId", projectId);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.execute(queryRequest);
    }

    /**
     * Routes each query result by its type. The first test is separate from the else-if chain, so
     * QUERY_NONE rebuilds the screen and then matches no branch. createActionMenu runs after every
     * result type.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
            updateFields();
        }
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ObjectQueryResultsDTO objectQueryResults = (ObjectQueryResultsDTO) queryResult;
                project = (ParcelableProject) objectQueryResults.getObj();
                this.queryResult = queryResult;
                updateFields();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST) {
            ListQueryResultsDTO result = (ListQueryResultsDTO) queryResult;
            // A null or empty list leaves the previous timeTrackingList in place rather than
            // clearing it.
            List praList = result.getList();
            if ((praList != null) && (praList.size() > 0)) {
                timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
                timeTrackingList.addAll(praList);
            }
            updateFields();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA) {
            ListQueryResultsDTO result = (ListQueryResultsDTO) queryResult;
            this.customActivityTypeList = result.getList();
            // A stop-only form hides the type row, so the spinner is not refilled for code 2.
            if (timeTrackingTransactionType != 2) {
                updateTimeTrackingType();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) {
            // Reloads the time tracking list of projectId; that result then rebuilds the screen.
            refresh();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING) {
            // The update result ends this screen. The refreshed list, or the previous one if the
            // response list is empty, goes back to the caller under "timeTrackingList" with
            // RESULT_OK.
            ListQueryResultsDTO result = (ListQueryResultsDTO)queryResult;
            List praList =  result.getList();
            if((praList != null) && (praList.size() > 0)) {
                timeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
                timeTrackingList.addAll(praList);
            }
            Intent resultData = new Intent();
            resultData.putExtra("timeTrackingList", timeTrackingList);
            setResult(Activity.RESULT_OK, resultData);
            finish();

        }
        createActionMenu();
    }



    /**
     * Picks between two screens. Without a project, it looks up the entity action whose id came in
     * the extras and opens the edit form at once. If no action matches, currentEntityAction stays
     * null and the form is driven by timeTrackingTransactionType alone. With a project, it lists
     * one button per matching entity action plus a start time button.
     */
    public void showTimeTrackingListLayout() {
        timeTrackingListLayout.setVisibility(View.VISIBLE);
        timeTrackingEditLayout.setVisibility(View.GONE);
        footerItems = new FooterItem[5];
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        if (project == null && projectId <= 0) {            //not coming from project global Time Tracking:
            if(currentEntityActionId > 0){
                Vector<EntityActionDTO> table = mApp.getEntityActionList();
                if ((table != null) && (table.size() > 0)) {
                    for (int i = 0; i < table.size(); i++) {
                        EntityActionDTO entityAction = table.get(i);
                        if (entityAction.getEntityActionId() == currentEntityActionId) {
                            currentEntityAction = entityAction;
                            break;
                        }
                    }
                }
            }
            showTimeTrackingEditLayout(currentEntityAction, timeTrackingTransactionType);
        } else {
            Vector<EntityActionDTO> table = mApp.getEntityActionList();
            // Cleared first because this runs again when the project arrives, and the buttons
            // would otherwise be added twice.
            timeTrackingTableLayout.removeAllViews();
            if ((table != null) && (table.size() > 0)) {
                for (int i = 0; i < table.size(); i++) {
                    EntityActionDTO entityAction = table.get(i);
                    if (entityAction != null) {
                        // With a positive projectId, only PROJECT_TIME_TRACKING actions are
                        // listed. A project object whose id is not positive lists
                        // START_TIME_TRACKING actions instead, as in the next branch.
                        if ((projectId > 0) && (entityAction.getEntityActionTypeId() == EntityActionTypeBO.PROJECT_TIME_TRACKING.getId())) {
                            LayoutInflater inflater = (LayoutInflater) this
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            View view = inflater.inflate(R.layout.project_time_tracking_entity_list_item, timeTrackingTableLayout, false);
                            //add the menu item
                            Button entityMenuButton = (Button) view.findViewById(R.id.entity_menu_list_item_image);
                            entityMenuButton.setText(entityAction.getName());
                            entityMenuButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The 0 passed here is not read: with a non-null action, the
                                    // transaction type is derived from the action's capture flags.
                                    showTimeTrackingEditLayout(entityAction, 0);
                                }
                            });
                            timeTrackingTableLayout.addView(view);
                        } else if ((projectId <= 0) && (entityAction.getEntityActionTypeId() == EntityActionTypeBO.START_TIME_TRACKING.getId())) {
                            LayoutInflater inflater = (LayoutInflater) this
                                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            View view = inflater.inflate(R.layout.project_time_tracking_entity_list_item, timeTrackingTableLayout, false);
                            //add the menu item
                            Button entityMenuButton = (Button) view.findViewById(R.id.entity_menu_list_item_image);
                            entityMenuButton.setText(entityAction.getName());
                            entityMenuButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showTimeTrackingEditLayout(entityAction, 0);
                                }
                            });
                            timeTrackingTableLayout.addView(view);
                        }
                    }
                }
            }

            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The start time button is appended after any action buttons, so the list holds at
            // least this one entry in project mode.
            View view = inflater.inflate(R.layout.project_time_tracking_entity_list_item, timeTrackingTableLayout, false);
            Button entityMenuButton = (Button) view.findViewById(R.id.entity_menu_list_item_image);
            entityMenuButton.setText(getResources().getString(R.string.start_time));
            entityMenuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Code 1 with no action opens a form that captures the start time only.
                    timeTrackingTransactionType = 1;
                    showTimeTrackingEditLayout(null, timeTrackingTransactionType);
                }
            });
            timeTrackingTableLayout.addView(view);
        }
        createActionMenuWithFooterItems();
    }

    /**
     * Rebuilds the type spinner with a placeholder (id 0) at index 0, followed by each custom
     * activity type. When the preselected id matches a type, that type is selected and the spinner
     * is locked; otherwise the spinner stays editable at the placeholder.
     */
    public void updateTimeTrackingType() {
        if (typeRow == null) {
            return;
        }

        if (typeView == null) {
            return;
        }
        // Action items of type 14, 29 or 1 supply the preselected type. The edited entry's type,
        // checked next, takes precedence over all of them.
        if (actionItem != null) {
            if ((actionItem.getActionItemTypeId() == 14) || (actionItem.getActionItemTypeId() == 29)) {
                customActivityTypeId = actionItem.getLongOption("TimeTrackingType", 0);
            } else if (actionItem.getActionItemTypeId() == 1) {
                customActivityTypeId = actionItem.getLongOption("TimeTrackingType", 0);
            }
        }
        if (currentTimeTracking != null) {
            customActivityTypeId = currentTimeTracking.getCustomActivityTypeId();
            Log.e("MobiDebug", "currentTimeTracking timetrackingTypeId " + customActivityTypeId);
        }
        adapter = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // i counts the adapter items added so far, so i - 1 is the index of the item just added.
        // Example: types [id 5, id 7] with customActivityTypeId 7: the placeholder makes i=1, id 5
        // makes i=2, id 7 makes i=3, so position=2, which is the index of id 7.
        int i = 0;
        int position = 0;
        if ((customActivityTypeList != null) && (customActivityTypeList.size() > 0)) {
            typeRow.setVisibility(View.VISIBLE);
            adapter.add(new AdapterItem(0, getResources().getString(R.string.select_timetracking_type)));
            i++;
            for (ParcelableCustomActivityType customActivityType : customActivityTypeList) {
                adapter.add(new AdapterItem(customActivityType.getId(), customActivityType.getName()));
                i++;
                if ((customActivityTypeId > 0) && (customActivityType.getId() == customActivityTypeId)) {
                    position = i - 1;
                }
            }

        } else {
            // With no types loaded, the row is hidden and the adapter stays empty. getSelectedItem
            // then yields null, and submit refuses every code except stop.
            typeRow.setVisibility(View.GONE);
        }
        typeView.setAdapter(adapter);
        Log.e("MobiDebug", "position of selectedTimetrackingTypeId " + position);
        // Position 0 is the placeholder, so only a real match locks the spinner.
        if ((position > 0) && (customActivityTypeList != null) && (position < (customActivityTypeList.size() + 1))) {
            typeView.setSelection(position);
            typeView.setEnabled(false);
        } else {
            typeView.setEnabled(true);
        }
    }

    /**
     * Shows the edit form and sets it up from an entity action (its JSON options) or from the
     * given transaction type. It fills the user list, the date and time fields, the type spinner
     * and the notes. It then sets the button label and this.timeTrackingTransactionType from the
     * capture flags and installs the submit handler.
     */
    public void showTimeTrackingEditLayout(EntityActionDTO entityAction, int timeTrackingTransactionType) {
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        timeTrackingListLayout.setVisibility(View.GONE);
        timeTrackingEditLayout.setVisibility(View.VISIBLE);
        boolean captureStartTimeFlag = false;
        boolean captureStopTimeFlag = false;
        if (entityAction != null) {
            Map<String, String> oMap = new HashMap<String, String>();
            // Options are a JSON object of string values parsed with Gson. Null or empty options
            // leave the map empty, so the option getters return their defaults (0 and false).
            if ((entityAction.getOptions() != null) && (entityAction.getOptions().length() > 0)) {
                Type type = new TypeToken<HashMap<String, String>>() {
                }.getType();
                oMap = (Map<String, String>) (new Gson()).fromJson(entityAction.getOptions(), type);
            }
            if ((entityAction.getEntityActionTypeId() == EntityActionTypeBO.PROJECT_TIME_TRACKING.getId())) {
                customActivityTypeId = entityAction.getLongOption(oMap, "CUSTOM_ACTIVITY_TYPE_LIST", 0);
                captureStartTimeFlag = entityAction.getBooleanOption(oMap, "CAPTURE_START_TIME", false);
                captureStopTimeFlag = entityAction.getBooleanOption(oMap, "CAPTURE_STOP_TIME", false);
            } else if ((entityAction.getEntityActionTypeId() == EntityActionTypeBO.START_TIME_TRACKING.getId())) {
                customActivityTypeId = entityAction.getLongOption(oMap, "CUSTOM_ACTIVITY_TYPE_LIST", 0);
                // A duration-only action captures both start and stop, giving add (3) or edit (4);
                // otherwise it captures the start only, giving start (1).
                if (entityAction.getBooleanOption(oMap, "CAPTURE_ACTIVITY_DURATION_ONLY", false)) {
                    captureStartTimeFlag = true;
                    captureStopTimeFlag = true;
                } else {
                    captureStartTimeFlag = true;
                }
            }

        } else {
            // Codes outside 1–4 leave both flags false. Nothing is then captured, and the stored
            // code and button label stay as they were.
            this.timeTrackingTransactionType = timeTrackingTransactionType;
            if (timeTrackingTransactionType == 1) {
                captureStartTimeFlag = true;
                captureStopTimeFlag = false;
            } else if (timeTrackingTransactionType == 2) {
                captureStartTimeFlag = false;
                captureStopTimeFlag = true;
            } else if ((timeTrackingTransactionType == 3) || (timeTrackingTransactionType == 4)) {
                captureStartTimeFlag = true;
                captureStopTimeFlag = true;
            }
        }


        // Built before the time fields, so the user checkboxes exist before any submit can read
        // userCheckboxMap.
        updateUserList(userListlayout);
        if (captureStartTimeFlag) {
            startDateRow.setVisibility(View.VISIBLE);
            startTimeTextRow.setVisibility(View.VISIBLE);
            // The start defaults to now, or to the edited entry's start. The date fields are
            // seeded from the same calendar, so the date picker opens on that day.
            Calendar mCal = Calendar.getInstance();
            if (currentTimeTracking != null) {
                mCal.setTimeInMillis(currentTimeTracking.getStartTime());
            }
            StringBuilder currentDate = new StringBuilder().append(SimpleDateUtil.formatShortDate(this, mCal.getTimeInMillis()));
            fYear = mCal.get(Calendar.YEAR);
            fMonth = mCal.get(Calendar.MONTH);
            fDay = mCal.get(Calendar.DAY_OF_MONTH);

            startDateText.setText(currentDate.toString());
            // The text is cleared before the picker opens. If the picker is dismissed without a
            // date, the empty text makes submit keep the base date: today, or the edited entry's
            // start date.
            startDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startDateText.setText("");
                    showDialog(STARTDATE_DIALOG_ID);
                }
            });
            startHour = mCal.get(Calendar.HOUR_OF_DAY);
            startMinute = mCal.get(Calendar.MINUTE);
            if (currentTimeTracking != null) {
                mCal.setTimeInMillis(currentTimeTracking.getStartTime());
                startHour = mCal.get(Calendar.HOUR_OF_DAY);
                startMinute = mCal.get(Calendar.MINUTE);
            }
            timePicker.setText(getTimeString(startHour, startMinute));
            // A tap on an unfocused EditText gives it focus instead of firing a click. The focus
            // listener therefore opens the picker on the first tap, and the click listener handles
            // later taps.
            timePicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    if (b) {
                        showDialog(START_TIME_DIALOG_ID);
                    }
                }
            });
            timePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(START_TIME_DIALOG_ID);
                }
            });
            // Without the EDIT_TIME_TRACKING right, the time field cannot be opened, so the
            // default start time is kept.
            if(!mApp.hasAccessTo(ActionTypeBO.EDIT_TIME_TRACKING)) {
                timePicker.setEnabled(false);
            }
        } else {
            startTimeTextRow.setVisibility(View.GONE);
            startDateRow.setVisibility(View.GONE);
        }
        if (captureStopTimeFlag) {
            stopTimeTextRow.setVisibility(View.VISIBLE);
            stopDateRow.setVisibility(View.VISIBLE);
            Calendar mCal = Calendar.getInstance();
            // An end time of 0 marks an open entry, so the stop fields then default to now.
            if (currentTimeTracking != null && currentTimeTracking.getEndTime() > 0) {
                mCal.setTimeInMillis(currentTimeTracking.getEndTime());
            }
            StringBuilder currentDate = new StringBuilder().append(SimpleDateUtil.formatShortDate(this, mCal.getTimeInMillis()));
            tYear = mCal.get(Calendar.YEAR);
            tMonth = mCal.get(Calendar.MONTH);
            tDay = mCal.get(Calendar.DAY_OF_MONTH);
            stopDateText.setText("" + currentDate.toString());
            stopDateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopDateText.setText("");
                    showDialog(STOPDATE_DIALOG_ID);
                }
            });
            stopHour = mCal.get(Calendar.HOUR_OF_DAY);
            stopMinute = mCal.get(Calendar.MINUTE);
            if (currentTimeTracking != null && currentTimeTracking.getEndTime() > 0) {
                mCal.setTimeInMillis(currentTimeTracking.getEndTime());
                stopHour = mCal.get(Calendar.HOUR_OF_DAY);
                stopMinute = mCal.get(Calendar.MINUTE);
            }
            stopTimePicker.setText(getTimeString(stopHour, stopMinute));
            stopTimePicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    if (b) {
                        showDialog(STOP_TIME_DIALOG_ID);
                    }
                }
            });
            stopTimePicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(STOP_TIME_DIALOG_ID);
                }
            });
            if(!mApp.hasAccessTo(ActionTypeBO.EDIT_TIME_TRACKING)) {
                stopTimePicker.setEnabled(false);
            }
        } else {
            stopTimeTextRow.setVisibility(View.GONE);
            stopDateRow.setVisibility(View.GONE);
        }
        // The type row is hidden only on a stop-only form; every other form refreshes the spinner.
        if (captureStartTimeFlag || !captureStopTimeFlag) {
            updateTimeTrackingType();
        } else {
            typeRow.setVisibility(View.GONE);
        }
        if (currentTimeTracking != null) {
            noteText.setText(currentTimeTracking.getNotes());
        }
        // Both flags give edit (4) when an entry is loaded and add (3) otherwise. Start only gives
        // 1 and stop only gives 2. Example: a duration-only action with no currentTimeTracking
        // gives the "add" label and code 3.
        if (captureStartTimeFlag && captureStopTimeFlag) {
            if (currentTimeTracking != null) {
                startButton.setText(getResources().getString(R.string.general_edit));
                this.timeTrackingTransactionType = 4;
            } else {
                startButton.setText(getResources().getString(R.string.general_add));
                this.timeTrackingTransactionType = 3;
            }
        } else if (captureStartTimeFlag) {
            startButton.setText(getResources().getString(R.string.general_start));
            this.timeTrackingTransactionType = 1;
        } else if (captureStopTimeFlag) {
            startButton.setText(getResources().getString(R.string.general_stop));
            this.timeTrackingTransactionType = 2;
        }
        // Copied into final locals so the anonymous click listener can read them.
        final boolean td_captureStartTimeFlag = captureStartTimeFlag;
        final boolean td_captureStopTimeFlag = captureStopTimeFlag;
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String notes = noteText.getText().toString();
                long entityStartTime = 0;
                long entityStopTime = 0;
                String startTimeStr = timePicker.getText().toString();                      //start time from dialog gui
                String startDateStr = startDateText.getText().toString();
                // The start is built from a base date: now, or the edited entry's start for code
                // 4. Hour and minute come from the fields, and the picked date is applied if the
                // date text is non-empty. Seconds and milliseconds keep the base value. Example:
                // editing an entry that began 09:15:42 and picking 10:00 gives 10:00:42 on the
                // same day.
                if ((startTimeStr != null) && (startTimeStr.length() > 0)) {
                    Date currentTime = new Date();
                    Date entityStartDate = currentTime;
                    if (AddProjectTimeTrackingActivity.this.timeTrackingTransactionType == 4 && currentTimeTracking != null) {         //editing timeTracking
                        entityStartDate = new Date(currentTimeTracking.getStartTime());
                    }
                    Calendar entityCal = Calendar.getInstance();
                    entityCal.setTime(entityStartDate);
                    entityCal.set(Calendar.HOUR_OF_DAY, startHour);
                    entityCal.set(Calendar.MINUTE, startMinute);
                    if ((startDateStr != null) && (startDateStr.length() > 0)) {
                        entityCal.set(Calendar.DAY_OF_MONTH, fDay);
                        entityCal.set(Calendar.MONTH, fMonth);
                        entityCal.set(Calendar.YEAR, fYear);

                    }
                    entityStartTime = entityCal.getTimeInMillis();
                }
                String stopTimeStr = stopTimePicker.getText().toString();
                String stopDateStr = stopDateText.getText().toString();
                // The stop uses the same base date as the start (now, or the edited entry's
                // start), so without a picked stop date it falls on that day.
                if ((stopTimeStr != null) && (stopTimeStr.length() > 0)) {
                    Date currentTime = new Date();
                    Date entityStartDate = currentTime;
                    if (AddProjectTimeTrackingActivity.this.timeTrackingTransactionType == 4 && currentTimeTracking != null) {         //editing timeTracking
                        entityStartDate = new Date(currentTimeTracking.getStartTime());
                    }
                    Calendar entityCal = Calendar.getInstance();
                    entityCal.setTime(entityStartDate);
                    entityCal.set(Calendar.HOUR_OF_DAY, stopHour);
                    entityCal.set(Calendar.MINUTE, stopMinute);
                    if ((stopDateStr != null) && (stopDateStr.length() > 0)) {
                        entityCal.set(Calendar.DAY_OF_MONTH, tDay);
                        entityCal.set(Calendar.MONTH, tMonth);
                        entityCal.set(Calendar.YEAR, tYear);
                    }
                    entityStopTime = entityCal.getTimeInMillis();
                }
                long currentTimeMillis = System.currentTimeMillis();

                //get users(crew list or recipient list)
                List<ParcelableIdName> userIdList = new ArrayList<ParcelableIdName>();
                // Users come from the checked checkboxes whenever any checkbox rows exist.
                // Otherwise the "user" extra is used, and failing that the logged-in user. Rows
                // that exist with none checked give an empty list, which is refused just below.
                if ((userCheckboxMap != null) && (userCheckboxMap.keySet().size() > 0)) {
                    for (long userId : userCheckboxMap.keySet()) {
                        CheckBox userCheckBox = userCheckboxMap.get(userId);
                        if (userCheckBox.isChecked()) {
                            userIdList.add(userMap.get(userId));
                        }
                    }
                } else if (AddProjectTimeTrackingActivity.this.user != null) {
                    userIdList.add(user);
                } else {
                    ParcelableIdName currentUser = new ParcelableIdName();
                    currentUser.setId(mApp.getUserId_2());
                    currentUser.setName(mApp.getUserName());
                    userIdList.add(currentUser);
                }
                if (userIdList.size() <= 0) {
                    Toast.makeText(AddProjectTimeTrackingActivity.this, getResources().getString(R.string.project_time_tracking_pick_users), Toast.LENGTH_SHORT).show();
                    return;
                } else
                {

                    // Problems are gathered into one message instead of blocking at once. The user
                    // can still override them in the dialog shown further down.
                    StringBuilder errorMsg = new StringBuilder();
                    //check if time is correct
                    if(td_captureStartTimeFlag && td_captureStopTimeFlag && (entityStartTime >= entityStopTime)) {
                        errorMsg.append(getResources().getString(R.string.stop_time_earlier_than_start_time));
                        errorMsg.append("\n start time :" + startTimeStr + " stop time :" + stopTimeStr);
                    }
                    //check if time overlapping
                    if(userIdList.size() > 0) {
                        for (ParcelableIdName user : userIdList) {
                            // With no known entries for comparison, the overlap check is skipped
                            // and only a log line is written.
                            if (timeTrackingList != null && timeTrackingList.size() > 0) {
                                for (ParcelableEntityTimeTracking trackingTime : timeTrackingList) {
                                    if (trackingTime.getUserId() == user.getId() && (currentTimeTracking == null || trackingTime.getEntityTimeTrackingId() != currentTimeTracking.getEntityTimeTrackingId())) {
                                        // A new entry overlaps an existing one when its start
                                        // falls inside the existing span, or its stop does, or it
                                        // strictly encloses it. Only records of the same user are
                                        // tested, other than the entry being edited or stopped,
                                        // and each record adds at most one message.
                                        // Example: against 09:00–11:00, 10:30–12:00 matches the
                                        // first test, 08:00–09:30 the second, 08:00–12:00 the
                                        // third. The first two tests skip records whose end time
                                        // is 0. Such a record only matches the third test, when
                                        // the new entry starts before it and has a positive stop
                                        // time. A stop captures no start (0), so it skips the
                                        // third test.
                                        if (entityStartTime >= trackingTime.getStartTime() && (trackingTime.getEndTime() > 0) && entityStartTime <= trackingTime.getEndTime()) {
                                            // The message holds the user's name, the new time that
                                            // falls inside, the overlap label and the existing
                                            // span. An open span ends with a bare dash.
                                            errorMsg.append(user.getName() + " " + SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, entityStartTime) + " " + getResources().getString(R.string.has_overlapping_timetracking) + " " + SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, trackingTime.getStartTime()) + " - ");
                                            if (trackingTime.getEndTime() > 0) {
                                                errorMsg.append(SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, trackingTime.getEndTime()));
                                            }
                                            errorMsg.append("\n");
                                        } else if (entityStopTime >= trackingTime.getStartTime() && (trackingTime.getEndTime() > 0) && entityStopTime <= trackingTime.getEndTime()) {
                                            errorMsg.append(user.getName() + " " + SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, entityStopTime) + " " + getResources().getString(R.string.has_overlapping_timetracking) + " " + SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, trackingTime.getStartTime()) + " - ");
                                            if (trackingTime.getEndTime() > 0) {
                                                errorMsg.append(SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, trackingTime.getEndTime()));
                                            }
                                            errorMsg.append("\n");
                                        } else if (entityStartTime > 0 && (entityStartTime < trackingTime.getStartTime()) && (entityStopTime > trackingTime.getEndTime())) {
                                            errorMsg.append(user.getName() + " " + SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, entityStartTime) + " " + getResources().getString(R.string.has_overlapping_timetracking) + " " + SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, trackingTime.getStartTime()) + " - ");
                                            if (trackingTime.getEndTime() > 0) {
                                                errorMsg.append(SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, trackingTime.getEndTime()));
                                            }
                                            errorMsg.append("\n");
                                        }
                                    }
                                }
                            } else {
                                Log.e("MobiDebug","tiemTrackignList is empty in addProjectTimeTracking ");
                            }
                        }
                    } else if(AddProjectTimeTrackingActivity.this.timeTrackingList !=  null) {
                        for (ParcelableEntityTimeTracking trackingTime : timeTrackingList) {
                            if (entityStartTime >= trackingTime.getStartTime() && (trackingTime.getEndTime() > 0) && entityStartTime <= trackingTime.getEndTime()) {
                                errorMsg.append(user.getName() + " " + SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, entityStartTime) + " " + getResources().getString(R.string.has_overlapping_timetracking) + " " + SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, trackingTime.getStartTime()) + " - ");
                                if (trackingTime.getEndTime() > 0) {
                                    errorMsg.append(SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, trackingTime.getEndTime()));
                                }
                                errorMsg.append("\n");
                            } else if (entityStopTime >= trackingTime.getStartTime() && (trackingTime.getEndTime() > 0) && entityStopTime <= trackingTime.getEndTime()) {
                                errorMsg.append(user.getName() + " " + SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, entityStopTime) + " " + getResources().getString(R.string.has_overlapping_timetracking) + " " + SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, trackingTime.getStartTime()) + " - ");
                                if (trackingTime.getEndTime() > 0) {
                                    errorMsg.append(SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, trackingTime.getEndTime()));
                                }
                                errorMsg.append("\n");
                            } else if (entityStartTime > 0 && (entityStartTime < trackingTime.getStartTime()) && (entityStopTime > trackingTime.getEndTime())) {                     //manually created timetracking has shorter time
                                errorMsg.append(user.getName() + " " + SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, entityStartTime) + " " + getResources().getString(R.string.has_overlapping_timetracking) + " " + SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, trackingTime.getStartTime()) + " - ");
                                if (trackingTime.getEndTime() > 0) {
                                    errorMsg.append(SimpleDateUtil.formatTime(AddProjectTimeTrackingActivity.this, trackingTime.getEndTime()));
                                }
                                errorMsg.append("\n");
                            }
                        }
                    }
                    // The placeholder item has id 0, so a form that is not stop-only is refused
                    // until a real type is picked.
                    long selectedTimetrackingTypeId = 0;
                    String selectedTimetrackingTypeName = "";
                    AdapterItem item = (AdapterItem) typeView.getSelectedItem();
                    if (item != null) {
                        selectedTimetrackingTypeId = item.getId();
                        selectedTimetrackingTypeName = item.getName();
                    }
                    if ((AddProjectTimeTrackingActivity.this.timeTrackingTransactionType != 2) && (selectedTimetrackingTypeId == 0)) {
                        Toast.makeText(AddProjectTimeTrackingActivity.this, getResources().getString(R.string.pick_time_tracking_type_id), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    ParcelableTimeTrackingTransaction timeTrackingTrans = new ParcelableTimeTrackingTransaction();
                    timeTrackingTrans.setTimeTrackingTransactionType(AddProjectTimeTrackingActivity.this.timeTrackingTransactionType);
                    // A positive projectId takes precedence over the project object's id. Without
                    // either, the work order is used, and with no entity at all both entity id and
                    // entity type are 0.
                    if(project != null || projectId > 0) {
                        if(projectId > 0) {
                            timeTrackingTrans.setEntityId(projectId);
                        } else if (project != null) {
                            timeTrackingTrans.setEntityId(project.getProjectId());
                        }
                        timeTrackingTrans.setEntityTypeId(MobiWorkEntityType.PROJECT.getId());
                    } else {
                        if (AddProjectTimeTrackingActivity.this.workOrder != null) {
                            timeTrackingTrans.setEntityId(AddProjectTimeTrackingActivity.this.workOrder.getWorkOrderId());
                            timeTrackingTrans.setEntityTypeId(MobiWorkEntityType.WORKORDER.getId());
                        } else {
                            timeTrackingTrans.setEntityId(0);
                            timeTrackingTrans.setEntityTypeId(0);
                        }
                    }
                    // The timestamp is the start time, except for a stop, where it becomes the
                    // stop time. A start (code 1) sends no stop time, and only an edit of a loaded
                    // entry sends its id.
                    timeTrackingTrans.setStartTime(entityStartTime);
                    timeTrackingTrans.setTimeStamp(entityStartTime);
                    if (AddProjectTimeTrackingActivity.this.timeTrackingTransactionType == 3 || AddProjectTimeTrackingActivity.this.timeTrackingTransactionType == 4) {
                        timeTrackingTrans.setStopTime(entityStopTime);
                        if (currentTimeTracking != null && AddProjectTimeTrackingActivity.this.timeTrackingTransactionType == 4) {
                            timeTrackingTrans.setTimeTrackingId(currentTimeTracking.getEntityTimeTrackingId());
                        }
                    } else if (AddProjectTimeTrackingActivity.this.timeTrackingTransactionType == 2) {
                        timeTrackingTrans.setStopTime(entityStopTime);
                        timeTrackingTrans.setTimeStamp(entityStopTime);
                    }
                    timeTrackingTrans.setUserIdList(userIdList);
                    timeTrackingTrans.setNotes(noteText.getText().toString());
                    // The type is sent only when a real type is selected; the placeholder's 0 is
                    // never sent.
                    if (selectedTimetrackingTypeId > 0) {
                        timeTrackingTrans.setCustomActivityTypeId(selectedTimetrackingTypeId);
                        timeTrackingTrans.setCustomActivityTypeName(selectedTimetrackingTypeName);
                    }

                    //show errorMsg if it is not empty
                    String es = errorMsg.toString();
                    // Any time or overlap problem shows a dialog. Its positive button, labelled
                    // cancel, does nothing, and its negative button, labelled override, sends the
                    // transaction anyway. With no problems, the transaction is sent at once.
                    if(es != null && es.length() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(AddProjectTimeTrackingActivity.this);
                        builder.setTitle(getResources().getString(R.string.time_tracking_overlapping_title)).
                                setMessage(es).
                                setPositiveButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                }).
                                setNegativeButton(R.string.general_override, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        startProjectTimeTracking(timeTrackingTrans);
                                    }
                                });
                        AlertDialog dialog = builder.show();
                    } else {
                        startProjectTimeTracking(timeTrackingTrans);
                    }
                }

            }
        });

        // Finishes without setting a result, so the caller gets no updated list.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Builds the user selection rows, in one of three ways. With a project, it shows crews grouped
     * under header rows. In crew mode with a recipient list, it shows a flat list with one "all"
     * checkbox. Otherwise it hides the label and creates no checkbox, so submit falls back to the
     * "user" extra or the logged-in user.
     */
    private void updateUserList(LinearLayout userListlayout) {
        updateTitleText(getResources().getString(R.string.tt_title));
        MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();
        if (project != null) {
            selectedUsersLableRow.setVisibility(View.VISIBLE);
            List<ParcelableCrew> crewList = project.getCrewList();
            // Only the layout and crewCheckboxMap are cleared. userCheckboxMap, userMap and
            // crewAllCheckMap keep their entries, and rebuilt rows replace entries with the same
            // id.
            userListlayout.removeAllViews();
            crewCheckboxMap.clear();
            if (crewList != null) {
                for (ParcelableCrew crew : crewList) {
                    // A crew is shown if the current user leads it or may see its leader. The
                    // project-level tests (project leader, access to the project leader, service
                    // manager) admit every crew of the project at once.
                    if (crew.getCrewLeaderId() == mApp.getUserId_2() || mApp.hasAccessToUser(crew.getCrewLeaderId())
                            || ((mApp.getUserId_2() == project.getProjectLeaderId()) || mApp.hasAccessToUser(project.getProjectLeaderId()) || project.isServiceManager(mApp.getUserId_2()))) {
                        if ((relatedCrewLeaderId <= 0) || (relatedCrewLeaderId == crew.getCrewLeaderId())) {
                            createCrewNameRow(crew, userListlayout);
                            if (crew.getCrewUserList() != null) {
                                boolean oddRow = false;
                                for (ParcelableIdName user : crew.getCrewUserList()) {
                                    userMap.put(user.getId(), user);
                                    createUserNameRow(crew, user, oddRow, userListlayout);
                                    oddRow = oddRow != true ? true : false;
                                }
                            }
                            final long crewId = crew.getCrewId();
                            // This lookup finds the header checkbox that createCrewNameRow just
                            // stored for this crew id.
                            final CheckBox crewAllCheckIn = crewAllCheckMap.get(crew.getCrewId());
                            // The header checkbox pushes its own state to every user checkbox of
                            // the crew. Ticking users one by one does not update the header.
                            crewAllCheckIn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (crewCheckboxMap != null) {
                                        List<CheckBox> userCheckList = crewCheckboxMap.get(crewId);
                                        if (userCheckList != null) {
                                            for (CheckBox userCheck : userCheckList) {
                                                userCheck.setChecked(crewAllCheckIn.isChecked());
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }

                }
            }
        } else if (crewTimeTrackingFlag && (userList != null && userList.size() > 0)) {
            selectedUsersLableRow.setVisibility(View.VISIBLE);
            allUserCheck = (CheckBox) findViewById(R.id.check_users_all);
            // The list must exist before the rows are created, because createUserNameRow adds each
            // checkbox to it only when it is non-null.
            allUserCheckBoxList = new ArrayList<CheckBox>();
            boolean oddRow = true;
            for (ParcelableRecipient u : userList) {
                ParcelableIdName user = new ParcelableIdName();
                user.setId(u.getId());
                user.setName(u.getName());
                userMap.put(user.getId(), user);
                createUserNameRow(null, user, oddRow, userListlayout);
                oddRow = oddRow != true ? true : false;
            }
            allUserCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (allUserCheckBoxList != null) {
                        for (CheckBox userCheck : allUserCheckBoxList) {
                            userCheck.setChecked(allUserCheck.isChecked());
                        }
                    }
                }
            });

        } else {
            selectedUsersLableRow.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same row layout as a user row but gives it the header background. Its checkbox is
     * registered as the crew's select-all control, which updateUserList wires afterwards.
     */
    public void createCrewNameRow(ParcelableCrew crew, LinearLayout userListlayout) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.project_time_tracking_select_user_row, userListlayout, false);
        view.setBackgroundColor(getResources().getColor(R.color.action_item_header_background));
        TextView nameText = (TextView) view.findViewById(R.id.crew_name);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.crew_check_all);
        nameText.setText(crew.getName());
        crewAllCheckMap.put(crew.getCrewId(), checkBox);
        userListlayout.addView(view);
    }

    //create Crew user Name row with user to be checked
    public void createUserNameRow(ParcelableCrew crew, ParcelableIdName user, boolean isOddRow, LinearLayout userListlayout) {
        // Registers the row's checkbox under the user id for submit. It also goes into the crew's
        // list, or into the flat "all" list when no crew is given. A null crew with
        // allUserCheckBoxList unset registers it for submit only.
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.project_time_tracking_select_user_row, userListlayout, false);
        TextView nameText = (TextView) view.findViewById(R.id.crew_name);
        CheckBox userCheckbox = (CheckBox) view.findViewById(R.id.crew_check_all);
        nameText.setText(user.getName());
        userCheckboxMap.put(user.getId(), userCheckbox);
        if (crew != null) {
            List<CheckBox> userCheckBoxList = null;
            if (crewCheckboxMap.containsKey(crew.getCrewId())) {
                userCheckBoxList = crewCheckboxMap.get(crew.getCrewId());
            } else {
                userCheckBoxList = new ArrayList<CheckBox>();
                crewCheckboxMap.put(crew.getCrewId(), userCheckBoxList);
            }
            userCheckBoxList.add(userCheckbox);
        } else {
            if (allUserCheckBoxList != null) {
                allUserCheckBoxList.add(userCheckbox);
            }
        }
        userListlayout.addView(view);
    }

    /**
     * Adds the project time tracking entries to the context menu that the base class has prepared.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.project_tt_context_menu, menu);

    }

    /**
     * Looks up every view this screen uses and then shows the list or the edit form. Each method
     * that touches these views depends on this having run. It runs again after the project or a
     * list result arrives, which rebinds the views and rebuilds the screen.
     */
    private void updateFields() {
        timeTrackingListLayout = (LinearLayout) findViewById(R.id.time_tracking_list_layout);
        timeTrackingEditLayout = (RelativeLayout) findViewById(R.id.time_tracking_edit_layout);
        timeTrackingTableLayout = (LinearLayout) findViewById(R.id.time_tracking_menu_table);
        typeView = (Spinner) findViewById(R.id.start_timetracking_type_spinner);
        timePicker = (EditText) findViewById(R.id.start_timetracking_timepicker);
        stopTimeTextRow = (TableRow) findViewById(R.id.stop_timepicker_text_row);
        startTimeTextRow = (TableRow) findViewById(R.id.start_timepicker_text_row);
        selectedUserListRow = (TableRow) findViewById(R.id.selected_user_list_row);
        userListlayout = (LinearLayout) findViewById(R.id.selected_user_list_layout);
        stopTimePicker = (EditText) findViewById(R.id.stop_timetracking_timepicker);
        noteText = (EditText) findViewById(R.id.start_timetracking_note);
        cancelButton = (Button) findViewById(R.id.start_timetracking_cancel);
        startButton = (Button) findViewById(R.id.start_timetracking_start);
        selectedUsersLableRow = (TableRow) findViewById(R.id.selected_user_list_text_row);
        typeRow = (TableRow) findViewById(R.id.timetracking_type_text_row);
        noteRow = (TableRow) findViewById(R.id.start_timetracking_note_row);
        startDateRow = (TableRow) findViewById(R.id.start_timepicker_date_row);
        startDateText = (EditText) findViewById(R.id.start_timetracking_datepicker);
        stopDateRow = (TableRow) findViewById(R.id.stop_timepicker_date_row);
        stopDateText = (EditText) findViewById(R.id.stop_timetracking_datepicker);

        showTimeTrackingListLayout();

    }

    /**
     * Reloads the list for projectId; the result replaces timeTrackingList if it is non-empty and
     * rebuilds the screen.
     */
    private void refresh() {
        getTimeTrackingList(projectId);
    }

    /**
     * Only the result of a screen started with BACKTO_REQUEST_CODE that ended with RESULT_OK
     * triggers a reload; other results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == BACKTO_REQUEST_CODE) && (resultCode == Activity.RESULT_OK)) {
            refresh();
        }
    }


    /**
     * Requests custom activity types with the "cache" attribute set, no progress dialog and error
     * processing off. The result fills customActivityTypeList and the spinner.
     */
    private void getCustomActivityData() {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
        queryRequest.addAttribute("cache", true);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(false);
        task.setProcessError(false);
        task.execute(queryRequest);
    }

    /**
     * Queries the entries of the given id as a PROJECT entity, with a progress dialog and error
     * processing on.
     */
    private void getTimeTrackingList(long projectId) {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST);
        queryRequest.addAttribute("entityId", projectId);
        queryRequest.addAttribute("entityTypeId", MobiWorkEntityType.PROJECT.getId());
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(true);
        task.setProcessError(true);
        task.execute(queryRequest);
    }

    /**
     * Sends the transaction for every code (start, stop, add and edit), not only for start. The
     * response is handled in updateFields(BaseQueryResultsDTO), which returns the list and
     * finishes.
     */
    private void startProjectTimeTracking(ParcelableTimeTrackingTransaction timeTrackingTransaction) {
        BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
        queryRequest.addAttribute("timeTrackingTransaction", timeTrackingTransaction);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(true);
        task.setProcessError(true);
        task.execute(queryRequest);

    }


    /**
     * Checks GPS first and the network provider only when GPS is on, so at most one prompt is
     * shown per call.
     */
    public void checkGpsAndNetworkSettings() {
        ContentResolver res = getContentResolver();
        boolean network_enabled = Settings.Secure.isLocationProviderEnabled(res, LocationManager.NETWORK_PROVIDER);
        boolean gps_enabled = Settings.Secure.isLocationProviderEnabled(res, LocationManager.GPS_PROVIDER);
        if (!gps_enabled) {
            showEnableGpsDialog(getResources().getString(R.string.enable_gps_dialog_title), getResources().getString(R.string.enable_gps_dialog_text));
        } else if (!network_enabled) {
            showEnableGpsDialog(getResources().getString(R.string.enable_network_dialog_title), getResources().getString(R.string.enable_network_dialog_text));
        }
    }

    /**
     * The only button opens the system location settings. A touch outside does not close the
     * dialog, so only the back key dismisses it without opening settings.
     */
    public void showEnableGpsDialog(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Consumes every key-up by returning true, even when it delegates to super. Back closes the
     * global menu first, then the action menu, and finishes the activity only when neither is
     * open, leaving no result.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {        //menu button pops up global menu
            if (slidemenu != null && !slidemenu.isMenuIsShown()) {
                slidemenu.show();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (slidemenu != null && slidemenu.isMenuIsShown()) {
                slidemenu.hide();
            } else if (actionSlidingMenu != null && actionSlidingMenu.isMenuIsShown()) {
                actionSlidingMenu.hide();
            } else {
                finish();
            }
        } else {
            super.onKeyUp(keyCode, event);
        }
        return true;
    }

    /**
     * Return the given time as a zero-padded 24-hour "HH:mm" string.
     */
    private String getTimeString(int hourOfDay, int minute) {
        StringBuilder dateStr = new StringBuilder();
        // The "<= 9" tests pad single digits. Example: (7, 5) gives "07:05", and (14, 30) gives
        // "14:30".
        if (hourOfDay <= 9) {
            dateStr.append("0");
        }
        dateStr.append(hourOfDay);
        dateStr.append(":");
        if (minute <= 9) {
            dateStr.append("0");
        }
        dateStr.append(minute);
        return dateStr.toString();
    }
}
