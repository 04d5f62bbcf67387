/*
 * Maps stock transfer statuses to integer ids 1 to 3, with lookup by id.
 */
package com.quavavia.devices.android.ui.activities;

public enum StockTransferStatusTypeBO {

	SENT(1),
	ACCEPTED(2),
	CANCELLED(3);
	
	private int id;
	
	StockTransferStatusTypeBO(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Linear search over the values; findByID(1) gives SENT, and an id with no match gives null.
	 */
	public static StockTransferStatusTypeBO findByID(int id) {
		for (StockTransferStatusTypeBO stockTransferStatusType : StockTransferStatusTypeBO.values()) {
            if (id == stockTransferStatusType.getId()) {
                return stockTransferStatusType;
            }
        }
		return null;
	}
}
