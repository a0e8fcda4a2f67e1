package com.ralmeto.devices.android.ui.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Lets a text field hold only a decimal number with at most the given count of digits before and
 * after the decimal point.
 */
public class DecimalInputFilter implements InputFilter {

	private final Pattern pattern;

	public DecimalInputFilter(int digitsBeforeZero, int digitsAfterZero) {
		pattern = Pattern.compile("[0-9]{0," + digitsBeforeZero + "}(\\.[0-9]{0," + digitsAfterZero + "})?");
	}

	/**
	 * Builds the text as it would be after the edit and refuses the edit (returns "") when that
	 * text is not such a number; null keeps the edit as typed.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
		if (!pattern.matcher(result).matches()) {
			return "";
		}
		return null;
	}
}
