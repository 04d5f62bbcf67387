/*
 * Declares no fields or methods; constructing it gives an instance with no state.
 */
package com.quavavia.devices.android.ui.controls;

public class PayPalHereSDKWrapperCallbacks {

}
