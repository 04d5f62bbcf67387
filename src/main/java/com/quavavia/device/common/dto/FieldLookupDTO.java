/*
 * Pairs a form field id with a raw Vector of display values, and exposes both as protected fields.
 */
package com.quavavia.device.common.dto;

import java.util.Vector;

public class FieldLookupDTO extends BaseDTO{

	protected long mobiFormFieldId;
	
	protected Vector dispalyValueList;
	

	public long getMobiFormFieldId() {
		return mobiFormFieldId;
	}

	public void setMobiFormFieldId(long mobiFormFieldId) {
		this.mobiFormFieldId = mobiFormFieldId;
	}

	/**
	 * The Vector itself is returned, not a copy, so changes a caller makes to it change this DTO.
	 */
	public Vector getDispalyValueList() {
		return dispalyValueList;
	}

	public void setDispalyValueList(Vector dispalyValueList) {
		this.dispalyValueList = dispalyValueList;
	}
	
}
