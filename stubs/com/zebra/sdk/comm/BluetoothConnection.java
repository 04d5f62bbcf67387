// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.comm.BluetoothConnection): no radio; keeps every byte written
// while open, readable with getBytesWritten().
package com.zebra.sdk.comm;

import java.io.ByteArrayOutputStream;

public class BluetoothConnection implements Connection {
	private final String address;
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private boolean open;

	public BluetoothConnection(String address) {
		this.address = address;
	}

	@Override
	public void open() throws ConnectionException {
		if (address == null || address.length() == 0) {
			throw new ConnectionException("No printer address");
		}
		open = true;
	}

	@Override
	public void close() {
		open = false;
	}

	@Override
	public boolean isConnected() {
		return open;
	}

	@Override
	public void write(byte[] data) throws ConnectionException {
		if (!open) {
			throw new ConnectionException("Connection is not open");
		}
		written.write(data, 0, data.length);
	}

	public String getAddress() {
		return address;
	}

	public byte[] getBytesWritten() {
		return written.toByteArray();
	}
}
