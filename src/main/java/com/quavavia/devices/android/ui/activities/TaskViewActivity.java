/*
 * Shows one task's details and notes, and builds the footer of actions that can be taken on it.
 * createUI reads the task and the list of task lists from the intent extras, sets the title and
 * asks for a fresh copy of the task; when an alarm id is passed it also sends an alarm edit. Each
 * server call is a BaseQueryRequestDTO tagged with a QueryTypeEnum and run by a new BaseAsyncTask.
 * Replies are handled in updateFields(BaseQueryResultsDTO), which re-renders the screen, fetches
 * the task again, or opens the task list after a delete. The task field is shared state: each
 * get-task reply replaces it, and every menu click handler reads it when clicked.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavavia.device.common.dto.EntityType;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskComment;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

public class TaskViewActivity extends BaseActivity {
	
	/**
	 * Task lists passed in by the caller; used to resolve list names by id and forwarded unchanged
	 * to the edit and add-comment screens.
	 */
	private ArrayList<ParcelableTaskList> listOfTaskList;
	private TextView taskListText;
	private TextView taskUserText;
	private TextView taskCategoryText;
	private TextView taskStatusText;
	private TextView expDuration;
	/**
	 * Null until createUI reads the "task" extra, then replaced by each QUERY_GET_TASK reply. The
	 * menu listeners read this field when clicked rather than capturing a copy, so they always act
	 * on the latest fetched task.
	 */
	private ParcelableTask task = null;

	@Override
	protected void createUI() {
		layoutId = R.layout.task_view;
		setContentView(layoutId);

		// look for passed in parcel
		Bundle bdl = this.getIntent().getExtras();

		// getParcelableArrayList returns null when the key is absent; getTaskListName tolerates a
		// null list.
		listOfTaskList = bdl.getParcelableArrayList("listOfTaskList");

		if (bdl.containsKey("task")) {
			task = bdl.getParcelable("task");
		}

		// Only the passed-in task is known at this point; the views stay unfilled until the
		// get-task reply arrives and calls updateFields().
		title = getResources().getString(R.string.task_title) + ":" +  task.getTaskId();

		getTask(task.getTaskId());

		// Opening the screen with an "alarmId" extra also acknowledges that alarm.
		if (bdl != null && bdl.containsKey("alarmId")) {
			acknowledgeAlarm(bdl.getLong("alarmId"));
		}
	}

	/**
	 * Sends QUERY_EDIT_ALARM with an alarm that carries only its id and status type 2. The reply
	 * falls into the final else branch of updateFields(BaseQueryResultsDTO), which re-renders the
	 * current task.
	 */
	protected void acknowledgeAlarm(long alarmId) {
		ParcelableAlarm alarm = new ParcelableAlarm();

		alarm.setAlarmId(alarmId);

		alarm.setAlarmStatusTypeId(2);

		BaseQueryRequestDTO qData = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_ALARM);
		qData.addAttribute("alarm", alarm);

		BaseAsyncTask task = new BaseAsyncTask((BaseActivity) this);
		task.execute(qData);
	}

	/**
	 * Requests the task by id under "objId"; the reply replaces the task field and redraws the
	 * screen.
	 */
	protected void getTask(long id) {

		BaseQueryRequestDTO qData = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASK);
		qData.addAttribute("objId", id);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(qData);
	}

	/**
	 * The reply to QUERY_DELETE_TASK leads to updateDeleteTask.
	 */
	protected void deleteTask(long taskId) {

		BaseQueryRequestDTO qData = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_TASK);
		qData.addAttribute("objId", taskId);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(qData);
	}

	/**
	 * The task field still holds the deleted task here, so its list id chooses which list
	 * TaskListActivity opens.
	 */
	protected void updateDeleteTask() {
		Intent intent = new Intent(this, TaskListActivity.class);

		intent.putExtra("taskListId", task.getTaskListId());
		startActivity(intent);
	}

	/**
	 * Maps status codes 1 to 5 to string resources, e.g. 4 gives task_status_inprogress; any other
	 * code gives "", leaving the status view blank.
	 */
	private String getStatusText(int status) {

		switch (status) {
		case 1: {
			return getResources().getString(R.string.task_status_open);
		}
		case 2: {
			return getResources().getString(R.string.task_status_completed);
		}
		case 3: {
			return getResources().getString(R.string.task_status_acknowledged);
		}
		case 4: {
			return getResources().getString(R.string.task_status_inprogress);
		}
		case 5: {
			return getResources().getString(R.string.task_status_resolved);
		}
		}
		return "";
	}

	/**
	 * Adds a one-cell row to the table. The cell has width 0 and weight 1, so it stretches across
	 * the whole row. Header rows get the property header style, and phone rows are passed to
	 * linkifyPhone.
	 */
	private void createRow(String text, TableLayout tl, boolean header,
			boolean isPhoneNo) {
		TableRow tr = new TableRow(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(2, 2, 10, 2);
		tr.setLayoutParams(params);
		TextView cols = new TextView(this);

		cols.setLayoutParams(new TableRow.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1));
		cols.setText(text);

		if (header) {
			cols.setTextAppearance(this, R.style.propertyHeaderAppearance);
		}

		if (isPhoneNo) {
			linkifyPhone(cols);
		}
		tr.addView(cols);
		tl.addView(tr);
	}

	/**
	 * Sends the whole task object; the reply is handled by the final else branch and re-renders
	 * the screen.
	 */
	protected void editTask(ParcelableTask task) {

		BaseQueryRequestDTO qData = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_EDIT_TASK);
		qData.addAttribute("task", task);

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(qData);
	}

	/**
	 * Looks the views up again on every call. When task is null nothing is filled and the action
	 * menu is not built.
	 */
	public void updateFields() {
		taskListText = (TextView) findViewById(R.id.task_view_list_id);
		taskUserText = (TextView) findViewById(R.id.task_view_assigned_id);
		taskCategoryText = (TextView) findViewById(R.id.task_view_category_id);
		taskStatusText = (TextView) findViewById(R.id.task_view_status);
		expDuration = (TextView) findViewById(R.id.task_view_edur);

		TableLayout tl = (TableLayout) findViewById(R.id.task_view_notes_table);

		TextView tvCreatedByText = (TextView) findViewById(R.id.task_view_created_by);
		TextView tvExpectedDateText = (TextView) findViewById(R.id.task_view_expected_date);
		TextView tvDescrText = (TextView) findViewById(R.id.task_view_description);
		TextView tvLocatioinText = (TextView) findViewById(R.id.task_view_location);

		if (task != null) {
			// Prefers the list name carried on the task; otherwise it falls back to the local
			// lookup, which yields "" when no list matches.
			String list = task.getTaskListName() == null ? getTaskListName(task.getTaskListId())
					: task.getTaskListName();

			// An expected date of 0 or less counts as unset and leaves the view as it was.
			if (task.getExpectedDate() > 0) {
				tvExpectedDateText.setText(SimpleDateUtil.formatShortDate(this,
						task.getExpectedDate()));
			}

			if (task.getCreatedBy() != null) {
				tvCreatedByText.setText(task.getCreatedBy());
			}

			if (task.getAddress() != null) {
				tvLocatioinText.setText(task.getAddress().getAddress());
			}
			tvDescrText.setText(task.getDescription());

			expDuration.setText(SimpleDateUtil.creationDurationString(
					task.getExpectedDuration(), this, false, false));

			List<ParcelableTaskComment> comments = task.getComments();

			// Clears the notes table first, so repeated refreshes do not append duplicate notes.
			tl.removeAllViews();

			// With no notes, a single header-styled "no notes" row is shown instead.
			if (comments == null || comments.size() <= 0) {
				String msg = getResources().getString(R.string.no_notes);
				createRow(msg, tl, true, false);
			} else {
				String dateTime = "";

				for (ParcelableTaskComment comment : comments) {
					// Each note takes two rows: a header with a leading newline, the commentator
					// name, four spaces and the short date-time, then the comment body with phone
					// numbers linkified.
					dateTime = "\n" + comment.getCommentatorName() + "    "
							+ SimpleDateUtil.formatShorterDateAndTime(this,
									comment.getTime());

					createRow(dateTime, tl, true, false);
					createRow(comment.getComment(), tl, false, true);
				}
			}

			taskListText.setText(list);
			taskUserText.setText(task.getAssignedToName());
			taskCategoryText.setText(task.getCategoryName());
			taskStatusText.setText(getStatusText(task.getStatus()));

			// The menu is rebuilt after every render, so the conditional items (directions,
			// start/stop) match the current task.
			createActionMenu();
		}
	}

	@Override
	public void createActionMenu() {
		// Holds 15 slots. Slots 0 to 4 are always filled, and at most slots 0 to 10 are filled in
		// total; the rest stay null.
		actionMenuItems = new ActionMenuItem[15];

		final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",
				R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
				R.string.icon_text_refresh, new OnClickListener() {

					public void onClick(View v) {

						// Refresh fetches the task again from the server.
						getTask(task.getTaskId());
					}
				});

		actionMenuItems[1] = new ActionMenuItem(getDrawableId("edit",
				R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(),
				R.string.icon_text_edit, new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(TaskViewActivity.this,
								TaskActivity.class);

						intent.putExtra("task", task);

						intent.putParcelableArrayListExtra("listOfTaskList",
								listOfTaskList);

						startActivity(intent);
					}
				});

		actionMenuItems[2] = new ActionMenuItem(getDrawableId("close",
				R.drawable.close), PrivateLabelConstantsBO.CLOSE.getName(),
				R.string.icon_text_complete, new OnClickListener() {

					public void onClick(View v) {

						// Complete moves only status 1 to status 2; any other status is sent back
						// unchanged, so the button then only re-saves the task.
						if (task.getStatus() == 1) {
							task.setStatus(2);
						}
						editTask(task);
					}
				});

		actionMenuItems[3] = new ActionMenuItem(getDrawableId("add",
				R.drawable.add), PrivateLabelConstantsBO.ADD.getName(),
				R.string.icon_text_add_comment, new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(TaskViewActivity.this,
								AddTaskCommentActivity.class);

						intent.putExtra("task", task);
						intent.putParcelableArrayListExtra("listOfTaskList", listOfTaskList);

						startActivity(intent);
					}
				});

		actionMenuItems[4] = new ActionMenuItem(getDrawableId("delete",
				R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(),
				R.string.icon_text_delete, new OnClickListener() {

					public void onClick(View v) {

						// Hides the soft keyboard before showing the dialog. The focus check is
						// needed because getCurrentFocus can return null.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						if (getCurrentFocus() != null)
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(), 0);

						new AlertDialog.Builder(TaskViewActivity.this)
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(R.string.confirm_delete_task)
								.setMessage(R.string.confirm_delete_task_message)
								.setPositiveButton(R.string.general_yes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The task is deleted only when Yes is pressed; No
												// just dismisses the dialog.
												deleteTask(task.getTaskId());
											}
										}).setNegativeButton(R.string.general_no, null)
								.show();
					}
				});

		// The next free slot after the fixed items. It moves up by one only when a directions item
		// is added, keeping the following items contiguous. With an address, documents goes to 6,
		// image to 7, activity to 8 and start/stop to 9/10; without one, the same items take slots
		// 5 to 9.
		int index = 5;
		if (task.getAddress() != null) {
			actionMenuItems[5] = new ActionMenuItem(getDrawableId("directions",
					R.drawable.directions),
					PrivateLabelConstantsBO.DIRECTIONS.getName(),
					R.string.icon_text_directions, new OnClickListener() {

						public void onClick(View v) {

							String geoParam;
							// A position of exactly 0,0 is treated as unknown, so the URL-encoded
							// address text becomes the destination; otherwise "lat,lon" is used.
							if (task.getAddress().getLongitude() == 0
									&& task.getAddress().getLatitude() == 0) {
								geoParam = Uri.encode(task.getAddress().getAddress());
							} else {
								geoParam = task.getAddress().getLatitude()
										+ ","
										+ task.getAddress().getLongitude();
							}

							// The destination goes in the maps URL's daddr parameter and is opened
							// with ACTION_VIEW, leaving the choice of app to the system.
							Intent intent = new Intent(
									android.content.Intent.ACTION_VIEW,
									Uri.parse("http://maps.google.com/maps?daddr="
											+ geoParam));

							startActivity(intent);
						}
					});
			index++;
		}

		actionMenuItems[index] = new ActionMenuItem(getDrawableId(
				"doc_generic_over", R.drawable.documents),
				PrivateLabelConstantsBO.DOCUMENTS.getName(),
				R.string.icon_text_documents, new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(TaskViewActivity.this,
								DocumentListActivity.class);

						intent.putExtra("task", task);

						startActivity(intent);
					}
				});

		actionMenuItems[index + 1] = new ActionMenuItem(getDrawableId(
				"doc_image_over", R.drawable.image),
				PrivateLabelConstantsBO.IMAGE.getName(),
				R.string.icon_text_add_image, new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(TaskViewActivity.this,
								ImageCaptureActivity.class);

						intent.putExtra("task", task);

						startActivity(intent);
					}
				});

		actionMenuItems[index + 2] = new ActionMenuItem(getDrawableId(
				"activity2_over", R.drawable.activity),
				PrivateLabelConstantsBO.ACTIVITY.getName(),
				R.string.icon_text_activities, new OnClickListener() {

					public void onClick(View v) {
						Intent intent = new Intent(TaskViewActivity.this,
								ActivityListActivity.class);

						intent.putExtra("task", task);

						startActivity(intent);
					}
				});

			// With the new time tracking, separate Start and Stop items each send a time-tracking
			// transaction. Without it, a single item toggles between starting and stopping, based
			// on isCurrentJob.
			if (mApp.isUseNewTimeTracking()) {
				actionMenuItems[index + 3] = new ActionMenuItem(
						getDrawableId("start", R.drawable.start),
						PrivateLabelConstantsBO.START.getName(),
						R.string.icon_text_start_time_tracking,
						new OnClickListener() {
							public void onClick(View v) {
								BaseQueryRequestDTO qData = new BaseQueryRequestDTO(
										QueryTypeEnum.QUERY_START_ACTIVITY);

								ParcelableTimeTrackingTransaction track = new ParcelableTimeTrackingTransaction();

								// Type 1 for this start item. The same "now" is used for both
								// start time and timestamp, the entity is this task, and the user
								// list holds only the current app user.
								track.setTimeTrackingTransactionType(1);
								long now = System.currentTimeMillis();

								track.setStartTime(now);
								track.setTimeStamp(now);

								track.setEntityTypeId(EntityType.TASK.getId());
								track.setEntityId(task
										.getTaskId());

								ParcelableIdName idName = new ParcelableIdName();
								idName.setId(mApp.getUserId_2());
								idName.setName(mApp.getUserName());

								List<ParcelableIdName> idNames = new ArrayList<ParcelableIdName>();
								idNames.add(idName);

								track.setUserIdList(idNames);

								startNewTimeTracking(track);
							}
				});


			actionMenuItems[index + 4] = new ActionMenuItem(
						getDrawableId("stop", R.drawable.stop),
						PrivateLabelConstantsBO.STOP.getName(),
						R.string.icon_text_stop_time_tracking,
						new OnClickListener() {
							public void onClick(View v) {
								ParcelableTimeTrackingTransaction track = new ParcelableTimeTrackingTransaction();

								// Built the same way as the start transaction except for type 2;
								// the start time is also set to "now".
								track.setTimeTrackingTransactionType(2);
								long now = System.currentTimeMillis();

								track.setStartTime(now);
								track.setTimeStamp(now);

								track.setEntityTypeId(EntityType.TASK.getId());
								track.setEntityId(task
										.getTaskId());

								ParcelableIdName idName = new ParcelableIdName();
								idName.setId(mApp.getUserId_2());
								idName.setName(mApp.getUserName());

								List<ParcelableIdName> idNames = new ArrayList<ParcelableIdName>();
								idNames.add(idName);

								track.setUserIdList(idNames);

								startNewTimeTracking(track);

							}

				});


			} else {

			// In the older mode, a task that is the current job offers Stop, and any other task
			// offers Start, both in slot index + 3.
			if (task.isCurrentJob()) {
				actionMenuItems[index + 3] = new ActionMenuItem(
						getDrawableId("stop", R.drawable.stop),
						PrivateLabelConstantsBO.STOP.getName(),
						R.string.icon_text_stop, new OnClickListener() {

							public void onClick(View v) {
								BaseQueryRequestDTO qData = new BaseQueryRequestDTO(
										QueryTypeEnum.QUERY_STOP_ACTIVITY);

								// Stops the activity recorded on the task as current; the reply
								// triggers a fresh fetch of the task.
								qData.addAttribute("objId",
										task.getCurrentActivityId());

								BaseAsyncTask task = new BaseAsyncTask(
										TaskViewActivity.this);
								task.execute(qData);
							}
						});
			} else {
				actionMenuItems[index + 3] = new ActionMenuItem(
						getDrawableId("start", R.drawable.start),
						PrivateLabelConstantsBO.START.getName(),
						R.string.icon_text_start, new OnClickListener() {

							public void onClick(View v) {
								BaseQueryRequestDTO qData = new BaseQueryRequestDTO(
										QueryTypeEnum.QUERY_START_ACTIVITY);

								ParcelableActivity activity = new ParcelableActivity();

								// Creates an activity of type 2 that starts now and is planned to
								// end after the task's expected duration. A duration of 0 falls
								// back to one hour (60 * 60 * 1000 = 3,600,000 ms); a 30-minute
								// task ends 1,800,000 ms after the start.
								activity.setActivityTypeId(2);
								activity.setStartTime(System.currentTimeMillis());
								long duration = task.getExpectedDuration();
								if (duration == 0) {
									duration = 60 * 60 * 1000;
								}
								activity.setEndTime(System.currentTimeMillis()
										+ duration);

								qData.addAttribute("activity", activity);

								activity.setTaskId(task.getTaskId());

								BaseAsyncTask task = new BaseAsyncTask(
										TaskViewActivity.this);
								task.execute(qData);
							}
						});


		}
		}

		// Hands the filled array to the base implementation to build the footer.
		super.createActionMenu();
	}

	/**
	 * Dispatches on the reply type. A delete opens the task list. A get stores the new task and
	 * redraws. Starting, editing or stopping an activity fetches the task again, because its
	 * current-job state may have changed. A time-tracking update only redraws. Any other reply,
	 * such as an alarm or task edit, redraws the current task.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO qData) {
		if (qData.getQueryType() == QueryTypeEnum.QUERY_DELETE_TASK) {
			updateDeleteTask();

		} else if (qData.getQueryType() == QueryTypeEnum.QUERY_GET_TASK) {

			task = (ParcelableTask) ((ObjectQueryResultsDTO) qData).getObj();

			// The locally known list name overrides the one in the reply only when it is
			// non-empty, so a task whose list is missing from listOfTaskList keeps its own name.
			String taskListName = getTaskListName(task.getTaskListId());

			if (taskListName != null && taskListName.length() > 0) {
				task.setTaskListName(taskListName);
			}

			updateFields();
		} else if (qData.getQueryType() == QueryTypeEnum.QUERY_START_ACTIVITY) {
			getTask(task.getTaskId());
		} else if (qData.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING) {
			updateFields();
		} else if (qData.getQueryType() == QueryTypeEnum.QUERY_EDIT_ACTIVITY) {
			getTask(task.getTaskId());
		} else if (qData.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY) {
			getTask(task.getTaskId());
		} else {
			updateFields();
		}
	}

	/**
	 * Linear scan that returns the first matching list's name. Returns "" when there are no lists
	 * or none matches, which callers treat as "unknown".
	 */
	String getTaskListName(long taskListId) {

		if (listOfTaskList != null) {
			for (ParcelableTaskList taskList : listOfTaskList) {
				if (taskList.getTaskListId() == taskListId) {
					return taskList.getName();
				}
			}
		}
		return "";
	}

	/**
	 * Unlike the other requests, this one shows a progress dialog and enables error processing;
	 * its reply only redraws the screen, without fetching the task again.
	 */
	private void startNewTimeTracking(
			final ParcelableTimeTrackingTransaction track) {

		BaseQueryRequestDTO qData = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);

		qData.addAttribute("timeTrackingTransaction", track);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(true);
		task.execute(qData);
	}

}
