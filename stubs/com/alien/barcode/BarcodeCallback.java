// Stand-in for the Alien handheld SDK (com.alien.barcode.BarcodeCallback).
package com.alien.barcode;

public interface BarcodeCallback {
	void onBarcodeRead(String barcode);
}
