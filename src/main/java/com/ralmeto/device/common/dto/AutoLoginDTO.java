/*
 * Holds the imei, iccid and token passed to the constructor, which have no setters. It also holds
 * autoLoginType, which is 0 until set and has two named values, 1 and 2.
 */
package com.ralmeto.device.common.dto;

public class AutoLoginDTO extends BaseDTO {
	
	public static final int AUTOLOGIN_DIGICEL = 1;
	public static final int AUTOLOGIN_ELECTROLUX = 2;
	
	private String imei;
	private String iccid;
	private String token;	
	private int autoLoginType;
	
	public AutoLoginDTO(String imei, String iccid, String token) {
		super();		
		this.imei = imei;
		this.iccid = iccid;
		this.token = token;
	}

	public String getImei() {
		return imei;
	}

	public String getIccid() {
		return iccid;
	}

	public String getToken() {
		return token;
	}

	public int getAutoLoginType() {
		return autoLoginType;
	}

	public void setAutoLoginType(int autoLoginType) {
		this.autoLoginType = autoLoginType;
	}
	
	
	

}
