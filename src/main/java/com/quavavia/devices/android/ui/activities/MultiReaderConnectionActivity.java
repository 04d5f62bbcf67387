/*
 * Declares an empty class with no fields, methods or supertype.
 */
package com.quavavia.devices.android.ui.activities;

public class MultiReaderConnectionActivity {
}
