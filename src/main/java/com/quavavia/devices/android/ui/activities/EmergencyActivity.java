/*
 * Sends a free-text emergency message from a single text field and button. createUI hands the
 * inherited queryResult to updateFields, whose default branch stores it and wires the send button.
 * Pressing the button builds a ParcelableEmergency of type 1 and sends
 * QUERY_SEND_EMERGENCY_MESSAGE. The send result picks a toast from the watchdog status and the
 * message's fields, then closes the screen.
 */
package com.quavavia.devices.android.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

public class EmergencyActivity extends BaseActivity {
	
	private EditText eMessageText;
	private Button sendEmergency;
	private ParcelableEmergency emergencyMessage;
	/**
	 * Checked before the message's own type in the send result; while it keeps its initial 0, the
	 * message type decides the toast.
	 */
	private int existingWatchDogStatus =0;

	@Override
	public void createUI() {
		useNaturalOrientation = true;
		layoutId = R.layout.emergency;
		setContentView(layoutId);
		title = getResources().getString(R.string.emergency_title);

		getIntent().getExtras();
		useNaturalOrientation = true;
		updateFields(queryResult);
	}
	
	public void getIfEmergencyWatchDogActive() {
		BaseQueryRequestDTO baseRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_EMERGENCY_WATCHDOG_MESSAGE);
	
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(baseRequest);
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO baseQueryResult) {
			if (baseQueryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_EMERGENCY_MESSAGE) {
				// Only a result that follows a press of the send button has a message; otherwise
				// the result is ignored and the screen stays open.
				if (emergencyMessage != null) {
					String message = null;
					// The first matching condition wins. Example: status 0 with type 1, as set by
					// the send button, reaches emergency_message_sent. A type or checkin type that
					// matches no branch leaves message null, so no toast appears but the screen
					// still closes.
					if (existingWatchDogStatus == 2) {
						message = getResources().getString(R.string.watch_dog_contiue);
					} else if (existingWatchDogStatus == 3) {
						message = getResources().getString(R.string.watch_dog_canceled);
					} else if (emergencyMessage.getType() == 2) {
						message = getResources().getString(R.string.watch_dog_created);
					} else if (emergencyMessage.getType() == 1) {
						message = getResources().getString(R.string.emergency_message_sent);
					} else if (emergencyMessage.getCheckinType() == 2) {
						message = getResources().getString(R.string.watch_dog_contiue);
					} else if (emergencyMessage.getCheckinType() == 3) {
						message = getResources().getString(R.string.watch_dog_canceled);
					} else if (emergencyMessage.getCheckinType() == 4) {
						message = getResources().getString(R.string.emergency_message_sent);
					}
					
					if (message != null) {
						Toast.makeText(this, message, Toast.LENGTH_SHORT)
								.show();
					}

					finish();
				}
			} else if (baseQueryResult.getQueryType() == QueryTypeEnum.QUERY_GET_EMERGENCY_WATCHDOG_MESSAGE) {
				// The watchdog result is not read; the send button is simply wired again.
				ObjectQueryResultsDTO objectResult = (ObjectQueryResultsDTO) baseQueryResult;
				updateFields();
			} else {
				queryResult = baseQueryResult;
				updateFields();
			}
		}


	public void updateFields() {

		eMessageText = (EditText) findViewById(R.id.emergency_text);

		sendEmergency = (Button) findViewById(R.id.emergency_button_send);
		// Each call replaces the previous listener, so rebuilding never stacks handlers. The text
		// is sent as typed with no length check, so an empty message is sent too.
		sendEmergency.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				String eMessage = eMessageText.getText().toString();
				
				emergencyMessage = new ParcelableEmergency();
				emergencyMessage.setMessage(eMessage);
				emergencyMessage.setType(1);

				BaseAsyncTask asyncTask = new BaseAsyncTask(EmergencyActivity.this);

				BaseQueryRequestDTO baseRequest = new BaseQueryRequestDTO(
						QueryTypeEnum.QUERY_SEND_EMERGENCY_MESSAGE);
				baseRequest.addAttribute("emergency", emergencyMessage);

				asyncTask.execute(baseRequest);

			}
		});

	}

}
