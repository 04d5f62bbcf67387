// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.printer.DocumentExPCL_LP): an Expanded PCL line-print
// document. The stand-in's own byte layout: a text line is ESC '!' font-digit flags-digit (1 bold, 2 underline)
// then the text and CR LF; an image is ESC 'G', bytes a row and rows (two bytes each, high first), then its
// dots (1 a dark dot).
package datamaxoneil.printer;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import android.graphics.Bitmap;
import android.graphics.Color;

public class DocumentExPCL_LP {
	private static final int ESC = 27;
	private final int defaultFontIndex;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public DocumentExPCL_LP(int defaultFontIndex) {
		this.defaultFontIndex = defaultFontIndex;
	}

	/** In the document's default font, plain. */
	public void writeText(String text) {
		writeText(text, new ParametersExPCL_LP(defaultFontIndex));
	}

	public void writeText(String text, ParametersExPCL_LP p) {
		int flags = (p.getIsBold() ? 1 : 0) + (p.getIsUnderline() ? 2 : 0);
		try {
			byte[] b = ((char) ESC + "!" + p.getFontIndex() + flags + text + "\r\n").getBytes("ISO-8859-1");
			data.write(b, 0, b.length);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The image, shrunk to printHeadWidth dots when it is wider. */
	public void writeImage(Bitmap image, int printHeadWidth) {
		Bitmap b = image;
		if (b.getWidth() > printHeadWidth) {
			b = Bitmap.createScaledBitmap(b, printHeadWidth, Math.max(1, b.getHeight() * printHeadWidth / b.getWidth()), false);
		}
		int rowBytes = (b.getWidth() + 7) / 8;
		int rows = b.getHeight();
		data.write(ESC);
		data.write('G');
		data.write(rowBytes >> 8);
		data.write(rowBytes);
		data.write(rows >> 8);
		data.write(rows);
		for (int y = 0; y < rows; y++) {
			for (int xb = 0; xb < rowBytes; xb++) {
				int v = 0;
				for (int x = xb * 8; x < xb * 8 + 8 && x < b.getWidth(); x++) {
					int c = b.getPixel(x, y);
					if (Color.alpha(c) >= 128 && (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000 < 128) {
						v |= 0x80 >> (x % 8);
					}
				}
				data.write(v);
			}
		}
	}

	public byte[] getDocumentData() {
		return data.toByteArray();
	}
}
