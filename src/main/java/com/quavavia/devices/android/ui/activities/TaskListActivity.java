/*
 * Shows the tasks of one task list in a drag-to-reorder list and lets the user switch lists,
 * search, reorder, open, edit, delete and change the status of tasks. Every server call is a
 * BaseQueryRequestDTO run by a BaseAsyncTask. Each result comes back through updateFields, which
 * branches on its query type. At start, createUI asks for the task lists and settings; that result
 * fills the list spinner, whose selection calls updateTaskList, which sends a search; the search
 * result sets taskList and updateTasks rebuilds the adapter. The handlers share
 * selectedTaskListId, taskList, settings and listOfTaskList, so their values depend on which
 * results have already arrived.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskSearch;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.footer.FooterUtil;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.AddTaskQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.TaskListSettingsResultsDTO;
import com.quavavia.devices.android.widget.TouchListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TaskListActivity extends BaseActivity {
	/**
	 * Id of the list the user is on; 0 or below means none chosen yet. It is set from the intent
	 * extra, the saved last list, the first list, or the list returned by a search.
	 */
	private long selectedTaskListId = 0;
	/**
	 * List whose tasks are on screen; replaced by each QUERY_SEARCH_TASK or QUERY_GET_TASKLIST
	 * result and null until the first one arrives.
	 */
	private ParcelableTaskList taskList = null;
	private TouchListView listView;
	private TaskListAdapter adapter = null;
	/**
	 * Gates the save-or-discard prompt in checkForPrioritiesChanged and the item click; cleared
	 * after a priority save result or when the user answers no.
	 */
	private boolean prioritiesChanged = false;
	/**
	 * Remembers across the async save whether the activity should finish once processTaskListSave
	 * receives the result.
	 */
	private boolean exit = false;
	private ParcelableSettings settings = null;
	/**
	 * Replaced by every QUERY_GET_TASKLIST_AND_SETTINGS result and passed to every activity
	 * started from here.
	 */
	ArrayList<ParcelableTaskList> listOfTaskList = null;

	/**
	 * Filled with categoryList by QUERY_GET_ADD_TASK_DATA; when null, the search dialog falls back
	 * to the current taskList's own user and category lists.
	 */
	private List<ParcelableRecipient> recipientList = null;
	private List<ParcelableIdName> categoryList = null;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int SEARCH_DIALOG_ID = 5;
	/**
	 * Set true by list loads and search results, and nothing in this class sets it back to false,
	 * so after the first load updateTaskList always sends a search instead of only rebuilding from
	 * taskList.
	 */
	private boolean updateTaskList = false;

	/**
	 * Reorders by renumbering priorities. Example: positions 0..4 with priorities 1..5, drag from
	 * 1 to 3: the moved task takes priority 4, positions 2 and 3 drop from 3,4 to 2,3, and sort()
	 * places the moved task in the drop slot. The whole list is then sent for saving.
	 */
	private TouchListView.DropListener onDrop = new TouchListView.DropListener() {
		public void drop(int from, int to) {
			ParcelableTask taskFrom = adapter.getItem(from);
			ParcelableTask taskTo = adapter.getItem(to);
			// Read taskTo's priority before the loops, because the loops then shift that same task
			// by one.
			taskFrom.setPriority(taskTo.getPriority());

			// Moving down: every task between the old and new slot, the target included, moves up
			// one priority.
			if (from < to) {
				for (int index = from + 1; index <= to; index++) {
					ParcelableTask task = adapter.getItem(index);
					task.setPriority(task.getPriority() - 1);
				}
			}
			// Moving up: every task from the target up to just above the old slot moves down one
			// priority.
			if (from > to) {
				for (int index = to; index < from; index++) {
					ParcelableTask task = adapter.getItem(index);
					task.setPriority(task.getPriority() + 1);
				}
			}
			// Sort before notifying so the view redraws in the new priority order; the save result
			// is handled in processTaskListSave.
			adapter.sort();
			adapter.notifyDataSetChanged();
			updateTaskPriorities(taskList);
		}
	};

	/**
	 * Removal gestures are ignored; registered together with onDrop in updateTasks.
	 */
	private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {
		public void remove(int which) {
			// Do nothing
		}
	};

	/**
	 * The search dialog opens only after this round trip: the QUERY_GET_ADD_TASK_DATA result
	 * stores recipients and categories and then calls showDialog.
	 */
	protected void getCategoryRecipientData() {
		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ADD_TASK_DATA);

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryObj);
	}

	/**
	 * Reads the optional taskListId extra before starting the load, so a list chosen by the caller
	 * wins over the saved last list when updateFields resolves the selection.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.tasks;
		title = getResources().getString(R.string.tasks_title);

		setContentView(layoutId);
		
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("taskListId")) {
        	selectedTaskListId = extras.getLong("taskListId");
        }       

		getTaskListAndSettings();
	}

	/**
	 * Loads task lists and settings without task details; also used by the refresh action to
	 * rebuild everything from scratch.
	 */
	public void getTaskListAndSettings() {
		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASKLIST_AND_SETTINGS);

		queryObj.addAttribute("taskDetails", false);

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryObj);
	}

	/**
	 * The parameter is stored in the field first so the "yes" path can finish after the save
	 * result arrives. "No" discards the flag and finishes at once if asked; with no pending
	 * changes it only finishes when exit is true.
	 */
	private void checkForPrioritiesChanged(boolean exit) {
		this.exit = exit;
		if (prioritiesChanged) {
			AlertDialog dlg = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.save_changes)
					.setMessage(R.string.save_changes_message)
					.setPositiveButton(R.string.general_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									updateTaskPriorities(taskList);
								}
							})
					.setNegativeButton(R.string.general_no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									prioritiesChanged = false;
									if (exit) {
										finish();
									}
								}
							}).create();
			dlg.show();

		} else {
			if (exit) {
				finish();
			}
		}
	}

	/**
	 * Resolves which list to show, then either searches or rebuilds. An id of 0 or below falls
	 * back to the saved last list. If it is still 0 or below while lists exist, the first list
	 * becomes taskList. The action menu and the slider footer are rebuilt on every call, even with
	 * no lists, so the add-list action is always reachable.
	 */
	private void updateTaskList(long taskListId) {
		if (taskListId <= 0 && settings != null)
			taskListId = settings.getLastTaskListId();

		if (listOfTaskList != null && listOfTaskList.size() > 0) {
			if (taskListId <= 0) {
				taskList = listOfTaskList.get(0);
				selectedTaskListId = taskList.getTaskListId();
			}			

			// A search is needed when nothing is loaded yet, or when the loaded list differs from
			// selectedTaskListId.
			if (taskList == null) {
				updateTaskList = true;
			} else if (selectedTaskListId != taskList.getTaskListId()) {
				updateTaskList = true;
			}

			// Reuses the saved search so the user's filters carry over; the saved object itself
			// gets its list id overwritten. Without one, the default is status 1 (labelled open in
			// the search dialog) and 10 rows.
			if (updateTaskList) {
				ParcelableTaskSearch taskSearch = null;
				if (settings != null && settings.getTaskSearch() != null) {
					taskSearch = settings.getTaskSearch();
				} else {
					taskSearch = new ParcelableTaskSearch();
					taskSearch.setStatusId(1);
					taskSearch.setRowCount(10);
				}
				taskSearch.setTaskListId(taskListId);
				searchTasks(taskSearch);
			} else {
				// Rebuilds the adapter from the taskList already in memory, with no server call.
				updateTasks();
			}
		}
		addFooter(listOfTaskList);
		
		// Final copy for the footer listener; it is the resolved id and can still be 0 or below
		// when no list exists.
		final long newTaskListId =  taskListId;
		
		// footerItems is first assigned in the QUERY_GET_TASKLIST_AND_SETTINGS branch, so the
		// slider footer is only set up after that first load.
		if (footerItems != null)
		FooterUtil.resetSliderFooter(this,
				0,
				getDrawableId("add_selector", R.drawable.add_selector),
				 R.string.add_task, 
				new View.OnClickListener() {
					public void onClick(View v) {
						// Unlike the action menu's add item, this one passes the whole settings
						// object rather than the last-task defaults.
						Intent intent = new Intent(TaskListActivity.this,
								TaskActivity.class);
						intent.putExtra("newTask", true);
						intent.putExtra("taskListId", newTaskListId);
						intent.putParcelableArrayListExtra("listOfTaskList", listOfTaskList);
						intent.putExtra("settings", settings);

						startActivity(intent);

					}
				});

	}

	/**
	 * Re-runs the search for the current list with the saved or default filters; called after
	 * delete and edit results so the list shows the server's state.
	 */
	public void refreshTaskList() {

		ParcelableTaskSearch taskSearch = null;
		if (settings != null && settings.getTaskSearch() != null) {
			taskSearch = settings.getTaskSearch();
		} else {
			taskSearch = new ParcelableTaskSearch();
			taskSearch.setStatusId(1);
			taskSearch.setRowCount(10);
		}
		taskSearch.setTaskListId(selectedTaskListId);
		searchTasks(taskSearch);
	}

	/**
	 * Creates a new adapter on each call; a null taskList gives an empty list. listView must
	 * already be assigned, which happens in the QUERY_GET_TASKLIST_AND_SETTINGS branch.
	 */
	private void updateTasks() {
		List<ParcelableTask> listOfTasks = new ArrayList<ParcelableTask>();
		if (taskList != null)
			listOfTasks = taskList.getTasks();

		adapter = new TaskListAdapter(listOfTasks, this);
		listView.setAdapter(adapter);
		adapter.sort();
		listView.setTextFilterEnabled(true);

		listView.setDropListener(onDrop);
		listView.setRemoveListener(onRemove);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While reordering is unsaved, a tap brings up the save prompt instead of opening
				// the task.
				if (prioritiesChanged) {
					checkForPrioritiesChanged(false);
				} else {
					ParcelableTask task = adapter.getItem(position);
					Intent intent = new Intent(getApplicationContext(),
							TaskViewActivity.class);
					intent.putExtra("task", task);
					intent.putParcelableArrayListExtra("listOfTaskList", listOfTaskList);
					startActivity(intent);
				}
			}
		});
		// Long-press on a row opens tl_task_menu, handled in onContextItemSelected.
		registerForContextMenu(listView);

		// Saves the shown list as the last list only when it changed, so the next start reopens
		// it; the QUERY_SET_SETTINGS result is ignored.
		if (settings != null
				&& settings.getLastTaskListId() != selectedTaskListId) {
			settings.setLastTaskListId(selectedTaskListId);
			saveSettings(settings);
		}
	}

	private void saveSettings(ParcelableSettings settings) {

		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SET_SETTINGS);
		queryObj.addAttribute("settings", settings);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryObj);

	}

	// below are functions specific to Task Lists
	public void updateTaskPriorities(ParcelableTaskList taskList) {

		// Sends the list with its renumbered task priorities; the result reaches
		// processTaskListSave through updateFields.
		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SAVE_TASK_LIST_PRIORITIES);
		queryObj.addAttribute("taskList", taskList);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryObj);

	}

	public void getSelectedTaskList(long id) {

		// Fetches a single list by id; the QUERY_GET_TASKLIST result becomes taskList and
		// updateTasks redraws it.
		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASKLIST);

		queryObj.addAttribute("objId", id);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryObj);
	}

	/**
	 * The result's content is not inspected: any reply clears the flag and completes a pending
	 * exit.
	 */
	public void processTaskListSave(BaseQueryResultsDTO results) {
		prioritiesChanged = false;
		if (exit) {
			finish();
		}
	}

	/**
	 * Maps a chosen row index to a task list and switches to it.
	 */
	private class DialogButtonClickHandler implements
			DialogInterface.OnClickListener {
		private final ArrayList<ParcelableTaskList> listOfTaskList;

		public DialogButtonClickHandler(
				ArrayList<ParcelableTaskList> listOfTaskList) {
			this.listOfTaskList = listOfTaskList;
		}

		public void onClick(DialogInterface dialog, int clicked) {
			// Negative values are the dialog's button codes, not row indexes, so only row clicks
			// switch lists.
			if (clicked >= 0) {
				if (listOfTaskList != null && listOfTaskList.size() > 0) {
					ParcelableTaskList taskList = listOfTaskList.get(clicked);
					updateTaskList(taskList.getTaskListId());
				}
			}
		}
	}

	/**
	 * Fills the task-list spinner with id and name items and preselects selectedTaskListId.
	 * Example: lists with ids 7, 12, 30 and selection 12 give index 1.
	 */
	public void updateTaskListSpinner() {
		if (listOfTaskList != null) {
			Spinner spinner = (Spinner) findViewById(R.id.task_list_spinner);
			ArrayAdapter adapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 17367049

			int selectedIndex = 0;
			int count = listOfTaskList.size();
			// count is reset and reused as the running position of each added item.
			if (count > 0) {
				count = 0;
				Iterator<ParcelableTaskList> iterator = listOfTaskList
						.iterator();
				while (iterator.hasNext()) {
					ParcelableTaskList taskList = iterator.next();

					// If no list matches selectedTaskListId, the first entry stays selected.
					if (selectedTaskListId == taskList.getTaskListId()) {
						selectedIndex = count;
					}

					adapter.add(new AdapterItem(
							taskList.getTaskListId(), taskList.getName()));
					count++;
				}
			}
			spinner.setAdapter(adapter);
			if (selectedIndex < listOfTaskList.size())
				spinner.setSelection(selectedIndex);
			// Inside this listener, adapter is the local ArrayAdapter, which hides the task
			// adapter field.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id2) {
					AdapterItem adapterItem = (AdapterItem) adapter
							.getItem(position);

					long id = adapterItem.getId();

					// The id is looked up in listOfTaskList; an id with no match is ignored.
					ParcelableTaskList taskList = getTaskList(id);
					if (taskList != null) {
						updateTaskList(taskList.getTaskListId());
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					// Do nothing here
				}
			});
		}
	}

	/**
	 * Linear search by id; returns null when there is no match or listOfTaskList is null.
	 */
	private ParcelableTaskList getTaskList(long id) {
		ParcelableTaskList taskList = null;
		if (listOfTaskList != null) {
			Iterator<ParcelableTaskList> iterator = listOfTaskList.iterator();
			while (iterator.hasNext()) {
				taskList = iterator.next();
				if (taskList.getTaskListId() == id) {
					break;
				}
				// reset taskList to null
				taskList = null;
			}
		}
		return taskList;
	}

	/**
	 * Handles each finished query by its type; the branches below are the only places where async
	 * results change the screen.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {

		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SET_SETTINGS) {
			// nothing to do here

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SAVE_TASK_LIST_PRIORITIES) {

			// A priority save completes a pending exit.
			processTaskListSave(queryResult);

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_TASK
				|| queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_TASK) {

			// After a delete or status edit the current list is searched again.
			refreshTaskList();

		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_TASKLIST_AND_SETTINGS) {
			// listView is first assigned here; updateTasks needs it.
			listView = (TouchListView) findViewById(R.id.tasks_list);
			footerItems = new FooterItem[3];
			// Footer items are sized here, before updateTaskList rebuilds the footer.
			this.queryResult = queryResult;
			TaskListSettingsResultsDTO result = (TaskListSettingsResultsDTO) queryResult;

			// Copied into an ArrayList, the type putParcelableArrayListExtra needs when the lists
			// are passed on.
			ArrayList<ParcelableTaskList> listOfTaskList = new ArrayList<ParcelableTaskList>();
			listOfTaskList.addAll(result.getTaskList());
			ParcelableSettings settings = result.getSettings();
			this.settings = settings;
			this.listOfTaskList = listOfTaskList;
			
	        // The saved last task list counts only when no taskListId extra was read in createUI.
	        if (selectedTaskListId <= 0 && settings != null && settings.getLastTaskListId() > 0) {
        		selectedTaskListId = settings.getLastTaskListId();                
	        } 
	        // in case the last task list is no longer accessible to the user
	        
	        if (listOfTaskList.size() > 0) {
		        // Keeps the selection valid. Example: a saved id 9 with lists 4 and 7 falls back
		        // to 4, the first list.
		        boolean found = false;
		        Iterator<ParcelableTaskList> iterator = listOfTaskList.iterator();
		        while (iterator.hasNext()) {
		        	ParcelableTaskList tl = iterator.next();
		        	if (selectedTaskListId == tl.getTaskListId()) {
		        		found = true;
		        		break;
		        	}	        	
		        }
		        if (!found) {
		        	selectedTaskListId = listOfTaskList.get(0).getTaskListId();
		        }
	        }
	        // Forces the coming updateTaskList call to search rather than reuse a stale taskList.
	        updateTaskList = true;
	        // Filling the spinner and setting its selection is what leads to onItemSelected. That
	        // in turn calls updateTaskList and loads the tasks. With no lists nothing is selected,
	        // so updateTaskList is called here to build the menu that adds the first list.
	        updateTaskListSpinner();
	        if (listOfTaskList.isEmpty()) updateTaskList(0);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEARCH_TASK) {

			ObjectQueryResultsDTO results = (ObjectQueryResultsDTO) queryResult;
			// The selection follows the list the server returned, which keeps updateTaskList's
			// comparison consistent.
			taskList = (ParcelableTaskList) results.getObj();
			selectedTaskListId = taskList.getTaskListId();
			updateTasks();
			updateTaskList = true;
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_TASKLIST) {

			ObjectQueryResultsDTO results = (ObjectQueryResultsDTO) queryResult;
			taskList = (ParcelableTaskList) results.getObj();
			selectedTaskListId = taskList.getTaskListId();
			updateTasks();
		}

		else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ADD_TASK_DATA) {

			// Stores the data for the search dialog's spinners before showing it.
			AddTaskQueryResultsDTO result = (AddTaskQueryResultsDTO) queryResult;
			recipientList = result.getRecipients();
			categoryList = result.getCategories();
			showDialog(SEARCH_DIALOG_ID);
		}

	}

	/**
	 * Builds the action menu; 15 slots are reserved and slots 0 to 4 are filled. createActionMenu
	 * then uses them. The lists passed in are fixed when the menu is built, but
	 * selectedTaskListId, settings and taskList are read from the fields when an item is clicked.
	 */
	private void addFooter(
			final ArrayList<ParcelableTaskList> listOfTaskList) {
		actionMenuItems = new ActionMenuItem[15];

		// The new task is preset with the current list and, when settings exist, the last used
		// assignee, category and status.
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.add_task,
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(TaskListActivity.this,
								TaskActivity.class);
						intent.putExtra("newTask", true);
						intent.putExtra("taskListId", selectedTaskListId);
						if (settings != null) {
							intent.putExtra("assignedTo", settings.getLastTaskAssignedTo());
							intent.putExtra("categoryId",settings.getLastTaskCategoryId());
							intent.putExtra("statusId", settings.getLastTaskStatus());
						}
						intent.putParcelableArrayListExtra("listOfTaskList", listOfTaskList);
						startActivity(intent);
					}
				});

        
        Intent editIntent = new Intent(this,
                EditTaskListActivity.class);
		editIntent.putExtra("taskList", taskList);
        
        
        actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search,
				new View.OnClickListener() {
					public void onClick(View v) {
						getCategoryRecipientData();
						
					}
				});

		// Refresh reloads lists and settings, and through them the tasks.
		actionMenuItems[2] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
				new View.OnClickListener() {
					public void onClick(View v) {
						getTaskListAndSettings();
					}
				});

		
		actionMenuItems[3] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_tasklist,
				new View.OnClickListener() {
					public void onClick(View v) {
				        Intent intent = new Intent(TaskListActivity.this,
				                NewTaskListActivity.class);

				        startActivity(intent);
					}
				});

		// Passes whichever taskList is loaded at the time of the click; it may be null before the
		// first search result.
		actionMenuItems[4] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit_tasklist,
				new View.OnClickListener() {
					public void onClick(View v) {

				        Intent intent = new Intent(TaskListActivity.this,
				                EditTaskListActivity.class);

						intent.putExtra("taskList", taskList);
				        startActivity(intent);						
					}
				});

		super.createActionMenu();
	}

	/**
	 * The QUERY_SEARCH_TASK result becomes taskList in updateFields.
	 */
	public void searchTasks(ParcelableTaskSearch taskSearch) {
		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_TASK);
		queryObj.addAttribute("taskSearch", taskSearch);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryObj);
	}

	/**
	 * Builds the search dialog with spinners for category, assignee, status and row count, preset
	 * from the saved search. Because Activity caches managed dialogs by id, the spinner contents
	 * are built when the dialog is first shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch (id) {
		case SEARCH_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog
					.setContentView(R.layout.task_search_dialog);

			DisplayMetrics metrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

			final Spinner categorySearchSpinner = (Spinner) dialog
					.findViewById(R.id.task_search_category);

			final Spinner assignedToSearchSpinner = (Spinner) dialog
					.findViewById(R.id.task_search_assignedto);

			final Spinner statusSearchSpinner = (Spinner) dialog
					.findViewById(R.id.task_search_status);

			final EditText descSearhText = (EditText) dialog
					.findViewById(R.id.task_search_description);

			// 0 matches the "all" entry, the default when there is no saved search.
			long categoryId = 0;
			long assignedTo = 0;
			long statusId = 0;
			if (settings != null && settings.getTaskSearch() != null) {
				categoryId = settings.getTaskSearch().getCategoryId();
				assignedTo = settings.getTaskSearch().getAssignedTo();
				statusId = settings.getTaskSearch().getStatusId();
			}

			int selectedIndex = 0;
			int count = 0;
			ArrayAdapter adapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 17367049
			// Two fixed entries, all (0) and none (-1), come first, so real categories start at
			// position 2. Example: a saved category that is the third in the list gives index 4.
			adapter.add(new AdapterItem(0,
					getResources().getString(R.string.general_all)));
			adapter.add(new AdapterItem(-1, getResources().getString(
					R.string.general_none)));
			count = 2;
			if (categoryList != null) {
				Iterator<ParcelableIdName> iterator = categoryList.iterator();
				while (iterator.hasNext()) {
					ParcelableIdName cat = iterator.next();
					adapter.add(new AdapterItem(cat.getId(), cat
							.getName()));
					if (cat.getId() == categoryId)
						selectedIndex = count;
					count++;
				}
			} else {
				// Fallback to the current list's categories, with no preselection; taskList must
				// be non-null here.
				List<ParcelableIdName> cats = taskList.getCategoryList();
				if (cats != null) {
					Iterator<ParcelableIdName> iterator = cats.iterator();
					while (iterator.hasNext()) {
						ParcelableIdName cat = iterator.next();
						adapter.add(new AdapterItem(cat.getId(), cat
								.getName()));
					}
				}
			}
			categorySearchSpinner.setAdapter(adapter);
			// With no match selectedIndex stays 0, leaving "all" selected.
			if (selectedIndex > 0)
				categorySearchSpinner.setSelection(selectedIndex);
			else
				categorySearchSpinner.setSelection(0);

			selectedIndex = 0;
			count = 0;
			adapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 17367049
			adapter.add(new AdapterItem(0,
					getResources().getString(R.string.general_all)));
			adapter.add(new AdapterItem(-1, getResources().getString(
					R.string.general_none)));
			count = 2;

			// Only recipients of type 1 are added and counted, so count tracks spinner positions,
			// not positions in recipientList.
			if (recipientList != null && recipientList.size() > 0) {
				Iterator<ParcelableRecipient> iterator = recipientList.iterator();
				while (iterator.hasNext()) {
					ParcelableRecipient cat = iterator.next();
					// only user recipients can be assignees
					if (cat.getType() == 1) {
						adapter.add(new AdapterItem(cat.getId(), cat
								.getName()));
						if (cat.getId() == assignedTo)
							selectedIndex = count;
						count++;
					}
				}
			} else {
				// Fallback to the current list's users, with no preselection.
				List<ParcelableIdName> assignedToList = taskList.getUserList();
				if (assignedToList != null && assignedToList.size() > 0) {
					Iterator<ParcelableIdName> iterator2 = assignedToList
							.iterator();
					while (iterator2.hasNext()) {
						ParcelableIdName assignedToC = iterator2.next();
						adapter.add(new AdapterItem(assignedToC
								.getId(), assignedToC.getName()));
					}
				}
			}

			assignedToSearchSpinner.setAdapter(adapter);
			if (selectedIndex > 0)
				assignedToSearchSpinner.setSelection(selectedIndex);
			else
				assignedToSearchSpinner.setSelection(0);

			selectedIndex = 0;
			count = 0;
			adapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 17367049
			// Entry ids are not in position order (0,1,3,4,5,2), so the saved status is found by
			// id. Example: status 5 is at position 4.
			adapter.add(new AdapterItem(0,
					getResources().getString(R.string.general_all)));
			adapter.add(new AdapterItem(1, getResources().getString(
					R.string.task_search_status_open)));
			adapter.add(new AdapterItem(3, getResources().getString(
					R.string.task_search_status_acknowledged)));
			adapter.add(new AdapterItem(4, getResources().getString(
					R.string.task_search_status_inprogress)));
			adapter.add(new AdapterItem(5, getResources().getString(
					R.string.task_search_status_resolved)));
			adapter.add(new AdapterItem(2, getResources().getString(
					R.string.task_search_status_closed)));

			statusSearchSpinner.setAdapter(adapter);
			// The saved status id selects its entry. Outside 1..5 the spinner falls back to
			// position 1, the open entry.
			if (statusId < 6 && statusId > 0) {
				// Checks every entry, so the last match wins; ids here are unique.
				for (int i = 0; i < adapter.getCount(); i++) {
					if (((AdapterItem) adapter.getItem(i)).getId() == statusId) {
						statusSearchSpinner.setSelection(i);
					}
				}
			} else {
				statusSearchSpinner.setSelection(1);
			}

			final Spinner spinnerRowCount = (Spinner) dialog
					.findViewById(R.id.search_row_count);
			adapter = new ArrayAdapter(this,
					android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); // 17367049
			// Row-count choices are 10, 20, 50 and -1 for all. No preselection is made, so 10 is
			// shown first.
			adapter.add(new AdapterItem(10, getResources().getString(
					R.string.ten)));
			adapter.add(new AdapterItem(20, getResources().getString(
					R.string.twenty)));
			adapter.add(new AdapterItem(50, getResources().getString(
					R.string.fifty)));
			adapter.add(new AdapterItem(-1, getResources().getString(
					R.string.all)));

			spinnerRowCount.setAdapter(adapter);

			Button cancelButton = (Button) dialog
					.findViewById(R.id.task_search_cancel);
			Button searchButton = (Button) dialog
					.findViewById(R.id.task_search_search);
			// Builds a new search from the current spinner choices for the loaded list, runs it
			// and closes the dialog; taskList must be non-null when this is clicked.
			searchButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					AdapterItem adpCatItem = (AdapterItem) categorySearchSpinner
							.getSelectedItem();
					long categoryId = adpCatItem.getId();

					AdapterItem adpAssignedToItem = (AdapterItem) assignedToSearchSpinner
							.getSelectedItem();
					long assignedTo = adpAssignedToItem.getId();

					AdapterItem adpStatusItem = (AdapterItem) statusSearchSpinner
							.getSelectedItem();
					long statusId = adpStatusItem.getId();

					String description = descSearhText.getText().toString();

					ParcelableTaskSearch taskSearch = new ParcelableTaskSearch();
					taskSearch.setAssignedTo(assignedTo);
					taskSearch
							.setTaskListId(taskList.getTaskListId());
					taskSearch.setCategoryId(categoryId);
					taskSearch.setStatusId(statusId);
					taskSearch.setText(description);

					AdapterItem adpRowItem = (AdapterItem) spinnerRowCount
							.getSelectedItem();
					if (adpRowItem != null) {
						// The item id is a long and is narrowed to int; the values here are 10,
						// 20, 50 and -1.
						int rowCount = (int) adpRowItem.getId();
						taskSearch.setRowCount(rowCount);
					}

					searchTasks(taskSearch);
					dialog.dismiss();
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

    /**
     * Long-press menu for rows of listView, registered in updateTasks.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.tl_task_menu, menu); 
    }

    protected void deleteTask(long taskId) {
        BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_TASK);
        queryObj.addAttribute("objId", taskId);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(queryObj);
    
    }
    
    protected void editTask(ParcelableTask task) {
        BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_TASK);
        queryObj.addAttribute("task", task);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.execute(queryObj);    }
    
    /**
     * Each item uses the task at the long-pressed position. Status changes edit that task in
     * memory, then send it; the edit result triggers refreshTaskList. Status ids follow the search
     * dialog labels: 1 open, 2 closed, 3 acknowledged, 4 in progress, 5 resolved. Returns true for
     * every item, including ids not listed here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem aItem) {

        switch (aItem.getItemId()) {
            case R.id.tl_task_view:
            {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();

                if (listView != null) {
                    ParcelableTask task = (ParcelableTask) listView.getAdapter()
                            .getItem(info.position);
                    task.setTaskId(task.getTaskId());
                    Intent intent = new Intent(this,
                            TaskViewActivity.class);
                    intent.putExtra("task", task);
                    intent.putParcelableArrayListExtra("listOfTaskList", listOfTaskList);
                    startActivity(intent);
                }

                break;
            }

            // Opens TaskActivity with the existing task, without the newTask extra used by the add
            // actions.
            case R.id.tl_task_edit:
            {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();

                if (listView != null) {
                    ParcelableTask task = (ParcelableTask) listView.getAdapter()
                            .getItem(info.position);
                    Intent intent = new Intent(this,
                            TaskActivity.class);
                    intent.putExtra("task", task);
                    intent.putParcelableArrayListExtra("listOfTaskList", listOfTaskList);
                    startActivity(intent);
                }

                break;
            }
            
            case R.id.tl_task_delete:
            {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();

                if (listView != null) {
                    ParcelableTask task = (ParcelableTask) listView.getAdapter()
                            .getItem(info.position);
                    long taskId = task.getTaskId();
                    
                    // The QUERY_DELETE_TASK result triggers refreshTaskList.
                    deleteTask(taskId);
                }

                break;
            }
            
            case R.id.tl_task_acknowledge:
            {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();

                if (listView != null) {
                    ParcelableTask task = (ParcelableTask) listView.getAdapter()
                            .getItem(info.position);
                    // open -> acknowledged
                    if (task.getStatus() == 1) {
                    	task.setStatus(3);
                        editTask(task);
                    }
                    

                }
                break;
            }
            case R.id.tl_task_inprogress:
            {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();

                if (listView != null) {
                    ParcelableTask task = (ParcelableTask) listView.getAdapter()
                            .getItem(info.position);

                    // Unlike acknowledge and close, this is sent whatever the current status is.
                    task.setStatus(4);
                    editTask(task);
                }
                break;
            }
            case R.id.tl_task_resolve:
            {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();

                if (listView != null) {
                    ParcelableTask task = (ParcelableTask) listView.getAdapter()
                            .getItem(info.position);

                    // Also sent regardless of the current status.
                    task.setStatus(5);
                    editTask(task);
                }
                break;
            }
            case R.id.tl_task_close:
            {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();

                if (listView != null) {
                    ParcelableTask task = (ParcelableTask) listView.getAdapter()
                            .getItem(info.position);
                    // 2 is the closed status
                    if (task.getStatus() != 2) {
                    	task.setStatus(2);
                    	editTask(task);
                    }                    

                }
                break;
            }           
        }
        return true;
    }
}
