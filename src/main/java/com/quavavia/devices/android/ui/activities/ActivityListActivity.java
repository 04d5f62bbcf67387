/*
 * Lists activities for one work order, one task or a date, and lets the user open, stop, start or
 * add activities. createUI picks the source from the intent extras: a passed work order or task
 * supplies its own list directly, otherwise a list query for the current date is sent.
 * updateFields dispatches on the result's query type, then rebuilds the list adapter and the
 * action menu from whatever activityList and workOrder or task now hold. Starting or resuming
 * closes the screen, while stopping triggers refresh, which re-queries the parent work order or
 * task.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ActivityListActivity extends BaseActivity {
	private List<ParcelableActivity> activityList = null;
	private ListView listView = null;
	
    private ParcelableWorkOrder workOrder;
    private ParcelableTask task;
    
    /**
     * Date the list is queried for when no work order or task is given; it is set once, when the
     * screen object is created.
     */
    private Date date = new Date();
    private long dayInMillis = 1000*60*60*24;

    public void createUI() {	
    	layoutId = R.layout.activity_list;
    	title = getResources().getString(R.string.activity_list_title);

    	setContentView(layoutId);
		Bundle extras = getIntent().getExtras();
		// A work order takes precedence over a task when both extras are present.
		if (extras.containsKey("workOrder")) {
			workOrder = extras.getParcelable("workOrder");
			title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" + getResources().getString(R.string.wo_activity_list_title);
			activityList = workOrder.getActivityList();
	    	updateFields(queryResult);


		} else if (extras.containsKey("task")) {
			task = extras.getParcelable("task");
			title = getResources().getString(R.string.task_short_title) + " " + task.getTaskId() + ":" + getResources().getString(R.string.wo_activity_list_title);
			activityList = task.getActivityList();
	    	updateFields(queryResult);

		} else {
			// With no parent object the list comes from a query and workOrder and task stay null,
			// so refresh and the start action do nothing on this screen.
			getActivityList(date);
		}
    }
    
    private void getActivityList(Date date) {    
        BaseAsyncTask queryTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO queryParms = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ACTIVITY_LIST);
		// Sends the date as month/day/year with a two-digit month and day and a four-digit year,
		// in the "date" attribute.
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		String dateString = formatter.format(date);
        queryParms.addAttribute("date", dateString); // date for which you want to retrieve events
        queryTask.execute(queryParms);
    }
	
	/**
	 * Asks to start a new activity on the work order, timed from now to one hour later (3,600,000
	 * ms), using type id 1 where the task starter uses 2.
	 */
	private void startWorkOrderActivity(long workOrderId) {    
        BaseQueryRequestDTO queryParms = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);
        ParcelableActivity activity = new ParcelableActivity();
        activity.setActivityTypeId(1);
        activity.setStartTime(System.currentTimeMillis());
        activity.setEndTime(System.currentTimeMillis() + 60*60*1000);
        queryParms.addAttribute("activity", activity);
        activity.setWorkOrderId(workOrderId);
        BaseAsyncTask queryTask = new BaseAsyncTask(this);
        queryTask.execute(queryParms);
	}
	
	private void startTaskActivity(long taskId) {    
        BaseQueryRequestDTO queryParms = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);
        ParcelableActivity activity = new ParcelableActivity();
        activity.setActivityTypeId(2);
        activity.setStartTime(System.currentTimeMillis());
        activity.setEndTime(System.currentTimeMillis() + 60*60*1000);
        queryParms.addAttribute("activity", activity);
        activity.setTaskId(taskId);
        BaseAsyncTask queryTask = new BaseAsyncTask(this);
        queryTask.execute(queryParms);
	}


    
	/**
	 * The unchecked casts rely on each query type returning the matching result class: a list for
	 * the list query, an object result for the work order and task queries.
	 */
	public void updateFields(final BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ACTIVITY_LIST) {
			// Only the list query's result is kept as the screen's current result.
			this.queryResult = queryResult;
			activityList = ((ListQueryResultsDTO<ParcelableActivity>) queryResult).getList();
		
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_START_ACTIVITY || queryResult.getQueryType() == QueryTypeEnum.QUERY_RESUME_ACTIVITY ) {
			// Start and resume both close the list instead of redrawing it.
			finish();
		
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY) {
			refresh();
		 
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER) {
			ObjectQueryResultsDTO<ParcelableWorkOrder> result = (ObjectQueryResultsDTO<ParcelableWorkOrder>) queryResult;
			workOrder = result.getObj();
			activityList = workOrder.getActivityList();
	    
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_TASK) {
			ObjectQueryResultsDTO<ParcelableTask> result = (ObjectQueryResultsDTO<ParcelableTask>) queryResult;
			task = result.getObj();
			activityList = task.getActivityList();
	    
		} 
		
		// Runs after every branch, so even after finish or refresh the list is rebuilt from the
		// current activityList.
		listView = (ListView) findViewById(R.id.activity_list);
		// A null list leaves the list view without a new adapter or click handler, but the action
		// menu is still built.
		if (activityList != null) {
			final ListAdapter adapter = new WorkOrderActivityListAdapter(activityList, this);
			listView.setAdapter(adapter);

	        listView.setTextFilterEnabled(true);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	public void onItemClick(final AdapterView<?> parent, final View view, int i,
	        			long l) {
	        		ParcelableActivity activity = (ParcelableActivity)adapter.getItem(i);
	        		// Tapping the activity that is currently running stops it; tapping any other
	        		// opens its detail screen with the activity in the "activity" extra.
	        		if (activity.isCurrentActivityFlag()){
	    				stopActivity(activity.getActivityId());
	        		} else {
	        			Intent intent = new Intent(getApplicationContext(), ActivityViewActivity.class);
	        			intent.putExtra("activity", activity);
	        			startActivity(intent);
	        		}
	        	}
	        });
	        registerForContextMenu(listView);
		}
        createActionMenu();
	}
	
	public void createActionMenu() {

		// Three items in fixed order, refresh, start and add; the base menu builder runs only
		// after the array is filled.
		actionMenuItems = new ActionMenuItem[3];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh),
				PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
					public void onClick(View v) {
						refresh();
					}			
		});
		actionMenuItems[1] = new ActionMenuItem(getDrawableId("start", R.drawable.start), PrivateLabelConstantsBO.START.getName(),
				R.string.icon_text_start, new View.OnClickListener() {
					public void onClick(View v) {
						if (workOrder != null) {
							startWorkOrderActivity(workOrder.getWorkOrderId());
						} else if (task != null) {
							startTaskActivity(task.getTaskId());
						}
	        		}
			});
		actionMenuItems[2] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(),
				R.string.icon_text_add, new View.OnClickListener() {
					public void onClick(View v) {
		                Intent in = new Intent(ActivityListActivity.this, ActivityAddActivity.class);
						if (workOrder != null) {
			                in.putExtra("workOrder", workOrder);
						} else if(task != null) {
			                in.putExtra("task", task);
						}
						// The add screen always gets appointment set to true, with the work order
						// or task attached when one is known.
						in.putExtra("appointment", true);
		                startActivity(in);

					}			
			});
		super.createActionMenu();
	}
	
    /**
     * Reloads the parent object rather than the date list; the returned work order or task
     * replaces activityList in updateFields.
     */
    public void refresh() {
    	if (workOrder != null) {
			getWorkOrder(workOrder.getWorkOrderId());
    	} else if (task != null){
    		getTask(task.getTaskId());
    	}
    }

	protected void getWorkOrder(long workOrderId) {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORK_ORDER);
		query.addAttribute("objId", workOrderId);
		BaseAsyncTask queryTask = new BaseAsyncTask(
				this);
		queryTask.execute(query);
	}

	protected void getTask(long taskId) {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_TASK);
		query.addAttribute("objId", taskId);
		BaseAsyncTask queryTask = new BaseAsyncTask(
				this);
		queryTask.execute(query);
	}
	
	/**
	 * Identifies the activity by objId, the same key the work order and task loads use for their
	 * ids.
	 */
	protected void stopActivity(long activityId) {
		BaseQueryRequestDTO query = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_STOP_ACTIVITY);
		query.addAttribute("objId", activityId);
		BaseAsyncTask queryTask = new BaseAsyncTask(
				this);
		queryTask.execute(query);
	}

}
