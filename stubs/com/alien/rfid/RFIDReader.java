// Stand-in for the Alien handheld SDK (com.alien.rfid.RFIDReader): there is no antenna, so a read finds a tag only
// when one was handed in with handIn (as a tag held to the reader), in the order handed in.
package com.alien.rfid;

import java.util.concurrent.ConcurrentLinkedQueue;

public class RFIDReader {
	private static final ConcurrentLinkedQueue<String> PENDING = new ConcurrentLinkedQueue<String>();
	private boolean open = true;
	private Mask mask = Mask.NONE;

	RFIDReader() {
	}

	/** Puts a tag with this EPC in front of the reader for the next read. */
	public static void handIn(String epc) {
		PENDING.add(epc);
	}

	public RFIDResult read() throws ReaderException {
		return read(mask);
	}

	/** Mask.NONE, the only mask there is, lets every tag through. */
	public RFIDResult read(Mask mask) throws ReaderException {
		if (!open) {
			throw new ReaderException("Reader is closed");
		}
		String epc = PENDING.poll();
		return new RFIDResult(epc == null ? null : new Tag(epc));
	}

	public void setMask(Mask mask) {
		this.mask = mask;
	}

	/** Reads are single and synchronous, so the reader is never left running. */
	public boolean isRunning() {
		return false;
	}

	public void stop() throws ReaderException {
	}

	public void close() {
		open = false;
	}
}
