/*
 * Shows one sent message: recipients, date, subject and body. createUI takes the
 * ParcelableSentMessage passed under the message extra, sets the layout, and asks for the full
 * message by its id through a BaseAsyncTask query of type QUERY_GET_SENT_MESSAGE. updateFields
 * then fills the views from the fetched message, or from the passed one when the result is of
 * another type.
 */
package com.quavavia.devices.android.ui.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSentMessage;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.Date;

public class SentMessageActivity extends BaseActivity {
	
	/**
	 * Starts as the summary taken from the intent and is replaced by the server copy once a
	 * matching result arrives.
	 */
	private ParcelableSentMessage message = null;
	
    private TextView sentToView;
    private TextView subjectView;
    private TextView messageView;
    private TextView dateView;

    public void createUI() {
    	
    	this.title = getResources().getString(R.string.sent_message_view_title);
    	Bundle extras = getIntent().getExtras();
    	// The intent must carry extras with a message entry, as the sent message list provides;
    	// without extras this line fails on null.
    	this.message = (ParcelableSentMessage) extras.getParcelable("message");
    	layoutId = R.layout.sent_message_view;
    	setContentView(layoutId);
    	useNaturalOrientation = true;
    	//get the full message from the server.
        getMessage(message.getMessageId());
    }

    protected void getMessage(long messageId) {
    	BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SENT_MESSAGE);
    	// The server copy is looked up by the objId attribute, set to the message id.
    	request.addAttribute("objId", messageId);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(request);
    }
    
    public void updateFields(BaseQueryResultsDTO queryResult) {
        // Views are looked up here rather than in createUI, so they are bound only once results
        // arrive.
        sentToView = (TextView) findViewById(R.id.message_sent_to);
        dateView = (TextView) findViewById(R.id.message_view_date);
        messageView = (TextView) findViewById(R.id.message_view_message);
        subjectView = (TextView) findViewById(R.id.message_view_subject);
        this.createFooter();
    	// Only a QUERY_GET_SENT_MESSAGE result replaces the message and is kept in queryResult;
    	// any other type leaves the passed-in message in place.
    	if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SENT_MESSAGE) {
    		this.queryResult = queryResult;
    		message = (ParcelableSentMessage) ((ObjectQueryResultsDTO)queryResult).getObj();
    	}
    	
    	if(message != null) {
	    	StringBuilder to = new StringBuilder();
	    	if(message.getRecipients() != null) {
		    	// Each recipient is followed by a semicolon, so recipients a and b give a;b; and a
		    	// null list leaves the field empty.
		    	for(String recipient : message.getRecipients()) {
		    		to.append(recipient).append(";");
		    	}
	    	}
	        sentToView.setText(to.toString());
	        // The message date is read as milliseconds since the epoch and shown in the device's
	        // default locale format.
	        dateView.setText(new Date(message.getMessageDate()).toLocaleString());
	        subjectView.setText(message.getSubject());
	        messageView.setText(message.getMessage());
    	}
   }
}
