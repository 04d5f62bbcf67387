/*
 * Adapts a warehouse DTO to the cache item base: getCacheId supplies the warehouse id as key, and
 * the JSON methods delegate to the DTO.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WarehouseDTO;

public class CacheableDbWarehouse extends CacheableDbItem {

	private WarehouseDTO warehouse;

	@Override
	public long getCacheId() {
		return warehouse == null ? 0L : warehouse.getWarehouseId();
	}

	public CacheableDbWarehouse(){
		this.type = CACHE_OBJ_TYPE_WAREHOUSE;
	}

	@Override
	public String getDataInJson() {
		if(warehouse == null)
			return null;

		// Id 0 gives null, so a warehouse without an id is not written, and getCacheId returns 0
		// for it just as for a missing DTO.
		if(warehouse.getWarehouseId() == 0)
			return null;

		return warehouse.toJson();
	}

	@Override
	public void readDataFromJson(String jsonString) {
		if(jsonString == null || jsonString.length() <= 0)
			return;

		warehouse = new WarehouseDTO();
		warehouse.fromJson(jsonString);
	}

	@Override
	public BaseDTO getDataObject() {
		return warehouse;
	}

	public WarehouseDTO getWarehouse() {
		return warehouse;
	}

	public void setWarehouse(WarehouseDTO warehouse) {
		this.warehouse = warehouse;
	}
}
