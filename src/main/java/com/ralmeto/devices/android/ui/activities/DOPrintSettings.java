package com.ralmeto.devices.android.ui.activities;

import java.io.Serializable;

/**
 * The D-O print screen's settings, written to and read from its application config file with
 * object streams.
 */
public class DOPrintSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private String printerAddress;
	private int printerPort;
	private String selectedFolder;
	private String selectedFile;
	private int selectedConnection;
	private int selectedPrintHead;
	private int selectedItemIndex;
	private int selectedPrinterMode;

	public DOPrintSettings(String printerAddress, int printerPort, String selectedFolder, String selectedFile,
			int selectedConnection, int selectedPrintHead, int selectedItemIndex, int selectedPrinterMode) {
		this.printerAddress = printerAddress;
		this.printerPort = printerPort;
		this.selectedFolder = selectedFolder;
		this.selectedFile = selectedFile;
		this.selectedConnection = selectedConnection;
		this.selectedPrintHead = selectedPrintHead;
		this.selectedItemIndex = selectedItemIndex;
		this.selectedPrinterMode = selectedPrinterMode;
	}

	public void setPrinterAddress(String printerAddress) {
		this.printerAddress = printerAddress;
	}

	public void setPrinterPort(int printerPort) {
		this.printerPort = printerPort;
	}

}
