package com.quavavia.devices.android.ui.activities;

import android.app.Activity;

/**
 * Declares no fields or overrides. All behaviour comes from Activity itself.
 */
public class ScanBeaconActivity extends Activity {
}
