package com.ralmeto.devices.android.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a text field hold only a number between min and max, both included.
 */
public class InputFilterDecimalMinMax implements InputFilter {

	private final double min;
	private final double max;

	public InputFilterDecimalMinMax(double min, double max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * Builds the text as it would be after the edit. A number in range, or an empty text or a lone
	 * "." still being typed, keeps the edit (null); anything else refuses it ("").
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
		if (result.length() == 0 || result.equals(".")) {
			return null;
		}
		try {
			double value = Double.parseDouble(result);
			if (value >= min && value <= max) {
				return null;
			}
		} catch (NumberFormatException e) {
		}
		return "";
	}
}
