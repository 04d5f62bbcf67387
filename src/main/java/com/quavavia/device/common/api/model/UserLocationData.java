/*
 * A plain holder that pairs a user id with a LastKnownLocation and a MobiSegment; each setter
 * replaces its field on its own and does no checks.
 */
package com.quavavia.device.common.api.model;

public class UserLocationData {
	

	/**
	 * Defaults to 0 until set, while the location and segment default to null.
	 */
	private long userId;
	private LastKnownLocation lastKnownLocation;
	private MobiSegment lastKnownSegment;
	
	public long getUserId() {
		return userId;
	}
	public LastKnownLocation getLastKnownLocation() {
		return lastKnownLocation;
	}
	public MobiSegment getLastKnownSegment() {
		return lastKnownSegment;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public void setLastKnownLocation(LastKnownLocation lastKnownLocation) {
		this.lastKnownLocation = lastKnownLocation;
	}
	public void setLastKnownSegment(MobiSegment lastKnownSegment) {
		this.lastKnownSegment = lastKnownSegment;
	}

}
