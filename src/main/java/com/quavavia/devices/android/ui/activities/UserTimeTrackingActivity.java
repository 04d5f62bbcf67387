/*
 * Shows one user's time-tracking entries as a shaded list with billable, non-billable and total
 * hour sums, plus a read-only detail panel and a search panel that share one layout and are
 * switched by visibility. Entries come either from the launching intent or from an async query
 * scoped to the project id when one is given, otherwise to the user id. Each query result comes
 * back through updateFields(BaseQueryResultsDTO), which switches on the query type, keeps only the
 * shown user's entries and redraws. Starting, stopping, adding and editing all open
 * AddProjectTimeTrackingActivity with a numeric transaction type, and an OK result from it
 * triggers a fresh fetch. Search builds a form from a time-type spinner and two date pickers whose
 * picked values are held in the fYear to tDay fields.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.dto.EntityActionTypeBO;
import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.ActionTypeBO;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingException;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Keeps the list, user, project and picked search dates in fields, so every panel rebuild and
 * every launched add or edit screen reads the same state.
 */
public class UserTimeTrackingActivity extends BaseActivity
{
    /**
     * Stays zero unless the extras carry a project with a positive id; a positive value scopes
     * both the list fetch and the search to that project and also keeps the entity-action start
     * items out of the footer.
     */
    private long projectId;
    private RelativeLayout timeTrackingListLayout;
    private RelativeLayout timeTrackingEditLayout;
    private RelativeLayout timeTrackingSearchLayout;
    private TextView  userNameText;
    private TextView  dateText;
    private TextView billingTotal;
    private TextView nonBillingTotal;
    private TextView total;
    private Button addTimeTracking;
    private Button refreshTimeTracking;
    private ImageView startTimeTracking;
    private ImageView stopTimeTracking;
    private CheckBox allCheckbox;
    /**
     * Passed unchanged to every AddProjectTimeTrackingActivity launch; it is null when the extras
     * carry no project.
     */
    private ParcelableProject project;
    private LinearLayout timeTrackingTableLayout;
    /**
     * Entries currently drawn; each list or search result replaces it wholesale after filtering to
     * the user, updateList sorts it in place by start time, and every add, stop or edit launch
     * hands it on.
     */
    private ArrayList<ParcelableEntityTimeTracking> timeTrackingList;
    /**
     * Entry shown in the detail panel; only a tap on a row sets it.
     */
    private ParcelableEntityTimeTracking currentTimeTracking;
    /**
     * Activity types looked up by id when the totals are split; null until the activity-data
     * result arrives, unless the extras already carried a list.
     */
    private List<ParcelableCustomActivityType> customActivityTypeList;
    private LinearLayout userNameLayout;
    private EditText fromDateText;
    private EditText toDateText;
    
    private int timeTrackingTransactionType = 1;
    private boolean actionStart = false;
    private ParcelableActionItem actionItem;
    private Map<Long, CheckBox> userCheckboxMap = new HashMap<Long, CheckBox>();
    private Map<Long, ParcelableIdName> userMap = new HashMap<Long, ParcelableIdName>();
    private Map<Long, CheckBox> crewAllCheckMap = new HashMap<Long, CheckBox>();
    private Map<Long, List<CheckBox>> crewCheckboxMap = new HashMap<Long, List<CheckBox>>();
    /**
     * Person whose entries are shown; after createUI it is never null, because createUI falls back
     * to the signed-in user from the application object.
     */
    private ParcelableIdName user;
    private long relatedCrewLeaderId = 0;
    private long preSelectedTimeTrackingTypeId = 0;
    private boolean preSelectedStopAction = false;
    private boolean preSelectionAlreadyDone = false;
    /**
     * Year, month and day picked for the search's from bound; the month is zero-based as in
     * Calendar, so one is added when the search string is built.
     */
    int fYear;
    int fMonth;
    int fDay;
    /**
     * Year, month and day picked for the search's to bound, with the same zero-based month as the
     * from fields.
     */
    int tYear;
    int tMonth;
    int tDay;
    /**
     * Ids given to showDialog; onCreateDialog maps them to the from and to date pickers.
     */
    static final int DATE_DIALOG_ID = 13;
    static final int TODATE_DIALOG_ID = 14;
    /**
     * On RESULT_OK for this request code, onActivityResult refetches the list.
     */
    private static final int BACKTO_REQUEST_CODE = 10;
    public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;
    /**
     * Request code for every AddProjectTimeTrackingActivity launch on this screen; an OK result
     * refetches the list, any other result leaves it as is.
     */
    private static final int ADD_TIME_TRACKING_CODE = 1957;
    
    @Override
    public void createUI()
    {
        // The layout must be set before updateFields looks up the panels at the end of this
        // method.
        layoutId = R.layout.user_time_tracking_list;
        setContentView(layoutId);
        title = getResources().getString(R.string.time_tracking_title);
        
        Bundle extras = getIntent().getExtras();
        
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        
        // Without extras, project stays null, projectId stays 0, the list is fetched by user and
        // the user falls back to the signed-in one.
        if (extras != null)
        {
            if (extras.containsKey("project"))
            {
                // projectId is only taken from a non-null project, so a project key holding null
                // leaves the screen scoped to the user.
                project = (ParcelableProject) extras.getParcelable("project");
                
                if (project != null)
                {
                    projectId = project.getProjectId();
                }
            }
            
            if (extras.containsKey("timeTrackingList"))
            {
                timeTrackingList = extras.getParcelableArrayList("timeTrackingList");
            }
            if (extras.containsKey("customActivityTypeList"))
            {
                customActivityTypeList = extras.getParcelableArrayList("customActivityTypeList");
            }
            if (extras.containsKey("user"))
            {
                user = (ParcelableIdName) extras.getParcelable("user");
            }
        }
        
        // Falls back to the signed-in user's id and name, so later code can read user.getId()
        // without a null check.
        if (user == null)
        {
            user = new ParcelableIdName();
            user.setId(app.getUserId_2());
            user.setName(app.getUserName());
        }
        
        // Activity types are requested on every create, even when the list came in the extras,
        // because updateList needs them to split billable from non-billable minutes.
        getCustomActivityData();
        // A list passed in the extras is drawn as it came, with no fetch and without the per-user
        // filter used on query results; only updateList's own user check limits it.
        if (timeTrackingList == null)
        {
            getTimeTrackingList();
        }
        
        // Draws at once; with no list yet, updateList leaves rows and totals alone until the list
        // result arrives and redraws.
        updateFields();
    }
    
    /**
     * Requests one project by id; errors are not processed, and only a successful result replaces
     * project and redraws.
     */
    public void getProject(long projectId)
    {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PROJECT);
        
        request.addAttribute("projectId", projectId);
        
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(request);
    }
    
    @Override
    public void updateFields(final BaseQueryResultsDTO queryResultsDTO)
    {
        // A result of no query type just redraws; the else-if chain below then matches nothing and
        // only the action menu is rebuilt.
        if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_NONE)
        {
            updateFields();
        }
        if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT)
        {
            if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
            {
                ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResultsDTO;
                
                this.project = (ParcelableProject) objectQueryResultsDTO.getObj();
                
                // Kept in the queryResult field of the base activity alongside the project it
                // carried.
                this.queryResult = queryResultsDTO;
                
                updateFields();
            }
        }
        else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST || queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_TIMETRACKING_LIST)
        {
            // List and search queries share this branch, so a search result goes through the same
            // user filter and redraw as a plain fetch.
            ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) queryResultsDTO;
            List list = listQueryResultsDTO.getList();
            
            ArrayList<ParcelableEntityTimeTracking> filteredList = new ArrayList<ParcelableEntityTimeTracking>();
            
            // A null or empty list still replaces timeTrackingList with an empty one, so the
            // screen shows no rows and zero totals.
            if (list != null && list.size() > 0)
            {
                for (ParcelableEntityTimeTracking tracking : (List<ParcelableEntityTimeTracking>) list)
                {
                    // When the fetch was scoped to a project, entries on that project by other
                    // users are dropped here, leaving only the shown user's.
                    if (tracking.getUserId() == user.getId())
                        filteredList.add(tracking);
                }
            }
            timeTrackingList = filteredList;
            updateFields();
            // Opened for a checklist item: the entries are shown, so the item and its result go back with the OK.
            if (getIntent().hasExtra("checkListItem"))
            {
                setResult(RESULT_OK, new Intent().putExtras(getIntent()));
            }
        }
        else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING)
        {
            // Result of startProjectTimeTracking; the list is refetched from the server rather
            // than patched locally.
            ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) queryResultsDTO;
            listQueryResultsDTO.getList();
            refresh();
        }
        else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA)
        {
            // Stored without a redraw, so totals drawn before it arrived count every custom-typed
            // entry as billable until updateList runs again.
            ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) queryResultsDTO;
            this.customActivityTypeList = listQueryResultsDTO.getList();
        }
        else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS)
        {
            // A status change also refetches the whole list.
            refresh();
        }
        
        // Runs after every result type, including a failed project lookup and the activity-type
        // result.
        createActionMenu();
    }
    
    /**
     * Rebuilds the whole list panel on each call: views, button listeners, footer items and rows,
     * so the panel fields must already be set by updateFields.
     */
    public void showTimeTrackingListLayout()
    {
        timeTrackingListLayout.setVisibility(View.VISIBLE);
        timeTrackingEditLayout.setVisibility(View.GONE);
        timeTrackingSearchLayout.setVisibility(View.GONE);
        
        addTimeTracking = (Button) findViewById(R.id.timetracking_add);
        refreshTimeTracking = (Button) findViewById(R.id.timetracking_refresh);
        userNameLayout = (LinearLayout) findViewById(R.id.user_name_layout);
        userNameText = (TextView) findViewById(R.id.user_name_text);
        dateText = (TextView) findViewById(R.id.date_text);
        
        billingTotal = (TextView) findViewById(R.id.billable_total_hours_text);
        nonBillingTotal = (TextView) findViewById(R.id.non_billable_total_hours_text);
        total = (TextView) findViewById(R.id.total_hours_text);
        
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
        
        if (user != null)
        {
            userNameText.setText(user.getName());
        }
        
        // Shows today's date, not the date of any listed entry.
        dateText.setText(SimpleDateUtil.formatShortDate(this, System.currentTimeMillis()));  

        // The add button launches the add screen with transaction type 1, the same value the
        // footer's Start item passes.
        addTimeTracking.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(UserTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
                
                i.putExtra("project", project);
                i.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
                i.putExtra("user", user);
                i.putExtra("timeTrackingTransactionType", 1);
                
                UserTimeTrackingActivity.this.startActivityForResult(i, ADD_TIME_TRACKING_CODE);
            }
        });
        
        refreshTimeTracking.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refresh();
            }
        });

        // The array has 20 slots; refresh, start, search and the optional add item take up to
        // four, leaving room for sixteen entity-action items.
        footerItems = new FooterItem[20];
        
        int itemNum = 0;
        footerItems[itemNum++] = new FooterItem(R.drawable.refresh, PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refresh();
            }
        });
        
        footerItems[itemNum++] = new FooterItem(R.drawable.start, PrivateLabelConstantsBO.START.getName(), R.string.icon_text_start_time_tracking, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(UserTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
                
                i.putExtra("project", project);
                i.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
                i.putExtra("user", user);
                i.putExtra("timeTrackingTransactionType", 1);
                
                UserTimeTrackingActivity.this.startActivityForResult(i, ADD_TIME_TRACKING_CODE);
            }
        });
        
        // Everything inside this block needs the add-time-tracking permission; without it the
        // footer holds only refresh, start and search.
        if (app.hasAccessTo(ActionTypeBO.ADD_TIME_TRACKING))
        {
            // Same add screen as the Start item, but with transaction type 3.
            footerItems[itemNum++] = new FooterItem(R.drawable.start, PrivateLabelConstantsBO.START.getName(), R.string.icon_text_add_time_tracking, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(UserTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
                    
                    i.putExtra("project", project);
                    i.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
                    i.putExtra("user", user);
                    i.putExtra("timeTrackingTransactionType", 3);
                    
                    UserTimeTrackingActivity.this.startActivityForResult(i, ADD_TIME_TRACKING_CODE);
                }
            });

            // One extra start item is added for each entity action of the start-time-tracking
            // type, and only while no project scopes the screen; its label is the action's own
            // name.
            Vector entityActionList = app.getEntityActionList();
            if (entityActionList != null && entityActionList.size() > 0)
            {
                for (int i = 0; i < entityActionList.size(); i++)
                {
                    // Declared final so each item's listener captures its own action and passes
                    // that action's id to the add screen.
                    final EntityActionDTO entityAction = (EntityActionDTO) entityActionList.get(i);
                    
                    if (entityAction != null)
                    {
                        if (projectId <= 0)
                        {
                            if (entityAction.getEntityActionTypeId() == EntityActionTypeBO.START_TIME_TRACKING.getId())
                            {
                                footerItems[itemNum++] = new FooterItem(R.drawable.start, PrivateLabelConstantsBO.START.getName(), R.string.icon_text_add_time_tracking, entityAction.getName(), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        Intent i = new Intent(UserTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
                                        
                                        i.putExtra("project", project);
                                        i.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
                                        i.putExtra("user", user);
                                        i.putExtra("timeTrackingTransactionType", 3);
                                        i.putExtra("entityActionId", entityAction.getEntityActionId());
                                        
                                        UserTimeTrackingActivity.this.startActivityForResult(i, ADD_TIME_TRACKING_CODE);
                                    }
                                    
                                });
                            }
                        }
                    }
                }
            }
        }

        // Opens the search panel, which hides the list and detail panels.
        footerItems[itemNum++] = new FooterItem(R.drawable.search, PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                updateSearchLayout();                 
            }
            
        });

        // The footer is handed on before the rows are drawn, so it appears even when the list is
        // still null.
        createActionMenuWithFooterItems();
        
        updateList();
    }
    
    /**
     * Fills the read-only detail panel from currentTimeTracking; with a null entry the panel keeps
     * whatever texts it last showed.
     */
    public void showTimeTrackingEditLayout()
    {
        timeTrackingListLayout.setVisibility(View.GONE);
        timeTrackingEditLayout.setVisibility(View.VISIBLE);
        timeTrackingSearchLayout.setVisibility(View.GONE);
        
        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
        
        TextView viewTimeTrackingType = (TextView) findViewById(R.id.view_timetracking_type);
        TextView viewTimeTrackingNote = (TextView) findViewById(R.id.view_timetracking_note);
        TextView viewTimeTrackingStarttime = (TextView) findViewById(R.id.view_timetracking_starttime);
        TextView viewTimeTrackingUser = (TextView) findViewById(R.id.view_timetracking_user);
        TextView viewTimeTrackingDate = (TextView) findViewById(R.id.view_timetracking_date);
        TextView viewTimeTrackingStoptime = (TextView) findViewById(R.id.view_timetracking_stoptime);
        TextView viewTimeTrackingBilling = (TextView) findViewById(R.id.view_timetracking_billing);
        TextView viewTimeTrackingException = (TextView) findViewById(R.id.view_timetracking_exception);
        TextView viewTimeTrackingStatus = (TextView) findViewById(R.id.view_timetracking_status);

        TableLayout tableExceptions = (TableLayout)findViewById(R.id.view_exception_table);
        
        Button cancelButton = (Button) findViewById(R.id.start_timetracking_cancel);
        
        TableRow viewTimeTrackingTypeRow = (TableRow) findViewById(R.id.view_timetracking_type_row);
        
        if (currentTimeTracking != null)
        {
            if (currentTimeTracking.getCustomActivityTypeName() != null)
                viewTimeTrackingType.setText(currentTimeTracking.getCustomActivityTypeName());
            else
                viewTimeTrackingType.setText("");
            
            if (currentTimeTracking.getNotes() != null)
                viewTimeTrackingNote.setText(currentTimeTracking.getNotes());
            else
                viewTimeTrackingNote.setText("");
            
            viewTimeTrackingUser.setText(currentTimeTracking.getUserName());
            
            viewTimeTrackingDate.setText(currentTimeTracking.getDateText(this));
            
            // Unlike list rows, start and stop are formatted here with no check for zero, so an
            // open entry's stop time is formatted from its zero end time.
            viewTimeTrackingStarttime.setText(SimpleDateUtil.formatMilitaryTime(this, currentTimeTracking.getStartTime()));
          
            viewTimeTrackingStoptime.setText(SimpleDateUtil.formatMilitaryTime(this, currentTimeTracking.getEndTime()));
           
            if (currentTimeTracking.isBillable())
                viewTimeTrackingBilling.setText(getResources().getString(R.string.general_yes));
            else
                viewTimeTrackingBilling.setText(getResources().getString(R.string.general_no));
            
            if (currentTimeTracking.getStatus() != null)
                viewTimeTrackingStatus.setText(currentTimeTracking.getStatus());
            else
                viewTimeTrackingStatus.setText("");
            
            // Clears the previous entry's exception rows, which would otherwise pile up each time
            // a row is opened.
            tableExceptions.removeAllViews();
            
            if (currentTimeTracking.getTimeTrackingExceptionList() != null)
            {
                // Each exception adds two rows: first its type name, then its description.
                for (ParcelableTimeTrackingException exception : currentTimeTracking.getTimeTrackingExceptionList())
                {
                    TableRow tableRow = new TableRow(this);
                    
                    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
                    
                    int left = 5;
                    int right = 5;
                    int top = 5;
                    int bottom = 5;
                    
                    // setMargins takes pixels, so the 5 on each side is not scaled by screen
                    // density.
                    layoutParams.setMargins(left, top, right, bottom);
                    
                    tableRow.setLayoutParams(layoutParams);
                    tableRow.setWeightSum(1);
                    
                    TextView textView = new TextView(this);

                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    
                    // Width 0 with weight 1 in a row whose weight sum is 1 makes the text take the
                    // row's full width.
                    TableRow.LayoutParams textViewLayout = new TableRow.LayoutParams(0, android.widget.TableRow.LayoutParams.WRAP_CONTENT, 1f);
                    
                    textView.setLayoutParams(textViewLayout);
                    
                    textView.setText(getExceptionTypeName(exception.getExceptionTypeId()));
                    
                    tableRow.addView(textView);
                    
                    tableExceptions.addView(tableRow);
                    
                    TableRow tableRow2 = new TableRow(this);
                    
                    TableLayout.LayoutParams layoutParams2 = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
                    layoutParams2.setMargins(5, 5, 5, 5);
                    tableRow2.setLayoutParams(layoutParams2);
                    tableRow2.setWeightSum(1);
                    
                    
                    
                    TextView textView2 = new TextView(this);
                    textView2.setGravity(Gravity.CENTER_VERTICAL);
                    TableRow.LayoutParams textView2Layout = new TableRow.LayoutParams(0, android.widget.TableRow.LayoutParams.WRAP_CONTENT, 1f);
                    textView2.setLayoutParams(textView2Layout);
                    
                    textView2.setText(exception.getDescription());
                    
                    tableRow2.addView(textView2);
                    
                    tableExceptions.addView(tableRow2);
                    
                }
            }
            
        }
        
        // Cancel rebuilds the list panel from the current list without a refetch.
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showTimeTrackingListLayout();
            }
        });
        
    }
    
    /**
     * Maps exception type ids 1 to 10 to their own strings; any other value, including 0 or a
     * negative id, gets the timetracking_exception_0 string.
     */
    private String getExceptionTypeName(int exceptionTypeId)
    {
        String returnVal = "";
        
        switch (exceptionTypeId)
        {
        case 1:
            returnVal = getResources().getString(R.string.timetracking_exception_1);
            break;
        case 2:
            returnVal = getResources().getString(R.string.timetracking_exception_2);
            break;
        case 3:
            returnVal = getResources().getString(R.string.timetracking_exception_3);
            break;
        case 4:
        	returnVal = getResources().getString(R.string.timetracking_exception_4);
        	break;
        case 5:
        	returnVal = getResources().getString(R.string.timetracking_exception_5);
        	break;
        case 6:
        	returnVal = getResources().getString(R.string.timetracking_exception_6);
        	break;
        case 7:
        	returnVal = getResources().getString(R.string.timetracking_exception_7);
        	break;
        case 8:
        	returnVal = getResources().getString(R.string.timetracking_exception_8);
        	break;
        case 9:
        	returnVal = getResources().getString(R.string.timetracking_exception_9);
        	break;
        case 10:
        	returnVal = getResources().getString(R.string.timetracking_exception_10);
        	break;
        default:
        	returnVal = getResources().getString(R.string.timetracking_exception_0);
            break;
        }
        
        return returnVal;
    }
    
    /**
     * Sorts the list in place, draws one row per entry of the shown user and sums minutes into
     * three totals; a null list leaves table and totals untouched.
     */
    private void updateList()
    {
        updateTitleText(getResources().getString(R.string.tt_title));

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
        
        if (timeTrackingList != null)
        {
            // Old rows are removed first, so each call draws the list from scratch.
            timeTrackingTableLayout.removeAllViews();
            
            // Orders by start time ascending; a pair with a null entry compares equal, so nulls
            // stay where the sort leaves them.
            Collections.sort(timeTrackingList, new Comparator<ParcelableEntityTimeTracking>()
            {
                @Override
                public int compare(ParcelableEntityTimeTracking tracking1, ParcelableEntityTimeTracking tracking2)
                {
                    if (tracking1 != null && tracking2 != null)
                    {
                        if (tracking1.getStartTime() > tracking2.getStartTime())
                        {
                            return 1;
                        }
                        else if (tracking1.getStartTime() < tracking2.getStartTime())
                            return -1;
                        else
                            return 0;
                    }
                    else
                        return 0;
                }
            });
            
            // shade every other row for clarity
            boolean useShade = true;
            
            // All three totals are in minutes and only become hour-and-minute text at the end.
            int billingTime = 0;
            int nonBillingTime = 0;
            int totalTime = 0;

            int i = 0;
            
            for (ParcelableEntityTimeTracking timeTracking : timeTrackingList)
            {
                boolean create = false;
                        
                // Parsed as (user set and ids match) or user null, so a null user would draw every
                // entry; after createUI user is always set.
                if (user != null && timeTracking.getUserId() == user.getId() || user == null)
                    create = true;
                
                if (create == true)
                {
                    // i counts drawn rows only, so skipped entries of other users don't advance
                    // it.
                    createTimeTrackingRow(timeTracking, useShade, i++);
                    useShade = !useShade;
                    
                    int durationInMinutes = timeTracking.getDurationInMinutes(1);
                    
                    // Entries with no custom type count as billable; typed entries count as
                    // billable unless the found type says otherwise, so 90 minutes untyped plus 30
                    // minutes on a non-billable type give total 120, billable 90 and, below,
                    // non-billable 30.
                    if (timeTracking.getCustomActivityTypeId() > 0)
                    {
                        ParcelableCustomActivityType customActivityType = null;
                        
                        if (this.customActivityTypeList != null)
                        {
                            for (ParcelableCustomActivityType cat : this.customActivityTypeList)
                            {
                                if (cat.getId() == timeTracking.getCustomActivityTypeId())
                                {
                                    customActivityType = cat;
                                    break;
                                }
                            }
                        }
                        
                        // A type id missing from the list, or a list not yet loaded, is treated as
                        // billable.
                        if (customActivityType == null || customActivityType.isBillable())
                        {
                            totalTime += durationInMinutes;
                            billingTime += durationInMinutes;
                        }
                        else
                        {
                            totalTime += durationInMinutes;
                        }
                    }
                    else
                    {
                        totalTime += durationInMinutes;
                        billingTime += durationInMinutes;
                    }
                }
            }
            
            // Non-billable time is derived as the remainder rather than summed, so it can never
            // differ from total minus billable.
            nonBillingTime = totalTime - billingTime;
            
            String nonBillingTimeString = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(nonBillingTime);
            
            nonBillingTotal.setText(nonBillingTimeString);
            
            String billingTimeString = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(billingTime);
            
            billingTotal.setText(billingTimeString);

            String totalTimeString = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(totalTime);
            
            total.setText(totalTimeString);
        }
    }
    
    /**
     * Inflates one summary row with a type label and a minutes value into the same table as the
     * entry rows.
     */
    public void createTotalTimeTrackingRow(String type, long minutes)
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false so the row gets the table's layout params but is added only by the
        // addView call below.
        View row = inflater.inflate(R.layout.user_total_time_tracking_item, timeTrackingTableLayout, false);
        
        TextView timeTrackingType = (TextView)row.findViewById(R.id.time_tracking_type);
        TextView timeTrackingItemTime = (TextView)row.findViewById(R.id.time_tracking_item_time);

        timeTrackingType.setText(type);
        timeTrackingItemTime.setText(SimpleDateUtil.getHoursAndMinutesString(minutes));
        
        timeTrackingTableLayout.addView(row);
    }
    
    /**
     * Builds one entry row with its label, start, stop and duration, an action icon and a tap
     * handler that opens the detail panel.
     */
    public void createTimeTrackingRow(final ParcelableEntityTimeTracking timeTracking, boolean useShade, int timeTrackingItemCount)
    {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.user_time_tracking_item, timeTrackingTableLayout, false);
        
        // White for unshaded rows, the action-item background colour for shaded ones.
        if (useShade == false)
        {
            row.setBackgroundColor(getResources().getColor(R.color.white));
        }
        else
        {
            row.setBackgroundColor(getResources().getColor(R.color.action_item_background));
        }
        
        TextView timeTrackingType = (TextView)row.findViewById(R.id.time_tracking_type);
        TextView timeTrackingStartTime = (TextView)row.findViewById(R.id.time_tracking_start_time);
        TextView timeTrackingStopTime  = (TextView)row.findViewById(R.id.time_tracking_stop_time);
        TextView timeTrackingDurationTime = (TextView)row.findViewById(R.id.time_tracking_duration_time);
        ImageView timeTrackingActionButton = (ImageView)row.findViewById(R.id.time_tracking_action_button);
        ImageView ttActionImg = (ImageView) row.findViewById(R.id.tt_action_img);
                
        StringBuilder timeTrackingItemType = new StringBuilder();
        
        // The label is the custom type name followed by a space and the related entity text, or
        // the entity text alone when the name is null or empty; with no entity either, the name is
        // followed by a bare space.
        if (timeTracking.getCustomActivityTypeName() != null && !timeTracking.getCustomActivityTypeName().isEmpty())
            timeTrackingItemType.append(timeTracking.getCustomActivityTypeName());
        if (timeTrackingItemType.toString().isEmpty())
            timeTrackingItemType.append(getRelatedEntity(timeTracking));
        else
            timeTrackingItemType.append(" " + getRelatedEntity(timeTracking));
        
        timeTrackingType.setText(timeTrackingItemType);
         
        // A zero start or end time leaves that text as the layout's default instead of formatting
        // time zero.
        if( timeTracking.getStartTime() > 0)
        {
            timeTrackingStartTime.setText(SimpleDateUtil.formatMilitaryTime(this, timeTracking.getStartTime()));
        }

        if(timeTracking.getEndTime() > 0)
        {
            timeTrackingStopTime.setText(SimpleDateUtil.formatMilitaryTime(this, timeTracking.getEndTime()));
        }
                
        timeTrackingDurationTime.setText(timeTracking.getDurationInMinutesAsHhMm(1));
        
        // A started entry with no end time is open, so its icon is stop and it launches the add
        // screen with transaction type 2 and the entry itself.
        if (timeTracking.getStartTime() > 0 && timeTracking.getEndTime() <= 0)
        {
            timeTrackingActionButton.setVisibility(View.VISIBLE);
            
            timeTrackingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.stop));
            
            timeTrackingActionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(UserTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
                    
                    i.putExtra("project", project);
                    i.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
                    i.putExtra("user", user);
                    i.putExtra("timeTrackingTransactionType", 2);
                    i.putExtra("currentTimeTracking", timeTracking);
                    
                    UserTimeTrackingActivity.this.startActivityForResult(i, ADD_TIME_TRACKING_CODE);
                }
            });
            
        }
        else
        {
            // Any other entry, including one with no start time, gets the edit icon and launches
            // with transaction type 4 and the entry.
            timeTrackingActionButton.setVisibility(View.VISIBLE);
            
            timeTrackingActionButton.setImageDrawable(getResources().getDrawable(R.drawable.edit));

            timeTrackingActionButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(UserTimeTrackingActivity.this, AddProjectTimeTrackingActivity.class);
                    
                    i.putExtra("project", project);
                    i.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
                    i.putExtra("user", user);
                    i.putExtra("timeTrackingTransactionType", 4);
                    i.putExtra("currentTimeTracking", timeTracking);
                    
                    UserTimeTrackingActivity.this.startActivityForResult(i, ADD_TIME_TRACKING_CODE);
                }
            });
        }
        
        // Tapping the row, apart from its icon, records the entry and shows it in the detail
        // panel.
        row.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                currentTimeTracking = timeTracking;
                
                showTimeTrackingEditLayout();
            }
        });
        
        
        timeTrackingTableLayout.addView(row);
    }
    
    /**
     * Looks up the three panels and the row table, then shows the list panel; createUI, list
     * results and search cancel all route through here.
     */
    private void updateFields()
    {
        timeTrackingListLayout = (RelativeLayout) findViewById(R.id.time_tracking_list_layout);
        timeTrackingEditLayout = (RelativeLayout) findViewById(R.id.time_tracking_edit_layout);
        timeTrackingSearchLayout = (RelativeLayout) findViewById(R.id.time_tracking_search_layout);
        
        timeTrackingTableLayout = (LinearLayout)findViewById(R.id.time_tracking_list_table);
        
        showTimeTrackingListLayout();
    }
  
    /**
     * Builds the label for the entity an entry belongs to; for example an entry on work order 42
     * with no configured singular name gives the workorder string followed by a space and 42, and
     * any entry whose entity type or id is not positive gives an empty string.
     */
    public String getRelatedEntity(ParcelableEntityTimeTracking timeTracking)
    {
        StringBuilder timeTrackingEntity = new StringBuilder();
        
        if (timeTracking.getEntityTypeId() > 0 && timeTracking.getEntityId() > 0)
        {
            if (timeTracking.getEntityTypeId() == MobiWorkEntityType.PROJECT.getId())
            {
                MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();

                String projectText = app.getEntitySingular(MobiWorkEntityType.PROJECT.getId());
                
                // A missing or empty configured singular name falls back to the app's own string
                // resource.
                if (projectText == null || projectText.isEmpty())
                    projectText = getResources().getString(R.string.project);
                
                if (!timeTrackingEntity.toString().isEmpty())
                    timeTrackingEntity.append("\n");
                
                timeTrackingEntity.append(projectText + " " + timeTracking.getEntityId());
            }
            else if (timeTracking.getEntityTypeId() == MobiWorkEntityType.WORKORDER.getId())
            {
                MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();

                String workOrderText = app.getEntitySingular(MobiWorkEntityType.WORKORDER.getId());
                
                if (workOrderText == null || workOrderText.isEmpty())
                    workOrderText = getResources().getString(R.string.workorder);
                
                if (!timeTrackingEntity.toString().isEmpty())
                    timeTrackingEntity.append("\n");
                
                timeTrackingEntity.append(workOrderText + " " + timeTracking.getEntityId());
            }
            else if (timeTracking.getEntityTypeId() == MobiWorkEntityType.TASK.getId())
            {
                MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) this.getApplication();
                
                String taskText = app.getEntitySingular(MobiWorkEntityType.TASK.getId());
                
                if (taskText == null || taskText.isEmpty())
                taskText = getResources().getString(R.string.task);
                
                if (!timeTrackingEntity.toString().isEmpty())
                    timeTrackingEntity.append("\n");
                
                timeTrackingEntity.append(taskText + " " + timeTracking.getEntityId());
            }
        }
        
        return timeTrackingEntity.toString();
        
    }
    
    /**
     * Always a plain fetch by project or user, so search criteria in use are dropped on refresh.
     */
    private void refresh()
    {
        getTimeTrackingList();
    }
    
    /**
     * Both request codes refetch only on RESULT_OK; a cancelled or failed add, stop or edit leaves
     * the list as drawn.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == BACKTO_REQUEST_CODE)
        {
            switch(resultCode)
            {
            case RESULT_OK:
                refresh();
                break;
            }
        }
        else if (requestCode == ADD_TIME_TRACKING_CODE)
        {
            switch(resultCode)
            {
            case RESULT_OK:
                refresh();
                break;
            }
        }
    }
    
    /**
     * Runs silently, with no progress dialog and errors not processed, so a failure just leaves
     * customActivityTypeList as it was.
     */
    private void getCustomActivityData()
    {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
        
        request.addAttribute("cache", true);
        
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(request);
    }
    
    /**
     * Fetches entries for the project when projectId is positive, otherwise for the user with
     * entity type 0; a progress dialog shows and errors are processed.
     */
    private void getTimeTrackingList()
    {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST);
        
        if (projectId > 0)
        {
            request.addAttribute("entityId", projectId);
            request.addAttribute("entityTypeId", MobiWorkEntityType.PROJECT.getId());
        }
        else
        {
            request.addAttribute("entityId", user.getId());
            request.addAttribute("entityTypeId", 0);
        }
        
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.setProcessError(true);
        baseAsyncTask.execute(request);
    }

    /**
     * Fills the scope into the given form itself, as a string id, with the same project-or-user
     * rule as getTimeTrackingList.
     */
    private void searchTimeTrackingList(ParcelableEntitySearchForm searchForm)
    {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_TIMETRACKING_LIST);
        
        if (projectId > 0)
        {
            searchForm.setEntityId(projectId + "");
            searchForm.setEntityTypeId(MobiWorkEntityType.PROJECT.getId());
        }
        else
        {
            searchForm.setEntityId(user.getId() + "");
            searchForm.setEntityTypeId(0);
        }
        
        // The result comes back with the search query type and is filtered to the user in the same
        // branch as a plain fetch.
        request.addAttribute("timeTrackingSearchForm", searchForm);
        
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.setProcessError(true);
        baseAsyncTask.execute(request);
    }
    
    /**
     * Sends one transaction with a progress dialog; on its result the list is refetched.
     */
    private void startProjectTimeTracking(ParcelableTimeTrackingTransaction timeTrackingTransaction)
    {
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
        
        request.addAttribute("timeTrackingTransaction", timeTrackingTransaction);
        
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.setProcessError(true);
        baseAsyncTask.execute(request);
    }
    
    /*
     * If either of the GPS or Network Location provider is turned off, the dialog will show
     * with the appropriate text
     */
    
    public void checkGpsAndNetworkSettings()
    {
        // Both providers are read first, but only one dialog is shown.
        ContentResolver contentResolver = getContentResolver();
        
        boolean isNetworkProviderEnabled = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.NETWORK_PROVIDER);
        
        boolean isGpsProviderEnabled = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);
        
        // GPS is checked before network, so with both off only the GPS dialog appears.
        if (!isGpsProviderEnabled)
        {
            String title = getResources().getString(R.string.enable_gps_dialog_title);
            String text = getResources().getString(R.string.enable_gps_dialog_text);
            showEnableGpsDialog(title, text);
        }
        else if (!isNetworkProviderEnabled)
        {
            String title = getResources().getString(R.string.enable_network_dialog_title);
            String text = getResources().getString(R.string.enable_network_dialog_text);
            showEnableGpsDialog(title, text);
        }
    }
    
    /**
     * Its only button opens the system location settings screen; the dialog itself changes no
     * setting.
     */
    public void showEnableGpsDialog(String title, String text)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        AlertDialog gpsOffDialog = builder.create();
        
        // Touching outside won't close it, though the back key still can, since the dialog stays
        // cancelable.
        gpsOffDialog.setCanceledOnTouchOutside(false);
        
        gpsOffDialog.show();
        
    }
    
    /**
     * Rebuilds the search panel on each open, so the spinners start over and both dates reset to
     * today.
     */
    protected void updateSearchLayout()
    {
        timeTrackingListLayout.setVisibility(View.GONE);
        timeTrackingEditLayout.setVisibility(View.GONE);
        timeTrackingSearchLayout.setVisibility(View.VISIBLE);

        final Spinner searchTimeTypeSpinner = (Spinner)findViewById(R.id.so_search_timeType);
        Spinner numRowsSpinner = (Spinner)findViewById(R.id.search_row_count);

        final TableRow fromDateRow = (TableRow)findViewById(R.id.so_search_fromDateRow);
        final TableRow toDateRow = (TableRow)findViewById(R.id.so_search_toDateRow);
        
        View fromDate = findViewById(R.id.so_search_fromDateTextView);
        View toDate = findViewById(R.id.so_search_toDateTextView);
        fromDateText = (EditText) fromDate;
        toDateText = (EditText) toDate;
         
        ArrayAdapter<AdapterItem> categorySpinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        categorySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // Item ids 0 to 6 become the form's time type; id 0 is the custom range, the only one that
        // sends dates.
        categorySpinnerAdapter.add(new AdapterItem(0L, getResources().getString(R.string.timeType_custom)));
        categorySpinnerAdapter.add(new AdapterItem(1L, getResources().getString(R.string.timeType_1)));
        categorySpinnerAdapter.add(new AdapterItem(2L, getResources().getString(R.string.timeType_2)));
        categorySpinnerAdapter.add(new AdapterItem(3L, getResources().getString(R.string.timeType_3)));
        categorySpinnerAdapter.add(new AdapterItem(4L, getResources().getString(R.string.timeType_4)));
        categorySpinnerAdapter.add(new AdapterItem(5L, getResources().getString(R.string.timeType_5)));
        categorySpinnerAdapter.add(new AdapterItem(6L, getResources().getString(R.string.timeType_6)));
       
        searchTimeTypeSpinner.setAdapter(categorySpinnerAdapter);
        
        // Position 0 matches item id 0, so the date rows show only for the custom range.
        searchTimeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (position == 0)
                {
                    fromDateRow.setVisibility(View.VISIBLE);
                    toDateRow.setVisibility(View.VISIBLE);                    
                }
                else
                {
                    fromDateRow.setVisibility(View.GONE);
                    toDateRow.setVisibility(View.GONE);                    
                }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        Calendar cal = Calendar.getInstance();
        
        /**
         * display date
         */
        String todaysDateShort = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());  
        
        // From fields start at today so a search with untouched dates covers just today.
        fYear = cal.get(Calendar.YEAR);
        fMonth = cal.get(Calendar.MONTH);
        fDay = cal.get(Calendar.DAY_OF_MONTH);  

        fromDateText.setText(""+todaysDateShort);
        
        fromDateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The text is cleared before the picker opens; if the picker is dismissed without
                // a date, the empty field makes the search leave out this bound.
                fromDateText.setText("");
                showDialog(DATE_DIALOG_ID);
            }
            
        });
          
        /**
         * display date
         */
        String todaysDateShort1 = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());  
        
        // To fields also start at today, matching the from bound.
        tYear = cal.get(Calendar.YEAR);
        tMonth = cal.get(Calendar.MONTH);
        tDay = cal.get(Calendar.DAY_OF_MONTH);
   
        toDateText.setText(""+todaysDateShort1);
        
        toDateText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toDateText.setText("");
                showDialog(TODATE_DIALOG_ID);
            }
            
        });
        
        ArrayAdapter<AdapterItem> numRowsSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        numRowsSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // Row-count choices carry 50 and -1 as ids, with the fifty and all labels.
        numRowsSpinnerAdapter.add(new AdapterItem(50L, getResources().getString(R.string.fifty)));
        numRowsSpinnerAdapter.add(new AdapterItem(-1L, getResources().getString(R.string.all)));
        numRowsSpinner.setAdapter(numRowsSpinnerAdapter);
        
        Button cancelButton = (Button) findViewById(R.id.search_cancel);
        Button searchButton = (Button) findViewById(R.id.search_search);
        
        // Builds a fresh form on each click from the spinner and the picked date fields.
        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ParcelableEntitySearchForm searchForm = new ParcelableEntitySearchForm();

                AdapterItem searchTimeTypeItem = (AdapterItem)searchTimeTypeSpinner.getSelectedItem();
                int timeType = 0;
                
                if (searchTimeTypeItem != null)
                {
                    // A null selection leaves timeType at 0 and the form's time type unset, yet
                    // the date bounds below are still added.
                    timeType = (int)searchTimeTypeItem.getId();
                    
                    searchForm.setTimeType(timeType);
                }
                
                if (timeType == 0)
                {
                    StringBuilder fromDate = new StringBuilder();
                    String fromDateString = fromDateText.getText().toString();
                    
                    // A bound is sent only when its field has text; the string comes from the
                    // stored ints, not from the displayed text.
                    if (fromDateString != null && fromDateString.length() > 0)
                    {
                        // fMonth 0, fDay 9 and fYear give "1/9/" followed by the year, as the
                        // Calendar month is zero-based.
                        fromDate.append(fMonth + 1).append("/").append(fDay).append("/").append(fYear);
                        searchForm.setFromDateStr(fromDate.toString());
                    }
                    
                    StringBuilder toDate = new StringBuilder();
                    String toDateString = toDateText.getText().toString();
                    
                    if (toDateString != null && toDateString.length() > 0)
                    {
                        toDate.append(tMonth + 1).append("/").append(tDay).append("/").append(tYear);
                        searchForm.setToDateStr(toDate.toString());
                    }
               }
                
                searchTimeTrackingList(searchForm);
            }
            
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Returns to the list panel with the current list, without a refetch.
                updateFields();
            }
            
        });
    }
    
    /**
     * Android calls this once per id and then reuses the dialog, so a picker opens on the date
     * stored when it was first created, and later on the date last picked in it.
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        Dialog returnDialog = null;
        
        switch (id) 
        {
        case DATE_DIALOG_ID: 
            returnDialog = new DatePickerDialog(this, dateSetListener, fYear, fMonth, fDay);
            break;

        case TODATE_DIALOG_ID: 
            returnDialog = new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);           
            break;
            
        default:
            // Other ids fall through to the base activity's dialogs.
            returnDialog = super.onCreateDialog(id);
            break;
        }
        
        return returnDialog;
    }

    /**
     * Stores the picked from date in fYear, fMonth and fDay, which the search reads, and shows it
     * formatted in the from field.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() 
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
        {
            fYear = year;
            fMonth = monthOfYear;
            fDay = dayOfMonth;
            
            Calendar cal = Calendar.getInstance();
            // The calendar keeps the current time of day; it is only used to format the shown
            // date.
            cal.set(fYear, fMonth, fDay);
            
            String fromDate = SimpleDateUtil.formatShortDate(UserTimeTrackingActivity.this, cal.getTimeInMillis());
            
            fromDateText.setText(fromDate);
       }
    };
    
    /**
     * Stores the picked to date in tYear, tMonth and tDay for the search and shows it formatted in
     * the to field.
     */
    private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() 
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) 
        {
            tYear = year;
            tMonth = monthOfYear;
            tDay = dayOfMonth;
            
            Calendar cal = Calendar.getInstance();
            cal.set(tYear, tMonth, tDay);
            
            String toDate = SimpleDateUtil.formatShortDate(UserTimeTrackingActivity.this, cal.getTimeInMillis());
            
            toDateText.setText(toDate);
       }
    };
}
