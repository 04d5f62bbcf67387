/*
 * Declares an empty class with no fields or methods.
 */
package com.quavavia.devices.android.ui.activities;

public class AddBraintreePaymentActivity {
}
