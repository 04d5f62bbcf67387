// Stand-in for the sccomponents gauges library (com.sccomponents.gauges.ScArcGauge): the arc gauge, as ScGauge.
package com.sccomponents.gauges;

import android.content.Context;
import android.util.AttributeSet;

public class ScArcGauge extends ScGauge {
	public ScArcGauge(Context context) {
		super(context);
	}

	public ScArcGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
