package com.quavavia.device.common;

import android.content.pm.PackageManager;
import android.util.Log;

import com.quavavia.devices.android.services.MobiWorkBackgroundService;

import java.util.TimerTask;

/**
 * While the server keeps the device settings disabled, disables the settings app again every
 * interval in case it was turned back on; the service stops the task when settings are enabled.
 */
public class MobiController_TimerTask_DisableSettingsTask extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_DisableSettingsTask.class.getName();
	private final MobiWorkBackgroundService service;
	private final long period;

	public MobiController_TimerTask_DisableSettingsTask(MobiWorkBackgroundService service, int intervalInMinutes) {
		this.service = service;
		this.period = Math.max(1, intervalInMinutes) * 60000L;
	}

	@Override
	public void run() {
		try {
			PackageManager packageManager = service.getPackageManager();
			if (packageManager.getApplicationEnabledSetting("com.android.settings") != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				packageManager.setApplicationEnabledSetting("com.android.settings", PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
			}
		} catch (Throwable t) {
			Log.e(LOG_TAG, "disableSettings failed", t);
		}
	}

	/** Period in milliseconds. */
	public long getPeriod() {
		return period;
	}
}
