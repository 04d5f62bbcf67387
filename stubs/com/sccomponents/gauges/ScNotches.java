// Stand-in for the sccomponents gauges library (com.sccomponents.gauges.ScNotches): the gauge's notch marks.
package com.sccomponents.gauges;

public class ScNotches extends ScFeature {
	public static class NotchInfo {
		public ScNotches source;
		public int index;
		public boolean visible = true;
	}

	private final int count;

	public ScNotches(String tag, int count) {
		super(tag);
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
