// Stand-in for the sccomponents gauges library (com.sccomponents.gauges.ScPointer): the gauge's pointer.
package com.sccomponents.gauges;

public class ScPointer extends ScFeature {
	public static class PointerInfo {
	}

	public ScPointer(String tag) {
		super(tag);
	}
}
