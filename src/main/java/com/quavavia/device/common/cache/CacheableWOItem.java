/*
 * Holds one WorkOrderDTO as a cache entry; setWorkOrder swaps it and stamps the inherited
 * updateTime, unlike the constructors.
 */
package com.quavavia.device.common.cache;

import com.quavavia.device.common.dto.WorkOrderDTO;

public class CacheableWOItem extends CacheableItem {
	protected WorkOrderDTO workOrder;
	public CacheableWOItem(){}
	public CacheableWOItem(WorkOrderDTO workOrder){
		this.workOrder = workOrder;
	}
	public WorkOrderDTO getWorkOrder() {
		return workOrder;
	}
	public void setWorkOrder(WorkOrderDTO workOrder) {
		this.workOrder = workOrder;
		this.updateTime = System.currentTimeMillis();
	}
	
}
