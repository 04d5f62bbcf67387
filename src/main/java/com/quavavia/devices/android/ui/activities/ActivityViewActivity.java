/*
 * Shows one activity passed in the intent as a two-column table of its fields, followed by its
 * notes, with a footer of actions that depends on its state. Start, stop, resume and delete each
 * post a query of the matching type through BaseAsyncTask. updateFields(BaseQueryResultsDTO)
 * handles results of those same types. It redraws after a stop or resume, finishes the screen
 * after a delete, and after a start opens the related work order, task or calendar day. The field
 * activity is the shared state: it is read by the table, the menu and the click handlers, and
 * replaced by stop and resume results.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.List;

public class ActivityViewActivity extends BaseActivity {

	/**
	 * Set from the intent in createUI and replaced by stop and resume results. Click handlers read
	 * it when clicked, so they always act on the latest value.
	 */
	private ParcelableActivity activity = null;
	
	private TextView titleView;
	private TextView typeView;
	private TextView dateView;
	private TextView timeView;
	private TextView durationView;
	
	@Override
	public void createUI() {

		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry a parcelable under "activity". There is no null check, so a
		// missing extra fails on the next line.
		activity = (ParcelableActivity) bundle.getParcelable("activity");
		
		if (activity.isCurrentActivityFlag())
			title = this.getResources().getString(
					R.string.current_activity_title);
		else
			title = this.getResources().getString(R.string.activity_view_title);
				
		layoutId = R.layout.activity_view;

		setContentView(layoutId);
		// queryResult is inherited from the base class; the QUERY_NONE branch simply draws the
		// table.
		updateFields(queryResult);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			updateFields();
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_START_ACTIVITY) { 
			ObjectQueryResultsDTO res = (ObjectQueryResultsDTO) queryResult;
    		// A null object from the query result leaves the screen unchanged.
    		if (res != null) {
    			ParcelableActivity actualAct = (ParcelableActivity)res.getObj();
    			if (actualAct == null)
    				return;
				// type 1: work order activity
				if (actualAct.getActivityTypeId() == 1 &&
						actualAct.getWorkOrderId() > 0) {
					// Only the id is set on the new work order object; its other fields keep their
					// defaults. The target screen is also given a true "workOrderDirty" extra.
					ParcelableWorkOrder wo = new ParcelableWorkOrder();
					wo.setWorkOrderId(actualAct.getWorkOrderId());
	    			Intent i = new Intent(ActivityViewActivity.this, WorkOrderActivity.class);
	    			i.putExtra("workOrderDirty", true);
	    			i.putExtra("workOrder", wo);
			    	this.startActivity(i);
				}
				// type 2: task activity
				else if (actualAct.getActivityTypeId() == 2 &&
						actualAct.getTaskId() > 0) {
					ParcelableTask task = new ParcelableTask();
					task.setTaskId(actualAct.getTaskId());
	    			Intent i = new Intent(ActivityViewActivity.this, TaskViewActivity.class);
	    			i.putExtra("task", task);
			    	this.startActivity(i);
				}
				else {
					// Any other case lands here, such as a type 1 activity whose work order id is
					// 0. It opens the calendar for the activity's planned start time.
					Intent i = new Intent(this, CalendarDayActivity.class);
			    	i.putExtra("date", actualAct.getStartTime());
			    	this.startActivity(i);
				}
			}

		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY) { 
			ObjectQueryResultsDTO res = (ObjectQueryResultsDTO) queryResult;
    		if (res != null) {
    			ParcelableActivity actualAct = (ParcelableActivity)res.getObj();
    			// If the result carries no activity, the old one is kept, but the table is still
    			// redrawn.
    			if (actualAct != null)
    				activity = actualAct;
    		}
    		updateFields();
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_RESUME_ACTIVITY) { 
			ObjectQueryResultsDTO res = (ObjectQueryResultsDTO) queryResult;
    		if (res != null) {
    			ParcelableActivity actualAct = (ParcelableActivity)res.getObj();
    			if (actualAct != null)
    				activity = actualAct;
    		}
    		updateFields();
		}
		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_ACTIVITY) {
			// The screen closes on any delete result without inspecting its contents.
			this.finish();
		}
		
	}

	/**
	 * Rebuilds the whole table from the current activity. The action menu is also recreated on
	 * each call, so its buttons follow state changes.
	 */
	private void updateFields() {

		final TableLayout layout = (TableLayout) findViewById(R.id.activity_view_table);
		// Clearing first keeps repeated calls from stacking duplicate rows.
		layout.removeAllViews();

		if (activity != null) {
			
			createActionMenu();
			
			//General
			createNormalRow(layout, R.string.activity_view_title_text, activity.getTitle());
			createNormalRow(layout, R.string.activity_view_type, activity.getShortTitleText(this));
			createNormalRow(layout, R.string.activity_view_date, SimpleDateUtil.formatShortDate(this, activity.getStartTime()));
			createNormalRow(layout, R.string.activity_view_time, activity.getTimeText(this));
			createNormalRow(layout, R.string.activity_view_duration, SimpleDateUtil.creationDurationString(activity.getEndTime() - activity.getStartTime(), this, true, false));
			// Actual rows appear only once the activity has really started. Without an actual end,
			// the running duration is now minus the actual start. For example, a start 90000 ms
			// ago shows 90000 ms.
			if (activity.getActualStartTime() > 0) {
				createNormalRow(layout, R.string.activity_view_actual_start_date, SimpleDateUtil.formatShorterDateAndTime(this, activity.getActualStartTime()));
				if (activity.getActualEndTime() > 0) {
					createNormalRow(layout, R.string.activity_view_actual_end_date, SimpleDateUtil.formatShorterDateAndTime(this, activity.getActualEndTime()));
					createNormalRow(layout, R.string.activity_view_actual_duration, SimpleDateUtil.creationDurationString(activity.getActualEndTime() - activity.getActualStartTime(), this, true, false));
				}
				else {
					createNormalRow(layout, R.string.activity_view_actual_duration, SimpleDateUtil.creationDurationString(System.currentTimeMillis() - activity.getActualStartTime(), this, true, false));
				}
			}
			
			// The notes header is added even when there are no notes.
			createRow(this.getResources().getString(R.string.activity_view_notes), layout, true);
			List<ParcelableNote> notes = activity.getNotes();
			if (notes != null)
				for (ParcelableNote note : notes) {
					// Each note gets a header line made of a blank line, the user name, four
					// spaces and the date, followed by the note body as plain text.
					createRow("\n" + note.getUserName() + "    " + SimpleDateUtil.formatShorterDateAndTime(this, note.getDate()), layout, true);
					createRow(note.getNote(), layout, false);
				}
			
		}

	}
	
	@Override
	public void createActionMenu() {
		
		// Holds at most three items: one state button, then edit and delete. Slots left unused
		// stay null, and all three stay null when activity is null.
		actionMenuItems = new ActionMenuItem[3];
		
		int i = 0;
		if (activity != null) {
			// Handles a current or already started activity. Running (started, no end) gets stop;
			// finished (start and end) gets resume. A current activity with no actual start
			// matches neither inner branch and gets no state button.
			if (activity.isCurrentActivityFlag() || activity.getActualStartTime() > 0) {
				if (activity.getActualStartTime() > 0 && activity.getActualEndTime() <= 0) {
					actionMenuItems[i++] = new ActionMenuItem(this.getDrawableId("stop", R.drawable.stop),
						PrivateLabelConstantsBO.STOP.getName(),
						R.string.icon_text_stop, new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							// The id is read at click time from the field, not captured when the
							// menu was built.
							stopActivity(activity.getActivityId());
						}
	
					});					
				}
				else if (activity.getActualStartTime() > 0 && activity.getActualEndTime() > 0) {
					actionMenuItems[i++] = new ActionMenuItem(this.getDrawableId("resume", R.drawable.resume),
						PrivateLabelConstantsBO.RESUME.getName(),
						R.string.icon_text_resume, new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							resumeActivity(activity.getActivityId());
						}
	
					});					
				}
			}
			else if (!activity.isCurrentActivityFlag() &&
					activity.getActualStartTime() <= 0) {
				actionMenuItems[i++] = new ActionMenuItem(this.getDrawableId("start", R.drawable.start),
				PrivateLabelConstantsBO.START.getName(),
				R.string.icon_text_start, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Calls this class's no-argument overload, which posts a start query, not
					// Android's startActivity(Intent).
					startActivity();
				}

				});
				
			}
			actionMenuItems[i++] = new ActionMenuItem(this.getDrawableId("edit", R.drawable.edit),
				PrivateLabelConstantsBO.EDIT.getName(),
				R.string.icon_text_edit, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
	    			// Opens the add screen in edit mode with the current activity.
	    			Intent i = new Intent(ActivityViewActivity.this, ActivityAddActivity.class);
	    			i.putExtra("edit", true);
	    			i.putExtra("activity", activity);
			    	startActivity(i);
				}

			});
			actionMenuItems[i++] = new ActionMenuItem(this.getDrawableId("delete", R.drawable.delete),
				PrivateLabelConstantsBO.DELETE.getName(),
				R.string.icon_text_delete, new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					deleteActivity(activity.getActivityId());
				}
	
			});
		}

		super.createActionMenu();

	}
	
	/**
	 * Builds a label/value row. Zero widths with weights 0.4 and 0.6 split the row 40/60 whatever
	 * the text length.
	 */
	private void createNormalRow(TableLayout layout, int propId, String propValue) {
		
		TableRow row = new TableRow(this);
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 10, 2);
		row.setLayoutParams(layoutParams);

		TextView view = new TextView(this);
		TableRow.LayoutParams vLayoutParams = new TableRow.LayoutParams(
				0, TableRow.LayoutParams.WRAP_CONTENT, 0.4f);
		view.setLayoutParams(vLayoutParams);

		String text = this.getResources().getString(propId);
		view.setText(text);
		row.addView(view);
				
		view = new TextView(this);
		vLayoutParams = new TableRow.LayoutParams(0,
				TableRow.LayoutParams.WRAP_CONTENT, 0.6f);
		view.setLayoutParams(vLayoutParams);
		view.setText(propValue);
		row.addView(view);

		layout.addView(row);
		
	}
	
	/**
	 * Builds a single-cell row spanning the full width; title rows take the property header style.
	 */
	private void createRow(String text, TableLayout layout, boolean isTitle) {

		TableRow row = new TableRow(this);
		TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
				TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(2, 2, 10, 2);
		row.setLayoutParams(layoutParams);

		TextView view = new TextView(this);
		TableRow.LayoutParams vLayoutParams = new TableRow.LayoutParams(
				0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
		view.setLayoutParams(vLayoutParams);

		view.setText(text);
		if (isTitle)
			view.setTextAppearance(this, R.style.propertyHeaderAppearance);
		
		row.addView(view);

		layout.addView(row);
		
	}
	
    /**
     * Unlike stop, resume and delete, which send only the id under "objId", this sends the whole
     * activity object under "activity".
     */
    protected void startActivity() {
    	
	  	BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);
	  	query.addAttribute("activity", ActivityViewActivity.this.activity);
	  	
	  	BaseAsyncTask task = new BaseAsyncTask(ActivityViewActivity.this);
	  	task.execute(query);

    }
    
    protected void stopActivity(long activityId) {
    	
	  	BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STOP_ACTIVITY);
	  	query.addAttribute("objId", activityId);
	  	
	  	BaseAsyncTask task = new BaseAsyncTask(ActivityViewActivity.this);
	  	task.execute(query);

    }
    
    protected void resumeActivity(long activityId) {
    	
	  	BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_RESUME_ACTIVITY);
	  	query.addAttribute("objId", activityId);
	  	
	  	BaseAsyncTask task = new BaseAsyncTask(ActivityViewActivity.this);
	  	task.execute(query);

    }
    
    protected void deleteActivity(long activityId) {
    	
	  	BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ACTIVITY);
	  	query.addAttribute("objId", activityId);
	  	
	  	BaseAsyncTask task = new BaseAsyncTask(ActivityViewActivity.this);
	  	task.execute(query);

    }
	
}
