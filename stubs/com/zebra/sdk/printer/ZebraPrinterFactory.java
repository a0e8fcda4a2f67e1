// Stand-in for the Zebra Link-OS printer SDK: gives the printer behind an open connection. This stand-in does not query the printer; it takes every printer for a ZPL printer.
package com.zebra.sdk.printer;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;

public final class ZebraPrinterFactory {

	private ZebraPrinterFactory() {
	}

	public static ZebraPrinter getInstance(Connection connection)
			throws ConnectionException, ZebraPrinterLanguageUnknownException {
		if (!connection.isConnected()) {
			throw new ConnectionException("The printer connection is not open");
		}
		return new ZebraPrinter(connection, PrinterLanguage.ZPL);
	}
}
