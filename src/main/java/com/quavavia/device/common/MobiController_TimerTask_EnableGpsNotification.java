package com.quavavia.device.common;

import android.util.Log;

import java.util.TimerTask;

/**
 * Periodically reminds the user to switch the location providers on when they are off.
 */
public class MobiController_TimerTask_EnableGpsNotification extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_EnableGpsNotification.class.getName();
	private static final long PERIOD = 15 * 60000L;
	private final MobiController mobiController;

	public MobiController_TimerTask_EnableGpsNotification(MobiController mobiController) {
		this.mobiController = mobiController;
	}

	@Override
	public void run() {
		try {
			mobiController.enableGpsNotification();
		} catch (Throwable t) {
			Log.e(LOG_TAG, "gps notification check failed", t);
		}
	}

	/** Period in milliseconds. */
	public long getPeriod() {
		return PERIOD;
	}
}
