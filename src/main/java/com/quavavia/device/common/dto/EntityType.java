package com.quavavia.device.common.dto;

/**
 * Maps each entity kind to a fixed int id, with NONE as 0, and findByID turns an id back into a
 * constant. The ids skip some numbers, such as 20, 27, 28 and 40.
 */
public enum EntityType {

	NONE(0), CUSTOMER(1), WORKORDER(2), TASK(3), SERVICE_CONTRACT(4), ROUTE(5), PRODUCT(
			6), INSTALLED_PRODUCT(7), FORMS(8), SUPPORT_TICKET(9), PROSPECT(10), GENERIC_ENTITY(
					11), ESTIMATE(12), STORE(13), PROJECT(14), PLANOGRAM(15), PLANOGRAM_AUDIT(16), PAYMENT(
							17), SALES_ORDER_RETURN(18), STOCK_AUDIT(19), STOCK_TRANSFER(21), STOCK_RECEIVAL(
									22), ADJUST_STOCK(23), USER(24), INVOICE(25), SALES_ORDER(26), EXPENSE(
											29), VENDOR(30), PURCHASE_REQUEST(31), BUDGET(
													32), PRODUCT_PRICE_LIST(33), TIME_TRACKING(34), WAREHOUSE(
															35), LOAD_EVENT(36), ASSET_DELIVERY_EVENT(37), PURCHASE_ORDER(
																	38), STORE_AUDIT(39), ENTITY_CALL_LOG(41), RECURRENT_INVOICE(42), SALES_RETURN(43);

	private int id;

	private EntityType(int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	/**
	 * Scans values() in declaration order. Any id with no constant, including the skipped numbers,
	 * returns NONE, so callers cannot tell an unknown id from 0.
	 */
	public static EntityType findByID(int id) {
		for (EntityType e : values()) {
			if (id == e.getId()) {
				return e;
			}
		}
		return NONE;
	};
}
