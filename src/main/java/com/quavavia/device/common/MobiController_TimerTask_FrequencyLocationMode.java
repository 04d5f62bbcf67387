package com.quavavia.device.common;

import android.util.Log;

import java.util.TimerTask;

/**
 * Location mode 4 (a fix every few minutes instead of a running listener): asks the location
 * service for one current fix while tracking is on and within business hours.
 */
public class MobiController_TimerTask_FrequencyLocationMode extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_FrequencyLocationMode.class.getName();
	private final MobiController mobiController;

	public MobiController_TimerTask_FrequencyLocationMode(MobiController mobiController) {
		this.mobiController = mobiController;
	}

	@Override
	public void run() {
		try {
			if (mobiController.isTokenValid() && mobiController.isManualLocationTracking()
					&& mobiController.isBusinessHours() && mobiController.locationService != null) {
				mobiController.locationService.getCurrentLocation();
			}
		} catch (Throwable t) {
			Log.e(LOG_TAG, "frequency location request failed", t);
		}
	}
}
