/*
 * Declares an Activity subclass that adds no fields, methods or overrides of its own.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Activity;

public class ZebraPrintReceiptActivity extends Activity
{
}
