package com.quavavia.device.common;

import android.util.Log;

import java.util.TimerTask;
import java.util.Vector;

/**
 * Sends the queued offline items every interval while logged in; in offline network mode the
 * controller itself holds them back.
 */
public class MobiController_TimerTask_SyncTask extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_SyncTask.class.getName();
	private final MobiController mobiController;
	private final long period;

	public MobiController_TimerTask_SyncTask(MobiController mobiController, int intervalInMinutes) {
		this.mobiController = mobiController;
		this.period = Math.max(1, intervalInMinutes) * 60000L;
	}

	@Override
	public void run() {
		try {
			Vector items = mobiController.isTokenValid() ? mobiController.getMobiSyncItems() : null;
			if (items != null && items.size() > 0) {
				mobiController.sendMobiSyncItems(false, false);
			}
		} catch (Throwable t) {
			Log.e(LOG_TAG, "sync failed", t);
		}
	}

	/** Period in milliseconds. */
	public long getPeriod() {
		return period;
	}
}
