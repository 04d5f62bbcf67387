package com.quavavia.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableUserOpenTokSession;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

/** This is the activity which represents a contact menu screen
 * offering video, audio and regular calls.
 */
public class DxTxContactMenuActivity extends BaseActivity { 

    private String callerName;                      // name of the incoming caller
    private ParcelableUserOpenTokSession openTokSession;    // open tok session object
    private boolean audioOnly = false;              // audio or video
    private long callerId = 0;                      // id for the caller
    private long callId = 0;                        // call id
    private ParcelableStore store;

    private long triageNurseId = 33132;             // triage user id

    private static final int PRODUCT_REQUESTCODE = 1959;
    
    /**
     * Creates the user interface.
     */
    @Override
    public void createUI() {
        title = getResources().getString(R.string.contact_menu_title);
        layoutId = R.layout.entity_menu;
        setContentView(layoutId);
        
        // check if call information was passed in
        final Bundle b = getIntent().getExtras();
        // The incoming-call path is taken only when the extras carry "callerId"; otherwise callId
        // stays 0, so calls started from the menu send callId 0.
        if (b != null && b.containsKey("callerId")) {
            callerId = b.getLong("callerId");
            callerName = b.getString("callerName");
            callId = b.getLong("callId");
            // If callerName is missing, updateScreen falls through to building the menu as if no
            // call were pending.
            updateScreen(true, queryResult);
        } else {
            // update the fields
            updateFields(queryResult);
        }
    }
    
    /**
     * fires off the intent to launch the open tok activity
     */
    public void goToOpenTokSession() {

    	Intent intent;
		// audioOnly holds the choice from the last tapped menu item. Answering an incoming call
		// does not set it, so it keeps the default video mode or the earlier choice.
		if (audioOnly) {
			intent = new Intent(this, VoiceOnlyCallActivity.class);
		} else {
			intent = new Intent(this, OpenTokCallActivity.class);
		}
		intent.putExtra("openTokSession", openTokSession);
        startActivity(intent);
    }
    
    /**
     * Requests the open tok session for a call with the given user.
     */
    protected void getOpenSession(long userId) {
    	
    	final BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_USER_OPEN_TOK_SESSION);
    	
        request.addAttribute("userId", userId);
    	request.addAttribute("callId", callId);
    	
        final BaseAsyncTask task = new BaseAsyncTask(this);
    	// The result arrives asynchronously. updateScreen opens the call screen when it is passed
    	// a result of this query type.
    	task.execute(request);
    }
    
    @Override
    public void updateFields(final BaseQueryResultsDTO queryResultsDTO) {
    	updateScreen(false, queryResultsDTO);
    }
    
    /**
     * Updates the contact menu screen, or asks whether to answer an incoming call.
     * @param checkForCall whether to show the answer call dialog.
     * @param queryResultsDTO the results of a query to the data sources for this screen.
     */
    public void updateScreen(boolean checkForCall, final BaseQueryResultsDTO queryResultsDTO) {    	

		// if checking for a call then pop up the answerCall dialog
    	if (checkForCall && callerName != null) {
    		
    		// The dialog cannot be cancelled, so the user must answer or ignore. Answering
    		// requests a session for the caller.
    		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage(getResources().getString(R.string.open_tok_call_message) + " " + callerName)
    				.setCancelable(false)
    				.setPositiveButton(getResources().getString(R.string.answer_call),
    						new DialogInterface.OnClickListener() {
    							public void onClick(final DialogInterface dialog, final int id) {
    								dialog.cancel();
									getOpenSession(callerId);
    							}
    						})
    				.setNegativeButton(getResources().getString(R.string.ignore_call),
    						new DialogInterface.OnClickListener() {
    							public void onClick(final DialogInterface dialog, final int id) {
    								dialog.cancel();
    							}
    						});
    		final AlertDialog alert = builder.create();
    		alert.show();

    	} else {
    		
			// Remove the old list and menu items, if any.
			final LinearLayout entityMenuList = (LinearLayout) findViewById(R.id.entity_menu_list);
			// Clearing first keeps repeated updates from stacking duplicate menu items.
			entityMenuList.removeAllViews();
			final MobiWorkAndroidApplication mApp = (MobiWorkAndroidApplication) getApplication();

			// open the session once it has been retrieved
			if (queryResultsDTO != null) {
				// Only session results start a call. The menu below is rebuilt either way.
				if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_USER_OPEN_TOK_SESSION) {
				openTokSession = (ParcelableUserOpenTokSession) 
						((ObjectQueryResultsDTO) queryResultsDTO).getObj();
						goToOpenTokSession();
				}
			}

			// Video call content item
			EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_video_call), 
					entityMenuList, this, 
					new View.OnClickListener() {
						public void onClick(final View v) {
							// The mode must be set before the request, because goToOpenTokSession
							// reads it when the result comes back.
							audioOnly = false;
							getOpenSession(triageNurseId);
						}
					}, "");

			// Audio call content item
			EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_audio_call), 
					entityMenuList, this, 
					new View.OnClickListener() {
						public void onClick(final View v) {
							audioOnly = true;
							getOpenSession(triageNurseId);
						}
					}, "");

			// Reg Call content item
			EntityMenuItemListViewUtil.createEntityMenuItem(getResources().getString(R.string.icon_text_regular_call), 
					entityMenuList, this, 
					new View.OnClickListener() {
						public void onClick(final View v) {
 
							final Intent listIntent = new Intent(DxTxContactMenuActivity.this, AcceptWorkOrderListActivity.class); 
							
							// ACTION_DIAL only opens the dialer with the number filled in, and the
							// user still places the call.
							Uri number = Uri.parse( "tel:15555550100" );
							Intent dial = new Intent(Intent.ACTION_DIAL, number);
							startActivity(dial);
						}
					}, "");
		}
    }

}
