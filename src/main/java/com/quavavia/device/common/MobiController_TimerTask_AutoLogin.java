package com.quavavia.device.common;

import android.util.Log;

import java.util.TimerTask;

/**
 * Retries the automatic login every interval after it failed; the controller cancels the task
 * once a login succeeds.
 */
public class MobiController_TimerTask_AutoLogin extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_AutoLogin.class.getName();
	private final MobiController mobiController;
	private final long period;

	public MobiController_TimerTask_AutoLogin(MobiController mobiController, int intervalInMinutes) {
		this.mobiController = mobiController;
		this.period = Math.max(1, intervalInMinutes) * 60000L;
	}

	@Override
	public void run() {
		try {
			mobiController.autoLogin();
		} catch (Throwable t) {
			Log.e(LOG_TAG, "auto login failed", t);
		}
	}

	/** Period in milliseconds. */
	public long getPeriod() {
		return period;
	}
}
