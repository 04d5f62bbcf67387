/*
 * Shows one user's time tracking for the current day and lets them start, stop and resume
 * activities. Data requests run through BaseAsyncTask, and their results come back through
 * updateFields(BaseQueryResultsDTO), which acts on the query type. The all-activity result is
 * split by recalibrateActivityList into the started activities, which updateList shows with total
 * and billable durations. The add view from displayAddView lists planned activities plus one entry
 * per custom type. Taps store the chosen item in a field and open a dialog whose buttons change
 * the local lists at once, then send a QUERY_CHANGE_ACTIVITY_STATUS request whose result reloads
 * the schedule.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCurrentActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TimeTrackingActivity extends BaseActivity {
	/**
	 * The view references below are looked up in updateFields(), so they stay null until createUI
	 * has run it.
	 */
	private LinearLayout userNameLayout;
	private TextView userNameText;
	private TextView dateText;
	private ListView ttScheduleList;
	private ListView completedListView;
	
	private TextView noCurrentActivity;
	private TextView noCurrentActvityText;
	private RelativeLayout completedJobListLayout;
	private LinearLayout noCurrentActivityLayout;
	private LinearLayout noCurrentActivityTextLayout;
	private LinearLayout timeTrackingLayout;
	private RelativeLayout addTimeTrackingLayout;
	private Button cancelButton;
	

	/**
	 * Day's activities from the last QUERY_GET_ALL_ACTIVITY_LIST result; an empty or null result
	 * leaves the previous list in place, so it stays null if no load has returned data yet.
	 */
	private List<ParcelableActivity> allActivityList;
	/**
	 * Activities with an actual start time, rebuilt by recalibrateActivityList and appended to by
	 * startCustomActivity; updateList builds its rows and totals from this list.
	 */
	private List<ParcelableActivity> completedActivityList;
	/**
	 * Running activity, set either by recalibrateActivityList or by current-activity and shift
	 * results; resumeActivity gives it an end time before resuming another one.
	 */
	private ParcelableActivity currentActivity;
	/**
	 * Custom activity types sorted by list order; updateList searches it to decide billability and
	 * displayAddView turns each entry into a startable item.
	 */
	private List<ParcelableCustomActivityType> customActivityTypeList;
	/**
	 * Ids of custom types whose isBillable() is false, added to each time custom type data
	 * arrives; the shown code only adds to it.
	 */
	private Set<Long> nonBillableIdSet = new HashSet<Long>();
	
	private TextView totalHoursText;
	private LinearLayout totalHoursLayout;
	private LinearLayout billableHoursLayout;
	private TextView billableHoursText;
	/**
	 * Custom type picked in the add view; prepareAddActivityDialog and its start button read it
	 * when startActivityType is 3.
	 */
	private ParcelableCustomActivityType startCustomActivity;
	
	/**
	 * Ids passed to showDialog; onCreateDialog and onPrepareDialog switch on them to choose which
	 * prepare method fills the shared dialog layout.
	 */
	private static final int START_ACTIVITY_DIALOG_ID = 23;
	private static final int ADD_ACTIVITY_DIALOG_ID = 24;
	/**
	 * Request code for TimeTrackingTabActivity; onActivityResult reloads the schedule only when
	 * this code comes back with RESULT_OK.
	 */
	private static final int BACKTO_REQUEST_CODE = 43;
	/**
	 * Row tapped in the completed list, read by prepareStartActivityDialog and by its start button
	 * when the dialog is shown.
	 */
	private ParcelableActivity selectedActivity;
	/**
	 * Planned activity tapped in the add view. Its name matches the Activity method
	 * startActivity(Intent), but calls such as startActivity(intent) still resolve to the method
	 * because Java keeps fields and methods apart.
	 */
	private ParcelableActivity startActivity;
	/**
	 * Chosen kind in the add view: -1 until a tap, 0 for a planned activity, 3 for a custom type;
	 * for any other value the add dialog fills in nothing and its start button does nothing but
	 * dismiss.
	 */
	private int startActivityType = -1;
	/**
	 * True while the add view is visible, so onKeyUp turns Back into a return to the list instead
	 * of leaving the screen.
	 */
	private boolean showingStartActivity = false;
	
	 @Override
    public void createUI() {
		 // layoutId and title are fields used by BaseActivity.
		 layoutId = R.layout.time_tracking;
		 setContentView(layoutId);
		 title = this.getResources().getString(R.string.time_tracking_title);
		 // Custom types are asked for from cache and the schedule fresh. updateFields() then binds
		 // the views and draws the empty list, and the list-drawing code in the result handling
		 // needs those bound views.
		 getCustomActivityData();
		 getTimeTrackingSchedule(false);
		 updateFields();
	}
	
	/**
	 * Splits allActivityList into the started activities (actual start time above zero) and the
	 * one still running (actual end time zero or below). allActivityList must be non-null here or the
	 * loop throws NullPointerException. An end time of exactly zero also makes an activity
	 * current in this method.
	 */
	private void recalibrateActivityList(){
		// A fresh list is built on every call, so rows added only to the old list, such as those
		// from startCustomActivity, are dropped unless they are also in allActivityList.
		completedActivityList = new ArrayList<ParcelableActivity>();
		currentActivity = null;
		Calendar cal = Calendar.getInstance();
		
		cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),0,0);
		boolean flag = false;
		for(ParcelableActivity pa : allActivityList){
			if(pa.getActualStartTime()>0){
				completedActivityList.add(pa);
				// A started activity without an end time is both listed and taken as current; if
				// several qualify, the last one in list order becomes currentActivity.
				if(pa.getActualEndTime()<=0){
					currentActivity = pa;
				}
				
			}else{
				if(!flag){
					flag = true;
					
				} 
			}
		}
		if(completedActivityList!=null && completedActivityList.size()>0){
			// Newest start first: activities started at 9:00 and 10:00 are shown with the 10:00
			// one on top.
			Collections.sort(completedActivityList,new Comparator<ParcelableActivity>(){

				@Override
				public int compare(ParcelableActivity activity1,
						ParcelableActivity activity2) {
					if(activity1!=null && activity2!=null){
						if(activity1.getActualStartTime() >= activity2.getActualStartTime())
							return -1;
						else
							return 1;
					}else
						return 0;
					
				}});
		}
	
		
	
	}
	@Override
	public void createActionMenu(){
		// Puts the add icon in the title bar; updateList calls this again so the icon that
		// displayAddView hides comes back.
		ImageView iconStatus = null;
		iconStatus = (ImageView)findViewById(R.id.icon_status);
		if(iconStatus!=null){
	 		iconStatus.setVisibility(ImageView.VISIBLE);
	 		iconStatus.setImageDrawable(this.getResources().getDrawable(R.drawable.add));
	 		iconStatus.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				displayAddView();
			}
	 			
	 		});
	 	}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		// Each branch casts the result to the DTO type that its query returns: a list DTO for list
		// queries and an object DTO for single-object queries.
		if(queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_NONE){
			updateFields();
		}else if(queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_GET_ALL_ACTIVITY_LIST){
			ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO)queryResultsDTO;
			List list = listQueryResultsDTO.getList();
			// An empty or null list leaves the previous activities in place, but updateList below
			// still redraws the screen.
			if(list != null && list.size()>0){
				allActivityList = list;
				recalibrateActivityList();
			}
			updateList();
			// Opened for a checklist item: the activities are shown, so the item and its result go back with the OK.
			if (getIntent().hasExtra("checkListItem")) {
				setResult(RESULT_OK, new Intent().putExtras(getIntent()));
			}
		}else if(queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS){
			//refresh the list
			refresh();
			
		}else if(queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA){
				// The list is stored even when null, so customActivityTypeList can become null
				// here and later readers check for that.
				ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO)queryResultsDTO;
				List list = listQueryResultsDTO.getList();
				customActivityTypeList = list;
				if(list != null){
					// Ascending list order: types with order 5 and 2 end up as 2 then 5; equal
					// orders and null entries compare as equal.
					Collections.sort(customActivityTypeList,new Comparator<ParcelableCustomActivityType>(){

						@Override
						public int compare(ParcelableCustomActivityType type1,
								ParcelableCustomActivityType type2) {
							if(type1!=null && type2!=null){
								if(type1.getListOrder()>type2.getListOrder())
									return 1;
								else if(type1.getListOrder()<type2.getListOrder())
									return -1;
								else
									return 0;
							}else
								return 0;
						}});
					//set all the non-billable ids into a set for later reference
					for(ParcelableCustomActivityType type : customActivityTypeList){
						if(!type.isBillable())
							nonBillableIdSet.add(type.getId());
					}
				}
			
		}else if(queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_CURRENT_ACTIVITY || 
					queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_START_SHIFT || queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_STOP_SHIFT){
			// Current-activity and shift results only replace currentActivity; the list on screen
			// is not redrawn here.
			ObjectQueryResultsDTO objQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
			ParcelableCurrentActivity pca = (ParcelableCurrentActivity)objQueryResultsDTO.getObj();
			if(pca!=null){
				currentActivity = pca.getCurrentActivity();
			}
		}else if (queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_START_ACTIVITY ||
				queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_RESUME_ACTIVITY){
			ObjectQueryResultsDTO objQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
			if(objQueryResultsDTO!=null){
				ParcelableActivity pca = (ParcelableActivity)objQueryResultsDTO.getObj();
				// Type 1 with a work order id opens that work order, passing a new
				// ParcelableWorkOrder that carries only the id plus the workOrderDirty flag; type
				// 2 with a task id opens the task; anything else goes to the home screen.
				if(pca.getActivityTypeId()==1 && pca.getWorkOrderId()>0){
					ParcelableWorkOrder pwo = new ParcelableWorkOrder();
					pwo.setWorkOrderId(pca.getWorkOrderId());
					Intent intent = new Intent(this, WorkOrderActivity.class);
					intent.putExtra("workOrderDirty", true);
					intent.putExtra("workOrder", pwo);
					
					startActivity(intent);
				}else if(pca.getActivityTypeId()==2 && pca.getTaskId()>0){
					ParcelableTask task = new ParcelableTask();
					task.setTaskId(pca.getTaskId());
					Intent intent = new Intent(this, TaskViewActivity.class);
					intent.putExtra("task", task);
					startActivity(intent);
				}else{
					startActivity(this.getHomeIntent());
				}
			}
		}else if(queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_STOP_ACTIVITY){
			// A stop result triggers a full schedule reload, just as a status-change result does.
			ObjectQueryResultsDTO objQueryResultsDTO = (ObjectQueryResultsDTO)queryResultsDTO;
			if(objQueryResultsDTO!=null){
				refresh();
			}
		}
		
	}
	
	/**
	 * Fills the start/stop dialog from selectedActivity. It runs both when the dialog is first
	 * built and before each later show, because Android reuses a dialog created through
	 * showDialog.
	 */
	private void prepareStartActivityDialog(final Dialog dialog){
		TextView typeField = (TextView)dialog.findViewById(R.id.start_timetracking_type);
		TextView descriptionField = (TextView)dialog.findViewById(R.id.start_timetracking_desc);
		TextView addressField = (TextView)dialog.findViewById(R.id.start_timetracking_address);
		TableRow addressRow = (TableRow)dialog.findViewById(R.id.start_tt_address_row);
		Button cancelButton = (Button)dialog.findViewById(R.id.start_timetracking_cancel);
		Button startButton = (Button)dialog.findViewById(R.id.start_timetracking_start);
		final EditText noteField = (EditText)dialog.findViewById(R.id.start_timetracking_note);
		final TableRow noteRow = (TableRow)dialog.findViewById(R.id.start_timetracking_note_row);
		
		// Default label, kept only when no row is selected.
		typeField.setText(this.getResources().getString(R.string.start_activity_type_completed));
		if(selectedActivity!=null){
			// The label says resume for an ended activity that is not flagged as current, and stop
			// otherwise; the button further down decides by end time alone.
			if(!selectedActivity.isCurrentActivityFlag() && selectedActivity.getActualEndTime()>0)
				typeField.setText(this.getResources().getString(R.string.start_activity_type_resume));
			else
				typeField.setText(this.getResources().getString(R.string.start_activity_type_stop));
			
			StringBuilder builder = new StringBuilder();
			builder.append(selectedActivity.getShortTitleText(this));
			builder.append("\n");
			builder.append(this.getResources().getString(R.string.planned_text)+" : "+selectedActivity.getPlannedDateText(this)+" "+selectedActivity.getTimeText(this));
			builder.append("\n");
			builder.append(this.getResources().getString(R.string.actual_text)+" : "+selectedActivity.getActualTimeText(this)+" ");
			// The actual rounded duration is shown in parentheses after the actual time text.
			builder.append("(").append(SimpleDateUtil.creationDurationString(selectedActivity.getActualDurationRounded(),this,true,false)).append(")");
			ParcelableNote pnote = null;
			// Only the first note of the activity is shown for editing.
			if(selectedActivity.getNotes()!=null && selectedActivity.getNotes().size()>0)
				pnote = selectedActivity.getNotes().get(0);
			if(pnote != null){
				noteField.setText(pnote.getNote());
			}else{
				// The text is cleared because the dialog is reused, and otherwise the previous
				// activity's note would remain.
				noteField.setHint(this.getResources().getString(R.string.add_note_hint));
				noteField.setText("");
			}
			descriptionField.setText(builder.toString());
			
			// The address is underlined and tappable to open directions; with no address the row
			// is hidden and its text cleared.
			if(selectedActivity.getAddress() != null){
				SpannableString content = new SpannableString(selectedActivity.getAddress().getAddress(true));
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0); 
				addressField.setText(content);
				addressRow.setVisibility(TableRow.VISIBLE);
				addressField.setOnClickListener(new View.OnClickListener(){
	
					@Override
					public void onClick(View v) {
						showDirections(selectedActivity);
					}
					
				});
			}else{
				addressRow.setVisibility(TableRow.GONE);
				addressField.setText("");
			}
			// An ended activity can only be resumed; one that has not ended can only be stopped.
			if(selectedActivity.getActualEndTime() > 0)
				startButton.setText(this.getResources().getString(R.string.start_timetracking_resume));
			else
				startButton.setText(this.getResources().getString(R.string.start_timetracking_stop));
		}
		startButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The typed note is stored on the activity before the call, so it is part of the
				// status request that the call sends.
				if(selectedActivity!=null){
					if(noteField!=null){
						String note = noteField.getText().toString();
						selectedActivity.setNoteToBeAdded(note);
					}
					// End time above zero sends a resume (statusType 3); otherwise a stop
					// (statusType 2).
					if(selectedActivity.getActualEndTime() > 0)
						resumeActivity(selectedActivity);
					else
						stopActivity(selectedActivity);
					}
				// The dialog closes even when nothing was selected.
				dialog.dismiss();
			}
			
		});
		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
	}
	
	/**
	 * Opens a maps directions URL for the activity's address, or shows a toast when the activity
	 * has no address object.
	 */
	public void showDirections(ParcelableActivity parcelableActivity){
		if(parcelableActivity.getAddress()!=null){
			String addressParam = null;
			// Coordinates are used unless both are exactly 0; latitude 40.7 and longitude -74.0
			// give daddr=40.7,-74.0, otherwise the URL-encoded address text is sent.
			if(parcelableActivity.getAddress().getLatitude()!=0 || parcelableActivity.getAddress().getLongitude()!=0){
				addressParam = parcelableActivity.getAddress().getLatitude()+","+parcelableActivity.getAddress().getLongitude();
			}else{
				addressParam = Uri.encode(parcelableActivity.getAddress().getAddress());
			}
			if(addressParam!=null){
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, 
						  Uri.parse("http://maps.google.com/maps?daddr="+addressParam));   

				startActivity(mapIntent);
			}else{
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this)
								.setTitle(this.getResources().getString(R.string.directions_to_no_address_title))
								.setMessage(this.getResources().getString(R.string.directions_to_no_address))
								.setNegativeButton(R.string.general_cancel, null);
								alertDialog.show();
			}
		}else{
			Toast.makeText(this, this.getResources().getString(R.string.directions_to_no_address), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Fills the same dialog layout for a choice made in the add view, with startActivityType
	 * deciding between a planned activity and a custom type.
	 */
	private void prepareAddActivityDialog(final Dialog dialog){
		final TextView typeField = (TextView)dialog.findViewById(R.id.start_timetracking_type);
		TextView descriptionField = (TextView)dialog.findViewById(R.id.start_timetracking_desc);
		TextView addressField = (TextView)dialog.findViewById(R.id.start_timetracking_address);
		final EditText noteField = (EditText)dialog.findViewById(R.id.start_timetracking_note);
		TableRow noteRow = (TableRow)dialog.findViewById(R.id.start_timetracking_note_row);
		TableRow addressRow = (TableRow)dialog.findViewById(R.id.start_tt_address_row);
		Button cancelButton = (Button)dialog.findViewById(R.id.start_timetracking_cancel);
		Button startButton = (Button)dialog.findViewById(R.id.start_timetracking_start);
		
		// Planned activity: the description holds its time and short title, and the address and
		// note are handled as in the start/stop dialog.
		if(startActivityType == 0){
			typeField.setText(this.getResources().getString(R.string.start_activity_type_0));
			if(startActivity!=null){
				descriptionField.setText(startActivity.getTimeText(this)+"\n"+startActivity.getShortTitleText(this)+"\n");
				if(startActivity.getAddress()!=null){
					addressField.setVisibility(View.VISIBLE);
					SpannableString content = new SpannableString(startActivity.getAddress().getAddress(true));
					content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
					addressField.setText(content);
					addressRow.setVisibility(TableRow.VISIBLE);
					addressField.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showDirections(startActivity);
						}
					});
				}else{
					addressRow.setVisibility(TableRow.GONE);
					addressField.setVisibility(View.GONE);
					addressField.setText("");
				}
				ParcelableNote pnote = null;
				if(startActivity.getNotes()!=null && startActivity.getNotes().size()>0)
					pnote = startActivity.getNotes().get(0);
				if(pnote != null){
					noteField.setText(pnote.getNote());
				}else{
					noteField.setHint(this.getResources().getString(R.string.add_note_hint));
					noteField.setText("");
				}
				// A planned activity that has already started is offered as resume; otherwise as
				// start.
				if(startActivity.getActualStartTime()>0)
					startButton.setText(this.getResources().getString(R.string.start_timetracking_resume));
				else
					startButton.setText(this.getResources().getString(R.string.start_timetracking_start));
			}
		}else if(startActivityType == 3){
			typeField.setText(this.getResources().getString(R.string.start_activity_type_3));
			if(startCustomActivity!=null){
				descriptionField.setText(startCustomActivity.getName());
				addressRow.setVisibility(TableRow.GONE);
				addressField.setVisibility(View.GONE);
				addressField.setText("");
				startButton.setText(this.getResources().getString(R.string.start_timetracking_start));
				noteField.setHint(this.getResources().getString(R.string.add_note_hint));
				noteField.setText("");
			}
		}
		startButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// A planned activity is resumed only when it has both a start and an end time; in
				// every other case, including started but not ended, it is started as planned.
				if(startActivityType == 0){
					if(startActivity!=null){
						
						if(noteField!=null){
							String note = noteField.getText().toString();
							startActivity.setNoteToBeAdded(note);
						}
						if(startActivity.getActualStartTime()>0 && startActivity.getActualEndTime()>0){
							resumeActivity(startActivity);
						}else{
							startPlannedActivity(startActivity);
							updateList();
						}
					}
				}else if(startActivityType == 3){
					typeField.setText(TimeTrackingActivity.this.getResources().getString(R.string.start_activity_type_3));
					if(startCustomActivity!=null){
						String note = null;
						if(noteField!=null){
							note = noteField.getText().toString();
						}
						// note stays null if the note field is missing.
						startCustomActivity(startCustomActivity.getId(),startCustomActivity.getName(),note);
						updateList();
					}
				}
				dialog.dismiss();
			}
			
		});
		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
	}
	
	
	/**
	 * Builds a new type 3 activity for the chosen custom type, shows it at once by adding it to
	 * completedActivityList, then sends a start request (statusType 1).
	 */
	private void startCustomActivity(long id, String name, String note) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
		ParcelableActivity pActivity = new ParcelableActivity();
		pActivity.setActivityTypeId(3);
		pActivity.setCustomActivityTypeId(id);
		pActivity.setCustomActivityTypeName(name);
		pActivity.setStartTime(System.currentTimeMillis());
		pActivity.setNoteToBeAdded(note);
		// Planned end is one hour after now: 3600*1000 = 3,600,000 ms. Each
		// System.currentTimeMillis() call reads the clock again, so the three times can differ by
		// a few ms.
		pActivity.setEndTime(System.currentTimeMillis()+3600*1000);
		pActivity.setActualStartTime(System.currentTimeMillis());
		
		queryRequestDTO.addAttribute("activity", pActivity);
		pActivity.setCurrentActivityFlag(true);
		// If the completed list does not exist yet, the new activity is only sent in the request
		// and not shown.
		if(completedActivityList!=null)
			completedActivityList.add(pActivity);
		updateList();
		
		queryRequestDTO.addAttribute("statusType", 1);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(new BaseQueryRequestDTO[]{queryRequestDTO});
		
	}
	
	
	/**
	 * Android calls this before every display of a managed dialog, so reshowing picks up the
	 * selection made since the last show.
	 */
	@Override
    protected void onPrepareDialog(int id, Dialog dialog){
		switch(id){
			case START_ACTIVITY_DIALOG_ID:
				prepareStartActivityDialog(dialog);
				break;
			case ADD_ACTIVITY_DIALOG_ID:
				prepareAddActivityDialog(dialog);
				break;
			default:
				super.onPrepareDialog(id, dialog);
				break;
		}
	}
	
	/**
	 * Builds a managed dialog once per id; both ids use the same layout and differ only in the
	 * prepare method they run.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		Display d;
		int dialogWidth;
		int dialogHeight;
		switch(id) {
        	case START_ACTIVITY_DIALOG_ID:
    			dialog = new Dialog(this,R.style.searchDlgTheme);
    			dialog.setContentView(R.layout.start_timetracking_dialog);
    			d = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	            dialogWidth = d.getWidth();
	            dialogHeight = d.getHeight();
	            // Dialog size is a fraction of the display: on 720x1280 it is 720*6/7 = 617 wide
	            // and 1280*3/5 = 768 high, using integer division.
	            dialog.getWindow().setLayout(dialogWidth*6/7, dialogHeight*3/5);
	            prepareStartActivityDialog(dialog);
        		
	            break;
        	case ADD_ACTIVITY_DIALOG_ID:
        		dialog = new Dialog(this,R.style.searchDlgTheme);
    			dialog.setContentView(R.layout.start_timetracking_dialog);
	            d = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	            dialogWidth = d.getWidth();
	            dialogHeight = d.getHeight();
	            dialog.getWindow().setLayout(dialogWidth*6/7, dialogHeight*3/5);
	            prepareAddActivityDialog(dialog);
        		
	            break;
        	default:
        		 dialog = super.onCreateDialog(id);
        		 break;
		}
		return dialog;
	}
	
	/**
	 * Returns to the main view from the add view, re-adds the action icon, and rebuilds the list
	 * and totals from completedActivityList.
	 */
	private void updateList(){
		updateTitleText(this.getResources().getString(R.string.tt_title));
		createActionMenu();
		showingStartActivity = false;
		addTimeTrackingLayout.setVisibility(View.GONE);
		timeTrackingLayout.setVisibility(View.VISIBLE);
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)this.getApplication();
		userNameText.setText(application.getUserName());
		dateText.setText(SimpleDateUtil.formatShortDate(this, System.currentTimeMillis()));
		
		
		if(completedActivityList!=null && completedActivityList.size()>0){
			completedJobListLayout.setVisibility(RelativeLayout.VISIBLE);
			// A new adapter is made on every call, so the rows always match the current list.
			final TimetrackingListAdapter listAdapter = new TimetrackingListAdapter(completedActivityList, this);
			completedListView.setVisibility(View.VISIBLE);
			completedListView.setAdapter(listAdapter);
			registerForContextMenu(completedListView);
			completedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View currentView,
						int position, long id) {
					ParcelableActivity clickedActivity = listAdapter.getItem(position);
					if(clickedActivity!=null){
						// The tapped row is saved for prepareStartActivityDialog before the dialog
						// is shown.
						selectedActivity = clickedActivity;
						showDialog(START_ACTIVITY_DIALOG_ID);
					}
				}
			});
			//update totals
			long totalTime = 0;
			// Totals add the rounded actual duration of every started activity. Custom types count
			// as billable unless a matching type is found with isBillable() false. Example: a 2 h
			// work order plus 30 min of a non-billable custom type gives 2 h 30 min total and 2 h
			// billable.
			long billableTime = 0;
			boolean flag = false;
			for(ParcelableActivity pa : completedActivityList){
				if(pa.getActualStartTime()>0){
					// A started activity without an end means something is running, which hides
					// the no-current-activity text.
					if(pa.getActualEndTime()<=0){
						flag = true;
					}
					//find if this activity should be billable
					long time = pa.getActualDurationRounded();
					totalTime = totalTime + time;
					
					if(pa.getActivityTypeId()==3){
						ParcelableCustomActivityType pcat =null;
						if(customActivityTypeList!=null){
							for(ParcelableCustomActivityType type: customActivityTypeList){
								if(type.getId()==pa.getCustomActivityTypeId()){
									pcat = type;
									break;
								}
							}
						}
						// An activity whose custom type id has no match in customActivityTypeList,
						// or whose type list is not loaded, is counted as billable.
						if(pcat==null || pcat.isBillable()){
							billableTime = billableTime + time;
						}
					}else{
						//every other type is billable
						billableTime = billableTime + time;
					}
				}
					
			}
			
			if(flag == false)
				noCurrentActivityTextLayout.setVisibility(LinearLayout.VISIBLE);
			else
				noCurrentActivityTextLayout.setVisibility(LinearLayout.GONE);
			totalHoursText.setText(SimpleDateUtil.creationDurationString(totalTime,this,true,false));
			billableHoursText.setText(SimpleDateUtil.creationDurationString(billableTime,this,true,false));
			noCurrentActivityLayout.setVisibility(LinearLayout.GONE);
		}else{
			// With no started activities, the list and totals give way to the no-current-activity
			// layout.
			completedJobListLayout.setVisibility(RelativeLayout.GONE);
			completedListView.setVisibility(View.GONE);
			noCurrentActivityLayout.setVisibility(LinearLayout.VISIBLE);
			noCurrentActivityTextLayout.setVisibility(LinearLayout.GONE);
		}
		
	}
	
	/**
	 * Swaps to the add view and lists what can be started: planned activities from allActivityList
	 * plus one built entry for each custom type.
	 */
	private void displayAddView(){
		
		updateTitleText(this.getResources().getString(R.string.tt_start_activity_title));
		ImageView iconStatus = (ImageView) findViewById(R.id.icon_status);
		showingStartActivity = true;
		if(iconStatus!=null){
			iconStatus.setVisibility(View.GONE);
		}
		timeTrackingLayout.setVisibility(View.GONE);
		addTimeTrackingLayout.setVisibility(View.VISIBLE);
		// Cancel returns to the main list view and resets showingStartActivity through updateList.
		cancelButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				updateList();
				
			}
			
		});
		
		// Built again on every call from allActivityList and customActivityTypeList, so changes to
		// either are picked up the next time the view opens.
		List<ParcelableActivity> activityList = new ArrayList<ParcelableActivity>();
		Set<Long> workOrderIdSet = new HashSet<Long>();
		
		if(allActivityList!=null && allActivityList.size()>0){
			List<ParcelableActivity> allDaysActivities = new ArrayList<ParcelableActivity>();
			for(ParcelableActivity pa : allActivityList){
				if(pa.isPlanned())
					activityList.add(pa);
			}
		}
		
		if(customActivityTypeList!=null){
			for(ParcelableCustomActivityType type : customActivityTypeList){
				// Custom-type entries carry type 3 and the type's id and name, and the click
				// handler below recognizes them by that type 3.
				ParcelableActivity activity = new ParcelableActivity();
				activity.setActivityTypeId(3);
				activity.setCustomActivityTypeId(type.getId());
				activity.setCustomActivityTypeName(type.getName());
				activityList.add(activity);
			}
		}
		// Sorted by actual start time, newest first, using the same ordering as the completed
		// list.
		Collections.sort(activityList, new Comparator<ParcelableActivity>(){

			@Override
			public int compare(ParcelableActivity activity1,
					ParcelableActivity activity2) {
				if(activity1!= null && activity2!=null){
					if(activity1.getActualStartTime()> activity2.getActualStartTime())
						return -1;
					else
						return 1;
				}else
					return 0;
			}
			
		});

		final TimetrackingScheduleListAdapter pListAdapter = new TimetrackingScheduleListAdapter(activityList, this);
		ttScheduleList.setAdapter(pListAdapter);
	
		ttScheduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View currentView,
					int position, long id) {
				ParcelableActivity clickedActivity = pListAdapter.getItem(position);
				if(clickedActivity!=null){
					// Items with a positive activity id are planned activities (type 0); type 3
					// items are custom types; any other item does nothing on tap.
					if(clickedActivity.getActivityId()>0){
						startActivity = clickedActivity;
						startActivityType = 0;
					
						showDialog(ADD_ACTIVITY_DIALOG_ID);
					}else if(clickedActivity.getActivityTypeId()==3){
						ParcelableCustomActivityType type = new ParcelableCustomActivityType();
						type.setId(clickedActivity.getCustomActivityTypeId());
						type.setName(clickedActivity.getCustomActivityTypeName());
						startCustomActivity = type;
						startActivityType = 3;
						showDialog(ADD_ACTIVITY_DIALOG_ID);
					}
					
				}
			}
		});
		
	}
	 
	 /**
	  * Binds every view field, builds the refresh and start footer items, then draws the list; the
	  * other view methods need these fields bound.
	  */
	 private void updateFields(){
		 userNameLayout = (LinearLayout)findViewById(R.id.user_name_layout);
		 userNameText = (TextView)findViewById(R.id.user_name_text);
		 dateText = (TextView)findViewById(R.id.date_text);
		 
		 completedListView = (ListView)findViewById(R.id.completed_job_list);
		 noCurrentActivityLayout = (LinearLayout)findViewById(R.id.no_current_activity_layout);
		 noCurrentActivity = (TextView)findViewById(R.id.no_current_activity);
		 completedJobListLayout = (RelativeLayout)findViewById(R.id.completed_job_list_layout);
		 billableHoursText = (TextView)findViewById(R.id.billable_total_hours_text);
		 billableHoursLayout = (LinearLayout)findViewById(R.id.billable_total_hours_layout);
		 totalHoursLayout = (LinearLayout)findViewById(R.id.total_hours_layout);
		 totalHoursText = (TextView)findViewById(R.id.total_hours_text);
		 
		 timeTrackingLayout = (LinearLayout)findViewById(R.id.time_tracking_layout);
		
		 addTimeTrackingLayout = (RelativeLayout)findViewById(R.id.add_time_tracking_layout);
		 ttScheduleList = (ListView)findViewById(R.id.tt_schedule_list);
		 cancelButton = (Button)findViewById(R.id.tt_cancel_button);
		 
		 noCurrentActvityText = (TextView)findViewById(R.id.no_current_activity_text);
		 noCurrentActivityTextLayout = (LinearLayout)findViewById(R.id.no_current_activity_text_layout);
		 footerItems = new FooterItem[3];
		 FooterItem item = new FooterItem(R.drawable.refresh,PrivateLabelConstantsBO.REFRESH.getName(),R.string.icon_text_refresh,new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The current activity and the schedule are both reloaded.
					getCurrentActivity();
					getTimeTrackingSchedule(false);
				}
				
			});
			footerItems[0] = item;
			item = new FooterItem(R.drawable.start,PrivateLabelConstantsBO.START.getName(),R.string.icon_text_start,new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// The start footer opens TimeTrackingTabActivity, and a RESULT_OK return
					// reloads the schedule through onActivityResult.
					Intent intent = new Intent(TimeTrackingActivity.this, TimeTrackingTabActivity.class);
					startActivityForResult(intent, BACKTO_REQUEST_CODE);
				}
				
			});
			footerItems[1] = item;
			// The footer is installed before updateList draws the list.
			this.createActionMenuWithFooterItems();
			updateList();
		 
	 }
	 
	 /**
	  * Always a non-cached reload with the progress dialog shown.
	  */
	 private void refresh(){
		 getTimeTrackingSchedule(false);
	 }
	 
	 
	/**
	 * Asks for the activity list of the current day; the result arrives in
	 * updateFields(BaseQueryResultsDTO) under QUERY_GET_ALL_ACTIVITY_LIST.
	 */
	public void getTimeTrackingSchedule(boolean cache){
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ALL_ACTIVITY_LIST);
		queryRequestDTO.addAttribute("cache", cache);
		// The date is sent as the current time in milliseconds written as a decimal string.
		String fromDate = ""+System.currentTimeMillis();
		
		queryRequestDTO.addAttribute("date", fromDate);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		// A progress dialog is shown only for a non-cached load; errors are not handled by the
		// task in either case.
		if(!cache)
			baseAsyncTask.setShowProgressDialog(true);
		else
			baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(new BaseQueryRequestDTO[]{queryRequestDTO});
		
	}
	/**
	 * Marks the activity started and current before recalibrating, so it moves into the completed
	 * list and shows as running before the server answers; the request uses statusType 1.
	 */
	private void startPlannedActivity(ParcelableActivity activity){
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
		
		queryRequestDTO.addAttribute("activity", activity);
		// The activity object is already attached to the request, and the start time and flag are
		// set on that same object before execute runs.
		activity.setActualStartTime(System.currentTimeMillis());
		activity.setCurrentActivityFlag(true);
		recalibrateActivityList();
		updateList();
		queryRequestDTO.addAttribute("statusType", 1);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(new BaseQueryRequestDTO[]{queryRequestDTO});
		
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)this.getApplication();
		// The location check runs only when the application setting asks for it on task start.
		if(application!=null && application.isCheckGpsNetworkOnStartTask())
			checkGpsAndNetworkSettings();
		
	}
	
	/**
	 * Sets the end time and clears the current flag locally, then recalibrates, so the activity is
	 * shown as stopped before the stop request (statusType 2) is sent.
	 */
	protected void stopActivity(ParcelableActivity activity){
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
		queryRequestDTO.addAttribute("statusType", 2);
		queryRequestDTO.addAttribute("activity", activity);
		activity.setActualEndTime(System.currentTimeMillis());
		activity.setCurrentActivityFlag(false);
		recalibrateActivityList();
		updateList();
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(new BaseQueryRequestDTO[]{queryRequestDTO});
		
	}
	
	/**
	 * Sends the resume request (statusType 3) first, then locally ends whatever activity is
	 * current. The resumed activity itself is not changed here, so it keeps its end time until the
	 * status result triggers a reload.
	 */
	protected void resumeActivity(ParcelableActivity activity){
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
		queryRequestDTO.addAttribute("statusType", 3);
		queryRequestDTO.addAttribute("activity", activity);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(new BaseQueryRequestDTO[]{queryRequestDTO});
		//stop any current activity
		if(currentActivity!=null){
			// Giving the old current activity an end time means the recalibration below no longer
			// treats it as running.
			currentActivity.setActualEndTime(System.currentTimeMillis());
			currentActivity.setCurrentActivityFlag(false);
		}
		recalibrateActivityList();
		updateList();
		MobiWorkAndroidApplication application = (MobiWorkAndroidApplication)this.getApplication();
		if(application!=null && application.isCheckGpsNetworkOnStartTask())
			checkGpsAndNetworkSettings();
	}
	
	/**
	 * Quiet request with no progress dialog or error handling; its result only replaces
	 * currentActivity.
	 */
	private void getCurrentActivity(){
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CURRENT_ACTIVITY);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(new BaseQueryRequestDTO[]{queryRequestDTO});
	}
	
	/**
	 * Only a RESULT_OK return from the start screen triggers a reload; other results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode==BACKTO_REQUEST_CODE && resultCode==RESULT_OK)
			refresh();
	}
	
	/**
	 * Custom types are taken from cache without a progress dialog; the result sorts them and fills
	 * nonBillableIdSet.
	 */
	private void getCustomActivityData(){
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ACTIVITY_DATA);
		queryRequestDTO.addAttribute("cache", true);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(new BaseQueryRequestDTO[]{queryRequestDTO});
	}
	
	/**
	 * GPS is checked first, so at most one dialog appears; with both providers on, nothing is
	 * shown.
	 */
	public void checkGpsAndNetworkSettings(){
		ContentResolver contentResolver = getContentResolver();
		boolean networkOn = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.NETWORK_PROVIDER);		
		boolean gpsOn = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);
		if(!gpsOn){
			//alert to go settings and turn only the GPS option on
			String title  = this.getResources().getString(R.string.enable_gps_dialog_title);
			String message = this.getResources().getString(R.string.enable_gps_dialog_text);
			showEnableGpsDialog(title,message);
		}else if(!networkOn){
			//alert to go settings and only have the Wireless based one on
			String title  = this.getResources().getString(R.string.enable_network_dialog_title);
			String message = this.getResources().getString(R.string.enable_network_dialog_text);
			showEnableGpsDialog(title,message);
		}
	}
	
	

	/**
	 * OK opens the system location settings screen; the dialog has no other button.
	 */
	public void showEnableGpsDialog(String title, String message){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(title);
		alert.setMessage(message);
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
				startActivity(intent);
				
			}
			
		});
		Dialog dialog = alert.create();
		// A touch outside the dialog does not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * Back in the add view returns to the list; otherwise the event goes to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (showingStartActivity) {
				updateList();
			} else {
				super.onKeyUp(keyCode, event);
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
		// True is returned in every case, and the superclass result is ignored.
		return true;
	}
}
