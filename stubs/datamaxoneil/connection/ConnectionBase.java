// Stand-in for the Datamax-O'Neil (Honeywell) printer SDK: a byte-stream connection to a printer; open() connects, write() sends, close() never throws.
package datamaxoneil.connection;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public abstract class ConnectionBase {

	private final String name;
	private Closeable channel;
	private OutputStream output;

	ConnectionBase(String name) {
		this.name = name;
	}

	/** Connects and returns the open channel and its output stream. */
	abstract Closeable connect() throws IOException;

	abstract OutputStream outputOf(Closeable channel) throws IOException;

	public void open() throws IOException {
		if (channel != null) {
			return;
		}
		Closeable opened = connect();
		try {
			output = outputOf(opened);
		} catch (IOException e) {
			opened.close();
			throw e;
		}
		channel = opened;
	}

	public boolean getIsOpen() {
		return channel != null;
	}

	public String getName() {
		return name;
	}

	public void write(byte[] data) throws IOException {
		if (channel == null) {
			throw new IOException("Connection " + name + " is not open");
		}
		output.write(data);
		output.flush();
	}

	public void close() {
		if (channel == null) {
			return;
		}
		try {
			channel.close();
		} catch (IOException e) {
			// the channel is dropped either way
		}
		channel = null;
		output = null;
	}
}
