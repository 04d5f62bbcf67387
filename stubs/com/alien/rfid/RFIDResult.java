// Stand-in for the Alien handheld SDK (com.alien.rfid.RFIDResult): the outcome of one read.
package com.alien.rfid;

public class RFIDResult {
	private final Tag tag;

	RFIDResult(Tag tag) {
		this.tag = tag;
	}

	/** False when no tag was read. */
	public boolean isSuccess() {
		return tag != null;
	}

	/** The Tag read, or null. */
	public Object getData() {
		return tag;
	}
}
