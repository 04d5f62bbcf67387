// Stand-in for the Zebra Link-OS SDK (com.zebra.sdk.printer.PrinterLanguage).
package com.zebra.sdk.printer;

public enum PrinterLanguage {
	ZPL, CPCL
}
