/*
 * Activity subclass with no members, so it runs with the default Activity lifecycle and sets no
 * layout.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;

public class ReaderConnectionActivity extends Activity {
}
