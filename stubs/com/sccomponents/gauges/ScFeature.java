// Stand-in for the sccomponents gauges library (com.sccomponents.gauges.ScFeature): one named part of a gauge with
// its paint.
package com.sccomponents.gauges;

import android.graphics.Paint;

public class ScFeature {
	public enum ColorsMode {
		SOLID
	}

	private final String tag;
	private final Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ScFeature(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	public Paint getPainter() {
		return painter;
	}
}
