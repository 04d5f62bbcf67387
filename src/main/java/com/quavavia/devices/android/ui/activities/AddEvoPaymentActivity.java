package com.quavavia.devices.android.ui.activities;

import com.quavavia.devices.android.R;

/**
 * Card payment screen for clients whose card processor is EVO. Like the other processor screen,
 * it hands the card data to the app's own card payment request of the invoice's work order.
 */
public class AddEvoPaymentActivity extends AddSimplifyPaymentActivity {

	@Override
	protected void createUI() {
		super.createUI();
		title = getResources().getString(R.string.add_third_party_credit_card_payment_title);
	}
}
