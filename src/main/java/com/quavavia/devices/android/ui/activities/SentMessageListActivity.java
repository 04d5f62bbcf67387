/*
 * Lists the user's sent messages and opens one on tap. createUI issues a
 * QUERY_GET_SENT_MESSAGE_LIST request through BaseAsyncTask, and updateFields, handed the results,
 * binds a SentMessageListAdapter to the list view. A tap passes the chosen ParcelableSentMessage
 * to SentMessageActivity under the message key that screen reads.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSentMessage;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

public class SentMessageListActivity extends BaseActivity {
    private ListView listView = null;
   
    @Override
    public void createUI() {
        layoutId = R.layout.sent_messages;
        this.title = getResources().getString(R.string.sent_messages_title);
        setContentView(layoutId);
        BaseQueryRequestDTO queryReq = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SENT_MESSAGE_LIST);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.execute(queryReq);
    }
   /**
    * Called from UI thread after data results are returned from server.
    */
    @SuppressWarnings("unchecked")
	public void updateFields(BaseQueryResultsDTO queryResult) {
    	this.createFooter();
        listView = (ListView) findViewById(R.id.sent_messages_list);
        List<ParcelableSentMessage> messages = null;
    	// Only a result of the expected list type is stored and shown; any other type leaves
    	// messages null and the list without an adapter.
    	if(queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SENT_MESSAGE_LIST) {
    		this.queryResult = queryResult;
    		messages = ((ListQueryResultsDTO)queryResult).getList();
    	}
        if(messages != null) {
	        // Final so the click listener can read items back from this same adapter by position.
	        final SentMessageListAdapter adapter= new SentMessageListAdapter(messages, getApplicationContext());
	        listView.setAdapter(adapter);
	        listView.setTextFilterEnabled(true);
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	@Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        		ParcelableSentMessage message = adapter.getItem(position);
	                Intent intent = new Intent(getApplicationContext(), SentMessageActivity.class);
	                // The message travels as a Parcelable extra, and SentMessageActivity uses its
	                // id to fetch the full copy.
	                intent.putExtra("message", message);
	                startActivity(intent);
	        	}
	        });
	        // Registers the list so a long press on an item asks the activity for a context menu.
	        registerForContextMenu(listView);
        }
    }
}
