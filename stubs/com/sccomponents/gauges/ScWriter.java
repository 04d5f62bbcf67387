// Stand-in for the sccomponents gauges library (com.sccomponents.gauges.ScWriter): the gauge's text labels.
package com.sccomponents.gauges;

public class ScWriter extends ScFeature {
	public static class TokenInfo {
		public int index;
		public int color;
	}

	private String[] tokens;
	private float tokenOffsetX;
	private float tokenOffsetY;

	public ScWriter(String tag) {
		super(tag);
	}

	public void setTokens(String[] tokens) {
		this.tokens = tokens;
	}

	public String[] getTokens() {
		return tokens;
	}

	public void setTokenOffset(float x, float y) {
		tokenOffsetX = x;
		tokenOffsetY = y;
	}

	public float getTokenOffsetX() {
		return tokenOffsetX;
	}

	public float getTokenOffsetY() {
		return tokenOffsetY;
	}
}
