package com.quavavia.devices.android.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a field hold only a decimal number between min and max (both included). An empty field, a
 * lone point or a number below min that more digits can still bring into range is allowed while typing.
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
			// Below min, the text is kept while more digits can still bring it into range (the 1 of 15
			// with min 10): it can reach the text with nines added, and before a point each more digit
			// takes it ten times higher.
			boolean point = result.indexOf('.') >= 0;
			double high = Double.parseDouble(result + (point ? "99999999" : ".99999999"));
			for (double low = value; high > 0 && low <= max; low *= 10, high *= 10) {
				if (high >= min) {
					return null;
				}
				if (point) {
					break;
				}
			}
		} catch (NumberFormatException e) {
			// not a number: rejected below
		}
		return "";
	}
}
