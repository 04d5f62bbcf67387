// Stand-in for Google Play services maps (com.google.android.gms.maps.model.PolylineOptions).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();
	private float width;
	private int color;

	/** Appends the point to the line. */
	public PolylineOptions add(LatLng point) {
		points.add(point);
		return this;
	}

	/** Appends the points to the line. */
	public PolylineOptions addAll(Iterable<LatLng> more) {
		for (LatLng p : more) {
			points.add(p);
		}
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public float getWidth() {
		return width;
	}

	public int getColor() {
		return color;
	}
}
