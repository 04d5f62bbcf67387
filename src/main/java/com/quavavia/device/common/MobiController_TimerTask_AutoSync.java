package com.quavavia.device.common;

import android.util.Log;

import java.util.TimerTask;

/**
 * Runs while the device is in offline network mode: sends the queued items anyway (as an
 * auto-sync) every interval.
 */
public class MobiController_TimerTask_AutoSync extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_AutoSync.class.getName();
	private final MobiController mobiController;
	private final long autoSyncInterval;

	public MobiController_TimerTask_AutoSync(MobiController mobiController, int intervalInMinutes) {
		this.mobiController = mobiController;
		this.autoSyncInterval = Math.max(1, intervalInMinutes) * 60000L;
	}

	@Override
	public void run() {
		try {
			if (mobiController.isTokenValid()) {
				mobiController.sendMobiSyncItems(false, true);
			}
		} catch (Throwable t) {
			Log.e(LOG_TAG, "auto sync failed", t);
		}
	}

	/** Interval in milliseconds. */
	public long getAutoSyncInterval() {
		return autoSyncInterval;
	}
}
