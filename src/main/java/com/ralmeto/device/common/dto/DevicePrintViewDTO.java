package com.ralmeto.device.common.dto;

/**
 * Header and footer text the client settings give for one kind of printout. Type 1 is the sales
 * order printout.
 */
public class DevicePrintViewDTO extends BaseDTO {

	private int type;
	private String headerText;
	private String footerText;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public String getFooterText() {
		return footerText;
	}

	public void setFooterText(String footerText) {
		this.footerText = footerText;
	}
}
