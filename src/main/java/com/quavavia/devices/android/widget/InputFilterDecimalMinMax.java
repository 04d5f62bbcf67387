package com.quavavia.devices.android.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a field hold only a decimal number between min and max (both included). An empty field or
 * a lone point is allowed while typing.
 */
public class InputFilterDecimalMinMax implements InputFilter {

	private final double min;
	private final double max;

	public InputFilterDecimalMinMax(double min, double max) {
		this.min = min;
		this.max = max;
	}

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
			// not a number: rejected below
		}
		return "";
	}
}
