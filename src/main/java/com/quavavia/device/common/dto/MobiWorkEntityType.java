/*
 * Lists the kinds of business entity, each with a fixed numeric id, and translates other type
 * enums into those ids. findByID turns a stored id back into a constant. The two getTypeBy methods
 * return the raw int id rather than a constant, and fall back to UNKNOWN's id 0.
 */
package com.quavavia.device.common.dto;

import com.quavavia.devices.android.services.model.bo.DeviceFeatureType;

import java.util.ArrayList;
import java.util.List;

public enum MobiWorkEntityType {

	UNKNOWN(0),
	WORKORDER(1),
	CUSTOMER(2),
	TASK(3),
	SERVICE_CONTRACT(4),
	DELIVERY_ITEM(5),
	ASSET(6),
	PROSPECT(7),
	QUOTE(8),
	GENERIC_ENTITY(9),
	USER(10),
	INVOICE(11),
	PRODUCT(12),
	STORE(13),
	PROJECT(14),
	PLANOGRAM(15),
	PLANOGRAM_AUDIT(16),
	SALES_ORDER_RETURN(17),
	STOCK_AUDIT(18),
	USER_GROUP(20),
	SALES_ORDER(26),
	EXPENSE(29),
	VENDOR(30),
	PURCHASE_REQUEST(31),
	BUDGET(32),
	PRODUCT_PRICE_LIST(33),
	TIME_TRACKING(34),
	WAREHOUSE(35),
	LOAD_EVENT(36),
	ASSET_DELIVERY_EVENT(37),
	PURCHASE_ORDER(38),
	STORE_AUDIT(39),
	MOBI_FORM(40),
	ENTITY_CALL_LOG(41),
	RECURRENT_INVOICE(42),
	SALES_RETURN(43),
	ASSET_PRODUCT_TYPE(88);

	private final int id;
	
	MobiWorkEntityType(int id) {
		this.id = id;
	}
	
	public int getId() {
		return id;
	}

	/**
	 * Does a linear scan over the constants. Ids that no constant carries, such as 19 or 21,
	 * return null, not UNKNOWN.
	 */
	public static MobiWorkEntityType findByID(int id) {
		for (MobiWorkEntityType mwe : values()) {
			if (id == mwe.getId()) return mwe;
		}
		return null;
	}

	/**
	 * Returns a new two-element list on each call, CUSTOMER then WORKORDER, so callers may modify
	 * it.
	 */
	public static List<MobiWorkEntityType> getGenericEntityAssociableEntityList() {
		List<MobiWorkEntityType> tmpList = new ArrayList<>();
		tmpList.add(CUSTOMER);
		tmpList.add(WORKORDER);
		return tmpList;
	}
	
	/**
	 * A null type, or any feature without a case here, falls through to 0. Several features map to
	 * differently named entities: JOB_COSTING gives EXPENSE's id 29, and ESTIMATES gives QUOTE's
	 * id 8.
	 */
	public static int getTypeByDeviceFeature(DeviceFeatureType type) {
		if (type != null) {
			switch (type) {
			case WORKORDERS:
				return WORKORDER.getId();
			case CUSTOMERS:
				return CUSTOMER.getId();
			case TASKS:
				return TASK.getId();
			case DELIVERY_ITEMS:
				return DELIVERY_ITEM.getId();
			case ASSETS:
				return ASSET.getId();
			case ESTIMATES: //quotes
				return QUOTE.getId();
			case GENERIC_ENTITY:
				return GENERIC_ENTITY.getId();
			case USERS:
				return USER.getId();
			case PRODUCTS:
				return PRODUCT.getId();
			case STORES:
				return STORE.getId();
			case PROJECTS:
				return PROJECT.getId();
			case SALES_ORDERS:
				return SALES_ORDER.getId();
			case SALES_ORDER_RETURNS:
				return SALES_ORDER_RETURN.getId();
			case JOB_COSTING:
				return EXPENSE.getId();
			case PURCHASE_ORDERS:
				return PURCHASE_REQUEST.getId();
			case SALES_RETURNS:
				return SALES_RETURN.getId();
			}
		}
		return UNKNOWN.getId();
	}

	/**
	 * Follows the same pattern for EntityType: INSTALLED_PRODUCT yields ASSET's id 6, and null or
	 * an unlisted value yields 0.
	 */
	public static int getTypeByEntityType(EntityType type) {
		if (type != null) {
			switch (type) {
			case WORKORDER:
				return WORKORDER.getId();
			case CUSTOMER:
				return CUSTOMER.getId();
			case TASK:
				return TASK.getId();
			case INSTALLED_PRODUCT:
				return ASSET.getId();
			case ESTIMATE: //quotes
				return QUOTE.getId();
			case GENERIC_ENTITY:
				return GENERIC_ENTITY.getId();
			case USER:
				return USER.getId();
			case PRODUCT:
				return PRODUCT.getId();
			case STORE:
				return STORE.getId();
			case PROJECT:
				return PROJECT.getId();
			case EXPENSE:
				return EXPENSE.getId();
			case PURCHASE_REQUEST:
				return PURCHASE_REQUEST.getId();
			case SALES_RETURN:
				return SALES_RETURN.getId();
			}
		}
		return UNKNOWN.getId();
	}
}
