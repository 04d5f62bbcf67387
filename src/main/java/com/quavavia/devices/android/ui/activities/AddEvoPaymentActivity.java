package com.quavavia.devices.android.ui.activities;

/**
 * Has no fields or methods, so it carries no behaviour of its own.
 */
public class AddEvoPaymentActivity {
}
