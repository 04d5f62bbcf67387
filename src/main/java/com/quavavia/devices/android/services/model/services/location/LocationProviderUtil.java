package com.quavavia.devices.android.services.model.services.location;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

/**
 * Turns location providers on or off through the secure settings. This needs the
 * WRITE_SECURE_SETTINGS permission (system or device owner apps); without it the change is refused
 * and only logged, and the caller falls back to asking the user.
 */
public class LocationProviderUtil {
	private static final String LOG_TAG = LocationProviderUtil.class.getName();
	private static final LogService logService = AndroidLogFactory.getLogService();

	public static boolean setProviderEnabled(Context context, String provider, boolean enabled) {
		try {
			Settings.Secure.setLocationProviderEnabled(context.getContentResolver(), provider, enabled);
			return true;
		} catch (Throwable t) {
			logService.warn(LOG_TAG, "Could not " + (enabled ? "enable " : "disable ") + provider + " provider: " + t);
			return false;
		}
	}

	public static boolean enableGpsProvider(Context context) {
		return setProviderEnabled(context, LocationManager.GPS_PROVIDER, true);
	}
}
