/*
 * Lists the user's messages. createUI loads the layout and requests the message list in the
 * background. updateFields sorts the returned list with ParcelableMessageComparator and binds it
 * to the list view through MessageListAdapter. Tapping a row opens MessageActivity with that
 * message in the "message" extra. The footer menu offers refresh, new message and sent messages,
 * plus a call item for client id 1, and it is rebuilt on every result.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessageComparator;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Collections;
import java.util.List;

public class MessageListActivity extends BaseActivity {
	/**
	 * Looked up again on each updateFields call.
	 */
	private ListView listView = null;

    public void createUI() {	    
    	super.layoutId = R.layout.messages;
    	super.title = getResources().getString(R.string.messages_title);
    	setContentView(super.layoutId);
    	
    	// Add the items to the list
    	getMessageList();	      
    }
    
    public void getMessageList() {
    	// The list query carries no attributes.
    	BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_MESSAGE_LIST);
		
		//Start lengthy operation in a background thread
		BaseAsyncTask task = new BaseAsyncTask(this);  
		task.execute(queryRequest);
    }


	public void updateFields(BaseQueryResultsDTO queryResult) {
		// The menu is rebuilt before the type check, so it appears for any result type.
		createActionMenu();
        
		List<ParcelableMessage> messageList = null;
		listView = (ListView)findViewById(R.id.messages_list);
	      
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_MESSAGE_LIST) {
			this.queryResult = queryResult;
			messageList = ((ListQueryResultsDTO)queryResult).getList();
			// Collections.sort reorders the returned list in place, so the adapter sees the
			// comparator's order.
			Collections.sort(messageList, new ParcelableMessageComparator());
		}
		
		// For any other query type messageList stays null, and the list view keeps its previous
		// adapter.
		if (messageList != null) {
			final MessageListAdapter adapter = new MessageListAdapter(messageList, this);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
		    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        public void onItemClick(AdapterView<?> parent, final View view, int position,
		            long id) {
		        		final ParcelableMessage message = adapter.getItem(position);
		        
		          	Intent intent = new Intent(MessageListActivity.this, MessageActivity.class);  
					// The key matches what MessageActivity.createUI reads.
					intent.putExtra("message", message);
					startActivity(intent);
		        }
			});
			
			registerForContextMenu(listView);
		}
	}
    
	/**
	 * Create actions for the menu
	 */
	public void createActionMenu() {

		// Four slots fit the fullest case. With client id 1, slots 0 to 3 are all used; otherwise
		// add lands in slot 1 and sent messages in slot 2, leaving slot 3 null.
		super.actionMenuItems = new ActionMenuItem[4];
		
		super.actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("refresh",
				R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
				new View.OnClickListener() {
					public void onClick(View v) {
						// Refresh re-runs the query, so the list, the adapter and this menu are
						// all rebuilt when the result arrives.
						getMessageList();
					}
				});
		
		// cnt is the next free slot; it moves up by one when the call item is added.
		int cnt = 1;

		if (((MobiWorkAndroidApplication) this.getApplication()).getClientId() == 1) {
			super.actionMenuItems[cnt] = new ActionMenuItem(this.getDrawableId("new_message",
					R.drawable.new_message), PrivateLabelConstantsBO.CALL.getName(), R.string.icon_text_call,
					new View.OnClickListener() {
						// The call item's click does nothing.
						public void onClick(View v) {
						}
					});	
			++cnt;
		}
		
		super.actionMenuItems[cnt] = new ActionMenuItem(this.getDrawableId("add",
				R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.add_new_message, 
				OnClickListenerUtil.createViewOnClickListener(new Intent(this,NewMessageActivity.class), this));
		
		++cnt;
		
		super.actionMenuItems[cnt] = new ActionMenuItem(this.getDrawableId("sent_messages_over",
				R.drawable.messages),  PrivateLabelConstantsBO.SENT_MESSAGES.getName(), R.string.sent_messages, 
				OnClickListenerUtil.createViewOnClickListener(new Intent(this,SentMessageListActivity.class), this));

		super.createActionMenu();

	}
	
}
