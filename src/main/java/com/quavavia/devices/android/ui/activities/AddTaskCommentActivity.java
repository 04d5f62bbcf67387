/*
 * Lets the user write a comment for the task passed in the "task" extra and submits it as an
 * add-comment request. createUI builds the widgets through updateFields with a QUERY_NONE result.
 * The add button sends the comment with the task id, and the request's result comes back to
 * updateFields as QUERY_ADD_TASK_COMMENT. On success processAddComment opens the task view with
 * the same task and the forwarded task-list extra; on failure it shows an error.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskComment;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

public class AddTaskCommentActivity extends BaseActivity
{
	private ParcelableTask task = null;
	

	private TextView taskIdView;
	private EditText content;

	@Override
	public void createUI()
	{
		layoutId = R.layout.task_add_comment;
		setContentView(layoutId);

		Bundle extras = getIntent().getExtras();
		// getExtras() is used without a null check, so the starting intent must carry extras, and
		// the task must be among them because updateFields reads its id.
		if(extras.containsKey("task"))
			task = extras.getParcelable("task");
		
		title = getResources().getString(R.string.task_add_comment_title);

		useNaturalOrientation = true;
		// A synthetic QUERY_NONE result drives the first pass that builds the widgets and footer.
		updateFields(new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE));
	}

	protected void addComment(ParcelableTaskComment pTaskComment, long pTaskId)
	{
		BaseQueryRequestDTO requestDTO = null;
		requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_TASK_COMMENT);
		// The task id travels as its own attribute next to the comment object, which carries only
		// the comment text.
		requestDTO.addAttribute("taskId", pTaskId);
		requestDTO.addAttribute("taskComment", pTaskComment);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(requestDTO);
	}

	protected void processAddComment(BaseQueryResultsDTO pQueryResult)
	{
		if(pQueryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS)
		{
			Intent detailIntent = new Intent(this, TaskViewActivity.class);
			detailIntent.putExtra("task", task);
			// The "listOfTaskList" extra that this activity received is passed on unchanged, so
			// the task view gets the same list.
			detailIntent.putParcelableArrayListExtra("listOfTaskList", getIntent().getParcelableArrayListExtra("listOfTaskList"));
			startActivity(detailIntent);
		} 
		else
		{
			showError();
		}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO pQueryResult)
	{
		if(pQueryResult.getQueryType() == QueryTypeEnum.QUERY_NONE)
		{
			content = (EditText)findViewById(R.id.task_comment_content);
			taskIdView = (TextView)findViewById(R.id.task_comment_id);
			// Concatenating with "" turns the numeric id into text for setText.
			taskIdView.setText(task.getTaskId() + "");

			// Footer
			footerItems = new FooterItem[2];

			// Cancel
			footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
			// Add
			footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), R.string.icon_text_add, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ParcelableTaskComment newTaskComment = new ParcelableTaskComment();

					String commentStr = content.getText().toString();
					newTaskComment.setComment(commentStr);
					// Only empty text is rejected, so a comment made only of spaces has a length
					// above zero and is sent; on rejection nothing is sent and a short toast
					// appears.
					if( commentStr.length() > 0 )
					{
						addComment(newTaskComment, task.getTaskId());
					} 
					else
					{
						Toast.makeText(getBaseContext(), getResources().getString(R.string.wo_add_note_reply_invalid_input), Toast.LENGTH_SHORT).show();
					}
				}
			});

			createFooter();
		}
		else if(pQueryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_TASK_COMMENT)
		{
			processAddComment(pQueryResult);
		}
	}
}
