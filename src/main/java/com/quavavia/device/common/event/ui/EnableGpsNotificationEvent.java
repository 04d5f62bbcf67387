package com.quavavia.device.common.event.ui;

/**
 * Asks the UI to tell the user to switch on location providers; the flags say which providers
 * were found enabled.
 */
public class EnableGpsNotificationEvent extends UIEvent {
	private boolean gpsEnabled;
	private boolean networkEnabled;

	public EnableGpsNotificationEvent() {
		super(8);
	}

	public boolean isGpsEnabled() {
		return gpsEnabled;
	}

	public void setGpsEnabled(boolean gpsEnabled) {
		this.gpsEnabled = gpsEnabled;
	}

	public boolean isNetworkEnabled() {
		return networkEnabled;
	}

	public void setNetworkEnabled(boolean networkEnabled) {
		this.networkEnabled = networkEnabled;
	}

	@Override
	public UIEvent copy() {
		EnableGpsNotificationEvent event = new EnableGpsNotificationEvent();
		event.setGpsEnabled(gpsEnabled);
		event.setNetworkEnabled(networkEnabled);
		return event;
	}
}
