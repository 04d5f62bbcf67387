package com.quavavia.device.common;

import android.util.Log;

import com.quavavia.device.common.location.MobiLocation;

import java.util.TimerTask;

/**
 * Collects the network (cell/wifi) fixes: a valid fix newer than the last one becomes the
 * controller's last network location, and is stored for the next heartbeat when the client
 * captures network locations.
 */
public class MobiController_TimerTask_NetworkLocationsCollection extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_NetworkLocationsCollection.class.getName();
	private static final long PERIOD = 60000L;
	private final MobiController mobiController;

	public MobiController_TimerTask_NetworkLocationsCollection(MobiController mobiController) {
		this.mobiController = mobiController;
	}

	@Override
	public void run() {
		try {
			if (!mobiController.isTokenValid() || mobiController.locationService == null) {
				return;
			}
			MobiLocation location = mobiController.locationService.getNetworkLocation();
			MobiLocation last = mobiController.lastNetworkLocation;
			if (location != null && location.isValid() && (last == null || location.getTimestamp() > last.getTimestamp())) {
				location = location.copy();
				location.setInBusinessHours(mobiController.isBusinessHours());
				location.setTunredOffByUser(!mobiController.isManualLocationTracking());
				location.setTurnedOffByClient(mobiController.isTurnedOffByClient());
				mobiController.updateLocationWithAccelemeroterStatus(location);
				mobiController.lastNetworkLocation = location;
				if (mobiController.isCaptureNetworkLoc()) {
					mobiController.addNetworkLocation(location);
				}
			}
		} catch (Throwable t) {
			Log.e(LOG_TAG, "network location collection failed", t);
		}
	}

	/** Period in milliseconds. */
	public long getPeriod() {
		return PERIOD;
	}
}
