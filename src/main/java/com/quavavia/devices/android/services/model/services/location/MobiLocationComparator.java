package com.quavavia.devices.android.services.model.services.location;

import com.quavavia.device.common.cache.db.CacheableLocation;

import java.util.Comparator;

/**
 * Orders stored locations oldest first by the time of the fix, so they are sent in the order they
 * were taken. A row without a location counts as time 0.
 */
public class MobiLocationComparator implements Comparator<CacheableLocation> {
	@Override
	public int compare(CacheableLocation loc1, CacheableLocation loc2) {
		return Long.compare(timeOf(loc1), timeOf(loc2));
	}

	private static long timeOf(CacheableLocation loc) {
		return (loc == null || loc.getLocation() == null) ? 0 : loc.getLocation().getTimestamp();
	}
}
