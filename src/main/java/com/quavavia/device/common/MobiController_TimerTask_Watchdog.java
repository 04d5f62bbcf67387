package com.quavavia.device.common;

import android.util.Log;

import com.quavavia.device.common.location.LocationService;
import com.quavavia.device.common.system.DeviceInfoService;

import java.util.TimerTask;

/**
 * Housekeeping every minute: drops UI events nobody collected, raises the business hours event,
 * reports GPS provider changes, records that the user is live, and keeps location tracking in
 * line with business hours and the tracking switch, restarting it when the GPS listener has
 * delivered nothing for 15 minutes.
 */
public class MobiController_TimerTask_Watchdog extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_Watchdog.class.getName();
	private static final long PERIOD = 60000L;
	private static final long MAX_DURATION_SINCE_LAST_LOCATION = 15 * 60000L;
	private final MobiController mobiController;
	private final DeviceInfoService deviceInfoService;

	public MobiController_TimerTask_Watchdog(MobiController mobiController, DeviceInfoService deviceInfoService) {
		this.mobiController = mobiController;
		this.deviceInfoService = deviceInfoService;
	}

	@Override
	public void run() {
		try {
			mobiController.removeUnProcessedUiEvents();
			mobiController.generateBusinessHoursEvent();
			mobiController.sendGpsProviderEvent();
			LocationService locationService = mobiController.locationService;
			if (!mobiController.isTokenValid() || locationService == null) {
				return;
			}
			mobiController.updateLiveTimestamp();
			if (mobiController.needToStopGps()) {
				mobiController.stopLocationService(false);
			} else if (mobiController.needToStartGps()) {
				mobiController.startLocationService(false);
			} else if (locationService.isGpsOn()) {
				long lastActivity = Math.max(locationService.getLastLocationUpdateTime(), locationService.getGpsServiceStartTime());
				if (System.currentTimeMillis() - lastActivity > MAX_DURATION_SINCE_LAST_LOCATION) {
					Log.d(LOG_TAG, "no gps location for too long, restarting location service");
					mobiController.restartLocationService();
				}
			}
		} catch (Throwable t) {
			Log.e(LOG_TAG, "watchdog failed", t);
		}
	}

	/** Period in milliseconds. */
	public long getPeriod() {
		return PERIOD;
	}
}
