// Stand-in for the sccomponents gauges library (com.sccomponents.gauges.ScGauge): no drawing; a View that keeps the
// values, colours, labels and listeners set on it. Its features are "ScGauge_Base" (the arc) and "ScGauge_Writer".
package com.sccomponents.gauges;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ScGauge extends View {
	public interface OnEventListener {
		void onValueChange(float lowValue, float highValue);
	}

	public interface OnDrawListener {
		void onBeforeDrawCopy(ScCopier.CopyInfo info);

		void onBeforeDrawNotch(ScNotches.NotchInfo info);

		void onBeforeDrawPointer(ScPointer.PointerInfo info);

		void onBeforeDrawToken(ScWriter.TokenInfo info);
	}

	private final ScCopier base = new ScCopier("ScGauge_Base");
	private final ScWriter writer = new ScWriter("ScGauge_Writer");
	private float lowValue;
	private float highValue;
	private int[] strokeColors;
	private ScFeature.ColorsMode strokeColorsMode;
	private OnEventListener onEventListener;
	private OnDrawListener onDrawListener;

	public ScGauge(Context context) {
		super(context);
	}

	public ScGauge(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The feature with that tag, or null. */
	public ScFeature findFeature(String tag) {
		if (base.getTag().equals(tag)) {
			return base;
		}
		return writer.getTag().equals(tag) ? writer : null;
	}

	/** Fires OnEventListener.onValueChange. */
	public void setHighValue(float value) {
		highValue = value;
		if (onEventListener != null) {
			onEventListener.onValueChange(lowValue, highValue);
		}
		invalidate();
	}

	public float getHighValue() {
		return highValue;
	}

	public float getLowValue() {
		return lowValue;
	}

	public void setStrokeColors(int[] colors) {
		strokeColors = colors;
		invalidate();
	}

	public int[] getStrokeColors() {
		return strokeColors;
	}

	public void setStrokeColorsMode(ScFeature.ColorsMode mode) {
		strokeColorsMode = mode;
	}

	public ScFeature.ColorsMode getStrokeColorsMode() {
		return strokeColorsMode;
	}

	public void setTextTokens(String[] tokens) {
		writer.setTokens(tokens);
		invalidate();
	}

	public String[] getTextTokens() {
		return writer.getTokens();
	}

	public void setOnEventListener(OnEventListener listener) {
		onEventListener = listener;
	}

	public OnEventListener getOnEventListener() {
		return onEventListener;
	}

	public void setOnDrawListener(OnDrawListener listener) {
		onDrawListener = listener;
	}

	public OnDrawListener getOnDrawListener() {
		return onDrawListener;
	}
}
