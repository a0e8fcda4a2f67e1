// Stand-in for the Zebra Link-OS printer SDK: the command languages a printer can speak.
package com.zebra.sdk.printer;

public enum PrinterLanguage {
	ZPL, CPCL, LINE_PRINT
}
