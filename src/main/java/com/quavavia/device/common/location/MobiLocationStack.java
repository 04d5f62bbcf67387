package com.quavavia.device.common.location;

/**
 * Keeps the last few GPS fixes in the slots it is given (newest first) so that rule checks can
 * work on their average instead of a single, possibly jumpy, fix.
 */
public class MobiLocationStack {
	private final MobiLocation[] slots;

	public MobiLocationStack(MobiLocation[] slots) {
		this.slots = slots;
	}

	/**
	 * Puts the location on top; the oldest one drops out when all slots are full.
	 */
	public synchronized void push(MobiLocation location) {
		for (int i = slots.length - 1; i > 0; i--) {
			slots[i] = slots[i - 1];
		}
		if (slots.length > 0) {
			slots[0] = location;
		}
	}

	/**
	 * A copy of the newest valid fix with latitude and longitude averaged over all valid fixes
	 * held; null when none is held.
	 */
	public synchronized MobiLocation getAverageLocation() {
		MobiLocation newest = null;
		double latitude = 0;
		double longitude = 0;
		int count = 0;
		for (MobiLocation location : slots) {
			if (location != null && location.isValid()) {
				if (newest == null) {
					newest = location;
				}
				latitude += location.getLatitude();
				longitude += location.getLongitude();
				count++;
			}
		}
		if (newest == null) {
			return null;
		}
		MobiLocation average = newest.copy();
		average.setLatitude(latitude / count);
		average.setLongitude(longitude / count);
		return average;
	}
}
