/*
 * Three distinct int codes, 1 to 3; MobiConstants.BUILD_APK holds 1, matching the first.
 */
package com.ralmeto.device.common;

public class ApkConstants {
	
	// general
	public static final int RALMETO_APK = 1;
	public static final int DIGICEL_DIGIFINDME_EL_APK = 2;
	public static final int ELECTROLUX_APK = 3;


}
