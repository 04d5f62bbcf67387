// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.graphics.internal.ZebraImageAndroid): a Bitmap turned into
// printer dots.
package com.zebra.sdk.graphics.internal;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ZebraImageAndroid {
	private final Bitmap bitmap;

	public ZebraImageAndroid(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * The image scaled to width x height, one bit a dot, 1 for a dark dot, each row padded to whole bytes.
	 */
	public byte[] toDots(int width, int height) {
		Bitmap b = Bitmap.createScaledBitmap(bitmap, width, height, false);
		int rowBytes = (b.getWidth() + 7) / 8;
		byte[] dots = new byte[rowBytes * b.getHeight()];
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				int c = b.getPixel(x, y);
				int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
				if (Color.alpha(c) >= 128 && lum < 128) {
					dots[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
				}
			}
		}
		return dots;
	}
}
