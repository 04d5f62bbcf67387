package com.quavavia.device.common.dto;

/**
 * Basic search item saved in it are included into search.
 * 
 */

public class BaseSearchDTO extends BaseDTO {

	// Row Count on page
	private int rowCount = 10;

	/**
	 * @return Number of Rows to showed in on page.
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * @param rowCount
	 *            Number of rows to be saved.
	 */

	public void setRowCount(int rowCount) {
		// No range check: zero or negative counts are stored as given. The default is 10.
		this.rowCount = rowCount;
	}
}
