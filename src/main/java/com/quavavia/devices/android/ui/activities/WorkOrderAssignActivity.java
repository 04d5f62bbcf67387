/*
 * Shows a screen for assigning a work order to users with a start date, time and duration, sends
 * the change as a work order update query, and returns the updated work order to the caller.
 * createUI reads the parcelable extras, starts a background recipient query and draws the assign
 * pane, which showAssignLayout fills from the activity or schedule. Tapping the assigned-user text
 * swaps to a check box pane built from the recipients, and its done button writes the selection
 * back into userIdListString and userNameString. Date, time and duration picks are held in fields
 * and read back by saveWorkOrderAssignement. Every query result comes back through
 * updateFields(BaseQueryResultsDTO), which finishes the screen once the update is stored.
 */
package com.quavavia.devices.android.ui.activities;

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
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quavavia.device.common.dto.EntityActionDTO;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableCustomActivityType;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWoAssign;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWoSchedule;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds two panes in one layout, the assign editor and the user picker, and shows one at a time by
 * switching their visibility.
 */
public class WorkOrderAssignActivity extends BaseActivity {
	
	public static final int UPDATE_TIMETRACKING_DIALOG_ID = 11;
	public static final int START_TIME_DIALOG_ID = 12;
	public static final int STOP_TIME_DIALOG_ID = 13;
	
	static final int STARTDATE_DIALOG_ID = 15;
	static final int STOPDATE_DIALOG_ID = 16;
	
	private CheckBox 			allCheckbox;
	private EditText			timePicker;
	private EditText 			datePicker;
    
    private Spinner durationHourSpinner;
    private Spinner durationMinuteSpinner;

	private Button saveButton;
	private Button cancelButton;
	private TableRow selectedUserListRow;
	private LinearLayout timeTrackingTableLayout;
	
	private int timeTrackingTransactionType=1;
	
	private EntityActionDTO currentEntityAction;
	private ParcelableActionItem actionItem;
	private ParcelableIdName user;
	private ParcelableWorkOrder workOrder;
	private ParcelableActivity activity;

    private ParcelableWoAssign woAssign;

    private ParcelableWoSchedule woSchedule;

	private boolean actionStart=false;
	
	
	
	private RelativeLayout userLayout;
	
	private CheckBox allUserCheck;
	private List<CheckBox> allUserCheckBoxList;
	
	private Button cancelUserButton;
	private Button doneButton;
	private TextView assignedToSpinner;
	
	/**
	 * Comma-separated ids of the chosen users: the done button builds it with a trailing comma
	 * (for example "12,34,"), updateAssignedUser writes a single id with no comma, and an empty
	 * string means not assigned; updateUserList splits it to pre-check rows and save passes it on
	 * as is.
	 */
	private String userIdListString;		
	private String userNameString;
    private LinearLayout userListlayout;

	/**
	 * Filled by createUserNameRow with one check box per user id, so rebuilding the list puts the
	 * new check boxes under the same ids; the done button reads it to collect the selection.
	 */
	private Map<Long,CheckBox> userCheckboxMap=new HashMap<Long,CheckBox>();
	private Map<Long,ParcelableIdName> userMap=new HashMap<Long,ParcelableIdName>();

	private RelativeLayout assignLayout;

    private RadioButton pickDateButton;
    private RadioButton pickNoDateButton;
	

    private static final int USER_TIME_TRACKING_CODE = 1956;

    private static final int BACKTO_REQUEST_CODE = 10;
	
		
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only the start time and start date ids are built here, from the current
		// startHour/startMinute and dYear/dMonth/dDay; the legacy managed dialog API reuses a
		// dialog after its first creation, so later openings keep the values they were created
		// with.
		switch (id) {
		// The last argument selects the 24-hour clock, matching the HH:mm text from getTimeString.
		case START_TIME_DIALOG_ID: return new TimePickerDialog(this, startTimeSetListener, startHour, startMinute,true);
		case STARTDATE_DIALOG_ID: 	return new DatePickerDialog(this, startDateSetListener, dYear, dMonth, dDay);
		default:
			return super.onCreateDialog(id);
		}
		
	}
	
	
	@Override
	public void createUI() {
		layoutId=R.layout.workorder_assign;
		setContentView(layoutId);
		title=getResources().getString(R.string.dispatch);

		// Every extra is optional and a missing one leaves its field null, but workOrder is
		// dereferenced without a check in updateAssignedUser and saveWorkOrderAssignement, so
		// callers need to supply it.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if(extras.containsKey("actionItem")){
				actionItem=(ParcelableActionItem)extras.getParcelable("actionItem");
			}
			if(extras.containsKey("user")){
				user=extras.getParcelable("user");
			}
			if(extras.containsKey("workOrder")){
				workOrder=extras.getParcelable("workOrder");
			}
			if(extras.containsKey("activity")){
				activity=extras.getParcelable("activity");
			}
			if(extras.containsKey("woAssign")){
				woAssign=extras.getParcelable("woAssign");
			}
			if(extras.containsKey("woSchedule")){
				woSchedule=extras.getParcelable("woSchedule");
			}
		}
		// The recipient query runs in the background; updateFields draws the screen now and only
		// the assigned user is refreshed when the result arrives.
		getAssignableUserList();
		updateFields();
	}
	
	/**
	 * Sends the recipient query with no progress dialog and with error processing turned off; a
	 * failed result is ignored by updateFields(BaseQueryResultsDTO), leaving assignableUserList
	 * null.
	 */
	protected void getAssignableUserList() {
		BaseQueryRequestDTO request=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		BaseAsyncTask asyncTask=new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.setShowProgressDialog(false);
		asyncTask.execute(request);
	}
	
	/**
	 * Builds the same update request as updateWorkOrderAssign.
	 */
	protected void updateWorkOrder(ParcelableWorkOrder workOrder) {
		BaseQueryRequestDTO request=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_ASSIGNMENT);
		request.addAttribute("workOrder", workOrder);
		
		BaseAsyncTask asyncTask=new BaseAsyncTask(this);
		asyncTask.execute(request);
	}

    private List<ParcelableCustomActivityType> customActivityTypeList;
    private List<ParcelableRecipient> assignableUserList;
	
	@Override
	public void updateFields(BaseQueryResultsDTO baseResultsDTO) {
		// A QUERY_NONE result only redraws the assign pane.
		if(baseResultsDTO.getQueryType()==QueryTypeEnum.QUERY_NONE){
			updateFields();
		}		
		else if(baseResultsDTO.getQueryType()==QueryTypeEnum.QUERY_UPDATE_WORKORDER_ASSIGNMENT){
			// The update answer carries the stored work order; it is returned to the caller under
			// "updatedWorkOrder" with RESULT_OK before the screen closes.
			ParcelableWorkOrder result=(ParcelableWorkOrder)((ObjectQueryResultsDTO)baseResultsDTO).getObj();
			Intent intent = new Intent();
			intent.putExtra("updatedWorkOrder",result);
			setResult(RESULT_OK,intent);
			finish();
		}
		else if (baseResultsDTO.getQueryType()==QueryTypeEnum.QUERY_GET_RECIPIENTS && baseResultsDTO.getStatus()== QueryResultStatusType.STATUS_SUCCESS ) {
            assignableUserList=((ListQueryResultsDTO) baseResultsDTO).getList();
            updateAssignedUser();
		}
		// Runs after every result, including the one that just called finish; the view is not
		// redrawn for the recipient result so that edits in progress stay.
		createActionMenu();
		if(baseResultsDTO.getQueryType()!=QueryTypeEnum.QUERY_GET_RECIPIENTS){
			updateFields();
		}
	}	
	
	
	/**
	 * Looks up the views again and redraws the assign view. It runs on create and after every
	 * query result except the recipient one, and each run resets the time, date and duration from
	 * the activity or schedule.
	 */
	public void updateFields(){


		assignLayout=((RelativeLayout)findViewById(R.id.assign_edit_layout));
		userLayout=((RelativeLayout)findViewById(R.id.assign_user_layout));
		
		datePicker=(EditText)findViewById(R.id.assigned_datepicker);
		timePicker=(EditText)findViewById(R.id.assigned_timepicker);
        durationHourSpinner=(Spinner)findViewById(R.id.assigned_duration_hour);
        durationMinuteSpinner=(Spinner)findViewById(R.id.assigned_duration_minute);
		
		assignedToSpinner=(TextView)findViewById(R.id.assigned_user_spinner);

		selectedUserListRow=(TableRow)findViewById(R.id.selected_user_list_row);
        userListlayout=(LinearLayout)findViewById(R.id.selected_user_list_layout);
		
		cancelButton=(Button)findViewById(R.id.assign_cancel);
		saveButton=(Button)findViewById(R.id.assign_save);
		
		
		cancelUserButton=(Button)findViewById(R.id.assign_user_cancel);
		doneButton=(Button)findViewById(R.id.assign_user_done);
		
		
		pickDateButton=(RadioButton)findViewById(R.id.pick_date);
		pickNoDateButton=(RadioButton)findViewById(R.id.pick_no_date);
		
		showAssignLayout();
	}
	
	/**
	 * Hides the editor, rebuilds the check box list from assignableUserList and userIdListString,
	 * and wires the done and cancel buttons for this showing.
	 */
	private void showUserLayout() {
		assignLayout.setVisibility(View.GONE);
		userLayout.setVisibility(View.VISIBLE);
		
		
		updateUserList(userListlayout);

		doneButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				List<Long> userIdList=new ArrayList<Long>();
				// Both strings are rebuilt from scratch out of the checked boxes in HashMap key
				// order, not screen order; for example users 12 and 34 checked give "12,34," and
				// their names joined by spaces, and none checked gives empty strings that
				// updateAssignedUser shows as not assigned.
				userIdListString="";
				userNameString="";
				if(userCheckboxMap!=null && userCheckboxMap.keySet().size()>0){
					for(long currentUserId:userCheckboxMap.keySet()){
						CheckBox currentCheckbox=userCheckboxMap.get(currentUserId);
						if(currentCheckbox.isChecked()){
							userIdListString+=currentUserId+",";
							ParcelableIdName currentUser=userMap.get(currentUserId);
							if(currentUser!=null){
								userNameString+=currentUser.getName()+" ";
							}
						}
					}
				}
				// Marks the selection as made by hand so updateAssignedUser stops reloading the
				// user from the activity or assignment.
				usersSelected=true;
				showAssignLayout();
			}
		});
		
		cancelUserButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns without touching the strings, so the earlier selection stays; the check
				// boxes keep their state until the list is rebuilt.
				showAssignLayout();
			}
		});
	}
	
	private void showAssignLayout() {
		assignLayout.setVisibility(View.VISIBLE);
		userLayout.setVisibility(View.GONE);
		
		
		
		
		// Index 0 holds hours and index 1 minutes; the pair from getHoursAndMinutes is copied only
		// when it has exactly two entries.
		int[] durationHoursMinutes=new int[2];
        if(activity!=null){
            long duration=activity.getDuration();
            int[] durationHoursAndMinutes= SimpleDateUtil.getHoursAndMinutes(duration);

            if(durationHoursAndMinutes!=null && durationHoursAndMinutes.length==2){
                durationHoursMinutes[0]=durationHoursAndMinutes[0];
                durationHoursMinutes[1]=durationHoursAndMinutes[1];
            }
        }
        // default to one hour when no duration is known
        if(durationHoursMinutes[0]==0 && durationHoursMinutes[1]==0){
            durationHoursMinutes[0]=1;
        }

        int selectedHour=0;

        ArrayAdapter<AdapterItem> durationHourAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        durationHourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The hour spinner offers 0 to 22 and the minute spinner 0 to 59, each item keeping its
        // number as id; a duration of 90 minutes selects hour 1 and minute 30.
        for(int c=0;c<23;c++){
            String text=""+(c<10?"0":"")+c;
            AdapterItem adapterItem=new AdapterItem(c,text);
            durationHourAdapter.add(adapterItem);
            if(durationHoursMinutes[0]==c){
                selectedHour=c;
            }
        }
        durationHourSpinner.setAdapter(durationHourAdapter);
        durationHourSpinner.setSelection(selectedHour);

        // Picks the dated option only when neither radio button is checked, so a redraw keeps the
        // user's earlier choice.
        if(!pickDateButton.isChecked() && !pickNoDateButton.isChecked()){
            pickDateButton.setChecked(true);
        }

        int selectedMinute=0;
        ArrayAdapter<AdapterItem> durationMinuteAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
        durationMinuteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for(int c=0;c<60;c++){

            String text=""+(c<10?"0":"")+c;
            AdapterItem adapterItem=new AdapterItem(c,text);
            durationMinuteAdapter.add(adapterItem);
            if(durationHoursMinutes[1]==c){
                selectedMinute=c;
            }

        }
        durationMinuteSpinner.setAdapter(durationMinuteAdapter);
        durationMinuteSpinner.setSelection(selectedMinute);

		
		
		Calendar c = Calendar.getInstance();


        // The activity's start time wins over the schedule date; with neither, or with a value of
        // zero or less, the pickers show the current date and time.
        long startTime=0;
        if(activity!=null){
            startTime=activity.getStartTime();
        }else if(woSchedule!=null){
            startTime=woSchedule.getScheduleDate();
        }

		StringBuilder builder = new StringBuilder();
		Date scheduledDate;
        if(startTime>0){
        	c.setTimeInMillis(startTime);
            scheduledDate=new Date(startTime);
        } else {
            scheduledDate=new Date();
        }

		startHour = c.get(Calendar.HOUR_OF_DAY);
		startMinute = c.get(Calendar.MINUTE);
		
		builder.append(getTimeString(startHour,startMinute));
		
		timePicker.setText(builder.toString());
		timePicker.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(START_TIME_DIALOG_ID);
			}
		});
		
		// The picker fields hold the Calendar month, which counts from 0, as DatePickerDialog
		// expects.
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(scheduledDate);
        String dateString=""+ SimpleDateUtil.formatShortDate(this,calendar.getTimeInMillis());

        dYear   = calendar.get(Calendar.YEAR);
        dMonth  = calendar.get(Calendar.MONTH);
        dDay    = calendar.get(Calendar.DAY_OF_MONTH);

        // The two radio buttons are kept mutually exclusive by hand: checking one clears the
        // other.
        pickNoDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pickNoDateButton.isChecked()){
                    pickDateButton.setChecked(false);
                }
            }
        });

        pickDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pickDateButton.isChecked()){
                    pickNoDateButton.setChecked(false);
                }
            }
        });


		datePicker.setText(dateString+"");
		datePicker.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(STARTDATE_DIALOG_ID);
			}
		});		
		
		
		// Refreshes the assigned-user label before the buttons are wired, so each redraw shows the
		// current selection.
		updateAssignedUser();
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveWorkOrderAssignement();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		
	}

	int dYear;
	int dMonth;
	int dDay;
    boolean usersSelected =false;

	/**
	 * Stores the picked day for save and shows it in short date format; monthOfYear counts from 0
	 * like Calendar.
	 */
	private DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			dYear = year; dMonth = monthOfYear; dDay = dayOfMonth;
			
			Calendar calendar=Calendar.getInstance();
			// Only the date parts are set, so the rest of the calendar keeps the current clock
			// time; only the formatted date is used here.
			calendar.set(dYear, dMonth, dDay);
			datePicker.setText(SimpleDateUtil.formatShortDate(WorkOrderAssignActivity.this,calendar.getTimeInMillis()));
		}
	};
	

	private int startHour=0;
	private int startMinute=0;
	private int stopMinute=0;
	private int stopHour=0;
	
	/**
	 * Stores the picked time in startHour/startMinute, which save applies to the start date, and
	 * shows it as HH:mm.
	 */
	private TimePickerDialog.OnTimeSetListener startTimeSetListener =
	        new TimePickerDialog.OnTimeSetListener() {
	            public void onTimeSet(TimePicker view, int hour, int minute) {
	            	startHour=hour;
	            	startMinute=minute;
	            	timePicker.setText(getTimeString(startHour,startMinute));
	            }
	        };
	
	/**
	 * Builds a replacement activity for the work order from the current picks and sends it; the
	 * answer returns through updateFields(BaseQueryResultsDTO), which closes the screen.
	 */
	public void saveWorkOrderAssignement(){


        long activityId;

        // The id comes from the activity first, then the assignment, then the schedule, and is 0
        // when none was passed; the activity may have been filled by updateAssignedUser from the
        // work order.
        if(activity!=null){
            activityId=activity.getActivityId();
        } else if(woAssign!=null){
            activityId=woAssign.getWoAssignId();
        } else if(woSchedule!=null){
            activityId=woSchedule.getWoScheduleId();
        } else {
            activityId=0;
        }

        ParcelableActivity replaceActivity=new ParcelableActivity();
        replaceActivity.setWorkOrderId(workOrder.getWorkOrderId());
        if(userIdListString!=null){
            replaceActivity.setUserIdListString(userIdListString);
        }


        // With the no-date option checked, neither start nor end time is set and only the user
        // list and id are sent.
        if(!pickNoDateButton.isChecked()){
            Calendar calendar=Calendar.getInstance();
            String dateString=datePicker.getText().toString();
            boolean dateSet=false;
            // The day comes from dYear/dMonth/dDay whenever the date field shows any text; the
            // start time is sent only in that case.
            if(dateString!=null && dateString.length()>0){
                dateSet=true;
                Log.e("MobiDebug"," dDay "+dDay);
                calendar.set(dYear,dMonth,dDay);
            }

            String timeString=timePicker.getText().toString();
            // A non-empty time field puts startHour and startMinute onto the calendar; seconds and
            // milliseconds stay at the current clock values.
            if(timeString!=null && timeString.length()>0){
                calendar.set(Calendar.HOUR_OF_DAY,startHour);
                calendar.set(Calendar.MINUTE,startMinute);
                Log.e("MobiDebug"," startHour "+startHour+" startMinute "+startMinute+" date "+calendar.getTime());
            }

            if(dateSet){
                replaceActivity.setStartTime(calendar.getTimeInMillis());
            }

            String durationString="";
            long durationMillis=0;
            // Each spinner item's id is its number: hour 1 and minute 30 give 3600000 + 1800000 =
            // 5400000 ms.
            AdapterItem selectedItem=(AdapterItem)durationHourSpinner.getSelectedItem();
            if(selectedItem!=null){
                durationString=""+selectedItem.getId();
                durationMillis+=selectedItem.getId()*3600*1000L;
            }
            selectedItem=(AdapterItem)durationMinuteSpinner.getSelectedItem();
            if(selectedItem!=null){
                durationString+=":"+selectedItem.getId();
                durationMillis+=selectedItem.getId()*60*1000L;
            }
            // The end time is the calendar time plus the duration, so a 09:00 start with 1:30 ends
            // at 10:30; a duration of 0:00 leaves the end time unset.
            if(durationMillis>0){
                replaceActivity.setEndTime(calendar.getTimeInMillis() + durationMillis);
            }
        }

        Log.e("MobiDebug","Replace activity Id "+activityId);
        replaceActivity.setActivityId(activityId);
        // The replacement travels inside the work order as its new activity, and the whole work
        // order is sent in the update query.
        workOrder.setNewActivity(replaceActivity);
        updateWorkOrderAssign(workOrder);
	}
	
	/**
	 * Does nothing until the recipient list has arrived; otherwise it clears the pane and adds one
	 * row per recipient, checking those whose id is in userIdListString.
	 */
	private void updateUserList(LinearLayout userListlayout) {
		updateTitleText(getResources().getString(R.string.select_users));
		MobiWorkAndroidApplication application=(MobiWorkAndroidApplication)getApplication();
        if(assignableUserList!=null){
            userListlayout.removeAllViews();


            allUserCheck=(CheckBox)findViewById(R.id.check_users_all);
            allUserCheckBoxList=new ArrayList<CheckBox>();


            // Splitting "12,34," gives "12" and "34", since a trailing empty piece is dropped; any
            // piece that StringUtil.getLongValue does not read as a positive number is skipped.
            String[] userIdListStrings=userIdListString.split(",");
            Set<Long> selectedUserIdList=new HashSet<Long>();

            if(userIdListStrings!=null){
                for (String userIdString : userIdListStrings) {
                    long userId=StringUtil.getLongValue(userIdString,0L);
                    if(userId>0){
                        selectedUserIdList.add(userId);
                    }
                }
            }

            // Each recipient is copied into a ParcelableIdName and stored in userMap so the done
            // button can look up names by id.
            for (ParcelableRecipient nextAssignableUser:assignableUserList) {
                ParcelableIdName user = new ParcelableIdName();
                user.setId(nextAssignableUser.getId());
                user.setName(nextAssignableUser.getName());
                userMap.put(user.getId(),user);
                createUserNameRow(user, selectedUserIdList.contains(user.getId()), userListlayout);
            }


            // Checking this box clears every row check box and sets the selection to not assigned
            // at once, without pressing done; unchecking it changes nothing.
            allUserCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(allUserCheck.isChecked()){
                        if(allUserCheckBoxList!=null){
                            for(CheckBox nextCheckbox:allUserCheckBoxList){
                                nextCheckbox.setChecked(false);
                            }
                        }
                        userIdListString="";
                        userNameString=getResources().getString(R.string.not_assigned);
                        usersSelected=true;
                    }
                }
            });

        }
			
	}

	/**
	 * Inflates one row without attaching it, shows the name, pre-checks it when selected, and
	 * registers the check box by user id and in allUserCheckBoxList before adding the row to the
	 * list.
	 */
	public void createUserNameRow(ParcelableIdName user,boolean selected,LinearLayout userListlayout){
		Log.e("MobiDebug", "user name row "+user.getName());
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View userLayout = inflater.inflate(R.layout.assign_user_row, userListlayout, false);
		TextView userName=(TextView)userLayout.findViewById(R.id.crew_name);
		CheckBox userCheckBox=(CheckBox)userLayout.findViewById(R.id.crew_check_all);
		userName.setText(user.getName());
		
		if(selected){
			userCheckBox.setChecked(true);
		}
		
		userCheckboxMap.put(user.getId(), userCheckBox);
		if(allUserCheckBoxList!=null){
			allUserCheckBoxList.add(userCheckBox);
		}
		userListlayout.addView(userLayout);
		
	}
	
	
	/**
	 * Fills any context menu on this screen from the project_tt_context_menu resource.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.project_tt_context_menu, menu);
    }

	/**
	 * Works out the assigned user and writes it into the label, which opens the user pane when
	 * tapped.
	 */
	public void updateAssignedUser() {
		MobiWorkAndroidApplication application=(MobiWorkAndroidApplication)getApplication();
		// Only runs while nothing was chosen by hand and no ids are held.
		if(!usersSelected && (userIdListString==null || userIdListString.isEmpty())){
            if(activity == null){
                // Falls back to the work order's active activity for the signed-in user and keeps
                // it in the activity field, which then drives save's id and the next redraw's
                // start time and duration.
                activity= workOrder.getActiveActivityForUser(application.getUserId_2());
            }

            long userId=0;

            if(activity!=null){
                userId=activity.getUserId();
                userNameString=activity.getUserName();
            }else if(woAssign!=null){
                userId=woAssign.getUserId();
                userNameString=woAssign.getUserName();
            }

            // A positive user id becomes the single-id selection; otherwise the selection is
            // cleared and shown as not assigned.
            if(userId>0){
                userIdListString=""+userId;
            }else{
                userIdListString="";
                userNameString=getResources().getString(R.string.not_assigned);
            }



		}
        // An empty name from the activity, the assignment or an empty selection is shown as not
        // assigned.
        if(userNameString == null || userNameString.isEmpty()){
            userNameString=getResources().getString(R.string.not_assigned);
        }
        // The name is underlined across its whole length so the label reads as a link.
        SpannableString  content = new SpannableString(userNameString);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        assignedToSpinner.setText(content);
        assignedToSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserLayout();
            }
        });
	}
	
	private void refresh() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent rIntent) {
		// A RESULT_OK answer to BACKTO_REQUEST_CODE calls refresh; other request codes and results
		// are ignored.
		switch (requestCode) {
		case BACKTO_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				refresh();
			}
		break;
		}
		
	}
	
	
	private void updateWorkOrderAssign(ParcelableWorkOrder workOrder) {
		BaseQueryRequestDTO request=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_ASSIGNMENT);
		request.addAttribute("workOrder", workOrder);
		
		BaseAsyncTask asyncTask=new BaseAsyncTask(this);
		asyncTask.execute(request);
	}
	
	
	/**
	 * Reads both location providers and shows at most one prompt: the GPS provider is checked
	 * first, and the network provider (held in gpsOn) only when GPS is on.
	 */
	public void checkGpsAndNetworkSettings(){
	    
	    ContentResolver contentResolver = getContentResolver();
	      
	    boolean gpsOn = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.NETWORK_PROVIDER);  
	                
	    boolean satellitesOn = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);  
	    if(!satellitesOn){
	    	showEnableGpsDialog(getResources().getString(R.string.enable_gps_dialog_title), getResources().getString(R.string.enable_gps_dialog_text));
	    }else if(!gpsOn){
	    	showEnableGpsDialog(getResources().getString(R.string.enable_network_dialog_title), getResources().getString(R.string.enable_network_dialog_text));
	    }
	    
	}
	
	/**
	 * Shows a prompt whose OK button opens the system location settings; touching outside does not
	 * dismiss it.
	 */
	public void showEnableGpsDialog(String title, String text){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setTitle(title);  
		builder.setMessage(text);  
		  
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {  
		public void onClick(DialogInterface dialog, int which) {  
		   Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
		   startActivity(intent);  
		}  
		});  

		Dialog alertDialog = builder.create();  
		alertDialog.setCanceledOnTouchOutside(false);  
		alertDialog.show();
	}


	/**
	 * Menu opens the slide menu if it is hidden; back closes the slide menu, then the action menu,
	 * and finishes only when neither is shown. Other keys reach the superclass, but true is
	 * returned for every key.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		if ((keyCode == KeyEvent.KEYCODE_MENU)){
			if(slidemenu!=null && !slidemenu.isMenuIsShown()){
				slidemenu.show();
			}
		}else if((keyCode == KeyEvent.KEYCODE_BACK)) {
			if(slidemenu!=null && slidemenu.isMenuIsShown()){
				slidemenu.hide();
			}else if(actionSlidingMenu!=null && actionSlidingMenu.isMenuIsShown()){
				actionSlidingMenu.hide();
			}else{
				finish();
			}
		}else {
			super.onKeyUp(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Pads hour and minute to two digits: 9 and 5 give "09:05", 14 and 30 give "14:30".
	 */
	private String getTimeString(int hour,int minute){
		StringBuilder builder = new StringBuilder();
		if (hour <= 9) {
			builder.append("0");
		}
		builder.append(hour);
		builder.append(":");
		if (minute <= 9) {
			builder.append("0");
		}
		builder.append(minute);
		return builder.toString();
	}
	
}
