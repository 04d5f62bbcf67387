/*
 * An Android screen that lists time-tracking entries one row per user, with each user's first
 * start, last stop and billable, non-billable and total hours, and opens other screens to add,
 * start, stop or inspect entries. Users come from the project's crews when a project is known,
 * from the recipient list in crew mode, or are just the signed-in user. createUI reads the intent
 * extras and fires queries through BaseAsyncTask, and every reply comes back through
 * updateFields(BaseQueryResultsDTO). That method stores the data and calls the private
 * updateFields(), which wires the views and calls showTimeTrackingListLayout and then updateList
 * to clear and refill the table. Child-screen results and refresh buttons trigger a new list
 * query, and the back key returns RESULT_OK to the caller.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavavia.device.common.dto.MobiWorkEntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets or reads the inherited fields layoutId, title, footerItems, queryResult, slidemenu and
 * actionSlidingMenu, and relies on BaseActivity to call createUI and to route async replies to
 * updateFields(BaseQueryResultsDTO).
 */
public class NewProjectTimeTrackingActivity extends BaseActivity {
	private Button addTimeTracking;
	private Button refreshTimeTracking;
	/**
	 * Stays 0 when neither a project nor a projectId extra is given, and then getTimeTrackingList
	 * asks for the signed-in user's entries instead of the project's.
	 */
	private long projectId;
	/**
	 * Keyed by user id and filled while rows are built; entries are put but never removed here, so
	 * a rebuild overwrites the same ids.
	 */
	private Map<Long, ParcelableIdName> userMap;
	/**
	 * Taken from the assignedUserId extra; 0 or less shows every accessible crew, and any other
	 * value shows only the crew led by that id.
	 */
	private long relatedCrewLeaderId=0;
	private long preSelectedTimeTrackingTypeId=0;
	/**
	 * True when the launching action item has StartTimeTrackingFlag 0, which includes the option
	 * being absent.
	 */
	private boolean preSelectedStopAction=false;
	/**
	 * Request codes for startActivityForResult; onActivityResult only acts on BACKTO_REQUEST_CODE
	 * and ADD_TIME_TRACKING_CODE.
	 */
	private static final int BACKTO_REQUEST_CODE=10;
	private static final int ADD_TIME_TRACKING_CODE = 1957;
	private static final int USER_TIME_TRACKING_CODE = 1956;
	public static final int UPDATE_TIMETRACKING_DIALOG_ID=11;
	private ImageView refresh;
	private TextView projectTimeTrackingHeader;
	private List<ParcelableCustomActivityType> customActivityTypeList;
	private LinearLayout timeTrackingTableLayout;
	private ImageView startTimeTracking;
	private ImageView stopTimeTracking;
	/**
	 * Holds the entries from the latest list reply or the add screen's result; a list reply
	 * replaces it only when non-empty, and createTimeTrackingRow sorts it in place.
	 */
	private ArrayList<ParcelableEntityTimeTracking> timeTrackingList;
	/**
	 * Starts at 1 and becomes 2 once, when a stop preselection is applied in updateList.
	 */
	private int timeTrackingTransactionType;
	private RelativeLayout timeTrackingListLayout;
	private ParcelableProject project;
	private ParcelableWorkOrder workOrder;
	private ParcelableActionItem actionItem;
	private ParcelableCheckListItem checkListItem;
	private ParcelableCheckListItemResult checkListItemResult;
	private ParcelableEntityTimeTracking currentTimeTracking;
	private boolean actionStart=false;
	/**
	 * Makes the stop preselection in updateList apply at most once, though updateList runs again
	 * on every reply.
	 */
	private boolean preSelectionAlreadyDone=false;
	/**
	 * Activity-wide minute sums that createTimeTrackingRow adds to for each matching entry.
	 */
	private long totalHoursDuration=0;
	private long totalBillingHoursDuration=0;
	private long totalNonBillingHoursDuration=0;
	/**
	 * Stays null until a recipients reply with a non-null list arrives; while it is null, crew
	 * mode requests it again on each rebuild.
	 */
	private ArrayList<ParcelableRecipient> userList=null;
	/**
	 * When there is no project, true lists every recipient and false lists only the signed-in
	 * user.
	 */
	private boolean crewTimeTrackingFlag = false;
	/**
	 * Creates the list and map up front so the first render, which runs before any reply arrives,
	 * has empty collections to iterate.
	 */
	public NewProjectTimeTrackingActivity()
	{
		super();
		timeTrackingList=new ArrayList<ParcelableEntityTimeTracking>();
		timeTrackingTransactionType = 1;
		userMap=new HashMap<Long, ParcelableIdName>();
	}
	
	@Override
	public void createUI() {
		// Extras are read with no null check on getExtras(), so the activity must be started with
		// at least one extra.
		layoutId = R.layout.new_project_time_tracking_list;
		setContentView(layoutId);
		title = getResources().getString(R.string.time_tracking_title);
		Bundle extras = getIntent().getExtras();
		// A full project parcel is used directly; with only an id the project is fetched and is
		// set later by the QUERY_GET_PROJECT reply, so until then updateList runs in its
		// no-project modes.
		if (extras.containsKey("project")) {
			project = extras.getParcelable("project");
			projectId = project.getProjectId();
		} else if (extras.containsKey("projectId")) {
			projectId = extras.getLong("projectId");
			getProject(projectId);
		}
		if(extras.containsKey("crewTimeTrackingFlag")) {
			crewTimeTrackingFlag = extras.getBoolean("crewTimeTrackingFlag");
		}
		if(extras.containsKey("actionItem")) {
			actionItem = extras.getParcelable("actionItem");
		}
		// checkListItemResult is read only along with checkListItem, and onKeyUp hands both back
		// to the caller.
		if(extras.containsKey("checkListItem")) {
			checkListItem = extras.getParcelable("checkListItem");
			checkListItemResult = extras.getParcelable("checkListItemResult");
		}
		if(extras.containsKey("assignedUserId")) {
			relatedCrewLeaderId=extras.getLong("assignedUserId");
		}
		if(extras.containsKey("workOrder")) {
			workOrder = (ParcelableWorkOrder)extras.getParcelable("workOrder");
		}
		
		// Both requests are asynchronous, so the updateFields call below first renders with the
		// empty list made in the constructor and renders again when the replies arrive.
		getCustomActivityData();
		getTimeTrackingList();
		// Action items of type 14 carry preselection options; for example, TimeTrackingType 5 with
		// StartTimeTrackingFlag 0 gives preSelectedTimeTrackingTypeId 5 and preSelectedStopAction
		// true.
		if (actionItem != null && actionItem != null && actionItem.getActionItemTypeId()==14)
		{
			preSelectedTimeTrackingTypeId = actionItem.getLongOption("TimeTrackingType",0L);
			preSelectedStopAction=actionItem.getIntOption("StartTimeTrackingFlag",0)==0;
		}
		updateFields();
	}

	
	/**
	 * Asks for the project by id with error processing turned off; the reply is handled under
	 * QUERY_GET_PROJECT in updateFields(BaseQueryResultsDTO).
	 */
	public void getProject(long Id) {
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_PROJECT);
		requestDto.addAttribute("projectId", Id);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.execute(requestDto);
	}

	/**
	 * Dispatches each async reply by query type, stores what it carries, and usually rebuilds the
	 * table; createActionMenu runs after every reply, even ones that change nothing.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		// This check is a separate if, so a QUERY_NONE reply also goes on through the chain below,
		// where no branch matches it.
		if(queryResults.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		}
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT) {
			// A failed project reply leaves project and queryResult untouched and triggers no
			// rebuild.
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO objectResults = (ObjectQueryResultsDTO) queryResults;
				project = (ParcelableProject) objectResults.getObj();
				this.queryResult = queryResults;
				updateFields();
			} 
		}
		else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			ListQueryResultsDTO results = (ListQueryResultsDTO) queryResults;
			List list = results.getList();
			// A null recipients list leaves userList null and skips the rebuild.
			if (list != null) {
				userList=new ArrayList<ParcelableRecipient>();
				userList.addAll(list);
				updateFields();
			}
		}
		else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST) {	
			ListQueryResultsDTO results = (ListQueryResultsDTO) queryResults;
			List list = results.getList();
			
			// An empty reply keeps the previous entries but still rebuilds; for example, a list
			// handed back by the add screen stays on screen if the next query returns zero
			// entries.
			if (list != null && list.size() > 0) {
				Log.e("MobiDebug","timetracking list received size " + list.size());
				timeTrackingList=new ArrayList<ParcelableEntityTimeTracking>();
				timeTrackingList.addAll(list);
			}
			updateFields();
		}
		else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA) {
			// Activity types are stored without a rebuild because only the row click handler reads
			// them.
			ListQueryResultsDTO results = (ListQueryResultsDTO) queryResults;
			customActivityTypeList = results.getList();
		}
		else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) {
			refresh();
		}
		else if(queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING) {	
			// Same replace-if-non-empty rule as the list reply, applied to the answer from
			// startProjectTimeTracking.
			ListQueryResultsDTO results = (ListQueryResultsDTO) queryResults;
			List list = results.getList();
			if (list != null && list.size() > 0) {
				timeTrackingList=new ArrayList<ParcelableEntityTimeTracking>();
				timeTrackingList.addAll(list);	
			}
			updateFields();
		}
		createActionMenu();
	}

	/**
	 * Rebuilds the footer actions on each render, then the menu, and then the table; four of the
	 * five footer slots are filled.
	 */
	public void showTimeTrackingListLayout() {
		timeTrackingListLayout.setVisibility(View.VISIBLE);
		
		footerItems = new FooterItem[5];
		// Add action: sends transaction type 3 together with the project, current entries, crew
		// filter, work order and user list.
		footerItems[0] = new FooterItem(
				R.drawable.add, 
				PrivateLabelConstantsBO.ADD.getName(),R.string.icon_text_add_time_tracking,
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(NewProjectTimeTrackingActivity.this,
								AddProjectTimeTrackingActivity.class);
						intent.putExtra("project", project);
						
						intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
						intent.putExtra("assignedUserId", relatedCrewLeaderId);
						intent.putExtra("crewTimeTrackingFlag", crewTimeTrackingFlag);
						intent.putExtra("timeTrackingTransactionType", 3);
						intent.putExtra("workOrder", workOrder);
						intent.putParcelableArrayListExtra("userList", NewProjectTimeTrackingActivity.this.userList);
						startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
					}
				});
		
		// Start action: sends no transaction type, so the add screen falls back to its own
		// default.
		footerItems[1] = new FooterItem(
				R.drawable.add, 
				PrivateLabelConstantsBO.ADD.getName(),R.string.icon_text_start_time_tracking,
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(NewProjectTimeTrackingActivity.this,
								AddProjectTimeTrackingActivity.class);
						intent.putExtra("project", project);
						
						intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
						intent.putExtra("assignedUserId", relatedCrewLeaderId);
						intent.putExtra("crewTimeTrackingFlag", crewTimeTrackingFlag);
						
						intent.putExtra("workOrder", workOrder);
						intent.putParcelableArrayListExtra("userList", NewProjectTimeTrackingActivity.this.userList);
						startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
					}
				});

		// Stop action: sends transaction type 2.
		footerItems[2] = new FooterItem(
				R.drawable.add, 
				PrivateLabelConstantsBO.ADD.getName(),R.string.icon_text_stop_time_tracking,
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(NewProjectTimeTrackingActivity.this,
								AddProjectTimeTrackingActivity.class);
						intent.putExtra("project", project);
						
						intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
						intent.putExtra("assignedUserId", relatedCrewLeaderId);
						intent.putExtra("crewTimeTrackingFlag", crewTimeTrackingFlag);
						intent.putExtra("workOrder", workOrder);
			
						intent.putExtra("timeTrackingTransactionType", 2);
						intent.putParcelableArrayListExtra("userList", NewProjectTimeTrackingActivity.this.userList);
						startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
					}
				});
	
		// Refresh action: calls getTimeTrackingList directly, which does the same as refresh().
		footerItems[3] =new FooterItem(
				R.drawable.refresh, 
				PrivateLabelConstantsBO.REFRESH.getName(),R.string.icon_text_refresh,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						getTimeTrackingList();						
					}
				});
		
		createActionMenuWithFooterItems();
		
		updateList();
	}
	
	/**
	 * Clears the table and adds a header, then rows in one of three modes: project crews, all
	 * recipients in crew mode, or only the signed-in user.
	 */
	private void updateList() {

		updateTitleText(getResources().getString(R.string.tt_title));
		
		MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication)(getApplication())) ;
		timeTrackingTableLayout.removeAllViews();
		
		createHeaderRow();
		if (project != null) {
			List<ParcelableCrew> crewDTOList = project.getCrewList();
			totalHoursDuration=0;
			totalBillingHoursDuration=0;
			if(crewDTOList != null) {
				for (ParcelableCrew crew : crewDTOList) {
				 	// A crew is shown if the signed-in user leads it, has access to its leader, is
				 	// or has access to the project leader, or is a service manager. The
				 	// project-leader checks do not depend on the crew, so a project leader sees
				 	// every crew.
				 	boolean hasAccessToCrew1 = crew.getCrewLeaderId() == application.getUserId_2();
				 	boolean hasAccessToCrew2 = application.hasAccessToUser(crew.getCrewLeaderId());
				 	boolean isProjectLeader = application.getUserId_2()== this.project.getProjectLeaderId();
				 	boolean isProjectLeader2 = application.hasAccessToUser(this.project.getProjectLeaderId());
				 	boolean hasAccessToCrew3 = this.project.isServiceManager(application.getUserId_2());
				
				 	if(hasAccessToCrew1 || hasAccessToCrew2 || isProjectLeader || isProjectLeader2 || hasAccessToCrew3) {
				 		boolean doAddTimeTracking=false;
				 		// Of the visible crews, only the one matching relatedCrewLeaderId is kept
				 		// when that id is set above 0.
				 		if(relatedCrewLeaderId<=0 || relatedCrewLeaderId==crew.getCrewLeaderId())
				 		{
				 			doAddTimeTracking=true;
				 		}
				 		if(doAddTimeTracking)
				 		{
					 		createCrewNameRow(crew);
					 		if(crew.getCrewUserList() != null) {
					 			int count=0;
					 			// count restarts for each crew, so every crew's first user gets
					 			// the plain background; users A, B and C get counts 0, 1 and 2, so
					 			// only B is alternate.
					 			for(ParcelableIdName user : crew.getCrewUserList()) {
					 				userMap.put(user.getId(), user);
					 				boolean alternateRow=false;
					 				if((count%2)==0)
					 				{
					 					alternateRow=false;
					 				}
					 				else
					 				{
					 					alternateRow=true;
					 				}
					 				createTimeTrackingRow(user, alternateRow);
					 				count++;
					 			}
					 		} 
				 		}
				 	}
				}
			}
			// Turns the stop preselection into transaction type 2 on the first project render that
			// has the project.
			if(!preSelectionAlreadyDone && preSelectedStopAction==true)
			{
				preSelectionAlreadyDone=true;
				timeTrackingTransactionType= 2;
			}
		} else if(crewTimeTrackingFlag) {
			//Display all users
			if((userList) == null) {
				getUserList();
			}
			else
			{
				boolean alternateRow=false;
				int count=0;
				for(ParcelableRecipient userRec:NewProjectTimeTrackingActivity.this.userList)
				{
					userMap.put(userRec.getId(), userRec.getUserIdName());
					if((count%2)==0)
	 				{
	 					alternateRow=false;
	 				}
	 				else
	 				{
	 					alternateRow=true;
	 				}
					createTimeTrackingRow(userRec.getUserIdName(), alternateRow);
					count++;
				}
			}
		}
		else {
			// Neither a project nor crew mode: a single row is built for the signed-in user from
			// the application's id and name.
			ParcelableIdName user = new ParcelableIdName();
			user.setId(application.getUserId_2());
			user.setName(((MobiWorkAndroidApplication) getApplication()).getUserName());
			userMap.put(application.getUserId_2(), user);
			boolean alternateRow=false;
			createTimeTrackingRow(user, alternateRow);
		}
	}

	/**
	 * Inflates with attachToRoot false so the table's layout params apply, then adds the row
	 * explicitly as the first child.
	 */
	public void createHeaderRow() {
		View header_row;
		LayoutInflater layoutInflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		header_row=layoutInflater.inflate(R.layout.project_time_tracking_header_row, timeTrackingTableLayout, false);
		header_row.setBackgroundColor(getResources().getColor(R.color.action_item_header_background));
		timeTrackingTableLayout.addView(header_row);
	}
	
	/**
	 * Inflates the totals row and fills two of its text views from the accumulated minute fields;
	 * a null or blank formatted string is shown as "0".
	 */
	public void createTimeTrackingTotalRow() {
		View row;
		LayoutInflater layoutInflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		row=layoutInflater.inflate(R.layout.project_time_tracking_total_header_row, timeTrackingTableLayout, false);
		TextView billingHoursTxtvw = (TextView) row.findViewById(R.id.total_billing_hours);
		TextView nonBillingHoursTxtvw = (TextView) row.findViewById(R.id.total_non_billing_hours);
		TextView totalHoursTxtvw = (TextView) row.findViewById(R.id.total_hours);
		
		String totalhours=SimpleDateUtil.getHoursAndMinutesString(this.totalBillingHoursDuration);
		if((totalhours!=null && totalhours.trim().length()>0))
		{
			totalHoursTxtvw.setText(totalhours);
		}
		else
		{
			totalHoursTxtvw.setText("0");
		}
		
		String totalBillinghours=SimpleDateUtil.getHoursAndMinutesString(this.totalNonBillingHoursDuration);
		if((totalBillinghours!=null && totalBillinghours.trim().length()>0))
		{
			billingHoursTxtvw.setText(totalBillinghours);
		}
		else
		{
			billingHoursTxtvw.setText("0");
		}
		
		timeTrackingTableLayout.addView(row);
	}
	
	/**
	 * Adds a row with the crew name ahead of that crew's user rows.
	 */
	public void createCrewNameRow(ParcelableCrew crew) {
		View row;
		LayoutInflater layoutInflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		row=layoutInflater.inflate(R.layout.new_project_time_tracking_crew_row, timeTrackingTableLayout, false);
		TextView crewName = (TextView) row.findViewById(R.id.crew_name);
		crewName.setText(crew.getName());
		timeTrackingTableLayout.addView(row);
	}
	
	/**
	 * Builds one user's row from the entries whose user id matches, sums their minutes into the
	 * row and into the activity-wide totals, and sets the start and stop columns. Clicking the row
	 * opens that user's detail screen.
	 */
	public void createTimeTrackingRow(final ParcelableIdName user, final boolean isAlternateRow) {
		View row;
		LayoutInflater layoutInflater=(LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		row=layoutInflater.inflate(R.layout.new_project_time_tracking_user_row, timeTrackingTableLayout, false);
		if(!isAlternateRow)
		{
			row.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		}
		else
		{
			row.setBackgroundColor(getResources().getColor(R.color.white));
		}
		
		TextView userName= (TextView) row.findViewById(R.id.crew_user_name);
		TextView start= (TextView) row.findViewById(R.id.crew_user_start_time);
		TextView stop= (TextView) row.findViewById(R.id.crew_user_stop_time);
		ImageView timeTrackingActive=(ImageView) row.findViewById(R.id.crew_user_stop_time_image);
		TextView billingHours= (TextView) row.findViewById(R.id.crew_user_billing_hours);
		TextView nonBillingHours= (TextView) row.findViewById(R.id.crew_user_non_billing_hours);
		TextView totalHours= (TextView) row.findViewById(R.id.crew_user_total_hours);
		userName.setText(user.getName());
		List<ParcelableEntityTimeTracking> timeTrackings=new ArrayList<ParcelableEntityTimeTracking>();
		long userTimeTrackingStartTime=0;
		long userTimeTrackingEndTime=0;
		int billingHoursDuration=0;
		int nonBillingHoursDuraton=0;
		int totalTimeMinutes=0;
		if(timeTrackingList != null)
		{
			//sort list
			Collections.sort(timeTrackingList, new Comparator<ParcelableEntityTimeTracking>() {
		        @Override 
		        public int compare(ParcelableEntityTimeTracking timeTracking1, ParcelableEntityTimeTracking timeTracking2)
		        {
		        	if (timeTracking1 == null || timeTracking2 == null)
		        		return 0;
		        	if(timeTracking1.getStartTime()>timeTracking2.getStartTime())
		        			return 1;
		        	return -1;
		        }
		    });
			for(final ParcelableEntityTimeTracking timeTracking:timeTrackingList)
			{
				if(timeTracking.getUserId()==user.getId())
				{
					timeTrackings.add(timeTracking);
					// The minutes for each entry come from getDurationInMinutes(1) and are added
					// to either the billable or the non-billable sums, and always to the totals.
					int diffMinutes=timeTracking.getDurationInMinutes(1);
					if(timeTracking.getEndTime()<=0)
					{
						long timeTrackingId=timeTracking.getEntityTimeTrackingId();
						String activityTypeName=timeTracking.getCustomActivityTypeName();
						long activityTypeId = timeTracking.getCustomActivityTypeId();
						
					}
					if(timeTracking.isBillable())
					{
						billingHoursDuration=billingHoursDuration+diffMinutes;
						this.totalBillingHoursDuration=this.totalBillingHoursDuration+diffMinutes;
					}
					else
					{
						nonBillingHoursDuraton=nonBillingHoursDuraton+diffMinutes;
						this.totalNonBillingHoursDuration=this.totalNonBillingHoursDuration+diffMinutes;
					}
					this.totalHoursDuration=this.totalHoursDuration+diffMinutes;
					totalTimeMinutes=totalTimeMinutes+diffMinutes;
					// 0 means not yet set, so the first match sets the start and later matches
					// keep it only if they start earlier or at the same time.
					if(timeTracking.getStartTime()<=userTimeTrackingStartTime || userTimeTrackingStartTime==0)
					{
						userTimeTrackingStartTime=timeTracking.getStartTime();
					}
					// The stop time follows the last entry; if that entry has no end time it
					// resets to 0 even when earlier entries ended. For example, 8:00–10:00 then
					// 11:00–open gives start 8:00 and stop 0.
					if(timeTracking.getEndTime()>0)
					{
						userTimeTrackingEndTime=timeTracking.getEndTime();
					}
					else
					{
						userTimeTrackingEndTime=0;
					}
				}
			}
		}
		// Each duration is formatted from minutes, and a null or blank result shows "0".
		String durationStr = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(nonBillingHoursDuraton);
		if((durationStr!=null && durationStr.trim().length()>0))
		{
			nonBillingHours.setText(durationStr);
		}
		else
		{
			nonBillingHours.setText("0");
		}
		
		durationStr = SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(totalTimeMinutes);
		if((durationStr!=null && durationStr.trim().length()>0))
		{
			totalHours.setText(durationStr);
		}
		else
		{
			totalHours.setText("0");
		}
		
		durationStr=SimpleDateUtil.getHoursAndMinutesStringFromDiffMinutes(billingHoursDuration);
		if((durationStr!=null && durationStr.trim().length()>0))
		{
			billingHours.setText(durationStr);
		}
		else
		{
			billingHours.setText("0");
		}
		
		if (userTimeTrackingStartTime>0)
			start.setText(SimpleDateUtil.formatMilitaryTime(this, userTimeTrackingStartTime));
		else
			start.setText("");
		
		// Three states: an end time shows the stop time; a start with no end shows the orange
		// running icon in place of the text; no entries leave the stop column empty.
		if (userTimeTrackingEndTime>0)
		{
			//show actual time stamp
			stop.setVisibility(View.VISIBLE);
			timeTrackingActive.setVisibility(View.GONE);
			stop.setText(SimpleDateUtil.formatMilitaryTime(this, userTimeTrackingEndTime));
		}
		else
		{
			if (userTimeTrackingStartTime>0)
			{
				stop.setVisibility(View.GONE);
				timeTrackingActive.setVisibility(View.VISIBLE);
				timeTrackingActive.setImageDrawable(getResources().getDrawable(R.drawable.timetracking_all_orange));
			}
			else
			{
				stop.setVisibility(View.VISIBLE);
				timeTrackingActive.setVisibility(View.GONE);
				stop.setText("");
			}
		}
		// The entries are filtered again when the row is clicked, from the field as it is then, so
		// the user screen sees entries loaded after the row was built.
		row.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(NewProjectTimeTrackingActivity.this, UserTimeTrackingActivity.class);
				ArrayList<ParcelableEntityTimeTracking> usersTimeTrackingList=new ArrayList<ParcelableEntityTimeTracking>();
				if(NewProjectTimeTrackingActivity.this.timeTrackingList != null)
				{
					for(ParcelableEntityTimeTracking timeTracking:NewProjectTimeTrackingActivity.this.timeTrackingList)
					{
						if(timeTracking.getUserId()==user.getId())
						{
							usersTimeTrackingList.add(timeTracking);
						}
					}
				}
				intent.putExtra("timeTrackingList", usersTimeTrackingList);
				intent.putExtra("project", project);
				intent.putExtra("user", user);
				// The activity types are copied into an ArrayList for the extra, and the extra is
				// left out until the activity-data reply has arrived.
				if(NewProjectTimeTrackingActivity.this.customActivityTypeList != null) {
					ArrayList<ParcelableCustomActivityType> customActivityTypeList = new ArrayList<ParcelableCustomActivityType>(); 
					customActivityTypeList.addAll(NewProjectTimeTrackingActivity.this.customActivityTypeList);
					intent.putExtra("customActivityTypeList", customActivityTypeList);
				}
				// onActivityResult has no branch for USER_TIME_TRACKING_CODE, so returning from
				// the user screen does not reload the list.
				startActivityForResult(intent, USER_TIME_TRACKING_CODE);
			}
		});
		timeTrackingTableLayout.addView(row);
	}

	/**
	 * Fills any context menu opened on this screen from project_tt_context_menu after the base
	 * class adds its items.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.project_tt_context_menu, menu);
	}

	/**
	 * Looks up the views and sets their listeners again on every call, so it has to run after
	 * setContentView in createUI. It then stamps the header with today's date and rebuilds the
	 * footer and table.
	 */
	private void updateFields() {
		timeTrackingListLayout = (RelativeLayout) findViewById(R.id.time_tracking_list_layout);
		timeTrackingTableLayout = (LinearLayout) findViewById(R.id.time_tracking_list_table);
		projectTimeTrackingHeader = (TextView) findViewById(R.id.project_time_tracking_header);
		addTimeTracking = (Button)findViewById(R.id.timetracking_add);
		refreshTimeTracking = (Button)findViewById(R.id.timetracking_refresh);
		// Opens the add screen with the same extras as the footer add action, minus a transaction
		// type.
		addTimeTracking.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NewProjectTimeTrackingActivity.this,
						AddProjectTimeTrackingActivity.class);
				intent.putExtra("project", project);
				intent.putParcelableArrayListExtra("timeTrackingList", timeTrackingList);
				intent.putExtra("assignedUserId", relatedCrewLeaderId);
				intent.putExtra("crewTimeTrackingFlag", crewTimeTrackingFlag);
				intent.putExtra("workOrder", workOrder);
				intent.putParcelableArrayListExtra("userList", NewProjectTimeTrackingActivity.this.userList);
				startActivityForResult(intent, ADD_TIME_TRACKING_CODE);
			}
		});
		refreshTimeTracking.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();		
			}
		});
		projectTimeTrackingHeader.setText(SimpleDateUtil.formatShortDate(this, System.currentTimeMillis()));
		showTimeTrackingListLayout();
	}

	private void refresh() {
		getTimeTrackingList();
	}
	
	/**
	 * A returned list is adopted at once, and the following query replaces it only if its reply is
	 * non-empty. An OK result for ADD_TIME_TRACKING_CODE must carry an intent, since data is
	 * dereferenced.
	 */
	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		if(requestCode == BACKTO_REQUEST_CODE) {
			if(resultCode == RESULT_OK) {
				refresh();
			}
		}
		if(requestCode == ADD_TIME_TRACKING_CODE) {
			if (resultCode == RESULT_OK) {
				if(data.hasExtra("timeTrackingList"))
				{
					timeTrackingList=data.getParcelableArrayListExtra("timeTrackingList");
					refresh();
				}
			} 
		}
	}
	
	/**
	 * Loads custom activity types silently, with no progress dialog and no error processing; the
	 * cache attribute is sent as true.
	 */
	private void getCustomActivityData() {
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
		requestDto.addAttribute("cache", true);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(requestDto);
	}
	
	/**
	 * Queries by project when projectId is above 0 and by the signed-in user otherwise, with a
	 * progress dialog and error processing turned on.
	 */
	private void getTimeTrackingList() {
		MobiWorkAndroidApplication application = ((MobiWorkAndroidApplication)(getApplication()));
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST);
		if(this.projectId>0)
		{
			requestDto.addAttribute("entityId", this.projectId);
			requestDto.addAttribute("entityTypeId", MobiWorkEntityType.PROJECT.getId());
		}
		else
		{
			requestDto.addAttribute("entityId", application.getUserId_2());
			requestDto.addAttribute("entityTypeId", MobiWorkEntityType.USER.getId());
		}
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(true);
		task.execute(requestDto);
	}
	
	/**
	 * Sends one transaction for the server to apply; the reply is handled under
	 * QUERY_UPDATE_TIMETRACKING, which replaces the list when it is non-empty.
	 */
	private void startProjectTimeTracking(ParcelableTimeTrackingTransaction timeTrackingTransaction) {
		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
		requestDto.addAttribute("timeTrackingTransaction", timeTrackingTransaction);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(true);
		task.execute(requestDto);
	}
	
	
	/**
	 * Loads recipients silently; only crew mode with a null userList calls this.
	 */
	public void getUserList() {

		BaseQueryRequestDTO requestDto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_RECIPIENTS);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(requestDto);

	}

	/**
	 * Only one prompt is shown: GPS is checked first, and the network prompt appears only when GPS
	 * is already on.
	 */
	public void checkGpsAndNetworkSettings() {
		//check if gps and network settings available
		ContentResolver contentResolver = getContentResolver();
		boolean networkEnabled = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.NETWORK_PROVIDER);
		boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);
		if (!gpsEnabled) {
			showEnableGpsDialog(getResources().getString(R.string.enable_gps_dialog_title), getResources().getString(R.string.enable_gps_dialog_text));
		} else if (!networkEnabled) {
			showEnableGpsDialog(getResources().getString(R.string.enable_network_dialog_title), getResources().getString(R.string.enable_network_dialog_text));
		}
	}

	/**
	 * Outside touches do not close the dialog, but the back key still can; OK opens the system
	 * location settings.
	 */
	public void showEnableGpsDialog(String title, String message) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int whichButton) {
				Intent intent = new Intent( android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );         
				startActivity(intent);
			} 
		});
		Dialog dialog = alert.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	
	/**
	 * Always returns true, so the key counts as handled even for keys passed to super. Back closes
	 * an open menu first, and finishes the screen only when no menu is open.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
			
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			if(slidemenu != null) {
				//Show the slide menu on menu button click
				if(!slidemenu.isMenuIsShown())
					slidemenu.show();
			}
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK) {
			
			if(slidemenu != null && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else if(actionSlidingMenu != null && actionSlidingMenu.isMenuIsShown()) {
				actionSlidingMenu.hide();
			}
			else {
				ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
				List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(10);
				for(int i=0;i<taskInfo.size();i++) {
					int id = taskInfo.get(i).id;
					CharSequence description = taskInfo.get(i).description;
					int numActivities = taskInfo.get(i).numActivities;
					String topActivityClassName = taskInfo.get(i).topActivity.getShortClassName();
				}

				// RESULT_OK is sent even without a checklist item, in an intent with no extras.
				Intent i = new Intent();
				// Opened for a checklist item, the item and its result go back with the OK.
				if (checkListItem != null) {
					i.putExtra("checkListItem", checkListItem);
					i.putExtra("checkListItemResult", checkListItemResult);
				}
				setResult(RESULT_OK, i);
				this.finish();
			}
		}
		else {
			super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	
}
