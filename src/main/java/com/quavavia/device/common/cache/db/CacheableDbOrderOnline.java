/*
 * Wraps a SalesOrderDTO as a cache item of type CACHE_OBJ_TYPE_SALES_ORDER_ONLINE; apart from that
 * type code, its id and JSON handling match CacheableDbOrderNow.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.SalesOrderDTO;

public class CacheableDbOrderOnline extends CacheableDbItem {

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
		// Falls back to deviceLocalId when getSalesOrderId is 0; for example, ids 0 and 7 yield 7.
		// The result is 0 only when both are 0 or no order is held.
		if(id == 0)
			id = this.salesOrder == null ? 0 : this.salesOrder.getDeviceLocalId();

		return id;
	}

	public CacheableDbOrderOnline(){
		this.type = CacheableDbItem.CACHE_OBJ_TYPE_SALES_ORDER_ONLINE;
	}

	@Override
	public String getDataInJson(){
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
