/*
 * Shows a tabbed time-tracking screen with a schedule tab of activities, an optional task tab and
 * a tab of custom activity types, and lets the user start, stop, resume or open those entries.
 * Every load and change is sent as a BaseQueryRequestDTO through a BaseAsyncTask. Results are
 * handled in updateFields(BaseQueryResultsDTO), which branches on the query type, stores the
 * returned list or object in a field and rebuilds the matching tab. Tapping a row records the item
 * in currentActivity, currentTask or currentCustomActivity and sets startActivityType, then shows
 * one shared dialog whose Start button reads those fields to pick the action. Starting or stopping
 * changes the local activity objects first and redraws the schedule, and a status-change result
 * then reloads the whole list.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class will display what the user is supposed to do for the day
 * and let them know what they have done.
 */
public class TimeTrackingTabActivity extends BaseActivity {

	/**
	 * Filled from the QUERY_GET_SETTINGS result and used only for its last task list id, which
	 * preselects the task list spinner. It stays null when task time tracking is off, because
	 * settings are requested only in that case.
	 */
	private ParcelableSettings settings;

	/**
	 * Holds the two or three tabs built in createUI and is also the parent passed when inflating
	 * each tab indicator.
	 */
	private TabHost tabs = null;

	/**
	 * Id of the managed start dialog shared by all three tabs; showDialog receives it, and
	 * onCreateDialog and onPrepareDialog match it.
	 */
	private static final int START_ACTIVITY_DIALOG_ID = 23;
	/**
	 * Schedule row that was tapped last; the dialog reads it when startActivityType is 0.
	 */
	private ParcelableActivity currentActivity;
	private ParcelableTask currentTask;
	private ParcelableCustomActivityType currentCustomActivity;
	/**
	 * Records which tab opened the dialog: 0 for schedule, 2 for task, 3 for custom, and -1 before
	 * the first tap. With any other value the dialog text is left unset and Start only dismisses.
	 */
	private int startActivityType = -1;

	/**
	 * Task lists, with task details, from QUERY_GET_TASKLIST_LIST. The context menu also passes
	 * them on to TaskViewActivity.
	 */
	private List<ParcelableTaskList> taskLists;

	/**
	 * activityList is only stored and checked for null. updateScheduleTab reads
	 * completedActivityList, which also receives the full list from QUERY_GET_ALL_ACTIVITY_LIST
	 * and any activity started on this screen.
	 */
	private List<ParcelableActivity> activityList;
	private List<ParcelableActivity> completedActivityList;
	private List<ParcelableCustomActivityType> customActivityTypeList;

	/**
	 * Looked up the first time updateScheduleTab runs and kept after that. The context menu reads
	 * rows from its adapter, so it is null until the first schedule result arrives.
	 */
	private ListView scheduleListView;
	/**
	 * Assigned in updateTaskTab; until then the task context menu actions do nothing.
	 */
	private ListView taskListView;

	/**
	 * Builds the tabs, starts the loads for settings, task lists and custom types, and builds the
	 * action menu. The schedule is loaded in onResume, not here.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.time_tracking_tabs;
		setContentView(layoutId);

		title = getResources().getString(R.string.time_tracking_title);

		tabs = (TabHost)findViewById(R.id.tabhost);
        // A TabHost found through findViewById must have setup() called before addTab, or adding a
        // tab fails.
        tabs.setup();


        int tabWidth;
        int tabHeight;

        MobiWorkAndroidApplication app = (MobiWorkAndroidApplication) getApplication();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Tabs split the screen width evenly, three ways with the task tab and two ways without
        // it. For example, 1080 px gives 360 px or 540 px per tab.
        if(app.isTaskTimeTracking()) {
        	tabWidth = metrics.widthPixels / 3;
        } else {
        	tabWidth = metrics.widthPixels / 2;
        }
        // Converts 64 density-independent pixels to physical pixels; at density 2.0 this is 128
        // px.
        tabHeight = (int) (metrics.density * 64);

		TabSpec tab1 = tabs.newTabSpec("Scheudle");
		tab1.setContent(R.id.tt_schedule_list_tab);
		tab1.setIndicator(buildTabIndicator(getResources().getString(R.string.tt_schedule_tab), getResources().getDrawable(R.drawable.tab_schedule_active), tabWidth, tabHeight));
		tabs.addTab(tab1);

		if(app.isTaskTimeTracking()) {
			TabSpec tab2 = tabs.newTabSpec("Tasks");
    		tab2.setContent(R.id.tt_task_list_tab);
			tab2.setIndicator(buildTabIndicator(getResources().getString(R.string.tt_tasks_tab), getResources().getDrawable(R.drawable.tab_tasks_active), tabWidth, tabHeight));
			tabs.addTab(tab2);
		} else {
			// Without task tracking the task tab is never added, so its layout is hidden here
			// instead of staying in the content area.
			LinearLayout taskTabLayout = (LinearLayout) findViewById(R.id.tt_task_list_tab);
			if(taskTabLayout != null) {
				taskTabLayout.setVisibility(View.GONE);
			}
		}


		TabSpec tab3 = tabs.newTabSpec("Custom");
		tab3.setContent(R.id.tt_custom_list_tab);
		tab3.setIndicator(buildTabIndicator(getResources().getString(R.string.tt_custom_tab), getResources().getDrawable(R.drawable.tab_custom_active), tabWidth, tabHeight));
		tabs.addTab(tab3);

		if(app.isTaskTimeTracking()) {
			// only get the tasklist data if we have the full tasklist enabled
			getSettings();
			// Settings and task lists can arrive in either order. Both results call updateTaskTab,
			// so whichever arrives last builds the spinner with both values in place.
			getTaskLists();
		}

		// Custom types load whatever the task setting is.
		getCustomActivityData();
		updateFields();

		useNaturalOrientation = true;
	}

	/**
	 * Inflates one tab indicator with the given icon and label at a fixed pixel size. attachToRoot
	 * is false because the TabHost attaches the view itself.
	 */
	private View buildTabIndicator(String text, Drawable tabImage, int tabWidth, int tabHeight) {
	    View tab = getLayoutInflater().inflate(R.layout.tab_indicator, tabs.getTabWidget(), false);

	    TextView tv = (TextView) tab.findViewById(R.id.title);

	    ImageView iv = (ImageView) tab.findViewById(R.id.icon);
	    iv.setImageDrawable(tabImage);
	    tv.setText(text);

	    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(tabWidth, tabHeight);
	    tab.setLayoutParams(lp);

	    return tab;
	}

	/**
	 * Applies one async result by query type. Schedule results rebuild the schedule tab, task list
	 * and settings results rebuild the task tab, and custom types rebuild the custom tab. Start
	 * and resume results may instead open the linked work order or task.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO results) {
        if(results.getQueryType() == QueryTypeEnum.QUERY_NONE) {
            updateFields();
        } else if(results.getQueryType() == QueryTypeEnum.QUERY_GET_ALL_ACTIVITY_LIST) {
        	// The full list goes into completedActivityList because that is the only list
        	// updateScheduleTab reads. On a null or empty list only a toast appears, and the
        	// previous schedule adapter stays in place.
        	List<ParcelableActivity> actList = ((ListQueryResultsDTO)results).getList();
        	completedActivityList = actList;
        	if(actList != null && actList.size() > 0) {
        		updateScheduleTab();
        	} else {
        		Toast.makeText(this, getResources().getString(R.string.no_timetracking_activities), Toast.LENGTH_SHORT).show();
        	}
        } else if(results.getQueryType() == QueryTypeEnum.QUERY_GET_CURRENT_ACTIVITY
        			|| results.getQueryType() == QueryTypeEnum.QUERY_START_SHIFT
        			|| results.getQueryType() == QueryTypeEnum.QUERY_STOP_SHIFT) {
            ParcelableCurrentActivity currentActivity = (ParcelableCurrentActivity)((ObjectQueryResultsDTO)results).getObj();
        } else if(results.getQueryType() == QueryTypeEnum.QUERY_START_ACTIVITY
                  || results.getQueryType() == QueryTypeEnum.QUERY_RESUME_ACTIVITY) {
            ObjectQueryResultsDTO objectResults = (ObjectQueryResultsDTO)results;
            if(objectResults != null) {
            	// Type 1 with a work order id opens that work order with workOrderDirty set. Type
            	// 2 with a task id opens the task. Every other start or resume just reloads the
            	// schedule.
            	ParcelableActivity act = (ParcelableActivity)objectResults.getObj();
            	// this is a wrench activity, so send them to the wo
            	if(act.getActivityTypeId() == 1
           		   && act.getWorkOrderId() > 0L) {
            		ParcelableWorkOrder wo = new ParcelableWorkOrder();
            		wo.setWorkOrderId(act.getWorkOrderId());

    			   	Intent intent = new Intent(this, WorkOrderActivity.class);
    			   	intent.putExtra("workOrderDirty", true);
    			   	intent.putExtra("workOrder", wo);
                	startActivity(intent);

            	} else if(act.getActivityTypeId() == 2
            			  && act.getTaskId() > 0L) {
            		// this is a task activity, so send them to the task
            		ParcelableTask task = new ParcelableTask();
            		task.setTaskId(act.getTaskId());

    			   	Intent intent = new Intent(this, TaskViewActivity.class);
    			   	intent.putExtra("task", task);
                	startActivity(intent);

            	} else {
                    refresh();
            	}
            }
        } else if(results.getQueryType() == QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS) {
            // A status change from start, stop or resume reloads the whole list from the database
            // rather than the cache.
            refresh();
        } else if(results.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY) {
            refresh();
        } else if(results.getQueryType() == QueryTypeEnum.QUERY_GET_TASKLIST_LIST) {
        	// updateTaskTab returns at once while taskLists is null, so settings that arrive first
        	// are only stored. They are applied when the task lists arrive.
        	taskLists = ((ListQueryResultsDTO)results).getList();
        	updateTaskTab();
        } else if(results.getQueryType() == QueryTypeEnum.QUERY_GET_SETTINGS) {
        	settings = (ParcelableSettings)((ObjectQueryResultsDTO)results).getObj();
        	updateTaskTab();
        } else if(results.getQueryType() == QueryTypeEnum.QUERY_GET_ACTIVITY_LIST) {
        	// This result and QUERY_GET_COMPLETED_ACTIVITY_LIST each store their list but rebuild
        	// only after the other has arrived, so the schedule is drawn once both are present.
        	activityList = ((ListQueryResultsDTO)results).getList();
        	if(completedActivityList != null) {
        		updateScheduleTab();
        	}
        } else if(results.getQueryType() == QueryTypeEnum.QUERY_GET_COMPLETED_ACTIVITY_LIST) {
        	completedActivityList = ((ListQueryResultsDTO)results).getList();
        	if(activityList != null) {
        		updateScheduleTab();
        	}
        } else if(results.getQueryType() == QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA) {
        	List<ParcelableCustomActivityType> customTypeList = ((ListQueryResultsDTO)results).getList();
        	if(customTypeList != null) {
			    // Sorts ascending by listOrder; for example, orders 3, 1, 2 become 1, 2, 3. A null
			    // entry compares equal to anything. A null list is stored as is, and
			    // updateCustomTab then skips it.
			    Collections.sort(customTypeList, new Comparator<ParcelableCustomActivityType>() {
			        // sort based on the list order
			        public int compare(ParcelableCustomActivityType o1,ParcelableCustomActivityType  o2) {
				        if ((o1 != null) && (o2 != null)) {
				        	if(o1.getListOrder()
				                    > o2.getListOrder())
				                return 1;
				            else if(o1.getListOrder() < o2.getListOrder())
				                return -1;
				            else
				                return 0;
				        } else {
				            return 0;
				        }
				    }
				});
        	}
        	customActivityTypeList = customTypeList;
        	updateCustomTab();
        }
    }
	
	/**
	 * Fills the task list spinner from taskLists and preselects the saved list. The spinner's
	 * selection listener then loads that list's tasks into taskListView. It does nothing until
	 * taskLists has arrived.
	 */
	private void updateTaskTab() {
		if(taskLists != null) {
			Spinner taskSpinner = (Spinner) findViewById(R.id.tt_task_list_spinner);
			final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
	                android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Position 0, the first list, is used when settings is null or no list matches the
			// saved id.
			int defaultId = 0;
			long tasklistId = 0;

			if(settings != null) {
				tasklistId = settings.getLastTaskListId();
			}
			if(taskLists.size() > 0) {
				int i = 0;
				for (ParcelableTaskList taskList : taskLists) {
					// The loop has no break, so the last list with a matching id wins. For ids 5,
					// 9, 12 and saved id 9, defaultId becomes 1.
					if(tasklistId == taskList.getTaskListId()) {
						defaultId = i;
					}
					adapter.add(new AdapterItem(taskList.getTaskListId(),
							taskList.getName()));
					// used to set the "selected" positon of the spinner if the user has a previous value saved in their settings file
					i++;
					
				}
			}
			taskSpinner.setAdapter(adapter);
			taskListView = (ListView) findViewById(R.id.tt_task_list_view);
			
			taskSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Maps the spinner position back to a task list id. If getTaskList finds no
					// list, the task view keeps its current adapter.
					AdapterItem item = adapter.getItem(position);
					
					final ParcelableTaskList list = getTaskList(item.getId());
					if(list != null) {
						// Each selection gets a new adapter and a new click listener bound to it,
						// so a tap always resolves against the tasks shown.
						final TimeTrackingTaskListAdapter listAdapter = new TimeTrackingTaskListAdapter(list.getTasks(), TimeTrackingTabActivity.this);
						taskListView.setAdapter(listAdapter);
						registerForContextMenu(taskListView);
						taskListView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								ParcelableTask item = listAdapter.getItem(position);
								if(item != null) {
									currentTask = item;
									startActivityType = 2;
									showDialog(START_ACTIVITY_DIALOG_ID);

								}
							}
						});

					
					
						
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}

			});
		
			// Skipped for an empty list, where 0 < 0 is false. Otherwise the selection is reported
			// to onItemSelected, which fills the tasks.
			if(defaultId < taskLists.size()) {
				taskSpinner.setSelection(defaultId);
			}
		}
	}
	
	/**
	 * Rebuilds the schedule from completedActivityList. Started activities come first, ordered by
	 * actual start, then unstarted ones by planned start, and the list scrolls to the in-progress
	 * row. Anything that changes the list must call this method to redraw it.
	 */
	private void updateScheduleTab() {
		int currentActivityPosition = 0;
		List<ParcelableActivity> combinedActivityList = new ArrayList<ParcelableActivity>();
		int position = 0;
		Set<Long> activityIdList = new HashSet<Long>();
		if(completedActivityList != null
			&& completedActivityList.size() > 0) {
			List<ParcelableActivity> justFinished = new ArrayList<ParcelableActivity>();
			for (ParcelableActivity act : completedActivityList) {
				// Started means an actual start time above zero, whether or not the activity has
				// ended.
				if(act.getActualStartTime() > 0) {
					// have started this activity already (may or may not be done, either way, add to list)
					activityIdList.add(act.getActivityId());
					if(act.getActualStartTime() > 0 && act.getActualEndTime() <= 0) {
						currentActivityPosition = position;
					}
					justFinished.add(act);
					position++;
				}
			}
			// Orders the started activities by actual start time, earliest first.
			Collections.sort(justFinished, new Comparator<ParcelableActivity>() {
		        // sort based on the actual start time
		        public int compare(ParcelableActivity o1,ParcelableActivity o2) {
			        if ((o1 != null) && (o2 != null)) {
			        	if(o1.getActualStartTime()
		                    > o2.getActualStartTime())
		                return 1;
		            else 
		                return -1;
			        } else {
			            return 0;
			        }
			    }
			});
			// Recomputes the in-progress index on the sorted order, and the last open activity
			// wins. Example: started 10:00 and ended, started 9:00 and still open, gives sorted
			// order 9:00, 10:00, so the index is 0.
			for (int i = 0; i < justFinished.size(); i++) {
				ParcelableActivity started = justFinished.get(i);
				if(started != null && started.getActualEndTime() <= 0) {
					currentActivityPosition = i;
				}
			}
			combinedActivityList.addAll(justFinished);

		}
		// This second pass takes only the activities with no actual start time.
		if(completedActivityList != null
				&& completedActivityList.size() > 0) {
			List<ParcelableActivity> notStarted = new ArrayList<ParcelableActivity>();
			for (ParcelableActivity act : completedActivityList) {
				if(act.getActualStartTime() <= 0) {
					// have not started this activity
					activityIdList.add(act.getActivityId());
					if(act.getActualStartTime() > 0 && act.getActualEndTime() <= 0) {
						currentActivityPosition = position;
					}
					notStarted.add(act);
					position++;
				}
			}
			// Orders the unstarted activities by planned start time, earliest first.
			Collections.sort(notStarted, new Comparator<ParcelableActivity>() {
		        // sort based on the planned start time
		        public int compare(ParcelableActivity o1,ParcelableActivity  o2) {
			        if ((o1 != null) && (o2 != null)) {
			        	if(o1.getStartTime()
		                    > o2.getStartTime())
		                return 1;
		            else 
		                return -1;
			        } else {
			            return 0;
			        }
			    }
			});
			combinedActivityList.addAll(notStarted);

		}

		
		// A new adapter is created on each call, so the view always shows the latest contents of
		// completedActivityList.
		final TimetrackingScheduleListAdapter listAdapter = new TimetrackingScheduleListAdapter(combinedActivityList, this);
		if(scheduleListView == null) {
			scheduleListView = (ListView) findViewById(R.id.tt_schedule_list);
		}
		scheduleListView.setAdapter(listAdapter);
		// Scrolls to the in-progress row, or to the top (position 0) when none is open. It is
		// skipped when the list is empty.
		if(combinedActivityList.size() > 0) {
			scheduleListView.setSelection(currentActivityPosition);
		}
		// Registers for the context menu on every rebuild; onCreateContextMenu picks the schedule
		// menu by this view's id.
		registerForContextMenu(scheduleListView);
		scheduleListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ParcelableActivity item = listAdapter.getItem(position);
				if(item != null) {
					currentActivity = item;
					startActivityType = 0;
					showDialog(START_ACTIVITY_DIALOG_ID);
				}
			}
		});
	}
	
	/**
	 * Shows the sorted custom activity types. A tap records the chosen type and opens the start
	 * dialog with type 3. It does nothing while the list is null.
	 */
	private void updateCustomTab() {
		if(customActivityTypeList != null) {
			final TimeTrackingCustomListAdapter listAdapter = new TimeTrackingCustomListAdapter(customActivityTypeList, this);
			// This local view is the custom tab's content itself and is separate from the
			// scheduleListView field.
			ListView scheduleListView = (ListView) findViewById(R.id.tt_custom_list_tab);
			scheduleListView.setAdapter(listAdapter);
			scheduleListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ParcelableCustomActivityType item = listAdapter.getItem(position);
					if(item != null) {
						currentCustomActivity = item;
						startActivityType = 3;
						showDialog(START_ACTIVITY_DIALOG_ID);
					}
				}
			});
		}
	}

	/**
	 * Reloads the full schedule when a pull-to-refresh view reports a pull.
	 */
	private class OnRefreshListener implements PullToRefreshView.OnRefreshListener {

        public void onRefresh() {
            refresh();
        }
    }
	
	private void updateFields() {
		createActionMenu();
	}

	/**
	 * Sizes the menu for three slots but fills only the first, a refresh button, before the base
	 * class builds the menu from actionMenuItems.
	 */
	public void createActionMenu() {
		actionMenuItems = new ActionMenuItem[3];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",
				R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), //$NON-NLS-1$
				R.string.icon_text_refresh, new View.OnClickListener() {
					public void onClick(View v) {
						refresh();
					}
				});

 		super.createActionMenu();
	}
	
    /**
     * Reloads the schedule from the database, with a progress dialog, every time the screen
     * returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        getTimeTrackingSchedule(false);
    }

	private void refresh() {
		getTimeTrackingSchedule(false);
	}    

    private void getSettings() {
        final BaseQueryRequestDTO queryRequest = 
            new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SETTINGS);
       
        new BaseAsyncTask(this).execute(queryRequest);
    }

    /**
     * Requests the full list of time tracking activities.
     * 
     * @param cache is true to get list from cache only, false to get list from database
     */
    public void getTimeTrackingSchedule(boolean cache) {

        // The date attribute is the current time in milliseconds as a decimal string. A progress
        // dialog is shown only for database loads, not cache loads.
        BaseQueryRequestDTO queryDTO = 
            new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ALL_ACTIVITY_LIST);
        
        queryDTO.addAttribute("cache", cache);
        queryDTO.addAttribute("date", "" + System.currentTimeMillis());
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        if(!cache) {
        	baseAsyncTask.setShowProgressDialog(true);
        } else {
        	baseAsyncTask.setShowProgressDialog(false);
        }
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(queryDTO);
    }

    /**
     * Sets the end time to now and clears the current flag on the local object before sending
     * statusType 2. A schedule rebuild made right after therefore shows the activity as ended.
     */
    protected void stopActivity(ParcelableActivity act) {
        BaseQueryRequestDTO queryRequestStart = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
        queryRequestStart.addAttribute("statusType", 2);
        queryRequestStart.addAttribute("activity", act);
        act.setActualEndTime(System.currentTimeMillis());	
        act.setCurrentActivityFlag(false);
        new BaseAsyncTask(this).execute(queryRequestStart);
    }

    /**
     * Sends statusType 3 and leaves the local object unchanged, so the row updates only after the
     * reload triggered by the result.
     */
    protected void resumeActivity(ParcelableActivity act) {
        BaseQueryRequestDTO queryRequestStart = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
        queryRequestStart.addAttribute("statusType", 3);
        queryRequestStart.addAttribute("activity", act);
        new BaseAsyncTask(this).execute(queryRequestStart);
    }
    
    /**
     * Sends the activity id as objId with a delete request.
     */
    protected void deleteActivity(long activityId) {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ACTIVITY);
        queryDTO.addAttribute("objId", activityId);
        new BaseAsyncTask(this).execute(queryDTO);
    }    

    private void getCurrentActivity() {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CURRENT_ACTIVITY);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(queryDTO);
    }

	private void saveSettings(ParcelableSettings settings) {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SET_SETTINGS);
        queryDTO.addAttribute("settings", settings);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(queryDTO);		
	}

	/**
	 * Requests the planned activity list for the current time with asFlag false. Its result is
	 * stored in activityList.
	 */
	public void getSchedule() {

        BaseQueryRequestDTO queryDTO = 
            new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ACTIVITY_LIST);
        queryDTO.addAttribute("date", "" + System.currentTimeMillis());
        queryDTO.addAttribute("asFlag", false);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(queryDTO);
	}

	/**
	 * Asks for task details so that each list carries the tasks the task tab adapter shows.
	 */
	private void getTaskLists() {
        BaseQueryRequestDTO queryDTO = 
            new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASKLIST_LIST);
        queryDTO.addAttribute("taskDetails", true);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(queryDTO);
	}
	
	/**
	 * Creates a new type 2 activity planned for one hour, with end time = start + 3,600,000 ms,
	 * and already started. It is added to completedActivityList so the schedule shows it as in
	 * progress at once, but only if that list has loaded. statusType 1 starts it on the server.
	 */
	private void startTaskActivity(long taskId) {

        BaseQueryRequestDTO queryRequestStart = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
        ParcelableActivity newActivity = new ParcelableActivity();
        newActivity.setActivityTypeId(2);
        newActivity.setStartTime(System.currentTimeMillis());
        newActivity.setEndTime(System.currentTimeMillis() + (1 * 60 * 60 * 1000)); // 1 hour later
        queryRequestStart.addAttribute("activity", newActivity);
        newActivity.setTaskId(taskId);
        newActivity.setActualStartTime(System.currentTimeMillis());	
        newActivity.setCurrentActivityFlag(true);
        if(completedActivityList != null) {
        	completedActivityList.add(newActivity);
        }
    	updateScheduleTab();
		
        queryRequestStart.addAttribute("statusType", 1);
        new BaseAsyncTask(this).execute(queryRequestStart);
	}
	
	/**
	 * Marks an existing planned activity as started now and redraws the schedule, which moves the
	 * row from the unstarted group into the started group.
	 */
	private void startPlannedActivity(ParcelableActivity act) {
        BaseQueryRequestDTO queryRequestStart = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
        queryRequestStart.addAttribute("activity", act);
        act.setActualStartTime(System.currentTimeMillis());	
        act.setCurrentActivityFlag(true);
        queryRequestStart.addAttribute("statusType", 1);
		updateScheduleTab();
        new BaseAsyncTask(this).execute(queryRequestStart);		
	}
	
	/**
	 * Works like startTaskActivity but creates a type 3 activity that carries the custom type id
	 * and name.
	 */
	private void startCustomActivity(long id, String customName) {
        BaseQueryRequestDTO queryRequestStart = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
        ParcelableActivity newActivity = new ParcelableActivity();
        newActivity.setActivityTypeId(3);
        newActivity.setCustomActivityTypeId(id);
        newActivity.setCustomActivityTypeName(customName);
        newActivity.setStartTime(System.currentTimeMillis());
        newActivity.setEndTime(System.currentTimeMillis() + (1 * 60 * 60 * 1000)); // 1 hour later
        newActivity.setActualStartTime(System.currentTimeMillis());	
        queryRequestStart.addAttribute("activity", newActivity);
        newActivity.setCurrentActivityFlag(true);
        if(completedActivityList != null) {
        	completedActivityList.add(newActivity);
        }
    	updateScheduleTab();
		
        queryRequestStart.addAttribute("statusType", 1);
        new BaseAsyncTask(this).execute(queryRequestStart);
	}
	/**
	 * Linear search that returns the first list with the id, or null when taskLists is null or has
	 * no such id.
	 */
	private ParcelableTaskList getTaskList(long taskListId) {
		ParcelableTaskList taskList = null;
		if(taskLists != null) {
			for (ParcelableTaskList list : taskLists) {
				if(list.getTaskListId() == taskListId) {
					taskList = list;
					break;
				}
			}
		}
		return taskList;
	}
	
	private void getCustomActivityData() {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
		BaseAsyncTask queryTask = new BaseAsyncTask(this);
		queryTask.setShowProgressDialog(false);
		queryTask.setProcessError(false);
		queryTask.execute(queryDTO);
	}

	/**
	 * Fills the shared dialog for the tab given by startActivityType and rebinds both buttons. It
	 * runs on every show, so the text and actions always match the item tapped last.
	 */
	private void prepareStartActivityDialog(final Dialog dialog) {
		final TextView startActivityTypeView = (TextView) dialog.findViewById(R.id.start_timetracking_type);
		TextView startActivityDescription = (TextView) dialog.findViewById(R.id.start_timetracking_desc);
		Button startActivityCancelButton = (Button) dialog.findViewById(R.id.start_timetracking_cancel);
		Button startActivityStartButton = (Button) dialog.findViewById(R.id.start_timetracking_start);

		// - - - set up the text fields - - -
		if(this.startActivityType == 0) {
			// regular wrench activity elements
			startActivityTypeView.setText(getResources().getString(R.string.start_activity_type_0));

			if(currentActivity != null) {
				String desc = currentActivity.getTimeText(this) + "\n" +
						currentActivity.getShortTitleText(this) + "\n" +
						currentActivity.getLocText(this);
				startActivityDescription.setText(desc);

				// The label follows the activity's state: both times set means resume, start time
				// only means stop, and neither means start. The Start click handler applies the
				// same test.
				if(currentActivity.getActualStartTime() > 0 &&
						currentActivity.getActualEndTime() > 0) {
					//already completed
					startActivityStartButton.setText(getResources().getString(R.string.start_timetracking_resume));
				} else if(currentActivity.getActualStartTime() > 0) {
					// have started, but not finished (probably in-progress)
					startActivityStartButton.setText(getResources().getString(R.string.start_timetracking_stop));
				} else {
					// have not started
					startActivityStartButton.setText(getResources().getString(R.string.start_timetracking_start));
				}
			}

		} else if(this.startActivityType == 2) {
			// task activity elements
			startActivityTypeView.setText(getResources().getString(R.string.start_activity_type_2));

			if(currentTask != null) {
				StringBuilder sb = new StringBuilder();
				// The description has one line each for the task id, the category (only when
				// present) and the task description.
				sb.append(currentTask.getTaskId()).append("\n");
				if(currentTask.getCategoryName() != null) {
					sb.append(currentTask.getCategoryName()).append("\n");
				}
				sb.append(currentTask.getDescription());
				
				startActivityDescription.setText(sb.toString());
				startActivityStartButton.setText(getResources().getString(R.string.start_timetracking_start));
			}

		} else if(this.startActivityType == 3) {
			// custom activity elements
			startActivityTypeView.setText(getResources().getString(R.string.start_activity_type_3));

			if(currentCustomActivity != null) {
				startActivityDescription.setText(currentCustomActivity.getName());
				startActivityStartButton.setText(getResources().getString(R.string.start_timetracking_start));
			}
		}

		// - - - - - -set up the listeners - - - - -
		startActivityStartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(startActivityType == 0) {
					// regular wrench activity buttons
					if(currentActivity != null) {
						if(currentActivity.getActualStartTime() > 0 &&
								currentActivity.getActualEndTime() > 0) {
							// already completed, so resume it
							resumeActivity(currentActivity);

						} else if(currentActivity.getActualStartTime() > 0) {
							// stopActivity has already set the end time locally, so this redraw
							// moves the row out of the in-progress state.
							stopActivity(currentActivity);
							updateScheduleTab();

						} else {
							// have not started this activity
							startPlannedActivity(currentActivity);
							updateScheduleTab();
						}
					}

				} else if(startActivityType == 2) {
					// task activity buttons
					if(currentTask != null) {
						startTaskActivity(currentTask.getTaskId());
						updateScheduleTab();
					}

				} else if(startActivityType == 3) {
					// custom activity buttons
					startActivityTypeView.setText(getResources().getString(R.string.start_activity_type_3));

					if(currentCustomActivity != null) {
						startCustomActivity(currentCustomActivity.getId(), currentCustomActivity.getName());
						updateScheduleTab();
					}
				}

				// The dialog is dismissed in every case, including a type with no matching branch.
				dialog.dismiss();
			}
		});
		startActivityCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * The framework calls this before each show of a managed dialog, so the dialog is refilled for
	 * the latest tapped item.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case START_ACTIVITY_DIALOG_ID:
			prepareStartActivityDialog(dialog);
			break;
		default:
			super.onPrepareDialog(id, dialog);
		}
	}

	/**
	 * Creates the start dialog once at a fraction of the display size: 6/7 of the width and 3/5 of
	 * the height. For 1080 x 1920 that is 925 x 1152, with integer division.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case START_ACTIVITY_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.start_timetracking_dialog);
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			dialog.getWindow().setLayout(6 * width / 7, 3 * height / 5);

			prepareStartActivityDialog(dialog);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Chooses the schedule or task menu by the id of the long-pressed list view. Other views get
	 * only what the superclass adds.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();
		switch(v.getId()) {
		case R.id.tt_schedule_list:
			inflater.inflate(R.menu.tt_schedule_menu, menu);
			break;
		case R.id.tt_task_list_view:
			inflater.inflate(R.menu.tt_task_menu, menu);
			break;
		}
	}

	/**
	 * Resolves the long-pressed row through AdapterContextMenuInfo.position in the list's current
	 * adapter and applies the chosen menu action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.tt_schedule_start:
			AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
			if(scheduleListView != null) {
				ParcelableActivity activity = (ParcelableActivity) scheduleListView.getAdapter().getItem(info.position);

				// Uses the same three-state test as the dialog, except that an in-progress row is
				// left alone here; the Stop item handles it.
				if(activity.getActualStartTime() > 0 &&
						activity.getActualEndTime() > 0) {
					// already completed, so resume it
					resumeActivity(activity);

				} else if(activity.getActualStartTime() > 0) {
					// already in progress, nothing to start
				} else {
					// have not started this activity
					startPlannedActivity(activity);
				}
			}
			break;
		case R.id.tt_schedule_stop:
			AdapterContextMenuInfo infoStop = (AdapterContextMenuInfo) item.getMenuInfo();
			if(scheduleListView != null) {
				ParcelableActivity activity = (ParcelableActivity) scheduleListView.getAdapter().getItem(infoStop.position);

				if(activity.getActualStartTime() > 0 &&
						activity.getActualEndTime() > 0) {
					// already completed, nothing to stop
				} else if(activity.getActualStartTime() > 0) {
					stopActivity(activity);

				} else {
					// have not started this activity
				}
			}
			break;
		case R.id.tt_schedule_view:
			AdapterContextMenuInfo infoView = (AdapterContextMenuInfo) item.getMenuInfo();
			if(scheduleListView != null) {
				ParcelableActivity activity = (ParcelableActivity) scheduleListView.getAdapter().getItem(infoView.position);

				// Chooses by ids, not by type id: a work order id first, then a task id, otherwise
				// the activity view. The work order opens without the workOrderDirty extra.
				if(activity.getWorkOrderId() > 0) {
					// this is a wrench activity, send them to the wo
					ParcelableWorkOrder wo = new ParcelableWorkOrder();
					wo.setWorkOrderId(activity.getWorkOrderId());
		   			Intent intent = new Intent(this, WorkOrderActivity.class);
		   			intent.putExtra("workOrder", wo);   			   		
		   			startActivity(intent);
		   			
				} else if(activity.getTaskId() > 0) {
					// this is a task activity, send them to the task
					ParcelableTask task = new ParcelableTask();
					task.setTaskId(activity.getTaskId());
		   			Intent intent = new Intent(this, TaskViewActivity.class);
		   			if(taskLists != null) {
		   				intent.putParcelableArrayListExtra("listOfTaskList", (ArrayList<? extends Parcelable>) taskLists);
		   			}
		   			intent.putExtra("task", task);
		   			startActivity(intent);
		   			
				} else {
					// this is a custom activity, send them to activity details page
		   			Intent intent = new Intent(this, ActivityViewActivity.class);
		   			intent.putExtra("activity", activity);   			   		
		   			startActivity(intent);
				}
				
			}
			break;

		// Starts a task activity straight away, without the confirmation dialog.
		case R.id.tt_task_start:
			AdapterContextMenuInfo taskInfo = (AdapterContextMenuInfo) item.getMenuInfo();
			if(taskListView != null) {
				ParcelableTask task = (ParcelableTask) taskListView.getAdapter().getItem(taskInfo.position);
				startTaskActivity(task.getTaskId());
			}
			break;
		case R.id.tt_task_view:
			AdapterContextMenuInfo taskinfoView = (AdapterContextMenuInfo) item.getMenuInfo();
			if(taskListView != null) {
				ParcelableTask task = (ParcelableTask) taskListView.getAdapter().getItem(taskinfoView.position);
				task.setTaskId(task.getTaskId());
				Intent intent = new Intent(this, TaskViewActivity.class);
	   			intent.putExtra("task", task);
	   			if(taskLists != null) {
	   				intent.putParcelableArrayListExtra("listOfTaskList", (ArrayList<? extends Parcelable>) taskLists);
	   			}
	   			startActivity(intent);
			}
			break;
		}
		// Returns true for every item, including unmatched ids, so no item is passed on to the
		// superclass.
		return true;
	}

}
