package com.quavavia.devices.android.ui.activities;

/**
 * Declares no members and extends no Activity class, so it cannot run as one.
 */
public class AddSimplifyPaymentActivity {}
