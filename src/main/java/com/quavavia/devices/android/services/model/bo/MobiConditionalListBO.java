/*
 * Wraps a list of conditional rows in a single holder with a getter and a setter; the list is null
 * until it is set.
 */
package com.quavavia.devices.android.services.model.bo;

import java.util.List;

public class MobiConditionalListBO {
	private List<MobiConditionalBO> mobiConditionalList;

	public List<MobiConditionalBO> getMobiConditionalList() {
		return mobiConditionalList;
	}

	public void setMobiConditionalList(List<MobiConditionalBO> mobiConditionalList) {
		this.mobiConditionalList = mobiConditionalList;
	}

}
