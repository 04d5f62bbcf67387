package com.quavavia.devices.android.ui.activities;

import android.app.Activity;

/**
 * This class adds no behaviour of its own beyond Activity.
 */
public class VoiceOnlyCallActivity extends Activity {
}
