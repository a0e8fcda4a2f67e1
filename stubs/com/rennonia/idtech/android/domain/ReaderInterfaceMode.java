// Stand-in for the Rennonia card-reader SDK: the ways a reader takes cards.
package com.rennonia.idtech.android.domain;

public enum ReaderInterfaceMode {
	RENNONIA_READER_INTERFACE_3_IN_1
}
