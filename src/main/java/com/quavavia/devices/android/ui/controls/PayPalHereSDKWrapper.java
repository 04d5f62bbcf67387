/*
 * Declares no fields or methods, so an instance carries no state or behavior.
 */
package com.quavavia.devices.android.ui.controls;

public class PayPalHereSDKWrapper {

}
