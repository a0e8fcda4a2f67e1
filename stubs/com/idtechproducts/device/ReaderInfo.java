// Stand-in for the IDTech card-reader SDK: the reader models and how well a phone supports each.
package com.idtechproducts.device;

public final class ReaderInfo {

	private ReaderInfo() {
	}

	public enum DEVICE_TYPE {
		DEVICE_VP3300_BT, DEVICE_UNIMAG, DEVICE_UNIMAG_PRO, DEVICE_UNIPAY
	}

	public enum SupportStatus {
		SUPPORTED, UNSUPPORTED, MAYBE_SUPPORTED
	}
}
