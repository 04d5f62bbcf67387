/*
 * Lets the user pick what to start next from four kinds of work (a planned activity, a custom
 * activity, a task or a work order) and sends the start request to the back end. Every back-end
 * call is a BaseQueryRequestDTO run through a BaseAsyncTask, and its answer comes back through
 * updateFields(BaseQueryResultsDTO). That method dispatches on the query type, either to store a
 * list and rebuild the matching spinner or, after a start, resume or stop, to open the next
 * screen. Loading is lazy: createUI only asks for the settings, their arrival builds the form, and
 * each list is requested when its kind is chosen in the type spinner and the list has not been
 * loaded yet. The lists and settings kept in fields are shared by the result handler, the spinner
 * listeners and the start button, so each of them works with whatever has arrived so far.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for choosing and starting the next activity: a planned activity, a
 * custom activity, a task or a work order.
 */
public class ActivityCurrentActivity extends BaseActivity {

    /**
     * The activity currently running, taken from the launching intent or from a current-activity,
     * start-shift or stop-shift answer. updateCompleted leaves the completed activity with the
     * same id out of its list, and null means nothing is left out.
     */
    private ParcelableActivity currentActivity = null;
    /**
     * Null until the settings query answers. It supplies the type to preselect and the last used
     * task list, and the start button writes the chosen type back into it.
     */
    private ParcelableSettings settings = null;
    /**
     * Each of these lists stays null until its query answers. The type spinner listener uses null,
     * and for all but the planned list also emptiness, to decide whether to request the list
     * again.
     */
    private List<ParcelableCustomActivityType> customActivityTypeList;
    private List<ParcelableActivity> activityList;
    private List<ParcelableActivity> completedActivityList;
    private List<ParcelableTaskList> taskLists;
    private List<ParcelableWorkOrder> workOrderList;
    /**
     * The view fields below are looked up again in every updateFields() call, so they are null
     * until that method first runs. The spinner setters called from query answers rely on them,
     * which holds because those queries are only sent from the type spinner listener it installs.
     */
    private EditText typeNameView;
    private TextView currentActivityView;
    private TableRow selectWorkOrderRow;
    private Spinner selectWorkOrderSpinner;
    private TableRow selectTaskListRow;
    private Spinner selectTaskListSpinner;
    private TableRow selectTaskRow;
    private Spinner selectTaskSpinner;
    private TableRow noPlannedRow;
    private TableRow typeNameRow;
    private TableRow selectCustomActivityTypeRow;
    private TableRow selectPlannedRow;
    private Spinner typeSpinner;
    private Spinner selectCustomActivitySpinner;
    private Spinner selectPlannedSpinner;
    /**
     * Found lazily by updateCompleted the first time completed activities arrive, then reused.
     */
    private ListView listView;
    private Button startButton;
    private Button stopButton;

    /**
     * Default constructor.
     */
    public ActivityCurrentActivity() {
        super();
    }

    /**
     * Creates the user interface for this view.
     */
    @Override
    public void createUI() {
        // Reads an optional current activity from the intent extras, installs the layout and then
        // only requests the settings. The form itself is built by updateFields() once the settings
        // answer comes back, so no view field may be used before that.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("currentActivity")) {
            currentActivity = (ParcelableActivity) b.getParcelable("currentActivity");
        }
        // set view
        layoutId = R.layout.activity_current;
        setContentView(layoutId);

        // set title at top of view
        title = getResources().getString(R.string.start_activity_title);

        // note - there is a custom footer

        useNaturalOrientation = true;

        // fields are shown once the settings are loaded
        getSettings();
    }

    /**
     * Updates the fields of this view with new data.
     *
     * @param queryResult - results from the back-end
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // Dispatches a back-end answer by its query type. Settings and current-activity answers
        // rebuild the whole form, list answers store their list and refresh only the matching
        // spinner or list, and start, resume and stop answers leave this screen. The QUERY_NONE
        // test stands apart from the chain that follows, so after it rebuilds the form the chain
        // is still checked, though no branch matches that type.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
            // default
            updateFields();
        }
        // Settings are stored before the rebuild because updateFields() reads them to choose the
        // initial type.
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS) {
            ObjectQueryResultsDTO qr = (ObjectQueryResultsDTO) queryResult;
            settings = (ParcelableSettings) qr.getObj();
            updateFields();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CURRENT_ACTIVITY
                || queryResult.getQueryType() == QueryTypeEnum.QUERY_START_SHIFT
                || queryResult.getQueryType() == QueryTypeEnum.QUERY_STOP_SHIFT) {
            ObjectQueryResultsDTO qr = (ObjectQueryResultsDTO) queryResult;
            ParcelableCurrentActivity currentActivities = (ParcelableCurrentActivity) qr
                    .getObj();
            // A null current-activity payload leaves both the field and the form unchanged.
            if (currentActivities != null) {
                currentActivity = currentActivities.getCurrentActivity();
                updateFields();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_START_ACTIVITY || queryResult.getQueryType() == QueryTypeEnum.QUERY_RESUME_ACTIVITY) {
            // we were successful
            ObjectQueryResultsDTO qr = (ObjectQueryResultsDTO) queryResult;
            if (qr != null) {

                ParcelableActivity activity = (ParcelableActivity) qr.getObj();

                // These activity type ids are the ones set by the start methods below, 1 for a
                // work order and 2 for a task, not the 0 to 3 ids of the type spinner. A
                // work-order activity with id 42 opens WorkOrderActivity with a work order holding
                // only id 42 plus the workOrderDirty flag.
                if (activity.getActivityTypeId() == 1 && activity.getWorkOrderId() > 0L) {
                    // we need to start the WO
                    ParcelableWorkOrder wo = new ParcelableWorkOrder();
                    wo.setWorkOrderId(activity.getWorkOrderId());

                    Intent activityIntent = new Intent(this, WorkOrderActivity.class);
                    activityIntent.putExtra("workOrderDirty", true);
                    activityIntent.putExtra("workOrder",
                            wo);
                    startActivity(activityIntent);
                } else if (activity.getActivityTypeId() == 2 && activity.getTaskId() > 0L) {
                    // we need to show the task
                    ParcelableTask task = new ParcelableTask();
                    task.setTaskId(activity.getTaskId());

                    Intent activityIntent = new Intent(this, TaskViewActivity.class);
                    activityIntent.putExtra("task",  task);
                    startActivity(activityIntent);
                } else {
                    // go back to main activity
                    Intent i = new Intent(this, MainActivity.class);
                    // Custom activities (type 3), planned activities of any other type, and
                    // work-order or task activities whose id is zero or less all end up on the
                    // main screen.
                    startActivity(i);
                }
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY) {
            // go back to main activity
            ObjectQueryResultsDTO qr = (ObjectQueryResultsDTO) queryResult;
            // The main screen is opened before updateFields() rebuilds this form, so the form is
            // refreshed even though the user is sent away.
            if (qr != null) {
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
            }
            updateFields();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {
            // get work orders
            ListQueryResultsDTO qr = (ListQueryResultsDTO) queryResult;
            workOrderList = qr.getList();
            setWorkOrderSpinner();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_TASKLIST_LIST) {
            // get task lists
            ListQueryResultsDTO qr = (ListQueryResultsDTO) queryResult;
            // setTaskListSpinner also reads settings for its preselection; if they have not
            // arrived yet it preselects the first list.
            taskLists = qr.getList();
            setTaskListSpinner();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ACTIVITY_LIST) {
            // get scheduled
            ListQueryResultsDTO qr = (ListQueryResultsDTO) queryResult;
            activityList = qr.getList();
            setPlannedActivityListSpinner();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_COMPLETED_ACTIVITY_LIST) {
            // get completed
            ListQueryResultsDTO qr = (ListQueryResultsDTO) queryResult;
            // Kept apart from activityList, which holds the planned schedule; updateCompleted
            // filters the current activity out of this copy before showing it.
            completedActivityList = qr.getList();
            updateCompleted();
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA) {
            // get custom activity types
            ListQueryResultsDTO qr = (ListQueryResultsDTO) queryResult;
            customActivityTypeList = qr.getList();
            this.queryResult = queryResult;
            setCustomActivityListSpinner();
        }
    }

    /**
     * Shows either the no-planned row or the planned spinner. A null or empty activityList shows
     * the no-planned row. Otherwise only activities that are neither current nor in the past are
     * listed, so a list of three entries that are all past still shows the spinner, empty, and the
     * start button then finds no selection, reads id 0 and shows the please-select toast.
     */
    private void setPlannedActivityListSpinner() {
        if(activityList == null || activityList.size() <= 0){
            noPlannedRow.setVisibility(View.VISIBLE);
            selectPlannedRow.setVisibility(View.GONE);
        }else{
            noPlannedRow.setVisibility(View.GONE);
            final ArrayAdapter<AdapterItem> adapter =
                    new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            if (activityList.size() > 0) {

                for (ParcelableActivity a : activityList) {
                    //only add those that aren't current or in the past
                    if (!a.isCurrentActivityFlag() && !a.isActivityInPast()) {
                        // The item id is the activity id, which startPlannedActivity later looks
                        // up again in activityList.
                        adapter.add(new AdapterItem(a.getActivityId(), a.getTitleText(this)));
                    }
                }
            }

            selectPlannedSpinner.setAdapter(adapter);
            selectPlannedRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists every custom activity type by id and name and then appends a last entry with id -1 for
     * a new type, so once customActivityTypeList is non-null the spinner always has at least that
     * entry. With an empty list the -1 entry is the only one, and choosing it shows the name row
     * whose text becomes the new type name at start.
     */
    private void setCustomActivityListSpinner() {
        if (customActivityTypeList != null) {
            final ArrayAdapter<AdapterItem> adapter =
                new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            if (customActivityTypeList.size() > 0) {
                for (ParcelableCustomActivityType activity : customActivityTypeList) {
                    adapter.add(new AdapterItem(activity.getId(), activity.getName()));
                }
            }

            AdapterItem customItem =
                new AdapterItem(-1L, getResources().getString(R.string.new_custom_activity_type));

            adapter.add(customItem);

            selectCustomActivitySpinner.setAdapter(adapter);

            selectCustomActivityTypeRow.setVisibility(View.VISIBLE);

            // if we select custom, then we need to show the type name row
            selectCustomActivitySpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                long id) {
                            // -1 is the new-type entry added above. The listener reads from the
                            // adapter built in this call, and a new listener is set each time the
                            // adapter is rebuilt, so the two always match.
                            AdapterItem selected = adapter.getItem(position);
                            if (selected.getId() == -1L) {
                                // we show this
                                typeNameRow.setVisibility(View.VISIBLE);
                            } else {
                                // don't show it
                                typeNameRow.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // do nothing
                        }
                    });
        }
    }

    /**
     * Fills the work-order spinner with multi-line items, labelled by each work order's select
     * string with its id, and preselects the first one. The row is shown even when the list is
     * empty; the start button then sees no selected item, takes id -1 and opens the customer list
     * instead of starting anything.
     */
    private void setWorkOrderSpinner() {
        if (workOrderList != null) {
            final ArrayAdapter<AdapterItem> adapter =
                new ArrayAdapter<AdapterItem>(this, R.layout.multiline_spinner_item);

            adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

            if (workOrderList.size() > 0) {
                for (ParcelableWorkOrder wo : workOrderList) {
                    adapter.add(new AdapterItem(wo.getWorkOrderId(), wo
                            .getWorkOrderSelectString(this)));
                }
            }
            selectWorkOrderSpinner.setAdapter(adapter);
            if (workOrderList.size() > 0) {
                selectWorkOrderSpinner.setSelection(0);
            }
            selectWorkOrderRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear search by id. Returns null when the lists have not loaded or no list has the id, and
     * the first match if ids repeat.
     */
    private ParcelableTaskList getTaskList(long taskListId) {
        if (taskLists != null) {
            for (ParcelableTaskList taskList : taskLists) {
                if (taskList.getTaskListId() == taskListId) {
                    return taskList;
                }
            }
        }
        return null;
    }

    /**
     * Builds the task-list spinner, preselects the list last used according to the settings, and
     * sets a listener that rebuilds the task spinner for whichever list is chosen. For lists with
     * ids 5, 9 and 12 and a last id of 9, selectedIndex becomes 1; with no match or no settings it
     * stays 0. If ids repeat, the later match wins because the loop keeps going.
     */
    private void setTaskListSpinner() {
        if (taskLists != null) {
            final ArrayAdapter<AdapterItem> adapter =
                new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            long taskListId = 0L;
            int selectedIndex = 0;
            if (settings != null) {
                taskListId = settings.getLastTaskListId();
            }
            int i = 0;
            if (taskLists.size() > 0) {
                // preselect the last used task list
                for (ParcelableTaskList taskList : taskLists) {
                    if (taskListId == taskList.getTaskListId()) {
                        selectedIndex = i;
                    }
                    adapter.add(new AdapterItem(taskList.getTaskListId(), taskList.getName()));
                    i++;
                }
            }

            selectTaskListSpinner.setAdapter(adapter);
            selectTaskListRow.setVisibility(View.VISIBLE);

            // now listen for changes so that we can refresh the next one
            selectTaskListSpinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                long id) {
                            // The adapter declared just below shadows this name only from its own
                            // declaration on, so getItem here still reads the task-list adapter.
                            AdapterItem selected = adapter.getItem(position);
                            ParcelableTaskList tl = getTaskList(selected.getId());

                            final ArrayAdapter<AdapterItem> adapter =
                                new ArrayAdapter<AdapterItem>(ActivityCurrentActivity.this, R.layout.multiline_spinner_item);

                            adapter.setDropDownViewResource(R.layout.multiline_spinner_dropdown_item);

                            // A task list that is not found leaves the task spinner empty, and so
                            // does a list with no tasks; the start button turns that into the
                            // new-task screen for the selected list. Tasks read as id and
                            // description, for example 17 : Check pump.
                            if (tl != null) {
                                for (ParcelableTask task : tl.getTasks()) {
                                    adapter.add(new AdapterItem(task.getTaskId(), task.getTaskId()
                                            + " : " + task.getDescription()));
                                }
                            }

                            selectTaskSpinner.setAdapter(adapter);
                            selectTaskRow.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // do nothing
                        }
                    });

            // With no task lists, 0 is not below a size of 0, so no selection is made and the task
            // spinner is never filled; the start button then finds neither a task nor a task list
            // and does nothing. Otherwise the selection is made after the listener is set, so it
            // can fill the task spinner.
            if (selectedIndex < taskLists.size()) {
                selectTaskListSpinner.setSelection(selectedIndex);
            }
        }
    }

    /**
     * Shows the completed activities in the list view, leaving out the one whose id matches
     * currentActivity. Tapping an entry sends a resume request, whose answer is handled like a
     * start answer. The list view is also registered for a context menu.
     */
    private void updateCompleted() {
        if (completedActivityList != null) {
            // leave out the current one

            List<ParcelableActivity> activityList = new ArrayList<ParcelableActivity>();
            for (ParcelableActivity a : completedActivityList) {
                if (currentActivity != null) {
                    if (a.getActivityId() != currentActivity.getActivityId()) {
                        activityList.add(a);
                    }
                } else {
                    activityList.add(a);
                }

            }

            final ListAdapter listAdapter = new ActivityListAdapter(activityList, this);

            if (listView == null) {
                listView = (ListView)findViewById(R.id.completed_job_list);
            }
            listView.setAdapter(listAdapter);
            listView.setTextFilterEnabled(true);

            listView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final ParcelableActivity activity = (ParcelableActivity)listAdapter.getItem(position);
                    if (activity != null) {
                        // resume this activity
                        resumeActivity(activity.getActivityId());
                    }
                }
            });

            registerForContextMenu(listView);
        }
    }

    /**
     * Looks up every form view, rebuilds the type spinner with ids 0 to 3 that equal their
     * positions, selects the initial type and builds the footer. It runs again on each settings,
     * current-activity or stop answer, and each run replaces the adapters and listeners.
     */
    private void updateFields() {
        // pull down to choose activity
        typeNameRow = (TableRow) findViewById(R.id.next_activity_type_name_row);
        typeNameView = (EditText) findViewById(R.id.next_activity_type_name);

        selectWorkOrderRow = (TableRow)findViewById(R.id.next_activity_select_work_order_row);
        selectWorkOrderSpinner = (Spinner)findViewById(R.id.next_activity_select_work_order);

        selectTaskListRow = (TableRow)findViewById(R.id.next_activity_select_task_list_row);
        selectTaskListSpinner = (Spinner)findViewById(R.id.next_activity_select_task_list);

        selectTaskRow = (TableRow)findViewById(R.id.next_activity_select_task_row);
        selectTaskSpinner = (Spinner)findViewById(R.id.next_activity_select_task);

        typeSpinner = (Spinner) findViewById(R.id.next_activity_type);
        selectCustomActivityTypeRow =
            (TableRow) findViewById(R.id.next_activity_select_custom_type_row);
        selectCustomActivitySpinner =
            (Spinner) findViewById(R.id.next_activity_select_custom_activity);

        selectPlannedRow = (TableRow) findViewById(R.id.next_activity_select_planned_row);
        selectPlannedSpinner = (Spinner) findViewById(R.id.next_activity_select_planned);
        noPlannedRow = (TableRow) findViewById(R.id.no_planned_row);

        // The listener below switches on position while the start button switches on the item id.
        // The two agree only because the items are added in id order, so inserting an item means
        // changing both.
        final ArrayAdapter<AdapterItem> adapter =
            new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.add(new AdapterItem(0L, getResources().getString(R.string.next_activity_planned)));
        adapter.add(new AdapterItem(1L, getResources().getString(R.string.next_activity_custom)));
        adapter.add(new AdapterItem(2L, getResources().getString(R.string.next_activity_task)));
        adapter.add(new AdapterItem(3L, getResources().getString(R.string.next_activity_work_order)));

        typeSpinner.setAdapter(adapter);

        // when they select, we need to show/hide
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each branch shows only the rows of its kind and either requests the missing
                // data, whose answer fills the spinner later, or fills the spinner now from the
                // stored list. The planned branch requests again only when its list is null, while
                // the other three also request again when their list is empty.
                if (position == 0) {
                    if (activityList == null) {
                        // get activity list
                        getSchedule();
                        // While the schedule is loading the no-planned row stays hidden;
                        // setPlannedActivityListSpinner chooses between it and the spinner once
                        // the answer arrives.
                        selectWorkOrderRow.setVisibility(View.GONE);
                        selectCustomActivityTypeRow.setVisibility(View.GONE);
                        selectPlannedRow.setVisibility(View.VISIBLE);
                        selectTaskListRow.setVisibility(View.GONE);
                        selectTaskRow.setVisibility(View.GONE);
                        typeNameRow.setVisibility(View.GONE);
                        noPlannedRow.setVisibility(View.GONE);
                    } else {
                        selectWorkOrderRow.setVisibility(View.GONE);
                        selectCustomActivityTypeRow.setVisibility(View.GONE);
                        selectPlannedRow.setVisibility(View.VISIBLE);
                        selectTaskListRow.setVisibility(View.GONE);
                        selectTaskRow.setVisibility(View.GONE);
                        typeNameRow.setVisibility(View.GONE);
                        noPlannedRow.setVisibility(View.GONE);
                        setPlannedActivityListSpinner();
                    }
                } else if (position == 1) {
                    if (customActivityTypeList == null || customActivityTypeList.isEmpty()) {
                        // get them
                        getCustomActivityData();
                        selectWorkOrderRow.setVisibility(View.GONE);
                        selectCustomActivityTypeRow.setVisibility(View.VISIBLE);
                        selectPlannedRow.setVisibility(View.GONE);
                        selectTaskListRow.setVisibility(View.GONE);
                        selectTaskRow.setVisibility(View.GONE);
                        typeNameRow.setVisibility(View.GONE);
                        noPlannedRow.setVisibility(View.GONE);
                    } else {
                        selectWorkOrderRow.setVisibility(View.GONE);
                        selectCustomActivityTypeRow.setVisibility(View.VISIBLE);
                        selectPlannedRow.setVisibility(View.GONE);
                        selectTaskListRow.setVisibility(View.GONE);
                        selectTaskRow.setVisibility(View.GONE);
                        typeNameRow.setVisibility(View.GONE);
                        noPlannedRow.setVisibility(View.GONE);
                        setCustomActivityListSpinner();
                    }
                } else if (position == 2) {
                    if (taskLists == null || taskLists.isEmpty()) {
                        // get them
                        getTaskLists();
                        // The task-list and task rows are shown at once and stay empty until the
                        // task lists arrive.
                        selectWorkOrderRow.setVisibility(View.GONE);
                        selectCustomActivityTypeRow.setVisibility(View.GONE);
                        selectPlannedRow.setVisibility(View.GONE);
                        selectTaskListRow.setVisibility(View.VISIBLE);
                        selectTaskRow.setVisibility(View.VISIBLE);
                        typeNameRow.setVisibility(View.GONE);
                        noPlannedRow.setVisibility(View.GONE);
                    } else {
                        // show it
                        selectWorkOrderRow.setVisibility(View.GONE);
                        selectCustomActivityTypeRow.setVisibility(View.GONE);
                        selectPlannedRow.setVisibility(View.GONE);
                        selectTaskListRow.setVisibility(View.VISIBLE);
                        selectTaskRow.setVisibility(View.VISIBLE);
                        typeNameRow.setVisibility(View.GONE);
                        noPlannedRow.setVisibility(View.GONE);
                        setTaskListSpinner();
                    }
                } else if (position == 3) {
                    if (workOrderList == null || workOrderList.isEmpty()) {
                        // get them
                        getWorkOrderList();
                        selectWorkOrderRow.setVisibility(View.VISIBLE);
                        selectCustomActivityTypeRow.setVisibility(View.GONE);
                        selectPlannedRow.setVisibility(View.GONE);
                        selectTaskListRow.setVisibility(View.GONE);
                        selectTaskRow.setVisibility(View.GONE);
                        typeNameRow.setVisibility(View.GONE);
                        noPlannedRow.setVisibility(View.GONE);
                    } else {
                        // show it
                        selectWorkOrderRow.setVisibility(View.VISIBLE);
                        selectCustomActivityTypeRow.setVisibility(View.GONE);
                        selectPlannedRow.setVisibility(View.GONE);
                        selectTaskListRow.setVisibility(View.GONE);
                        selectTaskRow.setVisibility(View.GONE);
                        typeNameRow.setVisibility(View.GONE);
                        noPlannedRow.setVisibility(View.GONE);
                        setWorkOrderSpinner();
                    }
                } else {
                    // Any position past 3 hides every row.
                    selectWorkOrderRow.setVisibility(View.GONE);
                    selectCustomActivityTypeRow.setVisibility(View.GONE);
                    selectPlannedRow.setVisibility(View.GONE);
                    selectTaskListRow.setVisibility(View.GONE);
                    selectTaskRow.setVisibility(View.GONE);
                    typeNameRow.setVisibility(View.GONE);
                    noPlannedRow.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

        // The saved type is the spinner id written by the start button and is used here as a
        // position, which works because ids equal positions. Without settings, the planned type is
        // chosen only if planned activities are already loaded; otherwise custom is chosen.
        if(settings != null){
            typeSpinner.setSelection(settings.getCurrentActivityType());
        } else {
            //get it from what is there
            if(activityList != null && activityList.size() > 0){
                typeSpinner.setSelection(0);
            } else{
                typeSpinner.setSelection(1);
            }
        }

        // setup footer
        footerItems = new FooterItem[3];
        // back button
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),
                PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // handle back button
                        finish();
                    }
                });

        // start button
        footerItems[1] = new FooterItem(getDrawableId("start_selector", R.drawable.start_selector),
                PrivateLabelConstantsBO.START.getName(), R.string.icon_text_start, new View.OnClickListener() {
            // Saves the chosen type to the settings first, so the next visit preselects it, then
            // starts the item chosen for that type.
            @Override
            public void onClick(View v) {
                // handle start button

                long activityType = ((AdapterItem) typeSpinner.getSelectedItem()).getId();

                if (settings != null) {
                    settings.setCurrentActivityType((int)activityType);
                    saveSettings(settings);
                }

                if (activityType == 0L) {
                    // planned activity
                    AdapterItem selectedPlanned = (AdapterItem) selectPlannedSpinner.getSelectedItem();
                    // A missing selection reads as id 0, the same as no choice, and only brings up
                    // a toast.
                    long activityId = selectedPlanned == null ? 0L : selectedPlanned.getId();

                    if(activityId == 0L){
                        //nothing selected
                        Toast toast =
                                Toast.makeText(getBaseContext(), getResources().getString(
                                        R.string.please_select_planned_activity),
                                        Toast.LENGTH_SHORT);
                        toast.show();
                    }else{
                        startPlannedActivity(activityId);
                    }
                } else if (activityType == 1L) {
                    // custom activity
                    long subActivityTypeId =
                            ((AdapterItem) selectCustomActivitySpinner.getSelectedItem())
                                    .getId();

                    // new or existing type
                    String customActivityTypeName = null;

                    // Only the -1 entry sends the typed name; an existing type sends its id with a
                    // null name.
                    if (subActivityTypeId == -1L) {
                        customActivityTypeName = typeNameView.getText().toString();
                    }

                    // add custom activity
                    startCustomActivity(subActivityTypeId, customActivityTypeName);
                } else if (activityType == 2L) {
                    //Task
                    AdapterItem selectedTask = (AdapterItem) selectTaskSpinner.getSelectedItem();
                    // -1 stands for no task selected. If a task list is selected, this opens
                    // TaskActivity to create a task in that list, passing all task lists and the
                    // startTaskActivity flag. With neither a task nor a task list selected nothing
                    // happens.
                    long taskId = selectedTask == null ? -1L : selectedTask.getId();
                    if(taskId == -1L && selectTaskListSpinner.getSelectedItem() != null){
                        // this being selected brings up the new task screen
                        Intent i = new Intent(ActivityCurrentActivity.this, TaskActivity.class);
                        i.putExtra("newTask", true);
                        i.putExtra("taskListId",
                                ((AdapterItem) selectTaskListSpinner.getSelectedItem()).getId());
                        i.putParcelableArrayListExtra("listOfTaskList", (ArrayList)taskLists);
                        i.putExtra("startTaskActivity", true);
                        startActivity(i);
                    }else if (taskId != -1L) {
                       startTaskActivity(taskId);
                    }
                }else if(activityType == 3L){
                    //work order
                    AdapterItem selectedWorkOrder = (AdapterItem) selectWorkOrderSpinner.getSelectedItem();
                    // -1 means no work order is listed, since the spinner preselects the first
                    // item whenever there is one; the user is then sent to the customer list.
                    long workOrderId = selectedWorkOrder == null ? -1L : selectedWorkOrder.getId();

                    // if not there, then we need to let them select
                    if(workOrderId == -1L){
                        // this being selected brings up the select customer screen
                        Intent i = new Intent(ActivityCurrentActivity.this, AlphabeticalCustomerListActivity.class);
                        startActivity(i);
                    }else {
                        //start the work order activity
                        startWorkOrderActivity(workOrderId);
                    }
                }
            }
        });

        createFooter();
    }

    /**
     * The answer arrives as QUERY_GET_SETTINGS and triggers the first build of the form.
     */
    private void getSettings(){
      BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }

    /**
     * Sends the changed settings object back. Its answer type has no branch in updateFields, so
     * nothing changes on screen.
     */
    private void saveSettings(ParcelableSettings settings){
        BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SET_SETTINGS);
        qr.addAttribute("settings", settings);
        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }

    /**
     * Get the schedule.
     */
    public void getSchedule() {
        // Requests the planned activities for the current time, sent as a millisecond string with
        // asFlag false. The answer fills activityList and the planned spinner.
        BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ACTIVITY_LIST);

        qr.addAttribute("date", "" + System.currentTimeMillis());
        qr.addAttribute("asFlag", false);

        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }

    /**
     * Get the the previous schedule for the current day.
     */
    public void getTimeTrackingSchedule() {
        // Same request shape as getSchedule, but of the completed-list type and with asFlag true;
        // the answer goes to updateCompleted.
        BaseQueryRequestDTO qr = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_COMPLETED_ACTIVITY_LIST);

        qr.addAttribute("date", "" + System.currentTimeMillis());
        qr.addAttribute("asFlag", true);

        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }

    /**
     * Asks for the lists with task details, since the task spinner reads the tasks of each list.
     */
    private void getTaskLists() {
        BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASKLIST_LIST);
        qr.addAttribute("taskDetails", true);

        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }

    /**
     * Asks for at most 10 work orders, not limited to those assigned for today. The answer fills
     * the work-order spinner.
     */
    private void getWorkOrderList() {
        BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
        ParcelableWorkOrderSearch search = new ParcelableWorkOrderSearch();
        // limit to 10 work orders
        search.setRowCount(10);
        search.setAssignedForToday(false);

        qr.addAttribute("workOrderSearch", search);

        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }

    /**
     * Its answer returns to the main screen and rebuilds this form.
     */
    protected void stopActivity(long activityId) {
        BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STOP_ACTIVITY);

        qr.addAttribute("objId", activityId);

        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }

    /**
     * Used by the completed list. The answer is handled like a start answer and opens the work
     * order, task or main screen.
     */
    protected void resumeActivity(long activityId) {
        BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_RESUME_ACTIVITY);

        qr.addAttribute("objId", activityId);

        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }

    /**
     * Its answer type has no branch in updateFields, so the screen does not refresh after a
     * delete.
     */
    protected void deleteActivity(long activityId) {
        BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ACTIVITY);

        qr.addAttribute("objId", activityId);

        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }

    /**
     * Runs without a progress dialog and with error processing turned off. A non-null answer
     * replaces currentActivity and rebuilds the form.
     */
    private void getCurrentActivity() {
        BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CURRENT_ACTIVITY);

        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.setShowProgressDialog(false);
        bt.setProcessError(false);
        bt.execute(qr);
    }

    /* this gets the ActivityTypes/CustomActivityTypes and allows user to choose one; they can also put in new type */
    private void getCustomActivityData() {
        // The answer fills customActivityTypeList and the custom type spinner.
        BaseQueryRequestDTO qr =
            new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }

    /**
     * Start Work Order Activity
     *
     * @param workOrderId - work order id
     */
    private void startWorkOrderActivity(long workOrderId) {
        // Builds a work-order activity (type 1) that runs from now to one hour later: 1 × 60 × 60
        // × 1000 = 3,600,000 ms. The end time reads the clock again, so the span can be a few
        // milliseconds longer. A successful answer opens WorkOrderActivity for this id.
        BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);

        ParcelableActivity activity = new ParcelableActivity();
        activity.setActivityTypeId(1); // work order
        activity.setStartTime(System.currentTimeMillis());
        activity.setEndTime(System.currentTimeMillis() + 1L * 60L * 60L * 1000L);
        qr.addAttribute("activity", activity);
        activity.setWorkOrderId(workOrderId);

        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }

    /**
     * Start Task Activity
     *
     * @param taskId - task id
     */
    private void startTaskActivity(long taskId) {
        // Type 2 makes the start answer open TaskViewActivity for this task id, with the same
        // one-hour span as a work order.
        BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);

        ParcelableActivity activity = new ParcelableActivity();
        activity.setActivityTypeId(2); // task
        activity.setStartTime(System.currentTimeMillis());
        activity.setEndTime(System.currentTimeMillis() + 1L * 60L * 60L * 1000L); //set a duration of 1 hour by default
        qr.addAttribute("activity", activity);
        activity.setTaskId(taskId);

        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }

    /**
     * Start Planned Activity
     *
     * @param activityId - planned activity id
     */
    private void startPlannedActivity(long activityId) {
        // Sends the stored planned activity with the given id rather than a new one, so its own
        // type and times go to the back end. If ids repeat the last match is sent, and if none
        // matches the attribute is null.
        BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);

        // get the activity
        ParcelableActivity act = null;
        if (activityList != null) {
            for (ParcelableActivity a : activityList) {
                if (a.getActivityId() == activityId) {
                    act = a;
                }
            }
        }
        qr.addAttribute("activity", act);

        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }

    /**
     * Start Custom Activity
     *
     * @param customActivityTypeId - id, will be -1 if new one
     * @param customActivityTypeName - name, if new one
     */
    private void startCustomActivity(long customActivityTypeId, String customActivityTypeName) {
        // Type 3 is not matched by the start answer handler, so a successful custom start returns
        // to the main screen. The id is -1 with a typed name for a new type, or an existing type
        // id with a null name.
        BaseQueryRequestDTO qr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);

        ParcelableActivity activity = new ParcelableActivity();
        activity.setActivityTypeId(3); // custom
        activity.setCustomActivityTypeId(customActivityTypeId);
        activity.setCustomActivityTypeName(customActivityTypeName);
        activity.setStartTime(System.currentTimeMillis());
        activity.setEndTime(System.currentTimeMillis() + 1L * 60L * 60L * 1000L);
        qr.addAttribute("activity", activity);

        BaseAsyncTask bt = new BaseAsyncTask(this);
        bt.execute(qr);
    }
}
