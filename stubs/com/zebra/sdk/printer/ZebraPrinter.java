// Stand-in for the Zebra Link-OS printer SDK: a printer on a connection; commands are sent as they are, and images are stored as ZPL ~DG graphics.
package com.zebra.sdk.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.internal.ZebraImageAndroid;

import java.nio.charset.StandardCharsets;

public class ZebraPrinter {

	private final Connection connection;
	private final PrinterLanguage language;

	ZebraPrinter(Connection connection, PrinterLanguage language) {
		this.connection = connection;
		this.language = language;
	}

	public PrinterLanguage getPrinterControlLanguage() {
		return language;
	}

	public void sendCommand(String command) throws ConnectionException {
		connection.write(command.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Scales the image to width x height dots, turns it black and white (dark pixels print) and
	 * downloads it to the printer under deviceDriveAndFileName, e.g. "E:SIG.GRF".
	 */
	public void storeImage(String deviceDriveAndFileName, ZebraImageAndroid image, int width, int height)
			throws ConnectionException {
		Bitmap scaled = Bitmap.createScaledBitmap(image.getBitmap(), width, height, true);
		int bytesPerRow = (width + 7) / 8;
		StringBuilder hex = new StringBuilder(bytesPerRow * height * 2);
		for (int y = 0; y < height; y++) {
			for (int byteIndex = 0; byteIndex < bytesPerRow; byteIndex++) {
				int value = 0;
				for (int bit = 0; bit < 8; bit++) {
					int x = byteIndex * 8 + bit;
					if (x < width && isDark(scaled.getPixel(x, y))) {
						value |= 0x80 >> bit;
					}
				}
				hex.append(String.format("%02X", value));
			}
		}
		if (scaled != image.getBitmap()) {
			scaled.recycle();
		}
		sendCommand("~DG" + deviceDriveAndFileName + "," + (bytesPerRow * height) + "," + bytesPerRow + ","
				+ hex + "\r\n");
	}

	private static boolean isDark(int pixel) {
		if (Color.alpha(pixel) < 128) {
			return false;
		}
		return (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000 < 128;
	}
}
