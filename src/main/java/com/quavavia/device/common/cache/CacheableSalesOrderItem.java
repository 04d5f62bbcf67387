/*
 * Holds one SalesOrderDTO as a cache entry; setSalesOrder swaps the order and stamps the inherited
 * updateTime, which neither constructor touches.
 */
package com.quavavia.device.common.cache;

import com.quavavia.device.common.dto.SalesOrderDTO;

public class CacheableSalesOrderItem extends CacheableItem {
	protected SalesOrderDTO salesOrder;
	public CacheableSalesOrderItem(){}
	public CacheableSalesOrderItem(SalesOrderDTO salesOrder){
		this.salesOrder = salesOrder;
	}
	public SalesOrderDTO getSalesOrder() {
		return salesOrder;
	}
	public void setSalesOrder(SalesOrderDTO salesOrder) {
		this.salesOrder = salesOrder;
		this.updateTime = System.currentTimeMillis();
	}
	
}
