// Stand-in for the ZXing Android integration helper (com.google.zxing.integration.android.IntentIntegrator) in the
// static form the app calls: asks the Barcode Scanner app to scan, the result coming back to onActivityResult.
package com.google.zxing.integration.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

public final class IntentIntegrator {
	/** No mode: the scanner reads every format it knows. */
	public static final String ALL_CODE_TYPES = null;

	private static final String LOG_TAG = IntentIntegrator.class.getName();

	private IntentIntegrator() {
	}

	/**
	 * Starts the scanner's SCAN activity for a result under requestCode, limited to mode (a scanner SCAN_MODE such
	 * as "PDF417_MODE") unless it is ALL_CODE_TYPES. Returns quietly when no scanner app is installed.
	 */
	public static void initiateScan(Activity activity, int requestCode, String mode) {
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if (mode != null) {
			intent.putExtra("SCAN_MODE", mode);
		}
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Log.w(LOG_TAG, "No barcode scanner app installed", e);
		}
	}
}
