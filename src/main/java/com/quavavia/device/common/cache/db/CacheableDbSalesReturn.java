/*
 * Wraps one sales-order return for the item cache and turns it to JSON and back through the DTO's
 * own toJson and fromJson. The cache key is the server return id, or the device-local id when the
 * server id is still 0.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;

public class CacheableDbSalesReturn extends CacheableDbItem {

	private SalesOrderReturnDTO salesOrderReturn;

	public SalesOrderReturnDTO getSalesOrderReturn() {
		return salesOrderReturn;
	}

	public void setSalesOrderReturn(SalesOrderReturnDTO salesOrderReturn) {
		this.salesOrderReturn = salesOrderReturn;
	}

	@Override
	public long getCacheId() {
		long soReturnId;
		if(salesOrderReturn == null){
			soReturnId = 0;
		}else{
			soReturnId = salesOrderReturn.getSalesOrderReturnId();
		}
		// Example: a return saved on the device with no server id yet (0) and device-local id 17
		// yields key 17. With no DTO at all the key is 0.
		if(soReturnId == 0L){
			soReturnId = salesOrderReturn != null ? salesOrderReturn.getDeviceLocalId() : 0L;
		}
		return soReturnId;
	}

	public CacheableDbSalesReturn(){
		this.type = CACHE_OBJ_TYPE_SALES_ORDER_RETURN;
	}

	@Override
	public String getDataInJson() {
		if(salesOrderReturn == null)
			return null;
		return salesOrderReturn.toJson();
	}

	@Override
	public void readDataFromJson(String jsonString) {
		if(jsonString == null || jsonString.length() <= 0)
			return;

		salesOrderReturn = new SalesOrderReturnDTO();
		salesOrderReturn.fromJson(jsonString);
	}

	@Override
	public BaseDTO getDataObject() {
		return salesOrderReturn;
	}
}
