package com.ralmeto.devices.android.services.model.util;

/**
 * Base64 text for binary content (signatures, audio, images) sent to the backend.
 */
public class Base64 {

	/**
	 * Encodes the bytes as standard Base64 on a single line, with padding and no line breaks.
	 */
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
