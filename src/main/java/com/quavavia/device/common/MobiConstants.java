package com.quavavia.device.common;

/**
 * Client-specific switches.
 */
public class MobiConstants {

	/**
	 * Ids of the MT clients, whose users confirm before a form is saved. The code names none of
	 * them, so the list is empty.
	 */
	private static final long[] MT_CLIENT_IDS = {};

	public static boolean isMTClient(long clientId) {
		for (long id : MT_CLIENT_IDS) {
			if (id == clientId) {
				return true;
			}
		}
		return false;
	}
}
