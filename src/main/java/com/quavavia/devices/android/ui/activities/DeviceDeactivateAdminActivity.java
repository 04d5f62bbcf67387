package com.quavavia.devices.android.ui.activities;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;
import com.quavavia.devices.android.widget.AndroidAdmin;

/**
 * Removes the device admin rights and opens the about screen.
 */
public class DeviceDeactivateAdminActivity extends Activity {


	static final int RESULT_ENABLE = 1;

	protected static final LogService logService = AndroidLogFactory.getLogService();
	private String        LOG_TAG       = BaseActivity.class.getName();

	private TextView versionText;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// LOG_TAG starts as BaseActivity's name and is replaced with the concrete class name.
		LOG_TAG = getClass().getName();
		logService.debug(LOG_TAG, "Entry onCreate() ");

		super.onCreate(savedInstanceState);
        // No layout is set. This activity only drops the admin rights and hands over to the about
        // screen.
        DevicePolicyManager deviceManger = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName compName = new ComponentName(this,AndroidAdmin.class);
        boolean active = deviceManger.isAdminActive(compName);
         
        // Removal is attempted only while admin is active. The about screen opens either way.
        if (active == true) {
            deviceManger.removeActiveAdmin(compName);
        }
		// start the about screen
		final Intent actIntent = new Intent(this, AboutDigiTrackELActivity.class);
		// CLEAR_TOP reuses an about screen already in the task instead of stacking another.
		actIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(actIntent);
      
		logService.debug(LOG_TAG, "Exit onCreate()");

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		logService.debug(LOG_TAG, "Entry Destroy()");

		super.onDestroy();

		logService.debug(LOG_TAG, "Exit Destroy()");
	}

}
