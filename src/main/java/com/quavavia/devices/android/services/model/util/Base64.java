package com.quavavia.devices.android.services.model.util;

/**
 * Base64 encoding, handed on to android.util.Base64 (standard alphabet, no line breaks).
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
