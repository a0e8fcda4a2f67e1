// Stand-in for the IDTech card-reader SDK: shared helpers; there is no reader firmware here, so no reader is ever in boot-loader mode.
package com.idtechproducts.device;

public final class Common {

	private Common() {
	}

	/** Upper-case hex of the bytes, two digits each; null gives "". */
	public static String getHexStringFromBytes(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder hex = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			hex.append(String.format("%02X", b & 0xFF));
		}
		return hex.toString();
	}

	public static boolean getBootLoaderMode() {
		return false;
	}
}
