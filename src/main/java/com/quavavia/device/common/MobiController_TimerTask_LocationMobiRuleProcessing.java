package com.quavavia.device.common;

import android.util.Log;

import java.util.TimerTask;

/**
 * Runs the location rules: the area rules against the averaged recent fixes, and the "no GPS for
 * X minutes" rules against the last fix.
 */
public class MobiController_TimerTask_LocationMobiRuleProcessing extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_LocationMobiRuleProcessing.class.getName();
	private static final long PERIOD = 60000L;
	private final MobiController mobiController;

	public MobiController_TimerTask_LocationMobiRuleProcessing(MobiController mobiController) {
		this.mobiController = mobiController;
	}

	@Override
	public void run() {
		try {
			if (mobiController.isTokenValid()) {
				mobiController.processMobiRulesForLocation();
				mobiController.processMobiRulesForLocationNotRecieved(mobiController.getLastGpsLocation());
			}
		} catch (Throwable t) {
			Log.e(LOG_TAG, "location rule processing failed", t);
		}
	}

	/** Period in milliseconds. */
	public long getPeriod() {
		return PERIOD;
	}
}
