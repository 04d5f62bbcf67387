// Stand-in for the Datamax-O'Neil Android SDK (datamaxoneil.connection.Connection_Bluetooth).
package datamaxoneil.connection;

public class Connection_Bluetooth extends ConnectionBase {
	private Connection_Bluetooth(String address) {
		super("Bluetooth " + address);
	}

	public static ConnectionBase createClient(String address) {
		return new Connection_Bluetooth(address);
	}
}
