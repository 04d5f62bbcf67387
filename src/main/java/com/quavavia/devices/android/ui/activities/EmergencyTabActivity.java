/*
 * Lets the user create, continue or stop a watchdog timer that sends an emergency message.
 * createUI reads any watchdog passed in the extras, builds the form, and then asks for the active
 * watchdog. The reply to that query replaces the watchdog and rebuilds the form through
 * updateFields(). When a watchdog exists, the form shows a per-second countdown plus continue and
 * stop buttons; otherwise it offers to start a new watchdog at the chosen interval. A send result
 * shows a toast chosen by what was sent and closes the screen.
 */
package com.quavavia.devices.android.ui.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEmergency;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

public class EmergencyTabActivity extends BaseActivity {


	private Spinner checkInFrequency;
	private EditText watchDogText;
	/**
	 * What was last sent; null until a button is tapped, and a send result that arrives while it
	 * is null is ignored.
	 */
	private ParcelableEmergency emergencyMessage;
	private Button startWatchDog;
	private Button stopWatchDog;
	/**
	 * Active watchdog, first from the "emergency" extra and then replaced by the watchdog query
	 * reply, even when that reply holds null. Non-null switches the form into continue/stop mode.
	 */
	private ParcelableEmergency existingWatchDog;

	private TextView countdownText;
	/**
	 * At most one running timer: cancelled before each rebuild and in onDestroy.
	 */
	private CountDownTimer countdownTimer;


	/**
	 * 0 until continue (2) or stop (3) is tapped on an existing watchdog.
	 */
	private int existingWatchDogStatus = 0;

	@Override
	public void createUI() {
		useNaturalOrientation = true;
		layoutId = R.layout.watch_dog;
		setContentView(layoutId);
		title = getResources().getString(R.string.emergency_title);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("emergency")) {
			existingWatchDog = (ParcelableEmergency) extras.getParcelable("emergency");
		}

		useNaturalOrientation = true;
		// The form is built first from what is known now; the watchdog query below then runs, and
		// its reply rebuilds the form.
		updateFields(queryResult);
		getIfEmergencyWatchDogActive();
	} 

	/**
	 * Sends QUERY_GET_EMERGENCY_WATCHDOG_MESSAGE with no attributes; updateFields casts the reply
	 * to ObjectQueryResultsDTO to take the watchdog out.
	 */
	public void getIfEmergencyWatchDogActive() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_EMERGENCY_WATCHDOG_MESSAGE);
		task.execute(request);
	}

	@Override
	public void updateFields(final BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_SEND_EMERGENCY_MESSAGE ) {
			if (emergencyMessage != null) {
				String toastString = null;
				// The status check runs before the type check, so a continued watchdog whose type
				// is also 2 gets "continue" rather than "created". A freshly created watchdog has
				// status 0 and type 2, so it gets "created".
				if (existingWatchDogStatus == 2) {
					toastString = getResources().getString(R.string.watch_dog_contiue);
				} else if (existingWatchDogStatus == 3) {
					toastString = getResources().getString(R.string.watch_dog_canceled);
				} else if (emergencyMessage.getType() == 2) {
					toastString = getResources().getString(R.string.watch_dog_created);
				}  else if (emergencyMessage.getType() == 1) {
					toastString = getResources().getString(R.string.emergency_message_sent);
				} else if (emergencyMessage.getCheckinType() == 2) {
					toastString = getResources().getString(R.string.watch_dog_contiue);
				} else if (emergencyMessage.getCheckinType() == 3) {
					toastString = getResources().getString(R.string.watch_dog_canceled);
				} else if (emergencyMessage.getCheckinType() == 4) {
					toastString = getResources().getString(R.string.emergency_message_sent);
				}

				if (toastString != null) {
					Toast.makeText(
							EmergencyTabActivity.this, 
							toastString, 
							Toast.LENGTH_SHORT
					).show();
				}
				EmergencyTabActivity.this.finish();
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_EMERGENCY_WATCHDOG_MESSAGE){
			// The reply's object replaces any watchdog from the intent extra; a null object drops
			// the form into create mode.
			existingWatchDog = (ParcelableEmergency) ((ObjectQueryResultsDTO)queryResult).getObj();
			updateFields();
		} else {
			this.queryResult = queryResult;
			updateFields();
		}



	} 

	/**
	 * Rebuilds the whole form on each call: it finds the views again, fills a new frequency
	 * adapter, restarts the countdown, and sets button listeners that match whether a watchdog
	 * exists.
	 */
	public void updateFields() {
		watchDogText = (EditText) findViewById(R.id.watchdog_text);
		checkInFrequency = (Spinner) findViewById(R.id.watchdog_frequency);
		startWatchDog = (Button) findViewById(R.id.watchdog_button_start);
		stopWatchDog = (Button) findViewById(R.id.watchdog_button_stop);
		countdownText = (TextView) findViewById(R.id.watchdog_countdown_text);
		final ArrayAdapter<AdapterItem> spinnerAdaptor =
				new ArrayAdapter(this,
						android.R.layout.simple_spinner_item);
		spinnerAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Spinner item ids are intervals in minutes. The list holds 5 to 55 in steps of 5 (11
		// items), then 60, then 2 to 23 hours as 120 to 1380 (22 items), for 34 items in all.
		for (int i = 5; i < 60; i+=5) {	
			spinnerAdaptor.add(
					new AdapterItem(
							i,
							getResources().getString(R.string.general_every) 
							+ " " + i + " " 
							+ getResources().getString(R.string.minutes)));
		}

		// Add an hour
		spinnerAdaptor.add(
				new AdapterItem(
						60, 
						getResources().getString(R.string.general_every) 
						+ " 1 " 
						+ getResources().getString(R.string.hour)));

		for (int i = 2; i < 24; i++) {	
			spinnerAdaptor.add(new AdapterItem(i*60, getResources().getString(R.string.general_every) + " " + i + " " + getResources().getString(R.string.hours)));
		}

		// Cancel the earlier timer before a new one may start; a second call would otherwise leave
		// two timers writing to the same text.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		if (existingWatchDog != null) {
			watchDogText.setText(existingWatchDog.getMessage());

			stopWatchDog.setVisibility(View.VISIBLE);
			startWatchDog.setText(getResources().getString(R.string.continue_watchdog));
			countdownText.setVisibility(View.VISIBLE);
			long duration = 0;
			if (existingWatchDog.getStartTime() > 0) {
				duration = System.currentTimeMillis() - existingWatchDog.getStartTime();
			}

			long millisInFuture = existingWatchDog.getFrequency() * 60 * 1000;

			long countdownInterval = 1000;
			// Same arithmetic as the check-in screen: frequency 30, started 10 minutes ago, gives
			// 1800000 - 600000 = 1200000 ms to count down.
			long timeLeft = millisInFuture - duration;
			// Ticks once a second. Only onTick writes countdownText and onFinish does nothing, so
			// the last value shown stays on screen when the count ends.
			CountDownTimer timer = new CountDownTimer(timeLeft, countdownInterval) {

			     public void onTick(long millisUntilFinished) {
			    	 countdownText.setText(
			    			 getResources().getString(R.string.watch_dog_expires_in)
			    			 + " " + 
			    			 SimpleDateUtil.creationDurationString(millisUntilFinished, EmergencyTabActivity.this, false, true));
			     }

			     public void onFinish() {
			    	 
			     }
			  }.start();
			countdownTimer = timer;


			startWatchDog.setOnClickListener(


					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							BaseAsyncTask task = new BaseAsyncTask(EmergencyTabActivity.this);
							BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_EMERGENCY_MESSAGE);
							// Continue reuses the existing watchdog object and sets check-in type
							// 2 and status 2 before sending, so the send result toasts "continue"
							// and closes the screen.
							emergencyMessage = existingWatchDog;
							emergencyMessage.setCheckinType(2);
							existingWatchDogStatus = 2;
							request.addAttribute("emergency", emergencyMessage);
							task.execute(request);

						}
					});

			stopWatchDog.setOnClickListener(


					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							BaseAsyncTask task = new BaseAsyncTask(EmergencyTabActivity.this);
							BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_EMERGENCY_MESSAGE);
							// Stop works the same way with type and status 3, which gives the
							// "canceled" toast.
							emergencyMessage = existingWatchDog;
							emergencyMessage.setCheckinType(3);
							existingWatchDogStatus = 3;
							request.addAttribute("emergency", emergencyMessage);
							task.execute(request);

						}
					});

		} else {
			stopWatchDog.setVisibility(View.GONE);
			countdownText.setVisibility(View.GONE);
			startWatchDog.setOnClickListener(


					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Builds a new watchdog from the typed text and the selected item's
							// id, which is the interval in minutes (for example 180 for "every 3
							// hours"), with the start time set to now.
							String messageText = watchDogText.getText().toString();
							AdapterItem selectedItem = (AdapterItem)checkInFrequency.getSelectedItem();
							int selectedFrequency = (int) selectedItem.getId();

							emergencyMessage = new ParcelableEmergency();
							emergencyMessage.setFrequency(selectedFrequency);
							emergencyMessage.setMessage(messageText);	
							emergencyMessage.setStartTime(System.currentTimeMillis());
							// Set the flag to not send the normal emergency message
							emergencyMessage.setType(2);


							BaseAsyncTask task = new BaseAsyncTask(EmergencyTabActivity.this);

							BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_EMERGENCY_MESSAGE);
							request.addAttribute("emergency", emergencyMessage);
							task.execute(request);
						}
					});
		}

		// The adapter is attached last, and each call attaches a freshly filled one.
		checkInFrequency.setAdapter(spinnerAdaptor);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks no longer write to this screen's views once it is
		// destroyed.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}

}
