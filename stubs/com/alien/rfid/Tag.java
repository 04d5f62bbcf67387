// Stand-in for the Alien handheld SDK (com.alien.rfid.Tag): a tag read, by its EPC.
package com.alien.rfid;

public class Tag {
	private final String epc;

	public Tag(String epc) {
		this.epc = epc;
	}

	public String getEPC() {
		return epc;
	}
}
