package com.quavavia.devices.android.ui.activities;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the built-in receipt printer library of the RM handheld (no such library can be
 * had here): the printer keeps the bytes it was sent, and getErrorStr() tells the last failure.
 */
public class RMPrinter {

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static String errorStr;

	/** Prints a test line. */
	public static boolean printTextTest() {
		return write("Printer test " + new java.util.Date() + "\n");
	}

	/** Feeds the paper by the given number of lines. */
	public static boolean feedOfLine(int lines) {
		if (lines < 0) {
			errorStr = "Invalid line count " + lines;
			return false;
		}
		StringBuilder feed = new StringBuilder();
		for (int i = 0; i < lines; i++) {
			feed.append('\n');
		}
		return write(feed.toString());
	}

	public static String getErrorStr() {
		return errorStr;
	}

	private static synchronized boolean write(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		printed.write(bytes, 0, bytes.length);
		errorStr = null;
		return true;
	}
}
