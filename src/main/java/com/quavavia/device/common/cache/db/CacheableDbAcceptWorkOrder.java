/*
 * Stores one WorkOrderDTO as a database cache row tagged with the accept-work-order type, keyed by
 * the work order id and serialized through JSON.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.WorkOrderDTO;

public class CacheableDbAcceptWorkOrder extends CacheableDbItem {
	private WorkOrderDTO workOrder;

    @Override
    public long getCacheId() {
        // The work order id is the key; with no DTO it is 0.
        return workOrder == null ? 0 : workOrder.getWorkOrderId();
    }

    public CacheableDbAcceptWorkOrder(){
		super();
		this.type = CACHE_OBJ_TYPE_ACCEPT_WORKORDER;
	}
	
	@Override
	public String getDataInJson() {
		if(workOrder == null){
			return null;
		}
		// Id 0 gives no usable key, so the row yields null JSON.
		if(workOrder.getWorkOrderId() == 0){
			return null;
		}
		return workOrder.toJson();
	}

	@Override
	public void readDataFromJson(String json) {
		// Null or empty JSON keeps the current work order.
		if(json != null && json.length() > 0){
			workOrder = new WorkOrderDTO();
			workOrder.fromJson(json);
		}
	}

	@Override
	public BaseDTO getDataObject() {
		return workOrder;
	}

	public WorkOrderDTO getWorkOrder() {
		return workOrder;
	}

	public void setWorkOrder(WorkOrderDTO workOrder) {
		this.workOrder = workOrder;
	}
	
}
