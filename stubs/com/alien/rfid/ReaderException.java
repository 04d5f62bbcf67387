// Stand-in for the Alien handheld SDK (com.alien.rfid.ReaderException).
package com.alien.rfid;

public class ReaderException extends Exception {
	public ReaderException(String message) {
		super(message);
	}
}
