// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.printer.ZebraPrinter).
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;

public interface ZebraPrinter {
	PrinterLanguage getPrinterControlLanguage();

	/** Sends the image, scaled to width x height dots, to be kept on the printer under path (e.g. "E:LOGO.GRF"). */
	void storeImage(String path, ZebraImageAndroid image, int width, int height) throws ConnectionException;
}
