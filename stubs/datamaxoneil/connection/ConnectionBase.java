// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.connection.ConnectionBase): no radio or socket; keeps
// every byte written while open, readable with getBytesWritten().
package datamaxoneil.connection;

import java.io.ByteArrayOutputStream;

public abstract class ConnectionBase {
	private final String name;
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();
	private boolean open;

	protected ConnectionBase(String name) {
		this.name = name;
	}

	public void open() {
		open = true;
	}

	public void close() {
		open = false;
	}

	public boolean getIsOpen() {
		return open;
	}

	public String getName() {
		return name;
	}

	public void write(byte[] data) {
		if (!open) {
			throw new IllegalStateException("Connection is not open");
		}
		written.write(data, 0, data.length);
	}

	public byte[] getBytesWritten() {
		return written.toByteArray();
	}
}
