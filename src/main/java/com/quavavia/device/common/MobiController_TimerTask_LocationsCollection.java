package com.quavavia.device.common;

import android.util.Log;

import com.quavavia.device.common.location.MobiLocation;

import java.util.TimerTask;

/**
 * Collects the GPS fixes: a valid fix newer than the last one taken becomes the controller's last
 * GPS location and is stored for the next heartbeat (and on the stack the location rules use).
 */
public class MobiController_TimerTask_LocationsCollection extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_LocationsCollection.class.getName();
	private static final long PERIOD = 60000L;
	private final MobiController mobiController;

	public MobiController_TimerTask_LocationsCollection(MobiController mobiController) {
		this.mobiController = mobiController;
	}

	@Override
	public void run() {
		try {
			if (!mobiController.isTokenValid() || mobiController.locationService == null) {
				return;
			}
			MobiLocation location = mobiController.locationService.getGpsLocation();
			MobiLocation last = mobiController.lastGpsLocation;
			if (location != null && location.isValid() && (last == null || location.getTimestamp() > last.getTimestamp())) {
				location = location.copy();
				location.setInBusinessHours(mobiController.isBusinessHours());
				location.setTunredOffByUser(!mobiController.isManualLocationTracking());
				location.setTurnedOffByClient(mobiController.isTurnedOffByClient());
				mobiController.updateLocationWithAccelemeroterStatus(location);
				mobiController.lastGpsLocation = location;
				mobiController.addLocation(location);
			}
		} catch (Throwable t) {
			Log.e(LOG_TAG, "gps location collection failed", t);
		}
	}

	/** Period in milliseconds. */
	public long getPeriod() {
		return PERIOD;
	}
}
