package com.quavavia.device.common;

import android.content.Intent;
import android.util.Log;

import com.quavavia.devices.android.services.MobiWorkBackgroundService;
import com.quavavia.devices.android.ui.activities.DeviceLockActivity;

import java.util.TimerTask;

/**
 * While the device is bricked, brings the lock screen back to the front every interval; the
 * service stops the task when the device is unbricked.
 */
public class MobiController_TimerTask_BrickDeviceTask extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_BrickDeviceTask.class.getName();
	private final MobiWorkBackgroundService service;
	private final long period;

	public MobiController_TimerTask_BrickDeviceTask(MobiWorkBackgroundService service, int intervalInMinutes) {
		this.service = service;
		this.period = Math.max(1, intervalInMinutes) * 60000L;
	}

	@Override
	public void run() {
		try {
			Intent intent = new Intent(service.getApplicationContext(), DeviceLockActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			service.getApplication().startActivity(intent);
		} catch (Throwable t) {
			Log.e(LOG_TAG, "Error in bricking device", t);
		}
	}

	/** Period in milliseconds. */
	public long getPeriod() {
		return period;
	}
}
