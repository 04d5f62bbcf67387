/*
 * Carries a GPS fix and a network fix as event type 1; either fix may be null.
 */
package com.quavavia.device.common.event.ui;

import com.quavavia.device.common.location.MobiLocation;

public class CurrentLocationEvent extends UIEvent {
	private MobiLocation gpsLocation;
	private MobiLocation networkLocation;	
	
	public CurrentLocationEvent(MobiLocation gpsLocation, MobiLocation networkLocation) {
		super(1);
		this.gpsLocation = gpsLocation;
		this.networkLocation = networkLocation;
	}

	@Override
	public UIEvent copy() {
		// Copies each location through its own copy method and keeps null as null, so the new
		// event gets its own copies wherever a location exists.
		return new CurrentLocationEvent(
			(gpsLocation!=null) ? gpsLocation.copy() : null, 
			(networkLocation!=null) ? networkLocation.copy() : null);
	}

	public MobiLocation getGpsLocation() {
		return gpsLocation;
	}

	public MobiLocation getNetworkLocation() {
		return networkLocation;
	}

}
