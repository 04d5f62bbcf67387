package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.ui.services.RemoteBackgroundServiceInterface;
import com.quavavia.devices.android.widget.AndroidAdmin;

/**
 * Asks for device admin rights and opens the about screen once they are granted.
 */
public class DeviceActivateAdminActivity extends Activity implements View.OnClickListener {


	protected static final LogService logService = AndroidLogFactory.getLogService();
	private String        LOG_TAG       = BaseActivity.class.getName();

	static final int RESULT_ENABLE = 1;
	private static final int VIEW_IMEI_DIALOG_ID = 234;

	DevicePolicyManager deviceManger;
	ActivityManager activityManager;
	ComponentName compName;

	boolean currentFocus;
	boolean isPaused;
	RemoteBackgroundServiceInterface service;

	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;


	@Override
	/*    @see Android Activity's onCreate() functionality
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	public void onCreate(Bundle savedInstanceState) {

		// LOG_TAG starts as BaseActivity's name and is replaced here with the concrete class name.
		LOG_TAG = getClass().getName();
		logService.debug(LOG_TAG, "Entry onCreate() ");

		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_digicellel);
		deviceManger = (DevicePolicyManager)getSystemService(
				Context.DEVICE_POLICY_SERVICE);
		activityManager = (ActivityManager)getSystemService(
				Context.ACTIVITY_SERVICE);
		compName = new ComponentName(this, AndroidAdmin.class);

		// If admin is already active there is no prompt and the about screen opens at once.
		// Otherwise the system add-admin screen opens and the result comes back in
		// onActivityResult under RESULT_ENABLE.
		boolean active = deviceManger.isAdminActive(compName);
		if (!active) {
			Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
			intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName);
			intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Elearning mandate.");
			startActivityForResult(intent, RESULT_ENABLE);
		}else{
			// start elearning
			final Intent actIntent = new Intent(this, AboutDigiTrackELActivity.class);
			// CLEAR_TOP drops activities above an existing about screen in the task rather than
			// stacking another one.
			actIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(actIntent);
		}

	}

	
	/* Called when admin is activated
	 *     
	 *  @see Android Activity's functionality
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the RESULT_ENABLE request is handled here. Every other request code goes to the
		// superclass.
		switch (requestCode) {
		case RESULT_ENABLE:
			// Any result other than RESULT_OK opens the prompt again, whether the user declined or
			// backed out. The about screen therefore opens only once admin is granted.
			if (resultCode == Activity.RESULT_OK) {
				final Intent actIntent = new Intent(this, AboutDigiTrackELActivity.class);
				actIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(actIntent);
			} else {
				Log.i("Northwind", "Admin enable FAILED!");
				// Admin can not be activated. So ask admin again
				Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
				intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName);
				intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Elearning mandate.");
				startActivityForResult(intent, RESULT_ENABLE);
			}
			// Returning here keeps the handled request away from the superclass.
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	public void onClick(View v) {

	}

}
