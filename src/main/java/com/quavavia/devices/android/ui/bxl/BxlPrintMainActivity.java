package com.quavavia.devices.android.ui.bxl;

import com.quavavia.devices.android.ui.activities.DOPrintMainActivity;

/**
 * Print screen for the Bixolon printer types (4 to 6). The screens open it with the same extras
 * and read the same results as the other print screen, and the printer is reached the same way
 * (a paired Bluetooth printer picked once, then sent the document), so it is that screen.
 */
public class BxlPrintMainActivity extends DOPrintMainActivity {
	
	
}
