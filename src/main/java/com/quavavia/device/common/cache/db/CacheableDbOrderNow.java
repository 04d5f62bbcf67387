/*
 * Wraps a SalesOrderDTO as a cache item of type CACHE_OBJ_TYPE_ORDERNOW and converts it to and
 * from JSON.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;

public class CacheableDbOrderNow extends CacheableDbItem {

	private SalesOrderDTO salesOrder;

	/**
	 * @return the salesOrder
	 */
	public SalesOrderDTO getSalesOrder() {
		return salesOrder;
	}

	/**
	 * @param salesOrder the salesOrder to set
	 */
	public void setSalesOrder(SalesOrderDTO salesOrder) {
		this.salesOrder = salesOrder;
	}

	@Override
	public long getCacheId() {
		long id = this.salesOrder == null ? 0 : this.salesOrder.getSalesOrderId();
		// An order without a sales order id falls back to its device-local id: salesOrderId 0 with
		// deviceLocalId 42 gives cache id 42, and a missing order gives 0.
		if(id == 0)
			id = this.salesOrder == null ? 0 : this.salesOrder.getDeviceLocalId();

		return id;
	}

	public CacheableDbOrderNow(){
		this.type = CacheableDbItem.CACHE_OBJ_TYPE_ORDERNOW;
	}

	@Override
	public String getDataInJson(){
		// Orders are serialized even when both ids are 0.
		if(this.salesOrder == null)
			return null;

		return this.salesOrder.toJson();
	}

	@Override
	public void readDataFromJson(String data){
		if(data != null && data.length() > 0){
			this.salesOrder = new SalesOrderDTO();
			this.salesOrder.fromJson(data);
		}
	}

	@Override
	public BaseDTO getDataObject(){
		return this.salesOrder;
	}
}
