package com.quavavia.device.common;

import android.util.Log;

import com.quavavia.device.common.event.MobiEvent;

import java.util.TimerTask;

/**
 * Sends the heartbeat (with the collected locations), and the remote log while remote logging is
 * on, every interval while logged in. A network
 * error marks the connection as bad, so that for the next minutes requests answer from the cache
 * instead of waiting for the network; a heartbeat that gets through clears the mark.
 */
public class MobiController_TimerTask_Heartbeat extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_Heartbeat.class.getName();
	private final MobiController mobiController;
	private final long period;
	private volatile long lastHeartBeatTime = System.currentTimeMillis();

	/**
	 * @param intervalInMinutes heartbeat interval; less than 1 counts as 1
	 */
	public MobiController_TimerTask_Heartbeat(MobiController mobiController, int intervalInMinutes) {
		this.mobiController = mobiController;
		this.period = Math.max(1, intervalInMinutes) * 60000L;
	}

	@Override
	public void run() {
		try {
			if (!mobiController.isTokenValid()) {
				return;
			}
			MobiEvent event = mobiController.sendHeartBeat();
			mobiController.sendRemoteLogging();
			lastHeartBeatTime = System.currentTimeMillis();
			boolean bad = event != null && event.getStatus() != 1 && event.isNetworkError();
			mobiController.setNetworkConnectionBad(bad);
			if (bad) {
				mobiController.setBadConnectionMillis(lastHeartBeatTime);
			}
		} catch (Throwable t) {
			Log.e(LOG_TAG, "heartbeat failed", t);
		}
	}

	/** Period in milliseconds. */
	public long getPeriod() {
		return period;
	}

	/** When the last heartbeat was sent; the task's creation time before the first one. */
	public long getLastHeartBeatTime() {
		return lastHeartBeatTime;
	}
}
