// Stand-in for the Zebra Link-OS printer SDK: a printer whose command language cannot be told.
package com.zebra.sdk.printer;

public class ZebraPrinterLanguageUnknownException extends Exception {
}
