/*
 * Shows a form for adding a new task or editing an existing one, then sends the result to the
 * server side through BaseAsyncTask queries. createUI reads the intent extras: the known task
 * lists, the new-task flag, a target list id, the last assignee, category and status, or an
 * existing task. It then calls getData, and the form is only built when updateFields gets that
 * result. updateFields also handles the add, edit and delete results by going back to
 * TaskListActivity. The chosen date lives in dYear, dMonth and dDay, which the date dialog, its
 * listener and the save handler all read and write.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.AddTaskQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Calendar;
import java.util.List;

public class TaskActivity extends BaseActivity {
	
	/**
	 * Id passed to showDialog by the date field's click listener and matched in onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 3;

	private List<ParcelableRecipient> recipients = null;
	private List<ParcelableIdName> categories = null;
	private ParcelableTask task = null;
	private boolean newTaskFlag = false;
	/**
	 * List to preselect in the list spinner and to return to after an add; 0 means none.
	 */
	private long taskListId = 0;
	
	private EditText taskDescriptionText, taskCategoryNameText, taskListNameText, expDateText;
	private Spinner taskListSpinner, taskUserSpinner, taskCategorySpinner, taskStatus;
	private CheckBox taskListPrivate;
	private TableRow taskStatusRow, taskAssignedRow, taskListNameRow, taskListPrivateRow, taskCategoryNameRow;
	private TimePicker expDuration;
	/**
	 * Date parts in Calendar's form, with months counted from 0; dYear of 0 means no date has been
	 * loaded or picked yet.
	 */
	int dYear, dMonth, dDay = 0;
	
	private ParcelableSettings settings;
	
	private List<ParcelableTaskList> listOfTaskList; 
	/**
	 * Values remembered from the caller, used only in new-task mode to preselect the spinners; 0
	 * means none.
	 */
	private long lastAssignedTo = 0;
	private long lastCategoryId = 0;
	private int lastStatusId = 0;

	@Override
	protected void createUI() {

		layoutId = R.layout.task_edit;
		setContentView(layoutId);
		
		Bundle extras = this.getIntent().getExtras();
		
		listOfTaskList = extras.getParcelableArrayList("listOfTaskList");
		
		if(extras.containsKey("newTask")) {
			
			newTaskFlag = extras.getBoolean("newTask");
			
			if(extras.containsKey("taskListId")) {

				taskListId = extras.getLong("taskListId");
			}
			
			this.title = this.getResources().getString(R.string.add_task_title);
		}

		if(extras.containsKey("assignedTo")) {
			
			lastAssignedTo = extras.getLong("assignedTo");				
		}

		if(extras.containsKey("categoryId")) {
			
			lastCategoryId = extras.getLong("categoryId");				
		}

		if(extras.containsKey("statusId")) {
			
			lastStatusId = extras.getInt("statusId");				
		}
		
		// Read after the newTask block, so an edited task's list id and the edit title replace
		// anything set there.
		if(extras.containsKey("task")) {
			
			task = extras.getParcelable("task");
			
			taskListId = task.getTaskListId();
			
			this.title = this.getResources().getString(R.string.edit_task_title);
		}
	
		useNaturalOrientation = true;
		
		// Only starts the request; the views are bound and filled later, in updateFields, once the
		// add-task data result arrives.
		getData();
		
	}

	/**
	 * Sends a delete query for the given id; its result reaches updateFields, which calls
	 * updateDeleteTask.
	 */
	protected void deleteTask(long taskId) {

		BaseQueryRequestDTO nullQueryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_TASK);

		nullQueryDTO.addAttribute("objId", taskId);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);

		asyncTask.execute(nullQueryDTO);
	}	
	
	/**
	 * The list name and private flag go along with the task so that a new list can be created when
	 * the "new list" entry (id 0) is selected.
	 */
	protected void addTask(ParcelableTask task, String taskListName, boolean privateFlag) {

		BaseQueryRequestDTO nullQueryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_ADD_TASK);

		nullQueryDTO.addAttribute("task", task);
		nullQueryDTO.addAttribute("taskListName", taskListName);
		nullQueryDTO.addAttribute("privateFlag", privateFlag);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);

		asyncTask.execute(nullQueryDTO);
	}	
	
	protected void editTask(ParcelableTask task) {

		BaseQueryRequestDTO nullQueryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_EDIT_TASK);

		nullQueryDTO.addAttribute("task", task);
		
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);

		asyncTask.execute(nullQueryDTO);
	}	
	
	protected void updateAddTask() {
		
		Intent myIntent = new Intent(this, TaskListActivity.class);
		
		myIntent.putExtra("taskListId", taskListId);

		// With FLAG_ACTIVITY_CLEAR_TOP, a TaskListActivity already in the back stack is brought
		// forward and the activities above it, this form included, are finished, so Back does not
		// return to the form.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(myIntent);
	}

	protected void updateDeleteTask() {
		
		Intent myIntent = new Intent(this, TaskListActivity.class);
		
		// Returns to the list the edited task belongs to, taken from the task passed in the
		// extras.
		myIntent.putExtra("taskListId", task.getTaskListId());

		myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		startActivity(myIntent);
	}

	
	protected void getData() {

		BaseQueryRequestDTO nullQueryDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_ADD_TASK_DATA);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);

		asyncTask.execute(nullQueryDTO);
	}
	
	/**
	 * Android caches the dialog it creates for each id, so the initial date is read from dYear,
	 * dMonth and dDay only when the dialog is first shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		
	    switch (id) {
	        case DATE_DIALOG_ID:
	        {
	        	
	        	// No saved or picked date yet, so the picker opens on today.
	        	if(dYear == 0) {

	        		Calendar dateTime = Calendar.getInstance();
					
					dYear = dateTime.get(Calendar.YEAR); 
					dMonth = dateTime.get(Calendar.MONTH); 
					dDay = dateTime.get(Calendar.DAY_OF_MONTH);  
	        	}

	            return new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
	        }
	    }
	    
	    return super.onCreateDialog(id);
	}
	
    /**
     * Stores the picked date in the shared fields and shows it formatted; the save handler
     * rebuilds the timestamp from these fields, not from the text.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			      
			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;
			
			// getInstance gives the current moment, and set keeps its time of day; only the date
			// part is shown.
			Calendar dateTime = Calendar.getInstance();

			dateTime.set(dYear, dMonth, dDay);

			expDateText.setText(SimpleDateUtil.formatShortDate(TaskActivity.this, dateTime.getTimeInMillis()));
		}
	};
	
	@Override
	public void updateFields(BaseQueryResultsDTO queryResultDTO) {

		// Position in the status spinner to select; 0 is the "open" entry.
		int selectedSlot = 0;
		
		if(queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_TASK ||
				queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_TASK) {
			
			updateAddTask();
		}
		else if(queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_DELETE_TASK) {
			
			updateDeleteTask();
		}
		else {
			
			// Views are bound here, not in createUI, so these fields are null until the first data
			// result has arrived.
			taskDescriptionText = (EditText)findViewById(R.id.task_desc);
			taskListSpinner = (Spinner)findViewById(R.id.task_list_id);
			taskUserSpinner = (Spinner)findViewById(R.id.task_assigned_id);
			taskCategorySpinner = (Spinner)findViewById(R.id.task_category_id);
			taskStatus = (Spinner)findViewById(R.id.task_status);
			taskListNameRow = (TableRow)findViewById(R.id.new_task_list_name_row);
			taskListPrivateRow = (TableRow)findViewById(R.id.new_task_list_private_row);
			taskCategoryNameRow = (TableRow)findViewById(R.id.new_task_category_name_row);
			taskListNameText = (EditText)findViewById(R.id.new_task_list_name);
			taskCategoryNameText = (EditText)findViewById(R.id.new_task_category_name);
			taskListPrivate = (CheckBox)findViewById(R.id.new_task_private);
			taskStatusRow = (TableRow)findViewById(R.id.task_status_row);
			taskAssignedRow = (TableRow)findViewById(R.id.task_assigned_row);
			expDuration = (TimePicker)findViewById(R.id.task_edur);
			expDateText = (EditText)findViewById(R.id.task_exp_date);
			
			// The rows for a new list and a new category start hidden; the spinner listeners below
			// show them.
			taskListNameRow.setVisibility(View.GONE);
			taskListPrivateRow.setVisibility(View.GONE);
			taskCategoryNameRow.setVisibility(View.GONE);

			// show the expected duration in 24-hour format
			expDuration.setIs24HourView(true);
			
			// Only this result type carries recipients and categories; other types leave the
			// earlier values in place.
			if(queryResultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_ADD_TASK_DATA) {
			
				AddTaskQueryResultsDTO addTaskQueryResults = (AddTaskQueryResultsDTO)queryResultDTO;
			
				recipients = addTaskQueryResults.getRecipients();
				categories = addTaskQueryResults.getCategories();
			}

			// Position 0 is the "new list" entry with id 0, and each task list follows in the
			// given order, so the list at index n sits at position n+1.
			ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			AdapterItem addNewList = new AdapterItem(0, this.getResources().getString(R.string.new_task_list));
			spinnerArrayAdapter.add(addNewList);
		
			if(listOfTaskList != null && listOfTaskList.size() > 0) {
			
				for(ParcelableTaskList taskList:listOfTaskList) {
				
					AdapterItem adapterItem = new AdapterItem(taskList.getTaskListId(), taskList.getName());
					spinnerArrayAdapter.add(adapterItem);
				}
			}
			
			// Layout: "none" with id 0 at position 0, then the categories, then the id 1001 entry
			// that asks for a new name. With 3 categories that entry is at position 4.
			final ArrayAdapter<AdapterItem> categoryArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			categoryArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			AdapterItem none = new AdapterItem(0, this.getResources().getString(R.string.general_none));
			categoryArrayAdapter.add(none);
		
			if(categories != null) {
			
				for(ParcelableIdName category:categories) {
				
					AdapterItem adapterItem = new AdapterItem(category.getId(), category.getName());
					categoryArrayAdapter.add(adapterItem);
				}
			}

			AdapterItem newName = new AdapterItem(1001, this.getResources().getString(R.string.new_category_name));
			categoryArrayAdapter.add(newName);
		
			// Status ids in display order are 1, 3, 4, 5, 2, so ids map to positions 3→1, 4→2,
			// 5→3, 2→4, and anything else to 0.
			ArrayAdapter<AdapterItem> taskStatusArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			taskStatusArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			taskStatusArrayAdapter.add(new AdapterItem(1, this.getResources().getString(R.string.task_status_open)));
			taskStatusArrayAdapter.add(new AdapterItem(3, this.getResources().getString(R.string.task_status_acknowledged)));
			taskStatusArrayAdapter.add(new AdapterItem(4, this.getResources().getString(R.string.task_status_inprogress)));
			taskStatusArrayAdapter.add(new AdapterItem(5, this.getResources().getString(R.string.task_status_resolved)));
			taskStatusArrayAdapter.add(new AdapterItem(2, this.getResources().getString(R.string.task_status_completed)));
			
			// Only "not assigned" (id 0) and type-1 recipients are added, so positions here count
			// type-1 recipients only.
			ArrayAdapter<AdapterItem> taskUserArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			taskUserArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			AdapterItem adapterItem = new AdapterItem(0, this.getResources().getString(R.string.general_notassigned));
			taskUserArrayAdapter.add(adapterItem);
		
			if(recipients != null && recipients.size() > 0) {
			
				for(ParcelableRecipient recipient:recipients) {
				
					// only recipients of type 1 can be assigned
					if(recipient.getType() == 1) {
						
						adapterItem = new AdapterItem(recipient.getId(), recipient.getName());
						taskUserArrayAdapter.add(adapterItem);
					}
				}
			}
		
			Calendar dateTime = null;

			// Positions to preselect in the list, user and category spinners; 0 keeps the leading
			// entry.
			int i = 0;
			int j = 0;
			int k = 0;
						
			// Edit mode: fill the form from the existing task.
			if(newTaskFlag == false && task != null) {

				if(task.getExpectedDate() > 0) {
					
					dateTime = Calendar.getInstance();					
					dateTime.setTimeInMillis(task.getExpectedDate());
				}
				
				taskDescriptionText.setText(task.getDescription());

				// Splits the duration in milliseconds into hours and minutes; for example
				// 5,400,000 ms gives 1 hour, then 1,800,000 ms left, which is 30 minutes.
				int durHours = (int)task.getExpectedDuration() / (60*60*1000);
				int durMinutes = (int)(task.getExpectedDuration() - (durHours * (60*60*1000))) / (60*1000);
				
				expDuration.setCurrentHour(durHours);
				expDuration.setCurrentMinute(durMinutes);
				
				// map the task status to its position in the status spinner
			    switch(task.getStatus()) {

				    case 3:
				    	
				    	selectedSlot = 1;
				    	break;
				    	
				    case 4:
				    	
				    	selectedSlot = 2;
				    	break;

				    case 5:
				    	
				    	selectedSlot = 3;
				    	break;

				    case 2:
				    	
				    	selectedSlot = 4;
				    	break;

				    default:
				    	
				    	selectedSlot = 0;
			    }			
			    
			    // Starts at 1 to skip the "new list" entry and counts up for each list that does
			    // not match. With no match, i ends at size + 1, which the check before
			    // setSelection rejects. A private list hides the assignee row.
			    if(task.getTaskListId() > 0 && listOfTaskList != null && listOfTaskList.size() >0) {
					
					i=1;
					
					for(ParcelableTaskList taskList:listOfTaskList) {
					
						if(task.getTaskListId() == taskList.getTaskListId()) {

							if(taskList.isPrivateFlag() == true) {

								taskAssignedRow.setVisibility(View.GONE);															
							}
							else {

								taskAssignedRow.setVisibility(View.VISIBLE);															
							}
							
							break;
						}

						i++;
					}
			    }

			    // Counts only type-1 recipients, in step with the user adapter. For example, with
			    // types [1, 2, 1] and a match on the third, j is 2. With no match, j equals the
			    // adapter count and is not applied.
			    if(task.getAssignedTo() > 0 && recipients != null && recipients.size() > 0) {
					
					j=1;
					
					for(ParcelableRecipient recipient:recipients) {
					
						if(recipient.getType() == 1) {
						
							if(task.getAssignedTo() == recipient.getId()) {
							
								break;
							}

							j++;
						}
					}
			    }

			    // For example, category ids [7, 9, 12] and task category 9 give k = 2, which is
			    // the position of 9 after "none". With no match, k is size + 1, the "new category"
			    // position, which the k <= size check rejects.
			    if(task.getCategoryId() > 0 && categories != null && categories.size() > 0) {
					
					k=1;
					
					for(ParcelableIdName category:categories) {
					
						if(task.getCategoryId() == category.getId()) {
						
							break;
						}

						k++;
					}
			    }
	    	}
			else {
				
				// New-task mode: default to a one-hour duration and preselect from the caller's
				// list id and remembered values.
				if(newTaskFlag == true) {
								
					expDuration.setCurrentHour(1);
					expDuration.setCurrentMinute(0);
				    
				    // Same search as in edit mode, using the list id from the extras.
				    if(taskListId > 0) {
						
						i=1;
						for(ParcelableTaskList taskList:listOfTaskList) {
						
							if(taskListId == taskList.getTaskListId()) {

								if(taskList.isPrivateFlag() == true) {

									taskAssignedRow.setVisibility(View.GONE);															
								}
								else {

									taskAssignedRow.setVisibility(View.VISIBLE);															
								}
								
								break;
							}

							i++;
						}
				    }

				    if(lastAssignedTo > 0 && recipients != null && recipients.size() > 0) {
						
						j=1;
						
						for(ParcelableRecipient recipient:recipients) {
						
							if(recipient.getType() == 1) {
							
								if(lastAssignedTo == recipient.getId()) {
								
									break;
								}

								j++;
							}
						}
				    }

				    if(lastCategoryId > 0 && categories != null && categories.size() > 0) {
						
						k=1;
						
						for(ParcelableIdName category:categories) {
						
							if(lastCategoryId == category.getId()) {
							
								break;
							}

							k++;
						}
				    }
				    
					// Same status-to-position mapping as the switch in edit mode.
					if(lastStatusId > 0) {
				   		
						if(lastStatusId == 3) selectedSlot = 1;
						else if(lastStatusId == 4) selectedSlot = 2;
						else if(lastStatusId == 5) selectedSlot = 3;
						else if(lastStatusId == 2) selectedSlot = 4;
					}
				}			
			}
		
			StringBuilder expDate = new StringBuilder();
		
			// Set only in edit mode when the task has an expected date above 0. The date parts are
			// seeded so that the picker opens on that date and saving keeps it.
			if(dateTime != null) {
		
				expDate.append(SimpleDateUtil.formatShortDate(this, dateTime.getTimeInMillis()));
				dYear = dateTime.get(Calendar.YEAR); 
				dMonth = dateTime.get(Calendar.MONTH); 
				dDay = dateTime.get(Calendar.DAY_OF_MONTH);  
			}
		
			expDateText.setText(expDate.toString());
			expDateText.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
				
					showDialog(DATE_DIALOG_ID);
				}
			});
		
			taskListSpinner.setAdapter(spinnerArrayAdapter);
			// Skips an out-of-range position, which comes from a list id that was not found.
			if(i < spinnerArrayAdapter.getCount()) taskListSpinner.setSelection(i);
			
			// Picking position 0, the "new list" entry, shows the rows for the new list's name and
			// private flag.
			taskListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
					if(position == 0) {
						
						taskListNameRow.setVisibility(View.VISIBLE);
						taskListPrivateRow.setVisibility(View.VISIBLE);						
					}
					else {

						taskListNameRow.setVisibility(View.GONE);
						taskListPrivateRow.setVisibility(View.GONE);						
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// do nothing

				}
				
			});

			taskUserSpinner.setAdapter(taskUserArrayAdapter);
			// j equals the adapter count when the assignee was not found, and the check filters
			// that out.
			if(recipients != null && j < taskUserArrayAdapter.getCount()) taskUserSpinner.setSelection(j);
			
			taskStatus.setAdapter(taskStatusArrayAdapter);
			// selectedSlot is always between 0 and 4, within the five status entries.
			taskStatus.setSelection(selectedSlot);
			
			taskCategorySpinner.setAdapter(categoryArrayAdapter);
			// Using k <= size keeps the "new category" entry from being preselected.
			if(categories != null && k <= categories.size()) taskCategorySpinner.setSelection(k);
			
			taskCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
					// The new-category row is chosen by the 1001 id rather than by position,
					// because that entry's position depends on how many categories there are.
					if(categoryArrayAdapter.getItem(position).getId() == 1001) {
						
						taskCategoryNameRow.setVisibility(View.VISIBLE);						
					}
					else {

						taskCategoryNameRow.setVisibility(View.GONE);						
					}
					
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// do nothing

				}
				
			});
			
			// footer
			footerItems = new FooterItem[2];

			footerItems[0] = new FooterItem(this.getDrawableId("back_selector", R.drawable.back_selector), 
					R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
				
			int saveIcon = this.getDrawableId("save_selector", R.drawable.save_selector);
			int saveText = R.string.icon_text_save;

			if(newTaskFlag) {
				
				saveIcon = this.getDrawableId("add_selector", R.drawable.add_selector);
				saveText = R.string.icon_text_add;
			}				

			footerItems[1] = new FooterItem(saveIcon, saveText, new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					
					// Hides the soft keyboard before sending; this only happens when some view has
					// focus.
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if(getCurrentFocus() != null) imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				
					// This local task shadows the field; the original task is reached through
					// TaskActivity.this.task.
					ParcelableTask task = new ParcelableTask();
					
					String taskDesc = taskDescriptionText.getText().toString();
					AdapterItem adapterItem = (AdapterItem)taskListSpinner.getSelectedItem(); 

					if(adapterItem != null) {
						
						// Gets id 0 when the "new list" entry is selected; addTask then carries
						// the typed name and private flag.
						task.setTaskListId(adapterItem.getId());
					}
					
					adapterItem = (AdapterItem)taskUserSpinner.getSelectedItem(); 

					if(adapterItem != null) {
						
						task.setAssignedTo(adapterItem.getId());
					}

					adapterItem = (AdapterItem)taskCategorySpinner.getSelectedItem(); 

					if(adapterItem != null) {
						
						// The "new category" entry sends category id 0 together with the typed
						// name.
						if(adapterItem.getId() == 1001) {

							task.setCategoryId(0);
							task.setCategoryName(taskCategoryNameText.getText().toString());
						}
						else {
						
							task.setCategoryId(adapterItem.getId());
						}
					}

					task.setDescription(taskDesc);

					// Converts the picker back to milliseconds; 1 h 30 min gives 3,600,000 +
					// 1,800,000 = 5,400,000.
					task.setExpectedDuration((expDuration.getCurrentHour().intValue() * (60*60*1000)) + 
							( expDuration.getCurrentMinute().intValue() * (60*1000)));
					
					String expDateStr = expDateText.getText().toString();
					
					// An empty date field leaves the expected date unset on the new task.
					if(expDateStr != null && expDateStr.length() > 0) {
												
						Calendar dateTime = Calendar.getInstance();

						dateTime.set(dYear, dMonth, dDay);						
						// Stores noon on the chosen day; the seconds and milliseconds from
						// getInstance are kept.
						dateTime.set(Calendar.HOUR_OF_DAY, 12);
						dateTime.set(Calendar.MINUTE, 0);

						task.setExpectedDate(dateTime.getTime().getTime());
					}
					
					adapterItem = (AdapterItem)taskStatus.getSelectedItem(); 

					if(adapterItem != null) {
						
						// Status ids are the small values 1 to 5 from the status adapter, so the
						// narrowing cast keeps them unchanged.
						task.setStatus((int)adapterItem.getId());
					}
					
					// A description is required. Without one, a toast is shown and no query is
					// sent.
					if(taskDesc.length() > 0) {
						
						if(newTaskFlag == false) {
							
							task.setTaskId(TaskActivity.this.task.getTaskId());
							
							editTask(task);
						}
						else {

							String taskListName = taskListNameText.getText().toString();
							boolean privateFlag = taskListPrivate.isChecked();
						
							addTask(task, taskListName, privateFlag);
						}
					}
					else {
						
						Toast.makeText(getBaseContext(), 
								getResources().getString(R.string.task_invalid_input), Toast.LENGTH_SHORT).show();						
					}
				}
			});
			
			createFooter();
		}
	}
}
