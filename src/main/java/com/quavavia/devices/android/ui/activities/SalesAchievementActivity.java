package com.quavavia.devices.android.ui.activities;

import android.app.Activity;

/**
 * Empty activity with no layout or behaviour of its own.
 */
public class SalesAchievementActivity extends Activity {
}
