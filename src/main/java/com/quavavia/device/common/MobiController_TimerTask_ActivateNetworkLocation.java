package com.quavavia.device.common;

import android.util.Log;

import com.quavavia.devices.android.services.MobiWorkBackgroundService;

import java.util.TimerTask;

/**
 * Switches the network location provider on (again).
 */
public class MobiController_TimerTask_ActivateNetworkLocation extends TimerTask {
	private static final String LOG_TAG = MobiController_TimerTask_ActivateNetworkLocation.class.getName();
	private final MobiWorkBackgroundService service;

	public MobiController_TimerTask_ActivateNetworkLocation(MobiWorkBackgroundService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			if (service.getLocationService() != null) {
				service.getLocationService().enableNetworkProvider();
			}
		} catch (Throwable t) {
			Log.e(LOG_TAG, "enabling network location failed", t);
		}
	}
}
