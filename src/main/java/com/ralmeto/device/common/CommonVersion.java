package com.ralmeto.device.common;

/**
 * This class is the version of the core module.
 */
public class CommonVersion {
	
	/**
	 * As a plain string, a text comparison would order "10.0.256" before "10.0.30".
	 */
	public final static String VERSION = "10.0.256";

}
