// Stand-in for the sccomponents gauges library (com.sccomponents.gauges.ScCopier): a stroke copied along the arc.
package com.sccomponents.gauges;

public class ScCopier extends ScFeature {
	public static class CopyInfo {
	}

	public ScCopier(String tag) {
		super(tag);
	}
}
