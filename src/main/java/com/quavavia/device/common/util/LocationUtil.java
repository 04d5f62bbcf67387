package com.quavavia.device.common.util;

/**
 * Distance between two points given in degrees.
 */
public class LocationUtil {
	private static final double EARTH_RADIUS_METERS = 6371000d;

	/**
	 * Great-circle (haversine) distance in meters, the unit the rule radii use.
	 */
	public double calculateDistance(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude) {
		double dLat = Math.toRadians(toLatitude - fromLatitude);
		double dLon = Math.toRadians(toLongitude - fromLongitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(fromLatitude)) * Math.cos(Math.toRadians(toLatitude))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return EARTH_RADIUS_METERS * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
