package com.quavavia.devices.android.ui.bxl;

import android.app.Activity;

/**
 * An empty activity that adds nothing to the platform Activity.
 */
public class BxlPrintMainActivity extends Activity {
	
	
}
