/*
 * Defines the common shape of a cached database row: a string key, an integer type code from the
 * constants below, a row id and a cached timestamp. It also declares four abstract hooks that a
 * subclass implements around the single DTO it wraps. A subclass constructor picks its type code.
 * getCacheId derives the entity id from the DTO, getDataInJson and readDataFromJson convert that
 * DTO to and from JSON text, and getDataObject hands it back as a BaseDTO so callers can handle
 * the kinds through one type.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;

public abstract class CacheableDbItem {
	/**
	 * Type codes run consecutively from 2 to 51 with no duplicates; a subclass stores one in type,
	 * so a new kind needs an unused value.
	 */
	public static final int CACHE_OBJ_TYPE_WORKORDER = 2;
	public static final int CACHE_OBJ_TYPE_CUSTOMER = 3;
	public static final int CACHE_OBJ_TYPE_STANDALONE_FORM = 4;
	public static final int CACHE_OBJ_TYPE_CUSTOMER_FORM = 5;
	public static final int CACHE_OBJ_TYPE_WORKORDER_FORM = 6;
	public static final int CACHE_OBJ_TYPE_GEOTAG = 7;
	public static final int CACHE_OBJ_TYPE_USERPRODUCT = 8;
	public static final int CACHE_OBJ_TYPE_ORDERNOW = 9;
	public static final int CACHE_OBJ_TYPE_SALES_ORDER_FORM = 10;
	public static final int CACHE_OBJ_TYPE_SALES_ORDER_ONLINE = 11;
	public static final int CACHE_OBJ_TYPE_PRODUCT_FORM = 12;
	public static final int CACHE_OBJ_TYPE_CUSTOMER_CUSTOM_STATUS = 13;
	public static final int CACHE_OBJ_TYPE_WORKORDER_CUSTOM_STATUS = 14;
	public static final int CACHE_OBJ_TYPE_SALESORDER_CUSTOM_STATUS = 15;
	public static final int CACHE_OBJ_TYPE_WORKORDER_TYPE = 16;
	public static final int CACHE_OBJ_TYPE_USER = 17;
	public static final int CACHE_OBJ_TYPE_WORKORDER_STATUS_CHANGE = 18;
	public static final int CACHE_OBJ_TYPE_EQUIPMENT_FORM = 19;
	public static final int CACHE_OBJ_TYPE_ACTIVITY_STATUS_CHANGE = 20;
	public static final int CACHE_OBJ_TYPE_ENTITY_READ_EVENT = 21;
	public static final int CACHE_OBJ_TYPE_MESSAGE_USER = 22;
	public static final int CACHE_OBJ_TYPE_MOBI_RULE = 23;
	public static final int CACHE_OBJ_TYPE_AVAILABLE_WORKORDER = 24;
	public static final int CACHE_OBJ_TYPE_DELIVERY_ITEM_CUSTOM_STATUS = 25;
	public static final int CACHE_OBJ_TYPE_LINKED_ACCOUNT_WORKORDER_FORM = 26;
	public static final int CACHE_OBJ_TYPE_LINKED_ACCOUNT_WORKORDER_CUSTOM_STATUS = 27;
	public static final int CACHE_OBJ_TYPE_GENERIC_ENTITY_FORM = 28;
	public static final int CACHE_OBJ_TYPE_ACTIVITY_CUSTOM_TYPE = 29;
	public static final int CACHE_OBJ_TYPE_ASSET_TYPE = 30;
	public static final int CACHE_OBJ_TYPE_ASSIGN_WORKORDER = 31;
	public static final int CACHE_OBJ_TYPE_ACCEPT_WORKORDER = 32;
	public static final int CACHE_OBJ_TYPE_LOAD_INVENTORY = 33;
	public static final int CACHE_OBJ_TYPE_MAITENANCE_SERVICE = 34;
	public static final int CACHE_OBJ_TYPE_ENTITY_ACTION_LIST = 35;
	public static final int CACHE_OBJ_TYPE_GENERIC_MAITENANCE_SERVICE = 36;
	public static final int CACHE_OBJ_TYPE_FORM_DEVICE_PRINTER_FORMAT = 37;
	public static final int CACHE_OBJ_TYPE_PROJECT_CUSTOM_STATUS = 38;
	public static final int CACHE_OBJ_TYPE_SALES_ORDER_RETURN = 39;
	public static final int CACHE_OBJ_TYPE_SALESORDERRETURN_CUSTOM_STATUS = 40;
	public static final int CACHE_OBJ_TYPE_AUTHORIZED_USER = 41;
	public static final int CACHE_OBJ_TYPE_JOB_COSTING_CUSTOM_STATUS = 42;
	public static final int CACHE_OBJ_TYPE_JOB_COSTING_CATEGORY = 43;
	public static final int CACHE_OBJ_TYPE_ESTIMATE_CUSTOM_STATUS = 44;
	public static final int CACHE_OBJ_TYPE_PURCHASE_ORDER_CUSTOM_STATUS = 45;
	public static final int CACHE_OBJ_TYPE_CLIENT_MOBI_FORM = 46;
	public static final int CACHE_OBJ_TYPE_MOBI_FORM = 47;
	public static final int CACHE_OBJ_TYPE_WAREHOUSE = 48;
	public static final int CACHE_OBJ_TYPE_USER_TYPE = 49;
	public static final int CACHE_OBJ_TYPE_SALESRETURN_CUSTOM_STATUS = 50;
	public static final int CACHE_OBJ_TYPE_LOAD_EVENT = 51;

	protected String key;
	/**
	 * Starts at 0 until a subclass constructor assigns one of the codes; CacheableDbMobiForm may
	 * change it again when its holder type is set.
	 */
	protected int type;
	/**
	 * Database row id, kept apart from the entity id that getCacheId derives; defaults to 0.
	 */
	protected long dbId;
	/**
	 * Defaults to 0 and nothing in this class fills it, so callers must assign it through
	 * setCachedDate.
	 */
	protected long cachedDate;

	/**
	 * @return the key
	 */
	public String getKey() {
		return key;
	}

	/**
	 * @param key the key to set
	 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the dbId
	 */
	public long getDbId() {
		return dbId;
	}

	/**
	 * @param dbId the dbId to set
	 */
	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	/**
	 * @return the cachedDate
	 */
	public long getCachedDate() {
		return cachedDate;
	}

	/**
	 * @param cachedDate the cachedDate to set
	 */
	public void setCachedDate(long cachedDate) {
		this.cachedDate = cachedDate;
	}

	/**
	 * Subclasses derive this from the wrapped DTO and return 0 when no DTO is held, so 0 means no
	 * id is known.
	 */
	public abstract long getCacheId();
	/**
	 * Subclasses return null when there is nothing to write: no DTO or, for some kinds, a DTO
	 * whose id is 0.
	 */
	public abstract String getDataInJson();
	/**
	 * Subclasses replace the DTO with a fresh one parsed from data, and keep the current DTO when
	 * data is null or empty.
	 */
	public abstract void readDataFromJson(String data);
	/**
	 * Subclasses return the DTO field they hold, or null if none has been set or read.
	 */
	public abstract BaseDTO getDataObject();
}
