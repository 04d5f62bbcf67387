// Stand-in for Google Play services maps (com.google.android.gms.maps.CameraUpdate): where the camera is to go.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	private final LatLngBounds bounds;
	private final int padding;
	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLngBounds bounds, int padding, LatLng target, float zoom) {
		this.bounds = bounds;
		this.padding = padding;
		this.target = target;
		this.zoom = zoom;
	}

	public LatLngBounds getBounds() {
		return bounds;
	}

	public int getPadding() {
		return padding;
	}

	/** The point to centre, or null for a bounds move. */
	public LatLng getTarget() {
		return target;
	}

	public float getZoom() {
		return zoom;
	}
}
