package com.quavavia.devices.android.ui.activities;

import com.quavavia.devices.android.R;

/**
 * Scan screen of Honeywell handhelds, whose scanner also types what it reads; it works like the
 * Motorola one.
 */
public class HoneyWellMainActivity extends MotorolaScanActivity {

	@Override
	protected int getScannerName() {
		return R.string.scanner_type_honeywell;
	}
}
