// Stand-in for the Alien handheld SDK (com.alien.rfid.RFID): opens the device's reader.
package com.alien.rfid;

public final class RFID {
	private RFID() {
	}

	public static RFIDReader open() throws ReaderException {
		return new RFIDReader();
	}
}
