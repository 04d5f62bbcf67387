package com.quavavia.device.common;

/**
 * What the controller asks of the service that hosts it.
 */
public interface MobiEventListener {

	/** The backend connection went up or down. */
	public void onChangeConnectionStatus();

	/** The server asked for a reinstall; the cache is already removed. */
	public void reinstall();

	/** The device is shutting down. */
	public void shutdown();

	/** The server reported a system crash; the cache is already removed. */
	public void systemCrash();

	/** Start and stop the periodic check that keeps the device settings disabled. */
	public void startCheckDisableSettingsTask();

	public void stopCheckDisableSettingsTask();
}
