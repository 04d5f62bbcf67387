package com.quavavia.devices.android.ui.activities;

import android.app.Activity;

/**
 * Declares nothing of its own; everything comes from Activity.
 */
public class OpenTokCallActivity extends Activity {
}
