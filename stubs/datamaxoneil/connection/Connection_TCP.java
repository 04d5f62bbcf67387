// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.connection.Connection_TCP).
package datamaxoneil.connection;

public class Connection_TCP extends ConnectionBase {
	private Connection_TCP(String address, int port) {
		super("TCP " + address + ":" + port);
	}

	public static ConnectionBase createClient(String address, int port) {
		return new Connection_TCP(address, port);
	}
}
