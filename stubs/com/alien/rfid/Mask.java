// Stand-in for the Alien handheld SDK (com.alien.rfid.Mask): a tag filter; NONE lets every tag through.
package com.alien.rfid;

public final class Mask {
	public static final Mask NONE = new Mask();

	private Mask() {
	}
}
