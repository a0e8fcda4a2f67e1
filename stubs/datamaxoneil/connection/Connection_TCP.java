// Stand-in for the Datamax-O'Neil (Honeywell) printer SDK: a TCP connection to the printer at the given host and port.
package datamaxoneil.connection;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Connection_TCP extends ConnectionBase {

	private static final int CONNECT_TIMEOUT_MS = 10000;

	private final String host;
	private final int port;

	private Connection_TCP(String host, int port) {
		super(host + ":" + port);
		this.host = host;
		this.port = port;
	}

	public static ConnectionBase createClient(String host, int port) {
		return new Connection_TCP(host, port);
	}

	@Override
	Closeable connect() throws IOException {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return socket;
	}

	@Override
	OutputStream outputOf(Closeable channel) throws IOException {
		return ((Socket) channel).getOutputStream();
	}
}
