/*
 * Activity that lets a user start, stop or add time tracking for the members of a project's crews,
 * who are ticked in a list grouped by crew. createUI reads the project (or only its id), an
 * optional action item and a crew leader filter from the intent extras, then fires asynchronous
 * queries for the custom activity types and the project's time tracking entries, whose results are
 * handled by the updateFields(BaseQueryResultsDTO) override. The screen switches between a list
 * layout, rebuilt by updateList from the project crews and the loaded entries, and an edit layout
 * whose mode is held in timeTrackingTransactionType (1 start, 2 stop, 3 add, 4 edit). The edit
 * layout reads the ticked users from the checkbox maps filled while the rows are built. It checks
 * the picked times against the loaded entries and sends one transaction for all ticked users,
 * after which the list is shown again.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectTimeTrackingActivity extends BaseActivity
{
	public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;
	
	/**
	 * Request code for the per-user screen opened by tapping a row; onActivityResult does not
	 * react to it, so coming back from that screen does not reload the entries.
	 */
	private static final int USER_TIME_TRACKING_CODE = 1956;
	
	/**
	 * Request code for the screen opened by the third footer item; a RESULT_OK return with this
	 * code reloads the entries.
	 */
	private static final int BACKTO_REQUEST_CODE = 10;
	
	private long projectId;
	
	/**
	 * Mode of the edit layout: 1 start, 2 stop, 3 add, 4 edit. Click handlers set it just before
	 * calling showTimeTrackingEditLayout, which reads it to choose the visible rows, the button
	 * text, the validation and the transaction fields.
	 */
	private int timeTrackingTransactionType = 1; // start
	
	private boolean actionStart = false;
	
	private LinearLayout timeTrackingListLayout;
	private RelativeLayout timeTrackingEditLayout;
	private LinearLayout timeTrackingTableLayout;
	
	private ImageView startTimeTracking;
	private ImageView stopTimeTracking;
	private ImageView refresh;
	
	private CheckBox allCheckbox;
	
	/**
	 * User id to the checkbox on that user's row, filled as rows are built. A user listed in more
	 * than one crew keeps only the checkbox of the last row built. The edit layout reads the
	 * ticked users from this map.
	 */
	private Map<Long,CheckBox> userCheckboxMap = new HashMap<Long,CheckBox>();
	/**
	 * User id to the crew user object, so ticked ids can be turned back into the objects sent in
	 * the transaction.
	 */
	private Map<Long,ParcelableIdName> userMap = new HashMap<Long,ParcelableIdName>();
	/**
	 * Crew id to the crew header's select-all checkbox, filled by createCrewNameRow before
	 * updateList attaches its listener.
	 */
	private Map<Long,CheckBox> crewAllCheckMap = new HashMap<Long,CheckBox>();
	
	/**
	 * Crew id to the user checkboxes of that crew's rows; cleared on each list rebuild and used by
	 * both the crew and the global select-all boxes.
	 */
	private Map<Long,List<CheckBox>> crewCheckboxMap = new HashMap<Long,List<CheckBox>>();
	
	private ParcelableProject project;
	private ParcelableActionItem actionItem;
	
	/**
	 * Entry being edited; when set, the edit layout fills both pickers and the type from it, and
	 * the submitted times are built on its start date.
	 */
	private ParcelableEntityTimeTracking currentTimeTracking;
	
	private List<ParcelableEntityTimeTracking> timeTrackingList;
	
	private List<ParcelableCustomActivityType> customActivityTypeList;
	
	/**
	 * When above zero, only the crew led by this user is listed.
	 */
	private long relatedCrewLeaderId = 0;
	
	/**
	 * Preselection from a time tracking action item: the activity type whose open entries get
	 * their users pre-ticked, whether the stop editor opens by itself, and a flag so that it
	 * happens only once.
	 */
	private long preSelectedTimeTrackingTypeId = 0;
	private boolean preSelectedStopAction = false;
	private boolean preSelectionAlreadyDone = false;
	
	/**
	 * With a "project" extra the object is used directly. With only "projectId" the project is
	 * fetched, and until that result arrives project stays null and updateList draws no rows.
	 */
	@Override
	public void createUI()
	{		
		layoutId = R.layout.project_time_tracking_list;
		
		setContentView(layoutId);
		
		title = this.getResources().getString(R.string.time_tracking_title);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras.containsKey("project"))
		{
			project = extras.getParcelable("project");
			projectId = project.getProjectId();
		}
		else if (extras.containsKey("projectId"))
		{
			projectId = extras.getLong("projectId");
			
			getProject(projectId);
		}
		
		if (extras.containsKey("actionItem"))
		{
			actionItem = extras.getParcelable("actionItem");
		}
		
		if (extras.containsKey("assignedUserId"))
		{
			relatedCrewLeaderId = extras.getLong("assignedUserId");
		}
		
		// Both queries are asynchronous, so the layout shown below first appears without entries
		// or activity types and is redrawn when the results arrive.
		getCustomActivityData();
		
		getTimeTrackingList(projectId);
		
		if (actionItem != null && actionItem != null)
		{			
			// time tracking action item
			if (actionItem.getActionItemTypeId() == 14)
			{
				// For action item type 14, marked above as a time tracking item, a
				// StartTimeTrackingFlag of 0 makes the stop editor open by itself once the entries
				// load. The TimeTrackingType option picks which open entries get their users
				// pre-ticked.
				preSelectedTimeTrackingTypeId = actionItem.getLongOption("TimeTrackingType", 0);
				preSelectedStopAction = actionItem.getIntOption("StartTimeTrackingFlag", 0) == 0;
			}
		}
		
		// Binds the layouts and shows the list at once with whatever data is already present.
		updateFields();
	}
	
	public void getProject(long projectId)
	{		
		// Queries the project by id without error processing; on success the result handler stores
		// it and redraws.
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PROJECT);
		
		queryRequestDTO.addAttribute("projectId", projectId);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		
		asyncTask.setProcessError(false);
		
		asyncTask.execute(queryRequestDTO);
	}
	
    /**
     * Dispatches asynchronous query results by type. The QUERY_NONE check stands apart from the
     * else-if chain that follows, so a QUERY_NONE result redraws and then passes through the
     * remaining checks without matching. The action menu is rebuilt after every result.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResultsDTO)
    {
		if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_NONE) 
		{
			updateFields();
		} 
		if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT) 
		{
			// A failed project query leaves project unchanged and does not redraw.
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) 
			{
				project = (ParcelableProject) ((ObjectQueryResultsDTO) queryResultsDTO).getObj();
				
				super.queryResult = queryResultsDTO;
				
				updateFields();
			}
		} 
		else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST) 
		{
			@SuppressWarnings("unchecked")
			List<ParcelableEntityTimeTracking> entityTimeTrackingList = (List<ParcelableEntityTimeTracking>)((ListQueryResultsDTO)queryResultsDTO).getList();
			
			// A null list keeps the previous entries, while an empty list replaces them, so
			// entries removed on the server disappear from the rows.
			if (entityTimeTrackingList != null)
			{
				timeTrackingList = entityTimeTrackingList;
			}
			
			updateFields();
		}
		else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA) 
		{
			// The types are only stored; they are used the next time the edit layout is built, so
			// no redraw is needed here.
			List<ParcelableCustomActivityType> list = (List<ParcelableCustomActivityType>)((ListQueryResultsDTO)queryResultsDTO).getList();
			
			customActivityTypeList = list;
		}
		else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) 
		{
			// A status change only triggers a reload of the entries, and that result redraws the
			// list.
			refresh();
		}
		else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING) 
		{
			List<ParcelableEntityTimeTracking> entityTimeTrackingList = (List<ParcelableEntityTimeTracking>)((ListQueryResultsDTO)queryResultsDTO).getList();
			
			// Unlike the list query, an empty result here keeps the previous entries.
			if (entityTimeTrackingList != null && entityTimeTrackingList.size() > 0)
			{
				timeTrackingList = entityTimeTrackingList;
			}
			
			updateFields();
		}
		
		super.createActionMenu();
    }
    
	public void showTimeTrackingListLayout()
	{
    	// Shows the list, wires the header buttons and footer, and rebuilds every row through
    	// updateList. It runs after each submission, cancel and failed validation. The rows are
    	// new views, so ticks made on the previous rows do not carry over unless preselection sets
    	// them again.
    	timeTrackingListLayout.setVisibility(View.VISIBLE);
    	timeTrackingEditLayout.setVisibility(View.GONE);
    	
    	startTimeTracking = (ImageView)findViewById(R.id.start_time_tracking);
    	stopTimeTracking = (ImageView)findViewById(R.id.stop_time_tracking);
    	refresh = (ImageView)findViewById(R.id.refresh_time_tracking);
    	
    	allCheckbox = (CheckBox)findViewById(R.id.check_all);
    	
    	refresh.setOnClickListener(
    			new View.OnClickListener()
    			{
    				public void onClick(View v)
    				{
    					refresh();
    				}
    			}
    		);
    	
    	startTimeTracking.setOnClickListener(
			new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The header start and stop buttons only set the mode; users must already be
					// ticked, or the editor goes straight back here with a toast.
					timeTrackingTransactionType = 1; // start
					
					showTimeTrackingEditLayout();
				}
			}
		);
    	
    	stopTimeTracking.setOnClickListener(
    			new View.OnClickListener()
    			{
    				public void onClick(View v)
    				{
    					timeTrackingTransactionType = 2; // stop
    					
    					showTimeTrackingEditLayout();
    				}
    			}
    		);
    	
		// The footer offers add (mode 3), a reload of the entries, and opening
		// TimeTrackingTabActivity, whose RESULT_OK return triggers a reload in onActivityResult.
		footerItems = new FooterItem[5];
	    	    
		footerItems[0] = new FooterItem(
				R.drawable.add,
				PrivateLabelConstantsBO.ADD.getName(),
				R.string.icon_text_add,
	    		new View.OnClickListener() 
	    		{                    
	    			public void onClick(View v) 
	    			{						
	    				timeTrackingTransactionType = 3; // add
	    				
	    				showTimeTrackingEditLayout();
	    			}        
	    		});
		
		footerItems[1] = new FooterItem(
				R.drawable.refresh,
				PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh,
	    		new View.OnClickListener() 
	    		{                    
	    			public void onClick(View v) 
	    			{						
	    				getTimeTrackingList(projectId);
	    			}        
	    		});
		
		footerItems[2] = new FooterItem(
				R.drawable.start,
				PrivateLabelConstantsBO.START.getName(),
				R.string.icon_text_start,
				new View.OnClickListener()
				{
					public void onClick(View v)
					{						
						Intent intent = new Intent(ProjectTimeTrackingActivity.this, TimeTrackingTabActivity.class);
						
						startActivityForResult(intent, BACKTO_REQUEST_CODE);
					}
				});
		
    	createActionMenuWithFooterItems();
    	
    	updateList();
	}
	
	public void showTimeTrackingEditLayout()
	{
    	// Builds the edit form for the current mode, then collects the ticked users; with none
    	// ticked it goes back to the list. The submit listener captures that user list, so ticks
    	// changed after the form opens are not used.
    	timeTrackingListLayout.setVisibility(View.GONE);
    	timeTrackingEditLayout.setVisibility(View.VISIBLE);
    	
		final Spinner typeView = (Spinner)findViewById(R.id.start_timetracking_type_spinner);		
		final TimePicker picker = (TimePicker) findViewById(R.id.start_timetracking_timepicker);
		
		final TableRow stopTextRow = (TableRow)findViewById(R.id.stop_timepicker_text_row);
		final TableRow stopPickerRow = (TableRow)findViewById(R.id.stop_timepicker_row);
		
		final TableRow startTextRow = (TableRow)findViewById(R.id.start_timepicker_text_row);
		final TableRow startPickerRow = (TableRow)findViewById(R.id.start_timepicker_row);
		
		final TimePicker stopTimePicker = (TimePicker)findViewById(R.id.stop_timetracking_timepicker);
		
		final EditText noteText = (EditText)findViewById(R.id.start_timetracking_note);
		
		Button cancelTimeTracking = (Button)findViewById(R.id.start_timetracking_cancel);
		Button startTimeTracking = (Button)findViewById(R.id.start_timetracking_start);
		
		TableRow timetrackingTypeRow = (TableRow)findViewById(R.id.timetracking_type_row);
		TableRow noteRow = (TableRow)findViewById(R.id.start_timetracking_note_row);
		
		ArrayAdapter<AdapterItem> typeSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
    	
		typeSpinnerAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		
		// The action item's TimeTrackingType preselects the spinner. In add or edit mode with a
		// current entry, that entry's type replaces it.
		long selectedTypeId = 0;
		
		// time tracking action item
		if (actionItem != null && actionItem != null)
		{			
			if (actionItem.getActionItemTypeId() == 14)
			{
				selectedTypeId = actionItem.getLongOption("TimeTrackingType", 0);
			}
		}
		
		int pos = 0;
		
		int selectedPos = 0;
	
		long startTime = System.currentTimeMillis();
		
		Date startDate = new Date();
		
		Calendar startCal = Calendar.getInstance();    			
			
		startCal.setTime(startDate);
			
		// The start picker defaults to the current time in every mode.
		picker.setCurrentHour(startCal.get(Calendar.HOUR_OF_DAY));
		picker.setCurrentMinute(startCal.get(Calendar.MINUTE));
		
		if (timeTrackingTransactionType == 4 || timeTrackingTransactionType == 3) // Edit or Add
		{
			startTextRow.setVisibility(View.VISIBLE);
	    	startPickerRow.setVisibility(View.VISIBLE);
	    	
			stopTextRow.setVisibility(View.VISIBLE);
			stopPickerRow.setVisibility(View.VISIBLE);
			
			// With a current entry, both pickers take its start and end times.
			if (currentTimeTracking != null)
			{					
	    		startCal.setTimeInMillis(currentTimeTracking.getStartTime());
				
	    		picker.setCurrentHour(startCal.get(Calendar.HOUR_OF_DAY));
	    		picker.setCurrentMinute(startCal.get(Calendar.MINUTE));
	    		
	    		startCal.setTimeInMillis(currentTimeTracking.getEndTime());
				
	    		stopTimePicker.setCurrentHour(startCal.get(Calendar.HOUR_OF_DAY));
	    		stopTimePicker.setCurrentMinute(startCal.get(Calendar.MINUTE));
	    		
	    		selectedTypeId = currentTimeTracking.getCustomActivityTypeId();
			}
			else
			{
				// default to the last hour
				if (startCal.get(Calendar.HOUR_OF_DAY) > 0)
				{
					picker.setCurrentHour(startCal.get(Calendar.HOUR_OF_DAY) - 1);
				}
				
				picker.setCurrentMinute(startCal.get(Calendar.MINUTE));

				stopTimePicker.setCurrentHour(startCal.get(Calendar.HOUR_OF_DAY));
				stopTimePicker.setCurrentMinute(startCal.get(Calendar.MINUTE));
			}
		}
		else if (timeTrackingTransactionType == 1) // Start
		{ 
			startTextRow.setVisibility(View.VISIBLE);
	    	startPickerRow.setVisibility(View.VISIBLE);
	    	
			stopTextRow.setVisibility(View.GONE);
			stopPickerRow.setVisibility(View.GONE);
		}
		else if (timeTrackingTransactionType == 2) // Stop
		{
			startTextRow.setVisibility(View.GONE);
	    	startPickerRow.setVisibility(View.GONE);
	    	
			stopTextRow.setVisibility(View.VISIBLE);
			stopPickerRow.setVisibility(View.VISIBLE);
		}
		
		// Item id 0 for "Select"  
    	if (customActivityTypeList != null && customActivityTypeList.size() > 0)
    	{
    		timetrackingTypeRow.setVisibility(View.VISIBLE);
    		
    		typeSpinnerAdapter.add(new AdapterItem(0, getResources().getString(R.string.select_timetracking_type) ));
    	
    		for (ParcelableCustomActivityType type : customActivityTypeList)
    		{
    			typeSpinnerAdapter.add(new AdapterItem(type.getId(), type.getName()) );
    			
    			pos++;
    			
    			if (selectedTypeId > 0 && type.getId() == selectedTypeId)
    			{
    				selectedPos = pos;
    			}
    		}
    	}
    	else
    	{
    		timetrackingTypeRow.setVisibility(View.GONE);
    	}
    	
    	typeView.setAdapter( typeSpinnerAdapter );
    	
    	// selectedPos stays 0 when nothing matched, which leaves the placeholder selected.
    	if (selectedPos > 0 && selectedPos <= pos )
    	{
    		typeView.setSelection( selectedPos );
    	}
    	
    	if (timeTrackingTransactionType == 1) // start
    	{	    	
    		startTimeTracking.setText(getResources().getString(R.string.general_start));
    	}
    	else if (this.timeTrackingTransactionType == 2) // stop
    	{    		
    		// Stop mode hides the type and note rows, but the spinner keeps its selection and is
    		// still read on submit.
    		startTimeTracking.setText(getResources().getString(R.string.general_stop));
    		
    		timetrackingTypeRow.setVisibility(View.GONE);
    		noteRow.setVisibility(View.GONE);
    	}   
    	else if (timeTrackingTransactionType == 4) // edit
    	{    		
    		startTimeTracking.setText(getResources().getString(R.string.general_edit));
    	}
    	else if (this.timeTrackingTransactionType == 3) // add
    	{    		
    		startTimeTracking.setText(getResources().getString(R.string.general_add));
    	}   
    	
		// Walks userCheckboxMap for ticked boxes and maps their ids back to user objects through
		// userMap.
		List<ParcelableIdName> userIdList = new ArrayList<ParcelableIdName>();
				
		if (userCheckboxMap != null && userCheckboxMap.keySet().size() > 0)
		{
			for (long userId : userCheckboxMap.keySet())
			{
				if (userCheckboxMap.get(userId).isChecked() == true)
				{
					userIdList.add(userMap.get(userId));
				}
			}
		}
		
		// With nothing ticked the form is not shown; the list is rebuilt with a toast instead.
		if (userIdList.size() <= 0)
		{
			showTimeTrackingListLayout();
			
			Toast.makeText(ProjectTimeTrackingActivity.this, getResources().getString(R.string.project_time_tracking_pick_users), Toast.LENGTH_SHORT).show();			
			
			return;
		}
		
    	final List<ParcelableIdName> selectedUserIdList = userIdList;
		
    	final EditText tempNoteText = noteText;
		
		final TimePicker startTimePicker = picker;
		
		// Picked hours and minutes are applied to today's date, or for an edit to the entry's
		// start date. Seconds and milliseconds keep the values of that base date.
		startTimeTracking.setOnClickListener(
			new View.OnClickListener()
			{
				public void onClick(View v)
				{
					String notes = tempNoteText.getText().toString();
					
	    			int startTimeHour = startTimePicker.getCurrentHour();
	    			int startTimeMinute = startTimePicker.getCurrentMinute();
	    			
	    			Date startDate = new Date();
	    			
	    			if (timeTrackingTransactionType == 4 && currentTimeTracking != null)
	    			{
	    				startDate = new Date(currentTimeTracking.getStartTime());
	    			}
	    			
	    			Calendar startCal = Calendar.getInstance();    			
	    			
	    			startCal.setTime(startDate);
	    			
	    			startCal.set(Calendar.HOUR_OF_DAY, startTimeHour);
	    			startCal.set(Calendar.MINUTE, startTimeMinute);
	    
	    			long startTime = startCal.getTimeInMillis();
	    			
	    			int stopTimeHour = stopTimePicker.getCurrentHour();
	    			int stopTimeMinute = stopTimePicker.getCurrentMinute();
	    			
	    			Date stopDate = new Date();
	    			
	    			// When a current entry exists, the stop time is built on that entry's start
	    			// date, whatever the mode.
	    			if (currentTimeTracking != null)
	    			{
	    				stopDate = new Date(currentTimeTracking.getStartTime());
	    			}
	    			
	    			Calendar stopCal = Calendar.getInstance();    			
	    			
	    			stopCal.setTime(stopDate);
	    			
	    			stopCal.set(Calendar.HOUR_OF_DAY, stopTimeHour);
	    			stopCal.set(Calendar.MINUTE, stopTimeMinute);
	    
	    			long stopTime = stopCal.getTimeInMillis();
	    			
	    			long currentTime = System.currentTimeMillis();
	    			
	    			// A start or stop time later than now is rejected, e.g. a start of 15:00
	    			// picked at 14:40, and the list is shown again without sending.
	    			if (currentTime < startTime || currentTime < stopTime)
	    			{
	    				showTimeTrackingListLayout();
		    			
	    				Toast.makeText(ProjectTimeTrackingActivity.this, getResources().getString(R.string.cannot_start_future_time), Toast.LENGTH_SHORT).show();
	    				
	    				return;
	    			}
	    			
					StringBuilder errorMessagesSB = new StringBuilder();
					
					// A ticked user conflicts when the new start is at or after one of their
					// entries' start and either at or before its end, or the entry is still open
					// (end 0 or below). E.g. for an entry 10:00-11:00, a start of 10:15 conflicts
					// but 09:30 does not.
					if (timeTrackingTransactionType == 1) // Start
					{
						for (ParcelableIdName user : selectedUserIdList)
						{
							if (timeTrackingList != null)
							{
								for (ParcelableEntityTimeTracking tt : timeTrackingList)
								{
									if (tt.getUserId() == user.getId())
									{
										// Start time conflict
										if (startTime >= tt.getStartTime() &&
												((tt.getEndTime() > 0 && startTime <= tt.getEndTime()) ||
														tt.getEndTime() <= 0) )
										{
											errorMessagesSB.append(user.getName() + " " + getResources().getString(R.string.has_overlapping_timetracking) + " " +
											SimpleDateUtil.formatTime(ProjectTimeTrackingActivity.this, tt.getStartTime()) + " - ");
											
											if (tt.getEndTime() > 0)
											{
												errorMessagesSB.append( SimpleDateUtil.formatTime(ProjectTimeTrackingActivity.this, tt.getEndTime()));
											}
											
											errorMessagesSB.append("\n");
										}
									}
								}
							}
						}
					}
					else if (timeTrackingTransactionType == 2) // Stop
					{
						for (ParcelableIdName user : selectedUserIdList)
						{
							if (timeTrackingList != null)
							{
								for (ParcelableEntityTimeTracking tt : timeTrackingList)
								{
									if (tt.getUserId() == user.getId())
									{
										if (tt.getEndTime() <= 0)
										{
											// Stop time conflict
											if (tt.getStartTime() >= stopTime)
											{
												errorMessagesSB.append(user.getName() + " " + getResources().getString(R.string.has_earlier_stoptime) + " " +
														SimpleDateUtil.formatTime(ProjectTimeTrackingActivity.this, tt.getStartTime()) + " > " +
														SimpleDateUtil.formatTime(ProjectTimeTrackingActivity.this, stopTime) );
												
												errorMessagesSB.append("\n");
											}
										}
									}
								}
							}
						}
					}
					else if (timeTrackingTransactionType == 4 || timeTrackingTransactionType == 3) // Edit || Add
					{
						if (startTime >= stopTime)
						{
							errorMessagesSB.append( getResources().getString(R.string.stop_time_earlier_than_start_time) );
							
							errorMessagesSB.append("\n");
						}								
					}
					
					String errorMessages = errorMessagesSB.toString();
					
					// Any collected message blocks the submission; closing the dialog returns to
					// the list without sending anything.
					if (errorMessages != null && errorMessages.length() > 0)
	    			{
						AlertDialog.Builder builder = new AlertDialog.Builder(ProjectTimeTrackingActivity.this);
						
						builder.setTitle( getResources().getString( R.string.time_tracking_overlapping_title) )
								.setMessage(errorMessages)
						
								.setPositiveButton(R.string.general_close,                    		
								       new DialogInterface.OnClickListener() 
								       {
								           public void onClick(DialogInterface dialog, int id) 
								           {
								        	   showTimeTrackingListLayout();
								           }
								       })
								       
						.show();
	    			}
	    			else 
	    			{
	    				// The placeholder or an empty spinner yields id 0, which is not sent as a
	    				// type.
	    				AdapterItem item = (AdapterItem)typeView.getSelectedItem();
	    				
	    				long customActivityTypeId = item != null ? item.getId() : 0;
	    				String customActivityTypeName = item != null ? item.getName() : null;
	    				
	    				ParcelableTimeTrackingTransaction timeTrackingTransaction = new ParcelableTimeTrackingTransaction();
	    				
	    				timeTrackingTransaction.setTimeTrackingTransactionType( timeTrackingTransactionType );
	    				timeTrackingTransaction.setEntityId(project.getProjectId());
	    				timeTrackingTransaction.setEntityTypeId(EntityType.PROJECT.getId());
	    				// The timestamp starts as the start time and is moved to the stop time for
	    				// a stop transaction.
	    				timeTrackingTransaction.setStartTime(startTime);
	    				timeTrackingTransaction.setTimeStamp(startTime);
	    				
	    				if (timeTrackingTransactionType == 3 || timeTrackingTransactionType == 4) // Add/edit
	    				{
		    				timeTrackingTransaction.setStopTime(stopTime);
		    				
		    				// Only edit carries the entry id; add sends just the start and stop
		    				// times.
		    				if (currentTimeTracking != null && timeTrackingTransactionType == 4)
		    				{
		    					timeTrackingTransaction.setTimeTrackingId(currentTimeTracking.getEntityTimeTrackingId());		    					
		    				}
	    				}
	    				else if (timeTrackingTransactionType == 2) // stop
	    				{
		    				timeTrackingTransaction.setStopTime(stopTime);
		    				timeTrackingTransaction.setTimeStamp(stopTime);	    				
	    				}	    				
	    				
	    				// One transaction covers all ticked users.
	    				timeTrackingTransaction.setUserIdList(selectedUserIdList);
	    				timeTrackingTransaction.setNotes(tempNoteText.getText().toString());
	    				
	    				if (customActivityTypeId > 0) 
	    				{
	    					timeTrackingTransaction.setCustomActivityTypeId(customActivityTypeId);
	    					timeTrackingTransaction.setCustomActivityTypeName(customActivityTypeName);
	    				}
	    				
	    				// The request runs asynchronously. The list is redrawn at once from the
	    				// old entries, then again when the QUERY_UPDATE_TIMETRACKING result
	    				// returns.
	    				startProjectTimeTracking(timeTrackingTransaction);
		    			
		    			showTimeTrackingListLayout();
	    			}					
				}
			}
		);
		
		cancelTimeTracking.setOnClickListener(
				new View.OnClickListener()
				{
					public void onClick(View v)
					{
		    			showTimeTrackingListLayout();
					}
				}
			);
	}

	private void updateList()
	{
    	// Rebuilds the rows: a header per crew followed by a row per crew user with alternating
    	// backgrounds. A crew is listed only if the current user leads it, has access to its
    	// leader, leads the project, has access to the project leader, or is a service manager of
    	// the project. A positive relatedCrewLeaderId further limits the list to that leader's
    	// crew.
    	updateTitleText( this.getResources().getString(R.string.tt_title) );
		
		MobiWorkAndroidApplication mwApp = (MobiWorkAndroidApplication)this.getApplication();
		
    	if (project != null)
    	{  
    		final List<ParcelableCrew> crewList = project.getCrewList();
    		
    		// Views and crew checkbox lists are cleared before rebuilding, while userMap,
    		// userCheckboxMap and crewAllCheckMap are overwritten key by key.
    		timeTrackingTableLayout.removeAllViews();
    		
    		crewCheckboxMap.clear();
    		
    		if (crewList != null)
    		{				
    			for (ParcelableCrew crew : crewList)
    			{
    				if (crew.getCrewLeaderId() == mwApp.getUserId_2() || 
    						mwApp.hasAccessToUser( crew.getCrewLeaderId() ) ||
    						mwApp.getUserId_2() == project.getProjectLeaderId() ||
    						mwApp.hasAccessToUser( project.getProjectLeaderId() ) ||
    						project.isServiceManager( mwApp.getUserId_2() ) )
    				{
    					if (relatedCrewLeaderId > 0)
    					{
    						if (relatedCrewLeaderId != crew.getCrewLeaderId())
    						{
    							continue;
    						}
    					}
    					
    					createCrewNameRow(crew);
    					
    					if (crew.getCrewUserList() != null)
	    				{
	    					boolean isOdd = false;    				
		    				
		    				for (final ParcelableIdName crewUser : crew.getCrewUserList())
		    				{
		    					userMap.put(crewUser.getId(), crewUser);
		    					
		    					createTimeTrackingRow(crew, crewUser, isOdd);
		    					
		    					isOdd = !isOdd;
		    				} 
	    				}
    					
    					final long crewId = crew.getCrewId();
    					
    					// The header checkbox exists because createCrewNameRow ran for this crew
    					// just above; ticking it sets every user box of the crew to its state.
    					final CheckBox crewAllCheckIn = crewAllCheckMap.get(crew.getCrewId());
    					
    					crewAllCheckIn.setOnClickListener(
    							new View.OnClickListener()
    							{
    								public void onClick(View v)
    								{
    									if (crewCheckboxMap != null)
    									{
    										List<CheckBox> checkBoxList = crewCheckboxMap.get(crewId);
    										
    										if (checkBoxList != null)
    										{
    											for (CheckBox checkbox : checkBoxList)
    											{
    												checkbox.setChecked(crewAllCheckIn.isChecked());
    											}
    										}
    									}
    								}
    							}
    						);
    				}
    			}
    			
    			// The global box walks every crew in crewList, but crews not drawn have no
    			// checkbox list after the clear above and are skipped.
    			allCheckbox.setOnClickListener(
    					new View.OnClickListener()
    					{
    						public void onClick(View v)
    						{
    							for (ParcelableCrew crew : crewList)
    			    			{
    								if (crewCheckboxMap != null)
    								{
    									List<CheckBox> checkBoxList = crewCheckboxMap.get(crew.getCrewId());
    									
    									if (checkBoxList != null)
    									{
	    									for (CheckBox checkbox : checkBoxList)
	    									{
	    										checkbox.setChecked(allCheckbox.isChecked());
	    									}
    									}
    								}
    							}
    						}
    					}
    				);
    		}
    		
    		// Runs only once entries have loaded. The flag is set before the stop editor opens,
    		// because that editor returns to the list, which calls this method again, and must not
    		// reopen it. Users were pre-ticked while the rows above were built, which has to come
    		// first.
    		if (!preSelectionAlreadyDone && timeTrackingList != null)
    		{
    			if (preSelectedStopAction)
    			{
    				preSelectionAlreadyDone = true;
    				
    				timeTrackingTransactionType = 2; // stop
    			
    				showTimeTrackingEditLayout();    					
    			}
    		}
    	}
	}
	
	public void createCrewNameRow(ParcelableCrew crew)
	{
		// Adds the crew header row and registers its select-all checkbox in crewAllCheckMap for
		// updateList to wire.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		View rowView = inflater.inflate(R.layout.project_time_tracking_crew_row, timeTrackingTableLayout, false);
		
		rowView.setBackgroundColor(this.getResources().getColor(R.color.action_item_header_background));
		
		TextView crewName = (TextView)rowView.findViewById(R.id.crew_name);
		CheckBox checkAll = (CheckBox)rowView.findViewById(R.id.crew_check_all);
		
		crewName.setText(crew.getName());
		
		crewAllCheckMap.put(crew.getCrewId(), checkAll);
	    	
		timeTrackingTableLayout.addView(rowView);
	}
	
	public void createTimeTrackingRow(ParcelableCrew crew, final ParcelableIdName user, boolean isOdd)
	{
		// Adds one user's row: registers its checkbox, sums the user's tracked time from the
		// loaded entries, shows the open entry's activity type, and makes the button start or stop
		// depending on whether the user has an open entry.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		
		View rowView = inflater.inflate(R.layout.project_time_tracking_user_row, timeTrackingTableLayout, false);
		
		if (!isOdd)
		{
			rowView.setBackgroundColor(this.getResources().getColor(R.color.white));
		}
		else
		{
			rowView.setBackgroundColor(this.getResources().getColor(R.color.action_item_background));
		}
		
		TextView crewUserName = (TextView)rowView.findViewById(R.id.crew_user_name);
		
		crewUserName.setText(user.getName());
		
		TextView crewUserTotal = (TextView)rowView.findViewById(R.id.crew_user_total);
		
		TextView crewUserTTType = (TextView)rowView.findViewById(R.id.crew_user_tt_type);
		
		final ImageView crewUserButton = (ImageView)rowView.findViewById(R.id.crew_user_button);
		
		final CheckBox crewUserNameCheck = (CheckBox)rowView.findViewById(R.id.crew_user_name_check);
		
		crewUserName.setText(user.getName());
		
		userCheckboxMap.put(user.getId(), crewUserNameCheck);
		
		// The crew's checkbox list is created for its first user and reused for the rest.
		List<CheckBox> crewCheckboxList = null;
		
		if (crewCheckboxMap.containsKey(crew.getCrewId()))
		{			
			crewCheckboxList = crewCheckboxMap.get(crew.getCrewId());
		}
		else
		{
			crewCheckboxList = new ArrayList<CheckBox>();
			
			crewCheckboxMap.put(crew.getCrewId(), crewCheckboxList);
		}
		
		crewCheckboxList.add(crewUserNameCheck);
		
		long total = 0;
		boolean startTrackingNeeded = true;
		List<ParcelableEntityTimeTracking> userTimeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
		
		String customActivityTypeName = null;
		
		long customActivityTypeId = 0;
		
		// Closed entries add end minus start, and an open entry (end 0 or below) adds the time
		// elapsed until now. E.g. a closed 09:00-10:30 entry plus one open for 30 minutes gives 2
		// hours. With several open entries, the type shown comes from the last one in list order.
		if (timeTrackingList != null)
		{
			for (ParcelableEntityTimeTracking timeTracking : timeTrackingList)
			{
				if (timeTracking.getUserId() == user.getId())
				{
					userTimeTrackingList.add(timeTracking);
					
					if (timeTracking.getEndTime() <= 0)
					{
						total += (System.currentTimeMillis() - timeTracking.getStartTime());
						
						timeTracking.getEntityTimeTrackingId();
						
						customActivityTypeName = timeTracking.getCustomActivityTypeName();
						
						customActivityTypeId = timeTracking.getCustomActivityTypeId();
						
						startTrackingNeeded = false;
					}
					else
					{
						total += (timeTracking.getEndTime() - timeTracking.getStartTime());
					}
				}
			}
		}
		
		String totalTimeText = SimpleDateUtil.getHoursAndMinutesString(total);
		
		if (totalTimeText == null || totalTimeText.trim().length() <= 0)
		{
			totalTimeText = "0";
		}
		
		crewUserTotal.setText(totalTimeText);
		
		if (customActivityTypeName != null && !customActivityTypeName.isEmpty())
		{
			crewUserTTType.setVisibility(View.VISIBLE);			
			crewUserTTType.setText(customActivityTypeName);
		}
		else
		{
			crewUserTTType.setVisibility(View.GONE);
		}
		
		// With no open entry, the button ticks this user and opens the start editor; users ticked
		// earlier stay ticked and are included too.
		if (startTrackingNeeded)
		{
			crewUserButton.setImageDrawable(this.getResources().getDrawable(R.drawable.start_selector));
			
		    crewUserButton.setOnClickListener(					    	
					new View.OnClickListener() 
					{                    
						public void onClick(View v) 
						{			
							crewUserNameCheck.setChecked(true);
							timeTrackingTransactionType = 1; // start
							
							showTimeTrackingEditLayout();
						}        
					});
		}
		else	
		{
			// Until the one-time preselection runs, a user whose open entry has the preselected
			// type is pre-ticked. With the default type id 0, this matches open entries that have
			// no type.
			if (!preSelectionAlreadyDone)
			{
				if (preSelectedStopAction && preSelectedTimeTrackingTypeId == customActivityTypeId)
				{
					crewUserNameCheck.setChecked(true);
				}
			}
			
			crewUserButton.setImageDrawable(this.getResources().getDrawable(R.drawable.stop));
			
		    crewUserButton.setOnClickListener(					    	
					new View.OnClickListener() 
					{                    
						public void onClick(View v) 
						{	
							crewUserNameCheck.setChecked(true);
							timeTrackingTransactionType = 2; // stop
							showTimeTrackingEditLayout();
						}        
					});
		}
		
	    // Tapping the row opens the per-user screen with only this user's entries, the project
	    // and, once loaded, the activity types, each copied into an ArrayList for the extras.
	    rowView.setOnClickListener(					    	
				new View.OnClickListener() 
				{                    
					public void onClick(View v) 
					{								
						Intent intent = new Intent(ProjectTimeTrackingActivity.this, UserTimeTrackingActivity.class);
						
						List<ParcelableEntityTimeTracking> entityTimeTrackingList = new ArrayList<ParcelableEntityTimeTracking>();
						
						if (timeTrackingList != null)
						{
							for (ParcelableEntityTimeTracking timeTracking : timeTrackingList)
							{
								if (timeTracking.getUserId() == user.getId())
								{
									entityTimeTrackingList.add(timeTracking);
								}
							}
						}
						
						intent.putExtra("timeTrackingList", (ArrayList<ParcelableEntityTimeTracking>)entityTimeTrackingList);
						
						intent.putExtra("project", project);
						intent.putExtra("user", user);
						
						if (customActivityTypeList != null)
						{
							ArrayList<ParcelableCustomActivityType> customActivityTypes = new ArrayList<ParcelableCustomActivityType>();
							
							customActivityTypes.addAll(customActivityTypeList);
							
							intent.putExtra("customActivityTypeList", customActivityTypes);
						}
						
						startActivityForResult(intent, USER_TIME_TRACKING_CODE);
					}        
				});
	    	
		timeTrackingTableLayout.addView(rowView);
	}
    
    @Override 
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.project_tt_context_menu, menu);
    }
    
	private void updateFields()
	{
		// Binds the three layouts that showTimeTrackingListLayout and updateList use, so it must
		// run before either of them.
		timeTrackingListLayout = (LinearLayout)findViewById(R.id.time_tracking_list_layout);
		timeTrackingEditLayout = (RelativeLayout)findViewById(R.id.time_tracking_edit_layout);
		
		timeTrackingTableLayout = (LinearLayout)findViewById(R.id.time_tracking_list_table);
		
		showTimeTrackingListLayout();
	}
	
	private void refresh()
	{
		getTimeTrackingList(projectId);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only a RESULT_OK return from the footer's tab screen reloads; other results are ignored.
		if (requestCode == BACKTO_REQUEST_CODE && resultCode == RESULT_OK)
		{
			refresh();
		}
	}
	
	private void getCustomActivityData()
	{
		// Asks for the activity types with the cache attribute, no progress dialog and no error
		// processing. Until the result arrives, customActivityTypeList is null and the editor
		// hides the type row.
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
		
		queryRequestDTO.addAttribute("cache", true);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		
		asyncTask.setShowProgressDialog(false);
		
		asyncTask.setProcessError(false);
		
		asyncTask.execute(queryRequestDTO);
	}
	
	private void getTimeTrackingList(long entityId)
	{
		// Loads the project's entries with a progress dialog and error processing; the result
		// replaces timeTrackingList and redraws.
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST);
		
		queryRequestDTO.addAttribute("entityId", entityId);
		queryRequestDTO.addAttribute("entityTypeId", EntityType.PROJECT.getId());
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		
		asyncTask.setShowProgressDialog(true);
		
		asyncTask.setProcessError(true);
		
		asyncTask.execute(queryRequestDTO);
	}
	
	private void startProjectTimeTracking(ParcelableTimeTrackingTransaction timeTrackingTransaction)
	{		
		// Sends the transaction as QUERY_UPDATE_TIMETRACKING; the returned entry list redraws the
		// rows.
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
		
		queryRequestDTO.addAttribute("timeTrackingTransaction", timeTrackingTransaction);		
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		
		asyncTask.setShowProgressDialog(true);
		
		asyncTask.setProcessError(true);
		
		asyncTask.execute(queryRequestDTO);
	}
	
	
	/**
	 * 
	 * This function will check network and gps enabled status and prompt to
	 * settings page if disabled
	 * 
	 * */
	public void checkGpsAndNetworkSettings()
	{
		ContentResolver contentResolver = getContentResolver();

		// gpsStatus holds the network provider's state. The GPS provider is checked first, so the
		// network prompt appears only when GPS is on and the network provider is off.
		boolean gpsStatus = Settings.Secure.isLocationProviderEnabled(
		contentResolver, LocationManager.NETWORK_PROVIDER);

		if (!Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER)) 
		{
			// build alert dialog
			showEnableGpsDialog( getResources().getString(R.string.enable_gps_dialog_title),
		
			 getResources().getString(R.string.enable_gps_dialog_text) );
		
		} 
		else if( !gpsStatus )
		{
			// build alert dialog
			showEnableGpsDialog( getResources().getString(R.string.enable_network_dialog_title),

			 getResources().getString(R.string.enable_network_dialog_text)
			);
		}
	}

    /**
	 * Method to show the dialog to enable the gps settings if not enabled.
	 * 
	 * @param title
	 * @param message
	 */
	public void showEnableGpsDialog(String title, String message) 
	{
		// OK opens the system location settings. There is no other button, and taps outside the
		// dialog do not dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{
				Intent gpsSettingIntent = new Intent(
				
				            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		
						startActivity(gpsSettingIntent);
			}
		});
		
		Dialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		
		alertDialog.show();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The menu key opens the slide menu when it is hidden. Back closes whichever menu is open,
		// slide menu first, and finishes only when none is. Other keys go to the superclass, but
		// true is returned for every key, so the event is always reported as handled.
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			if(slidemenu!=null && !slidemenu.isMenuIsShown())
			{
				slidemenu.show();
			}
		} 
		else if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(slidemenu!=null && slidemenu.isMenuIsShown())
			{
				slidemenu.hide();
			} 
			else if(actionSlidingMenu !=null && actionSlidingMenu.isMenuIsShown())
			{
				actionSlidingMenu.hide();
			} 
			else 
			{
				finish();
			}
		}
		else 
		{
			super.onKeyUp(keyCode, event);
		}
		return (true);
	}
}
