/*
 * Shows one message whose id arrives in the "message" extra. createUI sets the title and layout
 * and asks for the full message in the background. updateFields fills the sender, date, subject
 * and body once a QUERY_GET_MESSAGE result comes back. The loaded message is kept in a field that
 * the reply and delete actions read, so the action menu is built only after that field is set. A
 * delete runs a second query, and its result sends the user to MessageListActivity.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Date;

/**
 * Class to display a message
 * 
 */
public class MessageActivity extends BaseActivity {

	/**
	 * Set only from a get-message result; the reply extra and the delete click read it, so it
	 * stays null until updateFields has run.
	 */
	private ParcelableMessage message = null;
	private TextView senderView = null;
	private TextView dateView = null;
	private TextView messageView = null;
	private TextView subjectView = null;

	public void createUI() {
		super.title = getResources().getString(R.string.message_title);

		Intent i = getIntent();
		Bundle b = i.getExtras();
		// This local only supplies the id for the title and the query; it does not set the message
		// field.
		ParcelableMessage message = (ParcelableMessage) b.getParcelable("message");
		
		if (message != null) {
			// For a message id of 42, the title becomes the resource title followed by " (42)".
			super.title = super.title + " (" + message.getMessageId() + ")";
		}
		
		super.layoutId = R.layout.message_view;
		// The layout is set before the query starts, so the views that updateFields looks up
		// already exist.
		setContentView(super.layoutId);
		
		if (message != null) {
			getMessage(message.getMessageId());
		}
	}

	protected void getMessage(long messageId) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_MESSAGE);
		// The id goes in under "objId"; deleteMessage uses the same key with the delete query
		// type.
		queryRequest.addAttribute("objId",
				messageId);
		// Start lengthy operation in a background thread
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}

	protected void deleteMessage(long messageId) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_MESSAGE);
		queryRequest.addAttribute("objId",
				messageId);
		// Start lengthy operation in a background thread
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}

	public void updateDeleteMessage(BaseQueryResultsDTO queryResult) {

		// The result is not inspected: any delete result opens the message list, and this activity
		// is not finished here.
		Intent intent = new Intent(this, MessageListActivity.class);
		startActivity(intent);
	}
	
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_MESSAGE) {
			// Kept in the inherited queryResult field.
			this.queryResult = queryResult;
			
			senderView = (TextView) findViewById(R.id.message_view_sender);
			dateView = (TextView) findViewById(R.id.message_view_date);
			messageView = (TextView) findViewById(R.id.message_view_message);
			subjectView = (TextView) findViewById(R.id.message_view_subject);
			
			// A get-message result is expected to be an ObjectQueryResultsDTO that holds a
			// ParcelableMessage.
			message = (ParcelableMessage) ((ObjectQueryResultsDTO)queryResult).getObj();
			
			if (message != null) {
				senderView.setText(message.getSender());
				// messageDate is read as milliseconds since the epoch and shown in the device
				// locale's format.
				dateView.setText(new Date(message.getMessageDate()).toLocaleString());
				subjectView.setText(message.getSubject());
				messageView.setText(message.getMessage());
				
				// Only the subject and body get phone links; the sender and date do not.
				linkifyPhone(subjectView);
				linkifyPhone(messageView);
				
				// The menu is built only when the message loaded, since both actions use the
				// message field.
				createActionMenu();
			} else {
				showError();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_DELETE_MESSAGE) {
			updateDeleteMessage(queryResult);
        }
	}

	/**
	 * Create actions for the menu
	 */
	public void createActionMenu() {
		super.actionMenuItems = new ActionMenuItem[3];
		Intent i = new Intent(this,ReplyMessageActivity.class);
		// Reply passes the loaded message under the same "message" key that this activity reads.
		i.putExtra("message", message);
		super.actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("reply",
				R.drawable.reply), PrivateLabelConstantsBO.REPLY.getName(), R.string.icon_text_reply,
				OnClickListenerUtil.createViewOnClickListener(i,this));
		super.actionMenuItems[1] = new ActionMenuItem(this.getDrawableId(
				"delete", R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_delete,
				new View.OnClickListener() {
					public void onClick(View v) {
						// Reads the field at click time; the delete result then returns through
						// updateFields into updateDeleteMessage.
						deleteMessage(message.getMessageId());
					}
				});

		super.createActionMenu();
	}

}
