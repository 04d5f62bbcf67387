/*
 * Shows a check-in prompt for a running emergency timer and sends the user's choice. createUI
 * reads the emergency and the comingFromActivity flag from the intent extras, then calls
 * updateFields. Any result other than a send result makes updateFields build the message text,
 * with its expiry line, and three footer buttons. Each button posts the emergency as a
 * QUERY_SEND_EMERGENCY_MESSAGE request. When that send result reaches updateFields, it shows a
 * toast and closes the screen.
 */
package com.quavavia.devices.android.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.FooterItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class EmergencyCheckInActivity extends BaseActivity {



	/**
	 * Set from the "comingFromActivity" extra. When no elapsed time can be measured, true shows a
	 * full-period countdown instead of the expired text.
	 */
	private boolean comingFromActivity;

	
	private RadioGroup radioGroup;


	private RadioButton closeOption;
	private RadioButton continueOption;
	private RadioButton sendOption;
	/**
	 * Emergency from the "emergency" extra; null if the extra is absent. The footer buttons change
	 * its check-in type in place before sending it, and the send-result branch of updateFields
	 * reads that same type back to choose its toast.
	 */
	private ParcelableEmergency emergency;
	
	private TextView eMessageText;


	@Override
	public void createUI() {
		
		title = getResources().getString(R.string.emergency_checkin_title);
		layoutId = R.layout.emergency_checkin;

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("emergency")) {
					emergency = (ParcelableEmergency) extras.getParcelable("emergency");
			}
			if (extras.containsKey("comingFromActivity")) {
				comingFromActivity = extras.getBoolean("comingFromActivity");
			}

		}

		setContentView(layoutId);

		// Renders from the inherited query result; the non-send branch stores it back into the
		// field before building the text and footer.
		updateFields(queryResult);
		useNaturalOrientation = true;
	}




	@Override
	public void updateFields(final BaseQueryResultsDTO queryResult) {

		// A send result ends the screen. Check-in type 2 toasts "continue", 3 toasts
		// "canceled" and 4 "sent"; any other type finishes with no toast.
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_EMERGENCY_MESSAGE ) {
			String toastString = null;
			if (emergency.getCheckinType() == 2) {
				toastString = getResources().getString(R.string.watch_dog_contiue);
			} else if (emergency.getCheckinType() == 3) {
				toastString = getResources().getString(R.string.watch_dog_canceled);
			} else if (emergency.getCheckinType() == 4) {
				toastString = getResources().getString(R.string.emergency_message_sent);
			}
			if (toastString != null) {
				Toast.makeText(
						EmergencyCheckInActivity.this, 
						toastString, 
						Toast.LENGTH_SHORT
				).show();
			}
			EmergencyCheckInActivity.this.finish();
		} else {
			this.queryResult = queryResult;

			eMessageText = (TextView) findViewById(R.id.emergency_text_detail);

			if (emergency != null) {



				StringBuilder buf = new StringBuilder();
				buf.append(emergency.getMessage());
				buf.append("\n");



				// Elapsed time stays 0 when no positive start time is set, which sends the text to
				// the comingFromActivity case or the expired case below.
				long duration = 0;
				if (emergency.getStartTime() > 0) {
					duration = System.currentTimeMillis() - emergency.getStartTime();
				}

				// Frequency is in minutes: 15 gives 15 * 60 * 1000 = 900000 ms for one check-in
				// period.
				long millisInFuture = emergency.getFrequency() * 60 * 1000;

				// Example: frequency 15, started 5 minutes ago, gives duration 300000 and timeLeft
				// 900000 - 300000 = 600000 ms, shown after the "expires in" label.
				long timeLeft = millisInFuture - duration;
				if (duration > 0) {

					buf.append(getResources().getString(R.string.watch_dog_expires_in));
					buf.append(" ");
					buf.append(SimpleDateUtil.creationDurationString(timeLeft, this, false, true));

				} else if (comingFromActivity) {
					buf.append(getResources().getString(R.string.watch_dog_expires_in));
					buf.append(" ");
					buf.append(SimpleDateUtil.creationDurationString(millisInFuture-10, this, false, true));
				} else {
					buf.append(getResources().getString(R.string.watch_dog_expired));
				}
				eMessageText.setText(buf.toString());

			}


			// Each of the three footer buttons makes a new task and request per tap and sends the
			// shared emergency under the "emergency" attribute.
			footerItems = new FooterItem[3];
			footerItems[0] = new FooterItem(getDrawableId("delete_selector", R.drawable.delete_selector), 
					R.string.icon_text_cancel, 
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BaseAsyncTask task = new BaseAsyncTask(EmergencyCheckInActivity.this);
							BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_EMERGENCY_MESSAGE);
							// Cancel posts check-in type 3, continue 2 and send now 4.
							emergency.setCheckinType(3);
							// The type has to be set before the request runs, because the reply's
							// toast reads it back from this same object.
							request.addAttribute("emergency", emergency);
							task.execute(request);
						}
					});
			footerItems[1] = new FooterItem(getDrawableId("ok_selector", R.drawable.ok_selector), 
					R.string.icon_text_continue, 
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BaseAsyncTask task = new BaseAsyncTask(EmergencyCheckInActivity.this);
							BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_EMERGENCY_MESSAGE);
							emergency.setCheckinType(2);
							request.addAttribute("emergency", emergency);
							task.execute(request);
						}
					});

			footerItems[2] = new FooterItem(getDrawableId("emergency_selector", R.drawable.emergency_selector), 
					R.string.icon_text_send_now, 
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							BaseAsyncTask task = new BaseAsyncTask(EmergencyCheckInActivity.this);
							BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_EMERGENCY_MESSAGE);
							emergency.setCheckinType(4);
							request.addAttribute("emergency", emergency);
							task.execute(request);
						}
					});

			// Builds the footer from the footerItems array filled above.
			createFooter();
		}
	}


	View.OnClickListener myOptionOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	}; 
}
