package com.quavavia.devices.android.services.model.services.location;

import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.SystemClock;

import com.quavavia.device.common.location.MobiLocation;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

/**
 * Holds the latest fix for one provider type, plus the provider status and whether GPS has had a
 * first fix.
 */
public class AndroidLocationListener implements LocationListener, GpsStatus.Listener {
	private static final String LOG_TAG = AndroidLocationListener.class.getName();
	private static final LogService logService = AndroidLogFactory.getLogService();

	private MobiLocation location;
	/**
	 * Stays -1 until a status callback arrives. After that it is 1 for available, 2 for
	 * temporarily unavailable and 3 for out of service.
	 */
	private int providerStatus = -1;
	private long lastUpdateTime = 0;
	private int providerType;
	private boolean isGPSFix = false;
	private long lastLocationMillis = 0;
	
	public AndroidLocationListener(int providerType) {
		this.providerType = providerType;
	}

	protected long getLastUpdateTime() {
		return lastUpdateTime;
	}

	protected void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	protected int getProviderStatus() {
		return providerStatus;
	}

	protected MobiLocation getLocation() {
		return this.location;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Updated even when location is null.
		lastUpdateTime = System.currentTimeMillis();
		if (location != null) {
			logService.debug(LOG_TAG, "New location received " + location.getLatitude() + "," + location.getLongitude()
					+ ", acuracy: " + location.getAccuracy() + " providerType:" + providerType + " this "
					+ AndroidLocationListener.this);

			// The timestamp is the wall-clock time of receipt, not the time of the fix.
			this.location = new MobiLocation(true, location.getLongitude(), location.getLatitude(), System.currentTimeMillis(),
					1, location.getAccuracy(), location.getAccuracy(), this.providerType,
					0, 0);
			this.location.setSpeed(location.getSpeed());
		} else {
			// A null update clears the previously held fix.
			this.location = null;
		}
		lastLocationMillis = SystemClock.elapsedRealtime();
	}

	@Override
	public void onProviderDisabled(String provider) {
		logService.debug(LOG_TAG, LocationManager.class.getName() + " onProviderDisabled: " + provider);
	}

	@Override
	public void onProviderEnabled(String provider) {
		logService.debug(LOG_TAG, LocationManager.class.getName() + " onProviderEnabled: " + provider);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		StringBuilder sb = new StringBuilder();
		sb.append(LocationManager.class.getName() + " onStatusChanged: ");
		sb.append(", status= ");
		// Any other status leaves providerStatus unchanged.
		switch (status) {
		case LocationProvider.OUT_OF_SERVICE:
			sb.append("OUT_OF_SERVICE");
			providerStatus = 3;
			break;
		case LocationProvider.TEMPORARILY_UNAVAILABLE:
			sb.append("TEMPORARILY_UNAVAILABLE");
			providerStatus = 2;
			break;
		case LocationProvider.AVAILABLE:
			sb.append("AVAILABLE");
			providerStatus = 1;
			break;
		}
		logService.debug(LOG_TAG, sb.toString());
	}



	@Override
	public void onGpsStatusChanged(int event) {
		switch(event){			
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				// Only ever set to true. A stopped event does not clear it.
				isGPSFix = true;
				logService.debug(LOG_TAG, "GPS First Fix");
				break;
			case GpsStatus.GPS_EVENT_STARTED:
				logService.debug(LOG_TAG, "GPS provider started");
				break;
			case GpsStatus.GPS_EVENT_STOPPED:
				logService.debug(LOG_TAG, "GPS provider stopped");
				break;
			
		}
	}
	
	public boolean isGPSFixAvaiable(){
		return isGPSFix;
	}
}
