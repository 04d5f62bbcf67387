package com.quavavia.devices.android.ui.activities;

import java.io.Serializable;

/**
 * Printer settings of the print screen, kept in its application config file by serialization.
 */
public class DOPrintSettings implements Serializable {

	private static final long serialVersionUID = 1L;

	private String printerAddress;
	private int printerPort;
	private final String selectedFolder;
	private final String selectedFile;
	private final int connectionMode;
	private final int printHeadWidth;
	private final int printerMode;
	private final int selectedItemIndex;

	public DOPrintSettings(String printerAddress, int printerPort, String selectedFolder, String selectedFile,
			int connectionMode, int printHeadWidth, int printerMode, int selectedItemIndex) {
		this.printerAddress = printerAddress;
		this.printerPort = printerPort;
		this.selectedFolder = selectedFolder;
		this.selectedFile = selectedFile;
		this.connectionMode = connectionMode;
		this.printHeadWidth = printHeadWidth;
		this.printerMode = printerMode;
		this.selectedItemIndex = selectedItemIndex;
	}

	public void setPrinterAddress(String printerAddress) {
		this.printerAddress = printerAddress;
	}

	public void setPrinterPort(int printerPort) {
		this.printerPort = printerPort;
	}
}
