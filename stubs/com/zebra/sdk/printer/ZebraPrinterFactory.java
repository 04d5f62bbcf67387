// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.printer.ZebraPrinterFactory): a printer of the language given
// that sends its commands over the connection.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;

public final class ZebraPrinterFactory {
	private ZebraPrinterFactory() {
	}

	public static ZebraPrinter getInstance(final PrinterLanguage language, final Connection connection) {
		return new ZebraPrinter() {
			@Override
			public PrinterLanguage getPrinterControlLanguage() {
				return language;
			}

			/** A ZPL download-graphic command: ~DG path,total bytes,bytes a row,hex dots. */
			@Override
			public void storeImage(String path, ZebraImageAndroid image, int width, int height) throws ConnectionException {
				byte[] dots = image.toDots(width, height);
				int rowBytes = (width + 7) / 8;
				StringBuilder sb = new StringBuilder("~DG").append(path).append(',').append(dots.length)
						.append(',').append(rowBytes).append(',');
				for (byte d : dots) {
					sb.append(String.format("%02X", d & 0xff));
				}
				connection.write(sb.append("\r\n").toString().getBytes());
			}
		};
	}
}
