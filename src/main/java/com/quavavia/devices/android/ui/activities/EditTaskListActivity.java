/*
 * Edits the name and private flag of a task list passed in the "taskList" intent extra. createUI
 * feeds updateFields a QUERY_NONE result, which fills the fields and builds a delete/save footer.
 * Delete asks for confirmation and sends QUERY_DELETE_TASKLIST. Save sends QUERY_EDIT_TASKLIST
 * with a new object that holds the edited values. The matching results come back through
 * updateFields, which opens TaskListActivity either for the edited list or, after a delete,
 * without an id.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class EditTaskListActivity extends BaseActivity {

	final Handler handler = new Handler();

	/**
	 * The launching intent must carry extras with a "taskList" entry, because createUI reads it
	 * and the later code dereferences it without a null check.
	 */
	private ParcelableTaskList taskList = null;

	private EditText taskListNameText;
	private CheckBox taskListPrivate;

	@Override
	protected void createUI() {
		title = getResources().getString(R.string.edit_task_list_title);
		layoutId = R.layout.edit_task_list;
		setContentView(layoutId);
		Bundle b = getIntent().getExtras();
		taskList = (ParcelableTaskList) b.getParcelable("taskList");

		useNaturalOrientation = true;
		// A synthetic QUERY_NONE result routes the first draw through the same dispatcher that
		// later handles server results.
		updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
	}

	protected void deleteTaskList(long taskListId) {
		BaseQueryRequestDTO baseRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_TASKLIST);
		baseRequest.addAttribute("objId", taskListId);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(baseRequest);
	}

	protected void editTaskList(ParcelableTaskList addedTaskList) {
		BaseQueryRequestDTO baseRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_EDIT_TASKLIST);
		baseRequest.addAttribute("taskList", addedTaskList);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(baseRequest);
	}

	/**
	 * After an edit, opens TaskListActivity for this list's id; the result payload itself is not
	 * read.
	 */
	protected void updateEditTaskList(BaseQueryResultsDTO baseQueryResult) {
		Intent taskListDetailsScreen = new Intent(this, TaskListActivity.class);
		taskListDetailsScreen.putExtra("taskListId", taskList.getTaskListId());
		startActivity(taskListDetailsScreen);
	}

	/**
	 * After a delete, TaskListActivity is started without a taskListId extra.
	 */
	protected void updateDeleteTaskList(BaseQueryResultsDTO baseQueryResult) {
		Intent hlistScreen = new Intent(this, TaskListActivity.class);
		startActivity(hlistScreen);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO baseQueryResult) {
		if (baseQueryResult.getQueryType() == QueryTypeEnum.QUERY_NONE) {
			taskListNameText = (EditText) findViewById(R.id.task_list_name);
			taskListPrivate = (CheckBox) findViewById(R.id.task_private);

			// The checkbox is only ever checked here, never cleared, so a list without the flag
			// shows the layout's default state.
			if (taskList.isPrivateFlag()) {
				taskListPrivate.setChecked(true);
			}

			taskListNameText.setText(taskList.getName());

			footerItems = new FooterItem[2];

			footerItems[0] = new FooterItem(getDrawableId("delete_selector",
					R.drawable.delete_selector),
					R.string.icon_text_delete, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Hides the soft keyboard only when a view has focus, since
							// getCurrentFocus returns null otherwise.
							InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
							if (getCurrentFocus() != null) {
								imm.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(), 0);
							}
							new AlertDialog.Builder(EditTaskListActivity.this)
									.setIcon(
											android.R.drawable.ic_dialog_alert)
									.setTitle(
											R.string.confirm_delete_task_list)
									.setMessage(
											R.string.confirm_delete_task_list_message)
									.setPositiveButton(
											R.string.general_yes,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// Only the Yes button sends the delete; No has a
													// null listener and just dismisses the dialog.
													deleteTaskList(taskList.getTaskListId());
												}
											})
									.setNegativeButton(R.string.general_no,
											null).show();
						}
					});

			footerItems[1] = new FooterItem(getDrawableId("save_selector",
					R.drawable.save_selector), R.string.icon_text_save,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Hide the keyboard if its there
							InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
							if (getCurrentFocus() != null) {
								imm.hideSoftInputFromWindow(
										getCurrentFocus().getWindowToken(), 0);
							}

							// A new object carries only the id, name and private flag, so the
							// passed-in taskList stays unchanged.
							ParcelableTaskList addedTaskList = new ParcelableTaskList();

							String displayName = taskListNameText.getText()
									.toString();
							boolean isPrivate = taskListPrivate.isChecked();

							addedTaskList.setTaskListId(taskList
									.getTaskListId());
							addedTaskList.setName(displayName);
							addedTaskList.setPrivateFlag(isPrivate);

							// An empty name sends nothing and shows the invalid-input toast.
							// Whitespace passes this length check: a name of two spaces has length
							// 2 and is sent.
							if (displayName.length() > 0) {
								editTaskList(addedTaskList);
							} else {
								Toast.makeText(
										getBaseContext(),
										getResources().getString(
												R.string.task_list_invalid_input),
										Toast.LENGTH_SHORT).show();
							}
						}
					});

			createFooter();
		} else if (baseQueryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_TASKLIST) {
			updateDeleteTaskList(baseQueryResult);
		} else if (baseQueryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_TASKLIST) {
			updateEditTaskList(baseQueryResult);
		}
	}
}
