// Stand-in for zxing's IntentResult: the contents and format name of one scan.
package com.google.zxing.integration.android;

public final class IntentResult {

	private final String contents;
	private final String formatName;

	IntentResult(String contents, String formatName) {
		this.contents = contents;
		this.formatName = formatName;
	}

	public String getContents() {
		return contents;
	}

	public String getFormatName() {
		return formatName;
	}
}
