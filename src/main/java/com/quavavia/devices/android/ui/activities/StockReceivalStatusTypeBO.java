/*
 * Maps stock receival statuses to integer ids 1 to 3 and looks up a status by its id.
 */
package com.quavavia.devices.android.ui.activities;

public enum StockReceivalStatusTypeBO {

	RECEIVED(1),
	ACCEPTED(2),
	CANCELLED(3);
	
	private int id;
	
	StockReceivalStatusTypeBO(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Linear search over the values; findByID(2) gives ACCEPTED, and an unknown id such as 4 gives
	 * null.
	 */
	public static StockReceivalStatusTypeBO findByID(int id) {
		for (StockReceivalStatusTypeBO stockReceivalStatusType : StockReceivalStatusTypeBO.values()) {
            if (id == stockReceivalStatusType.getId()) {
                return stockReceivalStatusType;
            }
        }
		return null;
	}
}
