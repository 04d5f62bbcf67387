// Stand-in for the Alien handheld SDK (com.alien.barcode.BarcodeReader): there is no scan engine, so a started
// reader reads a barcode only when one is handed in with handIn (as a barcode held to the scanner).
package com.alien.barcode;

import android.content.Context;

public class BarcodeReader {
	private static BarcodeReader running;
	private BarcodeCallback callback;

	public BarcodeReader(Context context) {
	}

	public void start(BarcodeCallback callback) {
		this.callback = callback;
		running = this;
	}

	public void stop() {
		callback = null;
		if (running == this) {
			running = null;
		}
	}

	public boolean isRunning() {
		return callback != null;
	}

	/** Hands the barcode to the started reader's callback; false when no reader is running. */
	public static boolean handIn(String barcode) {
		BarcodeReader r = running;
		if (r == null || r.callback == null) {
			return false;
		}
		r.callback.onBarcodeRead(barcode);
		return true;
	}
}
