/*
 * Declares an empty class in the activities package with no members.
 */
package com.quavavia.devices.android.ui.activities;

public class ChargeActivity {
}
