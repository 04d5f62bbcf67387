package com.quavavia.device.common.dto;

import java.util.Vector;

/**
 * Base DTO holding a list of data.
 * 
 */
public class BaseListDTO extends BaseDTO {

	private Vector baseList;

	/**
	 * @param baseList
	 *            Vector of items.
	 */
	public BaseListDTO(Vector baseList) {
		// The vector is kept by reference, not copied, so later changes by the caller show here. A
		// null list stays null.
		this.baseList = baseList;
	}

	/**
	 * @return Vector of items saved in instance of this class.
	 */

	public Vector getBaseList() {
		return baseList;
	}

	/**
	 * @param baseList
	 *            Vector of items to be saved in instance of this
	 *            class.
	 */

	public void setBaseList(Vector baseList) {
		this.baseList = baseList;
	}
}
