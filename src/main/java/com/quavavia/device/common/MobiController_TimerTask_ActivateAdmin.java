package com.quavavia.device.common;

import com.quavavia.devices.android.services.MobiWorkBackgroundService;

import java.util.TimerTask;

/**
 * Asks the user (again) to activate the app as device administrator.
 */
public class MobiController_TimerTask_ActivateAdmin extends TimerTask {
	private final MobiWorkBackgroundService service;

	public MobiController_TimerTask_ActivateAdmin(MobiWorkBackgroundService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.activateAdmin();
	}
}
