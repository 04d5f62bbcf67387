/*
 * Carries one preference value, fontSize, in a BaseDTO subclass with plain accessors.
 */
package com.quavavia.device.common.dto;

public class PreferencesDTO extends BaseDTO {
	
	private int fontSize;

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

}
