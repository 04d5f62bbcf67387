// Stand-in for Google Play services maps (com.google.android.gms.maps.GoogleMap): no renderer; a plain map that keeps
// the markers, lines and circles added to it, its map type and camera, so a screen's result can be read back.
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final List<CircleOptions> circles = new ArrayList<CircleOptions>();
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private CameraUpdate camera;

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void addCircle(CircleOptions options) {
		circles.add(options);
	}

	/** Removes every marker, line and circle. */
	public void clear() {
		markers.clear();
		polylines.clear();
		circles.clear();
	}

	public void animateCamera(CameraUpdate update) {
		camera = update;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public List<PolylineOptions> getPolylines() {
		return polylines;
	}

	public List<CircleOptions> getCircles() {
		return circles;
	}

	public int getMapType() {
		return mapType;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The last camera move asked for, or null. */
	public CameraUpdate getCamera() {
		return camera;
	}
}
